/*
 * Binds expense entries as a detail list: each row shows the project name, a currency-prefixed
 * total of the entry's data values and a coloured ring on its image. Every row layout carries a
 * header strip with name and amount column titles, but only the row at position 0 shows it, so the
 * header appears once above the list. Header labels are set once per view holder, while all
 * per-entry values are rewritten on each bind.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetKharchiExpense;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.DecimalFormat;

public class AdapterKharchiCategoryDetails extends RecyclerView.Adapter<AdapterKharchiCategoryDetails.MyViewHolder> {
    private Activity context;
    private final int margin_4;
    private PojoGetKharchiExpense pojoKharchiCategories;

    AdapterKharchiCategoryDetails(@NonNull Activity context, @NonNull PojoGetKharchiExpense pojoKharchiCategories) {
        this.context = context;
        this.pojoKharchiCategories = pojoKharchiCategories;
        // Pixel width of the image ring stroke, from the dp_4 dimension truncated to int.
        margin_4 = (int) context.getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public int getItemCount() {
        return pojoKharchiCategories.getKharchiExpense().size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Both visibilities are set because views are recycled: a holder first bound at position 0
        // and later reused at another position must hide the header again.
        holder.llCategoryTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        PojoGetKharchiExpense.KharchiExpense expense = pojoKharchiCategories.getKharchiExpense().get(position);
        // If the name is empty, the text is cleared, so a recycled row does not keep its earlier
        // name.
        if (!TextUtils.isEmpty(expense.getProjects())) {
            holder.tvCategoryName.setText(expense.getProjects());
        } else {
            holder.tvCategoryName.setText("");
        }
        if (!TextUtils.isEmpty(expense.getData().toString())) {
            try {
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                // The series' month total (the sum of its weekly amounts), for example 1234567
                // shows as "1,234,567".
                float total = 0;
                for (Float week : expense.getData()) {
                    total += week;
                }
                String amount = formatter.format(total);
                // The default of "" leaves the amount preceded only by a space when no currency
                // has been stored. fromHtml turns entity markup into its character.
                Spanned spanned = Html.fromHtml(PrefHelper.getString("project_currency", ""));
                holder.tvCategoryCount.setText(spanned + " " + amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Mutating before setStroke keeps the colour change on this row's drawable instead of the
        // state shared through the resource.
        GradientDrawable drawable = (GradientDrawable) holder.ivCategory.getBackground().mutate();
        if (expense.getBackcolor() != null) {
            drawable.setStroke(margin_4, Util.rgb(expense.getBackcolor()));
        } else {
            // Fallback colour used when the entry has no backcolor.
            drawable.setStroke(margin_4, Util.rgb("#e74c3c"));
        }
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_status_item_detail, parent, false));
    }


    /**
     * Inner, non-static class, so the constructor can read the adapter's context for the header
     * strings.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCategory;
        private TextViewSFProRegular tvCategoryName;
        private TextViewSFProRegular tvCategoryCount;
        private TextViewSFProSemiBold tvCategoryNameTitle;
        private TextViewSFProSemiBold tvCategoryCountTitle;
        private LinearLayout llCategoryTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            tvCategoryCount = itemView.findViewById(R.id.tv_category_count);
            ivCategory = itemView.findViewById(R.id.iv_category);
            llCategoryTitle = itemView.findViewById(R.id.ll_category_title);
            tvCategoryCountTitle = itemView.findViewById(R.id.tv_category_count_title);
            tvCategoryNameTitle = itemView.findViewById(R.id.tv_category_name_title);
            // The column titles are the same for every row, so they are set here rather than in
            // onBindViewHolder. toUpperCase uses the device's default locale.
            tvCategoryNameTitle.setText(context.getResources().getString(R.string.text_supervisor_name).toUpperCase());
            tvCategoryCountTitle.setText(context.getResources().getString(R.string.text_kharchi).toUpperCase());
        }
    }
}
