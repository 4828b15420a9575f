/*
 * Binds work items to list rows. Each row shows a status, a percentage on a progress bar whose
 * colour depends on the value, an activity name, a combined assignee and contractor line, and a
 * done/total checklist count. The percentage comes from a string with its last character removed,
 * so a value like "45%" becomes 45. Row taps go to an optional listener along with the tapped
 * row's layout position.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoListWIDReport;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.List;

public class AdapterWIDList extends RecyclerView.Adapter<AdapterWIDList.MyViewHolder> {

    private Activity context;
    /**
     * Held by reference and must be non-null, because getItemCount reads its size.
     */
    private List<PojoListWIDReport.WidReportList> widDetailList;

    /**
     * Set through onItemClickListner. While it is null, row taps are ignored.
     */
    private OnItemClickListner mOnItemClickListner;

    public AdapterWIDList(@NonNull Activity context, List<PojoListWIDReport.WidReportList> widDetailList) {
        this.context = context;
        this.widDetailList = widDetailList;
    }

    @Override
    public int getItemCount() {
        return widDetailList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoListWIDReport.WidReportList wid = widDetailList.get(position);

        // A null entry binds nothing, so the row keeps whatever its holder last showed.
        if (wid != null) {
            // Progress is read only when a status is present. With no status, all three
            // progress-related views are cleared.
            if (wid.getStatus() != null && !TextUtils.isEmpty(wid.getStatus())) {
                holder.tvWIDStatus.setText(wid.getStatus());

                if (wid.getProcess() != null && !TextUtils.isEmpty(wid.getProcess())) {
                    // Drops the last character and truncates the parsed double. For example,
                    // "45.7%" becomes "45.7" and then 45. A string whose remainder is not numeric
                    // throws NumberFormatException.
                    int process = (int) Double.parseDouble(wid.getProcess().substring(0, wid.getProcess().length() - 1));

                    String colorCodeLine;
                    String colorCodeText;


                    // Bands: values below 20 are grey, 20 to 80 inclusive are blue, and everything
                    // else falls to green.
                    if (process >= 0 && process < 20) {
                        colorCodeText = colorCodeLine = "#595959";
                        // A non-zero value tints the bar on Lollipop and above, or uses a colour
                        // filter before that. Zero always uses a SRC_IN filter on the drawable.
                        if (process != 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                holder.cpbWID.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#595959")));
                            } else {
                                holder.cpbWID.getProgressDrawable().setColorFilter(Color.parseColor("#595959"), PorterDuff.Mode.SRC_ATOP);
                            }
                        } else {
                            holder.cpbWID.getProgressDrawable().setColorFilter(Color.parseColor(colorCodeLine), PorterDuff.Mode.SRC_IN);

                        }
                    } else if (process >= 20 && process <= 80) {
                        // Removes both the filter and the tint, so the bar falls back to its
                        // drawable's own colours.
                        holder.cpbWID.getProgressDrawable().clearColorFilter();
                        holder.cpbWID.setProgressTintList(null);
                        colorCodeText = colorCodeLine = "#2196F3";
                    } else {

                        colorCodeText = colorCodeLine = "#58C439";

                        // Only exactly 100 sets a green filter on the bar. Values from 81 to 99
                        // change the text colour only and leave the bar's drawable as it is.
                        if (process == 100) {
                            holder.cpbWID.getProgressDrawable().setColorFilter(Color.parseColor(colorCodeLine), PorterDuff.Mode.SRC_IN);
                        }
                    }


                    holder.tvWIDProgress.setTextColor(Color.parseColor(colorCodeText));
                    holder.tvWIDProgress.setText(process + "%");
                    // setMax(100) in the holder makes this value read directly as a percentage.
                    holder.cpbWID.setProgress(process);
                } else {
                    // A status with no progress clears the text and empties the bar.
                    holder.tvWIDProgress.setText("");
                    holder.cpbWID.setProgress(0);
                }
            } else {
                holder.tvWIDStatus.setText("");
                holder.tvWIDProgress.setText("");
                holder.cpbWID.setProgress(0);
            }

            if (!TextUtils.isEmpty(wid.getActivityName())) {
                holder.tvWIDActivity.setText(wid.getActivityName());
            } else {
                holder.tvWIDActivity.setText("");
            }

            // Joins assignee and contractor as "A | C", or shows whichever one is present. The
            // view is cleared when both are empty.
            String subData = "";
            if (!TextUtils.isEmpty(wid.getAssignedBy())) {
                subData = wid.getAssignedBy();

                if (!TextUtils.isEmpty(wid.getContractorName())) {
                    subData += " | " + wid.getContractorName();
                }

            } else if (!TextUtils.isEmpty(wid.getContractorName())) {
                subData = wid.getContractorName();
            }

            if (!TextUtils.isEmpty(subData)) {
                holder.tvWIDUser.setText(subData);
            } else {
                holder.tvWIDUser.setText("");
            }

            // Expects "done/total", so "3/10" shows "3" and "/ 10". A non-empty value with no "/"
            // throws at index 1. An empty value leaves both views with their previous text.
            if (!TextUtils.isEmpty(wid.getChecklistCnt())) {

                if (!TextUtils.isEmpty(wid.getChecklistCnt().split("/")[0].trim()))
                    holder.tvCheckListValue.setText(wid.getChecklistCnt().split("/")[0].trim());

                if (!TextUtils.isEmpty(wid.getChecklistCnt().split("/")[1].trim()))
                    holder.tvTotalCheckListValue.setText("/ " + wid.getChecklistCnt().split("/")[1].trim());

            }

        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_wid_list_item, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * The holder listens for clicks on its own row view and passes them to the adapter's listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llMain;
        private ProgressBar cpbWID;
        private TextViewSFProRegular tvWIDProgress;
        private TextViewSFProBold tvWIDActivity;
        private TextViewSFProRegular tvWIDUser;
        private TextViewSFProRegular tvWIDStatus;
        private LinearLayout llQtyValue;
        private TextViewSFProBold tvCheckListValue;
        private TextViewSFProBold tvTotalCheckListValue;

        MyViewHolder(View view) {
            super(view);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);

            cpbWID = (ProgressBar) view.findViewById(R.id.cpbWID);
            tvWIDProgress = (TextViewSFProRegular) view.findViewById(R.id.tvWIDProgress);
            tvWIDActivity = (TextViewSFProBold) view.findViewById(R.id.tvWIDActivity);
            tvWIDUser = (TextViewSFProRegular) view.findViewById(R.id.tvWIDUser);
            tvWIDStatus = (TextViewSFProRegular) view.findViewById(R.id.tvWIDStatus);

            llQtyValue = (LinearLayout) view.findViewById(R.id.llQtyValue);
            tvCheckListValue = (TextViewSFProBold) view.findViewById(R.id.tvCheckListValue);
            tvTotalCheckListValue = (TextViewSFProBold) view.findViewById(R.id.tvTotalCheckListValue);

            view.setOnClickListener(this);

            // A secondary progress of 100 fills the bar's secondary layer, and a maximum of 100
            // matches the percentage passed to setProgress.
            cpbWID.setSecondaryProgress(100);
            cpbWID.setMax(100);

        }

        @Override
        public void onClick(View v) {
            // Only a tap on the row itself is forwarded.
            if (v == itemView) {
                if (mOnItemClickListner != null) {
                    // The layout position is the row's place as currently drawn, which can differ
                    // from the adapter position while updates are pending.
                    mOnItemClickListner.onItemClickListner(getLayoutPosition());
                }
            }
        }
    }

    /**
     * Replaces any listener set before. Passing null stops row taps from being forwarded.
     */
    public void onItemClickListner(AdapterWIDList.OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    /**
     * Called with the layout position of the tapped row.
     */
    public interface OnItemClickListner {
        public void onItemClickListner(int position);
    }
}
