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

// Dashboard screen: view and data fields, a delayed attendance search runnable, and the callback
// that handles the user access response. Members used here but declared elsewhere in this class:
//   private void dismissProgressDialog()
//   private void networkCallGetAgencyDetails()
//   private void networkCallGetNcrIssueRespondUsers()
//   private void networkCallListMaterialSuppliers()
//   private void retryNetworkCall(String apiName)
//   private void setAnotherTabs(ArrayList<String> list)
//   public void addFragment(Fragment currentFragment, boolean addToStack, boolean animate)
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {

    private Activity context;

    private PojoListUsers pojoListUsers;
    private PojoListCategoryEntry pojoListCategoryEntry;
    private List<PojoDCRAgencyCategoryDetailsList.Category> mAgencyCategories = new ArrayList<>();
    public List<PojoListUsers.Supplier> mMaterialSuppliers = new ArrayList<>();
    private List<PojoListCategoryEntry.Category> mMaterialCategory = new ArrayList<>();

    private RelativeLayout rlMain;
    private LinearLayout llProjectHeader;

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

    public CardView cvProjectList;
    private RecyclerView rvProjectList;

    private EditTextSFProRegular edtSearchProject;
    public EditTextSFProRegular edtSearchAttendance;

    public FontIconTextViewFA tvFaBack;
    public FontIconTextViewFA tvFaDrawer;

    public AppCompatImageView aciSearch;
    public AppCompatImageView aciEdit;
    public AppCompatImageView aciFilter;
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

    private View viewOne;
    private View viewTwo;
    private View viewFour;
    private View viewFive;
    private View viewSix;
    private View viewSeven;
    private View viewEight;
    private View viewNine;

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
    private AdapterSelectProject adapterSelectProject;
    private DrawerLayout drawer;
    private AdapterAgencyList adapterAgencyList;
    private AdapterCategoryFilterByAgency adapterCategoryFilter;
    private AdapterAddMaterialEntryListSupplier adapterMaterialSupplier;
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    private AdapterNcrIssueRespondUsers adapterInventoryCategory;
    private LinearLayout llHeader;

    public Calendar calendarStart;
    public Calendar calendarEnd;

    public String selectedIssueTo = "0";
    public String selectedIssueBy = "0";

    public String agencyId = "0";
    public String agencyCategoryId = "0";
    public String supplierId = "0";
    public String supplierCategoryId = "0";
    public String categoryId = "0";

    private Dialog dialogDate;
    private Dialog dialogDateRange;
    private Dialog dialogAgencyList;
    private Dialog dialogAgencyCategoryList;
    private Dialog dialogMaterialSupplierList;
    private Dialog dialogMaterialCategoryList;
    private Dialog dialogKharchiTypeList;
    private ProgressDialog progressDialog;

    private String response = "";

    private boolean isModeChanged = false;
    private boolean isOnCreateUserDetailsCalled = false;

    public TextViewSFProRegular tvApply;

    /**
     * Time of the most recent keystroke in the attendance search box, in epoch milliseconds.
     * input_finish_checker compares the clock against this value.
     */
    long last_text_edit = 0L;
    /**
     * The runnable's cut-off is this value minus 500 ms, so changing it also shifts the quiet
     * period it waits for.
     */
    long delay = 1000L;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * posted runnables run on that thread.
     */
    Handler handler = new Handler();

    private final List<String> mCategories = new ArrayList<>();
    private final List<String> mKharchiType = new ArrayList<>();

    public String endDate = "";
    public String endDateDCR = "";
    public String startDate = "";
    public String startDateDCR = "";
    private LocalBroadcastManager mBroadcastManager;
    private MyApplication mApp;
    private NavigationView navigationView;
    AppUpdateManager appUpdateManager;
    private List<String> dateList = new ArrayList<>();
    private PojoListProject pojoListProject;
    private PojoDCRAgencyCategoryDetailsList pojoGetWorkerCategory;
    List<PojoGetNcrIssueRespondUsers.NcrRespondUser> pojoNcrRespondUser;
    List<PojoGetNcrIssueRespondUsers.NcrIssueUser> pojoNcrIssueUser;

    public String selectedType = "0";
    public String selectedKharchiType = "";
    public ArrayList<PojoDCRAgencyCategoryDetailsList.Agency> agencyList = new ArrayList<>();

    private AdapterNcrFilterIssueTo adapterNcrFilterIssueTo;
    private AdapterNcrFilterIssueBy adapterNcrFilterIssueBy;
    private Dialog dialogOpenList;
    private Dialog dialogIssueToList;
    private Dialog dialogIssueByList;

    private DateRangeCalendarView dateRangeCalendar;

    public Fragment currentFragment;

    // Broadcasts the attendance search keyword once typing has paused long enough
    private final Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // Broadcasts only if at least 500 ms have passed since the last edit (delay 1000 minus
            // 500). For example, with last_text_edit = 10000 it fires only once the clock passes
            // 10500. A run queued by an earlier keystroke does nothing if a newer edit came within
            // that window.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500L)) {
                Intent intent = new Intent("searchAttendance");
                // The keyword is trimmed, so a box holding only spaces sends an empty keyword.
                intent.putExtra("searchKeyword", edtSearchAttendance.getText().toString().trim());
                intent.putExtra("isFromDone", true);
                // The application and broadcast manager are fetched again on every run from
                // context. context must be set before the first search fires.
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
                    // The progress dialog is closed before any branch, so it goes away on every
                    // outcome, including the retry and logout paths.
                    dismissProgressDialog();
                    if (response.isSuccessful()) {

                        PojoGetUserAccessResponse pojo = response.body();
                        if (pojo != null) {

                            // Only status "1" is handled as success. Any other status only shows a
                            // snackbar and leaves menus and stored preferences untouched.
                            if (pojo.getStatus().equalsIgnoreCase("1")) {
                                // The whole response is stored as JSON under "pojo_user_access",
                                // before any plugin parsing.
                                PrefHelper.setString("pojo_user_access", new Gson().toJson(pojo));

                                // Ids are gathered in a fixed order: hajiri, kharchi, material,
                                // NCR, DCR, then dashboard. Duplicates are kept, and the checks
                                // below only use contains().
                                ArrayList<String> pluginIds = new ArrayList<>();

                                // If user access or its plugin lists are null, no fragment is
                                // added and setAnotherTabs is not called. The id list stays empty,
                                // so every menu below is hidden.
                                if (pojo.getUserAccess() != null) {
                                    if (pojo.getUserAccess().getUserPlugins() != null) {

                                        //hajiri

                                        if (pojo.getUserAccess().getUserPlugins().getHajiri() != null) {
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
                                            // A non-empty dashboard list shows the home menu and
                                            // loads FragmentDashboard. Otherwise setAnotherTabs
                                            // gets the ids gathered so far, which never include
                                            // dashboard ids.
                                            if (pojo.getUserAccess().getUserPlugins().getDashboard().size() > 0) {

                                                llMenuHome.setVisibility(View.VISIBLE);
                                                viewOne.setVisibility(View.VISIBLE);

                                                FragmentDashboard f = new FragmentDashboard();
                                                // The fragment is added before the dashboard ids are
                                                // appended. Nothing it reads from "plugin_ids" is
                                                // saved until after this call.
                                                addFragment(f, false, false);
                                                for (int i = 0; i < pojo.getUserAccess().getUserPlugins().getDashboard().size(); i++) {
                                                    pluginIds.add(pojo.getUserAccess().getUserPlugins().getDashboard().get(i).getPluginId());
                                                }
                                            }
                                            else {
                                                // Reached when the dashboard list exists but is
                                                // empty. The list passed on already holds every
                                                // other category's ids, and nothing is added to it
                                                // afterwards.
                                                setAnotherTabs(pluginIds);
                                            }
                                        }
                                        else {
                                            setAnotherTabs(pluginIds);
                                        }


                                    }
                                }

                                // The id list is saved under "plugin_ids" even when it is empty,
                                // replacing any earlier value.
                                PojoPluginIds ids = new PojoPluginIds(pluginIds);
                                PrefHelper.setString("plugin_ids", new Gson().toJson(ids));

                                // Each drawer entry is shown or hidden together with its divider
                                // view. The two must always change together, or stray separators
                                // remain.
                                if (pluginIds.contains("6")) {
                                    llMenuReports.setVisibility(View.VISIBLE);
                                    viewFour.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuReports.setVisibility(View.GONE);
                                    viewFour.setVisibility(View.GONE);
                                }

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

                                if (pluginIds.contains("35") || pluginIds.contains("36") || pluginIds.contains("37")) {
                                    llMenuNCR.setVisibility(View.VISIBLE);
                                    viewFive.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuNCR.setVisibility(View.GONE);
                                    viewFive.setVisibility(View.GONE);
                                }

                                // Attendance needs one id from the first group and one from the
                                // second. "33" is in both groups, so it alone is enough. For
                                // example, "1" with "17" shows the menu, but "1" alone hides it.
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

                                // DCR and WID depend on the same ids 40, 41 and 42, so these two
                                // entries are always shown or hidden together.
                                if (pluginIds.contains("40") || pluginIds.contains("41") || pluginIds.contains("42")) {
                                    llMenuDCR.setVisibility(View.VISIBLE);
                                    viewEight.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuDCR.setVisibility(View.GONE);
                                    viewEight.setVisibility(View.GONE);
                                }

                                // The condition repeats the DCR check above; changing one without
                                // the other makes the two entries differ.
                                if (pluginIds.contains("40") || pluginIds.contains("41") || pluginIds.contains("42")) {
                                    llMenuWID.setVisibility(View.VISIBLE);
                                    viewNine.setVisibility(View.VISIBLE);
                                } else {
                                    llMenuWID.setVisibility(View.GONE);
                                    viewNine.setVisibility(View.GONE);
                                }

                                // Follow-up lookups start only when these ids are granted. They
                                // run after the menu visibility has been set.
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
                                // Shows the server message if there is one, otherwise the generic
                                // error string, for 3000 ms.
                                Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojo.getMessage()) ? pojo.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                            }
                        } else {
                            // A successful HTTP response with an empty body is treated like a
                            // network failure and retried.
                            retryNetworkCall("getUserAccess");
                        }
                    } else {
                        // An exception here is only printed. Neither a retry nor a logout follows.
                        try {
                            // The force logout runs only when the code equals both
                            // UNAUTHORIZED_STATUS_CODE and 401. Any other unsuccessful code is
                            // retried.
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
                    // Transport errors are logged with the Throwable's message, then retried under
                    // the same "getUserAccess" name used in onResponse.
                    Logger.printLog("OkHttp", "getUserAccess" + " : " + t.getMessage());
                    dismissProgressDialog();
                    retryNetworkCall("getUserAccess");
                }
            };

}
