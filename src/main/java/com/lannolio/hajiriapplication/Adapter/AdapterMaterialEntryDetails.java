/*
 * Shows the detail rows of one material entry (category, material and quantity) with alternating
 * row backgrounds. AdapterMaterialEntry creates it for each expanded card and passes in that
 * entry's detail list. A filter is provided, but only an empty query changes what it shows: that
 * query restores the full list. Rows are bound from pojoMaterialEntriesFiltered, which starts as
 * the same reference as the full list.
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

import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialEntryDetails extends RecyclerView.Adapter<AdapterMaterialEntryDetails.MyViewHolder> implements Filterable {

    private Activity context;
    /**
     * Full detail list from the constructor; an empty query resets the shown list to this
     * reference.
     */
    private List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> pojoMaterialEntries;
    /**
     * The list that binding and counting read.
     */
    private List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> pojoMaterialEntriesFiltered;
    private final int margin_10;
    private final int margin_8;

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    pojoMaterialEntriesFiltered = pojoMaterialEntries;
                } else {
                    // No fields are searched; a non-empty query keeps the current list
                    List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> filteredList = new ArrayList<>();
                }

                FilterResults filterResults = new FilterResults();
                // The result is whatever the shown list holds now, so a non-empty query returns
                // the same list it already had.
                filterResults.values = pojoMaterialEntriesFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Assigning the result and calling notifyDataSetChanged refreshes every row, even
                // when the list is unchanged.
                pojoMaterialEntriesFiltered = (List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }


    /**
     * Both lists start as the caller's list, so no filtering is applied until the filter runs.
     */
    public AdapterMaterialEntryDetails(@NonNull Activity context, @NonNull List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> pojoMaterialEntries) {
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

        PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail materialEntryDetail = pojoMaterialEntriesFiltered.get(position);

        // Rows alternate by position: positions 0, 2 and 4 get the tinted background, and odd
        // positions get white. Both branches set a color so recycled holders never keep the wrong
        // shade.
        if (position % 2 == 0) {
            holder.llItemMain.setBackgroundColor(Color.parseColor("#1A2196F3"));
        }else {
            holder.llItemMain.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Text is set only for non-empty values. Otherwise the view is cleared, because holders
        // are recycled.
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

        if (!TextUtils.isEmpty(materialEntryDetail.getQuantity())) {
            holder.tvQuantity.setText(materialEntryDetail.getQuantity());
        } else {
            holder.tvQuantity.setText("");
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the parent and false so the parent's layout params apply while
        // RecyclerView attaches the view itself.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_material_entry_detail_item, viewGroup, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItemMain;

        private TextViewSFProRegular tvCategory;
        private TextViewSFProRegular tvQuantity;
        private TextViewSFProRegular tvMaterial;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // The view ids must exist in layout_material_entry_detail_item, or these fields are
            // null and binding throws.
            llItemMain = itemView.findViewById(R.id.ll_item_main);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvMaterial = itemView.findViewById(R.id.tv_material);
            tvQuantity = itemView.findViewById(R.id.tv_quantity);
        }
    }
}
