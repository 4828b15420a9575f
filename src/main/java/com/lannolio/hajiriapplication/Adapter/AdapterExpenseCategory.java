/*
 * Fills the horizontal category strip of an expense card with one row per category. Each row shows
 * a category name, the category's amount prefixed with the project currency, and an icon whose
 * outline takes the category's color. The list is held as given and read on each bind, and the
 * constructor is package-private, so instances come from this package, as AdapterExpense does per
 * bound card.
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

import com.lannolio.hajiriapplication.Pojo.PojoExpenseCategory;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterExpenseCategory extends RecyclerView.Adapter<AdapterExpenseCategory.MyViewHolder> {

    private Activity context;
    private List<PojoExpenseCategory> pojoExpenseCategories;
    /**
     * Stroke width in pixels for the icon outline, resolved once from R.dimen.dp_4.
     */
    private final int margin_4;

    AdapterExpenseCategory(@NonNull Activity context, @NonNull List<PojoExpenseCategory> pojoExpenseCategories) {
        this.context = context;
        this.pojoExpenseCategories = pojoExpenseCategories;
        margin_4 = (int) context.getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public int getItemCount() {
        return pojoExpenseCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoExpenseCategory pojoExpenseCategory = pojoExpenseCategories.get(position);

        if (!TextUtils.isEmpty(pojoExpenseCategory.getExpenseCategoryName())) {
            holder.tvCategoryName.setText(pojoExpenseCategory.getExpenseCategoryName());
        }
        // The amount must be an integer string in int range. Values such as "12.5" throw
        // NumberFormatException, which is caught here, and the amount text is then left empty.
        // Example: "1500000" becomes "<currency> 1,500,000".
        holder.tvCategoryCount.setText("");
        if (!TextUtils.isEmpty(pojoExpenseCategory.getExpenseCategoryCount())) {
            try {
                // Integer.parseInt also rejects values above Integer.MAX_VALUE, which then fall
                // into the same catch.
                int expenseNo = Integer.parseInt(pojoExpenseCategory.getExpenseCategoryCount());
                // The currency is read per row, and Html.fromHtml turns stored HTML entities into
                // characters.
                Spanned projectCurrency = Html.fromHtml(PrefHelper.getString("project_currency", ""));
                String token = projectCurrency + " " + new DecimalFormat("#,###,###").format(expenseNo);
                holder.tvCategoryCount.setText(token);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // mutate() gives this icon its own copy of the background, so setting the stroke does not
        // recolor other views that share the drawable. The cast requires the icon background to be
        // a GradientDrawable shape.
        GradientDrawable drawable = (GradientDrawable) holder.ivCategory.getBackground().mutate();
        drawable.setStroke(margin_4, pojoExpenseCategory.getExpenseCategoryColor());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_status_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextViewSFProRegular tvCategoryName;
        private TextViewSFProRegular tvCategoryCount;
        private ImageView ivCategory;

        MyViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = (TextViewSFProRegular) itemView.findViewById(R.id.tv_category_name);
            tvCategoryCount = (TextViewSFProRegular) itemView.findViewById(R.id.tv_category_count);
            ivCategory = (ImageView) itemView.findViewById(R.id.iv_category);
        }
    }
}
