/*
 * Lists a report's target detail rows, each with a formatted date, actual and target worker
 * counts, work done with a unit, and up to two remote photos. The unit string is fixed at
 * construction and shared by every row. Photos load through Glide from a fixed upload folder plus
 * the item's file name. Tapping a photo looks up the current item and opens a full-screen preview
 * dialog of that image. Tapping the date passes the row's layout position to the registered date
 * listener, if there is one.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Pojo.PojoWidDcrDetails;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.List;

public class AdapterViewDCRFromWID extends RecyclerView.Adapter<AdapterViewDCRFromWID.MyViewHolder> {
    private List<PojoWidDcrDetails.WidReportList.ReportTargetDetail> detailsList;
    private Activity context;
    /**
     * Appended after the quantity in every row; when it is empty or null, no unit is shown.
     */
    private String unitMeasurement;
    /**
     * Null until onDateClickListner(...) is called, and date taps are ignored while it is null.
     */
    private OnDateClickListner mOnDateClickListner;

    public interface OnDateClickListner {
        void onDateClickListner(int position);
    }

    public void onDateClickListner(OnDateClickListner onDateClickListner) {
        mOnDateClickListner = onDateClickListner;
    }

    public AdapterViewDCRFromWID(@NonNull Activity context, List<PojoWidDcrDetails.WidReportList.ReportTargetDetail> detailsList,
                                 String unitMeasurement) {
        this.context = context;
        // Kept by reference, so getItemCount, binding and the photo click handlers all read the
        // same list.
        this.detailsList = detailsList;
        this.unitMeasurement = unitMeasurement;
    }

    @Override
    public int getItemCount() {
        return detailsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoWidDcrDetails.WidReportList.ReportTargetDetail details = detailsList.get(position);

        // Expects three dash-separated parts; fewer throws ArrayIndexOutOfBoundsException. When
        // the date is empty the date text is cleared.
        if(!TextUtils.isEmpty(details.getTargetDate())) {
            // Each part splits the string again. For d-m-y the label becomes "DCR  " followed by
            // y, m and d joined, and any parts after the third are ignored.
            String date = details.getTargetDate().split("-")[0];
            String month = details.getTargetDate().split("-")[1];
            String year = details.getTargetDate().split("-")[2];

            // date parts are shown in reverse order without separators
            holder.tvDcrDate.setText("DCR  "+year+""+month+""+date);
        }else
            holder.tvDcrDate.setText("");

        // Missing counts default to "0": a null actual count with a target of "12" shows "0 / 12
        // Nos.".
        String actualWorker = !TextUtils.isEmpty(details.getActualWorker()) ? details.getActualWorker() : "0";
        String targetWorker = !TextUtils.isEmpty(details.getTargetWorker()) ? details.getTargetWorker() : "0";
        holder.tvWorkerStrengthValue.setText(actualWorker+" / "+targetWorker+" Nos.");
        if(!TextUtils.isEmpty(details.getActualQuantity())) {
            // For example, a quantity of "40" with unit "sqm" gives "40 sqm", and with no unit it
            // gives just "40".
            String actualQuantity = details.getActualQuantity();
            actualQuantity = !TextUtils.isEmpty(unitMeasurement) ? actualQuantity+" "+unitMeasurement : actualQuantity;
            holder.tvWorkDoneValue.setText(actualQuantity);
        }else {
            // With neither a quantity nor a unit the text is not set at all, so a recycled holder
            // keeps the previous row's value.
            if(!TextUtils.isEmpty(unitMeasurement)) holder.tvWorkDoneValue.setText("0 "+unitMeasurement);
        }
        if(!TextUtils.isEmpty(details.getImage1())) {
            holder.aciImage1.setVisibility(View.VISIBLE);
            // The file name is appended to the folder path as is, with no encoding.
            String imageURL = "http://media-host.example/uploads/dcrReport/"+details.getImage1();
            // DiskCacheStrategy.ALL caches both the source and the resized image. The loader
            // drawable shows as a thumbnail until the photo arrives, the placeholder shows on
            // failure, and centerCrop fills the view by cropping the edges.
            Glide.with(context)
                    .load(imageURL)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(holder.aciImage1);
        }else
            holder.aciImage1.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(details.getImage2())) {
            holder.aciImage2.setVisibility(View.VISIBLE);
            // Built and loaded the same way as the first image, into the second slot.
            String imageURL = "http://media-host.example/uploads/dcrReport/"+details.getImage2();
            Glide.with(context)
                    .load(imageURL)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(holder.aciImage2);
        }else
            holder.aciImage2.setVisibility(View.GONE);

        // Runs after both image visibilities are set for this row, so the media label hides only
        // when the row has no photos.
        if(holder.aciImage1.getVisibility() == View.GONE && holder.aciImage2.getVisibility() == View.GONE)
            holder.tvMediaLabel.setVisibility(View.GONE);
        else
            holder.tvMediaLabel.setVisibility(View.VISIBLE);

    }

    @Override
    public @NonNull
    MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_view_dcr_from_wid_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextViewSFProRegular tvDcrNoLabel, tvWorkerStrengthLabel, tvWorkDoneLabel, tvWorkerStrengthLabelActualTarget;
        private TextViewSFProSemiBold tvDcrDate, tvWorkerStrengthValue, tvWorkDoneValue,tvMediaLabel;
        private AppCompatImageView aciImage1, aciImage2;

        MyViewHolder(View itemView) {
            super(itemView);
            tvDcrNoLabel = itemView.findViewById(R.id.tvDcrNoLabel);
            tvDcrDate = itemView.findViewById(R.id.tvDcrDate);
            tvMediaLabel = itemView.findViewById(R.id.tvMediaLabel);
            aciImage1 = itemView.findViewById(R.id.aciImage1);
            aciImage2 = itemView.findViewById(R.id.aciImage2);
            tvWorkerStrengthLabel = itemView.findViewById(R.id.tvWorkerStrengthLabel);
            tvWorkerStrengthLabelActualTarget = itemView.findViewById(R.id.tvWorkerStrengthLabelActualTarget);
            tvWorkerStrengthValue = itemView.findViewById(R.id.tvWorkerStrengthValue);
            tvWorkDoneLabel = itemView.findViewById(R.id.tvWorkDoneLabel);
            tvWorkDoneValue = itemView.findViewById(R.id.tvWorkDoneValue);

            // These dispatch to methods that fetch the item at click time by layout position, not
            // the item captured at bind time.
            aciImage1.setOnClickListener(v -> onImage1Click(v));

            aciImage2.setOnClickListener(v -> onImage2Click(v));

            // getLayoutPosition reports where the row is drawn, which can differ from the adapter
            // position while updates are pending.
            tvDcrDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnDateClickListner != null)
                        mOnDateClickListner.onDateClickListner(getLayoutPosition());
                }
            });
        }

        private void onImage1Click(View view) {
            // Nothing opens when the item has no image name.
            if (!TextUtils.isEmpty(detailsList.get(getLayoutPosition()).getImage1())) {
                // No bitmap is passed, so the dialog shows only the remote image.
                openImageDialog(detailsList.get(getLayoutPosition()).getImage1(), null);
            }

        }

        private void onImage2Click(View view) {
            if (!TextUtils.isEmpty(detailsList.get(getLayoutPosition()).getImage2())) {
                openImageDialog(detailsList.get(getLayoutPosition()).getImage2(), null);
            }
        }
    }

    /**
     * Builds a new full-screen dialog on each call. A non-null bitmap is shown first, and a
     * non-empty name then starts a Glide load that replaces it, showing the loader as a thumbnail.
     * When both are null the preview stays empty.
     */
    public void openImageDialog(final String imageName, Bitmap imageBitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        // The close icon dismisses the dialog only if it is showing, so repeated taps do no harm.
        final ImageView imageView = (AppCompatImageView) view.findViewById(R.id.aci_close);
        final ImageView imgImage = (ImageView) view.findViewById(R.id.iv_preview_image);
        imageView.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        if (imageBitmap != null) {
            imgImage.setImageBitmap(imageBitmap);
        }
        if (!TextUtils.isEmpty(imageName)) {
            String url = "http://media-host.example/uploads/dcrReport/" + imageName;
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .into(imgImage);

        }


        // Besides the close icon, a tap outside the image or the back key also closes the preview.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing())
            dialog.show();
    }

}
