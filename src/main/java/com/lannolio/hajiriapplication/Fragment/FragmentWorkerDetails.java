/*
 * Shows a worker's details as two tabbed pages, attendance and transactions, in a pager with
 * paging turned off and bound to a TabLayout. findViews reads the "markAttendance" string from
 * this fragment's arguments and passes it unchanged to both pages through one shared Bundle.
 * onCreateView also stops the application's scanner and starts it again five seconds later for the
 * host activity. Each page selection is broadcast as "tabChange" and refreshes the dashboard
 * toolbar, and selecting the first page hides the payment control. It registers no broadcast
 * receiver of its own, so mBroadcastManager is used only to send.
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

public class FragmentWorkerDetails extends Fragment {

    /**
     * Host activity, set in onCreateView and used for resources, assets, the application object
     * and the scanner restart.
     */
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;

    private CustomViewPager vpMarkAttendance;

    private TabLayout tlMarkAttendance;
    private CardView cvMarkAttendance;

    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;

    private int tabIcons[] = {
            R.drawable.selector_worker_register,
            R.drawable.selector_category
    };

    /**
     * Value of the "markAttendance" argument, forwarded to both pages. It stays "" when the
     * arguments lack that key, and the pages then receive "".
     */
    private String pojoMarkAttendanceStr = "";

    //  Region Initialization
    private void findViews() {

        rlMain = (RelativeLayout) parentView.findViewById(R.id.rl_main);

        cvMarkAttendance = (CardView) parentView.findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = (TabLayout) parentView.findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = (CustomViewPager) parentView.findViewById(R.id.vp_mark_attendance);

        // Set up touch listener for non-text box views to hide keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        vpMarkAttendance.setPagingEnabled(false);

        // This must run before setupViewPager, which copies this field into the pages' arguments.
        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            pojoMarkAttendanceStr = getArguments().getString("markAttendance", "");
        }

        // The adapter must exist before setupWithViewPager creates the tabs that setupTabIcons and
        // setUpTabListners index.
        setupViewPager();
        tlMarkAttendance.setupWithViewPager(vpMarkAttendance);

        setupTabIcons();

        setUpTabListners();

        setLTRLayout();
    }

    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A stored language of "ar" in any case gives right-to-left, while any other value, or
            // the "en" default, gives left-to-right. This is applied only on API 17 and above.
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
        // The labels are reached through the TabLayout's first child and child 1 of each tab view.
        // The fixed count of 2 matches the two pages, and tab 0 starts semibold to match page 0.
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
            // getTabAt returns null for a tab that setupWithViewPager has not created, so this
            // depends on the adapter's page count.
            tlMarkAttendance.getTabAt(i).setIcon(tabIcons[i]);
        }
    }

    /**
     * Add different fragment in view pages adapter.
     * <p>
     * FragmentWorkerDetailsAttendance :  show worker attendance screen
     * FragmentWorkerDetailsTransaction :  show worker transaction screen
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // One Bundle instance is set on both pages, so both read the same "markAttendance" value.
        Bundle bundle = new Bundle();
        bundle.putString("markAttendance", pojoMarkAttendanceStr);

        FragmentWorkerDetailsAttendance fragmentWorkerDetailsAttendance = new FragmentWorkerDetailsAttendance();
        FragmentWorkerDetailsTransaction fragmentWorkerDetailsTransaction = new FragmentWorkerDetailsTransaction();

        fragmentWorkerDetailsAttendance.setArguments(bundle);
        fragmentWorkerDetailsTransaction.setArguments(bundle);

        // Adding order fixes the positions: 0 is attendance and 1 is payment details. Both
        // tabIcons and the position test in onPageSelected rely on it.
        adapter.addFragment(fragmentWorkerDetailsAttendance, context.getResources().getString(R.string.text_attendance_details));

        adapter.addFragment(fragmentWorkerDetailsTransaction, context.getResources().getString(R.string.text_payment_details));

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
                intent1.putExtra("position", position);
                // "attendance_transaction" tells receivers this pager sent the broadcast.
                intent1.putExtra("screen", "attendance_transaction");
                mApp = (MyApplication) context.getApplicationContext();
                mBroadcastManager = mApp.getLocalBroadcastInstance();
                mBroadcastManager.sendBroadcast(intent1);

                // The instanceof check limits the toolbar changes to ActivityDashboard hosts.
                // Under any other host, only the broadcast is sent.
                if (getActivity() != null && getActivity() instanceof ActivityDashboard) {
                    ((ActivityDashboard) getActivity()).showWorkerNameToolbar(((ActivityDashboard) getActivity()).tvWorkerName.getText().toString());

                    // Only page 0 changes aciPayment here; selecting page 1 leaves its visibility
                    // as it was.
                    if (position == 0) {
                        ((ActivityDashboard) getActivity()).aciPayment.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do not need this callback.
            }
        });
    }

    /**
     * ViewPagerAdapter Class use for Make list of Fragments. getCount(Int) return size of Fragments.
     * getItem(Int) return the fragments position.
     * getPageTitle(Int) return the page title position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists where entry i in each describes the same page; addFragment appends to
         * both together.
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
            // FragmentPagerAdapter asks for a page only when it holds no stored fragment for that
            // position, so each prebuilt instance is handed out at most once per manager.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }

    /**
     * Make Changes for tablayout selector listener.
     *
     * @param tfSemiBold use for font .
     * @param tfRegular  use for font.
     */
    private void tabLayoutListner(Typeface tfSemiBold, Typeface tfRegular) {
        // Selecting or reselecting a tab makes its label semibold, and unselecting makes it
        // regular, so only the current tab is emphasised.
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
        parentView = inflater.inflate(R.layout.layout_worker_details, container, false);
        context = getActivity();

        if (getActivity() != null) {
            // This local mApp shadows the field, so the field stays unset until a page is
            // selected.
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            // The scanner stops at once. A Handler created without arguments uses this thread's
            // looper, so the restart runs on the same thread 5000 ms later.
            mApp.UnInitScanner();
            // Re-initialize the scanner after 5 seconds.
            new Handler().postDelayed(() -> startScanner(mApp), 5000L);
        }

        return parentView;
    }

    // End region

    // Initializes the scanner for the current activity.
    private void startScanner(MyApplication app) {
        // getActivity() is read when the delayed call runs, not when it was posted.
        app.initScanner(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews needs parentView from onCreateView, which is why it runs here and not earlier.
        findViews();

        // findViews has already applied the icons, so this sets the same drawable on each tab
        // again.
        setupTabIcons();

    }
}
