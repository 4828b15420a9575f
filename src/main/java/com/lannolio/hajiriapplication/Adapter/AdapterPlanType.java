/*
 * Shows plan pricing options as selectable tiles and reports taps, by position, to an optional
 * listener. Selection lives in each item's selected flag, which the adapter only reads while
 * binding. A caller therefore changes the flag and then notifies the adapter to restyle a tile.
 * Selected tiles show their label on a blue background with a white calendar icon, while
 * unselected tiles hide the label on gray with a black icon.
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

import com.lannolio.hajiriapplication.Pojo.PojoPlans;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.List;

public class AdapterPlanType extends RecyclerView.Adapter<AdapterPlanType.MyViewHolder> {

    private OnItemClickListner mOnItemClickListner;
    private Activity context;
    private List<PojoPlans.PlanArray.Planpricing> pojoReportTypes;

    public AdapterPlanType(@NonNull Activity context, @NonNull List<PojoPlans.PlanArray.Planpricing> pojoReportTypes) {
        this.context = context;
        this.pojoReportTypes = pojoReportTypes;
    }

    @Override
    public int getItemCount() {
        return pojoReportTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if (!TextUtils.isEmpty(pojoReportTypes.get(position).getLabel())) {
            holder.tvReportTypeName.setText(pojoReportTypes.get(position).getLabel());
        }

        // The flag alone decides the styling; the label text set above stays in place but is
        // hidden when the tile is unselected.
        boolean isSelected = pojoReportTypes.get(position).isSelected();

        if (isSelected) {

            holder.tvReportTypeName.setVisibility(View.VISIBLE);
            holder.aciReportTypeLogo.setImageResource(R.drawable.ic_calendar_white);
            holder.rlMainItem.setBackgroundResource(R.drawable.bg_report_type_blue);
        } else {
            holder.tvReportTypeName.setVisibility(View.GONE);
            holder.aciReportTypeLogo.setImageResource(R.drawable.ic_calendar_black);
            holder.rlMainItem.setBackgroundResource(R.drawable.bg_report_type_gray);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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

            rlMainItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Only the tile container is registered with this handler, so this check limits
            // reporting to that view.
            if (view == rlMainItem) {

                if (mOnItemClickListner != null) {
                    // Layout position reflects the last layout pass, so a tap right after a data
                    // change can report the previous index.
                    mOnItemClickListner.onItemClickListner(getLayoutPosition());
                }
            }
        }
    }

    /**
     * Passing null turns tap reporting off; with no listener, taps are ignored.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    public interface OnItemClickListner {
        void onItemClickListner(int position);
    }


}
