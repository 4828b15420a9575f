/*
 * Drives a single-choice dialog list whose rows come from one of five sources: locations,
 * contractors, projects, NCR subcategories or plain strings. The item count, binding and the list
 * passed out on click all choose the source by the same priority: the first non-null, non-empty
 * one. The caller is expected to fill one source and leave the others null or empty. A row's tick
 * comes from the item's selected flag or from a match against selectedTypeSource. A click returns
 * the active list, the tapped position and the TAG given at construction, while getFilter narrows
 * only the contractor list by user name.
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

import com.lannolio.hajiriapplication.Pojo.PojoGetNcrSubCategory;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoNCRLocationDetails;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterNCRLocationDialog extends RecyclerView.Adapter<AdapterNCRLocationDialog.MyViewHolder> implements Filterable {
    private List<String> typeSourceList;
    private List<PojoGetNcrSubCategory.SubCategory> subTypeListFiltered;
    private List<PojoListProject.Project> projectList;
    private List<PojoNCRLocationDetails.LocationDetails> locationList;
    /**
     * assignUserList keeps the full set of contractors for filtering. assignUserListFiltered is
     * what the rows show, and at first it is the same list object.
     */
    private List<PojoNCRLocationDetails.Contractor> assignUserList, assignUserListFiltered;
    /**
     * selectedTypeSource is compared with contractor ids, subcategory ids or plain strings to
     * decide the tick. TAG is only passed back to the listener.
     */
    private String selectedTypeSource, TAG;
    private TextViewSFProRegular tvNoRecords;
    private Activity context;
    private OnItemClickListener mOnItemClickListener;
    private RecyclerView rvList;


    public AdapterNCRLocationDialog(@NonNull Activity context, List<String> typeSourceList, List<PojoNCRLocationDetails.LocationDetails> locationList, List<PojoNCRLocationDetails.Contractor> assignUserList, List<PojoGetNcrSubCategory.SubCategory> subTypeListFiltered, List<PojoListProject.Project> projectList, RecyclerView rvList, TextViewSFProRegular tvNoRecords, String TAG, String selectedTypeSource) {
        this.context = context;
        this.typeSourceList = typeSourceList;
        this.locationList = locationList;
        this.assignUserList = assignUserList;
        this.assignUserListFiltered = assignUserList;
        this.subTypeListFiltered = subTypeListFiltered;
        this.rvList = rvList;
        this.projectList = projectList;
        this.tvNoRecords = tvNoRecords;
        this.TAG = TAG;
        this.selectedTypeSource = selectedTypeSource;
    }

    @Override
    public int getItemCount() {
        // If every typed list is null or empty, the count comes from typeSourceList, whose size is
        // read without a null check.
        return locationList != null && locationList.size() > 0 ? locationList.size() : assignUserListFiltered != null && assignUserListFiltered.size() > 0 ? assignUserListFiltered.size() : subTypeListFiltered != null && subTypeListFiltered.size() > 0 ? subTypeListFiltered.size() : projectList != null && projectList.size() > 0 ? projectList.size() : typeSourceList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoNCRLocationDetails.LocationDetails pojoNCRLocationDetails;
        PojoNCRLocationDetails.Contractor contractor;
        PojoListProject.Project project;
        // Binding checks the lists in this order: locations, filtered contractors, subcategories,
        // projects, then plain strings.
        holder.tvName.setText("");
        if (locationList != null && locationList.size() > 0) {
            pojoNCRLocationDetails = locationList.get(position);
            holder.radioButton.setChecked(pojoNCRLocationDetails.isSelected());
            if (!TextUtils.isEmpty(pojoNCRLocationDetails.getLocationName())) {
                holder.tvName.setText(pojoNCRLocationDetails.getLocationName());
            }
        } else if (assignUserListFiltered != null && assignUserListFiltered.size() > 0) {
            contractor = assignUserListFiltered.get(position);

            // A non-empty selectedTypeSource decides the tick by comparing it with the
            // contractor's id. Otherwise the contractor's own selected flag is used.
            if (selectedTypeSource != null && !selectedTypeSource.isEmpty()) {
                holder.radioButton.setChecked(contractor.getId().equals(selectedTypeSource));
            } else {
                holder.radioButton.setChecked(contractor.isSelected());
            }


            if (!TextUtils.isEmpty(contractor.getUserName())) {
                holder.tvName.setText(contractor.getUserName());
            }
        } else if (projectList != null && projectList.size() > 0 && (subTypeListFiltered == null || subTypeListFiltered.isEmpty())) {
            project = projectList.get(position);
            holder.radioButton.setChecked(project.isSelected());
            if (!TextUtils.isEmpty(project.getProjectName())) {
                holder.tvName.setText(project.getProjectName());
            }
        } else if (subTypeListFiltered != null && subTypeListFiltered.size() > 0) {
            PojoGetNcrSubCategory.SubCategory subCategory = subTypeListFiltered.get(position);
            holder.radioButton.setChecked(subCategory.isSelected());
            // The flag set just above is overridden whenever selectedTypeSource is non-empty, so
            // the category id match decides the tick.
            if (selectedTypeSource != null && !selectedTypeSource.isEmpty()) {
                holder.radioButton.setChecked(subCategory.getCategoryId().equals(selectedTypeSource));
            }
            if (!TextUtils.isEmpty(subCategory.getCategoryName())) {
                holder.tvName.setText(subCategory.getCategoryName());
            }
        } else {
            String item = typeSourceList.get(position);
            // Plain strings are ticked only when they equal selectedTypeSource. A null selection
            // leaves every row unchecked.
            holder.radioButton.setChecked(item.equals(selectedTypeSource));
            if (!TextUtils.isEmpty(item)) {
                holder.tvName.setText(item);
            }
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

        MyViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radio_button);
            tvName = view.findViewById(R.id.tv_name);
            CompoundButtonCompat.setButtonTintList(radioButton,
                    ColorStateList.valueOf(Color.parseColor("#2196F3")));
            // The row, the radio button and the name all share one handler, so tapping any of them
            // reports the same list and position.
            view.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // The same priority as getItemCount picks the list, so the position indexes what
                // is on screen. The list is untyped, and the listener can use TAG to tell which
                // kind it holds.
                mOnItemClickListener.onItemClickListener(locationList != null && locationList.size() > 0 ? locationList : assignUserListFiltered != null && assignUserListFiltered.size() > 0 ? assignUserListFiltered : subTypeListFiltered != null && subTypeListFiltered.size() > 0 ? subTypeListFiltered : projectList != null && projectList.size() > 0 ? projectList : typeSourceList, getLayoutPosition(), TAG);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(List selectedItem, int position, String TAG);
    }

    public void onItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. It only ever reads assignUserList and replaces
        // assignUserListFiltered.
        return new Filter() {
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<PojoNCRLocationDetails.Contractor> result;
                if (charString.isEmpty()) {
                    // An empty query brings back the full contractor list itself, not a copy.
                    result = assignUserList;
                } else {
                    List<PojoNCRLocationDetails.Contractor> filteredList = new ArrayList<>();
                    for (PojoNCRLocationDetails.Contractor row : assignUserList) {

                        // case-insensitive match on the user name
                        String name = !TextUtils.isEmpty(row.getUserName()) ? row.getUserName() : "";

                        // Both sides are lowercased, so the query "ab" matches user names that
                        // contain "AB", "Ab" or "ab". Contractors with no name are treated as ""
                        // and match only an empty query.
                        if (name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    // The matches are handed back through FilterResults, and publishResults
                    // applies them on the UI thread.
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filtered list is swapped in on the UI thread. getItemCount and binding read
                // it from then on.
                assignUserListFiltered = (List<PojoNCRLocationDetails.Contractor>) filterResults.values;
                // A non-empty result shows the list and refreshes the rows. An empty result hides
                // the list and shows the no-records view instead, without notifying the adapter.
                if (assignUserListFiltered.size() > 0) {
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
}
