/*
 * Shows one row per expense entry from the PojoGetKharchiExpense given at construction, and keeps
 * no selection or click state. The row count is the size of getKharchiExpense. Each bind writes
 * the project name and a currency-prefixed total of the entry's data values, then colours the ring
 * around the row image from the entry's backcolor.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetKharchiExpense;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.DecimalFormat;

public class AdapterKharchiCategory extends RecyclerView.Adapter<AdapterKharchiCategory.MyViewHolder> {

    private Activity context;
    private final int margin_4;
    private PojoGetKharchiExpense pojoKharchiCategories;

    AdapterKharchiCategory(@NonNull Activity context, PojoGetKharchiExpense pojoKharchiCategories) {
        this.context = context;
        this.pojoKharchiCategories = pojoKharchiCategories;
        // Stroke width in pixels for the image ring; getDimension converts the dp resource to
        // pixels and the cast drops any fraction.
        margin_4 = (int) context.getResources().getDimension(R.dimen.dp_4);

    }

    @Override
    public int getItemCount() {
        return pojoKharchiCategories.getKharchiExpense().size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoGetKharchiExpense.KharchiExpense expense = pojoKharchiCategories.getKharchiExpense().get(position);
        // If the name is empty, the text is cleared.
        if (!TextUtils.isEmpty(expense.getProjects())) {
            holder.tvCategoryName.setText(expense.getProjects());
        } else {
            holder.tvCategoryName.setText("");
        }
        if (!TextUtils.isEmpty(expense.getData().toString())) {
            try {
                // The pattern groups digits in threes and has no fraction digits, so the sum is
                // rounded: values 100.5 and 200.25 add to 300.75, shown as "301".
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                // The amount is the series' month total, the sum of its weekly amounts.
                float total = 0;
                for (Float week : expense.getData()) {
                    total += week;
                }
                String amount = formatter.format(total);
                // The stored currency text is parsed as HTML so that entity markup shows as its
                // character. With nothing stored it is empty, and the text then starts with a
                // space. The concatenation keeps only the plain text of the Spanned.
                Spanned spanned = Html.fromHtml(PrefHelper.getString("project_currency", ""));
                holder.tvCategoryCount.setText(spanned + " " + amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // mutate() gives this view its own drawable state, so the stroke does not recolour other
        // rows that share the background resource. The cast requires the layout background to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) holder.ivCategory.getBackground().mutate();
        if (expense.getBackcolor() != null) {
            drawable.setStroke(margin_4, Util.rgb(expense.getBackcolor()));
        } else {
            // Fixed fallback colour for entries with no backcolor.
            drawable.setStroke(margin_4, Util.rgb("#e74c3c"));
        }

    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_status_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCategory;
        private TextViewSFProRegular tvCategoryName;
        private TextViewSFProRegular tvCategoryCount;

        MyViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            tvCategoryCount = itemView.findViewById(R.id.tv_category_count);
            ivCategory = itemView.findViewById(R.id.iv_category);
        }
    }
}
