package com.lannolio.hajiriapplication.Fragment;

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
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for verifying material issues. It also serves as the click listener for the category,
 * material name, unit and location pickers.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner, AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner, AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    private MyApplication mApp;
    private Activity context;
    //Images
    private AppCompatImageView aciViewImage;
    private TextViewSFProSemiBold tvQty;
    private AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory;
    private AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName;
    private Dialog dialogIssueDetails, dialogOpenList;

    private TextViewSFProSemiBold tvMaterialCategoryDialog, tvQuantityNoteDialog, tvMaterialNameDialog, tvMaterialDate;
    private TextViewSFProRegular tvUpdateDialog;
    private RelativeLayout rlMain;

    private PojoMaterialIssueAPI pojoMaterialIssues;
    private PojoListCategoryIssue pojoListCategoryIssue;

    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    /**
     * Index of the issue being edited in pojoMaterialIssues.getMaterialIssues().
     */
    private int position = 0;
    /**
     * The selected ids are kept as strings and stay "0" until a selection sets them.
     */
    private String mImageFileName = "", selectedMaterialId = "0", selectedMeasurementId = "0", errorType = "";

    private String date = "", materialName = "", unit = "", quantity = "";
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();
    AdapterMaterialIssueMultiple adapterMaterialIndent;

    private void openList(String type) {
        // A new dialog is built on every call, and the matching adapter field is replaced each
        // time.
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        // Search starts hidden with the title showing, and the search icon swaps them.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(v -> {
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

                // A touch on the right-hand drawable clears and closes the search
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getRawX() >= (edtSearch.getRight() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance();
                        Util.hideKeyboard(rlMain);
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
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
                // Each adapter is null until its list has been opened at least once, so filtering
                // checks for null first.
                switch (type) {
                    case "materialCategory":
                        if (adapterAddMaterialIssueListMaterialCategory != null)
                            adapterAddMaterialIssueListMaterialCategory.getFilter().filter(s.toString());
                        break;
                    case "materialName":
                        if (adapterAddMaterialIssueListMaterialName != null)
                            adapterAddMaterialIssueListMaterialName.getFilter().filter(s.toString());
                        break;
                    case "unitMeasurement":
                        if (adapterAddMaterialIndentListMaterialCategory != null)
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "materialCategory":
                    tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                    if (pojoListCategoryIssue != null) {
                        if (pojoListCategoryIssue.getCategories() != null) {
                            for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
                                // The match uses the category of the first detail of the issue at
                                // position, not the detail being edited. That issue must have at
                                // least one detail, and ids are compared ignoring case.
                                if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getCategoryId())) {
                                    if (pojoListCategoryIssue.getCategories().get(i).getMaterials() != null) {
                                        // The adapter lists every category, while the empty check
                                        // below looks only at the matched category's materials.
                                        adapterAddMaterialIssueListMaterialCategory = new AdapterAddMaterialIssueListMaterialCategory(context, pojoListCategoryIssue.getCategories(), rvList, tvNoRecords);
                                        adapterAddMaterialIssueListMaterialCategory.onMaterialCategoryClickListner(FragmentMaterialVerifyIssueNew.this);
                                        if (pojoListCategoryIssue.getCategories().get(i).getMaterials().size() > 0) {
                                            rvList.setVisibility(View.VISIBLE);
                                            tvNoRecords.setVisibility(View.GONE);
                                            rvList.setAdapter(adapterAddMaterialIssueListMaterialCategory);
                                        } else {
                                            rvList.setVisibility(View.GONE);
                                            tvNoRecords.setVisibility(View.VISIBLE);
                                        }
                                        // The dialog opens only when a category id matches and its
                                        // materials are non-null. Otherwise nothing is shown.
                                        dialogOpenList.show();
                                    }
                                }
                            }
                        }
                    }

                    break;

                case "materialName":
                    // A material name can be picked only once the category text is filled.
                    // Otherwise a snack bar asks for the category first.
                    if (!TextUtils.isEmpty(tvMaterialCategoryDialog.getText().toString().trim())) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                        if (pojoListCategoryIssue != null) {
                            if (pojoListCategoryIssue.getCategories() != null) {
                                for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
                                    // The material names come from the category of the first
                                    // detail of the current issue, found by the same
                                    // case-insensitive id match as in the category branch.
                                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getCategoryId())) {
                                        if (pojoListCategoryIssue.getCategories().get(i).getMaterials() != null) {
                                            adapterAddMaterialIssueListMaterialName = new AdapterAddMaterialIssueListMaterialName(context, pojoListCategoryIssue.getCategories().get(i).getMaterials(), rvList, tvNoRecords);
                                            adapterAddMaterialIssueListMaterialName.onMaterialNameClickListner(FragmentMaterialVerifyIssueNew.this);
                                            if (pojoListCategoryIssue.getCategories().get(i).getMaterials().size() > 0) {
                                                rvList.setVisibility(View.VISIBLE);
                                                tvNoRecords.setVisibility(View.GONE);
                                                rvList.setAdapter(adapterAddMaterialIssueListMaterialName);
                                            } else {
                                                rvList.setVisibility(View.GONE);
                                                tvNoRecords.setVisibility(View.VISIBLE);
                                            }
                                            // As with categories, the dialog opens only after a
                                            // matching category with a non-null materials list is
                                            // found.
                                            dialogOpenList.show();
                                        }
                                    }
                                }
                            }
                        }
                    } else
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category_first), "error", context, 3000);
                    break;

                case "unitMeasurement":
                    if (pojoListMaterialIndentUnitMeasurement != null) {
                        if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
                            tvTitle.setText("Select Unit Measurement");
                            adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements(), null, null, null, null, rvList, tvNoRecords, type);
                            adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(FragmentMaterialVerifyIssueNew.this);
                            if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                                rvList.setVisibility(View.VISIBLE);
                                tvNoRecords.setVisibility(View.GONE);
                                rvList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                            } else {
                                rvList.setVisibility(View.GONE);
                                tvNoRecords.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Unlike the other branches, the dialog opens even when the unit data is null,
                    // in which case the list has no adapter.
                    dialogOpenList.show();
                    break;
            }
        }
        // These flags are set after show() and apply to the dialog already on screen.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    private void showImageOptions(View v) {

        newImageOption();
    }

    /**
     * Position selects the issue and detailPosition the detail within it. Both the issue's detail
     * list and materialDetailsList must have an entry at detailPosition. The date is stored on the
     * issue, and the other fields are stored on the detail.
     */
    private void saveMaterialIssueDetail(int detailPosition, View v) {
        if (validateDialogDetails()) {
            tvMaterialDate.setText(date);
            tvMaterialNameDialog.setText(materialName);
            tvQty.setText(quantity + " " + unit);

            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setMaterialImage(mImageFileName);
            pojoMaterialIssues.getMaterialIssues().get(position).setIssueDate(date);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setMaterialId(selectedMaterialId);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setMeasurementId(selectedMeasurementId);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setMaterialName(materialName);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setQuantity(quantity);
            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).setUnitMeasurement(unit);

            // The list behind the adapter is updated separately from the issue object, so each
            // edit is written to both.
            materialDetailsList.get(detailPosition).setMaterialImage(mImageFileName);
            materialDetailsList.get(detailPosition).setMaterialId(selectedMaterialId);
            materialDetailsList.get(detailPosition).setMeasurementId(selectedMeasurementId);
            materialDetailsList.get(detailPosition).setMaterialName(materialName);
            materialDetailsList.get(detailPosition).setUnitMeasurement(unit);
            // This refreshes the whole list so the edited row shows its new name and unit.
            adapterMaterialIndent.notifyDataSetChanged();

            // The view-image icon follows the image name stored on the detail, and is hidden when
            // that name is empty.
            aciViewImage.setVisibility(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(detailPosition).getMaterialImage()) ? View.VISIBLE : View.GONE);
            // The dialog is dismissed only while it is showing.
            if (dialogIssueDetails.isShowing()) {
                dialogIssueDetails.dismiss();
            }
        } else {
            String message = context.getResources().getString(R.string.text_please_fill_all_details);

            // This stays 0 when the quantity note is empty, and the message then ends in "0.0"
            // because a double is appended.
            double boundary = 0;
            if (errorType.equalsIgnoreCase("quantity")) {
                // The allowed quantity is the fifth word of the quantity note
                if (!TextUtils.isEmpty(tvQuantityNoteDialog.getText().toString().trim())) {
                    String quantityNote = tvQuantityNoteDialog.getText().toString().trim();
                    String[] split = quantityNote.split(" ");
                    // The allowed quantity is read as the fifth space-separated word of the note,
                    // so the note needs at least five words and that word must parse as a double.
                    // For example, "Qty must be below 12.5 kg" gives split[4] = "12.5" and a
                    // boundary of 12.5. The split is on a single space, so a doubled space shifts
                    // the index.
                    boundary = Double.parseDouble(split[4]);
                }

                // The keyboard is hidden before the quantity error is shown on the dialog's update
                // view.
                Util.getInstance();
                Util.hideKeyboard(rlMain);

                message = context.getResources().getString(R.string.text_qty_less_than) + " " + boundary;
                // Quantity errors are anchored to the dialog view, and all other validation errors
                // to rlMain.
                Util.showSnackBar(tvUpdateDialog, message, "error", context, 3000);
            } else
                Util.showSnackBar(rlMain, message, "error", context, 3000);

        }
    }

    /**
     * The retry is started first, and then this fragment is registered to receive the retry click
     * callback.
     */
    private void retryNetworkCall(String screen) {
        mApp.retryNetworkCall(screen, context);
        mApp.onRetryClickListner(this);
    }
}
