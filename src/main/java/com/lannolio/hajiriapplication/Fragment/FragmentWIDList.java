/*
 * Lists WID reports for one calendar month, filtered by a status tab, a my-WID checkbox and a
 * location chosen in a cascading dialog of up to six levels. After the view is created the first
 * location level is fetched and the location dialog opens; each pick sets locationId and loads the
 * next level's children, and submitting requests the report list. Month arrows, status tabs, the
 * checkbox, two local broadcasts and the application's retry hook all lead to
 * networkCallGetWIDList, whose callback redraws the tab counts and the RecyclerView. The fields
 * status, locationId, iYear and iMonth carry the current filter into every list request.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterWIDList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListWIDReport;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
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
 * Serves as its own click listener for the month arrows and tabs, and receives retry requests from
 * MyApplication, row clicks from AdapterWIDList and level picks from AdapterDCRLocationDialog. The
 * host must be ActivityDashboard, because several methods cast getActivity() to it.
 */
public class FragmentWIDList extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterWIDList.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    private static final String TAG = FragmentWIDList.class.getSimpleName();
    /**
     * Year and zero-based month (Calendar.MONTH, 0 for January) of the displayed month. Both are
     * copied from calendar whenever it changes and are sent as the month filter.
     */
    private int iYear = 0, iMonth = 0;
    private AppCompatImageView aciNextMonth, aciPreviousMonth;
    private TextView tvMonth;
    /**
     * Holds the displayed month. onClick moves it one month back or forward, and showHideNext
     * compares it with today.
     */
    private Calendar calendar;
    private LinearLayout llPrevious, llNext, llMyWid;
    private RecyclerView rvWID;
    private View viewAll, viewOngoing, viewCompleted, viewOverdue, vPending;
    private TextViewSFProRegular tvAll, tvOngoing, tvCompleted, tvOverdue;
    private CheckBox cbMyWID;
    /**
     * The host activity, captured in onCreateView. Every network call, snackbar and dialog uses
     * it.
     */
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain, rlAll, rlOngoing, rlCompleted, rlOverdue, rlNoRecords;
    private ProgressDialog progressDialog;
    /**
     * The level picker dialog most recently built by openGeneralDialog; onItemClickListener
     * cancels it after a pick.
     */
    private Dialog dialogGeneral;
    private MyApplication mApp;
    /**
     * Replaced in onCreateView by the ids parsed from the plugin_ids preference. findViews shows
     * the my-WID row only when this holds "40" or "41".
     */
    private ArrayList<String> pluginIds = new ArrayList<>();

    /**
     * Adapter of the last opened level picker; reset calls notifyDataSetChanged on it so its rows
     * redraw.
     */
    private AdapterDCRLocationDialog adapterDCRLocationDialog;

    /**
     * The last list response. setStatusCount, showRecyclerView and the row-click handler all read
     * it, so an adapter position indexes this list.
     */
    private PojoListWIDReport pojoListWIDReport;

    private List<String> dcrStatusList = new ArrayList<>();

    /**
     * status is the selected tab text, sent as the status filter. locationId is the id of the last
     * picked location; "0" means none, which submit rejects and reset restores.
     */
    private String status = "All", locationId = "0";

    /**
     * Kept so onDestroy can unregister the two receivers that setBroadcast registered.
     */
    private LocalBroadcastManager mBroadcastManager;


    public FragmentWIDList() {
        // Required empty public constructor
    }

    /**
     * Every toggle, on or off, refetches the list; networkCallGetWIDList reads cbMyWID's checked
     * state itself.
     */
    private void onMyWidCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        networkCallGetWIDList();
    }


    /**
     * Runs five seconds after onCreateView released the scanner and attaches it again to the host
     * activity.
     */
    private void initAppScanner(MyApplication myApp) {
        myApp.initScanner(getActivity());
    }

    /**
     * Dismisses only when the dialog exists and is showing, so every callback can call this first
     * without checking.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Bound to the dashboard's filter icon; opens the location dialog with the current selection
     * replayed.
     */
    private void onFilterClicked(View v) {
        selectLocation();
    }

    private void setWIDFilterList() {
    }

    /**
     * Looks up the views, then sets up state that depends on them: setCurrentMonth needs tvMonth
     * and llNext, and setAllSelected needs the tab views. mApp is assigned here, so onViewCreated
     * must run this before setBroadcast and the first network call, which both use mApp.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        aciNextMonth = parentView.findViewById(R.id.aciNextMonth);
        aciPreviousMonth = parentView.findViewById(R.id.aciPreviousMonth);
        tvMonth = parentView.findViewById(R.id.tvMonth);
        llPrevious = parentView.findViewById(R.id.llPrevious);
        llNext = parentView.findViewById(R.id.llNext);
        llMyWid = parentView.findViewById(R.id.ll_my_wid);
        vPending = parentView.findViewById(R.id.vPending);
        cbMyWID = parentView.findViewById(R.id.cbMyWID);
        rvWID = parentView.findViewById(R.id.rvWID);
        tvAll = parentView.findViewById(R.id.tvAll);
        tvOngoing = parentView.findViewById(R.id.tvOngoing);
        tvCompleted = parentView.findViewById(R.id.tvCompleted);
        tvOverdue = parentView.findViewById(R.id.tvOverdue);
        viewAll = parentView.findViewById(R.id.viewAll);
        viewOngoing = parentView.findViewById(R.id.viewOngoing);
        viewCompleted = parentView.findViewById(R.id.viewCompleted);
        viewOverdue = parentView.findViewById(R.id.viewOverdue);
        rlAll = parentView.findViewById(R.id.rlAll);
        rlOngoing = parentView.findViewById(R.id.rlOngoing);
        rlCompleted = parentView.findViewById(R.id.rlCompleted);
        rlOverdue = parentView.findViewById(R.id.rlOverdue);


        rvWID.setLayoutManager(new LinearLayoutManager(context));

        setCurrentMonth();
        setAllSelected();
        mApp = (MyApplication) context.getApplicationContext();
        // The progress dialog is not cancelable, so it stays up until a callback dismisses it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        cbMyWID.setOnCheckedChangeListener((buttonView, isChecked) -> onMyWidCheckedChanged(buttonView, isChecked));

        // pluginIds was filled in onCreateView, which runs before onViewCreated calls this method.
        // An empty list, a null list or a list without "40" or "41" all hide both llMyWid and
        // vPending.
        if (pluginIds != null && !pluginIds.isEmpty()) {
            if (pluginIds.contains("40") || pluginIds.contains("41")) {
                llMyWid.setVisibility(View.VISIBLE);
                vPending.setVisibility(View.VISIBLE);
            } else {
                llMyWid.setVisibility(View.GONE);
                vPending.setVisibility(View.GONE);
            }
        } else {
            llMyWid.setVisibility(View.GONE);
            vPending.setVisibility(View.GONE);
        }
        // Applied last, so the layout direction and the arrow mirroring follow the saved language.
        setLTRLayout();
    }

    /**
     * Row containers of the six levels in the location dialog. Each selectLocation call reassigns
     * them, so they point at the most recently built dialog, and setChildLocationData and
     * onItemClickListener change that dialog.
     */
    private LinearLayout llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix;

    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;

    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;

    /**
     * Name of the location picked at each level. selectLocation uses these to refill the rows when
     * the dialog is reopened.
     */
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix;

    /**
     * Tags that identify each level. They are passed to the picker adapter and come back in
     * onItemClickListener to say which level was picked.
     */
    private final String L_ONE = "L_ONE";
    private final String L_TWO = "L_TWO";
    private final String L_THREE = "L_THREE";
    private final String L_FOUR = "L_FOUR";
    private final String L_FIVE = "L_FIVE";
    private final String L_SIX = "L_SIX";

    /**
     * The last location response, from either the sub-location request or the child request.
     * setChildLocationData reads the new level's list through this field.
     */
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    /**
     * Label of each level, shown as "n. label" in the dialog. Level one comes from the
     * sub-location response; the deeper levels come from child responses.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();

    /**
     * Options for each level. locationList comes from the sub-location response; locationList2 to
     * locationList6 are filled from child responses as picks are made.
     */
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList3 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList4 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList5 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList6 = new ArrayList<>();


    /**
     * Deepest picked level, from 1 to 6, or 100 when nothing is picked; reset puts it back to 100.
     * For example, after picks at levels one and two it is 2, and selectLocation then fills two
     * rows and shows an empty third.
     */
    private int iSelectedLocation = 100;
    /**
     * Tag of the level picked last. setChildLocationData uses it to decide which next level the
     * child response fills.
     */
    private String sSelectedLocationTAG;

    /**
     * Leaves row one alone and hides rows two to six; callers show again the rows they need after
     * calling this.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Loads the children of the location just picked; the callback passes the result to
     * setChildLocationData. With no connection it only shows a snackbar.
     */
    private void networkCallGetDCRChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            // The picked locationId is the parent whose children are requested.
            mApp.getRetroFitInterface().getDCRChildLocationDetails(sCompanyId, sUserId, locationId).enqueue(mCallbackGetDCRChildLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Loads the first location level for the saved project. On success the callback stores it and
     * opens the location dialog.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");
            mApp.getRetroFitInterface().getDCRSubLocationDetails(sCompanyId, sUserId, sProjectId).enqueue(mCallbackGetDCRSubLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds the list request from the saved ids and the current filter. The month string is the
     * year, a dash and the one-based month with no zero padding: iMonth 0 in year Y gives "Y-1",
     * and iMonth 11 gives "Y-12".
     */
    private void networkCallGetWIDList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");
            String sMonthYear = String.valueOf(iYear) + "-" + (iMonth + 1);
            // The my-WID flag is sent as "1" when the box is checked and "0" when it is not.
            String sMyWid = "0";
            if (cbMyWID.isChecked()) {
                sMyWid = "1";
            } else {
                sMyWid = "0";
            }
            mApp.getRetroFitInterface().getListWIDReport(sCompanyId, sUserId, sProjectId, sMonthYear, sMyWid, status, locationId).enqueue(mCallbackGetWIDList);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a new picker dialog for one level on each call, with search hidden and the title
     * shown. A level with a non-empty list gets a new adapter, and its clicks return to
     * onItemClickListener with the same tag. An empty or null list shows only the no-records text.
     * An unknown tag shows the bare dialog.
     */
    private void openGeneralDialog(String sLocationTag) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvAssignTaskList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvAssignTaskList.setLayoutManager(new LinearLayoutManager(context));
        // The cases differ only in which list and label they use: L_ONE uses locationList and
        // locationObject, L_TWO uses locationList2 and locationObject2, and so on up to L_SIX.
        switch (sLocationTag) {
            case L_ONE:
                if (locationList != null && locationList.size() > 0) {
                    tvTitle.setText("Select " + locationObject.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rvAssignTaskList, tvNoRecords, sLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvAssignTaskList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvAssignTaskList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvAssignTaskList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_TWO:
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rvAssignTaskList, tvNoRecords, sLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvAssignTaskList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvAssignTaskList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvAssignTaskList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_THREE:
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rvAssignTaskList, tvNoRecords, sLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvAssignTaskList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvAssignTaskList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvAssignTaskList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_FOUR:
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rvAssignTaskList, tvNoRecords, sLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvAssignTaskList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvAssignTaskList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvAssignTaskList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_FIVE:
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rvAssignTaskList, tvNoRecords, sLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvAssignTaskList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvAssignTaskList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvAssignTaskList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_SIX:
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rvAssignTaskList, tvNoRecords, sLocationTag, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvAssignTaskList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvAssignTaskList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvAssignTaskList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            default:
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
                break;
        }
    }


    /**
     * Passes the tag to MyApplication and registers this fragment as its retry listener. When the
     * user retries, onRetryClickListner gets the same tag back, so each tag used here must match a
     * case there.
     */
    private void retryNetworkCall(String sTag) {
        mApp.retryNetworkCall(sTag, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Builds a new location dialog on each call and points the level view fields at it. Rows two
     * to six start hidden; then the saved selection is replayed, so a reopened dialog shows the
     * earlier picks and the next empty level.
     */
    private void selectLocation() {
        Dialog dialogSelectLocation = new Dialog(context, R.style.DialogTheme);
        dialogSelectLocation.setContentView(R.layout.dialog_select_location);
        llLocationOne = dialogSelectLocation.findViewById(R.id.llLocationOne);
        tvLocationOneLabel = dialogSelectLocation.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = dialogSelectLocation.findViewById(R.id.tvLocationOne);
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
        TextViewSFProRegular tvReset = dialogSelectLocation.findViewById(R.id.tv_reset);

        // Hide the deeper rows first; the loop below shows only the rows up to one past the
        // deepest pick.
        hideLocations();

        // Loop case i fills row i with its saved name and shows row i+1 with a placeholder.
        // Example: with iSelectedLocation 3, rows 1 to 3 are filled and row 4 reads "Select
        // Location". Case 6 has no next row, so it only refills row six.
        if (iSelectedLocation != 100) {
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


        // Set again outside the loop, so row one gets its label even when nothing is picked.
        tvLocationOneLabel.setText("1. " + locationObject.getLabelName());

        // Tapping a row's value opens the picker for that row's level.
        tvLocationOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGeneralDialog(L_ONE);
            }
        });

        tvLocationTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGeneralDialog(L_TWO);
            }
        });

        tvLocationThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGeneralDialog(L_THREE);
            }
        });

        tvLocationFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGeneralDialog(L_FOUR);
            }
        });

        tvLocationFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGeneralDialog(L_FIVE);
            }
        });

        tvLocationSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGeneralDialog(L_SIX);
            }
        });

        // Reset clears the pick depth and locationId and closes the dialog; it does not request a
        // new list.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelectedLocation = 100;
                locationId = "0";
                if (adapterDCRLocationDialog != null) {
                    // Redraws the rows of the last picker, if one was ever built.
                    adapterDCRLocationDialog.notifyDataSetChanged();
                }
                if (dialogSelectLocation != null && dialogSelectLocation.isShowing()) {
                    dialogSelectLocation.dismiss();
                }
            }
        });

        // Submit closes the dialog and fetches the list only once a location has been picked. A
        // pick at any level counts, because locationId holds the id of the last pick.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateLocation()) {
                    dialogSelectLocation.dismiss();
                    networkCallGetWIDList();
                }
            }

            private boolean validateLocation() {
                boolean valid = true;
                // "0" is the no-selection value: it is set at the start and again by reset.
                if (locationId.equalsIgnoreCase("0")) {
                    Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_please_select_location), "error", context, 3000);
                    valid = false;
                }
                return valid;
            }
        });

        dialogSelectLocation.show();
        dialogSelectLocation.setCanceledOnTouchOutside(true);
        dialogSelectLocation.setCancelable(true);

    }

    /**
     * Makes All the active tab and sends "All" as the status. The chosen tab's text and indicator
     * view get the highlight colour; the other tabs get black text and a white indicator.
     */
    private void setAllSelected() {
        status = "All";
        tvAll.setTextColor(Color.parseColor("#2196F3"));
        tvOngoing.setTextColor(Color.parseColor("#000000"));
        tvCompleted.setTextColor(Color.parseColor("#000000"));
        tvOverdue.setTextColor(Color.parseColor("#000000"));
        viewAll.setBackgroundColor(Color.parseColor("#2196F3"));
        viewOngoing.setBackgroundColor(Color.parseColor("#ffffff"));
        viewCompleted.setBackgroundColor(Color.parseColor("#ffffff"));
        viewOverdue.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Both receivers use the app's shared LocalBroadcastManager. They are registered here, from
     * onViewCreated, and removed in onDestroy.
     */
    private void setBroadcast() {
        IntentFilter intentFilterRefresh = new IntentFilter("refreshWIDList");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilterRefresh);

        IntentFilter intentFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilter);

    }

    /**
     * Stores a child response under the level after sSelectedLocationTAG and shows the rows up to
     * that level, with a placeholder in the new row. Example: a pick at level three that has
     * children fills locationList4 and locationObject4, hides the rows, then shows rows two to
     * four. With no children (null location), the rows deeper than the picked level are hidden
     * instead.
     */
    private void setChildLocationData(PojoDCRLocationDetails.Location location) {
        if (location != null && location.getLocationLabel() != null && location.getLocationDetailsList() != null && location.getLocationDetailsList().size() > 0) {
            // L_SIX or any other tag falls to the default case and changes nothing.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    locationObject2 = location.getLocationLabel();
                    // The list is read from the same response that location came from, so it holds
                    // the options of the new level.
                    locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    tvLocationTwo.setText("Select Location");
                    break;
                case L_TWO:
                    locationObject3 = location.getLocationLabel();
                    locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    tvLocationThree.setText("Select Location");
                    break;
                case L_THREE:
                    locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject4 = location.getLocationLabel();
                    tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationFour.setText("Select Location");
                    break;
                case L_FOUR:
                    locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject5 = location.getLocationLabel();
                    tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationFive.setText("Select Location");
                    break;
                // Level six is the deepest level, so rows two to six are shown.
                case L_FIVE:
                    locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject6 = location.getLocationLabel();
                    tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationSix.setText("Select Location");
                    break;
                default:
                    break;
            }
        } else {
            // No children: hide the rows below the picked level. L_ONE keeps only row one, and
            // L_FIVE keeps rows one to five. L_SIX has no case because a level-six pick never
            // requests children.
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
     * Same pattern as setAllSelected, with Completed as the active tab.
     */
    private void setCompletedSelected() {
        status = "Completed";
        tvAll.setTextColor(Color.parseColor("#000000"));
        tvOngoing.setTextColor(Color.parseColor("#000000"));
        tvCompleted.setTextColor(Color.parseColor("#2196F3"));
        tvOverdue.setTextColor(Color.parseColor("#000000"));
        viewAll.setBackgroundColor(Color.parseColor("#ffffff"));
        viewOngoing.setBackgroundColor(Color.parseColor("#ffffff"));
        viewCompleted.setBackgroundColor(Color.parseColor("#2196F3"));
        viewOverdue.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Resets calendar to now and shows it as the full English month name and year. showHideNext
     * then hides the next arrow, because the current month is the latest one allowed.
     */
    private void setCurrentMonth() {
        calendar = Calendar.getInstance();
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        // Locale.ENGLISH keeps month names in English whatever the device language, and
        // showHideNext parses the same pattern back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String sDate = dateFormat.format(calendar.getTime());
        tvMonth.setText(sDate);

        showHideNext();
    }

    /**
     * Mirrors the screen for Arabic. When the saved language is "ar", the root switches to
     * right-to-left and both arrows flip with a 180-degree Y rotation; any other language restores
     * left-to-right and no rotation. setLayoutDirection exists from API 17, hence the version
     * check.
     */
    private void setLTRLayout() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                aciPreviousMonth.setRotationY(180);
                aciNextMonth.setRotationY(180);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                aciPreviousMonth.setRotationY(0);
                aciNextMonth.setRotationY(0);
            }
        }
    }

    /**
     * The month arrows and the four tabs go to onClick; the checkbox and the filter icon are bound
     * elsewhere.
     */
    private void setListners() {
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        rlAll.setOnClickListener(this);
        rlOngoing.setOnClickListener(this);
        rlCompleted.setOnClickListener(this);
        rlOverdue.setOnClickListener(this);
    }

    /**
     * Same pattern as setAllSelected, with Ongoing as the active tab.
     */
    private void setOngoingSelected() {
        status = "Ongoing";
        tvAll.setTextColor(Color.parseColor("#000000"));
        tvOngoing.setTextColor(Color.parseColor("#2196F3"));
        tvCompleted.setTextColor(Color.parseColor("#000000"));
        tvOverdue.setTextColor(Color.parseColor("#000000"));
        viewAll.setBackgroundColor(Color.parseColor("#ffffff"));
        viewOngoing.setBackgroundColor(Color.parseColor("#2196F3"));
        viewCompleted.setBackgroundColor(Color.parseColor("#ffffff"));
        viewOverdue.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Same pattern as setAllSelected, with Overdue as the active tab.
     */
    private void setOverdueSelected() {
        status = "Overdue";
        tvAll.setTextColor(Color.parseColor("#000000"));
        tvOngoing.setTextColor(Color.parseColor("#000000"));
        tvCompleted.setTextColor(Color.parseColor("#000000"));
        tvOverdue.setTextColor(Color.parseColor("#2196F3"));
        viewAll.setBackgroundColor(Color.parseColor("#ffffff"));
        viewOngoing.setBackgroundColor(Color.parseColor("#ffffff"));
        viewCompleted.setBackgroundColor(Color.parseColor("#ffffff"));
        viewOverdue.setBackgroundColor(Color.parseColor("#2196F3"));
    }

    /**
     * Points the dashboard's filter icon at this fragment's location dialog. onResume and
     * setUserVisibleHint both call this, so the binding is renewed when this fragment becomes
     * visible.
     */
    private void setSerachListner() {
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).aciFilter.setOnClickListener(v -> onFilterClicked(v));
        }
    }

    /**
     * Updates the tab labels from the latest list. For All, the list size is the total and each
     * item's status is tallied: statuses [Ongoing, Overdue, Ongoing] give All (3), Ongoing (2),
     * Completed (0) and Overdue (1). For a single tab the request carried that status, so only
     * that tab's label is set to the list size and the other labels keep their earlier counts.
     */
    private void setStatusCount() {
        int iAll = 0, iOngoing = 0, iCompleted = 0, iOverdue = 0;
        switch (status) {
            case "All":
                iAll = pojoListWIDReport.getWidReportList().size();
                for (int i = 0; i < pojoListWIDReport.getWidReportList().size(); i++) {
                    String sStatus = pojoListWIDReport.getWidReportList().get(i).getStatus();
                    // A status other than these three still counts toward All but not toward any
                    // tab.
                    switch (sStatus) {
                        case "Ongoing":
                            iOngoing = iOngoing + 1;
                            break;
                        case "Completed":
                            iCompleted = iCompleted + 1;
                            break;
                        case "Overdue":
                            iOverdue = iOverdue + 1;
                            break;
                    }
                }
                tvAll.setText("All" + " (" + iAll + ")");
                tvOngoing.setText("Ongoing" + " (" + iOngoing + ")");
                tvCompleted.setText("Completed" + " (" + iCompleted + ")");
                tvOverdue.setText("Overdue" + " (" + iOverdue + ")");
                break;
            case "Ongoing":
                iOngoing = pojoListWIDReport.getWidReportList().size();
                tvOngoing.setText("Ongoing" + " (" + iOngoing + ")");
                break;
            case "Completed":
                iCompleted = pojoListWIDReport.getWidReportList().size();
                tvCompleted.setText("Completed" + " (" + iCompleted + ")");
                break;
            case "Overdue":
                iOverdue = pojoListWIDReport.getWidReportList().size();
                tvOverdue.setText("Overdue" + " (" + iOverdue + ")");
                break;
        }
    }

    /**
     * Compares months only: both dates are formatted as "MMMM yyyy" and parsed back, which drops
     * the day and time. When the current month is the same as the shown month or earlier, the next
     * arrow is made INVISIBLE, which keeps its space in the layout. A parse failure leaves the
     * arrow as it was.
     */
    private void showHideNext() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        String sDate = dateFormat.format(calendar.getTime());
        String sCurrentMonth = dateFormat.format(Calendar.getInstance().getTime());
        try {
            Date date = dateFormat.parse(sDate);
            Date currDate = dateFormat.parse(sCurrentMonth);
            if (currDate.compareTo(date) <= 0) {
                llNext.setVisibility(View.INVISIBLE);
            } else {
                llNext.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the dialog only when it is not already showing, so overlapping requests do not open it
     * twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Builds a new adapter over the response list each time. A null or empty list hides the
     * RecyclerView and shows the no-records view.
     */
    private void showRecyclerView() {
        if (pojoListWIDReport != null && pojoListWIDReport.getWidReportList() != null && pojoListWIDReport.getWidReportList().size() > 0) {
            AdapterWIDList adapterWIDList = new AdapterWIDList(context, pojoListWIDReport.getWidReportList());
            adapterWIDList.onItemClickListner(this);
            rvWID.setAdapter(adapterWIDList);
            rvWID.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
        } else {
            rvWID.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The month arrows move calendar by one month and refresh iYear, iMonth, the next arrow and
     * the label. Tapping the tab that is already active returns without a request. Every other
     * handled click falls through to the list request at the end, and an unknown view returns
     * early.
     */
    @Override
    public void onClick(View v) {
        if (v == llPrevious) {
            // Calendar.add carries into the year: going back from January (iMonth 0) gives
            // December (iMonth 11) of the previous year, and going forward from December does the
            // reverse.
            calendar.add(Calendar.MONTH, -1);
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);
            showHideNext();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String sDate = dateFormat.format(calendar.getTime());
            tvMonth.setText(sDate);
        } else if (v == llNext) {
            calendar.add(Calendar.MONTH, 1);
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);
            showHideNext();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            String sDate = dateFormat.format(calendar.getTime());
            tvMonth.setText(sDate);
        } else if (v == rlAll) {
            // Tapping the active tab again returns here, so the same list is not loaded twice.
            if (status.equalsIgnoreCase("All")) {
                return;
            } else {
                setAllSelected();
            }
        } else if (v == rlOngoing) {
            if (status.equalsIgnoreCase("Ongoing")) {
                return;
            } else {
                setOngoingSelected();
            }
        } else if (v == rlCompleted) {
            if (status.equalsIgnoreCase("Completed")) {
                return;
            } else {
                setCompletedSelected();
            }
        } else if (v == rlOverdue) {
            if (status.equalsIgnoreCase("Overdue")) {
                return;
            } else {
                setOverdueSelected();
            }
        } else {
            return;
        }
        // Reached after a month change or a tab switch; the request uses the updated iYear, iMonth
        // and status.
        networkCallGetWIDList();
    }

    /**
     * Captures the activity as context and releases the app scanner, then attaches it again after
     * a delay. Plugin ids are loaded here, before onViewCreated runs findViews, which depends on
     * them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_wid_list, container, false);
        if (getActivity() != null) {
            context = getActivity();
            MyApplication myApp = (MyApplication) context.getApplicationContext();
            myApp.UnInitScanner();
            // Handler() binds to the looper of the calling thread, the main thread here, so
            // initAppScanner runs there after 5000 ms.
            Handler handler = new Handler();
            handler.postDelayed(() -> initAppScanner(myApp), 5000);
        }
        // Plugin ids are stored as JSON. When the preference is empty, pluginIds keeps its empty
        // list and the my-WID row stays hidden.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String sPluginData = PrefHelper.getString("plugin_ids", "");
            Gson gson = new Gson();
            PojoPluginIds pojoPluginIds;
            pojoPluginIds = gson.fromJson(sPluginData, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }
        return parentView;
    }

    /**
     * Every branch first dismisses the progress dialog. Status 1 with a non-empty list stores
     * level one and opens the location dialog; status 1 with no list does nothing more. Any other
     * status shows a message. A null body, an unsuccessful code that is not unauthorized, or a
     * transport failure goes through the retry path.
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
                            // Level one's options are replaced. The label is replaced only when
                            // the response has one; otherwise the earlier label stays.
                            locationList = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            if (location.getLocationLabel() != null) {
                                locationObject = location.getLocationLabel();
                            }
                            // The dialog opens by itself after the first level loads, including
                            // after a retry that succeeds.
                            selectLocation();
                        }
                    } else {
                        // A status other than 1 shows the server's message, or the generic text
                        // when that is empty, and does not retry.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    // When the code equals ConstantCodes.UNAUTHORIZED_STATUS_CODE and is 401, the
                    // user is logged out with no retry; any other unsuccessful code retries.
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
     * Handles results like the sub-location callback, except that status 1 always ends in
     * setChildLocationData, with null when there are no children, so the deeper rows are hidden.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // A null location means there is no further child level to show
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            setChildLocationData(pojoDCRLocationDetails.getLocation());
                        } else {
                            setChildLocationData(null);
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // The tag "getChildLocationDetails" must match onRetryClickListner; the retry
                    // repeats the request with the current locationId.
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
     * Status 1 redraws both the tab counts and the list from pojoListWIDReport, which the new body
     * has just replaced. Error handling matches the location callbacks and uses the tag
     * "getListWIDReport".
     */
    private Callback<PojoListWIDReport> mCallbackGetWIDList = new Callback<PojoListWIDReport>() {
        @Override
        public void onResponse(@NonNull Call<PojoListWIDReport> call, @NonNull Response<PojoListWIDReport> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListWIDReport = response.body();
                if (pojoListWIDReport != null) {
                    if (pojoListWIDReport.getStatus() == 1) {
                        setStatusCount();
                        showRecyclerView();
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoListWIDReport.getMessage()) ? pojoListWIDReport.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getListWIDReport");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getListWIDReport");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListWIDReport> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRList : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getListWIDReport");
        }
    };

    /**
     * Unregisters both receivers from the shared manager. The null check covers a fragment whose
     * view was never created, where setBroadcast never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverRefresh!=null){
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            }
            if (mReceiverChangeLanguage!=null){
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            }
        }
    }

    /**
     * Any "refreshWIDList" broadcast fetches the list again with the current filter.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkCallGetWIDList();
        }
    };


    /**
     * Although it listens for "changeLanguage", it only fetches the list again when the intent
     * carries changeProject set to true.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("changeProject")) {
                boolean changeProject = intent.getBooleanExtra("changeProject", false);

                if (changeProject) {
                    networkCallGetWIDList();
                }
            }
        }
    };

    private NotificationHelper notificationHelper;

    /**
     * Called by the level picker adapter. For a known tag it stores the picked id in locationId,
     * marks only that row as selected and closes the picker. It then saves the level number, name
     * and tag, updates the row text and requests that location's children. An unknown tag returns
     * without saving anything.
     */
    @Override
    public void onItemClickListener(List items, int position, String locationTag) {
        if (locationTag.equals(L_ONE) || locationTag.equals(L_TWO) || locationTag.equals(L_THREE) || locationTag.equals(L_FOUR) || locationTag.equals(L_FIVE) || locationTag.equals(L_SIX)) {
            PojoDCRLocationDetails.LocationDetails locationDetails = (PojoDCRLocationDetails.LocationDetails) items.get(position);
            locationId = locationDetails.getLocationId();
            // Clearing every other row's flag leaves a single selected row when the picker for
            // this level reopens with the same list.
            for (int i = 0; i < items.size(); i++) {
                PojoDCRLocationDetails.LocationDetails locationDetails2 = (PojoDCRLocationDetails.LocationDetails) items.get(i);
                if (i == position) {
                    locationDetails2.setSelected(true);
                } else {
                    locationDetails2.setSelected(false);
                }
            }
            locationDetails.setSelected(true);
        }
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        switch (locationTag) {
            case L_ONE:
                iSelectedLocation = 1;
                // The name comes from the same items and position that set locationId above, so
                // the row text matches the filter.
                sLocationOne = ((PojoDCRLocationDetails.LocationDetails) items.get(position)).getLocationName();
                sSelectedLocationTAG = locationTag;
                tvLocationOne.setText(sLocationOne);
                break;
            case L_TWO:
                iSelectedLocation = 2;
                sLocationTwo = ((PojoDCRLocationDetails.LocationDetails) items.get(position)).getLocationName();
                sSelectedLocationTAG = locationTag;
                tvLocationTwo.setText(sLocationTwo);
                break;
            case L_THREE:
                iSelectedLocation = 3;
                sLocationThree = ((PojoDCRLocationDetails.LocationDetails) items.get(position)).getLocationName();
                sSelectedLocationTAG = locationTag;
                tvLocationThree.setText(sLocationThree);
                break;
            case L_FOUR:
                iSelectedLocation = 4;
                sLocationFour = ((PojoDCRLocationDetails.LocationDetails) items.get(position)).getLocationName();
                sSelectedLocationTAG = locationTag;
                tvLocationFour.setText(sLocationFour);
                break;
            case L_FIVE:
                iSelectedLocation = 5;
                sLocationFive = ((PojoDCRLocationDetails.LocationDetails) items.get(position)).getLocationName();
                sSelectedLocationTAG = locationTag;
                tvLocationFive.setText(sLocationFive);
                break;
            case L_SIX:
                // The last level has no children to load
                iSelectedLocation = 6;
                sLocationSix = ((PojoDCRLocationDetails.LocationDetails) items.get(position)).getLocationName();
                sSelectedLocationTAG = locationTag;
                tvLocationSix.setText(sLocationSix);
                return;
            default:
                return;
        }
        // The child response is applied by setChildLocationData, which reads the
        // sSelectedLocationTAG set in the switch above.
        networkCallGetDCRChildLocationDetails();
    }

    /**
     * Opens the details of a tapped report row. The row is converted to JSON with Gson and passed
     * as the "widListItem" argument of FragmentWIDDetails; the dashboard toolbar title is set and
     * the fragment is added through ActivityDashboard. position indexes pojoListWIDReport, the
     * list the current adapter was built from.
     */
    @Override
    public void onItemClickListner(int position) {
        PojoListWIDReport.WidReportList widReportList = pojoListWIDReport.getWidReportList().get(position);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String sWidData = gson.toJson(widReportList);
        bundle.putString("widListItem", sWidData);
        Fragment fragment = new FragmentWIDDetails();
        if (getActivity() != null) {
            fragment.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    /**
     * Rebinds the filter icon only when the fragment is marked as visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
                setSerachListner();
            }
        }
    }

    /**
     * Maps each retry tag from retryNetworkCall back to its request; an unknown tag does nothing.
     */
    @Override
    public void onRetryClickListner(String sTag) {
        switch (sTag) {
            case "getDCRSubLocationDetails":
                networkCallGetDCRSubLocationDetails();
                break;
            case "getChildLocationDetails":
                networkCallGetDCRChildLocationDetails();
                break;
            case "getListWIDReport":
                networkCallGetWIDList();
                break;
        }
    }

    /**
     * Order matters: findViews assigns mApp and the views, which setListners and setBroadcast
     * need, and the sub-location request also needs mApp. On success that request opens the
     * location dialog. The report list is requested later, by submit, a tab, a month arrow, the
     * checkbox, a broadcast or a retry.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
        setBroadcast();
        networkCallGetDCRSubLocationDetails();
    }

    /**
     * Does the same rebinding as onResume when the visibility hint turns on while the fragment is
     * attached to an activity.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            if (getActivity() != null) {
                setSerachListner();
            }
        }
    }
}
