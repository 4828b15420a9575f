/*
 * Shows a DCR record as a pager of child fragments, with the set of pages chosen by a status
 * string passed in the fragment arguments. onCreateView inflates the layout and loads plugin ids
 * from preferences; onViewCreated then calls findViews, which reads the arguments, builds the
 * pager through setupViewPager, registers two local broadcast receivers and applies the layout
 * direction. "Create", "Edit" and "Approve" get two tabs where only the first tab takes taps,
 * while "View", "Response" and "newApprove" get a single page with the tab strip hidden.
 * setUpdateFragment later rebuilds the pager in Edit mode from a fetched model, and pagerVersion
 * feeds the adapter's item ids so the rebuilt pages are not served from the fragment manager's
 * cache. The receivers registered in setBroadcast are removed in onDestroy.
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
import com.lannolio.hajiriapplication.Pojo.PojoCheckDcrExistForActivity;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentDCRDetails extends Fragment {
    private static final String TAG = FragmentDCRDetails.class.getSimpleName();
    /**
     * Paging is disabled on this custom pager in findViews, and only the first tab accepts taps,
     * so moving to the second page depends on a setCurrentItem call on this pager.
     */
    public CustomViewPager vpMarkAttendance;
    /**
     * Chooses the pages setupViewPager builds; it becomes null when arguments exist but lack
     * "DCR_STATUS", which setupViewPager and onResume both guard against.
     */
    public String dcrStatus = "";
    public String sAssignId = "";
    public String sAgencyId = "";
    public String sProjectId = "0";
    public String sDate = "";
    public String sSelectedLocationId = "";
    public String sSelectedActivityLocationId = "";
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;
    private CardView cvMarkAttendance;
    private TabLayout tlMarkAttendance;
    private FragmentCreateDCRLocationDetails fragmentCreateDCRLocationDetails;
    private FragmentCreateDCRActivityDetails fragmentCreateDCRActivityDetails;
    private FragmentCreateDCRLocationDetails fragmentEditDCRLocationDetails;
    private FragmentCreateDCRActivityDetails fragmentEditDCRActivityDetails;
    private FragmentRespondDCRDetails fragmentRespondDCRDetails;
    private FragmentViewDCRDetails fragmentViewDCRDetails;
    private FragmentApproveDCRLocationDetails fragmentApproveDCRLocationDetails;

    private FragmentApproveDCRActivityDetails fragmentApproveDCRActivityDetails;
    private FragmentNewApproveDCRDetails fragmentNewApproveDCRDetails;

    /**
     * Replaced by the "dcrListItem" argument in findViews, and becomes null if the arguments lack
     * that key; the object is then passed into the child bundles.
     */
    private PojoDCRList.DCRDetail dcrListItem = new PojoDCRList.DCRDetail();
    /**
     * Filled only when the arguments contain "response"; otherwise the empty string is what the
     * View, Response, Approve and newApprove pages receive.
     */
    private String response = "";

    /**
     * Replaced in onCreateView by the list parsed from the "plugin_ids" preference when that
     * preference is non-empty.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private ArrayList<Integer> tabIcons = new ArrayList<>();
    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();

    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Placed in the high bits of each item id by ViewPagerAdapter.getItemId and bumped by
     * setUpdateFragment, so each rebuild gives the pages ids that have not been used before.
     */
    private int pagerVersion = 0;

    /**
     * On an "addDCR" broadcast, pops the dashboard back stack, but only while the fragment is
     * attached to an activity that is not finishing.
     */
    private BroadcastReceiver mReceiverAddDCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        }
    };

    /**
     * On a "changeLanguage" broadcast, re-sends two local broadcasts so their listeners can
     * re-arrange their location and issue data, then reapplies the text direction to this
     * fragment's own root layout.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The context here is the receiver's parameter, which hides the context field; the
            // broadcast manager is taken from its application context rather than from mApp.
            Intent intent1 = new Intent("reArrangeDCRLocationData");
            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent1);

            Intent intent2 = new Intent("reArrangeDCRIssueData");
            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent2);

            setLTRLayout();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parentView is kept because findViews looks up its views from it once the view has been
        // created.
        parentView = inflater.inflate(R.layout.layout_ncr_details, container, false);

        // context and mApp are set only while attached; setupViewPager and setBroadcast later use
        // them without null checks.
        if (getActivity() != null) {
            context = getActivity();
            mApp = (MyApplication) context.getApplicationContext();
        }

        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginString = PrefHelper.getString("plugin_ids", "");

            Gson gson = new Gson();
            // The stored JSON "null" would make fromJson return null, which the next check handles
            // by keeping the empty list.
            PojoPluginIds pojoPluginIds = gson.fromJson(pluginString, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }

        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mBroadcastManager stays null if findViews never ran, in which case nothing was
        // registered and nothing needs to be removed.
        if (mBroadcastManager != null) {
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);

            if (mReceiverAddDCR != null)
                mBroadcastManager.unregisterReceiver(mReceiverAddDCR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // dcrStatus can be null here, which TextUtils.isEmpty treats as empty; only the "View"
        // status changes the dashboard toolbar.
        if (getUserVisibleHint() && getActivity() != null && !TextUtils.isEmpty(dcrStatus)) {
            if (dcrStatus.equalsIgnoreCase("View")) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("View Activity");
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run after onCreateView, because it reads from parentView.
        findViews();
    }

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvMarkAttendance = parentView.findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = parentView.findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = parentView.findViewById(R.id.vp_mark_attendance);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        vpMarkAttendance.setPagingEnabled(false);

        // Without arguments the screen falls back to "Create" with the default empty dcrListItem
        // and an empty agencyList; with arguments, any missing key yields null.
        if (getArguments() != null) {
            dcrStatus = getArguments().getString("DCR_STATUS");
            dcrListItem = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");
            agencyList = (List<PojoDCRList.AgencyDetails>) getArguments().getSerializable("agencyList");
        } else
            dcrStatus = "Create";

        // Order matters: setupViewPager needs dcrStatus and the lists read above, and setLTRLayout
        // needs rlMain to be found already.
        setupViewPager();
        setBroadcast();
        setLTRLayout();
    }

    private void setBroadcast() {
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // Removing both receivers before registering them keeps a repeated call, such as when the
        // view is recreated for the same fragment instance, from registering them twice; removing
        // a receiver that is not registered has no effect.
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.unregisterReceiver(mReceiverAddDCR);
        IntentFilter intentFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilter);

        IntentFilter intentFilterAddDCR = new IntentFilter("addDCR");
        mBroadcastManager.registerReceiver(mReceiverAddDCR, intentFilterAddDCR);
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, so on older devices the direction is left as
        // it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the stored language "ar" gives right-to-left; a missing preference defaults to
            // "en" and gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void setupViewPager() {

        if (getArguments() != null && getArguments().containsKey("response"))
            response = getArguments().getString("response");


        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // A switch on a null string would throw NullPointerException, so a missing status builds
        // nothing; any status the switch does not match also leaves the pager without an adapter.
        if (dcrStatus != null) {

            switch (dcrStatus) {
                case "Create":
                    fragmentCreateDCRLocationDetails = new FragmentCreateDCRLocationDetails();
                    fragmentCreateDCRActivityDetails = new FragmentCreateDCRActivityDetails();
                    Bundle bundleCreateLocation = new Bundle();
                    // Create bundles carry only agencyList, whereas the Edit bundles also carry
                    // dcrStatus and dcrListItem.
                    bundleCreateLocation.putSerializable("agencyList", (Serializable) agencyList);
                    fragmentCreateDCRLocationDetails.setArguments(bundleCreateLocation);

                    Bundle bundleCreateActivity = new Bundle();
                    bundleCreateActivity.putSerializable("agencyList", (Serializable) agencyList);
                    fragmentCreateDCRActivityDetails.setArguments(bundleCreateActivity);

                    adapter.addFragment(fragmentCreateDCRLocationDetails, context.getResources().getString(R.string.text_ncr_location_details));
                    adapter.addFragment(fragmentCreateDCRActivityDetails, context.getResources().getString(R.string.text_dcr_activity_details));
                    vpMarkAttendance.setAdapter(adapter);

                    // setupWithViewPager builds one tab per adapter page, using getPageTitle for
                    // each label.
                    tlMarkAttendance.setupWithViewPager(vpMarkAttendance);

                    // Only the first tab can be selected by tapping
                    ViewGroup vg = (ViewGroup) tlMarkAttendance.getChildAt(0);
                    // Child 0 of the TabLayout is the strip that holds one view per tab; with two
                    // tabs, index 0 stays clickable and index 1 is not.
                    vg.setEnabled(false);
                    int tabsCount = vg.getChildCount();
                    for (int j = 0; j < tabsCount; j++) {
                        View vgTab = vg.getChildAt(j);
                        if (j == 0)
                            vgTab.setClickable(true);
                        else
                            vgTab.setClickable(false);
                    }

                    break;
                case "Edit":
                    // Edit reuses the Create fragment classes, and the "dcrStatus" value "Edit" in
                    // their bundles is the only thing these arguments add to tell the two modes
                    // apart.
                    fragmentEditDCRLocationDetails = new FragmentCreateDCRLocationDetails();
                    fragmentEditDCRActivityDetails = new FragmentCreateDCRActivityDetails();
                    Bundle bundleEditLocation = new Bundle();
                    bundleEditLocation.putString("dcrStatus", dcrStatus);
                    bundleEditLocation.putSerializable("dcrListItem", dcrListItem);
                    bundleEditLocation.putSerializable("agencyList", (Serializable) agencyList);
                    fragmentEditDCRLocationDetails.setArguments(bundleEditLocation);

                    Bundle bundleEditActivity = new Bundle();
                    bundleEditActivity.putString("dcrStatus", dcrStatus);
                    bundleEditActivity.putSerializable("dcrListItem", dcrListItem);
                    bundleEditActivity.putSerializable("agencyList", (Serializable) agencyList);

                    fragmentEditDCRActivityDetails.setArguments(bundleEditActivity);

                    adapter.addFragment(fragmentEditDCRLocationDetails, context.getResources().getString(R.string.text_ncr_location_details));
                    adapter.addFragment(fragmentEditDCRActivityDetails, context.getResources().getString(R.string.text_dcr_activity_details));
                    vpMarkAttendance.setAdapter(adapter);

                    tlMarkAttendance.setupWithViewPager(vpMarkAttendance);

                    ViewGroup vgEdit = (ViewGroup) tlMarkAttendance.getChildAt(0);
                    vgEdit.setEnabled(false);
                    int tabsCountEDit = vgEdit.getChildCount();
                    for (int j = 0; j < tabsCountEDit; j++) {
                        View vgTab = vgEdit.getChildAt(j);
                        if (j == 0)
                            vgTab.setClickable(true);
                        else
                            vgTab.setClickable(false);
                    }
                    break;

                // A single page with the tab strip hidden; its title matches the toolbar text that
                // onResume sets for this status.
                case "View":
                    fragmentViewDCRDetails = new FragmentViewDCRDetails();
                    Bundle bundleViewDcr = new Bundle();
                    bundleViewDcr.putString("response", response);
                    bundleViewDcr.putSerializable("dcrListItem", dcrListItem);
                    bundleViewDcr.putSerializable("agencyList", (Serializable) agencyList);
                    fragmentViewDCRDetails.setArguments(bundleViewDcr);
                    adapter.addFragment(fragmentViewDCRDetails, "View Activity");
                    vpMarkAttendance.setAdapter(adapter);

                    vpMarkAttendance.setCurrentItem(0);
                    tlMarkAttendance.setVisibility(View.GONE);
                    break;

                // The respond page gets the same three arguments as the View page: response,
                // dcrListItem and agencyList.
                case "Response":
                    fragmentRespondDCRDetails = new FragmentRespondDCRDetails();
                    Bundle bundleAssignee = new Bundle();
                    bundleAssignee.putString("response", response);
                    bundleAssignee.putSerializable("dcrListItem", dcrListItem);
                    bundleAssignee.putSerializable("agencyList", (Serializable) agencyList);
                    fragmentRespondDCRDetails.setArguments(bundleAssignee);
                    adapter.addFragment(fragmentRespondDCRDetails, "Respond Activity");
                    vpMarkAttendance.setAdapter(adapter);

                    vpMarkAttendance.setCurrentItem(0);
                    tlMarkAttendance.setVisibility(View.GONE);
                    break;
                // Both approve pages receive the same response, dcrListItem and agencyList, and
                // the tabs are restricted in the same way as in Create and Edit.
                case "Approve":
                    fragmentApproveDCRLocationDetails = new FragmentApproveDCRLocationDetails();
                    fragmentApproveDCRActivityDetails = new FragmentApproveDCRActivityDetails();

                    Bundle bundleApproveLocation = new Bundle();
                    bundleApproveLocation.putString("response", response);
                    bundleApproveLocation.putSerializable("dcrListItem", dcrListItem);
                    bundleApproveLocation.putSerializable("agencyList", (Serializable) agencyList);
                    fragmentApproveDCRLocationDetails.setArguments(bundleApproveLocation);

                    Bundle bundleApproveActivity = new Bundle();
                    bundleApproveActivity.putString("response", response);
                    bundleApproveActivity.putSerializable("dcrListItem", dcrListItem);
                    bundleApproveActivity.putSerializable("agencyList", (Serializable) agencyList);

                    fragmentApproveDCRActivityDetails.setArguments(bundleApproveActivity);

                    adapter.addFragment(fragmentApproveDCRLocationDetails, context.getResources().getString(R.string.text_ncr_location_details));
                    adapter.addFragment(fragmentApproveDCRActivityDetails, context.getResources().getString(R.string.text_dcr_activity_details));
                    vpMarkAttendance.setAdapter(adapter);

                    tlMarkAttendance.setupWithViewPager(vpMarkAttendance);

                    ViewGroup vgtabs = (ViewGroup) tlMarkAttendance.getChildAt(0);
                    vgtabs.setEnabled(false);
                    int tabsCountApprove = vgtabs.getChildCount();
                    for (int j = 0; j < tabsCountApprove; j++) {
                        View vgTab = vgtabs.getChildAt(j);
                        if (j == 0)
                            vgTab.setClickable(true);
                        else
                            vgTab.setClickable(false);
                    }

                    break;

                // A single page titled with the approve string, again with the tab strip hidden.
                case "newApprove":
                    fragmentNewApproveDCRDetails = new FragmentNewApproveDCRDetails();


                    Bundle bundleNewApprove = new Bundle();
                    bundleNewApprove.putString("response", response);
                    bundleNewApprove.putSerializable("dcrListItem", dcrListItem);
                    bundleNewApprove.putSerializable("agencyList", (Serializable) agencyList);

                    fragmentNewApproveDCRDetails.setArguments(bundleNewApprove);

                    adapter.addFragment(fragmentNewApproveDCRDetails, context.getResources().getString(R.string.text_approve));
                    vpMarkAttendance.setAdapter(adapter);

                    vpMarkAttendance.setCurrentItem(0);
                    tlMarkAttendance.setVisibility(View.GONE);
                    break;


            }
        }
    }

    /**
     * Rebuilds the Edit pages from model.getDcrDetails() and reads neither dcrStatus nor
     * dcrListItem. pagerVersion must be bumped before the new adapter is set, because
     * FragmentPagerAdapter looks for an existing fragment by a tag built from the item id;
     * unchanged ids would bring back the old fragments with their old arguments.
     */
    void setUpdateFragment(PojoCheckDcrExistForActivity model) {
        pagerVersion++;
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        fragmentEditDCRLocationDetails = new FragmentCreateDCRLocationDetails();
        fragmentEditDCRActivityDetails = new FragmentCreateDCRActivityDetails();
        Bundle bundleEditLocation = new Bundle();
        bundleEditLocation.putString("dcrStatus", "Edit");
        bundleEditLocation.putSerializable("dcrListItem", model.getDcrDetails());
        bundleEditLocation.putSerializable("agencyList", (Serializable) agencyList);
        fragmentEditDCRLocationDetails.setArguments(bundleEditLocation);

        Bundle bundleEditActivity = new Bundle();
        bundleEditActivity.putString("dcrStatus", "Edit");
        // Unlike the location bundle above, this one holds only dcrStatus and dcrListItem, with no
        // agencyList.
        bundleEditActivity.putSerializable("dcrListItem", model.getDcrDetails());

        fragmentEditDCRActivityDetails.setArguments(bundleEditActivity);

        adapter.addFragment(fragmentEditDCRLocationDetails, context.getResources().getString(R.string.text_ncr_location_details));
        adapter.addFragment(fragmentEditDCRActivityDetails, context.getResources().getString(R.string.text_dcr_activity_details));
        // Setting a new adapter replaces the one from setupViewPager, and setupWithViewPager then
        // recreates the tabs, which is why the tap restriction below has to be applied again.
        vpMarkAttendance.setAdapter(adapter);

        tlMarkAttendance.setupWithViewPager(vpMarkAttendance);

        // As in setupViewPager, only tab index 0 stays clickable after the rebuild.
        ViewGroup vgtabs = (ViewGroup) tlMarkAttendance.getChildAt(0);
        vgtabs.setEnabled(false);
        int tabsCountApprove = vgtabs.getChildCount();
        for (int j = 0; j < tabsCountApprove; j++) {
            View vgTab = vgtabs.getChildAt(j);
            if (j == 0)
                vgTab.setClickable(true);
            else
                vgTab.setClickable(false);
        }
    }

    /**
     * fragmentList and fragmentTitleList are parallel lists, so index i in one matches index i in
     * the other, and getCount, getItem and getPageTitle all use that index.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Every call must come before setAdapter, because the pager reads getCount when the
         * adapter is attached.
         */
        public void addFragment(Fragment fragment, String
                title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The version goes in the bits above bit 16 and the position in the low bits. With
            // pagerVersion 0 the ids are 0 and 1; after one setUpdateFragment call they are 65536
            // and 65537. This keeps ids distinct as long as position stays below 65536.
            return ((long) pagerVersion << 16) + position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }


    }
}
