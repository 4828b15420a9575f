/*
 * Shows labour payment entries as cards with a date and an amount. The amount is grouped by
 * thousands and prefixed with the project currency stored in preferences. Each card's edit/delete
 * bar is visible only when the plugin id list contains "3". Taps on edit or delete pass the entry
 * at the tapped layout position, and that position, to whichever listener is registered; with no
 * listener they do nothing.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdapterTransactionDetails extends RecyclerView.Adapter<AdapterTransactionDetails.MyViewHolder> {


    private OnEditClickListner mOnEditClickListner;
    private Activity context;
    private List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail> pojoAddMaterialDetails;
    private OnDeleteClickListner mOnDeleteClickListner;
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * dp_8 is converted to pixels once, in the constructor, and truncated to int.
     */
    private final int margin_8;

    public AdapterTransactionDetails(Activity context, List<PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail> pojoAddMaterialDetails, ArrayList<String> pluginIds) {
        this.context = context;
        this.pojoAddMaterialDetails = pojoAddMaterialDetails;
        this.pluginIds = pluginIds;
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    @Override
    public int getItemCount() {
        return pojoAddMaterialDetails.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The cast needs the card's parent in the row layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cvItemMain.getLayoutParams();
        // Only the first card gets a top margin, while every card gets side and bottom margins.
        // Position 0 gives 8,8,8,8 dp; position 2 gives 8,0,8,8 dp.
        params.setMargins(margin_8, (position == 0) ? margin_8 : 0, margin_8, margin_8);
        holder.cvItemMain.setLayoutParams(params);
        // An empty or null date clears the text, so a recycled card does not keep the previous
        // entry's date.
        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getDate())) {
            holder.tvDate.setText(pojoAddMaterialDetails.get(position).getDate());
        } else {
            holder.tvDate.setText("");
        }
        // This is a string match on the id "3" within the list given at construction.
        if (pluginIds.contains("3")) {
            holder.ll_bottom_bar.setVisibility(View.VISIBLE);
        } else {
            holder.ll_bottom_bar.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getAmount())) {
            // The pattern groups thousands using the default locale's symbols and keeps no
            // fraction digits. For example, "1234567.6" becomes "1,234,568". An amount that is not
            // a number makes parseDouble throw NumberFormatException.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String decimalNumber = formatter.format(Double.parseDouble(pojoAddMaterialDetails.get(position).getAmount()));
            // Html.fromHtml turns the stored currency markup into text, and a single space
            // separates it from the number. For example, currency "Rs" with amount "1500" gives
            // "Rs 1,500"; with no stored currency, the text starts with the space.
            String paidAmount = Html.fromHtml(PrefHelper.getString("project_currency", "")) + " " + decimalNumber;

            holder.tvAmount.setText(paidAmount);
        } else {
            holder.tvAmount.setText("");
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_worker_details_transaction_item, parent, false));
    }

    /**
     * Registers the delete callback; a later call replaces the earlier one.
     */
    public void onDeleteClickListner(OnDeleteClickListner mOnDeleteClickListner) {
        this.mOnDeleteClickListner = mOnDeleteClickListner;
    }

    /**
     * Registers the edit callback; a later call replaces the earlier one.
     */
    public void onEditClickListner(OnEditClickListner mOnEditClickListner) {

        this.mOnEditClickListner = mOnEditClickListner;
    }

    public interface OnEditClickListner {
        void onEditClickListner(PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail labourPaymentDetail, int clickPos);
    }

    public interface OnDeleteClickListner {
        void onDeleteClickListner(PojoGetPaymentAttendanceHolidayAndWeekoffDetails.LabourPaymentDetail labourPaymentDetail, int clickPos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cvItemMain;
        private TextViewSFProSemiBold tvDate;
        private TextViewSFProRegular tvAmount;
        private LinearLayout llEdit;
        private LinearLayout llDelete;
        private LinearLayout ll_bottom_bar;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cvItemMain = itemView.findViewById(R.id.cv_item_main);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            llEdit = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            ll_bottom_bar = itemView.findViewById(R.id.ll_bottom_bar);

            llEdit.setOnClickListener(this);
            llDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the edit and delete bars are wired to this handler. Each callback gets the
            // entry looked up by getLayoutPosition() along with that position.
            if (v == llEdit) {
                if (mOnEditClickListner != null) {
                    mOnEditClickListner.onEditClickListner(pojoAddMaterialDetails.get(getLayoutPosition()), getLayoutPosition());
                }
            } else if (v == llDelete) {
                if (mOnDeleteClickListner != null) {
                    mOnDeleteClickListner.onDeleteClickListner(pojoAddMaterialDetails.get(getLayoutPosition()), getLayoutPosition());
                }
            }
        }
    }
}
