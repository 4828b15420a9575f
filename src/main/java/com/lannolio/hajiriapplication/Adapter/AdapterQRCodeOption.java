/*
 * Lists QR code download options, each with a radio button, a name and an image, and filters them
 * by name. The full list and a filtered view start as the same list. The Filter swaps in a new
 * filtered list, and binding, counting and clicks all read that view. Every filter result also
 * switches between the list and an empty-state label. A tap passes the filtered list, the tapped
 * position and this adapter to an optional listener.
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

import com.lannolio.hajiriapplication.Pojo.PojoQRCodeDownloadOption;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterQRCodeOption extends RecyclerView.Adapter<AdapterQRCodeOption.MyViewHolder> implements Filterable {

    private OnSupplierClickListner mOnSupplierClickListner;
    private Activity context;
    private List<PojoQRCodeDownloadOption> pojoAddMaterialEntries;
    private final int margin_8, margin_10;
    private RecyclerView rvList;
    private TextViewSFProRegular tvNoRecords;

    /**
     * Shares the full list instance until a non-empty query produces a separate filtered list.
     */
    private List<PojoQRCodeDownloadOption> pojoAddMaterialEntriesFiltered;

    /**
     * rvList and tvNoRecords are shown and hidden by the filter, so both must be non-null before
     * any filtering runs.
     */
    public AdapterQRCodeOption(@NonNull Activity context, @NonNull List<PojoQRCodeDownloadOption> pojoAddMaterialEntries, RecyclerView rvList, TextViewSFProRegular tvNoRecords) {
        this.context = context;
        this.pojoAddMaterialEntries = pojoAddMaterialEntries;
        this.pojoAddMaterialEntriesFiltered = pojoAddMaterialEntries;
        this.margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        this.margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
        this.rvList = rvList;
        this.tvNoRecords = tvNoRecords;
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                List<PojoQRCodeDownloadOption> resultList;
                if (charString.isEmpty()) {

                    // Returning the full list itself restores every option without copying.
                    resultList = pojoAddMaterialEntries;

                } else {

                    List<PojoQRCodeDownloadOption> filteredList = new ArrayList<>();

                    for (PojoQRCodeDownloadOption row : pojoAddMaterialEntries) {

                        // An option with no name becomes "", which contains no non-empty query, so
                        // such options drop out of every search.
                        String name = !TextUtils.isEmpty(row.getName()) ? row.getName() : "";

                        // Both sides are lower-cased, so the query "abc" keeps an option named
                        // "ABCD".
                        if (name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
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
                // The cast is unchecked; performFiltering always stores a list of options here.
                pojoAddMaterialEntriesFiltered = (List<PojoQRCodeDownloadOption>) filterResults.values;
                if (pojoAddMaterialEntriesFiltered.size() > 0) {
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    notifyDataSetChanged();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
    }


    @Override
    public int getItemCount() {
        return pojoAddMaterialEntriesFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        PojoQRCodeDownloadOption item = pojoAddMaterialEntriesFiltered.get(position);

        // The checked state is rebound each time, so a recycled holder reflects its item rather
        // than the previous row.
        holder.radioButton.setChecked(item.isSelected());

        if (!TextUtils.isEmpty(item.getName())) {
            holder.tvName.setText(item.getName());
        }
        // getImage supplies a drawable resource id, shown beside the name.
        holder.aciQr.setImageResource(item.getImage());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_qr_code_download, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewSFProRegular tvName;
        private RadioButton radioButton;
        private AppCompatImageView aciQr;

        MyViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radio_button);
            tvName = view.findViewById(R.id.tv_name);
            aciQr = view.findViewById(R.id.aci_qr);
            CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(Color.parseColor("#2196F3")));

            // Row, radio and name share one handler, so tapping any of them gives the same
            // callback.
            view.setOnClickListener(this);
            radioButton.setOnClickListener(this);
            tvName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnSupplierClickListner != null) {
                // The position refers to the filtered list passed alongside it, not the full list.
                mOnSupplierClickListner.onSupplierClickListner(pojoAddMaterialEntriesFiltered, getLayoutPosition(), AdapterQRCodeOption.this);
            }
        }
    }

    /**
     * Passing null switches the callback off; taps are then ignored.
     */
    public void onSupplierClickListner(OnSupplierClickListner mOnSupplierClickListner) {
        this.mOnSupplierClickListner = mOnSupplierClickListner;
    }

    public interface OnSupplierClickListner {
        void onSupplierClickListner(List<PojoQRCodeDownloadOption> pojoAddMaterialEntries, int position, AdapterQRCodeOption adapterListAttendance);
    }

}
