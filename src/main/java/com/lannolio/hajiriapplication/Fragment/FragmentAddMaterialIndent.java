/*
 * Runs the screen for creating, editing and verifying a material indent: an indent date, a
 * required date, a comment and a list of material rows, each with category, material, quantity,
 * unit, remarks and up to two attached documents. After the view exists, findViews binds the
 * widgets, seeds one blank row, attaches the row adapter, requests categories and, when edit
 * arguments are present, loads an existing indent through setData. The row adapter reports taps
 * back through the listener methods, which record the row index in materialItem and then open a
 * picker dialog or a document chooser. Each pick fills that row and starts the next lookup, from
 * category to material names to units. Every request shares one progress dialog and hands failures
 * to retryNetworkCall, whose names onRetryClickListner maps back to the same request. The submit
 * button's text decides whether onClick sends an add, update or verify request.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIndent;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialIndentResponse;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoListMaterial;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentCategory;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FileSaveTask;
import com.lannolio.hajiriapplication.Utils.FileUtils;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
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

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Hosts the material indent form and acts as the listener for both adapters and for the
 * application's retry prompt. The two interface methods named onMaterialCategoryClickListner are
 * overloads: the int version comes from a row tap, and the list version comes from a pick inside
 * the picker dialog.
 */
public class FragmentAddMaterialIndent extends Fragment implements View.OnClickListener, AdapterMaterialIndent.OnItemClickListner, MyApplication.OnRetryClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner {

    /**
     * The picker dialog most recently built by openList. The list-pick handler dismisses it after
     * storing the chosen value.
     */
    private Dialog dialogOpenList;
    private RelativeLayout rlMain;
    private MyApplication mApp;
    private EditTextSFProRegular edtComment, edtVerifyComment;
    private TextViewSFProRegular tvNoMaterial, edtRequiredDate, edtIndentDate, tvlead_period;
    private TextViewSFProBold tvVerifyComment;
    /**
     * Last material-name response from networkCallListMaterialName. openList("materialName") reads
     * its materials, so the picker is empty until that response has arrived.
     */
    private PojoListMaterial pojoListMaterial;
    /**
     * Indent list parsed from the "materialIntend" argument in setData. Only the entry at
     * dataPosition is read.
     */
    private PojoMaterialIntentAPI pojoMaterialIndentAPI;
    private RecyclerView rvMaterial;
    private TextViewSFProRegular tvSubmit;
    private FontIconTextViewFA addMaterial;
    /**
     * Last category response. openList("materialCategory") builds its list from it.
     */
    private PojoMaterialIndentCategory pojoListCategoryIndent;
    /**
     * Both pickers are kept in fields so that their set handlers can dismiss them after formatting
     * the chosen date.
     */
    private DatePickerDialog dpd, dpdIndent;
    /**
     * materialItem is the index of the row whose pick, document or download action is pending.
     * Each row callback sets it before opening a dialog or chooser, and the result handlers write
     * into that row. deletedMaterialPosition is the row waiting for a server-side delete.
     */
    private int dataPosition, deletedMaterialPosition, materialItem;
    private Activity context;
    private View parentView;
    /**
     * Category chosen in the latest pick. networkCallListMaterialName sends it, so it must be set
     * before material names are requested.
     */
    private String selectedCategoryId;
    /**
     * Material chosen in the latest pick. networkCallListUnitMeasurement sends it to get that
     * material's units.
     */
    private String selectedMaterialId;
    /**
     * Rows of the indent. The list is given to the row adapter, and every request builder reads
     * it. It is final and declared with an initializer, so it lasts as long as the fragment object
     * rather than a single view.
     */
    private final List<PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail> materialDetailsList = new ArrayList<>();
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;
    /**
     * lead_periodDays holds the largest lead period, as text, computed by getMaxLeadDate. validate
     * compares the date gap against it, and onClick puts it in the error message. errorType is set
     * by validate to tell onClick which error to show.
     */
    private String lead_periodDays = "", sDate, errorType = "";
    /**
     * Parsed indent date. It must be non-null before the required-date picker opens, and it serves
     * as that picker's minimum date.
     */
    private Date mSelectedIndentDate = null;
    private boolean isKitKat = false;
    /**
     * Permission array passed to requestPermissions with request code 39 before a document chooser
     * opens.
     */
    private String[] storagePermission = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Records which document slot asked for storage permission, so that onRequestPermissionsResult
     * opens the matching chooser.
     */
    private boolean isDoc2 = false;
    /**
     * Created in onCreateView and made non-cancelable, so the user cannot dismiss it while a
     * request runs. The show and dismiss helpers do nothing while it is null.
     */
    private ProgressDialog progressDialog;
    AdapterMaterialIndent adapterMaterialIndent;
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    private PojoCheckUserCount pojoDeleteMaterial;
    /**
     * Server id of the indent being edited, taken from the argument data in setData. Update and
     * verify requests send it as the indent id.
     */
    private String indentID;
    private int selectedMeasurementId;

    /**
     * Handles the category list reply. A 2xx reply with a body stores the body, and a status other
     * than 1 only shows the server message or a generic one. An empty body, a non-2xx code other
     * than ConstantCodes.UNAUTHORIZED_STATUS_CODE, or a transport failure offers a retry. The
     * unauthorized code logs the user out only when it also equals 401.
     */
    private final Callback<PojoMaterialIndentCategory> mCallbackListMaterialCategory = new Callback<PojoMaterialIndentCategory>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentCategory> call, @NonNull retrofit2.Response<PojoMaterialIndentCategory> response) {
            // Dismissed before any branch runs, so the retry prompt and the error snackbar never
            // appear over the spinner.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Stored even when the status is not 1. openList then uses whatever categories the
                // body holds.
                pojoListCategoryIndent = response.body();
                if (pojoListCategoryIndent != null) {
                    if (pojoListCategoryIndent.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListCategoryIndent != null && !TextUtils.isEmpty(pojoListCategoryIndent.getMessage()) ? pojoListCategoryIndent.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no body is treated as a failure. The name
                    // passed here is the one onRetryClickListner maps back to
                    // networkCallListMaterialCategory.
                    retryNetworkCall("networkCallListMaterialCategory");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("networkCallListMaterialCategory");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the retry or logout call is only printed, so the screen
                    // stays open with no message.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentCategory> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListMaterialCategory : " + t.getMessage());
            dismissProgressDialog();
            // No reply reached the app, for example a timeout, so the user is offered the same
            // request again.
            retryNetworkCall("networkCallListMaterialCategory");
        }
    };

    /**
     * Handles the unit list reply for the material picked last. The stored body feeds
     * openList("materialType"). Status 1 is silent, because the unit picker opens only when the
     * user taps the unit field.
     */
    private final Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new Callback<PojoMaterialIndentUnitMeasurement>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull retrofit2.Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Replaces any earlier unit list, so after a new material pick the unit picker
                // shows units for that material only.
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListMaterialIndentUnitMeasurement != null && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage()) ? pojoListMaterialIndentUnitMeasurement.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // The retry reruns networkCallListUnitMeasurement, which reads
                    // selectedMaterialId again at that moment.
                    retryNetworkCall("networkCallListUnitMeasurement");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("networkCallListUnitMeasurement");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListUnitMeasurement : " + t.getMessage());
            dismissProgressDialog();
            // A transport failure reuses the name that the empty-body and error-code branches use.
            retryNetworkCall("networkCallListUnitMeasurement");
        }
    };

    /**
     * Handles the material name reply that follows a category pick. The stored body feeds
     * openList("materialName"). Status 1 shows nothing; the user opens the name picker from the
     * row.
     */
    private final Callback<PojoListMaterial> mCallbackListMaterialName = new Callback<PojoListMaterial>() {
        @Override
        public void onResponse(@NonNull Call<PojoListMaterial> call, @NonNull retrofit2.Response<PojoListMaterial> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Overwrites the previous material list, which may have been loaded for another
                // row's category.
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
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        // The retry reruns networkCallListMaterialName with the current
                        // selectedCategoryId and indent date text.
                        retryNetworkCall("networkCallListMaterialName");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListMaterial> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListMaterialName : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListMaterialName");
        }
    };

    /**
     * Handles the reply to a new indent. On status 1 it broadcasts "reArrangeMaterialIndentData"
     * through the application's local broadcast instance so that other screens can reload, shows a
     * success snackbar and leaves the screen. Any other status keeps the form open with the
     * server's message.
     */
    private final Callback<PojoAddMaterialIndentResponse> mCallbackAddMaterialIndent = new Callback<PojoAddMaterialIndentResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialIndentResponse> call, @NonNull retrofit2.Response<PojoAddMaterialIndentResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // Sent before the back-stack pop, so receivers get it while this fragment
                        // is still attached.
                        Intent intent = new Intent("reArrangeMaterialIndentData");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                        Util.showSnackBar(rlMain, "Add Material Indent", "success", context, 3000);
                        // The pop runs only while the host activity exists and is not finishing,
                        // because the cast and the fragment transaction need a live activity.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // The retry name "addMaterialIndent" rebuilds the whole multipart request from
                    // the current rows.
                    retryNetworkCall("addMaterialIndent");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addMaterialIndent");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialIndentResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "addMaterialIndent : " + t.getMessage() + " , " + t.getCause());
            dismissProgressDialog();
            retryNetworkCall("addMaterialIndent");
        }
    };
    /**
     * Shared by update and verify requests. Success is handled the same way as for an add. Retries
     * use updateOrVerifyCallName, so the request that is rerun depends on the submit button's text
     * at the moment of the retry.
     */
    private final Callback<PojoAddMaterialIndentResponse> mCallbackUpdateMaterialIndent = new Callback<PojoAddMaterialIndentResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialIndentResponse> call, @NonNull retrofit2.Response<PojoAddMaterialIndentResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        Intent intent = new Intent("reArrangeMaterialIndentData");
                        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
                        Util.showSnackBar(rlMain, "Update Material Indent", "success", context, 3000);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // Choosing the name here, not when the request was sent, keeps a retry on the
                    // same action only as long as the button text has not changed.
                    retryNetworkCall(updateOrVerifyCallName());
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall(updateOrVerifyCallName());
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialIndentResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "updateMaterialIndent : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall(updateOrVerifyCallName());
        }
    };

    /**
     * Handles the reply to deleting one saved row. Status is a string here and is compared with
     * "1" ignoring case. On success the row is removed locally, the count is refreshed, the reload
     * broadcast is sent and the screen closes.
     */
    private final Callback<PojoCheckUserCount> mCallbackDeleteNCR = new Callback<PojoCheckUserCount>() {
        @Override
        public void onResponse(@NonNull Call<PojoCheckUserCount> call, @NonNull retrofit2.Response<PojoCheckUserCount> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Stored in a field even though it is read only inside this method.
                pojoDeleteMaterial = response.body();
                if (pojoDeleteMaterial != null) {
                    if (pojoDeleteMaterial.getStatus().equalsIgnoreCase("1")) {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDeleteMaterial.getMessage()) ? pojoDeleteMaterial.getMessage() : "Success", "success", context, 3000);
                        // Relies on deletedMaterialPosition still pointing at the row whose detail
                        // id was sent. The row is removed only after the server confirms.
                        materialDetailsList.remove(deletedMaterialPosition);
                        adapterMaterialIndent.notifyDataSetChanged();
                        // The add button is shown again once fewer than 50 rows remain.
                        if (materialDetailsList.size() < 50) {
                            addMaterial.setVisibility(View.VISIBLE);
                        }
                        // Refreshes the count that confirmDeleteMaterial set earlier, when the row
                        // was still in the list.
                        tvNoMaterial.setText("Number Of Material:" + materialDetailsList.size());
                        Intent intent = new Intent("reArrangeMaterialIndentData");
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        // A successful delete also leaves the form, so any other unsaved row edits
                        // on screen are not submitted.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ActivityDashboard) getActivity()).popBackStack(false);
                        }
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("DeleteNCR");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("DeleteNCR");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoCheckUserCount> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "login : " + t.getMessage());
            dismissProgressDialog();
            // The "DeleteNCR" retry reads the detail id from deletedMaterialPosition again instead
            // of keeping the original id.
            retryNetworkCall("DeleteNCR");
        }
    };

    /**
     * Runs when the user confirms removal. The dialog is dismissed first, so a network request
     * started afterwards shows only the progress dialog.
     */
    private void confirmDeleteMaterial(Dialog dialog, int pos, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // A saved row (one with a detail id) is deleted on the server first, and the list changes in
        // mCallbackDeleteNCR. A new row is dropped locally at once.
        if (materialDetailsList.get(pos).getDetailId() != null && !materialDetailsList.get(pos).getDetailId().isEmpty()) {
            // Saved before the request so that both the reply handler and a retry know which row
            // is affected.
            deletedMaterialPosition = pos;
            networkCallDeleteMaterial(materialDetailsList.get(pos).getDetailId());
        } else {
            materialDetailsList.remove(pos);
            adapterMaterialIndent.notifyDataSetChanged();
        }
        // These updates run at once in both branches. For a server delete the list has not changed
        // yet, so the count shows the old size until mCallbackDeleteNCR sets it again.
        if (materialDetailsList.size() < 50) {
            addMaterial.setVisibility(View.VISIBLE);
        }
        tvNoMaterial.setText("Number Of Material:" + materialDetailsList.size());
    }

    /**
     * Delegates to MyApplication.initScanner with the host activity. onCreateView posts this call
     * five seconds after the view is created.
     */
    private void startScanner(MyApplication myApp) {
        myApp.initScanner(getActivity());
    }

    /**
     * The submit button text chooses the retry name. "Verify" gives "verifyMaterialIndent", and
     * any other text, such as "Update", gives "updateMaterialIndent".
     */
    private String updateOrVerifyCallName() {
        return "Verify".equals(tvSubmit.getText().toString()) ? "verifyMaterialIndent" : "updateMaterialIndent";
    }

    /**
     * Returns the text from the last dot onward. "report.final.pdf" gives ".pdf", and "notes" has
     * no dot and gives an empty string.
     */
    private static String fileExtension(String name) {
        int dot = name.lastIndexOf(".");
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Checks that the dialog is showing, so callbacks that fire after a dismissal cause no double
     * dismiss.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the system chooser for document slot 1 with request code 1, which onActivityResult
     * routes to the first file fields. API 19 and later use ACTION_OPEN_DOCUMENT and older
     * versions use ACTION_GET_CONTENT. Any MIME type is allowed, but only one openable, local file
     * can be picked.
     */
    private void doc1() {
        // Cleared here as well as in the permission path, so a later grant result reopens this
        // slot.
        isDoc2 = false;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // EXTRA_ALLOW_MULTIPLE exists only from API 18, hence the version guard. False keeps
            // the result to a single URI in data.getData().
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
    }

    /**
     * Same chooser as doc1, but with request code 2, so the picked file is stored as the row's
     * second document.
     */
    private void doc2() {
        isDoc2 = true;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, "Select File"), 2);
    }

    /**
     * Sets up a new view. It binds every widget, seeds a blank row when the list is empty,
     * attaches or refreshes the row adapter, requests categories, loads edit data and applies the
     * layout direction. setData and setLTRLayout read views bound earlier in this method, so those
     * lines must come first.
     */
    private void findViews() {
        mApp = (MyApplication) context.getApplicationContext();
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rl_main);
        addMaterial = (FontIconTextViewFA) parentView.findViewById(R.id.add_material);
        tvNoMaterial = (TextViewSFProRegular) parentView.findViewById(R.id.tv_no_material);
        edtRequiredDate = (TextViewSFProRegular) parentView.findViewById(R.id.edt_required_date);
        edtIndentDate = (TextViewSFProRegular) parentView.findViewById(R.id.edt_indent_date);
        edtComment = (EditTextSFProRegular) parentView.findViewById(R.id.edt_comment);
        rvMaterial = (RecyclerView) parentView.findViewById(R.id.rvMaterial);
        tvSubmit = (TextViewSFProRegular) parentView.findViewById(R.id.tv_submit);
        tvVerifyComment = (TextViewSFProBold) parentView.findViewById(R.id.tv_verify_comment);
        edtVerifyComment = (EditTextSFProRegular) parentView.findViewById(R.id.edt_verify_comment);
        tvlead_period = (TextViewSFProRegular) parentView.findViewById(R.id.tvlead_period);

        rvMaterial.setLayoutManager(new LinearLayoutManager(context));
        rvMaterial.setVisibility(View.GONE);
        // A blank row made of empty strings and two zero values. It becomes the single starting
        // row of a new indent.
        PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail pojoGetAddMaterialList = new PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail("", "", "", "", "", "", "",
                "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", 0, 0);
        // Seeds only an empty list, so rows kept in the fragment's list survive a new view and are
        // not doubled.
        if (materialDetailsList.isEmpty()) {
            materialDetailsList.add(pojoGetAddMaterialList);
        }
        // A new view's RecyclerView has no adapter yet, so the adapter is created here. This must
        // happen before setData, which calls adapterMaterialIndent.notifyDataSetChanged.
        if (rvMaterial.getAdapter() == null) {
            showRecyclerView();
        } else {
            adapterMaterialIndent.notifyDataSetChanged();
        }
        // Shows the count before setData runs. In edit mode setData writes it again after
        // replacing the rows.
        tvNoMaterial.setText("Number Of Material:" + materialDetailsList.size());
        // Categories are fetched at once so that the first category tap can open a filled picker.
        // In edit mode setData requests them a second time.
        networkCallListMaterialCategory();
        setData();
        setLTRLayout();
    }

    /**
     * Formats the chosen required date as a zero-padded dd/MM/yyyy string. For example day 5 with
     * monthOfYear 2 gives "05/03/" followed by the year, since the picker's months start at 0. The
     * text goes into the field that validate and the request builders read.
     */
    private void onRequiredDateSet(int currentDay, int currentMonth, int currentYear, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = dateFormat.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            Date date1 = dateFormat.parse(currentDay + "/" + (currentMonth + 1) + "/" + currentYear);
            String day = String.valueOf(dayOfMonth);
            String month = String.valueOf(monthOfYear + 1);
            if (day.length() == 1) {
                day = "0" + day;
            }
            if (month.length() == 1) {
                month = "0" + month;
            }
            String dob = day + "/" + month + "/" + year;
            edtRequiredDate.setText(dob);
            // sDate is shared with the indent-date handler and holds whichever date was chosen
            // last.
            sDate = dob;
            dpd.dismiss();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the picked document's display name from its content provider. It returns the first
     * row's DISPLAY_NAME, or "File" when the query gives no cursor or no rows. The cursor is
     * closed in finally even when getString throws. A null column value comes back as null, which
     * the callers' isEmpty checks skip.
     */
    public static String getDisplayName(ContentResolver contentResolver, Uri uri) {
        String[] projection = {OpenableColumns.DISPLAY_NAME};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return "File";
    }

    /**
     * Finds the largest lead period among all rows and shows it in tvlead_period. Rows with an
     * empty lead period are skipped. For example, rows with "7", "" and "12" give 12 and the text
     * "Maximum lead period is 12 days". The list must not be empty, because row 0 is read first,
     * and a non-numeric value throws NumberFormatException. When no row has a lead period the
     * result is "0".
     */
    private void getMaxLeadDate() {
        int max_lead_date = 0;

        if (!TextUtils.isEmpty(materialDetailsList.get(0).getLead_period())) {
            max_lead_date = Integer.parseInt(materialDetailsList.get(0).getLead_period());
        }
        for (int i = 0; i < materialDetailsList.size(); i++) {

            if (!TextUtils.isEmpty(materialDetailsList.get(i).getLead_period())) {
                if (max_lead_date < Integer.parseInt(materialDetailsList.get(i).getLead_period())) {
                    max_lead_date = Integer.parseInt(materialDetailsList.get(i).getLead_period());
                }
            }
        }
        // validate parses this string again, so it must stay a plain integer.
        lead_periodDays = String.valueOf(max_lead_date);
        if (!TextUtils.isEmpty(lead_periodDays)) {
            tvlead_period.setVisibility(View.VISIBLE);
            tvlead_period.setText("Maximum lead period is " + lead_periodDays + " days");
        } else {
            tvlead_period.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts the reload intent and leaves the screen, the same way the success callbacks do.
     */
    private void goBack() {
        Intent intent = new Intent("reArrangeMaterialIndentData");
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ActivityDashboard) getActivity()).popBackStack(false);
        }
    }

    /**
     * Formats and stores the indent date. The parsed Date goes into mSelectedIndentDate, which
     * enables the required-date picker and becomes its earliest selectable day.
     */
    private void onIndentDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = dateFormat.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            String day = String.valueOf(dayOfMonth);
            String month = String.valueOf(monthOfYear + 1);
            if (day.length() == 1) {
                day = "0" + day;
            }
            if (month.length() == 1) {
                month = "0" + month;
            }
            String dob = day + "/" + month + "/" + year;
            // Set only after parsing succeeds. On a ParseException the field keeps its earlier
            // value and the text does not change.
            mSelectedIndentDate = date;
            edtIndentDate.setText(dob);
            sDate = dob;
            dpdIndent.dismiss();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the multipart request for a new indent. Company, user and project ids come from
     * PrefHelper with "0" as the default, and the date and comment fields send their text. Each
     * row i adds keys such as "materialDetails[i][material_id]"; for row 0 the quantity key is
     * "materialDetails[0][quantity]". LinkedHashMap keeps the parts in row order.
     */
    private void networkCallAddMaterialIndent() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody requestCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody requestUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody requestRequiredDate = RequestBody.create(MultipartBody.FORM, String.valueOf(edtRequiredDate.getText().toString()));
            RequestBody requestIndentDate = RequestBody.create(MultipartBody.FORM, String.valueOf(edtIndentDate.getText().toString()));
            RequestBody requestComment = RequestBody.create(MultipartBody.FORM, String.valueOf(edtComment.getText().toString()));
            RequestBody requestProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));

            LinkedHashMap<String, RequestBody> materialDetail = new LinkedHashMap<>();
            List<MultipartBody.Part> documentPartList = new ArrayList<>();

            if (materialDetailsList != null && materialDetailsList.size() > 0) {
                for (int i = 0; i < materialDetailsList.size(); i++) {

                    RequestBody requestMaterialId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                    RequestBody requestQuantity;
                    // A null quantity is sent as "0". Remarks and calculation comments that are
                    // empty or null are sent as "".
                    if (materialDetailsList.get(i).getQuantity() == null) {
                        requestQuantity = RequestBody.create(MediaType.parse("text/plain"), "0");
                    } else {
                        requestQuantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                    }
                    RequestBody requestMeasurementId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                    RequestBody requestCalculationComment = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                    RequestBody requestMaterialRemarks = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialRemarks()) ? materialDetailsList.get(i).getMaterialRemarks() : "");


                    materialDetail.put("materialDetails[" + i + "][material_id]", requestMaterialId);
                    materialDetail.put("materialDetails[" + i + "][quantity]", requestQuantity);
                    materialDetail.put("materialDetails[" + i + "][measurement_id]", requestMeasurementId);
                    materialDetail.put("materialDetails[" + i + "][calculation_comment]", requestCalculationComment);
                    materialDetail.put("materialDetails[" + i + "][material_remarks]", requestMaterialRemarks);


                    // A document part is added only when both the stored name, such as "Doc1.pdf",
                    // and the local path are set. The path comes from FileUtils.getPath when the
                    // file is picked, and the part name follows the same
                    // "materialDetails[i][document_1]" pattern as the text fields.
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName1()) && materialDetailsList.get(i).getFilePath1() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath1())) {
                        File docUri = new File(materialDetailsList.get(i).getFilePath1());
                        MultipartBody.Part requestDocUri = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_1]", materialDetailsList.get(i).getFileName1(), RequestBody.create(MediaType.parse("*/*"), docUri));
                        documentPartList.add(requestDocUri);
                    }
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName2()) && materialDetailsList.get(i).getFilePath2() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath2())) {
                        File docUri = new File(materialDetailsList.get(i).getFilePath2());
                        MultipartBody.Part requestDocUri = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_2]", materialDetailsList.get(i).getFileName2(), RequestBody.create(MediaType.parse("*/*"), docUri));
                        documentPartList.add(requestDocUri);
                    }
                }
            }
            // The reply goes to mCallbackAddMaterialIndent, which closes the screen on success.
            mApp.getRetroFitInterface().addMaterialIndent(requestCompanyId, requestUserId, requestProjectId, requestRequiredDate, requestIndentDate, requestComment, materialDetail, documentPartList)
                    .enqueue(mCallbackAddMaterialIndent);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests deletion of one saved row by its detail id, using plain string arguments instead of
     * multipart parts. The reply removes the row at deletedMaterialPosition.
     */
    private void networkCallDeleteMaterial(String deleteId) {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            String requestCompanyId = PrefHelper.getString("company_id", "0");
            String requestUserId = PrefHelper.getString("user_id", "0");
            String requestMIDetailId = deleteId;
            mApp.getRetroFitInterface().deleteMaterial(requestCompanyId, requestUserId, requestMIDetailId).
                    enqueue(mCallbackDeleteNCR);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }

    }

    /**
     * Fetches categories for the current company, user and project. The reply only stores the
     * list; the picker opens on a row tap.
     */
    private void networkCallListMaterialCategory() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().networkCallListMaterialCategory(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"))
                    .enqueue(mCallbackListMaterialCategory);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fetches materials for selectedCategoryId as of the indent date text. It depends on a
     * category pick and on an indent date, which onMaterialCategoryClickListner(int) requires
     * before the category picker opens.
     */
    private void networkCallListMaterialName() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().listavailableEstimatedQuantityMaterialIndent(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0"),
                    selectedCategoryId, edtIndentDate.getText().toString().trim()).enqueue(mCallbackListMaterialName);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Fetches units for selectedMaterialId, the material picked most recently on any row.
     */
    private void networkCallListUnitMeasurement() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().networkCallListUnitMeasurement(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"), selectedMaterialId)
                    .enqueue(mCallbackListUnitMeasurement);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds the update request for an existing indent. Rows without a detail id go into
     * materialNewDetail under "materialDetailsNew[i]" with detail_id "0", and saved rows go into
     * materialExistingDetail under "materialDetails[i]" with their own id. The index i is the
     * row's place in the whole list, so each map can skip numbers. For example, saved rows 0 and 2
     * with a new row 1 give materialDetails[0], materialDetails[2] and materialDetailsNew[1].
     */
    private void networkCallUpdateMaterialIndent() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody requestCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody requestUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody requestRequiredDate = RequestBody.create(MultipartBody.FORM, String.valueOf(edtRequiredDate.getText().toString()));
            RequestBody requestIndentDate = RequestBody.create(MultipartBody.FORM, String.valueOf(edtIndentDate.getText().toString()));
            RequestBody requestComment = RequestBody.create(MultipartBody.FORM, String.valueOf(edtComment.getText().toString()));
            RequestBody requestProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody requestMIId = RequestBody.create(MultipartBody.FORM, indentID);
            List<MultipartBody.Part> documentPartList = new ArrayList<>();
            LinkedHashMap<String, RequestBody> materialExistingDetail = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> materialNewDetail = new LinkedHashMap<>();

            if (materialDetailsList != null && materialDetailsList.size() > 0) {
                for (int i = 0; i < materialDetailsList.size(); i++) {

                    if (materialDetailsList.get(i).getDetailId() == null || materialDetailsList.get(i).getDetailId().isEmpty()) {
                        RequestBody requestMaterialId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                        RequestBody requestMaterialDetailId = RequestBody.create(MediaType.parse("text/plain"), "0");
                        // A new row's quantity is sent as it is. validate has already rejected
                        // rows with an empty quantity.
                        RequestBody requestQuantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        RequestBody requestMeasurementId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                        RequestBody requestCalculationComment = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                        RequestBody requestMaterialRemarks = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialRemarks()) ? materialDetailsList.get(i).getMaterialRemarks() : "");

                        materialNewDetail.put("materialDetailsNew[" + i + "][material_id]", requestMaterialId);
                        materialNewDetail.put("materialDetailsNew[" + i + "][detail_id]", requestMaterialDetailId);
                        materialNewDetail.put("materialDetailsNew[" + i + "][quantity]", requestQuantity);
                        materialNewDetail.put("materialDetailsNew[" + i + "][measurement_id]", requestMeasurementId);
                        materialNewDetail.put("materialDetailsNew[" + i + "][calculation_comment]", requestCalculationComment);
                        materialNewDetail.put("materialDetailsNew[" + i + "][material_remarks]", requestMaterialRemarks);
                    } else {
                        RequestBody requestMaterialId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                        RequestBody requestMaterialDetailId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getDetailId());
                        RequestBody requestQuantity;
                        if (materialDetailsList.get(i).getQuantity() == null) {
                            requestQuantity = RequestBody.create(MediaType.parse("text/plain"), "0");
                        } else {
                            requestQuantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        }
                        RequestBody requestMeasurementId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                        RequestBody requestCalculationComment = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                        RequestBody requestMaterialRemarks = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialRemarks()) ? materialDetailsList.get(i).getMaterialRemarks() : "");

                        materialExistingDetail.put("materialDetails[" + i + "][material_id]", requestMaterialId);
                        materialExistingDetail.put("materialDetails[" + i + "][detail_id]", requestMaterialDetailId);
                        materialExistingDetail.put("materialDetails[" + i + "][quantity]", requestQuantity);
                        materialExistingDetail.put("materialDetails[" + i + "][measurement_id]", requestMeasurementId);
                        materialExistingDetail.put("materialDetails[" + i + "][calculation_comment]", requestCalculationComment);
                        materialExistingDetail.put("materialDetails[" + i + "][material_remarks]", requestMaterialRemarks);
                    }
                    // Document parts use the "materialDetails[i]" prefix for new and saved rows
                    // alike, with the same i as the row's text fields.
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName1()) && materialDetailsList.get(i).getFilePath1() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath1())) {
                        File docUri = new File(materialDetailsList.get(i).getFilePath1());
                        MultipartBody.Part requestDocUri = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_1]", materialDetailsList.get(i).getFileName1(), RequestBody.create(MediaType.parse("*/*"), docUri));
                        documentPartList.add(requestDocUri);
                    }
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName2()) && materialDetailsList.get(i).getFilePath2() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath2())) {
                        File docUri = new File(materialDetailsList.get(i).getFilePath2());
                        MultipartBody.Part requestDocUri = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_2]", materialDetailsList.get(i).getFileName2(), RequestBody.create(MediaType.parse("*/*"), docUri));
                        documentPartList.add(requestDocUri);
                    }
                }
            }

            // The argument order here differs from the add call: the indent id and indent date
            // come after the comment.
            mApp.getRetroFitInterface().updateMaterialIndent(requestCompanyId, requestUserId, requestProjectId, requestRequiredDate, requestComment, requestMIId, requestIndentDate, materialExistingDetail, materialNewDetail, documentPartList)
                    .enqueue(mCallbackUpdateMaterialIndent);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds the verify request. It matches the update request, plus the verify comment, a
     * verified flag of "1" and per-row delete_document_1 and delete_document_2 flags. The reply
     * goes to the shared update callback, which retries through updateOrVerifyCallName while the
     * button still reads "Verify".
     */
    private void networkCallVerifyMaterialIndent() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody requestCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody requestUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody requestRequiredDate = RequestBody.create(MultipartBody.FORM, String.valueOf(edtRequiredDate.getText().toString()));
            RequestBody requestIndentDate = RequestBody.create(MultipartBody.FORM, String.valueOf(edtIndentDate.getText().toString()));
            RequestBody requestComment = RequestBody.create(MultipartBody.FORM, String.valueOf(edtComment.getText().toString()));
            RequestBody requestVerifyComment = RequestBody.create(MultipartBody.FORM, String.valueOf(edtVerifyComment.getText().toString()));
            RequestBody requestProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody requestMIId = RequestBody.create(MultipartBody.FORM, indentID);
            RequestBody requestVerifiedFlag = RequestBody.create(MultipartBody.FORM, "1");

            List<MultipartBody.Part> documentPartList = new ArrayList<>();
            LinkedHashMap<String, RequestBody> materialExistingDetail = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> materialNewDetail = new LinkedHashMap<>();

            if (materialDetailsList != null && materialDetailsList.size() > 0) {
                for (int i = 0; i < materialDetailsList.size(); i++) {

                    if (materialDetailsList.get(i).getDetailId() == null || materialDetailsList.get(i).getDetailId().isEmpty()) {

                        RequestBody requestMaterialId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                        RequestBody requestMaterialDetailId = RequestBody.create(MediaType.parse("text/plain"), "0");
                        RequestBody requestQuantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        RequestBody requestMeasurementId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                        RequestBody requestCalculationComment = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");
                        // The delete flags are sent as their number text. The remove handlers set
                        // a flag to 1 only when the row had a server document.
                        RequestBody requestDeleteDoc1 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument1()));
                        RequestBody requestDeleteDoc2 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument2()));
                        RequestBody requestMaterialRemarks = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialRemarks()) ? materialDetailsList.get(i).getMaterialRemarks() : "");


                        materialNewDetail.put("materialDetailsNew[" + i + "][material_id]", requestMaterialId);
                        materialNewDetail.put("materialDetailsNew[" + i + "][detail_id]", requestMaterialDetailId);
                        materialNewDetail.put("materialDetailsNew[" + i + "][quantity]", requestQuantity);
                        materialNewDetail.put("materialDetailsNew[" + i + "][measurement_id]", requestMeasurementId);
                        materialNewDetail.put("materialDetailsNew[" + i + "][calculation_comment]", requestCalculationComment);
                        materialNewDetail.put("materialDetailsNew[" + i + "][delete_document_1]", requestDeleteDoc1);
                        materialNewDetail.put("materialDetailsNew[" + i + "][delete_document_2]", requestDeleteDoc2);
                        materialNewDetail.put("materialDetailsNew[" + i + "][material_remarks]", requestMaterialRemarks);
                    } else {
                        RequestBody requestMaterialId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId());
                        RequestBody requestMaterialDetailId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getDetailId());
                        RequestBody requestQuantity;
                        if (materialDetailsList.get(i).getQuantity() == null) {
                            requestQuantity = RequestBody.create(MediaType.parse("text/plain"), "0");
                        } else {
                            requestQuantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity());
                        }
                        RequestBody requestMeasurementId = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId());
                        RequestBody requestCalculationComment = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getCalculationComment()) ? materialDetailsList.get(i).getCalculationComment() : "");

                        RequestBody requestDeleteDoc1 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument1()));
                        RequestBody requestDeleteDoc2 = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(materialDetailsList.get(i).getDeleteDocument2()));
                        RequestBody requestMaterialRemarks = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(materialDetailsList.get(i).getMaterialRemarks()) ? materialDetailsList.get(i).getMaterialRemarks() : "");

                        materialExistingDetail.put("materialDetails[" + i + "][material_id]", requestMaterialId);
                        materialExistingDetail.put("materialDetails[" + i + "][detail_id]", requestMaterialDetailId);
                        materialExistingDetail.put("materialDetails[" + i + "][quantity]", requestQuantity);
                        materialExistingDetail.put("materialDetails[" + i + "][measurement_id]", requestMeasurementId);
                        materialExistingDetail.put("materialDetails[" + i + "][calculation_comment]", requestCalculationComment);

                        materialExistingDetail.put("materialDetails[" + i + "][delete_document_1]", requestDeleteDoc1);
                        materialExistingDetail.put("materialDetails[" + i + "][delete_document_2]", requestDeleteDoc2);
                        materialExistingDetail.put("materialDetails[" + i + "][material_remarks]", requestMaterialRemarks);
                    }

                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName1()) && materialDetailsList.get(i).getFilePath1() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath1())) {
                        File docUri = new File(materialDetailsList.get(i).getFilePath1());
                        MultipartBody.Part requestDocUri = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_1]", materialDetailsList.get(i).getFileName1(), RequestBody.create(MediaType.parse("*/*"), docUri));
                        documentPartList.add(requestDocUri);
                    }
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName2()) && materialDetailsList.get(i).getFilePath2() != null && !TextUtils.isEmpty(materialDetailsList.get(i).getFilePath2())) {
                        File docUri = new File(materialDetailsList.get(i).getFilePath2());
                        MultipartBody.Part requestDocUri = MultipartBody.Part.createFormData("materialDetails[" + i + "][document_2]", materialDetailsList.get(i).getFileName2(), RequestBody.create(MediaType.parse("*/*"), docUri));
                        documentPartList.add(requestDocUri);
                    }
                }
            }

            mApp.getRetroFitInterface().verifyMaterialIndent(requestCompanyId, requestUserId, requestProjectId, requestRequiredDate, requestComment, requestVerifyComment, requestMIId, requestIndentDate, requestVerifiedFlag, materialExistingDetail, materialNewDetail, documentPartList)
                    .enqueue(mCallbackUpdateMaterialIndent);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Builds a new picker dialog for one list kind: "materialCategory", "materialName" or
     * "materialType". The title row with a search icon shows first, and tapping the icon swaps it
     * for the search field. A new adapter is created over the matching stored response each time.
     * When that response is missing, the dialog still opens with its layout's default title and
     * contents.
     */
    private void openList(String status) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextView tvTitle = (TextViewSFProSemiBold) dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = (RecyclerView) dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = (EditTextSFProRegular) dialogOpenList.findViewById(R.id.edt_search);
        ImageView ivSearch = (AppCompatImageView) dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = (LinearLayout) dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = (TextViewSFProRegular) dialogOpenList.findViewById(R.id.tv_no_records);

        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        ivSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The keyboard is requested on every touch, because the search field is shown by a
                // visibility change, not by focus.
                InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imgr != null) {
                    imgr.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }

                // a touch on the trailing (clear) drawable closes the search
                if (edtSearch.getCompoundDrawables()[2] != null && event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                    edtSearch.setText("");
                    edtSearch.setVisibility(View.GONE);
                    llTitle.setVisibility(View.VISIBLE);
                    Util.getInstance();
                    Util.hideKeyboard(rlMain);
                }

                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working.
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
                // Filtering goes to the adapter built last, which is the one shown in this dialog,
                // since openList replaces it each time.
                switch (status) {
                    case "materialCategory":
                    case "materialName":
                    case "materialType":
                        if (adapterAddMaterialIndentListMaterialCategory != null)
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "materialCategory":

                    if (pojoListCategoryIndent != null && pojoListCategoryIndent.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        // The adapter takes categories in the first list slot, units in the second
                        // and materials in the third. The other slots are null, and status tells
                        // the adapter which list is filled.
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, pojoListCategoryIndent.getCategories(), null, null, null, null, null, rvList, tvNoRecords, status);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListCategoryIndent.getCategories().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                            dialogOpenList.show();
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                            dialogOpenList.show();
                        }
                    } else {
                        dialogOpenList.show();
                    }
                    break;
                case "materialName":
                    if (pojoListMaterial != null && pojoListMaterial.getMaterials() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, null, pojoListMaterial.getMaterials(), null, null, null, rvList, tvNoRecords, status);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListMaterial.getMaterials().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                            dialogOpenList.show();
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                            dialogOpenList.show();
                        }
                    } else {
                        dialogOpenList.show();
                    }
                    break;
                case "materialType":
                    if (pojoListMaterialIndentUnitMeasurement != null && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_quantity_unit));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements(), null, null, null, null, rvList, tvNoRecords, status);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                            dialogOpenList.show();
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                            dialogOpenList.show();
                        }
                    } else {
                        dialogOpenList.show();
                    }
                    break;
            }
        }

        // Tapping outside or pressing back cancels without a pick, which leaves the row unchanged.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);

    }

    /**
     * Passes the request name to MyApplication.retryNetworkCall and registers this fragment as its
     * retry listener. The names used here must match the cases in onRetryClickListner, or a retry
     * does nothing.
     */
    private void retryNetworkCall(String mClassName) {
        mApp.retryNetworkCall(mClassName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Loads an existing indent when the arguments carry the JSON string "materialIntend" and a
     * "position". It fills the dates and comment, replaces the rows with the indent's detail rows
     * and sets the submit button from the indent's status and permissions. Without such arguments
     * it only hides the verify comment widgets and the form stays in create mode.
     */
    private void setData() {
        tvVerifyComment.setVisibility(View.GONE);
        edtVerifyComment.setVisibility(View.GONE);
        if (getArguments() != null && !getArguments().getString("materialIntend", "").isEmpty() && getArguments().getString("materialIntend", "") != null) {
            pojoMaterialIndentAPI = new Gson().fromJson(getArguments().getString("materialIntend", ""), PojoMaterialIntentAPI.class);
            dataPosition = getArguments().getInt("position", 0);
            networkCallListMaterialCategory();
            // Must be set before any update or verify request, which sends it as the indent id.
            indentID = pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getId();
            if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getRequiredDate())) {
                // Server dates split on "-" are rearranged and zero-padded. For example, parts
                // "yyyy", "3" and "5" become "05/03/yyyy", the dd/MM/yyyy form the pickers write
                // and validate parses.
                if (pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getRequiredDate().contains("-")) {
                    String time[] = pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getRequiredDate().split("-");
                    if (time[1].length() == 1) {
                        time[1] = "0" + time[1];
                    }
                    if (time[2].length() == 1) {
                        time[2] = "0" + time[2];
                    }
                    String time1 = time[2] + "/" + time[1] + "/" + time[0];
                    pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).setRequiredDate(time1);
                }
                edtRequiredDate.setText(pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getRequiredDate());
            }
            if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getComment())) {
                edtComment.setText(pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getComment());
            }
            if (!TextUtils.isEmpty(pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getCreatedAt())) {
                // The created date is rearranged the same way but not padded, and it is also
                // parsed as the indent date below.
                if (pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getCreatedAt().contains("-")) {
                    String time[] = pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getCreatedAt().split("-");
                    String time1 = time[2] + "/" + time[1] + "/" + time[0];
                    pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).setCreatedAt(time1);
                }
                edtIndentDate.setText(pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getCreatedAt());
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    // A parsed indent date enables the required-date picker, which sets its
                    // minimum to this date.
                    mSelectedIndentDate = format.parse(pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getCreatedAt());
                } catch (ParseException e) {
                    e.printStackTrace();
                    Logger.printLog("OkHttp", "parsing issue mSelectedIndentDate : " + e.getMessage());
                }
            }
            // Clearing first drops the blank row that findViews seeded, so only the indent's rows
            // remain.
            materialDetailsList.clear();
            this.materialDetailsList.addAll(pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getMaterialIndentDetails());
            adapterMaterialIndent.notifyDataSetChanged();
            // Sets the submit action from the status. "Verified" offers Approve when getCanApprove
            // is true and Update otherwise. "Pending" offers Verify with the verify comment fields
            // when getCanVerify is true and Update otherwise. "Approved" hides the button. Any
            // other status keeps the layout's default text, and onClick treats that text as a new
            // indent.
            switch (pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getStatus()) {
                case "Verified":
                    if (pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getCanApprove()) {
                        tvSubmit.setText("Approve");
                        tvSubmit.setVisibility(View.VISIBLE);
                    } else {
                        tvSubmit.setText("Update");
                        tvSubmit.setVisibility(View.VISIBLE);
                    }
                    break;
                case "Pending":
                    if (pojoMaterialIndentAPI.getMaterialIndent().get(dataPosition).getCanVerify()) {
                        tvSubmit.setText("Verify");
                        tvVerifyComment.setVisibility(View.VISIBLE);
                        edtVerifyComment.setVisibility(View.VISIBLE);
                        tvSubmit.setVisibility(View.VISIBLE);
                    } else {
                        tvSubmit.setText("Update");
                        tvSubmit.setVisibility(View.VISIBLE);
                    }
                    break;
                case "Approved":
                    tvSubmit.setVisibility(View.GONE);
                    break;
            }

            tvNoMaterial.setText("Number Of Material:" + materialDetailsList.size());

            // Recomputes the lead period label from the loaded rows so that validate checks the
            // dates against it.
            getMaxLeadDate();
        }
    }

    /**
     * Sets right-to-left direction when the stored language is "ar" and left-to-right for every
     * other value. Layout direction exists only from API 17.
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
     * The four views share this fragment's onClick, which tells them apart by reference.
     */
    private void setListener() {
        addMaterial.setOnClickListener(this);
        edtRequiredDate.setOnClickListener(this);
        edtIndentDate.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Opens the required-date picker on today's date. Its earliest day is the indent date, or the
     * current time when no indent date is set. Locale.setDefault changes the default locale for
     * the whole process, not only for this dialog.
     */
    private void showDatePicker() {
        Locale.setDefault(getCurrentLocale());
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DATE);
        if (getActivity() != null) {
            dpd = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> {
                // Today's day, month and year are captured in this lambda and passed along with
                // the chosen date.
                onRequiredDateSet(mDay, mMonth, mYear, view, year, monthOfYear, dayOfMonth);
            }, mYear, mMonth, mDay);
            dpd.getDatePicker().setMinDate((mSelectedIndentDate != null) ? mSelectedIndentDate.getTime() : System.currentTimeMillis());
            dpd.show();
        }
    }

    /**
     * Opens the indent-date picker on today and caps it at the current time, so future indent
     * dates cannot be chosen.
     */
    private void showDatePickerForIndent() {
        Locale.setDefault(getCurrentLocale());
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DATE);
        if (getActivity() != null) {
            dpdIndent = new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) (view, year, monthOfYear, dayOfMonth) -> {
                onIndentDateSet(view, year, monthOfYear, dayOfMonth);
            }, mYear, mMonth, mDay);
            dpdIndent.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpdIndent.show();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Creates the row adapter over materialDetailsList only when rows exist; otherwise the list
     * stays hidden. findViews seeds a row first, so the adapter exists before setData calls
     * notifyDataSetChanged on it.
     */
    private void showRecyclerView() {
        if (materialDetailsList != null && materialDetailsList.size() > 0) {
            rvMaterial.setVisibility(View.VISIBLE);
            adapterMaterialIndent = new AdapterMaterialIndent(context, materialDetailsList, null, false);
            adapterMaterialIndent.onItemClickListner(this);
            rvMaterial.setAdapter(adapterMaterialIndent);
            rvMaterial.setNestedScrollingEnabled(false);
        } else {
            rvMaterial.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when every row has a category name, material name, quantity and
     * measurement id, and the required date is at least the maximum lead period after the indent
     * date. The first empty field stops the check with errorType "normal". An empty list shows its
     * own snackbar and returns false.
     */
    private boolean validate() {
        errorType = "";
        if (materialDetailsList != null && materialDetailsList.size() > 0) {
            for (int i = 0; i < materialDetailsList.size(); i++) {
                if (TextUtils.isEmpty(materialDetailsList.get(i).getCategoryName())) {
                    errorType = "normal";
                    return false;
                } else if (TextUtils.isEmpty(materialDetailsList.get(i).getMaterialName())) {
                    errorType = "normal";
                    return false;
                } else if (TextUtils.isEmpty(materialDetailsList.get(i).getQuantity())) {
                    errorType = "normal";
                    return false;
                } else if (TextUtils.isEmpty(materialDetailsList.get(i).getMeasurementId())) {
                    errorType = "normal";
                    return false;
                }
            }

            String indent_date = edtIndentDate.getText().toString().trim();
            String requierd_date = edtRequiredDate.getText().toString().trim();

            MyLog.d("ALL DATE IS :-" + indent_date + "----" + requierd_date);
            SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date1, date2;

            try {
                date1 = myFormat.parse(indent_date);
                date2 = myFormat.parse(requierd_date);
                // The millisecond gap is converted to whole days by truncation. For example, an
                // indent date on the 1st and a required date on the 15th of the same month give 14
                // days, which passes a lead period of 12 and fails one of 20 with errorType
                // "lead_date".
                long diff = date2.getTime() - date1.getTime();
                int daysremaining = Integer.parseInt(String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)));
                System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
                if (!TextUtils.isEmpty(lead_periodDays)) {
                    if (Integer.parseInt(lead_periodDays) <= daysremaining) {
                        return true;
                    } else {
                        errorType = "lead_date";
                        return false;

                    }
                } else {
                    return true;
                }
            } catch (ParseException e) {
                // If either date cannot be parsed, for example a field still showing its
                // placeholder, the method returns false with errorType still empty, and onClick
                // shows the fill-all-details message.
                e.printStackTrace();
            }

        } else {

            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
            return false;
        }

        return false;
    }

    /**
     * Shows a yes/no dialog built from the retry layout, with the description hidden. Yes runs
     * confirmDeleteMaterial for pos, and no only closes the dialog.
     */
    public void dialogDeleteConfirmation(int pos) {
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = (TextViewSFProRegular) view1.findViewById(R.id.tv_yes);
        TextView tvNo = (TextViewSFProRegular) view1.findViewById(R.id.tv_no);
        TextView tvAlert = (TextViewSFProRegular) view1.findViewById(R.id.tv_alert);
        TextView tvDesc = (TextViewSFProRegular) view1.findViewById(R.id.tv_desc);
        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));
        tvYes.setOnClickListener(view -> {
            confirmDeleteMaterial(dialog, pos, view);
        });
        tvNo.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Returns the first locale of the resource configuration on API 24 and later, and the single
     * legacy locale field before that. Both date pickers apply it as the default.
     */
    public Locale getCurrentLocale() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    @Override
    public void onActivityClickListner(int i) {

    }

    /**
     * Stores a picked document on the row at materialItem. Request code 1 fills the first document
     * fields and code 2 the second, and a result that is not OK or has no data shows an error.
     * Only the displayed name's extension is kept; the stored name is rebuilt from the slot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Uri uriSelectedImage1 = data.getData();
                    if (uriSelectedImage1 != null && getActivity() != null) {

                        String displayName = null;
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        Logger.printLog("OkHttp", "uriSelectedImage1 : " + uriSelectedImage1);
                        displayName = getDisplayName(contentResolver, uriSelectedImage1);
                        if (!TextUtils.isEmpty(displayName)) {
                            // The stored name is "Doc1" plus the picked file's extension, so
                            // "report.pdf" becomes "Doc1.pdf". A display name without a dot,
                            // including the "File" fallback, gets no extension.
                            materialDetailsList.get(materialItem).setFileName1("Doc1" + fileExtension(displayName));
                            // The local file path comes from FileUtils.getPath. The request
                            // builders later read this path to attach the file.
                            materialDetailsList.get(materialItem).setFilePath1(FileUtils.getPath(context, uriSelectedImage1));
                            if (adapterMaterialIndent != null) {
                                adapterMaterialIndent.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 2:
                    Uri uriSelectedImage2 = data.getData();
                    if (uriSelectedImage2 != null && getActivity() != null) {

                        String displayName = null;
                        ContentResolver contentResolver = getActivity().getContentResolver();

                        Logger.printLog("OkHttp", "uriSelectedImage2 : " + uriSelectedImage2);
                        displayName = getDisplayName(contentResolver, uriSelectedImage2);
                        if (!TextUtils.isEmpty(displayName)) {
                            // Follows the same rule as slot 1, with "Doc2" as the base, for
                            // example "Doc2.jpg".
                            materialDetailsList.get(materialItem).setFileName2("Doc2" + fileExtension(displayName));
                            materialDetailsList.get(materialItem).setFilePath2(FileUtils.getPath(context, uriSelectedImage2));
                            if (adapterMaterialIndent != null) {
                                adapterMaterialIndent.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        } else {
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_unable_to_choose_document), "error", context, 3000);
        }
    }

    /**
     * Routes taps from the date fields, the add button and the submit button. A required date
     * needs an indent date first. Submit validates and then sends an update, a verify or an add
     * according to the button text; "Approve" sends nothing.
     */
    @Override
    public void onClick(View view) {

        if (view == edtRequiredDate) {
            if (mSelectedIndentDate != null) {
                showDatePicker();
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_select_indent_date_first), "error", context, 3000);
            }
        } else if (view == edtIndentDate) {
            showDatePickerForIndent();
        } else if (view == addMaterial) {
            // With exactly 50 rows the tap hides the add button instead of adding a row, which
            // caps the list at 50.
            if (materialDetailsList.size() == 50) {
                addMaterial.setVisibility(View.GONE);
            } else {
                PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail pojoGetAddMaterialList = new PojoMaterialIntentAPI.MaterialIndent.MaterialIndentDetail("", "", "", "", "", "", "",
                        "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", 0, 0);
                // The blank row is handed to the adapter's notiRefresh, not added to the list
                // here; the count line after it reads the list size.
                adapterMaterialIndent.notiRefresh(pojoGetAddMaterialList);
            }
            tvNoMaterial.setText("Number Of Material:" + materialDetailsList.size());

        } else if (view == tvSubmit) {
            if (validate()) {
                if (tvSubmit.getText().toString().equals("Update"))
                    networkCallUpdateMaterialIndent();
                else
                    if (tvSubmit.getText().toString().equals("Verify"))
                        networkCallVerifyMaterialIndent();
                else if (tvSubmit.getText().toString().equals("Approve"))
                    return;
                else
                    networkCallAddMaterialIndent();
            } else {
                if (errorType.equalsIgnoreCase("quantity")) {
                    Util.getInstance();
                    Util.hideKeyboard(rlMain);
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_qty_less_than) + " " + 0.0, "error", context, 3000);
                }
                // A lead-date error shows the maximum lead period. Every other error type,
                // including "normal" and the empty value left after a parse failure, shows the
                // fill-all-details message.
                if (errorType.equalsIgnoreCase("lead_date")) {
                    Util.getInstance();
                    Util.hideKeyboard(rlMain);
                    Util.showSnackBar(rlMain, "Maximum lead period is " + lead_periodDays + " days", "error", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }
        }
    }

    /**
     * Inflates the form and, while an activity is attached, stores it as context and creates the
     * non-cancelable progress dialog. The scanner is released at once and started again five
     * seconds later through a Handler. Later code uses context and progressDialog without checking
     * again.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_indent_add, container, false);
        if (getActivity() != null) {
            context = getActivity();
            MyApplication myApp = (MyApplication) context.getApplicationContext();
            progressDialog = new ProgressDialog(context, R.drawable.aasaan);
            progressDialog.setCancelable(false);
            myApp.UnInitScanner();
            new Handler().postDelayed(() -> startScanner(myApp), 5000);
        }
        return parentView;
    }

    @Override
    public void onDocument1ClickListner(int pos) {
        // Saved before the permission check, so the chooser result, possibly after a permission
        // round trip, is written into this row.
        materialItem = pos;
        // Runtime permission exists only from API 23. Below that, or when the permission is
        // already granted, the chooser opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isDoc2 = false;
            requestPermissions(storagePermission, 39);
        } else {
            doc1();
        }
    }

    /**
     * Downloads the row's first server document into a folder in the app's external cache. It runs
     * only when no local file is picked for slot 1 and a server document exists. The file name is
     * the text after the last '/', so "a/b/c.pdf" saves as "c.pdf", and FileSaveTask does the
     * copy.
     */
    @Override
    public void onDocument1DownloadClickListner(int pos) {
        materialItem = pos;
        if (TextUtils.isEmpty(materialDetailsList.get(materialItem).getFileName1()) && !TextUtils.isEmpty(materialDetailsList.get(materialItem).getDocument1())) {
            String fileName = materialDetailsList.get(materialItem).getDocument1().substring(materialDetailsList.get(materialItem).getDocument1().lastIndexOf('/') + 1);
            String path = context.getExternalCacheDir().getAbsolutePath() + "/Hajiri";
            File f = new File(path);
            boolean success = true;
            if (!f.exists()) {
                success = f.mkdirs();
            }
            File file = null;
            if (success) {
                file = new File(f, fileName);
            }
            FileSaveTask task = new FileSaveTask(context, materialDetailsList.get(materialItem).getDocument1(), file, rlMain, fileName);
            task.execute();
        }
    }

    /**
     * Clears the locally picked file for slot 1. If the row also had a server document, it clears
     * that link and sets delete flag 1, which the verify request sends as delete_document_1. The
     * adapter redraws only this row.
     */
    @Override
    public void onDocument1RemoveClickListner(int pos) {
        materialItem = pos;
        materialDetailsList.get(materialItem).setFileName1("");
        materialDetailsList.get(materialItem).setFilePath1("");
        if (!TextUtils.isEmpty(materialDetailsList.get(materialItem).getDocument1())) {
            materialDetailsList.get(materialItem).setDocument1("");
            materialDetailsList.get(materialItem).setDeleteDocument1(1);
        }
        if (adapterMaterialIndent != null) {
            adapterMaterialIndent.notifyItemChanged(materialItem);
        }
    }

    @Override
    public void onDocument2ClickListner(int pos) {
        materialItem = pos;
        // Sets isDoc2 to true before asking, so a granted permission opens the second chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isDoc2 = true;
            requestPermissions(storagePermission, 39);
        } else {
            doc2();
        }
    }

    /**
     * Same download rule as document 1, reading the row's second server document and its local
     * name.
     */
    @Override
    public void onDocument2DownloadClickListner(int pos) {
        materialItem = pos;
        if (TextUtils.isEmpty(materialDetailsList.get(materialItem).getFileName2()) && !TextUtils.isEmpty(materialDetailsList.get(materialItem).getDocument2())) {
            String fileName = materialDetailsList.get(materialItem).getDocument2().substring(materialDetailsList.get(materialItem).getDocument2().lastIndexOf('/') + 1);
            String path = context.getExternalCacheDir().getAbsolutePath() + "/Hajiri";
            File f = new File(path);
            boolean success = true;
            if (!f.exists()) {
                success = f.mkdirs();
            }
            File file = null;
            if (success) {
                file = new File(f, fileName);
            }
            FileSaveTask task = new FileSaveTask(context, materialDetailsList.get(materialItem).getDocument2(), file, rlMain, fileName);
            task.execute();
        }
    }

    /**
     * Clears slot 2 in the same way as slot 1. The delete flag is set only when a server document
     * existed.
     */
    @Override
    public void onDocument2RemoveClickListner(int pos) {
        materialItem = pos;
        materialDetailsList.get(materialItem).setFileName2("");
        materialDetailsList.get(materialItem).setFilePath2("");
        if (!TextUtils.isEmpty(materialDetailsList.get(materialItem).getDocument2())) {
            materialDetailsList.get(materialItem).setDocument2("");
            materialDetailsList.get(materialItem).setDeleteDocument2(1);
        }
        if (adapterMaterialIndent != null) {
            adapterMaterialIndent.notifyItemChanged(materialItem);
        }
    }

    @Override
    public void onItemClickListner(int pos) {
    }

    /**
     * Opens the category picker for the tapped row, but only once an indent date is set and the
     * field does not show the dd/MM/yyyy placeholder text. The later material-name lookup sends
     * that date.
     */
    @Override
    public void onMaterialCategoryClickListner(int materialItem) {
        if (!TextUtils.isEmpty(edtIndentDate.getText().toString().trim()) && !edtIndentDate.getText().toString().equalsIgnoreCase(getString(R.string.text_dd_mm_yyyy))) {
            this.materialItem = materialItem;
            openList("materialCategory");
        } else {
            Util.getInstance();
            Util.hideKeyboard(rlMain);
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_select_indent_date_first), "error", context, 3000);
        }
    }

    /**
     * Stores a pick from the picker dialog into the row at materialItem and starts the next
     * lookup. A category sets the id and name and requests material names. A material copies its
     * name, id, quantities and lead period, recomputes the maximum lead period and requests units.
     * A unit stores its id as text and its name.
     */
    @Override
    public void onMaterialCategoryClickListner(List listdata, int position, String status) {
        String materialName;
        int measurementId;
        String measurementName;

        switch (status) {
            case "materialCategory":
                String categoryId;
                categoryId = ((PojoMaterialIndentCategory.Category) listdata.get(position)).getId();
                String categoryName = ((PojoMaterialIndentCategory.Category) listdata.get(position)).getName();
                // Shared across rows, so the material-name lookup always uses the category picked
                // last, whichever row it was on.
                selectedCategoryId = categoryId;
                materialDetailsList.get(materialItem).setCategoryId(selectedCategoryId);
                materialDetailsList.get(materialItem).setCategoryName(categoryName);
                networkCallListMaterialName();
                break;
            case "materialName":
                materialName = ((PojoListMaterial.Material) listdata.get(position)).getName();
                selectedMaterialId = ((PojoListMaterial.Material) listdata.get(position)).getId();
                String material_quantity = ((PojoListMaterial.Material) listdata.get(position)).getAvailableQuantity();
                String available_total_quantity = ((PojoListMaterial.Material) listdata.get(position)).getEstimateRequiredQuantity();
                ((PojoListMaterial.Material) listdata.get(position)).getUnitMeasurement();
                String lead_period = ((PojoListMaterial.Material) listdata.get(position)).getLeadPeriod();
                MyLog.d("ALL DATA IS :-" + material_quantity + "::" + available_total_quantity);

                materialDetailsList.get(materialItem).setMaterialId(selectedMaterialId);
                materialDetailsList.get(materialItem).setMaterialName(materialName);
                materialDetailsList.get(materialItem).setAvailableQuantity(material_quantity);
                materialDetailsList.get(materialItem).setEstimateRequiredQuantity(available_total_quantity);
                materialDetailsList.get(materialItem).setLead_period(lead_period);
                // Runs before the unit request so that the lead period label and the value
                // validate uses reflect this pick.
                getMaxLeadDate();
                networkCallListUnitMeasurement();
                break;
            case "materialType":
                measurementName = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listdata.get(position)).getName();
                measurementId = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) listdata.get(position)).getMeasurementId();
                selectedMeasurementId = measurementId;
                // Stored as a string, because validate checks it with TextUtils.isEmpty and the
                // requests send it as text.
                materialDetailsList.get(materialItem).setMeasurementId(String.valueOf(selectedMeasurementId));
                materialDetailsList.get(materialItem).setMeasurementName(measurementName);
                break;
        }
        // A full refresh shows the new values on the row, then the picker closes if it is still
        // open.
        adapterMaterialIndent.notifyDataSetChanged();
        if (dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Records the row and opens the material picker over the last loaded material list, which
     * belongs to the category picked last.
     */
    @Override
    public void onMaterialNameClickListner(int materialItem) {
        this.materialItem = materialItem;
        openList("materialName");
    }

    /**
     * Records the row and opens the unit picker over the last loaded unit list, which belongs to
     * the material picked last.
     */
    @Override
    public void onMaterialTypeClickListner(int materialItem) {
        this.materialItem = materialItem;
        openList("materialType");
    }

    /**
     * The last remaining row cannot be removed; a tap while the list holds one row does nothing.
     */
    @Override
    public void onRemoveMaterialClickListner(int pos) {
        if (materialDetailsList.size() != 1) {
            dialogDeleteConfirmation(pos);
        }
    }

    /**
     * Handles request code 39 from the document slot clicks. A denial or an empty result array, as
     * when the request is interrupted, shows the unable-to-choose message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 39:
                // Reopens the picker chosen by isDoc2, which the slot's click set before asking.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isDoc2) {
                        doc2();
                    } else {
                        doc1();
                    }
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_document), "error", context, 3000);
                }
                break;
        }
    }

    /**
     * Reruns the request whose name retryNetworkCall passed. Each case rebuilds its request from
     * the current fields and rows, so edits made before the retry are included.
     */
    @Override
    public void onRetryClickListner(String mClassName) {
        switch (mClassName) {
            case "networkCallListMaterialCategory":
                networkCallListMaterialCategory();
                break;
            case "networkCallListMaterialName":
                networkCallListMaterialName();
                break;
            case "addMaterialIndent":
                networkCallAddMaterialIndent();
                break;
            case "networkCallListUnitMeasurement":
                networkCallListUnitMeasurement();
                break;
            case "updateMaterialIndent":
                networkCallUpdateMaterialIndent();
                break;
            case "verifyMaterialIndent":
                networkCallVerifyMaterialIndent();
                break;
            case "DeleteNCR":
                // Takes the detail id from the row at deletedMaterialPosition as it stands now,
                // because the failed delete did not remove it.
                networkCallDeleteMaterial(materialDetailsList.get(deletedMaterialPosition).getDetailId());
                break;
        }
    }

    /**
     * findViews must run before setListener, because the listeners are attached to the views that
     * findViews binds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListener();
    }

}
