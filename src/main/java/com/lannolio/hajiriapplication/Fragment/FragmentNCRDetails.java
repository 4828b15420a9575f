/*
 * Hosts a swipe-disabled view pager whose pages depend on an NCR status passed in the arguments.
 * Create and Edit show two pages, location details and issues, with only the first tab clickable.
 * Response, View and Approve show a single page with the tab strip hidden. onCreateView inflates
 * the layout and parses plugin ids from preferences, then onViewCreated runs findViews, which
 * reads the arguments, builds the pager, registers the "changeLanguage" and "addNCR" receivers and
 * applies the layout direction. onResume forwards to the page fragment currently shown, and
 * onDestroy unregisters the receivers.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentNCRDetails extends Fragment {

    private static final String TAG = FragmentNCRDetails.class.getSimpleName();

    private View parentView;
    private RelativeLayout rlMain;
    private TabLayout tlMarkAttendance;
    /**
     * findViews calls setPagingEnabled(false) on this pager before any adapter is set.
     */
    public CustomViewPager vpMarkAttendance;
    private CardView cvMarkAttendance;
    /**
     * Only the fragments for the current ncrStatus are created in setupViewPager; the others stay
     * null, which is why onResume null-checks each one.
     */
    private FragmentCreateNCRLocationDetails fragmentCreateNCRLocationDetails;
    private FragmentCreateNCRLocationDetails fragmentEditNCRLocationDetails;
    private FragmentCreateNCRIssues fragmentCreateNCRIssues;
    private FragmentCreateNCRIssues fragmentEditNCRIssues;
    private FragmentViewNCRDetails fragmentViewNCRDetails;
    private FragmentVerifyNCRDetails fragmentVerifyNCRDetails;
    private FragmentApproveNCRDetails fragmentApproveNCRDetails;

    /**
     * Replaced from the "ncrListItem" argument when arguments exist; it becomes null if that key
     * is absent, which the Edit branch checks before reading the issue list.
     */
    private PojoNCRList.NCRDetail ncrListItem = new PojoNCRList.NCRDetail();
    private String response = "";
    /**
     * Chooses the pages built in setupViewPager; it is "Create" when there are no arguments, and
     * null if arguments exist without "NCR_STATUS", in which case no pages are added.
     */
    private String ncrStatus = "";
    private String ncrType = "";


    private Activity context;
    private MyApplication mApp;

    private LocalBroadcastManager mBroadcastManager;

    public String sSourceName = "";
    public String sTypeName = "";
    public String sSubTypeId = "";
    public String sCategoryName = "";
    public String sAssignId = "";
    public String sDate = "";
    public String sProjectId = "0";
    public String sSelectedLocationId = "";

    private ArrayList<String> pluginIds = new ArrayList<>();

    private ArrayList<Integer> tabIcons = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment framework attaches the returned view, and
        // findViews later looks up its children from parentView.
        parentView = inflater.inflate(R.layout.layout_ncr_details, container, false);

        // context and mApp are set only while attached to an activity; setupViewPager reads
        // resources through context and setBroadcast reads the broadcast manager through mApp.
        if (getActivity() != null) {
            context = getActivity();
            mApp = (MyApplication) context.getApplicationContext();
        }

        // The "plugin_ids" preference holds JSON for PojoPluginIds; when it is empty, or Gson
        // yields null, pluginIds keeps its empty list.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String sPluginIds = PrefHelper.getString("plugin_ids", "");
            Gson gson = new Gson();
            PojoPluginIds pojoPluginIds = gson.fromJson(sPluginIds, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }

        return parentView;
    }

    /**
     * Needs parentView from onCreateView and mApp from the same call, so it runs from
     * onViewCreated rather than earlier.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvMarkAttendance = parentView.findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = parentView.findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = parentView.findViewById(R.id.vp_mark_attendance);

        // Touches inside rlMain outside an input field hide the soft keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        vpMarkAttendance.setPagingEnabled(false);

        // No arguments means a fresh NCR, so only the Create flow is possible; with arguments the
        // caller's "ncrType", "NCR_STATUS" and "ncrListItem" drive the pages.
        if (getArguments() != null) {
            ncrType = getArguments().getString("ncrType");
            ncrStatus = getArguments().getString("NCR_STATUS");
            ncrListItem = (PojoNCRList.NCRDetail) getArguments().getSerializable("ncrListItem");
        } else {
            ncrStatus = "Create";
        }

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // setupViewPager must come after the argument reads above because it switches on ncrStatus
        // and passes ncrType and ncrListItem to the pages.
        setupViewPager();
        setBroadcast();
        setLTRLayout();
    }

    /**
     * Both receivers use the application's shared local broadcast manager, which relies on mApp
     * being set in onCreateView. They are unregistered in onDestroy; an earlier registration is
     * dropped here first, so a recreated view registers each of them once.
     */
    private void setBroadcast() {
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.unregisterReceiver(mReceiverAddNCR);
        IntentFilter mFilterChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, mFilterChangeLanguage);

        IntentFilter mFilterAddIssue = new IntentFilter("addNCR");
        mBroadcastManager.registerReceiver(mReceiverAddNCR, mFilterAddIssue);
    }

    /**
     * setLayoutDirection exists from API 17 (JELLY_BEAN_MR1), hence the guard. Only the stored
     * language "ar" gives right-to-left; a missing preference defaults to "en" and gives
     * left-to-right.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * "response" is optional; without it each page receives the empty string set at field
     * initialisation.
     */
    private void setupViewPager() {
        if (getArguments() != null) {
            if (getArguments().containsKey("response")) {
                response = getArguments().getString("response");
            }
        }

        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // The null check is needed because switching on a null String throws NullPointerException;
        // a status outside the five cases leaves the adapter empty and never set.
        if (ncrStatus != null) {
            switch (ncrStatus) {
                case "Create":
                    fragmentCreateNCRLocationDetails = new FragmentCreateNCRLocationDetails();
                    fragmentCreateNCRIssues = new FragmentCreateNCRIssues();

                    // The location page gets both "response" and "ncrType", while the issues page
                    // gets only "response"; a fresh Bundle is used for each page.
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    bundle.putString("ncrType", ncrType);
                    fragmentCreateNCRLocationDetails.setArguments(bundle);

                    bundle = new Bundle();
                    bundle.putString("response", response);
                    fragmentCreateNCRIssues.setArguments(bundle);

                    adapter.addFragment(fragmentCreateNCRLocationDetails, context.getResources().getString(R.string.text_ncr_location_details));
                    adapter.addFragment(fragmentCreateNCRIssues, context.getResources().getString(R.string.text_ncr_issues));

                    vpMarkAttendance.setAdapter(adapter);
                    // setupWithViewPager builds one tab per page title; child 0 of the TabLayout
                    // is the tab strip, and the loop leaves only tab 0 clickable, so tapping the
                    // Issues tab at index 1 does nothing.
                    tlMarkAttendance.setupWithViewPager(vpMarkAttendance);
                    LinearLayout linearLayoutMarkAttendance = (LinearLayout) tlMarkAttendance.getChildAt(0);
                    linearLayoutMarkAttendance.setEnabled(false);
                    for (int i = 0; i < linearLayoutMarkAttendance.getChildCount(); i++) {
                        View mTab = linearLayoutMarkAttendance.getChildAt(i);
                        if (i == 0) {
                            mTab.setClickable(true);
                        } else {
                            mTab.setClickable(false);
                        }
                    }
                    break;
                case "Edit":
                    fragmentEditNCRLocationDetails = new FragmentCreateNCRLocationDetails();
                    fragmentEditNCRIssues = new FragmentCreateNCRIssues();

                    bundle = new Bundle();
                    bundle.putString("response", response);
                    bundle.putString("ncrType", ncrType);
                    // Both edit pages get the same ncrListItem, so they are filled from the NCR
                    // being edited.
                    bundle.putSerializable("ncrListItem", ncrListItem);
                    fragmentEditNCRLocationDetails.setArguments(bundle);

                    bundle = new Bundle();
                    bundle.putString("response", response);
                    bundle.putSerializable("ncrListItem", ncrListItem);
                    fragmentEditNCRIssues.setArguments(bundle);

                    adapter.addFragment(fragmentEditNCRLocationDetails, context.getResources().getString(R.string.text_ncr_location_details));

                    // The issues tab title counts the issues: a list of 1 gives "1 Issue", a list
                    // of 3 gives "3 Issues". An empty list adds no issues page, leaving one tab,
                    // and a null item or list falls back to the string resource title.
                    if (ncrListItem != null && ncrListItem.getIssueList() != null) {
                        if (ncrListItem.getIssueList().size() == 1) {
                            adapter.addFragment(fragmentEditNCRIssues, "1 Issue");
                        } else if (ncrListItem.getIssueList().size() > 1) {
                            adapter.addFragment(fragmentEditNCRIssues, ncrListItem.getIssueList().size() + " Issues");
                        }
                    } else {
                        adapter.addFragment(fragmentEditNCRIssues, context.getResources().getString(R.string.text_ncr_issues));
                    }

                    vpMarkAttendance.setAdapter(adapter);
                    tlMarkAttendance.setupWithViewPager(vpMarkAttendance);
                    LinearLayout linearLayout = (LinearLayout) tlMarkAttendance.getChildAt(0);
                    linearLayout.setEnabled(false);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View mTab = linearLayout.getChildAt(i);
                        if (i == 0) {
                            mTab.setClickable(true);
                        } else {
                            mTab.setClickable(false);
                        }
                    }
                    break;
                // Single-page mode: the one page is selected at index 0 and the tab strip is
                // hidden, as in the View and Approve cases below.
                case "Response":
                    vpMarkAttendance.setAdapter(adapter);
                    tlMarkAttendance.setupWithViewPager(vpMarkAttendance);

                    fragmentVerifyNCRDetails = new FragmentVerifyNCRDetails();
                    bundle = new Bundle();
                    bundle.putString("response", response);
                    bundle.putSerializable("ncrListItem", ncrListItem);
                    fragmentVerifyNCRDetails.setArguments(bundle);

                    adapter.addFragment(fragmentVerifyNCRDetails, "Verify NCR Details");
                    vpMarkAttendance.setAdapter(adapter);
                    vpMarkAttendance.setCurrentItem(0);
                    tlMarkAttendance.setVisibility(View.GONE);
                    break;
                case "View":
                    fragmentViewNCRDetails = new FragmentViewNCRDetails();
                    bundle = new Bundle();
                    bundle.putString("response", response);
                    bundle.putSerializable("ncrListItem", ncrListItem);

                    fragmentViewNCRDetails.setArguments(bundle);

                    adapter.addFragment(fragmentViewNCRDetails, "View NCR Details");
                    vpMarkAttendance.setAdapter(adapter);
                    vpMarkAttendance.setCurrentItem(0);
                    tlMarkAttendance.setVisibility(View.GONE);
                    break;
                case "Approve":
                    fragmentApproveNCRDetails = new FragmentApproveNCRDetails();
                    bundle = new Bundle();
                    bundle.putString("response", response);
                    bundle.putSerializable("ncrListItem", ncrListItem);
                    fragmentApproveNCRDetails.setArguments(bundle);

                    adapter.addFragment(fragmentApproveNCRDetails, "Approve NCR Details");
                    vpMarkAttendance.setAdapter(adapter);
                    vpMarkAttendance.setCurrentItem(0);
                    tlMarkAttendance.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * mBroadcastManager is null if the view was never created, in which case there is nothing to
     * unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            if (mReceiverAddNCR != null)
                mBroadcastManager.unregisterReceiver(mReceiverAddNCR);
        }
    }

    /**
     * Calls onResume on the page fragment at the pager's current index; the indices follow the
     * order pages were added in setupViewPager, 0 for location details or the single page, 1 for
     * issues.
     */
    @Override
    public void onResume() {
        super.onResume();
        // vpMarkAttendance is null until findViews runs, so a resume before the view exists does
        // nothing.
        if (vpMarkAttendance != null && ncrStatus != null) {
            if (ncrStatus.equals("Create")) {
                if (vpMarkAttendance.getCurrentItem() == 0 && fragmentCreateNCRLocationDetails != null)
                    fragmentCreateNCRLocationDetails.onResume();
                if (vpMarkAttendance.getCurrentItem() == 1 && fragmentCreateNCRIssues != null)
                    fragmentCreateNCRIssues.onResume();
            } else if (ncrStatus.equals("Edit")) {
                if (vpMarkAttendance.getCurrentItem() == 0 && fragmentEditNCRLocationDetails != null)
                    fragmentEditNCRLocationDetails.onResume();
                if (vpMarkAttendance.getCurrentItem() == 1 && fragmentEditNCRIssues != null)
                    fragmentEditNCRIssues.onResume();
            } else if (ncrStatus.equals("Response")) {
                if (vpMarkAttendance.getCurrentItem() == 0 && fragmentVerifyNCRDetails != null)
                    fragmentVerifyNCRDetails.onResume();
            } else if (ncrStatus.equals("View")) {
                if (vpMarkAttendance.getCurrentItem() == 0 && fragmentViewNCRDetails != null)
                    fragmentViewNCRDetails.onResume();
            } else if (ncrStatus.equals("Approve")) {
                if (vpMarkAttendance.getCurrentItem() == 0 && fragmentApproveNCRDetails != null) {
                    fragmentApproveNCRDetails.onResume();
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    /**
     * fragmentList and fragmentTitleList are kept in step by addFragment, so index i holds both a
     * page and its tab title. getItem returns the instance built in setupViewPager rather than
     * creating a new one.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            // The page count is the number of addFragment calls, so it is 0 when ncrStatus matched
            // no case.
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }

    /**
     * On "addNCR" the host activity pops its back stack, closing this screen. The cast needs the
     * host to be ActivityDashboard, and the call is skipped when the fragment is detached or the
     * activity is finishing.
     */
    private BroadcastReceiver mReceiverAddNCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && !getActivity().isFinishing())
                ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    };

    /**
     * On "changeLanguage" it sends "reArrangeNCRLocationData" and "reArrangeNCRIssueData" on the
     * same application broadcast manager so their listeners can redo their data, then reapplies
     * the layout direction for the newly stored language.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent reArrangeNCRLocationDataIntent = new Intent("reArrangeNCRLocationData");
            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(reArrangeNCRLocationDataIntent);

            Intent reArrangeNCRIssueDataIntent = new Intent("reArrangeNCRIssueData");
            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(reArrangeNCRIssueDataIntent);

            setLTRLayout();
        }
    };
}
