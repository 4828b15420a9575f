/*
 * Runs a form that records one material issue: date, category, material, unit, a quantity capped
 * by the material's available stock, an optional cropped photo, and a location taken from up to
 * six nested levels. When plugin "50" is enabled, an activity for that location is also required.
 * onViewCreated parses the "materialIssues" argument and requests the category list and the first
 * location level. A pick at levels one to five requests that location's children, and a material
 * pick shows its stock and requests its units. Failed or empty responses go through
 * MyApplication's retry prompt, which calls onRetryClickListner by name; a successful submit
 * broadcasts the issue JSON and leaves the screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialogForMaterialActivity;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialIssueResponse;
import com.lannolio.hajiriapplication.Pojo.PojoDCRActivityDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueDetails;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own views and as the item listener for every list dialog it
 * opens; each adapter calls back into the matching on...Listner method, which stores the choice
 * and refreshes the fields that depend on it.
 */
public class FragmentMaterialIssueAddIDNewNoti extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner,
        AdapterDCRLocationDialog.OnItemClickListener, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterDCRLocationDialogForMaterialActivity.OnItemClickListenerForActivity {

    private AppCompatImageView aciAddMaterialImage, aciDeleteMaterialImage;
    private TextViewSFProSemiBold tvTitle, tvDate, tvMaterialCategory, tvMaterialName,
            tvUnit, tvQuantityNote;
    private EditTextSFProSemiBold edtQuantity;
    private TextViewSFProRegular tvDateLabel, tvMaterialCategoryLabel,
            tvMaterialNameLabel, tvQuantityLabel, tvMaterialImageLabel;
    private RelativeLayout rlMain;
    private CardView cvMain;
    private LinearLayout llAddMaterialDetails, llFooter;
    private ImageView ivMaterialImage;
    private View viewBottom, parentView;
    /**
     * Host activity, cached in onCreateView; dialogs, snackbars, resource lookups and connectivity
     * checks all go through it, so it must be set before findViews runs.
     */
    private Activity context;
    private MyApplication mApp;
    private ProgressDialog progressDialog;
    /**
     * mYear, mMonth and mDay hold the chosen issue date with a 1-based month; the ...Current trio
     * holds today's date as read once in findViews, and the picker's earliest allowed date is
     * derived from it.
     */
    private int mYear, mMonth, mDay, mDayCurrent, mMonthCurrent, mYearCurrent;
    /**
     * Content URI of the MediaStore row the camera writes into; it is kept across recreation
     * through the saved state bundle so onActivityResult can still find the photo after the
     * fragment is rebuilt.
     */
    private Uri mFileUri;
    /**
     * Held in fields so item callbacks and the crop step can dismiss whichever dialog is open;
     * each open call replaces the reference with a newly built dialog.
     */
    private Dialog dialogSelectImageFrom, dialogOpenList, dialogGeneral;
    /**
     * Server category list; each category carries its materials with their ids, default unit and
     * available quantity, and both openList and the material pick read from it.
     */
    private PojoListCategoryIssue pojoListCategoryIssue;
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    /**
     * Issue parsed from the "materialIssues" argument; edit mode reads and writes ids in its first
     * issue detail, and goBack sends the object back as JSON.
     */
    private PojoMaterialIssueDetails pojoMaterialIssues;
    private PojoDCRActivityDetailsList dcrActivityList;
    /**
     * Name of the cropped PNG saved by applyCroppedImage; null or empty means no image, so the
     * submit sends no image part and tapping the thumbnail opens nothing.
     */
    private String mImageFileName;
    /**
     * Permission sets passed to requestPermissions; each is paired with its own request code in
     * manipulateCameraClick and manipulatePhotoGalleryClick.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextViewSFProSemiBold tvComment;
    /**
     * Comment text sent with the issue; it changes only when saveComment accepts a non-blank
     * entry.
     */
    private String comment = "";
    /**
     * "0" means nothing has been chosen yet. These ids are used only when the isToAdd argument is
     * true. In edit mode the ids are kept in the first entry of pojoMaterialIssues' issue details
     * instead, except that a measurement chosen on this screen is sent in place of the stored one.
     */
    private String selectedCategoryId = "0",
            selectedMaterialId = "0",
            selectedMeasurementId = "0";
    /**
     * errorType is written by validate: "normal" for a blank field, "quantity" when the quantity
     * exceeds the stock, empty when valid. The other strings are the field values validate copies
     * for networkCallAddMaterialIssue to send.
     */
    private String errorType = "", date = "",
            materialCategory = "", materialName = "",
            unit = "", quantity = "";
    private AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory;
    private AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName;
    private LinearLayout llSelectLocation, llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix,
            llSelectActivity;
    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix, sSelectedLocationId;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    /**
     * Adapter for the unit measurement list, kept in a field so the search box can filter it.
     */
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    private AdapterDCRLocationDialogForMaterialActivity adapterDCRLocationDialogForMaterialActivity;
    private TextViewSFProRegular tvAdd;
    private TextViewSFProBold tvSelectLocation;
    private TextViewSFProSemiBold tvSelectActivity;
    /**
     * True when plugin "50" is enabled; the footer button then starts as "Select Activity", and an
     * activity must be picked before the issue can be submitted.
     */
    private boolean isSelectActivity = true;
    /**
     * Level tags handed to each location adapter and echoed back in onItemClickListener, so one
     * callback can tell which of the six levels was tapped.
     */
    private final String L_ONE = "L_ONE", L_TWO = "L_TWO", L_THREE = "L_THREE", L_FOUR = "L_FOUR", L_FIVE = "L_FIVE", L_SIX = "L_SIX";
    /**
     * Label object for each level, used for the dialog titles and numbered row labels; level one
     * is filled from the first-level response, levels two to six from child responses.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();
    /**
     * Choices for each level; the list for level N+1 is replaced each time a level-N location with
     * children is picked.
     */
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>(), locationList2 = new ArrayList<>(),
            locationList3 = new ArrayList<>(), locationList4 = new ArrayList<>(), locationList5 = new ArrayList<>(), locationList6 = new ArrayList<>();
    /**
     * Number of the level picked last, 1 to 6; 100 means no location has been picked yet, which
     * blocks the activity lookup.
     */
    private int iSelectedLocation = 100;
    /**
     * Tag of the level picked last; setChildLocationData reads it when the child response arrives
     * to decide which level to fill.
     */
    private String sSelectedLocationTAG;
    private List<PojoDCRList.ActivityDetails> activityDetailsList = new ArrayList<>();
    /**
     * "-1" means no activity is chosen; it is reset on every location pick and sent as-is when the
     * activity step is off.
     */
    private String selectedActivityLocationId = "-1";
    /**
     * Enabled plugin ids, read from the "plugin_ids" preference in onCreateView; the list stays
     * empty when that preference is blank.
     */
    private ArrayList<String> pluginIds = new ArrayList<>();
    /**
     * Units for the chosen material; null until the first unit response arrives, in which case the
     * unit dialog opens with no list.
     */
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;


    public FragmentMaterialIssueAddIDNewNoti() {
    }

    /**
     * Inflates the layout, caches the host activity and loads the plugin ids; the views are looked
     * up later in onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_material_issue_add_id_new, container, false);

        if (getActivity() != null) {
            context = getActivity();
        }

        // Plugin ids are parsed here, before onViewCreated, so findViews can already test for
        // plugin "50"; a blank preference leaves the list empty, which turns the activity step
        // off.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            Gson gson = new Gson();
            String jsonObject = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginIds = gson.fromJson(jsonObject, PojoPluginIds.class);
            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }
        return parentView;
    }

    /**
     * Restores the camera output URI so a photo taken while the fragment was destroyed can still
     * be read in onActivityResult.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("mFileUri");
        }
    }

    /**
     * Saves the camera output URI alongside the rest of the fragment state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mFileUri", mFileUri);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are attached, since setListners uses the fields
        // that findViews fills.
        findViews();
        setListners();
    }

    /**
     * Binds every view, configures the footer button and quantity filter, reads the issue
     * argument, sets today's date and starts the category and first-level location requests.
     */
    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        tvTitle = parentView.findViewById(R.id.tv_title);
        tvComment = parentView.findViewById(R.id.tv_comment);
        cvMain = parentView.findViewById(R.id.cv_main);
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
        tvUnit = parentView.findViewById(R.id.tv_unit);
        tvMaterialImageLabel = parentView.findViewById(R.id.tv_material_image_label);
        ivMaterialImage = parentView.findViewById(R.id.iv_material_image);
        aciAddMaterialImage = parentView.findViewById(R.id.aci_add_material_image);
        aciDeleteMaterialImage = parentView.findViewById(R.id.aci_delete_material_image);
        viewBottom = parentView.findViewById(R.id.view_bottom);
        llFooter = parentView.findViewById(R.id.ll_footer);
        tvAdd = parentView.findViewById(R.id.tv_add);
        tvSelectLocation = parentView.findViewById(R.id.tv_select_location);
        llSelectLocation = parentView.findViewById(R.id.ll_select_location);
        llLocationOne = parentView.findViewById(R.id.llLocationOne);
        tvLocationOneLabel = parentView.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = parentView.findViewById(R.id.tvLocationOne);
        llLocationTwo = parentView.findViewById(R.id.llLocationTwo);
        tvLocationTwoLabel = parentView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationTwo = parentView.findViewById(R.id.tvLocationTwo);
        llLocationThree = parentView.findViewById(R.id.llLocationThree);
        tvLocationThreeLabel = parentView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationThree = parentView.findViewById(R.id.tvLocationThree);
        llLocationFour = parentView.findViewById(R.id.llLocationFour);
        tvLocationFourLabel = parentView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFour = parentView.findViewById(R.id.tvLocationFour);
        llLocationFive = parentView.findViewById(R.id.llLocationFive);
        tvLocationFiveLabel = parentView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationFive = parentView.findViewById(R.id.tvLocationFive);
        llLocationSix = parentView.findViewById(R.id.llLocationSix);
        tvLocationSixLabel = parentView.findViewById(R.id.tvLocationSixLabel);
        tvLocationSix = parentView.findViewById(R.id.tvLocationSix);
        llSelectActivity = parentView.findViewById(R.id.llSelectActivity);
        tvSelectActivity = parentView.findViewById(R.id.tvSelectActivity);

        // The delete icon stays hidden until a cropped image has been applied.
        aciDeleteMaterialImage.setVisibility(View.GONE);

        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_success));
        // The activity row stays hidden even with the feature on; it appears only after activities
        // load for a chosen location.
        isSelectActivity = pluginIds.contains("50");
        llSelectActivity.setVisibility(View.GONE);

        // onClick branches on this label text, so the label doubles as the button's mode: "Select
        // Activity" fetches activities, "Add" submits.
        if (isSelectActivity)
            tvAdd.setText("Select Activity");
        else
            tvAdd.setText("Add");

        // DigitsKeyListener(false, true) accepts unsigned decimals; the override adds a cap of 8
        // digits before the point and 2 after, so the largest value it lets through is
        // 99999999.99.
        edtQuantity.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
            int beforeDecimal = 8, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The limits are checked on the text as it would read after the edit, with the new
                // characters in place of the replaced range. For example, "12345678" plus "9"
                // makes 9 integer digits and is refused, and "3.14" plus "1" makes a 3-digit
                // fraction and is refused.
                String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

                // A lone "." typed into an empty field is replaced by "0.", so the field shows a
                // leading zero instead of a bare point.
                if (temp.equals("."))
                    return "0.";
                else if (temp.indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        // Returning an empty string rejects the whole insertion and leaves the
                        // existing text unchanged.
                        return "";
                    }
                } else {
                    // The digits before the first point are capped as above, and the characters
                    // after it are counted here. For example, "7.5" has a fraction length of 1
                    // and is accepted.
                    if (temp.indexOf(".") > beforeDecimal) {
                        return "";
                    }
                    // Keeps only the characters after the first point, so the length of what
                    // remains is the fraction length.
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }
                }

                // Within the caps, the superclass filter still applies DigitsKeyListener's rules
                // on digits, sign and decimal point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // Application object that supplies the Retrofit interface, the retry prompt and the local
        // broadcast manager.
        mApp = (MyApplication) context.getApplicationContext();

        // Not cancelable, so the user cannot dismiss the spinner while a request is running; each
        // callback dismisses it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // The stock note stays hidden until a material is chosen; validate and onClick read the
        // stock back from its text.
        tvQuantityNote.setVisibility(View.GONE);
        Gson gson = new Gson();
        // Requires arguments to be present; the parsed object is read in edit mode and serialized
        // again by goBack in both modes.
        pojoMaterialIssues = gson.fromJson(getArguments().getString("materialIssues", ""), PojoMaterialIssueDetails.class);

        // Requested at once so categories are ready when the category field is tapped; until they
        // arrive, tapping it opens nothing.
        networkCallListCategoryIssue();

        setLTRLayout();

        // Calendar months are 0-based, so 1 is added: a month index of 2 is stored as 3. The date
        // is stored twice, once as the editable selection and once as the fixed reference for the
        // picker's range.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        mYearCurrent = calendar.get(Calendar.YEAR);
        mMonthCurrent = calendar.get(Calendar.MONTH) + 1;
        mDayCurrent = calendar.get(Calendar.DAY_OF_MONTH);

        // Unpadded day/month/year: day 5 of month 3 shows as "5/3/" followed by the year, and this
        // text is what gets sent as the issue date.
        String defaultDate = mDay + "/" + mMonth + "/" + mYear;
        tvDate.setText(defaultDate);

        // Only level one is visible at the start; deeper levels appear as their parents are
        // picked.
        hideLocations();
        networkCallGetDCRSubLocationDetails();
    }

    /**
     * Opens the comment editor pre-filled with the current comment; read-only mode disables the
     * input and hides the add button and its separator, leaving only cancel.
     */
    private void addViewCommentDialog(boolean isReadOnly) {
        Dialog dialogViewComment = new Dialog(context, R.style.DialogTheme);
        dialogViewComment.setContentView(R.layout.dialog_add_comment);

        LinearLayout llMain = dialogViewComment.findViewById(R.id.ll_main);
        TextViewSFProSemiBold tvTitle = dialogViewComment.findViewById(R.id.tv_title);
        View view = dialogViewComment.findViewById(R.id.view);
        View viewBottom = dialogViewComment.findViewById(R.id.view_bottom);
        EditTextSFProRegular edtComment = dialogViewComment.findViewById(R.id.edt_comment);
        LinearLayout llFooter = dialogViewComment.findViewById(R.id.ll_footer);
        TextViewSFProRegular tvAdd = dialogViewComment.findViewById(R.id.tv_add);
        TextViewSFProRegular tvCancel = dialogViewComment.findViewById(R.id.tv_cancel);
        tvAdd.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.color_red));
        tvCancel.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        edtComment.setText(comment);
        // Puts the cursor at the end; comment is stored trimmed, so its trimmed length equals its
        // full length.
        edtComment.setSelection(edtComment.getText().toString().trim().length());
        if (isReadOnly) {
            edtComment.setEnabled(false);
            edtComment.setClickable(false);
            viewBottom.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
        } else {
            edtComment.setEnabled(true);
            edtComment.setClickable(true);
            viewBottom.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
        }

        // Add validates and saves the entry, while cancel only closes the dialog and leaves
        // comment as it was.
        tvAdd.setOnClickListener((v) -> saveComment(edtComment, dialogViewComment, v));
        tvCancel.setOnClickListener((v) -> {
            if (dialogViewComment.isShowing()) {
                dialogViewComment.dismiss();
            }
        });
        dialogViewComment.setCanceledOnTouchOutside(true);
        dialogViewComment.setCancelable(true);
        if (!dialogViewComment.isShowing())
            dialogViewComment.show();
    }

    /**
     * A blank entry keeps the dialog open and shows an error; otherwise the dialog closes and the
     * trimmed text replaces comment.
     */
    private void saveComment(EditTextSFProRegular edtComment, Dialog dialog, View view) {
        if (!TextUtils.isEmpty(edtComment.getText().toString().trim())) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            comment = edtComment.getText().toString().trim();

        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_add_comment),
                    "error", context, 3000);
        }
    }

    /**
     * Applies a child response to the level below the one last picked, named by
     * sSelectedLocationTAG. With children, that level gets a numbered label, its list and the
     * "Select Location" prompt, and levels two through it are shown. Without children, only levels
     * two through the picked one stay visible, which hides stale deeper ones. For example, a
     * level-3 pick with children shows levels 2 to 4 and hides 5 and 6.
     */
    private void setChildLocationData(PojoDCRLocationDetails.Location location) {
        if (location != null && location.getLocationLabel() != null && location.getLocationDetailsList() != null && location.getLocationDetailsList().size() > 0) {
            // There is no L_SIX case here, because onItemClickListener returns before requesting
            // the children of a level-six pick.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    locationObject2 = location.getLocationLabel();
                    // The list comes from the field that the child callback has just set to this
                    // same response, so it matches location.
                    locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();

                    tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                    // Hiding all deeper levels first and then re-showing levels two up to the new
                    // one closes levels left open by an earlier, deeper pick.
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    tvLocationTwo.setText("Select Location");
                    break;
                case L_TWO:
                    locationObject3 = location.getLocationLabel();
                    locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();

                    tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    tvLocationThree.setText("Select Location");
                    break;
                case L_THREE:
                    locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject4 = location.getLocationLabel();

                    tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationFour.setText("Select Location");
                    break;
                case L_FOUR:
                    locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject5 = location.getLocationLabel();
                    tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationFive.setText("Select Location");
                    break;
                case L_FIVE:
                    locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject6 = location.getLocationLabel();
                    tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                    // Levels two to six are all made visible, so no prior hide is needed in this
                    // case.
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationSix.setText("Select Location");
                    break;
            }
        } else {
            // No children: nothing new is revealed, and only levels two up to the picked one stay
            // visible; an L_ONE pick leaves only level one.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    hideLocations();
                    break;
                case L_TWO:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    break;
                case L_THREE:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    break;
                case L_FOUR:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    break;
                case L_FIVE:
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Level one is never hidden here; only levels two to six are.
     */
    private void hideLocations() {
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * Arabic gets a right-to-left layout and every other language left-to-right;
     * setLayoutDirection exists from API 17, so older releases keep the layout's default.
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
     * Only the value views take taps; the label views beside them do not.
     */
    private void setListners() {
        tvDate.setOnClickListener(this);
        tvMaterialCategory.setOnClickListener(this);
        tvMaterialName.setOnClickListener(this);
        tvUnit.setOnClickListener(this);
        aciAddMaterialImage.setOnClickListener(this);
        aciDeleteMaterialImage.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ivMaterialImage.setOnClickListener(this);
        tvLocationOne.setOnClickListener(this);
        tvLocationThree.setOnClickListener(this);
        tvLocationTwo.setOnClickListener(this);
        tvLocationFour.setOnClickListener(this);
        tvLocationFive.setOnClickListener(this);
        tvLocationSix.setOnClickListener(this);
        tvSelectActivity.setOnClickListener(this);
    }

    /**
     * Builds a new camera/gallery chooser on every tap; the field keeps the latest one so
     * applyCroppedImage can close it once an image is applied.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);

        TextViewSFProRegular btnClose = dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = dialogSelectImageFrom.findViewById(R.id.iv_gallery);
        ivCamera.setOnClickListener(v -> onCameraClick(v));
        ivGallery.setOnClickListener(v -> onGalleryClick(v));
        btnClose.setOnClickListener(v -> dismissImageOptions(v));
        if (!dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.show();
    }

    /**
     * Opens the date picker at the current selection, limited to the range from a cut-off month
     * start up to now.
     */
    private void showDatePicker() {
        // Sets the JVM default locale to the first configured app locale before the dialog is
        // built.
        Locale.setDefault(getCurrentLocale());

        if (getActivity() != null) {
            // DatePickerDialog takes a 0-based month, hence mMonth - 1.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (datePicker, year, monthOfYear, dayOfMonth) -> updateSelectedDate(datePicker, year, monthOfYear, dayOfMonth),
                    mYear, mMonth - 1, mDay);

            // Earliest date: the first of the current month or, when today is the 20th or earlier,
            // the first of the previous month. On day 15 of month 1 the bound becomes "01/12/" of
            // the previous year; on day 25 of month 7 it is "01/7/" of the current year.
            String cDate = "01/" + mMonthCurrent + "/" + mYearCurrent;

            if (mDayCurrent <= 20) {
                if (mMonthCurrent > 1)
                    cDate = "01/" + (mMonthCurrent - 1) + "/" + mYearCurrent;
                else
                    cDate = "01/12/" + (mYearCurrent - 1);
            }
            // Util converts the bound to epoch milliseconds; the latest selectable moment is now,
            // so future dates are blocked.
            long dateFrom = Util.dateToMilliseconds(cDate, "dd/MM/yyyy");
            datePickerDialog.getDatePicker().setMinDate(dateFrom);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Stores the picked date with a 1-based month, so the next picker opens on it and validate
     * copies it for sending.
     */
    private void updateSelectedDate(DatePicker datePicker, int year, int month, int day) {
        mYear = year;
        mMonth = month + 1;
        mDay = day;
        String dateToShow = mDay + "/" + mMonth + "/" + mYear;
        tvDate.setText(dateToShow);
    }

    /**
     * API 24 and above return the first locale in the configuration's list; older releases use the
     * single locale field.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return getResources().getConfiguration().getLocales().get(0);
        else
            return getResources().getConfiguration().locale;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are read from mFileUri rather than the intent, because EXTRA_OUTPUT made
        // the camera write there; gallery results carry the picked URI in data. A canceled result
        // does nothing, and other request codes are ignored.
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
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                                "error", context, 3000);
                    }
                }
                break;
        }
    }

    /**
     * Creates an empty MediaStore image row and passes its URI as EXTRA_OUTPUT, so the camera app
     * saves the photo there and onActivityResult can query it.
     */
    private void openCamera() {

        try {
            if (Util.isCameraPresent(context.getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Stored before launching so the result handler, and the saved state, can find the
                // output row.
                mFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);

                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent),
                        "error", context, 3000);
            }
        } catch (Resources.NotFoundException ex) {
            // Only a missing resource is caught and logged here; the no-camera message's string
            // lookup can raise one.
            Logger.printLog(getClass().getSimpleName() + " openCamera", ex.toString());
        }
    }

    /**
     * ACTION_PICK over external images; the chosen image's URI comes back in the result data.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Builds a searchable list dialog for "materialCategory", "materialName" or "unitMeasurement".
     * The search box starts hidden behind the title row and the search icon, and typing filters
     * whichever adapter matches openListFor. Category and material dialogs are shown only when
     * their data is loaded, while the unit dialog is shown even without data.
     */
    private void openList(String openListFor) {
        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogOpenList.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogOpenList.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogOpenList.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        // The search icon swaps the title row for the search box.
        aciSearch.setOnClickListener((v) -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });
        // Tapping the box raises the keyboard; tapping its right-hand icon clears the text, hides
        // the keyboard and brings back the title row.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);

                // index 2 is the right compound drawable (the clear icon)
                if (edtSearch.getCompoundDrawables()[2] != null) {
                    // A touch counts as on the icon when its x lies within the icon's width from
                    // the right edge: for a 600 px box and a 48 px icon, any x from 552 on clears
                    // the search.
                    if (event.getX() >= (edtSearch.getWidth() - edtSearch.getCompoundDrawables()[2].getBounds().width())) {
                        edtSearch.setText("");
                        edtSearch.setVisibility(View.GONE);
                        llTitle.setVisibility(View.VISIBLE);
                        Util.getInstance().hideKeyboard(rlMain);
                    }
                }
                // Returning false lets the EditText handle the touch as well, so focus and cursor
                // placement still work.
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
                // Each case checks its adapter for null, since a list may not have been built yet
                // for that kind.
                switch (openListFor) {
                    case "materialName":
                        if (adapterAddMaterialIssueListMaterialName != null) {
                            adapterAddMaterialIssueListMaterialName.getFilter().filter(s.toString());
                        }
                        break;
                    case "materialCategory":
                        if (adapterAddMaterialIssueListMaterialCategory != null) {
                            adapterAddMaterialIssueListMaterialCategory.getFilter().filter(s.toString());
                        }
                        break;
                    case "unitMeasurement":
                        if (adapterAddMaterialIndentListMaterialCategory != null) {
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        }
                        break;
                }
            }
        });

        if (!TextUtils.isEmpty(openListFor)) {
            switch (openListFor) {
                case "materialCategory":
                    tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));

                    // With no categories loaded the dialog is never shown, so the tap has no
                    // visible effect.
                    if (pojoListCategoryIssue != null && pojoListCategoryIssue.getCategories() != null) {
                        adapterAddMaterialIssueListMaterialCategory = new AdapterAddMaterialIssueListMaterialCategory(context, pojoListCategoryIssue.getCategories(), rvList, tvNoRecords);
                        adapterAddMaterialIssueListMaterialCategory.onMaterialCategoryClickListner(this);
                        // An empty list shows the no-records text in place of the list.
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
                    // A material list needs a category first; the check is made on the displayed
                    // category text.
                    if (!TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim())) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                        if (pojoListCategoryIssue != null && pojoListCategoryIssue.getCategories() != null) {
                            // Looks for the category whose id matches the chosen one, compared
                            // case-insensitively: the id stored in the first issue detail when
                            // editing, selectedCategoryId when adding. If none matches, or its
                            // materials are null, no dialog appears.
                            for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
                                if (!getArguments().getBoolean("isToAdd", false)) {
                                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getCategoryId())) {
                                        if (pojoListCategoryIssue.getCategories().get(i).getMaterials() != null) {
                                            adapterAddMaterialIssueListMaterialName = new AdapterAddMaterialIssueListMaterialName(context, pojoListCategoryIssue.getCategories().get(i).getMaterials(), rvList, tvNoRecords);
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
                                } else {
                                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(selectedCategoryId)) {
                                        if (pojoListCategoryIssue.getCategories().get(i).getMaterials() != null) {
                                            adapterAddMaterialIssueListMaterialName = new AdapterAddMaterialIssueListMaterialName(context, pojoListCategoryIssue.getCategories().get(i).getMaterials(), rvList, tvNoRecords);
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
                            }
                        }

                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_category_first),
                                "error", context, 3000);
                    }
                    break;
                case "unitMeasurement":
                    // Units load only after a material pick; before that the dialog opens without
                    // an adapter.
                    if (pojoListMaterialIndentUnitMeasurement != null && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        // The adapter is built in unit mode, with only the unit list and
                        // openListFor given; its clicks arrive at the three-argument
                        // onMaterialCategoryClickListner.
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements(), null, null, null, null, rvList, tvNoRecords, openListFor);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(this);
                        if (pojoListMaterialIndentUnitMeasurement.getUnitMeasurements().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIndentListMaterialCategory);
                        } else {
                            rvList.setVisibility(View.GONE);
                            tvNoRecords.setVisibility(View.VISIBLE);
                        }

                        dialogOpenList.show();
                    } else {
                        dialogOpenList.show();
                    }
                    break;
            }
        }
        // Set after the show calls, but the flags apply to the dialog object and take effect from
        // then on.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * Opens the picker for one location level, titled with that level's label and filled with its
     * list; the adapter carries the level tag so onItemClickListener knows which level changed. An
     * empty list shows the no-records text.
     */
    private void openGeneralDialog(String location) {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        switch (location) {
            case L_ONE:
                // Level one's list comes from the first-level response; until it arrives the list
                // is empty and the dialog shows no records.
                if (locationList != null && locationList.size() > 0) {
                    tvTitle.setText("Select " + locationObject.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rvList, tvNoRecords, location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }

                break;
            case L_TWO:
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rvList, tvNoRecords, location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }

                break;
            case L_THREE:
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rvList, tvNoRecords, location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }

                break;
            case L_FOUR:
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rvList, tvNoRecords, location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }

                break;
            case L_FIVE:
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rvList, tvNoRecords, location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }

                break;
            case L_SIX:
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rvList, tvNoRecords, location, null);
                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                }

                break;
        }
        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Lists the activities loaded for the chosen location; picks arrive at
     * onItemClickListenerForActivity, and an empty list shows the no-records text.
     */
    private void openGeneralDialogForActivity() {
        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);
        TextViewSFProSemiBold tvTitle = dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = dialogGeneral.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = dialogGeneral.findViewById(R.id.edt_search);
        ImageView aciSearch = dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = dialogGeneral.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        if (activityDetailsList != null && activityDetailsList.size() > 0) {
            tvTitle.setText("Select Activity");
            adapterDCRLocationDialogForMaterialActivity = new AdapterDCRLocationDialogForMaterialActivity(context, activityDetailsList, rvList, tvNoRecords);
            adapterDCRLocationDialogForMaterialActivity.onItemClickListenerForActivity(this);
            rvList.setVisibility(View.VISIBLE);
            tvNoRecords.setVisibility(View.GONE);
            rvList.setAdapter(adapterDCRLocationDialogForMaterialActivity);
        } else {
            rvList.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }

        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }

    /**
     * Thin wrappers that let the chooser's lambdas reach the permission-checked camera and gallery
     * actions.
     */
    private void onCameraClick(View view) {
        manipulateCameraClick();
    }

    private void onGalleryClick(View view) {
        manipulatePhotoGalleryClick();
    }

    private void dismissImageOptions(View view) {
        if (dialogSelectImageFrom.isShowing())
            dialogSelectImageFrom.dismiss();
    }

    /**
     * Reads the camera photo's file path from the MediaStore row at mFileUri, then decodes,
     * rotates, optionally scales it and opens the crop dialog. A missing row or an empty path
     * shows an error; a null mFileUri does nothing at all.
     */
    private void manipulateCameraCapture() {
        String[] filePathColumn = {MediaStore.Images.Media.DATA
                , MediaStore.Images.Media.DISPLAY_NAME
                , MediaStore.Images.Media._ID};

        Matrix matrix = new Matrix();
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (mFileUri != null) {
            Cursor cursor = context.getContentResolver().query(mFileUri, filePathColumn, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column 0 is MediaStore.Images.Media.DATA, the file path of the captured image.
                String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                if (filePath != null && filePath.length() > 0) {
                    // Images over the limit that ImageUtils.calculateFileSize checks are scaled
                    // down after decoding.
                    boolean isWithinSize = ImageUtils.calculateFileSize(filePath);
                    boolean scaleImage = !isWithinSize;
                    calculateSize(options, filePath, matrix, cursor, scaleImage);
                } else
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                            "error", context, 3000);
            } else
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                        "error", context, 3000);
            // Closed once the path has been read, whether or not a row was found.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Requests whichever of camera and storage permission is missing, both in one request when
     * both are absent, with a request code telling which set was asked. Only when both are held
     * does the camera open, and requests are made only on API 23 and above.
     */
    private void manipulateCameraClick() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraPermission, ConstantCodes.REQUEST_CAMERA_PERMISSIONS);
            }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Loads the picked image at full size and opens the crop dialog; any failure, from an
     * unreadable URI to a decoding error, is logged and reported.
     */
    private void manipulateGalleryImage(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            cropImage(bitmap);
        } catch (Exception ex) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", ex.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error", context, 3000);
        }
    }

    /**
     * Asks for storage permission if it is missing, on API 23 and above; otherwise opens the
     * gallery.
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
     * Decodes the photo at reduced cost, turns it upright and hands it to the crop dialog; a file
     * that fails to decode is dropped without a message.
     */
    private void calculateSize(BitmapFactory.Options options, String filePath, Matrix matrix, Cursor cursor, boolean scaleImage) {
        // RGB_565 uses 2 bytes per pixel and inSampleSize 2 halves each side, so a 4000x3000 photo
        // decodes to 2000x1500, about 6 MB instead of 48 MB in ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            // Rotates by the angle read from the file's EXIF orientation, so the crop view shows
            // the photo upright.
            matrix.postRotate(ImageUtils.bitmapExifOrientation(filePath));
            // The filter flag smooths the pixels while the rotation matrix is applied.
            Bitmap bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // Scaling uses ConstantCodes.IMAGE_MAXIMUM_SIZE and happens only when the file was
            // over the size check.
            if (scaleImage)
                bitmapRotated = ImageUtils.scaleBitmap(bitmapRotated, ConstantCodes.IMAGE_MAXIMUM_SIZE);

            // The crop dialog is opened only while the fragment is still attached to an activity.
            if (getActivity() != null)
                cropImage(bitmapRotated);
        }
    }

    /**
     * Shows a full-screen free-form crop view with handles and guides always visible; rotate turns
     * the image by 90 degrees, and upload saves the crop through applyCroppedImage.
     */
    private void cropImage(Bitmap bitmap) {
        Dialog cropDialog = new Dialog(context, R.style.DialogThemeFullScreen);
        cropDialog.setContentView(R.layout.dialog_crop);
        CropImageView ivCropImage = cropDialog.findViewById(R.id.iv_crop);
        TextViewSFProRegular tvUploadImage = cropDialog.findViewById(R.id.tv_upload);
        TextViewSFProRegular tvRotateImage = cropDialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular tvCropImage = cropDialog.findViewById(R.id.tv_crop_image);

        ivCropImage.setImageBitmap(bitmap);
        ivCropImage.setCropMode(CropImageView.CropMode.FREE);
        ivCropImage.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCropImage.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        ivCropImage.setCropEnabled(true);
        tvUploadImage.setOnClickListener((v) -> applyCroppedImage(ivCropImage, cropDialog, v));
        tvRotateImage.setOnClickListener((v) -> ivCropImage.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));

        cropDialog.setCanceledOnTouchOutside(true);
        cropDialog.setCancelable(true);
        cropDialog.show();
    }

    /**
     * Saves the cropped bitmap as a PNG named by the current time, records the name for upload,
     * switches the add icon to edit, shows the delete icon and loads the crop into the round
     * thumbnail. The spinner opened first is closed by the Glide listener on success or failure,
     * or directly when saving fails.
     */
    private void applyCroppedImage(CropImageView ivCropImage, Dialog cropDialog, View v) {
        progressDialog.show();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }

        Bitmap bitmap = ivCropImage.getCroppedBitmap();

        // The millisecond timestamp keeps names apart between crops; the submit later reads this
        // file by name from ConstantCodes.INTERNAL_FILE_PATH.
        String imageName = "" + System.currentTimeMillis() + ".png";
        boolean isImageSaved = ImageUtils.saveToInternalSorage(bitmap, imageName, ".png");
        if (isImageSaved) {
            mImageFileName = imageName;
            aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_edit);
            aciDeleteMaterialImage.setVisibility(View.VISIBLE);
            // centerCrop then circleCrop gives a round thumbnail; the loader drawable shows as the
            // thumbnail until the bitmap is ready.
            Glide.with(context).load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(Glide.with(context).load(R.drawable.loader))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressDialog.dismiss();

                            // Returning false lets Glide go on to show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressDialog.dismiss();

                            // Returning false lets Glide set the image into the view as usual.
                            return false;
                        }

                    })
                    .error(R.drawable.material_placeholder)
                    .centerCrop()
                    .circleCrop()
                    .into(ivMaterialImage);
        } else {
            progressDialog.dismiss();
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image),
                    "error", context, 3000);
        }

        // The crop dialog closes whether or not saving worked.
        if (cropDialog.isShowing()) {
            cropDialog.dismiss();
        }
    }

    /**
     * Routes taps by view identity to the matching picker, image action or submit step.
     */
    @Override
    public void onClick(View view) {
        if (view == tvDate) {
            showDatePicker();
        } else if (view == tvMaterialCategory) {
            openList("materialCategory");
        } else if (view == tvMaterialName) {
            openList("materialName");
        } else if (view == tvUnit) {
            openList("unitMeasurement");
        } else if (view == aciAddMaterialImage) {
            newImageOption();
        } else if (view == aciDeleteMaterialImage) {
            // Clearing the name means no image part is sent; the thumbnail is replaced by a
            // request for an empty string whose error drawable is the placeholder.
            mImageFileName = "";
            aciDeleteMaterialImage.setVisibility(View.GONE);
            aciAddMaterialImage.setImageResource(R.drawable.ic_svg_white_add);
            Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.material_placeholder)
                    .into(ivMaterialImage);
        } else if (view == tvAdd) {
            // The label decides the mode: "Add" validates and submits, and any other label fetches
            // activities for the chosen location.
            if (tvAdd.getText().toString().trim().equalsIgnoreCase("Add")) {
                if (validate()) {
                    // Submits when the activity step is off or an activity id has been chosen.
                    if (!isSelectActivity || !selectedActivityLocationId.equalsIgnoreCase("-1")) {
                        networkCallAddMaterialIssue();
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_activity),
                                "error", context, 3000);
                    }
                } else {
                    if (errorType.equalsIgnoreCase("quantity")) {
                        // Reads the stock back from the note's fifth word: "Note : Available
                        // quantity 12.5 kg" splits on spaces into Note, :, Available, quantity,
                        // 12.5, kg, so index 4 is 12.5. A blank note gives 0.0.
                        double availableQuantity = !TextUtils.isEmpty(tvQuantityNote.getText().toString().trim()) ? Double.parseDouble(tvQuantityNote.getText().toString().trim().split(" ")[4]) : 0.0;
                        Util.getInstance().hideKeyboard(rlMain);
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_qty_less_than) + " " + availableQuantity,
                                "error", context, 3000);
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details),
                                "error", context, 3000);
                    }
                }
            } else {
                // 100 means no location has been picked, so there is nothing to fetch activities
                // for.
                if (iSelectedLocation != 100) {
                    networkCallGetActivityDetails();
                } else
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_location),
                            "error", context, 3000);
            }
        } else if (view == ivMaterialImage) {
            // Previews the saved crop by its file name; nothing opens when no image is set.
            if (!TextUtils.isEmpty(mImageFileName))
                openImageDialog(mImageFileName, null);
        } else if (view == tvLocationOne) {
            openGeneralDialog(L_ONE);
        } else if (view == tvLocationTwo) {
            openGeneralDialog(L_TWO);
        } else if (view == tvLocationThree) {
            openGeneralDialog(L_THREE);
        } else if (view == tvLocationFour) {
            openGeneralDialog(L_FOUR);
        } else if (view == tvLocationFive) {
            openGeneralDialog(L_FIVE);
        } else if (view == tvLocationSix) {
            openGeneralDialog(L_SIX);
        } else if (view == tvSelectActivity) {
            openGeneralDialogForActivity();
        }
    }

    /**
     * Copies every field into the strings that networkCallAddMaterialIssue sends, so it must run
     * before each submit. The first blank field sets errorType to "normal", and a quantity above
     * the stock sets "quantity".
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
        }
        if (TextUtils.isEmpty(materialCategory)) {
            errorType = "normal";
            return false;
        }
        if (TextUtils.isEmpty(materialName)) {
            errorType = "normal";
            return false;
        }
        if (TextUtils.isEmpty(unit)) {
            errorType = "normal";
            return false;
        }
        if (TextUtils.isEmpty(quantity)) {
            errorType = "normal";
            return false;
        }
        // Parses the filtered text; a value such as "0." reads as 0.0.
        double qty = !TextUtils.isEmpty(quantity) ? Double.parseDouble(quantity) : 0.0;
        // With no note shown the stock counts as 0.0, so any quantity above zero is rejected.
        // Double's own text form is read back here, which includes forms like "1.0E7" for large
        // stock.
        double availableQuantity = !TextUtils.isEmpty(tvQuantityNote.getText().toString().trim()) ? Double.parseDouble(tvQuantityNote.getText().toString().trim().split(" ")[4]) : 0.0;
        // A quantity equal to the stock passes: 12.5 against 12.5 is valid, while 12.51 is not.
        if (qty > availableQuantity) {
            errorType = "quantity";
            return false;
        }

        return true;
    }

    /**
     * Shows the application's retry prompt for callName and registers this fragment, so a retry
     * tap comes back to onRetryClickListner with the same name.
     */
    private void retryNetworkCall(String callName) {
        mApp.retryNetworkCall(callName, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Re-runs the call whose name was given; the names must match the ones each callback passes to
     * retryNetworkCall.
     */
    @Override
    public void onRetryClickListner(String callName) {
        switch (callName) {
            case "addMaterialIssue":
                networkCallAddMaterialIssue();
                break;
            case "listCategoryIssue":
                networkCallListCategoryIssue();
                break;
            case "getChildLocationDetails":
                networkCallGetDCRChildLocationDetails();
                break;
            case "getDCRSubLocationDetails":
                networkCallGetDCRSubLocationDetails();
                break;
            case "networkCallListUnitMeasurement":
                networkCallListUnitMeasurement();
                break;
            case "getActivityDetails":
                networkCallGetActivityDetails();
                break;
        }
    }

    /**
     * Builds the multipart issue from the values validate stored and posts it; the response goes
     * to mCallbackAddMaterialIssue. Without connectivity only a message is shown, with no retry
     * prompt.
     */
    private void networkCallAddMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            // Company, user and project ids come from preferences, defaulting to "0" when unset.
            RequestBody companyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody issuedDate = RequestBody.create(MultipartBody.FORM, date);
            RequestBody projectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody qty = RequestBody.create(MultipartBody.FORM, quantity);
            RequestBody issueComment = RequestBody.create(MultipartBody.FORM, comment);
            // Id of the location picked last, at whichever level.
            RequestBody location = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);
            // "-1" is sent when no activity was chosen, which is the case whenever the activity
            // step is off.
            RequestBody activity = RequestBody.create(MultipartBody.FORM, selectedActivityLocationId);
            RequestBody consumptionProjectId = null;

            RequestBody materialId;
            RequestBody measurementId;
            RequestBody consumeIn;
            // Edit mode (isToAdd false) takes the material id, consumption place and consumption
            // project from the first issue detail, and the measurement id from there unless one
            // was chosen on this screen. Add mode sends the selected
            // ids, the consumption place "Insite", and no consumption project.
            if (!getArguments().getBoolean("isToAdd", false)) {
                materialId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialId());
                measurementId = RequestBody.create(MultipartBody.FORM, !selectedMeasurementId.equals("0") ? selectedMeasurementId : pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMeasurementId());
                consumeIn = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getConsumptionPlace());
                consumptionProjectId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssues.getDetails().getConsumptionProjectId());
            } else {
                materialId = RequestBody.create(MultipartBody.FORM, selectedMaterialId);
                measurementId = RequestBody.create(MultipartBody.FORM, selectedMeasurementId);
                consumeIn = RequestBody.create(MultipartBody.FORM, "Insite");
            }
            MultipartBody.Part materialImage;
            if (TextUtils.isEmpty(mImageFileName))
                materialImage = null;
            else {
                File imageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, mImageFileName);
                materialImage = MultipartBody.Part.createFormData("material_image", mImageFileName, RequestBody.create(MediaType.parse("image/*"), imageFile));
            }
            Call<PojoAddMaterialIssueResponse> addMaterialIssueResponseCall = mApp.getRetroFitInterface().addMaterialIssue(companyId, userId, issuedDate, projectId, materialId,
                    measurementId, qty, issueComment, consumeIn, consumptionProjectId, materialImage, location, activity);
            // Runs asynchronously; the spinner stays up until the callback dismisses it.
            addMaterialIssueResponseCall.enqueue(mCallbackAddMaterialIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Fetches categories with their materials and stock for the current company, user and project;
     * mCallbackListCategoryIssue stores the result.
     */
    private void networkCallListCategoryIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            Call<PojoListCategoryIssue> listCategoryIssueCall = mApp.getRetroFitInterface().listCategoryIssue(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"));
            listCategoryIssueCall.enqueue(mCallbackListCategoryIssue);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Fetches units for the chosen material, whose id comes from the first issue detail when
     * editing or from selectedMaterialId when adding; it must run after that id is stored.
     */
    private void networkCallListUnitMeasurement() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            Call<PojoMaterialIndentUnitMeasurement> listUnitMeasurementCall = mApp.getRetroFitInterface().networkCallListUnitMeasurement(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), !getArguments().getBoolean("isToAdd", false) ? pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialId() : selectedMaterialId);
            listUnitMeasurementCall.enqueue(mCallbackListUnitMeasurement);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Fetches the first location level for the current project; mCallbackGetDCRSubLocationDetails
     * fills level one.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            Call<PojoDCRLocationDetails> getDCRLocationCall = mApp.getRetroFitInterface().getDCRSubLocationDetails(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"));
            getDCRLocationCall.enqueue(mCallbackGetDCRSubLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Fetches the children of a location. The id sent is the "location_id" preference, with
     * sSelectedLocationId passed only as the default for that read.
     */
    private void networkCallGetDCRChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();

            Call<PojoDCRLocationDetails> getChildLocationCall = mApp.getRetroFitInterface().getDCRChildLocationDetails(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("location_id", sSelectedLocationId));
            getChildLocationCall.enqueue(mCallbackGetDCRChildLocationDetails);
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Fetches activities for a location, sending an empty string and "materialIssue" as the last
     * two arguments and reading the location id the same way as the child request. Without a
     * picked location id nothing happens, not even a message.
     */
    private void networkCallGetActivityDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            if (!TextUtils.isEmpty(sSelectedLocationId)) {
                showProgressDialog();

                Call<PojoDCRActivityDetailsList> dcrActivityDetailsListCall = mApp.getRetroFitInterface().getDCRActivityDetails(PrefHelper.getString("company_id", "0"),
                        PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"),
                        PrefHelper.getString("location_id", sSelectedLocationId), "", "materialIssue");
                dcrActivityDetailsListCall.enqueue(mCallbackGetDCRActivityDetails);
            }
        } else {
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Sends the issue object as JSON in a local "reArrangeMaterialIssueData" broadcast, then pops
     * the back stack if the host is still running; the host must be an ActivityDashboard for the
     * cast to succeed.
     */
    private void goBack() {
        Gson gson = new Gson();
        String materialIssues = gson.toJson(pojoMaterialIssues);

        Intent backRefreshList = new Intent("reArrangeMaterialIssueData");
        backRefreshList.putExtra("materialIssues", materialIssues);
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(backRefreshList);

        if (getActivity() != null && !getActivity().isFinishing())
            ((ActivityDashboard) getActivity()).popBackStack(false);
    }

    /**
     * Shows only if hidden and dismisses only if shown, so repeated calls have no extra effect.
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
     * Submit result: status 1 leaves the screen through goBack, and any other status shows the
     * server message, or a generic one when it is blank.
     */
    private Callback<PojoAddMaterialIssueResponse> mCallbackAddMaterialIssue = new Callback<PojoAddMaterialIssueResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialIssueResponse> call,
                               @NonNull Response<PojoAddMaterialIssueResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage()
                                        : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is treated like a failure and
                    // offered for retry.
                    retryNetworkCall("addMaterialIssue");
                }
            } else {
                // Codes other than ConstantCodes.UNAUTHORIZED_STATUS_CODE offer a retry; that code
                // forces a logout when it is 401.
                try {
                    // refer http status codes
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addMaterialIssue");
                    } else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialIssueResponse> call,
                              @NonNull Throwable t) {
            // Transport errors are logged with the call name and offered for retry.
            Logger.printLog("OkHttp", "addMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addMaterialIssue");
        }
    };

    /**
     * Category result: the body is stored in any case, and a status other than 1 also shows the
     * server message.
     */
    private Callback<PojoListCategoryIssue> mCallbackListCategoryIssue = new Callback<PojoListCategoryIssue>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryIssue> call,
                               @NonNull Response<PojoListCategoryIssue> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Stored before the status check, so openList works with whatever categories this
                // response holds.
                pojoListCategoryIssue = response.body();
                if (pojoListCategoryIssue != null) {
                    if (pojoListCategoryIssue.getStatus() != 1) {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage()
                                        : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // No body: the retry prompt is shown and pojoListCategoryIssue is left null.
                    retryNetworkCall("listCategoryIssue");
                }
            } else {
                try {
                    // refer http status codes
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("listCategoryIssue");
                    } else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryIssue> call,
                              @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listCategoryIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryIssue");
        }
    };

    /**
     * Fills level one with its list and numbered label; a response with no locations leaves level
     * one empty, so its dialog shows no records.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call,
                               @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        PojoDCRLocationDetails.Location location;
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            location = pojoDCRLocationDetails.getLocation();
                            locationList = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            // Without a label object the list is kept, but the row label and
                            // dialog title keep their previous text.
                            if (location.getLocationLabel() != null) {
                                locationObject = location.getLocationLabel();

                                tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                            }
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage()
                                        : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    // refer http status codes
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDCRSubLocationDetails");
                    } else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call,
                              @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };

    /**
     * Hands the picked location's children to setChildLocationData, or null when there are none,
     * so deeper levels get hidden.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call,
                               @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Overwrites the shared response field; setChildLocationData reads its list from
                // here.
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        PojoDCRLocationDetails.Location location = null;
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            location = pojoDCRLocationDetails.getLocation();
                        }
                        setChildLocationData(location);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage()
                                        : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    // refer http status codes
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getChildLocationDetails");
                    } else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call,
                              @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }
    };

    /**
     * With activities present, shows the activity row and switches the button to "Add"; an empty
     * list keeps "Select Activity" and shows nothing.
     */
    private Callback<PojoDCRActivityDetailsList> mCallbackGetDCRActivityDetails = new Callback<PojoDCRActivityDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRActivityDetailsList> call,
                               @NonNull Response<PojoDCRActivityDetailsList> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                dcrActivityList = response.body();
                if (dcrActivityList != null) {
                    if (dcrActivityList.getStatus() == 1) {
                        if (dcrActivityList.getDcrActivityList() != null && dcrActivityList.getDcrActivityList().size() > 0) {
                            // The whole list is kept for openGeneralDialogForActivity; a new
                            // location pick clears the chosen id but not this list.
                            activityDetailsList = dcrActivityList.getDcrActivityList();

                            llSelectActivity.setVisibility(View.VISIBLE);
                            tvAdd.setText("Add");
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(dcrActivityList.getMessage()) ? dcrActivityList.getMessage()
                                        : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getActivityDetails");
                }
            } else {
                try {
                    // refer http status codes
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getActivityDetails");
                    } else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRActivityDetailsList> call,
                              @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getActivityDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getActivityDetails");
        }
    };

    /**
     * Keeps the unit list for the unit dialog; a status other than 1 shows the message, but the
     * body is still stored.
     */
    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new Callback<PojoMaterialIndentUnitMeasurement>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListMaterialIndentUnitMeasurement != null && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage()) ? pojoListMaterialIndentUnitMeasurement.getMessage()
                                        : context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListUnitMeasurement");
                }
            } else {
                try {
                    // refer http status codes
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("networkCallListUnitMeasurement");
                    } else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "networkCallListUnitMeasurement : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListUnitMeasurement");
        }
    };

    /**
     * Marks only the tapped category as selected and shows its name. Editing writes the category
     * id into the first issue detail and resets its material id to "0", while adding stores
     * selectedCategoryId. Material, unit, quantity and stock note are cleared, and quantity input
     * stays disabled until a material is picked.
     */
    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryIssue.Category> pojoListCategory,
                                               int position,
                                               AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory) {
        for (int i = 0; i < pojoListCategory.size(); i++) {
            PojoListCategoryIssue.Category category = pojoListCategory.get(i);
            if (i == position)
                category.setSelected(true);
            else
                category.setSelected(false);
        }
        adapterAddMaterialIssueListMaterialCategory.notifyDataSetChanged();
        tvMaterialCategory.setText(pojoListCategory.get(position).getName());
        if (!getArguments().getBoolean("isToAdd", false)) {
            pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setCategoryId(pojoListCategory.get(position).getId());
            pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setMaterialId("0");
        } else
            selectedCategoryId = pojoListCategory.get(position).getId();
        tvMaterialName.setText("");
        tvUnit.setText("");
        edtQuantity.setText("");
        edtQuantity.setEnabled(false);
        edtQuantity.setClickable(false);
        tvQuantityNote.setText("");
        tvQuantityNote.setVisibility(View.GONE);
        if (dialogOpenList != null && dialogOpenList.isShowing())
            dialogOpenList.dismiss();
    }

    /**
     * Stores the tapped material, sets the unit to its default, looks up its stock across all
     * categories and writes the note that validate reads, then requests units for this material.
     */
    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryIssue.Category.Material> pojoListMaterial,
                                           int position,
                                           AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName) {
        for (int i = 0; i < pojoListMaterial.size(); i++) {
            PojoListCategoryIssue.Category.Material material = pojoListMaterial.get(i);
            if (i == position)
                material.setSelected(true);
            else
                material.setSelected(false);
        }
        adapterAddMaterialIssueListMaterialName.notifyDataSetChanged();
        tvMaterialName.setText(pojoListMaterial.get(position).getName());
        if (!getArguments().getBoolean("isToAdd", false)) {
            // Edit mode keeps the material id in the first issue detail, which the submit and the
            // unit request read.
            pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).setMaterialId(pojoListMaterial.get(position).getId());
        } else
            selectedMaterialId = pojoListMaterial.get(position).getId();
        tvUnit.setText("");
        tvQuantityNote.setText("");
        tvQuantityNote.setVisibility(View.GONE);
        edtQuantity.setText("");
        edtQuantity.setEnabled(false);
        edtQuantity.setClickable(false);
        // Selection is marked a second time; the outcome matches the first pass.
        for (int i = 0; i < pojoListMaterial.size(); i++) {
            PojoListCategoryIssue.Category.Material material = pojoListMaterial.get(i);
            if (i == position)
                material.setSelected(true);
            else
                material.setSelected(false);
        }
        // Default unit from the material; a later unit pick replaces this text and sets
        // selectedMeasurementId.
        tvUnit.setText(pojoListMaterial.get(position).getUnitMeasurement());
        double availableQuantity = 0.0;
        // Matches both category and material ids case-insensitively; when several entries match,
        // the last one's stock wins, and with no match the stock stays 0.0.
        for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
            for (int j = 0; pojoListCategoryIssue.getCategories().get(i).getMaterials() != null && j < pojoListCategoryIssue.getCategories().get(i).getMaterials().size(); j++) {
                if (!getArguments().getBoolean("isToAdd", false)) {
                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getCategoryId()) &&
                            pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(pojoMaterialIssues.getDetails().getMaterialIssueDetails().get(0).getMaterialId()))
                        availableQuantity = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                } else {
                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(selectedCategoryId) &&
                            pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(selectedMaterialId))
                        availableQuantity = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                }
            }
        }
        // For stock 12.5 and unit "kg" this reads "Note : Available quantity 12.5 kg"; the stock
        // must remain the fifth word for validate and onClick to parse it.
        String noteText = "Note : Available quantity " + availableQuantity + " " + tvUnit.getText().toString().trim();
        tvQuantityNote.setVisibility(View.VISIBLE);
        tvQuantityNote.setText(noteText);
        // Quantity input is enabled only when the category, material and unit texts are all set.
        if (!TextUtils.isEmpty(tvMaterialCategory.getText().toString().trim()) && !TextUtils.isEmpty(tvMaterialName.getText().toString().trim())
        && !TextUtils.isEmpty(tvUnit.getText().toString().trim())) {
            edtQuantity.setEnabled(true);
            edtQuantity.setClickable(true);
        } else {
            edtQuantity.setEnabled(false);
            edtQuantity.setClickable(false);
        }
        // Runs after the material id is stored, since the request reads it.
        networkCallListUnitMeasurement();
        if (dialogOpenList != null && dialogOpenList.isShowing())
            dialogOpenList.dismiss();
    }

    /**
     * Handles a pick at any location level: records the location id, clears the activity choice,
     * marks the item, then fetches the location's children so the next level can be filled. A
     * level-six pick stops after recording the choice.
     */
    @Override
    public void onItemClickListener(List locationList, int position, String sSItemTAG) {
        if (sSItemTAG.equals(L_ONE) || sSItemTAG.equals(L_TWO) || sSItemTAG.equals(L_THREE) || sSItemTAG.equals(L_FOUR)
                || sSItemTAG.equals(L_FIVE) || sSItemTAG.equals(L_SIX)) {
            sSelectedLocationId = ((PojoDCRLocationDetails.LocationDetails) locationList.get(position)).getLocationId();
            // A new location drops any activity picked for the old one; with the feature on, the
            // row is hidden and the button returns to "Select Activity" so activities are fetched
            // again.
            selectedActivityLocationId = "-1";
            if (isSelectActivity) {
                llSelectActivity.setVisibility(View.GONE);
                tvAdd.setText("Select Activity");
            }
            for (int i = 0; i < locationList.size(); i++) {
                PojoDCRLocationDetails.LocationDetails locationDetails = (PojoDCRLocationDetails.LocationDetails) locationList.get(i);
                if (i == position)
                    locationDetails.setSelected(true);
                else
                    locationDetails.setSelected(false);
            }
            ((PojoDCRLocationDetails.LocationDetails) locationList.get(position)).setSelected(true);
        }
        // Closes the level dialog before the child request starts.
        if (dialogGeneral != null && dialogGeneral.isShowing())
            dialogGeneral.cancel();

        // Records which level was picked and its name; sSelectedLocationTAG must be set before the
        // child request because its callback reads it. A level-two pick, for example, sets
        // iSelectedLocation to 2 and the tag to L_TWO, and the response fills level three.
        switch (sSItemTAG) {
            case L_ONE:
                iSelectedLocation = 1;
                sLocationOne = ((PojoDCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                sSelectedLocationTAG = sSItemTAG;

                tvLocationOne.setText(sLocationOne);
                break;
            case L_TWO:
                iSelectedLocation = 2;
                sLocationTwo = ((PojoDCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                sSelectedLocationTAG = sSItemTAG;

                tvLocationTwo.setText(sLocationTwo);
                break;
            case L_THREE:
                iSelectedLocation = 3;
                sLocationThree = ((PojoDCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                sSelectedLocationTAG = sSItemTAG;

                tvLocationThree.setText(sLocationThree);
                break;
            case L_FOUR:
                iSelectedLocation = 4;
                sLocationFour = ((PojoDCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                sSelectedLocationTAG = sSItemTAG;

                tvLocationFour.setText(sLocationFour);
                break;
            case L_FIVE:
                iSelectedLocation = 5;
                sLocationFive = ((PojoDCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                sSelectedLocationTAG = sSItemTAG;

                tvLocationFive.setText(sLocationFive);
                break;
            case L_SIX:
                iSelectedLocation = 6;
                sLocationSix = ((PojoDCRLocationDetails.LocationDetails) locationList.get(position)).getLocationName();
                sSelectedLocationTAG = sSItemTAG;

                tvLocationSix.setText(sLocationSix);
                // the sixth level is the last one, no child locations to load
                return;
            // Unknown tags return without any request.
            default:
                return;
        }

        networkCallGetDCRChildLocationDetails();
    }

    /**
     * Stores the activity location id sent on submit, marks only the tapped activity as selected
     * and shows its name.
     */
    @Override
    public void onItemClickListenerForActivity(List activityList, int position, String sSItemTAG) {
        selectedActivityLocationId = ((PojoDCRList.ActivityDetails) activityList.get(position)).getActivityLocationId();
        for (int i = 0; i < activityList.size(); i++) {
            PojoDCRList.ActivityDetails activityDetails = ((PojoDCRList.ActivityDetails) activityList.get(i));
            if (i == position)
                activityDetails.setSelected(true);
            else
                activityDetails.setSelected(false);
        }

        tvSelectActivity.setText(((PojoDCRList.ActivityDetails) activityList.get(position)).getActivityName());

        if (dialogGeneral != null && dialogGeneral.isShowing())
            dialogGeneral.cancel();
    }

    @Override
    public void onMaterialCategoryClickListner(List list, int position, String from) {
        // This overload serves the unit measurement list opened with "unitMeasurement". It sets
        // the measurement id that is sent in both modes.
        String unitMeasurement = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(position)).getName();
        // String.valueOf turns the id into the text sent as the measurement form part.
        selectedMeasurementId = String.valueOf(((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(position)).getMeasurementId());
        tvUnit.setText(unitMeasurement);
        if (dialogOpenList != null && dialogOpenList.isShowing())
            dialogOpenList.dismiss();
    }

    /**
     * Full-screen preview: a given bitmap is shown directly, a string containing "http" loads as a
     * URL with a loader thumbnail, and any other non-empty string loads as a file name under
     * ConstantCodes.INTERNAL_FILE_PATH with a placeholder. This class calls it with the saved
     * crop's name and no bitmap.
     */
    public void openImageDialog(String existingImageURL, Bitmap bitmap) {
        Dialog imageDialog = new Dialog(context, R.style.DialogThemeFullScreen);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zoomable_image_preview, null);
        ImageView aciClose = view.findViewById(R.id.aci_close);
        ImageView ivPreviewImage = view.findViewById(R.id.iv_preview_image);

        aciClose.setOnClickListener((v) -> {
            if (imageDialog.isShowing()) {
                imageDialog.dismiss();
            }
        });

        if (bitmap != null)
            ivPreviewImage.setImageBitmap(bitmap);

        // Both sources can apply: a bitmap is set first and then replaced by the Glide request
        // when a name is also given.
        if (!TextUtils.isEmpty(existingImageURL)) {
            RequestBuilder<Drawable> requestBuilder;
            if (existingImageURL.contains("http")) {
                requestBuilder = Glide.with(context).load(existingImageURL).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(Glide.with(context).load(R.drawable.loader));
            } else {
                File existingImageFile = new File(ConstantCodes.INTERNAL_FILE_PATH, existingImageURL);
                Uri imageUri = Uri.fromFile(existingImageFile);
                requestBuilder = Glide.with(context).load(imageUri).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.material_placeholder);
            }

            requestBuilder
                    .error(R.drawable.material_placeholder)
                    .into(ivPreviewImage);
        }


        imageDialog.setCanceledOnTouchOutside(true);
        imageDialog.setCancelable(true);
        // The inflated view becomes the dialog's content only after its image request is set up,
        // and the close icon dismisses the dialog.
        imageDialog.setContentView(view);
        if (!imageDialog.isShowing()) {
            imageDialog.show();
        }
    }
}
