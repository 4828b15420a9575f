/*
 * Shows the editable material rows of a material entry in a RecyclerView, where each row holds a
 * category, a material name, a quantity with unit, a rate, a derived amount and an image. The
 * constructor fetches the category list, with each category's materials nested inside, once over
 * Retrofit. Tapping a row's category or name opens a dialog built from that list. The tapped row's
 * index is kept in the shared field pos, so the selection callbacks and the image broadcast
 * receiver all write into that same row. Text watchers copy typed rate and quantity straight into
 * the row objects, and category, material or image changes end in notifyDataSetChanged.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialEntryView;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the category and material list listeners and the application's retry listener, so the
 * list dialogs and the retry prompt call back into this adapter.
 */
public class AdapterAddMaterialEntryListViewMaterial extends RecyclerView.Adapter<AdapterAddMaterialEntryListViewMaterial.MyViewHolder> implements AdapterAddMaterialEntryListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialEntryListMaterialName.OnMaterialNameClickListner, MyApplication.OnRetryClickListner {
    private final int margin_10;
    private final int margin_8;
    private Activity context;
    /**
     * Held by reference and edited in place through the row setters, so whoever passed the list in
     * sees every change made by the watchers, the selection callbacks and the image receiver.
     */
    private List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> pojoMaterialEntryDetails;
    /**
     * Compared case-insensitively with "Verified" on every bind, so it must not be null; that
     * value makes every row read-only.
     */
    private String status;
    /**
     * Index of the row the last category, name or image tap came from; it is shared by openList,
     * both selection callbacks and the image receiver. It starts at 0, so an image broadcast
     * received before any tap lands in the first row.
     */
    private int pos = 0;
    /**
     * Replaced by a new dialog on each openList call; the selection callbacks dismiss whichever
     * one is current.
     */
    private Dialog dialogOpenList;
    /**
     * Body of the last successful listCategoryEntry response, kept even when its status is not 1;
     * it stays null until then, and openList shows an empty dialog while it is null.
     */
    private PojoListCategoryEntry pojoListCategoryEntry;
    /**
     * The list adapters are kept as fields so the search watcher in openList can filter whichever
     * list is currently shown.
     */
    private AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory;
    private LinearLayout llMain;
    private AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName;
    private AdapterAddMaterialEntryListQtyUnit adapterAddMaterialEntryListQtyUnit;
    private Dialog dialogSelectImageFrom;
    private FragmentMaterialEntryView fragmentMaterialEntryView;
    /**
     * Set through addMaterialImage; requestMaterialImage calls it without a null check, so it must
     * be set before any image button is tapped.
     */
    private AddMaterialImage addMaterialImage;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private String selectedSupplierId;
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Handles the category list response. A network failure, a null body or an error code other
     * than unauthorized hands off to the application's retry prompt. A body whose status is not 1
     * is still stored and shows its message as a snackbar.
     */
    private Callback<PojoListCategoryEntry> mCallbackListCategoryEntry = new Callback<PojoListCategoryEntry>() {
        @Override
        public void onFailure(@NonNull Call<PojoListCategoryEntry> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listCategoryEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryEntry");
        }

        @Override
        public void onResponse(@NonNull Call<PojoListCategoryEntry> call, @NonNull Response<PojoListCategoryEntry> response) {
            // Dismissed before any branch runs, so the blocking progress dialog never outlives the
            // request.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryEntry = response.body();
                if (pojoListCategoryEntry != null) {
                    if (pojoListCategoryEntry.getStatus() != 1) {
                        // Falls back to the generic error text when the server message is empty.
                        Util.showSnackBar(llMain, pojoListCategoryEntry != null &&
                                !TextUtils.isEmpty(pojoListCategoryEntry.getMessage())
                                ? pojoListCategoryEntry.getMessage()
                                : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryEntry");
                }
            } else {
                try {
                    // A code equal to both UNAUTHORIZED_STATUS_CODE and 401 logs the user out
                    // through the application instead of offering a retry; any other error code
                    // goes to the retry prompt.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("listCategoryEntry");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Caches resources, registers the image receiver for the lifetime of the fragment's view and
     * starts the category fetch with a progress dialog. The fragment's view must already exist
     * here, because getViewLifecycleOwner throws when it does not.
     */
    public AdapterAddMaterialEntryListViewMaterial(@NonNull Activity context, @NonNull List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> pojoMaterialEntryDetails, String status, LinearLayout llMain, String selectedSupplierId, FragmentMaterialEntryView fragmentMaterialEntryView) {
        this.context = context;
        this.pojoMaterialEntryDetails = pojoMaterialEntryDetails;
        this.status = status;
        this.llMain = llMain;
        this.selectedSupplierId = selectedSupplierId;
        this.fragmentMaterialEntryView = fragmentMaterialEntryView;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
        // The cast requires the application class to be MyApplication, which supplies the
        // broadcast manager, Retrofit interface and retry prompt.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // The action name has to match the one used by whatever sends the picked image back.
        IntentFilter intentFilter = new IntentFilter("setMaterialImage");

        //register for local broadcast carrying the picked image of the selected material row
        BroadcastReceiver materialImageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The file name is only overwritten when the extra is non-empty, so an intent
                // without it keeps the row's earlier name.
                if (!TextUtils.isEmpty(intent.getStringExtra("imageFileName"))) {
                    pojoMaterialEntryDetails.get(pos).setFileName(intent.getStringExtra("imageFileName"));
                }
                // The "image" extra must be present because its length is read; the decoded bitmap
                // goes to row pos, set by the last requestMaterialImage call.
                byte[] byteArray = intent.getByteArrayExtra("image");
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                pojoMaterialEntryDetails.get(pos).setImageBitmap(bmp);
                // A full rebind lets the bitmap branch of onBindViewHolder show the new image in
                // place of any URL image.
                notifyDataSetChanged();
            }
        };
        mApp.getLocalBroadcastInstance().registerReceiver(materialImageReceiver, intentFilter);
        // Released when the screen's view that shows these rows is destroyed; a rebuilt screen
        // makes and registers its own adapter.
        fragmentMaterialEntryView.getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // ON_DESTROY of the view lifecycle fires when the view is torn down, not only when the
            // fragment itself ends.
            if (event == Lifecycle.Event.ON_DESTROY) {
                mApp.getLocalBroadcastInstance().unregisterReceiver(materialImageReceiver);
            }
        });
        // Passing true shows the blocking progress dialog until the callback dismisses it.
        networkCallListCategory(true);
    }

    /**
     * Records the tapped row so onMaterialCategoryClickListner writes the chosen category into it.
     */
    private void openMaterialCategoryList(int position, View view) {
        pos = position;
        openList("materialCategory");
    }

    /**
     * Records the tapped row; openList then lists only the materials of that row's category.
     */
    private void openMaterialNameList(int position, View view) {
        pos = position;
        openList("materialName");
    }

    /**
     * The null and isShowing checks let this be called from any callback branch, even when the
     * dialog was never shown.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * pos is set before handing off so the returning image broadcast updates this row; the
     * listener gets the whole list and the index.
     */
    private void requestMaterialImage(int position, View view) {
        pos = position;
        addMaterialImage.addMaterialImage(pojoMaterialEntryDetails, position);
    }

    /**
     * get all material categories
     */
    private void networkCallListCategory(boolean showProgressDialog) {
        if (NetworkUtils.checkConnectivity(context)) {
            if (showProgressDialog) {
                showProgressDialog();
            }
            mApp.getRetroFitInterface().listCategoryEntry(PrefHelper.getString("company_id",
                    "0"),
                    PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"),
                    selectedSupplierId).enqueue(mCallbackListCategoryEntry);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a fresh searchable list dialog on every call; type picks which list fills it and
     * which adapter the search field filters. The title row shows first and the search field stays
     * hidden until the search icon is tapped.
     */
    private void openList(String type) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = (TextViewSFProSemiBold) dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = (RecyclerView) dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = (EditTextSFProRegular) dialogOpenList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = (AppCompatImageView) dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = (LinearLayout) dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = (TextViewSFProRegular) dialogOpenList.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        // The search icon swaps the title row for the search field.
        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        // Always returns false, so the EditText still handles the touch normally; the keyboard is
        // requested on every touch.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

                // Index 2 is the right-hand compound drawable; without one there is no clear area
                // to test.
                if (edtSearch.getCompoundDrawables()[2] == null) {
                    return false;
                }
                //The compounds are not null
                if (event.getX() >= edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width()) {
                    // Clearing the text runs the watcher below with an empty string, which is
                    // passed to the active list filter.
                    edtSearch.setText("");
                    edtSearch.setVisibility(View.GONE);
                    llTitle.setVisibility(View.VISIBLE);
                    Util.getInstance().hideKeyboard(llMain);
                    return false;
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The type captured from openList decides which adapter is filtered; an adapter
                // field that is still null is skipped.
                switch (type) {
                    case "materialCategory":
                        if (adapterAddMaterialEntryListMaterialCategory != null) {
                            adapterAddMaterialEntryListMaterialCategory.getFilter().filter(editable.toString());
                        }
                        break;
                    case "materialName":
                        if (adapterAddMaterialEntryListMaterialName != null) {
                            adapterAddMaterialEntryListMaterialName.getFilter().filter(editable.toString());
                        }
                        break;
                    case "quantityUnit":
                        if (adapterAddMaterialEntryListQtyUnit != null) {
                            adapterAddMaterialEntryListQtyUnit.getFilter().filter(editable.toString());
                        }
                        break;
                }
            }
        });
        // An empty or unrecognised type shows the dialog with the default title and no list.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "materialCategory":
                    // Until the category fetch has succeeded, the dialog opens with no title text
                    // set and no adapter.
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        // A new adapter is made each time so the list starts unfiltered;
                        // registering this adapter routes taps to onMaterialCategoryClickListner.
                        adapterAddMaterialEntryListMaterialCategory = new AdapterAddMaterialEntryListMaterialCategory(context, pojoListCategoryEntry.getCategories(), rvList, tvNoRecords);
                        adapterAddMaterialEntryListMaterialCategory.onMaterialCategoryClickListner(this);
                        // An empty category list shows the no-records text instead of the list.
                        if (pojoListCategoryEntry.getCategories().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialEntryListMaterialCategory);
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case "materialName":
                    // The row at pos is expected to have a non-null category id here, because
                    // equalsIgnoreCase is called on it.
                    if (pojoListCategoryEntry != null && pojoListCategoryEntry.getCategories() != null && pojoListCategoryEntry.getCategories().size() > 0) {
                        // Each matching category builds and sets a new adapter, so when several
                        // categories share the row's id the last one wins. When none matches, the
                        // dialog opens with no title text set and no list.
                        for (int i = 0; i < pojoMaterialEntryDetails.size(); i++) {
                            for (int j = 0; j < pojoListCategoryEntry.getCategories().size(); j++) {
                                // Only the row at pos is matched, so the materials of the clicked
                                // row's category are listed.
                                if (i == pos && pojoMaterialEntryDetails.get(i).getCategoryId().equalsIgnoreCase(pojoListCategoryEntry.getCategories().get(j).getId())) {
                                    // Registering this adapter routes a tapped material to
                                    // onMaterialNameClickListner.
                                    if (pojoListCategoryEntry.getCategories().get(j) != null && pojoListCategoryEntry.getCategories().get(j).getMaterials() != null) {
                                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                                        adapterAddMaterialEntryListMaterialName = new AdapterAddMaterialEntryListMaterialName(context, pojoListCategoryEntry.getCategories().get(j).getMaterials(), rvList, tvNoRecords);
                                        adapterAddMaterialEntryListMaterialName.onMaterialNameClickListner(this);
                                        if (pojoListCategoryEntry.getCategories().get(j).getMaterials().size() > 0) {
                                            rvList.setVisibility(View.VISIBLE);
                                            tvNoRecords.setVisibility(View.GONE);
                                            rvList.setAdapter(adapterAddMaterialEntryListMaterialName);
                                        } else {
                                            rvList.setVisibility(View.GONE);
                                            tvNoRecords.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
        // The dialog closes on an outside touch or back press without changing the row.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
        dialogOpenList.show();
    }

    /**
     * Asks the application to show its retry prompt for callName and registers this adapter as the
     * listener, so onRetryClickListner receives the same name back.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Must be called by the host before any image button is tapped; see requestMaterialImage.
     */
    public void addMaterialImage(AddMaterialImage addMaterialImage) {
        this.addMaterialImage = addMaterialImage;
    }

    @Override
    public int getItemCount() {
        return pojoMaterialEntryDetails.size();
    }

    /**
     * The holder's old watchers are removed first, so the setText calls below do not write this
     * row's values into the previous row's object and watchers do not pile up across rebinds.
     * After that, the row's editable state follows status, its values are filled in, and new
     * watchers capture this position.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail materialEntryDetail = pojoMaterialEntryDetails.get(position);
        holder.edtRate.removeTextChangedListener(holder.rateWatcher);
        holder.edtRate.removeTextChangedListener(holder.amountWatcher);
        holder.edtQuantity.removeTextChangedListener(holder.quantityWatcher);
        // The amount field is shown only when the stored login role is "admin"; the rate layout
        // uses the same check once per holder.
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            holder.edtAmount.setVisibility(View.VISIBLE);
        } else {
            holder.edtAmount.setVisibility(View.GONE);
        }
        // A verified entry hides the image button, drops the dropdown arrows, dims the fields to
        // half opacity and disables every input.
        if (status.equalsIgnoreCase("Verified")) {

            holder.tvMaterialCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            holder.tvMaterialName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            holder.aciAddMaterialImage.setAlpha((float) .5);
            holder.tvMaterialCategory.setAlpha((float) .5);
            holder.tvMaterialName.setAlpha((float) .5);
            holder.edtRate.setAlpha((float) .5);
            holder.edtQuantity.setAlpha((float) .5);

            holder.aciAddMaterialImage.setVisibility(View.GONE);

            holder.aciAddMaterialImage.setClickable(false);
            holder.aciAddMaterialImage.setEnabled(false);
            holder.tvMaterialCategory.setClickable(false);
            holder.tvMaterialCategory.setEnabled(false);
            holder.tvMaterialName.setClickable(false);
            holder.tvMaterialName.setEnabled(false);
            holder.edtRate.setClickable(false);
            holder.edtRate.setEnabled(false);
            holder.edtQuantity.setClickable(false);
            holder.edtQuantity.setEnabled(false);
        } else {
            // The arrow marks the category and name fields as tappable dropdowns while the entry
            // is still editable.
            VectorDrawableCompat down = VectorDrawableCompat.create(
                    context.getResources(), R.drawable.ic_svg_blue_down_arrow, holder.tvMaterialCategory.getContext().getTheme());

            holder.tvMaterialCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);

            holder.tvMaterialName.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);

            holder.aciAddMaterialImage.setAlpha((float) 1);
            holder.tvMaterialCategory.setAlpha((float) 1);
            holder.tvMaterialName.setAlpha((float) 1);
            holder.edtRate.setAlpha((float) 1);
            holder.edtQuantity.setAlpha((float) 1);

            holder.aciAddMaterialImage.setVisibility(View.VISIBLE);
            holder.aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);

            holder.aciAddMaterialImage.setClickable(true);
            holder.aciAddMaterialImage.setEnabled(true);
            holder.tvMaterialCategory.setClickable(true);
            holder.tvMaterialCategory.setEnabled(true);
            holder.tvMaterialName.setClickable(true);
            holder.tvMaterialName.setEnabled(true);
            holder.edtRate.setClickable(true);
            holder.edtRate.setEnabled(true);
            holder.edtQuantity.setClickable(true);
            holder.edtQuantity.setEnabled(true);
        }
        if (!TextUtils.isEmpty(materialEntryDetail.getCategoryName())) {
            holder.tvMaterialCategory.setText(materialEntryDetail.getCategoryName());
        }
        if (!TextUtils.isEmpty(materialEntryDetail.getMaterialName())) {
            holder.tvMaterialName.setText(materialEntryDetail.getMaterialName());
        }
        // Quantity is stored as a number and a unit joined by whitespace: "12.5 kg" puts "12.5" in
        // the field and "kg" in the unit label. Without a space, the whole value goes into the
        // field and the unit label is left as it is.
        if (!TextUtils.isEmpty(materialEntryDetail.getQuantity())) {
            if (materialEntryDetail.getQuantity().contains(" ")) {
                String[] splitQty = materialEntryDetail.getQuantity().split("\\s+");
                holder.edtQuantity.setText(!TextUtils.isEmpty(splitQty[0]) ? splitQty[0] : "");
                holder.tvUnit.setText(splitQty[1]);
            } else {
                holder.edtQuantity.setText(materialEntryDetail.getQuantity());
            }
        }
        // A non-empty rate must parse as a double; a value of zero or less shows the hint instead
        // of the number.
        if (!TextUtils.isEmpty(materialEntryDetail.getRate()) && Double.parseDouble(materialEntryDetail.getRate()) > 0) {
            holder.edtRate.setText(materialEntryDetail.getRate());
        } else {
            holder.edtRate.setHint(context.getResources().getString(R.string.text_enter_rate));
        }
        // Kept on the holder so the next bind can remove it; it writes the raw typed text into the
        // row at the bound position.
        holder.edtRate.addTextChangedListener(holder.rateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pojoMaterialEntryDetails.get(position).setRate(editable.toString());
            }
        });
        // Joins the typed number with the unit label: "3" and "kg" give "3 kg", and an empty field
        // gives " kg".
        holder.edtQuantity.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pojoMaterialEntryDetails.get(position).setQuantity(editable.toString() + " " + holder.tvUnit.getText().toString());
            }
        });
        // The divider is hidden under the last row only.
        if (position == pojoMaterialEntryDetails.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        // A row with an image URL shows it circle-cropped with a loader thumbnail and an edit
        // icon; otherwise it shows the placeholder and an add icon.
        if (!TextUtils.isEmpty(pojoMaterialEntryDetails.get(position).getMaterialImage())) {
            holder.aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
            Glide.with(context)
                    .load(pojoMaterialEntryDetails.get(position).getMaterialImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(holder.ivMaterialImage);
        } else {
            holder.aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_add);
            Glide.with(context)
                    .load(R.drawable.material_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(holder.ivMaterialImage);
        }
        // A picked bitmap is loaded last into the same view, so Glide replaces any URL load with
        // it.
        if (pojoMaterialEntryDetails.get(position).getImageBitmap() != null) {
            holder.aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
            Glide.with(context)
                    .load(pojoMaterialEntryDetails.get(position).getImageBitmap())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(holder.ivMaterialImage);
        }
        holder.edtAmount.setClickable(false);
        holder.edtAmount.setEnabled(false);
        // Amount is rate times the quantity's number part: rate "250" with quantity "4 bag" gives
        // "1000.0". An empty rate, empty quantity or empty number part gives "0".
        holder.edtAmount.setText((TextUtils.isEmpty(materialEntryDetail.getRate()) || TextUtils.isEmpty(materialEntryDetail.getQuantity()) || TextUtils.isEmpty(materialEntryDetail.getQuantity().split("\\s+")[0].trim())) ? "0" : String.valueOf(Double.parseDouble(materialEntryDetail.getRate()) * Double.parseDouble(materialEntryDetail.getQuantity().split("\\s+")[0].trim())));
        // Only edits to the rate field trigger this watcher; it reads the quantity from the same
        // row object the quantity watcher updates.
        holder.edtRate.addTextChangedListener(holder.amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes the amount as the rate is typed, using the quantity currently stored
                // on the row. An empty rate or an empty quantity number shows "0".
                if (!TextUtils.isEmpty(editable) && !TextUtils.isEmpty(materialEntryDetail.getQuantity()) && !TextUtils.isEmpty(materialEntryDetail.getQuantity().split("\\s+")[0].trim())) {
                    holder.edtAmount.setText(String.valueOf(Double.parseDouble(editable.toString()) * Double.parseDouble(materialEntryDetail.getQuantity().split("\\s+")[0].trim())));
                } else {
                    holder.edtAmount.setText("0");
                }
            }
        });
        // Filters are replaced on every bind. Input may have up to 8 digits before the point and 2
        // after it: "12345678" is accepted but a ninth digit is dropped, and "12.345" is refused
        // at the third decimal.
        holder.edtRate.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // The check builds the text as it would be after the input replaces the given
                // range, so the limits are measured on the resulting text.
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                // A lone point typed into an empty field becomes "0."; the end > start check
                // limits this to insertions.
                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.indexOf(".") == -1) {

                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        // Returning an empty string drops the inserted characters and leaves the
                        // field unchanged.
                        return "";
                    }
                } else {
                    // Only the digits after the first point are counted: "1.25" keeps "25" and
                    // passes, while "1.256" keeps "256" and is refused.
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }
                // The parent DigitsKeyListener then allows only digits and a single decimal point,
                // with no sign.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        // Each click listener captures the position of this bind and sets pos from it before
        // acting.
        holder.tvMaterialCategory.setOnClickListener(view -> {
            openMaterialCategoryList(position, view);
        });
        holder.tvMaterialName.setOnClickListener(view -> {
            openMaterialNameList(position, view);
        });
        holder.aciAddMaterialImage.setOnClickListener(view -> {
            requestMaterialImage(position, view);
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_material_detail_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryEntry.Category> categories, int position, AdapterAddMaterialEntryListMaterialCategory adapterAddMaterialEntryListMaterialCategory) {
        for (int i = 0; i < categories.size(); i++) {
            PojoListCategoryEntry.Category category = categories.get(i);
            if (i == position) {
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }
        adapterAddMaterialEntryListMaterialCategory.notifyDataSetChanged();
        pojoMaterialEntryDetails.get(pos).setCategoryId(categories.get(position).getId());
        pojoMaterialEntryDetails.get(pos).setCategoryName(categories.get(position).getCategory());
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryEntry.Category.Material> categories, int position, AdapterAddMaterialEntryListMaterialName adapterAddMaterialEntryListMaterialName) {
        for (int i = 0; i < categories.size(); i++) {
            PojoListCategoryEntry.Category.Material category = categories.get(i);
            if (i == position) {
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }
        adapterAddMaterialEntryListMaterialName.notifyDataSetChanged();
        pojoMaterialEntryDetails.get(pos).setMaterialId(categories.get(position).getId());
        pojoMaterialEntryDetails.get(pos).setMaterialName(categories.get(position).getName());
        pojoMaterialEntryDetails.get(pos).setQuantity(pojoMaterialEntryDetails.get(pos).getQuantity().split(" ")[0] + " " + categories.get(position).getUnitMeasurement());
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onRetryClickListner(String callName) {
        switch (callName) {
            case "listCategoryEntry":
                networkCallListCategory(true);
                break;
        }
    }

    /**
     * Opens a full-screen preview. A given bitmap is shown at once; a URL containing "http" loads
     * remotely, and any other value is read as a file name under INTERNAL_FILE_PATH. When both are
     * given, the Glide load replaces the bitmap, starting with its placeholder.
     */
    public void openImageDialog(String url, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciClose = (AppCompatImageView) view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = (ImageView) view.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(view1 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> requestBuilder = null;
            // The substring check also matches "https" addresses.
            if (url.contains("http")) {
                requestBuilder = Glide.with(context).load(url);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, url);
                requestBuilder = Glide.with(context).load(Uri.fromFile(file));
            }
            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The watcher fields hold the watchers attached by the latest bind, so the next bind can
     * detach exactly those.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextViewSFProSemiBold tvMaterialCategory, tvMaterialName, tvUnit;
        private ImageView ivMaterialImage;
        private AppCompatImageView aciAddMaterialImage;
        private EditTextSFProSemiBold edtQuantity;
        private View view;
        private LinearLayout llRate;
        private EditTextSFProSemiBold edtRate, edtAmount;
        private LinearLayout llAmount;
        private TextWatcher rateWatcher, quantityWatcher, amountWatcher;

        MyViewHolder(View itemView) {
            super(itemView);
            tvMaterialCategory = (TextViewSFProSemiBold) itemView.findViewById(R.id.tv_material_category);
            tvMaterialName = (TextViewSFProSemiBold) itemView.findViewById(R.id.tv_material_name);
            edtQuantity = (EditTextSFProSemiBold) itemView.findViewById(R.id.edt_quantity);
            tvUnit = (TextViewSFProSemiBold) itemView.findViewById(R.id.tv_unit);
            view = itemView.findViewById(R.id.view);
            ivMaterialImage = (ImageView) itemView.findViewById(R.id.iv_material_image);
            aciAddMaterialImage = (AppCompatImageView) itemView.findViewById(R.id.aci_add_material_image);
            llRate = (LinearLayout) itemView.findViewById(R.id.ll_rate);
            edtRate = (EditTextSFProSemiBold) itemView.findViewById(R.id.edt_rate);
            edtAmount = (EditTextSFProSemiBold) itemView.findViewById(R.id.edt_amount);
            llAmount = (LinearLayout) itemView.findViewById(R.id.ll_amount);
            // The same 8-before and 2-after limit as the rate filter; it is set once here because
            // quantity filters are not replaced on bind.
            edtQuantity.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
                int beforeDecimal = 8, afterDecimal = 2;

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                           int dstart, int dend) {
                    String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                    if (temp.equals(".") && end > start) {
                        return "0.";
                    } else if (temp.indexOf(".") == -1) {

                        // no decimal point placed yet
                        if (temp.length() > beforeDecimal) {
                            return "";
                        }
                    } else {
                        temp = temp.substring(temp.indexOf(".") + 1);
                        if (temp.length() > afterDecimal) {
                            return "";
                        }
                    }
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }});
            // The login role is read once per holder, so the rate layout's visibility is fixed
            // when the holder is created.
            if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                llRate.setVisibility(View.VISIBLE);
            } else {
                llRate.setVisibility(View.GONE);
            }
            // Uses the holder's position at click time; only rows with an image URL open the
            // preview, with no bitmap passed.
            ivMaterialImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View View) {
                    if (!TextUtils.isEmpty(pojoMaterialEntryDetails.get(getLayoutPosition()).getMaterialImage())) {
                        openImageDialog(pojoMaterialEntryDetails.get(getLayoutPosition()).getMaterialImage(), null);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host to start picking an image for the row at position; the adapter
     * applies the result when the setMaterialImage broadcast arrives.
     */
    public interface AddMaterialImage {
        void addMaterialImage(List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> pojoMaterialEntryDetails, int position);
    }
}
