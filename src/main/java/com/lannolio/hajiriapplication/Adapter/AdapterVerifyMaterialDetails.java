/*
 * Shows material entry details for verification: category, name, quantity, an editable rate, and
 * an amount equal to the rate times the leading number of the quantity. Rate edits are written
 * back into the caller's list, and the amount updates as the user types. Entries with an image
 * show a view icon that opens a full-screen dialog, which loads the image from a URL or from a
 * file under the internal file path. Whether the rate can be edited and the options icon shows is
 * decided from the constructor flags when each holder is created. Options taps go to a registered
 * listener with the position and the icon view.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class AdapterVerifyMaterialDetails extends RecyclerView.Adapter<AdapterVerifyMaterialDetails.MyViewHolder> {


    private Activity context;
    private List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> pojoAddMaterialDetails;
    private OnOptionClickListner mOnOptionClickListner;
    /**
     * The four flags below are read only in the holder constructor, so they set up each row as it
     * is created.
     */
    private boolean isToView;
    /**
     * Compared with "0", ignoring case. The rate stays editable only when it equals "0".
     */
    private String isByIssue;
    private boolean canEdit;
    private boolean canApprove;

    public AdapterVerifyMaterialDetails(Activity context, List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> pojoAddMaterialDetails, boolean isToView,
                                        String isByIssue, boolean canEdit, boolean canApprove) {
        this.context = context;
        this.pojoAddMaterialDetails = pojoAddMaterialDetails;
        this.isToView = isToView;
        this.isByIssue = isByIssue;
        this.canEdit = canEdit;
        this.canApprove = canApprove;
    }

    /**
     * show material image
     */
    private void showMaterialImage(int clickPos, View view) {
        // Opens the dialog only for entries that have an image path.
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(clickPos).getMaterialImage())) {
            openImageDialog(pojoAddMaterialDetails.get(clickPos).getMaterialImage(), null);
        }
    }

    /*open image in full size*/
    private void openImageDialog(String imagePath, Bitmap bitmapImage) {
        // A full-screen dialog with a zoomable preview and a close icon.
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView imageViewClose = dialogView.findViewById(R.id.aci_close);
        ImageView imageViewPreview = dialogView.findViewById(R.id.iv_preview_image);
        imageViewClose.setOnClickListener((view) -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // A bitmap, if given, is set directly. A non-empty path then starts a Glide load into the
        // same view, which takes over what is shown.
        if (bitmapImage != null) {
            imageViewPreview.setImageBitmap(bitmapImage);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            RequestBuilder<Drawable> builder;
            // Any path containing "http" is loaded as a remote URL. Any other path is treated as a
            // file name under ConstantCodes.INTERNAL_FILE_PATH; for example, "img_1.jpg" loads new
            // File(INTERNAL_FILE_PATH, "img_1.jpg").
            if (imagePath.contains("http")) {
                builder = Glide.with(context).load(imagePath);
            } else {
                File myFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                builder = Glide.with(context).load(Uri.fromFile(myFile));
            }

            // DiskCacheStrategy.ALL keeps both the source and the resized image on disk. The same
            // placeholder is shown while loading and if loading fails.
            builder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(imageViewPreview);
        }
        // Besides the close icon, a tap outside the dialog or the back key dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public int getItemCount() {
        return pojoAddMaterialDetails.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Entries with no image get their file name reset to "".
        if (TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getMaterialImage())) {
            pojoAddMaterialDetails.get(position).setFileName("");
        }
        // Each rate edit stores the raw text and recomputes the amount from the first
        // space-separated token of quantity. For example, rate 12.5 with quantity "4 kg" gives
        // "50.0". A rate or quantity that does not parse shows "0", as does a cleared rate.
        if (holder.rateWatcher != null) {
            // Detaches the previous bind's watcher so that it cannot write this row's rate into
            // another entry when the rate text is set below.
            holder.tvRate.removeTextChangedListener(holder.rateWatcher);
        }
        holder.rateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // Stores the field text as typed, not a parsed or reformatted number.
                    pojoAddMaterialDetails.get(position).setRate(holder.tvRate.getText().toString());
                    // split(" ") on an empty quantity yields [""], which takes the "0" branch.
                    if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getQuantity().split(" ")[0])) {
                        try {
                            holder.tvAmount.setText(String.valueOf((Double.parseDouble(s.toString()) * Double.parseDouble(pojoAddMaterialDetails.get(position).getQuantity().split(" ")[0]))));
                        } catch (NumberFormatException e) {
                            holder.tvAmount.setText("0");
                        }

                    } else {
                        holder.tvAmount.setText("0");
                    }
                } else {
                    holder.tvAmount.setText("0");
                }

            }

        };
        // The watcher is attached before the rate text is set below, so that setText already runs
        // it. This rewrites the entry's rate as the shown text: two decimals, or "0.0" when the
        // rate was empty or not positive.
        holder.tvRate.addTextChangedListener(holder.rateWatcher);


        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getMaterialImage())) {
            holder.aciViewImage.setVisibility(View.VISIBLE);
        } else {
            holder.aciViewImage.setVisibility(View.GONE);
        }
        // Set again on every bind so the tap opens this bind's position.
        holder.aciViewImage.setOnClickListener((show -> {
            showMaterialImage(position, show);
        }));


        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getCategoryName())) {
            holder.tvMaterialCategory.setText(pojoAddMaterialDetails.get(position).getCategoryName());
        }
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getMaterialName())) {
            holder.tvMaterialName.setText(pojoAddMaterialDetails.get(position).getMaterialName());
        }

        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getQuantity())) {
            holder.tvQty.setText(pojoAddMaterialDetails.get(position).getQuantity());

        }

        // Locale.ENGLISH keeps "." as the decimal point on any device; for example, "12.5" shows
        // as "12.50". An empty, zero or negative rate shows "0.0".
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getRate()) && Double.parseDouble(pojoAddMaterialDetails.get(position).getRate()) > 0.0) {
            holder.tvRate.setText(String.valueOf(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(pojoAddMaterialDetails.get(position).getRate()))));
        } else {
            holder.tvRate.setText("0.0");
        }


        // The first amount splits the quantity on runs of whitespace, unlike the watcher's
        // single-space split. For example, rate "10" with quantity "3  bags" gives "30.0". This
        // overwrites the amount the watcher set during the rate setText above.
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getRate()) && !TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getQuantity()) && !TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getQuantity().split("\\s+")[0].trim())) {
            holder.tvAmount.setText(String.valueOf(Double.parseDouble(pojoAddMaterialDetails.get(position).getRate()) * (Double.parseDouble(pojoAddMaterialDetails.get(position).getQuantity().split("\\s+")[0].trim()))));
        } else {
            // A missing rate or quantity shows "0.0" here, while the watcher shows "0".
            holder.tvAmount.setText("0.0");
        }


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_verify_material_details, parent, false));
    }

    public void onOptionClickListner(OnOptionClickListner mOnOptionClickListner) {
        this.mOnOptionClickListner = mOnOptionClickListner;
    }

    /**
     * The callback also receives the tapped options icon.
     */
    public interface OnOptionClickListner {
        void onOptionClickListner(int clickPos, AppCompatImageView appCompatImageView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewSFProSemiBold tvMaterialCategory;
        private TextViewSFProSemiBold tvMaterialName;
        private TextViewSFProSemiBold tvQty;
        private AppCompatImageView aciOption;
        private EditTextSFProSemiBold tvRate;
        private TextViewSFProSemiBold tvAmount;
        private TextViewSFProRegular tvRateLabel;
        private TextViewSFProRegular tvAmountLabel;
        private AppCompatImageView aciViewImage;
        private TextWatcher rateWatcher;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMaterialCategory = itemView.findViewById(R.id.tv_material_category);
            tvMaterialName = itemView.findViewById(R.id.tv_material_name);
            tvQty = itemView.findViewById(R.id.tv_qty);
            aciOption = itemView.findViewById(R.id.aci_option);
            tvRate = itemView.findViewById(R.id.tv_rate);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvRateLabel = itemView.findViewById(R.id.tv_rate_label);
            tvAmountLabel = itemView.findViewById(R.id.tv_amount_label);
            aciViewImage = itemView.findViewById(R.id.aci_view_image);

            aciOption.setOnClickListener(this);

            // Rate and amount views and the options icon are shown, and the rate is editable, only
            // for a row that is not view-only, has isByIssue "0", and has edit or approve
            // permission. Otherwise only the options icon is hidden and the rate disabled; the
            // labels keep whatever visibility the layout gives them.
            if (!isToView && isByIssue.equalsIgnoreCase("0") && (canEdit || canApprove)) {
                tvRateLabel.setVisibility(View.VISIBLE);
                tvRate.setVisibility(View.VISIBLE);
                tvAmount.setVisibility(View.VISIBLE);
                tvAmountLabel.setVisibility(View.VISIBLE);
                aciOption.setVisibility(View.VISIBLE);
                tvRate.setEnabled(true);
                tvRate.setClickable(true);

            } else {

                aciOption.setVisibility(View.GONE);
                tvRate.setEnabled(false);
                tvRate.setClickable(false);

            }
        }

        @Override
        public void onClick(View v) {
            // Only the options icon is wired to this handler.
            if (v == aciOption) {
                if (mOnOptionClickListner != null) {
                    mOnOptionClickListner.onOptionClickListner(getLayoutPosition(), aciOption);
                }
            }
        }
    }
}
