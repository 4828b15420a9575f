/*
 * Lists the NCR dashboard statuses one per row, in the same order as the stacked bar segments
 * drawn by AdapterNCRDashboard. Each row shows the status name and its total count summed across
 * all locations. The row's icon is ringed with the status colour. Column headings appear only
 * above the first row.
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

import com.lannolio.hajiriapplication.Pojo.PojoGetNcrDashboardData;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.List;

public class AdapterNCRDashboardCategoryDetail extends RecyclerView.Adapter<AdapterNCRDashboardCategoryDetail.MyViewHolder> {
    private Activity context;
    private List<PojoGetNcrDashboardData.Detail> pojoDetails;
    /**
     * Stroke width in pixels for the coloured ring around each row's icon.
     */
    private final int margin_4;

    public AdapterNCRDashboardCategoryDetail(@NonNull Activity context, @NonNull List<PojoGetNcrDashboardData.Detail> pojoDetails) {
        this.context = context;
        this.pojoDetails = pojoDetails;
        this.margin_4 = (int) context.getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public int getItemCount() {
        // One row per status detail; an empty list shows no rows.
        return pojoDetails.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The COUNT/STATUS heading belongs to the row layout and is shown only on row 0, so it
        // reads as a single header for the list.
        holder.llCategoryTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        PojoGetNcrDashboardData.Detail pojoDetail = pojoDetails.get(position);
        // Status text is cleared when empty, so a recycled row does not keep the previous
        // row's text.
        if (!TextUtils.isEmpty(pojoDetail.getStatus())) {
            holder.tvCategoryName.setText(pojoDetail.getStatus());
        } else {
            holder.tvCategoryName.setText("");
        }
        // Adds up the per-location counts and skips empty strings. Example: ["2", "", "5"] gives
        // 7. Any non-numeric entry makes Integer.parseInt throw NumberFormatException.
        int ncrTotalCount = 0;
        for (int i = 0; i < pojoDetails.get(position).getNcrCount().size(); i++) {
            if(!TextUtils.isEmpty(pojoDetails.get(position).getNcrCount().get(i))) {
                ncrTotalCount = ncrTotalCount + Integer.parseInt(pojoDetails.get(position).getNcrCount().get(i));
            }
        }
        holder.tvCategoryCount.setText(String.valueOf(ncrTotalCount));
        // mutate() gives this view its own drawable state, so changing the stroke does not
        // recolour other icons that share the same background resource. The background must be a
        // GradientDrawable or the cast fails.
        GradientDrawable bgShape = (GradientDrawable) holder.ivCategory.getBackground().mutate();
        bgShape.setStroke(margin_4, Util.rgb(pojoDetail.getBackcolor()));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_category_status_item_detail, viewGroup, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextViewSFProRegular tvCategoryName;
        private TextViewSFProRegular tvCategoryCount;
        private ImageView ivCategory;
        private LinearLayout llCategoryTitle;
        private TextViewSFProSemiBold tvCategoryCountTitle, tvCategoryNameTitle;
        /**
         * The heading texts are fixed, so they are set once when the holder is created rather than
         * on every bind.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = (TextViewSFProRegular) itemView.findViewById(R.id.tv_category_name);
            tvCategoryCount = (TextViewSFProRegular) itemView.findViewById(R.id.tv_category_count);
            ivCategory = (ImageView) itemView.findViewById(R.id.iv_category);
            llCategoryTitle = itemView.findViewById(R.id.ll_category_title);
            tvCategoryCountTitle = itemView.findViewById(R.id.tv_category_count_title);
            tvCategoryNameTitle = itemView.findViewById(R.id.tv_category_name_title);
            tvCategoryCountTitle.setText("Count".toUpperCase());
            tvCategoryNameTitle.setText("Status".toUpperCase());
        }
    }

}
