/*
 * Lists projects, each with a radio button, and filters them by a search string. The constructor
 * keeps the full list and a filtered view, which start as the same list. The Filter replaces only
 * the filtered view, and item count, binding and click callbacks all read that view. A tap hands
 * the filtered list, the tapped position and this adapter to the listener, which can update
 * selection flags and refresh.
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

import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterProjectList extends RecyclerView.Adapter<AdapterProjectList.MyViewHolder> implements Filterable {

    private OnProjectClickListner mOnProjectClickListner;
    private Activity context;
    private List<PojoListProject.Project> pojoCategoryDetails;
    private final int margin_8, margin_10;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Fixed at construction; when false, the caller keeps control of list and empty-state
     * visibility.
     */
    private final boolean isToShowNoRecords;

    /**
     * Starts as the same list instance as the full list, so edits to either show in both until a
     * non-empty query swaps in a new list.
     */
    private List<PojoListProject.Project> pojoCategoryDetailsFiltered;

    public AdapterProjectList(@NonNull Activity context, @NonNull List<PojoListProject.Project> pojoCategories, RecyclerView rvList, TextViewSFProRegular tvNoRecords, boolean isToShowNoRecords) {
        this.context = context;
        this.pojoCategoryDetails = pojoCategories;
        this.pojoCategoryDetailsFiltered = pojoCategories;
        this.margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        this.margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        this.isToShowNoRecords = isToShowNoRecords;
    }

    @Override
    public Filter getFilter() {
        // A fresh Filter is built on each call; Android runs performFiltering on a worker thread
        // and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<PojoListProject.Project> result;

                // An empty query returns the full list itself rather than a copy, which restores
                // the unfiltered view.
                if (charString.isEmpty()) {

                    result = pojoCategoryDetails;

                } else {

                    List<PojoListProject.Project> filteredList = new ArrayList<>();

                    for (PojoListProject.Project row : pojoCategoryDetails) {

                        // A project without a name is matched on its company name, the same
                        // fallback onBindViewHolder uses for the label.
                        String name = !TextUtils.isEmpty(row.getProjectName()) ? row.getProjectName() : row.getCompanyName();

                        // Both sides are lower-cased before a substring match, so the query "SITE"
                        // keeps a project named "Main Site".
                        if (name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast is unchecked; performFiltering always stores a list of projects here.
                pojoCategoryDetailsFiltered = (List<PojoListProject.Project>) filterResults.values;

                // Visibility changes happen only when isToShowNoRecords is set.
                // The list is refreshed either way.
                if (isToShowNoRecords) {
                    if (pojoCategoryDetailsFiltered.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                }
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return pojoCategoryDetailsFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        PojoListProject.Project item = pojoCategoryDetailsFiltered.get(position);

        // The checked state is read from the item on every bind, so a recycled holder never keeps
        // a stale check.
        holder.radioButton.setChecked(item.isSelected());

        if (!TextUtils.isEmpty(item.getProjectName())) {
            holder.tvName.setText(item.getProjectName());
        } else {
            holder.tvName.setText(item.getCompanyName());
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewSFProRegular tvName;
        private RadioButton radioButton;

        MyViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radio_button);
            tvName = view.findViewById(R.id.tv_name);
            // The tint is applied in code to each radio button as its holder is built.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // Row, radio and name share one handler, so a tap on any of them produces the same
            // callback.
            view.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnProjectClickListner != null) {
                // The position indexes the filtered list passed alongside it, not the full list
                // given to the constructor.
                mOnProjectClickListner.onProjectClickListner(pojoCategoryDetailsFiltered, getLayoutPosition(), AdapterProjectList.this);
            }
        }
    }

    public void onProjectClickListner(OnProjectClickListner mOnProjectClickListner) {
        this.mOnProjectClickListner = mOnProjectClickListner;
    }

    public interface OnProjectClickListner {
        void onProjectClickListner(List<PojoListProject.Project> pojoCategoryDetails, int position, AdapterProjectList adapterListAttendance);
    }

}
