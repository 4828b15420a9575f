/*
 * Shows the project's inventory log in a list. The list is fetched from the server using the
 * stored company, user and project ids, plus a category filter and a supplier filter, and the user
 * can change those filters or open add screens from a floating menu. onCreateView reads the saved
 * plugin ids first; onViewCreated then runs findViews, which decides which floating buttons
 * appear, builds the progress dialog, starts the first fetch and registers the broadcast
 * receivers, and only after that does setListners wire the clicks. Every fetch ends in
 * mCallbackGetInventoryLog, which fills the list adapter and rebuilds mCategories, the list the
 * category dialog shows. selectedCategoryId and selectedSupplierId are shared state that the
 * category dialog, the dashboard's Apply button and the language broadcast change before fetching
 * again.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterInventoryCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterPayment;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoGetInventoryLog;
import com.lannolio.hajiriapplication.Pojo.PojoInventoryLogCategories;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoPayment;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentPayment extends Fragment implements AdapterPayment.OnItemClickListner, MyApplication.OnRetryClickListner, View.OnClickListener {
    public FloatingActionButton floatingButtonIssue, floatingButtonIndent, floatingButtonEntry;
    public FloatingActionMenu floatingMenuAdd;
    private View parentView;
    private RelativeLayout rlMain;
    private RelativeLayout rlNoRecords;
    private RecyclerView rvPayment;
    private TextViewSFProRegular tvCategoryDropDown;
    private TextViewSFProSemiBold tvNoRecords;
    private ProgressDialog progressDialog;
    /**
     * Categories offered by the category dialog; empty until a successful response carries
     * categories, then rebuilt by the fetch callback with an "All Category" entry of id "0" at
     * index 0.
     */
    private List<PojoInventoryLogCategories> mCategories = new ArrayList<>();
    /**
     * Null until the first successful response that has log rows, so the item click handler checks
     * it before notifying.
     */
    private AdapterPayment adapterPayment;
    private Dialog dialogOpenList;
    private ImageView floatingActionButton;
    private View view;
    private Activity context;
    private AppCompatImageView aciNoRecords;
    private MyApplication mApp;
    /**
     * Body of the last response whose status was 1; earlier results are replaced on each such
     * response.
     */
    private PojoGetInventoryLog mPojoGetInventoryLog;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Id "0" stands for all categories: it is the id of the built-in "All Category" entry and
     * makes the dropdown show the all-category label.
     */
    private String selectedCategoryId = "0";
    /**
     * Starts at "0" and is replaced only by the dashboard's Apply button; it is sent as the last
     * argument of every log fetch.
     */
    private String selectedSupplierId = "0";
    /**
     * Filled in onCreateView, which runs before findViews, so the plugin checks there see the
     * stored ids.
     */
    ArrayList<String> pluginIds = new ArrayList<>();

    /**
     * Used as the floating menu's toggle listener, so the overlay view is shown exactly while the
     * menu is open; a click on it closes the menu.
     */
    private void setViewVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The null check covers callbacks that arrive before findViews has built the dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        context = getActivity();
        parentView = inflater.inflate(R.layout.layout_payment, container, false);
        // Gson returns null for an empty string, so a missing "plugin_ids" preference leaves
        // pluginIds as an empty list and all floating buttons hidden.
        PojoPluginIds pojoPluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = pojoPluginIds != null ? pojoPluginIds.getPluginIds() : new ArrayList<>();
        return parentView;
    }

    /**
     * Needs parentView from onCreateView, and must run before setListners, which attaches
     * listeners to the views it finds here.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rvPayment = parentView.findViewById(R.id.rv_payment);
        tvCategoryDropDown = parentView.findViewById(R.id.tv_category_drop_down);
        rlNoRecords = parentView.findViewById(R.id.rl_no_records);
        aciNoRecords = parentView.findViewById(R.id.aci_no_records);
        tvNoRecords = parentView.findViewById(R.id.tv_no_records);
        floatingButtonIssue = parentView.findViewById(R.id.floating_button_issue);
        floatingButtonIndent = parentView.findViewById(R.id.floating_button_indent);
        floatingButtonEntry = parentView.findViewById(R.id.floating_button_entry);
        floatingMenuAdd = parentView.findViewById(R.id.floating_menu_add);
        floatingActionButton = parentView.findViewById(R.id.floating_action_button);
        // An overlay that stays hidden until the floating menu opens.
        view = parentView.findViewById(R.id.view);
        view.setVisibility(View.GONE);
        floatingMenuAdd.setClosedOnTouchOutside(true);
        floatingMenuAdd.setOnMenuToggleListener(this::setViewVisible);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        floatingButtonEntry.setImageResource(R.drawable.ic_svg_black_listview);
        floatingButtonIssue.setImageResource(R.drawable.ic_svg_black_listview);
        floatingButtonIndent.setImageResource(R.drawable.ic_svg_black_listview);
        floatingButtonIndent.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonIssue.setLabelTextColor(Color.parseColor("#2196F3"));
        floatingButtonEntry.setLabelTextColor(Color.parseColor("#2196F3"));
        // The menu is shown when at least one of the three plugin ids is present, and each id
        // controls its own button: "54" the indent button, "12" the entry button, "13" the issue
        // button. With ids ["12"] only the entry button is visible.
        if (pluginIds.contains("54") || pluginIds.contains("12") || pluginIds.contains("13")) {
            floatingMenuAdd.showMenu(false);
            floatingActionButton.setVisibility(View.VISIBLE);
            if (pluginIds.contains("54"))
                floatingButtonIndent.setVisibility(View.VISIBLE);
            else
                floatingButtonIndent.setVisibility(View.GONE);
            if (pluginIds.contains("12"))
                floatingButtonEntry.setVisibility(View.VISIBLE);
            else
                floatingButtonEntry.setVisibility(View.GONE);
            if (pluginIds.contains("13"))
                floatingButtonIssue.setVisibility(View.VISIBLE);
            else floatingButtonIssue.setVisibility(View.GONE);
        } else {
            floatingMenuAdd.hideMenu(false);
            floatingActionButton.setVisibility(View.GONE);
        }
        rvPayment.setLayoutManager(new LinearLayoutManager(context));
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // Created here and only dismissed by the fetch callbacks, which is why those callbacks use
        // the null-guarded dismiss helper.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mApp = (MyApplication) context.getApplicationContext();
        // setData needs mApp from the line above, because the fetch obtains its Retrofit interface
        // from it.
        setData();
        // Receivers are registered each time the view is built and removed only in onDestroy.
        setBroadcast();
        setLTRLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are created with the fragment, so the null checks only guard a fragment
        // whose view was never built, when mBroadcastManager is still null.
        if (mBroadcastManager != null) {
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            if (mReceiverDashboardTabChange != null)
                mBroadcastManager.unregisterReceiver(mReceiverDashboardTabChange);
        }
    }

    /**
     * Sends the stored company, user and project ids (each "0" if not saved) plus the two current
     * filters; the answer is handled asynchronously by mCallbackGetInventoryLog. Without
     * connectivity it only shows a snackbar for 3000 ms and makes no request.
     */
    private void networkCallGetInventoryLog() {
        if (NetworkUtils.checkConnectivity(context)) {
            mApp.getRetroFitInterface().getInventoryLog(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"), selectedCategoryId,
                    selectedSupplierId).enqueue(mCallbackGetInventoryLog);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Also takes over the dashboard activity's Apply button, so this fragment must be hosted by
     * ActivityDashboard or the cast throws.
     */
    private void setListners() {
        tvCategoryDropDown.setOnClickListener(this);
        floatingButtonIndent.setOnClickListener(this);
        floatingButtonIssue.setOnClickListener(this);
        floatingButtonEntry.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        view.setOnClickListener(this);
        ((ActivityDashboard) getActivity()).tvMaterialApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Apply button copies the supplier and category chosen on the dashboard into
                // both filters, hides the dashboard spinner, then fetches with the new filters.
                selectedSupplierId = ((ActivityDashboard) getActivity()).supplierId;
                selectedCategoryId = ((ActivityDashboard) getActivity()).supplierCategoryId;
                ((ActivityDashboard) getActivity()).setDashoardSpinnerGone();
                networkCallGetInventoryLog();
            }
        });
    }

    /**
     * Builds a new dialog on each call, listing mCategories as it stands at that moment; the title
     * row shows first and the search field appears only after the search icon is tapped.
     */
    private void openList() {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextView tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        final RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        final EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        final ImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        final LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        final TextViewSFProRegular tvNoRecordsDialog = dialogOpenList.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(context.getResources().getString(R.string.text_select_category));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        // With no categories yet (before any response carrying categories), the dialog shows its
        // no-records text instead of the list.
        if (mCategories.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvNoRecordsDialog.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecordsDialog.setVisibility(View.VISIBLE);
        }
        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });
        // Each touch asks for the soft keyboard, then checks whether the touch fell on the end
        // drawable.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                // A touch on the right-hand drawable clears and closes the search field
                if (edtSearch.getCompoundDrawables()[2] != null && event.getX() >=
                        (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                    edtSearch.setText("");
                    edtSearch.setVisibility(View.GONE);
                    llTitle.setVisibility(View.VISIBLE);
                    Util.getInstance();
                    Util.hideKeyboard(rlMain);
                }
                // Returning false lets the field still handle the touch itself, such as focus and
                // cursor placement.
                return false;
            }
        });
        final AdapterInventoryCategory adapterInventoryCategory = new AdapterInventoryCategory(context, mCategories, rvList, tvNoRecordsDialog);
        adapterInventoryCategory.onInventoryCategoryClickListner(new AdapterInventoryCategory.OnInventoryCategoryClickListner() {
            @Override
            public void onInventoryCategoryClickListner(List<PojoInventoryLogCategories> pojoInventoryLogCategories, int position, AdapterInventoryCategory adapterInventoryCategoryObj) {
                // Uses the list and position handed back by the adapter; only the tapped entry
                // stays marked as selected.
                selectedCategoryId = pojoInventoryLogCategories.get(position).getId();
                for (int i = 0; i < pojoInventoryLogCategories.size(); i++) {
                    PojoInventoryLogCategories pojoInvCategories = pojoInventoryLogCategories.get(i);
                    if (i == position) {
                        pojoInvCategories.setSelected(true);
                    } else {
                        pojoInvCategories.setSelected(false);
                    }
                }
                // The "0" entry shows the localized all-category label rather than its stored
                // name; other entries show their name, or nothing if it is empty.
                if (selectedCategoryId.equalsIgnoreCase("0")) {
                    tvCategoryDropDown.setText((context.getResources().getString(R.string.text_all_category)));
                } else {
                    tvCategoryDropDown.setText((!TextUtils.isEmpty(pojoInventoryLogCategories.get(position).getName())) ? pojoInventoryLogCategories.get(position).getName() : "");
                }
                if (dialogOpenList.isShowing())
                    dialogOpenList.dismiss();
                // The dialog is closed before the fetch, which runs with the newly chosen category
                // and the unchanged supplier filter.
                networkCallGetInventoryLog();
            }
        });
        rvList.setAdapter(adapterInventoryCategory);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs the adapter's filter with the full current text of the field.
                adapterInventoryCategory.getFilter().filter(s.toString());
            }
        });
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
        dialogOpenList.show();
    }

    /**
     * Dispatches on view identity. The issue screen receives an empty PojoMaterialIssueAPI as JSON
     * with isToAdd true, and the entry screen an empty PojoMaterialEntriesAPI with isToView false;
     * the indent screen gets no arguments.
     */
    @Override
    public void onClick(View v) {
        if (v == tvCategoryDropDown) {
            openList();
        } else if (v == floatingButtonIndent) {
            Fragment fragment = new FragmentAddMaterialIndent();
            // Each add screen is pushed through the dashboard activity after the toolbar is set to
            // the stored project name; nothing happens if the fragment is detached.
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (v == floatingButtonIssue) {
            Fragment fragment = new FragmentMaterialIssueAddNew();
            PojoMaterialIssueAPI pojoMaterialIssueAPI = new PojoMaterialIssueAPI();
            String json = new Gson().toJson(pojoMaterialIssueAPI);
            Bundle bundle = new Bundle();
            bundle.putString("materialIssues", json);
            bundle.putBoolean("isToAdd", true);
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (v == floatingButtonEntry) {
            Fragment fragment = new FragmentMaterialEntryAddNew();
            PojoMaterialEntriesAPI pojoMaterialEntriesAPI = new PojoMaterialEntriesAPI();
            String json = new Gson().toJson(pojoMaterialEntriesAPI);
            Bundle bundle = new Bundle();
            bundle.putString("materialEntries", json);
            bundle.putBoolean("isToView", false);
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (v == view) {
            floatingMenuAdd.close(false);
        } else if (v == floatingActionButton) {
            floatingMenuAdd.toggle(true);
        }
    }

    /**
     * Hands the tag to the application and registers this fragment as the retry listener, so a
     * retry comes back through onRetryClickListner with the same tag.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    private void setBroadcast() {
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // Removing both receivers first keeps a second findViews run, for example after the view
        // is rebuilt, from registering them twice.
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.unregisterReceiver(mReceiverDashboardTabChange);
        IntentFilter intentFilterLanguageChange = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilterLanguageChange);

        IntentFilter intentFilter4 = new IntentFilter("dashboardTabChange");
        mBroadcastManager.registerReceiver(mReceiverDashboardTabChange, intentFilter4);
    }

    private BroadcastReceiver mReceiverDashboardTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the tab position only while this fragment is visible.
            if (isVisible()) {
                int position = intent.getIntExtra("position", 0);
            }
        }
    };

    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The category filter is reset to "0" before the optional project-change fetch, and
            // data is fetched again; the supplier filter is kept.
            selectedCategoryId = "0";
            tvCategoryDropDown.setText(context.getResources().getString(R.string.text_all_category));
            // Marks only the entry with id "0" as selected, so the dialog agrees with the reset
            // filter and label.
            for (int i = 0; i < mCategories.size(); i++)
                mCategories.get(i).setSelected("0".equals(mCategories.get(i).getId()));
            if (intent.hasExtra("changeProject") && intent.getBooleanExtra("changeProject", false)) {
                networkCallGetInventoryLog();
            }
            setData();
        }
    };


    private void setData() {
        networkCallGetInventoryLog();
    }

    /**
     * setLayoutDirection exists only from API 17, so older devices keep the layout's default. A
     * stored language of "ar" gives right-to-left, and any other value, including the "en"
     * default, gives left-to-right.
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
     * Works as an accordion: the tapped row toggles and every other row collapses. If row 2 is
     * open, tapping row 2 closes all rows, while tapping row 3 leaves only row 3 open.
     */
    @Override
    public void onItemClickListner(List<PojoPayment> mListPayment, int position) {

        for (int i = 0; i < mListPayment.size(); i++) {
            PojoPayment pojoAttendance = mListPayment.get(i);
            if (i == position && !pojoAttendance.isExpanded()) {
                pojoAttendance.setExpanded(true);
            } else {
                pojoAttendance.setExpanded(false);
            }
        }
        if (adapterPayment != null)
            adapterPayment.notifyDataSetChanged();
    }

    @Override
    public void onRetryClickListner(String tag) {
        // "getInventoryLog" is the only tag this fragment handles; other tags are ignored.
        switch (tag) {
            case "getInventoryLog":
                networkCallGetInventoryLog();
                break;
        }
    }

    /**
     * A status of 1 in the body counts as success. Any other status shows the server message, or a
     * generic one when that is empty, over the no-records view. A null body or a failed HTTP
     * response other than unauthorized triggers a retry through the application.
     */
    private Callback<PojoGetInventoryLog> mCallbackGetInventoryLog = new Callback<PojoGetInventoryLog>() {
        @Override
        public void onResponse(@NotNull Call<PojoGetInventoryLog> call, @NotNull Response<PojoGetInventoryLog> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetInventoryLog body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        mPojoGetInventoryLog = body;
                        if (mPojoGetInventoryLog.getMateriallog() != null && mPojoGetInventoryLog.getMateriallog().size() > 0) {
                            // A new adapter is built for every response with rows, so the expand
                            // state from the previous list is not carried over.
                            adapterPayment = new AdapterPayment(context, mPojoGetInventoryLog.getMateriallog());
                            rvPayment.setAdapter(adapterPayment);
                            rvPayment.setVisibility(View.VISIBLE);
                            rlNoRecords.setVisibility(View.GONE);
                        } else {
                            rvPayment.setVisibility(View.GONE);
                            rlNoRecords.setVisibility(View.VISIBLE);
                        }

                        // When the response has no categories, mCategories keeps its previous
                        // contents. Otherwise it is rebuilt with "All Category" (id "0", selected)
                        // first and the server categories after it, unselected; three server
                        // categories give four entries.
                        if (mPojoGetInventoryLog.getCategories() != null && mPojoGetInventoryLog.getCategories().size() > 0) {
                            PojoInventoryLogCategories pojoInventoryLogCategories = new PojoInventoryLogCategories("0", "All Category", true);
                            mCategories.clear();
                            mCategories.add(pojoInventoryLogCategories);
                            for (int i = 0; i < mPojoGetInventoryLog.getCategories().size(); i++) {
                                PojoInventoryLogCategories pojoInventoryLogCategory = new PojoInventoryLogCategories(mPojoGetInventoryLog.getCategories().get(i).getId(),
                                        mPojoGetInventoryLog.getCategories().get(i).getName(), false);
                                mCategories.add(pojoInventoryLogCategory);
                            }
                        }
                    } else {
                        rvPayment.setVisibility(View.GONE);
                        rlNoRecords.setVisibility(View.VISIBLE);
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(body.getMessage())) ? body.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getInventoryLog");
                }
            } else {
                try {
                    // Only the unauthorized code forces a logout; the catch keeps an exception
                    // thrown there from escaping the Retrofit callback.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getInventoryLog");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoGetInventoryLog> call, @NotNull Throwable t) {
            // A transport failure is logged with its message, the progress dialog is closed, and
            // the request goes through the same retry path as a bad response.
            Logger.printLog("OkHttp", "getInventoryLog : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getInventoryLog");
        }
    };
}
