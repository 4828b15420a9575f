/*
 * Lists categories as radio-button rows that a text search can narrow. The full list given at
 * construction is kept, and a second reference holds the rows now shown; getFilter replaces only
 * that second one, and publishResults switches between the RecyclerView and a no-records view. The
 * checked state comes from each category's isSelected flag, so selection lives in the model. A tap
 * on a row hands the shown list, the position and this adapter to the registered listener.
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

import com.lannolio.hajiriapplication.Pojo.PojoKharchiCategoryList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterKharchiCategoryList extends RecyclerView.Adapter<AdapterKharchiCategoryList.MyViewHolder> implements Filterable {
    private Activity context;
    private List<PojoKharchiCategoryList.Category> pojoKharchiCategoryLists;
    private OnCategoryClickListner mOnCategoryClickListner;
    private RecyclerView rvList;
    private final int margin_10;
    private final int margin_8;
    private List<PojoKharchiCategoryList.Category> pojoKharchiCategoryListsFiltered;
    private TextViewSFProRegular tvNoRecords;

    public AdapterKharchiCategoryList(@NonNull Activity context, @NonNull List<PojoKharchiCategoryList.Category> pojoKharchiCategoryLists,
                                      RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.pojoKharchiCategoryLists = pojoKharchiCategoryLists;
        // Starts as the same list object as the full list, so with no filter applied both
        // references see the same entries.
        this.pojoKharchiCategoryListsFiltered = pojoKharchiCategoryLists;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }


    @Override
    public int getItemCount() {
        // Counts the filtered list, so the positions used in binding and in clicks index into it
        // and not into the full list.
        return pojoKharchiCategoryListsFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoKharchiCategoryList.Category category = pojoKharchiCategoryListsFiltered.get(position);
        // Set on every bind, both checked and unchecked, so a recycled row never keeps another
        // category's state.
        holder.radioButton.setChecked(category.isSelected());

        if (!TextUtils.isEmpty(category.getCategory())) {
            holder.tvName.setText(category.getCategory());
        } else {
            holder.tvName.setText("");
        }

    }

    /**
     * Registers the row click callback; until it is set, clicks are ignored.
     */
    public void onCategoryClickListner(OnCategoryClickListner onCategoryClickListner) {
        this.mOnCategoryClickListner = onCategoryClickListner;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread. An empty query restores the full list; otherwise names
                // are matched by substring without regard to case, so "cem" keeps "Cement". A null
                // or empty name is compared as "", so it drops out for any non-empty query.
                String charString = charSequence.toString();

                List<PojoKharchiCategoryList.Category> resultList;
                if (charString.isEmpty()) {
                    resultList = pojoKharchiCategoryLists;
                } else {
                    List<PojoKharchiCategoryList.Category> filteredList = new ArrayList<>();
                    for (PojoKharchiCategoryList.Category pojoInBoxList : pojoKharchiCategoryLists) {
                        String contactNo = !TextUtils.isEmpty(pojoInBoxList.getCategory()) ? pojoInBoxList.getCategory() : "";
                        if (contactNo.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(pojoInBoxList);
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
                // Runs on the main thread. When the result has entries, the list is shown and
                // redrawn; when nothing matches, the RecyclerView is hidden and the no-records
                // text is shown.
                pojoKharchiCategoryListsFiltered = (List<PojoKharchiCategoryList.Category>) results.values;
                if (pojoKharchiCategoryListsFiltered.size() > 0) {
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

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RadioButton radioButton;
        private TextViewSFProRegular tvName;

        MyViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            tvName = itemView.findViewById(R.id.tv_name);
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            // Row, radio button and text share this handler, so a tap anywhere on the row gives
            // the same callback.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnCategoryClickListner != null) {
                // getLayoutPosition indexes the filtered list passed with it, so the category must
                // be read from that list.
                mOnCategoryClickListner.onCategoryClickListner(pojoKharchiCategoryListsFiltered, getLayoutPosition(), AdapterKharchiCategoryList.this);
            }
        }
    }


    /**
     * Receives the shown list, the tapped position in it and the adapter, so the caller can change
     * isSelected flags and then notify the adapter.
     */
    public interface OnCategoryClickListner {
        void onCategoryClickListner(List<PojoKharchiCategoryList.Category> pojoIndentTypes, int layoutPosition, AdapterKharchiCategoryList adapterChemicalNamesList);
    }
}
