/*
 * Collects the first step of a DCR (daily report) entry: an optional assigned user, an agency, a
 * date and a chain of up to six nested location levels, and hands these to the enclosing
 * FragmentDCRDetails. When the view is created it requests the level-one locations with the
 * contractor list, and the agency list; choosing a location at level N requests that location's
 * children and reveals level N+1 with them. When the arguments carry a saved DCR, the fields are
 * prefilled, and tapping a saved level reloads its options from the saved parent so the saved
 * choice can be shown and changed. Chosen values are written into public fields of the parent
 * fragment as they change. Next validates them and requests activity details; a success response
 * moves the parent's pager to its second page.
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
import com.lannolio.hajiriapplication.Pojo.PojoDCRActivityDetailsList;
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

/**
 * Handles its own view clicks, receives list picks from AdapterDCRLocationDialog through
 * onItemClickListener, and receives retry taps from MyApplication through onRetryClickListner.
 */
public class FragmentCreateDCRLocationDetails extends Fragment implements View.OnClickListener, AdapterDCRLocationDialog.OnItemClickListener, MyApplication.OnRetryClickListner {
    private RelativeLayout llProject, llAssign, llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive,llLocationSix, rlMain;
    private LinearLayout llBottomBar;
    private Activity context;
    private View parentView;
    private TextViewSFProRegular tvAssignName, tvProjectName, tvAgency, tvDate, tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive,tvLocationSix;
    private TextViewSFProSemiBold tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel,tvLocationSixLabel;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    private Dialog dialogGeneral;
    /**
     * sSelectedLocationTAG names the level whose children are being loaded, and
     * setChildLocationData reads it to decide which level to fill. sSelectedEditLocationTAG names
     * the level whose dialog opens once a reload for a saved DCR returns. sSelectedLocationId is
     * the deepest location picked so far and is what validate requires.
     */
    private String sDate,sLocationOne,sLocationTwo,sLocationThree,sLocationFour,sLocationFive,sLocationSix,sAssignId,sAssignName, sAgencyId, sAgencyName, sSelectedLocationId, sSelectedLocationTAG, sSelectedEditLocationTAG;
    /**
     * Tags passed to openGeneralDialog and back from the adapter in onItemClickListener; both
     * switch statements depend on these exact strings.
     */
    private final String L_ONE = "L_ONE", L_TWO = "L_TWO", L_THREE = "L_THREE", L_FOUR = "L_FOUR", L_FIVE = "L_FIVE",L_SIX="L_SIX",L_ASSIGN_NAME = "L_ASSIGN_NAME", L_AGENCY_NAME = "L_AGENCY_NAME", L_PROJECT_NAME = "L_PROJECT_NAME";
    private DatePickerDialog dpd;
    private PojoDCRAgencyCategoryDetailsList dcrAgencyList;
    private TextViewSFProBold tvCreateDCR,tvNext;
    /**
     * Filled from the agency response and shown in the agency dialog; selectAgency swaps in the
     * adapter's list and sets the selection flags on its items.
     */
    private List<PojoDCRAgencyCategoryDetailsList.Agency> agencyDetailsList = new ArrayList<>();
    /**
     * Taken from the fragment arguments; setData only uses it to look up the display name of the
     * saved agency id.
     */
    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();
    /**
     * Sentinel larger than any level number (levels run 1 to 6). While it stays at 100 and a saved
     * DCR is present, tapping level K reloads the children of saved level K-1 instead of reusing a
     * cached list. Once levels are picked here, it holds the shallowest level N picked; levels
     * below N still reload and the rest open their cached list. For example, after picking only
     * level 3, tapping level 2 reloads (2 < 3) and tapping level 4 opens the cached list (4 is
     * not below 3).
     */
    private int iSelectedLocation = 100;
    private LocalBroadcastManager mBroadcastManager;
    AdapterAgencyList adapterAgencyList;
    /**
     * Plugin ids read from the "plugin_ids" preference in onCreateView; when they contain "45",
     * the assign row is shown and validate requires an assigned user.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();

    /**
     * Label (level name) objects for levels one to six; each dialog title is "Select " plus the
     * matching label name.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();

    /**
     * Option lists for levels one to six. locationList comes from the sub-location call; lists two
     * to six are replaced by setChildLocationData as each parent level is chosen. The selected
     * flag on items marks the current choice inside the dialog.
     */
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>(),
            locationList2 = new ArrayList<>(),
            locationList3 = new ArrayList<>(),
            locationList4 = new ArrayList<>(),
            locationList5 = new ArrayList<>(),
            locationList6 = new ArrayList<>();

    /**
     * Users that can be assigned, taken from the sub-location response, which returns them with
     * the level-one locations.
     */
    private List<PojoDCRLocationDetails.Contractor> contractorList = new ArrayList<>();
    /**
     * Projects decoded from the "pojo_project_list" preference, listed in the project dialog.
     */
    private List<PojoListProject.Project> pojoListProjectList = new ArrayList<>();
    /**
     * The enclosing FragmentDCRDetails. It is set in setListeners and setData; its sProjectId must
     * be set before the location and activity requests read it.
     */
    private FragmentDCRDetails parentFragment;
    /**
     * Saved DCR passed in the arguments. When not null, the fields are prefilled and onClick
     * reloads saved levels instead of opening cached lists.
     */
    private PojoDCRList.DCRDetail dcrListItemDetail;
    /**
     * Rebuilt each time a location, project or assign dialog opens; this fragment registers itself
     * as its item listener.
     */
    private AdapterDCRLocationDialog adapterDCRLocationDialog;


    /**
     * Inflates the layout and reads the plugin ids; views are looked up later in onViewCreated
     * through findViews.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_create_dcr_location_details_new, container, false);
        // context is only assigned when the fragment is attached; findViews and each network
        // method use it right away.
        if (getActivity() != null)
            context = getActivity();
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String jsonPlugin = PrefHelper.getString("plugin_ids", "");
            // Gson returns null for some inputs, so pluginIds keeps its empty list unless a
            // decoded object is present.
            PojoPluginIds pojoPluginIds = new Gson().fromJson(jsonPlugin, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }
        return parentView;
    }

    /**
     * Order matters here. findViews binds views, creates mApp and may prefill sAssignId from a
     * saved DCR; setListeners sets parentFragment and its sProjectId. Only then can the
     * sub-location request read parentFragment.sProjectId and the agency request send the
     * prefilled sAssignId.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListeners();
        networkCallGetDCRSubLocationDetails();
        networkCallGetAgencyDetails();
    }

    //region private methods
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        llBottomBar = parentView.findViewById(R.id.llBottomBar);
        llLocationFive = parentView.findViewById(R.id.llLocationFive);
        llLocationFour = parentView.findViewById(R.id.llLocationFour);
        llLocationOne = parentView.findViewById(R.id.llLocationOne);
        llLocationSix = parentView.findViewById(R.id.llLocationSix);
        llLocationThree = parentView.findViewById(R.id.llLocationThree);
        llLocationTwo = parentView.findViewById(R.id.llLocationTwo);
        llProject = parentView.findViewById(R.id.llProject);
        llAssign = parentView.findViewById(R.id.llAssign);
        tvAssignName = parentView.findViewById(R.id.tvAssignName);
        tvProjectName = parentView.findViewById(R.id.tv_project_name);
        tvAgency = parentView.findViewById(R.id.tvAgency);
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
        tvCreateDCR = parentView.findViewById(R.id.tvCreateDCR);
        // The project row is hidden here, so the project dialog cannot be reached from this screen
        // while it stays hidden.
        llProject.setVisibility(View.GONE);
        // Every network method calls mApp.getRetroFitInterface(), so mApp has to be set before
        // onViewCreated starts the first requests.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Leaves only level one visible; deeper levels appear once their parent is chosen or a
        // saved DCR is prefilled.
        hideLocations();
        // The project name comes from preferences, with "0" passed as the default.
        tvProjectName.setText(PrefHelper.getString("project_name","0"));
        String jsonPojoListProject = PrefHelper.getString("pojo_project_list", "");
        if (!TextUtils.isEmpty(jsonPojoListProject)) {
            Gson gson = new Gson();
            PojoListProject projectList = gson.fromJson(jsonPojoListProject, PojoListProject.class);
            pojoListProjectList = projectList.getProjects();
        }
        // Arguments are optional. Without them the screen starts empty and works in create mode.
        if (getArguments() != null) {
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");
            // Unchecked cast of a serialized list; setData walks it, so it needs to be present
            // whenever a saved DCR is passed.
            agencyList = (List<PojoDCRList.AgencyDetails>) getArguments().getSerializable("agencyList");
            if (dcrListItemDetail != null) {
                setData();
            }
            // A "dcrStatus" of "Edit", in any letter case, only changes the button text; the rest
            // of the behaviour follows from dcrListItemDetail being set.
            if (getArguments().containsKey("dcrStatus")) {
                String status = getArguments().getString("dcrStatus", "Create");
                if (status.equalsIgnoreCase("Edit")) {
                    tvCreateDCR.setText("Update Acitivity");
                }
            }
        }

        // The same plugin check gates the assigned-user rule in validate, so the row and the rule
        // stay in step.
        if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
            llAssign.setVisibility(View.VISIBLE);
        } else {
            llAssign.setVisibility(View.GONE);
        }
        // Runs last, so the direction applies to every view that has just been set.
        setLTRLayout();
    }

    /**
     * Hides all six levels, including level one; setData uses it before revealing exactly as many
     * levels as the saved DCR has.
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
     * Hides levels two to six but keeps level one. It is used to collapse deeper levels before the
     * right ones are shown again.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Sent by validate after all checks pass. When sSelectedLocationId is empty nothing is sent
     * and no message appears. A success response moves the parent's pager forward.
     */
    private void networkCallGetActivityDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            if (!TextUtils.isEmpty(sSelectedLocationId)) {
                showProgressDialog();
                String companyId = PrefHelper.getString("company_id", "0");
                String userId = PrefHelper.getString("user_id", "0");
                // Taken from the parent fragment, which setListeners or a project pick fills.
                String projectId = parentFragment.sProjectId;
                // Both the location and sub-category ids are read from the "location_id"
                // preference. The agency id is passed as the default for the first and the
                // selected location id as the default for the second.
                String locationId = PrefHelper.getString("location_id",sAgencyId);
                String subCategoryId = PrefHelper.getString("location_id",sSelectedLocationId);
                Call<PojoDCRActivityDetailsList> call = mApp.getRetroFitInterface().getDCRActivityDetails(companyId,
                        userId,
                        projectId,
                        subCategoryId,
                        locationId,
                        "DCR");
                call.enqueue(mCallbackGetDCRActivityDetails);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Loads the agencies for the current project and assigned user. It runs at start and again
     * after a user is picked in the assign dialog, so the agency list follows the chosen user.
     * sAssignId may still be null here when no user is assigned.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String projectId = PrefHelper.getString("project_id", "0");
            Call<PojoDCRAgencyCategoryDetailsList> call = mApp.getRetroFitInterface().getDCRUserAgencyDetails(companyId,
                    userId,
                    projectId,
                    "0",
                    sAssignId);
            call.enqueue(mCallbackGetDCRAgencyDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Loads the children of a given saved location. The response goes to the edit callback, which
     * marks the saved child as selected and then opens the dialog named by
     * sSelectedEditLocationTAG.
     */
    private void networkCallGetChildLocationDetailsEdit(String sLocationId) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String locationId = PrefHelper.getString("location_id", sLocationId);
            Call<PojoDCRLocationDetails> call = mApp.getRetroFitInterface().getDCRChildLocationDetails(companyId,
                    userId,
                    locationId);
            call.enqueue(mCallbackGetDCRChildLocationDetailsEdit);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Loads the children of the location just picked. sSelectedLocationId is passed as the default
     * for the "location_id" preference, and the response fills the next level through
     * setChildLocationData.
     */
    private void networkCallGetDCRChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String locationId = PrefHelper.getString("location_id", sSelectedLocationId);
            Call<PojoDCRLocationDetails> call = mApp.getRetroFitInterface().getDCRChildLocationDetails(companyId,
                    userId,
                    locationId);
            call.enqueue(mCallbackGetDCRChildLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Loads the level-one locations and the contractor list for the parent's project id. This
     * reads parentFragment, so setListeners has to run first.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            String location = parentFragment.sProjectId;
               Call<PojoDCRLocationDetails> call = mApp.getRetroFitInterface().getDCRSubLocationDetails(companyId, userId, location);
            call.enqueue(mCallbackGetDCRSubLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a new list dialog on each call. The tag picks which list and adapter to show, and
     * search is hidden. When the chosen list is null or empty, the "no records" view is shown in
     * place of the list and the title is not set.
     */
    private void openGeneralDialog(String type) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvResult = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvResult = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular etSearch = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView acSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvStatus = dialogGeneral.findViewById(R.id.tv_no_records);
        etSearch.setVisibility(View.GONE);
        acSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvResult.setLayoutManager(new LinearLayoutManager(context));
        switch (type) {
            case L_AGENCY_NAME:// agency
                if (agencyDetailsList != null && agencyDetailsList.size() > 0) {
                    tvResult.setText("Select Agency");
                    // Agencies use their own adapter, whose click goes to selectAgency rather than
                    // to onItemClickListener.
                    adapterAgencyList = new AdapterAgencyList(context, agencyDetailsList, rvResult, tvStatus, false);
                    adapterAgencyList.onCategoryClickListner((agencies, iPosition, adapter) -> selectAgency(agencies, iPosition, adapter));
                    rvResult.setAdapter(adapterAgencyList);
                    rvResult.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    rvResult.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                break;

            case L_PROJECT_NAME:// project name
                if (pojoListProjectList != null && pojoListProjectList.size() > 0) {
                    tvResult.setText("Select Project");
                    // The adapter takes locations, contractors and projects in separate argument
                    // slots, and only the one matching the tag is non-null. The tag is echoed back
                    // to onItemClickListener so the pick can be decoded.
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, null, null, pojoListProjectList, rvResult, tvStatus, type, sAssignId);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvResult.setAdapter(adapterDCRLocationDialog);
                    rvResult.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    rvResult.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                break;

            case L_ASSIGN_NAME:// assign name
                if (contractorList != null && contractorList.size() > 0) {
                    tvResult.setText("Select User");
                    // sAssignId is passed so the adapter can see the current assignee; location
                    // levels pass null in that slot.
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, null, contractorList, null, rvResult, tvStatus, type, sAssignId);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvResult.setAdapter(adapterDCRLocationDialog);
                    rvResult.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    rvResult.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                break;
            case L_ONE:// location one
                if (locationList != null && locationList.size() > 0) {
                    // The title uses the label name the server sent for this level, for example
                    // "Select " followed by that label.
                    tvResult.setText("Select " + locationObject.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rvResult, tvStatus, type, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvResult.setAdapter(adapterDCRLocationDialog);
                    rvResult.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    rvResult.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                break;
            case L_TWO:// location two
                if (locationList2 != null && locationList2.size() > 0) {
                    tvResult.setText("Select " + locationObject2.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rvResult, tvStatus, type, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvResult.setAdapter(adapterDCRLocationDialog);
                    rvResult.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    rvResult.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                break;

            case L_THREE:// location three
                if (locationList3 != null && locationList3.size() > 0) {
                    tvResult.setText("Select " + locationObject3.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rvResult, tvStatus, type, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvResult.setAdapter(adapterDCRLocationDialog);
                    rvResult.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    rvResult.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                break;
            case L_FOUR:// location four
                if (locationList4 != null && locationList4.size() > 0) {
                    tvResult.setText("Select " + locationObject4.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rvResult, tvStatus, type, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvResult.setAdapter(adapterDCRLocationDialog);
                    rvResult.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    rvResult.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                break;
            case L_FIVE:// location five
                if (locationList5 != null && locationList5.size() > 0) {
                    tvResult.setText("Select " + locationObject5.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rvResult, tvStatus, type, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvResult.setAdapter(adapterDCRLocationDialog);
                    rvResult.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    rvResult.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                break;
            case L_SIX:// location six
                if (locationList6 != null && locationList6.size() > 0) {
                    tvResult.setText("Select " + locationObject6.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rvResult, tvStatus, type, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvResult.setAdapter(adapterDCRLocationDialog);
                    rvResult.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                } else {
                    rvResult.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Tapping outside or pressing back closes the dialog without a pick, which leaves every
        // field unchanged.
        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Hands the request tag to MyApplication to offer a retry and registers this fragment, so a
     * retry tap comes back to onRetryClickListner with the same tag.
     */
    private void retryNetworkCall(String type) {
        mApp.retryNetworkCall(type, context);
        mApp.onRetryClickListner(this);
    }

    // Marks the first-level location saved in the DCR being edited as selected.
    private void selectFirstLocationDetail() {
        // Only the first saved entry is matched here, against level-one ids. Deeper levels are
        // marked when their lists are reloaded in setChildLocationData.
        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {
            for (int j = 0; j < locationList.size(); j++) {
                if (locationList.get(j).getLocationId().equals(dcrListItemDetail.getLocationList().get(0).getLocationDetailsId())) {
                    locationList.get(j).setSelected(true);
                }
            }
        }
    }

    /**
     * Adopts the adapter's list as the agency list, stores the chosen agency id for validate,
     * shows its name and leaves exactly one item flagged as selected.
     */
    private void selectAgency(List<PojoDCRAgencyCategoryDetailsList.Agency> mList, int iPosition, AdapterAgencyList adapter) {
        agencyDetailsList = mList;
        sAgencyId = agencyDetailsList.get(iPosition).getAgencyId();
        tvAgency.setText(agencyDetailsList.get(iPosition).getCompanyName());

        for (int i = 0; i < agencyDetailsList.size(); i++) {
            PojoDCRAgencyCategoryDetailsList.Agency dcrAgency = agencyDetailsList.get(i);
            if (i == iPosition)
                dcrAgency.setSelected(true);
            else {
                dcrAgency.setSelected(false);
            }
        }
        // The loop has already flagged this item, so this line sets the same flag again.
        this.agencyDetailsList.get(iPosition).setSelected(true);
        // The agency adapter is only shown inside dialogGeneral, so the dialog exists by the time
        // a pick arrives here.
        if (dialogGeneral.isShowing()) {
            dialogGeneral.dismiss();
        }
    }

    /**
     * Rejects a date before today. Both dates are formatted and parsed as dd/MM/yyyy, so the time
     * of day drops out and only calendar days are compared. The picker month is zero-based, hence
     * month + 1: day 7 with month index 2 becomes "7/3/" followed by the year. The stored string
     * has no zero padding.
     */
    private void onDateSelected(int cDay, int cMonth, int cYear, DatePicker view, int year, int month, int dayOfMonth) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date startDt = simpleDateFormat.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
            Date currentDt = simpleDateFormat.parse(cDay + "/" + (cMonth + 1) + "/" + cYear);
            if (startDt.before(currentDt)) {
                Util.showSnackBar(rlMain, "Selected date must not be before current date", "error", context, 3000);
            } else {
                sDate = dayOfMonth + "/" + (month + 1) + "/" + year;
                if (parentFragment != null) {
                    // The parent only sees the date when it is accepted; a rejected date leaves
                    // sDate as it was.
                    parentFragment.sDate = sDate;
                }
                tvDate.setText(sDate);
                dpd.dismiss();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress is one shared dialog. Whichever response comes back first dismisses it, even when
     * another request is still pending.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes any open list dialog while the fragment is destroyed, so the dialog window does not
     * outlive the host activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
    }

    /**
     * Handles children of the level named in sSelectedLocationTAG. When children exist, they
     * become the next level's list and label. In normal mode, levels two to N+1 are revealed and
     * the next level is reset to "Select Location". In edit mode, the saved child is marked and
     * named, as long as the saved DCR is deep enough. With no children, only levels up to the
     * picked one stay visible.
     */
    private void setChildLocationData(PojoDCRLocationDetails.Location pojoLocation2, boolean isEdit) {
        if (pojoLocation2 != null && pojoLocation2.getLocationLabel() != null && pojoLocation2.getLocationDetailsList() != null && pojoLocation2.getLocationDetailsList().size() > 0) {
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    if (isEdit) {
                        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 1) {
                            locationObject2 = pojoLocation2.getLocationLabel();
                            // The list is read from the pojoDCRLocationDetails field, not the
                            // argument. Both callers set that field to the same response just
                            // before calling, so the two match.
                            locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int i = 0; i < locationList2.size(); i++) {
                                // Index 1 of the saved list is the saved level-two entry. Matching
                                // its id marks that item so the reopened dialog shows the saved
                                // choice.
                                if (locationList2.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(1).getLocationDetailsId())) {
                                    tvLocationTwo.setText(dcrListItemDetail.getLocationList().get(1).getLocationPlaceName());
                                    locationList2.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationObject2 = pojoLocation2.getLocationLabel();
                        locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        // Collapses any deeper levels left from an earlier path before showing
                        // level two, so changing level one clears what was below it.
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        tvLocationTwo.setText("Select Location");
                    }
                    break;
                case L_TWO:
                    if (isEdit) {
                        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 2) {
                            locationObject3 = pojoLocation2.getLocationLabel();
                            locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int i = 0; i < locationList3.size(); i++) {
                                if (locationList3.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(2).getLocationDetailsId())) {
                                    tvLocationThree.setText(dcrListItemDetail.getLocationList().get(2).getLocationPlaceName());
                                    locationList3.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationObject3 = pojoLocation2.getLocationLabel();
                        locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        hideLocations();
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        tvLocationThree.setText("Select Location");
                    }
                    break;
                case L_THREE:
                    if (isEdit) {
                        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 3) {
                            locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            locationObject4 = pojoLocation2.getLocationLabel();
                            for (int i = 0; i < locationList4.size(); i++) {
                                if (locationList4.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(3).getLocationDetailsId())) {
                                    tvLocationFour.setText(dcrListItemDetail.getLocationList().get(3).getLocationPlaceName());
                                    locationList4.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject4 = pojoLocation2.getLocationLabel();
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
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
                            locationObject5 = pojoLocation2.getLocationLabel();
                            for (int i = 0; i < locationList5.size(); i++) {
                                if (locationList5.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(4).getLocationDetailsId())) {
                                    tvLocationFive.setText(dcrListItemDetail.getLocationList().get(4).getLocationPlaceName());
                                    locationList5.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject5 = pojoLocation2.getLocationLabel();
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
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
                            locationObject6 = pojoLocation2.getLocationLabel();
                            for (int i = 0; i < locationList6.size(); i++) {
                                if (locationList6.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(5).getLocationDetailsId())) {
                                    tvLocationSix.setText(dcrListItemDetail.getLocationList().get(5).getLocationPlaceName());
                                    locationList6.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject6 = pojoLocation2.getLocationLabel();
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        // Every row from two to six is made visible, so no collapse is needed
                        // first.
                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        llLocationSix.setVisibility(View.VISIBLE);
                        tvLocationSix.setText("Select Location");
                    }
                    break;
            }
            // In edit mode, the dialog for the tapped level opens only after the reloaded list has
            // been stored and marked.
            if (isEdit)
                openGeneralDialog(sSelectedEditLocationTAG);
        } else {
            // When there are no children, nothing is loaded. Each case hides the rows below the
            // picked level. For example, picking at level three with no children leaves rows one
            // to three visible and hides four to six.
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
                // Level six never requests children, so it falls through to here and the
                // visibility is left alone.
                default:
                    return;
            }
        }
    }


    /**
     * Prefills from the saved DCR. The assigned user is taken only when both id and name are
     * present. The agency name is looked up by id in agencyList, and the last match wins. Saved
     * location levels are shown, and the collected values are copied into the parent fragment.
     */
    private void setData() {
        if (dcrListItemDetail != null) {
            if (dcrListItemDetail.getContractorId() != null && !dcrListItemDetail.getContractorId().isEmpty() && dcrListItemDetail.getContractorName() != null && !dcrListItemDetail.getContractorName().isEmpty()) {
                sAssignId = dcrListItemDetail.getContractorId();
                sAssignName = dcrListItemDetail.getContractorName();
                tvAssignName.setText(dcrListItemDetail.getContractorName());
            }
            else {
                tvAssignName.setText("");
            }
            if (dcrListItemDetail.getUserAgencyId() != null && !dcrListItemDetail.getUserAgencyId().isEmpty()) {
                sAgencyId = dcrListItemDetail.getUserAgencyId();
                for (int i = 0; i < agencyList.size(); i++) {
                    if (agencyList.get(i).getAgencyId().equals(sAgencyId)) {
                        sAgencyName = agencyList.get(i).getAgencyName();
                    }
                }
                // When no agency in agencyList matches the saved id, sAgencyId is still set but
                // the agency text stays unchanged.
                if (sAgencyName != null && !sAgencyName.isEmpty()) {
                    tvAgency.setText(sAgencyName);
                }
            }
            if (dcrListItemDetail.getStartDate() != null && !dcrListItemDetail.getStartDate().isEmpty()) {
                sDate = dcrListItemDetail.getStartDate();
                tvDate.setText(dcrListItemDetail.getStartDate());
            } else {
                tvDate.setText("");
            }
            // Every level is hidden first so that setLocationDetails reveals exactly as many rows
            // as the saved DCR has.
            hideAllLocationDetails();
            if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {
                setLocationDetails();
            }
            if (getParentFragment() != null) {
                parentFragment = ((FragmentDCRDetails) getParentFragment());
                parentFragment.sAssignId = sAssignId;
                parentFragment.sAgencyId = sAgencyId;
                parentFragment.sDate = sDate;
                parentFragment.sSelectedLocationId = sSelectedLocationId;
                // The activity location id is only passed through to the parent; this fragment
                // does not use it.
                parentFragment.sSelectedActivityLocationId = dcrListItemDetail.getActivityLocationId();
            }
        }
    }

    /**
     * The Arabic language preference switches the root to right-to-left, and any other language
     * uses left-to-right. setLayoutDirection needs API 17, hence the version check.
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
     * Seeds the parent's project id from preferences before any request reads it, then routes all
     * field taps to onClick.
     */
    private void setListeners() {
        if (getParentFragment() != null) {
            parentFragment = ((FragmentDCRDetails) getParentFragment());
            parentFragment.sProjectId = PrefHelper.getString("project_id","0");
        }
        tvAssignName.setOnClickListener(this);
        tvProjectName.setOnClickListener(this);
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
     * Shows saved levels one to N, where N is the size of the saved list, and takes the deepest
     * saved id as the selected location. For example, three saved entries reveal rows one to three
     * and set sSelectedLocationId from index 2. A size of zero or above six matches no case, so
     * nothing is shown.
     */
    private void setLocationDetails() {
        List<PojoDCRList.LocationDetails> list = dcrListItemDetail.getLocationList();
        switch (list.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(list.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + list.get(0).getLocationName());
                sSelectedLocationId = dcrListItemDetail.getLocationList().get(0).getLocationDetailsId();
                break;
            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                tvLocationOne.setText(list.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + list.get(0).getLocationName());
                tvLocationTwo.setText(list.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + list.get(1).getLocationName());
                sSelectedLocationId = dcrListItemDetail.getLocationList().get(1).getLocationDetailsId();
                break;
            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                tvLocationOne.setText(list.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + list.get(0).getLocationName());
                tvLocationTwo.setText(list.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + list.get(1).getLocationName());
                tvLocationThree.setText(list.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + list.get(2).getLocationName());
                sSelectedLocationId = dcrListItemDetail.getLocationList().get(2).getLocationDetailsId();
                break;
            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                tvLocationOne.setText(list.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + list.get(0).getLocationName());
                tvLocationTwo.setText(list.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + list.get(1).getLocationName());
                tvLocationThree.setText(list.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + list.get(2).getLocationName());
                tvLocationFour.setText(list.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + list.get(3).getLocationName());
                sSelectedLocationId = dcrListItemDetail.getLocationList().get(3).getLocationDetailsId();
                break;
            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                tvLocationOne.setText(list.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + list.get(0).getLocationName());
                tvLocationTwo.setText(list.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + list.get(1).getLocationName());
                tvLocationThree.setText(list.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + list.get(2).getLocationName());
                tvLocationFour.setText(list.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + list.get(3).getLocationName());
                tvLocationFive.setText(list.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + list.get(4).getLocationName());
                sSelectedLocationId = dcrListItemDetail.getLocationList().get(4).getLocationDetailsId();
                break;
            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);
                tvLocationOne.setText(list.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + list.get(0).getLocationName());
                tvLocationTwo.setText(list.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + list.get(1).getLocationName());
                tvLocationThree.setText(list.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + list.get(2).getLocationName());
                tvLocationFour.setText(list.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + list.get(3).getLocationName());
                tvLocationFive.setText(list.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + list.get(4).getLocationName());
                tvLocationSix.setText(list.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + list.get(5).getLocationName());
                sSelectedLocationId = dcrListItemDetail.getLocationList().get(5).getLocationDetailsId();
                break;
        }
    }

    /**
     * Sets the default locale from the current configuration so the picker is shown in the app's
     * language. Today's day, month and year are captured for the comparison in onDateSelected.
     */
    private void showDatePicker() {
        Locale.setDefault(getCurrentLocale());
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int cYear = c.get(Calendar.YEAR);
        int cMonth = c.get(Calendar.MONTH);
        int cDay = c.get(Calendar.DAY_OF_MONTH);
        // Date Select Listener.
        if (getActivity() != null) {
            dpd = new DatePickerDialog(getActivity(),
                    (view, year, month, dayOfMonth) -> onDateSelected(cDay, cMonth, cYear, view, year, month, dayOfMonth), cYear, cMonth, cDay);
            // Minimum and maximum are both set to now, so only today can be chosen in the picker.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis());
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
        }
    }

    /**
     * The sub-location and agency requests start together, and the guard keeps the second from
     * calling show on a dialog that is already visible.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The checks run in order (assigned user when required, then agency, date and location), and
     * only the first failure is shown. When all pass, the values are pushed into the parent and
     * activity details are requested. Moving to the next page happens later, in that request's
     * callback.
     */
    private void validate() {
        if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
            if (sAssignId == null || sAssignId.isEmpty()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_assign_user), "error", context, 3000);
                return;
            }
        }
        if (sAgencyId == null || sAgencyId.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
        } else if (sDate == null || sDate.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_date), "error", context, 3000);
        } else if (sSelectedLocationId == null || sSelectedLocationId.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_location), "error", context, 3000);
        } else {
            if (getParentFragment() != null) {
                parentFragment = ((FragmentDCRDetails) getParentFragment());
                if (parentFragment instanceof FragmentDCRDetails) {
                    parentFragment.sAssignId = sAssignId;
                    parentFragment.sAgencyId = sAgencyId;
                    parentFragment.sDate = sDate;
                    parentFragment.sSelectedLocationId = sSelectedLocationId;
                    networkCallGetActivityDetails();
                }
            }
        }
    }
    //endregion private methods

    // region override methods
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Level one always opens its cached list. For level K from two to six, when a saved DCR is
     * present and K is below iSelectedLocation, the children of saved level K-1 are reloaded
     * before the dialog opens. Otherwise the list already held for level K is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAssignName:
                openGeneralDialog(L_ASSIGN_NAME);
                break;
            case R.id.tv_project_name:
                openGeneralDialog(L_PROJECT_NAME);
                break;
            case R.id.tvAgency:
                openGeneralDialog(L_AGENCY_NAME);
                break;
            case R.id.tvDate:
                showDatePicker();
                break;
            case R.id.tvNext: {
                validate();
                break;
            }
            case R.id.tvLocationOne:
                openGeneralDialog(L_ONE);
                break;
            case R.id.tvLocationTwo:
                if (dcrListItemDetail != null && 2 < iSelectedLocation) {
                    // The response is delivered on the main thread after this handler returns, so
                    // the tags set just below are already in place when setChildLocationData reads
                    // them.
                    networkCallGetChildLocationDetailsEdit(dcrListItemDetail.getLocationList().get(0).getLocationDetailsId());
                    sSelectedLocationTAG = L_ONE;
                    sSelectedEditLocationTAG = L_TWO;
                } else {
                    openGeneralDialog(L_TWO);
                }
                break;
            case R.id.tvLocationThree:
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
     * The first switch records the pick: for a location, it stores the id and gives the item the
     * only selected flag; for a user, it stores the id, flags the item and reloads agencies. The
     * second switch updates the text and loads the next level. The project tag has no case in the
     * first switch, so only the second one handles it.
     */
    @Override
    public void onItemClickListener(List items, int iPosition, String sTAG) {
        switch (sTAG) {
            case L_ONE:
            case L_TWO:
            case L_THREE:
            case L_FOUR:
            case L_FIVE:
            case L_SIX:
                // The raw list is cast according to the tag. This holds because openGeneralDialog
                // builds each adapter with the list that matches the tag it passes.
                sSelectedLocationId = ((PojoDCRLocationDetails.LocationDetails) items.get(iPosition)).getLocationId();
                if (parentFragment != null)
                    parentFragment.sSelectedLocationId = sSelectedLocationId;
                for (int i = 0; i < items.size(); i++) {
                    PojoDCRLocationDetails.LocationDetails locationDetails = (PojoDCRLocationDetails.LocationDetails) items.get(i);
                    if (i == iPosition)
                        locationDetails.setSelected(true);
                    else {
                        locationDetails.setSelected(false);
                    }
                }
                ((PojoDCRLocationDetails.LocationDetails) items.get(iPosition)).setSelected(true);
                break;
            case L_ASSIGN_NAME:// assign name
                sAssignId = ((PojoDCRLocationDetails.Contractor) items.get(iPosition)).getId();
                for (int i = 0; i < items.size(); i++) {
                    PojoDCRLocationDetails.Contractor contractor = (PojoDCRLocationDetails.Contractor) items.get(i);
                    if (i == iPosition)
                        contractor.setSelected(true);
                    else {
                        contractor.setSelected(false);
                    }
                }
                ((PojoDCRLocationDetails.Contractor) items.get(iPosition)).setSelected(true);
                // Reloads agencies for the newly picked user, since the agency request sends
                // sAssignId.
                networkCallGetAgencyDetails();
                break;
        }
        // The dialog closes before the child request starts, and that request shows the progress
        // dialog.
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        // Picking level N (1 to 5) lowers iSelectedLocation to N if it is higher and loads level
        // N+1 using sSelectedLocationId from the first switch. sSelectedLocationTAG tells
        // setChildLocationData which level to fill.
        switch (sTAG) {
            case L_ONE:
                iSelectedLocation = 1;
                sLocationOne = ((PojoDCRLocationDetails.LocationDetails) items.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTAG;
                tvLocationOne.setText(sLocationOne);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_TWO:
                iSelectedLocation = Math.min(iSelectedLocation, 2);
                sLocationTwo = ((PojoDCRLocationDetails.LocationDetails) items.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTAG;
                tvLocationTwo.setText(sLocationTwo);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_THREE:
                iSelectedLocation = Math.min(iSelectedLocation, 3);
                sLocationThree = ((PojoDCRLocationDetails.LocationDetails) items.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTAG;
                tvLocationThree.setText(sLocationThree);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_FOUR:
                iSelectedLocation = Math.min(iSelectedLocation, 4);
                sLocationFour = ((PojoDCRLocationDetails.LocationDetails) items.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTAG;
                tvLocationFour.setText(sLocationFour);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_FIVE:
                iSelectedLocation = Math.min(iSelectedLocation, 5);
                sLocationFive = ((PojoDCRLocationDetails.LocationDetails) items.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTAG;
                tvLocationFive.setText(sLocationFive);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_SIX:
                // last level: there are no child locations to load
                iSelectedLocation = Math.min(iSelectedLocation, 6);
                sLocationSix = ((PojoDCRLocationDetails.LocationDetails) items.get(iPosition)).getLocationName();
                sSelectedLocationTAG = sTAG;
                tvLocationSix.setText(sLocationSix);
                break;
            case L_ASSIGN_NAME:// assign name
                String userName = ((PojoDCRLocationDetails.Contractor) items.get(iPosition)).getUserName();
                if (parentFragment != null) {
                    // The parent gets the same id stored in sAssignId above.
                    parentFragment.sAssignId = ((PojoDCRLocationDetails.Contractor) items.get(iPosition)).getId();
                }
                tvAssignName.setText(userName);
                break;
            case L_PROJECT_NAME://Project name
                String projectName = ((PojoListProject.Project) items.get(iPosition)).getProjectName();
                if (parentFragment != null) {
                    // Changing the project updates the parent's sProjectId, which the
                    // activity-details and level-one requests read.
                    parentFragment.sProjectId = ((PojoListProject.Project) items.get(iPosition)).getProjectId();
                }
                tvProjectName.setText(projectName);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The tags match those the callbacks pass to retryNetworkCall. The edit child request is not
     * among them: its failures only show a message.
     */
    @Override
    public void onRetryClickListner(String sTAG) {
        switch (sTAG) {
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
            case "getChildLocationDetails":
                networkCallGetDCRChildLocationDetails();
                break;
            case "getDCRSubLocationDetails":
                networkCallGetDCRSubLocationDetails();
                break;
            case "getActivityDetails":
                networkCallGetActivityDetails();
                break;
        }
    }

    //endregion override methods

    //region API Call
    private Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetDCRAgencyDetails = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        // Any transport failure, such as no response, hides progress and offers a retry of the
        // agency request.
        @Override
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }

        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            // Emptied before the response is checked, so an error status or an empty result leaves
            // no agencies, and the dialog then shows the "no records" view.
            agencyDetailsList.clear();
            if (response.isSuccessful()) {
                dcrAgencyList = response.body();
                if (dcrAgencyList != null) {
                    // A status of 1 is treated as success; any other status shows the server
                    // message, or a generic one when it is empty.
                    if (dcrAgencyList.getStatus() == 1) {
                        if (dcrAgencyList.getAgencyList() != null && dcrAgencyList.getAgencyList().size() > 0) {
                            agencyDetailsList = dcrAgencyList.getAgencyList();
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(dcrAgencyList.getMessage()) ? dcrAgencyList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    // An HTTP error other than ConstantCodes.UNAUTHORIZED_STATUS_CODE offers a
                    // retry. A code equal to that constant reaches the second branch, which forces
                    // a logout only when the code is 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getAgencyDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the level-one request: it stores the level-one list and label, marks the saved first
     * level when editing, and keeps the contractor list.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }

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
                                tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                            }
                            // Runs after locationList is replaced, since it marks items in the new
                            // list.
                            selectFirstLocationDetail();
                        }
                        // A missing or empty contractor list leaves the previous list in place; at
                        // start that is the empty list, so the assign dialog shows "no records".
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
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDCRSubLocationDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles children of a level picked in normal mode. A missing or empty list is passed as
     * null, which takes setChildLocationData's collapse branch.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }

        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        setChildLocationData((pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) ? pojoDCRLocationDetails.getLocation() : null, false);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getChildLocationDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles children reloaded for a saved level. Unlike the other callbacks it offers no retry:
     * failures and bad responses show a generic message, and a 401 forces a logout.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetailsEdit = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }

        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // Passes true so that setChildLocationData marks the saved child and then
                        // opens the dialog for the tapped level.
                        setChildLocationData((pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) ? pojoDCRLocationDetails.getLocation() : null, true);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the request sent by validate. A status of 1 moves the parent's pager to page index
     * 1; the response body is not used beyond its status.
     */
    private Callback<PojoDCRActivityDetailsList> mCallbackGetDCRActivityDetails = new Callback<PojoDCRActivityDetailsList>() {
        @Override
        public void onFailure(@NonNull Call<PojoDCRActivityDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getActivityDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getActivityDetails");
        }

        @Override
        public void onResponse(@NonNull Call<PojoDCRActivityDetailsList> call, @NonNull Response<PojoDCRActivityDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRActivityDetailsList  pojoDCRActivityDetailsList= response.body();
                if (pojoDCRActivityDetailsList != null) {
                    if (pojoDCRActivityDetailsList.getStatus() == 1) {
                        // parentFragment is not checked for null here; it was set in validate just
                        // before the request was sent.
                        if (parentFragment.vpMarkAttendance != null) {
                            parentFragment.vpMarkAttendance.setCurrentItem(1);
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRActivityDetailsList.getMessage()) ? pojoDCRActivityDetailsList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getActivityDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getActivityDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // endregion API Call
}
