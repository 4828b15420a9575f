/*
 * Shows a searchable single-choice list of NCR issue users, each row a tinted radio button beside
 * a name. A row's radio is checked when its user id equals the selectedUser passed to the
 * constructor. getFilter narrows the rows by a case-insensitive name match and swaps which of two
 * lists the adapter reads. When nothing matches, the RecyclerView is hidden and the no-records
 * view is shown instead. Taps on a row, its radio or its name all reach one
 * OnInventoryCategoryClickListner, which gets the current filtered list, the tapped position and
 * this adapter.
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

import com.lannolio.hajiriapplication.Pojo.PojoGetNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterNcrFilterIssueBy extends RecyclerView.Adapter<AdapterNcrFilterIssueBy.MyViewHolder> implements Filterable {

    private Activity context;
    /**
     * The first list is the full set of users and the second is the set currently displayed. Both
     * start as the same list, and only the second is replaced by filtering.
     */
    private List<PojoGetNcrIssueRespondUsers.NcrIssueUser> pojoAddMaterialEntries, pojoAddMaterialEntriesFiltered;
    private OnInventoryCategoryClickListner mOnInventoryCategoryClickListner;
    /**
     * Compared against each row's user id to decide which radio is checked; it is set only in the
     * constructor.
     */
    private String selectedUser;
    private TextViewSFProRegular tvNoRecords;
    private RecyclerView rvList;
    private final int margin_10, margin_8;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextViewSFProRegular tvName;

        MyViewHolder(View view) {
            super(view);
            radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            tvName = (TextViewSFProRegular) view.findViewById(R.id.tv_name);

            // Clicks on the row, the radio and the name all route to the same onClick, so tapping
            // anywhere in a row has one effect.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            view.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mOnInventoryCategoryClickListner != null) {
                // The position indexes the filtered list, which is why that list is passed rather
                // than the full one.
                mOnInventoryCategoryClickListner.onInventoryCategoryClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(), AdapterNcrFilterIssueBy.this);
            }
        }

    }


    public AdapterNcrFilterIssueBy(@NonNull Activity context,
                                   @NonNull List<PojoGetNcrIssueRespondUsers.NcrIssueUser> pojoAddMaterialEntries,
                                   RecyclerView rvList, TextViewSFProRegular tvNoRecords,
                                   String selectedUser) {

        this.context = context;
        this.pojoAddMaterialEntries = pojoAddMaterialEntries;
        this.pojoAddMaterialEntriesFiltered = pojoAddMaterialEntries;
        this.rvList = rvList;
        this.selectedUser = selectedUser;
        this.tvNoRecords = tvNoRecords;

        this.margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        this.margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<PojoGetNcrIssueRespondUsers.NcrIssueUser> resultList;
                // An empty query restores the full list. Otherwise each name is lowercased and
                // checked for the lowercased query as a substring, so "ra" matches both "Rahul"
                // and "Kiran". A null or empty name becomes "" and never matches a non-empty
                // query.
                if (charString.isEmpty()) {
                    resultList = pojoAddMaterialEntries;
                } else {
                    List<PojoGetNcrIssueRespondUsers.NcrIssueUser> filteredList = new ArrayList<>();
                    for (PojoGetNcrIssueRespondUsers.NcrIssueUser row : pojoAddMaterialEntries) {
                        String fullName = !TextUtils.isEmpty(row.getUserName()) ? row.getUserName() : "";
                        if (fullName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                Filter.FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;


            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering and replaces the list that
                // getItemCount and onBindViewHolder read.
                pojoAddMaterialEntriesFiltered = (List<PojoGetNcrIssueRespondUsers.NcrIssueUser>) results.values;

                // notifyDataSetChanged is called only when there are matches; with none, the list
                // view is hidden and the no-records view is shown.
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
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoGetNcrIssueRespondUsers.NcrIssueUser categoryItem = pojoAddMaterialEntriesFiltered.get(position);

        // The checked state is set on every bind so a recycled holder never keeps another row's
        // check. getUserId must be non-null here.
        holder.radioButton.setChecked(categoryItem.getUserId().equals(selectedUser));

        // An empty name clears the recycled holder's previous text.
        if (!TextUtils.isEmpty(categoryItem.getUserName()))
            holder.tvName.setText(categoryItem.getUserName());
        else
            holder.tvName.setText("");
    }

    @NonNull
    @Override
    public AdapterNcrFilterIssueBy.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterNcrFilterIssueBy.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    public interface OnInventoryCategoryClickListner {
        void onInventoryCategoryClickListner(List<PojoGetNcrIssueRespondUsers.NcrIssueUser> ncrIssueUserList, int position, AdapterNcrFilterIssueBy adapter);
    }

    /**
     * Stores the click listener, replacing any earlier one; until this is called, taps do nothing.
     */
    public void onInventoryCategoryClickListner(OnInventoryCategoryClickListner mOnInventoryCategoryClickListner) {
        this.mOnInventoryCategoryClickListner = mOnInventoryCategoryClickListner;
    }
}
