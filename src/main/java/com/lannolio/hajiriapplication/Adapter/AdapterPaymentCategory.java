/*
 * Shows payment categories as rows with a name, an amount and a colored ring. Each bind sets the
 * name and formats the count as a whole number with thousands separators, placed after the
 * currency from the project_currency preference. It also sets the stroke of the icon background to
 * the category's color.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoPaymentCategory;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterPaymentCategory extends RecyclerView.Adapter<AdapterPaymentCategory.MyViewHolder> {

    /**
     * Stroke width for the category ring: the dp_4 dimension in pixels, truncated to an int.
     */
    private final int margin_4;
    private Activity context;
    private List<PojoPaymentCategory> pojoPaymentCategories;

    /**
     * The constructor is package-private, so only classes in this package can create the adapter.
     */
    AdapterPaymentCategory(@NonNull Activity context, @NonNull List<PojoPaymentCategory> pojoPaymentCategories) {
        this.context = context;
        this.pojoPaymentCategories = pojoPaymentCategories;
        margin_4 = (int) context.getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public int getItemCount() {
        return pojoPaymentCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoPaymentCategory pojoPaymentCategory = pojoPaymentCategories.get(position);

        // An empty name clears the text, so a recycled row doesn't keep an earlier category's
        // name.
        if (!TextUtils.isEmpty(pojoPaymentCategory.getPaymentCategoryName())) {
            holder.tvCategoryName.setText(pojoPaymentCategory.getPaymentCategoryName());
        } else {
            holder.tvCategoryName.setText("");
        }

        // The count must be an integer string. "12.5" or a value outside int range throws. The
        // exception is caught, and the amount text is cleared.
        if (!TextUtils.isEmpty(pojoPaymentCategory.getPaymentCategoryCount())) {
            try {

                // The currency text is decoded through Html.fromHtml, so a stored HTML entity
                // shows as its character.
                String project_currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
                // Groups digits by three: a count of "1234567" displays as the currency, a space
                // and "1,234,567".
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                holder.tvCategoryCount.setText(project_currency + " " + formatter.format(Integer.parseInt(pojoPaymentCategory.getPaymentCategoryCount())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.tvCategoryCount.setText("");
            }
        }

        // The icon's background must be a GradientDrawable for this cast to succeed. setStroke
        // then draws its outline margin_4 pixels wide in the category's color.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.ivCategory.getBackground();
        gradientDrawable.setStroke(margin_4, pojoPaymentCategory.getPaymentCategoryColor());

    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_status_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Caches the three row views once per inflated row.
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
