/*
 * Shows one row per daily DCR group with its date, an "approved / total" count, an optional
 * report-download icon and an expandable nested list of the group's details. Tapping a row flips
 * the group's selected flag and rebinds every row. On each bind that flag decides whether a fresh
 * AdapterDCRSectionList is built into the row's inner RecyclerView. Clicks from that nested list
 * and from the download icon reach MyViewHolder, which passes them to the one listener set through
 * onItemClickListner; while none is set they are dropped. The plugin ids given to the constructor
 * change which statuses make the download icon show.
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

import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.CustomTypefaceSpan;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterDCRList extends RecyclerView.Adapter<AdapterDCRList.MyViewHolder> {
    /**
     * Replaced by the constructor's list; the adapter keeps the caller's reference, so the
     * selected flags toggled on row taps are written into the caller's objects.
     */
    private List<PojoDCRList.DCR> dcrList = new ArrayList<>();
    private Activity context;
    /**
     * Only checked for the id "45", which picks the status set that shows the download icon.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private OnItemClickListner mOnItemClickListner;

    public AdapterDCRList(@NonNull Activity context, List<PojoDCRList.DCR> dcrList, ArrayList<String> pluginId) {
        this.context = context;
        this.dcrList = dcrList;
        this.pluginIds = pluginId;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is shared with the NCR list, so the holder looks up tvNCRCount and rvNCR
        // for its DCR views.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ncr_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final PojoDCRList.DCR dcr = dcrList.get(position);
        // Only rows with at least one detail get a summary; other rows are reset. Every detail
        // must have a non-null status, because getStatus() is dereferenced below without a check.
        if (dcr != null && dcr.getDcrDetails() != null && dcr.getDcrDetails().size() > 0) {
            String date = dcr.getDate();
            holder.tvTitle.setText(date);

            // Counts details whose status is exactly "Approved", case-sensitive; for statuses
            // Approved, Pending, Approved the text becomes "2 / 3 DCRs".
            int count = 0;
            for (int i = 0; i < dcr.getDcrDetails().size(); i++) {
                if (dcr.getDcrDetails().get(i).getStatus().equals("Approved")) {
                    count++;
                }
            }
            String text = count + " / " + dcr.getDcrDetails().size() + " DCRs";
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
            ForegroundColorSpan greenForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#58C439"));
            // Both spans cover the digits of the approved count. The color is
            // green only when every detail is approved; otherwise it is the primary color.
            int countEnd = String.valueOf(count).length();
            spannableString.setSpan(count == dcr.getDcrDetails().size() ? greenForegroundColorSpan : blueForegroundColorSpan, 0, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The bold face is loaded from assets on every bind and applied to the same digit
            // range as the color span.
            spannableString.setSpan(new CustomTypefaceSpan("SF_Pro_Display", Typeface.createFromAsset(context.getAssets(), "fonts/" + "SF_Pro_Display_Bold" + ".ttf")), 0, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvDCRCount.setText(spannableString);

            // The loop stops at the first matching detail, so the icon shows if any detail
            // matches. With plugin "45", Approved, Response, Assigned or Responded match in any
            // case; otherwise Approved matches in any case and "Issued" only exactly. Example:
            // statuses Pending, Issued show the icon only without "45".
            boolean status = false;
            for (PojoDCRList.DCRDetail dcrDetail : dcr.getDcrDetails()) {
                if (pluginIds.contains("45")) {
                    if (dcrDetail.getStatus().equalsIgnoreCase("Approved") || dcrDetail.getStatus().equalsIgnoreCase("Response") || dcrDetail.getStatus().equalsIgnoreCase("Assigned") || dcrDetail.getStatus().equalsIgnoreCase("Responded")) {
                        status = true;
                        break;
                    } else {
                        status = false;
                    }
                } else {
                    if (dcrDetail.getStatus().equals("Issued") || dcrDetail.getStatus().equalsIgnoreCase("Approved")) {
                        status = true;
                        break;
                    } else {
                        status = false;
                    }
                }
            }
            holder.ivdownloadreport.setVisibility(status ? View.VISIBLE : View.GONE);

            if (dcr.isSelected()) {
                holder.aciExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_svg_blue_up_arrow));
                holder.rvDCR.setVisibility(View.VISIBLE);
                holder.vSection.setVisibility(View.GONE);
                // A new nested adapter is built on each expanded bind; the holder is its section
                // listener, so nested clicks come back through
                // MyViewHolder.onSectionItemClickListner.
                AdapterDCRSectionList adapterDCRSectionList = new AdapterDCRSectionList(context, position, dcr.getDcrDetails());
                adapterDCRSectionList.onSectionItemClickListner(holder);
                holder.rvDCR.setAdapter(adapterDCRSectionList);
            } else {
                holder.aciExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_svg_blue_down_arrow));
                holder.rvDCR.setVisibility(View.GONE);
                holder.vSection.setVisibility(View.VISIBLE);
            }

            // Other groups are not collapsed, so several rows can be open at once; the full
            // refresh redraws the arrow and nested list.
            holder.itemView.setOnClickListener(v -> {
                dcr.setSelected(!dcr.isSelected());
                notifyDataSetChanged();
            });
        } else {
            // Holders are recycled, so rows without details must undo every state an earlier bind
            // set; clearing the click listener keeps such rows from expanding.
            holder.tvTitle.setText(dcr != null ? dcr.getDate() : null);
            holder.tvDCRCount.setText(null);
            holder.ivdownloadreport.setVisibility(View.GONE);
            holder.aciExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_svg_blue_down_arrow));
            holder.rvDCR.setVisibility(View.GONE);
            holder.vSection.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return dcrList.size();
    }

    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        this.mOnItemClickListner = onItemClickListner;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements AdapterDCRSectionList.OnSectionItemClickListner, View.OnClickListener {
        private TextViewSFProBold tvTitle;
        private TextViewSFProRegular tvDCRCount;
        private AppCompatImageView aciExpand;
        private RecyclerView rvDCR;
        private View vSection;
        private LinearLayout llMain;
        private ImageView ivdownloadreport;


        /**
         * Looks up the row views and gives the inner list its layout manager once per holder. The
         * row starts collapsed, with the download icon visible until the first bind sets it.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            ivdownloadreport = itemView.findViewById(R.id.ivdownloadreport);
            llMain = itemView.findViewById(R.id.llMain);
            aciExpand = itemView.findViewById(R.id.aciExpand);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDCRCount = itemView.findViewById(R.id.tvNCRCount);
            rvDCR = itemView.findViewById(R.id.rvNCR);
            vSection = itemView.findViewById(R.id.vSection);
            rvDCR.setLayoutManager(new LinearLayoutManager(context));
            ivdownloadreport.setOnClickListener(this);
            rvDCR.setVisibility(View.GONE);
            vSection.setVisibility(View.VISIBLE);
            ivdownloadreport.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v == ivdownloadreport) {
                if (mOnItemClickListner != null) {
                    // Sends the outer row's layout position as the single argument.
                    mOnItemClickListner.onSectionItemReportDownloadClickListner(getLayoutPosition());
                }
            }
        }

        @Override
        public void onSectionItemClickListner(int position, int subSectionPosition) {
            // Relays the nested adapter's outer and detail positions unchanged.
            if (mOnItemClickListner != null) {
                mOnItemClickListner.onSectionItemClickListner(position, subSectionPosition);
            }
        }
    }

    /**
     * The host implements both callbacks: a tap on a detail inside an expanded group, and a tap on
     * a group's download icon.
     */
    public interface OnItemClickListner {
        void onSectionItemClickListner(int position, int subSectionPosition);

        void onSectionItemReportDownloadClickListner(int subSectionPosition);
    }
}
