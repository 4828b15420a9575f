/*
 * Shows a worker's details as two tab pages, attendance and transactions, in a tab bar linked to a
 * custom pager. onCreateView inflates the layout and keeps the host activity. onViewCreated then
 * runs findViews, which reads the "markAttendance" argument, builds an adapter whose two child
 * fragments share that string, links the tabs, sets icons and tab fonts, and picks the layout
 * direction. Selecting a page sends a "tabChange" local broadcast with its position and refreshes
 * the dashboard toolbar's worker name.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.Intent;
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentWorkerDetailsMarkAttendance extends Fragment {

    /**
     * Host activity captured in onCreateView; the setup methods read assets, resources and the
     * application through it, so they must run after that assignment.
     */
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;
    private TabLayout tlMarkAttendance;
    private CardView cvMarkAttendance;
    private CustomViewPager vpMarkAttendance;
    /**
     * Icons by tab position; setupTabIcons loops over this array's length, so it must not be
     * longer than the two pages the adapter holds, or getTabAt returns null.
     */
    private int[] tabIcons = {
            R.drawable.selector_worker_register,
            R.drawable.selector_category,
    };

    /**
     * Passed unchanged to both child pages; stays empty when no "markAttendance" argument was
     * given.
     */
    private String pojoMarkAttendanceStr = "";
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvMarkAttendance = parentView.findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = parentView.findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = parentView.findViewById(R.id.vp_mark_attendance);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        vpMarkAttendance.setPagingEnabled(false);

        // Must be read before setupViewPager, because the child bundle takes
        // pojoMarkAttendanceStr's value at that moment; a missing key leaves it as "".
        if (getArguments() != null) {
            if (getArguments().containsKey("markAttendance")) {
                pojoMarkAttendanceStr = getArguments().getString("markAttendance", "");
            }
        }

        // Order matters: the adapter must be set before setupWithViewPager builds one tab per page
        // title, and the icon and font steps index tabs that exist only after that call.
        setupViewPager();
        tlMarkAttendance.setupWithViewPager(vpMarkAttendance);
        setupTabIcons();
        setUpTabListners();
        setLTRLayout();
    }

    private void setLTRLayout() {
        // Below API 17 the direction is left as the layout sets it; otherwise only a saved
        // language of "ar" (in any case) gives right-to-left, and with nothing saved the default
        // "en" gives left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setUpTabListners() {
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        Typeface tfSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");

        // The fixed count of 2 matches the two pages. Each tab view is taken as a LinearLayout
        // inside the TabLayout's first child strip, with its label TextView at index 1, so any
        // other tab structure breaks these casts. Tab 0 starts semibold to match setCurrentItem(0)
        // below.
        for (int i = 0; i < 2; i++) {
            LinearLayout vg = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(i);
            TextView tabTextView = (TextView) vg.getChildAt(1);
            if (i == 0)
                tabTextView.setTypeface(tfSemiBold);
            else
                tabTextView.setTypeface(tfRegular);
        }
        tabLayoutListner(tfSemiBold, tfRegular);
        vpMarkAttendance.setCurrentItem(0);
    }

    private void setupTabIcons() {
        for (int i = 0; i < tabIcons.length; i++) {
            tlMarkAttendance.getTabAt(i).setIcon(tabIcons[i]);
        }
    }

    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // One Bundle instance is given to both children, so both receive the same "markAttendance"
        // string.
        Bundle bundle = new Bundle();
        bundle.putString("markAttendance", pojoMarkAttendanceStr);
        Fragment fragmentAttendance = new FragmentWorkerDetailsAttendanceMA();
        Fragment fragmentTransaction = new FragmentWorkerDetailsTransactionMA();
        fragmentAttendance.setArguments(bundle);
        fragmentTransaction.setArguments(bundle);
        // Add order fixes the positions: 0 is attendance and 1 is transactions, matching tabIcons
        // and the tab that starts semibold.
        adapter.addFragment(fragmentAttendance, context.getResources().getString(R.string.text_attendance_details));
        adapter.addFragment(fragmentTransaction, context.getResources().getString(R.string.text_transaction_details));
        vpMarkAttendance.setAdapter(adapter);

        vpMarkAttendance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Receivers of "tabChange" get the new position and the "attendance_transaction"
                // screen tag; for example, selecting transactions sends position 1.
                Intent intent = new Intent("tabChange");
                intent.putExtra("position", position);
                intent.putExtra("screen", "attendance_transaction");
                mApp = (MyApplication) context.getApplicationContext();
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent);
                // Redisplays the toolbar with the name already held in the dashboard's
                // tvWorkerName; skipped once the fragment has no activity.
                if(getActivity() != null) {
                    ((ActivityDashboard)getActivity()).showWorkerNameToolbar(((ActivityDashboard)getActivity()).tvWorkerName.getText().toString());
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Keeps label weight in step with selection: selected and reselected tabs turn semibold and
     * the tab being left turns regular. Each label is found by the same strip and index-1 path
     * used in setUpTabListners.
     */
    private void tabLayoutListner(final Typeface tfSemiBold, final Typeface tfRegular) {
        tlMarkAttendance.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // view the current selected tab
                LinearLayout vgTab = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition());
                TextView tabTextView = (TextView) vgTab.getChildAt(1);
                tabTextView.setTypeface(tfSemiBold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //Typeface the other tabs which are not selected
                LinearLayout vgTab = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition());
                TextView tabTextView = (TextView) vgTab.getChildAt(1);
                tabTextView.setTypeface(tfRegular);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LinearLayout vgTab = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition());
                TextView tabTextView = (TextView) vgTab.getChildAt(1);
                tabTextView.setTypeface(tfSemiBold);
            }
        });
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation and context capture happen here; all view wiring waits for onViewCreated.
        parentView = inflater.inflate(R.layout.layout_worker_details, container, false);
        context = getActivity();
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setupTabIcons();
    }

    /**
     * Pages and titles sit in two parallel lists that addFragment always extends together, so
     * index i of each belongs to the same page. getItem returns the prebuilt instance rather than
     * creating one.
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

}
