/*
 * Builds the same four-page material entry pager, with general details, material details, verify
 * and approved, using the same layout and with a stepper indicator bound to the pager. In view
 * mode the arguments carry one entry's details JSON, and its status picks the starting page;
 * otherwise the pager starts at page 0. The app scanner is released and initialised again 5000 ms
 * later, and the layout direction follows the stored language.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.badoualy.stepperindicator.StepperIndicator;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntryDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FragmentMaterialEntryAddNewNoti extends Fragment {
    private RelativeLayout rlMain;
    public StepperIndicator siEntryAdd;
    public NonSwipeableViewPager vpEntryAdd;
    public String challanNumber = "";
    public String challanDate = "";
    public String supplierName = "";
    public String mImageFileNameChallan = "";
    public String selectedSupplierId = "0";
    private Activity context;
    private View parentView;
    private void initAppScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_entry_add_new, container, false);
        if (getActivity() != null) {
            // context is set only when an activity is attached, and setupViewPager reads it for
            // the page titles.
            context = getActivity();
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            mApp.UnInitScanner();
            new Handler().postDelayed(() -> {
                initAppScanner(mApp);
            }, 5000);
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        siEntryAdd = parentView.findViewById(R.id.si_entry_add);
        vpEntryAdd = parentView.findViewById(R.id.vp_entry_add);
        setupViewPager();
        // The indicator is bound after setupViewPager, once the pager has its adapter and pages.
        siEntryAdd.setViewPager(vpEntryAdd);
        if (getArguments() != null && getArguments().getBoolean("isToView", false)) {
            Gson gson = new Gson();
            // This parses a single entry's details rather than a list, so no position is needed,
            // but the details and their status must be present.
            PojoMaterialEntryDetails materialEntries = gson.fromJson(getArguments().getString("materialEntries", ""), PojoMaterialEntryDetails.class);
            // Example: "Verified", "Invoiced" or "Payment" in any case opens page 3, approved; any
            // other status opens page 2, verify.
            if(materialEntries.getDetails().getStatus().equalsIgnoreCase("Verified") || materialEntries.getDetails().getStatus().equalsIgnoreCase("Invoiced") || materialEntries.getDetails().getStatus().equalsIgnoreCase("Payment"))
                vpEntryAdd.setCurrentItem(3);
            else
                vpEntryAdd.setCurrentItem(2);
        }
        else {
            vpEntryAdd.setCurrentItem(0);
        }
        setLTRLayout();
    }

    /**
     * Arabic gives right-to-left on API 17 and above; any other stored language, or the "en"
     * default, gives left-to-right.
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
     * Pages and titles are kept in parallel lists, so the order of addFragment calls fixes each
     * page's index and tab title.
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
     * No position is passed here. The verify and approved pages share one Bundle with the details
     * JSON and the view flag, and the first two pages get no arguments.
     */
    private void setupViewPager() {
        Bundle bundle = new Bundle();
        bundle.putString("materialEntries", getArguments().getString("materialEntries", ""));
        bundle.putBoolean("isToView", getArguments().getBoolean("isToView", false));
        Fragment fragmentMaterialVerifyEntry = new FragmentMaterialVerifyEntryNewNoti();
        fragmentMaterialVerifyEntry.setArguments(bundle);
        Fragment fragmentMaterialApprovedEntry = new FragmentMaterialApprovedEntryNewNoti();
        fragmentMaterialApprovedEntry.setArguments(bundle);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new FragmentMaterialEntryAddGDNewNoti(), context.getResources().getString(R.string.text_general_details_label));
        adapter.addFragment(new FragmentMaterialEntryAddMDNewNoti(), context.getResources().getString(R.string.text_material_details));
        adapter.addFragment(fragmentMaterialVerifyEntry, context.getResources().getString(R.string.text_verify));
        adapter.addFragment(fragmentMaterialApprovedEntry, context.getResources().getString(R.string.text_approved));
        vpEntryAdd.setAdapter(adapter);
        vpEntryAdd.setCurrentItem(vpEntryAdd.getCurrentItem());
    }
}
