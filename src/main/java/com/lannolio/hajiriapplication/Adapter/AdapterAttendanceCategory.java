/*
 * Binds one row per worker category in the dashboard's horizontal category strip. Each row shows
 * the category name, its strength summed across days, and a ring around its icon in the category's
 * color. Rows follow the list's order, one per element.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetWeeklyStrength;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.List;

public class AdapterAttendanceCategory extends RecyclerView.Adapter<AdapterAttendanceCategory.MyViewHolder> {

    private Activity context;
    private List<PojoGetWeeklyStrength.ManpowerStrength> pojoAttendanceCategories;
    /**
     * Stroke width in pixels for the icon ring, read from the dp_4 dimension.
     */
    private final int margin_4;

    /**
     * Package-private, so only classes in this package, such as AdapterAttendance, can create it.
     */
    AdapterAttendanceCategory(@NonNull Activity context, @NonNull List<PojoGetWeeklyStrength.ManpowerStrength> pojoAttendanceCategories) {
        this.context = context;
        this.pojoAttendanceCategories = pojoAttendanceCategories;
        margin_4 = (int) context.getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public int getItemCount() {
        // One row per category; an empty list shows nothing.
        return pojoAttendanceCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final PojoGetWeeklyStrength.ManpowerStrength pojoAttendanceCategory = pojoAttendanceCategories.get(position);
        // An empty name clears the text the view already held.
        if (!TextUtils.isEmpty(pojoAttendanceCategory.getCategoryName())) {
            holder.tvCategoryName.setText(pojoAttendanceCategory.getCategoryName());
        } else {
            holder.tvCategoryName.setText("");
        }
        // Sums every day's strength and skips empty entries. Example: "3", "" and "5" give 8.
        // Decimals like "2.5", which the chart accepts, are summed as they are.
        double count=0;
        for (int i=0;i<pojoAttendanceCategories.get(position).getStrength().size();i++){
            if(!TextUtils.isEmpty(pojoAttendanceCategories.get(position).getStrength().get(i))){
                count+=Double.parseDouble(pojoAttendanceCategories.get(position).getStrength().get(i));
            }
        }
        // Whole sums print without a decimal part: 8.0 shows "8", while 7.5 shows "7.5".
        holder.tvCategoryCount.setText(count == (long) count ? String.valueOf((long) count) : String.valueOf(count));
        // mutate() gives this view its own drawable state, so the stroke change does not reach
        // other views that share the same background. The cast requires the icon background to be
        // a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.ivCategory.getBackground().mutate();
        gradientDrawable.setStroke(margin_4, Util.rgb(pojoAttendanceCategory.getBackcolor()));

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_status_item, parent, false));
    }

    /**
     * Caches the three views each row updates on bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextViewSFProRegular tvCategoryName;
        private TextViewSFProRegular tvCategoryCount;
        private ImageView ivCategory;

        MyViewHolder(View itemView) {
            super(itemView);

            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            tvCategoryCount = itemView.findViewById(R.id.tv_category_count);
            ivCategory = itemView.findViewById(R.id.iv_category);
        }
    }
}
