/*
 * Shows one searchable list, of either categories or users, with a checkbox or radio button on
 * each row, and passes row taps to a registered listener. The constructor sets the mode: the
 * category constructor leaves isSupervisor false, and the user constructor copies it from its
 * argument. Every later method branches on that flag. getFilter matches the query against each
 * row's name, ignoring case, then publishResults swaps in the matching list and switches between
 * the RecyclerView and the no-records text. A tap hands the currently shown list and the row's
 * position to the listener, so callers should index that list and not the one they passed in.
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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoUsers;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategoryFilterByAgency extends RecyclerView.Adapter<AdapterCategoryFilterByAgency.MyViewHolder> implements Filterable {

    private Activity context;
    private final int margin_10;
    private final int margin_8;
    /**
     * Full source list for category mode, which every filter pass searches; the shown subset lives
     * in pojoCategoryDetailsFilterable.
     */
    private List<PojoDCRAgencyCategoryDetailsList.Category> pojoCategoryDetails;
    private List<PojoDCRAgencyCategoryDetailsList.Category> pojoCategoryDetailsFilterable;
    /**
     * Source and shown lists for user mode, filled only by the user constructor.
     */
    private List<PojoUsers> pojoSupervisor;
    private List<PojoUsers> pojoSupervisorFilterable;
    /**
     * Defaults to false, so an adapter built with the category constructor always stays in
     * category mode.
     */
    private boolean isSupervisor = false;

    /**
     * Only the category constructor sets this, so in user mode it keeps its default of false and
     * bindings take the checkbox branch.
     */
    private boolean isRadioButton;
    private OnItemClickListner mOnItemClickListner;
    private OnItemClickListnerSupervisor mOnItemClickListnerSupervisor;
    private TextViewSFProRegular tvNoRecords;
    private RecyclerView rvList;

    public AdapterCategoryFilterByAgency(@NonNull Activity context, @NonNull List<PojoDCRAgencyCategoryDetailsList.Category> pojoCategoryDetails,
                                         RecyclerView rvList, TextViewSFProRegular tvNoRecords, boolean isRadioButton, String str) {
        this.context = context;
        this.pojoCategoryDetails = pojoCategoryDetails;
        // Both fields start as the same reference, so until a filter result is published the
        // adapter shows the caller's list directly.
        this.pojoCategoryDetailsFilterable = pojoCategoryDetails;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        this.isRadioButton = isRadioButton;

        // getDimension returns pixels as a float, and the cast drops the fraction.
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    public AdapterCategoryFilterByAgency(@NonNull Activity context, @NonNull List<PojoUsers> pojoSupervisor,
                                         RecyclerView rvList, TextViewSFProRegular tvNoRecords, boolean isSupervisor) {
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
                // The Filter framework runs performFiltering on a worker thread and publishResults
                // on the UI thread, so this method only builds the result and leaves adapter
                // fields untouched.
                String charString = constraint.toString();
                List<PojoUsers> supervisorResult = null;
                List<PojoDCRAgencyCategoryDetailsList.Category> categoryResult = null;
                // An empty query gives back the source list itself rather than a copy.
                if (charString.isEmpty()) {
                    if (isSupervisor)
                        supervisorResult = pojoSupervisor;
                    else
                        categoryResult = pojoCategoryDetails;
                } else {
                    if (isSupervisor) {
                        List<PojoUsers> filteredList = new ArrayList<>();
                        for (PojoUsers row : pojoSupervisor) {
                            // A null or empty name falls back to "", and "".contains of a
                            // non-empty query is false, so such rows never match a typed search.
                            String name = "";

                            if (!TextUtils.isEmpty(row.getName()))
                                name = row.getName();

                            // Both sides are lower-cased, so a query "ram" keeps a row named
                            // "Ramesh".
                            if (name.toLowerCase().contains(charString.toLowerCase()))
                                filteredList.add(row);
                        }
                        supervisorResult = filteredList;
                    } else {
                        List<PojoDCRAgencyCategoryDetailsList.Category> filteredList = new ArrayList<>();
                        for (PojoDCRAgencyCategoryDetailsList.Category row : pojoCategoryDetails) {
                            String CategoryName = "";
                            if (!TextUtils.isEmpty(row.getCategoryName()))
                                CategoryName = row.getCategoryName();

                            if (CategoryName.toLowerCase().contains(charString.toLowerCase()))
                                filteredList.add(row);
                        }
                        categoryResult = filteredList;
                    }
                }

                // Only the result list for the current mode is filled, so the same flag picks
                // which one to return.
                FilterResults filterResults = new FilterResults();
                if (!isSupervisor)
                    filterResults.values = categoryResult;
                else
                    filterResults.values = supervisorResult;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (!isSupervisor) {
                    pojoCategoryDetailsFilterable = (List<PojoDCRAgencyCategoryDetailsList.Category>) results.values;
                    // The adapter is refreshed first, then an empty result hides the list and
                    // shows tvNoRecords in its place.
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
        // The count comes from the shown (filtered) list, so the positions the RecyclerView asks
        // for always index into that list.
        if (!isSupervisor)
            return pojoCategoryDetailsFilterable.size();
        else
            return pojoSupervisorFilterable.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (!isSupervisor) {
            PojoDCRAgencyCategoryDetailsList.Category item = pojoCategoryDetailsFilterable.get(position);

            // Categories have no label, so the label row is hidden on every bind.
            holder.llLabel.setVisibility(View.GONE);
            // In radio mode the radio button is shown and the checkbox hidden. Otherwise the
            // visibilities are left as the layout inflates them, and only the checkbox's checked
            // state is set from the item.
            if (isRadioButton) {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.checkbox.setVisibility(View.GONE);
                holder.radioButton.setChecked(item.isSelected());
            } else {
                holder.checkbox.setChecked(item.isSelected());
            }

            // An empty name still clears the text, so a recycled holder does not keep showing the
            // previous row's name.
            if (TextUtils.isEmpty(item.getCategoryName())) {
                holder.tvName.setText("");
                return;
            }

            holder.tvName.setText(item.getCategoryName());
        } else {
            PojoUsers item = pojoSupervisorFilterable.get(position);
            if (isRadioButton) {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.checkbox.setVisibility(View.GONE);
                holder.radioButton.setChecked(item.isSelected());
            } else {
                holder.checkbox.setChecked(item.isSelected());
            }

            if (!TextUtils.isEmpty(item.getName()))
                holder.tvName.setText(item.getName());
            else
                holder.tvName.setText("");

            // The label row is shown or hidden on every bind, because a recycled holder may still
            // carry the visibility from another user.
            if (TextUtils.isEmpty(item.getLabel()))
                holder.llLabel.setVisibility(View.GONE);
            else {
                holder.llLabel.setVisibility(View.VISIBLE);
                holder.tvLabel.setText(item.getLabel());
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches item views itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_attendance_filter_item, parent, false));
    }

    public void onItemClickListner(AdapterCategoryFilterByAgency.OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    public void onItemClickListnerSupervisor(AdapterCategoryFilterByAgency.OnItemClickListnerSupervisor mOnItemClickListnerSupervisor) {
        this.mOnItemClickListnerSupervisor = mOnItemClickListnerSupervisor;
    }

    public interface OnItemClickListner {
        void onItemClickListner(List<PojoDCRAgencyCategoryDetailsList.Category> list, int position);
    }

    public interface OnItemClickListnerSupervisor {
        void onItemClickListnerSupervisor(List<PojoUsers> list, int position);
    }

    /**
     * Holds one row's views and sends taps on any of them to the single onClick below.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CheckBox checkbox;
        private RadioButton radioButton;
        private TextViewSFProRegular tvName;
        private TextViewSFProBold tvLabel;
        private LinearLayout llLabel;

        MyViewHolder(View itemView) {
            super(itemView);

            checkbox = itemView.findViewById(R.id.checkbox);
            radioButton = itemView.findViewById(R.id.radio_button);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLabel = itemView.findViewById(R.id.tv_label);
            llLabel = itemView.findViewById(R.id.ll_label);

            // Both buttons are tinted with a fixed color, so their look does not depend on the
            // theme's accent.
            CompoundButtonCompat.setButtonTintList(checkbox, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // The row, both buttons and the name text all share this listener, so a tap anywhere
            // on the row reports the same event.
            super.itemView.setOnClickListener(this);
            checkbox.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is an index into the currently shown list, and that same list is
            // passed along, so list.get(position) is the tapped item. Only the listener that
            // matches the mode fires. Selection state is not changed here, so the listener must
            // update isSelected and refresh the adapter itself.
            if (mOnItemClickListner != null && !isSupervisor)
                mOnItemClickListner.onItemClickListner(pojoCategoryDetailsFilterable, getLayoutPosition());

            if (mOnItemClickListnerSupervisor != null && isSupervisor)
                mOnItemClickListnerSupervisor.onItemClickListnerSupervisor(pojoSupervisorFilterable, getLayoutPosition());
        }
    }
}
