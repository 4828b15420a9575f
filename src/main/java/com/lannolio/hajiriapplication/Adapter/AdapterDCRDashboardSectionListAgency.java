/*
 * Binds each DCRDetail record in a list to one agency-wise row of
 * layout_dcr_section_list_item_agency_wise in a RecyclerView. Each row shows target and actual
 * quantities, worker count, average quantity and strength, checklist count and location. It also
 * has a progress group (frame, bar and percentage label) whose visibility and value are taken from
 * the getProcess string. The adapter holds one section index and reports it, with the row
 * position, to the registered listener when a row's view button is tapped.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetDCRDashboard;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.List;

public class AdapterDCRDashboardSectionListAgency extends RecyclerView.Adapter<AdapterDCRDashboardSectionListAgency.MyViewHolder> {
    private Activity context;
    private OnSectionItemClickListner mOnSectionItemClickListner;
    /**
     * Passed back unchanged with every view-button click so the listener knows which section the
     * row came from.
     */
    private int sectionPosition;
    /**
     * Kept by reference, so changes to this list show up only on later binds; a null list makes
     * getItemCount throw.
     */
    private List<PojoGetDCRDashboard.DCRDetail> dcrDetailList;
    private String dcrType = "";

    public AdapterDCRDashboardSectionListAgency(@NonNull Activity context, int sectionPosition, List<PojoGetDCRDashboard.DCRDetail> dcrDetailList, String dcrType) {
        this.context = context;
        this.sectionPosition = sectionPosition;
        this.dcrDetailList = dcrDetailList;
        this.dcrType = dcrType;
    }

    @Override
    public int getItemCount() {
        return dcrDetailList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoGetDCRDashboard.DCRDetail dcrDetail = dcrDetailList.get(position);
        // A null entry is skipped, so a recycled holder keeps the text from its previous bind.
        if (dcrDetail != null) {
            if (!TextUtils.isEmpty(dcrDetail.getActivityName())) {
                holder.tvActivityName.setText(dcrDetail.getActivityName());
            }
            // These fields are set with no empty check, so an empty value blanks text left from a
            // previous bind.
            holder.tvTargetQuantity.setText(dcrDetail.getTargetQuantity());
            holder.tvActualQuantity.setText(dcrDetail.getActualQuantity());
            holder.tvWorker.setText(dcrDetail.getActualWorker());
            // The ATL views show the averages from getAvgQuantity and getAvgStrength, not the
            // actual values.
            holder.tvActualQuantityATL.setText(dcrDetail.getAvgQuantity());
            holder.tvWorkerATL.setText(dcrDetail.getAvgStrength());
            holder.tvDCRCheckList.setText(dcrDetail.getChecklistCnt());
            holder.tvActivityName.setText(dcrDetail.getActivityName());
            holder.tvLocationDetail.setText(dcrDetail.getLocationTree());

            // The progress group is shown only for a non-empty process string that does not start
            // with "-". For example, "-1" or "" hides the frame, bar and label, while "37.6" shows
            // them.
            if (!TextUtils.isEmpty(dcrDetail.getProcess()) && !dcrDetail.getProcess().startsWith("-")) {
                holder.tvDCRProgress.setVisibility(View.VISIBLE);
                holder.cpbDCR.setVisibility(View.VISIBLE);
                holder.flProgress.setVisibility(View.VISIBLE);
                // Parsing as float and rounding turns "37.6" into 38 on the bar while the label
                // reads "37.6%". A non-numeric string such as "abc" sets the bar to 0 instead of
                // throwing, but the label still shows "abc%".
                try {
                    holder.cpbDCR.setProgress(Math.round(Float.parseFloat(dcrDetail.getProcess())));
                } catch (NumberFormatException e) {
                    holder.cpbDCR.setProgress(0);
                }
                // Only the exact string "0" takes this branch; "0.0" goes to the else branch and
                // shows "0.0%".
                if (dcrDetail.getProcess().equalsIgnoreCase("0")) {
                    holder.tvDCRProgress.setText("0%");
                } else {
                    holder.tvDCRProgress.setText(dcrDetail.getProcess() + "%");
                }
            } else {
                holder.tvDCRProgress.setVisibility(View.GONE);
                holder.cpbDCR.setVisibility(View.GONE);
                holder.flProgress.setVisibility(View.GONE);
            }
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dcr_section_list_item_agency_wise, parent, false));
    }

    /**
     * Keeps one listener and replaces any earlier one; null turns click callbacks off.
     */
    public void onSectionItemClickListner(OnSectionItemClickListner mOnSectionItemClickListner) {
        this.mOnSectionItemClickListner = mOnSectionItemClickListner;
    }

    public interface OnSectionItemClickListner {
        void onSectionItemClickListner(int sectionPosition, int itemPosition);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llMain;
        private TextViewSFProSemiBold tvActivityName, tvTargetQuantity,
                tvActualQuantity, tvWorker, tvActualQuantityATL, tvWorkerATL, tvLocationDetail, tvDCRCheckList, tvDCRView;
        /**
         * Wraps the bar and label, so it is shown or hidden together with them in
         * onBindViewHolder.
         */
        private FrameLayout flProgress;
        private ProgressBar cpbDCR;
        private TextViewSFProRegular tvDCRProgress;

        MyViewHolder(View itemView) {
            super(itemView);

            llMain = itemView.findViewById(R.id.llMain);
            tvActivityName = itemView.findViewById(R.id.tvActivityName);
            tvTargetQuantity = itemView.findViewById(R.id.tvTargetQuantity);
            tvActualQuantity = itemView.findViewById(R.id.tvActualQuantity);
            tvWorker = (TextViewSFProSemiBold) itemView.findViewById(R.id.tv_worker);
            tvActualQuantityATL = itemView.findViewById(R.id.tvActualQuantityATL);
            tvWorkerATL = (TextViewSFProSemiBold) itemView.findViewById(R.id.tv_worker_atl);
            tvLocationDetail = itemView.findViewById(R.id.tvLocationDetail);
            tvDCRCheckList = itemView.findViewById(R.id.tvDCRCheckList);
            tvDCRView = itemView.findViewById(R.id.tvDCRView);
            flProgress = itemView.findViewById(R.id.flProgress);
            cpbDCR = itemView.findViewById(R.id.cpbDCR);
            tvDCRProgress = itemView.findViewById(R.id.tvDCRProgress);


            // The row and the view button share this listener, but only view-button taps trigger
            // the callback.
            itemView.setOnClickListener(this);
            tvDCRView.setOnClickListener(this);

            // A max of 100 matches the rounded percentage set in onBindViewHolder, so 38 fills 38%
            // of the bar. A secondary progress of 100 fills the whole track behind it.
            cpbDCR.setSecondaryProgress(100);
            cpbDCR.setMax(100);
        }

        @Override
        public void onClick(View v) {
            if (v == tvDCRView) {
                if (mOnSectionItemClickListner != null) {
                    // getLayoutPosition reflects the row's current place in the layout, which may
                    // lag the adapter while updates are pending.
                    mOnSectionItemClickListner.onSectionItemClickListner(sectionPosition, getLayoutPosition());
                }
            }

        }
    }

}
