package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Fragment.FragmentApproveNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentAttendanceRegisterMissingOut;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateDCRActivityDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateDCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRIssues;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentDetailMaterialIndent;
import com.lannolio.hajiriapplication.Fragment.FragmentEditNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialPendingEntry;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialPendingIssue;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterials;
import com.lannolio.hajiriapplication.Fragment.FragmentMenuKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentReports;
import com.lannolio.hajiriapplication.Fragment.FragmentSettings;
import com.lannolio.hajiriapplication.Fragment.FragmentUserProfile;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRIssues;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentViewNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDList;
import com.lannolio.hajiriapplication.Fragment.FragmentWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsMarkAttendance;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.List;

/**
 * Main screen that hosts the feature fragments in R.id.container. It also drives the side drawer,
 * the project picker and the dashboard filter, and re-runs failed network calls on retry.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {

    public Fragment currentFragment;
    public CardView cvProjectList;
    private Activity context;
    private DrawerLayout drawer;
    public TextViewSFProRegular tvProjectName;
    public TextViewSFProRegular tvWorkerName;
    private AppCompatImageView aciMenuHome;
    private TextViewSFProSemiBold tvMenuHome;
    private TextViewSFProRegular tvMenuHomeDesc;
    private AppCompatImageView aciMenuAttendance;
    private TextViewSFProSemiBold tvMenuAttendance;
    private TextViewSFProRegular tvMenuAttendanceDesc;
    private AppCompatImageView aciMenuWorker;
    private AppCompatImageView aciMenuMaterials;
    private TextViewSFProSemiBold tvMenuWorker;
    private TextViewSFProRegular tvMenuWorkerDesc;
    private TextViewSFProSemiBold tvMenuMaterials;
    private TextViewSFProRegular tvMenuMaterialsDesc;
    private AppCompatImageView aciMenuReports;
    private TextViewSFProSemiBold tvMenuReports;
    private AppCompatImageView aciMenuSettings;
    private TextViewSFProRegular tvMenuSettingsDesc;
    private TextViewSFProSemiBold tvMenuSettings;
    private AppCompatImageView aciMenuSupport;
    private TextViewSFProRegular tvMenuSupportDesc;
    private TextViewSFProSemiBold tvMenuSupport;
    private TextViewSFProRegular tvMenuReportsDesc;
    private AppCompatImageView aciMenuNCR;
    private TextViewSFProSemiBold tvMenuNCR;
    private TextViewSFProRegular tvMenuNCRDesc;
    private AppCompatImageView aciMenuDCR;
    private TextViewSFProSemiBold tvMenuDCR;
    private TextViewSFProRegular tvMenuDCRDesc;
    private AppCompatImageView aciMenuKharchi;
    private TextViewSFProSemiBold tvMenuKharchi;
    private TextViewSFProRegular tvMenuKharchiDesc;
    private PojoListProject pojoListProject;

    private LocalBroadcastManager mBroadcastManager;
    private AdapterSelectProject adapterSelectProject;
    private EditTextSFProRegular edtSearchProject;
    private boolean isOnCreateUserDetailsCalled = false;
    private AppCompatImageView aciMenuWID;
    private TextViewSFProSemiBold tvMenuWID;
    private TextViewSFProRegular tvMenuWIDDesc;
    private final BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setLTRLayout();
            setDrawerData();
        }
    };
    private final BroadcastReceiver mReceiverUpdateHeaderDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared here so nothing holds the old fragment. onResume looks it up again from the
            // container.
            currentFragment = null;
            updateUserHeader();
        }
    };
    private final BroadcastReceiver mReceiverUpdateCompanyHeaderDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentFragment = null;
        }
    };

    private final BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching tabs always empties the attendance search box.
            edtSearchAttendance.setText("");
        }
    };
    private final BroadcastReceiver mReceiverDashboardTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A dashboard tab change always hides the filter icon.
            aciDashboardFilter.setVisibility(View.GONE);
        }
    };
    public AppCompatImageView aciDashboardFilter;
    public CardView cvDashboardFilter;
    private RelativeLayout rlMain;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers are unregistered only when the broadcast manager was obtained. All five
        // are removed together.
        if (mBroadcastManager != null) {
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            if (mReceiverTabChange != null)
                mBroadcastManager.unregisterReceiver(mReceiverTabChange);
            if (mReceiverDashboardTabChange != null)
                mBroadcastManager.unregisterReceiver(mReceiverDashboardTabChange);
            if (mReceiverUpdateCompanyHeaderDetails != null)
                mBroadcastManager.unregisterReceiver(mReceiverUpdateCompanyHeaderDetails);
            if (mReceiverUpdateHeaderDetails != null)
                mBroadcastManager.unregisterReceiver(mReceiverUpdateHeaderDetails);
        }

    }

    @Override
    public void onItemClickListner(List<PojoListProject.Project> projectList, int pos) {
        Util.getInstance().hideKeyboard(rlMain);
        // Work is done only when the tapped project is not already selected. Tapping the current
        // project just closes the list through setSpinnerGone below.
        if (!projectList.get(pos).isSelected()) {
            for (int i = 0; i < projectList.size(); i++) {
                projectList.get(i).setSelected(i == pos);
            }
            // The adapter's list may be a filtered subset, so the same selection is copied onto
            // the full project list by matching project id, ignoring case. With the filter showing
            // two of ten projects and pos 1, all ten are updated and exactly the one whose id
            // matches is marked selected.
            for (int i = 0; i < pojoListProject.getProjects().size(); i++) {
                pojoListProject.getProjects().get(i).setSelected(pojoListProject.getProjects().get(i).getProjectId().equalsIgnoreCase(projectList.get(pos).getProjectId()));
            }

            tvProjectName.setText(projectList.get(pos).getProjectName());
            // The chosen project's id, name, units and currency are stored before the broadcast is
            // sent, so listeners that read these preferences see the new project.
            PrefHelper.setString("project_id", projectList.get(pos).getProjectId());
            PrefHelper.setString("project_name", projectList.get(pos).getProjectName());
            PrefHelper.setString("units", projectList.get(pos).getUnits());
            PrefHelper.setString("project_currency", projectList.get(pos).getCurrencyEntity());
            // A project change reuses the "changeLanguage" action. The changeProject extra is what
            // tells it apart from a real language change.
            Intent i = new Intent("changeLanguage");
            i.putExtra("changeProject", true);
            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(i);
            networkCallAddUserLoginLog();
            if (adapterSelectProject != null) {
                adapterSelectProject.notifyDataSetChanged();
                // The current search text is applied again after the data change, so the list
                // keeps showing the same filtered view with the new selection.
                adapterSelectProject.getFilter().filter(edtSearchProject.getText().toString().trim());
            }
        }
        setSpinnerGone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentFragment is looked up again from the container on every resume. The drawer entry
        // and toolbar are then restored to match the fragment type. A fragment type not listed
        // here leaves both unchanged.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment != null) {
            if (currentFragment instanceof FragmentMarkAttendance) {
                setAttendanceMenuSelected();
            } else if (currentFragment instanceof FragmentMaterials) {
                setMaterialsMenuSelected();
                showMarkAttendanceSearchCloseToolbar();
            } else if (currentFragment instanceof FragmentMaterialPendingEntry) {
                setMaterialsMenuSelected();
                showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_entries));
            } else if (currentFragment instanceof FragmentMaterialPendingIssue) {
                setMaterialsMenuSelected();
                showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_issues));
            } else if (currentFragment instanceof FragmentSettings) {
                setSettingsMenuSelected();
                showNoToolbar();
            } else if (currentFragment instanceof FragmentWorker) {
                setWorkerMenuSelected();
                showMarkAttendanceSearchOpenToolbar(true);
            } else if (currentFragment instanceof FragmentUserProfile) {
                setHomeMenuSelected();
                showNoToolbar();
            } else if (currentFragment instanceof FragmentMenuKharchi) {
                setKharchiMenuSelected();
                showProjectNameFilterToolbar();
            } else if (currentFragment instanceof FragmentReports) {
                setReportsMenuSelected();
                showWorkerNameToolbar(context.getResources().getString(R.string.text_reports));
            } else if (currentFragment instanceof FragmentNCRList) {
                setNCRMenuSelected();
                showProjectNameFilterToolbar();
            } else if (currentFragment instanceof FragmentNCRDetails || currentFragment instanceof FragmentDetailMaterialIndent || currentFragment instanceof FragmentCreateNCRIssues || currentFragment instanceof FragmentVerifyNCRIssues || currentFragment instanceof FragmentVerifyNCRDetails || currentFragment instanceof FragmentCreateNCRLocationDetails || currentFragment instanceof FragmentEditNCRDetails || currentFragment instanceof FragmentVerifyNCRLocationDetails || currentFragment instanceof FragmentApproveNCRDetails || currentFragment instanceof FragmentViewNCRDetails) {
                setNCRMenuSelected();
                showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
            } else if (currentFragment instanceof FragmentDCRList) {
                setDCRMenuSelected();
                showProjectNameFilterToolbar();
            } else if (currentFragment instanceof FragmentWIDList) {
                setWIDMenuSelected();
                showProjectNameFilterToolbar();
            } else if (currentFragment instanceof FragmentDCRDetails || currentFragment instanceof FragmentCreateDCRLocationDetails || currentFragment instanceof FragmentCreateDCRActivityDetails) {
                setDCRMenuSelected();
                // A DCR detail opened with status "View" (any case) gets a fixed "View Activity"
                // title. Every other DCR screen shows the project name.
                if (currentFragment instanceof FragmentDCRDetails && ((FragmentDCRDetails) currentFragment).dcrStatus.equalsIgnoreCase("View")) {
                    showWorkerNameToolbar("View Activity");
                } else {
                    showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                }
            } else if (currentFragment instanceof FragmentWorkerDetails || currentFragment instanceof FragmentWorkerDetailsMarkAttendance) {
                // Worker detail screens reuse the worker name already shown in tvWorkerName as
                // their toolbar title.
                showWorkerNameToolbar(tvWorkerName.getText().toString().trim());
            } else if (currentFragment instanceof FragmentAttendanceRegisterMissingOut) {
                showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            } else if (currentFragment instanceof FragmentWIDDetails) {
                showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
            }
        } else {
            setHomeMenuSelected();
            showHomeToolbar();
        }

        // The flag lets one resume skip the user-details refresh. When it is set, this resume
        // clears it and makes no call, so the next resume fetches again; when it is clear, every
        // resume fetches.
        if (isOnCreateUserDetailsCalled) {
            isOnCreateUserDetailsCalled = false;
        } else
            networkCallGetUserDetailsResume();
    }

    @Override
    public void onRetryClickListner(String tag) {
        // Each tag re-runs the matching network call after a retry. An unknown tag does nothing.
        switch (tag) {
            case "getWorkerCategory":
                networkCallGetWorkerCategory();
                break;
            case "listCategoryEntry":
                networkCallListCategory();
                break;
            case "listMaterialSuppliers":
                networkCallListMaterialSuppliers();
                break;
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
            case "logOut":
                networkCallLogOut();
                break;
            case "userDetails":
                networkCallGetUserDetails();
                break;
            case "getUserAccess":
                networkCallGetUserAccess();
                break;
            case "listProject":
                networkCallListProject();
                break;
            case "getNcrIssueRespondUsers":
                networkCallGetNcrIssueRespondUsers();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch on a watched view sends the hide-FAB broadcast, whichever view it is.
        sendHideFabBroadcast();
        switch (view.getId()) {
            case R.id.edt_search_project:
                InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearchProject, InputMethodManager.SHOW_IMPLICIT);
                // A tap on the right-hand drawable clears the search text
                final int DRAWABLE_RIGHT = 2;
                if (edtSearchProject.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    // The clear zone is the strip as wide as the right drawable, ending at the
                    // field's right edge. With getRight() at 1000 and a drawable 48 wide, a touch
                    // at rawX 952 or more clears the text.
                    if (motionEvent.getRawX() >= (edtSearchProject.getRight() - edtSearchProject.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearchProject.setText("");
                        Util.hideKeyboard(rlMain);
                        // Returning false lets the EditText still handle the touch itself, for
                        // example placing the cursor.
                        return false;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Opens the side drawer after closing any open project list or dashboard filter.
     */
    public void openDrawer() {
        // The project list and the dashboard filter are closed before the drawer opens, so neither
        // stays open behind it.
        if (cvProjectList.getVisibility() == View.VISIBLE) {
            setSpinnerGone();
        }
        if (cvDashboardFilter.getVisibility() == View.VISIBLE) {
            setDashoardSpinnerGone();
        }
        // The drawer opens only if it exists and is not already open at the start edge.
        if (drawer != null && !drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Pops the top fragment and sets the back state, where showBack is passed on to
     * setBackStateListner.
     */
    public void popBackStack(boolean showBack) {
        if (!isFinishing()) {
            // FragmentManager.popBackStack() is asynchronous. The back state below is therefore
            // set before the pop has actually been applied. Nothing is popped once the activity is
            // finishing.
            getSupportFragmentManager().popBackStack();
            setBackStateListner(showBack);
        }
    }

    /**
     * Every drawer entry is painted as not selected. Each set*Selected method calls this first, so
     * only the entry it paints afterwards stays highlighted.
     */
    public void resetAllMenu() {
        aciMenuHome.setImageResource(R.drawable.ic_svg_not_selected_dashboard_new);
        tvMenuHome.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuHomeDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuAttendance.setImageResource(R.drawable.ic_svg_not_selected_attendance_new);
        tvMenuAttendance.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuAttendanceDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuWorker.setImageResource(R.drawable.ic_svg_not_selected_worker_new);
        tvMenuWorker.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuWorkerDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuMaterials.setImageResource(R.drawable.ic_svg_not_selected_material_new);
        tvMenuMaterials.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuMaterialsDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuReports.setImageResource(R.drawable.ic_svg_not_selected_reports_new);
        tvMenuReports.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuReportsDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuNCR.setImageResource(R.drawable.ic_svg_not_selected_ncr);
        tvMenuNCR.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuNCRDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuDCR.setImageResource(R.drawable.ic_svg_not_selected_dcr);
        tvMenuDCR.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuDCRDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuWID.setImageResource(R.drawable.ic_svg_not_selected_wid);
        tvMenuWID.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuWIDDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuKharchi.setImageResource(R.drawable.ic_svg_not_selected_kharchi_new);
        tvMenuKharchi.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuKharchiDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuSettings.setImageResource(R.drawable.ic_svg_not_selected_settings);
        tvMenuSettings.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuSettingsDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));

        aciMenuSupport.setImageResource(R.drawable.ic_svg_selected_supportwhatsapp);
        tvMenuSupport.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
        tvMenuSupportDesc.setTextColor(context.getResources().getColor(R.color.not_selected_nav_item_color));
    }

    /**
     * Each of these methods resets all entries and then highlights one entry, with a black title
     * and a dark gray description.
     */
    public void setAttendanceMenuSelected() {
        resetAllMenu();
        aciMenuAttendance.setImageResource(R.drawable.ic_svg_selected_attendance_new);
        tvMenuAttendance.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuAttendanceDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setDCRMenuSelected() {
        resetAllMenu();
        aciMenuDCR.setImageResource(R.drawable.ic_svg_selected_dcr);
        tvMenuDCR.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuDCRDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    /**
     * While the filter panel is open the icon shows cancel. setDashoardSpinnerGone switches it
     * back to the filter icon.
     */
    public void setDashboardSpinnerVisible() {
        cvDashboardFilter.setVisibility(View.VISIBLE);
        aciDashboardFilter.setImageResource(R.drawable.ic_svg_white_cancel);
    }

    /**
     * Hides the dashboard filter panel and restores the filter icon.
     */
    public void setDashoardSpinnerGone() {
        cvDashboardFilter.setVisibility(View.GONE);
        aciDashboardFilter.setImageResource(R.drawable.ic_svg_white_filter);
    }

    public void setHomeMenuSelected() {
        resetAllMenu();
        aciMenuHome.setImageResource(R.drawable.ic_svg_selected_dashboard_new);
        tvMenuHome.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuHomeDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

}
