/*
 * Fills the vertical detail list shown when an expense card is expanded. Each row shows a category
 * name, the category's amount with the project currency and a color-outlined icon, and the first
 * row also shows a header block. Every text field is set or cleared on each bind, so a recycled
 * row never keeps text from another category.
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

import com.lannolio.hajiriapplication.Pojo.PojoExpenseCategory;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterExpenseCategoryDetails extends RecyclerView.Adapter<AdapterExpenseCategoryDetails.MyViewHolder> {

    private Activity context;
    private List<PojoExpenseCategory> pojoExpenseCategories;
    /**
     * Icon stroke width in pixels, resolved once from R.dimen.dp_4.
     */
    private final int margin_4;

    /**
     * Package-private; AdapterExpense builds one for each card it binds.
     */
    AdapterExpenseCategoryDetails(@NonNull Activity context, @NonNull List<PojoExpenseCategory> pojoExpenseCategories) {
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
        // Only position 0 shows the header block. It is toggled both ways because a recycled view
        // may come from either position.
        if (position == 0) {
            holder.llCategoryTitle.setVisibility(View.VISIBLE);
        } else {
            holder.llCategoryTitle.setVisibility(View.GONE);
        }

        PojoExpenseCategory pojoExpenseCategory = pojoExpenseCategories.get(position);

        // A blank name is cleared rather than skipped, so a recycled row does not show the
        // previous category's name.
        if (!TextUtils.isEmpty(pojoExpenseCategory.getExpenseCategoryName())) {
            holder.tvCategoryName.setText(pojoExpenseCategory.getExpenseCategoryName());
        } else {
            holder.tvCategoryName.setText("");
        }
        // The amount must parse as an int. Text that cannot be parsed is caught, and the amount
        // view shows the raw text as given. Example: "2500" with the grouping pattern becomes
        // "<currency> 2,500".
        if (!TextUtils.isEmpty(pojoExpenseCategory.getExpenseCategoryCount())) {
            try {
                int expenseNo = Integer.parseInt(pojoExpenseCategory.getExpenseCategoryCount());
                // The currency is read per row, and Html.fromHtml turns stored HTML entities into
                // characters.
                Spanned projectCurrency = Html.fromHtml(PrefHelper.getString("project_currency", ""));
                String token = projectCurrency + " " + new DecimalFormat("#,###,###").format(expenseNo);
                holder.tvCategoryCount.setText(token);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.tvCategoryCount.setText(pojoExpenseCategory.getExpenseCategoryCount());
            }
        } else {
            // An empty amount clears the view for the same recycling reason as the name.
            holder.tvCategoryCount.setText("");
        }
        // The mutated copy keeps the stroke color change local to this row's icon. The cast
        // requires the background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) holder.ivCategory.getBackground().mutate();
        drawable.setStroke(margin_4, pojoExpenseCategory.getExpenseCategoryColor());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_status_item_detail, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextViewSFProRegular tvCategoryName;
        private TextViewSFProRegular tvCategoryCount;
        private ImageView ivCategory;
        private LinearLayout llCategoryTitle;
        private TextViewSFProSemiBold tvCategoryCountTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = (TextViewSFProRegular) itemView.findViewById(R.id.tv_category_name);
            tvCategoryCount = (TextViewSFProRegular) itemView.findViewById(R.id.tv_category_count);
            ivCategory = (ImageView) itemView.findViewById(R.id.iv_category);
            llCategoryTitle = itemView.findViewById(R.id.ll_category_title);
            tvCategoryCountTitle = itemView.findViewById(R.id.tv_category_count_title);
            // The header label is set once per holder, in upper case, since it is the same for
            // every row.
            tvCategoryCountTitle.setText(context.getResources().getString(R.string.text_expense).toUpperCase());
        }
    }
}
