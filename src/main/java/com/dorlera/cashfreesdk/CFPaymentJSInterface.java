/*
 * Bridges a WebView page's payment result to native code: JavaScript calls paymentResponse with a
 * JSON string, which is flattened into a string map and handed to the CFResponseReceiver.
 */
package com.dorlera.cashfreesdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
class CFPaymentJSInterface {
    private static final String TAG = "CFPaymentJSInterface";
    private Context ctx;
    private CFResponseReceiver callback;

    public CFPaymentJSInterface(Context ctx, CFResponseReceiver callback) {
        this.ctx = ctx;
        this.callback = callback;
    }

    // Runs on the WebView's JavaBridge thread, not the UI thread.
    @JavascriptInterface
    public void paymentResponse(String response) {
        Map<String, String> ret = new HashMap<>();
        // Malformed JSON throws before any key is read, so the callback then receives an empty
        // map.
        try {
            JSONObject obj = new JSONObject(response);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null)
                    ret.put(key, obj.get(key) == null ? "" : obj.get(key).toString());
            }
        } catch (JSONException e) {
            e.toString();
        }
        callback.onCFResponseReceived(ret);
    }
}
