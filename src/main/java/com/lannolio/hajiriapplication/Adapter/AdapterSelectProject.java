/*
 * Lists projects to pick from, with a search filter over name and address and a full-screen
 * preview of a project's image. Two lists are kept: pojoProjectDetails is the full source, and
 * pojoProjectDetailsFiltered is what getItemCount, onBindViewHolder and the click handlers read.
 * getFilter builds a new list off the main thread, and publishResults swaps it in and redraws. A
 * row click goes to the OnItemClickListner set through onItemClickListner, while a tap on the logo
 * calls openImageDialog instead.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterSelectProject extends RecyclerView.Adapter<AdapterSelectProject.MyViewHolder> implements Filterable {
    private Activity context;
    private List<PojoListProject.Project> pojoProjectDetails;
    /**
     * Starts as the same list object as pojoProjectDetails, and each filter run replaces it rather
     * than editing it.
     */
    private List<PojoListProject.Project> pojoProjectDetailsFiltered;

    private OnItemClickListner mOnItemClickListner;

    public AdapterSelectProject(@NonNull Activity context, @NonNull List<PojoListProject.Project> pojoProjectDetails) {
        this.context = context;
        this.pojoProjectDetails = pojoProjectDetails;
        this.pojoProjectDetailsFiltered = pojoProjectDetails;
    }

    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<PojoListProject.Project> filteredList;
                // An empty query returns the full source list itself, so clearing the search shows
                // every project again.
                if (charString.isEmpty()) {
                    filteredList = pojoProjectDetails;
                } else {
                    filteredList = new ArrayList<>();
                    for (PojoListProject.Project pojoProjectDetail : pojoProjectDetails) {
                        String projectName = TextUtils.isEmpty(pojoProjectDetail.getProjectName()) ? "" : pojoProjectDetail.getProjectName();
                        String projectAddress = TextUtils.isEmpty(pojoProjectDetail.getProjectAddress()) ? "" : pojoProjectDetail.getProjectAddress();

                        // Matching is a case-insensitive substring test on either field, and a
                        // missing name or address counts as empty text. For example, query "park"
                        // keeps a project whose address is "North Park Road" even when its name
                        // has no match.
                        if (projectName.toLowerCase().contains(charString.toLowerCase()) ||
                                projectAddress.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(pojoProjectDetail);
                        }
                    }
                }

                // The result is stored only in publishResults, so the adapter reads the filtered
                // list once it is notified on the main thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, and the list is swapped before notifyDataSetChanged so
                // the rebind reads the new size and items.
                pojoProjectDetailsFiltered = (List<PojoListProject.Project>) filterResults.values;

                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return pojoProjectDetailsFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The separator is hidden only under the last row, judged against the filtered list.
        if (position == pojoProjectDetailsFiltered.size() - 1) {
            holder.viewSeparator.setVisibility(View.GONE);
        } else {
            holder.viewSeparator.setVisibility(View.VISIBLE);
        }

        PojoListProject.Project pojoProjectDetail = pojoProjectDetailsFiltered.get(position);

        holder.tvProjectName.setText(pojoProjectDetail.getProjectName());

        if (!TextUtils.isEmpty(pojoProjectDetail.getProjectAddress())) {
            holder.tvProjectDesc.setText(pojoProjectDetail.getProjectAddress());
            holder.tvProjectDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvProjectDesc.setVisibility(View.GONE);
        }

        // A selected project gets a green rounded background on its marker and any other gets
        // gray. Both branches set it because holders are reused.
        if (pojoProjectDetail.isSelected()) {
            holder.aciIsSelected.setBackgroundResource(R.drawable.bg_rounded_green);
        } else {
            holder.aciIsSelected.setBackgroundResource(R.drawable.bg_rounded_gray);
        }

        String projectImage = "";

        // A missing image becomes an empty string so that Glide still starts a request for this
        // view. That request replaces any image left from a recycled row with the placeholder or
        // error drawable.
        if (!TextUtils.isEmpty(pojoProjectDetail.getProjectImage())) {
            projectImage = pojoProjectDetail.getProjectImage();
        }

        // DiskCacheStrategy.ALL caches both the original and the transformed image on disk, and
        // the image is cropped to fill and then clipped to a circle.
        Glide.with(context)
                .load(projectImage)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_building)
                .error(R.drawable.ic_placeholder_building)
                .centerCrop()
                .circleCrop()
                .into(holder.ivProjectLogo);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_project_list_item, parent, false);

        return new MyViewHolder(v);
    }

    public interface OnItemClickListner {
        /**
         * Receives the filtered list and the row position, so the position has to index that list
         * and not the full source list.
         */
        void onItemClickListner(List<PojoListProject.Project> pojoProjectDetails, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextViewSFProSemiBold tvProjectName;
        private TextViewSFProRegular tvProjectDesc;
        private AppCompatImageView aciIsSelected;
        private ImageView ivProjectLogo;
        private View viewSeparator;

        MyViewHolder(View itemView) {
            super(itemView);

            tvProjectName = itemView.findViewById(R.id.tv_project_name);
            tvProjectDesc = itemView.findViewById(R.id.tv_project_desc);
            aciIsSelected = itemView.findViewById(R.id.aci_is_selected);
            viewSeparator = itemView.findViewById(R.id.view_separator);
            ivProjectLogo = itemView.findViewById(R.id.iv_project_logo);

            itemView.setOnClickListener(this);

            // The logo has its own click handler, so tapping it opens the preview instead of
            // selecting the row.
            ivProjectLogo.setOnClickListener(v -> {
                previewProjectImage(v);
            });

        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListner != null) {
                // The position is the row's current place on screen, read at click time.
                mOnItemClickListner.onItemClickListner(pojoProjectDetailsFiltered, getLayoutPosition());
            }
        }

        private void previewProjectImage(View view) {
            // The preview opens only for a project that has an image path, and no bitmap is
            // passed.
            if (!TextUtils.isEmpty(pojoProjectDetailsFiltered.get(getLayoutPosition()).getProjectImage())) {
                openImageDialog(pojoProjectDetailsFiltered.get(getLayoutPosition()).getProjectImage(), null);
            }
        }
    }

    /**
     * Shows the image in a full-screen, cancelable dialog. A bitmap, if given, is set first. A
     * non-empty path is then loaded through Glide, from the network when it contains "http" and
     * from a local file otherwise, so when both are given the path load can replace the bitmap
     * once it finishes.
     */
    public void openImageDialog(String imagePath, Bitmap imageBitmap) {
        Dialog imageDialog;
        imageDialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View imageView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciClose = imageView.findViewById(R.id.aci_close);
        ImageView ivPreview = imageView.findViewById(R.id.iv_preview_image);
        // The close button dismisses the dialog, and because of the settings below, touching
        // outside it or pressing back also cancels it.
        aciClose.setOnClickListener(v -> {
            if (imageDialog.isShowing())
                imageDialog.dismiss();
        });


        if (imageBitmap != null) {
            ivPreview.setImageBitmap(imageBitmap);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // Any path containing "http" is treated as a URL and shows a small loader image until
            // the full image arrives.
            if (imagePath.contains("http"))
                Glide.with(context)
                        .load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreview);
            else {

                // Local images are stored under the app's internal file path
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                Uri uri = Uri.fromFile(file);

                Glide.with(context)
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreview);

            }

        }

        imageDialog.setCanceledOnTouchOutside(true);
        imageDialog.setCancelable(true);
        imageDialog.setContentView(imageView);
        if (!imageDialog.isShowing()) {
            imageDialog.show();
        }
    }

}
