/*
 * Renders payment category rows for a RecyclerView. Each row shows a name, a currency-prefixed
 * amount and a ring stroked in the category's colour. The adapter binds straight from the list it
 * was given, without copying or filtering, so the row count and content follow that list. Only the
 * first row shows the section title, and that title text is set once when each holder is built.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoPaymentCategory;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterPaymentCategoryDetails extends RecyclerView.Adapter<AdapterPaymentCategoryDetails.MyViewHolder> {

    private Activity context;
    private List<PojoPaymentCategory> pojoPaymentCategories;
    private final int margin_4;

    AdapterPaymentCategoryDetails(@NonNull Activity context, @NonNull List<PojoPaymentCategory> pojoPaymentCategories) {
        this.context = context;
        this.pojoPaymentCategories = pojoPaymentCategories;
        // Converted to whole pixels once here, so every bind reuses the same stroke width for the
        // category ring.
        this.margin_4 = (int) context.getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public int getItemCount() {
        return pojoPaymentCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The title block heads the whole section, so it shows above row 0 only, and recycled
        // holders must hide it again.
        holder.llCategoryTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        PojoPaymentCategory pojoPaymentCategory = pojoPaymentCategories.get(position);

        if (!TextUtils.isEmpty(pojoPaymentCategory.getPaymentCategoryName())) {
            holder.tvCategoryName.setText(pojoPaymentCategory.getPaymentCategoryName());
        } else {
            holder.tvCategoryName.setText("");
        }

        if (!TextUtils.isEmpty(pojoPaymentCategory.getPaymentCategoryCount())) {

            try {
                // Groups thousands with commas, so a count of "1234567" becomes "1,234,567".
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                // The stored currency string goes through Html.fromHtml so HTML entities in it
                // render as symbols, then one space separates it from the amount.
                String symbol = Html.fromHtml(PrefHelper.getString("project_currency", "")) + " " + formatter.format(Integer.parseInt(pojoPaymentCategory.getPaymentCategoryCount()));
                holder.tvCategoryCount.setText(symbol);
            } catch (NumberFormatException e) {
                holder.tvCategoryCount.setText("");
                e.printStackTrace();
            }
        }

        ((GradientDrawable) holder.ivCategory.getBackground()).setStroke(margin_4, pojoPaymentCategory.getPaymentCategoryColor());

    }

    @NonNull
    @Override
    public AdapterPaymentCategoryDetails.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_status_item_detail, parent, false));
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextViewSFProRegular tvCategoryName, tvCategoryCount;
        private TextViewSFProSemiBold tvCategoryCountTitle;
        private ImageView ivCategory;

        private LinearLayout llCategoryTitle;

        MyViewHolder(View view) {
            super(view);
            tvCategoryName = view.findViewById(R.id.tv_category_name);
            tvCategoryCount = view.findViewById(R.id.tv_category_count);
            ivCategory = view.findViewById(R.id.iv_category);
            llCategoryTitle = view.findViewById(R.id.ll_category_title);
            tvCategoryCountTitle = view.findViewById(R.id.tv_category_count_title);

            // The header text does not change per row, so it is set once here in upper case rather
            // than on every bind.
            tvCategoryCountTitle.setText(context.getResources().getString(R.string.text_payment).toUpperCase());

        }
    }

}
