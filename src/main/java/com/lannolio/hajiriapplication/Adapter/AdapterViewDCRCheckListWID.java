/*
 * Shows a read-only list of checklist rows, each with a description and a status label whose
 * colours depend on the status text. The caller's list is stored once and read on every bind.
 * RecyclerView calls onCreateViewHolder to inflate a row and onBindViewHolder to fill it. Each
 * holder hides the edit panel and shows the view panel when it is built, and binding never changes
 * that. The NA/OK toggle styling helpers work on a holder's tvNA and tvOK views.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoWidDcrDetails;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterViewDCRCheckListWID extends RecyclerView.Adapter<AdapterViewDCRCheckListWID.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, so getItemCount calls
     * size() on that list and fails if it is null.
     */
    private List<PojoWidDcrDetails.WidReportList.CheckList> dcrRespondCheckList = new ArrayList<>();
    private Activity context;
    /**
     * Set only through onItemClickListner(...) and stays null until then.
     */
    private OnItemClickListner mOnItemClickListner;

    public interface OnItemClickListner {
        void onItemClickListner(int position, int method);
    }

    /**
     * Stores the callback, replacing any earlier one.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        mOnItemClickListner = onItemClickListner;
    }

    public AdapterViewDCRCheckListWID(@NonNull Activity context, List<PojoWidDcrDetails.WidReportList.CheckList> dcrRespondCheckList) {
        // The list is kept by reference, so the caller's later edits appear after a notify call on
        // this adapter.
        this.context = context;
        this.dcrRespondCheckList = dcrRespondCheckList;
    }

    @Override
    public int getItemCount() {
        return dcrRespondCheckList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A null entry leaves the recycled holder showing the title and status of whatever row it
        // bound before.
        PojoWidDcrDetails.WidReportList.CheckList checkList = dcrRespondCheckList.get(position);

        if(checkList != null) {
            holder.tvTitle.setText(checkList.getCheckListDesc());
            // An empty or null status skips both colouring and text, so the label keeps its
            // previous row's value.
            if (!TextUtils.isEmpty(checkList.getCheckListStatus())) {
                // Matching is exact and case-sensitive, so "ok" matches no case. Any other
                // non-empty value is still shown as text but keeps the colours left from the
                // holder's last bind.
                switch (checkList.getCheckListStatus()) {
                    case "OK":
                        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                        holder.tvStatus.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        break;

                    case "NA":
                        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                        holder.tvStatus.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));
                        break;

                    // Grey text on a transparent background, so it has no filled badge like OK and
                    // NA.
                    case "Pending":
                        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.quantum_grey400));
                        holder.tvStatus.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                        break;
                }
                holder.tvStatus.setText(checkList.getCheckListStatus());
            }
        }

    }

    @Override
    public @NonNull
    MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_view_dcr_checklist_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up each row view once, when the row is inflated, so binding does no view searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llMain, llAddEdit, llView;
        private TextViewSFProBold tvTitle;
        private TextViewSFProSemiBold tvStatus;
        private EditTextSFProBold etTitle;
        private AppCompatImageView aciEditImage1;
        private TextViewSFProSemiBold tvNA, tvOK;

        MyViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            llAddEdit = itemView.findViewById(R.id.llAddEdit);
            llView = itemView.findViewById(R.id.llView);
            aciEditImage1 = itemView.findViewById(R.id.aciEditImage1);
            etTitle = itemView.findViewById(R.id.etTitle);
            tvNA = itemView.findViewById(R.id.tvNA);
            tvOK = itemView.findViewById(R.id.tvOK);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvStatus = itemView.findViewById(R.id.tvStatus);


            // Every row starts in display mode, with the edit panel gone and the view panel shown.
            llAddEdit.setVisibility(View.GONE);
            llView.setVisibility(View.VISIBLE);


        }

        @Override
        public void onClick(View v) {

        }
    }


    /**
     * Outlined style: NA gets red text in a red-stroked box, and OK gets primary-coloured text in
     * a blue-stroked box.
     */
    private void setAllActive(MyViewHolder holder) {
        holder.tvNA.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
        holder.tvNA.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_red));

        holder.tvOK.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.tvOK.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_blue));
    }

    /**
     * Greys out both toggles, with grey text and grey-stroked boxes.
     */
    private void setAllPending(MyViewHolder holder) {


        holder.tvNA.setTextColor(context.getResources().getColor(R.color.quantum_grey400));
        holder.tvNA.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_grey));

        holder.tvOK.setTextColor(context.getResources().getColor(R.color.quantum_grey400));
        holder.tvOK.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_grey));


    }

    /**
     * Filled style: white text on solid red for NA and on solid primary for OK, the same fills
     * bind uses for the status label.
     */
    private void setAllSelected(MyViewHolder holder) {



        holder.tvNA.setTextColor(context.getResources().getColor(R.color.white));
        holder.tvNA.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));

        holder.tvOK.setTextColor(context.getResources().getColor(R.color.white));
        holder.tvOK.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

    }



}
