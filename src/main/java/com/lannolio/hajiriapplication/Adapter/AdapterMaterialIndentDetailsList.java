/*
 * Shows the detail rows of a material indent (category, material, and quantity with its unit),
 * with alternating row backgrounds. Binding reads pojoMaterialEntriesFiltered, which starts as the
 * same reference as the full list passed to the constructor. The filter only acts on an empty
 * query, which restores the full list. Rows are inflated from the same item layout used by
 * AdapterMaterialEntryDetails, so both lists share view ids.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialIndentDetailsList extends RecyclerView.Adapter<AdapterMaterialIndentDetailsList.MyViewHolder> implements Filterable {

    private Activity context;
    /**
     * Full indent detail list; the empty-query filter resets the shown list to this reference.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> pojoMaterialEntries;
    /**
     * The list that binding and item counting read.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> pojoMaterialEntriesFiltered;
    private final int margin_10;
    private final int margin_8;

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, so no state is shared between filter instances.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    pojoMaterialEntriesFiltered = pojoMaterialEntries;
                } else {
                    // No fields are searched; a non-empty query keeps the current list
                    List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> filteredList = new ArrayList<>();
                }

                FilterResults filterResults = new FilterResults();
                // The result is the current shown list, so a non-empty query publishes that list
                // unchanged.
                filterResults.values = pojoMaterialEntriesFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Assigning the result and calling notifyDataSetChanged redraws every row, even if
                // the list is unchanged.
                pojoMaterialEntriesFiltered = (List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }


    /**
     * Both fields start as the caller's list. Margins are resolved to whole pixels once, at
     * construction.
     */
    public AdapterMaterialIndentDetailsList(@NonNull Activity context, @NonNull List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> pojoMaterialEntries) {
        this.context = context;
        this.pojoMaterialEntries = pojoMaterialEntries;
        this.pojoMaterialEntriesFiltered = pojoMaterialEntries;
        margin_10 = (int) this.context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) this.context.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public int getItemCount() {
        return this.pojoMaterialEntriesFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Position indexes the shown list, matching getItemCount.
        PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail materialEntryDetail = pojoMaterialEntriesFiltered.get(position);

        // Even positions (0, 2, 4 …) get the tinted background, and odd ones get white. Each
        // branch sets a color so a recycled holder never keeps the previous shade.
        if (position % 2 == 0) {
            holder.llItemMain.setBackgroundColor(Color.parseColor("#1A2196F3"));
        }else {
            holder.llItemMain.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Text is set only for non-empty values. Otherwise the view is cleared so a recycled
        // holder does not keep what it last showed.
        if (!TextUtils.isEmpty(materialEntryDetail.getCategoryName())) {
            holder.tvCategory.setText(materialEntryDetail.getCategoryName());
        } else {
            holder.tvCategory.setText("");
        }

        if (!TextUtils.isEmpty(materialEntryDetail.getMaterialName())) {
            holder.tvMaterial.setText(materialEntryDetail.getMaterialName());
        } else {
            holder.tvMaterial.setText("");
        }

        // Without a quantity the view is cleared, even if a unit exists. With one, the unit
        // follows after a space. For example, "5" and "bags" give "5 bags", and "5" with no unit
        // gives "5".
        if (!TextUtils.isEmpty(materialEntryDetail.getQuantity())) {
            // A null or empty unit becomes "", so the check below falls back to showing the
            // quantity alone.
            String measurementName = "";
            if(!TextUtils.isEmpty(materialEntryDetail.getMeasurementName())) {
                measurementName = materialEntryDetail.getMeasurementName();
            }

            String quantity = materialEntryDetail.getQuantity();

            holder.tvQuantity.setText(!TextUtils.isEmpty(measurementName) ? quantity+" "+measurementName : quantity);
        } else {
            holder.tvQuantity.setText("");
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Reuses the entry detail item layout, so the ids looked up in the holder must exist
        // there.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_material_entry_detail_item, viewGroup, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItemMain;

        private TextViewSFProRegular tvCategory;
        private TextViewSFProRegular tvQuantity;
        private TextViewSFProRegular tvMaterial;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // All four lookups depend on ids in layout_material_entry_detail_item; a missing id
            // leaves a field null, and binding would then throw.
            llItemMain = itemView.findViewById(R.id.ll_item_main);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvMaterial = itemView.findViewById(R.id.tv_material);
            tvQuantity = itemView.findViewById(R.id.tv_quantity);
        }
    }
}
