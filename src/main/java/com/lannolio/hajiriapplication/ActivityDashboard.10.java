package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Fragment.FragmentSettings;
import com.lannolio.hajiriapplication.Fragment.FragmentUserProfile;
import com.lannolio.hajiriapplication.Fragment.FragmentWorker;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard host for the navigation drawer. It swaps fragments into place and relays search and
 * FAB events to them through local broadcasts.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View headerView;

    private LinearLayout llMenuHome, llMenuAttendance, llMenuWorker, llMenuMaterials, llMenuReports, llMenuNCR;
    private LinearLayout llMenuDCR, llMenuWID, llMenuKharchi, llMenuSettings, llMenuSupport;

    private View viewOne, viewTwo, viewFour, viewSix, viewSeven, viewFive, viewEight, viewNine;

    private LinearLayout llHeader;
    private ImageView imageView;

    private Activity context;
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    private ProgressDialog progressDialog;
    private LinearLayout llProjectHeader;
    public EditTextSFProRegular edtSearchAttendance;

    private Dialog dialogDateRange;

    public String endDate = "";
    public String startDate = "";
    private List<String> dateList = new ArrayList<>();

    private TextViewSFProRegular tvUserName, tvEmailAddress, tvDesignation;
    private TextViewSFProRegular tvCompanyName;
    private ImageView ivCompanyLogo;
    private AppCompatImageView aciMenuHome, aciMenuAttendance, aciMenuWorker, aciMenuMaterials, aciMenuReports, aciMenuKharchi, aciMenuNCR, aciMenuDCR;
    private AppCompatImageView aciMenuWID, aciMenuSettings, aciMenuSupport;
    private TextViewSFProSemiBold tvMenuHome, tvMenuAttendance, tvMenuWorker, tvMenuMaterials, tvMenuReports, tvMenuKharchi, tvMenuNCR, tvMenuDCR, tvMenuWID;
    private TextViewSFProSemiBold tvMenuSettings, tvMenuSupport, tvMenuContactUs, tvMenuAboutUs, tvMenuLegalInformation, tvMenuLogout;
    private TextViewSFProRegular tvMenuHomeDesc, tvMenuAttendanceDesc, tvMenuWorkerDesc, tvMenuMaterialsDesc, tvMenuReportsDesc, tvMenuKharchiDesc, tvMenuNCRDesc, tvMenuDCRDesc, tvMenuWIDDesc;
    private TextViewSFProRegular tvMenuSettingsDesc, tvMenuSupportDesc;

    /**
     * Every menu row sits inside the NavigationView header layout, not the activity layout. So the
     * lookups below go through headerView, and this must run after the content view that holds
     * drawer_layout and nav_view is set.
     */
    private void setupDrawerChangeLanguage() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Sync after the listener is attached so the toolbar icon matches the drawer's current
        // open or closed state.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        // Index 0 is the first inflated header. All later lookups depend on it being the layout
        // that holds these ids.
        headerView = navigationView.getHeaderView(0);
        llHeader = headerView.findViewById(R.id.ll_header);
        tvUserName = headerView.findViewById(R.id.tv_user_name);
        imageView = headerView.findViewById(R.id.imageView);
        tvEmailAddress = headerView.findViewById(R.id.tv_email_address);
        tvDesignation = headerView.findViewById(R.id.tv_designation);
        tvCompanyName = headerView.findViewById(R.id.tv_company_name);
        llMenuHome = headerView.findViewById(R.id.ll_menu_home);
        ivCompanyLogo = headerView.findViewById(R.id.iv_company_logo);
        llMenuAttendance = headerView.findViewById(R.id.ll_menu_attendance);
        llMenuWorker = headerView.findViewById(R.id.ll_menu_worker);
        llMenuMaterials = headerView.findViewById(R.id.ll_menu_materials);
        llMenuReports = headerView.findViewById(R.id.ll_menu_reports);
        llMenuNCR = headerView.findViewById(R.id.ll_menu_ncr);
        llMenuDCR = headerView.findViewById(R.id.ll_menu_dcr);
        llMenuWID = headerView.findViewById(R.id.ll_menu_wid);
        llMenuKharchi = headerView.findViewById(R.id.ll_menu_kharchi);
        llMenuSettings = headerView.findViewById(R.id.ll_menu_settings);
        llMenuSupport = headerView.findViewById(R.id.ll_menu_support);
        tvMenuContactUs = headerView.findViewById(R.id.tv_menu_contact_us);
        tvMenuAboutUs = headerView.findViewById(R.id.tv_menu_about_us);
        tvMenuLegalInformation = headerView.findViewById(R.id.tv_menu_legal_information);
        tvMenuLogout = headerView.findViewById(R.id.tv_menu_logout);

        viewOne = headerView.findViewById(R.id.view_one);
        viewTwo = headerView.findViewById(R.id.view_two);
        viewFour = headerView.findViewById(R.id.view_four);
        viewSix = headerView.findViewById(R.id.view_six);
        viewSeven = headerView.findViewById(R.id.view_seven);
        viewFive = headerView.findViewById(R.id.view_five);
        viewEight = headerView.findViewById(R.id.view_eight);
        viewNine = headerView.findViewById(R.id.view_nine);
        aciMenuHome = headerView.findViewById(R.id.aci_menu_home);
        tvMenuHome = headerView.findViewById(R.id.tv_menu_home);
        tvMenuHomeDesc = headerView.findViewById(R.id.tv_menu_home_desc);
        aciMenuAttendance = headerView.findViewById(R.id.aci_menu_attendance);
        tvMenuAttendance =  headerView.findViewById(R.id.tv_menu_attendance);
        tvMenuAttendanceDesc = headerView.findViewById(R.id.tv_menu_attendance_desc);
        aciMenuWorker = headerView.findViewById(R.id.aci_menu_worker);
        tvMenuWorker = headerView.findViewById(R.id.tv_menu_worker);
        tvMenuWorkerDesc = headerView.findViewById(R.id.tv_menu_worker_desc);
        aciMenuMaterials = headerView.findViewById(R.id.aci_menu_materials);
        tvMenuMaterials = headerView.findViewById(R.id.tv_menu_materials);
        tvMenuMaterialsDesc = headerView.findViewById(R.id.tv_menu_materials_desc);
        aciMenuReports = headerView.findViewById(R.id.aci_menu_reports);
        tvMenuReports = headerView.findViewById(R.id.tv_menu_reports);
        tvMenuReportsDesc = headerView.findViewById(R.id.tv_menu_reports_desc);
        aciMenuKharchi = headerView.findViewById(R.id.aci_menu_kharchi);
        tvMenuKharchi = headerView.findViewById(R.id.tv_menu_kharchi);
        tvMenuKharchiDesc = headerView.findViewById(R.id.tv_menu_kharchi_desc);
        aciMenuNCR = headerView.findViewById(R.id.aci_menu_ncr);
        tvMenuNCR = headerView.findViewById(R.id.tv_menu_ncr);
        tvMenuNCRDesc = headerView.findViewById(R.id.tv_menu_ncr_desc);
        aciMenuDCR = headerView.findViewById(R.id.aci_menu_dcr);
        tvMenuDCR = headerView.findViewById(R.id.tv_menu_dcr);
        tvMenuDCRDesc = headerView.findViewById(R.id.tv_menu_dcr_desc);
        aciMenuWID = headerView.findViewById(R.id.aci_menu_wid);
        tvMenuWID = headerView.findViewById(R.id.tv_menu_wid);
        tvMenuWIDDesc = headerView.findViewById(R.id.tv_menu_wid_desc);
        aciMenuSettings = headerView.findViewById(R.id.aci_menu_settings);
        aciMenuSupport = headerView.findViewById(R.id.aci_menu_support);
        tvMenuSettings = headerView.findViewById(R.id.tv_menu_settings);
        tvMenuSupport = headerView.findViewById(R.id.tv_menu_support);
        tvMenuSettingsDesc = headerView.findViewById(R.id.tv_menu_settings_desc);
        tvMenuSupportDesc = headerView.findViewById(R.id.tv_menu_support_desc);
    }

    private void showProgressDialog() {
        // Does nothing if the dialog was never created or is already visible, so repeated calls
        // never stack a second show.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void showSearchAttendance() {
        // The search field takes the project header's place in the toolbar. The keyboard is opened
        // straight away so the user can type at once.
        llProjectHeader.setVisibility(View.GONE);
        edtSearchAttendance.setVisibility(View.VISIBLE);
        Util.showSoftKeyboard(context, edtSearchAttendance);
    }

    private void applyDateRangeDialog() {
        // The date list is rebuilt only when the dialog was actually open. Otherwise dateList
        // keeps its previous value.
        if (dialogDateRange != null && dialogDateRange.isShowing()) {
            dialogDateRange.dismiss();
            dateList = Util.getDates(startDate, endDate, context);
        }
    }

    private void openSettings2() {
        closeDrawer();
        showNoToolbar();
        addFragment(new FragmentSettings(), false, true);
    }

    AppUpdateManager appUpdateManager;

    public void AppUpdateCheck() {
        // Only on API 21 and above is the update manager created. On older devices
        // appUpdateManager stays null and no update check runs.
        if (Build.VERSION.SDK_INT >= 21) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            // The install-state listener is registered before update info is requested, so
            // progress from an update started in the callback is not missed.
            appUpdateManager.registerListener(installStateUpdatedListener);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> startInAppUpdate(info));
        }
    }

    private void updateUserHeader() {
        // Both parts are joined with a space and then trimmed. For example, "A" + " " + "" gives
        // "A " and becomes "A", so a missing last name leaves no trailing space.
        String userName = PrefHelper.getString("first_name", "") + " " + PrefHelper.getString("last_name", "");
        userName = userName.trim();
        tvUserName.setText(userName);

        String email = PrefHelper.getString("email", "");
        email = email.trim();
        tvEmailAddress.setText(email);

        String designation = PrefHelper.getString("designation", "");
        designation = designation.trim();
        tvDesignation.setText(designation);

        String companyName = PrefHelper.getString("organization_name", "");
        companyName = companyName.trim();
        tvCompanyName.setText(companyName);

        // The profile image shows the placeholder while loading and also when loading fails. It is
        // cached on disk and cropped to a circle.
        Glide.with(context).load(PrefHelper.getString("image", ""))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
                .error(R.drawable.ic_placeholder_user_profile).centerCrop().circleCrop()
                .into(imageView);

        // The logo has no loading placeholder, only a primary-color fallback on error.
        Glide.with(context).load(PrefHelper.getString("company_logo", ""))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.color.colorPrimary).centerCrop().circleCrop()
                .into(ivCompanyLogo);
    }

    /**
     * The view argument is unused. It exists so the method matches the click-listener signature.
     */
    private void onHideFabClick(View v) {
        sendHideFabBroadcast();
    }

    private void openWorkerFragment() {
        closeDrawer();
        // The toolbar with the search option is shown before the worker fragment is added, unlike
        // settings and profile, which hide the toolbar.
        showMarkAttendanceSearchOpenToolbar(true);
        addFragment(new FragmentWorker(), false, true);
    }

    // Broadcasts the attendance search keyword when the keyboard's "done" action is pressed
    private boolean onSearchActionDone(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's done action is handled. Any other action returns false so the
        // TextView applies its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The search is broadcast only while the field is shown. A done press from a hidden
            // field is not consumed.
            if (edtSearchAttendance.getVisibility() == View.VISIBLE) {
                // The action name and the extra keys must match what the receiving fragment reads.
                // "isFromDone" marks this as a submit rather than a keystroke update.
                Intent intent = new Intent("searchAttendance");
                intent.putExtra("searchKeyword", edtSearchAttendance.getText().toString().trim());
                intent.putExtra("isFromDone", true);
                mApp = ((MyApplication) context.getApplicationContext());
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent);
                // Returning true consumes the action, so the TextView's own done handling does not
                // run.
                return true;
            }
        }
        return false;
    }

    private void openUserProfile() {
        // The drawer is closed first so it does not cover the profile fragment that replaces the
        // current screen.
        closeDrawer();
        showNoToolbar();
        addFragment(new FragmentUserProfile(), false, true);
    }
}
