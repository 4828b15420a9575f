/*
 * Runs an Amazon Pay checkout with one backend round trip before the Amazon Pay SDK and one or
 * more after it. onCreate picks the order and verify endpoints from CFPaymentService's stage and
 * posts every intent extra to the order endpoint. From an OK reply it stores the token and ids,
 * builds the SDK request from the encrypted payload with ResponseProcessor, and hands control to
 * PayWithAmazon. The SDK answers through pwainCallback, and payment outcomes trigger
 * createVerificationRequest, which posts the SDK response plus the stored ids and polls until the
 * backend reports a final status. Every path ends in sendResponse, which hands a string map to the
 * CFPaymentService instance and finishes the activity.
 */
package com.dorlera.cashfreesdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amazon.pwain.sdk.PWAINCallback;
import com.amazon.pwain.sdk.PWAINException;
import com.amazon.pwain.sdk.PWAINProcessPaymentRequest;
import com.amazon.pwain.sdk.PWAINProcessPaymentResponse;
import com.amazon.pwain.sdk.PayWithAmazon;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPayActivity extends AppCompatActivity {
    private static final String TAG = "AmazonPayActivity";
    /**
     * Intent extras, set by getIntentExtras in onCreate before either request is queued; the order
     * request body and the verify request's appId read from it.
     */
    private Bundle bundle;
    private String encryptedPayload;
    /**
     * Bearer token for the verify call; token, orderId and transactionId are filled only from an
     * OK order reply, so verification depends on a successful order request first.
     */
    private String token;
    private String orderId;
    private String transactionId;
    private String verifyOrderUrl;
    private String orderAmount;

    /**
     * All three payment outcomes go to backend verification, so the backend's txStatus decides the
     * result. Cancel and the error callbacks show a toast and send a failure response.
     */
    private PWAINCallback pwainCallback = new PWAINCallback() {
        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "User chose to Cancel", Toast.LENGTH_LONG).show();
            failureResponse("User chose to Cancel");
        }

        @Override
        public void onMerchantBackendError(String s) {
            Toast.makeText(getApplicationContext(), "Merchant Backend Error", Toast.LENGTH_LONG).show();
            failureResponse("Merchant Backend Error");
        }

        @Override
        public void onMobileSDKError(String s) {
            Toast.makeText(getApplicationContext(), "Mobile SDK Error", Toast.LENGTH_LONG).show();
            failureResponse("Mobile SDK Error");
        }

        @Override
        public void onNetworkUnavailable() {
            Toast.makeText(getApplicationContext(), "Network Unavailable", Toast.LENGTH_LONG).show();
            failureResponse("Network Unavailable");
        }

        @Override
        public void onPaymentFailure(PWAINProcessPaymentResponse pwainProcessPaymentResponse, PWAINException e) {
            createVerificationRequest(verifyOrderUrl, pwainProcessPaymentResponse);
        }

        @Override
        public void onPaymentSuccess(PWAINProcessPaymentResponse pwainProcessPaymentResponse) {
            createVerificationRequest(verifyOrderUrl, pwainProcessPaymentResponse);
        }

        @Override
        public void onPaymentValidationFailure(PWAINProcessPaymentResponse pwainProcessPaymentResponse) {
            createVerificationRequest(verifyOrderUrl, pwainProcessPaymentResponse);
        }
    };

    /**
     * Counts verify polls that returned a non-final status; shared across the chain of delayed
     * calls and reset to 0 once a result is sent.
     */
    int retryCount = 0;

    /**
     * Created on the first verification and reused by each poll, so onDestroy has one queue to
     * stop.
     */
    private RequestQueue verifyQueue;


    /**
     * Posts the SDK payment response to the verify endpoint with the bearer token, then either
     * schedules another poll or reports the result. Each call shows its own blocking dialog, which
     * both listeners dismiss.
     */
    final void createVerificationRequest(final String verifyUrl, final PWAINProcessPaymentResponse response) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Confirming Payment");
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        if (verifyQueue == null) {
            verifyQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = verifyQueue;
        StringRequest postRequest = new StringRequest(Request.Method.POST, verifyUrl, new Response.Listener<String>() {
            private Map<String, String> ret = new HashMap<>();

            @Override
            public void onResponse(String responseBody) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseBody);
                    // Anything but SUCCESS or FAILURE counts as pending and is polled again after
                    // 5 s while retryCount is at most 5. Example: counts 0 through 5 each pass, so
                    // up to six repeats follow the first call; a seventh pending reply falls to
                    // the else branch and is sent as is.
                    if (!json.get("txStatus").equals("SUCCESS") && !json.get("txStatus").equals("FAILURE") && retryCount <= 5) {
                        retryCount++;
                        // Handler() binds to the current thread's looper; Volley delivers
                        // responses on the main thread, so the next poll and its dialog start
                        // there.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                createVerificationRequest(verifyUrl, response);
                            }
                        }, 5000);
                    } else {
                        // Flattens the backend JSON into strings, so the receiver gets every field
                        // the verify endpoint returned, not only txStatus.
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (key != null) {
                                ret.put(key, json.get(key) == null ? "" : json.get(key).toString());
                            }
                        }
                        retryCount = 0;
                        sendResponse(ret);
                    }
                } catch (JSONException e) {
                    failureResponse("Error in payment verification");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Network errors and timeouts end the flow at once; only pending statuses are
                // retried.
                failureResponse("Volley request error" + error.getMessage());
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                String authValue = "Bearer ".concat(token);
                Map<String, String> headers = super.getHeaders();
                Map<String, String> newHeaders = new HashMap<>();
                // Removing the key first stops putAll from overwriting the bearer value put above.
                headers.remove("Authorization");

                newHeaders.put("Authorization", authValue);
                newHeaders.putAll(headers);
                return newHeaders;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Mirrors the SDK response fields; the transaction date is sent under both txnDate
                // and transactionDate.
                params.put("description", response.getDescription());
                params.put("amazonSignature", response.getSignature());
                params.put("status", response.getStatus());
                params.put("txnDate", response.getTransactionDate());
                params.put("reasonCode", response.getReasonCode());
                params.put("amazonOrderId", response.getAmazonOrderId());
                params.put("currencyCode", response.getCurrencyCode());
                params.put("orderAmount", response.getAmount());
                params.put("customInformation", response.getCustomInformation());
                params.put("transactionDate", response.getTransactionDate());
                params.put("sellerOrderId", response.getSellerOrderId());
                params.put("requestId", response.getRequestId());

                // These three come from this activity's state rather than the SDK response: appId
                // from the intent extras, the ids from the order reply.
                params.put("appId", bundle.getString("appId"));
                params.put("transactionId", transactionId);
                params.put("orderId", orderId);
                return params;
            }
        };
        // Caching is bypassed so each poll reaches the server. The policy gives a 20 s timeout
        // with 0 Volley retries, so repeats come only from the delayed polling above.
        queue.getCache().remove(verifyUrl);
        postRequest.setShouldCache(false);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(postRequest);
    }

    /**
     * Builds the same map shape the backend result uses, with txStatus FAILED and the message as
     * txMsg, for SDK errors, cancels and request failures.
     */
    final void failureResponse(String message) {
        Map<String, String> ret = new HashMap<>();
        ret.put("txStatus", "FAILED");
        ret.put("txMsg", message);
        sendResponse(ret);
    }

    /**
     * Common exit: passes the map to the CFPaymentService instance, then closes this activity.
     */
    final void sendResponse(Map<String, String> response) {
        CFPaymentService.getCFPaymentServiceInstance().d(response);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops only the verify queue, which is still null if no payment outcome was reached.
        if (verifyQueue != null) {
            verifyQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfupipayment);

        // Enables the up arrow; a missing action bar makes requireNonNull throw, and that is
        // ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            } catch (Exception ignored) {
            }
        }

        int id;
        // PROD and TEST pick their own endpoints; any other stage value uses the local one. The
        // verify URL below is chosen the same way.
        if (CFPaymentService.getStage().equals("PROD")) {
            id = R.string.endpoint_amazon_order_prod;
        } else if (CFPaymentService.getStage().equals("TEST")) {
            id = R.string.endpoint_amazon_order_test;
        } else {
            id = R.string.endpoint_amazon_order_local;
        }

        final String orderUrl = getText(id).toString();

        if (CFPaymentService.getStage().equals("PROD")) {
            id = R.string.endpoint_amazon_verify_prod;
        } else if (CFPaymentService.getStage().equals("TEST")) {
            id = R.string.endpoint_amazon_verify_test;
        } else {
            id = R.string.endpoint_amazon_verify_local;
        }

        // Kept in a field because the SDK callback, not onCreate, starts verification.
        verifyOrderUrl = getText(id).toString();

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Initiating Payment");
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        // Loads the intent extras into bundle
        getIntentExtras();

        // A separate queue from verifyQueue, created for this one order request.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, orderUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    String message = response.trim();
                    JSONObject json = new JSONObject(message);

                    // On status OK each field is read and cast to String; a missing key raises
                    // JSONException, caught below.
                    if (json.get("status").equals("OK")) {
                        token = (String) json.get("jwtToken");
                        orderId = (String) json.get("orderId");
                        transactionId = (String) json.get("transactionId");
                        orderAmount = (String) json.get("orderAmount");
                        encryptedPayload = (String) json.get("encryptedPayload");

                        // The SDK takes over the screen from here; its result comes back through
                        // pwainCallback.
                        PWAINProcessPaymentRequest request = new ResponseProcessor().processSignAndEncryptResponse(encryptedPayload);
                        PayWithAmazon.processPayment(request, AmazonPayActivity.this, pwainCallback, getIntent());

                    } else {
                        // Any other status ends the flow with the backend's message.
                        failureResponse((String) json.get("message"));
                    }
                } catch (JSONException e) {
                    failureResponse("Unable to process this request");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                failureResponse("Volley error " + error.getMessage());
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Every intent extra becomes a form field; bundle.getString yields null for an
                // extra that is not a String.
                for (String key : bundle.keySet()) {
                    String val = bundle.getString(key);
                    params.put(key, val);
                }
                return params;
            }
        };
        queue.getCache().remove(orderUrl);
        postRequest.setShouldCache(false);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));

        queue.add(postRequest);
    }

    /**
     * Stores the intent's extras in bundle and returns them as a string map. Expects the intent to
     * carry extras: getExtras returns null otherwise and keySet throws.
     */
    protected Map<String, String> getIntentExtras() {
        Map<String, String> pairedValues = new HashMap<String, String>();
        bundle = getIntent().getExtras();
        for (String key : bundle.keySet()) {
            String val = bundle.getString(key);
            pairedValues.put(key, val);
        }

        return pairedValues;
    }
}
