/*
 * Lets the user build and edit a list of worker rows, each an agency, a category and a worker
 * count, for a DCR item, and sends the finished list back to the previous screen. Fragment
 * arguments seed the agency list and existing rows. The add button or a row's edit action opens an
 * entry dialog, and its agency and category pickers report back through onItemClickListener. That
 * method fills the pending row in addWorkerDetails and, for a new agency, asks the server for its
 * categories. Saving validates the pending row and then appends it or replaces a row, depending on
 * iSelectedWorkerDetailPosition. Failed requests go through the application's retry prompt, which
 * calls back onRetryClickListner with the same call name.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddEditDCRWorkerDetails;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRAgencyCategoryDialog;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAddEditDCRWorkerDetails extends Fragment implements View.OnClickListener, AdapterAddEditDCRWorkerDetails.OnItemClickListner, MyApplication.OnRetryClickListner, AdapterDCRAgencyCategoryDialog.OnItemClickListener {

    /**
     * Class name used as the log tag.
     */
    private static final String TAG = FragmentAddEditDCRWorkerDetails.class.getSimpleName();
    private View parentView;
    private Activity context;
    private FloatingActionButton fabAdd;
    private RecyclerView rvWorker;
    private RelativeLayout rlMain;
    private RelativeLayout rlNoRecords;
    private TextViewSFProSemiBold tvWorkerAgency;
    private TextViewSFProSemiBold tvWorkerCategory;
    private TextViewSFProBold tvSubmit;
    private TextViewSFProRegular tvAddDialog;
    private ProgressDialog progressDialog;
    /**
     * The entry dialog currently open; each call to openAddWorkerDetailsDialog replaces it, so
     * saveWorkerDetails and dismissWorkerDialog act on the most recent one.
     */
    private Dialog dialogWorkerDetails;
    /**
     * The agency or category picker dialog; onItemClickListener cancels it after handling a pick.
     */
    private Dialog dialogGeneral;
    private MyApplication mApp;
    private PojoDCRList.DCRDetail dcrListItemDetail;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * The row being built in the entry dialog. Picker callbacks write agency and category into it,
     * and saveWorkerDetails writes the count and stores it. It is replaced by a fresh object after
     * every save or cancel, so the next dialog starts empty.
     */
    private PojoDCRList.WorkerDetails addWorkerDetails;
    private LinearLayout llBottomBar;
    private AdapterAddEditDCRWorkerDetails adapterAddEditDCRWorkerDetails;
    /**
     * When true, the add button is hidden and the row adapter is built in view mode; it comes from
     * the "isToView" argument.
     */
    private boolean isToView = false;
    /**
     * True only while editing an existing row; the category callback then pre-selects that row's
     * category in the fetched list.
     */
    private boolean isUpdateSelected = false;
    /**
     * Agency id of the last picked or edited row. It is used for the category request, for its
     * retry and for the duplicate check.
     */
    private String sSelectedAgencyId;
    /**
     * Row index the entry dialog targets. The add button sets it to the list size and edit sets it
     * to the tapped row. saveWorkerDetails replaces the row at this index only when it is below
     * the list size and the pending row is not flagged as an add.
     */
    private int iSelectedWorkerDetailPosition = 1000;

    private List<PojoDCRList.WorkerDetails> workerDetailsList = new ArrayList<>();
    private List<PojoDCRList.AgencyDetails> agencyDetailsList = new ArrayList<>();
    /**
     * Categories of the currently selected agency, filled only by the category callback and
     * emptied after each save, so the category picker shows its no-records view until an agency
     * has been picked.
     */
    private List<PojoDCRAgencyCategoryDetailsList.Category> categoryDetailsList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because findViews looks up every child view through it.
        parentView = inflater.inflate(R.layout.layout_add_edit_dcr_worker_details, container, false);
        this.context = getActivity();
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners are attached, so the order of these two calls
        // matters.
        findViews();
        setListner();
    }

    private void setListner() {
        fabAdd.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Binds views, creates the progress dialog and then reads the arguments; setData at the end
     * depends on the views found above.
     */
    private void findViews() {
        rvWorker = parentView.findViewById(R.id.rvWorker);
        rlMain = parentView.findViewById(R.id.rlMain);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        fabAdd = parentView.findViewById(R.id.fabAdd);
        tvSubmit = parentView.findViewById(R.id.tvSubmit);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        rvWorker.setLayoutManager(new LinearLayoutManager(this.context));
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(this.context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        if (getArguments() != null) {
            // Items are added into the fragment's own list instead of replacing it, so the field
            // stays non-null when the argument is missing or empty.
            List<PojoDCRList.AgencyDetails> agencyDetailsList = (List<PojoDCRList.AgencyDetails>) getArguments().getSerializable("agencyList");
            if (agencyDetailsList != null && agencyDetailsList.size() > 0) {
                this.agencyDetailsList.addAll(agencyDetailsList);
            }
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");

            // Both branches load "WorkerDetails" the same way; only the isToView flag differs.
            if (getArguments().containsKey("isToView") && getArguments().getBoolean("isToView", false)) {
                isToView = true;
                if (getArguments().containsKey("WorkerDetails")) {
                    workerDetailsList = (List<PojoDCRList.WorkerDetails>) getArguments().getSerializable("WorkerDetails");
                }
            } else {
                isToView = false;
                if (getArguments().containsKey("WorkerDetails")) {
                    workerDetailsList = (List<PojoDCRList.WorkerDetails>) getArguments().getSerializable("WorkerDetails");
                }
            }
            setData();
        }
        setLTRLayout();
    }

    private void setLTRLayout() {
        // Layout direction can only be set from API 17, so older devices keep the layout's default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Arabic as the saved language gives right-to-left; any other value, or the "en"
            // default, gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Chooses which rows to show. A non-empty list from the arguments wins, then the rows stored
     * on the DCR item, and otherwise the empty-state view is shown and no adapter is set.
     */
    private void setData() {
        if (isToView) {
            fabAdd.hide();
        } else {
            fabAdd.show();
        }

        // The empty branch keeps the list already loaded from the arguments.
        if (workerDetailsList != null && workerDetailsList.size() > 0) {

        } else if (dcrListItemDetail != null && dcrListItemDetail.getWorkerDetailsList() != null && dcrListItemDetail.getWorkerDetailsList().size() > 0) {
            this.workerDetailsList = dcrListItemDetail.getWorkerDetailsList();
        } else {
            rvWorker.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
            return;
        }
        showRecyclerView();
    }

    /**
     * Builds a new entry dialog. A null argument means a new row, and the pending row prepared by
     * onClick is kept. A non-null argument fills the fields from that row and copies it into a new
     * pending object flagged as not an add, so the stored row stays unchanged until Update is
     * saved.
     */
    private void openAddWorkerDetailsDialog(PojoDCRList.WorkerDetails categoryDetails) {
        dialogWorkerDetails = new Dialog(context, R.style.DialogTheme);
        dialogWorkerDetails.setContentView(R.layout.dialog_add_dcr_worker_details);
        TextViewSFProSemiBold tvTitle = dialogWorkerDetails.findViewById(R.id.tv_title);
        LinearLayout llAddWorkerDetails = dialogWorkerDetails.findViewById(R.id.ll_add_worker_details);
        // These views are kept in fields so onItemClickListener can write the picked names into
        // whichever dialog is showing.
        tvWorkerAgency = dialogWorkerDetails.findViewById(R.id.tv_worker_agency);
        tvWorkerCategory = dialogWorkerDetails.findViewById(R.id.tv_worker_category);
        tvAddDialog = dialogWorkerDetails.findViewById(R.id.tv_add);
        TextView tvCancel = dialogWorkerDetails.findViewById(R.id.tv_cancel);
        EditTextSFProSemiBold edtNoOfWorkers = dialogWorkerDetails.findViewById(R.id.edt_no_of_workers);
        tvAddDialog.setText(context.getResources().getString(R.string.text_add));
        tvWorkerAgency.setOnClickListener(v -> {
            openAgencyDialog(v);
        });
        tvWorkerCategory.setOnClickListener(v -> {
            openCategoryDialog(v);
        });
        if (categoryDetails != null) {
            tvWorkerAgency.setText(categoryDetails.getAgencyName());
            tvWorkerCategory.setText(categoryDetails.getCategoryName());
            // The count is passed as a String, so it is shown as text.
            edtNoOfWorkers.setText(categoryDetails.getWorkerCount());
            addWorkerDetails = new PojoDCRList.WorkerDetails();
            addWorkerDetails.setAgencyName(categoryDetails.getAgencyName());
            addWorkerDetails.setAgencyId(categoryDetails.getAgencyId());
            addWorkerDetails.setCategoryName(categoryDetails.getCategoryName());
            addWorkerDetails.setCategoryId(categoryDetails.getCategoryId());
            addWorkerDetails.setWorkerCount(categoryDetails.getWorkerCount());
            addWorkerDetails.setAdd(false);
            tvAddDialog.setText(context.getResources().getString(R.string.text_update));

        }
        tvAddDialog.setOnClickListener(v -> {
            saveWorkerDetails(edtNoOfWorkers, llAddWorkerDetails, v);
        });
        tvCancel.setOnClickListener(v -> {
            dismissWorkerDialog(v);
        });

        dialogWorkerDetails.setCanceledOnTouchOutside(true);
        dialogWorkerDetails.setCancelable(true);

        dialogWorkerDetails.show();
    }

    /**
     * Checks that an agency, a category and a count are present, in that order, and stops at the
     * first missing one with a snackbar. It then stores the row, redraws the list and resets the
     * picker state for the next dialog.
     */
    private void saveWorkerDetails(EditTextSFProSemiBold edtNoOfWorkers, LinearLayout llAddWorkerDetails, View view) {
        String sWorkerCount = "";
        // Whitespace is trimmed only after the empty check, so an entry of spaces becomes an empty
        // count and is rejected below.
        if (edtNoOfWorkers.getText() != null && !edtNoOfWorkers.getText().toString().isEmpty()) {
            sWorkerCount = edtNoOfWorkers.getText().toString().trim();
        }
        // Both the agency and category fields are reset to "" when a new agency is picked, so the
        // category check also catches an agency change made without picking a new category.
        if (addWorkerDetails == null || TextUtils.isEmpty(addWorkerDetails.getAgencyId())) {
            Util.showSnackBar(llAddWorkerDetails, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
            return;
        } else if (addWorkerDetails == null || TextUtils.isEmpty(addWorkerDetails.getCategoryId())) {
            Util.showSnackBar(llAddWorkerDetails, context.getResources().getString(R.string.text_please_select_category), "error", context, 3000);
            return;
        } else if (TextUtils.isEmpty(sWorkerCount)) {
            Util.showSnackBar(llAddWorkerDetails, context.getResources().getString(R.string.text_please_enter_no_of_workers), "error", context, 3000);
            return;
        }

        addWorkerDetails.setWorkerCount(sWorkerCount);
        // Append when the row is new or the target index is past the end. For example, with three
        // rows the add button sets the index to 3, and 3 <= 3 appends. Editing row 1 keeps isAdd
        // false and 3 > 1, so set(1, ...) replaces it.
        if (addWorkerDetails.isAdd() || workerDetailsList.size() <= iSelectedWorkerDetailPosition) {
            if (workerDetailsList == null || workerDetailsList.isEmpty()) {
                workerDetailsList = new ArrayList<>();
            }
            workerDetailsList.add(addWorkerDetails);
        } else {
            workerDetailsList.set(iSelectedWorkerDetailPosition, addWorkerDetails);
        }
        // showRecyclerView builds a new adapter, so the added or replaced row appears in the list.
        showRecyclerView();
        addWorkerDetails = new PojoDCRList.WorkerDetails();
        // Clears agency selection flags so the next agency picker opens with nothing marked.
        for (int iIndex = 0; iIndex < agencyDetailsList.size(); iIndex++) {
            agencyDetailsList.get(iIndex).setSelected(false);
        }
        categoryDetailsList = new ArrayList<>();
        if (dialogWorkerDetails != null && dialogWorkerDetails.isShowing()) {
            dialogWorkerDetails.dismiss();
        }
    }

    /**
     * Cancel drops the pending row so the next dialog does not reuse a partly picked agency or
     * category.
     */
    private void dismissWorkerDialog(View view) {
        if (dialogWorkerDetails != null && dialogWorkerDetails.isShowing()) {
            dialogWorkerDetails.dismiss();
        }
        addWorkerDetails = new PojoDCRList.WorkerDetails();
    }

    /**
     * One list dialog serves both pickers. The mode string chooses which list goes into the shared
     * adapter, and the same string comes back as listDialog in onItemClickListener. An empty
     * source list shows the no-records text instead of the list.
     */
    private void openGeneralDialog(String sDialogName) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextView tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditText edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        // Search is hidden because both pickers show the full list.
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        switch (sDialogName) {
            case "WORKER_DETAIL_AGENCY":
                if (agencyDetailsList != null && agencyDetailsList.size() > 0) {
                    tvTitle.setText("Select Agency");
                    AdapterDCRAgencyCategoryDialog adapterSteam = new AdapterDCRAgencyCategoryDialog(context, agencyDetailsList, null, rvList, tvNoRecords, "WORKER_DETAIL_AGENCY");
                    adapterSteam.onItemClickListener(this);
                    rvList.setAdapter(adapterSteam);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
                break;
            case "WORKER_DETAIL_CATEGORY":
                if (categoryDetailsList != null && categoryDetailsList.size() > 0) {
                    tvTitle.setText("Select Category");
                    AdapterDCRAgencyCategoryDialog adapterSteam = new AdapterDCRAgencyCategoryDialog(context, null, categoryDetailsList, rvList, tvNoRecords, "WORKER_DETAIL_CATEGORY");
                    adapterSteam.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterSteam);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);

        dialogGeneral.show();
    }

    /**
     * A new adapter is created on each call, wrapping the same list object and the view-mode flag;
     * onRemoveClick later calls notifyDataSetChanged on it.
     */
    private void showRecyclerView() {
        if (workerDetailsList != null && workerDetailsList.size() > 0) {
            rlNoRecords.setVisibility(View.GONE);
            rvWorker.setVisibility(View.VISIBLE);
            adapterAddEditDCRWorkerDetails = new AdapterAddEditDCRWorkerDetails(context, workerDetailsList, isToView);
            adapterAddEditDCRWorkerDetails.onItemClickListner(this);
            rvWorker.setAdapter(adapterAddEditDCRWorkerDetails);
        } else {
            rvWorker.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks only the agency whose id matches sSelectedAgencyId and clears all others, so the
     * picker opens with the edited row's agency checked.
     */
    private void selectAgency() {
        if (agencyDetailsList != null && !agencyDetailsList.isEmpty()) {
            for (int iIndex = 0; iIndex < agencyDetailsList.size(); iIndex++) {
                if (agencyDetailsList.get(iIndex).getAgencyId().equals(sSelectedAgencyId)) {
                    agencyDetailsList.get(iIndex).setSelected(true);
                } else {
                    agencyDetailsList.get(iIndex).setSelected(false);
                }
            }

        }
    }

    /**
     * Marks the category that matches the edited row's category id. It only sets flags to true;
     * the list is new from the callback, so earlier flags do not carry over. The size check skips
     * marking when the index is outside the list.
     */
    private void selectCategory() {
        if (categoryDetailsList != null && !categoryDetailsList.isEmpty()) {
            for (int iIndex = 0; iIndex < categoryDetailsList.size(); iIndex++) {
                if (workerDetailsList != null && workerDetailsList.size() > iSelectedWorkerDetailPosition) {
                    if (categoryDetailsList.get(iIndex).getCategoryId().equals(workerDetailsList.get(iSelectedWorkerDetailPosition).getCategoryId())) {
                        categoryDetailsList.get(iIndex).setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Only reached through the retry path below. It sends the stored company and user ids, each
     * defaulting to "0", and shows the progress dialog until the callback dismisses it. Offline,
     * it shows a snackbar and makes no request.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            Call<PojoDCRAgencyCategoryDetailsList> call = mApp.getRetroFitInterface().getDCRAgencyDetails(sCompanyId, sUserId);
            call.enqueue(mCallbackGetAgencyDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests the categories of one agency. It runs after an agency pick, on edit and on retry,
     * and its result fills categoryDetailsList asynchronously.
     */
    private void networkCallGetCategoryDetailsByAgency(String sAgencyId) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            Call<PojoDCRAgencyCategoryDetailsList> call = mApp.getRetroFitInterface().getDCRCategoryDetailsByAgency(sCompanyId, sUserId, sAgencyId);
            call.enqueue(mCallbackGetCategoryDetailsByAgency);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * A status of 1 is handled as success, and only an empty agency list is reported. Any other
     * status shows the server message, or a generic text when the message is empty. A null body or
     * a failed request goes to the retry prompt.
     */
    private Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetAgencyDetails = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }

        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRAgencyCategoryDetailsList pojoAgencyDetailsList = response.body();
                if (pojoAgencyDetailsList != null) {
                    if (pojoAgencyDetailsList.getStatus() == 1) {
                        if (pojoAgencyDetailsList.getAgencyList() == null || pojoAgencyDetailsList.getAgencyList().size() <= 0) {
                            Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoAgencyDetailsList.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoAgencyDetailsList.getMessage(), "error", context, 3000);
                        }
                    } else {
                        Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoAgencyDetailsList.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoAgencyDetailsList.getMessage(), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    // Non-success HTTP codes other than the unauthorized constant lead to a retry;
                    // a 401 logs the user out.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE/*UNAUTHORIZED*/) {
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
     * Handles the category response the same way as the agency response, except that a successful
     * list is stored for the category picker.
     */
    private Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetCategoryDetailsByAgency = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getCategoryDetailsByAgency : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getCategoryDetailsByAgency");
        }

        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            // Cleared before the response is checked, so after any failed or empty response the
            // picker shows no categories instead of the previous agency's list.
            categoryDetailsList = new ArrayList<>();
            if (response.isSuccessful()) {
                PojoDCRAgencyCategoryDetailsList pojoAgencyDetailsList = response.body();
                if (pojoAgencyDetailsList != null) {
                    if (pojoAgencyDetailsList.getStatus() == 1) {
                        if (pojoAgencyDetailsList.getCategoryList() != null && pojoAgencyDetailsList.getCategoryList().size() > 0) {
                            categoryDetailsList.addAll(pojoAgencyDetailsList.getCategoryList());
                            // Runs only for edits, because the category list arrives after the
                            // edit dialog is already open.
                            if (isUpdateSelected) {
                                selectCategory();
                            }
                        } else {
                            Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoAgencyDetailsList.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoAgencyDetailsList.getMessage(), "error", context, 3000);
                        }
                    } else {
                        Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoAgencyDetailsList.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoAgencyDetailsList.getMessage(), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getCategoryDetailsByAgency");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE/*UNAUTHORIZED*/) {
                        retryNetworkCall("getCategoryDetailsByAgency");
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
     * Adds up every non-empty count as a double. For example, rows "5" and "3" give 8.0, sent as
     * "8.0". A count that is not a number makes Double.parseDouble throw NumberFormatException.
     */
    private void validate() {
        if (workerDetailsList != null && workerDetailsList.size() > 0) {
            double countGrandTotal = 0;
            for (int iIndex = 0; iIndex < workerDetailsList.size(); iIndex++) {
                if (!TextUtils.isEmpty(workerDetailsList.get(iIndex).getWorkerCount())) {
                    countGrandTotal = countGrandTotal + Double.parseDouble(workerDetailsList.get(iIndex).getWorkerCount());
                }
            }

            // Only a positive total is broadcast. The screen is popped below whether or not the
            // broadcast was sent.
            if (countGrandTotal > 0) {
                // Listeners receive the action "WorkerDetails", with the total as a String under
                // "WorkerCount" and the rows as a Serializable list.
                Intent intent = new Intent("WorkerDetails");
                intent.putExtra("WorkerCount", String.valueOf(countGrandTotal));
                intent.putExtra("WorkerDetails", (Serializable) workerDetailsList);
                mApp = (MyApplication) context.getApplicationContext();
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent);
            }
        }
        // Popping is skipped while the activity is finishing, and it assumes the host is
        // ActivityDashboard.
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        }
    }

    /**
     * Checked before showing so that overlapping requests do not show it twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The application shows the retry prompt and then registers this fragment, so a retry click
     * comes back to onRetryClickListner with the same name. The name must match a case there.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is set only when the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Add Worker Details");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The add button starts a new row. isUpdateSelected goes false so no category is
        // pre-selected, and the target index goes to the list size, 0 when the list is empty, so
        // saving appends.
        if (v == fabAdd) {
            isUpdateSelected = false;
            iSelectedWorkerDetailPosition = workerDetailsList != null && !workerDetailsList.isEmpty() ? workerDetailsList.size() : 0;
            addWorkerDetails = new PojoDCRList.WorkerDetails();
            addWorkerDetails.setAdd(true);
            openAddWorkerDetailsDialog(null);
        } else if (v == tvSubmit) {
            validate();
        }
    }

    @Override
    public void onItemClickListener(List list, int position, String listDialog) {
        switch (listDialog) {
            case "WORKER_DETAIL_AGENCY":
                // Picking an agency marks it and writes it into the pending row. The category is
                // reset, because categories belong to one agency, and the new agency's categories
                // are requested.
                sSelectedAgencyId = ((PojoDCRList.AgencyDetails) list.get(position)).getAgencyId();
                String sAgencyName = ((PojoDCRList.AgencyDetails) list.get(position)).getAgencyName();

                for (int iIndex = 0; iIndex < list.size(); iIndex++) {
                    PojoDCRList.AgencyDetails pojoDCRListAgencyDetails = (PojoDCRList.AgencyDetails) list.get(iIndex);
                    if (iIndex == position) {
                        pojoDCRListAgencyDetails.setSelected(true);
                    } else {
                        pojoDCRListAgencyDetails.setSelected(false);
                    }
                }

                tvWorkerAgency.setText(sAgencyName);
                ((PojoDCRList.AgencyDetails) list.get(position)).setSelected(true);
                addWorkerDetails.setAgencyId(sSelectedAgencyId);
                addWorkerDetails.setAgencyName(sAgencyName);
                addWorkerDetails.setCategoryId("");
                addWorkerDetails.setCategoryName("");
                tvWorkerCategory.setText("Select Category");
                networkCallGetCategoryDetailsByAgency(sSelectedAgencyId);
                break;
            // A category is rejected when any stored row already has the selected agency with the
            // same category id, compared ignoring case. The row being edited is part of that scan.
            // For example, with a row (A1, C1), picking A1 and then C1 is refused, while A2 and
            // then C1 is accepted.
            case "WORKER_DETAIL_CATEGORY":
                String sCategoryId = ((PojoDCRAgencyCategoryDetailsList.Category) list.get(position)).getCategoryId();
                String sCategoryName = ((PojoDCRAgencyCategoryDetailsList.Category) list.get(position)).getCategoryName();

                boolean isCategoryExists = false;
                boolean isOrderAdd = false;
                // The inner loop's condition does not depend on jIndex, so its first pass decides
                // the match; isOrderAdd then stops the outer loop.
                for (int iIndex = 0; iIndex < workerDetailsList.size(); iIndex++) {
                    if (workerDetailsList.get(iIndex).getAgencyId().equalsIgnoreCase(sSelectedAgencyId)) {
                        for (int jIndex = 0; jIndex < list.size(); jIndex++) {
                            if (sCategoryId.equalsIgnoreCase(workerDetailsList.get(iIndex).getCategoryId())) {
                                isCategoryExists = true;
                                isOrderAdd = true;
                                break;
                            }
                        }
                    }
                    if (isOrderAdd) {
                        break;
                    }
                }
                if (!isCategoryExists) {
                    for (int iIndex = 0; iIndex < list.size(); iIndex++) {
                        PojoDCRAgencyCategoryDetailsList.Category pojoCategoryDetails = (PojoDCRAgencyCategoryDetailsList.Category) list.get(iIndex);
                        if (iIndex == position) {
                            pojoCategoryDetails.setSelected(true);
                        } else {
                            pojoCategoryDetails.setSelected(false);
                        }
                    }

                    tvWorkerCategory.setText(sCategoryName);
                    ((PojoDCRAgencyCategoryDetailsList.Category) list.get(position)).setSelected(true);
                    addWorkerDetails.setCategoryId(sCategoryId);
                    addWorkerDetails.setCategoryName(sCategoryName);
                } else {
                    // The snackbar is attached to the dialog's Add button when one exists,
                    // otherwise to the main layout.
                    Util.showSnackBar(tvAddDialog == null ? rlMain : tvAddDialog, "Please select different category or agency", "error", context, 3000);
                }
                break;
            default:
                break;
        }

        // The picker is closed after every pick, including a rejected category.
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
    }

    private void openAgencyDialog(View view1) {
        openGeneralDialog("WORKER_DETAIL_AGENCY");
    }

    private void openCategoryDialog(View view1) {
        openGeneralDialog("WORKER_DETAIL_CATEGORY");
    }

    /**
     * Sets edit mode and the target index first, because the category callback reads both to
     * pre-select. The category request is asynchronous, so the dialog opens before the categories
     * arrive.
     */
    @Override
    public void onEditClick(int position) {
        isUpdateSelected = true;
        iSelectedWorkerDetailPosition = position;
        sSelectedAgencyId = workerDetailsList.get(position).getAgencyId();
        networkCallGetCategoryDetailsByAgency(sSelectedAgencyId);
        selectAgency();
        openAddWorkerDetailsDialog(workerDetailsList.get(position));
    }

    @Override
    public void onRemoveClick(int position) {
        iSelectedWorkerDetailPosition = position;
        workerDetailsList.remove(position);
        if (workerDetailsList.isEmpty()) {
            rvWorker.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
        adapterAddEditDCRWorkerDetails.notifyDataSetChanged();
    }

    @Override
    public void onRetryClickListner(String callName) {
        switch (callName) {
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
            case "getCategoryDetailsByAgency":
                networkCallGetCategoryDetailsByAgency(sSelectedAgencyId);
                break;
            default:
                break;
        }
    }
}
