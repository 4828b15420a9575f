/*
 * Shows the walkthrough as a pager with swiping turned on, built by AdapterWalkthrough from the
 * two-entry WALKTHROUGH_PAGES list and also handed the pager itself, and sets the root layout to
 * right-to-left when the stored language is "ar".
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lannolio.hajiriapplication.Adapter.AdapterWalkthrough;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;

import java.util.Arrays;
import java.util.List;

/**
 * First-run walkthrough, opened from the splash screen when no user is stored. Page 0 offers the
 * language choice; the next page offers login and registration (AdapterWalkthrough).
 */
public class ActivityWalkThrough extends AppCompatActivity {

    /**
     * One entry per page; AdapterWalkthrough only counts them.
     */
    private static final List<String> WALKTHROUGH_PAGES = Arrays.asList("select_language", "login_register");

    private Activity context;
    private LinearLayout llMain;
    private CustomViewPager vpWalkthrough;
    private AdapterWalkthrough adapterWalkthrough;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_walk_through);
        findViews();
    }

    private void findViews() {
        context = this;
        llMain = findViewById(R.id.ll_main);
        vpWalkthrough = findViewById(R.id.vp_walkthrough);

        adapterWalkthrough = new AdapterWalkthrough(context, WALKTHROUGH_PAGES, vpWalkthrough);
        vpWalkthrough.setAdapter(adapterWalkthrough);
        // Turned on here, so the user can move between the two pages by swiping.
        vpWalkthrough.setPagingEnabled(true);

        setLTRLayout();
    }

    private void setLTRLayout() {
        // The direction is set only on API 17 and above, where setLayoutDirection exists; a
        // missing language preference counts as "en", which gives left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }
}
