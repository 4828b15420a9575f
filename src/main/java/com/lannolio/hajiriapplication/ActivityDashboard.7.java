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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListSupplier;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Fragment.FragmentAddCategory;
import com.lannolio.hajiriapplication.Fragment.FragmentAddWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentApproveNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentAttendanceNew;
import com.lannolio.hajiriapplication.Fragment.FragmentAttendanceRegisterMissingOut;
import com.lannolio.hajiriapplication.Fragment.FragmentBiomatricParent;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateDCRActivityDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateDCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRIssues;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentDetailMaterialIndent;
import com.lannolio.hajiriapplication.Fragment.FragmentEditNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialEntry;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialIndent;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialIssue;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialPendingEntry;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialPendingIssue;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterials;
import com.lannolio.hajiriapplication.Fragment.FragmentMenuKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentSettings;
import com.lannolio.hajiriapplication.Fragment.FragmentUserCompanyProfile;
import com.lannolio.hajiriapplication.Fragment.FragmentUserProfile;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRIssues;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentViewNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDList;
import com.lannolio.hajiriapplication.Fragment.FragmentWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsEdit;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerRegister;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoListUsers;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the app's screens as fragments in R.id.container and switches the toolbar to match the one
 * on top.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener, AdapterSelectProject.OnItemClickListner, View.OnTouchListener, MyApplication.OnRetryClickListner {

    private Activity context;
    private RelativeLayout rlMain;

    public EditTextSFProRegular edtSearchAttendance;
    private AdapterAddMaterialEntryListSupplier adapterMaterialSupplier;
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    public Fragment currentFragment;
    private Dialog dialogMaterialSupplierList;
    private Dialog dialogMaterialCategoryList;
    public TextViewSFProSemiBold tvSupplier, tvMaterialCategory;
    /**
     * "0" is the "all" selection for both ids; the dialogs below show the "all" label whenever
     * they pick an item whose id is "0".
     */
    public String supplierId = "0", supplierCategoryId = "0";
    public List<PojoListUsers.Supplier> mMaterialSuppliers = new ArrayList<>();
    private List<PojoListCategoryEntry.Category> mMaterialCategory = new ArrayList<>();

    /**
     * Must be assigned before the restart action in popupSnackbarForCompleteUpdate can be tapped.
     */
    AppUpdateManager appUpdateManager;

    /**
     * Builds a fresh category dialog on every call; picking an item sets supplierCategoryId and
     * the tvMaterialCategory label, then closes the dialog.
     */
    private void openMaterialCategory() {
        dialogMaterialCategoryList = new Dialog(context, R.style.DialogTheme);
        dialogMaterialCategoryList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogMaterialCategoryList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogMaterialCategoryList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogMaterialCategoryList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogMaterialCategoryList.findViewById(R.id.aci_search);

        LinearLayout llTitle = dialogMaterialCategoryList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogMaterialCategoryList.findViewById(R.id.tv_no_records);
        tvTitle.setText(context.getResources().getString(R.string.text_select_category));
        // The dialog opens with the title row showing and the search field hidden; the search icon
        // swaps them.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManagerCategory = new LinearLayoutManager(context);
        rvList.setLayoutManager(mLayoutManagerCategory);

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
                // a touch on the right-hand drawable clears and closes the search
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    // Index 2 of getCompoundDrawables() is the right-hand drawable (the order is
                    // left, top, right, bottom). With getRight() at 1000 and a drawable 48 wide, a
                    // touch at raw X 952 or more counts as a tap on it.
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        // Hides the keyboard through rlMain, since edtSearch has just been hidden.
                        Util.getInstance().hideKeyboard(rlMain);

                    }
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement keep working after the keyboard request.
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
                //filter the list of categories
                if (adapterAddMaterialEntryListMaterialCategory != null) {
                    // Filter.filter runs asynchronously, so the list can update a moment after the
                    // text changes.
                    adapterAddMaterialEntryListMaterialCategory.getFilter().filter(s.toString());
                }
            }
        });

        // The adapter is built only for a non-null list; with a null list the dialog still shows,
        // but without an adapter.
        if (mMaterialCategory != null) {
            adapterAddMaterialEntryListMaterialCategory = new AdapterAddMaterialEntryListMaterialCategory(context, mMaterialCategory, rvList, tvNoRecords);
            adapterAddMaterialEntryListMaterialCategory.onMaterialCategoryClickListner(new AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner() {
                @Override
                public void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> mFilterCategory, int position, AdapterAddMaterialEntryListMaterialCategory adapterMaterialCategory) {
                    supplierCategoryId = mMaterialCategory.get(position).getId();
                    // An id of "0" shows the "all categories" label instead of the category's own
                    // name.
                    if (supplierCategoryId.equalsIgnoreCase("0")) {
                        tvMaterialCategory.setText(context.getResources().getString(R.string.text_all_category));
                    } else {
                        // A missing or empty category name leaves the label blank rather than
                        // showing "null".
                        tvMaterialCategory.setText(!TextUtils.isEmpty(mMaterialCategory.get(position).getCategory()) ? mMaterialCategory.get(position).getCategory() : "");
                    }
                    // Dismissing only while showing avoids a second dismiss on a dialog that has
                    // already closed.
                    if (dialogMaterialCategoryList.isShowing()) {
                        dialogMaterialCategoryList.dismiss();
                    }
                }
            });

            // With an empty list no adapter is attached, and rvList and tvNoRecords keep whatever
            // visibility the dialog layout gives them.
            if (mMaterialCategory.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterAddMaterialEntryListMaterialCategory);
            }
        }


        // Back presses and touches outside the dialog both cancel it, and cancelling goes through
        // dismissMaterialCategoryDialog.
        dialogMaterialCategoryList.setOnCancelListener(dialog -> {
            dismissMaterialCategoryDialog(dialog);
        });
        dialogMaterialCategoryList.setCanceledOnTouchOutside(true);
        dialogMaterialCategoryList.setCancelable(true);
        dialogMaterialCategoryList.show();
    }

    /**
     * Builds a fresh supplier dialog on every call; picking an item sets supplierId and the
     * tvSupplier label, closes the dialog and then makes the category request.
     */
    private void openMaterialSuppliers() {
        dialogMaterialSupplierList = new Dialog(context, R.style.DialogTheme);
        dialogMaterialSupplierList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogMaterialSupplierList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogMaterialSupplierList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogMaterialSupplierList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogMaterialSupplierList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogMaterialSupplierList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogMaterialSupplierList.findViewById(R.id.tv_no_records);
        tvTitle.setText(context.getResources().getString(R.string.text_select_supplier_name));
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rvList.setLayoutManager(mLayoutManager);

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
                // a touch on the right-hand drawable clears and closes the search
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    // Same right-drawable test as the category dialog. A raw X at or beyond
                    // getRight() minus the drawable's width clears the query and brings the title
                    // row back.
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);

                    }
                }
                // Returning false leaves the touch to the EditText as well.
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
                //filter the list of suppliers
                if (adapterMaterialSupplier != null) {
                    adapterMaterialSupplier.getFilter().filter(s.toString());
                }
            }
        });

        if (mMaterialSuppliers != null) {
            adapterMaterialSupplier = new AdapterAddMaterialEntryListSupplier(context, mMaterialSuppliers, rvList, tvNoRecords);
            adapterMaterialSupplier.onSupplierClickListner(new AdapterAddMaterialEntryListSupplier.OnSupplierClickListner() {
                @Override
                public void onSupplierClickListner(List<PojoListUsers.Supplier> mFilterSuppliers, int position, AdapterAddMaterialEntryListSupplier adapterSupplier) {
                    supplierId = mMaterialSuppliers.get(position).getId();
                    // A supplier id of "0" shows the shared "all" label instead of a supplier
                    // name.
                    if (supplierId.equalsIgnoreCase("0")) {
                        tvSupplier.setText(context.getResources().getString(R.string.text_all_category));
                    } else {
                        tvSupplier.setText(!TextUtils.isEmpty(mMaterialSuppliers.get(position).getName()) ? mMaterialSuppliers.get(position).getName() : "");
                    }
                    if (dialogMaterialSupplierList.isShowing()) {
                        dialogMaterialSupplierList.dismiss();
                    }
                    // supplierId is assigned above, before this call, so anything this call reads
                    // from supplierId sees the new pick. It runs on every pick, including "0".
                    networkCallListCategory();
                }
            });
            // Same as the category dialog: an empty supplier list attaches no adapter and leaves
            // both views as the layout has them.
            if (mMaterialSuppliers.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(adapterMaterialSupplier);
                tvNoRecords.setVisibility(View.GONE);
            }
        }

        // Cancelling by back press or an outside touch goes through dismissMaterialSupplierDialog.
        dialogMaterialSupplierList.setOnCancelListener(dialog -> {
            dismissMaterialSupplierDialog(dialog);
        });
        dialogMaterialSupplierList.setCanceledOnTouchOutside(true);
        dialogMaterialSupplierList.setCancelable(true);
        dialogMaterialSupplierList.show();
    }

    // picks the toolbar matching the fragment now shown in the container
    private void updateToolbarForCurrentFragment(boolean isProjectSelected) {
        // Reads whatever fragment the container shows right now, so call this after the fragment
        // transaction has been applied.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // An empty back stack means the root screen is showing, which always gets the home toolbar
        // unless a project was just selected.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (currentFragment != null) {
                // Clears any query left in the shared search box by the previous screen before the
                // new toolbar is chosen.
                edtSearchAttendance.setText("");
                if (currentFragment instanceof FragmentMaterialEntry || currentFragment instanceof FragmentMaterialIndent || currentFragment instanceof FragmentMaterialIssue || currentFragment instanceof FragmentMaterials) {
                    showMarkAttendanceSearchCloseToolbar();
                    setMaterialEntrySerachListner();
                    // Calling onResume directly only reruns the fragment's refresh code; it does
                    // not change the fragment's lifecycle state.
                    if (currentFragment instanceof FragmentMaterials) {
                        ((FragmentMaterials) currentFragment).onResume();
                    }
                } else if (currentFragment instanceof FragmentMaterialPendingEntry) {
                    showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_entries));
                } else if (currentFragment instanceof FragmentMaterialPendingIssue) {
                    showWorkerNameToolbar(context.getResources().getString(R.string.text_pending_issues));
                } else if (currentFragment instanceof FragmentUserProfile || currentFragment instanceof FragmentUserCompanyProfile || currentFragment instanceof FragmentSettings) {
                    showNoToolbar();
                } else if (currentFragment instanceof FragmentMarkAttendance) {
                    // The refresh runs only once the fragment's view pager exists; before that the
                    // call is skipped.
                    if (((FragmentMarkAttendance) currentFragment).vpMarkAttendance != null) {
                        ((FragmentMarkAttendance) currentFragment).onResume();
                    }
                } else if (currentFragment instanceof FragmentAttendanceNew) {
                    if (((FragmentAttendanceNew) currentFragment).vpMarkAttendance != null) {
                        ((FragmentAttendanceNew) currentFragment).onResume();
                    }
                } else if (currentFragment instanceof FragmentBiomatricParent) {
                    if (((FragmentBiomatricParent) currentFragment).vpMarkAttendance != null) {
                        ((FragmentBiomatricParent) currentFragment).onResume();
                    }
                } else if (currentFragment instanceof FragmentWorker || currentFragment instanceof FragmentWorkerRegister) {
                    showMarkAttendanceSearchOpenToolbar(true);
                } else if (currentFragment instanceof FragmentAddCategory) {
                    showSearchOpenToolbar();
                } else if (currentFragment instanceof FragmentAddWorker) {
                    showWorkerNameToolbar(context.getResources().getString(R.string.text_add_worker));
                } else if (currentFragment instanceof FragmentMenuKharchi || currentFragment instanceof FragmentNCRList) {
                    showProjectNameFilterToolbar();
                } else if (currentFragment instanceof FragmentNCRDetails || currentFragment instanceof FragmentDetailMaterialIndent || currentFragment instanceof FragmentCreateNCRIssues || currentFragment instanceof FragmentVerifyNCRIssues || currentFragment instanceof FragmentVerifyNCRDetails || currentFragment instanceof FragmentCreateNCRLocationDetails || currentFragment instanceof FragmentEditNCRDetails || currentFragment instanceof FragmentVerifyNCRLocationDetails || currentFragment instanceof FragmentApproveNCRDetails || currentFragment instanceof FragmentViewNCRDetails) {
                    // With no stored "project_name" the toolbar title reads "0", since that is the
                    // default passed here.
                    showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                } else if (currentFragment instanceof FragmentDCRList || currentFragment instanceof FragmentWIDList) {
                    showProjectNameFilterToolbar();
                } else if (currentFragment instanceof FragmentDCRDetails || currentFragment instanceof FragmentCreateDCRActivityDetails || currentFragment instanceof FragmentCreateDCRLocationDetails) {
                    if (currentFragment instanceof FragmentDCRDetails) {
                        // dcrStatus is compared ignoring case, so "view" and "VIEW" both get the
                        // fixed "View Activity" title.
                        if (((FragmentDCRDetails) currentFragment).dcrStatus.equalsIgnoreCase("View")) {
                            showWorkerNameToolbar("View Activity");
                        } else {
                            showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));
                        }
                    } else {
                        showWorkerNameToolbar(PrefHelper.getString("project_name", "0"));

                    }
                } else if (currentFragment instanceof FragmentWorkerDetailsEdit) {
                    // With no pojoMarkAttendance the toolbar is left exactly as it was.
                    if (((FragmentWorkerDetailsEdit) currentFragment).pojoMarkAttendance != null) {
                        showWorkerNameIconToolbar(((FragmentWorkerDetailsEdit) currentFragment).pojoMarkAttendance.getWorkerName());

                    }
                } else if (currentFragment instanceof FragmentDashboard) {
                    // When a project was just selected, the dashboard keeps its current toolbar
                    // and menu state.
                    if (!isProjectSelected) {
                        setHomeMenuSelected();
                        showHomeToolbar();
                    }
                } else if (currentFragment instanceof FragmentAttendanceRegisterMissingOut) {
                    // Unlike the NCR and DCR screens, a missing project name here shows an empty
                    // title, not "0".
                    showWorkerNameToolbar(PrefHelper.getString("project_name", ""));
                } else if (currentFragment instanceof FragmentWIDDetails) {
                    showWorkerNameToolbar(context.getResources().getString(R.string.work_inspection_detail));
                }
            }
        } else {
            if (!isProjectSelected) {
                showHomeToolbar();
                setHomeMenuSelected();
            }
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the prompt on screen until it is dismissed. The "Restart" action
     * calls completeUpdate, which installs the downloaded update and restarts the app.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(android.R.id.content),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Restart", view -> appUpdateManager.completeUpdate());

        snackbar.show();
    }


}
