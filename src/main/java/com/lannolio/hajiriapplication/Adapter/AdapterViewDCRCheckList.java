/*
 * Shows a read-only list of DCR checklist items, each with its description and a status label
 * styled by the status string. The holder fixes every row in view mode, hiding the add/edit
 * layout. Statuses "NA", "OK" and "Pending" each get their own colors. An item with any other
 * non-empty status gets its text but keeps the colors from the holder's last bind. A click
 * listener can be registered but is stored only.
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

import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterViewDCRCheckList extends RecyclerView.Adapter<AdapterViewDCRCheckList.MyViewHolder> {

    private OnItemClickListner mOnItemClickListner;
    private Activity context;
    private List<PojoDCRList.CheckList> dcrRespondCheckList = new ArrayList<>();

    /**
     * Reports which option was tapped, as an int, along with the row position.
     */
    public interface OnItemClickListner {
        void onItemClickListner(int optionClicked, int position);
    }

    public AdapterViewDCRCheckList(@NonNull Activity context, List<PojoDCRList.CheckList> dcrRespondCheckList) {
        this.context = context;
        this.dcrRespondCheckList = dcrRespondCheckList;
    }

    /**
     * Caches the row's views, including the NA and OK buttons used by the styling helpers.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llMain, llAddEdit, llView;
        private AppCompatImageView aciEditImage1;
        private EditTextSFProBold etTitle;
        private TextViewSFProSemiBold tvNA, tvOK;
        private TextViewSFProBold tvTitle;
        private TextViewSFProSemiBold tvStatus;

        MyViewHolder(View view) {
            super(view);

            llMain = view.findViewById(R.id.llMain);
            llAddEdit = view.findViewById(R.id.llAddEdit);
            llView = view.findViewById(R.id.llView);

            aciEditImage1 = view.findViewById(R.id.aciEditImage1);
            etTitle = view.findViewById(R.id.etTitle);
            tvNA = view.findViewById(R.id.tvNA);
            tvOK = view.findViewById(R.id.tvOK);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvStatus = view.findViewById(R.id.tvStatus);

            // Every row starts and stays in view mode; nothing in this adapter shows llAddEdit.
            llAddEdit.setVisibility(View.GONE);
            llView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onClick(View view) {
        }

    }

    /**
     * Styles NA and OK as outlined buttons: NA red text with a red stroke, OK primary-color text
     * with a blue stroke.
     */
    private void setAllActive(MyViewHolder myViewHolder) {
        myViewHolder.tvNA.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
        myViewHolder.tvNA.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_red));

        myViewHolder.tvOK.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        myViewHolder.tvOK.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_blue));
    }

    /**
     * Greys out both NA and OK, text and stroke.
     */
    private void setAllPending(MyViewHolder myViewHolder) {
        myViewHolder.tvNA.setTextColor(context.getResources().getColor(R.color.quantum_grey400));
        myViewHolder.tvNA.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_grey));

        myViewHolder.tvOK.setTextColor(context.getResources().getColor(R.color.quantum_grey400));
        myViewHolder.tvOK.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_grey));
    }

    /**
     * Fills both buttons with solid red and primary backgrounds and white text.
     */
    private void setAllSelected(MyViewHolder myViewHolder) {
        myViewHolder.tvNA.setTextColor(context.getResources().getColor(R.color.white));
        myViewHolder.tvNA.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));

        myViewHolder.tvOK.setTextColor(context.getResources().getColor(R.color.white));
        myViewHolder.tvOK.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getItemCount() {
        return dcrRespondCheckList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        PojoDCRList.CheckList checkListItem = dcrRespondCheckList.get(position);

        // A null item binds nothing, so the recycled holder keeps its previous title and status.
        if (checkListItem != null) {
            myViewHolder.tvTitle.setText(checkListItem.getCheckListDesc());
            // An empty status leaves tvStatus exactly as the last bind left it.
            if (!TextUtils.isEmpty(checkListItem.getCheckListStatus())) {
                switch (checkListItem.getCheckListStatus()) {
                    case "NA":
                        myViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                        myViewHolder.tvStatus.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));
                        break;

                    case "OK":
                        myViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                        myViewHolder.tvStatus.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        break;

                    // Pending uses grey text on a transparent background, unlike the filled NA and
                    // OK labels.
                    case "Pending":
                        myViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.quantum_grey400));
                        myViewHolder.tvStatus.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        break;
                }
                // The raw status string is shown as is, so an unmatched value still shows its
                // text.
                myViewHolder.tvStatus.setText(checkListItem.getCheckListStatus());
            }
        }
    }

    @NonNull
    @Override
    public AdapterViewDCRCheckList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AdapterViewDCRCheckList.MyViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_view_dcr_checklist_item, viewGroup, false)
        );
    }

    /**
     * Stores the listener; nothing in this adapter calls it.
     */
    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        mOnItemClickListner = onItemClickListner;
    }

}
