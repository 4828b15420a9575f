/*
 * Shows a list of material indents as cards in a RecyclerView, each with indent number, required
 * date, order number, status badge, issuer and a nested list of indent details. onBindViewHolder
 * fills each card from the filtered list, and uses the expanded flags of the full list to decide
 * whether only one expanded card keeps its size. getFilter narrows the full list by a
 * case-insensitive substring, swaps in the result and switches between the RecyclerView and a
 * no-records view. Clicks on view more, view less, the card body and the PO download link are
 * passed, with the filtered list and the position, to listeners set through the three registration
 * methods; the adapter itself never changes the expanded flags.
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

import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

/**
 * Two lists are kept: the full list, used for searching and for the expanded-mode check, and the
 * filtered list, which drives item count, binding and click callbacks.
 */
public class AdapterMaterialIndentList extends RecyclerView.Adapter<AdapterMaterialIndentList.MyViewHolder>
        implements Filterable {

    /**
     * Margin sizes are resolved once in the constructor and applied on every bind.
     */
    private final int margin_6;
    private final int margin_10;
    private final int margin_72;
    private OnItemClick mOnItemClick;
    private OnPODownloadClick mOnPODownloadClick;
    private Activity context;
    /**
     * Full source list; it is read by the filter and by the expanded check but not replaced by the
     * adapter.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent> pojoMaterialEntries;
    /**
     * Starts as the same list object as the full list and is replaced with each published filter
     * result.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent> pojoMaterialEntriesFiltered;
    /**
     * The RecyclerView and the no-records layout are only shown or hidden by publishResults.
     */
    private RecyclerView recyclerView;
    private OnExpandCollapseClick mOnExpandCollapseClick;
    private RelativeLayout rlNoRecords;

    public AdapterMaterialIndentList(@NonNull Activity context,
                                     @NonNull List<PojoMaterialIntentAPI.MaterialIndent> pojoMaterialEntries,
                                     RelativeLayout rlNoRecords, RecyclerView recyclerView) {
        this.context = context;
        this.pojoMaterialEntries = pojoMaterialEntries;
        this.pojoMaterialEntriesFiltered = pojoMaterialEntries;
        this.rlNoRecords = rlNoRecords;
        this.recyclerView = recyclerView;
        // getDimension returns pixels as a float, and the cast drops the fraction, so 10.5 px
        // becomes 10.
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_6 = (int) context.getResources().getDimension(R.dimen.dp_6);
        margin_72 = (int) context.getResources().getDimension(R.dimen.dp_72);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate
                (R.layout.layout_material_indent_item, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The position indexes the filtered list, so it must match getItemCount.
        PojoMaterialIntentAPI.MaterialIndent pojo = pojoMaterialEntriesFiltered.get(position);

        if (!TextUtils.isEmpty(pojo.getIndentNo())) {
            // Values get a leading space, and empty ones become " -", so the text view is not left
            // blank.
            String indentNo = " " + pojo.getIndentNo();
            holder.tvIndentNumber.setText(indentNo);
        } else {
            holder.tvIndentNumber.setText(" -");
        }

        if (!TextUtils.isEmpty(pojo.getRequiredDate())) {
            String indentRequiredDate = " " + pojo.getRequiredDate();
            holder.tvRequiredDate.setText(indentRequiredDate);
        } else {
            holder.tvRequiredDate.setText(" -");
        }


        // The order number row is hidden when there is no number, so the "---" text is set only on
        // a hidden row.
        if (!TextUtils.isEmpty(pojo.getOrderNo())) {
            holder.tv_order_by_name.setText(pojo.getOrderNo());
            holder.ll_order_number.setVisibility(View.VISIBLE);
        } else {
            holder.tv_order_by_name.setText("---");
            holder.ll_order_number.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(pojo.getStatus())) {
            String color;
            // The match is exact and case-sensitive; any status not listed here, such as
            // "Approved", takes the default blue #2196F3.
            switch (pojo.getStatus()) {
                case "Payment":
                    color = "#595959";
                    break;
                case "Declined":
                    color = "#d94f4f";
                    break;
                case "Entry":
                    color = "#f05936";
                    break;
                case "Verified":
                    color = "#58C439";
                    break;
                case "Pending":
                    color = "#ae1e00";
                    break;
                case "Invoiced":
                    color = "#2196F3";
                default:
                    color = "#2196F3";
                    break;
            }
            // Color.parseColor turns the "#RRGGBB" string into a color int.
            holder.tvStatus.setBackgroundColor(Color.parseColor(color));
            String status = pojo.getStatus();
            holder.tvStatus.setText(status);

            // Holders are recycled, so both branches set the PO download visibility explicitly;
            // the link shows only for the exact status "Approved".
            if (status.equals("Approved")) {
                holder.tv_po_download.setVisibility(View.VISIBLE);
            } else {
                holder.tv_po_download.setVisibility(View.GONE);
            }
        } else {
            // Without a status the badge is cleared and made transparent, and no download link is
            // offered.
            holder.tvStatus.setBackgroundColor(Color.TRANSPARENT);
            holder.tvStatus.setText("");
            holder.tv_po_download.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(pojo.getIssueByUser())) {
            String issuedBy = " " + pojo.getIssueByUser();
            holder.tvIssuedBy.setText(issuedBy);
        } else {
            holder.tvIssuedBy.setText(" -");
        }

        // A new details adapter is built on every bind from this item's own details list and set
        // on the nested list.
        if (pojo.getMaterialIndentDetails() != null && pojo.getMaterialIndentDetails().size() > 0) {
            AdapterMaterialIndentDetailsList adapterMaterialIndentDetailsList =
                    new AdapterMaterialIndentDetailsList(context, pojo.getMaterialIndentDetails());
            holder.rvMaterialEntryDetail.setAdapter(adapterMaterialIndentDetailsList);

            if (pojo.isExpanded()) {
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


        // While one item is expanded, every other item is shrunk to zero size
        boolean isAnyItemExpanded = false;
        // The scan covers the full unfiltered list and stops at the first expanded item.
        for (int i = 0; i < pojoMaterialEntries.size(); i++) {
            if (pojoMaterialEntries.get(i).isExpanded()) {
                isAnyItemExpanded = true;
                break;
            }
        }

        if (isAnyItemExpanded) {
            // Only the expanded card shows "view less", its detail header and nested list, at its
            // natural size.
            if (pojo.isExpanded()) {
                holder.tvViewMore.setVisibility(View.GONE);
                holder.tvViewLess.setVisibility(View.VISIBLE);

                holder.llMaterialDetailHeader.setVisibility(View.VISIBLE);
                holder.tvMaterialDetail.setVisibility(View.VISIBLE);
                holder.rvMaterialEntryDetail.setVisibility(View.VISIBLE);
                holder.rlItemMain.setLayoutParams(new RecyclerView.LayoutParams
                        (RecyclerView.LayoutParams.WRAP_CONTENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT));
            } else {
                holder.tvViewMore.setVisibility(View.VISIBLE);
                holder.tvViewLess.setVisibility(View.GONE);

                holder.llMaterialDetailHeader.setVisibility(View.GONE);
                holder.tvMaterialDetail.setVisibility(View.GONE);
                holder.rvMaterialEntryDetail.setVisibility(View.GONE);
                // A 0 by 0 size makes the collapsed card take no space while another card is
                // expanded.
                holder.rlItemMain.setLayoutParams(new RecyclerView.LayoutParams(0, 0));

            }
        } else {
            // With nothing expanded, each card shows "view more" at its natural size, with its
            // details hidden.
            holder.tvViewMore.setVisibility(View.VISIBLE);
            holder.tvViewLess.setVisibility(View.GONE);
            holder.llMaterialDetailHeader.setVisibility(View.GONE);
            holder.tvMaterialDetail.setVisibility(View.GONE);
            holder.rvMaterialEntryDetail.setVisibility(View.GONE);
            holder.rlItemMain.setLayoutParams(new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.WRAP_CONTENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));

        }

        // The cast needs the card's parent in the item layout to be a RelativeLayout; any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) holder.cvItemMain.getLayoutParams();
        // Only the first row gets a top margin. For example, position 0 gets margins (6, 10, 6, 6)
        // in dp terms, and position 3 gets (6, 0, 6, 6).
        params.setMargins(margin_6, position == 0 ? margin_10 : 0, margin_6, margin_6);
        holder.cvItemMain.setLayoutParams(params);

        // Only the last filtered row gets extra bottom padding, and all other rows reset it
        // because holders are reused. With 5 rows, position 4 gets margin_72 at the bottom.
        int lastPosition = pojoMaterialEntriesFiltered.size();
        if (position == lastPosition - 1) {
            holder.rlItemMain.setPadding(0, 0, 0, margin_72);
        } else {
            holder.rlItemMain.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * Holds one listener; a new call replaces the old one, and while it is null, card body clicks
     * are ignored.
     */
    public void onItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    /**
     * View more and view less clicks go to this single listener, which gets the filtered list and
     * the position.
     */
    public void onExpandCollapseClick(OnExpandCollapseClick onExpandCollapseClick) {
        this.mOnExpandCollapseClick = onExpandCollapseClick;
    }

    /**
     * PO download clicks are ignored until a listener is set here.
     */
    public void onPODownloadClick(OnPODownloadClick onPODownloadClick) {
        this.mOnPODownloadClick = onPODownloadClick;
    }

    @Override
    public Filter getFilter() {
        // android.widget.Filter runs performFiltering on a worker thread and then publishResults
        // on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<PojoMaterialIntentAPI.MaterialIndent> result;
                // An empty query returns the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    result = pojoMaterialEntries;
                } else {
                    List<PojoMaterialIntentAPI.MaterialIndent> filteredList = new ArrayList<>();
                    for (PojoMaterialIntentAPI.MaterialIndent row : pojoMaterialEntries) {

                        // Matches on indent no., issued by, status or required date

                        String indentNo = TextUtils.isEmpty(row.getIndentNo()) ? "" : row.getIndentNo();
                        String issuedByUser = TextUtils.isEmpty(row.getIssueByUser()) ? "" : row.getIssueByUser();
                        String status = TextUtils.isEmpty(row.getStatus()) ? "" : row.getStatus();
                        String requiredDate = TextUtils.isEmpty(row.getRequiredDate()) ? "" : row.getRequiredDate();



                        // A row matches when any of the four fields contains the query, ignoring
                        // case.
                        if (indentNo.toLowerCase().contains(charString.toLowerCase()) ||
                                issuedByUser.toLowerCase().contains(charString.toLowerCase()) ||
                                status.toLowerCase().contains(charString.toLowerCase()) ||
                                requiredDate.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }


                    }

                    result = filteredList;


                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The values are always a list of indents built by performFiltering above, so this
                // unchecked cast holds.
                pojoMaterialEntriesFiltered = (List<PojoMaterialIntentAPI.MaterialIndent>)
                        filterResults.values;
                // notifyDataSetChanged runs only when rows remain; with zero rows the list is
                // hidden and the no-records layout is shown instead.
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

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so it shrinks and grows with each published filter
        // result.
        return pojoMaterialEntriesFiltered.size();
    }

    /**
     * Each callback gets the filtered list with a position that indexes it, not the full list.
     */
    public interface OnExpandCollapseClick {
        void onExpandCollapseClick(List<PojoMaterialIntentAPI.MaterialIndent>
                                           pojoMaterialEntryFiltered, int position);
    }


    public interface OnItemClick {
        void onItemClick(List<PojoMaterialIntentAPI.MaterialIndent>
                                 pojoMaterialEntryFiltered, int position);
    }

    public interface OnPODownloadClick {
        void onPODownloadClick(List<PojoMaterialIntentAPI.MaterialIndent>
                                       pojoMaterialEntryFiltered, int position);
    }


    /**
     * The holder is an inner class so its click handler can read the adapter's listeners and
     * current filtered list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llItemMain;
        private LinearLayout ll_order_number;
        private TextViewSFProSemiBold tv_order_by_name;
        private TextViewSFProBold tv_po_download;
        private TextViewSFProSemiBold tvRequiredDate;
        private TextViewSFProSemiBold tvIndentNumber;
        private TextViewSFProSemiBold tvIssuedBy;
        private TextViewSFProRegular tvViewMore;
        private TextViewSFProRegular tvViewLess;
        private RecyclerView rvMaterialEntryDetail;
        private TextViewSFProRegular tvMaterialDetail;
        private LinearLayout llMaterialDetailHeader;
        private CardView cvItemMain;
        private RelativeLayout rlItemMain;
        private TextViewSFProRegular tvStatus;
        private TextViewSFProRegular tvIndentNumberLabel;
        private TextViewSFProRegular tvIssuedByLabel;


        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llItemMain = itemView.findViewById(R.id.ll_item_main);
            ll_order_number = itemView.findViewById(R.id.ll_order_number);
            tv_order_by_name = itemView.findViewById(R.id.tv_order_by_name);
            tv_po_download = itemView.findViewById(R.id.tv_po_download);
            tvRequiredDate = itemView.findViewById(R.id.tv_required_date);
            tvIndentNumberLabel = itemView.findViewById(R.id.tv_indent_number_label);
            tvIndentNumber = itemView.findViewById(R.id.tv_indent_number);
            tvIssuedByLabel = itemView.findViewById(R.id.tv_issue_by_label);
            tvIssuedBy = itemView.findViewById(R.id.tv_issue_by_name);
            tvViewLess = itemView.findViewById(R.id.tv_view_less);
            tvViewMore = itemView.findViewById(R.id.tv_view_more);
            rvMaterialEntryDetail = itemView.findViewById(R.id.rv_material_entry_detail);
            tvMaterialDetail = itemView.findViewById(R.id.tv_material_details);
            llMaterialDetailHeader = itemView.findViewById(R.id.ll_material_detail_header);
            cvItemMain = itemView.findViewById(R.id.cv_item_main);
            rlItemMain = itemView.findViewById(R.id.rl_item_main);
            tvStatus = itemView.findViewById(R.id.tv_status);

            // The nested list gets its vertical layout manager once per holder, while its adapter
            // is replaced on every bind.
            rvMaterialEntryDetail.setLayoutManager(new LinearLayoutManager(context));
            // Four views share this holder as their click listener, and onClick tells them apart
            // by reference.
            tv_po_download.setOnClickListener(this);
            tvViewMore.setOnClickListener(this);
            tvViewLess.setOnClickListener(this);
            llItemMain.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is the row's position as laid out, and the filtered list is passed
            // with it so the listener can look up the indent.
            if (view == tvViewMore || view == tvViewLess) {
                if (mOnExpandCollapseClick != null) {
                    mOnExpandCollapseClick.onExpandCollapseClick(pojoMaterialEntriesFiltered, getLayoutPosition());
                }
            } else if (view == llItemMain) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(pojoMaterialEntriesFiltered, getLayoutPosition());
                }
            } else if (view == tv_po_download) {
                if (mOnPODownloadClick != null) {
                    mOnPODownloadClick.onPODownloadClick(pojoMaterialEntriesFiltered, getLayoutPosition());
                }
            }
        }
    }
}
