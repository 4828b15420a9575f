/*
 * Collects a worker's details and sends them as one multipart request, prefilled when a UIN or
 * contact search returns a worker. Setup reads plugin ids and a cached project list from
 * preferences and fetches agencies. A returned agency body, or a new agency choice, refetches that
 * agency's categories. Camera and gallery photos pass through a crop dialog and are saved as PNG
 * files, becoming the worker photo or a document row image. Two fingerprints are captured from an
 * MFS100 scanner on a background thread, kept as Base64 ISO templates and compared with each
 * other. validate() copies the form into fields that networkCallAddLabour() reads, so it must run
 * first.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.os.Handler;
import android.provider.ContactsContract;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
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
import com.lannolio.hajiriapplication.Adapter.AdapterWorkerDocument;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Navigate;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoFindWorkerByUinOrContactNumber;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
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

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAddWorker extends Fragment implements View.OnClickListener, View.OnTouchListener, MyApplication.OnRetryClickListner, MFS100Event, AdapterWorkerDocument.OnItemClickListner {
    /**
     * Request code for the contact picker. onActivityResult matches it to read the picked
     * contact's name and phone number into the form. The same code is used whether the picker
     * opens straight from the click or after the contacts permission is granted.
     */
    private final int REQUEST_CODE = 99;
    private List<PojoGetPaginationLabourDetails.DocumentDetail> documentDetailList = new ArrayList<>();
    /**
     * Index in documentDetailList of the document row waiting for an image. onAddImageClickListner
     * sets it, and saveCroppedImage reads it after cropping. Because it is static, every instance
     * of this fragment shares the one value.
     */
    private static int uploadDocumentPos = 0;
    /**
     * Routes the next cropped image. True stores its file name in the document row at
     * uploadDocumentPos. False makes it the worker photo. The image-icon click sets it to false,
     * and an empty document row sets it to true.
     */
    private boolean isUploadDocument = false;
    /**
     * This and the string fields below are filled by validate() from the views, and
     * networkCallAddLabour() then reads them. They hold whatever the last validate() call saw, so
     * they are stale until validate() runs again.
     */
    private String firstName = "";
    private ArrayList<PojoListProject.Project> projectArrayList = new ArrayList<>();
    private String lastName = "";
    private String contact = "";
    private String dailyHajiri = "";
    private String openingAmount = "";
    private String category = "";
    private String workHrs = "";
    private String email = "";
    private String uinContact = "";
    private String aadharId = "";
    private String agency = "";
    private String paid_leave = "";
    private String dob = "";

    //image methods related variables
    private String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Storage-only request. Fingerprint capture uses it, because captured finger images are
     * written to files. The camera flow also uses it when only storage is missing.
     */
    private String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    private String[] galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] contactReadPermission = new String[]{Manifest.permission.READ_CONTACTS};

    private View parentView;
    private Activity context;
    private RelativeLayout rlMain;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    /**
     * Content URI the camera app writes its photo to. It is saved in onSaveInstanceState and
     * restored in onCreate, so manipulateCameraCapture can still find the photo if the fragment is
     * recreated while the camera app is in front.
     */
    private Uri mFileUri;
    private ImageView ivWorkerImage;
    private String categoryName;
    /**
     * Id of the chosen category, sent with the worker. selectAgency and the agency callback reset
     * it to "0", so a category picked under one agency is dropped when the agency changes.
     */
    private String categoryId = "0";
    private Dialog dialogSelectImageFrom, dialogAddCategory;
    private FontIconTextViewFA tvAddCategory, tvDOB, ivChooseImage, tvAttachDocument;
    private LocalBroadcastManager mBroadcastManager;
    private ListPopupWindow popupWindow;
    private TextViewSFProSemiBold tvUin, tv_project_value;
    private EditTextSFProSemiBold edtUINContact;
    private AppCompatImageView aciInfoOpeningAmount, aciSearch, aci_phoneContact;
    private LinearLayout llAddFingerprint, llAddFingerprintTwo, llBottomBar, llSearch, llUin, llAssignQrCode;
    /**
     * Worker parsed from the details JSON in setData(). When details is non-empty, its UIN is sent
     * through addLabourUin.
     */
    private PojoGetPaginationLabourDetails.WorkerList pojoDetails;
    private TextViewSFProRegular tvSubmit, tvAssignQrCode, tvPaymentNotification;
    public TextViewSFProBold tvCompanyName, tvOpeningAmount, tvFirstName, tvLastName, tvContact, tvDailyHajiri, tvCategory, tvAgency, tvUINContactLabel;


    private String mImageFileName = "";
    private RecyclerView rvDocument;
    private AdapterWorkerDocument adapterWorkerDocument;
    private EditTextSFProSemiBold edtDailyHajiri, edtDefaultDayCount, edtAadharId, edtEmailAddress, edtContact, edtFirstName, edtLastName, edtWorkHrs, edtPaidLeaves, edtOpeningAmount;
    /**
     * Value delivered by the "addBarcode" broadcast after the QR scanner runs. It is sent as the
     * worker barcode and stays empty when no code was assigned in this session.
     */
    private String strBarcodeDateTime = "";
    /**
     * Plugin ids read from preferences in onCreateView. findViews() uses them to choose the
     * project requirement and which QR and fingerprint controls to show.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    private RadioGroup rgHajiri;
    private RadioButton rbMonthlyHajiri, rbDailyHajiri;
    private AppCompatImageView aciAddFingerprintOne, aciAddFingerprintTwo;
    private TextViewSFProRegular tvAddFingerprintOne, tvAddFingerprintTwo;
    /**
     * Fingerprint slot the current capture fills. It decides which template field, icon, label and
     * image file receive the result. Only 2 selects the second slot, so the starting value 0
     * behaves like slot 1.
     */
    private int fingerprintPosition = 0;


    /**
     * Scanner handle built in initializeIndividualScanner() with this fragment as its event
     * listener. It is reused for Init, AutoCapture and MatchISO.
     */
    private MFS100 mfs100 = null;
    /**
     * Main-thread handler that carries the blink animation. blink() clears its queue and sets it
     * to null to stop the loop, and scheduleBlink checks it after each sleep.
     */
    private Handler handler;
    private boolean isCaptureRunning = false;
    /**
     * Passed to AutoCapture as its timeout argument on every capture.
     */
    int timeout = 100000;
    /**
     * Base64 (NO_WRAP) ISO templates of fingerprints one and two. An empty string means nothing
     * was captured in this session, and that keeps the template and its image out of the request.
     */
    private String isoString1 = "";
    private String isoString2 = "";
    /**
     * Per-slot toggle for the blink animation. Each tick flips it and swaps the slot icon between
     * the border and the gray fingerprint image.
     */
    private boolean isBlack1 = true, isBlack2 = true;
    private TextViewSFProSemiBold tvAgencyValue, tvCategoryValue;
    private EditTextSFProSemiBold edt_bank_name, edt_branch_name, edt_account_number, edt_iFSC_code, edt_cheque_name;
    private AdapterCategoryList adapterCategoryList;

    /**
     * permissionFor tells the shared camera-permission result whether to open the QR scanner
     * ("simpleScanner") or the camera. When details is non-empty, setData() prefills from it and
     * submit uses addLabourUin. workerId is copied from that worker.
     */
    private String permissionFor = "", details = "", workerId = "0";
    private PojoDCRAgencyCategoryDetailsList pojoGetWorkerCategory;
    private List<PojoDCRAgencyCategoryDetailsList.Agency> agencyList = new ArrayList<>();
    private AdapterAgencyList adapterAgencyList;
    private String agencyId = "0";
    private AdapterProjectList adapterProjectList;
    private String projectId = "";
    /**
     * Set when plugin id "86" is present. validate() then checks only the name, the contact and
     * that a project was picked, and skips the email, wage, agency, category and id checks.
     */
    private boolean Project_worker = false;
    private boolean isToShowDialog = true;
    private String currentMonth = "";
    private String currentYear = "";
    private String currentDate = "";
    private String date = "";
    /**
     * Date the DOB picker opens on. It starts as today and then follows the last date picked, even
     * when the pick was rejected as being in the future.
     */
    private int mYear, mMonth, mDay;


    /**
     * For each "refresh" broadcast it shows the QR-assigned success message, unless the intent
     * carries isMarkAttendance set to true.
     */
    private BroadcastReceiver mReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.hasExtra("isMarkAttendance") || !intent.getBooleanExtra("isMarkAttendance", false)) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_qr_code_assigned_successfully), "success", FragmentAddWorker.this.context, 3000);
            }
        }
    };
    /**
     * Detaching and reattaching the fragment makes it rebuild its view, so every string is
     * reloaded in the new language. The layout direction is then reapplied.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().beginTransaction().detach(FragmentAddWorker.this).attach(FragmentAddWorker.this).commit();
            }
            setLTRLayout();
        }
    };

    /**
     * The scanner screen reports an assigned code through this broadcast. The code is stored for
     * the request, and the QR label switches to the re-assign text.
     */
    private BroadcastReceiver mReceiverAddBarcode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("barcode")) {
                strBarcodeDateTime = intent.getStringExtra("barcode");
                tvAssignQrCode.setText(context.getResources().getString(R.string.text_re_assign_qr_code));
            }
        }
    };
    byte[] Verify_Template1, Verify_Template2;

    /**
     * The camera URI is restored before any onActivityResult arrives, so a photo taken while the
     * fragment was recreated can still be read.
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

    /**
     * The plugin ids are read here, before onViewCreated, because findViews() uses them right away
     * to choose which controls are shown.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_add_worker_new, container, false);
        context = (Activity) getActivity();
        Gson gson = new Gson();
        // Plugin ids are stored in preferences as JSON under "plugin_ids" and parsed with Gson
        // into PojoPluginIds.
        String pluginIdsJson = PrefHelper.getString("plugin_ids", "");
        PojoPluginIds pluginid = gson.fromJson(pluginIdsJson, PojoPluginIds.class);
        pluginIds = pluginid.getPluginIds();
        // Calls the application's UnInitScanner before this fragment builds its own MFS100
        // instance in initializeIndividualScanner().
        if (getActivity() != null) {
            ((MyApplication) context.getApplicationContext()).UnInitScanner();
        }
        return parentView;
    }


    /**
     * findViews() binds the views, applies filters and starts loading data. setListners() then
     * attaches handlers to those same views, so it has to come second.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListners();
    }

    /**
     * Besides binding views, it sets visibility from the plugin ids, seeds the date, applies input
     * filters, and then runs setData, setBroadcast, the agency request, scanner setup and project
     * loading, in that order.
     */
    private void findViews() {
        edt_bank_name = parentView.findViewById(R.id.edt_bank_name);
        edt_branch_name = parentView.findViewById(R.id.edt_branch_name);
        edt_account_number = parentView.findViewById(R.id.edt_account_number);
        edt_iFSC_code = parentView.findViewById(R.id.edt_iFSC_code);
        edt_cheque_name = parentView.findViewById(R.id.edt_cheque_name);
        rlMain = parentView.findViewById(R.id.rl_main);
        ivWorkerImage = parentView.findViewById(R.id.iv_worker_image);
        ivChooseImage = parentView.findViewById(R.id.iv_choose_image);
        tvAttachDocument = parentView.findViewById(R.id.tv_attach_document);
        tvAddCategory = parentView.findViewById(R.id.tv_add_category);
        rvDocument = parentView.findViewById(R.id.rvDocument);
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
        tvPaymentNotification = parentView.findViewById(R.id.tv_payment_notification);

        tvDailyHajiri = parentView.findViewById(R.id.tv_daily_hajiri);
        edtDailyHajiri = parentView.findViewById(R.id.edt_daily_hajiri);
        edtDefaultDayCount = parentView.findViewById(R.id.edt_default_day_count);

        tv_project_value = parentView.findViewById(R.id.tv_project_value);

        tvCategory = parentView.findViewById(R.id.tv_category);
        tvCategoryValue = parentView.findViewById(R.id.tv_category_value);

        tvAgency = parentView.findViewById(R.id.tv_agency);
        tvAgencyValue = parentView.findViewById(R.id.tv_agency_value);

        tvDOB = parentView.findViewById(R.id.edt_DOB);
        edtPaidLeaves = parentView.findViewById(R.id.edt_paid_leaves);
        tvUin = parentView.findViewById(R.id.tv_uin);
        tvOpeningAmount = parentView.findViewById(R.id.tv_opening_amount);
        edtOpeningAmount = parentView.findViewById(R.id.edt_opening_amount);
        edtWorkHrs = parentView.findViewById(R.id.edt_work_hrs);
        //---------bottom-bar---------------------------
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        llAssignQrCode = parentView.findViewById(R.id.ll_assign_qr_code);
        llAddFingerprint = parentView.findViewById(R.id.ll_add_fingerprint);
        llAddFingerprintTwo = parentView.findViewById(R.id.ll_add_fingerprint_two);
        llUin = parentView.findViewById(R.id.ll_uin);
        llSearch = parentView.findViewById(R.id.ll_search);
        edtUINContact = parentView.findViewById(R.id.edt_uin_contact);
        aciSearch = parentView.findViewById(R.id.aci_search);
        aci_phoneContact = parentView.findViewById(R.id.aci_phoneContact);

        tvAssignQrCode = parentView.findViewById(R.id.tv_assign_qr_code);
        edtEmailAddress = parentView.findViewById(R.id.edt_email_address);
        edtAadharId = parentView.findViewById(R.id.edt_aadhar_id);
        aciAddFingerprintOne = parentView.findViewById(R.id.aci_add_fingerprint_one);
        aciAddFingerprintTwo = parentView.findViewById(R.id.aci_add_fingerprint_two);
        tvAddFingerprintOne = parentView.findViewById(R.id.tv_add_fingerprint_one);
        tvAddFingerprintTwo = parentView.findViewById(R.id.tv_add_fingerprint_two);
        aciInfoOpeningAmount = parentView.findViewById(R.id.aci_info_opening_amount);

        //----------------------------------------------

        llUin.setVisibility(View.GONE);

        // The document list stays hidden until a first row exists, either from the attach button
        // or from a worker's saved documents in setData().
        rvDocument.setLayoutManager(new LinearLayoutManager(context));
        rvDocument.setVisibility(View.GONE);

        edtDailyHajiri.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // Worker JSON can come from the fragment arguments. When present and non-empty, setData()
        // fills the form from it and submit sends the worker's UIN.
        if (getArguments() != null && getArguments().containsKey("details") && !TextUtils.isEmpty(getArguments().getString("details")))
            details = getArguments().getString("details");

        // Plugin "86" makes a project mandatory in validate() and skips the other field checks.
        if (pluginIds.contains("86")) {
            Project_worker = true;
        } else {
            Project_worker = false;
            MyLog.d("FOUND PLUGIN Not");
        }


        // With "10" and "17", all three controls show. With "10" only, the QR row shows and both
        // fingerprint rows hide. Without "10", the QR row hides and both fingerprint rows show,
        // whatever "17" holds.
        if (pluginIds.contains("10") && pluginIds.contains("17")) {
            llAddFingerprint.setVisibility(View.VISIBLE);
            llAddFingerprintTwo.setVisibility(View.VISIBLE);
            llAssignQrCode.setVisibility(View.VISIBLE);
        } else if (pluginIds.contains("10")) {
            if (!pluginIds.contains("17")) {
                llAssignQrCode.setVisibility(View.VISIBLE);
                llAddFingerprint.setVisibility(View.GONE);
                llAddFingerprintTwo.setVisibility(View.GONE);
            }
        } else if (!pluginIds.contains("10")) {
            llAssignQrCode.setVisibility(View.GONE);
            llAddFingerprint.setVisibility(View.VISIBLE);
            llAddFingerprintTwo.setVisibility(View.VISIBLE);
        }

        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        // The DOB picker first opens on today's date. Calendar.MONTH is zero-based, and that
        // matches what DatePickerDialog expects.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        // InputFilterMinMax gets the bounds "0" and "5" for paid leaves here, and "1" and "24" for
        // work hours two lines below.
        edtPaidLeaves.setFilters(new InputFilter[]{new InputFilterMinMax("0", "5")});
        Util util = Util.getInstance();
        util.setupOutSideTouchHideKeyboard(rlMain);
        edtWorkHrs.setFilters(new InputFilter[]{new InputFilterMinMax("1", "24")});

        // This filter rebuilds the result as the current text with the typed text in place of
        // the replaced range. A lone "." becomes "0.". Without a dot, more than 8 characters is
        // refused, so typing 9 onto "12345678" is rejected. With a dot, more than 2 characters
        // after it is refused, so typing 5 onto "12.34" is rejected.
        // DigitsKeyListener(true, true) also allows a sign.
        edtOpeningAmount.setFilters(new InputFilter[]{new DigitsKeyListener(true, true) {
            int beforeDecimal = 8;
            int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";

                    }
                }
                // Deferring to super.filter keeps DigitsKeyListener's own character checks once
                // the length rules have passed, so letters are still refused.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        // Same length rules as the opening amount: at most 8 characters without a dot, or at most
        // 2 after it. A lone "." becomes "0.". DigitsKeyListener(false, true) allows a decimal
        // point but no sign character. setFilters replaces the whole filter array.
        edtDailyHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8;
            int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String temp = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                if (temp.equals(".") && end > start) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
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
        }});

        // setData() needs only the views and context. setBroadcast() creates mApp and the progress
        // dialog, and networkCallGetAgencyDetails() uses both, so the request must come after it.
        setData();
        setBroadcast();
        networkCallGetAgencyDetails();
        initializeIndividualScanner();
        setLTRLayout();
        getProjectList();

    }

    /**
     * Reads the cached project list from preferences under "project_List" and keeps its "projects"
     * array as the source for the project picker. Any parse failure, such as a missing value, is
     * printed, and the list is left empty.
     */
    private void getProjectList() {
        try {
            JSONObject jsonObject = new JSONObject(PrefHelper.getString("project_List", ""));
            JSONArray jsonArray = jsonObject.getJSONArray("projects");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<PojoListProject.Project>>() {
            }.getType();
            projectArrayList = new ArrayList<>();
            projectArrayList = gson.fromJson(jsonArray.toString(), listType);

            MyLog.d("DATA SIZE Project :-" + projectArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A row that already has an image opens it full screen. An empty row records its index and
     * opens the camera or gallery chooser, and saveCroppedImage later stores the new file name in
     * that row.
     */
    @Override
    public void onAddImageClickListner(int pos) {
        if (documentDetailList.get(pos).getImage() != null && !documentDetailList.get(pos).getImage().isEmpty()) {
            openImageDialog(documentDetailList.get(pos).getImage(), null);
        } else {
            isUploadDocument = true;
            uploadDocumentPos = pos;
            newImageOption();
        }
    }

    /**
     * Once fewer than five documents remain, the attach button shows again, which matches the
     * five-row cap applied in onClick.
     */
    @Override
    public void onRemoveImageClickListner(int pos) {
        documentDetailList.remove(pos);
        adapterWorkerDocument.notifyDataSetChanged();
        if (documentDetailList.size() < 5) {
            tvAttachDocument.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new chooser dialog on each call and keeps it in dialogSelectImageFrom, so
     * saveCroppedImage and setUserImageFromBitmap can close it after the image is handled.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextViewSFProRegular tvClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        AppCompatImageView aciCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        AppCompatImageView aciGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        aciCamera.setOnClickListener(v -> onCameraOptionClick(v));

        aciGallery.setOnClickListener(v -> onGalleryOptionClick(v));
        tvClose.setOnClickListener(v -> onCloseImageOptionClick(v));

        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    private void onCloseImageOptionClick(@NonNull View v) {
        if (dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    /**
     * Three results are handled: the camera photo, read back through mFileUri, the gallery pick,
     * read through its returned URI, and the contact pick. A result other than RESULT_OK is
     * ignored for all three.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;

            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        manipulateGalleryImage(data.getData());
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;
            case REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked contact's phone rows are read only when HAS_PHONE_NUMBER is 1.
                    // Each row overwrites the first name and contact fields, so for a contact with
                    // several numbers the last row read stays in the form.
                    Uri contactData = data.getData();
                    ContentResolver cr = context.getContentResolver();
                    Cursor cur = cr.query(contactData, null, null, null, null);
                    if (cur.moveToFirst()) {
                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        String hasPhone = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (Integer.valueOf(hasPhone) == 1) {
                            Cursor pCur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            while (pCur.moveToNext()) {
                                String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                                edtFirstName.setText(name);
                                edtContact.setText(phoneNo);
                            }
                            pCur.close();
                        }
                    }
                    cur.close();
                }
                break;
        }
    }

    /**
     * One handler serves all clickable views, matched by identity. The QR button and both
     * fingerprint slots run validate() first, so required fields must be filled before scanning
     * starts.
     */
    @Override
    public void onClick(View view) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (view == tvSubmit) {
            saveData();
        } else if (view == tvAttachDocument) {
            // Documents are capped at five. A click with five rows hides the button and adds
            // nothing. Below five it adds an empty row, creating the adapter on the first row and
            // refreshing it after that.
            if (documentDetailList.size() == 5) {
                tvAttachDocument.setVisibility(View.GONE);
            } else {
                PojoGetPaginationLabourDetails.DocumentDetail documentDetail = new PojoGetPaginationLabourDetails.DocumentDetail();
                documentDetailList.add(documentDetail);
                if (documentDetailList.size() == 1) {
                    showRecyclerView();
                } else
                    adapterWorkerDocument.notifyDataSetChanged();
            }

        } else if (view == tvAddCategory) {
            openAddCategoryDialog();
        } else if (view == aci_phoneContact) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (sdkVersion >= Build.VERSION_CODES.M) {
                    requestPermissions(contactReadPermission, ConstantCodes.REQUEST_READ_CONTACT);
                }
            } else {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, REQUEST_CODE);
            }
        } else if (view == aciSearch) {
            // The search field accepts either a UIN or a contact number. The trimmed text is
            // stored in uinContact so a retry can repeat the same search.
            uinContact = edtUINContact.getText().toString().trim();
            if (uinContact != null && !uinContact.isEmpty()) {
                networkCallFindWorkerByUinOrContactNumber(uinContact);
            } else
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_uin_contact), "error", context, 3000);
        } else if (view == llAssignQrCode) {
            if (validate()) {
                // Runtime permissions do not apply below Android M, so there the scanner opens
                // directly. Otherwise permissionFor tells the shared camera result to open the
                // scanner rather than the camera.
                if (Util.hasPermissions(context, cameraPermission) || sdkVersion < Build.VERSION_CODES.M) {
                    Navigate.toSimpleScanner(context, "", "addWorker");
                } else {
                    permissionFor = "simpleScanner";
                    requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
                }
            }
        } else if (view == llAddFingerprint) {
            if (validate()) {
                if (getActivity() != null) {
                    // The slot is recorded before any permission request, so initScanner(),
                    // whether run now or after the storage permission is granted, captures into
                    // the right slot.
                    fingerprintPosition = 1;
                    if (sdkVersion >= Build.VERSION_CODES.M && !Util.hasPermissions(context, storagePermission)) {
                        requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_FINGERPRINT);
                    } else {
                        initScanner();
                    }
                }
            }
        } else if (view == llAddFingerprintTwo) {
            if (validate()) {
                if (getActivity() != null) {
                    fingerprintPosition = 2;
                    if (sdkVersion >= Build.VERSION_CODES.M && !Util.hasPermissions(context, storagePermission)) {
                        requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_FINGERPRINT);
                    } else {
                        initScanner();
                    }
                }
            }
        } else if (view == tvCategoryValue) {
            openDialogCategoryList();
        } else if (view == tv_project_value) {
            openDialogProjectList();
        } else if (view == tvAgencyValue) {
            openDialogAgencyList();
        } else if (view == tvDOB) {
            showDatePicker();
        } else if (view == ivChooseImage) {
            isUploadDocument = false;
            newImageOption();
        } else if (view == ivWorkerImage) {
            if (!TextUtils.isEmpty(mImageFileName)) {
                openImageDialog(mImageFileName, null);
            }
        } else if (view == aciInfoOpeningAmount) {
            // Shows a one-row popup with the opening-amount explanation, anchored to the info
            // icon. Tapping the row closes it.
            popupWindow = new ListPopupWindow(context);
            if (getActivity() == null) return;
            popupWindow.setAnchorView(aciInfoOpeningAmount);

            List<Map<String, String>> dataList = new ArrayList<>();
            Map<String, String> mapArray = new HashMap<>();
            mapArray.put("key", context.getResources().getString(R.string.text_info_opening_amount));
            dataList.add(mapArray);

            SimpleAdapter adapter = new SimpleAdapter(context, dataList, R.layout.row_item_opening_amount_info, new String[]{"key"}, new int[]{R.id.tv_filter});
            popupWindow.setAdapter(adapter);

            // The popup is three quarters of the screen width, so a 1080 px wide screen gives 810
            // px.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            popupWindow.setWidth(3 * width / 4);
            popupWindow.setOnItemClickListener((parent, view1, position, id) -> onInfoItemClick(parent, view1, position, id));
            popupWindow.show();
        }
    }

    /**
     * Does nothing while a capture is still running. Otherwise it starts the blink animation on
     * the active slot and a background capture.
     */
    private void initFingerprintDialog() {
        if (!isCaptureRunning) {
            blink(true, false);
            StartSyncCapture();
        }
    }

    /**
     * captureFingerprint runs on a new thread so AutoCapture, which is given a timeout, runs off
     * the UI thread. Results come back to the UI through runOnUiThread.
     */
    private void StartSyncCapture() {
        new Thread(() -> captureFingerprint()).start();
    }

    /**
     * A nonzero AutoCapture return is an error code, turned into text by GetErrorMsg. The slot
     * icon then goes back to green if that slot already has a template, or to the border if not. A
     * zero return hands the data to SetData1 or SetData2 by slot. The flag is cleared in finally,
     * so a failed capture still allows another.
     */
    private void captureFingerprint() {
        isCaptureRunning = true;
        try {
            FingerData fingerData = new FingerData();

            int ret = mfs100.AutoCapture(fingerData, timeout, false);
            String s = "" + ret;
            if (ret != 0) {
                String errorMsg = mfs100.GetErrorMsg(ret);
                context.runOnUiThread(() -> {
                    blink(false, fingerprintPosition == 2 ? TextUtils.isEmpty(isoString2) : TextUtils.isEmpty(isoString1));
                    Util.showSnackBar(rlMain, errorMsg, "error", context, 3000);
                });
            } else {
                if (fingerprintPosition == 2)
                    SetData2(fingerData);
                else
                    SetData1(fingerData);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            isCaptureRunning = false;
        }
    }

    /**
     * Any tap on the info row simply closes the popup.
     */
    private void onInfoItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
    }

    /**
     * Reacts only to becoming checked, so when the group moves the selection only the newly
     * checked button relabels the field. The default day count can be edited only for daily wages.
     */
    private void onDailyHajiriChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            tvDailyHajiri.setText(context.getResources().getString(R.string.text_daily_hajiri_label_m));
            edtDailyHajiri.setHint(context.getResources().getString(R.string.text_daily_hajiri));
            edtDefaultDayCount.setEnabled(true);
        }
    }

    /**
     * Monthly wages relabel the wage field and disable the default day count. The count is still
     * sent, and networkCallAddLabour falls back to "1" when it is blank.
     */
    private void onMonthlyHajiriChecked(CompoundButton compoundButton, boolean isChecked) {

        if (isChecked) {
            tvDailyHajiri.setText(context.getResources().getString(R.string.text_monthly_hajiri_label_m));
            edtDailyHajiri.setHint(context.getResources().getString(R.string.text_monthly_hajiri));
            edtDefaultDayCount.setEnabled(false);
        }


    }

    /**
     * Sends the name that addCategory() stored in categoryName. When the callback succeeds, it
     * closes the add dialog and refetches categories for the current agency.
     */
    private void networkCallAddWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody requestCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody requestUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody requestCategoryName = RequestBody.create(MultipartBody.FORM, categoryName);
            Call<PojoSuccess> call = mApp.getRetroFitInterface().addWorkerCategory(requestCompanyId, requestUserId, requestCategoryName);
            call.enqueue(mCallbackAddWorkerCategory);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Status 1 is success. Any other status shows the server message or a generic error. A null
     * body goes to the retry prompt under "addWorkerCategory", which onRetryClickListner maps back
     * to this call. A failing code equal to UNAUTHORIZED_STATUS_CODE logs out only when it is 401,
     * and any other failing code goes to retry.
     */
    private Callback<PojoSuccess> mCallbackAddWorkerCategory = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    if (pojoSuccess.getStatus() == 1) {
                        if (dialogAddCategory.isShowing()) {
                            dialogAddCategory.dismiss();
                        }
                        if (!TextUtils.isEmpty(pojoSuccess.getMessage())) {
                            Util.showSnackBar(rlMain, pojoSuccess.getMessage(), "success", context, 3000);
                        }
                        networkCallGetWorkerCategory();
                    } else
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                } else
                    retryNetworkCall("addWorkerCategory");
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else
                        retryNetworkCall("addWorkerCategory");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "addWorkerCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addWorkerCategory");
        }
    };

    /**
     * Most parts come from the strings validate() stored. The bank fields, DOB and default day
     * count are read from the views here. The company and user ids come from preferences, with "0"
     * when missing.
     */
    private void networkCallAddLabour() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody requestCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody requestUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody requestProjectId = RequestBody.create(MultipartBody.FORM, projectId);
            RequestBody requestCategoryId = RequestBody.create(MultipartBody.FORM, categoryId);
            RequestBody requestWorkerAgencyId = RequestBody.create(MultipartBody.FORM, agencyId);
            RequestBody requestFirstName = RequestBody.create(MultipartBody.FORM, firstName);
            RequestBody requestLastName = RequestBody.create(MultipartBody.FORM, lastName);
            RequestBody requestContact = RequestBody.create(MultipartBody.FORM, contact);
            RequestBody requestWorkerAadharId = RequestBody.create(MultipartBody.FORM, aadharId);
            RequestBody requestOpeningAmount = RequestBody.create(MultipartBody.FORM, openingAmount);
            RequestBody requestWorkerDailyWage = RequestBody.create(MultipartBody.FORM, dailyHajiri);
            // Wage type "0" means daily and "1" means monthly, the same coding setData() reads
            // from getWageType().
            RequestBody requestWageType = RequestBody.create(MultipartBody.FORM, rbDailyHajiri.isChecked() ? "0" : "1");
            RequestBody requestWorkHrs = RequestBody.create(MultipartBody.FORM, workHrs);
            RequestBody requestEmail = RequestBody.create(MultipartBody.FORM, email);
            // Templates and their image files are attached only when captured in this session.
            // Otherwise null is passed for those parts.
            RequestBody requestIsoString1 = null, requestIsoString2 = null;
            if (!TextUtils.isEmpty(isoString1)) {
                requestIsoString1 = RequestBody.create(MultipartBody.FORM, isoString1);
            }
            if (!TextUtils.isEmpty(isoString2)) {
                requestIsoString2 = RequestBody.create(MultipartBody.FORM, isoString2);
            }
            RequestBody requestWorkerPaidLeave = RequestBody.create(MultipartBody.FORM, paid_leave);

            RequestBody requestbank_name = RequestBody.create(MultipartBody.FORM, TextUtils.isEmpty(edt_bank_name.getText().toString().trim()) ? "" : edt_bank_name.getText().toString().trim());
            RequestBody requestaccount_number = RequestBody.create(MultipartBody.FORM, TextUtils.isEmpty(edt_account_number.getText().toString().trim()) ? "" : edt_account_number.getText().toString().trim());
            RequestBody requestbranch_name = RequestBody.create(MultipartBody.FORM, TextUtils.isEmpty(edt_branch_name.getText().toString().trim()) ? "" : edt_branch_name.getText().toString().trim());
            RequestBody requestifsc_code = RequestBody.create(MultipartBody.FORM, TextUtils.isEmpty(edt_iFSC_code.getText().toString().trim()) ? "" : edt_iFSC_code.getText().toString().trim());
            RequestBody requestcheque_name = RequestBody.create(MultipartBody.FORM, TextUtils.isEmpty(edt_cheque_name.getText().toString().trim()) ? "" : edt_cheque_name.getText().toString().trim());


            // A blank DOB is sent as an empty string. Otherwise the label text, which
            // showDatePicker writes as "dd MMM yyyy", goes to Util.dateFormatConverter with the
            // target pattern "dd/MM/yyyy".
            RequestBody requestWorkerDob = tvDOB.getText().toString().trim().isEmpty() ? RequestBody.create(MultipartBody.FORM, "") : RequestBody.create(MultipartBody.FORM, Util.dateFormatConverter(tvDOB.getText().toString().trim(), "dd MMM yyyy", "dd/MM/yyyy"));

            // A blank or non-positive count sends "1". For example "" or "0" send "1", and "26"
            // sends "26". The value is parsed as a double only for this check and is sent as
            // typed.
            RequestBody requestDefaultDayCount = !TextUtils.isEmpty(edtDefaultDayCount.getText().toString().trim()) && Double.parseDouble(edtDefaultDayCount.getText().toString().trim()) > 0.0
                    ? RequestBody.create(MultipartBody.FORM, edtDefaultDayCount.getText().toString().trim())
                    : RequestBody.create(MultipartBody.FORM, "1");


            // The joining date is always today, sent as day-month-year without zero padding.
            // Calendar.MONTH is zero-based, hence month + 1, so the fifth day of March gives
            // "5-3-" followed by the year.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            RequestBody joining_date = RequestBody.create(MultipartBody.FORM, String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year));

            RequestBody requestWorkerBarcode = RequestBody.create(MultipartBody.FORM, strBarcodeDateTime);
            MultipartBody.Part requestWorkerImage = null;
            // The worker image is read back by file name from ConstantCodes.INTERNAL_FILE_PATH,
            // where saveCroppedImage saved it.
            if (!TextUtils.isEmpty(mImageFileName)) {
                File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                requestWorkerImage = MultipartBody.Part.createFormData("worker_image", mImageFileName,
                        RequestBody.create(MediaType.parse("image/*"), imgFile));
            }

            MultipartBody.Part requestIsoString12 = null, requestIsoString22 = null;

            if (!TextUtils.isEmpty(isoString1)) {
                // These files are the finger images WriteFile stored under FingerData, so a later
                // capture in the same slot replaces what is sent.
                File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH + "//FingerData", "Bitmap1.png");
                requestIsoString12 = MultipartBody.Part.createFormData("fingerprint_image1", "Bitmap1.png",
                        RequestBody.create(MediaType.parse("image/*"), imgFile));
            }
            if (!TextUtils.isEmpty(isoString2)) {
                File imgFile2 = new File(ConstantCodes.INTERNAL_FILE_PATH + "//FingerData", "Bitmap2.png");
                requestIsoString22 = MultipartBody.Part.createFormData("fingerprint_image2", "Bitmap2.png",
                        RequestBody.create(MediaType.parse("image/*"), imgFile2));
            }

            // Only rows with a name are sent. Titles are keyed by params.size() and files by
            // document.size(), and both grow by one per named row. So named rows A and B with an
            // unnamed row between them become document[0] and document[1]. A named row without an
            // image adds null to the parts list.
            LinkedHashMap<String, RequestBody> params = new LinkedHashMap<>();
            List<MultipartBody.Part> document = new ArrayList<>();
            if (documentDetailList != null && documentDetailList.size() > 0) {
                for (int i = 0; i < documentDetailList.size(); i++) {
                    if (!TextUtils.isEmpty(documentDetailList.get(i).getName())) {
                        RequestBody modelName = RequestBody.create(MediaType.parse("text/plain"), documentDetailList.get(i).getName());
                        params.put("document" + "[" + params.size() + "]" + "[title]", modelName);

                        MultipartBody.Part imageData = null;
                        if (!TextUtils.isEmpty(documentDetailList.get(i).getImage())) {
                            File imgFile = new File(ConstantCodes.INTERNAL_FILE_PATH, documentDetailList.get(i).getImage());
                            imageData = MultipartBody.Part.createFormData("document" + "[" + document.size() + "]" + "[file]", documentDetailList.get(i).getImage(),
                                    RequestBody.create(MediaType.parse("file/*"), imgFile));
                        }
                        document.add(imageData);
                    }

                }
            }

            // Without details, addLabour sends a plain add with DOB and paid leave. With details,
            // from the arguments or a search result, addLabourUin adds the worker's UIN and has no
            // DOB or paid-leave parts.
            Call<PojoSuccess> call = null;
            if (TextUtils.isEmpty(details))
                call = mApp.getRetroFitInterface().addLabour(requestCompanyId, requestUserId, requestCategoryId, requestWorkerAgencyId, requestFirstName, requestLastName, requestContact, requestWorkerAadharId, requestOpeningAmount,
                        requestWorkerDailyWage, joining_date, requestWorkerBarcode, requestWageType, requestWorkHrs, requestEmail,
                        requestWorkerImage, requestIsoString1, requestIsoString12, requestIsoString2, requestIsoString22,
                        requestWorkerDob, requestWorkerPaidLeave, params, document, requestProjectId, requestDefaultDayCount, requestbank_name, requestaccount_number, requestbranch_name, requestifsc_code, requestcheque_name);

            else {
                RequestBody requestUin = RequestBody.create(MultipartBody.FORM, pojoDetails.getUin());
                call = mApp.getRetroFitInterface().addLabourUin(requestCompanyId, requestUserId, requestCategoryId, requestWorkerAgencyId, requestFirstName, requestLastName,
                        requestContact, requestWorkerAadharId, requestOpeningAmount, requestWorkerDailyWage, joining_date, requestWorkerBarcode, requestWageType, requestWorkHrs, requestEmail,
                        requestUin, requestWorkerImage, requestIsoString1, requestIsoString12, requestIsoString2, requestIsoString22, params, document, requestProjectId, requestDefaultDayCount, requestbank_name, requestaccount_number, requestbranch_name, requestifsc_code, requestcheque_name);
            }
            call.enqueue(mCallbackAddLabour);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);

    }

    /**
     * On status 1 it broadcasts "refreshWorker" and, 1500 ms later, leaves the screen: through
     * ActivityDashboard when the host is one and not finishing, otherwise through the fragment
     * manager. The delay lets the success message show before the screen closes. Failures follow
     * the same pattern as the category callback, under "addLabour".
     */
    private Callback<PojoSuccess> mCallbackAddLabour = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccess = response.body();
                if (pojoSuccess != null) {
                    if (pojoSuccess.getStatus() == 1) {
                        if (!TextUtils.isEmpty(pojoSuccess.getMessage())) {
                            Util.showSnackBar(rlMain, pojoSuccess.getMessage(), "success", context, 3000);
                        }
                        addDataInList();
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof ActivityDashboard) {
                                ((ActivityDashboard) getActivity()).popBackStack(false);
                            } else if (getActivity() != null) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }, 1500);
                    } else
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccess.getMessage()) ? pojoSuccess.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                } else
                    retryNetworkCall("addLabour");
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else
                        retryNetworkCall("addLabour");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "addLabour : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addLabour");
        }
    };

    /**
     * Sends "refreshWorker" through the application's local broadcast manager to whichever screens
     * listen for it.
     */
    private void addDataInList() {
        Intent intent = new Intent("refreshWorker");
        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
    }

    /**
     * Maps the type string given to retryNetworkCall back to the request to repeat. The worker
     * search reuses the last uinContact value. Unknown types do nothing.
     */
    @Override
    public void onRetryClickListner(String type) {
        switch (type) {
            case "addLabour":
                networkCallAddLabour();
                break;
            case "addWorkerCategory":
                networkCallAddWorkerCategory();
                break;
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
            case "getWorkerCategory":
                networkCallGetWorkerCategory();
                break;
            case "findWorkerByUinOrContactNumber":
                networkCallFindWorkerByUinOrContactNumber(uinContact);
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the application to show its retry prompt for this type and registers this fragment as
     * the listener, so a tap on retry comes back to onRetryClickListner.
     */
    private void retryNetworkCall(String type) {
        mApp.retryNetworkCall(type, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Each request code resumes the action that asked for it: camera, gallery, fingerprint
     * capture, QR scanner or contact picker. The camera code is shared by the camera and the QR
     * scanner, and permissionFor picks which one runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS:
                // PERMISSION_GRANTED is 0 and a denial is -1, so the sum is 0 only when both
                // camera and storage were granted.
                if (grantResults.length > 0 && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_camera_permission), "error", context, 3000);
                }
                break;
            case ConstantCodes.REQUEST_CAMERA_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionFor.equalsIgnoreCase("simpleScanner"))
                        Navigate.toSimpleScanner(context, "", "addWorker");
                    else
                        openCamera();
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
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_gallery_permission), "error", context, 3000);
                }
                break;

            case ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_FINGERPRINT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initScanner();
                }
                break;

            case ConstantCodes.REQUEST_READ_CONTACT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, REQUEST_CODE);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_contact_permission), "error", context, 3000);
                }
                break;
        }
    }

    /**
     * Submission is blocked until validate() passes, and validate() also fills the fields
     * networkCallAddLabour() reads.
     */
    private void saveData() {
        if (validate()) {
            networkCallAddLabour();
        }
    }

    /**
     * Sets the default locale from the current configuration, so month names in "dd MMM yyyy"
     * follow the app language. The picker is capped at now, and a later day is still rejected in
     * the callback.
     */
    private void showDatePicker() {
        Locale.setDefault(getCurrentLocale());

        Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH) + 1;
        int todayDay = c.get(Calendar.DAY_OF_MONTH);
        if (getActivity() == null) return;
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
            try {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat outSdf = new SimpleDateFormat("dd MMM yyyy");
                // Both dates are rebuilt through "yyyy-MM-dd", so the time of day drops out and
                // only the calendar day is compared. monthOfYear is zero-based, hence + 1.
                Date selectedDate = inSdf.parse(String.valueOf(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
                Date today = inSdf.parse(String.valueOf(todayYear + "-" + todayMonth + "-" + todayDay));
                if (today.before(selectedDate)) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_invalid_date), "error", context, 3000);
                } else {
                    Date selected = inSdf.parse(String.valueOf(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
                    // dob, currentMonth, currentYear and currentDate are set here. The label text
                    // is what validate() and networkCallAddLabour() read later.
                    dob = outSdf.format(selected);
                    currentMonth = String.valueOf(monthOfYear + 1);
                    currentYear = String.valueOf(year);
                    currentDate = String.valueOf(dayOfMonth) + "/" + currentMonth + "/" + currentYear;
                    isToShowDialog = true;
                    String formattedDate = new SimpleDateFormat("dd MMM yyyy").format(selected);
                    tvDOB.setText(formattedDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

    }


    /**
     * Copies every field into its string field first, even when a check then fails. It returns
     * false at the first problem and shows it as a snackbar. A blank opening amount and blank work
     * hours become "0". The contact must be 10 to 12 characters, so 9 digits fails and 10 passes.
     */
    private boolean validate() {
        firstName = edtFirstName.getText().toString().trim();
        lastName = edtLastName.getText().toString().trim();
        contact = edtContact.getText().toString().trim();
        dailyHajiri = edtDailyHajiri.getText().toString().trim();
        openingAmount = TextUtils.isEmpty(edtOpeningAmount.getText().toString().trim()) ? "0" : edtOpeningAmount.getText().toString().trim();
        category = tvCategoryValue.getText().toString().trim();
        agency = tvAgencyValue.getText().toString().trim();
        workHrs = TextUtils.isEmpty(edtWorkHrs.getText().toString().trim()) ? "0" : edtWorkHrs.getText().toString().trim();
        email = edtEmailAddress.getText().toString().trim();
        aadharId = edtAadharId.getText().toString().trim();
        paid_leave = edtPaidLeaves.getText().toString().trim();
        dob = tvDOB.getText().toString().trim();


        if (TextUtils.isEmpty(firstName)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_first_name), "error", context, 3000);
            return false;
        }
        if (TextUtils.isEmpty(lastName)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_last_name), "error", context, 3000);
            return false;
        }
        if (TextUtils.isEmpty(contact)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_contact_number), "error", context, 3000);
            return false;
        } else if (!TextUtils.isEmpty(contact) && (contact.length() < 10 || contact.length() > 12)) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_valid_mobile_number), "error", context, 3000);
            return false;
        }


        // In project mode only a picked project is required. The email, wage, agency, category and
        // id checks below are skipped.
        if (Project_worker) {
            if (TextUtils.isEmpty(projectId)) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_project_name), "error", context, 3000);
                return false;
            }
        } else {
            if (!TextUtils.isEmpty(email)) {
                if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_valid_email), "error", context, 3000);
                    edtEmailAddress.requestFocus();
                    return false;
                }
            }
                if (TextUtils.isEmpty(dailyHajiri)) {
                    String strHajiri = "";
                    if (rbMonthlyHajiri.isChecked()) {
                        strHajiri = context.getResources().getString(R.string.text_please_enter_monthly_hajiri);
                    }
                    if (rbDailyHajiri.isChecked()) {
                        strHajiri = context.getResources().getString(R.string.text_please_enter_daily_hajiri);
                    }
                    Util.showSnackBar(rlMain, strHajiri, "error", context, 3000);
                    return false;
                }
                if (TextUtils.isEmpty(agency)) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
                    return false;
                } else if (agency.equalsIgnoreCase(context.getResources().getString(R.string.text_select))) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
                    return false;
                }
                if (TextUtils.isEmpty(category)) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category), "error", context, 3000);
                    return false;
                } else if (category.equalsIgnoreCase(context.getResources().getString(R.string.text_select))) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category), "error", context, 3000);
                    return false;
                }
                // When given, the id must be exactly 12 characters. setData strips "-" from a
                // stored id so a saved value can pass this check.
                if (!TextUtils.isEmpty(aadharId) && aadharId.length() != 12) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_valid_aadhar_id), "error", context, 3000);
                    return false;
                }

                if (TextUtils.isEmpty(dailyHajiri)) {
                    String strHajiri = "";
                    if (rbMonthlyHajiri.isChecked()) {
                        strHajiri = context.getResources().getString(R.string.text_please_enter_monthly_hajiri);
                    }
                    if (rbDailyHajiri.isChecked()) {
                        strHajiri = context.getResources().getString(R.string.text_please_enter_daily_hajiri);
                    }
                    Util.showSnackBar(rlMain, strHajiri, "error", context, 3000);
                    return false;
                }

                if (TextUtils.isEmpty(agency)) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
                    return false;
                } else if (agency.equalsIgnoreCase(context.getResources().getString(R.string.text_select))) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
                    return false;
                }
                if (TextUtils.isEmpty(category)) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category), "error", context, 3000);
                    return false;
                } else if (category.equalsIgnoreCase(context.getResources().getString(R.string.text_select))) {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category), "error", context, 3000);
                    return false;
                }
        }

        return true;
    }

    /**
     * Arabic ("ar") turns the root layout right-to-left, and any other language uses
     * left-to-right. Layout direction needs API 17, hence the version check.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Sets the dashboard toolbar to the add-worker title each time the screen comes back into
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && getActivity() instanceof ActivityDashboard)
            ((ActivityDashboard) getActivity()).showWorkerNameToolbar(context.getResources().getString(R.string.text_add_worker));
    }


    /**
     * Resets the wage toggle and the QR label. When details holds worker JSON, it fills every
     * field and shows or hides the UIN, QR and fingerprint controls by what the worker already
     * has. Without details, only the agency label is set to the organization name. It runs from
     * findViews(), and again after a search returns a worker that isWorkerExist() reports as not
     * existing.
     */
    private void setData() {
        tvCompanyName.setText(PrefHelper.getString("organization_name", ""));


        rbDailyHajiri.setChecked(true);
        rbMonthlyHajiri.setChecked(false);
        tvDailyHajiri.setText(context.getResources().getString(R.string.text_daily_hajiri_label_m));
        edtDailyHajiri.setHint(context.getResources().getString(R.string.text_daily_hajiri));
        tvAssignQrCode.setText(context.getResources().getString(R.string.text_assign_qr_code));

        if (!TextUtils.isEmpty(details)) {
            Gson gson = new Gson();

            pojoDetails = gson.fromJson(details, PojoGetPaginationLabourDetails.WorkerList.class);

            workerId = pojoDetails.getWorkerId();
            edtOpeningAmount.setEnabled(true);
            edtOpeningAmount.setClickable(true);

            edtFirstName.setEnabled(true);
            edtFirstName.setClickable(true);

            edtLastName.setEnabled(true);
            edtLastName.setClickable(true);

            edtContact.setEnabled(true);
            edtContact.setClickable(true);

            if (!TextUtils.isEmpty(pojoDetails.getUin())) {
                llUin.setVisibility(View.VISIBLE);
            } else {
                llUin.setVisibility(View.GONE);
            }
            tvUin.setText(!TextUtils.isEmpty(pojoDetails.getUin()) ? pojoDetails.getUin() : "");
            tvAssignQrCode.setText(!TextUtils.isEmpty(pojoDetails.getBarcodeDateTime()) ? context.getResources().getString(R.string.text_re_assign_qr_code) : context.getResources().getString(R.string.text_assign_qr_code));

            // Saved documents replace documentDetailList by reference, so adding or removing rows
            // also changes the list that pojoDetails holds.
            if (pojoDetails.getDocument() != null && pojoDetails.getDocument().size() > 0) {
                documentDetailList = pojoDetails.getDocument();
                showRecyclerView();
            } else
                rvDocument.setVisibility(View.GONE);
            // These visibility choices override the ones findViews() made from the plugin ids,
            // because setData() runs after them. A worker with a barcode or a stored template
            // hides the matching control.
            if (!TextUtils.isEmpty(pojoDetails.getBarcodeDateTime()))
                llAssignQrCode.setVisibility(View.GONE);
            else
                llAssignQrCode.setVisibility(View.VISIBLE);


            if (!TextUtils.isEmpty(pojoDetails.getFingerprintIsoTemplate1())) {
                llAddFingerprint.setVisibility(View.GONE);
            } else {
                llAddFingerprint.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(pojoDetails.getFingerprintIsoTemplate2())) {
                llAddFingerprintTwo.setVisibility(View.GONE);
            } else {
                llAddFingerprintTwo.setVisibility(View.VISIBLE);
            }


            edtFirstName.setText(!TextUtils.isEmpty(pojoDetails.getLabourName()) ? pojoDetails.getLabourName() : "");
            edtLastName.setText(!TextUtils.isEmpty(pojoDetails.getLabourLastName()) ? pojoDetails.getLabourLastName() : "");
            edtWorkHrs.setText(!TextUtils.isEmpty(pojoDetails.getWorkHrs()) ? pojoDetails.getWorkHrs() : "");
            edt_bank_name.setText(!TextUtils.isEmpty(pojoDetails.getBank_name()) ? pojoDetails.getBank_name() : "");
            edt_branch_name.setText(!TextUtils.isEmpty(pojoDetails.getBranch_name()) ? pojoDetails.getBranch_name() : "");
            edt_account_number.setText(!TextUtils.isEmpty(pojoDetails.getAccount_number()) ? pojoDetails.getAccount_number() : "");
            edt_iFSC_code.setText(!TextUtils.isEmpty(pojoDetails.getIFSC_code()) ? pojoDetails.getIFSC_code() : "");
            edt_cheque_name.setText(!TextUtils.isEmpty(pojoDetails.getCheque_name()) ? pojoDetails.getCheque_name() : "");


            edtContact.setText(!TextUtils.isEmpty(pojoDetails.getWorkerContact()) ? pojoDetails.getWorkerContact() : "");
            edtEmailAddress.setText(!TextUtils.isEmpty(pojoDetails.getEmail()) ? pojoDetails.getEmail() : "");

            tvDOB.setText(!TextUtils.isEmpty(pojoDetails.getDate_of_birth()) ? pojoDetails.getDate_of_birth() : "");
            edtPaidLeaves.setText(!TextUtils.isEmpty(pojoDetails.getPaid_leave()) ? pojoDetails.getPaid_leave() : "");

            // Dashes are removed from the stored id so the 12-character check in validate() can
            // pass.
            edtAadharId.setText(!TextUtils.isEmpty(pojoDetails.getAadharId()) ? pojoDetails.getAadharId().replace("-", "") : "");

            tvCategoryValue.setText(!TextUtils.isEmpty(pojoDetails.getCategoryName()) ? pojoDetails.getCategoryName() : "");
            String organizationName = PrefHelper.getString("organization_name", "").trim();

            tvAgencyValue.setText(!TextUtils.isEmpty(pojoDetails.getAgencyName()) ? pojoDetails.getAgencyName() : organizationName);


            edtOpeningAmount.setText(!String.valueOf(pojoDetails.getOpeningAmount()).isEmpty() ? String.valueOf(pojoDetails.getOpeningAmount()) : "0");


            edtDailyHajiri.setText(!String.valueOf(pojoDetails.getDailyWage()).isEmpty() ? String.valueOf(pojoDetails.getDailyWage()) : "0");

            edtEmailAddress.setEnabled(true);
            edtEmailAddress.setClickable(true);
            edtAadharId.setEnabled(true);
            edtAadharId.setClickable(true);
            String workerImageUrl = "";


            if (!TextUtils.isEmpty(pojoDetails.getWorkerImage())) {
                workerImageUrl = pojoDetails.getWorkerImage();
                ivChooseImage.setVisibility(View.GONE);
            } else {
                ivChooseImage.setVisibility(View.VISIBLE);
            }

            Glide.with(context).load(workerImageUrl).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_svg_user_white).error(R.drawable.ic_svg_user_white)
                    .centerCrop().into(ivWorkerImage);

            // Wage type "1" selects monthly. Anything else, including a missing value, selects
            // daily, and each branch also sets the matching label and hint.
            if (!TextUtils.isEmpty(pojoDetails.getWageType()) && pojoDetails.getWageType().equalsIgnoreCase("1")) {
                rbMonthlyHajiri.setChecked(true);
                rbDailyHajiri.setChecked(false);
                tvDailyHajiri.setText(context.getResources().getString(R.string.text_monthly_hajiri_label_m));
                edtDailyHajiri.setHint(context.getResources().getString(R.string.text_monthly_hajiri));
            } else {
                rbMonthlyHajiri.setChecked(false);
                rbDailyHajiri.setChecked(true);
                tvDailyHajiri.setText(context.getResources().getString(R.string.text_daily_hajiri_label_m));
                edtDailyHajiri.setHint(context.getResources().getString(R.string.text_daily_hajiri));
            }


            // A stored template shows a green icon and the "update" label. isoString1 and
            // isoString2 stay empty, so no stored template is sent again.
            if (!TextUtils.isEmpty(pojoDetails.getFingerprintIsoTemplate1())) {
                aciAddFingerprintOne.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
                tvAddFingerprintOne.setText(context.getResources().getString(R.string.text_update_fp_1));
            } else {
                aciAddFingerprintOne.setImageResource(R.drawable.bg_fingerprint_border);
                tvAddFingerprintOne.setText(context.getResources().getString(R.string.text_add_fingerprint_1));
            }

            if (!TextUtils.isEmpty(pojoDetails.getFingerprintIsoTemplate2())) {
                aciAddFingerprintTwo.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
                tvAddFingerprintTwo.setText(context.getResources().getString(R.string.text_update_fp_2));
            } else {
                aciAddFingerprintTwo.setImageResource(R.drawable.bg_fingerprint_border);
                tvAddFingerprintTwo.setText(context.getResources().getString(R.string.text_add_fingerprint_2));
            }

        } else {
            String organizationName = PrefHelper.getString("organization_name", "").trim();

            tvAgencyValue.setText(organizationName);
        }

    }

    /**
     * Builds a new add-category dialog each time. Add checks the name in addCategory(), and Cancel
     * closes the dialog.
     */
    private void openAddCategoryDialog() {
        dialogAddCategory = new Dialog(context, R.style.DialogTheme);
        dialogAddCategory.setContentView(R.layout.dialog_add_category);

        RelativeLayout rlMain = dialogAddCategory.findViewById(R.id.rl_main);
        EditTextSFProRegular edtAddCategory = dialogAddCategory.findViewById(R.id.edt_add_category);
        TextViewSFProRegular tvAdd = dialogAddCategory.findViewById(R.id.tv_add);
        TextViewSFProRegular tvCancel = dialogAddCategory.findViewById(R.id.tv_cancel);

        tvAdd.setOnClickListener(v -> addCategory(edtAddCategory, rlMain, v));
        tvCancel.setOnClickListener(v -> onCancelAddCategoryClick(v));

        dialogAddCategory.setCanceledOnTouchOutside(true);
        dialogAddCategory.setCancelable(true);

        if (!dialogAddCategory.isShowing()) {
            dialogAddCategory.show();
        }
    }

    private void onCancelAddCategoryClick(@NonNull View v) {
        if (dialogAddCategory.isShowing())
            dialogAddCategory.dismiss();
    }

    /**
     * Rejects an empty name, and a name equal, after trimming and case-sensitively, to a category
     * in the current agency's list. For example "mason" is allowed when only "Mason" exists. An
     * accepted name goes to categoryName for networkCallAddWorkerCategory().
     */
    private void addCategory(@NonNull EditTextSFProRegular edtAddCategory, @NonNull RelativeLayout rlMain, View v) {
        if (!TextUtils.isEmpty(edtAddCategory.getText().toString().trim())) {
            categoryName = edtAddCategory.getText().toString().trim();
            boolean isCategoryExist = false;
            for (int i = 0; i < pojoGetWorkerCategory.getCategoryList().size(); i++) {
                if (categoryName.equals(pojoGetWorkerCategory.getCategoryList().get(i).getCategoryName())) {
                    isCategoryExist = true;
                }
            }
            if (!isCategoryExist) {
                networkCallAddWorkerCategory();
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_category_exist), "error", context, 3000);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_category), "error", context, 3000);
        }
    }

    /**
     * Nothing opens until the category request has returned a list. The search field filters the
     * adapter as text changes, and an empty list shows the no-records text instead.
     */
    private void openDialogCategoryList() {

        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialog.findViewById(R.id.tv_title);
        RecyclerView rvList = dialog.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialog.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialog.findViewById(R.id.aci_search);
        LinearLayout tvTitle1 = dialog.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialog.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        tvTitle1.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            tvTitle1.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                // right-hand clear icon.
                final int DRAWABLE_RIGHT = 2;

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    // A touch at or past the width minus the icon width counts as a tap on the
                    // icon. With a width of 600 and an icon of 48, that is x ≥ 552. Such a tap
                    // clears and hides the search and brings the title back.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        tvTitle1.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                // Returning false lets the EditText handle the touch as usual, such as placing the
                // cursor.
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
                if (adapterCategoryList != null)
                    adapterCategoryList.getFilter().filter(s.toString());
            }
        });
        tvTitle.setText(context.getResources().getString(R.string.text_select_category));

        if (pojoGetWorkerCategory != null && pojoGetWorkerCategory.getCategoryList() != null) {
            adapterCategoryList = new AdapterCategoryList(context, pojoGetWorkerCategory.getCategoryList(), rvList, tvNoRecords);
            adapterCategoryList.onCategoryClickListner((categoryList, position, adapterCategoryList) -> selectCategory(dialog, categoryList, position, adapterCategoryList));
            if (pojoGetWorkerCategory.getCategoryList().size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterCategoryList);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
            if (!dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * Marks only the tapped item as selected, stores its id in categoryId and shows its name. The
     * dialog closes after the choice.
     */
    private void selectCategory(@NonNull Dialog dialog, List<PojoDCRAgencyCategoryDetailsList.Category> categoryList, int position, AdapterCategoryList adapterCategoryList) {
        for (int i = 0; i < categoryList.size(); i++) {
            if (i == position) {
                PojoDCRAgencyCategoryDetailsList.Category obj = categoryList.get(i);
                categoryId = obj.getCategoryId();
                categoryList.get(i).setSelected(true);
            } else {
                categoryList.get(i).setSelected(false);
            }
        }
        adapterCategoryList.notifyDataSetChanged();
        tvCategoryValue.setText(categoryList.get(position).getCategoryName());
        if (dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Same search and clear-icon behavior as the category dialog, over the projects loaded by
     * getProjectList(). It opens even when the list is empty and shows the no-records text.
     */
    private void openDialogProjectList() {

        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialog.findViewById(R.id.tv_title);
        RecyclerView rvList = dialog.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialog.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialog.findViewById(R.id.aci_search);
        LinearLayout tvTitle1 = dialog.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialog.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        tvTitle1.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            tvTitle1.setVisibility(View.GONE);
        });

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        tvTitle1.setVisibility(View.VISIBLE);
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
                if (adapterProjectList != null)
                    adapterProjectList.getFilter().filter(s.toString());
            }
        });
        tvTitle.setText(context.getResources().getString(R.string.select_project));

        if (projectArrayList != null) {
            adapterProjectList = new AdapterProjectList(context, projectArrayList, rvList, tvNoRecords, true);
            adapterProjectList.onProjectClickListner((projectList, position, adapterProjectList) -> selectProject(dialog, projectList, position, adapterProjectList));
            if (projectArrayList.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterProjectList);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
            if (!dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * The stored projectId is the only field validate() requires in project mode, and it is sent
     * with the worker.
     */
    private void selectProject(@NonNull Dialog dialog, List<PojoListProject.Project> projectList, int position, AdapterProjectList adapterProjectList) {
        for (int i = 0; i < projectList.size(); i++) {
            if (i == position) {
                PojoListProject.Project obj = projectList.get(i);
                projectId = obj.getProjectId();
                projectList.get(i).setSelected(true);
            } else {
                projectList.get(i).setSelected(false);
            }
        }
        adapterProjectList.notifyDataSetChanged();
        tv_project_value.setText(projectList.get(position).getProjectName());
        if (dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Lists agencyList, whose first entry is the organization once an agency response with a body
     * has arrived. The search and clear-icon behavior matches the category dialog.
     */
    private void openDialogAgencyList() {


        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_open_list);

        TextViewSFProSemiBold tvTitle = dialog.findViewById(R.id.tv_title);
        RecyclerView rvList = dialog.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialog.findViewById(R.id.edt_search);
        AppCompatImageView aciSearch = dialog.findViewById(R.id.aci_search);
        LinearLayout tvTitle1 = dialog.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialog.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        tvTitle1.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            tvTitle1.setVisibility(View.GONE);
        });


        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                if (edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        tvTitle1.setVisibility(View.VISIBLE);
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
                if (adapterAgencyList != null)
                    adapterAgencyList.getFilter().filter(s.toString());
            }
        });
        tvTitle.setText(context.getResources().getString(R.string.text_select_category));

        if (agencyList != null) {
            adapterAgencyList = new AdapterAgencyList(context, agencyList, rvList, tvNoRecords, true);
            adapterAgencyList.onCategoryClickListner((agencyList, position, adapterCategoryList) -> selectAgency(dialog, agencyList, position, adapterCategoryList));
            if (agencyList.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
                rvList.setAdapter(adapterAgencyList);
            } else {
                rvList.setVisibility(View.GONE);
                tvNoRecords.setVisibility(View.VISIBLE);
            }
            if (!dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * Changing agency clears the category label and categoryId and fetches that agency's
     * categories, because categories are loaded per agency.
     */
    private void selectAgency(@NonNull Dialog dialog, List<PojoDCRAgencyCategoryDetailsList.Agency> agencyList, int position, AdapterAgencyList adapterAgencyList) {
        for (int i = 0; i < agencyList.size(); i++) {
            if (i == position) {
                PojoDCRAgencyCategoryDetailsList.Agency obj = agencyList.get(i);
                agencyId = obj.getAgencyId();
                agencyList.get(i).setSelected(true);
            } else {
                agencyList.get(i).setSelected(false);
            }
        }
        adapterAgencyList.notifyDataSetChanged();
        tvAgencyValue.setText(agencyList.get(position).getAgencyName());
        if (dialog.isShowing())
            dialog.dismiss();
        tvCategoryValue.setText("");
        categoryId = "0";
        networkCallGetWorkerCategory();
    }

    /**
     * Entry from the chooser dialog; the permission checks happen in manipulateCameraClick.
     */
    private void onCameraOptionClick(@NonNull View v) {
        manipulateCameraClick();
    }

    /**
     * Requests whatever is missing, each case with its own code, so the result reopens the camera.
     * If both camera and storage are missing, both are asked for together. If only the camera is
     * missing, permissionFor is set to "camera" for the shared result. If only storage is missing,
     * storage is requested.
     */
    private void manipulateCameraClick() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                permissionFor = "camera";
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Inserts a MediaStore image entry titled with the current time and asks the camera app to
     * write into it. The URI is kept in mFileUri, which is saved across recreation.
     */
    private void openCamera() {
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
        } catch (Resources.NotFoundException exception) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", exception.toString());
        }
    }

    private void onGalleryOptionClick(@NonNull View v) {
        manipulatePhotoGalleryClick();
    }

    private void manipulatePhotoGalleryClick() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Opens the system picker over external images. The chosen URI comes back to onActivityResult
     * under REQUEST_PHOTOGALLERY_RESULT.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Resolves the file path of mFileUri through the DATA column. A missing URI returns silently,
     * and a missing row or empty path shows the unable-to-choose message. When
     * ImageUtils.calculateFileSize returns false, the image is marked for scaling.
     */
    private void manipulateCameraCapture() {
        Matrix mat = new Matrix();
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mFileUri == null) return;

        Cursor cursor = context.getContentResolver().query(mFileUri, filePathColumn, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            if (path != null && path.length() > 0) {
                boolean isToScale = !ImageUtils.calculateFileSize(path);
                calculateSize(options, path, mat, cursor, isToScale);
                cursor.close();
                return;
            }
        }
        if (cursor != null) cursor.close();
        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
    }

    // Decodes the captured photo at half size, rotates it upright and opens it for cropping
    private void calculateSize(BitmapFactory.Options options, String path, Matrix mat, Cursor cursor, boolean isToScale) {
        // RGB_565 uses 2 bytes per pixel instead of 4, and inSampleSize 2 halves each side. A
        // 4000×3000 photo therefore decodes as 2000×1500 in about 6 MB instead of 48 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            mat.postRotate(ImageUtils.bitmapExifOrientation(path));
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
            cropImage(isToScale ? ImageUtils.scaleBitmap(rotatedBitmap, ConstantCodes.IMAGE_MAXIMUM_SIZE) : rotatedBitmap);
        }
    }

    /**
     * Builds a new adapter over the current documentDetailList each time. It has to run again
     * whenever that field points to another list, as in setData().
     */
    private void showRecyclerView() {
        if (documentDetailList != null && documentDetailList.size() > 0) {
            rvDocument.setVisibility(View.VISIBLE);
            adapterWorkerDocument = new AdapterWorkerDocument(context, documentDetailList);
            adapterWorkerDocument.onItemClickListner(this);
            rvDocument.setAdapter(adapterWorkerDocument);
        } else {
            rvDocument.setVisibility(View.GONE);
        }
    }

    /**
     * Only the UIN/contact field is handled. The keyboard is shown, and lifting a finger inside
     * the left padding, where the left drawable sits, runs the same search as the search icon.
     * Returning false lets the field still process the touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();

        if (id == R.id.edt_uin_contact) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(edtUINContact, InputMethodManager.SHOW_IMPLICIT);
            final int DRAWABLE_LEFT = 0;
            if (edtUINContact.getCompoundDrawables()[DRAWABLE_LEFT] != null) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getX() <= edtUINContact.getTotalPaddingLeft()) {
                    uinContact = edtUINContact.getText().toString().trim();

                    if (uinContact != null && !uinContact.isEmpty()) {
                        networkCallFindWorkerByUinOrContactNumber(uinContact);
                    } else
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_enter_uin_contact), "error", context, 3000);
                }
            }
        }

        return false;
    }

    /**
     * Sends the search text with the company and user ids from preferences. Its callback either
     * moves to the edit screen or prefills this form.
     */
    private void networkCallFindWorkerByUinOrContactNumber(String contact) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            Call<PojoFindWorkerByUinOrContactNumber> call = mApp.getRetroFitInterface().findWorkerByUinOrContactNumber(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), contact);
            call.enqueue(mCallbackFindWorkerByUinOrContactNumber);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * With status 1 and isWorkerExist true, it pops this screen and opens FragmentEditWorker with
     * the worker JSON under "markAttendance", titled with the first and last name. Otherwise the
     * returned details become the prefill JSON and setData() reloads the form, so submit will use
     * addLabourUin. Errors follow the same pattern as the other callbacks.
     */
    private Callback<PojoFindWorkerByUinOrContactNumber> mCallbackFindWorkerByUinOrContactNumber = new Callback<PojoFindWorkerByUinOrContactNumber>() {
        @Override
        public void onResponse(@NotNull Call<PojoFindWorkerByUinOrContactNumber> call, @NotNull Response<PojoFindWorkerByUinOrContactNumber> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoFindWorkerByUinOrContactNumber pojoFindWorkerByUinOrContactNumber = response.body();
                if (pojoFindWorkerByUinOrContactNumber != null) {
                    if (pojoFindWorkerByUinOrContactNumber.getStatus() == 1) {
                        String message = "";
                        if (!TextUtils.isEmpty(pojoFindWorkerByUinOrContactNumber.getMessage())) {
                            message = pojoFindWorkerByUinOrContactNumber.getMessage();
                            Util.showSnackBar(rlMain, message, "success", FragmentAddWorker.this.context, 3000);
                        }
                        if (pojoFindWorkerByUinOrContactNumber.isWorkerExist()) {
                            // Existing worker: open the edit screen instead
                            PojoGetPaginationLabourDetails.WorkerList pojoWorkerList = pojoFindWorkerByUinOrContactNumber.getDetails();
                            String jsonMarkAttendance = new Gson().toJson(pojoWorkerList);

                            Fragment mFragment = new FragmentEditWorker();
                            Bundle bundle = new Bundle();
                            bundle.putString("markAttendance", jsonMarkAttendance);
                            mFragment.setArguments(bundle);

                            if (getActivity() != null && getActivity() instanceof ActivityDashboard) {
                                ((ActivityDashboard) getActivity()).popBackStack(false);
                                ((ActivityDashboard) getActivity()).showWorkerNameToolbar(pojoWorkerList.getLabourName() + (!TextUtils.isEmpty(pojoWorkerList.getLabourLastName()) ? " " + pojoWorkerList.getLabourLastName() : ""));
                                ((ActivityDashboard) getActivity()).addFragment(mFragment, true, true);
                            }


                        } else {
                            if (pojoFindWorkerByUinOrContactNumber.getDetails() != null) {
                                Gson gson = new Gson();
                                details = gson.toJson(pojoFindWorkerByUinOrContactNumber.getDetails());
                                setData();
                            }
                        }
                    } else
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoFindWorkerByUinOrContactNumber.getMessage()) ? pojoFindWorkerByUinOrContactNumber.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                } else
                    retryNetworkCall("findWorkerByUinOrContactNumber");
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else
                        retryNetworkCall("findWorkerByUinOrContactNumber");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoFindWorkerByUinOrContactNumber> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "findWorkerByUinOrContactNumber : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("findWorkerByUinOrContactNumber");
        }
    };

    /**
     * Loads the picked image at full size through MediaStore and hands it to the crop dialog. Any
     * failure, such as an unreadable URI, shows the unable-to-choose message.
     */
    private void manipulateGalleryImage(Uri resultUri) {
        try {
            Bitmap bitmap = null;
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), resultUri);
            cropImage(bitmap);
        } catch (Exception exception) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", exception.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Free-form crop with handles and guides always shown. Each rotate tap turns the image 90
     * degrees, and upload passes the crop to saveCroppedImage. The result serves both the worker
     * photo and document rows.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog dialogCrop = new Dialog(context, R.style.DialogThemeFullScreen);
        dialogCrop.setContentView(R.layout.dialog_crop);
        CropImageView ivCrop = dialogCrop.findViewById(R.id.iv_crop);
        TextView tvUpload = dialogCrop.findViewById(R.id.tv_upload);
        TextView tvRotate = dialogCrop.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = dialogCrop.findViewById(R.id.tv_crop_image);

        ivCrop.setImageBitmap(bitmap);
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        ivCrop.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCrop.setCropEnabled(true);
        tvUpload.setOnClickListener(v -> saveCroppedImage(ivCrop, dialogCrop, v));

        tvRotate.setOnClickListener(v -> ivCrop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialogCrop.setCanceledOnTouchOutside(true);
        dialogCrop.setCancelable(true);
        dialogCrop.show();
    }

    /**
     * Writes the crop as a PNG named by the current time in milliseconds. The request later reads
     * it by that name from ConstantCodes.INTERNAL_FILE_PATH. For a document, the name goes into
     * the row at uploadDocumentPos. For the worker photo, the progress dialog stays until Glide
     * reports success or failure.
     */
    private void saveCroppedImage(@NonNull CropImageView cropImageView, @NonNull Dialog dialogCrop, View v) {
        progressDialog.show();
        Bitmap croppedImage = cropImageView.getCroppedBitmap();
        String outFileName = String.valueOf(System.currentTimeMillis()) + ".png";
        String extension = ".png";
        if (ImageUtils.saveToInternalSorage(croppedImage, outFileName, extension)) {
            if (isUploadDocument) {
                documentDetailList.get(uploadDocumentPos).setImage(outFileName);
                adapterWorkerDocument.notifyDataSetChanged();
                progressDialog.dismiss();
            } else {
                setUserImageFromBitmap(croppedImage);
                mImageFileName = outFileName;
            }
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        if (dialogCrop.isShowing()) {
            dialogCrop.dismiss();
        }
    }

    /**
     * Encodes the bitmap as PNG bytes for Glide to show in the worker image. Each listener returns
     * false, so Glide still sets the image or the error drawable itself after the progress dialog
     * closes.
     */
    private void setUserImageFromBitmap(@NonNull Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();

        Glide.with(context).load(imageBytes)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_svg_user_white).listener(new RequestListener<Drawable>() {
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
        }).error(R.drawable.ic_svg_user_white).centerCrop().into(ivWorkerImage);

        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * A string containing "http" loads as a remote URL with a loader thumbnail. Anything else is
     * taken as a file name in the internal file folder, as saveCroppedImage stores it. photo, when
     * given, is shown first and may then be replaced by the Glide load.
     */
    public void openImageDialog(@NonNull String recievedPhoto, Bitmap photo) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View assignedPopUp = inflater.inflate(R.layout.dialog_zoomable_image_preview, null);

        AppCompatImageView close_button = assignedPopUp.findViewById(R.id.aci_close);
        ImageView worker_image = assignedPopUp.findViewById(R.id.iv_preview_image);

        RequestBuilder<Drawable> glideRequest;

        close_button.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });


        if (photo != null)
            worker_image.setImageBitmap(photo);
        if (!TextUtils.isEmpty(recievedPhoto)) {
            if (recievedPhoto.contains("http")) {
                glideRequest = Glide.with(context).load(recievedPhoto)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, recievedPhoto);
                Uri uri = Uri.fromFile(file);
                glideRequest = Glide.with(context).load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }
            glideRequest.error(R.drawable.material_placeholder).into(worker_image);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(assignedPopUp);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Also creates mApp and progressDialog, which every network call needs, so it must run before
     * the first request. Each receiver is unregistered before it is registered again, so a view
     * rebuilt by the language-change reattach does not add it twice.
     */
    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilter = new IntentFilter("refresh");
        mBroadcastManager.unregisterReceiver(mReceiverRefresh);
        mBroadcastManager.registerReceiver(mReceiverRefresh, intentFilter);
        IntentFilter intentChangeLanguage = new IntentFilter("changeLanguage");
        mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentChangeLanguage);
        IntentFilter intentAddBarcode = new IntentFilter("addBarcode");
        mBroadcastManager.unregisterReceiver(mReceiverAddBarcode);
        mBroadcastManager.registerReceiver(mReceiverAddBarcode, intentAddBarcode);
    }

    /**
     * Removes all three receivers, closes the info popup if it is open and uninitializes the
     * fragment's scanner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastManager != null) {
            if (mReceiverRefresh != null)
                mBroadcastManager.unregisterReceiver(mReceiverRefresh);
            if (mReceiverChangeLanguage != null)
                mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
            if (mReceiverAddBarcode != null)
                mBroadcastManager.unregisterReceiver(mReceiverAddBarcode);
        }
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        UnInitScanner();
    }

    /**
     * Any previous scanner is uninitialized and dropped before a new one is built, so repeated
     * view creation replaces the instance instead of keeping several. The fragment receives the
     * scanner's attach and detach events.
     */
    public void initializeIndividualScanner() {
        if (mfs100 != null) {
            UnInitScanner();
            mfs100 = null;
        }
        mfs100 = new MFS100(FragmentAddWorker.this);
        mfs100.SetApplicationContext(context);
    }

    /**
     * Needs a connected device. Init() runs on each capture request, just before the capture
     * starts. An exception shows the init-failed message, and no device shows the connect-device
     * message.
     */
    public void initScanner() {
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


    /**
     * Exceptions are printed and ignored, so teardown in onDestroy and in
     * initializeIndividualScanner goes on.
     */
    public void UnInitScanner() {
        try {
            mfs100.UnInit();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
    }

    /**
     * Runs on the capture thread. The template is stored before the switch to the UI thread, where
     * onFingerprintOneCaptured compares it with the other slot.
     */
    public void SetData1(FingerData fingerData) {
        isoString1 = Base64.encodeToString(fingerData.ISOTemplate(), Base64.NO_WRAP);
        context.runOnUiThread(() -> onFingerprintOneCaptured(fingerData));
    }

    public void SetData2(FingerData fingerData) {
        isoString2 = Base64.encodeToString(fingerData.ISOTemplate(), Base64.NO_WRAP);
        context.runOnUiThread(() -> onFingerprintTwoCaptured(fingerData));
    }

    /**
     * A unique capture turns the slot green, shows the added message and writes the raw finger
     * image to Bitmap1.png for upload. A match with slot two clears isoString1, so it is not sent,
     * and resets the icon to the border.
     */
    private void onFingerprintOneCaptured(FingerData fingerData) {
        if (isUnique()) {
            aciAddFingerprintOne.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
            blink(false, false);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_fp1_added), "success", context, 3000);
            tvAddFingerprintOne.setText(context.getResources().getString(R.string.text_update_fp_1));
            WriteFile("Bitmap1.png", fingerData.FingerImage());
        } else {
            isoString1 = "";
            blink(false, true);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_fingerprint_must_not_be_same), "error", context, 3000);
        }
    }

    /**
     * Mirror of slot one for the second fingerprint. The image goes to Bitmap2.png, and a
     * duplicate clears isoString2.
     */
    private void onFingerprintTwoCaptured(FingerData fingerData) {
        if (isUnique()) {
            aciAddFingerprintTwo.setImageResource(R.drawable.ic_svg_green_fingerprint_big_bg);
            blink(false, false);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_fp2_added), "success", context, 3000);
            tvAddFingerprintTwo.setText(context.getResources().getString(R.string.text_update_fp_2));
            WriteFile("Bitmap2.png", fingerData.FingerImage());

        } else {
            isoString2 = "";
            blink(false, true);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_fingerprint_must_not_be_same), "error", context, 3000);
        }
    }

    // The two captured fingerprints count as the same finger when the match score reaches 1400
    private boolean isUnique() {
        // Both templates are decoded from their stored Base64 and matched by the scanner library.
        byte[] template1 = android.util.Base64.decode(isoString1, android.util.Base64.NO_WRAP);
        byte[] template2 = android.util.Base64.decode(isoString2, android.util.Base64.NO_WRAP);
        int ret = mfs100.MatchISO(template1, template2);
        if (ret < 0) {
            return true;
        } else {
            // A negative return counts as unique. Otherwise 1399 is still unique, while 1400 or
            // 2000 means the same finger.
            if (ret >= 1400) {
                return false;
            } else {
                return true;

            }
        }
    }


    /**
     * One animation tick on the UI thread. The idle slot shows green when it has a template and
     * the border when not, while the active slot switches between the border and gray images. It
     * then calls blink() again, which schedules the next tick.
     */
    private void blinkFingerprintImage(boolean showDeviceImage, boolean isDeleteImage) {
        if (fingerprintPosition == 2) {
            if (!TextUtils.isEmpty(isoString1))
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
            if (!TextUtils.isEmpty(isoString2))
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
        blink(showDeviceImage, isDeleteImage);
    }

    /**
     * Cancels any pending tick by clearing and nulling handler. With showDeviceImage, a new
     * handler is made on the calling thread and a worker thread schedules the next tick. Otherwise
     * the active slot gets its final image: the border when isDeleteImage, green when not.
     */
    private void blink(final boolean showDeviceImage, final boolean isDeleteImage) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (showDeviceImage) {
            handler = new Handler();
            new Thread(() -> {
                scheduleBlink(showDeviceImage, isDeleteImage);
            }).start();
        } else {
            if (isDeleteImage) {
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

    /**
     * Sleeps 500 ms off the UI thread, so ticks are about half a second apart. After waking it
     * posts the tick only if handler is still set.
     */
    private void scheduleBlink(final boolean showDeviceImage, final boolean isDeleteImage) {
        try {
            if (handler != null)
                Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied to a local so the null check and the post use the same reference, even if blink()
        // nulls the field in between.
        Handler blinkHandler = handler;
        if (blinkHandler == null) return;
        blinkHandler.post(() -> blinkFingerprintImage(showDeviceImage, isDeleteImage));
    }

    @Override
    public void OnHostCheckFailed(String err) {
    }


    private Bitmap base64ToBitmap(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Writes raw bytes into a FingerData folder under the internal file path, creating the folder
     * when needed and deleting any older file of the same name first. Errors are printed and
     * ignored, so the request may then attach a missing file.
     */
    private void WriteFile(String name, byte[] data) {
        try {
            String filePath = ConstantCodes.INTERNAL_FILE_PATH + "//FingerData";
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String strFilePath = filePath + "//" + name;
            File fp = new File(strFilePath);
            if (fp.exists()) {
                fp.delete();
            }
            fp.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(strFilePath);
            fileOutputStream.write(data);
            fileOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the agencies for the company and user stored in preferences. Its callback always
     * follows up with a category request.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String companyId = PrefHelper.getString("company_id", "0");
            String userId = PrefHelper.getString("user_id", "0");
            Call<PojoDCRAgencyCategoryDetailsList> call = mApp.getRetroFitInterface().getDCRAgencyDetails(companyId, userId);
            call.enqueue(mCallbackGetAgencyDetails);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * agencyList is rebuilt for any non-null body, even when status is not 1, so the organization
     * entry stays first. Server agencies are added after it. The category label and id are then
     * cleared, and the organization's categories are fetched because agencyId is back to "0".
     */
    private Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetAgencyDetails = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoDCRAgencyCategoryDetailsList pojoDCRAgencyCategoryDetailsList = response.body();
                if (pojoDCRAgencyCategoryDetailsList != null) {
                    if (agencyList != null && agencyList.size() > 0)
                        agencyList.clear();
                    else
                        agencyList = new ArrayList<>();

                    String organizationName = PrefHelper.getString("organization_name", "").trim();

                    // The organization itself is always offered as the first, preselected agency
                    PojoDCRAgencyCategoryDetailsList.Agency pojoAgency = new PojoDCRAgencyCategoryDetailsList.Agency("0", organizationName, true);
                    agencyList.add(pojoAgency);
                    agencyId = "0";


                    if (pojoDCRAgencyCategoryDetailsList.getStatus() == 1) {
                        if (pojoDCRAgencyCategoryDetailsList.getAgencyList() != null && pojoDCRAgencyCategoryDetailsList.getAgencyList().size() > 0) {
                            agencyList.addAll(pojoDCRAgencyCategoryDetailsList.getAgencyList());
                        } else {
                            Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoDCRAgencyCategoryDetailsList.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoDCRAgencyCategoryDetailsList.getMessage(), "error", context, 3000);
                        }
                    } else {
                        Util.showSnackBar(rlMain, TextUtils.isEmpty(pojoDCRAgencyCategoryDetailsList.getMessage()) ? context.getResources().getString(R.string.text_something_went_wrong) : pojoDCRAgencyCategoryDetailsList.getMessage(), "error", context, 3000);
                    }
                    tvCategoryValue.setText("");
                    categoryId = "0";
                    networkCallGetWorkerCategory();

                } else
                    retryNetworkCall("getAgencyDetails");
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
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

    /**
     * Fetches categories for the current agencyId. The result replaces pojoGetWorkerCategory,
     * which the category dialog and the duplicate-name check in addCategory() read.
     */
    private void networkCallGetWorkerCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            Call<PojoDCRAgencyCategoryDetailsList> call = mApp.getRetroFitInterface().getDCRCategoryDetailsByAgency(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), agencyId);
            call.enqueue(mCallbackGetWorkerCategory);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * A body without a category list counts as a failure and goes to the retry prompt.
     * pojoGetWorkerCategory may still hold that body, which is why openDialogCategoryList checks
     * the list for null.
     */
    private Callback<PojoDCRAgencyCategoryDetailsList> mCallbackGetWorkerCategory = new Callback<PojoDCRAgencyCategoryDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRAgencyCategoryDetailsList> call, @NonNull Response<PojoDCRAgencyCategoryDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoGetWorkerCategory = response.body();
                if (pojoGetWorkerCategory == null || pojoGetWorkerCategory.getCategoryList() == null)
                    retryNetworkCall("getWorkerCategory");
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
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

    /**
     * Both radio buttons get their own checked-change listener, so a single selection change fires
     * both. The one being unchecked is ignored by its isChecked check.
     */
    private void setListners() {
        tvSubmit.setOnClickListener(this);
        tvDOB.setOnClickListener(this);
        llAssignQrCode.setOnClickListener(this);
        llAddFingerprint.setOnClickListener(this);
        llAddFingerprintTwo.setOnClickListener(this);
        tvCategoryValue.setOnClickListener(this);
        tvAgencyValue.setOnClickListener(this);
        ivWorkerImage.setOnClickListener(this);
        ivChooseImage.setOnClickListener(this);
        aciInfoOpeningAmount.setOnClickListener(this);
        aciSearch.setOnClickListener(this);
        aci_phoneContact.setOnClickListener(this);
        tv_project_value.setOnClickListener(this);
        edtUINContact.setOnTouchListener(this);
        tvAttachDocument.setOnClickListener(this);
        tvAddCategory.setOnClickListener(this);
        rbDailyHajiri.setOnCheckedChangeListener((compoundButton, b) -> onDailyHajiriChecked(compoundButton, b));
        rbMonthlyHajiri.setOnCheckedChangeListener((compoundButton, b) -> onMonthlyHajiriChecked(compoundButton, b));
    }

    @Override
    public void OnDeviceAttached(int vid, int pid, boolean hasPermission) {
    }

    @Override
    public void OnDeviceDetached() {
    }


    /**
     * From Android N on, the configuration holds a locale list whose first entry is the primary
     * locale. Older versions expose a single locale field.
     */
    public Locale getCurrentLocale() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }
}
