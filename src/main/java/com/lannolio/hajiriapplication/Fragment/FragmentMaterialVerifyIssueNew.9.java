package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for verifying a material issue. The fields below hold the consumption-location state
 * that selectLocation edits for one issue entry at a time.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener,
        MyApplication.OnRetryClickListner,
        AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner,
        AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner,
        AdapterMaterialIssueMultiple.OnItemClickListner,
        AdapterDCRLocationDialog.OnItemClickListener {

    private Activity context;
    private PojoMaterialIssueAPI pojoMaterialIssues;


    /**
     * Index into pojoMaterialIssues.getMaterialIssues(). The submit in selectLocation writes the
     * consumption place, project and location path to this entry only.
     */
    private int position = 0;

    private TextViewSFProSemiBold tvLocation, tv_location_name;
    /**
     * "0" means no within-site location is chosen. validateLocation rejects "0" for Insite, reset
     * puts it back to "0", and an outside submit sets it to "".
     */
    private String locationId = "0";


    /**
     * Empty means no place has been picked yet. The radio listener sets "Insite" or "outsite" from
     * the checked button.
     */
    private String consumptionPlace = "";
    private String consumptionProjectId = "", consumptionProjectName = "";

    private LinearLayout llLocationOne, lllocationwithinsite;
    private TextViewSFProRegular tvLocationOneLabel;
    private TextViewSFProSemiBold tvLocationOne;

    /**
     * sLocationOne to sLocationSix hold the chosen name for levels 1 to 6. On submit they are
     * matched by name, ignoring case, against locationList to locationList6.
     */
    private String sLocationOne, sLocationTwo, sLocationThree, sLocationFour, sLocationFive, sLocationSix;

    private LinearLayout llLocationTwo;
    private TextViewSFProRegular tvLocationTwoLabel;
    private TextViewSFProSemiBold tvLocationTwo;

    private LinearLayout llLocationThree;
    private TextViewSFProRegular tvLocationThreeLabel;
    private TextViewSFProSemiBold tvLocationThree;

    private LinearLayout llLocationFour;
    private TextViewSFProRegular tvLocationFourLabel;
    private TextViewSFProSemiBold tvLocationFour;

    private LinearLayout llLocationFive;
    private TextViewSFProRegular tvLocationFiveLabel;
    private TextViewSFProSemiBold tvLocationFive;

    private LinearLayout llLocationSix;
    private TextViewSFProRegular tvLocationSixLabel;
    private TextViewSFProSemiBold tvLocationSix;


    private LinearLayout llLocationOutside;
    private TextViewSFProSemiBold tvLocationOutside;

    /**
     * 100 marks that no level has been chosen. Otherwise it is read as the deepest chosen level, 1
     * to 6, which the dialog restores up to on open.
     */
    private int iSelectedLocation = 100;
    /**
     * locationObject to locationObject6 supply the label and parent id for levels 1 to 6. They are
     * copied into each path entry on submit.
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

    private AdapterDCRLocationDialog adapterDCRLocationDialog;


    /**
     * Opens the consumption-place dialog for the entry at position. Within site is chosen through
     * up to six nested levels, outside through a project. Only a submit that passes
     * validateLocation writes to the entry.
     */
    private void selectLocation() {
        final Dialog dialogSelectLocation = new Dialog(context, R.style.DialogTheme);
        dialogSelectLocation.setContentView(R.layout.dialog_select_location_issue);

        RadioGroup rdogroup = dialogSelectLocation.findViewById(R.id.rdogroup);
        RadioButton rdowithinsite = dialogSelectLocation.findViewById(R.id.rdowithinsite);
        RadioButton rdooutsite = dialogSelectLocation.findViewById(R.id.rdooutsite);

        lllocationwithinsite = dialogSelectLocation.findViewById(R.id.lllocationwithinsite);
        llLocationOne = dialogSelectLocation.findViewById(R.id.llLocationOne);
        tvLocationOneLabel = dialogSelectLocation.findViewById(R.id.tvLocationOneLabel);
        tvLocationOne = dialogSelectLocation.findViewById(R.id.tvLocationOne);

        llLocationOutside = dialogSelectLocation.findViewById(R.id.llLocationOutside);
        tvLocationOutside = dialogSelectLocation.findViewById(R.id.tvLocationOutside);

        llLocationTwo = dialogSelectLocation.findViewById(R.id.llLocationTwo);
        tvLocationTwoLabel = dialogSelectLocation.findViewById(R.id.tvLocationTwoLabel);
        tvLocationTwo = dialogSelectLocation.findViewById(R.id.tvLocationTwo);

        llLocationThree = dialogSelectLocation.findViewById(R.id.llLocationThree);
        tvLocationThreeLabel = dialogSelectLocation.findViewById(R.id.tvLocationThreeLabel);
        tvLocationThree = dialogSelectLocation.findViewById(R.id.tvLocationThree);

        llLocationFour = dialogSelectLocation.findViewById(R.id.llLocationFour);
        tvLocationFourLabel = dialogSelectLocation.findViewById(R.id.tvLocationFourLabel);
        tvLocationFour = dialogSelectLocation.findViewById(R.id.tvLocationFour);

        llLocationFive = dialogSelectLocation.findViewById(R.id.llLocationFive);
        tvLocationFiveLabel = dialogSelectLocation.findViewById(R.id.tvLocationFiveLabel);
        tvLocationFive = dialogSelectLocation.findViewById(R.id.tvLocationFive);


        llLocationSix = dialogSelectLocation.findViewById(R.id.llLocationSix);
        tvLocationSixLabel = dialogSelectLocation.findViewById(R.id.tvLocationSixLabel);
        tvLocationSix = dialogSelectLocation.findViewById(R.id.tvLocationSix);

        TextViewSFProRegular tvSubmit = dialogSelectLocation.findViewById(R.id.tvSubmit);
        TextViewSFProRegular tvreset = dialogSelectLocation.findViewById(R.id.tv_reset);


        // This listener is registered before the restore below, so the setChecked calls there fire
        // it and rewrite consumptionPlace from the button text.
        rdogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // checkedId is -1 when the group is cleared, so the lookup returns null and only a
                // log line is written.
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(checkedId);
                if (checkedRadioButton != null) {
                    // The choice is read from the button label against R.string.within_site. Any
                    // other checked button counts as outside, so changing that label changes this
                    // branch.
                    if (checkedRadioButton.getText().toString().equalsIgnoreCase(getString(R.string.within_site))) {
                        consumptionPlace = "Insite";
                        lllocationwithinsite.setVisibility(View.VISIBLE);
                        llLocationOutside.setVisibility(View.GONE);
                    } else {
                        consumptionPlace = "outsite";
                        lllocationwithinsite.setVisibility(View.GONE);
                        llLocationOutside.setVisibility(View.VISIBLE);
                    }
                } else {
                    MyLog.d("CHECK NULL FOUND");
                }
            }
        });


        if (!TextUtils.isEmpty(consumptionPlace)) {
            // Only "outside", ignoring case, restores the outside option. Any other non-empty
            // value restores within site.
            if (consumptionPlace.equalsIgnoreCase("outside")) {
                lllocationwithinsite.setVisibility(View.GONE);
                llLocationOutside.setVisibility(View.VISIBLE);
                rdooutsite.setChecked(true);
                rdowithinsite.setChecked(false);
            } else {
                lllocationwithinsite.setVisibility(View.VISIBLE);
                llLocationOutside.setVisibility(View.GONE);
                rdooutsite.setChecked(false);
                rdowithinsite.setChecked(true);
            }
        } else {
            lllocationwithinsite.setVisibility(View.VISIBLE);
            llLocationOutside.setVisibility(View.GONE);
        }


        // This runs before the restore loop because that loop only makes level rows visible and
        // never hides them.
        hideLocations();


        // Restore every chosen location level and open the next one for selection
        if (iSelectedLocation != 100) {
            // Each chosen level i shows its stored name and opens level i+1 with a "Select
            // Location" prompt. For example, iSelectedLocation = 3 fills levels 1 to 3 and leaves
            // level 4 open. Level 6 has no next level.
            for (int i = 1; i <= iSelectedLocation; i++) {
                switch (i) {
                    case 1:
                        tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
                        tvLocationOne.setText(sLocationOne);

                        llLocationTwo.setVisibility(View.VISIBLE);
                        tvLocationTwo.setText("Select Location");
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        break;


                    case 2:
                        tvLocationTwoLabel.setText("2. " + locationObject2.getLabelName());
                        tvLocationTwo.setText(sLocationTwo);

                        llLocationThree.setVisibility(View.VISIBLE);
                        tvLocationThree.setText("Select Location");
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        break;


                    case 3:
                        tvLocationThreeLabel.setText("3. " + locationObject3.getLabelName());
                        tvLocationThree.setText(sLocationThree);

                        llLocationFour.setVisibility(View.VISIBLE);
                        tvLocationFour.setText("Select Location");
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        break;

                    case 4:
                        tvLocationFourLabel.setText("4. " + locationObject4.getLabelName());
                        tvLocationFour.setText(sLocationFour);

                        llLocationFive.setVisibility(View.VISIBLE);
                        tvLocationFive.setText("Select Location");
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        break;

                    case 5:
                        tvLocationFiveLabel.setText("5. " + locationObject5.getLabelName());
                        tvLocationFive.setText(sLocationFive);

                        llLocationSix.setVisibility(View.VISIBLE);
                        tvLocationSix.setText("Select Location");
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        break;


                    case 6:
                        tvLocationSixLabel.setText("6. " + locationObject6.getLabelName());
                        tvLocationSix.setText(sLocationSix);
                        llLocationSix.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }


        // The outside project is picked from a separate dialog and is not validated here.
        tvLocationOutside.setOnClickListener(v -> onProjectDialogClicked(v));


        // Level one's label is set on every open, because the restore loop above only runs once a
        // level has been chosen.
        tvLocationOneLabel.setText("1. " + locationObject.getLabelName());
        tvLocationOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copied list is only used for the size log line. openGeneralDialog receives
                // just the level key, "L_ONE" to "L_SIX".
                List<PojoDCRLocationDetails.LocationDetails> arrTemp = new ArrayList<>();

                arrTemp.addAll(locationList);
                MyLog.d("ARRAY SIZE 1@:-" + arrTemp.size());
                openGeneralDialog("L_ONE");
            }
        });

        tvLocationTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<PojoDCRLocationDetails.LocationDetails> arrTemp2 = new ArrayList<>();

                arrTemp2.addAll(locationList2);
                MyLog.d("ARRAY SIZE 2@:-" + arrTemp2.size());
                openGeneralDialog("L_TWO");

            }
        });


        tvLocationThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGeneralDialog("L_THREE");

            }
        });

        tvLocationFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGeneralDialog("L_FOUR");
            }
        });


        tvLocationFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGeneralDialog("L_FIVE");
            }
        });


        tvLocationSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGeneralDialog("L_SIX");
            }
        });


        // Reset clears only the chosen depth and locationId, then closes the dialog. The sLocation
        // names and level lists are kept, but the next open restores no levels because
        // iSelectedLocation is 100 again.
        tvreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelectedLocation = 100;
                locationId = "0";
                if (adapterDCRLocationDialog != null) {
                    adapterDCRLocationDialog.notifyDataSetChanged();
                }

                if (dialogSelectLocation != null && dialogSelectLocation.isShowing()) {
                    dialogSelectLocation.dismiss();
                }
            }
        });


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateLocation()) {
                    if (consumptionPlace.equalsIgnoreCase("Insite")) {
                        // The project fields are cleared before they are written, so a project
                        // left over from an earlier outside choice does not stay on an Insite
                        // entry.
                        consumptionProjectId = consumptionProjectName = "";
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionPlace(consumptionPlace);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectId(consumptionProjectId);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectName(consumptionProjectName);
                        tv_location_name.setText(consumptionPlace);
                        StringBuilder locationNameInForm = null;
                        List<PojoDCRList.LocationDetails> dataList = new ArrayList<>();
                        // Each level list is scanned in order 1 to 6. Every name match appends to
                        // the display path and dataList, and locationId ends as the id of the last
                        // match. For example, "Block A" at level 1 and "Floor 3" at level 2 give
                        // "Block A -> Floor 3", two dataList entries, and Floor 3's id. If a list
                        // holds two entries with the chosen name, both are added and the later id
                        // wins.
                        if (locationList != null && locationList.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationOne)) {
                                    // The display builder is created only by a level-one match.
                                    // The later levels append to it.
                                    locationNameInForm = new StringBuilder(details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locdetail = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject.getLabelName(), locationObject.getParentId(), "");
                                    dataList.add(locdetail);
                                }
                            }
                        }

                        if (locationList2 != null && locationList2.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList2) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationTwo)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject2.getLabelName(), locationObject2.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }

                        if (locationList3 != null && locationList3.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList3) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationThree)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject3.getLabelName(), locationObject3.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }

                        if (locationList4 != null && locationList4.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList4) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationFour)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject4.getLabelName(), locationObject4.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }

                        if (locationList5 != null && locationList5.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList5) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationFive)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject5.getLabelName(), locationObject5.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }

                        if (locationList6 != null && locationList6.size() > 0) {
                            for (PojoDCRLocationDetails.LocationDetails details : locationList6) {
                                if (details.getLocationName().equalsIgnoreCase(sLocationSix)) {
                                    locationNameInForm.append(" -> " + details.getLocationName());
                                    locationId = details.getLocationId();
                                    PojoDCRList.LocationDetails locationDetailsObj = new PojoDCRList.LocationDetails(details.getLocationId(), details.getLocationName(), locationObject6.getLabelName(), locationObject6.getParentId(), "");
                                    dataList.add(locationDetailsObj);
                                }
                            }
                        }
                        // This replaces the entry's whole location list with the path built above,
                        // one entry per matched level.
                        pojoMaterialIssues.getMaterialIssues().get(position).setLocation(dataList);

                        tvLocation.setText(locationNameInForm.toString());
                        locationArraySet();
                    } else {
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionPlace(consumptionPlace);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectId(consumptionProjectId);
                        pojoMaterialIssues.getMaterialIssues().get(position).setConsumptionProjectName(consumptionProjectName);

                        // Outside stores the project id and name chosen earlier and sets
                        // locationId to "" rather than "0".
                        tv_location_name.setText("outside");
                        tvLocation.setText(consumptionProjectName);
                        locationId = "";
                    }

                    dialogSelectLocation.dismiss();
                }
            }

            // Insite needs locationId other than "0". Outside needs consumptionProjectId other
            // than "0". On failure a 3000 ms error snackbar appears and the dialog stays open.
            private boolean validateLocation() {
                if (consumptionPlace.equalsIgnoreCase("Insite")) {
                    if (locationId.equalsIgnoreCase("0")) {
                        Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.text_please_select_location), "error", context, 3000);
                        return false;
                    } else {
                        return true;
                    }

                } else {
                    if (consumptionProjectId.equalsIgnoreCase("0")) {
                        Util.showSnackBar(tvSubmit, context.getResources().getString(R.string.select_project), "error", context, 3000);
                        return false;
                    } else {
                        return true;
                    }
                }


            }
        });

        dialogSelectLocation.show();
        setLocationDetails();
        // Cancelling by back or by an outside touch skips submit, so the entry is left unchanged.
        // consumptionPlace still keeps any radio change made in the dialog.
        dialogSelectLocation.setCanceledOnTouchOutside(true);
        dialogSelectLocation.setCancelable(true);

    }

}
