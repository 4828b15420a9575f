/*
 * Shows users as checkbox rows for a filter list. Each row is either a label header or a name, and
 * a name equal to "Select All" uses the bold text view. Taps anywhere on a row go to the listener
 * set through onItemClickListner, along with the shown list and the tapped position. The checkbox
 * takes no clicks of its own, so its tick comes only from each item's selected flag at bind time.
 * A change shows only after the listener updates those flags and the adapter is refreshed.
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

public class AdapterNCRFilter extends RecyclerView.Adapter<AdapterNCRFilter.MyViewHolder> {
    /**
     * Both fields point at the same list passed to the constructor. Count, binding and clicks all
     * read pojoNCRTypeFilterable.
     */
    private List<PojoUsers> pojoNCRType, pojoNCRTypeFilterable;

    private TextViewSFProRegular tvNoRecords;
    private Activity context;
    private OnItemClickListner mOnItemClickListner;
    private RecyclerView rvList;


    public AdapterNCRFilter(@NonNull Activity context, @NonNull List<PojoUsers> pojoNCRType, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.pojoNCRType = pojoNCRType;
        // This is the same reference, not a copy, so a listener that edits items in the list it is
        // given is editing this adapter's data.
        this.pojoNCRTypeFilterable = pojoNCRType;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
    }


    @Override
    public int getItemCount() {
        return pojoNCRTypeFilterable.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoUsers pojoUsers = pojoNCRTypeFilterable.get(position);
        // The tick is set on every bind because holders are recycled and would otherwise keep the
        // previous row's state.
        holder.checkbox.setChecked(pojoUsers.isSelected());

        // A non-empty label wins over the name: the row becomes a header and the name views are
        // hidden.
        if (!TextUtils.isEmpty(pojoUsers.getLabel())) {
            holder.llLabel.setVisibility(View.VISIBLE);
            holder.llName.setVisibility(View.GONE);
            holder.tvLabel.setText(pojoUsers.getLabel());
        } else {
            // This is an exact, case-sensitive match, so only the literal "Select All" gets the
            // bold style; every other name uses the regular view.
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

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextViewSFProBold tvBoldName, tvLabel;
        private TextViewSFProRegular tvName;
        private LinearLayout llName, llLabel;
        private CheckBox checkbox;

        MyViewHolder(View view) {
            super(view);
            checkbox = view.findViewById(R.id.checkbox);
            tvBoldName = view.findViewById(R.id.tv_bold_name);
            tvName = view.findViewById(R.id.tv_name);
            tvLabel = view.findViewById(R.id.tv_label);
            llLabel = view.findViewById(R.id.ll_label);
            llName = view.findViewById(R.id.ll_name);
            // The blue tint is applied once per holder, not on each bind.
            CompoundButtonCompat.setButtonTintList(checkbox,
                    ColorStateList.valueOf(Color.parseColor("#2196F3")));
            view.setOnClickListener(this);
            // With the checkbox not clickable, touches on it reach the row's click listener
            // instead of toggling the box directly.
            checkbox.setClickable(false);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListner != null) {
                // The listener gets the list currently shown and the holder's layout position, so
                // the position indexes that list.
                mOnItemClickListner.onItemClickListner(pojoNCRTypeFilterable, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListner {
        void onItemClickListner(List<PojoUsers> pojoNCRTypeFilterable, int position);
    }

    /**
     * Registering replaces any previous listener. Passing null stops clicks from being forwarded.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        mOnItemClickListner = onItemClickListner;
    }
}
