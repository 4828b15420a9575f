/*
 * Shows a filterable list of agencies, each row an agency name with a radio button whose checked
 * state comes from the row's isSelected flag. getFilter narrows the rows by agency name, and
 * binding, counting and clicks all read the narrowed list. Taps on the row, the radio button or
 * the name are all forwarded to a registered listener with the current list, the position and this
 * adapter. The adapter itself never changes isSelected, so the checked state only changes when
 * those flags are changed elsewhere and the rows are bound again.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialIssueAgencyList extends RecyclerView.Adapter<AdapterMaterialIssueAgencyList.MyViewHolder> implements Filterable {

    private Activity context;

    private List<MaterialIssueMaterialAgency.AgencyDetail> pojoCategoryDetails;
    /**
     * Starts as the same list object as pojoCategoryDetails and is replaced each time a filter
     * result is published.
     */
    private List<MaterialIssueMaterialAgency.AgencyDetail> pojoCategoryDetailsFiltered;
    private OnProjectClickListner mOnProjectClickListner;
    private RecyclerView rvList;
    private final int margin_10;
    private final int margin_8;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Fixed at construction; it decides whether publishing a filter result swaps rvList and
     * tvNoRecords.
     */
    private final boolean isToShowNoRecords;

    public AdapterMaterialIssueAgencyList(@NonNull Activity context, @NonNull List<MaterialIssueMaterialAgency.AgencyDetail> pojoCategoryDetails, RecyclerView rvList, TextViewSFProRegular tvNoRecords, boolean isToShowNoRecords) {
        this.context = context;
        this.pojoCategoryDetails = pojoCategoryDetails;
        this.pojoCategoryDetailsFiltered = pojoCategoryDetails;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        this.isToShowNoRecords = isToShowNoRecords;
        // Pixel sizes read once per adapter and truncated to whole pixels.
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // constraint must be non-null because toString is called on it directly. An empty
                // query returns the full list object itself.
                String charString = constraint.toString();
                List<MaterialIssueMaterialAgency.AgencyDetail> result;
                if (charString.isEmpty()) {
                    result = pojoCategoryDetails;
                } else {
                    List<MaterialIssueMaterialAgency.AgencyDetail> filteredList = new ArrayList<>();
                    // Any non-empty query keeps every row whose agency name contains the query,
                    // ignoring case.
                    for (MaterialIssueMaterialAgency.AgencyDetail row : pojoCategoryDetails) {
                        // Null or empty names never match a non-empty query. Example: query "sup"
                        // keeps "Alpha Supplies" because "alpha supplies" contains "sup".
                        if (!TextUtils.isEmpty(row.getAgencyName()) && row.getAgencyName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }

                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The published list becomes the source for counting, binding and the list handed
                // to the click listener.
                pojoCategoryDetailsFiltered = (List<MaterialIssueMaterialAgency.AgencyDetail>) results.values;
                notifyDataSetChanged();

                // When isToShowNoRecords is false, publishing does not toggle visibility. The
                // rows are always redrawn.
                if (isToShowNoRecords) {
                    if (pojoCategoryDetailsFiltered.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);

                    }
                }

            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows only.
        return pojoCategoryDetailsFiltered.size();
    }


    /**
     * Registers the listener that receives every tap on a row, its radio button or its name.
     */
    public void onAgencyClickListner(OnProjectClickListner onProjectClickListner) {
        mOnProjectClickListner = onProjectClickListner;
    }

    /**
     * Receives the filtered list, the layout position within it and this adapter, so the listener
     * can change a row's flag and then refresh the adapter.
     */
    public interface OnProjectClickListner {
        void onAgencyClickListner(List<MaterialIssueMaterialAgency.AgencyDetail> pojoMaterialIssueAPI, int position, AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MaterialIssueMaterialAgency.AgencyDetail categoryDetails = pojoCategoryDetailsFiltered.get(position);
        // The checked state is set on every bind, so a recycled holder never keeps the previous
        // row's state.
        holder.radioButton.setChecked(categoryDetails.isSelected());
        String agencyName = categoryDetails.getAgencyName();
        holder.tvName.setText(agencyName);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false));
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextViewSFProRegular tvName;

        MyViewHolder(View view) {
            super(view);

            radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            tvName = (TextViewSFProRegular) view.findViewById(R.id.tv_name);
            // The radio button tint is set once per holder from a fixed color string.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // The same listener is attached to the row, the radio button and the name, so a tap on
            // any of the three reaches onClick.
            view.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // With no listener registered, taps are ignored. getLayoutPosition indexes the
            // filtered list passed with it.
            if (mOnProjectClickListner != null) {
                mOnProjectClickListner.onAgencyClickListner(pojoCategoryDetailsFiltered, getLayoutPosition(), AdapterMaterialIssueAgencyList.this);
            }
        }
    }
}
