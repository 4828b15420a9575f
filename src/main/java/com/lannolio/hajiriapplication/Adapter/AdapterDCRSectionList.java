/*
 * Renders one section's DCR entries as cards showing location, status, a progress bar with its
 * percentage, deadline, activity name, contractor and closing user, and reports taps together with
 * the section index. Each adapter instance serves one section: the constructor stores that
 * section's position and detail list, and onClick pairs this fixed index with the tapped row so
 * the owner can find the entry in its two-level data. onBindViewHolder parses the progress text
 * into a whole percentage and uses it to choose one colour for the status background, the progress
 * text and the bar. The number text follows that colour only in the top band. The overdue flag is
 * checked afterwards and overrides the status background.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.List;

public class AdapterDCRSectionList extends RecyclerView.Adapter<AdapterDCRSectionList.MyViewHolder> {
    private Activity context;
    private int sectionPosition;
    private List<PojoDCRList.DCRDetail> dcrDetailList;
    private OnSectionItemClickListner mOnSectionItemClickListner;

    public interface OnSectionItemClickListner {
        void onSectionItemClickListner(int sectionPosition, int childPosition);
    }

    /**
     * The list reference is stored as given and read on every count and bind, so it must not be
     * null, and later changes made by the owner appear only after a notify call.
     */
    public AdapterDCRSectionList(@NonNull Activity context, int sectionPosition, List<PojoDCRList.DCRDetail> dcrDetailList) {
        this.context = context;
        this.sectionPosition = sectionPosition;
        this.dcrDetailList = dcrDetailList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ncr_section_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // A null entry leaves the recycled holder untouched, so its views keep whatever an earlier
        // row bound to them.
        PojoDCRList.DCRDetail dcrDetail = dcrDetailList.get(position);
        if (dcrDetail != null) {
            // Holders are reused, so visibility is reset on every bind: the report icon is always
            // hidden and the progress views are always shown.
            myViewHolder.ivdownloadreport.setVisibility(View.GONE);
            myViewHolder.tvDCRProgress.setVisibility(View.VISIBLE);
            myViewHolder.cpbDCR.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dcrDetail.getLocationTree())) {
                myViewHolder.tvDCRLocation.setText(dcrDetail.getLocationTree());
            } else {
                myViewHolder.tvDCRLocation.setText("");
            }
            // Progress and all band colours are set only when the status is non-empty. A row
            // without a status keeps the colours and progress of the row the holder last showed.
            if (dcrDetail.getStatus() != null && !TextUtils.isEmpty(dcrDetail.getStatus())) {
                myViewHolder.tvDCRStatus.setText(dcrDetail.getStatus());
                if (dcrDetail.getProgress() != null && !TextUtils.isEmpty(dcrDetail.getProgress())) {
                    // Progress comes with a trailing character (e.g. "%") that is cut off before parsing.
                    String percent = dcrDetail.getProgress().substring(0, dcrDetail.getProgress().length() - 1);
                    // The cast truncates toward zero. For example, "45.7%" becomes "45.7", then
                    // 45, which falls in the 20-80 band and is shown as "45%". The text left after
                    // dropping the last character must be numeric, or parseDouble throws
                    // NumberFormatException.
                    int progress = (int) Double.parseDouble(percent);
                    String sColor = "";
                    // Colour bands: 0-19 grey, 20-80 blue, exactly 100 green. Anything else,
                    // including 81-99 and values outside 0-100, also falls to green. The bar
                    // itself is recoloured only for 0-19 and 100; 20-80 clears the colour filter.
                    if (progress >= 0 && progress < 20) {
                        sColor = "#595959";
                        // Zero uses a SRC_IN colour filter on the drawable. Values 1-19 use a tint
                        // list on Lollipop and later, and a SRC_ATOP filter on older versions.
                        if (progress == 0) {
                            myViewHolder.cpbDCR.getProgressDrawable().setColorFilter(Color.parseColor("#595959"), PorterDuff.Mode.SRC_IN);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                myViewHolder.cpbDCR.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#595959")));
                            } else {
                                myViewHolder.cpbDCR.getProgressDrawable().setColorFilter(Color.parseColor("#595959"), PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    } else if (progress >= 20 && progress <= 80) {
                        // The filter is cleared because a reused holder may still carry one from a
                        // 0-19 or 100 row. Bars in the 20-80 band then draw in the drawable's own
                        // colour.
                        myViewHolder.cpbDCR.getProgressDrawable().clearColorFilter();
                        sColor = "#2196F3";
                    } else if (progress == 100) {
                        sColor = "#58C439";
                        myViewHolder.ivdownloadreport.setVisibility(View.GONE);
                        myViewHolder.tvDCRProgress.setVisibility(View.VISIBLE);
                        myViewHolder.cpbDCR.setVisibility(View.VISIBLE);
                        myViewHolder.cpbDCR.getProgressDrawable().setColorFilter(Color.parseColor("#58C439"), PorterDuff.Mode.SRC_IN);

                    } else {
                        sColor = "#58C439";
                    }
                    myViewHolder.tvDCRStatus.setBackgroundColor(Color.parseColor(sColor));
                    myViewHolder.tvDCRProgress.setTextColor(Color.parseColor(sColor));
                    // Only the colour shared by 100 and the fall-through values is copied to the
                    // number text. Every other band resets it to black, so a recycled holder does
                    // not keep the previous row's colour.
                    if (sColor.equalsIgnoreCase("#58C439")) {
                        myViewHolder.tvDCRNumber.setTextColor(Color.parseColor("#58C439"));
                    } else {
                        myViewHolder.tvDCRNumber.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    myViewHolder.tvDCRProgress.setText(String.valueOf(progress) + "%");
                    myViewHolder.cpbDCR.setProgress(progress);
                }

            }
            // This check runs after the progress block, so for overdue rows its background
            // replaces the band colour. Rows that are not overdue keep the band colour.
            if (dcrDetail.isOverdue()) {
                myViewHolder.tvDCRStatus.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));
            }
            if (dcrDetail.getCompletionDate() != null && !TextUtils.isEmpty(dcrDetail.getCompletionDate())) {
                myViewHolder.tvDCRDeadline.setText("Deadline:  " + dcrDetail.getCompletionDate());
            } else {
                myViewHolder.tvDCRDeadline.setText("");
            }
            // The report id only decides whether the activity name is shown; the id itself is
            // never displayed.
            if (dcrDetail.getReportId() != null && !TextUtils.isEmpty(dcrDetail.getReportId())) {
                myViewHolder.tvDCRNumber.setText(dcrDetail.getActivityName());
            } else {
                myViewHolder.tvDCRNumber.setText("");
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (dcrDetail.getContractorName() != null && !TextUtils.isEmpty(dcrDetail.getContractorName())) {
                stringBuilder.append(dcrDetail.getContractorName());
                myViewHolder.tvDCRUser.setText(dcrDetail.getContractorName());
            } else {
                myViewHolder.tvDCRUser.setText("");
            }

            if (dcrDetail.getClosure_by() != null && !TextUtils.isEmpty(dcrDetail.getClosure_by())) {
                stringBuilder.append(dcrDetail.getClosure_by());
                myViewHolder.tvDCRUser1.setText(dcrDetail.getClosure_by());
            } else {
                myViewHolder.tvDCRUser1.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return dcrDetailList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextViewSFProRegular tvDCRUser, tvDCRLocation;
        private TextViewSFProRegular tvDCRDeadline, tvDCRStatus, tvDCRUser1, tvDCRIssueCount, tvDCRProgress;
        private TextViewSFProBold tvDCRNumber;
        private ImageView ivdownloadreport;
        private ProgressBar cpbDCR;
        private LinearLayout llMain;

        MyViewHolder(View itemView) {
            super(itemView);

            llMain = itemView.findViewById(R.id.llMain);
            cpbDCR = itemView.findViewById(R.id.cpbNCR);
            ivdownloadreport = itemView.findViewById(R.id.ivdownloadreport);
            tvDCRDeadline = itemView.findViewById(R.id.tvNCRDeadline);
            tvDCRNumber = itemView.findViewById(R.id.tvNCRNumber);
            tvDCRStatus = itemView.findViewById(R.id.tvNCRStatus);
            tvDCRIssueCount = itemView.findViewById(R.id.tvNCRIssueCount);
            tvDCRUser = itemView.findViewById(R.id.tvNCRUser);
            tvDCRUser1 = itemView.findViewById(R.id.tvNCRUser1);
            tvDCRProgress = itemView.findViewById(R.id.tvNCRProgress);
            tvDCRLocation = itemView.findViewById(R.id.tvDCRLocation);
            // The issue count is hidden once when the holder is created, and this adapter never
            // shows it again.
            tvDCRIssueCount.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            ivdownloadreport.setOnClickListener(this);
            // A maximum of 100 lets the parsed percentage be passed straight to setProgress.
            // Secondary progress at 100 fills the whole track behind the main progress.
            cpbDCR.setSecondaryProgress(100);
            cpbDCR.setMax(100);

        }

        @Override
        public void onClick(View v) {
            // Only taps on the row itself are reported. The download icon is wired to this
            // handler, but its taps fail this check, and every bind hides the icon anyway.
            if (v == itemView) {
                if (mOnSectionItemClickListner != null) {
                    mOnSectionItemClickListner.onSectionItemClickListner(sectionPosition, getLayoutPosition());
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; with none set, row taps are dropped.
     */
    public void onSectionItemClickListner(OnSectionItemClickListner onSectionItemClickListner) {
        this.mOnSectionItemClickListner = onSectionItemClickListner;
    }

}
