/*
 * Binds a list of daily work detail entries into expandable cards that show the target date, work
 * done against target, worker strength, total work done, checklist progress, two issue images and
 * a review comment. All rows share the values passed to the constructor (unit, estimated and
 * remaining quantity, checklist, checklist count and the parent DCR detail). Per-row values come
 * from the Detail at the bound position. Each view holder wires its click handlers once, when it
 * is created: image taps open a full-screen preview through openImageDialog, checklist and
 * add-details taps push a fragment onto ActivityDashboard, and drop-down taps go to a registered
 * listener. Expansion is read from Detail.isExpanded() at bind time, so this class never toggles
 * it; a caller has to change the flag and rebind.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Fragment.FragmentAddEditDCRWorkerDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentViewDCRChecklistDetails;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AdapterViewDetailsActivityDetails extends RecyclerView.Adapter<AdapterViewDetailsActivityDetails.MyViewHolder> {
    /**
     * Needed as an Activity, not just a Context: it is the Glide and Dialog context, and it must
     * be an ActivityDashboard for the checklist and worker-details navigation to happen.
     */
    private Activity context;
    /**
     * One card per entry; its size is the item count, and layout positions index straight into it.
     */
    private List<PojoDCRList.Detail> detailsList;
    /**
     * Only its size is read here: more than one agency shows the add-details link. It is also
     * passed on whole to the worker-details fragment.
     */
    private List<PojoDCRList.AgencyDetails> agencyList;
    /**
     * Appended after every quantity shown, so each value and the total read in the same unit.
     */
    private String unitMeasurement;
    /**
     * Kept as strings and parsed only inside onBindViewHolder. Together with remainingQty they
     * give the cumulative work done.
     */
    private String totalEstimatedQuantity;
    private String remainingQty;
    /**
     * Its size supplies the checklist total. When it is null or empty, the checklist card is
     * hidden.
     */
    private List<PojoDCRList.CheckList> checkList;
    /**
     * Expected to hold "done / total" text. Only the part before the first slash is shown as the
     * achieved count.
     */
    private String checkListCount;
    /**
     * Shared by every row. It drives the checklist colours in each holder's constructor, and it is
     * the payload handed to both fragments.
     */
    private PojoDCRList.DCRDetail dcrListItemDetail;
    /**
     * Both listeners stay null until registered. The drop-down handler checks for null before
     * calling, so a tap with no listener does nothing.
     */
    private OnDropDownClickListner mOnDropDownClickListner;
    private OnItemClickListner mOnItemClickListner;


    public AdapterViewDetailsActivityDetails(@NonNull Activity context, List<PojoDCRList.Detail> detailsList, List<PojoDCRList.AgencyDetails> agencyList,
                                             String unitMeasurements, String totalEstimatedQuantity, String remainingQty,
                                             List<PojoDCRList.CheckList> checkList, String checkListCount, PojoDCRList.DCRDetail dcrListItemDetail) {
        // The constructor only stores references, so later changes to the passed lists show up on
        // the next bind.
        this.context = context;
        this.detailsList = detailsList;
        this.agencyList = agencyList;
        this.unitMeasurement = unitMeasurements;
        this.totalEstimatedQuantity = totalEstimatedQuantity;
        this.remainingQty = remainingQty;
        this.checkList = checkList;
        this.checkListCount = checkListCount;
        this.dcrListItemDetail = dcrListItemDetail;

    }

    @Override
    public int getItemCount() {
        // detailsList must be non-null, because no null check is done here.
        return detailsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Every view that a later branch can change is set in both branches wherever an else
        // exists, so a recycled holder does not keep state from an earlier row.
        PojoDCRList.Detail detail = detailsList.get(i);

        // Any status other than "Approved" (case-insensitive) takes the red branch, including an
        // empty status. A null status would throw here.
        if (detail.getStatus().equalsIgnoreCase("Approved")) {
            myViewHolder.tvTargetDate.setTextColor(Color.parseColor("#000000"));
            // The expanded flag lives on the Detail item rather than the holder, so the open or
            // closed state survives scrolling and recycling.
            if (detail.isExpanded()) {
                myViewHolder.llViewDetails.setVisibility(View.VISIBLE);
                myViewHolder.aciDropDown.setImageResource(R.drawable.ic_svg_black_up_arrow);
            } else {
                myViewHolder.llViewDetails.setVisibility(View.GONE);
                myViewHolder.aciDropDown.setImageResource(R.drawable.ic_svg_black_down_arrow);
            }
        } else {
            myViewHolder.tvTargetDate.setTextColor(Color.parseColor("#FF0000"));
            if (detail.isExpanded()) {
                myViewHolder.llViewDetails.setVisibility(View.VISIBLE);
                myViewHolder.aciDropDown.setImageResource(R.drawable.ic_svg_red_up_arrow);
            } else {
                myViewHolder.llViewDetails.setVisibility(View.GONE);
                myViewHolder.aciDropDown.setImageResource(R.drawable.ic_svg_red_down_arrow);
            }
        }

        // With no target date, the text view is cleared.
        if (!TextUtils.isEmpty(detail.getTargetDate())) {
            myViewHolder.tvTargetDate.setText("Target for " + detail.getTargetDate());
        } else {
            myViewHolder.tvTargetDate.setText("");
        }

        // There is no else branch, so the link is only ever made visible here. It starts out in
        // whatever visibility the inflated layout gives it.
        if (agencyList != null && agencyList.size() > 1) {
            myViewHolder.tvAddDetails.setVisibility(View.VISIBLE);
        }

        // A missing target still renders a full fraction. For example, unit "m" with no target
        // gives "/  0 m", and target "20" gives "/  20 m".
        if (!TextUtils.isEmpty(detail.getTargetQuantity())) {
            myViewHolder.tvWorkDoneValue.setText("/  " + detail.getTargetQuantity() + " " + unitMeasurement);
        } else {
            myViewHolder.tvWorkDoneValue.setText("/  0 " + unitMeasurement);
        }

        // Shown as the bold numerator beside the target fraction above, so together they read like
        // "12 /  20 m". An empty value falls back to "0".
        if (!TextUtils.isEmpty(detail.getActualQuantity())) {
            myViewHolder.tvWorkDoneValueBold.setText(detail.getActualQuantity());
        } else {
            myViewHolder.tvWorkDoneValueBold.setText("0");
            myViewHolder.tvWorkDoneValueBold.requestFocus();
        }

        // Same fraction layout as work done, with "Nos." as a fixed unit. For example, target "8"
        // gives "/  8 Nos.".
        if (!TextUtils.isEmpty(detail.getTargetWorker())) {
            myViewHolder.tvWorkerStrengthValue.setText("/  " + detail.getTargetWorker() + " Nos.");
        } else {
            myViewHolder.tvWorkerStrengthValue.setText("/  " + "0" + " Nos.");
        }

        if (!TextUtils.isEmpty(detail.getActualWorker())) {
            myViewHolder.tvWorkerStrengthValueBold.setText(detail.getActualWorker());
        } else {
            myViewHolder.tvWorkerStrengthValueBold.setText("0");
        }

        // The comment is cleared when absent so a recycled card does not show another row's
        // review.
        if (!TextUtils.isEmpty(detail.getComment())) {
            myViewHolder.tvReview.setText(detail.getComment());
        } else {
            myViewHolder.tvReview.setText("");
        }

        // Work done so far is derived as estimated minus remaining, then cut to an int. For
        // example, estimated "100" and remaining "37.5" give 62.5, shown as "62  /  100 m". Both
        // strings must parse as numbers, or Double.parseDouble throws NumberFormatException. When
        // either is empty, the text view is left as it was.
        if (!TextUtils.isEmpty(totalEstimatedQuantity) && !TextUtils.isEmpty(remainingQty)) {
            double remainingQtyDouble = Double.parseDouble(remainingQty);
            double EstimatedQuantity = Double.parseDouble(totalEstimatedQuantity);
            double finalValue = EstimatedQuantity - remainingQtyDouble;

            myViewHolder.tvTotalWorkDoneValue.setText((int) finalValue + "  /  " + totalEstimatedQuantity + " " + unitMeasurement);
        }

        // The total comes from the checklist size, and the achieved count from the text before the
        // first slash in checkListCount. For example, a list of 5 and a count of "3 / 5" show "3"
        // and " / 5".
        if (checkList != null && checkList.size() > 0) {
            myViewHolder.tvTotalCheckListValue.setText(" / " + checkList.size());
            String checkListAchieved = checkListCount.split("/")[0].trim();
            myViewHolder.tvCheckListValue.setText(checkListAchieved);
        } else {
            myViewHolder.cvCheckList.setVisibility(View.GONE);
        }

        // A present image hides both its add and edit controls. A value containing "http" is
        // treated as a remote URL; anything else is taken as a file name under
        // ConstantCodes.INTERNAL_FILE_PATH and loaded as a file Uri.
        if (!TextUtils.isEmpty(detail.getImage1())) {
            myViewHolder.llEditUpdateImage1.setVisibility(View.GONE);
            myViewHolder.aciAddImage1.setVisibility(View.GONE);
            RequestBuilder<Drawable> requestBuilder;
            // Remote loads show the loader drawable as a thumbnail while fetching. Local loads
            // show the placeholder instead. Both fall back to the placeholder on error.
            if (detail.getImage1().contains("http")) {
                requestBuilder = Glide.with(context).load(detail.getImage1()).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, detail.getImage1());
                Uri imageUri = Uri.fromFile(imageFile);
                requestBuilder = Glide.with(context).load(imageUri).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }
            // centerCrop fills the square first, then circleCrop rounds it, giving a round
            // thumbnail.
            requestBuilder.error(R.drawable.material_placeholder)
                    .centerCrop().circleCrop()
                    .into(myViewHolder.aciIssueImage1);
        } else {
            // Clearing cancels any Glide request still aimed at this recycled ImageView, so a late
            // result from an earlier row cannot overwrite the placeholder.
            Glide.with(context).clear(myViewHolder.aciIssueImage1);
            myViewHolder.aciIssueImage1.setImageResource(R.drawable.material_placeholder);
        }

        // Same handling as image 1, for the second image slot and its own controls.
        if (!TextUtils.isEmpty(detail.getImage2())) {
            myViewHolder.llEditUpdateImage2.setVisibility(View.GONE);
            myViewHolder.aciAddImage2.setVisibility(View.GONE);
            RequestBuilder<Drawable> requestBuilder;
            if (detail.getImage2().contains("http")) {
                requestBuilder = Glide.with(context).load(detail.getImage2()).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, detail.getImage2());
                Uri imageUri = Uri.fromFile(imageFile);
                requestBuilder = Glide.with(context).load(imageUri).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }
            requestBuilder.error(R.drawable.material_placeholder)
                    .centerCrop().circleCrop()
                    .into(myViewHolder.aciIssueImage2);
        } else {
            Glide.with(context).clear(myViewHolder.aciIssueImage2);
            myViewHolder.aciIssueImage2.setImageResource(R.drawable.material_placeholder);
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself. The parent is
     * still passed so the layout params resolve.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        return new MyViewHolder(layoutInflater.inflate(R.layout.layout_view_details_activity_details, viewGroup, false));
    }

    /**
     * The callback receives the layout position of the row whose drop-down area was tapped.
     */
    public interface OnDropDownClickListner {
        public void onDropDownClickListner(int position);
    }

    /**
     * Registers or replaces the single drop-down listener. Passing null turns drop-down taps into
     * no-ops.
     */
    public void onDropDownClickListner(OnDropDownClickListner mOnDropDownClickListner) {
        this.mOnDropDownClickListner = mOnDropDownClickListner;
    }

    public interface OnItemClickListner {
        public void onEditClick(int position);

        public void onRemoveClick(int position);
    }

    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    /**
     * Inner, non-static class, because its handlers read the adapter's lists, parent detail and
     * listeners directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextViewSFProBold tvTargetDate;
        private LinearLayout llWorkDone;
        private LinearLayout llDropDown;
        private LinearLayout llViewDetails;
        private AppCompatImageView aciDropDown;

        private LinearLayout llWorkDoneLabel;
        private LinearLayout llWorkDoneValue;
        private TextViewSFProBold tvWorkDoneValueBold;
        private TextViewSFProRegular tvWorkDoneValue;

        private LinearLayout llWorkerStrength;
        private LinearLayout llWorkerStrengthLabel;
        private LinearLayout llWorkerStrengthValue;
        private TextViewSFProBold tvWorkerStrengthValueBold;
        private TextViewSFProRegular tvWorkerStrengthValue;
        private TextViewSFProRegular tvAddDetails;

        private LinearLayout llTotalWorkDone;
        private LinearLayout llTotalWorkDoneLabel;
        private LinearLayout llTotalWorkDoneValue;
        private TextViewSFProRegular tvTotalWorkDoneValue;

        private CardView cvCheckList;
        private LinearLayout llCheckList;
        private LinearLayout llCheckListLabel;
        private LinearLayout llCheckListValue;
        private TextViewSFProBold tvCheckListValue;
        private TextViewSFProSemiBold tvTotalCheckListValue;

        private TextViewSFProBold tvMedia;

        private LinearLayout llUploadIssueImage1;
        private AppCompatImageView aciIssueImage1;
        private TextViewSFProRegular tvImage1Title;
        private AppCompatImageView aciAddImage1;
        private LinearLayout llEditUpdateImage1;
        private AppCompatImageView aciEditImage1;
        private AppCompatImageView aciDeleteImage1;

        private LinearLayout llUploadIssueImage2;
        private AppCompatImageView aciIssueImage2;
        private TextViewSFProRegular tvImage2Title;
        private AppCompatImageView aciAddImage2;
        private LinearLayout llEditUpdateImage2;
        private AppCompatImageView aciEditImage2;
        private AppCompatImageView aciDeleteImage2;

        private TextViewSFProSemiBold tvCommentLabel;
        private CardView cvReview;
        private TextViewSFProRegular tvReview;
        private TextViewSFProSemiBold tvReplyLabel;
        private CardView cvReply;
        private EditTextSFProRegular edtReply;
        private TextViewSFProRegular tvChecklistTitle;
        private AppCompatImageView aciChecklistArrow;


        MyViewHolder(View view) {
            super(view);

            tvTargetDate = view.findViewById(R.id.tv_target_date);
            llWorkDone = view.findViewById(R.id.llWorkDone);
            llDropDown = view.findViewById(R.id.ll_drop_down);
            llViewDetails = view.findViewById(R.id.ll_view_details);
            aciDropDown = view.findViewById(R.id.aci_drop_down);

            llWorkDoneLabel = view.findViewById(R.id.llWorkDoneLabel);
            llWorkDoneValue = view.findViewById(R.id.llWorkDoneValue);
            tvWorkDoneValueBold = view.findViewById(R.id.tvWorkDoneValueBold);
            tvWorkDoneValue = view.findViewById(R.id.tvWorkDoneValue);

            llWorkerStrength = view.findViewById(R.id.llWorkerStrength);
            llWorkerStrengthLabel = view.findViewById(R.id.llWorkerStrengthLabel);
            llWorkerStrengthValue = view.findViewById(R.id.llWorkerStrengthValue);
            tvWorkerStrengthValueBold = view.findViewById(R.id.tvWorkerStrengthValueBold);
            tvWorkerStrengthValue = view.findViewById(R.id.tvWorkerStrengthValue);
            tvAddDetails = view.findViewById(R.id.tvAddDetails);

            llTotalWorkDone = view.findViewById(R.id.llTotalWorkDone);
            llTotalWorkDoneLabel = view.findViewById(R.id.llTotalWorkDoneLabel);
            llTotalWorkDoneValue = view.findViewById(R.id.llTotalWorkDoneValue);
            tvTotalWorkDoneValue = view.findViewById(R.id.tvTotalWorkDoneValue);

            cvCheckList = view.findViewById(R.id.cvCheckList);
            llCheckList = view.findViewById(R.id.llCheckList);
            llCheckListLabel = view.findViewById(R.id.llCheckListLabel);
            llCheckListValue = view.findViewById(R.id.llCheckListValue);
            tvCheckListValue = view.findViewById(R.id.tvCheckListValue);
            tvTotalCheckListValue = view.findViewById(R.id.tvTotalCheckListValue);

            tvMedia = view.findViewById(R.id.tvMedia);

            llUploadIssueImage1 = view.findViewById(R.id.llUploadIssueImage1);
            aciIssueImage1 = view.findViewById(R.id.aciIssueImage1);
            tvImage1Title = view.findViewById(R.id.tvImage1Title);
            aciAddImage1 = view.findViewById(R.id.aciAddImage1);
            llEditUpdateImage1 = view.findViewById(R.id.llEditUpdateImage1);
            aciEditImage1 = view.findViewById(R.id.aciEditImage1);
            aciDeleteImage1 = view.findViewById(R.id.aciDeleteImage1);

            llUploadIssueImage2 = view.findViewById(R.id.llUploadIssueImage2);
            aciIssueImage2 = view.findViewById(R.id.aciIssueImage2);
            tvImage2Title = view.findViewById(R.id.tvImage2Title);
            aciAddImage2 = view.findViewById(R.id.aciAddImage2);
            llEditUpdateImage2 = view.findViewById(R.id.llEditUpdateImage2);
            aciEditImage2 = view.findViewById(R.id.aciEditImage2);
            aciDeleteImage2 = view.findViewById(R.id.aciDeleteImage2);

            tvCommentLabel = view.findViewById(R.id.tvCommentLabel);
            cvReview = view.findViewById(R.id.cvReview);
            tvReview = view.findViewById(R.id.tvReview);
            tvReplyLabel = view.findViewById(R.id.tvReplyLabel);
            cvReply = view.findViewById(R.id.cvReply);
            edtReply = view.findViewById(R.id.edtReply);

            tvChecklistTitle = view.findViewById(R.id.tvChecklistTitle);
            aciChecklistArrow = view.findViewById(R.id.aci_checklist_arrow);

            // Runs once per holder, not per bind. It relies on the parent detail's count string
            // containing a slash with text on both sides, since index 1 is read. For example,
            // "3/5" gives completed "3" and total "5", which differ, so the blue colours apply;
            // "5/5" gives the green ones. The comparison is textual, so "5" and "05" count as
            // different.
            String totalChecklistSize = dcrListItemDetail.getCheckListCount().split("/")[1].trim();
            String completedChecklistSize = dcrListItemDetail.getCheckListCount().split("/")[0].trim();

            // These colours come from dcrListItemDetail's count, while the achieved number shown
            // at bind time comes from the checkListCount field. These are two separate sources.
            if (completedChecklistSize.equalsIgnoreCase(totalChecklistSize)) {
                tvCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#58C439"));
                tvChecklistTitle.setTextColor(Color.parseColor("#58C439"));
                aciChecklistArrow.setImageResource(R.drawable.ic_svg_green_right_arrow);
            } else {
                tvCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvTotalCheckListValue.setTextColor(Color.parseColor("#2196F3"));
                tvChecklistTitle.setTextColor(Color.parseColor("#2196F3"));
                aciChecklistArrow.setImageResource(R.drawable.ic_svg_blue_right_arrow);
            }

            // Click handlers are set once per holder and look up the current row through
            // getLayoutPosition() when tapped, so they stay correct after the holder is rebound to
            // another row.
            aciIssueImage1.setOnClickListener(view12 -> {
                onIssueImage1Click(view12);
            });

            aciIssueImage2.setOnClickListener(view1 -> onIssueImage2Click(view1));

            cvCheckList.setOnClickListener(view13 -> {
                onCheckListClick(view13);
            });

            tvAddDetails.setOnClickListener(view14 -> {
                onAddDetailsClick(view14);
            });

            // Only forwards the position. Changing the expanded flag and refreshing the row are up
            // to the listener.
            llDropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDropDownClickListner != null) {
                        mOnDropDownClickListner.onDropDownClickListner(getLayoutPosition());
                    }
                }
            });

        }

        /**
         * Tapping a row with no image does nothing, so the placeholder never opens a preview.
         */
        private void onIssueImage1Click(View view) {
            if (!TextUtils.isEmpty(detailsList.get(getLayoutPosition()).getImage1())) {
                openImageDialog(detailsList.get(getLayoutPosition()).getImage1(), null);
            }
        }

        private void onIssueImage2Click(View view) {
            if (!TextUtils.isEmpty(detailsList.get(getLayoutPosition()).getImage2())) {
                openImageDialog(detailsList.get(getLayoutPosition()).getImage2(), null);
            }
        }

        /**
         * Returns without navigating unless the parent detail has a non-empty checklist, even
         * though the card itself is shown whenever the adapter's checkList is non-empty.
         */
        private void onCheckListClick(View view) {
            if (dcrListItemDetail == null || dcrListItemDetail.getCheckList() == null || dcrListItemDetail.getCheckList().size() <= 0) {
                return;
            }
            // The parent detail is passed under the key "dcrListItem" for the checklist fragment
            // to read. The toolbar title is built from its activity name.
            Bundle bundle = new Bundle();
            bundle.putSerializable("dcrListItem", dcrListItemDetail);
            FragmentViewDCRChecklistDetails fragmentViewDCRChecklistDetails = new FragmentViewDCRChecklistDetails();
            // If the context is any other Activity, the bundle is built but nothing happens.
            if (context != null && context instanceof ActivityDashboard) {
                fragmentViewDCRChecklistDetails.setArguments(bundle);
                ((ActivityDashboard) context).showWorkerNameToolbar("Checklist for " + dcrListItemDetail.getActivityName());
                ((ActivityDashboard) context).addFragment(fragmentViewDCRChecklistDetails, true, true);
            }
        }

        /**
         * Opens the worker-details fragment in view mode ("isToView" true). It passes the parent
         * detail and the full agency list, plus this row's workers when there are any.
         */
        private void onAddDetailsClick(View view) {
            if (dcrListItemDetail == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("dcrListItem", dcrListItemDetail);
            // The cast requires the list's runtime type to be Serializable. ArrayList is, for
            // example.
            bundle.putSerializable("agencyList", (Serializable) agencyList);
            bundle.putBoolean("isToView", true);

            List<PojoDCRList.WorkerDetails> workerDetailsList = detailsList.get(getLayoutPosition()).getWorkerDetailsList();
            // The "WorkerDetails" key is left out for a null or empty list, so the fragment sees a
            // missing key rather than an empty list.
            if (workerDetailsList != null && workerDetailsList.size() > 0) {
                bundle.putSerializable("WorkerDetails", (Serializable) workerDetailsList);
            }
            FragmentAddEditDCRWorkerDetails fragmentAddEditDCRWorkerDetails = new FragmentAddEditDCRWorkerDetails();
            if (context != null && context instanceof ActivityDashboard) {
                fragmentAddEditDCRWorkerDetails.setArguments(bundle);
                ((ActivityDashboard) context).showWorkerNameToolbar("View Worker Details");
                ((ActivityDashboard) context).addFragment(fragmentAddEditDCRWorkerDetails, true, true);
            }
        }
    }

    /**
     * Builds a new full-screen dialog on each call. An image path takes the same
     * URL-versus-local-file route as the row thumbnails, but without circle cropping, so the whole
     * image shows. A given bitmap is set first. When a path is also given, Glide's placeholder or
     * result then replaces the bitmap. Both holder callers pass a null bitmap.
     */
    public void openImageDialog(String imagePath, Bitmap bitmap) {
        Dialog dialogImagePreview = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflatedView = inflater.inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView aciClose = inflatedView.findViewById(R.id.aci_close);
        ImageView imageViewPreview = inflatedView.findViewById(R.id.iv_preview_image);

        // The close icon dismisses the dialog. Touching outside or pressing back also cancels it,
        // because of the flags set below.
        aciClose.setOnClickListener(v -> {
            if (dialogImagePreview.isShowing()) {
                dialogImagePreview.dismiss();
            }
        });

        if (bitmap != null) {
            imageViewPreview.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(imagePath)) {
            RequestBuilder<Drawable> requestBuilder;
            if (imagePath.contains("http")) {
                requestBuilder = Glide.with(context).load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imagePath);
                Uri imageUri = Uri.fromFile(imageFile);
                requestBuilder = Glide.with(context).load(imageUri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }
            requestBuilder.error(R.drawable.material_placeholder)
                    .into(imageViewPreview);
        }

        dialogImagePreview.setCanceledOnTouchOutside(true);
        dialogImagePreview.setCancelable(true);
        dialogImagePreview.setContentView(inflatedView);
        // A freshly built dialog is not showing yet, so show() runs on every call.
        if (!dialogImagePreview.isShowing()) {
            dialogImagePreview.show();
        }
    }
}
