/*
 * Shows one NCR record, passed in the fragment arguments under "ncrListItem", as a read-only
 * summary: source, type, assigner, sub-category, assignee, compliance date and up to six
 * locations. onCreateView inflates the layout and loads plugin ids from preferences. onViewCreated
 * then runs three steps in order. findViews binds the widgets, reads the argument and fills the
 * screen through setData. setListners wires the two call icons. setBroadcast registers a
 * "tabChange" receiver. setData also copies the chosen values into fields of the parent
 * FragmentNCRDetails. Tapping either person icon dials that person's stored contact number once
 * CALL_PHONE is granted.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class FragmentVerifyNCRLocationDetails extends Fragment implements View.OnClickListener {
    private static final String TAG = FragmentVerifyNCRLocationDetails.class.getSimpleName();
    /**
     * Hosting activity, set in onCreateView only when getActivity() is non-null. findViews,
     * setBroadcast and the call helpers all dereference it, so they rely on the fragment being
     * attached when its view is created.
     */
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;
    /**
     * Values copied out of the record by setData and then written into the parent fragment. Each
     * stays null when the record lacks that field.
     */
    private String sAssignId,sDate,sSourceName,sTypeName,sAssignByName;

    private AppCompatImageView aciAssignTo,aciAssignBy;
    private TextViewSFProSemiBold tvAssignName,tvDate,tvAssignByName,tvTypeName,tvSourceName,tvSubCateName,tvCategoryName;
    private LinearLayout llLocationOne, llLocationTwo, llLocationThree, llLocationFour, llLocationFive, llLocationSix,llCategory;
    private TextViewSFProSemiBold tvLocationOne, tvLocationTwo, tvLocationThree, tvLocationFour, tvLocationFive, tvLocationSix;
    private TextViewSFProRegular tvLocationOneLabel, tvLocationTwoLabel, tvLocationThreeLabel, tvLocationFourLabel, tvLocationFiveLabel, tvLocationSixLabel;

    private MyApplication mApp;
    private ProgressDialog progressDialog;
    private FragmentNCRDetails parentFragment;
    /**
     * Starts as an empty record but is overwritten by the "ncrListItem" argument whenever
     * arguments exist. That argument may yield null, which is why setData is guarded.
     */
    private PojoNCRList.NCRDetail ncrListItemDetail = new PojoNCRList.NCRDetail();
    /**
     * Id of the last displayed location, set by setLocationDetails. It stays "" when the list is
     * empty, null, or longer than six.
     */
    private String sSelectedLocationId = "";
    private Dialog dialogGeneral;
    /**
     * Contact numbers for the two call icons. An empty string means no number, and onClick then
     * ignores the tap.
     */
    private String assignby_number = "";
    private String assignto_number = "";
    private ArrayList<String> pluginIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.layout_verify_ncr_location_details, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        // The stored "plugin_ids" JSON is parsed only when it is non-empty. A null parse result
        // leaves the empty default list in place.
        if (!TextUtils.isEmpty(PrefHelper.getString("plugin_ids", ""))) {
            String pluginIdsJson = PrefHelper.getString("plugin_ids", "");
            PojoPluginIds pojoPluginIds =
                    new Gson().fromJson(pluginIdsJson, PojoPluginIds.class);

            if (pojoPluginIds != null) {
                pluginIds = pojoPluginIds.getPluginIds();
            }
        }
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: findViews assigns the image views that setListners uses, and it needs
        // parentView from onCreateView.
        findViews();
        setListners();
        setBroadcast();
    }

    private void setBroadcast() {
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter filterTabChange = new IntentFilter("tabChange");
        // The receiver is registered with the application-wide local broadcast manager and is
        // removed again in onDestroy.
        mBroadcastManager.registerReceiver(mReceiverTabChange, filterTabChange);
    }

    private LocalBroadcastManager mBroadcastManager;

    /**
     * Receives intents whose action is "tabChange", as registered in setBroadcast.
     */
    private BroadcastReceiver mReceiverTabChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
        }
    };



    /**
     * Both icons route to this fragment's onClick, which tells them apart by identity.
     */
    private void setListners() {
        aciAssignBy.setOnClickListener(this);
        aciAssignTo.setOnClickListener(this);
    }

    private void findViews() {

        // Each cast must match the widget type declared in the layout, or a ClassCastException is
        // thrown here.
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rlMain);
        llLocationFive = (LinearLayout) parentView.findViewById(R.id.llLocationFive);
        llLocationFour = (LinearLayout) parentView.findViewById(R.id.llLocationFour);
        llLocationOne = (LinearLayout) parentView.findViewById(R.id.llLocationOne);
        llLocationSix = (LinearLayout) parentView.findViewById(R.id.llLocationSix);
        llLocationThree = (LinearLayout) parentView.findViewById(R.id.llLocationThree);
        llLocationTwo = (LinearLayout) parentView.findViewById(R.id.llLocationTwo);

        llCategory = (LinearLayout) parentView.findViewById(R.id.llCategory);
        tvCategoryName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvCategoryName);
        tvAssignByName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvAssignByName);
        tvSubCateName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvSubCateName);
        tvSourceName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvSourceName);
        tvAssignName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvAssignName);
        tvDate = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvDate);
        tvTypeName = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvTypeName);

        aciAssignTo = (AppCompatImageView) parentView.findViewById(R.id.aciAssignTo);
        aciAssignBy = (AppCompatImageView) parentView.findViewById(R.id.aciAssignBy);
        //Location Detail
        tvLocationOne = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationOne);
        tvLocationOneLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationOneLabel);
        tvLocationTwo = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationTwo);
        tvLocationTwoLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationTwoLabel);
        tvLocationThree = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationThree);
        tvLocationThreeLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationThreeLabel);
        tvLocationFour = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationFour);
        tvLocationFourLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationFourLabel);
        tvLocationFive = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationFive);
        tvLocationFiveLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationFiveLabel);
        tvLocationSix = (TextViewSFProSemiBold) parentView.findViewById(R.id.tvLocationSix);
        tvLocationSixLabel = (TextViewSFProRegular) parentView.findViewById(R.id.tvLocationSixLabel);


        mApp = (MyApplication) context.getApplicationContext();
        // Non-cancellable progress dialog built with the app drawable; creating it does not show
        // it.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);


        // setData runs only when arguments exist and the "ncrListItem" entry is non-null.
        // Otherwise the views keep their layout defaults and the parent fields are left unchanged.
        if (getArguments() != null) {
            ncrListItemDetail = (PojoNCRList.NCRDetail) getArguments().getSerializable("ncrListItem");

            if (ncrListItemDetail != null) {
                setData();
            }
        }
        // The layout direction is applied whether or not any record data was found.
        setLTRLayout();
    }

    /**
     * Every text field is written only when its source value is non-null and non-empty. A missing
     * value leaves the layout's default text and its s-field null.
     */
    private void setData() {
        if (ncrListItemDetail != null) {
            if (ncrListItemDetail.getSourceName() != null && !ncrListItemDetail.getSourceName().isEmpty()) {
                sSourceName = ncrListItemDetail.getSourceName();
                tvSourceName.setText(ncrListItemDetail.getSourceName());
            }

            if (ncrListItemDetail.getType() != null && !ncrListItemDetail.getType().isEmpty()) {
                sTypeName = ncrListItemDetail.getType();
                tvTypeName.setText(ncrListItemDetail.getType());
            }

            if (ncrListItemDetail.getAssignedBy() != null && !ncrListItemDetail.getAssignedBy().isEmpty()) {
                sAssignByName = ncrListItemDetail.getAssignedBy();
                tvAssignByName.setText(ncrListItemDetail.getAssignedBy());
            }

            // The sub-category decides the category row. "Other" shows the row with the category
            // name, and the sub-category line reads "Other". Any other non-empty value hides the
            // row and shows ncr_sub_category_name. A null or empty value hides the row and shows
            // "N/A".
            if (ncrListItemDetail.getSubCategoryNcrType()!=null && !ncrListItemDetail.getSubCategoryNcrType().isEmpty()) {
                if (ncrListItemDetail.getSubCategoryNcrType().equals("Other")) {
                    llCategory.setVisibility(View.VISIBLE);
                    tvCategoryName.setText(ncrListItemDetail.getCategory_name());
                        tvSubCateName.setText(ncrListItemDetail.getSubCategoryNcrType());
            }
                else {
                    llCategory.setVisibility(View.GONE);
                    tvSubCateName.setText(ncrListItemDetail.getNcr_sub_category_name());
                }
            }
                else {
                llCategory.setVisibility(View.GONE);
                    tvSubCateName.setText("N/A");
            }

            // Contact numbers are stored only when non-empty. Otherwise the field keeps "" and the
            // matching call icon does nothing.
            if (ncrListItemDetail.getAssigned_by_contact()!=null && !ncrListItemDetail.getAssigned_by_contact().isEmpty()) {
                if (ncrListItemDetail.getAssigned_by_contact()!=null && !ncrListItemDetail.getAssigned_by_contact().isEmpty()) {
                    assignby_number=ncrListItemDetail.getAssigned_by_contact();
            }
            }
            if (ncrListItemDetail.getContractor_contact()!=null && !ncrListItemDetail.getContractor_contact().isEmpty()) {
                if (ncrListItemDetail.getContractor_contact()!=null && !ncrListItemDetail.getContractor_contact().isEmpty()) {
                    assignto_number=ncrListItemDetail.getContractor_contact();
                }
            }


            // The assignee is shown only when both the contractor id and the name are non-empty.
            // An id without a name leaves sAssignId null and the name view untouched.
            if (ncrListItemDetail.getContractorId()!=null && !ncrListItemDetail.getContractorId().isEmpty()) {
                if (ncrListItemDetail.getContractorName() != null && !ncrListItemDetail.getContractorName().isEmpty()) {
                    sAssignId = ncrListItemDetail.getContractorId();
                    tvAssignName.setText(ncrListItemDetail.getContractorName());
                }
            }



            if (ncrListItemDetail.getComplianceDate() != null && !ncrListItemDetail.getComplianceDate().isEmpty()) {
                sDate = ncrListItemDetail.getComplianceDate();
                tvDate.setText(ncrListItemDetail.getComplianceDate());
            }

            // All six rows are hidden first, so setLocationDetails only has to reveal the rows the
            // list needs. A null or empty list leaves every row hidden.
            hideAllLocationDetails();
            if (ncrListItemDetail.getLocationList() != null && ncrListItemDetail.getLocationList().size() > 0) {
                setLocationDetails();
            }

            // Pushes the collected values into the parent. The cast throws if the parent fragment
            // is of another type. sSelectedLocationId at this point is the id of the last listed
            // location.
            if (getParentFragment() != null) {
                parentFragment = (FragmentNCRDetails) getParentFragment();
                parentFragment.sSourceName = sSourceName;
                parentFragment.sTypeName = sTypeName;
                parentFragment.sAssignId = sAssignId;
                parentFragment.sDate = sDate;
                parentFragment.sSelectedLocationId = sSelectedLocationId;
            }
        }
    }

    /**
     * Permission array passed to requestPermissions when CALL_PHONE is not yet granted.
     */
    private String[] callPermission = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * ACTION_CALL places the call directly without the dialer screen, so it needs CALL_PHONE
     * granted. manipulateCallClick checks that before calling here. The number is appended to
     * "tel:" to form the URI.
     */
    private void dialCall(String number) {

        Intent intentXray = new Intent(Intent.ACTION_CALL);
        intentXray.setData(Uri.parse("tel:"+ number));

        context.startActivity(intentXray);
    }

    /**
     * Collapses all six location rows with GONE so they take no space in the layout.
     */
    private void hideAllLocationDetails() {
        llLocationOne.setVisibility(View.GONE);
        llLocationTwo.setVisibility(View.GONE);
        llLocationThree.setVisibility(View.GONE);
        llLocationFour.setVisibility(View.GONE);
        llLocationFive.setVisibility(View.GONE);
        llLocationSix.setVisibility(View.GONE);
    }

    /**
     * For a list of n entries with n from 1 to 6, rows one to n become visible. Each row's label
     * is its position plus the location name, and its value is the place name. sSelectedLocationId
     * becomes the id of entry n-1. For example, three locations show rows one to three labelled
     * "1. ", "2. " and "3. ", and store the id at index 2. A list longer than six matches no case,
     * so no rows are shown and the id stays "".
     */
    private void setLocationDetails() {
        List<PojoNCRList.LocationDetails> locationDetailsList = ncrListItemDetail.getLocationList();
        switch (locationDetailsList.size()) {
            case 1:
                llLocationOne.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                sSelectedLocationId = locationDetailsList.get(0).getLocationDetailsId();
                break;
            case 2:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                sSelectedLocationId = locationDetailsList.get(1).getLocationDetailsId();
                break;
            case 3:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                sSelectedLocationId = locationDetailsList.get(2).getLocationDetailsId();
                break;
            case 4:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());
                sSelectedLocationId = locationDetailsList.get(3).getLocationDetailsId();
                break;
            case 5:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());
                tvLocationFive.setText(locationDetailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationDetailsList.get(4).getLocationName());
                sSelectedLocationId = locationDetailsList.get(4).getLocationDetailsId();
                break;
            case 6:
                llLocationOne.setVisibility(View.VISIBLE);
                llLocationTwo.setVisibility(View.VISIBLE);
                llLocationThree.setVisibility(View.VISIBLE);
                llLocationFour.setVisibility(View.VISIBLE);
                llLocationFive.setVisibility(View.VISIBLE);
                llLocationSix.setVisibility(View.VISIBLE);
                tvLocationOne.setText(locationDetailsList.get(0).getLocationPlaceName());
                tvLocationOneLabel.setText("1. " + locationDetailsList.get(0).getLocationName());
                tvLocationTwo.setText(locationDetailsList.get(1).getLocationPlaceName());
                tvLocationTwoLabel.setText("2. " + locationDetailsList.get(1).getLocationName());
                tvLocationThree.setText(locationDetailsList.get(2).getLocationPlaceName());
                tvLocationThreeLabel.setText("3. " + locationDetailsList.get(2).getLocationName());
                tvLocationFour.setText(locationDetailsList.get(3).getLocationPlaceName());
                tvLocationFourLabel.setText("4. " + locationDetailsList.get(3).getLocationName());
                tvLocationFive.setText(locationDetailsList.get(4).getLocationPlaceName());
                tvLocationFiveLabel.setText("5. " + locationDetailsList.get(4).getLocationName());
                tvLocationSix.setText(locationDetailsList.get(5).getLocationPlaceName());
                tvLocationSixLabel.setText("6. " + locationDetailsList.get(5).getLocationName());
                sSelectedLocationId = locationDetailsList.get(5).getLocationDetailsId();
                break;
        }
    }

    /**
     * Switches the root layout to right-to-left only when the stored language is "ar"; the
     * preference defaults to "en". setLayoutDirection exists from API 17, so older devices keep
     * the layout's own direction.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String lang = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            if (lang.equalsIgnoreCase("ar")){
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Without CALL_PHONE, API 23 and above requests it using ConstantCodes.REQUEST_CALL_PHONE, and
     * no call is placed in that branch. Below API 23 that branch does nothing. With the permission
     * granted, the number is dialled at once.
     */
    private void manipulateCallClick(String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(callPermission, ConstantCodes.REQUEST_CALL_PHONE);
            }
        } else {
            dialCall(number);
        }
    }

    @Override
    public void onClick(View view) {
      // Compares by reference against the views bound in findViews. An empty stored number returns
      // early, so no permission request or call happens.
      if(view==aciAssignTo){
          if(assignto_number.equals("")){
              return;
          }
          manipulateCallClick(assignto_number);
        }
        else if(view==aciAssignBy){
          if(assignby_number.equals("")){
              return;
          }
            manipulateCallClick(assignby_number);
        }
    }

    /**
     * The null checks cover a fragment whose view was never created, where setBroadcast never ran
     * and mBroadcastManager is still null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mBroadcastManager!=null && mReceiverTabChange!=null){
            mBroadcastManager.unregisterReceiver(mReceiverTabChange);
        }
    }

    /**
     * Only defers to the base class; no state is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
