/*
 * Shows the mark-attendance screen as a tab bar over a non-swipeable pager with up to two pages,
 * an attendance register and a worker register. Each page is added only when the plugin id list
 * read from preferences holds the matching ids. onCreateView loads that list and restarts the app
 * scanner after a delay. onViewCreated then sets up the views, pager, tabs, typefaces, a
 * language-change receiver and the layout direction, in that order. Page changes are broadcast
 * locally, a language change rebuilds the fragment, and onResume forwards to the visible child
 * page.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentMarkAttendance extends Fragment implements View.OnClickListener {
    private RelativeLayout rlMain;
    private CardView cvMarkAttendance;
    /**
     * Paging is turned off in findViews, so the page changes only through the tabs linked by
     * setupWithViewPager or through setCurrentItem.
     */
    public CustomViewPager vpMarkAttendance;
    private TabLayout tlMarkAttendance;
    /**
     * Index 0 is the attendance tab icon and index 1 the worker tab icon; setupTabIcons picks
     * between them by plugin id.
     */
    private int[] tabIcons = {R.drawable.selector_attendance_register, R.drawable.selector_worker_register};
    private Activity context;
    private View parentView;
    private String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    /**
     * These hold the page instances placed in the adapter. When the child fragment manager already
     * has instances, those are reused, so onResume reaches the pages actually shown.
     */
    private FragmentAttendanceRegister fragmentAttendanceRegister;
    private FragmentWorkerRegister fragmentWorkerRegister;
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Loaded in onCreateView; it decides which pages and icons exist and is read again in
     * onResume.
     */
    ArrayList<String> pluginIds = new ArrayList();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_mark_attendance, container, false);
        // context is first set here, and the later steps in findViews use it, so onCreateView must
        // run before onViewCreated.
        context = getActivity();
        // Gson returns null for the empty default. An absent preference therefore leaves the list
        // empty, and no pages are added.
        PojoPluginIds pluginIdsRes = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        if (pluginIdsRes != null) {
            pluginIds = pluginIdsRes.getPluginIds();
        } else {
            pluginIds = new ArrayList<>();
        }
        if (getActivity() != null) {
            // This is a local variable. The field mApp is assigned later, in setBroadcast and
            // onPageSelected.
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            // The scanner is released at once and initialised again for this activity 5000 ms
            // later, on the Handler's thread. The lambda keeps this local mApp.
            mApp.UnInitScanner();
            new Handler().postDelayed(() -> {
                initAppScanner(mApp);
            }, 5000);
        }
        return parentView;
    }

    private void initAppScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Order matters. The adapter must be set before setupWithViewPager builds tabs from its page
     * titles, and icons, typefaces and listeners need those tabs to exist. The dashboard menu is
     * also marked on the attendance item.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvMarkAttendance = parentView.findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = parentView.findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = parentView.findViewById(R.id.vp_mark_attendance);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        vpMarkAttendance.setPagingEnabled(false);
        if (getActivity() != null)
            ((ActivityDashboard) getActivity()).setAttendanceMenuSelected();
        setupViewPager();
        tlMarkAttendance.setupWithViewPager(vpMarkAttendance);
        setupTabIcons();
        setUpTabListners();
        setBroadcast();
        setLTRLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setupTabIcons();
    }

    /**
     * Unregistering before registering keeps a single registration when findViews runs again, for
     * example after the language-change detach and attach rebuilds the view.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilter);
    }

    /**
     * Detaching and reattaching this fragment destroys and recreates its view. onCreateView and
     * onViewCreated then run again and reload strings, tabs and direction for the new language.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        // When the broadcast received
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null)
                if (getActivity().getSupportFragmentManager() != null)
                    getActivity().getSupportFragmentManager().beginTransaction().detach(FragmentMarkAttendance.this).attach(FragmentMarkAttendance.this).commit();
            // This is applied to the current view. The transaction commit is asynchronous, so the
            // rebuilt view sets its direction again in findViews.
            setLTRLayout();
        }
    };

    /**
     * Only "ar" gives right-to-left; any other stored value, or the "en" default, gives
     * left-to-right. The API 17 check is there because setLayoutDirection exists from that level
     * on.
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
     * When both pages exist, tab 0 gets the semibold face and tab 1 the regular face before the
     * selection listener is added. From then on, the listener switches the faces on each selection
     * change.
     */
    private void setUpTabListners() {
        final Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        final Typeface tfSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");
        if ((pluginIds.contains("32") || pluginIds.contains("17")) && pluginIds.contains("33")) {
            for (int i = 0; i < 2; i++) {
                // This relies on the TabLayout view tree. Child 0 is the strip holding one view
                // per tab, and child 1 of each tab view is its title TextView.
                ViewGroup vgTab = (ViewGroup) tlMarkAttendance.getChildAt(0);
                // inside tab get linear layout
                ViewGroup vgTabdata = (LinearLayout) vgTab.getChildAt(i);
                // inside above child get textView and set the typeface
                TextView tesTxtView = (TextView) vgTabdata.getChildAt(1);
                if (i == 0)
                    tesTxtView.setTypeface(tfSemiBold);
                else
                    tesTxtView.setTypeface(tfRegular);
            }
        }

        tabLayoutListner(tfSemiBold, tfRegular);
        // Starts on page 0, which is the attendance register when it exists and otherwise the
        // worker register.
        vpMarkAttendance.setCurrentItem(0);
    }

    /**
     * Tab 0 gets its icon for plugin 32 or 17, and the last tab for plugin 33.
     */
    private void setupTabIcons() {
        if (pluginIds.contains("32") || pluginIds.contains("17"))
            tlMarkAttendance.getTabAt(0).setIcon(tabIcons[0]);
        // With only plugin 33 the worker page is the single tab, so getTabCount() - 1 is 0; with
        // both pages it is 1.
        if (pluginIds.contains("33"))
            tlMarkAttendance.getTabAt(tlMarkAttendance.getTabCount() - 1).setIcon(tabIcons[1]);
    }

    /**
     * Pages and titles are kept in two parallel lists filled by addFragment, so index i of each
     * list belongs to the same page. setupWithViewPager takes the tab titles from getPageTitle.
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

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }

    /**
     * Fresh pages are created first, then replaced by any instances the child fragment manager
     * already holds. The adapter looks pages up in that manager, so after this the fields point at
     * the pages it shows.
     */
    private void setupViewPager() {
        fragmentAttendanceRegister = new FragmentAttendanceRegister();
        fragmentWorkerRegister = new FragmentWorkerRegister();
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentAttendanceRegister)
                fragmentAttendanceRegister = (FragmentAttendanceRegister) f;
            else if (f instanceof FragmentWorkerRegister)
                fragmentWorkerRegister = (FragmentWorkerRegister) f;
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Example: ids ["17", "33"] put attendance at 0 and worker at 1. ["33"] alone gives only
        // the worker page, at 0. With no matching id the adapter stays empty.
        if (pluginIds.contains("32") || pluginIds.contains("17"))
            adapter.addFragment(fragmentAttendanceRegister, context.getResources().getString(R.string.text_attendance_register));
        if (pluginIds.contains("33"))
            adapter.addFragment(fragmentWorkerRegister, context.getResources().getString(R.string.text_worker_register));
        vpMarkAttendance.setAdapter(adapter);
        vpMarkAttendance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection sends a local "tabChange" broadcast with the new page index and a
                // screen tag. It goes through the application's LocalBroadcastManager, which is
                // also stored in the fields.
                Intent intent = new Intent("tabChange");
                intent.putExtra("position", position);
                intent.putExtra("screen", "attendance_worker_register");
                mApp = (MyApplication) context.getApplicationContext();
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Selected and reselected tabs get the semibold face and the unselected tab the regular one.
     * The title TextView is found with the same view-tree lookup as in setUpTabListners.
     */
    private void tabLayoutListner(final Typeface tfSemiBold, final Typeface tfRegular) {

        tlMarkAttendance.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tlMarkAttendance.getChildAt(0);
                // inside tab get linear layout
                ViewGroup vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
                // inside above child get textView and set the typeface
                TextView tesTxtView = (TextView) vgTab.getChildAt(1);
                tesTxtView.setTypeface(tfSemiBold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tlMarkAttendance.getChildAt(0);
                // inside tab get linear layout
                ViewGroup vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
                // inside above child get textView and set the typeface
                TextView tesTxtView = (TextView) vgTab.getChildAt(1);
                tesTxtView.setTypeface(tfRegular);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tlMarkAttendance.getChildAt(0);
                // inside tab get linear layout
                ViewGroup vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
                // inside above child get textView and set the typeface
                TextView tesTxtView = (TextView) vgTab.getChildAt(1);
                tesTxtView.setTypeface(tfSemiBold);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with setBroadcast. The null check covers a fragment destroyed before its view
        // was set up.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null)
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also calls onResume of the visible page directly. The worker register is page 1, or
        // page 0 when there is no attendance page.
        if (vpMarkAttendance != null) {
            boolean hasAttendance = pluginIds.contains("32") || pluginIds.contains("17");
            if (vpMarkAttendance.getCurrentItem() == 0 && hasAttendance && fragmentAttendanceRegister != null)
                fragmentAttendanceRegister.onResume();
            // Example: ids ["33"] alone make hasAttendance false, so the worker register is
            // resumed when the pager is on page 0.
            if (pluginIds.contains("33") && vpMarkAttendance.getCurrentItem() == (hasAttendance ? 1 : 0) && fragmentWorkerRegister != null)
                fragmentWorkerRegister.onResume();
        }
    }
}
