package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannolio.hajiriapplication.Adapter.AdapterAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterials;
import com.lannolio.hajiriapplication.Fragment.FragmentMenuKharchi;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetailsResponse;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dashboard activity that hosts the attendance, materials and kharchi fragments. It runs the
 * log-out, user-details and category calls, and drives flexible in-app updates.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener,
        AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {
    private Activity context;


    /**
     * "0" is the value applyDasboardFilter stores when neither field has been set.
     */
    public String selectedIssueTo = "0", selectedIssueBy = "0";
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    public Fragment currentFragment;
    private RelativeLayout rlMain;


    public TextViewSFProSemiBold tvAgency;

    public AppCompatImageView aciDashboardFilter;
    private PojoListCategoryEntry pojoListCategoryEntry;
    private String response = "";

    private Dialog dialogMaterialCategoryList, dialogKharchiTypeList, dialogAgencyList;
    private Dialog dialogAgencyCategoryList, dialogMaterialSupplierList;
    /**
     * Stays "0" until selectAgency picks an agency.
     */
    public String agencyId = "0";

    private List<PojoListCategoryEntry.Category> mMaterialCategory = new ArrayList<>();

    AppUpdateManager appUpdateManager;

    /**
     * Any tab change on the dashboard hides the filter icon.
     */
    private final BroadcastReceiver mReceiverDashboardTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            aciDashboardFilter.setVisibility(View.GONE);
        }
    };
    private final Callback<PojoSuccess> mCallbackLogOut = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            // The progress dialog is closed first, so it goes away on every response path.
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {

                    if (pojoSuccess.getStatus() == 1) {
                        // Preferences are wiped and notifications cleared before leaving for the
                        // login screen, so nothing from the old session stays behind.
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
                    // A successful response with no body is retried like a failed request.
                    retryNetworkCall("logOut");
                }
            } else {
                try {
                    // A 401 forces a logout, while any other unsuccessful code retries the same
                    // call by name.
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
            // Failures are logged under the "OkHttp" tag with the call name, then the call is
            // retried.
            Logger.printLog("OkHttp", "logOut : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("logOut");
        }

    };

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

            if (response.isSuccessful()) {

                PojoUserDetailsResponse pojoUserDetailsResponse = response.body();
                if (pojoUserDetailsResponse != null) {

                    Gson gson = new GsonBuilder().create();
                    gson.toJson(pojoUserDetailsResponse.getUserDetails());

                    // An empty status counts as success, the same as "1"; any other value shows
                    // the server message or the generic error.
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
                    mMaterialCategory.clear();
                    // The old list is emptied before the field is pointed at the response's list,
                    // so any other holder of the previous list object sees it empty.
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

    private void openMarkAttendanceFragment() {
        closeDrawer();
        showMarkAttendanceSearchCloseToolbar();
        addFragment(new FragmentMarkAttendance(), true, true);
    }

    private void openMaterialsFragment() {
        closeDrawer();
        // The stored tab is reset to 0, so Materials always opens on its first tab.
        PrefHelper.setInt("material_selected_tab", 0);
        showMarkAttendanceSearchCloseToolbar();
        addFragment(new FragmentMaterials(), false, true);
    }

    /**
     * Marks only the agency at index as selected and clears the flag on every other entry, so at
     * most one stays selected. Each element must be a PojoDCRAgencyCategoryDetailsList.Agency or
     * the cast throws, and dialogAgencyList must already exist. An index outside the list leaves
     * nothing selected and agencyId unchanged, yet worker categories are still fetched.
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
     * The handlers below share the DialogInterface listener signature. Each ignores its argument
     * and dismisses its own dialog only if it exists and is showing.
     */
    private void dismissAgencyCategoryDialog(DialogInterface dialogInterface) {
        if (dialogAgencyCategoryList != null && dialogAgencyCategoryList.isShowing()) {
            dialogAgencyCategoryList.dismiss();
        }
    }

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

    private void openFragmentFromHome(Fragment fragment) {
        setHomeMenuSelected();
        showNoToolbar();
        addFragment(fragment, false, true);
    }

    /**
     * The filter is written to preferences before the broadcast, so receivers that read "issue_to"
     * and "issue_by" see the new values. The broadcast reuses the "changeLanguage" action and
     * carries changeProject=true.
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
     * Only a flexible update is started, and the flow's result comes back under request code 888.
     * If an earlier flexible download has already finished, the user is prompted to complete it
     * instead of starting a new flow.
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

    private void openAttendanceMenuFragment() {
        setAttendanceMenuSelected();
        showMarkAttendanceSearchCloseToolbar();
        addFragment(new FragmentMarkAttendance(), false, false);
    }

    /**
     * The dialog is dismissed before the activity's back handling runs. Arabic uses the mirrored
     * slide animations, and currentFragment is cleared afterwards.
     */
    private void dismissDialogAndGoBack(Dialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onBackPressed();
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        else
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        currentFragment = null;
    }

    private void openKharchiFragment() {
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentMenuKharchi(), false, false);
    }

    /**
     * Safe to call when no dialog was created or it is already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void openMaterialsFragmentWithoutStack() {
        // Same tab reset as openMaterialsFragment, but the drawer is not closed and addFragment
        // gets false for both flags.
        PrefHelper.setInt("material_selected_tab", 0);
        showMarkAttendanceSearchCloseToolbar();
        addFragment(new FragmentMaterials(), false, false);
    }

    InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackbarForCompleteUpdate();
                    } else if (state.installStatus() == InstallStatus.INSTALLED) {
                        if (appUpdateManager != null) {
                            // Once the update is installed the listener removes itself through the
                            // field, so it gets no further state callbacks.
                            appUpdateManager.unregisterListener(installStateUpdatedListener);
                        }

                    } else {

                        String message = "InstallStateUpdatedListener: state: " + state.installStatus();
                    }
                }
            };

}
