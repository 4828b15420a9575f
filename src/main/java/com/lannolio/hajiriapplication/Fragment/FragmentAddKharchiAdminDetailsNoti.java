/*
 * Shows three pages of FragmentAddUpdateKharchiNoti, titled with the add, verify and approved
 * strings, with a StepperIndicator bound to the pager to mark the current step. The "position"
 * argument chooses the starting page, and the "kharachiDetail" argument is forwarded to the verify
 * and approved pages. onCreateView inflates the layout, stops the application's scanner and posts
 * a restart five seconds later, which onDestroyView cancels. onViewCreated then performs all view
 * lookup and wiring.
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
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentAddKharchiAdminDetailsNoti extends Fragment {

    private NonSwipeableViewPager vpKharchiAdd;
    private StepperIndicator siKharchiAdd;
    private View parentView;
    private Activity context;
    private RelativeLayout rlMain;
    /**
     * Created as a field so that onDestroyView removes its callback from the same Handler that
     * posted it.
     */
    private final Handler scannerHandler = new Handler();
    /**
     * Holds the pending delayed scanner restart so it can be cancelled; it is null when nothing is
     * pending.
     */
    private Runnable scannerRunnable;

    /**
     * getActivity() is read when the delayed runnable fires, five seconds after onCreateView.
     */
    private void startScanner(MyApplication app){
        app.initScanner(getActivity());
    }

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        siKharchiAdd = parentView.findViewById(R.id.si_kharchi_add);
        vpKharchiAdd = parentView.findViewById(R.id.vp_kharchi_add);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // The adapter is set before the indicator is bound and before a page is selected, so both
        // act on a pager that already holds its three pages.
        setupViewPager();
        siKharchiAdd.setViewPager(vpKharchiAdd);
        // Example: a "position" of 2 opens the approved page. With no arguments, or no such key,
        // the first page opens.
        vpKharchiAdd.setCurrentItem(getArguments() != null ? getArguments().getInt("position", 0) : 0);
        setLTRLayout();
    }


    /**
     * Chooses right-to-left when the stored language is "ar" and left-to-right otherwise, with
     * "en" used when nothing is stored. It does nothing below API 17.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Each page gets only the isToView and isEdit flags. The add page has both false, the verify
     * page sets isEdit, and the approved page sets isToView.
     */
    private void setupViewPager() {
        Fragment frgAdd = new FragmentAddUpdateKharchiNoti();
        Bundle bundleAdd = new Bundle();
        bundleAdd.putBoolean("isToView", false);
        bundleAdd.putBoolean("isEdit", false);
        frgAdd.setArguments(bundleAdd);

        Fragment frgEdit = new FragmentAddUpdateKharchiNoti();
        Bundle bundleEdit = new Bundle();
        bundleEdit.putBoolean("isToView", false);
        bundleEdit.putBoolean("isEdit", true);
        // The detail string is copied only when arguments exist, and a missing key is passed on as
        // an empty string.
        if(getArguments()!=null)
        bundleEdit.putString("kharachiDetail", getArguments().getString("kharachiDetail",""));
        frgEdit.setArguments(bundleEdit);

        Fragment frgView = new FragmentAddUpdateKharchiNoti();
        Bundle bundleView = new Bundle();
        bundleView.putBoolean("isToView", true);
        bundleView.putBoolean("isEdit", false);
        if(getArguments()!=null)
            bundleView.putString("kharachiDetail", getArguments().getString("kharachiDetail",""));
        frgView.setArguments(bundleView);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(frgAdd, context.getResources().getString(R.string.text_add));
        adapter.addFragment(frgEdit, context.getResources().getString(R.string.text_verify));
        adapter.addFragment(frgView, context.getResources().getString(R.string.text_approved));
        vpKharchiAdd.setAdapter(adapter);
        vpKharchiAdd.setCurrentItem(vpKharchiAdd.getCurrentItem());

    }

    /**
     * Keeps two parallel lists, where index i in each describes the same page; addFragment is the
     * only writer, so both lists stay the same size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates R.layout.layout_add_kharchi_admin_details, which must contain rl_main,
        // si_kharchi_add and vp_kharchi_add for findViews.
        parentView = inflater.inflate(R.layout.layout_add_kharchi_admin_details, container, false);
        if (getActivity() != null) {
            context = getActivity();
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            // The scanner is stopped immediately, and the posted runnable restarts it after 5000
            // ms unless onDestroyView removes it first.
            mApp.UnInitScanner();
            scannerRunnable = () -> startScanner(mApp);
            scannerHandler.postDelayed(scannerRunnable, 5000);
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();
    }

    @Override
    public void onDestroyView() {
        // Cancels a scanner restart that has not run yet. Setting the field to null makes a
        // repeated call harmless.
        if (scannerRunnable != null) {
            scannerHandler.removeCallbacks(scannerRunnable);
            scannerRunnable = null;
        }
        super.onDestroyView();
    }


}
