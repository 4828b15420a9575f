/*
 * Shows one of six lists as single-choice rows, each a radio button and a name: categories, units
 * of measure, suppliers, contact people, decline statuses or materials. No flag picks the list;
 * each method takes the first list passed to the constructor that is non-null and non-empty, in a
 * fixed order. The Filter narrows that list by a case-insensitive match on its name, stores the
 * result in the matching "Filtered" field, and swaps the RecyclerView and the no-records view. A
 * row tap sends the displayed list, the tapped position and the caller's TAG to the registered
 * listener; the adapter only reads each item's isSelected flag and never sets it.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.MaterialIndentContactPersonModel;
import com.lannolio.hajiriapplication.Pojo.MaterialIndentDeclineStatus;
import com.lannolio.hajiriapplication.Pojo.PojoListMaterial;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentCategory;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentVendorList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter type serves every picker list, so callers pass null or empty for the lists they
 * don't use and fill only one.
 */
public class AdapterAddMaterialIndentListMaterialCategory extends RecyclerView.Adapter<AdapterAddMaterialIndentListMaterialCategory.MyViewHolder> implements Filterable {
    private Activity context;
    /**
     * Each source list has a "Filtered" twin. The twin is what gets counted, bound and reported on
     * click. The Filter replaces it, and the source stays untouched so a later query can start
     * again from the full list.
     */
    private List<PojoMaterialIndentCategory.Category> pojoAddMaterialEntries, pojoAddMaterialEntriesFiltered;
    private List<PojoMaterialIndentUnitMeasurement.UnitMeasurements> pojoUnitMeasurements, pojoUnitMeasurementsFiltered;
    private List<PojoListMaterial.Material> pojoListMaterials, pojoListMaterialsFiltered;
    private List<PojoMaterialIndentVendorList.Suppliers> suppliersList, suppliersFilteredList;
    /**
     * Null until onMaterialCategoryClickListner is called; while null, row taps do nothing.
     */
    private OnMaterialCategoryClickListner mOnMaterialCategoryClickListner;
    /**
     * Both views belong to the caller's screen; publishResults shows one and hides the other
     * depending on whether the filtered list has items.
     */
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    private List<MaterialIndentContactPersonModel.ContactPerson> contactPeopleList, contactPeopleFilteredList;
    /**
     * Returned unchanged with every click, so a listener shared by several of these adapters can
     * tell which picker the tap came from.
     */
    private String TAG;
    /**
     * Pixel sizes read once from the dp_10 and dp_8 dimension resources.
     */
    private final int margin_10, margin_8;
    /**
     * Decline statuses have no filtered twin, so a query never narrows them; they are counted,
     * bound and clicked straight from this list.
     */
    private ArrayList<MaterialIndentDeclineStatus> materialIndentDeclineStatusArrayList = new ArrayList<>();




    /**
     * The filtered fields start as the same list objects as the sources, so until a filter runs
     * the full list is shown.
     */
    public AdapterAddMaterialIndentListMaterialCategory(@NonNull Activity activity, @NonNull List<PojoMaterialIndentCategory.Category> pojoMaterialIndentCategories, List<PojoMaterialIndentUnitMeasurement.UnitMeasurements> pojoListMaterialsUnitMeasurements, List<PojoListMaterial.Material> pojoListMaterials, List<PojoMaterialIndentVendorList.Suppliers> pojoListMaterialsSuppliers, List<MaterialIndentContactPersonModel.ContactPerson> contactPersons, ArrayList<MaterialIndentDeclineStatus> declineStatusList, RecyclerView rvList, TextViewSFProRegular tvNoRecords, String TAG) {
        this.context = activity;
        this.pojoAddMaterialEntries = pojoMaterialIndentCategories;
        this.pojoAddMaterialEntriesFiltered = pojoMaterialIndentCategories;
        this.pojoUnitMeasurements = pojoListMaterialsUnitMeasurements;
        this.pojoUnitMeasurementsFiltered = pojoListMaterialsUnitMeasurements;
        this.pojoListMaterials = pojoListMaterials;
        this.pojoListMaterialsFiltered = pojoListMaterials;
        this.suppliersList = pojoListMaterialsSuppliers;
        this.suppliersFilteredList = pojoListMaterialsSuppliers;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        this.contactPeopleList = contactPersons;
        this.contactPeopleFilteredList = contactPersons;
        this.TAG = TAG;

        // Replaces the empty default with the caller's list, which may be null; every read of this
        // field checks for null first.
        this.materialIndentDeclineStatusArrayList = declineStatusList;

        // getDimension returns pixels as a float and the cast drops the fraction, e.g. 10dp at a
        // density of 2.625 gives 26.25 and is stored as 26.
        this.margin_10 = (int) activity.getResources().getDimension(R.dimen.dp_10);
        this.margin_8 = (int) activity.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call. Android's Filter runs performFiltering on a worker
        // thread and publishResults on the main thread, so only publishResults touches views and
        // adapter fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The constraint must be non-null, since toString is called on it directly.
                String charString = charSequence.toString();
                List filteredList;
                FilterResults filterResults = new FilterResults();
                // Branch order is categories, units, contact people, suppliers, and materials as
                // the fallback. Only the first non-empty source is filtered.
                if (pojoAddMaterialEntries != null && pojoAddMaterialEntries.size() > 0) {
                    if (charString.isEmpty()) {
                        // An empty query returns the source list object itself, not a copy, so
                        // publishResults points the filtered field back at the full list.
                        filteredList = pojoAddMaterialEntries;
                    } else {
                        List<PojoMaterialIndentCategory.Category> filteredList1 = new ArrayList<>();
                        for (PojoMaterialIndentCategory.Category category : pojoAddMaterialEntries) {
                            String categoryName;
                            // A null or empty name becomes "", which contains only the empty
                            // string, so such items never match a non-empty query.
                            if (!TextUtils.isEmpty(category.getName()))
                                categoryName = category.getName();
                            else
                                categoryName = "";
                            // Substring match after lower-casing both sides, e.g. query "CE"
                            // becomes "ce" and matches both "Cement" and "OPC cement".
                            if (categoryName.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList1.add(category);
                            }
                        }
                        filteredList = filteredList1;

                    }
                } else if (pojoUnitMeasurements != null && pojoUnitMeasurements.size() > 0) {
                    if (charString.isEmpty()) {
                        filteredList = pojoUnitMeasurements;
                    } else {
                        List<PojoMaterialIndentUnitMeasurement.UnitMeasurements> filteredList1 = new ArrayList<>();
                        for (PojoMaterialIndentUnitMeasurement.UnitMeasurements unitMeasurement : pojoUnitMeasurements) {
                            String uomName;
                            if (!TextUtils.isEmpty(unitMeasurement.getName()))
                                uomName = unitMeasurement.getName();
                            else
                                uomName = "";
                            if (uomName.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList1.add(unitMeasurement);
                            }
                        }
                        filteredList = filteredList1;

                    }
                } else if (contactPeopleList != null && contactPeopleList.size() > 0) {
                    if (charString.isEmpty()) {
                        filteredList = contactPeopleList;
                    } else {
                        List<MaterialIndentContactPersonModel.ContactPerson> filteredList1 = new ArrayList<>();
                        for (MaterialIndentContactPersonModel.ContactPerson contactPerson : contactPeopleList) {
                            String uomName;
                            // Contacts are matched on getUserName alone, so text that appears only
                            // in the last name shown on the row finds nothing.
                            if (!TextUtils.isEmpty(contactPerson.getUserName()))
                                uomName = contactPerson.getUserName();
                            else
                                uomName = "";
                            if (uomName.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList1.add(contactPerson);
                            }
                        }
                        filteredList = filteredList1;

                    }
                } else if (suppliersList != null && suppliersList.size() > 0) {//Vendors
                    if (charString.isEmpty()) {
                        filteredList = suppliersList;
                    } else {
                        List<PojoMaterialIndentVendorList.Suppliers> filteredList1 = new ArrayList<>();
                        for (PojoMaterialIndentVendorList.Suppliers suppliers : suppliersList) {
                            String uomName;
                            if (!TextUtils.isEmpty(suppliers.getName()))
                                uomName = suppliers.getName();
                            else
                                uomName = "";
                            if (uomName.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList1.add(suppliers);
                            }
                        }
                        filteredList = filteredList1;

                    }
                } else {
                    // Reached when the four lists above are all null or empty. A non-empty query
                    // iterates pojoListMaterials directly, so that list must be non-null here.
                    if (charString.isEmpty()) {
                        filteredList = pojoListMaterials;
                    } else {
                        List<PojoListMaterial.Material> filteredList1 = new ArrayList<>();
                        for (PojoListMaterial.Material material : pojoListMaterials) {
                            String uomName;
                            if (!TextUtils.isEmpty(material.getName()))
                                uomName = material.getName();
                            else
                                uomName = "";
                            if (uomName.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList1.add(material);
                            }
                        }
                        filteredList = filteredList1;
                    }
                }

                // The result holds whichever kind of list was filtered. publishResults casts it
                // back according to which source list is non-null and non-empty.
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Non-null and size are tested here in the same order as performFiltering, so the
                // branch chosen matches the list that was filtered.
                if (pojoAddMaterialEntries != null && pojoAddMaterialEntries.size() > 0) {
                    // Unchecked cast; it holds because this branch repeats performFiltering's test
                    // and so sees the same kind of list.
                    pojoAddMaterialEntriesFiltered = (List<PojoMaterialIndentCategory.Category>) filterResults.values;
                    // With a null or empty result, the list is hidden and tvNoRecords shown
                    // without calling notifyDataSetChanged, so the RecyclerView still holds its
                    // previous rows while hidden.
                    if (pojoAddMaterialEntriesFiltered != null && pojoAddMaterialEntriesFiltered.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                } else if (pojoUnitMeasurements != null && pojoUnitMeasurements.size() > 0) {
                    pojoUnitMeasurementsFiltered = (List<PojoMaterialIndentUnitMeasurement.UnitMeasurements>) filterResults.values;
                    if (pojoUnitMeasurementsFiltered != null && pojoUnitMeasurementsFiltered.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                } else if (contactPeopleList != null && contactPeopleList.size() > 0) {
                    contactPeopleFilteredList = (List<MaterialIndentContactPersonModel.ContactPerson>) filterResults.values;
                    if (contactPeopleFilteredList != null && contactPeopleFilteredList.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                } else if (suppliersList != null && suppliersList.size() > 0) {//Vendors
                    suppliersFilteredList = (List<PojoMaterialIndentVendorList.Suppliers>) filterResults.values;
                    if (suppliersFilteredList != null && suppliersFilteredList.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                } else {
                    pojoListMaterialsFiltered = (List<PojoListMaterial.Material>) filterResults.values;
                    if (pojoListMaterialsFiltered != null && pojoListMaterialsFiltered.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        // Picks the first non-empty list in the order categories, units, suppliers, contact
        // people, decline statuses. If none has items, it uses the material list, which may be
        // empty. The result is 0 when every list is null.
        int count = 0;
        if (pojoAddMaterialEntriesFiltered != null && pojoAddMaterialEntriesFiltered.size() > 0)
            count = pojoAddMaterialEntriesFiltered.size();
        else if (pojoUnitMeasurementsFiltered != null && pojoUnitMeasurementsFiltered.size() > 0)
            count = pojoUnitMeasurementsFiltered.size();
        else if (suppliersFilteredList != null && suppliersFilteredList.size() > 0)//Vendors
            count = suppliersFilteredList.size();
        else if (contactPeopleFilteredList != null && contactPeopleFilteredList.size() > 0)
            count = contactPeopleFilteredList.size();
        else if (materialIndentDeclineStatusArrayList != null && materialIndentDeclineStatusArrayList.size() > 0)//declineStatus
            count = materialIndentDeclineStatusArrayList.size();
        else if (pojoListMaterialsFiltered != null)
            count = pojoListMaterialsFiltered.size();
        // onBindViewHolder and the click handler test the lists in this same order, so a position
        // below this count always indexes the list they choose.
        return count;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // Each branch sets the radio button from the item's own isSelected flag; a tap changes
        // nothing here until the listener updates the items and the adapter is refreshed.
        if (pojoAddMaterialEntriesFiltered != null && pojoAddMaterialEntriesFiltered.size() > 0) {
            PojoMaterialIndentCategory.Category pojoMaterialIndentCategories = pojoAddMaterialEntriesFiltered.get(position);
            myViewHolder.radioButton.setChecked(pojoMaterialIndentCategories.isSelected());
            // tvName is cleared when the name is empty.
            if (!TextUtils.isEmpty(pojoMaterialIndentCategories.getName()))
                myViewHolder.tvName.setText(pojoMaterialIndentCategories.getName());
            else
                myViewHolder.tvName.setText("");
        } else if (pojoUnitMeasurementsFiltered != null && pojoUnitMeasurementsFiltered.size() > 0) {
            PojoMaterialIndentUnitMeasurement.UnitMeasurements pojoUnitMeasurements = pojoUnitMeasurementsFiltered.get(position);
            myViewHolder.radioButton.setChecked(pojoUnitMeasurements.isSelected());
            // Unit, supplier, contact, status and material rows set tvName only when the text is
            // non-empty.
            if (!TextUtils.isEmpty(pojoUnitMeasurements.getName()))
                myViewHolder.tvName.setText(pojoUnitMeasurements.getName());
        } else if (suppliersFilteredList != null && suppliersFilteredList.size() > 0) {//Vendors
            PojoMaterialIndentVendorList.Suppliers suppliers = suppliersFilteredList.get(position);
            myViewHolder.radioButton.setChecked(suppliers.isSelected());
            if (!TextUtils.isEmpty(suppliers.getName()))
                myViewHolder.tvName.setText(suppliers.getName());
        } else if (contactPeopleFilteredList != null && contactPeopleFilteredList.size() > 0) {
            MaterialIndentContactPersonModel.ContactPerson contactPerson = contactPeopleFilteredList.get(position);
            myViewHolder.radioButton.setChecked(contactPerson.isSelected());
            if (!TextUtils.isEmpty(contactPerson.getUserName()))
                myViewHolder.tvName.setText(contactPerson.getUserName() + " " + contactPerson.getUserLastName());
        } else if (materialIndentDeclineStatusArrayList != null && materialIndentDeclineStatusArrayList.size() > 0) {//declineStatus

            // Decline-status rows are read from the constructor's list, since no filter ever
            // replaces it.
            MaterialIndentDeclineStatus materialIndentDeclineStatus = materialIndentDeclineStatusArrayList.get(position);
            myViewHolder.radioButton.setChecked(materialIndentDeclineStatus.isSelected());
            if (!TextUtils.isEmpty(materialIndentDeclineStatus.getStatus()))
                myViewHolder.tvName.setText(materialIndentDeclineStatus.getStatus());
        } else {
            // Only reached when the material list is what getItemCount counted, so
            // pojoListMaterialsFiltered is non-null whenever a row exists.
            PojoListMaterial.Material pojoListMaterials = pojoListMaterialsFiltered.get(position);
            myViewHolder.radioButton.setChecked(pojoListMaterials.isSelected());
            if (!TextUtils.isEmpty(pojoListMaterials.getName()))
                myViewHolder.tvName.setText(pojoListMaterials.getName());
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_add_material_entry_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Inner, non-static class, so onClick reads the adapter's current filtered lists and listener
     * at tap time rather than values captured at creation.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextViewSFProRegular tvName;
        private RadioButton radioButton;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.radio_button);
            tvName = itemView.findViewById(R.id.tv_name);
            // Every radio button gets the same fixed tint, parsed from a hex colour string.
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));
            // The row, its radio button and its name all forward to the same onClick, so a tap on
            // any of them reports the same position.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a registered listener the tap is ignored and no selection changes.
            if (mOnMaterialCategoryClickListner != null) {
                // Sends the whole displayed list rather than the tapped item. getLayoutPosition is
                // the position as last laid out, which can differ from the adapter position while
                // a data change is pending.
                if (pojoAddMaterialEntriesFiltered != null && pojoAddMaterialEntriesFiltered.size() > 0)
                    mOnMaterialCategoryClickListner.onMaterialCategoryClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(), TAG);
                else if (pojoUnitMeasurementsFiltered != null && pojoUnitMeasurementsFiltered.size() > 0)
                    mOnMaterialCategoryClickListner.onMaterialCategoryClickListner(pojoUnitMeasurementsFiltered, getLayoutPosition(), TAG);
                else if (suppliersFilteredList != null && suppliersFilteredList.size() > 0)
                    mOnMaterialCategoryClickListner.onMaterialCategoryClickListner(suppliersFilteredList, getLayoutPosition(), TAG);//Vendors
                else if (contactPeopleFilteredList != null && contactPeopleFilteredList.size() > 0)
                    mOnMaterialCategoryClickListner.onMaterialCategoryClickListner(contactPeopleFilteredList, getLayoutPosition(), TAG);
                else if (materialIndentDeclineStatusArrayList != null && materialIndentDeclineStatusArrayList.size() > 0)
                    mOnMaterialCategoryClickListner.onMaterialCategoryClickListner(materialIndentDeclineStatusArrayList, getLayoutPosition(), TAG);
                else
                    mOnMaterialCategoryClickListner.onMaterialCategoryClickListner(pojoListMaterialsFiltered, getLayoutPosition(), TAG);

            }
        }
    }

    /**
     * Despite its name this only stores the listener; it can be called at any time after
     * construction, and passing null stops click reports.
     */
    public void onMaterialCategoryClickListner(OnMaterialCategoryClickListner onMaterialCategoryClickListner) {
        this.mOnMaterialCategoryClickListner = onMaterialCategoryClickListner;
    }

    /**
     * The list arrives as a raw List, so the receiver must cast it to the right item type, using
     * the TAG to tell which picker sent it.
     */
    public interface OnMaterialCategoryClickListner {
        void onMaterialCategoryClickListner(List listPojoMaterials, int position, String TAG);
    }
}
