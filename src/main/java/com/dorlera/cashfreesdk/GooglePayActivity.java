/*
 * Runs a UPI payment through the Google Pay in-app client, then confirms it with a server before
 * reporting back. On creation it posts the launching intent's extras as a form to a payment
 * endpoint chosen by stage. An OK reply supplies a bearer token, a transaction id and a payment
 * request, which is handed to the client with request code 0. onActivityResult then either reports
 * failure or starts a verification POST, which repeats every five seconds while the status is
 * neither SUCCESS nor FAILURE. Every outcome ends in sendResponse, which hands a string map to the
 * CFPaymentService instance and finishes the activity.
 */
package com.dorlera.cashfreesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.apps.nbu.paisa.inapp.client.api.WalletUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayActivity extends AppCompatActivity {
    private static final String TAG = "GooglePayActivity";
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 0;

    /**
     * Bearer credential from the payment response; it must be set before createVerificationRequest
     * runs, because getHeaders concatenates it.
     */
    private String token;
    private String transactionId;
    /**
     * Payment request object from the payment response, passed to loadPaymentData as its JSON
     * text.
     */
    private Object gpay;
    /**
     * Launching intent's extras, set by getIntentExtras; both requests read their form fields from
     * it.
     */
    private Bundle bundle;
    private String verificationUrl;
    /**
     * Created on the first verification and reused by every later poll; stopped in onDestroy.
     */
    private RequestQueue verificationQueue;
    /**
     * Poll count kept on the activity because each poll builds a new listener, which copies this
     * value.
     */
    private int verificationRetryCount;


    /**
     * Posts orderId, appId and transactionId to url with the stored bearer token and passes the
     * reply to a new VerificationRequestListener. Each call shows its own non-cancelable dialog,
     * which either callback dismisses.
     */
    final void createVerificationRequest(String url)
    {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Confirming Payment");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (verificationQueue == null) {
            verificationQueue = Volley.newRequestQueue(GooglePayActivity.this);
        }

        StringRequest verificationRequest = new StringRequest(Request.Method.POST, url,
                new VerificationRequestListener(progressDialog, url),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        failureResponse("Volley request error"+error.getMessage());
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The inherited Authorization header is removed before merging, so the value sent
                // is the bearer value built from token.
                String auth = "Bearer ".concat(token);
                Map<String, String> headers1 = super.getHeaders();
                Map<String, String> headers2 = new HashMap<String, String>();

                headers1.remove("Authorization");
                headers2.put("Authorization", auth);
                headers2.putAll(headers1);

                return headers2;
            }


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderId", bundle.getString("orderId"));
                params.put("appId", bundle.getString("appId"));
                params.put("transactionId",transactionId);


                return params;
            }
        };

        // The cached entry is dropped and caching is disabled so every poll reaches the server.
        // The timeout is 20000 ms with zero retries, so a slow or failed reply goes straight to
        // the error listener and ends the flow.
        verificationQueue.getCache().remove(url);
        verificationRequest.setShouldCache(false);
        verificationRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        verificationQueue.add(verificationRequest);
    }

    /**
     * Decides, for each verification reply, whether to report the result or poll again.
     */
    private class VerificationRequestListener implements Response.Listener<String> {

        private Map<String, String> result;
        final ProgressDialog progressDialog;
        final String url;
        int retryCount;

        VerificationRequestListener(ProgressDialog progressDialog, String url) {

            // Copied at construction, so the limit check sees the count from before this reply.
            // Trace: the first request starts at 0, and pending replies raise it to 1 through 6.
            // The seventh request's listener holds 6, so 6 > 5 delivers whatever status came back,
            // after six waits of five seconds.
            this.retryCount=verificationRetryCount;
            this.result = new HashMap<>();
            this.progressDialog = progressDialog;
            this.url = url;

        }

        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            JSONObject responseJSON;
            try {
                responseJSON = new JSONObject(response);
                // A reply without txStatus makes get throw JSONException, which is reported as a
                // failure rather than retried.
                if(responseJSON.get("txStatus").equals("SUCCESS")||responseJSON.get("txStatus").equals("FAILURE")||(retryCount>5))
                {

                    // Every key of the reply is copied as its toString value, so nested objects
                    // arrive as JSON text.
                    Iterator<String> iter = responseJSON.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if(key!=null){
                            String value = responseJSON.get(key) == null ? "" : responseJSON.get(key).toString();
                            result.put(key, value);
                        }
                    }

                    // Both counters are reset so that a later verification starts again from zero.
                    retryCount=0;
                    verificationRetryCount=0;
                    sendResponse(result);
                }
                else
                {
                    // Status still pending: poll the verification endpoint again after a delay
                    retryCount++;
                    verificationRetryCount=retryCount;
                    // Volley delivers responses on the main thread by default, so this Handler
                    // schedules the next request on that thread after 5000 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            createVerificationRequest(url);
                        }
                    }, 5000);
                }

            } catch (JSONException e) {
                failureResponse("Error in payment verification");

            }
        }
    }

    /**
     * Builds the failure map with txStatus FAILED and the message as txMsg; JSON parse failures
     * and HTTP errors also end here.
     */
    final void failureResponse(String message) {
        Map<String, String> result = new HashMap<>();
        result.put("txStatus", "FAILED");
        result.put("txMsg", message);
        sendResponse(result);
    }

    /**
     * Single exit path: the map is delivered to the shared service instance and the activity is
     * finished immediately after.
     */
    final void sendResponse(Map<String, String> result) {
	    CFPaymentService.getCFPaymentServiceInstance().deliverResult(result);
	    finish();
    }

    /**
     * Stores the intent extras in bundle, then copies each key with getString, which returns null
     * for values that are not strings. If the intent has no extras, keySet throws
     * NullPointerException.
     */
    protected Map<String, String> getIntentExtras() {
        Map<String, String> map = new HashMap<String, String>();
        bundle = getIntent().getExtras();
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();

        while (it.hasNext()) {
            String key = it.next();
            map.put(key, bundle.getString(key));
        }

        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (LOAD_PAYMENT_DATA_REQUEST_CODE): {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Payment data is read from the result intent, and then verification
                        // starts against the stage URL chosen in onCreate.
                        WalletUtils.getPaymentDataFromIntent(data);

                        createVerificationRequest(verificationUrl);
                        break;
                    case Activity.RESULT_CANCELED:
                        failureResponse("Unable to process this request");
                        break;
                    case 1:
                        // Payment returned an error result
                        int errorCode = data.getIntExtra("errorCode", 8);
                        failureResponse("Unable to process this request");


                        // Codes 405 and 409 pass. Any other code makes it throw
                        // IllegalStateException, which is ignored here because the failure
                        // result has already been delivered.
                        try {
                            handleResultStatusCode(errorCode);
                        } catch (IllegalStateException ignored) {}
                        break;
                    default:
                        // Do nothing.
                }
                break;

            }

            default:
                // Handle other results, if needed.
                break;
        }

    }


		/**
		 * Chooses the endpoints, reads the extras and queues the payment request; its callbacks
		 * and onActivityResult drive the rest of the flow.
		 */
		@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cfupipayment);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            }
            catch(Exception ignored){}
        }


        // PROD selects the production endpoint, while TEST and any other stage select the test
        // endpoint; the verification URL below follows the same rule.
        final int paymentUrlID = CFPaymentService.getStage().equals("PROD") ? R.string.endpoint_upi_prod
                : CFPaymentService.getStage().equals("TEST") ? R.string.endpoint_upi_test : R.string.endpoint_upi_test;

        final String paymentUrl = getText(paymentUrlID).toString();

        final int verificationUrlID = CFPaymentService.getStage().equals("PROD") ? R.string.endpoint_upi_verify_prod
                : CFPaymentService.getStage().equals("TEST") ? R.string.endpoint_upi_verify_test : R.string.endpoint_upi_verify_test;

        verificationUrl = getText(verificationUrlID).toString();


        final ProgressDialog progressDialog = new ProgressDialog(GooglePayActivity.this);
        progressDialog.setTitle("Initiating Payment");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Must run before the request is queued, because getParams reads bundle.
        getIntentExtras();

        final RequestQueue paymentQueue = Volley.newRequestQueue(GooglePayActivity.this);

				final PaymentsClient client = Wallet.getPaymentsClient();

        StringRequest paymentRequest = new StringRequest(Request.Method.POST, paymentUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

									try {
                            response = response.trim();
                            JSONObject responseObject = new JSONObject(response);

                            // On OK the token and transaction id are saved for verification before
                            // the client is launched; any other status reports the server's
                            // message.
                            if (responseObject.get("status").equals("OK")) {

                                token = (String) responseObject.get("jwtToken");
                                transactionId = (String) responseObject.get("transactionId");
                                gpay = responseObject.get("gpay");
                                String temp = gpay.toString();

                                // The client's result returns to onActivityResult with request
                                // code 0.
                                client.loadPaymentData(GooglePayActivity.this,temp,LOAD_PAYMENT_DATA_REQUEST_CODE);



                            }
                            else {
                                failureResponse((String) responseObject.get("message"));
                            }
                        } catch (JSONException e) {
                            failureResponse("Unable to process this request");
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                failureResponse("Volley error " + error.getMessage());
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Every intent extra is forwarded unchanged as a form field.
                Set<String> keys = bundle.keySet();
                Iterator<String> it = keys.iterator();

                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, bundle.getString(key));
                }

                return params;
            }
        };
        // Same no-cache, single-attempt policy as the verification request.
        paymentQueue.getCache().remove(paymentUrl);
        paymentRequest.setShouldCache(false);
        paymentRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        paymentQueue.add(paymentRequest);
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the verification queue is kept in a field; it is still null if verification never
		// started.
		if (verificationQueue != null) {
			verificationQueue.stop();
		}
	}

	/**
	 * Returns for 405 and 409 and throws IllegalStateException for any other code.
	 */
	private void handleResultStatusCode(int statusCode) {
		switch (statusCode) {
			case 405:
			case 409:
					break;

			default:
				throw new IllegalStateException("Internal error.");
		}
	}

	/**
	 * Asks the client whether UPI payment is possible. A false result reports a failure about the
	 * app setup, a RuntimeException from the task reports an unknown error, and a true result does
	 * nothing.
	 */
	private void isReadyToPay(PaymentsClient client) throws JSONException {
			JSONObject request = new JSONObject();
			request.put("apiVersion", 2);
			request.put("apiVersionMinor", 0);
			JSONArray allowedPaymentMethods = new JSONArray();
			JSONObject tokenParameters = new JSONObject();
			tokenParameters.put("type", "UPI");

			allowedPaymentMethods.put(tokenParameters);

			request.put("apiVersionMinor", allowedPaymentMethods);

			Task<Boolean> checkIfReadyToPay = client.isReadyToPay(this,request.toString());
			checkIfReadyToPay.addOnCompleteListener(new OnCompleteListener<Boolean>() {
				@Override
				public void onComplete(Task<Boolean> task) {
					try {
						// getResult rethrows a task failure of type RuntimeException, which the
						// catch below turns into a failure result.
						if (task.getResult(RuntimeException.class)) {

						}
						else
						{
							failureResponse("Either you don't have gpay app or it has not been configure with your bank");
						}
					} catch (RuntimeException e) {
						failureResponse("Unknown Error Occurred.");
						return;
					}

				}
			});
	}
}
