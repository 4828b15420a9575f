/*
 * Shows the NCR dashboard as a single card that holds a stacked bar chart and a nested list of
 * status rows. On each bind, onBindViewHolder calls setUpChart, which styles the chart and then
 * calls setData to build one stacked bar per location with one segment per status. It also
 * attaches an AdapterNCRDashboardCategoryDetail over the same detail list, so the list rows follow
 * the same order as the bar segments. Tapping a bar segment opens FragmentNCRList through
 * ActivityDashboard. Taps on the card or on its view more/less text go to the registered
 * OnItemClickListner.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrDashboardData;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterNCRDashboard extends RecyclerView.Adapter<AdapterNCRDashboard.MyViewHolder> {
    private static final String TAG = "AdapterNCRDashboard";
    /**
     * Used for resources and layout managers, and cast to ActivityDashboard when a bar segment is
     * tapped.
     */
    private Activity context;
    /**
     * Each Detail is one status with a name, a background colour and getNcrCount, a list of count
     * strings indexed by location.
     */
    private List<PojoGetNcrDashboardData.Detail> pojoDetailList;
    /**
     * Only its size is read here: setData builds one bar for each location.
     */
    private List<PojoGetNcrDashboardData.Location> pojoLocationList;
    private OnItemClickListner mOnItemClickListner;
    /**
     * Pixel sizes converted from dp resources once, in the constructor.
     */
    private final int margin_10, margin_8;
    /**
     * X-axis labels, where entry i labels bar i; passed to IndexAxisValueFormatter in setUpChart.
     */
    private List<String> labels;

    public AdapterNCRDashboard(@NonNull Activity context, @NonNull List<PojoGetNcrDashboardData.Detail> pojoDetailList, @NonNull List<PojoGetNcrDashboardData.Location> pojoLocationList, List<String> labels) {
        this.context = context;
        this.pojoDetailList = pojoDetailList;
        this.pojoLocationList = pojoLocationList;
        this.labels = labels;
        this.margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        this.margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    /**
     * Receives the whole detail list and the clicked card's layout position, not one Detail.
     */
    public interface OnItemClickListner {
        void onItemClickListner(List<PojoGetNcrDashboardData.Detail> detailList, int pos);
    }

    /**
     * The listener may stay null, in which case card and text clicks do nothing.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    @Override
    public int getItemCount() {
        // The whole dashboard is drawn in one item, so there is one card when any detail exists
        // and none otherwise; position is therefore always 0 when bound.
        if (pojoDetailList.size() > 0)
            return 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        PojoGetNcrDashboardData.Detail pojoDashboardEntities = pojoDetailList.get(position);
        // The chart is rebuilt from the adapter's lists on every bind.
        setUpChart(holder);
        // A new nested adapter is created on each bind over the same list the chart uses, so row j
        // describes segment j.
        AdapterNCRDashboardCategoryDetail adapterDashboardCategoryDetail = new AdapterNCRDashboardCategoryDetail(context, pojoDetailList);
        holder.rvDashboardDetail.setAdapter(adapterDashboardCategoryDetail);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cvDashboard.getLayoutParams();
        // Only the first item gets a top margin; with a single card, it ends up with margin_10 on
        // all four sides.
        layoutParams.setMargins(margin_10, position == 0 ? margin_10 : 0, margin_10, margin_10);
        holder.cvDashboard.setLayoutParams(layoutParams);
        // Resets the expanded state on each bind: the bottom status strip is hidden, and the
        // detail list and view-less text are shown.
        holder.llCategoryStatusBottom.setVisibility(View.GONE);
        holder.rlMainItem.setVisibility(View.VISIBLE);
        holder.rvDashboardDetail.setVisibility(View.VISIBLE);
        holder.tvViewLess.setVisibility(View.VISIBLE);

        holder.rlMainItem.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_dashboard_item, viewGroup, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout rlMainItem;
        private CardView cvDashboard;
        private TextViewSFProSemiBold tvTitle;
        private TextViewSFProBold tvCount;
        private BarChart bChartDashboard;
        private RecyclerView rvCategoryStatus;
        private AppCompatImageView ivLeftArrow;
        private AppCompatImageView ivRightArrow;
        private LinearLayout llCategoryStatusBottom;
        private TextViewSFProRegular tvViewMore;
        private RecyclerView rvDashboardDetail;
        private TextViewSFProRegular tvViewLess;
        private LinearLayoutManager llManager;

        /**
         * Views are looked up once, and all click and scroll listeners are attached here rather
         * than in onBindViewHolder.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            rlMainItem = itemView.findViewById(R.id.rl_main_item);
            cvDashboard = itemView.findViewById(R.id.cv_dashboard);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCount = itemView.findViewById(R.id.tv_count);
            bChartDashboard = itemView.findViewById(R.id.bchart_dashboard);
            rvCategoryStatus = itemView.findViewById(R.id.rv_category_status);
            ivLeftArrow = itemView.findViewById(R.id.iv_left_arrow);
            ivRightArrow = itemView.findViewById(R.id.iv_right_arrow);
            llCategoryStatusBottom = itemView.findViewById(R.id.ll_category_status_bottom);
            tvViewMore = itemView.findViewById(R.id.tv_view_more);
            rvDashboardDetail = itemView.findViewById(R.id.rv_dashboard_detail);
            tvViewLess = itemView.findViewById(R.id.tv_view_less);
            rvDashboardDetail.setLayoutManager(new LinearLayoutManager(context));
            // The count is hidden and the title is fixed, because this card summarises its data in
            // the chart.
            tvCount.setVisibility(View.GONE);

            tvTitle.setText("Non-Conformance Report");
            tvViewMore.setText(context.getResources().getString(R.string.text_view_more).toUpperCase());
            tvViewLess.setText(context.getResources().getString(R.string.text_view_less).toUpperCase());
            // Under the "ar" language setting the arrows are mirrored so they point correctly in a
            // right-to-left layout.
            String language = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (language.equalsIgnoreCase("ar")){
                ivLeftArrow.setRotationY(180);
                ivRightArrow.setRotationY(180);
            }else{
                ivLeftArrow.setRotationY(0);
                ivRightArrow.setRotationY(0);
            }
            // Kept as a field because onClick reads the visible positions from it to pick a scroll
            // target.
            llManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rvCategoryStatus.setLayoutManager(llManager);
            itemView.setOnClickListener(this);
            tvViewMore.setOnClickListener(this);
            tvViewLess.setOnClickListener(this);
            ivLeftArrow.setOnClickListener(this);
            ivRightArrow.setOnClickListener(this);
            // Starts hidden because the horizontal list opens at position 0; the scroll listener
            // updates it from then on.
            ivLeftArrow.setVisibility(View.INVISIBLE);
            rvCategoryStatus.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    final LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                    // Returns -1 when no item is fully visible, and in that case the left arrow is
                    // shown.
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int numItems = layoutManager.getItemCount();
                    int lastCompletelyDisplayableItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition == 0)
                        ivLeftArrow.setVisibility(View.INVISIBLE);
                    else
                        ivLeftArrow.setVisibility(View.VISIBLE);
                    // Example: with 5 items and last fully visible position 4, 4 + 1 >= 5, so the
                    // right arrow is hidden. When the list is empty, the right arrow stays
                    // visible.
                    if (numItems > 0 && lastCompletelyDisplayableItemPosition + 1 >= numItems)
                        ivRightArrow.setVisibility(View.INVISIBLE);
                    else
                        ivRightArrow.setVisibility(View.VISIBLE);
                }
            });
            bChartDashboard.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    if (e == null || h == null) return;
                    bChartDashboard.getXAxis().getValueFormatter().getFormattedValue(e.getX(), bChartDashboard.getXAxis());
                    // setData creates only one data set, so this is normally that set.
                    IBarDataSet iBarDataSet = bChartDashboard.getData().getDataSetByIndex(h.getDataSetIndex());
                    // The stack label is the tapped segment's status name, or "No Label" when the
                    // set has no labels; stack index -1 with a single label takes that label.
                    String[] stackLabels = iBarDataSet.getStackLabels();
                    String stackLabel = "No Label";
                    if (stackLabels != null && iBarDataSet.getStackLabels().length > 0) {
                        if (h.getStackIndex() == -1 && iBarDataSet.getStackLabels().length == 1) {
                            stackLabel = (iBarDataSet.getStackLabels().length != 0) ? iBarDataSet.getStackLabels()[0] : stackLabel;
                        } else {
                            stackLabel = (iBarDataSet.getStackLabels().length != 0) ? iBarDataSet.getStackLabels()[h.getStackIndex()] : stackLabel;
                        }
                    }
                    int color = context.getResources().getColor(android.R.color.black);
                    color = iBarDataSet.getColors().size() != 0 ? iBarDataSet.getColors().get(h.getStackIndex()) : color;
                    // The fragment opens for any tapped segment whenever detail data exists.
                    if (pojoDetailList != null && !pojoDetailList.isEmpty()) {
                        for (int i = 0; i < pojoDetailList.size(); i++) {
                            if (pojoDetailList.get(i).getNcrCount().equals(stackLabel)) {
                                String count = "0";
                                List<String> arrCount = pojoDetailList.get(i).getNcrCount();
                                if (arrCount != null && !arrCount.isEmpty()) {
                                    count = arrCount.get((int) h.getX());
                                }
                            }
                        }
                        // The arguments mark the list as opened from the chart, with empty
                        // location and date filters.
                        Bundle bundle = new Bundle();
                        bundle.putString("NCR_LIST","ChartList");
                        bundle.putString("location_id","");
                        bundle.putString("start_date","");
                        bundle.putString("end_date","");
                        FragmentNCRList fragmentNCRList = new FragmentNCRList();
                        // The cast requires the hosting Activity to be ActivityDashboard, or it
                        // throws ClassCastException.
                        if (context.getComponentName() != null) {
                            fragmentNCRList.setArguments(bundle);
                            ((ActivityDashboard) context).showWorkerNameToolbar(context.getResources().getString(R.string.non_confirmation_report));
                            ((ActivityDashboard) context).addFragment(fragmentNCRList, true, true);
                        }
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (view == ivLeftArrow) {
                // Scrolls one item back from the first visible one, clamped at 0. Example: first
                // visible 3 gives target 2; first visible 0 or -1 gives 0.
                int lastVisibleItemPosition = 0;
                if (llManager.findFirstVisibleItemPosition() > 0) {
                    lastVisibleItemPosition = llManager.findFirstVisibleItemPosition() - 1;
                }
                rvCategoryStatus.smoothScrollToPosition(lastVisibleItemPosition);
            } else if (view == ivRightArrow) {
                // Scrolls one item past the last visible one. Example: last visible 4 gives target
                // 5.
                int lastVisibleItemPosition = llManager.findLastVisibleItemPosition() + 1;
                rvCategoryStatus.smoothScrollToPosition(lastVisibleItemPosition);
            } else {
                // Clicks on the card itself and on the view more/less text all end up here.
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onItemClickListner(pojoDetailList, getLayoutPosition());
                }
            }
        }
    }

    /**
     * Builds one stacked BarEntry per location at x = i, with segment j holding detail j's count
     * at index i. Example: details with counts ["1","2","3"] and ["4","0","5"] over 3 locations
     * give bars [1,4], [2,0] and [3,5]. The count parameter is not read.
     */
    private void setData(int count, BarChart mChart) {
        // Colours and stack labels follow the detail order, so segment j uses detail j's backcolor
        // and status.
        int[] colors = new int[pojoDetailList.size()];
        String[] strStatusColor = new String[pojoDetailList.size()];
        for (int i = 0; i < pojoDetailList.size(); i++) {
            colors[i] = Util.rgb(pojoDetailList.get(i).getBackcolor());
            strStatusColor[i] = pojoDetailList.get(i).getStatus();
        }
        ArrayList<BarEntry> values = new ArrayList<>();
        // one stacked bar per location, one stack segment per status
        for (int i = 0; i < pojoLocationList.size(); i++) {
            float[] multiplyVals = new float[pojoDetailList.size()];
            for (int j = 0; j < pojoDetailList.size(); j++) {
                // Every detail's count list must have an entry for each location, and each entry
                // must parse as a float. Otherwise this throws IndexOutOfBoundsException or
                // NumberFormatException.
                float ncrCount = Float.parseFloat(pojoDetailList.get(j).getNcrCount().get(i));
                multiplyVals[j] = ncrCount;
            }
            // An icon is attached to each entry, but setDrawIcons(false) keeps it from being
            // drawn.
            Drawable buttonDrawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
            values.add(new BarEntry(i, multiplyVals, buttonDrawable));
        }
        // When the chart already has data, only the values of the first set are replaced. Its
        // colours and stack labels stay as they were first built.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            BarDataSet set1 = new BarDataSet(values, "");
            set1.setDrawIcons(false);
            set1.setColors(colors);
            set1.setStackLabels(strStatusColor);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData barData = new BarData(dataSets);
            barData.setValueTextColor(Color.WHITE);
            mChart.setData(barData);
        }
        // Fits the x range to the bar widths so the first and last bars are not cut off at the
        // edges.
        mChart.setFitBars(true);
        mChart.invalidate();
    }

    private void setUpChart(MyViewHolder holder) {
        BarChart mChart = holder.bChartDashboard;
        mChart.getDescription().setEnabled(false);
        // MPAndroidChart draws value labels only while fewer than 40 entries are visible.
        mChart.setMaxVisibleValueCount(40);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        // Highlighting single segments rather than whole bars lets onValueSelected read a stack
        // index for the tapped segment.
        mChart.setHighlightFullBarEnabled(false);
        YAxis leftAxis = mChart.getAxisLeft();
        // The y axis starts at 0, so bars grow from the baseline.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(context.getResources().getColor(R.color.black));
        mChart.getAxisRight().setEnabled(false);
        // Set String Array to Bar at x axis
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(context.getResources().getColor(R.color.black));
        xAxis.setLabelCount(labels.size());
        // Maps x value i to labels entry i, so bar i is labelled with labels entry i.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        Legend l = mChart.getLegend();

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        // The legend is styled and then disabled, so it is never drawn; status names appear in the
        // nested detail list.
        l.setEnabled(false);
        setData(pojoDetailList.size(), mChart);
    }

}
