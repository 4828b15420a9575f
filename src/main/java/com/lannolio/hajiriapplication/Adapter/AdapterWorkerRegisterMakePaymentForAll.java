/*
 * Binds each worker of a paged labour list to a payment card in a RecyclerView. Each card shows
 * the wage, due amount, last payment and an editable amount box. The constructor reads the enabled
 * plugin ids from preferences once, and they decide whether monthly wages are shown and whether
 * the pay control appears. Typed amounts are written back into each worker's local amount, so a
 * recycled row is refilled from the model when it is bound again. The view holder sends each tap
 * to whichever listener the host registered through the on...Listner setters, passing the filtered
 * list and the row position.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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

public class AdapterWorkerRegisterMakePaymentForAll extends RecyclerView.Adapter<AdapterWorkerRegisterMakePaymentForAll.MyViewHolder> {

    /**
     * Plugin ids parsed from the "plugin_ids" preference. Holding "99" reveals monthly wage
     * figures and holding "3" shows the pay control in every holder.
     */
    private final ArrayList<String> pluginIds;
    private Activity context;
    /**
     * Both list fields are given the same list instance in the constructor, and every read in this
     * class goes through the filtered one.
     */
    private List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendanceList;
    private List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendanceListFiltered;
    private OnCallClickListner mOnCallClickListner;
    private OnLongClickListner mOnLongClickListner;
    private OnSelectionClickListner mOnSelectionClickListner;
    private OnExpandCollapseListner mOnExpandCollapseListner;
    private OnMakePaymentListner mOnMakePaymentListner;
    private OnPayClickListner mOnPayClickListner;
    private OnViewCalenderClickListner mOnViewCalenderClickListner;
    private OnAssignQrCodeClickListner mOnAssignQrCodeClickListner;
    private OnAddFingerprintClickListner mOnAddFingerprintClickListner;

    /**
     * The list is kept by reference, not copied, so changes the host makes to it are seen after a
     * notify call. The plugin id JSON is parsed with Gson on the calling thread each time an
     * adapter is built.
     */
    public AdapterWorkerRegisterMakePaymentForAll(@NonNull Activity context,
            @NonNull List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendanceList) {
        this.context = context;
        this.pojoMarkAttendanceListFiltered = pojoMarkAttendanceList;
        this.pojoMarkAttendanceList = pojoMarkAttendanceList;
        PojoPluginIds pojoPluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = pojoPluginIds.getPluginIds();
    }

    /**
     * Scans the filtered list for the first worker whose selected flag is set and stops there. A
     * null or empty list gives false. Rows bound while this is true have their amount box
     * disabled, and the avatar preview is refused.
     */
    private boolean isAnyItemSelected() {
        boolean isSelected = false;
        if (null != pojoMarkAttendanceListFiltered && pojoMarkAttendanceListFiltered.size() > 0) {
            for (int i = 0; i < pojoMarkAttendanceListFiltered.size(); i++) {
                if (pojoMarkAttendanceListFiltered.get(i).isSelected()) {
                    isSelected = true;
                    break;
                }
            }
        }
        return isSelected;
    }

    /**
     * Row count follows the filtered list, matching the index space used by onBindViewHolder and
     * by every click callback.
     */
    @Override
    public int getItemCount() {
        return pojoMarkAttendanceListFiltered.size();
    }

    /**
     * Each setter below only stores its listener. The matching tap is ignored until one is set,
     * because the holder checks for null before every call.
     */
    public void onAddFingerprintClickListner(OnAddFingerprintClickListner mOnAddFingerprintClickListner) {
        this.mOnAddFingerprintClickListner = mOnAddFingerprintClickListner;
    }

    public void onAssignQrCodeClickListner(OnAssignQrCodeClickListner mOnAssignQrCodeClickListner) {
        this.mOnAssignQrCodeClickListner = mOnAssignQrCodeClickListner;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // The whole row is rebuilt from this worker object on every bind, since recycled holders
        // still carry the previous worker's text, alpha and enabled state.
        final PojoGetPaginationLabourDetails.WorkerList availableWorker = pojoMarkAttendanceListFiltered.get(position);
        // The stored currency may hold HTML entities, so it is passed through Html.fromHtml and
        // then flattened to plain text for the amount labels.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        View viewMakePayment = holder.llMakePayment;
        LinearLayout itemMainLayout = holder.llItemMain;
        // A 600 ms slide from the top, limited to the make-payment section, is started on the card
        // layout before that section is made visible. Because of this order, the visibility change
        // below is animated.
        Transition transition = new Slide(Gravity.TOP);
        transition.setDuration(600);
        transition.addTarget(R.id.ll_make_payment);
        TransitionManager.beginDelayedTransition(itemMainLayout, transition);
        // The call-to-pay strip is hidden on every bind, so only the amount entry section of the
        // payment area is shown.
        holder.llMakePaymentCall.setVisibility(View.GONE);
        if (viewMakePayment.getVisibility() == View.GONE) {
            viewMakePayment.setVisibility(View.VISIBLE);
        }

        // Wage type "1" switches the label to the monthly resource, and its figure is shown only
        // when plugin "99" is enabled. Otherwise the literal "XXXX" is shown. Any other or null
        // wage type uses the daily label and always shows the figure.
        if (null != availableWorker.getWageType() && availableWorker.getWageType().equalsIgnoreCase("1")) {
            holder.tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri_label));
            if (pluginIds.contains("99")) {
                if (!TextUtils.isEmpty(availableWorker.getDailyWage())) {
                    // "#,###,###" groups thousands and drops the fraction. For example, "12500"
                    // parses to 12500.0 and is shown as "12,500" in a comma-grouping locale,
                    // giving " ₹ 12,500" when the stored currency is "₹". The separator follows
                    // the device locale.
                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    String formatedMonthlyWage = formatter.format(Double.parseDouble(availableWorker.getDailyWage()));
                    holder.tvDailyHajiriValue.setText(" " + currency + " " + formatedMonthlyWage);
                } else {
                    holder.tvDailyHajiriValue.setText("");
                }
            } else {
                holder.tvDailyHajiriValue.setText("XXXX");
            }
        } else {
            holder.tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri_label));
            if (!TextUtils.isEmpty(availableWorker.getDailyWage())) {
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                String formatedDailyWage = formatter.format(Double.parseDouble(availableWorker.getDailyWage()));
                holder.tvDailyHajiriValue.setText(" " + currency + " " + formatedDailyWage);
            } else {
                holder.tvDailyHajiriValue.setText("");
            }
        }
        // Amounts are limited to 8 digits before the decimal point and 2 after.
        // DigitsKeyListener(false, true) accepts only digits and one decimal point, with no sign.
        // The length check builds the candidate by putting the new input in place of the replaced
        // range of the current text. Returning "" rejects the keystroke. For example,
        // "12345678" plus "9" makes 9 digits and is refused, and "12.34" plus "5" makes 3 decimals
        // and is refused.
        holder.edtAmount.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The candidate is the text as it would look after the edit: the part of dest
                // before dstart, then the inserted source range, then the part of dest after dend.
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                // Typing a point into an empty box becomes "0.", so the stored amount never starts
                // with a bare decimal point. The end > start test limits this to insertions and
                // leaves deletions that leave "." alone.
                if (temp.equals(".") && end > start) {
                    return "0.";
                }
                if (temp.toString().indexOf(".") == -1) {
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    // Only the characters after the first point are counted against the
                    // two-decimal limit. For "7.25" plus "0", the tail "250" has 3 characters, so
                    // the keystroke is refused.
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }
                // Input that passes the length checks still goes through DigitsKeyListener, which
                // strips anything other than digits and a single decimal point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        // The amount box is refilled from the worker's local amount, so a value typed before the
        // row scrolled off comes back when the row is bound again.
        if (!TextUtils.isEmpty(availableWorker.getLocalAmount())) {
            holder.edtAmount.setText(availableWorker.getLocalAmount());
        } else {
            holder.edtAmount.setText("");
        }

        holder.edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            // Each edit is saved into the worker at the holder's current adapter position rather
            // than the bound position, because the row may have moved since it was bound. The
            // value is trimmed, and empty input or a lone "0" is stored as "".
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(holder.edtAmount.getText().toString().trim())) {
                    // A lone "0" clears the stored amount
                    if (holder.edtAmount.getText().toString().equalsIgnoreCase("0")) {
                        pojoMarkAttendanceListFiltered.get(holder.getAdapterPosition()).setLocalAmount("");
                        return;
                    }
                    pojoMarkAttendanceListFiltered.get(holder.getAdapterPosition()).setLocalAmount(holder.edtAmount.getText().toString().trim());
                } else {
                    pojoMarkAttendanceListFiltered.get(holder.getAdapterPosition()).setLocalAmount("");
                }
            }
        });

        // The last payment uses the same thousands grouping as the wage. When there is none, the
        // "nil" string resource is shown in place of an amount.
        if(!TextUtils.isEmpty(availableWorker.getLastPayment())) {
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String formattedlastWithdAmount = formatter.format(Double.parseDouble(availableWorker.getLastPayment()));
            holder.tvLastWithdrawal.setText(" " + currency + " " + formattedlastWithdAmount);
        }else{
            holder.tvLastWithdrawal.setText(context.getResources().getString(R.string.text_nil));
        }

        // The date sits in brackets after the amount, and its view is removed from the layout when
        // the worker has no last payment date.
        if(!TextUtils.isEmpty(availableWorker.getLastPaymentDate())) {
            holder.tvLastWithdrawalDate.setText("(" + availableWorker.getLastPaymentDate() + ")");
            holder.tvLastWithdrawalDate.setVisibility(View.VISIBLE);
        }else{
            holder.tvLastWithdrawalDate.setVisibility(View.GONE);
        }

        // Manual amount entry is only possible while no worker is selected. Selecting any row
        // disables the box in every row bound afterwards.
        if (!isAnyItemSelected()) {
            holder.edtAmount.setEnabled(true);
            holder.edtAmount.setClickable(true);
            holder.edtAmount.setMaxLines(12);
        } else {
            holder.edtAmount.setEnabled(false);
            holder.edtAmount.setClickable(false);
        }

        // An empty string is passed when the worker has no image. Both the placeholder and the
        // error drawable are the same profile image, so a failed load still shows a default
        // avatar. Disk caching keeps both the source and the transformed bitmap, and circleCrop
        // makes the avatar round.
        String imageUrl = "";
        if(!TextUtils.isEmpty(availableWorker.getWorkerImage())){
            imageUrl = availableWorker.getWorkerImage();
        }
        Glide.with(context).load(imageUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(R.drawable.ic_placeholder_user_profile).error(R.drawable.ic_placeholder_user_profile).
                centerCrop().circleCrop().into(holder.ivWorkerLogo);

        // The first name and the last name are joined with a space when both exist, and either one
        // is used alone otherwise. When both are empty, the name view keeps whatever text it
        // already had.
        if (!TextUtils.isEmpty(availableWorker.getLabourName())) {
            if (TextUtils.isEmpty(availableWorker.getLabourLastName())) {
                holder.tvWorkerName.setText(availableWorker.getLabourName());
            } else {
                holder.tvWorkerName.setText(availableWorker.getLabourName() + " " + availableWorker.getLabourLastName());
            }
        } else if (!TextUtils.isEmpty(availableWorker.getLabourLastName())) {
            holder.tvWorkerName.setText(availableWorker.getLabourLastName());
        }

        if (!TextUtils.isEmpty(availableWorker.getCategoryName()))
            holder.tvCategoryName.setText(availableWorker.getCategoryName());
        else
            holder.tvCategoryName.setText("");

        // Unlike the other amounts, the due amount is shown exactly as stored, without grouping.
        // It falls back to "0" after the currency when the value is empty.
        if (!TextUtils.isEmpty(availableWorker.getDueAmount())) {
            holder.tvDueAmount.setText(" " + currency + " " + availableWorker.getDueAmount());
        } else {
            holder.tvDueAmount.setText(" " + currency + " " + "0");
        }

        // The UIN text starts with a space so that it sits apart from its label.
        if (!TextUtils.isEmpty(availableWorker.getUin())) {
            holder.tvUin.setText(" " + availableWorker.getUin());
        } else {
            holder.tvUin.setText("");
        }

        // A worker with a stored barcode gets the reassign label, and one without gets the assign
        // label.
        if (!TextUtils.isEmpty(availableWorker.getBarcode())) {
            holder.tvAssign.setText(context.getResources().getString(R.string.text_reassign_label));
        } else {
            holder.tvAssign.setText(context.getResources().getString(R.string.text_assign_label));
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cvItemMain.getLayoutParams();
        holder.cvItemMain.setLayoutParams(layoutParams);
        // Selected workers are drawn at half opacity. This is the only visual cue for selection in
        // the row, and it is the same flag that isAnyItemSelected checks.
        if (availableWorker.isSelected()) {
            holder.cvItemMain.setAlpha(0.5f);
        } else {
            holder.cvItemMain.setAlpha(1.0f);
        }

        // The call icon is shown only when the worker has a contact number, so the call listener
        // is only reachable for such workers.
        if (!TextUtils.isEmpty(pojoMarkAttendanceListFiltered.get(position).getWorkerContact())) {
            holder.aciPhone.setVisibility(View.VISIBLE);
        } else {
            holder.aciPhone.setVisibility(View.GONE);
        }
    }

    public void onCallClickListner(OnCallClickListner mOnCallClickListner) {
        this.mOnCallClickListner = mOnCallClickListner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflated view is not attached to the parent here. RecyclerView attaches it itself,
        // and the parent is passed only so that the layout params are resolved correctly.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_worker_register_item, viewGroup, false));
    }

    public void onExpandCollapseListner(OnExpandCollapseListner mOnExpandCollapseListner) {
        this.mOnExpandCollapseListner = mOnExpandCollapseListner;
    }

    public void onLongClickListner(OnLongClickListner mOnLongClickListner) {
        this.mOnLongClickListner = mOnLongClickListner;
    }

    public void onMakePaymentListner(OnMakePaymentListner onMakePaymentListner) {
        this.mOnMakePaymentListner = onMakePaymentListner;
    }

    public void onPayClickListner(OnPayClickListner onPayClickListner) {
        this.mOnPayClickListner = onPayClickListner;
    }

    public void onSelectionClickListner(OnSelectionClickListner mOnSelectionClickListner) {
        this.mOnSelectionClickListner = mOnSelectionClickListner;
    }

    public void onViewCalenderClickListner(OnViewCalenderClickListner onViewCalenderClickListner) {
        this.mOnViewCalenderClickListner = onViewCalenderClickListner;
    }

    /**
     * Shows a full-screen, cancelable dialog holding a single image. A non-null bitmap is set
     * first. A path is then loaded over it: a path containing "http" is fetched as a URL with a
     * loader thumbnail, and any other path is taken as a file name under the app's internal file
     * directory.
     */
    public void openImageDialog(String imagePath, Bitmap imageBitmap) {
        Dialog dialogImagePreview = new Dialog(context, R.style.DialogThemeFullScreen);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = customView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = customView.findViewById(R.id.iv_preview_image);
        // The close icon dismisses the dialog only if it is still showing. Tapping outside the
        // dialog or pressing back also cancels it.
        aciClose.setOnClickListener(view -> {
            if (dialogImagePreview.isShowing()) {
                dialogImagePreview.dismiss();
            }
        });
        if (null != imageBitmap)
            ivPreviewImage.setImageBitmap(imageBitmap);
        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePath.contains("http")) {
                Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).
                        thumbnail(Glide.with(context).load(R.drawable.loader)).
                        error((R.drawable.material_placeholder)).into(ivPreviewImage);
            } else {
                // A relative name such as "w1.jpg" resolves to that name inside the internal file
                // path and is handed to Glide as a file URI.
                File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                Uri imageUri = Uri.fromFile(imgFile);
                Glide.with(context).load(imageUri).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).
                        error(R.drawable.material_placeholder).into(ivPreviewImage);
            }
        }
        dialogImagePreview.setCanceledOnTouchOutside(true);
        dialogImagePreview.setCancelable(true);
        dialogImagePreview.setContentView(customView);
        if (!dialogImagePreview.isShowing())
            dialogImagePreview.show();
    }

    /**
     * Every callback below receives the whole filtered list together with the layout position, and
     * not a single worker. The host therefore reads, and can change, the worker at that index in
     * the same list the adapter is showing.
     */
    public interface OnCallClickListner {
        void onCallClickListner(List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendanceListFiltered, int adapterPosition);
    }

    public interface OnLongClickListner {
        void onLongClickListner(List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendanceListFiltered, int adapterPosition);
    }

    public interface OnSelectionClickListner {
        void onSelectionClickListner(List<PojoGetPaginationLabourDetails.WorkerList> pojoMarkAttendanceListFiltered, int adapterPosition);
    }

    public interface OnAssignQrCodeClickListner {
        void onAssignQrCodeClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerListArrayList, int adapterPosition);
    }

    public interface OnAddFingerprintClickListner {
        void onAddFingerprintClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerListArrayList, int adapterPosition);
    }

    public interface OnPayClickListner {
        void onPayClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerListArrayList, int adapterPosition);
    }

    public interface OnViewCalenderClickListner {
        void onViewCalenderClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerListArrayList, int adapterPosition);
    }

    public interface OnExpandCollapseListner {
        void onExpandCollapseListner(List<PojoGetPaginationLabourDetails.WorkerList> workerListArrayList, int adapterPosition);
    }

    /**
     * The amount passed here is the raw text of the amount box, not the trimmed local amount
     * stored on the worker.
     */
    public interface OnMakePaymentListner {
        void onMakePaymentListner(List<PojoGetPaginationLabourDetails.WorkerList> workerListArrayList, int adapterPosition, String amount);
    }

    /**
     * Caches the row's views once and acts as the single click and long-click handler for the
     * card, icons and payment controls. Each event is sent to the matching adapter listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private RelativeLayout rlItemMain;
        private CardView cvItemMain;
        private LinearLayout llItemMain;
        private ImageView ivWorkerLogo;
        private TextViewSFProSemiBold tvWorkerName;
        private TextViewSFProRegular tvCategoryName;
        private TextViewSFProRegular tvDueAmountLabel;
        private TextViewSFProRegular tvDueAmount;
        private AppCompatImageView aciPhone;
        private AppCompatImageView aciAssignQrCode;
        private AppCompatImageView aciAddFingerprint;
        private TextViewSFProRegular tvAssign;
        private TextViewSFProRegular tvUinLabel;
        private TextViewSFProRegular tvUin;
        private LinearLayout llPay;
        private LinearLayout llViewCalender;
        private LinearLayout llMakePayment;
        private TextViewSFProSemiBold tvDailyHajiriLabel;
        private TextViewSFProSemiBold tvDailyHajiriValue;
        private AppCompatImageView ivExpandCollapse;
        private LinearLayout llLastWithdrawalAmount;
        private TextViewSFProRegular tvLastWithdrawalLabel;
        private TextViewSFProRegular tvLastWithdrawal;
        private TextViewSFProRegular tvAmountLabel;
        private EditTextSFProRegular edtAmount;
        private LinearLayout llMakePaymentCall;
        private TextViewSFProSemiBold tvMakePayment;
        private TextViewSFProRegular tvLastWithdrawalDate;
        private TextViewSFProRegular tvViewCalender;

        MyViewHolder(View view) {
            super(view);
            rlItemMain = (RelativeLayout) view.findViewById(R.id.rl_item_main);
            cvItemMain = (CardView) view.findViewById(R.id.cv_item_main);
            llItemMain = (LinearLayout) view.findViewById(R.id.ll_item_main);
            ivWorkerLogo = (ImageView) view.findViewById(R.id.iv_worker_logo);
            tvWorkerName = (TextViewSFProSemiBold) view.findViewById(R.id.tv_worker_name);
            tvCategoryName = (TextViewSFProRegular) view.findViewById(R.id.tv_category_name);
            tvDueAmountLabel = (TextViewSFProRegular) view.findViewById(R.id.tv_due_amount_label);
            tvDueAmount = (TextViewSFProRegular) view.findViewById(R.id.tv_due_amount);
            aciPhone = (AppCompatImageView) view.findViewById(R.id.aci_phone);
            aciAssignQrCode = (AppCompatImageView) view.findViewById(R.id.aci_assign_qr_code);
            aciAddFingerprint = (AppCompatImageView) view.findViewById(R.id.aci_add_fingerprint);
            tvAssign = (TextViewSFProRegular) view.findViewById(R.id.tv_assign);
            tvUinLabel = (TextViewSFProRegular) view.findViewById(R.id.tv_uin_label);
            tvUin = (TextViewSFProRegular) view.findViewById(R.id.tv_uin);
            llPay = (LinearLayout) view.findViewById(R.id.ll_pay);
            llViewCalender = (LinearLayout) view.findViewById(R.id.ll_view_calender);
            llMakePayment = (LinearLayout) view.findViewById(R.id.ll_make_payment);
            tvDailyHajiriLabel = (TextViewSFProSemiBold) view.findViewById(R.id.tv_daily_hajiri_label);
            tvDailyHajiriValue = (TextViewSFProSemiBold) view.findViewById(R.id.tv_daily_hajiri_value);
            ivExpandCollapse = (AppCompatImageView) view.findViewById(R.id.iv_expand_collapse);
            llLastWithdrawalAmount = (LinearLayout) view.findViewById(R.id.ll_last_withdrawal_amount);
            tvLastWithdrawalLabel = (TextViewSFProRegular) view.findViewById(R.id.tv_last_withdrawal_label);
            tvLastWithdrawal = (TextViewSFProRegular) view.findViewById(R.id.tv_last_withdrawal);
            tvAmountLabel = (TextViewSFProRegular) view.findViewById(R.id.tv_amount_label);
            edtAmount = (EditTextSFProRegular) view.findViewById(R.id.edt_amount);
            llMakePaymentCall = (LinearLayout) view.findViewById(R.id.ll_make_payment_call);
            tvMakePayment = (TextViewSFProSemiBold) view.findViewById(R.id.tv_make_payment);
            tvLastWithdrawalDate = (TextViewSFProRegular) view.findViewById(R.id.tv_last_withdrawal_date);
            tvViewCalender = (TextViewSFProRegular) view.findViewById(R.id.tv_view_calender);
            // The make-payment text is hidden when the holder is created, and nothing in binding
            // shows it again.
            tvMakePayment.setVisibility(View.GONE);
            aciPhone.setOnClickListener(MyViewHolder.this);
            cvItemMain.setOnClickListener(MyViewHolder.this);
            cvItemMain.setOnLongClickListener(MyViewHolder.this);
            aciAssignQrCode.setOnClickListener(MyViewHolder.this);
            aciAddFingerprint.setOnClickListener(MyViewHolder.this);
            llPay.setOnClickListener(MyViewHolder.this);
            llViewCalender.setOnClickListener(MyViewHolder.this);
            ivExpandCollapse.setOnClickListener(MyViewHolder.this);
            tvMakePayment.setOnClickListener(MyViewHolder.this);
            tvViewCalender.setOnClickListener(MyViewHolder.this);

            // The pay control's visibility is decided once per holder from the plugin ids, not per
            // worker, so every row shows or hides it in the same way.
            if (pluginIds.contains("3")) {
                llPay.setVisibility(View.VISIBLE);
            } else {
                llPay.setVisibility(View.GONE);
            }

            // Tapping the avatar opens a preview only when no worker is selected and the worker
            // has an image URL or file name. This keeps taps during selection from opening
            // dialogs.
            ivWorkerLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAnyItemSelected() && !TextUtils.isEmpty(pojoMarkAttendanceListFiltered.get(getLayoutPosition()).getWorkerImage())) {
                        AdapterWorkerRegisterMakePaymentForAll.this.openImageDialog(pojoMarkAttendanceListFiltered.get(getLayoutPosition()).getWorkerImage(), null);
                    }
                }
            });

        }

        /**
         * The source view is matched by identity against the cached fields. The calendar text and
         * the calendar container both lead to the same calendar listener. Positions come from
         * getLayoutPosition, which is the index in the list as currently drawn.
         */
        @Override
        public void onClick(View v) {
            if (v == MyViewHolder.this.aciPhone) {
                if (null != mOnCallClickListner)
                    mOnCallClickListner.onCallClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (v == MyViewHolder.this.cvItemMain) {
                if (null != mOnSelectionClickListner)
                    mOnSelectionClickListner.onSelectionClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (v == MyViewHolder.this.aciAssignQrCode) {
                if (null != mOnAssignQrCodeClickListner)
                    mOnAssignQrCodeClickListner.onAssignQrCodeClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (v == MyViewHolder.this.aciAddFingerprint) {
                if (null != mOnAddFingerprintClickListner)
                    mOnAddFingerprintClickListner.onAddFingerprintClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (v == MyViewHolder.this.llPay) {
                if (null != mOnPayClickListner)
                    mOnPayClickListner.onPayClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (v == MyViewHolder.this.tvViewCalender || v == MyViewHolder.this.llViewCalender) {
                if (null != mOnViewCalenderClickListner)
                    mOnViewCalenderClickListner.onViewCalenderClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            } else if (v == MyViewHolder.this.ivExpandCollapse) {
                if (null != mOnExpandCollapseListner)
                    mOnExpandCollapseListner.onExpandCollapseListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            }  else if (v == MyViewHolder.this.tvMakePayment) {
                if (null != mOnMakePaymentListner)
                    mOnMakePaymentListner.onMakePaymentListner(pojoMarkAttendanceListFiltered, getLayoutPosition(), edtAmount.getText().toString());
            }
        }

        /**
         * A long press on the card goes to the long-click listener. Returning false leaves the
         * event unconsumed, so the framework may still deliver a normal click, and that click goes
         * to the selection listener, when the finger lifts.
         */
        @Override
        public boolean onLongClick(View v) {
            if (v == MyViewHolder.this.cvItemMain) {
                if (null != mOnLongClickListner)
                    mOnLongClickListner.onLongClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
            }
            return false;
        }
    }

}
