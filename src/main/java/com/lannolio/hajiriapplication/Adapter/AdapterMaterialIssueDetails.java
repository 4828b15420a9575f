/*
 * Shows the line items of one material issue as rows of category, material and quantity, with
 * alternating row backgrounds. The adapter keeps the supplied list and a second reference to the
 * rows shown, which binding and counting read. getFilter, given an empty query, points that
 * reference back at the full list and publishes it so the rows are redrawn. Rows are display-only:
 * the holder attaches no click listeners.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueDetail;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialIssueDetails extends RecyclerView.Adapter<AdapterMaterialIssueDetails.MyViewHolder> implements Filterable {

    private Activity context;

    private List<PojoMaterialIssueDetail> pojoMaterialIssue;
    /**
     * Rows currently shown; it starts as the same list object as pojoMaterialIssue.
     */
    private List<PojoMaterialIssueDetail> pojoMaterialIssueFiltered;
    private final int margin_10;
    private final int margin_8;

    public AdapterMaterialIssueDetails(@NonNull Activity context, @NonNull List<PojoMaterialIssueDetail> pojoMaterialIssue) {
        this.context = context;
        this.pojoMaterialIssue = pojoMaterialIssue;
        this.pojoMaterialIssueFiltered = pojoMaterialIssue;
        // Pixel sizes read once per adapter and truncated to whole pixels.
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // constraint must be non-null because toString is called on it directly.
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    // An empty query resets the shown rows to the full list object itself, not a
                    // copy.
                    pojoMaterialIssueFiltered = pojoMaterialIssue;
                } else {
                    List<PojoMaterialIssueDetail> filteredList = new ArrayList<>();
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = pojoMaterialIssueFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The published list replaces the shown rows, and every row is redrawn.
                pojoMaterialIssueFiltered = (List<PojoMaterialIssueDetail>) results.values;
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, so binding only asks for positions inside that list.
        return pojoMaterialIssueFiltered.size();
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoMaterialIssueDetail material = pojoMaterialIssueFiltered.get(position);
        // Even positions get one background and odd positions another, starting with position 0 as
        // even. Both branches set a color because a recycled holder would otherwise keep the other
        // stripe.
        if (position % 2 == 0) {
            holder.llItemMain.setBackgroundColor(Color.parseColor("#1A2196F3"));
        } else {
            holder.llItemMain.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Category, material and quantity are cleared when empty, since holders are recycled.
        // Quantity is shown as text, exactly as received.
        if (!TextUtils.isEmpty(material.getCategory())) {
            String text = material.getCategory();
            holder.tvCategory.setText(text);
        } else {
            holder.tvCategory.setText("");
        }
        if (!TextUtils.isEmpty(material.getMaterial())) {
            String text = material.getMaterial();
            holder.tvMaterial.setText(text);
        } else {
            holder.tvMaterial.setText("");
        }
        if (!TextUtils.isEmpty(material.getQuantity())) {
            String text = material.getQuantity();
            holder.tvQuantity.setText(text);
        } else {
            holder.tvQuantity.setText("");
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_material_entry_detail_item, parent, false));
    }


    /**
     * Only looks up the four views that binding writes to; it handles no clicks.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItemMain;
        private TextViewSFProRegular tvCategory;
        private TextViewSFProRegular tvMaterial;
        private TextViewSFProRegular tvQuantity;

        MyViewHolder(View view) {
            super(view);

            llItemMain = (LinearLayout) view.findViewById(R.id.ll_item_main);
            tvCategory = (TextViewSFProRegular) view.findViewById(R.id.tv_category);
            tvMaterial = (TextViewSFProRegular) view.findViewById(R.id.tv_material);
            tvQuantity = (TextViewSFProRegular) view.findViewById(R.id.tv_quantity);
        }


    }

}
