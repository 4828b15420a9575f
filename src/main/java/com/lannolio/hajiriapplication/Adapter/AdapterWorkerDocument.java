/*
 * Shows worker document entries as rows, each with a round thumbnail, an editable name and a
 * remove icon. Binding loads each image either from a URL or from a file name under
 * ConstantCodes.INTERNAL_FILE_PATH. A per-holder TextWatcher writes name edits straight back into
 * the DocumentDetail list that the caller passed in. Image and remove taps are forwarded, with the
 * row's layout position, to the listener registered through onItemClickListner; without one they
 * do nothing. openImageDialog separately shows a full-screen preview from a bitmap or a path,
 * using the same URL-or-file rule.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterWorkerDocument extends RecyclerView.Adapter<AdapterWorkerDocument.MyViewHolder> {

    private OnItemClickListner mOnItemClickListner;
    /**
     * The constructor replaces this empty list with the caller's list reference, so name edits
     * change the caller's objects; a null list would make getItemCount throw.
     */
    private List<PojoGetPaginationLabourDetails.DocumentDetail> detailList = new ArrayList<>();
    private Activity context;

    public AdapterWorkerDocument(@NonNull Activity context, List<PojoGetPaginationLabourDetails.DocumentDetail> detailList) {
        this.context = context;
        this.detailList = detailList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView aciImage;
        private EditTextSFProRegular txtImageName;
        private AppCompatImageView aciRemoveImage;
        /**
         * Kept per holder so that a rebind can detach the previous row's watcher; otherwise
         * setText would fire it and write this row's name into the earlier row's entry.
         */
        private TextWatcher nameWatcher;

        MyViewHolder(View itemView) {
            super(itemView);
            txtImageName = itemView.findViewById(R.id.txtImageName);
            aciRemoveImage = itemView.findViewById(R.id.aciRemoveImage);
            aciImage = itemView.findViewById(R.id.aciImage);
            aciImage.setOnClickListener(this);
            aciRemoveImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == aciRemoveImage) {
                txtImageName.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onRemoveImageClickListner(getLayoutPosition());
                }
            } else if (view == aciImage) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onAddImageClickListner(getLayoutPosition());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return detailList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_worker_document, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoGetPaginationLabourDetails.DocumentDetail detail = detailList.get(position);
        // Rows with a null or empty image load nothing; they get the placeholder back instead of
        // an earlier row's image.
        if (!TextUtils.isEmpty(detail.getImage())) {
            // Any value containing "http" (https included) is loaded as a remote URL. Anything
            // else is treated as a file name, so "doc_1.jpg" resolves to
            // INTERNAL_FILE_PATH/doc_1.jpg.
            if (detail.getImage().contains("http")) {
                Glide.with(context)
                        .load(detail.getImage())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .centerCrop()
                        .circleCrop()
                        .into(holder.aciImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, detail.getImage());
                Glide.with(context)
                        .load(Uri.fromFile(file))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .centerCrop()
                        .circleCrop()
                        .into(holder.aciImage);
            }
        } else {
            // Clearing cancels any pending request still aimed at this recycled view, so a late
            // load cannot overwrite the placeholder.
            Glide.with(context).clear(holder.aciImage);
            holder.aciImage.setImageResource(R.drawable.material_placeholder);
        }
        // The order matters: detach the old watcher, set the text silently, then attach a watcher
        // bound to this position.
        if (holder.nameWatcher != null) {
            holder.txtImageName.removeTextChangedListener(holder.nameWatcher);
        }
        holder.txtImageName.setText(detail.getName());
        holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // Writes into the entry at the position captured when this row was bound.
                detailList.get(position).setName(name);
            }
        };
        holder.txtImageName.addTextChangedListener(holder.nameWatcher);
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    public interface OnItemClickListner {
        void onAddImageClickListner(int position);
        void onRemoveImageClickListner(int position);
    }

    public void openImageDialog(String path, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogview = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = (AppCompatImageView) dialogview.findViewById(R.id.aci_close);
        ImageView imageView = (ImageView) dialogview.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // When path is also non-empty, the Glide load below takes over the view, so the bitmap
        // remains only when path is null or empty.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("http")) {
                Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(imageView);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, path);
                Glide.with(context)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(imageView);
            }
        }
        // Tapping outside the dialog or pressing back closes it, as well as the close icon.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogview);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
