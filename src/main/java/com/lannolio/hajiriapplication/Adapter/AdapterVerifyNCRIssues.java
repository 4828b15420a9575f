/*
 * Shows a list of NCR issues, each with its description, its image and an optional response that
 * the user can open for editing inside the row. Binding reads each IssueDetails item. A per-item
 * add/edit flag decides whether the row shows the response editor or only the issue. Taps on the
 * response image, save, close and delete are passed on to a single registered OnItemClickListner
 * with the row position, and typed response text is written straight back into the item's
 * response. Image values containing "http" load from the network and others load as files under
 * INTERNAL_FILE_PATH, both here and in the full-screen preview dialog.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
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

/**
 * The adapter holds the very list passed in, so flag changes and typed response text land in the
 * caller's objects, not in a copy.
 */
public class AdapterVerifyNCRIssues extends RecyclerView.Adapter<AdapterVerifyNCRIssues.MyViewHolder> {

    private OnItemClickListner mOnItemClickListner;
    /**
     * Replaced by the constructor argument; getItemCount and every click callback read this
     * reference.
     */
    private List<PojoNCRList.IssueDetails> issueList = new ArrayList<>();
    private Activity context;

    public AdapterVerifyNCRIssues(@NonNull Activity context, List<PojoNCRList.IssueDetails> issueList) {
        this.context = context;
        this.issueList = issueList;
    }

    /**
     * Caches the row's views once per inflated layout and sends its four clickable views to the
     * shared listener through onClick.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llAddEditIssue, llEditResponseImage;
        private AppCompatImageView aciIssueImage, aciAddEditIssueImage, aciClose, aciEditImage;
        private TextViewSFProRegular tvViewIssueDescription, tvDate;
        private EditTextSFProRegular tvAddEditIssueDescription;
        private TextViewSFProBold tvAddViewResponse, tvEditSaveResponse, tvDeleteResponse;
        private View vAddEdit, vView;
        private TextWatcher descriptionWatcher;

        MyViewHolder(View view) {
            super(view);

            LinearLayout llMain = view.findViewById(R.id.llMain);
            LinearLayout llViewIssue = view.findViewById(R.id.llViewIssue);
            llAddEditIssue = view.findViewById(R.id.llAddEditIssue);
            llEditResponseImage = view.findViewById(R.id.llEditResponseImage);

            aciIssueImage = view.findViewById(R.id.aciIssueImage);
            aciAddEditIssueImage = view.findViewById(R.id.aciAddEditIssueImage);
            aciClose = view.findViewById(R.id.aciClose);
            aciEditImage = view.findViewById(R.id.aciEditImage);
            tvViewIssueDescription = view.findViewById(R.id.tvViewIssueDescription);
            tvAddEditIssueDescription = view.findViewById(R.id.tvAddEditIssueDescription);
            tvDate = view.findViewById(R.id.tvDate);
            tvAddViewResponse = view.findViewById(R.id.tvAddViewResponse);
            tvEditSaveResponse = view.findViewById(R.id.tvEditSaveResponse);
            tvDeleteResponse = view.findViewById(R.id.tvDeleteResponse);
            LinearLayout llDelete = view.findViewById(R.id.llDelete);

            vAddEdit = view.findViewById(R.id.vAddEdit);
            vView = view.findViewById(R.id.vView);

            // The delete row is hidden for every item in this screen; response deletion goes
            // through tvDeleteResponse instead.
            llDelete.setVisibility(View.GONE);

            aciAddEditIssueImage.setOnClickListener(this);
            tvEditSaveResponse.setOnClickListener(this);
            aciClose.setOnClickListener(this);
            tvDeleteResponse.setOnClickListener(this);

        }

        /**
         * Uses getLayoutPosition at tap time rather than a position captured at bind, so the
         * callback gets the row's current slot; with no listener registered the tap does nothing.
         */
        @Override
        public void onClick(View view) {
            if (view == aciAddEditIssueImage) {
                if (mOnItemClickListner != null) {
                    // The whole list is passed along with the position so the receiver can update
                    // that item's response image itself.
                    mOnItemClickListner.onAddEditIssueImageClickListner(getLayoutPosition(), issueList);
                }
            } else if (view == tvEditSaveResponse) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onEditSaveIssueClickListner(getLayoutPosition());
                }
            } else if (view == aciClose) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onDeleteResponseImageClickListner(getLayoutPosition());
                }
            } else if (view == tvDeleteResponse) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onDeleteResponseClickListner(getLayoutPosition());
                }
            }
        }

    }

    /**
     * Opens the full-screen preview on the response image; the tapped view is not used.
     */
    private void showResponseImage(PojoNCRList.IssueDetails pojoIssueDetailsList, View view) {
        openImageDialog(pojoIssueDetailsList.getResponse().getImage(), null);
    }

    /**
     * Bound to the edit icon when a response image exists, and raises the same callback as tapping
     * the empty image slot.
     */
    private void onEditImageClicked(@NonNull AdapterVerifyNCRIssues.MyViewHolder myViewHolder, @NonNull View view) {
        if (mOnItemClickListner != null) {
            mOnItemClickListner.onAddEditIssueImageClickListner(myViewHolder.getLayoutPosition(), issueList);
        }
    }

    /**
     * Bound to the response image slot when the response has no image yet, so the tap asks the
     * listener to attach one.
     */
    private void onAddEditImageClicked(@NonNull AdapterVerifyNCRIssues.MyViewHolder myViewHolder, @NonNull View view) {
        if (mOnItemClickListner != null) {
            mOnItemClickListner.onAddEditIssueImageClickListner(myViewHolder.getLayoutPosition(), issueList);
        }
    }

    /**
     * Keeps at most one row open. Opening a closed row first clears every flag, then flips this
     * one to true. Tapping an open row skips the loop and only flips it to false. Example: row 2
     * open, tap row 0 — all flags cleared, row 0 set true, row 2 closes.
     */
    private void toggleAddEditResponse(PojoNCRList.IssueDetails pojoIssueDetailsList, View view) {
        if (!pojoIssueDetailsList.isAddEditResponseClicked()) {
            for (PojoNCRList.IssueDetails issueItem : issueList) {
                issueItem.setAddEditResponseClicked(false);
            }
        }
        pojoIssueDetailsList.setAddEditResponseClicked(!pojoIssueDetailsList.isAddEditResponseClicked());
        // Every row is rebound so rows whose flag was just cleared collapse too, not only the
        // tapped one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return issueList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // The item is captured once per bind; the listeners set further down keep this reference
        // even after the holder is recycled for another row.
        final PojoNCRList.IssueDetails pojoIssueDetailsList = issueList.get(position);

        // Reset on every bind because holders are reused between rows.
        myViewHolder.tvAddViewResponse.setTextColor(Color.parseColor("#16AC6C"));
        myViewHolder.tvViewIssueDescription.setText(pojoIssueDetailsList.getIssueDescription());

        // An image value containing "http" is loaded as a remote URL. Any other value is treated
        // as a file name under INTERNAL_FILE_PATH. When the value is empty, the placeholder shows.
        if (!TextUtils.isEmpty(pojoIssueDetailsList.getImage())) {
            if (pojoIssueDetailsList.getImage().contains("http")) {
                Glide.with(context)
                        .load(pojoIssueDetailsList.getImage())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .centerCrop()
                        .circleCrop()
                        .into(myViewHolder.aciIssueImage);
            } else {
                // A non-URL value is treated as a bare file name and joined to INTERNAL_FILE_PATH
                // before loading as a file Uri.
                File f = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoIssueDetailsList.getImage());
                Uri img = Uri.fromFile(f);
                Glide.with(context)
                        .load(img)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .centerCrop()
                        .circleCrop()
                        .into(myViewHolder.aciIssueImage);
            }
        } else {
            // Cancels any request still pending from a previous row on this recycled holder, so a
            // late load cannot overwrite the placeholder.
            Glide.with(context).clear(myViewHolder.aciIssueImage);
            myViewHolder.aciIssueImage.setImageResource(R.drawable.material_placeholder);
        }

        // A response counts as existing only when it is present and has a non-empty id; otherwise
        // the row offers add and save labels and hides delete.
        if (pojoIssueDetailsList.getResponse() != null &&
                pojoIssueDetailsList.getResponse().getResponseId() != null &&
                !pojoIssueDetailsList.getResponse().getResponseId().isEmpty()) {
            myViewHolder.tvAddViewResponse.setText(context.getResources().getString(R.string.text_view_response));
            myViewHolder.tvEditSaveResponse.setText(context.getResources().getString(R.string.text_update));
            myViewHolder.tvDeleteResponse.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.tvAddViewResponse.setText(context.getResources().getString(R.string.text_add_response));
            myViewHolder.tvEditSaveResponse.setText(context.getResources().getString(R.string.text_save));
            myViewHolder.tvDeleteResponse.setVisibility(View.GONE);
        }

        // Open rows show the response editor, the date and the vAddEdit divider; closed rows show
        // only the issue and the vView divider.
        if (pojoIssueDetailsList.isAddEditResponseClicked()) {
            myViewHolder.llAddEditIssue.setVisibility(View.VISIBLE);
            myViewHolder.tvDate.setVisibility(View.VISIBLE);

            // Detaches the watcher from an earlier bind first, so the setText below does not
            // trigger it and the field never collects more than one watcher.
            myViewHolder.tvAddEditIssueDescription.removeTextChangedListener(myViewHolder.descriptionWatcher);
            if (pojoIssueDetailsList.getResponse() != null) {

                // Reads the item again at the holder's adapter position rather than using the
                // captured item.
                myViewHolder.tvAddEditIssueDescription.setText(issueList.get(myViewHolder.getAdapterPosition()).getResponse().getResponseDescription());
                myViewHolder.tvDate.setText(issueList.get(myViewHolder.getAdapterPosition()).getResponse().getResponseDateTime());

                // Writes each edit into the response of the item at the holder's current adapter
                // position; a null sequence is stored as an empty string.
                myViewHolder.descriptionWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence == null) {
                            issueList.get(myViewHolder.getAdapterPosition()).getResponse().setResponseDescription("");
                        } else {
                            issueList.get(myViewHolder.getAdapterPosition()).getResponse().setResponseDescription(charSequence.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                myViewHolder.tvAddEditIssueDescription.addTextChangedListener(myViewHolder.descriptionWatcher);

                // With a response image, the preview and edit controls show. Without one, the slot
                // shows a placeholder and tapping it asks for a new image.
                if (!TextUtils.isEmpty(pojoIssueDetailsList.getResponse().getImage())) {
                    myViewHolder.llEditResponseImage.setVisibility(View.VISIBLE);

                    if (pojoIssueDetailsList.getResponse().getImage().contains("http")) {
                        Glide.with(context)
                                .load(pojoIssueDetailsList.getResponse().getImage())
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(Glide.with(context).load(R.drawable.loader))
                                .placeholder(R.drawable.material_placeholder)
                                .error(R.drawable.material_placeholder)
                                .centerCrop()
                                .circleCrop()
                                .into(myViewHolder.aciAddEditIssueImage);
                    } else {
                        File f = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoIssueDetailsList.getResponse().getImage());
                        Uri img = Uri.fromFile(f);
                        Glide.with(context)
                                .load(img)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.material_placeholder)
                                .error(R.drawable.material_placeholder)
                                .centerCrop()
                                .circleCrop()
                                .into(myViewHolder.aciAddEditIssueImage);
                    }

                    // These lambdas replace the holder's own click handler on this view, so a
                    // later bind must set the listener again.
                    myViewHolder.aciAddEditIssueImage.setOnClickListener(view -> {
                        showResponseImage(pojoIssueDetailsList, view);
                    });

                    myViewHolder.aciEditImage.setOnClickListener(view -> {
                        onEditImageClicked(myViewHolder, view);
                    });
                } else {
                    myViewHolder.llEditResponseImage.setVisibility(View.GONE);

                    // Loads an empty model with the placeholder and error drawables set; the slot
                    // then waits for an image to be picked.
                    Glide.with(context)
                            .load("")
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.material_placeholder)
                            .error(R.drawable.material_placeholder)
                            .centerCrop()
                            .circleCrop()
                            .into(myViewHolder.aciAddEditIssueImage);

                    myViewHolder.aciAddEditIssueImage.setOnClickListener(view -> {
                        onAddEditImageClicked(myViewHolder, view);
                    });
                }
            } else {
                // A null response shows an empty editor, clears any pending image load, and puts
                // the holder back as the image click handler.
                myViewHolder.tvAddEditIssueDescription.setText("");
                myViewHolder.tvDate.setText("");
                myViewHolder.llEditResponseImage.setVisibility(View.GONE);
                Glide.with(context).clear(myViewHolder.aciAddEditIssueImage);
                myViewHolder.aciAddEditIssueImage.setImageResource(R.drawable.material_placeholder);
                // Restores the holder's onClick, which a lambda from an earlier bind of this
                // recycled view may have replaced.
                myViewHolder.aciAddEditIssueImage.setOnClickListener(myViewHolder);
            }

            myViewHolder.vView.setVisibility(View.GONE);
            myViewHolder.vAddEdit.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.llAddEditIssue.setVisibility(View.GONE);
            myViewHolder.tvDate.setVisibility(View.GONE);

            myViewHolder.vView.setVisibility(View.VISIBLE);
            myViewHolder.vAddEdit.setVisibility(View.GONE);
        }

        // Set on every bind so the toggle acts on the item now shown in this holder.
        myViewHolder.tvAddViewResponse.setOnClickListener(view -> {
            toggleAddEditResponse(pojoIssueDetailsList, view);
        });

        // Previews the issue image, not the response image.
        myViewHolder.aciIssueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdapterVerifyNCRIssues.this.openImageDialog(pojoIssueDetailsList.getImage(), null);
            }
        });
    }

    @NonNull
    @Override
    public AdapterVerifyNCRIssues.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AdapterVerifyNCRIssues.MyViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_create_verify_ncr_issue_item, viewGroup, false)
        );
    }

    /**
     * Callbacks get row positions; only the image callback also gets the backing list.
     */
    public interface OnItemClickListner {
        void onAddEditIssueImageClickListner(int position, List<PojoNCRList.IssueDetails> issueDetailsLists);

        void onEditSaveIssueClickListner(int position);

        void onDeleteResponseImageClickListner(int position);

        void onDeleteResponseClickListner(int position);
    }

    /**
     * Until this is called, every tap routed through the listener is ignored.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        mOnItemClickListner = onItemClickListner;
    }

    /**
     * Opens a full-screen dialog previewing either a bitmap or an image value. A non-null bitmap
     * is set first, and a non-empty image value then loads into the same view through Glide. The
     * image value follows the same http-or-local-file rule as the rows. Every caller in this
     * adapter passes a null bitmap.
     */
    public void openImageDialog(String image, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.dialog_zoomable_image_preview, null, false);
        AppCompatImageView aciClose = mView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = mView.findViewById(R.id.iv_preview_image);
        RequestManager glideRequest = Glide.with(context);

        // The close icon dismisses the dialog; tapping outside or pressing back also cancels it
        // because of the flags set below.
        aciClose.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(image)) {
            if (image.contains("http")) {
                glideRequest.load(image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);

            } else {
                File f = new File(ConstantCodes.INTERNAL_FILE_PATH, image);
                Uri img = Uri.fromFile(f);
                glideRequest.load(img)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);

            }
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(mView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
