/*
 * Shows inventory categories as a list of radio-button rows and narrows that list by name as the
 * user types. The adapter keeps two lists: the full list it was given and a filtered list that
 * drives the row count, binding and clicks. Both start as the same list object. The Filter builds
 * a new filtered list, swaps it in, and switches between the RecyclerView and the "no records"
 * text depending on whether anything matched. Clicks do not change the selection here. They go to
 * a registered listener, which gets the filtered list, the position and this adapter, so the
 * caller can update selection flags and refresh.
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

import com.lannolio.hajiriapplication.Pojo.PojoInventoryLogCategories;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterInventoryCategory extends RecyclerView.Adapter<AdapterInventoryCategory.MyViewHolder> implements Filterable {

    private Activity context;
    private TextViewSFProRegular tvNoRecords;
    private RecyclerView rvList;
    /**
     * Full source list. Filtering always reads from this list, never from the current filtered
     * result, so a query does not narrow down a previous query's result.
     */
    private List<PojoInventoryLogCategories> pojoAddMaterialEntries;
    private List<PojoInventoryLogCategories> pojoAddMaterialEntriesFiltered;

    private OnInventoryCategoryClickListner mOnInventoryCategoryClickListner;
    private final int margin_10;
    private final int margin_8;

    public AdapterInventoryCategory(@NonNull Activity context, @NonNull List<PojoInventoryLogCategories> pojoAddMaterialEntries, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.pojoAddMaterialEntries = pojoAddMaterialEntries;
        this.pojoAddMaterialEntriesFiltered = pojoAddMaterialEntries;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;

        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String HeaderFilter = constraint.toString();


                List<PojoInventoryLogCategories> resultList;
                // An empty query puts back the full list object itself, not a copy, so both fields
                // point at the same list again.
                if (HeaderFilter.isEmpty()) {
                    resultList = pojoAddMaterialEntries;
                } else {
                    List<PojoInventoryLogCategories> filteredList = new ArrayList<>();
                    for (PojoInventoryLogCategories pojoMaterialEntries : pojoAddMaterialEntries) {

                        // A null or empty name becomes "", so such entries never match a non-empty
                        // query.
                        String strTempCategoty = "";
                        if (!TextUtils.isEmpty(pojoMaterialEntries.getName()))
                            strTempCategoty = pojoMaterialEntries.getName();

                        // Case-insensitive substring match. For example, the query "cem" matches
                        // "Cement" because "cement" contains "cem".
                        if (strTempCategoty.toLowerCase().contains(HeaderFilter.toLowerCase())) {
                            filteredList.add(pojoMaterialEntries);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, so the list swap and the visibility changes happen on the
                // same thread as binding.
                pojoAddMaterialEntriesFiltered = (List<PojoInventoryLogCategories>) filterResults.values;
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
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Positions here index the filtered list, not the full one.
        PojoInventoryLogCategories pojoAddMaterialEntry = pojoAddMaterialEntriesFiltered.get(position);

        // The checked state comes only from the item's selected flag. Without this line, a
        // recycled row would keep the previous row's check.
        holder.radioButton.setChecked(pojoAddMaterialEntry.isSelected());

        // Sets an empty string explicitly so a recycled row does not show a previous item's name.
        if (!TextUtils.isEmpty(pojoAddMaterialEntry.getName()))
            holder.tvName.setText(pojoAddMaterialEntry.getName());
        else
            holder.tvName.setText("");
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RadioButton radioButton;
        private TextViewSFProRegular tvName;

        MyViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            tvName = itemView.findViewById(R.id.tv_name);

            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            // The row, its radio button and its label all route to the same onClick, so a tap
            // anywhere on the row reports the same position.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnInventoryCategoryClickListner != null) {
                // The position is the row's position in the filtered list, and the list passed is
                // that filtered list, so the listener must index the list it receives.
                mOnInventoryCategoryClickListner.onInventoryCategoryClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(), AdapterInventoryCategory.this);
            }
        }
    }

    public interface OnInventoryCategoryClickListner {
        void onInventoryCategoryClickListner(List<PojoInventoryLogCategories> pojoAddMaterialEntries, int mPosition, AdapterInventoryCategory mAdapterInventoryCategory);
    }

    /**
     * Registers the click listener, replacing any earlier one. Passing null makes clicks do
     * nothing.
     */
    public void onInventoryCategoryClickListner(OnInventoryCategoryClickListner onInventoryCategoryClickListner) {
        mOnInventoryCategoryClickListner = onInventoryCategoryClickListner;
    }
}
