/*
 * Edits an existing worker record that arrives as JSON under the "markAttendance" argument.
 * findViews binds and configures the form and then runs the setup chain: setData fills the form,
 * the agency response starts the category request, and the project list is read from preferences.
 * On submit, validate copies the form into shared string fields, saveData writes them into the
 * record, and networkCallUpdateLabour sends everything as one multipart request. Photos for the
 * worker and for each document row go through a camera or gallery pick and a crop dialog, and are
 * saved as a PNG whose name is uploaded later. Two fingerprint slots are captured from an MFS100
 * device on a background thread, compared with each other, and sent as Base64 templates together
 * with image files.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.isseiaoki.simplecropview.CropImageView;
import com.rentevan.mfs100.FingerData;
import com.rentevan.mfs100.MFS100;
import com.rentevan.mfs100.MFS100Event;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterCategoryList;
import com.lannolio.hajiriapplication.Adapter.AdapterProjectList;
import com.lannolio.hajiriapplication.Adapter.AdapterQRCodeOption;
import com.lannolio.hajiriapplication.Adapter.AdapterWorkerDocument;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Navigate;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoQRCodeDownloadOption;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.InputFilterMinMax;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the click listener for its own views, the application's retry callback keyed by tag
 * strings, the MFS100 event interface, and the row callbacks of the QR option adapter and the
 * document adapter. Everything runs on the main thread except the fingerprint capture and the
 * blink timer threads, which return to it through runOnUiThread or a Handler.
 */
public class FragmentEditWorker extends Fragment implements View.OnClickListener,
        MyApplication.OnRetryClickListner,MFS100Event, AdapterQRCodeOption.OnSupplierClickListner, AdapterWorkerDocument.OnItemClickListner {

    private static final String TAG = FragmentEditWorker.class.getSimpleName();
    byte[] Verify_Template1;
    byte[] Verify_Template2;
    /**
     * Index of the row in documentDetailList that receives the next cropped image while
     * isUploadDocument is true. onAddImageClickListner sets it before opening the picker, and
     * onCropConfirmed reads it after the crop. Because it is static, every instance of this
     * fragment shares the one value.
     */
    private static int uploadDocumentPos = 0;

    /**
     * The host activity, set in onCreateView. It supplies resources, dialogs and runOnUiThread for
     * the capture thread, and it is the context for every snackbar and network helper call.
     */
    private Activity context;
    private View parentView;

    private EditTextSFProSemiBold edtFirstName, edtLastName, edtAadharId, edtDailyHajiri,
            edtOpeningAmount, edtWorkHrs, edtContact, edtEmailAddress, edtDefaultDayCount, edt_bank_name, edt_branch_name,
            edt_account_number, edt_iFSC_code, edt_cheque_name;
    public TextViewSFProBold tvCompanyName, tvFirstName, tvLastName, tvContact, tvDailyHajiri, tvCategory, tvAgency, tvOpeningAmount;
    private TextViewSFProSemiBold tvCategoryValue, tvAgencyValue, tvUin, tv_project_value;
    private TextViewSFProRegular tvAssignQrCode, tvPaymentNotification;
    private TextViewSFProRegular tvSubmit, tvAddFingerprintOne, tvAddFingerprintTwo, tvMakeVariation;
    private RadioGroup rgHajiri;
    private RadioButton rbDailyHajiri, rbMonthlyHajiri, rbActive, rbInactive, rbYes, rbNo;
    private FontIconTextViewFA ivChooseImage, tvAttachDocument;
    private EditTextSFProSemiBold edtPaidLeaves;
    private FontIconTextViewFA edtDOB;
    private ImageView ivWorkerImage;
    private AppCompatImageView aciAddFingerprintOne, aciAddFingerprintTwo, aciInfoOpeningAmount;

    private LinearLayout llBottomBar, llAssignQrCode, llDownloadQrCode, llAddFingerprint, llAddFingerprintTwo, llMakeVariaton,
            llBasicDetails, llActiveWorkerDetails1, ll_active_worker_details_QRCode, llActiveInactive, llDeleteWorker,
            llBottomDetails, llUin, llsalarytype;
    private RelativeLayout rlMain;
    private ScrollView svEditWorker;

    private ProgressDialog progressDialog;
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * The worker being edited, parsed in setData from the "markAttendance" argument. The category
     * and agency pickers, the wage radios, the barcode receiver and saveData all write into it,
     * and networkCallUpdateLabour reads most request fields from it. It must therefore be set
     * before any of those paths run.
     */
    private PojoGetPaginationLabourDetails.WorkerList pojoMarkAttendance;
    /**
     * Last category response for the record's agency. openDialogCategoryList opens only when this
     * holds a category list, so the category picker stays closed until the first category response
     * arrives.
     */
    private PojoDCRAgencyCategoryDetailsList pojoGetWorkerCategory;

    private Dialog dialogSelectImageFrom, dialogQrCodeOption;
    private AdapterCategoryList adapterCategoryList;
    private AdapterAgencyList adapterAgencyList;
    private AdapterProjectList adapterProjectList;
    private AdapterQRCodeOption adapterQRCodeOption;
    private PojoCheckUserCount pojoDeleteDocument;

    /**
     * validate fills these from the form text. saveData copies them into the record, and
     * networkCallUpdateLabour sends workHrs and dailyHajiri directly, so the values sent are those
     * of the last validate call.
     */
    private String firstName = "", lastName = "", contact = "", dailyHajiri = "", openingAmount = "", category = "", workHrs = "", email = "", aadharId = "", agency = "";
    private String dob = "";
    private String paidleave = "";

    /**
     * Chooses where onCropConfirmed puts a saved crop. True writes the file name into the document
     * row at uploadDocumentPos, and false makes the crop the worker photo. onAddImageClickListner
     * sets it to true and the ivChooseImage click sets it to false.
     */
    private boolean isUploadDocument = false;
    /**
     * Content URI that openCamera hands to the camera as EXTRA_OUTPUT, and that
     * manipulateCameraCapture reads back. It is also written to and restored from the saved
     * instance state, so it survives a recreation of the fragment while the camera app is in
     * front.
     */
    private Uri mFileUri;
    /**
     * Permission arrays passed to requestPermissions. Each request code handled in
     * onRequestPermissionsResult reads grantResults in the order of the array sent with it, and
     * cameraStoragePermission is the only one with two entries.
     */
    private String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    private String[] galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ListPopupWindow popupWindow;

    /**
     * Plugin id strings read from preferences in onCreateView. findViews and setData show or hide
     * features, or require a project, by whether particular ids are in this list.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();

    /**
     * Date the picker opens on. findViews sets it to today with Calendar's 0-based month, and
     * onDateSet overwrites it with every pick, even a rejected one, so reopening the picker starts
     * at the last choice.
     */
    private int mDay, mMonth, mYear;
    /**
     * Main-thread Handler that drives the blink animation. blink replaces it on every frame and
     * sets it to null to stop, and a blink thread that wakes up to find it null posts nothing.
     */
    private Handler handler;
    /**
     * Slot being captured, 1 or 2, set by a click on either fingerprint row. The capture, the
     * blink frames and the result handlers read it to choose the views and the template string.
     * Any value other than 2 is handled as slot 1.
     */
    private int fingerprintPosition = 0;
    /**
     * Per-slot toggle that each updateBlinkFrame call flips, so the active slot alternates between
     * the border image and the gray image.
     */
    private boolean isBlack1 = true, isBlack2 = true;
    private MFS100 mfs100 = null;
    /**
     * True while captureFingerprint runs. initFingerprintDialog checks it so that a second tap
     * does not start a parallel AutoCapture on the same device.
     */
    private boolean isCaptureRunning = false;

    /**
     * Set in findViews when plugin id "86" is present. When it is true, validate refuses an empty
     * projectId.
     */
    private boolean Project_worker = false;

    /**
     * Passed unchanged as the timeout argument of MFS100.AutoCapture.
     */
    int timeout = 100000;

    /**
     * Base64 (NO_WRAP) ISOTemplate() bytes of the fingerprints accepted on this screen, empty
     * until a capture is accepted. A non-empty value sends the template and also attaches the
     * matching Bitmap file in networkCallUpdateLabour, and a rejected duplicate resets it to
     * empty.
     */
    private String isoString1 = "", isoString2 = "";

    /**
     * Worker id from the parsed record, "0" until setData runs. Only the QR download URL in
     * onSupplierClickListner uses this field; the update and delete requests read the id from the
     * record.
     */
    private String workerId = "0";

    /**
     * Tells the REQUEST_CAMERA_PERMISSIONS result which action asked for the camera.
     * "simpleScanner" opens the QR scanner, and any other value, such as "camera" from
     * manipulateCameraClick, opens the photo camera.
     */
    private String permissionFor = "";

    /**
     * Entries for the agency dialog. After each agency response, index 0 is a local entry with id
     * "0" and the organization name from preferences, followed by the server's agencies.
     */
    private List<PojoDCRAgencyCategoryDetailsList.Agency> agencyList = new ArrayList<>();

    private ArrayList<PojoListProject.Project> projectArrayList = new ArrayList<>();
    /**
     * Agency id sent when the record has none. It is set from the record in setData, from the
     * selection in the agency response, or from onAgencySelected, and it defaults to "0".
     */
    private String agencyId = "0";
    /**
     * Document row whose server deletion is pending. The delete callback removes this index, and
     * the DeleteDocument retry sends it again because the retry tag carries no position.
     */
    private int deletedIssuePosition;
    /**
     * Project chosen in the project dialog, first taken from the record in setData. It is sent as
     * project_id and is required only while Project_worker is true.
     */
    private String projectId = "";

    private View viewDelete;

    private boolean isToShowDialog = true;

    /**
     * Rows shown in rvDocument. A row with an id already exists on the server and is sent as
     * document[...] fields. A row without an id was added on this screen and is sent as
     * documentNew[...] fields, but only when it has a name.
     */
    private List<PojoGetPaginationLabourDetails.DocumentDetail> documentDetailList = new ArrayList<>();

    private RecyclerView rvDocument;
    private AdapterWorkerDocument adapterWorkerDocument;

    private File dir;
    private String path;

    /**
     * Registered for the "refresh" action in setBroadcast. A broadcast with isMarkAttendance set
     * to true is ignored, and any other "refresh" broadcast shows the QR-assigned success message.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("isMarkAttendance") && intent.getBooleanExtra("isMarkAttendance", false)) {

            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_qr_code_assigned_successfully), "success", FragmentEditWorker.this.context, 3000);
            }
        }
    };

    /**
     * Registered for "editBarcode". It stores the broadcast barcode value on the record, so the
     * next update sends it, and switches the assign button label between assign and re-assign
     * depending on whether that value is empty.
     */
    private BroadcastReceiver mReceiverEditBarcode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("barcode")) {
                pojoMarkAttendance.setBarcodeDateTime(intent.getStringExtra("barcode"));
                tvAssignQrCode.setText(context.getResources().getString(TextUtils.isEmpty(pojoMarkAttendance.getBarcodeDateTime()) ? R.string.text_assign_qr_code : R.string.text_re_assign_qr_code));
            }
        }
    };
    private String currentMonth = "";
    private String currentYear = "";
    private String currentDate = "";
    private String date = "";


    /**
     * findViews runs before setListners, so the setChecked calls that setData makes while filling
     * the form do not reach the radio handlers and do not overwrite the record's wage type or the
     * visible sections.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }


    /**
     * Restores the camera output URI written in onSaveInstanceState, so a camera result that
     * arrives after the fragment was recreated can still find its image.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_edit_worker_new, container, false);
        context = getActivity();
        // Expects the "plugin_ids" preference to hold JSON for PojoPluginIds. The list it yields
        // decides feature visibility in findViews and setData.
        PojoPluginIds pojoPluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = pojoPluginIds.getPluginIds();
        if (getActivity() != null) {
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            // Releases the application-level scanner here, before onViewCreated reaches
            // initializeIndividualScanner and builds this fragment's own MFS100 instance.
            myApplication.UnInitScanner();
        }
        return parentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results go on, so a cancelled pick changes nothing. The camera image is
        // read through mFileUri and not through data, because openCamera passed that URI as
        // EXTRA_OUTPUT.
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;

            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // A gallery result with no Intent has no URI to read, so only the
                    // unable-to-choose message is shown.
                    if (data != null)
                        manipulateGalleryImage(data.getData());
                    else
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The two receivers were registered on the application's local broadcast manager in
        // setBroadcast and are removed from the same manager. The popup is closed and the
        // fragment's scanner is released last.
        if (mBroadcastManager != null) {
            if (mReceiverRefresh != null) {
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            }
            if (mReceiverEditBarcode != null)
                mBroadcastManager.unregisterReceiver(mReceiverEditBarcode);
        }
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        UnInitScanner();
    }

    @Override
    public void onAddImageClickListner(int position) {
        // A row that already has an image opens the preview. An empty row records its position and
        // opens the picker, so that onCropConfirmed later writes the saved file name into this
        // row.
        if (documentDetailList.get(position).getImage() != null && !documentDetailList.get(position).getImage().isEmpty()) {
            openImageDialog(documentDetailList.get(position).getImage(), null);
        } else {
            isUploadDocument = true;
            uploadDocumentPos = position;
            newImageOption();
        }
    }

    @Override
    public void onRemoveImageClickListner(int position) {
        // A row with a server id needs a confirmation and a server call, and it leaves the list
        // only when the server reports success. A row without an id exists only here, so it is
        // removed at once.
        if (documentDetailList.get(position).getId() != null && !documentDetailList.get(position).getId().isEmpty()) {
            this.deletedIssuePosition = position;
            dialogDeleteConfirmation(position);
        } else {
            documentDetailList.remove(position);
            adapterWorkerDocument.notifyDataSetChanged();
        }
        // For a server row this runs right after the dialog opens, before the outcome is known.
        // The delete callback repeats the check after the row is actually removed.
        if (documentDetailList.size() < 5)
            tvAttachDocument.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS:
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the two
                // results is 0 only when camera and storage were both granted. For example,
                // granted plus denied gives -1 and shows the error.
                if (grantResults.length > 0 && (grantResults[0] + grantResults[1]) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
                break;

            case ConstantCodes.REQUEST_CAMERA_PERMISSIONS:
                // This request code is shared by the QR scanner and the photo camera.
                // permissionFor, set just before the request, decides which one opens after the
                // grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionFor.equalsIgnoreCase("simpleScanner")) {
                        Navigate.toSimpleScanner(context, new Gson().toJson(pojoMarkAttendance), "editWorker");
                    } else {
                        openCamera();
                    }
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
                break;

            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
                break;

            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_gallery_permission), "error", context, 3000);
                break;

            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_DOWNLOAD_QR_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openOption();
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_permission_qr_code_download), "error", context, 3000);
                }
                break;

            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_FINGERPRINT:
                // A denial here shows no message, and the fingerprint capture simply does not
                // start.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initScanner();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the toolbar title from the first name plus a space and the last name when there
        // is one. For example, "A" and "B" give "A B", and "A" with an empty last name gives "A".
        if (getActivity() != null && !getActivity().isFinishing() && pojoMarkAttendance != null)
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(pojoMarkAttendance.getLabourName() + (!TextUtils.isEmpty(pojoMarkAttendance.getLabourLastName()) ? (" " + pojoMarkAttendance.getLabourLastName()) : ""));
    }

    @Override
    public void onRetryClickListner(String tag) {
        // Each tag is the one its network method passes to retryNetworkCall, so a retry repeats
        // the same request with the current state. DeleteDocument reuses deletedIssuePosition
        // because the tag carries no position.
        switch (tag) {
            case "updateLabour":
                networkCallUpdateLabour();
                break;

            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;

            case "getWorkerCategory":
                networkCallGetWorkerCategory();
                break;

            case "DeleteDocument":
                networkCallDeleteDocument(deletedIssuePosition);
                break;
        }
    }

    @Override
    public void onSupplierClickListner(List<PojoQRCodeDownloadOption> pojoQRCodeDownloadOptionList, int position, AdapterQRCodeOption adapterQRCodeOption) {
        // Keeps a single selection: only the tapped option is marked, then the list refreshes and
        // the dialog closes before the download starts.
        for (int i = 0; i < pojoQRCodeDownloadOptionList.size(); i++) {
            PojoQRCodeDownloadOption pojoQRCodeDownloadOption = pojoQRCodeDownloadOptionList.get(i);
            if (i == position) {
                pojoQRCodeDownloadOption.setSelected(true);
            } else {
                pojoQRCodeDownloadOption.setSelected(false);
            }
        }
        adapterQRCodeOption.notifyDataSetChanged();
        if (dialogQrCodeOption != null && dialogQrCodeOption.isShowing()) {
            dialogQrCodeOption.dismiss();
        }

        // HH is the 24-hour field, so two downloads made twelve hours apart on the same day get
        // different names.
        String fileName = "QRCode" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".pdf";

        File file = null;
        // The PDF goes into a Hajiri folder under the app's external cache directory, which is
        // created on first use. The file object is built only when the folder exists or was just
        // created.
        path = context.getExternalCacheDir().getAbsolutePath() + "/Hajiri";
        dir = new File(path);
        boolean dirExists = false;

        if (!dir.exists())
            dirExists = dir.mkdirs();
        else
            dirExists = true;

        if (dirExists) {
            file = new File(dir, fileName);
        }

        String downloadUrl;
        // Position 0 is the QR Stamp entry and position 1 the QR ID Card entry, in the order
        // openOption builds them. %5B%5D is the percent-encoded "[]", so the query carries
        // labour_id[] with this worker's id, and the submit value selects the layout.
        if (position == 0) {
            downloadUrl = context.getString(R.string.web_url) + "admin/Qrcodes?" + "company_id=" + PrefHelper.getString("company_id", "0") + ("&labour_id%5B%5D=" + workerId) + "&submit=qrStamp";
        } else {
            downloadUrl = context.getString(R.string.web_url) + "admin/Qrcodes?" + "company_id=" + PrefHelper.getString("company_id", "0") + ("&labour_id%5B%5D=" + workerId) + "&submit=qrIdCard";
        }
        Logger.printLog("OkHttp", "downloadUrl : " + downloadUrl);
        // The URL, the target file and its name go to FileSaveTask, which is started immediately.
        // This method does not wait for the download to finish.
        FileSaveTask fileSaveTask = new FileSaveTask(context, downloadUrl, file, rlMain, fileName);
        fileSaveTask.execute();

    }

    private void broadcastWorkerRefresh() {
        // Sends "refreshWorker" on the application's local broadcast manager. addDataInList calls
        // this 1500 ms after a successful update.
        Intent intent = new Intent("refreshWorker");
        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
    }


    private void getProjectList() {
        // Reads the "projects" array from the JSON object stored under "project_List" and converts
        // it with a TypeToken list type. An empty or malformed preference makes the JSONObject
        // constructor throw before the list is replaced. The exception is only printed, and
        // projectArrayList keeps its earlier value, an empty list on the first run, so the project
        // dialog shows its no-records text.
        try {
            String jsonProject = null;
            jsonProject = new JSONObject(PrefHelper.getString("project_List", "")).getJSONArray("projects").toString();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<PojoListProject.Project>>() {
            }.getType();
            projectArrayList = new ArrayList<>();
            projectArrayList = gson.fromJson(jsonProject, listType);
            MyLog.d("DATA SIZE Project :-" + projectArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        // Routes every click registered in setListners. Actions that need a complete form, namely
        // QR assignment and fingerprint capture, run validate first and stop at the first error it
        // shows.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (view == tvSubmit) {
            saveData();
        } else if (view == tvAttachDocument) {
            // Adding stops at five rows. The tap that finds five rows hides the attach button
            // instead of adding a sixth, and removing a row shows the button again.
            if (documentDetailList.size() == 5) {
                tvAttachDocument.setVisibility(View.GONE);
            } else {
                PojoGetPaginationLabourDetails.DocumentDetail pojoDocument = new PojoGetPaginationLabourDetails.DocumentDetail();
                documentDetailList.add(pojoDocument);
                // The first row needs a new adapter, because none exists when setData found no
                // documents. Later rows only refresh the adapter already attached.
                if (documentDetailList.size() == 1)
                    showRecyclerView();
                else
                    adapterWorkerDocument.notifyDataSetChanged();
            }
        } else if (view == llAssignQrCode) {
            if (validate()) {
                // Scanning needs the camera. The record goes to the scanner as JSON with the
                // "editWorker" source, and the scanned result comes back through the "editBarcode"
                // broadcast.
                if (Util.hasPermissions(context, cameraPermission)) {
                    Navigate.toSimpleScanner(context, new Gson().toJson(pojoMarkAttendance), "editWorker");
                } else {
                    // Below Android M, permissions are granted at install time, so the scanner
                    // opens without a runtime request.
                    if (sdkVersion >= Build.VERSION_CODES.M) {
                        permissionFor = "simpleScanner";
                        requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
                    } else {
                        Navigate.toSimpleScanner(context, new Gson().toJson(pojoMarkAttendance), "editWorker");
                    }
                }
            }
        } else if (view == edtDOB) {
            showDatePicker();
        } else if (view == llDownloadQrCode) {
            openOption();
        } else if (view == tv_project_value) {
            openDialogProjectList();
        } else if (view == llAddFingerprint) {
            if (!validate())
                return;
            if (getActivity() != null) {
                // fingerprintPosition is set before the permission check, so the later initScanner
                // call captures into slot 1 even when it runs from the permission result.
                fingerprintPosition = 1;
                if (sdkVersion >= Build.VERSION_CODES.M) {
                    // Storage permission is checked before the scanner starts, under code 41, and
                    // a grant starts the scanner.
                    if (!Util.hasPermissions(context, storagePermission)) {
                        requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_FINGERPRINT);
                    } else {
                        initScanner();
                    }
                } else {
                    initScanner();
                }
            }
        } else if (view == llAddFingerprintTwo) {
            if (!validate())
                return;

            if (getActivity() != null) {
                // Slot 2 follows the same path as slot 1, including the validate gate and the
                // shared fingerprint permission code.
                fingerprintPosition = 2;
                if (sdkVersion >= Build.VERSION_CODES.M) {
                    if (!Util.hasPermissions(context, storagePermission)) {
                        requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_FINGERPRINT);
                    } else {
                        initScanner();
                    }
                } else {
                    initScanner();
                }
            }
        } else if (view == tvCategoryValue) {
            openDialogCategoryList();
        } else if (view == tvAgencyValue) {
            openDialogAgencyList();
        } else if (view == ivChooseImage) {
            isUploadDocument = false;
            newImageOption();
        } else if (view == ivWorkerImage) {
            // The preview opens only when the record has an image string; an empty one makes the
            // tap do nothing.
            if (!TextUtils.isEmpty(pojoMarkAttendance.getWorkerImage())) {
                openImageDialog(pojoMarkAttendance.getWorkerImage(), null);
            }
        } else if (view == llMakeVariaton || view == tvMakeVariation) {
            // The variation screen receives the current record, including any unsaved edits, as
            // JSON under the same "markAttendance" key this fragment reads.
            String str_worker = new Gson().toJson(pojoMarkAttendance);
            Fragment fragment = new FragmentHajiriVariation();
            Bundle bundle = new Bundle();
            bundle.putString("markAttendance", str_worker);
            fragment.setArguments(bundle);
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(pojoMarkAttendance.getLabourName() + (!TextUtils.isEmpty(pojoMarkAttendance.getLabourLastName()) ? (" " + pojoMarkAttendance.getLabourLastName()) : ""));
                ((ActivityDashboard) getActivity()).addFragment(fragment, true, true);
            }
        } else if (view == aciInfoOpeningAmount) {
            // Builds a new one-row popup on each tap, holding only the opening amount help text.
            // onDestroy dismisses it if it is still showing.
            popupWindow = new ListPopupWindow(context);
            if (getActivity() != null) {
                popupWindow.setAnchorView(aciInfoOpeningAmount);
                List<Map<String, String>> popUpItems = new ArrayList<>();
                Map<String, String> alwaysList = new HashMap<>();
                alwaysList.put("key", context.getResources().getString(R.string.text_info_opening_amount));
                popUpItems.add(alwaysList);

                SimpleAdapter popUpItemsAdapter = new SimpleAdapter(context, popUpItems,
                        R.layout.row_item_opening_amount_info, new String[]{"key"}, new int[]{R.id.tv_filter});
                popupWindow.setAdapter(popUpItemsAdapter);
                // The popup is three quarters of the screen width. For example, 1080 px gives (3 *
                // 1080) / 4 = 810 px, and integer division drops any fraction.
                int width = context.getResources().getDisplayMetrics().widthPixels;
                popupWindow.setWidth((3 * width) / 4);
                popupWindow.setOnItemClickListener((parent, v, position, id) -> onOpeningAmountInfoItemClick(parent, v, position, id));
                popupWindow.show();
            }
        }

    }

    private void onOpeningAmountInfoItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
    }

    private void networkCallGetAgencyDetails() {
        // Starts the two-step load: the agency response fills agencyList and then calls
        // networkCallGetWorkerCategory. The progress dialog shown here is dismissed at the start
        // of the agency callback.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            Call<PojoDCRAgencyCategoryDetailsList> call = mApp.getRetroFitInterface().getDCRAgencyDetails(companyId, userId);
            call.enqueue(mCallbackGetAgencyDetails);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    private Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetAgencyDetails = new Callback<PojoDCRAgencyCategoryDetailsList>() {

        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRAgencyCategoryDetailsList pojoGetAgencyDetails = response.body();
                boolean isSelectedAgencyExist = false;
                if (pojoGetAgencyDetails != null) {
                    // agencyList is reused when it has items and replaced when it is empty or
                    // null, and the local organization entry with id "0" always goes in first.
                    if (agencyList != null && agencyList.size() > 0)
                        agencyList.clear();
                    else
                        agencyList = new ArrayList<>();
                    String organizationName = PrefHelper.getString("organization_name", "").trim();
                    PojoDCRAgencyCategoryDetailsList.Agency pojoAgency = new PojoDCRAgencyCategoryDetailsList.Agency("0", organizationName, false);
                    agencyList.add(pojoAgency);
                    // A status of 1 with an empty server list still goes on with only the local
                    // entry after showing the message, so the category request runs either way.
                    if (pojoGetAgencyDetails.getStatus() == 1) {
                        if (pojoGetAgencyDetails.getAgencyList() != null && pojoGetAgencyDetails.getAgencyList().size() > 0) {
                            agencyList.addAll(pojoGetAgencyDetails.getAgencyList());
                        } else {
                            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetAgencyDetails.getMessage()) ? pojoGetAgencyDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);

                        }
                        // Marks the agency whose trimmed id matches the record's agency id,
                        // ignoring case. When nothing matches, the local entry at index 0 is
                        // selected and its id "0" becomes agencyId.
                        for (int i = 0; i < agencyList.size(); i++) {
                            if (agencyList.get(i).getAgencyId().trim().equalsIgnoreCase(pojoMarkAttendance.getAgencyId())) {
                                isSelectedAgencyExist = true;
                                agencyList.get(i).setSelected(true);
                                tvAgencyValue.setText(agencyList.get(i).getAgencyName());
                                agencyId = agencyList.get(i).getAgencyId();
                            } else {
                                agencyList.get(i).setSelected(false);
                            }
                        }
                        if (!isSelectedAgencyExist) {
                            agencyList.get(0).setSelected(true);
                            tvAgencyValue.setText(agencyList.get(0).getAgencyName());
                            agencyId = agencyList.get(0).getAgencyId();
                        }

                        networkCallGetWorkerCategory();
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoGetAgencyDetails.getMessage()) ? pojoGetAgencyDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    // A successful HTTP response without a body is offered for retry under the
                    // getAgencyDetails tag.
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    // An unauthorized code forces a logout only when it is also 401. Every other
                    // HTTP error goes to the retry path under the same tag.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    } else
                        retryNetworkCall("getAgencyDetails");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };

    private void networkCallGetWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            // Asks for the categories of the record's agency id, not of the agencyId field, so
            // onAgencySelected writes the new id into the record before calling this. No progress
            // dialog is shown for this request.
            Call<PojoDCRAgencyCategoryDetailsList> call = mApp.getRetroFitInterface().getDCRCategoryDetailsByAgency(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), pojoMarkAttendance.getAgencyId());
            call.enqueue(mCallbackGetWorkerCategory);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    private Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetWorkerCategory = new Callback<PojoDCRAgencyCategoryDetailsList>() {

        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Kept in pojoGetWorkerCategory for openDialogCategoryList. Each category is
                // marked selected when its id equals the record's category id, ignoring case.
                pojoGetWorkerCategory = response.body();
                if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryList() != null) {
                    if (pojoGetWorkerCategory.getCategoryList().size() > 0) {
                        for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
                            if (pojoMarkAttendance.getCategoryId().equalsIgnoreCase(pojoGetWorkerCategory.getCategoryList().get(i).getCategoryId())) {
                                pojoGetWorkerCategory.getCategoryList().get(i).setSelected(true);
                            } else {
                                pojoGetWorkerCategory.getCategoryList().get(i).setSelected(false);
                            }
                        }
                    }
                } else {
                    // A missing body or a missing category list is retried under
                    // getWorkerCategory. An empty list is accepted and leaves the picker with its
                    // no-records text.
                    retryNetworkCall("getWorkerCategory");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    } else
                        retryNetworkCall("getWorkerCategory");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getWorkerCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getWorkerCategory");
        }
    };

    private void onCategorySelected(Dialog dialog, List objectList, int position, AdapterCategoryList adapter) {
        // Keeps a single selection. The tapped entry's id and name are written into the record,
        // which networkCallUpdateLabour sends later, and the label is updated from the same entry.
        for (int i = 0; i < objectList.size(); i++) {
            PojoDCRAgencyCategoryDetailsList.Category pojoCategory = (PojoDCRAgencyCategoryDetailsList.Category) objectList.get(i);
            if (i == position) {
                pojoMarkAttendance.setCategoryId(pojoCategory.getCategoryId());
                pojoMarkAttendance.setCategoryName(pojoCategory.getCategoryName());
                pojoCategory.setSelected(true);
            } else {
                pojoCategory.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
        tvCategoryValue.setText(((PojoDCRAgencyCategoryDetailsList.Category) objectList.get(position)).getCategoryName());
        if (dialog.isShowing())
            dialog.dismiss();
    }

    private void onAgencySelected(Dialog dialog, List objectList, int position, AdapterAgencyList adapter) {
        // Writes the chosen agency into the record and into agencyId, so both the category request
        // and the update request use it.
        for (int i = 0; i < objectList.size(); i++) {
            PojoDCRAgencyCategoryDetailsList.Agency pojoAgency = (PojoDCRAgencyCategoryDetailsList.Agency) objectList.get(i);
            if (i == position) {
                pojoMarkAttendance.setAgencyId(pojoAgency.getAgencyId());
                pojoMarkAttendance.setAgencyName(pojoAgency.getAgencyName());
                pojoAgency.setSelected(true);
            } else {
                pojoAgency.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
        tvAgencyValue.setText(((PojoDCRAgencyCategoryDetailsList.Agency) objectList.get(position)).getAgencyName());
        agencyId = ((PojoDCRAgencyCategoryDetailsList.Agency) objectList.get(position)).getAgencyId();
        if (dialog.isShowing())
            dialog.dismiss();

        // A new agency clears the category (id "0", empty name and label) and reloads categories
        // for it. validate rejects the empty label until a new category is picked.
        tvCategoryValue.setText("");
        pojoMarkAttendance.setCategoryId("0");
        pojoMarkAttendance.setCategoryName("");

        networkCallGetWorkerCategory();
    }

    private void onProjectSelected(Dialog dialog, List objectList, int position, AdapterProjectList adapter) {
        // Sets projectId from the tapped entry. It is sent as project_id and checked by validate
        // when Project_worker is true.
        for (int i = 0; i < objectList.size(); i++) {
            PojoListProject.Project pojoCategory = (PojoListProject.Project) objectList.get(i);
            if (i == position) {
                projectId = pojoCategory.getProjectId();
                ((PojoListProject.Project) objectList.get(i)).setSelected(true);
            } else {
                pojoCategory.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
        tv_project_value.setText(((PojoListProject.Project) objectList.get(position)).getProjectName());
        if (dialog.isShowing())
            dialog.dismiss();
    }

    private void updateBlinkFrame(boolean isBlink, boolean isStopBlink) {
        // One animation frame on the main thread. The slot not being captured shows green when it
        // holds a saved or a newly captured template, and the empty border otherwise. The active
        // slot flips between the border and the gray image. The frame then calls blink again with
        // the same flags, which schedules the next frame about 500 ms later, so each image stays
        // for roughly half a second until blink(false, ...) breaks the chain.
        if (fingerprintPosition == 2) {
            if (!TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate1()) || !TextUtils.isEmpty(isoString1))
                aciAddFingerprintOne.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
            else
                aciAddFingerprintOne.setImageResource(R.drawable.bg_fingerprint_border);

            if (!isBlack2) {
                isBlack2 = true;
                aciAddFingerprintTwo.setImageResource(R.drawable.bg_fingerprint_border);
            } else {
                isBlack2 = false;
                aciAddFingerprintTwo.setImageResource(R.drawable.ic_svg_gray_fingerprint_big_bg);
            }
        } else {
            if (!TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate2()) || !TextUtils.isEmpty(isoString2))
                aciAddFingerprintTwo.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
            else
                aciAddFingerprintTwo.setImageResource(R.drawable.bg_fingerprint_border);

            if (!isBlack1) {
                isBlack1 = true;
                aciAddFingerprintOne.setImageResource(R.drawable.bg_fingerprint_border);
            } else {
                isBlack1 = false;
                aciAddFingerprintOne.setImageResource(R.drawable.ic_svg_gray_fingerprint_big_bg);
            }
        }

        blink(isBlink, isStopBlink);
    }

    private void blinkLoop(boolean isBlink, boolean isStopBlink) {
        // Runs on a throwaway thread and sleeps only while a handler exists. It reads handler
        // again after the sleep, so a stop issued during the sleep, which nulls it, leaves nothing
        // to post.
        try {
            if (handler != null) Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler blinkHandler = handler;
        if (blinkHandler != null) {
            blinkHandler.post(() -> updateBlinkFrame(isBlink, isStopBlink));
        }
    }

    private void blink(boolean isBlink, boolean isStopBlink) {
        // Every call first drops queued frames and the old handler, so at most one chain of frames
        // is alive. With isBlink, a new Handler is made on the calling thread, which is the main
        // thread for every caller here, and a thread waits for the next frame. Without it, the
        // active slot is left on its final image: the empty border when isStopBlink is true, the
        // green image when it is false.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (isBlink) {
            handler = new Handler();
            Thread blinkThread = new Thread(() -> blinkLoop(isBlink, isStopBlink));
            blinkThread.start();
        } else {
            if (isStopBlink) {
                if (fingerprintPosition == 2)
                    aciAddFingerprintTwo.setImageResource(R.drawable.bg_fingerprint_border);
                else
                    aciAddFingerprintOne.setImageResource(R.drawable.bg_fingerprint_border);
            } else {
                if (fingerprintPosition == 2)
                    aciAddFingerprintTwo.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
                else
                    aciAddFingerprintOne.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
            }
        }
    }

    private void StartSyncCapture() {
        // AutoCapture blocks until a finger is read or the timeout ends, so it runs on its own
        // thread. Results reach the views only through runOnUiThread.
        Thread captureThread = new Thread(() -> captureFingerprint());
        captureThread.start();
    }

    private void captureFingerprint() {
        isCaptureRunning = true;
        try {
            FingerData fingerData = new FingerData();
            // A return value of 0 means a finger was captured. Any other value is handled as a
            // failed capture.
            int ret = mfs100.AutoCapture(fingerData, timeout, false);
            String msg = ret + "";
            if (ret != 0) {
                context.runOnUiThread(() -> {
                    // On failure the blink stops. The frame returns to the empty border only when
                    // the slot has neither a saved nor a new template, and shows green otherwise.
                    blink(false, fingerprintPosition == 2
                            ? TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate2()) && TextUtils.isEmpty(isoString2)
                            : TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate1()) && TextUtils.isEmpty(isoString1));
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_improper_fingerprint_placement), "error", context, 3000);
                });
            } else {
                // Slot 2 goes to SetData2, and any other position, in practice 1, goes to
                // SetData1.
                if (fingerprintPosition == 2)
                    SetData2(fingerData);
                else
                    SetData1(fingerData);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Cleared in finally, so an exception from the device still allows a later capture to
            // start.
            isCaptureRunning = false;
        }
    }

    public void SetData1(FingerData fingerData) {
        // Runs on the capture thread. It stores the template first, so the duplicate check posted
        // to the main thread compares the new capture with the other slot.
        isoString1 = Base64.encodeToString(fingerData.ISOTemplate(), Base64.NO_WRAP);
        context.runOnUiThread(() -> onFingerprintOneScanned(fingerData));
    }

    public void SetData2(FingerData fingerData) {
        // Same as SetData1 for slot 2: it stores isoString2 on the capture thread, then checks and
        // updates the views on the main thread.
        isoString2 = Base64.encodeToString(fingerData.ISOTemplate(), Base64.NO_WRAP);
        context.runOnUiThread(() -> onFingerprintTwoScanned(fingerData));
    }

    private void onFingerprintOneScanned(FingerData fingerData) {
        // The new template is already stored in isoString1 before this check. A rejected duplicate
        // clears it, and the bitmap file is not rewritten in that case.
        if (isUnique()) {
            aciAddFingerprintOne.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
            blink(false, false);
            // The message tells an update from a first add by whether the record already held a
            // saved template 1.
            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate1()) ? context.getResources().getString(R.string.text_fp1_updated) : context.getResources().getString(R.string.text_fp1_added), "success", context, 3000);
            tvAddFingerprintOne.setText(context.getResources().getString(R.string.text_update_fp_1));
            // The raw FingerImage() bytes are saved as Bitmap1.png. This is the file
            // networkCallUpdateLabour attaches whenever isoString1 is non-empty.
            WriteFile("Bitmap1.png", fingerData.FingerImage());
        } else {
            isoString1 = "";
            // After a rejected duplicate, the frame shows the border when no template 1 was saved,
            // and green when one was.
            blink(false, TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate1()));
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_fingerprint_must_not_be_same), "error", context, 3000);
        }
    }

    private void WriteFile(String filename, byte[] bytes) {
        // Deletes any earlier file of the same name in the FingerData folder under
        // INTERNAL_FILE_PATH, creating the folder first if needed, then writes the bytes. Errors
        // are only printed, and the caller is not told.
        try {
            String path = ConstantCodes.INTERNAL_FILE_PATH + "//FingerData";
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
            String filepath = path + "//" + filename;
            File file = new File(filepath);
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(filepath);
            fos.write(bytes);
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onFingerprintTwoScanned(FingerData fingerData) {
        if (isUnique()) {
            aciAddFingerprintTwo.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
            blink(false, false);
            // The message tells an update from a first add by whether the record already held a
            // saved template 2.
            Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate2()) ? context.getResources().getString(R.string.text_fp2_updated) : context.getResources().getString(R.string.text_fp2_added), "success", context, 3000);
            tvAddFingerprintTwo.setText(context.getResources().getString(R.string.text_update_fp_2));
            // Bitmap2.png is the file attached as fingerprint_image2 whenever isoString2 is
            // non-empty.
            WriteFile("Bitmap2.png", fingerData.FingerImage());
        } else {
            isoString2 = "";
            // After a rejected duplicate, the frame shows the border when no template 2 was saved,
            // and green when one was.
            blink(false, TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate2()));
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_fingerprint_must_not_be_same), "error", context, 3000);
        }
    }

    private boolean isUnique() {
        // Compares only the two templates captured on this screen, decoded from isoString1 and
        // isoString2; the templates saved on the record are not part of the check. MatchISO scores
        // of 1400 or more return false, which the callers handle as the same finger, while
        // negative results and scores from 0 to 1399 return true. For example, 1399 passes and
        // 1400 is rejected.
        byte[] byteImage1 = Base64.decode(isoString1, Base64.NO_WRAP);
        byte[] byteImage2 = Base64.decode(isoString2, Base64.NO_WRAP);
        int result = mfs100.MatchISO(byteImage1, byteImage2);
        if (result < 0) {
            return true;
        } else if (result >= 1400) {
            return false;
        }
        return true;
    }


    public Locale getCurrentLocale() {
        // From Android N, the configuration holds a list of locales and its first entry is used.
        // Older versions have only the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    private void showProgressDialog() {
        // Both helpers check isShowing first, so repeated show or dismiss calls from overlapping
        // requests do nothing.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void retryNetworkCall(String tag) {
        // The tag must match a case in onRetryClickListner, because this fragment registers itself
        // as the retry listener right after handing the tag to the application.
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    private void showDatePicker() {
        // Sets the JVM default locale to the configuration's first locale. This also affects the
        // SimpleDateFormat instances built in onDateSet, since they take no explicit locale.
        Locale.setDefault(getCurrentLocale());
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // month is 1-based here, while the dialog and the month passed to onDateSet use Calendar's
        // 0-based month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (getActivity() != null) {
            DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, year1, month1, day1) -> {
                onDateSet(year, month, day, datePicker, year1, month1, day1);

            };

            // Opens on mYear, mMonth and mDay rather than today, so a repeated pick starts where
            // the last one was. setMaxDate also hides future dates in the picker.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    // todayMonth is already 1-based
    private void onDateSet(int todayYear, int todayMonth, int todayDay, DatePicker datePicker, int year, int month, int day) {
        // Both dates are built as yyyy-M-d strings and parsed with yyyy-MM-dd, which also reads
        // single-digit fields. For a pick in year Y with month index 2 and day 5, the string is
        // "Y-3-5" and dob becomes "Y-03-05". A pick after today only shows an error and keeps the
        // old text, but the picker position is updated either way. Picking today itself is
        // accepted, because before() is false for equal dates.
        try {
            mYear = year;
            mMonth = month;
            mDay = day;
            SimpleDateFormat formatterCheck = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");

            String dateSet = String.valueOf(mYear) + "-" + String.valueOf(mMonth + 1) + "-" + String.valueOf(mDay);
            Date dateSetdate = formatterCheck.parse(dateSet);

            String dateSelect = String.valueOf(todayYear) + "-" + String.valueOf(todayMonth) + "-" + String.valueOf(todayDay);
            Date dateSelectdate = formatterCheck.parse(dateSelect);
            if (dateSelectdate.before(dateSetdate)) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_invalid_date), "error", context, 3000);
            } else {
                String dateToServer = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                Date date = formatterCheck.parse(dateToServer);
                dob = formatterCheck.format(date);
                currentMonth = String.valueOf(month + 1);
                currentYear = String.valueOf(year);
                currentDate = String.valueOf(day) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(year);
                isToShowDialog = true;
                String fromDateOnPage = formatterCheck.format(date);
                edtDOB.setText(fromDateOnPage);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void scrollToBottomOnShow() {
        // Both scroll helpers jump the form to its end. Their callers run them through
        // svEditWorker.post, so the jump comes after the visibility changes have been laid out.
        svEditWorker.fullScroll(View.FOCUS_DOWN);
    }

    private void scrollToBottom() {
        svEditWorker.fullScroll(View.FOCUS_DOWN);
    }

    private Bitmap base64ToBitmap(String base64) {
        // Decodes NO_WRAP Base64 and returns what BitmapFactory produces, which is null when the
        // bytes are not an image.
        byte[] decodedByte = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    private String bitmapToBase64(Bitmap bitmap) {
        // Encodes as JPEG at quality 100, so any transparency is lost, and then as single-line
        // Base64.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    private void newImageOption() {

        // Builds a new picker dialog on every call and keeps it in dialogSelectImageFrom, so
        // onCropConfirmed and setUserImageFromBitmap can close it once an image is chosen.
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);

        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextView tvCancel = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView tvCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView tvGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        tvCamera.setOnClickListener(v -> onCameraOptionClick(v));
        tvGallery.setOnClickListener(v -> onGalleryClick(v));
        tvCancel.setOnClickListener(v -> dismissImageOptionDialog(v));

        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    private void onGalleryClick(View view) {
        manipulatePhotoGalleryClick();
    }

    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    private void dismissImageOptionDialog(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void openCamera() {
        // Inserts an empty MediaStore image row first to get a content URI, then asks the camera
        // to write into it. manipulateCameraCapture later reads that row's file path. A device
        // without a camera gets a message instead.
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException ex) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", ex.toString());
        }
    }

    private void openGallery() {
        // The picked image comes back as the result's data URI and goes to manipulateGalleryImage.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    private void calculateSize(BitmapFactory.Options bitmapOption, String filePathColumn, Matrix matrix, Cursor cursor, boolean shouldScale) {
        // Decodes the file at half width and half height (inSampleSize 2, a quarter of the pixels)
        // in RGB_565 at two bytes per pixel. For example, a 4000x3000 photo becomes 2000x1500,
        // about 6 MB in memory. The bitmap is then rotated by its EXIF orientation, scaled to
        // IMAGE_MAXIMUM_SIZE when shouldScale is true, and shown for cropping. A file that fails
        // to decode produces no message.
        bitmapOption.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOption.inSampleSize = 2;
        Bitmap bitmapOrg = BitmapFactory.decodeFile(filePathColumn, bitmapOption);
        if (bitmapOrg != null) {
            matrix.postRotate(ImageUtils.bitmapExifOrientation(filePathColumn));
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
            if (shouldScale)
                rotatedBitmap = ImageUtils.scaleBitmap(rotatedBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            cropImage(rotatedBitmap);
        }
    }

    private void cropImage(Bitmap rotatedBitmap) {
        // Free-form crop with handles and guides always visible. Each rotate tap turns the image
        // by 90 degrees, and the upload button hands the view to onCropConfirmed.
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);

        CropImageView cropImageView = dialog.findViewById(R.id.iv_crop);
        TextView tvUpload = dialog.findViewById(R.id.tv_upload);
        TextView tvRotate = dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialog.findViewById(R.id.tv_crop_image);

        cropImageView.setImageBitmap(rotatedBitmap);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setCropEnabled(true);

        tvUpload.setOnClickListener(v -> onCropConfirmed(cropImageView, dialog, v));

        tvRotate.setOnClickListener(v -> {
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void onCropConfirmed(CropImageView cropImageView, Dialog dialog, View view) {
        // Saves the crop as a "<current millis>.png" name through ImageUtils and stores only that
        // name. A name without "http" is what networkCallUpdateLabour and openImageDialog later
        // resolve against INTERNAL_FILE_PATH. For a document row the progress dialog closes here;
        // for the worker photo it stays until Glide's listener in setUserImageFromBitmap closes
        // it.
        progressDialog.show();
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        String imageName = String.valueOf(System.currentTimeMillis()) + ".png";
        boolean isImageSaved = ImageUtils.saveToInternalSorage(bitmap, imageName, ".png");

        if (isImageSaved) {
            if (isUploadDocument) {
                documentDetailList.get(uploadDocumentPos).setImage(imageName);
                adapterWorkerDocument.notifyDataSetChanged();
                progressDialog.dismiss();
            } else {
                setUserImageFromBitmap(bitmap);
                pojoMarkAttendance.setWorkerImage(imageName);
            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }

        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();

        if (dialog.isShowing())
            dialog.dismiss();

    }

    private void setUserImageFromBitmap(Bitmap bitmap) {
        // Shows the crop at once by passing its PNG bytes to Glide. Both load outcomes dismiss the
        // progress dialog opened in onCropConfirmed and return false, so Glide still sets the
        // image or the error drawable.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Glide.with(context).load(stream.toByteArray()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_svg_user_white).listener(new RequestListener<Drawable>() {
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
                }).error(R.drawable.ic_svg_user_white).centerCrop()
                .into(ivWorkerImage);
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    private void manipulateCameraClick() {
        // Requests only what is missing: both permissions together, the camera alone with
        // permissionFor set to "camera", or storage alone under its own code. The camera opens
        // here only when both are already granted. Below Android M a missing permission leads to
        // no request and nothing happens.
        int sdkVersion = Build.VERSION.SDK_INT;
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }

        } else if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                permissionFor = "camera";
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    private void manipulatePhotoGalleryClick() {
        // Storage permission gates the gallery. The REQUEST_STORAGE_PERMISSIONS result opens the
        // gallery once it is granted.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    private void manipulateCameraCapture() {
        // Looks up the DATA column of the row that openCamera inserted to get a file path for
        // decoding. The cursor is closed before decoding starts, and an empty row or empty path
        // shows the unable-to-choose message. A null mFileUri shows nothing.
        Matrix matrix = new Matrix();
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String destination = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                cursor = null;
                if (destination != null && destination.length() > 0) {
                    // shouldScale is the negation of ImageUtils.calculateFileSize for the path, so
                    // scaling is turned on exactly when that check returns false.
                    boolean shouldScale = !ImageUtils.calculateFileSize(destination);
                    calculateSize(bitmapOption, destination, matrix, cursor, shouldScale);
                    return;
                }
            }
            if (cursor != null)
                cursor.close();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    private void manipulateGalleryImage(Uri imageUri) {
        // Loads the full-size bitmap without sampling or EXIF rotation and goes straight to the
        // crop dialog. Any exception shows the unable-to-choose message.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
            cropImage(bitmap);
        } catch (Exception e) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    public void openImageDialog(String urlOfImage, Bitmap bitmap) {
        // A string containing "http" loads as a URL with a loader thumbnail, and any other
        // non-empty string is read as a file name under INTERNAL_FILE_PATH. A bitmap argument is
        // set first; when an image string is also given, the Glide load then targets the same
        // view.
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciCloseButton = viewDialog.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = viewDialog.findViewById(R.id.iv_preview_image);

        aciCloseButton.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);

        }
        if (!TextUtils.isEmpty(urlOfImage)) {
            RequestBuilder<Drawable> requestBuilder;
            if (urlOfImage.contains("http")) {
                requestBuilder = Glide.with(context)
                        .load(urlOfImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File pngFile = new File(ConstantCodes.INTERNAL_FILE_PATH, urlOfImage);
                requestBuilder = Glide.with(context)
                        .load(Uri.fromFile(pngFile))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }
            requestBuilder.error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }


        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(viewDialog);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void networkCallDeleteDocument(int position) {
        // Sends the company, user, worker and the row's document id as form parts. The row is
        // removed in the callback using deletedIssuePosition, not this position argument.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("user_id", "0"));
            RequestBody workerId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getWorkerId());
            RequestBody documentId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), documentDetailList.get(position).getId());
            Call<PojoCheckUserCount> call = mApp.getRetroFitInterface().deleteDocument(companyId, userId, workerId, documentId);
            call.enqueue(mCallbackDeleteDocument);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private Callback<PojoCheckUserCount> mCallbackDeleteDocument = new Callback<PojoCheckUserCount>() {


        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDeleteDocument = response.body();
                if (pojoDeleteDocument != null) {
                    // The status here is a string compared with "1", while the agency, category
                    // and update responses compare an integer status.
                    if (pojoDeleteDocument.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteDocument.getMessage()) ?
                                pojoDeleteDocument.getMessage() : "Success", "success", context, 3000);

                        documentDetailList.remove(deletedIssuePosition);
                        adapterWorkerDocument.notifyDataSetChanged();
                        if (documentDetailList.size() < 5)
                            tvAttachDocument.setVisibility(View.VISIBLE);
                        // Tells other screens about the change through the "refreshNCRList" local
                        // broadcast.
                        Intent intent = new Intent("refreshNCRList");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DeleteDocument");
                }
            } else {
                try {
                    // An HTTP error that is not the unauthorized code is retried, and the
                    // unauthorized code forces a logout only when it is also 401.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("DeleteDocument");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DeleteDocument");
        }
    };

    private void setData() {
        // Fills the form from the record in getArguments(). Without the "markAttendance" argument,
        // only the agency label and agencyId are set, and pojoMarkAttendance stays null.
        tvCompanyName.setText(PrefHelper.getString("organization_name", ""));

        // The wage field starts disabled. Among the statuses handled here, only "Deleted" enables
        // it again, together with the wage-type radios that findViews disabled.
        edtDailyHajiri.setEnabled(false);
        edtDailyHajiri.setClickable(false);


        if (getArguments() != null && getArguments().containsKey("markAttendance")) {
            String str_worker = getArguments().getString("markAttendance");
            pojoMarkAttendance = new Gson().fromJson(str_worker, PojoGetPaginationLabourDetails.WorkerList.class);
            workerId = pojoMarkAttendance.getWorkerId();

            // A record with documents shows them through a new adapter, and one without documents
            // hides the list.
            if (pojoMarkAttendance.getDocument() != null && pojoMarkAttendance.getDocument().size() > 0) {
                documentDetailList = pojoMarkAttendance.getDocument();
                showRecyclerView();
            } else {
                rvDocument.setVisibility(View.GONE);
            }

            // An inactive worker shows only the status section, with the delete choice visible and
            // defaulting to No. The form scrolls to that section after layout.
            if (pojoMarkAttendance.getStatus().equalsIgnoreCase("Inactive")) {
                llActiveWorkerDetails1.setVisibility(View.GONE);
                ll_active_worker_details_QRCode.setVisibility(View.GONE);
                llBasicDetails.setVisibility(View.GONE);
                llBottomDetails.setVisibility(View.GONE);

                rbActive.setChecked(false);
                rbInactive.setChecked(true);

                llDeleteWorker.setVisibility(View.VISIBLE);
                viewDelete.setVisibility(View.VISIBLE);

                rbYes.setChecked(false);
                rbNo.setChecked(true);
                svEditWorker.post(() -> scrollToBottom());
            } else {
                // A "Deleted" worker gets the full form but no active/inactive toggle, and its
                // wage fields become editable with the primary tint.
                if (pojoMarkAttendance.getStatus().equalsIgnoreCase("Deleted")) {
                    llActiveWorkerDetails1.setVisibility(View.VISIBLE);
                    ll_active_worker_details_QRCode.setVisibility(View.VISIBLE);
                    llBottomDetails.setVisibility(View.VISIBLE);
                    llBasicDetails.setVisibility(View.VISIBLE);
                    llActiveInactive.setVisibility(View.GONE);
                    rbActive.setChecked(true);
                    rbInactive.setChecked(false);

                    edtDailyHajiri.setEnabled(true);
                    edtDailyHajiri.setClickable(true);
                    rbMonthlyHajiri.setEnabled(true);
                    rbMonthlyHajiri.setClickable(true);
                    rbDailyHajiri.setEnabled(true);
                    rbDailyHajiri.setClickable(true);
                    CompoundButtonCompat.setButtonTintList(rbMonthlyHajiri, ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark)));
                    CompoundButtonCompat.setButtonTintList(rbDailyHajiri, ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimaryDark)));

                } else {
                    llActiveWorkerDetails1.setVisibility(View.VISIBLE);
                    llBottomDetails.setVisibility(View.VISIBLE);
                    llBasicDetails.setVisibility(View.VISIBLE);
                    ll_active_worker_details_QRCode.setVisibility(View.VISIBLE);
                    rbActive.setChecked(true);
                    rbInactive.setChecked(false);
                }
                llDeleteWorker.setVisibility(View.GONE);
                viewDelete.setVisibility(View.GONE);
            }

            // The QR download row appears only when the record already has a barcode value.
            if (!TextUtils.isEmpty(pojoMarkAttendance.getBarcodeDateTime())) {
                llDownloadQrCode.setVisibility(View.VISIBLE);
            } else {
                llDownloadQrCode.setVisibility(View.GONE);
            }

            // The opening amount is editable only when the record's edit flag is the text "true",
            // ignoring case.
            edtOpeningAmount.setEnabled(!TextUtils.isEmpty(pojoMarkAttendance.getEditOpeningAmount()) && pojoMarkAttendance.getEditOpeningAmount().equalsIgnoreCase("true"));
            edtOpeningAmount.setClickable(!TextUtils.isEmpty(pojoMarkAttendance.getEditOpeningAmount()) && pojoMarkAttendance.getEditOpeningAmount().equalsIgnoreCase("true"));

            tvUin.setText(!TextUtils.isEmpty(pojoMarkAttendance.getUin()) ? pojoMarkAttendance.getUin() : "");

            edt_bank_name.setText(!TextUtils.isEmpty(pojoMarkAttendance.getBank_name()) ? pojoMarkAttendance.getBank_name() : "");
            edt_branch_name.setText(!TextUtils.isEmpty(pojoMarkAttendance.getBranch_name()) ? pojoMarkAttendance.getBranch_name() : "");
            edt_account_number.setText(!TextUtils.isEmpty(pojoMarkAttendance.getAccount_number()) ? pojoMarkAttendance.getAccount_number() : "");
            edt_iFSC_code.setText(!TextUtils.isEmpty(pojoMarkAttendance.getIFSC_code()) ? pojoMarkAttendance.getIFSC_code() : "");
            edt_cheque_name.setText(!TextUtils.isEmpty(pojoMarkAttendance.getCheque_name()) ? pojoMarkAttendance.getCheque_name() : "");


            edtFirstName.setText(!TextUtils.isEmpty(pojoMarkAttendance.getLabourName()) ? pojoMarkAttendance.getLabourName() : "");
            edtLastName.setText(!TextUtils.isEmpty(pojoMarkAttendance.getLabourLastName()) ? pojoMarkAttendance.getLabourLastName() : "");
            edtWorkHrs.setText(!TextUtils.isEmpty(pojoMarkAttendance.getWorkHrs()) ? pojoMarkAttendance.getWorkHrs() : "");
            edtContact.setText(!TextUtils.isEmpty(pojoMarkAttendance.getWorkerContact()) ? pojoMarkAttendance.getWorkerContact() : "");
            edtEmailAddress.setText(!TextUtils.isEmpty(pojoMarkAttendance.getEmail()) ? pojoMarkAttendance.getEmail() : "");
            // Dashes are stripped, so a stored dddd-dddd-dddd value becomes the 12 characters that
            // validate expects.
            edtAadharId.setText(!TextUtils.isEmpty(pojoMarkAttendance.getAadharId()) ? pojoMarkAttendance.getAadharId().replace("-", "") : "");
            edtDOB.setText(!TextUtils.isEmpty(pojoMarkAttendance.getDate_of_birth()) ? pojoMarkAttendance.getDate_of_birth() : "");
            edtPaidLeaves.setText(!TextUtils.isEmpty(pojoMarkAttendance.getPaid_leave()) ? pojoMarkAttendance.getPaid_leave() : "");
            tvAssignQrCode.setText(context.getResources().getString(!TextUtils.isEmpty(pojoMarkAttendance.getBarcodeDateTime()) ? R.string.text_re_assign_qr_code : R.string.text_assign_qr_code));
            tvCategoryValue.setText(!TextUtils.isEmpty(pojoMarkAttendance.getCategoryName()) ? pojoMarkAttendance.getCategoryName() : "");
            String organizationName = PrefHelper.getString("organization_name", "").trim();
            tvAgencyValue.setText(!TextUtils.isEmpty(pojoMarkAttendance.getAgencyName()) ? pojoMarkAttendance.getAgencyName() : organizationName);


            tv_project_value.setText(!TextUtils.isEmpty(pojoMarkAttendance.getWorkerProjectName()) ? pojoMarkAttendance.getWorkerProjectName() : "");
            // projectId takes the record's project id as it is, and an empty or null value counts
            // as no project in validate.
            projectId = pojoMarkAttendance.getWorkerProjectId();

            // An empty default day count shows "1", the same fallback that networkCallUpdateLabour
            // sends.
            edtDefaultDayCount.setText(!TextUtils.isEmpty(pojoMarkAttendance.getWorkerDefaultDailyCount()) ? pojoMarkAttendance.getWorkerDefaultDailyCount() : "1");
            agencyId = !TextUtils.isEmpty(pojoMarkAttendance.getAgencyId()) ? pojoMarkAttendance.getAgencyId() : "0";
            edtOpeningAmount.setText(!TextUtils.isEmpty(String.valueOf(pojoMarkAttendance.getOpeningAmount())) ? String.valueOf(pojoMarkAttendance.getOpeningAmount()) : "0");
            edtDailyHajiri.setText(!TextUtils.isEmpty(String.valueOf(pojoMarkAttendance.getDailyWage())) ? String.valueOf(pojoMarkAttendance.getDailyWage()) : "0");

            String workerImage = !TextUtils.isEmpty(pojoMarkAttendance.getWorkerImage()) ? pojoMarkAttendance.getWorkerImage() : "";
            // The placeholder and the error drawable are both the white user icon.
            Glide.with(context).load(workerImage).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_svg_user_white).error(R.drawable.ic_svg_user_white).centerCrop().into(ivWorkerImage);

            if (!TextUtils.isEmpty(pojoMarkAttendance.getWageType())) {
                // Wage type "1" is monthly: the day-count field is locked, and without plugin id
                // "99" the salary type and variation rows are hidden. Any other non-empty value is
                // daily with the day count editable. An empty value checks daily but keeps the day
                // count locked.
                if (pojoMarkAttendance.getWageType().equalsIgnoreCase("1")) {
                    rbMonthlyHajiri.setChecked(true);
                    rbDailyHajiri.setChecked(false);
                    edtDefaultDayCount.setEnabled(false);
                    tvDailyHajiri.setText(context.getResources().getString(R.string.text_monthly_hajiri_label_m));
                    if (!pluginIds.contains("99")) {
                        llsalarytype.setVisibility(View.GONE);
                        llMakeVariaton.setVisibility(View.GONE);
                    }

                } else {
                    rbMonthlyHajiri.setChecked(false);
                    rbDailyHajiri.setChecked(true);
                    edtDefaultDayCount.setEnabled(true);
                    tvDailyHajiri.setText(context.getResources().getString(R.string.text_daily_hajiri_label_m));
                }
            } else {
                rbMonthlyHajiri.setChecked(false);
                rbDailyHajiri.setChecked(true);
                edtDefaultDayCount.setEnabled(false);
                tvDailyHajiri.setText(context.getResources().getString(R.string.text_daily_hajiri_label_m));

            }

            // A slot with a saved template shows green with an update label, and an empty slot
            // shows the border with an add label.
            if (!TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate1())) {
                aciAddFingerprintOne.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
                tvAddFingerprintOne.setText(context.getResources().getString(R.string.text_update_fp_1));
            } else {
                aciAddFingerprintOne.setImageResource(R.drawable.bg_fingerprint_border);
                tvAddFingerprintOne.setText(context.getResources().getString(R.string.text_add_fingerprint_1));
            }

            if (!TextUtils.isEmpty(pojoMarkAttendance.getFingerprintIsoTemplate2())) {
                aciAddFingerprintTwo.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
                tvAddFingerprintTwo.setText(context.getResources().getString(R.string.text_update_fp_2));
            } else {
                aciAddFingerprintTwo.setImageResource(R.drawable.bg_fingerprint_border);
                tvAddFingerprintTwo.setText(context.getResources().getString(R.string.text_add_fingerprint_2));
            }

        } else {
            String organizationName = PrefHelper.getString("organization_name", "").trim();
            tvAgencyValue.setText(organizationName);
            agencyId = "0";
        }
    }

    private void setListners() {
        // The inactive radio drives two handlers: one shows the delete choice and the other hides
        // the detail sections. The active radio only hides the delete choice. The detail sections
        // come back through onStatusToggled when the inactive radio becomes unchecked.
        tvSubmit.setOnClickListener(this);
        tvAttachDocument.setOnClickListener(this);
        edtDOB.setOnClickListener(this);
        llAssignQrCode.setOnClickListener(this);
        llDownloadQrCode.setOnClickListener(this);
        llAddFingerprint.setOnClickListener(this);
        llAddFingerprintTwo.setOnClickListener(this);
        llMakeVariaton.setOnClickListener(this);
        tvCategoryValue.setOnClickListener(this);
        tvAgencyValue.setOnClickListener(this);
        ivWorkerImage.setOnClickListener(this);
        ivChooseImage.setOnClickListener(this);
        tv_project_value.setOnClickListener(this);
        tvMakeVariation.setOnClickListener(this);
        aciInfoOpeningAmount.setOnClickListener(this);
        rbDailyHajiri.setOnCheckedChangeListener((compoundButton, isChecked) -> onDailyHajiriChecked(compoundButton, isChecked));
        rbMonthlyHajiri.setOnCheckedChangeListener((compoundButton, isChecked) -> onMonthlyHajiriChecked(compoundButton, isChecked));
        rbActive.setOnCheckedChangeListener((compoundButton, isChecked) -> onActiveChecked(compoundButton, isChecked));
        rbInactive.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            onInactiveChecked(compoundButton, isChecked);
            onStatusToggled(compoundButton, isChecked);
        });
    }

    private void showRecyclerView() {
        // Builds a new adapter over documentDetailList every time it runs, and hides the list when
        // it is empty.
        if (documentDetailList != null && documentDetailList.size() > 0) {
            rvDocument.setVisibility(View.VISIBLE);
            adapterWorkerDocument = new AdapterWorkerDocument(context, documentDetailList);
            adapterWorkerDocument.onItemClickListner(this);
            rvDocument.setAdapter(adapterWorkerDocument);
        } else
            rvDocument.setVisibility(View.GONE);
    }

    private boolean validate() {
        // Reads every field into the shared string fields before checking, so even a failed run
        // updates them. Checks stop at the first failure, which is shown in a snackbar.
        firstName = edtFirstName.getText().toString().trim();
        lastName = edtLastName.getText().toString().trim();
        contact = edtContact.getText().toString().trim();
        dailyHajiri = edtDailyHajiri.getText().toString().trim();
        // An empty opening amount or work hours becomes "0". The other fields keep their trimmed
        // text.
        openingAmount = !TextUtils.isEmpty(edtOpeningAmount.getText().toString().trim()) ? edtOpeningAmount.getText().toString().trim() : "0";
        category = tvCategoryValue.getText().toString().trim();
        agency = tvAgencyValue.getText().toString().trim();
        workHrs = !TextUtils.isEmpty(edtWorkHrs.getText().toString().trim()) ? edtWorkHrs.getText().toString().trim() : "0";
        email = edtEmailAddress.getText().toString().trim();
        aadharId = edtAadharId.getText().toString().trim();
        dob = edtDOB.getText().toString().trim();
        paidleave = edtPaidLeaves.getText().toString().trim();

        if (TextUtils.isEmpty(firstName)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_first_name), "error", context, 3000);
            return false;
        } else if (TextUtils.isEmpty(lastName)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_last_name), "error", context, 3000);
            return false;
        } else if (TextUtils.isEmpty(contact)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_contact_number), "error", context, 3000);
            return false;
        } else if (!TextUtils.isEmpty(contact) && (contact.length() < 10 || contact.length() > 12)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_valid_mobile_number), "error", context, 3000);
            return false;
        } else if (!TextUtils.isEmpty(email) && !email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_valid_email), "error", context, 3000);
            edtEmailAddress.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(dailyHajiri) || Double.parseDouble(dailyHajiri) <= 0) {
            Util.showSnackBar(rlMain, rbDailyHajiri.isChecked() ? context.getResources().getString(R.string.text_please_enter_daily_hajiri) : rbMonthlyHajiri.isChecked() ? context.getResources().getString(R.string.text_please_enter_monthly_hajiri) : "", "error", context, 3000);
            return false;
        } else if (TextUtils.isEmpty(agency)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
            return false;
        } else if (agency.equalsIgnoreCase(context.getResources().getString(R.string.text_select))) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
            return false;
        } else if (TextUtils.isEmpty(category)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category), "error", context, 3000);
            return false;
        } else if (category.equalsIgnoreCase(context.getResources().getString(R.string.text_select))) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category), "error", context, 3000);
            return false;
        } else if (!TextUtils.isEmpty(aadharId) && aadharId.length() != 12) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_valid_aadhar_id), "error", context, 3000);
            edtAadharId.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(dailyHajiri) || Double.parseDouble(dailyHajiri) <= 0) {
            Util.showSnackBar(rlMain, rbDailyHajiri.isChecked() ? context.getResources().getString(R.string.text_please_enter_daily_hajiri) : rbMonthlyHajiri.isChecked() ? context.getResources().getString(R.string.text_please_enter_monthly_hajiri) : "", "error", context, 3000);
            return false;
        } else if (TextUtils.isEmpty(agency)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
            return false;
        } else if (agency.equalsIgnoreCase(context.getResources().getString(R.string.text_select))) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
            return false;
        } else if (TextUtils.isEmpty(category)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category), "error", context, 3000);
            return false;
        } else if (category.equalsIgnoreCase(context.getResources().getString(R.string.text_select))) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category), "error", context, 3000);
            return false;
        } else if (Project_worker && TextUtils.isEmpty(projectId)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_project_name), "error", context, 3000);
            return false;
        }
        return true;
    }

    private void openDialogCategoryList() {
        // Builds a new dialog on every call over the category list in pojoGetWorkerCategory.
        // Nothing opens before that response has arrived. The search box filters the adapter, and
        // the selected flags come from the category callback and onCategorySelected.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        RecyclerView rvList = dialog.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialog.findViewById(R.id.edt_search);
        ImageView ivAciSearch = dialog.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialog.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialog.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        ivAciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch also raises the keyboard. The method returns false, so the field still
                // handles the touch normally.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

                // Index 2 of getCompoundDrawables() is the right-hand drawable. A touch whose x
                // lies within that drawable's width of the right edge clears the search and brings
                // the title back. For example, with a 600 px field and a 48 px icon, x of 552 or
                // more counts.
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
                // The adapter's filter runs on the full text after every change. The field keeps
                // its listener for as long as the dialog exists.
                if (adapterCategoryList != null) {
                    adapterCategoryList.getFilter().filter(s.toString());
                }
            }
        });

        tvTitle.setText(context.getResources().getString(R.string.text_select_category));

        if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryList() != null) {
            adapterCategoryList = new AdapterCategoryList(context, pojoGetWorkerCategory.getCategoryList(), rvList, tvNoRecords);
            adapterCategoryList.onCategoryClickListner((objectList, position, adapter) -> {
                onCategorySelected(dialog, objectList, position, adapter);
            });

            if (pojoGetWorkerCategory.getCategoryList().size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterCategoryList);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void openDialogProjectList() {
        // Same dialog pattern as the category list, over projectArrayList, which getProjectList
        // loaded from preferences. An empty list still opens with the no-records text.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        RecyclerView rvList = dialog.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialog.findViewById(R.id.edt_search);
        ImageView ivAciSearch = dialog.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialog.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialog.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        ivAciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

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
                if (adapterProjectList != null) {
                    adapterProjectList.getFilter().filter(s.toString());
                }
            }
        });

        tvTitle.setText(context.getResources().getString(R.string.select_project));

        // Choosing a project goes to onProjectSelected with the adapter's list and position.
        if (projectArrayList != null) {
            adapterProjectList = new AdapterProjectList(context, projectArrayList, rvList, tvNoRecords, true);
            adapterProjectList.onProjectClickListner((objectList, position, adapter) -> {

                onProjectSelected(dialog, objectList, position, adapter);
            });

            if (projectArrayList.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterProjectList);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void openOption() {
        // Offers two fixed options, QR Stamp at position 0 and QR ID Card at position 1.
        // onSupplierClickListner relies on that order to choose the download URL. The title bar
        // and the divider are hidden.
        dialogQrCodeOption = new Dialog(context, R.style.DialogTheme);
        dialogQrCodeOption.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialogQrCodeOption.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogQrCodeOption.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogQrCodeOption.findViewById(R.id.edt_search);
        ImageView ivAciSearch = dialogQrCodeOption.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogQrCodeOption.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogQrCodeOption.findViewById(R.id.tv_no_records);
        FrameLayout flTitle = dialogQrCodeOption.findViewById(R.id.fl_title);
        View view = dialogQrCodeOption.findViewById(R.id.view);

        flTitle.setVisibility(View.GONE);
        view.setVisibility(View.GONE);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        ivAciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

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
                if (adapterQRCodeOption != null) {
                    adapterQRCodeOption.getFilter().filter(s.toString());
                }
            }
        });

        tvTitle.setText(context.getResources().getString(R.string.text_select_download_type));

        List<PojoQRCodeDownloadOption> pojoQRCodeDownloadOptionList = new ArrayList<>();

        PojoQRCodeDownloadOption pojoQRCodeDownloadOption = new PojoQRCodeDownloadOption(R.drawable.ic_svg_black_qrcode, "QR Stamp", false);
        PojoQRCodeDownloadOption pojoQRCodeDownloadOption1 = new PojoQRCodeDownloadOption(R.drawable.ic_svg_black_qr_id_card, "QR ID Card", false);
        pojoQRCodeDownloadOptionList.add(pojoQRCodeDownloadOption);
        pojoQRCodeDownloadOptionList.add(pojoQRCodeDownloadOption1);
        // This fragment is the adapter's click listener, so a tap goes to onSupplierClickListner,
        // which starts the download.
        adapterQRCodeOption = new AdapterQRCodeOption(context, pojoQRCodeDownloadOptionList, rvList, tvNoRecords);
        adapterQRCodeOption.onSupplierClickListner(this);

        if (pojoQRCodeDownloadOptionList.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rvList.setAdapter(adapterQRCodeOption);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
        dialogQrCodeOption.show();
        dialogQrCodeOption.setCanceledOnTouchOutside(true);
        dialogQrCodeOption.setCancelable(true);
    }

    private void openDialogAgencyList() {
        // Lists agencyList, whose first entry is the local organization agency. A choice goes to
        // onAgencySelected, which also reloads the categories.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        RecyclerView rvList = dialog.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialog.findViewById(R.id.edt_search);
        ImageView ivAciSearch = dialog.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialog.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialog.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        ivAciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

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
                if (adapterAgencyList != null) {
                    adapterAgencyList.getFilter().filter(s.toString());
                }
            }
        });

        tvTitle.setText(context.getResources().getString(R.string.text_select_category));

        // An empty agencyList, before the agency response arrives, still opens the dialog with
        // only the no-records text.
        if (agencyList != null) {
            adapterAgencyList = new AdapterAgencyList(context, agencyList, rvList, tvNoRecords, true);
            adapterAgencyList.onCategoryClickListner((objectList, position, adapter) -> {

                onAgencySelected(dialog, objectList, position, adapter);
            });

            if (agencyList.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterAgencyList);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void onDailyHajiriChecked(CompoundButton buttonView, boolean isChecked) {
        // Only the radio that becomes checked acts. Daily writes wage type "0" and unlocks the day
        // count, matching the "0" that networkCallUpdateLabour sends as opening_amount_type for a
        // checked daily radio.
        if (isChecked) {
            tvDailyHajiri.setText(context.getResources().getString(R.string.text_daily_hajiri_label_m));
            pojoMarkAttendance.setWageType("0");
            edtDefaultDayCount.setEnabled(true);
        }
    }

    private void onMonthlyHajiriChecked(CompoundButton buttonView, boolean isChecked) {
        // Monthly writes wage type "1" and locks the day count; the update request sends "1"
        // whenever the daily radio is not checked.
        if (isChecked) {
            tvDailyHajiri.setText(context.getResources().getString(R.string.text_monthly_hajiri_label_m));
            pojoMarkAttendance.setWageType("1");
            edtDefaultDayCount.setEnabled(false);
        }
    }

    private void addDataInList() {
        // Delays the "refreshWorker" broadcast by 1500 ms on a Handler of the calling thread.
        new Handler().postDelayed(() -> broadcastWorkerRefresh(), 1500);
    }

    private Callback<PojoSuccess> mCallbackUpdateLabour = new Callback<PojoSuccess>() {

        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    // On status 1, the message shows at once, while the refresh broadcast and the
                    // return to the previous screen both fire after 1500 ms. The return is skipped
                    // when the activity is gone or finishing.
                    if (pojoSuccess.getStatus() == 1) {
                        if (!TextUtils.isEmpty(pojoSuccess.getMessage()))
                            Util.showSnackBar(rlMain, pojoSuccess.getMessage(), "success", context, 3000);

                        addDataInList();
                        new Handler().postDelayed(() -> {
                            if (getActivity() != null && !getActivity().isFinishing())
                                ((ActivityDashboard) getActivity()).popBackStack(false);
                        }, 1500);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("updateLabour");
                }
            } else {
                try {
                    // An unauthorized code forces a logout only when it is also 401, and any other
                    // HTTP error is retried under updateLabour.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    } else
                        retryNetworkCall("updateLabour");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "updateLabour : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateLabour");
        }
    };


    private void setBroadcast() {
        // Creates mApp and the progress dialog that every network method uses, so it must run
        // before networkCallGetAgencyDetails in findViews. It also registers the two receivers
        // that onDestroy removes.
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        IntentFilter intentFilter = new IntentFilter("refresh");
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilter);

        intentFilter = new IntentFilter("editBarcode");
        mBroadcastManager.registerReceiver(mReceiverEditBarcode, intentFilter);

    }

    private void saveData() {
        // Copies the validated fields into the record, because networkCallUpdateLabour reads
        // names, contact, opening amount, email, Aadhar, date of birth and paid leave from it.
        // Inactive with Yes asks for confirmation first, and confirming sends status "Delete";
        // every other combination saves directly.
        if (validate()) {
            pojoMarkAttendance.setLabourName(firstName);
            pojoMarkAttendance.setLabourLastName(lastName);

            pojoMarkAttendance.setWorkerContact(contact);
            pojoMarkAttendance.setOpeningAmount(openingAmount);

            pojoMarkAttendance.setEmail(email);
            pojoMarkAttendance.setAadharId(aadharId);
            pojoMarkAttendance.setDate_of_birth(dob);

            pojoMarkAttendance.setPaid_leave(paidleave);
            pojoMarkAttendance.setDocument(documentDetailList);

            if (rbInactive.isChecked() && rbYes.isChecked()) {
                dialogDeleteConfirmation();
            } else {
                networkCallUpdateLabour();
            }
        }
    }

    public void dialogDeleteConfirmation() {
        // Confirmation for deleting the worker. Yes sends the update, and No resets the choice to
        // rbNo, so the next save sends "Inactive".
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);

        TextView tvYes = viewDialog.findViewById(R.id.tv_yes);
        TextView tvNo = viewDialog.findViewById(R.id.tv_no);
        TextView tvAlert = viewDialog.findViewById(R.id.tv_alert);
        TextView tvDesc = viewDialog.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));
        tvYes.setOnClickListener(v -> onDeleteConfirmed(dialog, v));
        tvNo.setOnClickListener(v -> onDeleteCancelled(dialog, v));

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(viewDialog);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void onDeleteConfirmed(Dialog dialog, View view) {
        if (dialog.isShowing())
            dialog.dismiss();
        networkCallUpdateLabour();
    }

    private void onDeleteCancelled(Dialog dialog, View view) {
        if (dialog.isShowing())
            dialog.dismiss();
        rbNo.setChecked(true);
    }

    public void dialogDeleteConfirmation(int position) {
        // Confirmation for deleting one server document. Only Yes calls the server, and No leaves
        // the row untouched.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);

        TextView tvYes = viewDialog.findViewById(R.id.tv_yes);
        TextView tvNo = viewDialog.findViewById(R.id.tv_no);
        TextView tvAlert = viewDialog.findViewById(R.id.tv_alert);
        TextView tvDesc = viewDialog.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));
        tvYes.setOnClickListener(v -> onDocumentDeleteConfirmed(dialog, position, v));
        tvNo.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(viewDialog);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void onDocumentDeleteConfirmed(Dialog dialog, int position, View view) {
        if (dialog.isShowing())
            dialog.dismiss();
        networkCallDeleteDocument(position);
    }

    private void setLTRLayout() {
        // The root layout switches to right-to-left only for the "ar" language setting. The API 17
        // check guards setLayoutDirection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void networkCallUpdateLabour() {
        // Reads workHrs and dailyHajiri straight from the fields that validate filled, so it has
        // to follow a validate call. saveData provides one, and the updateLabour retry runs after
        // an earlier save.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody companyId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), PrefHelper.getString("user_id", "0"));
            RequestBody workerId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getWorkerId());
            // The record's agency id is used first, and agencyId is the fallback when it is empty.
            RequestBody agencyId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), !TextUtils.isEmpty(pojoMarkAttendance.getAgencyId()) ? pojoMarkAttendance.getAgencyId() : this.agencyId);
            RequestBody laboutName = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getLabourName());
            RequestBody labourLastName = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getLabourLastName());
            RequestBody categoryId = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getCategoryId());

            RequestBody userContact = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getWorkerContact());
            RequestBody openingBalance = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getOpeningAmount());
            // "0" when the daily radio is checked and "1" otherwise, taken from the radio state at
            // send time.
            RequestBody opening_amount_type = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), rbDailyHajiri.isChecked() ? "0" : "1");
            RequestBody workHoursPerDay = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), workHrs);
            RequestBody aadhar_number = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getAadharId());
            RequestBody wageValue = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), dailyHajiri);
            // The part named balanceValue carries the record's barcode value, which the
            // "editBarcode" receiver may have updated.
            RequestBody balanceValue = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getBarcodeDateTime());
            RequestBody email_id = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getEmail());
            RequestBody fingerprintIsoTemplate1 = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), isoString1);
            RequestBody fingerprintIsoTemplate2 = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), isoString2);

            RequestBody paid_leave = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), pojoMarkAttendance.getPaid_leave());

            RequestBody project_id = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), projectId);
            // Any positive number is sent as typed, and an empty or non-positive value sends "1".
            // For example, "0" becomes "1" and "1.5" stays "1.5".
            RequestBody labour_default_day_count = !TextUtils.isEmpty(edtDefaultDayCount.getText().toString().trim()) && Double.parseDouble(edtDefaultDayCount.getText().toString().trim()) > 0
                    ? RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), edtDefaultDayCount.getText().toString().trim())
                    : RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), "1");

            RequestBody bank_detailName = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), !TextUtils.isEmpty(edt_bank_name.getText().toString().trim()) ? edt_bank_name.getText().toString().trim() : "");
            RequestBody account_number = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), !TextUtils.isEmpty(edt_account_number.getText().toString().trim()) ? edt_account_number.getText().toString().trim() : "");
            RequestBody branch_name = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), !TextUtils.isEmpty(edt_branch_name.getText().toString().trim()) ? edt_branch_name.getText().toString().trim() : "");
            RequestBody IFSC_code = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), !TextUtils.isEmpty(edt_iFSC_code.getText().toString().trim()) ? edt_iFSC_code.getText().toString().trim() : "");
            RequestBody cheque_name = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), !TextUtils.isEmpty(edt_cheque_name.getText().toString().trim()) ? edt_cheque_name.getText().toString().trim() : "");

            RequestBody date_of_birth;
            // An empty date-of-birth field sends an empty part. Otherwise the field text goes to
            // Util.dateFormatConverter together with the yyyy-MM-dd and dd/MM/yyyy patterns.
            if (edtDOB.getText().toString().trim().isEmpty()) {
                date_of_birth = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), "");
            } else {
                date_of_birth = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), Util.dateFormatConverter(edtDOB.getText().toString().trim(), "yyyy-MM-dd", "dd/MM/yyyy"));
            }

            // Inactive with Yes sends "Delete", and inactive with No sends "Inactive". Every other
            // branch of the nested choice gives "Active", including a record whose status is
            // "Deleted".
            RequestBody status = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), rbInactive.isChecked() ? rbYes.isChecked() ? "Delete" : "Inactive" : pojoMarkAttendance != null ? pojoMarkAttendance.getStatus().equalsIgnoreCase("Deleted") ? "Active" : "Active" : "Active");

            MultipartBody.Part workerImage = null;
            // Only a local file name, one without "http", is uploaded as worker_image. A remote
            // URL sends no image part.
            if (!TextUtils.isEmpty(pojoMarkAttendance.getWorkerImage()) && !pojoMarkAttendance.getWorkerImage().contains("http")) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMarkAttendance.getWorkerImage());
                workerImage = MultipartBody.Part.createFormData("worker_image", pojoMarkAttendance.getWorkerImage(), RequestBody.create(MediaType.parse("image/*"), file));
            }


            MultipartBody.Part fingerprintImage1 = null;
            // Fingerprint image files are attached only for slots captured and accepted on this
            // screen, since a rejected capture clears its isoString.
            if (!TextUtils.isEmpty(isoString1)) {
                File fingerFile1 = new File(ConstantCodes.INTERNAL_FILE_PATH + "//FingerData", "Bitmap1.png");
                fingerprintImage1 = MultipartBody.Part.createFormData("fingerprint_image1", "Bitmap1.png", RequestBody.create(MediaType.parse("image/*"), fingerFile1));
            }

            MultipartBody.Part fingerprintImage2 = null;
            if (!TextUtils.isEmpty(isoString2)) {
                File fingerFile2 = new File(ConstantCodes.INTERNAL_FILE_PATH + "//FingerData", "Bitmap2.png");
                fingerprintImage2 = MultipartBody.Part.createFormData("fingerprint_image2", "Bitmap2.png", RequestBody.create(MediaType.parse("image/*"), fingerFile2));
            }

            LinkedHashMap<String, RequestBody> documentListID = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> documentListTitle = new LinkedHashMap<>();
            List<MultipartBody.Part> documentListFile = new ArrayList<>();

            LinkedHashMap<String, RequestBody> documentListTitleNew = new LinkedHashMap<>();
            List<MultipartBody.Part> documentListFileNew = new ArrayList<>();

            if (documentDetailList != null && documentDetailList.size() > 0) {

                // A row with an id is an existing document keyed document[k][...], where k is
                // documentListTitle's size before the title is added, so the id and the title of
                // one row share k. A row without an id but with a name goes in as
                // documentNew[n][...], where n is documentListFileNew's size and grows by one per
                // such row. An unnamed new row is skipped.
                for (int i = 0; i < documentDetailList.size(); i++) {
                    if (documentDetailList.get(i).getId() != null && !documentDetailList.get(i).getId().isEmpty()) {

                        RequestBody RequestBody_documentListID = RequestBody.create(MediaType.parse("text/plain"), documentDetailList.get(i).getId());
                        documentListID.put("document[" + documentListTitle.size() + "][document_id]", RequestBody_documentListID);

                        RequestBody RequestBody_documentListTitle = RequestBody.create(MediaType.parse("text/plain"), documentDetailList.get(i).getName());
                        documentListTitle.put("document[" + documentListTitle.size() + "][title]", RequestBody_documentListTitle);

                        if (!TextUtils.isEmpty(documentDetailList.get(i).getImage())) {
                            MultipartBody.Part MultipartBody_Part_documentListFile = null;
                            // An existing row with a remote image gets no file for that entry;
                            // only a local file name is uploaded.
                            if (!documentDetailList.get(i).getImage().contains("http")) {
                                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, documentDetailList.get(i).getImage());
                                MultipartBody_Part_documentListFile = MultipartBody.Part.createFormData("document[" + documentListFile.size() + "][file]", documentDetailList.get(i).getImage(), RequestBody.create(MediaType.parse("file/*"), file));

                            }
                            documentListFile.add(MultipartBody_Part_documentListFile);
                        }


                    } else if (!TextUtils.isEmpty(documentDetailList.get(i).getName())) {
                        RequestBody RequestBody_documentListTitleNew = RequestBody.create(MediaType.parse("text/plain"), documentDetailList.get(i).getName());
                        documentListTitle.put("documentNew[" + documentListFileNew.size() + "][title]", RequestBody_documentListTitleNew);
                        File file = TextUtils.isEmpty(documentDetailList.get(i).getImage()) ? null : new File(ConstantCodes.INTERNAL_FILE_PATH, documentDetailList.get(i).getImage());


                        MultipartBody.Part MultipartBody_Part_documentListFileNew = TextUtils.isEmpty(documentDetailList.get(i).getImage()) ? null : MultipartBody.Part.createFormData("documentNew[" + documentListFileNew.size() + "][file]", documentDetailList.get(i).getImage(), RequestBody.create(MediaType.parse("file/*"), file));
                        documentListFileNew.add(MultipartBody_Part_documentListFileNew);
                    }

                }
            }


            // Every part built above goes into a single updateLabour call, and the response is
            // handled by mCallbackUpdateLabour.
            Call<PojoSuccess> call = mApp.getRetroFitInterface().updateLabour(companyId, userId, workerId, categoryId, agencyId, laboutName, labourLastName, userContact, aadhar_number
                            , openingBalance, wageValue, opening_amount_type, workHoursPerDay, balanceValue, email_id, workerImage, fingerprintIsoTemplate1, fingerprintImage1, fingerprintIsoTemplate2, fingerprintImage2, status, date_of_birth
                            , paid_leave, documentListID, documentListTitle, documentListFile, documentListTitleNew, documentListFileNew, project_id, labour_default_day_count, bank_detailName, account_number, branch_name, IFSC_code, cheque_name);
            call.enqueue(mCallbackUpdateLabour);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    private void findViews() {

        edt_bank_name = parentView.findViewById(R.id.edt_bank_name);
        edt_branch_name = parentView.findViewById(R.id.edt_branch_name);
        edt_account_number = parentView.findViewById(R.id.edt_account_number);
        edt_iFSC_code = parentView.findViewById(R.id.edt_iFSC_code);
        edt_cheque_name = parentView.findViewById(R.id.edt_cheque_name);

        rlMain = parentView.findViewById(R.id.rl_main);
        llsalarytype = parentView.findViewById(R.id.llsalarytype);
        viewDelete = parentView.findViewById(R.id.viewDelete);
        tvAttachDocument = parentView.findViewById(R.id.tv_attach_document);
        rvDocument = parentView.findViewById(R.id.rvDocument);
        ivWorkerImage = parentView.findViewById(R.id.iv_worker_image);
        ivChooseImage = parentView.findViewById(R.id.iv_choose_image);
        rgHajiri = parentView.findViewById(R.id.rg_hajiri);
        rbDailyHajiri = parentView.findViewById(R.id.rb_daily_hajiri);
        rbMonthlyHajiri = parentView.findViewById(R.id.rb_monthly_hajiri);
        tvCompanyName = parentView.findViewById(R.id.tv_company_name);
        tvFirstName = parentView.findViewById(R.id.tv_first_name);
        edtFirstName = parentView.findViewById(R.id.edt_first_name);
        tvLastName = parentView.findViewById(R.id.tv_last_name);
        edtLastName = parentView.findViewById(R.id.edt_last_name);
        tvContact = parentView.findViewById(R.id.tv_contact);
        edtContact = parentView.findViewById(R.id.edt_contact);
        edtDefaultDayCount = parentView.findViewById(R.id.edt_default_day_count);
        tv_project_value = parentView.findViewById(R.id.tv_project_value);
        tvPaymentNotification = parentView.findViewById(R.id.tv_payment_notification);
        tvDailyHajiri = parentView.findViewById(R.id.tv_daily_hajiri);
        edtDailyHajiri = parentView.findViewById(R.id.edt_daily_hajiri);
        tvCategory = parentView.findViewById(R.id.tv_category);
        tvCategoryValue = parentView.findViewById(R.id.tv_category_value);
        tvAgency = parentView.findViewById(R.id.tv_agency);
        tvAgencyValue = parentView.findViewById(R.id.tv_agency_value);
        tvUin = parentView.findViewById(R.id.tv_uin);
        tvOpeningAmount = parentView.findViewById(R.id.tv_opening_amount);
        edtOpeningAmount = parentView.findViewById(R.id.edt_opening_amount);
        edtWorkHrs = parentView.findViewById(R.id.edt_work_hrs);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        llAssignQrCode = parentView.findViewById(R.id.ll_assign_qr_code);
        llDownloadQrCode = parentView.findViewById(R.id.ll_download_qr_code);
        llAddFingerprint = parentView.findViewById(R.id.ll_add_fingerprint);
        llAddFingerprintTwo = parentView.findViewById(R.id.ll_add_fingerprint_two);
        llUin = parentView.findViewById(R.id.ll_uin);
        llMakeVariaton = parentView.findViewById(R.id.llMakeVariaton);
        llBasicDetails = parentView.findViewById(R.id.llBasicDetails);
        tvAssignQrCode = parentView.findViewById(R.id.tv_assign_qr_code);
        edtEmailAddress = parentView.findViewById(R.id.edt_email_address);
        edtAadharId = parentView.findViewById(R.id.edt_aadhar_id);
        edtPaidLeaves = parentView.findViewById(R.id.edt_paid_leaves);
        edtDOB = parentView.findViewById(R.id.edt_DOB);
        llActiveWorkerDetails1 = parentView.findViewById(R.id.ll_active_worker_details1);
        ll_active_worker_details_QRCode = parentView.findViewById(R.id.ll_active_worker_details_QRCode);
        llActiveInactive = parentView.findViewById(R.id.ll_active_inactive);
        llDeleteWorker = parentView.findViewById(R.id.ll_delete_worker);
        llBottomDetails = parentView.findViewById(R.id.llBottomDetails);
        rbActive = parentView.findViewById(R.id.rb_active);
        rbInactive = parentView.findViewById(R.id.rb_inactive);
        rbYes = parentView.findViewById(R.id.rb_yes);
        rbNo = parentView.findViewById(R.id.rb_no);
        svEditWorker = parentView.findViewById(R.id.sv_edit_worker);
        // The delete choice starts hidden. setData or the inactive radio shows it.
        llDeleteWorker.setVisibility(View.GONE);
        viewDelete.setVisibility(View.GONE);
        aciAddFingerprintOne = parentView.findViewById(R.id.aci_add_fingerprint_one);
        aciAddFingerprintTwo = parentView.findViewById(R.id.aci_add_fingerprint_two);
        tvAddFingerprintOne = parentView.findViewById(R.id.tv_add_fingerprint_one);
        tvAddFingerprintTwo = parentView.findViewById(R.id.tv_add_fingerprint_two);
        tvMakeVariation = parentView.findViewById(R.id.tv_make_variation);
        aciInfoOpeningAmount = parentView.findViewById(R.id.aci_info_opening_amount);
        // The document list gets its layout manager here, before setData can attach an adapter to
        // it.
        rvDocument.setLayoutManager(new LinearLayoutManager(context));
        // The wage-type radios start disabled, and setData re-enables them only for a "Deleted"
        // worker.
        rbMonthlyHajiri.setEnabled(false);
        rbMonthlyHajiri.setClickable(false);
        rbDailyHajiri.setEnabled(false);
        rbDailyHajiri.setClickable(false);


        // Plugin id "86" turns on the project requirement in validate.
        if (pluginIds.contains("86")) {
            Project_worker = true;
        } else {
            Project_worker = false;
            MyLog.d("FOUND PLUGIN Not");
        }

        // Plugin ids "10" and "17" decide the capture options. With both, QR assignment and both
        // fingerprint rows show. With "10" alone, only QR assignment shows. Without "10", only the
        // fingerprint rows show, whether or not "17" is present.
        if (pluginIds.contains("10") && pluginIds.contains("17")) {
            llAddFingerprint.setVisibility(View.VISIBLE);
            llAddFingerprintTwo.setVisibility(View.VISIBLE);
            llAssignQrCode.setVisibility(View.VISIBLE);
        } else {
            if (pluginIds.contains("10")) {
                if (!pluginIds.contains("17")) {
                    llAssignQrCode.setVisibility(View.VISIBLE);
                    llAddFingerprint.setVisibility(View.GONE);
                    llAddFingerprintTwo.setVisibility(View.GONE);
                }
            } else {
                llAssignQrCode.setVisibility(View.GONE);
                llAddFingerprint.setVisibility(View.VISIBLE);
                llAddFingerprintTwo.setVisibility(View.VISIBLE);
            }
        }

        // The gray tint matches the disabled state and is replaced with the primary tint for a
        // "Deleted" worker.
        CompoundButtonCompat.setButtonTintList(rbMonthlyHajiri, ColorStateList.valueOf(Color.parseColor("#808080")));
        CompoundButtonCompat.setButtonTintList(rbDailyHajiri, ColorStateList.valueOf(Color.parseColor("#808080")));

        // mMonth keeps Calendar's 0-based month, which DatePickerDialog expects.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // Work hours are filtered by InputFilterMinMax with the bounds "1" and "24", and paid
        // leaves with "0" and "5".
        edtWorkHrs.setFilters(new InputFilter[]{new InputFilterMinMax("1", "24")});
        edtPaidLeaves.setFilters(new InputFilter[]{new InputFilterMinMax("0", "5")});

        // The opening amount accepts a sign and a decimal point, with at most eight characters
        // before the point and two after it. For example, in "12.34", typing "5" gives "12.345"
        // and is rejected. A leading minus sign counts toward the eight, so "-12345678" is
        // refused.
        edtOpeningAmount.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.TRUE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check builds the candidate by putting the new input in place of the
                // replaced range of the current text.
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());


                // A lone dot is replaced by "0.", so the field shows a digit before the point.
                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                // Input within the limits still goes through DigitsKeyListener, which keeps only
                // digits and the sign and point it was configured to accept.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }
        });

        // Same limits as the opening amount but without a sign, so the wage cannot be typed as
        // negative.
        edtDailyHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());


                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                return super.filter(source, start, end, dest, dstart, dend);
            }
        }
        });

        // setData runs first, so the agency response can match the record's agency. setBroadcast
        // must come before networkCallGetAgencyDetails, because that call uses the mApp and the
        // progress dialog it creates.
        setData();
        setBroadcast();
        networkCallGetAgencyDetails();
        initializeIndividualScanner();

        setLTRLayout();
        getProjectList();

    }

    private void onActiveChecked(CompoundButton compoundButton, boolean isChecked) {
        // Only checking the radio acts here. The detail sections return through the inactive
        // radio's onStatusToggled.
        if (isChecked) {
            llDeleteWorker.setVisibility(View.GONE);
            viewDelete.setVisibility(View.GONE);
        }
    }

    private void onInactiveChecked(CompoundButton compoundButton, boolean isChecked) {
        // Shows the delete choice, scrolls to it after layout, and defaults it to No when neither
        // option is checked.
        if (isChecked) {
            llDeleteWorker.setVisibility(View.VISIBLE);
            viewDelete.setVisibility(View.VISIBLE);

            svEditWorker.post(() -> scrollToBottomOnShow());
            if (!rbYes.isChecked() && !rbNo.isChecked()) {
                rbYes.setChecked(false);
                rbNo.setChecked(true);
            }
        }
    }

    private void onStatusToggled(CompoundButton compoundButton, boolean isChecked) {
        // Hides the detail sections while the inactive radio is checked and shows them again when
        // it becomes unchecked.
        llBottomDetails.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        ll_active_worker_details_QRCode.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        llBasicDetails.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        llActiveWorkerDetails1.setVisibility(isChecked ? View.GONE : View.VISIBLE);

    }

    public void initScanner() {
        // Initializes a connected device and starts the capture for the current
        // fingerprintPosition. A missing device or an exception from Init shows a message and
        // starts nothing.
        if (mfs100.IsConnected()) {
            try {
                if (mfs100 != null) {
                    mfs100.Init();
                    initFingerprintDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_init_failed), "error", context, 3000);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_connect_device), "error", context, 3000);
        }
    }

    private void initFingerprintDialog() {
        // Starts the blink animation and the capture thread together, unless a capture is still
        // running.
        if (!isCaptureRunning) {
            blink(true, false);
            StartSyncCapture();
        }
    }

    public void initializeIndividualScanner() {
        // Releases and drops any earlier instance, then creates an MFS100 with this fragment as
        // its event listener.
        if (mfs100 != null) {
            UnInitScanner();
            mfs100 = null;
        }
        mfs100 = new MFS100(this);
        mfs100.SetApplicationContext(context);
    }

    public void UnInitScanner() {
        // Any exception from UnInit is printed and ignored, so onDestroy goes on after it.
        try {
            mfs100.UnInit();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
    }

    /**
     * The device callbacks do nothing here. The connection is checked in initScanner when a
     * capture is requested.
     */
    @Override
    public void OnHostCheckFailed(String err) {
    }

    @Override
    public void OnDeviceAttached(int vid, int pid, boolean hasPermission) {
    }

    @Override
    public void OnDeviceDetached() {
    }

}
