/*
 * Runs a form screen for one material issue: creating a new one, or viewing, verifying, updating
 * or deleting an existing one, depending on the "isToAdd" argument, the stored "login_as" role and
 * the issue's status. Setup happens in findViews, which reads the issue list passed in as JSON,
 * fills the fields and locks or unlocks them, and asks the server for categories whose materials
 * carry available quantities. The category and material pickers write their ids into detail 0 of
 * the issue at position and rewrite tvQuantityNote, whose fifth word the quantity checks later
 * parse back as the limit. Camera or gallery images pass through a crop dialog and are saved as a
 * file whose name, mImageFileName, is attached to the add, approve or update requests. Each
 * request reports back through a Retrofit callback that either broadcasts the issue list and
 * leaves the screen, shows an error, forces a logout, or hands a tag to the app's retry flow,
 * which calls onRetryClickListner to repeat the request.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListQtyUnit;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialIssueResponse;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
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

import java.io.File;
import java.net.HttpURLConnection;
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

/**
 * The fragment is its own click listener for the form views, the selection callback for the three
 * picker adapters, and the target of the application's retry prompt. Because of that, every
 * callback below reads and writes the same fields: the views, pojoMaterialIssues at position, and
 * pojoListCategoryIssue.
 */
public class FragmentMaterialIssueAdd extends Fragment implements View.OnClickListener,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialIssueListQtyUnit.OnQtyUnitClickListner, MyApplication.OnRetryClickListner {

    /**
     * Set in onCreateView only when the fragment is attached. findViews, every dialog, every Glide
     * load and every resource lookup use it, so the later setup depends on it having been set
     * there.
     */
    private Activity context;
    private View parentView;
    /**
     * Assigned in findViews. It supplies the Retrofit interface, the retry prompt, the forced
     * logout and the local broadcast used by goBack.
     */
    private MyApplication mApp;
    /**
     * Built as non-cancelable in findViews. It is shown before each network request and each
     * cropped-image save, and dismissed in the matching callback.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout rlMain;
    private TextViewSFProSemiBold tvTitleIssueDetails;
    private LinearLayout llAddMaterialDetails;
    private TextViewSFProRegular tvDateLabel;
    private TextViewSFProSemiBold tvDate;
    private TextViewSFProRegular tvMaterialCategoryLabel;
    private TextViewSFProSemiBold tvMaterialCategory;
    private TextViewSFProRegular tvMaterialNameLabel;
    private TextViewSFProSemiBold tvMaterialName;
    /**
     * Besides what the user sees, its text is the only record of the available quantity. The note
     * is written as "Note : Available quantity <amount> <unit>", and the text watcher, validate
     * and the submit error all split it on spaces and read word index 4 as the limit.
     */
    private TextViewSFProSemiBold tvQuantityNote;
    private TextViewSFProRegular tvQuantityLabel;
    /**
     * Holds the amount typed for detail 0. It is enabled only after a material with a unit is
     * chosen, or when an "Issued" record is opened, and the text watcher checks it only while it
     * is enabled and clickable.
     */
    private EditTextSFProSemiBold edtQuantity;
    private TextViewSFProSemiBold tvUnit;
    private TextViewSFProRegular tvMaterialImageLabel;
    private ImageView ivMaterialImage;
    private AppCompatImageView aciAddMaterialImage;
    private EditTextSFProRegular edtComment;
    private TextViewSFProSemiBold tvIssueCommentLabel;
    private TextViewSFProSemiBold tvVerifyCommentLabel;
    private EditTextSFProRegular edtVerifyComment;
    private FrameLayout flBottomBar;
    private LinearLayout llBottomBarAdminView;
    private TextViewSFProRegular tvSubmit;
    private TextViewSFProRegular tvVerify;
    private TextViewSFProRegular tvDelete;

    /**
     * Index into pojoMaterialIssues.getMaterialIssues() of the record this screen edits. Only edit
     * mode reads the "position" argument, so in add mode it stays 0 and the pickers and the add
     * request work on the first issue of the list passed in.
     */
    private int position = 0;
    // added permission
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The permission arrays are split by need. manipulateCameraClick asks for whichever of camera
     * and storage is still missing, or for both, and manipulatePhotoGalleryClick asks only for
     * storage. Each request uses its own request code.
     */
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Written only by validate. It is reset to "" and then set to "normal" for an empty field or
     * "quantity" for an amount above the available limit. The submit branch of onClick reads it to
     * pick the error text.
     */
    private String errorType = "";

    /**
     * Kept as a field so that saveCroppedImage can close the source chooser once a crop is saved.
     * A new dialog replaces it on every tap of the add-image icon.
     */
    private Dialog dialogSelectImageFrom;
    /**
     * Kept as a field because the picker adapters report selections through the callbacks below,
     * and those callbacks dismiss it once a row has been chosen.
     */
    private Dialog dialogOpenList;

    /**
     * Content URI that the camera writes the photo to. It is kept across instance-state saves,
     * because the activity can be recreated while the camera app is open and
     * manipulateCameraCapture needs the same URI afterwards.
     */
    private Uri mFileUri;

    /**
     * Multipart fields keyed "materialDetails[n][delete_material_image]", filled only by
     * networkCallUpdateMaterialIssue.
     */
    private LinkedHashMap<String, RequestBody> hashMapDeleteMaterialImage;
    /**
     * Multipart fields keyed "materialDetails[n][isExistingMaterial]", filled only by
     * networkCallUpdateMaterialIssue with one entry per detail.
     */
    private LinkedHashMap<String, RequestBody> hashMapIsExistingMaterial;

    // form details
    private String date = "";
    /**
     * validate copies the trimmed texts of the date, category, name, unit and quantity views into
     * these fields on each submit. The add request then sends date and quantity from here rather
     * than from the views.
     */
    private String materialCategory = "";
    private String materialName = "";
    private String unit = "";
    private String quantity = "";
    /**
     * True only when the "isToAdd" argument is true. It selects the blank submit form instead of
     * loading an existing record through setEditedData.
     */
    private boolean isToAdd = false;
    /**
     * A bare file name relative to ConstantCodes.INTERNAL_FILE_PATH, never a URL. It is empty
     * until a crop is saved, and each new crop replaces it. While it is set it takes priority over
     * the stored image in the preview and in every upload.
     */
    private String mImageFileName = "";
    /**
     * These are upload parts for per-material images in update requests. This is a list, rebuilt
     * on every update call.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();


    /**
     * The adapter built by the latest openList call is kept, so the search box's text watcher can
     * route filtering to whichever list is open.
     */
    private AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory;
    private AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName;
    private AdapterAddMaterialIssueListQtyUnit adapterAddMaterialIssueListQtyUnit;

    // for pojo response
    private PojoMaterialEntriesAPI pojoMaterialEntries;
    /**
     * The category tree returned by listCategoryIssue, with materials, units and available
     * quantities. It stays null until that request answers, and until then the pickers build
     * nothing.
     */
    private PojoListCategoryIssue pojoListCategoryIssue;
    /**
     * Deserialized from the "materialIssues" argument in both modes. Detail 0 of the issue at
     * position is changed in place by the pickers and by the update request, and goBack broadcasts
     * the whole object afterwards.
     */
    private PojoMaterialIssueAPI pojoMaterialIssues;


    /**
     * Handles the category list answer. The body is stored before its status is checked, so a
     * status other than 1 shows the error and still leaves that body as the picker source. An
     * empty body is retried.
     */
    private Callback<PojoListCategoryIssue> mCallbackListCategoryIssue = new Callback<PojoListCategoryIssue>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryIssue> call, @NonNull Response<PojoListCategoryIssue> response) {
            // The spinner is dismissed first on every path, so it is already closed when a
            // snackbar, a logout or the retry prompt follows.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryIssue = response.body();
                if (pojoListCategoryIssue != null) {
                    if (pojoListCategoryIssue.getStatus() != 1) {
                        Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage())) ?
                                context.getResources().getString(R.string.text_something_went_wrong) : response.body().getMessage(), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryIssue");
                }
            } else {
                try {
                    // A code equal to ConstantCodes.UNAUTHORIZED_STATUS_CODE leads to a forced
                    // logout only if it is also HTTP 401. That code is never retried, while every
                    // other unsuccessful code goes to the retry prompt.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("listCategoryIssue");
                    }
                } catch (Exception e) {
                    // An exception raised while handling the error code is only printed, so the
                    // screen stays as it was without a message.
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryIssue> call, @NonNull Throwable t) {
            // Transport failures such as timeouts or no route are logged under the OkHttp tag with
            // the request name and always offered for retry.
            Logger.printLog("OkHttp", "listCategoryIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryIssue");
        }
    };

    /**
     * This callback is shared by approve and update requests. A missing body or a status other
     * than 1 shows an error and is not retried. Every retry from here is tagged
     * "approveMaterialIssue", so it re-runs networkCallApproveMaterialIssue for admins and
     * networkCallUpdateMaterialIssue for other users.
     */
    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // On status 1, goBack broadcasts the record and schedules the pop 1.5 seconds
                // later, so the success snackbar shows while the screen is still up. An empty
                // message becomes "Success".
                if (response.body() != null && response.body().getStatus() == 1) {
                    goBack();
                    Util.showSnackBar(rlMain, TextUtils.isEmpty(response.body().getMessage()) ? "Success" : response.body().getMessage(),
                            "success", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage())) ?
                            context.getResources().getString(R.string.text_something_went_wrong) : response.body().getMessage(), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("approveMaterialIssue");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "approveMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("approveMaterialIssue");
        }
    };

    /**
     * Handles the delete answer. Status 1 leaves the screen through goBack. Unlike the approve and
     * update callback, an empty body here is retried instead of shown as an error.
     */
    private Callback<PojoSuccess> mCallbackDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // The check for a null body in the error text below cannot be reached here,
                // because this branch already needs a body. Only an empty message falls back to
                // the generic text.
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage())) ?
                                context.getResources().getString(R.string.text_something_went_wrong) : response.body().getMessage(), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("deleteMaterialIssue");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("deleteMaterialIssue");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "deleteMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("deleteMaterialIssue");
        }
    };


    /**
     * Handles the answer to a new issue. It follows the same pattern as the delete callback:
     * status 1 goes back, another status shows the message, and an empty body or an unsuccessful
     * code is retried under "addMaterialIssue".
     */
    private Callback<PojoAddMaterialIssueResponse> mCallbackAddMaterialIssue = new Callback<PojoAddMaterialIssueResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialIssueResponse> call, @NonNull Response<PojoAddMaterialIssueResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, (response.body() == null || TextUtils.isEmpty(response.body().getMessage())) ?
                                context.getResources().getString(R.string.text_something_went_wrong) : response.body().getMessage(), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("addMaterialIssue");
                }
            } else {
                try {
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("addMaterialIssue");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialIssueResponse> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "addMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addMaterialIssue");
        }
    };


    /**
     * Inflates the form only. Finding the views and the rest of the setup wait for onViewCreated,
     * so parentView must be set here first.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_issue_add, container, false);
        // When attached, the application's scanner is released at once and set up again 5 seconds
        // later through a Handler on the main thread. The delayed task runs even if the fragment
        // has been left by then.
        if (getActivity() != null) {
            context = getActivity();
            //creating object of MyApplication
            final MyApplication application = (MyApplication) context.getApplicationContext();
            // release the scanner before initializing it again
            application.UnInitScanner();
            // to initialize scanner
            new Handler().postDelayed(() -> initScanner(application), 5000);
        }
        return parentView;
    }

    /**
     * Restores the camera output URI before the view exists, so a photo taken before the activity
     * was recreated can still be read when onActivityResult arrives.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    /**
     * Saves mFileUri, which may be null before any camera use. The Bundle accepts null, and
     * onCreate then restores null.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    /**
     * Setup waits until the view hierarchy exists, because findViews reads every widget from
     * parentView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    /**
     * Does all the screen setup in a set order: views, the quantity input filter, keyboard hiding,
     * the app and spinner, the arguments and mode, listeners, the record data, the filtered
     * entries, the category request, the layout direction and the preview click. The mode code
     * depends on listeners being attached before setEditedData adds its own.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        tvTitleIssueDetails = parentView.findViewById(R.id.tv_title_issue_details);
        llAddMaterialDetails = parentView.findViewById(R.id.ll_add_material_details);
        tvDateLabel = parentView.findViewById(R.id.tv_date_label);
        tvDate = parentView.findViewById(R.id.tv_date);
        tvMaterialCategoryLabel = parentView.findViewById(R.id.tv_material_category_label);
        tvMaterialCategory = parentView.findViewById(R.id.tv_material_category);
        tvMaterialNameLabel = parentView.findViewById(R.id.tv_material_name_label);
        tvMaterialName = parentView.findViewById(R.id.tv_material_name);
        tvQuantityNote = parentView.findViewById(R.id.tv_quantity_note);
        tvQuantityLabel = parentView.findViewById(R.id.tv_quantity_label);
        edtQuantity = parentView.findViewById(R.id.edt_quantity);
        edtComment = parentView.findViewById(R.id.edt_comment);
        edtVerifyComment = parentView.findViewById(R.id.edt_verify_comment);
        tvUnit = parentView.findViewById(R.id.tv_unit);

        tvMaterialImageLabel = parentView.findViewById(R.id.tv_material_image_label);
        ivMaterialImage = parentView.findViewById(R.id.iv_material_image);
        aciAddMaterialImage = parentView.findViewById(R.id.aci_add_material_image);

        tvIssueCommentLabel = parentView.findViewById(R.id.tv_issue_comment_label);
        tvVerifyCommentLabel = parentView.findViewById(R.id.tv_verify_comment_label);

        flBottomBar = parentView.findViewById(R.id.fl_bottom_bar);

        llBottomBarAdminView = parentView.findViewById(R.id.ll_bottom_bar_admin_view);
        tvSubmit = parentView.findViewById(R.id.tv_submit);
        tvVerify = parentView.findViewById(R.id.tv_verify);
        tvDelete = parentView.findViewById(R.id.tv_delete);

        // DigitsKeyListener(false, true) allows unsigned decimals. The subclass adds the limits on
        // digits before and after the point, checked against the text as it would look after the
        // edit.
        edtQuantity.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            // Up to 8 digits before the decimal point
            private int beforeDecimal = 8;
            // Up to 2 digits after the decimal point
            private int afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The candidate text is the current text with the typed characters in place of the
                // edited range, at the cursor or over the selection. Returning "" drops the typed
                // characters. Otherwise DigitsKeyListener still allows only digits and one decimal
                // point. Typing "9" after "12345678" makes 9 digits and is dropped. Typing "5"
                // after "12.34" leaves "345" after the point and is dropped.
                String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

                // A lone "." is replaced, not rejected. The returned "0." becomes the inserted
                // text, so an empty field shows "0." after a point is typed.
                if (temp.equals(".")) {
                    return "0.";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    // The point's index equals the number of digits before it. Typing "9" at the
                    // front of "12345678.5" moves the point to index 9, so the input is dropped. A
                    // point typed after "12345678" lands at index 8 and is kept.
                    if (temp.indexOf(".") > beforeDecimal) {
                        return "";
                    }
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                // Input that passes the length limits still goes through DigitsKeyListener, which
                // removes signs, letters and a second point.
                return super.filter(source, start, end, dest, dstart, dend);
            }

        }});

        // Touches anywhere in the root layout close the soft keyboard, through the shared Util
        // helper.
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);

        // The application object is cast again here because the one in onCreateView is local to
        // that method.
        mApp = (MyApplication) context.getApplicationContext();
        // The spinner uses the app's drawable and cannot be cancelled by the user, so only the
        // request and image callbacks close it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The available-quantity note stays hidden until a material is picked, or until
        // setEditedData shows it for an "Issued" record.
        tvQuantityNote.setVisibility(View.GONE);

        // A missing "isToAdd" argument means edit mode.
        if (getArguments() != null && getArguments().containsKey("isToAdd")) {
            isToAdd = getArguments().getBoolean("isToAdd", false);
        }

        // Listeners for the shared fields are attached before either mode is set up. tvVerify and
        // tvDelete get theirs only at the end of setEditedData, so in add mode they never respond.
        setListner();
        // Add mode still needs the issue list argument. The pickers and the add request read and
        // write detail 0 of issue 0 in it, and the whole admin bar and verify comment stay hidden.
        if (isToAdd) {
            if (getArguments() != null && getArguments().containsKey("materialIssues")) {
                pojoMaterialIssues = new Gson().fromJson(getArguments().getString("materialIssues"), PojoMaterialIssueAPI.class);
            }
            llBottomBarAdminView.setVisibility(View.GONE);
            tvVerifyCommentLabel.setVisibility(View.GONE);
            edtVerifyComment.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.VISIBLE);
        } else {
            // Quantity and comment are locked before the data is filled. setEditedData then
            // unlocks them again only for an "Issued" record, depending on the role.
            if (getArguments() != null && getArguments().containsKey("materialIssues")) {
                pojoMaterialIssues = new Gson().fromJson(getArguments().getString("materialIssues"), PojoMaterialIssueAPI.class);
                position = getArguments().getInt("position", 0);

                edtQuantity.setClickable(false);
                edtQuantity.setEnabled(false);
                edtComment.setClickable(false);
                edtComment.setEnabled(false);
                setEditedData();
            }
        }

        // The cached material entries are read back from JSON preferences, and only those whose
        // status equals "Verified", ignoring case, are kept. The local variable shadows the field,
        // which is then replaced by a fresh object holding just the filtered list.
        String pref = PrefHelper.getString("pojo_material_entry_pref", "");
        PojoMaterialEntriesAPI pojoMaterialEntries = new Gson().fromJson(pref, PojoMaterialEntriesAPI.class);
        List<PojoMaterialEntriesAPI.MaterialEntry> materialEntries = pojoMaterialEntries.getMaterialEntries();

        List<PojoMaterialEntriesAPI.MaterialEntry> list = new ArrayList<>();

        for (int i = 0; i < materialEntries.size(); i++) {
            if (materialEntries.get(i).getStatus().equalsIgnoreCase("Verified")) {
                list.add(materialEntries.get(i));
            }
        }

        this.pojoMaterialEntries = new PojoMaterialEntriesAPI();
        this.pojoMaterialEntries.setMaterialEntries(list);

        // here network call for material Category list for issue.
        networkCallListCategoryIssue();
        // The layout direction is applied after all visibility changes, based on the stored
        // language preference.
        setLTRLayout();

        // The preview opens only when there is an image to show.
        ivMaterialImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This needs pojoMaterialIssues with an issue at position and at least one detail,
                // in add mode as well, because both modes read "materialIssues" from the
                // arguments. The preview opens with the newly cropped image, or else with the
                // stored image of detail 0.
                if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialImage()) ||
                        !TextUtils.isEmpty(mImageFileName)) {
                    openImageDialog(!TextUtils.isEmpty(mImageFileName) ? mImageFileName :
                            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialImage(), null);
                }
            }
        });
    }

    /**
     * Fills the form from detail 0 of the issue at position and then decides, by role and status,
     * which fields are live, how faded each one is, and what tvVerify says. Only an "Issued"
     * record can be changed. Any other status shows a read-only view.
     */
    private void setEditedData() {
        // The stored issue date is shown as it is. Any later edit in the picker writes d/m/yyyy
        // without padding.
        tvDate.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());
        tvMaterialCategory.setText(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getCategoryName());
        tvMaterialName.setText(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialName());

        edtComment.setText(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment()) ?
                pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment() : "");

        edtVerifyComment.setText(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getVerifyComment()) ?
                pojoMaterialIssues.getMaterialIssues().get(position).getVerifyComment() : "");

        // With a stored image, the edit icon shows and the picture is drawn as a circle. Without
        // one, the add icon shows and the placeholder drawable fills the view.
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialImage())) {
            aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
            Glide.with(context).load(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().
                    get(0).getMaterialImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivMaterialImage);
        } else {
            aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_add);
            Glide.with(context).load(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().
                    get(0).getMaterialImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.material_placeholder)
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .into(ivMaterialImage);
        }

        // A stored quantity such as "15 kg" is split on runs of whitespace, so "15" goes into the
        // quantity field and "kg" into tvUnit. A value with no space goes into the quantity field
        // whole and leaves the unit as it was.
        if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getQuantity())) {
            if (pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getQuantity().contains(" ")) {
                String[] qtyArray = pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getQuantity().split("\\s+");
                edtQuantity.setText(qtyArray[0]);
                tvUnit.setText(qtyArray[1]);
            } else {
                edtQuantity.setText(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getQuantity());
            }
        }

        // In edit mode the bottom bar uses tvVerify and tvDelete instead of tvSubmit.
        tvSubmit.setVisibility(View.GONE);

        // Admins see the verify comment and the verify-and-delete bar. Other users get the update
        // path further below.
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            llBottomBarAdminView.setVisibility(View.VISIBLE);
            tvVerifyCommentLabel.setVisibility(View.VISIBLE);
            edtVerifyComment.setVisibility(View.VISIBLE);
            // For an admin, "Issued" is the only status that keeps the record editable. The date,
            // category, material, quantity and verify comment are at full opacity, and the
            // issuer's comment is faded and locked.
            if (pojoMaterialIssues.getMaterialIssues().get(position).getStatus().equalsIgnoreCase("Issued")) {
                tvDate.setAlpha(1f);
                tvMaterialCategory.setAlpha(1f);
                tvMaterialName.setAlpha(1f);
                edtQuantity.setAlpha(1f);
                edtVerifyComment.setAlpha(1f);
                edtComment.setAlpha(0.5f);
                // An empty stored amount falls back to "0", which the note then shows as 0.
                String availableQty = "0";
                if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getAvailableQuantity())) {
                    availableQty = pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getAvailableQuantity();
                }
                // The admin note shows only the whole-number part of the stored amount: "15 kg"
                // gives 15, and the unit from getUnitMeasurement follows after a space. The
                // result, "Note : Available quantity 15 kg", keeps the number at word index 4 for
                // the quantity checks. A decimal amount such as "15.5" shows as 15.
                availableQty = "Note : Available quantity " + (!TextUtils.isEmpty(availableQty) ?
                        (availableQty.contains(" ") ? (int) Double.parseDouble(availableQty.split(" ")[0]) : (int) Double.parseDouble(availableQty)) : 0) + " " +
                        pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getUnitMeasurement();
                // Showing the note here also sets the limit for the quantity checks, because they
                // parse its fifth word.
                tvQuantityNote.setVisibility(View.VISIBLE);
                tvQuantityNote.setText(availableQty);

                // The date and both pickers are unlocked, so an admin can change the material
                // before verifying.
                tvDate.setClickable(true);
                tvDate.setEnabled(true);
                tvMaterialCategory.setClickable(true);
                tvMaterialCategory.setEnabled(true);
                tvMaterialName.setClickable(true);
                tvMaterialName.setEnabled(true);
                edtQuantity.setClickable(true);
                edtQuantity.setEnabled(true);

                aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
                aciAddMaterialImage.setVisibility(View.VISIBLE);
                aciAddMaterialImage.setEnabled(true);
                aciAddMaterialImage.setClickable(true);

                // Only the verify comment is editable for the admin. The issuer's comment stays
                // read-only.
                edtVerifyComment.setEnabled(true);
                edtVerifyComment.setClickable(true);
                edtComment.setClickable(false);
                edtComment.setEnabled(false);

                // With this label, a tap on tvVerify for an "Issued" record sends
                // networkCallApproveMaterialIssue.
                tvVerify.setText(context.getResources().getString(R.string.text_verify));

            } else {
                // Any status other than "Issued" fades and locks every field, hides the note and
                // the image button, and relabels tvVerify as close. onClick then only leaves the
                // screen.
                tvDate.setAlpha(0.5f);
                tvMaterialCategory.setAlpha(0.5f);
                tvMaterialName.setAlpha(0.5f);
                edtQuantity.setAlpha(0.5f);
                edtVerifyComment.setAlpha(0.5f);
                edtComment.setAlpha(0.5f);
                tvQuantityNote.setVisibility(View.GONE);

                tvDate.setClickable(false);
                tvDate.setEnabled(false);
                tvMaterialCategory.setClickable(false);
                tvMaterialCategory.setEnabled(false);
                tvMaterialName.setClickable(false);
                tvMaterialName.setEnabled(false);
                edtQuantity.setClickable(false);
                edtQuantity.setEnabled(false);

                edtVerifyComment.setEnabled(false);
                edtVerifyComment.setClickable(false);

                aciAddMaterialImage.setVisibility(View.GONE);
                aciAddMaterialImage.setEnabled(false);
                aciAddMaterialImage.setClickable(false);

                edtComment.setClickable(false);
                edtComment.setEnabled(false);

                tvVerify.setText(context.getResources().getString(R.string.text_close));

            }
        } else {
            // A non-admin can still change an "Issued" record. Everything including their own
            // comment is editable, the verify comment is hidden, and tvVerify is relabelled as
            // update, which sends networkCallUpdateMaterialIssue.
            if (pojoMaterialIssues.getMaterialIssues().get(position).getStatus().equalsIgnoreCase("Issued")) {
                tvDate.setAlpha(1f);
                tvMaterialCategory.setAlpha(1f);
                tvMaterialName.setAlpha(1f);
                edtQuantity.setAlpha(1f);
                // The verify comment belongs to admins and is hidden for other users.
                edtVerifyComment.setVisibility(View.GONE);
                edtComment.setAlpha(1f);
                String availableQty = "0";
                if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getAvailableQuantity())) {
                    availableQty = pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getAvailableQuantity();
                }
                // The non-admin note uses the stored amount as it is. The current unit text
                // follows it after a space.
                availableQty = "Note : Available quantity " + (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getAvailableQuantity()) ?
                        pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getAvailableQuantity() : availableQty) +
                        " " + tvUnit.getText().toString().trim();
                // The note built just above ends with tvUnit's current text, which the quantity
                // split earlier has already set when the stored quantity had a unit.
                tvQuantityNote.setVisibility(View.VISIBLE);
                tvQuantityNote.setText(availableQty);

                tvDate.setClickable(true);
                tvDate.setEnabled(true);
                tvMaterialCategory.setClickable(true);
                tvMaterialCategory.setEnabled(true);
                tvMaterialName.setClickable(true);
                tvMaterialName.setEnabled(true);
                edtQuantity.setClickable(true);
                edtQuantity.setEnabled(true);

                aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
                aciAddMaterialImage.setVisibility(View.VISIBLE);
                aciAddMaterialImage.setEnabled(true);
                aciAddMaterialImage.setClickable(true);

                // This enables the verify comment even though the lines just below hide it, so it
                // takes no input for non-admins.
                edtVerifyComment.setEnabled(true);
                edtVerifyComment.setClickable(true);
                edtComment.setClickable(true);
                edtComment.setEnabled(true);

                tvVerify.setVisibility(View.VISIBLE);
                tvVerify.setText(context.getResources().getString(R.string.text_update));
                llBottomBarAdminView.setVisibility(View.VISIBLE);
            } else {
                // For a non-admin, a record in any other status is shown read-only with no bottom
                // actions at all, so it cannot be deleted here.
                tvVerify.setVisibility(View.GONE);
                tvDate.setAlpha(0.5f);
                tvMaterialCategory.setAlpha(0.5f);
                tvMaterialName.setAlpha(0.5f);
                edtQuantity.setAlpha(0.5f);
                edtVerifyComment.setAlpha(0.5f);
                edtComment.setAlpha(0.5f);
                tvQuantityNote.setVisibility(View.GONE);

                tvDate.setClickable(false);
                tvDate.setEnabled(false);
                tvMaterialCategory.setClickable(false);
                tvMaterialCategory.setEnabled(false);
                edtQuantity.setClickable(false);
                edtQuantity.setEnabled(false);

                aciAddMaterialImage.setVisibility(View.GONE);
                aciAddMaterialImage.setClickable(false);
                aciAddMaterialImage.setEnabled(false);

                edtComment.setClickable(false);
                edtComment.setEnabled(false);

                llBottomBarAdminView.setVisibility(View.GONE);
            }
            // Non-admins never see the verify comment label or field, whatever the status.
            tvVerifyCommentLabel.setVisibility(View.GONE);
            edtVerifyComment.setVisibility(View.GONE);
        }

        // These listeners are attached only on the edit path, so the verify and delete controls
        // respond only for an existing record.
        tvVerify.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    /**
     * Arabic turns the whole form to right-to-left and any other language uses left-to-right.
     * Before API 17, setLayoutDirection does not exist, so the direction is left unchanged.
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
     * Wires the date, image, category, material, unit and submit controls to onClick, and attaches
     * the live quantity check.
     */
    private void setListner() {
        tvDate.setOnClickListener(this);
        aciAddMaterialImage.setOnClickListener(this);
        tvMaterialCategory.setOnClickListener(this);
        tvMaterialName.setOnClickListener(this);
        tvUnit.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // Warns during typing instead of blocking. The typed text stays in the field and only
        // submit validation refuses it.
        edtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check runs only while the field is both enabled and clickable. Text set by
                // code while the field is locked, such as clearing it after a new category is
                // picked, is not checked.
                if (edtQuantity.isEnabled() && edtQuantity.isClickable()) {
                    // Both sides are truncated to whole numbers before comparing. With the note
                    // "Note : Available quantity 12.0 kg", the split gives Note, :, Available,
                    // quantity, 12.0, kg, and word 4 gives 12. Typing "13" then warns, while
                    // "12.9" becomes 12 and passes.
                    int enteredQty = !TextUtils.isEmpty(editable.toString()) ? (int) Double.parseDouble(editable.toString()) : 0;
                    // An empty note counts as 0 available, so any amount of 1 or more warns.
                    int availableQty = !TextUtils.isEmpty(tvQuantityNote.getText().toString().trim()) ?
                            (int) Double.parseDouble(tvQuantityNote.getText().toString().trim().split(" ")[4]) : 0;
                    if (enteredQty > availableQty) {
                        Util.getInstance().hideKeyboard(rlMain);
                        Util.showSnackBar(edtQuantity, context.getResources().getString(R.string.text_qty_less_than) + " " + availableQty, "error", context,
                                3000);
                    }
                }
            }
        });
    }

    /**
     * Sets the JVM default locale to the first locale of the current configuration before opening
     * the picker, so its month and day names follow the app language. Dates after today cannot be
     * picked.
     */
    private void showDatePicker() {
        Locale.setDefault(getCurrentLocale());
        int year;
        int month;
        int day;
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, i, i1, i2) -> onDateSet(datePicker, i, i1, i2), year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * monthOfYear is zero-based, hence the +1. Nothing is zero-padded, so day 5 with monthOfYear 2
     * shows as "5/3/" followed by the year.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        String dayOfMonth1 = String.valueOf(dayOfMonth);
        String month = String.valueOf(monthOfYear + 1);
        String year1 = String.valueOf(year);
        tvDate.setText(dayOfMonth1 + "/" + month + "/" + year1);
    }

    /**
     * Both helpers check the showing state first, so calling them twice has no further effect and
     * a null dialog is skipped.
     */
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
     * Runs after the 5-second delay in onCreateView, with whatever activity is attached at that
     * moment.
     */
    private void initScanner(MyApplication application) {
        application.initScanner(getActivity());
    }

    /**
     * Dispatches by comparing the view with each field. A view that matches none of them does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == tvDate) {
            // opening date picker
            showDatePicker();
        } else if (view == aciAddMaterialImage) {
            // Add and edit image
            newImageOption();
        } else if (view == tvMaterialCategory) {
            // opening of material category list
            openList("materialCategory");
        } else if (view == tvMaterialName) {
            // opening of meterials list based upon category
            openList("materialName");
        } else if (view == tvUnit) {
            // the unit is filled from the selected material
        } else if (view == tvSubmit) {
            // validate both checks the form and copies the field values into date, quantity and
            // the others, which networkCallAddMaterialIssue then sends. The order matters: the
            // request reads what validate stored.
            if (validate()) {
                networkCallAddMaterialIssue();
            } else {
                // The limit is parsed again from the note's fifth word so the message names the
                // whole-number limit, for example "12" for a note showing 12.0.
                if (errorType.equalsIgnoreCase("quantity")) {
                    int availableQty = !TextUtils.isEmpty(tvQuantityNote.getText().toString().trim()) ?
                            (int) Double.parseDouble(tvQuantityNote.getText().toString().trim().split(" ")[4]) : 0;
                    Util.getInstance().hideKeyboard(rlMain);
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_qty_less_than) + " " +
                            availableQty, "error", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }
            }
        } else if (view == tvVerify) {
            // The label set by setEditedData matches this branch. For an "Issued" record, admins
            // approve and others update, and for any other status the button only closes the
            // screen after 1.5 seconds.
            if (pojoMaterialIssues.getMaterialIssues().get(position).getStatus().equalsIgnoreCase("Issued")) {
                if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                    networkCallApproveMaterialIssue();
                } else {
                    networkCallUpdateMaterialIssue();
                }
            } else {
                // The pop is posted 1.5 seconds later and skipped if the activity is finishing.
                // The host is cast to ActivityDashboard, so this fragment must live in that
                // activity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                ((ActivityDashboard) getActivity()).popBackStack(false);
                            }
                        }
                    }, 1500L);
                }

            }
        } else if (view == tvDelete) {
            // Delete always asks for confirmation first, and only onDeleteConfirmed sends the
            // request.
            dialogDeleteConfirmation();
        }
    }

    /**
     * Builds a new list dialog on each call, for one of three types: "materialCategory",
     * "materialName" or "quantityUnit". The search box is hidden until the search icon is tapped.
     * The dialog is shown only when matching data exists, so with the category list still null a
     * tap shows nothing.
     */
    private void openList(String type) {
        // list dialog for the given type
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);

        // The title row and the search box take turns: the search icon swaps the title for the
        // box, and clearing swaps them back.
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        rvList.setLayoutManager(new LinearLayoutManager(context));

        aciSearch.setOnClickListener(view -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        // Every touch also asks the keyboard to show. A touch inside the clear icon's width at the
        // right edge empties the search, which also resets the adapter filter through the text
        // watcher, and then puts the title back.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                // index 2 is the right-hand compound drawable (the clear icon)
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    // getX is measured from the view's left edge, so on a 300-pixel-wide box with
                    // a 40-pixel icon, touches at x of 260 or more count as taps on the icon.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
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
            public void afterTextChanged(Editable text) {
                // Filtering goes to the adapter of the given type. An adapter that has not been
                // built yet is skipped.
                switch (type) {
                    case "quantityUnit":
                        if (adapterAddMaterialIssueListQtyUnit != null) {
                            adapterAddMaterialIssueListQtyUnit.getFilter().filter(text.toString());
                        }
                        break;
                    case "materialCategory":
                        if (adapterAddMaterialIssueListMaterialCategory != null) {
                            adapterAddMaterialIssueListMaterialCategory.getFilter().filter(text.toString());
                        }
                        break;
                    case "materialName":
                        if (adapterAddMaterialIssueListMaterialName != null) {
                            adapterAddMaterialIssueListMaterialName.getFilter().filter(text.toString());
                        }
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "materialCategory":
                    tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                    // The adapter is built even for an empty category list, so that the dialog can
                    // show the "no records" text instead of the list.
                    if (pojoListCategoryIssue != null && pojoListCategoryIssue.getCategories() != null) {
                        adapterAddMaterialIssueListMaterialCategory = new AdapterAddMaterialIssueListMaterialCategory(context,
                                pojoListCategoryIssue.getCategories(), rvList, tvNoRecords);
                        adapterAddMaterialIssueListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListCategoryIssue.getCategories().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIssueListMaterialCategory);
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }
                        dialogOpenList.show();
                    }
                    break;
                case "materialName":
                    // A category must be chosen first, judged by tvMaterialCategory's text. The
                    // materials come from the category whose id matches, ignoring case, the
                    // category id stored on detail 0, which onMaterialCategoryClickListner sets.
                    if (!TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim())) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                        if (pojoListCategoryIssue != null && pojoListCategoryIssue.getCategories() != null) {
                            for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
                                if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(
                                        pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getCategoryId()) &&
                                        pojoListCategoryIssue.getCategories().get(i).getMaterials() != null) {
                                    adapterAddMaterialIssueListMaterialName = new AdapterAddMaterialIssueListMaterialName(context,
                                            pojoListCategoryIssue.getCategories().get(i).getMaterials(), rvList, tvNoRecords);
                                    adapterAddMaterialIssueListMaterialName.onMaterialNameClickListner(this);
                                    if (pojoListCategoryIssue.getCategories().get(i).getMaterials().size() > 0) {
                                        rvList.setVisibility(View.VISIBLE);
                                        tvNoRecords.setVisibility(View.GONE);
                                        rvList.setAdapter(adapterAddMaterialIssueListMaterialName);
                                    } else {
                                        rvList.setVisibility(View.GONE);
                                        tvNoRecords.setVisibility(View.VISIBLE);
                                    }
                                    dialogOpenList.show();
                                }
                            }
                        }
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category_first),
                                "error", context, 3000);
                    }
                    break;
                // Needs both a category and a material name. It lists the same materials of the
                // matching category, using the unit adapter, whose selection callback fills tvUnit
                // and the note.
                case "quantityUnit":
                    if (!TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim()) && !TextUtils.isEmpty(tvMaterialName.getText().toString().trim())) {
                        tvTitle.setText(getString(R.string.text_select_quantity_unit));
                        if (pojoListCategoryIssue != null && pojoListCategoryIssue.getCategories() != null) {
                            for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
                                if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(
                                        pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getCategoryId()) &&
                                        pojoListCategoryIssue.getCategories().get(i).getMaterials() != null) {
                                    adapterAddMaterialIssueListQtyUnit = new AdapterAddMaterialIssueListQtyUnit(context,
                                            pojoListCategoryIssue.getCategories().get(i).getMaterials(), rvList, tvNoRecords);
                                    adapterAddMaterialIssueListQtyUnit.onQtyUnitClickListner(this);
                                    if (pojoListCategoryIssue.getCategories().get(i).getMaterials().size() > 0) {
                                        rvList.setVisibility(View.VISIBLE);
                                        tvNoRecords.setVisibility(View.GONE);
                                        rvList.setAdapter(adapterAddMaterialIssueListQtyUnit);
                                    } else {
                                        rvList.setVisibility(View.GONE);
                                        tvNoRecords.setVisibility(View.VISIBLE);
                                    }
                                    dialogOpenList.show();
                                }
                            }
                        }
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category_name_first),
                                "error", context, 3000);
                    }
                    break;
            }
        }
        // These flags are set after show, and they still apply to the open dialog. When no branch
        // showed it, the dialog is simply discarded.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * Sends a new issue as multipart form fields. The ids come from preferences, with "0" when
     * missing, the date and quantity from validate, material and measurement from detail 0, and
     * consumption data from the issue at position. The image part is included only after a crop.
     */
    private void networkCallAddMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody user_company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody issue_date = RequestBody.create(MultipartBody.FORM, date);
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody material_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialId());
            RequestBody measurement_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMeasurementId());
            RequestBody quantity = RequestBody.create(MultipartBody.FORM, this.quantity);
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            RequestBody consumption_place = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace());
            RequestBody consumption_project_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId());

            MultipartBody.Part material_image = null;
            if (!TextUtils.isEmpty(mImageFileName)) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                material_image = MultipartBody.Part.createFormData("material_image", mImageFileName, RequestBody.create(MediaType.parse("image/*"), file));
            }

            // The last two arguments are always null for a new issue. The answer goes to
            // mCallbackAddMaterialIssue.
            mApp.getRetroFitInterface().addMaterialIssue(user_company_id, user_id, issue_date, project_id, material_id, measurement_id, quantity, comment,
                    consumption_place, consumption_project_id, material_image, null, null).enqueue(mCallbackAddMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends the admin's verification. Unlike add, it reads the date, quantity and comments
     * straight from the views instead of from validate, so no limit check runs before it. Any new
     * crop is attached.
     */
    private void networkCallApproveMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            MultipartBody.Part material_image = null;
            if (!TextUtils.isEmpty(mImageFileName)) {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                material_image = MultipartBody.Part.createFormData("material_image", mImageFileName, RequestBody.create(MediaType.parse("image/*"), file));
            }

            RequestBody user_company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody issue_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getId());
            RequestBody issue_date = RequestBody.create(MultipartBody.FORM, tvDate.getText().toString());
            RequestBody verify_comment = RequestBody.create(MultipartBody.FORM, edtVerifyComment.getText().toString().trim());
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            RequestBody material_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialId());
            // The quantity text is sent untrimmed, exactly as typed, and may be empty.
            RequestBody issue_quantity = RequestBody.create(MultipartBody.FORM, edtQuantity.getText().toString());
            RequestBody consumption_place = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace());
            RequestBody consumption_project_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId());


            // The project id is built inline from preferences. The answer goes to the shared
            // approve and update callback.
            mApp.getRetroFitInterface().approveMaterialIssue(user_company_id, user_id, issue_id, issue_date, RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0")),
                    material_id, issue_quantity, comment, consumption_place, consumption_project_id,
                    verify_comment, material_image).enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Deletion needs only the company, the user and the issue id, sent as plain values, not as
     * multipart bodies.
     */
    private void networkCallDeleteMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().deleteMaterialIssue(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), pojoMaterialIssues.getMaterialIssues().get(position).getId())
                    .enqueue(mCallbackDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Requests the category tree for the stored company, user and project. It runs once during
     * setup and again on each retry, each time replacing pojoListCategoryIssue.
     */
    private void networkCallListCategoryIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().listCategoryIssue(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"))
                    .enqueue(mCallbackListCategoryIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends a non-admin's edit as one multipart request. The top-level quantity is always "0", and
     * good_receipt_id and empty_value are empty strings. The real per-material values go in the
     * maps below, keyed by the index of each detail in the issue.
     */
    private void networkCallUpdateMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            RequestBody user_company_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody project_id = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody issue_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getId());
            RequestBody empty_value = RequestBody.create(MultipartBody.FORM, "");
            RequestBody issue_date = RequestBody.create(MultipartBody.FORM, tvDate.getText().toString());
            RequestBody good_receipt_id = RequestBody.create(MultipartBody.FORM, "");
            RequestBody verify_comment = RequestBody.create(MultipartBody.FORM, edtVerifyComment.getText().toString().trim());
            RequestBody comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString().trim());
            RequestBody material_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).getMaterialId());
            RequestBody quantity = RequestBody.create(MultipartBody.FORM, "0");
            RequestBody consumption_place = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace());
            RequestBody consumption_project_id = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId());

            // Both maps and the image list are rebuilt on every update call, so their keys start
            // again at index 0.
            hashMapMaterialImage = new ArrayList<>();
            hashMapDeleteMaterialImage = new LinkedHashMap<>();
            hashMapIsExistingMaterial = new LinkedHashMap<>();
            LinkedHashMap<String, RequestBody> hashMapMaterialDetails = new LinkedHashMap<String, RequestBody>();
            // The screen's quantity and any new crop are written into detail 0 of
            // pojoMaterialIssues itself. The request carries them, and goBack later broadcasts
            // them.
            if (pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails() != null &&
                    pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().size() > 0) {
                // The screen edits detail 0, so its typed quantity and a newly cropped image go out
                // as that detail's.
                pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).setQuantity(edtQuantity.getText().toString());
                if (!TextUtils.isEmpty(mImageFileName)) {
                    pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(0).setMaterialImage(mImageFileName);
                }
                for (int i = 0; i < pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().size(); i++) {
                    RequestBody materialId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialId());
                    RequestBody issueQuantity;
                    // A null quantity is sent as "0". A value with a space sends its first token,
                    // so "15 kg" gives "15" and " kg" gives an empty first token, sent as "0". A
                    // value without a space is sent as it is.
                    if (pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getQuantity() == null) {
                        issueQuantity = RequestBody.create(MediaType.parse("text/plain"), "0");
                    } else {
                        issueQuantity = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialIssues.getMaterialIssues().get(position).
                                getMaterialIssueDetails().get(i).getQuantity().contains(" ") ?
                                !TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getQuantity().split(" ")[0]) ?
                                        pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getQuantity().split(" ")[0] : "0" :
                                pojoMaterialIssues.getMaterialIssues().get(position).
                                        getMaterialIssueDetails().get(i).getQuantity());
                    }
                    // A missing activity or measurement id is sent as "0", so each detail always
                    // has all four fields.
                    RequestBody activityId = pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getActivityId() != null ?
                            RequestBody.create(MediaType.parse("text/plain"), pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getActivityId()) :
                            RequestBody.create(MediaType.parse("text/plain"), "0");
                    RequestBody measurementId;
                    if (pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMeasurementId() != null) {
                        measurementId = RequestBody.create(MediaType.parse("text/plain"), pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMeasurementId());
                    } else {
                        measurementId = RequestBody.create(MediaType.parse("text/plain"), "0");
                    }
                    hashMapMaterialDetails.put("materialDetails[" + i + "][issue_quantity]", issueQuantity);
                    hashMapMaterialDetails.put("materialDetails[" + i + "][material_id]", materialId);
                    hashMapMaterialDetails.put("materialDetails[" + i + "][activity_id]", activityId);
                    hashMapMaterialDetails.put("materialDetails[" + i + "][measurement_id]", measurementId);

                    // Sent as the text "true" or "false", the opposite of the detail's
                    // isNewMaterial flag.
                    RequestBody isExistingMaterial = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).isNewMaterial()));
                    // A missing or empty delete flag is sent as "0".
                    RequestBody delete_material_image = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getDeleteMaterialImage()) ?
                            pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getDeleteMaterialImage() : "0"));
                    // The index comes from the map's current size rather than from i, so keys stay
                    // consecutive in insertion order. In the delete-image map, a detail with an
                    // image puts its flag again under its own index i, so each detail keeps one
                    // key.
                    hashMapIsExistingMaterial.put("materialDetails[" + hashMapIsExistingMaterial.size() + "][isExistingMaterial]",
                            isExistingMaterial);
                    hashMapDeleteMaterialImage.put("materialDetails[" + hashMapDeleteMaterialImage.size() + "][delete_material_image]"
                            , delete_material_image);

                    // Only a detail with an image adds anything to the image list. A bare file
                    // name, one without "http", becomes a part named
                    // materialDetails[i][material_image] read from the internal folder, while a
                    // stored URL uploads no file.
                    if (!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage())) {
                        MultipartBody.Part materialImagePart = null;
                        if (!pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage().contains("http")) {
                            File file = new File(ConstantCodes.INTERNAL_FILE_PATH, pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage());
                            materialImagePart = MultipartBody.Part.createFormData("materialDetails[" + i + "][material_image]",
                                    pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails().get(i).getMaterialImage(),
                                    RequestBody.create(MediaType.parse("image/*"), file));
                        }
                        hashMapMaterialImage.add(materialImagePart);
                        hashMapDeleteMaterialImage.put("materialDetails[" + i + "][delete_material_image]", delete_material_image);
                    }
                }
            }
            // The answer goes to the callback shared with approve, whose retry tag re-runs this
            // method for non-admin users.
            mApp.getRetroFitInterface().updateMaterialIssueMultiple(user_company_id, user_id, issue_id, issue_date, project_id,
                    material_id, quantity, comment, consumption_place, consumption_project_id, verify_comment, good_receipt_id, hashMapIsExistingMaterial,
                    hashMapDeleteMaterialImage, hashMapMaterialImage, hashMapMaterialDetails, empty_value).enqueue(mCallbackApproveDeleteMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Closes the image source chooser without choosing.
     */
    private void onImageOptionCloseClick(View view) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    /**
     * Camera use first goes through the permission checks in manipulateCameraClick.
     */
    private void onCameraOptionClick(View view) {
        manipulateCameraClick();
    }

    /**
     * Gallery use first goes through the storage permission check.
     */
    private void onGalleryOptionClick(View view) {
        manipulatePhotoGalleryClick();
    }

    /**
     * A new chooser dialog is made on every tap and stored in the field, so saveCroppedImage
     * closes the latest one.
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

        ivCamera.setOnClickListener(view -> onCameraOptionClick(view));
        ivGallery.setOnClickListener(view -> onGalleryOptionClick(view));
        tvClose.setOnClickListener(view -> onImageOptionCloseClick(view));
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }
    }

    /**
     * An empty MediaStore image entry is created first, titled with the current time in
     * milliseconds, and its URI is passed as EXTRA_OUTPUT. The camera app then writes the full
     * photo there, and manipulateCameraCapture reads it back through mFileUri.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFileUri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
                startActivityForResult(cameraIntent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                // A device without a camera gets a message and no intent is started.
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException exception) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", exception.toString());
        }
    }

    /**
     * Picks any image from external storage. The answer comes back to onActivityResult under
     * REQUEST_PHOTOGALLERY_RESULT.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * The picked image is decoded at full size without sampling or rotation and goes straight to
     * the crop dialog. Any decode error, including a null URI, ends in the unable-to-choose
     * message.
     */
    private void manipulateGalleryImage(Uri fileUri) {
        try {
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), fileUri);
            cropImage(bitmap);
        } catch (Exception exception) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", exception.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Looks up the file path behind mFileUri through the DATA column. A non-empty path goes on to
     * decoding. An empty cursor or path shows the unable-to-choose message, and the cursor is
     * closed on every path. With mFileUri null, nothing happens and no message is shown.
     */
    private void manipulateCameraCapture() {
        final Matrix matrix = new Matrix();
        final String filePathColumn[] = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (mFileUri != null) {
            Cursor imageCursor = context.getContentResolver().query(mFileUri, filePathColumn, null, null, null);
            if (imageCursor != null && imageCursor.getCount() > 0) {
                imageCursor.moveToFirst();
                // getting camera image path
                String photoPath = imageCursor.getString(imageCursor.getColumnIndex(filePathColumn[0]));
                if (photoPath != null && photoPath.length() > 0) {
                    // isScaleRequired is passed as the opposite of ImageUtils.calculateFileSize
                    // for that path. The cursor is closed only after decoding has finished.
                    calculateSize(options, photoPath, matrix, imageCursor, !ImageUtils.calculateFileSize(photoPath));
                    imageCursor.close();
                    return;
                }
            }
            if (imageCursor != null) {
                imageCursor.close();
            }
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }

    /**
     * Decodes the photo at half width and half height, a quarter of the pixels, as RGB_565 at 2
     * bytes a pixel. A 4000 by 3000 photo therefore becomes 2000 by 1500, about 6 MB. If the file
     * cannot be decoded, nothing further happens and no message is shown.
     */
    private void calculateSize(BitmapFactory.Options options, String photoPath, Matrix matrix, Cursor imageCursor, boolean isScaleRequired) {
        Bitmap bmp;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        bmp = BitmapFactory.decodeFile(photoPath, options);
        if (bmp != null) {
            // rotating image if its tilted
            matrix.postRotate(ImageUtils.bitmapExifOrientation(photoPath));
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            // scale the image down if it is larger than the maximum allowed size
            if (isScaleRequired) {
                // Downscaling to ConstantCodes.IMAGE_MAXIMUM_SIZE happens only when the flag
                // passed in asks for it.
                bmp = ImageUtils.scaleBitmap(bmp, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }
            // The crop dialog opens only if the fragment is still attached, because the dialog
            // needs the context.
            if (getActivity() != null) {
                cropImage(bmp);
            }
        }
    }

    /**
     * If at least one of camera and storage is granted, the missing one is asked for, camera
     * first, and the camera opens only when both are held. If neither is granted, both are asked
     * for in one request. Below API 23 nothing is requested, and that path only opens the camera
     * when both checks already pass.
     */
    private void manipulateCameraClick() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                    requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
                }
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                    requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
                }
            } else {
                // If all permission are allowed than
                openCamera();
            }
        } else {
            if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        }
    }

    /**
     * The gallery needs the storage permission. Below API 23 without it, the tap does nothing.
     */
    private void manipulatePhotoGalleryClick() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // here checking build version of phone which below marshmallow or abobe marshmallow
            //and if phone is above marshmallow than requestPermission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }

    /**
     * Only the two image request codes are handled. Cancelled captures and picks end silently, and
     * a successful pick without data shows the unable-to-choose message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ConstantCodes.REQUEST_CAMERA_RESULT:
                // Cancelled captures and cancelled picks are ignored without a message.
                if (resultCode == Activity.RESULT_OK) {
                    manipulateCameraCapture();
                }
                break;
            case ConstantCodes.REQUEST_PHOTOGALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        manipulateGalleryImage(selectedImageUri);
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                }
                break;
        }
    }

    /**
     * The confirmation dialog is closed before the delete request, so the spinner is not hidden
     * behind it.
     */
    private void onDeleteConfirmed(Dialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        networkCallDeleteMaterialIssue();
    }

    /**
     * Reuses the retry dialog's layout with its description hidden and the texts replaced by the
     * delete question and yes and no. Touching outside or pressing back also cancels.
     */
    public void dialogDeleteConfirmation() {

        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_retry_network_call, null);
        TextView tvYes = view.findViewById(R.id.tv_yes);
        TextView tvNo = view.findViewById(R.id.tv_no);
        TextView tvAlert = view.findViewById(R.id.tv_alert);
        TextView tvDesc = view.findViewById(R.id.tv_desc);

        tvAlert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tvDesc.setVisibility(View.GONE);
        tvYes.setText(context.getResources().getString(R.string.text_yes));
        tvNo.setText(context.getResources().getString(R.string.text_no));

        tvYes.setOnClickListener(view1 -> onDeleteConfirmed(dialog, view1));
        tvNo.setOnClickListener(view1 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Opens a full-screen free-form crop of the bitmap with handles and guides always shown. Each
     * rotate tap turns the image 90 degrees, and upload saves the crop.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog dialogCrop = new Dialog(context, com.lannolio.hajiriapplication.R.style.DialogThemeFullScreen);
        dialogCrop.setContentView(com.lannolio.hajiriapplication.R.layout.dialog_crop);
        CropImageView cropImageView = dialogCrop.findViewById(com.lannolio.hajiriapplication.R.id.iv_crop);
        TextViewSFProRegular tvUpload = dialogCrop.findViewById(com.lannolio.hajiriapplication.R.id.tv_upload);
        TextViewSFProRegular tvRotate = dialogCrop.findViewById(com.lannolio.hajiriapplication.R.id.tv_rotate);
        TextViewSFProRegular tvCrop = dialogCrop.findViewById(com.lannolio.hajiriapplication.R.id.tv_crop_image);

        cropImageView.setImageBitmap(bitmap);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setCropEnabled(true);

        tvUpload.setOnClickListener(view -> saveCroppedImage(cropImageView, dialogCrop, view));
        tvRotate.setOnClickListener(view -> cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        dialogCrop.setCanceledOnTouchOutside(true);
        dialogCrop.setCancelable(true);
        dialogCrop.show();
    }

    /**
     * The spinner shows first and is closed by Glide's listener once the preview loads or fails,
     * or directly if saving fails. The crop is stored as "<current millis>.png" in internal
     * storage, and only a successful save updates mImageFileName. The crop dialog closes either
     * way.
     */
    private void saveCroppedImage(CropImageView cropImageView, Dialog dialogCrop, View view) {
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        String fileName = System.currentTimeMillis() + ".png";
        boolean success = ImageUtils.saveToInternalSorage(bitmap, fileName, ".png");
        if (success) {
            mImageFileName = fileName;
            aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
            // The preview is drawn from the bitmap in memory, not from the saved file, so it shows
            // even before anything reads the file back.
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
                    .into(ivMaterialImage);
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
        if (dialogCrop.isShowing()) {
            dialogCrop.dismiss();
        }
    }

    /**
     * Shows one image full screen, from the bitmap if one is given and then from imageUrl. A
     * string containing "http" is loaded as a remote address, and anything else is read as a file
     * name in ConstantCodes.INTERNAL_FILE_PATH.
     */
    public void openImageDialog(String imageUrl, Bitmap bitmap) {
        Dialog dialogCrop = new Dialog(context, R.style.DialogThemeFullScreen);
        View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView ivClose = view1.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view1.findViewById(R.id.iv_preview_image);
        ivClose.setOnClickListener(view -> {
            if (dialogCrop.isShowing()) {
                dialogCrop.dismiss();
            }
        });

        if (bitmap != null) {
            ivPreviewImage.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.contains("http")) {
                Glide.with(context).load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader))
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            } else {
                File file = new File(ConstantCodes.INTERNAL_FILE_PATH, imageUrl);
                Glide.with(context).load(Uri.fromFile(file))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder)
                        .error(R.drawable.material_placeholder)
                        .into(ivPreviewImage);
            }
        }


        dialogCrop.setCanceledOnTouchOutside(true);
        dialogCrop.setCancelable(true);
        dialogCrop.setContentView(view1);
        if (!dialogCrop.isShowing()) {
            dialogCrop.show();
        }
    }

    /**
     * Marks only the chosen category as selected and shows its name. It stores the category id on
     * detail 0 and resets everything that depended on the old category: the material name, the
     * material id set to "0", the unit, the quantity and the note. The quantity stays locked until
     * a material is picked.
     */
    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryIssue.Category> data, int position, AdapterAddMaterialIssueListMaterialCategory categoryAdapter) {
        for (int i = 0; i < data.size(); i++) {
            PojoListCategoryIssue.Category category = data.get(i);
            if (i == position) {
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }
        categoryAdapter.notifyDataSetChanged();

        tvMaterialCategory.setText(data.get(position).getName());
        pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).setCategoryId(data.get(position).getId());
        tvMaterialName.setText("");
        pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).setMaterialId("0");
        tvUnit.setText("");
        // Clearing the quantity is not checked by the text watcher, because it runs before the
        // field is locked. With the field locked, later text changes are skipped too.
        edtQuantity.setText("");
        edtQuantity.setEnabled(false);
        edtQuantity.setClickable(false);
        tvQuantityNote.setText("");
        tvQuantityNote.setVisibility(View.GONE);

        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Stores the chosen material's id on detail 0, fills the unit from the material, rebuilds the
     * note with that material's available quantity, and unlocks the quantity field once category,
     * name and unit are all present. It clears any earlier quantity first.
     */
    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryIssue.Category.Material> data, int position, AdapterAddMaterialIssueListMaterialName materialNameAdapter) {
        for (int i = 0; i < data.size(); i++) {
            PojoListCategoryIssue.Category.Material material = data.get(i);
            if (i == position) {
                material.setSelected(true);
            } else {
                material.setSelected(false);
            }
        }
        materialNameAdapter.notifyDataSetChanged();
        tvMaterialName.setText(data.get(position).getName());
        pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).setMaterialId(data.get(position).getId());
        tvUnit.setText("");
        tvQuantityNote.setText("");

        tvQuantityNote.setVisibility(View.GONE);
        edtQuantity.setText("");
        edtQuantity.setEnabled(false);
        edtQuantity.setClickable(false);

        for (int i = 0; i < data.size(); i++) {
            PojoListCategoryIssue.Category.Material material = data.get(i);
            if (i == position) {
                material.setSelected(true);
            } else {
                material.setSelected(false);
            }
        }

        // The unit always comes from the material record. tvUnit's own click does nothing, so this
        // is the usual way it gets set.
        tvUnit.setText(data.get(position).getUnitMeasurement());

        // we need to get available qty for selected material from pojolistcategory issue list.
        double availableQty = 0.0;
        // This searches all categories for the stored category id and material id pair, skipping a
        // category without a materials list. If no pair matches, 0.0 is shown. The
        // double prints with a decimal point, such as 12.0, which the quantity checks read back as
        // 12.
        for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
            // The null check sits in the loop condition, so a category without a materials list
            // ends its inner loop at once and the search goes on to the next category.
            for (int j = 0; pojoListCategoryIssue.getCategories().get(i).getMaterials() != null && j < pojoListCategoryIssue.getCategories().get(i).getMaterials().size(); j++) {
                if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).getCategoryId())
                        && pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(this.position).
                        getMaterialIssueDetails().get(0).getMaterialId())) {
                    availableQty = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                }
            }
        }
        // The note is written with the double as it prints. For a material with 12 available and
        // unit "kg", this gives "Note : Available quantity 12.0 kg", and word 4 is 12.0.
        String availableQtyNote = "Note : Available quantity " + availableQty + " " + tvUnit.getText().toString().trim();
        tvQuantityNote.setVisibility(View.VISIBLE);
        tvQuantityNote.setText(availableQtyNote);

        // A material whose unit measurement is empty keeps the quantity field locked, so such an
        // issue can never be submitted.
        if (!TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim()) && !TextUtils.isEmpty(tvMaterialName.getText().toString().trim())
                && !TextUtils.isEmpty(tvUnit.getText().toString().trim())) {
            edtQuantity.setEnabled(true);
            edtQuantity.setClickable(true);
        } else {
            edtQuantity.setEnabled(false);
            edtQuantity.setClickable(false);
        }

        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }
    }

    /**
     * Sets the unit from the chosen row and recomputes the note, in the same way as the material
     * name callback. The quantity is not cleared here, and the field is locked or unlocked by the
     * same three-text rule.
     */
    @Override
    public void onQtyUnitClickListner(List<PojoListCategoryIssue.Category.Material> data, int position, AdapterAddMaterialIssueListQtyUnit qtyUnitAdapter) {
        for (int i = 0; i < data.size(); i++) {
            PojoListCategoryIssue.Category.Material material = data.get(i);
            if (i == position) {
                material.setSelected(true);
            } else {
                material.setSelected(false);
            }
        }
        qtyUnitAdapter.notifyDataSetChanged();
        tvUnit.setText(data.get(position).getUnitMeasurement());

        // we need to get available qty for selected material from pojolistcategory issue list.
        double availableQty = 0.0;
        // This is the same lookup as for material names, and skips a category without a
        // materials list.
        for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
            for (int j = 0; pojoListCategoryIssue.getCategories().get(i).getMaterials() != null && j < pojoListCategoryIssue.getCategories().get(i).getMaterials().size(); j++) {
                if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(this.position).getMaterialIssueDetails().get(0).getCategoryId())
                        && pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(pojoMaterialIssues.getMaterialIssues().get(this.position).
                        getMaterialIssueDetails().get(0).getMaterialId())) {
                    availableQty = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                }
            }
        }
        String availableQtyNote = "Note : Available quantity " + availableQty + " " + tvUnit.getText().toString().trim();
        tvQuantityNote.setVisibility(View.VISIBLE);
        tvQuantityNote.setText(availableQtyNote);

        if (dialogOpenList != null && dialogOpenList.isShowing()) {
            dialogOpenList.dismiss();
        }

        if (!TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim()) && !TextUtils.isEmpty(tvMaterialName.getText().toString().trim())
                && !TextUtils.isEmpty(tvUnit.getText().toString().trim())) {
            edtQuantity.setEnabled(true);
            edtQuantity.setClickable(true);
        } else {
            edtQuantity.setEnabled(false);
            edtQuantity.setClickable(false);
        }
    }

    /**
     * Checks date, category, name, unit and quantity in that order, and the first empty one fails
     * as "normal". Otherwise it compares whole parts: with a note of 12.0, "12.5" gives 12 against
     * 12 and passes, while "13" fails as "quantity". A quantity of "0." is accepted, since it
     * parses as 0.
     */
    private boolean validate() {
        date = tvDate.getText().toString().trim();
        materialCategory = tvMaterialCategory.getText().toString().trim();
        materialName = tvMaterialName.getText().toString().trim();
        unit = tvUnit.getText().toString().trim();
        quantity = edtQuantity.getText().toString().trim();
        errorType = "";

        if (TextUtils.isEmpty(date)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(materialCategory)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(materialName)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(unit)) {
            errorType = "normal";
            return false;
        } else if (TextUtils.isEmpty(quantity)) {
            errorType = "normal";
            return false;
        } else {
            // The emptiness test is always true here, because the branch above already returned
            // for an empty quantity.
            int enteredQty = !TextUtils.isEmpty(quantity) ? (int) Double.parseDouble(quantity) : 0;
            int availableQty = !TextUtils.isEmpty(tvQuantityNote.getText().toString().trim()) ?
                    (int) Double.parseDouble(tvQuantityNote.getText().toString().trim().split(" ")[4]) : 0;
            if (enteredQty > availableQty) {
                errorType = "quantity";
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * API 24 and later read the first entry of the configuration's locale list, and earlier
     * versions read the single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * The tag goes to the application's retry prompt, and this fragment registers as the listener.
     * Tapping retry comes back into onRetryClickListner with the same tag.
     */
    private void retryNetworkCall(String fromWhere) {
        mApp.retryNetworkCall(fromWhere, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String type) {
        // Unknown types are ignored. The update request is retried under "approveMaterialIssue".
        switch (type) {
            case "listCategoryIssue":
                networkCallListCategoryIssue();
                break;
            case "deleteMaterialIssue":
                networkCallDeleteMaterialIssue();
                break;
            case "addMaterialIssue":
                networkCallAddMaterialIssue();
                break;
            case "approveMaterialIssue":
                if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                    networkCallApproveMaterialIssue();
                } else {
                    networkCallUpdateMaterialIssue();
                }
                break;
        }
    }

    /**
     * Sends the whole issue list, including detail 0 as changed on this screen, as JSON under
     * "materialIssues" in a local broadcast with action "reArrangeMaterialIssueData". The screen
     * is left only after a 1.5-second delay, and only while the activity is not finishing.
     */
    private void goBack() {
        String json = new Gson().toJson(pojoMaterialIssues);
        Intent intent = new Intent("reArrangeMaterialIssueData");
        intent.putExtra("materialIssues", json);

        // broadcast the updated material issues to the listening screen
        MyApplication application = (MyApplication) context.getApplicationContext();
        application.getLocalBroadcastInstance().sendBroadcast(intent);

        if (getActivity() != null && !getActivity().isFinishing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((ActivityDashboard) getActivity()).popBackStack(false);
                    }
                }
            }, 1500L);
        }
    }
}
