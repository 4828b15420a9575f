/*
 * Builds the attendance screen: a tab bar over a pager whose first page is
 * FragmentMarkAttendanceList. The second page, FragmentAttendanceRegister, is added only when the
 * plugin id list stored as JSON under "plugin_ids" contains "1". onViewCreated builds the tab icon
 * list under the same rule before findViews, so there is one icon per page. Selecting a tab
 * switches its title between semibold and regular fonts, and each page change is announced with a
 * local "tabChange" broadcast. A "changeLanguage" broadcast detaches and reattaches the fragment
 * to rebuild its views. onResume forwards to the onResume of the child page currently shown.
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

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentAttendanceNew extends Fragment {

    private View parentView;

    private RelativeLayout rlMain;
    private CardView cvMarkAttendance;
    private TabLayout tlMarkAttendance;
    public CustomViewPager vpMarkAttendance;
    /**
     * Holds drawable ids, one per page, in page order. setupTabIcons and setUpTabListners loop
     * over this list, so it must not be longer than the pager's page count.
     */
    private ArrayList<Integer> tabIcons = new ArrayList<>();
    private FloatingActionMenu floatingMenuAdd;
    private FragmentMarkAttendanceList fragmentMarkAttendanceList;
    private FragmentAttendanceRegister fragmentAttendanceRegister;
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    private Activity context;
    /**
     * Holds the camera permission name.
     */
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    /**
     * Replaced in onCreateView from the stored JSON; the entry "1" enables the register tab.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();

    private void startScanner(MyApplication app) {
        app.initScanner(getActivity());
    }

    /**
     * Order matters: the adapter is set before setupWithViewPager creates the tabs, and the tabs
     * must exist before icons and fonts are applied to them.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvMarkAttendance = parentView.findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = parentView.findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = parentView.findViewById(R.id.vp_mark_attendance);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingMenuAdd.setVisibility(View.GONE);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        vpMarkAttendance.setPagingEnabled(false);
        setupViewPager();
        tlMarkAttendance.setupWithViewPager(vpMarkAttendance);
        setupTabIcons();
        setUpTabListners();
        setBroadcast();
        setLTRLayout();
    }

    /**
     * Unregistering first prevents a double registration of the same receiver when findViews runs
     * again after the fragment is reattached. LocalBroadcastManager ignores a receiver that was
     * never registered.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        IntentFilter intentFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilter);
    }

    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setUpTabListners() {
        Typeface tfNormalRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        Typeface tfSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");

        // This loop treats the TabLayout's first child as the tab strip and child 1 of each tab's
        // LinearLayout as the title. These casts depend on that view structure.
        for (int i = 0; i < tabIcons.size(); i++) {
            LinearLayout ll = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(i);
            TextView tv = (TextView) ll.getChildAt(1);

            // Tab 0 starts in semibold because the pager is set to page 0 just below.
            if (i == 0) {
                tv.setTypeface(tfSemiBold);
            } else {
                tv.setTypeface(tfNormalRegular);
            }
        }
        tabLayoutListner(tfSemiBold, tfNormalRegular);
        // Selecting page 0 makes the initial state match the fonts set above.
        vpMarkAttendance.setCurrentItem(0);
    }

    private void setupTabIcons() {
        for (int i = 0; i < tabIcons.size(); i++) {
            tlMarkAttendance.getTabAt(i).setIcon(tabIcons.get(i));
        }
    }

    /**
     * After recreation the child manager may already hold these pages. Reusing those instances
     * keeps the fields pointing at the fragments actually shown, which onResume relies on.
     * FragmentPagerAdapter restores existing pages by tag rather than using newly created
     * instances.
     */
    private void setupViewPager() {
        fragmentMarkAttendanceList = new FragmentMarkAttendanceList();
        fragmentAttendanceRegister = new FragmentAttendanceRegister();
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentMarkAttendanceList)
                fragmentMarkAttendanceList = (FragmentMarkAttendanceList) f;
            else if (f instanceof FragmentAttendanceRegister)
                fragmentAttendanceRegister = (FragmentAttendanceRegister) f;
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(fragmentMarkAttendanceList, context.getResources().getString(R.string.text_listview));
        // Example: stored ids ["1","3"] give two pages; ["3"] gives only the list page.
        if (pluginIds.contains("1")) {
            adapter.addFragment(fragmentAttendanceRegister, context.getResources().getString(R.string.text_attendance_register));
        }
        vpMarkAttendance.setAdapter(adapter);
        vpMarkAttendance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: opening the register page broadcasts position 1 with screen
                // "mark_attendance_register".
                Intent intent = new Intent("tabChange");
                intent.putExtra("position", position);
                intent.putExtra("screen", "mark_attendance_register");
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
     * Applies the same lookup as setUpTabListners using the tab's position. Reselecting a tab
     * applies semibold again, and unselecting it returns it to regular.
     */
    private void tabLayoutListner(final Typeface tfSemiBold, final Typeface tfNormalRegular) {

        tlMarkAttendance.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                LinearLayout ll = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition());
                TextView tv = (TextView) ll.getChildAt(1);
                tv.setTypeface(tfSemiBold);


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


                LinearLayout ll = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition());
                TextView tv = (TextView) ll.getChildAt(1);
                tv.setTypeface(tfNormalRegular);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LinearLayout ll = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition());
                TextView tv = (TextView) ll.getChildAt(1);
                tv.setTypeface(tfSemiBold);

            }
        });
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * detach and attach rebuild the view, which runs onCreateView and onViewCreated again. commit
     * is asynchronous, so setLTRLayout below first acts on the current rlMain.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null)
                getActivity().getSupportFragmentManager().beginTransaction().detach(FragmentAttendanceNew.this).attach(FragmentAttendanceNew.this).commit();
            setLTRLayout();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_attendance_new, container, false);
        // context may be null if there is no activity, while every later view setup step uses it.
        context = getActivity();
        Gson gson = new Gson();
        // Parses the stored JSON into PojoPluginIds and keeps its id list. The result decides the
        // page count and tab icons.
        pluginIds = (gson.fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class)).getPluginIds();
        if (getActivity() != null) {
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            mApp.UnInitScanner();
            // This Handler is not kept, so the restart cannot be cancelled and runs five seconds
            // later regardless.
            new Handler().postDelayed(() -> startScanner(mApp), 5000);
        }
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays registered from findViews until onDestroy, so it survives view
        // rebuilds.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null)
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 1 is the register page, which exists only when plugin id "1" is present; otherwise
        // only index 0 can match.
        if (vpMarkAttendance != null) {
            if (vpMarkAttendance.getCurrentItem() == 0 && fragmentMarkAttendanceList != null)
                fragmentMarkAttendanceList.onResume();

            if (vpMarkAttendance.getCurrentItem() == 1 && fragmentAttendanceRegister != null)
                fragmentAttendanceRegister.onResume();

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is rebuilt on every view creation so icons do not accumulate when the fragment
        // is reattached.
        tabIcons = new ArrayList<>();
        tabIcons.add(R.drawable.selector_mark_attendance);
        if (pluginIds.contains("1")) {
            tabIcons.add(R.drawable.selector_attendance_register);
        }
        findViews();
        setupTabIcons();
    }
}
