/*
 * Builds a tabbed attendance screen: a pager holds a biometric attendance list and, only when
 * stored plugin id "1" is present, an attendance register page. onCreateView reads the plugin ids
 * and schedules a scanner restart. onViewCreated builds the icon list to match, then findViews
 * wires the pager, tabs, fonts, floating add menu and language receiver in that order, since tab
 * setup needs the adapter's pages and the icon list. Page changes go out as local "tabChange"
 * broadcasts, and a "changeLanguage" broadcast detaches and reattaches this fragment so its views
 * are rebuilt. The floating menu opens the add-worker or add-category screen through the dashboard
 * activity.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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

public class FragmentBiomatricParent extends Fragment implements View.OnClickListener {
    private View parentView;
    private FragmentBioMetricMarkAttendanceList fragmentBioMetricMarkAttendanceList;

    private FragmentAttendanceRegister fragmentAttendanceRegister;
    private FloatingActionMenu floatingMenuAdd;
    private FloatingActionButton floatingAddWorker;
    private FloatingActionButton floatingAddCategory;
    private RelativeLayout rlMain;
    /**
     * Overlay view shown only while the floating menu is open; a click on it closes the menu
     * without animation.
     */
    private View view;
    private TabLayout tlMarkAttendance;
    /**
     * onResume reads its current item to decide which child page to resume.
     */
    public CustomViewPager vpMarkAttendance;
    private CardView cvMarkAttendance;
    private Activity context;
    /**
     * One icon per pager page, in page order; setupTabIcons and setUpTabListners index tabs by its
     * size, so it must have as many entries as the adapter has pages.
     */
    private ArrayList<Integer> tabIcons = new ArrayList<>();
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    /**
     * Replaced in onCreateView by the list parsed from preferences; the entry "1" adds the
     * attendance register page and its icon.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private LocalBroadcastManager mBroadcastManager;
    private MyApplication mApp;


    /**
     * Called from the menu toggle listener, so the overlay appears exactly while the menu is open.
     */
    private void setViewVisibility(boolean value) {
        view.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void initScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvMarkAttendance = parentView.findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = parentView.findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = parentView.findViewById(R.id.vp_mark_attendance);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingAddWorker = parentView.findViewById(R.id.floating_button_add_worker);
        floatingAddCategory = parentView.findViewById(R.id.floating_button_add_category);
        view = parentView.findViewById(R.id.view);

        // Opening the menu shows the overlay and closing it hides it; touching outside also closes
        // it.
        floatingMenuAdd.setVisibility(View.VISIBLE);
        floatingMenuAdd.setClosedOnTouchOutside(true);
        floatingMenuAdd.setOnMenuToggleListener(opened -> setViewVisibility(opened));
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        floatingAddWorker.setImageResource(R.drawable.ic_svg_selected_worker_new_24dp);
        floatingAddCategory.setImageResource(R.drawable.ic_svg_selected_category_new_24dp);
        floatingAddWorker.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingAddCategory.setLabelTextColor(Color.parseColor("#2196F3"));
        vpMarkAttendance.setPagingEnabled(false);
        // The adapter must exist before setupWithViewPager, which creates one tab per adapter
        // page; icons and typefaces are then applied to those tabs.
        setupViewPager();

        tlMarkAttendance.setupWithViewPager(vpMarkAttendance);
        setupTabIcons();
        setUpTabListners();
        setBroadcast();

        setLTRLayout();
    }

    private void setBroadcast() {
        // Also sets the mApp field, which onPageSelected later reassigns the same way.
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilter = new IntentFilter("changeLanguage");
        // Registered on each findViews call, replacing any earlier registration, and unregistered
        // in onDestroy.
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilter);
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, so older devices keep the layout's default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only "ar" selects right-to-left; any other stored language, or none ("en" default),
            // gives left-to-right.
            String strLang = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (strLang.equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

    }

    private void setListener() {
        view.setOnClickListener(this);
        floatingAddWorker.setOnClickListener(this);
        floatingAddCategory.setOnClickListener(this);
    }

    private void setUpTabListners() {
        // The selected tab gets semibold and all other tabs get the regular face.
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        Typeface semibold = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");
        // With two tabs, tab 0 gets semibold and tab 1 regular, matching setCurrentItem(0) below.
        for (int i = 0; i < tabIcons.size(); i++) {
            // Child 0 of the TabLayout is the strip holding the tab views; child 1 of each tab
            // view is taken as its text label, with the icon assumed at child 0.
            ViewGroup vg = (ViewGroup) tlMarkAttendance.getChildAt(0);
            LinearLayout vgTab = (LinearLayout) vg.getChildAt(i);
            TextView tabText = (TextView) vgTab.getChildAt(1);
            if (i == 0) {
                tabText.setTypeface(semibold);
            } else {
                tabText.setTypeface(regular);
            }
        }
        tabLayoutListner(semibold, regular);
        // Forces page 0 so the bold tab and the shown page agree.
        vpMarkAttendance.setCurrentItem(0);
    }

    private void setupTabIcons() {
        // The tab count and tabIcons both come from the same pluginIds check, giving 1 or 2 tabs,
        // so each index here has a tab.
        for (int i = 0; i < tabIcons.size(); i++) {
            TabLayout.Tab tab = tlMarkAttendance.getTabAt(i);
            tab.setIcon(tabIcons.get(i));
        }
    }

    private void setupViewPager() {
        fragmentBioMetricMarkAttendanceList = new FragmentBioMetricMarkAttendanceList();
        fragmentAttendanceRegister = new FragmentAttendanceRegister();
        FragmentBiomatricParent.ViewPagerAdapter viewPagerAdapter = new FragmentBiomatricParent.ViewPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.addFragment(fragmentBioMetricMarkAttendanceList, context.getResources().getString(R.string.text_biometric));
        // Without plugin "1" the adapter has only the biometric page, so position 1 never exists.
        if (pluginIds.contains("1")) {
            viewPagerAdapter.addFragment(fragmentAttendanceRegister, context.getResources().getString(R.string.text_attendance_register));
        }
        vpMarkAttendance.setAdapter(viewPagerAdapter);
        vpMarkAttendance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Receivers tell this screen apart by the "screen" extra and read the new page
                // index from "position".
                Intent local = new Intent("tabChange");
                local.putExtra("position", position);
                local.putExtra("screen", "mark_attendance_register");
                mApp = (MyApplication) context.getApplicationContext();
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(local);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The typefaces are created once in setUpTabListners and shared by all three callbacks.
     */
    private void tabLayoutListner(Typeface semibold, Typeface regular) {
        tlMarkAttendance.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tlMarkAttendance.getChildAt(0);
                LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
                TextView tabText = (TextView) vgTab.getChildAt(1);
                tabText.setTypeface(semibold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tlMarkAttendance.getChildAt(0);
                LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
                TextView tabText = (TextView) vgTab.getChildAt(1);
                tabText.setTypeface(regular);
            }

            // A reselected tab stays semibold, since onTabUnselected did not run for it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tlMarkAttendance.getChildAt(0);
                LinearLayout vgTab = (LinearLayout) vg.getChildAt(tab.getPosition());
                TextView tabText = (TextView) vgTab.getChildAt(1);
                tabText.setTypeface(semibold);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        // Views are matched by identity against the fields set in findViews.
        if (v == floatingAddWorker) {
            fragment = new FragmentAddWorker();
            // The host must be an ActivityDashboard; a detached fragment returns before the cast.
            if (getActivity() == null) {
                return;
            }
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_add_worker));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (v == floatingAddCategory) {
            fragment = new FragmentAddCategoryAR();
            if (getActivity() == null) {
                return;
            }
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (v == view) {
            // Closing the menu fires the toggle listener, which hides this overlay again.
            floatingMenuAdd.close(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_attendance_new, container, false);
        context = getActivity();
        Gson gson = new Gson();
        // The parsed list decides which pages and icons exist, so this must run before
        // onViewCreated.
        pluginIds = gson.fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class).getPluginIds();
        if (getActivity() != null) {
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            // The scanner is shut down at once and initialized again 5000 ms later on this
            // thread's looper; the lambda keeps this local mApp, not the field.
            mApp.UnInitScanner();
            new Handler().postDelayed(() -> { initScanner(mApp); }, 5000L);
        }
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBroadcastManager is set only once setBroadcast has run, so a fragment that never built
        // its view skips the unregister.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null) {
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to the child on the current page: index 0 is the biometric list and
        // index 1 the register.
        if (vpMarkAttendance != null) {
            if (vpMarkAttendance.getCurrentItem() == 0) {
                if (fragmentBioMetricMarkAttendanceList != null) {
                    fragmentBioMetricMarkAttendanceList.onResume();
                }
            }
            if (vpMarkAttendance.getCurrentItem() == 1) {
                if (fragmentAttendanceRegister != null) {
                    fragmentAttendanceRegister.onResume();
                }
            }
        }
    }

    /**
     * Detaching and reattaching destroys and recreates this fragment's view, so onCreateView and
     * onViewCreated run again and reload strings, tabs and the receiver registration for the new
     * language.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().beginTransaction().detach(FragmentBiomatricParent.this).attach(FragmentBiomatricParent.this).commit();
            }
            // Applies the direction to the current rlMain right away, before the rebuilt view is
            // created.
            setLTRLayout();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt on each view creation so a language-driven reattach does not append icons to the
        // old list.
        tabIcons = new ArrayList<>();
        tabIcons.add(R.drawable.selector_mark_attendance);
        if (pluginIds.contains("1")) {
           tabIcons.add(R.drawable.selector_attendance_register);
        }
        findViews();
        setListener();
        setupTabIcons();
    }

    /**
     * Keeps fragments and titles in two parallel lists; page i shows fragmentList[i] with title
     * fragmentTitleList[i].
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Call order sets page index: the first call is page 0 and the second page 1.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return fragmentTitleList.get(i);
        }
    }
}
