/*
 * Shows a filterable list of agency rows, each with a radio button and a name label, and reports
 * row taps to a registered listener. The adapter keeps two lists: the full source list and the
 * displayed list, which start as the same object. The Filter searches the full list and swaps in
 * the displayed list on publish, optionally toggling between the list and a "no records" label.
 * Selection state is read from each item's isSelected flag, so whatever handles the click callback
 * must update the items and refresh the adapter.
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

public class AdapterAgencyList extends RecyclerView.Adapter<AdapterAgencyList.MyViewHolder> implements Filterable {

    private Activity context;
    private OnCategoryClickListner mOnCategoryClickListner;
    /**
     * Full source list; every filter pass searches this list, never the displayed one.
     */
    private List<PojoDCRAgencyCategoryDetailsList.Agency> pojoCategoryDetails;
    /**
     * List currently bound to rows; positions in binding, item count and click callbacks all index
     * into this list.
     */
    private List<PojoDCRAgencyCategoryDetailsList.Agency> pojoCategoryDetailsFiltered;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    /**
     * When true, each published filter result also switches visibility between rvList and
     * tvNoRecords.
     */
    private final boolean isToShowNoRecords;
    private final int margin_10;
    private final int margin_8;

    public AdapterAgencyList(@NonNull Activity pContext, @NonNull List<PojoDCRAgencyCategoryDetailsList.Agency> pPojoCategoryDetails, RecyclerView prvList, TextViewSFProRegular ptvNoRecords, boolean pIsToShowNoRecords) {
        this.context = pContext;
        this.pojoCategoryDetails = pPojoCategoryDetails;
        // Shares the same list object as the full list until the first filter result is published.
        this.pojoCategoryDetailsFiltered = pPojoCategoryDetails;
        this.rvList = prvList;
        this.tvNoRecords = ptvNoRecords;
        this.isToShowNoRecords = pIsToShowNoRecords;

        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MyViewHolder(inflater.inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoDCRAgencyCategoryDetailsList.Agency pojoCategoryDetail = pojoCategoryDetailsFiltered.get(position);
        // Checked state is restored from the item on every bind, so a recycled holder never keeps
        // a stale check mark.
        holder.radioButton.setChecked(pojoCategoryDetail.isSelected());
        // TextUtils.isEmpty treats null and "" alike, so the agency name is shown whenever the
        // company name is missing.
        holder.tvName.setText(!TextUtils.isEmpty(pojoCategoryDetail.getCompanyName()) ? pojoCategoryDetail.getCompanyName() : pojoCategoryDetail.getAgencyName());
    }

    /**
     * Until a listener is registered here, row taps are ignored.
     */
    public void onCategoryClickListner(OnCategoryClickListner pListner) {
        this.mOnCategoryClickListner = pListner;
    }

    @Override
    public int getItemCount() {
        return pojoCategoryDetailsFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<PojoDCRAgencyCategoryDetailsList.Agency> resultList;

                // An empty query restores the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    resultList = pojoCategoryDetails;
                } else {
                    List<PojoDCRAgencyCategoryDetailsList.Agency> filteredList = new ArrayList<>();

                    for (PojoDCRAgencyCategoryDetailsList.Agency row : pojoCategoryDetails) {
                        // Matching prefers the company name and uses the agency name only when
                        // that is empty, the same order as the label in onBindViewHolder.
                        String name = !TextUtils.isEmpty(row.getCompanyName()) ? row.getCompanyName() : row.getAgencyName();
                        // Case-insensitive substring match, e.g. query "ROA" matches the name
                        // "Broad Road" because "roa" occurs in "broad road".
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Android's Filter runs performFiltering off the UI thread and this method on the
                // UI thread, so views are touched only here.
                pojoCategoryDetailsFiltered = (List<PojoDCRAgencyCategoryDetailsList.Agency>) filterResults.values;
                if (isToShowNoRecords) {
                    if (pojoCategoryDetailsFiltered.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                }
                // A full refresh is used because the new list may share no positions with the old
                // one.
                notifyDataSetChanged();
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
            // Change the radio button tint programmatically
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // Row, radio button and label share one handler, so a tap on any of them reports the
            // same row.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnCategoryClickListner != null) {
                // The index is the holder's layout position in the displayed list, not in the full
                // list; the adapter is passed so the listener can refresh it.
                mOnCategoryClickListner.onCategoryClickListner(pojoCategoryDetailsFiltered, getLayoutPosition(), AdapterAgencyList.this);
            }
        }
    }

    public interface OnCategoryClickListner {
        void onCategoryClickListner(List<PojoDCRAgencyCategoryDetailsList.Agency> pCategoryDetails, int selectdPosition, AdapterAgencyList pAdapterAgencyList);
    }

}
