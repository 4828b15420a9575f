/*
 * Shows a list of users as bulleted text rows, each with an optional label. The RecyclerView calls
 * onCreateViewHolder to inflate a row and keep its two text views in MyViewHolder. It then calls
 * onBindViewHolder to fill those views from the PojoUsers at that position.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoUsers;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.List;

public class AdapterReportingResources extends RecyclerView.Adapter<AdapterReportingResources.MyViewHolder> {
    private Activity context;
    /**
     * Held by reference and not copied, so the caller's later changes show only after the caller
     * notifies the adapter.
     */
    private List<PojoUsers> pojoReportingResources;

    public AdapterReportingResources(@NonNull Activity context, @NonNull List<PojoUsers> pojoReportingResources) {
        this.context = context;
        this.pojoReportingResources = pojoReportingResources;
    }

    @Override
    public int getItemCount() {
        return pojoReportingResources.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        PojoUsers pojoUser = pojoReportingResources.get(position);

        // The row text is built only when a name exists, and a designation is added in
        // parentheses, so name X with designation Lead gives "• X (Lead)". A designation without a
        // name is not shown.
        if (!TextUtils.isEmpty(pojoUser.getName())) {
            String strResources = "\u2022 " + pojoUser.getName();
            if (!TextUtils.isEmpty(pojoUser.getDesignation())) {
                strResources += " (" + pojoUser.getDesignation() + ")";
            }
            holder.tvReportingResources.setText(strResources);
        } else {
            // Rows are recycled, so the text is cleared here rather than left over from an earlier
            // position.
            holder.tvReportingResources.setText("");
        }

        // An empty label is set to GONE, so it takes no space in the row rather than leaving a
        // blank gap.
        if (!TextUtils.isEmpty(pojoUser.getLabel())) {
            holder.tvReportingResourcesLabel.setVisibility(View.VISIBLE);
            holder.tvReportingResourcesLabel.setText(pojoUser.getLabel());
        } else {
            holder.tvReportingResourcesLabel.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_reporting_resources, parent, false);

        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextViewSFProRegular tvReportingResources;
        private TextViewSFProBold tvReportingResourcesLabel;

        MyViewHolder(View itemView) {
            super(itemView);

            tvReportingResourcesLabel = itemView.findViewById(R.id.tv_reporting_resources_label);
            tvReportingResources = itemView.findViewById(R.id.tv_reporting_resources);
        }
    }

}
