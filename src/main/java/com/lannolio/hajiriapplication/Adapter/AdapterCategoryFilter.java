/*
 * A checkable pick list that runs in one of two modes fixed at construction: worker categories, or
 * users picked through the constructor that takes a boolean. Each mode keeps a full list and a
 * filtered list. Only the active mode's pair is set, the other stays null, and item count,
 * binding, filtering and clicks all branch on isSupervisor to use the right pair. Rows show each
 * item's selected flag in a checkbox and, for users, an optional label. Taps go to the active
 * mode's callback with the filtered list and position; the adapter never changes isSelected
 * itself, so the caller updates the flag and refreshes.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetWorkerCategory;
import com.lannolio.hajiriapplication.Pojo.PojoUsers;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategoryFilter extends RecyclerView.Adapter<AdapterCategoryFilter.MyViewHolder> implements Filterable {

    /**
     * Both names of a pair start as the same instance; filtering replaces only the "Filterable"
     * one, which all binding and click code reads.
     */
    private List<PojoGetWorkerCategory.CategoryDetail> pojoCategoryDetails, pojoCategoryDetailsFilterable;
    private List<PojoUsers> pojoSupervisor, pojoSupervisorFilterable;
    /**
     * Defaults to false, so the constructor without the flag gives category mode.
     */
    private boolean isSupervisor = false;
    private Activity context;
    private final int margin_8, margin_10;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    private OnItemClickListner mOnItemClickListner;
    private OnItemClickListnerSupervisor mOnItemClickListnerSupervisor;

    /*constructor*/
    public AdapterCategoryFilter(@NonNull Activity context, @NonNull List<PojoGetWorkerCategory.CategoryDetail> pojoCategoryDetails, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.pojoCategoryDetails = pojoCategoryDetails;
        this.pojoCategoryDetailsFilterable = pojoCategoryDetails;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    /*constructor*/
    public AdapterCategoryFilter(@NonNull Activity context, @NonNull List<PojoUsers> pojoSupervisor, RecyclerView rvList, TextViewSFProRegular tvNoRecords, boolean isSupervisor) {
        this.context = context;
        this.pojoSupervisor = pojoSupervisor;
        this.pojoSupervisorFilterable = pojoSupervisor;
        this.isSupervisor = isSupervisor;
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
                // Both results start as the full lists, one of them null in the inactive mode.
                // Only the active mode's list is filtered, and only it is put into the results, so
                // the null one is never read.
                List<PojoGetWorkerCategory.CategoryDetail> categoryResult = pojoCategoryDetails;
                List<PojoUsers> supervisorResult = pojoSupervisor;
                if (charString.isEmpty()) {
                    if (isSupervisor) {
                        supervisorResult = pojoSupervisor;
                    } else {
                        categoryResult = pojoCategoryDetails;
                    }
                } else {
                    if (isSupervisor) {

                        List<PojoUsers> filteredList = new ArrayList<>();
                        for (PojoUsers row : pojoSupervisor) {
                            // case-insensitive match on the supervisor name
                            if ((TextUtils.isEmpty(row.getName()) ? "" : row.getName()).toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        supervisorResult = filteredList;

                    } else {

                        // A new list is built per query; a null or empty category name is compared
                        // as "", so it never matches a non-empty query.
                        List<PojoGetWorkerCategory.CategoryDetail> filteredList = new ArrayList<>();
                        for (PojoGetWorkerCategory.CategoryDetail row : pojoCategoryDetails) {
                            // case-insensitive match on the category name
                            if ((TextUtils.isEmpty(row.getCategoryName()) ? "" : row.getCategoryName()).toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        categoryResult = filteredList;
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = !isSupervisor ? categoryResult : supervisorResult;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // In both modes notifyDataSetChanged runs before the visibility check, so the rows
                // are refreshed even when the result is empty and the placeholder is shown.
                if (!isSupervisor) {
                    pojoCategoryDetailsFilterable = (List<PojoGetWorkerCategory.CategoryDetail>) results.values;
                    notifyDataSetChanged();

                    if (pojoCategoryDetailsFilterable.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                } else {
                    pojoSupervisorFilterable = (List<PojoUsers>) results.values;
                    notifyDataSetChanged();

                    if (pojoSupervisorFilterable.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        // Reads the size of the active mode's filtered list, the only one that is set.
        return !isSupervisor ? pojoCategoryDetailsFilterable.size() : pojoSupervisorFilterable.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Category rows never show a label; it is hidden explicitly because holders are shared
        // with no per-mode layout.
        if (!isSupervisor) {
            PojoGetWorkerCategory.CategoryDetail pojoCategoryDetail = pojoCategoryDetailsFilterable.get(position);
            holder.llLabel.setVisibility(View.GONE);
            holder.checkbox.setChecked(pojoCategoryDetail.isSelected());
            if (!TextUtils.isEmpty(pojoCategoryDetail.getCategoryName())) {
                holder.tvName.setText(pojoCategoryDetail.getCategoryName());
            } else {
                holder.tvName.setText("");
            }
        } else {
            PojoUsers pojoSupervisor = pojoSupervisorFilterable.get(position);
            holder.checkbox.setChecked(pojoSupervisor.isSelected());
            if (!TextUtils.isEmpty(pojoSupervisor.getName())) {
                holder.tvName.setText(pojoSupervisor.getName());
            } else {
                holder.tvName.setText("");
            }
            // The label row is shown only for a non-empty label; the GONE branch resets holders
            // that last showed a labelled user.
            if (TextUtils.isEmpty(pojoSupervisor.getLabel())) {
                holder.llLabel.setVisibility(View.GONE);
            } else {
                holder.llLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setText(pojoSupervisor.getLabel());
            }
        }
    }

    @NonNull
    @Override
    public AdapterCategoryFilter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterCategoryFilter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendance_filter_item, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox checkbox;
        private TextViewSFProRegular tvName;
        private TextViewSFProBold tvLabel;
        private LinearLayout llLabel;

        /*constructor*/
        MyViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLabel = itemView.findViewById(R.id.tv_label);
            llLabel = itemView.findViewById(R.id.ll_label);
            // Tint is applied once when the holder is created, not on every bind.
            CompoundButtonCompat.setButtonTintList(checkbox, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            // Row, checkbox and name share one listener, so a tap on any of them sends the same
            // callback. A tap on the CheckBox also flips its own checked state, and the next bind
            // resets it from isSelected.
            itemView.setOnClickListener(this);
            checkbox.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the active mode's callback fires, even when both are registered.
            if (mOnItemClickListner != null && !isSupervisor) {
                mOnItemClickListner.onItemClickListner(pojoCategoryDetailsFilterable, getLayoutPosition());
            }
            if (mOnItemClickListnerSupervisor != null && isSupervisor) {
                mOnItemClickListnerSupervisor.onItemClickListnerSupervisor(pojoSupervisorFilterable, getLayoutPosition());
            }
        }
    }

    /**
     * Receives the filtered category list and a position into it.
     */
    public interface OnItemClickListner {
        void onItemClickListner(List<PojoGetWorkerCategory.CategoryDetail> pojoCategoryDetails, int position);
    }

    public interface OnItemClickListnerSupervisor {
        void onItemClickListnerSupervisor(List<PojoUsers> pojoSupervisor, int position);
    }

    /**
     * Calling again replaces the earlier callback; it is used only in category mode.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    /**
     * Used only in user mode; calling again replaces the earlier callback.
     */
    public void onItemClickListnerSupervisor(OnItemClickListnerSupervisor mOnItemClickListnerSupervisor) {
        this.mOnItemClickListnerSupervisor = mOnItemClickListnerSupervisor;
    }
}
