/*
 * Lists NCR issues as rows with a circular image thumbnail and a description, and opens a
 * full-screen zoomable preview when a thumbnail is tapped. Both the thumbnail and the preview
 * choose their image source the same way: a value containing "http" is loaded as a URL, and any
 * other value is treated as a file name under ConstantCodes.INTERNAL_FILE_PATH. The "view
 * comparison" text in each row reports the row's position to a listener registered through
 * onItemClickListner. Images are loaded through Glide with disk caching and a shared placeholder
 * drawable for loading and error.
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
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterApprovedNCRIssues extends RecyclerView.Adapter<AdapterApprovedNCRIssues.MyViewHolder> {

    private Activity context;
    private OnItemClickListner mOnItemClickListner;
    /**
     * The empty initial list is replaced by the constructor's list.
     */
    private List<PojoNCRList.IssueDetails> issueList = new ArrayList<>();

    public AdapterApprovedNCRIssues(@NonNull Activity pContext, List<PojoNCRList.IssueDetails> pIssueList) {
        this.context = pContext;
        this.issueList = pIssueList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MyViewHolder(inflater.inflate(R.layout.layout_approve_ncr_issue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoNCRList.IssueDetails issueDetails = issueList.get(position);

        // Set on each bind so the click captures the item now bound to this recycled holder.
        holder.aciApproveIssueImage.setOnClickListener(aciApproveIssueImageOnClickListener -> onIssueImageClick(issueDetails, aciApproveIssueImageOnClickListener));
        holder.tvApproveIssueDescription.setText(issueDetails.getIssueDescription());

        if (!TextUtils.isEmpty(issueDetails.getImage())) {
            RequestBuilder<Drawable> requestBuilder;
            // Substring test, so "https" URLs also count as remote; a value such as "issue_1.jpg"
            // instead resolves to INTERNAL_FILE_PATH/issue_1.jpg.
            if (issueDetails.getImage().contains("http")) {
                requestBuilder = Glide.with(context)
                        .load(issueDetails.getImage())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetails.getImage());
                Uri fileUri = Uri.fromFile(file);

                requestBuilder = Glide.with(context)
                        .load(fileUri)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            }

            // Both sources share placeholder and error drawables, and the crops produce a circular
            // thumbnail.
            requestBuilder
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(holder.aciApproveIssueImage);
        } else {
            // Clearing cancels any pending load and removes the image a recycled holder may still
            // show from an earlier row.
            Glide.with(context).clear(holder.aciApproveIssueImage);
        }

    }

    /**
     * Opens {@link AdapterApprovedNCRIssues#openImageDialog(String, Bitmap)} to preview given image
     *
     * @param pIssueDetails To get the image url
     */
    private void onIssueImageClick(PojoNCRList.IssueDetails pIssueDetails, View pView) {
        // A null bitmap means the preview shows only what loads from the item's image path.
        openImageDialog(pIssueDetails.getImage(), null);
    }

    public void onItemClickListner(OnItemClickListner pListner) {
        this.mOnItemClickListner = pListner;
    }

    @Override
    public int getItemCount() {
        return issueList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llMain, llApproveIssue;
        private AppCompatImageView aciApproveIssueImage;
        private TextViewSFProRegular tvApproveIssueDescription;
        private TextViewSFProBold tvViewComparision;
        private View vView;

        MyViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            llApproveIssue = itemView.findViewById(R.id.llApproveIssue);
            aciApproveIssueImage = itemView.findViewById(R.id.aciApproveIssueImage);
            tvApproveIssueDescription = itemView.findViewById(R.id.tvApproveIssueDescription);
            tvViewComparision = itemView.findViewById(R.id.tvViewComparision);
            vView = itemView.findViewById(R.id.vView);

            // Only the comparison text is wired to this handler; taps elsewhere in the row do
            // nothing here.
            tvViewComparision.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == tvViewComparision) {
                // Requires a listener registered through onItemClickListner before the text is
                // tapped.
                mOnItemClickListner.onViewComparisionClickListner(getLayoutPosition());
            }
        }
    }

    /**
     * Receives the tapped row's layout position within issueList.
     */
    public interface OnItemClickListner {
        void onViewComparisionClickListner(int position);
    }

    /**
     * Opens Image Preview Dialog
     *
     * @param pImageFilePath   image file path to show in ImageView
     * @param pImageToDownload bitmap to show in ImageView
     */
    public void openImageDialog(String pImageFilePath, Bitmap pImageToDownload) {

        // A new full-screen dialog is built on every call.
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);

        // No parent is given because the dialog supplies its own container through setContentView
        // below.
        View view = (LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null));

        AppCompatImageView aci_close = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);

        aci_close.setOnClickListener(close_click -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // A bitmap, when given, is shown at once; if a path is also given, the Glide load replaces
        // it when it completes.
        if (pImageToDownload != null) {
            ivPreviewImage.setImageBitmap(pImageToDownload);
        }
        if (!TextUtils.isEmpty(pImageFilePath)) {
            RequestBuilder<Drawable> requestBuilder;

            // Same remote-or-local rule as the row thumbnails, but with no cropping, so the whole
            // image is shown.
            if (pImageFilePath.contains("http")) {
                requestBuilder = Glide.with(context)
                        .load(pImageFilePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {

                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pImageFilePath);

                Uri fileUri = Uri.fromFile(file);
                requestBuilder = Glide.with(context)
                        .load(fileUri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            }

            requestBuilder.placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }
        // Besides the close icon, a tap outside the content or the back key also dismisses the
        // dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.setContentView(view);
        // Shown only once, guarding against a second show call on the same dialog.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
