/*
 * Shows the screen that confirms a password reset and sends the user to login from the back arrow,
 * the login text or the system back key. onCreate sets the layout and then calls findViews, which
 * binds the views, starts the image, registers a local receiver for "changeLanguage" and applies
 * the layout direction; setListners then wires the clicks. The receiver stays registered until
 * onDestroy removes it.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

public class ActivityPasswordResetSuccess extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds this activity. It is assigned at the start of findViews, and setBroadcast relies on it
     * being set first.
     */
    private Activity context;

    private MyApplication mApp;
    private LinearLayout llMain;

    //Broadcast
    private LocalBroadcastManager mBroadcastManager;

    private FontIconTextViewFA tvFaBack;
    private TextViewSFProRegular tvResetPasswordSuccess, tvResetPasswordSuccessLabel, tvResetPasswordSuccessDesc, tvLogin;

    private AppCompatImageView aciResetPasswordSuccess;

    private void showSuccessIcon() {
        aciResetPasswordSuccess.setImageResource(R.drawable.ic_done);
    }

    private void findViews() {
        context = this;
        llMain = findViewById(R.id.ll_main);

        tvFaBack = findViewById(R.id.tv_fa_back);
        tvResetPasswordSuccessLabel = findViewById(R.id.tv_reset_password_success_label);
        tvResetPasswordSuccess = findViewById(R.id.tv_reset_password_success);
        tvResetPasswordSuccessDesc = findViewById(R.id.tv_reset_password_success_desc);
        tvLogin = findViewById(R.id.tv_login);
        aciResetPasswordSuccess = findViewById(R.id.aci_reset_password_success);
        // Glide first shows the done drawable. After 850 ms the handler replaces it with ic_done,
        // so the image changes once while the screen is open.
        Glide.with(MyApplication.getInstance()).load(R.drawable.done).into(aciResetPasswordSuccess);
        new Handler().postDelayed(() -> showSuccessIcon(), 850);

        // Registration comes after every view is bound, because the receiver calls setLTRLayout,
        // which uses llMain and tvFaBack.
        setBroadcast();

        setLTRLayout();
    }

    //Broadcast
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a language change the activity relaunches itself with its own intent so its text
            // is reloaded. The isFinishing check stops a second restart while it is already
            // closing.
            if (!isFinishing()) {
                finish();
                startActivity(getIntent());
            }
            setLTRLayout();
        }
    };


    private void setBroadcast() {
        mApp = ((MyApplication) context.getApplicationContext());
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilterSomeAction = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilterSomeAction);
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so older devices keep the
        // direction set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the stored language "ar", in any case, gives right-to-left and a mirrored back
            // icon. A missing preference falls back to "en", which gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tvFaBack.setRotationY(180);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tvFaBack.setRotationY(0);
            }
        }
    }

    private void setListners() {
        tvFaBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {
        // Back always goes to the login screen instead of returning to the previous screen.
        Navigate.toLogin(context, true, false);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the login text both take the same path as the system back key.
        switch (v.getId()) {
            case R.id.tv_fa_back:
            case R.id.tv_login:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_password_reset_success);
        findViews();
        setListners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBroadcastManager stays null if findViews never reached setBroadcast; in that case this
        // guard skips unregistering.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null)
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
    }


}
