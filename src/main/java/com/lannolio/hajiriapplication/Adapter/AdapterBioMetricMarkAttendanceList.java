/*
 * Lists workers with a round photo, a name and a category, and lets callers narrow the list by a
 * name search through Filterable. Two lists are kept: pojoWorkerList is the source that searches
 * run against, and pojoWorkerListFiltered is what gets counted and bound. Both point to the same
 * list until a search assigns a new one in publishResults. Taps on the row, the calendar text and
 * the iris icon go to three optional listeners, set through the matching methods, which receive
 * the worker id or the shown list with a position. Tapping the photo opens a full-screen preview
 * instead.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterBioMetricMarkAttendanceList extends RecyclerView.Adapter<AdapterBioMetricMarkAttendanceList.MyViewHolder> implements Filterable {

    /**
     * Source list that every search scans. It is never reassigned after the constructor.
     */
    private List<PojoGetPaginationLabourDetails.WorkerList> pojoWorkerList;
    /**
     * List currently displayed. Every position from binding and clicks indexes into this list, not
     * the source.
     */
    private List<PojoGetPaginationLabourDetails.WorkerList> pojoWorkerListFiltered;
    private Activity context;
    private OnFingerprintClickListner mOnFingerprintClickListner;
    private OnIrisScanClickListner mOnIrisScanClickListner;
    private OnViewCalenderClickListner mOnViewCalenderClickListner;

    /**
     * Both fields start as the same reference, so changes the caller makes to its list appear in
     * both until a non-empty search swaps in a separate list.
     */
    public AdapterBioMetricMarkAttendanceList(Activity context, List<PojoGetPaginationLabourDetails.WorkerList> pojoWorkerListFiltered) {
        this.context = context;
        this.pojoWorkerListFiltered = pojoWorkerListFiltered;
        this.pojoWorkerList = pojoWorkerListFiltered;
    }


    /**
     * Builds a new full-screen dialog on each call. A non-null bitmap is set first, and then a
     * non-empty imageSrc is loaded by Glide into the same view, replacing it. The only caller here
     * passes a null bitmap.
     */
    private void openImageDialog(String imageSrc, Bitmap bitmapImage) {
        Dialog dialogPreviewImage = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView ivClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImageView = view.findViewById(R.id.iv_preview_image);

        ivClose.setOnClickListener(v -> {
            if (dialogPreviewImage.isShowing()) {
                dialogPreviewImage.dismiss();
            }
        });

        if (bitmapImage != null) {
            ivPreviewImageView.setImageBitmap(bitmapImage);
        }
        if (!TextUtils.isEmpty(imageSrc)) {
            // The match is a substring test anywhere in the source, so both "http" and "https"
            // addresses load as remote URLs. Anything else is treated as a file name under
            // ConstantCodes.INTERNAL_FILE_PATH.
            if (imageSrc.contains("http")) {
                Glide.with(context)
                        .load(imageSrc)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImageView);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imageSrc);
                Glide.with(context)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImageView);
            }
        }

        // The dialog can be closed by a touch outside it, by the back key, or by the close icon.
        dialogPreviewImage.setCanceledOnTouchOutside(true);
        dialogPreviewImage.setCancelable(true);
        dialogPreviewImage.setContentView(view);
        if (!dialogPreviewImage.isShowing())
            dialogPreviewImage.show();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. The search is a case-insensitive substring match
        // against the first name and the last name separately, so "an" matches "Anita" or "Khan",
        // but "anita kh" matches neither field and the worker is dropped.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<PojoGetPaginationLabourDetails.WorkerList> resultList;
                if (charString.isEmpty()) {
                    // The field itself is assigned only in publishResults, on the UI thread.
                    resultList = pojoWorkerList;
                } else {
                    List<PojoGetPaginationLabourDetails.WorkerList> filteredList = new ArrayList<>();
                    for (PojoGetPaginationLabourDetails.WorkerList workerList : pojoWorkerList) {
                        String fName = TextUtils.isEmpty(workerList.getLabourName()) ? "" : workerList.getLabourName();
                        String lName = TextUtils.isEmpty(workerList.getLabourLastName()) ? "" : workerList.getLabourLastName();
                        if (fName.toLowerCase().contains(charString.toLowerCase()) || lName.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(workerList);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list with the result, which is either the full source for
                // an empty query or a new filtered list, and then redraws every row.
                pojoWorkerListFiltered = (List<PojoGetPaginationLabourDetails.WorkerList>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts only the displayed rows, so while a search is active the count can be lower than
        // the source size.
        return pojoWorkerListFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A missing image is passed to Glide as an empty string. The profile placeholder shows
        // while loading and when loading fails, and circleCrop after centerCrop makes the photo
        // round.
        Glide.with(context)
                .load(TextUtils.isEmpty(pojoWorkerListFiltered.get(position).getWorkerImage()) ? "" : pojoWorkerListFiltered.get(position).getWorkerImage())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
                .error(R.drawable.ic_placeholder_user_profile)
                .centerCrop()
                .circleCrop()
                .into(holder.ivWorkerLogo);

        // Joins first and last name with a space, or uses whichever one exists. When both are
        // empty, the text is cleared.
        String workerName = "";
        if (!TextUtils.isEmpty(pojoWorkerListFiltered.get(position).getLabourName())) {
            workerName = pojoWorkerListFiltered.get(position).getLabourName();
            if (!TextUtils.isEmpty(pojoWorkerListFiltered.get(position).getLabourLastName())) {
                workerName = workerName + " " + pojoWorkerListFiltered.get(position).getLabourLastName();
            }
        } else if (!TextUtils.isEmpty(pojoWorkerListFiltered.get(position).getLabourLastName())) {
            workerName = pojoWorkerListFiltered.get(position).getLabourLastName();
        }
        if (!TextUtils.isEmpty(workerName)) {
            holder.tvWorkerName.setText(workerName);
        } else {
            holder.tvWorkerName.setText("");
        }

        // An empty category also clears the text.
        if (!TextUtils.isEmpty(pojoWorkerListFiltered.get(position).getCategoryName())) {
            holder.tvCategoryName.setText(pojoWorkerListFiltered.get(position).getCategoryName());
        } else {
            holder.tvCategoryName.setText("");
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bio_metric_mark_attendance_list_item, parent, false));
    }

    /**
     * Replaces any earlier fingerprint listener. Passing null turns off the action for row taps.
     */
    public void onFingerprintClickListner(OnFingerprintClickListner onFingerprintClickListner) {
        this.mOnFingerprintClickListner = onFingerprintClickListner;
    }

    /**
     * Replaces any earlier iris listener. Passing null makes taps on the iris icon do nothing.
     */
    public void onIrisScanClickListner(OnIrisScanClickListner onIrisScanClickListner) {
        this.mOnIrisScanClickListner = onIrisScanClickListner;
    }

    /**
     * Replaces any earlier calendar listener. Passing null makes taps on the calendar text do
     * nothing.
     */
    public void onViewCalenderClickListner(OnViewCalenderClickListner onViewCalenderClickListner) {
        this.mOnViewCalenderClickListner = onViewCalenderClickListner;
    }

    public interface OnFingerprintClickListner {
        void onFingerprintClickListner(String workerId);
    }

    public interface OnIrisScanClickListner {
        void onIrisScanClickListner(String workerId);
    }

    /**
     * Receives the displayed list and the position within it. While a search is active, that
     * position does not index the full source list.
     */
    public interface OnViewCalenderClickListner {
        void onViewCalenderClickListner(List<PojoGetPaginationLabourDetails.WorkerList> workerLists, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout rlItemMain;
        private CardView cvItemMain;
        private LinearLayout llWorkerDetails;
        private ImageView ivWorkerLogo;
        private TextViewSFProSemiBold tvWorkerName;
        private TextViewSFProRegular tvCategoryName;
        private AppCompatImageView aciFingerprint, aciIrisScan;
        private TextViewSFProRegular tvViewCalender;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rlItemMain = itemView.findViewById(R.id.rl_item_main);
            cvItemMain = itemView.findViewById(R.id.cv_item_main);
            llWorkerDetails = itemView.findViewById(R.id.ll_worker_details);
            ivWorkerLogo = itemView.findViewById(R.id.iv_worker_logo);
            tvWorkerName = itemView.findViewById(R.id.tv_worker_name);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            aciFingerprint = itemView.findViewById(R.id.aci_fingerprint);
            aciIrisScan = itemView.findViewById(R.id.aci_iris_scan);
            tvViewCalender = itemView.findViewById(R.id.tv_view_calender);

            // Photo taps bypass onClick. They open the preview only when the worker has an image.
            ivWorkerLogo.setOnClickListener(this::openWorkerImage);
            itemView.setOnClickListener(this);
            tvViewCalender.setOnClickListener(this);
            aciIrisScan.setOnClickListener(this);
        }

        private void openWorkerImage(View view) {
            // getLayoutPosition is used as an index into the displayed list, so it follows the
            // rows as they are currently laid out.
            if (!TextUtils.isEmpty(pojoWorkerListFiltered.get(getLayoutPosition()).getWorkerImage())) {
                openImageDialog(pojoWorkerListFiltered.get(getLayoutPosition()).getWorkerImage(), null);
            }
        }

        @Override
        public void onClick(View view) {
            // Chooses the action by comparing the tapped view with the holder's views. A tap on
            // the whole row goes to the fingerprint listener with the worker id. Each action is
            // skipped when its listener has not been set.
            if (view == itemView) {
                if (mOnFingerprintClickListner != null)
                    mOnFingerprintClickListner.onFingerprintClickListner(pojoWorkerListFiltered.get(getLayoutPosition()).getWorkerId());
            } else if (view == tvViewCalender) {
                if (mOnViewCalenderClickListner != null)
                    mOnViewCalenderClickListner.onViewCalenderClickListner(pojoWorkerListFiltered, getLayoutPosition());
            } else if (view == aciIrisScan) {
                if (mOnIrisScanClickListner != null)
                    mOnIrisScanClickListner.onIrisScanClickListner(pojoWorkerListFiltered.get(getLayoutPosition()).getWorkerId());
            }
        }
    }
}
