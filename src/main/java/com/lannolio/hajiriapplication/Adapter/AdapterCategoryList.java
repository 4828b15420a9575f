/*
 * Shows a searchable list of categories, each row with a radio button reflecting the item's
 * isSelected value, and reports row taps to one registered listener. getFilter narrows the shown
 * list by category name, ignoring case, and publishResults swaps it in and switches between the
 * RecyclerView and the no-records text. A tap passes the shown list, the tapped position and this
 * adapter to the listener, which decides how selection changes.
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

import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategoryList extends RecyclerView.Adapter<AdapterCategoryList.MyViewHolder> implements Filterable {

    private Activity context;
    private final int margin_10;
    private final int margin_8;
    private List<PojoDCRAgencyCategoryDetailsList.Category> pojoCategoryDetails;
    /**
     * The list currently displayed; getItemCount and onBindViewHolder both read it, so positions
     * always refer to this list and not to pojoCategoryDetails.
     */
    private List<PojoDCRAgencyCategoryDetailsList.Category> pojoCategoryDetailsFiltered;
    private OnCategoryClickListner mOnCategoryClickListner;
    private TextViewSFProRegular tvNoRecords;
    private RecyclerView rvList;

    public AdapterCategoryList(@NonNull Activity context, @NonNull List<PojoDCRAgencyCategoryDetailsList.Category> pojoCategoryDetails,
                               RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.pojoCategoryDetails = pojoCategoryDetails;
        // Both fields share one reference until a filter result is published, so the caller's list
        // is shown unchanged at first.
        this.pojoCategoryDetailsFiltered = pojoCategoryDetails;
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
                // The Filter framework calls this on a worker thread, so it only builds a result
                // and leaves the shown list to publishResults.
                String charString = constraint.toString();
                List<PojoDCRAgencyCategoryDetailsList.Category> result;
                if (charString.isEmpty()) {
                    // An empty query gives back the source list itself rather than a copy.
                    result = pojoCategoryDetails;
                } else {
                    List<PojoDCRAgencyCategoryDetailsList.Category> filterList = new ArrayList<>();
                    for (PojoDCRAgencyCategoryDetailsList.Category row : pojoCategoryDetails) {
                        // Rows with a null or empty name become "", which never contains a
                        // non-empty query, so they drop out of any typed search.
                        String CategoryName = "";
                        if (!TextUtils.isEmpty(row.getCategoryName()))
                            CategoryName = row.getCategoryName();

                        // Both sides are lower-cased, so a query "ste" matches a category named
                        // "Steel".
                        if (CategoryName.toLowerCase().contains(charString.toLowerCase()))
                            filterList.add(row);
                    }

                    result = filterList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The matched list becomes the shown list. When it has rows the RecyclerView is
                // shown and refreshed; when it is empty, the list view is hidden and the
                // no-records text shown.
                pojoCategoryDetailsFiltered = (List<PojoDCRAgencyCategoryDetailsList.Category>) results.values;
                if (pojoCategoryDetailsFiltered.size() > 0) {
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
        return pojoCategoryDetailsFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoDCRAgencyCategoryDetailsList.Category item = pojoCategoryDetailsFiltered.get(position);

        // The radio state is set from the item on every bind, because recycled holders keep the
        // previous row's state.
        holder.radioButton.setChecked(item.isSelected());

        // An empty name clears the text before returning, so a recycled row does not show a stale
        // name.
        if (TextUtils.isEmpty(item.getCategoryName())) {
            holder.tvName.setText("");
            return;
        }

        holder.tvName.setText(item.getCategoryName());
    }

    public void onCategoryClickListner(AdapterCategoryList.OnCategoryClickListner mOnCategoryClickListner) {
        this.mOnCategoryClickListner = mOnCategoryClickListner;
    }

    @NonNull
    @Override
    public AdapterCategoryList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new AdapterCategoryList.MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    public interface OnCategoryClickListner {
        /**
         * The adapter itself is passed along, giving the listener a handle to refresh rows after
         * it changes selection.
         */
        void onCategoryClickListner(List<PojoDCRAgencyCategoryDetailsList.Category> list, int position, AdapterCategoryList adapter);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextViewSFProRegular tvName;

        MyViewHolder(View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.radio_button);
            tvName = itemView.findViewById(R.id.tv_name);

            // The radio button is tinted with a fixed color, so its look does not depend on the
            // theme.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // The row, the radio button and the name text share this listener, so a tap anywhere
            // on the row reports the same event.
            super.itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from getLayoutPosition and indexes the shown (filtered) list that
            // is passed with it.
            if (mOnCategoryClickListner != null)
                mOnCategoryClickListner.onCategoryClickListner(pojoCategoryDetailsFiltered, getLayoutPosition(), AdapterCategoryList.this);
        }
    }
}
