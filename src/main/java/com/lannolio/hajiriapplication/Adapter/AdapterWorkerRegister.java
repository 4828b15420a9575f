/*
 * Shows a scrollable list of worker cards, each with photo, name, category, wage, due amount, last
 * payment and an expandable make-payment panel. What each card shows depends on the WorkerList
 * item's fields and on two preference values: a JSON plugin-id list parsed once in the
 * constructor, and the project currency read on every bind. Each view holder looks up its views
 * once and routes taps to optional listener interfaces; each listener gets the shown list and the
 * tapped position. The adapter never changes an item's selected or payment-open flag itself, so
 * those changes come from the listeners. Selection mode is not stored: it is worked out by
 * scanning the list for any selected item.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are bound from pojoMarkAttendanceListFiltered; positions given to every
 * callback index into that same list.
 */
public class AdapterWorkerRegister extends RecyclerView.Adapter<AdapterWorkerRegister.MyViewHolder> {

    /**
     * Same list instance as pojoMarkAttendanceListFiltered; the constructor assigns both from one
     * argument.
     */
    private List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendanceList;
    private Activity context;
    /**
     * Plugin ids fixed at construction; checked for "99" when binding a wage of type "1" and for
     * "3" when a view holder is created, so later changes to the preference are not seen by this
     * adapter.
     */
    private final ArrayList<String> pluginIds;
    private RelativeLayout rlNoRecords;
    private RecyclerView recyclerView;
    /**
     * Backs the count, every bind and every click; it is the caller's list itself, not a copy, so
     * edits the caller makes to it show once the adapter is notified.
     */
    private List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendanceListFiltered;

    /**
     * Both list fields take the caller's list reference. The plugin ids are parsed right away, so
     * the "plugin_ids" preference has to hold valid JSON before the adapter is built.
     */
    public AdapterWorkerRegister(@NonNull Activity context, @NonNull List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendanceList, RelativeLayout rlNoRecords, RecyclerView recyclerView) {
        this.context = context;
        this.pojoMarkAttendanceListFiltered = pojoMarkAttendanceList;
        this.pojoMarkAttendanceList = pojoMarkAttendanceList;
        this.rlNoRecords = rlNoRecords;
        this.recyclerView = recyclerView;
        PojoPluginIds pojoPluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = pojoPluginIds.getPluginIds();
    }

    /**
     * Scans the shown list and stops at the first item whose selected flag is set; a null or empty
     * list gives false. Each bind calls it, so binding n visible rows can cost n full scans.
     */
    private boolean isAnyItemSelected() {
        boolean isAnyItemSelected = false;
        if (pojoMarkAttendanceListFiltered != null && pojoMarkAttendanceListFiltered.size() > 0) {
            for (int i = 0; i < pojoMarkAttendanceListFiltered.size(); i++) {
                if (pojoMarkAttendanceListFiltered.get(i).isSelected()) {
                    isAnyItemSelected = true;
                    break;
                }

            }
        }
        return isAnyItemSelected;
    }

    @Override
    public int getItemCount() {
        // The count comes from the shown list, matching the positions used in binding and in every
        // callback.
        return pojoMarkAttendanceListFiltered.size();
    }

    /**
     * Each on...Listner setter stores one callback and replaces any earlier one; until a callback
     * is set, onClick skips it because every dispatch checks for null.
     */
    public void onAddFingerprintClickListner(OnAddFingerprintClickListner onAddFingerprintClickListner) {
        mOnAddFingerprintClickListner = onAddFingerprintClickListner;
    }

    public void onAssignQrCodeClickListner(OnAssignQrCodeClickListner onAssignQrCodeClickListner) {
        mOnAssignQrCodeClickListner = onAssignQrCodeClickListner;
    }

    /**
     * Fills one card from the item at position. Holders are recycled between rows, so branches
     * with an else reset their view; those without one leave the view as the previous row set it.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final PojoGetPaginationLabourDetails.WorkerList pojoWorkerRegister = pojoMarkAttendanceListFiltered.get(position);
        // Html.fromHtml turns HTML entities stored in the currency preference into characters
        // before the symbol is put in front of amounts.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        View llMakePayment = holder.llMakePayment;

        LinearLayout llItemMain = holder.llItemMain;
        // A 600 ms slide from the top that targets only ll_make_payment; it is started before the
        // visibility changes below so the framework animates the panel opening or closing.
        Transition transition = new Slide(Gravity.TOP);
        transition.setDuration(600);
        transition.addTarget(R.id.ll_make_payment);

        TransitionManager.beginDelayedTransition(llItemMain, transition);

        // makepaymentOpen picks which one of the two is shown: the payment panel or the row that
        // opens it. Visibility is only changed when it differs, so rebinding an unchanged row
        // leaves nothing for the transition to animate.
        if (pojoWorkerRegister.isMakepaymentOpen()) {
            holder.llMakePaymentCall.setVisibility(View.GONE);
            if (llMakePayment.getVisibility() == View.GONE) {
                llMakePayment.setVisibility(View.VISIBLE);
            }

        } else {
            holder.llMakePaymentCall.setVisibility(View.VISIBLE);
            if (llMakePayment.getVisibility() == View.VISIBLE) {
                llMakePayment.setVisibility(View.GONE);

            }
        }
        // Wage type "1" gets the monthly label. Without plugin id "99" its value is masked as
        // XXXX, and with it the wage is formatted as below; any other or null wage type gets the
        // daily label.
        if (pojoWorkerRegister.getWageType() != null && pojoWorkerRegister.getWageType().equalsIgnoreCase("1")) {
            if (!pluginIds.contains("99")) {
                holder.tvDailyHajiriValue.setText("XXXX");
            } else {
                holder.tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri_label));
                if (!TextUtils.isEmpty(pojoWorkerRegister.getDailyWage())) {
                    // The pattern has no fraction digits, so the wage is rounded to a whole number
                    // with grouping: "12345.6" with currency "$" becomes " $ 12,346" in an English
                    // locale.
                    DecimalFormat myFormatter = new DecimalFormat("#,###,###");
                    String formattedValue = myFormatter.format(Double.parseDouble(pojoWorkerRegister.getDailyWage()));
                    formattedValue = " " + currency + " " + formattedValue;
                    holder.tvDailyHajiriValue.setText(formattedValue);
                }
            }
        } else {
            holder.tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri_label));
            if (!TextUtils.isEmpty(pojoWorkerRegister.getDailyWage())) {
                DecimalFormat myFormatter = new DecimalFormat("#,###,###");
                String formattedValue = myFormatter.format(Double.parseDouble(pojoWorkerRegister.getDailyWage()));
                formattedValue = " " + currency + " " + formattedValue;
                holder.tvDailyHajiriValue.setText(formattedValue);
            }
        }

        // Last payment uses the same whole-number format, and an empty value shows the text_nil
        // string instead.
        if (!TextUtils.isEmpty(pojoWorkerRegister.getLastPayment())) {
            DecimalFormat myFormatter = new DecimalFormat("#,###,###");
            String formattedValue = myFormatter.format(Double.parseDouble(pojoWorkerRegister.getLastPayment()));
            formattedValue = " " + currency + " " + formattedValue;
            holder.tvLastWithdrawal.setText(formattedValue);
        } else {
            holder.tvLastWithdrawal.setText(context.getResources().getString(R.string.text_nil));
        }

        // The date goes in parentheses and the view is hidden when there is no date, so no empty
        // brackets appear.
        if (!TextUtils.isEmpty(pojoWorkerRegister.getLastPaymentDate())) {
            String lastPaymentDate = "(" + pojoWorkerRegister.getLastPaymentDate() + ")";
            holder.tvLastWithdrawalDate.setText(lastPaymentDate);
            holder.tvLastWithdrawalDate.setVisibility(View.VISIBLE);
        } else {
            holder.tvLastWithdrawalDate.setVisibility(View.GONE);
        }
        // Amount entry is disabled on every card while any card in the list is selected, not just
        // this one. Rows already on screen only change after they are rebound.
        if (!isAnyItemSelected()) {
            holder.edtAmount.setEnabled(true);
            holder.edtAmount.setClickable(true);
            holder.edtAmount.setMaxLines(12);
        } else {
            holder.edtAmount.setEnabled(false);
            holder.edtAmount.setClickable(false);
        }

        // Glide gets an empty string rather than null when there is no image; because the error
        // drawable matches the placeholder, a missing or failed image ends on the same profile
        // icon.
        String workerImage = "";
        if (!TextUtils.isEmpty(pojoWorkerRegister.getWorkerImage()))
            workerImage = pojoWorkerRegister.getWorkerImage();
        // DiskCacheStrategy.ALL caches both the source and the resized image; circleCrop after
        // centerCrop gives the round avatar.
        Glide.with(context).load(workerImage)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
                .error(R.drawable.ic_placeholder_user_profile)
                .centerCrop()
                .circleCrop().into(holder.ivWorkerLogo);

        // Shows first and last name joined by a space when both exist, otherwise whichever one
        // exists; with neither, the text view is not written.
        if (!TextUtils.isEmpty(pojoWorkerRegister.getLabourName())) {
            if (TextUtils.isEmpty(pojoWorkerRegister.getLabourLastName())) {
                holder.tvWorkerName.setText(pojoWorkerRegister.getLabourName());
            } else {
                String workerName = pojoWorkerRegister.getLabourName() + " " + pojoWorkerRegister.getLabourLastName();
                holder.tvWorkerName.setText(workerName);
            }
        } else if (!TextUtils.isEmpty(pojoWorkerRegister.getLabourLastName())) {
            String workerName = pojoWorkerRegister.getLabourLastName();
            holder.tvWorkerName.setText(workerName);
        }

        if (!TextUtils.isEmpty(pojoWorkerRegister.getCategoryName())) {
            holder.tvCategoryName.setText(pojoWorkerRegister.getCategoryName());
        }
        // The due amount is shown as received, without the grouping used for wages; an empty value
        // gives " $ 0" for currency "$".
        String dueAmount = " " + currency;
        if (!TextUtils.isEmpty(pojoWorkerRegister.getDueAmount())) {
            dueAmount += " " + pojoWorkerRegister.getDueAmount();

        } else {
            dueAmount += " 0";
        }
        holder.tvDueAmount.setText(dueAmount);
        if (!TextUtils.isEmpty(pojoWorkerRegister.getUin())) {
            String uin = " " + pojoWorkerRegister.getUin();
            holder.tvUin.setText(uin);
        }
        // A non-empty barcode switches the action label to the reassign text; otherwise it shows
        // the assign text.
        if (!TextUtils.isEmpty(pojoWorkerRegister.getBarcode())) {
            holder.tvAssign.setText(context.getResources().getString(R.string.text_reassign_label));
        } else {
            holder.tvAssign.setText(context.getResources().getString(R.string.text_assign_label));
        }
        if (!TextUtils.isEmpty(pojoWorkerRegister.getLocalDate())) {
            holder.tvDate.setText(pojoWorkerRegister.getLocalDate());
        }

        // Reads the card's layout params and sets the same object back, which makes the view
        // request a new layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.cvItemMain.getLayoutParams();
        holder.cvItemMain.setLayoutParams(lp);
        // Selected items are drawn at half opacity, and the else branch restores full opacity on
        // recycled holders.
        if (pojoWorkerRegister.isSelected()) {
            holder.cvItemMain.setAlpha(0.5f);
        } else {
            holder.cvItemMain.setAlpha(1f);
        }

        // The call icon appears only for workers with a contact, so aciPhone taps, and with them
        // onCallClickListner, come only from such rows.
        if (!TextUtils.isEmpty(pojoMarkAttendanceListFiltered.get(position).getWorkerContact())) {
            holder.aciPhone.setVisibility(View.VISIBLE);
        } else {
            holder.aciPhone.setVisibility(View.GONE);
        }
    }

    public void onCallClickListner(OnCallClickListner onCallClickListner) {
        mOnCallClickListner = onCallClickListner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, since RecyclerView attaches item views
        // itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_worker_register_item, parent, false));
    }

    public void onDateClickListner(OnDateClickListner onDateClickListner) {
        mOnDateClickListner = onDateClickListner;
    }

    public void onExpandCollapseListner(OnExpandCollapseListner onExpandCollapseListner) {
        mOnExpandCollapseListner = onExpandCollapseListner;
    }

    public void onLongClickListner(OnLongClickListner onLongClickListner) {
        mOnLongClickListner = onLongClickListner;
    }

    public void onMakePaymentListner(OnMakePaymentListner onMakePaymentListner) {
        mOnMakePaymentListner = onMakePaymentListner;
    }

    public void onPayClickListner(OnPayClickListner onPayClickListner) {
        mOnPayClickListner = onPayClickListner;
    }

    public void onSelectionClickListner(OnSelectionClickListner onSelectionClickListner) {
        mOnSelectionClickListner = onSelectionClickListner;
    }

    public void onViewCalenderClickListner(OnViewCalenderClickListner onViewCalenderClickListner) {
        mOnViewCalenderClickListner = onViewCalenderClickListner;
    }

    /**
     * Shows an image full screen in a zoomable preview layout. A given bitmap is shown first, and
     * a non-empty imageUrl then loads over it. A string containing "http" loads from the network
     * with a loader thumbnail; anything else is taken as a file name under
     * ConstantCodes.INTERNAL_FILE_PATH, so "w1.jpg" resolves to that directory's w1.jpg.
     */
    public void openImageDialog(String imageUrl, Bitmap bitmapIn) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        // Inflated with a null parent because the dialog provides its own window as the container.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = dialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = dialogView.findViewById(R.id.iv_preview_image);
        // The close icon dismisses the dialog; the two flags set below also let the back key and
        // outside taps cancel it.
        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmapIn != null)
            ivPreviewImage.setImageBitmap(bitmapIn);
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestBuilder<Drawable> drawableRequestBuilder;
            if (imageUrl.contains("http")) {
                drawableRequestBuilder = Glide.with(context).load(imageUrl).diskCacheStrategy
                        (DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imageUrl);
                drawableRequestBuilder = Glide.with(context).load(Uri.fromFile(imageFile)).diskCacheStrategy
                        (DiskCacheStrategy.ALL).placeholder
                        (R.drawable.material_placeholder);
            }
            // The error drawable applies to both the network and the file branch.
            drawableRequestBuilder.error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Content is set only after the close listener and image request are ready.
        dialog.setContentView(dialogView);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Holds one card's views, looked up once per holder. As an inner class it reads the adapter's
     * list, plugin ids and listener fields directly; callbacks get getLayoutPosition, the position
     * as currently laid out.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private RelativeLayout rlItemMain;
        private CardView cvItemMain;
        private LinearLayout llItemMain;
        private ImageView ivWorkerLogo;
        private TextViewSFProSemiBold tvWorkerName;
        private TextViewSFProRegular tvCategoryName, tvDueAmountLabel, tvDueAmount;
        private AppCompatImageView aciPhone;
        private AppCompatImageView aciAssignQrCode, aciAddFingerprint;
        private TextViewSFProRegular tvAssign, tvUinLabel, tvUin;
        private LinearLayout llPay, lldue,llViewCalender, llMakePayment;
        private TextViewSFProSemiBold tvDailyHajiriLabel, tvDailyHajiriValue;
        private AppCompatImageView ivExpandCollapse;
        private LinearLayout llLastWithdrawalAmount;
        private TextViewSFProRegular tvLastWithdrawalLabel, tvLastWithdrawal, tvAmountLabel;
        private EditTextSFProRegular edtAmount;
        private LinearLayout llMakePaymentCall;
        private TextViewSFProSemiBold tvMakePayment;
        private TextViewSFProRegular tvLastWithdrawalDate, tvViewCalender;
        private TextViewSFProSemiBold tvDate;

        MyViewHolder(View itemView) {
            super(itemView);
            rlItemMain = itemView.findViewById(R.id.rl_item_main);
            cvItemMain = itemView.findViewById(R.id.cv_item_main);
            llItemMain = itemView.findViewById(R.id.ll_item_main);
            ivWorkerLogo = itemView.findViewById(R.id.iv_worker_logo);
            tvWorkerName = itemView.findViewById(R.id.tv_worker_name);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            tvDueAmountLabel = itemView.findViewById(R.id.tv_due_amount_label);
            tvDueAmount = itemView.findViewById(R.id.tv_due_amount);
            aciPhone = itemView.findViewById(R.id.aci_phone);
            aciAssignQrCode = itemView.findViewById(R.id.aci_assign_qr_code);
            aciAddFingerprint = itemView.findViewById(R.id.aci_add_fingerprint);
            tvAssign = itemView.findViewById(R.id.tv_assign);
            tvUinLabel = itemView.findViewById(R.id.tv_uin_label);
            tvUin = itemView.findViewById(R.id.tv_uin);
            llPay = itemView.findViewById(R.id.ll_pay);
            lldue=itemView.findViewById(R.id.lldue);
            llViewCalender=itemView.findViewById(R.id.ll_view_calender);
            llMakePayment = itemView.findViewById(R.id.ll_make_payment);
            tvDailyHajiriLabel = itemView.findViewById(R.id.tv_daily_hajiri_label);
            tvDailyHajiriValue = itemView.findViewById(R.id.tv_daily_hajiri_value);
            ivExpandCollapse = itemView.findViewById(R.id.iv_expand_collapse);
            llLastWithdrawalAmount = itemView.findViewById(R.id.ll_last_withdrawal_amount);
            tvLastWithdrawalLabel = itemView.findViewById(R.id.tv_last_withdrawal_label);
            tvLastWithdrawal = itemView.findViewById(R.id.tv_last_withdrawal);
            tvAmountLabel = itemView.findViewById(R.id.tv_amount_label);
            edtAmount = itemView.findViewById(R.id.edt_amount);
            llMakePaymentCall = itemView.findViewById(R.id.ll_make_payment_call);
            tvMakePayment = itemView.findViewById(R.id.tv_make_payment);
            tvLastWithdrawalDate = itemView.findViewById(R.id.tv_last_withdrawal_date);
            tvViewCalender = itemView.findViewById(R.id.tv_view_calender);
            tvDate = itemView.findViewById(R.id.tv_date);

            // This holder is the click listener for all these views and tells them apart in
            // onClick by reference.
            aciPhone.setOnClickListener(this);
            cvItemMain.setOnClickListener(this);
            cvItemMain.setOnLongClickListener(this);
            aciAssignQrCode.setOnClickListener(this);
            aciAddFingerprint.setOnClickListener(this);
            llPay.setOnClickListener(this);
            llViewCalender.setOnClickListener(this);
            ivExpandCollapse.setOnClickListener(this);
            tvMakePayment.setOnClickListener(this);
            tvViewCalender.setOnClickListener(this);
            tvDate.setOnClickListener(this);

            // Pay and due sections need plugin id "3". This is decided once per holder rather than
            // per bind, which works because pluginIds never changes after construction.
            if (pluginIds.contains("3")) {
                llPay.setVisibility(View.VISIBLE);
                lldue.setVisibility(View.VISIBLE);
            } else {
                llPay.setVisibility(View.GONE);
                lldue.setVisibility(View.GONE);
            }
            // A photo tap opens the full-screen preview only outside selection mode and only when
            // the item has an image URL or file name; no listener is called.
            ivWorkerLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAnyItemSelected()) {
                        if (!TextUtils.isEmpty(pojoMarkAttendanceListFiltered.get(getLayoutPosition()).getWorkerImage())) {
                            openImageDialog(pojoMarkAttendanceListFiltered.get(getLayoutPosition()).getWorkerImage(), null);
                        }
                    }
                }
            });
        }

        /**
         * Picks the callback by comparing the clicked view with each stored reference;
         * tvViewCalender and llViewCalender both reach the calendar listener.
         */
        @Override
        public void onClick(View view) {
            if (view == aciPhone) {
                if (mOnCallClickListner != null) {
                    mOnCallClickListner.onCallClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
                }
            } else if (view == cvItemMain) {
                if (mOnSelectionClickListner != null)
                    mOnSelectionClickListner.onSelectionClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (view == aciAssignQrCode) {
                if (mOnAssignQrCodeClickListner != null)
                    mOnAssignQrCodeClickListner.onAssignQrCodeClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (view == aciAddFingerprint) {
                if (mOnAddFingerprintClickListner != null)
                    mOnAddFingerprintClickListner.onAddFingerprintClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (view == llPay) {
                if (mOnPayClickListner != null)
                    mOnPayClickListner.onPayClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (view == tvViewCalender || view == llViewCalender) {
                if (mOnViewCalenderClickListner != null)
                    mOnViewCalenderClickListner.onViewCalenderClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (view == ivExpandCollapse) {
                if (mOnExpandCollapseListner != null)
                    mOnExpandCollapseListner.onExpandCollapseListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (view == tvMakePayment) {
                if (mOnMakePaymentListner != null)
                    mOnMakePaymentListner.onMakePaymentListner(pojoMarkAttendanceListFiltered, getLayoutPosition(), edtAmount.getText().toString());
            } else if (view == tvDate) {
                if (mOnDateClickListner != null)
                    mOnDateClickListner.onDateClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            }
        }

        /**
         * Only the card reports long presses. Returning false leaves the event unconsumed, so the
         * card's normal click, and with it onSelectionClickListner, also fires when the finger
         * lifts.
         */
        @Override
        public boolean onLongClick(View view) {
            if (view == cvItemMain) {

                if (mOnLongClickListner != null)
                    mOnLongClickListner.onLongClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            }
            return false;
        }
    }

    /**
     * Phone-icon callback; null until onCallClickListner is called.
     */
    private OnCallClickListner mOnCallClickListner;

    /**
     * Receivers get the shown list itself, so they can read or change the item at position
     * directly.
     */
    public interface OnCallClickListner {
        void onCallClickListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position);
    }

    /**
     * Card long-press callback, reached only from onLongClick.
     */
    private OnLongClickListner mOnLongClickListner;

    public interface OnLongClickListner {
        void onLongClickListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position);
    }

    /**
     * Card tap callback; it also follows an unconsumed long press.
     */
    private OnSelectionClickListner mOnSelectionClickListner;

    public interface OnSelectionClickListner {
        void onSelectionClickListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position);
    }

    /**
     * Callback for the assign or reassign QR icon; the label beside it reflects the item's
     * barcode.
     */
    private OnAssignQrCodeClickListner mOnAssignQrCodeClickListner;

    public interface OnAssignQrCodeClickListner {
        void onAssignQrCodeClickListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position);
    }

    /**
     * Fingerprint icon callback.
     */
    private OnAddFingerprintClickListner mOnAddFingerprintClickListner;

    public interface OnAddFingerprintClickListner {
        void onAddFingerprintClickListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position);
    }

    /**
     * Pay callback; its view is hidden unless plugin id "3" is present, so without it this is
     * never reached.
     */
    private OnPayClickListner mOnPayClickListner;

    public interface OnPayClickListner {
        void onPayClickListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position);
    }
    /**
     * Calendar callback, shared by two views.
     */
    private OnViewCalenderClickListner mOnViewCalenderClickListner;
    public interface OnViewCalenderClickListner {
        void onViewCalenderClickListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position);
    }

    /**
     * Expand icon callback; the panel only opens or closes once the item's makepaymentOpen flag
     * changes and the row is rebound.
     */
    private OnExpandCollapseListner mOnExpandCollapseListner;

    public interface OnExpandCollapseListner {
        void onExpandCollapseListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position);
    }

    /**
     * Make-payment button callback, the only one that gets an extra argument.
     */
    private OnMakePaymentListner mOnMakePaymentListner;

    public interface OnMakePaymentListner {
        /**
         * paidAmount is the raw text of edtAmount at tap time.
         */
        void onMakePaymentListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position, String paidAmount);
    }

    /**
     * Date text callback.
     */
    private OnDateClickListner mOnDateClickListner;

    public interface OnDateClickListner {
        void onDateClickListner(List<PojoGetPaginationLabourDetails.WorkerList> WorkerDetails, int position);
    }
}
