package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoListUsers;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetailsResponse;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dashboard screen that loads the user, project, NCR, supplier, agency and worker-category data
 * through Retrofit callbacks and keeps the current project selection in PrefHelper.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {
    private Activity context;
    private RelativeLayout rlMain;
    public EditTextSFProRegular edtSearchAttendance;
    /**
     * Both ids stay "0" until their lists load; after agencies load, agencyId becomes "" because
     * the "All Agency" entry is selected first.
     */
    public String agencyId = "0";
    public String supplierId = "0";

    public TextViewSFProSemiBold tvCategory;
    public TextViewSFProSemiBold tvSupplier;
    public TextViewSFProSemiBold tvAgency;
    public TextViewSFProRegular tvProjectName;

    public Fragment currentFragment;
    private String response = "";
    private final List<String> mCategories = new ArrayList<>();
    private List<PojoDCRAgencyCategoryDetailsList.Category> mAgencyCategories = new ArrayList<>();
    public List<PojoListUsers.Supplier> mMaterialSuppliers = new ArrayList<>();
    public ArrayList<PojoDCRAgencyCategoryDetailsList.Agency> agencyList = new ArrayList<>();

    private MyApplication mApp;
    private PojoListProject pojoListProject;
    List<PojoGetNcrIssueRespondUsers.NcrIssueUser> pojoNcrIssueUser;
    List<PojoGetNcrIssueRespondUsers.NcrRespondUser> pojoNcrRespondUser;
    private PojoListUsers pojoListUsers;
    private PojoDCRAgencyCategoryDetailsList pojoGetWorkerCategory;

    private final Callback<PojoUserDetailsResponse> mCallbackUserDetails = new Callback<PojoUserDetailsResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoUserDetailsResponse> call, @NonNull Response<PojoUserDetailsResponse> response) {
            // The progress dialog is dismissed first so it closes on every path, including retries
            // and forced logout.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // User access is requested on any successful HTTP response, before the body or
                // status is checked, so it runs even when the body is null or the status is an
                // error.
                networkCallGetUserAccess();
                PojoUserDetailsResponse pojoUserDetailsResponse = response.body();
                if (pojoUserDetailsResponse != null) {
                    // An empty status counts as success just like "1", so a response without a
                    // status still saves the user details.
                    if (TextUtils.isEmpty(pojoUserDetailsResponse.getStatus()) || pojoUserDetailsResponse.getStatus().equalsIgnoreCase("1")) {
                        saveDataToPreference(pojoUserDetailsResponse.getUserDetails());
                    } else {
                        // Status "4" calls the logout request and still shows the server message;
                        // any other non-success status only shows the message.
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
                    // A successful HTTP response with no body is treated like a network failure
                    // and retried.
                    retryNetworkCall("userDetails");
                }
            } else {
                try {
                    // Any HTTP error other than the unauthorized code is retried; the unauthorized
                    // code instead ends the session.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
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
            // Transport failures such as timeouts or no connection always retry, never log out.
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
                    // The selection logic runs only for a non-empty list, which keeps get(0) in
                    // the fallback below in range.
                    if (pojoListProject.getProjects() != null && pojoListProject.getProjects().size() > 0) {
                        // "project_List" is written only when projects exist, while
                        // "pojo_project_list" further down is written even for an empty list.
                        PrefHelper.setString("project_List", new Gson().toJson(pojoListProject));
                        boolean isProjectFound = false;
                        for (int i = 0; i < pojoListProject.getProjects().size(); i++) {
                            // The saved project id (default "0") is matched case-insensitively;
                            // the first match wins because of the break.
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
                        // If the saved project is gone from the server list, the first project
                        // becomes the selection and overwrites all project prefs. For example, a
                        // saved id "12" absent from ["5", "9"] switches to "5".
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
                    PrefHelper.setString("pojo_project_list", new Gson().toJson(pojoListProject));
                    setUpProjectList();
                    // Receivers of "changeLanguage" get the "changeProject" extra set to true so
                    // they can tell a project change from a language change.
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
                    // Here the status is numeric, while the user details response compares it as a
                    // string.
                    if (getNcrResponseData.getStatus() == 1) {

                        PojoGetNcrIssueRespondUsers.Details ncrDetails = getNcrResponseData.getDetails();

                        if (ncrDetails.getNcrType() != null && ncrDetails.getNcrType().size() > 0) {
                            List<String> pojoNCRDashboardTypes = new ArrayList<>();
                            for (int i = 0; i < ncrDetails.getNcrType().size(); i++) {
                                pojoNCRDashboardTypes.add(ncrDetails.getNcrType().get(i));
                            }
                            // The NCR types are stored unchanged; quote characters are stripped
                            // only from the copies shown in the category picker.
                            PrefHelper.setString("pojo_ncr_dashboard_type_list", new Gson().toJson(pojoNCRDashboardTypes));

                            mCategories.clear();
                            for (int i = 0; i < ncrDetails.getNcrType().size(); i++) {
                                mCategories.add(ncrDetails.getNcrType().get(i).replace("\"", ""));
                            }
                            // get(0) is in range because the size was checked above, so the first
                            // type is always the default category.
                            tvCategory.setText(mCategories.get(0));
                        }

                        // Issue and respond users are replaced even when the type list is empty,
                        // so they always reflect the latest response.
                        pojoNcrIssueUser = ncrDetails.getNcrIssueUser();
                        pojoNcrRespondUser = ncrDetails.getNcrRespondUser();

                    } else {
                        Util.showSnackBar(rlMain, TextUtils.isEmpty(getNcrResponseData.getMessage()) ?
                                context.getResources().getString(R.string.text_something_went_wrong) : getNcrResponseData.getMessage(), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getNcrDashboardData");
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
                    if (pojoListUsers.getSuppliers() != null && pojoListUsers.getSuppliers().size() > 0) {
                        mMaterialSuppliers.clear();
                        // The old list object is emptied before the field is pointed at the
                        // server's list, so anyone holding the old reference now sees an empty
                        // list.
                        mMaterialSuppliers = pojoListUsers.getSuppliers();
                        supplierId = mMaterialSuppliers.get(0).getId();
                        tvSupplier.setText(mMaterialSuppliers.get(0).getName());
                        // Categories are fetched only when there is at least one supplier, and
                        // after supplierId is set, because that request follows the supplier
                        // selection.
                        networkCallListCategory();
                    }
                    // The status is checked separately from the list, so a non-1 status shows an
                    // error even when suppliers were loaded.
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
            retryNetworkCall("listUsers");
        }
    };

    private final Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetAgencyDetails = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRAgencyCategoryDetailsList pojoDCRList = response.body();
                if (pojoDCRList != null) {
                    if (pojoDCRList.getAgencyList() != null && pojoDCRList.getAgencyList().size() > 0) {
                        // The list is reset on every load so repeated responses do not pile up
                        // duplicate entries.
                        if (agencyList != null && agencyList.size() > 0) {
                            agencyList.clear();
                        } else {
                            agencyList = new ArrayList<>();
                        }
                        String organizationName = PrefHelper.getString("organization_name", "").trim();
                        // Two fixed entries always come first: "All Agency" with an empty id,
                        // selected by default, then the organization itself with id "0".
                        PojoDCRAgencyCategoryDetailsList.Agency agencyAll = new PojoDCRAgencyCategoryDetailsList.Agency("", "All Agency", true);
                        PojoDCRAgencyCategoryDetailsList.Agency agencyHashmap = new PojoDCRAgencyCategoryDetailsList.Agency("0", organizationName, false);
                        agencyList.add(agencyAll);
                        agencyList.add(agencyHashmap);
                        agencyId = agencyList.get(0).getAgencyId();
                        tvAgency.setText(agencyList.get(0).getAgencyName());
                        // The worker-category request is sent before the server agencies are
                        // appended below, so at that point agencyList holds only the two fixed
                        // entries.
                        networkCallGetWorkerCategory();
                    }
                    // If the agency list was non-empty but the status is not 1, the fixed entries
                    // stay and the error is shown without the server agencies.
                    if (pojoDCRList.getStatus() == 1) {
                        if (pojoDCRList.getAgencyList() != null && pojoDCRList.getAgencyList().size() > 0) {
                            // Server agencies are appended after the two fixed entries, so indices
                            // 0 and 1 always stay "All Agency" and the organization.
                            agencyList.addAll(pojoDCRList.getAgencyList());
                        } else {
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
                // A null category list is treated like a failed call and retried, while an empty
                // list is accepted.
                if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryList() != null) {
                    mAgencyCategories.clear();
                    // The previous list is emptied before the field is replaced, so any earlier
                    // reference to it ends up empty.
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
            setLTRLayout();
            setDrawerData();
        }
    };

    private final BroadcastReceiver mReceiverUpdateHeaderDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
            // Clearing the search text on a tab change means the new tab does not start out
            // filtered by the previous query.
            edtSearchAttendance.setText("");
        }
    };
}
