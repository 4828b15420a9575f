/*
 * Shows a searchable list of supervisors, each row a radio button and a name, and passes row taps
 * to one registered listener. The adapter holds the full source list and a filtered view of it.
 * The filter replaces that view, and the item count, binding and click callbacks all read from it.
 * A row's checked look comes only from the supervisor's isSelected flag, so the listener has to
 * change those flags and refresh the adapter it receives. The filter also switches between showing
 * the list and showing a no-records label.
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

import com.lannolio.hajiriapplication.Pojo.PojoDownlineReportingUser;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddMaterialEntryListSupervisor extends RecyclerView.Adapter<AdapterAddMaterialEntryListSupervisor.MyViewHolder> implements Filterable {
    private final int margin_10;
    private final int margin_8;
    private Activity context;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Source list that the filter searches; nothing in this class modifies it.
     */
    private List<PojoDownlineReportingUser.Supervisor> pojoAddMaterialEntries;
    /**
     * Rows currently shown. It starts as the same list object as the source, and positions used in
     * binding and clicks index into this list, not the source.
     */
    private List<PojoDownlineReportingUser.Supervisor> pojoAddMaterialEntriesFiltered;
    private OnSuperviorClickListner mOnSuperviorClickListner;
    public AdapterAddMaterialEntryListSupervisor(@NonNull Activity context,
                                                 @NonNull List<PojoDownlineReportingUser.Supervisor> pojoAddMaterialEntries, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {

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
                List<PojoDownlineReportingUser.Supervisor> resultList;
                // An empty query restores the source list itself, not a copy.
                if (charString.isEmpty()) {
                    resultList = pojoAddMaterialEntries;
                } else {
                    List<PojoDownlineReportingUser.Supervisor> filteredList = new ArrayList<>();
                    for (PojoDownlineReportingUser.Supervisor row : pojoAddMaterialEntries) {

                        // name match condition
                        String firstName = TextUtils.isEmpty(row.getSupervisorName()) ? "" : row.getSupervisorName();
                        // The match is a case-insensitive substring test. A query of "Ra" keeps
                        // both "Ramesh" and "Karan", because each lowercased name contains "ra". A
                        // row with no name is compared as an empty string, so it drops out of any
                        // non-empty query.
                        if (firstName.toLowerCase().contains(charString.toLowerCase())) {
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
                pojoAddMaterialEntriesFiltered = (List<PojoDownlineReportingUser.Supervisor>) results.values;
                // With no matches, the list is hidden and the label is shown. The adapter is still
                // notified so its count falls to zero.
                if (pojoAddMaterialEntriesFiltered.size() > 0) {
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    notifyDataSetChanged();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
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
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        PojoDownlineReportingUser.Supervisor rowData = pojoAddMaterialEntriesFiltered.get(position);
        // The checked state is reset on every bind because a recycled holder keeps the previous
        // row's state.
        holder.radioButton.setChecked(rowData.isSelected());
        if (!TextUtils.isEmpty(rowData.getSupervisorName())) {
            holder.tvName.setText(rowData.getSupervisorName());
        } else {
            // Clears text left over from a recycled row when the name is null or empty.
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
            // The row, its radio button and its name all share one handler, so a tap anywhere on
            // the row reports the same position.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnSuperviorClickListner != null) {
                // Sends the shown list and this holder's layout position, which index the filtered
                // list. It also passes the adapter so the listener can notify it after changing
                // selection flags.
                mOnSuperviorClickListner.onSuperviorClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(),AdapterAddMaterialEntryListSupervisor.this);
            }
        }
    }

    /**
     * Only one listener is kept, and a later call replaces it. If no listener is set, taps do
     * nothing.
     */
    public void onSuperviorClickListner(OnSuperviorClickListner listner) {
        this.mOnSuperviorClickListner = listner;
    }

    public interface OnSuperviorClickListner {
        void onSuperviorClickListner(List<PojoDownlineReportingUser.Supervisor>  AllProject, int position,AdapterAddMaterialEntryListSupervisor  adapterAddMaterialEntryList);
    }
}
