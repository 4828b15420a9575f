/*
 * Fetches the user's plans from the server and shows them as swipeable pages, one FragmentPlanInfo
 * per plan, with a circle indicator under the pager. onCreate inflates the layout, then findViews
 * reads the intent extras, starts the request and sets layout direction from the saved language. A
 * non-empty renewPlan selects the renew endpoint keyed by companyId; otherwise userId is posted as
 * a form body. Each callback builds a fresh adapter, giving every fragment the same extras plus
 * its plan as JSON. Failed or empty responses go through MyApplication's retry flow, which calls
 * onRetryClickListner to repeat the request.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Fragment.FragmentPlanInfo;
import com.lannolio.hajiriapplication.Pojo.PojoPlans;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.CirclePageIndicator;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the application's retry listener so MyApplication can hand an API name back here, and
 * View.OnClickListener for the back icon.
 */
public class ActivityPlans extends AppCompatActivity implements MyApplication.OnRetryClickListner, View.OnClickListener {

    private static final String TAG = ActivityPlans.class.getSimpleName();
    /**
     * Assigned in findViews, so it is null until onCreate has run that method.
     */
    private Activity context;
    //Views
    private LinearLayout llMain;
    private FontIconTextViewFA tvFaBack;
    private TextViewSFProBold tvPlans;
    private CirclePageIndicator cpiPlans;
    private CustomViewPager vpPlans;
    //Utility
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    //Data
    private String userId = "", userDetails = "", companyId = "", renewPlan = "";
    private PojoUserDetails pojoUserDetails;
    /**
     * Holds the body of the most recent successful response from either endpoint; each new
     * response replaces it.
     */
    private PojoPlans pojoPlans;
    private List<PojoPlans.PlanArray> arrayPlans = new ArrayList<>();

    /**
     * Guards against dismissing a missing or hidden dialog, so every callback path can call it
     * unconditionally.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Besides binding views, this reads the extras and starts the network request, so it must run
     * after setContentView, as onCreate does.
     */
    private void findViews() {
        context = ActivityPlans.this;
        llMain = (LinearLayout) findViewById(R.id.ll_main);
        tvFaBack = (FontIconTextViewFA) findViewById(R.id.tv_fa_back);
        tvPlans = (TextViewSFProBold) findViewById(R.id.tv_plans);
        cpiPlans = (CirclePageIndicator) findViewById(R.id.cpi_plans);
        vpPlans = (CustomViewPager) findViewById(R.id.vp_plans);
        vpPlans.setPagingEnabled(true);
        float pagerOffset = getResources().getDimensionPixelSize(R.dimen.dp_5);

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        mApp = (MyApplication) context.getApplicationContext();
        // Non-cancelable, so the user cannot dismiss the spinner while a request is in flight.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // The extras must be read before networkCallGetPlans below, which builds its request from
        // userId, companyId and renewPlan.
        userId = getIntent() != null && getIntent().hasExtra("userId") ? getIntent().getStringExtra("userId") : "";
        companyId = getIntent() != null && getIntent().hasExtra("companyId") ? getIntent().getStringExtra("companyId") : "";
        userDetails = getIntent() != null && getIntent().hasExtra("userDetails") ? getIntent().getStringExtra("userDetails") : "";
        renewPlan = getIntent() != null && getIntent().hasExtra("renewPlan") ? getIntent().getStringExtra("renewPlan") : "";

        networkCallGetPlans();
        setLTRLayout();
    }

    private void networkCallGetPlans() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoPlans> call;
            // Built before the branch, but only the plain getPlans request sends it, as a
            // form-encoded text part.
            RequestBody userIdBody = RequestBody.create(MultipartBody.FORM, userId);
            // Any non-empty renewPlan value chooses the renew endpoint; the value itself is not
            // inspected.
            if (renewPlan != null && !renewPlan.isEmpty()) {
                call = mApp.getRetroFitInterface().getRenewPlans(companyId);
                call.enqueue(mCallbackGetRenewPlans);
            } else {
                call = mApp.getRetroFitInterface().getPlans(userIdBody);
                call.enqueue(mCallbackGetPlans);
            }
        } else {
            // With no connectivity only a 3000 ms error snackbar is shown, and no retry is
            // registered here.
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Passes the API name to MyApplication and registers this activity as the listener, so a retry
     * comes back to onRetryClickListner with that same name.
     */
    private void retryNetworkCall(String str) {
        mApp.retryNetworkCall(str, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * setLayoutDirection exists only from API 17, so older devices keep the layout's default
     * direction.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String selectedLang = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (selectedLang.equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                // Mirrors the back icon horizontally so it points the right way in a right-to-left
                // layout.
                tvFaBack.setRotationY(180);

            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tvFaBack.setRotationY(0);
            }
        }
    }

    private void setListners() {
        tvFaBack.setOnClickListener(this);
    }

    /**
     * Skips show when the dialog is already visible, so repeated retries do not stack dialogs.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    private Callback<PojoPlans> mCallbackGetPlans = new Callback<PojoPlans>() {
        @Override
        public void onResponse(@NotNull Call<PojoPlans> call, @NotNull Response<PojoPlans> response) {
            // Dismissed first so every branch below, success or error, hides the spinner.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoPlans = response.body();
                if (pojoPlans != null) {
                    // Status 1 means success; any other status shows the server's message, or a
                    // generic one when it is empty.
                    if (pojoPlans.getStatus() == 1) {
                        // An empty or null plan list leaves the pager untouched and shows no
                        // message.
                        if (pojoPlans.getPlanArray() != null && pojoPlans.getPlanArray().size() > 0) {
                            // A new adapter on each success replaces whatever the pager showed
                            // before, for example after a retry.
                            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                            for (int i = 0; i < pojoPlans.getPlanArray().size(); i++) {
                                Fragment fragmentPlanInfo = new FragmentPlanInfo();
                                Bundle bundle = new Bundle();
                                bundle.putString("userId", userId);
                                bundle.putString("companyId", companyId);
                                bundle.putString("userDetails", userDetails);
                                bundle.putString("renewPlan", renewPlan);
                                // The plan is serialized to a JSON string because a Bundle cannot
                                // hold the plan object directly.
                                bundle.putString("pojoPlan", new Gson().toJson(pojoPlans.getPlanArray().get(i)));
                                fragmentPlanInfo.setArguments(bundle);
                                adapter.addFragment(fragmentPlanInfo, pojoPlans.getPlanArray().get(i).getName());
                            }
                            vpPlans.setAdapter(adapter);
                            // Bound after setAdapter so the indicator can read the adapter's page
                            // count.
                            cpiPlans.setViewPager(vpPlans);
                        }
                    } else {
                        String message = pojoPlans != null && !TextUtils.isEmpty(pojoPlans.getMessage()) ? pojoPlans.getMessage() : context.getResources().getString(R.string.text_something_went_wrong);
                        Util.showSnackBar(llMain, message, "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is treated like a failure and
                    // offered for retry.
                    retryNetworkCall("getPlans");
                }
            } else {
                try {
                    // Logout happens only when the code equals the unauthorized constant and is
                    // also 401; any other non-success code is offered for retry instead.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getPlans");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoPlans> call, @NotNull Throwable t) {
            // Logged under the OkHttp tag with the throwable's message; the dialog is then hidden
            // and a retry offered.
            Logger.printLog("OkHttp", "getPlans : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getPlans");
        }
    };

    private Callback<PojoPlans> mCallbackGetRenewPlans = new Callback<PojoPlans>() {
        @Override
        public void onResponse(@NotNull Call<PojoPlans> call, @NotNull Response<PojoPlans> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoPlans = response.body();
                if (pojoPlans != null) {
                    if (pojoPlans.getStatus() == 1) {
                        if (pojoPlans.getPlanArray() != null && pojoPlans.getPlanArray().size() > 0) {
                            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

                            // Only the first plan flagged selected counts, because of the break.
                            // Example: flags false, false, true, false give position 2, and the
                            // move below yields the order p2, p0, p1, p3. With no plan selected,
                            // or the first one selected, position stays 0 and the order is kept.
                            int position = 0;
                            for (int i = 0; i < pojoPlans.getPlanArray().size(); i++) {
                                if (pojoPlans.getPlanArray().get(i).isSelected()) {
                                    position = i;
                                    break;
                                }
                            }

                            // Reorders the response list in place before any fragment is built, so
                            // the selected plan becomes the first page the pager shows.
                            if (position != 0) {
                                PojoPlans.PlanArray planArray = pojoPlans.getPlanArray().get(position);
                                pojoPlans.getPlanArray().remove(position);
                                pojoPlans.getPlanArray().add(0, planArray);
                            }

                            for (int i = 0; i < pojoPlans.getPlanArray().size(); i++) {
                                Fragment fragmentPlanInfo = new FragmentPlanInfo();
                                Bundle bundle = new Bundle();
                                bundle.putString("userId", userId);
                                bundle.putString("companyId", companyId);
                                bundle.putString("userDetails", userDetails);
                                bundle.putString("renewPlan", renewPlan);
                                bundle.putString("pojoPlan", new Gson().toJson(pojoPlans.getPlanArray().get(i)));
                                fragmentPlanInfo.setArguments(bundle);
                                adapter.addFragment(fragmentPlanInfo, pojoPlans.getPlanArray().get(i).getName());
                            }
                            vpPlans.setAdapter(adapter);
                            cpiPlans.setViewPager(vpPlans);
                        }
                    } else {
                        String message = pojoPlans != null && !TextUtils.isEmpty(pojoPlans.getMessage()) ? pojoPlans.getMessage() : context.getResources().getString(R.string.text_something_went_wrong);
                        Util.showSnackBar(llMain, message, "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getRenewPlans");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getRenewPlans");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoPlans> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getPlans : " + t.getMessage());
            dismissProgressDialog();
            // Either retry name makes onRetryClickListner call networkCallGetPlans, which picks
            // the endpoint again from renewPlan.
            retryNetworkCall("getRenewPlans");
        }
    };

    @Override
    public void onBackPressed() {
        // overridePendingTransition after super sets the exit animation; the slide direction is
        // mirrored for Arabic so it matches the right-to-left layout.
        super.onBackPressed();
        String currentLang = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
        if (currentLang.equalsIgnoreCase("ar")) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, registered in setListners.
        switch (v.getId()) {
            case R.id.tv_fa_back: {
                onBackPressed();
                break;
            }
        }
    }

    /**
     * setContentView must come before findViews, which looks up views in this layout and
     * immediately starts the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plans);
        findViews();
        setListners();
    }

    /**
     * Names other than these two are ignored, so retries meant for other screens do nothing here.
     */
    @Override
    public void onRetryClickListner(String stringApiName) {
        switch (stringApiName) {

            case "getPlans":
            case "getRenewPlans": {
                networkCallGetPlans();
                break;
            }
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, where the same index refers to the same
     * page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Appends to both lists together so each index stays aligned; the callbacks add every page
         * before calling setAdapter.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the plan name given to addFragment for this page.
            return fragmentTitleList.get(position);
        }
    }
}
