/*
 * Shows the purchase-order view of one material indent and lets the user pick a contact person,
 * set a payment cycle, manage terms and conditions, download or mail the PO, and approve it. The
 * indent arrives as JSON in the arguments; setData parses it, fills the views and splits its terms
 * into selectedList (all terms, edited in a full-screen dialog) and termsList (only terms with
 * status 1, shown on the page). Each dialog action sends a multipart request, and its Retrofit
 * callback updates the shared lists and both adapters. Approve first copies vendor, dates and
 * material rows from the parent FragmentDetailMaterialIndent, then sends everything in one
 * request; on success it broadcasts a refresh and pops the back stack. Every callback closes the
 * progress dialog, forces a logout on 401, and otherwise hands a call name to MyApplication's
 * retry prompt.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialTermsCondition;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIndentContactPersonModel;
import com.lannolio.hajiriapplication.Pojo.PojoAddEditTermsCondition;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialIndentResponse;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.Pojo.PojoReports;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as click listener for the page buttons, as retry listener with MyApplication,
 * and as the cancel, delete, edit, save, check and list-pick listener of the adapters it creates,
 * so all user actions come back to this one class.
 */
public class FragmentViewPODetails extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterMaterialTermsCondition.OnCancelClickListner,
        AdapterMaterialTermsCondition.OnDeleteClickListner,
        AdapterMaterialTermsCondition.OnEditClickListner,
        AdapterMaterialTermsCondition.OnSaveClickListner,
        AdapterMaterialTermsCondition.OnCheckListner,
        AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner {

    /**
     * Root view inflated in onCreateView; findViews looks up every page widget from it, so it must
     * be set before onViewCreated runs.
     */
    private View parentView;
    /**
     * Set in onCreateView only when an activity is attached; dialogs, snackbars, preferences and
     * network checks all use it without a null check.
     */
    private Activity context;
    /**
     * Obtained in findViews; callbacks use it for the forced logout and the retry prompt, so no
     * callback may run before findViews.
     */
    private MyApplication mApp;
    private RelativeLayout rlMain;
    /**
     * Assigned in validate from getParentFragment; it is the source of vendor, dates and material
     * rows for the approve request.
     */
    private FragmentDetailMaterialIndent parentFragment;
    /**
     * Whole parsed API object from the arguments; the indent on screen is always
     * getMaterialIndent().get(pojoPosition), and setData and the payment-cycle watcher write its
     * payment due date back into it.
     */
    private PojoMaterialIntentAPI pojoMaterialIndentAPI;
    /**
     * Index of the shown indent in the parsed list, read from the "position" argument with 0 as
     * default.
     */
    private int pojoPosition;
    private TextViewSFProRegular tvContactPerson, tvDowanloadPO, tvMailVendor, tvSubmit;
    private FontIconTextViewFA tvAddTC;
    private EditTextSFProRegular edtPaymentCycle;
    private TextViewSFProSemiBold tvPaymentDate, tvComment, tvVerifyComment;
    private EditTextSFProRegular edtReply;
    private TextViewSFProBold tv_approveon;
    private LinearLayout llBottomBarApprove, llBottomBar;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on every openTermsConditionDialog call; onTermsDialogButtonClick dismisses the
     * latest instance.
     */
    private Dialog dialogTermsConditions;
    /**
     * Anchor for success, error and offline snackbars of add, edit and delete, so those messages
     * appear inside the terms dialog rather than on the page.
     */
    private View dialogTermsConditionsView;
    private EditTextSFProRegular edtTermsCondition;
    private RecyclerView rvTerms, rvTermsCondition;

    /**
     * Terms shown on the page through adapterSelectedTerms; setData fills it with the selectedList
     * objects whose status is 1, so both lists share the same term objects until an add or edit
     * response replaces selectedList's contents.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsList = new ArrayList<>();
    /**
     * Every term of the indent, shown and edited in the dialog through
     * adapterMaterialTermsCondition; it is cleared and refilled in place, never reassigned,
     * because that adapter was built over this list.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> selectedList = new ArrayList<>();
    /**
     * vendorId, indentDate and requiredDate stay null until validate copies them from the parent
     * fragment, and the approve request reads them right after.
     */
    private String vendorId;
    private String taxType = "", indentDate, requiredDate;
    /**
     * Replaced in validate by the parent's list, so approve sends the rows the parent holds at
     * that moment.
     */
    public List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> materialDetailsList = new ArrayList<>();
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Contact-person response, kept even when its status is not 1; it is null until the request
     * started by setData answers, and openList then shows the dialog without filling the list.
     */
    private MaterialIndentContactPersonModel materialIndentContactPersonModel;
    /**
     * Both start empty; setData fills them from the indent and a pick in the list dialog
     * overwrites them. The id goes into the approve request, as an empty string when none is set.
     */
    private String contact_person_name = "", contact_person_id = "";
    /**
     * List dialog built by openList; onMaterialCategoryClickListner dismisses it after a pick.
     */
    private Dialog dialogOpenList;
    private AdapterMaterialTermsCondition adapterMaterialTermsCondition;
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    /**
     * Page adapter over termsList; every change to termsList is followed by notifyDataSetChanged
     * on it.
     */
    private AdapterMaterialTermsCondition adapterSelectedTerms;
    /**
     * Row index in selectedList stored by confirmDeleteTermsCondition just before the delete
     * request; the delete callback reads it to find and remove the row, so it holds whatever
     * position was stored last.
     */
    int deleteTCPos;


    /**
     * Result of the contact-person request started by setData for indents that are not yet
     * approved; on success it only stores the model, and openList reads it later.
     */
    private final Callback<MaterialIndentContactPersonModel> mCallbackListMaterialCategory = new Callback<MaterialIndentContactPersonModel>() {
        @Override
        public void onResponse(@NonNull Call<MaterialIndentContactPersonModel> call, @NonNull Response<MaterialIndentContactPersonModel> response) {
            // Dismissing first closes the spinner on every branch, including the error and retry
            // paths below.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // The body is stored before its status is checked, so a status other than 1 still
                // leaves the model in place for openList.
                materialIndentContactPersonModel = response.body();
                if (materialIndentContactPersonModel != null) {
                    // Status here is an int, unlike the string statuses of the other callbacks.
                    if (materialIndentContactPersonModel.getStatus() != 1) {
                        Util.showSnackBar(rlMain, (materialIndentContactPersonModel != null && !TextUtils.isEmpty(materialIndentContactPersonModel.getMessage())) ?
                                materialIndentContactPersonModel.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no parseable body is treated like a failed
                    // call and opens the retry prompt.
                    retryNetworkCall("networkCallListMaterialCategory");
                }
            } else {
                try {
                    // A 401 logs the user out through MyApplication; any other non-2xx code opens
                    // the retry prompt instead.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("networkCallListMaterialCategory");
                    }
                } catch (Exception e) {
                    // Exceptions thrown while logging out or opening the retry prompt are only
                    // printed, so the screen stays as it is.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<MaterialIndentContactPersonModel> call, @NonNull Throwable throwable) {
            // Reached on connection errors or when the body cannot be converted; the message is
            // logged and the retry prompt opens.
            Logger.printLog("OkHttp", "networkCallListMaterialCategory : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListMaterialCategory");
        }
    };

    /**
     * Shared by the "download" and "mail" requests; a status of "1" makes both save the returned
     * file URL to local storage.
     */
    private Callback<PojoReports> mCallbackDownloadReport = new Callback<PojoReports>() {
        @Override
        public void onResponse(@NonNull Call<PojoReports> call, @NonNull Response<PojoReports> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoReports pojo = response.body();
                if (pojo != null) {
                    // Status is compared as a string, so "1" succeeds and any other value, "0"
                    // included, shows the server message.
                    if (pojo.getStatus().equalsIgnoreCase("1")) {
                        // The name is "POAndMailReport" followed by eight digits (day, month,
                        // year), an underscore, six digits (24-hour hour, minute, second), then
                        // ".pdf".
                        String fileName = "POAndMailReport" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".pdf";
                        // Target folder is a "Hajiri" subfolder of the app's external cache
                        // directory.
                        String appDir = context.getExternalCacheDir().getAbsolutePath() + "/Hajiri";
                        File folder = new File(appDir);
                        boolean success = true;
                        // mkdirs runs only when the folder is missing; if it fails, success is
                        // false and file stays null.
                        if (!folder.exists()) {
                            success = folder.mkdirs();
                        }
                        File file = null;
                        if (success) {
                            file = new File(folder, fileName);
                        }
                        Logger.printLog("OkHttp", "downloadUrl : " + pojo.getFileUrl());
                        // The file URL, target file, snackbar anchor and file name all go to
                        // FileSaveTask, which runs on its own after execute.
                        new FileSaveTask(context, pojo.getFileUrl(), file, rlMain, fileName).execute();
                    } else {
                        // Falls back to the generic error text when the server gives no message.
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ?
                                response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("DownloadReport");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoReports> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }
    };

    /**
     * Delete callback. On success it removes the row at deleteTCPos from selectedList, and its
     * term from termsList, and refreshes the dialog list and the page list.
     */
    private Callback<PojoCheckUserCount> mCallbackDeleteDCR = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            // Runs after the user confirmed a delete in openConfirmationDialog and
            // confirmDeleteTermsCondition sent the request.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoCheckUserCount pojo = response.body();
                if (pojo != null) {
                    if (pojo.getStatus().equalsIgnoreCase("1")) {
                        // Success is shown inside the terms dialog, where the delete was started.
                        Util.showSnackBar(dialogTermsConditionsView, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : "Success", "success", context, 3000);
                        // The row leaves both selectedList and termsList, and both adapters are
                        // refreshed. termsList is matched by condition id, as an add or edit
                        // replaces selectedList's objects with the server's.
                        for (int i = termsList.size() - 1; i >= 0; i--) {
                            // The loop runs backwards so removing an element does not shift the
                            // indices still to be visited; it reads the row at deleteTCPos, so the
                            // row must still be in selectedList here.
                            if (TextUtils.equals(termsList.get(i).getConditionId(), selectedList.get(deleteTCPos).getConditionId())) {
                                termsList.remove(i);
                            }
                        }
                        // Removed only after the loop, because the loop needs the deleted row's
                        // condition id.
                        selectedList.remove(deleteTCPos);
                        adapterMaterialTermsCondition.notifyDataSetChanged();
                        // The page list is refreshed too, since termsList may have lost the same
                        // term.
                        adapterSelectedTerms.notifyDataSetChanged();
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ?
                                response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DeleteDCR");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("DeleteDCR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "DeleteDCR : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteDCR");
        }
    };
    /**
     * Result of both adding a term and editing a description; on status "1" the server's full
     * terms list replaces selectedList, and only the dialog adapter is refreshed.
     */
    private Callback<PojoAddEditTermsCondition> mCallbackAddDCR = new Callback<PojoAddEditTermsCondition>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddEditTermsCondition> call, @NonNull Response<PojoAddEditTermsCondition> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoAddEditTermsCondition pojo = response.body();
                if (pojo != null) {
                    if (pojo.getStatus().equalsIgnoreCase("1")) {
                        // Both success and error messages go to the dialog view, where add and
                        // edit are started.
                        Util.showSnackBar(dialogTermsConditionsView, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : "Success", "success", context, 3000);
                        // Clearing and refilling keeps selectedList the same object that was given
                        // to the dialog adapter; termsList keeps the old objects, so a newly added
                        // term does not appear on the page from this step.
                        selectedList.clear();
                        selectedList.addAll(pojo.getTermsConditionsList());
                        adapterMaterialTermsCondition.notifyDataSetChanged();
                    } else {
                        Util.showSnackBar(dialogTermsConditionsView, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ?
                                response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DeleteDCR");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("DeleteDCR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddEditTermsCondition> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "DeleteDCR : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteDCR");
        }
    };
    /**
     * Result of a checkbox change; onCheckListner has already updated termsList before the
     * request, so only an error message is shown here and a rejected change stays in the local
     * lists.
     */
    private Callback<PojoAddEditTermsCondition> mCallbackUpdateTerms = new Callback<PojoAddEditTermsCondition>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddEditTermsCondition> call, @NonNull Response<PojoAddEditTermsCondition> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoAddEditTermsCondition pojo = response.body();
                if (pojo != null) {
                    // Success is silent; only a status other than "1" produces a snackbar,
                    // anchored to the page.
                    if (!pojo.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ?
                                response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DeleteDCR");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("DeleteDCR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddEditTermsCondition> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "DeleteDCR : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteDCR");
        }
    };

    /**
     * Result of the approve request; status 1 leaves the screen through goBack.
     */
    private Callback<PojoAddMaterialIndentResponse> mCallbackUpdateMaterialIndent = new Callback<PojoAddMaterialIndentResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialIndentResponse> call, @NonNull Response<PojoAddMaterialIndentResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    // Status is an int for this response type.
                    if (response.body().getStatus() == 1) {
                        // goBack broadcasts a refresh and pops this fragment off the back stack.
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ?
                                response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("updateMaterialIndent");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("updateMaterialIndent");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialIndentResponse> call, @NonNull Throwable throwable) {
            Logger.printLog("OkHttp", "updateMaterialIndent : " + throwable.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateMaterialIndent");
        }
    };

    /**
     * Views are matched by identity, so only the five views registered in setListeners reach a
     * branch.
     */
    @Override
    public void onClick(View v) {
        if (v == tvAddTC) {
            openTermsConditionDialog();
        } else if (v == tvDowanloadPO) {
            // The purpose string is sent as the last request field, and the server answers both
            // purposes in the same shape handled by mCallbackDownloadReport.
            networkCallDownloadPOAndMailReport("download");
        } else if (v == tvMailVendor) {
            networkCallDownloadPOAndMailReport("mail");
        } else if (v == tvSubmit) {
            // validate must run first: it copies vendorId, the dates and the material rows that
            // networkCallApproveMaterialIndent reads.
            if (validate()) {
                networkCallApproveMaterialIndent();
            }
        } else if (v == tvContactPerson) {
            // Opens the contact list built from the model loaded by setData.
            openList("materialContactPerson");
        }

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept in parentView so findViews can look up widgets after onViewCreated.
        parentView = inflater.inflate(R.layout.layout_view_material_po_details, container, false);

        // Without an attached activity context stays null, and findViews would then fail on its
        // first line.
        if (getActivity() != null) {
            context = getActivity();
            // Non-cancelable, so the user cannot dismiss the spinner while a request is running;
            // the show and dismiss helpers skip their work if it was never created.
            progressDialog = new ProgressDialog(context, R.drawable.aasaan);
            progressDialog.setCancelable(false);
        }


        return parentView;
    }

    /**
     * findViews must run before setListeners, because the listeners are set on the views it finds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListeners();
    }

    /**
     * Besides looking up views, it builds the page terms adapter and then calls setData, which
     * needs that adapter to exist before it notifies it.
     */
    private void findViews() {
        // The application object provides the Retrofit interface, the broadcast instance, logout
        // and retry prompt used throughout this class.
        mApp = (MyApplication) context.getApplicationContext();
        rlMain = parentView.findViewById(R.id.rlMain);
        llBottomBarApprove = parentView.findViewById(R.id.ll_bottom_bar_approve);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        tvContactPerson = parentView.findViewById(R.id.tvContactPerson);
        tvDowanloadPO = parentView.findViewById(R.id.tv_dowanloadPO);
        tv_approveon = parentView.findViewById(R.id.tv_approveon);
        tvMailVendor = parentView.findViewById(R.id.tv_mailVendor);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        tvAddTC = parentView.findViewById(R.id.tvAddTC);
        tvPaymentDate = parentView.findViewById(R.id.tvPaymentDate);
        edtPaymentCycle = parentView.findViewById(R.id.edt_required_cycle);
        rvTerms = parentView.findViewById(R.id.rvTerms);
        tvComment = parentView.findViewById(R.id.tvComment);
        tvVerifyComment = parentView.findViewById(R.id.tvVerifyComment);
        edtReply = parentView.findViewById(R.id.edtReply);
        // The page adapter is built over termsList with false, while the dialog adapter is built
        // over selectedList with true.
        adapterSelectedTerms = new AdapterMaterialTermsCondition(context, termsList, false);
        rvTerms.setLayoutManager(new LinearLayoutManager(context));
        rvTerms.setAdapter(adapterSelectedTerms);
        adapterSelectedTerms.notifyDataSetChanged();

        setData();

    }

    /**
     * Builds a new full-screen dialog on each call, with a text field for a new term, the list of
     * all terms and one button whose label decides what it does.
     */
    private void openTermsConditionDialog() {
        dialogTermsConditions = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogTermsConditionsView = LayoutInflater.from(context).inflate(R.layout.dialog_add_material_terms_condition, null);
        edtTermsCondition = dialogTermsConditionsView.findViewById(R.id.edtTermsCondition);
        TextViewSFProBold tvClose = dialogTermsConditionsView.findViewById(R.id.tvClose);
        rvTermsCondition = dialogTermsConditionsView.findViewById(R.id.rvTerms);
        // Keeps the button label in step with the field: typing any text sets "Add", clearing the
        // field sets "Done"; onTermsDialogButtonClick reads this label.
        edtTermsCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing a single character shows "Add", and deleting it again shows
                // "Done".
                if (edtTermsCondition.getText().toString().isEmpty()) {
                    tvClose.setText("Done");
                } else
                    tvClose.setText("Add");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog adapter edits selectedList directly, and this fragment receives its cancel,
        // delete, edit, save and check events.
        adapterMaterialTermsCondition = new AdapterMaterialTermsCondition(context, selectedList, true);
        adapterMaterialTermsCondition.onCancelClickListner(this);
        adapterMaterialTermsCondition.onDeleteClickListner(this);
        adapterMaterialTermsCondition.onEditClickListner(this);
        adapterMaterialTermsCondition.onSaveClickListner(this);
        adapterMaterialTermsCondition.onCheckListner(this);

        rvTermsCondition.setLayoutManager(new LinearLayoutManager(context));
        rvTermsCondition.setAdapter(adapterMaterialTermsCondition);
        // Posting delays refresh until the RecyclerView has a layout manager and adapter attached
        // and has been laid out.
        rvTermsCondition.post(new Runnable() {
            @Override
            public void run() {
                adapterMaterialTermsCondition.refresh();
            }
        });
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background with a 48-pixel inset on every side leaves that margin between
        // the dialog content and the window edges.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 48);
        if (dialogTermsConditions.getWindow() != null) {
            dialogTermsConditions.getWindow().setBackgroundDrawable(insetDrawable);
        }

        // The lambda passes the button itself so the handler can read its current label.
        tvClose.setOnClickListener(v -> onTermsDialogButtonClick(tvClose, v));

        // Tapping outside or pressing back dismisses the dialog without the "Done" handling, so
        // edit flags set on rows are not reset then.
        dialogTermsConditions.setCanceledOnTouchOutside(true);
        dialogTermsConditions.setCancelable(true);
        dialogTermsConditions.setContentView(dialogTermsConditionsView);
        // Since the dialog was just created it is never showing here, so show always runs.
        if (!dialogTermsConditions.isShowing()) {
            dialogTermsConditions.show();
        }
    }

    /**
     * Builds a list dialog with the search field and search icon hidden; only the
     * "materialContactPerson" purpose fills and shows it, and any other purpose leaves the dialog
     * built but not shown.
     */
    private void openList(String purpose) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tv_title = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rv_list = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edt_search = dialogOpenList.findViewById(R.id.edt_search);
        AppCompatImageView aci_search = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout ll_title = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);
        edt_search.setVisibility(View.GONE);
        ll_title.setVisibility(View.VISIBLE);
        rv_list.setLayoutManager(new LinearLayoutManager(context));
        aci_search.setVisibility(View.GONE);
        // The icon is hidden just above, so this swap of title for search field only happens if
        // the icon is made visible.
        aci_search.setOnClickListener(v -> {
            edt_search.setVisibility(View.VISIBLE);
            ll_title.setVisibility(View.GONE);
        });

        if (!TextUtils.isEmpty(purpose)) {
            switch (purpose) {
                case "materialContactPerson":
                    // When the contact data has not arrived or has no contact list, the dialog
                    // still shows, with the layout's default title and no adapter.
                    if (materialIndentContactPersonModel != null) {
                        if (materialIndentContactPersonModel.getContactPersons() != null) {
                            tv_title.setText("Select contact person");
                            adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, null, null, null,
                                    materialIndentContactPersonModel.getContactPersons(), null, rv_list, tvNoRecords, purpose);
                            adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(this);
                            // An empty contact list shows the no-records text instead of the list.
                            if (materialIndentContactPersonModel.getContactPersons().size() > 0) {
                                rv_list.setVisibility(View.VISIBLE);
                                tvNoRecords.setVisibility(View.GONE);
                                rv_list.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                            } else {
                                rv_list.setVisibility(View.GONE);
                                tvNoRecords.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    dialogOpenList.show();
                    break;
            }
        }

        // These flags are set after show, which still applies them to the dialog already on
        // screen.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * Fills the page from the "materialIntend" argument; with no arguments or an empty string
     * nothing is set, pojoMaterialIndentAPI stays null, and any later network call that reads it
     * cannot proceed.
     */
    private void setData() {
        if (getArguments() != null && !getArguments().getString("materialIntend", "").isEmpty() && getArguments().getString("materialIntend", "") != null) {

            // The whole API response is parsed, and the indent to show is picked by pojoPosition
            // below.
            pojoMaterialIndentAPI = new Gson().fromJson(getArguments().getString("materialIntend", ""), PojoMaterialIntentAPI.class);
            pojoPosition = getArguments().getInt("position", 0);

            tv_approveon.setVisibility(View.GONE);
            // An "Approved" indent is read-only: the normal bottom bar is swapped for the approve
            // bar, reply, payment cycle and contact person are disabled, and adding terms is
            // hidden. Only indents with another status fetch the contact list.
            if (pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getStatus().equals("Approved")) {
                llBottomBar.setVisibility(View.GONE);
                llBottomBarApprove.setVisibility(View.VISIBLE);
                edtReply.setEnabled(false);
                edtPaymentCycle.setEnabled(false);
                tvContactPerson.setEnabled(false);
                tvAddTC.setVisibility(View.GONE);
                // The approved-on label appears only when the approval time is non-empty.
                if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getApprovedAt())) {
                    tv_approveon.setVisibility(View.VISIBLE);
                    tv_approveon.setText("Approved on: " + pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getApprovedAt());
                } else {
                    tv_approveon.setVisibility(View.GONE);
                }
            } else {
                networkCallListMaterialContactPerson();
            }

            // A saved contact is shown on the page and kept in the fields sent with approve, so
            // approving without a new pick sends the saved one.
            if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getContactPersonName())) {
                tvContactPerson.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getContactPersonName());
                contact_person_name = pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getContactPersonName();
            }

            if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getContactPerson())) {
                contact_person_id = pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getContactPerson();
            }
            tvComment.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getComment());
            tvVerifyComment.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getVerifyComment());

            // "Pending" indents hide the payment date; others show it, substituting today's date
            // when the stored due date is empty or "0000-00-00".
            if (pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getStatus().equals("Pending")) {
                tvPaymentDate.setVisibility(View.GONE);
            } else {

                if (TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getPaymentDueDate()) || pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getPaymentDueDate().equals("0000-00-00")){
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // Format yyyy-MM-dd gives a four-digit year, two-digit month and two-digit day
                    // joined by hyphens.
                    String date = sdf.format(calendar.getTime());
                    pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).setPaymentDueDate(date);
                }
                tvPaymentDate.setText("Payment Date:" + pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getPaymentDueDate());
            }

            // The cycle text is set before the watcher is added, so loading the page does not
            // recompute the due date.
            edtPaymentCycle.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getPaymentCycle());

            edtPaymentCycle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The due date is counted from today, not from the indent date: a cycle of 15
                    // gives today plus 15 days, "0" gives today, and an empty field leaves the
                    // date unchanged.
                    if (!TextUtils.isEmpty(edtPaymentCycle.getText().toString())) {
                        Calendar calendar = Calendar.getInstance();

                       if (!edtPaymentCycle.getText().toString().equals("0")) {
                            try {
                                // Calendar.add rolls over months and years, so 45 days from late
                                // in a month lands in a later month.
                                calendar.add(Calendar.DATE, Integer.parseInt(edtPaymentCycle.getText().toString()));
                            } catch (NumberFormatException e) {
                                // Text that Integer.parseInt rejects, such as a number beyond int
                                // range, leaves the stored and shown date unchanged.
                                return;
                            }
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String date = sdf.format(calendar.getTime());
                        // The new date is written into the parsed indent, where the label reads it
                        // back.
                        pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).setPaymentDueDate(date);
                        tvPaymentDate.setText("Payment Date:" + pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getPaymentDueDate());
                    }
                }
            });

            edtPaymentCycle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false lets the keyboard action run its default handling.
                    return false;
                }
            });

            // Both lists are cleared first so a repeated call does not duplicate terms; the same
            // term objects then sit in both lists, termsList holding only those with status 1.
            selectedList.clear();
            termsList.clear();
            selectedList.addAll(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getTermsConditions());
            for (PojoMaterialIntentAPI.MaterialIndent.TermsConditions termsConditions : selectedList) {
                if (termsConditions.getStatus() == 1)
                    termsList.add(termsConditions);
            }

            // Only the page adapter exists at this point; the dialog adapter is created later when
            // the dialog opens.
            adapterSelectedTerms.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every listener points to this fragment's onClick, which tells the views apart by identity.
     */
    private void setListeners() {
        tvAddTC.setOnClickListener(this);
        tvDowanloadPO.setOnClickListener(this);
        tvMailVendor.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvContactPerson.setOnClickListener(this);
    }

    /**
     * Called back by MyApplication after retryNetworkCall registered this fragment; the two names
     * listed only break, and no request is re-sent from here.
     */
    @Override
    public void onRetryClickListner(String callName) {
        switch (callName) {
            case "networkCallListMaterialCategory":
                break;
            case "networkCallListUnitMeasurement":
                break;
        }
    }

    /**
     * Sends company, user and project ids from preferences, each defaulting to "0" when unset;
     * offline, only a snackbar is shown and no request starts.
     */
    private void networkCallListMaterialContactPerson() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().networkCallListMaterialContactPerson(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"))
                    .enqueue(mCallbackListMaterialCategory);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }

    }

    /**
     * Same request for both actions; only the purpose string differs, and both results go to
     * mCallbackDownloadReport.
     */
    private void networkCallDownloadPOAndMailReport(String purpose) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String compnayId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            mApp.getRetroFitInterface().downloadPOAndMailVendor(compnayId, userId, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getId(), purpose)
                    .enqueue(mCallbackDownloadReport);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends every value as a form-encoded part; "Add" calls the add endpoint with the description
     * only, and any other purpose calls the edit endpoint with the condition id as well. Both
     * results go to mCallbackAddDCR.
     */
    private void networkCallAddIndentTermsCondition(String conditionId, String description, String purpose) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody indentId = RequestBody.create(type, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getId());
            RequestBody conditionIdRequestBody = RequestBody.create(type, conditionId);
            RequestBody descriptionRequestBody = RequestBody.create(type, description);


            Call<PojoAddEditTermsCondition> callAddEditTermsCondition;
            // The match is exact and case-sensitive: onTermsDialogButtonClick passes "Add", while
            // onSaveClickListner passes "Update", which takes the edit branch.
            if (purpose.equals("Add"))
                callAddEditTermsCondition = mApp.getRetroFitInterface().addTermsCondition(companyId, userId, indentId, descriptionRequestBody);
            else
                callAddEditTermsCondition = mApp.getRetroFitInterface().editTermsCondition(companyId, userId, indentId, conditionIdRequestBody, descriptionRequestBody);


            callAddEditTermsCondition.enqueue(mCallbackAddDCR);
        } else {
            // The offline message is anchored to the dialog view because this call always starts
            // from the terms dialog.
            Util.showSnackBar(dialogTermsConditionsView, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the checkbox value as the status part; the adapter supplies the string, and
     * onCheckListner treats "0" as unchecked.
     */
    private void networkCallUpdateStatusTermsCondition(String conditionId, String status) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody indentId = RequestBody.create(type, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getId());
            RequestBody conditionIdRequestBody = RequestBody.create(type, conditionId);
            RequestBody statusRequestBody = RequestBody.create(type, status);

            Call<PojoAddEditTermsCondition> callAddEditTermsCondition;
            callAddEditTermsCondition = mApp.getRetroFitInterface().updateTermsCondition(companyId, userId, indentId, conditionIdRequestBody, statusRequestBody);
            callAddEditTermsCondition.enqueue(mCallbackUpdateTerms);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the condition id to the delete endpoint; the row position is already stored in
     * deleteTCPos by the caller.
     */
    private void networkCallDeleteIndentTermsCondition(String conditionId) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody indentId = RequestBody.create(type, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getId());
            RequestBody conditionIdRequestBody = RequestBody.create(type, conditionId);
            mApp.getRetroFitInterface().deleteMaterialIndent(companyId, userId, indentId, conditionIdRequestBody).enqueue(mCallbackDeleteDCR);
        } else {
            Util.showSnackBar(dialogTermsConditionsView, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds the approve request from values validate copied from the parent fragment plus the
     * current contents of this page's fields, then sends it in one multipart call.
     */
    private void networkCallApproveMaterialIndent() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody vendor = RequestBody.create(type, vendorId);
            RequestBody indentId = RequestBody.create(type, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getId());
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody requiredDateRequestBody = RequestBody.create(type, requiredDate);
            RequestBody indentDateRequestBody = RequestBody.create(type, indentDate);
            // The comment sent is the text shown in tvComment, read back from the view.
            RequestBody requiredCommentRequestBody = RequestBody.create(type, tvComment.getText().toString());
            RequestBody replyRequestBody = RequestBody.create(type, edtReply.getText().toString());
            RequestBody paymentCycleRequestBody = RequestBody.create(type, edtPaymentCycle.getText().toString());
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            // An unset contact is sent as an empty part rather than left out.
            RequestBody contactPersonRequestBody = !TextUtils.isEmpty(contact_person_id) ? RequestBody.create(type, contact_person_id) : RequestBody.create(type, "");

            List<MultipartBody.Part> docList = new ArrayList<>();
            // LinkedHashMap keeps insertion order, so fields are sent row by row in list order.
            LinkedHashMap<String, RequestBody> map = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> mapNew = new LinkedHashMap<>();
            RequestBody indentIdRequestBody = null;
            RequestBody rate = null;
            RequestBody tax = null;
            RequestBody materialId = null;
            RequestBody measurementId = null;
            RequestBody calculationComment = null;
            RequestBody materialRemarks = null;
            RequestBody quantity = null;
            RequestBody doc1Delete = null;
            RequestBody doc2Delete = null;
            // Rows with a material id go to map under "materialDetails[i][...]" keys, others to
            // mapNew under "materialDetailsNew[i][...]" keys. The index is the list position, so
            // for rows 0 and 2 with ids and row 1 without, map holds indexes 0 and 2 and mapNew
            // holds 1.
            if (materialDetailsList != null && materialDetailsList.size() > 0) {
                for (int i = 0; i < materialDetailsList.size(); i++) {

                    // A null or empty material id sends the row to the new-row branch.
                    if (materialDetailsList.get(i).getMaterialId() != null && !materialDetailsList.get(i).getMaterialId().isEmpty()) {

                        indentIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getDetailId());
                        rate = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getRate());
                        tax = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getTax());
                        materialId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                        quantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        measurementId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                        calculationComment = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                        materialRemarks = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialRemarks()) ? materialDetailsList.get(i).getMaterialRemarks() : "");
                        // The delete flags are sent as their String.valueOf text.
                        doc1Delete = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument1()));
                        doc2Delete = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument2()));

                        map.put("materialDetails[" + i + "][detail_id]", indentIdRequestBody);
                        map.put("materialDetails[" + i + "][material_id]", materialId);
                        map.put("materialDetails[" + i + "][quantity]", quantity);
                        map.put("materialDetails[" + i + "][measurement_id]", measurementId);
                        map.put("materialDetails[" + i + "][tax]", tax);
                        map.put("materialDetails[" + i + "][rate]", rate);
                        map.put("materialDetails[" + i + "][calculation_comment]", calculationComment);
                        map.put("materialDetails[" + i + "][delete_document_1]", doc1Delete);
                        map.put("materialDetails[" + i + "][delete_document_2]", doc2Delete);
                        // material_remarks is added only for rows that have a material id; new
                        // rows do not send it.
                        map.put("materialDetails[" + i + "][material_remarks]", materialRemarks);

                    } else {

                        indentIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getDetailId());
                        rate = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getRate());
                        tax = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getTax());
                        // In this branch the id is null or empty, so it is always sent as an empty
                        // string.
                        materialId = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialId()) ? materialDetailsList.get(i).getMaterialId() : "");
                        quantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        measurementId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                        calculationComment = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                        doc1Delete = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument1()));
                        doc2Delete = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument2()));

                        mapNew.put("materialDetailsNew[" + i + "][detail_id]", indentIdRequestBody);
                        mapNew.put("materialDetailsNew[" + i + "][material_id]", materialId);
                        mapNew.put("materialDetailsNew[" + i + "][quantity]", quantity);
                        mapNew.put("materialDetailsNew[" + i + "][measurement_id]", measurementId);
                        mapNew.put("materialDetailsNew[" + i + "][tax]", tax);
                        mapNew.put("materialDetailsNew[" + i + "][rate]", rate);
                        mapNew.put("materialDetailsNew[" + i + "][calculation_comment]", calculationComment);
                        mapNew.put("materialDetailsNew[" + i + "][delete_document_1]", doc1Delete);
                        mapNew.put("materialDetailsNew[" + i + "][delete_document_2]", doc2Delete);
                    }


                    // Each document is attached only when both its file name and path are
                    // non-empty, and always under a "materialDetails[i]" key, even for rows that
                    // went to mapNew.
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName1()) && materialDetailsList.get(i).getFilePath1() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath1())) {
                        File file = new File(materialDetailsList.get(i).getFilePath1());
                        MultipartBody.Part docImage = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_1]", materialDetailsList.get(i).getFileName1(), RequestBody.create(MediaType.parse("*/*"), file));

                        docList.add(docImage);
                    }
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName2()) && materialDetailsList.get(i).getFilePath2() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath2())) {
                        File file = new File(materialDetailsList.get(i).getFilePath2());
                        MultipartBody.Part docImage = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_2]", materialDetailsList.get(i).getFileName2(), RequestBody.create(MediaType.parse("*/*"), file));

                        docList.add(docImage);
                    }

                }
            }

            // Maps, documents and contact person are passed together, and the result goes to
            // mCallbackUpdateMaterialIndent.
            mApp.getRetroFitInterface().approveMaterialIndent(companyId, userId, projectId, indentId, vendor, requiredDateRequestBody, indentDateRequestBody
                    , requiredCommentRequestBody, replyRequestBody, paymentCycleRequestBody, map, mapNew, docList,contactPersonRequestBody).enqueue(mCallbackUpdateMaterialIndent);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * With label "Add" the field's text is sent as a new term with condition id "0". With "Done"
     * every row's edit flag is cleared, the dialog list redrawn and the dialog closed.
     */
    private void onTermsDialogButtonClick(TextViewSFProBold tvClose, View v) {
        if (tvClose.getText().toString().equals("Add")) {
            networkCallAddIndentTermsCondition("0", edtTermsCondition.getText().toString(), "Add");
        } else {
            for (int i = 0; i < selectedList.size(); i++) {
                selectedList.get(i).setEdited(false);
            }
            adapterMaterialTermsCondition.notifyDataSetChanged();
            if (dialogTermsConditions != null && dialogTermsConditions.isShowing()) {
                dialogTermsConditions.dismiss();
            }
        }
    }

    /**
     * Copies vendor, tax type, dates and material rows from the parent fragment when this fragment
     * is nested; the result is true in every path, so onClick always proceeds to the approve call.
     */
    private boolean validate() {
        if (getParentFragment() != null) {
            parentFragment = (FragmentDetailMaterialIndent) getParentFragment();
            if (parentFragment instanceof FragmentDetailMaterialIndent) {
                vendorId = parentFragment.vendorId;
                taxType = parentFragment.taxType;
                requiredDate = parentFragment.requiredDate;
                indentDate = parentFragment.indentDate;
                // This is the parent's own list, not a copy, so later changes in the parent are
                // seen by the next approve.
                materialDetailsList = parentFragment.materialDetailsList;
            }
        }

        return true;

    }

    /**
     * Skips show when already showing, so overlapping requests share one spinner.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The first finished request closes the spinner, even if another is still running.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The list passed in is the dialog adapter's list; the row leaves edit mode and only that row
     * is redrawn.
     */
    @Override
    public void onCancelClickListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsConditions, int position) {
        Util.getInstance();
        // The keyboard is hidden through the page root view, which is still attached while the
        // dialog is open.
        Util.hideKeyboard(rlMain);
        termsConditions.get(position).setEdited(false);
        if (adapterMaterialTermsCondition != null) {
            if (termsConditions.size() > 0) {
                rvTermsCondition.setVisibility(View.VISIBLE);
                adapterMaterialTermsCondition.notifyItemChanged(position);
            } else {
                rvTermsCondition.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Nothing is deleted here; the user must first confirm, and the position is passed on so the
     * callback can remove the right row.
     */
    @Override
    public void onDeleteClickListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsConditions, int position, String action) {
        Util.getInstance();
        Util.hideKeyboard(rlMain);
        openConfirmationDialog(termsConditions.get(position).getConditionId(), position);
    }

    /**
     * Marks the row as being edited and redraws that row alone; "Done" or cancel clears the flag
     * again.
     */
    @Override
    public void onEditClickListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsConditions, int position) {
        termsConditions.get(position).setEdited(true);
        if (adapterMaterialTermsCondition != null) {
            if (termsConditions.size() > 0) {
                rvTermsCondition.setVisibility(View.VISIBLE);
                adapterMaterialTermsCondition.notifyItemChanged(position);
            } else {
                rvTermsCondition.setVisibility(View.GONE);
            }

        }
    }

    /**
     * An empty description only shows a snackbar on the page root behind the dialog. A non-empty
     * one sends an edit and at once copies the text into every term with the same condition id in
     * both lists, before the server answers.
     */
    @Override
    public void onSaveClickListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsConditions, int position, String description) {
        Util.getInstance();
        Util.hideKeyboard(rlMain);
        if (!TextUtils.isEmpty(description)) {
            networkCallAddIndentTermsCondition(termsConditions.get(position).getConditionId(), description, "Update");

            // Matching by condition id updates the page copy even when termsList holds a different
            // object than the dialog row.
            for (int i = 0; i < termsList.size(); i++) {
                if (TextUtils.equals(termsList.get(i).getConditionId(), termsConditions.get(position).getConditionId())) {
                    termsList.get(i).setDescription(description);
                }
            }
            for (int i = 0; i < selectedList.size(); i++) {
                if (TextUtils.equals(selectedList.get(i).getConditionId(), termsConditions.get(position).getConditionId())) {
                    selectedList.get(i).setDescription(description);
                }
            }
            // Only the page adapter is refreshed here; the dialog list is refreshed when
            // mCallbackAddDCR replaces selectedList.
            adapterSelectedTerms.notifyDataSetChanged();
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_enter_terms_condition), "error", context, 3000);
        }
    }

    /**
     * Sends the new status and updates the page at once: for "0" the matching object leaves
     * termsList, for any other value it is appended to the end of termsList, so a re-checked term
     * moves to the bottom of the page list.
     */
    @Override
    public void onCheckListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsConditions, int position, String isChevked) {

        networkCallUpdateStatusTermsCondition(termsConditions.get(position).getConditionId(), isChevked);

        for (int i = 0; i < selectedList.size(); i++) {
            if (TextUtils.equals(selectedList.get(i).getConditionId(), termsConditions.get(position).getConditionId())) {

                if (isChevked.equals("0")) {
                    // List.remove(Object) removes the first element equal to the selectedList
                    // object for this condition id.
                    termsList.remove(selectedList.get(i));
                } else {
                    termsList.add(selectedList.get(i));
                }
            }

        }
        adapterSelectedTerms.notifyDataSetChanged();
    }

    /**
     * Dismisses the confirmation, stores the position for the delete callback, then sends the
     * request; the position must be stored before the request so the callback finds it.
     */
    private void confirmDeleteTermsCondition(Dialog dialog, int position, String conditionId, View v) {
        if (dialog.isShowing())
            dialog.dismiss();
        deleteTCPos=position;
        networkCallDeleteIndentTermsCondition(conditionId);
    }

    /**
     * Reuses the retry dialog layout as a yes/no confirmation, hiding its description line; "Yes"
     * deletes the given condition and position, "No" only closes it.
     */
    private void openConfirmationDialog(String conditionId, int position) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvAlert = (TextViewSFProRegular) view.findViewById(R.id.tv_alert);
        TextView tvDesc = (TextViewSFProRegular) view.findViewById(R.id.tv_desc);
        TextView tvYes = (TextViewSFProRegular) view.findViewById(R.id.tv_yes);
        TextView tvNo = (TextViewSFProRegular) view.findViewById(R.id.tv_no);
        tvDesc.setVisibility(View.GONE);
        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(v -> confirmDeleteTermsCondition(dialog, position, conditionId, v));
        tvNo.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Receives a pick from the list dialog; for contact persons the item's user id becomes
     * contact_person_id and its first and last name joined by one space become the shown name, so
     * an empty last name leaves a trailing space.
     */
    @Override
    public void onMaterialCategoryClickListner(List items, int position, String purpose) {
        switch (purpose) {
           case "materialContactPerson":
                contact_person_id = ((MaterialIndentContactPersonModel.ContactPerson) items.get(position)).getUserId();
                contact_person_name = ((MaterialIndentContactPersonModel.ContactPerson) items.get(position)).getUserName() + " " + ((MaterialIndentContactPersonModel.ContactPerson) items.get(position)).getUserLastName();
                tvContactPerson.setText(contact_person_name);
                break;
        }

        // The list dialog is closed after any pick, whatever the purpose.
        if (dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Broadcasts "reArrangeMaterialIndentData" through the app's local broadcast instance, then
     * pops back only while the activity is alive; the host activity must be an ActivityDashboard
     * for the cast.
     */
    private void goBack() {
        Intent intent = new Intent("reArrangeMaterialIndentData");
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
        if (getActivity() != null && !getActivity().isFinishing())
            ((ActivityDashboard) getActivity()).popBackStack(false);
    }

    /**
     * Shows MyApplication's retry prompt for the given call name and registers this fragment to
     * receive the user's choice in onRetryClickListner.
     */
    private void retryNetworkCall(String networkCallName) {
        mApp.retryNetworkCall(networkCallName, context);
        mApp.onRetryClickListner(this);
    }
}
