/*
 * Shows attendance activities in a RecyclerView and lets a text search narrow them. Each row has a
 * radio button, a name and a location tree. The full list is kept, and the filter builds a new
 * displayed list from it. Binding and the item count read only the displayed list. When a search
 * matches nothing, the adapter hides the RecyclerView it was given and shows the no-record text in
 * its place. Taps on a row's detail area reach the listener set through onItemClickListner as a
 * position.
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

import com.lannolio.hajiriapplication.Pojo.PojoAttendanceActivity;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterActivityList extends RecyclerView.Adapter<AdapterActivityList.MyViewHolder> implements Filterable {

    private Activity context;
    /**
     * activityList is the full source list, and activityListFiltered is what the rows show; both
     * start as the very same list object.
     */
    private List<PojoAttendanceActivity.ActivityDetail> activityList,activityListFiltered;
    private OnItemClickListner mOnItemClickListner;

    /**
     * Both views belong to the calling screen; the filter toggles their visibility so that only
     * one of them is shown.
     */
    private final RecyclerView rvList;
    private final TextViewSFProRegular tvNoRecordFound;

    public AdapterActivityList(@NonNull Activity context,List<PojoAttendanceActivity.ActivityDetail> activityList,RecyclerView rvList,TextViewSFProRegular tvNoRecordFound) {
        this.context=context;
        this.activityList=activityList;
        this.activityListFiltered=activityList;
        this.rvList=rvList;
        this.tvNoRecordFound=tvNoRecordFound;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton rbActivity;
        private TextViewSFProBold tvActivityName,tvLocationTree;
        private View viewActivityDetails;

        MyViewHolder(View view){
            super(view);

            rbActivity=view.findViewById(R.id.rb_activity);
            tvActivityName=view.findViewById(R.id.tv_activity_name);
            tvLocationTree=view.findViewById(R.id.tv_location_tree);
            viewActivityDetails=view.findViewById(R.id.view_activity_details);

            // ColorStateList.valueOf gives one colour for every state, so the radio button is the
            // same blue whether checked or not.
            CompoundButtonCompat.setButtonTintList(rbActivity, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            viewActivityDetails.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v == viewActivityDetails){
                // The position indexes the displayed (filtered) list, which after a search can
                // differ from the full list given to the constructor.
                mOnItemClickListner.onItemClick(getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListner{
        void onItemClick(int position);
    }

    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        this.mOnItemClickListner =onItemClickListner;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String keyword=constraint.toString();
                List<PojoAttendanceActivity.ActivityDetail> result;
                // An empty keyword restores the full list, the same object that was passed to the
                // constructor.
                if(keyword.isEmpty()){
                    result=activityList;
                }else{
                    List<PojoAttendanceActivity.ActivityDetail> listFiltered=new ArrayList<>();
                    for(PojoAttendanceActivity.ActivityDetail activityDetail:activityList){

                        // Null or empty fields become "" so the checks below never call methods on
                        // null; with a non-empty keyword, "" never matches.
                        String activityId=!TextUtils.isEmpty(activityDetail.getId()) ? activityDetail.getId() : "";
                        String activityName=!TextUtils.isEmpty(activityDetail.getActivityName()) ? activityDetail.getActivityName() : "";
                        String locationTree=!TextUtils.isEmpty(activityDetail.getLocationTree()) ? activityDetail.getLocationTree() : "";

                        // Case-insensitive substring match on id, name or location tree. For
                        // example, keyword "BLO" lowercases to "blo", which is found in the
                        // location tree "Tower/Block A" lowercased to "tower/block a".
                        if(activityId.toLowerCase().contains(keyword.toLowerCase()) || activityName.toLowerCase().contains(keyword.toLowerCase()) || locationTree.toLowerCase().contains(keyword.toLowerCase())){
                            listFiltered.add(activityDetail);
                        }
                    }
                    result=listFiltered;
                }
                FilterResults filterResults=new FilterResults();
                filterResults.values=result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                activityListFiltered=(List<PojoAttendanceActivity.ActivityDetail>) results.values;
                // Only a non-empty result refreshes the rows; an empty result swaps the list for
                // the no-record text instead.
                if(activityListFiltered.size() > 0) {
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecordFound.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }else{
                    rvList.setVisibility(View.GONE);
                    tvNoRecordFound.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return activityListFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if(!TextUtils.isEmpty(activityListFiltered.get(position).getActivityName())) {
            holder.tvActivityName.setText(activityListFiltered.get(position).getActivityName());
        } else {
            holder.tvActivityName.setText("");
        }
        if(!TextUtils.isEmpty(activityListFiltered.get(position).getLocationTree())) {
            holder.tvLocationTree.setText(activityListFiltered.get(position).getLocationTree());
        } else {
            holder.tvLocationTree.setText("");
        }

        // The check state is set from the item's own flag on every bind, so a recycled row does
        // not keep the previous item's check.
        holder.rbActivity.setChecked(activityListFiltered.get(position).isSelected());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_activity_list,parent,false));
    }
}
