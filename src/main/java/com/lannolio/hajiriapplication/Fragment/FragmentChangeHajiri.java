/*
 * Lets a user edit the hajiri value and assigned activity of each labourer present on a day, then
 * submit every row in one multipart request. Labour rows and the activity list arrive as JSON in
 * the fragment's arguments; the rows are shown through AdapterChangeHajiri, and every dialog works
 * by changing those same row objects in place. The activity pickers share the fields mActivityId,
 * mActivityName and mLocationTree: onItemClick sets them and the apply methods read them. Update
 * validates every row and posts them; a status of 1 sends a refresh broadcast and leaves the
 * screen, and failures go through the application's retry flow, which calls back into
 * onRetryClickListner.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterActivityList;
import com.lannolio.hajiriapplication.Adapter.AdapterChangeHajiri;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceActivity;
import com.lannolio.hajiriapplication.Pojo.PojoChangeMultipleLabourHajiri;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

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
 * Acts as its own listener for four sources: its buttons, the application's retry prompt, item
 * taps in the activity picker, and the per-row assign button raised by AdapterChangeHajiri.
 */
public class FragmentChangeHajiri extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterActivityList.OnItemClickListner, AdapterChangeHajiri.onAssignActivityClick {

    private View parentView;
    private RecyclerView rvChangeHajiri;
    private TextViewSFProRegular tvTitle;
    private LinearLayout llMain;
    private TextViewSFProRegular tvUpdate, tvCancel;
    private ProgressDialog progressDialog;
    /**
     * Host activity captured in onCreateView. findViews, the dialogs and the network code use it
     * without a null check, so it must be set before they run.
     */
    private Activity context;
    private MyApplication mApp;
    private PojoGetTodaysPresentLabour pojo;
    private AdapterChangeHajiri adapterChangeHajiri;
    /**
     * After setAdapter this is the same list instance held by pojo and by the adapter. Edits made
     * through the dialogs are therefore what gets shown and submitted. It stays empty when no
     * labour JSON was passed.
     */
    private List<PojoGetTodaysPresentLabour.TodaysPresentLabour> labours = new ArrayList<>();
    private TextViewSFProSemiBold tvChangeAllHajiri, tvChangeAllActivity;
    /**
     * Both dialogs are rebuilt each time they open. The bulk and single-row activity pickers share
     * dialogActivityList.
     */
    private Dialog dialogActivityList, dialogChangeAllHajiri;
    private AdapterActivityList adapterActivityList;
    /**
     * Shared by both pickers. The selected flags live on these objects, so a selection survives
     * between dialog openings until reset or toggled off.
     */
    private List<PojoAttendanceActivity.ActivityDetail> activityList = new ArrayList<>();
    /**
     * Current picker selection, copied from the tapped activity in onItemClick. An empty string
     * means nothing is selected.
     */
    private String mActivityId = "", mActivityName = "", mLocationTree = "";
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Index of the labour row whose assign button was tapped last. It is -1 until the first tap,
     * and applyActivityToPosition does nothing while it is -1.
     */
    private int mPosition = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated here and kept so findViews can look up children after onViewCreated.
        parentView = inflater.inflate(R.layout.layout_change_hajiri, container, false);
        context = getActivity();

        // The scanner is released at once and started again 5000 ms later on the Handler of the
        // thread running onCreateView. The local mApp is captured by the lambda.
        if (getActivity() != null) {
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            mApp.UnInitScanner();
            new Handler().postDelayed(() -> initScannerDelayed(mApp), 5000);
        }
        return parentView;
    }

    /**
     * getActivity() is read when the delayed call runs, not when it was scheduled.
     */
    private void initScannerDelayed(MyApplication application) {
        application.initScanner(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // findViews must run before setListner, because the listeners are attached to the views it
        // assigns.
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
    }

    private void findViews() {
        llMain = parentView.findViewById(R.id.ll_main);
        tvTitle = parentView.findViewById(R.id.tv_title);
        tvChangeAllHajiri = parentView.findViewById(R.id.tv_change_all_hajiri);
        tvChangeAllActivity = parentView.findViewById(R.id.tv_change_all_activity);
        rvChangeHajiri = parentView.findViewById(R.id.rv_change_hajiri);
        tvUpdate = parentView.findViewById(R.id.tv_update);
        tvCancel = parentView.findViewById(R.id.tv_cancel);


        // Gson returns null for an empty string, so with no stored value pluginIds stays the empty
        // list it started as.
        String stringPluginIds = PrefHelper.getString("plugin_ids", "");
        PojoPluginIds pojoPluginIds = new Gson().fromJson(stringPluginIds, PojoPluginIds.class);
        if (pojoPluginIds != null) {
            pluginIds = pojoPluginIds.getPluginIds();
        }

        // The combined title and the bulk activity button are shown only when the stored plugin
        // ids contain "64".
        if (pluginIds.contains("64")) {
            tvTitle.setText(context.getResources().getString(R.string.text_change_hajiri_and_activity));
            tvChangeAllActivity.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(context.getResources().getString(R.string.text_change_hajiri));
            tvChangeAllActivity.setVisibility(View.GONE);
        }

        Util util = Util.getInstance();
        util.setupOutSideTouchHideKeyboard(llMain);
        // mApp is assigned here and is later used by the network call and the retry flow.
        mApp = (MyApplication) context.getApplicationContext();
        // The dialog is not cancelable, so it blocks input until dismissProgressDialog runs in the
        // callback.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        rvChangeHajiri.setLayoutManager(new LinearLayoutManager(context));

        if (getArguments() != null) {
            // Labour rows arrive as JSON under "pojo". The adapter is built only when that string
            // is non-empty.
            String mPojo = getArguments().getString("pojo", "");
            if (!TextUtils.isEmpty(mPojo)) {
                pojo = new Gson().fromJson(mPojo, PojoGetTodaysPresentLabour.class);
                setAdapter();
            }

            // Replaces the empty default activity list only when the argument key is present.
            if (getArguments().containsKey("mPojoAttendanceActivity")) {
                String pojoAttendanceActivity = getArguments().getString("mPojoAttendanceActivity");
                activityList = new Gson().fromJson(pojoAttendanceActivity, PojoAttendanceActivity.class).getActivityDetails();
            }
        }

        setLTRLayout();
    }

    /**
     * Takes a View so it can serve as a click lambda target. It assumes dialogActivityList has
     * already been created.
     */
    private void dismissActivityListDialog(View view) {
        if (dialogActivityList.isShowing()) {
            dialogActivityList.dismiss();
        }
    }

    /**
     * Clears every selected flag and the shared selection fields. A later submit then finds
     * nothing selected and leaves the rows unchanged.
     */
    private void clearActivitySelection(View view) {
        for (int mLoopPosition = 0; mLoopPosition < activityList.size(); mLoopPosition++) {
            activityList.get(mLoopPosition).setSelected(false);
        }
        mActivityId = "";
        mLocationTree = "";
        mActivityName = "";
        if (adapterActivityList != null) {
            adapterActivityList.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is created only when there is at least one labour. Otherwise the RecyclerView
     * has no adapter, and labours stays empty.
     */
    private void setAdapter() {
        if (pojo != null && pojo.getTodaysPresentLabours() != null && pojo.getTodaysPresentLabours().size() > 0) {
            // The list is shared, not copied, so setHajiri and setActivityId calls elsewhere
            // change what the adapter shows once it is notified.
            labours = pojo.getTodaysPresentLabours();
            adapterChangeHajiri = new AdapterChangeHajiri(context, labours);
            adapterChangeHajiri.onAssignActivityClick(this);
            rvChangeHajiri.setAdapter(adapterChangeHajiri);
        }
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17. Arabic ("ar") gets right-to-left, and every
        // other language code gets left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String mLanguageCode = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (mLanguageCode.equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setListner() {
        tvUpdate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvChangeAllHajiri.setOnClickListener(this);
        tvChangeAllActivity.setOnClickListener(this);
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Stops at the first row whose hajiri is empty or parses to zero. For example "0.0" fails and
     * "0.5" passes. With no labours it returns true.
     */
    private boolean validate() {
        boolean flag = true;
        for (int i = 0; i < labours.size(); i++) {
            if (TextUtils.isEmpty(labours.get(i).getHajiri()) || (Double.parseDouble(labours.get(i).getHajiri()) == 0)) {
                flag = false;
                break;
            }
        }
        if (!flag) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_hajiri_can_not_be_empty), "error", context, 3000);
        }

        return flag;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields. Update sends the request only
        // after validate succeeds.
        if (view == tvUpdate) {
            if (validate()) {
                networkCallChangeMultipleLabourHajiri();
            }
        } else if (view == tvCancel) {
            // The host is cast to ActivityDashboard to pop this fragment off the back stack.
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        } else if (view == tvChangeAllHajiri) {
            openDialog();
        } else if (view == tvChangeAllActivity) {
            openDialogActivityList();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void dismissChangeAllDialog(View view) {
        if (dialogChangeAllHajiri.isShowing()) {
            dialogChangeAllHajiri.dismiss();
        }
    }

    /**
     * focus[0] holds "hajiri" or "amount", depending on which dialog field has text. It is "" when
     * both are empty, because typing in one field disables the other.
     */
    private void applyChangeAllValue(String[] focus, EditTextSFProRegular edtHajiri, TextViewSFProRegular tvSubmit, EditTextSFProRegular edtAmount, View view) {
        if (!TextUtils.isEmpty(focus[0])) {
            if (focus[0].equalsIgnoreCase("hajiri")) {
                // Only the exact text "0" is rejected here. Values such as "0.0" get through, but
                // validate rejects any row that parses to zero before submit.
                if (edtHajiri.getText().toString().equalsIgnoreCase("0")) {
                    Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_enter_any_one_value), "error", context, 3000);
                } else {
                    // Every row gets the same hajiri. String.valueOf(double) stores "2" as "2.0".
                    for (int i = 0; i < labours.size(); i++) {
                        double hajiriValue = 0, amountValue = 0, wagePerDay = 0;
                        if (!TextUtils.isEmpty(edtHajiri.getText().toString().trim())) {
                            hajiriValue = Double.parseDouble(edtHajiri.getText().toString().trim());
                        } else {
                            hajiriValue = 1;
                        }

                        amountValue = hajiriValue;
                        labours.get(i).setHajiri(String.valueOf(amountValue));
                    }
                    if (adapterChangeHajiri != null) {
                        adapterChangeHajiri.notifyDataSetChanged();
                    }
                }
            } else if (focus[0].equalsIgnoreCase("amount")) {
                if (edtAmount.getText().toString().equalsIgnoreCase("0")) {
                    Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_enter_any_one_value), "error", context, 3000);
                } else {
                    // Converts a money amount into hajiri per row by dividing it by that row's
                    // daily wage.
                    for (int i = 0; i < labours.size(); i++) {
                        double hajiriValue = 0, amountValue = 0, wagePerDay = 0;
                        if (!TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
                            amountValue = Double.parseDouble(edtAmount.getText().toString().trim());
                        } else {
                            amountValue = 1;
                        }

                        // An empty wage falls back to 1, and so does a zero wage (two checks
                        // below), which avoids dividing by zero. In that case the hajiri equals
                        // the amount.
                        if (!TextUtils.isEmpty(labours.get(i).getWagePerDay())) {
                            wagePerDay = Double.parseDouble(labours.get(i).getWagePerDay());
                        } else {
                            wagePerDay = 1;
                        }

                        if (wagePerDay == 0) {
                            wagePerDay = 1;
                        }

                        if (!TextUtils.isEmpty(labours.get(i).getHajiri())) {
                            hajiriValue = Double.parseDouble(labours.get(i).getHajiri());
                        } else {
                            hajiriValue = 1;
                        }
                        if (hajiriValue > 0) {
                        }

                        // Example: amount 450 and wage 300 give 1.5, stored as "1.5". An amount of
                        // 500 gives "1.6666666666666667", because the input filters apply only to
                        // typed text.
                        hajiriValue = amountValue / wagePerDay;
                        labours.get(i).setHajiri(String.valueOf(hajiriValue));
                    }
                    if (adapterChangeHajiri != null) {
                        adapterChangeHajiri.notifyDataSetChanged();
                    }
                }
            }
            // Runs whenever a field had text, so the dialog also closes after the zero-value
            // message.
            if (dialogChangeAllHajiri.isShowing()) {
                dialogChangeAllHajiri.dismiss();
            }
        } else {
            // Neither field has text, so nothing is applied and the dialog stays open.
            Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_enter_any_one_value), "error", context, 3000);
        }
    }

    private void networkCallChangeMultipleLabourHajiri() {
        // Without connectivity only a snackbar is shown, with no retry prompt.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoChangeMultipleLabourHajiri> call;
            // Company and user ids come from preferences and default to "0".
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));

            LinkedHashMap<String, RequestBody> workerId = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> hajiri = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> activityIds = new LinkedHashMap<>();
            // Each map key is indexed by the map's size before the put, so the rows become
            // worker_details[0], worker_details[1] and so on. LinkedHashMap keeps them in row
            // order, which keeps the three maps aligned by index.
            for (int mLoopPosition = 0; mLoopPosition < labours.size(); mLoopPosition++) {
                RequestBody mWorkerId = RequestBody.create(MultipartBody.FORM, labours.get(mLoopPosition).getWorkerId());
                workerId.put("worker_details[" + workerId.size() + "][worker_id]", mWorkerId);

                RequestBody mHajiriValue = RequestBody.create(MultipartBody.FORM, labours.get(mLoopPosition).getHajiri());
                hajiri.put("worker_details[" + hajiri.size() + "][hajiri]", mHajiriValue);

                RequestBody mActivityId = RequestBody.create(MultipartBody.FORM, labours.get(mLoopPosition).getActivityId());
                activityIds.put("worker_details[" + activityIds.size() + "][activity_id]", mActivityId);
            }

            Calendar cal = Calendar.getInstance();

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(java.util.Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, hence month + 1. Day 5 of the third month gives "5/3/"
            // followed by the year.
            String currentDate = String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year);

            // Whenever the fragment has arguments, this default is replaced by the "date"
            // argument.
            if (getArguments() != null) {
                currentDate = getArguments().getString("date");
            }


            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            String time = simpleDateFormat.format(Calendar.getInstance().getTime());

            RequestBody mDate = RequestBody.create(MultipartBody.FORM, currentDate);
            RequestBody mTime = RequestBody.create(MultipartBody.FORM, time);

            call = mApp.getRetroFitInterface().changeMultipleLabourHajiri(companyId, userId, mDate, workerId, hajiri, activityIds);
            // The call is asynchronous. The progress dialog stays up until the callback dismisses
            // it.
            call.enqueue(mCallbackChangeMultipleLabourHajiri);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Retrofit on Android delivers these callbacks on the main thread, so they can touch views and
     * dialogs directly.
     */
    private Callback<PojoChangeMultipleLabourHajiri> mCallbackChangeMultipleLabourHajiri = new Callback<PojoChangeMultipleLabourHajiri>() {
        @Override
        public void onResponse(@NonNull Call<PojoChangeMultipleLabourHajiri> call, @NonNull Response<PojoChangeMultipleLabourHajiri> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoChangeMultipleLabourHajiri mPojo = response.body();
                if (mPojo != null) {
                    // Only status 1 counts as success. Any other status shows the server message,
                    // or a generic error when the message is empty.
                    if (mPojo.getStatus() == 1) {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(mPojo.getMessage()) ? mPojo.getMessage() : "Success", "success", context, 3000);

                        // Tells receivers registered for "refreshAttendanceRegister" through the
                        // app's local broadcaster that attendance changed, and then leaves this
                        // screen.
                        Intent intent = new Intent("refreshAttendanceRegister");
                        mApp = (MyApplication) context.getApplicationContext();
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                        if (getActivity() != null) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(mPojo.getMessage()) ? mPojo.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is handled like a failure and goes
                    // to retry.
                    retryNetworkCall("changeMultipleLabourHajiri");
                }
            } else {
                try {
                    // HTTP errors other than UNAUTHORIZED_STATUS_CODE go to retry. Otherwise the
                    // app forces a logout when the code is 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("changeMultipleLabourHajiri");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception mE) {
                    mE.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoChangeMultipleLabourHajiri> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "changeMultipleLabourHajiri : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("changeMultipleLabourHajiri");
        }
    };

    private void openDialog() {
        // A one-element array, so the anonymous filters, watchers and lambdas below can both read
        // and change it.
        final String[] focus = {""};
        dialogChangeAllHajiri = new Dialog(context, R.style.DialogTheme);
        dialogChangeAllHajiri.setContentView(R.layout.dialog_change_all_hajiri);
        EditTextSFProRegular edtHajiri = dialogChangeAllHajiri.findViewById(R.id.edt_hajiri);
        EditTextSFProRegular edtAmount = dialogChangeAllHajiri.findViewById(R.id.edt_amount);
        TextViewSFProRegular tvSubmit = dialogChangeAllHajiri.findViewById(R.id.tv_submit);
        TextView tvCancel = dialogChangeAllHajiri.findViewById(R.id.tv_cancel);

        // Accepts unsigned decimal input of up to 8 integer digits and 2 fractional digits. The
        // length rules apply only while focus is "amount".
        InputFilter filter = new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                if (focus[0].equals("amount")) {
                    // The length check puts the new characters in place of the replaced range of
                    // the current text.
                    String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                    // If the whole field would become ".", it is rewritten as "0.". This happens
                    // when the field already had text (so focus is set) and all of it is replaced
                    // with a dot.
                    if (temp.equals(".") && end > start) {
                        return "0.";
                    } else if (temp.toString().indexOf(".") == -1) {
                        if (temp.length() > beforeDecimal) return "";
                    } else {
                        // Only the part after the point is measured. With "12.3", typing "4" gives
                        // fraction "34" and is accepted; typing "5" next gives "345" and returns
                        // "", which drops the input.
                        temp = temp.substring(temp.indexOf(".") + 1);
                        if (temp.length() > afterDecimal) return "";
                    }
                }
                // The superclass still enforces digits and a single point, even when the length
                // rules above were skipped.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
        edtAmount.setFilters(new InputFilter[]{filter});

        // The hajiri field allows up to 3 integer digits and 2 decimals. Its focus is set only
        // after its first character arrives, so that first keystroke passes only the digit check.
        InputFilter filter_hour = new DigitsKeyListener(false, true) {
            int beforeDecimal = 3, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {

                if (focus[0].equals("hajiri")) {
                    String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                    if (temp.equals(".") && end > start) {
                        return "0.";
                    } else if (temp.toString().indexOf(".") == -1) {
                        // no decimal point placed yet
                        if (temp.length() > beforeDecimal) {
                            return "";
                        }
                    } else {
                        temp = temp.substring(temp.indexOf(".") + 1);
                        if (temp.length() > afterDecimal) {
                            return "";
                        }
                    }
                }

                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
        edtHajiri.setFilters(new InputFilter[]{filter_hour});

        // Text in the hajiri field disables the amount field and sets focus, so only one value is
        // ever applied. Clearing the field re-enables the other one.
        edtHajiri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    edtAmount.setEnabled(false);
                    focus[0] = "hajiri";
                } else {
                    edtAmount.setEnabled(true);
                    focus[0] = "";
                }
            }
        });

        // Mirror of the hajiri watcher: text in the amount field locks out the hajiri field.
        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    edtHajiri.setEnabled(false);
                    focus[0] = "amount";
                } else {
                    edtHajiri.setEnabled(true);
                    focus[0] = "";
                }
            }
        });


        tvCancel.setOnClickListener(this::dismissChangeAllDialog);

        // Reads focus at click time, so it sees whichever field last received text.
        tvSubmit.setOnClickListener(view -> applyChangeAllValue(focus, edtHajiri, tvSubmit, edtAmount, view));

        // Cancelling by an outside touch or Back discards the typed value without changing any
        // row.
        dialogChangeAllHajiri.setCanceledOnTouchOutside(true);
        dialogChangeAllHajiri.setCancelable(true);

        if (!dialogChangeAllHajiri.isShowing()) {
            dialogChangeAllHajiri.show();
        }
    }

    /**
     * Applies one activity to all rows. A fresh adapter is built over the shared activityList, so
     * earlier selections show as already selected.
     */
    private void openDialogActivityList() {
        dialogActivityList = new Dialog(context, R.style.DialogTheme);
        dialogActivityList.setContentView(R.layout.dialog_activity_list);

        AppCompatImageView mClose = dialogActivityList.findViewById(R.id.aci_close);

        EditTextSFProRegular edtSearch = dialogActivityList.findViewById(R.id.edt_search);
        RecyclerView rvList = dialogActivityList.findViewById(R.id.rv_list);
        TextViewSFProRegular tvNoRecords = dialogActivityList.findViewById(R.id.tv_no_records);
        TextViewSFProRegular tvSubmit = dialogActivityList.findViewById(R.id.tv_submit);
        TextViewSFProRegular tvReset = dialogActivityList.findViewById(R.id.tv_reset);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering is left to the adapter, which also receives tvNoRecords for its empty
                // state.
                if (adapterActivityList != null) {
                    adapterActivityList.getFilter().filter(editable.toString());
                }
            }
        });

        tvReset.setOnClickListener(v -> clearActivitySelection(v));

        rvList.setLayoutManager(new LinearLayoutManager(context));
        // With no activities, search and submit are hidden and only the no-records text is shown.
        if (activityList != null && activityList.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            edtSearch.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);

            adapterActivityList = new AdapterActivityList(context, activityList, rvList, tvNoRecords);
            adapterActivityList.onItemClickListner(this);
            rvList.setAdapter(adapterActivityList);
        } else {
            rvList.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        mClose.setOnClickListener(v -> dismissActivityListDialog(v));

        tvSubmit.setOnClickListener(v -> applyActivityToAll(v));
        dialogActivityList.setCanceledOnTouchOutside(true);
        dialogActivityList.setCancelable(true);

        if (!dialogActivityList.isShowing()) {
            dialogActivityList.show();
        }
    }

    /**
     * Closes the dialog in every case, but changes rows only when some activity is selected and
     * the labour adapter exists.
     */
    private void applyActivityToAll(View view) {
        boolean mSelected = false;
        for (int mLoopPosition = 0; mLoopPosition < activityList.size(); mLoopPosition++) {
            if (activityList.get(mLoopPosition).isSelected()) {
                mSelected = true;
                break;
            }
        }

        if (mSelected && adapterChangeHajiri != null) {
            // Copies the shared selection onto every row, so all labours get the same activity id,
            // name and location tree.
            for (int mLop = 0; mLop < labours.size(); mLop++) {
                labours.get(mLop).setActivityId(mActivityId);
                labours.get(mLop).setActivityName(mActivityName);
                labours.get(mLop).setLocationTree(mLocationTree);
            }
            adapterChangeHajiri.notifyDataSetChanged();
        }
        dialogActivityList.dismiss();
    }

    @Override
    public void onItemClick(int mPosition) {
        // Single selection: the tapped item flips, and every other item is cleared. Tapping the
        // selected item again leaves nothing selected.
        for (int mLoopPosition = 0; mLoopPosition < activityList.size(); mLoopPosition++) {
            PojoAttendanceActivity.ActivityDetail activityDetail = activityList.get(mLoopPosition);
            if (mLoopPosition == mPosition) {
                activityDetail.setSelected(!activityList.get(mLoopPosition).isSelected());
            } else {
                activityDetail.setSelected(false);
            }
        }

        // The shared fields are cleared first, then filled from the tapped item only if it ended
        // up selected.
        mActivityId = "";
        mActivityName = "";
        mLocationTree = "";

        if (activityList.get(mPosition).isSelected()) {
            mActivityId = activityList.get(mPosition).getId();
            mActivityName = activityList.get(mPosition).getActivityName();
            mLocationTree = activityList.get(mPosition).getLocationTree();
        }

        if (adapterActivityList != null) {
            adapterActivityList.notifyDataSetChanged();
        }
    }

    @Override
    public void onAssignActivityClick(int mPosition) {
        // The row index is stored before the dialog opens, because applyActivityToPosition reads
        // it when Submit is pressed.
        this.mPosition = mPosition;
        openDialogActivityListSingle();
    }

    /**
     * Same picker as openDialogActivityList, but Submit updates only the row at mPosition.
     */
    private void openDialogActivityListSingle() {
        dialogActivityList = new Dialog(context, R.style.DialogTheme);
        dialogActivityList.setContentView(R.layout.dialog_activity_list);

        AppCompatImageView mClose = dialogActivityList.findViewById(R.id.aci_close);

        EditTextSFProRegular edtSearch = dialogActivityList.findViewById(R.id.edt_search);
        RecyclerView rvList = dialogActivityList.findViewById(R.id.rv_list);
        TextViewSFProRegular tvNoRecords = dialogActivityList.findViewById(R.id.tv_no_records);
        TextViewSFProRegular tvSubmit = dialogActivityList.findViewById(R.id.tv_submit);
        TextViewSFProRegular tvReset = dialogActivityList.findViewById(R.id.tv_reset);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (adapterActivityList != null) {
                    adapterActivityList.getFilter().filter(editable.toString());
                }
            }
        });

        tvReset.setOnClickListener(v -> clearActivitySelectionSingle(v));

        rvList.setLayoutManager(new LinearLayoutManager(context));
        if (activityList != null && activityList.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            edtSearch.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);

            adapterActivityList = new AdapterActivityList(context, activityList, rvList, tvNoRecords);
            adapterActivityList.onItemClickListner(this);
            rvList.setAdapter(adapterActivityList);
        } else {
            rvList.setVisibility(View.GONE);
            edtSearch.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        mClose.setOnClickListener(v -> dismissActivityListDialogSingle(v));

        tvSubmit.setOnClickListener(v -> applyActivityToPosition(v));
        dialogActivityList.setCanceledOnTouchOutside(true);
        dialogActivityList.setCancelable(true);

        if (!dialogActivityList.isShowing()) {
            dialogActivityList.show();
        }
    }

    private void clearActivitySelectionSingle(View view) {
        for (int mLoopPosition = 0; mLoopPosition < activityList.size(); mLoopPosition++) {
            activityList.get(mLoopPosition).setSelected(false);
        }
        mActivityId = "";
        mLocationTree = "";
        mActivityName = "";
        if (adapterActivityList != null) {
            adapterActivityList.notifyDataSetChanged();
        }
    }

    private void dismissActivityListDialogSingle(View view) {
        if (dialogActivityList.isShowing()) {
            dialogActivityList.dismiss();
        }
    }

    /**
     * Closes the dialog in every case. Only the row at mPosition changes, and only that item is
     * redrawn through notifyItemChanged.
     */
    private void applyActivityToPosition(View view) {
        boolean mSelected = false;
        for (int mLoopPosition = 0; mLoopPosition < activityList.size(); mLoopPosition++) {
            if (activityList.get(mLoopPosition).isSelected()) {
                mSelected = true;
                break;
            }
        }

        if (mSelected && adapterChangeHajiri != null) {
            if (mPosition != -1) {
                labours.get(mPosition).setActivityId(mActivityId);
                labours.get(mPosition).setActivityName(mActivityName);
                labours.get(mPosition).setLocationTree(mLocationTree);
                adapterChangeHajiri.notifyItemChanged(mPosition);
            }
        }
        dialogActivityList.dismiss();
    }

    @Override
    public void onRetryClickListner(@NonNull String mApiName) {
        // The name matches the one passed to retryNetworkCall, so only the bulk hajiri update is
        // re-sent. Other names are ignored.
        switch (mApiName) {
            case "changeMultipleLabourHajiri":
                networkCallChangeMultipleLabourHajiri();
                break;
            default:
                break;
        }
    }

    /**
     * The application shows the retry prompt. Registering this fragment as the listener sends the
     * user's retry back to onRetryClickListner.
     */
    private void retryNetworkCall(String mApiName) {
        mApp.retryNetworkCall(mApiName, context);
        mApp.onRetryClickListner(this);
    }
}
