/*
 * Drives the first step of a DCR approval flow: it shows a saved DCR's assigned user, date and
 * chain of up to six nested location levels, and lets the user change them before continuing. On
 * view creation it fills the form from the "dcrListItem" argument, then fetches the top location
 * level and the contractor list. Each pick in the shared list dialog re-queries the server for the
 * next level down, and setChildLocationData reveals the matching row. The chosen ids live in
 * fields here and are copied onto the parent FragmentDCRDetails, which validate then advances to
 * its second page.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.net.HttpURLConnection;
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
 * Acts as its own click listener for the form fields, as the item-click listener for every
 * AdapterDCRLocationDialog it creates, and as the retry listener handed to MyApplication, so all
 * user and network events route back into this one instance.
 */
public class FragmentApproveDCRDetails extends Fragment implements View.OnClickListener,
        AdapterDCRLocationDialog.OnItemClickListener, MyApplication.OnRetryClickListner {
    /**
     * Simple class name; not referenced again in this class body.
     */
    private static final String TAG = FragmentApproveDCRDetails.class.getSimpleName();

    /**
     * Rebuilt on every openGeneralDialog call, so it always reflects the list of the dialog most
     * recently opened.
     */
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    /**
     * Host activity, captured in onCreateView and used for resources, snackbars, dialogs and the
     * connectivity check; every later step assumes it is non-null.
     */
    private Activity context;
    /**
     * The one picker dialog currently open; onItemClickListener and onDestroy cancel it through
     * this reference.
     */
    private Dialog dialogGeneral;
    /**
     * Non-cancelable spinner shown around each network request and dismissed at the start of every
     * callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Row containers for the six location levels; their visibility is how the form shows how deep
     * the chosen hierarchy currently goes.
     */
    private LinearLayout llAssign, llBottomBar, llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix;
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Kept as a field so applySelectedDate can dismiss the picker only after a date passes its
     * check.
     */
    private DatePickerDialog dpd;
    private RelativeLayout rlMain;
    private View parentView;
    private TextViewSFProSemiBold tvAssignName, tvDate, tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private TextViewSFProBold tvNext;
    /**
     * Set from getParentFragment in setData or validate; stays null until one of those runs, and
     * every write to it is guarded by a null check.
     */
    private FragmentDCRDetails parentFragment;

    /**
     * Tags passed to openGeneralDialog and into the adapter, which reports them back in
     * onItemClickListener to say which list a tapped item came from.
     */
    private final String L_ONE = "L_ONE";
    private final String L_TWO = "L_TWO";
    private final String L_THREE = "L_THREE";
    private final String L_FOUR = "L_FOUR";
    private final String L_FIVE = "L_FIVE";
    private final String L_SIX = "L_SIX";
    private final String L_SOURCE_NAME = "L_SOURCE_NAME";
    private final String L_ASSIGN_NAME = "L_ASSIGN_NAME";
    private final String L_AGENCY_NAME = "L_AGENCY_NAME";
    private final String L_TYPE_NAME = "L_TYPE_NAME";
    /**
     * Set to the level number, 1 to 6, when a location is picked; its starting value is only a
     * placeholder until the first pick.
     */
    private int iSelectedLocation = 100;
    /**
     * sSelectedLocationTAG records the level last picked and decides in setChildLocationData which
     * row the child response fills; sSelectedLocationId always holds the deepest id picked or
     * loaded so far.
     */
    private String sSelectedLocationTAG, sSelectedEditLocationTAG, sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix, sAssignName, sAssignId, sAgencyId, sDate, sSelectedLocationId;
    /**
     * Filled from the "plugin_ids" preference in onCreateView; left empty when that preference is
     * missing or parses to null.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();

    /**
     * The latest response from any of the three location callbacks; setChildLocationData reads
     * child lists from it, so it must be assigned before that method runs.
     */
    private PojoDCRLocationDetails pojoDCRLocationDetails;

    /**
     * Label objects for levels one to six; each supplies the "Select ..." dialog title and the
     * numbered row caption for its level.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();
    /**
     * Selectable entries for each level; index n feeds the dialog for level n, and their selected
     * flags drive the check marks the adapter shows.
     */
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList3 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList4 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList5 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList6 = new ArrayList<>();
    /**
     * Users offered by the "assign" picker, taken from the top-level response.
     */
    private List<PojoDCRLocationDetails.Contractor> contractorList = new ArrayList<>();

    /**
     * Saved DCR passed in as a fragment argument; null when the argument is missing, in which case
     * the form starts empty.
     */
    private PojoDCRList.DCRDetail dcrListItemDetail;

    /**
     * Android recreates fragments through this no-argument constructor, so data must come in
     * through arguments rather than constructor parameters.
     */
    public FragmentApproveDCRDetails() {
        // Required empty public constructor
    }

    /**
     * Handles the top-level request: on status 1 it stores the first location level and the
     * contractor list, otherwise it reports or retries.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            // Dismissed first so every path below, including errors and retries, leaves no spinner
            // behind.
            dismissProgressDialog();

            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // Level one is only replaced when the response actually carries entries;
                        // an empty list keeps the previous locationList and skips preselection.
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            PojoDCRLocationDetails.Location location = pojoDCRLocationDetails.getLocation();

                            // Level-one entries become the list the L_ONE dialog shows.
                            locationList = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            if (location.getLocationLabel() != null) {
                                locationObject = location.getLocationLabel();
                                tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                            }

                            // Must run after locationList is replaced, because it marks entries in
                            // the new list whose id matches the saved DCR's first level.
                            selectFirstLocationDetail();
                        }

                        // An empty or missing contractor list leaves the previous contractorList
                        // in place, so the assign dialog then shows "no records" only if it was
                        // empty before.
                        if (pojoDCRLocationDetails.getContractorList() != null && pojoDCRLocationDetails.getContractorList().size() > 0) {
                            contractorList = pojoDCRLocationDetails.getContractorList();
                        }
                    } else {
                        // A status other than 1 shows the server's message, or a generic error
                        // when the message is empty, and does not retry.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else retryNetworkCall("getDCRSubLocationDetails");
            } else {
                // Codes other than ConstantCodes.UNAUTHORIZED_STATUS_CODE hand the request to the
                // retry flow; the logout branch runs only when the code equals that constant and
                // also equals HTTP 401.
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDCRSubLocationDetails");
                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Transport failures such as timeouts or no route log the cause and go through the same
        // retry tag as failed HTTP responses.
        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };

    /**
     * Handles a child-level request made after a pick; an empty or missing location list is passed
     * on as null so setChildLocationData trims the rows below the picked level.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // The false flag selects the normal branch of setChildLocationData, which
                        // resets the next row to "Select Location" instead of restoring a saved
                        // value.
                        setChildLocationData(pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0 ? pojoDCRLocationDetails.getLocation() : null, false);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else retryNetworkCall("getChildLocationDetails");
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getChildLocationDetails");
                    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        mApp.doForceLogout(context);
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
     * Same request as the child callback but with the edit flag set; unlike the other two
     * callbacks it never retries, and every failure ends in a generic snackbar.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetailsEdit = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // The true flag makes setChildLocationData mark the saved DCR's entry for
                        // the next level as selected and then open a picker dialog.
                        setChildLocationData(pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0 ? pojoDCRLocationDetails.getLocation() : null, true);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
            } else {
                // Mirrors the other callbacks' code check, but non-logout codes only show the
                // generic error instead of retrying.
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Failure shows the generic error once and does not log the cause.
        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }
    };

    /**
     * Only inflates the layout and reads preferences; view lookups wait for onViewCreated, where
     * the view tree exists.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_approve_dcr_location_details, container, false);
        // The activity is stored before findViews runs, since that method uses context to build
        // the progress dialog and reach MyApplication.
        if (getActivity() != null) context = getActivity();

        // The stored value is parsed with Gson into PojoPluginIds; an empty preference skips
        // parsing and keeps the empty list.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String sPlugin = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginIds = new Gson().fromJson(sPlugin, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }

        return parentView;
    }

    /**
     * Order matters: findViews binds views and loads the saved DCR, setListeners wires clicks, and
     * only then does the top-level fetch start, so its callback can preselect against the saved
     * locations.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();
        setListeners();

        networkCallGetDCRSubLocationDetails();
    }

    /**
     * Binds every view, builds the progress dialog, and fills the form from the "dcrListItem"
     * argument when one is present.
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

        tvAssignName = parentView.findViewById(R.id.tvAssignName);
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

        // MyApplication provides the Retrofit interface, the retry flow and forced logout used by
        // the callbacks.
        mApp = (MyApplication) context.getApplicationContext();

        // Made non-cancelable so the user cannot dismiss it and act on the form while a request is
        // still running.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Starts with only level one visible; setData below may hide that row too and reveal as
        // many rows as the saved DCR has.
        hideLocations();

        // The argument is read as a Serializable; when it is absent or null, setData is skipped
        // and the fields keep their empty layout values.
        if (getArguments() != null) {
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");

            if (dcrListItemDetail != null) {
                setData();
            }
        }

        // Applied last so direction is set once the form has been filled.
        setLTRLayout();
    }

    /**
     * Every registered view is handled in onClick.
     */
    private void setListeners() {
        tvAssignName.setOnClickListener(this);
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
     * Right-to-left layout is used only when the stored language is "ar"; any other value, or the
     * "en" default, gives left-to-right. Layout direction needs API 17, so older devices keep the
     * default.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Collapses levels two to six while keeping level one, which is always the root of a fresh
     * selection.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Unlike hideLocations this also hides level one, so setLocationDetails can show exactly as
     * many rows as the saved DCR has.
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
     * Shows one row per saved location level with its place name and a numbered caption, and takes
     * the id of the last entry as the selected location. For example, three entries reveal rows
     * one to three and set sSelectedLocationId to the third entry's details id.
     */
    private void setLocationDetails() {
        List<PojoDCRList.LocationDetails> detailsList = dcrListItemDetail.getLocationList();
        // Sizes from 1 to 6 are handled; any other size leaves all rows hidden and
        // sSelectedLocationId unchanged.
        switch (detailsList.size()) {
            case 1:
                //show first box
                llLocationOne.setVisibility(View.VISIBLE);

                tvLocationOne.setText(detailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + detailsList.get(0).getLocationName());

                // With a single level, the first and deepest entry are the same, so its id is the
                // selected location.
                sSelectedLocationId = detailsList.get(0).getLocationDetailsId();
                break;

            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);

                tvLocationOne.setText(detailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + detailsList.get(0).getLocationName());

                tvLocationTwo.setText(detailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + detailsList.get(1).getLocationName());

                sSelectedLocationId = detailsList.get(1).getLocationDetailsId();
                break;

            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);

                tvLocationOne.setText(detailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + detailsList.get(0).getLocationName());

                tvLocationTwo.setText(detailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + detailsList.get(1).getLocationName());

                tvLocationThree.setText(detailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + detailsList.get(2).getLocationName());

                sSelectedLocationId = detailsList.get(2).getLocationDetailsId();
                break;

            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);

                tvLocationOne.setText(detailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + detailsList.get(0).getLocationName());

                tvLocationTwo.setText(detailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + detailsList.get(1).getLocationName());

                tvLocationThree.setText(detailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + detailsList.get(2).getLocationName());

                tvLocationFour.setText(detailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + detailsList.get(3).getLocationName());

                sSelectedLocationId = detailsList.get(3).getLocationDetailsId();
                break;

            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);

                tvLocationOne.setText(detailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + detailsList.get(0).getLocationName());

                tvLocationTwo.setText(detailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + detailsList.get(1).getLocationName());

                tvLocationThree.setText(detailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + detailsList.get(2).getLocationName());

                tvLocationFour.setText(detailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + detailsList.get(3).getLocationName());

                tvLocationFive.setText(detailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + detailsList.get(4).getLocationName());

                sSelectedLocationId = detailsList.get(4).getLocationDetailsId();
                break;

            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);

                tvLocationOne.setText(detailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + detailsList.get(0).getLocationName());

                tvLocationTwo.setText(detailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + detailsList.get(1).getLocationName());

                tvLocationThree.setText(detailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + detailsList.get(2).getLocationName());

                tvLocationFour.setText(detailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + detailsList.get(3).getLocationName());

                tvLocationFive.setText(detailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + detailsList.get(4).getLocationName());

                tvLocationSix.setText(detailsList.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + detailsList.get(5).getLocationName());

                sSelectedLocationId = detailsList.get(5).getLocationDetailsId();
                break;
        }
    }

    /**
     * Requests level-one locations and contractors for the stored company, user and project;
     * without connectivity it only shows a snackbar and sends nothing.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            // Each id is read from preferences with "0" as the fallback when it was never saved.
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sProjectId = PrefHelper.getString("project_id", "0");

            // The response is handled asynchronously by mCallbackGetDCRSubLocationDetails, which
            // dismisses the spinner shown above.
            Call<PojoDCRLocationDetails> call111 = mApp.getRetroFitInterface().getDCRSubLocationDetails(sCompanyId, sUserId, sProjectId);
            call111.enqueue(mCallbackGetDCRSubLocationDetails);
        } else Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Asks for the children of the location just picked; its callback fills the next level's list
     * and row.
     */
    private void networkCallGetDCRChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            // Passes sSelectedLocationId as the fallback for the stored "location_id" value, which
            // onItemClickListener has just set to the tapped entry's id.
            String sLocationId = PrefHelper.getString("location_id", sSelectedLocationId);

            Call<PojoDCRLocationDetails> call111 = mApp.getRetroFitInterface().getDCRChildLocationDetails(sCompanyId, sUserId, sLocationId);
            call111.enqueue(mCallbackGetDCRChildLocationDetails);
        } else Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Same child request as above but for an explicit id, and answered by the edit callback, which
     * restores the saved DCR's selection for the next level.
     */
    private void networkCallGetChildLocationDetailsEdit(String locationId) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            // Here the caller's locationId, not sSelectedLocationId, is the fallback for the
            // stored "location_id" value.
            String sLocationId = PrefHelper.getString("location_id", locationId);

            Call<PojoDCRLocationDetails> call111 = mApp.getRetroFitInterface().getDCRChildLocationDetails(sCompanyId, sUserId, sLocationId);
            call111.enqueue(mCallbackGetDCRChildLocationDetailsEdit);
        } else Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Builds and shows the shared list dialog for one tag: a location level or the assign list.
     * The tag picks both the data list and the dialog title, and is handed to the adapter so item
     * taps report it back to onItemClickListener.
     */
    private void openGeneralDialog(String TYPE_LOCATION) {
        // A new Dialog is built on each call and replaces the reference, so only the latest dialog
        // can be cancelled by onItemClickListener or onDestroy.
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditText edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout ll_title = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tv_no_records = dialogGeneral.findViewById(R.id.tv_no_records);

        // The search box is hidden because these lists are shown unfiltered.
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        ll_title.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        // Each location case shows the list when it has entries; a null or empty list hides the
        // RecyclerView and shows the "no records" text instead. Tags without a case, such as
        // L_AGENCY_NAME, leave the list with no adapter.
        switch (TYPE_LOCATION) {
            case L_ONE:
                if (locationList != null && locationList.size() > 0) {
                    tvTitle.setText("Select " + locationObject.getLabelName());

                    // Only the location list is passed here; the contractor and third list slots
                    // are null so the adapter shows location entries.
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rvList, tv_no_records, TYPE_LOCATION, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                break;
            case L_TWO:
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rvList, tv_no_records, TYPE_LOCATION, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                break;
            case L_THREE:
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rvList, tv_no_records, TYPE_LOCATION, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                break;
            case L_FOUR:
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rvList, tv_no_records, TYPE_LOCATION, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                break;
            case L_FIVE:
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rvList, tv_no_records, TYPE_LOCATION, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                break;
            case L_SIX:
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rvList, tv_no_records, TYPE_LOCATION, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                break;
            case L_ASSIGN_NAME:
                if (contractorList != null && contractorList.size() > 0) {
                    tvTitle.setText("Select User");

                    // The assign list passes contractorList and the current sAssignId, and uses a
                    // fixed "Select User" title instead of a location label.
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, null, contractorList, null, rvList, tv_no_records, TYPE_LOCATION, sAssignId);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tv_no_records.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tv_no_records.setVisibility(View.VISIBLE);
                }
                break;
        }

        // The dialog is shown for every tag, including the "no records" state; outside taps and
        // back dismiss it without changing any selection.
        if (dialogGeneral != null) {
            dialogGeneral.setCanceledOnTouchOutside(true);
            dialogGeneral.setCancelable(true);
            dialogGeneral.show();
        }
    }

    /**
     * Marks each top-level entry whose location id equals the saved DCR's first-level details id,
     * so the level-one dialog opens with the saved choice checked. It does nothing when no saved
     * DCR or saved locations exist.
     */
    private void selectFirstLocationDetail() {
        if (dcrListItemDetail != null) {
            if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0) {
                // Loops the whole list and sets no flag to false, so several entries sharing that
                // id would all be marked.
                for (int i = 0; i < locationList.size(); i++) {
                    if (locationList.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(0).getLocationDetailsId())) {
                        locationList.get(i).setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Next validates the form; the other registered views open their picker or the date
     * dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvNext) {
            validate();
        } else if (v.getId() == R.id.tvAssignName) {
            openGeneralDialog(L_ASSIGN_NAME);
        } else if (v.getId() == R.id.tvDate) {
            showDatePicker();
        } else if (v.getId() == R.id.tvLocationOne) {
            openGeneralDialog(L_ONE);
        } else if (v.getId() == R.id.tvLocationTwo) {
            openGeneralDialog(L_TWO);
        } else if (v.getId() == R.id.tvLocationThree) {
            openGeneralDialog(L_THREE);
        } else if (v.getId() == R.id.tvLocationFour) {
            openGeneralDialog(L_FOUR);
        } else if (v.getId() == R.id.tvLocationFive) {
            openGeneralDialog(L_FIVE);
        } else if (v.getId() == R.id.tvLocationSix) {
            openGeneralDialog(L_SIX);
        }
    }

    /**
     * Checks, in this order, assigned user, agency, date and location; the first missing one
     * produces its own snackbar and stops. Only when all four are non-empty does it copy them to
     * the parent and move to the next page.
     */
    private void validate() {
        if (sAssignId != null && !sAssignId.isEmpty()) {
            if (sAgencyId != null && !sAgencyId.isEmpty()) {
                if (sDate != null && !sDate.isEmpty()) {
                    if (sSelectedLocationId != null && !sSelectedLocationId.isEmpty()) {
                        // Without a parent fragment, a fully valid form does nothing visible.
                        if (getParentFragment() != null) {
                            parentFragment = (FragmentDCRDetails) getParentFragment();
                            if (parentFragment instanceof FragmentDCRDetails) {
                                parentFragment.sAssignId = sAssignId;
                                parentFragment.sAgencyId = sAgencyId;
                                parentFragment.sDate = sDate;
                                parentFragment.sSelectedLocationId = sSelectedLocationId;
                            }
                            // Page index 1 is the second page of the parent's ViewPager, the step
                            // after this one.
                            if (parentFragment.vpMarkAttendance != null)
                                parentFragment.vpMarkAttendance.setCurrentItem(1);
                        }
                    } else
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_location), "error", context, 3000);
                } else
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_date), "error", context, 3000);
            } else
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_assign_user), "error", context, 3000);
    }

    /**
     * Applies a child-level response to the row below the level in sSelectedLocationTAG. With a
     * non-empty location, the next level's label and list are stored; in edit mode the saved DCR's
     * entry is also marked and its name shown, otherwise the next row is reset to "Select
     * Location". A null location trims the rows back to the picked level.
     */
    private void setChildLocationData(PojoDCRLocationDetails.Location location, boolean isEdit) {
        // The label must be present as well as the list, since the normal branch builds the row
        // caption from it.
        if (location != null && location.getLocationLabel() != null && location.getLocationDetailsList() != null && location.getLocationDetailsList().size() > 0) {
            // Cases run up to L_FIVE, because level six has no child level to load.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    // Edit mode only applies when the saved DCR reaches the next level; with, for
                    // example, one saved level, size() > 1 fails and nothing changes for row two.
                    if (isEdit) {
                        if (dcrListItemDetail != null && dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 1) {
                            locationObject2 = location.getLocationLabel();
                            locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            for (int i = 0; i < locationList2.size(); i++) {
                                if (locationList2.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(1).getLocationDetailsId())) {
                                    tvLocationTwo.setText(dcrListItemDetail.getLocationList().get(1).getLocationPlaceName());
                                    locationList2.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        // The list comes from pojoDCRLocationDetails, the same response object
                        // whose location was passed in, so the two always agree here.
                        locationObject2 = location.getLocationLabel();
                        locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());

                        // Hiding all deeper rows first drops rows from a previous, deeper pick;
                        // only row two is then shown again.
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
                            locationObject6 = location.getLocationLabel();
                            for (int i = 0; i < locationList6.size(); i++) {
                                if (locationList6.get(i).getLocationId().equals(dcrListItemDetail.getLocationList().get(5).getLocationDetailsId())) {
                                    tvLocationSix.setText(dcrListItemDetail.getLocationList().get(5).getLocationPlaceName());
                                    locationList6.get(i).setSelected(true);
                                }
                            }
                        }
                    } else {
                        locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                        locationObject6 = location.getLocationLabel();
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());

                        llLocationTwo.setVisibility(View.VISIBLE);
                        llLocationThree.setVisibility(View.VISIBLE);
                        llLocationFour.setVisibility(View.VISIBLE);
                        llLocationFive.setVisibility(View.VISIBLE);
                        llLocationSix.setVisibility(View.VISIBLE);
                        tvLocationSix.setText("Select Location");
                    }
                    break;
            }

            // Edit mode ends by opening the picker named by sSelectedEditLocationTAG once the data
            // for it is in place.
            if (isEdit) openGeneralDialog(sSelectedEditLocationTAG);
        } else {
            // An empty child level keeps rows up to the picked level visible and hides the rest.
            // For example, picking at level three with no children leaves rows one to three and
            // hides four to six.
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
     * Guards against showing twice when a request starts while the spinner is already up.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Every callback calls this first; the isShowing check makes repeated calls harmless.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Cancels any open picker so it does not outlive the fragment's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogGeneral != null && dialogGeneral.isShowing())
            dialogGeneral.cancel();
    }

    /**
     * Receives taps from the dialog adapter. The first switch stores the picked id and makes the
     * tapped entry the only selected one; the dialog is then closed; the second switch updates the
     * row text and, for levels one to five, fetches the next level.
     */
    @Override
    public void onItemClickListener(List listType, final int position, String TYPE_ADAPTER) {
        switch (TYPE_ADAPTER) {
            case L_ONE:
            case L_TWO:
            case L_THREE:
            case L_FOUR:
            case L_FIVE:
            case L_SIX:
                // Each location pick overwrites the selection, so whichever level was picked last
                // is the location that validate sends on, and the parent is updated straight away.
                sSelectedLocationId = ((PojoDCRLocationDetails.LocationDetails) listType.get(position)).getLocationId();
                if (parentFragment != null)
                    parentFragment.sSelectedLocationId = sSelectedLocationId;

                // Clears every other entry's flag so a reopened dialog shows a single checked
                // entry.
                for (int i = 0; i < listType.size(); i++) {
                    if (i == position)
                        ((PojoDCRLocationDetails.LocationDetails) listType.get(i)).setSelected(true);
                    else
                        ((PojoDCRLocationDetails.LocationDetails) listType.get(i)).setSelected(false);
                }

                (((PojoDCRLocationDetails.LocationDetails) listType.get(position))).setSelected(true);
                break;

            case L_ASSIGN_NAME:
                sAssignId = ((PojoDCRLocationDetails.Contractor) listType.get(position)).getId();

                for (int i = 0; i < listType.size(); i++) {
                    if (i == position)
                        ((PojoDCRLocationDetails.Contractor) listType.get(i)).setSelected(true);
                    else
                        ((PojoDCRLocationDetails.Contractor) listType.get(i)).setSelected(false);
                }

                (((PojoDCRLocationDetails.Contractor) listType.get(position))).setSelected(true);
                break;
        }

        // Closed before any network call below, so the progress spinner is not layered under an
        // open picker.
        if (dialogGeneral != null && dialogGeneral.isShowing())
            dialogGeneral.cancel();

        // Records which level was picked, which setChildLocationData needs to know where the child
        // response belongs, and shows the entry's name in that row.
        switch (TYPE_ADAPTER) {
            case L_ONE:
                iSelectedLocation = 1;
                sLocationOne = ((PojoDCRLocationDetails.LocationDetails) listType.get(position)).getLocationName();
                sSelectedLocationTAG = TYPE_ADAPTER;
                tvLocationOne.setText(sLocationOne);

                networkCallGetDCRChildLocationDetails();
                break;

            case L_TWO:
                iSelectedLocation = 2;
                sLocationTwo = ((PojoDCRLocationDetails.LocationDetails) listType.get(position)).getLocationName();
                sSelectedLocationTAG = TYPE_ADAPTER;
                tvLocationTwo.setText(sLocationTwo);

                networkCallGetDCRChildLocationDetails();
                break;

            case L_THREE:
                iSelectedLocation = 3;
                sLocationThree = ((PojoDCRLocationDetails.LocationDetails) listType.get(position)).getLocationName();
                sSelectedLocationTAG = TYPE_ADAPTER;
                tvLocationThree.setText(sLocationThree);

                networkCallGetDCRChildLocationDetails();
                break;

            case L_FOUR:
                iSelectedLocation = 4;
                sLocationFour = ((PojoDCRLocationDetails.LocationDetails) listType.get(position)).getLocationName();
                sSelectedLocationTAG = TYPE_ADAPTER;
                tvLocationFour.setText(sLocationFour);

                networkCallGetDCRChildLocationDetails();
                break;

            case L_FIVE:
                iSelectedLocation = 5;
                sLocationFive = ((PojoDCRLocationDetails.LocationDetails) listType.get(position)).getLocationName();
                sSelectedLocationTAG = TYPE_ADAPTER;
                tvLocationFive.setText(sLocationFive);

                networkCallGetDCRChildLocationDetails();
                break;

            // Level six is the deepest row, so its pick only updates the text and starts no child
            // request.
            case L_SIX:
                iSelectedLocation = 6;
                sLocationSix = ((PojoDCRLocationDetails.LocationDetails) listType.get(position)).getLocationName();
                sSelectedLocationTAG = TYPE_ADAPTER;
                tvLocationSix.setText(sLocationSix);
                break;

            // The display name comes from the tapped contractor; the parent is given the same id
            // stored in sAssignId above.
            case L_ASSIGN_NAME:
                String userName = ((PojoDCRLocationDetails.Contractor) listType.get(position)).getUserName();
                if (parentFragment != null)
                    parentFragment.sAssignId = ((PojoDCRLocationDetails.Contractor) listType.get(position)).getId();
                tvAssignName.setText(userName);
                break;

            // Only the agency id reaches the parent; the company name call's result is not kept,
            // and sAgencyId in this fragment is not changed by this case.
            case L_AGENCY_NAME:
                ((PojoDCRAgencyCategoryDetailsList.Agency) listType.get(position)).getCompanyName();
                if (parentFragment != null)
                    parentFragment.sAgencyId = ((PojoDCRAgencyCategoryDetailsList.Agency) listType.get(position)).getAgencyId();
                break;

            case L_TYPE_NAME:
                break;
        }
    }

    /**
     * Opens a date picker that starts at today and blocks earlier days; the picked date goes to
     * applySelectedDate together with today's day, month and year.
     */
    private void showDatePicker() {
        // Sets the JVM default locale to the app configuration's locale so the picker and date
        // formatting follow the app language.
        Locale.setDefault(getCurrentLocale());
        final Calendar c111 = Calendar.getInstance();
        int iYear = c111.get(Calendar.YEAR);
        int iMonth = c111.get(Calendar.MONTH);
        int iDay = c111.get(Calendar.DAY_OF_MONTH);

        if (getActivity() != null) {
            dpd = new DatePickerDialog(getActivity(), (datePicker, iNewYear, iNewMonth, iNewDay1) ->
                    applySelectedDate(iDay, iMonth, iYear, datePicker, iNewYear, iNewMonth, iNewDay1), iYear, iMonth, iDay);
            // Days before the current moment cannot be chosen in the picker; applySelectedDate
            // repeats the check on the parsed values.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis());
            dpd.show();
        }
    }

    /**
     * API 24 and later read the first entry of the configuration's locale list; older versions
     * fall back to the single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Parses both dates as day/month/year and rejects a pick earlier than today; an accepted pick
     * is stored as text, pushed to the parent, shown in tvDate and the picker is closed.
     */
    private void applySelectedDate(int iDay, int iMonth, int iYear, DatePicker datePicker, int iNewYear, int iNewMonth, int iNewDay1) {
        try {
            // Built without an explicit locale, so it uses the default that showDatePicker set.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // DatePicker months are zero-based, hence the +1: month index 2 becomes "3" in the
            // string. Single-digit days and months still parse, since the lenient parser accepts
            // fewer digits than the pattern.
            Date dateSelected = sdf.parse(iNewDay1 + "/" + (iNewMonth + 1) + "/" + iNewYear);
            Date dateCurrent = sdf.parse(iDay + "/" + (iMonth + 1) + "/" + iYear);

            // Both values are midnight of their day, so picking today is allowed and only earlier
            // days are refused.
            if (dateSelected.before(dateCurrent))
                Util.showSnackBar(rlMain, "Selected date must not be before current date", "error", context, 3000);
            else {
                // Stored without zero padding, such as "4/3/..." rather than "04/03/...".
                sDate = iNewDay1 + "/" + (iNewMonth + 1) + "/" + iNewYear;
                if (parentFragment != null)
                    parentFragment.sDate = sDate;
                tvDate.setText(sDate);

                // Dismissed only on success, so after a rejected date the picker is still
                // available to choose again.
                dpd.dismiss();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called back by MyApplication when the user asks to retry; the tag chooses which request is
     * repeated. Only the top-level and child-level tags are handled; the edit request never uses
     * this path.
     */
    @Override
    public void onRetryClickListner(String TAG) {
        switch (TAG) {
            case "getDCRSubLocationDetails":
                networkCallGetDCRSubLocationDetails();
                break;

            case "getChildLocationDetails":
                networkCallGetDCRChildLocationDetails();
                break;
        }
    }

    /**
     * Hands the tag to MyApplication's retry flow and registers this fragment as the listener, so
     * a retry later comes back through onRetryClickListner.
     */
    private void retryNetworkCall(String TAG) {
        mApp.retryNetworkCall(TAG, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Copies the saved DCR into the form fields and the parent fragment: assigned user, agency,
     * start date and location chain, plus the activity location id that only the parent keeps.
     */
    private void setData() {
        if (dcrListItemDetail != null) {
            // The user is restored only when both id and name are non-empty; otherwise the field
            // is cleared and sAssignId stays null, so validate will ask for a user.
            if (dcrListItemDetail.getContractorId() != null && !dcrListItemDetail.getContractorId().isEmpty() && dcrListItemDetail.getContractorName() != null && !dcrListItemDetail.getContractorName().isEmpty()) {
                sAssignId = dcrListItemDetail.getContractorId();
                sAssignName = dcrListItemDetail.getContractorName();
                tvAssignName.setText(dcrListItemDetail.getContractorName());
            } else tvAssignName.setText("");

            // A missing agency id leaves sAgencyId null, which validate later reports with the
            // select-agency message.
            if (dcrListItemDetail.getUserAgencyId() != null && !dcrListItemDetail.getUserAgencyId().isEmpty())
                sAgencyId = dcrListItemDetail.getUserAgencyId();
            else tvAssignName.setText(sAssignName);

            // The start date is shown exactly as the saved record holds it, without reformatting.
            if (dcrListItemDetail.getStartDate() != null && !dcrListItemDetail.getStartDate().isEmpty()) {
                sDate = dcrListItemDetail.getStartDate();
                tvDate.setText(dcrListItemDetail.getStartDate());
            } else tvDate.setText("");

            // Every row is hidden first so that exactly the saved number of levels is shown; a DCR
            // without locations ends with no location rows and no selected id.
            hideAllLocationDetails();
            if (dcrListItemDetail.getLocationList() != null && dcrListItemDetail.getLocationList().size() > 0)
                setLocationDetails();

            // The parent receives these values right away, so its later pages have them even if
            // the user never presses Next.
            if (getParentFragment() != null) {
                parentFragment = (FragmentDCRDetails) getParentFragment();
                if (parentFragment instanceof FragmentDCRDetails) {
                    parentFragment.sAssignId = sAssignId;
                    parentFragment.sAgencyId = sAgencyId;
                    parentFragment.sDate = sDate;
                    parentFragment.sSelectedLocationId = sSelectedLocationId;
                    parentFragment.sSelectedActivityLocationId = dcrListItemDetail.getActivityLocationId();
                }
            }
        }
    }
}
