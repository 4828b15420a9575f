/*
 * Shows kharchi entries in a RecyclerView, one row each, with a name, a round profile image, the
 * amount with the stored project currency, the date, the category and a coloured status label. The
 * "login_as" preference decides whose name and image a row shows: for "admin" it is the
 * supervisor's, for anyone else it is the admin's. Row taps go to the listener set through
 * onItemClickListner. Tapping the user image opens the full-screen preview that openImageDialog
 * builds. The last row gets extra bottom padding.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoGetKharachiList;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.List;

/**
 * A Custom List Adapter extending RecyclerView to be used for List.
 */

public class AdapterMenuKharchiAdmin extends RecyclerView.Adapter<AdapterMenuKharchiAdmin.MyViewHolder> {

    private OnItemClickListner mOnItemClickListner;
    private Activity context;
    private List<PojoGetKharachiList.KharachiDetail> pojoKharchiList;
    /**
     * Bottom padding in pixels for the last row, read once from the dp_72 dimension, which
     * getDimension converts to pixels and the cast truncates.
     */
    private int margin_72;

    /**
     * The adapter keeps the caller's list itself, so the caller's later changes show only after
     * the matching notify call on this adapter.
     */
    public AdapterMenuKharchiAdmin(@NonNull Activity context, @NonNull List<PojoGetKharachiList.KharachiDetail> pojoNotificationData) {
        this.context = context;
        this.pojoKharchiList = pojoNotificationData;
        margin_72 = (int) context.getResources().getDimension(R.dimen.dp_72);
    }

    /**
     * Define the OnItemClickListener interface.
     */
    public interface OnItemClickListner {
        /**
         * Receives the adapter position of the tapped row.
         */
        void onItemClickListner(int postion);

    }

    @Override
    public int getItemCount() {
        return pojoKharchiList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoGetKharachiList.KharachiDetail kharachiDetail = pojoKharchiList.get(position);
        // Name falls back from supervisor to admin to empty text, so a recycled row never keeps an
        // earlier row's name.
        if (!TextUtils.isEmpty(kharachiDetail.getSupervisorName().trim()))
            holder.tvSupervisor.setText(kharachiDetail.getSupervisorName());
        else if (!TextUtils.isEmpty(kharachiDetail.getAdminName().trim()))
            holder.tvSupervisor.setText(kharachiDetail.getAdminName());
        else holder.tvSupervisor.setText("");
        String image = "";
        // The role overrides the fallback above. An admin sees the supervisor name whenever it is
        // not blank and the supervisor's profile image. Any other role sees the admin name
        // whenever it is not blank and the entry's image field. If the chosen image field is
        // empty, image stays "".
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            if (!TextUtils.isEmpty(kharachiDetail.getSupervisorName().trim()))
                holder.tvSupervisor.setText(kharachiDetail.getSupervisorName());
            if (!TextUtils.isEmpty(kharachiDetail.getSupervisorProfileImage())) image = kharachiDetail.getSupervisorProfileImage();
        } else {
            if (!TextUtils.isEmpty(kharachiDetail.getAdminName().trim()))
                holder.tvSupervisor.setText(kharachiDetail.getAdminName());
            if (!TextUtils.isEmpty(kharachiDetail.getImage())) image = kharachiDetail.getImage();
        }
        // The user placeholder drawable covers both the wait and a failed load, and circleCrop
        // after centerCrop gives the round avatar.
        Glide.with(context)
                .load(image)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
                .error(R.drawable.ic_placeholder_user_profile)
                .centerCrop()
                .circleCrop()
                .into(holder.ivUserImage);
        // Html.fromHtml turns any HTML entities stored in the currency preference into characters
        // before the text is built.
        String project_currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        // Amount is shown as a space, the currency, a space and the amount; for example, currency
        // "Rs" and amount "500" give " Rs 500".
        if (!TextUtils.isEmpty(kharachiDetail.getAmount()))
            holder.tvAmount.setText(" " + project_currency + " " + kharachiDetail.getAmount());
        if (!TextUtils.isEmpty(kharachiDetail.getDate()))
            holder.tvDate.setText(kharachiDetail.getDate());
        if(!TextUtils.isEmpty(kharachiDetail.getCategory_name()))
            holder.tvCategory.setText(kharachiDetail.getCategory_name());
        else holder.tvCategory.setText("");
        // Status codes map as follows: "0" is red Pending, "1" is green Approved, "2" is Verify on
        // the default blue. Surrounding spaces are trimmed before matching. Any other code keeps
        // the blue background with empty text.
        if (!TextUtils.isEmpty(kharachiDetail.getStatus())) {
            String status = "";
            String colorCode = "#2196F3";
            switch (kharachiDetail.getStatus().trim()) {
                case "0":
                    colorCode = "#ae1e00";
                    status = "Pending";
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    colorCode = "#58C439";
                    status = "Approved";
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    status = "Verify";
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            holder.tvStatus.setBackgroundColor(Color.parseColor(colorCode));
            holder.tvStatus.setText(status);
        } else {
            // With no status, the label is cleared, loses its background and is hidden.
            holder.tvStatus.setText("");
            holder.tvStatus.setBackground(null);
            holder.tvStatus.setVisibility(View.GONE);
        }

        // Debit/credit status "0" picks the credit gradient and makes the status label visible,
        // even after the empty-status branch hid it. Every other value picks the debit gradient.
        if (kharachiDetail.getDebitCreditStatus().equalsIgnoreCase("0")) {
            holder.view.setBackgroundResource(R.drawable.bg_gradient_kharchi_credit);
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else holder.view.setBackgroundResource(R.drawable.bg_gradient_kharchi_debit);
        // Padding is set on every bind because holders are reused. Only the final position gets
        // margin_72 at the bottom, and every other row is reset to zero.
        if (position == pojoKharchiList.size() - 1)
            holder.rlItemMain.setPadding(0, 0, 0, margin_72);
        else holder.rlItemMain.setPadding(0, 0, 0, 0);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_kharchi, parent, false));
    }

    /**
     * Looks up the row's views once per holder. A tap on the whole row goes to the item listener,
     * and a tap on the avatar goes to the image preview.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout rlItemMain;
        private ImageView ivUserImage;
        private TextViewSFProSemiBold tvSupervisor, tvAmount, tvDate;
        private TextViewSFProRegular tvCategory,tvStatus;
        private View view;

        MyViewHolder(View view) {
            super(view);
            rlItemMain = view.findViewById(R.id.rl_item_main);
            ivUserImage = view.findViewById(R.id.iv_user_image);
            tvSupervisor = view.findViewById(R.id.tv_supervisor);
            tvCategory = view.findViewById(R.id.tv_category);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvStatus = view.findViewById(R.id.tv_status);
            tvDate = view.findViewById(R.id.tv_date);
            this.view = view.findViewById(R.id.view);
            view.setOnClickListener(this);
            ivUserImage.setOnClickListener(view1 -> onUserImageClick(view1));
        }

        /**
         * Reads the entry's image field at the holder's current layout position and opens the
         * preview, with no bitmap, only when that field is not empty.
         */
        private void onUserImageClick(View view) {
            if (!TextUtils.isEmpty(pojoKharchiList.get(getLayoutPosition()).getImage())) {
                openImageDialog(pojoKharchiList.get(getLayoutPosition()).getImage(), null);
            }
        }

        @Override
        public void onClick(View v) {
            // The v == itemView check keeps other views that share this handler from firing the
            // item callback, and a null listener means taps are ignored.
            if (v == itemView && mOnItemClickListner != null) {
                mOnItemClickListner.onItemClickListner(getLayoutPosition());
            }
        }
    }


    /**
     * The method used to set OnItemClickListner
     *
     * @param onItemClickListner It's notified with the layout position of the clicked row
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        // Replaces any earlier listener; passing null stops row taps from being reported.
        mOnItemClickListner = onItemClickListner;
    }

    /**
     * Builds a full-screen dialog showing the given bitmap, then loads imageName over it when
     * imageName is not empty. If both are empty, the dialog opens with no image. The close icon
     * dismisses it, and it can also be cancelled by a touch outside or the back key.
     */
    public void openImageDialog(String imageName, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_zoomable_image_preview, null);
        final AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        final ImageView ivImage = view.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(view1 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmap != null)
            ivImage.setImageBitmap(bitmap);
        boolean isNetworkImage = false;
        if (!TextUtils.isEmpty(imageName)) {
            // Any name containing "http" anywhere is loaded as a network address. A name without
            // it, such as "photo.jpg", is read as a file under ConstantCodes.INTERNAL_FILE_PATH.
            if (imageName.contains("http"))
                isNetworkImage = true;
            if (isNetworkImage) {
                // While the network image downloads, the loader drawable is shown as a thumbnail.
                Glide.with(context)
                        .load(imageName)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivImage);
            } else {
                final File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imageName);
                Glide.with(context)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivImage);
            }
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // Shows the dialog only if it is not already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
