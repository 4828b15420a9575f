/*
 * Drives the general-details step of a material entry: a challan number, a challan date, a
 * supplier picked from a server-loaded list, and an optional challan photo, all held in the
 * enclosing FragmentMaterialEntryAddNew. onCreateView keeps the layout and the activity, then
 * onViewCreated runs findViews, which binds the views, requests the user and supplier list through
 * Retrofit, copies the parent's saved values into the form and listens for a
 * "refreshGeneralDetails" broadcast that reloads them. A photo comes from the camera or the
 * gallery through onActivityResult, is decoded and shown in a crop dialog, and the cropped PNG is
 * written to internal storage with its file name kept on the parent. Add checks the three text
 * fields, copies them to the parent, moves its pager to page 1 and broadcasts
 * "refreshMaterialDetails"; Cancel and the back key ask before popping the back stack.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialEntryListSupplier;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoListUsers;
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

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings({"UnusedParameters", "EmptyMethod", "StatementWithEmptyBody"})
public class FragmentMaterialEntryAddGDNew extends Fragment implements MyApplication.OnRetryClickListner, AdapterAddMaterialEntryListSupplier.OnSupplierClickListner
{
    // Enclosing fragment, taken from getParentFragment in findViews. The challan number, date,
    // supplier name and id, and image file name are written to its fields so they outlive this
    // form; it is null when this fragment has no parent fragment.
    FragmentMaterialEntryAddNew parentFrag;

    private View parentView;
    // Host activity, set in onCreateView. Every dialog, snackbar, resource lookup and Glide call
    // here uses it, so findViews must not run before onCreateView.
    private Activity context;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    // Kept as fields, not locals, so other methods can close them: saveCroppedImage dismisses the
    // image-source dialog and onSupplierClickListner dismisses the supplier list.
    private Dialog dialogSelectImageFrom, dialogOpenSupplierList;
    // Body of the last successful listUsers response. It stays null until that call returns, and
    // openSupplierList then opens with no list filled in.
    private PojoListUsers pojoListUsers;
    private RelativeLayout rlMain;
    private CardView cvMain;
    // MediaStore row the camera app writes its photo into. openCamera creates it,
    // onSaveInstanceState stores it and onCreate restores it, so manipulateCameraCapture can still
    // find the photo if the fragment was recreated while the camera app was in front.
    private Uri mFileUriChallan;
    private LocalBroadcastManager mBroadcastManager;
    // mYear, mMonth and mDay hold the chosen date with a 1-based month, so January is 1. The three
    // *Current fields keep the date the form was set up on and only feed the date picker's lower
    // limit.
    private int mYear, mMonth, mDay, mYearCurrent, mMonthCurrent, mDayCurrent;
    private LinearLayout llGeneralDetails;
    private TextViewSFProRegular tvChallanNumberLabel, tvChallanDateLabel, tvSupplierNameLabel, tvChallanImageLabel;
    private TextViewSFProSemiBold tvChallanDate;
    private EditTextSFProSemiBold edtChallanNumber;
    private ImageView ivChallanImage, ivChallanImageDialog;
    // Permission sets passed to requestPermissions; manipulateCameraClick picks one depending on
    // which permissions are missing, each with its own request code.
    @SuppressWarnings("deprecation")
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @SuppressWarnings("deprecation")
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @SuppressWarnings("deprecation")
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    @SuppressWarnings("deprecation")
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Add/edit and delete icons for the challan image; saveCroppedImage and onDeleteImageClick
    // swap the add icon and toggle the delete icon.
    private AppCompatImageView aciOption, aciAddChallanImageDialog, aciDeleteChallanImageDialog;
    private TextViewSFProSemiBold tvSupplierName, tvSupplierNameDialog;
    // Built anew by each openSupplierList call; the search field filters through whichever adapter
    // was built last.
    private AdapterAddMaterialEntryListSupplier adapterAddMaterialEntryListSupplier;

    
    // Handles results of the two startActivityForResult calls. A camera result reads the photo
    // from mFileUriChallan, because the camera was told to write there; a gallery result uses the
    // picked content Uri. Any result other than RESULT_OK, such as a cancel, is ignored without a
    // message.
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (requestCode == ConstantCodes.REQUEST_CAMERA_RESULT)
	    {
	    	if (resultCode == Activity.RESULT_OK)
		    {
		    	manipulateCameraCapture();
		    }
	    }
	    else if (requestCode == ConstantCodes.REQUEST_PHOTOGALLERY_RESULT)
	    {
	    	if (resultCode == Activity.RESULT_OK)
		    { 
		        // A gallery result with no Intent carries no Uri to read, so the user sees an
		        // error instead.
		        if (data != null)
			    {
                    manipulateGalleryImage(data.getData());
		        }
			    else
			    {
		        	Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
		        }
		    }
	    }
	}

    // Closes the confirmation dialog and, unless the activity is already finishing, asks
    // ActivityDashboard to pop this screen. The cast holds only when the host activity is
    // ActivityDashboard.
    private void dismissAndGoBack(Dialog dialog, View view)
    {
        if (dialog.isShowing())
            dialog.dismiss();

        if ((getActivity() != null) && !getActivity().isFinishing())
            ((ActivityDashboard) getActivity()).popBackStack(false);
    }

    private boolean onBackKeyPressed(View view, int keyCode, KeyEvent event)
    {
        // Returning true consumes the key, so the default back handling does not run; instead a
        // discard confirmation is shown once, on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() != KeyEvent.ACTION_UP)
                return true;
            // A fresh dialog is built on each back release, so its Yes and No handlers close over
            // this dialog only.
            Dialog dialogExit = new Dialog(context, R.style.DialogTheme);
            View exitView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);
            TextView tvYes = exitView.findViewById(R.id.tv_yes);
            TextView tvNo = exitView.findViewById(R.id.tv_no);
            TextView tvAlertMessage = exitView.findViewById(R.id.tv_alert);

            tvAlertMessage.setText(context.getResources().getString(R.string.text_discard_changes));
            tvYes.setOnClickListener((new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Yes discards the form: the entered values were never copied to the parent,
                    // so leaving drops them.
                    dismissAndGoBack(dialogExit, v);
                }
            }));

            tvNo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (dialogExit.isShowing())
                        dialogExit.dismiss();
                }
            });
            dialogExit.setCanceledOnTouchOutside(true);
            dialogExit.setCancelable(true);
            dialogExit.setContentView(exitView);
            if (!dialogExit.isShowing())
                dialogExit.show();
            return true;
        }
        return false;
    }

    // DatePicker reports a 0-based month, so one is added to match the 1-based mMonth used
    // elsewhere. Picking the 5th of March arrives as month 2, is stored as 3 and is shown as 5/3/
    // followed by the year, with no zero padding. Storing the values also makes the next
    // showDatePicker open on this date.
    private void onDateSet(DatePicker view, int year, int month, int day)
    {
        mYear = year;
        mMonth = month + 1;
        mDay = day;

        String dateSet = mDay + "/" + mMonth + "/" + mYear;
        tvChallanDate.setText(dateSet);
    }

    // Runs when Upload is tapped in the crop dialog. On a successful save the parent gets the new
    // file name, the add icon becomes an edit icon, the delete icon appears and Glide shows the
    // crop as a circle. The progress dialog shown first is closed in both Glide callbacks or right
    // away on a failed save.
    private void saveCroppedImage(CropImageView cropImageView, Dialog dialog, View view)
    {
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();

        Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
        // The name is System.currentTimeMillis followed by .png, so two crops in the same
        // millisecond would get the same name.
        String imageFileName = String.valueOf(System.currentTimeMillis()) + ".png";

        if (ImageUtils.saveToInternalSorage(croppedBitmap, imageFileName, ".png"))
        {
            if (parentFrag != null)
                parentFrag.mImageFileNameChallan = imageFileName;

            aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteChallanImageDialog.setVisibility(View.VISIBLE);

            Glide.with(context).load(croppedBitmap).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).listener(new RequestListener<Drawable>()
            {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                {
                    progressDialog.dismiss();
                    // Returning false lets Glide carry on and show the error drawable; the
                    // listener is only here to close the progress dialog whatever the outcome.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                {
                    progressDialog.dismiss();
                    // False lets Glide place the image into the view itself.
                    return false;
                }
            }).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivChallanImageDialog);
        }
        else
        {
        	progressDialog.dismiss();
            Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }

        // The crop dialog closes whether or not the save worked.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    // Decodes the photo at half width and height, since inSampleSize 2 turns a 4000x3000 file into
    // 2000x1500, and in RGB_565 at two bytes a pixel, to keep memory down. It then turns the
    // bitmap upright by its EXIF rotation, scales it to IMAGE_MAXIMUM_SIZE when the flag is set
    // and opens the crop dialog. If decoding returns null, nothing is shown.
    private void calculateSize(BitmapFactory.Options options, String mCurrentPhotoPath, Matrix matrix, Cursor cursorCameraCursor, boolean isNotLarge)
    {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmapGallery = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
        if (bitmapGallery != null)
        {
            int orientation = ImageUtils.bitmapExifOrientation(mCurrentPhotoPath);
            // The caller passes a new Matrix, so the EXIF angle is the only transform applied.
            matrix.postRotate(orientation);
            bitmapGallery = Bitmap.createBitmap(bitmapGallery, 0, 0, bitmapGallery.getWidth(), bitmapGallery.getHeight(), matrix, true);
            // Scaling happens only when the flag is true; manipulateCameraCapture passes the
            // negation of ImageUtils.calculateFileSize.
            if (isNotLarge)
                bitmapGallery = ImageUtils.scaleBitmap(bitmapGallery, ConstantCodes.IMAGE_MAXIMUM_SIZE);

            // getActivity is null once the fragment is detached, and the crop dialog is skipped
            // then.
            if (getActivity() != null)
            {
                cropImage(bitmapGallery);
            }
        }
    }

    // Shows the bitmap full screen with a free-ratio crop frame whose handles and guides are
    // always visible. Upload hands the crop view to saveCroppedImage, which also closes this
    // dialog; Rotate turns the image a quarter turn per tap, so four taps bring it back to where
    // it started.
    private void cropImage(Bitmap bitmap)
    {
        Dialog dialogCrop = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCrop.setContentView(R.layout.dialog_crop);

        CropImageView cropImageView = dialogCrop.findViewById(R.id.iv_crop);
        TextView tvUploadPhoto = dialogCrop.findViewById(R.id.tv_upload);
        TextView tvRotate = dialogCrop.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialogCrop.findViewById(R.id.tv_crop_image);

        cropImageView.setImageBitmap(bitmap);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setCropEnabled(true);
        tvUploadPhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveCroppedImage(cropImageView, dialogCrop, v);
            }
        });

        tvRotate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });
        dialogCrop.setCanceledOnTouchOutside(true);
        dialogCrop.setCancelable(true);
        dialogCrop.show();
    }

    // Camera choice in the image-source dialog; the permission checks live in
    // manipulateCameraClick.
    private void onCameraClick(View view)
    {
        manipulateCameraClick();
    }

    // Checks for null because the Retrofit callback calls it and the progress dialog only exists
    // once findViews has run.
    private void dismissProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void onGalleryClick(View view)
    {
        manipulatePhotoGalleryClick();
    }

    // Does all of the view setup from onViewCreated. Order matters: mApp, parentFrag and
    // progressDialog must be set before networkCallListUsers and openDialogGeneralDetails use
    // them, and cvMain must be bound before setLTRLayout changes its direction.
    private void findViews()
    {
        rlMain = parentView.findViewById(R.id.rl_main);
        cvMain = parentView.findViewById(R.id.cv_main);
        llGeneralDetails = parentView.findViewById(R.id.ll_general_details);
        tvChallanNumberLabel = parentView.findViewById(R.id.tv_challan_number_label);
        edtChallanNumber = parentView.findViewById(R.id.edt_challan_number);
        tvChallanDateLabel = parentView.findViewById(R.id.tv_challan_date_label);
        tvChallanDate = parentView.findViewById(R.id.tv_challan_date);
        tvSupplierNameLabel = parentView.findViewById(R.id.tv_supplier_name_label);
        tvSupplierName = parentView.findViewById(R.id.tv_supplier_name);
        tvChallanImageLabel = parentView.findViewById(R.id.tv_challan_image_label);
        ivChallanImage = parentView.findViewById(R.id.iv_challan_image);
        aciOption = parentView.findViewById(R.id.aci_option);

        // Touching outside an input inside rlMain hides the soft keyboard.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        mApp = (MyApplication) context.getApplicationContext();
        parentFrag = (FragmentMaterialEntryAddNew)getParentFragment();

        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        setLTRLayout();

        networkCallListUsers();

        openDialogGeneralDetails();

        // Other screens send "refreshGeneralDetails" to make the form reload the parent's values
        // through openDialogGeneralDetails.
        IntentFilter intentFilterRefresh = new IntentFilter("refreshGeneralDetails");
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilterRefresh);

        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to match the 1-based month used in the shown
        // date.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mYearCurrent = calendar.get(Calendar.YEAR);
        mMonthCurrent = calendar.get(Calendar.MONTH) + 1;
        mDayCurrent = calendar.get(Calendar.DAY_OF_MONTH);

        // Today's date is shown only when the parent fragment holds no challan date.
        String strTodayDate = mDay + "/" + mMonth + "/" + mYear;

        // This runs after openDialogGeneralDetails, which has already set the field to the
        // parent's date or to an empty string; filling today's date any earlier would let that
        // empty string wipe it out.
        if (parentFrag == null || TextUtils.isEmpty(parentFrag.challanDate))
            tvChallanDate.setText(strTodayDate);
    }

    // Close action of the image-source dialog; dialogSelectImageFrom is set by newImageOption
    // before this can be reached.
    private void dismissImageOptions(View view)
    {
        if (dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    // Cancel handler. If the challan number, date or supplier field holds any text, it asks before
    // discarding; otherwise it pops the screen right away. The challan image alone does not
    // trigger the question, and since findViews puts today's date in the date field when the
    // parent has none, the question shows in most cases.
    private void onCloseClick(EditTextSFProSemiBold edtChallanNumber, TextViewSFProSemiBold tvChallanDate, View view)
    {
        final String strChallanNumber = edtChallanNumber.getText().toString().trim();
        final String strChallanDate = tvChallanDate.getText().toString().trim();
        final String strSupplierName = tvSupplierNameDialog.getText().toString().trim();
        final String imgFileNameChallan;
        if (parentFrag != null)
            imgFileNameChallan = parentFrag.mImageFileNameChallan;

        if (!TextUtils.isEmpty(strChallanNumber)
                || !TextUtils.isEmpty(strChallanDate)
                || !TextUtils.isEmpty(strSupplierName)) {
            Dialog dialogExit = new Dialog(context, R.style.DialogTheme);
            View exitView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_confirmation, null);
            TextView tvYes = exitView.findViewById(R.id.tv_yes);
            TextView tvNo = exitView.findViewById(R.id.tv_no);
            TextView tvAlertMessage = exitView.findViewById(R.id.tv_alert);

            tvAlertMessage.setText(context.getResources().getString(R.string.text_discard_changes));
            tvYes.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmed: close the dialog and leave without copying anything to the
                    // parent.
                    dismissAndPopBack(dialogExit, v);
                }
            }));

            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogExit.isShowing())
                        dialogExit.dismiss();
                }
            });
            dialogExit.setCanceledOnTouchOutside(true);
            dialogExit.setCancelable(true);
            dialogExit.setContentView(exitView);
            if (!dialogExit.isShowing())
                dialogExit.show();
        }
        else
        {
            if ((getActivity() != null) && !getActivity().isFinishing())
                ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    // Opens the full-screen preview only when a saved challan file name exists; passing a null
    // bitmap makes openImageDialog load from that file.
    private void onChallanImageClick(View view)
    {
        if (parentFrag != null && !TextUtils.isEmpty(parentFrag.mImageFileNameChallan))
            openImageDialog(parentFrag.mImageFileNameChallan, null);
    }

    // Turns the camera's MediaStore Uri into a file path through the DATA column of the first row
    // and hands it to calculateSize. With no recorded Uri it does nothing; an empty cursor or an
    // empty path shows an error instead.
    private void manipulateCameraCapture()
    {
        Matrix matrix = new Matrix();
        String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID };

        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mFileUriChallan != null)
        {
            Cursor cursorCameraCursor = context.getContentResolver().query(mFileUriChallan, filePathColumn, null, null, null);
            if (cursorCameraCursor != null && cursorCameraCursor.getCount() > 0)
            {
                cursorCameraCursor.moveToFirst();
                // getColumnIndex looks the column up by name, so the order of filePathColumn does
                // not matter here.
                String mCurrentPhotoPath = cursorCameraCursor.getString(cursorCameraCursor.getColumnIndex(filePathColumn[0]));
                if (mCurrentPhotoPath != null && mCurrentPhotoPath.length() > 0)
                {
                    boolean isNotLarge = ImageUtils.calculateFileSize(mCurrentPhotoPath);
                    calculateSize(options, mCurrentPhotoPath, matrix, cursorCameraCursor, !isNotLarge);
                }
                else
                {
                    Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            }
            else
            {
                Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
            // The cursor is closed on every path out of the query, including the error cases.
            if (cursorCameraCursor != null)
                cursorCameraCursor.close();
        }
    }

    // Requests the camera and storage permissions, both or just the missing one, each set under
    // its own request code, and opens the camera only when neither is missing. On API levels below
    // 23 (M) no runtime request is made, since permissions are granted at install there.
    private void manipulateCameraClick()
    {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
        {
            if (currentapiVersion >= Build.VERSION_CODES.M)
            {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        }
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            if (currentapiVersion >= Build.VERSION_CODES.M)
            {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        }
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (currentapiVersion >= Build.VERSION_CODES.M)
            {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        }
        else
        {
            openCamera();
        }
    }

    // Loads the picked image at full size through MediaStore and sends it straight to the crop
    // dialog, with no sampling or EXIF rotation, unlike the camera path. Any exception, such as an
    // unreadable Uri, is logged and shown to the user as an error.
    private void manipulateGalleryImage(Uri uri)
    {
        try
        {
            Bitmap bitmapGallery;
            bitmapGallery = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmapGallery);
        }
        catch (Exception e)
        {
            Logger.printLog(this.getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    // The gallery only needs the storage permission; once it is held, the picker opens directly.
    private void manipulatePhotoGalleryClick()
    {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        }
        else
        {
            openGallery();
        }
    }

    // Requests the users and suppliers for the company, user and project ids stored in PrefHelper,
    // using "0" for any that are missing. The answer goes to mCallbackListUsers; when offline,
    // only a snackbar shows and no retry is queued.
    private void networkCallListUsers()
    {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().listUsers(PrefHelper.getString("company_id", "0")
                    , PrefHelper.getString("user_id", "0")
                    , PrefHelper.getString("project_id", "0")
            ).enqueue(mCallbackListUsers);
        }
        else
        {
            Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    // Builds a fresh camera/gallery chooser on each call and keeps it in dialogSelectImageFrom so
    // a later crop can close it.
    private void newImageOption()
    {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextView tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView iv_camera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView iv_gallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        iv_camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onCameraClick(v);
            }
        });

        iv_gallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onGalleryClick(v);
            }
        });

        tvClose.setOnClickListener((new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissImageOptions(v);
            }
        }));

        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    // Registered in findViews and unregistered in onDestroy; each broadcast reloads the form from
    // the parent fragment.
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            openDialogGeneralDetails();
        }
    };

    // Add/edit icon next to the challan image opens the camera/gallery chooser.
    private void onAddImageClick(View view)
    {
        newImageOption();
    }

    // Inserts an empty MediaStore image row and passes its Uri as EXTRA_OUTPUT, so the camera app
    // writes the full-size photo there rather than returning a small thumbnail. The Uri is kept in
    // mFileUriChallan for onActivityResult. Only Resources.NotFoundException is caught here.
    private void openCamera()
    {
        try
        {
            if (Util.isCameraPresent(context.getPackageManager()))
            {
                ContentValues values = new ContentValues();
                // The title is a timestamp name for the MediaStore row; it is separate from the
                // .png name used later for the cropped copy.
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUriChallan = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriChallan);
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            }
            else
            {
                Util.showSnackBar(cvMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }

        }
        catch (Resources.NotFoundException e)
        {
            Logger.printLog(this.getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    // Binds the inline general-details form in parentView and fills it from the parent fragment.
    // The local edtChallanNumber and tvChallanDate hide the fields of the same name but find the
    // same views. It is called from findViews and again on each refresh broadcast, so every call
    // resets the listeners and hides the delete icon.
    @SuppressLint("SetTextI18n")
    private void openDialogGeneralDetails()
    {
        EditTextSFProSemiBold edtChallanNumber = parentView.findViewById(R.id.edt_challan_number);
        TextViewSFProSemiBold tvChallanDate = parentView.findViewById(R.id.tv_challan_date);
        tvSupplierNameDialog = parentView.findViewById(R.id.tv_supplier_name);
        aciAddChallanImageDialog = parentView.findViewById(R.id.aci_add_challan_image);
        aciDeleteChallanImageDialog = parentView.findViewById(R.id.aci_delete_challan_image);
        ivChallanImageDialog = parentView.findViewById(R.id.iv_challan_image);
        TextView tvAdd = parentView.findViewById(R.id.tv_add);
        TextView tvCancel = parentView.findViewById(R.id.tv_cancel);

        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        if (parentFrag != null)
        {
            edtChallanNumber.setText(!TextUtils.isEmpty(parentFrag.challanNumber) ? parentFrag.challanNumber : "");
            tvChallanDate.setText(!TextUtils.isEmpty(parentFrag.challanDate) ? parentFrag.challanDate : "");
            tvSupplierNameDialog.setText(!TextUtils.isEmpty(parentFrag.supplierName) ? parentFrag.supplierName : "");

            // Turns a null name into an empty string so the File constructor below never gets a
            // null child, which would throw.
            if (TextUtils.isEmpty(parentFrag.mImageFileNameChallan))
                parentFrag.mImageFileNameChallan = "";

            File myDir = new File(ConstantCodes.INTERNAL_FILE_PATH, parentFrag.mImageFileNameChallan);
            // A saved name loads the internal-storage file as a circle; an empty name shows the
            // placeholder.
            if (!TextUtils.isEmpty(parentFrag.mImageFileNameChallan))
                Glide.with(context).load(Uri.fromFile(myDir)).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Glide.with(context).load(R.drawable.loader)).error(R.drawable.material_placeholder).centerCrop().circleCrop().into(ivChallanImageDialog);
            else
                Glide.with(context).load(R.drawable.material_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivChallanImageDialog);
        }

        ivChallanImageDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onChallanImageClick(v);
            }
        });

        aciAddChallanImageDialog.setOnClickListener((new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onAddImageClick(v);
            }
        }));

        // Hidden on each bind; saveCroppedImage makes it visible again after a new crop is saved.
        aciDeleteChallanImageDialog.setVisibility(View.GONE);
        aciDeleteChallanImageDialog.setOnClickListener((new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onDeleteImageClick(v);
            }
        }));

        tvChallanDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onChallanDateClick(tvChallanDate, v);
            }
        });

        tvSupplierNameDialog.setOnClickListener((new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSupplierNameClick(v);
            }
        }));

        // The anonymous listener keeps the trimmed values in its own fields, so validate fills
        // them and onClick copies those same strings to the parent.
        tvAdd.setOnClickListener(new View.OnClickListener()
        {
            String challanNumber = "", challanDate = "", supplierName = "";

            // All three text fields must be non-empty; the challan image is optional. It stops at
            // the first empty field.
            private boolean validate()
            {
                challanNumber = edtChallanNumber.getText().toString().trim();
                challanDate = tvChallanDate.getText().toString().trim();
                supplierName = tvSupplierNameDialog.getText().toString().trim();

                if (TextUtils.isEmpty(challanNumber))
                    return false;

                if (TextUtils.isEmpty(challanDate))
                    return false;

                return !TextUtils.isEmpty(supplierName);
            }

            @Override
            public void onClick(View v)
            {
                if (validate())
                {
                    if (parentFrag != null)
                    {
                        parentFrag.challanNumber = challanNumber;
                        parentFrag.challanDate = challanDate;
                        parentFrag.supplierName = supplierName;

                        if (parentFrag.vpEntryAdd != null)
                        {
                            // Page index 1 is the step after this one in the parent's ViewPager.
                            parentFrag.vpEntryAdd.setCurrentItem(1);
                        }
                    }
                    // Sent even when parentFrag is null, so listeners for material details refresh
                    // on every valid Add.
                    Intent intentRefresh = new Intent("refreshMaterialDetails");
                    mApp.getLocalBroadcastInstance().sendBroadcast(intentRefresh);
                }
                else
                {
                    Util.showSnackBar(cvMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onCloseClick(edtChallanNumber, tvChallanDate, v);
            }
        });
    }

    // Opens the system picker on external images; the result comes back in onActivityResult under
    // REQUEST_PHOTOGALLERY_RESULT.
    private void openGallery()
    {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    // Opens a fresh supplier dialog on each call. It starts with the title bar showing and the
    // search field hidden, and the search icon swaps the two. The list and its adapter are only
    // built when the last listUsers response holds suppliers; an empty supplier list shows the
    // no-records text instead.
    @SuppressWarnings("ConstantConditions")
    private void openSupplierList()
    {
        dialogOpenSupplierList = new Dialog(context, R.style.DialogTheme);
        dialogOpenSupplierList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogOpenSupplierList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenSupplierList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenSupplierList.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialogOpenSupplierList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenSupplierList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenSupplierList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edtSearch.setVisibility(View.VISIBLE);
                llTitle.setVisibility(View.GONE);
            }
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null)
                {
                    mgr.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // Index 2 of getCompoundDrawables is the right-hand drawable. A touch whose x
                // falls within that drawable's width of the right edge counts as a tap on it: with
                // a 600 px field and a 48 px icon, any x from 552 up clears the search and brings
                // the title back.
                if (edtSearch.getCompoundDrawables()[2] != null)
                {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width()))
                    {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(cvMain);
                    }
                }
                // Returning false lets the EditText still take focus and place the cursor.
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void afterTextChanged(Editable s)
            {
                // The adapter is null when no suppliers were loaded, and typing then filters
                // nothing.
                if (adapterAddMaterialEntryListSupplier!= null)
                    adapterAddMaterialEntryListSupplier.getFilter().filter(s.toString());
            }
        });

        if (pojoListUsers !=null && pojoListUsers.getSuppliers() != null)
        {
            tvTitle.setText(context.getResources().getString(R.string.text_select_supplier_name));

            adapterAddMaterialEntryListSupplier = new AdapterAddMaterialEntryListSupplier(context, pojoListUsers.getSuppliers(), rvList, tvNoRecords);
            // Supplier taps come back to onSupplierClickListner in this fragment.
            adapterAddMaterialEntryListSupplier.onSupplierClickListner(this);

            if (pojoListUsers.getSuppliers().size()>0)
            {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterAddMaterialEntryListSupplier);
            }
            else
            {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
        }
        dialogOpenSupplierList.show();
        dialogOpenSupplierList.setCanceledOnTouchOutside(true);
        dialogOpenSupplierList.setCancelable(true);
    }

    // Clears only the parent's file name, so the saved PNG stays in internal storage, then resets
    // the icons and the preview. It reads parentFrag without a null check.
    private void onDeleteImageClick(View view)
    {
        parentFrag.mImageFileNameChallan = "";
        aciDeleteChallanImageDialog.setVisibility(View.GONE);

        aciAddChallanImageDialog.setImageResource(R.drawable.ic_svg_white_add);
        Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.material_placeholder).into(ivChallanImageDialog);
    }

    // Passes the API name to MyApplication's retry handling and registers this fragment, so
    // onRetryClickListner gets the same name back when the user retries.
    private void retryNetworkCall(String API)
    {
        mApp.retryNetworkCall(API, context);
        mApp.onRetryClickListner(this);
    }

    // Opens the date picker bound to the tapped date field.
    private void onChallanDateClick(TextViewSFProSemiBold tvChallanDate, View view)
    {
        showDatePicker(tvChallanDate);
    }

    // Called from onViewCreated, after the view exists, so getView is not null here.
    private void setBackListners()
    {
        getView().setOnKeyListener((v, keyCode, event) -> onBackKeyPressed(v, keyCode, event));
    }

    // Arabic, as stored under KEY_LANGUAGE, lays the card out right to left; every other language
    // is left to right. The API 17 check is there because setLayoutDirection first appeared in
    // that version.
    @SuppressWarnings("ConstantConditions")
    private void setLTRLayout()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                cvMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                cvMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    // Opens the picker on the stored date, sending mMonth - 1 because DatePicker counts months
    // from 0. The earliest allowed date is the 1st of the current month, or of the previous month
    // when today is the 20th or earlier: the 25th of month 6 allows from 01/6, and the 10th of
    // month 1 allows from 01/12 of the year before. The latest allowed date is now.
    private void showDatePicker(TextViewSFProSemiBold tvChallanDate)
    {
        // Locale.setDefault changes the default for the whole process, not just this dialog.
        Locale.setDefault(getCurrentLocale());

        if (getActivity() != null)
        {
            DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> onDateSet(view, year, month, dayOfMonth), mYear, mMonth - 1, mDay);

            String strFilterDate = "01" + "/" + mMonthCurrent + "/" + mYearCurrent;
            if (mDayCurrent <= 20)
            {
                if (mMonthCurrent > 1)
                {
                    strFilterDate = "01" + "/" + (mMonthCurrent - 1) + "/" + mYearCurrent;
                }
                else
                {
                    strFilterDate = "01" + "/" + "12" + "/" + (mYearCurrent - 1);
                }
            }

            long lStrFilterDate = Util.dateToMilliseconds(strFilterDate, "dd/MM/yyyy");

            mDatePickerDialog.getDatePicker().setMinDate(lStrFilterDate);
            mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

            mDatePickerDialog.show();
        }
    }

    // Skips show when the dialog is already up, so overlapping calls do not stack.
    private void showProgressDialog()
    {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    // Supplier name field opens the supplier picker.
    private void onSupplierNameClick(View view)
    {
        openSupplierList();
    }

    // Closes the dialog, then pops this screen unless the activity is finishing; the cast relies
    // on the host being ActivityDashboard.
    private void dismissAndPopBack(Dialog dialog, View view)
    {
        if (dialog.isShowing())
            dialog.dismiss();


        if ((getActivity() != null) && !getActivity().isFinishing())
            ((ActivityDashboard) getActivity()).popBackStack(false);
    }

    // From API 24 (N) the configuration holds a LocaleList and its first entry is the primary
    // locale; older versions expose a single locale field.
    public Locale getCurrentLocale()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            return getResources().getConfiguration().getLocales().get(0);
        else
            //noinspection deprecation
            return getResources().getConfiguration().locale;
    }

    // Only inflates and keeps the activity; all binding waits for onViewCreated.
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        parentView = inflater.inflate(R.layout.layout_material_entry_add_gd_new, container, false);
        if (getActivity() != null)
        {
            context = getActivity();
        }
        return parentView;
    }

    // Unregisters the refresh receiver registered in findViews, so broadcasts no longer reach a
    // destroyed fragment.
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mBroadcastManager != null && mReceiverRefresh != null)
        {
            mBroadcastManager.unregisterReceiver(mReceiverRefresh);
        }
    }

    // Only "listUsers" has a retry action; any other API name is ignored.
    @Override
    public void onRetryClickListner(String API)
    {
        switch (API)
        {
            case "listUsers":
            {
                networkCallListUsers();

                break;
            }
        }
    }

    // Makes the selection single-choice: only the row at position is marked selected, so tapping
    // position 2 of five clears the other four. The name goes into the form and the id onto the
    // parent before the list closes. position indexes the poList the adapter passes in, not
    // necessarily the unfiltered supplier list.
    @Override
    public void onSupplierClickListner(List<PojoListUsers.Supplier> poList, int position, AdapterAddMaterialEntryListSupplier adapterAddMaterialEntryListSupplier)
    {
        for (int i = 0; i < poList.size(); i++)
        {
            PojoListUsers.Supplier pjWeather = poList.get(i);
            if (i == position)
                pjWeather.setSelected(true);
            else
                pjWeather.setSelected(false);
        }
        adapterAddMaterialEntryListSupplier.notifyDataSetChanged();
        if (tvSupplierNameDialog != null) {
            tvSupplierNameDialog.setText(poList.get(position).getName());
        }
        if (parentFrag != null)
            parentFrag.selectedSupplierId = poList.get(position).getId();

        if (dialogOpenSupplierList != null && dialogOpenSupplierList.isShowing())
            dialogOpenSupplierList.dismiss();
    }

    // Restores the camera output Uri saved in onSaveInstanceState, so a camera result arriving
    // after recreation can still be read.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            mFileUriChallan = savedInstanceState.getParcelable("mFileUriChallan");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUriChallan", mFileUriChallan);
    }

    // Runs setup only once the view exists, since findViews and setBackListners both rely on it.
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();

        setBackListners();
    }

    // Shows an image full screen from a bitmap or a file name. When both are given, the bitmap
    // shows first and Glide then replaces it. A name containing "http" loads as a URL; any other
    // name loads from INTERNAL_FILE_PATH.
    public void openImageDialog(String strImageFileName, Bitmap bitmap)
    {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView ivClose = dialogView.findViewById(R.id.aci_close);
        ImageView ivPreview = dialogView.findViewById(R.id.iv_preview_image);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        if (bitmap != null)
        {
            ivPreview.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(strImageFileName))
        {
            if (strImageFileName.contains("http"))
            {
                Glide.with(context).load(strImageFileName).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreview);
            }
            else
            {
                File myDir = new File(ConstantCodes.INTERNAL_FILE_PATH, strImageFileName);
                Glide.with(context).load(Uri.fromFile(myDir)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(ivPreview);
            }
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing())
            dialog.show();
    }

    // Result of listUsers. The body is kept even when its status is not 1, and the server's
    // message, or a generic text when it is empty, is shown then. A null body or an error code
    // other than ConstantCodes.UNAUTHORIZED_STATUS_CODE queues a retry; only a code of 401 forces
    // a logout.
    private Callback<PojoListUsers> mCallbackListUsers = new Callback<PojoListUsers>()
    {
        @Override
        public void onResponse(@NonNull Call<PojoListUsers> call, @NonNull Response<PojoListUsers> response)
        {
            dismissProgressDialog();

            if (response.isSuccessful())
            {
            	pojoListUsers = response.body();
                if (pojoListUsers != null)
                {
                    if (pojoListUsers.getStatus() != 1)
                    {
                    	Util.showSnackBar(cvMain, pojoListUsers != null && !TextUtils.isEmpty(pojoListUsers.getMessage()) ? pojoListUsers.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                }
                else
                {
                    retryNetworkCall("listUsers");
                }
            }
            else
            {
                try
                {
                    // Every code other than UNAUTHORIZED_STATUS_CODE is retried, so the logout
                    // branch below needs the code to match that constant and also be 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                    {
                        retryNetworkCall("listUsers");
                    }
                    else if (response.code() == 401)
                    {
                        mApp.doForceLogout(context);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListUsers> call, @NonNull Throwable t)
        {
            // A network failure or a body that could not be parsed ends here; it is logged, then
            // retried the same way as an error response.
            Logger.printLog("OkHttp", "listUsers : " + t.getMessage());

            dismissProgressDialog();

            retryNetworkCall("listUsers");
        }
    };
}
