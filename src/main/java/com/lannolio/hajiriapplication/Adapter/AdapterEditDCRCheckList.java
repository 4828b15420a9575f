/*
 * Binds a list of checklist entries to rows in which each entry can be marked OK or NA, reset,
 * edited or deleted. The holder connects each button to a matching listener field on the adapter
 * and reports only the row's position; the caller registers those listeners through the setter
 * methods. onBindViewHolder chooses which buttons are visible from the entry's delete flag and
 * colors the OK and NA buttons from its status text. The adapter never changes the list itself, so
 * any change of status must be made in the caller's list before a refresh shows it.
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
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.List;

public class AdapterEditDCRCheckList extends RecyclerView.Adapter< AdapterEditDCRCheckList.MyViewHolder>
{
    /**
     * The caller's own list, which getItemCount and onBindViewHolder read directly. It must not be
     * null and must hold the current entries whenever the adapter is notified.
     */
    private List<PojoDCRList.CheckList> dcrRespondCheckList;
    /**
     * The Activity is used only to look up the colors and drawables for the button states.
     */
    private Activity context;
    private ProgressDialog progressDialog;

    /**
     * Each listener is optional. A click whose listener is still null is ignored by the holder's
     * handlers.
     */
    private OnEditClickListner mOnEditClickListner;
    private OnDeleteClickListner mOnDeleteClickListner;
    private OnOkClickListner mOnOkClickListner;
    private OnResetClickListner mOnResetClickListner;
    private OnItemClickListner mOnItemClickListner;
    private OnNaClickListner mOnNaClickListner;

    public AdapterEditDCRCheckList(@NonNull Activity activity, List<PojoDCRList.CheckList> dcrRespondCheckList)
    {
        context = activity;
        this.dcrRespondCheckList = dcrRespondCheckList;

        progressDialog = new ProgressDialog(activity, R.drawable.aasaan);
        progressDialog.setCancelable(false);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextViewSFProBold tvTitle, tvTitleEdit;
        private TextViewSFProSemiBold tvStatus, tvOK, tvNA;
        private LinearLayout llAddEdit, llView, llMain;
        private AppCompatImageView aciEditImage1, aciDelete, aciReset;

        MyViewHolder(View v)
        {
            super(v);

            llMain = v.findViewById(R.id.llMain);
            llAddEdit = v.findViewById(R.id.llAddEdit);
            llView = v.findViewById(R.id.llView);

            aciEditImage1 = v.findViewById(R.id.aciEditImage1);

            tvTitleEdit = v.findViewById(R.id.tvTitleEdit);
            tvNA = v.findViewById(R.id.tvNA);
            tvOK = v.findViewById(R.id.tvOK);

            tvTitle = v.findViewById(R.id.tvTitle);
            tvStatus = v.findViewById(R.id.tvStatus);
            aciDelete = v.findViewById(R.id.aciDelete);
            aciReset = v.findViewById(R.id.aci_reset);


            // The view-mode container is hidden and the edit container shown once, at creation, so
            // every row of this adapter renders in edit mode.
            llAddEdit.setVisibility(View.VISIBLE);
            llView.setVisibility(View.GONE);


            // Listeners are attached once per holder rather than on each bind. This is why they
            // read the position at click time instead of capturing a bound item.
            tvOK.setOnClickListener(this::handleOkClick);
            tvNA.setOnClickListener(this::handleNaClick);
            aciReset.setOnClickListener(this::handleResetClick);
            aciDelete.setOnClickListener(this::handleDeleteClick);
            aciEditImage1.setOnClickListener(this::handleEditClick);
        }

        /**
         * getLayoutPosition gives the row's position as currently laid out. It can be
         * RecyclerView.NO_POSITION (-1) if the row is being removed when the click arrives.
         */
        private void handleOkClick(View clickedView) {
            if (mOnOkClickListner != null) {
                mOnOkClickListner.onOkClickListner(getLayoutPosition());
            }
        }

        private void handleNaClick(View clickedView) {
            if (mOnNaClickListner != null) {
                mOnNaClickListner.onNaClickListner(getLayoutPosition());
            }
        }

        private void handleResetClick(View clickedView) {
            if (mOnResetClickListner != null) {
                mOnResetClickListner.onResetClickListner(getLayoutPosition());
            }
        }

        private void handleDeleteClick(View clickedView) {
            if (mOnDeleteClickListner != null) {
                mOnDeleteClickListner.onDeleteClickListner(getLayoutPosition());
            }
        }

        private void handleEditClick(View clickedView) {
            if (mOnEditClickListner != null) {
                mOnEditClickListner.onEditClickListner(getLayoutPosition());
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_dcr_checklist_item, parent, false));
    }

    /**
     * In the "nothing chosen" state both buttons get outlined backgrounds with colored text. Each
     * of the three state methods sets both buttons, so a recycled row never keeps the other
     * button's filled look.
     */
    private void setAllPending(MyViewHolder holder)
    {
        holder.tvNA.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
        holder.tvNA.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_red));
        holder.tvOK.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.tvOK.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_blue));
    }

    /**
     * NA becomes a filled red block with white text, and OK goes back to its outlined style.
     */
    private void setNaSelected(MyViewHolder holder)
    {
        holder.tvNA.setTextColor(context.getResources().getColor(R.color.white));
        holder.tvNA.setBackgroundColor(context.getResources().getColor(R.color.color_absolute_red));
        holder.tvOK.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.tvOK.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_blue));
    }

    /**
     * This mirrors setNaSelected: OK is filled with the primary color and white text, and NA goes
     * back to its outline.
     */
    private void setOkSelected(MyViewHolder holder)
    {
        holder.tvNA.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
        holder.tvNA.setBackground(context.getResources().getDrawable(R.drawable.bg_square_gray_stroke_red));
        holder.tvOK.setTextColor(context.getResources().getColor(R.color.white));
        holder.tvOK.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getItemCount() {
        return dcrRespondCheckList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        // A null entry skips all binding, so the row keeps whatever a previous bind set on the
        // reused holder.
        PojoDCRList.CheckList checkList = dcrRespondCheckList.get(position);
        if (checkList != null)
        {
            holder.tvTitleEdit.setText(checkList.getCheckListDesc());
            // Deletable entries swap the NA button for the delete icon. Both visibilities are set
            // in each branch because holders are reused across entries.
            if (checkList.isCanDelete())
            {

                holder.tvNA.setVisibility(View.GONE);
                holder.aciDelete.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tvNA.setVisibility(View.VISIBLE);
                holder.aciDelete.setVisibility(View.GONE) ;
            }
            // The status is lower-cased and trimmed before matching, so " OK " and "Ok" both
            // select the OK state. A null or empty status, or any value other than pending, na or
            // ok, changes no colors.
            if(!TextUtils.isEmpty(checkList.getCheckListStatus()))
            {
                switch (checkList.getCheckListStatus().toLowerCase().trim())
                {
                    case "pending":
                        holder.tvTitleEdit.setTextColor(context.getResources().getColor(android.R.color.black));
                        setAllPending(holder);
                        break;
                    // Only the NA state also turns the title red; the other two reset it to black.
                    case "na":
                        holder.tvTitleEdit.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
                        setNaSelected(holder);
                        break;
                    case "ok":
                        holder.tvTitleEdit.setTextColor(context.getResources().getColor(android.R.color.black));
                        setOkSelected(holder);
                        break;
                }
            }
        }
    }

    public void onItemClickListner(AdapterEditDCRCheckList.OnItemClickListner event) {
        this.mOnItemClickListner = event;
    }

    public void onOkClickListner(AdapterEditDCRCheckList.OnOkClickListner event) {
        this.mOnOkClickListner = event;
    }

    public void onNaClickListner(AdapterEditDCRCheckList.OnNaClickListner event) {
        this.mOnNaClickListner = event;
    }

    public void onEditClickListner(AdapterEditDCRCheckList.OnEditClickListner event) {
        this.mOnEditClickListner = event;
    }

    public void onResetClickListner(AdapterEditDCRCheckList.OnResetClickListner event) {
        this.mOnResetClickListner = event;
    }

    public void onDeleteClickListner(AdapterEditDCRCheckList.OnDeleteClickListner event) {
        this.mOnDeleteClickListner = event;
    }

    public interface OnItemClickListner {
        void onItemClickListner(int value, int pos);
    }

    public interface OnOkClickListner {
        void onOkClickListner(int pos);
    }

    public interface OnNaClickListner {
        void onNaClickListner(int pos);
    }

    public interface OnDeleteClickListner {
        void onDeleteClickListner(int pos);
    }

    public interface OnResetClickListner {
        void onResetClickListner(int pos);
    }

    public interface OnEditClickListner {
        void onEditClickListner(int pos);
    }

}
