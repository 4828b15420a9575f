/*
 * Lets the user fill in and submit one DCR activity entry: pick an activity, enter target or
 * actual quantities and workers, attach up to two cropped photos, then send it as a multipart add
 * or update request, or delete an existing entry. Agency, date, location, assignee and project
 * come from the parent FragmentDCRDetails when the page becomes visible and again in validate; the
 * activity list is fetched from the server at that first point. When the stored plugin ids contain
 * "45", the form shows target fields and sends assign flag "1". Otherwise it shows actual-work
 * fields, a comment and worker details, and requires at least one image. A photo passes through
 * permission checks, camera or gallery, onActivityResult, decoding and a crop dialog, which saves
 * a PNG to internal storage and records its file name in one of two slots. Worker rows arrive
 * through a local broadcast, and a successful submit or delete broadcasts "refreshDCRList" and
 * pops the back stack.
 */
package com.lannolio.hajiriapplication.Fragment;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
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
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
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
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoCheckDcrExistForActivity;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoDCRActivityDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProBold;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the form views, as the retry listener registered with
 * MyApplication, and as the item listener of the activity selection adapter, so all three kinds of
 * events arrive in methods of this one class and share its fields.
 */
public class FragmentCreateDCRActivityDetails extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    private View parentView;
    /**
     * Hosting activity, assigned in onCreateView when getActivity is non-null. Dialogs, resources,
     * Glide requests and connectivity checks all use it, so it must be set before findViews runs.
     */
    private Activity context;
    private MyApplication mApp;
    private Dialog dialogGeneral;
    private Dialog dialogSelectImageFrom;
    private ProgressDialog progressDialog;
    /**
     * Content uri created in openCamera for the camera app to write into. It is saved in
     * onSaveInstanceState and restored in onCreate, so manipulateCameraCapture can still find the
     * photo if the fragment is recreated while the camera is open.
     */
    private Uri mFileUri;
    /**
     * Parent screen holding the project, agency, date, location and assignee selections. It is
     * assigned in setUserVisibleHint and validate and is null before either runs, while the add
     * and update calls read its sProjectId.
     */
    private FragmentDCRDetails parentFragment;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    /**
     * Existing DCR passed as the "dcrListItem" argument. Non-null means edit mode: submit sends an
     * update instead of an add, and setData prefills the form.
     */
    private PojoDCRList.DCRDetail dcrListItemDetail;

    /**
     * Which image slot the next cropped photo is written to. onClick sets one true and the other
     * false before opening the source dialog; saveCroppedImage reads isImageOneClicked to pick
     * slot one and otherwise uses slot two.
     */
    private boolean isImageOneClicked = false;
    private boolean isImageTwoClicked = false;

    /**
     * Sent as "1" or "0" in the update request so the server can drop an image removed from a
     * slot. The delete buttons set these flags, and saving a new photo into that slot clears them
     * again.
     */
    private boolean isImageOneDeleted = false;
    private boolean isImageTwoDeleted = false;

    /**
     * Image slot contents: either a PNG file name under ConstantCodes.INTERNAL_FILE_PATH for a
     * photo taken here, or the server value from setData, which is treated as remote when it
     * contains "http". An empty string means the slot is empty.
     */
    private String mImageFileName1 = "", mImageFileName2 = "";
    /**
     * Activity id, kept only in the mode without plugin "45" (set from setData or an item click)
     * and sent as the mType part of the update request.
     */
    private String ActivityId = "";

    private TextViewSFProRegular tvSelectActivity,tvTargetUnits,tvWorkDoneValue,tvAddDetails,tvTargetQtyValue;
    private TextViewSFProBold tvSubmit, tvDelete, tvTargetDate, tvQuantity, tvDuration;
    private EditTextSFProBold etWorkDoneValue, etTargetQuantity, etWorkerStrengthValue, etTargetWorkers;

    private AppCompatImageView aciIssueImage1, aciAddImage1, aciEditImage1, aciIssueImage2, aciAddImage2, aciEditImage2, aciDeleteImage1, aciDeleteImage2;

    private EditTextSFProRegular edtComment;

    private RelativeLayout rlMain;

    private LinearLayout llQuantityDuration, llEditUpdateImage1, llEditUpdateImage2;

    LinearLayout llWorkDoneDesc,llWorkerDesc;

    /**
     * Permission sets passed to requestPermissions, each paired with its own request code in
     * manipulateCameraClick and manipulatePhotoGalleryClick.
     */
    private final String[] cameraStoragePermission = {CAMERA, WRITE_EXTERNAL_STORAGE};
    private final String[] storagePermission = {WRITE_EXTERNAL_STORAGE};
    private final String[] cameraPermission = {CAMERA};
    private final String[] galleryPermission = {WRITE_EXTERNAL_STORAGE};
    /**
     * Plugin ids read from the "plugin_ids" preference in onCreateView. Whether the list contains
     * "45" chooses the form layout, the validation rules and the ids and flags sent to the server;
     * an empty list takes the default branch everywhere.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Activities returned by getDCRActivityDetails and shown in the selection dialog. The list is
     * replaced only when the server returns a non-empty one.
     */
    private List<PojoDCRList.ActivityDetails> activityDetailsList = new ArrayList<>();
    private List<PojoDCRList.AgencyDetails> agencyList = new ArrayList<>();
    /**
     * Per-agency worker rows, taken from the existing DCR in setData or from the "WorkerDetails"
     * broadcast. On submit each row is sent as three agencyDetails[i] form fields, and a non-empty
     * list is passed back to the worker screen.
     */
    private List<PojoDCRList.WorkerDetails> workerDetailsList = new ArrayList<>();
    /**
     * Raw list handed over by the last item click, kept with positionGlobal so
     * networCallCheckDcrExistForActivity and its callback can read the same item later.
     */
    private List pojoCategoryDetailsGlobal;


    /**
     * Values for the requests. Most are copied from the parent fragment in setUserVisibleHint and
     * validate; the worker and quantity strings are filled from the edit texts by validate;
     * sReportDetailId comes from the first detail in setData.
     */
    private String sSelectedActivityLocationId, sAssignId, sDate, sAgencyId, sTargetQuantity, sSelectedLocationId = "", sTargetWorkers, sActualWorkers, sActualQuantity, sReportDetailId;

    private LocalBroadcastManager mBroadcastManager;

    /**
     * Activity picked in the selection dialog. It starts as a fresh instance rather than null, so
     * the quantity checks fall back to dcrListItemDetail only when this object's total quantity is
     * empty.
     */
    private PojoDCRList.ActivityDetails selectedActivityDetails = new PojoDCRList.ActivityDetails();

    private int positionGlobal = 0;

    private View vActivitySeparator;
    private LinearLayout llcomment;



    /*Handler click listener*/
    @Override
    public void onClick(View view) {
        // Opens the activity picker over activityDetailsList, which is filled by the server call
        // made when the page became visible.
        if (view == tvSelectActivity) {
            openGeneralDialog();
        } else if (view == tvSubmit) {
            // validate first copies the field values and parent selections into the s* strings,
            // and the add or update request is built from those strings, so neither network call
            // should run without it.
            if (validate()) {
                if (dcrListItemDetail == null) {
                    networkCallAddDCR();
                } else {
                    networkCallUpdateDCR();
                }
            }
        } else if (view == tvAddDetails) {
            // Bundle for the worker details screen: the current DCR (null when creating), the
            // agency list from the arguments, isToView false for editing, and the existing worker
            // rows only when there are any. The result comes back through the "WorkerDetails"
            // broadcast.
            Bundle bundle = new Bundle();
            bundle.putSerializable("dcrListItem", dcrListItemDetail);
            bundle.putSerializable("agencyList", (Serializable) agencyList);
            bundle.putBoolean("isToView", false);

            if (workerDetailsList != null && workerDetailsList.size() > 0) {
                bundle.putSerializable("WorkerDetails", (Serializable) workerDetailsList);
            }

            Fragment fragment = new FragmentAddEditDCRWorkerDetails();

            if (getActivity() != null) {
                fragment.setArguments(bundle);
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Add Worker Details");
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }

        } else if (view == aciIssueImage1) {
            // The preview opens only for a filled slot; openImageDialog decides from the name
            // whether to load a remote url or a local file.
            if (!TextUtils.isEmpty(mImageFileName1)) {
                openImageDialog(mImageFileName1, null);
            }
        } else if (view == aciAddImage1 || view == aciEditImage1) {
            // The add and edit buttons both lead to the same source dialog; these flags make
            // saveCroppedImage put the result into slot one.
            isImageOneClicked = true;
            isImageTwoClicked = false;
            newImageOption();
        } else if (view == aciIssueImage2) {
            if (!TextUtils.isEmpty(mImageFileName2)) {
                openImageDialog(mImageFileName2, null);
            }
        } else if (view == aciAddImage2 || view == aciEditImage2) {
            isImageTwoClicked = true;
            isImageOneClicked = false;
            newImageOption();
        } else if (view == aciDeleteImage1) {
            // Clearing the name makes validate and submit treat slot one as empty, and the flag
            // tells an update request to remove the stored image. Loading an empty model makes
            // Glide show the placeholder, which resets the thumbnail.
            isImageOneDeleted = true;
            mImageFileName1 = "";
            Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(aciIssueImage1);
            // The edit and delete controls give way to the add button, matching the now empty
            // slot.
            llEditUpdateImage1.setVisibility(View.GONE);
            aciAddImage1.setVisibility(View.VISIBLE);
        } else if (view == aciDeleteImage2) {
            isImageTwoDeleted = true;
            mImageFileName2 = "";
            Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.material_placeholder).error(R.drawable.material_placeholder).into(aciIssueImage2);
            llEditUpdateImage2.setVisibility(View.GONE);
            aciAddImage2.setVisibility(View.VISIBLE);
        }
    }

    /*Inflate layout and load plugin ids*/
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_create_dcr_activity_details_new, container, false);

        // context is needed by findViews, which runs later in onViewCreated.
        if (getActivity() != null) {
            context = getActivity();
        }

        // Plugin ids are parsed here, before onViewCreated runs findViews and setData, because
        // both read pluginIds. Missing or empty JSON leaves the empty list, and a null parse
        // result keeps the current list.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String jsonPluginIds = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginIds = new Gson().fromJson(jsonPluginIds, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }

        return parentView;
    }

    /**
     * Called from the crop dialog's upload button. Writes the cropped bitmap to internal storage,
     * records its file name in the slot chosen by isImageOneClicked, shows it as a round thumbnail
     * and closes the source and crop dialogs. The progress dialog stays up until Glide finishes or
     * fails, or until the save fails.
     */
    private void saveCroppedImage(CropImageView civ, Dialog dialog, View v) {
        progressDialog.show();

        // The image source dialog may still be open behind the crop dialog; it is closed here
        // whatever the outcome.
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }

        Bitmap bitmap = civ.getCroppedBitmap();
        // The name is the current time in milliseconds plus .png; for example 1234567 gives
        // "1234567.png". The same name later locates the file under INTERNAL_FILE_PATH for upload.
        String fileName = System.currentTimeMillis() + ".png";
        boolean isSaved = ImageUtils.saveToInternalSorage(bitmap, fileName, ".png");
        if (isSaved) {
            // A successful save fills the chosen slot and clears that slot's deleted flag, so an
            // update sends the new file instead of a removal.
            if (isImageOneClicked) {
                mImageFileName1 = fileName;
                isImageOneDeleted = false;
            } else {
                mImageFileName2 = fileName;
                isImageTwoDeleted = false;
            }

            // The thumbnail is drawn from the in-memory bitmap, not the saved file. Both listener
            // branches dismiss the progress dialog and return false, so Glide still applies the
            // resource or the error drawable.
            Glide.with(context)
                    .load(bitmap)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .listener(new RequestListener<Drawable>() {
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
                    })
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(isImageOneClicked ? aciIssueImage1 : aciIssueImage2);

            // Once a slot holds an image, its edit and delete controls replace the add button.
            if (isImageOneClicked) {
                llEditUpdateImage1.setVisibility(View.VISIBLE);
                aciAddImage1.setVisibility(View.GONE);
            } else {
                isImageTwoClicked = !isImageTwoClicked;
                llEditUpdateImage2.setVisibility(View.VISIBLE);
                aciAddImage2.setVisibility(View.GONE);
            }

        } else {
            // A failed save leaves both slots unchanged and reports that the image could not be
            // chosen.
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }

        // The crop dialog is closed whether or not the save worked.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Decodes the camera photo at reduced cost, turns it upright and optionally shrinks it before
     * handing it to the crop dialog.
     */
    private void calculateSize(BitmapFactory.Options o, String filePath, Matrix matrix, Cursor cursor, boolean checkFileSize) {
        // RGB_565 uses 2 bytes per pixel instead of 4, and inSampleSize 2 halves each side. A
        // 4000x3000 photo therefore decodes as 2000x1500: a quarter of the pixels at half the
        // bytes each.
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        o.inSampleSize = 2;
        // A null result, such as from an unreadable file, ends the flow here with no message and
        // no crop dialog.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, o);

        if (bitmap != null) {
            // The EXIF orientation is applied as a rotation in degrees so a photo taken sideways
            // appears upright; createBitmap with the matrix and filtering builds the rotated copy.
            matrix.postRotate(ImageUtils.bitmapExifOrientation(filePath));

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // checkFileSize comes from manipulateCameraCapture; when it is true, the bitmap is
            // scaled against ConstantCodes.IMAGE_MAXIMUM_SIZE before cropping.
            if (checkFileSize) {
                bitmap = ImageUtils.scaleBitmap(bitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }

            // The crop dialog is shown only while the fragment is still attached to an activity.
            if (getActivity() != null) {
                cropImage(bitmap);
            }
        }
    }

    /**
     * Shows the bitmap in a full-screen free-form crop dialog with handles and guides always
     * visible. The upload button saves the crop through saveCroppedImage, and the rotate button
     * turns the image 90 degrees per tap. Cancelling the dialog leaves both image slots as they
     * were.
     */
    private void cropImage(final Bitmap bitmap) {
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);

        final CropImageView civ = (CropImageView) dialog.findViewById(R.id.iv_crop);
        TextView uploadTextView = (TextViewSFProRegular) dialog.findViewById(R.id.tv_upload);
        TextView rotateTextView = (TextViewSFProRegular) dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = (TextViewSFProRegular) dialog.findViewById(R.id.tv_crop_image);

        civ.setImageBitmap(bitmap);
        civ.setCropMode(CropImageView.CropMode.FREE);
        civ.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        civ.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        civ.setCropEnabled(true);

        uploadTextView.setOnClickListener(v -> saveCroppedImage(civ, dialog, v));

        rotateTextView.setOnClickListener(view -> civ.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Yes handler of the delete confirmation: closes the dialog, then starts the delete request.
     */
    private void confirmDeleteDCR(Dialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        networkCallDeleteDCR();
    }

    /**
     * Callable from every callback whatever the dialog state; it does nothing when the dialog is
     * null or already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Binds the form views, creates mApp and the progress dialog, reads the arguments and applies
     * the plugin-dependent layout. It runs from onViewCreated, after onCreateView has set context
     * and pluginIds, and before any network call that uses progressDialog.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rlMain);
        llcomment = parentView.findViewById(R.id.llcomment);
        edtComment = parentView.findViewById(R.id.edtComment);
        llEditUpdateImage1 = parentView.findViewById(R.id.llEditUpdateImage1);
        llEditUpdateImage2 = parentView.findViewById(R.id.llEditUpdateImage2);
        aciIssueImage1 = parentView.findViewById(R.id.aciIssueImage1);
        aciIssueImage2 = parentView.findViewById(R.id.aciIssueImage2);
        aciAddImage1 = parentView.findViewById(R.id.aciAddImage1);
        aciAddImage2 = parentView.findViewById(R.id.aciAddImage2);
        aciEditImage1 = parentView.findViewById(R.id.aciEditImage1);
        aciEditImage2 = parentView.findViewById(R.id.aciEditImage2);
        aciDeleteImage1 = parentView.findViewById(R.id.aciDeleteImage1);
        aciDeleteImage2 = parentView.findViewById(R.id.aciDeleteImage2);
        llQuantityDuration = parentView.findViewById(R.id.llQuantityDuration);
        LinearLayout ll_target = parentView.findViewById(R.id.ll_target);
        LinearLayout ll_work = parentView.findViewById(R.id.ll_work);

        etTargetQuantity = parentView.findViewById(R.id.etTargetQuantity);
        etTargetWorkers = parentView.findViewById(R.id.etTargetWorkers);
        etWorkerStrengthValue = parentView.findViewById(R.id.etWorkerStrengthValue);
        etWorkDoneValue = parentView.findViewById(R.id.etWorkDoneValue);
        // Each numeric field accepts at most 6 characters, for example "123456" or "12.345";
        // setFilters replaces any filters declared in the layout.
        etWorkerStrengthValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etWorkDoneValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etTargetQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etTargetWorkers.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        tvAddDetails = parentView.findViewById(R.id.tvAddDetails);

        tvSelectActivity = parentView.findViewById(R.id.tvSelectActivity);
        tvTargetDate = parentView.findViewById(R.id.tvTargetDate);
        tvQuantity = parentView.findViewById(R.id.tvQuantity);
        tvDuration = parentView.findViewById(R.id.tvDuration);
        tvTargetUnits = parentView.findViewById(R.id.tvTargetUnits);
        tvWorkDoneValue = parentView.findViewById(R.id.tvWorkDoneValue);
        tvTargetQtyValue = parentView.findViewById(R.id.tv_target_qty_value);

        tvDelete = parentView.findViewById(R.id.tvDelete);
        tvSubmit = parentView.findViewById(R.id.tvSubmit);
        TextView tvCreateDCR = parentView.findViewById(R.id.tvCreateDCR);

        vActivitySeparator = parentView.findViewById(R.id.vActivitySeparator);

        llWorkDoneDesc = parentView.findViewById(R.id.llWorkDoneDesc);
        llWorkerDesc = parentView.findViewById(R.id.llWorkerDesc);

        // Quantity, duration and the separator stay hidden until an activity is known, either from
        // setData or from an item click.
        llQuantityDuration.setVisibility(View.GONE);
        vActivitySeparator.setVisibility(View.GONE);

        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // setData runs here, before setEditTextInputs adds the target quantity watcher, so
        // prefilling an existing DCR's target quantity does not raise the over-limit toast.
        if (getArguments() != null) {
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");

            agencyList = (List<PojoDCRList.AgencyDetails>) getArguments().getSerializable("agencyList");

            if (dcrListItemDetail != null) {
                setData();
            }

            // The title changes only when "dcrStatus" is "Edit" in any letter case; without the
            // key, or with another value, the layout's title stays.
            if (getArguments().containsKey("dcrStatus")) {
                if (getArguments().getString("dcrStatus", "Create").equalsIgnoreCase("Edit")) {
                    tvCreateDCR.setText("Update Activity");
                }
            }
        }

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        setLTRLayout();
        setEditTextInputs();

        // With plugin "45", the target block and the worker and work-done descriptions are shown
        // and the comment is hidden. Otherwise the actual-work block, comment and add-details link
        // are shown, and the descriptions are made invisible, keeping their space.
        if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
            ll_target.setVisibility(View.VISIBLE);
            ll_work.setVisibility(View.GONE);
            llWorkDoneDesc.setVisibility(View.VISIBLE);
            llWorkerDesc.setVisibility(View.VISIBLE);
            llcomment.setVisibility(View.GONE);
        } else {
            ll_target.setVisibility(View.GONE);
            ll_work.setVisibility(View.VISIBLE);
            llcomment.setVisibility(View.VISIBLE);
            llWorkDoneDesc.setVisibility(View.INVISIBLE);
            llWorkerDesc.setVisibility(View.INVISIBLE);
            tvAddDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the update choice in the already-exists dialog: closes it, pops the current screen,
     * then opens a new FragmentDCRDetails for the DCR the server returned, with "DCR_STATUS" set
     * to "Edit".
     */
    private void openExistingDCR(Dialog dialog, PojoCheckDcrExistForActivity pojoCheckDcrExistForActivity, View clicked) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        ((ActivityDashboard) context).popBackStack(false);

        PojoDCRList.DCRDetail dcrListItem = pojoCheckDcrExistForActivity.getDcrDetails();


        Bundle bundle = new Bundle();
        bundle.putSerializable("dcrListItem", dcrListItem);
        bundle.putString("DCR_STATUS", "Edit");

        Fragment fragment = new FragmentDCRDetails();
        if (getActivity() != null) {
            fragment.setArguments(bundle);
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.daily_contruction_report));
            ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
        }
    }

    /**
     * Close button of the image source dialog. dialogSelectImageFrom is non-null here because the
     * dialog that owns the button created it.
     */
    private void dismissImageOptionDialog(View v) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void onCameraOptionClick(View v) {
        manipulateCameraClick();
    }

    /**
     * Turns the photo written to mFileUri into a file path by querying the MediaStore DATA column,
     * then decodes and crops it through calculateSize. A null uri does nothing; an empty cursor or
     * empty path shows the unable-to-choose message.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        BitmapFactory.Options o = new BitmapFactory.Options();
        Cursor cursor;
        String filePath;
        boolean checkFileSize;

        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns._ID};

        if (mFileUri != null) {
            cursor = context.getContentResolver().query(mFileUri, filePathColumn, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);

                // The result of ImageUtils.calculateFileSize is negated, so scaling to the maximum
                // size happens only when that check returns false.
                if (filePath != null && filePath.length() > 0) {
                    checkFileSize = !ImageUtils.calculateFileSize(filePath);
                    calculateSize(o, filePath, matrix, cursor, checkFileSize);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }

            // The cursor is closed after the query on every path, including the error branches.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the camera only when both the camera and storage permissions are held. Otherwise it
     * requests whichever are missing, using a request code that tells both, camera only and
     * storage only apart. Below API 23 no request is made and nothing opens.
     */
    private void manipulateCameraClick() {
        int currentApiVersion = Build.VERSION.SDK_INT;

        if ((ContextCompat.checkSelfPermission(context, CAMERA) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if ((ContextCompat.checkSelfPermission(context, CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Loads the picked image at full size through MediaStore.Images.Media.getBitmap and goes
     * straight to the crop dialog, without the sampling and rotation used for camera photos. Any
     * failure, including an unreadable uri, is logged and reported as unable to choose the image.
     */
    private void manipulateGalleryImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmap);
        } catch (Exception exception) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", exception.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    //************************* Handle Gallery Click
    private void manipulatePhotoGalleryClick() {
        // The gallery needs only the storage permission. Without it, a request is made on API 23
        // and above, and the gallery opens only once the permission is granted.
        if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            int currentApiVersion = Build.VERSION.SDK_INT;
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    private void onGalleryOptionClick(View v) {
        manipulatePhotoGalleryClick();
    }

    /*Call for checking if dcr exist for this activity*/
    private void networCallCheckDcrExistForActivity() {
        if (NetworkUtils.checkConnectivity(context)) {

            List<PojoDCRList.ActivityDetails> pojoCategoryDetails = pojoCategoryDetailsGlobal;

            showProgressDialog();

            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sProjectId = parentFragment.sProjectId;
            String sLocationId = PrefHelper.getString("location_id", pojoCategoryDetails.get(positionGlobal).getActivityId());

            mApp.getRetroFitInterface().checkDcrExistForActivity(sCompanyId, sUserId, sReportDetailId, sProjectId,
                    sLocationId).enqueue(mCallbackCheckDcrExistForActivity);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /*Call for create new dcr*/
    private void networkCallAddDCR() {
        // Builds a multipart create request from the strings validate filled, the two image slots
        // and the worker rows; mCallbackAddDCR handles the reply. Without connectivity, only a
        // snackbar is shown.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            //Text data
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, parentFragment.sProjectId);

            RequestBody assignAgencyId;
            RequestBody assignFlag;

            // Plugin "45" sends the chosen assignee with flag "1"; otherwise the current user id
            // goes in the same field with flag "0".
            if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
                assignAgencyId = RequestBody.create(MultipartBody.FORM, sAssignId);
                assignFlag = RequestBody.create(MultipartBody.FORM, "1");
            } else {
                assignAgencyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
                assignFlag = RequestBody.create(MultipartBody.FORM, "0");
            }

            RequestBody agencyId = RequestBody.create(MultipartBody.FORM, sAgencyId);
            RequestBody reportDate = RequestBody.create(MultipartBody.FORM, sDate);
            // The report date and the completion date are both the parent's selected date.
            RequestBody completionDate = RequestBody.create(MultipartBody.FORM, sDate);
            RequestBody activityId = RequestBody.create(MultipartBody.FORM, sSelectedActivityLocationId);

            RequestBody locationDetailId = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);
            RequestBody actualWorkers = RequestBody.create(MultipartBody.FORM, sActualWorkers);
            RequestBody actualQuantity = RequestBody.create(MultipartBody.FORM, sActualQuantity);
            RequestBody targetWorkers = RequestBody.create(MultipartBody.FORM, sTargetWorkers);
            RequestBody targetQuantity = RequestBody.create(MultipartBody.FORM, sTargetQuantity);
            // A blank comment is sent as an empty string rather than omitted.
            RequestBody comment = RequestBody.create(MultipartBody.FORM, !TextUtils.isEmpty(edtComment.getText().toString()) ? edtComment.getText().toString() : "");


            //Image data

            List<MultipartBody.Part> imagesPart = new ArrayList<>();

            // Part names are numbered by how many images are already in the list, so they stay
            // contiguous. With only slot two filled, its file goes as image[0]; with both filled,
            // they go as image[0] and image[1]. Each file is read by name from INTERNAL_FILE_PATH.
            if (!TextUtils.isEmpty(mImageFileName1)) {
                /*Convert String to file*/
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName1);
                /*Pass file to requestbody*/
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                /*Attach image to multipart*/
                MultipartBody.Part imageBody = MultipartBody.Part.createFormData("image[" + imagesPart.size() + "]", mImageFileName1, requestBody);
                imagesPart.add(imageBody);
            }

            if (!TextUtils.isEmpty(mImageFileName2)) {
                /*Convert String to file*/
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName2);
                /*Pass file to requestbody*/
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                /*Attach image to multipart*/
                MultipartBody.Part imageBody = MultipartBody.Part.createFormData("image[" + imagesPart.size() + "]", mImageFileName2, requestBody);
                imagesPart.add(imageBody);
            }

            // LinkedHashMap keeps insertion order, so the fields go out grouped per row. Two
            // worker rows give six entries: agencyDetails[0][agency_id],
            // agencyDetails[0][no_of_worker] and agencyDetails[0][category_id], then the same
            // three for index 1.
            LinkedHashMap<String, RequestBody> agencyDetails = new LinkedHashMap<>();
            if (workerDetailsList != null && workerDetailsList.size() > 0) {
                for (int i = 0; i < workerDetailsList.size(); i++) {
                    RequestBody agency_id = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getAgencyId());
                    RequestBody category_id = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getCategoryId());
                    RequestBody no_of_worker = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getWorkerCount());
                    agencyDetails.put("agencyDetails[" + i + "][agency_id]", agency_id);
                    agencyDetails.put("agencyDetails[" + i + "][no_of_worker]", no_of_worker);
                    agencyDetails.put("agencyDetails[" + i + "][category_id]", category_id);

                }
            }

            mApp.getRetroFitInterface().addDCR(companyId, userId, projectId, assignAgencyId, agencyId, reportDate,
                    activityId, locationDetailId, completionDate, actualQuantity, actualWorkers,
                    targetQuantity, targetWorkers, assignFlag, imagesPart,
                    agencyDetails, comment).enqueue(mCallbackAddDCR);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /*Call for delete dcr*/
    private void networkCallDeleteDCR() {
        // Deletes the DCR being edited by its report id. It relies on dcrListItemDetail being
        // non-null, which holds when the call comes from the delete button, since setData shows
        // that button only for an existing DCR.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String sCompanyId = PrefHelper.getString("company_id", "0");
            String sUserId = PrefHelper.getString("user_id", "0");
            String sReportId = dcrListItemDetail.getReportId();

            mApp.getRetroFitInterface().deleteDCR(sCompanyId, sUserId, sReportId).enqueue(mCallbackDeleteDCR);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /*Call for get list of activity*/
    private void networkCallGetActivityDetails() {
        // Fetches the activity list for the "DCR" type; mCallbackGetDCRActivityDetails stores the
        // result. The fetch is skipped without any message when no location has been selected yet.
        if (NetworkUtils.checkConnectivity(context)) {
            if (!TextUtils.isEmpty(sSelectedLocationId)) {
                showProgressDialog();
                String sCompanyId = PrefHelper.getString("company_id", "0");
                String sUserId = PrefHelper.getString("user_id", "0");
                String sProjectId = parentFragment.sProjectId;

                //Agency id
                String sUserAgencyId = PrefHelper.getString("agency_id", sAgencyId);

                //Location id
                String sLocationId = PrefHelper.getString("location_id", (!pluginIds.isEmpty() && pluginIds.contains("45")) ? sSelectedLocationId : "");

                mApp.getRetroFitInterface().getDCRActivityDetails(sCompanyId, sUserId, sProjectId,
                        sLocationId, sUserAgencyId, "DCR").enqueue(mCallbackGetDCRActivityDetails);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /*Call for update dcr*/
    private void networkCallUpdateDCR() {
        // Builds the multipart update for the DCR being edited. Compared with the add request, it
        // also sends the report id, the report detail id from setData, the location id, ActivityId
        // as mType and the two deleted flags, and it uses fixed image part names.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, parentFragment.sProjectId);

            RequestBody agencyId = RequestBody.create(MultipartBody.FORM, sAgencyId);
            RequestBody reportDate = RequestBody.create(MultipartBody.FORM, sDate);
            RequestBody activityId = RequestBody.create(MultipartBody.FORM, sSelectedActivityLocationId);
            RequestBody actualWorkers = RequestBody.create(MultipartBody.FORM, sActualWorkers);
            RequestBody actualQuantity = RequestBody.create(MultipartBody.FORM, sActualQuantity);
            RequestBody targetWorkers = RequestBody.create(MultipartBody.FORM, sTargetWorkers);
            RequestBody targetQuantity = RequestBody.create(MultipartBody.FORM, sTargetQuantity);

            RequestBody reportId = RequestBody.create(MultipartBody.FORM, dcrListItemDetail.getReportId());
            RequestBody reportDetailId = RequestBody.create(MultipartBody.FORM, sReportDetailId);

            RequestBody locationId = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);
            RequestBody mType = RequestBody.create(MultipartBody.FORM, ActivityId);

            RequestBody requestAgencyId, plugin_flag;
            if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
                requestAgencyId = RequestBody.create(MultipartBody.FORM, sAssignId);
                plugin_flag = RequestBody.create(MultipartBody.FORM, "1");
            } else {
                requestAgencyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
                plugin_flag = RequestBody.create(MultipartBody.FORM, "0");
            }

            RequestBody comment = RequestBody.create(MultipartBody.FORM, !TextUtils.isEmpty(edtComment.getText().toString()) ? edtComment.getText().toString() : "");
            // Each flag is "1" when the slot's delete button was pressed and no new photo was
            // saved after it.
            RequestBody isOneDeleted = isImageOneDeleted ? RequestBody.create(MultipartBody.FORM, "1") : RequestBody.create(MultipartBody.FORM, "0");
            RequestBody isTwoDeleted = isImageTwoDeleted ? RequestBody.create(MultipartBody.FORM, "1") : RequestBody.create(MultipartBody.FORM, "0");

            //Images
            List<MultipartBody.Part> multipartImages = new ArrayList<>();
            MultipartBody.Part imageOne = null, imageTwo = null;

            // Only a local file name is uploaded. A name containing "http" is the server's
            // existing image and is not sent, so the server keeps it unless the deleted flag says
            // otherwise.
            if (!TextUtils.isEmpty(mImageFileName1) && !mImageFileName1.contains("http")) {
                File imageOneFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName1);
                RequestBody requestBodyImageOne = RequestBody.create(MediaType.parse("image/*"), imageOneFile);
                imageOne = MultipartBody.Part.createFormData("imageDetails[0][image]", mImageFileName1, requestBodyImageOne);
            }

            // The part is added even when it was not built, so the list holds exactly two entries,
            // with null for a slot that has nothing new. The names imageDetails[0] and
            // imageDetails[1] keep each image tied to its slot.
            multipartImages.add(imageOne);

            if (!TextUtils.isEmpty(mImageFileName2) && !mImageFileName2.contains("http")) {
                File imageTwoFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName2);
                RequestBody requestBodyImageTwo = RequestBody.create(MediaType.parse("image/*"), imageTwoFile);
                imageTwo = MultipartBody.Part.createFormData("imageDetails[1][image]", mImageFileName2, requestBodyImageTwo);
            }

            multipartImages.add(imageTwo);

            LinkedHashMap<String, RequestBody> agencyDetails = new LinkedHashMap<>();
            if (workerDetailsList != null && workerDetailsList.size() > 0) {
                for (int i = 0; i < workerDetailsList.size(); i++) {
                    RequestBody agency_id = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getAgencyId());
                    RequestBody category_id = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getCategoryId());
                    RequestBody no_of_worker = RequestBody.create(MediaType.parse("text/plain"), workerDetailsList.get(i).getWorkerCount());
                    agencyDetails.put("agencyDetails[" + i + "][agency_id]", agency_id);
                    agencyDetails.put("agencyDetails[" + i + "][no_of_worker]", no_of_worker);
                    agencyDetails.put("agencyDetails[" + i + "][category_id]", category_id);
                }
            }

            MyLog.d("API DATA IS :-"+sSelectedActivityLocationId);

            // The reply goes to mCallbackAddDCR, which on success shows the server message,
            // broadcasts "refreshDCRList" and pops this screen, the same as after an add.
            mApp.getRetroFitInterface().updateDCR(companyId, userId, projectId, reportId, reportDetailId, requestAgencyId, agencyId, reportDate, activityId, actualQuantity, actualWorkers, targetQuantity, targetWorkers, isOneDeleted, isTwoDeleted, plugin_flag, multipartImages, mType, locationId, agencyDetails, comment).enqueue(mCallbackAddDCR);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /*Handle add/update image option click*/
    private void newImageOption() {
        // Builds a new camera-or-gallery dialog on each call and keeps it in
        // dialogSelectImageFrom, so saveCroppedImage and the close button can dismiss it later.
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
        tvClose.setOnClickListener(v -> dismissImageOptionDialog(v));

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /*Handle open camera*/
    private void openCamera() {
        // Inserts an empty MediaStore image row titled with the current time and passes its uri as
        // the "output" extra, so the camera app writes the full-size photo there. When the result
        // arrives, manipulateCameraCapture reads it back through mFileUri.
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                String s = "picture_" + System.currentTimeMillis() + ".png";
                values.put("title", s);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra("output", mFileUri);
                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                // A device without a camera gets a message instead of a capture intent.
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException ex) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", ex.toString());
        }
    }

    /*Handle open gallery*/
    private void openGallery() {
        // Starts the system picker for images in external storage; the chosen uri returns in
        // onActivityResult under REQUEST_PHOTOGALLERY_RESULT.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /*Show activity selection dialog*/
    private void openGeneralDialog() {
        // Shows the activity picker over activityDetailsList, with a search field behind the
        // search icon. The adapter reports a pick through onItemClickListener, which updates the
        // form and closes this dialog.
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = (TextViewSFProSemiBold) dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = (RecyclerView) dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = (EditTextSFProRegular) dialogGeneral.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = (AppCompatImageView) dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = (LinearLayout) dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = (TextViewSFProRegular) dialogGeneral.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.VISIBLE);
        llTitle.setVisibility(View.VISIBLE);

        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        rvList.setLayoutManager(new LinearLayoutManager(context));

        // With no activities loaded, no new adapter is made and the no-records text is shown
        // instead.
        if (activityDetailsList != null && activityDetailsList.size() > 0) {
            tvTitle.setText("Select Activity");
            adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, activityDetailsList, rvList, tvNoRecords);
            adapterDCRLocationDialog.onItemClickListener(this);
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rvList.setAdapter(adapterDCRLocationDialog);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        // Touches open the keyboard. A touch on the right-hand compound drawable (index 2 in the
        // left, top, right, bottom array) clears and hides the search and brings back the title;
        // with a 600 px field and a 48 px drawable, any x from 552 counts. Returning false lets
        // the field handle the touch normally.
        edtSearch.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(edtSearch, 1);
            }

            final int DRAWABLE_RIGHT = 2;

            if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {

                if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edtSearch.setText("");
                    edtSearch.setVisibility(View.GONE);
                    llTitle.setVisibility(View.VISIBLE);
                    Util.getInstance().hideKeyboard(rlMain);
                }
            }
            return false;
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
                // Every text change re-filters the adapter's list; clearing the text filters with
                // an empty string.
                if (adapterDCRLocationDialog != null) {
                    adapterDCRLocationDialog.getFilter().filter(s.toString());
                }
            }
        });

        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /*Handle retry network call*/
    private void retryNetworkCall(String tag) {
        // Hands the tag to MyApplication for its retry flow and registers this fragment as the
        // listener, so the retry comes back to onRetryClickListner with the same tag.
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    /*Register broadcast if user add worker details in respect of category*/
    private void setBroadcast() {
        // Registers the worker details receiver on the app's LocalBroadcastManager for the
        // "WorkerDetails" action. It runs in onViewCreated and is undone in onDestroyView, pairing
        // one registration with each view.
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filterWorkerCount = new IntentFilter("WorkerDetails");
        mBroadcastManager.registerReceiver(mReceiverWorkerDetails, filterWorkerCount);
    }

    /**
     * Prefills the form from the existing DCR in edit mode: activity ids, worker rows, comment,
     * location, quantity and duration texts, the first detail's numbers and images, and the delete
     * button. Nothing is filled unless the DCR has both an activity location id and an activity
     * name.
     */
    private void setData() {
        if (dcrListItemDetail != null) {

            if (!TextUtils.isEmpty(dcrListItemDetail.getActivityLocationId()) && !TextUtils.isEmpty(dcrListItemDetail.getActivityName())) {
                /*Activity location id*/

                if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
                    sSelectedActivityLocationId = dcrListItemDetail.getActivityLocationId();
                } else {
                    ActivityId = dcrListItemDetail.getActivityId();
                    sSelectedActivityLocationId = dcrListItemDetail.getActivityId();
                }

                /*worker details*/
                if (dcrListItemDetail.getWorkerDetailsList() != null && dcrListItemDetail.getWorkerDetailsList().size() > 0) {
                    workerDetailsList = dcrListItemDetail.getWorkerDetailsList();
                }

                if (!TextUtils.isEmpty(dcrListItemDetail.getComment())) {
                    edtComment.setText(dcrListItemDetail.getComment());
                }

                /*Location id*/
                if (!TextUtils.isEmpty(dcrListItemDetail.getLocationDetailId())) {
                    sSelectedLocationId = dcrListItemDetail.getLocationDetailId();
                }

                tvSelectActivity.setText(dcrListItemDetail.getActivityName());

                llQuantityDuration.setVisibility(View.VISIBLE);
                vActivitySeparator.setVisibility(View.VISIBLE);

                // With a total of "120" and a unit of "m", the labels read "120 m", "m" and "Enter
                // target quantity out of 120 m".
                tvQuantity.setText(dcrListItemDetail.getTotalEstimatedQuantity() + " " + dcrListItemDetail.getUnitMeasurement());
                tvWorkDoneValue.setText(dcrListItemDetail.getUnitMeasurement());

                tvTargetQtyValue.setText("Enter target quantity out of " + (dcrListItemDetail.getTotalEstimatedQuantity() +
                        " " + dcrListItemDetail.getUnitMeasurement()));

                /*Duration text*/
                if (!TextUtils.isEmpty(dcrListItemDetail.getActivityLocationId()) && !TextUtils.isEmpty(dcrListItemDetail.getActivityName())) {
                    // Duration is the day difference between the DCR's start and completion dates,
                    // both parsed as dd/MM/yyyy, shown with " Days" appended.
                    long duration = Util.differenceBetween2DatesInDays(dcrListItemDetail.getStartDate(), dcrListItemDetail.getCompletionDate(), "dd/MM/yyyy");
                    tvDuration.setText(duration + " Days");
                }

                tvTargetUnits.setText(dcrListItemDetail.getUnitMeasurement());

                // Only the first detail is used; its id becomes sReportDetailId, which the update
                // request and the exists check send.
                if (dcrListItemDetail.getDetailList() != null && dcrListItemDetail.getDetailList().size() > 0) {
                    PojoDCRList.Detail detail = dcrListItemDetail.getDetailList().get(0);

                    sReportDetailId = detail.getDetailId();

                    etTargetQuantity.setText(detail.getTargetQuantity());
                    etTargetWorkers.setText(detail.getTargetWorker());
                    etWorkDoneValue.setText(detail.getActualQuantity());
                    etWorkerStrengthValue.setText(detail.getActualWorker());

                    // A stored image fills slot one and swaps the add button for edit and delete.
                    // A value containing "http" loads from the network with a loader thumbnail;
                    // otherwise it is read as a file under INTERNAL_FILE_PATH.
                    if (!TextUtils.isEmpty(detail.getImage1())) {
                        llEditUpdateImage1.setVisibility(View.VISIBLE);
                        aciAddImage1.setVisibility(View.GONE);
                        mImageFileName1 = detail.getImage1();

                        if (detail.getImage1().contains("http")) {
                            Glide.with(context)
                                    .load(detail.getImage1())
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                                    .error(R.drawable.material_placeholder)
                                    .centerCrop()
                                    .circleCrop()
                                    .into(aciIssueImage1);
                        } else {
                            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, detail.getImage1());
                            Glide.with(context)
                                    .load(Uri.fromFile(file))
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.material_placeholder)
                                    .error(R.drawable.material_placeholder)
                                    .centerCrop()
                                    .circleCrop()
                                    .into(aciIssueImage1);
                        }
                    }

                    // Slot two follows the same rules as slot one.
                    if (!TextUtils.isEmpty(detail.getImage2())) {
                        llEditUpdateImage2.setVisibility(View.VISIBLE);
                        aciAddImage2.setVisibility(View.GONE);
                        mImageFileName2 = detail.getImage2();

                        if (detail.getImage2().contains("http")) {
                            Glide.with(context)
                                    .load(detail.getImage2())
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                                    .error(R.drawable.material_placeholder)
                                    .centerCrop()
                                    .circleCrop()
                                    .into(aciIssueImage2);
                        } else {
                            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, detail.getImage2());
                            Glide.with(context)
                                    .load(Uri.fromFile(file))
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.material_placeholder)
                                    .error(R.drawable.material_placeholder)
                                    .centerCrop()
                                    .circleCrop()
                                    .into(aciIssueImage2);
                        }
                    }
                }

                // The delete button's visibility and listener are set here rather than in
                // setListeners, so the button and its action exist only for an existing DCR that
                // the server marks deletable.
                if (dcrListItemDetail.isCanDelete()) {
                    tvDelete.setVisibility(View.VISIBLE);
                    tvDelete.setOnClickListener(v -> onDeleteClick(v));
                } else {
                    tvDelete.setVisibility(View.GONE);
                }
            }
        }
    }

    /*Warn when target quantity exceeds the total quantity*/
    private void setEditTextInputs() {
        // Adds a watcher that warns, without blocking input, when the typed target quantity
        // exceeds the known total; validate repeats the check and blocks submit.
        etTargetQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s != null && !s.toString().trim().isEmpty()) {
                        // The check runs on every keystroke: with a total of "100", typing 1, 15,
                        // 150 warns only at 150. The picked activity's total is preferred, and the
                        // existing DCR's estimate is used when that total is empty. Text that
                        // cannot be parsed, such as ".", is caught and ignored.
                        double targetQty = Double.parseDouble(s.toString());
                        if (selectedActivityDetails != null && !TextUtils.isEmpty(selectedActivityDetails.getTotalQuantity())) {
                            if (targetQty > Double.parseDouble(selectedActivityDetails.getTotalQuantity())) {
                                Toast.makeText(context, "Quantity must not be more than total quantity.", Toast.LENGTH_LONG).show();
                            }
                        } else if (dcrListItemDetail != null && !TextUtils.isEmpty(dcrListItemDetail.getTotalEstimatedQuantity())) {
                            if (targetQty > Double.parseDouble(dcrListItemDetail.getTotalEstimatedQuantity())) {
                                Toast.makeText(context, "Quantity must not be more than total quantity.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*Set layout direction according to selected language*/
    private void setLTRLayout() {
        // Arabic ("ar") lays the main container out right to left; any other language, or none
        // stored, uses left to right. Layout direction needs API 17, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Routes the form's fixed buttons and both image slots' controls to onClick; the delete button
     * gets its listener in setData instead.
     */
    private void setListeners() {
        tvSelectActivity.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvAddDetails.setOnClickListener(this);

        aciAddImage1.setOnClickListener(this);
        aciAddImage2.setOnClickListener(this);
        aciIssueImage1.setOnClickListener(this);
        aciIssueImage2.setOnClickListener(this);
        aciEditImage1.setOnClickListener(this);
        aciEditImage2.setOnClickListener(this);
        aciDeleteImage1.setOnClickListener(this);
        aciDeleteImage2.setOnClickListener(this);
    }

    /*Show progress dialog*/
    private void showProgressDialog() {
        // Shows the progress dialog once; repeated calls while it is visible do nothing.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Asks for confirmation; the delete request is sent only after Yes.
     */
    private void onDeleteClick(View view) {
        dialogDeleteConfirmation();
    }

    /*Handle field validation*/
    private boolean validate() {
        // Each field's text is trimmed into its string, or set to "" when empty. Text of only
        // spaces trims to "" and then fails the required checks below.
        if (etTargetQuantity.getText() != null && !etTargetQuantity.getText().toString().isEmpty()) {
            sTargetQuantity = etTargetQuantity.getText().toString().trim();
        } else {
            sTargetQuantity = "";
        }

        if (etTargetWorkers.getText() != null && !etTargetWorkers.getText().toString().isEmpty()) {
            sTargetWorkers = etTargetWorkers.getText().toString().trim();
        } else {
            sTargetWorkers = "";
        }


        if (etWorkerStrengthValue.getText() != null && !etWorkerStrengthValue.getText().toString().isEmpty()) {
            sActualWorkers = etWorkerStrengthValue.getText().toString().trim();
        } else {
            sActualWorkers = "";
        }


        if (etWorkDoneValue.getText() != null && !etWorkDoneValue.getText().toString().isEmpty()) {
            sActualQuantity = etWorkDoneValue.getText().toString().trim();
        } else {
            sActualQuantity = "";
        }

        // This must run before either network call. networkCallAddDCR and networkCallUpdateDCR
        // read parentFragment.sProjectId, and parentFragment is assigned here or in
        // setUserVisibleHint. The activity id is also taken from the parent when the parent holds
        // one; otherwise the local selection is kept.
        if (getParentFragment() != null) {
            parentFragment = (FragmentDCRDetails) getParentFragment();
            sAssignId = parentFragment.sAssignId;
            sAgencyId = parentFragment.sAgencyId;
            sDate = parentFragment.sDate;
            sSelectedLocationId = parentFragment.sSelectedLocationId;
            if (!TextUtils.isEmpty(parentFragment.sSelectedActivityLocationId)) {
                sSelectedActivityLocationId = parentFragment.sSelectedActivityLocationId;
            }
        }

        // Checks run in a fixed order (agency, date, location, activity, then the mode-specific
        // fields) and stop at the first failure with a snackbar and false.
        if (sAgencyId == null || sAgencyId.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
            return false;
        }

        if (sDate == null || sDate.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_date), "error", context, 3000);
            return false;
        }

        if (sSelectedLocationId == null || sSelectedLocationId.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_location), "error", context, 3000);
            return false;
        }

        if (sSelectedActivityLocationId == null || sSelectedActivityLocationId.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_activity), "error", context, 3000);
            return false;
        }

        // Plugin "45" requires an assignee, a target quantity no larger than the known total, and
        // target workers; for example, target "150" against a total of "100" fails. Passing these
        // reaches the final return true without any image check.
        if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
            if (sAssignId == null || sAssignId.isEmpty()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_assign_user), "error", context, 3000);
                return false;
            }
            if (sTargetQuantity == null || sTargetQuantity.isEmpty()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_target_quantity), "error", context, 3000);
                return false;
            } else if (selectedActivityDetails != null && !TextUtils.isEmpty(selectedActivityDetails.getTotalQuantity())) {
                if (Double.parseDouble(sTargetQuantity) > Double.parseDouble(selectedActivityDetails.getTotalQuantity())) {
                    Util.showSnackBar(rlMain, "Quantity must not be more than total quantity.", "error", context, 3000);
                    return false;
                }
            } else if (dcrListItemDetail != null && !TextUtils.isEmpty(dcrListItemDetail.getTotalEstimatedQuantity())) {
                if (Double.parseDouble(sTargetQuantity) > Double.parseDouble(dcrListItemDetail.getTotalEstimatedQuantity())) {
                    Util.showSnackBar(rlMain, "Quantity must not be more than total quantity.", "error", context, 3000);
                    return false;
                }
            }
            if (sTargetWorkers == null || sTargetWorkers.isEmpty()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_target_workers), "error", context, 3000);
                return false;
            }
        } else {
            // The other mode requires actual quantity, actual workers and at least one filled
            // image slot, either a new file or a server image kept from setData.
            if (sActualQuantity == null || sActualQuantity.isEmpty()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_quantity), "error", context, 3000);
                return false;
            }
            if (sActualWorkers == null || sActualWorkers.isEmpty()) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_actual_workers), "error", context, 3000);
                return false;
            }
            if (!TextUtils.isEmpty(mImageFileName1) || !TextUtils.isEmpty(mImageFileName2)) {
                return true;
            } else {

                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_upload_atleast_one_image), "error", context, 3000);
                return false;
            }
        }

        return true;
    }

    /*Ask for confirmation before deleting the dcr*/
    public void dialogDeleteConfirmation() {
        // Reuses the retry dialog layout as a yes/no confirmation with the description hidden; Yes
        // calls confirmDeleteDCR and No only closes the dialog.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);

        TextView tvYes = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_no);
        TextView tvAlert = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(v -> confirmDeleteDCR(dialog, v));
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

    /*Call when dcr already exist for an activity*/
    public void existDCRError(PojoCheckDcrExistForActivity pojoCheckDcrExistForActivity) {
        // Shown when the server reports that a DCR already exists for the chosen activity, using
        // the server's message when present. The yes button opens that DCR for editing through
        // openExistingDCR, and Dismiss just closes.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);

        TextView tvAlert = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_desc);
        TextView tvYes = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_no);

        tvAlert.setText(!TextUtils.isEmpty(pojoCheckDcrExistForActivity.getMessage()) ? pojoCheckDcrExistForActivity.getMessage() : "DCR is already created for this activity");
        tvDesc.setVisibility(View.GONE);
        tvYes.setText("Update Acitivity");
        tvNo.setText("Dismiss");

        tvYes.setOnClickListener(v -> openExistingDCR(dialog, pojoCheckDcrExistForActivity, v));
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

    /*************************************************Retrofit callbacks***************************************/

    /*Call for checking if dcr exist for this activity*/
    private Callback<PojoCheckDcrExistForActivity> mCallbackCheckDcrExistForActivity = new Callback<PojoCheckDcrExistForActivity>() {
        // Handles the exists check. With status 1 it either offers the existing DCR or accepts the
        // selection, and it closes the picker in both cases; another status shows the server
        // message.
        @Override
        public void onResponse(@NotNull Call<PojoCheckDcrExistForActivity> call, @NotNull Response<PojoCheckDcrExistForActivity> response) {

            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoCheckDcrExistForActivity dcrActivity = response.body();
                if (dcrActivity != null) {
                    if (dcrActivity.getStatus() == 1) {
                        if (dcrActivity.isDcrExist()) {
                            existDCRError(dcrActivity);
                        } else {
                            // Accepting the selection repeats what onItemClickListener does: the
                            // item at positionGlobal becomes selectedActivityDetails, its activity
                            // id is stored here and in the parent, and the quantity, unit and
                            // duration labels are filled. A missing duration is shown as "0 Days".
                            List<PojoDCRList.ActivityDetails> pojoCategoryDetails = pojoCategoryDetailsGlobal;
                            selectedActivityDetails = pojoCategoryDetails.get(positionGlobal);
                            sSelectedActivityLocationId = pojoCategoryDetails.get(positionGlobal).getActivityId();

                            if (parentFragment != null) {
                                parentFragment.sSelectedActivityLocationId = sSelectedActivityLocationId;
                            }

                            llQuantityDuration.setVisibility(View.VISIBLE);
                            vActivitySeparator.setVisibility(View.VISIBLE);


                            tvSelectActivity.setText(pojoCategoryDetails.get(positionGlobal).getActivityName());

                            tvQuantity.setText(pojoCategoryDetails.get(positionGlobal).getTotalQuantity() + " " + pojoCategoryDetails.get(positionGlobal).getQuantityUnit());
                            tvWorkDoneValue.setText(pojoCategoryDetails.get(positionGlobal).getQuantityUnit());

                            tvTargetQtyValue.setText("Enter target quantity out of " + pojoCategoryDetails.get(positionGlobal).getTotalQuantity() + " " + pojoCategoryDetails.get(positionGlobal).getQuantityUnit());

                            if (pojoCategoryDetails.get(positionGlobal).getDuration() != null) {
                                tvDuration.setText(pojoCategoryDetails.get(positionGlobal).getDuration() + " Days");
                            } else {
                                tvDuration.setText("0 Days");
                            }

                            tvTargetUnits.setText(pojoCategoryDetails.get(positionGlobal).getQuantityUnit());

                            // Only the chosen item keeps its selected flag, so the picker
                            // highlights a single activity.
                            for (int i = 0; i < pojoCategoryDetails.size(); i++) {
                                if (i == positionGlobal) {
                                    pojoCategoryDetails.get(i).setSelected(true);
                                } else {
                                    pojoCategoryDetails.get(i).setSelected(false);
                                }
                            }

                        }

                        if (dialogGeneral != null) {
                            if (dialogGeneral.isShowing()) {
                                dialogGeneral.cancel();
                            }
                        }

                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(dcrActivity.getMessage()) ? dcrActivity.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getActivityDetails");
                }
            } else {
                try {
                    // Error codes other than ConstantCodes.UNAUTHORIZED_STATUS_CODE go to the
                    // retry flow, while an unauthorized code of 401 forces logout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getActivityDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoCheckDcrExistForActivity> call, @NotNull Throwable t) {
            // Transport failures are logged, and the same check is offered for retry.
            Logger.printLog("OkHttp", "checkDcrExistForActivity : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("checkDcrExistForActivity");
        }
    };

    /*Call for get list of activity*/
    private Callback<PojoDCRActivityDetailsList> mCallbackGetDCRActivityDetails = new Callback<PojoDCRActivityDetailsList>() {
        // Stores a non-empty activity list for the picker. In edit mode it marks the item matching
        // the existing DCR as selected, comparing activity location ids with plugin "45" and
        // activity ids otherwise. An empty list keeps the previous one.
        @Override
        public void onResponse(@NonNull Call<PojoDCRActivityDetailsList> call, @NonNull Response<PojoDCRActivityDetailsList> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoDCRActivityDetailsList dcrActivityList = response.body();
                if (dcrActivityList != null) {
                    if (dcrActivityList.getStatus() == 1) {
                        if (dcrActivityList.getDcrActivityList() != null && dcrActivityList.getDcrActivityList().size() > 0) {
                            activityDetailsList = dcrActivityList.getDcrActivityList();

                            if (dcrListItemDetail != null) {
                                for (int i = 0; i < activityDetailsList.size(); i++) {
                                    if ((!pluginIds.isEmpty() && pluginIds.contains("45") ? (activityDetailsList.get(i).getActivityLocationId().equals(dcrListItemDetail.getActivityLocationId())) :
                                            (activityDetailsList.get(i).getActivityId().equals(dcrListItemDetail.getActivityId())))) {
                                        activityDetailsList.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                    } else {
                        // A reply with a status other than 1 shows the server message, or a
                        // generic error when the message is empty, and leaves the list unchanged.
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(dcrActivityList.getMessage()) ? dcrActivityList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getActivityDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getActivityDetails");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRActivityDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getActivityDetails : " + t.getMessage());
            dismissProgressDialog();
            // Transport failures offer the same activity fetch again through the retry flow.
            retryNetworkCall("getActivityDetails");
        }
    };

    /*Call for create or update new dcr*/
    private Callback<PojoCheckUserCount> mCallbackAddDCR = new Callback<PojoCheckUserCount>() {
        // Handles replies to both add and update. Status "1" shows the server message or
        // "Success", broadcasts "refreshDCRList" so the list screen reloads, and pops this screen
        // if the activity is still alive. Other outcomes only show a message, with no retry, so
        // the user can correct the form and submit again.
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();

            if (response.isSuccessful()) {
                PojoCheckUserCount loginResponse = response.body();

                if (loginResponse != null) {
                    if (loginResponse.getStatus().equalsIgnoreCase("1")) {

                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(loginResponse.getMessage()) ? loginResponse.getMessage() : "Success", "success", context, 3000);

                        Intent intent = new Intent("refreshDCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            // A transport failure shows a generic error and leaves the form as it is.
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
        }
    };

    /*Call for delete dcr*/
    private Callback<PojoCheckUserCount> mCallbackDeleteDCR = new Callback<PojoCheckUserCount>() {
        // Follows the same success path as mCallbackAddDCR. A null body, or an HTTP error other
        // than unauthorized, offers the delete again through the retry flow; a 401 forces logout.
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoCheckUserCount pojoCheckUserCount = response.body();
                if (pojoCheckUserCount != null) {
                    if (pojoCheckUserCount.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoCheckUserCount.getMessage()) ? pojoCheckUserCount.getMessage() : "Success", "success", context, 3000);

                        Intent intent = new Intent("refreshDCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DeleteDCR");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DeleteDCR");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "DeleteDCR : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteDCR");
        }
    };
    /*************************************************Retrofit callbacks***************************************/

    /*Call when worker add/update successfully*/
    private BroadcastReceiver mReceiverWorkerDetails = new BroadcastReceiver() {
        // This receives the "WorkerDetails" broadcast registered in setBroadcast. The worker count
        // fills the worker strength field (which validate reads) and the list replaces
        // workerDetailsList, so both are sent with the next submit.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra leaves sActualWorkers and the list null. A null list sends no
                // agencyDetails fields, and validate re-reads the worker field before submit, so
                // the edit text decides what is sent.
                sActualWorkers = intent.getStringExtra("WorkerCount");
                workerDetailsList = (List<PojoDCRList.WorkerDetails>) intent.getSerializableExtra("WorkerDetails");
                etWorkerStrengthValue.setText(sActualWorkers);
            }
        }
    };

    /*Handle result code of camera and gallery*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera capture is ignored, while a cancelled or empty gallery pick shows the
        // unable-to-choose message. Other request codes fall through the switch untouched.
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    manipulateGalleryImage(data.getData());
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera uri, so a capture started before recreation can still be read when
        // its result arrives.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // mFileUri is the only value saved here; a null uri is stored as null and restores as
        // null.
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered before the view goes away, so a later broadcast cannot
        // write into a destroyed layout. The null check covers a view destroyed before
        // setBroadcast ran.
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mReceiverWorkerDetails);
        }
        super.onDestroyView();
    }

    /*Handle list item click of select activity popup*/
    @Override
    public void onItemClickListener(List pojoCategoryDetails, int position, String name) {
        // Applies a pick from the activity dialog. It stores the list and position for later use,
        // picks the mode's id, fills the quantity, unit and duration labels, marks the picked item
        // and closes the dialog.
        pojoCategoryDetailsGlobal = pojoCategoryDetails;
        positionGlobal = position;

        selectedActivityDetails = (PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position);

        if (!pluginIds.isEmpty() && pluginIds.contains("45")) {
            sSelectedActivityLocationId = ((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getActivityLocationId();
        } else {
            sSelectedActivityLocationId = ((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getActivityId();
            ActivityId = ((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getActivityId();
        }

        // The id is also written to the parent because validate copies the parent's non-empty
        // sSelectedActivityLocationId back over the local value before submit.
        if (parentFragment != null) {
            parentFragment.sSelectedActivityLocationId = sSelectedActivityLocationId;
        }

        llQuantityDuration.setVisibility(View.VISIBLE);
        vActivitySeparator.setVisibility(View.VISIBLE);

        tvSelectActivity.setText(((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getActivityName());

        // With a total of "50" and a unit of "bags", the labels read "50 bags", "bags" and "Enter
        // target quantity out of 50 bags".
        tvQuantity.setText(((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getTotalQuantity() + " " + ((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getQuantityUnit());
        tvWorkDoneValue.setText(((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getQuantityUnit());

        tvTargetQtyValue.setText("Enter target quantity out of " + ((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getTotalQuantity() + " " + ((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getQuantityUnit());

        if (((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getDuration() != null) {
            tvDuration.setText(((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getDuration() + " Days");
        } else {
            tvDuration.setText("0 Days");
        }

        tvTargetUnits.setText(((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(position)).getQuantityUnit());

        for (int i = 0; i < pojoCategoryDetails.size(); i++) {
            if (i == position) {
                ((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(i)).setSelected(true);
            } else {
                ((PojoDCRList.ActivityDetails) pojoCategoryDetails.get(i)).setSelected(false);
            }
        }

        if (dialogGeneral != null) {
            if (dialogGeneral.isShowing()) {
                dialogGeneral.cancel();
            }
        }
    }

    /*Call for retry apicall*/
    @Override
    public void onRetryClickListner(String flag) {
        // Re-runs the call named by the retry tag; any other tag is ignored.
        switch (flag) {
            case "getActivityDetails":
                networkCallGetActivityDetails();
                break;
            case "DeleteDCR":
                networkCallDeleteDCR();
                break;
            case "checkDcrExistForActivity":
                networCallCheckDcrExistForActivity();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before listeners are attached and the receiver is registered, since both
        // use the fields findViews sets.
        findViews();
        setListeners();
        setBroadcast();
    }

    /*Open dialog image*/
    public void openImageDialog(String url, Bitmap bitmap) {
        // Shows a full-screen preview. A given bitmap is set first, then a non-empty url, if any,
        // is loaded over it: from the network when it contains "http", otherwise from
        // INTERNAL_FILE_PATH. The close button and outside touches dismiss it.
        final Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        AppCompatImageView aciClose = (AppCompatImageView) dialogView.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = (ImageView) dialogView.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(url)) {
            if (url.contains("http")) {
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, url);
                Glide.with(context)
                        .load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            }
        }


        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, it pulls the parent's current selections, labels the
        // target with the selected date as "Target for " plus sDate, and reloads the activity list
        // for the selected location. Becoming hidden does nothing.
        if (isVisibleToUser) {
            if (getParentFragment() != null) {
                parentFragment = (FragmentDCRDetails) getParentFragment();
                sAssignId = parentFragment.sAssignId;
                sAgencyId = parentFragment.sAgencyId;
                sDate = parentFragment.sDate;
                sSelectedLocationId = parentFragment.sSelectedLocationId;
                if (!TextUtils.isEmpty(parentFragment.sSelectedActivityLocationId)) {
                    sSelectedActivityLocationId = parentFragment.sSelectedActivityLocationId;
                }
                tvTargetDate.setText("Target for " + sDate);

                networkCallGetActivityDetails();
            }
        }
    }
}
