/*
 * Shows the issues of a record as rows. Each row has an issue image and description and, when the
 * conditions in onBindViewHolder hold, a read-only block with a response's text, date and image.
 * For each row, onBindViewHolder chooses between that response block and an empty input state,
 * using the issue id, the response id, the adapter-wide isEditable flag and the issue's add/edit
 * flag. Images load through Glide, either from a URL or from a file under
 * ConstantCodes.INTERNAL_FILE_PATH, and tapping an image opens a full-screen preview built by
 * openImageDialog. Taps on remove and add-image go to the single registered OnItemClickListner,
 * along with the row's position.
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
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterEditNCRDetails extends RecyclerView.Adapter<AdapterEditNCRDetails.MyViewHolder>
{
    private OnItemClickListner mOnItemClickListner;

    /**
     * The empty ArrayList is always replaced by the constructor argument, which must not be null
     * because getItemCount calls size() on it.
     */
    private List<PojoNCRList.IssueDetails> issueList = new ArrayList<>();
    private Activity context;

    /**
     * This flag is fixed for the adapter's life. When it is false, no row ever shows the response
     * block.
     */
    private boolean isEditable = false;

    public AdapterEditNCRDetails(@NonNull Activity activity, List<PojoNCRList.IssueDetails> issueList, boolean isEditable)
    {
        context = activity;

        this.issueList = issueList;
        this.isEditable = isEditable;
    }

    @Override
    public int getItemCount() {
        return issueList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_ncr_comparison_issue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        final PojoNCRList.IssueDetails issue = issueList.get(position);

        // An issue with a null or empty id gets the add/edit area, the response image row and a
        // Save label. An issue with an id hides the area and the label here, although the response
        // branch below can show the area again.
        if (issue.getIssueId() == null || issue.getIssueId().isEmpty())
        {
            holder.llAddEditIssue.setVisibility(View.VISIBLE);

            holder.llEditResponseImage.setVisibility(View.VISIBLE);
            holder.tvEditSaveResponse.setVisibility(View.VISIBLE);
            holder.tvEditSaveResponse.setText(context.getResources().getString(R.string.text_save));
        }
        else
        {
            holder.llAddEditIssue.setVisibility(View.GONE);
            holder.tvEditSaveResponse.setVisibility(View.GONE);
        }

        holder.tvViewIssueDescription.setText(issue.getIssueDescription());
        if (!TextUtils.isEmpty(issue.getImage()))
        {
            // If the text "http" appears anywhere in the value, the image is loaded as a URL with
            // a loader thumbnail. Otherwise the value is taken as a file name: "a.jpg" becomes the
            // file a.jpg under INTERNAL_FILE_PATH, with the placeholder shown while it loads.
            if(issue.getImage().contains("http"))
            {
                RequestBuilder<Drawable> builder = Glide.with(context).load(issue.getImage()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader));
                builder.error(R.drawable.material_placeholder).centerCrop().fitCenter().into(holder.aciIssueImage);
            }
            else
            {
                File image = new File(ConstantCodes.INTERNAL_FILE_PATH, issue.getImage());
                RequestBuilder<Drawable> builder = Glide.with(context).load(Uri.fromFile(image)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder);
                builder.error(R.drawable.material_placeholder).centerCrop().fitCenter().into(holder.aciIssueImage);
            }
        }
        else
        {
            // Clearing first cancels any Glide request still pending for this recycled view, so a
            // late result cannot replace the placeholder.
            Glide.with(context).clear(holder.aciIssueImage);
            holder.aciIssueImage.setImageResource(R.drawable.material_placeholder);
        }

        // This is set on every bind. When the issue has no image, openImageDialog receives a null
        // or empty name and shows the dialog without loading anything.
        holder.aciIssueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openImageDialog(issue.getImage(), null);
            }
        });

        // The response block appears only when the adapter is editable, the response has a
        // non-empty id, and the issue's add/edit flag is set. Otherwise the date is hidden and the
        // response views go back to their empty state.
        if (isEditable && issue.getResponse() != null && issue.getResponse().getResponseId() != null && !issue.getResponse().getResponseId().isEmpty() && issue.isAddEditResponseClicked())
        {
            holder.llAddEditIssue.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            if (issue.getResponse() != null)
            {
                holder.tvAddEditIssueDescription.setText(issueList.get(holder.getAdapterPosition()).getResponse().getResponseDescription());
                holder.tvDate.setText(issueList.get(holder.getAdapterPosition()).getResponse().getResponseDateTime());

                // The description field is made non-focusable so the saved response text is shown
                // read-only.
                holder.tvAddEditIssueDescription.setClickable(false);
                holder.tvAddEditIssueDescription.setFocusableInTouchMode(false);
                holder.tvAddEditIssueDescription.setFocusable(false);

                // llEditResponseImage is hidden while the row is in this read-only response state.
                holder.llEditResponseImage.setVisibility(View.GONE);

                RequestBuilder<Drawable> builder;
                if (!TextUtils.isEmpty(issue.getResponse().getImage()))
                {
                    if(issue.getResponse().getImage().contains("http"))
                    {
                        builder = Glide.with(context).load(issue.getResponse().getImage()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader));
                    }
                    else
                    {
                        File image = new File(ConstantCodes.INTERNAL_FILE_PATH, issue.getResponse().getImage());
                        builder = Glide.with(context).load(Uri.fromFile(image)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
                    }
                }
                else
                {
                    // With no response image, an empty-string load is built so that the
                    // placeholder and error chain below applies in the same way as for the other
                    // two cases.
                    builder = Glide.with(context).load("").dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
                }
                builder.placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).centerCrop().fitCenter().into(holder.aciAddEditIssueImage);
            }
            // The listener is only set in this branch, where getResponse() has already been
            // checked as non-null; openResponseImage relies on that.
            holder.aciAddEditIssueImage.setOnClickListener(v -> openResponseImage(issue, v));
        }
        else
        {
            // This resets every view the branch above may have changed, because holders are
            // recycled. It removes the click listener, cancels any pending load, shows the add
            // icon, and empties the description and makes it editable again.
            holder.tvDate.setVisibility(View.GONE);
            holder.aciAddEditIssueImage.setOnClickListener(null);
            Glide.with(context).clear(holder.aciAddEditIssueImage);
            holder.aciAddEditIssueImage.setImageResource(R.drawable.ic_svg_white_add);
            holder.tvAddEditIssueDescription.setText("");
            holder.tvAddEditIssueDescription.setClickable(true);
            holder.tvAddEditIssueDescription.setFocusableInTouchMode(true);
            holder.tvAddEditIssueDescription.setFocusable(true);
        }
    }


    private void openResponseImage(PojoNCRList.IssueDetails issue, View clickedView)
    {
        openImageDialog(issue.getResponse().getImage(), null);
    }


    /**
     * Listeners are attached once, at creation. onClick tells the two buttons apart by comparing
     * view identity and reports the position at click time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private AppCompatImageView aciIssueImage, aciAddEditIssueImage;
        private LinearLayout llAddEditIssue, llEditResponseImage;
        private TextViewSFProBold aciRemoveIssue, tvEditSaveResponse;
        private TextViewSFProRegular tvViewIssueDescription, tvDate;
        private FontIconTextViewFA aciEditImage;
        private EditTextSFProRegular tvAddEditIssueDescription;
        private View vAddEdit, vView;

        MyViewHolder(View v)
        {
            super(v);

            aciIssueImage = v.findViewById(R.id.aciIssueImage);
            aciRemoveIssue = v.findViewById(R.id.aciRemoveIssue);
            aciEditImage = v.findViewById(R.id.aciEditImage);
            aciAddEditIssueImage = v.findViewById(R.id.aciAddEditIssueImage);
            llEditResponseImage = v.findViewById(R.id.llEditResponseImage);
            llAddEditIssue = v.findViewById(R.id.llAddEditIssue);
            tvViewIssueDescription = v.findViewById(R.id.tvViewIssueDescription);
            tvAddEditIssueDescription = v.findViewById(R.id.tvAddEditIssueDescription);
            tvDate = v.findViewById(R.id.tvDate);
            tvEditSaveResponse = v.findViewById(R.id.tvEditSaveResponse);
            vAddEdit = v.findViewById(R.id.vAddEdit);
            vView = v.findViewById(R.id.vView);


            // The date and the Save label start hidden. onBindViewHolder shows them only in the
            // cases it handles.
            tvDate.setVisibility(View.GONE);
            tvEditSaveResponse.setVisibility(View.GONE);
            aciRemoveIssue.setOnClickListener(this);
            aciEditImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (v == aciRemoveIssue)
            {
                if (mOnItemClickListner != null)
                    mOnItemClickListner.onRemoveIssueClickListner(getLayoutPosition());
            }
            else if (v == aciEditImage)
            {
                if (mOnItemClickListner != null)
                    mOnItemClickListner.onAddImageResponceClickListner(getLayoutPosition());
            }
        }
    }

    /**
     * One listener handles both row actions. The positions come from getLayoutPosition and can be
     * RecyclerView.NO_POSITION (-1) during a removal.
     */
    public interface OnItemClickListner
    {
        void onRemoveIssueClickListner(int position);
        void onAddImageResponceClickListner(int position);
    }

    public void onItemClickListner(AdapterEditNCRDetails.OnItemClickListner event)
    {
        this.mOnItemClickListner = event;
    }

    /**
     * Builds a new full-screen dialog on every call. A non-null bitmap is shown first, but a
     * non-empty oldImage then starts a Glide load into the same view, and its placeholder and
     * result replace the bitmap. Each call made within this adapter passes null for the bitmap.
     */
    public void openImageDialog(String oldImage, Bitmap newImage)
    {
        Dialog cameraDialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View cameraDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView aciClose = cameraDialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = cameraDialogView.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener((clickedView) -> {
            if (cameraDialog.isShowing())
            {
                cameraDialog.dismiss();
            }
        });
        if (newImage != null)
        {
            ivPreviewImage.setImageBitmap(newImage);
        }
        if (!TextUtils.isEmpty(oldImage))
        {
            RequestBuilder<Drawable> builder;
            // This uses the same rule as the row images: "http" in the value means a URL,
            // otherwise a file name under INTERNAL_FILE_PATH. No crop or fit options are added for
            // the preview.
            if (oldImage.contains("http"))
            {
                builder = Glide.with(context).load(oldImage).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader));
            }
            else
            {
                File image = new File(ConstantCodes.INTERNAL_FILE_PATH, oldImage);
                builder = Glide.with(context).load(Uri.fromFile(image)).diskCacheStrategy(DiskCacheStrategy.ALL);
            }
            builder.placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreviewImage);
        }
        // The dialog can be dismissed by tapping outside it, by Back, or through the close icon's
        // listener above.
        cameraDialog.setCanceledOnTouchOutside(true);
        cameraDialog.setCancelable(true);
        cameraDialog.setContentView(cameraDialogView);
        if (!cameraDialog.isShowing())
        {
            cameraDialog.show();
        }
    }
}
