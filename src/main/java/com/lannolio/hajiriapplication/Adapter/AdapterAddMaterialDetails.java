/*
 * Shows the materials being added as rows of category, name and quantity. Taps on each row's
 * option icon are sent to a listener with both the row position and the icon view itself. Binding
 * writes "" into a model whose file name is null or empty, so the caller's list items can change
 * during display. A full-screen dialog routine previews an image from a bitmap, from a web
 * address, or from a file name under the app's internal file folder.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.PojoRequest.PojoAddMaterialDetails;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.io.File;
import java.util.List;

public class AdapterAddMaterialDetails extends RecyclerView.Adapter<AdapterAddMaterialDetails.MyViewHolder> {

    private Activity context;
    private List<PojoAddMaterialDetails> pojoAddMaterialDetails;
    private OnOptionClickListner mOnOptionClickListner;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewSFProSemiBold tvMaterialCategory,tvMaterialName,tvQty;
        private AppCompatImageView aciOption;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMaterialCategory=itemView.findViewById(R.id.tv_material_category);
            tvMaterialName=itemView.findViewById(R.id.tv_material_name);
            tvQty=itemView.findViewById(R.id.tv_qty);
            aciOption=itemView.findViewById(R.id.aci_option);

            aciOption.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v == aciOption){
                // With no listener set, a tap on the option icon does nothing.
                if(mOnOptionClickListner != null){
                    mOnOptionClickListner.onOptionClickListner(getLayoutPosition(),aciOption);
                }
            }
        }
    }

    public interface OnOptionClickListner{
        void onOptionClickListner(int position,AppCompatImageView aciOption);
    }

    public void onOptionClickListner(OnOptionClickListner onOptionClickListner) {
        this.mOnOptionClickListner =onOptionClickListner;
    }

    public AdapterAddMaterialDetails(Activity context,List<PojoAddMaterialDetails> pojoAddMaterialDetails) {
        this.context = context;
        this.pojoAddMaterialDetails = pojoAddMaterialDetails;
    }

    /**
     * Either source may be given. A bitmap is shown at once. A non-empty imageUrl then starts a
     * Glide load into the same view, which shows the placeholder and then the loaded image (or the
     * placeholder again on error) over the bitmap.
     */
    private void openImageDialog(String imageUrl,Bitmap bitmap) {
        final Dialog zoomableImageDialog=new Dialog(context,R.style.DialogThemeFullScreen);
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview,null);

        ImageView aciClose=view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage=view.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(v -> {
            if(zoomableImageDialog.isShowing()) {
                zoomableImageDialog.dismiss();
            }
        });

        if(bitmap!=null){
            ivPreviewImage.setImageBitmap(bitmap);
        }

        if(!TextUtils.isEmpty(imageUrl)) {
            RequestBuilder requestBuilder;
            // Any string containing "http" is treated as a remote address. Anything else is a file
            // name resolved under ConstantCodes.INTERNAL_FILE_PATH, so "m1.jpg" becomes that
            // folder's m1.jpg file.
            if(imageUrl.contains("http")) {
                //to load image from server
                requestBuilder = Glide.with(context).load(imageUrl);
            }
            else{
                //to load image locally
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, imageUrl);
                requestBuilder = Glide.with(context).load(Uri.fromFile(imageFile));
            }
            ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder))
                    .into(ivPreviewImage);
        }

        // Besides the close icon, a tap outside or the back button also dismisses the preview.
        zoomableImageDialog.setCanceledOnTouchOutside(true);
        zoomableImageDialog.setCancelable(true);
        zoomableImageDialog.setContentView(view);
        // The content view is set before showing, so the dialog opens with the preview layout
        // already in place.
        if(!zoomableImageDialog.isShowing()) {
            zoomableImageDialog.show();
        }
    }

    @Override
    public int getItemCount() {
        return pojoAddMaterialDetails.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The File constructor below throws on a null child name, so a null or empty name is
        // replaced by "" in the caller's model object itself.
        if(TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getFileName())){
            pojoAddMaterialDetails.get(position).setFileName("");
        }

        File imageFile=new File(ConstantCodes.INTERNAL_FILE_PATH,pojoAddMaterialDetails.get(position).getFileName());

        if(!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getCategory())) {
            holder.tvMaterialCategory.setText(pojoAddMaterialDetails.get(position).getCategory());
        } else {
            holder.tvMaterialCategory.setText("");
        }

        if(!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getName())) {
            holder.tvMaterialName.setText(pojoAddMaterialDetails.get(position).getName());
        } else {
            holder.tvMaterialName.setText("");
        }

        // Category, name and quantity are cleared when empty.
        if(!TextUtils.isEmpty(pojoAddMaterialDetails.get(position).getQty())) {
            holder.tvQty.setText(pojoAddMaterialDetails.get(position).getQty());
        } else {
            holder.tvQty.setText("");
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_material_details,parent,false));
    }
}
