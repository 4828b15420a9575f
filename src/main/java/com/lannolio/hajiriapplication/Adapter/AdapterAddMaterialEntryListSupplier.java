/*
 * Shows a searchable list of suppliers as radio-button rows and reports a tapped row to a single
 * listener. The full supplier list stays as it is. Filtering by name produces a separate shown
 * list, and counting, binding and clicks all use that shown list. Each row's checked state mirrors
 * the supplier's isSelected flag, so changing the selection means updating those flags through the
 * listener and then refreshing the adapter.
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

import com.lannolio.hajiriapplication.Pojo.PojoListUsers;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddMaterialEntryListSupplier extends RecyclerView.Adapter<AdapterAddMaterialEntryListSupplier.MyViewHolder> implements Filterable {
    private final int margin_10;
    private final int margin_8;
    private Activity context;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Unfiltered suppliers; filtering reads from this list but never modifies it.
     */
    private List<PojoListUsers.Supplier> pojoAddMaterialEntries;
    /**
     * The list behind getItemCount and binding. It is the same object as the source until a
     * non-empty query swaps in a new list.
     */
    private List<PojoListUsers.Supplier> pojoAddMaterialEntriesFiltered;
    private OnSupplierClickListner mOnSupplierClickListner;
    public AdapterAddMaterialEntryListSupplier(@NonNull Activity context,
                                               @NonNull List<PojoListUsers.Supplier> pojoAddMaterialEntries, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {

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
                String charString = constraint.toString();
                List<PojoListUsers.Supplier> resultList;
                // A blank query maps straight back to the full source list.
                if (charString.isEmpty()) {
                    resultList = pojoAddMaterialEntries;
                } else {
                    List<PojoListUsers.Supplier> filteredList = new ArrayList<>();
                    for (PojoListUsers.Supplier row : pojoAddMaterialEntries) {
                        String name = TextUtils.isEmpty(row.getName()) ? "" : row.getName();
                        // Both sides are lowercased before the contains test, so "SUP" matches
                        // "Supreme Steel". A supplier with a null or empty name becomes "" and
                        // matches only the empty query handled above.
                        if (name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers this on the main thread, so swapping the shown list here lines
                // up with the view changes that follow.
                pojoAddMaterialEntriesFiltered = (List<PojoListUsers.Supplier>) results.values;
                // When results exist, the list becomes visible and the empty-state label is hidden
                // before the adapter redraws.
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
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        PojoListUsers.Supplier rowData = pojoAddMaterialEntriesFiltered.get(position);
        // Set on every bind so a recycled row never shows another supplier's selection.
        holder.radioButton.setChecked(rowData.isSelected());
        if (!TextUtils.isEmpty(rowData.getName())) {
            holder.tvName.setText(rowData.getName());
        } else {
            // An explicit empty string stops a reused row from keeping the previous supplier's
            // name.
            holder.tvName.setText("");
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RadioButton radioButton;
        private TextViewSFProRegular tvName;
        MyViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            tvName = itemView.findViewById(R.id.tv_name);
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            // Whole-row, radio-button and name taps all reach onClick, so a tap on any part
            // selects the same row.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnSupplierClickListner != null) {
                // The position comes from the current layout and refers to the filtered list
                // passed alongside it. The adapter is passed as well so the receiver can redraw
                // after updating isSelected.
                mOnSupplierClickListner.onSupplierClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(),AdapterAddMaterialEntryListSupplier.this);
            }
        }
    }

    public void onSupplierClickListner(OnSupplierClickListner listner) {
        this.mOnSupplierClickListner = listner;
    }

    public interface OnSupplierClickListner {
        /**
         * Look up the position in the list argument, which is the filtered list, and not in the
         * caller's original supplier list.
         */
        void onSupplierClickListner(List<PojoListUsers.Supplier>  AllProject, int position,AdapterAddMaterialEntryListSupplier  adapterAddMaterialEntryList);
    }
}
