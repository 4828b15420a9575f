/*
 * Lists NCR groups, one row per date, each showing how many of its details are approved and
 * expanding to a nested list of those details. Tapping a row flips the group's selected flag and
 * rebinds the whole list. A selected group shows the up arrow and gets a fresh
 * AdapterNCRSectionList in its nested RecyclerView, while an unselected one hides that list behind
 * a section view. Each row's holder is the nested adapter's listener and passes report-download
 * and section clicks, with both positions, to the listener set through onItemClickListner.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomTypefaceSpan;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterNCRList extends RecyclerView.Adapter<AdapterNCRList.MyViewHolder> {

    private Activity context;
    /**
     * The initial empty list is replaced in the constructor, so the adapter shows the caller's
     * list object as given.
     */
    private List<PojoNCRList.NCR> ncrList = new ArrayList<>();
    private OnItemClickListner mOnItemClickListner;

    public AdapterNCRList(@NonNull Activity context, List<PojoNCRList.NCR> ncrList) {
        this.context = context;
        this.ncrList = ncrList;
    }

    @Override
    public int getItemCount() {
        return ncrList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoNCRList.NCR ncr = ncrList.get(position);
        // Groups that are null or have no details are shown blank and collapsed, and get no click
        // listener either.
        if (ncr != null && ncr.getNcrDetails() != null && ncr.getNcrDetails().size() > 0) {
            holder.tvTitle.setText(ncr.getDate());

            int sectionCount = 0;
            // Only details whose status equals "Approved" exactly, case included, are counted.
            // getStatus() is called on every detail.
            for (int i = 0; i < ncr.getNcrDetails().size(); i++) {
                if (ncr.getNcrDetails().get(i).getStatus().equals("Approved")) {
                    sectionCount++;
                }
            }

            // The label is the approved count, the total number of details, then " NCRs"; for
            // example, all 4 approved gives "4 / 4 NCRs".
            String sectionCountValue = sectionCount + " / " + ncr.getNcrDetails().size() + " NCRs";

            SpannableString ss = new SpannableString(sectionCountValue);

            // Green when every detail is approved, the primary colour otherwise. The span covers
            // the approved count, e.g. the "3" in "3 / 5 NCRs".
            if (sectionCount == ncr.getNcrDetails().size()) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#58C439")), 0, String.valueOf(sectionCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // When fewer than all are approved, the count uses the app's primary colour from
                // resources instead of the fixed green.
                ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
                ss.setSpan(fcs, 0, String.valueOf(sectionCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The bold font covers the same approved count as the colour span.
            ss.setSpan(new CustomTypefaceSpan("SF_Pro_Display", Typeface.createFromAsset(context.getAssets(), "fonts/SF_Pro_Display_Bold.ttf")), 0, String.valueOf(sectionCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tvNCRCount.setText(ss);


            // Expansion state lives on the NCR item, not on the holder, so it survives scrolling
            // and recycling.
            if (ncr.isSelected()) {
                holder.aciExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_svg_blue_up_arrow));
                holder.rvNCR.setVisibility(View.VISIBLE);
                holder.vSection.setVisibility(View.GONE);
                // A new nested adapter is built on each bind of an expanded row. It receives this
                // row's position so that nested callbacks can say which group they came from.
                AdapterNCRSectionList adapterNCRSectionList = new AdapterNCRSectionList(context, position, ncr.getNcrDetails());
                // The holder registers as the nested adapter's listener, which is how section
                // clicks reach this adapter's listener.
                adapterNCRSectionList.onSectionItemClickListner(holder);
                holder.rvNCR.setAdapter(adapterNCRSectionList);
            } else {
                holder.aciExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_svg_blue_down_arrow));
                holder.rvNCR.setVisibility(View.GONE);
                holder.vSection.setVisibility(View.VISIBLE);
            }


            // The listener is set again on every bind so that it captures the NCR for the current
            // position rather than one from an earlier bind of this holder.
            holder.itemView.setOnClickListener(view -> {
                toggleSelection(ncr, view);
            });
        } else {
            // Texts are cleared so a recycled holder does not show the previous group's date or
            // count.
            holder.tvTitle.setText("");
            holder.tvNCRCount.setText("");
            holder.aciExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_svg_blue_down_arrow));
            holder.rvNCR.setVisibility(View.GONE);
            holder.vSection.setVisibility(View.VISIBLE);
            // Removing the listener makes empty or null groups unclickable, so they can never be
            // toggled open.
            holder.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ncr_list_item, parent, false));
    }

    /**
     * Flips the item's flag, then does a full refresh. Every row is rebound, and each expanded row
     * rebuilds its nested adapter.
     */
    private void toggleSelection(PojoNCRList.NCR ncr, View view) {
        ncr.setSelected(!ncr.isSelected());
        notifyDataSetChanged();
    }

    /**
     * Bridges each row's nested adapter to the outer listener. The holder passes both callback
     * positions through unchanged.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements AdapterNCRSectionList.OnSectionItemClickListner {
        private TextViewSFProBold tvTitle;
        private TextViewSFProRegular tvNCRCount;
        private View vSection;
        private LinearLayout llMain;
        private RecyclerView rvNCR;
        private AppCompatImageView aciExpand;
        private ImageView ivdownloadreport;


        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            aciExpand = itemView.findViewById(R.id.aciExpand);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvNCRCount = itemView.findViewById(R.id.tvNCRCount);
            rvNCR = itemView.findViewById(R.id.rvNCR);
            vSection = itemView.findViewById(R.id.vSection);
            // Rows start collapsed until onBindViewHolder applies the group's selected state.
            rvNCR.setVisibility(View.GONE);
            vSection.setVisibility(View.VISIBLE);
            // Each nested RecyclerView needs its own layout manager, because one instance cannot
            // be attached to more than one RecyclerView.
            rvNCR.setLayoutManager(new LinearLayoutManager(context));
        }

        @Override
        public void onItemReportDownloadClickListner(int position, int itemPosition) {
            // Both positions are passed on as received. With no listener registered, the event is
            // dropped.
            if (mOnItemClickListner != null) {
                mOnItemClickListner.onItemReportDownloadClickListner(position, itemPosition);
            }
        }

        @Override
        public void onSectionItemClickListner(int position, int itemPosition) {
            if (mOnItemClickListner != null) {
                mOnItemClickListner.onSectionItemClickListner(position, itemPosition);
            }
        }
    }

    /**
     * The first position is the group's position in this list, as handed to the nested adapter.
     * The second comes from the nested adapter.
     */
    public interface OnItemClickListner {
        void onItemReportDownloadClickListner(int position, int itemPosition);
        void onSectionItemClickListner(int position, int itemPosition);
    }

    /**
     * Registering replaces any earlier listener. Holders read the field when a callback arrives,
     * so a listener set after binding is still used.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        mOnItemClickListner = onItemClickListner;
    }
}
