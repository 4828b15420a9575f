/*
 * Hosts a two-page pager that shows the same material indent record, taken from this fragment's
 * arguments, as an indent-details page and a PO-details page. onViewCreated calls findViews, which
 * binds the views, sets up the pager and its tabs, registers for changeLanguage broadcasts and
 * applies the layout direction. On a changeLanguage broadcast the fragment detaches and reattaches
 * itself so its view is built again, then reapplies the direction. The receiver is unregistered in
 * onDestroy, and onResume calls onResume on whichever child page is current.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FragmentDetailMaterialIndent extends Fragment {

    public String indentDate, requiredDate;
    /**
     * Public so other code can reach the pager; it stays null until findViews runs from
     * onViewCreated.
     */
    public CustomViewPager vpMaterialIndent;
    public String vendorId;
    public String taxType = "";
    public List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> materialDetailsList = new ArrayList<>();
    private Activity context;
    private MyApplication mApp;
    private View parentView;
    private FragmentViewIndentDetails fragmentViewIndentDetails;
    private FragmentViewPODetails fragmentViewPODetails;
    private RelativeLayout rlMain;
    private CardView cvMaterialIndent;
    private TabLayout tlMaterialIndent;

    private LocalBroadcastManager mBroadcastManager;
    /**
     * Rebuilds this fragment's view whenever a changeLanguage broadcast arrives, so onCreateView
     * and onViewCreated run again and text and layout direction are set up anew.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast can arrive while the fragment has no activity; without one there is no
            // fragment manager to run the transaction, so only the direction is reapplied.
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                // Detach and attach in one transaction tear down the view and create it again,
                // which runs findViews again through onViewCreated.
                getActivity().getSupportFragmentManager().beginTransaction().detach(FragmentDetailMaterialIndent.this).attach(FragmentDetailMaterialIndent.this).commit();
            }
            // Applied at once to the current rlMain, because commit() is asynchronous and the
            // rebuilt view does not exist yet at this point.
            setLTRLayout();
        }
    };

    /**
     * Must run after onCreateView has set parentView and context, since setupViewPager and
     * setBroadcast both read them.
     */
    private void findViews() {

        rlMain = parentView.findViewById(R.id.rl_main);
        cvMaterialIndent = parentView.findViewById(R.id.cv_material_indent);
        tlMaterialIndent = parentView.findViewById(R.id.tl_material_indent);
        vpMaterialIndent = parentView.findViewById(R.id.vp_material_indent);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        vpMaterialIndent.setPagingEnabled(false);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        setupViewPager();
        setBroadcast();
        setLTRLayout();
    }

    /**
     * Runs again on every view rebuild, so unregistering first keeps a single registration of the
     * receiver instead of stacking copies that would each fire on one broadcast.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filter = new IntentFilter("changeLanguage");
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, filter);
    }

    /**
     * The saved language defaults to en; only ar, in any letter case, gives right-to-left, and
     * every other value gives left-to-right. setLayoutDirection needs API 17, so older devices
     * keep the layout's own direction.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Gives the first tab's label the semibold face and the second tab's label the regular face,
     * then shows page 0. Each tab view in the strip is cast to LinearLayout, and its child at
     * index 1 is taken as the label TextView; the loop covers exactly two tabs.
     */
    private void setUpTabListners() {

        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        Typeface tfSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");

        for (int i = 0; i < 2; i++) {
            LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tlMaterialIndent.getChildAt(0)).getChildAt(i);
            TextView tab = (TextView) linearLayout.getChildAt(1);
            if (i == 0) {
                tab.setTypeface(tfSemiBold);
            } else {
                tab.setTypeface(tfRegular);
            }
        }
        vpMaterialIndent.setCurrentItem(0);
    }

    /**
     * Both child pages get the same Bundle, copied from this fragment's arguments with defaults of
     * "" for materialIntend and status and 0 for position. The child fragment manager is used so
     * the pages belong to this fragment.
     */
    private void setupViewPager() {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putString("materialIntend", getArguments().getString("materialIntend", ""));
        bundle.putInt("position", getArguments().getInt("position", 0));
        bundle.putString("status", getArguments().getString("status", ""));
        fragmentViewIndentDetails = new FragmentViewIndentDetails();
        fragmentViewIndentDetails.setArguments(bundle);
        fragmentViewPODetails = new FragmentViewPODetails();
        fragmentViewPODetails.setArguments(bundle);

        // The order of the addFragment calls sets the page order: index 0 is the indent details
        // and index 1 the PO details, which onResume relies on.
        adapter.addFragment(fragmentViewIndentDetails, "Indent Details");
        adapter.addFragment(fragmentViewPODetails, "PO Details");
        vpMaterialIndent.setAdapter(adapter);

        // Called after the adapter is set so the tab layout creates one tab per page, titled from
        // getPageTitle.
        tlMaterialIndent.setupWithViewPager(vpMaterialIndent);

        // only the first tab can be tapped
        LinearLayout tabStrip = ((LinearLayout) tlMaterialIndent.getChildAt(0));
        tabStrip.setEnabled(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (i == 0) {
                tabView.setClickable(true);
            } else {
                tabView.setClickable(false);
            }

        }


    }


    /**
     * Switches label faces as the selection changes: semibold for a selected or reselected tab,
     * regular for the tab just left. The label is found by tab position in the strip, using the
     * same child-at-index-1 TextView layout as setUpTabListners.
     */
    private void tabLayoutListner(Typeface tfSemiBold, Typeface tfRegular) {
        tlMaterialIndent.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tlMaterialIndent.getChildAt(0)).getChildAt(tab.getPosition());
                TextView textView = (TextView) linearLayout.getChildAt(1);
                textView.setTypeface(tfSemiBold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tlMaterialIndent.getChildAt(0)).getChildAt(tab.getPosition());
                TextView textView = (TextView) linearLayout.getChildAt(1);
                textView.setTypeface(tfRegular);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tlMaterialIndent.getChildAt(0)).getChildAt(tab.getPosition());
                TextView textView = (TextView) linearLayout.getChildAt(1);
                textView.setTypeface(tfSemiBold);
            }
        });

    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates here; views are looked up later, in onViewCreated. findViews and
        // setBroadcast read context, so they depend on this assignment.
        parentView = inflater.inflate(R.layout.layout_detail_material_indent, container, false);
        if (getActivity() != null) {
            context = getActivity();
            mApp = (MyApplication) context.getApplicationContext();

        }
        return parentView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBroadcastManager stays null if findViews never ran, so the check skips unregistering
        // when no manager was ever fetched.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null)
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager is null if the view was never built. Each check matches one page index, 0 or
        // 1, so only the page on screen gets its onResume called here.
        if (vpMaterialIndent != null) {
            if (vpMaterialIndent.getCurrentItem() == 0 && fragmentViewIndentDetails != null)
                fragmentViewIndentDetails.onResume();
            if (vpMaterialIndent.getCurrentItem() == 1 && fragmentViewPODetails != null) {
                fragmentViewPODetails.onResume();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    /**
     * Keeps pages and titles in two parallel lists that addFragment keeps in step, so index i
     * gives both page i and its tab title. getCount is the list size, so pages must be added
     * before the adapter is handed to the pager.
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

}
