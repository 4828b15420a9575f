/*
 * Shows one saved NCR record, read from the serialized "ncrListItem" argument, and lets the user
 * browse its six-level location chain, change pick-list values, and add, view or remove issues
 * with cropped images. onViewCreated binds views and fills them from the record, registers
 * listeners and a local receiver, then fetches sources, first-level locations and contractors.
 * Every pick-list dialog comes from openGeneralDialog and reports back through
 * onItemClickListener, which may fetch child locations or sub-categories whose Retrofit callbacks
 * fill the next level. Each callback dismisses the shared progress dialog, forces logout on an
 * unauthorized code, and retries through tags that onRetryClickListner maps back to requests.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterEditNCRDetails;
import com.lannolio.hajiriapplication.Adapter.AdapterNCRLocationDialog;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrSubCategory;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoNCRLocationDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, retry listener and item listener for both adapters.
 * Views, dialogs and callbacks therefore all route back into onClick, onRetryClickListner,
 * onItemClickListener, onAddImageResponceClickListner and onRemoveIssueClickListner, and those
 * methods tell their sources apart by view identity or by a type key.
 */
public class FragmentEditNCRDetails extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner,
        AdapterNCRLocationDialog.OnItemClickListener, AdapterEditNCRDetails.OnItemClickListner {

    private static final String TAG = FragmentEditNCRDetails.class.getSimpleName();
    /**
     * These type keys are passed to openGeneralDialog and handed to AdapterNCRLocationDialog,
     * which returns them in onItemClickListener. Both switches use the key to pick the list shown
     * in the dialog and the branch that handles the pick. L_ONE to L_SIX are the six location
     * levels in order, and setChildLocationData uses the key of a parent level to decide which
     * child level to fill.
     */
    private final String L_ONE = "L_ONE";
    private final String L_TWO = "L_TWO";
    private final String L_THREE = "L_THREE";
    private final String L_FOUR = "L_FOUR";
    private final String L_FIVE = "L_FIVE";
    private final String L_SIX = "L_SIX";
    private final String L_SOURCE_NAME = "L_SOURCE_NAME";
    private final String L_ASSIGN_NAME = "L_ASSIGN_NAME";
    private final String L_TYPE_NAME = "L_TYPE_NAME";
    private final String L_SUBTYPE_NAME = "L_SUBTYPE_NAME";
    /**
     * Picked location, source, type and assignee values are copied into this fragment's public
     * fields. Every write is guarded by a null check, so nothing is mirrored while it is unset.
     */
    private FragmentNCRDetails parentFragment;
    private RecyclerView rvIssue;
    private RelativeLayout rlMain;
    private RelativeLayout rlNoRecords;
    private LinearLayout llBottomBar;
    private AppCompatImageView aciAssignTo;
    private TextViewSFProSemiBold tvAssignName;
    private TextViewSFProSemiBold tvAssignByName;
    private TextViewSFProSemiBold tvSourceName;
    private TextViewSFProSemiBold tvSubCateName;
    private EditTextSFProRegular tvCategoryName;
    private TextViewSFProSemiBold tvTypeName;
    private TextViewSFProSemiBold tvProjectName;
    private TextViewSFProSemiBold tvDate;
    private EditTextSFProRegular edtReview;
    private TextViewSFProBold tvSubmit;
    private TextViewSFProBold tvNCRStatus;
    private TextViewSFProBold tvDelete;
    private TextViewSFProBold tvReview;
    private TextViewSFProSemiBold tvLocationDetailEditInfo;
    private FloatingActionButton fabAdd;
    /**
     * Replaced in findViews by the "ncrListItem" argument, and becomes null if that key is absent.
     * Most readers check for null before use. Its report id, saved location list and issue list
     * drive the delete calls, location restoring and issue handling.
     */
    private PojoNCRList.NCRDetail ncrListItemDetail = new PojoNCRList.NCRDetail();
    private AdapterEditNCRDetails adapterEditNCRComparisonIssues;
    private AdapterNCRLocationDialog adapterNCRLocationDialog;
    private String sLocationFive;
    private String sLocationFour;
    private String sLocationOne;
    private String sLocationSix;
    private String sLocationThree;
    private String sLocationTwo;
    /**
     * The source, type and sub-type values start as empty strings rather than null. String
     * comparisons and the multipart bodies built in networkCallUpdateNCR can then read them before
     * any pick is made.
     */
    private String sSourceName = "";
    private String sTypeName = "";
    private String sSubTypeName = "";
    private String sSubTypeId = "";
    private LinearLayout llLocationOne;
    private LinearLayout llLocationTwo;
    private LinearLayout llLocationThree;
    private LinearLayout llLocationFour;
    private LinearLayout llLocationFive;
    private LinearLayout llLocationSix;
    private TextViewSFProRegular tvLocationOneLabel;
    private TextViewSFProSemiBold tvLocationOne;
    private TextViewSFProSemiBold tvLocationTwo;
    private TextViewSFProRegular tvLocationTwoLabel;
    private TextViewSFProSemiBold tvLocationThree;
    private TextViewSFProRegular tvLocationThreeLabel;
    private TextViewSFProSemiBold tvLocationFour;
    private TextViewSFProRegular tvLocationFourLabel;
    private TextViewSFProSemiBold tvLocationFive;
    private TextViewSFProRegular tvLocationFiveLabel;
    private TextViewSFProSemiBold tvLocationSix;
    private TextViewSFProRegular tvLocationSixLabel;
    private TextViewSFProBold tvNCRApprove;
    private MyApplication mApp;
    private PojoCheckUserCount pojoAddNCR;
    private ProgressDialog progressDialog;
    private Dialog dialogSelectImageFrom;
    private Dialog dialogAddIssueDialog;
    private Dialog dialogLocations;
    private Dialog dialogComparision;
    private Dialog dialogGeneral;
    private String sSelectedLocationTAG;
    private String sSelectedEditLocationTAG;
    private String sSelectedLocationId;
    private String sCategoryName;
    private String sAssignName;
    private String sAssignId;
    private String sDate;
    /**
     * Holds the deepest location level picked in this session, from 1 to 6. Its start value of 100
     * exceeds every level, so until a pick is made, a tap on levels two to six in onClick takes
     * the edit path, which reloads children of the record's saved parent. Example: after picking
     * level 3 it is 3, so a tap on level two (2 < 3) reloads, but taps on levels three and four
     * open their cached lists directly.
     */
    private int iSelectedLocation = 100;
    private List<String> typeList = new ArrayList<>();
    private List<String> sourceList = new ArrayList<>();
    /**
     * For each level n, the label object and the entry list are filled from a server response.
     * Level one comes from the initial sub-location call; level n+1 comes after level n is picked,
     * or after level n is reloaded in edit mode. openGeneralDialog reads the pair for the key it
     * is given.
     */
    private PojoNCRLocationDetails.LocationLabel locationObject = new PojoNCRLocationDetails.LocationLabel();
    private PojoNCRLocationDetails.LocationLabel locationObject2 = new PojoNCRLocationDetails.LocationLabel();
    private PojoNCRLocationDetails.LocationLabel locationObject3 = new PojoNCRLocationDetails.LocationLabel();
    private PojoNCRLocationDetails.LocationLabel locationObject4 = new PojoNCRLocationDetails.LocationLabel();
    private PojoNCRLocationDetails.LocationLabel locationObject5 = new PojoNCRLocationDetails.LocationLabel();
    private PojoNCRLocationDetails.LocationLabel locationObject6 = new PojoNCRLocationDetails.LocationLabel();
    private List<PojoNCRLocationDetails.LocationDetails> locationList = new ArrayList<>();
    private List<PojoNCRLocationDetails.LocationDetails> locationList2 = new ArrayList<>();
    private List<PojoNCRLocationDetails.LocationDetails> locationList3 = new ArrayList<>();
    private List<PojoNCRLocationDetails.LocationDetails> locationList4 = new ArrayList<>();
    private List<PojoNCRLocationDetails.LocationDetails> locationList5 = new ArrayList<>();
    private List<PojoNCRLocationDetails.LocationDetails> locationList6 = new ArrayList<>();
    private View parentView;
    private PojoNCRLocationDetails pojoNCRLocationDetails;
    private PojoCheckUserCount pojoDeleteNCR;
    private Callback<PojoNCRLocationDetails> mCallbackGetChildLocationDetails;
    private Callback<PojoNCRLocationDetails> mCallbackGetChildLocationDetailsEdit;
    private Callback<PojoGetNcrSubCategory> mCallbackGetNcrSubCategory;
    private PojoGetNcrSubCategory pojoGetNcrSubCategory;
    private List<PojoGetNcrSubCategory.SubCategory> subCategories = new ArrayList<>();
    private Callback<PojoNCRLocationDetails> mCallbackGetNCRSubLocationDetails;
    private Activity context;
    private List<PojoNCRLocationDetails.Contractor> contractorList = new ArrayList<>();
    private AppCompatImageView aciAssignBy;
    /**
     * The MediaStore row created in openCamera for the camera to write into. It is saved in
     * onSaveInstanceState and restored in onCreate, so manipulateCameraCapture can still find the
     * photo if the fragment is rebuilt while the camera app is in front.
     */
    private Uri mFileUri;
    /**
     * The file name of the cropped PNG for the issue being drafted. openAddNCRIssueDialog sets it
     * to null, applyCroppedImage sets it on a successful save, and the delete-image tap sets it to
     * "". addIssueFromDialog refuses to add an issue while it is null or empty.
     */
    private String mImageFileName = "";
    private LinearLayout llCategory;
    /**
     * Phone numbers copied from the record in setData. An empty string means no number, and the
     * call icons in onClick then return without requesting permission or dialling.
     */
    private String assignby_number = "";
    private String assignto_number = "";

    /**
     * Permission sets requested from manipulateCallClick, manipulateCameraClick and
     * manipulatePhotoGalleryClick. Each set goes with its own ConstantCodes request code, so the
     * combination that was missing can be told apart later.
     */
    private String[] callPermission = new String[]{Manifest.permission.CALL_PHONE};
    private String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    private String[] galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The issues backing rvIssue. setData points it at the record's issue list, and
     * addIssueFromDialog and the remove paths change it in place. Positions reported by
     * AdapterEditNCRDetails index into this list.
     */
    private List<PojoNCRList.IssueDetails> issueDetailsList = new ArrayList<>();
    /**
     * The issue shown in the comparison dialog. openComparisionDialog sets it, and openIssueImage
     * and openResponseImage read it, so those two must run only after the dialog has been built.
     */
    private PojoNCRList.IssueDetails issueDetailsComparision;
    private Callback<PojoCheckUserCount> mCallbackDeleteNCR;
    private Callback<PojoCheckUserCount> mCallbackDeleteNCRIssue;
    private Callback<PojoCheckUserCount> mCallbackAddNCR;
    /**
     * Recorded in onRemoveIssueClickListner before the confirmation dialog opens. The delete
     * success callback then removes that index, and the "DeleteNCRIssue" retry resends the request
     * for the same index.
     */
    private int deletedIssuePosition;
    private ImageView ivIssueImage;
    private AppCompatImageView aciAddEditIssueImage;
    private AppCompatImageView aciDeleteImage;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * setBroadcast registers it for the "reArrangeNCRData" action on the app's local broadcast
     * manager, and onDestroy unregisters it.
     */
    private final BroadcastReceiver mReceiverSetData = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Creates every Retrofit callback once, so each networkCall method can enqueue the same
     * instance. Each onResponse and onFailure first dismisses the shared progress dialog that the
     * matching networkCall method showed.
     */
    public FragmentEditNCRDetails() {

        // Handles a child-location fetch after a fresh pick on level n. It forwards the response
        // to setChildLocationData in non-edit mode, and a null body, a failed code or a transport
        // failure goes to the "getChildLocationDetails" retry.
        this.mCallbackGetChildLocationDetails = new Callback<PojoNCRLocationDetails>() {
            @Override
            public void onResponse(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Response<PojoNCRLocationDetails> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    pojoNCRLocationDetails = response.body();
                    if (pojoNCRLocationDetails != null) {
                        if (pojoNCRLocationDetails.getStatus() == 1) {
                            // The location is passed only when its detail list has at least one
                            // entry. Otherwise null is passed, which sends setChildLocationData
                            // into its no-children branch: that branch only rearranges the visible
                            // rows and does not create a next level.
                            setChildLocationData(pojoNCRLocationDetails.getLocation() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList().size() > 0 ? pojoNCRLocationDetails.getLocation() : null, false);
                        } else {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoNCRLocationDetails.getMessage()) ? pojoNCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    } else {
                        retryNetworkCall("getChildLocationDetails");
                    }

                } else {
                    try {
                        // A code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE is offered for
                        // retry. The forced logout runs only when the code equals that constant
                        // and is also 401, and any exception thrown while handling either case is
                        // only printed.
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            retryNetworkCall("getChildLocationDetails");
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Throwable t) {
                Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
                dismissProgressDialog();
                retryNetworkCall("getChildLocationDetails");
            }
        };

        // The same as the child-location callback, but in edit mode. setChildLocationData receives
        // true, so it restores the saved selection of the next level and then opens that level's
        // dialog. Every error here shows a snack bar instead of a retry prompt, because no retry
        // tag exists for this request.
        this.mCallbackGetChildLocationDetailsEdit = new Callback<PojoNCRLocationDetails>() {
            @Override
            public void onResponse(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Response<PojoNCRLocationDetails> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    pojoNCRLocationDetails = response.body();
                    if (pojoNCRLocationDetails != null) {
                        if (pojoNCRLocationDetails.getStatus() == 1) {
                            setChildLocationData(pojoNCRLocationDetails.getLocation() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList().size() > 0 ? pojoNCRLocationDetails.getLocation() : null, true);
                        } else {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoNCRLocationDetails.getMessage()) ? pojoNCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    try {
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Throwable t) {
                dismissProgressDialog();
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
            }
        };

        // Handles the sub-category list fetched after a type is picked or retried. On status 1 the
        // list is replaced and an "Other" entry with id "0" is appended. The record's current
        // sub-category is then restored into the label, or a "Select" prompt is shown when the
        // record has none.
        this.mCallbackGetNcrSubCategory = new Callback<PojoGetNcrSubCategory>() {
            @Override
            public void onResponse(@NonNull Call<PojoGetNcrSubCategory> call, @NonNull Response<PojoGetNcrSubCategory> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    pojoGetNcrSubCategory = response.body();
                    if (pojoGetNcrSubCategory != null) {
                        if (pojoGetNcrSubCategory.getStatus() == 1) {
                            if (pojoGetNcrSubCategory.getSubCategory() != null && pojoGetNcrSubCategory.getSubCategory().size() > 0) {
                                // The old list object is emptied before the field is pointed at
                                // the server's list. The "Other" entry is then added to the
                                // server's list itself, so it appears exactly once per response.
                                subCategories.clear();
                                subCategories = pojoGetNcrSubCategory.getSubCategory();
                                PojoGetNcrSubCategory.SubCategory other = new PojoGetNcrSubCategory.SubCategory("0", "Other");
                                subCategories.add(other);
                                if (ncrListItemDetail != null) {
                                    if (ncrListItemDetail.getSubCategoryNcrType() != null && !ncrListItemDetail.getSubCategoryNcrType().isEmpty()) {
                                        // "Other" records hold a free-text category instead of a
                                        // sub-category id. The category row is shown and filled
                                        // from the record. Any other value is matched by id
                                        // against the fetched list.
                                        if (ncrListItemDetail.getSubCategoryNcrType().equals("Other")) {
                                            llCategory.setVisibility(View.VISIBLE);
                                            sCategoryName = ncrListItemDetail.getCategory_name();
                                            tvCategoryName.setText(sCategoryName);
                                            sSubTypeName = ncrListItemDetail.getSubCategoryNcrType();
                                            tvSubCateName.setText(ncrListItemDetail.getSubCategoryNcrType());
                                        } else {
                                            llCategory.setVisibility(View.GONE);
                                            sSubTypeId = ncrListItemDetail.getNcr_sub_category_id();
                                            if (subCategories != null && !subCategories.isEmpty()) {
                                                // Scans the whole list without breaking, so if
                                                // several entries share the id, the last one sets
                                                // the label. If no entry matches, the label keeps
                                                // whatever text it had.
                                                for (PojoGetNcrSubCategory.SubCategory dto : subCategories) {
                                                    if (dto.getCategoryId().equals(sSubTypeId)) {
                                                        sSubTypeName = dto.getCategoryName();
                                                        tvSubCateName.setText(sSubTypeName);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        tvSubCateName.setText("Select " + context.getResources().getString(R.string.text_subcategory));
                                    }
                                }
                            } else {
                                // An empty server list still leaves one choice. The dialog for
                                // L_SUBTYPE_NAME then offers only "Other", which reveals the
                                // free-text category row.
                                subCategories.clear();
                                PojoGetNcrSubCategory.SubCategory other = new PojoGetNcrSubCategory.SubCategory("0", "Other");
                                subCategories.add(other);
                            }
                        } else {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetNcrSubCategory.getMessage()) ? pojoGetNcrSubCategory.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    } else {
                        retryNetworkCall("getNcrSubCategory");
                    }

                } else {
                    try {
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            retryNetworkCall("getNcrSubCategory");
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoGetNcrSubCategory> call, @NonNull Throwable t) {
                Logger.printLog("OkHttp", "getNcrSubCategory : " + t.getMessage());
                dismissProgressDialog();
                retryNetworkCall("getNcrSubCategory");
            }
        };

        // Handles the first call made in onViewCreated. Sources, first-level locations and
        // contractors are each replaced only when the response has a non-empty list, so an empty
        // part keeps the previous value. The first location level also gets its "1. " label, and
        // the record's saved first location is marked as selected.
        this.mCallbackGetNCRSubLocationDetails = new Callback<PojoNCRLocationDetails>() {
            @Override
            public void onResponse(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Response<PojoNCRLocationDetails> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    pojoNCRLocationDetails = response.body();
                    if (pojoNCRLocationDetails != null) {
                        if (pojoNCRLocationDetails.getStatus() == 1) {
                            if (pojoNCRLocationDetails.getSourceList() != null && pojoNCRLocationDetails.getSourceList().size() > 0) {
                                sourceList = pojoNCRLocationDetails.getSourceList();
                            }
                            if (pojoNCRLocationDetails.getLocation() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                                PojoNCRLocationDetails.Location location = pojoNCRLocationDetails.getLocation();
                                locationList = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                                if (location.getLocationLabel() != null) {
                                    locationObject = location.getLocationLabel();
                                    tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                                }
                                // This runs after locationList is replaced, so the selection flag
                                // is set on the objects that the L_ONE dialog will show.
                                selectFirstLocationDetail();
                            }
                            if (pojoNCRLocationDetails.getContractorList() != null && pojoNCRLocationDetails.getContractorList().size() > 0) {
                                contractorList = pojoNCRLocationDetails.getContractorList();
                            }

                        } else {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoNCRLocationDetails.getMessage()) ? pojoNCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    } else {
                        retryNetworkCall("getNCRSubLocationDetails");
                    }

                } else {
                    try {
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            retryNetworkCall("getNCRSubLocationDetails");
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Throwable t) {
                Logger.printLog("OkHttp", "getNCRSubLocationDetails : " + t.getMessage());
                dismissProgressDialog();
                retryNetworkCall("getNCRSubLocationDetails");
            }
        };

        // Handles deletion of the whole NCR. On status "1" it shows the server message, broadcasts
        // "refreshNCRList" so listing screens can reload, and pops this fragment off the dashboard
        // back stack if the activity is still alive.
        this.mCallbackDeleteNCR = new Callback<PojoCheckUserCount>() {
            @Override
            public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    pojoDeleteNCR = response.body();
                    if (pojoDeleteNCR != null) {
                        // This response type holds its status as a string, so it is compared with
                        // "1" here, whereas the location and sub-category responses compare an int
                        // with 1.
                        if (pojoDeleteNCR.getStatus().equalsIgnoreCase("1")) {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteNCR.getMessage()) ? pojoDeleteNCR.getMessage() : "Success", "success", context, 3000);
                            Intent intentRefresh = new Intent("refreshNCRList");
                            mApp.getLocalBroadcastInstance().sendBroadcast(intentRefresh);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ((ActivityDashboard) getActivity()).popBackStack(false);
                            }
                        } else {
                            Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    } else {
                        retryNetworkCall("DeleteNCR");
                    }

                } else {
                    try {
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            retryNetworkCall("DeleteNCR");
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
                Logger.printLog("OkHttp", "login : " + t.getMessage());
                dismissProgressDialog();
                retryNetworkCall("DeleteNCR");
            }
        };

        // Handles deletion of one saved issue. On success it removes the item at
        // deletedIssuePosition, refreshes the adapter, switches between the list and the empty
        // view, and broadcasts "refreshNCRList". The add button is shown in both cases, because
        // the list has just dropped below its limit of five.
        this.mCallbackDeleteNCRIssue = new Callback<PojoCheckUserCount>() {
            @Override
            public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    pojoDeleteNCR = response.body();
                    if (pojoDeleteNCR != null) {
                        if (pojoDeleteNCR.getStatus().equalsIgnoreCase("1")) {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteNCR.getMessage()) ? pojoDeleteNCR.getMessage() : "Success", "success", context, 3000);
                            issueDetailsList.remove(deletedIssuePosition);
                            adapterEditNCRComparisonIssues.notifyDataSetChanged();
                            if (issueDetailsList != null && !issueDetailsList.isEmpty()) {
                                fabAdd.show();
                                rvIssue.setVisibility(View.VISIBLE);
                                rlNoRecords.setVisibility(View.GONE);
                            } else {
                                fabAdd.show();
                                rvIssue.setVisibility(View.GONE);
                                rlNoRecords.setVisibility(View.VISIBLE);
                            }
                            Intent intentRefresh = new Intent("refreshNCRList");
                            mApp.getLocalBroadcastInstance().sendBroadcast(intentRefresh);

                        } else {
                            Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    } else {
                        retryNetworkCall("DeleteNCRIssue");
                    }

                } else {
                    try {
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            retryNetworkCall("DeleteNCRIssue");
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
                Logger.printLog("OkHttp", "login : " + t.getMessage());
                dismissProgressDialog();
                retryNetworkCall("DeleteNCRIssue");
            }
        };

        // Handles the multipart update sent by networkCallUpdateNCR. Success matches the
        // delete-NCR path: a message, a "refreshNCRList" broadcast and a back-stack pop. Every
        // error is shown as a snack bar and never retried, so the user must resubmit.
        this.mCallbackAddNCR = new Callback<PojoCheckUserCount>() {
            @Override
            public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    pojoAddNCR = response.body();
                    if (pojoAddNCR != null) {
                        if (pojoAddNCR.getStatus().equalsIgnoreCase("1")) {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoAddNCR.getMessage()) ? pojoAddNCR.getMessage() : "Success", "success", context, 3000);
                            Intent intentRefresh = new Intent("refreshNCRList");
                            mApp.getLocalBroadcastInstance().sendBroadcast(intentRefresh);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ((ActivityDashboard) getActivity()).popBackStack(false);
                            }
                        } else {
                            Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    try {
                        if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                            Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                        } else if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
                Logger.printLog("OkHttp", "login : " + t.getMessage());
                dismissProgressDialog();
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
            }
        };
    }

    private void dismissLocationDialog(View view) {
        if (dialogLocations != null && dialogLocations.isShowing()) {
            dialogLocations.dismiss();
        }
    }

    /**
     * Runs when the crop dialog's upload button is tapped. It saves the cropped bitmap as
     * "<current millis>.png" (for example "1234567.png") through ImageUtils.saveToInternalSorage.
     * On success it records the name, switches the icon to edit, shows the delete icon and loads
     * the bitmap as a circle into the add-issue preview. Both Glide listener methods dismiss the
     * progress dialog and return false, so Glide still sets the image or the error drawable.
     */
    private void applyCroppedImage(CropImageView ivCropView, Dialog dialog, View view) {
        progressDialog.show();
        // The image-source chooser is closed here rather than when a source was picked, so it
        // stays open beneath the crop dialog until the crop is applied.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap mBitmapCrop = ivCropView.getCroppedBitmap();
        String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
        if (ImageUtils.saveToInternalSorage(mBitmapCrop, fileName, ".png")) {
            mImageFileName = fileName;
            aciAddEditIssueImage.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(mBitmapCrop).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressDialog.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressDialog.dismiss();
                    return false;
                }
            }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivIssueImage);
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }

        // The crop dialog closes whether the save succeeded or not. After a failure the user must
        // choose the image again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Prepares a camera photo for cropping. Decoding at inSampleSize 2 halves each side, so a
     * 4000×3000 photo becomes 2000×1500, a quarter of the pixels, and RGB_565 stores 2 bytes per
     * pixel instead of 4. The bitmap is then rotated by the file's EXIF angle, scaled down when
     * asked, and handed to cropImage. If decoding returns null, nothing is shown.
     */
    private void calculateSize(BitmapFactory.Options options, String path, Matrix matrix, Cursor cursor, boolean isScaledImageNeeded) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap resultBitmap = BitmapFactory.decodeFile(path, options);
        if (resultBitmap != null) {
            matrix.postRotate(ImageUtils.bitmapExifOrientation(path));
            // A new bitmap is built through the matrix, so the rotation is baked into the pixels.
            // The crop view then receives an upright image whatever orientation the camera stored.
            Bitmap rotatedBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
            // The caller passes the negation of ImageUtils.calculateFileSize for this path, so
            // scaling to ConstantCodes.IMAGE_MAXIMUM_SIZE happens only when that check returns
            // false.
            if (isScaledImageNeeded) {
                rotatedBitmap = ImageUtils.scaleBitmap(rotatedBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // The crop dialog is skipped if the fragment has been detached from its activity while
            // the photo was decoding.
            if (getActivity() != null) {
                cropImage(rotatedBitmap);
            }
        }
    }

    /**
     * Shows a full-screen crop dialog with free aspect ratio and always-visible handles and
     * guides. Rotate turns the image 90 degrees per tap, and upload goes to applyCroppedImage.
     * Tapping outside, or back, discards the crop, leaving the image-source chooser open.
     */
    private void cropImage(Bitmap bitmapToCrop) {
        Dialog dialogCrop = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCrop.setContentView(R.layout.dialog_crop);
        CropImageView ivCropView = dialogCrop.findViewById(R.id.iv_crop);
        TextView tvUpload = dialogCrop.findViewById(R.id.tv_upload);
        TextView tvRotate = dialogCrop.findViewById(R.id.tv_rotate);
        TextView tvCropImage = dialogCrop.findViewById(R.id.tv_crop_image);
        ivCropView.setImageBitmap(bitmapToCrop);
        ivCropView.setCropMode(CropImageView.CropMode.FREE);
        ivCropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCropView.setCropEnabled(true);
        tvUpload.setOnClickListener(v -> applyCroppedImage(ivCropView, dialogCrop, v));
        tvRotate.setOnClickListener(view -> ivCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        dialogCrop.setCanceledOnTouchOutside(true);
        dialogCrop.setCancelable(true);
        dialogCrop.show();
    }

    /**
     * The yes button of the NCR delete confirmation. The dialog is closed before the request
     * starts, so only the progress dialog remains on screen.
     */
    private void onDeleteNcrConfirmed(Dialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteNCR();
    }

    /**
     * ACTION_CALL places the call immediately rather than opening the dialer, which is why
     * manipulateCallClick checks the CALL_PHONE permission before it gets here.
     */
    private void dialCall(String sPhoneNumber) {
        Intent phone_intent = new Intent("android.intent.action.CALL");
        phone_intent.setData(Uri.parse("tel:" + sPhoneNumber));
        context.startActivity(phone_intent);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the fragment layout's views, then creates the application reference and the
     * non-cancelable progress dialog. Next it reads the record argument and fills the screen
     * through setData, which writes to the views bound above. It finishes by hooking keyboard
     * hiding to outside touches on rlMain and setting the layout direction.
     */
    private void findViews() {
        fabAdd = parentView.findViewById(R.id.fabAdd);
        rlMain = parentView.findViewById(R.id.rlMain);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        llBottomBar = parentView.findViewById(R.id.llBottomBar);
        tvDelete = parentView.findViewById(R.id.tvSaveExit);
        tvSubmit = parentView.findViewById(R.id.tvSubmit);
        llCategory = parentView.findViewById(R.id.llCategory);
        aciAssignTo = parentView.findViewById(R.id.aciAssignTo);
        aciAssignBy = parentView.findViewById(R.id.aciAssignBy);
        tvNCRApprove = parentView.findViewById(R.id.tvNCRApprove);
        tvSourceName = parentView.findViewById(R.id.tvSourceName);
        tvSubCateName = parentView.findViewById(R.id.tvSubCateName);
        tvCategoryName = parentView.findViewById(R.id.tvCategoryName);
        tvAssignName = parentView.findViewById(R.id.tvAssignName);
        tvAssignByName = parentView.findViewById(R.id.tvAssignByName);
        tvProjectName = parentView.findViewById(R.id.tv_project_name);
        tvDate = parentView.findViewById(R.id.tvDate);
        tvTypeName = parentView.findViewById(R.id.tvTypeName);
        tvReview = parentView.findViewById(R.id.tvReview);
        tvNCRStatus = parentView.findViewById(R.id.tvNCRStatus);
        llLocationFive = parentView.findViewById(R.id.llLocationFive);
        llLocationFour = parentView.findViewById(R.id.llLocationFour);
        llLocationOne = parentView.findViewById(R.id.llLocationOne);
        llLocationSix = parentView.findViewById(R.id.llLocationSix);
        llLocationThree = parentView.findViewById(R.id.llLocationThree);
        llLocationTwo = parentView.findViewById(R.id.llLocationTwo);
        tvLocationOneLabel = parentView.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = parentView.findViewById(R.id.tvLocationOne);
        tvLocationTwo = parentView.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = parentView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = parentView.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = parentView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = parentView.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = parentView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = parentView.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = parentView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = parentView.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = parentView.findViewById(R.id.tvLocationSixLabel);
        rvIssue = parentView.findViewById(R.id.rvIssue);
        edtReview = parentView.findViewById(R.id.edtReview);
        tvLocationDetailEditInfo = parentView.findViewById(R.id.tvLocationDetailEditInfo);
        // A vertical layout manager is set before setData, because showRecyclerView may attach the
        // issue adapter during setData.
        rvIssue.setLayoutManager(new LinearLayoutManager(context));

        // The progress dialog must exist before any network call.
        // networkCallGetNCRSubLocationDetails runs right after this method in onViewCreated and
        // shows it.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        if (getArguments() != null) {
            ncrListItemDetail = (PojoNCRList.NCRDetail) getArguments().getSerializable("ncrListItem");
            if (ncrListItemDetail != null) {
                setData();
            }
        }
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        setLTRLayout();
    }

    /**
     * The yes button of the single-issue delete confirmation. It closes the dialog, then sends the
     * delete for the position chosen in onRemoveIssueClickListner.
     */
    private void onDeleteNcrIssueConfirmed(Dialog dialog, int position, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteNCRIssue(position);
    }

    /**
     * Collapses all six location rows. Callers then re-show just the rows they need, so no row
     * stays visible from an earlier state.
     */
    private void hideAllLocationDetails() {
        llLocationOne.setVisibility(View.GONE);
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * On Marshmallow and later, a missing CALL_PHONE permission is only requested here, and the
     * number is not dialled during this tap. Below Marshmallow no runtime request is made, and
     * nothing happens when the check fails.
     */
    private void manipulateCallClick(String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(callPermission, ConstantCodes.REQUEST_CALL_PHONE);
            }
        } else {
            dialCall(number);
        }
    }

    /**
     * Runs after the camera reports RESULT_OK. It queries the MediaStore row in mFileUri for its
     * DATA column, which is the file path, and sends that path to calculateSize. A missing row, a
     * zero-row cursor or an empty path shows "unable to choose image". The cursor is closed on
     * both paths, and if mFileUri is null the method does nothing.
     */
    private void manipulateCameraCapture() {
        Matrix mMatrix = new Matrix();
        String[] mColumnName = {MediaStore.Images.ImageColumns.DATA
                , MediaStore.Images.ImageColumns.DISPLAY_NAME
                , MediaStore.Images.ImageColumns._ID};
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        if (mFileUri != null) {
            Cursor mCursor = context.getContentResolver().query(mFileUri, mColumnName,
                    null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                String mPath = mCursor.getString(mCursor.getColumnIndex(mColumnName[0]));
                if (mPath != null && mPath.length() > 0) {
                    // The cursor is closed only after calculateSize returns; the method then
                    // returns early so the error snack bar below is skipped.
                    calculateSize(mOptions, mPath, mMatrix, mCursor, !ImageUtils.calculateFileSize(mPath));
                    mCursor.close();
                    return;
                }
            }
            if (mCursor != null) {
                mCursor.close();
            }
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Four cases, checked in order: both camera and storage denied requests both; only camera
     * denied requests camera; only storage denied requests storage; both granted opens the camera.
     * Each request carries its own code, so a result handler can tell which pair was missing.
     * Below Marshmallow no request is made and the tap does nothing.
     */
    private void manipulateCameraClick() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Gallery images go straight to the crop dialog at full resolution. They are not subsampled,
     * rotated or scaled the way camera photos are in calculateSize. Any exception while loading is
     * logged and reported as "unable to choose image".
     */
    private void manipulateGalleryImage(Uri mUri) {
        Bitmap mBitmap = null;
        try {
            mBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), mUri);
            cropImage(mBitmap);
        } catch (Exception mException) {
            Logger.printLog(this.getClass().getSimpleName() + " manipulateGalleryImage", mException.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * The gallery path needs only storage permission. Once it is granted, the picker opens;
     * otherwise the permission is requested on Marshmallow and later.
     */
    private void manipulatePhotoGalleryClick() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    private void dismissImageOptionDialog(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Sends the delete for the whole record. The company and user ids come from preferences, with
     * "0" as their default, and the report id comes from the loaded record. The response is
     * handled by mCallbackDeleteNCR.
     */
    private void networkCallDeleteNCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String ncrId = ncrListItemDetail.getReportId();
            mApp.getRetroFitInterface().deleteNCR(companyId, userId, ncrId).enqueue(mCallbackDeleteNCR);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The issue id is read from the record's issue list at the given position, so that list must
     * have the same order and length as issueDetailsList, whose position the adapter reported.
     */
    private void networkCallDeleteNCRIssue(int position) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String ncrId = ncrListItemDetail.getReportId();
            String issueId = ncrListItemDetail.getIssueList().get(position).getIssueId();

            mApp.getRetroFitInterface().deleteNCRIssue(companyId, userId, ncrId, issueId).enqueue(mCallbackDeleteNCRIssue);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The picked location id is passed as the default for the stored "location_id" preference, so
     * a stored value is sent instead of the pick whenever one exists.
     */
    private void networkCallGetChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String locationId = PrefHelper.getString("location_id", sSelectedLocationId);
            mApp.getRetroFitInterface().getChildLocationDetails(companyId, userId, locationId).enqueue(mCallbackGetChildLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Asks for the children of lID, the record's saved location one level above the row being
     * edited. The result goes to mCallbackGetChildLocationDetailsEdit, which restores the saved
     * child and opens that row's dialog.
     */
    private void networkCallGetChildLocationDetailsEdit(String lID) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String locationId = PrefHelper.getString("location_id", lID);
            mApp.getRetroFitInterface().getChildLocationDetails(companyId, userId, locationId).enqueue(mCallbackGetChildLocationDetailsEdit);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The first request the fragment makes. The project id from preferences selects which sources,
     * first-level locations and contractors come back.
     */
    private void networkCallGetNCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            mApp.getRetroFitInterface().getNCRSubLocationDetails(companyId, userId, projectId).enqueue(mCallbackGetNCRSubLocationDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The currently picked type name is sent as the sub-category filter, so this call must follow
     * the update of sTypeName in onItemClickListener.
     */
    private void networkCallGetNcrSubCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String sSubType = sTypeName;
            mApp.getRetroFitInterface().getNcrSubCategory(companyId, userId, sSubType).enqueue(mCallbackGetNcrSubCategory);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a multipart form of the record's fields plus its issues. Issues with an id are sent
     * as id and description pairs under "ncrIssueDetails[k]". Issues without an id are new and are
     * sent as a description plus an image file under "ncrIssueDetailsNew[k]". Example: [saved A,
     * new B, saved C] gives A at index 0, C at index 1, and B at new index 0.
     */
    private void networkCallUpdateNCR() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType MEDIA_TYPE_TEXT = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(MEDIA_TYPE_TEXT, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MEDIA_TYPE_TEXT, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MEDIA_TYPE_TEXT, PrefHelper.getString("project_id", "0"));
            RequestBody source = RequestBody.create(MEDIA_TYPE_TEXT, sSourceName);
            RequestBody type = RequestBody.create(MEDIA_TYPE_TEXT, sTypeName);
            RequestBody assignTo = RequestBody.create(MEDIA_TYPE_TEXT, sAssignId);
            RequestBody subCategory = RequestBody.create(MEDIA_TYPE_TEXT, sSubTypeId);
            RequestBody categoryName = RequestBody.create(MEDIA_TYPE_TEXT, sCategoryName);
            RequestBody location = RequestBody.create(MEDIA_TYPE_TEXT, sSelectedLocationId);
            RequestBody dueDate = RequestBody.create(MEDIA_TYPE_TEXT, sDate);
            RequestBody reportId = RequestBody.create(MEDIA_TYPE_TEXT, ncrListItemDetail.getReportId());

            LinkedHashMap<String, RequestBody> issueDescription = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> issueId = new LinkedHashMap<>();
            List<MultipartBody.Part> issueImageToUpload = new ArrayList<>();
            LinkedHashMap<String, RequestBody> issueDescriptionNew = new LinkedHashMap<>();
            List<MultipartBody.Part> issueImageNew = new ArrayList<>();

            if (issueDetailsList != null && issueDetailsList.size() > 0) {
                for (int index = 0; index < issueDetailsList.size(); index++) {
                    if (issueDetailsList.get(index).getIssueId() != null && !issueDetailsList.get(index).getIssueId().isEmpty()) {

                        RequestBody requestFileId = RequestBody.create(MediaType.parse("text/plain"), issueDetailsList.get(index).getIssueId());
                        // The key index comes from the description map's size before this issue's
                        // description is added. The id and the description of one saved issue
                        // therefore share the same k.
                        issueId.put("ncrIssueDetails[" + issueDescription.size() + "][issueId]", requestFileId);

                        RequestBody requestFileDescription = RequestBody.create(MediaType.parse("text/plain"), issueDetailsList.get(index).getIssueDescription());
                        issueDescription.put("ncrIssueDetails[" + issueDescription.size() + "][description]", requestFileDescription);
                    } else {

                        RequestBody requestFileDescription = RequestBody.create(MediaType.parse("text/plain"), issueDetailsList.get(index).getIssueDescription());
                        issueDescriptionNew.put("ncrIssueDetailsNew[" + issueDescriptionNew.size() + "][description]", requestFileDescription);

                        // New issue images live in the internal directory under the name that
                        // applyCroppedImage chose, so only the file name is kept on the issue.
                        File mFile = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsList.get(index).getImage());
                        // When an issue has no image name, null is added in place of a part.
                        // Either way, issueImageNew grows by one entry per new issue, keeping
                        // image indexes in step with description indexes.
                        MultipartBody.Part issueImage = (!TextUtils.isEmpty(issueDetailsList.get(index).getImage()) ?
                                MultipartBody.Part.createFormData("ncrIssueDetailsNew[" + issueImageNew.size() + "][image]", issueDetailsList.get(index).getImage()
                                        , RequestBody.create(MediaType.parse("image/*"), mFile))
                                : null);
                        issueImageNew.add(issueImage);
                    }
                }
            }

            mApp.getRetroFitInterface().updateNCR(companyId, userId, projectId, reportId, source, type, assignTo, subCategory,
                    categoryName, dueDate, location,
                    issueId, issueDescription, issueImageToUpload, issueDescriptionNew, issueImageNew).enqueue(mCallbackAddNCR);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a new image-source dialog on every call and replaces the field. Camera and gallery
     * taps go through the permission checks, and applyCroppedImage closes this dialog once a crop
     * is saved.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView aciCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView aciGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);
        aciCamera.setOnClickListener(view -> onCameraOptionClick(view));
        aciGallery.setOnClickListener(view -> onGalleryOptionClick(view));
        tvClose.setOnClickListener(view -> dismissImageOptionDialog(view));
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * Builds the add-issue dialog and stores its preview and icon views in fields, so onClick can
     * recognise them by identity and applyCroppedImage can update them. Clearing mImageFileName
     * makes each new dialog start without an image. The delete icon starts hidden until a crop is
     * saved.
     */
    private void openAddNCRIssueDialog() {
        dialogAddIssueDialog = new Dialog(context, R.style.DialogTheme);
        dialogAddIssueDialog.setContentView(R.layout.dialog_add_ncr_issue);
        dialogAddIssueDialog.setCanceledOnTouchOutside(true);
        EditTextSFProRegular edtIssueDescription = dialogAddIssueDialog.findViewById(R.id.edtIssueDescription);
        RecyclerView rvIssueImage = dialogAddIssueDialog.findViewById(R.id.rvIssueImage);
        TextViewSFProRegular tvAddIssue = dialogAddIssueDialog.findViewById(R.id.tvAddIssue);
        TextView tvCancel = dialogAddIssueDialog.findViewById(R.id.tvCancel);
        ivIssueImage = dialogAddIssueDialog.findViewById(R.id.ivIssueImage);
        aciAddEditIssueImage = dialogAddIssueDialog.findViewById(R.id.aciAddEditIssueImage);
        aciDeleteImage = dialogAddIssueDialog.findViewById(R.id.aciDeleteImage);
        mImageFileName = null;
        rvIssueImage.setLayoutManager(new LinearLayoutManager(context));
        tvAddIssue.setOnClickListener(view -> addIssueFromDialog(tvAddIssue, edtIssueDescription, view));
        tvCancel.setOnClickListener(view -> dismissAddIssueDialog(view));
        aciDeleteImage.setVisibility(View.GONE);

        // These three views use the fragment's shared onClick rather than lambdas, so their
        // handling sits with the other click branches.
        aciAddEditIssueImage.setOnClickListener(this);
        aciDeleteImage.setOnClickListener(this);
        ivIssueImage.setOnClickListener(this);
        dialogAddIssueDialog.setOnCancelListener(dialogInterface -> onAddIssueDialogCancel(dialogInterface));
        dialogAddIssueDialog.show();
    }

    /**
     * Inserts an empty MediaStore image row and passes its URI as EXTRA_OUTPUT, so the camera
     * writes the full-size photo there. The URI is kept in mFileUri for manipulateCameraCapture.
     * Only Resources.NotFoundException is caught, and it is logged.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues cv = new ContentValues();
                cv.put("title", "picture_" + String.valueOf(System.currentTimeMillis()) + ".png");
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(mIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }

        } catch (Resources.NotFoundException e) {
            Logger.printLog(this.getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Shows a read-only comparison of issue i from the record next to its corrective response. The
     * texts, images and image taps are wired only when the issue has a response; otherwise the
     * dialog opens with empty fields and only the close button works.
     */
    private void openComparisionDialog(int i) {
        int dismissCount = 48;
        dialogComparision = new Dialog(context, R.style.DialogThemeFullScreen);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_ncr_issue_comparision, null);
        ColorDrawable mColorDrawableBackGround = new ColorDrawable(Color.TRANSPARENT);
        // The transparent background is inset by 48 pixels on every side, leaving a margin around
        // the full-screen dialog's content.
        InsetDrawable mInsetDrawable = new InsetDrawable(mColorDrawableBackGround, dismissCount);
        if (dialogComparision.getWindow() != null) {
            dialogComparision.getWindow().setBackgroundDrawable(mInsetDrawable);
        }
        EditText tvIssueDescription = mView.findViewById(R.id.tvIssueDescription);
        EditText tvCorrectiveAction = mView.findViewById(R.id.tvIssueCorrectiveAction);
        LinearLayout llEditIssueImage = mView.findViewById(R.id.llEditIssueImage);
        LinearLayout llEditResponseImage = mView.findViewById(R.id.llEditResponseImage);
        TextView tvClose = mView.findViewById(R.id.tvClose);
        TextView tvUpdateResponse = mView.findViewById(R.id.tvUpdateResponse);
        ImageView ivIssueImage = mView.findViewById(R.id.aciIssueImage);
        ImageView ivCorrectiveActionIssueImage = mView.findViewById(R.id.aciIssueCorrectiveActionImage);

        issueDetailsComparision = ncrListItemDetail.getIssueList().get(i);
        if (issueDetailsComparision != null && issueDetailsComparision.getResponse() != null) {

            tvIssueDescription.setText(issueDetailsComparision.getIssueDescription());
            tvCorrectiveAction.setText(issueDetailsComparision.getResponse().getResponseDescription());

            if ((!TextUtils.isEmpty(issueDetailsComparision.getImage()))) {

                RequestBuilder<Drawable> options2;
                // Any image value containing "http" is loaded as a remote URL with a loader
                // thumbnail. Any other value is treated as a file name in
                // ConstantCodes.INTERNAL_FILE_PATH.
                if (issueDetailsComparision.getImage().contains("http")) {
                    options2 = Glide.with(context).load(issueDetailsComparision.getImage()).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context).load(R.drawable.loader));
                } else {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsComparision.getImage());
                    options2 = Glide.with(context).load(Uri.fromFile(file)).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.material_placeholder);
                }
                options2.error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivIssueImage);
            }
            if ((!TextUtils.isEmpty(issueDetailsComparision.getResponse().getImage()))) {

                RequestBuilder<Drawable> options2;
                if (issueDetailsComparision.getResponse().getImage().contains("http")) {
                    options2 = Glide.with(context).load(issueDetailsComparision.getResponse().getImage()).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(Glide.with(context).load(R.drawable.loader));
                } else {
                    File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetailsComparision.getResponse().getImage());
                    options2 = Glide.with(context).load(Uri.fromFile(file)).dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.material_placeholder);
                }
                options2.error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivCorrectiveActionIssueImage);
            }
            // Editing controls are hidden and both text fields are made non-focusable and
            // non-clickable, so the comparison can only be read. Tapping either image opens it
            // enlarged.
            tvUpdateResponse.setVisibility(View.GONE);
            llEditIssueImage.setVisibility(View.GONE);
            llEditResponseImage.setVisibility(View.GONE);

            tvCorrectiveAction.setFocusable(false);
            tvCorrectiveAction.setFocusableInTouchMode(false);
            tvCorrectiveAction.setClickable(false);
            tvIssueDescription.setFocusable(false);
            tvIssueDescription.setFocusableInTouchMode(false);
            tvIssueDescription.setClickable(false);
            ivCorrectiveActionIssueImage.setOnClickListener(view -> openResponseImage(view));
            ivIssueImage.setOnClickListener(view -> openIssueImage(view));
        }
        tvClose.setOnClickListener(view -> dismissComparisonDialog(view));
        dialogComparision.setCanceledOnTouchOutside(true);
        dialogComparision.setCancelable(true);
        dialogComparision.setContentView(mView);
        if (!dialogComparision.isShowing()) {
            dialogComparision.show();
        }
    }

    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * One list dialog serves every picker. Each case passes its list in a different constructor
     * slot of AdapterNCRLocationDialog and sets a title. An empty or null list shows the
     * no-records view and returns before the adapter and click listener are attached. An unknown
     * key shows an empty dialog.
     */
    private void openGeneralDialog(String type) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextView tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        switch (type) {
            case L_ONE:
                if (locationList != null && locationList.size() > 0) {
                    // Level titles use the label loaded for that level, so they read "Select
                    // <label>" once the matching label object has been filled from a response.
                    tvTitle.setText("Select " + locationObject.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList, null, null, null, rvList, tvNoRecords, type, null);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;
            case L_TWO:
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList2, null, null, null, rvList, tvNoRecords, type, null);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;
            case L_THREE:
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList3, null, null, null, rvList, tvNoRecords, type, null);

                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;
            case L_FOUR:
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList4, null, null, null, rvList, tvNoRecords, type, null);

                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;
            case L_FIVE:
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList5, null, null, null, rvList, tvNoRecords, type, null);

                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;
            case L_SIX:
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList6, null, null, null, rvList, tvNoRecords, type, null);

                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;

            case L_SOURCE_NAME:
                if (sourceList != null && sourceList.size() > 0) {
                    tvTitle.setText(context.getResources().getString(R.string.select_source));
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, sourceList, null, null, null, null, rvList, tvNoRecords, type, sSourceName);

                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;

            case L_TYPE_NAME:
                if (typeList != null && typeList.size() > 0) {
                    tvTitle.setText(context.getResources().getString(R.string.select_type));
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, typeList, null, null, null, null, rvList, tvNoRecords, type, sTypeName);

                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;

            case L_ASSIGN_NAME:
                if (contractorList != null && contractorList.size() > 0) {
                    aciSearch.setVisibility(View.VISIBLE);
                    // Tapping the title row swaps it for the search field. The field's right
                    // drawable and the text watcher below control searching from then on.
                    llTitle.setOnClickListener(view -> {
                        edtSearch.setVisibility(View.VISIBLE);
                        llTitle.setVisibility(View.GONE);

                    });

                    edtSearch.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                            }
                            // Index 2 of getCompoundDrawables is the right drawable. A touch whose
                            // x falls within that drawable's width from the right edge counts as
                            // clear. Example: a 600 px field with a 48 px icon clears for x ≥ 552.
                            // The method returns false, so the field still handles the touch
                            // normally.
                            if (edtSearch.getCompoundDrawables()[2] != null) {
                                if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                                    edtSearch.setText("");
                                    edtSearch.setVisibility(View.GONE);
                                    llTitle.setVisibility(View.VISIBLE);
                                    Util.getInstance().hideKeyboard(rlMain);
                                }
                            }
                            return false;
                        }
                    });
                    edtSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Each text change filters the adapter created for this dialog. The
                            // null check covers edits made before the adapter is assigned a few
                            // lines below.
                            if (adapterNCRLocationDialog != null) {
                                adapterNCRLocationDialog.getFilter().filter(editable.toString());
                            }
                        }
                    });

                    tvTitle.setText(context.getResources().getString(R.string.select_user));
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, null, contractorList, null, null, rvList, tvNoRecords, type, sAssignId);

                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;

            case L_SUBTYPE_NAME:
                if (subCategories != null && subCategories.size() > 0) {
                    tvTitle.setText(context.getResources().getString(R.string.text_subcategory));
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, null, null, subCategories, null, rvList, tvNoRecords, type, sTypeName);

                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                    return;
                }
                break;
            default:
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
                return;
        }
        // Reached only when the chosen list had items. Picks then arrive in this fragment's
        // onItemClickListener with the same type key the dialog was opened with.
        adapterNCRLocationDialog.onItemClickListener(this);
        rvList.setVisibility(View.VISIBLE);
        tvNoRecords.setVisibility(View.GONE);
        rvList.setAdapter(adapterNCRLocationDialog);
        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Shows the record's saved location chain in a full-screen dialog. The location row and label
     * fields are rebound to this dialog's views, so until findViews runs again, every later write
     * to those fields goes to the dialog rather than to the fragment layout.
     */
    private void openLocationDialog() {
        int dismissCount = 48;
        dialogLocations = new Dialog(context, R.style.DialogThemeFullScreen);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_ncr_view_location, null);

        llLocationFive = mView.findViewById(R.id.llLocationFive);
        llLocationFour = mView.findViewById(R.id.llLocationFour);
        llLocationOne = mView.findViewById(R.id.llLocationOne);
        llLocationSix = mView.findViewById(R.id.llLocationSix);
        llLocationThree = mView.findViewById(R.id.llLocationThree);
        llLocationTwo = mView.findViewById(R.id.llLocationTwo);
        tvLocationOneLabel = mView.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = mView.findViewById(R.id.tvLocationOne);
        tvLocationTwo = mView.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = mView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = mView.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = mView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = mView.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = mView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = mView.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = mView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = mView.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = mView.findViewById(R.id.tvLocationSixLabel);
        TextView tvClose = mView.findViewById(R.id.tvClose);
        ColorDrawable mColorDrawableBackGround = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable mInsetDrawable = new InsetDrawable(mColorDrawableBackGround, dismissCount);
        if (dialogLocations.getWindow() != null) {
            dialogLocations.getWindow().setBackgroundDrawable(mInsetDrawable);
        }
        // All rows are hidden first; setLocationDetails then reveals exactly as many rows as the
        // record has saved levels.
        hideAllLocationDetails();

        if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
            setLocationDetails();
        }

        tvClose.setOnClickListener(view -> dismissLocationDialog(view));
        dialogLocations.setCanceledOnTouchOutside(true);
        dialogLocations.setCancelable(true);
        dialogLocations.setContentView(mView);
        if (!dialogLocations.isShowing()) {
            dialogLocations.show();
        }
    }

    private void dismissAddIssueDialog(View view) {
        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()) {
            dialogAddIssueDialog.dismiss();
        }
    }

    private void onAddIssueDialogCancel(DialogInterface dialogInterface) {
        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()) {
            dialogAddIssueDialog.dismiss();
        }
    }

    /**
     * Asks the application to show its retry prompt for the tag, and registers this fragment so
     * the prompt calls back into onRetryClickListner, which maps the tag back to a request.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Marks as selected each first-level entry whose id equals the record's first saved location
     * id. Other entries keep their flags, and nothing changes when the record has no saved
     * locations.
     */
    private void selectFirstLocationDetail() {
        if (ncrListItemDetail != null && ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
            for (int i = 0; i < locationList.size(); i++) {
                if (locationList.get(i).getLocationId().equals(ncrListItemDetail.getLocationList().get(0).getLocationDetailsId())) {
                    locationList.get(i).setSelected(true);
                }
            }
        }
    }

    /**
     * The receiver is registered on the application's local broadcast manager, and onDestroy
     * unregisters it from the same instance.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filter = new IntentFilter("reArrangeNCRData");
        mBroadcastManager.registerReceiver(mReceiverSetData, filter);
    }

    /**
     * Fills the level below sSelectedLocationTAG from the response. In edit mode the next level's
     * list and label are stored only if the record saved that many levels, and the saved child is
     * marked and shown. Otherwise the list and label are stored, a numbered label and a "select
     * location" prompt are set, and rows are revealed down to the new level. Example: a non-edit
     * L_TWO response fills level three and shows rows two and three.
     */
    private void setChildLocationData(PojoNCRLocationDetails.Location location, boolean isLocationDetailEdit) {
        if (location != null && location.getLocationLabel() != null && location.getLocationDetailsList() != null
                && location.getLocationDetailsList().size() > 0) {

            switch (sSelectedLocationTAG) {
                case L_ONE:
                    // The record must hold more saved levels than the child's index. Example: for
                    // L_ONE it needs more than one entry so that index 1, the saved level-two
                    // location, exists.
                    if (isLocationDetailEdit) {
                        if (ncrListItemDetail != null
                                && ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 1) {
                            locationObject2 = location.getLocationLabel();
                            locationList2 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int i = 0; i < locationList2.size(); i++) {
                                if (locationList2.get(i).getLocationId()
                                        .equals(ncrListItemDetail.getLocationList().get(1).getLocationDetailsId())) {
                                    tvLocationTwo.setText(ncrListItemDetail.getLocationList().get(1).getLocationPlaceName());
                                    locationList2.get(i).setSelected(true);
                                }
                            }
                        }

                    } else {
                        locationObject2 = location.getLocationLabel();
                        locationList2 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        hideAllLocationDetails();
                        llLocationOne.setVisibility(View.VISIBLE);
                        llLocationTwo.setVisibility(View.VISIBLE);
                        tvLocationTwo.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case L_TWO:
                    if (isLocationDetailEdit) {
                        if (ncrListItemDetail != null
                                && ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 2) {
                            locationObject3 = location.getLocationLabel();
                            locationList3 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int i = 0; i < locationList3.size(); i++) {
                                if (locationList3.get(i).getLocationId()
                                        .equals(ncrListItemDetail.getLocationList().get(2).getLocationDetailsId())) {
                                    tvLocationThree.setText(ncrListItemDetail.getLocationList().get(2).getLocationPlaceName());
                                    locationList3.get(i).setSelected(true);
                                }
                            }
                        }

                    } else {
                        locationObject3 = location.getLocationLabel();
                        locationList3 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        hideAllLocationDetails();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        tvLocationThree.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;

                case L_THREE:
                    if (isLocationDetailEdit) {
                        if (ncrListItemDetail != null
                                && ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 3) {
                            locationObject4 = location.getLocationLabel();
                            locationList4 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int i = 0; i < locationList4.size(); i++) {
                                if (locationList4.get(i).getLocationId()
                                        .equals(ncrListItemDetail.getLocationList().get(3).getLocationDetailsId())) {
                                    tvLocationFour.setText(ncrListItemDetail.getLocationList().get(3).getLocationPlaceName());
                                    locationList4.get(i).setSelected(true);
                                }
                            }
                        }

                    } else {
                        locationObject4 = location.getLocationLabel();
                        locationList4 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        hideAllLocationDetails();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        tvLocationFour.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case L_FOUR:
                    if (isLocationDetailEdit) {
                        if (ncrListItemDetail != null
                                && ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 4) {
                            locationObject5 = location.getLocationLabel();
                            locationList5 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int i = 0; i < locationList5.size(); i++) {
                                if (locationList5.get(i).getLocationId()
                                        .equals(ncrListItemDetail.getLocationList().get(4).getLocationDetailsId())) {
                                    tvLocationFive.setText(ncrListItemDetail.getLocationList().get(4).getLocationPlaceName());
                                    locationList5.get(i).setSelected(true);
                                }
                            }
                        }

                    } else {
                        locationObject5 = location.getLocationLabel();
                        locationList5 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        hideAllLocationDetails();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        tvLocationFive.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case L_FIVE:
                    if (isLocationDetailEdit) {
                        if (ncrListItemDetail != null
                                && ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 5) {
                            locationObject6 = location.getLocationLabel();
                            locationList6 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int i = 0; i < locationList6.size(); i++) {
                                if (locationList6.get(i).getLocationId()
                                        .equals(ncrListItemDetail.getLocationList().get(5).getLocationDetailsId())) {
                                    tvLocationSix.setText(ncrListItemDetail.getLocationList().get(5).getLocationPlaceName());
                                    locationList6.get(i).setSelected(true);
                                }
                            }
                        }

                    } else {
                        locationObject6 = location.getLocationLabel();
                        locationList6 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        // The L_FIVE branch does not hide rows first, so rows revealed earlier,
                        // such as row one, stay visible next to rows two to six.
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        llLocationSix.setVisibility(View.VISIBLE);
                        tvLocationSix.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                default:
                    break;
            }
            // The edit dialog opens only after the child data has arrived, using the key that
            // onClick stored. That key is always one level below sSelectedLocationTAG.
            if (isLocationDetailEdit) {
                openGeneralDialog(sSelectedEditLocationTAG);
            }

        } else {
            // When the picked location has no children, no new row is added. Rows are rearranged
            // to end at the picked level: L_ONE and L_TWO each show only their own row, and deeper
            // levels show row two down to the picked row.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    hideAllLocationDetails();
                    llLocationOne.setVisibility(View.VISIBLE);
                    break;
                case L_TWO:
                    hideAllLocationDetails();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    break;
                case L_THREE:
                    hideAllLocationDetails();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    break;
                case L_FOUR:
                    hideAllLocationDetails();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    break;
                case L_FIVE:
                    hideAllLocationDetails();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the screen from the record. Most text fields are written only when the record value is
     * non-empty, so layout defaults stay otherwise. It also shows the free-text category for
     * "Other", restores the location rows and the issue list, shows the delete button only when
     * issues exist and isDelete is set, shows any comment read-only, and toggles the overdue
     * badge.
     */
    private void setData() {
        if (ncrListItemDetail != null) {
            if (ncrListItemDetail.getSourceName() != null && !ncrListItemDetail.getSourceName().isEmpty()) {
                tvSourceName.setText(ncrListItemDetail.getSourceName());
            }
            if (ncrListItemDetail.getType() != null && !ncrListItemDetail.getType().isEmpty()) {
                tvTypeName.setText(ncrListItemDetail.getType());
            }
            if (ncrListItemDetail.getContractorId() != null && !ncrListItemDetail.getContractorId().isEmpty() &&
                    ncrListItemDetail.getContractorName() != null && !ncrListItemDetail.getContractorName().isEmpty()) {
                tvAssignName.setText(ncrListItemDetail.getContractorName());
            }
            if (ncrListItemDetail.getAssignedBy() != null && !ncrListItemDetail.getAssignedBy().isEmpty() &&
                    ncrListItemDetail.getAssignedBy() != null && !ncrListItemDetail.getAssignedBy().isEmpty()) {
                tvAssignByName.setText(ncrListItemDetail.getAssignedBy());
            }
            if (ncrListItemDetail.getProjectId() != null && !ncrListItemDetail.getProjectId().isEmpty() &&
                    ncrListItemDetail.getProjectId() != null && !ncrListItemDetail.getProjectId().isEmpty()) {
                tvProjectName.setText("Sample Project");
            }

            if (ncrListItemDetail.getAssigned_by_contact() != null && !ncrListItemDetail.getAssigned_by_contact().isEmpty() &&
                    ncrListItemDetail.getAssigned_by_contact() != null && !ncrListItemDetail.getAssigned_by_contact().isEmpty()) {
                assignby_number = ncrListItemDetail.getAssigned_by_contact();
            }

            if (ncrListItemDetail.getContractor_contact() != null && !ncrListItemDetail.getContractor_contact().isEmpty() &&
                    ncrListItemDetail.getContractor_contact() != null && !ncrListItemDetail.getContractor_contact().isEmpty()) {
                assignto_number = ncrListItemDetail.getContractor_contact();
            }

            // The assignee text is written a second time here, with "-" as the fallback when the
            // id or the name is missing.
            if (ncrListItemDetail.getContractorId() != null && !ncrListItemDetail.getContractorId().isEmpty() &&
                    ncrListItemDetail.getContractorName() != null && !ncrListItemDetail.getContractorName().isEmpty()) {
                tvAssignName.setText(ncrListItemDetail.getContractorName());
            } else {
                tvAssignName.setText("-");
            }

            if (ncrListItemDetail.getComplianceDate() != null && !ncrListItemDetail.getComplianceDate().isEmpty()) {
                tvDate.setText(ncrListItemDetail.getComplianceDate());
            } else {
                tvDate.setText("-");
            }

            // A sub-category of "Other" means the record carries a free-text category name, so the
            // category row is revealed. An absent sub-category shows "N/A".
            if (ncrListItemDetail.getSubCategoryNcrType() != null && !ncrListItemDetail.getSubCategoryNcrType().isEmpty()) {
                if (ncrListItemDetail.getSubCategoryNcrType().equals("Other")) {
                    llCategory.setVisibility(View.VISIBLE);
                    tvCategoryName.setText(ncrListItemDetail.getCategory_name());
                    tvSubCateName.setText(ncrListItemDetail.getSubCategoryNcrType());
                } else {
                    llCategory.setVisibility(View.GONE);
                    tvSubCateName.setText(ncrListItemDetail.getNcr_sub_category_name());
                }
            } else {
                llCategory.setVisibility(View.GONE);
                tvSubCateName.setText("N/A");
            }
            hideAllLocationDetails();
            setLocationDetails();
            if (ncrListItemDetail != null) {
                if (ncrListItemDetail.isEdit()) {
                    tvSubmit.setText(context.getResources().getString(R.string.text_update_ncr));
                }

                // A record with issues uses their list as issueDetailsList and shows it through
                // showRecyclerView. A record without issues keeps the empty default list and shows
                // the no-records view.
                if (ncrListItemDetail.getIssueList() != null && ncrListItemDetail.getIssueList().size() > 0) {
                    issueDetailsList = ncrListItemDetail.getIssueList();
                    showRecyclerView(true);
                    if (ncrListItemDetail.isDelete()) {
                        tvDelete.setVisibility(View.VISIBLE);
                        tvDelete.setText(context.getResources().getString(R.string.text_delete_ncr));
                        tvDelete.setTextColor(Color.parseColor("#FF0000"));
                    } else {
                        tvDelete.setVisibility(View.GONE);
                    }
                } else {
                    rlNoRecords.setVisibility(View.VISIBLE);
                    rvIssue.setVisibility(View.GONE);
                }
            }
            // The bottom bar is hidden for every record, so the submit and delete views inside it
            // do not show on this screen.
            llBottomBar.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(ncrListItemDetail.getComment())) {
                tvReview.setVisibility(View.VISIBLE);
                edtReview.setVisibility(View.VISIBLE);
                edtReview.setText(ncrListItemDetail.getComment());
                // The stored comment is shown but cannot be focused or edited.
                edtReview.setFocusable(false);
                edtReview.setFocusableInTouchMode(false);
                edtReview.setClickable(false);
            } else {
                tvReview.setVisibility(View.GONE);
                edtReview.setVisibility(View.GONE);
            }

            if (ncrListItemDetail.getStatus().equals("Approved")) {
                tvNCRApprove.setText("NCR View");
            }
            if (ncrListItemDetail.isOverdue()) {
                tvNCRStatus.setVisibility(View.VISIBLE);
            } else {
                tvNCRStatus.setVisibility(View.GONE);
            }
            tvLocationDetailEditInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The "ar" language preference switches the root to right-to-left, and any other language
     * forces left-to-right. Both calls need API 17 or later, which is why the version is checked
     * first.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String sAppLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (sAppLanguage.equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * The add-issue preview and icon views join the same onClick when openAddNCRIssueDialog builds
     * them, and the adapters report through their own listener interfaces.
     */
    private void setListners() {
        fabAdd.setOnClickListener(this);
        aciAssignBy.setOnClickListener(this);
        aciAssignTo.setOnClickListener(this);
        tvSourceName.setOnClickListener(this);
        tvCategoryName.setOnClickListener(this);
        tvTypeName.setOnClickListener(this);
        tvLocationOne.setOnClickListener(this);
    }

    /**
     * Switches on the number of saved levels, 1 to 6. It reveals that many rows and writes "n.
     * <level name>" as each label and the place name as each value. Example: three saved levels
     * fill and show rows one to three. A count of 0 or above 6 changes nothing. The record's
     * location list must not be null.
     */
    private void setLocationDetails() {
        // This local list of saved record locations shadows the field that holds first-level
        // choices fetched from the server.
        List<PojoNCRList.LocationDetails> locationList = ncrListItemDetail.getLocationList();
        switch (locationList.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                break;

            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());

                break;

            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                break;

            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationList.get(3).getLocationName());

                break;

            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationList.get(3).getLocationName());
                tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationList.get(4).getLocationName());

                break;

            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationList.get(1).getLocationName());
                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationList.get(2).getLocationName());
                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationList.get(3).getLocationName());
                tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationList.get(4).getLocationName());
                tvLocationSix.setText(locationList.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + locationList.get(5).getLocationName());
                break;

        }
    }

    /**
     * The showing check lets overlapping requests share one progress dialog without showing it
     * twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * A new adapter is built on each call, carrying the isEdit flag, and this fragment is
     * registered as its listener. The add button hides at exactly five issues and shows otherwise.
     * Example: four issues keep it visible, and adding a fifth hides it.
     */
    private void showRecyclerView(boolean isEdit) {
        if (issueDetailsList != null && issueDetailsList.size() > 0) {

            rvIssue.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
            adapterEditNCRComparisonIssues = new AdapterEditNCRDetails(context, issueDetailsList, isEdit);
            adapterEditNCRComparisonIssues.onItemClickListner(this);
            rvIssue.setAdapter(adapterEditNCRComparisonIssues);
            if (issueDetailsList.size() == 5) {
                fabAdd.hide();
            } else {
                fabAdd.show();
            }
        } else {

            rvIssue.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the image first, then the description. Either failure shows a snack bar anchored
     * inside the dialog and leaves it open. The new issue has no id, so the remove and update
     * paths treat it as unsaved. The list is rebuilt in edit mode whenever a record is loaded.
     */
    private void addIssueFromDialog(TextViewSFProRegular tvAddIssue, EditTextSFProRegular edtIssueDescription, View view) {
        PojoNCRList.IssueDetails obj = new PojoNCRList.IssueDetails();
        if (mImageFileName != null && !mImageFileName.isEmpty()) {
            obj.setImage(mImageFileName);
        } else {
            Util.showSnackBar(tvAddIssue, context.getResources().getString(R.string.please_select_image), "error", context, 3000);
            return;
        }
        if (edtIssueDescription.getText() != null && !edtIssueDescription.getText().toString().isEmpty()) {
            obj.setIssueDescription(edtIssueDescription.getText().toString().trim());
        } else {
            Util.showSnackBar(tvAddIssue, context.getResources().getString(R.string.please_enter_issue_description), "error", context, 3000);
            return;
        }
        if (dialogAddIssueDialog != null && dialogAddIssueDialog.isShowing()) {
            dialogAddIssueDialog.dismiss();
        }
        issueDetailsList.add(obj);
        if (ncrListItemDetail != null) {
            showRecyclerView(true);
        } else {
            showRecyclerView(false);
        }
    }

    private void openResponseImage(View view) {
        // Reuses the issue adapter's image preview. The adapter must exist, which is the case once
        // any issue has been shown.
        adapterEditNCRComparisonIssues.openImageDialog(issueDetailsComparision.getResponse().getImage(), null);
    }

    private void openIssueImage(View view) {
        adapterEditNCRComparisonIssues.openImageDialog(issueDetailsComparision.getImage(), null);
    }

    private void dismissComparisonDialog(View view) {
        if (dialogComparision != null && dialogComparision.isShowing()) {
            dialogComparision.dismiss();
        }
    }

    /**
     * Confirmation for deleting the whole record. It reuses the retry layout with its description
     * hidden. Yes goes to onDeleteNcrConfirmed, and no only closes the dialog.
     */
    public void dialogDeleteConfirmation() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = mView.findViewById(R.id.tv_yes);
        TextView tvNo = mView.findViewById(R.id.tv_no);
        TextView tvAlert = mView.findViewById(R.id.tv_alert);
        TextView tvDesc = mView.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(view -> onDeleteNcrConfirmed(dialog, view));
        tvNo.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(mView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The same confirmation for one saved issue. The position is captured in the yes handler and
     * passed on to networkCallDeleteNCRIssue.
     */
    public void dialogDeleteConfirmation(int position) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = mView.findViewById(R.id.tv_yes);
        TextView tvNo = mView.findViewById(R.id.tv_no);
        TextView tvAlert = mView.findViewById(R.id.tv_alert);
        TextView tvDesc = mView.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(view -> onDeleteNcrIssueConfirmed(dialog, position, view));
        tvNo.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(mView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The camera result carries no data, because the photo was written to mFileUri, so only the
     * result code is checked. A cancelled camera does nothing, while a cancelled or empty gallery
     * pick shows "unable to choose image".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    manipulateGalleryImage(data.getData());
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
        }
    }

    /**
     * The issue adapter asks for an image through this callback. It opens the same
     * camera-or-gallery chooser as the add-issue dialog.
     */
    @Override
    public void onAddImageResponceClickListner(int position) {
        newImageOption();
    }

    /**
     * Views are matched by identity against the stored fields. The dialog fields change each time
     * their dialog is rebuilt, so only the latest dialog's views are matched. The call icons
     * return at once when their number is empty.
     */
    @Override
    public void onClick(View view) {
        if (view == aciAssignTo) {
            if ((assignto_number.equals("")) && (assignto_number.equals(""))) {
                return;
            } else {

                manipulateCallClick(assignto_number);
                return;
            }
        } else if (view == aciAssignBy) {
            if ((assignby_number.equals("")) && (assignby_number.equals(""))) {
                return;
            } else {
                manipulateCallClick(assignby_number);
                return;
            }
        } else if (view == aciAddEditIssueImage) {
            newImageOption();
        } else if (view == aciDeleteImage) {
            // Clearing the name makes addIssueFromDialog reject the draft until a new image is
            // cropped. Loading an empty model resets the preview to the error placeholder.
            mImageFileName = "";
            aciDeleteImage.setVisibility(View.GONE);
            aciAddEditIssueImage.setImageResource(R.drawable.ic_svg_white_add);

            Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder).into(ivIssueImage);
        } else if (view == fabAdd) {
            openAddNCRIssueDialog();
        } else if (view == ivIssueImage) {
            if (!TextUtils.isEmpty(mImageFileName)) {
                openImageDialog(mImageFileName, null);
            }
        } else if (view == tvLocationOne) {
            openGeneralDialog(L_ONE);
        } else if (view == tvLocationTwo) {
            // A level-two tap while no deeper level has been picked in this session reloads the
            // children of the record's first saved location in edit mode. The tags are set so the
            // response fills level two and then opens it. Later rows follow the same pattern, one
            // index lower each time.
            if (ncrListItemDetail != null && 2 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(0).getLocationDetailsId());
                sSelectedLocationTAG = L_ONE;
                sSelectedEditLocationTAG = L_TWO;
            } else {
                openGeneralDialog(L_TWO);
            }
        } else if (view == tvLocationThree) {
            if (ncrListItemDetail != null && 3 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(1).getLocationDetailsId());
                sSelectedLocationTAG = L_TWO;
                sSelectedEditLocationTAG = L_THREE;
            } else {
                openGeneralDialog(L_THREE);
            }
        } else if (view == tvLocationFour) {
            if (ncrListItemDetail != null && 4 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(2).getLocationDetailsId());
                sSelectedLocationTAG = L_THREE;
                sSelectedEditLocationTAG = L_FOUR;
            } else {
                openGeneralDialog(L_FOUR);
            }
        } else if (view == tvLocationFive) {
            if (ncrListItemDetail != null && 5 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(3).getLocationDetailsId());
                sSelectedLocationTAG = L_FOUR;
                sSelectedEditLocationTAG = L_FIVE;

            } else {
                openGeneralDialog(L_FIVE);
            }
        } else if (view == tvLocationSix) {
            if (ncrListItemDetail != null && 6 < iSelectedLocation) {
                networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(4).getLocationDetailsId());
                sSelectedLocationTAG = L_FIVE;
                sSelectedEditLocationTAG = L_SIX;

            } else {
                openGeneralDialog(L_SIX);
            }
        } else if (view == tvSourceName) {
            openGeneralDialog(L_SOURCE_NAME);
        } else if (view == tvTypeName) {
            openGeneralDialog(L_TYPE_NAME);
        } else if (view == tvSubCateName) {
            openGeneralDialog(L_SUBTYPE_NAME);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is set here from the host activity. findViews and every later call use it,
        // so it must be set before onViewCreated runs.
        parentView = inflater.inflate(R.layout.layout_edit_ncr_details, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverSetData != null) {
            mBroadcastManager.unregisterReceiver(mReceiverSetData);
        }
    }

    /**
     * The first switch stores the picked id and makes the pick the only selected entry in its
     * list. Example: three entries with position 1 become false, true, false. After the dialog is
     * cancelled, the second switch updates the row text and starts any dependent request. Level
     * six starts no request, because it has no children.
     */
    @Override
    public void onItemClickListener(List list, int position, String type) {
        String lName = "";
        switch (type) {
            case L_ONE:
            case L_TWO:
            case L_THREE:
            case L_FOUR:
            case L_FIVE:
            case L_SIX:
                sSelectedLocationId = ((PojoNCRLocationDetails.LocationDetails) list.get(position)).getLocationId();
                if (parentFragment != null) {
                    parentFragment.sSelectedLocationId = sSelectedLocationId;
                }

                for (int index = 0; index < list.size(); index++) {
                    PojoNCRLocationDetails.LocationDetails locationDetails = (PojoNCRLocationDetails.LocationDetails) list.get(index);
                    if (index == position) {
                        locationDetails.setSelected(true);
                    } else {
                        locationDetails.setSelected(false);
                    }
                }
                ((PojoNCRLocationDetails.LocationDetails) list.get(position)).setSelected(true);
                break;
            case L_ASSIGN_NAME:
                sAssignId = ((PojoNCRLocationDetails.Contractor) list.get(position)).getId();

                for (int index = 0; index < list.size(); index++) {
                    PojoNCRLocationDetails.Contractor contractor = (PojoNCRLocationDetails.Contractor) list.get(index);
                    if (index == position) {
                        contractor.setSelected(true);
                    } else {
                        contractor.setSelected(false);
                    }
                }
                ((PojoNCRLocationDetails.Contractor) list.get(position)).setSelected(true);
                break;
        }

        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        switch (type) {
            case L_ONE:
                // Recording the level lets later taps in onClick on rows at or below it open the
                // cached list rather than reloading.
                iSelectedLocation = 1;
                lName = ((PojoNCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sLocationOne = lName;
                sSelectedLocationTAG = type;
                tvLocationOne.setText(lName);
                networkCallGetChildLocationDetails();
                break;
            case L_TWO:
                iSelectedLocation = 2;
                lName = ((PojoNCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sLocationTwo = lName;
                sSelectedLocationTAG = type;
                tvLocationTwo.setText(lName);
                networkCallGetChildLocationDetails();
                break;
            case L_THREE:
                iSelectedLocation = 3;
                lName = ((PojoNCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sLocationThree = lName;
                sSelectedLocationTAG = type;
                tvLocationThree.setText(lName);
                networkCallGetChildLocationDetails();
                break;
            case L_FOUR:
                iSelectedLocation = 4;
                lName = ((PojoNCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sLocationFour = lName;
                sSelectedLocationTAG = type;
                tvLocationFour.setText(lName);
                networkCallGetChildLocationDetails();
                break;
            case L_FIVE:
                iSelectedLocation = 5;
                lName = ((PojoNCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sLocationFive = lName;
                sSelectedLocationTAG = type;
                tvLocationFive.setText(lName);
                networkCallGetChildLocationDetails();
                break;
            case L_SIX:
                iSelectedLocation = 6;
                lName = ((PojoNCRLocationDetails.LocationDetails) list.get(position)).getLocationName();
                sLocationSix = lName;
                sSelectedLocationTAG = type;
                tvLocationSix.setText(lName);
                break;

            case L_SOURCE_NAME:
                sSourceName = (String) list.get(position);
                if (parentFragment != null) {
                    parentFragment.sSourceName = sSourceName;
                }
                tvSourceName.setText(sSourceName);
                break;
            case L_TYPE_NAME:
                // Changing the type invalidates the sub-category, so its id, name and category
                // text are cleared and the prompt is shown until the new list arrives.
                llCategory.setVisibility(View.GONE);
                sSubTypeId = "";
                sSubTypeName = "";
                sCategoryName = "";
                tvSubCateName.setText("Select " + context.getResources().getString(R.string.text_subcategory));

                sTypeName = (String) list.get(position);
                if (parentFragment != null) {
                    parentFragment.sTypeName = sTypeName;
                }
                networkCallGetNcrSubCategory();

                tvTypeName.setText(sTypeName);
                break;
            case L_SUBTYPE_NAME:
                sSubTypeName = ((PojoGetNcrSubCategory.SubCategory) list.get(position)).getCategoryName();
                sSubTypeId = ((PojoGetNcrSubCategory.SubCategory) list.get(position)).getCategoryId();
                // Picking "Other" reveals the free-text category row; any other pick hides it.
                if (sSubTypeName.equals("Other")) {
                    llCategory.setVisibility(View.VISIBLE);
                } else {
                    llCategory.setVisibility(View.GONE);
                }
                tvSubCateName.setText(sSubTypeName);
                break;
            case L_ASSIGN_NAME:
                String userName = ((PojoNCRLocationDetails.Contractor) list.get(position)).getUserName();
                if (parentFragment != null) {
                    parentFragment.sAssignId = ((PojoNCRLocationDetails.Contractor) list.get(position)).getId();
                }
                tvAssignName.setText(userName);
                break;
        }
    }

    /**
     * A saved issue, one with an id, is deleted on the server after confirmation, but only while
     * more than one issue remains. Example: two issues allow deletion, and one shows a warning. A
     * new issue, or any issue when no record is loaded, is removed locally with no request.
     */
    @Override
    public void onRemoveIssueClickListner(int position) {
        if (ncrListItemDetail != null) {
            deletedIssuePosition = position;
            if (issueDetailsList.get(position).getIssueId() != null && !issueDetailsList.get(position).getIssueId().isEmpty()) {
                if (issueDetailsList.size() > 1) {
                    dialogDeleteConfirmation(position);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_delete_ncr_issue_warning), "error", context, 3000);
                }
            } else {
                issueDetailsList.remove(position);
                adapterEditNCRComparisonIssues.notifyDataSetChanged();
                if (issueDetailsList != null && !issueDetailsList.isEmpty()) {
                    fabAdd.show();
                    rvIssue.setVisibility(View.VISIBLE);
                    rlNoRecords.setVisibility(View.GONE);
                } else {
                    fabAdd.show();
                    rvIssue.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                }
            }
        } else {
            issueDetailsList.remove(position);
            adapterEditNCRComparisonIssues.notifyDataSetChanged();
            if (issueDetailsList != null && !issueDetailsList.isEmpty()) {
                fabAdd.show();
                rvIssue.setVisibility(View.VISIBLE);
                rlNoRecords.setVisibility(View.GONE);
            } else {
                fabAdd.show();
                rvIssue.setVisibility(View.GONE);
                rlNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restores the camera output URI saved in onSaveInstanceState, so a capture that finishes
     * after the fragment is rebuilt can still be read.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRetryClickListner(String tag) {
        // Each tag passed to retryNetworkCall re-issues its request from the retry prompt.
        switch (tag) {
            case "getNCRSubLocationDetails":
                networkCallGetNCRSubLocationDetails();
                break;

            case "DeleteNCR":
                networkCallDeleteNCR();
                break;

            // The retry reuses the position stored before the first attempt, so the same issue is
            // targeted again.
            case "DeleteNCRIssue":
                networkCallDeleteNCRIssue(deletedIssuePosition);
                break;
            case "getChildLocationDetails":
                networkCallGetChildLocationDetails();
                break;

            case "getNcrSubCategory":
                networkCallGetNcrSubCategory();
                break;
        }
    }

    /**
     * The order matters: views and record data come first, then listeners, then the receiver, and
     * the network load comes last, because its callback writes to views bound by findViews.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
        setBroadcast();
        networkCallGetNCRSubLocationDetails();
    }

    /**
     * Shows an image full screen. A given bitmap is displayed at once, and a non-empty path is
     * then loaded over it: as a URL when it contains "http", otherwise as a file in the internal
     * directory. Close, tapping outside and back all dismiss it.
     */
    public void openImageDialog(String imagePath, Bitmap mBitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView ivClose = mView.findViewById(R.id.aci_close);
        ImageView ivImage = mView.findViewById(R.id.iv_preview_image);
        ivClose.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (mBitmap != null) {
            ivImage.setImageBitmap(mBitmap);
        }
        if (!TextUtils.isEmpty(imagePath)) {

            RequestBuilder<Drawable> options2;
            if (imagePath.contains("http")) {
                options2 = Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                options2 = Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }
            options2.error(R.drawable.material_placeholder).into(ivImage);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(mView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
