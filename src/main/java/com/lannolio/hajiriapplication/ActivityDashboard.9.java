package com.lannolio.hajiriapplication;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.google.android.material.navigation.NavigationView;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import java.util.Calendar;

/**
 * Dashboard screen with a navigation drawer, a project picker list and a filterable attendance
 * search; it serves as its own click, touch, item-click and retry listener.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {

    public AppCompatImageView aciFilter, aciEdit, aciSearch, aciDashboardFilter;
    public CardView cvDashboardFilter;
    public Calendar calendarStart, calendarEnd;
    public EditTextSFProRegular edtSearchAttendance;
    public FontIconTextViewFA tvFaDrawer, tvFaBack;
    public TextViewSFProRegular tvProjectName;
    public TextViewSFProSemiBold tvIssueBy, tvIssueTo, tvCategory, tvSelectCategory,
            tvDateRange, tvDate, tvAgency, tvSupplier, tvKharchiType, tvDCRType, tvMaterialCategory;
    long delay = 1000; // 1 second after user stops typing, in milliseconds
    /**
     * Time of the latest non-empty edit in the attendance search, in milliseconds from
     * System.currentTimeMillis.
     */
    long last_text_edit = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * queued checks run on the main thread.
     */
    Handler handler = new Handler();
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private LinearLayout llHeader;
    private TextViewSFProRegular tvUserName;
    private ImageView imageView;
    private TextViewSFProRegular tvEmailAddress;
    private TextViewSFProRegular tvDesignation;
    private TextViewSFProRegular tvCompanyName;
    private ImageView ivCompanyLogo;
    private LinearLayout llMenuHome;
    private LinearLayout llMenuAttendance;
    private LinearLayout llMenuWorker;
    private LinearLayout llMenuMaterials;
    private LinearLayout llMenuNCR;
    private LinearLayout llMenuDCR;
    private LinearLayout llMenuWID;
    private LinearLayout llMenuReports;
    private LinearLayout llMenuKharchi;
    private LinearLayout llMenuSettings;
    private LinearLayout llMenuSupport;
    private TextViewSFProSemiBold tvMenuContactUs;
    private TextViewSFProSemiBold tvMenuLegalInformation;
    private TextViewSFProSemiBold tvMenuAboutUs;
    private TextViewSFProSemiBold tvMenuLogout;
    private View viewOne;
    private View viewTwo;
    private View viewFour;
    private View viewSeven;
    private View viewSix;
    private View viewFive;
    private View viewEight;
    private View viewNine;
    private AppCompatImageView aciMenuHome;
    private TextViewSFProSemiBold tvMenuHome;
    private TextViewSFProRegular tvMenuHomeDesc;
    private AppCompatImageView aciMenuAttendance;
    private TextViewSFProSemiBold tvMenuAttendance;
    private TextViewSFProRegular tvMenuAttendanceDesc;
    private AppCompatImageView aciMenuWorker;
    private TextViewSFProSemiBold tvMenuWorker;
    private TextViewSFProRegular tvMenuWorkerDesc;
    private AppCompatImageView aciMenuMaterials;
    private TextViewSFProSemiBold tvMenuMaterials;
    private TextViewSFProRegular tvMenuMaterialsDesc;
    private AppCompatImageView aciMenuNCR;
    private TextViewSFProSemiBold tvMenuNCR;
    private TextViewSFProRegular tvMenuNCRDesc;
    private AppCompatImageView aciMenuDCR;
    private TextViewSFProSemiBold tvMenuDCR;
    private TextViewSFProRegular tvMenuDCRDesc;
    private AppCompatImageView aciMenuWID;
    private TextViewSFProSemiBold tvMenuWID;
    private TextViewSFProRegular tvMenuWIDDesc;
    private AppCompatImageView aciMenuReports;
    private TextViewSFProSemiBold tvMenuReports;
    private TextViewSFProRegular tvMenuReportsDesc;
    private AppCompatImageView aciMenuKharchi;
    private TextViewSFProSemiBold tvMenuKharchi;
    private TextViewSFProRegular tvMenuKharchiDesc;
    private AppCompatImageView aciMenuSettings;
    private AppCompatImageView aciMenuSupport;
    private TextViewSFProSemiBold tvMenuSettings;
    private TextViewSFProSemiBold tvMenuSupport;
    private TextViewSFProRegular tvMenuSettingsDesc;
    private TextViewSFProRegular tvMenuSupportDesc;
    public CardView cvProjectList;
    private RelativeLayout rlMain;
    private EditTextSFProRegular edtSearchProject;
    private RecyclerView rvProjectList;
    private PojoListProject pojoListProject;
    private AdapterSelectProject adapterSelectProject;
    private View headerView;

    /**
     * Most of these views, including llHeader and every llMenu item, are assigned in setupDrawer,
     * so that method has to run first or these calls fail on null.
     */
    private void setListners() {

        cvProjectList.setOnClickListener(this);
        cvDashboardFilter.setOnClickListener(this);
        aciEdit.setOnClickListener(this);
        aciDashboardFilter.setOnClickListener(this);
        aciFilter.setOnClickListener(this);
        aciSearch.setOnClickListener(this);
        tvFaDrawer.setOnClickListener(this);
        tvFaBack.setOnClickListener(this);
        rlMain.setOnClickListener(this);
        tvProjectName.setOnClickListener(this);
        tvIssueBy.setOnClickListener(this);
        tvIssueTo.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvSelectCategory.setOnClickListener(this);
        tvDateRange.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvAgency.setOnClickListener(this);
        tvSupplier.setOnClickListener(this);
        tvKharchiType.setOnClickListener(this);
        tvDCRType.setOnClickListener(this);
        tvMaterialCategory.setOnClickListener(this);
        llMenuHome.setOnClickListener(this);
        llMenuAttendance.setOnClickListener(this);
        llMenuWorker.setOnClickListener(this);
        llMenuMaterials.setOnClickListener(this);
        llMenuNCR.setOnClickListener(this);
        llMenuDCR.setOnClickListener(this);
        llMenuWID.setOnClickListener(this);
        llMenuReports.setOnClickListener(this);
        llMenuKharchi.setOnClickListener(this);
        llMenuSettings.setOnClickListener(this);
        llMenuSupport.setOnClickListener(this);
        llHeader.setOnClickListener(this);
        tvMenuContactUs.setOnClickListener(this);
        tvMenuLegalInformation.setOnClickListener(this);
        tvMenuAboutUs.setOnClickListener(this);
        tvMenuLogout.setOnClickListener(this);
        // Both range ends start at the current moment, so the date range is empty until a date is
        // picked.
        calendarStart = Calendar.getInstance();
        calendarEnd = Calendar.getInstance();
        setSearchProject();
        setSearchClose();
        // true is passed unchanged to setBackStateListner.
        setBackStateListner(true);
    }

    /**
     * Points the attendance search's touch handling and the filter icon's clicks at their
     * fab-hiding handlers.
     */
    private void setMaterialEntrySerachListner() {
        // Replaces the touch listener set in setSearchClose, because a view holds only one;
        // whichever of the two methods runs last decides the handler.
        edtSearchAttendance.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The 0 is passed unchanged to setSearchAttendanceCloseClick.
                setSearchAttendanceCloseClick(event, 0);
                sendHideFabBroadcast();
                // Returning false leaves the touch unconsumed, so the field still moves its cursor
                // and opens the keyboard.
                return false;
            }
        });

        // Replaces the click listener that setListners gave aciFilter, because a view keeps only
        // one; after this, clicks on aciFilter no longer reach onClick.
        aciFilter.setOnClickListener(v -> onHideFabClick(v));
    }

    /**
     * The activity handles touches on the attendance search through its own onTouch.
     */
    private void setSearchClose() {
        edtSearchAttendance.setOnTouchListener(this);
    }

    private void setSearchProject() {

        edtSearchProject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The adapter is created only in setUpProjectList, so text typed before the list
                // loads is not filtered here.
                if (adapterSelectProject != null)
                    adapterSelectProject.getFilter().filter(s.toString());
            }
        });

        // The keyboard action key on the attendance search goes to onSearchActionDone.
        edtSearchAttendance.setOnEditorActionListener((v, actionId, event) -> onSearchActionDone(v, actionId, event));

        edtSearchAttendance.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Hidden or empty fields queue nothing, so clearing the text never starts a
                // delayed search.
                if (edtSearchAttendance.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(edtSearchAttendance.getText().toString())) {

                        // Every non-empty edit stamps the time and queues one more check; earlier
                        // checks stay queued, so five quick keystrokes leave five checks pending,
                        // each due 1000 ms after its own keystroke.
                        last_text_edit = System.currentTimeMillis();
                        handler.postDelayed(input_finish_checker, delay);

                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }


    /**
     * Shows the project list and turns the project name arrow upward to show that it is open.
     */
    private void setSpinnerVisible() {

        cvProjectList.setVisibility(View.VISIBLE);

        // The icon is created with the text view's theme so its colours follow that theme.
        VectorDrawableCompat drawableUp = VectorDrawableCompat.create(getResources(),
                R.drawable.ic_svg_white_dropup, tvProjectName.getContext().getTheme());

        //add the icon
        tvProjectName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableUp, null);
    }

    /**
     * Builds the project list adapter from pojoListProject's projects and attaches it.
     */
    private void setUpProjectList() {

        // Needs pojoListProject to be loaded before this call; the adapter is rebuilt on each
        // call.
        adapterSelectProject = new AdapterSelectProject(ActivityDashboard.this, pojoListProject.getProjects());
        // Project row taps come back to this activity through the OnItemClickListner callback.
        adapterSelectProject.onItemClickListner(this);
        rvProjectList.setAdapter(adapterSelectProject);

        // Applies any query typed before the list existed, because the project watcher skips
        // filtering while the adapter is null.
        adapterSelectProject.getFilter().filter(edtSearchProject.getText().toString().trim());
    }

    /**
     * Sets up the toolbar toggle and binds every drawer view, then marks Home as selected and
     * fills the user header.
     */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer so its icon follows opening and closing.
        drawer.addDrawerListener(toggle);
        // syncState makes the icon match the drawer's current state, since the drawer may already
        // be open.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The menu entries and user details live in the first header of the navigation view, so
        // they are looked up there and not in the activity layout.
        headerView = navigationView.getHeaderView(0);

        llHeader = (LinearLayout) headerView.findViewById(R.id.ll_header);
        tvUserName = (TextViewSFProRegular) headerView.findViewById(R.id.tv_user_name);
        imageView = (ImageView) headerView.findViewById(R.id.imageView);
        tvEmailAddress = (TextViewSFProRegular) headerView.findViewById(R.id.tv_email_address);
        tvDesignation = (TextViewSFProRegular) headerView.findViewById(R.id.tv_designation);
        tvCompanyName = (TextViewSFProRegular) headerView.findViewById(R.id.tv_company_name);
        llMenuHome = (LinearLayout) headerView.findViewById(R.id.ll_menu_home);
        ivCompanyLogo = (ImageView) headerView.findViewById(R.id.iv_company_logo);
        llMenuAttendance = (LinearLayout) headerView.findViewById(R.id.ll_menu_attendance);
        llMenuWorker = (LinearLayout) headerView.findViewById(R.id.ll_menu_worker);
        llMenuMaterials = (LinearLayout) headerView.findViewById(R.id.ll_menu_materials);
        llMenuNCR = (LinearLayout) headerView.findViewById(R.id.ll_menu_ncr);
        llMenuDCR = (LinearLayout) headerView.findViewById(R.id.ll_menu_dcr);
        llMenuWID = (LinearLayout) headerView.findViewById(R.id.ll_menu_wid);
        llMenuReports = (LinearLayout) headerView.findViewById(R.id.ll_menu_reports);
        llMenuKharchi = (LinearLayout) headerView.findViewById(R.id.ll_menu_kharchi);
        llMenuSettings = (LinearLayout) headerView.findViewById(R.id.ll_menu_settings);
        llMenuSupport = (LinearLayout) headerView.findViewById(R.id.ll_menu_support);
        tvMenuContactUs = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_contact_us);
        tvMenuLegalInformation = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_legal_information);
        tvMenuAboutUs = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_about_us);
        tvMenuLogout = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_logout);
        viewOne = (View) headerView.findViewById(R.id.view_one);
        viewTwo = (View) headerView.findViewById(R.id.view_two);
        viewFour = (View) headerView.findViewById(R.id.view_four);
        viewSeven = (View) headerView.findViewById(R.id.view_seven);
        viewSix = (View) headerView.findViewById(R.id.view_six);
        viewFive = (View) headerView.findViewById(R.id.view_five);
        viewEight = (View) headerView.findViewById(R.id.view_eight);
        viewNine = (View) headerView.findViewById(R.id.view_nine);
        aciMenuHome = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_home);
        tvMenuHome = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_home);
        tvMenuHomeDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_home_desc);
        aciMenuAttendance = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_attendance);
        tvMenuAttendance = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_attendance);
        tvMenuAttendanceDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_attendance_desc);
        aciMenuWorker = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_worker);
        tvMenuWorker = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_worker);
        tvMenuWorkerDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_worker_desc);
        aciMenuMaterials = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_materials);
        tvMenuMaterials = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_materials);
        tvMenuMaterialsDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_materials_desc);
        aciMenuNCR = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_ncr);
        tvMenuNCR = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_ncr);
        tvMenuNCRDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_ncr_desc);
        aciMenuDCR = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_dcr);
        tvMenuDCR = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_dcr);
        tvMenuDCRDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_dcr_desc);
        aciMenuWID = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_wid);
        tvMenuWID = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_wid);
        tvMenuWIDDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_wid_desc);
        aciMenuReports = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_reports);
        tvMenuReports = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_reports);
        tvMenuReportsDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_reports_desc);
        aciMenuKharchi = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_kharchi);
        tvMenuKharchi = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_kharchi);
        tvMenuKharchiDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_kharchi_desc);
        aciMenuSettings = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_settings);
        aciMenuSupport = (AppCompatImageView) headerView.findViewById(R.id.aci_menu_support);
        tvMenuSettings = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_settings);
        tvMenuSupport = (TextViewSFProSemiBold) headerView.findViewById(R.id.tv_menu_support);
        tvMenuSettingsDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_settings_desc);
        tvMenuSupportDesc = (TextViewSFProRegular) headerView.findViewById(R.id.tv_menu_support_desc);

        // Both calls come after the lookups above because they use the header views bound here.
        setHomeMenuSelected();
        updateUserHeader();
    }

}
