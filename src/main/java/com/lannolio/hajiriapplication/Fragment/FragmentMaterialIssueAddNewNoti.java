/*
 * Hosts a three-page pager that cannot be swiped, with a stepper indicator, for a single material
 * issue. The pages are FragmentMaterialIssueAddIDNewNoti, FragmentMaterialVerifyIssueNewNoti and
 * FragmentMaterialApprovedIssueNewNoti, all sharing one bundle. onCreateView inflates the layout,
 * keeps the activity and restarts the scanner after a delay. onViewCreated calls findViews, which
 * builds the pager, binds the indicator and picks the first page from the issue's status. Here the
 * JSON argument decodes to PojoMaterialIssueDetails, a single issue, so no position is read.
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
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentMaterialIssueAddNewNoti extends Fragment {
    private View parentView;
    private RelativeLayout rlMain;
    public NonSwipeableViewPager vpEntryAdd;
    public StepperIndicator siEntryAdd;
    private Activity context;

    private void initScannerDelayed(MyApplication myApplication) {
        myApplication.initScanner(getActivity());
    }

    private void findViews() {
        this.rlMain = parentView.findViewById(R.id.rl_main);
        this.siEntryAdd = parentView.findViewById(R.id.si_entry_add);
        this.vpEntryAdd = parentView.findViewById(R.id.vp_entry_add);

        setupViewPager();
        // Bound after setupViewPager so the indicator attaches to a pager that already has its
        // adapter and three pages.
        siEntryAdd.setViewPager(vpEntryAdd);

        // An existing issue is shown when arguments exist and "isToAdd" is false or missing.
        // Otherwise page 0 opens.
        if (getArguments() != null && !getArguments().getBoolean("isToAdd", false)) {
            // "materialIssues" must be JSON for PojoMaterialIssueDetails with non-null details and
            // status, or the status lookup throws NullPointerException.
            PojoMaterialIssueDetails materialIssueDetails = new Gson().fromJson(getArguments().getString("materialIssues", ""), PojoMaterialIssueDetails.class);
            String status = materialIssueDetails.getDetails().getStatus();
            // For example, "VERIFIED" or "Verified" opens page 2, the approved page. Any other
            // status opens page 1, the verify page.
            if (status.equalsIgnoreCase("Verified")) {
                vpEntryAdd.setCurrentItem(2);
            } else {
                vpEntryAdd.setCurrentItem(1);
            }
        } else {
            this.vpEntryAdd.setCurrentItem(0);
        }
        setLTRLayout();
    }

    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Right-to-left only when the saved language is "ar", ignoring case. The call needs
            // API 17, so older devices keep the layout's default direction.
            rlMain.setLayoutDirection(PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void setupViewPager() {
        Bundle bundle = new Bundle();
        Bundle args = getArguments();
        bundle.putString("materialIssues", args != null ? args.getString("materialIssues", "") : "");
        // With no arguments, isToAdd is true and materialIssues is an empty string. Arguments
        // without the key give false, which findViews treats as an existing issue. Unlike the
        // other pager, no position is passed to the children.
        bundle.putBoolean("isToAdd", args == null || args.getBoolean("isToAdd", false));
        Fragment fragmentAddMaterialIssueNoti = new FragmentMaterialIssueAddIDNewNoti();
        fragmentAddMaterialIssueNoti.setArguments(bundle);
        Fragment fragmentMaterialVerifyIssueNoti = new FragmentMaterialVerifyIssueNewNoti();
        fragmentMaterialVerifyIssueNoti.setArguments(bundle);
        Fragment fragmentMaterialApprovedIssueNoti = new FragmentMaterialApprovedIssueNewNoti();
        // The three children receive the same Bundle object.
        fragmentMaterialApprovedIssueNoti.setArguments(bundle);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Pages are indexed in the order added: 0 details, 1 verify, 2 approved, matching the
        // indices chosen in findViews. The titles need context, which is set in onCreateView.
        adapter.addFragment(fragmentAddMaterialIssueNoti, context.getResources().getString(R.string.text_issue_details));
        adapter.addFragment(fragmentMaterialVerifyIssueNoti, context.getResources().getString(R.string.text_verify));
        adapter.addFragment(fragmentMaterialApprovedIssueNoti, context.getResources().getString(R.string.text_approved));
        vpEntryAdd.setAdapter(adapter);
        // Re-selects the current index after the adapter is set, before findViews chooses the real
        // starting page.
        vpEntryAdd.setCurrentItem(vpEntryAdd.getCurrentItem());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        parentView = layoutInflater.inflate(R.layout.layout_material_entry_add_new, viewGroup, false);
        if (getActivity() != null) {
            context = getActivity();
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            myApplication.UnInitScanner();
            // The scanner is stopped at once and restarted 5000 ms later. initScannerDelayed reads
            // getActivity() at that time rather than the stored context.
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
     * Fragments and titles sit at matching indices in two lists filled only by addFragment.
     * getItem hands back the instance built earlier instead of creating one.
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
