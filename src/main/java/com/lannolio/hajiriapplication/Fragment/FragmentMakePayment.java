/*
 * Shows the workers passed in as a JSON argument, lets the user give every worker the same payment
 * amount through a dialog, lets them pick a date no later than today, and sends all amounts in one
 * multipart request. onViewCreated binds the views, sets today's date and builds the adapter from
 * the argument, then attaches click listeners, and onClick routes each button. The labours list is
 * shared by the adapter, the apply-to-all dialog and the request builder. A successful reply
 * broadcasts a worker refresh and leaves the screen; failures go through the application's retry
 * prompt, which calls back onRetryClickListner to resend.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterWorkerRegisterMakePaymentForAll;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user set payment amounts for the listed workers and submit them together.
 */

public class FragmentMakePayment extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner {

    /**
     * Created anew by openDialog each time it runs; the dismiss and apply helpers are reached only
     * from that dialog's buttons, so it is set by then.
     */
    private Dialog dialogChangeAllHajiri;
    private View parentView;
    private LinearLayout llMain;
    private TextViewSFProRegular tvTitle, tvUpdate, tvCancel;
    private TextViewSFProSemiBold tvMakePaymentForAll, tvDate;
    private RecyclerView rvMakePayment;
    /**
     * Starts empty; setAdapter replaces it with the argument's worker list. That same list is
     * edited by the apply-to-all dialog, shown by the adapter and read when the request is built.
     */
    private List<PojoGetPaginationLabourDetails.WorkerList> labours = new ArrayList<>();
    private AdapterWorkerRegisterMakePaymentForAll adapterWorkerRegister;
    private ProgressDialog progressDialog;
    /**
     * Picker position with a 0-based month, as Calendar gives it; seeded with today in findViews
     * and overwritten by onDatePicked, so the picker reopens on the last pick.
     */
    private int mYear, mMonth, mDay;
    /**
     * Selected date in several forms. Only currentDate, written as day/month/year with a 1-based,
     * unpadded month, is sent to the server.
     */
    private String date = "", currentMonth = "", currentYear = "", currentDate = "";
    private Activity context;
    private MyApplication mApp;
    private PojoGetPaginationLabourDetails pojo;

    /**
     * Runs five seconds after onCreateView has stopped the scanner, so scanning resumes only once
     * this screen is up.
     */
    private void startScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * Cancel button of the apply-to-all dialog; closes it without touching any amounts.
     */
    private void dismissChangeAllDialog(View view) {
        if (dialogChangeAllHajiri.isShowing()) {
            dialogChangeAllHajiri.dismiss();
        }
    }

    /**
     * Checks both null and not-showing, so every callback path can call it without checking first.
     */
    private void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Empty input shows an error and leaves the dialog open. The exact text "0" shows the same
     * error but closes the dialog. Any other input is copied to every worker and the list is
     * redrawn.
     */
    private void applyAmountToAll(EditTextSFProRegular edtAmount, TextViewSFProRegular tvSubmit, View view) {
        if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
            // Only the exact text "0" is refused; input such as "0.0" or "00" passes and is
            // applied.
            if (!edtAmount.getText().toString().equalsIgnoreCase("0")) {
                // Each worker gets the trimmed text, replacing any amount entered on its row.
                for (int i = 0; i < labours.size(); i++) {
                    labours.get(i).setLocalAmount(edtAmount.getText().toString().trim());
                }
                // The adapter is null when the argument held no workers.
                if (adapterWorkerRegister != null) {
                    adapterWorkerRegister.notifyDataSetChanged();
                }
            } else {
                Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_enter_any_one_value), "error", context, 3000);
            }
            if (dialogChangeAllHajiri.isShowing()) {
                dialogChangeAllHajiri.dismiss();
            }
        } else {
            Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_enter_any_one_value), "error", context, 3000);
        }
    }

    private void findViews() {
        llMain = parentView.findViewById(R.id.ll_main);
        tvTitle = parentView.findViewById(R.id.tv_title);
        tvMakePaymentForAll = parentView.findViewById(R.id.tv_make_payment_for_all);
        tvDate = parentView.findViewById(R.id.tv_date);
        rvMakePayment = parentView.findViewById(R.id.rv_make_payment);
        tvUpdate = parentView.findViewById(R.id.tv_update);
        tvCancel = parentView.findViewById(R.id.tv_cancel);

        // Tapping outside the text fields on the main layout hides the keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        mApp = (MyApplication) context.getApplicationContext();
        // Not cancellable, so the user cannot back out while the payment request is running.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        rvMakePayment.setLayoutManager(new LinearLayoutManager(context));

        // Seeds the picker fields with today so the first picker opens on the current date.
        Calendar mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Must come after tvDate is bound, because setDefaultDate writes the label.
        setDefaultDate();

        if (getArguments() != null){
            // The "pojo" argument holds the worker page as JSON; an empty string skips parsing and
            // leaves the list empty.
            String labour = getArguments().getString("pojo", "");
            if (!TextUtils.isEmpty(labour)){
                pojo=new Gson().fromJson(labour, PojoGetPaginationLabourDetails.class);
                setAdapter();
            }
        }

        setLTRLayout();
    }


    /**
     * thisMonth arrives already 1-based from showDatePicker, while month from the picker is
     * 0-based, so only the picked value gets +1 before the two are compared.
     */
    private void onDatePicked(int thisYear, int thisMonth, int thisDay, DatePicker datePicker, int year, int month, int day) {
        try {
            // Stored before the check, so even a refused date becomes the picker's next starting
            // point.
            mYear = year;
            mMonth = month;
            mDay = day;

            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfOnlyDate = new SimpleDateFormat("dd MMM yyyy");

            Date d = sdfDate.parse(year + "-" + (month + 1) + "-" + day);
            Date todayDate = sdfDate.parse(thisYear + "-" + thisMonth + "-" + thisDay);
            // A picked date after today is refused with a snackbar, and the previous date and
            // label stay. The picker's max date already blocks such picks, so this is a second
            // guard.
            if (todayDate.before(d)) {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_invalid_date), "error", context, 3000);
            } else {
                d = sdfDate.parse(year + "-" + (month + 1) + "-" + day);
                date = sdfOnlyDate.format(d);
                currentMonth = String.valueOf((month + 1));
                currentYear = String.valueOf(year);
                // For example, day 5 with month index 2 gives "5/3/" followed by the year, with no
                // zero padding.
                currentDate = day + "/" + (month + 1) + "/" + year;
                String mOutputDate = new SimpleDateFormat("dd MMM yyyy").format(d);
                tvDate.setText(mOutputDate);
            }
        } catch (ParseException e) {
            // On a parse failure the previously stored date and label are kept.
            e.printStackTrace();
        }
    }

    private void networkCallMakeMultipleLabourPayment() {
        // Offline, only a snackbar is shown: nothing is sent and no retry prompt appears.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Missing preferences fall back to "0".
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));

            LinkedHashMap<String, RequestBody> mapWorkerId = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> mapAmount = new LinkedHashMap<>();

            // Indexed keys pair each worker with its amount by position, worker_id[0] with
            // payment_amount[0] and so on; LinkedHashMap keeps them in insertion order.
            for (int i = 0; i < labours.size(); i++) {
                RequestBody workerId = RequestBody.create(MultipartBody.FORM, labours.get(i).getWorkerId());
                mapWorkerId.put("worker_id[" + i + "]", workerId);
                String mAmount = labours.get(i).getLocalAmount();
                // A row left blank is sent as "0.0".
                if (TextUtils.isEmpty(mAmount)) {
                    mAmount = "0.0";
                }
                RequestBody amount = RequestBody.create(MultipartBody.FORM, mAmount);
                mapAmount.put("payment_amount[" + i + "]", amount);
            }

            Calendar c = Calendar.getInstance();
            int Year = c.get(Calendar.YEAR);
            int Month = c.get(Calendar.MONTH);
            int Day = c.get(Calendar.DAY_OF_MONTH);

            // Formatted with Locale.ENGLISH, so the time digits do not follow the default locale
            // that showDatePicker may have changed.
            String presentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());

            // Sent in the month slot as the selected date plus the current time, e.g. "5/3/<year>
            // 14:02:09".
            RequestBody month = RequestBody.create(MultipartBody.FORM, currentDate + " " + presentTime);
            RequestBody year = RequestBody.create(MultipartBody.FORM, presentTime);

            // The call runs asynchronously. mCallbackAddMultipleLabourPayment closes the progress
            // dialog opened above and handles the result.
            mApp.getRetroFitInterface().addMultipleLabourPayment(companyId, userId, month, projectId, mapWorkerId, mapAmount).enqueue(mCallbackAddMultipleLabourPayment);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private final Callback<PojoSuccess> mCallbackAddMultipleLabourPayment = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            // Dismissed first, so every branch below, including a retry, starts with the dialog
            // closed.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess model = response.body();

                if (model != null) {
                    // Status 1 means success. Any other status shows the server message, or a
                    // generic error if there is none, and stays on this screen.
                    if (model.getStatus() == 1) {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(model.getMessage()) ? model.getMessage() : "Success", "success", context, 3000);

                        // The local "refreshWorker" broadcast lets receivers of that action reload
                        // their worker data before this screen is popped.
                        Intent intent = new Intent("refreshWorker");
                        mApp = (MyApplication) context.getApplicationContext();
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        // Pops only while still attached; the cast expects the host to be
                        // ActivityDashboard.
                        if (getActivity()!=null)
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(model.getMessage()) ? model.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no body is treated as a failure and offers a
                    // retry.
                    retryNetworkCall("addMultipleLabourPayment");
                }

            } else {
                try {
                    // An unauthorized reply forces a logout instead of offering a retry.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        // Any other unsuccessful HTTP code offers a retry.
                        retryNetworkCall("addMultipleLabourPayment");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "changeMultipleLabourHajiri : " + t.getMessage());
            dismissProgressDialog();
            // Network errors, such as timeouts or no connection mid-call, close the progress
            // dialog and offer a retry.
            retryNetworkCall("addMultipleLabourPayment");
        }
    };

    /**
     * A new dialog is built on each open, so the amount field always starts empty.
     */
    private void openDialog() {
        dialogChangeAllHajiri = new Dialog(context, R.style.DialogTheme);
        dialogChangeAllHajiri.setContentView(R.layout.dialog_make_payment_for_all);

        EditTextSFProRegular edtAmount = dialogChangeAllHajiri.findViewById(R.id.edt_amount);
        TextViewSFProRegular tvSubmit = dialogChangeAllHajiri.findViewById(R.id.tv_submit);
        TextViewSFProRegular tvCancel = dialogChangeAllHajiri.findViewById(R.id.tv_cancel);

        // DigitsKeyListener(false, true) accepts unsigned digits and a decimal point; the override
        // adds length limits before deferring to it.
        edtAmount.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            // Allows at most 8 digits before the point and 2 after it.
            final int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check puts the inserted text in place of the replaced range. For example,
                // "12345678" plus "9" gives 9 digits before the point and is refused.
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());

                // A lone "." typed into an empty field is replaced by "0.".
                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.indexOf(".") == -1) {


                    // With no point yet, more than 8 digits is refused; returning "" drops the
                    // insertion.
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    // With a point, only the part after it is measured. For example, "12.34" plus
                    // "5" gives 3 decimals and is refused.
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                // Input that passes the length checks can still be rejected by the parent filter,
                // for example a sign, a letter or a second point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        tvCancel.setOnClickListener(v -> dismissChangeAllDialog(v));
        tvSubmit.setOnClickListener(v -> applyAmountToAll(edtAmount, tvSubmit, v));
        // Touching outside the dialog or pressing back closes it with the amounts unchanged.
        dialogChangeAllHajiri.setCanceledOnTouchOutside(true);
        dialogChangeAllHajiri.setCancelable(true);
        if (!dialogChangeAllHajiri.isShowing()) {
            dialogChangeAllHajiri.show();

        }
    }

    /**
     * The application shows its retry prompt and registers this fragment. A retry then comes back
     * through onRetryClickListner with the same name.
     */
    private void retryNetworkCall(String API_NAME) {
        mApp.retryNetworkCall(API_NAME, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Only a non-null, non-empty worker list replaces labours and gets an adapter; otherwise the
     * list stays empty and no adapter is set.
     */
    private void setAdapter() {
        if (pojo != null) {
            if (pojo.getWorkerList() != null && pojo.getWorkerList().size()>0) {
                labours = pojo.getWorkerList();
                adapterWorkerRegister = new AdapterWorkerRegisterMakePaymentForAll(context, labours);
                rvMakePayment.setAdapter(adapterWorkerRegister);
            }
        }
    }

    /**
     * Uses a 1-based month, so currentDate matches the format onDatePicked writes.
     */
    private void setDefaultDate() {
        Calendar mCalendar = Calendar.getInstance();
        int thisYear = mCalendar.get(Calendar.YEAR);
        int thisMonth = mCalendar.get(Calendar.MONTH) + 1;
        int thisDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfOnlyDate = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date d = sdfDate.parse(thisYear + "-" + (thisMonth) + "-" + thisDay);
            date = sdfOnlyDate.format(d);
            currentMonth = String.valueOf(thisMonth);
            currentYear = String.valueOf(thisYear);
            currentDate = thisDay + "/" + (thisMonth) + "/" + thisYear;
            tvDate.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Arabic language setting gives a right-to-left layout and anything else left-to-right.
     * setLayoutDirection exists only from API 17, so older devices keep the default.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * All four views are handled by onClick.
     */
    private void setListner() {
        tvUpdate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvMakePaymentForAll.setOnClickListener(this);
        tvDate.setOnClickListener(this);
    }

    private void showDatePicker() {
        // The default locale is set to the configuration's locale so the picker's text follows the
        // app language.
        Locale.setDefault(getCurrentLocale());
        Calendar mCalendar = Calendar.getInstance();
        int thisYear = mCalendar.get(Calendar.YEAR);
        // Made 1-based to match the string onDatePicked builds for today.
        int thisMonth = mCalendar.get(Calendar.MONTH) + 1;
        int thisDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                onDatePicked(thisYear, thisMonth, thisDay, datePicker, year, month, day);
            }, mYear, mMonth, mDay);
            // Days after the current moment cannot be chosen in the picker.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        }
    }

    private void showProgressDialog(){
        if (progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }


    /**
     * From Android N the first locale in the configuration's list is used; older versions read the
     * single locale field.
     */
    public Locale getCurrentLocale() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in findViews.
        if (v == tvUpdate) {
            // Sends the current amount of every listed worker, with blank rows sent as "0.0".
            networkCallMakeMultipleLabourPayment();
        } else if (v == tvCancel) {
            if (getActivity() != null)
                ((ActivityDashboard) getActivity()).popBackStack(false);
        } else if (v == tvMakePaymentForAll) {
            openDialog();
        } else if (v == tvDate) {
            showDatePicker();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_make_payment, container, false);
        // Cached here and used by every later helper for resources, dialogs and snackbars.
        context = getActivity();
        if (getActivity() != null) {
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            // The scanner is stopped when this screen opens and restarted after 5000 ms by a
            // Handler on the calling thread's looper.
            mApp.UnInitScanner();
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                startScanner(mApp);
            }, 5000);
        }
        return parentView;
    }

    @Override
    public void onRetryClickListner(String API_NAME) {
        // Only this API name is handled; any other name is ignored.
        switch (API_NAME) {
            case "addMultipleLabourPayment":
                // Rebuilds the whole request from the current amounts and date instead of
                // resending the old one.
                networkCallMakeMultipleLabourPayment();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run before setListner, because the listeners attach to the views it
        // binds.
        findViews();
        setListner();
    }
}
