/*
 * Shows one material indent and lets the user edit its rows, pick a vendor and status, and send it
 * back to the server. onCreateView sets context, then onViewCreated runs findViews, which calls
 * setData to parse the indent from the arguments, copy its rows into materialDetailsList, request
 * vendors and build the table, and then setListeners. Every row editor, list picker and text
 * watcher writes into the shared materialDetailsList objects. Closing the row dialog rebuilds the
 * table from that list, and the decline, verify and submit paths read it. Each Retrofit callback
 * dismisses the shared progress dialog, and failures go to the application's retry flow.
 */
package com.lannolio.hajiriapplication.Fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIndentDeclineStatus;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialIndentResponse;
import com.lannolio.hajiriapplication.Pojo.PojoListMaterial;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentCategory;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentDefaultMaterialRate;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentVendorList;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.Pojo.PojoReports;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProBold;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.FileUtils;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the header and bottom-bar views wired in setListeners. It also
 * implements MyApplication.OnRetryClickListner, so retryNetworkCall can register it and the
 * application can later call onRetryClickListner with the name of the request to repeat.
 */
public class FragmentViewIndentDetails extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner{

    /**
     * Root of the inflated layout. It is set in onCreateView, and findViews looks up every header
     * view from it, so it must exist before onViewCreated runs findViews.
     */
    private View parentView;
    /**
     * Anchor view for every snack bar in this class and for each FileSaveTask, so it has to be
     * found before any network call can report an error.
     */
    private RelativeLayout rlMain;

    private MyApplication mApp;
    /**
     * Created once in findViews with cancelling turned off. showProgressDialog shows it before
     * each request, and every callback dismisses it first thing, in both onResponse and onFailure.
     */
    private ProgressDialog progressDialog;
    private LinearLayout llMaterialItem1,llBottomBarApprove,llBottomBar;


    /**
     * Host activity, taken in onCreateView only when getActivity() is non-null. Callbacks,
     * dialogs, resource lookups and permission checks all use it.
     */
    private Activity context;
    private TextViewSFProRegular tv_indentNumber, tv_issuer, tv_decline,tv_verify;

    /**
     * dialogMaterials is the full-screen row editor from openMaterialDialog. dialogOpenList is the
     * picker from openList, and a new one is built on each call.
     */
    private Dialog dialogMaterials, dialogOpenList;


    private TextViewSFProRegular tvDowanloadPO,tvMailVendor,tvSubmit;
    private LinearLayout llverifier,llIndentNumber,llIssuer,llstatus;
    private TextViewSFProRegular tvVenderName,tvstatusName,tvProjectName,tvRequiredDate,tvIndentDate,tv_verifier,tvlead_period;
    private TextViewSFProBold tvStatus;
    /**
     * Last vendor response. The vendor picker in openList reads its suppliers, and it stays null
     * until networkCallListVendor succeeds.
     */
    private PojoMaterialIndentVendorList vendorList;
    /**
     * Vendor sent with the default-rate request and handed to the parent fragment by validate,
     * which refuses to continue while it is null or empty. The vendor callback, the vendor picker
     * and setData for Approved indents set it.
     */
    private String selectedVendorId;
    /**
     * Starts empty, so the equalsIgnoreCase checks work before any vendor loads. "cgstSgst" splits
     * tax into two equal halves, "igst" gives one IGST field, and any other value, including
     * empty, gives a plain Tax field.
     */
    private String selectedVendorTaxType = "";
    /**
     * Cached list responses. networkCallListMaterialCategory, networkCallListMaterialName and
     * networkCallListUnitMeasurement fill them, and openList reads them later. A picker opened
     * before its response arrives shows no list.
     */
    private PojoMaterialIndentCategory pojoListCategoryIndent;
    private PojoMaterialIntentAPI pojoMaterialIndentAPI;
    private PojoListMaterial pojoListMaterial;
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;
    /**
     * Table of item rows followed by the two summary rows. setRow and setAmount append to it, and
     * refreshIndentTable clears it first, so the rows are never doubled.
     */
    private TableLayout tlMaterialIndent;

    /**
     * Holds the adapter of whichever picker was opened last. The search watcher in openList
     * filters this field, so it always targets the current list.
     */
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    private DatePickerDialog dpd, dpdIndent;
    /**
     * lead_periodDays holds the largest lead period across rows as text, written by
     * getMaxLeadDate. validate skips the lead-period check when it is empty or "0". sDate receives
     * the last date picked in either picker.
     */
    private String sDate, lead_periodDays = "";

    /**
     * Rows of the indent being shown. setData fills it with addAll from the parsed indent, so it
     * holds the same row objects. Every editor writes into these objects in place, the table is
     * rebuilt from them, and the decline and verify requests serialize them.
     */
    private List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> materialDetailsList = new ArrayList<>();
    /**
     * Index into pojoMaterialIndentAPI.getMaterialIndent(), taken from the "position" argument
     * with a default of 0. Every header read and write uses it.
     */
    private int pojoPosition;
    private String materialStatus;
    int selectedMaterialPosition;
    private FragmentDetailMaterialIndent parentFragment;
    /**
     * Choices for the status picker. findViews adds "Declined", flagged true, then "Verify",
     * flagged false, and the header label starts as "Declined" to match.
     */
    private ArrayList<MaterialIndentDeclineStatus> materialIndentDeclineStatusArrayList = new ArrayList<>();

    /**
     * Row whose editor is being prepared, or -1 before any row is tapped.
     * networkCallGetDefaultMaterialRate stores it before the request, so the rate callback and the
     * retry handlers know which row they serve.
     */
    private int selectedMaterialPositionLocalGlobal = -1;
    /**
     * Indent date as a Date. It sets the minimum of the required-date picker, and onClick refuses
     * to open that picker while it is null. setData and onIndentDateSet set it.
     */
    private Date mSelectedIndentDate = null;
    /**
     * These are kept as fields because onActivityResult runs after the document picker returns,
     * and it has to update the file-name labels of the row dialog that is still open.
     */
    private TextViewSFProRegular txtImageName1Dialog;
    private TextViewSFProRegular txtImageName2Dialog;
    private String[] storagePermission = {READ_EXTERNAL_STORAGE};
    /**
     * Records which document slot the user asked for. A permission request can come between the
     * tap and the picker, and onRequestPermissionsResult reads this flag to open doc1 or doc2.
     */
    private boolean isDoc2 = false;
    /**
     * Row that a picked document belongs to. It is set on every pickDocument path before the
     * picker or permission request starts, and onActivityResult ignores results while it is -1.
     */
    private int mPositionForDoc = -1;

    /**
     * Lead-period label inside the row dialog. openMaterialDialog re-binds it to the newly
     * inflated view each time.
     */
    public TextViewSFProSemiBold tvlead_periodd;

    /**
     * Handles the default-rate request started by a row tap. When the status is 1, it overwrites
     * the row's rate only if the server sent one, then opens the row dialog. The editor therefore
     * appears only after this request succeeds, and any other outcome leaves it closed.
     */
    private Callback<PojoMaterialIndentDefaultMaterialRate> mCallbackGetDefaultMaterialRate = new Callback<PojoMaterialIndentDefaultMaterialRate>() {
        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentDefaultMaterialRate> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallGetDefaultMaterialRate : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallGetDefaultMaterialRate");
        }

        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentDefaultMaterialRate> call, @NonNull Response<PojoMaterialIndentDefaultMaterialRate> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoMaterialIndentDefaultMaterialRate pojoMaterialIndentDefaultMaterialRate = response.body();
                if (pojoMaterialIndentDefaultMaterialRate != null) {
                    if (pojoMaterialIndentDefaultMaterialRate.getStatus() == 1) {
                        if(pojoMaterialIndentDefaultMaterialRate.getDetails().getRate() != null) {
                            // Writes into the row chosen in networkCallGetDefaultMaterialRate. The
                            // dialog opened next reads this rate for its rate field and its
                            // starting total.
                            materialDetailsList.get(selectedMaterialPositionLocalGlobal).setRate(pojoMaterialIndentDefaultMaterialRate.getDetails().getRate());
                        }
                        openMaterialDialog(selectedMaterialPositionLocalGlobal);
                    } else {
                        // Uses the server message when present, otherwise the generic error
                        // string. A status other than 1 shows an error and does not retry.
                        Util.showSnackBar(rlMain, pojoMaterialIndentDefaultMaterialRate != null && !TextUtils.isEmpty(pojoMaterialIndentDefaultMaterialRate.getMessage()) ? pojoMaterialIndentDefaultMaterialRate.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body goes to the retry flow.
                    retryNetworkCall("networkCallGetDefaultMaterialRate");
                }
            } else {
                try {
                    // An unauthorized code forces a logout. Every other unsuccessful HTTP code
                    // goes to the retry flow under this request's name.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("networkCallGetDefaultMaterialRate");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Caches the category list for the category picker. It only reports a status other than 1;
     * opening the list is left to openCategoryList, which reads pojoListCategoryIndent.
     */
    private retrofit2.Callback<PojoMaterialIndentCategory> mCallbackListMaterialCategory = new retrofit2.Callback<PojoMaterialIndentCategory>() {
        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentCategory> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListMaterialCategory : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListMaterialCategory");
        }

        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentCategory> call, @NonNull Response<PojoMaterialIndentCategory> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // The field is replaced even when the body is null, so a failed refresh clears the
                // earlier list.
                pojoListCategoryIndent = response.body();
                if (pojoListCategoryIndent != null) {
                    if (pojoListCategoryIndent.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListCategoryIndent != null && !TextUtils.isEmpty(pojoListCategoryIndent.getMessage()) ? pojoListCategoryIndent.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListMaterialCategory");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("networkCallListMaterialCategory");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Caches the units for the current material, for the unit picker. The field is overwritten on
     * each response, so the picker shows the units of the last material requested.
     */
    private retrofit2.Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new retrofit2.Callback<PojoMaterialIndentUnitMeasurement>() {
        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListUnitMeasurement : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListUnitMeasurement");
        }

        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListMaterialIndentUnitMeasurement != null && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage()) ? pojoListMaterialIndentUnitMeasurement.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListUnitMeasurement");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("networkCallListUnitMeasurement");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Caches the materials of the last category requested, for the material-name picker. The
     * category picker requests a new list after each pick, so this cache follows the latest
     * category.
     */
    private retrofit2.Callback<PojoListMaterial> mCallbackListMaterialName = new retrofit2.Callback<PojoListMaterial>() {
        @Override
        public void onFailure(@NonNull Call<PojoListMaterial> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListMaterialName : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListMaterialName");
        }

        @Override
        public void onResponse(@NonNull Call<PojoListMaterial> call, @NonNull Response<PojoListMaterial> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListMaterial = response.body();
                if (pojoListMaterial != null) {
                    if (pojoListMaterial.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListMaterial != null && !TextUtils.isEmpty(pojoListMaterial.getMessage()) ? pojoListMaterial.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListMaterialName");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("networkCallListMaterialName");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Stores the supplier list and picks the selected vendor. The first supplier is taken first,
     * then the indent's own vendor id overrides it when the list contains that id. The header name
     * and tax type follow that choice.
     */
    private Callback<PojoMaterialIndentVendorList> mCallbackLisVendor = new Callback<PojoMaterialIndentVendorList>() {

        @Override
        public void onFailure(Call<PojoMaterialIndentVendorList> call, Throwable t) {
            Logger.printLog("OkHttp", "networkCallListVendor : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListVendor");
        }

        @Override
        public void onResponse(Call<PojoMaterialIndentVendorList> call, Response<PojoMaterialIndentVendorList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                vendorList = response.body();
                if (vendorList != null) {
                    if (vendorList.getStatus() == 1) {
                        if (vendorList.getSuppliers() != null) {

                            // Default to the first supplier
                            if (vendorList.getSuppliers().size() > 0) {
                                selectedVendorId = vendorList.getSuppliers().get(0).getId();
                                selectedVendorTaxType = vendorList.getSuppliers().get(0).getTaxType();
                                tvVenderName.setText(vendorList.getSuppliers().get(0).getName());
                            }

                            // Prefer the vendor already set on the indent
                            for (PojoMaterialIndentVendorList.Suppliers suppliers : vendorList.getSuppliers()) {
                                // Compares against the vendor id saved in the parsed indent. If no
                                // supplier matches, the first supplier stays selected, and when
                                // several match, the last match wins.
                                if (suppliers.getId().equals(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getVendorId())) {
                                    tvVenderName.setText(suppliers.getName());
                                    selectedVendorId = suppliers.getId();
                                    selectedVendorTaxType = suppliers.getTaxType();
                                }
                            }
                        }
                    } else {
                        Util.showSnackBar(rlMain, vendorList != null && !TextUtils.isEmpty(vendorList.getMessage()) ? vendorList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListVendor");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("networkCallListVendor");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Handles both the PO download and the vendor mail request. Unlike the other callbacks, it
     * compares status as the string "1". On success it saves the returned file URL into the app's
     * external cache folder through FileSaveTask.
     */
    private Callback<PojoReports> mCallbackDownloadReport = new Callback<PojoReports>() {
        @Override
        public void onFailure(@NonNull Call<PojoReports> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "DownloadMonthlyPaymentReport : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("DownloadReport");
        }

        @Override
        public void onResponse(@NonNull Call<PojoReports> call, @NonNull Response<PojoReports> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoReports pojoReports = response.body();
                if (pojoReports != null) {
                    if (pojoReports.getStatus().equalsIgnoreCase("1")) {
                        // The name carries a ddMMyyyy_HHmmss timestamp so successive PO or mail
                        // reports do not reuse one file name. HH is the 24-hour clock.
                        String fileName = "POAndMailReport" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(Calendar.getInstance().getTime()) + ".pdf";
                        String downloadPath = context.getExternalCacheDir().getAbsolutePath() + "/Hajiri";
                        File folder = new File(downloadPath);
                        // mkdirs runs only when the folder is missing. If it cannot be created,
                        // targetFile is null and the task still receives it.
                        File targetFile = (folder.exists() || folder.mkdirs()) ? new File(folder, fileName) : null;
                        Logger.printLog("OkHttp", "downloadUrl : " + pojoReports.getFileUrl());

                        FileSaveTask downloadDocumentTask = new FileSaveTask(context, pojoReports.getFileUrl(), targetFile, rlMain, fileName);
                        downloadDocumentTask.execute();
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DownloadReport");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("DownloadReport");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shared by the decline and verify requests. Status 1 calls goBack, which broadcasts and pops
     * this screen, and any other status stays here with the server message shown.
     */
    private Callback<PojoAddMaterialIndentResponse> mCallbackUpdateMaterialIndent = new Callback<PojoAddMaterialIndentResponse>() {
        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialIndentResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "updateMaterialIndent : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("updateMaterialIndent");
        }

        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialIndentResponse> call, @NonNull Response<PojoAddMaterialIndentResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("updateMaterialIndent");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("updateMaterialIndent");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Drops the locally picked file so the submit requests stop attaching it. If the row also had
     * a server document, it clears that path and sets delete flag 1, which the submit requests
     * send as delete_document_1.
     */
    private void clearDocument1(int pos, View view) {
        materialDetailsList.get(pos).setFileName1("");
        materialDetailsList.get(pos).setFilePath1("");
        if (!TextUtils.isEmpty(materialDetailsList.get(pos).getDocument1())) {
            materialDetailsList.get(pos).setDocument1("");
            materialDetailsList.get(pos).setDeleteDocument1(1);
        }
    }

    /**
     * The null and isShowing guards let every callback call this unconditionally, even when
     * several parallel requests finish one after another.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Turns empty or null text into 0, and any other text goes to Double.parseDouble. "12.5" gives
     * 12.5 and "" gives 0, while non-numeric text still throws NumberFormatException.
     */
    private static double parseOrZero(String value) {
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }

    /**
     * Opens a chooser for one local, openable file of any MIME type. Request code 1 tells
     * onActivityResult to fill document slot 1, and isDoc2 is cleared to match.
     */
    private void doc1() {
        isDoc2 = false;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// ACTION_OPEN_DOCUMENT is not supported before API 19
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
    }

    /**
     * Same picker as doc1, but with request code 2 and isDoc2 set, so the result goes into
     * document slot 2 of the row in mPositionForDoc.
     */
    private void doc2() {
        isDoc2 = true;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// ACTION_OPEN_DOCUMENT is not supported before API 19
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(Intent.createChooser(intent, "Select File"), 2);
    }

    /**
     * Saves a server document under the cache folder, using the text after the last slash as the
     * file name. "a/b/bill.pdf" gives "bill.pdf", and a path without a slash is used whole because
     * lastIndexOf returns -1.
     */
    private void downloadDoc(String docPath) {
        String fileName = docPath.substring(docPath.lastIndexOf('/') + 1);
        String downloadPath = context.getExternalCacheDir().getAbsolutePath() + "/Hajiri";
        File folder = new File(downloadPath);
        File targetFile = null;
        if (folder.exists() || folder.mkdirs()) {
            targetFile = new File(folder, fileName);
        }

        FileSaveTask downloadDocumentTask = new FileSaveTask(context, docPath, targetFile, rlMain, fileName);
        downloadDocumentTask.execute();
    }

    /**
     * Close-button handler for the row dialog. It removes all table views first, then recomputes
     * the maximum lead period, the item rows and the totals from the edited list, and dismisses
     * the dialog. Without the clear, the new rows would be appended under the old ones.
     */
    private void refreshIndentTable(View v) {
        tlMaterialIndent.removeAllViews();
        // setRow and setAmount carry the API 17 requirement, so on older devices the table is
        // cleared but not rebuilt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getMaxLeadDate();
            setRow();
            setAmount();
        }
        if (dialogMaterials != null && dialogMaterials.isShowing()) {
            dialogMaterials.dismiss();
        }
    }

    /**
     * Binds the header views from parentView, prepares the status choices and progress dialog, and
     * ends with setData. setData writes into these views, so it must run last, and context must
     * already be set by onCreateView.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void findViews() {
        mApp = (MyApplication) context.getApplicationContext();
        rlMain = parentView.findViewById(R.id.rlMain);

        llMaterialItem1 = parentView.findViewById(R.id.ll_material_item1);

        llBottomBarApprove = parentView.findViewById(R.id.ll_bottom_bar_approve);
        llBottomBar = parentView.findViewById(R.id.ll_bottom_bar);

        llIndentNumber = parentView.findViewById(R.id.llIndentNumber);
        tv_indentNumber = parentView.findViewById(R.id.tv_indentNumber);

        llIssuer = parentView.findViewById(R.id.llIssuer);
        tv_issuer = parentView.findViewById(R.id.tv_issuer);

        llverifier = parentView.findViewById(R.id.llverifier);
        tv_verifier = parentView.findViewById(R.id.tv_verifier);

        llstatus = parentView.findViewById(R.id.llstatus);
        tvstatusName = parentView.findViewById(R.id.tvstatusName);
        tv_decline = parentView.findViewById(R.id.tv_decline);
        tv_verify = parentView.findViewById(R.id.tv_verify);
        tvlead_period = parentView.findViewById(R.id.tvlead_period);

        tvDowanloadPO = parentView.findViewById(R.id.tv_dowanloadPO);
        tvMailVendor = parentView.findViewById(R.id.tv_mailVendor);
        tvSubmit = parentView.findViewById(R.id.tv_submit);

        tvProjectName = parentView.findViewById(R.id.tv_project_name);
        tvVenderName = parentView.findViewById(R.id.tvVenderName);
        tvRequiredDate = parentView.findViewById(R.id.edt_required_date);
        tvIndentDate = parentView.findViewById(R.id.edt_indent_date);

        tvStatus = parentView.findViewById(R.id.tvStatus);
        tlMaterialIndent = parentView.findViewById(R.id.tl_material_indent);

        //Initial status
        materialIndentDeclineStatusArrayList.add(new MaterialIndentDeclineStatus("Declined", true));
        materialIndentDeclineStatusArrayList.add(new MaterialIndentDeclineStatus("Verify", false));
        // The label starts as "Declined" to match the first status entry, which is flagged as
        // selected.
        tvstatusName.setText("Declined");

        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // setData needs every view above and the progress dialog, because it immediately starts
        // the vendor request.
        setData();
    }

    /**
     * Reads the display name of a picked content URI from the first row of a query for
     * OpenableColumns.DISPLAY_NAME. If the cursor is null or empty, it returns "File". The finally
     * block closes the cursor on every path.
     */
    public static String getDisplayName(ContentResolver contentResolver, Uri uri) {
        Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            } else {
                return "File";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds the largest whole-number lead period across all rows and shows it above the table. It
     * reads row 0 first, so the list must hold at least one row. Empty lead periods are skipped,
     * and any other value must parse as an int.
     */
    private void getMaxLeadDate() {
        int maxLeadDays = 0;
        if (!TextUtils.isEmpty(materialDetailsList.get(0).getLead_period())) {
            maxLeadDays = Integer.parseInt(materialDetailsList.get(0).getLead_period());
        }

        // Lead periods "3", "", "7" give 7, and the label reads "Maximum lead period is 7 days".
        // If every value is empty or 0, the result is "0" and the label is hidden.
        for (int i = 0; i < materialDetailsList.size(); i++) {
            if (!TextUtils.isEmpty(materialDetailsList.get(i).getLead_period())) {
                if (maxLeadDays < Integer.parseInt(materialDetailsList.get(i).getLead_period())) {
                    maxLeadDays = Integer.parseInt(materialDetailsList.get(i).getLead_period());
                }
            }
        }

        // validate reads this string later, and "0" there means no lead-period check.
        lead_periodDays = String.valueOf(maxLeadDays);

        if (!TextUtils.isEmpty(lead_periodDays) && !lead_periodDays.equalsIgnoreCase("0")) {
            tvlead_period.setVisibility(View.VISIBLE);
            tvlead_period.setText("Maximum lead period is " + lead_periodDays + " days");

        } else {
            tvlead_period.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the local broadcast action "reArrangeMaterialIndentData" through the application's
     * broadcast instance, then pops the dashboard back stack. The pop is skipped when the activity
     * is gone or finishing, and the host activity must be ActivityDashboard.
     */
    private void goBack() {
        Intent intent = new Intent("reArrangeMaterialIndentData");
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        myApplication.getLocalBroadcastInstance().sendBroadcast(intent);

        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                ((ActivityDashboard) getActivity()).popBackStack(false);
            }
        }
    }


    /**
     * Mirrors clearDocument1 for slot 2. It drops the local pick, and if a server document
     * existed, it blanks it and sets delete flag 2 for the submit requests.
     */
    private void clearDocument2(int pos, View view) {
        materialDetailsList.get(pos).setFileName2("");
        materialDetailsList.get(pos).setFilePath2("");
        if (!TextUtils.isEmpty(materialDetailsList.get(pos).getDocument2())) {
            materialDetailsList.get(pos).setDocument2("");
            materialDetailsList.get(pos).setDeleteDocument2(1);
        }
    }

    /**
     * Closes the row dialog before starting the download, so the snack bar from FileSaveTask
     * appears on the main layout.
     */
    private void downloadDocument1(int pos, View view) {
        dialogMaterials.dismiss();
        downloadDoc(materialDetailsList.get(pos).getDocument1());
    }

    /**
     * Same as downloadDocument1, but for the row's second server document.
     */
    private void downloadDocument2(int pos, View view) {
        dialogMaterials.dismiss();
        downloadDoc(materialDetailsList.get(pos).getDocument2());
    }

    /**
     * On API 23 and above without the storage permission, it stores the row and slot and asks for
     * permission with request code 39. onRequestPermissionsResult then opens the picker. When the
     * permission is already granted, or on older APIs, the picker opens at once.
     */
    private void pickDocument1(int pos, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPositionForDoc = pos;
                isDoc2 = false;
                requestPermissions(storagePermission, 39);
            } else {
                mPositionForDoc = pos;
                doc1();
            }
        } else {
            mPositionForDoc = pos;
            doc1();
        }
    }

    /**
     * Opens the category picker for the row shown in the dialog. The pick resets that row's
     * material and unit.
     */
    private void openCategoryList(int pos, View view) {
        openList("materialCategory", pos);
    }


    /**
     * Sends the indent to the declinedMaterialIndent endpoint. The decline button on the header
     * calls it. Header fields come from the parsed indent and preferences, and created_at,
     * comments, type and lead_period go as empty strings. Every row is added as form fields, and
     * any picked documents go as file parts.
     */
    private void networkCallApproveMaterialIndent() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            // Vendor comes from the indent object, which the vendor picker updates. A vendor
            // chosen in the list is therefore sent here.
            RequestBody vendor_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getVendorId());
            RequestBody indent_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getId());
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // setData has already turned a dash-separated required date into dd/MM/yyyy in the
            // indent object, so that form is what goes out.
            RequestBody required_date = RequestBody.create(MultipartBody.FORM, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getRequiredDate());
            RequestBody created_at = RequestBody.create(MultipartBody.FORM, "");
            RequestBody comment = RequestBody.create(MultipartBody.FORM, "");
            RequestBody verifyComment = RequestBody.create(MultipartBody.FORM, "");
            RequestBody type = RequestBody.create(MultipartBody.FORM, "");
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody lead_period = RequestBody.create(MultipartBody.FORM, "");

            List<MultipartBody.Part> imgList = new ArrayList<>();
            LinkedHashMap<String, RequestBody> map = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> map1 = new LinkedHashMap<>();
            RequestBody deleteDocument1 = null;
            RequestBody deleteDocument2 = null;
            RequestBody calculation = null;
            RequestBody material_id, detail_id;
            RequestBody rate, tax, quantity;
            RequestBody measurement_id;
            RequestBody material_remarks;

            if (materialDetailsList != null && materialDetailsList.size() > 0) {
                for (int i = 0; i < materialDetailsList.size(); i++) {

                    // Rows with a non-empty material id go under materialDetails keys, and the
                    // rest go under materialDetailsNew keys. Both use the row index, so with rows
                    // 0 and 2 in the first group and row 1 in the second, the keys are
                    // materialDetails[0], materialDetails[2] and materialDetailsNew[1].
                    if (materialDetailsList.get(i).getMaterialId() != null && !materialDetailsList.get(i).getMaterialId().isEmpty()) {
                        detail_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getDetailId());
                        rate = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getRate());
                        tax = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getTax());
                        material_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                        quantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                        // Null or empty comments and remarks are sent as empty strings.
                        calculation = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                        material_remarks = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialRemarks()) ? materialDetailsList.get(i).getMaterialRemarks() : "");
                        // The flags are 1 after clearDocument1 or clearDocument2 removed a server
                        // document, and otherwise whatever the row held.
                        deleteDocument1 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument1()));
                        deleteDocument2 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument2()));

                        map.put("materialDetails[" + i + "][detail_id]", detail_id);
                        map.put("materialDetails[" + i + "][material_id]", material_id);
                        map.put("materialDetails[" + i + "][quantity]", quantity);
                        map.put("materialDetails[" + i + "][measurement_id]", measurement_id);
                        map.put("materialDetails[" + i + "][tax]", tax);
                        map.put("materialDetails[" + i + "][rate]", rate);
                        map.put("materialDetails[" + i + "][calculation_comment]", calculation);
                        map.put("materialDetails[" + i + "][delete_document_1]", deleteDocument1);
                        map.put("materialDetails[" + i + "][delete_document_2]", deleteDocument2);
                        map.put("materialDetails[" + i + "][material_remarks]", material_remarks);

                    } else {
                        detail_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getDetailId());
                        rate = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getRate());
                        tax = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getTax());
                        material_id = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialId()) ? materialDetailsList.get(i).getMaterialId() : "");
                        quantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());

                        calculation = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                        deleteDocument1 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument1()));
                        deleteDocument2 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument2()));
                        map1.put("materialDetailsNew[" + i + "][detail_id]", detail_id);
                        map1.put("materialDetailsNew[" + i + "][material_id]", material_id);
                        map1.put("materialDetailsNew[" + i + "][quantity]", quantity);
                        map1.put("materialDetailsNew[" + i + "][measurement_id]", measurement_id);
                        map1.put("materialDetailsNew[" + i + "][tax]", tax);
                        map1.put("materialDetailsNew[" + i + "][rate]", rate);
                        map1.put("materialDetailsNew[" + i + "][calculation_comment]", calculation);
                        map1.put("materialDetailsNew[" + i + "][delete_document_1]", deleteDocument1);
                        map1.put("materialDetailsNew[" + i + "][delete_document_2]", deleteDocument2);
                    }

                    // A file part is added only when both the upload name and the local path are
                    // non-empty. The part name always uses materialDetails[i], and the file name
                    // is the "Doc1" plus extension name set in onActivityResult.
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName1()) && materialDetailsList.get(i).getFilePath1() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath1())) {
                        File testFile = new File(materialDetailsList.get(i).getFilePath1());
                        MultipartBody.Part fub = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_1]", materialDetailsList.get(i).getFileName1(), RequestBody.create(MediaType.parse("*/*"), testFile));
                        imgList.add(fub);
                    }
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName2()) && materialDetailsList.get(i).getFilePath2() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath2())) {
                        File imgFile2 = new File(materialDetailsList.get(i).getFilePath2());
                        MultipartBody.Part fub2 = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_2]", materialDetailsList.get(i).getFileName2(), RequestBody.create(MediaType.parse("*/*"), imgFile2));
                        imgList.add(fub2);
                    }
                }
            }
            // The update callback handles the reply, and on success goBack leaves the screen.
            Call<PojoAddMaterialIndentResponse> call = mApp.getRetroFitInterface().declinedMaterialIndent(company_id, user_id, project_id, indent_id, vendor_id, required_date, type, created_at, comment, verifyComment, map, map1, imgList, lead_period);
            call.enqueue(mCallbackUpdateMaterialIndent);

        } else {
            // With no connectivity, nothing is sent and no progress dialog is shown.
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Asks the server for the indent's PO, either as a file to download or as a mail to the
     * vendor. onClick passes "download" or "mail" as type, and the reply goes to
     * mCallbackDownloadReport.
     */
    private void networkCallDownloadPOAndMailReport(String type) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");

            Call<PojoReports> call = mApp.getRetroFitInterface().downloadPOAndMailVendor(company_id, user_id, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getId(), type);
            call.enqueue(mCallbackDownloadReport);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Stores pos as the row being edited before the request, so the callback can write the rate
     * into it and open its dialog, and a retry can repeat it. The selected vendor is sent with the
     * material id.
     */
    private void networkCallGetDefaultMaterialRate(int pos) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            selectedMaterialPositionLocalGlobal = pos;
            if (selectedMaterialPositionLocalGlobal != -1) {
                String company_id = PrefHelper.getString("company_id", "0");
                String user_id = PrefHelper.getString("user_id", "0");
                String project_id = PrefHelper.getString("project_id", "0");
                String material_id = materialDetailsList.get(selectedMaterialPositionLocalGlobal).getMaterialId();
                Call<PojoMaterialIndentDefaultMaterialRate> call = mApp.getRetroFitInterface().getDefaultMaterialRate(company_id, user_id, project_id, material_id, selectedVendorId);
                call.enqueue(mCallbackGetDefaultMaterialRate);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fetches the project's material categories into the cache used by the category picker.
     */
    private void networkCallListMaterialCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");
            Call<PojoMaterialIndentCategory> call = mApp.getRetroFitInterface().networkCallListMaterialCategory(company_id, user_id, project_id);
            call.enqueue(mCallbackListMaterialCategory);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fetches the materials of one category into pojoListMaterial. A row tap calls it with the
     * row's category, and the category picker calls it with the new pick.
     */
    private void networkCallListMaterialName(String categoryId) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            String project_id = PrefHelper.getString("project_id", "0");
            Call<PojoListMaterial> call = mApp.getRetroFitInterface().listMaterial(company_id, user_id, project_id, categoryId);
            call.enqueue(mCallbackListMaterialName);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fetches the units for one material. Unlike the other list requests, it sends no project id.
     */
    private void networkCallListUnitMeasurement(String materialId) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            Call<PojoMaterialIndentUnitMeasurement> call = mApp.getRetroFitInterface().networkCallListUnitMeasurement(company_id, user_id, materialId);
            call.enqueue(mCallbackListUnitMeasurement);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends every row's category id. The key index is map.size(), so keys stay contiguous and
     * repeated ids are sent again. Categories A, B, A give category_id[0]=A, category_id[1]=B and
     * category_id[2]=A.
     */
    private void networkCallListVendor() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String company_id = PrefHelper.getString("company_id", "0");
            String user_id = PrefHelper.getString("user_id", "0");
            LinkedHashMap<String, String> map = new LinkedHashMap<>();

            for (int i = 0; i < materialDetailsList.size(); i++) {
                map.put("category_id[" + map.size() + "]", materialDetailsList.get(i).getCategoryId());
            }
            Call<PojoMaterialIndentVendorList> call = mApp.getRetroFitInterface().listVender(company_id, user_id, map);
            call.enqueue(mCallbackLisVendor);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the indent to the verifyMaterialIndent endpoint with status "1", plus the indent's
     * created date, comment and verify comment. Rows are split like in the decline request, but by
     * detail id instead of material id, and rate and tax are not sent.
     */
    private void networkCallVerifyMaterialIndent() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody required_date = RequestBody.create(MultipartBody.FORM, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getRequiredDate());
            RequestBody created_at = RequestBody.create(MultipartBody.FORM, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getCreatedAt());
            RequestBody comment = RequestBody.create(MultipartBody.FORM, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getComment());
            RequestBody verifyComment = RequestBody.create(MultipartBody.FORM, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getVerifyComment());

            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody indent_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getId());
            RequestBody status = RequestBody.create(MultipartBody.FORM, "1");


            List<MultipartBody.Part> imgList = new ArrayList<>();
            LinkedHashMap<String, RequestBody> map = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> map1 = new LinkedHashMap<>();
            RequestBody deleteDocument1 = null;
            RequestBody deleteDocument2 = null;
            RequestBody calculation = null;
            RequestBody material_id, detail_id;
            RequestBody quantity;
            RequestBody measurement_id;
            RequestBody material_remarks;

            if (materialDetailsList != null && materialDetailsList.size() > 0) {
                for (int i = 0; i < materialDetailsList.size(); i++) {

                    // Rows with a detail id go under materialDetails keys. Others go under
                    // materialDetailsNew with detail_id "0". A null quantity is sent as "0" only
                    // for existing rows.
                    if (materialDetailsList.get(i).getDetailId() != null && !materialDetailsList.get(i).getDetailId().isEmpty()) {
                        material_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                        detail_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getDetailId());
                        quantity = materialDetailsList.get(i).getQuantity() == null ? RequestBody.create(MediaType.parse("text/plain"), "0") : RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                        calculation = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                        deleteDocument1 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument1()));
                        deleteDocument2 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument2()));
                        material_remarks = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialRemarks()) ? materialDetailsList.get(i).getMaterialRemarks() : "");

                        map.put("materialDetails[" + i + "][material_id]", material_id);
                        map.put("materialDetails[" + i + "][detail_id]", detail_id);
                        map.put("materialDetails[" + i + "][quantity]", quantity);
                        map.put("materialDetails[" + i + "][measurement_id]", measurement_id);
                        map.put("materialDetails[" + i + "][calculation_comment]", calculation);
                        map.put("materialDetails[" + i + "][delete_document_1]", deleteDocument1);
                        map.put("materialDetails[" + i + "][delete_document_2]", deleteDocument2);
                        map.put("materialDetails[" + i + "][material_remarks]", material_remarks);

                    } else {
                        material_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                        detail_id = RequestBody.create(MediaType.parse("text/plain"), "0");
                        quantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        measurement_id = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                        calculation = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                        deleteDocument1 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument1()));
                        deleteDocument2 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument2()));
                        material_remarks = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialRemarks()) ? materialDetailsList.get(i).getMaterialRemarks() : "");

                        map1.put("materialDetailsNew[" + i + "][material_id]", material_id);
                        map1.put("materialDetailsNew[" + i + "][detail_id]", detail_id);
                        map1.put("materialDetailsNew[" + i + "][quantity]", quantity);
                        map1.put("materialDetailsNew[" + i + "][measurement_id]", measurement_id);
                        map1.put("materialDetailsNew[" + i + "][calculation_comment]", calculation);
                        map1.put("materialDetailsNew[" + i + "][delete_document_1]", deleteDocument1);
                        map1.put("materialDetailsNew[" + i + "][delete_document_2]", deleteDocument2);
                        map1.put("materialDetailsNew[" + i + "][material_remarks]", material_remarks);

                    }

                    // Attaches locally picked documents under materialDetails[i] keys, like the
                    // decline request.
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName1()) && materialDetailsList.get(i).getFilePath1() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath1())) {
                        File testFile = new File(materialDetailsList.get(i).getFilePath1());
                        MultipartBody.Part fub = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_1]", materialDetailsList.get(i).getFileName1(), RequestBody.create(MediaType.parse("*/*"), testFile));
                        imgList.add(fub);
                    }
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName2()) && materialDetailsList.get(i).getFilePath2() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath2())) {
                        File imgFile2 = new File(materialDetailsList.get(i).getFilePath2());
                        MultipartBody.Part fub2 = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_2]", materialDetailsList.get(i).getFileName2(), RequestBody.create(MediaType.parse("*/*"), imgFile2));
                        imgList.add(fub2);
                    }
                }
            }
            Call<PojoAddMaterialIndentResponse> call = mApp.getRetroFitInterface().verifyMaterialIndent(company_id, user_id, project_id, required_date, comment, verifyComment, indent_id, created_at, status, map, map1, imgList);
            call.enqueue(mCallbackUpdateMaterialIndent);

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a fresh picker dialog. type chooses the data source, title and the effect of a tap on
     * row pos. Search stays hidden until the search icon is tapped. If the cached data for type is
     * missing, the dialog still opens without an adapter.
     */
    private void openList(final String type, final int pos) {

        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvDialogList = dialogOpenList.findViewById(R.id.rv_list);

        EditText edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvDialogList.setLayoutManager(new LinearLayoutManager(context));


        aciSearch.setOnClickListener(v -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });


        // Returns false so the EditText still handles the touch normally. Index 2 of
        // getCompoundDrawables is the right drawable, and a touch whose x is within that
        // drawable's width from the right edge clears the text, hides search and shows the title
        // again.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                // A touch on the right-hand drawable clears and closes the search
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                        return false;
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

                // Every type filters the current adapter in the same way. The adapter was created
                // for this dialog's type, so the filter applies to the visible list.
                switch (type) {
                    case "materialCategory":
                        if (adapterAddMaterialIndentListMaterialCategory != null) {
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        }

                        break;
                    case "materialName":
                        if (adapterAddMaterialIndentListMaterialCategory != null) {
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        }
                        break;
                    case "materialType":
                        if (adapterAddMaterialIndentListMaterialCategory != null) {
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        }
                        break;
                    case "vendor":
                        if (adapterAddMaterialIndentListMaterialCategory != null) {
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        }
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(type)) {

            switch (type) {
                case "materialCategory":
                    if (pojoListCategoryIndent != null && pojoListCategoryIndent.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, pojoListCategoryIndent.getCategories(), null, null, null, null, null, rvDialogList, tvNoRecords, type);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(new AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner() {
                            @Override
                            public void onMaterialCategoryClickListner(List listData, int position, String type) {
                                // The tap reads from listData, the list the adapter currently
                                // shows. A filtered result is read from the shown list, not the
                                // full cache.
                                String categoryName = ((PojoMaterialIndentCategory.Category) listData.get(position)).getName();
                                String id = ((PojoMaterialIndentCategory.Category) listData.get(position)).getId();
                                materialDetailsList.get(pos).setCategoryId(id);
                                materialDetailsList.get(pos).setCategoryName(categoryName);
                                // Material and unit go back to "0" and the prompt strings, because
                                // they belonged to the old category. Loading the new category's
                                // materials right away keeps the material picker in step.
                                materialDetailsList.get(pos).setMaterialId("0");
                                materialDetailsList.get(pos).setMaterialName(context.getResources().getString(R.string.text_select_material_name));
                                materialDetailsList.get(pos).setMeasurementId("0");
                                materialDetailsList.get(pos).setMeasurementName(context.getResources().getString(R.string.text_select_quantity_unit));
                                networkCallListMaterialName(id);
                                adapterAddMaterialIndentListMaterialCategory.notifyDataSetChanged();


                                if (dialogOpenList.isShowing()) {
                                    dialogOpenList.dismiss();
                                }
                            }
                        });
                        if (pojoListCategoryIndent.getCategories().size() > 0) {
                            rvDialogList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvDialogList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                        } else {
                            rvDialogList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                    }
                    dialogOpenList.show();
                    break;
                case "materialName":
                    if (pojoListMaterial != null && pojoListMaterial.getMaterials() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, null, pojoListMaterial.getMaterials(), null, null, null, rvDialogList, tvNoRecords, type);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(new AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner() {
                            @Override
                            public void onMaterialCategoryClickListner(List listData, int position, String type) {
                                // Saves the material and its lead period, resets the unit for the
                                // new material, and requests that material's units for the unit
                                // picker.
                                String materialName = ((PojoListMaterial.Material) listData.get(position)).getName();
                                String materialId = ((PojoListMaterial.Material) listData.get(position)).getId();
                                String lead_Period = ((PojoListMaterial.Material) listData.get(position)).getLeadPeriod();
                                materialDetailsList.get(pos).setMaterialId(materialId);
                                materialDetailsList.get(pos).setMaterialName(materialName);
                                materialDetailsList.get(pos).setLead_period(lead_Period);
                                materialDetailsList.get(pos).setMeasurementId("0");
                                materialDetailsList.get(pos).setMeasurementName(context.getResources().getString(R.string.text_select_quantity_unit));
                                networkCallListUnitMeasurement(materialId);
                                adapterAddMaterialIndentListMaterialCategory.notifyDataSetChanged();
                                if (dialogOpenList.isShowing()) {
                                    dialogOpenList.dismiss();
                                }
                            }
                        });
                        if (pojoListMaterial.getMaterials().size() > 0) {
                            rvDialogList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvDialogList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                        } else {
                            rvDialogList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                    }
                    dialogOpenList.show();
                    break;
                case "materialType":
                    if (pojoListMaterialIndentUnitMeasurement != null && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_quantity_unit));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements(), null, null, null, null, rvDialogList, tvNoRecords, type);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(new AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner() {
                            @Override
                            public void onMaterialCategoryClickListner(List listData, int position, String type) {
                                String materialType = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listData.get(position)).getName();
                                // The measurement id arrives as a non-string type and is stored as
                                // text, to match the other id fields that the requests send.
                                String materialTypeId = String.valueOf(((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listData.get(position)).getMeasurementId());
                                materialDetailsList.get(pos).setMeasurementId(materialTypeId);
                                materialDetailsList.get(pos).setMeasurementName(materialType);
                                adapterAddMaterialIndentListMaterialCategory.notifyDataSetChanged();
                                if (dialogOpenList.isShowing()) {
                                    dialogOpenList.dismiss();
                                }
                            }
                        });
                        if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                            rvDialogList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvDialogList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                        } else {
                            rvDialogList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                    }
                    dialogOpenList.show();
                    break;
                case "vendor":
                    if (vendorList != null && vendorList.getSuppliers() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_supplier_name));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, null, null, vendorList.getSuppliers(), null, null, rvDialogList, tvNoRecords, type);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(new AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner() {
                            @Override
                            public void onMaterialCategoryClickListner(List listData, int position, String type) {
                                // Updates the selection, the tax type used by the row dialog and
                                // totals, and the indent's own vendor id. The decline request
                                // reads that vendor id, so the new choice is sent.
                                String vendorName = ((PojoMaterialIndentVendorList.Suppliers) listData.get(position)).getName();
                                selectedVendorId = ((PojoMaterialIndentVendorList.Suppliers) listData.get(position)).getId();
                                selectedVendorTaxType = ((PojoMaterialIndentVendorList.Suppliers) listData.get(position)).getTaxType();
                                pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).setVendorId(selectedVendorId + "");
                                tvVenderName.setText(vendorName);
                                adapterAddMaterialIndentListMaterialCategory.notifyDataSetChanged();
                                if (dialogOpenList.isShowing()) {
                                    dialogOpenList.dismiss();
                                }
                            }
                        });
                        if (vendorList.getSuppliers().size() > 0) {
                            rvDialogList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvDialogList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                        } else {
                            rvDialogList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                    }
                    dialogOpenList.show();
                    break;

                case "status":
                    if (materialIndentDeclineStatusArrayList != null && materialIndentDeclineStatusArrayList.size() > 0) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_status));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, null, null, null, null, materialIndentDeclineStatusArrayList, rvDialogList, tvNoRecords, type);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(new AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner() {
                            @Override
                            public void onMaterialCategoryClickListner(List listData, int position, String type) {
                                // Reads the status by position from the field list. "Declined"
                                // shows the decline button, and "Verify" hides it.
                                String status = materialIndentDeclineStatusArrayList.get(position).getStatus();
                                tvstatusName.setText(status);
                                if (status.equalsIgnoreCase("Declined")) {
                                    tv_decline.setVisibility(View.VISIBLE);
                                } else {
                                    tv_decline.setVisibility(View.GONE);
                                }
                                adapterAddMaterialIndentListMaterialCategory.notifyDataSetChanged();
                                if (dialogOpenList.isShowing()) {
                                    dialogOpenList.dismiss();
                                }
                            }
                        });
                        rvDialogList.setVisibility(View.VISIBLE);
                        tvNoRecords.setVisibility(View.GONE);
                        rvDialogList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                    }
                    dialogOpenList.show();
                    break;
            }
        }

        // Pickers can be closed with back or an outside touch without changing anything.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);

    }

    /**
     * Opens the full-screen editor for row pos. Every listener and watcher writes straight into
     * materialDetailsList.get(pos), so edits are live in the list while the table still shows old
     * values. Close runs refreshIndentTable to redraw the table.
     */
    private void openMaterialDialog(int pos) {
        dialogMaterials = new Dialog(context, R.style.DialogThemeFullScreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.dialog_detail_material_indent, null);

        TextView tvTotalUnits = convertView.findViewById(R.id.tvTotalUnits);
        TextView tvTotalQuantity = convertView.findViewById(R.id.tvTotalEstimatedrequiredqua);
        TextView tvCategoryView = convertView.findViewById(R.id.tv_material_category);
        TextView tvMaterialNameView = convertView.findViewById(R.id.tvMaterialName);

        EditTextSFProBold etQuantity = convertView.findViewById(R.id.etQuantity);
        EditTextSFProBold etTax = convertView.findViewById(R.id.etTax);
        EditTextSFProBold etTax1 = convertView.findViewById(R.id.etTax1);
        TextView tvUnitView = convertView.findViewById(R.id.tvType);
        EditTextSFProRegular tvRate = convertView.findViewById(R.id.tvRate);
        TextView tvPercentageAmount = convertView.findViewById(R.id.tvPercentageAmount);
        TextView tvPercentageAmount1 = convertView.findViewById(R.id.tvPercentageAmount1);
        TextView tvAmount = convertView.findViewById(R.id.tvAmount);
        EditText edtCalculationComment = convertView.findViewById(R.id.edt_calculation_comments);
        EditText edtMaterialRemarks = convertView.findViewById(R.id.edt_material_remarks);
        LinearLayout llDoc1 = convertView.findViewById(R.id.ll_doc_1);
        LinearLayout llDoc2 = convertView.findViewById(R.id.ll_doc_2);
        txtImageName1Dialog = convertView.findViewById(R.id.txtImageName1);
        txtImageName2Dialog = convertView.findViewById(R.id.txtImageName2);
        ImageView aciDownloadImage1 = convertView.findViewById(R.id.aciDownloadImage1);
        ImageView aciDownloadImage2 = convertView.findViewById(R.id.aciDownloadImage2);
        ImageView aciRemoveImage1 = convertView.findViewById(R.id.aciRemoveImage1);
        ImageView aciRemoveImage2 = convertView.findViewById(R.id.aciRemoveImage2);
        TextViewSFProSemiBold tv_upload_documents_label = convertView.findViewById(R.id.tv_upload_documents_label);
        View view_sgst = convertView.findViewById(R.id.view_sgst);
        RelativeLayout rlSgst = convertView.findViewById(R.id.rl_sgst);
        TextView tv_tax_label = convertView.findViewById(R.id.tv_tax_label);
        tvlead_periodd = convertView.findViewById(R.id.tvlead_periodd);

        String taxlabel;
        // With cgstSgst, the SGST field is shown and the first field is labelled CGST. Otherwise
        // it is hidden, and the first field reads IGST or Tax.
        if (selectedVendorTaxType.equalsIgnoreCase("cgstSgst")) {
            view_sgst.setVisibility(View.VISIBLE);
            rlSgst.setVisibility(View.VISIBLE);
            taxlabel = "CGST (in %) :";
        } else {
            view_sgst.setVisibility(View.GONE);
            rlSgst.setVisibility(View.GONE);
            if (selectedVendorTaxType.equalsIgnoreCase("igst")) {
                taxlabel = "IGST (in %) :";
            } else {
                taxlabel = "Tax (in %) :";
            }
        }
        tv_tax_label.setText(taxlabel);

        // Each lambda captures pos, so document, download and list actions all target the row this
        // dialog was opened for.
        aciRemoveImage1.setOnClickListener(v -> clearDocument1(pos, v));
        aciRemoveImage2.setOnClickListener(v -> clearDocument2(pos, v));

        aciDownloadImage1.setOnClickListener(v -> downloadDocument1(pos, v));
        aciDownloadImage2.setOnClickListener(v -> downloadDocument2(pos, v));

        llDoc1.setOnClickListener(v -> pickDocument1(pos, v));
        llDoc2.setOnClickListener(v -> pickDocument2(pos, v));

        // Shows the server document's name after the last slash. The download icon appears only
        // when a server path exists, and a freshly picked file only updates the label.
        if (!TextUtils.isEmpty(materialDetailsList.get(pos).getDocument1())) {
            String fileName = materialDetailsList.get(pos).getDocument1().substring(materialDetailsList.get(pos).getDocument1().lastIndexOf('/') + 1);
            txtImageName1Dialog.setText(fileName);
            aciDownloadImage1.setVisibility(View.VISIBLE);
        } else {
            aciDownloadImage1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(materialDetailsList.get(pos).getDocument2())) {
            String fileName = materialDetailsList.get(pos).getDocument2().substring(materialDetailsList.get(pos).getDocument2().lastIndexOf('/') + 1);
            txtImageName2Dialog.setText(fileName);
            aciDownloadImage2.setVisibility(View.VISIBLE);
        } else {
            aciDownloadImage2.setVisibility(View.GONE);
        }

        tvCategoryView.setText(materialDetailsList.get(pos).getCategoryName());
        tvCategoryView.setOnClickListener(v -> openCategoryList(pos, v));

        tvMaterialNameView.setText(materialDetailsList.get(pos).getMaterialName());
        tvMaterialNameView.setOnClickListener(v -> openMaterialNameList(pos, v));

        // These fields are filled before any watcher is attached, so the setText calls here do not
        // trigger recalculation.
        etQuantity.setText(materialDetailsList.get(pos).getQuantity());
        edtCalculationComment.setText(materialDetailsList.get(pos).getCalculationComment());
        edtMaterialRemarks.setText(materialDetailsList.get(pos).getMaterialRemarks());
        tvUnitView.setText(materialDetailsList.get(pos).getMeasurementName());
        tvUnitView.setOnClickListener(v -> openMaterialTypeList(pos, v));

        tvRate.setText(materialDetailsList.get(pos).getRate());

        if (materialDetailsList.get(pos).getAvailableQuantity() != null && !materialDetailsList.get(pos).getAvailableQuantity().isEmpty()) {
            tvTotalUnits.setVisibility(View.VISIBLE);
            tvTotalUnits.setText("Available stock :" + materialDetailsList.get(pos).getAvailableQuantity() + " " + (TextUtils.isEmpty(materialDetailsList.get(pos).getMeasurementName()) ? "" : materialDetailsList.get(pos).getMeasurementName()));
            // Available stock is red when the text starts with a minus sign, because "-(.*)" must
            // match the whole string, and green otherwise. "-4" is red and "4" is green.
            tvTotalUnits.setTextColor(materialDetailsList.get(pos).getAvailableQuantity().matches("-(.*)") ? context.getResources().getColor(R.color.color_absolute_red) : context.getResources().getColor(R.color.color_green));
        } else {
            tvTotalUnits.setVisibility(View.GONE);
        }

        if (materialDetailsList.get(pos).getEstimateRequiredQuantity() != null && !materialDetailsList.get(pos).getEstimateRequiredQuantity().isEmpty()) {
            tvTotalQuantity.setVisibility(View.VISIBLE);
            tvTotalQuantity.setText("Estimated required quantity :" + materialDetailsList.get(pos).getEstimateRequiredQuantity() + " " + (TextUtils.isEmpty(materialDetailsList.get(pos).getMeasurementName()) ? "" : materialDetailsList.get(pos).getMeasurementName()));
            // The estimate line is also red when available stock is negative, and blue otherwise.
            tvTotalQuantity.setTextColor(materialDetailsList.get(pos).getAvailableQuantity() != null && materialDetailsList.get(pos).getAvailableQuantity().matches("-(.*)") ? context.getResources().getColor(R.color.color_absolute_red) : context.getResources().getColor(R.color.color_blue));
        } else {
            tvTotalQuantity.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(materialDetailsList.get(pos).getLead_period())) {
            tvlead_periodd.setVisibility(View.VISIBLE);
            tvlead_periodd.setText("Lead period in  " + materialDetailsList.get(pos).getLead_period() + " days");
        } else {
            tvlead_periodd.setVisibility(View.GONE);
        }

        // The stored tax is the combined rate. Zero written as "0", "0.0" or "0.00" leaves the
        // fields empty. For cgstSgst, 18 becomes 9.0 in each field, and other types show it
        // unchanged in the first field.
        if (!TextUtils.isEmpty(materialDetailsList.get(pos).getTax()) && !materialDetailsList.get(pos).getTax().equalsIgnoreCase("0") && !materialDetailsList.get(pos).getTax().equalsIgnoreCase("0.0") && !materialDetailsList.get(pos).getTax().equalsIgnoreCase("0.00")) {
            if (selectedVendorTaxType.equalsIgnoreCase("cgstSgst")) {
                etTax.setText(String.valueOf(Double.parseDouble(materialDetailsList.get(pos).getTax()) / 2));
                etTax1.setText(String.valueOf(Double.parseDouble(materialDetailsList.get(pos).getTax()) / 2));
            } else {
                etTax.setText(materialDetailsList.get(pos).getTax());
            }
        }

        // Tracks which tax field has focus, so only that one mirrors its text into the other
        String[] isFrom = new String[1];
        etTax.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                isFrom[0] = "tax";
            }

        });

        etTax1.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                isFrom[0] = "tax1";
            }
        });

        etTax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Recomputes from the dialog's current rate and quantity text. With cgstSgst, rate
            // 100, quantity 5 and 9 in this field, the amount is 500, the tax is 18% of it, 90.0,
            // each label shows 45.0 and the total is 590.0. A lone "." becomes "0.", and that
            // setText runs this watcher again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sGSTRate = "";
                if (!etTax.getText().toString().isEmpty()) {
                    if (!etTax.getText().toString().equalsIgnoreCase(".")) {
                        sGSTRate = etTax.getText().toString();
                    } else {
                        etTax.setText("0.");
                        etTax.setSelection(etTax.getText().toString().length());
                        sGSTRate = "0";
                    }
                } else {
                    sGSTRate = "0";
                }

                double rate = parseOrZero(tvRate.getText().toString());
                double quantity = parseOrZero(etQuantity.getText().toString());
                boolean isCgstSgst = selectedVendorTaxType.equalsIgnoreCase("cgstSgst");
                double sGSTPercentage = Double.parseDouble(sGSTRate);
                double rateAMount = rate * quantity;
                double taxCalculate = ((isCgstSgst ? sGSTPercentage * 2 : sGSTPercentage) * rateAMount) / 100;
                double total = taxCalculate + rateAMount;
                tvPercentageAmount.setText((isCgstSgst ? taxCalculate / 2 : taxCalculate) + "");
                tvPercentageAmount1.setText((isCgstSgst ? taxCalculate / 2 : taxCalculate) + "");
                tvAmount.setText(total + "");
                // The row keeps the combined tax amount and total, which setAmount sums when the
                // table is rebuilt.
                materialDetailsList.get(pos).setTaxAmount(taxCalculate + "");
                materialDetailsList.get(pos).setTotal_rate(total + "");

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When this field has focus, it copies its text into etTax1, and etTax1's own
                // watcher then does nothing because isFrom is "tax".
                if (isFrom[0].equalsIgnoreCase("tax")) {
                    if (s.toString().equalsIgnoreCase(".")) {
                        etTax.setText("0.");
                        etTax.setSelection(etTax.getText().toString().length());
                    } else {
                        etTax1.setText(s.toString());
                    }
                }

                // Stores the combined rate, doubling it in cgstSgst mode, so 9 is saved as "18.0".
                // Empty text or "." saves "0".
                if (s != null && !TextUtils.isEmpty(s.toString()) && !s.toString().equalsIgnoreCase(".")) {
                    if (selectedVendorTaxType.equalsIgnoreCase("cgstSgst")) {
                        materialDetailsList.get(pos).setTax(String.valueOf(Double.parseDouble(etTax.getText().toString()) * 2));
                    } else {
                        materialDetailsList.get(pos).setTax(etTax.getText().toString());
                    }
                } else {
                    materialDetailsList.get(pos).setTax("0");
                }
            }
        });

        etTax1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the SGST text into etTax only when this field has focus. etTax's watcher
                // then recomputes the amounts and stores the doubled rate, so both halves stay
                // equal.
                if (isFrom[0].equalsIgnoreCase("tax1")) {
                    if (s.toString().equalsIgnoreCase(".")) {
                        etTax1.setText("0.");
                        etTax1.setSelection(etTax.getText().toString().length());
                    } else {
                        etTax.setText(s.toString());
                    }
                }
            }
        });


        // The starting tax labels come from the stored tax amount, halved for cgstSgst, so that
        // value must parse as a number.
        if (selectedVendorTaxType.equalsIgnoreCase("cgstSgst")) {
            tvPercentageAmount.setText(String.valueOf(Double.parseDouble(materialDetailsList.get(pos).getTaxAmount()) / 2));
            tvPercentageAmount1.setText(String.valueOf(Double.parseDouble(materialDetailsList.get(pos).getTaxAmount()) / 2));
        } else {
            tvPercentageAmount.setText(materialDetailsList.get(pos).getTaxAmount());
        }

        // The starting total is worked out here because the watchers were not yet attached when
        // the fields were filled. Quantity 5, rate 100 and tax 18 give 500 + 90 = 590.0, which is
        // stored as total_rate and shown. The quantity text must be numeric.
        double quantity = Double.parseDouble(etQuantity.getText().toString());
        double tax = Double.parseDouble(materialDetailsList.get(pos).getTax());
        double rate = Double.parseDouble(materialDetailsList.get(pos).getRate());

        double amountD = quantity * rate;
        double taxAmount = (tax * amountD) / 100;
        double total = amountD + taxAmount;
        materialDetailsList.get(pos).setTotal_rate(String.valueOf(total));
        tvAmount.setText("" + total);
        TextWatcher rateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Uses the stored combined tax rate, not the tax field. Rate 120, quantity 5 and tax
            // 18 give 600 + 108 = 708.0, with 54.0 in each label for cgstSgst. A lone "." becomes
            // "0." and counts as 0.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String PerchasedRate = "";
                if (!tvRate.getText().toString().isEmpty()) {
                    if (!tvRate.getText().toString().equalsIgnoreCase(".")) {
                        PerchasedRate = tvRate.getText().toString();
                    } else {
                        tvRate.setText("0.");
                        tvRate.setSelection(tvRate.getText().toString().length());
                        PerchasedRate = "0";
                    }
                } else {
                    PerchasedRate = "0";
                }
                double rateAMount = Double.parseDouble(PerchasedRate) * parseOrZero(etQuantity.getText().toString());
                double taxAMount = (Double.parseDouble(materialDetailsList.get(pos).getTax()) * rateAMount) / 100;
                tvAmount.setText((rateAMount + taxAMount) + "");
                tvPercentageAmount.setText((selectedVendorTaxType.equalsIgnoreCase("cgstSgst") ? taxAMount / 2 : taxAMount) + "");
                tvPercentageAmount1.setText((selectedVendorTaxType.equalsIgnoreCase("cgstSgst") ? taxAMount / 2 : taxAMount) + "");
                materialDetailsList.get(pos).setTaxAmount(taxAMount + "");
                materialDetailsList.get(pos).setTotal_rate((rateAMount + taxAMount) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Stores the rate text as typed, and empty text is stored as "0". validate later
                // reopens this dialog for any row whose rate is missing or zero.
                if (s != null && !s.toString().isEmpty()) {
                    materialDetailsList.get(pos).setRate(s.toString());
                } else {
                    materialDetailsList.get(pos).setRate("0");
                }
            }
        };
        tvRate.addTextChangedListener(rateWatcher);


        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Recomputes like the rate watcher, but takes the new quantity and the rate field's
            // text. Quantity 2, rate 50 and tax 10 give 100 + 10 = 110.0.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String quantity = "";
                if (!TextUtils.isEmpty(etQuantity.getText().toString())) {
                    if (!etQuantity.getText().toString().equalsIgnoreCase(".")) {
                        quantity = etQuantity.getText().toString();
                    } else {
                        etQuantity.setText("0.");
                        etQuantity.setSelection(etQuantity.getText().toString().length());
                        quantity = "0";
                    }
                } else {
                    quantity = "0";
                }
                double rate = parseOrZero(tvRate.getText().toString());
                double quantityd = Double.parseDouble(quantity);
                double rateAMount = rate * quantityd;
                double taxAMount = (Double.parseDouble(materialDetailsList.get(pos).getTax()) * rateAMount) / 100;
                tvAmount.setText((rateAMount + taxAMount) + "");
                tvPercentageAmount.setText((selectedVendorTaxType.equalsIgnoreCase("cgstSgst") ? taxAMount / 2 : taxAMount) + "");
                tvPercentageAmount1.setText((selectedVendorTaxType.equalsIgnoreCase("cgstSgst") ? taxAMount / 2 : taxAMount) + "");
                materialDetailsList.get(pos).setTaxAmount(taxAMount + "");
                materialDetailsList.get(pos).setTotal_rate((rateAMount + taxAMount) + "");
            }

            @Override
            public void afterTextChanged(Editable s) {


                // Empty quantity is stored as "0", so setRow can still parse it when the table is
                // rebuilt.
                if (s != null && !s.toString().isEmpty()) {
                    materialDetailsList.get(pos).setQuantity(s.toString());
                } else {
                    materialDetailsList.get(pos).setQuantity("0");
                }
            }
        });

        edtCalculationComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the comment into the row on every edit. Both submit requests send it as
                // calculation_comment.
                if (s != null || !s.toString().isEmpty()) {
                    materialDetailsList.get(pos).setCalculationComment(s.toString());

                } else {
                    materialDetailsList.get(pos).setCalculationComment("");

                }
            }
        });

        edtMaterialRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the remarks into the row on every edit. The requests send them as
                // material_remarks, except for new rows in the decline request.
                if (s != null || !s.toString().isEmpty()) {
                    materialDetailsList.get(pos).setMaterialRemarks(s.toString());

                } else {
                    materialDetailsList.get(pos).setMaterialRemarks("");

                }
            }
        });


        TextView tvClose = convertView.findViewById(R.id.tvClose);
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        // Sets a transparent background inset by 48 pixels on each side, so the full-screen dialog
        // leaves a margin around its content.
        InsetDrawable inset = new InsetDrawable(back, 48);
        if (dialogMaterials.getWindow() != null) {
            dialogMaterials.getWindow().setBackgroundDrawable(inset);
        }
        tvClose.setOnClickListener(v -> refreshIndentTable(v));
        // setCanceledOnTouchOutside(true) also turns cancelling on. The later setCancelable(false)
        // turns it back off, so the back key does not dismiss the editor.
        dialogMaterials.setCanceledOnTouchOutside(true);
        dialogMaterials.setCancelable(false);
        dialogMaterials.setContentView(convertView);
        if (!dialogMaterials.isShowing()) {
            dialogMaterials.show();
        }
    }

    /**
     * Same as pickDocument1, but for document slot 2. It stores the row and sets isDoc2 before any
     * permission request, so the picker opened afterwards fills slot 2.
     */
    private void pickDocument2(int position, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPositionForDoc = position;
                isDoc2 = true;
                requestPermissions(storagePermission, 39);
            } else {
                mPositionForDoc = position;
                doc2();
            }
        } else {
            mPositionForDoc = position;
            doc2();
        }
    }

    /**
     * Opens the material picker for this row. The list comes from the last material-name request.
     */
    private void openMaterialNameList(int pos, View view) {
        openList("materialName", pos);
    }

    /**
     * Opens the unit picker for this row. The list comes from the last unit request.
     */
    private void openMaterialTypeList(int pos, View view) {
        openList("materialType", pos);
    }

    /**
     * Asks the application to start its retry flow for callName and registers this fragment as the
     * listener. The name is later passed back to onRetryClickListner.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Appends two summary rows under the item rows: total tax and total amount. Both sum the
     * stored taxAmount and total_rate strings of every row, which must parse as numbers. Row tax
     * of 90 and 30 gives 120, shown for cgstSgst as "CGST : 60.0" and "SGST : 60.0".
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setAmount() {
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TextView tvTaxLabel = new TextView(getActivity());
        // The label takes weight 4 and the value 1.5, and these same params are used again for the
        // total row below.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 4.0f);
        layoutParams.gravity = Gravity.CENTER;
        tvTaxLabel.setLayoutParams(layoutParams);
        tvTaxLabel.setTextColor(context.getResources().getColor(R.color.black));
        tvTaxLabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        tvTaxLabel.setPadding(10, 7, 10, 7);
        tvTaxLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTaxLabel.setText("Total Tax Amount");

        tableRow.addView(tvTaxLabel);

        double totalTax = 0.0;
        double totalAmount = 0.0;
        for (int i = 0; i < materialDetailsList.size(); i++) {
            totalTax = Double.parseDouble(materialDetailsList.get(i).getTaxAmount()) + totalTax;
            totalAmount = Double.parseDouble(materialDetailsList.get(i).getTotal_rate()) + totalAmount;
        }

        TextView tvTaxView = new TextView(getActivity());
        TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.5f);
        layoutParams1.gravity = Gravity.CENTER;
        tvTaxView.setLayoutParams(layoutParams1);
        tvTaxView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        tvTaxView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvTaxView.setPadding(5, 7, 5, 7);
        tvTaxView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // cgstSgst splits the total into two equal lines, igst adds an "IGST : " prefix, and any
        // other tax type shows the bare number.
        tvTaxView.setText(selectedVendorTaxType.equalsIgnoreCase("cgstSgst") ? "CGST : " + (totalTax / 2) + "\nSGST : " + (totalTax / 2) : (selectedVendorTaxType.equalsIgnoreCase("igst") ? "IGST : " : "") + totalTax);

        View view = new View(context);
        // One pixel wide and full height, so it draws the grey column divider between label and
        // value in both summary rows.
        TableRow.LayoutParams layoutParamViewGST = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParamViewGST);
        view.setBackgroundResource(R.color.quantum_grey);
        tableRow.addView(view);

        tableRow.addView(tvTaxView);
        View view1 = new View(context);
        // A one-pixel grey line added under the row as its own child of the table.
        view1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
        view1.setBackgroundResource(R.color.quantum_grey);
        tlMaterialIndent.addView(tableRow);
        tlMaterialIndent.addView(view1);

        TableRow tableRowTotal = new TableRow(context);
        tableRowTotal.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TextView tvLabelTotal = new TextView(getActivity());
        layoutParams.gravity = Gravity.CENTER;
        tvLabelTotal.setLayoutParams(layoutParams);
        tvLabelTotal.setTextColor(context.getResources().getColor(R.color.black));
        tvLabelTotal.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        tvLabelTotal.setPadding(10, 7, 10, 7);
        tvLabelTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvLabelTotal.setText("Total Amount");

        tableRowTotal.addView(tvLabelTotal);

        TextView tvTotalView = new TextView(getActivity());
        layoutParams1.gravity = Gravity.CENTER;
        tvTotalView.setLayoutParams(layoutParams1);
        tvTotalView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        tvTotalView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvTotalView.setPadding(5, 7, 5, 7);
        tvTotalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTotalView.setText(totalAmount + "");


        View view2 = new View(context);
        view2.setLayoutParams(layoutParamViewGST);
        view2.setBackgroundResource(R.color.quantum_grey);
        tableRowTotal.addView(view2);


        tableRowTotal.addView(tvTotalView);

        View view3 = new View(context);
        view3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
        view3.setBackgroundResource(R.color.quantum_grey);
        tlMaterialIndent.addView(tableRowTotal);
        tlMaterialIndent.addView(view3);

    }

    /**
     * Reads the indent JSON from "materialIntend", the index from "position" and "status". Then it
     * sets up the header for the indent's status, converts dates to dd/MM/yyyy, copies the rows,
     * requests vendors and builds the table. Nothing happens when the argument is missing or
     * empty.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setData() {

        if (getArguments() != null && !getArguments().getString("materialIntend", "").isEmpty()) {
            if (getArguments().getString("materialIntend", "") != null) {
                pojoMaterialIndentAPI = new Gson().fromJson(getArguments().getString("materialIntend", ""), PojoMaterialIntentAPI.class);
                pojoPosition = getArguments().getInt("position", 0);
                materialStatus = getArguments().getString("status", "");

                // The verify button is hidden by default, and only a Declined indent shows it
                // again.
                tv_verify.setVisibility(View.GONE);

                // "Approved" and "Declined" are matched with exact case, and "verified" ignores
                // case. Approved locks the date, vendor and status fields and keeps the saved
                // vendor id. Declined swaps submit for verify. Verified shows the decline button.
                if (pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getStatus().equals("Approved")) {
                    selectedVendorId = pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getVendorId();
                    tvRequiredDate.setEnabled(false);
                    tvIndentDate.setEnabled(false);
                    tvVenderName.setEnabled(false);
                    tvstatusName.setEnabled(false);
                    llstatus.setVisibility(View.GONE);
                } else if (pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getStatus().equals("Declined")) {
                    llstatus.setVisibility(View.GONE);
                    tv_decline.setVisibility(View.GONE);
                    tv_verify.setVisibility(View.VISIBLE);
                    tvSubmit.setVisibility(View.GONE);
                } else if (pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getStatus().equalsIgnoreCase("verified")) {
                    tv_decline.setVisibility(View.VISIBLE);
                    llstatus.setVisibility(View.GONE);
                }
                // Project name comes from preferences, with "0" shown when it is missing.
                tvProjectName.setText(PrefHelper.getString("project_name", "0"));
                tvStatus.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getStatus());

                if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getIndentNo())) {
                    llIndentNumber.setVisibility(View.VISIBLE);
                    tv_indentNumber.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getIndentNo());
                } else {
                    llIndentNumber.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getIssueByUser())) {
                    llIssuer.setVisibility(View.VISIBLE);
                    tv_issuer.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getIssueByUser());
                } else {
                    llIssuer.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getVerify_by())) {
                    llverifier.setVisibility(View.VISIBLE);
                    tv_verifier.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getVerify_by());
                } else {
                    llverifier.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getRequiredDate())) {

                    // Convert yyyy-m-d to dd/MM/yyyy
                    if (pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getRequiredDate().contains("-")) {
                        String dateString = pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getRequiredDate();
                        String[] sDate = dateString.split("-");
                        if (sDate[1].length() == 1) {
                            sDate[1] = "0" + sDate[1];
                        }
                        if (sDate[2].length() == 1) {
                            sDate[2] = "0" + sDate[2];
                        }
                        dateString = sDate[2] + "/" + sDate[1] + "/" + sDate[0];
                        pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).setRequiredDate(dateString);
                    }
                    tvRequiredDate.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getRequiredDate());
                }

                if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getCreatedAt())) {

                    // Swaps the year and day parts like the required date, but without padding,
                    // and writes the result back so the verify request sends it.
                    if (pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getCreatedAt().contains("-")) {
                        String dateString = pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getCreatedAt();
                        String[] sDate = dateString.split("-");
                        dateString = sDate[2] + "/" + sDate[1] + "/" + sDate[0];
                        pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).setCreatedAt(dateString);
                    }
                    tvIndentDate.setText(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getCreatedAt());

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        // A parse failure leaves mSelectedIndentDate null, which keeps the
                        // required-date picker closed until an indent date is picked.
                        mSelectedIndentDate = simpleDateFormat.parse(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getCreatedAt());
                    } catch (ParseException e) {
                        e.printStackTrace();

                        Logger.printLog("OkHttp", "parsing issue mSelectedIndentDate : " + e.getMessage());
                    }

                }

                // Clearing first keeps rows from doubling. addAll adds the same row objects, so
                // edits also show in pojoMaterialIndentAPI.
                materialDetailsList.clear();
                materialDetailsList.addAll(pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getMaterialIndentDetails());

                // The vendor request runs in the background while the table is built at once from
                // the arguments. Tax labels that depend on vendor type follow the value available
                // at drawing time.
                networkCallListVendor();
                setRow();
                setAmount();
                getMaxLeadDate();
            }
        }
    }

    /**
     * Must run after findViews, because every view passed here comes from that lookup.
     */
    private void setListeners() {
        llMaterialItem1.setOnClickListener(this);
        tvVenderName.setOnClickListener(this);
        tvRequiredDate.setOnClickListener(this);
        tvIndentDate.setOnClickListener(this);
        tvDowanloadPO.setOnClickListener(this);
        tvMailVendor.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tv_decline.setOnClickListener(this);
        tvstatusName.setOnClickListener(this);
        tv_verify.setOnClickListener(this);
    }

    /**
     * Adds one table row per item, with columns for name and category (weight 2), quantity and
     * unit (1), rate (1), and pre-tax amount with tax (1.5), separated by one-pixel grey dividers.
     * Each row's quantity and rate must parse as numbers.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setRow() {

        for (int i = 0; i < materialDetailsList.size(); i++) {

            TableRow tableRow = new TableRow(context);
            tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TableRow.LayoutParams layoutParamsView = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);

            LinearLayout linearLayout1 = new LinearLayout(context);
            linearLayout1.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 2f));
            linearLayout1.setPadding(5, 7, 5, 7);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);

            // Only indents that are not Approved get a tappable first column, so approved rows
            // cannot be edited.
            if (!pojoMaterialIndentAPI.getMaterialIndent().get(pojoPosition).getStatus().equals("Approved")) {
                selectedMaterialPosition = i;
                // Copies the index into a local so the listener keeps this row's position. The
                // field itself ends as the last row index.
                int selectedMaterialPositionLocal = selectedMaterialPosition;
                linearLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Starts four requests at once. They share one progress dialog, so the
                        // first to finish closes it. The category, material and unit lists fill
                        // the picker caches, and only the rate reply opens the row dialog.
                        networkCallListMaterialCategory();

                        networkCallListMaterialName(materialDetailsList.get(selectedMaterialPositionLocal).getCategoryId());

                        networkCallListUnitMeasurement(materialDetailsList.get(selectedMaterialPositionLocal).getMaterialId());

                        networkCallGetDefaultMaterialRate(selectedMaterialPositionLocal);
                    }
                });
            }

            TextView tv1 = new TextView(getActivity());
            tv1.setLayoutParams(textParams);
            tv1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tv1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv1.setText(materialDetailsList.get(i).getMaterialName());

            linearLayout1.addView(tv1);

            TextView tvCategory = new TextView(getActivity());
            tvCategory.setLayoutParams(textParams);
            tvCategory.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvCategory.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvCategory.setText(materialDetailsList.get(i).getCategoryName());

            linearLayout1.addView(tvCategory);

            tableRow.addView(linearLayout1);

            View view = new View(context);
            view.setLayoutParams(layoutParamsView);
            view.setBackgroundResource(R.color.quantum_grey);
            tableRow.addView(view);

            double quantity = Double.parseDouble(materialDetailsList.get(i).getQuantity());
            double rate = Double.parseDouble(materialDetailsList.get(i).getRate());

            // This is the pre-tax amount, for example 5 × 100 = 500.0. The second line shows the
            // stored tax rate and amount, such as "Tax :18%(90.0)".
            double amount = quantity * rate;

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            linearLayout.setPadding(5, 7, 5, 7);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView tv4 = new TextView(getActivity());
            tv4.setLayoutParams(textParams);
            tv4.setTextColor(context.getResources().getColor(R.color.black));
            tv4.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv4.setText(quantity + "");

            linearLayout.addView(tv4);

            TextView tvUnit = new TextView(getActivity());
            tvUnit.setLayoutParams(textParams);
            tvUnit.setTextColor(context.getResources().getColor(R.color.black));
            tvUnit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvUnit.setText(materialDetailsList.get(i).getMeasurementName());

            linearLayout.addView(tvUnit);

            tableRow.addView(linearLayout);

            View view1 = new View(context);
            view1.setLayoutParams(layoutParamsView);
            view1.setBackgroundResource(R.color.quantum_grey);
            tableRow.addView(view1);

            TextView tv7 = new TextView(getActivity());
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
            layoutParams.gravity = Gravity.CENTER;
            tv7.setLayoutParams(layoutParams);
            tv7.setTextColor(context.getResources().getColor(R.color.black));
            tv7.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv7.setText(rate + "");

            tableRow.addView(tv7);

            View view6 = new View(context);
            view6.setLayoutParams(layoutParamsView);
            view6.setBackgroundResource(R.color.quantum_grey);
            tableRow.addView(view6);

            linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.5f));
            linearLayout.setPadding(5, 7, 5, 7);
            linearLayout.setOrientation(LinearLayout.VERTICAL);


            TextView tvTax = new TextView(getActivity());
            tvTax.setLayoutParams(textParams);
            tvTax.setTextColor(context.getResources().getColor(R.color.black));
            tvTax.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvTax.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvTax.setText(amount + "");

            linearLayout.addView(tvTax);

            TextView tvTotal = new TextView(getActivity());
            tvTotal.setLayoutParams(textParams);
            tvTotal.setTextColor(context.getResources().getColor(R.color.black));
            tvTotal.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tvTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvTotal.setText(("Tax :" + materialDetailsList.get(i).getTax() + "%" + "(" + materialDetailsList.get(i).getTaxAmount() + ")"));

            linearLayout.addView(tvTotal);

            tableRow.addView(linearLayout);

            View view7 = new View(context);
            view7.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 1));
            view7.setBackgroundResource(R.color.quantum_grey);
            tlMaterialIndent.addView(tableRow);
            tlMaterialIndent.addView(view7);
        }
    }

    /**
     * Sets the default Locale from the current configuration, then opens at today. Dates before
     * the indent date, or before now when none is set, are blocked.
     */
    private void showDatePicker() {
        Locale.setDefault(getCurrentLocale());
        final Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDate = c.get(Calendar.DATE);

        if (getActivity() != null) {
            // The first three arguments are today's day, month and year, captured when the picker
            // was built.
            dpd = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> onRequiredDateSet(currentDate, currentMonth, currentYear, view, year, monthOfYear, dayOfMonth), currentYear, currentMonth, currentDate);
            dpd.getDatePicker().setMinDate(mSelectedIndentDate != null ? mSelectedIndentDate.getTime() : System.currentTimeMillis());
            dpd.show();
        }
    }

    /**
     * Opens the indent-date picker at today with a maximum of now, so no future date can be
     * picked.
     */
    private void showDatePickerForIndent() {
        Locale.setDefault(getCurrentLocale());
        final Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDate = c.get(Calendar.DATE);

        if (getActivity() != null) {
            dpdIndent = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> onIndentDateSet(view, year, monthOfYear, dayOfMonth), currentYear, currentMonth, currentDate);
            dpdIndent.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpdIndent.show();
        }
    }
    /**
     * Shows the dialog only if it is not already showing, so parallel requests do not stack it.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks, in order, vendor, indent date, required date, the lead period and every row's rate.
     * If all pass, it copies the vendor, tax type, rows and dates into the parent
     * FragmentDetailMaterialIndent and moves its pager to page 1.
     */
    private boolean validate() {
        String requiredDateString = tvRequiredDate.getText().toString();
        String indentDateString = tvIndentDate.getText().toString();
        String vendorID = selectedVendorId;

        if (vendorID == null || vendorID.isEmpty()) {
            Util.showSnackBar(rlMain, "Please select Vendor", "error", context, 3000);
            return false;
        } else if (indentDateString == null || indentDateString.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_date), "error", context, 3000);
            return false;
        } else if (requiredDateString == null || requiredDateString.isEmpty()) {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_date), "error", context, 3000);
            return false;
        }

        // Runs the lead-period check only when both dates and a non-zero lead period exist. A date
        // that cannot be parsed skips the check.
        if (!TextUtils.isEmpty(requiredDateString) && !TextUtils.isEmpty(indentDateString) && !TextUtils.isEmpty(lead_periodDays) && !lead_periodDays.equalsIgnoreCase("0")) {
            String indentDate = indentDateString.trim();
            String requiredDate = requiredDateString.trim();


            MyLog.d("ALL DATE IS :-" + indentDate + "----" + requiredDate);
            SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date date1 = myFormat.parse(indentDate);
                Date date2 = myFormat.parse(requiredDate);

                long diff = date2.getTime() - date1.getTime();
                // TimeUnit.DAYS.convert drops any part day. A required date 5 days after the
                // indent date with a 7-day lead period fails, because 7 > 5.
                int daysDiff = Integer.parseInt(String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)));
                System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

                if (!TextUtils.isEmpty(lead_periodDays) && !lead_periodDays.equalsIgnoreCase("0") && Integer.parseInt(lead_periodDays) > daysDiff) {
                    Util.showSnackBar(rlMain, "Maximum lead period is " + lead_periodDays + " days", "error", context, 3000);
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }

        for (int i = 0; i < materialDetailsList.size(); i++) {

            // Stops at the first row whose rate is missing, empty or numerically zero, and opens
            // its dialog so the rate can be entered there.
            if (materialDetailsList.get(i).getRate() == null || materialDetailsList.get(i).getRate().isEmpty() || Double.parseDouble(materialDetailsList.get(i).getRate()) == 0.0) {
                openMaterialDialog(i);
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_enter_materialrate), "error", context, 3000);
                return false;
            }
        }


        if (getParentFragment() != null) {
            // Shares the same list object with the parent, so later edits here also change the
            // parent's rows.
            parentFragment = (FragmentDetailMaterialIndent) getParentFragment();
            if (parentFragment instanceof FragmentDetailMaterialIndent) {
                parentFragment.vendorId = selectedVendorId;
                parentFragment.taxType = selectedVendorTaxType;
                parentFragment.materialDetailsList = materialDetailsList;
                parentFragment.requiredDate = requiredDateString;
                parentFragment.indentDate = indentDateString;
                if (parentFragment.vpMaterialIndent != null) {
                    parentFragment.vpMaterialIndent.setCurrentItem(1);
                }
            }
        }
        return true;
    }

    private void onRequiredDateSet(int dayOfMonthFrom, int monthOfYearFrom, int yearFrom, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.parse(dayOfMonth + "/" + monthOfYear + 1 + "/" + year);
            sdf.parse(dayOfMonthFrom + "/" + monthOfYearFrom + "/" + yearFrom);

            // The displayed date is not padded. Day 7 with month index 2 gives "7/3/yyyy", which
            // validate still parses with dd/MM/yyyy.
            String reqDate = String.valueOf(dayOfMonth) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year);
            tvRequiredDate.setText(reqDate);
            sDate = reqDate;
            // Dismissing only after the text is set means a ParseException leaves the field
            // unchanged and the picker open.
            dpd.dismiss();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the picked date as a Date for the required-date picker's minimum, and shows it
     * padded, so day 7 with month index 2 gives "07/03/yyyy".
     */
    private void onIndentDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date strDate = sdf.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);


            String dayString = String.valueOf(dayOfMonth);
            String monthString = String.valueOf((monthOfYear + 1));

            if (dayString.length() == 1) {
                dayString = "0" + dayString;
            }
            if (monthString.length() == 1) {
                monthString = "0" + monthString;
            }

            String indentDate = dayString + "/" + monthString + "/" + year;
            mSelectedIndentDate = strDate;
            tvIndentDate.setText(indentDate);
            sDate = indentDate;
            dpdIndent.dismiss();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first locale in the configuration's list on API 24 and above, and the single
     * locale field on older versions.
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
     * Request code 1 fills document slot 1 and 2 fills slot 2 of the row in mPositionForDoc. The
     * upload name keeps only the extension, so "bill.pdf" becomes "Doc1.pdf" and a name without
     * a dot gets none. A cancelled or failed pick shows an error instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a cancelled picker and a missing Intent fall through to the error snack bar.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Uri uriSelectedImage1 = data.getData();
                    if (uriSelectedImage1 != null && getActivity() != null) {
                        ContentResolver resolver = getActivity().getContentResolver();
                        Logger.printLog("OkHttp", "uriSelectedImage1 : " + uriSelectedImage1);
                        String docName = getDisplayName(resolver, uriSelectedImage1);
                        // The result is dropped when no row is recorded.
                        if (!TextUtils.isEmpty(docName) && mPositionForDoc != -1) {
                            materialDetailsList.get(mPositionForDoc).setFileName1("Doc1" + (docName.contains(".") ? docName.substring(docName.lastIndexOf(".")) : ""));
                            if (txtImageName1Dialog != null) {
                                txtImageName1Dialog.setText(materialDetailsList.get(mPositionForDoc).getFileName1());
                            }
                            // The path from FileUtils.getPath is later used by the submit requests
                            // to build the File for upload.
                            materialDetailsList.get(mPositionForDoc).setFilePath1(FileUtils.getPath(context, uriSelectedImage1));
                        }
                    }
                    break;
                case 2:
                    Uri uriSelectedImage2 = data.getData();
                    if (uriSelectedImage2 != null && getActivity() != null) {
                        ContentResolver resolver = getActivity().getContentResolver();
                        Logger.printLog("OkHttp", "uriSelectedImage2 : " + uriSelectedImage2);
                        String docName = getDisplayName(resolver, uriSelectedImage2);
                        if (!TextUtils.isEmpty(docName) && mPositionForDoc != -1) {
                            materialDetailsList.get(mPositionForDoc).setFileName2("Doc2" + (docName.contains(".") ? docName.substring(docName.lastIndexOf(".")) : ""));
                            if (txtImageName2Dialog != null) {
                                txtImageName2Dialog.setText(materialDetailsList.get(mPositionForDoc).getFileName2());
                            }
                            materialDetailsList.get(mPositionForDoc).setFilePath2(FileUtils.getPath(context, uriSelectedImage2));
                        }
                    }
                    break;
            }
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_unable_to_choose_document), "error", context, 3000);
        }
    }

    /**
     * Sends each header or bottom-bar view to its action. The decline button sends the decline
     * request, the verify button sends verification, and submit runs validate, whose result is not
     * used here. The required-date picker opens only after an indent date exists.
     */
    @Override
    public void onClick(View v) {
        if (v == tvVenderName) {
            // The vendor and status pickers do not act on a row, so 0 is only a placeholder
            // position for openList.
            openList("vendor", 0);
        } else if (v == tvRequiredDate) {
            if (mSelectedIndentDate != null) {
                showDatePicker();
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_select_indent_date_first), "error", context, 3000);
            }
        } else if (v == tvIndentDate) {
            showDatePickerForIndent();
        } else if (v == tvDowanloadPO) {
            networkCallDownloadPOAndMailReport("download");
        } else if (v == tvMailVendor) {
            networkCallDownloadPOAndMailReport("mail");
        } else if (v == tvSubmit) {
            validate();
        } else if (v == tv_decline) {
            networkCallApproveMaterialIndent();
        } else if (v == tvstatusName) {
            openList("status", 0);
        } else if (v == tv_verify) {
            networkCallVerifyMaterialIndent();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout here; view lookup waits for onViewCreated, so findViews sees a
        // fully created view.
        parentView = inflater.inflate(R.layout.layout_view_material_indent_deatils, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 39 matches the code used by pickDocument1 and pickDocument2. Once granted, isDoc2
        // reopens the picker for the slot that was tapped. A denial shows the document error.
        if (requestCode == 39) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isDoc2) {
                    doc2();
                } else {
                    doc1();
                }
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_document), "error", context, 3000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts a failed request by name. The unit and material-name retries take the material id
     * and category id from the row in selectedMaterialPositionLocalGlobal, so a row must have been
     * tapped first.
     */
    @Override
    public void onRetryClickListner(String callName) {
        switch (callName) {
            case "networkCallGetDefaultMaterialRate":
                networkCallGetDefaultMaterialRate(selectedMaterialPositionLocalGlobal);
                break;
            case "networkCallListMaterialCategory":
                networkCallListMaterialCategory();
                break;
            case "networkCallListUnitMeasurement":
                networkCallListUnitMeasurement(materialDetailsList.get(selectedMaterialPositionLocalGlobal).getMaterialId());
                break;
            case "networkCallListMaterialName":
                networkCallListMaterialName(materialDetailsList.get(selectedMaterialPositionLocalGlobal).getCategoryId());
                break;
            case "networkCallListVendor":
                networkCallListVendor();
                break;
        }
    }

    /**
     * Runs findViews, which also loads the data, before setListeners, so every listener target is
     * already bound.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();
        setListeners();
    }
}
