/*
 * Adapts one of three lists for a RecyclerView of selectable rows: worker details, companies, or
 * active companies. The constructor picks the mode. It stores that mode's flags and one full list,
 * which also starts as the filtered list; the other modes' lists stay null. The filter, item
 * count, binding and click handling all branch on the flags in the same order, active company
 * first, then company, then worker. Each of them reads only the filtered list of that mode. Row
 * clicks report the filtered position and item ids to whichever listener the caller registered
 * through onSupplierClickListner or onCompanyClickListner.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetWorkersAttendanceAndPaymentMonth;
import com.lannolio.hajiriapplication.Pojo.PojoUserLogin;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterWorkerList extends RecyclerView.Adapter<AdapterWorkerList.MyViewHolder> implements Filterable {

    private static final String TAG = AdapterWorkerList.class.getSimpleName();
    private Activity context;
    private OnSupplierClickListner mOnSupplierClickListner;
    private OnCompanyClickListner mOnCompanyClickListner;

    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;
    /**
     * Each pair starts as the same list object; a filter run either points the filtered field at a
     * new list or back at the full list.
     */
    private List<PojoGetWorkersAttendanceAndPaymentMonth.Detail> details, detailsFiltered;
    /**
     * The flags never change after construction, so the mode chosen by the constructor holds for
     * the adapter's lifetime.
     */
    private boolean isCompanySelection = false, isActiveCompanySelection = false;

    /**
     * Both margins are read from dimension resources as pixels; the int cast truncates any
     * fractional pixel value toward zero.
     */
    private final int margin_10;

    private final int margin_8;

    /**
     * Null unless the company constructor was used.
     */
    private List<PojoUserLogin.CompanyList> pojoCompanyList;
    private List<PojoUserLogin.CompanyList> pojoCompanyListFiltered;

    /**
     * Null unless the active company constructor was used.
     */
    private List<PojoUserLogin.ActiveCompanyList> pojoActiveCompanyList;
    private List<PojoUserLogin.ActiveCompanyList> pojoActiveCompanyListFiltered;

    /**
     * Worker mode: both flags stay false, so every branch falls through to details and
     * detailsFiltered.
     */
    public AdapterWorkerList(@NonNull Activity context,
                             @NonNull List<PojoGetWorkersAttendanceAndPaymentMonth.Detail> details,
                             RecyclerView rvList,
                             TextViewSFProRegular tvNoRecords) {
        super();

        // initialize
        this.context = context;
        this.details = details;
        this.detailsFiltered = this.details;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;

        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);

        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    /**
     * Company mode: isCompanySelection must be true, otherwise every branch reads detailsFiltered,
     * which this constructor leaves null.
     */
    public AdapterWorkerList(@NonNull Activity context,
                             @NonNull List<PojoUserLogin.CompanyList> pojoCompanyList,
                             RecyclerView rvList,
                             TextViewSFProRegular tvNoRecords,
                             boolean isCompanySelection) {
        super();

        // initialize
        this.context = context;
        this.pojoCompanyList = pojoCompanyList;
        this.pojoCompanyListFiltered = this.pojoCompanyList;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        this.isCompanySelection = isCompanySelection;

        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);

        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    /**
     * Active company mode: isActiveCompanySelection must be true for pojoActiveCompanyList to be
     * used; once it is, isCompanySelection has no effect, because every branch checks the active
     * flag first.
     */
    public AdapterWorkerList(@NonNull Activity context,
                             @NonNull List<PojoUserLogin.ActiveCompanyList> pojoActiveCompanyList,
                             RecyclerView rvList, TextViewSFProRegular tvNoRecords,
                             boolean isCompanySelection,
                             boolean isActiveCompanySelection) {
        super();

        // initialize
        this.context = context;
        this.pojoActiveCompanyList = pojoActiveCompanyList;
        this.pojoActiveCompanyListFiltered = this.pojoActiveCompanyList;
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
        this.isCompanySelection = isCompanySelection;
        this.isActiveCompanySelection = isActiveCompanySelection;

        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);

        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; Android runs performFiltering off the main thread
        // and then publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                if (isActiveCompanySelection) {
                    List<PojoUserLogin.ActiveCompanyList> resultList;
                    // An empty query returns the full list object itself rather than a copy, so
                    // the filtered field becomes the same list again.
                    if (charString.isEmpty())
                        resultList = pojoActiveCompanyList;
                    else {
                        List<PojoUserLogin.ActiveCompanyList> filteredList = new ArrayList<>();
                        for (PojoUserLogin.ActiveCompanyList row : pojoActiveCompanyList) {
                            // A null or empty company name becomes "", which never contains a
                            // non-empty query, so such rows drop out of any search.
                            String companyName = TextUtils.isEmpty(row.getCompanyName()) ?
                                    "" :
                                    row.getCompanyName();

                            // Case-insensitive substring match anywhere in the name, e.g. the
                            // query "ram" keeps a company named "Shriram Builders".
                            if (companyName.toLowerCase().contains(charString.toLowerCase()))
                                filteredList.add(row);

                        }
                        resultList = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = resultList;
                    return filterResults;
                } else if (isCompanySelection) {
                    List<PojoUserLogin.CompanyList> resultList;
                    if (charString.isEmpty())
                        resultList = pojoCompanyList;
                    else {
                        List<PojoUserLogin.CompanyList> filteredList = new ArrayList<>();
                        for (PojoUserLogin.CompanyList row : pojoCompanyList) {
                            String companyName = TextUtils.isEmpty(row.getCompanyName()) ?
                                    "" :
                                    row.getCompanyName();

                            if (companyName.toLowerCase().contains(charString.toLowerCase()))
                                filteredList.add(row);

                        }
                        resultList = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = resultList;
                    return filterResults;
                } else {
                    List<PojoGetWorkersAttendanceAndPaymentMonth.Detail> resultList;
                    if (charString.isEmpty())
                        resultList = details;
                    else {
                        List<PojoGetWorkersAttendanceAndPaymentMonth.Detail> filteredList = new ArrayList<>();
                        for (PojoGetWorkersAttendanceAndPaymentMonth.Detail row : details) {
                            String name = TextUtils.isEmpty(row.getLabourName()) ?
                                    "" :
                                    row.getLabourName();

                            String lastName = TextUtils.isEmpty(row.getLabourLastName()) ?
                                    "" :
                                    row.getLabourLastName();

                            // First and last names are tested separately, so "ravi" matches a
                            // worker named Ravi Kumar, but "ravi kumar" matches neither field and
                            // drops him.
                            if (name.toLowerCase().contains(charString.toLowerCase()) || lastName.toLowerCase().contains(charString.toLowerCase()))
                                filteredList.add(row);

                        }
                        resultList = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = resultList;
                    return filterResults;
                }
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {


                // On an empty result the list is hidden and the no-records text is shown;
                // notifyDataSetChanged runs only when there are results to show.
                if (isActiveCompanySelection) {
                    pojoActiveCompanyListFiltered = (List<PojoUserLogin.ActiveCompanyList>) filterResults.values;

                    if (pojoActiveCompanyListFiltered.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                } else if (isCompanySelection) {
                    pojoCompanyListFiltered = (List<PojoUserLogin.CompanyList>) filterResults.values;

                    if (pojoCompanyListFiltered.size() > 0) {
                        rvList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvNoRecords.setVisibility(View.VISIBLE);
                    }
                } else {
                    detailsFiltered = (List<PojoGetWorkersAttendanceAndPaymentMonth.Detail>) filterResults.values;

                    if (detailsFiltered.size() > 0) {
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
        // Uses the same flag precedence as the filter, so the count always comes from the list
        // that publishResults last set for this mode.
        return isActiveCompanySelection ?
                pojoActiveCompanyListFiltered.size()
                : isCompanySelection ?
                pojoCompanyListFiltered.size()
                : detailsFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if (isActiveCompanySelection) {
            // The checked state comes from the model's isSelected on every bind, so recycled rows
            // show each item's own state; selection survives scrolling only if the model is
            // updated.
            holder.radioButton.setChecked(pojoActiveCompanyListFiltered.get(position).isSelected());

            if (TextUtils.isEmpty(pojoActiveCompanyListFiltered.get(position).getCompanyName()))
                holder.tvName.setText("");
            else
                holder.tvName.setText(pojoActiveCompanyListFiltered.get(position).getCompanyName());
        } else if (!isCompanySelection) {
            holder.radioButton.setChecked(detailsFiltered.get(position).isSelected());

            String name = TextUtils.isEmpty(detailsFiltered.get(position).getLabourName()) ?
                    "" :
                    detailsFiltered.get(position).getLabourName();

            // Builds the display name. "Ravi" and "Kumar" give "Ravi Kumar". An empty first name
            // gives just the last name, e.g. "Kumar". If both are empty the result is "".
            if (!TextUtils.isEmpty(detailsFiltered.get(position).getLabourName()))
                name = name.concat((!TextUtils.isEmpty(detailsFiltered.get(position).getLabourLastName())) ?
                        " " + detailsFiltered.get(position).getLabourLastName() :
                        "");
            else
                name = TextUtils.isEmpty(detailsFiltered.get(position).getLabourLastName()) ?
                        "" :
                        detailsFiltered.get(position).getLabourLastName();

            holder.tvName.setText(name);
        } else {
            holder.radioButton.setChecked(pojoCompanyListFiltered.get(position).isSelected());

            if (TextUtils.isEmpty(pojoCompanyListFiltered.get(position).getCompanyName()))
                holder.tvName.setText("");
            else
                holder.tvName.setText(pojoCompanyListFiltered.get(position).getCompanyName());
        }
    }

    /**
     * Replaces any previously registered company listener; it is used in both company modes.
     */
    public void onCompanyClickListner(OnCompanyClickListner onCompanyClickListner) {
        mOnCompanyClickListner = onCompanyClickListner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three modes use the same row layout; the holder hides its QR image.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_qr_code_download, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Replaces any previously registered worker listener; it is used only in worker mode.
     */
    public void onSupplierClickListner(OnSupplierClickListner onSupplierClickListner) {
        mOnSupplierClickListner = onSupplierClickListner;
    }

    /**
     * Holds one row's radio button, name and QR image, and sends clicks on any of them to the
     * adapter's listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton radioButton;
        private TextViewSFProRegular tvName;
        private AppCompatImageView aciQr;

        MyViewHolder(View itemView) {
            super(itemView);

            // radio button
            radioButton = itemView.findViewById(R.id.radio_button);
            // name
            tvName = itemView.findViewById(R.id.tv_name);
            // QR code
            aciQr = itemView.findViewById(R.id.aci_qr);
            aciQr.setVisibility(View.GONE);

            // Tints the radio button with a fixed blue for every row.
            CompoundButtonCompat.setButtonTintList(radioButton,
                    ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // The row, the radio button and the name share one handler, so a tap on any of them
            // raises the same callback.
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition indexes the filtered list, so the position and ids given to the
            // listener refer to the filtered list, not the full list.
            if (isActiveCompanySelection) {
                if (mOnCompanyClickListner == null)
                    return;

                // Passes the adapter itself so the listener can update the models' selection and
                // refresh the rows.
                mOnCompanyClickListner.onCompanyClickListner(getLayoutPosition(),
                        AdapterWorkerList.this,
                        pojoActiveCompanyListFiltered.get(getLayoutPosition()).getCompanyId(),
                        pojoActiveCompanyListFiltered.get(getLayoutPosition()).getCompanyName());
            } else if (!isCompanySelection) {
                // Worker clicks are dropped silently when no worker listener is registered.
                if (mOnSupplierClickListner != null)
                    mOnSupplierClickListner.onSupplierClickListner(getLayoutPosition(),
                            AdapterWorkerList.this,
                            detailsFiltered.get(getLayoutPosition()).getWorkerId());
            } else {
                if (mOnCompanyClickListner == null)
                    return;

                mOnCompanyClickListner.onCompanyClickListner(getLayoutPosition(),
                        AdapterWorkerList.this,
                        pojoCompanyListFiltered.get(getLayoutPosition()).getCompanyId(),
                        pojoCompanyListFiltered.get(getLayoutPosition()).getCompanyName());
            }
        }
    }

    /**
     * Receives the clicked filtered position, this adapter and the worker's id.
     */
    public interface OnSupplierClickListner {
        void onSupplierClickListner(int position, AdapterWorkerList adapter, String workerId);
    }

    /**
     * Receives the clicked filtered position, this adapter and the company's id and name.
     */
    public interface OnCompanyClickListner {
        void onCompanyClickListner(int position, AdapterWorkerList adapter, String companyId, String companyName);
    }
}
