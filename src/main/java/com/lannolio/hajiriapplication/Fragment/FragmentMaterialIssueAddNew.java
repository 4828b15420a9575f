/*
 * Hosts a three-page pager that cannot be swiped, for adding or reviewing a material issue. The
 * pages are FragmentAddMaterialIssue, FragmentMaterialVerifyIssueNew and
 * FragmentMaterialApprovedIssueNew, and all share one bundle built from this fragment's arguments.
 * onCreateView inflates the layout, keeps the activity and restarts the scanner after a delay.
 * onViewCreated calls findViews, which builds the pager. For an existing issue, findViews then
 * decodes the JSON argument to pick the starting page and colour the status banner. For a new
 * issue, page 0 is shown and the banner is hidden.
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
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NonSwipeableViewPager;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;

import java.util.ArrayList;
import java.util.List;

public class FragmentMaterialIssueAddNew extends Fragment {
    private View parentView;
    private RelativeLayout rlMain;
    public NonSwipeableViewPager vpEntryAdd;
    public StepperIndicator siEntryAdd;
    private TextViewSFProBold tvStatus;
    private Activity context;

    private void initScannerDelayed(MyApplication myApplication) {
        myApplication.initScanner(getActivity());
    }

    private void findViews() {
        this.rlMain = parentView.findViewById(R.id.rl_main);
        this.tvStatus = parentView.findViewById(R.id.tvStatus);
        this.vpEntryAdd = parentView.findViewById(R.id.vp_entry_add);
        setupViewPager();

        // An existing issue is opened when arguments exist and "isToAdd" is false or absent. A
        // missing bundle, or isToAdd true, means a new issue.
        if (getArguments() != null && !getArguments().getBoolean("isToAdd", false)) {
            // The "materialIssues" argument holds JSON for a whole PojoMaterialIssueAPI list.
            // "position" must index an existing entry of getMaterialIssues(), or get(position)
            // throws.
            PojoMaterialIssueAPI materialIssueAPI = new Gson().fromJson(getArguments().getString("materialIssues", ""), PojoMaterialIssueAPI.class);
            int position = getArguments().getInt("position", 0);
            String status = materialIssueAPI.getMaterialIssues().get(position).getStatus();
            setStatusColor(status);
            // For example, "Verified" in any case opens page 2, the approved page. "Pending",
            // "Issued" or any other status opens page 1, the verify page.
            if (status.equalsIgnoreCase("Verified")) {
                vpEntryAdd.setCurrentItem(2);
            } else {
                vpEntryAdd.setCurrentItem(1);
            }
        } else {
            this.vpEntryAdd.setCurrentItem(0);
            tvStatus.setText(context.getResources().getString(R.string.text_issue_details));
            tvStatus.setVisibility(View.GONE);
        }
        setLTRLayout();
    }

    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rlMain.setLayoutDirection(PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Shows the raw status as the banner text on a fixed background colour per status, with a
     * default colour for unknown values. The switch is case-sensitive, unlike the check in
     * findViews: "verified" in lower case still opens page 2 but gets the default colour. A null
     * status throws NullPointerException at the switch.
     */
    private void setStatusColor(String status) {
        String color;
        switch (status) {
            case "Pending":
                color = "#ae1e00";
                break;
            case "Issued":
                color = "#f7b84b";
                break;
            case "Verified":
                color = "#1abc9c";
                break;
            default:
                color = "#2196F3";
                break;
        }
        // Color.parseColor accepts these "#RRGGBB" strings and would throw
        // IllegalArgumentException on one it cannot parse.
        tvStatus.setBackgroundColor(Color.parseColor(color));
        tvStatus.setText(status);
    }

    private void setupViewPager() {
        Bundle bundle = new Bundle();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        bundle.putString("materialIssues", args.getString("materialIssues", ""));
        // With no arguments, args is an empty bundle and the default (getArguments() == null) is
        // true, so isToAdd is true. With arguments that lack the key, the default is false, which
        // findViews treats as an existing issue.
        bundle.putBoolean("isToAdd", args.getBoolean("isToAdd", getArguments() == null));
        bundle.putInt("position", args.getInt("position", 0));
        Fragment fragmentAddMaterialIssue = new FragmentAddMaterialIssue();
        fragmentAddMaterialIssue.setArguments(bundle);
        Fragment fragmentMaterialVerifyIssue = new FragmentMaterialVerifyIssueNew();
        // All three children share this one Bundle object, so they see the same JSON, flag and
        // position.
        fragmentMaterialVerifyIssue.setArguments(bundle);
        Fragment fragmentMaterialApprovedIssue = new FragmentMaterialApprovedIssueNew();
        fragmentMaterialApprovedIssue.setArguments(bundle);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order here (0 details, 1 verify, 2 approved) is what the indices 0, 1 and 2 in
        // findViews refer to. The titles rely on context, which is set in onCreateView.
        adapter.addFragment(fragmentAddMaterialIssue, context.getResources().getString(R.string.text_issue_details));
        adapter.addFragment(fragmentMaterialVerifyIssue, context.getResources().getString(R.string.text_verify));
        adapter.addFragment(fragmentMaterialApprovedIssue, context.getResources().getString(R.string.text_approved));
        vpEntryAdd.setAdapter(adapter);
        // Re-selects the current index after the adapter is attached. findViews moves to the real
        // starting page right after.
        vpEntryAdd.setCurrentItem(vpEntryAdd.getCurrentItem());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        parentView = layoutInflater.inflate(R.layout.layout_material_entry_add_new, viewGroup, false);
        if (getActivity() != null) {
            context = getActivity();
            // The application object must be a MyApplication, or this cast throws
            // ClassCastException.
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            myApplication.UnInitScanner();
            // The scanner is stopped now and restarted 5000 ms later through a Handler on this
            // thread. At that point initScannerDelayed asks getActivity() again.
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
     * Two parallel lists hold each page's fragment and title at the same index, and addFragment
     * appends to both together. getCount, getItem and getPageTitle only read them, and getItem
     * returns the instance built earlier.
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
