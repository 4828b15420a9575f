package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Network.RetrofitInterface;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.Util;
import com.rentevan.mfs100.MFS100;
import com.rentevan.mfs100.MFS100Event;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application object: the backend client, the local broadcast bus, the retry dialog shown
 * after a failed call, the forced logout after HTTP 401, and the fingerprint scanner kept for
 * the screens that do not hold one of their own.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    private RetrofitInterface retrofitInterface;
    /**
     * Screen that re-runs a failed call when the retry dialog's Retry is pressed. Callers
     * register it right after retryNetworkCall, so it is looked up at click time.
     */
    private WeakReference<OnRetryClickListner> retryClickListner = new WeakReference<>(null);

    private MFS100 mfs100;
    private WeakReference<Activity> scannerActivity = new WeakReference<>(null);
    /**
     * Where the scanner's messages go while a fingerprint is being added (null otherwise).
     */
    private WeakReference<View> scannerMessageView = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ConstantCodes.INTERNAL_FILE_PATH = getFilesDir().getAbsolutePath();
        createNotificationChannel();
    }

    /**
     * The dashboard posts its plan-expiry notices on R.string.default_notification_channel_id;
     * from Android 8 a notice on a channel that does not exist is dropped.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(
                        getString(R.string.default_notification_channel_id),
                        getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Retrofit client over the backend at R.string.base_url, with Gson for the Pojo classes.
     * Requests carry no auth header: every call names its company_id / user_id itself.
     */
    public synchronized RetrofitInterface getRetroFitInterface() {
        if (retrofitInterface == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .client(new OkHttpClient.Builder().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitInterface = retrofit.create(RetrofitInterface.class);
        }
        return retrofitInterface;
    }

    public LocalBroadcastManager getLocalBroadcastInstance() {
        return LocalBroadcastManager.getInstance(this);
    }

    /*--------------------------------------------------------------------------------------------
     * Retry dialog
     *--------------------------------------------------------------------------------------------*/

    /**
     * Tells the user that the call named apiName failed. Retry hands apiName to the listener
     * registered with onRetryClickListner; Cancel only closes the dialog.
     */
    public void retryNetworkCall(String apiName, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);
        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogView.findViewById(R.id.tv_no);

        tvAlert.setText(activity.getResources().getString(R.string.text_retry_network_call_title));
        tvDesc.setText(activity.getResources().getString(R.string.text_retry_network_call_desc));
        tvYes.setText(activity.getResources().getString(R.string.text_retry));
        tvNo.setText(activity.getResources().getString(R.string.text_cancel));

        tvYes.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            OnRetryClickListner listner = retryClickListner.get();
            if (listner != null) {
                listner.onRetryClickListner(apiName);
            }
        });
        tvNo.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void onRetryClickListner(OnRetryClickListner onRetryClickListner) {
        retryClickListner = new WeakReference<>(onRetryClickListner);
    }

    public interface OnRetryClickListner {
        void onRetryClickListner(String apiName);
    }

    /*--------------------------------------------------------------------------------------------
     * Forced logout (HTTP 401)
     *--------------------------------------------------------------------------------------------*/

    /**
     * Ends the session as the dashboard's logout does (preferences cleared but the language,
     * notifications cancelled), then opens the login screen on a new task, which tells the user
     * the session was ended.
     */
    public void doForceLogout(Activity activity) {
        PrefHelper.deleteAllPreferences(activity);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        Navigate.toLogin(activity, true, true);
    }

    /*--------------------------------------------------------------------------------------------
     * Fingerprint scanner (MFS100)
     *--------------------------------------------------------------------------------------------*/

    /**
     * Sets the scanner up on the given screen. Screens that hold their own MFS100 call
     * UnInitScanner first and start this again when they are done.
     */
    public void initScanner(Activity activity) {
        UnInitScanner();
        if (activity == null) {
            return;
        }
        scannerActivity = new WeakReference<>(activity);
        mfs100 = new MFS100(scannerEvents);
        mfs100.SetApplicationContext(activity);
    }

    /**
     * Releases the scanner. Failures are only printed, so a screen can always call it.
     */
    public void UnInitScanner() {
        if (mfs100 != null) {
            try {
                mfs100.UnInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mfs100 = null;
        }
        scannerMessageView = new WeakReference<>(null);
    }

    /**
     * Sets the scanner up for adding a worker's fingerprint: with the device connected it is
     * initialised, otherwise the user is asked to connect it. Messages go to messageView.
     */
    public void initScannerForAddFingerPrint(Activity activity, LinearLayout messageView) {
        initScanner(activity);
        if (mfs100 == null) {
            return;
        }
        scannerMessageView = new WeakReference<>(messageView);
        if (mfs100.IsConnected()) {
            try {
                int ret = mfs100.Init();
                if (ret != 0) {
                    showScannerMessage(mfs100.GetErrorMsg(ret), "error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showScannerMessage(getString(R.string.text_init_failed), "error");
            }
        } else {
            showScannerMessage(getString(R.string.text_please_connect_device), "error");
        }
    }

    /**
     * Sets the scanner up on the screen that shows the individual (per-worker) scanner.
     */
    public void initializeIndividualScanner(Activity activity) {
        initScanner(activity);
    }

    /**
     * True when the phone works as a USB host (OTG) and a USB device is attached to it.
     */
    public boolean is_OTG() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            return false;
        }
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        return usbManager != null && usbManager.getDeviceList() != null && !usbManager.getDeviceList().isEmpty();
    }

    /**
     * The dashboard hands itself over for marking attendance by fingerprint: the scanner is set
     * up on it.
     */
    public void setMarkAttandanceData(ActivityDashboard activityDashboard) {
        initScanner(activityDashboard);
    }

    private void showScannerMessage(String message, String type) {
        View view = scannerMessageView.get();
        Activity activity = scannerActivity.get();
        if (view != null && activity != null && !activity.isFinishing()) {
            Util.showSnackBar(view, message, type, activity, 3000);
        }
    }

    /**
     * Device events of the shared scanner. An attached device with permission is initialised at
     * once; a detached one is released.
     */
    private final MFS100Event scannerEvents = new MFS100Event() {
        @Override
        public void OnDeviceAttached(int vid, int pid, boolean hasPermission) {
            if (mfs100 == null) {
                return;
            }
            if (!hasPermission) {
                showScannerMessage(getString(R.string.text_device_is_not_connected), "error");
                return;
            }
            try {
                int ret = mfs100.Init();
                if (ret == 0) {
                    showScannerMessage(getString(R.string.text_device_is_connected), "success");
                } else {
                    showScannerMessage(mfs100.GetErrorMsg(ret), "error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showScannerMessage(getString(R.string.text_init_failed), "error");
            }
        }

        @Override
        public void OnDeviceDetached() {
            if (mfs100 != null) {
                try {
                    mfs100.UnInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showScannerMessage(getString(R.string.text_device_is_not_connected), "error");
        }

        @Override
        public void OnHostCheckFailed(String err) {
            Logger.printLog("OkHttp", "OnHostCheckFailed : " + err);
        }
    };
}
