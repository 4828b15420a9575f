/*
 * Binds each DCRDetail record in a list to one row of layout_dcr_section_list_item inside a
 * RecyclerView. Each row shows the activity name, status, worker counts, quantities, completion
 * date, checklist count and location. A progress bar and its label appear only when the agency
 * progress is not -1. The adapter is built for one section index, and a tap on a row's view button
 * reports that index with the row's position to the listener set through
 * onSectionItemClickListner. Taps elsewhere on the row reach onClick but do nothing.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetDCRDashboard;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.List;

public class AdapterDCRDashboardSectionList extends RecyclerView.Adapter<AdapterDCRDashboardSectionList.MyViewHolder> {
    private Activity context;
    private OnSectionItemClickListner mOnSectionItemClickListner;
    /**
     * Fixed at construction and handed back unchanged with every view-button click, next to the
     * row position.
     */
    private int sectionPosition;
    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so a
     * null list makes getItemCount throw.
     */
    private List<PojoGetDCRDashboard.DCRDetail> dcrDetailList;
    private String dcrType = "";

    public AdapterDCRDashboardSectionList(@NonNull Activity context, int sectionPosition, List<PojoGetDCRDashboard.DCRDetail> dcrDetailList, String dcrType) {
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
        // A null entry binds nothing, so a recycled holder keeps whatever values it showed from
        // its previous bind.
        PojoGetDCRDashboard.DCRDetail dcrDetail = dcrDetailList.get(position);
        if (dcrDetail != null) {
            // Empty-string guards here and below leave the view's existing text in place instead
            // of blanking it.
            if (!TextUtils.isEmpty(dcrDetail.getActivityName())) {
                holder.tvActivityName.setText(dcrDetail.getActivityName());
            }
            holder.tvDCRStatus.setText(dcrDetail.getStatus());
            // -1 marks "no progress" and hides both the label and the bar; any other value,
            // including 0, shows them.
            if (dcrDetail.getAgencyProgress() != -1){
                holder.tvDCRProgress.setVisibility(View.VISIBLE);
                holder.cpbDCR.setVisibility(View.VISIBLE);
                holder.cpbDCR.setProgress((int) dcrDetail.getAgencyProgress());
                // Exactly zero gets a literal "0%"; any other value shows getProcess as-is, so the
                // bar and its label come from two different fields.
                if (dcrDetail.getAgencyProgress() == 0) {
                    holder.tvDCRProgress.setText("0%");
                }else {
                    holder.tvDCRProgress.setText(dcrDetail.getProcess());
                }
            }else{
                holder.tvDCRProgress.setVisibility(View.GONE);
                holder.cpbDCR.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(dcrDetail.getActualWorker())) {
                holder.tvWorkerStrengthValue.setText(dcrDetail.getActualWorker());
            }
            if (!TextUtils.isEmpty(dcrDetail.getTargetWorker())) {
                holder.tvTargetWorkerStrengthValue.setText(dcrDetail.getTargetWorker());
            }
            if (!TextUtils.isEmpty(dcrDetail.getTargetQuantity())) {
                holder.tvTargetQuantity.setText(dcrDetail.getTargetQuantity());
            }
            if (!TextUtils.isEmpty(dcrDetail.getActualQuantity())) {
                holder.tvActualQuantity.setText(dcrDetail.getActualQuantity());
            }
            // Unlike the guarded fields above, these four are set on every bind whatever their
            // value.
            holder.tvDate.setText(dcrDetail.getCompletionDate());
            holder.tvDCRCheckList.setText(dcrDetail.getChecklistCnt());
            holder.tvActivityName.setText(dcrDetail.getActivityName());
            holder.tvLocationDetail.setText(dcrDetail.getLocationTree());

        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dcr_section_list_item, parent, false));
    }

    /**
     * Keeps a single listener and replaces any earlier one; passing null stops callbacks, because
     * onClick checks for null.
     */
    public void onSectionItemClickListner(OnSectionItemClickListner mOnSectionItemClickListner) {
        this.mOnSectionItemClickListner = mOnSectionItemClickListner;
    }

    /**
     * sectionPosition is the constructor's value and itemPosition is the tapped row's layout
     * position.
     */
    public interface OnSectionItemClickListner {
        void onSectionItemClickListner(int sectionPosition, int itemPosition);
    }

    /**
     * Non-static inner class, so onClick can read the adapter's listener and sectionPosition
     * directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llMain;
        private TextViewSFProSemiBold tvActivityName, tvDCRStatus,
                tvWorkerStrengthValue, tvTargetQuantity, tvActualQuantity, tvTargetWorkerStrengthValue, tvLocationDetail, tvDate, tvDCRCheckList, tvDCRView;
        private ProgressBar cpbDCR;
        private TextViewSFProRegular tvDCRProgress;

        MyViewHolder(View itemView) {
            super(itemView);

            llMain = itemView.findViewById(R.id.llMain);
            cpbDCR = itemView.findViewById(R.id.cpbDCR);
            tvActivityName = itemView.findViewById(R.id.tvActivityName);
            tvDCRStatus = itemView.findViewById(R.id.tvDCRStatus);
            tvDCRProgress = itemView.findViewById(R.id.tvDCRProgress);
            tvWorkerStrengthValue = (TextViewSFProSemiBold) itemView.findViewById(R.id.tvWorkerStrengthValue);
            tvTargetWorkerStrengthValue = (TextViewSFProSemiBold) itemView.findViewById(R.id.tvTargetWorkerStrengthValue);
            tvDCRCheckList = itemView.findViewById(R.id.tvDCRCheckList);
            tvLocationDetail = itemView.findViewById(R.id.tvLocationDetail);
            tvActualQuantity = itemView.findViewById(R.id.tvActualQuantity);
            tvTargetQuantity = itemView.findViewById(R.id.tvTargetQuantity);
            tvDCRView = itemView.findViewById(R.id.tvDCRView);
            tvDate = itemView.findViewById(R.id.tvDate);

            // Both the whole row and the view button use this listener, but onClick acts only for
            // the view button.
            itemView.setOnClickListener(this);
            tvDCRView.setOnClickListener(this);

            // A max of 100 makes progress a percentage, so 40 fills 40% of the bar. A secondary
            // progress of 100 fills the whole track behind the primary bar.
            cpbDCR.setSecondaryProgress(100);
            cpbDCR.setMax(100);
        }

        @Override
        public void onClick(View v) {
            if (v == tvDCRView) {
                if (mOnSectionItemClickListner != null) {
                    // getLayoutPosition is the row's place in the current layout, which can differ
                    // from its adapter position while updates are pending.
                    mOnSectionItemClickListner.onSectionItemClickListner(sectionPosition, getLayoutPosition());
                }
            }

        }
    }

}
