/*
 * Shows a searchable single-choice list of quantity units taken from material items, where each
 * row is a radio button next to the unit text. The adapter keeps the full material list and the
 * list currently shown. Its Filter narrows the shown list by unit text, and counting, binding and
 * taps all use that shown list. Checked state mirrors each item's isSelected flag and is never
 * altered here. Taps are forwarded to the registered listener with the shown list, the position
 * and the adapter. The caller's list view and no-records text are shown or hidden from the filter
 * result.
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

import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddMaterialEntryListQtyUnit extends RecyclerView.Adapter<AdapterAddMaterialEntryListQtyUnit.MyViewHolder> implements Filterable {
    /**
     * Pixel values of the dp_10 and dp_8 dimensions, taken once at construction and truncated to
     * int.
     */
    private final int margin_10;
    private final int margin_8;
    /**
     * Full list and shown list; the constructor points both at the same object, so every unit is
     * listed before the first search.
     */
    private List<PojoListCategoryEntry.Category.Material> pojoAddMaterialEntries,pojoAddMaterialEntriesFiltered;
    private Activity context;
    /**
     * Supplied by the caller; the filter shows the list when there are matches and the no-records
     * text otherwise.
     */
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Null until a callback is set, in which case taps are dropped.
     */
    private OnQtyUnitClickListner mOnQtyUnitClickListner;

    public AdapterAddMaterialEntryListQtyUnit(@NonNull Activity context, @NonNull List<PojoListCategoryEntry.Category.Material> pojoAddMaterialEntries,
                                              RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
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
        // Builds a new Filter over the full list on every call; the query is dereferenced with
        // toString, so it must not be null.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String strSearch = charSequence.toString();
                List<PojoListCategoryEntry.Category.Material> results;
                // An empty query yields the full list object, not a copy.
                if (strSearch.isEmpty()) {
                    results = pojoAddMaterialEntries;
                } else {
                    List<PojoListCategoryEntry.Category.Material> filteredList = new ArrayList<>();
                    for (PojoListCategoryEntry.Category.Material pojoMasterProfileBilling : pojoAddMaterialEntries) {
                        // Items without a unit compare as "", so they appear only for an empty
                        // query, which never reaches this loop.
                        String qtyUnit = "";
                        if (!TextUtils.isEmpty(pojoMasterProfileBilling.getUnitMeasurement()))
                            qtyUnit = pojoMasterProfileBilling.getUnitMeasurement();
                        // Substring match ignoring case: the query "kg" keeps an item whose unit
                        // is "Kg".
                        if (qtyUnit.toLowerCase().contains(strSearch.toLowerCase())) {
                            filteredList.add(pojoMasterProfileBilling);
                        }
                    }
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Delivered on the UI thread, so swapping the shown list here takes effect for the
                // next count and bind.
                pojoAddMaterialEntriesFiltered = (List<PojoListCategoryEntry.Category.Material>) filterResults.values;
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
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        PojoListCategoryEntry.Category.Material pojoMasters = pojoAddMaterialEntriesFiltered.get(position);
        // Set from the model on every bind so a recycled row never shows a stale check state.
        myViewHolder.radioButton.setChecked(pojoMasters.isSelected());
        if (!TextUtils.isEmpty(pojoMasters.getUnitMeasurement()))
            myViewHolder.tvName.setText(pojoMasters.getUnitMeasurement());
        else
            myViewHolder.tvName.setText("");
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Left unattached since RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_add_material_entry_item, viewGroup, false);
        return new MyViewHolder(v);
    }


    /**
     * Inner class, giving taps access to the adapter's callback and its current shown list.
     */
    public  class  MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextViewSFProRegular tvName;


        MyViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
            tvName = (TextViewSFProRegular) itemView.findViewById(R.id.tv_name);

            // Tints each row's radio button with the same parsed color.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            // All three views route to this handler, so tapping the row, the button or the text
            // behaves the same.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The index is into the shown list sent with it; while a search is active that differs
            // from the full list.
            if (mOnQtyUnitClickListner != null)  mOnQtyUnitClickListner.onQtyUnitClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(),AdapterAddMaterialEntryListQtyUnit.this);

        }
    }

    /**
     * Stores the tap callback; null disables tap delivery.
     */
    public void onQtyUnitClickListner(OnQtyUnitClickListner mOnQtyUnitClickListner) {
        this.mOnQtyUnitClickListner = mOnQtyUnitClickListner;
    }

    /**
     * Tap callback receiving the shown list, the tapped index and the adapter so selection can be
     * updated and the list refreshed.
     */
    public interface OnQtyUnitClickListner {
        void onQtyUnitClickListner(List<PojoListCategoryEntry.Category.Material> pojoAddMaterialEntries, int position, AdapterAddMaterialEntryListQtyUnit adapterAddMaterialEntryListQtyUnit);
    }


}
