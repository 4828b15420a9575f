/*
 * Binds a list of NCR issue records into RecyclerView rows. Each row shows the issue's description
 * and image. For editable lists whose issue has a saved response, the row also has an expandable
 * read-only panel with the response text, date and image. The expanded state is a flag stored on
 * each IssueDetails item: toggleAddEditResponse flips it and rebinds every row, and
 * onBindViewHolder rebuilds the whole row from it. Images come from a web address or from a file
 * name under ConstantCodes.INTERNAL_FILE_PATH, load through Glide, and open a full-screen preview
 * via openImageDialog when tapped.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterCreateEditNCRIssues extends RecyclerView.Adapter<AdapterCreateEditNCRIssues.MyViewHolder> {

    /**
     * Used for string and color lookups, as the scope of every Glide request and to build the
     * preview dialogs.
     */
    private Activity context;
    /**
     * Holds the caller's list by reference, so the expand flags that toggleAddEditResponse writes
     * land on the caller's own items.
     */
    private List<PojoNCRList.IssueDetails> issueList = new ArrayList<>();
    /**
     * When false, no row ever shows the response toggle or panel, whatever its response holds.
     */
    private boolean isEditable = false;
    private AdapterCreateEditNCRIssues.OnItemClickListner mOnItemClickListner;

    public AdapterCreateEditNCRIssues(@NonNull Activity context, List<PojoNCRList.IssueDetails> issueList, boolean isEditable) {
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

        // A null or empty issue id gets the add and save labels in the primary color. Any other id
        // gets the view and update labels in a fixed hex color.
        if (issue.getIssueId() == null || issue.getIssueId().isEmpty()) {
            holder.tvAddViewResponse.setText(context.getResources().getString(R.string.text_add_response));
            holder.tvEditSaveResponse.setText(context.getResources().getString(R.string.text_save));
            holder.tvAddViewResponse.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.tvAddViewResponse.setText(context.getResources().getString(R.string.text_view_response));
            holder.tvEditSaveResponse.setText(context.getResources().getString(R.string.text_update));
            holder.tvAddViewResponse.setTextColor(Color.parseColor("#16AC6C"));
        }

        holder.tvViewIssueDescription.setText(issue.getIssueDescription());

        if (!TextUtils.isEmpty(issue.getImage())) {

            RequestBuilder<Drawable> glideRequest = null;

            // Any string containing "http" anywhere is loaded as a remote address, with the loader
            // drawable as a thumbnail. Anything else is taken as a file name, so "issue1.jpg"
            // resolves to INTERNAL_FILE_PATH/issue1.jpg.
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

            // Shared tail for both sources: the placeholder drawable covers a missing file or a
            // failed download, and the picture is center-cropped and then clipped to a circle.
            glideRequest
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(holder.aciIssueImage);
        } else {
            // Clearing cancels any load still pending on a recycled holder, so an earlier row's
            // picture cannot replace the placeholder afterwards.
            Glide.with(context).clear(holder.aciIssueImage);
            holder.aciIssueImage.setImageResource(R.drawable.material_placeholder);
        }
        // Re-set on every bind so the listener captures this row's issue. With an empty image name
        // the dialog opens with nothing loaded.
        holder.aciIssueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageDialog(issue.getImage(), null);
            }
        });

        // Only editable lists whose issue has a response with a non-empty id get the toggle and
        // panel. Every other row falls to the fully collapsed branch at the end.
        if (isEditable && issue.getResponse() != null && issue.getResponse().getResponseId() != null && !issue.getResponse().getResponseId().isEmpty()) {
            holder.tvAddViewResponse.setVisibility(View.VISIBLE);
            // Tapping the label flips this row's flag and rebinds all rows.
            holder.tvAddViewResponse.setOnClickListener(v -> toggleAddEditResponse(issue, v));

            // Collapsed state: vView is shown and vAddEdit is hidden. The expanded branch swaps
            // the two.
            if (!issue.isAddEditResponseClicked()) {
                holder.llAddEditIssue.setVisibility(View.GONE);
                holder.tvDate.setVisibility(View.GONE);
                holder.vView.setVisibility(View.VISIBLE);
                holder.vAddEdit.setVisibility(View.GONE);
            } else {

                holder.llAddEditIssue.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);

                if (issue.getResponse() != null) {
                    // The response text goes into the edit field, which is then made non-clickable
                    // and non-focusable so it acts as a read-only display.
                    holder.tvAddEditIssueDescription.setText(issueList.get(holder.getAdapterPosition()).getResponse().getResponseDescription());
                    holder.tvDate.setText(issueList.get(holder.getAdapterPosition()).getResponse().getResponseDateTime());
                    holder.tvAddViewResponse.setText(context.getResources().getString(R.string.text_view_response));
                    holder.tvAddEditIssueDescription.setClickable(false);
                    holder.tvAddEditIssueDescription.setFocusableInTouchMode(false);
                    holder.tvAddEditIssueDescription.setFocusable(false);

                    RequestBuilder<Drawable> glideRequest = null;

                    // The response-image editing container stays hidden in this read-only panel.
                    holder.llEditResponseImage.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(issue.getResponse().getImage())) {
                        // Same rule as the issue image: a string containing "http" is fetched
                        // remotely, otherwise it is resolved as a file under INTERNAL_FILE_PATH.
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

                    glideRequest
                            .placeholder(R.drawable.material_placeholder)
                            .error(R.drawable.material_placeholder)
                            .centerCrop()
                            .circleCrop()
                            .into(holder.aciAddEditIssueImage);
                }
                // In the expanded state, tapping the panel image previews the response picture
                // instead of the issue picture.
                holder.aciAddEditIssueImage.setOnClickListener(v -> showResponseImage(issue, v));
                holder.vView.setVisibility(View.GONE);
                holder.vAddEdit.setVisibility(View.VISIBLE);
            }
        } else {
            // Every panel view is reset here because a recycled holder may still show another
            // row's expanded state.
            holder.tvAddViewResponse.setVisibility(View.GONE);
            holder.llAddEditIssue.setVisibility(View.GONE);
            holder.tvDate.setVisibility(View.GONE);
            holder.vView.setVisibility(View.VISIBLE);
            holder.vAddEdit.setVisibility(View.GONE);
            holder.tvAddViewResponse.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_create_verify_ncr_issue_item, parent, false));
    }

    /**
     * Reads getResponse() without a null check. It is wired only in the expanded branch, which
     * already requires a response.
     */
    private void showResponseImage(PojoNCRList.IssueDetails issue, View v) {
        openImageDialog(issue.getResponse().getImage(), null);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null makes
     * remove taps do nothing.
     */
    public void onItemClickListner(AdapterCreateEditNCRIssues.OnItemClickListner listner) {
        this.mOnItemClickListner = listner;
    }

    public interface OnItemClickListner {
        void onRemoveIssueClickListner(int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView aciIssueImage, aciRemoveIssue, aciAddEditIssueImage;
        private LinearLayout llEditResponseImage, llAddEditIssue;
        private TextViewSFProRegular tvViewIssueDescription, tvDate;
        private EditTextSFProRegular tvAddEditIssueDescription;
        private TextViewSFProBold tvAddViewResponse, tvEditSaveResponse;
        private View vAddEdit, vView;

        MyViewHolder(View view) {
            super(view);
            aciIssueImage = view.findViewById(R.id.aciIssueImage);
            aciRemoveIssue = view.findViewById(R.id.aciRemoveIssue);
            aciAddEditIssueImage = view.findViewById(R.id.aciAddEditIssueImage);
            llEditResponseImage = view.findViewById(R.id.llEditResponseImage);
            llAddEditIssue = view.findViewById(R.id.llAddEditIssue);
            tvViewIssueDescription = view.findViewById(R.id.tvViewIssueDescription);
            tvAddEditIssueDescription = view.findViewById(R.id.tvAddEditIssueDescription);
            tvDate = view.findViewById(R.id.tvDate);
            tvAddViewResponse = view.findViewById(R.id.tvAddViewResponse);
            tvEditSaveResponse = view.findViewById(R.id.tvEditSaveResponse);
            vAddEdit = view.findViewById(R.id.vAddEdit);
            vView = view.findViewById(R.id.vView);

            // Views start hidden. onBindViewHolder shows tvDate and tvAddViewResponse only for
            // rows that qualify.
            tvDate.setVisibility(View.GONE);
            tvAddViewResponse.setVisibility(View.GONE);
            tvEditSaveResponse.setVisibility(View.GONE);

            // Only the remove icon goes through onClick. All other taps are wired per bind.
            aciRemoveIssue.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == aciRemoveIssue) {
                // Reports the row's position as currently laid out. Without a registered listener
                // the tap is ignored.
                if (mOnItemClickListner != null)
                    mOnItemClickListner.onRemoveIssueClickListner(getLayoutPosition());
            }
        }
    }

    /**
     * Keeps at most one row open when toggled only through here. If row A is open and B is tapped,
     * B is closed, so every flag is cleared and B is set true. Tapping B again skips the clearing
     * and sets B false, leaving no row open.
     */
    private void toggleAddEditResponse(PojoNCRList.IssueDetails issue, View view) {

        if (!issue.isAddEditResponseClicked()) {
            for (PojoNCRList.IssueDetails issue1 : issueList) {
                issue1.setAddEditResponseClicked(false);
            }
        }
        issue.setAddEditResponseClicked(!issue.isAddEditResponseClicked());
        // A full rebind is needed because rows other than the tapped one may have just been
        // closed.
        notifyDataSetChanged();

    }

    /**
     * Builds a new full-screen dialog on each call. It shows the given bitmap and/or loads
     * oldImage by the same web-or-file rule used for rows.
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

        // When both are given, the Glide request below first shows its placeholder and then its
        // result in the same view, replacing the bitmap.
        if (image != null)
            previewImage.setImageBitmap(image);

        if (!TextUtils.isEmpty(oldImage)) {

            RequestBuilder<Drawable> glideRequest = null;

            // No crop transformation is requested here, unlike the row thumbnails.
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
