/*
 * Shows one row per manpower category, with the category name, a total strength summed from that
 * category's strength strings, and a colored ring drawn around the category icon. Only the first
 * row shows the column header. The constructor reads a 4dp size once, and every bind reuses it as
 * the stroke width of the ring, whose color comes from Util.rgb applied to the category's
 * backcolor.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetWeeklyStrength;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.List;

public class AdapterAttendanceCategoryDetails extends RecyclerView.Adapter<AdapterAttendanceCategoryDetails.MyViewHolder> {

    private List<PojoGetWeeklyStrength.ManpowerStrength> pojoAttendanceCategories;
    private Activity context;
    /**
     * Pixel size of the dp_4 dimension, cast to int so any fraction is dropped. It is read once
     * here so each bind does not go back to the resources.
     */
    private final int margin_4;

    /**
     * The list is stored by reference, so its current size sets the item count. The activity
     * supplies both the resources used here and the header text set in each holder.
     */
    AdapterAttendanceCategoryDetails(@NonNull Activity context, @NonNull List<PojoGetWeeklyStrength.ManpowerStrength> pojoAttendanceCategories) {
        this.context = context;
        this.pojoAttendanceCategories = pojoAttendanceCategories;
        margin_4 = (int) context.getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public int getItemCount() {
        return pojoAttendanceCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only position 0 carries the header. The else branch matters because holders are
        // recycled: a holder first bound at position 0 would otherwise keep its header visible in
        // later rows.
        if (position == 0) {
            holder.llCategoryTitle.setVisibility(View.VISIBLE);
        } else {
            holder.llCategoryTitle.setVisibility(View.GONE);
        }
        PojoGetWeeklyStrength.ManpowerStrength manpowerStrength = pojoAttendanceCategories.get(position);
        // When the name is empty the view is cleared, so a recycled holder does not keep its
        // earlier text.
        if (!TextUtils.isEmpty(manpowerStrength.getCategoryName()))
            holder.tvCategoryName.setText(manpowerStrength.getCategoryName());
        else
            holder.tvCategoryName.setText("");
        // Sums the strength strings, skipping empty ones; for example "3", "" and "5" give 8.
        // Decimals like "2.5" are summed as they are. Any other non-numeric entry makes
        // parseDouble throw.
        double total = 0;
        for (int i = 0; i < pojoAttendanceCategories.get(position).getStrength().size(); i++) {
            if (!TextUtils.isEmpty(pojoAttendanceCategories.get(position).getStrength().get(i)))
                total += Double.parseDouble(pojoAttendanceCategories.get(position).getStrength().get(i));
        }
        // A whole total drops the ".0" that String.valueOf(double) would add, so 8.0 shows as "8"
        // while 7.5 stays "7.5".
        holder.tvCategoryCount.setText(total == (long) total ? String.valueOf((long) total) : String.valueOf(total));
        // mutate() gives this view its own drawable state, so setting the stroke color here does
        // not recolor other icons that share the same background. The cast needs the layout's
        // background to be a GradientDrawable, or a ClassCastException is thrown.
        GradientDrawable drawable = (GradientDrawable) holder.ivCategory.getBackground().mutate();
        drawable.setStroke(margin_4, Util.rgb(manpowerStrength.getBackcolor()));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_status_item_detail, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextViewSFProRegular tvCategoryName, tvCategoryCount;
        private ImageView ivCategory;
        private LinearLayout llCategoryTitle;
        private TextViewSFProSemiBold tvCategoryCountTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            tvCategoryCount = itemView.findViewById(R.id.tv_category_count);
            ivCategory = (ImageView) itemView.findViewById(R.id.iv_category);
            llCategoryTitle = (LinearLayout) itemView.findViewById(R.id.ll_category_title);
            tvCategoryCountTitle = itemView.findViewById(R.id.tv_category_count_title);

            // The header text is the same for every row, so it is set once when the holder is
            // created. toUpperCase() with no argument uses the device's default locale.
            tvCategoryCountTitle.setText(context.getResources().getString(R.string.text_attendance).toUpperCase());
        }
    }
}
