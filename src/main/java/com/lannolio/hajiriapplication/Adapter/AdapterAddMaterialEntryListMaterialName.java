/*
 * Shows a searchable single-choice list of materials, where each row is a radio button next to the
 * material name. The adapter keeps the full material list and the list currently shown. The Filter
 * replaces the shown list, and row count, binding and tap handling all read from it. A row is
 * checked when its material's isSelected flag is set. A tap only forwards the shown list, the
 * position and this adapter to the registered listener, which is expected to change flags and
 * refresh. The caller's list view and no-records text swap visibility after each filter run.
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

public class AdapterAddMaterialEntryListMaterialName extends RecyclerView.Adapter<AdapterAddMaterialEntryListMaterialName.MyViewHolder> implements Filterable {
    /**
     * Resolved once from the dp_10 and dp_8 dimensions into pixels, with the int cast truncating
     * any fraction.
     */
    private final int margin_10;
    private final int margin_8;
    /**
     * Full list and shown list start as the same object, so before any filter runs the shown list
     * is the full list.
     */
    private List<PojoListCategoryEntry.Category.Material> pojoAddMaterialEntries,pojoAddMaterialEntriesFiltered;
    private Activity context;
    /**
     * Caller-owned views: the list is shown when the filter finds matches, the no-records text
     * when it finds none.
     */
    private RecyclerView recyclerView;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Stays null until registered, and taps do nothing in that case.
     */
    private OnMaterialNameClickListner mOnMaterialNameClickListner;

    public AdapterAddMaterialEntryListMaterialName(@NonNull Activity context, @NonNull List<PojoListCategoryEntry.Category.Material> pojoAddMaterialEntries,
                                                   RecyclerView recyclerView, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.pojoAddMaterialEntries = pojoAddMaterialEntries;
        this.pojoAddMaterialEntriesFiltered = pojoAddMaterialEntries;
        this.recyclerView = recyclerView;
        this.tvNoRecords = tvNoRecords;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public Filter getFilter() {
        // A fresh Filter over the full list is built per call; a null query would fail at
        // toString, so callers pass a non-null one.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String strSearch = charSequence.toString();
                List<PojoListCategoryEntry.Category.Material> resultList;
                // With no query the full list object is reused as the result.
                if (strSearch.isEmpty()) {
                    resultList = pojoAddMaterialEntries;
                } else {
                    List<PojoListCategoryEntry.Category.Material> filteredList = new ArrayList<>();
                    for (PojoListCategoryEntry.Category.Material pojoMasterProfileBilling : pojoAddMaterialEntries) {
                        // A null or empty name becomes "", which no non-empty query can match, so
                        // such materials show only when the query is empty.
                        String name = "";
                        if (!TextUtils.isEmpty(pojoMasterProfileBilling.getName()))
                            name = pojoMasterProfileBilling.getName();
                        // Matches ignore case: searching "STEEL" keeps "Steel rod" since "steel
                        // rod" contains "steel".
                        if (name.toLowerCase().contains(strSearch.toLowerCase())) {
                            filteredList.add(pojoMasterProfileBilling);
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
                // Called on the UI thread with the result, so replacing the shown list here is
                // safe for the following item count and bind calls.
                pojoAddMaterialEntriesFiltered = (List<PojoListCategoryEntry.Category.Material>) filterResults.values;
                if (pojoAddMaterialEntriesFiltered.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    // Both branches notify, so the row count also drops to the empty result.
                    notifyDataSetChanged();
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
        // Reading the flag on every bind keeps recycled rows from carrying a previous material's
        // check state.
        myViewHolder.radioButton.setChecked(pojoMasters.isSelected());
        if (!TextUtils.isEmpty(pojoMasters.getName()))
            myViewHolder.tvName.setText(pojoMasters.getName());
        else
            myViewHolder.tvName.setText("");
    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is not attached here because RecyclerView attaches it itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_add_material_entry_item, viewGroup, false);
        return new MyViewHolder(v);
    }


    /**
     * An inner class, so taps can use the adapter's listener and whichever list is currently
     * shown.
     */
    public  class  MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextViewSFProRegular tvName;


        MyViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
            tvName = (TextViewSFProRegular) itemView.findViewById(R.id.tv_name);



            // Every row's radio button gets the same parsed tint color.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            // One handler serves the row, radio button and name, so every tap target reports the
            // same row.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position refers to the shown list handed over with it, which differs from the
            // full list while a search is active.
            if (mOnMaterialNameClickListner != null)  mOnMaterialNameClickListner.onMaterialNameClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(),AdapterAddMaterialEntryListMaterialName.this);

        }
    }

    /**
     * Sets or replaces the tap callback; null turns tap delivery off.
     */
    public void onMaterialNameClickListner(OnMaterialNameClickListner callback) {
        this.mOnMaterialNameClickListner = callback;
    }

    /**
     * Receives the shown list, the tapped index into it and this adapter, so the implementer can
     * update selection and notify.
     */
    public interface OnMaterialNameClickListner {
        void onMaterialNameClickListner(List<PojoListCategoryEntry.Category.Material> pojoAddMaterialEntries, int position, AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName);
    }


}
