/*
 * Shows a list of strings as single-choice rows, each with a radio button and a label, and lets a
 * text query narrow the list. The adapter keeps two lists: the full list from the constructor and
 * a filtered list. getItemCount, binding and clicks all read the filtered list, and the two start
 * as the same list. The filter builds a new result, and publishResults swaps it in while switching
 * between the list view and a no-records label. A row is checked when its text equals the type
 * given at construction. Tapping the radio button or the label reports the filtered list and the
 * row position to a registered listener.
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

import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterNcrIssueRespondUsers extends RecyclerView.Adapter<AdapterNcrIssueRespondUsers.MyViewHolder> implements Filterable {

    private final int margin_10, margin_8;
    private Activity context;
    private List<String> pojoAddMaterialEntries;
    private List<String> pojoAddMaterialEntriesFiltered;
    private OnClickListner mOnClickListner;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    private String selectedType;

    public AdapterNcrIssueRespondUsers(@NonNull Activity context, @NonNull List<String> pojoAddMaterialEntries, RecyclerView rvList, TextViewSFProRegular tvNoRecords, String selectedType) {
        this.context = context;
        this.pojoAddMaterialEntries = pojoAddMaterialEntries;
        // Starts as the same list object as the full list, so before any filtering the adapter
        // shows every entry.
        this.pojoAddMaterialEntriesFiltered = pojoAddMaterialEntries;
        this.rvList = rvList;
        this.selectedType = selectedType;
        this.tvNoRecords = tvNoRecords;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<String> result;
                // An empty query returns the full list itself rather than a copy, which restores
                // every entry.
                if (charString.isEmpty()) {
                    result = pojoAddMaterialEntries;
                } else {
                    List<String> filteredList = new ArrayList<>();
                    for (String categoryReport : pojoAddMaterialEntries) {

                        // Null or empty entries are compared as an empty string, so they never
                        // match a non-empty query.
                        String name = "";
                        if (!TextUtils.isEmpty(categoryReport)) {
                            name = categoryReport;
                        }
                        // Matching is a case-insensitive substring test: the query "ste" keeps
                        // "Steel" and "Paste" but drops "Brick".
                        if (name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(categoryReport);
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
                // Replacing this field is what changes the rows that getItemCount and
                // onBindViewHolder see.
                pojoAddMaterialEntriesFiltered = (List<String>) results.values;
                // A non-empty result shows the list and redraws it. An empty result hides the list
                // and shows the no-records label instead.
                if (pojoAddMaterialEntriesFiltered.size() > 0) {
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    notifyDataSetChanged();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return pojoAddMaterialEntriesFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String pojoAddMaterialEntry = pojoAddMaterialEntriesFiltered.get(position);

        // Both branches are needed because holders are reused: without the reset, a recycled row
        // would keep an earlier row's check.
        if (pojoAddMaterialEntry.equals(selectedType)){
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        if (!TextUtils.isEmpty(pojoAddMaterialEntry)){
            // The label passes through Util.toCamelCase for display only. The raw string stays the
            // value that is compared and reported.
            holder.tvName.setText(Util.toCamelCase(pojoAddMaterialEntry));
        }

    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Registers the single click listener. Until this is called, taps do nothing because onClick
     * checks for null.
     */
    public void onInventoryCategoryClickListner(OnClickListner mOnClickListner) {
        this.mOnClickListner = mOnClickListner;
    }

    public interface OnClickListner {
        void onInventoryCategoryClickListner(List<String> phase, int position, AdapterNcrIssueRespondUsers adapter);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextViewSFProRegular tvName;

        MyViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            tvName = itemView.findViewById(R.id.tv_name);

            // Tints the radio button with a fixed color parsed from a hex string, once per
            // inflated row.
            CompoundButtonCompat.setButtonTintList(radioButton,
                    ColorStateList.valueOf(Color.parseColor("#2196F3")));

            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnClickListner != null) {
                // The position is the row's layout position in the filtered list, so the receiver
                // must index that list and not the full one. With the query "ste" over
                // ["Brick","Steel"], tapping the only row reports index 0 for "Steel".
                mOnClickListner.onInventoryCategoryClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(), AdapterNcrIssueRespondUsers.this);
            }
        }
    }

}
