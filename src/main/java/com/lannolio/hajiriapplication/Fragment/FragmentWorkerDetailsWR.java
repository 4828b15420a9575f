/*
 * Shows a worker's details as two tab pages, attendance and transactions, using the WR child
 * fragments in a tab bar linked to a custom pager. When the view is created, it uninitializes the
 * application's scanner and schedules a restart 5 seconds later. onViewCreated then runs
 * findViews, which passes the "markAttendance" argument to both pages in one shared bundle, links
 * the tabs, sets icons and fonts, and chooses the layout direction. Selecting a page sends a
 * "tabChange" local broadcast and, when hosted by ActivityDashboard, refreshes its worker-name
 * toolbar.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentWorkerDetailsWR extends Fragment {

    /**
     * Activity kept from onCreateView; later setup reads fonts, strings and the application object
     * through it.
     */
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;
    private TabLayout tlMarkAttendance;
    private CardView cvMarkAttendance;
    private CustomViewPager vpMarkAttendance;
    /**
     * Tab icons by position; their count sets how many tabs setupTabIcons touches, so it has to
     * stay at or below the adapter's two pages.
     */
    private int[] tabIcons = {
            R.drawable.selector_worker_register,
            R.drawable.selector_category,
    };

    /**
     * Raw "markAttendance" string forwarded to both child pages; "" when the argument is absent.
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

        // Read here, before setupViewPager copies the value into the child bundle.
        if (getArguments() != null) {
            if (getArguments().containsKey("markAttendance")) {
                pojoMarkAttendanceStr = getArguments().getString("markAttendance", "");
            }
        }

        // The adapter must exist before setupWithViewPager creates tabs from its page titles, and
        // the icon and font steps that follow need those tabs.
        setupViewPager();
        tlMarkAttendance.setupWithViewPager(vpMarkAttendance);
        setupTabIcons();
        setUpTabListners();
        setLTRLayout();
    }

    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Right-to-left only for a saved language equal to "ar" ignoring case; the fallback
            // "en" means left-to-right. Nothing changes below API 17.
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

        // Two iterations, one per page. The label is child 1 of each tab's LinearLayout in the
        // strip at child 0; the first tab is set semibold because the pager is then set to page 0.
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
        // The same Bundle object goes to both child fragments.
        Bundle bundle = new Bundle();
        bundle.putString("markAttendance", pojoMarkAttendanceStr);
        Fragment fragmentAttendance = new FragmentWorkerDetailsAttendanceWR();
        Fragment fragmentTransaction = new FragmentWorkerDetailsTransactionWR();
        fragmentAttendance.setArguments(bundle);
        fragmentTransaction.setArguments(bundle);
        // Position 0 is attendance and position 1 is transactions, following the order of these
        // calls.
        adapter.addFragment(fragmentAttendance, context.getResources().getString(R.string.text_attendance_details));
        adapter.addFragment(fragmentTransaction, context.getResources().getString(R.string.text_transaction_details));
        vpMarkAttendance.setAdapter(adapter);

        vpMarkAttendance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The broadcast carries the selected position and the "attendance_transaction" tag
                // through the application's local broadcast manager; moving to the attendance page
                // sends position 0.
                Intent intent = new Intent("tabChange");
                intent.putExtra("position", position);
                intent.putExtra("screen", "attendance_transaction");
                mApp = (MyApplication) context.getApplicationContext();
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent);
                // The instanceof test lets other hosts skip the toolbar refresh while still
                // receiving the broadcast.
                if(getActivity() != null && getActivity() instanceof ActivityDashboard) {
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
     * Selected and reselected tabs get the semibold label, and the tab losing selection goes back
     * to regular, using the strip and index-1 lookup.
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

    /**
     * getActivity() is read when this runs, not when it was scheduled, so a detached fragment
     * passes null.
     */
    private void startScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_worker_details, container, false);
        context = getActivity();

        // The application is reached through context, so this step is skipped when there is no
        // host activity.
        if (getActivity() != null) {
            final MyApplication mApp = (MyApplication) context.getApplicationContext();
            // The scanner is shut down at once and restarted only after a 5000 ms delay. The
            // Handler binds to the looper of the calling thread, which is the main thread during
            // onCreateView, so startScanner runs there.
            mApp.UnInitScanner();
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                startScanner(mApp);
            }, 5000);
        }

        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setupTabIcons();
    }

    /**
     * Two parallel lists filled only by addFragment, which keeps each page paired with its title
     * at the same index. getCount reports 2 after setupViewPager.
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
