package com.lannolio.hajiriapplication.Utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.lannolio.hajiriapplication.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into target in the background and then tells the outcome in a snackbar on
 * snackbarView. Nothing is written when target is null; a failed download leaves no partial
 * file behind.
 */
public class FileSaveTask extends AsyncTask<Void, Void, Boolean> {

    private static final int TIMEOUT_MS = 30000;

    private final WeakReference<Activity> activityRef;
    private final String url;
    private final File target;
    private final WeakReference<View> viewRef;
    private final String fileName;

    public FileSaveTask(Activity activity, String url, File target, View snackbarView, String fileName) {
        this.activityRef = new WeakReference<>(activity);
        this.url = url;
        this.target = target;
        this.viewRef = new WeakReference<>(snackbarView);
        this.fileName = fileName;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (TextUtils.isEmpty(url) || target == null) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File partial = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
            }
            if (isCancelled()) {
                partial.delete();
                return false;
            }
            if (target.exists() && !target.delete()) {
                partial.delete();
                return false;
            }
            return partial.renameTo(target);
        } catch (IOException | RuntimeException e) {
            partial.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        Activity activity = activityRef.get();
        View view = viewRef.get();
        if (activity == null || activity.isFinishing() || view == null) {
            return;
        }
        String name = !TextUtils.isEmpty(fileName) ? fileName : (target != null ? target.getName() : "");
        boolean ok = saved != null && saved;
        String message = activity.getString(ok ? R.string.util_file_download_success : R.string.util_file_download_failed, name);
        Util.showSnackBar(view, message, ok ? "success" : "error", activity, 3000);
    }
}
