/*
 * Shows one material entry for review and lets the user edit its challan date, number and image,
 * its supplier and its comment. From there an admin approves it, another user updates it, and
 * either can delete it. onCreateView stores the activity, and onViewCreated calls findViews, which
 * parses the arguments, fills the views through setData, builds the material list and fetches the
 * supplier list. Picking an image goes through a chooser dialog, permission checks, the camera or
 * gallery, onActivityResult, decoding and a crop dialog. isFrom, set before the chooser opens,
 * decides whether the crop becomes the challan image or is broadcast for a material row. Approve,
 * update and delete share one callback, and isDeleteCall picks the key used when a failed call is
 * retried.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListSupplier;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListViewMaterial;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoListUsers;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMaterialEntryView extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterAddMaterialEntryListSupplier.OnSupplierClickListner, AdapterAddMaterialEntryListViewMaterial.AddMaterialImage {

    /**
     * Entry list parsed with Gson from the "materialEntries" argument; position picks the entry
     * shown. The approve, update and validation code reads rows through this list rather than
     * through item, and both reach the same object.
     */
    private PojoMaterialEntriesAPI pojoMaterialEntries;
    /**
     * Set by setData to the entry at position; its id identifies the entry in the approve, update
     * and delete requests.
     */
    private PojoMaterialEntriesAPI.MaterialEntry item;
    private View view, parentView;
    /**
     * Index into the entry list, read from the "position" argument; stays 0 when the argument is
     * absent.
     */
    private int position = 0;
    private Activity context;
    private ProgressDialog progressDialog;
    private LinearLayout llMain, llGeneralDetails, llComment, llBottomBar;
    private TextViewSFProRegular tvApprove, tvDelete, tvChallanDateLabel, tvChallanNumberLabel, tvChallanImageLabel, tvSupplierNameLabel;
    private TextViewSFProSemiBold tvTitleGeneralDetails, tvEntryCommentLabel, tvChallanDate, tvSupplierName;
    private AppCompatImageView aciAddChallanImage;
    private EditTextSFProSemiBold edtChallanNumber;
    private EditTextSFProRegular edtComment;
    private MyApplication mApp;
    private Dialog dialogSelectImageFrom, dialogOpenList;
    private RecyclerView rvMaterialDetails;
    /**
     * Image parts for material rows, rebuilt from scratch at the start of each approve or update
     * call.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();
    /**
     * Multipart text fields keyed as "materialDetails[n][field]". LinkedHashMap keeps the rows in
     * insertion order, and each key takes its index from the map's size before the put, so the
     * keys run 0, 1, 2 in row order.
     */
    private LinkedHashMap<String, RequestBody> hashMapMaterialId, hashMapRate, hashMapQuantity, hashMapIsExistingMaterial;
    /**
     * selectedSupplierId starts at "0", is replaced by the entry's supplier in setData, and
     * changes again when a supplier is picked. isFrom is "material" or "challan" and chooses the
     * camera Uri and the destination of the cropped image.
     */
    private String selectedSupplierId = "0", isFrom = "";
    private PojoListUsers pojoListUsers;
    private PojoListCategoryEntry pojoListCategoryEntry;
    private AdapterAddMaterialEntryListSupplier adapterAddMaterialEntryListSupplier;
    private AdapterAddMaterialEntryListViewMaterial adapterAddMaterialEntryListViewMaterial;
    /**
     * Permission sets for the camera flow; the flow asks only for the ones still missing.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * File name in internal storage of the newly cropped challan image. While it is empty, approve
     * and update send no challan_image part.
     */
    private String mImageFileNameChallan = "";
    /**
     * Uris where the camera app writes its full-size photo. They are saved in onSaveInstanceState
     * so they survive the activity being recreated while the camera is open.
     */
    private Uri mFileUriMaterial, mFileUriChallan;
    private ImageView ivChallanImage;
    /**
     * Set just before each approve, update or delete call, so the shared callback retries the
     * right operation.
     */
    private boolean isDeleteCall = false;

    /**
     * Must run after onCreateView has stored context, because mApp and the progress dialog come
     * from it. setData must run after the arguments are parsed, and the supplier list is fetched
     * last.
     */
    private void findViews() {
        llMain = parentView.findViewById(R.id.ll_main);
        view = parentView.findViewById(R.id.view);
        tvTitleGeneralDetails = parentView.findViewById(R.id.tv_title_general_details);
        llGeneralDetails = parentView.findViewById(R.id.ll_general_details);
        tvEntryCommentLabel = parentView.findViewById(R.id.tv_entry_comment_label);
        tvChallanDateLabel = parentView.findViewById(R.id.tv_challan_date_label);
        tvChallanDate = parentView.findViewById(R.id.tv_challan_date);
        tvChallanNumberLabel = parentView.findViewById(R.id.tv_challan_number_label);
        edtChallanNumber = parentView.findViewById(R.id.edt_challan_number);
        tvChallanImageLabel = parentView.findViewById(R.id.tv_challan_image_label);
        tvSupplierNameLabel = parentView.findViewById(R.id.tv_supplier_name_label);
        edtComment = parentView.findViewById(R.id.edt_comment);
        tvSupplierName = parentView.findViewById(R.id.tv_supplier_name);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        llComment = parentView.findViewById(R.id.ll_comment);
        tvApprove = parentView.findViewById(R.id.tv_approve);
        tvDelete = parentView.findViewById(R.id.tv_delete);
        aciAddChallanImage = parentView.findViewById(R.id.aci_add_challan_image);
        ivChallanImage = parentView.findViewById(R.id.iv_challan_image);

        rvMaterialDetails = parentView.findViewById(R.id.rv_material_details);
        // Nested scrolling is turned off, so the material list does not run its own nested scroll
        // inside the page.
        rvMaterialDetails.setLayoutManager(new LinearLayoutManager(context));
        rvMaterialDetails.setNestedScrollingEnabled(false);

        mApp = (MyApplication) context.getApplicationContext();

        // Not cancelable, so the user cannot dismiss it by hand while a request or image save is
        // running.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);

        // The entry list arrives as a JSON string and is turned back into objects here.
        if (getArguments() != null && getArguments().containsKey("materialEntries")) {
            pojoMaterialEntries = new Gson().fromJson(getArguments().getString("materialEntries"), PojoMaterialEntriesAPI.class);
        }
        if (getArguments() != null && getArguments().containsKey("position")) {
            position = getArguments().getInt("position", 0);
        }

        // setData reads pojoMaterialEntries at position, so it needs the arguments parsed above.
        setData();

        setLTRLayout();

        // Fills pojoListUsers, which the supplier picker needs before it can show any rows.
        networkCallListUsers();
    }

    private void onCameraOptionClick(View v) {
        manipulateCameraClick();
    }

    private void onGalleryOptionClick(View v) {
        manipulatePhotoGalleryClick();
    }

    /**
     * Closes the image source chooser without starting the camera or the gallery.
     */
    private void onCloseImageOptionClick(View v) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Called from onCreateView through a delayed post, with the application object captured there.
     */
    private void initScanner(MyApplication mApp) {
        mApp.initScanner(getActivity());
    }

    /**
     * The camera wrote its photo to the stored Uri. The MediaStore DATA column is queried for a
     * file path, because decodeFile and the EXIF rotation both work on paths. A null Uri returns
     * quietly. An empty cursor or an empty path falls through to the error snack bar at the end.
     */
    private void manipulateCameraCapture() {
        Matrix matrix;
        matrix = new Matrix();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        Cursor cursor;
        String realPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Any isFrom other than "material" takes the challan branch below.
        if (isFrom.equalsIgnoreCase("material")) {
            if (mFileUriMaterial == null) {
                return;
            }
            cursor = context.getContentResolver().query(mFileUriMaterial,
                    projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                realPath = cursor.getString(cursor
                        .getColumnIndex(projection[0]));
                if (realPath != null && realPath.length() > 0) {
                    boolean isScaleBitmap;
                    // Scaling happens only when ImageUtils.calculateFileSize returns false for
                    // this path.
                    isScaleBitmap = !ImageUtils.calculateFileSize(realPath);
                    calculateSize(options, realPath, matrix, cursor, isScaleBitmap);
                    cursor.close();
                    // Returning here skips the error snack bar, which is reached only when no
                    // usable path was found.
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            if (mFileUriChallan == null) {
                return;
            }
            cursor = context.getContentResolver().query(mFileUriChallan,
                    projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                realPath = cursor.getString(cursor
                        .getColumnIndex(projection[0]));
                if (realPath != null && realPath.length() > 0) {
                    boolean isScaleBitmap;
                    isScaleBitmap = !ImageUtils.calculateFileSize(realPath);
                    calculateSize(options, realPath, matrix, cursor, isScaleBitmap);
                    cursor.close();
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
    }

    /**
     * Decodes at half resolution in RGB_565, then rotates and optionally scales. For example, a
     * 4000x3000 photo decodes to 2000x1500, and at 2 bytes per pixel that is 6,000,000 bytes
     * instead of 48,000,000 at full size in ARGB_8888. If decoding returns null, nothing further
     * happens and no message is shown.
     */
    private void calculateSize(BitmapFactory.Options options, String realPath, Matrix matrix, Cursor cursor, boolean scaleBitmap) {
        Bitmap bitmap;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        bitmap = BitmapFactory.decodeFile(realPath, options);
        if (bitmap != null) {
            // The matrix starts as identity, so this applies only the EXIF orientation in degrees.
            // createBitmap then produces an upright copy.
            matrix.postRotate((float) ImageUtils
                    .bitmapExifOrientation(realPath));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix,
                    true);
            if (scaleBitmap) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // The crop dialog opens only while the fragment is still attached to an activity.
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    /**
     * Full-screen free-form crop dialog. Upload hands the crop to applyCroppedImage, and rotate
     * turns the image by 90 degrees each tap. Cancelling the dialog discards the image.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog dialogChooseImageSource = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogChooseImageSource.setContentView(R.layout.dialog_crop);
        CropImageView cropImageView = dialogChooseImageSource.findViewById(R.id.iv_crop);
        TextView tvUpload = dialogChooseImageSource.findViewById(R.id.tv_upload),
                tvRotate = dialogChooseImageSource.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialogChooseImageSource.findViewById(R.id.tv_crop_image);
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setCropEnabled(true);
        tvUpload.setOnClickListener(v -> applyCroppedImage(cropImageView, dialogChooseImageSource, v));
        tvRotate.setOnClickListener(v -> cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        dialogChooseImageSource.setCanceledOnTouchOutside(true);
        dialogChooseImageSource.setCancelable(true);
        dialogChooseImageSource.show();
    }

    /**
     * Saves the crop as "<currentTimeMillis>.png" in internal storage. For a challan it records
     * the name and shows the image in place. For a material row it broadcasts the PNG bytes and
     * the file name under "setMaterialImage". A failed save shows an error. The crop dialog is
     * closed in every case.
     */
    private void applyCroppedImage(CropImageView cropImageView, Dialog dialogChooseImageSource, View v) {
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
        if (!TextUtils.isEmpty(isFrom)) {
            String mCapturedImageFileName = System.currentTimeMillis() + ".png";
            boolean isImage = ImageUtils.saveToInternalSorage(croppedBitmap, mCapturedImageFileName, ".png");
            /*Has internal file image*/
            if (isImage) {
                if (isFrom.equalsIgnoreCase("challan")) {
                    mImageFileNameChallan = mCapturedImageFileName;
                    aciAddChallanImage.setImageResource(R.drawable.ic_svg_white_edit);
                    // Both Glide listener methods dismiss the progress dialog and return false, so
                    // Glide still does its own handling. On failure that shows the
                    // material_placeholder error image.
                    Glide.with(context).load(croppedBitmap).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressDialog.dismiss();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressDialog.dismiss();
                            return false;
                        }
                    }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivChallanImage);
                } else {
                    progressDialog.dismiss();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    Intent intent = new Intent("setMaterialImage");
                    intent.putExtra("image", byteArray);
                    intent.putExtra("imageFileName", mCapturedImageFileName);
                    ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                }
            } else {
                progressDialog.dismiss();
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        }
        if (dialogChooseImageSource.isShowing()) {
            dialogChooseImageSource.dismiss();
        }
    }

    /**
     * Four cases: both camera and storage missing asks for both, only camera missing asks for
     * camera, only storage missing asks for storage, and with both granted the camera opens.
     * Runtime requests exist only from API 23 (M), so the request is made only there.
     */
    private void manipulateCameraClick() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Gallery images are loaded at full size, without the sampling or EXIF rotation used for
     * camera photos. Any exception while loading is logged and shown as the unable-to-choose-image
     * error.
     */
    private void manipulateGalleryImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Gallery access needs only storage permission; with it granted, the picker opens at once.
     */
    private void manipulatePhotoGalleryClick() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * A successful body is stored even when its status is not 1, and a non-1 status shows the
     * server message. An empty body and HTTP errors other than
     * ConstantCodes.UNAUTHORIZED_STATUS_CODE are retried under "listUsers". A 401 forces logout.
     * Transport failures are logged and retried as well.
     */
    private final Callback<PojoListUsers> mCallbackListUsers = new Callback<PojoListUsers>() {
        @Override
        public void onResponse(@NonNull Call<PojoListUsers> call, @NonNull Response<PojoListUsers> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListUsers = response.body();
                if (pojoListUsers != null) {
                    if (pojoListUsers.getStatus() != 1) {
                        Util.showSnackBar(llMain, pojoListUsers != null && !TextUtils.isEmpty(pojoListUsers.getMessage()) ? pojoListUsers.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listUsers");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listUsers");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListUsers> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listUsers : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listUsers");
        }
    };

    /**
     * Builds one multipart request from every detail row of the entry plus the screen fields, and
     * sends it as an approval. Quantity keeps only the text before the first space: "12 kg" sends
     * "12", and "12" is sent as it is. " kg" splits to an empty first piece, so it sends "0".
     */
    private void networkCallApproveMaterialEntry() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            isDeleteCall = false;
            hashMapMaterialId = new LinkedHashMap<>();
            hashMapRate = new LinkedHashMap<>();
            hashMapQuantity = new LinkedHashMap<>();
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapMaterialImage = new ArrayList<>();
            for (int i = 0; i < pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().size(); i++) {
                RequestBody materialId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialId());
                String qty = "0";
                if(pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().contains(" ")){
                    if(!TextUtils.isEmpty(pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0])){
                        qty = pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0];
                    }
                }else{
                    qty = pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity();
                }
                RequestBody quantity = RequestBody.create(MediaType.parse("text/plain"), qty);
                RequestBody rate = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getRate());
                // The server field is the inverse of isNewMaterial, sent as the text "true" or
                // "false".
                RequestBody isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).isNewMaterial()));
                hashMapMaterialId.put("materialDetails[" + (hashMapMaterialId.size()) + "][material_id]", materialId);
                hashMapQuantity.put("materialDetails[" + (hashMapQuantity.size()) + "][quantity]", quantity);
                hashMapRate.put("materialDetails[" + (hashMapRate.size()) + "][rate]", rate);
                hashMapIsExistingMaterial.put("materialDetails[" + (hashMapIsExistingMaterial.size()) + "][isExistingMaterial]", isExistingMaterial);

                // Only rows with a stored file name add an image part, indexed by its row. If rows
                // 0 and 2 have images and row 1 does not, they are sent as [0] and [2].
                if (!TextUtils.isEmpty(pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getFileName())) {
                    File myImageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getFileName()); // Create a new file, specifying the path, and the filename
                    RequestBody requestImage = RequestBody.create(MediaType.parse("image/*"), myImageFile);
                    MultipartBody.Part materialImage = MultipartBody.Part.createFormData("materialDetails[" + i + "][material_image]", pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getFileName(), requestImage);
                    hashMapMaterialImage.add(materialImage);
                }
            }
            // Plain fields use MultipartBody.FORM as their media type. Company, user and project
            // ids come from preferences, with "0" when a key is missing.
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody id = RequestBody.create(MultipartBody.FORM, item.getId());
            // The approver is the logged-in user, so approverId and userId carry the same value.
            RequestBody approverId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody supplierId = RequestBody.create(MultipartBody.FORM, selectedSupplierId);
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            // Sends whatever the date view shows, which is either the entry's own date or a
            // "d/M/yyyy" string from onDateSet.
            RequestBody challanDate = RequestBody.create(MultipartBody.FORM, tvChallanDate.getText().toString().trim());
            RequestBody challanNumber = RequestBody.create(MultipartBody.FORM, edtChallanNumber.getText().toString().trim());
            MultipartBody.Part challanImage = null;
            if (!TextUtils.isEmpty(mImageFileNameChallan)) {
                File myImageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileNameChallan); // Create a new file, specifying the path, and the filename
                RequestBody requestImage = RequestBody.create(MediaType.parse("image/*"), myImageFile);
                challanImage = MultipartBody.Part.createFormData("challan_image", mImageFileNameChallan, requestImage);
            }
            // The comment text fills both the comment argument and the last argument of
            // approveMaterialEntry.
            mApp.getRetroFitInterface().approveMaterialEntry(companyId, userId, id, comment, challanDate, challanNumber, projectId, supplierId, approverId, hashMapMaterialId, hashMapQuantity, hashMapRate, hashMapIsExistingMaterial, hashMapMaterialImage, challanImage, comment).enqueue(mCallbackApproveDeleteMaterialEntry);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Delete sends only the company id, the user id and the entry id, as plain strings.
     * isDeleteCall makes the shared callback retry a delete.
     */
    private void networkCallDeleteMaterialEntry() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            isDeleteCall = true;
            mApp.getRetroFitInterface().deleteMaterialEntry(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), item.getId()).enqueue(mCallbackApproveDeleteMaterialEntry);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * A body status of 1 counts as success and leaves the screen. Any other status shows the
     * server message, or a generic error when the message is empty. HTTP errors and failures of a
     * delete are retried under "deleteMaterialEntry", and others under the key
     * "approveMaterialEntry", which onRetryClickListner turns into a tap on tvApprove.
     */
    private final Callback<PojoSuccess> mCallbackApproveDeleteMaterialEntry = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null && pojoSuccess.getStatus() == 1) {
                    popBack();
                    Util.showSnackBar(llMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : "Success", "success", context, 3000);
                } else {
                    Util.showSnackBar(llMain, pojoSuccess != null && !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall(isDeleteCall ? "deleteMaterialEntry" : "approveMaterialEntry");
                    } else if (response.code() == 401) {
                        // A 401 is not retried; the application forces a logout instead.
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "approveMaterialEntry : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall(isDeleteCall ? "deleteMaterialEntry" : "approveMaterialEntry");
        }
    };

    /**
     * Closes the confirmation dialog before the delete request starts.
     */
    private void confirmDeleteMaterialEntry(Dialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteMaterialEntry();
    }

    /**
     * Builds a fresh chooser each time and keeps it in dialogSelectImageFrom, so applyCroppedImage
     * can close it. Callers set isFrom before calling, and that value steers the rest of the flow.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);

        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivCamera.setOnClickListener(v -> onCameraOptionClick(v));
        ivGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        tvClose.setOnClickListener(v -> onCloseImageOptionClick(v));

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * Inserts an empty MediaStore row to get a Uri and passes it as EXTRA_OUTPUT, so the camera
     * writes the full-size image there. onActivityResult later reads the same Uri. When isFrom is
     * neither value, no output Uri is set.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if(isFrom.equalsIgnoreCase("material")) {
                    mFileUriMaterial = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriMaterial); // set the output uri
                }else if(isFrom.equalsIgnoreCase("challan")) {
                    mFileUriChallan = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriChallan); // set the output uri
                }

                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException ex) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", ex.toString());
        }
    }

    /**
     * The picked image's Uri returns through onActivityResult under REQUEST_PHOTOGALLERY_RESULT.
     */
    private void openGallery() {
        Intent intentSendImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentSendImage, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Called by the material adapter when a row asks for an image. It marks the flow as
     * "material", so the cropped result is broadcast rather than becoming the challan image.
     */
    @Override
    public void addMaterialImage(List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> materialEntryDetails, int position) {
        isFrom = "material";
        newImageOption();
    }

    /**
     * Builds a searchable list dialog; "supplier" is the only type handled. If the supplier list
     * has not loaded yet, the dialog still opens, with no title or adapter set.
     */
    private void openList(String type) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvItems = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        AppCompatImageView ivSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llSearch = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);

        rvItems.setLayoutManager(new LinearLayoutManager(context));

        // The search icon swaps the title bar for the search field.
        ivSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llSearch.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // A flag of 1 is InputMethodManager.SHOW_IMPLICIT.
                if (keyboard != null)
                    keyboard.showSoftInput(edtSearch, 1);
                // Index 2 of getCompoundDrawables is the right-hand drawable. A touch whose x lies
                // within that drawable's width from the right edge clears and closes the search.
                // For a field 600 px wide with a 48 px icon, x of 552 or more counts. Returning
                // false leaves normal touch handling in place.
                if (edtSearch.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getX() >= edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width()) {
                    edtSearch.setText("");
                    edtSearch.setVisibility(View.GONE);
                    llSearch.setVisibility(View.VISIBLE);
                    Util.getInstance().hideKeyboard(llMain);
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change re-filters the supplier adapter, when one exists, with the full
                // current query.
                switch (type) {
                    case "supplier":
                        if (adapterAddMaterialEntryListSupplier != null) {
                            adapterAddMaterialEntryListSupplier.getFilter().filter(s.toString());
                        }
                        break;
                }
            }
        });
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "supplier":
                    if (pojoListUsers != null && pojoListUsers.getSuppliers() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_supplier_name));
                        adapterAddMaterialEntryListSupplier = new AdapterAddMaterialEntryListSupplier(context, pojoListUsers.getSuppliers(), rvItems, tvNoRecords);
                        adapterAddMaterialEntryListSupplier.onSupplierClickListner(this);
                        // An empty supplier list shows the no-records text instead of the list.
                        if (pojoListUsers.getSuppliers().size() > 0) {
                            rvItems.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvItems.setAdapter(adapterAddMaterialEntryListSupplier);
                        } else {
                            rvItems.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
        dialogOpenList.show();
    }

    /**
     * Marks only the tapped supplier as selected and redraws the picker. It then shows the
     * supplier's name, stores its id for the next approve or update, redraws the material list and
     * closes the picker.
     */
    @Override
    public void onSupplierClickListner(List<PojoListUsers.Supplier> suppliers, int position, AdapterAddMaterialEntryListSupplier adapterAddMaterialEntryListSupplier) {
        for (int i = 0; i < suppliers.size(); i++) {
            PojoListUsers.Supplier supplierModel = suppliers.get(i);
            if (i == position) {
                supplierModel.setSelected(true);
            } else {
                supplierModel.setSelected(false);
            }
        }
        adapterAddMaterialEntryListSupplier.notifyDataSetChanged();
        tvSupplierName.setText(suppliers.get(position).getName());
        selectedSupplierId = suppliers.get(position).getId();
        if (adapterAddMaterialEntryListViewMaterial != null) {
            adapterAddMaterialEntryListViewMaterial.notifyDataSetChanged();
        }
        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Broadcasts "reArrangeMaterialEntryData" and then pops this screen. The pop happens only
     * while the activity exists and is not finishing.
     */
    private void popBack() {
        final Intent intent = new Intent("reArrangeMaterialEntryData");
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * DatePicker months run from 0, hence the +1. Day 7 with month index 2 gives "7/3/" followed
     * by the year, with no zero padding.
     */
    private void onDateSet(DatePicker datePicker, int selectedYear, int
            selectedMonth, int selectedDay) {
        int month = selectedMonth + 1;
        String date = selectedDay + "/" + month + "/" + selectedYear;
        tvChallanDate.setText(date);
    }

    /**
     * Fills the views from item. A verified entry becomes read-only and faded to 0.5 alpha. Other
     * entries stay editable, and their action button reads verify for admins and update for
     * others. item.getComment() must not be null, because it is trimmed directly.
     */
    private void setData() {
        item = pojoMaterialEntries.getMaterialEntries().get(position);
        tvChallanDate.setText(item.getEntryDate());
        edtChallanNumber.setText(item.getChallanNumber());
        tvSupplierName.setText(item.getSupplierName());
        selectedSupplierId = item.getSupplierId();
        // A server challan image loads with an edit icon; without one, the placeholder and an add
        // icon are shown.
        if (!TextUtils.isEmpty(item.getChallanImage())) {
            aciAddChallanImage.setImageResource(R.drawable.ic_svg_white_edit);
            Glide.with(context).load(item.getChallanImage()).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivChallanImage);
        } else {
            aciAddChallanImage.setImageResource(R.drawable.ic_svg_white_add);
            Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).centerCrop().into(ivChallanImage);
        }
        // Only admins see the comment field and its label.
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            edtComment.setVisibility(View.VISIBLE);
            tvEntryCommentLabel.setVisibility(View.VISIBLE);
        } else {
            edtComment.setVisibility(View.GONE);
            tvEntryCommentLabel.setVisibility(View.GONE);
        }
        edtComment.setText(!TextUtils.isEmpty(item.getComment().trim()) ? item.getComment().trim() : "");
        if(item.getStatus().equalsIgnoreCase("Verified")){
            tvSupplierName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvSupplierName.setAlpha(0.5f);
            aciAddChallanImage.setAlpha(0.5f);
            tvChallanDate.setAlpha(0.5f);
            edtComment.setAlpha(0.5f);
            edtChallanNumber.setAlpha(0.5f);
            tvSupplierName.setClickable(false);
            tvSupplierName.setEnabled(false);
            tvSupplierName.setAlpha(0.5f);
            aciAddChallanImage.setVisibility(View.GONE);
            aciAddChallanImage.setClickable(false);
            aciAddChallanImage.setEnabled(false);
            tvChallanDate.setClickable(false);
            tvChallanDate.setEnabled(false);
            edtComment.setClickable(false);
            edtComment.setEnabled(false);
            edtChallanNumber.setClickable(false);
            edtChallanNumber.setEnabled(false);
            // For verified entries, the comment row appears only when a comment exists.
            if(TextUtils.isEmpty(item.getComment().trim())){
                llComment.setVisibility(View.GONE);
            }else{
                llComment.setVisibility(View.VISIBLE);
            }
        }else{
            if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                tvApprove.setText(context.getResources().getString(R.string.text_verify));
            } else {
                tvApprove.setText(context.getResources().getString(R.string.text_update));
            }
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_blue_down_arrow, tvSupplierName.getContext().getTheme());
            tvSupplierName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tvSupplierName.setAlpha(1f);
            aciAddChallanImage.setAlpha(1f);
            tvChallanDate.setAlpha(1f);
            edtComment.setAlpha(1f);
            edtChallanNumber.setAlpha(1f);

            tvSupplierName.setClickable(true);
            tvSupplierName.setEnabled(true);
            tvSupplierName.setAlpha(1f);
            aciAddChallanImage.setVisibility(View.VISIBLE);
            aciAddChallanImage.setClickable(true);
            aciAddChallanImage.setEnabled(true);
            tvChallanDate.setClickable(true);
            tvChallanDate.setEnabled(true);
            edtComment.setClickable(true);
            edtComment.setEnabled(true);
            edtChallanNumber.setClickable(true);
            edtChallanNumber.setEnabled(true);
            llComment.setVisibility(View.VISIBLE);
        }
        // Verified entries hide the action button, its divider, delete and the whole bottom bar.
        // For other entries the delete button and bar keep their layout visibility.
        if(item.getStatus().equalsIgnoreCase("Verified")){
            tvApprove.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            if(item.getStatus().equalsIgnoreCase("Verified")){
                tvDelete.setVisibility(View.GONE);
                llBottomBar.setVisibility(View.GONE);
            }else{
                tvDelete.setVisibility(View.VISIBLE);
                llBottomBar.setVisibility(View.VISIBLE);
            }
        }else{
            tvApprove.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
        // The adapter gets item's own detail list, which is the list that validation, approve and
        // update later read back through getMaterialEntryDetails.
        List<PojoMaterialEntriesAPI.MaterialEntry.MaterialEntryDetail> materialEntryDetails = item.getMaterialEntryDetails();
        adapterAddMaterialEntryListViewMaterial = new AdapterAddMaterialEntryListViewMaterial(context, materialEntryDetails, item.getStatus(), llMain, selectedSupplierId, this);
        adapterAddMaterialEntryListViewMaterial.addMaterialImage(this);
        rvMaterialDetails.setAdapter(adapterAddMaterialEntryListViewMaterial);
    }

    /**
     * Arabic in preferences sets the main layout right-to-left; any other language, or none, sets
     * left-to-right. Layout direction exists from API 17 on.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            llMain.setLayoutDirection(PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar") ? LinearLayout.LAYOUT_DIRECTION_RTL : LinearLayout.LAYOUT_DIRECTION_LTR);
        }
    }

    private void setListner() {
        tvApprove.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvChallanDate.setOnClickListener(this);
        tvSupplierName.setOnClickListener(this);
        aciAddChallanImage.setOnClickListener(this);
        ivChallanImage.setOnClickListener(this);
    }

    /**
     * From API 24 the first locale of the configuration's list is used; older versions read the
     * single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Sets the process-wide default Locale to the current configuration locale before building the
     * Calendar. The picker opens on today, not on the challan's current date, and future dates are
     * blocked by setMaxDate.
     */
    private void showDatePicker() {
        //Use the current date as the default date in the date picker
        Locale.setDefault(getCurrentLocale());
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        //Create a new DatePickerDialog instance and show it
        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year1, monthOfYear, dayOfMonth) -> onDateSet(view, year1, monthOfYear, dayOfMonth), year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Reuses the retry dialog layout as a yes/no prompt, with its description hidden. Yes goes
     * through confirmDeleteMaterialEntry.
     */
    public void dialogDeleteConfirmation() {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = dialogView.findViewById(R.id.tv_yes), tvNo = dialogView.findViewById(R.id.tv_no), tvAlert = dialogView.findViewById(R.id.tv_alert), tvDesc = dialogView.findViewById(R.id.tv_desc);
        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));
        tvYes.setOnClickListener(v -> confirmDeleteMaterialEntry(dialog, v));
        tvNo.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows a given bitmap at once, then loads mUrl over it when present. A value containing
     * "http" is loaded as a remote URL, and anything else is treated as a file name under
     * ConstantCodes.INTERNAL_FILE_PATH.
     */
    public void openImageDialog(String mUrl, Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = dialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = dialogView.findViewById(R.id.iv_preview_image);
        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            RequestBuilder<Drawable> requestBuilder;
            if (mUrl.contains("http")) {
                requestBuilder = Glide.with(context).load(mUrl);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mUrl); // Create a new file, specifying the path, and the filename
                requestBuilder = Glide.with(context).load(Uri.fromFile(file));
            }
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreviewImage);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Approve first checks that every rate is a non-empty number above 0. Double.parseDouble
     * throws on text such as "abc". An admin with an invalid rate sees an error, while
     * other users update whatever the rates are.
     */
    @Override
    public void onClick(View v) {
        // A non-admin always reaches networkCallUpdateMaterialEntry, whether or not the rates pass
        // the check.
        if (v == tvApprove) {
            boolean ifValid = true;
            for (int i = 0; i < pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().size(); i++) {
                if(TextUtils.isEmpty(pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getRate()) || Double.parseDouble(pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getRate()) <= 0){
                    ifValid = false;
                    break;
                }
            }
            if(ifValid) {
                if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                    networkCallApproveMaterialEntry();
                } else {
                    networkCallUpdateMaterialEntry();
                }
            }else{
                if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_enter_rate), "error", context, 3000);
                }else{
                    networkCallUpdateMaterialEntry();
                }
            }
        } else if (v == tvDelete) {
            dialogDeleteConfirmation();
        } else if (v == tvChallanDate) {
            showDatePicker();
        } else if (v == tvSupplierName) {
            openList("supplier");
        } else if (v == aciAddChallanImage) {
            // isFrom must be "challan" before the chooser opens, so the crop becomes the challan
            // image.
            isFrom = "challan";
            newImageOption();
        } else if (v == ivChallanImage) {
            // The preview opens only when the entry has a server challan image.
            if(!TextUtils.isEmpty(pojoMaterialEntries.getMaterialEntries().get(position).getChallanImage())){
                openImageDialog(pojoMaterialEntries.getMaterialEntries().get(position).getChallanImage(), null);
            }
        }
    }

    /**
     * Same row encoding as approve, but no rate map is sent, and the comment text also goes out as
     * remark. The quantity is cut at the first space in the same way: "5 bags" sends "5".
     */
    private void networkCallUpdateMaterialEntry() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            isDeleteCall = false;
            hashMapMaterialId = new LinkedHashMap<>();
            hashMapQuantity = new LinkedHashMap<>();
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            hashMapMaterialImage = new ArrayList<>();
            for (int i = 0; i < pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().size(); i++) {
                RequestBody materialId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getMaterialId());
                String qty = "0";
                if(pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().contains(" ")){
                    if(!TextUtils.isEmpty(pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0])){
                        qty = pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity().split(" ")[0];
                    }
                }else{
                    qty = pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getQuantity();
                }
                RequestBody quantity = RequestBody.create(MediaType.parse("text/plain"), qty);
                RequestBody rate = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getRate());
                RequestBody isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).isNewMaterial()));
                hashMapMaterialId.put("materialDetails[" + (hashMapMaterialId.size()) + "][material_id]", materialId);
                hashMapQuantity.put("materialDetails[" + (hashMapQuantity.size()) + "][quantity]", quantity);
                hashMapIsExistingMaterial.put("materialDetails[" + (hashMapIsExistingMaterial.size()) + "][isExistingMaterial]", isExistingMaterial);

                if (!TextUtils.isEmpty(pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getFileName())) {
                    File myImageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getFileName()); // Create a new file, specifying the path, and the filename
                    RequestBody requestImage = RequestBody.create(MediaType.parse("image/*"), myImageFile);
                    // Image parts use the row index i, so row numbers match the text fields even
                    // when some rows have no image.
                    MultipartBody.Part materialImage = MultipartBody.Part.createFormData("materialDetails[" + i + "][material_image]", pojoMaterialEntries.getMaterialEntries().get(position).getMaterialEntryDetails().get(i).getFileName(), requestImage);
                    hashMapMaterialImage.add(materialImage);
                }
            }
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody id = RequestBody.create(MultipartBody.FORM, item.getId());
            RequestBody approverId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody supplierId = RequestBody.create(MultipartBody.FORM, selectedSupplierId);
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            RequestBody challanDate = RequestBody.create(MultipartBody.FORM, tvChallanDate.getText().toString().trim());
            RequestBody challanNumber = RequestBody.create(MultipartBody.FORM, edtChallanNumber.getText().toString().trim());
            RequestBody remark = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            MultipartBody.Part challanImage = null;
            if (!TextUtils.isEmpty(mImageFileNameChallan)) {
                File myImageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileNameChallan); // Create a new file, specifying the path, and the filename
                RequestBody requestImage = RequestBody.create(MediaType.parse("image/*"), myImageFile);
                challanImage = MultipartBody.Part.createFormData("challan_image", mImageFileNameChallan, requestImage);
            }
            // Two arguments of updateMaterialEntry are passed as null. The shared callback handles
            // the result like an approval.
            mApp.getRetroFitInterface().updateMaterialEntry(companyId, userId, id, comment, challanDate, null, challanNumber, projectId, supplierId, approverId, hashMapMaterialId, hashMapQuantity, hashMapIsExistingMaterial, null, hashMapMaterialImage, challanImage, remark).enqueue(mCallbackApproveDeleteMaterialEntry);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The camera result carries no image; manipulateCameraCapture reads the Uri stored in
            // openCamera.
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The gallery returns the picked image's Uri in the result intent's data.
                        Uri selectedImageUri = data.getData();
                        manipulateGalleryImage(selectedImageUri);
                    } else {
                        Util.showSnackBar(llMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;
        }
    }

    /**
     * Restores the camera Uris and isFrom when the fragment is recreated. Without them, the camera
     * result would find a null Uri and manipulateCameraCapture would return quietly.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUriMaterial = savedInstanceState.getParcelable("mFileUriMaterial");
            mFileUriChallan = savedInstanceState.getParcelable("mFileUriChallan");
            isFrom = savedInstanceState.getString("isFrom", "");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUriMaterial", mFileUriMaterial);
        outState.putParcelable("mFileUriChallan", mFileUriChallan);
        outState.putString("isFrom", isFrom);
    }

    /**
     * Views, arguments and data are set up before click listeners are attached, so no listener
     * fires against unset fields.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is stored here, before findViews uses it. The scanner is stopped at once and
        // started again 5000 ms later, on the thread's looper, through the captured application
        // object.
        parentView = inflater.inflate(R.layout.layout_material_entry_view, container, false);
        if (getActivity() != null) {
            context = getActivity();
            MyApplication mApp = (MyApplication) context.getApplicationContext();
            mApp.UnInitScanner();
            new Handler().postDelayed(() -> initScanner(mApp), 5000);
        }
        return parentView;
    }

    /**
     * Gives the key to the application's retry handling and registers this fragment as the
     * listener that receives the key back.
     */
    private void retryNetworkCall(String retryKey) {
        mApp.retryNetworkCall(retryKey, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String retryKey) {
        // A retried update also arrives as "approveMaterialEntry", because isDeleteCall is false
        // for both. performClick runs the rate check and the admin choice again.
        switch (retryKey) {
            case "listUsers":
                networkCallListUsers();
                break;
            case "approveMaterialEntry":
                tvApprove.performClick();
                break;
            case "deleteMaterialEntry":
                networkCallDeleteMaterialEntry();
                break;
        }
    }

    /**
     * Fetches users for the current company, user and project; the callback keeps the suppliers
     * for the picker.
     */
    private void networkCallListUsers() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().listUsers(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0")).enqueue(mCallbackListUsers);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Skips the call when the dialog is missing or already showing, so repeated calls do not stack
     * it.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing, so both callbacks can call this safely
     * after every response.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
