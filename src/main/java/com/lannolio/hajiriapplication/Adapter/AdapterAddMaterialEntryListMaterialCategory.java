/*
 * Shows a searchable single-choice list of material categories, where each row is a radio button
 * next to the category text. The adapter holds the full list and the list currently shown. The
 * Filter replaces the shown list, and item count, binding and clicks all read from it. Each row's
 * checked state comes from the item's isSelected flag and is never changed here. A tap is passed
 * to the registered listener with the shown list, the row position and this adapter, so the
 * listener can update flags and refresh. After each filter run, the list and the empty-state text
 * view passed in are shown or hidden.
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

public class AdapterAddMaterialEntryListMaterialCategory extends RecyclerView.Adapter<AdapterAddMaterialEntryListMaterialCategory.MyViewHolder> implements Filterable {
    /**
     * Pixel sizes of the dp_10 and dp_8 dimensions, read once in the constructor; the int cast
     * drops any fractional pixel.
     */
    private final int margin_10;
    private final int margin_8;
    /**
     * Full source list and the list currently shown; both start as the same list object, so every
     * item shows until a filter runs.
     */
    private List<PojoListCategoryEntry.Category> pojoAddMaterialEntries,pojoAddMaterialEntriesFiltered;
    private Activity context;
    /**
     * Views owned by the caller whose visibility the filter toggles: the list when results exist,
     * the no-records text when there are none.
     */
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Null until a listener is registered; taps are ignored while it stays null.
     */
    private OnMaterialCategoryClickListner mOnMaterialCategoryClickListner;

    public AdapterAddMaterialEntryListMaterialCategory(@NonNull Activity context, @NonNull List<PojoListCategoryEntry.Category> pojoAddMaterialEntries,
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
        // Each call builds a new Filter over the full list; the query must be non-null because
        // toString is called on it directly.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String strSearch = charSequence.toString();
                List<PojoListCategoryEntry.Category> result;
                // An empty query returns the full list object itself rather than a copy.
                if (strSearch.isEmpty()) {
                    result = pojoAddMaterialEntries;
                } else {
                    List<PojoListCategoryEntry.Category> filteredList = new ArrayList<>();
                    for (PojoListCategoryEntry.Category pojoMasterProfileBilling : pojoAddMaterialEntries) {
                        // A null or empty category is compared as "", so such items appear only
                        // for an empty query, which is handled above.
                        String category = "";
                        if (!TextUtils.isEmpty(pojoMasterProfileBilling.getCategory()))
                            category = pojoMasterProfileBilling.getCategory();
                        // Case-insensitive substring match: the query "Ce" keeps "Cement" because
                        // "cement" contains "ce".
                        if (category.toLowerCase().contains(strSearch.toLowerCase())) {
                            filteredList.add(pojoMasterProfileBilling);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after filtering, so swapping the shown list here is what
                // getItemCount and onBindViewHolder see next.
                pojoAddMaterialEntriesFiltered = (List<PojoListCategoryEntry.Category>) filterResults.values;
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
        PojoListCategoryEntry.Category pojoMasters = pojoAddMaterialEntriesFiltered.get(position);
        // The check state is taken from the model each time, so a recycled row does not keep a
        // previous item's state.
        myViewHolder.radioButton.setChecked(pojoMasters.isSelected());
        if (!TextUtils.isEmpty(pojoMasters.getCategory()))
            myViewHolder.tvName.setText(pojoMasters.getCategory());
        else
            myViewHolder.tvName.setText("");
    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_add_material_entry_item, viewGroup, false);
        return new MyViewHolder(v);
    }


    /**
     * Non-static so its click handler can reach the adapter's listener and its current shown list.
     */
    public  class  MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextViewSFProRegular tvName;


        MyViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
            tvName = (TextViewSFProRegular) itemView.findViewById(R.id.tv_name);

            // Applies the same parsed tint color to every row's radio button.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            // The row, the radio button and the text share one handler, so a tap on any of them
            // reports the same position.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position indexes the shown list passed with it, not the full list, so the
            // listener must look the item up in that list.
            if (mOnMaterialCategoryClickListner != null)  mOnMaterialCategoryClickListner.onMaterialCategoryClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(),AdapterAddMaterialEntryListMaterialCategory.this);

        }
    }

    /**
     * Registers the tap listener; passing null stops taps from being delivered.
     */
    public void onMaterialCategoryClickListner(OnMaterialCategoryClickListner mOnMaterialCategoryClickListner) {
        this.mOnMaterialCategoryClickListner = mOnMaterialCategoryClickListner;
    }

    /**
     * Callback for row taps that receives the shown list, the tapped position and the adapter to
     * notify after changing selection flags.
     */
    public interface OnMaterialCategoryClickListner {
        void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> pojoAddMaterialEntries, int position, AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory);
    }


}
