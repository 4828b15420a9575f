/*
 * Builds the onboarding pages of a ViewPager. There is one page per entry in the supplied list,
 * and all pages are inflated from the same layout; the list's strings are used only to count
 * pages. The first page shows a language row, and every later page shows login and register links.
 * The link, skip and register taps route to login or basic registration through Navigate. The
 * language link opens a dialog whose confirm button saves the chosen code, switches the locale,
 * rebuilds every page and then moves to login after a half-second delay.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Navigate;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomViewPager;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.List;
import java.util.Locale;

public class AdapterWalkthrough extends PagerAdapter {

    private Activity context;
    private List<String> mArrayListImages;
    private LayoutInflater mLayoutInflater;
    private CustomViewPager mViewpagerWalkthrough;
    private MyApplication mApp;
    /**
     * Holds the language dialog most recently opened, so that applyLanguage can dismiss it; it
     * stays null until openDialogSelectLanguage first runs.
     */
    private Dialog dialog;

    public AdapterWalkthrough(Activity context, List<String> images, CustomViewPager viewpagerWalkthrough) {
        this.context = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mArrayListImages = images;
        this.mViewpagerWalkthrough = viewpagerWalkthrough;
        this.mApp=(MyApplication) this.context.getApplicationContext();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below; inflating it attached and then adding it again would throw, since the view would
        // already have a parent.
        View view = mLayoutInflater.inflate(R.layout.layout_walk_through_item, container, false);
        LinearLayout llLoginRegister=(LinearLayout)view.findViewById(R.id.ll_login_register);
        LinearLayout llSelectLanguage=(LinearLayout)view.findViewById(R.id.ll_select_language);
        // The casts assume these ids are the custom text view types in the layout; any other type
        // makes page creation throw ClassCastException.
        TextView tvSkip=(TextViewSFProBold)view.findViewById(R.id.tv_skip);
        TextView tvRegisterButton=(TextViewSFProBold)view.findViewById(R.id.tv_register_button);

        // For example, with three entries page 0 shows only the language row, and pages 1 and 2
        // show only the login and register row.
        if(position==0){
            llLoginRegister.setVisibility(View.GONE);
            llSelectLanguage.setVisibility(View.VISIBLE);
        }else{
            llLoginRegister.setVisibility(View.VISIBLE);
            llSelectLanguage.setVisibility(View.GONE);
        }

        TextViewSFProBold tvTitle = (TextViewSFProBold) view.findViewById(R.id.textview_walkthrough_title);
        TextViewSFProRegular tvDesc = (TextViewSFProRegular) view.findViewById(R.id.textview_walkthrough_description);
        TextViewSFProRegular tvDescOne = (TextViewSFProRegular) view.findViewById(R.id.textview_walkthrough_description_one);
        TextView tvLogin = (TextViewSFProRegular) view.findViewById(R.id.tv_login);
        TextView tvRegister = (TextViewSFProRegular) view.findViewById(R.id.tv_register);
        TextView tvLanguage = (TextViewSFProRegular) view.findViewById(R.id.tv_language);
        tvLogin.setOnClickListener(v -> onLoginClick(v));
        tvRegister.setOnClickListener(v -> onRegisterClick(v));
        tvRegisterButton.setOnClickListener(v -> onRegisterButtonClick(v));
        tvLanguage.setOnClickListener(v -> onLanguageClick(v));
        tvSkip.setOnClickListener(v -> onSkipClick(v));

        // Adding the view and returning that same object is what lets isViewFromObject match pages
        // by identity.
        container.addView(view);
        return view;
    }

    private void onLoginClick(View view) {
        Navigate.toLogin(context, false, false);
    }

    private void onRegisterClick(View view) {
        Navigate.toRegisterBasic(context, false);
    }

    private void onRegisterButtonClick(View view) {
        Navigate.toRegisterBasic(context, false);
    }

    private void onLanguageClick(View view) {
        openDialogSelectLanguage();
    }

    private void onSkipClick(View view) {
        Navigate.toLogin(context, false, false);
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged destroy and re-inflate all pages, so
     * text is reloaded under the newly applied locale.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // An empty list yields no pages, and so no language, login or skip controls.
        return mArrayListImages.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * The radio buttons are tested in a fixed order (Hindi, Marathi, Gujarati, English, Arabic),
     * and the first checked one decides the code.
     */
    private void applyLanguage(RadioButton rbHindi, RadioButton rbMarathi, RadioButton rbGujrati, RadioButton rbEnglish, RadioButton rbArabic, View view) {
        String lang = "";
        if (rbHindi.isChecked()) {
            lang = "hi";
        } else if (rbMarathi.isChecked()) {
            lang = "mr";
        } else if (rbGujrati.isChecked()) {
            lang = "gu";
        } else if (rbEnglish.isChecked()) {
            lang = "en";
        } else if (rbArabic.isChecked()) {
            lang = "ar";
        }

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        Locale locale = new Locale(lang);
        // Sets the process default locale and also updates the activity's base resources with a
        // fresh Configuration. Resource lookups through this activity then resolve against the new
        // language, and every other configuration field takes its default value.
        Locale.setDefault(locale);
        Configuration config2 = new Configuration();
        config2.locale = locale;
        context.getBaseContext().getResources().updateConfiguration(config2, context.getBaseContext().getResources().getDisplayMetrics());
        // Persisted under the same key that openDialogSelectLanguage reads, so the next dialog
        // preselects this choice.
        PrefHelper.setString(PrefHelper.KEY_LANGUAGE, lang);
         notifyDataSetChanged();
        // The no-argument Handler posts to the looper of the current thread, here the UI thread
        // that handled the click; login opens 500 ms after the pages are rebuilt.
        new Handler().postDelayed(() -> navigateToLogin(),500);
    }

    private void navigateToLogin(){
        Navigate.toLogin(context, false, false);
    }

    /**
     * Function to open custom dialog for choose language
     */
    private void openDialogSelectLanguage() {
        // Each open creates a new dialog and overwrites the field, so only the latest one can be
        // dismissed by applyLanguage.
        dialog = new Dialog(context, R.style.DialogTheme);
        View dialogview = LayoutInflater.from(context).inflate(R.layout.dialog_select_language, null);
        dialog.setContentView(dialogview);
        LinearLayout lLmain = (LinearLayout) dialog.findViewById(R.id.ll_main);
        lLmain.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        TextView tVchooseLang = (TextView) dialog.findViewById(R.id.tv_choose_language);
        tVchooseLang.setTextColor(context.getResources().getColor(android.R.color.black));
        RadioButton EngRB = (RadioButton) dialog.findViewById(R.id.rb_english);
        RadioButton HindiRB = (RadioButton) dialog.findViewById(R.id.rb_hindi);
        RadioButton MarathiRB = (RadioButton) dialog.findViewById(R.id.rb_marathi);
        RadioButton GujratiRB = (RadioButton) dialog.findViewById(R.id.rb_gujrati);
        RadioButton arabicRB = (RadioButton) dialog.findViewById(R.id.rb_arabic);
        TextViewSFProRegular tVconfirm = (TextViewSFProRegular) dialog.findViewById(R.id.tv_confirm_language);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Assistant_Regular.otf");
        EngRB.setTypeface(font);
        HindiRB.setTypeface(font);
        MarathiRB.setTypeface(font);
        GujratiRB.setTypeface(font);
        arabicRB.setTypeface(font);

        tVconfirm.setOnClickListener(view -> applyLanguage(HindiRB, MarathiRB, GujratiRB, EngRB, arabicRB, view));
        // Defaults to English when nothing is stored; a stored code outside the five cases leaves
        // every radio button unchecked.
        String lang = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
        switch (lang) {
            case "en":
                EngRB.setChecked(true);
                break;
            case "hi":
                HindiRB.setChecked(true);
                break;
            case "mr":
                MarathiRB.setChecked(true);
                break;
            case "gu":
                GujratiRB.setChecked(true);
                break;
            case "ar":
                arabicRB.setChecked(true);
                break;
        }
        dialog.show();
    }
}
