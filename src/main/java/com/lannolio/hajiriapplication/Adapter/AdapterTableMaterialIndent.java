/*
 * Binds material indent detail rows, each showing a category, a material name and a measurement,
 * plus an editable quantity field. Quantity edits are written straight back into the list passed
 * to the constructor, so the caller reads entered quantities from that same list. Taps on the row,
 * the category, the name, the type or the remove icon go to one optional listener along with the
 * row's layout position. All of these taps except the whole-row tap first take focus off the
 * quantity field.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterTableMaterialIndent extends RecyclerView.Adapter<AdapterTableMaterialIndent.MyViewHolder> {

    /**
     * Replaced in the constructor by the caller's own list. The adapter keeps that reference, so
     * edits made in rows and changes made by the caller act on the same objects.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> detailList = new ArrayList<>();
    private Activity context;
    private OnItemClickListner mOnItemClickListner;

    /**
     * Keeps the given list reference rather than a copy. Later changes to it show only after the
     * caller notifies the adapter.
     */
    public AdapterTableMaterialIndent(@NonNull Activity context, List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> pojoAddMaterialDetails) {
        this.context = context;
        this.detailList = pojoAddMaterialDetails;
    }

    @Override
    public int getItemCount() {
        return detailList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail materialIndentDetail = detailList.get(position);
        // Null or empty labels skip setText, so those views keep whatever text they already hold.
        // A null or empty quantity clears the quantity field.
        if (materialIndentDetail.getCategoryName() != null && !materialIndentDetail.getCategoryName().isEmpty()) {
            holder.tvMaterialCategory.setText(materialIndentDetail.getCategoryName());
        }
        if (materialIndentDetail.getMaterialName() != null && !materialIndentDetail.getMaterialName().isEmpty()) {
            holder.tvMaterialName.setText(materialIndentDetail.getMaterialName());
        }
        if (materialIndentDetail.getMeasurementName() != null && !materialIndentDetail.getMeasurementName().isEmpty()) {
            holder.tvType.setText(materialIndentDetail.getMeasurementName());
        }
        // Detaches the watcher left from this holder's previous bind before setText runs. Without
        // this, filling a recycled row would fire the old watcher and write this row's quantity
        // into the other row's entry.
        if (holder.quantityWatcher != null) {
            holder.etQuantity.removeTextChangedListener(holder.quantityWatcher);
        }
        if (materialIndentDetail.getQuantity() != null && !materialIndentDetail.getQuantity().isEmpty()) {
            holder.etQuantity.setText(materialIndentDetail.getQuantity());
        } else {
            holder.etQuantity.setText("");
        }
        // Created and attached only after the field is filled, so the initial setText does not
        // write back. It is kept on the holder so the next bind can remove it.
        holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String qty = s.toString();
                // Stores the raw field text, including "" when the field is cleared. For example,
                // typing "12" sets the entry's quantity to "12".
                detailList.get(position).setQuantity(qty);
            }
        };
        holder.etQuantity.addTextChangedListener(holder.quantityWatcher);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_material_indent_item, parent, false));
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    /**
     * Each callback receives getLayoutPosition() from the holder at the moment of the tap.
     */
    public interface OnItemClickListner {
        void onItemClickListner(int position);

        void onMaterialCategoryClickListner(int position);

        void onMaterialTypeClickListner(int position);

        void onMaterialNameClickListner(int position);

        void onRemoveMaterialClickListner(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewSFProRegular tvMaterialCategory;
        private TextViewSFProRegular tvMaterialName;
        private TextViewSFProRegular tvType;
        private EditTextSFProBold etQuantity;
        private AppCompatImageView aciRemove;
        /**
         * The watcher currently attached to etQuantity, remembered so that rebinding can detach
         * it.
         */
        private TextWatcher quantityWatcher;

        /**
         * Routes taps on the remove icon, the three labels and the whole row to this holder's
         * onClick.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            aciRemove = itemView.findViewById(R.id.aciRemove);
            etQuantity = itemView.findViewById(R.id.etQuantity);
            tvMaterialCategory = itemView.findViewById(R.id.tv_material_category_name);
            tvMaterialName = itemView.findViewById(R.id.tv_material_name);
            tvType = itemView.findViewById(R.id.tvType);


            aciRemove.setOnClickListener(this);
            tvMaterialCategory.setOnClickListener(this);
            tvMaterialName.setOnClickListener(this);
            tvType.setOnClickListener(this);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Dispatch compares view identity. Every branch does nothing more when no listener is
            // registered.
            if (v == aciRemove) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onRemoveMaterialClickListner(getLayoutPosition());
                }
            } else if (v == itemView) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onItemClickListner(getLayoutPosition());
                }
            } else if (v == tvMaterialCategory) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onMaterialCategoryClickListner(getLayoutPosition());
                }
            } else if (v == tvType) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onMaterialTypeClickListner(getLayoutPosition());
                }
            } else if (v == tvMaterialName) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onMaterialNameClickListner(getLayoutPosition());
                }
            }

        }
    }
}
