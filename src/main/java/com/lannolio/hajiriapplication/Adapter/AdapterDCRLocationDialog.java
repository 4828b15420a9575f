/*
 * Feeds a single-choice picker dialog whose rows are a radio button and a name, drawn from one of
 * four lists: locations, contractors, activities or projects. On each call, item count, bind and
 * click use the same order to pick the first non-empty list among locations, contractors, filtered
 * activities and projects, so a position always indexes the same list. The first constructor fills
 * only the activity lists, which getFilter narrows by activity name, showing a no-records text
 * when nothing matches. The second fills the other three with a tag and an optional chosen
 * contractor id. A tap hands the chosen list, position and tag to the registered listener.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterDCRLocationDialog extends RecyclerView.Adapter<AdapterDCRLocationDialog.MyViewHolder> implements Filterable {
    private Activity context;
    private List<PojoDCRLocationDetails.LocationDetails> locationList;
    private List<PojoDCRLocationDetails.Contractor> assignUserList;
    private List<PojoListProject.Project> projectList;
    private List<PojoDCRList.ActivityDetails> activityDetailsList;
    /**
     * The list that is shown and clicked; it starts as the same reference as the full list and is
     * replaced by each filter result.
     */
    private List<PojoDCRList.ActivityDetails> activityDetailsListFiltered;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Returned unchanged with every click so a shared listener can tell which dialog fired; it
     * stays null with the activity constructor.
     */
    private String TAG;
    /**
     * The two views below are swapped by publishResults: the list when a filter has matches, the
     * no-records text when none.
     */
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Contractor id that, when non-empty, decides the checked row in place of each contractor's
     * own selected flag.
     */
    private String selectedTypeSource;

    public AdapterDCRLocationDialog(Activity context, List<PojoDCRList.ActivityDetails> activityDetailsList, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.activityDetailsList = activityDetailsList;
        this.activityDetailsListFiltered = activityDetailsList;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
    }

    /**
     * Activity lists stay null here, so the filter is only usable through the first constructor.
     */
    public AdapterDCRLocationDialog(Activity context, List<PojoDCRLocationDetails.LocationDetails> locationList, List<PojoDCRLocationDetails.Contractor> assignUserList, List<PojoListProject.Project> projectList, RecyclerView rvList, TextViewSFProRegular tvNoRecords, String tag, String selectedTypeSource) {
        this.context = context;
        this.locationList = locationList;
        this.assignUserList = assignUserList;
        this.projectList = projectList;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        TAG = tag;
        this.selectedTypeSource = selectedTypeSource;
    }


    public void onItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty key restores the full list; otherwise names are matched as
                // case-insensitive substrings, and a null or empty name becomes "", so it is left
                // out. Example: key "POUR" keeps "Concrete pouring".
                String key = constraint.toString();
                List<PojoDCRList.ActivityDetails> result;
                if (key.isEmpty()) {
                    result = activityDetailsList;
                } else {
                    List<PojoDCRList.ActivityDetails> lstFiltered = new ArrayList<>();
                    for (PojoDCRList.ActivityDetails item : activityDetailsList) {
                        String source = "";
                        if (!TextUtils.isEmpty(item.getActivityName())) {
                            source = item.getActivityName();
                        }
                        if (source.toLowerCase().contains(key.toLowerCase())) {
                            lstFiltered.add(item);
                        }
                    }
                    result = lstFiltered;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The adapter is notified only when there are matches; with none, the list view is
                // hidden and the no-records text shown instead.
                activityDetailsListFiltered = (List<PojoDCRList.ActivityDetails>) results.values;

                if (activityDetailsListFiltered.size() > 0) {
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

    @NonNull
    @Override
    public AdapterDCRLocationDialog.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterDCRLocationDialog.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDCRLocationDialog.MyViewHolder holder, int position) {
        // Each branch sets the radio state before the empty-name check, so a row with no name
        // still shows its checked state, with blank text.
        if (locationList != null && locationList.size() > 0) {
            PojoDCRLocationDetails.LocationDetails locationDetails = locationList.get(position);
            holder.radioButton.setChecked(locationDetails.isSelected());
            if (TextUtils.isEmpty(locationDetails.getLocationName())) {
                holder.tvName.setText("");
                return;
            }
            holder.tvName.setText(locationDetails.getLocationName());
        } else if (assignUserList != null && assignUserList.size() > 0) {
            PojoDCRLocationDetails.Contractor contractor = assignUserList.get(position);
            if (selectedTypeSource != null && !selectedTypeSource.isEmpty()) {
                // Compares by id with equals, so each contractor id must be non-null when a source
                // id is given.
                holder.radioButton.setChecked(contractor.getId().equals(selectedTypeSource));
            } else {
                holder.radioButton.setChecked(contractor.isSelected());
            }
            if (TextUtils.isEmpty(contractor.getUserName())) {
                holder.tvName.setText("");
                return;
            }
            holder.tvName.setText(contractor.getUserName());
        } else if (activityDetailsListFiltered != null && activityDetailsListFiltered.size() > 0) {
            // Activities bind from the filtered list, matching the count and click handling.
            PojoDCRList.ActivityDetails activityDetails = activityDetailsListFiltered.get(position);
            holder.radioButton.setChecked(activityDetails.isSelected());
            if (TextUtils.isEmpty(activityDetails.getActivityName())) {
                holder.tvName.setText("");
                return;
            }
            holder.tvName.setText(activityDetails.getActivityName());
        } else if (projectList != null && projectList.size() > 0) {
            PojoListProject.Project project = projectList.get(position);
            holder.radioButton.setChecked(project.isSelected());
            if (TextUtils.isEmpty(project.getProjectName())) {
                holder.tvName.setText("");
                return;
            }
            holder.tvName.setText(project.getProjectName());
        }
    }

    @Override
    public int getItemCount() {
        // A non-empty location list hides every other list; when all are null or empty the dialog
        // shows no rows.
        if (locationList != null && locationList.size() > 0) return locationList.size();
        if (assignUserList != null && assignUserList.size() > 0) return assignUserList.size();
        if (activityDetailsListFiltered != null && activityDetailsListFiltered.size() > 0)
            return activityDetailsListFiltered.size();
        if (projectList != null && projectList.size() > 0) return projectList.size();
        return 0;
    }

    public interface OnItemClickListener {
        /**
         * The list is passed as a raw List; the listener must cast its elements to the type
         * implied by the tag or by the constructor used.
         */
        void onItemClickListener(List list, int position, String tag);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RadioButton radioButton;
        private TextViewSFProRegular tvName;

        /**
         * Row, radio button and name all share this handler, so a tap anywhere on a row reports
         * the same position. The radio tint is fixed to one blue.
         */
        MyViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radio_button);
            tvName = view.findViewById(R.id.tv_name);
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            view.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // For activities the filtered list is passed, so the position refers to it: with 2 of
            // 10 activities matching, a tap on the second row sends the 2-element list and
            // position 1.
            if (mOnItemClickListener != null) {
                if (locationList != null && locationList.size() > 0)
                    mOnItemClickListener.onItemClickListener(locationList, getLayoutPosition(), TAG);
                else if (assignUserList != null && assignUserList.size() > 0)
                    mOnItemClickListener.onItemClickListener(assignUserList, getLayoutPosition(), TAG);
                else if (activityDetailsListFiltered != null && activityDetailsListFiltered.size() > 0)
                    mOnItemClickListener.onItemClickListener(activityDetailsListFiltered, getLayoutPosition(), TAG);
                else if (projectList != null && projectList.size() > 0)
                    mOnItemClickListener.onItemClickListener(projectList, getLayoutPosition(), TAG);
            }
        }
    }
}
