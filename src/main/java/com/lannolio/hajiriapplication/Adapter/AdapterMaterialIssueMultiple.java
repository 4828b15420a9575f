/*
 * Binds a list of material issue detail items into RecyclerView rows. Each row shows category,
 * material name, activity and quantity, plus a place-of-use text read from the stored project
 * name. Taps on a row's image and option icons go to the listener registered through
 * onItemClickListner, together with the row's layout position. The isEdit value given at
 * construction decides whether the option icon appears on every row.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialIssueMultiple extends RecyclerView.Adapter<AdapterMaterialIssueMultiple.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads the caller's list directly. Changes to that list show only after a notify call.
     */
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> detailList = new ArrayList<>();
    private Activity context;
    private OnItemClickListner mOnItemClickListner;
    private boolean isMaterialIssue = false;
    /**
     * Holds a View visibility constant. Only View.GONE hides the option icon; any other value
     * shows it on every row.
     */
    private int isEdit;

    public AdapterMaterialIssueMultiple(@NonNull Activity context, List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> detailList,
                                        Boolean isMaterialIssue, int isEdit) {
        this.context = context;
        this.detailList = detailList;
        this.isMaterialIssue = isMaterialIssue;
        this.isEdit = isEdit;
    }

    @Override
    public int getItemCount() {
        return this.detailList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The position comes from RecyclerView and indexes detailList directly, so the list must
        // not shrink without a notify call.
        PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail pojo = detailList.get(position);

        // A null or empty name clears the view's text.
        if (pojo.getCategoryName() != null && !pojo.getCategoryName().isEmpty()) {
            holder.tvMaterialCategory.setText(pojo.getCategoryName());
        } else {
            holder.tvMaterialCategory.setText("");
        }

        if (pojo.getMaterialName() != null && !pojo.getMaterialName().isEmpty()) {
            holder.tvMaterialName.setText(pojo.getMaterialName());
        } else {
            holder.tvMaterialName.setText("");
        }

        if (pojo.getActivityName() != null && !pojo.getActivityName().isEmpty()) {
            holder.tvActivity.setText(pojo.getActivityName());
        } else {
            holder.tvActivity.setText("");
        }

        holder.tv_qty.setText(pojo.getQuantity());

        // Every row shows the same place-of-use text: the "project_name" preference, read with an
        // empty string as the default passed in.
        String name = PrefHelper.getString("project_name", "");
        holder.tvPlaceUse.setText(name);

        // TextUtils.isEmpty treats null and "" alike, so both hide the image icon.
        if (!TextUtils.isEmpty(pojo.getMaterialImage()))
            holder.aciViewImage.setVisibility(View.VISIBLE);
        else
            holder.aciViewImage.setVisibility(View.GONE);
        // Both branches set a visibility because holders are recycled; setting only one would
        // leave the previous row's state behind.
        if (isEdit == View.GONE) {
            holder.aciOption.setVisibility(View.GONE);
        } else {
            holder.aciOption.setVisibility(View.VISIBLE);
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_issue_multiple, parent, false));
    }

    /**
     * Holds a single listener, and a later call replaces it. Passing null is allowed: onClick
     * checks for null and then ignores taps.
     */
    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    public interface OnItemClickListner {
        void onOptionClickListner(int position);

        void onImageClickListner(int position);
    }

    /**
     * Looks up its views once and acts as the click listener for both icons, so onClick tells them
     * apart by identity.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewSFProSemiBold tvMaterialCategory, tvMaterialName, tvPlaceUse, tvActivity, tv_qty;
        private AppCompatImageView aciViewImage, aciOption;

        MyViewHolder(View itemView) {
            super(itemView);
            tvMaterialCategory = itemView.findViewById(R.id.tv_material_category);
            tvMaterialName = itemView.findViewById(R.id.tv_material_name);
            tvPlaceUse = itemView.findViewById(R.id.tv_place_of_use);
            tvActivity = itemView.findViewById(R.id.tv_activity);
            tv_qty = itemView.findViewById(R.id.tv_qty);
            aciViewImage = itemView.findViewById(R.id.aci_view_image);
            aciOption = itemView.findViewById(R.id.aci_option);
            aciViewImage.setOnClickListener(this);
            aciOption.setOnClickListener(this);
        }

        /**
         * getLayoutPosition gives the row's index in the current layout, and that index is passed
         * on as the list position.
         */
        @Override
        public void onClick(View view) {
            if (view == aciViewImage) {
                if (mOnItemClickListner != null)
                    mOnItemClickListner.onImageClickListner(getLayoutPosition());

            } else if (view == aciOption) {
                if (mOnItemClickListner != null)
                    mOnItemClickListner.onOptionClickListner(getLayoutPosition());
            }

        }
    }
}
