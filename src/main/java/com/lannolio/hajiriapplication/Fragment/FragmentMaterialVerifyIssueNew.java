/*
 * Shows one material issue, picked by position from a JSON list in the fragment arguments, and
 * lets the user edit its material lines, consumption location, agency and comments, then approve,
 * update or delete it. findViews parses the list, sets visibility from the issue's permission
 * flags, fills the screen through setData and starts four lookup fetches whose callbacks store
 * results in fields that the pickers read later. Location picks walk down up to six levels, and
 * each pick fetches the next level's children; a saved path is replayed the same way through
 * locationArraySet. Failed calls come back by code to onRetryClickListner, and a success
 * broadcasts the edited list and pops the screen.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.Adapter.AdapterProjectList;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Callback;

import android.text.TextUtils;
import androidx.annotation.NonNull;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.Util;
import retrofit2.Call;
import retrofit2.Response;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.DatePicker;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.RequestBuilder;
import java.io.File;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import okhttp3.MediaType;
import android.content.ContentValues;
import android.content.res.Resources;
import android.view.Window;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.widget.EditText;
import java.util.Calendar;
import java.util.Locale;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Two of the implemented interfaces are both named OnMaterialCategoryClickListner, nested in
 * different adapters. If their methods share a signature, a single method in this class serves
 * both adapters.
 *
 * Fragment for verifying a material issue. It receives click events from the material, category,
 * multi-item and location adapters, and fills its fields from the callbacks below.
 *
 * Screen state for verifying a material issue: the chosen consumption project, agency, date,
 * verify comment and a cropped material photo.
 *
 * Fragment for verifying a material issue: it approves or deletes the issue at position and loads
 * agencies, locations, categories, projects and units for its pickers.
 *
 * Screen for verifying a material issue and sending its edits back as a multipart update. It also
 * acts as the click listener for the material name, material category, multiple-issue and location
 * dialog adapters.
 *
 * Fragment for verifying material issues. It also serves as the click listener for the category,
 * material name, unit and location pickers.
 *
 * Fragment for verifying a material issue. The fields below hold the consumption-location state
 * that selectLocation edits for one issue entry at a time.
 *
 * Shows one material issue, chosen by position from pojoMaterialIssues, for verification, and
 * handles its own clicks, retry, material and location picks.
 *
 * Fragment for verifying a material issue. It shows the issue's locations and materials, the
 * dialogs for editing a material line, the verify comment and the delete confirmation, and handles
 * camera and gallery results.
 *
 * Screen for checking a material issue. It handles picks from the category, material, unit and
 * location lists, and it shows material images full screen.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener,
        MyApplication.OnRetryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {
    private static final String TAG = FragmentMaterialVerifyIssueNew.class.getSimpleName();
    /**
     * Set in onCreateView from getActivity(). Every dialog, resource lookup and network helper
     * here uses it, so it must be set before findViews runs; the fragment lifecycle calls
     * onViewCreated, and so findViews, after onCreateView.
     */
    private Activity context;
    /**
     * parentView is the inflated layout that findViews searches. findViews points view at the
     * divider shown beside the delete button, and many lambdas below take a parameter also named
     * view, which hides this field inside them.
     */
    private View view, parentView;

    /**
     * Taken from the application context in findViews. It supplies the Retrofit interface, the
     * local broadcast instance, retry handling and forced logout.
     */
    private MyApplication mApp;
    /**
     * One dialog is shared by every request. showProgressDialog opens it only when it is hidden,
     * and the first response of any request closes it, so with several fetches in flight it can
     * close before the others finish.
     */
    private ProgressDialog progressDialog;
    /**
     * dialogSelectImageFrom holds the camera-or-gallery chooser, which applyCroppedImage closes
     * after a crop. dialogOpenList holds the category, material or unit list, which the pick
     * callbacks close.
     */
    private Dialog dialogSelectImageFrom, dialogOpenList;
    private ListPopupWindow popupWindow;
    private RecyclerView rvMaterial;

    /**
     * Parsed from the "materialIssues" argument. Edits from the dialogs are written into the entry
     * at position, and goBack turns the whole object back into JSON for the broadcast.
     */
    private PojoMaterialIssueAPI pojoMaterialIssues;
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;
    /**
     * Category and material tree from listCategoryIssue. openList and the material pick search it
     * by the category id of detail 0 of the issue on screen.
     */
    private PojoListCategoryIssue pojoListCategoryIssue;
    /**
     * Holds the body of the most recent response from any of the three location callbacks. The
     * child handlers read their option list from this field; their own argument points into the
     * same body.
     */
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    private TextViewSFProSemiBold tvActivity, tvTitle, tvMaterialDate, tvPlaceOfUse, tvMaterialName, tvMaterialCategory, tvQty;
    private TextViewSFProRegular tvVerify, tvMaterialNameLabel, tvMaterialCategoryLabel, tvQtyLabel, tvPlaceOfUseLabel, tvDelete;
    private LinearLayout llActivity, llLocation, llLocation_type, llFooter, llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive,
            llLocationSix, llLocationOutside, llMainDialog, llFooterDialog;
    private CardView cvIssueDetails;
    private LinearLayout lllocationwithinsite;
    private RelativeLayout rlMain;

    private TextViewSFProSemiBold tvIssueCommentLabel, tvVerifyCommentLabel;
    private EditTextSFProRegular edtComment, edtVerifyComment;
    private LinearLayout ll_edit_location;
    private LinearLayout ll_edit_location_Agency;

    /**
     * Camera output URI created in openCamera. onSaveInstanceState and onCreate carry it across
     * recreation, so manipulateCameraCapture can still find the photo when the result arrives.
     */
    private Uri mFileUri;

    private AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName;
    private AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory;
    /**
     * Built in openList for the "unitMeasurement" type with the unit measurements as its data. Its
     * picks arrive at the onMaterialCategoryClickListner overload that takes a String tag.
     */
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    /**
     * Adapter over the issue's material lines. setData builds it and registers this fragment as
     * its item listener.
     */
    AdapterMaterialIssueMultiple adapterMaterialIndent;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    private AdapterProjectList adapterProjectList;
    private Dialog dialogGeneral, dialogIssueDetails;
    private TextViewSFProSemiBold tvMaterialNameDialog, tvQuantityNoteDialog, tvTitleDialog, tvDateDialog, tvUnitDialog,
            tvMaterialCategoryDialog;
    private TextViewSFProRegular tvCancelDialog, tvUpdateDialog, tvMaterialImageLabelDialog,
            tvQuantityLabelDialog, tvMaterialCategoryLabelDialog, tvMaterialNameLabelDialog, tvDateLabelDialog;
    private EditTextSFProSemiBold edtQuantityDialog;
    private LinearLayout llAddMaterialDetailsDialog;
    private View viewDialog;

    private AppCompatImageView aciAddMaterialImageDialog, aciDeleteMaterialImageDialog, aciOption, aciViewImage;

    private ImageView ivMaterialImageDialog;
    private View viewBottom, viewBottomDialog;
    private TextViewSFProRegular tv_location_label, tv_location_title, tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private TextViewSFProSemiBold tv_location_name, tvLocationOutside, tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    /**
     * Location names picked at each level. The submit in selectLocation matches each name against
     * the same level's option list, ignoring case, to recover the ids. setChildLocationData clears
     * the names below a new pick.
     */
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix;

    /**
     * Permission sets requested by manipulateCameraClick and manipulatePhotoGalleryClick. Each set
     * goes out with its own request code from ConstantCodes.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * File name of the image cropped while the current edit dialog is open. editIssueDetails and
     * removeMaterialImage clear it. When it is not empty, saveMaterialIssueDetail uses it instead
     * of the row's current image.
     */
    private String mImageFileName = "";

    /**
     * The selected ids start as "0" rather than empty. Checks against them must compare with "0",
     * not with an empty string.
     *
     * The selected ids are kept as strings and stay "0" until a selection sets them.
     *
     * These hold "0" until a pick replaces them. A category pick sets selectedMaterialId to "",
     * not "0".
     */
    private String selectedMaterialId = "0", selectedActivityId = "0", selectedMeasurementId = "0";

    /**
     * Records why the last validateDialogDetails call failed: "" when it passed, "normal" for an
     * empty field and "quantity" when the amount is over the note's limit. saveMaterialIssueDetail
     * picks its snackbar text from this value.
     */
    private String errorType = "";
    /**
     * Id whose child locations the next location fetch requests. It starts as "0".
     *
     * locationId starts as "0" and is sent unchanged if nothing replaces it before the update.
     *
     * "0" means no within-site location is chosen. validateLocation rejects "0" for Insite, reset
     * puts it back to "0", and an outside submit sets it to "".
     *
     * locationId stays "0" until setLocationDetails finds one to six inside-site locations.
     */
    private String locationId = "0";
    /**
     * date through quantity are copied from the edit dialog's views by validateDialogDetails, and
     * saveMaterialIssueDetail writes them into the issue. They keep the last dialog's values until
     * the next validation.
     */
    private String date = "";
    private String materialCategory = "";
    private String materialName = "";
    private String unit = "";
    private String quantity = "";
    /**
     * Holds "Insite" or "outsite" and is compared ignoring case. The radio listener and setData
     * set it, and the location submit copies it into the issue entry.
     */
    private String consumptionPlace = "";
    /**
     * The outside-site project chosen through selectProject. The Insite submit clears both the id
     * and the name.
     */
    private String consumptionProjectId = "";
    private String consumptionProjectName = "";
    /**
     * comment and verifyComment are read again from the edit texts just before each approve or
     * update, so a value set by saveVerifyComment lasts only until then. addViewComment shows the
     * last values read.
     */
    private String comment = "";
    private String verifyComment = "";

    /**
     * Permission flags read from the shown issue in findViews. They stay false when the arguments
     * ask for add mode.
     */
    private boolean canEdit = false;
    private boolean canApprove = false;
    private boolean canDelete = false, isAllLocationset=false;
    private String deleteMaterialImage = "0";

    /**
     * Package-private and starts at 0, so nothing counts as available before a value is assigned.
     *
     * Used as the base for the unit note. Only a material pick that finds a match changes it, so
     * otherwise it keeps the last value.
     */
    double availableQuantity = 0;

    /**
     * setData fills this list with addAll from the issue's own detail list. Both lists therefore
     * hold the same detail objects, and a setter called through either list changes both.
     */
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();
    /**
     * Parts for the material images, rebuilt on every approve or update. Rows whose image is a
     * server URL add a null element.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();

    /**
     * Rebuilt for each request. Keys are numbered by the map's size at insertion; with one entry
     * per row this equals the row index, so row 2 gets materialDetails[2][isExistingMaterial].
     */
    private LinkedHashMap<String, RequestBody> hashMapIsExistingMaterial, hashMapDeleteMaterialImage;

    /**
     * Index into pojoMaterialIssues.getMaterialIssues() of the issue on screen. It stays 0 in add
     * mode.
     *
     * Index of the issue being verified within pojoMaterialIssues.getMaterialIssues().
     *
     * Index of the issue being edited in pojoMaterialIssues.getMaterialIssues().
     *
     * Index into pojoMaterialIssues.getMaterialIssues(). The submit in selectLocation writes the
     * consumption place, project and location path to this entry only.
     *
     * Index into pojoMaterialIssues.getMaterialIssues(); it must be in range before setData runs.
     *
     * Index into pojoMaterialIssues.getMaterialIssues() for the issue shown. Image and lookup code
     * reads detail 0 of this issue.
     */
    private int position = 0;
    /**
     * Depth of the saved location path currently being restored by locationArraySet.
     *
     * Advanced by setChildLocationArrayData on every call.
     */
    private int location_cu_index = 0;
    /**
     * True while the pending child-location request is the saved-path restore rather than a pick.
     */
    private boolean isArrayLocationCall = false;

    /**
     * 100 marks that no level has been chosen. Otherwise it is read as the deepest chosen level, 1
     * to 6, which the dialog restores up to on open.
     *
     * Stays 100 until a location is picked. Each level pick then sets it to 1 through 6.
     */
    private int iSelectedLocation = 100;
    /**
     * agency_id is sent as issue_agency_id; it stays empty until an agency is chosen.
     */
    private String sSelectedLocationId = "", agency_id = "";
    /**
     * Level tag, "L_ONE" to "L_SIX", of the last user pick or of the replay step in progress. The
     * child callbacks switch on it to decide which level the response fills, so it must be set
     * before any child fetch.
     */
    private String sSelectedLocationTAG;

    /**
     * One label object per location level, created up front so none is null before location data
     * arrives. The unsuffixed object belongs with locationList, and the numbered ones with the
     * list of the same number.
     *
     * These start as empty objects so they are never null before a response arrives. The callbacks
     * replace them only when the server sends usable data, so a later empty reply keeps the
     * earlier values.
     *
     * locationObject to locationObject6 supply the label and parent id for levels 1 to 6. They are
     * copied into each path entry on submit.
     *
     * One label and one option list per location level, level one first.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();

    /**
     * Level-one options come from the sub-location fetch. setData first appends the saved
     * level-one entry here, and a non-empty sub-location response then replaces the whole list.
     */
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList3 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList4 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList5 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList6 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    /**
     * Projects for the outside-site picker, replaced by the project fetch when its status is 1.
     */
    private ArrayList<PojoListProject.Project> projectArrayList = new ArrayList<>();
    private AppCompatImageView aci_edit_location, aci_edit_location_Agency;

    private TextViewSFProSemiBold tvLocation, tv_Agency_name;
    private MaterialIssueMaterialAgency materialIssueMaterialAgency = new MaterialIssueMaterialAgency();
    /**
     * Options for the agency picker. Only a non-empty agency response replaces them.
     */
    private ArrayList<MaterialIssueMaterialAgency.AgencyDetail> agencyDetailArrayList = new ArrayList<>();
    private AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList;

    /**
     * Tags for the location, project and agency pickers. openGeneralDialog and onItemClickListener
     * compare against string literals with the same text, so changing a value here alone does not
     * change behavior.
     */
    private final String L_ONE = "L_ONE";
    private final String L_TWO = "L_TWO";
    private final String L_THREE = "L_THREE";
    private final String L_FOUR = "L_FOUR";
    private final String L_FIVE = "L_FIVE";
    private final String L_SIX = "L_SIX";
    private final String L_Seven = "L_Seven";
    private final String L_Agency = "L_Agency";

    // Fragments need a public no-argument constructor
    public FragmentMaterialVerifyIssueNew() {
    }

    /**
     * Stores the body even when its status is not 1, after showing the server message. A null
     * body, or an HTTP error other than ConstantCodes.UNAUTHORIZED_STATUS_CODE, goes to the retry
     * prompt under "listCategoryIssue". A forced logout happens only when the code equals that
     * constant and is also 401. The other callbacks follow the same error scheme.
     */
    private Callback<PojoListCategoryIssue> mCallbackListCategoryIssue = new Callback<PojoListCategoryIssue>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryIssue> call, @NonNull Response<PojoListCategoryIssue> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryIssue = response.body();
                if (pojoListCategoryIssue != null) {
                    if (pojoListCategoryIssue.getStatus() != 1) {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryIssue");

                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("listCategoryIssue");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryIssue> call, @NonNull Throwable t) {
            // Transport failures such as timeouts log the message, close the progress dialog and
            // go to the same retry prompt as HTTP errors.
            Logger.printLog("OkHttp", "listCategoryIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryIssue");
        }
    };

    /**
     * Shared by approve and update. On status 1, goBack starts before the success snackbar shows.
     * A null body or a status other than 1 only shows an error. HTTP errors retry under
     * "approveMaterialIssue", which onRetryClickListner replays by clicking tvVerify, so the retry
     * runs whichever call the button's label selects.
     */
    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccessOTP = response.body();
                if (pojoSuccessOTP != null && pojoSuccessOTP.getStatus() == 1) {
                    goBack();
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccessOTP.getMessage()) ? pojoSuccessOTP.getMessage() : "Success", "success", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, pojoSuccessOTP != null && !TextUtils.isEmpty(pojoSuccessOTP.getMessage()) ? pojoSuccessOTP.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("approveMaterialIssue");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "approveMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("approveMaterialIssue");
        }
    };

    /**
     * Status 1 leaves through goBack without a message. Unlike the approve callback, a successful
     * response with a null body goes to the retry prompt.
     */
    private Callback<PojoSuccess> mCallbackDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        goBack();
                    }
                    else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("deleteMaterialIssue");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("deleteMaterialIssue");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "deleteMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteMaterialIssue");
        }
    };

    /**
     * Keeps the body for the unit picker whatever its status; a status other than 1 also shows the
     * server message.
     */
    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new Callback<PojoMaterialIndentUnitMeasurement>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    pojoListMaterialIndentUnitMeasurement.getUnitMeasurements();
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListMaterialIndentUnitMeasurement != null && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage())
                                ? pojoListMaterialIndentUnitMeasurement.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListUnitMeasurement");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("networkCallListUnitMeasurement");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListUnitMeasurement : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListUnitMeasurement");
        }
    };

    /**
     * Fills level one. On status 1 with a non-empty list it replaces locationList, and it replaces
     * the label only when one is sent, so an empty reply keeps the earlier options.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            PojoDCRLocationDetails.Location location = pojoDCRLocationDetails.getLocation();
                            locationList = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            if (location.getLocationLabel() != null) {
                                locationObject = location.getLocationLabel();
                            }

                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getDCRSubLocationDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };

    /**
     * Passes the location only when it has entries, and null otherwise. setChildLocationData then
     * either opens the next level or collapses the rows below the pick.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        setChildLocationData(pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0 ?
                                pojoDCRLocationDetails.getLocation() : null);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getChildLocationDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }
    };

    /**
     * Passes the location, which may be null, to setChildLocationArrayData, so the replay moves on
     * even when a level has no children. A status other than 1 or any error stops the replay at
     * that level. A retry resumes it, because isArrayLocationCall is still true.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetArrayLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        setChildLocationArrayData(pojoDCRLocationDetails.getLocation());
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getChildLocationDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }
    };

    private Callback<MaterialIssueMaterialAgency> mCallbackGetDCRAgencyDetails = new Callback<MaterialIssueMaterialAgency>() {
        @Override
        public void onResponse(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Response<MaterialIssueMaterialAgency> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                materialIssueMaterialAgency = response.body();
                if (materialIssueMaterialAgency != null) {
                    if (materialIssueMaterialAgency.getStatus() == 1) {
                        if (materialIssueMaterialAgency.getAgencyDetails() != null && materialIssueMaterialAgency.getAgencyDetails().size() > 0) {
                            // The cast needs getAgencyDetails to return an ArrayList; any other
                            // List type throws ClassCastException here.
                            agencyDetailArrayList = (ArrayList<MaterialIssueMaterialAgency.AgencyDetail>) materialIssueMaterialAgency.getAgencyDetails();
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(materialIssueMaterialAgency.getMessage()) ? materialIssueMaterialAgency.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getAgencyDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };

    /**
     * The cast needs getProjects to return an ArrayList. Failures retry under
     * "getDCRSubLocationDetails", and that retry runs both the sub-location and the project
     * fetches again.
     */
    private Callback<PojoListProject> mnetworkCallGetCompanyProjectList = new Callback<PojoListProject>() {
        @Override
        public void onResponse(@NonNull Call<PojoListProject> call, @NonNull Response<PojoListProject> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoListProject listProject = response.body();
                if (listProject != null) {
                    if (listProject.getStatus() == 1) {
                        projectArrayList = (ArrayList<PojoListProject.Project>) listProject.getProjects();
                        MyLog.e("PROJECT TOTAL :-" + projectArrayList.size());
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(listProject.getMessage()) ? listProject.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getDCRSubLocationDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListProject> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };


    private void onPhotoGalleryClicked(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Needs dialogSelectImageFrom to exist. newImageOption creates it and sets this method as its
     * close handler, so it cannot run before that.
     */
    private void dismissImageDialog(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void onCameraClicked(View view) {
        manipulateCameraClick();
    }


    /**
     * Marks only the row at selectPosition as selected and copies its id and name into
     * consumptionProjectId and consumptionProjectName. The issue entry itself changes only when
     * the location dialog is submitted. tvLocationOutside exists here because this picker is
     * opened from the location dialog.
     */
    private void selectProject(List projects, int selectPosition, AdapterProjectList adapterProjectList) {
        List<PojoListProject.Project> projectList = projects;
        for (int i = 0; i < projectList.size(); i++) {
            if (i == selectPosition) {
                consumptionProjectId = projectList.get(i).getProjectId();
                consumptionProjectName = projectList.get(i).getProjectName();
                projectList.get(i).setSelected(true);
            } else {
                projectList.get(i).setSelected(false);
            }
        }
        dialogGeneral.dismiss();
        adapterProjectList.notifyDataSetChanged();
        tvLocationOutside.setText(projectList.get(selectPosition).getProjectName());
    }

    /**
     * Uses the same single-selection loop as selectProject. agency_id goes out only with the next
     * approve or update and is not written into the issue entry.
     */
    private void selectAgency(List agencies, int selectPosition, AdapterMaterialIssueAgencyList adapterAgencyList) {
        List<MaterialIssueMaterialAgency.AgencyDetail> agencyDetailList = agencies;
        for (int i = 0; i < agencyDetailList.size(); i++) {
            if (i == selectPosition) {
                agency_id = agencyDetailList.get(i).getAgencyId();
                agencyDetailList.get(i).setSelected(true);
            } else {
                agencyDetailList.get(i).setSelected(false);
            }
        }
        dialogGeneral.dismiss();
        adapterMaterialIssueAgencyList.notifyDataSetChanged();
        tv_Agency_name.setText(agencyDetailList.get(selectPosition).getAgencyName());
    }

    /**
     * Opens the project list for outside-site consumption; selectProject handles the pick.
     */
    private void onProjectDialogClicked(View view) {
        openGeneralDialog("L_Seven");
    }

    /**
     * DatePicker months start at 0, hence month + 1, and no part is zero-padded: day 5, month
     * index 2 and year Y become "5/3/Y".
     */
    private void onDateChosen(DatePicker datePicker, int year, int month, int day) {
        String currentDate = String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year);
        tvDateDialog.setText(currentDate);
    }

    /**
     * A blank comment keeps the dialog open and shows an error. Otherwise the dialog closes and
     * the trimmed text becomes verifyComment.
     */
    private void saveVerifyComment(EditTextSFProRegular etMaterialmeasurement, Dialog dialog, View view) {
        if (!TextUtils.isEmpty(etMaterialmeasurement.getText().toString().trim())) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            verifyComment = etMaterialmeasurement.getText().toString().trim();
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_comment), "error", context, 3000);
        }
    }


    // Decodes at half resolution, applies the EXIF rotation, optionally scales down, then opens the crop dialog
    private void calculateSize(BitmapFactory.Options bmOptions, String path, Matrix matrix, Cursor cursor, boolean shouldScale) {
        // RGB_565 uses 2 bytes per pixel and inSampleSize 2 halves each side. A 4000 by 3000 photo
        // therefore decodes as 2000 by 1500, about 6 MB instead of 48 MB at 4 bytes per pixel.
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bmOptions.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        if (bitmap != null) {
            // Rotating by the file's EXIF orientation turns a sideways camera photo upright before
            // cropping. A null decode skips every step, so an unreadable file has no effect.
            matrix.postRotate(ImageUtils.bitmapExifOrientation(path));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (shouldScale) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    /**
     * Full-screen free-form crop dialog over the bitmap. Each rotate tap turns the image 90
     * degrees, and upload hands the crop to applyCroppedImage.
     */
    private void cropImage(Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);

        CropImageView cropImageView = dialog.findViewById(R.id.iv_crop);
        TextView tvUploadCrop = dialog.findViewById(R.id.tv_upload);
        TextView tvRotateCrop = dialog.findViewById(R.id.tv_rotate);

        TextViewSFProRegular tvCropImage = dialog.findViewById(R.id.tv_crop_image);

        cropImageView.setImageBitmap(bitmap);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setCropEnabled(true);
        tvUploadCrop.setOnClickListener(v -> {
            applyCroppedImage(cropImageView, dialog, v);
        });
        tvRotateCrop.setOnClickListener(view -> cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Writes the crop to internal storage as the current milliseconds plus ".png". The name is
     * recorded in mImageFileName only once an edit dialog has been built. Glide's listener closes
     * the progress dialog opened here; without a preview view, or when the save fails, it is
     * closed at once. Both listener methods return false, so Glide still draws the image or the
     * error drawable.
     */
    private void applyCroppedImage(CropImageView cropImageView, Dialog dialog, View view) {
        if (dialogSelectImageFrom != null) {
            if (dialogSelectImageFrom.isShowing()) {
                dialogSelectImageFrom.dismiss();
            }
        }
        progressDialog.show();
        Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
        String fileName = System.currentTimeMillis() + ".png";
        if (ImageUtils.saveToInternalSorage(croppedBitmap, fileName, ".png")) {
            if (aciAddMaterialImageDialog != null) {
                mImageFileName = fileName;
                aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
                aciDeleteMaterialImageDialog.setVisibility(View.VISIBLE);
            }
            if (ivMaterialImageDialog != null) {
                Glide.with(context).load(croppedBitmap)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .listener(new RequestListener<Drawable>() {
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
                        }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivMaterialImageDialog);
            } else {
                progressDialog.dismiss();
            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Null-safe, so it can run from callbacks that arrive before findViews has created the dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /*
     * Builds and shows the dialog for editing one issued material: binds the views,
     * fills in the current values, loads the material image, limits the quantity
     * input and warns when it exceeds the available quantity.
     */
    private void editIssueDetails(int index) {

        // index is a row of both materialDetailsList and the issue's detail list. Each call builds
        // a new dialog and rebinds the dialog fields, so the pick callbacks act on the latest
        // dialog. mImageFileName is cleared so that a crop from an earlier dialog is not reused.
        dialogIssueDetails = new Dialog(context, R.style.DialogTheme);
        dialogIssueDetails.setContentView(R.layout.dialog_update_issue_details);
        mImageFileName = "";

        llMainDialog = dialogIssueDetails.findViewById(R.id.ll_main);

        tvTitleDialog = dialogIssueDetails.findViewById(R.id.tv_title);
        viewDialog = dialogIssueDetails.findViewById(R.id.view);

        llAddMaterialDetailsDialog = dialogIssueDetails.findViewById(R.id.ll_add_material_details);
        tvDateLabelDialog = dialogIssueDetails.findViewById(R.id.tv_date_label);
        tvDateDialog = dialogIssueDetails.findViewById(R.id.tv_date);
        tvMaterialCategoryLabelDialog = dialogIssueDetails.findViewById(R.id.tv_material_category_label);
        tvMaterialCategoryDialog = dialogIssueDetails.findViewById(R.id.tv_material_category);
        tvMaterialNameLabelDialog = dialogIssueDetails.findViewById(R.id.tv_material_name_label);
        tvMaterialNameDialog = dialogIssueDetails.findViewById(R.id.tv_material_name);
        tvQuantityNoteDialog = dialogIssueDetails.findViewById(R.id.tv_quantity_note);
        tvQuantityLabelDialog = dialogIssueDetails.findViewById(R.id.tv_quantity_label);
        edtQuantityDialog = dialogIssueDetails.findViewById(R.id.edt_quantity);
        tvUnitDialog = dialogIssueDetails.findViewById(R.id.tv_unit);
        tvMaterialImageLabelDialog = dialogIssueDetails.findViewById(R.id.tv_material_image_label);
        ivMaterialImageDialog = dialogIssueDetails.findViewById(R.id.iv_material_image);
        aciAddMaterialImageDialog = dialogIssueDetails.findViewById(R.id.aci_add_material_image);
        aciDeleteMaterialImageDialog = dialogIssueDetails.findViewById(R.id.aci_delete_material_image);

        viewBottomDialog = dialogIssueDetails.findViewById(R.id.view_bottom);

        llFooterDialog = dialogIssueDetails.findViewById(R.id.ll_footer);
        tvUpdateDialog = dialogIssueDetails.findViewById(R.id.tv_update);
        tvCancelDialog = dialogIssueDetails.findViewById(R.id.tv_cancel);

        tvUpdateDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        tvCancelDialog.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancelDialog.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // DigitsKeyListener(false, true) accepts unsigned decimals; the override adds limits of 8
        // integer digits and 2 decimals. Typing "5" after "12.34" gives "12.345", which has three
        // decimals and is rejected. A ninth digit typed after "12345678" is rejected as well.
        edtQuantityDialog.setFilters(new InputFilter[] { new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {

            int beforeDecimal = 8;
            int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // The candidate value is the text the edit would produce, with the inserted
                // characters replacing any selection at the cursor.
                final String firstNumber = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

                if (firstNumber.equals(".")) {

                    // A lone "." is replaced with "0.", so an empty field shows "0." and never a
                    // bare point.
                    return "0.";
                }

                if (firstNumber.indexOf(".") == -1) {

                    // Integer

                    // Reject input once the integer part is longer than beforeDecimal digits.
                    if (firstNumber.length() > beforeDecimal) {

                        // Returning "" drops the inserted characters and keeps the previous text.
                        return "";
                    }
                } else {

                    // Float

                    // Get the after decimal string and check it against the afterDecimal length
                    final String afterDecimalString = firstNumber.substring((firstNumber.indexOf(".") + 1));
                    if (afterDecimalString.length() > afterDecimal) {

                        return "";
                    }
                }

                // Other edits go to DigitsKeyListener, which strips any character other than
                // digits and a single decimal point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        } });

        tvDateDialog.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());
        tvMaterialCategoryDialog.setText(materialDetailsList.get(index).getCategoryName());
        tvMaterialNameDialog.setText(materialDetailsList.get(index).getMaterialName());

        // The row's material and unit ids are loaded first, so saving without new picks keeps
        // them. The unit list is then fetched for that material.
        selectedMaterialId = materialDetailsList.get(index).getMaterialId();

        networkCallListUnitMeasurement();

        selectedMeasurementId = materialDetailsList.get(index).getMeasurementId();
        // Quantity is stored as "amount unit", so only the part before the first space goes into
        // the field: "10 kg" shows "10".
        edtQuantityDialog.setText((pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index)).getQuantity().split(" ")[0]);
        tvUnitDialog.setText((pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index)).getUnitMeasurement());

        // A value containing "http" is a server URL. Anything else is a file name under
        // ConstantCodes.INTERNAL_FILE_PATH, as written by applyCroppedImage.
        if (!TextUtils.isEmpty(materialDetailsList.get(index).getMaterialImage())) {

            RequestBuilder<Drawable> requestBuilder;

            if (!materialDetailsList.get(index).getMaterialImage().contains("http")) {

                File newFile = new File(ConstantCodes.INTERNAL_FILE_PATH, materialDetailsList.get(index).getMaterialImage());
                requestBuilder = Glide.with(context).load(Uri.fromFile(newFile));
            } else {

                requestBuilder = Glide.with(context).load(materialDetailsList.get(index).getMaterialImage());
            }

            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder).centerCrop()
                    .circleCrop()
                    .into(ivMaterialImageDialog);

            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteMaterialImageDialog.setVisibility(View.VISIBLE);
        } else {

            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivMaterialImageDialog);

            aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
            aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        }

        aciDeleteMaterialImageDialog.setOnClickListener(view -> removeMaterialImage(index, view));

        ivMaterialImageDialog.setOnClickListener(view -> viewMaterialImage(index, view));

        tvCancelDialog.setOnClickListener(view -> dismissIssueDetailsDialog(view));

        aciAddMaterialImageDialog.setOnClickListener(view -> showImageOptions(view));

        tvUpdateDialog.setOnClickListener(view -> saveMaterialIssueDetail(index, view));

        tvDateDialog.setOnClickListener(view -> onDateClick(view));

        tvMaterialCategoryDialog.setOnClickListener(view -> onMaterialCategoryClick(view));

        tvMaterialNameDialog.setOnClickListener(view -> onMaterialNameClick(view));

        tvUnitDialog.setOnClickListener(view -> onUnitClick(view));

        // A missing available quantity counts as "0". "12.5 kg" parses as 12.5, so the note reads
        // "Note : Available quantity 12.5 kg". Split on spaces, word 4 of the note is "12.5",
        // which the quantity checks read back.
        String strAvailableQuantity = !TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getAvailableQuantity()) ? pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getAvailableQuantity() : "0";

        double dAvailableQuantity = !TextUtils.isEmpty(strAvailableQuantity) ? Double.parseDouble(strAvailableQuantity.contains(" ") ? strAvailableQuantity.split(" ")[0] : strAvailableQuantity) : 0.0;

        String quantityNote = "Note : Available quantity " + dAvailableQuantity + " " + pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(index).getUnitMeasurement();

        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(quantityNote);

        edtQuantityDialog.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The check runs only while the field is enabled. Category and material picks
                // disable it until both a material and a unit are set.
                if (edtQuantityDialog.isEnabled() && edtQuantityDialog.isClickable()) {

                    // The input filter lets through only digits and one point, so entries such as
                    // "0." or "12.34" parse. An amount over the limit hides the keyboard and shows
                    // a warning, but the text is not cleared.
                    double enteredQuantity = !TextUtils.isEmpty(editable.toString()) ? Double.parseDouble(editable.toString()) : 0.0;
                    // The available quantity is the fifth word of the note text.
                    double maxQuantity = !TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim()) ? Double.parseDouble(tvQuantityNoteDialog.getText().toString().trim().split(" ")[4]) : 0.0;

                    if (enteredQuantity > maxQuantity) {

                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
                        Util.showSnackBar(edtQuantityDialog, context.getResources().getString(R.string.text_qty_less_than) + " " + maxQuantity, "error", context, 3000);
                    }
                }
            }
        });

        // Touches outside and the back key do not close it; only the cancel button or a successful
        // update does.
        dialogIssueDetails.setCanceledOnTouchOutside(false);
        dialogIssueDetails.setCancelable(false);

        if (!dialogIssueDetails.isShowing()) {

            dialogIssueDetails.show();
        }
    }

    /**
     * Runs from onViewCreated. With "isToAdd" absent or true, no issue is shown and position stays
     * 0, but the four lookup fetches below still start.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        tvMaterialCategoryLabel = parentView.findViewById(R.id.tv_material_category_label);
        tvMaterialCategory = parentView.findViewById(R.id.tv_material_category);

        tvMaterialNameLabel = parentView.findViewById(R.id.tv_material_name_label);
        tvMaterialName = parentView.findViewById(R.id.tv_material_name);

        tvQtyLabel = parentView.findViewById(R.id.tv_qty_label);
        tvQty = parentView.findViewById(R.id.tv_qty);

        tv_Agency_name = parentView.findViewById(R.id.tv_Agency_name);
        ll_edit_location_Agency = parentView.findViewById(R.id.ll_edit_location_Agency);

        tvPlaceOfUseLabel = parentView.findViewById(R.id.tv_place_of_use_label);
        tvPlaceOfUse = parentView.findViewById(R.id.tv_place_of_use);

        tvMaterialDate = parentView.findViewById(R.id.tv_date);

        aciOption = parentView.findViewById(R.id.aci_option);
        aci_edit_location_Agency = parentView.findViewById(R.id.aci_edit_location_Agency);
        aci_edit_location = parentView.findViewById(R.id.aci_edit_location);

        llLocation_type = parentView.findViewById(R.id.llLocation_type);
        tv_location_title = parentView.findViewById(R.id.tv_location_title);
        tv_location_name = parentView.findViewById(R.id.tv_location_name);
        tv_location_label = parentView.findViewById(R.id.tv_location_label);
        ll_edit_location = parentView.findViewById(R.id.ll_edit_location);

        tvTitle = parentView.findViewById(R.id.tv_title);
        viewBottom = parentView.findViewById(R.id.view_bottom);
        llFooter = parentView.findViewById(R.id.ll_footer);
        llActivity = parentView.findViewById(R.id.llActivity);
        tvActivity = parentView.findViewById(R.id.tv_activity);
        llLocation = parentView.findViewById(R.id.llLocation);
        tvLocation = parentView.findViewById(R.id.tv_location);
        tvVerify = parentView.findViewById(R.id.tv_verify);
        tvDelete = parentView.findViewById(R.id.tv_delete);

        tvIssueCommentLabel = parentView.findViewById(R.id.tv_issue_comment_label);

        tvVerifyCommentLabel = parentView.findViewById(R.id.tv_verify_comment_label);
        edtComment = parentView.findViewById(R.id.edt_comment);
        edtVerifyComment = parentView.findViewById(R.id.edt_verify_comment);
        aciViewImage = parentView.findViewById(R.id.aci_view_image);
        view = parentView.findViewById(R.id.view);
        cvIssueDetails = parentView.findViewById(R.id.cv_issue_details);
        cvIssueDetails.setVisibility(View.GONE);
        rvMaterial = parentView.findViewById(R.id.rvMaterial);
        rvMaterial.setLayoutManager(new LinearLayoutManager(context));
        tvDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvDelete.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        tvVerify.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        mApp = (MyApplication) context.getApplicationContext();
        // Not cancelable, so the back key does not close it; it closes through
        // dismissProgressDialog or the image-loading paths.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        Gson gson = new Gson();
        // Gson builds the whole list from the "materialIssues" JSON; the "position" argument then
        // selects the issue to show.
        String data = getArguments().getString("materialIssues", "");
        pojoMaterialIssues = gson.fromJson(data, PojoMaterialIssueAPI.class);

        if (!getArguments().getBoolean("isToAdd", true)) {
            position = getArguments().getInt("position", 0);
            canEdit = pojoMaterialIssues.getMaterialIssues().get(position).isCanEdit();
            canApprove = pojoMaterialIssues.getMaterialIssues().get(position).isCanApprove();
            canDelete = pojoMaterialIssues.getMaterialIssues().get(position).isCanDelete();

            // The divider and the delete button follow canDelete.
            if (canDelete) {
                view.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
            }
            // With edit or approve rights, the footer, edit icons and verify comment show. The
            // button reads Verify with approve rights and Update otherwise, and onClick later uses
            // that label to choose between approve and update.
            if (canEdit || canApprove) {
                aciOption.setVisibility(View.VISIBLE);
                llFooter.setVisibility(View.VISIBLE);

                ll_edit_location.setVisibility(View.VISIBLE);
                ll_edit_location_Agency.setVisibility(View.VISIBLE);
                tvVerifyCommentLabel.setVisibility(View.VISIBLE);
                edtVerifyComment.setVisibility(View.VISIBLE);
                if (canApprove) {
                    tvVerify.setText(context.getResources().getString(R.string.text_verify));
                } else {
                    tvVerify.setText(context.getResources().getString(R.string.text_update));
                    edtVerifyComment.setVisibility(View.GONE);
                }
            } else {
                // Without edit or approve rights, the edit option and the verify button hide. The
                // footer and the location and agency edit rows show only if the delete button is
                // visible.
                aciOption.setVisibility(View.GONE);
                tvVerify.setVisibility(View.GONE);
                if (tvDelete.getVisibility() == View.GONE) {
                    llFooter.setVisibility(View.GONE);

                    ll_edit_location.setVisibility(View.GONE);
                    ll_edit_location_Agency.setVisibility(View.GONE);
                } else {
                    llFooter.setVisibility(View.VISIBLE);

                    ll_edit_location.setVisibility(View.VISIBLE);
                    ll_edit_location_Agency.setVisibility(View.VISIBLE);
                }
                tvVerifyCommentLabel.setVisibility(View.GONE);
                edtVerifyComment.setVisibility(View.GONE);
            }
            // setData runs after this block and sets the verify comment's visibility again from
            // login_as, so its rule is the one that holds.
            setData();
        }

        // Each fetch opens the shared progress dialog. Their responses fill the picker data in
        // whatever order they arrive.
        networkCallListCategoryIssue();

        networkCallGetDCRSubLocationDetails();

        networkCallGetCompanyProjectList();

        networkCallGetAgencyDetails();

        setLTRLayout();
    }

    /**
     * Closes the confirmation before the delete request opens the progress dialog.
     */
    private void dismissDialogAndDeleteMaterialIssue(Dialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteMaterialIssue();
    }

    /**
     * Broadcasts the full edited list as JSON under the action "reArrangeMaterialIssueData", then
     * pops this screen.
     */
    private void goBack() {
        String data = new Gson().toJson(pojoMaterialIssues);

        Intent intent = new Intent("reArrangeMaterialIssueData");
        intent.putExtra("materialIssues", data);
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);

        if (getActivity() != null && !getActivity().isFinishing()) {
            // The pop runs 500 ms later. The activity is checked again because it may finish
            // during the wait, and it must be an ActivityDashboard for the cast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((ActivityDashboard) getActivity()).popBackStack(false);
                    }
                }
            }, 500);
        }
    }

    /**
     * Level one stays visible; callers show any other rows they need afterwards.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * position here is a row index and hides the field. Clearing the image on the shared detail
     * object also clears it in the issue. The row's delete flag "1" goes out with the next update.
     * Glide fails to load "", so the placeholder error drawable shows.
     */
    private void removeMaterialImage(int position, View view) {
        deleteMaterialImage = "1";
        mImageFileName = "";
        materialDetailsList.get(position).setDeleteMaterialImage("1");
        materialDetailsList.get(position).setMaterialImage("");
        aciDeleteMaterialImageDialog.setVisibility(View.GONE);
        aciAddMaterialImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivMaterialImageDialog);
    }

    /**
     * Only a non-empty image opens a preview; openImageDialog tells URLs from local file names.
     */
    private void viewMaterialImage(int position, View view) {
        if (!TextUtils.isEmpty(materialDetailsList.get(position).getMaterialImage())) {
            openImageDialog(materialDetailsList.get(position).getMaterialImage(), null);
        }

    }

    /**
     * Replays the saved path one level per call. With three saved entries, index 0 sets the tag
     * "L_ONE" and fetches entry 0's children, which fill level two. Index 1 fills level three and
     * index 2 fills level four. Index 3 is past the end, so the replay stops. locationId ends as
     * the last entry's id.
     */
    private void locationArraySet() {
        if (pojoMaterialIssues.getMaterialIssues().get(position).getLocation() == null || pojoMaterialIssues.getMaterialIssues().get(position).getLocation().isEmpty()) {
            return;
        }
        List<PojoDCRList.LocationDetails> l_array = pojoMaterialIssues.getMaterialIssues().get(position).getLocation();
        if (l_array != null && !l_array.isEmpty()) {
            // location_cu_index is not reset here, so a later call continues from where the last
            // replay ended.
            if (location_cu_index < l_array.size()) {
                // Index 5 maps to "L_SIX". setChildLocationArrayData fills nothing for that tag,
                // but the index still advances.
                if (location_cu_index == 0) {

                    sSelectedLocationTAG = "L_ONE";
                } else if (location_cu_index == 1) {
                    sSelectedLocationTAG = "L_TWO";

                } else if (location_cu_index == 2) {
                    sSelectedLocationTAG = "L_THREE";
                } else if (location_cu_index == 3) {
                    sSelectedLocationTAG = "L_FOUR";
                } else if (location_cu_index == 4) {
                    sSelectedLocationTAG = "L_FIVE";
                } else if (location_cu_index == 5) {
                    sSelectedLocationTAG = "L_SIX";
                }
                locationId = l_array.get(location_cu_index).getLocationDetailsId();
                // fetch the children of the location at the current index
                networkCallGetArrayLocationDetails();
            } else {
                MyLog.d("ARRAY SIZE 12@@:-" + l_array.size() + "--" + locationList2.size());
                MyLog.d("ALL ARRAY IS SET COMPLETE");
            }
        }
    }

    /**
     * Reads the capture's file path from the DATA column of the MediaStore row that openCamera
     * inserted. It does nothing when mFileUri is null and shows an error when the row or the path
     * is missing.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media._ID
        };
        BitmapFactory.Options options_bs = new BitmapFactory.Options();
        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                if (filePath != null && filePath.length() > 0) {
                    // Scaling to ConstantCodes.IMAGE_MAXIMUM_SIZE is requested only when
                    // calculateFileSize returns false.
                    boolean isSmallFile = ImageUtils.calculateFileSize(filePath);
                    calculateSize(options_bs, filePath, matrix, cursor, !isSmallFile);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
            if (cursor != null) {
                // The cursor is closed after use on every path that opened one.
                cursor.close();
            }
        }
    }

    /**
     * The camera opens only when both camera and storage are granted. Otherwise, on API 23 and up,
     * one request goes out naming exactly the missing permissions, each set with its own code, and
     * this call does not start a capture.
     */
    private void manipulateCameraClick() {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * The picked image is decoded at full size with no EXIF rotation or scaling, unlike the camera
     * path. Any failure shows the unable-to-choose message.
     */
    private void manipulateGalleryImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmap);

        } catch (Exception ex) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", ex.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    private void manipulatePhotoGalleryClick() {
        // Below API 23 permissions are granted at install time, so the request branch only acts
        // on 23 and above.
        if (ContextCompat.checkSelfPermission(context, galleryPermission[0]) != PackageManager.PERMISSION_GRANTED) {
            // 31 is the request code for the gallery permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
        } else {
            openGallery();
        }
    }

    private void dismissIssueDetailsDialog(View view) {
        if (dialogIssueDetails.isShowing()) {
            dialogIssueDetails.dismiss();
        }
    }

    /**
     * Sends the issue as a multipart approve. Company, user and project ids come from preferences
     * with "0" defaults. The issue id, date and consumption fields come from the issue entry, the
     * comments from the two edit texts, the location from locationId and the agency from
     * agency_id. The top-level material_id is detail 0's.
     */
    private void networkCallApproveMaterialIssue() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            // Top-level fields use MultipartBody.FORM as their media type and the per-row fields
            // use text/plain; both carry plain strings.
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody material_issue_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getId());
            RequestBody issue_date = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());

            comment = edtComment.getText().toString().trim();
            verifyComment = edtVerifyComment.getText().toString().trim();

            RequestBody remark = RequestBody.create(MultipartBody.FORM, verifyComment);
            RequestBody remark_issuer = RequestBody.create(MultipartBody.FORM, comment);
            RequestBody issue_agency_id = RequestBody.create(MultipartBody.FORM, agency_id);
            RequestBody material_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialId());
            // The gate pass number is "0" in every approve request.
            RequestBody gatepass_number = RequestBody.create(MultipartBody.FORM, "0");

            RequestBody pojoConsumptionPlace = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace());
            RequestBody pojoConsumptionProject = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId());
            RequestBody selectedLocation = RequestBody.create(MultipartBody.FORM, locationId);

            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapMaterialImage = new ArrayList<>();
            LinkedHashMap<String, RequestBody> hashMapMaterial = new LinkedHashMap<>();

            // For each row, issue_quantity takes the text before the first space. "10 kg" sends
            // "10", " kg" sends "0", "10" sends "10" and null sends "0". Null activity or unit ids
            // send "0".
            if (materialDetailsList != null && materialDetailsList.size() > 0) {
                for (int i = 0; i < materialDetailsList.size(); i++) {
                    RequestBody material_id_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                    RequestBody quantity_multiple;
                    if ((materialDetailsList.get(i).getQuantity() != null && materialDetailsList.get(i).getQuantity().contains(" "))) {
                        if (!TextUtils.isEmpty(materialDetailsList.get(i).getQuantity().split(" ")[0])) {
                            quantity_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity().split(" ")[0]);
                        } else {
                            quantity_multiple = RequestBody.create(MediaType.parse("text/plain"), "0");
                        }
                    } else if (materialDetailsList.get(i).getQuantity() == null) {
                        quantity_multiple = RequestBody.create(MediaType.parse("text/plain"), "0");
                    } else {
                        quantity_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                    }
                    RequestBody activity_multiple;
                    if (materialDetailsList.get(i).getActivityId() != null) {
                        activity_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getActivityId());
                    } else {
                        activity_multiple = RequestBody.create(MediaType.parse("text/plain"), "0");
                    }
                    RequestBody measurement_multiple;
                    if (materialDetailsList.get(i).getMeasurementId() != null) {
                        measurement_multiple = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                    } else {
                        measurement_multiple = RequestBody.create(MediaType.parse("text/plain"), "0");
                    }

                    hashMapMaterial.put("materialDetails[" + i + "][issue_quantity]", quantity_multiple);
                    hashMapMaterial.put("materialDetails[" + i + "][material_id]", material_id_multiple);
                    hashMapMaterial.put("materialDetails[" + i + "][activity_id]", activity_multiple);
                    hashMapMaterial.put("materialDetails[" + i + "][measurement_id]", measurement_multiple);

                    // isExistingMaterial is "true" unless the row is marked as new.
                    RequestBody isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!materialDetailsList.get(i).isNewMaterial()));
                    hashMapIsExistingMaterial.put("materialDetails[" + (hashMapIsExistingMaterial.size()) + "][isExistingMaterial]", isExistingMaterial);

                    MultipartBody.Part multiPartBody = null;

                    // Local images are uploaded; images already on the server are sent as a null part
                    if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage())) {
                        if (!pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage().contains("http")) {
                            File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage());
                            // The image index is i, the index of the material.
                            multiPartBody = MultipartBody.Part.createFormData("materialDetails[" + i + "][material_image]", pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage(),
                                    RequestBody.create(MediaType.parse("image/*"), imageFile));
                            hashMapMaterialImage.add(multiPartBody);
                        } else {
                            multiPartBody = null;
                            hashMapMaterialImage.add(multiPartBody);
                        }
                    }

                }
            }


            // Approve and update both report to mCallbackApproveDeleteMaterialIssue.
            mApp.getRetroFitInterface().approveMaterialIssueMultiple(company_id, user_id, material_issue_id,
                    issue_date, project_id, material_id, gatepass_number,
                    remark_issuer, pojoConsumptionPlace, pojoConsumptionProject,
                    remark, selectedLocation, hashMapMaterialImage, hashMapMaterial,
                    hashMapIsExistingMaterial, issue_agency_id).enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Deletes by the shown issue's id only; the callback pops the screen on success.
     */
    private void networkCallDeleteMaterialIssue() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();


            mApp.getRetroFitInterface().deleteMaterialIssue(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), pojoMaterialIssues.getMaterialIssues().get(position).getId()).enqueue(mCallbackDeleteMaterialIssue);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Agencies are requested by company and user only.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().GetIssueMaterialAgency(company_id, user_id).
                    enqueue(mCallbackGetDCRAgencyDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The parent id is the stored "location_id" preference when one exists, and locationId
     * otherwise. No progress dialog opens here. isArrayLocationCall marks the request so that a
     * retry replays the saved path.
     */
    private void networkCallGetArrayLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("location_id", locationId);

            isArrayLocationCall = true;
            mApp.getRetroFitInterface().getDCRChildLocationDetails(company_id, user_id, project_id).
                    enqueue(mCallbackGetArrayLocationDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Uses the same parent-id rule as the replay fetch. Clearing isArrayLocationCall makes a retry
     * repeat the user's pick instead.
     */
    private void networkCallGetDCRChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("location_id", locationId);

            isArrayLocationCall = false;
            mApp.getRetroFitInterface().getDCRChildLocationDetails(company_id, user_id, project_id).
                    enqueue(mCallbackGetDCRChildLocationDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Level-one locations are requested for the project in the "project_id" preference.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().getDCRSubLocationDetails(company_id, user_id, project_id).
                    enqueue(mCallbackGetDCRSubLocationDetails);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Projects for the outside-site picker, keyed by company, user and the current project.
     */
    private void networkCallGetCompanyProjectList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().getCompanyProjectList(company_id, user_id, project_id).
                    enqueue(mnetworkCallGetCompanyProjectList);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Category tree, with its materials, for the current project.
     */
    private void networkCallListCategoryIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");

            mApp.getRetroFitInterface().listCategoryIssue(company_id, user_id, project_id
            ).enqueue(mCallbackListCategoryIssue);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The unit list depends on selectedMaterialId, so callers set it first. A category pick
     * empties it without fetching.
     */
    private void networkCallListUnitMeasurement() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");

            mApp.getRetroFitInterface().networkCallListUnitMeasurement(company_id, user_id, selectedMaterialId
            ).enqueue(mCallbackListUnitMeasurement);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }



    /**
     * Builds the same per-row quantity, material, activity and unit fields as the approve call. It
     * adds a delete_material_image flag per row and sends fixed "0" values for the
     * consumption-other and label-location fields.
     */
    private void networkCallUpdateMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody issueId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getId());
            RequestBody issueDate = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());
            RequestBody reqLocationId = RequestBody.create(MultipartBody.FORM, locationId);
            comment = edtComment.getText().toString().trim();
            verifyComment = edtVerifyComment.getText().toString().trim();
            RequestBody reqVerifyComment = RequestBody.create(MultipartBody.FORM, verifyComment);
            RequestBody reqComment = RequestBody.create(MultipartBody.FORM, comment);
            // The consumption place and project come from the issue entry, as loaded or as last
            // written by the location submit.
            RequestBody consumptionOtherId = RequestBody.create(MultipartBody.FORM, "0");
            RequestBody labelLocation = RequestBody.create(MultipartBody.FORM, "0");
            RequestBody consumptionPlaceId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace());
            RequestBody consumptionProjectId = RequestBody.create(MultipartBody.FORM,pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId());


            RequestBody reqDeleteMaterialImage = RequestBody.create(MultipartBody.FORM, deleteMaterialImage);
            RequestBody reqAgencyId = RequestBody.create(MultipartBody.FORM, agency_id);

            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapDeleteMaterialImage = new LinkedHashMap<>();
            hashMapMaterialImage = new ArrayList<>();

            LinkedHashMap<String, RequestBody> hashMapMaterialIssue = new LinkedHashMap<>();

            if(materialDetailsList != null && materialDetailsList.size() > 0){
                for (int i = 0; i <materialDetailsList.size(); i++) {

                    RequestBody material_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                    // Only the number before the first space is sent as the quantity
                    RequestBody issue_quantity;
                    if(materialDetailsList.get(i).getQuantity() == null){
                        issue_quantity = RequestBody.create(MediaType.parse("text/plain"), "0");
                    }else{
                        if(materialDetailsList.get(i).getQuantity().contains(" ")){
                            if(!TextUtils.isEmpty(materialDetailsList.get(i).getQuantity().split(" ")[0])){
                                issue_quantity = RequestBody.create(MediaType.parse("text/plain"),
                                        materialDetailsList.get(i).getQuantity().split(" ")[0]);
                            }else{
                                issue_quantity = RequestBody.create(MediaType.parse("text/plain"),
                                        "0");
                            }
                        }else{
                            issue_quantity = RequestBody.create(MediaType.parse("text/plain"),
                                    materialDetailsList.get(i).getQuantity());
                        }
                    }


                    RequestBody activity_id;
                    if(materialDetailsList.get(i).getActivityId() != null){
                        activity_id = RequestBody.create(MediaType.parse("text/plain"),
                                materialDetailsList.get(i).getActivityId());
                    }else{
                        activity_id = RequestBody.create(MediaType.parse("text/plain"),
                                "0");
                    }


                    RequestBody measurement_id ;
                    if(materialDetailsList.get(i).getMeasurementId() != null){
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"),
                                materialDetailsList.get(i).getMeasurementId());
                    }else{
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"),
                                "0");
                    }

                    hashMapMaterialIssue.put("materialDetails[" + i + "][issue_quantity]", issue_quantity);
                    hashMapMaterialIssue.put("materialDetails[" + i + "][material_id]", material_id);
                    hashMapMaterialIssue.put("materialDetails[" + i + "][activity_id]", activity_id);
                    hashMapMaterialIssue.put("materialDetails[" + i + "][measurement_id]", measurement_id);
                    RequestBody reqIsExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!materialDetailsList.get(i).isNewMaterial()));


                    // The row flag is "1" after removeMaterialImage and "0" when it was never set;
                    // String.valueOf leaves the string unchanged.
                    RequestBody reqDltMaterialImage = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!TextUtils.isEmpty(materialDetailsList.get(i).getDeleteMaterialImage()) ? materialDetailsList.get(i).getDeleteMaterialImage() : "0"));
                    hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "][isExistingMaterial]", reqIsExistingMaterial);
                    hashMapDeleteMaterialImage.put("materialDetails[" + hashMapDeleteMaterialImage.size() + "][delete_material_image]", reqDltMaterialImage);

                    // Each row with an image adds one list element: a file part for a local name
                    // and null for a URL.
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getMaterialImage())) {
                        MultipartBody.Part body = null;
                        if(!materialDetailsList.get(i).getMaterialImage().contains("http")){
                            File file3 = new File(ConstantCodes.INTERNAL_FILE_PATH, materialDetailsList.get(i).getMaterialImage());
                            // The index is the row index. With images on rows 0 and 2 only, the
                            // keys are materialDetails[0][material_image] and
                            // materialDetails[2][material_image].
                            body = MultipartBody.Part.createFormData("materialDetails[" + i + "][material_image]", materialDetailsList.get(i).getMaterialImage(), RequestBody.create(MediaType.parse("image/*"), file3));
                        }

                        hashMapMaterialImage.add(body);
                    }
                }
            }

            mApp.getRetroFitInterface().updateMaterialIssueMultiple(companyId, userId, issueId, issueDate, projectId,
                    consumptionOtherId, labelLocation, reqComment,
                    consumptionPlaceId, consumptionProjectId, reqVerifyComment,
                    reqLocationId, hashMapIsExistingMaterial, hashMapDeleteMaterialImage, hashMapMaterialImage,
                    hashMapMaterialIssue, reqAgencyId).enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a new chooser on each call. Camera and gallery lead through permission checks to the
     * crop dialog, whose upload button closes this chooser.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextViewSFProRegular tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);

        AppCompatImageView iv_camera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView iv_gallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);




        iv_camera.setOnClickListener(v -> {
            onCameraClicked(v);
        });
        iv_gallery.setOnClickListener(v -> {
            onPhotoGalleryClicked(v);
        });

        tvClose.setOnClickListener(v -> {
            dismissImageDialog(v);
        });

        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    /**
     * Inserts an empty MediaStore image row and passes its URI as EXTRA_OUTPUT. The camera writes
     * the full photo there, and the result is read back through mFileUri, not from the returned
     * intent. Only Resources.NotFoundException is caught.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(captureIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);

    }

    /**
     * Builds a new single-choice list dialog, with search hidden, for a location level tag, for
     * "L_Seven" (projects) or for "L_Agency" (agencies). An empty list still opens the dialog with
     * the no-records text. Location picks come back to onItemClickListener, projects to
     * selectProject and agencies to selectAgency.
     */
    private void openGeneralDialog(String listKey) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch  = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        switch (listKey) {
            case "L_ONE": {
                if (locationList != null && locationList.size() > 0) {
                    tvTitle.setText("Select " + locationObject.getLabelName());
                    // listKey is passed to the adapter, and onItemClickListener tells the six
                    // levels apart by the tag string it receives.
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rvList, tvNoRecords, listKey, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);

                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            }
            case "L_TWO": {
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rvList, tvNoRecords, listKey, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);

                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            }
            case "L_THREE": {
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rvList, tvNoRecords, listKey, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);

                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            }
            case "L_FOUR": {
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rvList, tvNoRecords, listKey, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);

                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            }
            case "L_FIVE": {
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rvList, tvNoRecords, listKey, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);

                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            }
            case "L_SIX": {
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rvList, tvNoRecords, listKey, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);

                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            }
            case "L_Seven": {
                if (projectArrayList != null && projectArrayList.size() > 0) {
                    tvTitle.setText(getString(R.string.select_project));
                    adapterProjectList = new AdapterProjectList(context, projectArrayList, rvList, tvNoRecords, true);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterProjectList);
                    adapterProjectList.onProjectClickListner((projects, index, adapter) -> selectProject(projects, index, adapter));
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);

                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            }
            case "L_Agency": {
                if (agencyDetailArrayList != null && agencyDetailArrayList.size() > 0) {
                    tvTitle.setText(getString(R.string.text_select_agency));
                    adapterMaterialIssueAgencyList = new AdapterMaterialIssueAgencyList(context, agencyDetailArrayList, rvList, tvNoRecords, true);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterMaterialIssueAgencyList);
                    adapterMaterialIssueAgencyList.onAgencyClickListner((agencies, index, adapter) -> selectAgency(agencies, index, adapter));
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);

                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            }
            // Any other key shows an empty dialog with no title set.
            default: {
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
                break;
            }
        }
    }

    /**
     * Opens the category, material or unit list chosen by type. The search icon replaces the title
     * with a field whose text filters the adapter of the current type. A touch on the field's
     * right-hand drawable clears it and brings the title back.
     */
    private void openList(String type) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                // A touch on the right-hand drawable clears and closes the search
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    // Compares the touch x position with the field width minus the drawable width,
                    // so only touches over the drawable clear the search.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
                    }
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only the adapter that openList built for the same type; the adapter is
                // skipped while it is still null.
                switch (type) {
                    case "materialCategory":
                        if (adapterAddMaterialIssueListMaterialCategory != null)
                            adapterAddMaterialIssueListMaterialCategory.getFilter().filter(s.toString());
                        break;
                    case "materialName":
                        if (adapterAddMaterialIssueListMaterialName != null)
                            adapterAddMaterialIssueListMaterialName.getFilter().filter(s.toString());
                        break;
                    case "unitMeasurement":
                        if (adapterAddMaterialIndentListMaterialCategory != null)
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "materialCategory":
                    tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                    if (pojoListCategoryIssue != null) {
                        if (pojoListCategoryIssue.getCategories() != null) {
                            // The category list shows only when a category's id equals detail 0's
                            // category id and that category's material list is not null. The
                            // adapter then lists all categories. With no such match the dialog is
                            // not shown.
                            for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
                                if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getCategoryId())) {
                                    if (pojoListCategoryIssue.getCategories().get(i).getMaterials() != null) {
                                        adapterAddMaterialIssueListMaterialCategory = new AdapterAddMaterialIssueListMaterialCategory(context, pojoListCategoryIssue.getCategories(), rvList, tvNoRecords);
                                        adapterAddMaterialIssueListMaterialCategory.onMaterialCategoryClickListner(FragmentMaterialVerifyIssueNew.this);
                                        if (pojoListCategoryIssue.getCategories().get(i).getMaterials().size() > 0) {
                                            rvList.setVisibility(View.VISIBLE);
                                            tvNoRecords.setVisibility(View.GONE);
                                            rvList.setAdapter(adapterAddMaterialIssueListMaterialCategory);
                                        } else {
                                            rvList.setVisibility(View.GONE);
                                            tvNoRecords.setVisibility(View.VISIBLE);
                                        }
                                        dialogOpenList.show();
                                    }
                                }
                            }
                        }
                    }

                    break;

                case "materialName":
                    if (!TextUtils.isEmpty(tvMaterialCategoryDialog.getText().toString().trim())) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                        if (pojoListCategoryIssue != null) {
                            if (pojoListCategoryIssue.getCategories() != null) {
                                for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
                                    // Materials come from the category whose id equals detail 0's
                                    // category id, not from the category text now in the dialog. A
                                    // blank category text shows an error instead.
                                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getCategoryId())) {
                                        if (pojoListCategoryIssue.getCategories().get(i).getMaterials() != null) {
                                            adapterAddMaterialIssueListMaterialName = new AdapterAddMaterialIssueListMaterialName(context, pojoListCategoryIssue.getCategories().get(i).getMaterials(), rvList, tvNoRecords);
                                            adapterAddMaterialIssueListMaterialName.onMaterialNameClickListner(FragmentMaterialVerifyIssueNew.this);
                                            if (pojoListCategoryIssue.getCategories().get(i).getMaterials().size() > 0) {
                                                rvList.setVisibility(View.VISIBLE);
                                                tvNoRecords.setVisibility(View.GONE);
                                                rvList.setAdapter(adapterAddMaterialIssueListMaterialName);
                                            } else {
                                                rvList.setVisibility(View.GONE);
                                                tvNoRecords.setVisibility(View.VISIBLE);
                                            }
                                            dialogOpenList.show();
                                        }
                                    }
                                }
                            }
                        }
                    } else
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category_first), "error", context, 3000);
                    break;

                case "unitMeasurement":
                    // The unit dialog opens even when no unit list has arrived yet; it then has no
                    // title or adapter set.
                    if (pojoListMaterialIndentUnitMeasurement != null) {
                        if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
                            tvTitle.setText("Select Unit Measurement");
                            adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements(), null, null, null, null, rvList, tvNoRecords, type);
                            adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(FragmentMaterialVerifyIssueNew.this);
                            if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                                rvList.setVisibility(View.VISIBLE);
                                tvNoRecords.setVisibility(View.GONE);
                                rvList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                            } else {
                                rvList.setVisibility(View.GONE);
                                tvNoRecords.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    dialogOpenList.show();
                    break;
            }
        }
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    private void showImageOptions(View v) {

        newImageOption();
    }

    /**
     * When validation passes, the values read by validateDialogDetails go into the issue's detail
     * (the same object as the row) and the date into the whole issue; then the row list refreshes.
     * tvQty shows the amount and the unit, for example "10 kg".
     */
    private void saveMaterialIssueDetail(int detailPosition, View v) {
        if (validateDialogDetails()) {
            // tvMaterialDate takes the dialog's date, so editing any row changes the date shown
            // for the whole issue.
            tvMaterialDate.setText(date);
            tvMaterialNameDialog.setText(materialName);
            tvQty.setText(quantity + " " + unit);

            // A crop made in this dialog takes precedence. Otherwise the row keeps its current
            // image, which is "" after a removal.
            String imageName = !TextUtils.isEmpty(mImageFileName) ? mImageFileName : materialDetailsList.get(detailPosition).getMaterialImage();
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setMaterialImage(imageName);
            pojoMaterialIssues.getMaterialIssues().get(position).setIssueDate(date);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setMaterialId(selectedMaterialId);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setMeasurementId(selectedMeasurementId);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setMaterialName(materialName);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setQuantity(quantity);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setUnitMeasurement(unit);

            materialDetailsList.get(detailPosition).setMaterialImage(imageName);
            materialDetailsList.get(detailPosition).setMaterialId(selectedMaterialId);
            materialDetailsList.get(detailPosition).setMeasurementId(selectedMeasurementId);
            materialDetailsList.get(detailPosition).setMaterialName(materialName);
            materialDetailsList.get(detailPosition).setUnitMeasurement(unit);
            adapterMaterialIndent.notifyDataSetChanged();

            // The view-image icon follows whether the saved row now has an image.
            aciViewImage.setVisibility(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).getMaterialImage()) ? View.VISIBLE : View.GONE);
            if (dialogIssueDetails.isShowing()) {
                dialogIssueDetails.dismiss();
            }
        } else {
            String message = context.getResources().getString(R.string.text_please_fill_all_details);

            // A quantity failure reads the limit back from word 4 of the note: "Note : Available
            // quantity 10.0 kg" gives 10.0, and the warning shows at the update button. An empty
            // note leaves the limit at 0.
            double boundary = 0;
            if (errorType.equalsIgnoreCase("quantity")) {
                // The allowed quantity is the fifth word of the quantity note
                if (!TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim())) {
                    String quantityNote = tvQuantityNoteDialog.getText().toString().trim();
                    String[] split = quantityNote.split(" ");
                    boundary = Double.parseDouble(split[4]);
                }

                Util.getInstance();
                Util.hideKeyboard(rlMain);

                message = context.getResources().getString(R.string.text_qty_less_than) + " " + boundary;
                Util.showSnackBar(tvUpdateDialog, message, "error", context, 3000);
            } else
                Util.showSnackBar(rlMain, message, "error", context, 3000);

        }
    }

    /**
     * Passes the call code to MyApplication's retry handling and registers this fragment, so
     * onRetryClickListner receives the same code when the user retries.
     */
    private void retryNetworkCall(String screen) {
        mApp.retryNetworkCall(screen, context);
        mApp.onRetryClickListner(this);
    }


    /**
     * Builds a new location dialog on each call and binds its rows to the fields, so the
     * child-location handlers update the dialog built last.
     */
    private void selectLocation() {
        final Dialog dialogSelectLocation = new Dialog(context, R.style.DialogTheme);
        dialogSelectLocation.setContentView(R.layout.dialog_select_location_issue);

        RadioGroup rdogroup = dialogSelectLocation.findViewById(R.id.rdogroup);
        RadioButton rdowithinsite = dialogSelectLocation.findViewById(R.id.rdowithinsite);
        RadioButton rdooutsite = dialogSelectLocation.findViewById(R.id.rdooutsite);

        lllocationwithinsite = dialogSelectLocation.findViewById(R.id.lllocationwithinsite);
        llLocationOne = dialogSelectLocation.findViewById(R.id.llLocationOne);
        tvLocationOneLabel = dialogSelectLocation.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = dialogSelectLocation.findViewById(R.id.tvLocationOne);

        llLocationOutside = dialogSelectLocation.findViewById(R.id.llLocationOutside);
        tvLocationOutside = dialogSelectLocation.findViewById(R.id.tvLocationOutside);

        llLocationTwo = dialogSelectLocation.findViewById(R.id.llLocationTwo);
        tvLocationTwoLabel = dialogSelectLocation.findViewById(R.id.tvLocationTwoLabel);
        tvLocationTwo = dialogSelectLocation.findViewById(R.id.tvLocationTwo);

        llLocationThree = dialogSelectLocation.findViewById(R.id.llLocationThree);
        tvLocationThreeLabel = dialogSelectLocation.findViewById(R.id.tvLocationThreeLabel);
        tvLocationThree = dialogSelectLocation.findViewById(R.id.tvLocationThree);

        llLocationFour = dialogSelectLocation.findViewById(R.id.llLocationFour);
        tvLocationFourLabel = dialogSelectLocation.findViewById(R.id.tvLocationFourLabel);
        tvLocationFour = dialogSelectLocation.findViewById(R.id.tvLocationFour);

        llLocationFive = dialogSelectLocation.findViewById(R.id.llLocationFive);
        tvLocationFiveLabel = dialogSelectLocation.findViewById(R.id.tvLocationFiveLabel);
        tvLocationFive = dialogSelectLocation.findViewById(R.id.tvLocationFive);


        llLocationSix = dialogSelectLocation.findViewById(R.id.llLocationSix);
        tvLocationSixLabel = dialogSelectLocation.findViewById(R.id.tvLocationSixLabel);
        tvLocationSix = dialogSelectLocation.findViewById(R.id.tvLocationSix);

        TextViewSFProRegular tvSubmit = dialogSelectLocation.findViewById(R.id.tvSubmit);
        TextViewSFProRegular tvreset = dialogSelectLocation.findViewById(R.id.tv_reset);


        rdogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(checkedId);
                if (checkedRadioButton != null) {
                    // Compares the checked button's visible text with the within_site string, so
                    // the two must stay identical.
                    if (checkedRadioButton.getText().toString().equalsIgnoreCase(getString(R.string.within_site))) {
                        consumptionPlace = "Insite";
                        lllocationwithinsite.setVisibility(View.VISIBLE);
                        llLocationOutside.setVisibility(View.GONE);
                    } else {
                        consumptionPlace = "outsite";
                        lllocationwithinsite.setVisibility(View.GONE);
                        llLocationOutside.setVisibility(View.VISIBLE);
                    }
                } else {
                    MyLog.d("CHECK NULL FOUND");
                }
            }
        });


        if (!TextUtils.isEmpty(consumptionPlace)) {
            // Only "outsite", ignoring case, restores the outside option. Any other non-empty
            // value restores within site.
            if (consumptionPlace.equalsIgnoreCase("outsite")) {
                lllocationwithinsite.setVisibility(View.GONE);
                llLocationOutside.setVisibility(View.VISIBLE);
                rdooutsite.setChecked(true);
                rdowithinsite.setChecked(false);
            } else {
                lllocationwithinsite.setVisibility(View.VISIBLE);
                llLocationOutside.setVisibility(View.GONE);
                rdooutsite.setChecked(false);
                rdowithinsite.setChecked(true);
            }
        } else {
            // With no consumption place, the within-site rows show but neither radio is checked
            // and consumptionPlace stays empty. validateLocation then treats a submit as outside
            // and asks for a project.
            lllocationwithinsite.setVisibility(View.VISIBLE);
            llLocationOutside.setVisibility(View.GONE);
        }


        // Levels two to six start hidden; only the restore loop below and later picks show them
        // again.
        hideLocations();


        // Restore every chosen location level and open the next one for selection
        if (iSelectedLocation != 100) {
            // With iSelectedLocation at 2, case 1 fills level one and opens level two. Case 2 then
            // fills level two and opens level three with "Select Location", so the row below the
            // deepest pick is ready.
            for (int i = 1; i <= iSelectedLocation; i++) {
                switch (i) {
                    case 1:
                        tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                        tvLocationOne.setText(sLocationOne);

                        llLocationTwo.setVisibility(View.VISIBLE);
                        tvLocationTwo.setText("Select Location");
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        break;


                    case 2:
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        tvLocationTwo.setText(sLocationTwo);

                        llLocationThree.setVisibility(View.VISIBLE);
                        tvLocationThree.setText("Select Location");
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        break;


                    case 3:
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        tvLocationThree.setText(sLocationThree);

                        llLocationFour.setVisibility(View.VISIBLE);
                        tvLocationFour.setText("Select Location");
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        break;

                    case 4:
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        tvLocationFour.setText(sLocationFour);

                        llLocationFive.setVisibility(View.VISIBLE);
                        tvLocationFive.setText("Select Location");
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        break;

                    case 5:
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        tvLocationFive.setText(sLocationFive);

                        llLocationSix.setVisibility(View.VISIBLE);
                        tvLocationSix.setText("Select Location");
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        break;


                    case 6:
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        tvLocationSix.setText(sLocationSix);
                        llLocationSix.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }


        // Tapping the outside field opens the project list.
        tvLocationOutside.setOnClickListener(v -> onProjectDialogClicked(v));


        // Level one's label is set on every open, even when no level has been picked.
        tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
        tvLocationOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copy is only logged; the dialog reads the level lists directly.
                List<PojoDCRLocationDetails.LocationDetails> arrTemp = new ArrayList<>();

                arrTemp.addAll(locationList);
                MyLog.d("ARRAY SIZE 1@:-" + arrTemp.size());
                openGeneralDialog("L_ONE");
            }
        });

        tvLocationTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<PojoDCRLocationDetails.LocationDetails> arrTemp2 = new ArrayList<>();

                arrTemp2.addAll(locationList2);
                MyLog.d("ARRAY SIZE 2@:-" + arrTemp2.size());
                openGeneralDialog("L_TWO");

            }
        });


        tvLocationThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog("L_THREE");

            }
        });

        tvLocationFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGeneralDialog("L_FOUR");
            }
        });


        tvLocationFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGeneralDialog("L_FIVE");
            }
        });


        tvLocationSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGeneralDialog("L_SIX");
            }
        });


        // Resets the deepest level and sets locationId to "0", but keeps the level names and
        // lists. It closes the dialog without touching the issue entry.
        tvreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelectedLocation = 100;
                locationId = "0";
                if (adapterDCRLocationDialog != null) {
                    adapterDCRLocationDialog.notifyDataSetChanged();
                }

                if (dialogSelectLocation != null && dialogSelectLocation.isShowing()) {
                    dialogSelectLocation.dismiss();
                }
            }
        });


        // For Insite, it clears the project fields, writes the place and the empty project into
        // the issue and rebuilds the path from the chosen names. For outside, it writes the place
        // and project into the issue, shows "outside" with the project name and empties
        // locationId, which the next request sends.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateLocation()) {
                    if (consumptionPlace.equalsIgnoreCase("Insite")) {
                        consumptionProjectId = consumptionProjectName = "";
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionPlace(consumptionPlace);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectId(consumptionProjectId);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectName(consumptionProjectName);
                        tv_location_name.setText(consumptionPlace);
                        StringBuilder locationNameInForm = null;
                        List<PojoDCRList.LocationDetails> dataList = new ArrayList<>();
                        // Each level's options are matched by name, ignoring case. Each match
                        // appends " -> name", moves locationId to that option's id and adds a path
                        // entry with that level's label and parent id. Picking "A" and then "B"
                        // gives "A -> B", B's id and two entries.
                        if (locationList != null && locationList.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationOne)) {
                                    locationNameInForm = new StringBuilder(details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locdetail = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject.getLabelName(), locationObject.getParentId(), "");
                                    dataList.add(locdetail);
                                }
                            }
                        }

                        if (locationList2 != null && locationList2.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList2) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationTwo)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject2.getLabelName(), locationObject2.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }

                        if (locationList3 != null && locationList3.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList3) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationThree)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject3.getLabelName(), locationObject3.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }

                        if (locationList4 != null && locationList4.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList4) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationFour)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject4.getLabelName(), locationObject4.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }

                        if (locationList5 != null && locationList5.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList5) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationFive)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject5.getLabelName(), locationObject5.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }

                        if (locationList6 != null && locationList6.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList6) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationSix)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject6.getLabelName(), locationObject6.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }
                        // The new path replaces the saved one. locationArraySet then loads the
                        // option lists below it.
                        pojoMaterialIssues.getMaterialIssues().get(position).setLocation(dataList);

                        tvLocation.setText(locationNameInForm.toString());
                        locationArraySet();
                    } else {
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionPlace(consumptionPlace);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectId(consumptionProjectId);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectName(consumptionProjectName);

                        // The label shows "outside", while consumptionPlace keeps "outsite"; only
                        // the stored value is compared elsewhere.
                        tv_location_name.setText("outside");
                        tvLocation.setText(consumptionProjectName);
                        locationId = "";
                    }

                    // The dialog closes only when validation passes; otherwise the error snackbar
                    // shows over it.
                    dialogSelectLocation.dismiss();
                }
            }

            // Insite needs locationId other than "0". Outside needs a non-empty consumptionProjectId
            // other than "0". On failure a 3000 ms error snackbar appears and the dialog stays open.
            private boolean validateLocation() {
                if (consumptionPlace.equalsIgnoreCase("Insite")) {
                    if (locationId.equalsIgnoreCase("0")) {
                        Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_please_select_location), "error", context, 3000);
                        return false;
                    } else {
                        return true;
                    }

                } else {
                    if (TextUtils.isEmpty(consumptionProjectId) || consumptionProjectId.equalsIgnoreCase("0")) {
                        Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.select_project), "error", context, 3000);
                        return false;
                    } else {
                        return true;
                    }
                }


            }
        });

        // setLocationDetails runs after the restore loop. For Insite, each time the dialog opens
        // it rewrites the rows and locationId from the saved path, until a new pick replaces them.
        dialogSelectLocation.show();
        setLocationDetails();
        dialogSelectLocation.setCanceledOnTouchOutside(true);
        dialogSelectLocation.setCancelable(true);

    }

    private void setListner() {
        aciOption.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        aciViewImage.setOnClickListener(this);
        aci_edit_location.setOnClickListener(this);
        aci_edit_location_Agency.setOnClickListener(this);
        ll_edit_location_Agency.setOnClickListener(this);
    }

    /**
     * Uses right-to-left layout when the language preference is "ar" and left-to-right otherwise;
     * setLayoutDirection needs API 17.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Fills the screen from the issue at position. An empty issue comment hides and locks the
     * field for admins and leaves it editable for others. A non-empty one is shown and is
     * read-only for admins. The verify comment shows only for admins.
     */
    private void setData() {
        if (TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment())) {
            if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                tvIssueCommentLabel.setVisibility(View.GONE);
                edtComment.setVisibility(View.GONE);
                edtComment.setEnabled(false);
                edtComment.setClickable(false);
                edtComment.setAlpha(0.5F);
                tvIssueCommentLabel.setAlpha(0.5F);
            } else {
                edtComment.setEnabled(true);
                edtComment.setClickable(true);
                edtComment.setAlpha(1.0F);
                tvIssueCommentLabel.setAlpha(1.0F);
            }
        } else {
            tvIssueCommentLabel.setVisibility(View.VISIBLE);
            edtComment.setVisibility(View.VISIBLE);
            edtComment.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment());
            if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                edtComment.setEnabled(false);
                edtComment.setClickable(false);
                edtComment.setAlpha(0.5F);
                tvIssueCommentLabel.setAlpha(0.5F);
            } else {
                edtComment.setEnabled(true);
                edtComment.setClickable(true);
                edtComment.setAlpha(1.0F);
                tvIssueCommentLabel.setAlpha(1.0F);
            }
        }
        //Verify comment
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            tvVerifyCommentLabel.setVisibility(View.VISIBLE);
            edtVerifyComment.setVisibility(View.VISIBLE);
        } else {
            tvVerifyCommentLabel.setVisibility(View.GONE);
            edtVerifyComment.setVisibility(View.GONE);
        }
        // Adds the issue's own detail objects. The adapter receives aciOption's visibility, which
        // findViews has just set from the edit and approve flags.
        materialDetailsList.addAll(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails());
        adapterMaterialIndent = new AdapterMaterialIssueMultiple(context, materialDetailsList, true, aciOption.getVisibility());
        adapterMaterialIndent.onItemClickListner(this);
        rvMaterial.setAdapter(adapterMaterialIndent);
        adapterMaterialIndent.notifyDataSetChanged();
        tvMaterialDate.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());
        tv_Agency_name.setText(pojoMaterialIssues.getMaterialIssues().get(position).getAgencyName());

        // An outside issue restores its project only when a project name is saved; otherwise no
        // location is shown.
        if(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace()) &&
                pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace().equalsIgnoreCase("outsite")){

            if(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectName())){
                tv_location_name.setText("outside");
                consumptionPlace = "outsite";
                consumptionProjectId = pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId();
                consumptionProjectName = pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectName();
                tvLocation.setText(pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectName());
            }
        }else{
            if(pojoMaterialIssues.getMaterialIssues().get(position).getLocation() != null && !pojoMaterialIssues.getMaterialIssues().get(position).getLocation().isEmpty()){
                List<PojoDCRList.LocationDetails> locationList = pojoMaterialIssues.getMaterialIssues().get(position).getLocation();
                if(locationList != null && !locationList.isEmpty()){
                    StringBuilder tvLocationSet = null;
                    // A saved path [A, B, C] shows "A -> B -> C" and sets sLocationOne to A,
                    // sLocationTwo to B and sLocationThree to C. Entries past the sixth only
                    // extend the text. Entry 0 also sets level one's label and parent and is
                    // appended to locationList.
                    for (int i = 0; i < locationList.size(); i++) {
                        if (i == 0) {
                            tvLocationSet = new StringBuilder(locationList.get(i).getLocationPlaceName());
                            locationObject.setLabelName(locationList.get(i).getLocationName());
                            locationObject.setParentId(locationList.get(i).getParentId());
                            sLocationOne = locationList.get(i).getLocationPlaceName();
                            this.locationList.add(new PojoDCRLocationDetails.LocationDetails(locationList.get(i).getLocationDetailsId(), locationList.get(i).getLocationPlaceName(), true));
                        } else if (i == 1) {
                            sLocationTwo = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else if (i == 2) {
                            sLocationThree = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else if (i == 3) {
                            sLocationFour = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else if (i == 4) {
                            sLocationFive = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else if (i == 5) {
                            sLocationSix = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else {
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        }
                    }
                    tvLocation.setText(tvLocationSet.toString());
                    tv_location_name.setText("Insite");
                    consumptionPlace = "Insite";
                    // Starts the replay that loads the option lists under each saved level.
                    locationArraySet();
                }
            }
        }

        // tvPlaceOfUse shows the "project_name" preference, not a value from the issue.
        String projectName = PrefHelper.getString("project_name", "");
        tvPlaceOfUse.setText(projectName);
        comment = pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment();
    }

    /**
     * Fills the options one level below the tag from the replay response. It then always advances
     * and calls locationArraySet again, so an empty response moves on to the next saved level and
     * does not stop the replay. "L_SIX" has no case because it is the sixth and last level.
     */
    private void setChildLocationArrayData(PojoDCRLocationDetails.Location object) {
        if (object != null && object.getLocationLabel() != null && object.getLocationDetailsList() != null && object.getLocationDetailsList().size() > 0) {
            switch (sSelectedLocationTAG) {
                case "L_ONE":
                    locationObject2 = object.getLocationLabel();
                    locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    break;
                case "L_TWO":
                    locationObject3 = object.getLocationLabel();
                    locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    break;
                case "L_THREE":
                    locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject4 = object.getLocationLabel();
                    break;
                case "L_FOUR":
                    locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject5 = object.getLocationLabel();
                    break;
                case "L_FIVE":
                    locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject6 = object.getLocationLabel();
                    break;
            }
        }
        location_cu_index++;
        locationArraySet();
    }

    /**
     * After a pick at level n, a response with children sets the list and label of level n+1,
     * clears the names below n and shows rows two to n+1, with "Select Location" on the new row. A
     * pick at "L_TWO" replaces locationList3, blanks names three to six and leaves rows four to
     * six hidden.
     */
    private void setChildLocationData(PojoDCRLocationDetails.Location object) {
        if (object != null && object.getLocationLabel() != null && object.getLocationDetailsList() != null && object.getLocationDetailsList().size() > 0) {
            switch (sSelectedLocationTAG) {
                case "L_ONE":
                    locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject2 = object.getLocationLabel();
                    tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                    hideLocations();
                    sLocationTwo = "";
                    sLocationThree = "";
                    sLocationFour = "";
                    sLocationFive = "";
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    tvLocationTwo.setText("Select Location");
                    break;
                case "L_TWO":
                    locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject3 = object.getLocationLabel();
                    tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                    hideLocations();
                    sLocationThree = "";
                    sLocationFour = "";
                    sLocationFive = "";
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    tvLocationThree.setText("Select Location");
                    break;
                case "L_THREE":
                    locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject4 = object.getLocationLabel();
                    tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                    hideLocations();
                    sLocationFour = "";
                    sLocationFive = "";
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationFour.setText("Select Location");
                    break;
                case "L_FOUR":
                    locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject5 = object.getLocationLabel();
                    tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                    hideLocations();
                    sLocationFive = "";
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationFive.setText("Select Location");
                    break;
                // This case skips hideLocations, because it shows every row from two to six.
                case "L_FIVE":
                    locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject6 = object.getLocationLabel();
                    tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationSix.setText("Select Location");
                    break;
            }
        } else {
            // No children means the pick is the deepest level: the rows below it are hidden and
            // rows two to n stay visible.
            switch (sSelectedLocationTAG) {
                case "L_ONE":
                    hideLocations();
                    break;
                case "L_TWO":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    break;
                case "L_THREE":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    break;
                case "L_FOUR":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    break;
                case "L_FIVE":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * Shows the saved path from the issue entry, not the names picked in the dialog. For Insite it
     * sets locationId to the deepest saved id: a three-entry path fills rows one to three and
     * takes entry 2's id. For outside it shows the project name.
     */
    private void setLocationDetails() {
        if (consumptionPlace.equalsIgnoreCase("Insite")) {
            lllocationwithinsite.setVisibility(View.VISIBLE);
            llLocationOutside.setVisibility(View.GONE);
            List<PojoDCRList.LocationDetails> locationDetails = pojoMaterialIssues.getMaterialIssues().get(position).getLocation();
            // Rows past the list size are not hidden here, so they keep whatever visibility they
            // already had. A missing or empty list, or one with more than six entries, returns
            // without showing any row and leaves locationId unchanged.
            switch (locationDetails != null ? locationDetails.size() : 0) {
                case 1:
                    llLocationOne.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    locationId = locationDetails.get(0).getLocationDetailsId();
                    break;
                case 2:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    locationId = locationDetails.get(1).getLocationDetailsId();
                    break;
                case 3:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    tvLocationThree.setText(locationDetails.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationDetails.get(2).getLocationName());
                    locationId = locationDetails.get(2).getLocationDetailsId();
                    break;
                case 4:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    tvLocationThree.setText(locationDetails.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationDetails.get(2).getLocationName());
                    tvLocationFour.setText(locationDetails.get(3).getLocationPlaceName());
                    tvLocationFourLabel.setText("4. " + locationDetails.get(3).getLocationName());
                    locationId = locationDetails.get(3).getLocationDetailsId();
                    break;
                case 5:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    tvLocationThree.setText(locationDetails.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationDetails.get(2).getLocationName());
                    tvLocationFour.setText(locationDetails.get(3).getLocationPlaceName());
                    tvLocationFourLabel.setText("4. " + locationDetails.get(3).getLocationName());
                    tvLocationFive.setText(locationDetails.get(4).getLocationPlaceName());
                    tvLocationFiveLabel.setText("5. " + locationDetails.get(4).getLocationName());
                    locationId = locationDetails.get(4).getLocationDetailsId();
                    break;
                case 6:
                    llLocationOne.setVisibility(View.VISIBLE);
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationOne.setText(locationDetails.get(0).getLocationPlaceName());
                    tvLocationOneLabel.setText("1. " + locationDetails.get(0).getLocationName());
                    tvLocationTwo.setText(locationDetails.get(1).getLocationPlaceName());
                    tvLocationTwoLabel.setText("2. " + locationDetails.get(1).getLocationName());
                    tvLocationThree.setText(locationDetails.get(2).getLocationPlaceName());
                    tvLocationThreeLabel.setText("3. " + locationDetails.get(2).getLocationName());
                    tvLocationFour.setText(locationDetails.get(3).getLocationPlaceName());
                    tvLocationFourLabel.setText("4. " + locationDetails.get(3).getLocationName());
                    tvLocationFive.setText(locationDetails.get(4).getLocationPlaceName());
                    tvLocationFiveLabel.setText("5. " + locationDetails.get(4).getLocationName());
                    tvLocationSix.setText(locationDetails.get(5).getLocationPlaceName());
                    tvLocationSixLabel.setText("6. " + locationDetails.get(5).getLocationName());
                    locationId = locationDetails.get(5).getLocationDetailsId();
                    break;
                default:
                    return;
            }
        } else {
            lllocationwithinsite.setVisibility(View.GONE);
            llLocationOutside.setVisibility(View.VISIBLE);
            tvLocationOutside.setText(consumptionProjectName);
        }
    }

    private void showDatePicker() {
        // Sets the process-wide default locale to the app's current one before reading the
        // calendar, which affects later default-locale formatting everywhere in the process.
        Locale.setDefault(getCurrentLocale());
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year1, month1, day1) -> onDateChosen(datePicker, year1, month1, day1),
                    year, month - 1, day);
            // The earliest date is the first of this month, or of the previous month through the
            // 20th. On the 15th of month 1 of year Y the minimum is "01/12/" followed by Y minus
            // 1; on the 25th of month 6 it is "01/6/Y". The latest date is now.
            String date = "01/" + month + "/" + year;
            // Up to the 20th, the previous month can still be chosen
            if (day <= 20) {
                if (month > 1) {
                    date = "01/" + (month - 1) + "/";
                } else {
                    date = "01/12/";
                    year = year - 1;
                }
                date = date + "" + year;
            }
            long dateInMillis = Util.dateToMilliseconds(date, "dd/MM/yyyy");
            datePickerDialog.getDatePicker().setMinDate(dateInMillis);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }


    /**
     * Opens the shared dialog only when it is hidden, so overlapping requests do not stack it.
     */
    private void showProgressDialog() {
        if (progressDialog != null)
            if (!progressDialog.isShowing())
                progressDialog.show();
    }

    /**
     * Replaces the row adapter with a new one over the same list, or hides the list when it is
     * empty. Unlike setData, it registers no listener on the new adapter.
     */
    private void showRecyclerView() {
        if (materialDetailsList != null && materialDetailsList.size() > 0) {
            rvMaterial.setVisibility(View.VISIBLE);
            adapterMaterialIndent = new AdapterMaterialIssueMultiple(context, materialDetailsList, true, aciOption.getVisibility());
            rvMaterial.setAdapter(adapterMaterialIndent);
        } else {
            rvMaterial.setVisibility(View.GONE);
        }
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    private void onMaterialCategoryClick(View view) {
        String type = "materialCategory";
        openList(type);
    }

    /**
     * Copies the dialog views into the member fields. It then checks date, category, material,
     * unit and quantity for emptiness, in that order, and finally compares the quantity with word
     * 4 of the note. Quantity 12 against "Note : Available quantity 10.0 kg" fails as "quantity";
     * an empty note makes the limit 0, so any positive amount fails.
     */
    private boolean validateDialogDetails() {
        date = tvDateDialog.getText().toString().trim();
        materialCategory = tvMaterialCategoryDialog.getText().toString().trim();
        materialName = tvMaterialNameDialog.getText().toString().trim();
        unit = tvUnitDialog.getText().toString().trim();
        quantity = edtQuantityDialog.getText().toString().trim();
        errorType = "";
        if (TextUtils.isEmpty(date)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(materialCategory)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(materialName)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(unit)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(quantity)) {
            errorType = "normal";
            return false;
            // The fifth word of the quantity note holds the available quantity
        } else if (Double.valueOf(TextUtils.isEmpty(quantity) ? "0" : quantity) > Double.valueOf(TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim()) ? "0" :
                tvQuantityNoteDialog.getText().toString().trim().split(" ")[4])) {
            errorType = "quantity";
            return false;
        } else {
            return true;
        }
    }

    private void onMaterialNameClick(View view) {
        openList("materialName");
    }

    private void onUnitClick(View view) {
        openList("unitMeasurement");
    }

    /**
     * Shows the issue comment read-only beside an editable verify comment, both filled from the
     * last values, with the cursor at the end. Add goes through saveVerifyComment.
     */
    public void addViewComment() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_add_view_comment);

        EditText edtComment = dialog.findViewById(R.id.edt_comment);
        EditTextSFProRegular edtVerifyComment = dialog.findViewById(R.id.edt_verify_comment);
        TextViewSFProRegular tvAdd = dialog.findViewById(R.id.tv_add);
        TextViewSFProRegular tvCancel = dialog.findViewById(R.id.tv_cancel);

        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        edtComment.setText(comment);
        edtVerifyComment.setText(verifyComment);
        edtVerifyComment.setSelection(edtVerifyComment.getText().toString().trim().length());

        edtComment.setEnabled(false);
        edtComment.setClickable(false);

        tvAdd.setOnClickListener(view -> saveVerifyComment(edtVerifyComment, dialog, view));

        tvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Reuses the retry layout with its description hidden. Yes closes it and sends the delete; No
     * only closes it.
     */
    public void dialogDeleteConfirmation() {
        Dialog alertDialog = new Dialog(context, R.style.DialogTheme);
        View viewRetryNetworkCall = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextViewSFProRegular tvYes = viewRetryNetworkCall.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = viewRetryNetworkCall.findViewById(R.id.tv_no);
        TextViewSFProRegular tvAlert = viewRetryNetworkCall.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = viewRetryNetworkCall.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);

        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));


        tvYes.setOnClickListener(view -> dismissDialogAndDeleteMaterialIssue(alertDialog, view));

        tvNo.setOnClickListener(view -> {

            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(viewRetryNetworkCall);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Uses getLocales from API 24 on and the older locale field below that.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * The camera result is read through mFileUri because the photo was written to the EXTRA_OUTPUT
     * URI. A gallery result needs the data URI of the returned intent. Cancelled results do
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {
        if (requestCode == ConstantCodes.REQUEST_CAMERA_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                manipulateCameraCapture();
            }
        } else if (requestCode == ConstantCodes.REQUEST_PHOTOGALLERY_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageReturnedIntent != null) {
                    Uri selectedImage = imageReturnedIntent.getData();
                    manipulateGalleryImage(selectedImage);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            }
        }
    }


    /**
     * The aciOption check is a separate if, so it opens the editor for row 0 before the else-if
     * chain runs. The verify button sends approve when its text equals text_verify, which
     * findViews sets for users with approve rights, and update otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v == aciOption) {
            editIssueDetails(0);
        }
        if (v == aciViewImage) {
            if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialImage()))
                openImageDialog(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialImage(), null);
        } else if (v == tvVerify) {
            if (tvVerify.getText().toString().trim().equalsIgnoreCase(context.getResources().getString(R.string.text_verify))) {
                networkCallApproveMaterialIssue();
            } else {
                networkCallUpdateMaterialIssue();                           //Update material Issue
            }
        } else if (v == tvDelete) {
            dialogDeleteConfirmation();
        }

        else if (v == aci_edit_location) {
            selectLocation();
        }
        else if(v==ll_edit_location_Agency || v==aci_edit_location_Agency){
            openGeneralDialog("L_Agency");
        }
    }

    /**
     * context is set here only while attached; findViews and everything after it depend on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.layout_material_verify_issue_new, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    /**
     * The argument is a row index; the field this.position still selects the issue.
     */
    @Override
    public void onImageClickListner(int position) {
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).getMaterialImage())) {
            openImageDialog(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(position).getMaterialImage(), null);
        }
    }

    /**
     * For a level tag, it stores the picked id in locationId and marks only that option as
     * selected. It then closes the list, records the level and name, and fetches children so the
     * next level can open. "L_SIX" stops before the fetch because there is no seventh level; any
     * other tag returns after closing the list.
     */
    @Override
    public void onItemClickListener(List listOfT, int iPosition, String sTagComingFrom) {


        if(sTagComingFrom.equals("L_ONE") ||sTagComingFrom.equals("L_TWO")||sTagComingFrom.equals("L_THREE")
                ||sTagComingFrom.equals("L_FOUR")|| sTagComingFrom.equals("L_FIVE")||sTagComingFrom.equals("L_SIX")) {
            locationId = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationId();
            for (int iLoop = 0; iLoop < listOfT.size(); iLoop++) {
                PojoDCRLocationDetails.LocationDetails dcrDetailsLocations = (PojoDCRLocationDetails.LocationDetails) listOfT.get(iLoop);
                if (iLoop == iPosition) {
                    dcrDetailsLocations.setSelected(true);
                } else {
                    dcrDetailsLocations.setSelected(false);
                }
            }
            ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).setSelected(true);
        }
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        switch (sTagComingFrom) {
            // Each level stores the option's name, which the submit later matches back to an id,
            // and the tag that tells the child callback which level to fill.
            case "L_ONE":
                iSelectedLocation = 1;
                sLocationOne = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationOne.setText(sLocationOne); 
                break;
            case "L_TWO":
                iSelectedLocation = 2;
                sLocationTwo = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationTwo.setText(sLocationTwo);
                break;
            case "L_THREE":
                iSelectedLocation = 3;
                sLocationThree = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationThree.setText(sLocationThree);
                break;
            case "L_FOUR":
                iSelectedLocation = 4;
                sLocationFour = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationFour.setText(sLocationFour);
                break;
            case "L_FIVE":
                iSelectedLocation = 5;
                sLocationFive = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationFive.setText(sLocationFive);
                break;
            case "L_SIX":
                // last level: no child locations to load
                iSelectedLocation = 6;
                sLocationSix = ((PojoDCRLocationDetails.LocationDetails) listOfT.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTagComingFrom;
                tvLocationSix.setText(sLocationSix);
                return;
            default:
                return;
        }

        networkCallGetDCRChildLocationDetails();

    }

    /**
     * Changing the category clears the material and its id, the unit, the note and the quantity.
     * The quantity stays locked until a material and a unit are picked again.
     */
    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryIssue.Category> listCategory, int iPosition, AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory) {
        PojoListCategoryIssue.Category category;
        for (int iLoop = 0; iLoop < listCategory.size(); iLoop++) {
            category = listCategory.get(iLoop);
            if (iLoop == iPosition) {
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }
        adapterAddMaterialIssueListMaterialCategory.notifyDataSetChanged();
        tvMaterialCategoryDialog.setText(listCategory.get(iPosition).getName());
        tvMaterialNameDialog.setText("");
        selectedMaterialId = "";
        tvUnitDialog.setText("");          //Quantity measurement
        tvQuantityNoteDialog.setText("");          //Quantity measurement  Available qty+ unit will show
        tvQuantityNoteDialog.setVisibility(View.GONE);
        edtQuantityDialog.setText("");
        edtQuantityDialog.setEnabled(false);
        edtQuantityDialog.setClickable(false);

        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * On a unit pick, the note's limit becomes the unit's measurement factor times
     * availableQuantity, or availableQuantity itself when the factor is 0. With 5 available and a
     * factor of 1000, the note reads 5000.0 followed by the unit name, and validation then
     * compares against 5000.0.
     */
    @Override
    public void onMaterialCategoryClickListner(List listCategory, int iPosition, String tag) {

        PojoMaterialIndentUnitMeasurement.UnitMeasurements unitMeasurements;
        for (int iLoop = 0; iLoop < listCategory.size(); iLoop++) {
            unitMeasurements = (PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iLoop);
            if (iLoop == iPosition) {
                unitMeasurements.setSelected(true);
            } else {
                unitMeasurements.setSelected(false);
            }
        }
        String sMeasurementUnit = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iPosition)).getName();
        selectedMeasurementId = String.valueOf(((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iPosition)).getMeasurementId());
        tvUnitDialog.setText(sMeasurementUnit);

        double availQty;

        if (((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iPosition)).getMeasurement() != 0) {
            availQty = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listCategory.get(iPosition)).getMeasurement() * availableQuantity;           /// get avaliable quantity according to unit measurement
        } else {
            availQty = availableQuantity;
        }

        String sNote = "Note : Available quantity " + availQty + " " + tvUnitDialog.getText().toString().trim();
        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(sNote);

        // The quantity field opens only when the category, material and unit texts are all filled.
        if (!TextUtils.isEmpty(tvMaterialCategoryDialog.getText().toString().trim()) && !TextUtils.isEmpty(tvMaterialNameDialog.getText().toString().trim()) && !TextUtils.isEmpty(tvUnitDialog.getText().toString().trim())) {
            edtQuantityDialog.setEnabled(true);
            edtQuantityDialog.setClickable(true);
        } else {
            edtQuantityDialog.setEnabled(false);
            edtQuantityDialog.setClickable(false);
        }

        if (dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }

    }



    /**
     * On a material pick, stores its id, shows its default unit, looks up its available quantity
     * and rebuilds the note. It then fetches units again for the new material, so the unit list
     * matches it.
     */
    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryIssue.Category.Material> listMaterial, int iPosition, AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName) {
        PojoListCategoryIssue.Category.Material material;
        for (int iLoop = 0; iLoop < listMaterial.size(); iLoop++) {
            material = listMaterial.get(iLoop);
            if (iLoop == iPosition) {
                material.setSelected(true);
            } else {
                material.setSelected(false);
            }
        }
        adapterAddMaterialIssueListMaterialName.notifyDataSetChanged();
        tvMaterialNameDialog.setText(listMaterial.get(iPosition).getName());
        selectedMaterialId = listMaterial.get(iPosition).getId();
        tvUnitDialog.setText("");          //Quantity measurement
        tvQuantityNoteDialog.setText("");          //Quantity measurement  Available qty+ unit will show
        tvQuantityNoteDialog.setVisibility(View.GONE);
        edtQuantityDialog.setText("");

        edtQuantityDialog.setEnabled(false);
        edtQuantityDialog.setClickable(false);
        tvUnitDialog.setText(listMaterial.get(iPosition).getUnitMeasurement());

        // The search covers only the category whose id equals detail 0's category id, even when
        // another category was picked in the dialog.
        for (int iLoop = 0; iLoop < pojoListCategoryIssue.getCategories().size(); iLoop++) {
            for (int kLoop = 0; kLoop < pojoListCategoryIssue.getCategories().get(iLoop).getMaterials().size(); kLoop++) {
                if (pojoListCategoryIssue.getCategories().get(iLoop).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getCategoryId())) {
                    if (pojoListCategoryIssue.getCategories().get(iLoop).getMaterials().get(kLoop).getId().equalsIgnoreCase(selectedMaterialId)) {
                        availableQuantity = pojoListCategoryIssue.getCategories().get(iLoop).getMaterials().get(kLoop).getAvailableQuantity();
                    }
                }
            }
        }

        // This note uses the availableQuantity looked up above.
        String sNote = "Note : Available quantity " + availableQuantity + " " + tvUnitDialog.getText().toString().trim();

        tvQuantityNoteDialog.setVisibility(View.VISIBLE);
        tvQuantityNoteDialog.setText(sNote);

        if (!TextUtils.isEmpty(tvMaterialCategoryDialog.getText().toString().trim()) && !TextUtils.isEmpty(tvMaterialNameDialog.getText().toString().trim()) && !TextUtils.isEmpty(tvUnitDialog.getText().toString().trim())) {
            edtQuantityDialog.setEnabled(true);
            edtQuantityDialog.setClickable(true);
        } else {
            edtQuantityDialog.setEnabled(false);
            edtQuantityDialog.setClickable(false);
        }

        networkCallListUnitMeasurement();
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Opens the editor for the row index reported by the callback.
     */
    @Override
    public void onOptionClickListner(int position) {
        editIssueDetails(position);
    }

    /**
     * Maps retry codes back to requests. "approveMaterialIssue" clicks the verify button, so
     * approve or update follows its label. "getDCRSubLocationDetails" runs both the sub-location
     * and the project fetches again. "getChildLocationDetails" uses isArrayLocationCall to choose
     * between the replay and the user's pick. Unknown codes do nothing.
     */
    @Override
    public void onRetryClickListner(String sCallCode) {
        switch (sCallCode) {
            case "approveMaterialIssue":
                tvVerify.performClick();
                break;
            case "deleteMaterialIssue":
                networkCallDeleteMaterialIssue();
                break;
            case "networkCallListUnitMeasurement":
                networkCallListUnitMeasurement();
                break;
            case "listCategoryIssue":
                networkCallListCategoryIssue();
                break;
            case "getDCRSubLocationDetails":
                networkCallGetDCRSubLocationDetails();
                networkCallGetCompanyProjectList();
                break;
            case "getChildLocationDetails":
                if (isArrayLocationCall) {
                    networkCallGetArrayLocationDetails();
                } else {
                    networkCallGetDCRChildLocationDetails();
                }
                break;
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera URI so that a photo taken while the fragment was being recreated can
        // still be processed.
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews must run first, because setListner registers on the views it looks up.
        findViews();
        setListner();
    }

    /**
     * Full-screen preview. A bitmap, when given, shows at once. A path containing "http" loads
     * from the network; any other path loads as a file under ConstantCodes.INTERNAL_FILE_PATH,
     * with the placeholder shown while loading and on error.
     */
    public void openImageDialog(String materialImagePath, Bitmap bitmap) {
        Dialog dialogPreview = new Dialog(context, R.style.DialogThemeFullScreen);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aci_close = viewDialog.findViewById(R.id.aci_close);
        ImageView iv_preview_image = viewDialog.findViewById(R.id.iv_preview_image);

        aci_close.setOnClickListener((v) -> {
            if (dialogPreview.isShowing()) {
                dialogPreview.dismiss();
            }
        });

        if (bitmap != null)
            iv_preview_image.setImageBitmap(bitmap);

        if (!TextUtils.isEmpty(materialImagePath)) {

            RequestBuilder<Drawable> requestBuilderGlide;
            if (materialImagePath.contains("http")) {
                requestBuilderGlide = Glide
                        .with(context)
                        .load(materialImagePath);
            } else {
                File mediaStorageDirImage = new File(ConstantCodes.INTERNAL_FILE_PATH, materialImagePath);
                Uri uriMedia = Uri.fromFile(mediaStorageDirImage);
                requestBuilderGlide = Glide
                        .with(context)
                        .load(uriMedia);
            }


            requestBuilderGlide
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(iv_preview_image);

        }

        dialogPreview.setCanceledOnTouchOutside(true);
        dialogPreview.setCancelable(true);
        dialogPreview.setContentView(viewDialog);
        if (!dialogPreview.isShowing()) {
            dialogPreview.show();
        }
    }
}
