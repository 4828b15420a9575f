/*
 * Binds a list of PojoExpense records to dashboard cards in a RecyclerView, each card showing a
 * description, a currency-formatted total and the record's categories twice. The categories appear
 * as a horizontal strip with arrow buttons and as a vertical detail list, each driven by its own
 * nested adapter over the same category list. Rows share an expanded state read from the list:
 * while any record is flagged expanded, only expanded cards stay visible and show their details,
 * and every other card shrinks to nothing. Clicks on a card, its view-more text or its view-less
 * text go to a listener registered through onItemClickListner, which receives the whole list and
 * the clicked position. The arrows only scroll the strip.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.lannolio.hajiriapplication.Pojo.PojoExpense;
import com.lannolio.hajiriapplication.Pojo.PojoExpenseCategory;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdapterExpense extends RecyclerView.Adapter<AdapterExpense.MyViewHolder> {

    private Activity context;
    private List<PojoExpense> pojoExpenseList;
    /**
     * Null until onItemClickListner is called; while null, card clicks do nothing.
     */
    private OnItemClickListner mOnItemClickListner;
    /**
     * Pixel size of R.dimen.dp_10, resolved once in the constructor and used for every card's side
     * and bottom margins and for the first card's top margin.
     */
    private final int margin_10;

    public AdapterExpense(@NonNull Activity context, @NonNull List<PojoExpense> pojoExpenseList) {
        this.context = context;
        this.pojoExpenseList = pojoExpenseList;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
    }

    @Override
    public int getItemCount() {
        return pojoExpenseList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The currency is read from preferences on every bind and passed through Html.fromHtml so
        // HTML entities stored there become characters. With nothing stored it is empty, and the
        // amount text then starts with a space.
        String projectCurrency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
        PojoExpense pojoExpense = pojoExpenseList.get(position);
        if (!TextUtils.isEmpty(pojoExpense.getExpenseDesc())) {
            holder.tvTitle.setText(pojoExpense.getExpenseDesc());
        }
        if (!TextUtils.isEmpty(String.valueOf(pojoExpense.getExpenseCount()))) {
            // The pattern groups digits in threes, so 1234567 shows as "<currency> 1,234,567". The
            // pattern has no fraction digits, so any fractional part is rounded off.
            String token = projectCurrency + " " + new DecimalFormat("#,###,###").format(pojoExpense.getExpenseCount());
            holder.tvCount.setText(token);
        }
        setUpChart(holder, pojoExpense);
        // Both nested adapters are built fresh on each bind over the same category list, so the
        // strip and the detail list always match the record now bound to this holder.
        AdapterExpenseCategory adapterExpenseCategory
                = new AdapterExpenseCategory(context, pojoExpense.getPojoExpenseCategories());
        holder.rvCategoryStatus.setAdapter(adapterExpenseCategory);

        AdapterExpenseCategoryDetails adapterDashboardDetails
                = new AdapterExpenseCategoryDetails(context, pojoExpense.getPojoExpenseCategories());
        holder.rvDashboardDetail.setAdapter(adapterDashboardDetails);

        // The cast requires the card's parent in layout_dashboard_item to be a RelativeLayout.
        // Only the first card gets a top margin, while every card gets a bottom margin, so the gap
        // between neighbours is one margin rather than two.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cvDashboard.getLayoutParams();
        int topMargin = 0;
        if (position == 0) {
            topMargin = margin_10;
        }
        params.setMargins(margin_10, topMargin, margin_10, margin_10);
        holder.cvDashboard.setLayoutParams(params);

        // When one item is expanded, only that item is shown with its details; the others collapse to zero size
        boolean hasAnyExpanded = false;
        // The whole list is scanned on each bind, so whether this row collapses depends on other
        // rows' flags. After any flag changes, the other rows must be rebound too, or they keep
        // their old look.
        for (int i = 0; i < pojoExpenseList.size(); i++) {
            if (pojoExpenseList.get(i).isExpanded()) {
                hasAnyExpanded = true;
                break;
            }
        }
        if (hasAnyExpanded) {
            if (pojoExpense.isExpanded()) {
                holder.rlMainItem.setVisibility(View.VISIBLE);
                holder.llCategoryStatusBottom.setVisibility(View.GONE);
                holder.rvDashboardDetail.setVisibility(View.VISIBLE);
                holder.tvViewLess.setVisibility(View.VISIBLE);
                // The size is reset because a recycled view may still carry the 0x0 params set for
                // a collapsed row.
                holder.rlMainItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                holder.rlMainItem.setVisibility(View.GONE);
                holder.llCategoryStatusBottom.setVisibility(View.VISIBLE);
                holder.rvDashboardDetail.setVisibility(View.GONE);
                holder.tvViewLess.setVisibility(View.GONE);
                // A 0x0 size together with GONE keeps a collapsed card from taking any space in
                // the list.
                holder.rlMainItem.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        } else {
            // With nothing expanded, every card shows its summary strip and hides the detail list
            // and the view-less text.
            holder.llCategoryStatusBottom.setVisibility(View.VISIBLE);
            holder.rvDashboardDetail.setVisibility(View.GONE);
            holder.tvViewLess.setVisibility(View.GONE);
            holder.rlMainItem.setVisibility(View.VISIBLE);
            holder.rlMainItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_dashboard_item, parent, false));
    }

    /**
     * The holder is an inner class so it can reach the adapter's context, list and listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cvDashboard;
        private RelativeLayout rlMainItem;
        private TextViewSFProSemiBold tvTitle;
        private TextViewSFProBold tvCount;
        private BarChart pcDashboard;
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
            cvDashboard = itemView.findViewById(R.id.cv_dashboard);
            rlMainItem = itemView.findViewById(R.id.rl_main_item);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCount = itemView.findViewById(R.id.tv_count);
            pcDashboard = itemView.findViewById(R.id.bchart_dashboard);
            rvCategoryStatus = itemView.findViewById(R.id.rv_category_status);
            ivLeftArrow = itemView.findViewById(R.id.iv_left_arrow);
            ivRightArrow = itemView.findViewById(R.id.iv_right_arrow);
            llCategoryStatusBottom = itemView.findViewById(R.id.ll_category_status_bottom);
            tvViewMore = itemView.findViewById(R.id.tv_view_more);
            rvDashboardDetail = itemView.findViewById(R.id.rv_dashboard_detail);
            tvViewLess = itemView.findViewById(R.id.tv_view_less);
            tvViewMore.setText(context.getResources().getString(R.string.text_view_more).toUpperCase());
            tvViewLess.setText(context.getResources().getString(R.string.text_view_less).toUpperCase());
            float rotation;
            // Arrows are mirrored around the vertical axis when the language preference is "ar",
            // so they point the right way in a right-to-left layout. The language defaults to
            // "en".
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rotation = 180;
            } else {
                rotation = 0;
            }
            ivLeftArrow.setRotationY(rotation);
            ivRightArrow.setRotationY(rotation);

            // Layout managers are set once per holder. The strip's horizontal manager is kept in
            // llManager so arrow clicks can ask it which items are visible.
            rvDashboardDetail.setLayoutManager(new LinearLayoutManager(context));
            llManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rvCategoryStatus.setLayoutManager(llManager);
            itemView.setOnClickListener(this);
            tvViewMore.setOnClickListener(this);
            tvViewLess.setOnClickListener(this);
            ivLeftArrow.setOnClickListener(this);
            ivRightArrow.setOnClickListener(this);
            // The strip starts at its first item, so the left arrow starts hidden. After that, the
            // scroll listener updates both arrows.
            ivLeftArrow.setVisibility(View.INVISIBLE);
            rvCategoryStatus.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                    // Only fully visible items count here. If no item is fully visible, the call
                    // returns RecyclerView.NO_POSITION (-1), which is not 0, so the left arrow
                    // shows.
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                    if (firstVisibleItemPosition == 0) {
                        ivLeftArrow.setVisibility(View.INVISIBLE);
                    } else {
                        ivLeftArrow.setVisibility(View.VISIBLE);
                    }

                    // For example, with 5 categories and the last fully visible item at index 4, 4
                    // + 1 >= 5 holds and the right arrow hides. With itemCount 0 the arrow stays
                    // visible.
                    boolean isLastItem = (lastVisibleItemPosition + 1 >= itemCount);
                    if (itemCount > 0 && isLastItem) {
                        ivRightArrow.setVisibility(View.INVISIBLE);
                    } else {
                        ivRightArrow.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            int scrollTo;
            // Views are told apart by identity, so any view other than the two arrows falls
            // through to the item-click branch.
            if (v == ivLeftArrow) {
                // This branch uses partly visible positions, unlike the scroll listener. The strip
                // moves back one item from the first one showing, and the target is clamped at 0;
                // that clamp also covers a -1 result.
                if (llManager.findFirstVisibleItemPosition() > 0) {
                    scrollTo = llManager.findFirstVisibleItemPosition() - 1;
                } else {
                    scrollTo = 0;
                }
                rvCategoryStatus.smoothScrollToPosition(scrollTo);
            } else if (v == ivRightArrow) {
                // Moves the strip to the item just past the last one that is at least partly
                // showing.
                scrollTo = llManager.findLastVisibleItemPosition() + 1;
                rvCategoryStatus.smoothScrollToPosition(scrollTo);
            } else {
                // Clicks on the card body, view-more and view-less all land here.
                // getLayoutPosition gives the row as currently laid out, and the listener gets the
                // adapter's own list rather than a single item.
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onItemClickListner(pojoExpenseList, getLayoutPosition());
                }
            }
        }
    }

    private void setUpChart(final MyViewHolder holder, final PojoExpense pojoExpense) {
    }

    /**
     * The callback gets the list and the row but not which view was tapped.
     */
    public interface OnItemClickListner {
        void onItemClickListner(List<PojoExpense> pojoExpenseList, int position);
    }

    /**
     * Stores the callback, replacing any earlier one; passing null turns card clicks off.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        mOnItemClickListner = onItemClickListner;
    }

    private void setData(int count, PieChart pieChart, PojoExpense pojoExpense) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            entries.add(new PieEntry(Float.parseFloat(pojoExpense.getPojoExpenseCategories().get(i).getExpenseCategoryCount()),
                    pojoExpense.getPojoExpenseCategories().get((i) % pojoExpense.getPojoExpenseCategories().size()).getExpenseCategoryName(),
                    context.getResources().getDrawable(R.mipmap.ic_launcher)));
        }
        PieDataSet dataSet = new PieDataSet(entries, "Expense Results");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        dataSet.setColors(Util.getJoyfulColors());
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.highlightValues(null);
        pieChart.setDrawEntryLabels(false);
        for (IDataSet iDataSet : pieChart.getData().getDataSets())
            iDataSet.setDrawValues(false);
        pieChart.invalidate();
    }
}
