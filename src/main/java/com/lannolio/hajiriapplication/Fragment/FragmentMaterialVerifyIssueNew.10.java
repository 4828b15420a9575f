package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one material issue, chosen by position from pojoMaterialIssues, for verification, and
 * handles its own clicks, retry, material and location picks.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner, AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner, AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    AdapterMaterialIssueMultiple adapterMaterialIndent;
    private RecyclerView rvMaterial;
    private TextViewSFProSemiBold tvPlaceOfUse, tv_location_name;
    private TextViewSFProRegular tvDelete;
    private TextViewSFProSemiBold tvLocation, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    private TextViewSFProRegular  tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;
    private LinearLayout llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix;
    private EditTextSFProRegular edtComment, edtVerifyComment;
    private Activity context;
    private List<PojoMaterialIssueAPI.MaterialIssue.MaterialIssueDetail> materialDetailsList = new ArrayList<>();
    private PojoMaterialIssueAPI pojoMaterialIssues;
    /**
     * Index into pojoMaterialIssues.getMaterialIssues(); it must be in range before setData runs.
     */
    private int position = 0;
    /**
     * Advanced by setChildLocationArrayData on every call.
     */
    private int location_cu_index = 0;
    private String comment = "";
    private String consumptionPlace = "";
    private String consumptionProjectId = "", consumptionProjectName = "";
    private TextViewSFProSemiBold tvIssueCommentLabel, tvVerifyCommentLabel;
    //location
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix;
    /**
     * Holds which level the user picked, "L_ONE" to "L_FIVE"; both child-location methods switch
     * on it and need it non-null.
     */
    private String sSelectedLocationTAG;
    private RelativeLayout rlMain;
    /**
     * One label and one option list per location level, level one first.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject2 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject3 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject4 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject5 = new PojoDCRLocationDetails.LocationLabel();
    private PojoDCRLocationDetails.LocationLabel locationObject6 = new PojoDCRLocationDetails.LocationLabel();
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList2 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList3 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList4 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList5 = new ArrayList<>();
    private List<PojoDCRLocationDetails.LocationDetails> locationList6 = new ArrayList<>();
    private TextViewSFProSemiBold tvMaterialDate;
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    private AppCompatImageView aciOption, aciViewImage, aci_edit_location_Agency, aci_edit_location;
    private LinearLayout ll_edit_location_Agency;
    private TextViewSFProRegular tvVerify;
    private TextViewSFProSemiBold tv_Agency_name;

    /**
     * The agency edit icon and its container row both go to this fragment's onClick, so a tap on
     * either reaches the same handler.
     */
    private void setListner() {
        aciOption.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        aciViewImage.setOnClickListener(this);
        aci_edit_location.setOnClickListener(this);
        aci_edit_location_Agency.setOnClickListener(this);
        ll_edit_location_Agency.setOnClickListener(this);
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, so older devices keep the layout's default
        // direction.
        if (Build.VERSION.SDK_INT >= 17) {
            // Arabic gets right-to-left; any other language, or none stored (read as "en"), gets
            // left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setData() {
        // An admin never edits the issue comment: it is hidden when empty and shown at half
        // opacity otherwise. For other users the field is enabled, and when the comment is empty
        // its visibility is left as it was.
        if (TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment())) {
            if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                tvIssueCommentLabel.setVisibility(View.GONE);
                edtComment.setVisibility(View.GONE);
                edtComment.setEnabled(false);
                edtComment.setClickable(false);
                edtComment.setAlpha(0.5F);
                tvIssueCommentLabel.setAlpha(0.5F);
            } else {
                edtComment.setEnabled(true);
                edtComment.setClickable(true);
                edtComment.setAlpha(1.0F);
                tvIssueCommentLabel.setAlpha(1.0F);
            }
        } else {
            tvIssueCommentLabel.setVisibility(View.VISIBLE);
            edtComment.setVisibility(View.VISIBLE);
            edtComment.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment());
            if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
                edtComment.setEnabled(false);
                edtComment.setClickable(false);
                edtComment.setAlpha(0.5F);
                tvIssueCommentLabel.setAlpha(0.5F);
            } else {
                edtComment.setEnabled(true);
                edtComment.setClickable(true);
                edtComment.setAlpha(1.0F);
                tvIssueCommentLabel.setAlpha(1.0F);
            }
        }
        //Verify comment
        if (PrefHelper.getString("login_as", "").equalsIgnoreCase("admin")) {
            tvVerifyCommentLabel.setVisibility(View.VISIBLE);
            edtVerifyComment.setVisibility(View.VISIBLE);
        } else {
            tvVerifyCommentLabel.setVisibility(View.GONE);
            edtVerifyComment.setVisibility(View.GONE);
        }
        // addAll appends to the existing list, so calling setData twice for the same record shows
        // each material detail twice.
        materialDetailsList.addAll(pojoMaterialIssues.getMaterialIssues().get(position).getMaterialIssueDetails());
        // The adapter receives aciOption's current visibility, so aciOption must have its final
        // visibility before setData runs; a later change is not passed on here.
        adapterMaterialIndent = new AdapterMaterialIssueMultiple(context, materialDetailsList, true, aciOption.getVisibility());
        adapterMaterialIndent.onItemClickListner(this);
        rvMaterial.setAdapter(adapterMaterialIndent);
        adapterMaterialIndent.notifyDataSetChanged();
        tvMaterialDate.setText(pojoMaterialIssues.getMaterialIssues().get(position).getIssueDate());
        tv_Agency_name.setText(pojoMaterialIssues.getMaterialIssues().get(position).getAgencyName());

        // Only "outsite", in any letter case, counts as outside use; the user sees "outside" but
        // consumptionPlace keeps "outsite".
        if(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace()) &&
                pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionPlace().equalsIgnoreCase("outsite")){

            // With no project name an outside record sets nothing here, so consumptionPlace stays
            // empty and the location text is unchanged.
            if(!TextUtils.isEmpty(pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectName())){
                tv_location_name.setText("outside");
                consumptionPlace = "outsite";
                consumptionProjectId = pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectId();
                consumptionProjectName = pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectName();
                tvLocation.setText(pojoMaterialIssues.getMaterialIssues().get(position).getConsumptionProjectName());
            }
        }else{
            if(pojoMaterialIssues.getMaterialIssues().get(position).getLocation() != null && !pojoMaterialIssues.getMaterialIssues().get(position).getLocation().isEmpty()){
                // This local list shadows the field of the same name, which is reached as
                // this.locationList.
                List<PojoDCRList.LocationDetails> locationList = pojoMaterialIssues.getMaterialIssues().get(position).getLocation();
                if(locationList != null && !locationList.isEmpty()){
                    // Stays null only until i == 0, which always runs first because the list is
                    // non-empty.
                    StringBuilder tvLocationSet = null;
                    // Builds the path from the first level down; "Block A", "Floor 2", "Room 5"
                    // gives "Block A -> Floor 2 -> Room 5". Levels past the sixth appear only in
                    // this text and are not kept in the sLocation fields.
                    for (int i = 0; i < locationList.size(); i++) {
                        if (i == 0) {
                            tvLocationSet = new StringBuilder(locationList.get(i).getLocationPlaceName());
                            // Only the first level seeds the label, parent id and the option list
                            // marked as selected; deeper levels keep just their names.
                            locationObject.setLabelName(locationList.get(i).getLocationName());
                            locationObject.setParentId(locationList.get(i).getParentId());
                            sLocationOne = locationList.get(i).getLocationPlaceName();
                            this.locationList.add(new PojoDCRLocationDetails.LocationDetails(locationList.get(i).getLocationDetailsId(), locationList.get(i).getLocationPlaceName(), true));
                        } else if (i == 1) {
                            sLocationTwo = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else if (i == 2) {
                            sLocationThree = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else if (i == 3) {
                            sLocationFour = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else if (i == 4) {
                            sLocationFive = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else if (i == 5) {
                            sLocationSix = locationList.get(i).getLocationPlaceName();
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        } else {
                            tvLocationSet.append(" -> ").append(locationList.get(i).getLocationPlaceName());
                        }
                    }
                    tvLocation.setText(tvLocationSet.toString());
                    tv_location_name.setText("Insite");
                    consumptionPlace = "Insite";
                    // Runs only after the first level is stored in locationObject and
                    // this.locationList.
                    locationArraySet();
                }
            }
        }

        String projectName = PrefHelper.getString("project_name", "");
        tvPlaceOfUse.setText(projectName);
        // Taken straight from the record, so it may be null or empty.
        comment = pojoMaterialIssues.getMaterialIssues().get(position).getIssueComment();
    }

    private void setChildLocationArrayData(PojoDCRLocationDetails.Location object) {
        if (object != null && object.getLocationLabel() != null && object.getLocationDetailsList() != null && object.getLocationDetailsList().size() > 0) {
            // Picking level N stores the label and options for level N+1; for example "L_TWO"
            // fills level three. A null tag throws NullPointerException from the String switch,
            // and any other tag stores nothing.
            switch (sSelectedLocationTAG) {
                case "L_ONE":
                    locationObject2 = object.getLocationLabel();
                    // The option list is read from pojoDCRLocationDetails while the label comes
                    // from object, so both must hold the same response or a level's label and
                    // options disagree.
                    locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    break;
                case "L_TWO":
                    locationObject3 = object.getLocationLabel();
                    locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    break;
                case "L_THREE":
                    locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject4 = object.getLocationLabel();
                    break;
                case "L_FOUR":
                    locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject5 = object.getLocationLabel();
                    break;
                case "L_FIVE":
                    locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject6 = object.getLocationLabel();
                    break;
            }
        }
        // Advances even when object has no children, so it counts calls rather than stored levels.
        location_cu_index++;
        locationArraySet();
    }

    /**
     * Picking level N clears the selected names of every deeper level, then shows rows one through
     * N+1, with the new level prompting "Select Location". When object has no children, the rows
     * stop at the picked level.
     */
    private void setChildLocationData(PojoDCRLocationDetails.Location object) {
        if (object != null && object.getLocationLabel() != null && object.getLocationDetailsList() != null && object.getLocationDetailsList().size() > 0) {
            switch (sSelectedLocationTAG) {
                case "L_ONE":
                    locationList2 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject2 = object.getLocationLabel();
                    // Labels carry their level number, e.g. "2. " followed by the label name.
                    tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                    hideLocations();
                    sLocationTwo = "";
                    sLocationThree = "";
                    sLocationFour = "";
                    sLocationFive = "";
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    tvLocationTwo.setText("Select Location");
                    break;
                case "L_TWO":
                    locationList3 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject3 = object.getLocationLabel();
                    tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                    hideLocations();
                    sLocationThree = "";
                    sLocationFour = "";
                    sLocationFive = "";
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    tvLocationThree.setText("Select Location");
                    break;
                case "L_THREE":
                    locationList4 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject4 = object.getLocationLabel();
                    tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                    hideLocations();
                    sLocationFour = "";
                    sLocationFive = "";
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    tvLocationFour.setText("Select Location");
                    break;
                case "L_FOUR":
                    locationList5 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject5 = object.getLocationLabel();
                    tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                    hideLocations();
                    sLocationFive = "";
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    tvLocationFive.setText("Select Location");
                    break;
                case "L_FIVE":
                    locationList6 = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                    locationObject6 = object.getLocationLabel();
                    tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                    sLocationSix = "";
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    llLocationSix.setVisibility(View.VISIBLE);
                    tvLocationSix.setText("Select Location");
                    break;
            }
        } else {
            switch (sSelectedLocationTAG) {
                case "L_ONE":
                    hideLocations();
                    break;
                case "L_TWO":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    break;
                case "L_THREE":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    break;
                case "L_FOUR":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    break;
                case "L_FIVE":
                    hideLocations();
                    llLocationTwo.setVisibility(View.VISIBLE);
                    llLocationThree.setVisibility(View.VISIBLE);
                    llLocationFour.setVisibility(View.VISIBLE);
                    llLocationFive.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

}
