/*
 * Shows a dashboard card with a stacked bar chart of manpower strength per day, with one stack
 * segment per worker category, plus two nested lists of those categories. The adapter holds the
 * whole category list but exposes at most one item, and binding it builds the chart from every
 * category's day-by-day strength strings, with x-axis text taken from labels. Tapping a bar
 * segment finds the category by its stack label, reads that day's strength and opens a dialog that
 * also shows the day's total from totalDayWise, which runs parallel to labels. Arrow taps scroll
 * the horizontal category list, and other clicks go to the registered OnItemClickListner.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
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
import com.lannolio.hajiriapplication.Pojo.PojoGetWeeklyStrength;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterAttendance extends RecyclerView.Adapter<AdapterAttendance.MyViewHolder>{
    private Activity context;
    /**
     * Each element is one category, and its strength list holds one string per day, indexed the
     * same way as labels and totalDayWise. The first element's list sets how many bars the chart
     * draws.
     */
    private List<PojoGetWeeklyStrength.ManpowerStrength> pojoAttendanceList;
    /**
     * Total shown in each holder's count view; it is written when a holder is created, not on
     * bind.
     */
    private int totalStrength;
    private ArrayList<Integer> totalDayWise;
    /**
     * Pixel sizes of the dp_10 and dp_8 dimensions, read once from resources; margin_10 sets the
     * card margins.
     */
    private final int margin_10, margin_8;
    /**
     * Day labels for the x-axis, where index i names bar i and lines up with totalDayWise entry i
     * in the popup.
     */
    private List<String> labels;
    private static final String TAG = "AdapterAttendance";
    public AdapterAttendance(@NonNull Activity context, @NonNull List<PojoGetWeeklyStrength.ManpowerStrength> pojoAttendanceList, int totalStrength, List<String> labels,ArrayList<Integer> totalDayWise) {
        this.context = context;
        this.pojoAttendanceList = pojoAttendanceList;
        this.totalStrength = totalStrength;
        this.labels=labels;
        this.totalDayWise=totalDayWise;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }
    /**
     * Builds one stacked BarEntry per day, where segment j of day i is category j's strength at i
     * parsed as a float. Example: two categories with strengths ["3","4"] and ["1","0"] give bars
     * {3,1} and {4,0}. Every category's list needs at least as many entries as the first one's,
     * and each entry must parse as a float, or this throws.
     */
    private void setData(int count, BarChart mChart) {

        // Colors and stack labels share the category order, so segment j is drawn in category j's
        // color and named by its name; the selection listener matches on that name.
        int[] colors = new int[pojoAttendanceList.size()];
        String[] label=new String[pojoAttendanceList.size()];
        for (int i=0;i<pojoAttendanceList.size();i++){
            colors[i]= Util.rgb(pojoAttendanceList.get(i).getBackcolor());
            label[i]=pojoAttendanceList.get(i).getCategoryName();
        }
        ArrayList<BarEntry> values = new ArrayList<>();
        List<String> strengthValueList=new ArrayList<>();
        // The first category's strength count sets the number of days. An empty list would make
        // get(0) throw, but getItemCount returns 0 then, so no bind reaches this point.
        for (int i = 0; i < pojoAttendanceList.get(0).getStrength().size(); i++) {

            float[] vals = new float[pojoAttendanceList.size()];
            for (int j=0;j<pojoAttendanceList.size();j++){
                vals[j]=Float.parseFloat(pojoAttendanceList.get(j).getStrength().get(i));
            }
            // An icon drawable is attached to each entry, but setDrawIcons(false) keeps it off the
            // chart.
            values.add(new BarEntry(i, vals,
                    context.getResources().getDrawable(R.mipmap.ic_launcher)));
        }
        BarDataSet set1;

        // When the chart already has data, only the entry values of data set 0 are replaced, and
        // colors and stack labels keep what the first fill set. Both notify calls let the data and
        // the chart recompute their ranges before the redraw.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // A single data set carries every stacked bar, so a highlight's data set index here is
            // always 0.
            set1 = new BarDataSet(values, "");
            set1.setDrawIcons(false);
            set1.setColors(colors);
            set1.setStackLabels(label);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            // Values are drawn in white inside the segments, because setDrawValueAboveBar(false)
            // places them there.
            data.setValueTextColor(Color.WHITE);

            mChart.setData(data);
        }

        // Fits the bars inside the x range, then invalidate redraws the chart with the new data.
        mChart.setFitBars(true);
        mChart.invalidate();
    }
    /**
     * Configures axes, legend and touch behavior on each bind, then fills the chart from the
     * adapter's full category list.
     */
    private void setUpChart(MyViewHolder holder, PojoGetWeeklyStrength.ManpowerStrength pojoAttendanceList) {
        BarChart mChart = holder.bChartDashboard;
        mChart.getDescription().setEnabled(false);
        // In the charting library, value numbers are drawn on the bars only while fewer than 40
        // entries are visible.
        mChart.setMaxVisibleValueCount(40);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        // With full-bar highlighting off, a tap selects one stack segment, and the Highlight
        // carries its stack index, which the selection listener uses to pick the category.
        mChart.setHighlightFullBarEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        // Bars start at zero so stack heights match the strength counts.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(context.getResources().getColor(R.color.black));
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xLabels = mChart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setTextColor(context.getResources().getColor(R.color.black));

        // IndexAxisValueFormatter maps x value i to labels.get(i). The selection listener reads
        // dates back through this same formatter, so labels must line up with the strength
        // indices.
        xLabels.setValueFormatter(new IndexAxisValueFormatter(labels));

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        // The legend is hidden, so the layout settings above take effect only if it is enabled.
        l.setEnabled(false);
        setData(this.pojoAttendanceList.size(), mChart);
    }
    /**
     * Opens a cancelable dialog with the tapped day, category and strength, then shows that day's
     * total from totalDayWise. If no label matches the date, the total views keep whatever the
     * dialog layout holds.
     */
    private void showPopUpDialog(String date, String strength, String label, int color) {
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_attendance_item,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(view);
        TextViewSFProRegular tv_worker_category_label=view.findViewById(R.id.tv_worker_category_label);
        TextViewSFProSemiBold tv_worker_category=view.findViewById(R.id.tv_worker_category);
        TextViewSFProSemiBold tv_attendance_date=view.findViewById(R.id.tv_attendance_date);
        TextViewSFProRegular tv_worker_strength_label=view.findViewById(R.id.tv_worker_strength_label);
        TextViewSFProSemiBold tv_worker_strength=view.findViewById(R.id.tv_worker_strength);
        TextViewSFProRegular tv_total_day_strength_label=view.findViewById(R.id.tv_total_day_strength_label);
        TextViewSFProSemiBold tv_total_day_strength=view.findViewById(R.id.tv_total_day_strength);

        tv_attendance_date.setText(date);
        tv_worker_category.setText(label);
        tv_worker_strength.setText(strength);
        // Matches the date against labels ignoring case. Example: date "Mon" found at index 2
        // shows the Total text plus " (Mon) : " and totalDayWise.get(2).
        for (int i=0;i<this.labels.size();i++){
            if(this.labels.get(i).equalsIgnoreCase(date)){
                tv_total_day_strength_label.setText(context.getResources().getString(R.string.text_total)+" ("+this.labels.get(i)+") : ");
                tv_total_day_strength.setText(String.valueOf(totalDayWise.get(i)));
                // Stops at the first match, so duplicate labels use the earlier total.
                break;
            }
        }
        AlertDialog dialog=builder.create();
        dialog.show();
    }
    /**
     * At most one item: the whole category list becomes one chart card, so position is 0 whenever
     * a bind happens.
     */
    @Override
    public int getItemCount() {
        if (pojoAttendanceList.size() > 0) {
            return 1;
        }
        return 0;
    }
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Position 0 picks the first category here, but the chart and the nested lists use the
        // full list.
        final PojoGetWeeklyStrength.ManpowerStrength pojoAttendanceList = this.pojoAttendanceList.get(position);
        // Casts the context to ActivityDashboard to append its agency text, so this adapter must
        // be given that activity or binding throws ClassCastException.
        holder.tvTitle.setText(context.getResources().getString(R.string.text_manpower_strength_of_past_seven_days)+" of "+((ActivityDashboard)context).tvAgency.getText().toString());
        setUpChart(holder, pojoAttendanceList);
        // Both nested adapters are rebuilt on each bind over the same list. The category strip
        // scrolls horizontally with the holder's llManager, and the detail list uses a vertical
        // LinearLayoutManager.
        AdapterAttendanceCategory adapterAttendanceCategory = new AdapterAttendanceCategory(context,this.pojoAttendanceList);
         holder.rvCategoryStatus.setAdapter(adapterAttendanceCategory);
        AdapterAttendanceCategoryDetails adapterAttendanceCategoryDetails = new AdapterAttendanceCategoryDetails(context,this.pojoAttendanceList);
        holder.rvDashboardDetail.setAdapter(adapterAttendanceCategoryDetails);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cvDashboard.getLayoutParams();
        // Only position 0 gets a top margin, while the sides and bottom use margin_10.
        layoutParams.setMargins(margin_10, position == 0 ? margin_10 : 0, margin_10, margin_10);
        holder.cvDashboard.setLayoutParams(layoutParams);

        for (int i = 0; i < this.pojoAttendanceList.size(); i++) {
            if (this.pojoAttendanceList.get(i).isExpanded()) {
                break;
            }
        }
        // Each bind hides the bottom status strip and shows the detail list, so a recycled view's
        // earlier visibility is reset.
        holder.llCategoryStatusBottom.setVisibility(View.GONE);
        holder.rlMainItem.setVisibility(View.VISIBLE);
        holder.rvDashboardDetail.setVisibility(View.VISIBLE);
        // Replaces the main layout's params with wrap-content in both directions.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rlMainItem.setLayoutParams(params);

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_item, parent, false));
    }

    /**
     * Inner (non-static) class, so it reads the adapter's context, totalStrength, list and
     * listener directly. The holder itself is the click listener for the item, both arrows, and
     * the view-more and view-less texts.
     */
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

            // The count is set once per holder from totalStrength, not per bind.
            tvCount.setText(String.valueOf(totalStrength));
            tvViewMore.setText(context.getResources().getString(R.string.text_view_more).toUpperCase());
            tvViewLess.setText(context.getResources().getString(R.string.text_view_less).toUpperCase());

            // mirror the arrows for right-to-left Arabic layout
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                ivLeftArrow.setRotationY(180);
                ivRightArrow.setRotationY(180);
            }else {
                ivLeftArrow.setRotationY(0);
                ivRightArrow.setRotationY(0);
            }

            // llManager is kept so arrow clicks can read visible positions; the scroll listener
            // gets the same manager back from the RecyclerView.
            llManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rvCategoryStatus.setLayoutManager(llManager);

            itemView.setOnClickListener(this);
            tvViewMore.setOnClickListener(this);
            tvViewLess.setOnClickListener(this);
            ivLeftArrow.setOnClickListener(this);
            ivRightArrow.setOnClickListener(this);

            // The strip starts at its first item, so the left arrow starts hidden, and the scroll
            // listener updates both arrows after that.
            ivLeftArrow.setVisibility(View.INVISIBLE);
            rvCategoryStatus.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager llManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                    int firstVisibleItemPosition = llManager.findFirstCompletelyVisibleItemPosition();
                    int itemCount = llManager.getItemCount();
                    int lastVisibleItem = llManager.findLastCompletelyVisibleItemPosition();

                    // Uses completely visible positions, so the left arrow shows as soon as item 0
                    // is not fully in view.
                    if (firstVisibleItemPosition == 0) {
                        ivLeftArrow.setVisibility(View.INVISIBLE);
                    } else {
                        ivLeftArrow.setVisibility(View.VISIBLE);
                    }
                    // The right arrow hides once the last item is fully visible. Example: with 5
                    // categories, a last completely visible position of 4 gives 4 + 1 >= 5, so it
                    // hides; a -1 result, when no item is fully visible, gives 0 and keeps it
                    // shown.
                    if (itemCount > 0 && (lastVisibleItem + 1 >= itemCount)) {
                        ivRightArrow.setVisibility(View.INVISIBLE);
                    } else {
                        ivRightArrow.setVisibility(View.VISIBLE);
                    }
                }
            });
            bChartDashboard.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // Selections without an entry or highlight are ignored.
                    if (e==null||h==null)
                        return;
                    // The date comes back through the x-axis formatter, so it is the labels entry
                    // for this bar's x index.
                    String date=bChartDashboard.getXAxis().getValueFormatter().getFormattedValue(e.getX(),bChartDashboard.getXAxis()) ;
                    IBarDataSet set = bChartDashboard.getData().getDataSetByIndex(h.getDataSetIndex());
                    String[] strLabels = set.getStackLabels();
                    String category = "No Label";
                    // Picks the category name from the stack labels. A -1 stack index with a
                    // single label takes that label; otherwise the label at the highlight's stack
                    // index is used, and with no labels the name stays "No Label".
                    if (strLabels != null && set.getStackLabels().length > 0) {
                        if (h.getStackIndex() == -1 && set.getStackLabels().length == 1) {
                            if (set.getStackLabels().length == 0)
                                category = "No Label";
                            else category = set.getStackLabels()[0];
                        } else if (set.getStackLabels().length == 0) category = "No Label";
                        else category = set.getStackLabels()[h.getStackIndex()];
                    }
                    // Looks the category up by exact name and takes its strength at the bar's x
                    // index. The loop does not stop, so with duplicate names the last match wins.
                    // Example: tapping category A's segment on bar 3 reads A's strength.get(3).
                    String value="0";
                    if(pojoAttendanceList!=null&&!pojoAttendanceList.isEmpty()){
                        for (int i=0;i<pojoAttendanceList.size();i++){
                            if(pojoAttendanceList.get(i).getCategoryName().equals(category)){
                                List<String> strList=pojoAttendanceList.get(i).getStrength();
                                if(strList!=null&&!strList.isEmpty()){
                                    value=strList.get((int) h.getX());
                                }else value="0";
                            }
                        }
                    }
                    // No dialog opens for a strength of exactly "0" or when no category matched,
                    // but a string like "0.0" still opens it.
                    if(!value.equals("0")){
                        showPopUpDialog(date,value,category,set.getColor());
                    }
                }

                @Override
                public void onNothingSelected() {
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The left arrow steps back one item from the first visible position, or goes to 0
            // when already at the start.
            if (v == ivLeftArrow) {
                if (llManager.findFirstVisibleItemPosition() > 0) {
                    rvCategoryStatus.smoothScrollToPosition(llManager.findFirstVisibleItemPosition() - 1);
                } else {
                    rvCategoryStatus.smoothScrollToPosition(0);
                }
            }else if (v == ivRightArrow) {
                // The right arrow scrolls to the item after the last visible one.
                rvCategoryStatus.smoothScrollToPosition(llManager.findLastVisibleItemPosition() + 1);
            }else {
                // Any other registered view, including the item itself and the view-more and
                // view-less texts, reports the full list and this holder's layout position to the
                // listener, if one is set.
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onItemClickListner(pojoAttendanceList, getLayoutPosition());
                }
            }
        }
    }

    /**
     * Stays null until onItemClickListner is called, and until then item clicks do nothing.
     */
    private OnItemClickListner mOnItemClickListner;

    public interface OnItemClickListner {
        void onItemClickListner(List<PojoGetWeeklyStrength.ManpowerStrength> pojoAttendanceList, int layoutPosition);
    }

    /**
     * Registers the click callback; passing null turns item clicks off again.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }
}
