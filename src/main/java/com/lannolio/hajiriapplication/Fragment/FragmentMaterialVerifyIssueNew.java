package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueAgencyList;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.Adapter.AdapterProjectList;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Callback;

/**
 * Two of the implemented interfaces are both named OnMaterialCategoryClickListner, nested in
 * different adapters. If their methods share a signature, a single method in this class serves
 * both adapters.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener,
        MyApplication.OnRetryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {
    /**
     * Taken from the class's simple name, so renaming the class also changes the log tag.
     */
    private static final String TAG = FragmentMaterialVerifyIssueNew.class.getSimpleName();
    private Activity context;
    private View view, parentView;

    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private Dialog dialogSelectImageFrom, dialogOpenList;
    private ListPopupWindow popupWindow;
    private RecyclerView rvMaterial;

    private PojoMaterialIssueAPI pojoMaterialIssues;
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;
    private PojoListCategoryIssue pojoListCategoryIssue;
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    private TextViewSFProSemiBold tvActivity, tvTitle, tvMaterialDate, tvPlaceOfUse, tvMaterialName, tvMaterialCategory, tvQty;
    private TextViewSFProRegular tvVerify, tvMaterialNameLabel, tvMaterialCategoryLabel, tvQtyLabel, tvPlaceOfUseLabel, tvDelete;
    private LinearLayout llActivity, llLocation, llLocation_type, llFooter, llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive,
            llLocationSix, llLocationOutside, llMainDialog, llFooterDialog;
    private CardView cvIssueDetails;
    private LinearLayout lllocationwithinsite;
    private RelativeLayout rlMain;

    private TextViewSFProSemiBold tvIssueCommentLabel, tvVerifyCommentLabel;
    private EditTextSFProRegular edtComment, edtVerifyComment;
    private LinearLayout ll_edit_location;
    private LinearLayout ll_edit_location_Agency;

    private Uri mFileUri;

    private AdapterAddMaterialIssueListMaterialName adapterAddMaterialIssueListMaterialName;
    private AdapterAddMaterialIssueListMaterialCategory adapterAddMaterialIssueListMaterialCategory;
    /**
     * These two adapters are package-private, unlike the private adapters around them, so other
     * classes in this package can reach them.
     */
    AdapterAddMaterialIndentListMaterialCategory adapterAddMaterialIndentListMaterialCategory;
    AdapterMaterialIssueMultiple adapterMaterialIndent;
    private AdapterDCRLocationDialog adapterDCRLocationDialog;
    private AdapterProjectList adapterProjectList;
    private Dialog dialogGeneral, dialogIssueDetails;
    private TextViewSFProSemiBold tvMaterialNameDialog, tvQuantityNoteDialog, tvTitleDialog, tvDateDialog, tvUnitDialog,
            tvMaterialCategoryDialog;
    private TextViewSFProRegular tvCancelDialog, tvUpdateDialog, tvMaterialImageLabelDialog,
            tvQuantityLabelDialog, tvMaterialCategoryLabelDialog, tvMaterialNameLabelDialog, tvDateLabelDialog;
    private EditTextSFProSemiBold edtQuantityDialog;
    private LinearLayout llAddMaterialDetailsDialog;
    private View viewDialog;

    private AppCompatImageView aciAddMaterialImageDialog, aciDeleteMaterialImageDialog, aciOption, aciViewImage;

    private ImageView ivMaterialImageDialog;
    private View viewBottom, viewBottomDialog;
    private TextViewSFProRegular tv_location_label, tv_location_title, tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private TextViewSFProSemiBold tv_location_name, tvLocationOutside, tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix;

    /**
     * Camera plus storage, for flows that need both at once.
     */
    private String[] cameraStoragePermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * storagePermission and galleryPermission hold the same single permission. Changing one does
     * not change the other.
     */
    private String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] cameraPermission = {Manifest.permission.CAMERA};
    private String[] galleryPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String mImageFileName = "";

    /**
     * The selected ids start as "0" rather than empty. Checks against them must compare with "0",
     * not with an empty string.
     */
    private String selectedMaterialId = "0", selectedActivityId = "0", selectedMeasurementId = "0";

    private String errorType = "";
    private String locationId = "0";
    private String date = "";
    private String materialCategory = "";
    private String materialName = "";
    private String unit = "";
    private String quantity = "";
    private String consumptionPlace = "";
    private String consumptionProjectId = "";
    private String consumptionProjectName = "";
    private String comment = "";
    private String verifyComment = "";

    /**
     * All permission flags start false, so nothing is editable, approvable or deletable until they
     * are set.
     */
    private boolean canEdit = false;
    private boolean canApprove = false;
    private boolean canDelete = false, isAllLocationset=false;
    private String deleteMaterialImage = "0";

    /**
     * Package-private and starts at 0, so nothing counts as available before a value is assigned.
     */
    double availableQuantity = 0;

    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();
    /**
     * Despite its name, this is a list of multipart parts, not a map. It starts empty, not null.
     */
    private List<MultipartBody.Part> hashMapMaterialImage = new ArrayList<>();

    /**
     * These maps have no initializer and stay null until assigned. LinkedHashMap keeps insertion
     * order, so entries are iterated in the order they were put.
     */
    private LinkedHashMap<String, RequestBody> hashMapIsExistingMaterial, hashMapDeleteMaterialImage;

    private int position = 0;
    private int location_cu_index = 0;

    private int iSelectedLocation = 100;
    private String sSelectedLocationId = "", agency_id = "";
    /**
     * Blank finals: Java requires every constructor to assign each of these exactly once, and they
     * cannot change afterwards.
     */
    private final String L_ONE;
    private final String L_TWO;
    private final String L_THREE;
    private final String L_FOUR;
    private final String L_FIVE;
    private final String L_SIX;
    private final String L_Seven;
    private final String L_Agency;
    private String sSelectedLocationTAG;

    /**
     * One label object per location level, created up front so none is null before location data
     * arrives. The unsuffixed object belongs with locationList, and the numbered ones with the
     * list of the same number.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();

    /**
     * Location lists start empty, not null, and are paired with the label objects above by suffix.
     */
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList3 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList4 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList5 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList6 = new ArrayList<PojoDCRLocationDetails.LocationDetails>();
    private ArrayList<PojoListProject.Project> projectArrayList = new ArrayList<>();
    private AppCompatImageView aci_edit_location, aci_edit_location_Agency;

    private TextViewSFProSemiBold tvLocation, tv_Agency_name;
    /**
     * Created eagerly, so it is non-null before any agency response arrives.
     */
    private MaterialIssueMaterialAgency materialIssueMaterialAgency = new MaterialIssueMaterialAgency();
    private ArrayList<MaterialIssueMaterialAgency.AgencyDetail> agencyDetailArrayList = new ArrayList<>();
    private AdapterMaterialIssueAgencyList adapterMaterialIssueAgencyList;

    /**
     * Retrofit callbacks have no initializer and are null until assigned. Each field is typed to
     * the response body its call returns.
     */
    private Callback<PojoListCategoryIssue> mCallbackListCategoryIssue;
    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialIssue;
    private Callback<PojoSuccess> mCallbackDeleteMaterialIssue;
    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement;
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails;
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails;
    private Callback<PojoDCRLocationDetails> mCallbackGetArrayLocationDetails;
    private Callback<MaterialIssueMaterialAgency> mCallbackGetDCRAgencyDetails;
    private Callback<PojoListProject> mnetworkCallGetCompanyProjectList;

}
