/*
 * Runs one step of a form for creating or updating an NCR. The step collects a source, a type and
 * subcategory, an assignee, a compliance date, and up to six nested location levels, and copies
 * each choice into the parent FragmentNCRDetails. On view creation, findViews reads preferences
 * and fragment arguments, and in edit mode setData pre-fills the form from the passed NCR. Then
 * the listeners are attached and the first location level, sources and contractors are fetched.
 * Each picker opens a shared list dialog through openGeneralDialog, and the pick returns through
 * onItemClickListener; a location pick fetches the next level, which setChildLocationData stores
 * in the next slot. Failed calls go to the application's retry mechanism, which calls back
 * onRetryClickListner with the call's name.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lannolio.hajiriapplication.Adapter.AdapterNCRLocationDialog;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrSubCategory;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoNCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every picker view, as the listener the application calls on
 * retry, and as the item listener of each list dialog, so all three kinds of events come back into
 * this one object's state.
 */
public class FragmentCreateNCRLocationDetails extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterNCRLocationDialog.OnItemClickListener {
    private static final String TAG = FragmentCreateNCRLocationDetails.class.getSimpleName();
    private View parentView;
    /**
     * Set only in onCreateView when an activity is attached, and used by nearly every method for
     * resources, snackbars and dialogs, so the fragment's methods assume it is already attached.
     */
    private Activity context;
    private MyApplication mApp;
    private RelativeLayout rlMain, llProject, llCategory, llLocationFive, llLocationFour, llLocationOne, llLocationSix, llLocationThree, llLocationTwo;
    private EditTextSFProSemiBold tvCategoryName;
    private TextViewSFProSemiBold tvLocationFiveLabel, tvLocationFourLabel, tvLocationOneLabel, tvLocationSixLabel, tvLocationThreeLabel, tvLocationTwoLabel;
    private TextViewSFProBold tvCreateNCR, tvNext, tvNCRStatus;
    private TextViewSFProRegular tvProjectName, tvSourceName, tvAssignName, tvDate, tvTypeName, tvSubCategory, tvLocationFive, tvLocationFour, tvLocationOne, tvLocationSix, tvLocationThree, tvLocationTwo;
    private LinearLayout llBottomBar;
    private DatePickerDialog dpd;
    private Dialog dialogGeneral;
    private AdapterNCRLocationDialog adapterNCRLocationDialog;
    /**
     * Action tags for the six location levels. The same string is passed to openGeneralDialog,
     * given to the adapter, and returned as sActionType in onItemClickListener. Because these are
     * constant fields used as case labels, each tag must keep a distinct value.
     */
    private final String L_ONE = "L_ONE";
    private final String L_TWO = "L_TWO";
    private final String L_THREE = "L_THREE";
    private final String L_FOUR = "L_FOUR";
    private final String L_FIVE = "L_FIVE";
    private final String L_SIX = "L_SIX";

    /**
     * Action tags for the non-location pickers, used the same way as the level tags above.
     */
    private final String L_SOURCE_NAME = "L_SOURCE_NAME";
    private final String L_ASSIGN_NAME = "L_ASSIGN_NAME";
    private final String L_TYPE_NAME = "L_TYPE_NAME";
    private final String L_SUBTYPE_NAME = "L_SUBTYPE_NAME";
    private final String L_PROJECT_NAME = "L_PROJECT_NAME";
    /**
     * Current form values. The first four start as empty strings so that validate and the "Other"
     * checks can call isEmpty or equals on them before any pick; the rest start as null and are
     * checked for null where read. sSelectedLocationTAG is the level whose children are being
     * fetched, and sSelectedEditLocationTAG is the level whose dialog opens after an edit-mode
     * fetch.
     */
    private String sSourceName = "",
            sTypeName = "",
            sSubTypeName = "",
            sSubTypeId = "",
            sCategoryName,
            sAssignId,
            sAssignName,
            sDate,
            sLocationOne,
            sLocationTwo,
            sLocationThree,
            sLocationFour,
            sLocationFive,
            sLocationSix,
            sSelectedLocationTAG,
            sSelectedEditLocationTAG,
            sSelectedLocationId;

    /**
     * Deepest location level picked in this session, from 1 to 6. It starts at 100, so in edit
     * mode every row from two onward first takes the edit path in onClick. Example: with an NCR
     * loaded and nothing picked, tapping row three checks 100 > 3 and fetches the children of the
     * stored level-two entry. After a level-two pick sets it to 2, the test 2 > 3 fails and row
     * three opens its list directly.
     */
    private int iSelectedLocation = 100;
    private List<String> pluginIds = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    private List<String> sourceList = new ArrayList<>();
    /**
     * Label per level, read for row headings and dialog titles. Each starts as an empty object, so
     * a title can be built before that level has been loaded.
     */
    private PojoNCRLocationDetails.LocationLabel
            locationObject = new PojoNCRLocationDetails.LocationLabel(),
            locationObject2 = new PojoNCRLocationDetails.LocationLabel(),
            locationObject3 = new PojoNCRLocationDetails.LocationLabel(),
            locationObject4 = new PojoNCRLocationDetails.LocationLabel(),
            locationObject5 = new PojoNCRLocationDetails.LocationLabel(),
            locationObject6 = new PojoNCRLocationDetails.LocationLabel();
    /**
     * Selectable entries per level. locationList is filled from the first-level response, and
     * lists two to six are filled by setChildLocationData from child responses.
     */
    private List<PojoNCRLocationDetails.LocationDetails>
            locationList = new ArrayList<>(),
            locationList2 = new ArrayList<>(),
            locationList3 = new ArrayList<>(),
            locationList4 = new ArrayList<>(),
            locationList5 = new ArrayList<>(),
            locationList6 = new ArrayList<>();
    /**
     * Assignee and subcategory options. The subcategory list always carries a trailing "Other"
     * entry, added by findViews and by the subcategory callback.
     */
    private List<PojoNCRLocationDetails.Contractor> contractorList = new ArrayList<>();
    private List<PojoGetNcrSubCategory.SubCategory> subCategories = new ArrayList<>();
    /**
     * Projects parsed from the JSON saved under "pojo_project_list"; it stays empty when that
     * preference is empty.
     */
    private List<PojoListProject.Project> pojoListProjectList = new ArrayList<>();
    private LocalBroadcastManager mBroadcastManager;
    private ProgressDialog progressDialog;
    /**
     * The most recent response from any location call. setChildLocationData reads its list, so it
     * must hold the response of the call that triggered it.
     */
    private PojoNCRLocationDetails pojoNCRLocationDetails;
    private PojoGetNcrSubCategory pojoGetNcrSubCategory;
    /**
     * Non-null means an existing NCR is being edited. It switches on the pre-fill in setData, the
     * past-date allowance in showDatePicker, and the edit paths in onClick and
     * setChildLocationData.
     */
    private PojoNCRList.NCRDetail ncrListItemDetail;
    /**
     * Parent form that receives every chosen value. Copies are skipped while it is null, so values
     * only reach it after setData, setListeners or validate has resolved it.
     */
    private FragmentNCRDetails parentFragment;
    private long lDateTimestamp = 0;
    /**
     * Handles the first load. It fills the source list, the level-one entries and label, and the
     * contractor list. Each list is replaced only when the response holds a non-empty one, so an
     * empty list in the response leaves the previous contents in place.
     */
    private Callback<PojoNCRLocationDetails> mCallbackGetNCRSubLocationDetails = new Callback<PojoNCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Response<PojoNCRLocationDetails> response) {
            // The dialog is dismissed before any branch runs, so a retry or logout path does not
            // leave it showing.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoNCRLocationDetails = response.body();
                if (pojoNCRLocationDetails != null) {
                    // A status of 1 marks success in the body. Any other status shows the server's
                    // message, or the generic error text when the message is empty.
                    if (pojoNCRLocationDetails.getStatus() == 1) {
                        if (pojoNCRLocationDetails.getSourceList() != null && pojoNCRLocationDetails.getSourceList().size() > 0) {
                            sourceList = pojoNCRLocationDetails.getSourceList();
                        }
                        // Level one is read only when the response has a location with at least
                        // one entry. Without one, locationList stays empty and the row-one dialog
                        // shows its no-records view.
                        if (pojoNCRLocationDetails.getLocation() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            PojoNCRLocationDetails.Location location = pojoNCRLocationDetails.getLocation();
                            locationList = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                            if (location.getLocationLabel() != null) {
                                locationObject = location.getLocationLabel();
                                tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                            }
                            // In edit mode, the entry matching the NCR's first stored location is
                            // flagged before the user opens the dialog.
                            selectFirstLocationDetail();
                        }
                        if (pojoNCRLocationDetails.getContractorList() != null && pojoNCRLocationDetails.getContractorList().size() > 0) {
                            contractorList = pojoNCRLocationDetails.getContractorList();
                        }
                    } else {
                        String sErrorMsg;
                        if (!TextUtils.isEmpty(pojoNCRLocationDetails.getMessage())) {
                            sErrorMsg = pojoNCRLocationDetails.getMessage();
                        } else {
                            sErrorMsg = context.getResources().getString(R.string.text_something_went_wrong);
                        }
                        Util.showSnackBar(rlMain, sErrorMsg, "error", context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no body is treated like a network failure and
                    // goes through the retry prompt under this call's name.
                    retryNetworkCall("getNCRSubLocationDetails");
                }
            } else {
                try {
                    // An unauthorized code forces a logout instead of a retry. Every other HTTP
                    // error code goes to the retry prompt.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getNCRSubLocationDetails");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Throwable t) {
            // Transport failures are logged under the call name, then routed through the same
            // retry prompt.
            Logger.printLog("OkHttp", "getNCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getNCRSubLocationDetails");
        }
    };

    /**
     * Flags each level-one entry whose id equals the location-details id at index 0 of the NCR's
     * stored location list. Flags are only set, not cleared, and nothing happens outside edit mode
     * or when the NCR has no stored locations.
     */
    private void selectFirstLocationDetail() {
        if (ncrListItemDetail != null) {
            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
                for (int i = 0; i < locationList.size(); i++) {
                    if (locationList.get(i).getLocationId().equals(ncrListItemDetail.getLocationList().get(0).getLocationDetailsId())) {
                        locationList.get(i).setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Handles the children of a level the user just picked. An empty child list is passed on as
     * null, which setChildLocationData reads as "no deeper level" and uses to collapse the rows
     * below.
     */
    private Callback<PojoNCRLocationDetails> mCallbackGetChildLocationDetails = new Callback<PojoNCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Response<PojoNCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoNCRLocationDetails = response.body();
                if (pojoNCRLocationDetails != null) {
                    if (pojoNCRLocationDetails.getStatus() == 1) {
                        PojoNCRLocationDetails.Location location;
                        if (pojoNCRLocationDetails.getLocation() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            location = pojoNCRLocationDetails.getLocation();
                        } else {
                            location = null;
                        }
                        setChildLocationData(location, false);
                    } else {
                        String sErrorMsg;
                        if (!TextUtils.isEmpty(pojoNCRLocationDetails.getMessage())) {
                            sErrorMsg = pojoNCRLocationDetails.getMessage();
                        } else {
                            sErrorMsg = context.getResources().getString(R.string.text_something_went_wrong);
                        }
                        Util.showSnackBar(rlMain, sErrorMsg, "error", context, 3000);
                    }
                } else {
                    // Same retry rules as the first-load callback. The retry name maps to
                    // networkCallGetChildLocationDetails, which re-reads the current
                    // sSelectedLocationId.
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getChildLocationDetails");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * The edit-mode counterpart. After filling the next slot from the stored NCR, it opens the
     * dialog for sSelectedEditLocationTAG. Empty bodies, HTTP errors and failures show the generic
     * error text instead of going through the retry prompt; unauthorized codes still force a
     * logout.
     */
    private Callback<PojoNCRLocationDetails> mCallbackGetChildLocationDetailsEdit = new Callback<PojoNCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Response<PojoNCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoNCRLocationDetails = response.body();
                if (pojoNCRLocationDetails != null) {
                    if (pojoNCRLocationDetails.getStatus() == 1) {
                        PojoNCRLocationDetails.Location location;
                        if (pojoNCRLocationDetails.getLocation() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoNCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            location = pojoNCRLocationDetails.getLocation();
                        } else {
                            location = null;
                        }
                        setChildLocationData(location, true);
                    } else {
                        String sErrorMsg;
                        if (!TextUtils.isEmpty(pojoNCRLocationDetails.getMessage())) {
                            sErrorMsg = pojoNCRLocationDetails.getMessage();
                        } else {
                            sErrorMsg = context.getResources().getString(R.string.text_something_went_wrong);
                        }
                        Util.showSnackBar(rlMain, sErrorMsg, "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoNCRLocationDetails> call, @NonNull Throwable t) {
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }
    };
    /**
     * Loads subcategories for the current sTypeName and appends the local "Other" entry with id
     * "0". In edit mode it then repeats the subcategory lookup from setData against the loaded
     * list, so the stored subcategory's name appears once the list is present.
     */
    private Callback<PojoGetNcrSubCategory> mCallbackGetNcrSubCategory = new Callback<PojoGetNcrSubCategory>() {
        @Override
        public void onResponse(@NonNull Call<PojoGetNcrSubCategory> call, @NonNull Response<PojoGetNcrSubCategory> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoGetNcrSubCategory = response.body();
                if (pojoGetNcrSubCategory != null) {
                    if (pojoGetNcrSubCategory.getStatus() == 1) {
                        if (pojoGetNcrSubCategory.getSubCategory() != null && pojoGetNcrSubCategory.getSubCategory().size() > 0) {
                            // The cleared list is then replaced by the response's list, so "Other"
                            // is appended to the list object the response returned.
                            subCategories.clear();
                            subCategories = pojoGetNcrSubCategory.getSubCategory();
                            PojoGetNcrSubCategory.SubCategory subCategory = new PojoGetNcrSubCategory.SubCategory("0", "Other");
                            subCategories.add(subCategory);
                            if (ncrListItemDetail != null) {
                                if (ncrListItemDetail.getSubCategoryNcrType() != null && !ncrListItemDetail.getSubCategoryNcrType().isEmpty()) {
                                    // An "Other" subcategory has no server id to look up, so the
                                    // typed category name is shown in the extra field instead.
                                    if (ncrListItemDetail.getSubCategoryNcrType().equals("Other")) {
                                        llCategory.setVisibility(View.VISIBLE);
                                        sCategoryName = ncrListItemDetail.getCategory_name();
                                        tvCategoryName.setText(sCategoryName);
                                        sSubTypeName = ncrListItemDetail.getSubCategoryNcrType();
                                        tvSubCategory.setText(ncrListItemDetail.getSubCategoryNcrType());
                                    } else {
                                        llCategory.setVisibility(View.GONE);
                                        sSubTypeId = ncrListItemDetail.getNcr_sub_category_id();
                                        if (subCategories != null && !subCategories.isEmpty()) {
                                            for (PojoGetNcrSubCategory.SubCategory subCategory1 : subCategories) {
                                                // Matches by category id. If several entries share
                                                // the stored id, the last match decides the shown
                                                // name.
                                                if (subCategory1.getCategoryId().equals(sSubTypeId)) {
                                                    sSubTypeName = subCategory1.getCategoryName();
                                                    tvSubCategory.setText(sSubTypeName);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    tvSubCategory.setText("Select " + context.getResources().getString(R.string.text_subcategory));
                                }
                            }
                        } else {
                            // With no subcategories for this type, the list is reset to the single
                            // "Other" entry, so the picker still offers a free-text category.
                            subCategories.clear();
                            PojoGetNcrSubCategory.SubCategory subCategory = new PojoGetNcrSubCategory.SubCategory("0", "Other");
                            subCategories.add(subCategory);
                        }
                    } else {
                        String sErrorMsg;
                        if (!TextUtils.isEmpty(pojoGetNcrSubCategory.getMessage())) {
                            sErrorMsg = pojoGetNcrSubCategory.getMessage();
                        } else {
                            sErrorMsg = context.getResources().getString(R.string.text_something_went_wrong);
                        }
                        Util.showSnackBar(rlMain, sErrorMsg, "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getNcrSubCategory");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getNcrSubCategory");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * Validates a date chosen in the picker. The chosen date is compared with the date captured
     * when the picker opened, both parsed through the same dd/MM/yyyy formatter so only whole days
     * are compared.
     */
    private void applyPickedDate(int sDay, int sMonth, int sYear, DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            // monthOfYear is zero-based, so month index 2 is written as 3, and no zero padding is
            // added; day 5 of month index 2 becomes "5/3/" followed by the year. The stored sDate
            // keeps this unpadded form.
            String sFinalDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            String sNextDate = sDay + "/" + (sMonth + 1) + "/" + sYear;
            Date mCurrentDate = formatter.parse(sFinalDate);
            Date mNextDate = formatter.parse(sNextDate);
            // Any day before the opening day is rejected with a warning and the picker stays open.
            // The same day or later is accepted.
            if (mCurrentDate.before(mNextDate)) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_date_warning), "error", context, 3000);
            } else {
                sDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                // The parent gets the date at once, so it is already set even if validate is not
                // reached.
                if (parentFragment != null) {
                    parentFragment.sDate = sDate;
                }
                tvDate.setText(sDate);
                dpd.dismiss();
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Guarded so it can run from every callback branch, including when no dialog is showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the views, then does the setup that depends on them. The order matters: the rows and
     * layout direction are set before setData, which overwrites row visibility in edit mode, and
     * mApp is set here, so the network calls in onViewCreated must come after this method.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        llProject = parentView.findViewById(R.id.llProject);
        llBottomBar = parentView.findViewById(R.id.llBottomBar);
        llLocationFive = parentView.findViewById(R.id.llLocationFive);
        llLocationFour = parentView.findViewById(R.id.llLocationFour);
        llLocationOne = parentView.findViewById(R.id.llLocationOne);
        llLocationSix = parentView.findViewById(R.id.llLocationSix);
        llLocationThree = parentView.findViewById(R.id.llLocationThree);
        llLocationTwo = parentView.findViewById(R.id.llLocationTwo);
        llCategory = parentView.findViewById(R.id.llCategory);
        tvSourceName = parentView.findViewById(R.id.tvSourceName);
        tvAssignName = parentView.findViewById(R.id.tvAssignName);
        tvAssignName = parentView.findViewById(R.id.tvAssignName);
        tvDate = parentView.findViewById(R.id.tvDate);
        tvTypeName = parentView.findViewById(R.id.tvTypeName);
        tvSubCategory = parentView.findViewById(R.id.tvSubCategory);
        tvCategoryName = parentView.findViewById(R.id.tvCategoryName);
        tvCreateNCR = parentView.findViewById(R.id.tvCreateNCR);
        tvNext = parentView.findViewById(R.id.tvNext);
        tvNCRStatus = parentView.findViewById(R.id.tvNCRStatus);
        tvProjectName = parentView.findViewById(R.id.tv_project_name);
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
        // The project row is hidden, though its text is still filled from the "project_name"
        // preference, which falls back to "0".
        llProject.setVisibility(View.GONE);
        mApp = (MyApplication) context.getApplicationContext();
        tvProjectName.setText(PrefHelper.getString("project_name", "0"));
        String sProjects = PrefHelper.getString("pojo_project_list", "");
        if (!TextUtils.isEmpty(sProjects)) {
            Gson gson = new Gson();
            PojoListProject pojoListProject = gson.fromJson(sProjects, PojoListProject.class);
            pojoListProjectList = pojoListProject.getProjects();
        }
        // The progress dialog is non-cancelable, so it stays up until a callback dismisses it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Seeds the subcategory list with "Other" so the subcategory picker has an entry before
        // any type is chosen.
        subCategories.clear();
        PojoGetNcrSubCategory.SubCategory subCategory = new PojoGetNcrSubCategory.SubCategory("0", "Other");
        subCategories.add(subCategory);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // Only row one starts visible; deeper rows appear as levels are picked or pre-filled.
        hideLocations();
        setLTRLayout();
        // Arguments are optional. "ncrType" is a JSON array of type names for the type picker, and
        // "ncrListItem" is the serialized NCR whose presence switches the form into edit mode.
        if (getArguments() != null) {
            Type stringObjectType = new TypeToken<List<String>>() {
            }.getType();
            String sTypes = getArguments().getString("ncrType");
            if (sTypes != null && !sTypes.isEmpty()) {
                Gson gson = new GsonBuilder().create();
                typeList = gson.fromJson(sTypes, stringObjectType);
            }
            ncrListItemDetail = (PojoNCRList.NCRDetail) getArguments().getSerializable("ncrListItem");
            if (ncrListItemDetail != null) {
                setData();
            }
        }
    }

    private void getCategoryName() {
    }

    /**
     * Hides all six rows, including row one. setData uses it before showing exactly as many rows
     * as the NCR has stored locations.
     */
    private void hideAllLocationDetails() {
        llLocationOne.setVisibility(View.GONE);
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Hides rows two to six and keeps row one. It is used before re-showing rows up to a given
     * level.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Fetches the children of the picked level. The "location_id" preference is used when set, and
     * sSelectedLocationId is only the fallback when that key is absent.
     */
    private void networkCallGetChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sLocationId = PrefHelper.getString("location_id", sSelectedLocationId);
            Call<PojoNCRLocationDetails> callGetChildLocationDetails = mApp.getRetroFitInterface().getChildLocationDetails(sCompanyId, sUserId, sLocationId);
            callGetChildLocationDetails.enqueue(mCallbackGetChildLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Same request as above, with the given id as the fallback, but its response goes to the edit
     * callback, which fills from the stored NCR and then opens a dialog.
     */
    private void networkCallGetChildLocationDetailsEdit(String locationId) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sLocationId = PrefHelper.getString("location_id", locationId);
            Call<PojoNCRLocationDetails> callGetChildLocationDetails = mApp.getRetroFitInterface().getChildLocationDetails(sCompanyId, sUserId, sLocationId);
            callGetChildLocationDetails.enqueue(mCallbackGetChildLocationDetailsEdit);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fetches the first level, sources and contractors for the project saved under "project_id".
     * Missing company, user or project preferences are sent as "0".
     */
    private void networkCallGetNCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");
            Call<PojoNCRLocationDetails> callNCRSubLocationDetails = mApp.getRetroFitInterface().getNCRSubLocationDetails(sCompanyId, sUserId, sProjectId);
            callNCRSubLocationDetails.enqueue(mCallbackGetNCRSubLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests subcategories for whatever sTypeName holds at call time, so callers set the type
     * before calling.
     */
    private void networkCallGetNcrSubCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sNCRType = sTypeName;
            Call<PojoGetNcrSubCategory> callGetNcrSubCategory = mApp.getRetroFitInterface().getNcrSubCategory(sCompanyId, sUserId, sNCRType);
            callGetNcrSubCategory.enqueue(mCallbackGetNcrSubCategory);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a new list dialog on every call and replaces dialogGeneral. The tag picks which list,
     * title and current selection the adapter receives. The list argument position passed to the
     * adapter depends on the kind: strings, location entries, contractors, subcategories or
     * projects.
     */
    private void openGeneralDialog(String sSelectedItem) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView ivSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llSearch = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        // Search is hidden by default; only the assignee list turns it on below.
        edtSearch.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        // Stays false when the chosen list is empty or null, which switches the dialog to its
        // no-records view.
        boolean isAdapterSet = false;
        switch (sSelectedItem) {
            case L_SOURCE_NAME:
                if (sourceList != null && sourceList.size() > 0) {
                    tvTitle.setText(context.getResources().getString(R.string.select_source));
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, sourceList, null, null, null, null, rvList, tvNoRecords, sSelectedItem, sSourceName);
                    isAdapterSet = true;
                }
                break;
            // The assignee list is the only one with search. Tapping the title bar swaps it for
            // the search field, and the clear icon swaps back.
            case L_ASSIGN_NAME:
                if (contractorList != null && contractorList.size() > 0) {
                    ivSearch.setVisibility(View.VISIBLE);
                    llSearch.setOnClickListener(view3 -> {
                        llSearch.setVisibility(View.GONE);
                        edtSearch.setVisibility(View.VISIBLE);
                    });
                    edtSearch.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputMethodManager != null) {
                                inputMethodManager.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                            }
                            // getCompoundDrawables returns left, top, right and bottom, so index 2
                            // is the right-hand drawable.
                            final int DRAWABLE_RIGHT = 2;
                            // A touch on the right-hand clear icon closes the search field
                            if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null && event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                edtSearch.setText("");
                                edtSearch.setVisibility(View.GONE);
                                llSearch.setVisibility(View.VISIBLE);
                                Util.getInstance().hideKeyboard(rlMain);
                                return false;
                            }
                            // Both paths return false, so the field still receives the touch and
                            // handles focus and the cursor.
                            return false;
                        }
                    });
                    edtSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }


                        @Override
                        public void afterTextChanged(Editable s) {
                            if (adapterNCRLocationDialog != null) {
                                adapterNCRLocationDialog.getFilter().filter(s.toString());
                            }
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                    });
                    tvTitle.setText(context.getResources().getString(R.string.select_user));
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, null, contractorList, null, null, rvList, tvNoRecords, sSelectedItem, sAssignId);
                    isAdapterSet = true;
                }
                break;
            case L_TYPE_NAME:
                if (typeList != null && typeList.size() > 0) {
                    tvTitle.setText(context.getResources().getString(R.string.select_type));
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, typeList, null, null, null, null, rvList, tvNoRecords, sSelectedItem, sTypeName);
                    isAdapterSet = true;
                }
                break;
            case L_SUBTYPE_NAME:
                if (subCategories != null && subCategories.size() > 0) {
                    tvTitle.setText(context.getResources().getString(R.string.text_subcategory));
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, null, null, subCategories, null, rvList, tvNoRecords, sSelectedItem, sTypeName);
                    isAdapterSet = true;
                }
                break;

            case L_PROJECT_NAME:
                if (pojoListProjectList != null && pojoListProjectList.size() > 0) {
                    tvTitle.setText("Select Project");
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, null, null, null, pojoListProjectList, rvList, tvNoRecords, sSelectedItem, sAssignId);
                    isAdapterSet = true;
                }
                break;
            // Level dialogs pass null as the current selection; their selection is carried by the
            // entries' own selected flags.
            case L_ONE:
                if (locationList != null && locationList.size() > 0) {
                    tvTitle.setText("Select " + locationObject.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList, null, null, null, rvList, tvNoRecords, sSelectedItem, null);
                    isAdapterSet = true;
                }
                break;
            case L_TWO:
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList2, null, null, null, rvList, tvNoRecords, sSelectedItem, null);
                    isAdapterSet = true;
                }
                break;
            case L_THREE:
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList3, null, null, null, rvList, tvNoRecords, sSelectedItem, null);
                    isAdapterSet = true;
                }
                break;
            case L_FOUR:
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList4, null, null, null, rvList, tvNoRecords, sSelectedItem, null);
                    isAdapterSet = true;
                }
                break;
            case L_FIVE:
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList5, null, null, null, rvList, tvNoRecords, sSelectedItem, null);
                    isAdapterSet = true;
                }
                break;
            case L_SIX:
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());
                    adapterNCRLocationDialog = new AdapterNCRLocationDialog(context, null, locationList6, null, null, null, rvList, tvNoRecords, sSelectedItem, null);
                    isAdapterSet = true;
                }
                break;
            // An unknown tag shows the bare dialog and returns before the adapter setup below.
            default:
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
                return;
        }
        // The fragment is registered for item clicks before the adapter is attached, so every pick
        // comes back to onItemClickListener.
        if (isAdapterSet) {
            adapterNCRLocationDialog.onItemClickListener(this);
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rvList.setAdapter(adapterNCRLocationDialog);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Asks the application to show its retry prompt for this call name and registers this
     * fragment, so the prompt calls back onRetryClickListner with the same name.
     */
    private void retryNetworkCall(String sCallName) {
        mApp.retryNetworkCall(sCallName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Fills the level below sSelectedLocationTAG from a child response. For a new pick, it stores
     * the next level's label and list, shows rows two through that level, and resets its text to
     * the "select" prompt. In edit mode it leaves the rows as they are and only fills the next
     * slot when the stored NCR reaches that deep, and then opens the dialog for
     * sSelectedEditLocationTAG.
     */
    private void setChildLocationData(PojoNCRLocationDetails.Location location, boolean isEdit) {
        if (location != null && location.getLocationLabel() != null && location.getLocationDetailsList() != null && location.getLocationDetailsList().size() > 0) {
            // Each case fills the slot one level down: an L_THREE tag fills locationList4 and row
            // four. There is no L_SIX case because a level-six pick does not fetch children.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    if (isEdit) {
                        if (ncrListItemDetail != null) {
                            // A stored list of size 2 or more means the NCR has a level-two entry
                            // at index 1. That entry is flagged in the new list and its place name
                            // is shown.
                            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 1) {
                                locationObject2 = location.getLocationLabel();
                                locationList2 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                                for (int i = 0; i < locationList2.size(); i++) {
                                    if (locationList2.get(i).getLocationId().equals(ncrListItemDetail.getLocationList().get(1).getLocationDetailsId())) {
                                        tvLocationTwo.setText(ncrListItemDetail.getLocationList().get(1).getLocationPlaceName());
                                        locationList2.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        // The list is read from the shared pojoNCRLocationDetails field, which
                        // holds the same response whose location was passed in.
                        locationObject2 = location.getLocationLabel();
                        locationList2 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        // Hiding rows first and then showing rows two and two only removes rows
                        // left over from a deeper earlier pick; picking a new level one collapses
                        // rows three to six.
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        tvLocationTwo.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case L_TWO:
                    if (isEdit) {
                        if (ncrListItemDetail != null) {
                            // Needs a third stored location, at index 2, to fill level three;
                            // otherwise slot three keeps its previous contents.
                            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 2) {
                                locationObject3 = location.getLocationLabel();
                                locationList3 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                                for (int i = 0; i < locationList3.size(); i++) {
                                    if (locationList3.get(i).getLocationId().equals(ncrListItemDetail.getLocationList().get(2).getLocationDetailsId())) {
                                        tvLocationThree.setText(ncrListItemDetail.getLocationList().get(2).getLocationPlaceName());
                                        locationList3.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        locationObject3 = location.getLocationLabel();
                        locationList3 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        tvLocationThree.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case L_THREE:
                    if (isEdit) {
                        if (ncrListItemDetail != null) {
                            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 3) {
                                locationList4 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                                locationObject4 = location.getLocationLabel();
                                for (int i = 0; i < locationList4.size(); i++) {
                                    if (locationList4.get(i).getLocationId().equals(ncrListItemDetail.getLocationList().get(3).getLocationDetailsId())) {
                                        tvLocationFour.setText(ncrListItemDetail.getLocationList().get(3).getLocationPlaceName());
                                        locationList4.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        locationList4 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject4 = location.getLocationLabel();
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        tvLocationFour.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case L_FOUR:
                    if (isEdit) {
                        if (ncrListItemDetail != null) {
                            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 4) {
                                locationList5 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                                locationObject5 = location.getLocationLabel();
                                for (int i = 0; i < locationList5.size(); i++) {
                                    if (locationList5.get(i).getLocationId().equals(ncrListItemDetail.getLocationList().get(4).getLocationDetailsId())) {
                                        tvLocationFive.setText(ncrListItemDetail.getLocationList().get(4).getLocationPlaceName());
                                        locationList5.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        locationList5 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject5 = location.getLocationLabel();
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        tvLocationFive.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
                case L_FIVE:
                    if (isEdit) {
                        if (ncrListItemDetail != null) {
                            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 5) {
                                locationList6 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                                locationObject6 = location.getLocationLabel();
                                for (int i = 0; i < locationList6.size(); i++) {
                                    if (locationList6.get(i).getLocationId().equals(ncrListItemDetail.getLocationList().get(5).getLocationDetailsId())) {
                                        tvLocationSix.setText(ncrListItemDetail.getLocationList().get(5).getLocationPlaceName());
                                        locationList6.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        locationList6 = pojoNCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject6 = location.getLocationLabel();
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        llLocationSix.setVisibility(View.VISIBLE);
                        tvLocationSix.setText(context.getResources().getString(R.string.text_select_location));
                    }
                    break;
            }
            // The edit dialog opens only when children were found. With no children, the else
            // branch below runs and no dialog opens.
            if (isEdit) {
                openGeneralDialog(sSelectedEditLocationTAG);
            }
        } else {
            // With no deeper level, only rows up to the picked level stay visible. Example: an
            // L_THREE pick with no children leaves rows one to three and hides four to six.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    hideLocations();
                    break;
                case L_TWO:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    break;
                case L_THREE:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    break;
                case L_FOUR:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    break;
                case L_FIVE:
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
     * Pre-fills the form from the NCR being edited and mirrors the values into the parent. Setting
     * sTypeName before the subcategory request matters, because the request sends that field.
     */
    private void setData() {
        if (ncrListItemDetail != null) {
            if (ncrListItemDetail.getType() != null && !ncrListItemDetail.getType().isEmpty()) {
                sTypeName = ncrListItemDetail.getType();
                tvTypeName.setText(ncrListItemDetail.getType());
                networkCallGetNcrSubCategory();
            } else {
                tvTypeName.setText("");
            }
            // The overdue flag shows a fixed "OverDue" label; otherwise the status view is hidden.
            if (ncrListItemDetail.isOverdue()) {
                tvNCRStatus.setVisibility(View.VISIBLE);
                tvNCRStatus.setText("OverDue");
            } else {
                tvNCRStatus.setVisibility(View.GONE);
            }
            if (ncrListItemDetail.getSourceName() != null && !ncrListItemDetail.getSourceName().isEmpty()) {
                sSourceName = ncrListItemDetail.getSourceName();
                tvSourceName.setText(ncrListItemDetail.getSourceName());
            } else {
                tvSourceName.setText("");
            }
            if (ncrListItemDetail.getSubCategoryNcrType() != null && !ncrListItemDetail.getSubCategoryNcrType().isEmpty()) {
                if (ncrListItemDetail.getSubCategoryNcrType().equals("Other")) {
                    llCategory.setVisibility(View.VISIBLE);
                    sCategoryName = ncrListItemDetail.getCategory_name();
                    tvCategoryName.setText(sCategoryName);
                    sSubTypeName = ncrListItemDetail.getSubCategoryNcrType();
                    tvSubCategory.setText(ncrListItemDetail.getSubCategoryNcrType());
                } else {
                    // At this point subCategories usually holds only the seeded "Other" entry, so
                    // the name is usually found later when the subcategory callback repeats this
                    // lookup.
                    llCategory.setVisibility(View.GONE);
                    sSubTypeId = ncrListItemDetail.getNcr_sub_category_id();
                    if (subCategories != null && !subCategories.isEmpty()) {
                        for (PojoGetNcrSubCategory.SubCategory subCategory : subCategories) {
                            if (subCategory.getCategoryId().equals(sSubTypeId)) {
                                sSubTypeName = subCategory.getCategoryName();
                                tvSubCategory.setText(sSubTypeName);
                            }
                        }
                    }
                }
            } else {
                tvSubCategory.setText("Select " + context.getResources().getString(R.string.text_subcategory));
            }
            tvCreateNCR.setText("Update NCR");
            tvProjectName.setText(PrefHelper.getString("project_name", "0"));
            // The assignee is pre-filled only when both id and name are non-empty; otherwise
            // sAssignId stays null and validate asks for an assignee.
            if (ncrListItemDetail.getContractorId() != null && !ncrListItemDetail.getContractorId().isEmpty() && ncrListItemDetail.getContractorName() != null && !ncrListItemDetail.getContractorName().isEmpty()) {
                sAssignId = ncrListItemDetail.getContractorId();
                sAssignName = ncrListItemDetail.getContractorName();
                tvAssignName.setText(ncrListItemDetail.getContractorName());
            } else {
                tvAssignName.setText("");
            }
            if (ncrListItemDetail.getComplianceDate() != null && !ncrListItemDetail.getComplianceDate().isEmpty()) {
                sDate = ncrListItemDetail.getComplianceDate();
                tvDate.setText(ncrListItemDetail.getComplianceDate());
            } else {
                tvDate.setText("");
            }
            // All rows are hidden, then setLocationDetails shows exactly as many as the NCR
            // stores; with no stored locations, every row stays hidden.
            hideAllLocationDetails();
            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
                setLocationDetails();
            }
            // The parent cast assumes the parent is a FragmentNCRDetails. The values copied here
            // include sSelectedLocationId, set to the deepest stored location by
            // setLocationDetails.
            if (getParentFragment() != null) {
                parentFragment = (FragmentNCRDetails) getParentFragment();
                parentFragment.sSourceName = sSourceName;
                parentFragment.sTypeName = sTypeName;
                parentFragment.sAssignId = sAssignId;
                parentFragment.sDate = sDate;
                parentFragment.sSelectedLocationId = sSelectedLocationId;
                parentFragment.sCategoryName = sCategoryName;
                parentFragment.sSubTypeId = sSubTypeId;
            }
        }
    }

    /**
     * Arabic, selected by the "ar" language preference, flips the root layout to right-to-left.
     * Layout direction only exists from API 17, so older devices keep the default.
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
     * Resolves the parent and gives it the saved project id, then attaches this fragment as the
     * click listener for every picker row.
     */
    private void setListeners() {
        if (getParentFragment() != null) {
            parentFragment = (FragmentNCRDetails) getParentFragment();
            parentFragment.sProjectId = PrefHelper.getString("project_id", "0");
        }
        tvSourceName.setOnClickListener(this);
        tvAssignName.setOnClickListener(this);
        tvTypeName.setOnClickListener(this);
        tvSubCategory.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvLocationOne.setOnClickListener(this);
        tvLocationThree.setOnClickListener(this);
        tvLocationTwo.setOnClickListener(this);
        tvLocationFour.setOnClickListener(this);
        tvLocationFive.setOnClickListener(this);
        tvLocationSix.setOnClickListener(this);
    }

    /**
     * Shows one row per stored location and writes its place name and numbered label. Sizes 1 to 6
     * are handled, and any other size leaves the rows as setData hid them. Example: three stored
     * locations show rows one to three and set sSelectedLocationId to the id at index 2.
     */
    private void setLocationDetails() {
        List<PojoNCRList.LocationDetails> locationDetailsList = ncrListItemDetail.getLocationList();
        switch (locationDetailsList.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                sSelectedLocationId = locationDetailsList.get(0).getLocationDetailsId();
                break;
            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                sSelectedLocationId = locationDetailsList.get(1).getLocationDetailsId();
                break;
            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                sSelectedLocationId = locationDetailsList.get(2).getLocationDetailsId();
                break;
            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());
                sSelectedLocationId = locationDetailsList.get(3).getLocationDetailsId();

                break;
            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());
                tvLocationFive.setText(locationDetailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationDetailsList.get(4).getLocationName());
                sSelectedLocationId = locationDetailsList.get(4).getLocationDetailsId();
                break;
            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());
                tvLocationFive.setText(locationDetailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationDetailsList.get(4).getLocationName());
                tvLocationSix.setText(locationDetailsList.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + locationDetailsList.get(5).getLocationName());
                sSelectedLocationId = locationDetailsList.get(5).getLocationDetailsId();
                break;
        }
    }

    /**
     * Opens a picker on today's date. The default locale is first set to the one in the resources
     * configuration, so the picker follows the app's language setting.
     */
    private void showDatePicker() {
        Locale.setDefault(getCurrentLocale());
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            dpd = new DatePickerDialog(getActivity(), (datePicker, year, monthOfYear, dayOfMonth) -> applyPickedDate(mDay, mMonth, mYear, datePicker, year, monthOfYear, dayOfMonth), mYear, mMonth, mDay);
            // For a new NCR, earlier days are blocked in the picker itself. In edit mode they can
            // be chosen, but applyPickedDate still rejects any day before today.
            if (ncrListItemDetail == null) {
                dpd.getDatePicker().setMinDate(System.currentTimeMillis());
            }
            dpd.show();

        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks the required fields in a fixed order and shows only the first missing one: source,
     * type, assignee, date, then location. The category name is checked only when the subcategory
     * is "Other". On success it copies the values into the parent and moves its pager to page
     * index 1.
     */
    private boolean validate() {
        // The category name is read from its text field each time, since it is typed rather than
        // picked.
        sCategoryName = tvCategoryName.getText().toString();
        String sErrorMsg = "";
        if (sSourceName == null || sSourceName.isEmpty()) {
            sErrorMsg = context.getResources().getString(R.string.text_please_select_source);
        } else if (sTypeName == null || sTypeName.isEmpty()) {
            sErrorMsg = context.getResources().getString(R.string.text_please_select_type);
        } else if (sAssignId == null || sAssignId.isEmpty()) {
            sErrorMsg = context.getResources().getString(R.string.text_please_select_assign_user);
        } else if (sDate == null || sDate.isEmpty()) {
            sErrorMsg = context.getResources().getString(R.string.text_please_select_date);
        } else if (sSelectedLocationId == null || sSelectedLocationId.isEmpty()) {
            sErrorMsg = context.getResources().getString(R.string.text_please_select_location);
        }
        if (sErrorMsg.isEmpty() && !sSubTypeName.isEmpty() && sSubTypeName.equals("Other")) {
            if (sCategoryName.isEmpty()) {
                sErrorMsg = "Enter " + context.getResources().getString(R.string.text_categoryname);
            }
        }
        if (sErrorMsg.isEmpty()) {
            if (getParentFragment() != null) {
                parentFragment = (FragmentNCRDetails) getParentFragment();
                if (parentFragment instanceof FragmentNCRDetails) {
                    parentFragment.sSourceName = sSourceName;
                    parentFragment.sTypeName = sTypeName;
                    parentFragment.sAssignId = sAssignId;
                    parentFragment.sDate = sDate;
                    parentFragment.sSelectedLocationId = sSelectedLocationId;
                    // For "Other" the parent receives the literal id "Other" instead of the list's
                    // id "0", together with the typed category name.
                    if (sSubTypeName.equals("Other")) {
                        sSubTypeId = "Other";
                        sCategoryName = sCategoryName;
                    }
                    parentFragment.sSubTypeId = sSubTypeId;
                    parentFragment.sCategoryName = sCategoryName;
                    if (parentFragment.vpMarkAttendance != null) {
                        parentFragment.vpMarkAttendance.setCurrentItem(1);
                    }
                }
            }
            return true;
        } else {
            Util.showSnackBar(rlMain, sErrorMsg, "error", context, 3000);
        }
        return false;
    }

    /**
     * API 24 and up expose a locale list, and the first entry is the primary locale; older
     * versions have a single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Routes each picker tap. The rows from two to six either open their list directly or, in edit
     * mode, first fetch that level's list from the stored parent entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_project_name:
                openGeneralDialog(L_PROJECT_NAME);
                break;
            case R.id.tvSourceName:
                openGeneralDialog(L_SOURCE_NAME);
                break;
            case R.id.tvAssignName:
                // For a new NCR, or an NCR without an issue list, the assignee picker opens
                // without the response check.
                if (ncrListItemDetail != null) {
                    if (ncrListItemDetail.getIssueList() != null) {
                        // The assignee can only be changed while no issue has a response yet
                        boolean isResponseEmpty = true;
                        for (int i = 0; i < ncrListItemDetail.getIssueList().size(); i++) {
                            if (ncrListItemDetail.getIssueList().get(i).getResponse() != null && ncrListItemDetail.getIssueList().get(i).getResponse().getResponseId() != null && !ncrListItemDetail.getIssueList().get(i).getResponse().getResponseId().isEmpty()) {
                                isResponseEmpty = false;
                                break;
                            }
                        }
                        if (isResponseEmpty) {
                            openGeneralDialog(L_ASSIGN_NAME);
                        }
                    } else {
                        openGeneralDialog(L_ASSIGN_NAME);
                    }
                } else {
                    openGeneralDialog(L_ASSIGN_NAME);
                }
                break;
            case R.id.tvTypeName:
                openGeneralDialog(L_TYPE_NAME);
                break;
            case R.id.tvSubCategory:
                openGeneralDialog(L_SUBTYPE_NAME);
                break;
            case R.id.tvDate:
                showDatePicker();
                break;
            case R.id.tvNext:
                validate();
                break;
            case R.id.tvLocationOne:
                openGeneralDialog(L_ONE);
                break;
            case R.id.tvLocationTwo:
                // Edit path for row two: fetch the children of the stored level-one entry (index
                // 0) and tag the fetch as L_ONE, so setChildLocationData fills slot two and then
                // opens the L_TWO dialog. The tags are set after enqueue, which works because the
                // callback is delivered later on the main thread. Each row below follows the same
                // pattern with one index deeper.
                if (ncrListItemDetail != null && iSelectedLocation > 2) {
                    networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(0).getLocationDetailsId());
                    sSelectedLocationTAG = L_ONE;
                    sSelectedEditLocationTAG = L_TWO;
                } else {
                    openGeneralDialog(L_TWO);
                }
                break;
            case R.id.tvLocationThree:
                if (ncrListItemDetail != null && iSelectedLocation > 3) {
                    networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(1).getLocationDetailsId());
                    sSelectedLocationTAG = L_TWO;
                    sSelectedEditLocationTAG = L_THREE;
                } else {
                    openGeneralDialog(L_THREE);
                }
                break;
            case R.id.tvLocationFour:
                if (ncrListItemDetail != null && iSelectedLocation > 4) {
                    networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(2).getLocationDetailsId());
                    sSelectedLocationTAG = L_THREE;
                    sSelectedEditLocationTAG = L_FOUR;
                } else {
                    openGeneralDialog(L_FOUR);
                }
                break;
            case R.id.tvLocationFive:
                if (ncrListItemDetail != null && iSelectedLocation > 5) {
                    networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(3).getLocationDetailsId());
                    sSelectedLocationTAG = L_FOUR;
                    sSelectedEditLocationTAG = L_FIVE;
                } else {
                    openGeneralDialog(L_FIVE);
                }
                break;
            case R.id.tvLocationSix:
                if (ncrListItemDetail != null && iSelectedLocation > 6) {
                    networkCallGetChildLocationDetailsEdit(ncrListItemDetail.getLocationList().get(4).getLocationDetailsId());
                    sSelectedLocationTAG = L_FIVE;
                    sSelectedEditLocationTAG = L_SIX;
                } else {
                    openGeneralDialog(L_SIX);
                }
                break;
            default:
        }
    }

    /**
     * Inflates the layout and captures the host activity. View lookups wait for onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_create_ncr_location_details, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        // Plugin ids are parsed from JSON saved under "plugin_ids" only when that preference is
        // non-empty.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            Gson gson = new Gson();
            PojoPluginIds pojoPluginIds = gson.fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }
        return parentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
    }

    /**
     * Handles a pick from any list dialog in two passes. The first pass updates ids and selected
     * flags, then the dialog closes, and the second pass updates text, copies values to the
     * parent, and starts any follow-up fetch.
     */
    @Override
    public void onItemClickListener(List objectsList, int iPosition, String sActionType) {
        switch (sActionType) {
            case L_SOURCE_NAME:
                break;
            case L_ASSIGN_NAME:
                // The chosen contractor is flagged and every other one is cleared, so only one
                // assignee is marked in the list.
                sAssignId = ((PojoNCRLocationDetails.Contractor) objectsList.get(iPosition)).getId();
                for (int i = 0; i < objectsList.size(); i++) {
                    if (i == iPosition) {
                        ((PojoNCRLocationDetails.Contractor) objectsList.get(i)).setSelected(true);
                    } else {
                        ((PojoNCRLocationDetails.Contractor) objectsList.get(i)).setSelected(false);
                    }
                }
                ((PojoNCRLocationDetails.Contractor) objectsList.get(iPosition)).setSelected(true);
                break;
            case L_TYPE_NAME:
                break;
            case L_SUBTYPE_NAME:
                break;
            case L_PROJECT_NAME:
                break;
            case L_ONE:
            case L_TWO:
            case L_THREE:
            case L_FOUR:
            case L_FIVE:
            case L_SIX:
                // Any level pick becomes the current location id, so the deepest level picked last
                // is the one sent to the parent.
                sSelectedLocationId = ((PojoNCRLocationDetails.LocationDetails) objectsList.get(iPosition)).getLocationId();
                if (parentFragment != null) {
                    parentFragment.sSelectedLocationId = sSelectedLocationId;
                }
                for (int i = 0; i < objectsList.size(); i++) {
                    if (i == iPosition) {
                        ((PojoNCRLocationDetails.LocationDetails) objectsList.get(i)).setSelected(true);
                    } else {
                        ((PojoNCRLocationDetails.LocationDetails) objectsList.get(i)).setSelected(false);
                    }
                }
                ((PojoNCRLocationDetails.LocationDetails) objectsList.get(iPosition)).setSelected(true);
                break;
        }
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        switch (sActionType) {
            case L_SOURCE_NAME:
                sSourceName = (String) objectsList.get(iPosition);
                if (parentFragment != null) {
                    parentFragment.sSourceName = sSourceName;
                }
                tvSourceName.setText(sSourceName);
                break;
            case L_ASSIGN_NAME:
                String sUserName = ((PojoNCRLocationDetails.Contractor) objectsList.get(iPosition)).getUserName();
                if (parentFragment != null) {
                    parentFragment.sAssignId = ((PojoNCRLocationDetails.Contractor) objectsList.get(iPosition)).getId();
                }
                tvAssignName.setText(sUserName);
                break;
            // Changing the type clears the subcategory and category state and hides the category
            // field, because subcategories depend on the type. The type is set before the fetch so
            // the request sends the new value.
            case L_TYPE_NAME:
                llCategory.setVisibility(View.GONE);
                sSubTypeId = "";
                sSubTypeName = "";
                sCategoryName = "";
                tvSubCategory.setText("Select " + context.getResources().getString(R.string.text_subcategory));
                sTypeName = (String) objectsList.get(iPosition);
                if (parentFragment != null) {
                    parentFragment.sTypeName = sTypeName;
                }
                networkCallGetNcrSubCategory();
                tvTypeName.setText(sTypeName);
                break;
            case L_SUBTYPE_NAME:
                // Picking "Other" reveals the free-text category field; any other subcategory
                // hides it.
                sSubTypeName = ((PojoGetNcrSubCategory.SubCategory) objectsList.get(iPosition)).getCategoryName();
                sSubTypeId = ((PojoGetNcrSubCategory.SubCategory) objectsList.get(iPosition)).getCategoryId();
                if (sSubTypeName.equals("Other")) {
                    llCategory.setVisibility(View.VISIBLE);
                } else {
                    llCategory.setVisibility(View.GONE);
                }
                tvSubCategory.setText(sSubTypeName);
                break;
            // The project pick changes the parent's project id and the shown name only; the
            // location lists already loaded for the saved project stay as they are.
            case L_PROJECT_NAME:
                String sProjectName = ((PojoListProject.Project) objectsList.get(iPosition)).getProjectName();
                if (parentFragment != null) {
                    parentFragment.sProjectId = ((PojoListProject.Project) objectsList.get(iPosition)).getProjectId();
                }
                tvProjectName.setText(sProjectName);
                break;
            case L_ONE:
                // Recording the level here turns off the edit path in onClick for rows at or above
                // this level plus one, so later taps use the lists loaded in this session.
                iSelectedLocation = 1;
                sLocationOne = ((PojoNCRLocationDetails.LocationDetails) objectsList.get(iPosition)).getLocationName();
                sSelectedLocationTAG = L_ONE;
                tvLocationOne.setText(sLocationOne);
                networkCallGetChildLocationDetails();
                break;
            case L_TWO:
                iSelectedLocation = 2;
                sLocationTwo = ((PojoNCRLocationDetails.LocationDetails) objectsList.get(iPosition)).getLocationName();
                sSelectedLocationTAG = L_TWO;
                tvLocationTwo.setText(sLocationTwo);
                networkCallGetChildLocationDetails();
                break;
            case L_THREE:
                iSelectedLocation = 3;
                sLocationThree = ((PojoNCRLocationDetails.LocationDetails) objectsList.get(iPosition)).getLocationName();
                sSelectedLocationTAG = L_THREE;
                tvLocationThree.setText(sLocationThree);
                networkCallGetChildLocationDetails();
                break;
            case L_FOUR:
                iSelectedLocation = 4;
                sLocationFour = ((PojoNCRLocationDetails.LocationDetails) objectsList.get(iPosition)).getLocationName();
                sSelectedLocationTAG = L_FOUR;
                tvLocationFour.setText(sLocationFour);
                networkCallGetChildLocationDetails();
                break;
            case L_FIVE:
                iSelectedLocation = 5;
                sLocationFive = ((PojoNCRLocationDetails.LocationDetails) objectsList.get(iPosition)).getLocationName();
                sSelectedLocationTAG = L_FIVE;
                tvLocationFive.setText(sLocationFive);
                networkCallGetChildLocationDetails();
                break;
            // Level six is the deepest, so its pick records the name and id without fetching
            // children.
            case L_SIX:
                iSelectedLocation = 6;
                sLocationSix = ((PojoNCRLocationDetails.LocationDetails) objectsList.get(iPosition)).getLocationName();
                sSelectedLocationTAG = L_SIX;
                tvLocationSix.setText(sLocationSix);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Setup runs once the view exists: bind views and state, attach listeners, then start the
     * first-level fetch, which needs mApp set by findViews.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListeners();
        networkCallGetNCRSubLocationDetails();
    }

    /**
     * The names here must match the strings passed to retryNetworkCall by the callbacks. The edit
     * fetch has no entry, since its callback does not use the retry prompt.
     */
    @Override
    public void onRetryClickListner(String sCallName) {
        switch (sCallName) {
            case "getNCRSubLocationDetails":
                networkCallGetNCRSubLocationDetails();
                break;
            case "getChildLocationDetails":
                networkCallGetChildLocationDetails();
                break;
            case "getNcrSubCategory":
                networkCallGetNcrSubCategory();
                break;
        }
    }
}
