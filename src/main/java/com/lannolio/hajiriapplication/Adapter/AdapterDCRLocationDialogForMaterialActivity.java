/*
 * Shows a single-choice list of locations, contractors or activities as rows, each a tinted radio
 * button beside a name, and reports row taps back to the owner. getItemCount, onBindViewHolder and
 * the row click handler all pick the list the same way, so the row count, the bound data and the
 * list handed to the listener refer to the same list. The owner registers its callback through
 * onItemClickListenerForActivity. The adapter only displays the selection flags and never changes
 * them, so after a tap the owner must update the data and refresh the list to move the check mark.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.List;

public class AdapterDCRLocationDialogForMaterialActivity extends RecyclerView.Adapter<AdapterDCRLocationDialogForMaterialActivity.MyViewHolder> {
    private Activity context;

    private List<PojoDCRList.ActivityDetails> activityDetailsList;
    private OnItemClickListenerForActivity mOnItemClickListenerForActivity;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    private List<PojoDCRLocationDetails.LocationDetails> locationList;
    private String selectedTypeSource;
    private List<PojoDCRLocationDetails.Contractor> assignUserList;
    private String TAG;
    private List<PojoDCRLocationDetails.Contractor> assignUserListFiltered;

    /**
     * Activity-mode constructor. Only the activity list is set, so TAG stays null, and null is the
     * tag the click callback receives.
     */
    public AdapterDCRLocationDialogForMaterialActivity(Activity context, List<PojoDCRList.ActivityDetails> activityDetailsList, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.activityDetailsList = activityDetailsList;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
    }

    /**
     * Location and contractor constructor. When locationList is non-empty, the contractor list is
     * never shown: contractors appear only when locations are null or empty. The tag is passed
     * back in every click callback. A non-empty selectedUserId takes priority over the
     * contractors' own selected flags when rows are bound.
     */
    public AdapterDCRLocationDialogForMaterialActivity(Activity context, List<PojoDCRLocationDetails.LocationDetails> locationList, List<PojoDCRLocationDetails.Contractor> contractorList, RecyclerView rvList, TextViewSFProRegular tvNoRecords, String tag, String selectedUserId) {
        this.context = context;
        this.locationList = locationList;
        this.assignUserList = contractorList;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        this.TAG = tag;
        this.selectedTypeSource = selectedUserId;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RadioButton radioButton;
        private TextViewSFProRegular tvName;

        /**
         * The tint does not depend on the row, so it is applied once per holder here rather than
         * on every bind.
         */
        MyViewHolder(View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.radio_button);
            tvName = itemView.findViewById(R.id.tv_name);

            CompoundButtonCompat.setButtonTintList(radioButton,
                    ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // The row, the radio button and the name all go to the same onClick, so a tap anywhere
            // on the row reports the same position. A clickable RadioButton consumes its own taps,
            // so without its own listener a tap on the button would not be reported.
            itemView.setOnClickListener(this);

            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Taps made before a listener is registered are ignored. The whole list is passed with
            // the layout position, and the receiver looks up the item itself. The list is chosen
            // in the same order as getItemCount, so the position is valid for the list passed.
            if (mOnItemClickListenerForActivity != null) {
                if (locationList != null && locationList.size() > 0) {
                    mOnItemClickListenerForActivity.onItemClickListenerForActivity(locationList, getLayoutPosition(), TAG);
                } else if (assignUserList != null && assignUserList.size() > 0) {
                    mOnItemClickListenerForActivity.onItemClickListenerForActivity(assignUserList, getLayoutPosition(), TAG);
                } else if (activityDetailsList != null && activityDetailsList.size() > 0) {
                    mOnItemClickListenerForActivity.onItemClickListenerForActivity(activityDetailsList, getLayoutPosition(), TAG);
                }
            }
        }

    }

    // The first non-empty list wins: locations, then contractors, then activities.
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (locationList != null && locationList.size() > 0) {
            itemCount = locationList.size();
        } else if (assignUserList != null && assignUserList.size() > 0) {
            itemCount = assignUserList.size();
        } else if (activityDetailsList != null && activityDetailsList.size() > 0) {
            itemCount = activityDetailsList.size();
        } else
            itemCount = 0;
        return itemCount;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // The radio state is set before the name check, so an empty name still updates the check
        // mark, and an empty name clears the text.
        if (locationList != null && locationList.size() > 0) {
            PojoDCRLocationDetails.LocationDetails locationDetails = locationList.get(position);
            myViewHolder.radioButton.setChecked(locationDetails.isSelected());
            if (TextUtils.isEmpty(locationDetails.getLocationName())) {
                myViewHolder.tvName.setText("");
            } else {
                myViewHolder.tvName.setText(locationDetails.getLocationName());
            }
        } else if (assignUserList != null && assignUserList.size() > 0) {
            PojoDCRLocationDetails.Contractor contractor = assignUserList.get(position);
            // A non-empty selectedTypeSource makes the check follow id equality. For example, a
            // value of "7" checks only the contractor whose id is "7", whatever its selected flag
            // says. Otherwise the stored flag is used.
            if (selectedTypeSource != null && !selectedTypeSource.isEmpty()) {
                myViewHolder.radioButton.setChecked(contractor.getId().equals(selectedTypeSource));
            } else {
                myViewHolder.radioButton.setChecked(contractor.isSelected());
            }
            if (TextUtils.isEmpty(contractor.getUserName())) {
                myViewHolder.tvName.setText("");
            } else {
                myViewHolder.tvName.setText(contractor.getUserName());
            }
        } else if (activityDetailsList != null && activityDetailsList.size() > 0) {
            PojoDCRList.ActivityDetails activityDetails = activityDetailsList.get(position);
            myViewHolder.radioButton.setChecked(activityDetails.isSelected());
            if (TextUtils.isEmpty(activityDetails.getActivityName())) {
                myViewHolder.tvName.setText("");
            } else {
                myViewHolder.tvName.setText(activityDetails.getActivityName());
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent because RecyclerView attaches it
        // itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void onItemClickListenerForActivity(OnItemClickListenerForActivity activity) {
        this.mOnItemClickListenerForActivity = activity;
    }

    /**
     * The raw List is whichever list is being shown (location, contractor or activity items), so
     * the receiver must use TAG or its own context to know which element type to cast to.
     */
    public interface OnItemClickListenerForActivity {
        void onItemClickListenerForActivity(List list, int position, String TAG);
    }


}
