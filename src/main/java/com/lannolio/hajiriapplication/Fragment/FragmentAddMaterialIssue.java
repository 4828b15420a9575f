/*
 * Builds and submits a material issue form: one or more material rows (each with category,
 * material, unit, quantity, activity and an optional photo), plus an issue date, an issuing
 * agency, a consumption place and a comment. findViews runs from onViewCreated, after onCreateView
 * has stored the host activity as context. It adds the first empty row, attaches the row adapter
 * and starts the category, agency, top-level location and project requests, whose callbacks fill
 * shared fields that the pick-list dialogs read later. Row pickers record the tapped row in
 * materialItem and open a dialog, and the selection callback writes into materialDetailsList at
 * that index. Submit runs validate and then one multipart request; on success it broadcasts the
 * issue list as JSON and pops the back stack, and any failed request comes back by name through
 * retryNetworkCall to onRetryClickListner. The arguments choose add mode ("isToAdd") or edit mode
 * ("materialIntend" JSON plus "position").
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.isseiaoki.simplecropview.CropImageView;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialogForMaterialActivity;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIndent;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterProjectList;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialIssueResponse;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoListMaterial;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentCategory;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueActivityDetailsList;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.ImageUtils;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as listener for the row adapter, the pick-list adapters, the location and activity
 * dialogs and the application's retry prompt. Each adapter is handed this fragment, so every
 * selection lands in one of the callbacks below and writes into the fields declared here.
 */
public class FragmentAddMaterialIssue extends Fragment implements View.OnClickListener,
        AdapterMaterialIndent.OnItemClickListner, MyApplication.OnRetryClickListner,
        AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterDCRLocationDialogForMaterialActivity.OnItemClickListenerForActivity, AdapterDCRLocationDialog.OnItemClickListener
        , AdapterMaterialIndent.AddMaterialImage {
    private FontIconTextViewFA addMaterial;
    private RecyclerView rvMaterial;
    protected RadioGroup rdogroup;
    private TextViewSFProSemiBold tvLocationOutside, tvDate, tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    private TextViewSFProRegular tvSubmit, tvNoMaterial;
    private RelativeLayout rlMain;
    private TextViewSFProRegular tvLocationOutsideLabel, tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private AdapterProjectList adapterProjectList;
    private AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList;
    private View parentView;
    private int position = 0;
    /**
     * Names chosen at each location level. sSelectedLocationTAG keeps the tag of the level picked
     * last, and setChildLocationData reads it to know which deeper level to reveal when the child
     * response arrives.
     */
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix,
            sSelectedLocationTAG;
    /**
     * Tags that openGeneralDialog passes to its adapters and that come back in
     * onItemClickListener, telling which picker fired. L_ONE to L_SIX are the six location levels,
     * L_Seven is the outside-site project list, L_Agency the agency list and L_ACTIVITY the
     * activity list.
     */
    private final String L_ONE = "L_ONE";
    private final String L_TWO = "L_TWO";
    private final String L_THREE = "L_THREE";
    private final String L_FOUR = "L_FOUR";
    private final String L_FIVE = "L_FIVE";
    private final String L_SIX = "L_SIX";
    private final String L_Seven = "L_Seven";
    private final String L_ACTIVITY = "L_ACTIVITY";
    private final String L_Agency = "L_Agency";
    /**
     * Level number, 1 to 6, of the last location picked; it holds 100 until the first pick.
     */
    private int iSelectedLocation = 100;
    /**
     * Id of the location picked most recently at any level. networkCallGetDCRChildLocationDetails
     * falls back to it as the parent whose children it loads, so each pick replaces the id of the
     * level above.
     */
    private String sSelectedLocationId = "";
    private String sSelectedAgency = "";
    private boolean isSelectActivity = false;
    private MyApplication mApp;
    private Activity context;
    AdapterMaterialIndent adapterMaterialIndent;
    /**
     * Latest location response. Both the top-level and the child-location callbacks write it, so
     * it always holds whichever of the two answered last.
     */
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    private LinearLayout llMainLocation, llSelectActivity, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix, llLocationOutside, llLocationOne;
    private PojoMaterialIssueActivityDetailsList dcrActivityList;
    private AdapterDCRLocationDialogForMaterialActivity adapterDCRLocationDialogForMaterialActivity;
    private ProgressDialog progressDialog;
    /**
     * Agency response. Each successful call replaces it and also sets agencyDetailArrayList, and
     * it may preset agency_id.
     */
    private MaterialIssueMaterialAgency materialIssueMaterialAgency = new MaterialIssueMaterialAgency();
    private ArrayList<MaterialIssueMaterialAgency.AgencyDetail> agencyDetailArrayList = new ArrayList<>();
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    private AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName;
    private AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory;
    /**
     * Rows of the form. The row adapter is given this same list object, so callbacks change a row
     * through its setters and then call notifyDataSetChanged to redraw it. In edit mode setData
     * refills it with the detail objects of the issue being edited.
     */
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();
    /**
     * Label of each location level, 1 to 6. Level one comes from the top-level response, and each
     * deeper one from the child response after the level above is picked. Its name titles the
     * level's dialog and prefixes the level's label.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();

    /**
     * Choices for each location level, fed to that level's dialog. The list object stays the same
     * while the level stays loaded, so the selected flags set in onItemClickListener persist
     * between openings of the dialog.
     */
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList3 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList4 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList5 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList6 = new ArrayList<>();
    /**
     * Projects offered for an outside-site issue; each successful project-list response replaces
     * the list.
     */
    private ArrayList<PojoListProject.Project> projectArrayList = new ArrayList<>();
    private Dialog dialogSelectImageFrom, dialogOpenList, dialogGeneral;
    /**
     * Index, in pojoListCategoryIssue's category list, of the category whose materials the name
     * picker shows. When the tapped row's category matches none it keeps its old value, starting
     * from 0.
     */
    private int selectedCategoryPosition = 0;
    /**
     * MediaStore entries that openCamera creates for the camera app to write into.
     * onSaveInstanceState saves them and onCreate restores them, so a fragment recreated while the
     * camera runs can still find the photo.
     */
    private Uri mFileUriMaterial, mFileUriChallan;
    /**
     * consumptionPlace holds "Insite" or "outsite" as the radio group sets it, and the submit
     * request sends it only in add mode.
     */
    private String selectedActivityLocationId = "0", consumptionPlace = "Insite";
    private int selectedMeasurementId;
    /**
     * Activities of the most recently picked material. Each activity response clears it first and
     * may then replace it, so every row's activity picker shows this one list.
     */
    private List<PojoDCRList.ActivityDetails> activityDetailsList = new ArrayList<>();
    /**
     * Stock of the material looked up last, in the material's own unit. Picking a unit scales a
     * copy of it and leaves this base value unchanged.
     */
    double availableQuantity = 0;
    private TextViewSFProRegular tvAgency;
    private EditTextSFProRegular edtComment;
    /**
     * validate sets errorType to "", "normal" or "quantity", and onClick reads it to choose the
     * message. validate also copies the date text into date, which the submit request sends.
     */
    private String errorType = "", date = "", selectedCategoryId, materialCategory = "", selectedMaterialId, materialName = "", unit = "", quantity = "";
    /**
     * Project picked for an outside-site issue. The id is sent on submit and stays empty when no
     * project was picked.
     */
    private String consumptionProjectId = "", consumptionProjectName = "";
    private PojoListCategoryIssue pojoListCategoryIssue;
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;
    private PojoListMaterial pojoListMaterial;
    private PojoCheckUserCount pojoDeleteMaterial;
    /**
     * Agency sent as IssueToId. A pick in the agency dialog sets it, and the agency response
     * presets it when the user's supplier company matches an agency.
     */
    private String agency_id = "";
    /**
     * Index of the issue being edited within pojoMaterialIssueAPI's issue list, taken from the
     * "position" argument with 0 as default.
     */
    private int dataPosition;
    /**
     * Issue list parsed from the "materialIntend" argument in edit mode; it stays null in add
     * mode. goBack serializes it into the result broadcast.
     */
    private PojoMaterialIssueAPI pojoMaterialIssueAPI;

    /**
     * Row index that the open pick-list dialog writes into. Each row callback sets it just before
     * its dialog opens.
     */
    private int materialItem;
    /**
     * Runtime permission sets for camera and gallery; manipulateCameraClick asks only for the ones
     * still missing.
     */
    private final String[] cameraStoragePermission = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final String[] cameraPermission = new String[]{Manifest.permission.CAMERA};
    private final String[] galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * isFrom tells where an image belongs, "material" or "challan". It picks the camera URI in
     * openCamera and manipulateCameraCapture and decides what saveCroppedImage does, and it
     * survives recreation through the saved state.
     */
    private String isFrom = "", mImageFileName;
    /**
     * Image parts of the submit request. They are cleared and rebuilt each time the request is
     * built, so a retry does not add the same images twice.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor, because the framework re-creates them with
     * it after a configuration change or process death.
     */
    public FragmentAddMaterialIssue() {

    }

    /**
     * Inflates the form and, when attached, stores the host activity in context, which findViews,
     * every dialog and every request use. Without an activity context stays null.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_materials_issue_add, container, false);
        if (getActivity() != null) {

            context = getActivity();
            MyApplication app = (MyApplication) context.getApplicationContext();
            // The scanner is shut down at once and set up again after 5000 ms. Handler() binds to
            // the looper of the calling thread, here the main thread, so the runnable runs there.
            app.UnInitScanner();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    app.initScanner(getActivity());
                }
            }, 5000);

        }
        return parentView;
    }

    /**
     * Restores the camera URIs and the image origin before the view exists, so onActivityResult
     * after recreation reads the photo from the right entry.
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
        // Same keys as onCreate reads; renaming one side alone would lose the camera URI across
        // recreation.
        outState.putParcelable("mFileUriMaterial", mFileUriMaterial);
        outState.putParcelable("mFileUriChallan", mFileUriChallan);
        outState.putString("isFrom", isFrom);
    }

    /**
     * findViews must run first, because setListener attaches to the views it looks up.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListener();
    }

    /**
     * Every tappable field routes to onClick, which tells them apart by identity.
     */
    private void setListener() {
        addMaterial.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvLocationOutside.setOnClickListener(this);
        tvLocationOne.setOnClickListener(this);
        tvLocationThree.setOnClickListener(this);
        tvLocationTwo.setOnClickListener(this);
        tvLocationFour.setOnClickListener(this);
        tvLocationFive.setOnClickListener(this);
        tvLocationSix.setOnClickListener(this);
        tvAgency.setOnClickListener(this);

    }

    /**
     * Besides looking up views it sets the form's starting state and starts the first network
     * requests. It needs context from onCreateView, and each run adds another blank row.
     */
    private void findViews() {
        mApp = (MyApplication) context.getApplicationContext();
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rl_main);
        addMaterial = (FontIconTextViewFA) parentView.findViewById(R.id.add_material);
        tvNoMaterial = (TextViewSFProRegular) parentView.findViewById(R.id.tv_no_material);
        edtComment = (EditTextSFProRegular) parentView.findViewById(R.id.edt_comment);
        rvMaterial = (RecyclerView) parentView.findViewById(R.id.rvMaterial);
        tvSubmit = (TextViewSFProRegular) parentView.findViewById(R.id.tv_add);
        tvAgency = (TextViewSFProRegular) parentView.findViewById(R.id.tvAgency);
        tvDate = (TextViewSFProSemiBold) parentView.findViewById(R.id.tv_date);
        llMainLocation = (LinearLayout) parentView.findViewById(R.id.ll_main_location);
        tvLocationOneLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationOne);
        llLocationTwo = (LinearLayout) parentView.findViewById(R.id.llLocationTwo);
        rdogroup = (RadioGroup) parentView.findViewById(R.id.rdogroup);

        tvLocationOutsideLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationOutsideLabel);
        llLocationOutside = (LinearLayout) parentView.findViewById(R.id.llLocationOutside);
        llLocationOne = (LinearLayout) parentView.findViewById(R.id.llLocationOne);
        tvLocationOutside = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationOutside);
        tvLocationTwoLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationTwo = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationTwo);
        llLocationThree = (LinearLayout) parentView.findViewById(R.id.llLocationThree);
        tvLocationThreeLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationThree = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationThree);
        llLocationFour = (LinearLayout) parentView.findViewById(R.id.llLocationFour);
        tvLocationFourLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFour = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationFour);
        llLocationFive = (LinearLayout) parentView.findViewById(R.id.llLocationFive);
        tvLocationFiveLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationFive = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationFive);
        llLocationSix = (LinearLayout) parentView.findViewById(R.id.llLocationSix);
        tvLocationSixLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationSixLabel);
        tvLocationSix = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationSix);
        llSelectActivity = (LinearLayout) parentView.findViewById(R.id.llSelectActivity);

        rvMaterial.setLayoutManager(new LinearLayoutManager(context));
        rvMaterial.setVisibility(View.GONE);
        llMainLocation.setVisibility(View.VISIBLE);
        // One progress dialog, not cancelable by the user, shared by every request in this
        // fragment.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // The form starts with a blank row. On the first run the list then holds exactly this row,
        // so showRecyclerView creates the adapter, and setData below relies on that adapter
        // existing.
        PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail newMaterial = new PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail();

        materialDetailsList.add(newMaterial);
        if (materialDetailsList.size() == 1) {
            showRecyclerView();
        } else {
            adapterMaterialIndent.notifyDataSetChanged();
        }
        // The count text shows the row total, e.g. "Number Of Material:1" after this first row.
        tvNoMaterial.setText("Number Of Material:" + materialDetailsList.size());
        // Requests run asynchronously. Until their responses arrive the category, agency, location
        // and project dialogs show no entries.
        networkCallListCategoryIssue();
        networkCallGetAgencyDetails();
        setData();
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to hold a 1-based month. A Calendar.MONTH
        // of 2 makes the text read day/3/year.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // A copy of today kept apart from mYear, mMonth and mDay, which change with each pick;
        // showDatePicker uses it for the earliest allowed date.
        mYearCurrent = c.get(Calendar.YEAR);
        mMonthCurrent = c.get(Calendar.MONTH) + 1;
        mDayCurrent = c.get(Calendar.DAY_OF_MONTH);


        // Day and month are not zero-padded: day 5 of month 3 gives "5/3/" followed by the year.
        // validate only checks that the text is not empty, and submit sends it as shown.
        String date = mDay + "/" + mMonth + "/" + mYear;
        tvDate.setText(date);
        llLocationOutside.setVisibility(View.GONE);
        // Switches between the within-site location chain and the outside-site project picker. The
        // button label is compared with the within_site string, so any other label counts as
        // outside.
        rdogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // RadioGroup.clearCheck calls this listener with id -1, for which findViewById
                // finds no button.
                if (radioButton != null) {

                    if (radioButton.getText().toString().equalsIgnoreCase(getString(R.string.within_site))) {
                        consumptionPlace = "Insite";
                        llLocationOne.setVisibility(View.VISIBLE);
                        llLocationOutside.setVisibility(View.GONE);
                    } else {
                        consumptionPlace = "outsite";
                        llLocationOne.setVisibility(View.GONE);
                        llLocationOutside.setVisibility(View.VISIBLE);
                    }
                } else {
                    MyLog.d("CHECK NULL FOUND");
                }
            }
        });

        // The level-two to level-six rows stay hidden until a level-one pick returns child
        // locations.
        setLTRLayout();
        hideLocations();
        networkCallGetDCRSubLocationDetails();
        networkCallGetCompanyProjectList();
    }

    /**
     * Edit mode starts only when the "materialIntend" argument is not empty. The rows are replaced
     * by the issue's detail objects themselves, since addAll copies references, so row edits also
     * change pojoMaterialIssueAPI, which goBack sends back.
     */
    private void setData() {
        if (getArguments() != null && !getArguments().getString("materialIntend", "").isEmpty() && getArguments().getString("materialIntend", "") != null) {
            pojoMaterialIssueAPI = new Gson().fromJson(getArguments().getString("materialIntend", ""), PojoMaterialIssueAPI.class);
            // get(dataPosition) below throws IndexOutOfBoundsException when "position" lies
            // outside the parsed issue list.
            dataPosition = getArguments().getInt("position", 0);
            networkCallListCategoryIssue();
            edtComment.setText(pojoMaterialIssueAPI.getMaterialIssues().get(dataPosition).getIssueComment());
            materialDetailsList.clear();
            materialDetailsList.addAll(pojoMaterialIssueAPI.getMaterialIssues().get(dataPosition).getMaterialIssueDetails());
            adapterMaterialIndent.notifyDataSetChanged();
            // The button reads "Update" in edit mode; each activity response later resets it to
            // "Submit".
            tvSubmit.setText("Update");
            tvNoMaterial.setText("Number Of Material:" + materialDetailsList.size());

        }
    }

    /**
     * Sends the issue list as JSON with action "reArrangeMaterialIssueData" and extra
     * "materialIssues", then closes the screen. In add mode pojoMaterialIssueAPI is null and Gson
     * writes the text "null".
     */
    private void goBack() {

        Gson gson = new Gson();
        String json = gson.toJson(pojoMaterialIssueAPI);

        Intent intent = new Intent("reArrangeMaterialIssueData");
        intent.putExtra("materialIssues", json);
        // Goes through the application's local broadcast instance; the host is cast to
        // ActivityDashboard for popBackStack just after.
        mApp.getLocalBroadcastInstance().sendBroadcast(intent);

        /* Go back */
        if (getActivity() != null && !getActivity().isFinishing())
            ((ActivityDashboard) getActivity()).popBackStack(false);
    }


    /**
     * Layout direction exists from API 17 (JELLY_BEAN_MR1). Only the stored language "ar" gives
     * right-to-left; any other value, and the "en" default, gives left-to-right.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            /* Language right to left support */
            int layoutDirection = View.LAYOUT_DIRECTION_LTR;
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                layoutDirection = View.LAYOUT_DIRECTION_RTL;
            rlMain.setLayoutDirection(layoutDirection);
        }
    }


    @Override
    public void onClick(View v) {

        // Branches compare the clicked view with the fields, so each field must be assigned in
        // findViews before its click can arrive.
        if (v == tvDate) {
            showDatePicker();
        } else if (v == addMaterial) {
            // A new blank row goes to the end of the list; nothing in this branch caps the row
            // count.
            PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail newMaterial = new PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail();
            materialDetailsList.add(newMaterial);
            adapterMaterialIndent.notifyDataSetChanged();
            tvNoMaterial.setText("Number Of Material:" + materialDetailsList.size());
        } else if (v == tvSubmit) {
            // validate copies the date text into date, which the request reads, so it must run
            // before networkCallAddMaterialIssue.
            if (validate()) {
                networkCallAddMaterialIssue();
            } else {
                // A "quantity" error names the first row's stock in the message. Any other
                // failure shows the general fill-all-details message.
                if (errorType.equalsIgnoreCase("quantity")) {
                    Util.getInstance().hideKeyboard(rlMain);
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_qty_less_than) + " " + materialDetailsList.get(0).getAvailableQuantity(), "error", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
                }


            }
        } else {
            // Each location field opens the shared list dialog with its level's tag, and the tag
            // returns in onItemClickListener to say which level was picked.
            if (v == tvLocationOne) {
                openGeneralDialog(L_ONE);// Select Location 1
            } else if (v == tvLocationTwo) {
                openGeneralDialog(L_TWO);// Select Location 2
            } else if (v == tvLocationThree) {
                openGeneralDialog(L_THREE);// Select Location 3
            } else if (v == tvLocationFour) {
                openGeneralDialog(L_FOUR);// Select Location 4
            } else if (v == tvLocationFive) {
                openGeneralDialog(L_FIVE);// Select Location 5
            } else if (v == tvLocationSix) {
                openGeneralDialog(L_SIX);// Select Location 6
            } else if (v == tvLocationOutside) {
                openGeneralDialog(L_Seven);// Select Project
            } else if (v == tvAgency) {
                openGeneralDialog(L_Agency);// Select Agency
            }

        }

    }

    /**
     * mMonth and mMonthCurrent are 1-based. DatePickerDialog takes and returns 0-based months,
     * hence the -1 and +1 around the dialog.
     */
    private int mYear, mMonth, mDay, mDayCurrent, mYearCurrent, mMonthCurrent;

    /**
     * Lets the user pick a date between a lower bound and now. A pick rewrites mYear, mMonth and
     * mDay and the date text, which validate reads later.
     */
    private void showDatePicker() {
        // Locale.setDefault changes the default locale of the whole process, so the picker follows
        // the app's configured language.
        Locale.setDefault(getCurrentLocale());

        if (getActivity() != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;
                    String date = mDay + "/" + mMonth + "/" + mYear;
                    tvDate.setText(date);
                }
            }, mYear, mMonth - 1, mDay);

            // The earliest date is the first of the current month; on day 20 or earlier it moves
            // back to the first of the previous month, and January wraps to December of the
            // previous year. Day 25 of month 7 gives "01/7/" plus the year; day 15 of month 1
            // gives "01/12/" plus the previous year.
            String minDateString = "01/" + mMonthCurrent + "/" + mYearCurrent;
            if (mDayCurrent <= 20) {
                if (mMonthCurrent > 1)
                    minDateString = "01/" + (mMonthCurrent - 1) + "/" + mYearCurrent;
                else
                    minDateString = "01/12/" + (mYearCurrent - 1);
            }
            long dateInMillis = Util.dateToMilliseconds(minDateString, "dd/MM/yyyy");
            datePickerDialog.getDatePicker().setMinDate(dateInMillis);
            // The upper bound is the current moment, so future dates cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
    }

    /**
     * Android 7.0 (API 24, N) and later keep a locale list whose first entry is the primary
     * locale; earlier versions keep a single locale field.
     */
    public Locale getCurrentLocale() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    @Override
    public void onItemClickListner(int itemPosition) {

    }

    /**
     * The last row cannot be removed: with one row the tap is ignored, otherwise deletion waits
     * for confirmation.
     */
    @Override
    public void onRemoveMaterialClickListner(int itemPosition) {
        if (materialDetailsList.size() != 1)
            dialogDeleteConfirmation(itemPosition);
    }

    @Override
    public void onMaterialNameClickListner(int itemPosition) {
        // materialItem records the row whose field opened the list. The selection callbacks write
        // into that row, and the list shows the materials of that row's category.
        this.materialItem = itemPosition;
        // The loop rechecks the null guard on every pass and has no break, so a later category
        // with the same id wins. equalsIgnoreCase returns false for a null argument, so a row
        // without a category leaves the position unchanged.
        for (int i = 0; pojoListCategoryIssue != null && i < pojoListCategoryIssue.getCategories().size(); i++) {
            if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(materialDetailsList.get(itemPosition).getCategoryId())) {
                selectedCategoryPosition = i;
                selectedCategoryId = pojoListCategoryIssue.getCategories().get(i).getId();
            }
        }
        // The dialog lists the materials of selectedCategoryPosition and reports the pick to the
        // material-name callback with the list and adapter.
        openList("materialName");
    }

    /**
     * Remembers the row and opens the category list; the pick arrives in the category callback
     * that takes the issue category adapter.
     */
    @Override
    public void onMaterialCategoryClickListner(int itemPosition) {
        this.materialItem = itemPosition;
        openList("materialCategory");
    }

    /**
     * Opens the activity dialog for this row. Its entries come from the latest activity response,
     * which follows the most recent material pick on any row.
     */
    @Override
    public void onActivityClickListner(int itemPosition) {
        this.materialItem = itemPosition;
        openGeneralDialogForActivity(L_ACTIVITY);
    }

    /**
     * Marks only the tapped agency selected, keeps its id for submit, closes the dialog and shows
     * the agency name. The refresh goes through the field adapter, the one openGeneralDialog
     * attached, not through the parameter.
     */
    private void onAgencySelected(List list, int itemPosition, AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList) {
        for (int i = 0; i < list.size(); i++) {
            MaterialIssueMaterialAgency.AgencyDetail project = (MaterialIssueMaterialAgency.AgencyDetail) list.get(i);
            if (i == itemPosition) {
                agency_id = project.getAgencyId();
                ((MaterialIssueMaterialAgency.AgencyDetail) list.get(i)).setSelected(true);
            } else {
                project.setSelected(false);
            }
        }
        dialogGeneral.dismiss();
        this.adapterMaterialIssueAgencyList.notifyDataSetChanged();
        tvAgency.setText(((MaterialIssueMaterialAgency.AgencyDetail) list.get(itemPosition)).getAgencyName());
    }

    /**
     * Builds a new searchable list dialog for type "materialName", "materialCategory" or
     * "materialType" and keeps it in dialogOpenList so the selection callbacks can dismiss it. An
     * empty or other type builds the dialog but never shows it.
     */
    private void openList(String type) {

        dialogOpenList = new Dialog(context, R.style.DialogTheme);
        dialogOpenList.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = (TextViewSFProSemiBold) dialogOpenList.findViewById(R.id.tv_title);
        RecyclerView rvList = (RecyclerView) dialogOpenList.findViewById(R.id.rv_list);
        EditTextSFProRegular edtSearch = (EditTextSFProRegular) dialogOpenList.findViewById(R.id.edt_search);
        ImageView aciSearch = (AppCompatImageView) dialogOpenList.findViewById(R.id.aci_search);
        final LinearLayout llTitle = (LinearLayout) dialogOpenList.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = (TextViewSFProRegular) dialogOpenList.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        //Set up the RecyclerView
        rvList.setLayoutManager(new LinearLayoutManager(context));

        // The search field stays hidden until the search icon is tapped; it then takes the place
        // of the title bar.
        aciSearch.setOnClickListener((View v) -> {
            edtSearch.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.GONE);
        });

        // Tapping the right-hand drawable clears and hides the search and brings the title back.
        // Index 2 is the right drawable in getCompoundDrawables' left, top, right, bottom order.
        // Returning false lets the field still take focus and place the cursor.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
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
            }
        });

        // Each text change filters whichever adapter matches type. The adapters are null until a
        // list of that kind has been opened, hence the checks.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (type) {
                    case "materialName":
                        if (adapterAddMaterialIssueListMaterialName != null)
                            adapterAddMaterialIssueListMaterialName.getFilter().filter(s.toString());
                        break;

                    case "materialType":
                        if (adapterAddMaterialIndentListMaterialCategory != null)
                            adapterAddMaterialIndentListMaterialCategory.getFilter().filter(s.toString());
                        break;
                    case "materialCategory":
                        if (adapterAddMaterialIssueListMaterialCategory != null)
                            adapterAddMaterialIssueListMaterialCategory.getFilter().filter(s.toString());
                        break;
                    default:
                        break;
                }
            }
        });

        // Each case fills the list when its data is present, shows the no-records text when the
        // data is empty, and shows the bare dialog when the data has not arrived yet.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "materialName":
                    // Materials come from the category at selectedCategoryPosition, the tapped
                    // row's category. That index starts at 0, so the first category's materials
                    // are listed until a category is picked.
                    if (pojoListCategoryIssue != null && pojoListCategoryIssue.getCategories().get(selectedCategoryPosition).getMaterials() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_name));
                        // The adapter calls back with the list it shows, and
                        // onMaterialNameClickListner uses that list both for the selection flags
                        // and for the picked entry.
                        adapterAddMaterialIssueListMaterialName = new AdapterAddMaterialIssueListMaterialName(context, pojoListCategoryIssue.getCategories().get(selectedCategoryPosition).getMaterials(), rvList, tvNoRecords);
                        adapterAddMaterialIssueListMaterialName.onMaterialNameClickListner(FragmentAddMaterialIssue.this);
                        if (pojoListCategoryIssue.getCategories().get(selectedCategoryPosition).getMaterials().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIssueListMaterialName);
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
                // Units come from the last unit response, which a material pick requests. A pick
                // arrives in the list-and-type callback with type "materialType".
                case "materialType":
                    if (pojoListMaterialIndentUnitMeasurement != null && pojoListMaterialIndentUnitMeasurement.getUnitMeasurements() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_quantity_unit));
                        adapterAddMaterialIndentListMaterialCategory = new AdapterAddMaterialIndentListMaterialCategory(context, null, pojoListMaterialIndentUnitMeasurement.getUnitMeasurements(), null, null, null, null, rvList, tvNoRecords, type);
                        adapterAddMaterialIndentListMaterialCategory.onMaterialCategoryClickListner(FragmentAddMaterialIssue.this);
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
                // Lists every category from the issue category response, along with its materials
                // and stock.
                case "materialCategory":
                    if (pojoListCategoryIssue != null && pojoListCategoryIssue.getCategories() != null) {
                        tvTitle.setText(context.getResources().getString(R.string.text_select_material_category));
                        adapterAddMaterialIssueListMaterialCategory = new AdapterAddMaterialIssueListMaterialCategory(context, pojoListCategoryIssue.getCategories(), rvList, tvNoRecords);
                        adapterAddMaterialIssueListMaterialCategory.onMaterialCategoryClickListner(FragmentAddMaterialIssue.this);
                        if (pojoListCategoryIssue.getCategories().size() > 0) {
                            rvList.setVisibility(View.VISIBLE);
                            tvNoRecords.setVisibility(View.GONE);
                            rvList.setAdapter(adapterAddMaterialIssueListMaterialCategory);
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
        // These flags take effect on the dialog even though it may already be showing.
        dialogOpenList.setCanceledOnTouchOutside(true);
        dialogOpenList.setCancelable(true);
    }

    /**
     * Handles a material pick for row materialItem. It writes the material's id, name and own unit
     * name into the row, looks up its stock, and then requests the material's activities and
     * units; their responses arrive later and feed the activity and unit dialogs.
     */
    @Override
    public void onMaterialNameClickListner(List<PojoListCategoryIssue.Category.Material> materialList, int position, AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName) {

        for (int i = 0; i < materialList.size(); i++) {
            PojoListCategoryIssue.Category.Material material = materialList.get(i);
            if (i == position) {
                material.setSelected(true);
            } else {
                material.setSelected(false);
            }
        }
        adapterAddMaterialIssueListMaterialName.notifyDataSetChanged();
        // In add mode the pick goes to selectedMaterialId. In edit mode it is written into the
        // first detail of the issue at dataPosition.
        if (getArguments().getBoolean("isToAdd", false)) {
            selectedMaterialId = materialList.get(position).getId();
        } else {
            // The first detail of the edited issue may be the same object as row 0, since setData
            // copied references.
            pojoMaterialIssueAPI.getMaterialIssues().get(dataPosition).getMaterialIssueDetails().get(0).setMaterialId(materialList.get(position).getId());
        }

        for (int i = 0; i < materialList.size(); i++) {
            PojoListCategoryIssue.Category.Material material = materialList.get(i);
            if (i == position) {
                material.setSelected(true);
            } else {
                material.setSelected(false);
            }
        }

        String selectedName = materialList.get(position).getName();
        String unit = materialList.get(position).getUnitMeasurement();
        // Sets selectedMaterialId to the picked id in both modes, for the row writes and the two
        // requests below.
        selectedMaterialId = materialList.get(position).getId();

        materialDetailsList.get(materialItem).setMaterialId(selectedMaterialId);
        materialDetailsList.get(materialItem).setMaterialName(selectedName);
        materialDetailsList.get(materialItem).setUnitMeasurement(unit);
        // Scans every category and material; a material id counts only inside the matching
        // category. With no match availableQuantity keeps the value of the previous lookup.
        for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
            for (int j = 0; j < pojoListCategoryIssue.getCategories().get(i).getMaterials().size(); j++) {
                if (getArguments().getBoolean("isToAdd", false)) {
                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(selectedCategoryId) && pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(selectedMaterialId)) {
                        availableQuantity = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                    }
                } else {
                    // In edit mode the ids come from the edited issue's first detail, whose
                    // material id was set to the pick just above.
                    if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(pojoMaterialIssueAPI.getMaterialIssues().get(dataPosition).getMaterialIssueDetails().get(0).getCategoryId()) && pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(pojoMaterialIssueAPI.getMaterialIssues().get(dataPosition).getMaterialIssueDetails().get(0).getMaterialId())) {
                        availableQuantity = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                    }
                }

            }
        }
        // "" + double gives Java's double text, so 12.5 stays "12.5" and 40 becomes "40.0";
        // validate parses it back.
        materialDetailsList.get(materialItem).setAvailableQuantity("" + availableQuantity);
        // Both requests read selectedMaterialId, so they run after it is set; their responses
        // replace activityDetailsList and the unit list.
        networkCallGetActivityDetails(selectedMaterialId);
        networkCallListUnitMeasurement();
        adapterMaterialIndent.notifyDataSetChanged();
        if (dialogOpenList != null && dialogOpenList.isShowing())
            dialogOpenList.dismiss();
    }

    /**
     * Handles a category pick for row materialItem. The tapped list may be a filtered subset of
     * the categories, so the index into the full list is found by id before materials are listed
     * from it.
     */
    @Override
    public void onMaterialCategoryClickListner(List<PojoListCategoryIssue.Category> categoryList, int position, final AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory) {
        for (int i = 0; i < categoryList.size(); i++) {
            PojoListCategoryIssue.Category project = categoryList.get(i);
            if (i == position) {
                project.setSelected(true);
            } else {
                project.setSelected(false);
            }
        }
        String category = categoryList.get(position).getName();
        selectedCategoryId = categoryList.get(position).getId();
        for (int i = 0; i < pojoListCategoryIssue.getCategories().size(); i++) {
            if (selectedCategoryId.equalsIgnoreCase(pojoListCategoryIssue.getCategories().get(i).getId())) {
                selectedCategoryPosition = i;
                break;
            }
        }
        // Material, stock, quantity, activity and unit belonged to the old category, so they are
        // reset: ids to "0" and the text fields to empty.
        materialDetailsList.get(materialItem).setCategoryId(selectedCategoryId);
        materialDetailsList.get(materialItem).setCategoryName(category);
        materialDetailsList.get(materialItem).setMaterialId("0");
        materialDetailsList.get(materialItem).setMaterialName("");
        materialDetailsList.get(materialItem).setAvailableQuantity("");
        materialDetailsList.get(materialItem).setQuantity("");
        materialDetailsList.get(materialItem).setActivityId("0");
        materialDetailsList.get(materialItem).setActivityName("");
        materialDetailsList.get(materialItem).setUnitMeasurement("");
        adapterAddMaterialIssueListMaterialCategory.notifyDataSetChanged();
        adapterMaterialIndent.notifyDataSetChanged();
        // Requests the material list of the new category, keyed on selectedCategoryId set above;
        // the response is kept in pojoListMaterial.
        networkCallListMaterialName();
        if (dialogOpenList.isShowing())
            dialogOpenList.dismiss();
    }

    @Override
    public void onMaterialTypeClickListner(int materialItem) {
        // Records which row the unit list will write to, and takes that row's material stock as
        // the base the unit factor scales. In edit mode the material id comes from the first
        // detail of the issue being edited.
        this.materialItem = materialItem;
        // Same lookup as in the material-name callback, but keyed on the row's own category and
        // material ids; with no match the previous availableQuantity stays.
        for (int i = 0; pojoListCategoryIssue != null && i < pojoListCategoryIssue.getCategories().size(); i++) {
            for (int j = 0; j < pojoListCategoryIssue.getCategories().get(i).getMaterials().size(); j++) {
                if (pojoListCategoryIssue.getCategories().get(i).getId().equalsIgnoreCase(materialDetailsList.get(materialItem).getCategoryId()) && pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getId().equalsIgnoreCase(materialDetailsList.get(materialItem).getMaterialId())) {
                    availableQuantity = pojoListCategoryIssue.getCategories().get(i).getMaterials().get(j).getAvailableQuantity();
                }
            }
        }
        if (getArguments() != null && !getArguments().getString("materialIntend", "").isEmpty() && getArguments().getString("materialIntend", "") != null)
            selectedMaterialId = pojoMaterialIssueAPI.getMaterialIssues().get(dataPosition).getMaterialIssueDetails().get(0).getMaterialId();
        // The unit dialog lists the last unit response, that is, the units of the material picked
        // most recently.
        openList("materialType");
    }

    /**
     * Callback of the indent-style list adapter, used here for the unit list. type names which
     * list the pick came from and decides how the entries are cast.
     */
    @Override
    public void onMaterialCategoryClickListner(List list, int itemPosition, String type) {
        switch (type) {
            case "materialName":
                // Entries here are PojoListMaterial.Material; after the row is set, the units for
                // this material are requested.
                String selectedName = ((PojoListMaterial.Material) list.get(itemPosition)).getName();
                selectedMaterialId = ((PojoListMaterial.Material) list.get(itemPosition)).getId();

                materialDetailsList.get(materialItem).setMaterialId(selectedMaterialId);
                materialDetailsList.get(materialItem).setMaterialName(selectedName);
                networkCallListUnitMeasurement();
                break;

            case "materialType":

                String measurementName = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(itemPosition)).getName();
                selectedMeasurementId = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(itemPosition)).getMeasurementId();

                // The unit's factor scales the base stock. Starting each time from
                // availableQuantity, not from the row's shown figure, keeps repeated unit picks
                // from compounding. With 50 in stock, a factor of 1000 gives 50000 and a factor of
                // 0 leaves 50.
                double measurement = ((PojoMaterialIndentUnitMeasurement.UnitMeasurements) list.get(itemPosition)).getMeasurement();
                double calculateAvailable = availableQuantity;
                if (measurement != 0) {
                    calculateAvailable = calculateAvailable * measurement;
                }
                // The row keeps the measurement id as text; submit sends it, or "0" when the row
                // has none.
                materialDetailsList.get(materialItem).setMeasurementId(String.valueOf(selectedMeasurementId));

                materialDetailsList.get(materialItem).setUnitMeasurement(measurementName);
                // Keeps up to four decimals and drops trailing zeros. 7 × 0.333333 = 2.333331
                // shows as "2.3333", and 12500.0 shows as "12500". English digits and a "." point
                // keep the figure readable by validate.
                DecimalFormat twoDForm = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

                materialDetailsList.get(materialItem).setAvailableQuantity(twoDForm.format(calculateAvailable));
                break;

            // Entries here are PojoMaterialIndentCategory.Category. The row's dependent fields are
            // cleared as in the issue category callback, except the unit.
            case "materialCategory":
                String category = ((PojoMaterialIndentCategory.Category) list.get(itemPosition)).getName();
                selectedCategoryId = ((PojoMaterialIndentCategory.Category) list.get(itemPosition)).getId();

                materialDetailsList.get(materialItem).setCategoryId(selectedCategoryId);
                materialDetailsList.get(materialItem).setCategoryName(category);
                materialDetailsList.get(materialItem).setMaterialId("0");
                materialDetailsList.get(materialItem).setMaterialName("");
                materialDetailsList.get(materialItem).setAvailableQuantity("");
                materialDetailsList.get(materialItem).setQuantity("");
                materialDetailsList.get(materialItem).setActivityId("0");
                materialDetailsList.get(materialItem).setActivityName("");
                adapterMaterialIndent.notifyDataSetChanged();
                break;

        }

        // Redraws the rows and closes the list whatever the type.
        adapterMaterialIndent.notifyDataSetChanged();
        if (dialogOpenList.isShowing())
            dialogOpenList.dismiss();
    }

    /**
     * Marks only the tapped project selected, keeps its id and name for submit, closes the dialog
     * and shows the name in the outside-site field. The refresh uses the field adapter set in
     * openGeneralDialog.
     */
    private void onProjectSelected(List list, int itemPosition, AdapterProjectList adapterProjectList) {

        for (int i = 0; i < list.size(); i++) {
            PojoListProject.Project project = (PojoListProject.Project) list.get(i);
            if (i == itemPosition) {
                consumptionProjectId = project.getProjectId();
                consumptionProjectName = ((PojoListProject.Project) list.get(i)).getProjectName();
                ((PojoListProject.Project) list.get(i)).setSelected(true);
            } else {
                project.setSelected(false);
            }
        }
        dialogGeneral.dismiss();
        this.adapterProjectList.notifyDataSetChanged();
        tvLocationOutside.setText(((PojoListProject.Project) list.get(itemPosition)).getProjectName());
    }

    /**
     * Builds a new list dialog without search for one location level, the project list or the
     * agency list, and keeps it in dialogGeneral so the pick callbacks can close it. An empty list
     * shows the no-records text under the layout's default title.
     */
    private void openGeneralDialog(String type) {

        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = (TextViewSFProSemiBold) dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = (RecyclerView) dialogGeneral.findViewById(R.id.rv_list);
        EditText edtSearch = (EditTextSFProRegular) dialogGeneral.findViewById(R.id.edt_search);
        ImageView aciSearch = (AppCompatImageView) dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = (LinearLayout) dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = (TextViewSFProRegular) dialogGeneral.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        //Set up the RecyclerView
        rvList.setLayoutManager(new LinearLayoutManager(context));

        switch (type) {
            // Each level's adapter receives that level's list and tag; the tag returns in
            // onItemClickListener along with the tapped position.
            case L_ONE:
                if (locationList != null && locationList.size() > 0) {
                    // The title is "Select " plus the level's label name, as stored when the level
                    // was loaded.
                    tvTitle.setText("Select " + locationObject.getLabelName());
                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList, null, null, rvList, tvNoRecords, type, null);

                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_TWO:
                if (locationList2 != null && locationList2.size() > 0) {
                    tvTitle.setText("Select " + locationObject2.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList2, null, null, rvList, tvNoRecords, type, null);

                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_THREE:
                if (locationList3 != null && locationList3.size() > 0) {
                    tvTitle.setText("Select " + locationObject3.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList3, null, null, rvList, tvNoRecords, type, null);

                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_FOUR:
                if (locationList4 != null && locationList4.size() > 0) {
                    tvTitle.setText("Select " + locationObject4.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList4, null, null, rvList, tvNoRecords, type, null);

                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_FIVE:
                if (locationList5 != null && locationList5.size() > 0) {
                    tvTitle.setText("Select " + locationObject5.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList5, null, null, rvList, tvNoRecords, type, null);

                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            case L_SIX:
                if (locationList6 != null && locationList6.size() > 0) {
                    tvTitle.setText("Select " + locationObject6.getLabelName());

                    adapterDCRLocationDialog = new AdapterDCRLocationDialog(context, locationList6, null, null, rvList, tvNoRecords, type, null);

                    adapterDCRLocationDialog.onItemClickListener(this);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterDCRLocationDialog);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            // Projects for outside-site consumption; a tap goes through the lambda to
            // onProjectSelected.
            case L_Seven:
                if (projectArrayList != null && projectArrayList.size() > 0) {
                    tvTitle.setText(getString(R.string.select_project));

                    adapterProjectList = new AdapterProjectList(context, projectArrayList, rvList, tvNoRecords, true);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterProjectList);
                    adapterProjectList.onProjectClickListner((list, itemPositon, adapter) -> {
                        onProjectSelected(list, itemPositon, adapter);
                    });
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            // Agencies from the agency response; a tap goes through the lambda to
            // onAgencySelected.
            case L_Agency:
                if (agencyDetailArrayList != null && agencyDetailArrayList.size() > 0) {
                    tvTitle.setText(getString(R.string.text_select_agency));

                    adapterMaterialIssueAgencyList = new AdapterMaterialIssueAgencyList(context, agencyDetailArrayList, rvList, tvNoRecords, true);
                    rvList.setVisibility(View.VISIBLE);
                    tvNoRecords.setVisibility(View.GONE);
                    rvList.setAdapter(adapterMaterialIssueAgencyList);
                    adapterMaterialIssueAgencyList.onAgencyClickListner((list, itemPositon, adapter) -> {
                        onAgencySelected(list, itemPositon, adapter);
                    });
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                } else {
                    rvList.setVisibility(View.GONE);
                    tvNoRecords.setVisibility(View.VISIBLE);
                    dialogGeneral.setCanceledOnTouchOutside(true);
                    dialogGeneral.setCancelable(true);
                    dialogGeneral.show();
                }
                break;
            // Any other tag shows the dialog with nothing in it.
            default:
                dialogGeneral.setCanceledOnTouchOutside(true);
                dialogGeneral.setCancelable(true);
                dialogGeneral.show();
                break;
        }

    }

    /**
     * Works like openGeneralDialog, but only L_ACTIVITY fills it, from activityDetailsList, and
     * the tapped activity returns in onItemClickListenerForActivity. Any other type shows an empty
     * dialog.
     */
    private void openGeneralDialogForActivity(String type) {

        dialogGeneral = new Dialog(context, R.style.DialogTheme);
        dialogGeneral.setContentView(R.layout.dialog_open_list);

        TextView tvTitle = (TextViewSFProSemiBold) dialogGeneral.findViewById(R.id.tv_title);
        RecyclerView rvList = (RecyclerView) dialogGeneral.findViewById(R.id.rv_list);
        EditText edtSearch = (EditTextSFProRegular) dialogGeneral.findViewById(R.id.edt_search);
        ImageView aciSearch = (AppCompatImageView) dialogGeneral.findViewById(R.id.aci_search);
        LinearLayout llTitle = (LinearLayout) dialogGeneral.findViewById(R.id.ll_title);
        TextViewSFProRegular tvNoRecords = (TextViewSFProRegular) dialogGeneral.findViewById(R.id.tv_no_records);
        edtSearch.setVisibility(View.GONE);
        aciSearch.setVisibility(View.GONE);
        llTitle.setVisibility(View.VISIBLE);

        //Set up the RecyclerView
        rvList.setLayoutManager(new LinearLayoutManager(context));

        switch (type) {
            case L_ACTIVITY:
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

                break;
            default:
                break;
        }
        dialogGeneral.setCanceledOnTouchOutside(true);
        dialogGeneral.setCancelable(true);
        dialogGeneral.show();
    }


    /**
     * One dialog covers all requests: showing it while visible does nothing, and the first
     * response to arrive hides it.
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

    private AdapterDCRLocationDialog adapterDCRLocationDialog;

    /**
     * Handles a pick in a location level dialog. The tag says which level; levels one to five then
     * load the children of the picked location, and level six, the deepest, loads nothing.
     */
    @Override
    public void onItemClickListener(List list, int itemPosition, String sSelectedLocation) {
        if (sSelectedLocation.equals(L_ONE) || sSelectedLocation.equals(L_TWO) || sSelectedLocation.equals(L_THREE) ||
                sSelectedLocation.equals(L_FOUR) || sSelectedLocation.equals(L_FIVE) || sSelectedLocation.equals(L_SIX)) {
            // The picked id becomes the parent for the child request below and replaces the id of
            // any earlier level.
            sSelectedLocationId = ((PojoDCRLocationDetails.LocationDetails) list.get(itemPosition)).getLocationId();
            for (int i = 0; i < list.size(); i++) {
                PojoDCRLocationDetails.LocationDetails project = (PojoDCRLocationDetails.LocationDetails) list.get(i);
                if (i == itemPosition) {
                    project.setSelected(true);
                } else {
                    project.setSelected(false);
                }
            }
            ((PojoDCRLocationDetails.LocationDetails) list.get(itemPosition)).setSelected(true);

        }

        // cancel closes the level dialog before the child request shows its progress dialog.
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
        switch (sSelectedLocation) {
            case L_ONE:// Select Location 1
                // Level numbers 1 to 6 match the tags L_ONE to L_SIX.
                iSelectedLocation = 1;
                sLocationOne = ((PojoDCRLocationDetails.LocationDetails) list.get(itemPosition)).getLocationName();
                sSelectedLocationTAG = sSelectedLocation;
                tvLocationOne.setText(sLocationOne);
                // The child response reaches setChildLocationData, which reads
                // sSelectedLocationTAG set above to decide which level to reveal.
                networkCallGetDCRChildLocationDetails();
                break;
            case L_TWO:// Select Location 2
                iSelectedLocation = 2;
                sLocationTwo = ((PojoDCRLocationDetails.LocationDetails) list.get(itemPosition)).getLocationName();
                sSelectedLocationTAG = sSelectedLocation;
                tvLocationTwo.setText(sLocationTwo);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_THREE:// Select Location 3
                iSelectedLocation = 3;
                sLocationThree = ((PojoDCRLocationDetails.LocationDetails) list.get(itemPosition)).getLocationName();
                sSelectedLocationTAG = sSelectedLocation;
                tvLocationThree.setText(sLocationThree);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_FOUR:// Select Location 4
                iSelectedLocation = 4;
                sLocationFour = ((PojoDCRLocationDetails.LocationDetails) list.get(itemPosition)).getLocationName();
                sSelectedLocationTAG = sSelectedLocation;
                tvLocationFour.setText(sLocationFour);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_FIVE:// Select Location 5
                iSelectedLocation = 5;
                sLocationFive = ((PojoDCRLocationDetails.LocationDetails) list.get(itemPosition)).getLocationName();
                sSelectedLocationTAG = sSelectedLocation;
                tvLocationFive.setText(sLocationFive);
                networkCallGetDCRChildLocationDetails();
                break;
            case L_SIX:// Select Location 6
                iSelectedLocation = 6;
                sLocationSix = ((PojoDCRLocationDetails.LocationDetails) list.get(itemPosition)).getLocationName();
                sSelectedLocationTAG = sSelectedLocation;
                tvLocationSix.setText(sLocationSix);
                break;
        }
    }

    /**
     * Handles an activity pick: marks only the tapped entry selected, writes its id and name into
     * row materialItem, redraws and closes the dialog.
     */
    @Override
    public void onItemClickListenerForActivity(List list, int position, String type) {
        for (int i = 0; i < list.size(); i++) {
            PojoDCRList.ActivityDetails project = (PojoDCRList.ActivityDetails) list.get(i);
            if (i == position) {
                project.setSelected(true);
            } else {
                project.setSelected(false);
            }
        }
        materialDetailsList.get(materialItem).setActivityId(((PojoDCRList.ActivityDetails) list.get(position)).getActivityId());
        materialDetailsList.get(materialItem).setActivityName(((PojoDCRList.ActivityDetails) list.get(position)).getActivityName());
        adapterMaterialIndent.notifyDataSetChanged();
        if (dialogGeneral != null && dialogGeneral.isShowing()) {
            dialogGeneral.cancel();
        }
    }

    /**
     * Re-runs the request named by the retry prompt. The names must match the strings passed to
     * retryNetworkCall in the callbacks, and an unknown name does nothing. The activity retry
     * reuses selectedMaterialId.
     */
    @Override
    public void onRetryClickListner(String apiName) {
        switch (apiName) {
            case "getDCRSubLocationDetails":
                networkCallGetDCRSubLocationDetails();
                break;
            case "getChildLocationDetails":
                networkCallGetDCRChildLocationDetails();
                break;
            case "listCategoryIssue":
                networkCallListCategoryIssue();
                break;
            case "networkCallListUnitMeasurement":
                networkCallListUnitMeasurement();
                break;
            case "addMaterialIssue":
                networkCallAddMaterialIssue();
                break;
            case "getActivityDetails":
                networkCallGetActivityDetails(selectedMaterialId);
                break;
            case "getAgencyDetails":
                networkCallGetAgencyDetails();
                break;
            case "networkCallListMaterialName":
                networkCallListMaterialName();
                break;
        }
    }

    /**
     * Hands the request name to the application object and registers this fragment as its retry
     * listener, so a retry comes back into onRetryClickListner.
     */
    private void retryNetworkCall(String apiName) {
        mApp.retryNetworkCall(apiName, context);
        mApp.onRetryClickListner(this);
    }

    // Shows the next location level below the one just selected, or hides the deeper levels when it has no children
    private void setChildLocationData(PojoDCRLocationDetails.Location location) {
        // A location with a label and at least one child leads to the next level; anything else
        // means the picked level has no children.
        if (location != null && location.getLocationLabel() != null && location.getLocationDetailsList() != null && location.getLocationDetailsList().size() > 0) {

            // For a pick at level N the label and list of level N+1 are stored, all deeper rows
            // are hidden, and the rows down to N+1 are shown with "Select Location" in the new
            // one. A level-two pick with children gives the label "3. " plus the label name.
            switch (sSelectedLocationTAG) {
                case L_ONE:
                    locationObject2 = location.getLocationLabel();
                    // pojoDCRLocationDetails is the response that location came from, so this is
                    // location's own detail list.
                    locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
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
                    locationObject4 = location.getLocationLabel();
                    locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationFour.setText("Select Location");
                    break;
                case L_FOUR:
                    locationObject5 = location.getLocationLabel();
                    locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationFive.setText("Select Location");
                    break;
                case L_FIVE:
                    locationObject6 = location.getLocationLabel();
                    locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationSix.setText("Select Location");
                    break;
            }
        } else {
            // With no children, rows deeper than the picked level are hidden and the rows down to
            // it stay visible. Level one's row is outside hideLocations, so a level-one pick hides
            // rows two to six.
            switch (sSelectedLocationTAG) {
                case L_ONE:// Select Location 1

                    hideLocations();
                    break;

                case L_TWO:// Select Location 2

                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    break;
                case L_THREE:// Select Location 3

                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);

                    llLocationThree.setVisibility(View.VISIBLE);
                    break;
                case L_FOUR:// Select Location 4

                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);

                    llLocationFour.setVisibility(View.VISIBLE);
                    break;
                case L_FIVE:// Select Location 5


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
     * Hides levels two to six only; level one and the outside-site row are switched by the radio
     * group.
     */
    private void hideLocations() {

        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);

    }

    /**
     * Sends the whole form as one multipart request, with preference values defaulting to "0" when
     * absent. On success the callback runs goBack; after a failure the retry prompt can send it
     * again, rebuilding every part.
     */
    private void networkCallAddMaterialIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody CompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody UserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            // date comes from validate, which onClick runs right before this call.
            RequestBody Date = RequestBody.create(MultipartBody.FORM, date);
            RequestBody ProjectId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("project_id", "0"));
            RequestBody Comment = RequestBody.create(MultipartBody.FORM, edtComment.getText().toString());
            RequestBody IssueToId = RequestBody.create(MultipartBody.FORM, agency_id);
            RequestBody ConsumptionProjectId = RequestBody.create(MultipartBody.FORM, consumptionProjectId);
            RequestBody ConsumptionPlace;
            RequestBody consumptionProjectId;
            // In add mode the place comes from the radio group, and an empty project id gives a
            // null part, which Retrofit leaves out of the request. In edit mode both come
            // unchanged from the issue being edited.
            if (getArguments().getBoolean("isToAdd", false)) {
                ConsumptionPlace = RequestBody.create(MultipartBody.FORM, consumptionPlace);
                consumptionProjectId = TextUtils.isEmpty(this.consumptionProjectId) ? null : RequestBody.create(MultipartBody.FORM, this.consumptionProjectId);
            } else {
                ConsumptionPlace = RequestBody.create(MultipartBody.FORM, pojoMaterialIssueAPI.getMaterialIssues().get(dataPosition).getConsumptionPlace());
                consumptionProjectId = RequestBody.create(MultipartBody.FORM, pojoMaterialIssueAPI.getMaterialIssues().get(dataPosition).getConsumptionProjectId());
            }
            RequestBody CategoryId = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);
            RequestBody MaterialId = RequestBody.create(MultipartBody.FORM, sSelectedLocationId);
            // LinkedHashMap keeps insertion order, so parts go out row by row. Two rows give eight
            // text parts: the materialDetails[0] keys, then the materialDetails[1] keys.
            LinkedHashMap<String, RequestBody> hashMap = new LinkedHashMap<>();
            hashMapMaterialImage.clear();
            if (materialDetailsList != null && materialDetailsList.size() > 0) {
                for (int i = 0; i < materialDetailsList.size(); i++) {
                    // The part named issue_quantity holds the row's material id and is sent under
                    // the material_id key below.
                    RequestBody issue_quantity = RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMaterialId() != null ? materialDetailsList.get(i).getMaterialId() : "0");
                    // Missing material, quantity, activity or measurement values are sent as "0",
                    // never left out.
                    RequestBody quantity = materialDetailsList.get(i).getQuantity() != null ? RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getQuantity()) : RequestBody.create(MediaType.parse("text/plain"), "0");
                    RequestBody activity_id = materialDetailsList.get(i).getActivityId() != null ? RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getActivityId()) : RequestBody.create(MediaType.parse("text/plain"), "0");
                    RequestBody measurement_id = materialDetailsList.get(i).getMeasurementId() != null ?
                            RequestBody.create(MediaType.parse("text/plain"), materialDetailsList.get(i).getMeasurementId()) :
                            RequestBody.create(MediaType.parse("text/plain"), "0");
                    hashMap.put("materialDetails[" + i + "][issue_quantity]", quantity);
                    hashMap.put("materialDetails[" + i + "][material_id]", issue_quantity);
                    hashMap.put("materialDetails[" + i + "][activity_id]", activity_id);
                    hashMap.put("materialDetails[" + i + "][measurement_id]", measurement_id);
                    // A row with a file name adds an image part, read from that name inside
                    // INTERNAL_FILE_PATH; rows without one add no image part.
                    if (!TextUtils.isEmpty(materialDetailsList.get(i).getFileName())) {
                        File file = new File(ConstantCodes.INTERNAL_FILE_PATH, materialDetailsList.get(i).getFileName());
                        MultipartBody.Part requestImage2 = MultipartBody.Part.createFormData("materialDetails[" + i + "][material_image]",
                                materialDetailsList.get(i).getFileName(), RequestBody.create(MediaType.parse("image/*"), file));
                        hashMapMaterialImage.add(requestImage2);
                    }
                }
            }
            // The call is asynchronous; mCallbackAddMaterialIssue receives the result.
            mApp.getRetroFitInterface().addMaterialIssueMultiple(CompanyId, UserId, ProjectId, Date, Comment, ConsumptionPlace, consumptionProjectId, CategoryId,
                    MaterialId, hashMap, hashMapMaterialImage, ConsumptionProjectId, IssueToId).enqueue(mCallbackAddMaterialIssue);

        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Loads the activities of a material into activityDetailsList. Nothing is sent while
     * selectedMaterialId is empty, and no message shows in that case.
     */
    private void networkCallGetActivityDetails(String materialId) {
        if (NetworkUtils.checkConnectivity(context)) {
            if (!TextUtils.isEmpty(selectedMaterialId)) {
                showProgressDialog();
                String stCompanyId = PrefHelper.getString("company_id", "0");
                String stUserId = PrefHelper.getString("user_id", "0");
                String stProjectId = PrefHelper.getString("project_id", "0");
                // The id is read from preferences with the argument only as fallback, so a stored
                // "material_id" entry takes precedence.
                String stMaterialId = PrefHelper.getString("material_id", materialId);
                mApp.getRetroFitInterface().getMaterialActivityDetails(stCompanyId, stUserId, stProjectId, stMaterialId).enqueue(mCallbackGetDCRActivityDetails);
            }
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Loads categories with their materials and stock into pojoListCategoryIssue, which the
     * category and material-name lists and every stock lookup read.
     */
    private void networkCallListCategoryIssue() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().listCategoryIssue(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0")).enqueue(mCallbackListCategoryIssue);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Loads the projects offered for outside-site consumption into projectArrayList.
     */
    private void networkCallGetCompanyProjectList() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().getCompanyProjectList(PrefHelper.getString("company_id", "0"), PrefHelper.getString("user_id", "0"),
                    PrefHelper.getString("project_id", "0")).enqueue(mnetworkCallGetCompanyProjectList);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Loads the agencies for the agency picker; the request sends only the company and user ids.
     */
    private void networkCallGetAgencyDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String CompanyId = PrefHelper.getString("company_id", "0");
            String UserId = PrefHelper.getString("user_id", "0");
            String stProjectId = PrefHelper.getString("project_id", "0");
            mApp.getRetroFitInterface().GetIssueMaterialAgency(CompanyId, UserId).enqueue(mCallbackGetDCRAgencyDetails);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }


    /**
     * Loads materials of selectedCategoryId, which the category callback sets just before calling.
     */
    private void networkCallListMaterialName() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().listMaterial(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), PrefHelper.getString("project_id", "0"),
                    selectedCategoryId).enqueue(mCallbackListMaterialName);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Loads the units of selectedMaterialId, so a material pick must set that id first; the unit
     * dialog reads the result.
     */
    private void networkCallListUnitMeasurement() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().networkCallListUnitMeasurement(PrefHelper.getString("company_id", "0"),
                    PrefHelper.getString("user_id", "0"), selectedMaterialId).enqueue(mCallbackListUnitMeasurement);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Loads the children of sSelectedLocationId; a stored "location_id" preference takes
     * precedence over it.
     */
    private void networkCallGetDCRChildLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String stCompanyId = PrefHelper.getString("company_id", "0");
            String stUserId = PrefHelper.getString("user_id", "0");
            String stLocationId = PrefHelper.getString("location_id", sSelectedLocationId);
            mApp.getRetroFitInterface().getDCRChildLocationDetails(stCompanyId, stUserId, stLocationId).enqueue(mCallbackGetDCRChildLocationDetails);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }

    /**
     * Loads level one of the location chain for the current project.
     */
    private void networkCallGetDCRSubLocationDetails() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            String stCompanyId = PrefHelper.getString("company_id", "0");
            String stUserId = PrefHelper.getString("user_id", "0");
            String stProjectId = PrefHelper.getString("project_id", "0");
            mApp.getRetroFitInterface().getDCRSubLocationDetails(stCompanyId, stUserId, stProjectId).enqueue(mCallbackGetDCRSubLocationDetails);
        } else
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
    }


    /**
     * Every callback below follows one pattern: hide progress; HTTP success with a body of status
     * 1 stores the data; another status shows the server message or a generic one; a null body, or
     * an HTTP error other than unauthorized, opens the retry prompt; 401 forces logout; a
     * transport failure logs and opens the retry prompt.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            PojoDCRLocationDetails.Location location = pojoDCRLocationDetails.getLocation();
                            // Level one's list and label are set only when the response has
                            // entries; otherwise the level keeps its earlier contents.
                            locationList = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            if (location.getLocationLabel() != null) {
                                locationObject = location.getLocationLabel();
                                tvLocationOneLabel.setText("1. " + locationObject.getLabelName());

                            }

                        }

                    } else {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoDCRLocationDetails.getMessage())) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDCRSubLocationDetails");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            com.lannolio.hajiriapplication.Constant.Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };

    private Callback<PojoListProject> mnetworkCallGetCompanyProjectList = new Callback<PojoListProject>() {
        @Override
        public void onResponse(@NonNull Call<PojoListProject> call, @NonNull Response<PojoListProject> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoListProject pojoListProject = response.body();
                if (pojoListProject != null) {
                    if (pojoListProject.getStatus() == 1) {
                        // The cast needs the project list to be an ArrayList, which is what Gson
                        // builds for List fields.
                        projectArrayList = (ArrayList<PojoListProject.Project>) pojoListProject.getProjects();
                        MyLog.e("PROJECT TOTAL :-" + projectArrayList.size());
                    } else {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoListProject.getMessage())) ? pojoListProject.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getDCRSubLocationDetails");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListProject> call, @NonNull Throwable t) {
            com.lannolio.hajiriapplication.Constant.Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };


    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // location stays null when there are no children, which sends
                        // setChildLocationData down its hide branch.
                        PojoDCRLocationDetails.Location location = null;
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            location = pojoDCRLocationDetails.getLocation();
                        }
                        setChildLocationData(location);
                    } else {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(pojoDCRLocationDetails.getMessage())) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }

            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getChildLocationDetails");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            com.lannolio.hajiriapplication.Constant.Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }
    };

    private Callback<PojoMaterialIssueActivityDetailsList> mCallbackGetDCRActivityDetails = new Callback<PojoMaterialIssueActivityDetailsList>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIssueActivityDetailsList> call, @NonNull Response<PojoMaterialIssueActivityDetailsList> response) {
            dismissProgressDialog();
            // Cleared before anything else, so even a failed response leaves no activities of the
            // previous material. The button text returns to "Submit" on every response.
            activityDetailsList.clear();
            tvSubmit.setText("Submit");
            if (response.isSuccessful()) {
                dcrActivityList = response.body();
                if (dcrActivityList != null) {
                    if (dcrActivityList.getStatus() == 1) {
                        if (dcrActivityList.getDcrActivityList() != null && dcrActivityList.getDcrActivityList().size() > 0) {
                            // The response's own list replaces the field, so the cleared list
                            // object is dropped.
                            activityDetailsList = dcrActivityList.getDcrActivityList();
                        }

                    } else {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(dcrActivityList.getMessage())) ?
                                dcrActivityList.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getActivityDetails");
                }

            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("getActivityDetails");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIssueActivityDetailsList> call, @NonNull Throwable t) {
            // Log error here since request failed
            com.lannolio.hajiriapplication.Constant.Logger.printLog("OkHttp", "getActivityDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getActivityDetails");
        }
    };

    private Callback<PojoAddMaterialIssueResponse> mCallbackAddMaterialIssue = new Callback<PojoAddMaterialIssueResponse>() {
        @Override
        public void onResponse(@NonNull Call<PojoAddMaterialIssueResponse> call, @NonNull Response<PojoAddMaterialIssueResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    // Status 1 means the issue was saved; goBack then sends the result broadcast
                    // and pops this screen.
                    if (response.body().getStatus() == 1) {
                        goBack();
                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("addMaterialIssue");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("addMaterialIssue");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoAddMaterialIssueResponse> call, @NonNull Throwable t) {
            // Log error here since request failed
            com.lannolio.hajiriapplication.Constant.Logger.printLog("OkHttp", "addMaterialIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("addMaterialIssue");
        }
    };

    private Callback<PojoListMaterial> mCallbackListMaterialName = new Callback<PojoListMaterial>() {
        @Override
        public void onResponse(@NonNull Call<PojoListMaterial> call, @NonNull Response<PojoListMaterial> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Stored in pojoListMaterial; status 1 needs no further action.
                pojoListMaterial = response.body();
                if (pojoListMaterial != null) {
                    if (pojoListMaterial.getStatus() == 1) {
                    } else {
                        Util.showSnackBar(rlMain, (pojoListMaterial != null && !TextUtils.isEmpty(pojoListMaterial.getMessage())) ? pojoListMaterial.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListMaterialName");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("networkCallListMaterialName");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListMaterial> call, @NonNull Throwable t) {
            // Log error here since request failed
            com.lannolio.hajiriapplication.Constant.Logger.printLog("OkHttp", "networkCallListMaterialName : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListMaterialName");
        }
    };

    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new Callback<PojoMaterialIndentUnitMeasurement>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Kept for openList("materialType"), which builds the unit dialog from it; the
                // body is stored even when status is not 1.
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() == 1) {
                    } else {
                        Util.showSnackBar(rlMain, (pojoListMaterialIndentUnitMeasurement != null && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage())) ? pojoListMaterialIndentUnitMeasurement.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListUnitMeasurement");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("networkCallListUnitMeasurement");
                    } else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Throwable t) {
            // Log error here since request failed
            com.lannolio.hajiriapplication.Constant.Logger.printLog("OkHttp", "networkCallListUnitMeasurement : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("networkCallListUnitMeasurement");
        }
    };


    private Callback<PojoListCategoryIssue> mCallbackListCategoryIssue = new Callback<PojoListCategoryIssue>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryIssue> call, @NonNull Response<PojoListCategoryIssue> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // Kept for the category and material-name dialogs and the stock lookups; the body
                // is stored even when status is not 1.
                pojoListCategoryIssue = response.body();
                if (pojoListCategoryIssue != null) {
                    if (pojoListCategoryIssue.getStatus() == 1) {

                    } else {
                        Util.showSnackBar(rlMain, (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryIssue");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("listCategoryIssue");
                    else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryIssue> call, @NonNull Throwable t) {
            // Log error here since request failed
            com.lannolio.hajiriapplication.Constant.Logger.printLog("OkHttp", "listCategoryIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryIssue");
        }
    };


    private Callback<MaterialIssueMaterialAgency> mCallbackGetDCRAgencyDetails = new Callback<MaterialIssueMaterialAgency>() {
        @Override
        public void onResponse(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Response<MaterialIssueMaterialAgency> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                materialIssueMaterialAgency = response.body();
                if (materialIssueMaterialAgency != null) {
                    if (materialIssueMaterialAgency.getStatus() == 1) {
                        if (materialIssueMaterialAgency.getAgencyDetails() != null && materialIssueMaterialAgency.getAgencyDetails().size() > 0) {

                            // The cast relies on Gson building List fields as ArrayList.
                            agencyDetailArrayList = (ArrayList<MaterialIssueMaterialAgency.AgencyDetail>) materialIssueMaterialAgency.getAgencyDetails();

                            // Presets the agency whose id equals the first user detail's supplier
                            // company id; with no break a later match would win. A tap in the
                            // agency dialog can still change it.
                            if (materialIssueMaterialAgency.getUserDetials().size() > 0) {
                                for (MaterialIssueMaterialAgency.AgencyDetail agencyModel : agencyDetailArrayList) {
                                    if (materialIssueMaterialAgency.getUserDetials().get(0).getSupplierCompanyId().equalsIgnoreCase(agencyModel.getAgencyId())) {
                                        agency_id = agencyModel.getAgencyId();
                                        tvAgency.setText(agencyModel.getAgencyName());
                                    }
                                }
                            }

                            MyLog.d("agencyDetailArrayList SIZE :-" + agencyDetailArrayList.size());
                        }

                    } else {
                        Util.showSnackBar(rlMain, (!TextUtils.isEmpty(materialIssueMaterialAgency.getMessage())) ? materialIssueMaterialAgency.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getAgencyDetails");
                    else {
                        if (response.code() == 401)
                            mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Throwable t) {
            // Log error here since request failed
            com.lannolio.hajiriapplication.Constant.Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };

    /**
     * Reuses the retry dialog layout as a yes/no prompt with its description hidden; yes removes
     * the row at itemPosition, no only closes the prompt.
     */
    public void dialogDeleteConfirmation(int itemPosition) {
        Dialog dialogTokenExpirePUP = new Dialog(context, R.style.DialogTheme);
        LayoutInflater inflater2 = LayoutInflater.from(context);
        View content = inflater2.inflate(R.layout.dialog_retry_network_call, null);

        TextViewSFProRegular yes = (TextViewSFProRegular) content.findViewById(R.id.tv_yes);
        TextViewSFProRegular no = (TextViewSFProRegular) content.findViewById(R.id.tv_no);
        TextViewSFProRegular tv_alert = (TextViewSFProRegular) content.findViewById(R.id.tv_alert);
        TextViewSFProRegular tv_desc = (TextViewSFProRegular) content.findViewById(R.id.tv_desc);
        tv_alert.setText(context.getResources().getString(R.string.text_delete_confirmation_delete));
        tv_desc.setVisibility(View.GONE);

        yes.setText(context.getResources().getString(R.string.text_yes));
        no.setText(context.getResources().getString(R.string.text_no));

        yes.setOnClickListener((View v) -> {
            dismissDialogAndRemoveMaterial(dialogTokenExpirePUP, itemPosition, v);
        });
        no.setOnClickListener((View v) -> {
            if (dialogTokenExpirePUP.isShowing()) {
                dialogTokenExpirePUP.dismiss();
            }

        });
        dialogTokenExpirePUP.setCanceledOnTouchOutside(true);
        dialogTokenExpirePUP.setCancelable(true);
        dialogTokenExpirePUP.setContentView(content);
        if (!dialogTokenExpirePUP.isShowing()) {
            dialogTokenExpirePUP.show();
        }
    }

    /**
     * Removes the row, redraws and updates the count text; with fewer than 10 rows left the add
     * button is shown.
     */
    private void dismissDialogAndRemoveMaterial(Dialog dialogTokenExpirePUP, int iPosition, View v) {
        if (dialogTokenExpirePUP.isShowing()) {
            dialogTokenExpirePUP.dismiss();
        }
        materialDetailsList.remove(iPosition);
        adapterMaterialIndent.notifyDataSetChanged();
        if (materialDetailsList.size() < 10) {
            addMaterial.setVisibility(View.VISIBLE);
        }
        tvNoMaterial.setText("Number Of Material:" + materialDetailsList.size());
    }


    /**
     * Checks the date and the first row only: category, material, unit and quantity must be
     * non-empty, and the quantity may not exceed the row's stock. Rows after the first are not
     * checked.
     */
    private boolean validate() {
        date = tvDate.getText().toString().trim();
        errorType = "";
        if (materialDetailsList != null && materialDetailsList.size() > 0) {
            if (materialDetailsList.size() > 0) {
                if (TextUtils.isEmpty(date)) {
                    errorType = "normal";
                    return false;
                }
                if (TextUtils.isEmpty(materialDetailsList.get(0).getCategoryName())) {
                    errorType = "normal";
                    return false;
                }
                if (TextUtils.isEmpty(materialDetailsList.get(0).getMaterialName())) {
                    errorType = "normal";
                    return false;
                }
                if (TextUtils.isEmpty(materialDetailsList.get(0).getUnitMeasurement())) {
                    errorType = "normal";
                    return false;
                }
                if (TextUtils.isEmpty(materialDetailsList.get(0).getQuantity())) {
                    errorType = "normal";
                    return false;
                }
                // The first row's quantity may not exceed the stock shown on that row.
                double issueQnty = 0;
                // A lone "." would make Double.parseDouble throw NumberFormatException, so it
                // counts as 0. Quantity "12" against stock "10.5" fails with errorType "quantity";
                // "10" passes.
                if (!materialDetailsList.get(0).getQuantity().equals("."))
                    issueQnty = Double.parseDouble(materialDetailsList.get(0).getQuantity());

                // An empty stock text skips the comparison, so any quantity passes.
                if (!TextUtils.isEmpty(materialDetailsList.get(0).getAvailableQuantity()) && issueQnty > Double.parseDouble(materialDetailsList.get(0).getAvailableQuantity())) {
                    errorType = "quantity";
                    return false;
                }
            }

            return true;

        } else {
            // With no rows it shows its own message: the agency prompt when no agency is set,
            // otherwise the fill-all prompt.
            if (TextUtils.isEmpty(agency_id)) {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_select_agency), "error", context, 3000);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_please_fill_all_details), "error", context, 3000);
            }

        }
        return false;
    }

    /**
     * Creates the row adapter on the same list object and registers this fragment for row taps and
     * image requests, so later list changes show after notifyDataSetChanged.
     */
    private void showRecyclerView() {
        if (materialDetailsList != null && materialDetailsList.size() > 0) {
            rvMaterial.setVisibility(View.VISIBLE);
            adapterMaterialIndent = new AdapterMaterialIndent(context, null, materialDetailsList, true);
            adapterMaterialIndent.onItemClickListner(FragmentAddMaterialIssue.this);
            adapterMaterialIndent.addMaterialImage(FragmentAddMaterialIssue.this);
            rvMaterial.setAdapter(adapterMaterialIndent);
        } else {
            rvMaterial.setVisibility(View.GONE);
        }
    }


    /**
     * Requests only the missing runtime permissions: both together, camera alone or storage alone,
     * each with its own request code. Requests are made only from Android 6.0 (M), where runtime
     * permissions exist. With both granted the camera opens at once.
     */
    private void manipulateCameraClick() {
        final int sdkVersion = Build.VERSION.SDK_INT;

        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(cameraStoragePermission, ConstantCodes.REQUEST_CAMERA_STORAGE_PERMISSIONS);
            }
        } else if ((ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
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

    /**
     * The gallery needs only the storage permission; when it is granted the picker opens at once.
     */
    private void manipulatePhotoGalleryClick() {
        final int sdkVersion = Build.VERSION.SDK_INT;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(galleryPermission, ConstantCodes.REQUEST_STORAGE_PERMISSIONS);
            }
        } else {
            openGallery();
        }
    }


    /**
     * The result arrives in onActivityResult under REQUEST_PHOTOGALLERY_RESULT, with the image URI
     * in the data intent.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, ConstantCodes.REQUEST_PHOTOGALLERY_RESULT);
    }

    /**
     * Inserts an empty MediaStore image entry and passes it as EXTRA_OUTPUT, so the camera writes
     * the full-size photo there; the URI field chosen by isFrom keeps it for
     * manipulateCameraCapture.
     */
    private void openCamera() {
        try {
            if (Util.isCameraPresent(context.getPackageManager())) {

                // ContentValues are like Bundles, used to consume Strings for producers
                ContentValues values = new ContentValues();

                // Put the MediaStore.Images.Media..TITLE with a value of the filename into the ContentValues
                values.put(MediaStore.Images.ImageColumns.TITLE, "picture_" + System.currentTimeMillis() + ".png");

                // Camera Intent
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (isFrom.equalsIgnoreCase("material")) {
                    mFileUriMaterial = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriMaterial);
                } else if (isFrom.equalsIgnoreCase("challan")) {
                    mFileUriChallan = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUriChallan);
                }

                // Start Camera intent
                startActivityForResult(intent, ConstantCodes.REQUEST_CAMERA_RESULT);
            } else {
                Util.showSnackBar(rlMain, context.getResources().getString(R.string.notelist_camera_absent), "error", context, 3000);
            }
        } catch (Resources.NotFoundException exception) {
            Logger.printLog(getClass().getSimpleName() + " openCamera", exception.toString());
        }
    }

    /**
     * A camera result carries no data because the photo went to the saved URI; a gallery result
     * carries the picked image's URI. Results other than RESULT_OK are ignored.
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
     * Decodes the whole picked image and opens it for cropping, without sampling or rotation; any
     * failure shows the unable-to-choose message.
     */
    private void manipulateGalleryImage(Uri selectedImageUri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImageUri);
            cropImage(bitmap);

        } catch (Exception exception) {
            Logger.printLog(getClass().getSimpleName() + " manipulateGalleryImage", exception.toString());
            Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
        }
    }


    /**
     * Resolves the photo's file path from the saved URI through the MediaStore DATA column, then
     * decodes, rotates and scales it in calculateSize. isFrom picks the material or challan URI,
     * and the two branches differ only in that.
     */
    private void manipulateCameraCapture() {
        Matrix matrix = new Matrix();
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (isFrom.equalsIgnoreCase("material")) {
            // Code for image from material

            Uri uri = mFileUriMaterial;

            if (uri != null) {
                Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String fileImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    if (fileImagePath != null && fileImagePath.length() > 0) {
                        boolean isLarge = false;
                        // When ImageUtils.calculateFileSize returns false the image counts as
                        // large and is scaled down after decoding.
                        if (!ImageUtils.calculateFileSize(fileImagePath)) {
                            isLarge = true;
                        }
                        calculateSize(options, fileImagePath, matrix, cursor, isLarge);
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
                // The cursor is closed on every path once the file path has been read.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // Code for image from challan

            Uri uri = mFileUriChallan;

            if (uri != null) {
                Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String fileImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    if (fileImagePath != null && fileImagePath.length() > 0) {
                        boolean isLarge = false;
                        if (!ImageUtils.calculateFileSize(fileImagePath)) {
                            isLarge = true;
                        }
                        calculateSize(options, fileImagePath, matrix, cursor, isLarge);
                    } else {
                        Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                    }
                } else {
                    Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Offers camera, gallery or close; camera and gallery check permissions before opening, and
     * saveCroppedImage closes this dialog later.
     */
    private void newImageOption() {
        dialogSelectImageFrom = new Dialog(context, R.style.DialogTheme);
        dialogSelectImageFrom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectImageFrom.setContentView(R.layout.dialog_select_image_from);
        dialogSelectImageFrom.setCancelable(true);
        dialogSelectImageFrom.setCanceledOnTouchOutside(true);
        TextViewSFProRegular tvClose = (TextViewSFProRegular) dialogSelectImageFrom.findViewById(R.id.tv_close);
        ImageView ivCamera = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_camera);
        ImageView ivGallery = (AppCompatImageView) dialogSelectImageFrom.findViewById(R.id.iv_gallery);

        ivCamera.setOnClickListener((View v) -> {
            onCameraOptionClick(v);
        });
        ivGallery.setOnClickListener((View v) -> {
            onGalleryOptionClick(v);
        });

        tvClose.setOnClickListener((View v) -> {
            onCloseOptionDialog(v);
        });
        if (!dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.show();
        }

    }

    private void onGalleryOptionClick(View v) {
        manipulatePhotoGalleryClick();
    }

    private void onCloseOptionDialog(View v) {
        if (dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
    }

    private void onCameraOptionClick(View v) {
        manipulateCameraClick();
    }


    /**
     * Decodes at half width and half height, a quarter of the pixels, in RGB_565 at 2 bytes per
     * pixel instead of 4; a 4000 by 3000 photo decodes to 2000 by 1500. The bitmap is then turned
     * by its EXIF angle and, when large, passed through ImageUtils.scaleBitmap with
     * IMAGE_MAXIMUM_SIZE.
     */
    private void calculateSize(BitmapFactory.Options options, String path, Matrix matrix, Cursor cursor, boolean isLarge) {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2; // for 1/2 the image to be loaded
        Bitmap bitmapOriginal = BitmapFactory.decodeFile(path, options);
        if (bitmapOriginal != null) {
            int rotate = ImageUtils.bitmapExifOrientation(path);
            // The matrix starts as identity, so this rotation is its only transform; createBitmap
            // applies it with filtering.
            matrix.postRotate(rotate);
            bitmapOriginal = Bitmap.createBitmap(bitmapOriginal, 0, 0, bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), matrix, true);
            // scale down large images
            if (isLarge) {
                bitmapOriginal = ImageUtils.scaleBitmap(bitmapOriginal, ConstantCodes.IMAGE_MAXIMUM_SIZE);
            }

            // Skipped once the fragment is detached, since the crop dialog needs a live activity.
            if (getActivity() != null) {
                cropImage(bitmapOriginal);
            }
        }
    }

    /**
     * Shows a full-screen free-form crop. The tv_upload button saves the crop, and each tap on
     * rotate turns the image 90 degrees.
     */
    private void cropImage(Bitmap bitmapOriginal) {
        Dialog dialog = new Dialog(context, R.style.DialogThemeFullScreen);
        dialog.setContentView(R.layout.dialog_crop);

        CropImageView cropImage = (CropImageView) dialog.findViewById(R.id.iv_crop);
        TextView removeImage = (TextViewSFProRegular) dialog.findViewById(R.id.tv_upload);
        TextView rotate = (TextViewSFProRegular) dialog.findViewById(R.id.tv_rotate);
        TextViewSFProRegular cropImageBtn = (TextViewSFProRegular) dialog.findViewById(R.id.tv_crop_image);

        cropImage.setImageBitmap(bitmapOriginal);
        cropImage.setCropMode(CropImageView.CropMode.FREE);
        cropImage.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImage.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImage.setCropEnabled(true);

        removeImage.setOnClickListener((View view) -> {
            saveCroppedImage(cropImage, dialog, view);
        });
        rotate.setOnClickListener((View v) ->
        {
            cropImage.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Saves the cropped bitmap to internal storage as the current time in milliseconds plus
     * ".png". For any origin other than "challan" it broadcasts "setMaterialImage" with the PNG
     * bytes and that file name. With no origin set nothing is saved.
     */
    private void saveCroppedImage(CropImageView cropImage, Dialog dialog, View view) {
        showProgressDialog();
        if (dialogSelectImageFrom != null && dialogSelectImageFrom.isShowing()) {
            dialogSelectImageFrom.dismiss();
        }
        Bitmap bitmap = cropImage.getCroppedBitmap();
        if (!TextUtils.isEmpty(isFrom)) {
            String imageFileName = String.valueOf(System.currentTimeMillis()) + ".png";
            if (ImageUtils.saveToInternalSorage(bitmap, imageFileName, ".png")) {
                if (isFrom.equalsIgnoreCase("challan")) {

                } else {
                    dismissProgressDialog();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    Intent intent = new Intent("setMaterialImage");
                    intent.putExtra("image", byteArray);
                    intent.putExtra("imageFileName", imageFileName);
                    mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                }

            } else {
                dismissProgressDialog();

                Util.showSnackBar(rlMain, context.getResources().getString(R.string.text_unable_to_choose_image), "error", context, 3000);
            }
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * The adapter's document callbacks take no action on this screen.
     */
    @Override
    public void onDocument1ClickListner(int itemPosition) {

    }

    @Override
    public void onDocument1DownloadClickListner(int itemPosition) {

    }

    @Override
    public void onDocument2ClickListner(int itemPosition) {

    }

    @Override
    public void onDocument2DownloadClickListner(int itemPosition) {

    }

    @Override
    public void onDocument1RemoveClickListner(int itemPosition) {

    }

    @Override
    public void onDocument2RemoveClickListner(int itemPosition) {

    }

    /**
     * The row is not stored here; setting the origin to "material" sends the cropped image out
     * through the "setMaterialImage" broadcast.
     */
    @Override
    public void addMaterialImage(List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> list, int positions) {
        isFrom = "material";
        newImageOption();
    }
}
