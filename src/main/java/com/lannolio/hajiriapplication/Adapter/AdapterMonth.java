/*
 * Shows months as cards in a RecyclerView and colours each card by the selected flag on its
 * PojoMonths item. Selected cards get the primary colour with white text, and the rest are white
 * with black text. A card tap reaches the listener set through onItemClickListnerMonths only when
 * that month is selected. The adapter reads selection state but never changes it, so callers
 * update the items and then notify the adapter.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoMonths;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.List;

public class AdapterMonth extends RecyclerView.Adapter<AdapterMonth.MyViewHolder> {

    private OnItemClickListnerMonths mOnItemClickListnerMonths;
    private Activity context;
    private List<PojoMonths> pojoMonths;

    public AdapterMonth(@NonNull Activity context, @NonNull List<PojoMonths> pojoNotificationData) {
        this.context = context;
        this.pojoMonths = pojoNotificationData;
    }

    /**
     * Define the OnItemClickListener interface.
     */
    public interface OnItemClickListnerMonths {
        /**
         * Receives the adapter position of a tapped, selected month.
         */
        void onItemClickListnerMonths(int postion);

    }

    @Override
    public int getItemCount() {
        return pojoMonths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The name is set only when it is not empty.
        if (!TextUtils.isEmpty(pojoMonths.get(position).getName()))
            holder.tvMonthName.setText(pojoMonths.get(position).getName());
        // Both branches set the card and text colours, so a recycled card never keeps the previous
        // month's highlight.
        if (pojoMonths.get(position).isSelected()) {
            holder.cvItemMain.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.tvMonthName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.cvItemMain.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.tvMonthName.setTextColor(Color.parseColor("#000000"));
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_months, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cvItemMain;
        private TextViewSFProRegular tvMonthName;

        MyViewHolder(View view) {
            super(view);
            cvItemMain = view.findViewById(R.id.cv_item_main);
            tvMonthName = view.findViewById(R.id.tv_month_name);
            // Only the card view listens, so taps outside the card within the row are not
            // reported.
            cvItemMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on unselected months are ignored, and so is any tap when no listener has been
            // set.
            if (v == cvItemMain && pojoMonths.get(getLayoutPosition()).isSelected() && mOnItemClickListnerMonths != null) {
                mOnItemClickListnerMonths.onItemClickListnerMonths(getLayoutPosition());
            }
        }
    }

    /**
     * The method used to set OnItemClickListnerMonths
     *
     * @param onItemClickListnerMonths It's notified with the layout position of the clicked month
     */
    public void onItemClickListnerMonths(OnItemClickListnerMonths onItemClickListnerMonths) {
        // Replaces any earlier listener; null turns month callbacks off.
        mOnItemClickListnerMonths = onItemClickListnerMonths;
    }

}
