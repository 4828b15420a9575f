package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.archit.calendardaterangepicker.customviews.CalendarListener;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.lannolio.hajiriapplication.Adapter.AdapterAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterCategoryFilterByAgency;
import com.lannolio.hajiriapplication.Adapter.AdapterNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dashboard screen that opens list dialogs for agency, agency category and type, plus a single-day
 * picker and a 30-day range picker. It keeps the chosen values in public fields.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener ,MyApplication.OnRetryClickListner {

    private RelativeLayout rlMain;
    private Activity context;
    /**
     * Reassigned by whichever date dialog was opened last, and the listeners read this field
     * rather than a local.
     */
    private DateRangeCalendarView dateRangeCalendar;
    private Dialog dialogDateRange, dialogKharchiTypeList, dialogAgencyCategoryList, dialogAgencyList;
    private Dialog dialogDate;
    /**
     * Shared by the single-day and 30-day pickers; whichever picker sets them last wins, and each
     * picker opens preselected with them.
     */
    public Calendar calendarStart,calendarEnd;
    /**
     * "0" is the all-categories value, matching the check in openAgencyCategory.
     */
    public String agencyCategoryId = "0";
    public TextViewSFProSemiBold tvSelectCategory, tvDCRType;
    private AdapterNcrIssueRespondUsers adapterInventoryCategory;
    private final List<String> mKharchiType = new ArrayList<>();
    private AdapterCategoryFilterByAgency adapterCategoryFilter;
    private List<PojoDCRAgencyCategoryDetailsList.Category> mAgencyCategories = new ArrayList<>();
    /**
     * Empty until a type is picked in openDCRType.
     */
    public String selectedKharchiType = "";
    public ArrayList<PojoDCRAgencyCategoryDetailsList.Agency> agencyList = new ArrayList<>();
    private AdapterAgencyList adapterAgencyList;

    /**
     * Callback that passes a single chosen string value back to the caller.
     */
    public interface OnClickListner {
        void onClickListner(String value);
    }

    private void openAgency() {
        // Each call builds a new Dialog and replaces the field, so the field always refers to the
        // most recent agency dialog.
        dialogAgencyList = new Dialog(context, R.style.DialogTheme);
        dialogAgencyList.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialogAgencyList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogAgencyList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogAgencyList.findViewById(R.id.edt_search);
        ImageView ivSearch = dialogAgencyList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogAgencyList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogAgencyList.findViewById(R.id.tv_no_records);

        tvTitle.setText(context.getResources().getString(R.string.text_please_select_agency));

        // The search field starts hidden; the search icon swaps it in place of the title row.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        ivSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The soft keyboard is requested on every touch of the search field, including the
                // touch on the clear icon.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                // Index 2 of getCompoundDrawables() is the right-hand drawable. A touch whose raw
                // X falls within that drawable's width from the right edge counts as a tap on the
                // clear icon.
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        // Clearing the text also fires afterTextChanged with an empty string,
                        // which resets the filter to the full list.
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering goes through the adapter's Filter on each edit; nothing happens before
                // the adapter exists.
                if (adapterAgencyList != null) {
                    adapterAgencyList.getFilter().filter(s.toString());
                }
            }
        });
        if (agencyList != null) {
            adapterAgencyList = new AdapterAgencyList(context, agencyList, rvList, tvNoRecords, false);
            // A tap on an agency row is routed to selectAgency.
            adapterAgencyList.onCategoryClickListner(ActivityDashboard.this::selectAgency);
            // The adapter is attached only when there is at least one agency; with an empty list
            // the RecyclerView is left with no adapter.
            if (agencyList.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterAgencyList);
            }
        }

        dialogAgencyList.setCanceledOnTouchOutside(true);
        dialogAgencyList.setCancelable(true);
        dialogAgencyList.show();

    }

    private void openAgencyCategory() {
        dialogAgencyCategoryList = new Dialog(context, R.style.DialogTheme);
        dialogAgencyCategoryList.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialogAgencyCategoryList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogAgencyCategoryList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogAgencyCategoryList.findViewById(R.id.edt_search);
        ImageView ivSearch = dialogAgencyCategoryList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogAgencyCategoryList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogAgencyCategoryList.findViewById(R.id.tv_no_records);

        tvTitle.setText(context.getResources().getString(R.string.text_please_select_category));

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        ivSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mAgencyCategories != null) {
                    adapterCategoryFilter.getFilter().filter(s.toString());
                }
            }
        });
        if (mAgencyCategories != null) {
            adapterCategoryFilter = new AdapterCategoryFilterByAgency(context, mAgencyCategories, rvList, tvNoRecords, true, "");
            adapterCategoryFilter.onItemClickListner(new AdapterCategoryFilterByAgency.OnItemClickListner() {
                @Override
                public void onItemClickListner(List<PojoDCRAgencyCategoryDetailsList.Category> models, int position) {
                    // The id is taken from mAgencyCategories by position. A category id of "0"
                    // means all categories and is shown with the all-category label instead of its
                    // name.
                    agencyCategoryId = mAgencyCategories.get(position).getCategoryId();
                    // Only the tapped entry is marked; no other entry's flag is changed here.
                    mAgencyCategories.get(position).setSelected(true);

                    if (agencyCategoryId.equalsIgnoreCase("0")) {
                        tvSelectCategory.setText(context.getResources().getString(R.string.text_all_category));
                    } else {
                        // An empty category name gives an empty label.
                        tvSelectCategory.setText(!TextUtils.isEmpty(mAgencyCategories.get(position).getCategoryName()) ? mAgencyCategories.get(position).getCategoryName() : "");
                    }

                    if (dialogAgencyCategoryList.isShowing()) {
                        dialogAgencyCategoryList.dismiss();
                    }

                }
            });
            // With no categories, the adapter is never attached and the no-records view keeps its
            // layout visibility.
            if (mAgencyCategories.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterCategoryFilter);
            }
        }

        // Cancelling by back press or outside touch goes through dismissAgencyCategoryDialog
        // rather than the item-click path.
        dialogAgencyCategoryList.setOnCancelListener(dialog -> dismissAgencyCategoryDialog(dialog));
        dialogAgencyCategoryList.setCanceledOnTouchOutside(true);
        dialogAgencyCategoryList.setCancelable(true);
        dialogAgencyCategoryList.show();
    }

    /**
     * Lists the fixed types "user" and "agency"; picking one stores it and updates tvDCRType.
     */
    private void openDCRType() {
        dialogKharchiTypeList = new Dialog(context, R.style.DialogTheme);
        dialogKharchiTypeList.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialogKharchiTypeList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogKharchiTypeList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogKharchiTypeList.findViewById(R.id.edt_search);
        ImageView ivSearch = dialogKharchiTypeList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogKharchiTypeList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogKharchiTypeList.findViewById(R.id.tv_no_records);

        tvTitle.setText(context.getResources().getString(R.string.text_please_select_type));

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        ivSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapterInventoryCategory != null) {
                    adapterInventoryCategory.getFilter().filter(s.toString());
                }
            }
        });

        // Cleared first so that reopening the dialog does not append "user" and "agency" a second
        // time.
        mKharchiType.clear();
        mKharchiType.add("user");
        mKharchiType.add("agency");
        if (mKharchiType != null) {
            // The current selectedKharchiType is handed to the adapter along with the list.
            adapterInventoryCategory = new AdapterNcrIssueRespondUsers(context, mKharchiType, rvList, tvNoRecords, selectedKharchiType);
            adapterInventoryCategory.onInventoryCategoryClickListner(new AdapterNcrIssueRespondUsers.OnClickListner() {
                @Override
                public void onInventoryCategoryClickListner(List<String> models, int pos, AdapterNcrIssueRespondUsers adapter) {

                    // The raw lowercase value is kept for selectedKharchiType; only the label is
                    // converted with toCamelCase.
                    selectedKharchiType = models.get(pos);

                    // An empty type string gives an empty label instead of a converted one.
                    tvDCRType.setText(!TextUtils.isEmpty(models.get(pos)) ? Util.toCamelCase(models.get(pos)) : "");
                    if (dialogKharchiTypeList.isShowing()) {
                        dialogKharchiTypeList.dismiss();
                    }

                }
            });
            if (mKharchiType.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterInventoryCategory);
                tvNoRecords.setVisibility(View.GONE);
            }
        }

        // Cancelling goes through onKharchiTypeDialogCancel, so a type is only stored from a row
        // tap.
        dialogKharchiTypeList.setOnCancelListener(dialog -> onKharchiTypeDialogCancel(dialog));
        dialogKharchiTypeList.setCanceledOnTouchOutside(true);
        dialogKharchiTypeList.setCancelable(true);
        dialogKharchiTypeList.show();
    }

    /**
     * Opens a calendar where one tap selects one day, on or before now, and then calls setDate().
     */
    private void openDateDialog() {
        dialogDate = new Dialog(context, R.style.DialogTheme);
        dialogDate.setContentView(R.layout.dialog_date_range_picker);
        dateRangeCalendar = dialogDate.findViewById(R.id.date_range_calendar);
        dateRangeCalendar.setNavLeftImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_left));
        dateRangeCalendar.setNavRightImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_right));

        // Preselects the range chosen before, so reopening shows the current selection.
        dateRangeCalendar.setSelectedDateRange(calendarStart, calendarEnd);

        dateRangeCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onFirstDateSelected(@NonNull Calendar startCal) {
                // Adding 0 days makes the end the same instant as the start, so this picker always
                // selects a single day.
                Calendar endCal = (Calendar) startCal.clone();
                endCal.add(Calendar.DATE, 0);

                Calendar today = Calendar.getInstance();
                // With endCal equal to startCal, both comparisons agree, so any day on or before
                // now is accepted as a one-day range.
                if (today.getTime().compareTo(startCal.getTime()) >= 0 && today.getTime().compareTo(endCal.getTime()) >= 0) {
                    dateRangeCalendar.setSelectedDateRange(startCal, endCal);
                    calendarStart = startCal;
                    calendarEnd = endCal;
                } else if (today.getTime().compareTo(startCal.getTime()) < 0) {
                    // A future day is refused; returning before setDate() keeps the previous
                    // selection.
                    Util.showSnackBar(dateRangeCalendar, context.getResources().getString(R.string.text_date_range_validation), "error", context, 3000);
                    return;
                } else {
                    Calendar startTime = (Calendar) startCal.clone();
                    startTime.add(Calendar.DATE, 0);
                    dateRangeCalendar.setSelectedDateRange(startTime, startCal);
                    calendarStart = startTime;
                    calendarEnd = startCal;
                }
                setDate();
            }

            @Override
            public void onDateRangeSelected(@NonNull Calendar startCal, @NonNull Calendar endCal) {

            }
        });

        dialogDate.setCanceledOnTouchOutside(true);
        dialogDate.setCancelable(true);
        dialogDate.show();
    }

    /**
     * Opens a calendar where one tap selects a 30-day window that never extends past now, and then
     * calls setDateRange().
     */
    private void openDateRangeDialog() {
        dialogDateRange = new Dialog(context, R.style.DialogTheme);
        dialogDateRange.setContentView(R.layout.dialog_date_range_picker);
        dateRangeCalendar = dialogDateRange.findViewById(R.id.date_range_calendar);
        dateRangeCalendar.setNavLeftImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_left));
        dateRangeCalendar.setNavRightImage(context.getResources().getDrawable(R.drawable.ic_svg_white_arrow_right));

        dateRangeCalendar.setSelectedDateRange(calendarStart, calendarEnd);

        dateRangeCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onFirstDateSelected(@NonNull Calendar startCal) {
                // Cloned so that adding days to the end does not also move startCal, which may be
                // stored as calendarStart.
                Calendar endCal = (Calendar) startCal.clone();
                endCal.add(Calendar.DATE, 30);

                Calendar today = Calendar.getInstance();
                // With startCal + 30 days both on or before now, the range runs forward from the
                // tapped day. For example, tapping a day 40 days ago selects that day through 30
                // days later, still in the past.
                if (today.getTime().compareTo(startCal.getTime()) >= 0 && today.getTime().compareTo(endCal.getTime()) >= 0) {
                    dateRangeCalendar.setSelectedDateRange(startCal, endCal);
                    calendarStart = startCal;
                    calendarEnd = endCal;
                } else if (today.getTime().compareTo(startCal.getTime()) < 0) {
                    // A tapped day after now is refused; returning before setDateRange() leaves
                    // calendarStart and calendarEnd as they were.
                    Util.showSnackBar(dateRangeCalendar, context.getResources().getString(R.string.text_date_range_validation), "error", context, 3000);
                    return;
                } else {
                    // Reached when the tapped day is on or before now but 30 days after it would
                    // pass now. The window is then flipped to end on the tapped day: tapping 10
                    // days ago selects 40 days ago through 10 days ago.
                    Calendar startTime = (Calendar) startCal.clone();
                    startTime.add(Calendar.DATE, -30);
                    dateRangeCalendar.setSelectedDateRange(startTime, startCal);
                    calendarStart = startTime;
                    calendarEnd = startCal;
                }
                setDateRange();
            }

            @Override
            public void onDateRangeSelected(@NonNull Calendar startCal, @NonNull Calendar endCal) {

            }
        });

        dialogDateRange.setCanceledOnTouchOutside(true);
        dialogDateRange.setCancelable(true);
        dialogDateRange.show();
    }

}
