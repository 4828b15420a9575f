/*
 * Shows a RecyclerView of material rows in one of two modes, fixed by the constructor's isIssue
 * flag: issue rows from issueDetailList or indent rows from detailList. Text typed into a row's
 * quantity, comment and remark fields is written straight back into the row objects, which are the
 * caller's own lists. Taps on category, name, unit, activity, document and remove controls go to
 * an OnItemClickListner with the row position. In issue mode, tapping the add-image icon stores
 * the row in pos and calls AddMaterialImage. The picked image then arrives as a local
 * "setMaterialImage" broadcast, is saved on that row, and every row is bound again; the receiver
 * is registered only while the attached RecyclerView is in a window.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProBold;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterMaterialIndent extends RecyclerView.Adapter<AdapterMaterialIndent.MyViewHolder> {

    /**
     * These empty lists are replaced by whatever the constructor receives, null included. The
     * adapter and its caller therefore share the same list objects, and any change made here is
     * visible to the caller.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> detailList = new ArrayList<>();
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> issueDetailList = new ArrayList<>();
    private OnItemClickListner mOnItemClickListner;
    private Activity context;
    private AddMaterialImage addMaterialImage;
    /**
     * Set once by the constructor. Every bind and every text watcher branches on it, so one
     * adapter instance never mixes indent rows with issue rows.
     */
    private boolean isMaterialIssue = false;
    /**
     * Row index that the next "setMaterialImage" broadcast writes into. openMaterialImagePicker
     * sets it and the receiver reads it.
     */
    private int pos = 0;
    private MyApplication mApp;
    /**
     * Stays null when the constructor gets no issue list; onAttachedToRecyclerView and
     * onDetachedFromRecyclerView then do nothing.
     */
    private BroadcastReceiver materialImageReceiver;

    /**
     * Both lists are stored by reference, not copied. detailList1 may be null on indent screens,
     * and that null decides whether a broadcast receiver is made.
     */
    public AdapterMaterialIndent(@NonNull Activity context, List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> detailList, List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> detailList1, Boolean isIssue) {
        this.context = context;
        this.detailList = detailList;
        this.issueDetailList = detailList1;
        this.isMaterialIssue = isIssue;
        // The application object supplies the broadcast instance used to register and unregister
        // materialImageReceiver.
        mApp = ((MyApplication) context.getApplicationContext());
        // Made only when an issue list is supplied. The receiver writes into the row held in
        // pos, so openMaterialImagePicker must run before each "setMaterialImage" broadcast
        // arrives.
        if (detailList1 != null) {
            materialImageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The file name is set only when the extra is non-empty, so a broadcast
                    // without a name keeps the row's earlier file name.
                    if (!TextUtils.isEmpty(intent.getStringExtra("imageFileName")))
                        issueDetailList.get(pos).setFileName(intent.getStringExtra("imageFileName"));
                    // The picked image arrives as encoded bytes and is decoded to a Bitmap.
                    // onBindViewHolder shows a row's bitmap in place of its server image.
                    byte[] byteArray = intent.getByteArrayExtra("image");
                    Bitmap b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    issueDetailList.get(pos).setImageBitmap(b);
                    // Binds every row again so row pos shows the new bitmap and switches its icon
                    // to edit.
                    notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * Keeps materialImageReceiver registered only while the list is in a window, so a closed
     * screen's adapter stops receiving "setMaterialImage".
     */
    private final View.OnAttachStateChangeListener receiverLifetime = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            mApp.getLocalBroadcastInstance().registerReceiver(materialImageReceiver, new IntentFilter("setMaterialImage"));
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            mApp.getLocalBroadcastInstance().unregisterReceiver(materialImageReceiver);
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Indent-only adapters have no receiver, so there is nothing to hook up.
        if (materialImageReceiver == null) return;
        recyclerView.addOnAttachStateChangeListener(receiverLifetime);
        // The listener only reports attach events that happen later. If the RecyclerView is
        // already in a window, its attach has already passed, so the receiver is registered
        // directly here.
        if (recyclerView.isAttachedToWindow()) receiverLifetime.onViewAttachedToWindow(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (materialImageReceiver == null) return;
        recyclerView.removeOnAttachStateChangeListener(receiverLifetime);
        // Unregisters directly because the RecyclerView is leaving this adapter, and once the
        // listener is removed no later detach event will reach receiverLifetime.
        receiverLifetime.onViewDetachedFromWindow(recyclerView);
    }

    /**
     * Stores the row before calling the picker so the broadcast that follows lands on that row.
     * addMaterialImage must be set through addMaterialImage(AddMaterialImage) before the first
     * tap. Nothing happens when there is no issue list.
     */
    private void openMaterialImagePicker(int pos, View view) {
        if (issueDetailList != null) {
            this.pos = pos;
            addMaterialImage.addMaterialImage(issueDetailList, pos);
        }
    }

    /**
     * Keeps a single picker callback; a later call replaces the earlier one.
     */
    public void addMaterialImage(AddMaterialImage imagePicker) {
        this.addMaterialImage = imagePicker;
    }

    @Override
    public int getItemCount() {
        // The count comes from detailList whenever detailList is non-null, whatever
        // isMaterialIssue says. issueDetailList is counted only when detailList is null.
        if (detailList != null) {
            return detailList.size();
        } else {
            return issueDetailList.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Issue rows show the activity and image areas and hide the calculation comment, document
        // and remark areas. Lead period and estimated quantity are set only in the indent branch.
        if (isMaterialIssue) {
            PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail materialIntentDetail = issueDetailList.get(position);

            holder.llActivity.setVisibility(View.VISIBLE);
            holder.llImage.setVisibility(View.VISIBLE);
            holder.tvCalculationCommentLabel.setVisibility(View.GONE);
            holder.llCalculationComment.setVisibility(View.GONE);
            holder.rlDocuments.setVisibility(View.GONE);
            holder.tv_material_remark_label.setVisibility(View.GONE);
            holder.ll_tv_material_remark_label.setVisibility(View.GONE);

            // Each null or empty field falls back to a prompt text, so the row shows what the user
            // still has to choose.
            if (materialIntentDetail.getCategoryName() != null && !materialIntentDetail.getCategoryName().isEmpty())
                holder.tvMaterialCategory.setText(materialIntentDetail.getCategoryName());
            else
                holder.tvMaterialCategory.setText(context.getString(R.string.text_select_material_category));

            if (materialIntentDetail.getMaterialName() != null && !materialIntentDetail.getMaterialName().isEmpty())
                holder.tvMaterialName.setText(materialIntentDetail.getMaterialName());
            else
                holder.tvMaterialName.setText(context.getResources().getString(R.string.text_select_material_name));

            if (materialIntentDetail.getUnitMeasurement() != null && !materialIntentDetail.getUnitMeasurement().isEmpty())
                holder.tvType.setText(materialIntentDetail.getUnitMeasurement());
            else
                holder.tvType.setText("Select Units");

            if (materialIntentDetail.getActivityName() != null && !materialIntentDetail.getActivityName().isEmpty())
                holder.tvActivity.setText(materialIntentDetail.getActivityName());
            else
                holder.tvActivity.setText("Select Activity");

            // Hidden when there is no available quantity, so a recycled row never shows another
            // row's stock.
            if (materialIntentDetail.getAvailableQuantity() != null && !materialIntentDetail.getAvailableQuantity().isEmpty()) {
                holder.tvTotalUnits.setVisibility(View.VISIBLE);
                holder.tvTotalUnits.setText("Available stock :" + materialIntentDetail.getAvailableQuantity() + " " + materialIntentDetail.getUnitMeasurement());
                // matches() must fit the whole string, and "-(.*)" fits any text that starts with
                // a minus sign. So "-3" turns red, while "3" or "0" turn green.
                if (materialIntentDetail.getAvailableQuantity().matches("-(.*)")) {
                    holder.tvTotalUnits.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
                } else {
                    holder.tvTotalUnits.setTextColor(context.getResources().getColor(R.color.color_green));
                }
            } else {
                holder.tvTotalUnits.setVisibility(View.GONE);
            }


            // Cleared to "" rather than left alone, so a recycled view never keeps the previous
            // row's quantity.
            if (materialIntentDetail.getQuantity() != null && !materialIntentDetail.getQuantity().isEmpty()) {
                holder.etQuantity.setText(materialIntentDetail.getQuantity());
            } else
                holder.etQuantity.setText("");

            // When the row has a material image path, it loads with a loader thumbnail and a
            // circle crop, and the icon becomes edit. Otherwise the placeholder is loaded and the
            // icon becomes add.
            if (!TextUtils.isEmpty(issueDetailList.get(position).getMaterialImage())) {
                holder.aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
                Glide.with(context)
                        .load(issueDetailList.get(position).getMaterialImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .centerCrop().circleCrop()
                        .into(holder.ivMaterialImage);
            } else {
                holder.aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_add);
                Glide.with(context)
                        .load(R.drawable.material_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).centerCrop()
                        .into(holder.ivMaterialImage);
            }

            // Runs after the server-image request so a bitmap picked on the device takes priority.
            // Glide cancels the earlier request into the same ImageView and replaces it with this
            // one.
            if (issueDetailList.get(position).getImageBitmap() != null) {
                holder.aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
                Glide.with(context)
                        .load(issueDetailList.get(position).getImageBitmap())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .centerCrop().circleCrop()
                        .into(holder.ivMaterialImage);
            }

           // The lambda keeps the position from this bind. Binding again after each pick refreshes
           // it.
           holder.aciAddMaterialImage.setOnClickListener(v->openMaterialImagePicker(position,v));
        } else {
            // Only the comment and document areas are made visible here. The image and activity
            // areas are not touched in indent mode.
            holder.tvCalculationCommentLabel.setVisibility(View.VISIBLE);
            holder.llCalculationComment.setVisibility(View.VISIBLE);
            holder.rlDocuments.setVisibility(View.VISIBLE);

            PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail materialIntentDetail = detailList.get(position);
            // TextUtils.isEmpty treats null and "" the same, so both show the prompt text.
            if (!TextUtils.isEmpty(materialIntentDetail.getCategoryName())) {
                holder.tvMaterialCategory.setText(materialIntentDetail.getCategoryName());
            } else {
                holder.tvMaterialCategory.setText(context.getString(R.string.text_select_material_category));
            }

            if (!TextUtils.isEmpty(materialIntentDetail.getMaterialName())) {
                holder.tvMaterialName.setText(materialIntentDetail.getMaterialName());
            } else {
                holder.tvMaterialName.setText(context.getString(R.string.text_select_material_name));
            }

            if (!TextUtils.isEmpty(materialIntentDetail.getMeasurementName())) {
                holder.tvType.setText(materialIntentDetail.getMeasurementName());
            } else {
                holder.tvType.setText("Select Units");
            }

            if (!TextUtils.isEmpty(materialIntentDetail.getQuantity())) {
                holder.etQuantity.setText(materialIntentDetail.getQuantity());
            } else {
                holder.etQuantity.setText("");
            }

            if (!TextUtils.isEmpty(materialIntentDetail.getCalculationComment())) {
                holder.edtCalculationComments.setText(materialIntentDetail.getCalculationComment());
            } else {
                holder.edtCalculationComments.setText("");
            }

            if (!TextUtils.isEmpty(materialIntentDetail.getMaterialRemarks())) {
                holder.edt_tv_material_remark_label.setText(materialIntentDetail.getMaterialRemarks());
            } else {
                holder.edt_tv_material_remark_label.setText("");
            }

            // A non-empty fileName1 is shown as it is, with the download icon hidden. Otherwise a
            // document1 path is cut down to its file name and the download icon is shown. When
            // neither is set, the slot is blanked.
            if (!TextUtils.isEmpty(materialIntentDetail.getFileName1())) {
                holder.txtImageName1.setText(materialIntentDetail.getFileName1());
                holder.aciDownloadImage1.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(materialIntentDetail.getDocument1())) {
                    // lastIndexOf returns -1 when there is no slash, so the +1 keeps the whole
                    // string. For example, "docs/site/plan.pdf" becomes "plan.pdf".
                    String filenameWithoutPath = materialIntentDetail.getDocument1().substring(materialIntentDetail.getDocument1().lastIndexOf('/') + 1);
                    holder.txtImageName1.setText(filenameWithoutPath);
                    holder.aciDownloadImage1.setVisibility(View.VISIBLE);
                } else {
                    holder.txtImageName1.setText("");
                    holder.aciDownloadImage1.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(materialIntentDetail.getAvailableQuantity())) {
                holder.tvTotalUnits.setVisibility(View.VISIBLE);
                // An empty measurement name adds nothing after the trailing space, so the text
                // ends in a space instead of a unit.
                holder.tvTotalUnits.setText("Available stock :" + materialIntentDetail.getAvailableQuantity() + " " + (TextUtils.isEmpty(materialIntentDetail.getMeasurementName()) ? "" : materialIntentDetail.getMeasurementName()));

                // Same whole-string check as the issue branch: a leading minus marks the stock as
                // negative and colours it red.
                if (materialIntentDetail.getAvailableQuantity().matches("-(.*)")) {
                    holder.tvTotalUnits.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
                } else {
                    holder.tvTotalUnits.setTextColor(context.getResources().getColor(R.color.color_green));
                }
            } else {
                holder.tvTotalUnits.setVisibility(View.GONE);
            }

            // Lead period

            if (!TextUtils.isEmpty(materialIntentDetail.getLead_period())) {
                holder.tvlead_period.setVisibility(View.VISIBLE);
                // For example, a lead period of "7" gives "Lead period in  7 days", with the two
                // spaces kept.
                holder.tvlead_period.setText("Lead period in  " + materialIntentDetail.getLead_period() + " days");

            } else {
                holder.tvlead_period.setVisibility(View.GONE);
            }

            //Estimate required quantity

            if (!TextUtils.isEmpty(materialIntentDetail.getEstimateRequiredQuantity())) {
                holder.tvTotalEstimatedrequiredqua.setVisibility(View.VISIBLE);
                holder.tvTotalEstimatedrequiredqua.setText("Estimated required quantity :" + materialIntentDetail.getEstimateRequiredQuantity() + " " + (TextUtils.isEmpty(materialIntentDetail.getMeasurementName()) ? "" : materialIntentDetail.getMeasurementName()));

                // The colour follows the sign of the available quantity, not the estimate. It is
                // red when stock starts with a minus and blue otherwise, including when stock is
                // null.
                if (materialIntentDetail.getAvailableQuantity() != null && materialIntentDetail.getAvailableQuantity().matches("-(.*)")) {
                    holder.tvTotalEstimatedrequiredqua.setTextColor(context.getResources().getColor(R.color.color_absolute_red));
                } else {
                    holder.tvTotalEstimatedrequiredqua.setTextColor(context.getResources().getColor(R.color.color_blue));
                }
            } else {
                holder.tvTotalEstimatedrequiredqua.setVisibility(View.GONE);
            }

            // The second document slot follows the same three cases as slot 1: local name, server
            // path with download, or blank.
            if (!TextUtils.isEmpty(materialIntentDetail.getFileName2())) {
                holder.txtImageName2.setText(materialIntentDetail.getFileName2());
                holder.aciDownloadImage2.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(materialIntentDetail.getDocument2())) {
                    String filenameWithoutPath = materialIntentDetail.getDocument2().substring(materialIntentDetail.getDocument2().lastIndexOf('/') + 1);
                    holder.txtImageName2.setText(filenameWithoutPath);
                    holder.aciDownloadImage2.setVisibility(View.VISIBLE);
                } else {
                    holder.txtImageName2.setText("");
                    holder.aciDownloadImage2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Appends to the list object the caller passed in and binds every row again. detailList must
     * be non-null, so this works only on adapters built with an indent list.
     */
    public void notiRefresh(PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail materialIndentDetail) {
        detailList.add(materialIndentDetail);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Both modes use the same row layout; onBindViewHolder hides the parts that a mode does
        // not use.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_material, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Only one listener is kept. Until one is set, every row tap is ignored.
     */
    public void onItemClickListner(OnItemClickListner itemClickListner) {
        this.mOnItemClickListner = itemClickListner;
    }

    /**
     * Looks up each view once and attaches its watchers and click handlers once per holder. They
     * survive recycling and act on the row at getLayoutPosition() at the moment they fire.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout llActivity, llImage;
        private AppCompatImageView aciAddMaterialImage, aciRemove;
        private ImageView ivMaterialImage;
        private TextViewSFProSemiBold tvlead_period;
        private EditTextSFProBold etQuantity;
        private TextViewSFProRegular tvMaterialCategory, tvMaterialName, tvType;
        private TextViewSFProSemiBold tvTotalUnits, tvTotalEstimatedrequiredqua;
        private TextViewSFProRegular tvActivity;
        private EditTextSFProRegular edtCalculationComments, edt_tv_material_remark_label;
        private TextViewSFProBold tvCalculationCommentLabel, tv_material_remark_label;
        private LinearLayout llCalculationComment, ll_tv_material_remark_label;
        private RelativeLayout rlDocuments;
        private TextViewSFProRegular txtImageName1, txtImageName2;
        private AppCompatImageView aciImage1, aciImage2, aciRemoveImage1, aciRemoveImage2, aciDownloadImage1, aciDownloadImage2;

        MyViewHolder(View itemView) {
            super(itemView);
            llActivity = itemView.findViewById(R.id.ll_activity);
            llImage = itemView.findViewById(R.id.ll_image);
            aciAddMaterialImage = itemView.findViewById(R.id.aci_add_material_image);
            aciRemove = itemView.findViewById(R.id.aciRemove);
            ivMaterialImage = itemView.findViewById(R.id.iv_material_image);
            tvlead_period = itemView.findViewById(R.id.tvlead_period);
            etQuantity = itemView.findViewById(R.id.etQuantity);
            tvMaterialCategory = itemView.findViewById(R.id.tv_material_category_name);
            tvMaterialName = itemView.findViewById(R.id.tv_material_name);
            tvType = itemView.findViewById(R.id.tvType);
            tvTotalUnits = itemView.findViewById(R.id.tvTotalUnits);

            tvTotalEstimatedrequiredqua = itemView.findViewById(R.id.tvTotalEstimatedrequiredqua);
            tvActivity = itemView.findViewById(R.id.tvActivity);
            edtCalculationComments = itemView.findViewById(R.id.edt_calculation_comments);
            edt_tv_material_remark_label = itemView.findViewById(R.id.edt_tv_material_remark_label);
            tvCalculationCommentLabel = itemView.findViewById(R.id.tv_calculation_comment_label);
            tv_material_remark_label = itemView.findViewById(R.id.tv_material_remark_label);
            llCalculationComment = itemView.findViewById(R.id.ll_calculation_comment);
            ll_tv_material_remark_label = itemView.findViewById(R.id.ll_tv_material_remark_label);
            rlDocuments = itemView.findViewById(R.id.rl_documents);
            txtImageName1 = itemView.findViewById(R.id.txtImageName1);
            txtImageName2 = itemView.findViewById(R.id.txtImageName2);
            aciImage1 = itemView.findViewById(R.id.aciImage1);
            aciImage2 = itemView.findViewById(R.id.aciImage2);
            aciRemoveImage1 = itemView.findViewById(R.id.aciRemoveImage1);
            aciRemoveImage2 = itemView.findViewById(R.id.aciRemoveImage2);
            aciDownloadImage1 = itemView.findViewById(R.id.aciDownloadImage1);
            aciDownloadImage2 = itemView.findViewById(R.id.aciDownloadImage2);

            // Opens a full-screen preview of the row's issue image, using the path stored on the
            // row.
            ivMaterialImage.setOnClickListener(v->showMaterialImage(v));

            // Copies each change of the quantity into the row object of the current mode, so typed
            // values survive scrolling and rebinding.
            etQuantity.addTextChangedListener(new TextWatcher() {
                boolean isChange = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // isChange is never reset, so after the first change every later one is saved.
                    // setText calls from onBindViewHolder also fire this watcher, which writes the
                    // bound value back into the same row.
                    isChange = true;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isChange) {
                        if (isMaterialIssue) {
                            issueDetailList.get(getLayoutPosition()).setQuantity(etQuantity.getText().toString());
                        } else {
                            detailList.get(getLayoutPosition()).setQuantity(etQuantity.getText().toString());
                        }
                    }

                }
            });


            // Calculation comments are stored only for indent rows. In issue mode the field is
            // hidden and edits are not kept.
            edtCalculationComments.addTextChangedListener(new TextWatcher() {
                boolean isChange = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isChange = true;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isChange && !isMaterialIssue) {
                        detailList.get(getLayoutPosition()).setCalculationComment(edtCalculationComments.getText().toString());
                    }
                }
            });

            // Remarks follow the same rule as comments: they are saved to the indent row only.
            edt_tv_material_remark_label.addTextChangedListener(new TextWatcher() {
                boolean isChange = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isChange = true;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isChange && !isMaterialIssue) {
                        detailList.get(getLayoutPosition()).setMaterialRemarks(edt_tv_material_remark_label.getText().toString());
                    }
                }
            });

            // Every one of these views goes through onClick, which tells them apart by comparing
            // identity with the holder's fields.
            aciRemove.setOnClickListener(this);
            tvActivity.setOnClickListener(this);
            tvMaterialCategory.setOnClickListener(this);
            tvMaterialName.setOnClickListener(this);
            tvType.setOnClickListener(this);
            txtImageName1.setOnClickListener(this);
            txtImageName2.setOnClickListener(this);
            aciImage1.setOnClickListener(this);
            aciImage2.setOnClickListener(this);
            aciRemoveImage1.setOnClickListener(this);
            aciRemoveImage2.setOnClickListener(this);
            aciDownloadImage1.setOnClickListener(this);
            aciDownloadImage2.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Reads issueDetailList at the current layout position. A row without a material image
         * path opens no dialog. The bitmap argument is null, so a bitmap picked on the device is
         * not the one previewed.
         */
        private void showMaterialImage(View view) {
            if(!TextUtils.isEmpty(issueDetailList.get(getLayoutPosition()).getMaterialImage()))
            openImageDialog(issueDetailList.get(getLayoutPosition()).getMaterialImage(),null);
        }

        @Override
        public void onClick(View view) {
            // Every branch passes getLayoutPosition() to the listener. All branches except the row
            // and activity taps first clear focus from the quantity field, ending its editing
            // before the screen reacts.
            if (view == aciRemove) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onRemoveMaterialClickListner(getLayoutPosition());
                }
            } else if (view == itemView) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onItemClickListner(getLayoutPosition());
                }
            } else if (view == tvActivity) {
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onActivityClickListner(getLayoutPosition());
                }
            } else if (view == tvMaterialCategory) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onMaterialCategoryClickListner(getLayoutPosition());
                }
            } else if (view == tvType) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onMaterialTypeClickListner(getLayoutPosition());
                }
            } else if (view == tvMaterialName) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onMaterialNameClickListner(getLayoutPosition());
                }
            } else if (view == txtImageName1 || view == aciImage1) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onDocument1ClickListner(getLayoutPosition());
                }
            } else if (view == txtImageName2 || view == aciImage2) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onDocument2ClickListner(getLayoutPosition());
                }
            } else if (view == aciRemoveImage1) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onDocument1RemoveClickListner(getLayoutPosition());
                }
            } else if (view == aciRemoveImage2) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onDocument2RemoveClickListner(getLayoutPosition());
                }
            } else if (view == aciDownloadImage1) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onDocument1DownloadClickListner(getLayoutPosition());
                }
            } else if (view == aciDownloadImage2) {
                etQuantity.clearFocus();
                if (mOnItemClickListner != null) {
                    mOnItemClickListner.onDocument2DownloadClickListner(getLayoutPosition());
                }
            }
        }
    }

    /**
     * Row callbacks, each given the layout position at tap time. That position indexes detailList
     * or issueDetailList, depending on the adapter's mode.
     */
    public interface OnItemClickListner {
        void onItemClickListner(int position);

        void onActivityClickListner(int position);

        void onMaterialCategoryClickListner(int position);

        void onMaterialTypeClickListner(int position);

        void onMaterialNameClickListner(int position);

        void onDocument1ClickListner(int position);

        void onDocument2ClickListner(int position);

        void onDocument1RemoveClickListner(int position);

        void onDocument2RemoveClickListner(int position);

        void onRemoveMaterialClickListner(int position);

        void onDocument1DownloadClickListner(int position);

        void onDocument2DownloadClickListner(int position);

    }

    /**
     * Asked to start picking an image for one issue row. The adapter expects the result as a
     * "setMaterialImage" local broadcast carrying "image" bytes and, optionally, "imageFileName".
     */
    public interface AddMaterialImage {
        void addMaterialImage(List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> issueList, int position);
    }

    /**
     * Shows a full-screen zoomable preview. A given bitmap is set at once. If filePath is also
     * non-empty, Glide's placeholder and then the loaded image take over the view.
     */
    public void openImageDialog(String filePath, Bitmap bitmap) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView iv_preview_image = view.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        if (bitmap != null) {
            iv_preview_image.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(filePath)) {
            RequestBuilder<Drawable> load;
            // Any path containing "http" is loaded as a remote URL. Anything else is treated as a
            // file name under ConstantCodes.INTERNAL_FILE_PATH, so "pic.jpg" loads the file
            // pic.jpg in that folder through a file Uri.
            if (filePath.contains("http")) {
                load = Glide.with(context)
                        .load(filePath);
            } else {
                File fileImage = new File(ConstantCodes.INTERNAL_FILE_PATH, filePath);
                load = Glide.with(context).load(Uri.fromFile(fileImage));
            }
            // The placeholder also serves as the error image, so a failed load still shows a
            // picture instead of an empty view.
            load.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .into(iv_preview_image);
        }

        // The dialog closes on back press, on a tap outside its content, or through the close
        // icon, which dismisses it only if it is showing.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
