/*
 * Shows report types as selectable tiles and reports taps, by position, to an optional listener.
 * Each item's selected flag drives the styling. A selected tile shows its label on a blue
 * background with a white icon, while an unselected tile hides the label on gray with a black
 * icon. The icon pair depends only on position: 0 always gets the attendance icons, 1 payment and
 * 2 worker, whatever the item's name.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoReportType;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.List;

public class AdapterReportType extends RecyclerView.Adapter<AdapterReportType.MyViewHolder> {

    private OnItemClickListner mOnItemClickListner;
    private Activity context;
    private List<PojoReportType> pojoReportTypes;

    public AdapterReportType(@NonNull Activity context, @NonNull List<PojoReportType> pojoReportTypes) {
        this.context = context;
        this.pojoReportTypes = pojoReportTypes;
    }

    @Override
    public int getItemCount() {
        return pojoReportTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The name is set before the switch, so it is already in place when a selected tile makes
        // the label visible.
        if (!TextUtils.isEmpty(pojoReportTypes.get(position).getName())) {
            holder.tvReportTypeName.setText(pojoReportTypes.get(position).getName());
        }

        boolean isSelected;
        // Position, not item data, picks the icon pair; a position outside 0 to 2 matches no case,
        // so this method changes neither its icon nor its background.
        switch (position) {
            case 0:
                // When selected, the tile gets the white attendance icon on blue with the label
                // shown; otherwise the black icon on gray with the label hidden.
                isSelected = pojoReportTypes.get(position).isSelected();

                if (isSelected) {
                    holder.tvReportTypeName.setVisibility(View.VISIBLE);
                    holder.aciReportTypeLogo.setImageResource(R.drawable.ic_svg_white_attendance_new);
                    holder.rlMainItem.setBackgroundResource(R.drawable.bg_report_type_blue);
                } else {
                    holder.tvReportTypeName.setVisibility(View.GONE);
                    holder.aciReportTypeLogo.setImageResource(R.drawable.ic_svg_black_attendance_new);
                    holder.rlMainItem.setBackgroundResource(R.drawable.bg_report_type_gray);
                }

                break;
            case 1:
                // Same rule as case 0, using the payment icons.
                isSelected = pojoReportTypes.get(position).isSelected();

                if (isSelected) {
                    holder.tvReportTypeName.setVisibility(View.VISIBLE);
                    holder.aciReportTypeLogo.setImageResource(R.drawable.ic_svg_white_payment_new);
                    holder.rlMainItem.setBackgroundResource(R.drawable.bg_report_type_blue);
                } else {
                    holder.tvReportTypeName.setVisibility(View.GONE);
                    holder.aciReportTypeLogo.setImageResource(R.drawable.ic_svg_black_payment_new);
                    holder.rlMainItem.setBackgroundResource(R.drawable.bg_report_type_gray);
                }

                break;
            case 2:
                // Same rule again, using the worker icons.
                isSelected = pojoReportTypes.get(position).isSelected();

                if (isSelected) {
                    holder.tvReportTypeName.setVisibility(View.VISIBLE);
                    holder.aciReportTypeLogo.setImageResource(R.drawable.ic_svg_white_worker_new);
                    holder.rlMainItem.setBackgroundResource(R.drawable.bg_report_type_blue);
                } else {
                    holder.tvReportTypeName.setVisibility(View.GONE);
                    holder.aciReportTypeLogo.setImageResource(R.drawable.ic_svg_black_worker_new);
                    holder.rlMainItem.setBackgroundResource(R.drawable.bg_report_type_gray);
                }

                break;
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares row_item_report_type with AdapterPlanType, so both depend on the same view ids.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_report_type, parent, false));
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout rlMainItem;
        private AppCompatImageView aciReportTypeLogo;
        private TextViewSFProSemiBold tvReportTypeName;

        MyViewHolder(View view) {
            super(view);
            rlMainItem = view.findViewById(R.id.rl_main_item);
            aciReportTypeLogo = view.findViewById(R.id.aci_report_type_logo);
            tvReportTypeName = view.findViewById(R.id.tv_report_type_name);

            // Only the tile container is registered, which is why onClick checks for it.
            rlMainItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (view == rlMainItem) {

                if (mOnItemClickListner != null) {
                    // Layout position comes from the last layout pass, so a tap just after a data
                    // change may report the old index.
                    mOnItemClickListner.onItemClickListner(getLayoutPosition());
                }
            }
        }
    }

    /**
     * Passing null switches the callback off; taps are then ignored.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    public interface OnItemClickListner {
        void onItemClickListner(int position);
    }


}
