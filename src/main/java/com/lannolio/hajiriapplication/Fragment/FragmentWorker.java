/*
 * Builds a two-page tabbed screen with FragmentWorkerRegister and FragmentAddCategory as its
 * pages, held in a pager with paging turned off and bound to a TabLayout. onCreateView inflates
 * the layout and stores the host activity. onViewCreated then runs findViews, which sets up the
 * adapter, tabs, icons, label fonts, the language receiver and the layout direction, in that
 * order. Each page selection is broadcast as "tabChange" through the application's
 * LocalBroadcastManager. A "changeLanguage" broadcast detaches and re-attaches this fragment,
 * which rebuilds its view and runs this whole setup again.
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

public class FragmentWorker extends Fragment {

    /**
     * Host activity, set in onCreateView. findViews and the listeners use it for resources, assets
     * and the application object, so it must be set before findViews runs.
     */
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;

    private CustomViewPager vpMarkAttendance;

    private TabLayout tlMarkAttendance;
    private CardView cvMarkAttendance;

    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * One icon per page, in the same order the pages are added in setupViewPager, so icon i goes
     * to tab i.
     */
    private int tabIcons[] = {
            R.drawable.selector_worker_register,
            R.drawable.selector_category,
    };

    //  Region Initialization
    private void findViews() {

        // Runs from onViewCreated, so parentView is already inflated and every lookup below reads
        // from it.
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rl_main);

        cvMarkAttendance = (CardView) parentView.findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = (TabLayout) parentView.findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = (CustomViewPager) parentView.findViewById(R.id.vp_mark_attendance);

        // Set up touch listener for non-text box views to hide keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        vpMarkAttendance.setPagingEnabled(false);

        // Marks the worker entry in the dashboard menu; the cast assumes ActivityDashboard hosts
        // this fragment.
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).setWorkerMenuSelected();
        }

        // The adapter must be in place before setupWithViewPager builds one tab per page from
        // getPageTitle. setupTabIcons and setUpTabListners then index those tabs, and getTabAt
        // returns null if they do not exist yet.
        setupViewPager();
        tlMarkAttendance.setupWithViewPager(vpMarkAttendance);

        setupTabIcons();

        setUpTabListners();

        setBroadcast();

        setLTRLayout();
    }

    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        IntentFilter intentFilterChangeLang = new IntentFilter("changeLanguage");
        // Unregistering first keeps a single registration. After a language change detaches and
        // re-attaches this fragment, findViews runs again on the new view and would otherwise add
        // the same receiver a second time.
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilterChangeLang);
    }

    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Refresh fragment here
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                // Detaching and attaching in one transaction destroys and recreates this
                // fragment's view. Strings are then reloaded in the new language and findViews
                // runs again.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .detach(FragmentWorker.this)
                        .attach(FragmentWorker.this)
                        .commit();
            }

            // commit() does not run the transaction at once, so this applies to the current rlMain
            // first. The rebuilt view gets its direction when findViews calls setLTRLayout.
            setLTRLayout();
        }
    };

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, so older devices keep the layout's own
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A stored language of "ar" gives right-to-left, and "AR" also matches because case is
            // ignored. Any other value, including the "en" default when nothing is stored, gives
            // left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setUpTabListners() {
        // Both typefaces are loaded once and passed to tabLayoutListner, which swaps them on each
        // selection.
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        Typeface tfSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");
        // Child 0 of the TabLayout is taken as its strip of tab views, and child 1 of each tab
        // view as that tab's label. The bound of 2 matches the two pages. Tab 0 starts semibold
        // because the pager is then set to page 0.
        for (int i = 0; i < 2; i++) {
            LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(i);
            TextView tv = (TextView) linearLayout.getChildAt(1);
            if (i == 0) {
                tv.setTypeface(tfSemiBold);
            } else {
                tv.setTypeface(tfRegular);
            }
        }
        tabLayoutListner(tfSemiBold, tfRegular);
        vpMarkAttendance.setCurrentItem(0);
    }

    private void setupTabIcons() {
        for (int i = 0; i < tabIcons.length; i++) {
            tlMarkAttendance.getTabAt(i).setIcon(tabIcons[i]);
        }
    }

    /***
     * Add different fragment in view pages adapter.
     *
     * FragmentWorkerRegister :  show worker register screen
     * FragmentAddCategory :  show worker category screen
     */
    private void setupViewPager() {
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new FragmentWorkerRegister(), context.getResources().getString(R.string.text_worker_register));

        adapter.addFragment(new FragmentAddCategory(), context.getResources().getString(R.string.text_category));

        vpMarkAttendance.setAdapter(adapter);

        // Check tab change
        vpMarkAttendance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Broadcast the newly selected tab position.
                Intent intent1 = new Intent("tabChange");
                // Receivers read "position" and use "screen" to tell this pager's "tabChange"
                // broadcasts apart from others on the same action.
                intent1.putExtra("position", position);
                intent1.putExtra("screen", "worker_category");
                mApp = (MyApplication) context.getApplicationContext();
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do not need this callback.
            }
        });
    }

    /***
     * ViewPagerAdapter Class use for Make list of Fragments. getCount(Int) return size of Fragments.
     * getItem(Int) return the fragments position.
     * getPageTitle(Int) return the page title position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: entry i in each describes the same page, and addFragment is where both
         * are appended together.
         */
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
            // FragmentPagerAdapter calls this only when it holds no stored fragment for the
            // position. A position past the added count throws IndexOutOfBoundsException.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }

    /***
     * Make Changes for tablayout selector listener.
     * @param tfSemiBold use for font .
     * @param tfRegular use for font.
     */
    private void tabLayoutListner(Typeface tfSemiBold, Typeface tfRegular) {
        // Selecting or reselecting a tab makes its label semibold, and unselecting returns it to
        // regular, so only the current tab stands out.
        tlMarkAttendance.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            //  If page change through viewpager , then this callback will handle
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition());
                TextView tv = (TextView) linearLayout.getChildAt(1);
                tv.setTypeface(tfSemiBold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition());
                TextView tv = (TextView) linearLayout.getChildAt(1);
                tv.setTypeface(tfRegular);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition());
                TextView tv = (TextView) linearLayout.getChildAt(1);
                tv.setTypeface(tfSemiBold);
            }
        });

    }
    // End Region

    //  Region Default Methods
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        parentView = inflater.inflate(R.layout.layout_worker, container, false);
        context = getActivity();

        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes setBroadcast's registration; mBroadcastManager stays null if findViews never ran,
        // and then nothing is unregistered.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null) {
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();

        // findViews has already applied the icons, so this sets the same drawable on each tab a
        // second time.
        setupTabIcons();
    }
    //  End region
}
