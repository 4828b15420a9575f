/*
 * Shows DCR dashboard groups by agency, one card per group. The group's first entry supplies the
 * agency name, the target worker count and a progress percentage drawn on a bar. The card's
 * horizontal nested list comes from AdapterDCRDashboardSectionListAgency, built with the card's
 * position. Its taps return through the card holder, which forwards the outer and inner positions
 * to the one registered listener. Cards for null or empty groups are blanked, and the final card
 * gets extra bottom padding.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kingfisher.easyviewindicator.RecyclerViewIndicator;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterDCRDashboardAgency extends RecyclerView.Adapter<AdapterDCRDashboardAgency.MyViewHolder> {
    private Activity context;
    private List<com.lannolio.hajiriapplication.Pojo.PojoGetDCRDashboard.Details> dcrList = new ArrayList<>();
    private String dcrType = "";

    public AdapterDCRDashboardAgency(@NonNull Activity context, List<com.lannolio.hajiriapplication.Pojo.PojoGetDCRDashboard.Details> dcrList, String dcrType) {
        this.context = context;
        this.dcrList = dcrList;
        this.dcrType = dcrType;
    }

    @Override
    public int getItemCount() {
        // dcrList must not be null; it is not checked here.
        return dcrList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDCRDashboardAgency.MyViewHolder holder, int position) {
        com.lannolio.hajiriapplication.Pojo.PojoGetDCRDashboard.Details details = dcrList.get(position);

        if (details != null && details.getDcrDetails() != null && details.getDcrDetails().size() > 0) {
            // The name and worker count are written only when non-empty; otherwise setText is
            // skipped and the view keeps the text it already had.
            if (!TextUtils.isEmpty(details.getDcrDetails().get(0).getAgencyName()))
                holder.tvAgencyName.setText(details.getDcrDetails().get(0).getAgencyName());
            if (!TextUtils.isEmpty(details.getDcrDetails().get(0).getTargetWorker()))
                holder.tvTotalWorkers.setText(details.getDcrDetails().get(0).getTargetWorker());

            // For example, a group of 2 entries reads "2 Ongoing activity".
            holder.tvOngoingActivity.setText(details.getDcrDetails().size() + " Ongoing activity");
            // A progress of 0 or more shows the bar, its frame and the label; -1 or lower hides
            // all three.
            if (details.getDcrDetails().get(0).getAgencyProgress() > -1) {
                holder.tvDCRProgress.setVisibility(View.VISIBLE);
                holder.cpbDCR.setVisibility(View.VISIBLE);
                holder.flProgress.setVisibility(View.VISIBLE);
                // The bar's max is set to 100 in the holder, so ProgressBar clamps any larger
                // value to full while the label still shows the raw number, for example 120%.
                holder.cpbDCR.setProgress(details.getDcrDetails().get(0).getAgencyProgress());
                // Both branches produce the same form: 0 gives "0%" and 45 gives "45%".
                if (details.getDcrDetails().get(0).getAgencyProgress() == 0) {
                    holder.tvDCRProgress.setText("0%");
                } else {
                    holder.tvDCRProgress.setText(details.getDcrDetails().get(0).getAgencyProgress() + "%");
                }
            } else {
                holder.tvDCRProgress.setVisibility(View.GONE);
                holder.cpbDCR.setVisibility(View.GONE);
                holder.flProgress.setVisibility(View.GONE);
            }
            holder.rvDCR.setVisibility(View.VISIBLE);

            // A new section adapter is built on each bind with this card's position, so its taps
            // can be traced back to the card; the holder receives them.
            AdapterDCRDashboardSectionListAgency adapterDCRDashboardSectionList = new AdapterDCRDashboardSectionListAgency(context, position, details.getDcrDetails(), dcrType);
            adapterDCRDashboardSectionList.onSectionItemClickListner(holder);
            holder.rvDCR.setAdapter(adapterDCRDashboardSectionList);
            holder.viewIndicator.setRecyclerView(holder.rvDCR);
            holder.viewIndicator.forceUpdateItemCount();

            // Paging dots appear only when there is more than one entry to swipe through.
            if (details.getDcrDetails().size() == 1) {
                holder.viewIndicator.setVisibility(View.GONE);
            } else {
                holder.viewIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvAgencyName.setText("");
            holder.tvTotalWorkers.setText("");
            holder.tvOngoingActivity.setText("");
            holder.tvDCRProgress.setVisibility(View.GONE);
            holder.cpbDCR.setVisibility(View.GONE);
            holder.flProgress.setVisibility(View.GONE);
            // Clearing the nested adapter stops a recycled card from showing another group's
            // entries.
            holder.rvDCR.setAdapter(null);
            holder.rvDCR.setVisibility(View.GONE);
            holder.viewIndicator.setVisibility(View.GONE);
        }
        // Only the last row gets the dp_72 bottom padding; with 5 rows, that is position 4. Every
        // other row resets to 0, because a recycled holder may have been the last row before.
        if (position == dcrList.size() - 1) {
            int size = context.getResources().getDimensionPixelOffset(R.dimen.dp_72);
            holder.clMain.setPadding(0, 0, 0, size);
        } else {
            holder.clMain.setPadding(0, 0, 0, 0);
        }
    }

    @NonNull
    @Override
    public AdapterDCRDashboardAgency.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dcr_dashboard_list_item_agency_wise, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements AdapterDCRDashboardSectionListAgency.OnSectionItemClickListner {
        private ConstraintLayout clMain;
        private FrameLayout flProgress;
        private ProgressBar cpbDCR;
        private TextViewSFProRegular tvDCRProgress;
        private TextViewSFProSemiBold tvAgencyName;
        private TextViewSFProSemiBold tvTotalWorkers;
        private TextViewSFProRegular tvOngoingActivity;
        private RecyclerView rvDCR;
        private RecyclerViewIndicator viewIndicator;

        MyViewHolder(View itemView) {
            super(itemView);
            clMain = itemView.findViewById(R.id.cl_main);
            flProgress = itemView.findViewById(R.id.flProgress);
            cpbDCR = itemView.findViewById(R.id.cpbDCR);
            tvDCRProgress = itemView.findViewById(R.id.tvDCRProgress);
            tvAgencyName = itemView.findViewById(R.id.tv_agency_name);
            tvTotalWorkers = itemView.findViewById(R.id.tv_total_workers);
            tvOngoingActivity = itemView.findViewById(R.id.tv_ongoing_activity);
            rvDCR = itemView.findViewById(R.id.rvDCR);
            viewIndicator = itemView.findViewById(R.id.recyclerViewIndicator);

            // The horizontal layout manager is set once per holder, and the nested list stays
            // hidden until a bind finds entries.
            rvDCR.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvDCR.setVisibility(View.GONE);

            // Progress runs on a 0 to 100 scale. Pinning the secondary progress at 100 draws the
            // secondary layer full behind the primary one.
            cpbDCR.setSecondaryProgress(100);
            cpbDCR.setMax(100);
        }

        @Override
        public void onSectionItemClickListner(int position, int subPosition) {
            if (mOnItemClickListner != null) {
                // Forwards the card index the section adapter was built with and the inner
                // position it reported. Taps are dropped when no listener is set.
                mOnItemClickListner.onItemClickListner(position, subPosition);
            }
        }
    }

    public interface OnItemClickListner {
        void onItemClickListner(int position, int subPosition);
    }

    private OnItemClickListner mOnItemClickListner;

    /**
     * Registers the single callback; a later call replaces the earlier one.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        mOnItemClickListner = onItemClickListner;
    }
}
