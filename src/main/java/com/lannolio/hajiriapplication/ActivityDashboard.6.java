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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lannolio.hajiriapplication.Adapter.AdapterNcrFilterIssueBy;
import com.lannolio.hajiriapplication.Adapter.AdapterNcrFilterIssueTo;
import com.lannolio.hajiriapplication.Adapter.AdapterNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard screen whose filters (issue-by user, issue-to user, category and kharchi type) are
 * each picked from a dialog built on the shared dialog_open_list layout, with a search field that
 * replaces the title row.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {

    List<PojoGetNcrIssueRespondUsers.NcrIssueUser> pojoNcrIssueUser;
    List<PojoGetNcrIssueRespondUsers.NcrRespondUser> pojoNcrRespondUser;
    public TextViewSFProSemiBold tvIssueBy,tvIssueTo,tvKharchiType,tvCategory;
    private Activity context;
    private Dialog dialogIssueByList,dialogIssueToList,dialogKharchiTypeList;
    private AdapterNcrIssueRespondUsers adapterInventoryCategory;
    private Dialog dialogOpenList;

    /**
     * "0" is the "all" choice: the pickers show the all-users or all-categories label for it
     * instead of a name.
     */
    public String selectedIssueTo = "0";
    public String selectedIssueBy = "0";
    public String selectedType = "0";
    /**
     * Starts empty rather than "0", because the kharchi type list has no "all" entry, only "user"
     * and "category".
     */
    public String selectedKharchiType = "";

    private final List<String> mCategories = new ArrayList<>();
    private final List<String> mKharchiType = new ArrayList<>();

    private AdapterNcrFilterIssueBy adapterNcrFilterIssueBy;

    private AdapterNcrFilterIssueTo adapterNcrFilterIssueTo;
    private RelativeLayout rlMain;

    /**
     * Builds a new dialog and adapter on every call, so the field and its adapter always point to
     * the latest dialog. The current selectedIssueBy is passed in so the adapter can see which
     * entry is already chosen.
     */
    private void openIssueBy() {
        dialogIssueByList = new Dialog(context, R.style.DialogTheme);
        dialogIssueByList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogIssueByList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogIssueByList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogIssueByList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogIssueByList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogIssueByList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogIssueByList.findViewById(R.id.tv_no_records);

        // The search field starts hidden. The search icon swaps it in for the title row, and the
        // clear icon swaps it back out.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Asks for the keyboard on every touch. SHOW_IMPLICIT lets the system ignore the
                // request if it is not appropriate.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                // getCompoundDrawables() returns left, top, right and bottom in that order, so
                // index 2 is the right drawable, used here as the clear icon. Without it, touches
                // are never treated as a clear.
                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    // A touch whose x is within the right drawable's width of the field's right
                    // edge counts as a tap on the clear icon. For example, with a right edge of
                    // 600 and a 48-wide icon, any rawX of 552 or more clears the search.
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Setting the text to "" also fires afterTextChanged, which re-runs the
                        // filter with an empty query and restores the full list.
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                        // Returns false on both paths so the EditText still handles the touch
                        // itself (focus and cursor).
                        return false;
                    }
                }

                return false;
            }
        });

        adapterNcrFilterIssueBy = new AdapterNcrFilterIssueBy(
                context,
                pojoNcrIssueUser,
                rvList,
                tvNoRecords,
                selectedIssueBy);

        adapterNcrFilterIssueBy.onInventoryCategoryClickListner(new AdapterNcrFilterIssueBy.OnInventoryCategoryClickListner() {
            @Override
            public void onInventoryCategoryClickListner(List<PojoGetNcrIssueRespondUsers.NcrIssueUser> mCategories, int position, AdapterNcrFilterIssueBy adapterQuantityTypes) {
                selectedIssueBy = mCategories.get(position).getUserId();

                // The entry with user id "0" stands for all users, so the label shows the
                // all-users text instead of a user name. A blank user name gives an empty label.
                if (selectedIssueBy.equalsIgnoreCase("0")) {
                    tvIssueBy.setText(context.getResources().getString(R.string.text_all_user));
                } else {
                    tvIssueBy.setText(!TextUtils.isEmpty(mCategories.get(position).getUserName()) ? mCategories.get(position).getUserName() : "");
                }

                // Dismisses only while the dialog is still showing, so a repeated click is
                // harmless.
                if (dialogIssueByList.isShowing()) {
                    dialogIssueByList.dismiss();
                }

                // Only the issue-by and issue-to choices are saved to preferences. Category and
                // kharchi type stay in memory only.
                PrefHelper.setString("issue_by", selectedIssueBy);

            }
        });

        rvList.setAdapter(adapterNcrFilterIssueBy);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher reads the field, so it filters with whichever issue-by adapter was
                // created last.
                if (adapterNcrFilterIssueBy != null) {
                    adapterNcrFilterIssueBy.getFilter().filter(s.toString());
                }
            }
        });

        // If the list is null, the title and the list/no-records visibility are left as the layout
        // sets them, and the adapter receives null.
        if (pojoNcrIssueUser != null) {
            tvTitle.setText(context.getResources().getString(R.string.text_select_user));
            if (pojoNcrIssueUser.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
        }

        dialogIssueByList.show();
        dialogIssueByList.setCanceledOnTouchOutside(true);
        dialogIssueByList.setCancelable(true);
    }

    /**
     * Same flow as openIssueBy, but for respond users. It keeps its own selection and saves it
     * under "issue_to".
     */
    private void openIssueTo() {
        dialogIssueToList = new Dialog(context, R.style.DialogTheme);
        dialogIssueToList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogIssueToList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogIssueToList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogIssueToList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogIssueToList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogIssueToList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogIssueToList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(view -> {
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

                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                        return false;
                    }
                }

                return false;
            }
        });

        adapterNcrFilterIssueTo = new AdapterNcrFilterIssueTo(
                context,
                pojoNcrRespondUser,
                rvList,
                tvNoRecords,
                selectedIssueTo);

        adapterNcrFilterIssueTo.onInventoryCategoryClickListner(new AdapterNcrFilterIssueTo.OnInventoryCategoryClickListner() {
            @Override
            public void onInventoryCategoryClickListner(List<PojoGetNcrIssueRespondUsers.NcrRespondUser> mCategories, int position, AdapterNcrFilterIssueTo adapterQuantityTypes) {
                selectedIssueTo = mCategories.get(position).getUserId();

                if (selectedIssueTo.equalsIgnoreCase("0")) {
                    tvIssueTo.setText(context.getResources().getString(R.string.text_all_user));
                } else {
                    tvIssueTo.setText(!TextUtils.isEmpty(mCategories.get(position).getUserName()) ? mCategories.get(position).getUserName() : "");
                }

                if (dialogIssueToList.isShowing()) {
                    dialogIssueToList.dismiss();
                }

                PrefHelper.setString("issue_to", selectedIssueTo);
            }
        });

        rvList.setAdapter(adapterNcrFilterIssueTo);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapterNcrFilterIssueTo != null) {
                    adapterNcrFilterIssueTo.getFilter().filter(s.toString());
                }
            }
        });

        // The empty-list handling matches openIssueBy: an empty list shows the no-records text,
        // and a null list leaves the layout defaults.
        if (pojoNcrRespondUser != null) {
            tvTitle.setText(context.getResources().getString(R.string.text_select_user));
            if (pojoNcrRespondUser.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
        }

        dialogIssueToList.show();
        dialogIssueToList.setCanceledOnTouchOutside(true);
        dialogIssueToList.setCancelable(true);
    }

    /**
     * Picker for the kharchi type. Its choices are fixed in code, and the selected string is used
     * as the label exactly as it is.
     */
    private void openKharchiType() {
        dialogKharchiTypeList = new Dialog(context, R.style.DialogTheme);
        dialogKharchiTypeList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogKharchiTypeList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogKharchiTypeList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogKharchiTypeList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogKharchiTypeList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogKharchiTypeList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogKharchiTypeList.findViewById(R.id.tv_no_records);

        tvTitle.setText(context.getResources().getString(R.string.text_please_select_type));

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(view -> {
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

                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                        return false;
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
                // This watcher reads the field adapter, which is only assigned further down in
                // this method. The null check covers a query typed before that point.
                if (adapterInventoryCategory != null) {
                    adapterInventoryCategory.getFilter().filter(s.toString());
                }
            }

        });

        // Cleared before adding so that reopening the dialog does not add "user" and "category" a
        // second time.
        mKharchiType.clear();

        mKharchiType.add("user");
        mKharchiType.add("category");

        if (mKharchiType != null) {

            adapterInventoryCategory = new AdapterNcrIssueRespondUsers(
                    context,
                    mKharchiType,
                    rvList,
                    tvNoRecords,
                    selectedKharchiType);

            adapterInventoryCategory.onInventoryCategoryClickListner(new AdapterNcrIssueRespondUsers.OnClickListner() {
                @Override
                public void onInventoryCategoryClickListner(List<String> mCategories, int position, AdapterNcrIssueRespondUsers adapterQuantityTypes) {

                    // The kharchi type choice is not saved to preferences, unlike issue-by and
                    // issue-to.
                    selectedKharchiType = mCategories.get(position);

                    tvKharchiType.setText(!TextUtils.isEmpty(mCategories.get(position)) ? mCategories.get(position) : "");

                    if (dialogKharchiTypeList.isShowing()) {
                        dialogKharchiTypeList.dismiss();
                    }

                }
            });

            // The list always holds the two fixed entries here, so the adapter is always attached
            // and the no-records text is hidden.
            if (mKharchiType.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterInventoryCategory);
                tvNoRecords.setVisibility(View.GONE);
            }

        }

        // The cancel listener runs only when the dialog is cancelled with back or an outside
        // touch. dismiss() after a selection does not fire it.
        dialogKharchiTypeList.setOnCancelListener(dialog -> onKharchiTypeDialogDismiss(dialog));
        dialogKharchiTypeList.setCanceledOnTouchOutside(true);
        dialogKharchiTypeList.setCancelable(true);
        // show() comes after the cancel settings here, while the issue pickers call show() first.
        dialogKharchiTypeList.show();

    }

    /**
     * Category picker over mCategories, which this method only reads. An empty list shows the
     * no-records text.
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

        if (mCategories.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        aciSearch.setOnClickListener(view -> {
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

                final int DRAWABLE_RIGHT = 2;
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                        return false;
                    }
                }

                return false;
            }
        });

        // This local variable shadows the field of the same name, so the search filter below uses
        // this dialog's adapter and the field keeps the kharchi type adapter.
        AdapterNcrIssueRespondUsers adapterInventoryCategory = new AdapterNcrIssueRespondUsers(
                context,
                mCategories,
                rvList,
                tvNoRecords,
                selectedType);

        adapterInventoryCategory.onInventoryCategoryClickListner(new AdapterNcrIssueRespondUsers.OnClickListner() {
            @Override
            public void onInventoryCategoryClickListner(List<String> mCategories, int position, AdapterNcrIssueRespondUsers adapterQuantityTypes) {
                selectedType = mCategories.get(position);

                // A category value of "0" stands for all categories, so the label shows the
                // all-categories text instead of the raw value.
                if (selectedType.equalsIgnoreCase("0")) {
                    tvCategory.setText(context.getResources().getString(R.string.text_all_category));
                } else {
                    tvCategory.setText(!TextUtils.isEmpty(mCategories.get(position)) ? mCategories.get(position) : "");
                }

                if (dialogOpenList.isShowing()) {
                    dialogOpenList.dismiss();
                }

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
                // No null check is needed: the local adapter is assigned before the watcher is
                // added.
                adapterInventoryCategory.getFilter().filter(s.toString());
            }
        });

        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);

        dialogOpenList.show();

    }

    public interface OnClickListner {
        void onClickListner(String text);
    }

}
