/*
 * Loads the details of one plan from the server and shows them in two non-swipeable tabs, "info"
 * and "price list". onCreate calls findViews, which reads userId, planId, planName and userDetails
 * from the launching intent and then starts the request; setListners wires the back arrow. A
 * response with status 1 and a plan array builds the pager, joins the tabs to it and styles the
 * tab titles. Every other outcome shows an error, forces a logout, or goes through
 * retryNetworkCall. retryNetworkCall registers this activity so that MyApplication can later call
 * onRetryClickListner, which repeats the request by its type name.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Fragment.FragmentPlanInfo;
import com.lannolio.hajiriapplication.Fragment.FragmentPlanPriceList;
import com.lannolio.hajiriapplication.Pojo.PojoPlanDetails;
import com.lannolio.hajiriapplication.Pojo.PojoPlans;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityPlanDetail extends AppCompatActivity implements View.OnClickListener,
        MyApplication.OnRetryClickListner {
    private Activity context;

    private MyApplication mApp;
    private LinearLayout llMain;

    private PojoUserDetails pojoUserDetails;

    //ViewPager and Tab
    private CustomViewPager vpPlans;
    private TabLayout tlPlanDetail;
    /**
     * Both fragments receive the same argument bundle built in setupViewPager.
     */
    private Fragment fragmentPlanInfo, fragmentPlanPriceList;

    //ProgressDialog
    private ProgressDialog progressDialog;

    private FontIconTextViewFA tvFaBack;
    private TextViewSFProRegular tvPlanDetail;

    private CardView cvPlanDetail;

    /**
     * These "0" defaults are overwritten in findViews, which stores "" for any missing extra. For
     * example, an intent without "planId" sends an empty plan_id field.
     */
    private String userId = "0", planId = "0", planName = "", userDetails = "";
    /**
     * Holds the last successful response body. setupViewPager serialises it into the fragment
     * arguments.
     */
    private PojoPlanDetails pojoPlanDetails;

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void findViews() {
        context = this;
        llMain = findViewById(R.id.ll_main);
        tvFaBack = findViewById(R.id.tv_fa_back);
        tvPlanDetail = findViewById(R.id.tv_plan_detail);
        cvPlanDetail = findViewById(R.id.cv_plan_detail);

        //ViewPager and Tab
        tlPlanDetail = findViewById(R.id.tl_plan_detail);
        vpPlans = findViewById(R.id.vp_plans);

        //Hide softInput from the window
        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        //Application instance
        mApp = ((MyApplication) context.getApplicationContext());
        //Init progressDialog
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // The dialog cannot be cancelled, so it blocks the screen until the callback dismisses it.
        progressDialog.setCancelable(false);
        //set Data
        userId = (getIntent() != null && getIntent().hasExtra("userId") ? getIntent().getStringExtra("userId") : "");
        planId = (getIntent() != null && getIntent().hasExtra("planId") ? getIntent().getStringExtra("planId") : "");
        planName = (getIntent() != null && getIntent().hasExtra("planName") ? getIntent().getStringExtra("planName") : "");
        userDetails = (getIntent() != null && getIntent().hasExtra("userDetails") ? getIntent().getStringExtra("userDetails") : "");
        tvPlanDetail.setText(planName);
        if (!TextUtils.isEmpty(userDetails)) {
            // userDetails is parsed only when present. With no extra, pojoUserDetails stays null,
            // but the raw string is still passed on to the fragments.
            pojoUserDetails = new Gson().fromJson(userDetails, PojoUserDetails.class);
        }

        //Network call to get Plans details
        networkCallPlansDetails();
    }

    private void networkCallPlansDetails() {
        // With no connection, a snackbar is shown and no request is queued or retried.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Both ids are sent as plain form-data parts of a multipart request.
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, userId);
            RequestBody plan_id = RequestBody.create(MultipartBody.FORM, planId);
            Call<PojoPlanDetails> mCallPlansDetails = mApp.getRetroFitInterface().getPlansDetails(user_id, plan_id);
            mCallPlansDetails.enqueue(mCallbackPlansDetails);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Call back on plans details
     */
    private Callback<PojoPlanDetails> mCallbackPlansDetails = new Callback<PojoPlanDetails>() {
        @Override
        public void onResponse(@NotNull Call<PojoPlanDetails> call, @NotNull Response<PojoPlanDetails> response) {
            // The dialog is dismissed first, so every branch below leaves the screen usable.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoPlanDetails = response.body();
                if (pojoPlanDetails != null) {
                    // Only status 1 counts as success. If the plan array is null, nothing is built
                    // and no message is shown.
                    if (pojoPlanDetails.getStatus() == 1) {
                        if (pojoPlanDetails.getPlanArray()!=null){
                            // Paging is turned off before the adapter is attached.
                            vpPlans.setPagingEnabled(false);
                            //setupViewPager
                            setupViewPager();
                            // set up the tab layout
                            tlPlanDetail.setupWithViewPager(vpPlans);
                            setUpTabListners();
                        }
                    } else {
                        // Shows the server message when there is one, otherwise a generic error.
                        Util.showSnackBar(llMain, pojoPlanDetails != null && !TextUtils.isEmpty(pojoPlanDetails.getMessage()) ? pojoPlanDetails.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with an empty body is treated like a failed call
                    // and offered for retry.
                    retryNetworkCall("plansDetails");
                }
            } else {
                try {
                    // Any error code other than UNAUTHORIZED_STATUS_CODE offers a retry. That code
                    // forces a logout only when it also equals 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("plansDetails");
                    } else {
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
        public void onFailure(@NotNull Call<PojoPlanDetails> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "plansDetails : " + t.getMessage());
            //stop animation (or) hide progress bar
            dismissProgressDialog();
            // Network and parsing failures reach here and are offered for retry under the same
            // type name.
            retryNetworkCall("plansDetails");
        }
    };

    /**
     * Retry network call
     *
     * @param network_call_type Network call type
     */
    private void retryNetworkCall(String network_call_type) {
        // MyApplication receives the type name and this activity. The name comes back later
        // through onRetryClickListner.
        mApp.retryNetworkCall(network_call_type, context);
        mApp.onRetryClickListner(this);
    }

    private void setListners() {
        tvFaBack.setOnClickListener(this);
    }

    /**
     * Set up tab listeners
     */
    private void setUpTabListners() {
        // Loads both fonts once from assets and shares them with the tab listener.
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        Typeface tfSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");
        // Styles exactly two tabs. Each tab title is read as child 1 of that tab's view inside the
        // TabLayout's first child, so this relies on the library's tab view structure.
        for (int j = 0; j < 2; j++) {
            // Get the tab container
            ViewGroup tabContainer = (ViewGroup) tlPlanDetail.getChildAt(0);
            // Get the tab at j
            LinearLayout tabAtIndex = (LinearLayout) tabContainer.getChildAt(j);
            // Get The TextView in Tab
            TextView tabTitle = (TextView) tabAtIndex.getChildAt(1);
            // The first tab starts semibold to match setCurrentItem(0) below.
            if (j == 0) {
                tabTitle.setTypeface(tfSemiBold);
            } else {
                tabTitle.setTypeface(tfRegular);
            }
        }
        // The listener keeps later selections in line: the selected title is semibold and the
        // others are regular.
        tabLayoutListner(tfSemiBold, tfRegular);
        vpPlans.setCurrentItem(0);
    }

    private void setupViewPager() {
        fragmentPlanInfo = new FragmentPlanInfo();
        fragmentPlanPriceList = new FragmentPlanPriceList();

        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("planId", planId);
        bundle.putString("planName", planName);
        bundle.putString("userDetails", userDetails);
        // The whole response is passed as JSON because fragment arguments hold only simple values.
        bundle.putString("pojoPlanDetails", new Gson().toJson(pojoPlanDetails));
        // FragmentPlanPriceList shows one pricing, read from "pojoPlanPrice": the plan's first.
        List<PojoPlans.PlanArray.Planpricing> pricing = pojoPlanDetails.getPlanArray().getPlanpricing();
        // When the pricing list is null or empty, an empty Planpricing is serialised instead, so
        // the key is always present. With three pricings, only index 0 is sent.
        bundle.putString("pojoPlanPrice", new Gson().toJson(pricing != null && !pricing.isEmpty() ? pricing.get(0) : new PojoPlans.PlanArray.Planpricing()));

        fragmentPlanInfo.setArguments(bundle);
        fragmentPlanPriceList.setArguments(bundle);

        // Titles are added in the same order as the fragments, so position 0 is info and position
        // 1 is price list.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragmentPlanInfo, context.getResources().getString(R.string.text_info));
        adapter.addFragment(fragmentPlanPriceList, context.getResources().getString(R.string.text_price_list));
        vpPlans.setAdapter(adapter);
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * TabLayout configuration listener
     */
    private void tabLayoutListner(Typeface tfSemiBold, Typeface tfRegular) {
        tlPlanDetail.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Get the tab container
                ViewGroup tabContainer = (ViewGroup) tlPlanDetail.getChildAt(0);
                // Get the tab at the selected position
                LinearLayout tabAtIndex = (LinearLayout) tabContainer.getChildAt(tab.getPosition());
                // Get The TextView in Tab
                TextView tabTitle = (TextView) tabAtIndex.getChildAt(1);
                // Reselecting a tab keeps it semibold, the same as selecting it.
                tabTitle.setTypeface(tfSemiBold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Get the tab container
                ViewGroup tabContainer = (ViewGroup) tlPlanDetail.getChildAt(0);
                // Get the tab at the unselected position
                LinearLayout tabAtIndex = (LinearLayout) tabContainer.getChildAt(tab.getPosition());
                // Get The TextView in Tab
                TextView tabTitle = (TextView) tabAtIndex.getChildAt(1);
                // The unselected title goes back to the regular font.
                tabTitle.setTypeface(tfRegular);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Get the tab container
                ViewGroup tabContainer = (ViewGroup) tlPlanDetail.getChildAt(0);
                // Get the tab at the reselected position
                LinearLayout tabAtIndex = (LinearLayout) tabContainer.getChildAt(tab.getPosition());
                // Get The TextView in Tab
                TextView tabTitle = (TextView) tabAtIndex.getChildAt(1);
                tabTitle.setTypeface(tfSemiBold);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //Set Exit Anim
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fa_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plan_detail);
        findViews();
        setListners();
    }

    @Override
    public void onRetryClickListner(String network_call_type) {
        // Only "plansDetails" is handled; any other type name is ignored.
        switch (network_call_type) {
            case "plansDetails":
                networkCallPlansDetails();
                break;
        }
    }

    /**
     * Custom Adapter Class for viewPager to add fragment to the viewPager
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragmentList and fragmentTitleList are parallel lists. addFragment keeps them the same
         * length, so getPageTitle(i) always names getItem(i).
         */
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

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
