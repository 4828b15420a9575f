/*
 * Presents a change-password form with three password fields, checks the entries on the device,
 * and sends the current and new password to the server as multipart form parts. onViewCreated
 * binds the views and listeners, and tapping submit runs validate. validate also copies the
 * trimmed field texts into the fields that networkCallResetForemanPassword reads, so it must run
 * before the request is built. The shared callback shows success and then pops back, forces a
 * logout on an unauthorized code, and otherwise hands a tag to the application's retry mechanism,
 * which calls back into onRetryClickListner to resend. onTouch switches each field between masked
 * and plain text through its end icon.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click, touch and retry listener, so each handler tells its sources apart
 * by comparing the incoming view or tag by identity.
 */
public class FragmentChangePassword extends Fragment implements View.OnClickListener, View.OnTouchListener, MyApplication.OnRetryClickListner {
    private View parentView;
    private Activity context;
    private ProgressDialog progressDialog;
    private RelativeLayout rlMain;
    private EditTextSFProRegular edtCurrentPassword, edtNewPassword, edtConfirmPassword;
    private TextViewSFProRegular tvSubmit;
    private MyApplication mApp;
    /**
     * Each flag flips on every recognised tap on its field's end icon, and its current value
     * decides which input type and icon the next tap applies.
     */
    private boolean isCurrentPasswordVisible = false;
    private boolean isNewPasswordVisible = false;
    private boolean isConfirmPasswordVisible = false;
    /**
     * validate fills these from the trimmed field text, and both the first request and every retry
     * read them, so a retry resends the values last validated rather than anything typed since.
     */
    private String currentPassword = "", newPassword = "", confirmPassword = "";

    /**
     * Scheduled from onCreateView to run 5000 ms after the scanner is switched off there.
     */
    private void initApplicationScanner(MyApplication myApplication) {
        myApplication.initScanner(getActivity());
    }

    /**
     * The guard lets every callback path call this whether or not the dialog is currently showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs parentView and context, which are set in onCreateView, so it is called from
     * onViewCreated. The dialog is made non-cancelable so it stays up until a callback dismisses
     * it.
     */
    private void findViews() {
        edtCurrentPassword = parentView.findViewById(R.id.edt_current_password);
        edtNewPassword = parentView.findViewById(R.id.edt_new_password);
        edtConfirmPassword = parentView.findViewById(R.id.edt_confirm_password);
        rlMain = parentView.findViewById(R.id.rl_main);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        mApp = ((MyApplication) context.getApplicationContext());
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        setLTRLayout();
    }

    /**
     * When offline, only a snackbar is shown and no dialog appears. Company and user id fall back
     * to "0" when preferences hold none, and each value travels as its own form part.
     */
    private void networkCallResetForemanPassword() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            final RequestBody mCompanyIdPart = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            final RequestBody mUserIdPart = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            final RequestBody mCurrentPassword = RequestBody.create(MultipartBody.FORM, currentPassword);
            final RequestBody mNewPassword = RequestBody.create(MultipartBody.FORM, newPassword);
            final Call<PojoSuccess> mCallback = mApp.getRetroFitInterface().resetForemanPassword(
                    mCompanyIdPart,
                    mUserIdPart,
                    mCurrentPassword,
                    mNewPassword);
            // enqueue returns at once; the progress dialog stays up until one of the callback's
            // branches dismisses it.
            mCallback.enqueue(mCallbackResetForemanPassword);
        } else {
            Util.showSnackBar(rlMain,
                    getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * One callback instance serves both the first request and every retry started through
     * onRetryClickListner.
     */
    private final Callback<PojoSuccess> mCallbackResetForemanPassword = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            // There are three outcomes. A 2xx response whose body has status 1 succeeds. A 2xx
            // response with any other status shows an error. A null body, or a non-2xx code other
            // than unauthorized, goes to the retry prompt.
            if (response.isSuccessful()) {
                final PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    if (pojoSuccess.getStatus() == 1) {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_password_changed_successfully), "success", context, 3000);
                        // The 1500 ms delay keeps the success snackbar visible before the screen
                        // is popped.
                        new Handler().postDelayed(() -> navigateBackAfterSuccess(), 1500);
                    } else {
                        // The server's message is preferred; an empty or missing message falls
                        // back to the generic error text.
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else
                    retryNetworkCall("resetForemanPassword");
            } else {
                try {
                    // An unauthorized code forces a logout instead of offering a retry, because
                    // resending with the same credentials would be refused again.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("resetForemanPassword");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // A transport failure, such as a timeout or no route, is logged and then offered for
            // retry just like a bad response.
            Logger.printLog("OkHttp", "resetForemanPassword : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("resetForemanPassword");
        }
    };

    /**
     * The checks avoid popping the back stack of a detached or closing activity. The cast assumes
     * the host is ActivityDashboard.
     */
    private void navigateBackAfterSuccess() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * Registering this fragment as the listener makes the application's retry action come back to
     * onRetryClickListner with the same tag.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * The stored language code "ar" selects right-to-left, and any other value, including the
     * default "en", selects left-to-right. setLayoutDirection exists only from API 17, hence the
     * version check.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Touch listeners go on the three fields for the end-icon toggle, and only the submit view
     * gets a click listener.
     */
    private void setListners() {
        edtCurrentPassword.setOnTouchListener(this);
        edtNewPassword.setOnTouchListener(this);
        edtConfirmPassword.setOnTouchListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * The guard keeps a retry from calling show on a dialog that is already visible.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks run in order, and the first failure shows its message, focuses a field and returns
     * false. Trimming means "  abc123 " is treated as "abc123". Example: new "abc12" and confirm
     * "abc12" pass the match check, but their length 5 is below 6, so the function returns false.
     */
    private boolean validate() {
        currentPassword = edtCurrentPassword.getText().toString().trim();
        newPassword = edtNewPassword.getText().toString().trim();
        confirmPassword = edtConfirmPassword.getText().toString().trim();

        if (TextUtils.isEmpty(currentPassword)) {
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_please_enter_current_password),
                    "error", context, 3000);
            edtCurrentPassword.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(newPassword)) {
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_please_enter_new_password),
                    "error", context, 3000);
            edtNewPassword.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_please_enter_confirm_password),
                    "error", context, 3000);
            edtConfirmPassword.requestFocus();
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            // On a mismatch, focus goes to the new-password field rather than the confirmation
            // field.
            Util.showSnackBar(rlMain,
                    context.getResources().getString(R.string.text_password_should_same),
                    "error", context, 3000);
            edtNewPassword.requestFocus();
            return false;
        } else if (newPassword.equals(confirmPassword)) {
            // The minimum length of 6 is checked only after the two new entries match, so a
            // mismatch is always reported first.
            if (newPassword.length() < 6) {
                Util.showSnackBar(rlMain,
                        context.getResources().getString(R.string.text_password_checklist),
                        "error", context, 3000);
                edtNewPassword.requestFocus();
                return false;
            } else return true;
        } else
            return true;
    }

    @Override
    public void onClick(View v) {
        // The null check matters because the request path uses context and resources from the
        // attached activity.
        if (v == tvSubmit) {
            if (validate() && getActivity() != null)
                networkCallResetForemanPassword();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is captured here and is null if the fragment is not attached, which is why the
        // next block is guarded.
        parentView = inflater.inflate(R.layout.layout_change_password, container, false);
        context = getActivity();
        if (getActivity() != null) {
            final MyApplication myApplication = (MyApplication) context.getApplicationContext();
            // The application scanner is switched off on entering this screen and switched back on
            // 5000 ms later through initApplicationScanner.
            myApplication.UnInitScanner();
            new Handler().postDelayed(() -> initApplicationScanner(myApplication), 5000);
        }
        return parentView;
    }

    @Override
    public void onRetryClickListner(String tag) {
        // Only the tag used by the reset request triggers a resend; any other tag is ignored.
        switch (tag) {
            case "resetForemanPassword":
                networkCallResetForemanPassword();
                break;
            default:
                break;
        }
    }

    // Tapping the right-hand drawable of a password field toggles its visibility
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == edtCurrentPassword) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable. A release counts
                // as a tap on the eye icon when its x lies within that drawable's width of the
                // field's right edge.
                if (event.getX() >= (edtCurrentPassword.getWidth() - edtCurrentPassword.getCompoundDrawables()[2].getBounds().width())) {
                    if (isCurrentPasswordVisible) {
                        isCurrentPasswordVisible = false;
                        // The text class plus the password variation masks the characters, and the
                        // plain text class without it shows them.
                        edtCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edtCurrentPassword.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtCurrentPassword.getContext().getTheme()),
                                null, VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtCurrentPassword.getContext().getTheme()),
                                null);
                    } else {
                        isCurrentPasswordVisible = true;
                        edtCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        edtCurrentPassword.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtCurrentPassword.getContext().getTheme()), null,
                                VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_not_visible, edtCurrentPassword.getContext().getTheme()),
                                null);
                    }
                    // Places the cursor after the last character once the input type has been
                    // swapped.
                    edtCurrentPassword.setSelection(edtCurrentPassword.getText().toString().length());
                }
            }
        } else if (v == edtNewPassword) {
            // The same toggle as the current-password field, driven by its own visibility flag.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (edtNewPassword.getWidth() - edtNewPassword.getCompoundDrawables()[2].getBounds().width())) {
                    if (isNewPasswordVisible) {
                        isNewPasswordVisible = false;
                        edtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edtNewPassword.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtNewPassword.getContext().getTheme()),
                                null, VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtNewPassword.getContext().getTheme()),
                                null);
                    } else {
                        isNewPasswordVisible = true;
                        edtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        edtNewPassword.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtNewPassword.getContext().getTheme()), null,
                                VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_not_visible, edtNewPassword.getContext().getTheme()),
                                null);
                    }
                    edtNewPassword.setSelection(edtNewPassword.getText().toString().length());
                }
            }
        } else if (v == edtConfirmPassword) {
            // The same toggle for the confirmation field, using isConfirmPasswordVisible.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (edtConfirmPassword.getWidth() - edtConfirmPassword.getCompoundDrawables()[2].getBounds().width())) {
                    if (isConfirmPasswordVisible) {
                        isConfirmPasswordVisible = false;
                        edtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtConfirmPassword.getContext().getTheme()),
                                null, VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtConfirmPassword.getContext().getTheme()),
                                null);
                    } else {
                        isConfirmPasswordVisible = true;
                        edtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        edtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtConfirmPassword.getContext().getTheme()), null,
                                VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_not_visible, edtConfirmPassword.getContext().getTheme()),
                                null);
                    }
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().toString().length());
                }
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the touch and
        // focuses and places the cursor as usual.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }
}
