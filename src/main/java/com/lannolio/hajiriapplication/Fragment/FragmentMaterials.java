/*
 * Builds a tabbed materials screen whose pages (indent, entry, issue) are chosen by the plugin ids
 * stored in preferences, and wires the tabs, icons and fonts to a non-swipeable pager.
 * onCreateView reads the ids, onViewCreated builds a matching icon list, and findViews then sets
 * up the pager, tabs, listeners, broadcast receiver and layout direction in that order. Page
 * changes are saved to preferences and broadcast as "tabChange". A "changeLanguage" broadcast is
 * relayed to the three pages as re-arrange requests, and the layout direction is reapplied.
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

public class FragmentMaterials extends Fragment {

    private View parentView;
    private Activity context;
    private RelativeLayout rlMain;
    private CardView cvMarkAttendance;
    public CustomViewPager vpMarkAttendance;
    private TabLayout tlMarkAttendance;
    /**
     * Stays empty unless preferences hold parseable plugin ids, in which case no pages or tabs are
     * built.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    private ArrayList<Integer> tabIcons = new ArrayList<>();
    private FragmentMaterialEntry fragmentMaterialEntry;
    private FragmentMaterialIndent fragmentMaterialIndent;
    private FragmentMaterialIssue fragmentMaterialIssue;
    /**
     * Defaults to empty and is handed unchanged to every page as its "response" argument.
     */
    private String response = "";

    private void findViews() {
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rl_main);
        cvMarkAttendance = (CardView) parentView.findViewById(R.id.cv_mark_attendance);
        tlMarkAttendance = (TabLayout) parentView.findViewById(R.id.tl_mark_attendance);
        vpMarkAttendance = (CustomViewPager) parentView.findViewById(R.id.vp_mark_attendance);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // Paging is turned off, so pages change only through the tabs or setCurrentItem.
        vpMarkAttendance.setPagingEnabled(false);

        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).setMaterialsMenuSelected();
        }
        // The adapter must be set before setupWithViewPager, which creates one tab per adapter
        // page using getPageTitle. Icons and fonts can only be applied after those tabs exist.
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
        // Unregistering first means repeated calls leave a single registration rather than a
        // duplicate.
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        IntentFilter intentFilterTab = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilterTab);
    }

    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Relays the language change to each page as its own action, then re-applies the
            // layout direction here.
            Intent intent1 = new Intent("reArrangeMaterialIndentData");
            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent1);

            Intent intent2 = new Intent("reArrangeMaterialEntryData");
            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent2);

            Intent intent3 = new Intent("reArrangeMaterialIssueData");
            ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent3);
            setLTRLayout();
        }
    };

    private void setLTRLayout() {
        // Layout direction APIs exist only from API 17, so older devices keep the inflated
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The language preference defaults to "en". Only "ar", in any case, gives
            // right-to-left.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void setUpTabListners() {
        // Both fonts are loaded once and captured by the tab listener, so selection changes do not
        // reload assets.
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        Typeface tfSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Semibold.ttf");
        for (int i = 0; i < tabIcons.size(); i++) {
            // This assumes each tab view sits in the tab layout's first child and holds its label
            // as its second child. Tab 0 starts semibold because the pager starts on page 0.
            TextView textView = (TextView) ((LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(i)).getChildAt(1);
            if (i == 0)
                textView.setTypeface(tfSemiBold);
            else
                textView.setTypeface(tfRegular);
        }

        tabLayoutListner(tfSemiBold, tfRegular);

        // The start page comes from "positionForNoti" when given, else 0. It is an adapter index,
        // so its page depends on which plugins are enabled.
        int tabPosition = 0;
        if (getArguments() != null && getArguments().containsKey("positionForNoti")) {
            tabPosition = getArguments().getInt("positionForNoti", 0);
        }
        vpMarkAttendance.setCurrentItem(tabPosition);
    }

    private void setupTabIcons() {
        for (int i = 0; i < tabIcons.size(); i++) {
            // Index i of tabIcons must line up with tab i. The icons are added in the same id
            // order the pages are.
            tlMarkAttendance.getTabAt(i).setIcon(tabIcons.get(i));
        }
    }

    private void setupViewPager() {
        if (getArguments() != null && getArguments().containsKey("response")) {
            response = getArguments().getString("response");
        }
        // Child fragment manager ties the pages' lifecycle to this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        fragmentMaterialIndent = new FragmentMaterialIndent();
        fragmentMaterialEntry = new FragmentMaterialEntry();
        fragmentMaterialIssue = new FragmentMaterialIssue();

        // Entry and indent share one Bundle instance, while issue gets its own. Each holds the
        // same response string.
        Bundle bundle = new Bundle();
        bundle.putString("response", response);
        fragmentMaterialEntry.setArguments(bundle);
        fragmentMaterialIndent.setArguments(bundle);
        Bundle bundle2 = new Bundle();
        bundle2.putString("response", response);
        fragmentMaterialIssue.setArguments(bundle2);
        // Each page is added only when its id is present, and the order is fixed as indent, entry,
        // issue. With ids {"12","13"}, entry is page 0 and issue is page 1.
        if (pluginIds.contains("54"))
            adapter.addFragment(fragmentMaterialIndent, "Material Indent");
        if (pluginIds.contains("12"))
            adapter.addFragment(fragmentMaterialEntry, context.getResources().getString(R.string.text_material_entry));
        if (pluginIds.contains("13"))
            adapter.addFragment(fragmentMaterialIssue, context.getResources().getString(R.string.text_material_issue));
        vpMarkAttendance.setAdapter(adapter);

        vpMarkAttendance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The stored value is a position, not a page. In the example above, 1 means issue,
                // but with all three ids it means entry.
                PrefHelper.setInt("material_selected_tab", position);
                Intent intent = new Intent("tabChange");
                intent.putExtra("position", position);
                intent.putExtra("screen", "materials");
                // Looks the broadcast manager up again so the listener does not depend on
                // setBroadcast having run.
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
     * Serves the pre-built page instances in the order they were added. Titles are kept in a
     * parallel list at matching indexes.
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
            // Returns the stored instance rather than creating one, so the same fragment objects
            // built in setupViewPager are the pages shown.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }

    private void tabLayoutListner(final Typeface tfSemiBold, final Typeface tfRegular) {

        tlMarkAttendance.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab's label becomes semibold and the unselected one regular.
                // Reselecting reapplies semibold.
                TextView textView = (TextView) ((LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                textView.setTypeface(tfSemiBold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) ((LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                textView.setTypeface(tfRegular);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView textView = (TextView) ((LinearLayout) ((ViewGroup) tlMarkAttendance.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                textView.setTypeface(tfSemiBold);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context is the host activity and is used later for assets, resources and the application
        // object.
        parentView = inflater.inflate(R.layout.layout_materials, container, false);
        context = getActivity();
        // Plugin ids are stored as JSON. For an empty or absent value Gson returns null, and the
        // empty default list is kept.
        PojoPluginIds pojoPluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        if (pojoPluginIds != null)
            pluginIds = pojoPluginIds.getPluginIds();
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in setBroadcast so the language relay stops with this
        // fragment.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null)
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page shown is resumed, found through the adapter, so its index may be whatever the
        // enabled plugins make it.
        if (vpMarkAttendance != null && vpMarkAttendance.getAdapter().getCount() > 0)
            ((ViewPagerAdapter) vpMarkAttendance.getAdapter()).getItem(vpMarkAttendance.getCurrentItem()).onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt on every view creation so icons match the current plugin ids. It must be filled
        // before findViews, whose tab loops run over its size.
        tabIcons = new ArrayList<>();
        if (pluginIds.contains("54"))
            tabIcons.add(R.drawable.selector_material_indent);
        if (pluginIds.contains("12"))
            tabIcons.add(R.drawable.selector_material_entry);
        if (pluginIds.contains("13"))
            tabIcons.add(R.drawable.selector_material_issue);
        findViews();
        // Applies the icons a second time after findViews has already done so.
        setupTabIcons();
    }
}
