/*
 * Runs the login screen: it checks the typed email and password, posts them as form fields through
 * the app's Retrofit interface, and routes the user by the status string in the reply. A status of
 * "1" goes to the dashboard, or first to a company-picker dialog when the user has several
 * companies. The codes "2" to "5" lead to registration, the plan list or the expiry dialogs. "6"
 * opens a deactivation page in the browser. Picking a company starts a second call,
 * getCompanySetting, whose reply is routed the same way and whose profile is stored through
 * PrefHelper. Failed calls go to MyApplication's retry prompt, which calls back into
 * onRetryClickListner with the same call name, and a "changeLanguage" broadcast recreates the
 * screen and mirrors it for Arabic.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannolio.hajiriapplication.Adapter.AdapterWorkerList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Pojo.PojoGetCompanySetting;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetails;
import com.lannolio.hajiriapplication.Pojo.PojoUserLogin;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Handles user login.
 * */

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener, MyApplication.OnRetryClickListner,
        View.OnTouchListener, AdapterWorkerList.OnCompanyClickListner {
    // Class Global Variables Section
    private String email = "";
    /**
     * email (declared just above) and password are filled only by validate() and are read later by
     * both callbacks. They go into the PojoUserDetails JSON for the registration and plan screens,
     * so they must still hold the last validated values when a reply arrives.
     */
    private String password = "";
    /**
     * Tracks the eye-icon toggle in onTouch. It starts false, so the first tap on the icon
     * switches the field to plain text.
     */
    private boolean isPasswordVisible = false;
    /**
     * Stays "0" until a company is tapped in the picker dialog; it is sent with userId in
     * networkCallGetCompanySetting.
     */
    private String selectedCompanyId = "0";
    /**
     * Set from the login reply only in the multiple-company case, before selectCompany runs, so
     * the getCompanySetting request carries the real user id.
     */
    private String userId = "0";
    // Class UI Variables Section
    private Activity context;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    /**
     * Created only by selectCompany, so it stays null for users with a single company. This is why
     * each dismiss site checks for null before calling isShowing.
     */
    private Dialog dialogSelectCompany;
    /**
     * Kept so onDestroy can unregister the same receiver that setBroadcast registered on this
     * manager.
     */
    private LocalBroadcastManager mBroadcastManager;
    private LinearLayout llMain;
    private TextViewSFProRegular tvWelcomeBack, tvLogin, tvLoginLabel, tvOr;
    private TextViewSFProBold tvForgotPassword;
    private TextViewSFProBold tvRegister;
    private FontIconTextViewFA tvFaBack;
    private AppCompatImageView aivGooglePlus, aivFacebook;
    private EditTextSFProRegular edtEmailAddress, edtPassword;
    /**
     * Holds the last login reply. Its company list backs the picker adapter, onCompanyClickListner
     * rewrites the selected flags in that list, and saveDataToPreferenceFromSettings stores it as
     * JSON.
     */
    private PojoUserLogin pojoLogin;
    /**
     * The adapter shown in the picker dialog. The search field filters it, and
     * onCompanyClickListner refreshes it after the selection flags change.
     */
    private AdapterWorkerList adapterWorkerList;
    // Class Callback Section
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Restart current activity
            if (!isFinishing()) {
                // Finishing and then starting getIntent() rebuilds the screen with the same
                // extras, so the new instance inflates its strings in the new language. If the
                // intent carried isForceLogout, the new instance shows that alert again.
                finish();
                startActivity(getIntent());
            }
            // Applies the direction and icon sides to the current views straight away, even while
            // the old instance is finishing.
            setLTRLayout();
        }
    };
    /**
     * Handles the login reply. Every path ends in one of four outcomes: navigation, a dialog, a
     * snackbar, or a retry prompt through retryNetworkCall("login").
     */
    private Callback<PojoUserLogin> mCallbackUserLogin = new Callback<PojoUserLogin>() {
        @Override
        public void onResponse(@NonNull Call<PojoUserLogin> call,
                               @NonNull Response<PojoUserLogin> response) {
            // The spinner is closed before any branching, so every outcome, including the retry
            // prompt, leaves no progress dialog on screen.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoLogin = response.body();
                if (pojoLogin != null) {
                    Gson gson = new GsonBuilder().create();
                    //FS : pojoLogin.getStatus() == "0" ==> error snackbar
                    if (pojoLogin.getStatus().equalsIgnoreCase("0")) {
                        // Status "0" is a server-side refusal. The server message is shown when it
                        // has one, and the generic "something went wrong" text is used when the
                        // message is empty.
                        Util.showSnackBar(llMain, TextUtils.isEmpty(pojoLogin.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoLogin.getMessage(), "error", context, 3000);
                    } else if (pojoLogin.getUserDetails() != null) {
                        //FS : Save designation.
                        PrefHelper.setString("designation", pojoLogin.getUserDetails().getDesignation());
                    }
                    // Dispatch on the status string: "1" is a login, "2" registration, "3" plan
                    // list, "4" expired plan, "5" expired trial and "6" a deactivated company. The
                    // comparison ignores case, and any other value ends in the final error
                    // snackbar.
                    if (pojoLogin.getStatus().equalsIgnoreCase("1")) {// Login successfully - Direct Login
                        //FS : user has multiple companies or not.
                        if (pojoLogin.isHasMultipleCompany() && pojoLogin.getUserDetails() != null) {// the user has multiple companies
                            // The user id is kept in the field before the dialog opens, because
                            // the later getCompanySetting call reads userId rather than the reply.
                            userId = pojoLogin.getUserDetails().getId();
                            selectCompany();
                        } else {
                            // the user has only one company
                            if (pojoLogin.getUserDetails() != null) {
                                // Single-company path: the profile is written to preferences
                                // before navigating, so the dashboard can read the stored keys at
                                // once.
                                saveDataToPreference(pojoLogin.getUserDetails());
                                Navigate.toDashBoard(context, "");
                            } else {
                                Util.showSnackBar(llMain, TextUtils.isEmpty(pojoLogin.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoLogin.getMessage(), "error", context, 3000);
                            }
                        }
                    } else if (pojoLogin.getStatus().equalsIgnoreCase("2")) {// new user Registration process
                        // Status "2": the reply's id, company id, contact and name, together with
                        // the typed email and password, are packed into JSON for the registration
                        // screen. Nothing is shown when the reply has no user details.
                        if (pojoLogin.getUserDetails() != null) {
                            String strUserId = pojoLogin.getUserDetails().getId();
                            String strCompanyId = pojoLogin.getUserDetails().getCompanyId();
                            String strContact = pojoLogin.getUserDetails().getContact();
                            String strName = pojoLogin.getUserDetails().getName();
                            // The same name value fills both of the first two constructor
                            // arguments, and the last one is an empty string. This same object is
                            // built for statuses "2" to "5" in both callbacks.
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(strName,
                                    strName, strContact, email, password, "");
                            String strPojoUserDetails = new Gson().toJson(pojoUserDetails);
                            // The email and contact are also passed on their own, next to the JSON
                            // that holds them.
                            Navigate.toRecoveryCodeRegistration(context, strUserId, email, strContact, strPojoUserDetails, strCompanyId);
                        }
                    } else if (pojoLogin.getStatus().equalsIgnoreCase("3")) {// Plan list
                        // Status "3" opens the plan list with an empty code. The expiry dialogs
                        // reach the same screen with the codes "CODE_EXPIRED_PLAN" or
                        // "CODE_RENEW_PLAN" instead.
                        if (pojoLogin.getUserDetails() != null) {
                            String strUserId = pojoLogin.getUserDetails().getId();
                            String strCompanyId = pojoLogin.getUserDetails().getCompanyId();
                            String strContact = pojoLogin.getUserDetails().getContact();
                            String strName = pojoLogin.getUserDetails().getName();
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(strName,
                                    strName, strContact, email, password, "");
                            String strPojoUserDetails = new Gson().toJson(pojoUserDetails);
                            Navigate.toPlanList(context, strUserId, strCompanyId, strPojoUserDetails, "");
                        } else {
                            Util.showSnackBar(llMain, TextUtils.isEmpty(pojoLogin.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoLogin.getMessage(), "error", context, 3000);
                        }
                    } else if (pojoLogin.getStatus().equalsIgnoreCase("4")) {// expired plan - Renew plan
                        // Status "4" passes isCustomPlan as false, so the dialog shows the renew
                        // and close buttons. No caller in this class passes true.
                        if (pojoLogin.getUserDetails() != null) {
                            String strUserId = pojoLogin.getUserDetails().getId();
                            String strCompanyId = pojoLogin.getUserDetails().getCompanyId();
                            String strContact = pojoLogin.getUserDetails().getContact();
                            String strName = pojoLogin.getUserDetails().getName();
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(strName,
                                    strName, strContact, email, password, "");
                            String strPojoUserDetails = new Gson().toJson(pojoUserDetails);
                            retrySubscriptionExpiryDialog(strUserId, strCompanyId, strPojoUserDetails, false);
                        }
                    } else if (pojoLogin.getStatus().equalsIgnoreCase("5")) {// Free trial expiry
                        // Status "5" shows the trial-expiry dialog, whose renew button opens the
                        // plan list with "CODE_RENEW_PLAN".
                        if (pojoLogin.getUserDetails() != null) {
                            String strUserId = pojoLogin.getUserDetails().getId();
                            String strCompanyId = pojoLogin.getUserDetails().getCompanyId();
                            String strContact = pojoLogin.getUserDetails().getContact();
                            String strName = pojoLogin.getUserDetails().getName();
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(strName,
                                    strName, strContact, email, password, "");
                            String strPojoUserDetails = new Gson().toJson(pojoUserDetails);
                            retryTrialExpiryDialog(strUserId, strCompanyId, strPojoUserDetails);
                        }
                    } else if (pojoLogin.getStatus().equalsIgnoreCase("6")) {// when company deactivate
                        // Status "6" closes the picker if it is open and shows a long toast. It
                        // then opens a browser page whose path ends in user id, company id,
                        // company plan id and the stored device token, separated by slashes. For
                        // example, ids 12, 3 and 7 give ".../InactiveData/12/3/7/" followed by the
                        // token.
                        if (pojoLogin.getUserDetails() != null) {
                            String strUserId = pojoLogin.getUserDetails().getId();
                            String strCompanyId = pojoLogin.getUserDetails().getCompanyId();
                            String strCompanyPlanId = pojoLogin.getUserDetails().getCompanyPlanId();
                            if (dialogSelectCompany != null) {
                                if (dialogSelectCompany.isShowing()) {
                                    dialogSelectCompany.dismiss();
                                }
                            }
                            Toast.makeText(ActivityLogin.this, context.getResources().getString(R.string.text_string_deactivation_process), Toast.LENGTH_LONG).show();
                            String url = "http://attendance.example/admin/register/InactiveData/" + strUserId + "/" +
                                    strCompanyId + "/" + strCompanyPlanId + "/" + PrefHelper.getString(PrefHelper.KEY_DEVICE_TOKEN, "");
                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                url = "http://" + url;
                            }
                            // ACTION_VIEW hands the URL to whatever app handles web links. The
                            // login screen stays in the back stack behind it.
                            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                            openUrlIntent.setData(Uri.parse(url));
                            startActivity(openUrlIntent);
                        }
                    } else {
                        // Reached for "0" as well as for unknown statuses, because the status
                        // chain above tests "0" separately from "1" to "6".
                        Util.showSnackBar(llMain, TextUtils.isEmpty(pojoLogin.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoLogin.getMessage(), "error", context, 3000);
                    }
                } else {
                    //FS: Retry to try calling login api.
                    retryNetworkCall("login");
                }
            } else {
                try {
                    // For an HTTP error, any code other than the unauthorized constant brings up
                    // the retry prompt. The unauthorized code makes MyApplication force a logout
                    // with this activity as the context.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        //FS: Retry to try calling login api.
                        retryNetworkCall("login");
                    } else {
                        //FS: Logged out user.
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown inside the error handling are only printed, so the user
                    // sees no prompt for that reply.
                    e.printStackTrace();
                }
            }
        }

        // Transport failures, such as a timeout or no route, are logged under the "OkHttp" tag and
        // always offer a retry of "login".
        @Override
        public void onFailure(@NonNull Call<PojoUserLogin> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login" + " : " + t.getMessage());
            dismissProgressDialog();
            //FS: Retry to try calling login api.
            retryNetworkCall("login");
        }
    };
    /**
     * Handles the getCompanySetting reply that follows picking a company. It routes statuses "1"
     * to "6" like the login callback, but stores the profile with
     * saveDataToPreferenceFromSettings, and it closes the picker after navigating or in the error
     * branch.
     */
    private Callback<PojoGetCompanySetting> mCallbackGetCompanySetting = new Callback<PojoGetCompanySetting>() {
        @Override
        public void onResponse(@NotNull Call<PojoGetCompanySetting> call, @NotNull Response<PojoGetCompanySetting> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetCompanySetting pojoGetCompanySetting = response.body();
                if (pojoGetCompanySetting != null) {
                    Gson gson = new GsonBuilder().create();
                    String request = gson.toJson(pojoGetCompanySetting.getUserDetails());
                    if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("1")) {// Login successfully - Direct Login
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            // The profile is stored before navigation. This variant also saves the
                            // earlier login reply under "login_response".
                            saveDataToPreferenceFromSettings(pojoGetCompanySetting.getUserDetails());
                            Navigate.toDashBoard(context, "");
                            // The picker is dismissed after the dashboard is started, so it does
                            // not stay over this screen when the user comes back.
                            if (dialogSelectCompany != null) {
                                if (dialogSelectCompany.isShowing()) {
                                    dialogSelectCompany.dismiss();
                                }
                            }
                        } else {
                            Util.showSnackBar(llMain, TextUtils.isEmpty(pojoGetCompanySetting.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoGetCompanySetting.getMessage(), "error", context, 3000);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("2")) {// new user Registration process
                        // Statuses "2" to "5" reuse the typed email and password from the first
                        // login, because this reply carries no credentials.
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String strUserId = pojoGetCompanySetting.getUserDetails().getId();
                            String strCompanyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String strContact = pojoGetCompanySetting.getUserDetails().getContact();
                            String strName = pojoGetCompanySetting.getUserDetails().getName();
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(strName,
                                    strName, strContact, email, password, "");
                            String strPojoUserDetails = new Gson().toJson(pojoUserDetails);
                            Navigate.toRecoveryCodeRegistration(context, strUserId, email, strContact, strPojoUserDetails, strCompanyId);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("3")) {// Plan list
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String strUserId = pojoGetCompanySetting.getUserDetails().getId();
                            String strCompanyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String strContact = pojoGetCompanySetting.getUserDetails().getContact();
                            String strName = pojoGetCompanySetting.getUserDetails().getName();
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(strName,
                                    strName, strContact, email, password, "");
                            String strPojoUserDetails = new Gson().toJson(pojoUserDetails);
                            Navigate.toPlanList(context, strUserId, strCompanyId, strPojoUserDetails, "");
                        } else {
                            Util.showSnackBar(llMain, TextUtils.isEmpty(pojoGetCompanySetting.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoGetCompanySetting.getMessage(), "error", context, 3000);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("4")) {// expired plan - Renew plan
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String strUserId = pojoGetCompanySetting.getUserDetails().getId();
                            String strCompanyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String strContact = pojoGetCompanySetting.getUserDetails().getContact();
                            String strName = pojoGetCompanySetting.getUserDetails().getName();
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(strName,
                                    strName, strContact, email, password, "");
                            String strPojoUserDetails = new Gson().toJson(pojoUserDetails);
                            retrySubscriptionExpiryDialog(strUserId, strCompanyId, strPojoUserDetails, false);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("5")) {// Free trial expiry
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String strUserId = pojoGetCompanySetting.getUserDetails().getId();
                            String strCompanyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String strContact = pojoGetCompanySetting.getUserDetails().getContact();
                            String strName = pojoGetCompanySetting.getUserDetails().getName();
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(strName,
                                    strName, strContact, email, password, "");
                            String strPojoUserDetails = new Gson().toJson(pojoUserDetails);
                            retryTrialExpiryDialog(strUserId, strCompanyId, strPojoUserDetails);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("6")) {// when company deactivate
                        // Same deactivation path as the login callback, built from this reply's
                        // user, company and plan ids.
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String strUserId = pojoGetCompanySetting.getUserDetails().getId();
                            String strCompanyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String strCompanyPlanId = pojoGetCompanySetting.getUserDetails().getCompanyPlanId();
                            if (dialogSelectCompany != null) {
                                if (dialogSelectCompany.isShowing()) {
                                    dialogSelectCompany.dismiss();
                                }
                            }
                            Toast.makeText(ActivityLogin.this, context.getResources().getString(R.string.text_string_deactivation_process), Toast.LENGTH_LONG).show();
                            String url = "http://attendance.example/admin/register/InactiveData/" + strUserId + "/" +
                                    strCompanyId + "/" + strCompanyPlanId + "/" + PrefHelper.getString(PrefHelper.KEY_DEVICE_TOKEN, "");

                            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                                url = "http://" + url;
                            }

                            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                            openUrlIntent.setData(Uri.parse(url));
                            startActivity(openUrlIntent);
                        }
                    } else {
                        // The picker is closed before the snackbar so the error shows on the main
                        // layout rather than behind the dialog.
                        if (dialogSelectCompany != null) {
                            if (dialogSelectCompany.isShowing()) {
                                dialogSelectCompany.dismiss();
                            }
                        }
                        Util.showSnackBar(llMain, TextUtils.isEmpty(pojoGetCompanySetting.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoGetCompanySetting.getMessage(), "error", context, 3000);
                    }
                } else {
                    //FS: Retry to try calling getCompanySetting api.
                    retryNetworkCall("getCompanySetting");
                }
            } else {
                try {
                    // Same rule as the login callback: the unauthorized code forces a logout, and
                    // every other error code offers a retry.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        //FS: Retry to try calling getCompanySetting api.
                        retryNetworkCall("getCompanySetting");
                    } else {
                        //FS: Logged out user.
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoGetCompanySetting> call, @NotNull Throwable t) {
            // Logs the failure message, closes the spinner and offers a retry. Retrying uses the
            // selectedCompanyId and userId that are still held in the fields.
            Logger.printLog("OkHttp", "getCompanySetting" + " : " + t.getMessage());
            dismissProgressDialog();
            //FS: Retry to try calling getCompanySetting api.
            retryNetworkCall("getCompanySetting");
        }
    };


    // Class Override Methods Section*
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before findViews looks views up, and findViews
        // must run before setListners, which attaches listeners to those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        findViews();
        setListners();
    }

    @Override
    public void onBackPressed() {
        // The slide animation is chosen after super closes the screen. Arabic uses a right-to-left
        // pair so the motion matches the mirrored layout.
        super.onBackPressed();
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that setBroadcast registered, so a later language broadcast
        // cannot restart a destroyed activity.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null) {
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }

    /**
     * Safe to call at any time: it only dismisses the spinner when it exists and is showing, so
     * callbacks may call it without checks.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Class UI Methods Section*
    private void findViews() {
        // context and mApp are set first because setBroadcast, the dialogs and the network calls
        // all read them.
        context = ActivityLogin.this;
        mApp = (MyApplication) getApplicationContext();
        llMain = findViewById(R.id.ll_main);
        tvFaBack = findViewById(R.id.tv_fa_back);
        tvLoginLabel = findViewById(R.id.tv_login_label);
        tvWelcomeBack = findViewById(R.id.tv_welcome_back);
        edtEmailAddress = findViewById(R.id.edt_email_address);
        edtPassword = findViewById(R.id.edt_password);
        tvLogin = findViewById(R.id.tv_login);
        tvRegister = findViewById(R.id.tv_register);
        tvForgotPassword = findViewById(R.id.tv_forgot_password);
        tvOr = findViewById(R.id.tv_or);
        aivGooglePlus = findViewById(R.id.aiv_google_plus);
        aivFacebook = findViewById(R.id.aiv_facebook);
        // The spinner cannot be cancelled, so the user cannot dismiss it while a request is
        // pending. Only dismissProgressDialog closes it.
        progressDialog = new ProgressDialog(ActivityLogin.this, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Hides the keyboard on touches outside the inputs anywhere in the main layout.
        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
        // Sets the password icons on their left-to-right sides first. setLTRLayout then sets them
        // again for the saved language.
        VectorDrawableCompat left = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtPassword.getContext().getTheme());
        VectorDrawableCompat right = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtPassword.getContext().getTheme());
        edtPassword.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        setBroadcast();
        setLTRLayout();
        //FS : Show an alert when the screen is opened after a forced logout.
        if (getIntent().hasExtra("isForceLogout") && getIntent().getBooleanExtra("isForceLogout", false)) {
            // The alert appears only when the starting intent has isForceLogout set to true.
            showForceLogoutDialog();
        }
    }

    private void showForceLogoutDialog() {
        // Reuses the retry-call dialog layout with the force-logout texts, and restyles the second
        // button in grey. Both buttons only dismiss the dialog, so the user stays on this screen
        // to log in again.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_retry_network_call, null);
        CardView cvRetry = dialogView.findViewById(R.id.cv_retry);
        cvRetry.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        TextViewSFProRegular tvAlert = dialogView.findViewById(R.id.tv_alert);
        tvAlert.setTextColor(Color.parseColor("#313131"));
        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);
        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogView.findViewById(R.id.tv_no);
        tvNo.setTextColor(Color.parseColor("#313131"));
        tvNo.setBackgroundColor(Color.parseColor("#f2f2f2"));
        tvAlert.setText(context.getResources().getString(R.string.str_force_logout));
        tvDesc.setText(context.getResources().getString(R.string.str_force_logout_desc));
        tvYes.setText(context.getResources().getString(R.string.text_login));
        tvNo.setText(context.getResources().getString(R.string.text_ok));

        // The "login" button only closes the dialog, because this screen is already the login
        // form.
        tvYes.setOnClickListener((view) -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        tvNo.setOnClickListener((view) -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void setLTRLayout() {
        // Places the icons by the saved language, not by the system locale. "ar" sets
        // right-to-left, mirrors the back arrow and swaps the icon sides, and any other value
        // restores left-to-right. Below API 17 the views are left as they are.
        VectorDrawableCompat leftEmail = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_email, edtEmailAddress.getContext().getTheme());
        VectorDrawableCompat leftPassword = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtPassword.getContext().getTheme());
        VectorDrawableCompat rightPassword = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtPassword.getContext().getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String selectedLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (selectedLanguage.equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tvFaBack.setRotationY(180);
                // In right-to-left mode the eye icon sits at index 0, on the left. The
                // right-to-left branch in onTouch tests the left drawable for that reason.
                edtEmailAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, leftEmail, null);
                edtPassword.setCompoundDrawablesWithIntrinsicBounds(rightPassword, null, leftPassword, null);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tvFaBack.setRotationY(0);
                edtEmailAddress.setCompoundDrawablesWithIntrinsicBounds(leftEmail, null, null, null);
                edtPassword.setCompoundDrawablesWithIntrinsicBounds(leftPassword, null, rightPassword, null);
            }
        }
    }

    private void setListners() {
        // One shared onClick handles these views; the switch there decides what each tap does.
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvFaBack.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        aivFacebook.setOnClickListener(this);
        aivGooglePlus.setOnClickListener(this);

        // Only the password field uses this activity's onTouch, which is where the eye-icon toggle
        // lives.
        edtPassword.setOnTouchListener(this);
    }

    //FS: Expired subscription dialog.
    public void retrySubscriptionExpiryDialog(String strUserId, String strCompanyId, String strPojoUserDetails, boolean isCustomPlan) {
        // Builds the expired-plan dialog from the retry layout with the description hidden. The
        // renew button dismisses it and opens the plan list with "CODE_EXPIRED_PLAN", and the
        // close button only dismisses it.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogView.findViewById(R.id.tv_no);
        TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);
        CardView cvRetry = dialogView.findViewById(R.id.cv_retry);
        cvRetry.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        tvAlert.setText(context.getResources().getString(R.string.text_account_expired));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_renew_plan));
        tvNo.setText(context.getResources().getString(R.string.text_close));
        // For a custom plan both buttons are hidden and the alert text changes, so the dialog can
        // only be closed by back or by touching outside it, since it is cancelable.
        if (isCustomPlan) {
            tvYes.setVisibility(View.GONE);
            tvNo.setVisibility(View.GONE);
            tvAlert.setText(context.getResources().getString(R.string.text_account_expired_custom_plan));
        } else {
            tvAlert.setText(context.getResources().getString(R.string.text_account_expired));
            tvYes.setOnClickListener((view) -> openExpiredPlanList(dialog, strUserId, strCompanyId, strPojoUserDetails, view));
            tvNo.setOnClickListener((view) -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        }
        // Touching outside or pressing back closes the dialog with no navigation, just like the
        // close button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    //FS: To open plan list to renew.
    private void openExpiredPlanList(Dialog dialog, String strUserId, String strCompanyId, String strPojoUserDetails, View v) {
        // The dialog is dismissed before navigating so it does not leak over the next screen. The
        // only difference from openRenewPlanList is the code "CODE_EXPIRED_PLAN".
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Navigate.toPlanList(context, strUserId, strCompanyId, strPojoUserDetails, "CODE_EXPIRED_PLAN");
    }

    //FS: Free Trial user expired dialog.
    public void retryTrialExpiryDialog(String strUserId, String strCompanyId, String strPojoUserDetails) {
        // The trial-expiry dialog has the same shape as the expired-plan dialog but with no
        // custom-plan case. Its renew button passes "CODE_RENEW_PLAN".
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogView.findViewById(R.id.tv_no);
        TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);
        CardView cvRetry = dialogView.findViewById(R.id.cv_retry);
        cvRetry.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        tvAlert.setText(context.getResources().getString(R.string.text_free_trial_expired));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_renew_plan_or_pay));
        tvNo.setText(context.getResources().getString(R.string.text_close));
        tvYes.setOnClickListener((view) -> openRenewPlanList(dialog, strUserId, strCompanyId, strPojoUserDetails, view));
        tvNo.setOnClickListener((view) -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    //FS: To open plan list to renew.
    private void openRenewPlanList(Dialog dialog, String strUserId, String strCompanyId, String strPojoUserDetails, View v) {
        // The dialog is dismissed first, then the plan list opens with "CODE_RENEW_PLAN" so that
        // screen receives a different code from the expired-plan path.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Navigate.toPlanList(context, strUserId, strCompanyId, strPojoUserDetails, "CODE_RENEW_PLAN");
    }

    /**
     * The isShowing guard stops a second show call when a retry starts a request while the spinner
     * is already up.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private boolean validate() {
        email = edtEmailAddress.getText().toString();
        password = edtPassword.getText().toString();
        if (TextUtils.isEmpty(email)) {//FS: Email is empty
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_email), "error", context, 3000);
            edtEmailAddress.requestFocus();
            return false;
        } else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {//FS: Email format is invalid.
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_valid_email), "error", context, 3000);
            edtEmailAddress.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(password)) {//FS: password is empty
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_password), "error", context, 3000);
            edtPassword.requestFocus();
            return false;
        }
        return true;
    }

    private void setBroadcast() {
        // Registers the receiver for the "changeLanguage" action on the app-wide local broadcast
        // manager; onDestroy removes it.
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilter);
    }

    private void networkCallGetCompanySetting() {
        // Without connectivity only a snackbar is shown: there is no spinner and no retry prompt,
        // so the user must tap again.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // The company and user ids are sent as form-encoded parts; the reply arrives on
            // mCallbackGetCompanySetting.
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, selectedCompanyId);
            RequestBody userId_ = RequestBody.create(MultipartBody.FORM, userId);
            mApp.getRetroFitInterface()
                    .getCompanySetting(companyId, userId_)
                    .enqueue(mCallbackGetCompanySetting);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallLogin() {
        // Reached only after validate() returns true, or from a retry, so email and password hold
        // the last validated input.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody emailId = RequestBody.create(MultipartBody.FORM, email);
            RequestBody password_ = RequestBody.create(MultipartBody.FORM, password);
            // The device field is always the literal "Android".
            RequestBody deviceId = RequestBody.create(MultipartBody.FORM, "Android");
            mApp.getRetroFitInterface()
                    .userLogin(emailId, password_, deviceId)
                    .enqueue(mCallbackUserLogin);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void retryNetworkCall(String callName) {
        // MyApplication shows its retry prompt for callName, and this activity is set as its
        // listener. The names used here, "login" and "getCompanySetting", must match the cases in
        // onRetryClickListner.
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(ActivityLogin.this);
    }

    private void saveDataToPreference(PojoUserLogin.UserDetails userDetails) {
        // Writes each profile field under a fixed key, then the whole object as JSON under
        // "permissions". Unlike the settings variant, it writes "designation" itself.
        PrefHelper.setString("user_id", userDetails.getId());
        PrefHelper.setString("first_name", userDetails.getName());
        PrefHelper.setString("last_name", userDetails.getLastName());
        PrefHelper.setString("email", userDetails.getEmail());
        PrefHelper.setString("designation", userDetails.getDesignation());
        PrefHelper.setString("contact", userDetails.getContact());
        PrefHelper.setString("aadhar_id", userDetails.getAadharId());
        PrefHelper.setString("organization_name", userDetails.getOrganizationName());
        PrefHelper.setString("login_as", userDetails.getLoginAs());
        PrefHelper.setString("image", userDetails.getImage());
        PrefHelper.setString("company_logo", userDetails.getCompanyLogo());
        PrefHelper.setString("approved_status", userDetails.getApprovedStatus());
        PrefHelper.setString("company_id", userDetails.getCompanyId());
        PrefHelper.setString("plan_id", userDetails.getPlanId());
        PrefHelper.setString("due_date", userDetails.getDueDate());
        PrefHelper.setString("payment_status", userDetails.getPaymentStatus());
        PrefHelper.setString("company_status", userDetails.getCompanyStatus());
        PrefHelper.setString("notification_status", userDetails.getNotificationStatus());
        PrefHelper.setString("email_notification_status", userDetails.getEmail_notification_status());
        PrefHelper.setString("freeplan", userDetails.getFreePlan());
        PrefHelper.setString("remaning_days", userDetails.getRemainingDays());
        PrefHelper.setString("plan_expire_status", userDetails.getPlanExpireStatus());
        // The full UserDetails JSON is stored so other screens can read the whole profile back
        // from "permissions".
        String permissionDataList = new Gson().toJson(userDetails);
        PrefHelper.setString("permissions", permissionDataList);
        PojoUserLogin.UserDetails userDetailsList = new Gson().fromJson(PrefHelper.getString("permissions", ""), PojoUserLogin.UserDetails.class);
    }

    private void saveDataToPreferenceFromSettings(PojoGetCompanySetting.UserDetails userDetails) {
        // Writes the same keys as saveDataToPreference except "designation", which keeps the value
        // the login callback stored earlier from the first reply.
        PrefHelper.setString("user_id", userDetails.getId());
        PrefHelper.setString("first_name", userDetails.getName());
        PrefHelper.setString("last_name", userDetails.getLastName());
        PrefHelper.setString("email", userDetails.getEmail());
        PrefHelper.setString("contact", userDetails.getContact());
        PrefHelper.setString("aadhar_id", userDetails.getAadharId());
        PrefHelper.setString("organization_name", userDetails.getOrganizationName());
        PrefHelper.setString("login_as", userDetails.getLoginAs());
        PrefHelper.setString("image", userDetails.getImage());
        PrefHelper.setString("company_logo", userDetails.getCompanyLogo());
        PrefHelper.setString("approved_status", userDetails.getApprovedStatus());
        PrefHelper.setString("company_id", userDetails.getCompanyId());
        PrefHelper.setString("plan_id", userDetails.getPlanId());
        PrefHelper.setString("due_date", userDetails.getDueDate());
        PrefHelper.setString("payment_status", userDetails.getPaymentStatus());
        PrefHelper.setString("company_status", userDetails.getCompanyStatus());
        PrefHelper.setString("notification_status", userDetails.getNotificationStatus());
        PrefHelper.setString("email_notification_status", userDetails.getEmail_notification_status());
        PrefHelper.setString("freeplan", userDetails.getFreePlan());
        PrefHelper.setString("remaning_days", userDetails.getRemainingDays());
        PrefHelper.setString("plan_expire_status", userDetails.getPlanExpireStatus());
        // pojoLogin holds the first login reply here, which includes the company list. It is kept
        // under "login_response" next to the per-company profile.
        if (pojoLogin != null) {
            PrefHelper.setString("login_response", new Gson().toJson(pojoLogin));
        }
        // The stored JSON comes from a PojoGetCompanySetting.UserDetails, while the read-back
        // below parses it as PojoUserLogin.UserDetails. Gson maps matching field names.
        String permissionDataList = new Gson().toJson(userDetails);
        PrefHelper.setString("permissions", permissionDataList);
        PojoUserLogin.UserDetails userDetailsList = new Gson().fromJson(PrefHelper.getString("permissions", ""), PojoUserLogin.UserDetails.class);

    }

    /*
     * @uses onClick click event handlers goes here
     * */
    @Override
    public void onClick(View view) {
        // Switch on the view id; the back icon behaves exactly like the system back button,
        // including its slide animation.
        switch (view.getId()) {
            case R.id.tv_fa_back:
                onBackPressed();
                break;
            case R.id.tv_login:
                // The login call starts only when every check in validate() passes; otherwise
                // validate has already shown the error.
                if (validate()) {// validation done.
                    networkCallLogin();
                }
                break;
            case R.id.tv_register:
                Navigate.toRegisterBasic(context, false);
                break;
            case R.id.tv_forgot_password:
                Navigate.toForgotPasswordMobile(context);
                break;
        }
    }

    /**
     * Marks only the tapped company as selected by comparing ids without regard to case; with ids
     * "4" and "9" and cmpId "9", the flags become false and true. It then refreshes the picker
     * adapter, which is a field distinct from the parameter of the same name, and requests that
     * company's settings with the stored userId.
     */
    @Override
    public void onCompanyClickListner(int pos, AdapterWorkerList adapterWorkerList, String cmpId, String cmpName) {
        for (int i = 0; i < pojoLogin.getCompanyList().size(); i++) {
            pojoLogin.getCompanyList().get(i).setSelected(pojoLogin.getCompanyList().get(i).getCompanyId().equalsIgnoreCase(cmpId));
        }
        selectedCompanyId = cmpId;
        if (this.adapterWorkerList != null) {
            this.adapterWorkerList.notifyDataSetChanged();
        }
        networkCallGetCompanySetting();
    }

    /**
     * Builds the company picker from pojoLogin's company list, with a title row that a search icon
     * swaps for a filter field. Tapping a row calls back into onCompanyClickListner, and the
     * dialog stays open until a reply from the settings call closes it.
     */
    private void selectCompany() {
        dialogSelectCompany = new Dialog(context, R.style.DialogTheme);
        dialogSelectCompany.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogSelectCompany.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogSelectCompany.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogSelectCompany.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogSelectCompany.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogSelectCompany.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogSelectCompany.findViewById(R.id.tv_no_records);
        // The search field starts hidden; tapping the search icon shows it and hides the title
        // row.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // A touch counts as a tap on the clear icon when it lands within the right
                // drawable's width of the field's right edge. With a width of 600 and a 48-wide
                // icon, x values of 552 and above clear the text and restore the title.
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        // clear icon tapped: close the search field
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(tvTitle);
                    }
                }
                // Returning false lets the EditText handle the touch normally, placing the cursor
                // and keeping focus.
                return false;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs the adapter's filter with the full current text, so clearing the
                // field applies an empty filter.
                if (adapterWorkerList != null) {
                    adapterWorkerList.getFilter().filter(s.toString());
                }
            }
        });
        tvTitle.setText(context.getResources().getString(R.string.text_select_company));
        adapterWorkerList = new AdapterWorkerList(context, pojoLogin.getCompanyList(), rvList, tvNoRecords, true);
        // Registers this activity so a row tap reaches onCompanyClickListner.
        adapterWorkerList.onCompanyClickListner(ActivityLogin.this);
        // With an empty company list the adapter is never attached and the "no records" text is
        // shown instead.
        if (pojoLogin.getCompanyList().size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rvList.setAdapter(adapterWorkerList);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        // The dialog is shown before it is made cancelable; back or an outside touch closes it
        // without selecting a company.
        dialogSelectCompany.show();
        dialogSelectCompany.setCanceledOnTouchOutside(true);
        dialogSelectCompany.setCancelable(true);
    }

    /*
     * @uses onRetryClickListner repeats the failed network call
     * */
    @Override
    public void onRetryClickListner(String callName) {
        // Maps the names passed to retryNetworkCall back to their requests, which rebuild them
        // from the current fields. Any other name does nothing.
        switch (callName) {
            case "login":
                networkCallLogin();
                break;
            case "getCompanySetting":
                networkCallGetCompanySetting();
                break;
        }
    }

    /*
     * @uses  onTouch  //manage edit text left and right drawable click
     * */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == edtPassword) {
            // Only the finger-up event toggles, so one tap flips the state once.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                VectorDrawableCompat left;
                VectorDrawableCompat right;
                // In Arabic the eye icon is the left drawable, and the tap counts when the raw x
                // is no more than that icon's width from the left. Both branches swap the icon and
                // the input type together.
                if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                    if (event.getRawX() <= (edtPassword.getCompoundDrawables()[0].getBounds().width())) {
                        if (isPasswordVisible) {
                            isPasswordVisible = false;
                            // TEXT_VARIATION_PASSWORD combined with the text class masks the
                            // characters; plain TYPE_CLASS_TEXT shows them.
                            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            left = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtPassword.getContext().getTheme());
                            right = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtPassword.getContext().getTheme());
                        } else {
                            isPasswordVisible = true;
                            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                            left = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_not_visible, edtPassword.getContext().getTheme());
                            right = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtPassword.getContext().getTheme());
                        }
                        edtPassword.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
                        // Setting a new input type can move the cursor, so it is put back at the
                        // end of the text.
                        edtPassword.setSelection(edtPassword.getText().toString().length());
                        // Returning false lets the EditText still handle the touch for focus and
                        // cursor placement.
                        return false;
                    }
                } else {
                    // In left-to-right mode the tap counts when the raw x is at or past the right
                    // edge minus the eye icon's width. With a right edge of 1000 and a 60-wide
                    // icon, taps from 940 onward toggle.
                    if (event.getRawX() >= (edtPassword.getRight() - edtPassword.getCompoundDrawables()[2].getBounds().width())) {
                        if (isPasswordVisible) {
                            isPasswordVisible = false;
                            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            left = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtPassword.getContext().getTheme());
                            right = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtPassword.getContext().getTheme());
                        } else {
                            isPasswordVisible = true;
                            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                            left = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtPassword.getContext().getTheme());
                            right = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_not_visible, edtPassword.getContext().getTheme());
                        }
                        edtPassword.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
                        edtPassword.setSelection(edtPassword.getText().toString().length());
                        return false;
                    }
                }
            }
        }
        // Touches outside the icon area, and all touches on other views, are left to the view's
        // normal handling.
        return false;
    }

}
