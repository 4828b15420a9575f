/*
 * Lists dashboard groups of DCR entries, one card per group. The group's first entry supplies the
 * contractor name, designation and photo, and the group's size is shown as a count. Each card
 * holds a horizontal nested list built from AdapterDCRDashboardSectionList with the card's
 * position, plus a page indicator that is hidden when the group has a single entry. Taps inside
 * the nested list come back through the card's holder, which forwards the outer and inner
 * positions to the one listener registered on this adapter.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kingfisher.easyviewindicator.RecyclerViewIndicator;
import com.lannolio.hajiriapplication.Pojo.PojoGetDCRDashboard;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterDCRDashboard extends RecyclerView.Adapter<AdapterDCRDashboard.MyViewHolder> {
    private Activity context;
    private List<PojoGetDCRDashboard.Details> dcrList = new ArrayList<>();
    private String dcrType = "";

    public AdapterDCRDashboard(@NonNull Activity context, List<PojoGetDCRDashboard.Details> dcrList, String dcrType) {
        this.context = context;
        this.dcrList = dcrList;
        this.dcrType = dcrType;
    }

    @Override
    public int getItemCount() {
        // dcrList must not be null; unlike the row data, the list itself is not null-checked.
        return dcrList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDCRDashboard.MyViewHolder holder, int position) {
        PojoGetDCRDashboard.Details details = dcrList.get(position);

        // Rows whose details are null or empty show a cleared row. Every get(0) below relies on
        // this size check.
        if (details != null && details.getDcrDetails() != null && details.getDcrDetails().size() > 0) {
            holder.tvUserName.setText(details.getDcrDetails().get(0).getContractorName());
            holder.tvUserDesignation.setText(details.getDcrDetails().get(0).getSubDesignation());
            // For example, a group of 3 entries shows "3 DCR".
            holder.tvDCRCount.setText(details.getDcrDetails().size() + " DCR");
            holder.rvDCR.setVisibility(View.VISIBLE);

            // A fresh section adapter is built on every bind and given this position, so its
            // clicks report which card they came from; the holder is its click receiver.
            AdapterDCRDashboardSectionList adapterDCRDashboardSectionList = new AdapterDCRDashboardSectionList(context, position, details.getDcrDetails(), dcrType);
            adapterDCRDashboardSectionList.onSectionItemClickListner(holder);
            holder.rvDCR.setAdapter(adapterDCRDashboardSectionList);
            holder.viewIndicator.setRecyclerView(holder.rvDCR);
            // Refreshes the indicator's item count for the adapter just attached.
            holder.viewIndicator.forceUpdateItemCount();
            // A single entry needs no paging dots: 1 entry hides the indicator, and 2 or more show
            // it.
            if (details.getDcrDetails().size() == 1){
                holder.viewIndicator.setVisibility(View.GONE);
            } else {
                holder.viewIndicator.setVisibility(View.VISIBLE);
            }

            // The URL stays empty when the entry has no image, which leaves the placeholder and
            // error drawable to cover that case.
            String imageUrl = "";
            if (!TextUtils.isEmpty(details.getDcrDetails().get(0).getContractorImage())) {
                imageUrl = details.getDcrDetails().get(0).getContractorImage();
            }
            // Caching all variants on disk lets rows that are re-bound while scrolling reuse the
            // fetched image, and circleCrop draws it as a round avatar.
            Glide.with(context)
                    .load(imageUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_placeholder_user_profile)
                    .error(R.drawable.ic_placeholder_user_profile)
                    .centerCrop()
                    .circleCrop()
                    .into(holder.aciUserImage);
        } else {
            holder.tvUserName.setText("");
            holder.tvUserDesignation.setText("");
            holder.tvDCRCount.setText("");
            // Detaching the nested adapter keeps a recycled card from showing the previous group's
            // entries.
            holder.rvDCR.setAdapter(null);
            holder.rvDCR.setVisibility(View.GONE);
            holder.viewIndicator.setVisibility(View.GONE);
            // Clearing first cancels any load still pending for this view, so a late image meant
            // for a recycled row cannot overwrite the placeholder.
            Glide.with(context).clear(holder.aciUserImage);
            holder.aciUserImage.setImageResource(R.drawable.ic_placeholder_user_profile);
        }
    }

    @NonNull
    @Override
    public AdapterDCRDashboard.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dcr_dashboard_list_item, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements AdapterDCRDashboardSectionList.OnSectionItemClickListner {
        private LinearLayout llMain;
        private ImageView aciUserImage;
        private TextViewSFProSemiBold tvUserName;
        private TextViewSFProRegular tvUserDesignation;
        private TextViewSFProSemiBold tvDCRCount;
        private RecyclerView rvDCR;
        private RecyclerViewIndicator viewIndicator;

        MyViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            aciUserImage = itemView.findViewById(R.id.iv_user_image);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvUserDesignation = itemView.findViewById(R.id.tv_user_designation);
            tvDCRCount = itemView.findViewById(R.id.tv_dcr_count);
            rvDCR = itemView.findViewById(R.id.rvDCR);
            viewIndicator = itemView.findViewById(R.id.recyclerViewIndicator);

            // The layout manager is set once per holder. The nested list starts hidden, and bind
            // shows it only for groups that have entries.
            rvDCR.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvDCR.setVisibility(View.GONE);
        }

        @Override
        public void onSectionItemClickListner(int position, int subPosition) {
            if (mOnItemClickListner != null) {
                // position is the card index this holder's section adapter was built with;
                // subPosition comes from that section adapter.
                mOnItemClickListner.onItemClickListner(position, subPosition);
            }
        }
    }

    public interface OnItemClickListner {
        void onItemClickListner(int position, int subPosition);
    }

    private OnItemClickListner mOnItemClickListner;

    /**
     * Registers the single callback, and a later call replaces it. If none is set, nested taps are
     * dropped.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        mOnItemClickListner = onItemClickListner;
    }
}
