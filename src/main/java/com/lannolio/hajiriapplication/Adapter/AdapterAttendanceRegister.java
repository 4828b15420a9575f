/*
 * Shows today's present labourers as cards in a RecyclerView, with photo, name, in/out times,
 * attendance type, hajiri and wage amount, plus an editor that can be expanded on each card. The
 * constructor reads a plugin id list from preferences once. Checks against that list turn card
 * features on or off: the hajiri amount, change hajiri, assign activity and the amount editor. The
 * filter swaps the shown list and switches between the list and the no-record views.
 * onBindViewHolder fills each card and attaches two text watchers that keep hajiri and amount in
 * step through the wage per day. The shared editFocus field decides which of the two watchers may
 * react. Taps in the holder pass the filtered list and a position to whichever listener was
 * registered through the matching setter.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Rows are always read from pojoMarkAttendanceListFiltered, and searches always run over
 * pojoMarkAttendanceList. The list and its positions given to listeners are therefore the filtered
 * ones.
 */
public class AdapterAttendanceRegister extends RecyclerView.Adapter<AdapterAttendanceRegister.MyViewHolder> implements Filterable {

    /**
     * Full list that every search starts from. It is never reassigned, and it shares its instance
     * with the filtered list until a non-empty search replaces that one.
     */
    private final List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList;
    /**
     * Activity used for resources, Glide requests and the image dialog.
     */
    private final Activity context;
    /**
     * These three views are shown or hidden together by publishResults when a search leaves no
     * rows.
     */
    private final View viewNoRecord;
    private final RelativeLayout rlNoRecords;
    private final RecyclerView recyclerView;
    /**
     * Pixel size of the card margin applied in onBindViewHolder, read once from the dimension
     * resource.
     */
    private final int margin_8;
    private final int margin_10;
    private final int margin_72;
    /**
     * Plugin ids parsed from the stored JSON. Features are gated with contains("3"), ("4"), ("64")
     * and ("99").
     */
    private final ArrayList<String> pluginIds;
    /**
     * Rows currently displayed. getItemCount, binding, selection checks and every click callback
     * use this list, not the full one.
     */
    private List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceListFiltered;
    /**
     * Marks which editor last gained focus: "changeHajiri", "changeAmount", or "" for neither.
     * Each watcher acts only when this matches its own editor, so text it writes into the other
     * editor does not set off the reverse calculation.
     */
    private String editFocus = "";
    /**
     * Month number compared with Calendar's 1 to 12 month after Integer.parseInt, so it must hold
     * a numeric string such as "5".
     */
    private String currentMonth = "";
    /**
     * Listener fields stay null until their setter is called. Every click handler checks for null
     * before calling, so an unregistered action does nothing.
     */
    private AdapterAttendanceRegister.OnCallClickListner mOnCallClickListner;
    private AdapterAttendanceRegister.OnCancelClickListner mOnCancelClickListner;
    private AdapterAttendanceRegister.OnSaveClickListner mOnSaveClickListner;
    private AdapterAttendanceRegister.OnLongClickListner mOnLongClickListner;
    private AdapterAttendanceRegister.OnSelectionClickListner mOnSelectionClickListner;
    private AdapterAttendanceRegister.OnChangeHajiriClickListner mOnChangeHajiriClickListner;
    private AdapterAttendanceRegister.OnAddEditCommentClickListner mOnAddEditCommentClickListner;
    private AdapterAttendanceRegister.OnMarkAsOutClickListner mOnMarkAsOutClickListner;
    private AdapterAttendanceRegister.OnAssignActivityClickListner mOnAssignActivityClickListner;

    /**
     * Both list fields start as the same instance, so a change made to an item through one list is
     * seen through the other.
     */
    public AdapterAttendanceRegister(@NonNull Activity context, @NonNull List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, View viewNoRecord, RelativeLayout rlNoRecords, RecyclerView recyclerView, String currentMonth) {
        this.context = context;
        this.pojoMarkAttendanceListFiltered = pojoMarkAttendanceList;
        this.pojoMarkAttendanceList = pojoMarkAttendanceList;
        this.viewNoRecord = viewNoRecord;
        this.rlNoRecords = rlNoRecords;
        this.recyclerView = recyclerView;
        this.currentMonth = currentMonth;
        // getDimension returns a float in pixels. The int cast drops the fraction.
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
        margin_72 = (int) context.getResources().getDimension(R.dimen.dp_72);
        //get plugin ids from preference
        String pluginIdsJson = PrefHelper.getString("plugin_ids", "");
        Gson gson = new Gson();
        // The "plugin_ids" preference is expected to hold JSON that Gson maps to PojoPluginIds.
        // The list is read only here, so preference changes made later do not reach this adapter.
        PojoPluginIds pojoPluginIds = gson.fromJson(pluginIdsJson, PojoPluginIds.class);
        pluginIds = pojoPluginIds.getPluginIds();
    }

    /**
     * Only gaining focus changes editFocus. Losing focus leaves it as it was, so the last editor
     * focused stays active.
     */
    private void onAmountFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            editFocus = "changeAmount";
        }
    }

    /**
     * Counterpart of onAmountFocusChange for the hajiri editor.
     */
    private void onHajiriFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            editFocus = "changeHajiri";
        }
    }

    /**
     * Each call builds a new Filter that matches the query against labour first names only,
     * ignoring case.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence searchString) {

                // Runs on the Filter's worker thread. It only reads the full list and builds a new
                // result list; it changes no adapter field.
                String charString = searchString.toString();
                List<PojoGetTodaysPresentLabour.TodaysPresentLabour> resultList;
                // An empty query returns the full list instance itself, not a copy, so the two
                // list fields share one instance again.
                if (charString.isEmpty()) {
                    resultList = pojoMarkAttendanceList;
                } else {
                    List<PojoGetTodaysPresentLabour.TodaysPresentLabour> filteredList = new ArrayList<>();
                    // Substring match after lowercasing both sides. For example, query "ram" keeps
                    // "Ramesh" and "Param" but not a labourer whose last name alone is "Ram".
                    for (PojoGetTodaysPresentLabour.TodaysPresentLabour todaysPresentLabour : pojoMarkAttendanceList) {
                        //search from labour name
                        String labourName;
                        String labourFirstName;
                        // A null or empty first name becomes "", which cannot contain a non-empty
                        // query, so such rows drop out of any search.
                        if (!TextUtils.isEmpty(todaysPresentLabour.getLabourName())) {
                            labourFirstName = todaysPresentLabour.getLabourName();
                        } else {
                            labourFirstName = "";
                        }
                        labourName = labourFirstName;
                        if (labourName.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(todaysPresentLabour);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. Replaces the displayed list with the result from
                // performFiltering.
                pojoMarkAttendanceListFiltered = (List<PojoGetTodaysPresentLabour.TodaysPresentLabour>) filterResults.values;
                //show no record view when no data list while filtering
                if (pojoMarkAttendanceListFiltered.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    viewNoRecord.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.GONE);
                    notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    viewNoRecord.setVisibility(View.VISIBLE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return pojoMarkAttendanceListFiltered.size();
    }

    /**
     * Scans only the displayed rows. If any one is selected, binding disables both editors and
     * attaches no watchers, and tapping a photo opens no preview.
     */
    private boolean isAnyItemSelected() {
        if (pojoMarkAttendanceListFiltered != null && pojoMarkAttendanceListFiltered.size() > 0) {
            for (int i = 0; i < pojoMarkAttendanceListFiltered.size(); i++) {
                if (pojoMarkAttendanceListFiltered.get(i).isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registers the callback for the add/view comment area on each card.
     */
    public void onAddEditCommentClickListner(AdapterAttendanceRegister.OnAddEditCommentClickListner mOnAddEditCommentClickListner) {
        this.mOnAddEditCommentClickListner = mOnAddEditCommentClickListner;
    }

    /**
     * Registers the callback for the assign activity area. It receives the parsed hajiri and
     * amount along with the row.
     */
    public void onAssignActivityClickListner(AdapterAttendanceRegister.OnAssignActivityClickListner mOnAssignActivityClickListner) {
        this.mOnAssignActivityClickListner = mOnAssignActivityClickListner;
    }

    /**
     * Fills a recycled holder from the row at this position of the filtered list. Watchers are
     * detached first and attached again at the end only when no row is selected. The order
     * matters: editor text is set while editFocus is blank, and focus is restored before new
     * watchers are added.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        PojoGetTodaysPresentLabour.TodaysPresentLabour todaysPresentLabour = pojoMarkAttendanceListFiltered.get(position);
        // Cleared while the editors are filled further down and restored afterwards. That way,
        // setText on a recycled holder does not look like a user edit to the watchers.
        String previousFocus = editFocus;
        editFocus = "";
        // Every bind creates fresh watchers for this holder. Removing the previous pair keeps
        // exactly one per editor and drops watchers that still point at the row this holder showed
        // before.
        holder.edtHajiri.removeTextChangedListener(holder.hajiriWatcher);
        holder.edtAmount.removeTextChangedListener(holder.amountWatcher);
        RequestManager glideRequest = Glide.with(context);
        // The placeholder and the error image are the same profile icon, so a blank or failed
        // image shows that icon, cropped to a circle like real photos.
        glideRequest
                .load(!TextUtils.isEmpty(todaysPresentLabour.getWorkerImage()) ? todaysPresentLabour.getWorkerImage() : "")
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder_user_profile)
                .error(R.drawable.ic_placeholder_user_profile)
                .centerCrop()
                .circleCrop()
                .into(holder.ivWorkerLogo);
        // Joins first and last name with a space, falling back to whichever part exists. For
        // example, "Ram" and "Sharma" give "Ram Sharma"; a blank first name with "Sharma" gives
        // "Sharma".
        String labourName = "";
        if (!TextUtils.isEmpty(todaysPresentLabour.getLabourName())) {
            labourName = todaysPresentLabour.getLabourName();
            if (!TextUtils.isEmpty(todaysPresentLabour.getLabourLastName())) {
                labourName = labourName + " " + todaysPresentLabour.getLabourLastName();
            }
        } else if (!TextUtils.isEmpty(todaysPresentLabour.getLabourLastName())) {
            labourName = todaysPresentLabour.getLabourLastName();
        }
        holder.tvWorkerName.setText(labourName);
        if (!TextUtils.isEmpty(todaysPresentLabour.getLabourUIN())) {
            holder.tvUDID.setText("" + todaysPresentLabour.getLabourUIN());
        } else {
            holder.tvUDID.setText("");
        }


        //default attendance type to Normal (list view) when it is empty
        if (TextUtils.isEmpty(todaysPresentLabour.getAttendanceType())) {
            // Writes the default back into the item, so the label and the icon switch below never
            // get a null or empty type.
            todaysPresentLabour.setAttendanceType("Normal");
        }

        //show/hide mark as out
        if (todaysPresentLabour.isMarkExit()) {
            // INVISIBLE rather than GONE, so the card keeps the same layout whether or not mark as
            // out is offered.
            holder.llMarkAsOut.setVisibility(View.VISIBLE);
        } else {
            holder.llMarkAsOut.setVisibility(View.INVISIBLE);
        }

        //set assign activity and activity details visibility
        if (!TextUtils.isEmpty(todaysPresentLabour.getActivityId()) && !todaysPresentLabour.getActivityId().equalsIgnoreCase("0")) {

            // With plugin "64", a card that has an activity reads "reassign" and shows its name
            // and location tree. Blank values are set to "" so a recycled holder shows no text
            // from its earlier row.
            if (pluginIds.contains("64")) {

                holder.tvAssignActivity.setText(context.getResources().getString(R.string.text_reassign_activity));
                holder.llActivityDetails.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(todaysPresentLabour.getActivityName())) {
                    holder.tvActivityName.setText(todaysPresentLabour.getActivityName());
                } else {
                    holder.tvActivityName.setText("");
                }
                if (!TextUtils.isEmpty(todaysPresentLabour.getLocationTree())) {
                    holder.tvLocationList.setText(todaysPresentLabour.getLocationTree());
                } else {
                    holder.tvLocationList.setText("");
                }
            } else {
                holder.llActivityDetails.setVisibility(View.GONE);
            }
        } else {
            holder.tvAssignActivity.setText(context.getResources().getString(R.string.text_assign_activity));
            holder.llActivityDetails.setVisibility(View.GONE);
        }

        //set out time
        if (!TextUtils.isEmpty(todaysPresentLabour.getOutTime()) ) {
            holder.tvViewOut.setVisibility(View.VISIBLE);
            holder.llOutTime.setVisibility(View.VISIBLE);
            String outTime = " " + todaysPresentLabour.getOutTime();
            holder.tvOutTime.setText(outTime);

        } else {
            holder.tvViewOut.setVisibility(View.GONE);
            holder.llOutTime.setVisibility(View.GONE);
        }

        //set total time
        if (!TextUtils.isEmpty(todaysPresentLabour.getTotalHours())) {

            holder.llTotalHours.setVisibility(View.VISIBLE);
            String totalHours = " " + todaysPresentLabour.getTotalHours();
            holder.tvTotalHours.setText(totalHours);

        } else {

            holder.llTotalHours.setVisibility(View.GONE);
        }

        //set attendance type
        if (!TextUtils.isEmpty(todaysPresentLabour.getAttendanceType())) {

            // "Normal" is shown to the user as "List View". Any other type is shown as stored.
            String attendanceType = todaysPresentLabour.getAttendanceType();
            if (attendanceType.equalsIgnoreCase("Normal")) {
                attendanceType = "List View";
            }

            holder.tvAttendanceType.setText(attendanceType);
        }

        // Picks the icon for the three known attendance types. Matching is exact and
        // case-sensitive, unlike the equalsIgnoreCase used for the label above.
        switch (todaysPresentLabour.getAttendanceType()) {
            case "Biometric":
                holder.aciAttendanceType.setImageResource(R.drawable.ic_svg_black_fingerprint);
                break;
            case "QR code":
                holder.aciAttendanceType.setImageResource(R.drawable.ic_svg_black_qrcode);
                break;
            case "Normal":
                holder.aciAttendanceType.setImageResource(R.drawable.ic_svg_black_listview);
                break;
        }

        //set trade
        if (!TextUtils.isEmpty(todaysPresentLabour.getCategoryName())) {
            String tradeName = " " + todaysPresentLabour.getCategoryName();
            holder.tvCategoryName.setText(tradeName);
        } else {
            holder.tvCategoryName.setText("");
        }

        //set in time
        if (!TextUtils.isEmpty(todaysPresentLabour.getInTime())) {
            String inTime = " " + todaysPresentLabour.getInTime();
            holder.tvInTime.setText(inTime);
        } else {
            holder.tvInTime.setText("");
        }

        //set in time status
        if (todaysPresentLabour.isInTimeStatus()) {
            // In time and its label turn red when isInTimeStatus is true and green otherwise. The
            // out-time block below follows the same rule with isOutTimeStatus.
            holder.tvInLabel.setTextColor(Color.parseColor("#d94f4f"));
            holder.tvInTime.setTextColor(Color.parseColor("#d94f4f"));
        } else {
            holder.tvInLabel.setTextColor(Color.parseColor("#4bb867"));
            holder.tvInTime.setTextColor(Color.parseColor("#4bb867"));
        }

        //set out time status
        if (todaysPresentLabour.isOutTimeStatus()) {
            holder.tvOutLabel.setTextColor(Color.parseColor("#d94f4f"));
            holder.tvOutTime.setTextColor(Color.parseColor("#d94f4f"));
        } else {
            holder.tvOutLabel.setTextColor(Color.parseColor("#4bb867"));
            holder.tvOutTime.setTextColor(Color.parseColor("#4bb867"));
        }

        //set hajiri
        if (!TextUtils.isEmpty(String.valueOf(todaysPresentLabour.getHajiri()))) {
            // The defaults of 1 stand in for a blank hajiri or wage. Example: hajiri "1.5" and
            // wage "400" give amount 600.0, shown as " 1.5 | <currency> 600.0" when plugin "3" is
            // on.
            double hajiri = 1;
            double todaysWage = 1;
            double amount = 0;

            if (!TextUtils.isEmpty(todaysPresentLabour.getHajiri().trim())) {
                hajiri = Double.parseDouble(todaysPresentLabour.getHajiri());
            }
            if (!TextUtils.isEmpty(todaysPresentLabour.getWagePerDay())) {
                todaysWage = Double.parseDouble(todaysPresentLabour.getWagePerDay());
            }
            amount = hajiri * todaysWage;
            //get currency from preference
            String currencyFromPref = PrefHelper.getString("project_currency", "");
            // Html.fromHtml turns HTML entities stored in the currency preference into plain
            // characters before display.
            String currency = String.valueOf(Html.fromHtml(currencyFromPref));

            String hajiriString;
            //print hajiri value according to wage type
            MyLog.d("WageType :-" + todaysPresentLabour.getWageType());
            // For wage type "1" only the hajiri count is shown. For other types the amount is
            // added only with plugin "3".
            if (!TextUtils.isEmpty(todaysPresentLabour.getWageType()) && todaysPresentLabour.getWageType().equalsIgnoreCase("1")) {
                hajiriString = " " + todaysPresentLabour.getHajiri();
            } else {
                if (pluginIds.contains("3")) {
                    hajiriString = " " + todaysPresentLabour.getHajiri() + " | " + currency + " " + amount;
                } else {
                    hajiriString = " " + todaysPresentLabour.getHajiri();
                }
            }
            holder.tvHajiriValue.setText(hajiriString);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cvItemMain.getLayoutParams();
        // Only the first card gets a top margin. Every card has a bottom margin, so the gap
        // between cards equals that bottom margin.
        params.setMargins(margin_8, position == 0 ? margin_8 : 0, margin_8, margin_8);
        holder.cvItemMain.setLayoutParams(params);

        //change transparency according to selection
        if (todaysPresentLabour.isSelected()) {
            // Selected rows are drawn at half opacity to show selection mode.
            holder.cvItemMain.setAlpha((float) 0.5);
        } else {
            holder.cvItemMain.setAlpha(1);
        }

        //hide show bottom bar and expand collapse image
        View viewBottomBar = holder.llBottomBar;
        LinearLayout llMain = holder.llItemMain;
        // The delayed transition records the layout before the visibility changes below and
        // animates the bottom bar sliding from the top over 600 ms.
        Slide slide = new Slide(Gravity.TOP);
        slide.setDuration(600);
        slide.addTarget(R.id.ll_bottom_bar);
        TransitionManager.beginDelayedTransition(llMain, slide);
        // The hajiri editor and the bottom bar are never shown together. The arrow points up while
        // the editor is open and down while it is closed.
        if (todaysPresentLabour.isEditHajiriOpen()) {
            holder.ivExpandCollapse.setImageResource(R.drawable.ic_arrow_up_blue_selector_svg);
            holder.llEditHajiri.setVisibility(View.VISIBLE);
            if (viewBottomBar.getVisibility() == View.VISIBLE) {
                viewBottomBar.setVisibility(View.GONE);
            }
        } else {
            holder.ivExpandCollapse.setImageResource(R.drawable.ic_arrow_down_blue_selector_svg);
            holder.llEditHajiri.setVisibility(View.GONE);
            if (viewBottomBar.getVisibility() == View.GONE) {
                viewBottomBar.setVisibility(View.VISIBLE);
            }
        }

        //monthly wage type shows the monthly hajiri label and hides the amount unless plugin 99 is enabled
        if (todaysPresentLabour.getWageType().equalsIgnoreCase("1")) {

            holder.tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_monthly_hajiri_label));

            // For wage type "1" the amount label and editor are hidden unless plugin "99" is
            // present. Daily wage types always show them.
            if (!pluginIds.contains("99")) {
                holder.tvAmountLabel.setVisibility(View.INVISIBLE);
                holder.edtAmount.setVisibility(View.INVISIBLE);
            }
        } else {

            holder.tvDailyHajiriLabel.setText(context.getResources().getString(R.string.text_daily_hajiri_label));
            holder.tvAmountLabel.setVisibility(View.VISIBLE);
            holder.edtAmount.setVisibility(View.VISIBLE);
        }

        //set hajiri and amount in edittext
        if (!TextUtils.isEmpty(todaysPresentLabour.getHajiri())) {
            // Pre-fills the editors from the stored values. Example: hajiri "2" and wage "350"
            // give amount "700.0". An unparsable number leaves the amount editor empty and logs
            // the exception.
            holder.edtHajiri.setText(todaysPresentLabour.getHajiri());
            holder.edtAmount.setText("");
            if (!TextUtils.isEmpty(todaysPresentLabour.getWagePerDay())) {
                try {
                    double hajiri = Double.parseDouble(todaysPresentLabour.getHajiri());
                    double totalAmount = Double.parseDouble(todaysPresentLabour.getWagePerDay()) * hajiri;
                    holder.edtAmount.setText(String.valueOf(totalAmount));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        } else {
            holder.edtHajiri.setText("");
            holder.edtAmount.setText("");
        }
        // Restored only after both editors are filled, so the setText calls above ran while no
        // watcher was attached and editFocus was blank.
        editFocus = previousFocus;
        //hide show change hajiri button counter
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so 1 is added to match the 1 to 12 numbering of
        // currentMonth.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The current month always allows changing hajiri when plugin "4" is present. Other months
        // hide the option and show the separator view instead.
        if (Integer.parseInt(currentMonth) == month) {
            holder.view.setVisibility(View.GONE);
            if (!pluginIds.contains("4")) {
                holder.llChangeHajiri.setVisibility(View.GONE);
            } else {
                holder.llChangeHajiri.setVisibility(View.VISIBLE);
            }
        } else if (Integer.parseInt(currentMonth) == (month + 10) % 12 + 1 && day <= 20) {
            holder.view.setVisibility(View.GONE);
            if (!pluginIds.contains("4")) {
                holder.llChangeHajiri.setVisibility(View.GONE);
            } else {
                holder.llChangeHajiri.setVisibility(View.VISIBLE);
            }
        } else {
            holder.view.setVisibility(View.VISIBLE);
            holder.llChangeHajiri.setVisibility(View.GONE);
        }

        //reset layout padding
        int viewBottomPosition = pojoMarkAttendanceListFiltered.size() - 1;
        if (position == viewBottomPosition) {
            holder.rlItemMain.setPadding(0, 0, 0, 0);
        } else {
            holder.rlItemMain.setPadding(0, 0, 0, 0);
        }

        //set editable and non-editable edittext
        boolean isAnyItemSelected = isAnyItemSelected();
        if (!isAnyItemSelected) {
            holder.edtAmount.setEnabled(true);
            holder.edtHajiri.setEnabled(true);
            holder.edtAmount.setOnFocusChangeListener((view, hasFocus) -> onAmountFocusChange(view, hasFocus));
            holder.edtHajiri.setOnFocusChangeListener((view, hasFocus) -> onHajiriFocusChange(view, hasFocus));
            // The watcher is stored in the holder as it is attached, so the next bind of this
            // holder can remove it. Typing in the hajiri editor recomputes amount = hajiri × wage
            // per day.
            holder.edtHajiri.addTextChangedListener(holder.hajiriWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @SuppressLint("DefaultLocale")
                @Override
                public void afterTextChanged(Editable editable) {
                    // Ignores changes unless the hajiri editor holds focus. This keeps amounts
                    // written by the amount watcher, and text set during binding, from feeding
                    // back in here.
                    if (editFocus.equals("changeHajiri")) {
                        if (holder.edtHajiri.getText() != null) {
                            String edittextValue = holder.edtHajiri.getText().toString();
                            // Clearing the hajiri editor sets the amount to "0".
                            if (edittextValue.isEmpty()) {
                                holder.edtAmount.setText("0");
                            } else {
                                // When Util.perfectDecimal returns different text, the editor is
                                // rewritten and the cursor moved to the end. That setText runs
                                // this watcher again with the new text before the rest of this
                                // call continues.
                                String outPut = Util.perfectDecimal(edittextValue, 3, 2);
                                if (!outPut.equals(edittextValue)) {
                                    holder.edtHajiri.setText(outPut);
                                    int pos = holder.edtHajiri.getText().length();
                                    holder.edtHajiri.setSelection(pos);
                                }

                                if (!holder.edtHajiri.getText().toString().equals("")) {
                                    try {
                                        // A lone minus sign cannot be parsed, so it becomes "0"
                                        // before the calculation.
                                        if (!TextUtils.isEmpty(holder.edtHajiri.getText().toString().trim()) && holder.edtHajiri.getText().toString().trim().equalsIgnoreCase("-")) {
                                            holder.edtHajiri.setText("0");
                                        }

                                        // Example: hajiri "1.5" and wage "400" set the amount
                                        // editor to "600.00". A blank wage counts as 1, so the
                                        // amount then equals the hajiri.
                                        double hajiri = 1;
                                        double todaysWage = 1;
                                        double amount = 0;

                                        if (!TextUtils.isEmpty(holder.edtHajiri.getText().toString().trim())) {
                                            hajiri = Double.parseDouble(holder.edtHajiri.getText().toString());
                                        }

                                        if (!TextUtils.isEmpty(todaysPresentLabour.getWagePerDay())) {
                                            todaysWage = Double.parseDouble(todaysPresentLabour.getWagePerDay());
                                        }

                                        amount = hajiri * todaysWage;

                                        String changeAmount = String.valueOf(amount);
                                        // An infinite product is shown as "0" instead of being
                                        // formatted.
                                        if (changeAmount.equalsIgnoreCase("Infinity")) {
                                            holder.edtAmount.setText("0");
                                        } else {
                                            holder.edtAmount.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(changeAmount)));
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        holder.edtHajiri.setText("0");
                                    }
                                } else {
                                    holder.edtAmount.setText("0");
                                }
                            }
                        }
                    }
                }
            });
            // Reverse of the hajiri watcher: typing an amount recomputes hajiri = amount / wage
            // per day. Writing into the hajiri editor does not start the hajiri watcher, because
            // editFocus is "changeAmount" at that time.
            holder.edtAmount.addTextChangedListener(holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @SuppressLint("DefaultLocale")
                @Override
                public void afterTextChanged(Editable editable) {
                    if (editFocus.equals("changeAmount")) {
                        if (holder.edtAmount.getText() != null) {
                            String edittextValue = holder.edtAmount.getText().toString();
                            if (edittextValue.isEmpty()) {
                                // Clearing the amount editor sets hajiri to "0".
                                holder.edtHajiri.setText("0");
                            } else {
                                // Uses limits 5 and 2 here, against 3 and 2 for hajiri. Rewriting
                                // the text again runs this watcher with the new text.
                                String outPut = Util.perfectDecimal(edittextValue, 5, 2);
                                if (!outPut.equals(edittextValue)) {
                                    holder.edtAmount.setText(outPut);
                                    int pos = holder.edtAmount.getText().length();
                                    holder.edtAmount.setSelection(pos);
                                }

                                if (!holder.edtAmount.getText().toString().equals("")) {
                                    try {
                                        //setting a lone minus sign to 0
                                        if (!TextUtils.isEmpty(holder.edtAmount.getText().toString().trim()) && holder.edtAmount.getText().toString().trim().equalsIgnoreCase("-")) {
                                            holder.edtAmount.setText("0");
                                        }

                                        double hajiri = 1;
                                        double todaysWage = 1;
                                        // Example: amount "700" and wage "350" set hajiri to
                                        // "2.00". A blank wage counts as 1, so hajiri then equals
                                        // the amount.
                                        double amount = 1;

                                        if (!TextUtils.isEmpty(holder.edtAmount.getText().toString().trim())) {
                                            amount = Double.parseDouble(holder.edtAmount.getText().toString());
                                        }

                                        if (!TextUtils.isEmpty(todaysPresentLabour.getWagePerDay())) {
                                            todaysWage = Double.parseDouble(todaysPresentLabour.getWagePerDay());
                                        }

                                        hajiri = amount / todaysWage;

                                        String changeHajiri = String.valueOf(hajiri);
                                        // A wage of "0" with a non-zero amount divides to
                                        // Infinity, which is shown as hajiri "0".
                                        if (changeHajiri.equalsIgnoreCase("Infinity")) {
                                            holder.edtHajiri.setText("0");
                                        } else {
                                            holder.edtHajiri.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(changeHajiri)));
                                        }
                                    } catch (NumberFormatException e) {
                                        // Text that cannot be parsed resets the amount editor to
                                        // "0", which runs this watcher again.
                                        e.printStackTrace();
                                        holder.edtAmount.setText("0");
                                    }
                                } else {
                                    holder.edtHajiri.setText("0");
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // In selection mode neither editor can be changed, and no watcher is attached.
            holder.edtAmount.setEnabled(false);
            holder.edtHajiri.setEnabled(false);
        }
    }

    public void onCallClickListner(AdapterAttendanceRegister.OnCallClickListner mOnCallClickListner) {
        this.mOnCallClickListner = mOnCallClickListner;
    }

    public void onCancelClickListner(AdapterAttendanceRegister.OnCancelClickListner mOnCancelClickListner) {
        this.mOnCancelClickListner = mOnCancelClickListner;
    }

    public void onChangeHajiriClickListner(AdapterAttendanceRegister.OnChangeHajiriClickListner mOnChangeHajiriClickListner) {
        this.mOnChangeHajiriClickListner = mOnChangeHajiriClickListner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder is inflated without being attached to the parent. Its constructor sets
        // plugin-based visibility and wires all click listeners once.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendance_register_item, parent, false));
    }

    /**
     * Registers the callback for a long press on the worker details area.
     */
    public void onLongClickListner(AdapterAttendanceRegister.OnLongClickListner mOnLongClickListner) {
        this.mOnLongClickListner = mOnLongClickListner;
    }

    /**
     * Registers the callback for the mark as out area.
     */
    public void onMarkAsOutClickListner(AdapterAttendanceRegister.OnMarkAsOutClickListner mOnMarkAsOutClickListner) {
        this.mOnMarkAsOutClickListner = mOnMarkAsOutClickListner;
    }

    /**
     * Registers the callback for the save button. It receives the hajiri and amount parsed from
     * the editors.
     */
    public void onSaveClickListner(AdapterAttendanceRegister.OnSaveClickListner mOnSaveClickListner) {
        this.mOnSaveClickListner = mOnSaveClickListner;
    }

    /**
     * Registers the callback for a tap on the worker details area.
     */
    public void onSelectionClickListner(AdapterAttendanceRegister.OnSelectionClickListner mOnSelectionClickListner) {
        this.mOnSelectionClickListner = mOnSelectionClickListner;
    }

    /**
     * Opens a full-screen, cancellable dialog with a preview image. A bitmap, if given, is set
     * first, and a non-empty url then loads over it.
     */
    public void openImageDialog(String url, Bitmap bitmap) {

        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(view1 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder glideRequest;
            // A url containing "http" loads remotely with the loader drawable as thumbnail. Any
            // other value is treated as a file name under ConstantCodes.INTERNAL_FILE_PATH.
            if (url.contains("http")) {
                glideRequest = (RequestBuilder) Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, url);
                glideRequest = (RequestBuilder) Glide.with(context)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }
            ((RequestBuilder) glideRequest
                    .error(R.drawable.material_placeholder))
                    .into(ivPreviewImage);

        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        // Shows the dialog only if it is not already visible. The dialog is built anew on each
        // call.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Each callback gets the filtered list and a position in that list, not in the full list.
     */
    public interface OnAddEditCommentClickListner {
        void onAddEditCommentClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, int position);
    }

    public interface OnAssignActivityClickListner {
        /**
         * hajiri and amount come from the card's editors. A blank editor is passed as 0.
         */
        void onAssignActivityClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, int position, double hajiri, double amount);
    }

    public interface OnCallClickListner {
        void onCallClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, int position);
    }

    public interface OnCancelClickListner {
        void onCancelClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, int position);
    }

    public interface OnChangeHajiriClickListner {
        void onChangeHajiriClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, int position);
    }

    public interface OnLongClickListner {
        void onLongClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, int position);
    }

    public interface OnMarkAsOutClickListner {
        void onMarkAsOutClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, int position);
    }

    /**
     * Same contract as assign activity: the editor values are parsed directly, and a blank one is
     * passed as 0.
     */
    public interface OnSaveClickListner {
        void onSaveClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, int position, double hajiri, double amount);
    }

    public interface OnSelectionClickListner {
        void onSelectionClickListner(List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoMarkAttendanceList, int position);
    }

    /**
     * Holds one card's views and dispatches its taps. Being an inner class, it reads the adapter's
     * plugin ids, listeners and filtered list directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final RelativeLayout rlItemMain;
        private final CardView cvItemMain;
        private final LinearLayout llItemMain;
        private final ImageView ivWorkerLogo;
        private final TextViewSFProSemiBold tvWorkerName;
        private final TextViewSFProRegular tvInLabel;
        private final TextViewSFProRegular tvInTime;
        private final TextViewSFProRegular tvCategoryName;
        private final TextViewSFProRegular tvHajiriLabel;
        private final TextViewSFProRegular tvHajiriValue;
        private final AppCompatImageView aciChangeHajiri;
        private final TextViewSFProRegular tvChangeHajiri;
        private final LinearLayout llEditHajiri;
        private final LinearLayout llBottomBar;
        private final TextViewSFProSemiBold tvDailyHajiriLabel;
        private final TextViewSFProSemiBold tvUDID;
        private final TextViewSFProSemiBold tvDailyHajiriValue;
        private final TextViewSFProRegular tvHajiriAmountLabel;
        private final TextViewSFProRegular tvAmountLabel;
        private final EditTextSFProRegular edtHajiri;
        private final EditTextSFProRegular edtAmount;
        private final TextViewSFProRegular tvNote;
        private final TextViewSFProSemiBold tvSave;
        private final LinearLayout llChangeHajiri;
        private final LinearLayout llMarkAsOut;
        private final LinearLayout llAssignActivity;
        private final LinearLayout llWorkerDetails;
        private final AppCompatImageView ivExpandCollapse;
        private final View view;
        private final TextViewSFProRegular tvAttendanceType;
        private final AppCompatImageView aciAttendanceType;
        private final LinearLayout llHajiriAmount;
        private final LinearLayout llOutTime;
        private final TextViewSFProRegular tvOutLabel;
        private final TextViewSFProRegular tvOutTime;
        private final LinearLayout llTotalHours;
        private final TextViewSFProRegular tvTotalHours;
        private final TextView tvViewOut;
        private final LinearLayout llActivityDetails;
        private final TextView tvActivityName;
        private final TextView tvLocationList;
        private final TextViewSFProRegular tvAssignActivity;
        private final LinearLayout llAddViewComment;
        /**
         * Watchers attached by the latest bind. They are kept here so onBindViewHolder can detach
         * them before rebinding.
         */
        private TextWatcher hajiriWatcher;
        private TextWatcher amountWatcher;

        MyViewHolder(View view) {
            super(view);
            rlItemMain = view.findViewById(R.id.rl_item_main);
            cvItemMain = view.findViewById(R.id.cv_item_main);
            llItemMain = view.findViewById(R.id.ll_item_main);
            ivWorkerLogo = view.findViewById(R.id.iv_worker_logo);
            tvWorkerName = view.findViewById(R.id.tv_worker_name);
            tvInLabel = view.findViewById(R.id.tv_in_label);
            tvInTime = view.findViewById(R.id.tv_in_time);
            tvCategoryName = view.findViewById(R.id.tv_category_name);
            tvHajiriLabel = view.findViewById(R.id.tv_hajiri_label);
            tvHajiriValue = view.findViewById(R.id.tv_hajiri_value);
            aciChangeHajiri = view.findViewById(R.id.aci_change_hajiri);
            tvChangeHajiri = view.findViewById(R.id.tv_change_hajiri);
            llEditHajiri = view.findViewById(R.id.ll_edit_hajiri);
            llBottomBar = view.findViewById(R.id.ll_bottom_bar);
            tvDailyHajiriLabel = view.findViewById(R.id.tv_daily_hajiri_label);
            tvUDID = view.findViewById(R.id.tv_UDID);
            tvDailyHajiriValue = view.findViewById(R.id.tv_daily_hajiri_value);
            tvHajiriAmountLabel = view.findViewById(R.id.tv_hajiri_amount_label);
            tvAmountLabel = view.findViewById(R.id.tv_amount_label);
            edtHajiri = view.findViewById(R.id.edt_hajiri);
            edtAmount = view.findViewById(R.id.edt_amount);
            tvNote = view.findViewById(R.id.tv_note);
            tvSave = view.findViewById(R.id.tv_save);
            llChangeHajiri = view.findViewById(R.id.ll_change_hajiri);
            llMarkAsOut = view.findViewById(R.id.ll_mark_as_out);
            llAssignActivity = view.findViewById(R.id.ll_assign_activity);
            llWorkerDetails = view.findViewById(R.id.ll_worker_details);
            ivExpandCollapse = view.findViewById(R.id.iv_expand_collapse);
            this.view = view.findViewById(R.id.view);
            tvAttendanceType = view.findViewById(R.id.tv_attendance_type);
            aciAttendanceType = view.findViewById(R.id.aci_attendance_type);
            llHajiriAmount = view.findViewById(R.id.ll_hajiri_amount);
            llOutTime = view.findViewById(R.id.ll_out_time);
            tvOutLabel = view.findViewById(R.id.tv_out_label);
            tvOutTime = view.findViewById(R.id.tv_out_time);
            llTotalHours = view.findViewById(R.id.ll_total_hours);
            llAddViewComment = view.findViewById(R.id.ll_add_view_comment);
            tvTotalHours = view.findViewById(R.id.tv_total_hours);
            tvViewOut = view.findViewById(R.id.tv_view_out);
            llActivityDetails = view.findViewById(R.id.ll_activity_details);
            tvActivityName = view.findViewById(R.id.tv_activity_name);
            tvLocationList = view.findViewById(R.id.tv_location_list);
            tvAssignActivity = view.findViewById(R.id.tv_assign_activity);

            //hide show change Hajiri option acc to plugin id
            if (pluginIds.contains("4")) {
                llChangeHajiri.setVisibility(View.VISIBLE);
            } else {
                llChangeHajiri.setVisibility(View.GONE);
            }

            //hide show assign activity option acc to plugin id
            if (pluginIds.contains("64")) {
                llAssignActivity.setVisibility(View.VISIBLE);
            } else {
                llAssignActivity.setVisibility(View.GONE);
            }

            //set onClick Listeners
            llWorkerDetails.setOnClickListener(this);
            llWorkerDetails.setOnLongClickListener(this);
            llChangeHajiri.setOnClickListener(this);
            llAddViewComment.setOnClickListener(this);
            tvSave.setOnClickListener(this);
            ivExpandCollapse.setOnClickListener(this);
            llMarkAsOut.setOnClickListener(this);
            llAssignActivity.setOnClickListener(this);

            // Tapping the photo opens a preview only outside selection mode and only when the row
            // has an image url.
            ivWorkerLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAnyItemSelected()) {
                        if (!TextUtils.isEmpty(pojoMarkAttendanceListFiltered.get(getLayoutPosition()).getWorkerImage())) {
                            openImageDialog(pojoMarkAttendanceListFiltered.get(getLayoutPosition()).getWorkerImage(), null);
                        }
                    }
                }
            });
        }

        /**
         * Sends each tapped view to its listener. Selection uses getAdapterPosition; the other
         * actions use getLayoutPosition.
         */
        @Override
        public void onClick(View view) {
            if (view == llWorkerDetails) {
                if (mOnSelectionClickListner != null) {
                    mOnSelectionClickListner.onSelectionClickListner(pojoMarkAttendanceListFiltered, getAdapterPosition());
                }
            } else if (view == tvSave) {
                if (mOnSaveClickListner != null) {
                    // Editor text is parsed with Double.parseDouble after trimming. A blank field
                    // is sent as 0.
                    mOnSaveClickListner.onSaveClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition(),
                            !TextUtils.isEmpty(edtHajiri.getText().toString().trim()) ? Double.parseDouble(edtHajiri.getText().toString().trim()) : 0,
                            !TextUtils.isEmpty(edtAmount.getText().toString().trim()) ? Double.parseDouble(edtAmount.getText().toString().trim()) : 0);
                }
            } else if (view == ivExpandCollapse) {
                if (mOnCancelClickListner != null) {
                    mOnCancelClickListner.onCancelClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
                }
            } else if (view == llAssignActivity) {
                if (mOnAssignActivityClickListner != null) {
                    mOnAssignActivityClickListner.onAssignActivityClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition(),
                            !TextUtils.isEmpty(edtHajiri.getText().toString().trim()) ? Double.parseDouble(edtHajiri.getText().toString().trim()) : 0,
                            !TextUtils.isEmpty(edtAmount.getText().toString().trim()) ? Double.parseDouble(edtAmount.getText().toString().trim()) : 0);
                }
            } else if (view == llChangeHajiri) {
                if (mOnChangeHajiriClickListner != null) {
                    mOnChangeHajiriClickListner.onChangeHajiriClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
                }
            } else if (view == llMarkAsOut) {
                if (mOnMarkAsOutClickListner != null) {
                    mOnMarkAsOutClickListner.onMarkAsOutClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
                }
            } else if (view == llAddViewComment) {
                if (mOnAddEditCommentClickListner != null) {
                    mOnAddEditCommentClickListner.onAddEditCommentClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Only a long press on the worker details area is reported.
            if (view == llWorkerDetails) {
                if (mOnLongClickListner != null) {
                    mOnLongClickListner.onLongClickListner(pojoMarkAttendanceListFiltered, getAdapterPosition());
                }
            }
            // Returning false leaves the long press unconsumed, so the view may also deliver its
            // normal click afterwards.
            return false;
        }
    }
}
