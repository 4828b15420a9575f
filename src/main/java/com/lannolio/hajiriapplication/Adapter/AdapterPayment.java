/*
 * Binds material inventory log entries into dashboard rows that show procured, estimated, consumed
 * and available quantities and amounts for each material. Each bind first blanks every text field,
 * then fills only those whose source string is non-empty. Quantities and most amounts are parsed
 * as doubles and printed with two decimals. Amounts get a prefix read from the project_currency
 * preference. The cost and consumption lines add the units preference as a suffix and are hidden
 * when their source field is empty. The last row gets extra bottom padding, and a separate helper
 * turns payment categories into pie chart data.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.lannolio.hajiriapplication.Pojo.PojoGetInventoryLog;
import com.lannolio.hajiriapplication.Pojo.PojoPayment;
import com.lannolio.hajiriapplication.Pojo.PojoPaymentCategory;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterPayment extends RecyclerView.Adapter<AdapterPayment.MyViewHolder> {

    private final int margin_10, margin_72;
    private Activity context;
    private List<PojoGetInventoryLog.Materiallog> pojoPaymentList;
    private OnItemClickListner mOnItemClickListner;
    /**
     * One pattern instance is reused by every bind. "0.00" always prints two decimals, so "12.5"
     * becomes "12.50" and "3" becomes "3.00".
     */
    DecimalFormat formatter = new DecimalFormat("0.00");

    public AdapterPayment(@NonNull Activity context, @NonNull List<PojoGetInventoryLog.Materiallog> pojoPaymentList) {
        this.context = context;
        this.pojoPaymentList = pojoPaymentList;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_72 = (int) context.getResources().getDimension(R.dimen.dp_72);
    }

    @Override
    public int getItemCount() {
        return pojoPaymentList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoGetInventoryLog.Materiallog pojoPayment = pojoPaymentList.get(position);

        // Holders are recycled, so every text field is blanked first. A field whose source value
        // is empty then stays blank instead of showing an earlier row's value.
        holder.tvMaterialName.setText("");
        holder.tvProcuredQuantity.setText("");
        holder.tvProcuredAmount.setText("");
        holder.tv_estimated_quantity.setText("");
        holder.tv_estimated_amount.setText("");
        holder.tvConsumedQuantity.setText("");
        holder.tvConsumedAmount.setText("");
        holder.tvAvailableQuantity.setText("");
        holder.tvAvailableAmount.setText("");

        if (!TextUtils.isEmpty(pojoPayment.getMaterialName())) {
            holder.tvMaterialName.setText(pojoPayment.getMaterialName());
        }

        if (!TextUtils.isEmpty(pojoPayment.getProcuredQuantity())) {

            // A non-empty value must be a numeric string for Double.parseDouble. The same holds
            // for the other quantities and amounts parsed below.
            double procured_quantity = Double.parseDouble(pojoPayment.getProcuredQuantity());

            holder.tvProcuredQuantity.setText(formatter.format(procured_quantity));
        }

        if (!TextUtils.isEmpty(pojoPayment.getProcuredAmount())) {
            holder.tvProcuredAmount.setText(pojoPayment.getProcuredAmount());
        }

        if (!TextUtils.isEmpty(pojoPayment.getExtimatedQuantity())) {
            // Estimated quantity is shown as received, without the two-decimal format used for the
            // other quantities.
            holder.tv_estimated_quantity.setText(pojoPayment.getExtimatedQuantity());
        }

        // Logs the raw estimated expenses string before the empty check, so null and empty values
        // are logged too.
        MyLog.d("getExtimatedExnenses :-" + pojoPayment.getExtimatedExnenses());
        if (!TextUtils.isEmpty(pojoPayment.getExtimatedExnenses())) {
            // The currency preference passes through Html.fromHtml, so a stored HTML entity
            // displays as its character. String.valueOf turns the resulting Spanned back into
            // plain text.
            String project_currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
            // Estimated expenses get the currency prefix but are not reformatted, so "1200.5"
            // stays "1200.5".
            holder.tv_estimated_amount.setText(project_currency + " " + pojoPayment.getExtimatedExnenses());
        }

        if (!TextUtils.isEmpty(pojoPayment.getProcuredRatePerSft())) {
            // The cost line is shown only when a rate exists. With rate "250" and units "sft", the
            // text is the currency followed by "250 / sft"; without a units preference the suffix
            // is dropped.
            holder.llCost.setVisibility(View.VISIBLE);
            String project_currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
            String cost = project_currency + " " + pojoPayment.getProcuredRatePerSft();
            if (!TextUtils.isEmpty(PrefHelper.getString("units", ""))) {
                cost = cost + " / " + PrefHelper.getString("units", "");
            }
            holder.tvCost.setText(cost);
        } else {
            holder.llCost.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pojoPayment.getQuantityUnit())) {
            // Visibility depends on the quantity unit, while the text shows getQuantityPerSft.
            // With value "4" and units "sft", the text is " 4 / sft", including its leading space.
            holder.llConsumption.setVisibility(View.VISIBLE);
            String quantityUnit = " " + pojoPayment.getQuantityPerSft();
            if (!TextUtils.isEmpty(PrefHelper.getString("units", ""))) {
                quantityUnit = quantityUnit + " / " + PrefHelper.getString("units", "");
            }
            holder.tvConsumption.setText(quantityUnit);
        } else {
            holder.llConsumption.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pojoPayment.getMaterialUnit())) {
            // The unit is wrapped in parentheses, so "kg" becomes "(kg)". The view is hidden when
            // there is no unit.
            String materialUnit = "(" + pojoPayment.getMaterialUnit() + ")";
            holder.tvUnit.setText(materialUnit);
            holder.tvUnit.setVisibility(View.VISIBLE);
        } else {
            holder.tvUnit.setVisibility(View.GONE);
        }
        // Replaces the procured amount text set above with the currency prefix and two decimals:
        // "1500" becomes the currency, a space and "1500.00".
        if (!TextUtils.isEmpty(pojoPayment.getProcuredAmount())) {
            NumberFormat.getCurrencyInstance(new Locale("en", "in"));

            String project_currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

            // Starts at zero and is overwritten by the parsed amount whenever the string is
            // non-empty.
            double totalPayment = 0;
            if (!TextUtils.isEmpty(pojoPayment.getProcuredAmount())) {
                totalPayment = Double.parseDouble(pojoPayment.getProcuredAmount());
            }
            holder.tvProcuredAmount.setText(project_currency + " " + formatter.format(totalPayment));
        }

        if (!TextUtils.isEmpty(pojoPayment.getConsumedQuantity())) {
            double consumed_quantity = 0;

            if (!TextUtils.isEmpty(pojoPayment.getConsumedQuantity())) {
                consumed_quantity = Double.parseDouble(pojoPayment.getConsumedQuantity());
            }

            // Consumed quantity uses the same two-decimal format, so "7" shows as "7.00".
            holder.tvConsumedQuantity.setText(formatter.format(consumed_quantity));
        }

        if (!TextUtils.isEmpty(pojoPayment.getConsumedAmount())) {
            NumberFormat.getCurrencyInstance(new Locale("en", "in"));

            String project_currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

            Double consumed_amount = 0.0;

            if (!TextUtils.isEmpty(pojoPayment.getConsumedAmount())) {
                consumed_amount = Double.parseDouble(pojoPayment.getConsumedAmount());
            }

            // Follows the same pattern as the procured amount: "420.5" displays as the currency
            // followed by "420.50".
            holder.tvConsumedAmount.setText(project_currency + " " + formatter.format(consumed_amount));
        }

        if (!TextUtils.isEmpty(pojoPayment.getAvailableQuantity())) {
            double available_quantity = Double.parseDouble(pojoPayment.getAvailableQuantity());
            holder.tvAvailableQuantity.setText(formatter.format(available_quantity));
        }

        if (!TextUtils.isEmpty(pojoPayment.getAvailableAmount())) {
            NumberFormat.getCurrencyInstance(new Locale("en", "in"));

            String project_currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

            Double available_amount = 0.0;

            if (!TextUtils.isEmpty(pojoPayment.getAvailableAmount())) {
                available_amount = Double.parseDouble(pojoPayment.getAvailableAmount());
            }

            holder.tvAvailableAmount.setText(project_currency + " " + formatter.format(available_amount));
        }

        // Only the last row gets bottom padding of the dp_72 dimension, in pixels. Every other row
        // resets the padding to zero, so a recycled former last row loses it.
        if (position == (pojoPaymentList.size() - 1)) {
            holder.rlItemMain.setPadding(0, 0, 0, margin_72);
        } else {
            holder.rlItemMain.setPadding(0, 0, 0, 0);
        }

    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_payment_dashboard, parent, false);
        return new MyViewHolder(view);
    }

    private void setUpChart(MyViewHolder holder, PojoPayment pojoPayment) {
    }

    /**
     * Builds pie slices from the payment categories. Each of the first count categories gives one
     * entry: the value is its count string parsed as a float, and the label is its name. count
     * must not exceed the number of categories, because the value lookup uses i without wrapping.
     * With three categories and count 3, the chart gets three slices.
     */
    private void setData(int count, PieChart chart, PojoPayment pojoPayment) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            entries.add(new PieEntry(
                    Float.parseFloat(pojoPayment.getPojoPaymentCategories().get(i).getPaymentCategoryCount()),
                    pojoPayment.getPojoPaymentCategories().get(i % pojoPayment.getPojoPaymentCategories().size()).getPaymentCategoryName(),
                    context.getResources().getDrawable(R.mipmap.ic_launcher)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Payment Results");

        // Icons are turned off, so the per-entry launcher drawable is not drawn. Slices are spaced
        // 3 apart, grow by 5 when selected and take their colors from Util.getJoyfulColors.
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        dataSet.setColors(Util.getJoyfulColors());

        PieData data = new PieData(dataSet);
        // Values get PercentFormatter and white text of size 11. Entry labels and values are then
        // switched off below, so the chart shows only colored slices.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);
        chart.setDrawEntryLabels(false);
        chart.getData().setDrawValues(false);

        // invalidate makes the chart redraw with the new data.
        chart.invalidate();
    }

    /**
     * Stores a listener for row clicks, replacing any earlier one.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    public interface OnItemClickListner {
        void onItemClickListner(List<PojoPayment> pojoPaymentList, int position);
    }

    /**
     * Looks up each row view once, when the row is inflated, so binding only sets text, visibility
     * and padding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlItemMain;

        private TextViewSFProSemiBold tvMaterialName;
        private TextViewSFProRegular tvProcuredQuantity;
        private TextViewSFProRegular tvProcuredAmount;
        private TextViewSFProRegular tvConsumedQuantity;
        private TextViewSFProRegular tvConsumedAmount;
        private TextViewSFProRegular tvAvailableQuantity;
        private TextViewSFProRegular tvAvailableAmount;
        private TextViewSFProRegular tvUnit;
        private LinearLayout llCost;
        private LinearLayout llConsumption;
        private TextViewSFProSemiBold tvCost;
        private TextViewSFProSemiBold tvCostLabel;
        private TextViewSFProSemiBold tvConsumption;
        private TextViewSFProSemiBold tvConsumptionLabel;
        private TextViewSFProRegular tv_estimated_quantity;
        private TextViewSFProRegular tv_estimated_amount;

        MyViewHolder(View itemView) {
            super(itemView);

            rlItemMain = itemView.findViewById(R.id.rl_item_main);

            tv_estimated_amount = itemView.findViewById(R.id.tv_estimated_amount);
            tv_estimated_quantity = itemView.findViewById(R.id.tv_estimated_quantity);

            tvMaterialName = itemView.findViewById(R.id.tv_material_name);
            tvProcuredQuantity = itemView.findViewById(R.id.tv_procured_quantity);
            tvConsumedQuantity = itemView.findViewById(R.id.tv_consumed_quantity);
            tvAvailableQuantity = itemView.findViewById(R.id.tv_available_quantity);

            tvCostLabel = itemView.findViewById(R.id.tv_cost_label);
            tvCost = itemView.findViewById(R.id.tv_cost);
            tvConsumptionLabel = itemView.findViewById(R.id.tv_consumption_label);
            tvConsumption = itemView.findViewById(R.id.tv_consumption);
            llCost = itemView.findViewById(R.id.ll_cost);
            llConsumption = itemView.findViewById(R.id.ll_consumption);

            tvUnit = itemView.findViewById(R.id.tv_unit);
            tvAvailableAmount = itemView.findViewById(R.id.tv_available_amount);
            tvConsumedAmount = itemView.findViewById(R.id.tv_consumed_amount);
            tvProcuredAmount = itemView.findViewById(R.id.tv_procured_amount);

        }
    }

}
