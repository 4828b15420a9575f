/*
 * Binds a list of issue/response pairs into RecyclerView rows, each showing the issue's
 * description and image beside its response's description and image. After layout, a description
 * longer than three lines is cut to three lines and ends with a tappable "...Read More" span.
 * Tapping it opens a full-screen dialog with the whole text and its image, and tapping any image
 * opens a full-screen image preview dialog. Every image path goes through the same choice: Glide
 * loads it as a URL when the string contains "http", otherwise as a file under
 * ConstantCodes.INTERNAL_FILE_PATH. The last more-detail dialog is kept in a field so that its
 * close button can dismiss it.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterViewNCRComparisonIssues extends RecyclerView.Adapter<AdapterViewNCRComparisonIssues.MyViewHolder> {

    /**
     * Number of lines a description may show before it is cut. It is also subtracted when the kept
     * prefix is measured.
     */
    public static final int MAX_LINES = 3;
    private Activity context;
    /**
     * The constructor replaces this empty default with the caller's list by reference, so the list
     * passed in must be non-null for getItemCount.
     */
    private List<PojoNCRList.IssueDetails> issueList = new ArrayList<>();
    /**
     * Holds only the dialog from the most recent openMoreDetail call. Each call overwrites it, so
     * dismissMoreDetail reaches that dialog alone.
     */
    private Dialog dialogMoreDetails;

    public AdapterViewNCRComparisonIssues(@NonNull Activity activity, List<PojoNCRList.IssueDetails> issueList) {
        this.context = activity;
        this.issueList = issueList;
    }

    @Override
    public int getItemCount() {
        return issueList.size();
    }

    /**
     * Ignores the view and passes a null bitmap, so the preview is loaded from the issue's image
     * path only.
     */
    private void openIssueImage(PojoNCRList.IssueDetails issue, View v) {

        openImageDialog(issue.getImage(), null);

    }

    /**
     * Requires getResponse() to be non-null, as onBindViewHolder also does.
     */
    private void openResponseImage(PojoNCRList.IssueDetails issue, View v) {

        openImageDialog(issue.getResponse().getImage(), null);

    }

    private void openImageFromPath(String imagePath, View v) {

        openImageDialog(imagePath, null);
    }

    /**
     * The isShowing check makes repeated close taps, or a close after the dialog is cancelled, do
     * nothing.
     */
    private void dismissMoreDetail(View v) {
        if (dialogMoreDetails != null && dialogMoreDetails.isShowing()) {
            dialogMoreDetails.dismiss();
        }
    }

    /**
     * Builds a new full-screen dialog on every call, with the given description and image. Tapping
     * the image opens a second preview dialog on top of it.
     */
    private void openMoreDetail(String image, String description) {
        dialogMoreDetails = new Dialog(context, R.style.DialogThemeFullScreen);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_ncr_more_description, null);

        ImageView aciImage = view.findViewById(R.id.aciImage);
        TextView tvDescription = view.findViewById(R.id.tvDescription);
        TextView tvClose = view.findViewById(R.id.tvClose);

        aciImage.setOnClickListener(v -> {
            openImageFromPath(image, v);
        });
        tvDescription.setText(description);

        RequestBuilder<Drawable> options;
        // A null or empty image sends no request, so the image view keeps whatever the layout
        // shows.
        if (!TextUtils.isEmpty(image)) {
            // A plain substring test, so "https" addresses count as remote too. Only remote loads
            // get the loader drawable as a thumbnail while they wait.
            if (image.contains("http")) {
                options = Glide.with(context)
                        .load(image)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {

                // A value without "http" is treated as a file name relative to the app's internal
                // file path.
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, image);
                options = Glide.with(context)
                        .load(Uri.fromFile(file))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            }
            // The placeholder, error image and centre-crop apply to both branches, so a failed
            // remote or local load shows the same image.
            options
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(aciImage);
        }

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // InsetDrawable insets the transparent background by 48 pixels on every side, which keeps
        // the dialog content away from the screen edges.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 48);
        if (dialogMoreDetails.getWindow() != null)
            dialogMoreDetails.getWindow().setBackgroundDrawable(insetDrawable);

        tvClose.setOnClickListener(v -> {
            dismissMoreDetail(v);
        });
        dialogMoreDetails.setCanceledOnTouchOutside(true);
        dialogMoreDetails.setCancelable(true);
        dialogMoreDetails.setContentView(view);
        if (!dialogMoreDetails.isShowing())
            dialogMoreDetails.show();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Views are recycled, so every field below is set or reset on each bind. Otherwise a row
        // would keep text, images or listeners from the issue it showed before.
        PojoNCRList.IssueDetails issue = issueList.get(position);

        holder.aciApproveIssueImage.setOnClickListener(v -> {
            openIssueImage(issue, v);
        });

        holder.aciApproveResponseImage.setOnClickListener(v -> {
            openResponseImage(issue, v);
        });

        // The tag records which issue this view is bound to. The posted runnable compares against
        // it to tell whether the view has since been rebound.
        holder.tvApproveIssueDescription.setTag(issue);
        // Clearing the text and lifting the line limit lets the posted runnable measure the full
        // text, not the previous row's three-line cut.
        holder.tvApproveIssueDescription.setText(null);
        holder.tvApproveIssueDescription.setMaxLines(Integer.MAX_VALUE);
        if (issue.getIssueDescription() != null && !issue.getIssueDescription().isEmpty()) {

            String issueDescription = issue.getIssueDescription();

            holder.tvApproveIssueDescription.setText(issueDescription);

            // post defers the work until the view has been laid out, when getLineCount and
            // getLayout return values for the new text.
            holder.tvApproveIssueDescription.post(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void run() {

                    // A reference comparison: if the holder was rebound to another issue before
                    // this ran, the stale truncation is skipped.
                    if (holder.tvApproveIssueDescription.getTag() != issue) return;
                    if (holder.tvApproveIssueDescription.getLineCount() > MAX_LINES) {
                        // Character offset where the third visible line ends.
                        final int lineVisibleEnd = holder.tvApproveIssueDescription.getLayout().getLineVisibleEnd(MAX_LINES - 1);


                        holder.tvApproveIssueDescription.setMaxLines(MAX_LINES);
                        // Example: the third line ends at offset 120, so 120 − 9 − 3 = 108
                        // characters are kept, and the 12-character suffix brings the text back to
                        // 120. Math.max stops the end index going negative when the three lines
                        // end before offset 12.
                        String tempText = issue.getIssueDescription().substring(0, Math.max(0, lineVisibleEnd - 9 - MAX_LINES)) + "...Read More";


                        SpannableString spannable = new SpannableString(tempText);
                        // lastIndexOf returns the last match, so the span starts at the appended
                        // suffix, not at a "Read More" inside the kept description.
                        int spanStart = tempText.lastIndexOf("Read More");

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                // Opens the detail dialog with the untruncated issue text and the
                                // issue's image.
                                openMoreDetail(issue.getImage(), issue.getIssueDescription());
                            }
                        };
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.CYAN);
                        // Covers the nine characters of "Read More", not the leading dots.
                        spannable.setSpan(clickableSpan, spanStart, spanStart + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvApproveIssueDescription.setText(spannable);
                        // Without LinkMovementMethod the TextView does not pass taps to the
                        // ClickableSpan.
                        holder.tvApproveIssueDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

            });
        }

        holder.tvApproveResponseDescription.setTag(issue);
        holder.tvApproveResponseDescription.setText(null);
        holder.tvApproveResponseDescription.setMaxLines(Integer.MAX_VALUE);
        // Requires getResponse() to be non-null. The response text is reset and cut exactly as the
        // issue text is above.
        if (issue.getResponse().getResponseDescription() != null && !issue.getResponse().getResponseDescription().isEmpty()) {

            holder.tvApproveResponseDescription.setText(issue.getResponse().getResponseDescription());

            holder.tvApproveResponseDescription.post(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void run() {

                    if (holder.tvApproveResponseDescription.getTag() != issue) return;
                    if (holder.tvApproveResponseDescription.getLineCount() > MAX_LINES) {
                        final int lineVisibleEnd = holder.tvApproveResponseDescription.getLayout().getLineVisibleEnd(MAX_LINES - 1);


                        holder.tvApproveResponseDescription.setMaxLines(MAX_LINES);
                        // Same trim as the issue description: the kept prefix plus the
                        // 12-character suffix ends where the third line ended.
                        String tempText = issue.getResponse().getResponseDescription().substring(0, Math.max(0, lineVisibleEnd - 9 - MAX_LINES)) + "...Read More";


                        SpannableString spannable = new SpannableString(tempText);
                        int spanStart = tempText.lastIndexOf("Read More");

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                // Opens the detail dialog with the response's full text and the
                                // response image.
                                openMoreDetail(issue.getResponse().getImage(), issue.getResponse().getResponseDescription());
                            }
                        };
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.CYAN);
                        spannable.setSpan(clickableSpan, spanStart, spanStart + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvApproveResponseDescription.setText(spannable);
                        holder.tvApproveResponseDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            });
        }

        // One builder variable serves both the issue image and the response image. Each branch
        // assigns it before use.
        RequestBuilder<Drawable> requestOptions;
        if (!TextUtils.isEmpty(issue.getImage())) {

            if (issue.getImage().contains("http")) {
                requestOptions = Glide.with(context)
                        .load(issue.getImage())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));

            } else {

                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issue.getImage());
                requestOptions = Glide.with(context)
                        .load(Uri.fromFile(file))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

            }

            requestOptions
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(holder.aciApproveIssueImage);


        } else {
            // Cancels any load still pending for this recycled view and removes the image it
            // showed, because this issue has none.
            Glide.with(context).clear(holder.aciApproveIssueImage);
        }

        // Requires getResponse() to be non-null, like the description block above.
        if (!TextUtils.isEmpty(issue.getResponse().getImage())) {

            if (issue.getResponse().getImage().contains("http")) {
                requestOptions = Glide.with(context)
                        .load(issue.getResponse().getImage())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));

            } else {

                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, issue.getResponse().getImage());
                requestOptions = Glide.with(context)
                        .load(Uri.fromFile(file))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

            }

            requestOptions
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(holder.aciApproveResponseImage);
        } else {
            Glide.with(context).clear(holder.aciApproveResponseImage);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent but attachToRoot false gives the row RecyclerView layout
        // params without adding it twice.
        View view = layoutInflater.inflate(R.layout.layout_view_ncr_comparison_issue_item, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Looks up the row's views once per holder, so binds reuse the references instead of searching
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMain;
        private LinearLayout llApproveIssue;
        private LinearLayout llApproveResponse;
        private AppCompatImageView aciApproveIssueImage;
        private AppCompatImageView aciApproveResponseImage;
        private TextViewSFProSemiBold tvApproveIssueDescription;
        private TextViewSFProSemiBold tvApproveResponseDescription;

        MyViewHolder(View view) {
            super(view);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            llApproveIssue = (LinearLayout) view.findViewById(R.id.llApproveIssue);
            llApproveResponse = (LinearLayout) view.findViewById(R.id.llApproveResponse);
            aciApproveIssueImage = (AppCompatImageView) view.findViewById(R.id.aciApproveIssueImage);
            aciApproveResponseImage = (AppCompatImageView) view.findViewById(R.id.aciApproveResponseImage);
            tvApproveIssueDescription = (TextViewSFProSemiBold) view.findViewById(R.id.tvApproveIssueDescription);
            tvApproveResponseDescription = (TextViewSFProSemiBold) view.findViewById(R.id.tvApproveResponseDescription);
        }
    }

    /**
     * Shows a new, unstored dialog on each call, closed by its close icon, a back press or a tap
     * outside. If both a bitmap and a path are given, the bitmap is set first, and Glide's
     * placeholder and then its result replace it. Unlike the row images, this one is not
     * centre-cropped.
     */
    public void openImageDialog(String path, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView aciClose = (AppCompatImageView) view.findViewById(R.id.aci_close);
        ImageView imagePreview = (ImageView) view.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        if (bitmap != null) {
            imagePreview.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(path)) {
            RequestBuilder<Drawable> requestOptions;

            if (path.contains("http")) {

                requestOptions = Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));

            } else {

                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, path);
                requestOptions = Glide.with(context)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

            }

            requestOptions
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(imagePreview);
        }


        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
