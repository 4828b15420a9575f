package com.lannolio.hajiriapplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Fragment.FragmentAttendanceNew;
import com.lannolio.hajiriapplication.Fragment.FragmentBiomatricParent;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendanceList;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialEntry;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialIndent;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialIssue;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterials;
import com.lannolio.hajiriapplication.Fragment.FragmentMenuKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentReports;
import com.lannolio.hajiriapplication.Fragment.FragmentSettings;
import com.lannolio.hajiriapplication.Fragment.FragmentUserProfile;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDList;
import com.lannolio.hajiriapplication.Fragment.FragmentWorker;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

/**
 * Main screen after login. It hosts the drawer, the project and dashboard filter popups and the
 * toolbar, and swaps menu fragments into R.id.container, including fragments opened from a
 * notification payload.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {

    public CardView cvProjectList;
    public EditTextSFProRegular edtSearchAttendance;
    public CardView cvDashboardFilter;
    private Activity context;
    private MyApplication mApp;
    public Fragment currentFragment;
    public TextViewSFProRegular tvProjectName;
    private EditTextSFProRegular edtSearchProject;
    private AdapterSelectProject adapterSelectProject;
    private DrawerLayout drawer;
    private PojoListProject pojoListProject;
    /**
     * JSON of a pending notification. Empty means none. It is cleared once a notification type is
     * handled.
     */
    private String response = "";


    Handler handler = new Handler();

    /**
     * Puts a fragment into R.id.container. When isNonAnimating is false and the back stack has
     * entries, it first pops up to that many entries while currentFragment is not
     * FragmentDashboard. The count is read once, before any pop. When response holds a pending
     * notification, it then switches project if needed and opens the screen for that notification.
     */
    public void addFragment(final Fragment fragment, boolean isNonAnimating, boolean isFromNoti) {
        if (!this.isFinishing()) {
            int noOfBackStackRegistered = getSupportFragmentManager().getBackStackEntryCount();
            if (!isNonAnimating && noOfBackStackRegistered != 0) {
                for (int i = 0; i < noOfBackStackRegistered; i++) {
                    if (!this.isFinishing() && !(currentFragment instanceof FragmentDashboard)) {
                        popBackStack(true);
                    }
                }
            }

            // Runs before every fragment swap, so the scanner is released even when the new screen
            // does not use it.
            mApp.UnInitScanner();
            currentFragment = fragment;

            //Now Animation
            boolean isRtlLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar");

            // For right-to-left, enter and pop-enter swap animations, and so do exit and pop-exit.
            // The slide direction is mirrored.
            int enterAnim = isRtlLanguage ? R.anim.slide_in_right : R.anim.slide_from_right;
            int exitAnim = isRtlLanguage ? R.anim.slide_out_right : R.anim.slide_to_right;
            int popEnter = isRtlLanguage ? R.anim.slide_from_right : R.anim.slide_in_right;
            int popExit = isRtlLanguage ? R.anim.slide_to_right : R.anim.slide_out_right;

            // Every new screen starts with an empty attendance search.
            edtSearchAttendance.setText("");

            // Only notification screens go on the back stack. Drawer screens are added without it,
            // so Back on them finds an empty stack and asks to exit.
            if (isFromNoti) {
                getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim, popEnter, popExit).
                        add(R.id.container, fragment, null)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container,
                                fragment, null)
                        .commitAllowingStateLoss();
            }


            if (!TextUtils.isEmpty(response) && !response.contains("https://")) {
                Gson gson = new Gson();

                NotificationHelper response2 = gson.fromJson(response, NotificationHelper.class);// convert notification response to pojo class


                // A notification without a project id takes the current one ("0" if none is
                // stored), so no project switch happens.
                String current_ProjectId = PrefHelper.getString("project_id", "0");
                if (TextUtils.isEmpty(response2.getProjectId())) {
                    response2.setProjectId(current_ProjectId);
                }
                // Only a different project triggers the switch. pojoListProject must be loaded by
                // now, or this loop throws.
                if (!(response2.getProjectId()).equalsIgnoreCase(current_ProjectId)) {

                    // Exactly the matching project ends up selected. If no id matches, every
                    // project is deselected and the stored project prefs stay as they were.
                    for (int j = 0; j < pojoListProject.getProjects().size(); j++) {
                        if (pojoListProject.getProjects().get(j).getProjectId().equalsIgnoreCase(response2.getProjectId())) {
                            pojoListProject.getProjects().get(j).setSelected(true);
                            tvProjectName.setText(pojoListProject.getProjects().get(j).getProjectName());


                            PrefHelper.setString("project_id", pojoListProject.getProjects().get(j).getProjectId());

                            PrefHelper.setString("project_name", pojoListProject.getProjects().get(j).getProjectName());

                            PrefHelper.setString("units", pojoListProject.getProjects().get(j).getUnits());

                            PrefHelper.setString("project_currency", pojoListProject.getProjects().get(j).getCurrencyEntity());

                        } else {
                            pojoListProject.getProjects().get(j).setSelected(false);
                        }


                    }


                    // Listeners of the "changeLanguage" action get changeProject=true and reload
                    // for the newly stored project.
                    Intent intentBroad = new Intent("changeLanguage");
                    intentBroad.putExtra("changeProject", true);
                    ((MyApplication) context.getApplicationContext()).
                            getLocalBroadcastInstance().
                            sendBroadcast(intentBroad);


                    networkCallAddUserLoginLog();

                    if (adapterSelectProject != null) {
                        adapterSelectProject.notifyDataSetChanged();
                        // Reapplies the current search text so the filtered list shows the new
                        // selection.
                        adapterSelectProject.getFilter().filter(edtSearchProject.getText().toString().trim());

                    }
                }

                if (!TextUtils.isEmpty(response2.getType())) {
                    // cleared before the nested addFragment calls so the notification is handled once
                    response = "";
                    // Kharchi and Payment open the same fragment. Material Issue and Material
                    // Entry differ only in positionForNoti, 1 and 0. An unknown type opens nothing
                    // more, but response is still cleared.
                    switch (response2.getType()) {
                        case "Daily Construction Reporting": {
                            setDCRMenuSelected();

                            closeDrawer();
                            Bundle dcrListBundle = new Bundle();
                            dcrListBundle.putString("response", new Gson().toJson(response2));


                            showProjectNameFilterToolbar();

                            Fragment openFragment = new FragmentDCRList();
                            openFragment.setArguments(dcrListBundle);

                            // Calls back into addFragment with isFromNoti true. The back stack is
                            // popped, then this fragment is added to it with animations. Because
                            // response is empty by now, the recursion stops after one level.
                            addFragment(openFragment, false, true);
                        }

                        break;

                        case "Kharchi": {
                            setKharchiMenuSelected();

                            closeDrawer();

                            showProjectNameFilterToolbar();

                            Bundle dcrListBundle = new Bundle();
                            dcrListBundle.putString("response", new Gson().toJson(response2));


                            Fragment openFragment = new FragmentMenuKharchi();
                            openFragment.setArguments(dcrListBundle);

                            addFragment(openFragment, false, true);
                        }

                        break;

                        case "Payment": {
                            setKharchiMenuSelected();

                            closeDrawer();

                            showProjectNameFilterToolbar();

                            Bundle dcrListBundle = new Bundle();
                            dcrListBundle.putString("response", new Gson().toJson(response2));


                            Fragment openFragment = new FragmentMenuKharchi();
                            openFragment.setArguments(dcrListBundle);

                            addFragment(openFragment, false, true);
                        }

                        break;

                        case "Material Issue": {
                            setMaterialsMenuSelected();

                            closeDrawer();

                            showMarkAttendanceSearchCloseToolbar();

                            Bundle openMaterialsFragBundle = new Bundle();
                            openMaterialsFragBundle.putInt("positionForNoti", 1);
                            openMaterialsFragBundle.putString("response", new Gson().toJson(response2));

                            Fragment openFragment = new FragmentMaterials();
                            openFragment.setArguments(openMaterialsFragBundle);

                            addFragment(openFragment, false, true);
                        }

                        break;

                        case "Material Entry": {
                            setMaterialsMenuSelected();

                            closeDrawer();

                            showMarkAttendanceSearchCloseToolbar();

                            Bundle openMaterialsFragBundle = new Bundle();
                            openMaterialsFragBundle.putInt("positionForNoti", 0);
                            openMaterialsFragBundle.putString("response", new Gson().toJson(response2));

                            Fragment openFragment = new FragmentMaterials();
                            openFragment.setArguments(openMaterialsFragBundle);

                            addFragment(openFragment, false, true);
                        }

                        break;

                        case "Non-Conformance issue": {
                            setNCRMenuSelected();

                            closeDrawer();

                            Bundle dcrListBundle = new Bundle();
                            dcrListBundle.putString("response", new Gson().toJson(response2));


                            showProjectNameFilterToolbar();

                            Fragment openFragment = new FragmentNCRList();
                            openFragment.setArguments(dcrListBundle);

                            addFragment(openFragment, false, true);
                        }

                        break;

                    }
                }
            }


        }
    }

    public void closeDrawer() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        }
    }

    /**
     * Back-press exit prompt. Yes dismisses the dialog and goes back. No, a tap outside or Back
     * only close it.
     */
    public void exitConfirmatioDialog() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_exit_confirmation, null);
        TextViewSFProRegular tvYes = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_no);

        tvYes.setOnClickListener(v -> dismissDialogAndGoBack(dialog, v));

        tvNo.setOnClickListener(v -> {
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

    /**
     * Reuses the exit layout with the logout text. Yes dismisses the dialog and logs out.
     */
    public void exitConfirmationLogoutDialog() {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_exit_confirmation, null);
        TextViewSFProRegular tvAlert = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_alert);
        TextViewSFProRegular tvYes = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_yes);
        TextViewSFProRegular tvNo = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_no);

        tvAlert.setText(context.getResources().getString(R.string.text_logout_confirmation));

        tvYes.setOnClickListener(v -> dismissDialogAndLogOut(dialog, v));

        tvNo.setOnClickListener(v -> {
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


    /**
     * Back handling order: an open drawer closes first. Next an open project list closes.
     * Otherwise the back stack is popped, or the exit dialog is shown when the stack is empty. An
     * open dashboard filter is also hidden whenever the drawer was not open.
     */
    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            // While the project list is showing, Back only closes it and does not navigate.
            if (cvProjectList.getVisibility() == View.GONE) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    exitConfirmatioDialog();
                } else {
                    if (!this.isFinishing()) {
                        popBackStack(false);
                    }
                }
            } else {
                setSpinnerGone();
            }

            if (cvDashboardFilter.getVisibility() != View.GONE) {
                setDashoardSpinnerGone();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including ids no case handles.
        sendHideFabBroadcast();
        switch (v.getId()) {

            case R.id.tv_fa_drawer:

                openDrawer();

                break;

            case R.id.tv_fa_back:

                onBackPressed();

                break;

            case R.id.ll_menu_home:

                setHomeMenuSelected();

                // The count is taken before popping, so the loop pops exactly the entries present
                // at the tap and returns to the root screen.
                int noOfBackStackRegistered = getSupportFragmentManager().getBackStackEntryCount();
                if (noOfBackStackRegistered > 0) {
                    for (int i = 0; i < noOfBackStackRegistered; i++) {
                        if (!this.isFinishing()) {
                            closeDrawer();
                            popBackStack(false);
                        }
                    }
                } else {
                    if (!this.isFinishing()) {
                        closeDrawer();
                    }
                }


                showHomeToolbar();


                break;

            case R.id.ll_menu_attendance:

                setAttendanceMenuSelected();

                if (!(currentFragment instanceof FragmentMarkAttendance)) {
                    // The screen opens 500 ms later. It is skipped when this fragment type is
                    // already current, so repeated taps do not stack a second copy.
                    new Handler().postDelayed(this::openMarkAttendanceFragment, 500);
                }
                break;

            case R.id.ll_menu_materials:

                setMaterialsMenuSelected();


                if (!(currentFragment instanceof FragmentMaterials)) {
                    new Handler().postDelayed(this::openMaterialsFragment, 500);
                }

                break;

            case R.id.ll_menu_kharchi:

                setKharchiMenuSelected();
                // The Kharchi item is marked selected now and again 500 ms later, together with
                // opening the list.
                new Handler().postDelayed(this::setKharchiMenuSelected, 500);


                if (!(currentFragment instanceof FragmentMenuKharchi)) {
                    new Handler().postDelayed(this::showKharchiList, 500);
                }

                break;
            case R.id.ll_menu_wid:

                setWIDMenuSelected();


                if (!(currentFragment instanceof FragmentWIDList)) {
                    new Handler().postDelayed(this::showWIDList, 500);
                }

                break;

            case R.id.ll_menu_dcr:

                setDCRMenuSelected();


                if (!(currentFragment instanceof FragmentDCRList)) {
                    new Handler().postDelayed(this::openDcrListFromDrawer, 500);
                }

                break;

            case R.id.ll_menu_ncr:

                setNCRMenuSelected();


                if (!(currentFragment instanceof FragmentNCRList)) {
                    new Handler().postDelayed(this::openNcrListFromDrawer, 500);
                }

                break;

            case R.id.ll_menu_worker:

                setWorkerMenuSelected();


                if (!(currentFragment instanceof FragmentWorker)) {
                    new Handler().postDelayed(this::openWorkerFragment, 500);
                }

                break;

            case R.id.ll_menu_reports:

                setReportsMenuSelected();


                if (!(currentFragment instanceof FragmentReports)) {
                    new Handler().postDelayed(this::openReportsFromDrawer, 500);
                }

                break;
            case R.id.ll_menu_settings:

                setSettingsMenuSelected();


                if (!(currentFragment instanceof FragmentSettings)) {
                    new Handler().postDelayed(this::openSettings2, 500);
                }

                break;

            case R.id.ll_menu_support:

                setSupportMenuSelected();
                closeDrawer();

                String url = "https://api.whatsapp.com/send?phone=" + " +91 5550100000";
                try {
                    PackageManager pm = context.getPackageManager();
                    // Throws NameNotFoundException when the messaging app is not installed. That
                    // leads to its store listing instead of the chat link.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(context, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=com.whatsapp");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Opens the store listing as a separate document task instead of inside this
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                    }
                }
                break;

            case R.id.tv_menu_contact_us:

                closeDrawer();

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:+91-555 010 0000"));
                startActivity(callIntent);

                break;

            case R.id.tv_menu_about_us:

                closeDrawer();

                Util.openWebPage("http://vendor-site.example/privacypolicy.php", context);

                break;

            case R.id.tv_menu_legal_information:

                closeDrawer();

                Util.openWebPage("https://product-site.example/privacypolicy.htm", context);

                break;

            case R.id.tv_menu_logout:

                closeDrawer();

                exitConfirmationLogoutDialog();

                break;


            case R.id.ll_header:

                setHomeMenuSelected();


                if (!(currentFragment instanceof FragmentUserProfile)) {
                    new Handler().postDelayed(this::openUserProfile, 500);
                }
                break;


            case R.id.tv_project_name:

                if (cvProjectList.getVisibility() == View.VISIBLE) {
                    setSpinnerGone();
                } else {
                    setSpinnerVisible();
                }


                break;


            case R.id.tv_agency:

                openAgency();

                break;


            // This icon only closes whichever popup is open. It never opens one.
            case R.id.aci_filter:

                if (cvProjectList.getVisibility() == View.VISIBLE) {
                    setSpinnerGone();
                } else if (cvDashboardFilter.getVisibility() == View.VISIBLE) {

                    setDashoardSpinnerGone();
                }

                break;

            case R.id.aci_dashboard_filter:

                if (cvDashboardFilter.getVisibility() == View.VISIBLE) {
                    setDashoardSpinnerGone();
                } else {
                    setDashboardSpinnerVisible();
                }

                break;


            case R.id.aci_search:

                if (cvProjectList.getVisibility() == View.VISIBLE) {
                    setSpinnerGone();
                } else if (cvDashboardFilter.getVisibility() == View.VISIBLE) {

                    setDashoardSpinnerGone();
                }

                // Only these screens get the attendance-style search bar and FragmentWorker gets
                // the category one. Other screens get no search.
                if (currentFragment instanceof FragmentMarkAttendance || currentFragment instanceof FragmentMaterials || currentFragment instanceof FragmentMaterialEntry || currentFragment instanceof FragmentMaterialIndent || currentFragment instanceof FragmentMaterialIssue || currentFragment instanceof FragmentMarkAttendanceList || currentFragment instanceof FragmentAttendanceNew || currentFragment instanceof FragmentBiomatricParent) {
                    showMarkAttendanceSearchOpenToolbar(false);
                } else if (currentFragment instanceof FragmentWorker) {
                    showCategorySearchOpenToolbar();
                }

                break;

            // rl_main falls through into cv_dashboard and cv_project_list. The same check
            // therefore runs up to three times, and each pass hides at most one popup. If both
            // popups are open, one tap can close both.
            case R.id.rl_main:

                if (cvProjectList.getVisibility() == View.VISIBLE) {
                    setSpinnerGone();
                } else if (cvDashboardFilter.getVisibility() == View.VISIBLE) {

                    setDashoardSpinnerGone();
                }

                // fall through
            case R.id.cv_dashboard:

                if (cvProjectList.getVisibility() == View.VISIBLE) {
                    setSpinnerGone();
                } else if (cvDashboardFilter.getVisibility() == View.VISIBLE) {

                    setDashoardSpinnerGone();
                }

                // fall through
            case R.id.cv_project_list:


                if (cvProjectList.getVisibility() == View.VISIBLE) {
                    setSpinnerGone();
                } else if (cvDashboardFilter.getVisibility() == View.VISIBLE) {

                    setDashoardSpinnerGone();
                }
                break;


            case R.id.tv_select_worker_category:
                openAgencyCategory();
                break;


            case R.id.tv_select_category:
                openList();
                break;

            case R.id.tv_issue_by:
                openIssueBy();
                break;


            case R.id.tv_issue_to:
                openIssueTo();
                break;

            case R.id.tv_type:
                openDCRType();
                break;

            case R.id.tv_kharchi_type:
                openKharchiType();
                break;

            case R.id.tv_select_material_category:
                openMaterialCategory();
                break;

            case R.id.tv_supplier_name:
                openMaterialSuppliers();
                break;


            case R.id.tv_select_date:
                openDateDialog();
                break;

            case R.id.tv_select_date_range:
                openDateRangeDialog();
                break;


        }
    }

    /**
     * Recreates this activity from its own launch intent, so all screens rebuild for the new
     * company.
     */
    public void onCompanyChange() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Views exist only after setContentView, so finding them and attaching listeners must come
     * after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setInitialSetup();

        setContentView(R.layout.layout_dashboard);

        findViews(false, false);

        setListners();

        AppUpdateCheck();
    }


    /**
     * Restarts on the first dashboard item and marks the new instance with THEME_CHANGED.
     */
    public void onDarkModeChanged() {
        PrefHelper.setInt("dashboardCurrentItem", 0);
        Intent intent = getIntent();
        intent.putExtra("THEME_CHANGED", true);
        finish();
        startActivity(intent);
    }


}
