/*
 * Backs a single-choice dialog list that shows either agencies or categories, never both at once.
 * Whenever the agency list has entries, it drives the row count, the binding and the clicks; the
 * category list is used only when the agency list is null or empty. Each row shows a name beside a
 * radio button whose checked state comes from the item's isSelected flag. Taps are passed to a
 * registered listener along with the whole active list, the tapped position and the TAG given at
 * construction, so the listener must tell the two lists apart by TAG.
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

import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterDCRAgencyCategoryDialog extends RecyclerView.Adapter<AdapterDCRAgencyCategoryDialog.MyViewHolder> {

    private Activity context;
    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();
    private List<PojoDCRAgencyCategoryDetailsList.Category> categoryList = new ArrayList<>();
    private RecyclerView rvList = null;
    private TextViewSFProRegular tvNoRecords = null;
    private String TAG = "";
    private String selectedTypeSource = "";

    public AdapterDCRAgencyCategoryDialog(Activity context, List<PojoDCRList.AgencyDetails> agencyList,
                                          List<PojoDCRAgencyCategoryDetailsList.Category> categoryList, RecyclerView rvList, TextViewSFProRegular tvNoRecords, String TAG) {
        this.context = context;
        this.agencyList = agencyList;
        this.categoryList = categoryList;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        this.TAG = TAG;
    }

    @Override
    public int getItemCount() {
        // The agency list wins whenever it is non-empty. For example, 3 agencies and 5 categories
        // give 3 rows, and when both lists are null or empty there are 0 rows.
        if (agencyList != null && agencyList.size() > 0) {
            return agencyList.size();
        } else if (categoryList != null && categoryList.size() > 0) {
            return categoryList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDCRAgencyCategoryDialog.MyViewHolder holder, int position) {
        if (agencyList != null && agencyList.size() > 0) {
            PojoDCRList.AgencyDetails agencyDetails = agencyList.get(position);
            // The checked state is set before the empty-name early return, so a recycled row still
            // shows the right selection even when its name is blank.
            holder.radioButton.setChecked(agencyDetails.isSelected());
            if (TextUtils.isEmpty(agencyDetails.getAgencyName())) {
                // A blank name clears the text, so a recycled row does not keep the previous
                // item's name.
                holder.tvName.setText("");
                return;
            }
            holder.tvName.setText(agencyDetails.getAgencyName());
        } else if (categoryList != null && categoryList.size() > 0) {
            PojoDCRAgencyCategoryDetailsList.Category categoryDetails = categoryList.get(position);
            holder.radioButton.setChecked(categoryDetails.isSelected());
            if (TextUtils.isEmpty(categoryDetails.getCategoryName())) {
                holder.tvName.setText("");
                return;
            }
            holder.tvName.setText(categoryDetails.getCategoryName());
        }
    }

    @NonNull
    @Override
    public AdapterDCRAgencyCategoryDialog.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterDCRAgencyCategoryDialog.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material_entry_item, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextViewSFProRegular tvName;
        private RadioButton radioButton;

        MyViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            tvName = itemView.findViewById(R.id.tv_name);
            // The tint is applied once per holder rather than on every bind, because it does not
            // depend on the item.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // All three views share one handler. The radio button may toggle itself when tapped,
            // but its state is reset from isSelected on the next bind, so the listener must update
            // the item flags and notify the adapter.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // If no listener is registered, taps do nothing.
            if (mOnItemClickListener != null) {
                if (agencyList != null && agencyList.size() > 0) {
                    mOnItemClickListener.onItemClickListener(agencyList, getLayoutPosition(), TAG);
                } else if (categoryList != null && categoryList.size() > 0) {
                    mOnItemClickListener.onItemClickListener(categoryList, getLayoutPosition(), TAG);
                }
            }
        }
    }


    /**
     * The list is raw-typed: it holds AgencyDetails or Category items, depending on which list is
     * active.
     */
    public interface OnItemClickListener {
        void onItemClickListener(List list, int position, String type);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Registers the single callback; a later call replaces the earlier one.
     */
    public void onItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
