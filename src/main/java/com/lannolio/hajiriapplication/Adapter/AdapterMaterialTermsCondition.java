/*
 * Shows terms and conditions in a RecyclerView in one of two modes fixed at construction. With
 * checkboxFlag false, each row is read-only numbered text. With it true, each row has a checkbox
 * bound to the item's status, plus edit and delete controls. While an item's edited flag is set,
 * those controls become save and cancel, and a text field replaces the checkbox. Taps go to one of
 * five listeners, chosen by the control tapped and the edited flag. The adapter itself changes
 * only the status field; the listeners receive the list, and refresh redraws every row.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialTermsCondition extends RecyclerView.Adapter<AdapterMaterialTermsCondition.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list reference, so status writes
     * made here land in the caller's items.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsList = new ArrayList<>();
    private Activity context;
    private OnCheckListner mOnCheckListner;
    /**
     * true selects editable checkbox rows and false selects read-only numbered text; the value
     * applies to every row.
     */
    private boolean checkboxFlag;
    private OnSaveClickListner mOnSaveClickListner;
    private OnEditClickListner mOnEditClickListner;
    private OnDeleteClickListner mOnDeleteClickListner;
    private OnCancelClickListner mOnCancelClickListner;

    public AdapterMaterialTermsCondition(@NonNull Activity context, List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsList, boolean checkboxFlag) {
        this.context = context;
        this.termsList = termsList;
        this.checkboxFlag = checkboxFlag;
    }

    @Override
    public int getItemCount() {
        return this.termsList.size();
    }

    @Override
    public AdapterMaterialTermsCondition.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterMaterialTermsCondition.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_termsconditions, parent, false));
    }

    @Override
    public void onBindViewHolder(AdapterMaterialTermsCondition.MyViewHolder holder, final int position) {
        final PojoMaterialIntentAPI.MaterialIndent.TermsConditions pojo = termsList.get(position);
        holder.tvTermsConditions.setText(pojo.getDescription());

        if (checkboxFlag) {
            holder.llCheckbox.setVisibility(View.VISIBLE);
            holder.llEditDelete.setVisibility(View.VISIBLE);
            holder.tvTermsConditions.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the delete slot's space in the row when deleting is
            // not allowed.
            if (pojo.isCanDelete()) {
                holder.llDelete.setVisibility(View.VISIBLE);
            } else {
                holder.llDelete.setVisibility(View.INVISIBLE);
            }

            // For an editable item, isEdited switches the row between display (checkbox, edit and
            // delete icons and labels) and edit (text field, save and cancel). Each branch sets
            // every one of these views because holders are recycled.
            if (pojo.isCanEdit()) {
                holder.llEdit.setVisibility(View.VISIBLE);
                if (pojo.isEdited()) {
                    holder.cbTermsConditions.setVisibility(View.GONE);
                    holder.edtTermsName.setVisibility(View.VISIBLE);
                    holder.aciEdit.setImageResource(R.drawable.ic_svg_white_save);
                    holder.aciDelete.setImageResource(R.drawable.ic_svg_white_cancel);
                    holder.tvEdit.setText(context.getResources().getString(R.string.text_save));
                    holder.tvDelete.setText(context.getResources().getString(R.string.text_cancel));
                } else {
                    holder.cbTermsConditions.setVisibility(View.VISIBLE);
                    holder.edtTermsName.setVisibility(View.GONE);
                    holder.aciEdit.setImageResource(R.drawable.ic_svg_white_edit);
                    holder.aciDelete.setImageResource(R.drawable.ic_svg_white_delete);
                    holder.tvEdit.setText(context.getResources().getString(R.string.text_edit));
                    holder.tvDelete.setText(context.getResources().getString(R.string.text_delete));
                }
            } else {
                holder.llEdit.setVisibility(View.GONE);
            }

            // Only status 1 checks the box. Any other status clears it.
            holder.cbTermsConditions.setOnCheckedChangeListener(null);
            // The previous listener was cleared first, so this setChecked cannot fire the listener
            // left from the row this holder showed before. That listener would write this row's
            // state into the other item's status.
            holder.cbTermsConditions.setChecked(pojo.getStatus() == 1);

            holder.cbTermsConditions.setText(pojo.getDescription());
            // The text field restarts from the stored description on each bind, so text typed but
            // not saved is replaced when the row rebinds.
            holder.edtTermsName.setText(pojo.getDescription());

            // Writes 1 or 0 into the item at the position captured at bind time. For example, an
            // item with status 2 binds unchecked; checking and then unchecking it stores 1 and
            // then 0, so the 2 is not restored.
            holder.cbTermsConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        termsList.get(position).setStatus(1);
                    } else {
                        termsList.get(position).setStatus(0);
                    }
                }
            });

        } else {
            holder.llCheckbox.setVisibility(View.GONE);
            holder.llEditDelete.setVisibility(View.GONE);
            holder.tvTermsConditions.setVisibility(View.VISIBLE);
            // Numbering is 1-based and has no space after the dot: position 0 with description
            // "Pay" shows "1.Pay".
            holder.tvTermsConditions.setText((position + 1) + "." + pojo.getDescription());
        }

    }

    public void onCheckListner(OnCheckListner mOnCheckListner) {
        this.mOnCheckListner = mOnCheckListner;
    }

    public void onEditClickListner(OnEditClickListner mOnEditClickListner) {
        this.mOnEditClickListner = mOnEditClickListner;
    }

    public void onSaveClickListner(OnSaveClickListner mOnSaveClickListner) {
        this.mOnSaveClickListner = mOnSaveClickListner;
    }

    public void onDeleteClickListner(OnDeleteClickListner mOnDeleteClickListner) {
        this.mOnDeleteClickListner = mOnDeleteClickListner;
    }

    public void onCancelClickListner(OnCancelClickListner mOnCancelClickListner) {
        this.mOnCancelClickListner = mOnCancelClickListner;
    }

    public interface OnCheckListner {
        void onCheckListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsList, int position, String status);
    }

    public interface OnCancelClickListner {
        void onCancelClickListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsList, int position);
    }

    public interface OnDeleteClickListner {
        void onDeleteClickListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsList, int position, String termDesc);
    }

    public interface OnEditClickListner {
        void onEditClickListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsList, int position);
    }

    public interface OnSaveClickListner {
        void onSaveClickListner(List<PojoMaterialIntentAPI.MaterialIndent.TermsConditions> termsList, int position, String termDesc);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox cbTermsConditions;
        private EditTextSFProSemiBold edtTermsName;
        private TextViewSFProSemiBold tvTermsConditions;
        private RelativeLayout llCheckbox;

        private TextViewSFProRegular tvEdit, tvDelete;
        private ImageView aciEdit, aciDelete;
        private LinearLayout llEdit, llDelete;
        private LinearLayout llEditDelete;

        MyViewHolder(View itemView) {
            super(itemView);
            llEditDelete = (LinearLayout) itemView.findViewById(R.id.llEditDelete);
            llCheckbox = (RelativeLayout) itemView.findViewById(R.id.llCheckbox);
            aciEdit = (ImageView) itemView.findViewById(R.id.aci_edit);
            aciDelete = (ImageView) itemView.findViewById(R.id.aci_delete);
            llEdit = (LinearLayout) itemView.findViewById(R.id.ll_edit);
            llDelete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            tvEdit = (TextViewSFProRegular) itemView.findViewById(R.id.tv_edit);
            tvDelete = (TextViewSFProRegular) itemView.findViewById(R.id.tv_delete);
            tvTermsConditions = (TextViewSFProSemiBold) itemView.findViewById(R.id.tvTermsConditions);
            cbTermsConditions = (CheckBox) itemView.findViewById(R.id.cbTermsConditions);
            edtTermsName = (EditTextSFProSemiBold) itemView.findViewById(R.id.edt_terms_name);
            // The checkbox starts hidden. A checkbox-mode bind of an editable item that is not
            // being edited is what shows it.
            cbTermsConditions.setVisibility(View.GONE);

            // The checkbox has this click listener as well as the change listener set in bind.
            // CompoundButton's performClick toggles the checked state before it calls the click
            // listener, so the new status is already stored when onCheckListner reads it.
            cbTermsConditions.setOnClickListener(this);
            llEdit.setOnClickListener(this);
            llDelete.setOnClickListener(this);
        }

        /**
         * A tap on delete calls cancel if the item is being edited, and otherwise calls delete
         * with the stored description. A tap on edit calls save if the item is being edited, and
         * otherwise calls edit. Each looks up the item at getLayoutPosition, and a null listener
         * means the tap is ignored.
         */
        @Override
        public void onClick(View view) {
            if (view == llDelete) {
                if (termsList.get(getLayoutPosition()).isEdited()) {
                    if (mOnCancelClickListner != null) {
                        mOnCancelClickListner.onCancelClickListner(termsList, getLayoutPosition());
                    }
                } else {
                    if (mOnDeleteClickListner != null) {
                        mOnDeleteClickListner.onDeleteClickListner(termsList, getLayoutPosition(), termsList.get(getLayoutPosition()).getDescription());
                    }
                }
            } else if (view == llEdit) {
                if (termsList.get(getLayoutPosition()).isEdited()) {
                    if (mOnSaveClickListner != null) {
                        // Save passes the text field's current content rather than the stored
                        // description. The adapter does not write that text into the item itself.
                        mOnSaveClickListner.onSaveClickListner(termsList, getLayoutPosition(), edtTermsName.getText().toString());
                    }
                } else {
                    if (mOnEditClickListner != null) {
                        mOnEditClickListner.onEditClickListner(termsList, getLayoutPosition());
                    }
                }
            } else if (view == cbTermsConditions) {
                if (mOnCheckListner != null) {
                    // The status is turned into a string by concatenation, so status 1 is passed
                    // as "1".
                    mOnCheckListner.onCheckListner(termsList, getLayoutPosition(), termsList.get(getLayoutPosition()).getStatus() + "");
                }
            }
        }
    }

    /**
     * Redraws every row. This is needed after a listener changes the list or an item's edited
     * flag, because the adapter sends no notify call of its own for those changes.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
