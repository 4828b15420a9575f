package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIndentListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialCategory;
import com.lannolio.hajiriapplication.Adapter.AdapterAddMaterialIssueListMaterialName;
import com.lannolio.hajiriapplication.Adapter.AdapterDCRLocationDialog;
import com.lannolio.hajiriapplication.Adapter.AdapterMaterialIssueMultiple;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.MyLog;
import com.lannolio.hajiriapplication.Utils.Util;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for verifying a material issue. It receives click events from the material, category,
 * multi-item and location adapters, and fills its fields from the callbacks below.
 */
public class FragmentMaterialVerifyIssueNew extends Fragment implements View.OnClickListener, MyApplication.OnRetryClickListner
        , AdapterAddMaterialIssueListMaterialName.OnMaterialNameClickListner, AdapterAddMaterialIssueListMaterialCategory.OnMaterialCategoryClickListner, AdapterAddMaterialIndentListMaterialCategory.OnMaterialCategoryClickListner, AdapterMaterialIssueMultiple.OnItemClickListner, AdapterDCRLocationDialog.OnItemClickListener {

    /**
     * Used for resource strings, snack bars and forced logout.
     */
    private Activity context;
    private RelativeLayout rlMain;
    private PojoDCRLocationDetails pojoDCRLocationDetails;
    private PojoListCategoryIssue pojoListCategoryIssue;
    private PojoMaterialIndentUnitMeasurement pojoListMaterialIndentUnitMeasurement;

    /**
     * These start as empty objects so they are never null before a response arrives. The callbacks
     * replace them only when the server sends usable data, so a later empty reply keeps the
     * earlier values.
     */
    private PojoDCRLocationDetails.LocationLabel locationObject = new PojoDCRLocationDetails.LocationLabel();
    private List<PojoDCRLocationDetails.LocationDetails> locationList = new ArrayList<>();
    private ArrayList<PojoListProject.Project> projectArrayList = new ArrayList<>();
    private MyApplication mApp;
    private MaterialIssueMaterialAgency materialIssueMaterialAgency = new MaterialIssueMaterialAgency();
    /**
     * Starts as an empty list, so readers get an empty list rather than null until agencies load.
     */
    private ArrayList<MaterialIssueMaterialAgency.AgencyDetail> agencyDetailArrayList = new ArrayList<>();

    private final String L_ONE = "L_ONE";
    private final String L_TWO = "L_TWO";
    private final String L_THREE = "L_THREE";
    private final String L_FOUR = "L_FOUR";
    private final String L_FIVE = "L_FIVE";
    private final String L_SIX = "L_SIX";
    private final String L_Seven = "L_Seven";
    private final String L_Agency = "L_Agency";

    // Fragments need a public no-argument constructor
    public FragmentMaterialVerifyIssueNew() {
    }

    /**
     * Stores the category response in pojoListCategoryIssue even when its status is not 1.
     */
    private Callback<PojoListCategoryIssue> mCallbackListCategoryIssue = new Callback<PojoListCategoryIssue>() {
        @Override
        public void onResponse(@NonNull Call<PojoListCategoryIssue> call, @NonNull Response<PojoListCategoryIssue> response) {
            // The progress dialog is dismissed first so it closes on every path, including retry
            // and logout.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListCategoryIssue = response.body();
                // A successful HTTP response with no body is retried rather than reported, just
                // like a transport failure.
                if (pojoListCategoryIssue != null) {
                    // Status 1 means success. Any other status shows the server's message, or the
                    // generic error text if the message is empty, and the call is not retried.
                    if (pojoListCategoryIssue.getStatus() != 1) {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("listCategoryIssue");

                }
            } else {
                // Exceptions from retrying or logging out are only printed, so the callback never
                // throws back into Retrofit.
                try {
                    // Logout happens only when the code equals
                    // ConstantCodes.UNAUTHORIZED_STATUS_CODE and is also 401. Every other
                    // unsuccessful code, including 5xx, is retried with the same key.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("listCategoryIssue");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListCategoryIssue> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "listCategoryIssue : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("listCategoryIssue");
        }
    };

    /**
     * Handles the approve request. Status 1 means success; the retry key is
     * "approveMaterialIssue".
     */
    private Callback<PojoSuccess> mCallbackApproveDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess pojoSuccessOTP = response.body();
                if (pojoSuccessOTP != null && pojoSuccessOTP.getStatus() == 1) {
                    // Leaving the screen happens before the snack bar. If the server sends no
                    // message, the text falls back to "Success".
                    goBack();
                    Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoSuccessOTP.getMessage()) ? pojoSuccessOTP.getMessage() : "Success", "success", context, 3000);
                } else {
                    Util.showSnackBar(rlMain, pojoSuccessOTP != null && !TextUtils.isEmpty(pojoSuccessOTP.getMessage()) ? pojoSuccessOTP.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("approveMaterialIssue");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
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
     * Handles the delete request. A null body is retried, while a non-1 status only shows an
     * error.
     */
    private Callback<PojoSuccess> mCallbackDeleteMaterialIssue = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // A successful delete leaves the screen without showing any message.
                        goBack();
                    }
                    else {
                        Util.showSnackBar(rlMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage())
                                ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("deleteMaterialIssue");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("deleteMaterialIssue");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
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
     * Keeps the whole unit-of-measurement response in a field. A non-1 status still replaces the
     * field before the error is shown.
     */
    private Callback<PojoMaterialIndentUnitMeasurement> mCallbackListUnitMeasurement = new Callback<PojoMaterialIndentUnitMeasurement>() {
        @Override
        public void onResponse(@NonNull Call<PojoMaterialIndentUnitMeasurement> call, @NonNull Response<PojoMaterialIndentUnitMeasurement> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoListMaterialIndentUnitMeasurement = response.body();
                if (pojoListMaterialIndentUnitMeasurement != null) {
                    pojoListMaterialIndentUnitMeasurement.getUnitMeasurements();
                    if (pojoListMaterialIndentUnitMeasurement.getStatus() != 1) {
                        Util.showSnackBar(rlMain, pojoListMaterialIndentUnitMeasurement != null && !TextUtils.isEmpty(pojoListMaterialIndentUnitMeasurement.getMessage())
                                ? pojoListMaterialIndentUnitMeasurement.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("networkCallListUnitMeasurement");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("networkCallListUnitMeasurement");
                    else if (response.code() == 401)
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
     * Fills the sub-location list and label used by this screen from the response.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRSubLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // locationList and locationObject change only when the location has a
                        // non-empty details list. If the list is empty or missing, the previous
                        // list stays. The label is replaced only when it is present, so a new list
                        // can be paired with the old label.
                        if (pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0) {
                            PojoDCRLocationDetails.Location location = pojoDCRLocationDetails.getLocation();
                            locationList = pojoDCRLocationDetails.getLocation().getLocationDetailsList();
                            if (location.getLocationLabel() != null) {
                                locationObject = location.getLocationLabel();
                            }

                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getDCRSubLocationDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };

    /**
     * Hands child locations to setChildLocationData instead of storing them directly.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetDCRChildLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // An absent location or an empty details list is turned into null here.
                        // setChildLocationData must therefore accept null as "no child locations".
                        setChildLocationData(pojoDCRLocationDetails.getLocation() != null && pojoDCRLocationDetails.getLocation().getLocationDetailsList().size() > 0 ?
                                pojoDCRLocationDetails.getLocation() : null);
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getChildLocationDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }
    };

    /**
     * Uses the same retry key as the child-location callback.
     */
    private Callback<PojoDCRLocationDetails> mCallbackGetArrayLocationDetails = new Callback<PojoDCRLocationDetails>() {
        @Override
        public void onResponse(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Response<PojoDCRLocationDetails> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                pojoDCRLocationDetails = response.body();
                if (pojoDCRLocationDetails != null) {
                    if (pojoDCRLocationDetails.getStatus() == 1) {
                        // The location goes through as received, with no null or empty check.
                        // setChildLocationArrayData must handle both cases.
                        setChildLocationArrayData(pojoDCRLocationDetails.getLocation());
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getChildLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getChildLocationDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoDCRLocationDetails> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getChildLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getChildLocationDetails");
        }
    };

    /**
     * Stores the agency response and, when it is non-empty, its agency list.
     */
    private Callback<MaterialIssueMaterialAgency> mCallbackGetDCRAgencyDetails = new Callback<MaterialIssueMaterialAgency>() {
        @Override
        public void onResponse(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Response<MaterialIssueMaterialAgency> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                materialIssueMaterialAgency = response.body();
                if (materialIssueMaterialAgency != null) {
                    if (materialIssueMaterialAgency.getStatus() == 1) {
                        // An empty or null agency list leaves agencyDetailArrayList unchanged, so
                        // it still holds the previous agencies or the initial empty list.
                        if (materialIssueMaterialAgency.getAgencyDetails() != null && materialIssueMaterialAgency.getAgencyDetails().size() > 0) {
                            // The cast requires getAgencyDetails() to return an ArrayList. Any
                            // other List type throws ClassCastException here.
                            agencyDetailArrayList = (ArrayList<MaterialIssueMaterialAgency.AgencyDetail>) materialIssueMaterialAgency.getAgencyDetails();
                        }
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(materialIssueMaterialAgency.getMessage()) ? materialIssueMaterialAgency.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getAgencyDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getAgencyDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<MaterialIssueMaterialAgency> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getAgencyDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAgencyDetails");
        }
    };

    /**
     * Replaces projectArrayList on status 1 and logs the project count.
     */
    private Callback<PojoListProject> mnetworkCallGetCompanyProjectList = new Callback<PojoListProject>() {
        @Override
        public void onResponse(@NonNull Call<PojoListProject> call, @NonNull Response<PojoListProject> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoListProject listProject = response.body();
                if (listProject != null) {
                    if (listProject.getStatus() == 1) {
                        // The cast requires getProjects() to return an ArrayList.
                        projectArrayList = (ArrayList<PojoListProject.Project>) listProject.getProjects();
                        MyLog.e("PROJECT TOTAL :-" + projectArrayList.size());
                    } else {
                        Util.showSnackBar(rlMain, !TextUtils.isEmpty(pojoDCRLocationDetails.getMessage()) ? pojoDCRLocationDetails.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("getDCRSubLocationDetails");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("getDCRSubLocationDetails");
                    else if (response.code() == 401)
                        mApp.doForceLogout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoListProject> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "getDCRSubLocationDetails : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getDCRSubLocationDetails");
        }
    };

}
