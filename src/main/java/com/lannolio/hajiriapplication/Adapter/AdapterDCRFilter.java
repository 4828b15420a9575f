/*
 * Renders a checklist of PojoUsers entries, each row drawn one of three ways: a bold label when
 * getLabel is non-empty, a bold name for the "Select All" entry, or a regular name otherwise. The
 * checkbox mirrors isSelected, and the adapter never changes that flag itself. Taps on a row,
 * never the checkbox, pass the whole list and the row's position to the registered listener.
 * Counting, binding and clicks all read pojoDCRTypeFilterable, which starts out as the same list
 * object as pojoDCRType.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoUsers;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.List;

public class AdapterDCRFilter extends RecyclerView.Adapter<AdapterDCRFilter.MyViewHolder> {
    private Activity context;
    private OnItemClickListner mOnItemClickListner;
    /**
     * The constructor points both fields at the same list, so an entry changed through one is seen
     * through the other.
     */
    private List<PojoUsers> pojoDCRType, pojoDCRTypeFilterable;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;

    public AdapterDCRFilter(@NonNull Activity context, @NonNull List<PojoUsers> pojoDCRType, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.pojoDCRType = pojoDCRType;
        this.pojoDCRTypeFilterable = pojoDCRType;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
    }

    @Override
    public int getItemCount() {
        return pojoDCRTypeFilterable.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoUsers pojoUsers = pojoDCRTypeFilterable.get(position);
        // The checked state is set on every bind, so a recycled row never keeps the previous
        // entry's tick.
        holder.checkbox.setChecked(pojoUsers.isSelected());

        // A non-empty label wins over the name, so even an entry named "Select All" shows only its
        // label if it has one.
        if (!TextUtils.isEmpty(pojoUsers.getLabel())) {
            holder.llLabel.setVisibility(View.VISIBLE);
            holder.llName.setVisibility(View.GONE);
            holder.tvLabel.setText(pojoUsers.getLabel());
        } else {
            // TextUtils.equals is an exact, case-sensitive match that accepts null, so "select
            // all" is drawn in the regular style.
            if (TextUtils.equals(pojoUsers.getName(), "Select All")) {
                holder.llName.setVisibility(View.VISIBLE);
                holder.llLabel.setVisibility(View.GONE);
                holder.tvBoldName.setText(pojoUsers.getName());
                holder.tvBoldName.setVisibility(View.VISIBLE);
                holder.tvName.setVisibility(View.GONE);

            } else {
                holder.llName.setVisibility(View.VISIBLE);
                holder.llLabel.setVisibility(View.GONE);
                holder.tvName.setText(pojoUsers.getName());
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvBoldName.setVisibility(View.GONE);

            }
        }


    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendance_filter_item, parent, false));
    }

    /**
     * Keeps one listener and replaces any earlier one; while it is null, row taps do nothing.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    /**
     * allListSelected receives the whole list, selected or not, and position is the tapped row's
     * index in it.
     */
    public interface OnItemClickListner {
        void onItemClickListner(List<PojoUsers> allListSelected, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox checkbox;
        private TextViewSFProBold tvBoldName, tvLabel;
        private TextViewSFProRegular tvName;
        private LinearLayout llLabel, llName;

        MyViewHolder(View itemView) {
            super(itemView);

            checkbox = itemView.findViewById(R.id.checkbox);
            tvBoldName = itemView.findViewById(R.id.tv_bold_name);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLabel = itemView.findViewById(R.id.tv_label);
            llLabel = itemView.findViewById(R.id.ll_label);
            llName = itemView.findViewById(R.id.ll_name);
            // Every holder gets the same fixed tint, parsed from the hex string each time a holder
            // is created.
            CompoundButtonCompat.setButtonTintList(checkbox, ColorStateList.valueOf(Color.parseColor("#2196F3")));


            // The row is the only view that receives taps.
            itemView.setOnClickListener(this);

            // Clicks are handled by the row, not the checkbox itself
            checkbox.setClickable(false);


        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListner != null) {
                // The adapter's own list object is passed, not a copy, so changes the listener
                // makes to its entries appear on the next bind.
                mOnItemClickListner.onItemClickListner(pojoDCRTypeFilterable, getLayoutPosition());
            }
        }
    }

}
