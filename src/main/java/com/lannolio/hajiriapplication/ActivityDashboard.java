/*
 * Runs the main screen after login. It swaps feature fragments into R.id.container and keeps the
 * side drawer, the toolbar mode and the project and dashboard filter popups in step with whichever
 * fragment is on top. It loads user, access, project and filter lists through Retrofit callbacks.
 * On create it fetches the user details, and their success chains the user-access request; the
 * granted plugin ids then decide which drawer entries show, which start screen opens and which
 * filter lists (NCR users, agencies, suppliers and material categories) load. State is shared
 * mainly through PrefHelper keys such as company_id, user_id and project_id, through public
 * selection fields, and through local broadcasts such as changeLanguage, searchAttendance and
 * hideFab. Each failed request passes a string tag to the application's retry flow, which later
 * calls onRetryClickListner with that tag to run the request again.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListSupplier;
import com.lannolio.hajiriapplication.Adapter.AdapterAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterCategoryFilterByAgency;
import com.lannolio.hajiriapplication.Adapter.AdapterNcrFilterIssueBy;
import com.lannolio.hajiriapplication.Adapter.AdapterNcrFilterIssueTo;
import com.lannolio.hajiriapplication.Adapter.AdapterNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Fragment.FragmentDashboard;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.Pojo.PojoGetUserAccessResponse;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoListUsers;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetailsResponse;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.IntentSender;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.GsonBuilder;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterials;
import com.lannolio.hajiriapplication.Fragment.FragmentMenuKharchi;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import org.jetbrains.annotations.NotNull;
import android.content.IntentFilter;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentReports;
import com.lannolio.hajiriapplication.Fragment.FragmentSettings;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetails;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import com.archit.calendardaterangepicker.customviews.CalendarListener;
import com.google.android.material.snackbar.Snackbar;
import com.lannolio.hajiriapplication.Fragment.FragmentAddCategory;
import com.lannolio.hajiriapplication.Fragment.FragmentAddWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentApproveNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentAttendanceNew;
import com.lannolio.hajiriapplication.Fragment.FragmentAttendanceRegisterMissingOut;
import com.lannolio.hajiriapplication.Fragment.FragmentBiomatricParent;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateDCRActivityDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateDCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRIssues;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDetailMaterialIndent;
import com.lannolio.hajiriapplication.Fragment.FragmentEditNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialEntry;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialIndent;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialIssue;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialPendingEntry;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialPendingIssue;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentUserCompanyProfile;
import com.lannolio.hajiriapplication.Fragment.FragmentUserProfile;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRIssues;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentViewNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDList;
import com.lannolio.hajiriapplication.Fragment.FragmentWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsEdit;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerRegister;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import com.lannolio.hajiriapplication.Fragment.FragmentWebview;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendanceList;
import com.lannolio.hajiriapplication.Pojo.NotificationHelper;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsMarkAttendance;
import android.view.animation.AnimationUtils;

/**
 * Dashboard screen: view and data fields, a delayed attendance search runnable, and the callback
 * that handles the user access response.
 *
 * Dashboard screen that loads the user, project, NCR, supplier, agency and worker-category data
 * through Retrofit callbacks and keeps the current project selection in PrefHelper.
 *
 * Dashboard activity that hosts the attendance, materials and kharchi fragments. It runs the
 * log-out, user-details and category calls, and drives flexible in-app updates.
 *
 * Dashboard screen that opens list dialogs for agency, agency category and type, plus a single-day
 * picker and a 30-day range picker. It keeps the chosen values in public fields.
 *
 * Dashboard screen whose filters (issue-by user, issue-to user, category and kharchi type) are
 * each picked from a dialog built on the shared dialog_open_list layout, with a search field that
 * replaces the title row.
 *
 * Hosts the app's screens as fragments in R.id.container and switches the toolbar to match the one
 * on top.
 *
 * Dashboard host. It swaps fragments by menu and user rights, keeps the shared date range used by
 * the list screens, and warns about plan expiry through a notification.
 *
 * Dashboard screen with a navigation drawer, a project picker list and a filterable attendance
 * search; it serves as its own click, touch, item-click and retry listener.
 *
 * Dashboard host for the navigation drawer. It swaps fragments into place and relays search and
 * FAB events to them through local broadcasts.
 *
 * Main screen after login. It hosts the drawer, the project and dashboard filter popups and the
 * toolbar, and swaps menu fragments into R.id.container, including fragments opened from a
 * notification payload.
 *
 * Main screen that hosts the feature fragments in R.id.container. It also drives the side drawer,
 * the project picker and the dashboard filter, and re-runs failed network calls on retry.
 *
 * Hosts the dashboard toolbar and side menu. Each show*Toolbar method sets the visibility of every
 * toolbar widget, so switching modes never depends on which mode came before. A new widget has to
 * be set in every one of these methods.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {

    /**
     * Set to this activity at the start of findViews. Every method that reads resources, builds a
     * dialog or sends a broadcast goes through it, so none of them may run before findViews.
     */
    private Activity context;

    /**
     * Last successful response bodies of the supplier and material-category requests. The
     * callbacks lift their inner lists into mMaterialSuppliers and mMaterialCategory.
     */
    private PojoListUsers pojoListUsers;
    private PojoListCategoryEntry pojoListCategoryEntry;
    /**
     * Worker categories for the agency in agencyId. mCallbackGetWorkerCategory swaps the whole
     * list for each response, and openAgencyCategory builds its dialog from it.
     */
    private List<PojoDCRAgencyCategoryDetailsList.Category> mAgencyCategories = new ArrayList<>();
    /**
     * When suppliers load, this field is swapped for the response's own list after the old list
     * object is cleared, so code still holding the old reference sees an empty list. Entry 0 of
     * the new list becomes the default supplierId.
     */
    public List<PojoListUsers.Supplier> mMaterialSuppliers = new ArrayList<>();
    /**
     * Material categories for the current supplierId, replaced by mCallbackListCategoryEntry with
     * the response's list. openMaterialCategory builds its adapter only when this is non-null.
     */
    private List<PojoListCategoryEntry.Category> mMaterialCategory = new ArrayList<>();

    private RelativeLayout rlMain;
    private LinearLayout llProjectHeader;

    /**
     * Public filter rows and their apply and reset labels. They are bound in findViews and are
     * public so other classes can reach them. setListners attaches no click handler to them.
     */
    public LinearLayout llAttendanceApply;
    public LinearLayout llDCRApply;
    public LinearLayout llNCRApply;
    public LinearLayout llKharchiApply;
    public LinearLayout llPaymentApply;

    public TextViewSFProRegular tvAttendanceApply;
    public TextViewSFProRegular tvDCRApply;
    public TextViewSFProRegular tvMaterialApply;
    public TextViewSFProRegular tvKharchiApply;
    public TextViewSFProRegular tvProjectName;

    public TextViewSFProRegular tvReset;
    public TextViewSFProRegular tvAttendanceReset;
    public TextViewSFProRegular tvDCRReset;
    public TextViewSFProRegular tvMaterialReset;
    public TextViewSFProRegular tvKharchiReset;

    /**
     * Project picker popup. onBackPressed, openDrawer and several click cases test its visibility
     * to decide whether a tap should first close it.
     */
    public CardView cvProjectList;
    private RecyclerView rvProjectList;

    private EditTextSFProRegular edtSearchProject;
    /**
     * Toolbar search box shared by the attendance, worker and material screens. Its trimmed text
     * goes out as the searchKeyword extra of searchAttendance broadcasts. addFragment and
     * updateToolbarForCurrentFragment clear it whenever the screen changes.
     */
    public EditTextSFProRegular edtSearchAttendance;

    /**
     * Back arrow and drawer icon. Each show*Toolbar method leaves one of them visible and the
     * other gone, and fades only the icon whose visibility actually changes.
     */
    public FontIconTextViewFA tvFaBack;
    public FontIconTextViewFA tvFaDrawer;

    public AppCompatImageView aciSearch;
    public AppCompatImageView aciEdit;
    public AppCompatImageView aciFilter;
    /**
     * Opens the dashboard filter popup. Its image switches between the filter and cancel drawables
     * as the popup opens and closes, and the dashboardTabChange broadcast hides it.
     */
    public AppCompatImageView aciDashboardFilter;
    public AppCompatImageView aciPayment;

    public LinearLayout llDate;
    public TextViewSFProSemiBold tvDate;

    public LinearLayout llType;
    public TextViewSFProSemiBold tvDCRType;

    public LinearLayout llDateRange;
    public TextViewSFProSemiBold tvDateRange;

    public LinearLayout llIssueTo;
    public TextViewSFProSemiBold tvIssueTo;

    public LinearLayout llIssueBy;
    public TextViewSFProSemiBold tvIssueBy;

    public LinearLayout llSupplier;
    public TextViewSFProSemiBold tvSupplier;

    public TextViewSFProSemiBold tvMaterialCategory;

    /**
     * Dashboard filter popup. applyDasboardFilter writes its issue-to and issue-by choices to
     * preferences and then closes it.
     */
    public CardView cvDashboardFilter;

    public LinearLayout llAgency;
    public LinearLayout llCategory;
    public LinearLayout llKharchiType;
    public TextViewSFProSemiBold tvAgency;
    public TextViewSFProSemiBold tvCategory;
    public TextViewSFProSemiBold tvKharchiType;

    public TextViewSFProSemiBold tvSelectCategoryLabel;
    public TextViewSFProSemiBold tvSelectCategory;
    public TextViewSFProRegular tvWorkerName;

    /**
     * Dividers paired with drawer entries: viewOne with home, viewTwo with attendance, viewFour
     * with reports, viewFive with NCR, viewSix with kharchi, viewSeven with materials, viewEight
     * with DCR and viewNine with WID. The user-access callback shows or hides each divider
     * together with its entry.
     */
    private View viewOne;
    private View viewTwo;
    private View viewFour;
    private View viewFive;
    private View viewSix;
    private View viewSeven;
    private View viewEight;
    private View viewNine;

    /**
     * Drawer entries, found inside the navigation header by setupDrawer. They stay null until
     * then, so setListners and the user-access callback must run after setupDrawer.
     */
    private LinearLayout llMenuHome;
    private LinearLayout llMenuNCR;
    private LinearLayout llMenuAttendance;
    private LinearLayout llMenuWorker;
    private LinearLayout llMenuDCR;
    private LinearLayout llMenuReports;
    private LinearLayout llMenuKharchi;
    private LinearLayout llMenuMaterials;
    private LinearLayout llMenuWID;
    private LinearLayout llMenuSettings;
    private LinearLayout llMenuSupport;

    /**
     * Icon, title and subtitle of each drawer entry. resetAllMenu greys all of them, and one
     * set*MenuSelected method then highlights a single entry.
     */
    private AppCompatImageView aciMenuHome;
    private AppCompatImageView aciMenuNCR;
    private AppCompatImageView aciMenuAttendance;
    private AppCompatImageView aciMenuWorker;
    private AppCompatImageView aciMenuDCR;
    private AppCompatImageView aciMenuReports;
    private AppCompatImageView aciMenuKharchi;
    private AppCompatImageView aciMenuMaterials;
    private AppCompatImageView aciMenuWID;
    private AppCompatImageView aciMenuSettings;
    private AppCompatImageView aciMenuSupport;

    private TextViewSFProSemiBold tvMenuHome;
    private TextViewSFProSemiBold tvMenuNCR;
    private TextViewSFProSemiBold tvMenuAttendance;
    private TextViewSFProSemiBold tvMenuWorker;
    private TextViewSFProSemiBold tvMenuDCR;
    private TextViewSFProSemiBold tvMenuReports;
    private TextViewSFProSemiBold tvMenuKharchi;
    private TextViewSFProSemiBold tvMenuMaterials;
    private TextViewSFProSemiBold tvMenuWID;
    private TextViewSFProSemiBold tvMenuSettings;
    private TextViewSFProSemiBold tvMenuSupport;
    private TextViewSFProSemiBold tvMenuAboutUs;
    private TextViewSFProSemiBold tvMenuContactUs;
    private TextViewSFProSemiBold tvMenuLegalInformation;
    private TextViewSFProSemiBold tvMenuLogout;

    private TextViewSFProRegular tvMenuHomeDesc;
    private TextViewSFProRegular tvMenuNCRDesc;
    private TextViewSFProRegular tvMenuAttendanceDesc;
    private TextViewSFProRegular tvMenuWorkerDesc;
    private TextViewSFProRegular tvMenuDCRDesc;
    private TextViewSFProRegular tvMenuReportsDesc;
    private TextViewSFProRegular tvMenuKharchiDesc;
    private TextViewSFProRegular tvMenuMaterialsDesc;
    private TextViewSFProRegular tvMenuWIDDesc;
    private TextViewSFProRegular tvMenuSettingsDesc;
    private TextViewSFProRegular tvMenuSupportDesc;

    private View headerView;
    private ImageView imageView;
    private ImageView ivCompanyLogo;
    private TextViewSFProRegular tvCompanyName;
    private TextViewSFProRegular tvDesignation;
    private TextViewSFProRegular tvUserName;
    private TextViewSFProRegular tvEmailAddress;
    /**
     * Rebuilt by setUpProjectList each time the project list loads. It is null before the first
     * load, which the search watcher and onItemClickListner check.
     */
    private AdapterSelectProject adapterSelectProject;
    private DrawerLayout drawer;
    private AdapterAgencyList adapterAgencyList;
    private AdapterCategoryFilterByAgency adapterCategoryFilter;
    private AdapterAddMaterialEntryListSupplier adapterMaterialSupplier;
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    /**
     * Shared by openDCRType and openKharchiType. Whichever of the two dialogs opened last owns it,
     * and its search box filters that dialog's list.
     */
    private AdapterNcrIssueRespondUsers adapterInventoryCategory;
    private LinearLayout llHeader;

    /**
     * Current picker selection. setListners sets both to now, and a date pick replaces them. Both
     * picker dialogs preselect this pair, so a choice made in one picker carries over into the
     * other.
     */
    public Calendar calendarStart;
    public Calendar calendarEnd;

    /**
     * "0" is the value applyDasboardFilter stores when neither field has been set.
     *
     * "0" is the "all" choice: the pickers show the all-users or all-categories label for it
     * instead of a name.
     */
    public String selectedIssueTo = "0";
    /**
     * Written by openIssueBy when a user is picked and saved to issue_by at once. The value "0"
     * shows the all-users label.
     */
    public String selectedIssueBy = "0";

    /**
     * agencyId and supplierId stay "0" until their lists load; after agencies load, agencyId
     * becomes "" because the "All Agency" entry is selected first.
     *
     * Stays "0" until selectAgency picks an agency.
     *
     * agencyId and supplierId start at "0". The worker-category and category requests send
     * whichever value is current, so "0" goes out until a selection replaces it.
     */
    public String agencyId = "0";
    /**
     * Worker category picked in openAgencyCategory. The value "0" shows the all-category label.
     */
    public String agencyCategoryId = "0";
    /**
     * mCallbackListMaterialSuppliers sets it to the first supplier's id, and openMaterialSuppliers
     * replaces it on a pick. networkCallListCategory sends it, so the material categories always
     * follow the supplier sent last.
     */
    public String supplierId = "0";
    /**
     * Material category picked in openMaterialCategory. The value "0" shows the all-category
     * label.
     */
    public String supplierCategoryId = "0";
    public String categoryId = "0";

    /**
     * Each open* method builds a new Dialog and stores it here. Dismiss helpers and item callbacks
     * therefore act only on the instance opened most recently.
     */
    private Dialog dialogDate;
    private Dialog dialogDateRange;
    private Dialog dialogAgencyList;
    private Dialog dialogAgencyCategoryList;
    private Dialog dialogMaterialSupplierList;
    private Dialog dialogMaterialCategoryList;
    private Dialog dialogKharchiTypeList;
    /**
     * Built once in findViews, with cancelling turned off. showProgressDialog and
     * dismissProgressDialog skip the call when the dialog is already in the wanted state, so
     * overlapping requests share one dialog and the first callback to finish hides it.
     */
    private ProgressDialog progressDialog;

    /**
     * Defaults to empty so the contains() check is valid when the launching intent carries no
     * "response" extra.
     *
     * JSON of a pending notification. Empty means none. It is cleared once a notification type is
     * handled.
     */
    private String response = "";

    /**
     * Copied from the THEME_CHANGED intent extra by setInitialSetup and mirrored into preferences.
     */
    private boolean isModeChanged = false;
    /**
     * Set when findViews has started a user-details request or handed off to plan renewal. The
     * next onResume sees it, clears it and skips its own request, so a fresh start sends the
     * user-details call once and not twice.
     */
    private boolean isOnCreateUserDetailsCalled = false;

    public TextViewSFProRegular tvApply;

    /**
     * Time of the most recent keystroke in the attendance search box, in epoch milliseconds.
     * input_finish_checker compares the clock against this value.
     *
     * Time of the latest non-empty edit in the attendance search, in milliseconds from
     * System.currentTimeMillis.
     */
    long last_text_edit = 0L;
    /**
     * Debounce interval in milliseconds. Each keystroke posts input_finish_checker this long after
     * the edit.
     */
    long delay = 1000L;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * posted runnables run on that thread.
     *
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * queued checks run on the main thread.
     */
    Handler handler = new Handler();

    /**
     * NCR type names from the NCR user response with double quotes removed. openList shows them,
     * and the first one becomes the tvCategory label.
     */
    private final List<String> mCategories = new ArrayList<>();
    /**
     * Rebuilt each time a type dialog opens: openDCRType fills it with user and agency, and
     * openKharchiType fills it with user and category.
     */
    private final List<String> mKharchiType = new ArrayList<>();

    /**
     * Output of the range picker, day/month/year without zero padding, such as 5/3/yyyy.
     * applyDateRangeDialog passes this pair to Util.getDates.
     */
    public String endDate = "";
    /**
     * Output of the single-day picker, written by setDate as year-month-day without zero padding,
     * such as yyyy-3-5.
     */
    public String endDateDCR = "";
    public String startDate = "";
    public String startDateDCR = "";
    private LocalBroadcastManager mBroadcastManager;
    private MyApplication mApp;
    private NavigationView navigationView;
    AppUpdateManager appUpdateManager;
    /**
     * Filled by applyDateRangeDialog from startDate and endDate when the range dialog closes.
     */
    private List<String> dateList = new ArrayList<>();
    private PojoListProject pojoListProject;
    private PojoDCRAgencyCategoryDetailsList pojoGetWorkerCategory;
    /**
     * NCR respond and issue users from the last NCR user response. They stay null until that
     * request succeeds, and it runs only when plugin 51 is granted. openIssueTo and openIssueBy
     * build their adapters from these lists.
     */
    List<PojoGetNcrIssueRespondUsers.NcrRespondUser> pojoNcrRespondUser;
    List<PojoGetNcrIssueRespondUsers.NcrIssueUser> pojoNcrIssueUser;

    /**
     * NCR type picked in openList. The value "0" shows the all-category label.
     */
    public String selectedType = "0";
    /**
     * Empty until a type is picked in openDCRType.
     *
     * Starts empty rather than "0", because the kharchi type list has no "all" entry, only "user"
     * and "category".
     */
    public String selectedKharchiType = "";
    /**
     * Agency choices in display order. Index 0 is the local "All Agency" entry with id "", index 1
     * the organisation entry with id "0", and the server's agencies follow.
     * mCallbackGetAgencyDetails rebuilds it.
     */
    public ArrayList<PojoDCRAgencyCategoryDetailsList.Agency> agencyList = new ArrayList<>();

    private AdapterNcrFilterIssueTo adapterNcrFilterIssueTo;
    private AdapterNcrFilterIssueBy adapterNcrFilterIssueBy;
    private Dialog dialogOpenList;
    private Dialog dialogIssueToList;
    private Dialog dialogIssueByList;

    /**
     * Shared by both picker dialogs. Opening either one replaces it, so the listeners always drive
     * the calendar that opened last.
     */
    private DateRangeCalendarView dateRangeCalendar;

    /**
     * Fragment assumed to be on top. addFragment sets it before its transaction runs, onResume and
     * updateToolbarForCurrentFragment read it back from R.id.container, and several handlers set
     * it to null. The menu handlers use it to avoid reopening the screen already shown.
     */
    public Fragment currentFragment;

    /**
     * Kept so setBackStateListner can remove the previous listener before it adds the next.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    // Broadcasts the attendance search keyword once typing has paused long enough
    private final Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // Each keystroke posts one run and none is cancelled, so out-of-date runs must skip
            // themselves. With delay 1000 a run fires only once the clock is more than 500 ms past
            // the last edit. An edit at 10000 posts a run for about 11000. A second edit at 10800
            // moves the bar to 11300, so the 11000 run does nothing and the run at about 11800
            // broadcasts.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500L)) {
                // Same searchAttendance broadcast as the done key and the clear icon send: a
                // trimmed keyword with isFromDone set to true.
                Intent intent = new Intent("searchAttendance");
                intent.putExtra("searchKeyword", edtSearchAttendance.getText().toString().trim());
                intent.putExtra("isFromDone", true);
                mApp = (MyApplication) context.getApplicationContext();
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent);
            }
        }
    };

    private
    final Callback<PojoGetUserAccessResponse> mCallbackGetUserAccess =
            new Callback<PojoGetUserAccessResponse>() {
                @Override
                public void onResponse(@NonNull Call<PojoGetUserAccessResponse> call, @NonNull Response<PojoGetUserAccessResponse> response) {
                    // Dismissed here as in every callback, though this request does not show the
                    // dialog itself; another request may have shown it.
                    dismissProgressDialog();
                    if (response.isSuccessful()) {

                        PojoGetUserAccessResponse pojo = response.body();
                        if (pojo != null) {

                            // Status is compared as the string "1" here, while the NCR, supplier,
                            // agency, category and logout callbacks compare an int status with 1.
                            if (pojo.getStatus().equalsIgnoreCase("1")) {
                                // The whole response is cached as JSON under pojo_user_access.
                                PrefHelper.setString("pojo_user_access", new Gson().toJson(pojo));

                                // Collects plugin ids from every group in this order: hajiri,
                                // kharchi, material, NCR, DCR, then dashboard. Duplicates are
                                // kept, since the checks below only ask whether an id is present.
                                ArrayList<String> pluginIds = new ArrayList<>();

                                if (pojo.getUserAccess() != null) {
                                    if (pojo.getUserAccess().getUserPlugins() != null) {

                                        //hajiri

                                        if (pojo.getUserAccess().getUserPlugins().getHajiri() != null) {
                                            // Each group is null-checked and then copied id by id.
                                            // An empty or missing group adds nothing.
                                            if (pojo.getUserAccess().getUserPlugins().getHajiri().size() > 0) {
                                                for (int i = 0; i < pojo.getUserAccess().getUserPlugins().getHajiri().size(); i++) {
                                                    pluginIds.add(pojo.getUserAccess().getUserPlugins().getHajiri().get(i).getPluginId());
                                                }
                                            }
                                        }

                                        //Kharchi

                                        if (pojo.getUserAccess().getUserPlugins().getKharchi() != null) {
                                            if (pojo.getUserAccess().getUserPlugins().getKharchi().size() > 0) {
                                                for (int i = 0; i < pojo.getUserAccess().getUserPlugins().getKharchi().size(); i++) {
                                                    pluginIds.add(pojo.getUserAccess().getUserPlugins().getKharchi().get(i).getPluginId());
                                                }
                                            }
                                        }

                                        //Material

                                        if (pojo.getUserAccess().getUserPlugins().getMaterial() != null) {
                                            if (pojo.getUserAccess().getUserPlugins().getMaterial().size() > 0) {
                                                for (int i = 0; i < pojo.getUserAccess().getUserPlugins().getMaterial().size(); i++) {
                                                    pluginIds.add(pojo.getUserAccess().getUserPlugins().getMaterial().get(i).getPluginId());
                                                }
                                            }
                                        }

                                        //NCR

                                        if (pojo.getUserAccess().getUserPlugins().getNonConformanceReport() != null) {
                                            if (pojo.getUserAccess().getUserPlugins().getNonConformanceReport().size() > 0) {
                                                for (int i = 0; i < pojo.getUserAccess().getUserPlugins().getNonConformanceReport().size(); i++) {
                                                    pluginIds.add(pojo.getUserAccess().getUserPlugins().getNonConformanceReport().get(i).getPluginId());
                                                }
                                            }
                                        }

                                        //DCR

                                        if (pojo.getUserAccess().getUserPlugins().getDailyConstructionReport() != null) {
                                            if (pojo.getUserAccess().getUserPlugins().getDailyConstructionReport().size() > 0) {
                                                for (int i = 0; i < pojo.getUserAccess().getUserPlugins().getDailyConstructionReport().size(); i++) {
                                                    pluginIds.add(pojo.getUserAccess().getUserPlugins().getDailyConstructionReport().get(i).getPluginId());
                                                }
                                            }
                                        }


                                        //Dashboard

                                        if (pojo.getUserAccess().getUserPlugins().getDashboard() != null) {
                                            // A non-empty dashboard group shows the home entry and
                                            // adds FragmentDashboard as the root screen, without a
                                            // back-stack entry. Otherwise setAnotherTabs picks a
                                            // start screen, and at that point pluginIds already
                                            // holds the ids of every other group.
                                            if (pojo.getUserAccess().getUserPlugins().getDashboard().size() > 0) {

                                                llMenuHome.setVisibility(View.VISIBLE);
                                                viewOne.setVisibility(View.VISIBLE);

                                                FragmentDashboard f = new FragmentDashboard();
                                                addFragment(f, false, false);
                                                for (int i = 0; i < pojo.getUserAccess().getUserPlugins().getDashboard().size(); i++) {
                                                    pluginIds.add(pojo.getUserAccess().getUserPlugins().getDashboard().get(i).getPluginId());
                                                }
                                            }
                                            else {
                                                // Reached when the dashboard group exists but is
                                                // empty.
                                                setAnotherTabs(pluginIds);
                                            }
                                        }
                                        else {
                                            // Reached when there is no dashboard group. If
                                            // userAccess or its plugin groups are null, neither
                                            // branch runs and no start screen opens here.
                                            setAnotherTabs(pluginIds);
                                        }


                                    }
                                }

                                // Saved as plugin_ids JSON. The visibility checks below read the
                                // in-memory list, not this saved copy.
                                PojoPluginIds ids = new PojoPluginIds(pluginIds);
                                PrefHelper.setString("plugin_ids", new Gson().toJson(ids));

                                // Each drawer entry and its divider are shown or hidden together
                                // from the ids. A later user-access response can therefore hide an
                                // entry that an earlier one showed.
                                if (pluginIds.contains("6")) {
                                    llMenuReports.setVisibility(View.VISIBLE);
                                    viewFour.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuReports.setVisibility(View.GONE);
                                    viewFour.setVisibility(View.GONE);
                                }

                                // Kharchi needs id 7 or 11, and materials below need 12 or 13.
                                if (pluginIds.contains("7") || pluginIds.contains("11")) {
                                    llMenuKharchi.setVisibility(View.VISIBLE);
                                    viewSix.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuKharchi.setVisibility(View.GONE);
                                    viewSix.setVisibility(View.GONE);
                                }

                                if (pluginIds.contains("12") || pluginIds.contains("13")) {
                                    llMenuMaterials.setVisibility(View.VISIBLE);
                                    viewSeven.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuMaterials.setVisibility(View.GONE);
                                    viewSeven.setVisibility(View.GONE);
                                }

                                // NCR shows for any of 35, 36 or 37.
                                if (pluginIds.contains("35") || pluginIds.contains("36") || pluginIds.contains("37")) {
                                    llMenuNCR.setVisibility(View.VISIBLE);
                                    viewFive.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuNCR.setVisibility(View.GONE);
                                    viewFive.setVisibility(View.GONE);
                                }

                                // Attendance needs both one of 1, 33, 18, 10 or 5 and one of 32,
                                // 17 or 33. Since 33 is in both sets it is enough on its own. For
                                // example {1, 17} shows the entry, {1} alone hides it, and {33}
                                // shows it.
                                if (pluginIds.contains("1") || pluginIds.contains("33") || pluginIds.contains("18") || pluginIds.contains("10") || pluginIds.contains("5")) {
                                    if (pluginIds.contains("32") || pluginIds.contains("17") || pluginIds.contains("33")) {
                                        llMenuAttendance.setVisibility(View.VISIBLE);
                                        viewTwo.setVisibility(View.VISIBLE);
                                    } else {
                                        llMenuAttendance.setVisibility(View.GONE);
                                        viewTwo.setVisibility(View.GONE);
                                    }
                                } else {
                                    llMenuAttendance.setVisibility(View.GONE);
                                    viewTwo.setVisibility(View.GONE);
                                }

                                // The DCR entry and the WID entry below test the same three ids,
                                // so they appear or disappear together.
                                if (pluginIds.contains("40") || pluginIds.contains("41") || pluginIds.contains("42")) {
                                    llMenuDCR.setVisibility(View.VISIBLE);
                                    viewEight.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuDCR.setVisibility(View.GONE);
                                    viewEight.setVisibility(View.GONE);
                                }

                                if (pluginIds.contains("40") || pluginIds.contains("41") || pluginIds.contains("42")) {
                                    llMenuWID.setVisibility(View.VISIBLE);
                                    viewNine.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuWID.setVisibility(View.GONE);
                                    viewNine.setVisibility(View.GONE);
                                }

                                // Filter data is fetched only for granted plugins. Id 51 loads NCR
                                // users and types, 19 loads agencies and then worker categories,
                                // and 25 loads suppliers and then material categories.
                                if (pluginIds.contains("51")) {
                                    networkCallGetNcrIssueRespondUsers();
                                }


                                if (pluginIds.contains("19")) {
                                    networkCallGetAgencyDetails();
                                }

                                if (pluginIds.contains("25")) {
                                    networkCallListMaterialSuppliers();
                                }

                            } else {
                                // A non-success status shows the server's message, or the generic
                                // error when that is empty. Menus and the start screen stay as
                                // they were.
                                Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                            }
                        } else {
                            // A successful HTTP response with no body goes to the retry flow, like
                            // a network failure.
                            retryNetworkCall("getUserAccess");
                        }
                    } else {
                        try {
                            // For an unauthorised status, a forced logout happens only when the
                            // code is also 401. Any other HTTP error goes to the retry flow under
                            // the getUserAccess tag.
                            if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {

                                if (response.code() == 401)
                                    mApp.doForceLogout(context);
                            } else {
                                retryNetworkCall("getUserAccess");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PojoGetUserAccessResponse> call, @NonNull Throwable t) {
                    // Logged under the OkHttp tag with the request name, then retried under the
                    // same tag that onRetryClickListner switches on.
                    Logger.printLog("OkHttp", "getUserAccess" + " : " + t.getMessage());
                    dismissProgressDialog();
                    retryNetworkCall("getUserAccess");
                }
            };

    private final Callback<PojoUserDetailsResponse> mCallbackUserDetails = new Callback<PojoUserDetailsResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoUserDetailsResponse> call, @NonNull Response<PojoUserDetailsResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // User access is requested on every successful HTTP response, before the body is
                // checked. Menus therefore load even when the details body is null or carries an
                // error status.
                networkCallGetUserAccess();
                PojoUserDetailsResponse pojoUserDetailsResponse = response.body();
                if (pojoUserDetailsResponse != null) {
                    // An empty status counts as success, like "1". The details go to preferences,
                    // and saveDataToPreference may then raise a plan-expiry notification.
                    if (TextUtils.isEmpty(pojoUserDetailsResponse.getStatus()) || pojoUserDetailsResponse.getStatus().equalsIgnoreCase("1")) {
                        saveDataToPreference(pojoUserDetailsResponse.getUserDetails());
                    } else {
                        // Status "4" sends a server logout and shows the message. The logout
                        // callback then wipes preferences and opens the login screen.
                        if (pojoUserDetailsResponse.getStatus().equalsIgnoreCase("4")) {
                            networkCallLogOut();
                            Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoUserDetailsResponse.getMessage()) ?
                                    context.getResources().getString(R.string.text_something_went_wrong) : pojoUserDetailsResponse.getMessage(), "error", context, 3000);
                        } else {
                            Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoUserDetailsResponse.getMessage()) ?
                                    context.getResources().getString(R.string.text_something_went_wrong) : pojoUserDetailsResponse.getMessage(), "error", context, 3000);
                        }
                    }
                } else {
                    // No body goes to the retry flow under userDetails, which reruns this same
                    // request.
                    retryNetworkCall("userDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        // Any HTTP error other than the unauthorised code is retried. The
                        // unauthorised code forces a logout only when it also equals 401.
                        retryNetworkCall("userDetails");
                    } else {
                        //Forced Logout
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
        public void onFailure(@NonNull Call<PojoUserDetailsResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "userDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("userDetails");
        }
    };

    private final Callback<PojoListProject> mCallbackListProject = new Callback<PojoListProject>() {
        @Override
        public void onResponse(@NonNull Call<PojoListProject> call, @NonNull Response<PojoListProject> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListProject = response.body();
                if (pojoListProject != null) {
                    // When projects exist, the saved project_id (default "0") is searched for. The
                    // first match wins and the loop stops there.
                    if (pojoListProject.getProjects() != null && pojoListProject.getProjects().size() > 0) {
                        PrefHelper.setString("project_List", new Gson().toJson(pojoListProject));
                        boolean isProjectFound = false;
                        // On a match the project is marked selected, and its id, name, units,
                        // currency and both start years are stored. The toolbar then shows its
                        // name.
                        for (int i = 0; i < pojoListProject.getProjects().size(); i++) {
                            if (PrefHelper.getString("project_id", "0").equalsIgnoreCase(pojoListProject.getProjects().get(i).getProjectId())) {
                                String projectId = pojoListProject.getProjects().get(i).getProjectId();
                                String projectName = pojoListProject.getProjects().get(i).getProjectName();
                                pojoListProject.getProjects().get(i).setSelected(true);
                                isProjectFound = true;
                                PrefHelper.setString("project_id", projectId);
                                PrefHelper.setString("attendance_worker_start_year", pojoListProject.getProjects().get(i).getAttendanceWorkerStartYear());
                                PrefHelper.setString("payment_start_year", pojoListProject.getProjects().get(i).getPaymentStartYear());
                                PrefHelper.setString("project_name", projectName);
                                PrefHelper.setString("units", pojoListProject.getProjects().get(i).getUnits());
                                PrefHelper.setString("project_currency", pojoListProject.getProjects().get(i).getCurrencyEntity());
                                tvProjectName.setText(projectName);
                                break;
                            }
                        }
                        // With no match, for example on a first launch or when the saved project
                        // is no longer listed, the first project becomes current and the same keys
                        // are written from it.
                        if (!isProjectFound) {
                            pojoListProject.getProjects().get(0).setSelected(true);
                            tvProjectName.setText(pojoListProject.getProjects().get(0).getProjectName());
                            PrefHelper.setString("project_id", pojoListProject.getProjects().get(0).getProjectId());
                            PrefHelper.setString("project_name", pojoListProject.getProjects().get(0).getProjectName());
                            PrefHelper.setString("units", pojoListProject.getProjects().get(0).getUnits());
                            PrefHelper.setString("project_currency", pojoListProject.getProjects().get(0).getCurrencyEntity());
                            PrefHelper.setString("attendance_worker_start_year", pojoListProject.getProjects().get(0).getAttendanceWorkerStartYear());
                            PrefHelper.setString("payment_start_year", pojoListProject.getProjects().get(0).getPaymentStartYear());
                        }
                    }
                    // Saved and broadcast even when the list is empty. The changeLanguage
                    // broadcast with changeProject true tells listeners that the current project
                    // may have changed.
                    PrefHelper.setString("pojo_project_list", new Gson().toJson(pojoListProject));
                    // Must follow the assignment of pojoListProject above, since setUpProjectList
                    // builds its adapter from that field.
                    setUpProjectList();
                    Intent intent = new Intent("changeLanguage");
                    intent.putExtra("changeProject", true);
                    ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                } else {
                    retryNetworkCall("listProject");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listProject");
                    } else {
                        //Forced Logout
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
        public void onFailure(@NonNull Call<PojoListProject> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listProject : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listProject");
        }
    };

    private final Callback<PojoGetNcrIssueRespondUsers> mCallbackGetNcrIssueRespondUsers = new Callback<PojoGetNcrIssueRespondUsers>() {
        @Override
        public void onResponse(Call<PojoGetNcrIssueRespondUsers> call, Response<PojoGetNcrIssueRespondUsers> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {

                PojoGetNcrIssueRespondUsers getNcrResponseData = response.body();
                if (getNcrResponseData != null) {
                    // Status is an int here, and 1 means success.
                    if (getNcrResponseData.getStatus() == 1) {

                        PojoGetNcrIssueRespondUsers.Details ncrDetails = getNcrResponseData.getDetails();

                        // The raw type strings are saved as JSON under
                        // pojo_ncr_dashboard_type_list. A copy with double quotes stripped fills
                        // mCategories for openList, and its first entry becomes the label shown.
                        if (ncrDetails.getNcrType() != null && ncrDetails.getNcrType().size() > 0) {
                            List<String> pojoNCRDashboardTypes = new ArrayList<>();
                            for (int i = 0; i < ncrDetails.getNcrType().size(); i++) {
                                pojoNCRDashboardTypes.add(ncrDetails.getNcrType().get(i));
                            }
                            PrefHelper.setString("pojo_ncr_dashboard_type_list", new Gson().toJson(pojoNCRDashboardTypes));

                            mCategories.clear();
                            for (int i = 0; i < ncrDetails.getNcrType().size(); i++) {
                                mCategories.add(ncrDetails.getNcrType().get(i).replace("\"", ""));
                            }
                            tvCategory.setText(mCategories.get(0));
                        }

                        // Assigned even when null, replacing the earlier lists that openIssueBy
                        // and openIssueTo read.
                        pojoNcrIssueUser = ncrDetails.getNcrIssueUser();
                        pojoNcrRespondUser = ncrDetails.getNcrRespondUser();

                    } else {
                        // A non-success status keeps the earlier lists and shows the message.
                        Util.showSnackBar(rlMain, TextUtils.isEmpty(getNcrResponseData.getMessage()) ?
                                context.getResources().getString(R.string.text_something_went_wrong) : getNcrResponseData.getMessage(), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getNcrIssueRespondUsers");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getNcrIssueRespondUsers");
                    } else {
                        //Forced Logout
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
        public void onFailure(Call<PojoGetNcrIssueRespondUsers> call, Throwable t) {
            Logger.printLog("OkHttp", "getNcrIssueRespondUsers : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getNcrIssueRespondUsers");
        }
    };

    private final Callback<PojoListUsers> mCallbackListMaterialSuppliers = new Callback<PojoListUsers>() {
        @Override
        public void onResponse(@NonNull Call<PojoListUsers> call, @NonNull Response<PojoListUsers> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListUsers = response.body();
                if (pojoListUsers != null) {
                    // With at least one supplier, the first one becomes the default and its
                    // categories are requested at once, so the material category list matches
                    // supplierId.
                    if (pojoListUsers.getSuppliers() != null && pojoListUsers.getSuppliers().size() > 0) {
                        mMaterialSuppliers.clear();
                        mMaterialSuppliers = pojoListUsers.getSuppliers();
                        supplierId = mMaterialSuppliers.get(0).getId();
                        tvSupplier.setText(mMaterialSuppliers.get(0).getName());
                        networkCallListCategory();
                    }
                    // Checked even after suppliers were applied, so a non-success status shows its
                    // message whether or not a list came back.
                    if (pojoListUsers.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListUsers == null || TextUtils.isEmpty(pojoListUsers.getMessage()) ?
                                context.getResources().getString(R.string.text_something_went_wrong) : pojoListUsers.getMessage(), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listMaterialSuppliers");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listMaterialSuppliers");
                    } else {
                        //Forced Logout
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
        public void onFailure(@NonNull Call<PojoListUsers> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listUsers : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listMaterialSuppliers");
        }
    };

    private final Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetAgencyDetails = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRAgencyCategoryDetailsList pojoDCRList = response.body();
                if (pojoDCRList != null) {
                    // The local list is rebuilt only when the server sent agencies. Two local
                    // entries go first: "All Agency" with id "", preselected, and the organisation
                    // name from preferences with id "0".
                    if (pojoDCRList.getAgencyList() != null && pojoDCRList.getAgencyList().size() > 0) {
                        if (agencyList != null && agencyList.size() > 0) {
                            agencyList.clear();
                        } else {
                            agencyList = new ArrayList<>();
                        }
                        String organizationName = PrefHelper.getString("organization_name", "").trim();
                        PojoDCRAgencyCategoryDetailsList.Agency agencyAll = new PojoDCRAgencyCategoryDetailsList.Agency("", "All Agency", true);
                        PojoDCRAgencyCategoryDetailsList.Agency agencyHashmap = new PojoDCRAgencyCategoryDetailsList.Agency("0", organizationName, false);
                        agencyList.add(agencyAll);
                        agencyList.add(agencyHashmap);
                        // Selection resets to "All Agency", so agencyId becomes "" and worker
                        // categories are requested for it right away.
                        agencyId = agencyList.get(0).getAgencyId();
                        tvAgency.setText(agencyList.get(0).getAgencyName());
                        networkCallGetWorkerCategory();
                    }
                    // The server's agencies are appended after the two local entries only on
                    // status 1. With three server agencies the list ends with five entries, and
                    // indexes 2 to 4 come from the server.
                    if (pojoDCRList.getStatus() == 1) {
                        if (pojoDCRList.getAgencyList() != null && pojoDCRList.getAgencyList().size() > 0) {
                            agencyList.addAll(pojoDCRList.getAgencyList());
                        } else {
                            // Status 1 with no agencies shows the message or the generic error,
                            // and the local list is left unchanged.
                            Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoDCRList.getMessage()) ?
                                    context.getResources().getString(R.string.text_something_went_wrong) : pojoDCRList.getMessage(), "error", context, 3000);
                        }
                    } else {
                        Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoDCRList.getMessage()) ?
                                context.getResources().getString(R.string.text_something_went_wrong) : pojoDCRList.getMessage(), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getAgencyDetails");
                    } else {
                        //Forced Logout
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
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };

    private final Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetWorkerCategory = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoGetWorkerCategory = response.body();
                // A null body or a null category list goes to the retry flow. Otherwise the whole
                // list is swapped in.
                if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryList() != null) {
                    mAgencyCategories.clear();
                    mAgencyCategories = pojoGetWorkerCategory.getCategoryList();
                } else {
                    retryNetworkCall("getWorkerCategory");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getWorkerCategory");
                    } else {
                        //Forced Logout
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
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getWorkerCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getWorkerCategory");
        }
    };

    private final BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redoes the layout direction and the drawer texts. The same broadcast name also
            // announces project changes, so those redo this work too.
            setLTRLayout();
            setDrawerData();
        }
    };

    private final BroadcastReceiver mReceiverUpdateHeaderDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both header receivers clear currentFragment; only this one also refreshes the user
            // header.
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
            // Clears the toolbar search. The text watcher schedules nothing for empty text, so no
            // search broadcast follows.
            edtSearchAttendance.setText("");
        }
    };

    private final BroadcastReceiver mReceiverDashboardTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides only the icon. The popup keeps its current visibility.
            aciDashboardFilter.setVisibility(View.GONE);
        }
    };
    private final Callback<PojoSuccess> mCallbackLogOut = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {

                    // On status 1 every preference is wiped, all of the app's notifications are
                    // cancelled and the login screen opens.
                    if (pojoSuccess.getStatus() == 1) {
                        PrefHelper.deleteAllPreferences(context);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        Navigate.toLogin(context, true, false);
                    } else {
                        Util.showSnackBar(rlMain,
                                !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("logOut");
                }
            } else {
                try {
                    // As in the other callbacks, an unauthorised code forces logout only when it
                    // is 401, and other HTTP errors are retried under logOut.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    } else {
                        retryNetworkCall("logOut");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "logOut : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("logOut");
        }

    };

    /**
     * The login-log request ignores both outcomes, so a failed log shows nothing and is not
     * retried.
     */
    private final Callback<PojoSuccess> mCallbackAddUserLoginLog = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NotNull Call<PojoSuccess> call, @NotNull Response<PojoSuccess> response) {
        }

        @Override
        public void onFailure(@NotNull Call<PojoSuccess> call, @NotNull Throwable t) {
        }
    };
    private final Callback<PojoUserDetailsResponse> mCallbackUserDetailsResume = new Callback<PojoUserDetailsResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoUserDetailsResponse> call, @NonNull Response<PojoUserDetailsResponse> response) {
            dismissProgressDialog();

            // Handled like mCallbackUserDetails, except that it does not chain the user-access
            // request and has no special case for status "4". Its retry tag is userDetails, so a
            // retry runs networkCallGetUserDetails, which does chain user access.
            if (response.isSuccessful()) {

                PojoUserDetailsResponse pojoUserDetailsResponse = response.body();
                if (pojoUserDetailsResponse != null) {

                    Gson gson = new GsonBuilder().create();
                    gson.toJson(pojoUserDetailsResponse.getUserDetails());

                    if (TextUtils.isEmpty(pojoUserDetailsResponse.getStatus()) || pojoUserDetailsResponse.getStatus().equalsIgnoreCase("1")) {
                        saveDataToPreference(pojoUserDetailsResponse.getUserDetails());
                    } else {
                        Util.showSnackBar(rlMain,
                                !TextUtils.isEmpty(pojoUserDetailsResponse.getMessage()) ? pojoUserDetailsResponse.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("userDetails");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    } else {
                        retryNetworkCall("userDetails");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoUserDetailsResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "userDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("userDetails");
        }

    };
    private final Callback<PojoListCategoryEntry> mCallbackListCategoryEntry = new Callback<PojoListCategoryEntry>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryEntry> call, @NonNull Response<PojoListCategoryEntry> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryEntry = response.body();
                if (pojoListCategoryEntry != null) {
                    // The previous list is cleared and replaced by the response's list, even when
                    // the status is not 1.
                    if (mMaterialCategory != null) mMaterialCategory.clear();
                    mMaterialCategory = pojoListCategoryEntry.getCategories();
                    if (pojoListCategoryEntry.getStatus() != 1) {

                        Util.showSnackBar(rlMain,
                                pojoListCategoryEntry != null &&
                                        !TextUtils.isEmpty(pojoListCategoryEntry.getMessage()) ? pojoListCategoryEntry.getMessage() : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryEntry");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    } else {
                        retryNetworkCall("listCategoryEntry");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryEntry> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listCategoryEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryEntry");
        }

    };

    /**
     * Passing true, true skips the back-stack pops and adds the fragment with animation and a
     * back-stack entry, so back returns to the screen underneath.
     */
    private void openMarkAttendanceFragment() {
        closeDrawer();
        showMarkAttendanceSearchCloseToolbar();
        addFragment(new FragmentMarkAttendance(), true, true);
    }

    /**
     * Resets material_selected_tab to the first tab. With false, true the back stack is popped
     * first, unless the current fragment is the dashboard, and the fragment is then added with a
     * back-stack entry.
     */
    private void openMaterialsFragment() {
        closeDrawer();
        PrefHelper.setInt("material_selected_tab", 0);
        showMarkAttendanceSearchCloseToolbar();
        addFragment(new FragmentMaterials(), false, true);
    }

    /**
     * Marks only the tapped index as selected in the list the adapter passes, which may be its
     * filtered copy. It then sets agencyId and the label, closes the dialog, refreshes the rows
     * and requests worker categories for the new agency. The list is raw, so each element is cast
     * to Agency.
     */
    private void selectAgency(List agencyList, int index, AdapterAgencyList adapterAgencyList) {
        for (int i = 0; i < agencyList.size(); i++) {
            PojoDCRAgencyCategoryDetailsList.Agency agency = (PojoDCRAgencyCategoryDetailsList.Agency) agencyList.get(i);
            if (i == index) {
                agencyId = agency.getAgencyId();
                tvAgency.setText(((PojoDCRAgencyCategoryDetailsList.Agency) agencyList.get(i)).getAgencyName());
                ((PojoDCRAgencyCategoryDetailsList.Agency) agencyList.get(i)).setSelected(true);
            } else {
                agency.setSelected(false);
            }
        }
        if (dialogAgencyList.isShowing()) {
            dialogAgencyList.dismiss();
        }

        adapterAgencyList.notifyDataSetChanged();
        networkCallGetWorkerCategory();
    }


    /**
     * Cancel-listener helper. The null and isShowing checks make a call on an already closed
     * dialog do nothing.
     */
    private void dismissAgencyCategoryDialog(DialogInterface dialogInterface) {
        if (dialogAgencyCategoryList != null && dialogAgencyCategoryList.isShowing()) {
            dialogAgencyCategoryList.dismiss();
        }
    }

    /**
     * Cancel listener of openDCRType's dialog. onKharchiTypeDialogDismiss below serves
     * openKharchiType, and both act on the shared dialogKharchiTypeList field.
     */
    private void onKharchiTypeDialogCancel(DialogInterface dialogInterface) {
        if (dialogKharchiTypeList != null && dialogKharchiTypeList.isShowing()) {
            dialogKharchiTypeList.dismiss();
        }
    }

    private void onKharchiTypeDialogDismiss(DialogInterface dialogInterface) {
        if (dialogKharchiTypeList != null && dialogKharchiTypeList.isShowing()) {
            dialogKharchiTypeList.dismiss();
        }
    }

    /**
     * Cancel listeners of the material category and supplier dialogs, guarded the same way.
     */
    private void dismissMaterialCategoryDialog(DialogInterface dialogInterface) {
        if (dialogMaterialCategoryList != null && dialogMaterialCategoryList.isShowing()) {
            dialogMaterialCategoryList.dismiss();
        }
    }

    private void dismissMaterialSupplierDialog(DialogInterface dialogInterface) {
        if (dialogMaterialSupplierList != null && dialogMaterialSupplierList.isShowing()) {
            dialogMaterialSupplierList.dismiss();
        }
    }

    /**
     * Highlights home and clears the toolbar controls. With false, true it pops the back stack
     * first, unless the dashboard is current, and then adds the fragment with a back-stack entry.
     */
    private void openFragmentFromHome(Fragment fragment) {
        setHomeMenuSelected();
        showNoToolbar();
        addFragment(fragment, false, true);
    }

    /**
     * Saves the dashboard filter choices, then sends changeLanguage with changeProject true so
     * listeners reload. It records a login log and closes the popup.
     */
    private void applyDasboardFilter() {
        PrefHelper.setString("issue_to", selectedIssueTo);
        PrefHelper.setString("issue_by", selectedIssueBy);
        Intent intent = new Intent("changeLanguage");
        intent.putExtra("changeProject", true);
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        myApplication.getLocalBroadcastInstance().sendBroadcast(intent);

        // Call API
        networkCallAddUserLoginLog();
        setDashoardSpinnerGone();
    }

    /**
     * Starts the flexible update flow only when an update is available and the flexible type is
     * allowed. An update already downloaded gets the restart snackbar instead.
     */
    private void startInAppUpdate(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

            {
                try {
                    // Request the update.
                    appUpdateManager.startUpdateFlowForResult(
                            // Pass the intent that is returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            888);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }

            }
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    }

    /**
     * Used by setAnotherTabs to open attendance as the root screen: false, false pops any entries
     * and adds it without a back-stack entry.
     */
    private void openAttendanceMenuFragment() {
        setAttendanceMenuSelected();
        showMarkAttendanceSearchCloseToolbar();
        addFragment(new FragmentMarkAttendance(), false, false);
    }

    /**
     * Reached from the exit dialog, which onBackPressed shows only when the back stack is empty.
     * It calls the superclass back handling directly, so this class's override is skipped.
     */
    private void dismissDialogAndGoBack(Dialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onBackPressed();
        // Arabic uses the mirrored pair of slide animations.
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        else
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        currentFragment = null;
    }

    /**
     * Root-screen variant with no back-stack entry. showKharchiList is the drawer variant that
     * does add one.
     */
    private void openKharchiFragment() {
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentMenuKharchi(), false, false);
    }

    /**
     * Safe to call from every callback, including ones whose request showed no dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Variant for setAnotherTabs. It does not close the drawer and adds the materials fragment as
     * a root screen.
     */
    private void openMaterialsFragmentWithoutStack() {
        PrefHelper.setInt("material_selected_tab", 0);
        showMarkAttendanceSearchCloseToolbar();
        addFragment(new FragmentMaterials(), false, false);
    }

    InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    // A download that has finished offers a restart. Once the update is installed
                    // the listener removes itself.
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackbarForCompleteUpdate();
                    } else if (state.installStatus() == InstallStatus.INSTALLED) {
                        if (appUpdateManager != null) {
                            appUpdateManager.unregisterListener(installStateUpdatedListener);
                        }

                    } else {

                        String message = "InstallStateUpdatedListener: state: " + state.installStatus();
                    }
                }
            };

    /**
     * Binds views and registers receivers. isResume true skips drawer set-up and the home toolbar,
     * and fromRenew true skips the project list request. onCreate calls it with false, false.
     */
    private void findViews(boolean isResume, boolean fromRenew) {
        context = ActivityDashboard.this;
        rlMain = findViewById(R.id.rl_main);
        llCategory = findViewById(R.id.llCategory);
        llDateRange = findViewById(R.id.llDateRange);
        llDate = findViewById(R.id.llDate);
        llType = findViewById(R.id.llType);
        llIssueTo = findViewById(R.id.llIssueTo);
        llIssueBy = findViewById(R.id.llIssueBy);
        llAgency = findViewById(R.id.llAgency);
        llKharchiApply = findViewById(R.id.llKharchiApply);
        llAttendanceApply = findViewById(R.id.llAttendanceApply);
        llPaymentApply = findViewById(R.id.llPaymentApply);
        llDCRApply = findViewById(R.id.llDCRApply);
        llNCRApply = findViewById(R.id.llNCRApply);
        llSupplier = findViewById(R.id.llSupplier);
        llKharchiType = findViewById(R.id.llKharchiType);
        tvSelectCategoryLabel = findViewById(R.id.tv_select_category_label);
        tvSelectCategory = findViewById(R.id.tv_select_worker_category);
        tvMaterialCategory = findViewById(R.id.tv_select_material_category);
        tvSupplier = findViewById(R.id.tv_supplier_name);
        tvKharchiType = findViewById(R.id.tv_kharchi_type);
        tvDCRType = findViewById(R.id.tv_type);
        aciDashboardFilter = findViewById(R.id.aci_dashboard_filter);
        aciFilter = findViewById(R.id.aci_filter);
        aciSearch = findViewById(R.id.aci_search);
        aciEdit = findViewById(R.id.aci_edit);
        aciPayment = findViewById(R.id.aci_payment);
        tvFaDrawer = findViewById(R.id.tv_fa_drawer);
        tvFaBack = findViewById(R.id.tv_fa_back);
        tvProjectName = findViewById(R.id.tv_project_name);
        tvApply = findViewById(R.id.tv_apply);
        tvAttendanceApply = findViewById(R.id.tv_attendance_apply);
        tvKharchiApply = findViewById(R.id.tv_kharchi_apply);
        tvMaterialApply = findViewById(R.id.tv_payment_apply);
        tvDCRApply = findViewById(R.id.tv_dcr_apply);
        tvReset = findViewById(R.id.tv_reset);
        tvAttendanceReset = findViewById(R.id.tv_attendance_reset);
        tvDCRReset = findViewById(R.id.tv_dcr_reset);
        tvMaterialReset = findViewById(R.id.tv_payment_reset);
        tvKharchiReset = findViewById(R.id.tv_kharchi_reset);
        tvWorkerName = findViewById(R.id.tv_worker_name);
        cvProjectList = findViewById(R.id.cv_project_list);
        cvDashboardFilter = findViewById(R.id.cv_dashboard_filter);
        rvProjectList = findViewById(R.id.rv_project_list);
        edtSearchProject = findViewById(R.id.edt_search_project);
        tvIssueBy = findViewById(R.id.tv_issue_by);
        tvIssueTo = findViewById(R.id.tv_issue_to);
        tvCategory = findViewById(R.id.tv_select_category);
        tvDateRange = findViewById(R.id.tv_select_date_range);
        tvDate = findViewById(R.id.tv_select_date);
        tvAgency = findViewById(R.id.tv_agency);
        llProjectHeader = findViewById(R.id.ll_project_header);
        edtSearchAttendance = findViewById(R.id.edt_search_attendance);
        rvProjectList.setLayoutManager(new LinearLayoutManager(context));
        mApp = (MyApplication) context.getApplicationContext();
        // Built here with cancelling turned off, so a request that never calls back leaves it on
        // screen.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // Four receivers are registered here and one more in setBroadcast. onDestroy unregisters
        // all five.
        IntentFilter filterTabChange = new IntentFilter("tabChange");
        mBroadcastManager.registerReceiver(mReceiverTabChange, filterTabChange);
        IntentFilter filterDashboardTabChange = new IntentFilter("dashboardTabChange");
        mBroadcastManager.registerReceiver(mReceiverDashboardTabChange, filterDashboardTabChange);
        IntentFilter filterUpdateHeaderCall = new IntentFilter("updateHeaderDetails");
        mBroadcastManager.registerReceiver(mReceiverUpdateHeaderDetails, filterUpdateHeaderCall);
        IntentFilter filterUpdateCompanyHeaderCall = new IntentFilter("updateCompanyHeaderDetails");
        mBroadcastManager.registerReceiver(mReceiverUpdateCompanyHeaderDetails, filterUpdateCompanyHeaderCall);
        // Touches outside inputs anywhere under rlMain hide the keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        if (getIntent().hasExtra("response")) {
            response = getIntent().getStringExtra("response");
            if (response.contains("https://")) {
                // redirect to plan renewal with the passed user details
                String userDetailsString = getIntent().getStringExtra("userDetails");
                Gson gson = new Gson();
                PojoUserDetailsResponse.UserDetails userDetails = gson.fromJson(userDetailsString, PojoUserDetailsResponse.UserDetails.class);
                if (null != userDetails) {
                    PojoUserDetails pojoUserDetails = new PojoUserDetails(
                            userDetails.getName(),
                            userDetails.getLastName(),
                            userDetails.getContact(),
                            userDetails.getEmail(),
                            "",
                            "");
                    Gson gsonTemp = new GsonBuilder().create();
                    String currentUserResponse = gsonTemp.toJson(pojoUserDetails);
                    // Set before leaving so that neither this method nor the next onResume sends a
                    // user-details request.
                    isOnCreateUserDetailsCalled = true;
                    Navigate.toRenewPlanList(context, userDetails.getId(), userDetails.getCompanyId(), currentUserResponse, "CODE_RENEW_PLAN");
                    finish();
                }
            }
        }
        // The project list loads on every normal start. Its callback picks the current project and
        // sends the changeProject broadcast.
        if (!fromRenew) {
            networkCallListProject();
        }
        // The user-details request is enqueued from a new thread. Its success chains user access,
        // which decides the menus and the start screen.
        if (!isOnCreateUserDetailsCalled) {
            new Thread(this::networkCallGetUserDetails).start();
            isOnCreateUserDetailsCalled = true;
        }
        // setupDrawer must run before setLTRLayout below, which uses the drawer it finds.
        if (!isResume) {
            setupDrawer();
            showHomeToolbar();
        }
        // Registers the changeLanguage receiver, which redoes layout direction and drawer texts.
        setBroadcast();
        setLTRLayout();
    }

    /**
     * Closes the confirmation dialog and sends the logout request 500 ms later.
     */
    private void dismissDialogAndLogOut(Dialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Handler handler = new Handler();
        handler.postDelayed(this::networkCallLogOut, 500);
    }

    /**
     * Root-screen variants used by setAnotherTabs: they add without a back-stack entry and leave
     * the drawer as it is. The FromDrawer versions close the drawer and add with a back-stack
     * entry.
     */
    private void openNcrList() {
        showProjectNameFilterToolbar();
        addFragment(new FragmentNCRList(), false, false);
    }

    private void openDcrList() {
        showProjectNameFilterToolbar();
        addFragment(new FragmentDCRList(), false, false);
    }

    /**
     * Reports use the worker-name toolbar with the reports title in place of a worker name.
     */
    private void openReportsFromDrawer() {
        closeDrawer();
        showWorkerNameToolbar(context.getResources().getString(R.string.text_reports));
        addFragment(new FragmentReports(), false, true);
    }

    private void openReports() {
        showWorkerNameToolbar(context.getResources().getString(R.string.text_reports));
        addFragment(new FragmentReports(), false, false);
    }

    private void openNcrListFromDrawer() {
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentNCRList(), false, true);
    }

    /**
     * Root variant for setAnotherTabs, added without a back-stack entry. openSettingsFromDrawer is
     * the drawer version.
     */
    private void openSettings() {
        closeDrawer();
        showNoToolbar();
        addFragment(new FragmentSettings(), false, false);
    }

    /**
     * Sends company, user and project ids as multipart form fields, in the order user, company,
     * project. Nothing is shown when offline.
     */
    private void networkCallAddUserLoginLog() {
        if (NetworkUtils.checkConnectivity(context)) {
            MediaType type = MultipartBody.FORM;
            RequestBody companyId = RequestBody.create(type, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(type, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(type, PrefHelper.getString("project_id", "0"));
            mApp.getRetroFitInterface().addUserLoginLog(userId, companyId, projectId).enqueue(mCallbackAddUserLoginLog);
        }
    }

    /**
     * Shows the progress dialog, as the category, supplier and logout requests do. The user,
     * access, project, NCR and worker-category requests do not.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            mApp.getRetroFitInterface().getDCRAgencyDetails(companyId, userId).enqueue(mCallbackGetAgencyDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Passes empty strings for the last two arguments.
     */
    private void networkCallGetNcrIssueRespondUsers() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .getNcrIssueRespondUsers(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                            PrefHelper.getString("project_id", "0"), "", "")
                    .enqueue(mCallbackGetNcrIssueRespondUsers);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetUserAccess() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .getUserAccess(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackGetUserAccess);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Its callback chains the user-access request. The resume variant below uses a callback that
     * does not.
     */
    private void networkCallGetUserDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .userDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackUserDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallGetUserDetailsResume() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .userDetails(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackUserDetailsResume);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the current agencyId, which is "" after agencies load and "0" before that.
     */
    private void networkCallGetWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .getDCRCategoryDetailsByAgency(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), agencyId)
                    .enqueue(mCallbackGetWorkerCategory);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the current supplierId, so it must run after a supplier has been chosen or defaulted.
     */
    private void networkCallListCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface()
                    .listCategoryEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                            PrefHelper.getString("project_id", "0"), supplierId)
                    .enqueue(mCallbackListCategoryEntry);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallListMaterialSuppliers() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface()
                    .listUsers(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                            PrefHelper.getString("project_id", "0"))
                    .enqueue(mCallbackListMaterialSuppliers);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void networkCallListProject() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface()
                    .listProject(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackListProject);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Shows the progress dialog. Preferences are cleared only when the response status is 1.
     */
    private void networkCallLogOut() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface()
                    .logOut(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"))
                    .enqueue(mCallbackLogOut);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private void openDcrListFromDrawer() {
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentDCRList(), false, true);
    }

    /**
     * Single-method callback that passes one string value.
     */
    public interface OnClickListner {
        void onClickListner(String value);
    }

    /**
     * Builds a fresh agency dialog on the shared list layout. The search icon swaps the title row
     * for a search field, and the field's clear icon swaps them back.
     */
    private void openAgency() {
        dialogAgencyList = new Dialog(context, R.style.DialogTheme);
        dialogAgencyList.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialogAgencyList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogAgencyList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogAgencyList.findViewById(R.id.edt_search);
        ImageView ivSearch = dialogAgencyList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogAgencyList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogAgencyList.findViewById(R.id.tv_no_records);

        tvTitle.setText(context.getResources().getString(R.string.text_please_select_agency));

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        // Only the search field and the title row switch places; the list stays as it is.
        ivSearch.setOnClickListener(v -> {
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

                // Index 2 of getCompoundDrawables() is the right-hand drawable. A touch whose X in
                // the field falls within that drawable's width from the right edge counts as a tap
                // on the clear icon.
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                // Returning false leaves the touch unconsumed, so the field still gets focus and
                // moves its cursor.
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
                // Filtering goes through the adapter, which also drives the no-records view passed
                // to it.
                if (adapterAgencyList != null) {
                    adapterAgencyList.getFilter().filter(s.toString());
                }
            }
        });
        // The adapter is built when the list exists, but the list view is attached and shown only
        // when it has entries.
        if (agencyList != null) {
            adapterAgencyList = new AdapterAgencyList(context, agencyList, rvList, tvNoRecords, false);
            adapterAgencyList.onCategoryClickListner(ActivityDashboard.this::selectAgency);
            if (agencyList.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterAgencyList);
            }
        }

        // Unlike the other list dialogs, this one sets no cancel listener; a tap outside simply
        // cancels it.
        dialogAgencyList.setCanceledOnTouchOutside(true);
        dialogAgencyList.setCancelable(true);
        dialogAgencyList.show();

    }

    /**
     * Builds the worker-category dialog from mAgencyCategories, which holds the categories of the
     * agency picked last.
     */
    private void openAgencyCategory() {
        dialogAgencyCategoryList = new Dialog(context, R.style.DialogTheme);
        dialogAgencyCategoryList.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialogAgencyCategoryList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogAgencyCategoryList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogAgencyCategoryList.findViewById(R.id.edt_search);
        ImageView ivSearch = dialogAgencyCategoryList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogAgencyCategoryList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogAgencyCategoryList.findViewById(R.id.tv_no_records);

        tvTitle.setText(context.getResources().getString(R.string.text_please_select_category));

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        ivSearch.setOnClickListener(v -> {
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

                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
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
                if (mAgencyCategories != null) {
                    adapterCategoryFilter.getFilter().filter(s.toString());
                }
            }
        });
        if (mAgencyCategories != null) {
            adapterCategoryFilter = new AdapterCategoryFilterByAgency(context, mAgencyCategories, rvList, tvNoRecords, true, "");
            adapterCategoryFilter.onItemClickListner(new AdapterCategoryFilterByAgency.OnItemClickListner() {
                @Override
                public void onItemClickListner(List<PojoDCRAgencyCategoryDetailsList.Category> models, int position) {
                    // The id is taken from the tapped list by position. A category id of "0"
                    // means all categories and is shown with the all-category label instead of its
                    // name.
                    agencyCategoryId = models.get(position).getCategoryId();
                    models.get(position).setSelected(true);

                    if (agencyCategoryId.equalsIgnoreCase("0")) {
                        tvSelectCategory.setText(context.getResources().getString(R.string.text_all_category));
                    } else {
                        tvSelectCategory.setText(!TextUtils.isEmpty(models.get(position).getCategoryName()) ? models.get(position).getCategoryName() : "");
                    }

                    if (dialogAgencyCategoryList.isShowing()) {
                        dialogAgencyCategoryList.dismiss();
                    }

                }
            });
            if (mAgencyCategories.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterCategoryFilter);
            }
        }

        // A tap outside cancels the dialog and goes through dismissAgencyCategoryDialog.
        dialogAgencyCategoryList.setOnCancelListener(dialog -> dismissAgencyCategoryDialog(dialog));
        dialogAgencyCategoryList.setCanceledOnTouchOutside(true);
        dialogAgencyCategoryList.setCancelable(true);
        dialogAgencyCategoryList.show();
    }

    /**
     * Fills the shared type list with user and agency, then builds its adapter with the current
     * selectedKharchiType.
     */
    private void openDCRType() {
        dialogKharchiTypeList = new Dialog(context, R.style.DialogTheme);
        dialogKharchiTypeList.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialogKharchiTypeList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogKharchiTypeList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogKharchiTypeList.findViewById(R.id.edt_search);
        ImageView ivSearch = dialogKharchiTypeList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogKharchiTypeList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogKharchiTypeList.findViewById(R.id.tv_no_records);

        tvTitle.setText(context.getResources().getString(R.string.text_please_select_type));

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        ivSearch.setOnClickListener(v -> {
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

                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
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
                if (adapterInventoryCategory != null) {
                    adapterInventoryCategory.getFilter().filter(s.toString());
                }
            }
        });

        // Cleared first, so repeated opens do not pile up duplicates.
        mKharchiType.clear();
        mKharchiType.add("user");
        mKharchiType.add("agency");
        if (mKharchiType != null) {
            adapterInventoryCategory = new AdapterNcrIssueRespondUsers(context, mKharchiType, rvList, tvNoRecords, selectedKharchiType);
            adapterInventoryCategory.onInventoryCategoryClickListner(new AdapterNcrIssueRespondUsers.OnClickListner() {
                @Override
                public void onInventoryCategoryClickListner(List<String> models, int pos, AdapterNcrIssueRespondUsers adapter) {

                    // The raw lowercase value is stored, while the label shows it through
                    // Util.toCamelCase.
                    selectedKharchiType = models.get(pos);

                    tvDCRType.setText(!TextUtils.isEmpty(models.get(pos)) ? Util.toCamelCase(models.get(pos)) : "");
                    if (dialogKharchiTypeList.isShowing()) {
                        dialogKharchiTypeList.dismiss();
                    }

                }
            });
            if (mKharchiType.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterInventoryCategory);
                tvNoRecords.setVisibility(View.GONE);
            }
        }

        dialogKharchiTypeList.setOnCancelListener(dialog -> onKharchiTypeDialogCancel(dialog));
        dialogKharchiTypeList.setCanceledOnTouchOutside(true);
        dialogKharchiTypeList.setCancelable(true);
        dialogKharchiTypeList.show();
    }

    /**
     * Single-day picker on the range calendar layout. A pick selects one day and updates tvDate.
     */
    private void openDateDialog() {
        dialogDate = new Dialog(context, R.style.DialogTheme);
        dialogDate.setContentView(R.layout.dialog_date_range_picker);
        dateRangeCalendar = dialogDate.findViewById(R.id.date_range_calendar);
        dateRangeCalendar.setNavLeftImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_left));
        dateRangeCalendar.setNavRightImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_right));

        // Starts from the last pick, which is now until a date is chosen.
        dateRangeCalendar.setSelectedDateRange(calendarStart, calendarEnd);

        dateRangeCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onFirstDateSelected(@NonNull Calendar startCal) {
                // The end is the start plus zero days, so the selection is a single day.
                Calendar endCal = (Calendar) startCal.clone();
                endCal.add(Calendar.DATE, 0);

                Calendar today = Calendar.getInstance();
                // A day on or before now is accepted. The comparison includes the time of day held
                // by each calendar.
                if (today.getTime().compareTo(startCal.getTime()) >= 0 && today.getTime().compareTo(endCal.getTime()) >= 0) {
                    dateRangeCalendar.setSelectedDateRange(startCal, endCal);
                    calendarStart = startCal;
                    calendarEnd = endCal;
                } else if (today.getTime().compareTo(startCal.getTime()) < 0) {
                    Util.showSnackBar(dateRangeCalendar, context.getResources().getString(R.string.text_date_range_validation), "error", context, 3000);
                    return;
                } else {
                    // Both ends are set to the tapped day.
                    Calendar startTime = (Calendar) startCal.clone();
                    startTime.add(Calendar.DATE, 0);
                    dateRangeCalendar.setSelectedDateRange(startTime, startCal);
                    calendarStart = startTime;
                    calendarEnd = startCal;
                }
                setDate();
            }

            @Override
            public void onDateRangeSelected(@NonNull Calendar startCal, @NonNull Calendar endCal) {

            }
        });

        dialogDate.setCanceledOnTouchOutside(true);
        dialogDate.setCancelable(true);
        dialogDate.show();
    }

    /**
     * Range picker. The first tap fixes a 30-day window, and the second-tap callback is left
     * empty.
     */
    private void openDateRangeDialog() {
        dialogDateRange = new Dialog(context, R.style.DialogTheme);
        dialogDateRange.setContentView(R.layout.dialog_date_range_picker);
        dateRangeCalendar = dialogDateRange.findViewById(R.id.date_range_calendar);
        dateRangeCalendar.setNavLeftImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_left));
        dateRangeCalendar.setNavRightImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_right));

        dateRangeCalendar.setSelectedDateRange(calendarStart, calendarEnd);

        dateRangeCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onFirstDateSelected(@NonNull Calendar startCal) {
                Calendar endCal = (Calendar) startCal.clone();
                // The window is the tapped day plus 30 days.
                endCal.add(Calendar.DATE, 30);

                Calendar today = Calendar.getInstance();
                // A window that ends on or before now is kept as is. A tap 40 days ago gives a
                // range from 40 days ago to 10 days ago.
                if (today.getTime().compareTo(startCal.getTime()) >= 0 && today.getTime().compareTo(endCal.getTime()) >= 0) {
                    dateRangeCalendar.setSelectedDateRange(startCal, endCal);
                    calendarStart = startCal;
                    calendarEnd = endCal;
                } else if (today.getTime().compareTo(startCal.getTime()) < 0) {
                    Util.showSnackBar(dateRangeCalendar, context.getResources().getString(R.string.text_date_range_validation), "error", context, 3000);
                    return;
                } else {
                    // When the window would reach past now, it is moved to end on the tapped day.
                    // A tap 10 days ago gives a range from 40 days ago to 10 days ago.
                    Calendar startTime = (Calendar) startCal.clone();
                    startTime.add(Calendar.DATE, -30);
                    dateRangeCalendar.setSelectedDateRange(startTime, startCal);
                    calendarStart = startTime;
                    calendarEnd = startCal;
                }
                setDateRange();
            }

            @Override
            public void onDateRangeSelected(@NonNull Calendar startCal, @NonNull Calendar endCal) {

            }
        });

        dialogDateRange.setCanceledOnTouchOutside(true);
        dialogDateRange.setCancelable(true);
        dialogDateRange.show();
    }

    /**
     * Builds the issue-by dialog from pojoNcrIssueUser, which stays null until the NCR user
     * request succeeds. The adapter gets the current selection.
     */
    private void openIssueBy() {
        dialogIssueByList = new Dialog(context, R.style.DialogTheme);
        dialogIssueByList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogIssueByList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogIssueByList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogIssueByList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogIssueByList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogIssueByList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogIssueByList.findViewById(R.id.tv_no_records);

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

                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    // A touch whose x is within the right drawable's width of the field's right
                    // edge counts as a tap on the clear icon. For example, with a field
                    // 600 wide and a 48-wide icon, any x of 552 or more clears the search.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                        return false;
                    }
                }

                return false;
            }
        });

        // The adapter is built and attached even when the list is null.
        adapterNcrFilterIssueBy = new AdapterNcrFilterIssueBy(
                context,
                pojoNcrIssueUser,
                rvList,
                tvNoRecords,
                selectedIssueBy);

        adapterNcrFilterIssueBy.onInventoryCategoryClickListner(new AdapterNcrFilterIssueBy.OnInventoryCategoryClickListner() {
            @Override
            public void onInventoryCategoryClickListner(List<PojoGetNcrIssueRespondUsers.NcrIssueUser> mCategories, int position, AdapterNcrFilterIssueBy adapterQuantityTypes) {
                // "0" is the all-users entry and shows the all-users label instead of a name.
                selectedIssueBy = mCategories.get(position).getUserId();

                if (selectedIssueBy.equalsIgnoreCase("0")) {
                    tvIssueBy.setText(context.getResources().getString(R.string.text_all_user));
                } else {
                    tvIssueBy.setText(!TextUtils.isEmpty(mCategories.get(position).getUserName()) ? mCategories.get(position).getUserName() : "");
                }

                if (dialogIssueByList.isShowing()) {
                    dialogIssueByList.dismiss();
                }

                // Saved at once, without waiting for applyDasboardFilter.
                PrefHelper.setString("issue_by", selectedIssueBy);

            }
        });

        rvList.setAdapter(adapterNcrFilterIssueBy);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapterNcrFilterIssueBy != null) {
                    adapterNcrFilterIssueBy.getFilter().filter(s.toString());
                }
            }
        });

        // Title and the empty state are set only when the list exists. An empty list shows the
        // no-records view.
        if (pojoNcrIssueUser != null) {
            tvTitle.setText(context.getResources().getString(R.string.text_select_user));
            if (pojoNcrIssueUser.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
        }

        // show() runs before the cancel settings, which still take effect on the dialog already
        // showing.
        dialogIssueByList.show();
        dialogIssueByList.setCanceledOnTouchOutside(true);
        dialogIssueByList.setCancelable(true);
    }

    /**
     * Same as openIssueBy, built from pojoNcrRespondUser. A pick writes selectedIssueTo and
     * issue_to.
     */
    private void openIssueTo() {
        dialogIssueToList = new Dialog(context, R.style.DialogTheme);
        dialogIssueToList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogIssueToList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogIssueToList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogIssueToList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogIssueToList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogIssueToList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogIssueToList.findViewById(R.id.tv_no_records);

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

                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                        return false;
                    }
                }

                return false;
            }
        });

        adapterNcrFilterIssueTo = new AdapterNcrFilterIssueTo(
                context,
                pojoNcrRespondUser,
                rvList,
                tvNoRecords,
                selectedIssueTo);

        adapterNcrFilterIssueTo.onInventoryCategoryClickListner(new AdapterNcrFilterIssueTo.OnInventoryCategoryClickListner() {
            @Override
            public void onInventoryCategoryClickListner(List<PojoGetNcrIssueRespondUsers.NcrRespondUser> mCategories, int position, AdapterNcrFilterIssueTo adapterQuantityTypes) {
                // "0" shows the all-users label. Any other id shows the user's name, or empty text
                // when the name is empty.
                selectedIssueTo = mCategories.get(position).getUserId();

                if (selectedIssueTo.equalsIgnoreCase("0")) {
                    tvIssueTo.setText(context.getResources().getString(R.string.text_all_user));
                } else {
                    tvIssueTo.setText(!TextUtils.isEmpty(mCategories.get(position).getUserName()) ? mCategories.get(position).getUserName() : "");
                }

                if (dialogIssueToList.isShowing()) {
                    dialogIssueToList.dismiss();
                }

                PrefHelper.setString("issue_to", selectedIssueTo);
            }
        });

        rvList.setAdapter(adapterNcrFilterIssueTo);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapterNcrFilterIssueTo != null) {
                    adapterNcrFilterIssueTo.getFilter().filter(s.toString());
                }
            }
        });

        if (pojoNcrRespondUser != null) {
            tvTitle.setText(context.getResources().getString(R.string.text_select_user));
            if (pojoNcrRespondUser.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
        }

        dialogIssueToList.show();
        dialogIssueToList.setCanceledOnTouchOutside(true);
        dialogIssueToList.setCancelable(true);
    }

    /**
     * Fills the shared type list with user and category. Both this method and openDCRType write
     * selectedKharchiType, so a choice in one preselects in the other when the value matches.
     */
    private void openKharchiType() {
        dialogKharchiTypeList = new Dialog(context, R.style.DialogTheme);
        dialogKharchiTypeList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogKharchiTypeList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogKharchiTypeList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogKharchiTypeList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogKharchiTypeList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogKharchiTypeList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogKharchiTypeList.findViewById(R.id.tv_no_records);

        tvTitle.setText(context.getResources().getString(R.string.text_please_select_type));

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

                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                        return false;
                    }
                }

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
                if (adapterInventoryCategory != null) {
                    adapterInventoryCategory.getFilter().filter(s.toString());
                }
            }

        });

        // Cleared first, so repeated opens do not pile up entries.
        mKharchiType.clear();

        mKharchiType.add("user");
        mKharchiType.add("category");

        if (mKharchiType != null) {

            adapterInventoryCategory = new AdapterNcrIssueRespondUsers(
                    context,
                    mKharchiType,
                    rvList,
                    tvNoRecords,
                    selectedKharchiType);

            adapterInventoryCategory.onInventoryCategoryClickListner(new AdapterNcrIssueRespondUsers.OnClickListner() {
                @Override
                public void onInventoryCategoryClickListner(List<String> mCategories, int position, AdapterNcrIssueRespondUsers adapterQuantityTypes) {

                    selectedKharchiType = mCategories.get(position);

                    // Shown as the raw lowercase value, unlike openDCRType's camel-cased label.
                    tvKharchiType.setText(!TextUtils.isEmpty(mCategories.get(position)) ? mCategories.get(position) : "");

                    if (dialogKharchiTypeList.isShowing()) {
                        dialogKharchiTypeList.dismiss();
                    }

                }
            });

            if (mKharchiType.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterInventoryCategory);
                tvNoRecords.setVisibility(View.GONE);
            }

        }

        // A tap outside goes through onKharchiTypeDialogDismiss, which acts on the shared dialog
        // field.
        dialogKharchiTypeList.setOnCancelListener(dialog -> onKharchiTypeDialogDismiss(dialog));
        dialogKharchiTypeList.setCanceledOnTouchOutside(true);
        dialogKharchiTypeList.setCancelable(true);
        dialogKharchiTypeList.show();

    }

    /**
     * Builds the NCR type dialog from mCategories. An empty list shows the no-records view at
     * once.
     */
    private void openList() {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        tvTitle.setText(context.getResources().getString(R.string.text_select_category));

        rvList.setLayoutManager(new LinearLayoutManager(context));

        if (mCategories.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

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

                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                        return false;
                    }
                }

                return false;
            }
        });

        // This local adapter shares its name with the field, so the field keeps whatever
        // openDCRType or openKharchiType stored.
        AdapterNcrIssueRespondUsers adapterInventoryCategory = new AdapterNcrIssueRespondUsers(
                context,
                mCategories,
                rvList,
                tvNoRecords,
                selectedType);

        adapterInventoryCategory.onInventoryCategoryClickListner(new AdapterNcrIssueRespondUsers.OnClickListner() {
            @Override
            public void onInventoryCategoryClickListner(List<String> mCategories, int position, AdapterNcrIssueRespondUsers adapterQuantityTypes) {
                // "0" shows the all-category label. Any other value shows the type text itself.
                selectedType = mCategories.get(position);

                if (selectedType.equalsIgnoreCase("0")) {
                    tvCategory.setText(context.getResources().getString(R.string.text_all_category));
                } else {
                    tvCategory.setText(!TextUtils.isEmpty(mCategories.get(position)) ? mCategories.get(position) : "");
                }

                if (dialogOpenList.isShowing()) {
                    dialogOpenList.dismiss();
                }

            }
        });

        rvList.setAdapter(adapterInventoryCategory);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the local adapter captured above.
                adapterInventoryCategory.getFilter().filter(s.toString());
            }
        });

        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);

        dialogOpenList.show();

    }

    /**
     * Builds the material category dialog from mMaterialCategory, which holds the categories of
     * the supplier sent last.
     */
    private void openMaterialCategory() {
        dialogMaterialCategoryList = new Dialog(context, R.style.DialogTheme);
        dialogMaterialCategoryList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogMaterialCategoryList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogMaterialCategoryList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogMaterialCategoryList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogMaterialCategoryList.findViewById(R.id.aci_search);

        LinearLayout llTitle = dialogMaterialCategoryList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogMaterialCategoryList.findViewById(R.id.tv_no_records);
        tvTitle.setText(context.getResources().getString(R.string.text_select_category));
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManagerCategory = new LinearLayoutManager(context);
        rvList.setLayoutManager(mLayoutManagerCategory);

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
                // a touch on the right-hand drawable clears and closes the search
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    // Index 2 of getCompoundDrawables() is the right-hand drawable (the order is
                    // left, top, right, bottom). With a field 1000 wide and a drawable 48 wide, a
                    // touch at X 952 or more counts as a tap on it.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);

                    }
                }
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
                //filter the list of categories
                if (adapterAddMaterialEntryListMaterialCategory != null) {
                    adapterAddMaterialEntryListMaterialCategory.getFilter().filter(s.toString());
                }
            }
        });

        // The adapter is built when the list exists, and attached only when it has entries.
        if (mMaterialCategory != null) {
            adapterAddMaterialEntryListMaterialCategory = new AdapterAddMaterialEntryListMaterialCategory(context, mMaterialCategory, rvList, tvNoRecords);
            adapterAddMaterialEntryListMaterialCategory.onMaterialCategoryClickListner(new AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner() {
                @Override
                public void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> mFilterCategory, int position, AdapterAddMaterialEntryListMaterialCategory adapterMaterialCategory) {
                    // "0" shows the all-category label. Any other id shows the category name, or
                    // empty text when the name is empty.
                    supplierCategoryId = mFilterCategory.get(position).getId();
                    if (supplierCategoryId.equalsIgnoreCase("0")) {
                        tvMaterialCategory.setText(context.getResources().getString(R.string.text_all_category));
                    } else {
                        tvMaterialCategory.setText(!TextUtils.isEmpty(mFilterCategory.get(position).getCategory()) ? mFilterCategory.get(position).getCategory() : "");
                    }
                    if (dialogMaterialCategoryList.isShowing()) {
                        dialogMaterialCategoryList.dismiss();
                    }
                }
            });

            if (mMaterialCategory.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterAddMaterialEntryListMaterialCategory);
            }
        }


        // A tap outside goes through dismissMaterialCategoryDialog.
        dialogMaterialCategoryList.setOnCancelListener(dialog -> {
            dismissMaterialCategoryDialog(dialog);
        });
        dialogMaterialCategoryList.setCanceledOnTouchOutside(true);
        dialogMaterialCategoryList.setCancelable(true);
        dialogMaterialCategoryList.show();
    }

    /**
     * Builds the supplier dialog from mMaterialSuppliers, filled by the supplier callback.
     */
    private void openMaterialSuppliers() {
        dialogMaterialSupplierList = new Dialog(context, R.style.DialogTheme);
        dialogMaterialSupplierList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogMaterialSupplierList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogMaterialSupplierList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogMaterialSupplierList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogMaterialSupplierList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogMaterialSupplierList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogMaterialSupplierList.findViewById(R.id.tv_no_records);
        tvTitle.setText(context.getResources().getString(R.string.text_select_supplier_name));
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rvList.setLayoutManager(mLayoutManager);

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
                // a touch on the right-hand drawable clears and closes the search
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    // Same right-drawable test as the category dialog. An X at or beyond the
                    // field's width minus the drawable's width clears the query and brings back
                    // the title row.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);

                    }
                }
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
                //filter the list of suppliers
                if (adapterMaterialSupplier != null) {
                    adapterMaterialSupplier.getFilter().filter(s.toString());
                }
            }
        });

        if (mMaterialSuppliers != null) {
            adapterMaterialSupplier = new AdapterAddMaterialEntryListSupplier(context, mMaterialSuppliers, rvList, tvNoRecords);
            adapterMaterialSupplier.onSupplierClickListner(new AdapterAddMaterialEntryListSupplier.OnSupplierClickListner() {
                @Override
                public void onSupplierClickListner(List<PojoListUsers.Supplier> mFilterSuppliers, int position, AdapterAddMaterialEntryListSupplier adapterSupplier) {
                    // The id is taken from the adapter's possibly filtered list. "0" shows the
                    // all-category label, and any other id shows the supplier name.
                    supplierId = mFilterSuppliers.get(position).getId();
                    if (supplierId.equalsIgnoreCase("0")) {
                        tvSupplier.setText(context.getResources().getString(R.string.text_all_category));
                    } else {
                        tvSupplier.setText(!TextUtils.isEmpty(mFilterSuppliers.get(position).getName()) ? mFilterSuppliers.get(position).getName() : "");
                    }
                    if (dialogMaterialSupplierList.isShowing()) {
                        dialogMaterialSupplierList.dismiss();
                    }
                    // Categories are reloaded for the new supplier, and the progress dialog covers
                    // the request.
                    networkCallListCategory();
                }
            });
            if (mMaterialSuppliers.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterMaterialSupplier);
                tvNoRecords.setVisibility(View.GONE);
            }
        }

        dialogMaterialSupplierList.setOnCancelListener(dialog -> {
            dismissMaterialSupplierDialog(dialog);
        });
        dialogMaterialSupplierList.setCanceledOnTouchOutside(true);
        dialogMaterialSupplierList.setCancelable(true);
        dialogMaterialSupplierList.show();
    }

    // picks the toolbar matching the fragment now shown in the container
    private void updateToolbarForCurrentFragment(boolean isProjectSelected) {
        // Reads the real top fragment from the container, in place of the value addFragment set.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // With back-stack entries the toolbar is chosen by fragment type. With none, only the home
        // reset below can run.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (currentFragment != null) {
                // Any change of back stack clears the toolbar search, whichever screen is now on
                // top.
                edtSearchAttendance.setText("");
                // Material screens get the search-close toolbar and the material touch handler.
                // FragmentMaterials is resumed directly so it can refresh.
                if (currentFragment instanceof FragmentMaterialEntry || currentFragment instanceof FragmentMaterialIndent || currentFragment instanceof FragmentMaterialIssue || currentFragment instanceof FragmentMaterials) {
                    showMarkAttendanceSearchCloseToolbar();
                    setMaterialEntrySerachListner();
                    if (currentFragment instanceof FragmentMaterials) {
                        ((FragmentMaterials) currentFragment).onResume();
                    }
                } else if (currentFragment instanceof FragmentMaterialPendingEntry) {
                    showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_entries));
                } else if (currentFragment instanceof FragmentMaterialPendingIssue) {
                    showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_issues));
                } else if (currentFragment instanceof FragmentUserProfile || currentFragment instanceof FragmentUserCompanyProfile || currentFragment instanceof FragmentSettings) {
                    showNoToolbar();
                } else if (currentFragment instanceof FragmentMarkAttendance) {
                    // Attendance screens keep their current toolbar. They are resumed directly
                    // only when their view pager field is set.
                    if (((FragmentMarkAttendance) currentFragment).vpMarkAttendance != null) {
                        ((FragmentMarkAttendance) currentFragment).onResume();
                    }
                } else if (currentFragment instanceof FragmentAttendanceNew) {
                    if (((FragmentAttendanceNew) currentFragment).vpMarkAttendance != null) {
                        ((FragmentAttendanceNew) currentFragment).onResume();
                    }
                } else if (currentFragment instanceof FragmentBiomatricParent) {
                    if (((FragmentBiomatricParent) currentFragment).vpMarkAttendance != null) {
                        ((FragmentBiomatricParent) currentFragment).onResume();
                    }
                } else if (currentFragment instanceof FragmentWorker || currentFragment instanceof FragmentWorkerRegister) {
                    // Worker lists open the search field with the keyboard hidden.
                    showMarkAttendanceSearchOpenToolbar(true);
                } else if (currentFragment instanceof FragmentAddCategory) {
                    showSearchOpenToolbar();
                } else if (currentFragment instanceof FragmentAddWorker) {
                    showWorkerNameToolbar(context.getResources().getString(R.string.text_add_worker));
                } else if (currentFragment instanceof FragmentMenuKharchi || currentFragment instanceof FragmentNCRList) {
                    showProjectNameFilterToolbar();
                } else if (currentFragment instanceof FragmentNCRDetails || currentFragment instanceof FragmentDetailMaterialIndent || currentFragment instanceof FragmentCreateNCRIssues || currentFragment instanceof FragmentVerifyNCRIssues || currentFragment instanceof FragmentVerifyNCRDetails || currentFragment instanceof FragmentCreateNCRLocationDetails || currentFragment instanceof FragmentEditNCRDetails || currentFragment instanceof FragmentVerifyNCRLocationDetails || currentFragment instanceof FragmentApproveNCRDetails || currentFragment instanceof FragmentViewNCRDetails) {
                    showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                } else if (currentFragment instanceof FragmentDCRList || currentFragment instanceof FragmentWIDList) {
                    showProjectNameFilterToolbar();
                } else if (currentFragment instanceof FragmentDCRDetails || currentFragment instanceof FragmentCreateDCRActivityDetails || currentFragment instanceof FragmentCreateDCRLocationDetails) {
                    if (currentFragment instanceof FragmentDCRDetails) {
                        // A DCR details screen in View status gets a fixed title. Other DCR
                        // screens show the project name, with "0" when none is stored.
                        if (((FragmentDCRDetails) currentFragment).dcrStatus.equalsIgnoreCase("View")) {
                            showWorkerNameToolbar("View Activity");
                        } else {
                            showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                        }
                    } else {
                        showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));

                    }
                } else if (currentFragment instanceof FragmentWorkerDetailsEdit) {
                    // The worker name comes from the fragment's attendance record. With no record
                    // the toolbar is left unchanged.
                    if (((FragmentWorkerDetailsEdit) currentFragment).pojoMarkAttendance != null) {
                        showWorkerNameIconToolbar(((FragmentWorkerDetailsEdit) currentFragment).pojoMarkAttendance.getWorkerName());

                    }
                } else if (currentFragment instanceof FragmentDashboard) {
                    // The flag given to setBackStateListner decides the dashboard case: false
                    // resets home highlight and toolbar, true leaves them.
                    if (!isProjectSelected) {
                        setHomeMenuSelected();
                        showHomeToolbar();
                    }
                } else if (currentFragment instanceof FragmentAttendanceRegisterMissingOut) {
                    showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                } else if (currentFragment instanceof FragmentWIDDetails) {
                    showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
                }
            }
        } else {
            // An empty back stack resets to home only when the flag is false. Back presses and the
            // home menu pass false, and the pops in addFragment pass true.
            if (!isProjectSelected) {
                showHomeToolbar();
                setHomeMenuSelected();
            }
        }
    }

    /**
     * Stays up until the user acts. Restart calls completeUpdate to install the downloaded update.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(android.R.id.content),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Restart", view -> appUpdateManager.completeUpdate());

        snackbar.show();
    }

    /**
     * Turns the plan status into an action. Statuses "2" and "4" log out, "3" and "1" send a
     * warning notification, and any other status or a null status does nothing.
     */
    private void prepareNotificationMessage(PojoUserDetailsResponse.UserDetails userDetailsModel) {
        if (userDetailsModel == null || userDetailsModel.getPlanExpireStatus() == null) {
            return;
        }

        // Expired
        if (userDetailsModel.getPlanExpireStatus().equals("2")) {
            // Status "2" sends a logout request and shows the account-expired message, with no
            // notification.
            networkCallLogOut();
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_account_expired), "error", context, 3000);
            return;
        }

        // Trial Expired
        if (userDetailsModel.getPlanExpireStatus().equals("4")) {
            // Status "4" does the same with the free-trial message.
            networkCallLogOut();
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_free_trial_expired), "error", context, 3000);
            return;
        }

        String msg = "";
        String userId = "";
        String name = "";
        Intent intent = null;
        boolean isCustomPlan = false;
        
        // Status "3" without custom plan "1" warns of expiry. With remaining days "5" the message
        // reads "Your account will be expired within 5 days.", and tapping it opens renewal.
        if (userDetailsModel.getPlanExpireStatus().equals("3") && (userDetailsModel.getCustomPlan() == null || userDetailsModel.getCustomPlan().isEmpty() || !userDetailsModel.getCustomPlan().equals("1"))) {
            msg = "Your account will be expired within " + userDetailsModel.getRemainingDays() + " days.";
            userId = userDetailsModel.getId();
            name = userDetailsModel.getName();
            intent = new Intent(this, ActivityDashboard.class);
        } else{
            // Status "3" with custom plan "1" uses the same text but sets isCustomPlan. Its
            // notification then carries an empty response, so a tap opens the normal dashboard.
            if (userDetailsModel.getPlanExpireStatus().equals("3") && (userDetailsModel.getCustomPlan() != null && userDetailsModel.getCustomPlan().equals("1"))) {
                msg = "Your account will be expired within " + userDetailsModel.getRemainingDays() + " days.";
                userId = userDetailsModel.getId();
                name = userDetailsModel.getName();
                intent = new Intent(this, ActivityDashboard.class);
                isCustomPlan = true;
            } else if (userDetailsModel.getPlanExpireStatus().equals("1")) {
                msg = "Free trial of your plan will be expired within " + userDetailsModel.getRemainingDays() + " days.";
                userId = userDetailsModel.getId();
                name = userDetailsModel.getName();
                intent = new Intent(this, ActivityDashboard.class);
            } else {
                return;
            }
        }

        // Each branch that reaches here has set a message, the user's id and name, and an intent
        // back to this activity.
        sendAccountNotification(userId, name, intent, msg, userDetailsModel, isCustomPlan);
    }

    /**
     * Drawer variant: it closes the drawer and adds the WID list with a back-stack entry.
     */
    private void showWIDList(){
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentWIDList(), false, true);
    }

    /**
     * Posted by setDate 500 ms after a pick. It checks the dialog is still open first.
     */
    private void dismissDateDialog() {
        if (dialogDate != null && dialogDate.isShowing()) {
            dialogDate.dismiss();
        }
    }

    /**
     * Passes the address to the web fragment under webview_url. It opens after 500 ms unless a web
     * fragment is already current, and does nothing in that case.
     */
    private void redirectToWebview(String webViewUrl) {
        Fragment fragment = new FragmentWebview();
            Bundle args = new Bundle();
            args.putString("webview_url", webViewUrl);
            fragment.setArguments(args);
        if (!(currentFragment instanceof FragmentWebview)) {
            new Handler().postDelayed(() -> openFragmentFromHome(fragment), 500);
        }
    }

    /**
     * Hands the tag to the application and registers this activity to be called back. The tag must
     * match a case in onRetryClickListner, or the retry does nothing.
     */
    private void retryNetworkCall(String apiName) {
        mApp.retryNetworkCall(apiName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Drawer variant of the kharchi screen: it closes the drawer and adds with a back-stack entry.
     */
    private void showKharchiList(){
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentMenuKharchi(), false, true);
    }

    /**
     * Writes each user field under its own preference key. company_id and user_id feed every later
     * request, so new details switch the ids the requests send.
     */
    private void saveDataToPreference(PojoUserDetailsResponse.UserDetails login_as) {
        PrefHelper.setString("user_id", login_as.getId());
        PrefHelper.setString("first_name", login_as.getName());
        PrefHelper.setString("last_name", login_as.getLastName());
        PrefHelper.setString("email", login_as.getEmail());
        PrefHelper.setString("contact", login_as.getContact());
        PrefHelper.setString("aadhar_id", login_as.getAadharId());
        PrefHelper.setString("organization_name", login_as.getOrganizationName());
        PrefHelper.setString("login_as", login_as.getLoginAs());
        PrefHelper.setString("image", login_as.getImage());
        PrefHelper.setString("company_logo", login_as.getCompanyLogo());
        PrefHelper.setString("approved_status", login_as.getApprovedStatus());
        PrefHelper.setString("company_id", login_as.getCompanyId());
        PrefHelper.setString("plan_id", login_as.getPlanId());
        PrefHelper.setString("due_date", login_as.getDueDate());
        PrefHelper.setString("payment_status", login_as.getPaymentStatus());
        PrefHelper.setString("company_status", login_as.getCompanyStatus());
        PrefHelper.setString("plan_expire_status", login_as.getPlanExpireStatus());
        PrefHelper.setString("remaning_days", login_as.getRemainingDays());
        // The whole details object is also stored as JSON under permissions.
        Gson gson = new Gson();
        String json = gson.toJson(login_as);
        PrefHelper.setString("permissions", json);
        if (!response.contains("https://")){
            prepareNotificationMessage(login_as);
        }
    }

    private void sendAccountNotification(String id, String noti_name, Intent intent, String msg, PojoUserDetailsResponse.UserDetails userDetailsModel, boolean isCustomPlan) {
        PendingIntent pIntent;

        // Changes the name on the caller's object to first plus last name before it is serialised
        // into the notification. The preference copy was written earlier and keeps the separate
        // names.
        userDetailsModel.setName(userDetailsModel.getName() + " " + userDetailsModel.getLastName());
        Gson gson = new Gson();
        String json = gson.toJson(userDetailsModel);

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("response", (isCustomPlan ? "" : "https://www.google.com"));
            intent.putExtra("userDetails", json);

            // use System.currentTimeMillis() to have a unique ID for the pending intent
            pIntent = PendingIntent.getActivity(
                    this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            // An intent is used as the tap action either way; here it is empty.
            pIntent = PendingIntent.getActivity(
                    this, (int) System.currentTimeMillis(), new Intent(), PendingIntent.FLAG_IMMUTABLE
            );
        }

        // build notification
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_noti);
        // Uses the device's default notification sound, on the channel named by
        // default_notification_channel_id.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder nBuilder;
        // Both builders differ only in the content intent, which the first attaches.
        if (pIntent != null) {
            nBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_logo_white_border)
                    .setContentTitle("Warning!!!.")
                    .setContentText(msg)
                    .setLargeIcon(icon)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pIntent);
        } else {
            nBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_logo_white_border)
                    .setContentTitle("Warning!!!.")
                    .setContentText(msg)
                    .setLargeIcon(icon)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setAutoCancel(true)
                    .setSound(soundUri);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The stored counter goes up by one before use, starting from NEW_NOTI_ID_START when
        // unset. Each warning gets a new id and does not replace an earlier one.
        PrefHelper.setInt(PrefHelper.NEW_NOTI_ID, PrefHelper.getInt(PrefHelper.NEW_NOTI_ID, PrefHelper.NEW_NOTI_ID_START) + 1);
        if (notificationManager != null) {
            notificationManager.notify(PrefHelper.getInt(PrefHelper.NEW_NOTI_ID, PrefHelper.NEW_NOTI_ID_START), nBuilder.build());
        }

    }

    /**
     * Sent on every click and most touches handled here, so listeners can hide their floating
     * button.
     */
    private void sendHideFabBroadcast(){
        Intent intent = new Intent("hideFab");
        /* send it to broadcaster. */
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
    }

    /**
     * Opens a start screen when the dashboard plugin is missing, checking groups in priority
     * order. The order is attendance, kharchi, materials, NCR, DCR, reports, and settings as the
     * fallback. For example ids {12, 6} open materials.
     */
    private void setAnotherTabs(ArrayList<String> arrMobileRights) {
        llMenuHome.setVisibility(View.GONE);
        viewOne.setVisibility(View.GONE);
        closeDrawer();
        // Attendance uses 32, 17 or 33 only, unlike the drawer rule, which also needs one of 1,
        // 33, 18, 10 or 5.
        if (arrMobileRights.contains("32") || arrMobileRights.contains("17") || arrMobileRights.contains("33")) {
            if (!(currentFragment instanceof FragmentMarkAttendance)) {
                new Handler().postDelayed(this::openAttendanceMenuFragment, 500);
            }
        } else if (arrMobileRights.contains("7") || arrMobileRights.contains("11")) {
            setKharchiMenuSelected();
            // The kharchi highlight is applied now and again 500 ms later, when the screen itself
            // opens.
            new Handler().postDelayed(this::setKharchiMenuSelected, 500);
            if (!(currentFragment instanceof FragmentMenuKharchi)) {
                new Handler().postDelayed(this::openKharchiFragment, 500);
            }
        } else if (arrMobileRights.contains("12") || arrMobileRights.contains("13")) {
            setMaterialsMenuSelected();
            if (!(currentFragment instanceof FragmentMaterials)) {
                new Handler().postDelayed(this::openMaterialsFragmentWithoutStack, 500);
            }
        } else if (arrMobileRights.contains("35") || arrMobileRights.contains("36") || arrMobileRights.contains("37")) {
            setNCRMenuSelected();
            if (!(currentFragment instanceof FragmentNCRList)) {
                new Handler().postDelayed(this::openNcrList, 500);
            }
        } else if (arrMobileRights.contains("40") || arrMobileRights.contains("41") || arrMobileRights.contains("42")) {
            setDCRMenuSelected();
            if (!(currentFragment instanceof FragmentDCRList)) {
                new Handler().postDelayed(this::openDcrList, 500);
            }
        } else if (arrMobileRights.contains("6")) {
            setReportsMenuSelected();
            if (!(currentFragment instanceof FragmentReports)) {
                new Handler().postDelayed(this::openReports, 500);
            }
        } else {
            // With none of the listed ids, settings opens as the root screen.
            setSettingsMenuSelected();
            if (!(currentFragment instanceof FragmentSettings)) {
                new Handler().postDelayed(this::openSettings, 500);
            }
        }
    }

    /**
     * Each call replaces the listener added by the previous call, so only the latest one runs on
     * every back stack change.
     */
    private void setBackStateListner(boolean isEnabled) {
        if (backStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        // The flag is captured by the lambda and becomes isProjectSelected. popBackStack
        // re-registers with its own flag, so the most recent pop decides how the next change is
        // handled.
        backStackListener = () -> updateToolbarForCurrentFragment(isEnabled);
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    /**
     * Registers the changeLanguage receiver. findViews calls this once per activity instance, and
     * onDestroy removes it.
     */
    private void setBroadcast(){
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        IntentFilter filterChangeLang = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, filterChangeLang);
    }

    /**
     * Turns the single-day pick into startDateDCR and endDateDCR and shows the start in tvDate.
     * The dialog closes 500 ms later.
     */
    private void setDate() {
        int mYear1 = calendarEnd.get(Calendar.YEAR);
        int mMonth1 = calendarEnd.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so March is 2 and becomes 3 here.
        mMonth1 = mMonth1 + 1;
        int mDay1 = calendarEnd.get(Calendar.DAY_OF_MONTH);

        int mYear2 = calendarStart.get(Calendar.YEAR);
        int mMonth2 = calendarStart.get(Calendar.MONTH);
        mMonth2 = mMonth2 + 1;
        int mDay2 = calendarStart.get(Calendar.DAY_OF_MONTH);

        // Lenient year-month-day parsing accepts unpadded parts such as yyyy-3-5. The display
        // format turns that into "05 Mar yyyy".
        SimpleDateFormat originalSdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM yyyy");

        try {
            Date d = originalSdf.parse(mYear1 + "-" + mMonth1 + "-" + mDay1);
            String strEnd = newSdf.format(d);
            String month = String.valueOf(mMonth1);
            String year = String.valueOf(mYear1);
            endDateDCR = mYear1 + "-" + mMonth1 + "-" + mDay1;

            Date d2 = originalSdf.parse(mYear2 + "-" + mMonth2 + "-" + mDay2);
            String strStart = newSdf.format(d2);
            String month2 = String.valueOf(mMonth2);
            String year2 = String.valueOf(mYear2);
            startDateDCR = mYear2 + "-" + mMonth2 + "-" + mDay2;

            // The day count between start and end is only logged. For a single day it is 0.
            long diffInMillisec = 0;
            SimpleDateFormat myFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            java.util.Date d1 = myFormat.parse(startDateDCR);
            d2 = myFormat.parse(endDateDCR);

            diffInMillisec = d2.getTime() - d1.getTime();

            long dayCount = TimeUnit.DAYS.convert(diffInMillisec,
                    TimeUnit.MILLISECONDS);

            Logger.printLog("OkHttp", "Days: " + dayCount);
            // Only the start is shown, since both ends are the same day.
            tvDate.setText(strStart);

            new Handler().postDelayed(this::dismissDateDialog, 500);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the range into startDate and endDate, shows the range label and closes the dialog
     * after 500 ms.
     */
    private void setDateRange() {
        int mYear1 = calendarEnd.get(Calendar.YEAR);
        int mMonth1 = calendarEnd.get(Calendar.MONTH);
        mMonth1 = mMonth1 + 1;
        int mDay1 = calendarEnd.get(Calendar.DAY_OF_MONTH);

        int mYear2 = calendarStart.get(Calendar.YEAR);
        int mMonth2 = calendarStart.get(Calendar.MONTH);
        mMonth2 = mMonth2 + 1;
        int mDay2 = calendarStart.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat originalSdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM yyyy");

        try {
            Date d = originalSdf.parse(mYear1 + "-" + mMonth1 + "-" + mDay1);
            String strEnd = newSdf.format(d);
            String month = String.valueOf(mMonth1);
            String year = String.valueOf(mYear1);
            // Stored as day/month/year without padding, such as 5/3/yyyy for the 5th of March.
            endDate = mDay1 + "/" + mMonth1 + "/" + mYear1;

            Date d2 = originalSdf.parse(mYear2 + "-" + mMonth2 + "-" + mDay2);
            String strStart = newSdf.format(d2);
            String month2 = String.valueOf(mMonth2);
            String year2 = String.valueOf(mYear2);
            startDate = mDay2 + "/" + mMonth2 + "/" + mYear2;

            long diffInMillisec = 0;
            SimpleDateFormat myFormat = new SimpleDateFormat(
                    "dd/MM/yyyy");
            java.util.Date d1 = myFormat.parse(startDate);
            d2 = myFormat.parse(endDate);

            diffInMillisec = d2.getTime() - d1.getTime();

            long dayCount = TimeUnit.DAYS.convert(diffInMillisec,
                    TimeUnit.MILLISECONDS);

            Logger.printLog("OkHttp", "Days: " + dayCount);

            String strFinalDate;

            // Equal start and end labels show once. Otherwise they show as "start - end".
            if (!strStart.equalsIgnoreCase(strEnd)) {
                strFinalDate = strStart + " - " + strEnd;
            } else {
                strFinalDate = strStart;
            }

            tvDateRange.setText(strFinalDate);

            // applyDateRangeDialog computes the day list only if the dialog is still open after
            // the delay.
            new Handler().postDelayed(this::applyDateRangeDialog, 500);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every drawer title and subtitle from resources after a language change. It ends by
     * refreshing the user header.
     */
    private void setDrawerData() {
        tvMenuHome.setText(context.getResources().getString(R.string.text_home));
        tvMenuHomeDesc.setText(context.getResources().getString(R.string.text_dashboard));
        tvMenuAttendance.setText(context.getResources().getString(R.string.text_register));
        tvMenuAttendanceDesc.setText(context.getResources().getString(R.string.text_attendance_and_worker));
        tvMenuWorker.setText(context.getResources().getString(R.string.text_worker));
        tvMenuWorkerDesc.setText(context.getResources().getString(R.string.manage_workers_amp_categories));
        tvMenuReports.setText(context.getResources().getString(R.string.text_reports));
        tvMenuReportsDesc.setText(context.getResources().getString(R.string.review_statistics_of_hajiri));
        tvMenuNCR.setText(context.getResources().getString(R.string.text_ncr));
        tvMenuDCR.setText(context.getResources().getString(R.string.text_dcr));
        tvMenuNCRDesc.setText(context.getResources().getString(R.string.non_confirmation_report));
        tvMenuDCRDesc.setText(context.getResources().getString(R.string.daily_contruction_report));
        tvMenuKharchi.setText(context.getResources().getString(R.string.text_kharchi));
        tvMenuKharchiDesc.setText(context.getResources().getString(R.string.text_kharchi));
        tvMenuMaterials.setText(context.getResources().getString(R.string.materials));
        tvMenuMaterialsDesc.setText(context.getResources().getString(R.string.manage_inventory));
        tvMenuSettings.setText(context.getResources().getString(R.string.action_settings));
        tvMenuSupport.setText(context.getResources().getString(R.string.action_support));
        tvMenuSettingsDesc.setText(context.getResources().getString(R.string.action_settings));
        tvMenuSupportDesc.setText(context.getResources().getString(R.string.action_support_desc));
        tvMenuContactUs.setText(context.getResources().getString(R.string.menu_contact_us));
        tvMenuAboutUs.setText(context.getResources().getString(R.string.menu_about_us));
        tvMenuLegalInformation.setText(context.getResources().getString(R.string.menu_legal_information));
        tvMenuLogout.setText(context.getResources().getString(R.string.menu_logout));
        updateUserHeader();
    }

    /**
     * Runs before setContentView. It stores the THEME_CHANGED extra, which onDarkModeChanged sets
     * before restarting.
     */
    private void setInitialSetup() {
        Intent i = getIntent();
        if (i != null) {
            isModeChanged= i.getBooleanExtra("THEME_CHANGED", false);
            PrefHelper.setBoolean("THEME_CHANGED", isModeChanged);
        }
    }

    /**
     * Arabic flips the drawer to right-to-left and mirrors the back arrow. Every other language
     * uses left-to-right.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tvFaBack.setRotationY(180);
            } else {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tvFaBack.setRotationY(0);
            }
        }
    }

    /**
     * This activity is the click listener for the toolbar, popups, filter labels and drawer
     * entries. onClick tells them apart by view id.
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
        // Both picker calendars start at now, so the pickers open on today.
        calendarStart = Calendar.getInstance();
        calendarEnd = Calendar.getInstance();
        setSearchProject();
        setSearchClose();
        // Registers the back-stack listener with true, so a back-stack change does not reset the
        // home toolbar until a pop registers false.
        setBackStateListner(true);
    }

    /**
     * Swaps the search field's touch handler for one that handles the clear icon with the
     * search-close toolbar and hides the floating button. The filter icon now only hides it too.
     * Both replacements stay until other code sets new listeners.
     */
    private void setMaterialEntrySerachListner() {
        edtSearchAttendance.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setSearchAttendanceCloseClick(event, 0);
                sendHideFabBroadcast();
                return false;
            }
        });

        aciFilter.setOnClickListener(v -> onHideFabClick(v));
    }

    /**
     * Makes this activity the search field's touch listener. onTouch has no case for this field's
     * id, so a touch only sends hideFab.
     */
    private void setSearchClose() {
        edtSearchAttendance.setOnTouchListener(this);
    }

    /**
     * Wires project filtering, the done key and the debounced attendance search.
     */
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

                // Filters with the raw text. The adapter is null until the first project list
                // arrives.
                if (adapterSelectProject != null)
                    adapterSelectProject.getFilter().filter(s.toString());
            }
        });

        edtSearchAttendance.setOnEditorActionListener((v, actionId, event) -> onSearchActionDone(v, actionId, event));

        edtSearchAttendance.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Only a visible, non-empty field schedules a search. Clearing the text schedules
                // nothing; the clear icon and tab change handle that case.
                if (edtSearchAttendance.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(edtSearchAttendance.getText().toString())) {

                        last_text_edit = System.currentTimeMillis();
                        // The edit time is recorded before posting, so the run compares against
                        // the latest keystroke.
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
     * Opens the project picker and swaps the arrow to point up. setSpinnerGone reverses both.
     */
    private void setSpinnerVisible() {

        cvProjectList.setVisibility(View.VISIBLE);

        VectorDrawableCompat drawableUp = VectorDrawableCompat.create(getResources(),
                R.drawable.ic_svg_white_dropup, tvProjectName.getContext().getTheme());

        //add the icon
        tvProjectName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableUp, null);
    }

    /**
     * A new adapter is built for each response. The current search text is applied again so the
     * picker keeps its filter.
     */
    private void setUpProjectList() {

        adapterSelectProject = new AdapterSelectProject(ActivityDashboard.this, pojoListProject.getProjects());
        adapterSelectProject.onItemClickListner(this);
        rvProjectList.setAdapter(adapterSelectProject);

        adapterSelectProject.getFilter().filter(edtSearchProject.getText().toString().trim());
    }

    /**
     * Sets up the drawer toggle on the toolbar and finds every header view and drawer entry.
     */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // All drawer entries live in the navigation header view, not in the activity layout.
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
        viewOne = headerView.findViewById(R.id.view_one);
        viewTwo = headerView.findViewById(R.id.view_two);
        viewFour = headerView.findViewById(R.id.view_four);
        viewSeven = headerView.findViewById(R.id.view_seven);
        viewSix = headerView.findViewById(R.id.view_six);
        viewFive = headerView.findViewById(R.id.view_five);
        viewEight = headerView.findViewById(R.id.view_eight);
        viewNine = headerView.findViewById(R.id.view_nine);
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

        // Home starts highlighted, and the header shows the name, email and images stored in
        // preferences.
        setHomeMenuSelected();
        updateUserHeader();
    }

    /**
     * Same lookups as setupDrawer, but home is not highlighted and the header is not refreshed.
     */
    private void setupDrawerChangeLanguage() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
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

    /**
     * Shows the dialog only when it exists and is hidden, so overlapping requests do not stack
     * dialogs.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hides the project header and opens the search field with the keyboard.
     */
    private void showSearchAttendance() {
        llProjectHeader.setVisibility(View.GONE);
        edtSearchAttendance.setVisibility(View.VISIBLE);
        Util.showSoftKeyboard(context, edtSearchAttendance);
    }

    private void applyDateRangeDialog() {
        if (dialogDateRange != null && dialogDateRange.isShowing()) {
            dialogDateRange.dismiss();
            // The date list is built only while the range dialog is still open.
            dateList = Util.getDates(startDate, endDate, context);
        }
    }

    /**
     * Drawer variant of settings: it adds with a back-stack entry.
     */
    private void openSettingsFromDrawer() {
        closeDrawer();
        showNoToolbar();
        addFragment(new FragmentSettings(), false, true);
    }

    /**
     * Needs Lollipop or later. The install listener is registered before the update info is
     * requested, so a download that finishes quickly is still reported.
     */
    public void AppUpdateCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.registerListener(installStateUpdatedListener);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> startInAppUpdate(info));
        }
    }

    private void updateUserHeader() {
        // Joins first and last name and trims, so a missing last name leaves no trailing space.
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

        // The profile image is loaded circle-cropped with a placeholder, which is also used on
        // error. The disk cache keeps both the original and the transformed image.
        Glide.with(context).load(PrefHelper.getString("image", ""))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
                .error(R.drawable.ic_placeholder_user_profile).centerCrop().circleCrop()
                .into(imageView);

        // The company logo shows the primary colour when loading fails.
        Glide.with(context).load(PrefHelper.getString("company_logo", ""))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.color.colorPrimary).centerCrop().circleCrop()
                .into(ivCompanyLogo);
    }

    /**
     * Click handler that only sends the hideFab broadcast.
     */
    private void onHideFabClick(View v) {
        sendHideFabBroadcast();
    }

    /**
     * Drawer variant for workers: the search toolbar opens with the keyboard hidden and the
     * fragment is added with a back-stack entry.
     */
    private void openWorkerFragment() {
        closeDrawer();
        showMarkAttendanceSearchOpenToolbar(true);
        addFragment(new FragmentWorker(), false, true);
    }

    // Broadcasts the attendance search keyword when the keyboard's "done" action is pressed
    private boolean onSearchActionDone(TextView v, int actionId, KeyEvent event) {
        // Consumes the key only for the done action on a visible field. It then sends the trimmed
        // keyword, so the search runs without waiting for the debounce.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (edtSearchAttendance.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent("searchAttendance");
                intent.putExtra("searchKeyword", edtSearchAttendance.getText().toString().trim());
                intent.putExtra("isFromDone", true);
                mApp = ((MyApplication) context.getApplicationContext());
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the profile from the drawer header, with no toolbar controls.
     */
    private void openUserProfile() {
        closeDrawer();
        showNoToolbar();
        addFragment(new FragmentUserProfile(), false, true);
    }

    /**
     * Adds the fragment to R.id.container, then handles any pending notification payload in
     * response. Nested calls from that handling find response empty and stop.
     */
    public void addFragment(final Fragment fragment, boolean isNonAnimating, boolean isFromNoti) {
        // Nothing is added once the activity is finishing.
        if (!this.isFinishing()) {
            int noOfBackStackRegistered = getSupportFragmentManager().getBackStackEntryCount();
            // isNonAnimating false pops the back stack, once per entry, before adding. The
            // dashboard check uses currentFragment as it stood before this call, and it does not
            // change inside the loop.
            if (!isNonAnimating && noOfBackStackRegistered != 0) {
                for (int i = 0; i < noOfBackStackRegistered; i++) {
                    // Each pop is asynchronous and registers the back-stack listener with true.
                    if (!this.isFinishing() && !(currentFragment instanceof FragmentDashboard)) {
                        popBackStack(true);
                    }
                }
            }

            // Releases the scanner held by the application before the screen changes.
            mApp.UnInitScanner();
            // Set before the transaction runs, so checks made right after this call see the new
            // fragment.
            currentFragment = fragment;

            //Now Animation
            boolean isRtlLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar");

            // Arabic swaps the slide animations so the motion follows the reading direction.
            int enterAnim = isRtlLanguage ? R.anim.slide_in_right : R.anim.slide_from_right;
            int exitAnim = isRtlLanguage ? R.anim.slide_out_right : R.anim.slide_to_right;
            int popEnter = isRtlLanguage ? R.anim.slide_from_right : R.anim.slide_in_right;
            int popExit = isRtlLanguage ? R.anim.slide_to_right : R.anim.slide_out_right;

            // Each screen change clears the toolbar search.
            edtSearchAttendance.setText("");

            // isFromNoti true adds the fragment with animations and a back-stack entry. False adds
            // it as a root screen with neither.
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

                // Parsed into NotificationHelper. A payload without a project id takes the current
                // project.
                NotificationHelper response2 = gson.fromJson(response, NotificationHelper.class);// convert notification response to pojo class


                String current_ProjectId = PrefHelper.getString("project_id", "0");
                // Fills a missing project id so the comparison below treats the payload as the
                // current project.
                if (TextUtils.isEmpty(response2.getProjectId())) {
                    response2.setProjectId(current_ProjectId);
                }
                // Only a different project triggers the switch, and only once pojoListProject has
                // been loaded.
                if (pojoListProject != null && !(response2.getProjectId()).equalsIgnoreCase(current_ProjectId)) {

                    // Marks only the matching project as selected and stores its id, name, units
                    // and currency. If nothing matches, every entry is deselected and the stored
                    // project stays.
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


                    // Tells listeners the project changed and records a login log for it.
                    Intent intentBroad = new Intent("changeLanguage");
                    intentBroad.putExtra("changeProject", true);
                    ((MyApplication) context.getApplicationContext()).
                            getLocalBroadcastInstance().
                            sendBroadcast(intentBroad);


                    // The log is sent with the project id stored just above.
                    networkCallAddUserLoginLog();

                    if (adapterSelectProject != null) {
                        adapterSelectProject.notifyDataSetChanged();
                        adapterSelectProject.getFilter().filter(edtSearchProject.getText().toString().trim());

                    }
                }

                if (!TextUtils.isEmpty(response2.getType())) {
                    // cleared before the nested addFragment calls so the notification is handled once
                    response = "";
                    // Payload types map to screens. DCR, NCR, Kharchi and Payment open list
                    // screens, and both material types open the materials screen. Any other type
                    // still clears response but opens nothing more.
                    switch (response2.getType()) {
                        case "Daily Construction Reporting": {
                            setDCRMenuSelected();

                            closeDrawer();
                            Bundle dcrListBundle = new Bundle();
                            dcrListBundle.putString("response", new Gson().toJson(response2));


                            showProjectNameFilterToolbar();

                            Fragment openFragment = new FragmentDCRList();
                            openFragment.setArguments(dcrListBundle);

                            // The nested call finds response empty, so it only pops and adds the
                            // screen.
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

                        // Payments open the same kharchi screen as kharchi payloads, with the
                        // payload in its arguments.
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
                            // positionForNoti picks the tab inside the materials screen: 1 for an
                            // issue payload, 0 for an entry payload.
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

    /**
     * Closes the drawer only when it is open on the start side.
     */
    public void closeDrawer() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        }
    }

    /**
     * Asks before leaving. Yes runs the superclass back handling, and no just closes the dialog.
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
     * Reuses the exit layout with the logout text in its alert view. Yes sends the logout request
     * after a short delay.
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


    @Override
    public void onBackPressed() {
        // An open drawer only closes, and nothing else happens on this press.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            // With the project picker closed, an empty back stack asks before exiting and a
            // non-empty one pops with false, which lets the home toolbar come back when the stack
            // empties.
            if (cvProjectList.getVisibility() == View.GONE) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    exitConfirmatioDialog();
                } else {
                    if (!this.isFinishing()) {
                        popBackStack(false);
                    }
                }
            } else {
                // An open project picker closes instead of navigating.
                setSpinnerGone();
            }

            // The dashboard filter popup also closes when it is open, in addition to the step
            // above.
            if (cvDashboardFilter.getVisibility() != View.GONE) {
                setDashoardSpinnerGone();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first asks listeners to hide their floating button.
        sendHideFabBroadcast();
        switch (v.getId()) {

            case R.id.tv_fa_drawer:

                openDrawer();

                break;

            case R.id.tv_fa_back:

                onBackPressed();

                break;

            // Home pops the whole back stack with false, so the back-stack listener restores the
            // home toolbar, and shows the home toolbar at once.
            case R.id.ll_menu_home:

                setHomeMenuSelected();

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
                    // Menu screens open 500 ms after the tap and are skipped when the same screen
                    // is already current.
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
                // Kharchi is highlighted now and again after 500 ms, alongside the delayed screen
                // change.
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
                    new Handler().postDelayed(this::openSettingsFromDrawer, 500);
                }

                break;

            case R.id.ll_menu_support:

                setSupportMenuSelected();
                closeDrawer();

                // Opens a chat link in a messaging app when its package is installed.
                // getPackageInfo throws NameNotFoundException when it is not.
                String url = "https://api.whatsapp.com/send?phone=" + " +91 5550100000";
                try {
                    PackageManager pm = context.getPackageManager();
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(context, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse("market://details?id=com.whatsapp");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                    }
                }
                break;

            // Opens the dialer with a number filled in; nothing is dialled without the user.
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


            // The drawer header highlights home and opens the user profile after 500 ms, unless
            // the profile is already current.
            case R.id.ll_header:

                setHomeMenuSelected();


                if (!(currentFragment instanceof FragmentUserProfile)) {
                    new Handler().postDelayed(this::openUserProfile, 500);
                }
                break;


            // Toggles the project picker and its arrow.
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


            // The list filter icon only closes whichever popup is open, the project picker first.
            case R.id.aci_filter:

                if (cvProjectList.getVisibility() == View.VISIBLE) {
                    setSpinnerGone();
                } else if (cvDashboardFilter.getVisibility() == View.VISIBLE) {

                    setDashoardSpinnerGone();
                }

                break;

            // Toggles the dashboard filter popup and its icon.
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

                // Attendance and material screens open the search with the keyboard shown; the
                // worker screen opens the category search. Other screens only close the popups.
                if (currentFragment instanceof FragmentMarkAttendance || currentFragment instanceof FragmentMaterials || currentFragment instanceof FragmentMaterialEntry || currentFragment instanceof FragmentMaterialIndent || currentFragment instanceof FragmentMaterialIssue || currentFragment instanceof FragmentMarkAttendanceList || currentFragment instanceof FragmentAttendanceNew || currentFragment instanceof FragmentBiomatricParent) {
                    showMarkAttendanceSearchOpenToolbar(false);
                } else if (currentFragment instanceof FragmentWorker) {
                    showCategorySearchOpenToolbar();
                }

                break;

            // No break, so this falls into the next two cases, each of which closes one more
            // popup. With both popups open, a tap on the background closes the project picker
            // first and the dashboard filter in the next case.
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


            // Each filter label opens its own picker dialog. The pickers write the public
            // selection fields.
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
     * Restarts with the same intent, so a new instance reloads everything for the new company.
     */
    public void onCompanyChange() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because it reads the launch intent's theme flag.
        setInitialSetup();

        setContentView(R.layout.layout_dashboard);

        // findViews must come before setListners, which uses views it binds, including the drawer
        // entries found by setupDrawer.
        findViews(false, false);

        setListners();

        // Checks for an app update last, once the screen is built.
        AppUpdateCheck();
    }


    /**
     * Restarts the activity with THEME_CHANGED set and resets the stored dashboard page to 0.
     */
    public void onDarkModeChanged() {
        PrefHelper.setInt("dashboardCurrentItem", 0);
        Intent intent = getIntent();
        intent.putExtra("THEME_CHANGED", true);
        finish();
        startActivity(intent);
    }

    /**
     * Unregisters all five receivers and the update listener. Each was registered at most once per
     * instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }

    }

    /**
     * Applies a tapped project from the picker, whose list may be a filtered copy. Tapping the
     * project already selected only closes the picker.
     */
    @Override
    public void onItemClickListner(List<PojoListProject.Project> projectList, int pos) {
        Util.getInstance().hideKeyboard(rlMain);
        if (!projectList.get(pos).isSelected()) {
            // Selection is updated in both the tapped list and the full list, matched by project
            // id, so the filtered and full views agree.
            for (int i = 0; i < projectList.size(); i++) {
                projectList.get(i).setSelected(i == pos);
            }
            for (int i = 0; i < pojoListProject.getProjects().size(); i++) {
                pojoListProject.getProjects().get(i).setSelected(pojoListProject.getProjects().get(i).getProjectId().equalsIgnoreCase(projectList.get(pos).getProjectId()));
            }

            tvProjectName.setText(projectList.get(pos).getProjectName());
            PrefHelper.setString("project_id", projectList.get(pos).getProjectId());
            PrefHelper.setString("project_name", projectList.get(pos).getProjectName());
            PrefHelper.setString("units", projectList.get(pos).getUnits());
            PrefHelper.setString("project_currency", projectList.get(pos).getCurrencyEntity());
            // Tells listeners the project changed, then records a login log for the new project.
            Intent i = new Intent("changeLanguage");
            i.putExtra("changeProject", true);
            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(i);
            networkCallAddUserLoginLog();
            if (adapterSelectProject != null) {
                adapterSelectProject.notifyDataSetChanged();
                adapterSelectProject.getFilter().filter(edtSearchProject.getText().toString().trim());
            }
        }
        // The picker closes in every case.
        setSpinnerGone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the real top fragment, since back navigation or the system may have changed it
        // since addFragment.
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
                if (currentFragment instanceof FragmentDCRDetails && ((FragmentDCRDetails) currentFragment).dcrStatus.equalsIgnoreCase("View")) {
                    showWorkerNameToolbar("View Activity");
                } else {
                    showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                }
            } else if (currentFragment instanceof FragmentWorkerDetails || currentFragment instanceof FragmentWorkerDetailsMarkAttendance) {
                // Worker detail screens keep the title already in tvWorkerName.
                showWorkerNameToolbar(tvWorkerName.getText().toString().trim());
            } else if (currentFragment instanceof FragmentAttendanceRegisterMissingOut) {
                showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
            } else if (currentFragment instanceof FragmentWIDDetails) {
                showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
            }
        } else {
            // An empty container shows the home screen state.
            setHomeMenuSelected();
            showHomeToolbar();
        }

        // The first resume after findViews skips the request, because findViews already sent one
        // or handed off to renewal. Every later resume refreshes the user details.
        if (isOnCreateUserDetailsCalled) {
            isOnCreateUserDetailsCalled = false;
        } else
            networkCallGetUserDetailsResume();
    }

    @Override
    public void onRetryClickListner(String tag) {
        // Each tag sent to retryNetworkCall maps back to its request here. An unknown tag does
        // nothing.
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
        sendHideFabBroadcast();
        // Only the project search field is handled. Every other view just sends hideFab and is not
        // consumed.
        switch (view.getId()) {
            case R.id.edt_search_project:
                InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearchProject, InputMethodManager.SHOW_IMPLICIT);
                // A tap on the right-hand drawable clears the search text
                final int DRAWABLE_RIGHT = 2;
                if (edtSearchProject.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    // Compares the screen X with the field's right edge in its parent, minus the
                    // drawable width. With a right edge at 1000 and a 48-wide icon, any raw X of
                    // 952 or more clears the text.
                    if (motionEvent.getRawX() >= (edtSearchProject.getRight() - edtSearchProject.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearchProject.setText("");
                        Util.hideKeyboard(rlMain);
                        return false;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Closes both popups before opening the drawer.
     */
    public void openDrawer() {
        if (cvProjectList.getVisibility() == View.VISIBLE) {
            setSpinnerGone();
        }
        if (cvDashboardFilter.getVisibility() == View.VISIBLE) {
            setDashoardSpinnerGone();
        }
        if (drawer != null && !drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Pops asynchronously and re-registers the back-stack listener with showBack, which then
     * decides how the toolbar reacts to this pop.
     */
    public void popBackStack(boolean showBack) {
        if (!isFinishing()) {
            getSupportFragmentManager().popBackStack();
            setBackStateListner(showBack);
        }
    }

    /**
     * Greys every drawer entry. Each set*MenuSelected method calls this first, so only one entry
     * is ever highlighted.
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
     * The highlight methods below repeat one pattern: reset all entries, then give one entry its
     * selected icon, black title and dark grey subtitle.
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
     * The icon shows cancel while the popup is open and filter while it is closed.
     */
    public void setDashboardSpinnerVisible() {
        cvDashboardFilter.setVisibility(View.VISIBLE);
        aciDashboardFilter.setImageResource(R.drawable.ic_svg_white_cancel);
    }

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


    public void setWorkerMenuSelected() {
        resetAllMenu();
        aciMenuWorker.setImageResource(R.drawable.ic_svg_selected_worker_new);
        tvMenuWorker.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuWorkerDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }


    public void setWIDMenuSelected() {
        resetAllMenu();
        aciMenuWID.setImageResource(R.drawable.ic_svg_selected_wid);
        tvMenuWID.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuWIDDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setReportsMenuSelected() {
        resetAllMenu();
        aciMenuReports.setImageResource(R.drawable.ic_svg_selected_reports_new);
        tvMenuReports.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuReportsDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setMaterialsMenuSelected() {
        resetAllMenu();
        aciMenuMaterials.setImageResource(R.drawable.ic_svg_selected_material_new);
        tvMenuMaterials.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuMaterialsDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setNCRMenuSelected() {
        resetAllMenu();
        aciMenuNCR.setImageResource(R.drawable.ic_svg_selected_ncr);
        tvMenuNCR.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuNCRDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setKharchiMenuSelected() {
        resetAllMenu();
        aciMenuKharchi.setImageResource(R.drawable.ic_svg_selected_kharchi_new);
        tvMenuKharchi.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuKharchiDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setSupportMenuSelected() {
        resetAllMenu();
        aciMenuSupport.setImageResource(R.drawable.ic_svg_selected_supportwhatsapp);
        tvMenuSupport.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuSupportDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }

    public void setSettingsMenuSelected() {
        resetAllMenu();
        aciMenuSettings.setImageResource(R.drawable.ic_svg_selected_settings);
        tvMenuSettings.setTextColor(context.getResources().getColor(R.color.black));
        tvMenuSettingsDesc.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
    }


    /**
     * Registers this activity with the application for attendance data.
     */
    public void setScanner() {
        MyApplication application = (MyApplication) getApplicationContext();
        application.setMarkAttandanceData(this);
    }

    /**
     * Hides the picker and switches the arrow back to point down.
     */
    public void setSpinnerGone() {
        cvProjectList.setVisibility(View.GONE);
        VectorDrawableCompat advancedClearDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_white_dropdown, tvProjectName.getContext().getTheme());
        tvProjectName.setCompoundDrawablesWithIntrinsicBounds(null, null, advancedClearDrawable, null);
    }


    /**
     * This Function set No Toolbar.
     */
    public void showNoToolbar() {
        tvProjectName.setVisibility(View.GONE);
        // With back-stack entries, the back arrow replaces the drawer icon. On the root screen the
        // drawer icon returns.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (tvFaBack.getVisibility() != View.VISIBLE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaBack.setVisibility(View.VISIBLE);
            }

            if (tvFaDrawer.getVisibility() != View.GONE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaDrawer.setVisibility(View.GONE);
            }
        } else {
            if (tvFaBack.getVisibility() != View.GONE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaBack.setVisibility(View.GONE);
            }

            if (tvFaDrawer.getVisibility() != View.VISIBLE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaDrawer.setVisibility(View.VISIBLE);
            }
        }

        // Every other toolbar control is hidden and the worker-name title is cleared.
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This function for show Project Name and Filter Toolbar.
     */
    public void showProjectNameFilterToolbar() {
        // Same back-or-drawer choice as showNoToolbar, then the project name and the list filter
        // icon show.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (tvFaBack.getVisibility() != View.VISIBLE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaBack.setVisibility(View.VISIBLE);
            }

            if (tvFaDrawer.getVisibility() != View.GONE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaDrawer.setVisibility(View.GONE);
            }
        } else {
            if (tvFaBack.getVisibility() != View.GONE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaBack.setVisibility(View.GONE);
            }

            if (tvFaDrawer.getVisibility() != View.VISIBLE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaDrawer.setVisibility(View.VISIBLE);
            }
        }

        tvProjectName.setVisibility(View.VISIBLE);
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        // The list filter icon is the only action left visible.
        aciFilter.setVisibility(View.VISIBLE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This function for show Only Worker Name and Filter Toolbar.
     */
    public void showWorkerNameFilterToolbar(String workerName) {
        // Always shows the back arrow, whatever the back-stack depth, with the name as the title
        // and the filter icon.
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }

        tvProjectName.setVisibility(View.GONE);
        tvWorkerName.setVisibility(View.VISIBLE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText(workerName);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.VISIBLE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This function for show Only Worker Name and Edit Icon Toolbar.
     */
    public void showWorkerNameIconToolbar(String workerName) {
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }

        tvProjectName.setVisibility(View.GONE);
        tvWorkerName.setVisibility(View.VISIBLE);
        aciPayment.setVisibility(View.GONE);
        // The edit icon is the one action shown next to the worker name.
        aciEdit.setVisibility(View.VISIBLE);
        tvWorkerName.setText(workerName);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This function for show Only Worker Name Toolbar.
     */
    public void showWorkerNameToolbar(String workerName) {
        // The back-or-drawer choice follows back-stack depth. Only the title shows, with no action
        // icons.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (tvFaBack.getVisibility() != View.VISIBLE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaBack.setVisibility(View.VISIBLE);
            }

            if (tvFaDrawer.getVisibility() != View.GONE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaDrawer.setVisibility(View.GONE);
            }
        } else {
            if (tvFaBack.getVisibility() != View.GONE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaBack.setVisibility(View.GONE);
            }

            if (tvFaDrawer.getVisibility() != View.VISIBLE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaDrawer.setVisibility(View.VISIBLE);
            }
        }

        tvProjectName.setVisibility(View.GONE);
        tvWorkerName.setVisibility(View.VISIBLE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText(workerName);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }


    /**
     * This Function show Search Open Toolbar.
     */
    public void showSearchOpenToolbar() {
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }

        tvProjectName.setVisibility(View.GONE);
        // Opens the search field with the keyboard and gives it focus. The back arrow always shows
        // and all action icons hide.
        edtSearchAttendance.setVisibility(View.VISIBLE);
        Util.showSoftKeyboard(context, edtSearchAttendance);
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        edtSearchAttendance.requestFocus();
    }


    /**
     * This Function mark Attendance Search Open Toolbar
     *
     * @param isVisibleKeyboard true hides the keyboard, false shows it
     */
    public void showMarkAttendanceSearchOpenToolbar(boolean isVisibleKeyboard) {
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }


        tvProjectName.setVisibility(View.GONE);
        edtSearchAttendance.setVisibility(View.VISIBLE);
        // True hides the keyboard and false shows it. The filter icon stays visible beside the
        // open search field.
        if (isVisibleKeyboard == true) {
            Util.hideKeyboard(rlMain);
        } else {
            Util.showSoftKeyboard(context, edtSearchAttendance);
        }
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.VISIBLE);
        aciSearch.setVisibility(View.GONE);
        edtSearchAttendance.requestFocus();
    }


    /**
     * This Function mark Attendance Search Close Toolbar
     */
    public void showMarkAttendanceSearchCloseToolbar() {
        // Back-or-drawer follows back-stack depth. The project name, search icon and filter icon
        // show, and the filter icon is reset to its filter image.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (tvFaBack.getVisibility() != View.VISIBLE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaBack.setVisibility(View.VISIBLE);
            }

            if (tvFaDrawer.getVisibility() != View.GONE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaDrawer.setVisibility(View.GONE);
            }
        } else {
            if (tvFaBack.getVisibility() != View.GONE) {
                tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                tvFaBack.setVisibility(View.GONE);
            }

            if (tvFaDrawer.getVisibility() != View.VISIBLE) {
                tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                tvFaDrawer.setVisibility(View.VISIBLE);
            }
        }

        tvProjectName.setVisibility(View.VISIBLE);
        aciEdit.setVisibility(View.GONE);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.VISIBLE);
        aciFilter.setImageResource(R.drawable.ic_svg_white_filter);
        aciSearch.setVisibility(View.VISIBLE);
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        tvWorkerName.setText("");
    }


    /**
     * This Function show Dashboard Toolbar.
     */
    public void showHomeToolbar() {
        // Home mode always shows the drawer icon and the dashboard filter icon, whatever the
        // back-stack depth.
        tvProjectName.setVisibility(View.VISIBLE);
        if (tvFaDrawer.getVisibility() != View.VISIBLE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaDrawer.setVisibility(View.VISIBLE);
        }
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);

        if (tvFaBack.getVisibility() != View.GONE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaBack.setVisibility(View.GONE);
        }

        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.VISIBLE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }

    /**
     * This Function show Project Kharchi Menu Toolbar.
     */
    public void showKharchiToolbar() {
        // Always shows the back arrow with the project name and no action icons.
        tvProjectName.setVisibility(View.VISIBLE);
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);

        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }
        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }

    /**
     * This Function show Kharchi Details Toolbar.
     */
    public void showKharchiDetails() {
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }
        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }
        tvProjectName.setVisibility(View.GONE);

        tvWorkerName.setVisibility(View.VISIBLE);
        aciPayment.setVisibility(View.GONE);

        aciEdit.setVisibility(View.GONE);
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        // Copies the project name into the title; this method hides the project name view itself.
        tvWorkerName.setText(tvProjectName.getText().toString().trim());
    }

    /**
     * This Function show Category Search Open Toolbar
     */
    public void showCategorySearchOpenToolbar() {
        // Opens the search field with the keyboard for category search. The back arrow always
        // shows.
        tvProjectName.setVisibility(View.GONE);
        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.VISIBLE);
        Util.showSoftKeyboard(context, edtSearchAttendance);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }

    /**
     * This Function show Category Search Close Toolbar
     */
    public void showCategorySearchCloseToolbar() {
        // Closes the category search: it shows the project name and search icon and hides the
        // keyboard.
        tvProjectName.setVisibility(View.VISIBLE);

        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }

        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);
        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.VISIBLE);
    }

    /**
     * This Function show Bio metric Toolbar.
     */
    public void showBiometricToolbar() {
        // Always shows the back arrow with the project name and hides every action icon.
        tvProjectName.setVisibility(View.VISIBLE);
        if (tvFaDrawer.getVisibility() != View.GONE) {
            tvFaDrawer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            tvFaDrawer.setVisibility(View.GONE);
        }
        tvWorkerName.setVisibility(View.GONE);
        aciPayment.setVisibility(View.GONE);

        if (tvFaBack.getVisibility() != View.VISIBLE) {
            tvFaBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            tvFaBack.setVisibility(View.VISIBLE);
        }

        aciEdit.setVisibility(View.GONE);
        tvWorkerName.setText("");
        edtSearchAttendance.setVisibility(View.GONE);
        Util.hideKeyboard(rlMain);
        aciDashboardFilter.setVisibility(View.GONE);
        aciFilter.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
    }

    /**
     * Handles a touch on the search field. A tap on its clear icon empties a non-empty search,
     * broadcasts the empty keyword and switches toolbar by inputType.
     */
    public void setSearchAttendanceCloseClick(MotionEvent event, int inputType) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edtSearchAttendance, InputMethodManager.SHOW_IMPLICIT);
        }

        // Touch on the right (clear) drawable of the search field
        if (edtSearchAttendance.getCompoundDrawables()[2] != null) {
            // Compares the screen X with the field's right edge in its parent, minus the drawable
            // width. With a right edge at 700 and a 48-wide icon, a raw X of 652 or more counts.
            if (event.getRawX() >= (edtSearchAttendance.getRight() - edtSearchAttendance.getCompoundDrawables()[2].getBounds().width())) {

                // An already empty field sends no broadcast, but the toolbar still switches below.
                if (!TextUtils.isEmpty(edtSearchAttendance.getText().toString().trim())) {
                    if (edtSearchAttendance.getVisibility() == View.VISIBLE) {
                        edtSearchAttendance.setText("");
                        final Intent intent = new Intent("searchAttendance");
                        // The field was just cleared, so the broadcast carries an empty keyword,
                        // which lets listeners drop their filter.
                        intent.putExtra("searchKeyword", edtSearchAttendance.getText().toString().trim());
                        intent.putExtra("isFromDone", true);
                        mApp = (MyApplication) context.getApplicationContext();
                        mBroadcastManager = mApp.getLocalBroadcastInstance();
                        mBroadcastManager.sendBroadcast(intent);
                    }
                }
                // 0 returns to the search-close toolbar and 3 to the category search-close
                // toolbar. Any other value leaves the toolbar as it is.
                if (inputType == 0) {
                    showMarkAttendanceSearchCloseToolbar();
                } else if (inputType == 3) {
                    showCategorySearchCloseToolbar();
                }
                // The keyboard hides on every tap of the clear icon, whatever the inputType.
                Util.hideKeyboard(edtSearchAttendance);

            }
        }


    }

}
