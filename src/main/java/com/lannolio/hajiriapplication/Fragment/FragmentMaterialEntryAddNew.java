/*
 * Shows a material entry as a four-page non-swipeable pager: general details, material details,
 * verify and approved. When the arguments mark the entry as view-only, the entry at the given
 * position in the JSON list sets the status label, its colour and the starting page. Otherwise the
 * pager opens at page 0 and the status label is hidden. The app scanner is released on view
 * creation and initialised again 5000 ms later, and the layout direction follows the stored
 * language.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.graphics.Color;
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
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NonSwipeableViewPager;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FragmentMaterialEntryAddNew extends Fragment {
    private RelativeLayout rlMain;
    public StepperIndicator siEntryAdd;
    public NonSwipeableViewPager vpEntryAdd;
    private TextViewSFProBold tvStatus;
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
        // context is set only when an activity is attached, and findViews and setupViewPager read
        // it later.
        if (getActivity() != null) {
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

    /**
     * setupViewPager must run before the setCurrentItem calls below, because the pager has no
     * pages until its adapter is set.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        tvStatus = parentView.findViewById(R.id.tvStatus);
        vpEntryAdd = parentView.findViewById(R.id.vp_entry_add);
        setupViewPager();
        if (getArguments() != null && getArguments().getBoolean("isToView", false)) {
            Gson gson = new Gson();
            // The JSON must hold an entry list in which position is a valid index; position
            // defaults to 0.
            PojoMaterialEntriesAPI materialEntries = gson.fromJson(getArguments().getString("materialEntries", ""), PojoMaterialEntriesAPI.class);
            int position = getArguments().getInt("position", 0);
            String status = materialEntries.getMaterialEntries().get(position).getStatus();
            setStatusColor(status);
            // Example: "Invoiced" or "payment" (case ignored) opens page 3, approved. "Issued" or
            // any other status opens page 2, verify.
            if (status.equalsIgnoreCase("Verified") || status.equalsIgnoreCase("Invoiced") || status.equalsIgnoreCase("Payment"))
                vpEntryAdd.setCurrentItem(3);
            else
                vpEntryAdd.setCurrentItem(2);
        } else {
            vpEntryAdd.setCurrentItem(0);
            // The label gets the general details title but is then hidden, so it appears only in
            // view mode.
            tvStatus.setText(context.getResources().getString(R.string.text_general_details_label));
            tvStatus.setVisibility(View.GONE);
        }
        setLTRLayout();
    }

    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * The switch is case-sensitive. Only exactly "Issued" and "Verified" get their own colours;
     * any other status, including "verified", keeps the default. The label then shows the status
     * text as given.
     */
    private void setStatusColor(String status) {
        String colorCode = "#2196F3";
        switch (status) {
            case "Issued":
                colorCode = "#595959";
                break;
            case "Verified":
                colorCode = "#58C439";
                break;
        }
        tvStatus.setBackgroundColor(Color.parseColor(colorCode));
        tvStatus.setText(status);
    }

    /**
     * Pages and titles sit in parallel lists, so the order of addFragment calls fixes each page's
     * index.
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
     * Only the verify and approved pages get arguments, and both share one Bundle holding the
     * entries JSON, the view flag and the position. The first two pages are created without
     * arguments. This page order is what the indexes 0 to 3 in findViews refer to.
     */
    private void setupViewPager() {
        Bundle bundle = new Bundle();
        bundle.putString("materialEntries", getArguments().getString("materialEntries", ""));
        bundle.putBoolean("isToView", getArguments().getBoolean("isToView", false));
        bundle.putInt("position", getArguments().getInt("position", 0));
        Fragment fragmentMaterialVerifyEntry = new FragmentMaterialVerifyEntryNew();
        fragmentMaterialVerifyEntry.setArguments(bundle);
        Fragment fragmentMaterialApprovedEntry = new FragmentMaterialApprovedEntryNew();
        fragmentMaterialApprovedEntry.setArguments(bundle);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new FragmentMaterialEntryAddGDNew(), context.getResources().getString(R.string.text_general_details_label));
        adapter.addFragment(new FragmentMaterialEntryAddMDNew(), context.getResources().getString(R.string.text_material_details));
        adapter.addFragment(fragmentMaterialVerifyEntry, context.getResources().getString(R.string.text_verify));
        adapter.addFragment(fragmentMaterialApprovedEntry, context.getResources().getString(R.string.text_approved));
        vpEntryAdd.setAdapter(adapter);
        vpEntryAdd.setCurrentItem(vpEntryAdd.getCurrentItem());
    }
}
