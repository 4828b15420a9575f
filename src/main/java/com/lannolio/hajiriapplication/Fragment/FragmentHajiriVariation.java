/*
 * Lets a user view, add, edit and delete wage variations for one worker, who is passed in as JSON
 * under the "markAttendance" argument and parsed with Gson. Once the view exists, findViews binds
 * the widgets, seeds the month, puts the form in add mode and requests the worker's variation
 * list. The list response builds an adapter that reports edit and delete taps back to this
 * fragment. Save validates the form and sends either an add or an update depending on
 * isVariationEdit, with wageId naming the edited entry, while delete sends deleteWageId after a
 * confirmation dialog. Each successful add, update or delete reloads the list, and that reload
 * resets the form to add mode; failed calls go through the application's retry mechanism, which
 * calls back with the same method name string.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterHajiriVariation;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListWorkerWageVariation;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the form's click listener, as the retry listener registered after each failed call,
 * and as the adapter's edit and delete listener. onResume casts the host activity to
 * ActivityDashboard, so it must be hosted there.
 */
public class FragmentHajiriVariation extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterHajiriVariation.OnEditClickListner, AdapterHajiriVariation.OnDeleteClickListner {
    /**
     * Set from getActivity() in onCreateView, before findViews uses it for the application object,
     * resources, dialogs and snackbars.
     */
    private Activity context;
    private View mParentView;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private RadioGroup rgHajiri;
    private RadioButton rbDailyHajiri, rbMonthlyHajiri;
    private TextViewSFProRegular tvDailyHajiri, tvActionDateLabel, tvSave, tvType, tvCancel;
    private TextViewSFProSemiBold tvTitleVariationHistory;
    private EditTextSFProSemiBold edtDailyHajiri;
    private TextViewSFProSemiBold tvActionDate;
    /**
     * Worker parsed from the argument. Every request reads its worker id, so the argument must be
     * present before any network call runs.
     */
    private PojoGetPaginationLabourDetails.WorkerList pojoMarkAttendance;
    private PojoListWorkerWageVariation pojoListWorkerWageVariation;
    private RelativeLayout rlMain;
    private NestedScrollView nestedScrollView;
    private RecyclerView rvVariationList;
    /**
     * Replaced by the list from each non-empty list response, and handed as-is to the new adapter.
     */
    private List<PojoListWorkerWageVariation.Detail> details = new ArrayList<>();
    private AdapterHajiriVariation adapterHajiriVariation;
    /**
     * Id of the entry being edited, sent as workerWageId on update. It is "0" whenever the form is
     * in add mode.
     */
    private String wageId = "0";
    /**
     * Id of the entry chosen for deletion. onDeleteClickListner sets it before the dialog opens,
     * and it is read again if a delete is retried.
     */
    private String deleteWageId = "0";
    /**
     * True only between an edit tap and the next cancel or list reload; on save it selects the
     * update call instead of the add call.
     */
    private boolean isVariationEdit = false;
    /**
     * Zero-based month; requests send mMonth + 1. Together with mYear it opens the month picker
     * and bounds its range.
     */
    private int mMonth;
    private int mYear;

    public Locale getCurrentLocale() {
        // From API 24 the configuration holds a locale list, so its first entry is used; older
        // versions expose one locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return getResources().getConfiguration().getLocales().get(0);
        else
            return getResources().getConfiguration().locale;
    }

    /**
     * Closes the confirmation first, then sends the delete for the id held in deleteWageId.
     */
    private void confirmDeleteWageVariation(Dialog mDialog, View view) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        networkCallDeleteWageVariation();
    }

    private void onMonthYearSelected(int selectedMonth, int selectedYear) {
        // mYear and mMonth are stored only for an accepted pick, so a refused pick leaves the
        // values sent on save matching the label.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // selectedMonth is zero-based and currentMonth one-based, hence the + 1. With June
        // current, currentMonth is 6: May (4) gives 5 <= 6 and is refused, June (5) gives 6 and is
        // refused, July (6) gives 7 and is kept. A pick in another year skips the check.
        if (selectedYear == currentYear && (selectedMonth + 1) <= currentMonth) {
            Util.showSnackBar(rlMain, "You can not select past or current month", "error", context, 3000);
        } else {
            mYear = selectedYear;
            mMonth = selectedMonth;
            // Year, a hyphen and the one-based month without zero padding, so a pick of July shows
            // the year followed by "-7".
            String month = mYear + "-" + (mMonth + 1);
            tvActionDate.setText(month);
        }
    }

    private void dismissProgressDialog() {
        // Checked so that a response arriving with the dialog already closed does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void findViews() {
        rlMain = (RelativeLayout) mParentView.findViewById(R.id.rl_main);
        nestedScrollView = (NestedScrollView) mParentView.findViewById(R.id.nested_scroll_view);
        tvType = (TextViewSFProRegular) mParentView.findViewById(R.id.tv_type);
        rgHajiri = (RadioGroup) mParentView.findViewById(R.id.rg_hajiri);
        rbDailyHajiri = (RadioButton) mParentView.findViewById(R.id.rb_daily_hajiri);
        rbMonthlyHajiri = (RadioButton) mParentView.findViewById(R.id.rb_monthly_hajiri);
        tvDailyHajiri = (TextViewSFProRegular) mParentView.findViewById(R.id.tv_daily_hajiri);
        edtDailyHajiri = (EditTextSFProSemiBold) mParentView.findViewById(R.id.edt_daily_hajiri);
        tvActionDateLabel = (TextViewSFProRegular) mParentView.findViewById(R.id.tv_action_date_label);
        tvActionDate = (TextViewSFProSemiBold) mParentView.findViewById(R.id.tv_action_date);
        tvSave = (TextViewSFProRegular) mParentView.findViewById(R.id.tv_save);
        tvCancel = (TextViewSFProRegular) mParentView.findViewById(R.id.tv_cancel);

        tvTitleVariationHistory = (TextViewSFProSemiBold) mParentView.findViewById(R.id.tv_title_variation_history);
        rvVariationList = (RecyclerView) mParentView.findViewById(R.id.rv_variation_list);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        mApp = (MyApplication) context.getApplicationContext();
        // One non-cancelable progress dialog is shared by all three requests. Show and dismiss
        // both check its state, so back-to-back calls do not stack it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Nested scrolling is off so the list moves with the outer NestedScrollView rather than
        // scrolling on its own.
        rvVariationList.setNestedScrollingEnabled(false);
        rvVariationList.setLayoutManager(new LinearLayoutManager(context));

        // Limits the amount to six characters, so the largest whole amount that can be typed is
        // 999999. The text is sent without parsing.
        edtDailyHajiri.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Must run before the list call below, which reads the worker id from pojoMarkAttendance.
        getData();

        // Sets the process-wide default locale to the resource configuration's locale, which
        // affects later formatting that uses the default locale.
        Locale.setDefault(getCurrentLocale());

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // This value is zero-based, like the value that a pick stores. Here it only seeds the
        // picker's initial month.
        mMonth = c.get(Calendar.MONTH);
        // Add mode with an empty month label, so Save fails validation until a month is picked.
        setEditMode(false, View.GONE, "0", "", "", "");
        networkCallListWorkerWageVariation();

        // Runs last, after all views are bound, so the direction applies to the whole root layout.
        setLTRLayout();
    }

    private void getData() {
        // With no such argument, pojoMarkAttendance stays as it was.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            String markAttendance = getArguments().getString("markAttendance");
            pojoMarkAttendance = new Gson().fromJson(markAttendance, PojoGetPaginationLabourDetails.WorkerList.class);
        }
    }

    /**
     * Every value is read from the form at send time. A retry after a failure therefore sends the
     * form as it is then, not the values of the failed request.
     */
    private void networkCallAddUpdateWorkerWageVariation() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoSuccess> call;
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody workerId = RequestBody.create(MultipartBody.FORM, pojoMarkAttendance.getWorkerId());
            // Converts the zero-based mMonth to the one-based month the server receives; for
            // example, 6 is sent as "7".
            RequestBody month = RequestBody.create(MultipartBody.FORM, String.valueOf(mMonth + 1));
            RequestBody year = RequestBody.create(MultipartBody.FORM, String.valueOf(mYear));
            // The request names the type "Daily" or "Monthly", while setEditMode reads list
            // entries as monthly when their type is "1".
            RequestBody wageType = RequestBody.create(MultipartBody.FORM, rbDailyHajiri.isChecked() ? "Daily" : "Monthly");
            RequestBody wageAmount = RequestBody.create(MultipartBody.FORM, edtDailyHajiri.getText().toString());
            // Built on every save but passed only to the update call.
            RequestBody workerWageId = RequestBody.create(MultipartBody.FORM, wageId);

            if (!isVariationEdit)
                call = mApp.getRetroFitInterface().addWorkerWageVariation(companyId, userId, workerId, month, year, wageType, wageAmount);
            else
                call = mApp.getRetroFitInterface().updateWorkerWageVariation(companyId, userId, workerId, month, year, wageType, wageAmount, workerWageId);

            call.enqueue(mCallbackAddUpdateWorkerWageVariation);
        } else {
            // With no connection nothing is queued and no retry is registered; only the snackbar
            // appears.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallDeleteWageVariation() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // The id is the one set by the last delete selection, kept apart from the wageId of
            // the entry being edited.
            RequestBody wageId = RequestBody.create(MultipartBody.FORM, deleteWageId);
            mApp.getRetroFitInterface().deleteWageVariation(companyId, userId, wageId).enqueue(mCallbackDeleteWageVariation);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Resets the form to add mode only when a request actually goes out, so every refresh after a
     * save or delete also ends an edit in progress. Offline, the form keeps its state.
     */
    private void networkCallListWorkerWageVariation() {
        if (NetworkUtils.checkConnectivity(context)) {
            setEditMode(false, View.GONE, "0", "", "", "");
            showProgressDialog();
            // Worker id comes from pojoMarkAttendance, which getData must have filled.
            mApp.getRetroFitInterface().listWorkerWageVariation(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), pojoMarkAttendance.getWorkerId()).enqueue(mCallbackListWorkerWageVariation);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Hands the name to the application object and registers this fragment as its retry listener,
     * so onRetryClickListner later receives the same name.
     */
    private void retryNetworkCall(String methodName) {
        mApp.retryNetworkCall(methodName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * The first argument switches between edit and add mode, and the second is the visibility of
     * the cancel button. id becomes wageId, which is sent on update. In add mode,
     * wageType is ignored and monthly is preselected.
     */
    private void setEditMode(boolean value, int value1, String id, String actionDate, String wageAmount, String wageType) {
        // In add mode callers pass an empty amount, which clears the field.
        edtDailyHajiri.setText(wageAmount);
        this.wageId = id;
        tvCancel.setVisibility(value1);
        isVariationEdit = value;
        // An entry's month can't be changed while editing, because the label is neither clickable
        // nor enabled; add mode turns both back on.
        tvActionDate.setClickable(!value);
        tvActionDate.setEnabled(!value);
        if (value) {
            // Wage type "1" means monthly; any other value, including an empty string, selects
            // daily. wageType must be non-null in edit mode.
            tvDailyHajiri.setText(!wageType.equalsIgnoreCase("1") ? context.getResources().getString(R.string.text_daily_wage_label) : context.getResources().getString(R.string.text_monthly_wage_label));
            rbDailyHajiri.setChecked(!wageType.equalsIgnoreCase("1"));
            rbMonthlyHajiri.setChecked(wageType.equalsIgnoreCase("1"));
            if (!TextUtils.isEmpty(actionDate)) {
                // actionDate must have at least two "-"-separated numeric parts, as in YYYY-MM-DD.
                // Fewer parts throw an index error, and non-numeric parts throw
                // NumberFormatException. Only YYYY-MM is kept for the label, and mMonth gets MM as
                // the zero-based month a pick stores, so saving sends the entry's own month.
                String[] date = actionDate.split("-");
                String mDate = date[0] + "-" + date[1];
                mYear = Integer.parseInt(date[0]);
                mMonth = Integer.parseInt(date[1]) - 1;
                tvActionDate.setText(mDate);
            } else {
                tvActionDate.setText("");
            }
        } else {
            // Add mode picks from the current month again, not from an edited entry's month.
            mYear = Calendar.getInstance().get(Calendar.YEAR);
            mMonth = Calendar.getInstance().get(Calendar.MONTH);
            // Callers always pass an empty string here, so the label clears and validate fails
            // until a new month is picked.
            tvActionDate.setText(actionDate);
            // Monthly is the default type for a new entry, so the amount label is switched to
            // match.
            rbDailyHajiri.setChecked(false);
            rbMonthlyHajiri.setChecked(true);
            tvDailyHajiri.setText(context.getResources().getString(R.string.text_monthly_wage_label));
        }
    }

    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Right-to-left only when the saved language is "ar". The version check guards
            // setLayoutDirection, which exists from API 17.
            rlMain.setLayoutDirection(PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void setListners() {
        // The radio buttons only swap the amount label in onClick; which one is checked is read
        // later from the buttons themselves.
        rbDailyHajiri.setOnClickListener(this);
        rbMonthlyHajiri.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvActionDate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void showDatePicker() {
        // Opens at mYear and mMonth and allows January to December of mYear and the following
        // year. If a later-year pick was accepted, mYear moves forward, and so does the range on
        // the next open. The callback still refuses current and earlier months of the current
        // year.
        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(context, (numMonth, year) -> onMonthYearSelected(numMonth, year), mYear, mMonth)
                .setActivatedYear(mYear)
                .setActivatedMonth(mMonth)
                .setMinYear(mYear)
                .setMaxYear(mYear + 1)
                .setMonthAndYearRange(Calendar.JANUARY, Calendar.DECEMBER, mYear, mYear + 1);
        builder.build().show();
    }

    private void showProgressDialog() {
        // Skips show when the dialog is already up, so overlapping calls keep a single dialog.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private boolean validate() {
        // Checks presence only: a type, non-empty amount text and a non-empty month label. The
        // amount is not checked for being a number or above zero.
        if (!rbMonthlyHajiri.isChecked() && !rbDailyHajiri.isChecked()) {
            return false;
        }
        if (TextUtils.isEmpty(edtDailyHajiri.getText().toString())) {
            return false;
        }
        return !TextUtils.isEmpty(tvActionDate.getText().toString());
    }

    public void dialogDeleteConfirmation() {
        // Reuses the retry-dialog layout with its description hidden and its buttons relabelled.
        Dialog confirmationDialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextViewSFProRegular tvYes = view.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = view.findViewById(R.id.tv_no);
        TextViewSFProRegular tvAlert = view.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvDesc = view.findViewById(R.id.tv_desc);
        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));
        // Yes closes the dialog and sends the delete. No, Back or an outside touch only close it,
        // and the next delete tap overwrites deleteWageId.
        tvYes.setOnClickListener(v -> confirmDeleteWageVariation(confirmationDialog, v));
        tvNo.setOnClickListener(v -> {
            if (confirmationDialog.isShowing()) {
                confirmationDialog.dismiss();
            }
        });
        confirmationDialog.setCanceledOnTouchOutside(true);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(view);
        if (!confirmationDialog.isShowing()) {
            confirmationDialog.show();
        }
    }

    /**
     * All callbacks from Retrofit
     */

    private Callback<PojoListWorkerWageVariation> mCallbackListWorkerWageVariation = new Callback<PojoListWorkerWageVariation>() {
        // List request callback: loads the history shown under the form, or hides it when empty.
        @Override
        public void onFailure(@NonNull Call<PojoListWorkerWageVariation> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listWorkerWageVariation : " + t.getMessage());
            dismissProgressDialog();
            // A transport failure goes to the retry path under the name that onRetryClickListner
            // matches.
            retryNetworkCall("listWorkerWageVariation");
        }

        @Override
        public void onResponse(@NonNull Call<PojoListWorkerWageVariation> call, @NonNull Response<PojoListWorkerWageVariation> response) {
            // Dismissed first, so every outcome below leaves the progress dialog closed.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListWorkerWageVariation = response.body();
                if (pojoListWorkerWageVariation != null) {
                    if (pojoListWorkerWageVariation.getStatus() == 1) {
                        // A missing or empty list hides both the heading and the list, as happens
                        // after the last entry is deleted.
                        if (pojoListWorkerWageVariation.getDetails() != null && pojoListWorkerWageVariation.getDetails().size() > 0) {
                            tvTitleVariationHistory.setVisibility(View.VISIBLE);
                            rvVariationList.setVisibility(View.VISIBLE);
                            details = pojoListWorkerWageVariation.getDetails();
                            // A new adapter is built on each load and given this fragment as its
                            // listener, so taps reach onEditClickListner and onDeleteClickListner.
                            adapterHajiriVariation = new AdapterHajiriVariation(context, details);
                            adapterHajiriVariation.onEditClickListner(FragmentHajiriVariation.this);
                            adapterHajiriVariation.onDeleteClickListner(FragmentHajiriVariation.this);
                            rvVariationList.setAdapter(adapterHajiriVariation);
                        } else {
                            tvTitleVariationHistory.setVisibility(View.GONE);
                            rvVariationList.setVisibility(View.GONE);
                        }
                    } else {
                        // Status other than 1 shows the server's message, or the generic error
                        // when the message is empty.
                        Util.showSnackBar(rlMain, !(pojoListWorkerWageVariation == null || TextUtils.isEmpty(pojoListWorkerWageVariation.getMessage())) ? pojoListWorkerWageVariation.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // An HTTP success with no body is retried the same way as a transport failure.
                    retryNetworkCall("listWorkerWageVariation");
                }
            } else {
                try {
                    // Codes other than ConstantCodes.UNAUTHORIZED_STATUS_CODE go to the retry
                    // path; the other branch forces a logout only for 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listWorkerWageVariation");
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
     * Delete request callback: same outcome handling as the add and update callback, under its own
     * retry name.
     */
    private Callback<PojoSuccess> mCallbackDeleteWageVariation = new Callback<PojoSuccess>() {
        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "deleteWageVariation : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteWageVariation");
        }

        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                // Status 1 counts as success; any other status, or a missing body, shows the
                // server message or the generic error and is not retried.
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success"), "success", context, 3000);
                    // Reloading refreshes the list and also returns the form to add mode.
                    networkCallListWorkerWageVariation();
                } else {
                    Util.showSnackBar(rlMain, (pojoSuccess == null || TextUtils.isEmpty(pojoSuccess.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoSuccess.getMessage()), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("deleteWageVariation");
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
     * Callback shared by add and update. The retry name re-runs
     * networkCallAddUpdateWorkerWageVariation, which picks add or update again from
     * isVariationEdit.
     */
    private Callback<PojoSuccess> mCallbackAddUpdateWorkerWageVariation = new Callback<PojoSuccess>() {
        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "addUpdateWorkerWageVariation : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addUpdateWorkerWageVariation");
        }

        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success"), "success", context, 3000);
                    // Reloading after a save clears the form and ends edit mode through
                    // networkCallListWorkerWageVariation.
                    networkCallListWorkerWageVariation();
                } else {
                    Util.showSnackBar(rlMain, (pojoSuccess == null || TextUtils.isEmpty(pojoSuccess.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoSuccess.getMessage()), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addUpdateWorkerWageVariation");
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
     * All the overriding methods
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.layout_hajiri_variation, container, false);
        // context is assigned here because findViews, which runs later from onViewCreated, depends
        // on it.
        context = getActivity();
        if (getActivity() != null) {
            MyApplication myApplication = ((MyApplication) context.getApplicationContext());
            myApplication.UnInitScanner();
        }
        return mParentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View binding, data loading and the first request must come before the listeners are
        // attached.
        findViews();
        setListners();
    }

    @Override
    public void onClick(View v) {
        // The radio buttons only relabel the amount field; the chosen type is read from them again
        // when saving.
        if (v == rbDailyHajiri) {
            tvDailyHajiri.setText(context.getResources().getString(R.string.text_daily_wage_label));
        } else if (v == rbMonthlyHajiri) {
            tvDailyHajiri.setText(context.getResources().getString(R.string.text_monthly_wage_label));
        } else if (v == tvSave) {
            // On invalid input one generic message is shown, without naming the missing field.
            if (validate()) {
                networkCallAddUpdateWorkerWageVariation();
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
            }
        } else if (v == tvCancel) {
            // Cancel leaves edit mode: it clears the amount and month, resets wageId to "0" and
            // hides the Cancel button.
            setEditMode(false, View.GONE, "0", "", "", "");
        } else if (v == tvActionDate) {
            showDatePicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped if the activity is finishing or no worker was passed. The toolbar shows the
        // first name, plus the last name after a space when it is non-empty.
        if (getActivity() != null && !getActivity().isFinishing() && pojoMarkAttendance != null) {
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(pojoMarkAttendance.getLabourName() + (!TextUtils.isEmpty(pojoMarkAttendance.getLabourLastName()) ? " " + pojoMarkAttendance.getLabourLastName() : ""));
        }
    }

    @Override
    public void onDeleteClickListner(List<PojoListWorkerWageVariation.Detail> details, int position) {
        // Stores the tapped entry's id before asking, because the dialog's Yes handler reads only
        // this field.
        deleteWageId = details.get(position).getId();
        dialogDeleteConfirmation();
    }

    @Override
    public void onEditClickListner(List<PojoListWorkerWageVariation.Detail> details, int position) {
        // Fills the form from the tapped entry. Its action date sets mYear and mMonth, and its id
        // becomes wageId for the update.
        setEditMode(true, View.VISIBLE, details.get(position).getId(), details.get(position).getActionDate(), details.get(position).getWageAmount(), details.get(position).getWageType());
    }

    @Override
    public void onRetryClickListner(String methodName) {
        // Names must match the strings the three callbacks pass to retryNetworkCall; an unknown
        // name does nothing.
        switch (methodName) {
            case "addUpdateWorkerWageVariation":
                networkCallAddUpdateWorkerWageVariation();
                break;
            case "listWorkerWageVariation":
                networkCallListWorkerWageVariation();
                break;
            case "deleteWageVariation":
                networkCallDeleteWageVariation();
                break;
        }
    }
}
