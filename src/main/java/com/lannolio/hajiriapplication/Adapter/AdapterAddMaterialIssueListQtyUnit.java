/*
 * Shows a searchable list of materials by their unit of measurement, each row a tinted radio
 * button with the unit text, inside a RecyclerView paired with a "no records" text view. It
 * filters and displays units, not material names. The constructor's list is the source, and a
 * second reference holds the latest filter result that counting, binding and clicks read. Each
 * filter pass swaps that reference and toggles the visibility of the list and the text. A tap on a
 * row goes to a single listener with the filtered list, the position and the adapter.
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

import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is one material, so materials sharing a unit each get their own row; units are not
 * merged.
 */
public class AdapterAddMaterialIssueListQtyUnit extends RecyclerView.Adapter<AdapterAddMaterialIssueListQtyUnit.MyViewHolder> implements Filterable {

    private Activity context;
    /**
     * Start as one list instance; the second is replaced by each filter pass and restored to the
     * source on an empty query.
     */
    private List<PojoListCategoryIssue.Category.Material> pojoAddMaterialEntries, pojoAddMaterialEntriesFiltered;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Set through onQtyUnitClickListner; stays null until then.
     */
    private final int margin_10, margin_8;
    private OnQtyUnitClickListner mOnQtyUnitClickListner;

    public AdapterAddMaterialIssueListQtyUnit(@NonNull Activity context, @NonNull List<PojoListCategoryIssue.Category.Material> pojoAddMaterialEntries, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context =  context;
        this.pojoAddMaterialEntries = pojoAddMaterialEntries;
        this.pojoAddMaterialEntriesFiltered = pojoAddMaterialEntries;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        this.margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        this.margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread; the query is matched case-insensitively as a substring
                // of the unit, so "kg" keeps rows with "KG" and "Kgs".
                String charString = charSequence.toString();
                List<PojoListCategoryIssue.Category.Material> resultList;
                // An empty query reuses the source list itself, showing every row again.
                if (charString.isEmpty())
                    resultList = pojoAddMaterialEntries;
                else {
                    List<PojoListCategoryIssue.Category.Material> filteredList = new ArrayList<>();
                    String title;
                    for (PojoListCategoryIssue.Category.Material row : pojoAddMaterialEntries) {
                        // A null or empty unit becomes "", which a non-empty query never matches.
                        title = !TextUtils.isEmpty(row.getUnitMeasurement()) ? row.getUnitMeasurement() : "";
                        if (title.toLowerCase().contains(charString.toLowerCase()))
                            filteredList.add(row);
                    }
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Once swapped, this list drives getItemCount, binding and click reports.
                pojoAddMaterialEntriesFiltered = (List<PojoListCategoryIssue.Category.Material>) results.values;

                // notifyDataSetChanged is only called when rows remain; zero matches only hide
                // rvList and show tvNoRecords.
                if (pojoAddMaterialEntriesFiltered.size() >0) {
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }else {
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
    public void onBindViewHolder(@NonNull MyViewHolder holder, int pos) {
        // pos points into the filtered list, not the source.
        PojoListCategoryIssue.Category.Material pojo = pojoAddMaterialEntriesFiltered.get(pos);
        holder.radioButton.setChecked(pojo.isSelected());
        // A missing unit is shown as blank text so a recycled row does not keep another row's
        // unit.
        if (TextUtils.isEmpty(pojo.getUnitMeasurement())){
            holder.tvName.setText("");
        }else {
            holder.tvName.setText(pojo.getUnitMeasurement());
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        // Uses the same row layout as the category and name adapters; the tv_name label carries
        // the unit here.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_add_material_entry_item, viewGroup, false));
    }

    /**
     * Replaces any earlier listener; null turns click forwarding off.
     */
    public void onQtyUnitClickListner(OnQtyUnitClickListner mOnQtyUnitClickListner) {
        this.mOnQtyUnitClickListner = mOnQtyUnitClickListner;
    }

    public interface OnQtyUnitClickListner {
        /**
         * pos belongs to the filtered list that is passed; the adapter comes along so the receiver
         * can refresh after changing selected flags.
         */
        void onQtyUnitClickListner(List<PojoListCategoryIssue.Category.Material> list, int pos, AdapterAddMaterialIssueListQtyUnit mAdapterAddMaterialIssueListQtyUnit);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextViewSFProRegular tvName;

        MyViewHolder(View view) {
            super(view);
            radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            tvName = (TextViewSFProRegular) view.findViewById(R.id.tv_name);
            // Tints the radio button with a fixed color from a hex string through the compat
            // helper.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // One handler serves the row, the radio button and the label, so each tap reports the
            // same row.
            view.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener exists; getLayoutPosition indexes the displayed
            // filtered list.
            if (mOnQtyUnitClickListner != null)
                mOnQtyUnitClickListner.onQtyUnitClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(),  AdapterAddMaterialIssueListQtyUnit.this);
        }
    }
}
