/*
 * Shows a searchable list of material entries as cards. Each card can expand to show that entry's
 * detail rows in a nested list driven by AdapterMaterialEntryDetails. The filter narrows
 * pojoMaterialEntriesFiltered, and every bind, count and click reads that list, so positions
 * always refer to what is on screen. Expansion is kept in each entry's isExpanded flag, which this
 * adapter only reads. A click on view more or view less is passed to a registered listener,
 * together with the filtered list and the row's position. When any shown entry is expanded, every
 * other card is bound at zero size, so only the open card stays visible.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialEntry extends RecyclerView.Adapter<AdapterMaterialEntry.MyViewHolder> implements Filterable {

    private Activity context;
    /**
     * Full list given to the constructor; the filter always searches this list, never the narrowed
     * one.
     */
    private List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntries;
    /**
     * List the adapter currently shows. It starts as the same reference as the full list and is
     * replaced by each published filter result.
     */
    private List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntriesFiltered;
    /**
     * The margins are resolved once from dimension resources to whole pixels, so binding does no
     * resource lookups.
     */
    private final int margin_10;
    private final int margin_6;
    private final int margin_72;
    /**
     * Both views come from the caller; publishResults swaps their visibility so that only one of
     * them shows.
     */
    private RelativeLayout rlNoRecords;
    private RecyclerView recyclerView;

    /**
     * Null until onExpandCollapseClick is called; clicks are ignored while it is null.
     */
    private AdapterMaterialEntry.OnExpandCollapseClick mOnExpandCollapseClick;

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, so no filtering state is kept between calls.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<PojoMaterialEntriesAPI.MaterialEntry> resultList;
                // An empty query returns the full list itself, not a copy, which restores every
                // entry.
                if (charString.isEmpty()) {
                    resultList = pojoMaterialEntries;
                } else {
                    List<PojoMaterialEntriesAPI.MaterialEntry> filteredList = new ArrayList<>();
                    // Matching is a case-insensitive substring test. The query "ver" keeps an
                    // entry whose status is "Verified", and the query "2" keeps any entry with a 2
                    // in its challan number or date.
                    for (PojoMaterialEntriesAPI.MaterialEntry row : pojoMaterialEntries) {
                        // A null or empty field becomes "", so toLowerCase cannot fail and the
                        // field can only match an empty query.
                        String challanNumber = !TextUtils.isEmpty(row.getChallanNumber()) ? row.getChallanNumber() : "";
                        String supplierName = !TextUtils.isEmpty(row.getSupplierName()) ? row.getSupplierName() : "";
                        String receivedByName = !TextUtils.isEmpty(row.getReceivedByName()) ? row.getReceivedByName() : "";
                        String status = !TextUtils.isEmpty(row.getStatus()) ? row.getStatus() : "";
                        String entryDate = !TextUtils.isEmpty(row.getEntryDate()) ? row.getEntryDate() : "";
                        // filter by challan number, supplier, receiver, status or entry date
                        if (challanNumber.toLowerCase().contains(charString.toLowerCase())
                                || supplierName.toLowerCase().contains(charString.toLowerCase())
                                || receivedByName.toLowerCase().contains(charString.toLowerCase())
                                || status.toLowerCase().contains(charString.toLowerCase())
                                || entryDate.toLowerCase().contains(charString.toLowerCase())) {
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

                // The filtered field is replaced before the row count is read, so getItemCount
                // reflects the new result. The list is redrawn only in the branch that has
                // results.
                pojoMaterialEntriesFiltered = (List<PojoMaterialEntriesAPI.MaterialEntry>) filterResults.values;
                if (pojoMaterialEntriesFiltered.size() > 0) {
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

    public AdapterMaterialEntry(@NonNull Activity context, @NonNull List<PojoMaterialEntriesAPI.MaterialEntry> pojoMaterialEntries, RelativeLayout rlNoRecords, RecyclerView recyclerView) {
        this.context = context;
        this.pojoMaterialEntries = pojoMaterialEntries;
        this.pojoMaterialEntriesFiltered = pojoMaterialEntries;
        this.rlNoRecords = rlNoRecords;
        this.recyclerView = recyclerView;
        margin_10 = (int) this.context.getResources().getDimension(R.dimen.dp_10);
        margin_6 = (int) this.context.getResources().getDimension(R.dimen.dp_6);
        margin_72 = (int) this.context.getResources().getDimension(R.dimen.dp_72);
    }

    @Override
    public int getItemCount() {
        return this.pojoMaterialEntriesFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Position indexes the filtered list, matching getItemCount.
        PojoMaterialEntriesAPI.MaterialEntry materialEntry = pojoMaterialEntriesFiltered.get(position);

        // Empty values clear the view, so a recycled holder shows nothing from its last entry.
        if (!TextUtils.isEmpty(materialEntry.getChallanNumber())) {
            holder.tvChallanNumber.setText(" " + materialEntry.getChallanNumber());
        } else {
            holder.tvChallanNumber.setText("");
        }

        if (!TextUtils.isEmpty(materialEntry.getEntryDate())) {
            holder.tvEntryDate.setText(" " + materialEntry.getEntryDate());
        } else {
            holder.tvEntryDate.setText("");
        }

        if (!TextUtils.isEmpty(materialEntry.getSupplierName())) {
            holder.tvSupplierName.setText(" " + materialEntry.getSupplierName());
        } else {
            holder.tvSupplierName.setText("");
        }

        if (!TextUtils.isEmpty(materialEntry.getStatus())) {

            // Any status not listed below keeps this default, which is the same color as
            // "Invoiced".
            String strColor = "#2196F3";
            switch (materialEntry.getStatus()) {

                case "Payment":
                    strColor = "#595959";
                    break;
                case "Entry":
                    strColor = "#f05936";
                    break;
                case "Invoiced":
                    strColor = "#2196F3";
                    break;
                case "Verified":
                    strColor = "#58C439";
                    break;
                case "Pending":
                    strColor = "#ae1e00";
                    break;
            }

            holder.tvStatus.setBackgroundColor(Color.parseColor(strColor));
            holder.tvStatus.setText(materialEntry.getStatus());
        }

        if (!TextUtils.isEmpty(materialEntry.getReceivedByName())) {
            holder.tvReceivedBy.setText(" " + materialEntry.getReceivedByName());
        } else {
            holder.tvReceivedBy.setText("");
        }

        // A new nested adapter is built on every bind from this entry's detail list. The header
        // visibility set here is then overwritten by the expansion block below.
        if (materialEntry.getMaterialEntryDetails() != null && materialEntry.getMaterialEntryDetails().size() > 0) {
            AdapterMaterialEntryDetails adapterMaterialEntryDetails = new AdapterMaterialEntryDetails(context, materialEntry.getMaterialEntryDetails());
            holder.rvMaterialEntryDetail.setAdapter(adapterMaterialEntryDetails);

            if (materialEntry.isExpanded()) {
                holder.llMaterialDetailHeader.setVisibility(View.VISIBLE);
                holder.tvMaterialDetail.setVisibility(View.VISIBLE);
            } else {
                holder.llMaterialDetailHeader.setVisibility(View.GONE);
                holder.tvMaterialDetail.setVisibility(View.GONE);
            }
        } else {
            holder.llMaterialDetailHeader.setVisibility(View.GONE);
            holder.tvMaterialDetail.setVisibility(View.GONE);
        }


        // Scans the filtered list, so an expanded entry counts only when the current query shows
        // it.
        boolean isAnyExpanded = false;
        for (int i = 0; i < pojoMaterialEntriesFiltered.size(); i++) {
            if (pojoMaterialEntriesFiltered.get(i).isExpanded()) {
                isAnyExpanded = true;
                break;
            }
        }

        // While an entry is expanded, the other entries are collapsed to zero size
        if (isAnyExpanded) {
            if (materialEntry.isExpanded()) {
                holder.tvViewMore.setVisibility(View.GONE);
                holder.tvViewLess.setVisibility(View.VISIBLE);
                holder.llMaterialDetailHeader.setVisibility(View.VISIBLE);
                holder.tvMaterialDetail.setVisibility(View.VISIBLE);
                holder.rvMaterialEntryDetail.setVisibility(View.VISIBLE);
                // The card's size is set back to WRAP_CONTENT because a recycled holder may still
                // have the 0×0 size from an earlier bind.
                holder.rlItemMain.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                holder.tvViewMore.setVisibility(View.VISIBLE);
                holder.tvViewLess.setVisibility(View.GONE);
                holder.llMaterialDetailHeader.setVisibility(View.GONE);
                holder.tvMaterialDetail.setVisibility(View.GONE);
                holder.rvMaterialEntryDetail.setVisibility(View.GONE);
                // For example, with three shown entries and entry 1 expanded, entries 0 and 2 get
                // 0×0 layout params and take no space.
                holder.rlItemMain.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        } else {
            holder.tvViewMore.setVisibility(View.VISIBLE);
            holder.tvViewLess.setVisibility(View.GONE);
            holder.llMaterialDetailHeader.setVisibility(View.GONE);
            holder.tvMaterialDetail.setVisibility(View.GONE);
            holder.rvMaterialEntryDetail.setVisibility(View.GONE);
            // With nothing expanded, every card shows at full size with its details hidden.
            holder.rlItemMain.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The cast requires the card's parent in the item layout to be a RelativeLayout; any other
        // parent throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cvItemMain.getLayoutParams();
        // Only the first row gets a top margin. All rows get side and bottom margins.
        layoutParams.setMargins(margin_6, position == 0 ? margin_10 : 0, margin_6, margin_6);
        holder.cvItemMain.setLayoutParams(layoutParams);

        // Index of the last row. With five shown entries it is 4, so only position 4 gets the
        // bottom padding.
        int itemCount = pojoMaterialEntriesFiltered.size() - 1;

        if (position == itemCount) {
            holder.rlItemMain.setPadding(0, 0, 0, margin_72);
        } else {
            // Padding is reset on the other rows because a holder that last showed the final row
            // would still carry it.
            holder.rlItemMain.setPadding(0, 0, 0, 0);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with false applies the parent's layout params without attaching the
        // view; RecyclerView attaches it itself.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_material_entry_item, viewGroup, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cvItemMain;
        private LinearLayout llItemMain;
        private RelativeLayout rlItemMain;
        private LinearLayout llMaterialDetailHeader;
        private RecyclerView rvMaterialEntryDetail;

        private TextViewSFProRegular tvSupplierNameLabel;
        private TextViewSFProSemiBold tvSupplierName;
        private TextViewSFProRegular tvChallanNumberLabel;
        private TextViewSFProSemiBold tvChallanNumber;
        private TextViewSFProRegular tvMaterialDetail;
        private TextViewSFProRegular tvStatus;
        private TextViewSFProRegular tvViewMore;
        private TextViewSFProRegular tvViewLess;
        private TextViewSFProRegular tvReceivedByLabel;
        private TextViewSFProSemiBold tvReceivedBy;
        private TextViewSFProSemiBold tvEntryDate;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            llItemMain = itemView.findViewById(R.id.ll_item_main);
            tvEntryDate = itemView.findViewById(R.id.tv_entry_date);

            tvChallanNumberLabel = itemView.findViewById(R.id.tv_challan_number_label);
            tvChallanNumber = itemView.findViewById(R.id.tv_challan_number);

            tvReceivedByLabel = itemView.findViewById(R.id.tv_received_by_label);
            tvReceivedBy = itemView.findViewById(R.id.tv_received_by);

            tvViewLess = itemView.findViewById(R.id.tv_view_less);
            tvViewMore = itemView.findViewById(R.id.tv_view_more);
            rvMaterialEntryDetail = itemView.findViewById(R.id.rv_material_entry_detail);
            tvMaterialDetail = itemView.findViewById(R.id.tv_material_details);
            llMaterialDetailHeader = itemView.findViewById(R.id.ll_material_detail_header);

            cvItemMain = itemView.findViewById(R.id.cv_item_main);
            rlItemMain = itemView.findViewById(R.id.rl_item_main);

            tvSupplierNameLabel = itemView.findViewById(R.id.tv_supplier_name_label);
            tvSupplierName = itemView.findViewById(R.id.tv_supplier_name);

            tvStatus = itemView.findViewById(R.id.tv_status);

            // Each holder gives its nested list its own LinearLayoutManager once, because a
            // RecyclerView needs a layout manager before it can lay out rows.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvMaterialEntryDetail.setLayoutManager(layoutManager);

            // All three targets share this holder's onClick, which tells them apart by view
            // identity.
            tvViewMore.setOnClickListener(this);
            tvViewLess.setOnClickListener(this);
            llItemMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == tvViewMore || view == tvViewLess) {
                if (mOnExpandCollapseClick != null) {
                    // The layout position is an index into the filtered list, which is passed
                    // along so the listener reads the same list that is on screen. The adapter
                    // does not change isExpanded itself.
                    mOnExpandCollapseClick.onExpandCollapseClick(pojoMaterialEntriesFiltered, getLayoutPosition());
                }
            } else if (view == llItemMain) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(pojoMaterialEntriesFiltered, getLayoutPosition());
                }
            }
        }
    }

    /**
     * The callback receives the filtered list, not the full one.
     */
    public interface OnExpandCollapseClick {
        void onExpandCollapseClick(List<PojoMaterialEntriesAPI.MaterialEntry> materialEntries, int position);
    }

    private AdapterMaterialEntry.OnItemClick mOnItemClick;

    /**
     * Registers a single listener; a later call replaces the earlier one.
     */
    public void onExpandCollapseClick(AdapterMaterialEntry.OnExpandCollapseClick onExpandCollapseClick) {
        mOnExpandCollapseClick = onExpandCollapseClick;
    }

    public interface OnItemClick {
        void onItemClick(List<PojoMaterialEntriesAPI.MaterialEntry> materialEntries, int position);
    }

    /**
     * Registers a single row-click listener; a later call replaces the earlier one.
     */
    public void onItemClick(AdapterMaterialEntry.OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }
}
