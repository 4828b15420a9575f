/*
 * Shows a list of issues in a RecyclerView. Each row has a description cut to three lines with a
 * clickable "Read More", an image loaded by Glide from a URL or an internal file, and an optional
 * response area for adding, viewing or editing a reply. Whether a row's response editor is open is
 * kept in each item's add/edit flag. toggleAddEditResponse flips that flag for one row at a time
 * and then rebinds every row. Text typed in the response field is written straight back into the
 * shared item list, which is also handed to the registered listener for image picks; save, delete
 * and image actions reach that listener by row position, and image taps and "Read More" open
 * full-screen dialogs built on demand.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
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
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterVerifyNCRCompariosonIssues extends RecyclerView.Adapter<AdapterVerifyNCRCompariosonIssues.MyViewHolder> {

    private Activity context;
    /**
     * Holds the caller's list itself, not a copy. Items here are changed in place by the response
     * text watcher and by toggleAddEditResponse, and the whole list is passed to the listener on
     * image picks.
     */
    private List<PojoNCRList.IssueDetails> issueList = new ArrayList<>();
    /**
     * Stays null until onItemClickListner is called. Every dispatch checks for null, so clicks
     * before registration do nothing.
     */
    private OnItemClickListner mOnItemClickListner;
    /**
     * Keeps the latest "Read More" dialog so dismissMoreDetails can close it. Each call to
     * openMoreDetail replaces it.
     */
    private Dialog dialogMoreDetails;

    public AdapterVerifyNCRCompariosonIssues(@NonNull Activity context, List<PojoNCRList.IssueDetails> list) {
        this.context = context;
        this.issueList = list;
    }

    @Override
    public int getItemCount() {
        return issueList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final PojoNCRList.IssueDetails issueDetails = issueList.get(position);

        // Set on every bind, since recycled holders keep whatever colour an earlier bind left.
        holder.tvAddViewResponse.setTextColor(Color.parseColor("#16AC6C"));

        //Show issue description
        holder.tvViewIssueDescription.setTag(issueDetails);
        // Resets any three-line limit left by an earlier bind, so the line count measured in the
        // posted runnable is for the full text.
        holder.tvViewIssueDescription.setMaxLines(Integer.MAX_VALUE);
        holder.tvViewIssueDescription.setText(issueDetails.getIssueDescription());
        // Line counts exist only after layout, so the cut is done in a posted runnable rather than
        // inline.
        holder.tvViewIssueDescription.post(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void run() {
                int charLength=0;
                // The holder may have been rebound to another item before this runs. Comparing the
                // tag by identity skips the work for a stale item.
                if (holder.tvViewIssueDescription.getTag() != issueDetails) return;
                int lineCount = holder.tvViewIssueDescription.getLineCount();
                // Only descriptions of more than three lines are cut. Shorter ones keep the full
                // text set above.
                if(lineCount > 3){
                    // getLineVisibleEnd(2) gives the character offset where the third line ends.
                    int end=holder.tvViewIssueDescription.getLayout().getLineVisibleEnd(2);
                    holder.tvViewIssueDescription.setMaxLines(3);
                    // Drops 12 characters, the length of "...Read More", so the suffix fits where
                    // the dropped text was. For example, end 120 keeps characters 0 to 107, and
                    // the result is 120 characters long.
                    String line= (issueDetails.getIssueDescription().substring(0,Math.max(0, end-"Read More".length()-3)))+"...Read More";
                    SpannableString ss = new SpannableString(line);
                    // With the example above, "Read More" starts at 111, so the clickable span
                    // covers 111 to 120.
                    charLength=line.lastIndexOf("Read More");
                    ClickableSpan clickableSpanNew = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            openMoreDetail(issueDetails.getImage(),issueDetails.getIssueDescription());
                        }
                    };
                    ForegroundColorSpan foregroundSpan=new ForegroundColorSpan(Color.CYAN);
                    ss.setSpan(clickableSpanNew,charLength,charLength+"Read More".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvViewIssueDescription.setText(ss);
                    // LinkMovementMethod is what lets the ClickableSpan receive taps.
                    holder.tvViewIssueDescription.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });

        // Remote images are told apart from local files only by whether the name contains "http".
        // Any other name is read as a file under ConstantCodes.INTERNAL_FILE_PATH.
        if (!TextUtils.isEmpty(issueDetails.getImage())) {

            RequestBuilder<Drawable> requestBuilder = null;
            if (issueDetails.getImage().contains("http")) {
                requestBuilder = Glide.with(context)
                        .load(issueDetails.getImage())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetails.getImage());
                requestBuilder = Glide.with(context)
                        .load(Uri.fromFile(file))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            }


            requestBuilder
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(holder.aciIssueImage);
        } else {
            // Clearing cancels any pending load into this recycled view, so an earlier item's
            // image cannot land here after the placeholder is set.
            Glide.with(context).clear(holder.aciIssueImage);
            holder.aciIssueImage.setImageResource(R.drawable.material_placeholder);
        }

        // A response counts as saved only when it has a non-empty id. Then the row offers view and
        // update and shows delete; otherwise it offers add and save.
        if (issueDetails.getResponse() != null &&
                issueDetails.getResponse().getResponseId() != null &&
                !issueDetails.getResponse().getResponseId().isEmpty()) {
            holder.tvAddViewResponse.setText(context.getResources().getString(R.string.text_view_response));
            holder.tvEditSaveResponse.setText(context.getResources().getString(R.string.text_update));
            holder.tvDeleteResponse.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddViewResponse.setText(context.getResources().getString(R.string.text_add_response));
            holder.tvEditSaveResponse.setText(context.getResources().getString(R.string.text_save));
            holder.tvDeleteResponse.setVisibility(View.GONE);
        }

        // The old watcher must go before any setText below. Otherwise it would fire on the new
        // text and write it into the response of whatever item it was built for.
        holder.tvAddEditIssueDescription.removeTextChangedListener(holder.descriptionWatcher);
        holder.descriptionWatcher = null;

        //For showing Add or view option according to response
        if (!issueDetails.isAddEditResponseClicked() && (issueDetails.getResponse() == null || TextUtils.isEmpty(issueDetails.getResponse().getImage()) || !issueDetails.getResponse().getImage().contains("http"))) {
            holder.llAddEditIssue.setVisibility(View.GONE);
            // The edit area and its date show only when the row is toggled open or the saved
            // response image is a remote URL. Otherwise they stay hidden.
            holder.tvDate.setVisibility(View.GONE);
        } else {
            holder.llAddEditIssue.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            // Cleared first, so a row whose item has no response does not show text left by a
            // recycled holder.
            holder.tvAddEditIssueDescription.setText("");

            if (issueDetails.getResponse() != null) {
                //Set Data to All View
                holder.tvAddEditIssueDescription.setText(issueList.get(holder.getAdapterPosition()).getResponse().getResponseDescription());
                holder.tvDate.setText(issueList.get(holder.getAdapterPosition()).getResponse().getResponseDateTime());

                // Writes every keystroke back into the list item at the holder's current adapter
                // position, so the typed text survives rebinds and is there when save is handled.
                holder.descriptionWatcher = new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        if (s == null) {
                            issueList.get(holder.getAdapterPosition()).getResponse().setResponseDescription("");
                        } else {
                            issueList.get(holder.getAdapterPosition()).getResponse().setResponseDescription(s.toString());
                        }
                    }
                };
                holder.tvAddEditIssueDescription.addTextChangedListener(holder.descriptionWatcher);

                // With a response image, the image box is shown and tapping it opens a preview.
                // The edit icon goes to the listener to replace the image.
                if (!TextUtils.isEmpty(issueDetails.getResponse().getImage())) {
                    holder.llEditResponseImage.setVisibility(View.VISIBLE);
                    RequestBuilder<Drawable> requestBuilder = null;
                    if (issueDetails.getResponse().getImage().contains("http")) {
                        requestBuilder = Glide.with(context)
                                .load(issueDetails.getResponse().getImage())
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(Glide.with(context).load(R.drawable.loader));
                    } else {
                        File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issueDetails.getResponse().getImage());
                        requestBuilder = Glide.with(context)
                                .load(Uri.fromFile(file))
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL);

                    }

                    requestBuilder
                            .placeholder(R.drawable.material_placeholder)
                            .error(R.drawable.material_placeholder)
                            .centerCrop()
                            .into(holder.aciAddEditIssueImage);

                    // Replaces the holder's own click handler on this view, so on this row a tap
                    // previews the image instead of asking the listener for one.
                    holder.aciAddEditIssueImage.setOnClickListener(v -> {
                        showResponseImage(issueDetails, v);
                    });

                    holder.aciEditImage.setOnClickListener(v -> {
                        onEditImageClick(holder, v);
                    });

                } else {
                    // Without a response image, the image box is hidden and a tap on the add/edit
                    // image view asks the listener for an image.
                    holder.llEditResponseImage.setVisibility(View.GONE);

                    Glide.with(context)
                            .load("")
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.material_placeholder)
                            .error(R.drawable.material_placeholder)
                            .centerCrop()
                            .into(holder.aciAddEditIssueImage);

                    holder.aciAddEditIssueImage.setOnClickListener(v -> {
                        onAddEditImageClick(holder, v);
                    });
                }
            }
        }

        // Passes the bound item, not a position, so the toggle acts on the item this row was bound
        // to.
        holder.tvAddViewResponse.setOnClickListener(view -> toggleAddEditResponse(issueDetails, view));

        holder.aciIssueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog(issueDetails.getImage(), v);
            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_edit_ncr_comparison_issue_item, viewGroup, false));
    }

    /**
     * Replaces any earlier listener. Only one listener is kept.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        this.mOnItemClickListner = onItemClickListner;
    }

    /**
     * Callbacks get the row's layout position. The image callback also gets the live item list so
     * the receiver can update the item in place.
     */
    public interface OnItemClickListner {

        void onDeleteResponseClickListner(int position);

        void onEditSaveIssueClickListner(int position);

        void onDeleteResponseImageClickListner(int position);

        void onAddEditIssueImageClickListner(int position, List<PojoNCRList.IssueDetails> issueList);

    }

    /**
     * Looks up each row's views once. Its own click handler sends the save, delete and image taps
     * to the listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llAddEditIssue, llEditResponseImage;

        private AppCompatImageView aciIssueImage, aciAddEditIssueImage;

        private FontIconTextViewFA aciEditImage;

        private TextViewSFProRegular tvViewIssueDescription, tvDate;

        private EditTextSFProRegular tvAddEditIssueDescription;

        /**
         * Kept on the holder so the next bind can remove the watcher of the item this holder
         * showed before.
         */
        private TextWatcher descriptionWatcher;

        private TextViewSFProBold tvAddViewResponse, tvEditSaveResponse, tvDeleteResponse;

        MyViewHolder(View itemView) {
            super(itemView);
            LinearLayout llMain = itemView.findViewById(R.id.llMain);

            LinearLayout llViewIssue = itemView.findViewById(R.id.llViewIssue);
            llAddEditIssue = itemView.findViewById(R.id.llAddEditIssue);
            llEditResponseImage = itemView.findViewById(R.id.llEditResponseImage);

            aciIssueImage = itemView.findViewById(R.id.aciIssueImage);
            aciAddEditIssueImage = itemView.findViewById(R.id.aciAddEditIssueImage);
            aciEditImage = itemView.findViewById(R.id.aciEditImage);

            tvViewIssueDescription = itemView.findViewById(R.id.tvViewIssueDescription);
            tvAddEditIssueDescription = itemView.findViewById(R.id.tvAddEditIssueDescription);

            tvDate = itemView.findViewById(R.id.tvDate);

            tvAddViewResponse = itemView.findViewById(R.id.tvAddViewResponse);
            tvEditSaveResponse = itemView.findViewById(R.id.tvEditSaveResponse);
            tvDeleteResponse = itemView.findViewById(R.id.tvDeleteResponse);

            LinearLayout llDelete = itemView.findViewById(R.id.llDelete);
            // Hidden in every row this adapter makes, and nothing in this adapter shows it again.
            llDelete.setVisibility(View.GONE);

            // Binding may later replace this handler with a lambda, so this dispatch runs only
            // where bind has not set one.
            aciAddEditIssueImage.setOnClickListener(this);
            tvEditSaveResponse.setOnClickListener(this);
            tvDeleteResponse.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views are matched by identity. A click on any other view does nothing.
            if (v == aciAddEditIssueImage) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onAddEditIssueImageClickListner(getLayoutPosition(), issueList);
                }
            } else if (v == tvEditSaveResponse) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onEditSaveIssueClickListner(getLayoutPosition());
                }
            } else if (v == tvDeleteResponse) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onDeleteResponseClickListner(getLayoutPosition());
                }
            }
        }
    }

    private void showResponseImage(PojoNCRList.IssueDetails issueDetails, @NonNull View view) {
        // Only called when the response image is non-empty, so the dialog always has a file name
        // to load.
        openImageDialog(issueDetails.getResponse().getImage(), null);
    }

    private void onEditImageClick(MyViewHolder holder, @NonNull View view) {
        if (mOnItemClickListner != null) {
            // Shares its body with onAddEditImageClick: both ask the listener for an image for
            // this row.
            mOnItemClickListner.onAddEditIssueImageClickListner(holder.getLayoutPosition(), issueList);
        }
    }

    private void onAddEditImageClick(MyViewHolder holder, @NonNull View view) {
        if (mOnItemClickListner != null) {
            mOnItemClickListner.onAddEditIssueImageClickListner(holder.getLayoutPosition(), issueList);
        }
    }

    private void toggleAddEditResponse(PojoNCRList.IssueDetails issueDetails, @NonNull View view) {
        // Opening a row first closes every other row, so at most one editor is open. For example,
        // with A open, a tap on B leaves only B open, and a second tap on B closes it.
        if (!issueDetails.isAddEditResponseClicked()) {
            for (PojoNCRList.IssueDetails issueDetailsObj : issueList) {
                issueDetailsObj.setAddEditResponseClicked(false);
            }
        }

        issueDetails.setAddEditResponseClicked(!issueDetails.isAddEditResponseClicked());

        // A full rebind is needed because closing other rows changes views that are not the tapped
        // one.
        notifyDataSetChanged();
    }

    private void showImageDialog(String filename, @NonNull View view) {
        openImageDialog(filename, null);
    }

    //Open Image Zoom in Dialog
    public void openImageDialog(String filename, final Bitmap img) {
        View dialogView;
        // A new full-screen dialog is built on every call, so nothing is kept between previews.
        final Dialog builder = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = dialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = dialogView.findViewById(R.id.iv_preview_image);
        // The close icon is the explicit exit; touches outside and back also cancel, as set below.
        aciClose.setOnClickListener(v -> {
            if (builder.isShowing()) {
                builder.dismiss();
            }
        });
        if (img != null) {
            ivPreviewImage.setImageBitmap(img);
        }

        if (!TextUtils.isEmpty(filename)) {
            RequestBuilder<Drawable> requestBuilder = null;
            // The same "http" test as the row images: the thumbnail loader shows only for remote
            // loads, and other names resolve under the internal file path.
            if (filename.contains("http")) {
                requestBuilder = Glide.with(context)
                        .load(filename)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, filename);
                requestBuilder = Glide.with(context)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

            }

            // No centerCrop here, unlike the row images, so the preview keeps the image's own
            // framing.
            requestBuilder
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setContentView(dialogView);
        if (!builder.isShowing()) {
            builder.show();
        }
    }

    private void openMoreDetail(String imagePath, String issueDescription) {
        //Create Dialog
        dialogMoreDetails = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogViewMoreDetail = LayoutInflater.from(context).inflate(R.layout.dialog_ncr_more_description, null);
        ImageView aciImage = dialogViewMoreDetail.findViewById(R.id.aciImage);
        TextViewSFProSemiBold tvDescription = dialogViewMoreDetail.findViewById(R.id.tvDescription);
        TextViewSFProBold tvClose = dialogViewMoreDetail.findViewById(R.id.tvClose);
        // Tapping the image in the details dialog opens the full-screen preview on top, with the
        // same path.
        aciImage.setOnClickListener(v -> showImageDialog(imagePath, v));

        tvDescription.setText(issueDescription);
        // With no image path, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(imagePath)) {
            RequestBuilder<Drawable> requestBuilder = null;
            if (imagePath.contains("http")) {
                requestBuilder = Glide.with(context)
                        .load(imagePath)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                requestBuilder = Glide.with(context)
                        .load(Uri.fromFile(file))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

            }
            requestBuilder
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(aciImage);
        }

        // A transparent background inset by 48 pixels on each side leaves a see-through margin
        // around the full-screen dialog's content.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        int inset = 48;

        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, inset);
        if (dialogMoreDetails.getWindow() != null) {
            dialogMoreDetails.getWindow().setBackgroundDrawable(insetDrawable);
        }

        // Close goes through the field, which at that moment holds the dialog this button belongs
        // to.
        tvClose.setOnClickListener(v -> dismissMoreDetails(v));
        dialogMoreDetails.setCanceledOnTouchOutside(true);
        dialogMoreDetails.setCancelable(true);
        dialogMoreDetails.setContentView(dialogViewMoreDetail);

        if (!dialogMoreDetails.isShowing()) {
            dialogMoreDetails.show();
        }
    }

    private void dismissMoreDetails(View view){
        // Guards against a null field before any details dialog was opened and against one already
        // dismissed.
        if(dialogMoreDetails!=null && dialogMoreDetails.isShowing()){
            dialogMoreDetails.dismiss();
        }
    }
}
