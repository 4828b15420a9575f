/*
 * Lists NCR respond users in a searchable single-choice picker, checking the radio of the user
 * whose id matches the selectedUser given to the constructor. The Filter from getFilter keeps
 * users whose name contains the query, ignoring case, and publishes them as the list the adapter
 * binds from. An empty result hides the RecyclerView and shows the no-records text. A tap on a
 * row, its radio or its name calls the registered OnInventoryCategoryClickListner with the
 * filtered list, the position and this adapter.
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

public class AdapterNcrFilterIssueTo extends RecyclerView.Adapter<AdapterNcrFilterIssueTo.MyViewHolder> implements Filterable {

    private Activity context;
    /**
     * The full list and the displayed list start as the same list. Filtering replaces only the
     * displayed one, so clearing the query can always restore the full set.
     */
    private List<PojoGetNcrIssueRespondUsers.NcrRespondUser> pojoAddMaterialEntries, pojoAddMaterialEntriesFiltered;
    private OnInventoryCategoryClickListner mOnInventoryCategoryClickListner;
    /**
     * Set once at construction; onBindViewHolder compares it with each user id.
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

            // The row, its radio and its name share this holder as listener, so any of the three
            // triggers the same callback.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            view.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mOnInventoryCategoryClickListner != null) {
                // getLayoutPosition refers to the displayed, possibly filtered list, which is
                // passed alongside it so the listener reads the matching entry.
                mOnInventoryCategoryClickListner.onInventoryCategoryClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(), AdapterNcrFilterIssueTo.this);
            }
        }

    }


    public AdapterNcrFilterIssueTo(@NonNull Activity context,
                                   @NonNull List<PojoGetNcrIssueRespondUsers.NcrRespondUser> pojoAddMaterialEntries,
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
                List<PojoGetNcrIssueRespondUsers.NcrRespondUser> result;
                // A blank query returns the full list unchanged. Any other query keeps users whose
                // lowercased name contains the lowercased query, for example "an" keeps "Anil" and
                // "Rohan". A user with no name is treated as "" and is dropped by any non-empty
                // query.
                if (charString.isEmpty()) {
                    result = pojoAddMaterialEntries;
                } else {
                    List<PojoGetNcrIssueRespondUsers.NcrRespondUser> filteredList = new ArrayList<>();
                    for (PojoGetNcrIssueRespondUsers.NcrRespondUser row : pojoAddMaterialEntries) {
                        String fullName = !TextUtils.isEmpty(row.getUserName()) ? row.getUserName() : "";
                        if (fullName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                Filter.FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;


            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Called on the UI thread with the list from performFiltering, which becomes the
                // source for the count and for binding.
                pojoAddMaterialEntriesFiltered = (List<PojoGetNcrIssueRespondUsers.NcrRespondUser>) results.values;

                // With at least one match the list is shown and rebound. With none, only the
                // visibility of the two views changes.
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
        PojoGetNcrIssueRespondUsers.NcrRespondUser categoryItem = pojoAddMaterialEntriesFiltered.get(position);

        // Setting the check on every bind stops a recycled holder from showing a previous row's
        // selection. The user id must not be null.
        holder.radioButton.setChecked(categoryItem.getUserId().equals(selectedUser));

        // When the name is empty, the row shows no name.
        if (!TextUtils.isEmpty(categoryItem.getUserName()))
            holder.tvName.setText(categoryItem.getUserName());
        else
            holder.tvName.setText("");
    }

    @NonNull
    @Override
    public AdapterNcrFilterIssueTo.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as the issue-by picker, which supplies the radio_button and
        // tv_name views.
        return new AdapterNcrFilterIssueTo.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    public interface OnInventoryCategoryClickListner {
        void onInventoryCategoryClickListner(List<PojoGetNcrIssueRespondUsers.NcrRespondUser> ncrIssueUserList, int position, AdapterNcrFilterIssueTo adapter);
    }

    /**
     * Registers the click listener, overwriting any earlier one; while none is set, onClick does
     * nothing.
     */
    public void onInventoryCategoryClickListner(OnInventoryCategoryClickListner mOnInventoryCategoryClickListner) {
        this.mOnInventoryCategoryClickListner = mOnInventoryCategoryClickListner;
    }
}
