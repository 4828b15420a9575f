/*
 * Shows cost entries as cards, each with a currency-prefixed total, a description and a line chart
 * of its values that can be expanded or collapsed. Binding reads each PojoCost's isChartClose flag
 * to hide the chart or show it at a fixed share of screen height, then fills the chart from the
 * item's value strings and colors. The adapter never changes that flag itself. Taps on the
 * view-more control and on the rest of the row go to the listeners the caller registers, along
 * with the whole list and the row position.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Pojo.PojoCost;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterCost extends RecyclerView.Adapter<AdapterCost.MyViewHolder> {

    private Activity context;
    private List<PojoCost> pojoCosts;
    private OnViewMoreLessClickListner mOnViewMoreLessClickListner;
    private OnItemClickListner mOnItemClickListner;

    public AdapterCost(@NonNull Activity context, @NonNull List<PojoCost> pojoCosts) {
        this.context = context;
        this.pojoCosts = pojoCosts;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cost_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The stored currency is passed through Html.fromHtml so HTML entities in it show as
        // characters; it is read again on every bind.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        PojoCost pojoCost = pojoCosts.get(position);
        
        // The cost text is set only when it is non-empty and not "0". Otherwise the text is
        // cleared.
        if (!TextUtils.isEmpty(pojoCost.getCost()) && !pojoCost.getCost().equals("0")) {
            holder.tvCost.setText(currency + " " + pojoCost.getCost());
        } else {
            holder.tvCost.setText("");
        }
        if (!TextUtils.isEmpty(pojoCost.getCostDesc())) {
            holder.tvTitle.setText(pojoCost.getCostDesc());
        } else {
            holder.tvTitle.setText("");
        }

        int chartHeight;
        Drawable arrowDown;

        int displayHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Collapsed cards wrap their content and the chart is gone; expanded cards are 28% of
        // screen height, for example 560 px on a 2000 px display.
        if (pojoCost.isChartClose()) {
            holder.lcCost.setVisibility(View.GONE);
            holder.tvViewMoreLess.setText(context.getResources().getString(R.string.text_view_more));
            arrowDown = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_svg_green_dropdown, holder.tvViewMoreLess.getContext().getTheme());
            chartHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            holder.lcCost.setVisibility(View.VISIBLE);
            holder.tvViewMoreLess.setText(context.getResources().getString(R.string.text_view_less));
            chartHeight = (displayHeight * 28) / 100;
            arrowDown = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_svg_green_dropup, holder.tvViewMoreLess.getContext().getTheme());
        }

        ViewGroup.LayoutParams params = holder.cvCost.getLayoutParams();
        params.height = chartHeight;
        holder.cvCost.setLayoutParams(params);

        holder.tvViewMoreLess.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);

        // The chart is filled and animated on every bind, even when it is hidden.
        setUpLineChart(holder.lcCost, pojoCost);

    }

    @Override
    public int getItemCount() {
        return pojoCosts.size();
    }

    /**
     * Sets the callback for the view-more/less control; without it those taps do nothing.
     */
    public void onViewMoreLessClickListner(OnViewMoreLessClickListner mOnViewMoreLessClickListner) {
        this.mOnViewMoreLessClickListner = mOnViewMoreLessClickListner;
    }

    /**
     * Sets the callback for taps on the rest of the row.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    public interface OnViewMoreLessClickListner {
        void onViewMoreLessClickListner(List<PojoCost> pojoCosts, int position);
    }

    public interface OnItemClickListner {
        void onItemClickListner(List<PojoCost> pojoCosts, int position);
    }

    /**
     * Axes, grid background and description are turned off, leaving the line, its fill and the
     * legend, while touch, drag and pinch zoom stay on.
     */
    private void setUpLineChart(final LineChart lc, final PojoCost pojoCost) {

        lc.setDrawGridBackground(false);

        lc.getDescription().setEnabled(false);

        lc.setTouchEnabled(true);

        lc.setDragEnabled(true);
        lc.setScaleEnabled(true);

        lc.setPinchZoom(true);

        lc.getAxisRight().setEnabled(false);

        lc.getAxisLeft().setEnabled(false);

        lc.getXAxis().setEnabled(false);

        setData(pojoCost.getValues(), lc, pojoCost.getColorId(), pojoCost.getColorCode());

        // Animates the line along the x axis over 1000 ms.
        lc.animateX(1000);

        Legend l = lc.getLegend();
        l.setForm(Legend.LegendForm.LINE);

    }

    /**
     * Builds one entry per value with its index as x; for example ["10", "x", "5"] gives points
     * (0,10), (1,0) and (2,5), because unparseable text counts as 0.
     */
    private void setData(List<String> values, LineChart lc, int colorId, String colorCode) {

        List<Entry> entries = new ArrayList<>();

        for (int i = 0; i < values.size(); i++) {
            float val = 0;

            try {
                val = Float.parseFloat(values.get(i));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Logs each parsed value under the "Retrofit" tag.
            Logger.printLog("Retrofit", "val : " + val);

            entries.add(new Entry(i, val));
        }

        // When the chart already holds data, the first data set's values, color and fill are
        // replaced.
        if (lc.getData() != null && lc.getData().getDataSetCount() > 0) {
            LineDataSet existingSet = (LineDataSet) lc.getData().getDataSetByIndex(0);
            existingSet.setValues(entries);
            // colorCode must be a form Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException.
            existingSet.setColor(Color.parseColor(colorCode));
            existingSet.setCircleColor(Color.parseColor(colorCode));
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                existingSet.setFillDrawable(ContextCompat.getDrawable(context, colorId));
            }
            // Both the data and the chart are notified so the new values are recalculated and
            // redrawn.
            lc.getData().notifyDataChanged();
            lc.notifyDataSetChanged();
        } else {
            LineDataSet dataSet = new LineDataSet(entries, "DataSet 1");

            dataSet.setDrawIcons(false);

            // A dash of 10 with a gap of 0 draws a solid line; the same holds for the highlight
            // line and the legend form below.
            dataSet.enableDashedLine(10f, 0f, 0f);
            dataSet.enableDashedHighlightLine(10f, 0f, 0f);
            dataSet.setColor(Color.parseColor(colorCode));
            dataSet.setCircleColor(Color.parseColor(colorCode));
            dataSet.setLineWidth(1f);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawCircleHole(false);
            dataSet.setValueTextSize(9f);
            dataSet.setDrawFilled(true);
            dataSet.setFormLineWidth(1f);
            dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 0f}, 0f));
            dataSet.setFormSize(15.f);

            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(context, colorId);
                dataSet.setFillDrawable(drawable);
            } else {
                // Below API 18 the area under the line is filled black instead of with the
                // drawable.
                dataSet.setFillColor(Color.BLACK);
            }

            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);

            LineData data = new LineData(dataSets);

            lc.setData(data);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cvCost;
        private RelativeLayout rlCost;
        private TextViewSFProRegular tvTitle, tvCost, tvViewMoreLess;
        private LineChart lcCost;

        public MyViewHolder(View itemView) {
            super(itemView);

            cvCost = itemView.findViewById(R.id.cv_cost);
            rlCost = itemView.findViewById(R.id.rl_cost);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCost = itemView.findViewById(R.id.tv_cost);
            tvViewMoreLess = itemView.findViewById(R.id.tv_view_more_less);
            lcCost = itemView.findViewById(R.id.lc_cost);

            // The row itself and the view-more control share one click handler, which tells them
            // apart by the clicked view.
            itemView.setOnClickListener(this);
            tvViewMoreLess.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == tvViewMoreLess) {
                if (mOnViewMoreLessClickListner != null) {
                    // Listeners receive the adapter's own list, so a change they make to an item,
                    // such as its chart flag, shows on the next bind of that row.
                    mOnViewMoreLessClickListner.onViewMoreLessClickListner(pojoCosts, getLayoutPosition());
                }
            } else {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onItemClickListner(pojoCosts, getLayoutPosition());
                }
            }
        }
    }
}
