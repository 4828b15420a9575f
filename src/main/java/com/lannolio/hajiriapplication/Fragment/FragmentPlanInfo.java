/*
 * Drives one plan screen from its arguments and, on a plan page, runs the subscribe flow as a
 * chain of Retrofit callbacks, where each success starts the next step. A paid subscription runs
 * checkUserCount, then getRenewPlanPrice on a renewal, the confirmPayment dialog, cftokenOrder,
 * the GooglePayActivity checkout, onCFResponseReceived and a submit call; onSubscribed stores the
 * login-shaped answer of that call and opens the dashboard. The steps pass data to each other
 * through fields (limitExceed, oldPlanAmount, payableAmount, orderId, orderAmount, cftoken,
 * paymentResponse), not parameters, so each step has to run after the steps that set them. Failed
 * calls go to MyApplication's retry prompt under a call name, and onRetryClickListner re-runs that
 * step from the same fields. The chosen pricing option lives in the selected flags of arrayPricing
 * and is read back wherever a plan type, label or amount is needed.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlera.cashfreesdk.CFPaymentService;
import com.dorlera.cashfreesdk.CFResponseReceiver;
import com.dorlera.cashfreesdk.GooglePayActivity;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityPlanDetail;
import com.lannolio.hajiriapplication.Adapter.AdapterPlanType;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Navigate;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoPaymentResponse;
import com.lannolio.hajiriapplication.Pojo.PojoPlanDetails;
import com.lannolio.hajiriapplication.Pojo.PojoPlans;
import com.lannolio.hajiriapplication.Pojo.PojoRenewPlanPrice;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetails;
import com.lannolio.hajiriapplication.Pojo.PojoUserLogin;
import com.lannolio.hajiriapplication.PojoRequest.PojoPaymentRequest;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One plan. As a page of ActivityPlans (args userId, companyId, userDetails, renewPlan and
 * pojoPlan, the PojoPlans.PlanArray JSON) it shows the plan with its pricing options, opens
 * ActivityPlanDetail and subscribes the company to the plan: a free plan directly, a paid one
 * after the user count check (and, on renewal, the renewal price) through the checkout, whose
 * answer goes to the server, which alone decides whether the plan was paid. As the "Info" tab of
 * ActivityPlanDetail (args userId, planId, planName, userDetails and pojoPlanDetails) it only shows
 * the plan.
 */
public class FragmentPlanInfo extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner,
        CFResponseReceiver {

    /**
     * The same value goes into the token order request and the checkout intent, so both describe
     * the order in one currency.
     */
    private static final String ORDER_CURRENCY = "INR";

    private View parentView;
    /**
     * Taken from getActivity() in onCreateView and used afterwards for resources, dialogs, snack
     * bars and intents.
     */
    private Activity context;
    /**
     * Set in findViews; supplies the Retrofit interface, the retry prompt and the forced logout
     * that every callback uses.
     */
    private MyApplication mApp;
    /**
     * Built in findViews. The show and dismiss helpers check isShowing, so a second show or
     * dismiss does nothing.
     */
    private ProgressDialog progressDialog;

    //Views
    private LinearLayout llMain;
    private TextViewSFProBold tvPlanName;
    private TextViewSFProRegular tvPlanDescription, tvPlanUsers, tvPlanTrial, tvViewDetails, tvSubscribe;
    /**
     * Horizontal list of pricing chips; it is hidden on the Info tab.
     */
    private RecyclerView rvPlanType;

    //Data
    private String userId = "", companyId = "", userDetails = "", renewPlan = "", planId = "", planName = "";
    /**
     * True when the arguments carry the key "pojoPlan". It decides whether the pricing chips, the
     * details link and the subscribe button appear.
     */
    private boolean isPlanPage;
    private PojoUserDetails pojoUserDetails;
    /**
     * The plan shown, parsed from either argument. It stays null when neither argument parses, and
     * setData then stops before filling the views.
     */
    private PojoPlans.PlanArray pojoPlan;
    /**
     * The list handed to AdapterPlanType. selectPricing sets the selected flags on its items and
     * getSelectedPricing reads them back.
     */
    private List<PojoPlans.PlanArray.Planpricing> arrayPricing = new ArrayList<>();
    private AdapterPlanType adapterPlanType;

    //Subscription
    private String limitExceed = "0", orderId = "", orderAmount = "", cftoken = "", oldPlanAmount = "0", payableAmount = "";
    /**
     * True only from the moment openCheckout registers this fragment as the response receiver
     * until the first answer or onDestroy. Answers that arrive while it is false are ignored.
     */
    private boolean isAwaitingPayment;
    /**
     * A copy of the last checkout answer. paymentValue reads fields from it and falls back to the
     * order values this page sent.
     */
    private Map<String, String> paymentResponse = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_plan_info, container, false);
        context = getActivity();
        return parentView;
    }

    /**
     * findViews must run before setListners, because it looks up the views the listeners attach
     * to.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog left open by a pending call. The callbacks also close it before
        // their isAdded check.
        dismissProgressDialog();
        // A checkout still open answers nobody once this page is gone.
        if (isAwaitingPayment) {
            isAwaitingPayment = false;
            CFPaymentService.getCFPaymentServiceInstance().setCFResponseReceiver(null);
        }
    }

    /**
     * Besides looking up the views, it builds the progress dialog and calls setData, so the
     * arguments are read here. setData needs the views found above.
     */
    private void findViews() {
        mApp = (MyApplication) context.getApplicationContext();
        llMain = parentView.findViewById(R.id.ll_main);
        tvPlanName = parentView.findViewById(R.id.tv_plan_name);
        tvPlanDescription = parentView.findViewById(R.id.tv_plan_description);
        tvPlanUsers = parentView.findViewById(R.id.tv_plan_users);
        tvPlanTrial = parentView.findViewById(R.id.tv_plan_trial);
        rvPlanType = parentView.findViewById(R.id.rv_plan_type);
        tvViewDetails = parentView.findViewById(R.id.tv_view_details);
        tvSubscribe = parentView.findViewById(R.id.tv_subscribe);

        // Not cancellable, so the user cannot close it while a request runs; the callbacks and
        // onDestroy close it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        setData();
        setLTRLayout();
    }

    private void setListners() {
        tvViewDetails.setOnClickListener(this);
        tvSubscribe.setOnClickListener(this);
    }

    /**
     * "pojoPlan" makes this a page of ActivityPlans; otherwise the plan comes from
     * "pojoPlanDetails" and the page only shows it.
     */
    private void setData() {
        // With no arguments an empty Bundle stands in. Every getString then returns its default,
        // Gson parses null to null and the plan stays null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        userId = args.getString("userId", "");
        userDetails = args.getString("userDetails", "");
        // userDetails may be empty. pojoUserDetails then stays null, and the password and customer
        // fields fall back to empty strings.
        if (!TextUtils.isEmpty(userDetails)) {
            pojoUserDetails = new Gson().fromJson(userDetails, PojoUserDetails.class);
        }
        // containsKey, not a non-empty check: the key alone, even with a null value, selects the
        // plan page.
        isPlanPage = args.containsKey("pojoPlan");
        if (isPlanPage) {
            companyId = args.getString("companyId", "");
            renewPlan = args.getString("renewPlan", "");
            pojoPlan = new Gson().fromJson(args.getString("pojoPlan"), PojoPlans.PlanArray.class);
        } else {
            PojoPlanDetails pojoPlanDetails = new Gson().fromJson(args.getString("pojoPlanDetails"), PojoPlanDetails.class);
            // The details answer wraps the plan in getPlanArray. A null answer leaves pojoPlan
            // null.
            pojoPlan = pojoPlanDetails != null ? pojoPlanDetails.getPlanArray() : null;
        }
        // Without a plan nothing below runs. The views keep their layout defaults, planId and
        // planName stay empty, and a subscribe tap finds no selected pricing and shows the "please
        // select" snack bar.
        if (pojoPlan == null) {
            return;
        }
        // Values inside the plan win, and the separate planId and planName arguments are only
        // fallbacks. For example, a plan whose name is "" shows the "planName" argument.
        planId = pojoPlan.getPlanId() != null ? pojoPlan.getPlanId() : args.getString("planId", "");
        planName = !TextUtils.isEmpty(pojoPlan.getName()) ? pojoPlan.getName() : args.getString("planName", "");

        tvPlanName.setText(planName);
        showText(tvPlanDescription, pojoPlan.getDescription());
        // An empty maxUsers gives "", and showText hides the row instead of showing the template
        // with a blank count.
        showText(tvPlanUsers, TextUtils.isEmpty(pojoPlan.getMaxUsers()) ? "" :
                context.getResources().getString(R.string.text_plan_max_users, pojoPlan.getMaxUsers()));
        // Trial days show only for a free plan whose trialDays is not empty; for any paid plan the
        // text is "" and the row is hidden.
        showText(tvPlanTrial, !isFreePlan() || TextUtils.isEmpty(pojoPlan.getTrialDays()) ? "" :
                context.getResources().getString(R.string.text_plan_trial_days, pojoPlan.getTrialDays()));

        if (!isPlanPage) {
            // ActivityPlanDetail has its own price tab and subscribes nobody.
            rvPlanType.setVisibility(View.GONE);
            tvViewDetails.setVisibility(View.GONE);
            tvSubscribe.setVisibility(View.GONE);
            return;
        }

        // A null list from the server keeps the empty list, so the loop below does nothing and
        // selectPricing(0) returns at once.
        if (pojoPlan.getPlanpricing() != null) {
            arrayPricing = pojoPlan.getPlanpricing();
        }
        // One option is selected: the one the server marks (on renewal, the current one), else the first.
        int selected = 0;
        // The first flagged option wins. For example, flags [false, true, true] pick index 1, and
        // selectPricing then clears the flag on index 2.
        for (int i = 0; i < arrayPricing.size(); i++) {
            if (arrayPricing.get(i).isSelected()) {
                selected = i;
                break;
            }
        }
        rvPlanType.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapterPlanType = new AdapterPlanType(context, arrayPricing);
        // Chip clicks go through the same selectPricing, so the flags and the price fragment
        // follow the last click.
        adapterPlanType.onItemClickListner(this::selectPricing);
        rvPlanType.setAdapter(adapterPlanType);
        // Must come after the adapter is created, since selectPricing notifies adapterPlanType. It
        // also leaves exactly one option flagged.
        selectPricing(selected);

        // Free takes precedence over renewal, so a free plan opened for renewal still shows the
        // free trial label.
        if (isFreePlan()) {
            tvSubscribe.setText(context.getResources().getString(R.string.text_start_free_trial));
        } else if (!TextUtils.isEmpty(renewPlan)) {
            tvSubscribe.setText(context.getResources().getString(R.string.text_renew_plan));
        } else {
            tvSubscribe.setText(context.getResources().getString(R.string.text_subscribe));
        }
    }

    /**
     * Null or empty text hides the view with GONE, so the layout closes the gap.
     */
    private void showText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks the option at position as the only selected one and shows its prices below the chips.
     */
    private void selectPricing(int position) {
        // An out-of-range position, including 0 on an empty list, changes no flag and adds no
        // child fragment.
        if (position < 0 || position >= arrayPricing.size()) {
            return;
        }
        for (int i = 0; i < arrayPricing.size(); i++) {
            arrayPricing.get(i).setSelected(i == position);
        }
        // Redraws every chip, because the flag may have moved between any two items.
        adapterPlanType.notifyDataSetChanged();

        // Each selection replaces the child in fl_plan_price with a new FragmentPlanPriceList
        // built from the chosen option's JSON. commitAllowingStateLoss lets a click after the
        // state is saved still commit, but that change may not be restored.
        Fragment fragmentPlanPriceList = new FragmentPlanPriceList();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userDetails", userDetails);
        bundle.putString("pojoPlanPrice", new Gson().toJson(arrayPricing.get(position)));
        fragmentPlanPriceList.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_plan_price, fragmentPlanPriceList).commitAllowingStateLoss();
    }

    /**
     * Returns the first flagged option, or null when the list is empty or nothing is flagged.
     */
    private PojoPlans.PlanArray.Planpricing getSelectedPricing() {
        for (PojoPlans.PlanArray.Planpricing pricing : arrayPricing) {
            if (pricing.isSelected()) {
                return pricing;
            }
        }
        return null;
    }

    /**
     * The plan is free only when its free field is the string "1"; any other value, including
     * null, counts as paid.
     */
    private boolean isFreePlan() {
        return pojoPlan != null && "1".equals(pojoPlan.getFree());
    }

    /**
     * Any non-empty renewPlan argument marks a renewal. It drives the button label, the renewal
     * price step, the order amount and which submit endpoint runs.
     */
    private boolean isRenewal() {
        return !TextUtils.isEmpty(renewPlan);
    }

    /**
     * Arabic (the stored language "ar", in any case) lays llMain out right to left, and every
     * other language left to right. The version check is there because setLayoutDirection exists
     * only from API 17; below that the layout keeps its own direction.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * A free plan skips the pricing check and the payment. A paid plan needs a selected option and
     * then starts with the user count check.
     */
    @Override
    public void onClick(View view) {
        if (view == tvViewDetails) {
            openPlanDetail();
        } else if (view == tvSubscribe) {
            if (isFreePlan()) {
                networkCallSubmitFreeSubscription();
            } else if (getSelectedPricing() == null) {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_select_type), "error", context, 3000);
            } else {
                networkCallCheckUserCount();
            }
        }
    }

    /**
     * Passes ids and the user JSON, not the plan JSON.
     */
    private void openPlanDetail() {
        Intent intent = new Intent(context, ActivityPlanDetail.class);
        intent.putExtra("userId", userId);
        intent.putExtra("planId", planId);
        intent.putExtra("planName", planName);
        intent.putExtra("userDetails", userDetails);
        startActivity(intent);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * Free plan
     * ---------------------------------------------------------------------------------------------
     */
    private void networkCallSubmitFreeSubscription() {
        // With no connection nothing is sent and no retry prompt appears; the user has to tap
        // again.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // A free plan may have no pricing option; its plan type is then sent as an empty
            // string.
            PojoPlans.PlanArray.Planpricing pricing = getSelectedPricing();
            // The password comes from the userDetails argument and falls back to "". The free-plan
            // flag "1" and the platform "Android" are fixed values.
            String password = pojoUserDetails != null && pojoUserDetails.getPassword() != null ? pojoUserDetails.getPassword() : "";
            // The callback keeps the name "submitFreeSubscription", which onRetryClickListner maps
            // back to this method.
            mApp.getRetroFitInterface().submitFreeSubscriptionForm(text(userId), text(companyId), text(planId),
                    text(pricing != null ? pricing.getPlanType() : ""), text(password), text("1"), text("Android"))
                    .enqueue(new SubscriptionCallback("submitFreeSubscription"));
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * Paid plan: user count, renewal price, order, checkout, submit
     * ---------------------------------------------------------------------------------------------
     */
    private void networkCallCheckUserCount() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // The company plan id comes from the stored login data and is "" when the stored user
            // belongs to another company.
            mApp.getRetroFitInterface().checkUserCount(text(getCompanyPlanId()), text(companyId), text(planId))
                    .enqueue(mCallbackCheckUserCount);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The company plan id is known only to a signed-in user of this company (stored user_details).
     */
    private String getCompanyPlanId() {
        // Missing or empty stored JSON makes Gson return null, and the method returns "".
        PojoUserLogin.UserDetails stored = new Gson().fromJson(PrefHelper.getString(PrefHelper.KEY_PERMISSIONS, ""), PojoUserLogin.UserDetails.class);
        // For example, a stored company "7" and a page company "9" give "", as does a stored user
        // without a company plan id.
        if (stored != null && companyId.equals(stored.getCompanyId()) && stored.getCompanyPlanId() != null) {
            return stored.getCompanyPlanId();
        }
        return "";
    }

    /**
     * Reached after checkUserCount answers status "1" on a renewal, or from a retry. The selected
     * pricing that onClick required supplies the plan type, and renewPlan is sent as it was
     * received.
     */
    private void networkCallGetRenewPlanPrice() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().getRenewPlanPrice(text(userId), text(companyId), text(planId),
                    text(getSelectedPricing().getPlanType()), text(renewPlan))
                    .enqueue(mCallbackGetRenewPlanPrice);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Asks before the checkout opens. message tells the amount to pay.
     */
    private void confirmPayment(String message) {
        // Reuses the retry dialog layout with its texts replaced: the yes button becomes Pay now
        // and the no button becomes Cancel.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        CardView cvRetry = dialogView.findViewById(R.id.cv_retry);
        TextView tvAlert = dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = dialogView.findViewById(R.id.tv_desc);
        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = dialogView.findViewById(R.id.tv_no);
        cvRetry.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
        tvAlert.setText(planName + " - " + getSelectedPricing().getLabel());
        tvDesc.setText(message);
        tvYes.setText(context.getResources().getString(R.string.text_pay_now));
        tvNo.setText(context.getResources().getString(R.string.text_cancel));
        // Pay now closes the dialog and starts a new order. Cancel, back or an outside touch only
        // close it and keep all fields for the next tap.
        tvYes.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            startPayment();
        });
        tvNo.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * A new order for the selected pricing. The amount is the pricing's total amount, or on a renewal what
     * the renewal price left to pay.
     */
    private void startPayment() {
        // On a renewal with a payable amount from getRenewPlanPrice, that amount is ordered;
        // otherwise the option's total is. For example, a total of "1200" with a payable amount of
        // "400" orders "400". A new subscription, or a renewal whose payable amount is empty,
        // orders the total.
        orderAmount = isRenewal() && !TextUtils.isEmpty(payableAmount) ? payableAmount : getSelectedPricing().getTotalAmount();
        // The id joins the company id, the plan id and the current milliseconds, so each Pay now
        // tap gives a new id, even for the same plan.
        orderId = "ORDER_" + companyId + "_" + planId + "_" + System.currentTimeMillis();
        networkCallCftokenOrder();
    }

    private void networkCallCftokenOrder() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // A "cftokenOrder" retry reuses the stored orderId and orderAmount, so it asks for a
            // token for the same order and does not create a new one.
            mApp.getRetroFitInterface().cftokenOrder(new PojoPaymentRequest(orderId, orderAmount, ORDER_CURRENCY))
                    .enqueue(mCallbackCftokenOrder);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Opens the UPI checkout with the order. Its answer arrives in onCFResponseReceived.
     */
    private void openCheckout() {
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(ConstantCodes.KEY_ORDER_ID, orderId);
        intent.putExtra(ConstantCodes.KEY_ORDER_AMOUNT, orderAmount);
        intent.putExtra(ConstantCodes.KEY_ORDER_CURRENCY, ORDER_CURRENCY);
        intent.putExtra("tokenData", cftoken);
        // Missing user details, or missing fields in them, become empty strings in the intent.
        intent.putExtra("customerName", pojoUserDetails != null && pojoUserDetails.getFirstName() != null ? pojoUserDetails.getFirstName() : "");
        intent.putExtra("customerPhone", pojoUserDetails != null && pojoUserDetails.getContact() != null ? pojoUserDetails.getContact() : "");
        intent.putExtra("customerEmail", pojoUserDetails != null && pojoUserDetails.getEmail() != null ? pojoUserDetails.getEmail() : "");
        // An answer left over from an earlier checkout is handed over here, while no order waits,
        // and dropped.
        isAwaitingPayment = false;
        CFPaymentService.getCFPaymentServiceInstance().setCFResponseReceiver(this);
        isAwaitingPayment = true;
        // startActivity returns at once; the flow continues in onCFResponseReceived.
        startActivity(intent);
    }

    /**
     * The checkout's answer (txStatus, txMsg, ...). It is relayed to the server whatever it says:
     * only the server can tell whether the order was paid.
     */
    @Override
    public void onCFResponseReceived(Map<String, String> response) {
        // A second answer, or one that arrives after onDestroy, finds the flag false and is
        // dropped, so each checkout leads to at most one submit from here.
        if (!isAwaitingPayment) {
            return;
        }
        isAwaitingPayment = false;
        // Unregistering at once keeps a late duplicate answer from reaching this page.
        CFPaymentService.getCFPaymentServiceInstance().setCFResponseReceiver(null);
        // A null answer becomes an empty map, and every field then falls back to its default in
        // paymentValue.
        paymentResponse = response != null ? new HashMap<>(response) : new HashMap<>();
        // If the page is detached when the answer arrives, the answer stays in paymentResponse but
        // is not submitted.
        if (isAdded()) {
            networkCallSubmitPaidSubscription();
        }
    }

    private void networkCallSubmitPaidSubscription() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody reqUserId = text(userId);
            RequestBody reqCompanyId = text(companyId);
            RequestBody reqPlanId = text(planId);
            RequestBody reqPlanType = text(getSelectedPricing().getPlanType());
            RequestBody reqFreePlan = text("0");
            // The order amount and id prefer the values in the checkout's answer; the remaining
            // payment fields fall back to "".
            RequestBody reqOrderAmount = text(paymentValue(ConstantCodes.KEY_ORDER_AMOUNT, orderAmount));
            RequestBody reqOrderId = text(paymentValue(ConstantCodes.KEY_ORDER_ID, orderId));
            RequestBody reqTxTime = text(paymentValue(ConstantCodes.KEY_TX_TIME, ""));
            RequestBody reqPaymentMode = text(paymentValue(ConstantCodes.KEY_PAYMENT_MODE, ""));
            RequestBody reqSignature = text(paymentValue(ConstantCodes.KEY_SIGNATURE, ""));
            RequestBody reqTxMsg = text(paymentValue(ConstantCodes.KEY_TX_MSG, ""));
            RequestBody reqReferenceId = text(paymentValue(ConstantCodes.KEY_REFERENCE_ID, ""));
            RequestBody reqTxStatus = text(paymentValue(ConstantCodes.KEY_TX_STATUS, ""));
            Call<PojoUserLogin> call;
            // A renewal goes to its own endpoint and also sends limitExceed and oldPlanAmount as
            // the earlier steps left them. A first subscription sends only the payment fields.
            if (isRenewal()) {
                call = mApp.getRetroFitInterface().submitPaidRenewSubscriptionForm(reqUserId, reqCompanyId, reqPlanId,
                        reqPlanType, reqFreePlan, reqOrderAmount, reqOrderId, reqTxTime, reqPaymentMode, reqSignature,
                        reqTxMsg, reqReferenceId, reqTxStatus, text(limitExceed), text(oldPlanAmount));
            } else {
                call = mApp.getRetroFitInterface().submitPaidRegistrationSubscriptionForm(reqUserId, reqCompanyId,
                        reqPlanId, reqPlanType, reqFreePlan, reqOrderAmount, reqOrderId, reqTxTime, reqPaymentMode,
                        reqSignature, reqTxMsg, reqReferenceId, reqTxStatus);
            }
            call.enqueue(new SubscriptionCallback("submitPaidSubscription"));
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * A key missing from the answer uses the fallback. For example, an answer without the order
     * amount sends orderAmount as it was ordered.
     */
    private String paymentValue(String key, String fallback) {
        String value = paymentResponse.get(key);
        return value != null ? value : fallback;
    }

    /**
     * Every form field is plain multipart text, and a null value is sent as "".
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MultipartBody.FORM, value != null ? value : "");
    }

    /**
     * The subscription answers have the login shape: status "1" means the plan now runs and the
     * user goes to the dashboard, as after a login; any other status leaves everything as it was.
     */
    private void onSubscribed(PojoUserLogin pojoUserLogin) {
        // Status "1" without user details is reported as an error, and nothing is stored.
        PojoUserLogin.UserDetails details = pojoUserLogin.getUserDetails();
        if (details == null) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
            return;
        }
        PrefHelper.setString("user_id", details.getId());
        PrefHelper.setString("first_name", details.getName());
        PrefHelper.setString("last_name", details.getLastName());
        PrefHelper.setString("email", details.getEmail());
        PrefHelper.setString("designation", details.getDesignation());
        PrefHelper.setString("contact", details.getContact());
        PrefHelper.setString("aadhar_id", details.getAadharId());
        PrefHelper.setString("organization_name", details.getOrganizationName());
        PrefHelper.setString("login_as", details.getLoginAs());
        PrefHelper.setString("image", details.getImage());
        PrefHelper.setString("company_logo", details.getCompanyLogo());
        PrefHelper.setString("approved_status", details.getApprovedStatus());
        PrefHelper.setString("company_id", details.getCompanyId());
        PrefHelper.setString("plan_id", details.getPlanId());
        PrefHelper.setString("due_date", details.getDueDate());
        PrefHelper.setString("payment_status", details.getPaymentStatus());
        PrefHelper.setString("company_status", details.getCompanyStatus());
        PrefHelper.setString("notification_status", details.getNotificationStatus());
        PrefHelper.setString("email_notification_status", details.getEmail_notification_status());
        PrefHelper.setString("freeplan", details.getFreePlan());
        PrefHelper.setString("remaning_days", details.getRemainingDays());
        PrefHelper.setString("plan_expire_status", details.getPlanExpireStatus());
        PrefHelper.setString("permissions", new Gson().toJson(details));
        // Navigation happens after every key is written, so the dashboard starts with the stored
        // values from the answer.
        Navigate.toDashBoard(context, "");
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * Callbacks
     * ---------------------------------------------------------------------------------------------
     */
    private class SubscriptionCallback implements Callback<PojoUserLogin> {
        /**
         * One class serves both submit calls. The name is both the log tag and the key that the
         * retry prompt returns to onRetryClickListner.
         */
        private final String callName;

        SubscriptionCallback(String callName) {
            this.callName = callName;
        }

        @Override
        public void onResponse(@NotNull Call<PojoUserLogin> call, @NotNull Response<PojoUserLogin> response) {
            // The dialog is closed before the isAdded check, so it does not stay up after the page
            // has gone.
            dismissProgressDialog();
            // A detached page ignores the answer: no snack bar, no retry and no navigation.
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                PojoUserLogin pojoUserLogin = response.body();
                if (pojoUserLogin != null) {
                    // The status is compared case-insensitively with "1". Any other status shows
                    // the server's message, or a generic one when that message is empty.
                    if ("1".equalsIgnoreCase(pojoUserLogin.getStatus())) {
                        onSubscribed(pojoUserLogin);
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoUserLogin.getMessage()) ? pojoUserLogin.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP answer with no body is treated as a failure and offers a
                    // retry.
                    retryNetworkCall(callName);
                }
            } else {
                try {
                    // Any non-success code other than ConstantCodes.UNAUTHORIZED_STATUS_CODE
                    // offers a retry; a 401 forces a logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall(callName);
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoUserLogin> call, @NotNull Throwable t) {
            // Network errors and failures to parse the body end up here. They are logged under the
            // call's name and offered for retry if the page is still attached.
            Logger.printLog("OkHttp", callName + " : " + t.getMessage());
            dismissProgressDialog();
            if (isAdded()) {
                retryNetworkCall(callName);
            }
        }
    }

    /**
     * Status "1": the company's users fit the plan. Otherwise the server's message says why not,
     * and the plan cannot be taken.
     */
    private Callback<PojoCheckUserCount> mCallbackCheckUserCount = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NotNull Call<PojoCheckUserCount> call, @NotNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                PojoCheckUserCount pojoCheckUserCount = response.body();
                if (pojoCheckUserCount != null) {
                    if ("1".equalsIgnoreCase(pojoCheckUserCount.getStatus())) {
                        // Passing the check resets limitExceed to "0". Failing it sets "1" and
                        // stops the flow here.
                        limitExceed = "0";
                        // A renewal first asks the server for the renewal price. A new
                        // subscription confirms the option's total straight away.
                        if (isRenewal()) {
                            networkCallGetRenewPlanPrice();
                        } else {
                            // The stored currency is read as HTML, so any entities in it become
                            // characters. trim drops the leading space when the currency is empty,
                            // so "" and "500" show "500".
                            String currency = String.valueOf(Html.fromHtml(PrefHelper.getString(ConstantCodes.PROJECT_CURRENCY, "")));
                            confirmPayment(context.getResources().getString(R.string.text_amount_to_pay,
                                    (currency + " " + getSelectedPricing().getTotalAmount()).trim()));
                        }
                    } else {
                        limitExceed = "1";
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoCheckUserCount.getMessage()) ? pojoCheckUserCount.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("checkUserCount");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("checkUserCount");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoCheckUserCount> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "checkUserCount : " + t.getMessage());
            dismissProgressDialog();
            if (isAdded()) {
                retryNetworkCall("checkUserCount");
            }
        }
    };

    /**
     * Status 1: the message tells the amount of the renewal, which the user confirms.
     */
    private Callback<PojoRenewPlanPrice> mCallbackGetRenewPlanPrice = new Callback<PojoRenewPlanPrice>() {
        @Override
        public void onResponse(@NotNull Call<PojoRenewPlanPrice> call, @NotNull Response<PojoRenewPlanPrice> response) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                PojoRenewPlanPrice pojoRenewPlanPrice = response.body();
                if (pojoRenewPlanPrice != null) {
                    // This status is the number 1, unlike the string status in the other answers.
                    if (pojoRenewPlanPrice.getStatus() == 1) {
                        // oldPlanAmount goes with the renewal submit, and payableAmount becomes
                        // the order amount in startPayment. The server's message itself is the
                        // confirmation text.
                        oldPlanAmount = pojoRenewPlanPrice.getOldPlanAmount();
                        payableAmount = pojoRenewPlanPrice.getPayableAmount();
                        confirmPayment(pojoRenewPlanPrice.getMessage());
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoRenewPlanPrice.getMessage()) ? pojoRenewPlanPrice.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getRenewPlanPrice");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getRenewPlanPrice");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoRenewPlanPrice> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getRenewPlanPrice : " + t.getMessage());
            dismissProgressDialog();
            if (isAdded()) {
                retryNetworkCall("getRenewPlanPrice");
            }
        }
    };

    private Callback<PojoPaymentResponse> mCallbackCftokenOrder = new Callback<PojoPaymentResponse>() {
        @Override
        public void onResponse(@NotNull Call<PojoPaymentResponse> call, @NotNull Response<PojoPaymentResponse> response) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            if (response.isSuccessful()) {
                PojoPaymentResponse pojoPaymentResponse = response.body();
                if (pojoPaymentResponse != null) {
                    // The checkout opens only when the status is "OK" (in any case) and the token
                    // is not empty. Otherwise the server's message is shown and no checkout
                    // starts.
                    if ("OK".equalsIgnoreCase(pojoPaymentResponse.getStatus()) && !TextUtils.isEmpty(pojoPaymentResponse.getCftoken())) {
                        // Kept in a field, because openCheckout reads the token from there.
                        cftoken = pojoPaymentResponse.getCftoken();
                        openCheckout();
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoPaymentResponse.getMessage()) ? pojoPaymentResponse.getMessage() :
                                context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("cftokenOrder");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("cftokenOrder");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoPaymentResponse> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "cftokenOrder : " + t.getMessage());
            dismissProgressDialog();
            if (isAdded()) {
                retryNetworkCall("cftokenOrder");
            }
        }
    };

    /**
     * Hands callName to MyApplication's retry prompt and registers this fragment as its listener,
     * so a retry comes back to onRetryClickListner under the same name.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String callName) {
        // Each name re-runs its step from the fields already set, so a retry repeats the same
        // request. An unknown name does nothing.
        switch (callName) {
            case "submitFreeSubscription":
                networkCallSubmitFreeSubscription();
                break;
            case "checkUserCount":
                networkCallCheckUserCount();
                break;
            case "getRenewPlanPrice":
                networkCallGetRenewPlanPrice();
                break;
            case "cftokenOrder":
                networkCallCftokenOrder();
                break;
            case "submitPaidSubscription":
                networkCallSubmitPaidSubscription();
                break;
        }
    }

    /**
     * The null check covers calls made before findViews has built the dialog.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
