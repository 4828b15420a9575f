/*
 * Builds the dashboard screen. It is a tabbed pager whose pages, tab icons and floating buttons
 * are chosen from the plugin ids saved in preferences, plus a filter panel owned by
 * ActivityDashboard that is set up for whichever page is showing. onCreateView loads the ids and
 * restarts the scanner after a delay. onViewCreated then builds the icon list and calls findViews,
 * which wires the views, fills the pager, styles the tabs, registers the local broadcast receivers
 * and sets the layout direction, before setListners adds the click and page listeners. The icon
 * list, the pager pages and the filter chain all test the same ids in the same order, so tab i,
 * icon i and page i stay aligned. The selected page index is saved on each change and restored
 * when the pager is rebuilt.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Navigate;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FragmentDashboard extends Fragment implements View.OnClickListener {

    //Permissions
    private final String[] cameraPermission = {Manifest.permission.CAMERA};
    /**
     * Application instance set in findViews. setBroadcast reads the shared LocalBroadcastManager
     * from it, so it must be assigned before setBroadcast runs.
     */
    private MyApplication mApp;

    //Views
    public ViewPager vpDashboard;
    /**
     * Gets its tabs from vpDashboard's adapter titles through setupWithViewPager. Icons and
     * typefaces are applied afterwards by tab index.
     */
    private TabLayout tlDashboard;
    public FloatingActionButton floatingButtonQrCode, floatingButtonBiometric, floatingButtonListview;
    /**
     * Full-screen overlay view. It starts GONE, hideOverlay sets it GONE again on every menu
     * toggle, and tapping it closes the floating menu in onClick.
     */
    private View view;
    public FloatingActionMenu floatingMenuAdd;
    private FragmentManager childFragMang;
    private View parentView;
    private Activity context;
    private CardView cvDashboard;
    private ImageView floatingActionButton;
    private RelativeLayout rlMain;
    /**
     * Stays null until setBroadcast runs. onDestroy checks it, so a fragment torn down before its
     * views were set up skips unregistering.
     */
    private LocalBroadcastManager mBroadcastManager;

    //Variables
    ArrayList<Integer> tabIcons = new ArrayList<>();
    /**
     * Plugin ids read from preferences in onCreateView. Whether an id is present decides which
     * pages, tab icons and floating buttons appear, and which filter panel is shown first.
     */
    ArrayList<String> pluginIds = new ArrayList<>();

    //************** Overrides class methods *************//

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in parentView because findViews looks up every child view from it after
        // onViewCreated.
        parentView = inflater.inflate(R.layout.layout_dashboard_new, container, false);
        context = getActivity();
        childFragMang = getChildFragmentManager();
        // The ids are stored as JSON under the key "plugin_ids" and parsed by Gson into
        // PojoPluginIds.
        PojoPluginIds pojoPluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        // A null parse result becomes an empty list, so the later contains checks simply find
        // nothing. The result is then no pages, no tab icons and a hidden floating menu.
        pluginIds = pojoPluginIds != null ? pojoPluginIds.getPluginIds() : new ArrayList<>();

        if (getActivity() != null) {
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            // The scanner is torn down first and started again only after the 5000 ms delay below.
            // The new start therefore runs with this fragment's activity, not an older one.
            mApp.UnInitScanner();
            // The Handler is built on the calling thread's looper, the main thread here, so
            // startScanner runs on the UI thread.
            new Handler().postDelayed(() -> {
                startScanner(mApp);
            }, 5000);
        }
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            if (mReceiverHideFab != null)
                mBroadcastManager.unregisterReceiver(mReceiverHideFab);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request started from the QR button in onClick is handled here.
        if (requestCode == ConstantCodes.REQUEST_CAMERA_PERMISSIONS) {
            // cameraPermission holds a single entry, so grantResults[0] is the only result to
            // check. An empty array, as on a cancelled request, takes the snackbar branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Opens the scanner in "markAttendance" mode with an empty first argument, the
                // same call onClick makes when the permission is already held.
                Navigate.toSimpleScanner(context, "", "markAttendance");
            } else {
                // Shows the permission message as an "error" snackbar on rlMain for 3000 ms.
                Util.showSnackBar(rlMain, context.getResources()
                        .getString(R.string.text_permission_qr_code), "error", context, 3000);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt on each view creation, so icons from an earlier view are not added twice. Tab i
        // of the TabLayout gets tabIcons[i] in setupTabIcons.
        tabIcons = new ArrayList<>();
        // The order of these checks (53, 25, 23, 19, 24, 51) must match the order of
        // adapter.addFragment in setupViewPager, or icons land on the wrong tabs. For example,
        // with ids {"25", "19"} the icons are material then attendance, and the pages are
        // FragmentPayment then FragmentAttendance.
        if (!pluginIds.isEmpty() && pluginIds.contains("53"))
            tabIcons.add(R.drawable.selector_dcr);
        if (!pluginIds.isEmpty() && pluginIds.contains("25"))
            tabIcons.add(R.drawable.selector_material);
        if (!pluginIds.isEmpty() && pluginIds.contains("23"))
            tabIcons.add(R.drawable.selector_kharchi);
        if (!pluginIds.isEmpty() && pluginIds.contains("19"))
            tabIcons.add(R.drawable.selector_attendance);
        if (!pluginIds.isEmpty() && pluginIds.contains("24"))
            tabIcons.add(R.drawable.selector_expense);
        if (!pluginIds.isEmpty() && pluginIds.contains("51"))
            tabIcons.add(R.drawable.selector_ncr);
        // findViews must follow the icon list above, because setupTabIcons and setUpTabListners
        // loop over tabIcons.size().
        findViews();
        // Listeners are attached after findViews. The page restores done inside findViews
        // therefore do not reach the page-change listener, which is why setupViewPager calls
        // setFilter itself.
        setListners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floating_button_qr_code: {
                // Each floating button closes the menu at once without animation before acting.
                floatingMenuAdd.close(false);
                // Below Android M, permissions are granted at install, so the scanner opens
                // without a runtime request. Otherwise a missing camera permission is requested
                // and the result arrives in onRequestPermissionsResult.
                if (Util.hasPermissions(context, cameraPermission) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Navigate.toSimpleScanner(context, "", "markAttendance");
                } else requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
                break;
            }
            case R.id.floating_button_biometric: {
                floatingMenuAdd.close(false);
                if (getActivity() != null) {
                    // A new FragmentBiomatricParent is pushed through
                    // ActivityDashboard.addFragment on each tap.
                    FragmentBiomatricParent mFragmentBiomatric = new FragmentBiomatricParent();
                    ((ActivityDashboard) getActivity()).addFragment(mFragmentBiomatric, true, true);
                }
                break;
            }
            case R.id.floating_action_button: {
                // Opens or closes the floating menu with animation, depending on its current
                // state.
                floatingMenuAdd.toggle(true);
                break;
            }
            case R.id.view: {
                // Tapping the overlay only closes the menu.
                floatingMenuAdd.close(false);
                break;
            }
            case R.id.floating_button_listview: {
                floatingMenuAdd.close(false);
                if (getActivity() != null) {
                    ((ActivityDashboard) getActivity()).closeDrawer();
                    if (!(((ActivityDashboard) getActivity()).currentFragment instanceof FragmentAttendanceNew))
                        new Handler().postDelayed(this::openAttendanceFragment, 500);
                }
                break;
            }

        }
    }

    //************** Local broadcasts *************//
    private final BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to the "changeLanguage" local broadcast by re-applying the layout direction
            // for the newly saved language.
            setLTRLayout();
        }
    };
    private final BroadcastReceiver mReceiverHideFab = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to the "hideFab" local broadcast by closing the floating menu without
            // animation.
            floatingMenuAdd.close(false);
        }
    };

    //************* Class local methods *************//

    private void hideOverlay(boolean hide) {
        // Whether the menu toggle reports open or closed, the overlay view ends up GONE.
        view.setVisibility(View.GONE);
    }

    /**
     * Runs from a delayed post in onClick. It marks the home menu item, shows the attendance
     * search toolbar and adds a new FragmentAttendanceNew, passing false as the first flag where
     * the biometric screen passes true.
     */
    private void openAttendanceFragment() {
        ((ActivityDashboard) getActivity()).setHomeMenuSelected();
        ((ActivityDashboard) getActivity()).showMarkAttendanceSearchCloseToolbar();
        FragmentAttendanceNew mFragmentAttendanceNew = new FragmentAttendanceNew();
        ((ActivityDashboard) getActivity()).addFragment(mFragmentAttendanceNew, false, true);
    }

    /**
     * initialize scanner
     */
    private void startScanner(MyApplication mApp) {
        // Starts the application-wide scanner with the current activity; called from the delayed
        // post in onCreateView.
        mApp.initScanner(getActivity());
    }

    private void findViews() {
        // Besides looking up views, this method performs the whole setup that follows, and the
        // order of its later steps matters.
        mApp = (MyApplication) context.getApplicationContext();
        rlMain = parentView.findViewById(R.id.rl_main);
        vpDashboard = parentView.findViewById(R.id.vp_dashboard);
        tlDashboard = parentView.findViewById(R.id.tl_dashboard);
        floatingButtonQrCode = parentView.findViewById(R.id.floating_button_qr_code);
        floatingButtonBiometric = parentView.findViewById(R.id.floating_button_biometric);
        floatingButtonListview = parentView.findViewById(R.id.floating_button_listview);
        view = parentView.findViewById(R.id.view);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        cvDashboard = parentView.findViewById(R.id.cv_dashboard);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);
        // The menu and overlay start hidden. The plugin check below then shows or hides the menu
        // button without animation.
        floatingMenuAdd.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        // Touching outside the open menu closes it, which also fires the toggle listener that
        // hides the overlay.
        floatingMenuAdd.setClosedOnTouchOutside(true);
        floatingMenuAdd.setOnMenuToggleListener(open -> hideOverlay(open));
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        floatingButtonQrCode.setImageResource(R.drawable.ic_svg_black_qrcode);
        floatingButtonBiometric.setImageResource(R.drawable.ic_svg_black_fingerprint);
        floatingButtonListview.setImageResource(R.drawable.ic_svg_black_listview);
        floatingButtonQrCode.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonBiometric.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonListview.setLabelTextColor(Color.parseColor("#2196F3"));
        // The floating menu appears only when at least one of ids "17", "10" or "1" is present.
        // Inside it, the biometric button needs "17" and the QR button needs "10". The list-view
        // button's visibility is left unchanged here, so with only "1" present the menu shows
        // without those two buttons.
        if (pluginIds.contains("17")
                || pluginIds.contains("10")
                || pluginIds.contains("1")) {
            floatingMenuAdd.showMenu(false);
            // The separate floating action button is hidden in both branches; the menu toggle goes
            // through the FloatingActionMenu.
            floatingActionButton.setVisibility(View.GONE);
            if (pluginIds.contains("17"))
                floatingButtonBiometric.setVisibility(View.VISIBLE);
            else floatingButtonBiometric.setVisibility(View.GONE);
            if (pluginIds.contains("10"))
                floatingButtonQrCode.setVisibility(View.VISIBLE);
            else
                floatingButtonQrCode.setVisibility(View.GONE);
        } else {
            floatingMenuAdd.hideMenu(false);
            floatingActionButton.setVisibility(View.GONE);
        }
        // The pager must get its adapter before setupWithViewPager, since the tabs are built from
        // the adapter's page titles. setupTabIcons and the typeface setup in turn need those tabs
        // to exist.
        setupViewPager();
        tlDashboard.setupWithViewPager(vpDashboard);
        setupTabIcons();
        setUpTabListners();
        // Registering here, not in onCreateView, puts it after mApp is assigned above, which
        // setBroadcast needs.
        setBroadcast();
        // Applies the saved language's direction once at startup. Later changes arrive through the
        // "changeLanguage" broadcast.
        setLTRLayout();
    }

    private void setBroadcast() {
        // Uses the application's shared LocalBroadcastManager. Any component that posts
        // "changeLanguage" or "hideFab" through it reaches these receivers.
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter mIntentFilterChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, mIntentFilterChangeLanguage);

        IntentFilter mIntentFilterHideFab = new IntentFilter("hideFab");
        mBroadcastManager.registerReceiver(mReceiverHideFab, mIntentFilterHideFab);
    }

    private void setLTRLayout() {
        // View.setLayoutDirection exists only from API 17, so older devices keep the default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the saved language "ar", in any letter case, switches rlMain to right-to-left.
            // Any other value, including the default "en" when none is saved, gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setListners() {
        // This fragment's onClick handles every button and the overlay, telling them apart by view
        // id.
        floatingButtonQrCode.setOnClickListener(this);
        floatingButtonBiometric.setOnClickListener(this);
        floatingButtonListview.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        view.setOnClickListener(this);
        setViewPagerListner();
    }

    /**
     * Each tab view is assumed to be a LinearLayout whose second child is the title TextView,
     * inside the TabLayout's first child. Only the selected tab starts semibold; the listener added below
     * handles every later selection change.
     */
    private void setUpTabListners() {
        // Both typefaces are loaded from the app's assets folder each time this runs and are
        // passed into the tab listener below.
        Typeface semibold = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        for (int i = 0; i < tabIcons.size(); i++) {
            // Walks the TabLayout's internal view tree. The loop bound is tabIcons.size(), which
            // matches the tab count because icons and pages are built from the same plugin checks.
            ViewGroup vg = (ViewGroup) tlDashboard.getChildAt(0);
            View tabViewChild = vg.getChildAt(i);
            LinearLayout tabViewGroup = (LinearLayout) tabViewChild;
            View tabViewChildinner = tabViewGroup.getChildAt(1);
            TextView tabTextView = (TextView) tabViewChildinner;
            if (i == tlDashboard.getSelectedTabPosition())
                tabTextView.setTypeface(semibold);
            else tabTextView.setTypeface(regular);
        }
        // The listener is added before the saved page is restored below. A restore to a different
        // page then fires it and moves the semibold face to the right tab.
        tabLayoutListner(semibold, regular);
        // Reads the same "dashboardCurrentItem" key that onPageSelected writes, with 0 when
        // nothing is saved.
        vpDashboard.setCurrentItem(PrefHelper.getInt("dashboardCurrentItem", 0));
    }

    private void setViewPagerListner() {
        vpDashboard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // No work is done once the fragment is detached, since every step below needs
                // ActivityDashboard.
                if (getActivity() != null) {
                    // Changing pages closes the floating menu and hides both of the activity's
                    // spinners.
                    floatingMenuAdd.close(false);
                    ((ActivityDashboard) getActivity()).setSpinnerGone();
                    ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
                    // Saves the page index so that setupViewPager and setUpTabListners can restore
                    // it the next time the dashboard is built.
                    PrefHelper.setInt("dashboardCurrentItem", position);
                    // instantiateItem returns the fragment instance the child FragmentManager
                    // holds for this position. After the fragment is recreated, that can be a
                    // restored instance rather than the one in the adapter's list. setFilter only
                    // checks its type, so either instance picks the same panel.
                    Fragment mCurrentFragment = (Fragment) vpDashboard.getAdapter()
                            .instantiateItem(vpDashboard, position);
                    setFilter(mCurrentFragment);
                }
            }
        });
    }

    private void setupTabIcons() {
        // Tabs and icons are paired by index. getTabAt returns null past the last tab, so the icon
        // list must never be longer than the page list.
        for (int i = 0; i < tabIcons.size(); i++) {
            tlDashboard.getTabAt(i).setIcon(tabIcons.get(i));
        }
    }

    private void setupViewPager() {
        // The adapter is bound to the child fragment manager, so its pages belong to this fragment
        // rather than to the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(childFragMang);
        // Only the first matching plugin in this chain sets the filter panel. The chain uses the
        // same priority as the page order below, so this panel belongs to tab 0 until the saved
        // page's panel is set below. Later tab changes go through setFilter, whose branches repeat
        // these settings for each page type.
        if (pluginIds.contains("53")) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.VISIBLE);
        } else if (pluginIds.contains("25")) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).tvSelectCategoryLabel.setText("Material Category:");
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.GONE);
        } else if (pluginIds.contains("23")) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.GONE);
        } else if (pluginIds.contains("19")) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvDateRange.setText("dd/mm/yyyy to dd/mm/yyyy");
            ((ActivityDashboard) getActivity()).tvSelectCategoryLabel.setText("Worker Category:");
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.VISIBLE);
        } else if (pluginIds.contains("24")) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.GONE);
        } else if (pluginIds.contains("51")) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).tvSelectCategoryLabel.setText("Category:");
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.GONE);
        }
        // Page order is fixed by these checks and must stay in step with the icon order in
        // onViewCreated and with the filter chain above. For example, with ids {"23", "51"}, page
        // 0 is FragmentKharchi and page 1 is FragmentNCRDashboard.
        if (pluginIds.contains("53"))
            adapter.addFragment(new FragmentDCRDashboard(), context.getResources().getString(R.string.text_dcr));
        if (pluginIds.contains("25"))
            adapter.addFragment(new FragmentPayment(), context.getResources().getString(R.string.text_material_label));
        if (pluginIds.contains("23"))
            adapter.addFragment(new FragmentKharchi(), context.getResources().getString(R.string.text_kharchi));
        if (pluginIds.contains("19"))
            adapter.addFragment(new FragmentAttendance(), context.getResources().getString(R.string.text_attendance));
        if (pluginIds.contains("24"))
            adapter.addFragment(new FragmentExpense(), context.getResources().getString(R.string.text_expense));
        if (pluginIds.contains("51"))
            adapter.addFragment(new FragmentNCRDashboard(), context.getResources().getString(R.string.text_ncr));
        // With no matching ids the adapter is empty. The pager then shows nothing and the filter
        // panel keeps whatever state it had.
        vpDashboard.setAdapter(adapter);
        // ViewPager clamps the saved index to the page range. For example, a saved 4 with only 3
        // pages selects page 2, and the filter below uses that clamped index.
        vpDashboard.setCurrentItem(PrefHelper.getInt("dashboardCurrentItem", 0));
        // setFilter is called directly because the page-change listener is not attached yet. It
        // overrides the tab-0 panel from the chain above when the restored page differs.
        if (adapter.getCount() > 0)
            setFilter(adapter.getItem(vpDashboard.getCurrentItem()));
    }

    /**
     * Holds the pages and titles in two parallel lists that stay index-aligned because addFragment
     * appends to both together. All pages must be added before setAdapter, since the pager reads
     * getCount and the titles when the adapter is set.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added through addFragment. FragmentPagerAdapter calls this only
            // when its FragmentManager has no fragment stored for the position yet.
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
            // These titles become the tab labels once setupWithViewPager runs in findViews.
            return fragmentTitleList.get(position);
        }
    }

    /**
     * Keeps the typeface rule after the first pass in setUpTabListners: the selected or reselected
     * tab's title is semibold and the tab being left goes back to regular. It uses the same
     * view-tree lookup, so it depends on the same tab layout assumption.
     */
    private void tabLayoutListner(Typeface semibold, Typeface regular) {
        tlDashboard.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tlDashboard.getChildAt(0);
                View tabViewChild = vg.getChildAt(tab.getPosition());
                LinearLayout tabViewGroup = (LinearLayout) tabViewChild;
                View tabViewChildinner = tabViewGroup.getChildAt(1);
                TextView tabTextView = (TextView) tabViewChildinner;
                tabTextView.setTypeface(semibold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tlDashboard.getChildAt(0);
                View tabViewChild = vg.getChildAt(tab.getPosition());
                LinearLayout tabViewGroup = (LinearLayout) tabViewChild;
                View tabViewChildinner = tabViewGroup.getChildAt(1);
                TextView tabTextView = (TextView) tabViewChildinner;
                tabTextView.setTypeface(regular);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup) tlDashboard.getChildAt(0);
                View tabViewChild = vg.getChildAt(tab.getPosition());
                LinearLayout tabViewGroup = (LinearLayout) tabViewChild;
                View tabViewChildinner = tabViewGroup.getChildAt(1);
                TextView tabTextView = (TextView) tabViewChildinner;
                tabTextView.setTypeface(semibold);
            }
        });
    }

    /**
     * Sets up the activity's shared filter panel for the given page type. Called once from
     * setupViewPager and again on each page change. FragmentExpense hides the whole panel and
     * leaves its inner rows as they were, and a fragment of any other type changes nothing. Each
     * branch sets the rows itself rather than resetting them, so a row added to the panel must be
     * set in every branch.
     */
    public void setFilter(Fragment mCurrentFragment) {
        // The instanceof chain tests FragmentDCRDashboard first, then FragmentPayment,
        // FragmentKharchi, FragmentAttendance, FragmentExpense and FragmentNCRDashboard.
        if (mCurrentFragment instanceof FragmentDCRDashboard) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.VISIBLE);
        } else if (mCurrentFragment instanceof FragmentPayment) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).tvSelectCategoryLabel.setText("Material Category:");
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.GONE);
        } else if (mCurrentFragment instanceof FragmentKharchi) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.GONE);
        } else if (mCurrentFragment instanceof FragmentAttendance) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvDateRange.setText("dd/mm/yyyy to dd/mm/yyyy");
            ((ActivityDashboard) getActivity()).tvSelectCategoryLabel.setText("Worker Category:");
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.GONE);
        } else if (mCurrentFragment instanceof FragmentExpense) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.GONE);
        } else if (mCurrentFragment instanceof FragmentNCRDashboard) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueBy.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llIssueTo.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llCategory.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llDateRange.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llKharchiType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAgency.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llNCRApply.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).llSupplier.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llAttendanceApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llKharchiApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llPaymentApply.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvCategory.setVisibility(View.VISIBLE);
            ((ActivityDashboard) getActivity()).tvSelectCategoryLabel.setText("Category:");
            ((ActivityDashboard) getActivity()).tvSelectCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).tvMaterialCategory.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDate.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llType.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).llDCRApply.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point that asks the application to initialise the individual scanner with this
     * fragment's activity. Nothing in this class calls it.
     */
    public void setIndividualScanner() {
        ((MyApplication) context.getApplicationContext()).initializeIndividualScanner(context);
    }
}
