/*
 * Shows a searchable list of material issues in a RecyclerView, each row giving the issue number,
 * date, issuer name and a colored status badge. The adapter keeps the full list and a filtered
 * view of it, and getFilter replaces the filtered view. getItemCount, onBindViewHolder and row
 * clicks all read the filtered view, so every position refers to it. Publishing a filter result
 * also swaps the list for a no-records panel when nothing matches. A caller registers a listener
 * through onItemClick to receive the filtered list and the tapped position.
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

import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialIssue extends RecyclerView.Adapter<AdapterMaterialIssue.MyViewHolder> implements Filterable {

    private Activity context;

    /**
     * Full list as supplied by the caller; the filter only reads it, so clearing the query can
     * always bring every row back.
     */
    private List<PojoMaterialIssueAPI.MaterialIssue> pojoMaterialIssue;
    /**
     * Rows currently shown. It starts as the same list object as pojoMaterialIssue, so until a
     * filter is published both fields refer to one list.
     */
    private List<PojoMaterialIssueAPI.MaterialIssue> pojoMaterialIssueFiltered;
    private OnItemClick mOnItemClick;
    /**
     * publishResults swaps this panel with recyclerView: the list is shown when there are matches
     * and the panel when there are none.
     */
    private RelativeLayout rlNoRecords;
    private RecyclerView recyclerView;
    private final int margin_10;
    private final int margin_6;
    private final int margin_72;

    public AdapterMaterialIssue(@NonNull Activity context, @NonNull List<PojoMaterialIssueAPI.MaterialIssue> pojoMaterialIssue, RelativeLayout rlNoRecords, RecyclerView recyclerView) {
        this.context = context;
        this.pojoMaterialIssue = pojoMaterialIssue;
        this.pojoMaterialIssueFiltered = pojoMaterialIssue;
        this.rlNoRecords = rlNoRecords;
        this.recyclerView = recyclerView;
        // getDimension returns pixels as a float; the cast truncates them to whole pixels once per
        // adapter instead of on every bind.
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_6 = (int) context.getResources().getDimension(R.dimen.dp_6);
        margin_72 = (int) context.getResources().getDimension(R.dimen.dp_72);
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null because toString is called on it directly. An empty
                // query returns the full list object itself, not a copy.
                String charString = constraint.toString();
                List<PojoMaterialIssueAPI.MaterialIssue> resultList;
                if (charString.isEmpty()) {
                    resultList = pojoMaterialIssue;
                } else {
                    List<PojoMaterialIssueAPI.MaterialIssue> filteredList = new ArrayList<>();
                    // Fields are tried in the order issue number, issuer name, status, date, and
                    // the nested else chain stops at the first match, so each row is added at most
                    // once. Null or empty fields become an empty string, which never contains a
                    // non-empty query. Example: query "ver" keeps a row whose status is "Verified"
                    // even when its number is "12".
                    for (PojoMaterialIssueAPI.MaterialIssue row : pojoMaterialIssue) {
                        String challanNumber = "";
                        if (!TextUtils.isEmpty(row.getIssueNumber())) {
                            challanNumber = row.getIssueNumber();
                        }
                        // Both sides are lowercased, so every field comparison ignores case.
                        if (challanNumber.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        } else {
                            String addedBy = "";
                            if (!TextUtils.isEmpty(row.getIssueByName())) {
                                addedBy = row.getIssueByName();
                            }
                            if (addedBy.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            } else {
                                String status = "";
                                if (!TextUtils.isEmpty(row.getStatus())) {
                                    status = row.getStatus();
                                }
                                if (status.toLowerCase().contains(charString.toLowerCase())) {
                                    filteredList.add(row);
                                } else {
                                    String entryDate = "";
                                    if (!TextUtils.isEmpty(row.getIssueDate())) {
                                        entryDate = row.getIssueDate();
                                    }
                                    if (entryDate.toLowerCase().contains(charString.toLowerCase())) {
                                        filteredList.add(row);
                                    }
                                }
                            }

                        }
                    }
                    // A new list is built for each non-empty query, so filtering never changes the
                    // full list.
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The published list becomes the data source for counting, binding and clicks.
                // With matches, the list is shown and redrawn; with none, the visibility swaps so
                // the no-records panel is shown instead.
                pojoMaterialIssueFiltered = (List<PojoMaterialIssueAPI.MaterialIssue>) results.values;
                if (pojoMaterialIssueFiltered.size() > 0) {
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
        // Counts the filtered rows, so the RecyclerView only asks for positions inside the
        // filtered list.
        return pojoMaterialIssueFiltered.size();
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // position indexes the filtered list, not the full one.
        PojoMaterialIssueAPI.MaterialIssue material = pojoMaterialIssueFiltered.get(position);
        // Each field is written when it has a value and cleared otherwise. The leading space
        // separates the value from its label in the layout.
        if (!TextUtils.isEmpty(material.getIssueNumber())) {
            String text = " " + material.getIssueNumber();
            holder.tvChallanNumber.setText(text);
        } else {
            holder.tvChallanNumber.setText("");
        }
        if (!TextUtils.isEmpty(material.getIssueDate())) {
            String text = " " + material.getIssueDate();
            holder.tvEntryDate.setText(text);
        } else {
            holder.tvEntryDate.setText("");
        }
        if (!TextUtils.isEmpty(material.getStatus())) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            String status = material.getStatus();
            String colorStatus;
            // The badge color follows the exact, case-sensitive status text: "Issued" and
            // "Verified" each have their own color, and any other non-empty status falls to the
            // default. A status of "verified" in lower case therefore gets the default color.
            switch (status) {
                case "Issued":
                    colorStatus = "#595959";
                    break;
                case "Verified":
                    colorStatus = "#58C439";
                    break;
                default:
                    colorStatus = "#2196F3";
                    break;
            }
            holder.tvStatus.setBackgroundColor(Color.parseColor(colorStatus));
            status = material.getStatus();
            holder.tvStatus.setText(status);
        } else {
            holder.tvStatus.setText("");
            // INVISIBLE rather than GONE keeps the badge's space in the row, so rows without a
            // status keep the same layout.
            holder.tvStatus.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(material.getIssueByName())) {
            String text = " " + material.getIssueByName();
            holder.tvReceivedBy.setText(text);
        } else {
            holder.tvReceivedBy.setText("");
        }

        // Index of the last filtered row. Example: with 5 rows, size is 4, so only the row at
        // position 4 gets the extra padding.
        int size = pojoMaterialIssueFiltered.size() - 1;

        if (position == size) {
            // Bottom padding of dp_72 goes on the last row only. Other rows reset it to zero
            // because a recycled holder may still carry padding from an earlier last row.
            holder.rlItemMain.setPadding(0, 0, 0, margin_72);
        } else {
            holder.rlItemMain.setPadding(0, 0, 0, 0);
        }


    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself; parent is
        // passed only so layout params are built for it.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_material_entry_item, parent, false));
    }


    /**
     * Looks up the row's views once and sets everything that binding never changes. Clicks on the
     * main row are forwarded to the adapter's listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private LinearLayout llItemMain;
        private TextViewSFProSemiBold tvEntryDate;
        private TextViewSFProRegular tvChallanNumberLabel, tvSupplierNameLabel;
        private TextViewSFProSemiBold tvChallanNumber, tvSupplierName;
        private TextViewSFProRegular tvReceivedByLabel;
        private TextViewSFProSemiBold tvReceivedBy;
        private TextViewSFProRegular tvViewLess, tvViewMore;
        private RecyclerView rvMaterialEntryDetail;
        private TextViewSFProRegular tvMaterialDetail;
        private LinearLayout llMaterialDetailHeader;
        private TextViewSFProRegular tvStatus;
        private LinearLayout llSupplierName;
        private CardView cvItemMain;
        private RelativeLayout rlItemMain;

        MyViewHolder(View view) {
            super(view);
            llItemMain = (LinearLayout) view.findViewById(R.id.ll_item_main);
            tvEntryDate = (TextViewSFProSemiBold) view.findViewById(R.id.tv_entry_date);
            tvChallanNumberLabel = (TextViewSFProRegular) view.findViewById(R.id.tv_challan_number_label);
            tvChallanNumber = (TextViewSFProSemiBold) view.findViewById(R.id.tv_challan_number);
            tvReceivedByLabel = (TextViewSFProRegular) view.findViewById(R.id.tv_received_by_label);
            tvReceivedBy = (TextViewSFProSemiBold) view.findViewById(R.id.tv_received_by);
            tvViewLess = (TextViewSFProRegular) view.findViewById(R.id.tv_view_less);
            tvViewMore = (TextViewSFProRegular) view.findViewById(R.id.tv_view_more);
            rvMaterialEntryDetail = (RecyclerView) view.findViewById(R.id.rv_material_entry_detail);
            tvMaterialDetail = (TextViewSFProRegular) view.findViewById(R.id.tv_material_details);
            llMaterialDetailHeader = (LinearLayout) view.findViewById(R.id.ll_material_detail_header);
            llSupplierName = (LinearLayout) view.findViewById(R.id.ll_supplier_name);
            cvItemMain = (CardView) view.findViewById(R.id.cv_item_main);
            rlItemMain = (RelativeLayout) view.findViewById(R.id.rl_item_main);
            tvSupplierNameLabel = (TextViewSFProRegular) view.findViewById(R.id.tv_supplier_name_label);
            tvSupplierName = (TextViewSFProSemiBold) view.findViewById(R.id.tv_supplier_name);
            tvStatus = (TextViewSFProRegular) view.findViewById(R.id.tv_status);

            // The layout carries a nested detail list, view more and view less links, a detail
            // header and a supplier row. Each is configured or hidden here, once per holder, and
            // the two labels are given issue wording.
            rvMaterialEntryDetail.setLayoutManager(new LinearLayoutManager(context));
            tvViewLess.setVisibility(View.GONE);
            tvViewMore.setVisibility(View.GONE);
            tvMaterialDetail.setVisibility(View.GONE);
            llMaterialDetailHeader.setVisibility(View.GONE);
            tvReceivedByLabel.setText(context.getResources().getString(R.string.text_issued_by_label));
            tvChallanNumberLabel.setText(context.getResources().getString(R.string.text_issue_number));

            llSupplierName.setVisibility(View.GONE);


            // Only the main row listens for clicks; taps elsewhere in the item are not forwarded.
            llItemMain.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if (v == llItemMain) {
                // getLayoutPosition indexes the filtered list passed with it, so the listener must
                // look up the row in that list, not in the full one. With no listener set, taps
                // are ignored.
                if (mOnItemClick != null)
                    mOnItemClick.onItemClick(pojoMaterialIssueFiltered, getLayoutPosition());
            }


        }
    }

    /**
     * Registers the row click listener. Passing null stops clicks from being forwarded.
     */
    public void onItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Receives the list being shown and the index of the tapped row within it.
     */
    public interface OnItemClick {
        void onItemClick(List<PojoMaterialIssueAPI.MaterialIssue> pojoMaterialIssue, int position);
    }
}
