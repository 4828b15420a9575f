package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.archit.calendardaterangepicker.customviews.CalendarListener;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterNCRDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterNCRDashboardCategoryDetail;
import com.lannolio.hajiriapplication.Adapter.AdapterNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrDashboardData;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All clicks on this fragment's own views arrive in one onClick and are told apart by view
 * identity. The adapter item callback comes in through onItemClickListner, and MyApplication's
 * retry callback comes in through onRetryClickListner.
 */
public class FragmentNCRDashboard extends Fragment implements AdapterNCRDashboard.OnItemClickListner, View.OnClickListener, MyApplication.OnRetryClickListner {

    /**
     * Set to the host activity in onCreateView. Resources, dialogs, snackbars and the layout
     * managers use it, so it must be set before findViews runs.
     */
    private Activity context;
    /**
     * Both dialogs are built again each time they open. applyDateRange checks whether
     * dialogDateRange is still showing before it does anything.
     */
    private Dialog dialogDateRange, dialogOpenList;
    private ProgressDialog progressDialog;

    /**
     * parentView is the inflated layout root. view is an overlay that is shown only while the
     * floating menu is open, and a tap on it closes the menu.
     */
    private View parentView, view;
    private RelativeLayout rlMain, rlNoRecords;
    private RecyclerView rvNCRDashboard, rvCategoryStatus, rvDashboardDetail;
    private BarChart bChartDashboard;
    private TextViewSFProRegular tvViewMore, tvViewLess;
    /**
     * These two labels are public, unlike most views here. They show the current range and the
     * current category, and the filter panel's Apply handler sets both of them.
     */
    public TextViewSFProRegular tvSelectDateRange, tvCategoryDropDown;
    private TextViewSFProSemiBold tvTitle;
    private TextViewSFProBold tvCount;
    private LinearLayout llCategoryStatusBottom;
    /**
     * The arrows scroll rvCategoryStatus by one item. The scroll listener hides or shows them
     * depending on whether the list is at its first or last item.
     */
    private AppCompatImageView ivLeftArrow, ivRightArrow;
    private LinearLayoutManager llManager;
    private DateRangeCalendarView dateRangeCalendar;
    /**
     * Hold the selected range. They are passed to the date picker as its preselection and copied
     * to and from ActivityDashboard when the filter panel is used.
     */
    private Calendar calendarStart, calendarEnd;
    /**
     * X-axis labels. Entry i is the place name of location i in the last response, and it lines up
     * with the BarEntry whose x is i.
     */
    List<String> locationList = new ArrayList<>();

    private AdapterNCRDashboard adapterNCRDashboard;
    private MyApplication mApp;
    private BroadcastReceiver mReceiverChangeLanguage;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * The last response with status 1. It stays null until the first success, and onValueSelected
     * and setUpChart read from it.
     */
    private PojoGetNcrDashboardData mPojoGetNcrDashboardData;
    private List<PojoGetNcrDashboardData.Location> mLocationList;

    private String dateRange = "";
    /**
     * startDate and endDate are day/month/year joined by "/" without zero padding, so day 5 of
     * month 3 starts as "5/3/". These strings are sent to the server. issueTo and issueBy use "0"
     * as the reset value, which cleanData pairs with the all-users label.
     */
    public String endDate = "", startDate = "", issueTo="0", issueBy="0";
    /**
     * The category name sent as the request's type parameter. In openList, the value "0" is shown
     * with the all-categories text.
     */
    private String selectedType = "0";
    public FloatingActionButton floatingButtonIssue, floatingButtonView;
    private ImageView floatingActionButton;
    /**
     * Refilled through Util.getDates whenever the range is reset or applied from the date dialog.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * Category names, filled either from the cached preference string in findViews or from the
     * issue/respond-users response.
     */
    private List<String> mCategories = new ArrayList<>();
    public FloatingActionMenu floatingMenuAdd;

    /**
     * Details from the issue/respond-users response. Only its NCR type list is read, and that list
     * becomes mCategories.
     */
    private PojoGetNcrIssueRespondUsers.Details mPojoGetNcrIssueRespondUsers;
    /**
     * Plugin ids parsed from the "plugin_ids" preference JSON. The list is empty when nothing is
     * stored.
     */
    ArrayList<String> pluginIds = new ArrayList<>();

    public FragmentNCRDashboard() {
        // Required empty public constructor
    }


    /**
     * Inflates the layout and keeps the activity as context for every later step. It also reads
     * the plugin ids before the view is handed back.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.layout_ncrdashboard, container, false);
        context = getActivity();
        // Gson returns null for empty input, which is what happens when the preference is missing
        // (its default is ""). The null check turns that into an empty list.
        PojoPluginIds mPojoPluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        if (mPojoPluginIds != null) {
            pluginIds = mPojoPluginIds.getPluginIds();
        } else {
            pluginIds = new ArrayList<>();
        }
        return parentView;
    }

    /**
     * findViews must run before setListners, because setListners attaches handlers to the views
     * that findViews looks up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }


    /**
     * Called from the menu toggle listener, so the overlay's visibility follows the menu's open or
     * closed state.
     */
    private void setViewVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does more than look up views. It creates the progress dialog, registers receivers, sets the
     * default range (which sends the first dashboard request), loads the categories and installs
     * the chart and scroll listeners.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rvNCRDashboard = parentView.findViewById(R.id.rv_ncr);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        tvSelectDateRange = parentView.findViewById(R.id.tv_select_date_range);
        tvCategoryDropDown = parentView.findViewById(R.id.tv_category_drop_down);
        tvTitle = parentView.findViewById(R.id.tv_title);
        tvCount = parentView.findViewById(R.id.tv_count);
        bChartDashboard = parentView.findViewById(R.id.bchart_dashboard);
        rvCategoryStatus = parentView.findViewById(R.id.rv_category_status);
        ivLeftArrow = parentView.findViewById(R.id.iv_left_arrow);
        ivRightArrow = parentView.findViewById(R.id.iv_right_arrow);
        llCategoryStatusBottom = parentView.findViewById(R.id.ll_category_status_bottom);
        tvViewMore = parentView.findViewById(R.id.tv_view_more);
        rvDashboardDetail = parentView.findViewById(R.id.rv_dashboard_detail);
        tvViewLess = parentView.findViewById(R.id.tv_view_less);
        floatingButtonIssue = parentView.findViewById(R.id.floating_button_issue);
        floatingButtonView = parentView.findViewById(R.id.floating_button_view);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);
        view = parentView.findViewById(R.id.view);
        view.setVisibility(View.GONE);
        floatingMenuAdd.setClosedOnTouchOutside(true);
        // The overlay is shown while the menu is open. A tap on it reaches onClick, which closes
        // the menu.
        floatingMenuAdd.setOnMenuToggleListener(opened -> setViewVisible(opened));

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        floatingButtonView.setImageResource(R.drawable.ic_svg_black_listview);
        floatingButtonIssue.setImageResource(R.drawable.ic_svg_black_attendance_new);
        floatingButtonIssue.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonView.setLabelTextColor(Color.parseColor("#2196F3"));

        rvNCRDashboard.setLayoutManager(new LinearLayoutManager(context));

        // ORs in the underline flag, so the flags already set on the date label are kept.
        tvSelectDateRange.setPaintFlags(tvSelectDateRange.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // The progress dialog cannot be cancelled by the user. The response callbacks dismiss it
        // through dismissProgressDialog.
        progressDialog.setCancelable(false);

        // Must run before setDefaultDateRange. It assigns mApp, and the dashboard request sent
        // from setDefaultDateRange calls mApp.getRetroFitInterface().
        setBroadcast();

        // default range: the last 3 months
        calendarStart = Calendar.getInstance();
        calendarEnd = Calendar.getInstance();
        // Moves calendarStart back three months and sends the first dashboard request. That
        // request is built while selectedType still holds its initial "0", so a category chosen
        // below only affects later requests.
        setDefaultDateRange();

        // The cached list is stored as an array-like string. The brackets are stripped, the rest
        // is split on commas and each part loses its quotes, so ["Quality","Safety"] gives Quality
        // and Safety.
        String categories = PrefHelper.getString("pojo_ncr_dashboard_type_list", "");
        if (!TextUtils.isEmpty(categories)) {
            List<String> categoryList = Arrays.asList((categories.replace("[", "").replace("]", "").split(",")));
            mCategories.clear();
            for (int i = 0; i < categoryList.size(); i++){
                mCategories.add(categoryList.get(i).replace("\"",""));
            }
            // The first category becomes both the shown label and the selectedType sent with later
            // requests.
            tvCategoryDropDown.setText(mCategories.get(0));
            selectedType = mCategories.get(0);
            tvCategoryDropDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_svg_ncr_type1, 0, R.drawable.ic_arrow_down_blue_svg_new, 0);
        } else {
            // With no cached list, the types come from the server. That response fills mCategories
            // and the selection but does not request the dashboard again.
            networkCallGetNcrIssueRespondUsers();
        }

        rvDashboardDetail.setLayoutManager(new LinearLayoutManager(context));

        tvViewMore.setText(context.getResources().getString(R.string.text_view_more).toUpperCase());
        tvViewLess.setText(context.getResources().getString(R.string.text_view_less).toUpperCase());

        // For Arabic the arrows are mirrored horizontally, so left and right still point the way
        // the list scrolls.
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            ivLeftArrow.setRotationY(180f);
            ivRightArrow.setRotationY(180f);
        } else {
            ivLeftArrow.setRotationY(0f);
            ivRightArrow.setRotationY(0f);
        }

        // Kept in llManager so the arrow clicks can ask for the first and last visible positions.
        llManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvCategoryStatus.setLayoutManager(llManager);

        tvViewMore.setOnClickListener(this);
        tvViewLess.setOnClickListener(this);
        ivLeftArrow.setOnClickListener(this);
        ivRightArrow.setOnClickListener(this);

        // Both arrows start hidden, and the first scroll event works out which ones to show.
        ivLeftArrow.setVisibility(View.INVISIBLE);
        ivRightArrow.setVisibility(View.INVISIBLE);

        // Recomputes arrow visibility after each scroll. With 5 items and items 0 to 2 fully
        // visible, the left arrow is hidden and the right is shown because 2+1 < 5. Once item 4 is
        // fully visible, 4+1 is not less than 5, so the right arrow hides.
        rvCategoryStatus.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());      //taking layout manager instance of the scrolling recyclerview object
                final int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                final int totalItemCount = layoutManager.getItemCount();                 //total number of items loaded in recyclerview
                final int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();   //last completely visible item position

                // findLastCompletelyVisibleItemPosition returns -1 when no item is fully visible.
                // Then -1+1 = 0 is less than any positive count, so isLastItem is false.
                boolean isLastItem = (lastVisibleItemPosition + 1) < totalItemCount ? false : true;
                boolean isFirstItem = firstVisibleItem == 0 ? true : false;

                if (isFirstItem) {
                    //hide left arrow
                    ivLeftArrow.setVisibility(View.INVISIBLE);
                } else {
                    ivLeftArrow.setVisibility(View.VISIBLE);
                }

                // With no items the right arrow is still shown, because isLastItem is not
                // consulted in that case.
                if (totalItemCount > 0) {
                    if (isLastItem) {
                        ivRightArrow.setVisibility(View.INVISIBLE);
                    } else {
                        ivRightArrow.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivRightArrow.setVisibility(View.VISIBLE);
                }
            }
        });

        tvCount.setVisibility(View.GONE);
        // The title is set in code to a fixed English string, not a string resource, and the count
        // view is hidden.
        tvTitle.setText("Non-Conformance Report");

        // Tapping one stacked segment opens FragmentChartNCRList filtered by that bar's location
        // and that segment's stack label.
        bChartDashboard.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // A tap that highlights nothing gives no entry, so the handler returns without
                // navigating.
                if (e == null || h == null)
                    return;

                // IndexAxisValueFormatter maps the bar's x index back to its entry in
                // locationList, which gives the location name.
                String locationName = bChartDashboard.getXAxis().getValueFormatter().getFormattedValue(e.getX(), bChartDashboard.getXAxis());
                IBarDataSet set = bChartDashboard.getData().getDataSetByIndex(h.getDataSetIndex());
                // The label stays "No Label" when the set has no stack labels. If the stack index
                // is -1 and there is exactly one label, that label is used; otherwise the label at
                // the segment's stack index is used.
                String label = "No Label";
                if (set.getStackLabels() != null && set.getStackLabels().length > 0) {
                    if (h.getStackIndex() == -1 && set.getStackLabels().length == 1) {
                        label = set.getStackLabels().length == 0 ? "No Label" : set.getStackLabels()[0];
                    } else {
                        label = set.getStackLabels().length == 0 ? "No Label" : set.getStackLabels()[h.getStackIndex()];
                    }
                }
                int color = set.getColors().size() == 0 ? context.getResources().getColor(android.R.color.black) : set.getColors().get(h.getStackIndex());

                // Navigation happens only when the stored response has details. The response
                // callback stores mPojoGetNcrDashboardData before the chart exists, so it is
                // non-null by the time a bar can be tapped.
                if (mPojoGetNcrDashboardData.getDetails() != null && !mPojoGetNcrDashboardData.getDetails().isEmpty()) {

                    for (int i = 0; i < mPojoGetNcrDashboardData.getDetails().size(); i++) {
                        if (mPojoGetNcrDashboardData.getDetails().get(i).getNcrCount().equals(label)) {
                            List<String> countList = mPojoGetNcrDashboardData.getDetails().get(i).getNcrCount();
                            if (countList != null && !countList.isEmpty()) {
                                String daysCount = countList.get((int)h.getX());
                            }
                        }
                    }

                    // locationId stays "" when no place name matches. If names repeat, the last
                    // match wins.
                    String locationId = "";

                    for (int i = 0; i < mPojoGetNcrDashboardData.getLocations().size(); i++) {

                        if (mPojoGetNcrDashboardData.getLocations().get(i).getLocationPlaceName().equals(locationName)) {
                            locationId = mPojoGetNcrDashboardData.getLocations().get(i).getLocationDetailId();
                        }
                    }

                    // FragmentChartNCRList receives the location, the status label, the type and
                    // the range as they stand at tap time.
                    Bundle bundle = new Bundle();
                    bundle.putString("NCR_LIST", "ChartList");
                    bundle.putString("location_id", locationId);
                    bundle.putString("status", label);
                    bundle.putString("type", selectedType);
                    bundle.putString("start_date", startDate);
                    bundle.putString("end_date", endDate);
                    // The issue filters are read from the host activity's fields, not from this
                    // fragment's issueTo and issueBy.
                    bundle.putString("issued_to", ((ActivityDashboard) getActivity()).selectedIssueTo );
                    bundle.putString("issued_by", ((ActivityDashboard) getActivity()).selectedIssueBy);
                    Fragment fragment = new FragmentChartNCRList();
                    // The fragment gets its arguments before it is added, and it is pushed only
                    // when the activity reports a component name.
                    if (getActivity().getComponentName() != null) {
                        fragment.setArguments(bundle);
                        ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.non_confirmation_report));
                        ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
                    }
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }


    /**
     * Builds one stacked BarEntry per location, where stack k is detail k's count at that
     * location. With details Open ["2","0"] and Closed ["1","4"] over locations A and B, x=0 gets
     * [2,1] and x=1 gets [0,4]. Each detail's count list needs at least as many entries as there
     * are locations, and each entry must parse as a float.
     */
    private void setData(
            int count,
            BarChart chart) {

        // Colors and stack labels are indexed by detail, in the same order as the stack values, so
        // segment k, color k and label k all belong to the same status.
        int[] color = new int[mPojoGetNcrDashboardData.getDetails().size()];
        String[] stackLabels = new String[mPojoGetNcrDashboardData.getDetails().size()];

        for (int i = 0; i < mPojoGetNcrDashboardData.getDetails().size(); i++) {
            // Each detail's backcolor string is turned into a color int by Util.rgb.
            color[i] = Util.rgb(mPojoGetNcrDashboardData.getDetails().get(i).getBackcolor());
            stackLabels[i] = mPojoGetNcrDashboardData.getDetails().get(i).getStatus();
        }

        ArrayList<BarEntry> values = new ArrayList<>();
        for (int j = 0; j < mPojoGetNcrDashboardData.getLocations().size(); j++) {
            float[] vals = new float[mPojoGetNcrDashboardData.getDetails().size()];
            for (int k = 0; k < mPojoGetNcrDashboardData.getDetails().size(); k++) {
                vals[k] = Float.parseFloat(mPojoGetNcrDashboardData.getDetails().get(k).getNcrCount().get(j));

            }
            // The launcher icon is attached to each entry, but setDrawIcons(false) on a new set
            // keeps it from being drawn.
            values.add(
                    new BarEntry(j,
                            vals,
                            context.getResources().getDrawable(R.mipmap.ic_launcher)));
        }

        BarDataSet set1;

        // When a data set already exists, its values, colors and stack labels are replaced.
        // bChartDashboard.clear() drops the data, so the next call takes the build branch again.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            // Only the first data set is reused, because setData never creates more than one.
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.setColors(color);
            set1.setStackLabels(stackLabels);
            // The data is notified before the chart, so the data recomputes its ranges before the
            // chart recalculates its layout.
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {
            // The set label is empty, since the legend is turned off in setUpChart.
            set1 = new BarDataSet(values, "");

            set1.setDrawIcons(false);

            set1.setColors(color);
            set1.setStackLabels(stackLabels);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            // White value text is drawn inside the bars, because setUpChart turns off drawing
            // values above the bar.
            data.setValueTextColor(Color.WHITE);
            chart.setData(data);
        }

        // Fits the x range to whole bars, then redraws.
        chart.setFitBars(true);
        chart.invalidate();
    }

    /**
     * Runs on every successful response with data. It must come after locationList is refilled,
     * because the x-axis formatter and label count are built from that list.
     */
    private void setUpChart() {
        BarChart chart = bChartDashboard;
        chart.getDescription().setEnabled(false);
        // MPAndroidChart draws value text only while fewer than 40 entries are visible.
        chart.setMaxVisibleValueCount(40);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        // With full-bar highlighting off, a tap highlights one stack segment. That gives
        // onValueSelected the stack index it uses to pick the status label.
        chart.setHighlightFullBarEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();

        // Counts are never negative, so the left axis starts at zero.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(context.getResources().getColor(R.color.black));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(context.getResources().getColor(R.color.black));
        xAxis.setDrawGridLines(false);
        // A new formatter is built on each call, but it wraps the same locationList object, which
        // the callback clears and refills in place.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(locationList));
        // One label per location. For example, 4 locations ask for 4 labels.
        xAxis.setLabelCount(locationList.size());

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);
        // The legend is set up but then disabled. Statuses are identified only through the stack
        // labels used on tap.
        l.setEnabled(false);

        // The count argument is the number of details minus one.
        setData(mPojoGetNcrDashboardData.getDetails().size() - 1, chart);
    }

    /**
     * The date label, the category label, the floating buttons and the overlay all route to
     * onClick. setSerachListner then wires the host's filter icon.
     */
    private void setListners() {
        tvSelectDateRange.setOnClickListener(this);
        tvCategoryDropDown.setOnClickListener(this);
        floatingButtonIssue.setOnClickListener(this);
        floatingButtonView.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        view.setOnClickListener(this);

        setSerachListner();
    }

    /**
     * Each opening builds a fresh picker preselected with the current calendars. Finishing a range
     * selection calls setDateRange.
     */
    private void openDateRangeDialog()
    {
        dialogDateRange = new Dialog(context, R.style.DialogTheme);
        dialogDateRange.setContentView(R.layout.dialog_date_range_picker);

        dateRangeCalendar = dialogDateRange.findViewById(R.id.date_range_calendar);
        TextViewSFProSemiBold tvTitle = dialogDateRange.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("Select any date range");

        dateRangeCalendar.setNavLeftImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_left));
        dateRangeCalendar.setNavRightImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_right));
        // The current range is preselected, so reopening the picker shows the range that is in
        // effect.
        dateRangeCalendar.setSelectedDateRange(calendarStart, calendarEnd);

        dateRangeCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onFirstDateSelected(@NonNull Calendar startDate) { }

            @Override
            public void onDateRangeSelected(@NonNull Calendar startDate, @NonNull Calendar endDate) {
                calendarStart = startDate;
                calendarEnd = endDate;
                setDateRange();
            }
        });

        // Cancelling leaves the range unchanged, because the fields change only in
        // onDateRangeSelected.
        dialogDateRange.setCanceledOnTouchOutside(true);
        dialogDateRange.setCancelable(true);

        dialogDateRange.show();
    }

    /**
     * Subtracts three months from calendarStart in place, so it expects calendarStart to hold
     * today. Both findViews and Reset create fresh instances first; calling it twice on the same
     * instance would move the start back six months. Calendar clamps the day when the month is
     * shorter, so a 31st becomes the last day of the earlier month.
     */
    private void setDefaultDateRange() {

        int endyear = calendarEnd.get(Calendar.YEAR);
        int endmonth = calendarEnd.get(Calendar.MONTH) + 1;  // Calendar months are 0-based (0 - Jan .. 11 - Dec) so add + 1
        int endday = calendarEnd.get(Calendar.DAY_OF_MONTH);

        calendarStart.add(Calendar.MONTH, -3);
        int startyear = calendarStart.get(Calendar.YEAR);
        int startmonth = calendarStart.get(Calendar.MONTH) + 1;  // Calendar months are 0-based (0 - Jan .. 11 - Dec) so add + 1
        int startday = calendarStart.get(Calendar.DAY_OF_MONTH);

        // The first format parses the assembled year-month-day parts, and the second formats them
        // for display as "dd MMM yyyy". SimpleDateFormat accepts unpadded numbers here, so a month
        // of 3 parses the same as 03.
        SimpleDateFormat simplDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date dateReturn;

        try {
            dateReturn = simplDateFormat.parse(String.valueOf(endyear)+"-"+String.valueOf(endmonth)+"-"+String.valueOf(endday));
            String endmonth_name = String.valueOf(endmonth);
            String endYear_name = String.valueOf(endyear);

            // endDate is the unpadded day/month/year string used in the request. The formatted
            // display text goes only to the label.
            endDate = String.valueOf(endday)+"/"+String.valueOf(endmonth)+"/"+String.valueOf(endYear_name);
            String endDisplay = simpleDateFormat.format(dateReturn);
            dateReturn = simplDateFormat.parse(String.valueOf(startyear)+"-"+String.valueOf(startmonth)+"-"+String.valueOf(startday));
            String startmonth_name = String.valueOf(startmonth);
            String startYear_name = String.valueOf(startyear);

            startDate = String.valueOf(startday)+"/"+String.valueOf(startmonth)+"/"+String.valueOf(startYear_name);

            String startDisplay =simpleDateFormat.format(dateReturn);

            // The label shows "start - end" in the display format.
            String dateDisplay = startDisplay + " - " + endDisplay;
            tvSelectDateRange.setText(dateDisplay);
            dateList = Util.getDates(startDate,endDate, context);
            // The request is sent here, so every default or reset range change also fetches the
            // dashboard.
            networkCallGetNcrDashboardData();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Formats the range the same way setDateRange's default counterpart does. Instead of fetching
     * directly, it posts applyDateRange to run 500 ms later.
     */
    private void setDateRange() {
        int endyear = calendarEnd.get(Calendar.YEAR);
        int endmonth = calendarEnd.get(Calendar.MONTH) + 1;  // Calendar months are 0-based (0 - Jan .. 11 - Dec) so add + 1
        int endday = calendarEnd.get(Calendar.DAY_OF_MONTH);

        int startyear = calendarStart.get(Calendar.YEAR);
        int startmonth = calendarStart.get(Calendar.MONTH) + 1;  // Calendar months are 0-based (0 - Jan .. 11 - Dec) so add + 1
        int startday = calendarStart.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat simplDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date dateReturn;
        long diffDays;

        try {
            dateReturn = simplDateFormat.parse(String.valueOf(endyear)+"-"+String.valueOf(endmonth)+"-"+String.valueOf(endday));
            String endmonth_name = String.valueOf(endmonth);
            String endYear_name = String.valueOf(endyear);

            endDate = String.valueOf(endday)+"/"+String.valueOf(endmonth)+"/"+String.valueOf(endYear_name);
            String endDisplay = simpleDateFormat.format(dateReturn);
            dateReturn = simplDateFormat.parse(String.valueOf(startyear)+"-"+String.valueOf(startmonth)+"-"+String.valueOf(startday));
            String startmonth_name = String.valueOf(startmonth);
            String startYear_name = String.valueOf(startyear);

            startDate = String.valueOf(startday)+"/"+String.valueOf(startmonth)+"/"+String.valueOf(startYear_name);

            String startDisplay =simpleDateFormat.format(dateReturn);

            // Parses the two strings back into dates only to log the span in days. The result does
            // not affect the request.
            SimpleDateFormat myFormat1 = new SimpleDateFormat("dd/MM/yyyy");

            Date enddate,startdate;
            startdate= myFormat1.parse(startDate);
            enddate=myFormat1.parse(endDate);
            // The millisecond difference is converted to whole days, so a 7-day span logs "Days:
            // 7".
            diffDays = enddate.getTime() - startdate.getTime();
            Logger.printLog("OkHttp","Days: " +TimeUnit.DAYS.convert(diffDays, TimeUnit.MILLISECONDS));

            String dateDisplay = startDisplay + " - " + endDisplay;
            // A one-day range shows a single date, not "d - d".
            if(startDisplay.equalsIgnoreCase(endDisplay)) {
                dateDisplay = startDisplay;
            }
            tvSelectDateRange.setText(dateDisplay);

            // The no-argument Handler uses the current thread's looper, which here is the UI
            // thread, because this runs from the picker listener. The dialog stays open for 500 ms
            // showing the chosen range.
            new Handler().postDelayed(() -> applyDateRange(), 500);

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog listing mCategories, with an optional search field. Picking an entry updates
     * selectedType and the label, then requests the dashboard.
     */
    private void openList() {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);

        dialogOpenList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        tvTitle.setText(context.getResources().getString(R.string.text_select_category));

        rvList.setLayoutManager(new LinearLayoutManager(context));
        // An empty category list shows the no-records text in place of the list.
        if ( mCategories.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        // The search icon hides the title row and shows the search field in its place.
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        // Each touch asks for the keyboard. A touch inside the right drawable's width clears and
        // hides the search field and restores the title; with a width of 600 and a 48-wide
        // drawable, x ≥ 552 counts. Returning false lets the field handle the touch as usual.
        edtSearch.setOnTouchListener((view, motionEvent) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                // The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
                inputMethodManager.showSoftInput(edtSearch, 1);
            }

            if (edtSearch.getCompoundDrawables()[2] != null) if (motionEvent.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                edtSearch.setText("");
                edtSearch.setVisibility(View.GONE);
                llTitle.setVisibility(View.VISIBLE);
                Util.getInstance().hideKeyboard(rlMain);
            }
            return false;
        });

        // The adapter is given the current selectedType along with the list and the no-records
        // view.
        AdapterNcrIssueRespondUsers adapter = new AdapterNcrIssueRespondUsers(context, mCategories, rvList, tvNoRecords, selectedType);
        adapter.onInventoryCategoryClickListner((list, pos, adapterInventoryCategory) -> {
            // The picked name becomes selectedType. "0" is shown with the all-categories text, and
            // any other name is shown as itself.
            selectedType = list.get(pos);
            if (selectedType.equalsIgnoreCase("0")) {
                tvCategoryDropDown.setText(context.getResources().getString(R.string.text_all_category));
                tvCategoryDropDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_svg_ncr_type1, 0, R.drawable.ic_arrow_down_blue_svg_new, 0);
            } else {
                tvCategoryDropDown.setText(!TextUtils.isEmpty(list.get(pos))? list.get(pos): "");
            }
            // The icon is chosen by a case-insensitive name match: quality uses type1, safety uses
            // type2, and anything else uses type3.
            if (TextUtils.equals(selectedType.toLowerCase(), "quality")) {
                tvCategoryDropDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_svg_ncr_type1, 0, R.drawable.ic_arrow_down_blue_svg_new, 0);
            } else if (TextUtils.equals(selectedType.toLowerCase(), "safety")) {
                tvCategoryDropDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_svg_ncr_type2, 0, R.drawable.ic_arrow_down_blue_svg_new, 0);
            } else {
                tvCategoryDropDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_svg_ncr_type3, 0, R.drawable.ic_arrow_down_blue_svg_new, 0);
            }

            // The dialog is dismissed before the request is sent.
            if (dialogOpenList.isShowing()) {
                dialogOpenList.dismiss();
            }
            networkCallGetNcrDashboardData();
        });
        rvList.setAdapter(adapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-filters the adapter with the full current text.
                adapter.getFilter().filter(editable.toString());
            }
        });
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);

        dialogOpenList.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing. Both response callbacks call this.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Asks for the issue and respond users of the stored company, user and project, each
     * defaulting to "0", and passes empty strings for the last two arguments. When offline, a
     * snackbar is shown and nothing is retried.
     */
    private void networkCallGetNcrIssueRespondUsers() {
        if (NetworkUtils.checkConnectivity(context)) {
            Call<PojoGetNcrIssueRespondUsers> call = mApp.getRetroFitInterface().getNcrIssueRespondUsers(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"),"","");
            call.enqueue(mCallbackGetNcrIssueRespondUsers);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * On status 1, mCategories is replaced with the response's NCR types and the first one is
     * selected. Another status shows the server message, or a generic one. A null body or a
     * non-unauthorized HTTP error goes to retry, and an unauthorized code can force a logout.
     */
    private Callback<PojoGetNcrIssueRespondUsers> mCallbackGetNcrIssueRespondUsers = new Callback<PojoGetNcrIssueRespondUsers>() {
        @Override
        public void onResponse(Call<PojoGetNcrIssueRespondUsers> call, Response<PojoGetNcrIssueRespondUsers> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoGetNcrIssueRespondUsers pojoGetNcrIssueRespondUsers = response.body();
                if (pojoGetNcrIssueRespondUsers != null) {
                    if (pojoGetNcrIssueRespondUsers.getStatus() == 1) {
                        mPojoGetNcrIssueRespondUsers = pojoGetNcrIssueRespondUsers.getDetails();
                        mCategories.clear();
                        // The response must hold at least one NCR type, because element 0 is read
                        // right after this loop.
                        for (int i = 0; i < mPojoGetNcrIssueRespondUsers.getNcrType().size(); i++) {
                            mCategories.add(mPojoGetNcrIssueRespondUsers.getNcrType().get(i));
                        }
                        tvCategoryDropDown.setText(mCategories.get(0));
                        selectedType = mCategories.get(0);
                        tvCategoryDropDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_svg_ncr_type1, 0, R.drawable.ic_arrow_down_blue_svg_new, 0);

                    } else {
                        rvNCRDashboard.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetNcrIssueRespondUsers.getMessage()) ? pojoGetNcrIssueRespondUsers.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getNcrIssueRespondUsers");
                }
            } else {
                try {
                    // Codes other than ConstantCodes.UNAUTHORIZED_STATUS_CODE are retried. For
                    // that code, logout happens only when the code is also 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getNcrIssueRespondUsers");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<PojoGetNcrIssueRespondUsers> call, Throwable t) {
            // Transport failures are logged and then handed to the same retry flow that is used
            // for empty bodies.
            Logger.printLog("OkHttp", "getNcrIssueRespondUsers : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getNcrIssueRespondUsers");
        }
    };

    /**
     * Requests the dashboard with the current range, type and issue filters. When offline, a
     * snackbar is shown and no request is sent.
     */
    private void networkCallGetNcrDashboardData() {
        if (NetworkUtils.checkConnectivity(context)) {
            // Stored "issue_by" and "issue_to" preferences take priority. The activity's current
            // selections are used only as defaults when nothing is stored.
            String issuedBy = PrefHelper.getString("issue_by", ((ActivityDashboard)getActivity()).selectedIssueBy);
            String issuedTo = PrefHelper.getString("issue_to", ((ActivityDashboard)getActivity()).selectedIssueTo);
            // The argument order is company, user, project, startDate, endDate, issuedTo,
            // issuedBy, then selectedType.
            Call<PojoGetNcrDashboardData> call = mApp.getRetroFitInterface().getNcrDashboardData(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), startDate,endDate, issuedTo, issuedBy, selectedType);

            call.enqueue(mCallbackGetNcrDashboardData);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Status 1 with both locations and details present fills locationList and the chart, then
     * shows the detail list. Status 1 with either list missing clears the chart and shows
     * no-records. The error paths match those of the users callback.
     */
    private Callback<PojoGetNcrDashboardData> mCallbackGetNcrDashboardData = new Callback<PojoGetNcrDashboardData>() {
        @Override
        public void onResponse(Call<PojoGetNcrDashboardData> call, Response<PojoGetNcrDashboardData> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoGetNcrDashboardData pojoGetNcrDashboardData = response.body();
                if (pojoGetNcrDashboardData != null) {
                    if (pojoGetNcrDashboardData.getStatus() == 1) {
                        mPojoGetNcrDashboardData = pojoGetNcrDashboardData;
                        // Both lists must be non-empty, because setData indexes details by
                        // location and the chart needs at least one bar.
                        if (mPojoGetNcrDashboardData.getLocations() != null && mPojoGetNcrDashboardData.getLocations().size() > 0 && mPojoGetNcrDashboardData.getDetails() != null && mPojoGetNcrDashboardData.getDetails().size() > 0 && !mPojoGetNcrDashboardData.getDetails().isEmpty()) {
                            mLocationList = mPojoGetNcrDashboardData.getLocations();
                            // locationList is reused in place rather than replaced, so it is the
                            // same object that setUpChart passes to the axis formatter.
                            if (locationList == null) {
                                locationList = new ArrayList<>();
                            } else {
                                locationList.clear();
                            }
                            for (int i = 0; i < mLocationList.size(); i++) {
                                String locationName = mLocationList.get(i).getLocationPlaceName();
                                locationList.add(locationName);
                            }

                            // Must come after locationList is refilled, because the axis labels
                            // are taken from it.
                            setUpChart();
                            // The bottom status strip is hidden, and the detail list and the main
                            // list are shown.
                            llCategoryStatusBottom.setVisibility(View.GONE);
                            rvDashboardDetail.setVisibility(View.VISIBLE);
                            rvNCRDashboard.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);

                            // A new adapter is built for every response, holding that response's
                            // detail list.
                            AdapterNCRDashboardCategoryDetail adapterNCRDashboardCategoryDetail = new AdapterNCRDashboardCategoryDetail(context, mPojoGetNcrDashboardData.getDetails());
                            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                            layoutManager.setOrientation(RecyclerView.VERTICAL);
                            rvDashboardDetail.setLayoutManager(layoutManager);
                            rvDashboardDetail.setAdapter(adapterNCRDashboardCategoryDetail);
                        } else {
                            // Clearing the chart removes the bars from the previous range. It also
                            // sets the chart's data to null, so the next setData builds a new set.
                            bChartDashboard.clear();
                            rvNCRDashboard.setVisibility(View.GONE);
                            tvViewMore.setVisibility(View.GONE);
                            tvViewLess.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A status other than 1 hides the list and shows the server message, or
                        // the generic one if it is empty.
                        rvNCRDashboard.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetNcrDashboardData.getMessage()) ? pojoGetNcrDashboardData.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with an empty body is retried under the name
                    // "getNcrDashboardData".
                    retryNetworkCall("getNcrDashboardData");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getNcrDashboardData");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<PojoGetNcrDashboardData> call, Throwable t) {
            // Network failures are logged with the request name and then retried.
            Logger.printLog("OkHttp", "getNcrDashboardData : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getNcrDashboardData");
        }
    };

    /**
     * Shows the progress dialog only when it exists and is not already showing.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Arabic switches the main layout to right-to-left. The SDK check is needed because
     * setLayoutDirection only exists from API 17.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Passes the request name to MyApplication and registers this fragment as the retry listener,
     * so onRetryClickListner can be called with that name.
     */
    private void retryNetworkCall(String requestType) {
        mApp.retryNetworkCall(requestType, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Called by AdapterNCRDashboard when an item is clicked. Its visible effect is to refresh
     * adapterNCRDashboard.
     */
    @Override
    public void onItemClickListner(List<PojoGetNcrDashboardData.Detail> list, int pos) {
        for (int i = 0; i < list.size(); i++) {
            PojoGetNcrDashboardData.Detail groupData = list.get(i);
        }

        // The refresh is skipped when no adapter is set.
        if (adapterNCRDashboard != null) {
            adapterNCRDashboard.notifyDataSetChanged();
        }
    }

    /**
     * Handles each click by comparing the clicked view with the stored view fields.
     */
    @Override
    public void onClick(View view) {
        if (view == tvSelectDateRange) {
            openDateRangeDialog();
        } else if (view == tvCategoryDropDown) {
            openList();
        } else if (view == ivLeftArrow) {
            // Scrolls one item back, or to 0 when the first visible position is 0 or less, which
            // includes -1 for an empty list. A first visible position of 3 scrolls to 2.
            if (llManager.findFirstVisibleItemPosition() <= 0) {
                rvCategoryStatus.smoothScrollToPosition(0);
            } else {
                rvCategoryStatus.smoothScrollToPosition(llManager.findFirstVisibleItemPosition() - 1);
            }
        } else if (view == ivRightArrow) {
            // Scrolls one past the last visible item, so a last visible position of 4 scrolls to
            // 5.
            rvCategoryStatus.smoothScrollToPosition(llManager.findLastVisibleItemPosition() + 1);
        } else if (view == floatingButtonIssue) {
            // The categories are sent to FragmentNCRDetails as a JSON array string, for example
            // ["Quality","Safety"].
            String ncrTypes = new GsonBuilder().create().toJson(mCategories);
            Bundle bundle = new Bundle();
            bundle.putString("NCR_STATUS", "Create");
            bundle.putString("ncrType", ncrTypes);
            Fragment fragment = new FragmentNCRDetails();
            // Returns before touching the activity if the fragment is detached.
            if (getActivity() == null) return;
            fragment.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameIconToolbar(PrefHelper.getString("project_name", "0"));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (view == floatingButtonView) {
            // Opens the pending list with no month or year set and location "0".
            Fragment fragment = new FragmentNCRPendingList();
            Bundle bundle = new Bundle();
            bundle.putString("selectMonth", "");
            bundle.putString("selectYear", "");
            bundle.putString("selectLocation","0");
            fragment.setArguments(bundle);
            if (getActivity() == null) return;
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.non_confirmation_report));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        } else if (view == this.view) {
            // A tap on the overlay closes the menu without animation.
            floatingMenuAdd.close(false);
        } else if (view == floatingActionButton) {
            // The main floating button opens or closes the menu with animation.
            floatingMenuAdd.toggle(true);
        }
    }

    /**
     * Wires the host's filter icon. Each tap toggles the filter panel, hides the project list and
     * copies this fragment's range, type, calendars and labels into the activity. It then installs
     * new Apply and Reset handlers, so the latest tap's handlers replace the earlier ones.
     */
    private void setSerachListner(){
        if (getActivity() != null) {
            ((ActivityDashboard) getActivity()).aciDashboardFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filter panel is toggled: hidden if it is showing, shown otherwise.
                    if (((ActivityDashboard) getActivity()).cvDashboardFilter.getVisibility() == View.VISIBLE) {
                        ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
                    } else {
                        ((ActivityDashboard) getActivity()).setDashboardSpinnerVisible();
                    }

                    // The project list is closed so that it and the filter panel are never open
                    // together.
                    if (((ActivityDashboard) getActivity()).cvProjectList.getVisibility() == View.VISIBLE) {
                        ((ActivityDashboard) getActivity()).setSpinnerGone();
                    }

                    ((ActivityDashboard) getActivity()).startDate = startDate;
                    ((ActivityDashboard) getActivity()).endDate = endDate;
                    ((ActivityDashboard) getActivity()).selectedType = selectedType;
                    ((ActivityDashboard) getActivity()).calendarStart = calendarStart;
                    ((ActivityDashboard) getActivity()).calendarEnd = calendarEnd;
                    ((ActivityDashboard) getActivity()).tvDateRange.setText(tvSelectDateRange.getText().toString());
                    ((ActivityDashboard) getActivity()).tvCategory.setText(tvCategoryDropDown.getText().toString());
                    ((ActivityDashboard) getActivity()).tvApply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Apply reads the values back from the activity, because the panel may
                            // have edited them after this fragment copied them over.
                            startDate = ((ActivityDashboard) getActivity()).startDate;
                            endDate = ((ActivityDashboard) getActivity()).endDate;
                            selectedType = ((ActivityDashboard) getActivity()).selectedType;
                            issueBy = ((ActivityDashboard) getActivity()).selectedIssueBy;
                            issueTo = ((ActivityDashboard) getActivity()).selectedIssueTo;
                            calendarStart = ((ActivityDashboard) getActivity()).calendarStart;
                            calendarEnd = ((ActivityDashboard) getActivity()).calendarEnd;
                            tvSelectDateRange.setText(((ActivityDashboard) getActivity()).tvDateRange.getText().toString());
                            // The label shows selectedType as it is, and the icon follows the same
                            // quality, safety and other rule used in openList.
                            tvCategoryDropDown.setText(selectedType);
                            if(TextUtils.equals(selectedType.toLowerCase(),"quality")) {
                                tvCategoryDropDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_svg_ncr_type1, 0, R.drawable.ic_arrow_down_blue_svg_new, 0);
                            } else if(TextUtils.equals(selectedType.toLowerCase(),"safety")) {
                                tvCategoryDropDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_svg_ncr_type2, 0, R.drawable.ic_arrow_down_blue_svg_new, 0);
                            } else {
                                tvCategoryDropDown.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_svg_ncr_type3, 0, R.drawable.ic_arrow_down_blue_svg_new, 0);
                            }

                            ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
                            // The panel is hidden before the request is sent.
                            networkCallGetNcrDashboardData();
                        }
                    });

                    ((ActivityDashboard) getActivity()).tvReset.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Fresh calendars make setDefaultDateRange count three months back
                            // from today, not from the previous start.
                            calendarStart = Calendar.getInstance();
                            calendarEnd = Calendar.getInstance();
                            // setDefaultDateRange sends one request here, built before cleanData
                            // resets the filters. The later call then sends a request with the
                            // cleared filters.
                            setDefaultDateRange();
                            ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
                            // Resets the type and the issue filters, and makes the panel's labels
                            // match.
                            cleanData();
                            networkCallGetNcrDashboardData();
                        }
                    });
                }
            });
        }
    }
    /**
     * The first category becomes the reset selection, or "0" (all categories) when none is
     * loaded. Clears the issue filters in this fragment, in preferences and on the host's filter
     * panel.
     */
    private void cleanData() {
        // Without this guard an empty mCategories would throw on get(0); with it, the selection
        // falls back to "0".
        selectedType = mCategories.isEmpty() ? "0" : mCategories.get(0);
        issueBy = "0";
        issueTo = "0";
        // The preferences are reset too, because networkCallGetNcrDashboardData reads "issue_to"
        // and "issue_by" from preferences before it uses the activity's fields.
        PrefHelper.setString("issue_to","0");
        PrefHelper.setString("issue_by","0");

        ((ActivityDashboard) getActivity()).selectedIssueBy = "0";
        ((ActivityDashboard) getActivity()).selectedIssueTo = "0";
        ((ActivityDashboard) getActivity()).tvIssueBy.setText(R.string.text_all_user);
        ((ActivityDashboard) getActivity()).tvIssueTo.setText(R.string.text_all_user);

        ((ActivityDashboard) getActivity()).tvCategory.setText(mCategories.isEmpty() ? context.getResources().getString(R.string.text_all_category) : mCategories.get(0));
        ((ActivityDashboard) getActivity()).tvDateRange.setText(tvSelectDateRange.getText().toString());
    }

    /**
     * Acts only while the date dialog is still showing. If the user closes it during the 500 ms
     * delay, the new range is shown but no request is sent.
     */
    private void applyDateRange() {
        if (dialogDateRange != null && dialogDateRange.isShowing()) {
            dialogDateRange.dismiss();
            if (mPojoGetNcrDashboardData != null) {
                List<PojoGetNcrDashboardData.Location> list = mPojoGetNcrDashboardData.getLocations();
            }
            // The range strings were already set by setDateRange, so this only refreshes dateList
            // and fetches.
            dateList = Util.getDates(startDate, endDate, context);
            networkCallGetNcrDashboardData();
        }
    }

    /**
     * Only "getNcrDashboardData" and "getNcrIssueRespondUsers" are rerun here. Any other request
     * type is ignored.
     */
    @Override
    public void onRetryClickListner(String requestType) {
        // A string switch throws NullPointerException on a null requestType, so callers must pass
        // one of the request names.
        switch (requestType) {
            case "getNcrDashboardData":
                networkCallGetNcrDashboardData();
                break;
            case "getNcrIssueRespondUsers":
                networkCallGetNcrIssueRespondUsers();
                break;
        }
    }

    /**
     * Takes mApp from the application context and registers two receivers on the local broadcast
     * manager. onDestroyView unregisters both of them.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mReceiverChangeLanguage = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A "changeLanguage" broadcast whose "changeProject" extra is true fetches the
                // dashboard again and refreshes adapterNCRDashboard.
                if (intent.hasExtra("changeProject")) {
                    if (intent.getBooleanExtra("changeProject", false)) {
                        networkCallGetNcrDashboardData();
                        if (adapterNCRDashboard != null) {
                            adapterNCRDashboard.notifyDataSetChanged();
                        }
                    }
                }
                // Every "changeLanguage" broadcast, with or without the extra, reapplies the
                // layout direction for the stored language.
                setLTRLayout();
            }
        };
        IntentFilter intentChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentChangeLanguage);

        mReceiverDashboardTabChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The position is read only while the fragment is visible, and it defaults to 0
                // when the extra is missing.
                if (isVisible()) {
                    int position = intent.getIntExtra("position", 0);
                }
            }
        };
        IntentFilter intentDashboardTabChange = new IntentFilter("dashboardTabChange");
        mBroadcastManager.registerReceiver(mReceiverDashboardTabChange, intentDashboardTabChange);
    }

    /**
     * Assigned in setBroadcast. A Java field can be declared after the methods that use it.
     */
    private BroadcastReceiver mReceiverDashboardTabChange;

    /**
     * Unregisters both receivers set up in setBroadcast, so each view registers them once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover a view destroyed before findViews reached setBroadcast, when
        // neither receiver was registered.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null) {
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }

        if (mBroadcastManager != null && mReceiverDashboardTabChange != null) {
            mBroadcastManager.unregisterReceiver(mReceiverDashboardTabChange);
        }
    }
}
