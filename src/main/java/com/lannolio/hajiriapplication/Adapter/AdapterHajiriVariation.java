/*
 * Lists a worker's wage variations as cards, each showing its action date and its wage type with
 * the project currency and amount. Edit and delete taps on a card go to separately registered
 * listeners, together with the whole list and the tapped position. Card margins are set on every
 * bind so only the first card gets a top margin. The adapter also offers a full-screen dialog that
 * previews an image from a bitmap, a remote URL or a file in the app's internal folder.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoListWorkerWageVariation;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.List;

public class AdapterHajiriVariation extends RecyclerView.Adapter<AdapterHajiriVariation.MyViewHolder> {

    private Activity context;
    private List<PojoListWorkerWageVariation.Detail> details;

    /**
     * Pixel size of the dp_8 dimension, read once in the constructor. The int cast drops any
     * fraction.
     */
    private final int margin_8;

    public AdapterHajiriVariation(@NonNull Activity context, @NonNull List<PojoListWorkerWageVariation.Detail> details) {
        this.context = context;
        this.details = details;

        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }


    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        PojoListWorkerWageVariation.Detail detail = details.get(position);
        // The cast requires the card's layout params to be RelativeLayout params, that is, its
        // parent in the item layout must be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cvItemMain.getLayoutParams();

        int topMargin = 0;
        int leftMargin = margin_8;
        int rightMargin = margin_8;
        int bottomMargin = margin_8;

        // Only the first card gets a top margin, while every card has a bottom margin. Gaps
        // between cards therefore stay one margin wide instead of two.
        if (position == 0) {
            topMargin = margin_8;
        }

        // Margins are set again on every bind, so a recycled holder moving away from position 0
        // loses its top margin.
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        holder.cvItemMain.setLayoutParams(params);

        // Set when the action date is non-empty, otherwise cleared.
        if (!TextUtils.isEmpty(detail.getActionDate())) {
            holder.tvActionDate.setText(detail.getActionDate());
        } else {
            holder.tvActionDate.setText("");
        }

        String wageType = "";

        // Wage type "1" shows the monthly label, and any other value, including empty, shows the
        // daily one. A null type throws.
        if ((detail.getWageType()).equalsIgnoreCase("1")) {
            wageType = context.getResources().getString(R.string.text_monthly);
        } else {
            wageType = context.getResources().getString(R.string.text_daily);
        }

        // The currency preference is parsed as HTML, so stored entities render as symbols. An
        // empty preference yields an empty currency.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // With currency "X" and amount "500", a monthly wage shows the monthly label followed by "
        // | X 500". Without an amount, only the label shows.
        if (!TextUtils.isEmpty(detail.getWageAmount())) {
            wageType = wageType + " | " + currency + " " + detail.getWageAmount();
        }

        holder.tvWageTypeAmount.setText(wageType);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.layout_hajiri_variation_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout rlItemMain;
        private CardView cvItemMain;
        private LinearLayout llItemMain;
        private LinearLayout llVariationDetails;
        private TextViewSFProSemiBold tvActionDate;
        private TextViewSFProRegular tvWageTypeAmount;
        private LinearLayout llEdit;
        private LinearLayout llDelete;

        MyViewHolder(View itemView) {
            super(itemView);

            rlItemMain = itemView.findViewById(R.id.rl_item_main);
            cvItemMain = itemView.findViewById(R.id.cv_item_main);
            llItemMain = itemView.findViewById(R.id.ll_item_main);
            llVariationDetails = itemView.findViewById(R.id.ll_variation_details);
            tvActionDate = itemView.findViewById(R.id.tv_action_date);
            tvActionDate = itemView.findViewById(R.id.tv_action_date);
            tvWageTypeAmount = itemView.findViewById(R.id.tv_wage_type_amount);
            llEdit = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);

            llEdit.setOnClickListener(this);
            llDelete.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // Listeners receive getLayoutPosition(), the position in the latest layout pass. A tap
            // is dropped while the matching listener is null.
            if (view == llEdit) {
                if (mOnEditClickListner != null) {
                    mOnEditClickListner.onEditClickListner(details, getLayoutPosition());
                }
            } else if (view == llDelete) {
                if (mOnDeleteClickListner != null) {
                    mOnDeleteClickListner.onDeleteClickListner(details, getLayoutPosition());
                }
            }
        }
    }

    /**
     * Registering a delete listener replaces any earlier one.
     */
    private OnDeleteClickListner mOnDeleteClickListner;

    public void onDeleteClickListner(OnDeleteClickListner onDeleteClickListner) {
        this.mOnDeleteClickListner = onDeleteClickListner;
    }

    public interface OnDeleteClickListner {
        void onDeleteClickListner(List<PojoListWorkerWageVariation.Detail> details, int position);
    }

    /**
     * Registering an edit listener replaces any earlier one.
     */
    private OnEditClickListner mOnEditClickListner;

    public void onEditClickListner(OnEditClickListner onEditClickListner) {
        this.mOnEditClickListner = onEditClickListner;
    }

    public interface OnEditClickListner {
        void onEditClickListner(List<PojoListWorkerWageVariation.Detail> details,  int position);
    }



    public void openImageDialog(String imageFileName, Bitmap bitmap) {

        final Dialog dialog_imageView = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        final AppCompatImageView aci_close = view.findViewById(R.id.aci_close);

        ImageView iv_preview_image = view.findViewById(R.id.iv_preview_image);

        aci_close.setOnClickListener(view1 -> {
            if (dialog_imageView.isShowing()) {
                dialog_imageView.dismiss();
            }
        });

        // The bitmap is shown at once. When a file name is also given, Glide's result replaces it
        // once loaded, or the error drawable if the load fails.
        if (bitmap != null) {
            iv_preview_image.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(imageFileName)) {

            RequestBuilder requestBuilder;

            // Remote images are loaded by URL, others from the app's internal files
            if (imageFileName.contains("http")) {
                // Any name containing "http" is loaded as a URL, with the loader drawable as a
                // thumbnail while it loads.
                requestBuilder = Glide.with(context).load(imageFileName).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                // Other names are resolved relative to INTERNAL_FILE_PATH and loaded as a file
                // URI.
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imageFileName);
                requestBuilder = Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }

            ((RequestBuilder) requestBuilder.error(R.drawable.material_placeholder)).into(iv_preview_image);
        }

        // Touching outside the dialog or pressing back closes it, as does the close icon.
        dialog_imageView.setCanceledOnTouchOutside(true);
        dialog_imageView.setCancelable(true);

        dialog_imageView.setContentView(view);

        if (!dialog_imageView.isShowing()) {
            dialog_imageView.show();
        }
    }

}
