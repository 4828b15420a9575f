/*
 * Runs the header step of a DCR approval screen inside a parent FragmentDCRDetails, covering the
 * assigned user, the agency, the date and a chain of up to six nested location levels. On view
 * creation it reads a saved DCR item from the arguments and fills the fields and location rows
 * from it. It then fetches the top-level locations (with the contractor list) and the agency list.
 * Tapping a field opens one shared list dialog; picking a location level fetches that level's
 * children and reveals the next row, while tapping a saved lower level first fetches its parent's
 * children through an edit callback that then opens the dialog. Chosen ids are written straight
 * into the parent fragment's public fields, and Next validates them before moving the parent's
 * pager to its second page.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lannolio.hajiriapplication.Adapter.AdapterAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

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

public class FragmentApproveDCRLocationDetails extends Fragment implements View.OnClickListener, AdapterDCRLocationDialog.OnItemClickListener, MyApplication.OnRetryClickListner {

    private static final String TAG = FragmentApproveDCRLocationDetails.class.getSimpleName();
    /**
     * Tags for the six location levels. Each one is both the type handed to openGeneralDialog and
     * the category string the list adapter passes back to onItemClickListener, so the switches in
     * both places compare against these exact values; setChildLocationData also uses them to tell
     * which level's children just arrived.
     */
    private final String L_ONE = "L_ONE";
    private final String L_TWO = "L_TWO";
    private final String L_THREE = "L_THREE";
    private final String L_FOUR = "L_FOUR";
    private final String L_FIVE = "L_FIVE";
    private final String L_SIX = "L_SIX";
    private final String L_SOURCE_NAME = "L_SOURCE_NAME";
    /**
     * Dialog types for the non-location pickers. The same strings come back as the category in
     * onItemClickListener, which uses them to choose the cast for the clicked list entries.
     */
    private final String L_ASSIGN_NAME = "L_ASSIGN_NAME";
    private final String L_AGENCY_NAME = "L_AGENCY_NAME";
    private final String L_PROJECT_NAME = "L_PROJECT_NAME";
    private final String L_TYPE_NAME = "L_TYPE_NAME";
    /**
     * Filled in onCreateView from the JSON in the "plugin_ids" preference. findViews reads it to
     * decide whether the assign row is shown, so it must be loaded before onViewCreated runs.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Host activity, taken in onCreateView. It supplies resources, snackbars, dialogs and the
     * application object; most methods here dereference it without a check.
     */
    private Activity context;
    private MyApplication mApp;
    /**
     * Saved DCR passed in the arguments under "dcrListItem". When it is present it seeds the
     * fields in setData, marks the saved choices in freshly fetched lists, and switches lower
     * location taps into the edit fetch path in onClick.
     */
    private PojoDCRList.DCRDetail dcrListItemDetail;
    private TextViewSFProRegular tvLocationOne, tvLocationTwo, tvLocationFour, tvLocationThree, tvLocationFive,
            tvLocationSix, tvAgency, tvAssignName, tvDate, tvProjectName;

    private TextViewSFProBold tvNext;

    private TextViewSFProSemiBold tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel,
            tvLocationFiveLabel, tvLocationSixLabel;

    private RelativeLayout rlMain;

    private LinearLayout llBottomBar;

    private RelativeLayout

            llLocationOne,
            llLocationTwo,
            llLocationThree,
            llLocationFour,
            llLocationFive,
            llLocationSix;

    /**
     * Label (level name) for location level one, replaced by the sub-location response. The
     * default instances keep openGeneralDialog from dereferencing null if a level's dialog opens
     * before its label has arrived.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();

    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();

    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();

    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();

    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();

    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();

    /**
     * Options shown for each location level. List one comes from the sub-location response; lists
     * two to six are replaced by child responses in setChildLocationData. Selection flags are
     * stored on these entries, which is how the dialog shows the current pick.
     */
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList3 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList4 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList5 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList6 = new ArrayList<>();
    /**
     * Contractors from the sub-location response. It is the only source for the assign dialog, so
     * that dialog shows "no records" until that request succeeds.
     */
    private List<PojoDCRLocationDetails.Contractor> contractorList = new ArrayList<>();
    /**
     * Projects parsed from the "pojo_project_list" preference in findViews; they feed the project
     * dialog.
     */
    private List<PojoListProject.Project> pojoListProjectList = new ArrayList<>();

    private View parentView;
    /**
     * Current picks for this step. setData seeds them from the saved DCR, the pickers update them,
     * and validate checks them before copying them into the parent fragment.
     */
    private String sAgencyId, sDate, sAssignId, sAssignName, sAgencyName;
    /**
     * Agencies from the agency request. They feed the agency dialog, and the selection flags are
     * kept on these entries.
     */
    private List<PojoDCRAgencyCategoryDetailsList.Agency> agencyDetailsList = new ArrayList<>();
    /**
     * Agency list from the arguments. Its only use here is to look up the display name of the
     * saved agency id in setData.
     */
    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private Dialog dialogGeneral;
    private PojoDCRAgencyCategoryDetailsList dcrAgencyList;
    /**
     * sSelectedLocationId holds the id of the deepest location chosen so far, which is what
     * validate sends on. sSelectedLocationTAG names the level whose children the next child
     * response belongs to, and sSelectedEditLocationTAG names the level whose dialog the edit
     * callback opens after filling it.
     */
    private String sSelectedLocationTAG, sSelectedLocationId, sSelectedEditLocationTAG, sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix;
    /**
     * The shallowest level (1–6) picked in onItemClickListener, or 100 while none is.
     */
    private int iSelectedLocation = 100;
    /**
     * Kept in a field so onDateSelected can dismiss the picker once a date is accepted.
     */
    private DatePickerDialog dpd;
    /**
     * Last location response received. setChildLocationData reads the level list through this
     * field rather than through its parameter, so each child callback stores the body here before
     * calling it.
     */
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    AdapterAgencyList adapterAgencyList;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * The enclosing FragmentDCRDetails, cast from getParentFragment. Its public fields are written
     * directly, so changes to their names or types there affect this class.
     */
    private FragmentDCRDetails parentFragment;
    private RelativeLayout llAssign;

    /**
     * Handles the agency list request. A usable list replaces agencyDetailsList; server errors
     * show a snackbar; an empty body, a transport failure or a non-auth error status goes to the
     * retry prompt under the "getAgencyDetails" key.
     */
    private Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetDCRAgencyDetails = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            agencyDetailsList.clear();
            if (response.isSuccessful()) {
                dcrAgencyList = response.body();
                if (dcrAgencyList != null) {
                    // A status of 1 means success. Any other status shows the server's message, or
                    // a generic error when the message is empty.
                    if (dcrAgencyList.getStatus() == 1) {
                        if (dcrAgencyList.getAgencyList() != null && dcrAgencyList.getAgencyList().size() > 0) {
                            // The reference is replaced only when the list is non-empty; otherwise
                            // the cleared list stays in place and the agency dialog shows "no
                            // records".
                            agencyDetailsList = dcrAgencyList.getAgencyList();
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(dcrAgencyList.getMessage()) ? dcrAgencyList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else
                    retryNetworkCall("getAgencyDetails");
            } else {
                try {
                    // The app is logged out only when the status equals the unauthorized constant
                    // and is also 401. Every other error status is offered for retry.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getAgencyDetails");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            // Transport errors (no route, timeout, parse failure) are logged, the spinner is
            // closed, and the retry prompt is shown.
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };
    /**
     * Handles the top-level location request. It fills level one's label and options, marks the
     * saved level-one entry, and loads contractors. Retries use the "getDCRSubLocationDetails"
     * key.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // Level-one data is taken only when the location object and a non-empty
                        // list are present; otherwise the previous level-one list and label stay
                        // as they were.
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            PojoDCRLocationDetails.Location location = pojoDCRLocationDetails.getLocation();
                            locationList = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            if (location.getLocationLabel() != null) {
                                locationObject = location.getLocationLabel();
                                // The row label is shown as "1. " plus the level name, the same
                                // numbering setLocationDetails and setChildLocationData use for
                                // rows two to six.
                                tvLocationOneLabel.setText(1 + ". " + locationObject.getLabelName());
                            }
                            // Must run after locationList is replaced, because it sets the
                            // selection flag on entries of that new list.
                            selectFirstLocationDetail();
                        }
                        // Contractors come from this same response, independently of whether any
                        // location data was present.
                        if (pojoDCRLocationDetails.getContractorList() != null && pojoDCRLocationDetails.getContractorList().size() > 0) {
                            contractorList = pojoDCRLocationDetails.getContractorList();
                        }

                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getDCRSubLocationDetails");
                    }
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
     * Handles child locations after a level is picked in the dialog. A missing or empty child list
     * is passed on as null, so setChildLocationData hides the deeper rows instead of showing an
     * empty level. Retries use the "getChildLocationDetails" key.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        PojoDCRLocationDetails.Location location = null;
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            location = pojoDCRLocationDetails.getLocation();
                        }
                        setChildLocationData(location, false);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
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
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }
    };
    /**
     * Same parsing as the plain child callback but with isEdit set, so setChildLocationData marks
     * the saved choice and then opens the dialog. Failures here only show a generic snackbar;
     * onRetryClickListner has no key for this request.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetailsEdit = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        PojoDCRLocationDetails.Location location = null;
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            location = pojoDCRLocationDetails.getLocation();
                        }
                        setChildLocationData(location, true);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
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
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }
    };

    public FragmentApproveDCRLocationDetails() {
        // Required empty public constructor
    }

    /**
     * Guarded so a second finishing request, or a request that ends after the dialog was already
     * dismissed, does not dismiss it again.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds the views and seeds the screen. It needs parentView and context from onCreateView, so
     * it can only run after the view has been created, as onViewCreated does.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        llBottomBar = parentView.findViewById(R.id.llBottomBar);
        llLocationFive = parentView.findViewById(R.id.llLocationFive);
        llLocationFour = parentView.findViewById(R.id.llLocationFour);
        llLocationOne = parentView.findViewById(R.id.llLocationOne);
        llLocationSix = parentView.findViewById(R.id.llLocationSix);
        llLocationThree = parentView.findViewById(R.id.llLocationThree);
        llLocationTwo = parentView.findViewById(R.id.llLocationTwo);
        llAssign = parentView.findViewById(R.id.llAssign);
        tvAgency = parentView.findViewById(R.id.tvAgency);
        tvAssignName = parentView.findViewById(R.id.tvAssignName);
        tvProjectName = parentView.findViewById(R.id.tv_project_name);
        tvDate = parentView.findViewById(R.id.tvDate);
        tvNext = parentView.findViewById(R.id.tvNext);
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

        mApp = (MyApplication) context.getApplicationContext();
        // Not cancelable, so the user cannot close the spinner while a request is running; only
        // the callbacks dismiss it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Rows two to six start hidden. If a saved DCR is present, setData then hides row one as
        // well and reveals only the rows that DCR uses.
        hideLocations();
        // Falls back to "0" as the text when no project name is stored.
        tvProjectName.setText(PrefHelper.getString("project_name", "0"));
        String pojo_user_info = PrefHelper.getString("pojo_project_list", "");
        if (!TextUtils.isEmpty(pojo_user_info)) {
            // Project list comes from JSON stored in preferences; when nothing is stored, the list
            // stays empty and the project dialog shows "no records".
            PojoListProject pojoListProject = new Gson().fromJson(pojo_user_info, PojoListProject.class);
            pojoListProjectList = pojoListProject.getProjects();
        }

        if (getArguments() != null) {
            // Unchecked casts of the serialized arguments. setData runs only when the DCR item is
            // present, and it relies on agencyList having been set here too.
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");
            agencyList = (List<PojoDCRList.AgencyDetails>) getArguments().getSerializable("agencyList");

            if (dcrListItemDetail != null) {
                setData();
            }
        }
        // The assign row is shown only when the stored plugin id list contains "45"; otherwise it
        // is removed from the layout.
        if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
            llAssign.setVisibility(View.VISIBLE);
        } else {
            llAssign.setVisibility(View.GONE);
        }
        setLTRLayout();
    }

    /**
     * Hides all six rows, including level one; setData uses it before revealing only the saved
     * levels.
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
     * Hides rows two to six but leaves row one alone. The level pickers call it before re-showing
     * the rows down to the level just reached.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Requests agencies for the stored company, user and project, with active status "0" and the
     * current sAssignId. That id is whatever setData set, or null when there is no saved DCR.
     * Without connectivity it only shows a snackbar and sets no retry.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");
            String sActiveStatus = "0";
            Call<PojoDCRAgencyCategoryDetailsList> getDCRAgencyDetails = mApp.getRetroFitInterface().getDCRUserAgencyDetails(sCompanyId, sUserId, sProjectId, sActiveStatus, sAssignId);
            getDCRAgencyDetails.enqueue(mCallbackGetDCRAgencyDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The "location_id" preference takes priority here; the given parent id is used only when that
     * preference is absent. The response goes to the edit callback.
     */
    private void networkCallGetChildLocationDetailsEdit(String locationId) {
        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sLocationId = PrefHelper.getString("location_id", locationId);

            Call<PojoDCRLocationDetails> checkPassword = mApp.getRetroFitInterface().getDCRChildLocationDetails(sCompanyId, sUserId, sLocationId);
            checkPassword.enqueue(mCallbackGetDCRChildLocationDetailsEdit);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Same request as the edit variant, but the fallback id is the current sSelectedLocationId,
     * which onItemClickListener sets just before calling this. The response goes to the plain
     * child callback.
     */
    private void networkCallGetDCRChildLocationDetails() {

        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sLocationId = PrefHelper.getString("location_id", sSelectedLocationId);

            Call<PojoDCRLocationDetails> checkPassword = mApp.getRetroFitInterface().getDCRChildLocationDetails(sCompanyId, sUserId, sLocationId);
            checkPassword.enqueue(mCallbackGetDCRChildLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fetches level-one locations and contractors for the stored project id; also called again
     * from the retry prompt.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {

            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");

            Call<PojoDCRLocationDetails> checkPassword = mApp.getRetroFitInterface().getDCRSubLocationDetails(sCompanyId, sUserId, sProjectId);
            checkPassword.enqueue(mCallbackGetDCRSubLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Receives the picker's year, month and day plus the values captured when the picker opened.
     * Both are parsed as dd/MM/yyyy and a selection that parses as earlier is rejected with a
     * snackbar. If parsing throws, the exception is only printed and nothing is stored.
     */
    private void onDateSelected(int sYear, int sMonth, int sDay, DatePicker view, int year, int month, int day) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date dateCurrent = dateFormat.parse(sDay + "/" + sMonth + "/" + sYear);
            Date dateSelected = dateFormat.parse(day + "/" + (month) + "1/" + year);
            if (dateSelected.before(dateCurrent)) {
                Util.showSnackBar(rlMain, "Selected date must not be before current date", "error", context, 3000);
            } else {
                // DatePicker months are zero-based, hence the +1; day 5 with month index 2 is
                // stored as "5/3/" followed by the year, without zero padding.
                String sSelectedDate = day + "/" + (month + 1) + "/" + year;
                sDate = sSelectedDate;
                // The parent is written only if it has already been cached by setData or
                // setListeners.
                if (parentFragment != null) {
                    parentFragment.sDate = sSelectedDate;
                }
                tvDate.setText(sSelectedDate);
                // Dismissed only on the accepted path; a rejected date reaches no dismiss call
                // here.
                dpd.dismiss();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list dialog for each call and stores it in dialogGeneral, replacing any earlier
     * one. sType chooses the list, title and adapter; an empty or null list shows the "no records"
     * text and leaves the RecyclerView with no adapter. The search field is hidden for every type.
     */
    private void openGeneralDialog(String sType) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tv_title = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rv_list = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edt_search = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aci_search = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout ll_title = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tv_no_records = dialogGeneral.findViewById(R.id.tv_no_records);

        edt_search.setVisibility(View.GONE);
        aci_search.setVisibility(View.GONE);
        ll_title.setVisibility(View.VISIBLE);

        rv_list.setLayoutManager(new LinearLayoutManager(context));

        RecyclerView.Adapter adapter = null;
        switch (sType) {
            case L_ASSIGN_NAME:
                if (contractorList != null && contractorList.size() > 0) {
                    tv_title.setText("Select User");
                    // The contractor adapter also receives the current sAssignId, and its clicks
                    // come back to onItemClickListener with the L_ASSIGN_NAME category.
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, null, contractorList, null, rv_list, tv_no_records, sType, sAssignId);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    adapter = adapterDCRLocationDialog;
                    rv_list.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                } else {

                    rv_list.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }

                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                break;

            case L_PROJECT_NAME:
                if (pojoListProjectList != null && pojoListProjectList.size() > 0) {
                    tv_title.setText("Select Project");
                    // Projects use the same adapter class with the project list in the third slot;
                    // clicks come back with the L_PROJECT_NAME category.
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, null, null, pojoListProjectList, rv_list, tv_no_records, sType, sAssignId);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    adapter = adapterDCRLocationDialog;
                    rv_list.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                } else {

                    rv_list.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }

                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                break;

            case L_AGENCY_NAME:
                if (agencyDetailsList != null && agencyDetailsList.size() > 0) {
                    tv_title.setText("Select Agency");
                    // Agencies use a different adapter whose callback goes to selectAgency instead
                    // of onItemClickListener, so agency picks take that path.
                    adapterAgencyList = new AdapterAgencyList(context, agencyDetailsList, rv_list, tv_no_records, false);
                    adapterAgencyList.onCategoryClickListner((consumerList, position, sCategoryId) -> selectAgency(consumerList, position, sCategoryId));
                    rv_list.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                    adapter = adapterAgencyList;
                } else {

                    rv_list.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }

                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                break;

            case L_ONE:
                if (locationList != null && locationList.size() > 0) {
                    // The title uses the level name from the label object. Before level one's
                    // response arrives, that is the default label instance's name.
                    tv_title.setText("Select " + locationObject.getLabelName());
                    // Location adapters get the level's list and its tag, which they return as the
                    // category so onItemClickListener knows which level was tapped.
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rv_list, tv_no_records, sType, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    adapter = adapterDCRLocationDialog;
                    rv_list.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                } else {

                    rv_list.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                break;

            case L_TWO:
                if (locationList2 != null && locationList2.size() > 0) {
                    tv_title.setText("Select " + locationObject2.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rv_list, tv_no_records, sType, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    adapter = adapterDCRLocationDialog;
                    rv_list.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                } else {

                    rv_list.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                break;


            case L_THREE:
                if (locationList3 != null && locationList3.size() > 0) {
                    tv_title.setText("Select " + locationObject3.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rv_list, tv_no_records, sType, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    adapter = adapterDCRLocationDialog;
                    rv_list.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                } else {

                    rv_list.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }


                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                break;

            case L_FOUR:
                if (locationList4 != null && locationList4.size() > 0) {
                    tv_title.setText("Select " + locationObject4.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rv_list, tv_no_records, sType, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    adapter = adapterDCRLocationDialog;
                    rv_list.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                } else {

                    rv_list.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                break;

            case L_FIVE:
                if (locationList5 != null && locationList5.size() > 0) {
                    tv_title.setText("Select " + locationObject5.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rv_list, tv_no_records, sType, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    adapter = adapterDCRLocationDialog;
                    rv_list.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                } else {

                    rv_list.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                break;

            // Level six sets no cancel flags inside its case; the calls after the switch cover it
            // along with every other type.
            case L_SIX:
                if (locationList6 != null && locationList6.size() > 0) {
                    tv_title.setText("Select " + locationObject6.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rv_list, tv_no_records, sType, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    adapter = adapterDCRLocationDialog;
                    rv_list.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                } else {

                    rv_list.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                break;
        }

        // The adapter is only attached when the list had entries
        if (adapter != null) {
            rv_list.setAdapter(adapter);
        }
        // Applied after the switch to whatever sType was passed, including one that matched no
        // case, so every dialog built here closes on back or an outside tap.
        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Passes a method key to MyApplication, which shows the retry prompt, and registers this
     * fragment so the key comes back to onRetryClickListner. The keys passed here must match the
     * cases there exactly.
     */
    private void retryNetworkCall(String retryMethod) {
        mApp.retryNetworkCall(retryMethod, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Called from the agency adapter. It marks only the clicked position as selected, stores that
     * agency's id and shows its company name, then closes the dialog. The id reaches the parent
     * later, through validate.
     */
    private void selectAgency(List agencyDetailsList, int position, AdapterAgencyList sCategoryId) {
        for (int i = 0; i < agencyDetailsList.size(); i++) {
            PojoDCRAgencyCategoryDetailsList.Agency agency = (PojoDCRAgencyCategoryDetailsList.Agency) agencyDetailsList.get(i);
            if (i == position) {
                sAgencyId = agency.getAgencyId();
                tvAgency.setText(((PojoDCRAgencyCategoryDetailsList.Agency) agencyDetailsList.get(i)).getCompanyName());
                ((PojoDCRAgencyCategoryDetailsList.Agency) agencyDetailsList.get(i)).setSelected(true);
            } else
                agency.setSelected(false);
        }

        if (dialogGeneral.isShowing()) {
            dialogGeneral.dismiss();
        }
    }

    /**
     * Marks the level-one option whose id matches the first saved location, so the dialog shows
     * the saved choice. If the saved list holds id "12" at index 0, every level-one entry with id
     * "12" is marked; other flags are left unchanged.
     */
    private void selectFirstLocationDetail() {
        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0)
            for (int i = 0; i < locationList.size(); i++) {
                if (locationList.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(0).getLocationDetailsId())) {
                    locationList.get(i).setSelected(true);
                }
            }
    }

    /**
     * Applies children of the level named by sSelectedLocationTAG to the next level down. In
     * normal mode it stores that level's label and list, resets its text and shows rows down to
     * it. In edit mode it fills the list only when the saved DCR reaches that deeper level, marks
     * and shows the saved choice, and then opens the dialog. With no usable children it hides
     * every row below the tagged level.
     */
    private void setChildLocationData(PojoDCRLocationDetails.Location location, boolean isEdit) {
        if (location != null && location.getLocationLabel() != null && location.getLocationDetailsList() != null && location.getLocationDetailsList().size() > 0) {
            // The tag is the parent level, so L_ONE fills level two and so on up to L_FIVE filling
            // level six. L_SIX never reaches here, because picking level six starts no child
            // request.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    if (isEdit) {
                        // Level two is only touched when the saved DCR has more than one location,
                        // since index 1 must exist. Without that, the list keeps its previous
                        // contents and the dialog opened afterwards shows them.
                        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 1) {
                            locationObject2 = location.getLocationLabel();
                            locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();

                            for (int i = 0; i < locationList2.size(); i++) {
                                // The saved level-two id picks the entry to mark and also supplies
                                // the row text; if no entry matches, nothing is marked and the
                                // text is left as it was.
                                if (locationList2.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(1).getLocationDetailsId())) {
                                    tvLocationTwo.setText(dcrListItemDetail.getLocationList().get(1).getLocationPlaceName());
                                    locationList2.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationObject2 = location.getLocationLabel();
                        locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationTwoLabel.setText(2 + ". " + locationObject2.getLabelName());
                        // Deeper rows left over from an earlier, longer chain are hidden first,
                        // then rows down to level two are re-shown with a "Select Location"
                        // prompt. This keeps stale lower rows from staying visible after a higher
                        // level changes.
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        tvLocationTwo.setText("Select Location");
                    }
                    break;

                case L_TWO:
                    if (isEdit) {
                        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 2) {
                            locationObject3 = location.getLocationLabel();
                            locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();

                            for (int i = 0; i < locationList3.size(); i++) {
                                if (locationList3.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(2).getLocationDetailsId())) {
                                    tvLocationThree.setText(dcrListItemDetail.getLocationList().get(2).getLocationPlaceName());
                                    locationList3.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationObject3 = location.getLocationLabel();
                        locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationThreeLabel.setText(3 + ". " + locationObject3.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        tvLocationThree.setText("Select Location");
                    }

                    break;
                // Same pattern one level deeper: the saved DCR needs more than three entries
                // before level four is filled from index 3.
                case L_THREE:
                    if (isEdit) {
                        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 3) {
                            locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            locationObject4 = location.getLocationLabel();

                            for (int i = 0; i < locationList4.size(); i++) {
                                if (locationList4.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(3).getLocationDetailsId())) {
                                    tvLocationFour.setText(dcrListItemDetail.getLocationList().get(3).getLocationPlaceName());
                                    locationList4.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject4 = location.getLocationLabel();
                        tvLocationFourLabel.setText(4 + ". " + locationObject4.getLabelName());
                        // After a level-three pick, rows two to four are shown and five and six
                        // are hidden, so a changed choice drops the older lower rows.
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        tvLocationFour.setText("Select Location");
                    }
                    break;
                case L_FOUR:
                    if (isEdit) {
                        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 4) {
                            locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            locationObject5 = location.getLocationLabel();

                            for (int i = 0; i < locationList5.size(); i++) {
                                if (locationList5.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(4).getLocationDetailsId())) {
                                    tvLocationFive.setText(dcrListItemDetail.getLocationList().get(4).getLocationPlaceName());
                                    locationList5.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject5 = location.getLocationLabel();

                        tvLocationFiveLabel.setText(5 + ". " + locationObject5.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        tvLocationFive.setText("Select Location");
                    }
                    break;

                case L_FIVE:
                    if (isEdit) {
                        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 5) {
                            locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            locationObject6 = location.getLocationLabel();

                            for (int i = 0; i < locationList6.size(); i++) {
                                if (locationList6.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(5).getLocationDetailsId())) {
                                    tvLocationSix.setText(dcrListItemDetail.getLocationList().get(5).getLocationPlaceName());
                                    locationList6.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        // Level six is the deepest row, so all six rows are shown and there is
                        // nothing below to hide first.
                        locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject6 = location.getLocationLabel();

                        tvLocationSixLabel.setText(6 + ". " + locationObject6.getLabelName());
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        llLocationSix.setVisibility(View.VISIBLE);
                        tvLocationSix.setText("Select Location");
                    }
                    break;
            }
            // The lists are in place by now, so the dialog for the tapped level opens with the
            // saved choice already marked.
            if (isEdit) {
                openGeneralDialog(sSelectedEditLocationTAG);
            }
        } else {
            // No children for the picked level means the chain ends there. For example, a
            // level-three pick with no children leaves rows two and three visible and hides four
            // to six. Row one's visibility is not changed here.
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
     * Copies the saved DCR into the fields and views, shows its location rows, and mirrors the
     * values into the parent fragment so the later steps start with them.
     */
    private void setData() {
        if (dcrListItemDetail != null) {
            // The contractor is taken only when both its id and its name are non-empty; otherwise
            // the text is cleared and sAssignId stays as it was.
            if (dcrListItemDetail.getContractorId() != null && !dcrListItemDetail.getContractorId().isEmpty() && dcrListItemDetail.getContractorName() != null && !dcrListItemDetail.getContractorName().isEmpty()) {
                sAssignId = dcrListItemDetail.getContractorId();
                sAssignName = dcrListItemDetail.getContractorName();
                tvAssignName.setText(dcrListItemDetail.getContractorName());
            } else {
                tvAssignName.setText("");
            }

            if (dcrListItemDetail.getUserAgencyId() != null && !dcrListItemDetail.getUserAgencyId().isEmpty()) {
                sAgencyId = dcrListItemDetail.getUserAgencyId();
                // Scans the argument agency list for the saved id. If several entries match, the
                // last one's name ends up shown.
                for (int i = 0; i < agencyList.size(); i++) {
                    if (agencyList.get(i).getAgencyId().equals(sAgencyId)) {
                        sAgencyName = agencyList.get(i).getAgencyName();
                        tvAgency.setText(sAgencyName);
                    }
                }
            }

            if (dcrListItemDetail.getStartDate() != null && !dcrListItemDetail.getStartDate().isEmpty()) {
                sDate = dcrListItemDetail.getStartDate();
                tvDate.setText(dcrListItemDetail.getStartDate());
            } else {
                tvDate.setText("");
            }
            // All rows are hidden first, so only the levels the saved DCR actually has are
            // revealed by setLocationDetails.
            hideAllLocationDetails();

            if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {
                setLocationDetails();
            }

            if (getParentFragment() != null) {
                parentFragment = (FragmentDCRDetails) getParentFragment();
                parentFragment.sAssignId = sAssignId;
                parentFragment.sAgencyId = sAgencyId;
                parentFragment.sDate = sDate;
                parentFragment.sSelectedLocationId = sSelectedLocationId;
                // The activity location id goes only to the parent; this fragment does not keep
                // it.
                parentFragment.sSelectedActivityLocationId = dcrListItemDetail.getActivityLocationId();
            }
        }
    }

    /**
     * Shows rows 1 to n for a saved chain of n levels and fills each row's label and value from
     * the matching index. sSelectedLocationId becomes the deepest id: a size of 3 shows rows one
     * to three and takes the id at index 2. Sizes above six match no case and leave every row
     * hidden.
     */
    private void setLocationDetails() {
        List<PojoDCRList.LocationDetails> locationList = dcrListItemDetail.getLocationList();
        switch (locationList.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());
                sSelectedLocationId = locationList.get(0).getLocationDetailsId();
                break;
            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());
                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());
                sSelectedLocationId = locationList.get(1).getLocationDetailsId();
                break;
            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());

                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText(3 + ". " + locationList.get(2).getLocationName());
                sSelectedLocationId = locationList.get(2).getLocationDetailsId();
                break;
            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());

                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText(3 + ". " + locationList.get(2).getLocationName());

                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText(4 + ". " + locationList.get(3).getLocationName());
                sSelectedLocationId = locationList.get(3).getLocationDetailsId();
                break;
            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());

                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText(3 + ". " + locationList.get(2).getLocationName());

                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText(4 + ". " + locationList.get(3).getLocationName());

                tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText(5 + ". " + locationList.get(4).getLocationName());
                sSelectedLocationId = locationList.get(4).getLocationDetailsId();
                break;

            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);

                tvLocationOne.setText(locationList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText(1 + ". " + locationList.get(0).getLocationName());

                tvLocationTwo.setText(locationList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText(2 + ". " + locationList.get(1).getLocationName());

                tvLocationThree.setText(locationList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText(3 + ". " + locationList.get(2).getLocationName());

                tvLocationFour.setText(locationList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText(4 + ". " + locationList.get(3).getLocationName());

                tvLocationFive.setText(locationList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText(5 + ". " + locationList.get(4).getLocationName());

                tvLocationSix.setText(locationList.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText(6 + ". " + locationList.get(5).getLocationName());
                sSelectedLocationId = locationList.get(5).getLocationDetailsId();
                break;
        }

    }

    /**
     * Switches the root layout to right-to-left when the stored language is "ar" and to
     * left-to-right otherwise. setLayoutDirection only exists from API 17, hence the version
     * check.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Seeds the parent's project id from preferences, then routes the field, row and Next taps to
     * onClick.
     */
    private void setListeners() {
        if (getParentFragment() != null) {
            parentFragment = (FragmentDCRDetails) getParentFragment();
            parentFragment.sProjectId = PrefHelper.getString("project_id", "0");
        }

        tvAssignName.setOnClickListener(this);
        tvAgency.setOnClickListener(this);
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
     * Opens a picker on today's date that cannot go below the current time, and passes today's
     * parts along so onDateSelected can compare against them. It does nothing when the fragment
     * has no activity.
     */
    private void showDatePicker() {
        // The process-wide default locale is changed to the configuration's locale before the
        // picker is built.
        Locale.setDefault(getCurrentLocale());
        Calendar now = Calendar.getInstance();
        int sCurrentYear = now.get(Calendar.YEAR);
        int sCurrentMonth = now.get(Calendar.MONTH);
        int sCurrentDay = now.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            dpd = new DatePickerDialog(getActivity(), (view, year, month, day) -> onDateSelected(sCurrentYear, sCurrentMonth, sCurrentDay, view, year, month, day), sCurrentYear, sCurrentMonth, sCurrentDay);
            dpd.getDatePicker().setMinDate(System.currentTimeMillis());
            dpd.show();
        }
    }

    /**
     * Guarded so overlapping requests, such as the two started in onViewCreated, show one spinner.
     * Whichever callback finishes first closes it even if the other request is still running.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks the picks in a fixed order (assign user, agency, date, location) and shows a message
     * for the first one missing. Only when all are present are they copied into the parent and its
     * pager moved to page 1.
     */
    private void validate() {
        if (sAssignId == null || sAssignId.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_assign_user), "error", context, 3000);
        } else if (sAgencyId == null || sAgencyId.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
        } else if (sDate == null || sDate.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_date), "error", context, 3000);
        } else if (sSelectedLocationId == null || sSelectedLocationId.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_location), "error", context, 3000);
        } else {
            if (getParentFragment() != null) {
                parentFragment = (FragmentDCRDetails) getParentFragment();
                boolean condition = parentFragment instanceof FragmentDCRDetails;
                parentFragment.sAssignId = sAssignId;
                parentFragment.sAgencyId = sAgencyId;
                parentFragment.sDate = sDate;
                parentFragment.sSelectedLocationId = sSelectedLocationId;
                // Without a pager in the parent the values are still copied, but the page does not
                // change.
                if (parentFragment.vpMarkAttendance != null)
                    parentFragment.vpMarkAttendance.setCurrentItem(1);
            }
        }
    }

    /**
     * Android N and later expose a list of locales, so the first one is used; older versions only
     * have the single configuration locale.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Routes taps by view id. Assign, agency and level one always open their dialog directly;
     * levels two to six may first fetch the saved parent's children.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tvAssignName:
                openGeneralDialog(L_ASSIGN_NAME);
                break;
            case R.id.tvAgency:
                openGeneralDialog(L_AGENCY_NAME);
                break;
            case R.id.tv_project_name:
                openGeneralDialog(L_PROJECT_NAME);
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
                // Until this level or one above it is picked here, the saved parent's children
                // are fetched first and the dialog opens from the edit callback.
                if (dcrListItemDetail != null && 2 < iSelectedLocation) {
                    // The saved id of level n-1 sits at index n-2, so level two uses index 0. The
                    // tags are set after enqueue, which is fine because Retrofit delivers
                    // callbacks on Android's main thread after this click handler returns. The
                    // tags are still set when connectivity is missing and no request goes out.
                    networkCallGetChildLocationDetailsEdit(dcrListItemDetail.getLocationList().get(0).getLocationDetailsId());
                    sSelectedLocationTAG = L_ONE;
                    sSelectedEditLocationTAG = L_TWO;
                } else {
                    openGeneralDialog(L_TWO);
                }
                break;
            case R.id.tvLocationThree:
                // Level three repeats the pattern with saved index 1. Once level three or a higher
                // level has been picked in this session, the list fetched after that pick is shown
                // directly instead.
                if (dcrListItemDetail != null && 3 < iSelectedLocation) {
                    networkCallGetChildLocationDetailsEdit(dcrListItemDetail.getLocationList().get(1).getLocationDetailsId());
                    sSelectedLocationTAG = L_TWO;
                    sSelectedEditLocationTAG = L_THREE;
                } else {
                    openGeneralDialog(L_THREE);
                }
                break;
            case R.id.tvLocationFour:
                if (dcrListItemDetail != null && 4 < iSelectedLocation) {
                    networkCallGetChildLocationDetailsEdit(dcrListItemDetail.getLocationList().get(2).getLocationDetailsId());
                    sSelectedLocationTAG = L_THREE;
                    sSelectedEditLocationTAG = L_FOUR;
                } else {
                    openGeneralDialog(L_FOUR);
                }
                break;
            case R.id.tvLocationFive:
                if (dcrListItemDetail != null && 5 < iSelectedLocation) {
                    networkCallGetChildLocationDetailsEdit(dcrListItemDetail.getLocationList().get(3).getLocationDetailsId());
                    sSelectedLocationTAG = L_FOUR;
                    sSelectedEditLocationTAG = L_FIVE;
                } else {
                    openGeneralDialog(L_FIVE);
                }
                break;
            case R.id.tvLocationSix:
                if (dcrListItemDetail != null && 6 < iSelectedLocation) {
                    networkCallGetChildLocationDetailsEdit(dcrListItemDetail.getLocationList().get(4).getLocationDetailsId());
                    sSelectedLocationTAG = L_FIVE;
                    sSelectedEditLocationTAG = L_SIX;
                } else {
                    openGeneralDialog(L_SIX);
                }
                break;
        }
    }

    /**
     * Inflates the layout, captures the activity, and loads the plugin id list before
     * onViewCreated needs it. When the preference is empty or parses to null, pluginIds stays an
     * empty list.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_approve_dcr_location_details_new, container, false);
        if (getActivity() != null)
            context = getActivity();
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginIds = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginIds = new Gson().fromJson(pluginIds, PojoPluginIds.class);
            if (pojoPluginIds != null)
                this.pluginIds = pojoPluginIds.getPluginIds();
        }
        return parentView;
    }

    /**
     * Cancels a list dialog that is still showing, so it does not outlive the fragment whose
     * callbacks it calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
    }

    /**
     * Receives clicks from the location, contractor and project dialogs. The first block updates
     * the stored id and selection flags by category; the dialog is then closed, and the second
     * switch updates the row text and, for location levels one to five, fetches children of the
     * new pick.
     */
    @Override
    public void onItemClickListener(List consumerList, int position, String sCategoryId) {
        if (sCategoryId.equals(L_ONE) || sCategoryId.equals(L_TWO) || sCategoryId.equals(L_THREE) || sCategoryId.equals(L_FOUR) || sCategoryId.equals(L_FIVE) || sCategoryId.equals(L_SIX)) {
            // The picked location becomes the deepest selection straight away, before its children
            // are known, so Next can proceed even if the child request fails.
            sSelectedLocationId = ((PojoDCRLocationDetails.LocationDetails) consumerList.get(position)).getLocationId();
            if (parentFragment != null) {
                parentFragment.sSelectedLocationId = sSelectedLocationId;
            }
            // Clears every other entry's flag and sets the clicked one, keeping at most one
            // selected per list.
            for (int i = 0; i < consumerList.size(); i++) {
                PojoDCRLocationDetails.LocationDetails locationDetails = (PojoDCRLocationDetails.LocationDetails) consumerList.get(i);
                if (i == position) {
                    locationDetails.setSelected(true);
                } else
                    locationDetails.setSelected(false);
            }
            ((PojoDCRLocationDetails.LocationDetails) consumerList.get(position)).setSelected(true);
        } else if (sCategoryId.equals(L_ASSIGN_NAME)) {
            // Stores the contractor id; the user name is shown in the second switch below.
            sAssignId = ((PojoDCRLocationDetails.Contractor) consumerList.get(position)).getId();
            for (int i = 0; i < consumerList.size(); i++) {
                PojoDCRLocationDetails.Contractor contractor = (PojoDCRLocationDetails.Contractor) consumerList.get(i);
                if (i == position) {
                    contractor.setSelected(true);
                } else
                    contractor.setSelected(false);
            }
            ((PojoDCRLocationDetails.Contractor) consumerList.get(position)).setSelected(true);
        } else if (sCategoryId.equals(L_AGENCY_NAME)) {
            agencyDetailsList = consumerList;
            sAssignId = ((PojoDCRAgencyCategoryDetailsList.Agency) consumerList.get(position)).getAgencyId();
            for (int i = 0; i < consumerList.size(); i++) {
                PojoDCRAgencyCategoryDetailsList.Agency agency = agencyDetailsList.get(i);
                if (i == position) {
                    agency.setSelected(true);
                } else
                    agency.setSelected(false);
            }
            agencyDetailsList.get(position).setSelected(true);
        }

        // The dialog is closed before any child request starts its spinner.
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }

        switch (sCategoryId) {
            case L_ONE:
                // Level one restarts the chain, so the shallowest-pick marker becomes 1 and every
                // lower tap in onClick opens its dialog directly.
                iSelectedLocation = 1;
                sLocationOne = ((PojoDCRLocationDetails.LocationDetails) consumerList.get(position)).getLocationName();
                sSelectedLocationTAG = sCategoryId;
                tvLocationOne.setText(sLocationOne);
                // The child request uses the id set above, and its callback reads
                // sSelectedLocationTAG to fill the level below this one.
                networkCallGetDCRChildLocationDetails();
                break;

            case L_TWO:
                // Keeps the shallowest level picked so far. With the marker at 100, picking level
                // two sets it to 2; a later level-four pick leaves it at 2, since min(2, 4) is 2.
                iSelectedLocation = Math.min(iSelectedLocation, 2);
                sLocationTwo = ((PojoDCRLocationDetails.LocationDetails) consumerList.get(position)).getLocationName();
                sSelectedLocationTAG = sCategoryId;
                tvLocationTwo.setText(sLocationTwo);
                networkCallGetDCRChildLocationDetails();
                break;

            case L_THREE:
                iSelectedLocation = Math.min(iSelectedLocation, 3);
                sLocationThree = ((PojoDCRLocationDetails.LocationDetails) consumerList.get(position)).getLocationName();
                sSelectedLocationTAG = sCategoryId;
                tvLocationThree.setText(sLocationThree);
                networkCallGetDCRChildLocationDetails();
                break;

            case L_FOUR:
                iSelectedLocation = Math.min(iSelectedLocation, 4);
                sLocationFour = ((PojoDCRLocationDetails.LocationDetails) consumerList.get(position)).getLocationName();
                sSelectedLocationTAG = sCategoryId;
                tvLocationFour.setText(sLocationFour);
                networkCallGetDCRChildLocationDetails();
                break;

            case L_FIVE:
                iSelectedLocation = Math.min(iSelectedLocation, 5);
                sLocationFive = ((PojoDCRLocationDetails.LocationDetails) consumerList.get(position)).getLocationName();
                sSelectedLocationTAG = sCategoryId;
                tvLocationFive.setText(sLocationFive);
                networkCallGetDCRChildLocationDetails();
                break;

            // Level six is the deepest, so it records the pick without fetching children.
            case L_SIX:
                iSelectedLocation = Math.min(iSelectedLocation, 6);
                sLocationSix = ((PojoDCRLocationDetails.LocationDetails) consumerList.get(position)).getLocationName();
                sSelectedLocationTAG = sCategoryId;
                tvLocationSix.setText(sLocationSix);
                break;

            // Only the project id is pushed to the parent; the name read here is not shown.
            case L_PROJECT_NAME:
                String sProjectName = ((PojoListProject.Project) consumerList.get(position)).getProjectName();
                if (parentFragment != null) {
                    parentFragment.sProjectId = ((PojoListProject.Project) consumerList.get(position)).getProjectId();
                }
                break;
            case L_ASSIGN_NAME:
                String sAssignUserName = ((PojoDCRLocationDetails.Contractor) consumerList.get(position)).getUserName();
                if (parentFragment != null) {
                    parentFragment.sAssignId = ((PojoDCRLocationDetails.Contractor) consumerList.get(position)).getId();
                }
                tvAssignName.setText(sAssignUserName);
                break;

            case L_AGENCY_NAME:
                String sAgencyCompanyName = ((PojoDCRAgencyCategoryDetailsList.Agency) consumerList.get(position)).getCompanyName();
                if (parentFragment != null) {
                    parentFragment.sAgencyId = ((PojoDCRAgencyCategoryDetailsList.Agency) consumerList.get(position)).getAgencyId();
                }
                tvAgency.setText(sAgencyCompanyName);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps retry keys from MyApplication back to the matching request. The edit child request has
     * no key here, so it is never retried.
     */
    @Override
    public void onRetryClickListner(String retryMehod) {
        switch (retryMehod) {
            case "getDCRSubLocationDetails":
                networkCallGetDCRSubLocationDetails();
                break;

            case "getChildLocationDetails":
                // The retried child request uses the current sSelectedLocationId, which may have
                // changed since the failed attempt.
                networkCallGetDCRChildLocationDetails();
                break;

            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
        }
    }

    /**
     * findViews must come first because it binds the views and seeds the fields that setListeners
     * and both requests use. Both requests start together and share one spinner.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListeners();
        networkCallGetDCRSubLocationDetails();
        networkCallGetAgencyDetails();
    }

}
