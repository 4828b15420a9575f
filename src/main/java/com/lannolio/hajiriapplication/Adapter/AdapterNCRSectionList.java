/*
 * Binds one section's NCR entries into rows that show a status badge, a circular progress value,
 * the deadline and overdue days, the report name, the contractor and assigning user, an issue
 * count and a location path. Taps on a row and on its download icon both go to one
 * OnSectionItemClickListner. The listener gets the section index fixed at construction plus the
 * row position, so one listener can serve several of these adapters. The listener is registered
 * through onSectionItemClickListner after construction, and taps do nothing until then. The
 * progress text, bar and download icon are reset to their default visibility at the start of every
 * bind because row views are recycled.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.List;

public class AdapterNCRSectionList extends RecyclerView.Adapter<AdapterNCRSectionList.MyViewHolder> {

    private Activity context;
    /**
     * Index of the section this adapter renders, set once in the constructor and passed back in
     * both listener callbacks.
     */
    private int sectionPosition;
    private List<PojoNCRList.NCRDetail> ncrDetailList;
    private static final String TAG = "AdapterNCRSectionList";
    /**
     * Null until onSectionItemClickListner is called; onClick checks for null before each
     * callback.
     */
    private OnSectionItemClickListner mOnSectionItemClickListner;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llMain;
        private ProgressBar cpbNCR;
        private ImageView ivdownloadreport;
        private TextViewSFProRegular tvOverdueDays,
                tvNCRDeadline,
                tvNCRDeadlineLabel,
                tvDCRLocation,
                tvNCRIssueCount,
                tvNCRStatus,
                tvNCRUser,
                tvNCRUser1,
                tvNCRProgress;
        private TextViewSFProBold tvNCRNumber;

        MyViewHolder(View view) {
            super(view);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            cpbNCR = (ProgressBar) view.findViewById(R.id.cpbNCR);
            ivdownloadreport = (ImageView) view.findViewById(R.id.ivdownloadreport);
            tvOverdueDays = (TextViewSFProRegular) view.findViewById(R.id.tvOverdueDays);
            tvNCRDeadline = (TextViewSFProRegular) view.findViewById(R.id.tvNCRDeadline);
            tvNCRDeadlineLabel = (TextViewSFProRegular) view.findViewById(R.id.tvNCRDeadlineLabel);
            tvDCRLocation = (TextViewSFProRegular) view.findViewById(R.id.tvDCRLocation);
            tvNCRIssueCount = (TextViewSFProRegular) view.findViewById(R.id.tvNCRIssueCount);
            tvNCRNumber = (TextViewSFProBold) view.findViewById(R.id.tvNCRNumber);
            tvNCRStatus = (TextViewSFProRegular) view.findViewById(R.id.tvNCRStatus);
            tvNCRUser = (TextViewSFProRegular) view.findViewById(R.id.tvNCRUser);
            tvNCRUser1 = (TextViewSFProRegular) view.findViewById(R.id.tvNCRUser1);
            tvNCRProgress = (TextViewSFProRegular) view.findViewById(R.id.tvNCRProgress);
            // The whole row and the download icon share this holder as their listener; onClick
            // tells them apart by comparing the view's identity.
            view.setOnClickListener(this);
            ivdownloadreport.setOnClickListener(this);

            // The bar is fixed to a 0 to 100 range to match the whole-number percentage parsed in
            // onBindViewHolder, with the secondary layer filled to the full range.
            cpbNCR.setSecondaryProgress(100);
            cpbNCR.setMax(100);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                if (mOnSectionItemClickListner != null) {
                    // getLayoutPosition gives the row's current position, which indexes the list
                    // given to the constructor.
                    mOnSectionItemClickListner.onSectionItemClickListner(sectionPosition, getLayoutPosition());
                }
            } else if (v == ivdownloadreport) {
                if (mOnSectionItemClickListner != null) {
                    mOnSectionItemClickListner.onItemReportDownloadClickListner(sectionPosition, getLayoutPosition());
                }
            }
        }
    }

    public AdapterNCRSectionList(@NonNull Activity context, int sectionPosition, List<PojoNCRList.NCRDetail> ncrDetailList) {
        this.context = context;
        this.sectionPosition = sectionPosition;
        this.ncrDetailList = ncrDetailList;
    }

    @Override
    public int getItemCount() {
        return ncrDetailList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // A null entry is skipped entirely, so its holder keeps whatever a previous bind left in
        // it.
        PojoNCRList.NCRDetail ncrDetail = ncrDetailList.get(position);

        if (ncrDetail != null) {

            // Default state for each bind: progress shown and download hidden. Only an approved
            // entry at 100 percent changes this below.
            holder.ivdownloadreport.setVisibility(View.GONE);
            holder.tvNCRProgress.setVisibility(View.VISIBLE);
            holder.cpbNCR.setVisibility(View.VISIBLE);

            if (ncrDetail.getStatus() != null && !TextUtils.isEmpty(ncrDetail.getStatus())) {

                holder.tvNCRStatus.setText(ncrDetail.getStatus());

                // The last character is dropped before parsing and the result is cast toward zero,
                // so "45.6%" becomes 45.6 and then 45. If the remaining text is not a number,
                // parseDouble throws NumberFormatException.
                if (ncrDetail.getProgress() != null && !TextUtils.isEmpty(ncrDetail.getProgress())) {

                    // progress arrives with a trailing "%" sign
                    int percentage = (int) Double.parseDouble(ncrDetail.getProgress().substring(0, ncrDetail.getProgress().length() - 1));
                    // Blue stays for 20-99, 100 and anything outside 0-100. The drawable tint
                    // follows the same colour for every value.
                    String color = "#2196F3";

                    // From 0 to 19 the grey shade replaces the default. At exactly 0 the tint is
                    // also applied here, and the shared tint below sets the same colour again.
                    if (percentage >= 0 && percentage < 20) {

                        color = "#595959";

                        if (percentage == 0) {
                            holder.cpbNCR.getProgressDrawable().setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
                        }
                    } else if (percentage >= 20 && percentage <= 80) {

                    } else if (percentage == 100) {
                        // This runs only at exactly 100. A status of "Approved" or "Approve", in
                        // any case, swaps the progress text and bar for the download icon; any
                        // other status keeps the progress showing.
                        if (ncrDetail.getStatus().equalsIgnoreCase("Approved") ||
                                ncrDetail.getStatus().equalsIgnoreCase("Approve")) {

                            holder.tvNCRProgress.setVisibility(View.GONE);
                            holder.ivdownloadreport.setVisibility(View.VISIBLE);
                            holder.cpbNCR.setVisibility(View.GONE);
                        } else {
                            holder.tvNCRProgress.setVisibility(View.VISIBLE);
                            holder.ivdownloadreport.setVisibility(View.GONE);
                            holder.cpbNCR.setVisibility(View.VISIBLE);
                        }
                        holder.cpbNCR.getProgressDrawable().setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);


                    }
                    // This runs for every parsed percentage, so the bar, the status badge
                    // background and the progress text always share one colour.
                    holder.cpbNCR.getProgressDrawable().setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
                    holder.tvNCRStatus.setBackgroundColor(Color.parseColor(color));
                    holder.tvNCRProgress.setTextColor(Color.parseColor(color));
                    holder.tvNCRProgress.setText(percentage + "%");
                    holder.cpbNCR.setProgress(percentage);

                }
            }

            // This runs after the progress colouring, so an overdue entry's badge turns red
            // whatever its percentage.
            if (ncrDetail.isOverdue()) {
                holder.tvNCRStatus.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));
            }

            // For an overdue entry the date turns red and the overdue count is shown with a
            // suffix, for example 3 becomes "3 days". Otherwise the count view is hidden.
            if (ncrDetail.getComplianceDate() != null && !TextUtils.isEmpty(ncrDetail.getComplianceDate())) {
                holder.tvNCRDeadlineLabel.setText("Deadline: ");
                if (ncrDetail.isOverdue()) {
                    holder.tvNCRDeadline.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
                    holder.tvNCRDeadline.setText(" " + ncrDetail.getComplianceDate());
                    holder.tvOverdueDays.setVisibility(View.VISIBLE);
                    holder.tvOverdueDays.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
                    holder.tvOverdueDays.setText(ncrDetail.getOverdueDay() + " days");
                } else {
                    holder.tvNCRDeadline.setText(" " + ncrDetail.getComplianceDate());
                    holder.tvOverdueDays.setVisibility(View.GONE);
                }
            }

            if (ncrDetail.getReportName() != null && !TextUtils.isEmpty(ncrDetail.getReportName())) {

                if (ncrDetail.getStatus() != null && !TextUtils.isEmpty(ncrDetail.getStatus())) {
                    // This check is case-sensitive, so only exactly "Approved" colours the report
                    // name with colorPrimary. A null, empty or other status gives black.
                    if (ncrDetail.getStatus().equals("Approved")) {
                        holder.tvNCRNumber.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        holder.tvNCRNumber.setTextColor(context.getResources().getColor(R.color.black));
                    }
                } else {
                    holder.tvNCRNumber.setTextColor(context.getResources().getColor(R.color.black));
                }


                holder.tvNCRNumber.setText(ncrDetail.getReportName());
            }


            StringBuilder sbNCRUser = new StringBuilder();
            StringBuilder sbNCRIssueCount = new StringBuilder();
            StringBuilder sbLocation = new StringBuilder();

            // The contractor and the assigning user each fill their own text view.
            if (ncrDetail.getContractorName() != null && !TextUtils.isEmpty(ncrDetail.getContractorName())) {
                sbNCRUser.append(ncrDetail.getContractorName());
                holder.tvNCRUser.setText(ncrDetail.getContractorName());
            }

            if (ncrDetail.getAssignedBy() != null && !TextUtils.isEmpty(ncrDetail.getAssignedBy())) {
                sbNCRUser.append(ncrDetail.getAssignedBy());
                holder.tvNCRUser1.setText(ncrDetail.getAssignedBy());
            }

            // The count gets a singular or plural suffix: one issue gives "1 Issue | " and three
            // give "3 Issues | ".
            if (ncrDetail.getIssueList() != null && ncrDetail.getIssueList().size() > 0) {
                sbNCRIssueCount.append(ncrDetail.getIssueList().size());

                sbNCRIssueCount.append(ncrDetail.getIssueList().size() > 1 ? " Issues | " : " Issue | ");
            }

            // The text is set even when the builder is empty, which clears text left from a
            // recycled row.
            holder.tvNCRIssueCount.setText(sbNCRIssueCount);

            // Place names are joined in list order with " > ", so "Block A" then "Floor 2" gives
            // "Block A > Floor 2". A null or empty list leaves the location blank.
            if (ncrDetail.getLocationList() != null && ncrDetail.getLocationList().size() > 0) {

                for (int i = 0; i < ncrDetail.getLocationList().size(); i++) {

                    if (i != 0)
                        sbLocation.append(" > ");

                    sbLocation.append(ncrDetail.getLocationList().get(i).getLocationPlaceName());
                }
            }

            holder.tvDCRLocation.setText(sbLocation);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches row views
        // itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ncr_section_list_item, parent, false));
    }

    /**
     * Both callbacks receive the section index and the row position within that section.
     */
    public interface OnSectionItemClickListner {
        void onSectionItemClickListner(int sectionPosition, int itemPosition);

        void onItemReportDownloadClickListner(int sectionPosition, int itemPosition);
    }

    /**
     * Stores the listener, replacing any earlier one.
     */
    public void onSectionItemClickListner(OnSectionItemClickListner mOnSectionItemClickListner) {
        this.mOnSectionItemClickListner = mOnSectionItemClickListner;
    }
}
