/*
 * Lists attendance statuses as checkbox rows, and a text search over the status name can narrow
 * the list. The adapter keeps the full list and a filtered list, and every count, bind and click
 * reads the filtered one. After each filter run, publishResults also switches between the
 * RecyclerView and the empty-state text view, so the caller passes both views to the constructor.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoStatusDetail;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterStatusFilter extends RecyclerView.Adapter<AdapterStatusFilter.MyViewHolder> implements Filterable {
    private Activity context;
    private List<PojoStatusDetail> pojoStatusDetails;
    /**
     * Starts as the same object as pojoStatusDetails. Each filter run replaces the reference with
     * either the full list or a new filtered list.
     */
    private List<PojoStatusDetail> pojoStatusDetailsFilterable;

    private final int margin_10;
    private final int margin_8;

    private OnItemClickListner mOnItemClickListner;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;

    /**
     * rvList and tvNoRecords are used only in publishResults, which shows one of them and hides
     * the other.
     */
    public AdapterStatusFilter(@NonNull Activity context, @NonNull List<PojoStatusDetail> pojoStatusDetails,
                               RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.pojoStatusDetails = pojoStatusDetails;
        this.pojoStatusDetailsFilterable = pojoStatusDetails;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;

        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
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
                List<PojoStatusDetail> filteredList;
                // An empty query returns the full list, so clearing the search restores every
                // status.
                if (charString.isEmpty()) {
                    filteredList = pojoStatusDetails;
                } else {
                    filteredList = new ArrayList<>();
                    for (PojoStatusDetail pojoStatusDetail : pojoStatusDetails) {
                        String statusName = TextUtils.isEmpty(pojoStatusDetail.getStatusName()) ? "" : pojoStatusDetail.getStatusName();

                        // Matching is a case-insensitive substring test, and a missing status name
                        // counts as empty text. For example, query "pre" keeps "Present" but not
                        // "Absent".
                        if (statusName.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(pojoStatusDetail);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                pojoStatusDetailsFilterable = (List<PojoStatusDetail>) filterResults.values;

                notifyDataSetChanged();

                // An empty result hides the list and shows the no-records text, and any match does
                // the reverse. For example, a query such as "xyz" that matches no names leaves
                // size 0 and shows tvNoRecords.
                if (pojoStatusDetailsFilterable.size() > 0) {
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return pojoStatusDetailsFilterable.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoStatusDetail pojoStatusDetail = pojoStatusDetailsFilterable.get(position);

        // The checked state is taken from the data on every bind, so a recycled row does not keep
        // the tick of an earlier status.
        holder.checkbox.setChecked(pojoStatusDetail.isSelected());

        if (!TextUtils.isEmpty(pojoStatusDetail.getStatusName())) {
            holder.tvName.setText(pojoStatusDetail.getStatusName());
        } else {
            holder.tvName.setText("");
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_attendance_filter_item, parent, false);

        return new MyViewHolder(v);
    }

    public interface OnItemClickListner {
        void onItemClickListner(List<PojoStatusDetail> pojoStatusDetails, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox checkbox;
        private TextViewSFProRegular tvName;
        private LinearLayout llLabel;

        MyViewHolder(View itemView) {
            super(itemView);

            checkbox = itemView.findViewById(R.id.checkbox);
            tvName = itemView.findViewById(R.id.tv_name);
            // The label part of the row layout is hidden for this list.
            llLabel = itemView.findViewById(R.id.ll_label);

            llLabel.setVisibility(View.GONE);

            // Tints the checkbox with a fixed color parsed from a hex string.
            CompoundButtonCompat.setButtonTintList(checkbox, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // The row, the checkbox and the name all route to the same onClick, so a tap anywhere
            // on the row reaches the listener.
            itemView.setOnClickListener(this);
            checkbox.setOnClickListener(this);
            tvName.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListner != null) {
                // Passes the filtered list and the on-screen position, so the listener has to
                // index that list to find the tapped status.
                mOnItemClickListner.onItemClickListner(pojoStatusDetailsFilterable, getLayoutPosition());
            }
        }
    }

}
