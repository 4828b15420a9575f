/*
 * Shows today's unmarked workers as cards in a RecyclerView, each with photo, full name, formatted
 * wage, wage type, category, a "mark present" checkbox and a phone icon shown only when a contact
 * exists. Both list fields start as the same list; the search filter swaps the displayed list for
 * first-name matches and toggles the RecyclerView against the no-records layout. Plugin ids read
 * from preferences in the constructor decide whether monthly wages are masked and whether the bulk
 * action button shows while items are selected. Row taps go to listeners registered through the
 * setter methods, which receive the displayed list and a position in it.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that is also Filterable, so a search view can narrow the rows by calling
 * getFilter().filter(query).
 */
public class AdapterMarkAttendance extends RecyclerView.Adapter<AdapterMarkAttendance.MyViewHolder>
        implements Filterable {

    /**
     * Context & Adapter List Initialized
     */
    private Activity context;
    /**
     * Master list as passed in; the adapter never reassigns it, and each filter pass reads from
     * it.
     */
    private List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> pojoMarkAttendanceList;
    /**
     * List actually displayed; every position used by binding, clicks and getItemCount indexes
     * this list, and publishResults replaces it.
     */
    private List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> pojoMarkAttendanceListFiltered;
    private String editFocus = "";
    /**
     * Empty-state layout, made visible by publishResults when a filter leaves no rows.
     */
    private RelativeLayout rlNoRecords;
    private RecyclerView recyclerView;
    /**
     * Bulk action button, shown or hidden during every bind according to selection state and
     * plugin "2".
     */
    private FloatingActionButton floatingActionButtonMarkAttendance;
    /**
     * Each listener stays null until its setter is called, and every dispatch checks for null
     * before calling it.
     */
    private OnLongClickListner mOnLongClickListner;
    private OnMarkAttendanceClickListner mOnMarkAttendanceClickListner;
    private OnCallClickListner mOnCallClickListner;
    private OnSelectionClickListner mOnSelectionClickListner;
    /**
     * Plugin ids from the "plugin_ids" preference; binding checks "99" (unmasked monthly wage) and
     * "2" (bulk action button).
     */
    private ArrayList<String> pluginIds;


    /**
     * Margins
     */
    private final int margin_72;
    private final int margin_10;
    /**
     * Only margin_8 is applied, as the card margin in onBindViewHolder.
     */
    private final int margin_8;


    /**
     * Constructor
     */
    public AdapterMarkAttendance(@NonNull Activity context,
                                 @NonNull List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> pojoMarkAttendanceList,
                                 RelativeLayout rlNoRecords,
                                 RecyclerView recyclerView,
                                 FloatingActionButton floatingActionButtonMarkAttendance) {
        this.context = context;
        this.pojoMarkAttendanceList = pojoMarkAttendanceList;
        // Both fields point at the same list object, so an empty query in the filter restores
        // exactly the list given here.
        this.pojoMarkAttendanceListFiltered = pojoMarkAttendanceList;
        this.rlNoRecords = rlNoRecords;
        this.recyclerView = recyclerView;
        this.floatingActionButtonMarkAttendance = floatingActionButtonMarkAttendance;

        // getDimension returns pixels as a float for the current density, and the int cast
        // truncates any fraction.
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
        margin_72 = (int) context.getResources().getDimension(R.dimen.dp_72);

        Gson gson = new Gson();
        // The preference holds JSON that Gson maps onto PojoPluginIds, and the id list is kept for
        // the adapter's lifetime.
        PojoPluginIds pojoPluginIds = gson.fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = pojoPluginIds.getPluginIds();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_mark_attendance_worker_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {

        // GET VALUE FROM LIST
        PojoGetTodayUnmarkWorkers.Data.LabourDetail item = pojoMarkAttendanceListFiltered.get(i);

        // With no image the request loads an empty model under the user placeholder; with an image
        // the loader drawable is shown as a thumbnail until the real image arrives.
        RequestBuilder<Drawable> load = TextUtils.isEmpty(item.getWorkerImage()) ?
                Glide.with(context).load("").dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_placeholder_user_profile)
                : Glide.with(context).load(item.getWorkerImage()).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(Glide.with(context).load(R.drawable.loader));

        // Both branches share the same error drawable and crop; circleCrop after centerCrop gives
        // a round avatar.
        load.error(R.drawable.ic_placeholder_user_profile).centerCrop().circleCrop()
                .into(holder.ivWorkerLogo);

        // Name is first name plus last name joined by a space, e.g. "X" and "Y" give "X Y"; a last
        // name alone is shown as is, and with neither the text is cleared so a recycled row does
        // not keep an old name.
        if (!TextUtils.isEmpty(item.getLabourName())) {
            String workerName = item.getLabourName();

            if (!TextUtils.isEmpty(item.getLabourLastName())) {
                workerName += " " + item.getLabourLastName();
            }

            holder.tvWorkerName.setText(workerName);
        } else if (!TextUtils.isEmpty(item.getLabourLastName())) {
            holder.tvWorkerName.setText(item.getLabourLastName());
        } else {
            holder.tvWorkerName.setText("");
        }

        // The stored currency is HTML-encoded, so Html.fromHtml decodes entities and
        // String.valueOf turns the Spanned into plain text.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

        // Value shown when no wage is given, e.g. " Rs 0" for currency "Rs".
        String wageValue = " " + currency + " 0";
        if (!TextUtils.isEmpty(item.getWorkerWage())) {

            // The wage must be a whole-number string; parseInt throws NumberFormatException for
            // anything else, and that exception leaves onBindViewHolder.
            int labourWage = Integer.parseInt(item.getWorkerWage());

            // Groups digits in threes, e.g. 12345678 becomes "12,345,678", so the row reads " Rs
            // 12,345,678".
            DecimalFormat myFormatter = new DecimalFormat("#,###,###");
            String output = myFormatter.format(labourWage);

            wageValue = " " + currency + " " + output;
        }
        holder.tvHajiriValue.setText(wageValue);

        if (!TextUtils.isEmpty(item.getWorkerWageType())) {
            // Wage type "1" is shown as monthly. Any other non-empty value is shown as daily, and
            // an empty value clears the label.
            if (item.getWorkerWageType().equals("1")) {
                holder.tvWageType.setText(context.getResources().getString(R.string.text_monthly));

                // Monthly wages are masked unless plugin "99" is enabled
                if (!pluginIds.contains("99")) {
                    holder.tvHajiriValue.setText("XXXX");
                }
            } else {
                holder.tvWageType.setText(context.getResources().getString(R.string.text_daily));
            }
        } else {
            holder.tvWageType.setText("");
        }

        if (!TextUtils.isEmpty(item.getCategoryName()))
            holder.tvCategoryName.setText(item.getCategoryName());
        else
            holder.tvCategoryName.setText("");

        // Views are recycled, so each bind resets the checkbox to visible and unchecked; it never
        // reflects stored item state.
        holder.cbMarkAttendance.setVisibility(View.VISIBLE);
        holder.cbMarkAttendance.setChecked(false);

        // The mark-attendance image is always hidden here; the checkbox is the only mark control
        // on the row.
        holder.aciMarkAttendance.setVisibility(View.GONE);
        // CompoundButton.setButtonTintList exists only from API 21, so older devices use the
        // CompoundButtonCompat helper for the same grey tint.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CompoundButtonCompat.setButtonTintList(holder.cbMarkAttendance, ColorStateList.valueOf(Color.parseColor("#a5a5a5")));
        } else {
            holder.cbMarkAttendance.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#a5a5a5")));
        }
        holder.cbMarkAttendance.setTextColor(Color.parseColor("#a5a5a5"));
        // The font is created from assets on every bind, each time a row is shown.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Regular.ttf");
        holder.cbMarkAttendance.setTypeface(tf);
        holder.cbMarkAttendance.setText(context.getResources().getString(R.string.text_mark_present).toUpperCase());
        // Passes the position given to this bind, not one read from the holder at tap time.
        holder.cbMarkAttendance.setOnClickListener(v -> {
            dispatchMarkAttendanceClick(i, v);
        });


        // SET MARGINS TO CARD VIEW
        RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) holder.cvItemMain.getLayoutParams();
        // Only the first card gets a top margin; every card has an 8dp bottom margin, so gaps
        // between cards stay 8dp instead of 16dp.
        paras.setMargins(margin_8, i == 0 ? margin_8 : 0, margin_8, margin_8);
        holder.cvItemMain.setLayoutParams(paras);

        // Selected items are drawn at half opacity.
        holder.cvItemMain.setAlpha(item.isSelected() ? 0.5f : 1.0f);

        // Scans the whole displayed list on every bind and stops at the first selected item, so
        // the button and checkbox state follow the current selection as rows are rebound.
        boolean isSelection = false;
        for (int h = 0; h < pojoMarkAttendanceListFiltered.size(); h++) {
            if (pojoMarkAttendanceListFiltered.get(h).isSelected() == true) {
                isSelection = true;
                break;
            }
        }

        // While any item is selected, the bulk action button replaces the per-item checkbox (plugin "2")
        if (isSelection) {
            holder.cbMarkAttendance.setVisibility(View.GONE);
            if (pluginIds.contains("2")) {
                floatingActionButtonMarkAttendance.show();
            } else {
                floatingActionButtonMarkAttendance.hide();
            }
        } else {
            holder.cbMarkAttendance.setVisibility(View.VISIBLE);
            floatingActionButtonMarkAttendance.hide();
        }

        int listLength = pojoMarkAttendanceListFiltered.size() - 1;

        // Clears any padding a recycled row may carry.
        holder.rlItemMain.setPadding(0, 0, 0, 0);

        // The phone icon appears only when a contact exists, since tapping it forwards to the call
        // listener.
        if (!TextUtils.isEmpty(pojoMarkAttendanceListFiltered.get(i).getWorkerContact())) {
            holder.aciPhone.setVisibility(View.VISIBLE);
        } else {
            holder.aciPhone.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a listener; hands over the displayed list so the listener can index it
     * with the same position.
     */
    private void dispatchMarkAttendanceClick(int position, View v) {
        if (mOnMarkAttendanceClickListner != null) {
            mOnMarkAttendanceClickListner.onMarkAttendanceClickListner(pojoMarkAttendanceListFiltered, position);
        }
    }

    /**
     * Finds each child view once and registers the holder as click and long-click handler;
     * handlers read getLayoutPosition at tap time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Views Initialized
         */
        private RelativeLayout rlItemMain;
        private LinearLayout llItemMain;
        private LinearLayout llBottomBar;
        private CardView cvItemMain;
        private ImageView ivWorkerLogo;
        private TextViewSFProSemiBold tvWorkerName;
        private TextViewSFProRegular tvInLabel;
        private TextViewSFProRegular tvInTime;
        private TextViewSFProRegular tvCategoryName;
        private TextViewSFProRegular tvHajiriLabel;
        private TextViewSFProRegular tvHajiriValue;
        private TextViewSFProRegular tvWageType;
        private AppCompatImageView aciPhone;
        private CheckBox cbMarkAttendance;
        private AppCompatImageView aciViewDetail;
        private AppCompatImageView aciMarkAttendance;
        private TextViewSFProRegular tvViewCalender;

        MyViewHolder(View v) {
            super(v);

            rlItemMain = v.findViewById(R.id.rl_item_main);
            llItemMain = v.findViewById(R.id.ll_item_main);
            llBottomBar = v.findViewById(R.id.ll_bottom_bar);
            cvItemMain = v.findViewById(R.id.cv_item_main);
            ivWorkerLogo = v.findViewById(R.id.iv_worker_logo);
            tvWorkerName = v.findViewById(R.id.tv_worker_name);
            tvInLabel = v.findViewById(R.id.tv_in_label);
            tvInTime = v.findViewById(R.id.tv_in_time);
            tvCategoryName = v.findViewById(R.id.tv_category_name);
            tvHajiriLabel = v.findViewById(R.id.tv_hajiri_label);
            tvHajiriValue = v.findViewById(R.id.tv_hajiri_value);
            tvWageType = v.findViewById(R.id.tv_wage_type);
            aciPhone = v.findViewById(R.id.aci_phone);
            cbMarkAttendance = v.findViewById(R.id.cb_mark_attendance);
            aciViewDetail = v.findViewById(R.id.aci_view_detail);
            aciMarkAttendance = v.findViewById(R.id.aci_mark_attendance);
            tvViewCalender = v.findViewById(R.id.tv_view_calender);

            aciPhone.setOnClickListener(this);
            tvViewCalender.setOnClickListener(this);
            cvItemMain.setOnClickListener(this);
            cvItemMain.setOnLongClickListener(this);

            // The photo opens a full-screen preview only when the worker has an image path; no
            // bitmap is passed.
            ivWorkerLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(pojoMarkAttendanceListFiltered.get(getLayoutPosition()).getWorkerImage())) {
                        openImageDialog(pojoMarkAttendanceListFiltered.get(getLayoutPosition()).getWorkerImage(), null);
                    }
                }
            });
        }

        /**
         * Routes by view identity: the phone icon goes to the call listener and the calendar text
         * to the selection listener.
         */
        @Override
        public void onClick(View v) {
            if (v == aciPhone) {
                if (mOnCallClickListner != null) {
                    mOnCallClickListner.onCallClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
                }
            } else if (v == tvViewCalender) {
                if (mOnSelectionClickListner != null) {
                    mOnSelectionClickListner.onSelectionClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
                }
            }
        }

        /**
         * Returning false leaves the long press unhandled, so the view's normal click can still
         * follow when the finger is lifted.
         */
        @Override
        public boolean onLongClick(View v) {
            if (v == cvItemMain) {
                if (mOnLongClickListner != null) {
                    mOnLongClickListner.onLongClickListner(pojoMarkAttendanceListFiltered, getLayoutPosition());
                }
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so the row count follows the last filter result.
        return pojoMarkAttendanceListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call; performFiltering runs on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query returns the master list object itself rather than a copy.
                String charString = charSequence.toString();
                List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> resultList;
                if (charString.isEmpty()) {
                    resultList = pojoMarkAttendanceList;
                } else {
                    List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> filteredList = new ArrayList<>();

                    for (PojoGetTodayUnmarkWorkers.Data.LabourDetail row : pojoMarkAttendanceList) {
                        // match on the labour's first name, case-insensitive
                        String labourName = "";

                        if (!TextUtils.isEmpty(row.getLabourName())) {
                            labourName = row.getLabourName();
                        }

                        // Case-insensitive substring match, e.g. query "AN" matches first name
                        // "Dan"; rows without a first name compare against "" and match only the
                        // empty query, handled above.
                        if (labourName.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }

                    }

                    // The filtered field is assigned only in publishResults, on the UI thread.
                    resultList = filteredList;
                }

                // Only values is set; count stays unset because publishResults reads values alone.
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list; a non-empty result shows the RecyclerView and
                // rebinds all rows, while an empty one swaps in the no-records layout without
                // notifying.
                pojoMarkAttendanceListFiltered = (List<PojoGetTodayUnmarkWorkers.Data.LabourDetail>) filterResults.values;
                if (pojoMarkAttendanceListFiltered != null && pojoMarkAttendanceListFiltered.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    rlNoRecords.setVisibility(View.GONE);
                    notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Long Click Implementation
     */
    public interface OnLongClickListner {
        /**
         * Called with the displayed list and the long-pressed position.
         */
        void onLongClickListner(
                List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> pojoMarkAttendanceList,
                int position);
    }

    /**
     * Registers the long-press listener, replacing any earlier one; passing null turns dispatch
     * off.
     */
    public void onLongClickListner(OnLongClickListner mOnLongClickListner) {
        this.mOnLongClickListner = mOnLongClickListner;
    }

    public interface OnMarkAttendanceClickListner {
        /**
         * Called with the displayed list and the position from the last bind of the tapped row.
         */
        void onMarkAttendanceClickListner(
                List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> pojoMarkAttendanceList,
                int position);
    }

    /**
     * Registers the checkbox listener, replacing any earlier one.
     */
    public void onMarkAttendanceClickListner(OnMarkAttendanceClickListner mOnMarkAttendanceClickListner) {
        this.mOnMarkAttendanceClickListner = mOnMarkAttendanceClickListner;
    }

    /**
     * OnCallClickListner
     */
    public interface OnCallClickListner {
        /**
         * Called with the displayed list and the position of the row whose phone icon was tapped.
         */
        void onCallClickListner(
                List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> pojoMarkAttendanceList,
                int position);
    }

    /**
     * Registers the phone-icon listener, replacing any earlier one.
     */
    public void onCallClickListner(OnCallClickListner mOnCallClickListner) {
        this.mOnCallClickListner = mOnCallClickListner;
    }

    /**
     * OnSelectionClickListner
     */
    public interface OnSelectionClickListner {
        /**
         * Called with the displayed list and the position of the row whose calendar text was
         * tapped.
         */
        void onSelectionClickListner(
                List<PojoGetTodayUnmarkWorkers.Data.LabourDetail> pojoMarkAttendanceList,
                int position);
    }

    /**
     * Registers the calendar-text listener, replacing any earlier one.
     */
    public void onSelectionClickListner(OnSelectionClickListner mOnSelectionClickListner) {
        this.mOnSelectionClickListner = mOnSelectionClickListner;
    }

    /**
     * Shows a full-screen dialog previewing an image; a given bitmap is set first, and a non-empty
     * path then loads through Glide into the same view.
     */
    public void openImageDialog(String imagePath, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        // The dialog closes on an outside touch, the back key or the close icon.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        ImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(v -> {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // Any path containing "http" anywhere, which includes "https", is loaded as a URL;
            // everything else is treated as a file name.
            if (imagePath.contains("http")) {
                Glide.with(context)
                        .load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            } else {
                // Non-URL paths are resolved relative to ConstantCodes.INTERNAL_FILE_PATH.
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                Glide.with(context).load(Uri.fromFile(imageFile)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            }
        }


        // The content view is set before show so the dialog opens with the preview layout in
        // place.
        dialog.setContentView(view);

        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

}
