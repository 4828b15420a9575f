/*
 * Binds NCR issue records into editable RecyclerView rows for the newer row layout, with the
 * description in an edit field beside the issue image. For editable lists whose issue has a
 * response with a non-empty id and whose add/edit-response flag is set, the same field and image
 * switch to show the response read-only. This adapter reads that flag but never sets it, so a row
 * expands only when the flag is already set on the shared items. Tapping the image opens
 * openImageDialog, and the close icon reports the row position through OnItemClickListner.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterCreateEditNCRIssuesNew extends RecyclerView.Adapter<AdapterCreateEditNCRIssuesNew.MyViewHolder> {

    private Activity context;
    /**
     * Holds the caller's list by reference. Items are read here but never modified.
     */
    private List<PojoNCRList.IssueDetails> issueList = new ArrayList<>();
    private boolean isEditable = false;
    private AdapterCreateEditNCRIssuesNew.OnItemClickListner mOnItemClickListner;

    public AdapterCreateEditNCRIssuesNew(@NonNull Activity context, List<PojoNCRList.IssueDetails> issueList, boolean isEditable) {
        this.context = context;
        this.issueList = issueList;
        this.isEditable = isEditable;
    }

    @Override
    public int getItemCount() {
        return issueList.size();
    }

    @Override
    public void onBindViewHolder(final @NonNull MyViewHolder holder, int position) {

        final PojoNCRList.IssueDetails issue = issueList.get(position);

        if (issue.getIssueId() != null) {
            issue.getIssueId().isEmpty();
        }

        // The field starts with the issue text. The expanded branch may overwrite it with the
        // response text.
        holder.tvAddEditIssueDescription.setText(issue.getIssueDescription());
        // A recycled holder may come from an expanded row, which locks the field and hides the delete button.
        holder.tvAddEditIssueDescription.setClickable(true);
        holder.tvAddEditIssueDescription.setFocusableInTouchMode(true);
        holder.tvAddEditIssueDescription.setFocusable(true);
        holder.llEditResponseImage.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(issue.getImage())) {

            RequestBuilder<Drawable> glideRequest = null;

            // A string containing "http" anywhere is loaded remotely with the loader drawable as a
            // thumbnail. Otherwise a name like "issue1.jpg" resolves to
            // INTERNAL_FILE_PATH/issue1.jpg.
            if (issue.getImage().contains("http")) {
                glideRequest = Glide.with(context)
                        .load(issue.getImage())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, issue.getImage());

                glideRequest = Glide.with(context)
                        .load(Uri.fromFile(imgFile))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }

            // The issue image is only center-cropped. The response image loaded later also gets a
            // circle crop.
            glideRequest
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(holder.aciAddEditIssueImage);
        } else {
            // Clearing cancels any load still pending on a recycled holder before the placeholder
            // is set.
            Glide.with(context).clear(holder.aciAddEditIssueImage);
            holder.aciAddEditIssueImage.setImageResource(R.drawable.material_placeholder);
        }
        // Set on every bind. The expanded branch replaces it so the tap previews the response
        // picture.
        holder.aciAddEditIssueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageDialog(issue.getImage(), null);
            }
        });

        // Rows that fail this check keep the issue content and editable field already set above,
        // so no else branch is needed.
        if (isEditable && issue.getResponse() != null && issue.getResponse().getResponseId() != null && !issue.getResponse().getResponseId().isEmpty()) {

            if (issue.isAddEditResponseClicked()) {

                if (issue.getResponse() != null) {
                    // Replaces the issue text with the response text and locks the field so it can
                    // only be read.
                    holder.tvAddEditIssueDescription.setText(issueList.get(holder.getAdapterPosition()).getResponse().getResponseDescription());
                    holder.tvAddEditIssueDescription.setClickable(false);
                    holder.tvAddEditIssueDescription.setFocusableInTouchMode(false);
                    holder.tvAddEditIssueDescription.setFocusable(false);

                    RequestBuilder<Drawable> glideRequest = null;

                    // The image-edit container is hidden only while the response is shown.
                    holder.llEditResponseImage.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(issue.getResponse().getImage())) {
                        // Same web-or-file rule as the issue image, applied to the response image
                        // name.
                        if (issue.getResponse().getImage().contains("http")) {
                            glideRequest = Glide.with(context)
                                    .load(issue.getResponse().getImage())
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(Glide.with(context).load(R.drawable.loader));
                        } else {
                            File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, issue.getResponse().getImage());

                            glideRequest = Glide.with(context)
                                    .load(Uri.fromFile(imgFile))
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                        }
                    } else {
                        glideRequest = Glide.with(context)
                                .load("")
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL);
                    }

                    // Loads into the same view as the issue image, so the response picture
                    // replaces it and is also clipped to a circle.
                    glideRequest
                            .placeholder(R.drawable.material_placeholder)
                            .error(R.drawable.material_placeholder)
                            .centerCrop()
                            .circleCrop()
                            .into(holder.aciAddEditIssueImage);
                }
                holder.aciAddEditIssueImage.setOnClickListener(v -> showResponseImage(issue, v));
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_create_verify_ncr_issue_item_new, parent, false));
    }

    /**
     * Reads getResponse() without a null check. It is attached only in the expanded branch, which
     * requires a response.
     */
    private void showResponseImage(PojoNCRList.IssueDetails issue, View v) {
        openImageDialog(issue.getResponse().getImage(), null);
    }

    /**
     * A later call replaces the earlier listener. Passing null makes close taps do nothing.
     */
    public void onItemClickListner(AdapterCreateEditNCRIssuesNew.OnItemClickListner listner) {
        this.mOnItemClickListner = listner;
    }

    public interface OnItemClickListner {
        void onRemoveIssueClickListner(int pos);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView tvEditSaveResponse, aciClose, aciAddEditIssueImage;
        private LinearLayout llEditResponseImage;
        private EditTextSFProSemiBold tvAddEditIssueDescription;

        MyViewHolder(View view) {
            super(view);
            // In this layout the aciClose icon plays the remove role and is the only view routed
            // through onClick.
            aciClose = view.findViewById(R.id.aciClose);
            aciAddEditIssueImage = view.findViewById(R.id.aciAddEditIssueImage);
            llEditResponseImage = view.findViewById(R.id.llEditResponseImage);
            tvAddEditIssueDescription = view.findViewById(R.id.tvAddEditIssueDescription);

            aciClose.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == aciClose) {
                // Passes the row's current layout position. With no listener the tap is ignored.
                if (mOnItemClickListner != null)
                    mOnItemClickListner.onRemoveIssueClickListner(getLayoutPosition());
            }
        }
    }

    /**
     * Builds a fresh full-screen dialog per call, showing an optional bitmap and/or oldImage
     * loaded by the same web-or-file rule.
     */
    public void openImageDialog(String oldImage, Bitmap image) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView aci_close = view.findViewById(R.id.aci_close);
        ImageView previewImage = view.findViewById(R.id.iv_preview_image);

        aci_close.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // If oldImage is also non-empty, the Glide request below takes over the view, so the
        // bitmap stays only when oldImage is null or empty.
        if (image != null)
            previewImage.setImageBitmap(image);

        if (!TextUtils.isEmpty(oldImage)) {

            RequestBuilder<Drawable> glideRequest = null;

            // No crop transformation is requested for the preview.
            if (oldImage.contains("http")) {
                glideRequest = Glide.with(context)
                        .load(oldImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, oldImage);

                glideRequest = Glide.with(context)
                        .load(Uri.fromFile(imgFile))
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            }

            glideRequest
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(previewImage);
        }

        // The dialog can be dismissed by tapping outside it, by the back key, or by the close
        // icon.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) dialog.show();
    }
}
