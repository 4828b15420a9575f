/*
 * Builds the dashboard's settings screen and acts on it: it shows the stored notification and
 * language choices, opens dialogs, moves to other fragments and makes two server calls. Toggling
 * either notification switch posts both switch states. Only a status of 1 writes them to
 * preferences; any other outcome puts the stored values back through restoreNotificationSwitches.
 * Tapping a company in the company dialog stores its id in selectedCompanyId and fetches that
 * company's settings. The reply's status then decides whether the user details are saved, another
 * screen opens, an expiry prompt appears or a browser is launched. A failed call goes to the
 * application's retry prompt, which calls back onRetryClickListner with the same call name.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterWorkerList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Navigate;
import com.lannolio.hajiriapplication.Pojo.PojoGetCompanySetting;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetails;
import com.lannolio.hajiriapplication.Pojo.PojoUserLogin;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Three listener roles share one instance. It handles clicks on the settings rows, is registered
 * with the application so a retry re-issues the matching call, and receives company taps from the
 * AdapterWorkerList built in selectCompany.
 */
public class FragmentSettings extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner,
        AdapterWorkerList.OnCompanyClickListner {
    private static final String TAG = "Alex";
    /**
     * Holds the host activity, taken in onCreateView. Nearly every method uses it for resources,
     * dialogs and the application object, so they all assume the fragment is still attached.
     */
    private Activity context;
    private View parentView;
    private MyApplication mApp;
    private ProgressDialog progressDialog;

    private LinearLayout llMain;
    private RelativeLayout rlNotification;
    private RelativeLayout rlEmailNotification;
    private TextViewSFProSemiBold tvNotification;
    private TextViewSFProSemiBold tvEmailNotification;
    private Switch switchOnOff;
    private Switch switchOnOffEN;
    private RelativeLayout rlChooseLanguage;
    private TextViewSFProSemiBold tvChooseLanguage;
    private RelativeLayout rlCompanySettings;
    private TextViewSFProSemiBold tvCompanySettings;
    private RelativeLayout rlUserSettings;
    private TextViewSFProSemiBold tvUserSettings;
    private RelativeLayout rlHelpTutorials;
    private RelativeLayout rlDarkMode;
    private Switch switchDarkModeOnOff;
    private TextViewSFProSemiBold tvHelpTutorials;
    private RelativeLayout rlChangeCompany;
    private TextViewSFProSemiBold tvDarkMode;
    /**
     * These are the row arrow icons that setLTRLayout mirrors for right-to-left layouts.
     */
    private AppCompatImageView ivChooseLanguage, ivCompanySettings, ivUserSettings, ivHelpTutorials;

    private TextViewSFProRegular tvTitle;
    /**
     * Holds the language dialog, so that applySelectedLanguage, which runs from the dialog's
     * confirm button, can dismiss it.
     */
    private Dialog dialog;
    /**
     * Holds the login reply parsed in findViews from the stored login_response. It stays null when
     * nothing is stored, which is why the change-company click checks it before selectCompany uses
     * its company list.
     */
    private PojoUserLogin pojoLogin;
    /**
     * Kept in a field so the company-settings callback can dismiss the company dialog once a reply
     * needs it closed.
     */
    private Dialog dialogSelectCompany;
    /**
     * Recreated on each selectCompany call. The search watcher filters it and
     * onCompanyClickListner refreshes it after a tap.
     */
    private AdapterWorkerList adapterWorkerList;

    /**
     * The company chosen in the company dialog. It is "0" until a company is tapped and is sent
     * only by networkCallGetCompanySetting. The notification call sends the stored company_id
     * instead.
     */
    private String selectedCompanyId = "0";

    /**
     * ----------------------------------------------------------------------------------------------
     * <p>
     * -------------------------- Initializations ---------------------------------------------------
     * <p>
     * ----------------------------------------------------------------------------------------------
     **/

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        parentView = inflater.inflate(R.layout.layout_settings, container, false);
        context = getActivity();
        if (getActivity() != null) {
            // Shuts the application's scanner down and starts it again after 5000 ms. The Handler
            // is created on the thread running onCreateView, so the restart runs on that thread's
            // looper.
            final MyApplication application = ((MyApplication) context.getApplicationContext());
            application.UnInitScanner();
            new Handler().postDelayed(() -> initScannerDelayed(application), 5000);
        }
        return parentView;
    }

    /**
     * Passes the activity that is attached when the delay ends, which may differ from the one
     * present when onCreateView ran.
     */
    private void initScannerDelayed(MyApplication application) {
        application.initScanner(getActivity());
    }

    /**
     * findViews must run before setListners. It fills every field that the listeners use and sets
     * the switches' initial states while no change listener is attached yet.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }

    /**
     * Besides binding views, this method reads preferences. It sets up the change-company row,
     * both switches, the progress dialog and the language label, marks the settings menu in the
     * dashboard and applies the layout direction.
     */
    private void findViews() {
        llMain = parentView.findViewById(R.id.ll_main);
        tvTitle = parentView.findViewById(R.id.tv_title);
        rlNotification = parentView.findViewById(R.id.rl_notification);
        rlEmailNotification = parentView.findViewById(R.id.rl_emailNotification);

        tvNotification = parentView.findViewById(R.id.tv_notification);
        tvEmailNotification = parentView.findViewById(R.id.tv_emailNotification);
        switchOnOff = parentView.findViewById(R.id.switch_on_off);
        switchOnOffEN = parentView.findViewById(R.id.switch_on_offEN);
        rlChooseLanguage = parentView.findViewById(R.id.rl_choose_language);
        tvChooseLanguage = parentView.findViewById(R.id.tv_choose_language);
        ivChooseLanguage = parentView.findViewById(R.id.iv_choose_language);
        rlCompanySettings = parentView.findViewById(R.id.rl_company_settings);
        tvCompanySettings = parentView.findViewById(R.id.tv_company_settings);
        ivCompanySettings = parentView.findViewById(R.id.iv_company_settings);
        rlUserSettings = parentView.findViewById(R.id.rl_user_settings);
        tvUserSettings = parentView.findViewById(R.id.tv_user_settings);
        ivUserSettings = parentView.findViewById(R.id.iv_user_settings);
        rlHelpTutorials = parentView.findViewById(R.id.rl_help_tutorials);
        tvHelpTutorials = parentView.findViewById(R.id.tv_help_tutorials);
        ivHelpTutorials = parentView.findViewById(R.id.iv_help_tutorials);
        rlDarkMode = parentView.findViewById(R.id.rl_dark_mode);
        tvDarkMode = parentView.findViewById(R.id.tv_dark_mode);
        switchDarkModeOnOff = parentView.findViewById(R.id.switch_dark_mode_on_off);

        rlChangeCompany = parentView.findViewById(R.id.rl_change_company);
        // The change-company row appears only when a stored login reply exists, parses to
        // something, and reports more than one company. An empty stored string or a null parse
        // both hide it.
        String loginResponse = PrefHelper.getString("login_response", "");
        if (!TextUtils.isEmpty(loginResponse)) {
            pojoLogin = new Gson().fromJson(loginResponse, PojoUserLogin.class);
            if (pojoLogin != null && pojoLogin.isHasMultipleCompany()) {
                rlChangeCompany.setVisibility(View.VISIBLE);
            } else {
                rlChangeCompany.setVisibility(View.GONE);
            }
        } else {
            rlChangeCompany.setVisibility(View.GONE);
        }

        mApp = ((MyApplication) context.getApplicationContext());

        // Casts the host to ActivityDashboard, so this fragment assumes that activity hosts it.
        if (getActivity() != null)
            ((ActivityDashboard) getActivity()).setSettingsMenuSelected();

        // A missing key defaults to "1", which shows the switch on. Any stored value other than
        // "1", compared without regard to case, shows it off. No listener is attached yet, so
        // these calls send no request.
        switchOnOff.setChecked(PrefHelper.getString("notification_status", "1").equalsIgnoreCase("1"));
        switchOnOffEN.setChecked(PrefHelper.getString("email_notification_status", "1").equalsIgnoreCase("1"));

        // Made non-cancelable so it stays up until a callback dismisses it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // Codes outside the five cases leave the label at English. For example, a stored "fr"
        // falls through the switch unchanged.
        String selectedLanguage = "English";
        String language = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
        switch (language) {
            case "en":
                selectedLanguage = "English";
                break;
            case "hi":
                selectedLanguage = "Hindi";
                break;
            case "mr":
                selectedLanguage = "Marathi";
                break;
            case "gu":
                selectedLanguage = "Gujarati";
                break;
            case "ar":
                selectedLanguage = "Arabic";
                break;
        }
        String textChangeLanguage = context.getResources().getString(R.string.text_change_language);
        // For a stored "mr" the label reads the localized change-language text, a line break, then
        // "(Selected: Marathi)".
        textChangeLanguage = textChangeLanguage + "\n(Selected: " + selectedLanguage + ")";
        tvChooseLanguage.setText(textChangeLanguage);

        // set outside touch hide key board
        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);

        // Runs last, so the text views already have their content when their icons and layout
        // direction are set.
        setLTRLayout();
    }

    /**
     * ----------------------------------------------------------------------------------------------
     * <p>
     * -------------------------- SetListners -------------------------------------------------------
     * <p>
     * ----------------------------------------------------------------------------------------------
     **/

    @SuppressLint("ClickableViewAccessibility")
    private void setListners() {
        // Every row goes to the single onClick, which tells them apart by comparing view
        // references.
        rlChooseLanguage.setOnClickListener(this);
        rlCompanySettings.setOnClickListener(this);
        rlUserSettings.setOnClickListener(this);
        rlHelpTutorials.setOnClickListener(this);
        rlChangeCompany.setOnClickListener(this);

        // Both switches lead to the same request, which reads the current state of both. A change
        // to either one therefore sends the full pair.
        switchOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> onPushNotificationToggled(buttonView, isChecked));
        switchOnOffEN.setOnCheckedChangeListener((buttonView, isChecked) -> onEmailNotificationToggled(buttonView, isChecked));
    }

    /**
     * ----------------------------------------------------------------------------------------------
     * <p>
     * -------------------------- OnClicks ----------------------------------------------------------
     * <p>
     * ----------------------------------------------------------------------------------------------
     **/

    @Override
    public void onClick(View view) {
        // The rows are compared by reference to the views bound in findViews.
        if (view == rlChooseLanguage) {
            openDialogSelectLanguage();
        } else if (view == rlCompanySettings) {
            // Hides the toolbar before adding the next fragment. The two boolean flags are passed
            // to ActivityDashboard.addFragment as they are.
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showNoToolbar();
                ((ActivityDashboard) getActivity()).addFragment(new FragmentUserCompanyProfile(), true, true);
            }
        } else if (view == rlUserSettings) {
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showNoToolbar();
                ((ActivityDashboard) getActivity()).addFragment(new FragmentUserProfile(), true, true);
            }
        } else if (view != rlHelpTutorials && view == rlChangeCompany) {
            if (pojoLogin != null)
                selectCompany();
        }
    }

    /**
     * The arguments are ignored. The request reads both switches at the time it is built.
     */
    private void onPushNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        networkCallUpdatePushNotification();
    }

    private void onEmailNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        networkCallUpdatePushNotification();
    }

    /**
     * Detaches the listeners before calling setChecked and reattaches them afterwards; otherwise
     * each setChecked would fire a change and send another update. For example, if the user turns
     * push off and the call fails, the stored "1" is restored silently, without a second request.
     */
    private void restoreNotificationSwitches() {
        switchOnOff.setOnCheckedChangeListener(null);
        switchOnOffEN.setOnCheckedChangeListener(null);
        switchOnOff.setChecked(PrefHelper.getString("notification_status", "1").equalsIgnoreCase("1"));
        switchOnOffEN.setChecked(PrefHelper.getString("email_notification_status", "1").equalsIgnoreCase("1"));
        switchOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> onPushNotificationToggled(buttonView, isChecked));
        switchOnOffEN.setOnCheckedChangeListener((buttonView, isChecked) -> onEmailNotificationToggled(buttonView, isChecked));
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * <p>
     * ------------------------ NetworkCalls ----------------------------------------------------------
     * <p>
     * ---------------------------------------------------------------------------------------------
     **/
    private void networkCallGetCompanySetting() {
        // Sends selectedCompanyId and the stored user_id, both as form parts, and gets its reply
        // through mCallbackGetCompanySetting. When the device is offline it shows only a snackbar:
        // no progress dialog appears and the company dialog stays open.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Each value becomes a separate RequestBody with the multipart form media type,
            // matching the parameters of the Retrofit interface method.
            RequestBody reqCompanyId = RequestBody.create(MultipartBody.FORM, selectedCompanyId);
            RequestBody reqUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            mApp.getRetroFitInterface().getCompanySetting(reqCompanyId, reqUserId).enqueue(mCallbackGetCompanySetting);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * <p>
     * ------------------------ NetworkCalls ----------------------------------------------------------
     * <p>
     * ---------------------------------------------------------------------------------------------
     **/
    private void networkCallUpdatePushNotification() {
        // Reached from either switch and from the retry prompt. It posts the stored company and
        // user ids together with both switch states, and mCallbackUpdatePushNotification handles
        // the reply.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Uses the stored company_id, not selectedCompanyId. The active company only changes
            // when saveDataToPreferenceFromSettings writes company_id.
            RequestBody reqCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody reqUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // Encodes on as "1" and off as "0", the same format the preferences store and
            // findViews reads back.
            RequestBody reqNotificationStatus = RequestBody.create(MultipartBody.FORM, switchOnOff.isChecked() ? "1" : "0");
            RequestBody reqEmailNotificationStatus = RequestBody.create(MultipartBody.FORM, switchOnOffEN.isChecked() ? "1" : "0");
            mApp.getRetroFitInterface().updatePushNotification(reqCompanyId, reqUserId, reqNotificationStatus, reqEmailNotificationStatus).enqueue(mCallbackUpdatePushNotification);
        } else {
            // Nothing was sent, so the switches go back to the stored values before the offline
            // message appears.
            restoreNotificationSwitches();
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Builds a new language dialog on every call and keeps it in the dialog field. The radio
     * button matching the stored code is checked first; a code outside the five cases leaves none
     * checked.
     */
    private void openDialogSelectLanguage() {
        dialog = new Dialog(context, R.style.DialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_select_language, null);
        dialog.setContentView(view);
        RadioButton rbEnglish = dialog.findViewById(R.id.rb_english);
        RadioButton rbHindi = dialog.findViewById(R.id.rb_hindi);
        RadioButton rbMarathi = dialog.findViewById(R.id.rb_marathi);
        RadioButton rbGujrati = dialog.findViewById(R.id.rb_gujrati);
        RadioButton rbArabic = dialog.findViewById(R.id.rb_arabic);

        TextView confirmLanguage = dialog.findViewById(R.id.tv_confirm_language);

        // Loads the font from the app's assets and applies it to four of the buttons. The Arabic
        // button keeps the font given by its layout.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Assistant_Regular.otf");
        rbEnglish.setTypeface(custom_font);
        rbHindi.setTypeface(custom_font);
        rbMarathi.setTypeface(custom_font);
        rbGujrati.setTypeface(custom_font);
        // The radio buttons are passed into the lambda, so applySelectedLanguage reads their state
        // at the moment confirm is tapped.
        confirmLanguage.setOnClickListener(view1 -> applySelectedLanguage(rbHindi, rbMarathi, rbGujrati, rbEnglish, rbArabic, view1));
        String language = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
        switch (language) {
            case "en":
                rbEnglish.setChecked(true);
                break;
            case "hi":
                rbHindi.setChecked(true);
                break;
            case "mr":
                rbMarathi.setChecked(true);
                break;
            case "gu":
                rbGujrati.setChecked(true);
                break;
            case "ar":
                rbArabic.setChecked(true);
                break;
        }
        dialog.show();
    }

    /**
     * Maps the checked button to a language code, closes the dialog, switches the process default
     * locale and the base context's resource configuration to that code, and stores the code.
     * setLanguageText then rebuilds the screen in the new language.
     */
    private void applySelectedLanguage(RadioButton rbHindi, RadioButton rbMarathi, RadioButton rbGujrati, RadioButton rbEnglish, RadioButton rbArabic, View view) {
        String selectedLanguage = "";
        if (rbHindi.isChecked()) {
            selectedLanguage = "hi";
        } else if (rbMarathi.isChecked()) {
            selectedLanguage = "mr";
        } else if (rbGujrati.isChecked()) {
            selectedLanguage = "gu";
        } else if (rbEnglish.isChecked()) {
            selectedLanguage = "en";
        } else if (rbArabic.isChecked()) {
            selectedLanguage = "ar";
        }

        // Closes the dialog before the configuration change and the fragment refresh that follow.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Locale.setDefault changes the default for the whole process. updateConfiguration changes
        // the strings that the base context's resources return from then on.
        Locale locale = new Locale(selectedLanguage);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.locale = locale;
        context.getBaseContext().getResources().updateConfiguration(configuration, context.getBaseContext().getResources().getDisplayMetrics());
        // Stores the code. findViews, setLTRLayout, openDialogSelectLanguage and setLanguageText
        // all read it back from preferences.
        PrefHelper.setString(PrefHelper.KEY_LANGUAGE, selectedLanguage);

        setLanguageText();
    }

    /**
     * Chooses the layout direction and icon side from the stored language. For "ar", the main
     * layout becomes right-to-left, the arrows are mirrored by a 180-degree turn around Y, and
     * each row icon goes in the right slot. Any other code gives left-to-right, no turn, and icons
     * in the left slot.
     */
    private void setLTRLayout() {
        Drawable notificationDrawable;
        Drawable languageDrawable;
        Drawable settingDrawable;
        Drawable helpDrawable;
        Drawable moonDrawable;

        // Each vector drawable is themed with its text view's theme. The notification drawable is
        // shared by both notification rows, and the settings drawable by the company and user
        // rows.
        notificationDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_notification_svg_white, tvNotification.getContext().getTheme());
        VectorDrawableCompat.create(getResources(), R.drawable.ic_notification_svg_white, tvEmailNotification.getContext().getTheme());
        languageDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_blue_language, tvChooseLanguage.getContext().getTheme());
        settingDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_selected_settings, tvCompanySettings.getContext().getTheme());
        helpDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_blue_help, tvHelpTutorials.getContext().getTheme());
        moonDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_moon, tvDarkMode.getContext().getTheme());

        // Layout direction needs API 17, JELLY_BEAN_MR1. Below that level this block is skipped
        // entirely, so neither the direction nor any row icon is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The compare ignores case, so a stored "AR" also selects right-to-left.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                ivChooseLanguage.setRotationY(180);
                ivCompanySettings.setRotationY(180);
                ivUserSettings.setRotationY(180);
                ivHelpTutorials.setRotationY(180);


                // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom in that
                // order, so the third argument puts the icon on the right.
                tvNotification.setCompoundDrawablesWithIntrinsicBounds(null, null, notificationDrawable, null);
                tvEmailNotification.setCompoundDrawablesWithIntrinsicBounds(null, null, notificationDrawable, null);
                tvChooseLanguage.setCompoundDrawablesWithIntrinsicBounds(null, null, languageDrawable, null);
                tvCompanySettings.setCompoundDrawablesWithIntrinsicBounds(null, null, settingDrawable, null);
                tvUserSettings.setCompoundDrawablesWithIntrinsicBounds(null, null, settingDrawable, null);
                tvHelpTutorials.setCompoundDrawablesWithIntrinsicBounds(null, null, helpDrawable, null);
                tvDarkMode.setCompoundDrawablesWithIntrinsicBounds(null, null, moonDrawable, null);


            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                ivChooseLanguage.setRotationY(0);
                ivCompanySettings.setRotationY(0);
                ivUserSettings.setRotationY(0);
                ivHelpTutorials.setRotationY(0);

                tvNotification.setCompoundDrawablesWithIntrinsicBounds(notificationDrawable, null, null, null);
                tvEmailNotification.setCompoundDrawablesWithIntrinsicBounds(notificationDrawable, null, null, null);
                tvChooseLanguage.setCompoundDrawablesWithIntrinsicBounds(languageDrawable, null, null, null);
                tvCompanySettings.setCompoundDrawablesWithIntrinsicBounds(settingDrawable, null, null, null);
                tvUserSettings.setCompoundDrawablesWithIntrinsicBounds(settingDrawable, null, null, null);
                tvHelpTutorials.setCompoundDrawablesWithIntrinsicBounds(helpDrawable, null, null, null);
                tvDarkMode.setCompoundDrawablesWithIntrinsicBounds(moonDrawable, null, null, null);
            }
        }
    }

    /**
     * Rebuilds the language label the same way findViews does. It then detaches and reattaches
     * this fragment, which recreates its view so onCreateView and onViewCreated run again with the
     * new locale and direction. Finally it sends a local broadcast so other parts of the app can
     * react.
     */
    private void setLanguageText() {
        String language = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
        String selectedLanguage = "English";
        switch (language) {
            case "en":
                selectedLanguage = "English";
                break;
            case "hi":
                selectedLanguage = "Hindi";
                break;
            case "mr":
                selectedLanguage = "Marathi";
                break;
            case "gu":
                selectedLanguage = "Gujarati";
                break;
            case "ar":
                selectedLanguage = "Arabic";
                break;
        }

        String textChangeLanguage = context.getResources().getString(R.string.text_change_language);
        textChangeLanguage = textChangeLanguage + "\n(Selected: " + selectedLanguage + ")";
        tvChooseLanguage.setText(textChangeLanguage);

        // to refresh fragment so that change in layout will impact
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null)
            getActivity().getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
        // Receivers need an intent filter for this exact action string to get the language-change
        // broadcast.
        Intent intent = new Intent("changeLanguage");
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
    }

    /**
     * ----------------------------------------------------------------------------------------------
     * <p>
     * -------------------------- On Retry Click Listner --------------------------------------------
     * <p>
     * ----------------------------------------------------------------------------------------------
     **/
    @Override
    public void onRetryClickListner(String callName) {
        // Call names match those passed to retryNetworkCall by the two callbacks. Any other name
        // is ignored.
        switch (callName) {
            case "updatePushNotification":
                networkCallUpdatePushNotification();
                break;
            case "getCompanySetting":
                networkCallGetCompanySetting();
                break;
        }
    }

    /**
     * First asks the application to show its retry prompt for this call name, then registers this
     * fragment so that a retry comes back to onRetryClickListner.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * ----------------------------------------------------------------------------------------------
     * <p>
     * -------------------------- retrofit interfaces -----------------------------------------------
     * <p>
     * ----------------------------------------------------------------------------------------------
     **/
    private Callback<PojoSuccess> mCallbackUpdatePushNotification = new Callback<PojoSuccess>() {
        // Dismisses the progress dialog first on every path. Only a 2xx reply whose body has
        // status 1 makes the new switch states permanent.
        @Override
        public void onResponse(@NotNull Call<PojoSuccess> call, @NotNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            // isSuccessful means an HTTP code in the 2xx range. A 2xx reply with an empty body
            // restores the switches and offers a retry.
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    // The preferences are written only on status 1. On every other outcome the
                    // switches are set back to the stored values, which stay as they were.
                    if (pojoSuccess.getStatus() == 1) {
                        // Falls back to "Success" when the server message is empty.
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success",
                                "success", context, 3000);
                        // Writes the states the switches show now, so that later restores and
                        // later screens use the confirmed values.
                        PrefHelper.setString("notification_status", switchOnOff.isChecked() ? "1" : "0");
                        PrefHelper.setString("email_notification_status", switchOnOffEN.isChecked() ? "1" : "0");
                    } else {
                        restoreNotificationSwitches();
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    restoreNotificationSwitches();
                    retryNetworkCall("updatePushNotification");
                }
            } else {
                // For any non-2xx code the switches are restored first. A code different from
                // ConstantCodes.UNAUTHORIZED_STATUS_CODE offers a retry. A code equal to that
                // constant reaches the second test, which forces a logout only when the code is
                // 401.
                restoreNotificationSwitches();
                // An exception thrown while retrying or logging out is printed and not passed on.
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("updatePushNotification");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoSuccess> call, @NotNull Throwable t) {
            // Network or parsing failure. The switches are restored to the stored values before
            // the retry prompt.
            restoreNotificationSwitches();
            // Logs the failure message under the tag "OkHttp" together with the call name.
            Logger.printLog("OkHttp", "updatePushNotification : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updatePushNotification");
        }
    };


    /**
     * ----------------------------------------------------------------------------------------------
     * <p>
     * ------------------------- retry network call dialog ------------------------------------------
     * <p>
     * ----------------------------------------------------------------------------------------------
     **/
    public void retrySubscriptionExpiryDialog(final String userId, final String companyId, final String details) {
        // Turns the retry layout into an expired-account prompt: white card, expiry title, no
        // description, and renew and close buttons. The status 4 branch of the company-settings
        // callback shows it. Each call builds a new dialog.
        final Dialog dialogRetryNetworkCall = new Dialog(context, R.style.DialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_retry_network_call, null);

        TextView tvYes = view.findViewById(R.id.tv_yes);
        TextView tvNo = view.findViewById(R.id.tv_no);
        TextView tvAlert = view.findViewById(R.id.tv_alert);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        CardView cvRetry = view.findViewById(R.id.cv_retry);

        cvRetry.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        tvAlert.setText(context.getResources().getString(R.string.text_account_expired));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_renew_plan));
        tvNo.setText(context.getResources().getString(R.string.text_close));

        // The renew button closes this prompt and opens the plan list with the expired-plan code.
        tvYes.setOnClickListener(view1 -> renewExpiredPlan(dialogRetryNetworkCall, userId, companyId, details, view1));
        tvNo.setOnClickListener(view12 -> {
            if (dialogRetryNetworkCall.isShowing())
                dialogRetryNetworkCall.dismiss();
        });

        // Back and an outside touch both close the prompt. Closing it changes no fragment state.
        dialogRetryNetworkCall.setCanceledOnTouchOutside(true);
        dialogRetryNetworkCall.setCancelable(true);
        dialogRetryNetworkCall.setContentView(view);

        if (!dialogRetryNetworkCall.isShowing())
            dialogRetryNetworkCall.show();
    }

    /**
     * Dismisses the prompt before navigating and passes "CODE_EXPIRED_PLAN" with the user, company
     * and details values. The view argument is not used.
     */
    private void renewExpiredPlan(Dialog dialogRetryNetworkCall, String user_id, String company_id, String details, View view) {
        if (dialogRetryNetworkCall.isShowing())
            dialogRetryNetworkCall.dismiss();
        Navigate.toRenewPlanList(context, user_id, company_id, details, "CODE_EXPIRED_PLAN");
    }

    /**
     * Same steps as renewExpiredPlan but passes "CODE_RENEW_PLAN". The trial-expiry prompt uses
     * it.
     */
    private void renewPlan(Dialog dialogRetryNetworkCall, String user_id, String company_id, String details, View view) {
        if (dialogRetryNetworkCall.isShowing())
            dialogRetryNetworkCall.dismiss();
        Navigate.toRenewPlanList(context, user_id, company_id, details, "CODE_RENEW_PLAN");
    }

    /**
     * ----------------------------------------------------------------------------------------------
     * <p>
     * -------------------------- Progressbar -------------------------------------------------------
     * <p>
     * ----------------------------------------------------------------------------------------------
     **/
    private void showProgressDialog() {
        // The isShowing check stops a second show. If a notification update and a company fetch
        // overlap, they share one dialog, and the first reply to arrive dismisses it.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a new company dialog each time. It has a title bar that can swap with a search field,
     * a list whose preselected entry is the stored company, and an empty-list message. Taps in the
     * list reach onCompanyClickListner.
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

        // The dialog opens showing the title bar with the search field hidden. The search icon
        // swaps them.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        // Every touch on the search field asks for the soft keyboard. A touch over the right
        // drawable clears the search, hides the field, brings back the title and hides the
        // keyboard. For example, with a 600-pixel field and a 48-pixel drawable, a touch at x of
        // 552 or more counts. Returning false lets the field handle the touch as usual.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager immm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (immm != null)
                    immm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // drawable.
                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null)
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Clearing the text fires afterTextChanged, which filters the list with an
                        // empty string.
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(tvTitle);
                    }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is added before the adapter is created further down, so it checks
                // for null before filtering.
                if (adapterWorkerList != null) {
                    adapterWorkerList.getFilter().filter(s.toString());
                }
            }
        });

        tvTitle.setText(context.getResources().getString(R.string.text_select_company));

        // Marks as selected only the company whose id matches the stored company_id, ignoring
        // case. For example, a stored "12" marks just the entry with id "12".
        for (int i = 0; i < pojoLogin.getActiveCompanyList().size(); i++) {
            pojoLogin.getActiveCompanyList().get(i).setSelected(pojoLogin.getActiveCompanyList().get(i).getCompanyId().equalsIgnoreCase(PrefHelper.getString("company_id", "0")));
        }
        // The adapter also gets the list and the no-records view. The two true flags are passed to
        // it as they are.
        adapterWorkerList = new AdapterWorkerList(context, pojoLogin.getActiveCompanyList(), rvList, tvNoRecords, true, true);
        adapterWorkerList.onCompanyClickListner(this);
        // With an empty company list no adapter is set and only the no-records message shows.
        if (pojoLogin.getActiveCompanyList().size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rvList.setAdapter(adapterWorkerList);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        dialogSelectCompany.show();
        dialogSelectCompany.setCanceledOnTouchOutside(true);
        dialogSelectCompany.setCancelable(true);
    }

    /**
     * Marks the tapped id as the only selected company, stores it in selectedCompanyId, refreshes
     * the list and requests that company's settings. The dialog stays open, and the stored
     * company_id changes only if the reply is status 1 with user details.
     */
    @Override
    public void onCompanyClickListner(int position, AdapterWorkerList adapterWorkerList, String id, String name) {
        for (int i = 0; i < pojoLogin.getActiveCompanyList().size(); i++) {
            pojoLogin.getActiveCompanyList().get(i).setSelected(pojoLogin.getActiveCompanyList().get(i).getCompanyId().equalsIgnoreCase(id));
        }
        this.selectedCompanyId = id;
        if (this.adapterWorkerList != null) {
            this.adapterWorkerList.notifyDataSetChanged();
        }
        networkCallGetCompanySetting();
    }

    /**
     * Dispatches on the reply's status string. "1" saves the user details and switches company.
     * "2" opens recovery-code registration, "3" the plan list, "4" the subscription-expiry prompt,
     * "5" the trial-expiry prompt, and "6" a browser page. Any other value shows the server
     * message.
     */
    private Callback<PojoGetCompanySetting> mCallbackGetCompanySetting = new Callback<PojoGetCompanySetting>() {
        @Override
        public void onResponse(@NotNull Call<PojoGetCompanySetting> call, @NotNull Response<PojoGetCompanySetting> response) {
            // Dismisses the progress dialog first on every path.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetCompanySetting pojoGetCompanySetting = response.body();
                if (pojoGetCompanySetting != null) {
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(pojoGetCompanySetting.getUserDetails());
                    if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("1")) {
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            // Saving first means ActivityDashboard.onCompanyChange already finds
                            // the new company_id and details in preferences.
                            saveDataToPreferenceFromSettings(pojoGetCompanySetting.getUserDetails());
                            if (dialogSelectCompany != null && dialogSelectCompany.isShowing()) {
                                dialogSelectCompany.dismiss();
                            }
                            if (getActivity() != null)
                                ((ActivityDashboard) getActivity()).onCompanyChange();
                        } else {
                            Util.showSnackBar(llMain, TextUtils.isEmpty(pojoGetCompanySetting.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoGetCompanySetting.getMessage(),
                                    "error", context, 3000);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("2")) {
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String user_id = pojoGetCompanySetting.getUserDetails().getId();
                            String companyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String mobileNumber = pojoGetCompanySetting.getUserDetails().getContact();
                            String name = pojoGetCompanySetting.getUserDetails().getName();
                            String email = PrefHelper.getString("email", "");
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(name, name, mobileNumber, email, "", "");
                            // Only this branch and the status 1 and 6 branches close the company
                            // dialog. Under statuses 3 to 5 it stays open behind the next screen
                            // or prompt.
                            if (dialogSelectCompany != null && dialogSelectCompany.isShowing()) {
                                dialogSelectCompany.dismiss();
                            }
                            String details = new Gson().toJson(pojoUserDetails);
                            Navigate.toRecoveryCodeRegistrationFragment(context, user_id, email, mobileNumber, details, companyId);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("3")) {
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String user_id = pojoGetCompanySetting.getUserDetails().getId();
                            String companyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String mobileNumber = pojoGetCompanySetting.getUserDetails().getContact();
                            String name = pojoGetCompanySetting.getUserDetails().getName();
                            String email = PrefHelper.getString("email", "");
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(name, name, mobileNumber, email, "", "");
                            String details = new Gson().toJson(pojoUserDetails);
                            // Opens the plan list with an empty final argument.
                            Navigate.toPlanListFragment(context, user_id, companyId, details, "");
                        } else {
                            Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoLogin.getMessage()) ? pojoLogin.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                    "error", context, 3000);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("4")) {
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String user_id = pojoGetCompanySetting.getUserDetails().getId();
                            String companyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String mobileNumber = pojoGetCompanySetting.getUserDetails().getContact();
                            String name = pojoGetCompanySetting.getUserDetails().getName();
                            String email = PrefHelper.getString("email", "");
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(name, name, mobileNumber, email, "", "");
                            String details = new Gson().toJson(pojoUserDetails);
                            // The prompt's renew button leads to renewExpiredPlan with these three
                            // values.
                            retrySubscriptionExpiryDialog(user_id, companyId, details);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("5")) {
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String user_id = pojoGetCompanySetting.getUserDetails().getId();
                            String companyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String mobileNumber = pojoGetCompanySetting.getUserDetails().getContact();
                            String name = pojoGetCompanySetting.getUserDetails().getName();
                            String email = PrefHelper.getString("email", "");
                            PojoUserDetails pojoUserDetails = new PojoUserDetails(name, name, mobileNumber, email, "", "");
                            String details = new Gson().toJson(pojoUserDetails);
                            // The prompt's renew button leads to renewPlan with these three
                            // values.
                            retryTrialExpiryDialog(user_id, companyId, details);
                        }
                    } else if (pojoGetCompanySetting.getStatus().equalsIgnoreCase("6")) {
                        // Closes the company dialog and shows a long toast, then opens a browser
                        // on an address built from the user id, company id and plan id in the
                        // reply plus the stored device token, as path segments in that order.
                        if (pojoGetCompanySetting.getUserDetails() != null) {
                            String user_id = pojoGetCompanySetting.getUserDetails().getId();
                            String companyId = pojoGetCompanySetting.getUserDetails().getCompanyId();
                            String plan_id = pojoGetCompanySetting.getUserDetails().getCompanyPlanId();
                            if (dialogSelectCompany != null && dialogSelectCompany.isShowing()) {
                                dialogSelectCompany.dismiss();
                            }
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), context.getResources().getString(R.string.text_string_deactivation_process), Toast.LENGTH_LONG).show();
                            String link = "https://attendance-portal.example/admin/register/InactiveData/" + user_id + "/" + companyId + "/" + plan_id + "/" + PrefHelper.getString(PrefHelper.KEY_DEVICE_TOKEN, "");
                            if (!link.startsWith("https://") && !link.startsWith("http://")) {
                                link = "http://" + link;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            // startActivity on a fragment needs it to be attached at this point.
                            startActivity(browserIntent);
                        }
                    } else {
                        Util.showSnackBar(llMain, TextUtils.isEmpty(pojoGetCompanySetting.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoGetCompanySetting.getMessage(),
                                "error", context, 3000);
                    }
                } else {
                    // A 2xx reply with no body offers a retry; selectedCompanyId is kept, so the
                    // retry asks for the same company.
                    retryNetworkCall("getCompanySetting");
                }
            } else {
                // Same code handling as the notification callback: a code other than
                // ConstantCodes.UNAUTHORIZED_STATUS_CODE gets a retry, and 401 forces a logout.
                // There are no switches to restore here.
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getCompanySetting");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A network or parsing failure logs the message, clears the progress dialog and offers a
        // retry for the same selectedCompanyId.
        @Override
        public void onFailure(@NotNull Call<PojoGetCompanySetting> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getCompanySetting : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getCompanySetting");
        }
    };


    /**
     * Copies each reply field into its string preference. Writing company_id switches the active
     * company for later calls such as the notification update. Writing both notification statuses
     * makes the switches match the new company the next time they are read.
     */
    private void saveDataToPreferenceFromSettings(@NonNull PojoGetCompanySetting.UserDetails userDetails) {
        PrefHelper.setString("user_id", userDetails.getId());
        PrefHelper.setString("first_name", userDetails.getName());
        PrefHelper.setString("last_name", userDetails.getLastName());
        PrefHelper.setString("email", userDetails.getEmail());
        PrefHelper.setString("contact", userDetails.getContact());
        PrefHelper.setString("designation", userDetails.getDesignation());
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
        // Re-saves the login reply, whose company entries now carry the selected flags set in
        // onCompanyClickListner, so the next findViews parses the updated list.
        if (pojoLogin != null) {
            PrefHelper.setString("login_response", new Gson().toJson(pojoLogin));
        }
        // Stores the whole user-details object as JSON under "permissions".
        String json = new Gson().toJson(userDetails);
        PrefHelper.setString("permissions", json);
        PojoUserLogin.UserDetails obj = new Gson().fromJson(PrefHelper.getString("permissions", ""), PojoUserLogin.UserDetails.class);

    }

    /**
     * ----------------------------------------------------------------------------------------------
     * <p>
     * ------------------------- retry network call dialog ------------------------------------------
     * <p>
     * ----------------------------------------------------------------------------------------------
     **/
    public void retryTrialExpiryDialog(final String user_id, final String company_id, final String details) {
        // Builds the trial-expiry prompt the same way as retrySubscriptionExpiryDialog, with a
        // trial-expired title and a renew-or-pay button. The status 5 branch of the
        // company-settings callback shows it.
        final Dialog dialogRetryNetworkCall = new Dialog(context, R.style.DialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_retry_network_call, null);

        TextView tvYes = view.findViewById(R.id.tv_yes);
        TextView tvNo = view.findViewById(R.id.tv_no);
        TextView tvAlert = view.findViewById(R.id.tv_alert);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        CardView cvRetry = view.findViewById(R.id.cv_retry);

        cvRetry.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        tvAlert.setText(context.getResources().getString(R.string.text_free_trial_expired));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_renew_plan_or_pay));
        tvNo.setText(context.getResources().getString(R.string.text_close));

        // The renew button goes to renewPlan, so the plan list opens with "CODE_RENEW_PLAN"
        // instead of the expired-plan code.
        tvYes.setOnClickListener(view1 -> renewPlan(dialogRetryNetworkCall, user_id, company_id, details, view1));
        tvNo.setOnClickListener(view12 -> {
            if (dialogRetryNetworkCall.isShowing())
                dialogRetryNetworkCall.dismiss();
        });

        dialogRetryNetworkCall.setCanceledOnTouchOutside(true);
        dialogRetryNetworkCall.setCancelable(true);
        dialogRetryNetworkCall.setContentView(view);

        if (!dialogRetryNetworkCall.isShowing())
            dialogRetryNetworkCall.show();
    }


}
