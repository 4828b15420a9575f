/*
 * Shows a single dashboard card for expenses. The card holds the credit, balance and debit totals,
 * a stacked bar chart with one bar per label from the week array and one segment per project, and
 * two nested lists built from the same expense data. The card appears only when there is at least
 * one project series. Binding fills the totals, configures the chart in setUpChart and then fills
 * it in setData. It then attaches the two nested adapters and chooses which sections are visible
 * from the entry's expanded flag. The holder moves the horizontal category list with arrow buttons
 * and hides each arrow when that end of the list is fully in view. Any other click goes to the
 * registered listener.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.lannolio.hajiriapplication.Pojo.PojoGetKharchiExpense;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;

public class AdapterKharchi extends RecyclerView.Adapter<AdapterKharchi.MyViewHolder> {

    private Activity context;
    /**
     * One object holds every project's series, the week labels and the expanded flags. Both the
     * chart and the nested adapters read from it.
     */
    private PojoGetKharchiExpense pojoKharchiList;

    private OnItemClickListner mOnItemClickListner;
    private final int margin_10;
    /**
     * These totals are preformatted strings, shown exactly as passed in.
     */
    private String totalBalance;
    private String totalCredit;
    private String totalDebit;

    public AdapterKharchi(@NonNull Activity context, PojoGetKharchiExpense pojoKharchiList, String totalBalance, String totalCredit, String totalDebit) {
        this.context = context;
        this.pojoKharchiList = pojoKharchiList;

        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        this.totalBalance = totalBalance;
        this.totalCredit = totalCredit;
        this.totalDebit = totalDebit;
    }

    /**
     * Fills the chart with stacked entries. Bar i takes its segment j from project j's data at
     * index i. For example, two projects with data [5,3] and [2,4] give bar 0 = {5,2} and bar 1 =
     * {3,4}. The bar count comes from the first project's data, so every project needs at least
     * that many values.
     */
    private void setData(int count, BarChart chart) {

        int[] projectColors = new int[pojoKharchiList.getKharchiExpense().size()];
        String[] projectName = new String[pojoKharchiList.getKharchiExpense().size()];

        for (int i = 0; i < pojoKharchiList.getKharchiExpense().size(); i++) {

            // When a project has no colour, its slot keeps the int default 0.
            if (pojoKharchiList.getKharchiExpense().get(i).getBackcolor() != null)
                projectColors[i] = Util.rgb(pojoKharchiList.getKharchiExpense().get(i).getBackcolor());

            projectName[i] = pojoKharchiList.getKharchiExpense().get(i).getProjects();
        }


        ArrayList<BarEntry> values = new ArrayList<>();

        // one stacked bar per data point, one stack segment per project
        for (int i = 0; i < pojoKharchiList.getKharchiExpense().get(0).getData().size(); i++) {

            float[] vals = new float[pojoKharchiList.getKharchiExpense().size()];

            for (int j = 0; j < pojoKharchiList.getKharchiExpense().size(); j++) {
                vals[j] = pojoKharchiList.getKharchiExpense().get(j).getData().get(i);
            }
            Drawable icon = this.context.getResources().getDrawable(R.mipmap.ic_launcher);
            values.add(new BarEntry(i, vals, icon));
        }

        BarDataSet set1;

        // When the chart already has a data set, only its values are replaced. The colours and
        // stack labels set when it was first created stay as they were.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {
            set1 = new BarDataSet(values, "");
            set1.setDrawIcons(false);
            set1.setColors(projectColors);
            set1.setStackLabels(projectName);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextColor(Color.WHITE);
            chart.setData(data);
        }

        chart.setFitBars(true);
        chart.invalidate();
    }

    /**
     * Sets up the chart's appearance before setData runs. Values are drawn inside the bars, the y
     * axis starts at 0, only the left axis is shown, and the legend is turned off.
     */
    private void setUpChart(MyViewHolder holder, PojoGetKharchiExpense pojoKharchiList) {
        BarChart chart = holder.pcDashboard;
        chart.getDescription().setEnabled(false);

        chart.setMaxVisibleValueCount(40);

        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);

        chart.setDrawValueAboveBar(false);
        chart.setHighlightFullBarEnabled(false);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(this.context.getResources().getColor(R.color.black));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xLabels = chart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setTextColor(this.context.getResources().getColor(R.color.black));
        // The x labels are rotated -30 degrees. The extra bottom offset below leaves room for the
        // slanted text.
        xLabels.setLabelRotationAngle(-30);

        chart.setExtraBottomOffset(50);

        // Maps bar index i to label i of the week array, so bar i gets the label at the same
        // index.
        xLabels.setValueFormatter(new IndexAxisValueFormatter(pojoKharchiList.getWeekArray()));


        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        l.setEnabled(false);
        setData(pojoKharchiList.getKharchiExpense().size(), chart);
    }

    @Override
    public int getItemCount() {
        // The whole dashboard is one item. It is shown only when at least one project series
        // exists. That also guarantees that setData's get(0) has an entry to read.
        if (pojoKharchiList.getKharchiExpense().size() > 0)
            return 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int mPosition) {
        PojoGetKharchiExpense pojoKharchiCategoryDetail = pojoKharchiList;

        holder.tvTitle.setText(this.context.getResources().getString(R.string.text_kharchi_chart));
        holder.tvTotalCrebit.setText(totalCredit);
        holder.tvTotalBalance.setText(totalBalance);
        holder.tvTotalDebit.setText(totalDebit);

        setUpChart(holder, pojoKharchiCategoryDetail);

        // New nested adapters are built on every bind. They share the same expense object.
        AdapterKharchiCategory adapterKharchiCategory = new AdapterKharchiCategory(context, pojoKharchiCategoryDetail);
        holder.rvCategoryStatus.setAdapter(adapterKharchiCategory);

        AdapterKharchiCategoryDetails adapterKharchiCategoryDetails = new AdapterKharchiCategoryDetails(context, pojoKharchiCategoryDetail);
        holder.rvDashboardDetail.setAdapter(adapterKharchiCategoryDetails);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cvDashboard.getLayoutParams();

        // Only the item at position 0 gets a top margin. Since the item count is at most 1, the
        // bound position is always 0.
        params.setMargins(margin_10, mPosition == 0 ? margin_10 : 0, margin_10, margin_10);

        holder.cvDashboard.setLayoutParams(params);

        boolean isAnyOneLayoutExpanded = false;

        // Every pass of this loop reads the entry at mPosition. The flag therefore reflects only
        // that entry's expanded state.
        for (int i = 0; i < pojoKharchiList.getKharchiExpense().size(); i++) {
            if (pojoKharchiList.getKharchiExpense().get(mPosition).isExpanded()) {
                isAnyOneLayoutExpanded = true;
                break;
            }
        }

        if (isAnyOneLayoutExpanded) {
            // Expanded: the detail list and the "view less" control are shown, and the bottom
            // category strip is hidden. In the other branch, zero layout params collapse the main
            // item to nothing.
            if (pojoKharchiList.getKharchiExpense().get(mPosition).isExpanded()) {
                holder.rlMainItem.setVisibility(View.VISIBLE);
                holder.llCategoryStatusBottom.setVisibility(View.GONE);
                holder.rvDashboardDetail.setVisibility(View.VISIBLE);
                holder.tvViewLess.setVisibility(View.VISIBLE);
                holder.rlMainItem.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } else {
                holder.rlMainItem.setVisibility(View.GONE);
                holder.llCategoryStatusBottom.setVisibility(View.VISIBLE);
                holder.rvDashboardDetail.setVisibility(View.GONE);
                holder.tvViewLess.setVisibility(View.GONE);
                holder.rlMainItem.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        } else {
            // Collapsed: the bottom category strip is shown, the detail list is hidden, and the
            // main item uses wrap-content size.
            holder.llCategoryStatusBottom.setVisibility(View.VISIBLE);
            holder.rvDashboardDetail.setVisibility(View.GONE);
            holder.tvViewLess.setVisibility(View.GONE);
            holder.rlMainItem.setVisibility(View.VISIBLE);
            holder.rlMainItem.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_item, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout rlMainItem;
        private CardView cvDashboard;
        private TextViewSFProSemiBold tvTitle;
        private TextViewSFProBold tvCount;
        private BarChart pcDashboard;
        private RecyclerView rvCategoryStatus;
        private LinearLayout llCategoryStatusBottom;
        private TextViewSFProRegular tvViewMore;
        private RecyclerView rvDashboardDetail;
        private TextViewSFProRegular tvViewLess;

        private AppCompatImageView ivLeftArrow, ivRightArrow;
        private LinearLayoutManager llManager;
        private TextViewSFProSemiBold tvTotalDebit, tvTotalBalance, tvTotalCrebit;
        private LinearLayout llBottomBalance;

        MyViewHolder(View itemView) {
            super(itemView);
            rlMainItem = itemView.findViewById(R.id.rl_main_item);
            cvDashboard = itemView.findViewById(R.id.cv_dashboard);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTotalDebit = itemView.findViewById(R.id.tv_total_debit);
            tvTotalBalance = itemView.findViewById(R.id.tv_total_balance);
            tvTotalCrebit = itemView.findViewById(R.id.tv_total_credit);
            tvCount = itemView.findViewById(R.id.tv_count);
            pcDashboard = itemView.findViewById(R.id.bchart_dashboard);
            rvCategoryStatus = itemView.findViewById(R.id.rv_category_status);
            ivLeftArrow = (AppCompatImageView) itemView.findViewById(R.id.iv_left_arrow);
            ivRightArrow = (AppCompatImageView) itemView.findViewById(R.id.iv_right_arrow);
            llCategoryStatusBottom = itemView.findViewById(R.id.ll_category_status_bottom);
            llBottomBalance = (LinearLayout) itemView.findViewById(R.id.ll_bottom_balance);
            tvViewMore = itemView.findViewById(R.id.tv_view_more);
            rvDashboardDetail = itemView.findViewById(R.id.rv_dashboard_detail);
            tvViewLess = itemView.findViewById(R.id.tv_view_less);
            rvDashboardDetail.setLayoutManager(new LinearLayoutManager(context));
            tvViewMore.setText(context.getResources().getString(R.string.text_view_more).toUpperCase());
            tvViewLess.setText(context.getResources().getString(R.string.text_view_less).toUpperCase());

            // For the "ar" language setting, both arrow icons are mirrored horizontally so they
            // point the right way in a right-to-left layout. The language defaults to "en".
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                ivLeftArrow.setRotationY(180);
                ivRightArrow.setRotationY(180);
            } else {
                ivLeftArrow.setRotationY(0);
                ivRightArrow.setRotationY(0);
            }

            llManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rvCategoryStatus.setLayoutManager(llManager);


            itemView.setOnClickListener(this);
            tvViewMore.setOnClickListener(this);
            tvViewLess.setOnClickListener(this);
            ivLeftArrow.setOnClickListener(this);
            ivRightArrow.setOnClickListener(this);

            llBottomBalance.setVisibility(View.VISIBLE);

            // The list starts at its first item, so the left arrow starts hidden.
            ivLeftArrow.setVisibility(View.INVISIBLE);

            rvCategoryStatus.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager mLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                    // Despite their names, visibleItemCount holds the adapter's item count and
                    // totalItemCount holds the last fully visible position.
                    int pastVisibleItems = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int visibleItemCount = mLayoutManager.getItemCount();
                    int totalItemCount = mLayoutManager.findLastCompletelyVisibleItemPosition();

                    // hide the arrows when the list is scrolled to its start / end
                    if (pastVisibleItems == 0) {
                        ivLeftArrow.setVisibility(View.INVISIBLE);
                    } else {
                        ivLeftArrow.setVisibility(View.VISIBLE);
                    }

                    // The right arrow is hidden once the last item is fully in view. For example,
                    // with 5 items and last fully visible position 4, 4+1 >= 5. When nothing is
                    // fully visible the position is -1, so the arrow stays visible.
                    if (visibleItemCount > 0 && (totalItemCount + 1) >= visibleItemCount) {
                        ivRightArrow.setVisibility(View.INVISIBLE);
                    } else {
                        ivRightArrow.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {

            if (view == ivLeftArrow) {
                // Scrolls back by one item from the first visible position, but never to a
                // position below 0.
                if (llManager.findFirstVisibleItemPosition() > 0)
                    rvCategoryStatus.smoothScrollToPosition(llManager.findFirstVisibleItemPosition() - 1);
                else
                    rvCategoryStatus.smoothScrollToPosition(0);
            } else if (view == ivRightArrow) {
                // Scrolls forward by one item past the last visible position.
                rvCategoryStatus.smoothScrollToPosition(llManager.findLastVisibleItemPosition() + 1);
            } else {
                // Taps on the card, "view more" and "view less" are all forwarded with the whole
                // expense object. Any expand or collapse change is left to the listener.
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onItemClickListner(pojoKharchiList, getLayoutPosition());
                }
            }
        }
    }

    public interface OnItemClickListner {
        void onItemClickListner(PojoGetKharchiExpense pojoKharchiList, int position);
    }

    /**
     * Registers the click listener, replacing any earlier one. Passing null makes those clicks do
     * nothing.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        mOnItemClickListner = onItemClickListner;
    }
}
