/*
 * Hosts a three-page pager of FragmentAddUpdateKharchi pages, titled with the add, verify and
 * approved strings, and picks the starting page and a status banner from the "position" argument.
 * Each page gets its own argument bundle. The add page has every flag false. The verify and
 * approved pages both set the delete flag and receive a copy of the "kharachiDetail" string passed
 * to this fragment. onCreateView stops the application's scanner and schedules it to restart five
 * seconds later, and onDestroyView cancels that pending restart. View lookup and wiring happen in
 * onViewCreated, after onCreateView has set parentView and context.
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
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NonSwipeableViewPager;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentAddKharchiAdminDetails extends Fragment {

    private NonSwipeableViewPager vpKharchiAdd;
    private StepperIndicator siKharchiAdd;
    private View parentView;
    private Activity context;
    private RelativeLayout rlMain;
    private TextViewSFProBold tvStatus;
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
     * Runs five seconds after onCreateView, and getActivity() is read at that moment rather than
     * when the runnable was posted.
     */
    private void startScanner(MyApplication app){
        app.initScanner(getActivity());
    }

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        tvStatus= parentView.findViewById(R.id.tvStatus);
        vpKharchiAdd = parentView.findViewById(R.id.vp_kharchi_add);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // The adapter must be set before setCurrentItem below, or there would be no pages to
        // select.
        setupViewPager();
        // Example: position 1 opens the verify page and shows the verify text on a blue banner.
        // Position 0 hides the banner. Any other value, such as 3, selects that index but leaves
        // the banner text and colour as the layout defines them.
        if (getArguments() != null) {
            int i = getArguments().getInt("position", 0);
            vpKharchiAdd.setCurrentItem(i);
            if(i==0){
                tvStatus.setText(context.getResources().getString(R.string.text_add));
                tvStatus.setVisibility(View.GONE);
            }else{
                if(i==1) {
                    tvStatus.setText(context.getResources().getString(R.string.text_verify));
                    tvStatus.setBackgroundColor(Color.parseColor("#2196F3"));
                }else if(i==2) {
                    tvStatus.setText(context.getResources().getString(R.string.text_approved));
                    tvStatus.setBackgroundColor(Color.parseColor("#58C439"));
                }
            }
        }else {
            // Without arguments the add page is shown and the banner shows the add text, but its
            // visibility is left as laid out.
            vpKharchiAdd.setCurrentItem(0);
            tvStatus.setText(context.getResources().getString(R.string.text_add));
        }
        setLTRLayout();
    }


    /**
     * Despite the name, this chooses right-to-left when the stored language is "ar" and
     * left-to-right otherwise, with "en" used when nothing is stored. It is skipped below API 17,
     * where setLayoutDirection does not exist.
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

    private void setupViewPager() {
        Fragment frgAdd = new FragmentAddUpdateKharchi();
        Bundle bundleAdd = new Bundle();
        bundleAdd.putBoolean("isToView", false);
        bundleAdd.putBoolean("isEdit", false);
        bundleAdd.putBoolean("isDelete", false);
        frgAdd.setArguments(bundleAdd);


        // Both this page and the approved page set isDelete to true; only this one sets isEdit.
        Fragment frgEdit = new FragmentAddUpdateKharchi();
        Bundle bundleEdit = new Bundle();
        bundleEdit.putBoolean("isToView", false);
        bundleEdit.putBoolean("isEdit", true);
        bundleEdit.putBoolean("isDelete", true);
        // The detail string is copied only when arguments exist, and a missing key is passed on as
        // an empty string.
        if(getArguments()!=null)
        bundleEdit.putString("kharachiDetail", getArguments().getString("kharachiDetail",""));
        frgEdit.setArguments(bundleEdit);

        Fragment frgView = new FragmentAddUpdateKharchi();
        Bundle bundleView = new Bundle();
        bundleView.putBoolean("isToView", true);
        bundleView.putBoolean("isEdit", false);
        bundleView.putBoolean("isDelete", true);
        if(getArguments()!=null)
            bundleView.putString("kharachiDetail", getArguments().getString("kharachiDetail",""));
        frgView.setArguments(bundleView);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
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
            // A position past the pages that were added throws IndexOutOfBoundsException from the
            // list.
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
        parentView = inflater.inflate(R.layout.layout_add_kharchi_admin_details, container, false);
        if (getActivity() != null) {
            context = getActivity();
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            // The scanner is stopped immediately, and the posted runnable brings it back after
            // 5000 ms unless the view is destroyed first.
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
        // Removing the callback stops the scanner restart from running after the view is gone.
        // Setting the field to null makes a second call a no-op.
        if (scannerRunnable != null) {
            scannerHandler.removeCallbacks(scannerRunnable);
            scannerRunnable = null;
        }
        super.onDestroyView();
    }
}
