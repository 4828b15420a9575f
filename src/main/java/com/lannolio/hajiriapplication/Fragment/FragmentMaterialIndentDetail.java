/*
 * Hosts a two-page pager that cannot be swiped, for a material indent. Page 0 is
 * FragmentAddMaterialIndent and page 1 is FragmentDetailMaterialIndent, and both get one bundle
 * copied from this fragment's arguments. onCreateView inflates the layout, stores the activity and
 * restarts the scanner after a delay. onViewCreated then calls findViews, which reads the status
 * argument, builds the pager and picks the starting page. The layout direction follows the saved
 * language preference.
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
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NonSwipeableViewPager;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FragmentMaterialIndentDetail extends Fragment {
    private View parentView;
    private RelativeLayout rlMain;
    public NonSwipeableViewPager vpEntryAdd;
    public StepperIndicator siEntryAdd;
    private TextViewSFProBold tvStatus;
    private Activity context;
    public String challanNumber = "";
    public String challanDate = "";
    public String supplierName = "";
    public String mImageFileNameChallan = "";
    public String selectedSupplierId = "0";
    /**
     * Null until findViews reads the "status" argument. With no arguments it stays null and is
     * passed to the children as null.
     */
    private String status;

    private void initScannerDelayed(MyApplication myApplication) {
        myApplication.initScanner(getActivity());
    }

    private void findViews() {
        this.rlMain = parentView.findViewById(R.id.rl_main);
        this.tvStatus = parentView.findViewById(R.id.tvStatus);
        this.vpEntryAdd = parentView.findViewById(R.id.vp_entry_add);
        // Status is read here, before setupViewPager, because that method copies this field into
        // the children's bundle. Reading it later would hand the children a null status.
        if (getArguments() != null) {
            status = getArguments().getString("status", "");
        }
        setupViewPager();

        if (getArguments() != null) {
            status = getArguments().getString("status", "");
            // For example, status "edit" opens page 0, the FragmentAddMaterialIndent page. Any
            // other value, including the empty default, opens page 1. With no arguments at all,
            // page 0 is shown.
            if (status.equals("edit")) {
                this.vpEntryAdd.setCurrentItem(0);
            } else {
                this.vpEntryAdd.setCurrentItem(1);
            }
        } else {
            this.vpEntryAdd.setCurrentItem(0);
        }
        // The status banner is hidden on every path through this screen.
        tvStatus.setVisibility(View.GONE);
        setLTRLayout();
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, so older devices keep the layout's own
        // direction. Only the language value "ar", in any case, gives right-to-left; anything
        // else, including the "en" default, gives left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rlMain.setLayoutDirection(PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void setupViewPager() {
        Bundle bundle = new Bundle();
        // With no arguments an empty bundle is used, so each child gets "materialIntend" as "" and
        // position 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        bundle.putString("materialIntend", args.getString("materialIntend", ""));
        bundle.putInt("position", args.getInt("position", 0));
        bundle.putString("status", status);
        Fragment fragmentAddMaterialIndent = new FragmentAddMaterialIndent();
        fragmentAddMaterialIndent.setArguments(bundle);
        Fragment fragmentDetailMaterialIndent = new FragmentDetailMaterialIndent();
        // Both children receive the same Bundle object, so they see identical materialIntend,
        // position and status values.
        fragmentDetailMaterialIndent.setArguments(bundle);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Pages are indexed in the order they are added, and findViews relies on indices 0 and 1.
        // The titles need context, which onCreateView sets only when an activity is attached.
        adapter.addFragment(fragmentAddMaterialIndent, context.getResources().getString(R.string.text_general_details_label));
        adapter.addFragment(fragmentDetailMaterialIndent, context.getResources().getString(R.string.text_verify));
        vpEntryAdd.setAdapter(adapter);
        // Re-selects the pager's current index after the adapter is attached. findViews then moves
        // to the real starting page.
        vpEntryAdd.setCurrentItem(vpEntryAdd.getCurrentItem());
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        parentView = layoutInflater.inflate(R.layout.layout_material_entry_add_new, viewGroup, false);
        if (getActivity() != null) {
            context = getActivity();
            // The application object must be a MyApplication, or this cast throws
            // ClassCastException.
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            myApplication.UnInitScanner();
            // The scanner is torn down now and started again 5000 ms later through a Handler on
            // this thread. initScannerDelayed calls getActivity() at that moment instead of using
            // the stored context.
            new Handler().postDelayed(() -> initScannerDelayed(myApplication), 5000);
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        findViews();
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i in both describes the same
     * page, and addFragment is the only place that adds to them. getItem returns the instance
     * built earlier instead of creating a new one.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }
}
