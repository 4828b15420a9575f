/*
 * Shows a project's costing-till-date summary: it fetches the costing totals from the Retrofit
 * service, fills the cost and per-unit text views for the material, contract, manpower and kharchi
 * sections, and draws a donut pie chart of the material, manpower and kharchi totals. The plugin
 * ids stored as JSON in preferences decide which sections are visible, which chart slices are
 * built and which slice colors are used, so those three places must agree. Android calls
 * onCreateView to inflate the layout and load the plugin ids, then onViewCreated, which binds
 * views, registers local broadcast receivers, starts the fetch and attaches click listeners.
 * Failed or empty responses go through MyApplication's retry mechanism, which calls back into
 * onRetryClickListner with the request tag. A floating action menu opens the kharchi screens
 * inside ActivityDashboard.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterExpense;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoExpense;
import com.lannolio.hajiriapplication.Pojo.PojoGetCostingTillDate;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for expense-row taps from AdapterExpense, retry taps from MyApplication
 * and clicks on the floating menu buttons and overlay.
 */
public class FragmentExpense extends Fragment implements AdapterExpense.OnItemClickListner, MyApplication.OnRetryClickListner, View.OnClickListener {

    /**
     * Overlay bound in findViews; it is visible only while the floating menu is open, and tapping
     * it closes the menu.
     */
    private View view;
    private View parentView;
    private MyApplication mApp;
    private Activity context;
    /**
     * Replaced in onCreateView by the list read from preferences; the ids "7", "11", "12", "13"
     * and "19" are checked in findViews, setData and getExpenseColor.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    public FloatingActionMenu floatingMenuAdd;
    public FloatingActionButton floatingButtonAddKharchi;
    public FloatingActionButton floatingButtonAddPayment;
    /**
     * Plain image button that opens and closes floatingMenuAdd with animation.
     */
    private ImageView floatingActionButton;
    /**
     * Only read in onItemClickListner, which refreshes it when it is non-null.
     */
    private AdapterExpense adapterExpense;
    private RelativeLayout rlItemMain;
    private TextViewSFProBold tvTotalSizeOfProject;
    private TextViewSFProSemiBold tvTotalCostOfProject;
    /**
     * Created in findViews, so the show and dismiss helpers null-check it for calls made before
     * the view is bound.
     */
    private ProgressDialog progressDialog;
    private View viewSeparator;
    private CardView cvItemMain;
    private LinearLayout llItemMain, llMaterial, llManpower, llKharchi;
    private LinearLayout llMaterialDetail, llManpowerDetail, llKharchiDetail;
    private LinearLayout llMaterialDetailHeader;
    private LinearLayout llContractDetail;
    private TextViewSFProSemiBold tvCategoryLabel;
    private TextViewSFProSemiBold tvMaterialLabel;
    private TextViewSFProSemiBold tvQuantityLabel;
    private TextViewSFProRegular tvMaterialDetails;
    private TextViewSFProRegular tvMaterialCostTillDate;
    private TextViewSFProRegular tvMaterialCostPerSqFt;
    private TextViewSFProRegular tvMaterialSqFt;
    private TextViewSFProRegular tvContractSqFt;
    private TextViewSFProRegular tvContractCtd;
    private TextViewSFProRegular tvManpowerCostTillDate;
    private TextViewSFProRegular tvManpowerCostPerSqFt;
    private TextViewSFProRegular tvManpowerSqFt;
    private TextViewSFProRegular tvManpowerCtd;
    private TextViewSFProRegular tvKharchiCostTillDate;
    private TextViewSFProRegular tvKharchiCostPerSqFt;
    private TextViewSFProRegular tvKharchiSqFt;
    private TextViewSFProRegular tvKharchiCtd;
    private PieChart pcCostingTillDate;
    private ImageView ivContract;
    private ImageView ivManpower;
    private ImageView ivKharchi;
    private ImageView ivMaterial;
    private TextViewSFProSemiBold tvCategoryCountTitle;
    /**
     * Last response whose status was 1; setUpChart reads it again to build the chart's center
     * text.
     */
    private PojoGetCostingTillDate mPojoGetCostingTillDate;
    private TextViewSFProRegular tvMaterialCtd;
    /**
     * Set in setBroadcast; it stays null if findViews never ran, which is why onDestroy
     * null-checks it.
     */
    private LocalBroadcastManager mBroadcastManager;
    private RelativeLayout rlNoRecords;
    private AppCompatImageView aciNoRecords;
    private TextViewSFProSemiBold tvNoRecords;
    private LinearLayout llSupplierName;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up later in onViewCreated through findViews, after this inflated layout
        // has been attached as the fragment's view.
        parentView = inflater.inflate(R.layout.layout_costing_till_date_item, container, false);

        // The host activity serves as the context for resources, the progress dialog, snackbars
        // and getting the MyApplication instance.
        context = getActivity();

        // The "plugin_ids" preference must already hold a PojoPluginIds JSON object before this
        // fragment is created, because Gson returns null for the empty default and getPluginIds is
        // then called on it.
        pluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class).getPluginIds();

        return parentView;
    }

    /**
     * Binds every view, configures the floating menu and the progress dialog, shows or hides each
     * category section by plugin id, then registers receivers, starts the fetch and sets the
     * layout direction.
     */
    private void findViews() {

        rlItemMain = parentView.findViewById(R.id.rl_item_main);
        cvItemMain = parentView.findViewById(R.id.cv_item_main);

        llItemMain = parentView.findViewById(R.id.ll_item_main);
        llMaterial = parentView.findViewById(R.id.ll_material);
        llManpower = parentView.findViewById(R.id.ll_manpower);
        llKharchi = parentView.findViewById(R.id.ll_kharchi);
        llContractDetail = parentView.findViewById(R.id.ll_contract_detail);
        llMaterialDetail = parentView.findViewById(R.id.ll_material_detail);
        llManpowerDetail = parentView.findViewById(R.id.ll_manpower_detail);
        llKharchiDetail = parentView.findViewById(R.id.ll_kharchi_detail);
        tvTotalSizeOfProject = parentView.findViewById(R.id.tv_total_size_of_project);
        llSupplierName = parentView.findViewById(R.id.ll_supplier_name);
        tvTotalCostOfProject = parentView.findViewById(R.id.tv_total_cost_of_project);
        viewSeparator = parentView.findViewById(R.id.view_separator);
        tvMaterialDetails = parentView.findViewById(R.id.tv_material_details);
        llMaterialDetailHeader = parentView.findViewById(R.id.ll_material_detail_header);
        tvCategoryLabel = parentView.findViewById(R.id.tv_category_label);
        tvMaterialLabel = parentView.findViewById(R.id.tv_material_label);
        tvQuantityLabel = parentView.findViewById(R.id.tv_quantity_label);

        tvMaterialCostTillDate = parentView.findViewById(R.id.tv_material_cost_till_date);
        tvMaterialCostPerSqFt = parentView.findViewById(R.id.tv_material_cost_per_sq_ft);

        tvManpowerCostTillDate = parentView.findViewById(R.id.tv_manpower_cost_till_date);
        tvManpowerCostPerSqFt = parentView.findViewById(R.id.tv_manpower_cost_per_sq_ft);

        tvKharchiCostTillDate = parentView.findViewById(R.id.tv_kharchi_cost_till_date);
        tvKharchiCostPerSqFt = parentView.findViewById(R.id.tv_kharchi_cost_per_sq_ft);

        pcCostingTillDate = parentView.findViewById(R.id.pc_costing_till_date);

        ivContract = parentView.findViewById(R.id.iv_contract);
        ivMaterial = parentView.findViewById(R.id.iv_material);
        ivManpower = parentView.findViewById(R.id.iv_manpower);
        ivKharchi = parentView.findViewById(R.id.iv_kharchi);

        tvMaterialSqFt = parentView.findViewById(R.id.tv_material_sq_ft);
        tvContractSqFt = parentView.findViewById(R.id.tv_contract_sq_ft);
        tvManpowerSqFt = parentView.findViewById(R.id.tv_manpower_sq_ft);
        tvKharchiSqFt = parentView.findViewById(R.id.tv_kharchi_sq_ft);

        tvMaterialCtd = parentView.findViewById(R.id.tv_material_ctd);
        tvContractCtd = parentView.findViewById(R.id.tv_contract_ctd);
        tvManpowerCtd = parentView.findViewById(R.id.tv_manpower_ctd);
        tvKharchiCtd = parentView.findViewById(R.id.tv_kharchi_ctd);

        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        aciNoRecords = parentView.findViewById(R.id.aci_no_records);
        tvNoRecords = parentView.findViewById(R.id.tv_no_records);

        tvCategoryCountTitle = parentView.findViewById(R.id.tv_category_count_title);

        floatingButtonAddKharchi = parentView.findViewById(R.id.floating_button_add_kharchi);
        floatingButtonAddPayment = parentView.findViewById(R.id.floating_button_add_payment);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);
        view = parentView.findViewById(R.id.view);

        // The overlay starts hidden; the toggle listener below shows it while the menu is open and
        // hides it again when the menu closes.
        view.setVisibility(View.GONE);
        floatingMenuAdd.setClosedOnTouchOutside(true);
        floatingMenuAdd.setOnMenuToggleListener(opened -> setViewVisibility(opened));

        floatingButtonAddKharchi.setImageResource(R.drawable.ic_svg_not_selected_kharchi_new);
        floatingButtonAddPayment.setImageResource(R.drawable.ic_svg_not_selected_payment_new);
        floatingButtonAddKharchi.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonAddPayment.setLabelTextColor(Color.parseColor("#2196F3"));

        // Touches outside focused inputs anywhere in the root layout dismiss the soft keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlItemMain);

        // Non-cancelable, so the user cannot dismiss it by tapping outside or pressing back; only
        // dismissProgressDialog closes it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Kharchi details need plugin "7" or "11"; the same condition gates the kharchi slice in
        // setData and its color in getExpenseColor.
        if (pluginIds.contains("7") || pluginIds.contains("11")) {
            llKharchiDetail.setVisibility(View.VISIBLE);
        } else {
            llKharchiDetail.setVisibility(View.GONE);
        }

        // Material details need plugin "12" or "13", matching the material slice and color
        // conditions.
        if (pluginIds.contains("12") || pluginIds.contains("13")) {
            llMaterialDetail.setVisibility(View.VISIBLE);
        } else {
            llMaterialDetail.setVisibility(View.GONE);
        }

        // Manpower details need plugin "19", matching the manpower slice and color conditions.
        if (pluginIds.contains("19")) {
            llManpowerDetail.setVisibility(View.VISIBLE);
        } else {
            llManpowerDetail.setVisibility(View.GONE);
        }

        // setBroadcast must run before setData, because it assigns mApp and
        // networkCallGetCostingTillDate dereferences mApp to get the Retrofit interface.
        setBroadcast();
        setData();
        setLTRLayout();
    }

    private void setViewVisibility(boolean opened) {
        if (opened) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Registered for the "changeLanguage" action. It fetches the costing again only when the
     * intent carries "changeProject" set to true; an intent without that extra, or with it set to
     * false, is ignored.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("changeProject")) {
                if (intent.getBooleanExtra("changeProject", false)) {
                    networkCallGetCostingTillDate();
                }
            }
        }
    };

    /**
     * Registered for the "dashboardTabChange" action in setBroadcast and unregistered in
     * onDestroy; it only reads the intent while the fragment is visible.
     */
    private BroadcastReceiver mReceiverDashboardTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisible()) {
                intent.getIntExtra("position", 0);
            }
        }
    };

    /**
     * Safe to call at any time: it does nothing when the dialog is missing or already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Handles the costing response. When the HTTP call succeeds with a body and status 1, it
     * stores the result, fills every section and builds the chart. Any other status shows the
     * server message, or a generic one. A missing body, a failed HTTP code other than
     * unauthorized, or a transport failure offers a retry. An unauthorized code forces a logout.
     */
    private Callback<PojoGetCostingTillDate> mCallbackGetCostingTillDate = new Callback<PojoGetCostingTillDate>() {
        @Override
        public void onResponse(@NotNull Call<PojoGetCostingTillDate> call, @NotNull Response<PojoGetCostingTillDate> response) {
            // The dialog is dismissed before branching, so it closes whatever the outcome.
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoGetCostingTillDate pojoGetCostingTillDate = response.body();
                if (pojoGetCostingTillDate != null) {
                    if (pojoGetCostingTillDate.getStatus() == 1) {
                        mPojoGetCostingTillDate = pojoGetCostingTillDate;

                        // Ring width in pixels, converted from the dp_4 dimension; it is used for
                        // the colored stroke around each category icon.
                        int strokeWith = (int) context.getResources().getDimension(R.dimen.dp_4);

                        // When the project size is empty, this whole block is skipped and the
                        // size-related views keep whatever visibility they already had.
                        if (!TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getProjectsize())) {
                            int visibility;
                            // A size starting with "0 " counts as no size. For example, "0 sqft"
                            // hides the total-size line, the cost-per-unit title and the four
                            // per-unit views, while "1500 sqft" shows them and the label reads
                            // "<total size label> : 1500 sqft".
                            if (!TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getProjectsize()) &&
                                    !mPojoGetCostingTillDate.getCostingTillDate().getProjectsize().startsWith("0 ")) {
                                tvTotalSizeOfProject.setText(context.getResources().getString(R.string.text_total_size_of_project) + " : " +
                                        mPojoGetCostingTillDate.getCostingTillDate().getProjectsize());
                                visibility = View.VISIBLE;

                            } else {
                                visibility = View.GONE;
                            }

                            tvTotalSizeOfProject.setVisibility(visibility);
                            tvCategoryCountTitle.setVisibility(visibility);
                            tvMaterialSqFt.setVisibility(visibility);
                            tvContractSqFt.setVisibility(visibility);
                            tvManpowerSqFt.setVisibility(visibility);
                            tvKharchiSqFt.setVisibility(visibility);
                        }

                        // String.valueOf turns a null getter result into "null", so this check
                        // passes even when the field is missing; the null or empty case is mapped
                        // to "0" inside the block instead.
                        if (!TextUtils.isEmpty(String.valueOf(mPojoGetCostingTillDate.getCostingTillDate().getTotalprojectcost()))) {
                            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
                            // The stored currency goes through Html.fromHtml, so any HTML markup
                            // or character entities in the preference are shown as plain text.
                            String prefixRupees = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
                            String cost = !TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getTotalprojectcost()) ?
                                    mPojoGetCostingTillDate.getCostingTillDate().getTotalprojectcost() : "0";
                            String costPerSqFt = "";

                            // With a unit, the text is "cost/unit" without the currency prefix,
                            // for example "50000/sqft". Without a unit, the prefix is added and
                            // "/units" is used, giving "<currency> 50000/units", and the title
                            // changes to match.
                            if (!TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getProjectUnit())) {
                                costPerSqFt = cost + "/" + mPojoGetCostingTillDate.getCostingTillDate().getProjectUnit();
                                tvCategoryCountTitle.setText("Cost per " + mPojoGetCostingTillDate.getCostingTillDate().getProjectUnit());

                            } else {
                                costPerSqFt = prefixRupees + " " + cost + "/units";
                                tvCategoryCountTitle.setText("Cost per units");

                            }

                            tvTotalCostOfProject.setText(context.getResources().getString(R.string.total_cost_of_project) + " : " + costPerSqFt);
                        }

                        // The same material total, or "0" when it is null or empty, goes to two
                        // views: the cost-till-date view with two spaces after the currency, and
                        // the compact view with one space.
                        if (!TextUtils.isEmpty(String.valueOf(mPojoGetCostingTillDate.getCostingTillDate().getTotalmaterial()))) {
                            String prefixRupees = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

                            tvMaterialCostTillDate.setText(prefixRupees + "  " + (!TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getTotalmaterial()) ?
                                    mPojoGetCostingTillDate.getCostingTillDate().getTotalmaterial() : "0"));

                            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
                            String cost = !TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getTotalmaterial()) ?
                                    mPojoGetCostingTillDate.getCostingTillDate().getTotalmaterial() : "0";

                            tvMaterialCtd.setText(prefixRupees + " " + cost);
                        }

                        // The per-unit material cost fills both per-unit views. The background
                        // must be a GradientDrawable for this cast, and mutate() gives this icon
                        // its own drawable state, so the stroke color does not spread to other
                        // views sharing the same background.
                        if (!TextUtils.isEmpty(String.valueOf(mPojoGetCostingTillDate.getCostingTillDate().getCostmaterial()))) {
                            tvMaterialCostPerSqFt.setText(mPojoGetCostingTillDate.getCostingTillDate().getCostmaterial());
                            tvMaterialSqFt.setText(mPojoGetCostingTillDate.getCostingTillDate().getCostmaterial());

                            GradientDrawable drawable = (GradientDrawable) ivMaterial.getBackground().mutate();
                            drawable.setStroke(strokeWith, Util.rgb("#22aa99"));
                        }

                        // The contract total is passed through BigDecimal and printed with its
                        // toString form; a non-numeric value makes the constructor throw
                        // NumberFormatException, which is not caught here.
                        if (!TextUtils.isEmpty(String.valueOf(mPojoGetCostingTillDate.getCostingTillDate().getTotalcontractWorks()))) {
                            String prefixRupees = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

                            NumberFormat numberFormat = NumberFormat.getInstance();
                            BigDecimal bigDecimal = new BigDecimal(!TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getTotalcontractWorks()) ? mPojoGetCostingTillDate.getCostingTillDate().getTotalcontractWorks() : "0");
                            String cost = String.valueOf(bigDecimal);

                            tvContractCtd.setText(prefixRupees + " " + cost);
                        }

                        // Sets the contract per-unit cost and gives the contract icon the same
                        // teal ring as material.
                        if (!TextUtils.isEmpty(String.valueOf(mPojoGetCostingTillDate.getCostingTillDate().getCostmaterial()))) {
                            tvContractSqFt.setText(mPojoGetCostingTillDate.getCostingTillDate().getCostContractWorks());

                            GradientDrawable drawable = (GradientDrawable) ivContract.getBackground().mutate();
                            drawable.setStroke(strokeWith, Util.rgb("#22aa99"));
                        }

                        // The manpower cost-till-date view uses the text_rupees string resource as
                        // its prefix, while the compact view below uses the currency preference.
                        if (!TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getTotalmancost())) {
                            tvManpowerCostTillDate.setText(context.getResources().getString(R.string.text_rupees) + " " + mPojoGetCostingTillDate.getCostingTillDate().getTotalmancost());

                            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
                            String prefixRupees = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
                            String cost = !TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getTotalmancost()) ?
                                    mPojoGetCostingTillDate.getCostingTillDate().getTotalmancost() : "0";

                            tvManpowerCtd.setText(prefixRupees + " " + cost);
                        }

                        // Manpower uses a purple ring; this color must match the manpower entry in
                        // getExpenseColor so the icon matches its chart slice.
                        if (!TextUtils.isEmpty(String.valueOf(mPojoGetCostingTillDate.getCostingTillDate().getCostmanpower()))) {
                            tvManpowerCostPerSqFt.setText(mPojoGetCostingTillDate.getCostingTillDate().getCostmanpower());
                            tvManpowerSqFt.setText(mPojoGetCostingTillDate.getCostingTillDate().getCostmanpower());

                            GradientDrawable drawable = (GradientDrawable) ivManpower.getBackground().mutate();
                            drawable.setStroke(strokeWith, Util.rgb("#994499"));
                        }

                        // Like manpower, the kharchi cost-till-date view takes its prefix from the
                        // text_rupees resource, and the compact view takes it from the currency
                        // preference.
                        if (!TextUtils.isEmpty(String.valueOf(mPojoGetCostingTillDate.getCostingTillDate().getTotalkharchi()))) {
                            tvKharchiCostTillDate.setText(context.getResources().getString(R.string.text_rupees) + " " + (!TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getTotalkharchi()) ?
                                    mPojoGetCostingTillDate.getCostingTillDate().getTotalkharchi() : "0"));

                            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
                            String prefixRupees = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
                            String cost = !TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getTotalkharchi()) ?
                                    mPojoGetCostingTillDate.getCostingTillDate().getTotalkharchi() : "0";

                            tvKharchiCtd.setText(prefixRupees + " " + cost);
                        }

                        // Kharchi uses a red ring, matching the kharchi slice color in
                        // getExpenseColor.
                        if (!TextUtils.isEmpty(String.valueOf(mPojoGetCostingTillDate.getCostingTillDate().getCostkharchi()))) {
                            tvKharchiCostPerSqFt.setText(mPojoGetCostingTillDate.getCostingTillDate().getCostkharchi());
                            tvKharchiSqFt.setText(mPojoGetCostingTillDate.getCostingTillDate().getCostkharchi());

                            GradientDrawable drawable = (GradientDrawable) ivKharchi.getBackground().mutate();
                            drawable.setStroke(strokeWith, Util.rgb("#b82e2e"));
                        }

                        // The chart is built last, after mPojoGetCostingTillDate has been
                        // assigned, because setUpChart reads that field for its center text.
                        setUpChart(mPojoGetCostingTillDate.getCostingTillDate());
                    } else {
                        // The request succeeded, but the server reported a status other than 1;
                        // its message is shown for three seconds, or a generic error if it sent
                        // none.
                        Util.showSnackBar(rlItemMain,
                                !TextUtils.isEmpty(pojoGetCostingTillDate.getMessage()) ? pojoGetCostingTillDate.getMessage()
                                        : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    // A successful HTTP code with no parseable body is treated as a failure and
                    // offered for retry.
                    retryNetworkCall("getCostingTillDate");
                }

            } else {
                try {
                    // Any error code except unauthorized offers a retry. An unauthorized code
                    // instead logs the user out through MyApplication.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getCostingTillDate");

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
        public void onFailure(@NotNull Call<PojoGetCostingTillDate> call, @NotNull Throwable t) {
            // Network or parsing failure: the error is logged, the dialog closed and a retry
            // offered under the same tag.
            Logger.printLog("OkHttp", "getCostingTillDate : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getCostingTillDate");
        }
    };

    /**
     * Builds the chart's center text as two lines: the value, scaled to 1.7x, then "Total
     * expenses" in bold gray at 0.9x. For example, the value "X 500" (5 chars) gives a 20-char
     * text; range [0,5) is enlarged and range [5,20), which includes the newline, gets the label
     * styling.
     */
    private SpannableString generateCenterSpannableText(String value) {
        String text = value + "\n" + "Total expenses";
        Logger.printLog("OkHttp", "expense : " + value.length());
        Logger.printLog("OkHttp", "text : " + text.length());

        SpannableString s = new SpannableString(text);
        Logger.printLog("OkHttp", "s : " + s.length());

        s.setSpan(new RelativeSizeSpan(1.7f), 0, value.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), value.length(), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), value.length(), s.length(), 0);
        s.setSpan(new RelativeSizeSpan(0.9f), value.length(), s.length(), 0);

        return s;
    }

    /**
     * Reads the company, user and project ids from preferences, using "0" when one is missing, and
     * enqueues the request asynchronously; Retrofit on Android delivers the callback on the main
     * thread. When offline, only a snackbar is shown, and no retry is offered.
     */
    private void networkCallGetCostingTillDate() {
        if (NetworkUtils.checkConnectivity(context)) {
            Call<PojoGetCostingTillDate> call = mApp.getRetroFitInterface().getCostingTillDate(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"));

            call.enqueue(mCallbackGetCostingTillDate);

        } else {
            Util.showSnackBar(rlItemMain, context.getResources().getString(R.string.text_no_internet_connection), "error",
                    context, 3000);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Asks the application to show its retry prompt for this tag and registers this fragment as
     * the listener, so the prompt's tap comes back to onRetryClickListner with the same tag.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Assigns mApp as a side effect. Both receivers are unregistered before being registered, so
     * running findViews again for a recreated view does not register the same receiver twice.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.unregisterReceiver(mReceiverDashboardTabChange);

        IntentFilter iFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, iFilter);

        IntentFilter iFilter2 = new IntentFilter("dashboardTabChange");
        mBroadcastManager.registerReceiver(mReceiverDashboardTabChange, iFilter2);
    }

    /**
     * Starts the data load; the overload below fills the chart once the response arrives.
     */
    private void setData() {
        networkCallGetCostingTillDate();
    }

    /**
     * Builds the pie entries in a fixed order (material, manpower, kharchi) and includes a
     * category only when its plugin is enabled. Each entry's value is the parsed total and its
     * label is the currency prefix plus the raw total. For example, with only plugins "12" and
     * "19" enabled, there are two entries, colored teal and then purple by getExpenseColor.
     */
    private void setData(PieChart chart, PojoGetCostingTillDate.CostingTillDate costingTillDate) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        // The switch inside a loop fixes the slice order, and getExpenseColor adds its colors in
        // the same order, so slice i gets color i.
        for (int i = 0; i < 3; i++) {
            switch (i) {

                case 0:
                    if (pluginIds.contains("12") || pluginIds.contains("13")) {
                        String prefixRupees = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

                        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
                        String cost = !TextUtils.isEmpty(costingTillDate.getTotalmaterial()) ? costingTillDate.getTotalmaterial() : "0";
                        String value = "0";

                        value = !TextUtils.isEmpty(costingTillDate.getTotalmaterial()) ? costingTillDate.getTotalmaterial() : "0";

                        // Float.parseFloat throws NumberFormatException on a non-numeric total; an
                        // empty or null total becomes 0, which gives a zero-sized slice.
                        PieEntry entry = new PieEntry(Float.parseFloat(value), prefixRupees + " " + cost,
                                context.getResources().getDrawable(R.mipmap.ic_launcher));

                        entries.add(entry);
                    }
                    break;

                case 1:
                    if (pluginIds.contains("19")) {
                        String prefixRupees = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

                        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
                        String cost = !TextUtils.isEmpty(costingTillDate.getTotalmancost()) ? costingTillDate.getTotalmancost() : "0";
                        String value = "0";

                        value = !TextUtils.isEmpty(costingTillDate.getTotalmancost()) ? costingTillDate.getTotalmancost() : "0";

                        PieEntry entry = new PieEntry(Float.parseFloat(value), prefixRupees + " " + cost,
                                context.getResources().getDrawable(R.mipmap.ic_launcher));

                        entries.add(entry);
                    }
                    break;

                case 2:
                    if (pluginIds.contains("7") || pluginIds.contains("11")) {
                        String prefixRupees = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));

                        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
                        String cost = !TextUtils.isEmpty(costingTillDate.getTotalkharchi()) ? costingTillDate.getTotalkharchi() : "0";
                        String value = "0";

                        value = !TextUtils.isEmpty(costingTillDate.getTotalkharchi()) ? costingTillDate.getTotalkharchi() : "0";

                        PieEntry entry = new PieEntry(Float.parseFloat(value), prefixRupees + " " + cost,
                                context.getResources().getDrawable(R.mipmap.ic_launcher));

                        entries.add(entry);
                    }
                    break;
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, "Expense");

        // Icons are turned off, so the launcher drawable attached to each entry and the icon
        // offset below are not drawn.
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // The color list has one color per enabled category, in the same order as the entries
        // built above.
        dataSet.setColors(getExpenseColor());

        PieData data = new PieData(dataSet);
        // The formatter and percent mode would show percentages, but value drawing is turned off
        // for every data set below, so only the entry labels (the cost strings) appear on the
        // slices.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);
        // Entry labels are what show the currency and amount on each slice.
        chart.setDrawEntryLabels(true);

        for (IDataSet<?> set : chart.getData().getDataSets()) {
            set.setDrawValues(false);
        }

        // Forces a redraw with the new data.
        chart.invalidate();
    }

    /**
     * Arabic ("ar") switches the root layout to right-to-left; any other stored language,
     * including the default "en", uses left-to-right. The version check is there because
     * setLayoutDirection exists only from API 17.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String currentLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (currentLanguage.equalsIgnoreCase("ar")) {
                rlItemMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            } else {
                rlItemMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * The same onClick handles the two menu items, the main button and the overlay.
     */
    private void setListners() {
        floatingButtonAddKharchi.setOnClickListener(this);
        floatingButtonAddPayment.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    /**
     * Both receivers are unregistered here, matching the registration in setBroadcast; the outer
     * null check covers the case where findViews never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBroadcastManager != null) {
            if (mReceiverChangeLanguage != null) {
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            }

            if (mReceiverDashboardTabChange != null) {
                mBroadcastManager.unregisterReceiver(mReceiverDashboardTabChange);
            }
        }
    }

    /**
     * Accordion behavior: the tapped row toggles, and every other row collapses. For example, with
     * three rows and row 1 already expanded, tapping row 1 collapses all three; if row 1 was
     * collapsed, only row 1 ends up expanded.
     */
    @Override
    public void onItemClickListner(List<PojoExpense> pojoExpenseList, int position) {
        for (int i = 0; i < pojoExpenseList.size(); i++) {
            PojoExpense pojoExpense = pojoExpenseList.get(i);
            if (i == position && !pojoExpense.isExpanded()) {
                pojoExpense.setExpanded(true);

            } else {
                pojoExpense.setExpanded(false);
            }
        }

        if (adapterExpense != null) {
            adapterExpense.notifyDataSetChanged();
        }
    }

    /**
     * Only the "getCostingTillDate" tag is handled; any other tag is ignored.
     */
    @Override
    public void onRetryClickListner(String tag) {
        switch (tag) {
            case "getCostingTillDate":
                networkCallGetCostingTillDate();
                break;
        }
    }

    /**
     * findViews needs the inflated view and also starts the network call, and setListners needs
     * the views it binds, so the two run in this order.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }

    /**
     * When all three totals are zero, the chart is made INVISIBLE (it keeps its layout space) and
     * the no-records panel is shown. Otherwise, the chart is configured as a donut with the total
     * cost in its center and filled from setData. A null or empty total counts as "0"; non-numeric
     * text throws from Float.parseFloat.
     */
    private void setUpChart(PojoGetCostingTillDate.CostingTillDate costingTillDate) {
        float materialCost = Float.parseFloat(!TextUtils.isEmpty(costingTillDate.getTotalmaterial()) ? costingTillDate.getTotalmaterial() : "0");
        float manpowerCost = Float.parseFloat(!TextUtils.isEmpty(costingTillDate.getTotalmancost()) ? costingTillDate.getTotalmancost() : "0");
        float kharchiCost = Float.parseFloat(!TextUtils.isEmpty(costingTillDate.getTotalkharchi()) ? costingTillDate.getTotalkharchi() : "0");

        // The project's total cost is not part of this check; only the three category totals
        // decide whether the chart is shown.
        if (materialCost == 0 && manpowerCost == 0 && kharchiCost == 0) {
            pcCostingTillDate.setVisibility(View.INVISIBLE);
            rlNoRecords.setVisibility(View.VISIBLE);

        } else {
            pcCostingTillDate.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);

            PieChart chart = pcCostingTillDate;
            chart.getLegend().setEnabled(false);

            chart.setUsePercentValues(true);
            chart.getDescription().setEnabled(false);
            chart.setExtraOffsets(0, 0, 0, 0);

            chart.setDragDecelerationFrictionCoef(0.95f);

            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
            String prefixRupees = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency", "")));
            // The center text is the total project cost, with "/unit" (or "/units" when there is
            // no unit) appended only when the project size is set and does not start with "0 ".
            // For example, cost "80000" with size "1000 sqft" and unit "sqft" shows "<currency>
            // 80000/sqft" above "Total expenses".
            String totalProjectCost = !TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getTotalprojectcost()) ? mPojoGetCostingTillDate.getCostingTillDate().getTotalprojectcost() : "0";

            if (!TextUtils.isEmpty(mPojoGetCostingTillDate.getCostingTillDate().getProjectsize()) &&
                    !mPojoGetCostingTillDate.getCostingTillDate().getProjectsize().startsWith("0 ")) {

                if (!TextUtils.isEmpty(costingTillDate.getProjectUnit())) {
                    totalProjectCost = totalProjectCost + "/" + costingTillDate.getProjectUnit();

                } else {
                    totalProjectCost = totalProjectCost + "/units";
                }
            }

            chart.setCenterText(generateCenterSpannableText(prefixRupees + " " + totalProjectCost));
            chart.setDrawHoleEnabled(true);
            chart.setHoleColor(Color.WHITE);
            // The hole radius of 58 and the transparent circle radius of 61 (as percentages of the
            // chart radius) leave a thin translucent ring inside the slices.
            chart.setHoleRadius(58f);
            chart.setTransparentCircleRadius(61f);
            chart.setDrawCenterText(true);
            chart.setRotationAngle(0);
            chart.setRotationEnabled(false);
            chart.setHighlightPerTapEnabled(true);

            // setData reads resources through context and may only run while the fragment is
            // attached to an activity.
            if (getActivity() != null && isAdded()) {
                setData(chart, costingTillDate);
            }

            // Slices grow in over 1400 ms with an ease-in-out curve.
            chart.animateY(1400, Easing.EaseInOutQuad);

            Legend l = chart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(0f);
            l.setYOffset(0f);

            chart.setEntryLabelColor(Color.WHITE);
            chart.setEntryLabelTextSize(12f);

            // Tapping a slice logs the selected entry and its highlight.
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    Logger.printLog("OkHttp", "Entry : " + e.toString() + " Highlight : " + h.toString());

                    float materialCost = Float.parseFloat(!TextUtils.isEmpty(costingTillDate.getTotalmaterial()) ? costingTillDate.getTotalmaterial() : "0");
                    float manpowerCost = Float.parseFloat(!TextUtils.isEmpty(costingTillDate.getTotalmancost()) ? costingTillDate.getTotalmancost() : "0");
                    float kharchiCost = Float.parseFloat(!TextUtils.isEmpty(costingTillDate.getTotalkharchi()) ? costingTillDate.getTotalkharchi() : "0");

                    if (e.getY() != materialCost && e.getY() != manpowerCost) {
                        e.getY();
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }
    }

    /**
     * Returns one color per enabled category, in the same order and under the same plugin
     * conditions as the entries in setData, and with the same hex values as the icon rings set in
     * the response callback. An empty plugin list gives an empty color list.
     */
    public List<Integer> getExpenseColor() {
        ArrayList<Integer> colors = new ArrayList<>();

        if (pluginIds.contains("12") || pluginIds.contains("13")) {
            colors.add(Util.rgb("#22aa99"));
        }

        if (pluginIds.contains("19")) {
            colors.add(Util.rgb("#994499"));
        }

        if (pluginIds.contains("7") || pluginIds.contains("11")) {
            colors.add(Util.rgb("#b82e2e"));
        }

        return colors;
    }

    /**
     * The kharchi item opens FragmentAddKharchiAdminDetails with position 0 and an empty detail
     * string. The payment item opens FragmentAddKharchiAdmin with no arguments. Tapping the
     * overlay closes the menu, and the main button toggles it with animation. The casts require
     * the host activity to be an ActivityDashboard.
     */
    @Override
    public void onClick(View v) {
        if (v == floatingButtonAddKharchi) {
            // The menu closes without animation before navigating, so it is not left open behind
            // the new fragment.
            floatingMenuAdd.close(false);
            Fragment fragment = new FragmentAddKharchiAdminDetails();

            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
            bundle.putString("kharachiDetail", "");

            fragment.setArguments(bundle);

            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showKharchiDetails();
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }

        } else if (v == floatingButtonAddPayment) {
            // As with the kharchi item, the menu closes immediately before the new fragment is
            // added.
            floatingMenuAdd.close(false);
            Fragment fragment = new FragmentAddKharchiAdmin();

            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showKharchiDetails();
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }

        } else if (v == view) {
            floatingMenuAdd.close(false);

        } else if (v == floatingActionButton) {
            floatingMenuAdd.toggle(true);
        }
    }
}
