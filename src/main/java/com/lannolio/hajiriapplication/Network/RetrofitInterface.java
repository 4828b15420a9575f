/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit turns each abstract method
 * into a request whose relative path is resolved against the base URL of the Retrofit instance
 * that creates it. GET methods send their arguments as URL query parameters. The @Multipart POST
 * methods wrap each argument as a form-data part, so callers must first turn text into RequestBody
 * and files into MultipartBody.Part. Each method returns an unsent Call: nothing reaches the
 * network until execute or enqueue runs, and a Call can run only once, so a retry needs clone.
 * Several pairs of methods hit the same path and differ only in the fields they declare or the
 * Pojo type their reply is parsed into.
 */
package com.lannolio.hajiriapplication.Network;

import com.lannolio.hajiriapplication.Pojo.MaterialIndentContactPersonModel;
import com.lannolio.hajiriapplication.Pojo.MaterialIssueMaterialAgency;
import com.lannolio.hajiriapplication.Pojo.PojoAddEditCheckList;
import com.lannolio.hajiriapplication.Pojo.PojoAddEditTermsCondition;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialEntryResponse;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialIndentResponse;
import com.lannolio.hajiriapplication.Pojo.PojoAddMaterialIssueResponse;
import com.lannolio.hajiriapplication.Pojo.PojoAddNewUser;
import com.lannolio.hajiriapplication.Pojo.PojoAttendanceActivity;
import com.lannolio.hajiriapplication.Pojo.PojoChangeMultipleLabourHajiri;
import com.lannolio.hajiriapplication.Pojo.PojoCheckDcrExistForActivity;
import com.lannolio.hajiriapplication.Pojo.PojoCheckUserCount;
import com.lannolio.hajiriapplication.Pojo.PojoCountriesByPinCode;
import com.lannolio.hajiriapplication.Pojo.PojoDCRActivityDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRAgencyCategoryDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoDeleteActivityChecklist;
import com.lannolio.hajiriapplication.Pojo.PojoDownlineReportingUser;
import com.lannolio.hajiriapplication.Pojo.PojoFindWorkerByUinOrContactNumber;
import com.lannolio.hajiriapplication.Pojo.PojoGetAdminAndSupervisor;
import com.lannolio.hajiriapplication.Pojo.PojoGetAppVersion;
import com.lannolio.hajiriapplication.Pojo.PojoGetAttendanceAndPaymentMonth;
import com.lannolio.hajiriapplication.Pojo.PojoGetCompanySetting;
import com.lannolio.hajiriapplication.Pojo.PojoGetCostingTillDate;
import com.lannolio.hajiriapplication.Pojo.PojoGetDCRDashboard;
import com.lannolio.hajiriapplication.Pojo.PojoGetInventoryLog;
import com.lannolio.hajiriapplication.Pojo.PojoGetKharachiList;
import com.lannolio.hajiriapplication.Pojo.PojoGetKharchiExpense;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrDashboardData;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrIssueRespondUsers;
import com.lannolio.hajiriapplication.Pojo.PojoGetNcrSubCategory;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetPaymentAttendanceHolidayAndWeekoffDetails;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodayUnmarkWorkers;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoGetUserAccessResponse;
import com.lannolio.hajiriapplication.Pojo.PojoGetWeeklyStrength;
import com.lannolio.hajiriapplication.Pojo.PojoGetWorkerCategory;
import com.lannolio.hajiriapplication.Pojo.PojoGetWorkersAttendanceAndPaymentMonth;
import com.lannolio.hajiriapplication.Pojo.PojoKharchiCategoryList;
import com.lannolio.hajiriapplication.Pojo.PojoKharchiDetails;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryEntry;
import com.lannolio.hajiriapplication.Pojo.PojoListCategoryIssue;
import com.lannolio.hajiriapplication.Pojo.PojoListMaterial;
import com.lannolio.hajiriapplication.Pojo.PojoListProject;
import com.lannolio.hajiriapplication.Pojo.PojoListUsers;
import com.lannolio.hajiriapplication.Pojo.PojoListWIDReport;
import com.lannolio.hajiriapplication.Pojo.PojoListWorkerWageVariation;
import com.lannolio.hajiriapplication.Pojo.PojoMarkAttendanceByScanQrCode;
import com.lannolio.hajiriapplication.Pojo.PojoMarkAttendanceResponse;
import com.lannolio.hajiriapplication.Pojo.PojoMarkMultipleLabourPaidLeave;
import com.lannolio.hajiriapplication.Pojo.PojoMarkMultipleWorkerAttendance;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntriesAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntryDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialEntryStatus;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentCategory;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentDefaultMaterialRate;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentUnitMeasurement;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIndentVendorList;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIntentAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueAPI;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueActivityDetailsList;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueDetails;
import com.lannolio.hajiriapplication.Pojo.PojoMaterialIssueStatus;
import com.lannolio.hajiriapplication.Pojo.PojoNCRIssueResponse;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;
import com.lannolio.hajiriapplication.Pojo.PojoNCRLocationDetails;
import com.lannolio.hajiriapplication.Pojo.PojoNcrReport;
import com.lannolio.hajiriapplication.Pojo.PojoPaymentResponse;
import com.lannolio.hajiriapplication.Pojo.PojoPlanDetails;
import com.lannolio.hajiriapplication.Pojo.PojoPlans;
import com.lannolio.hajiriapplication.Pojo.PojoRefreshToken;
import com.lannolio.hajiriapplication.Pojo.PojoRenewPlanPrice;
import com.lannolio.hajiriapplication.Pojo.PojoReports;
import com.lannolio.hajiriapplication.Pojo.PojoResetPassword;
import com.lannolio.hajiriapplication.Pojo.PojoSendForgotPasswordOtp;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Pojo.PojoTodayDashboardData;
import com.lannolio.hajiriapplication.Pojo.PojoUnmarkMultipleLabourAttendance;
import com.lannolio.hajiriapplication.Pojo.PojoUpdateLabourPayment;
import com.lannolio.hajiriapplication.Pojo.PojoUpdateUser;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetailsResponse;
import com.lannolio.hajiriapplication.Pojo.PojoUserLogin;
import com.lannolio.hajiriapplication.Pojo.PojoWidDcrDetails;
import com.lannolio.hajiriapplication.PojoRequest.PojoPaymentRequest;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Methods have no bodies; Retrofit.create builds a proxy that implements them. Unless eager
 * validation is turned on, each method's annotations are checked the first time it is called, so a
 * broken annotation shows up as an exception at that call and not at compile time.
 */
public interface RetrofitInterface {


    @GET("MaterialIssueAPI/getIssueMaterialAgency")
    Call<MaterialIssueMaterialAgency> GetIssueMaterialAgency(@Query("company_id") String company_id, @Query("user_id") String user_id);


    /**
     * The five ids are URL-encoded by Retrofit, so ids with spaces or ampersands need no manual
     * escaping. The reply is parsed into PojoCheckDcrExistForActivity, a type used by this method
     * only.
     */
    @GET("DcrReportAPI/checkDcrExistForActivity")
    Call<PojoCheckDcrExistForActivity> checkDcrExistForActivity(@Query("company_id") String company_id, @Query("user_id") String user_id,
                                                                @Query("report_id") String report_id, @Query("project_id") String project_id,
                                                                @Query("activity_location_id") String activity_location_id);


    @Multipart
    @POST("WidReportAPI/updateWidInspectionComment")
    Call<PojoSuccess> updateWidInspectionComment(@Part("company_id") RequestBody company_id,
                                                 @Part("user_id") RequestBody user_id,
                                                 @Part("dcrReport_id") RequestBody dcrReport_id,
                                                 @Part("inspectionComment") RequestBody inspectionComment);


    /**
     * Takes the month as one month_year value, unlike the NCR and DCR list calls, which send month
     * and year as separate keys. viewMyWID and status are plain strings here, so any flag format
     * is chosen by the caller.
     */
    @GET("WidReportAPI/listWidReport")
    Call<PojoListWIDReport> getListWIDReport(@Query("company_id") String company_id,
                                             @Query("user_id") String user_id,
                                             @Query("project_id") String project_id,
                                             @Query("month_year") String month_year,
                                             @Query("viewMyWID") String viewMyWID,
                                             @Query("status") String status,
                                             @Query("location_id") String location_id);


    @Multipart
    @POST("NcrReportAPI/updateNcrIssue")
    Call<PojoNCRIssueResponse> updateNcrIssue(@Part("company_id") RequestBody company_id,
                                              @Part("user_id") RequestBody user_id,
                                              @Part("report_id") RequestBody report_id,
                                              @Part("issue_id") RequestBody issue_id,
                                              @Part("description") RequestBody description,
                                              @Part MultipartBody.Part image);


    /**
     * Declares the same parts as updateNcrIssue but posts to addNcrResponse. No response_id is
     * sent, which is what separates this call from updateNcrResponse below.
     */
    @Multipart
    @POST("NcrReportAPI/addNcrResponse")
    Call<PojoNCRIssueResponse> addNcrResponse(@Part("company_id") RequestBody company_id,
                                              @Part("user_id") RequestBody user_id,
                                              @Part("report_id") RequestBody report_id,
                                              @Part("issue_id") RequestBody issue_id,
                                              @Part("description") RequestBody description,
                                              @Part MultipartBody.Part image);


    /**
     * Declares the same parts as addNcrResponse plus response_id, which names the response being
     * replaced. The image part is dropped when null, exactly as in the add call.
     */
    @Multipart
    @POST("NcrReportAPI/updateNcrResponse")
    Call<PojoNCRIssueResponse> updateNcrResponse(@Part("company_id") RequestBody company_id,
                                                 @Part("user_id") RequestBody user_id,
                                                 @Part("report_id") RequestBody report_id,
                                                 @Part("issue_id") RequestBody issue_id,
                                                 @Part("response_id") RequestBody response_id,
                                                 @Part("description") RequestBody description,
                                                 @Part MultipartBody.Part image);


    /**
     * The reply is parsed into PojoCheckUserCount. Many NCR, DCR, document and indent calls in
     * this interface reuse that type, so changing its fields affects all of them.
     */
    @Multipart
    @POST("NcrReportAPI/deleteNcrResponse")
    Call<PojoCheckUserCount> deleteNcrResponse(@Part("company_id") RequestBody company_id,
                                               @Part("user_id") RequestBody user_id,
                                               @Part("report_id") RequestBody report_id,
                                               @Part("response_id") RequestBody response_id);


    /**
     * The project goes out under the key project, not project_id, and the format under
     * downloadformat; the server key names must stay exactly as written. The reply type
     * PojoReports is shared with the attendance, payment and purchase-order report calls.
     */
    @GET("ReportAPI/monthlyLabourReport")
    Call<PojoReports> monthlyLabourReport(@Query("company_id") String company_id,
                                          @Query("user_id") String user_id,
                                          @Query("project") String project,
                                          @Query("month") String month,
                                          @Query("year") String year,
                                          @Query("category") String category,
                                          @Query("downloadformat") String downloadformat,
                                          @Query("labour") String labour);


    @POST("cftoken/order")
    Call<PojoPaymentResponse> cftokenOrder(@Body PojoPaymentRequest pojoPaymentRequest
    );

    /**
     * Sends the chosen plan along with thirteen separate text parts that carry the payment
     * outcome: order amount and id, time, mode, signature, message, reference id and status. Null
     * arguments are skipped, so a missing txMsg simply leaves that key out. The reply is parsed
     * into PojoUserLogin, the same type userLogin returns.
     */
    @Multipart
    @POST("Subscription/planSubmitWithPayment")
    Call<PojoUserLogin> submitPaidRegistrationSubscriptionForm(@Part("user_id") RequestBody user_id,
                                                               @Part("company_id") RequestBody company_id,
                                                               @Part("plan_id") RequestBody plan_id,
                                                               @Part("plan_type") RequestBody plan_type,
                                                               @Part("freePlan") RequestBody freePlan,
                                                               @Part("orderAmount") RequestBody orderAmount,
                                                               @Part("orderId") RequestBody orderId,
                                                               @Part("txTime") RequestBody txTime,
                                                               @Part("paymentMode") RequestBody paymentMode,
                                                               @Part("signature") RequestBody signature,
                                                               @Part("txMsg") RequestBody txMsg,
                                                               @Part("referenceId") RequestBody referenceId,
                                                               @Part("txStatus") RequestBody txStatus
    );


    /**
     * Declares the same fields as submitPaidRegistrationSubscriptionForm plus limitExceed and
     * oldPlanAmount, and posts to RenewSubmitForm instead. The reply is again parsed into
     * PojoUserLogin.
     */
    @Multipart
    @POST("Subscription/RenewSubmitForm")
    Call<PojoUserLogin> submitPaidRenewSubscriptionForm(@Part("user_id") RequestBody user_id,
                                                        @Part("company_id") RequestBody company_id,
                                                        @Part("plan_id") RequestBody plan_id,
                                                        @Part("plan_type") RequestBody plan_type,
                                                        @Part("freePlan") RequestBody freePlan,
                                                        @Part("orderAmount") RequestBody orderAmount,
                                                        @Part("orderId") RequestBody orderId,
                                                        @Part("txTime") RequestBody txTime,
                                                        @Part("paymentMode") RequestBody paymentMode,
                                                        @Part("signature") RequestBody signature,
                                                        @Part("txMsg") RequestBody txMsg,
                                                        @Part("referenceId") RequestBody referenceId,
                                                        @Part("txStatus") RequestBody txStatus,
                                                        @Part("limitExceed") RequestBody limitExceed,
                                                        @Part("oldPlanAmount") RequestBody oldPlanAmount
    );


    /**
     * Sends no payment fields, only plan ids and flags. Like userLogin, it includes password and
     * device_type, and its reply is parsed into PojoUserLogin.
     */
    @Multipart
    @POST("Subscription/submitForm")
    Call<PojoUserLogin> submitFreeSubscriptionForm(@Part("user_id") RequestBody user_id,
                                                   @Part("company_id") RequestBody company_id,
                                                   @Part("plan_id") RequestBody plan_id,
                                                   @Part("plan_type") RequestBody plan_type,
                                                   @Part("password") RequestBody password,
                                                   @Part("freePlan") RequestBody freePlan,
                                                   @Part("device_type") RequestBody device_type
    );


    /**
     * A read sent as a multipart POST with one part. If user_id is null, that part is skipped, and
     * building a multipart body with zero parts fails in OkHttp with an IllegalStateException
     * before anything is sent.
     */
    @Multipart
    @POST("Subscription/getPlans")
    Call<PojoPlans> getPlans(@Part("user_id") RequestBody user_id);


    /**
     * Two parts, user_id and plan_id. As with getPlans, at least one of them must be non-null or
     * the empty multipart body cannot be built.
     */
    @Multipart
    @POST("Subscription/getPlansDetails")
    Call<PojoPlanDetails> getPlansDetails(@Part("user_id") RequestBody user_id,
                                          @Part("plan_id") RequestBody plan_id);


    /**
     * The key ExpireStatus is capitalized. Multipart part names are compared by the server exactly
     * as sent, so the capital letters must stay.
     */
    @Multipart
    @POST("Subscription/RenewPlanPrice")
    Call<PojoRenewPlanPrice> getRenewPlanPrice(@Part("user_id") RequestBody user_id,
                                               @Part("company_id") RequestBody company_id,
                                               @Part("plan_id") RequestBody plan_id,
                                               @Part("plan_type") RequestBody plan_type,
                                               @Part("ExpireStatus") RequestBody ExpireStatus);


    /**
     * Fetches plans with a GET that takes only company_id, unlike getPlans, which posts user_id.
     * Both replies are parsed into PojoPlans.
     */
    @GET("Subscription/ExpirePlanRenewal")
    Call<PojoPlans> getRenewPlans(@Query("company_id") String company_id);


    /**
     * Uses the camelCase keys companyPlanId and companyId next to the snake_case plan_id. Each key
     * must stay exactly as written.
     */
    @Multipart
    @POST("Subscription/checkCountUsers")
    Call<PojoCheckUserCount> checkUserCount(@Part("companyPlanId") RequestBody companyPlanId,
                                            @Part("companyId") RequestBody companyId,
                                            @Part("plan_id") RequestBody plan_id);


    /**
     * Two unnamed file parts, profile_image and company_logo, each carry their own form-data name.
     * Parts are written into the body in parameter order. A null file is left out, so either image
     * is optional on the client side.
     */
    @Multipart
    @POST("Subscription/addNewUser")
    Call<PojoAddNewUser> addNewUser(@Part("firstName") RequestBody firstName,
                                    @Part("lastName") RequestBody lastName,
                                    @Part("email") RequestBody email,
                                    @Part("password") RequestBody password,
                                    @Part("contact") RequestBody contact,
                                    @Part("companyName") RequestBody companyName,
                                    @Part("companyEmail") RequestBody companyEmail,
                                    @Part("project_name") RequestBody project_name,
                                    @Part("isToValidate") RequestBody isToValidate,
                                    @Part MultipartBody.Part profile_image,
                                    @Part MultipartBody.Part company_logo);


    /**
     * Declares a subset of addNewUser's company fields plus the existing user_id, and takes a
     * single unnamed logo part that is skipped when null. The reply type PojoAddNewUser is shared
     * with addNewUser.
     */
    @Multipart
    @POST("Subscription/addNewCompany")
    Call<PojoAddNewUser> addNewCompany(@Part("user_id") RequestBody user_id,
                                       @Part("companyName") RequestBody companyName,
                                       @Part("companyEmail") RequestBody companyEmail,
                                       @Part("isToValidate") RequestBody isToValidate,
                                       @Part("project_name") RequestBody project_name,
                                       @Part MultipartBody.Part company_logo);


    /**
     * Sends the otp as text together with the user and company ids. The reply is parsed into
     * PojoSuccess, the most widely shared reply type in this interface.
     */
    @Multipart
    @POST("Subscription/checkOtp")
    Call<PojoSuccess> checkOtp(@Part("otp") RequestBody otp,
                               @Part("user_id") RequestBody user_id,
                               @Part("company_id") RequestBody company_id);


    /**
     * A single part. A null user_id leaves the multipart body empty, which fails as described for
     * getPlans.
     */
    @Multipart
    @POST("Subscription/resendOtpForNewUser")
    Call<PojoSuccess> resendOtpForNewUser(@Part("user_id") RequestBody user_id);


    /**
     * The date is sent as whatever string the caller supplies. Retrofit does not format or check
     * dates, so the caller must match the format the server expects.
     */
    @GET("ChartAPI/getTodayDashboardData")
    Call<PojoTodayDashboardData> getTodayDashboardData(@Query("user_id")  String user_id,
                                                       @Query("company_id") String company_id,
                                                       @Query("project_id") String project_id,
                                                       @Query("date") String date
    );

    /**
     * Posts to the same markAttendance path, with the same eleven parts, as markAttendance further
     * down. The only difference is that the reply is parsed into PojoMarkAttendanceByScanQrCode,
     * the type also used by markAttendanceByScanQrCode.
     */
    @Multipart
    @POST("AttendanceAPI/markAttendance")
    Call<PojoMarkAttendanceByScanQrCode> markAttendanceBiometric(@Part("company_id") RequestBody company_id,
                                                                 @Part("user_id") RequestBody user_id,
                                                                 @Part("worker_id") RequestBody worker_id,
                                                                 @Part("attendance_date") RequestBody attendance_date,
                                                                 @Part("attendance_time") RequestBody attendance_time,
                                                                 @Part("wage_amount") RequestBody wage_amount,
                                                                 @Part("project_id") RequestBody project_id,
                                                                 @Part("attendance_with_change_amount") RequestBody attendance_with_change_amount,
                                                                 @Part("reason") RequestBody reason,
                                                                 @Part("hajiri") RequestBody hajiri,
                                                                 @Part("attendance_type") RequestBody attendance_type);



    /**
     * Each entry of the two LinkedHashMaps becomes its own query parameter, written in insertion
     * order. An empty map adds nothing, while a null map, key or value throws when the request is
     * built. Because these are maps rather than single values, the caller decides the key names.
     */
    @GET("NcrReportAPI/listNcrReport")
    Call<PojoNCRList> getNCRList(@Query("company_id") String company_id, @Query("user_id") String user_id,
                                 @Query("project_id") String project_id, @Query("month") String month,
                                 @Query("year") String year, @Query("viewMyNCR") String viewMyNCR,
                                 @QueryMap LinkedHashMap<String, String> user_filter, @QueryMap LinkedHashMap<String, String> ncr_status,
                                 @Query("location_id") String location_id, @Query("parent_location_id") String parent_location_id,
                                 @Query("start_date") String start_date,@Query("end_date") String end_date
            ,@Query("issued_to") String issued_to,@Query("issued_by") String issued_by);



    /**
     * Three ids as query parameters. The reply is parsed into PojoGetCostingTillDate, a type no
     * other method here uses.
     */
    @GET("ChartAPI/getCostingTillDate")
    Call<PojoGetCostingTillDate> getCostingTillDate(@Query("company_id") String company_id,
                                                    @Query("user_id") String user_id,
                                                    @Query("project_id") String project_id
    );



    /**
     * A delete sent as a multipart POST that identifies the checklist by report, checklist and
     * activity id. Its reply type, PojoDeleteActivityChecklist, is used by this method only.
     */
    @Multipart
    @POST("DcrReportAPI/deleteActivityChecklist")
    Call<PojoDeleteActivityChecklist> deleteActivityChecklist(@Part("company_id") RequestBody company_id,
                                                              @Part("user_id") RequestBody user_id,
                                                              @Part("report_id") RequestBody report_id,
                                                              @Part("checklist_id") RequestBody checklist_id,
                                                              @Part("activity_id") RequestBody activity_id);


    /**
     * The category and supplier filters are plain strings. A null filter is left out of the URL
     * rather than sent empty.
     */
    @GET("ChartAPI/getInventoryLog")
    Call<PojoGetInventoryLog> getInventoryLog(@Query("company_id") String company_id,
                                              @Query("user_id") String user_id,
                                              @Query("project_id") String project_id,
                                              @Query("category_id") String category_id,
                                              @Query("supplier_id") String supplier_id

    );


    /**
     * Lives under WidReportAPI but parses its reply into PojoDCRList, the same type getDCRList
     * uses. Any field change in that class must suit both calls.
     */
    @GET("WidReportAPI/getDcrTargetDetails")
    Call<PojoDCRList> getDcrTargetDetails(@Query("company_id") String company_id,
                                          @Query("user_id")  String user_id,
                                          @Query("project_id")  String project_id,
                                          @Query("dcrReport_id") String dcrReport_id,
                                          @Query("dcrReportDetails_id") String dcrReportDetails_id
    );






    /**
     * Posts to the same addEditCheckList path as addCheckList. The only extra part is
     * checklist_id, which names the item to edit.
     */
    @Multipart
    @POST("DcrReportAPI/addEditCheckList")
    Call<PojoAddEditCheckList> editCheckList(@Part("user_id") RequestBody user_id,
                                             @Part("company_id") RequestBody company_id,
                                             @Part("description") RequestBody description,
                                             @Part("checklist_id") RequestBody checklist_id,
                                             @Part("report_id") RequestBody report_id,
                                             @Part("activity_id") RequestBody activity_id);



    /**
     * Declares the same parts as editCheckList minus checklist_id. Passing a null checklist_id to
     * editCheckList would send the same parts as this call, because a null part is skipped.
     */
    @Multipart
    @POST("DcrReportAPI/addEditCheckList")
    Call<PojoAddEditCheckList> addCheckList(@Part("user_id") RequestBody user_id,
                                            @Part("company_id") RequestBody company_id,
                                            @Part("description") RequestBody description,
                                            @Part("report_id") RequestBody report_id,
                                            @Part("activity_id") RequestBody activity_id);





    /**
     * Sends the new status as a text part together with the checklist, report and activity ids.
     */
    @Multipart
    @POST("DcrReportAPI/updateStatusForChecklist")
    Call<PojoSuccess> updateStatusForChecklist(@Part("user_id") RequestBody user_id,
                                               @Part("company_id") RequestBody company_id,
                                               @Part("status") RequestBody status,
                                               @Part("checklist_id") RequestBody checklist_id,
                                               @Part("report_id") RequestBody report_id,
                                               @Part("activity_id") RequestBody activity_id);



    /**
     * The key Worker_id starts with a capital W. addWorkerWageVariation and
     * updateWorkerWageVariation use the same spelling, and it must stay unchanged.
     */
    @GET("UserAPI/listWorkerWageVariation")
    Call<PojoListWorkerWageVariation> listWorkerWageVariation(@Query("company_id") String company_id,
                                                              @Query("user_id") String user_id,
                                                              @Query("Worker_id") String Worker_id);


    /**
     * Lists material-entry categories, optionally narrowed by supplier_id. A null supplier_id
     * omits the filter from the URL.
     */
    @GET("MaterialEntryAPI/listCategory")
    Call<PojoListCategoryEntry> listCategoryEntry(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id,
                                                  @Query("project_id") String project_id,
                                                  @Query("supplier_id") String supplier_id
    );


    /**
     * A GET with only the company and user ids. The reply is parsed into PojoRefreshToken.
     */
    @GET("UserAPI/refreshToken")
    Call<PojoRefreshToken> refreshToken(@Query("company_id") String company_id,
                                        @Query("user_id") String user_id);






    /**
     * Under MaterialEntryAPI, scoped by project_id. The reply is parsed into PojoListUsers.
     */
    @GET("MaterialEntryAPI/listUsers")
    Call<PojoListUsers> listUsers(@Query("company_id") String company_id,
                                  @Query("user_id") String user_id,
                                  @Query("project_id") String project_id);

    /**
     * Takes no project id. getCompanyProjectList parses into the same PojoListProject type.
     */
    @GET("MaterialEntryAPI/listProject")
    Call<PojoListProject> listProject(@Query("company_id") String company_id,
                                      @Query("user_id") String user_id);


    /**
     * The categories arrive only through the QueryMap, so each map key becomes a query parameter
     * name verbatim. For example, keys category_id[0] and category_id[1] would produce two
     * parameters, in insertion order.
     */
    @GET("MaterialIndentAPI/listSupplierByCategory")
    Call<PojoMaterialIndentVendorList> listVender(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id,
                                                  @QueryMap LinkedHashMap<String, String> category_id
    );




    /**
     * The Java name differs from the server path listCategoryOfSupplier. Only the path in the
     * annotation matters on the wire.
     */
    @GET("MaterialIndentAPI/listCategoryOfSupplier")
    Call<PojoMaterialIndentCategory> networkCallListMaterialCategory(@Query("company_id") String company_id,
                                                                     @Query("user_id") String user_id,
                                                                     @Query("project_id") String project_id
                                                                     );

    /**
     * Asks for contact persons by project. The reply is parsed into
     * MaterialIndentContactPersonModel, the only reply type here without the Pojo prefix.
     */
    @GET("MaterialIndentAPI/selectedContactPersonMaterialIndent")
    Call<MaterialIndentContactPersonModel> networkCallListMaterialContactPerson(@Query("company_id") String company_id,
                                                                                @Query("user_id") String user_id,
                                                                                @Query("project_id") String project_id
    );

    /**
     * The unit list is fetched per material_id. A null material_id omits the key entirely.
     */
    @GET("MaterialIndentAPI/listUnitMeasurement")
    Call<PojoMaterialIndentUnitMeasurement> networkCallListUnitMeasurement(@Query("company_id") String company_id,
                                                                              @Query("user_id") String user_id,
                                                                              @Query("material_id") String material_id

    );

    /**
     * The rate is looked up by project, material and vendor. All three filters are optional on the
     * client side, because null query values are dropped.
     */
    @GET("MaterialIndentAPI/getDefaultMaterialRate")
    Call<PojoMaterialIndentDefaultMaterialRate> getDefaultMaterialRate(@Query("company_id") String company_id,
                                                                       @Query("user_id") String user_id,
                                                                       @Query("project_id") String project_id,
                                                                       @Query("material_id") String material_id,
                                                                       @Query("vendor_id") String vendor_id

    );


    /**
     * Lists materials for one category_id under MaterialEntryAPI. The reply is parsed into
     * PojoListMaterial.
     */
    @GET("MaterialEntryAPI/listMaterial")
    Call<PojoListMaterial> listMaterial(@Query("company_id") String company_id,
                                        @Query("user_id") String user_id,
                                        @Query("project_id") String project_id,
                                        @Query("category_id") String category_id);




    /**
     * Parses into the same PojoListMaterial type as listMaterial, but adds indent_date and calls
     * the indent service, so that model must suit both replies.
     */
    @GET("MaterialIndentAPI/availableEstimatedQuantityMaterialIndent")
    Call<PojoListMaterial> listavailableEstimatedQuantityMaterialIndent(@Query("company_id") String company_id,
                                                                        @Query("user_id") String user_id,
                                                                        @Query("project_id") String project_id,
                                                                        @Query("category_id") String category_id,
                                                                        @Query("indent_date") String indent_date);



    /**
     * Lists categories for material issues by project. The reply is parsed into
     * PojoListCategoryIssue, separate from the material-entry category type.
     */
    @GET("MaterialIssueAPI/listCategory")
    Call<PojoListCategoryIssue> listCategoryIssue(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id,
                                                  @Query("project_id") String project_id
    );


    /**
     * Activities are looked up per material_id within a project. The reply is parsed into
     * PojoMaterialIssueActivityDetailsList.
     */
    @GET("MaterialIssueAPI/getActivityOfIssueMaterial")
    Call<PojoMaterialIssueActivityDetailsList> getMaterialActivityDetails(@Query("company_id") String company_id,
                                                                          @Query("user_id") String user_id,
                                                                          @Query("project_id") String project_id,
                                                                          @Query("material_id") String material_id
    );

    /**
     * The type string is passed through unchanged, so which activities come back depends only on
     * what the caller sends.
     */
    @GET("DcrReportAPI/getLocationActivity")
    Call<PojoDCRActivityDetailsList> getDCRActivityDetails(@Query("company_id") String company_id,
                                                           @Query("user_id") String user_id,
                                                           @Query("project_id") String project_id,
                                                           @Query("location_id") String location_id,
                                                           @Query("agency_id") String agency_id,
                                                           @Query("type") String type
    );

    /**
     * The Java name says DCR, but the path is UserAPI/getWorkerAgency, and the call takes only the
     * company and user ids.
     */
    @GET("UserAPI/getWorkerAgency")
    Call<PojoDCRAgencyCategoryDetailsList> getDCRAgencyDetails(@Query("company_id") String company_id,
                                                               @Query("user_id") String user_id
    );

    /**
     * Parses into the same PojoDCRAgencyCategoryDetailsList as getDCRAgencyDetails, narrowed here
     * by agency_id. One model therefore covers both agencies and categories.
     */
    @GET("UserAPI/getWorkerCategoryByAgencyId")
    Call<PojoDCRAgencyCategoryDetailsList> getDCRCategoryDetailsByAgency(@Query("company_id") String company_id,
                                                                         @Query("user_id") String user_id,
                                                                         @Query("agency_id") String agency_id
                                                                         );


    /**
     * Posts nothing. It GETs getOutsideProjects with the current project_id and reuses
     * PojoListProject, the type listProject returns.
     */
    @GET("MaterialIssueAPI/getOutsideProjects")
    Call<PojoListProject> getCompanyProjectList(@Query("company_id") String company_id,
                                @Query("user_id") String user_id,
                                @Query("project_id") String project_id
                                );


    /**
     * Combines activity_id and assign_user_id with the project. It shares its reply type with the
     * two agency calls above.
     */
    @GET("DcrReportAPI/getUserAgency")
    Call<PojoDCRAgencyCategoryDetailsList> getDCRUserAgencyDetails(@Query("company_id") String company_id,
                                                                   @Query("user_id") String user_id,
                                                                   @Query("project_id") String project_id,
                                                                   @Query("activity_id") String activity_id,
                                                                   @Query("assign_user_id") String assign_user_id
                                                                   );

    /**
     * Uses the same getChildLocation path as getDCRChildLocationDetails, but parses the reply into
     * PojoNCRLocationDetails. The two methods differ only in that model.
     */
    @GET("NcrReportAPI/getChildLocation")
    Call<PojoNCRLocationDetails> getChildLocationDetails(@Query("company_id") String company_id,
                                                         @Query("user_id") String user_id,
                                                         @Query("location_id") String location_id
                                                         );

    /**
     * Fetches NCR sub-details, assigned users and locations in one call per project.
     */
    @GET("NcrReportAPI/getNCRSubDetailsAndAssignedUsersAndLocation")
    Call<PojoNCRLocationDetails> getNCRSubLocationDetails(@Query("company_id") String company_id,
                                                          @Query("user_id") String user_id,
                                                          @Query("project_id") String project_id
                                                          );

    /**
     * Sends the search text, the type and the date as raw strings. Retrofit URL-encodes the search
     * text, so spaces need no escaping by the caller.
     */
    @GET("ChartAPI/getDcrDashboardData")
    Call<PojoGetDCRDashboard> getDCRDashboardData(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id,
                                                  @Query("project_id") String project_id,
                                                  @Query("search") String search,
                                                  @Query("type") String type,
                                                  @Query("date") String date
                                                  );




    /**
     * Hits the NCR service's getChildLocation path but parses the reply into
     * PojoDCRLocationDetails. This is the DCR twin of getChildLocationDetails.
     */
    @GET("NcrReportAPI/getChildLocation")
    Call<PojoDCRLocationDetails> getDCRChildLocationDetails(@Query("company_id") String company_id,
                                                            @Query("user_id") String user_id,
                                                            @Query("location_id") String location_id
                                                            );

    /**
     * The DCR counterpart of getNCRSubLocationDetails. Its path and reply type are separate from
     * the NCR ones.
     */
    @GET("DcrReportAPI/getDCRAssignedUsersAndLocation")
    Call<PojoDCRLocationDetails> getDCRSubLocationDetails(@Query("company_id") String company_id,
                                                          @Query("user_id") String user_id,
                                                          @Query("project_id") String project_id
                                                          );


    /**
     * Sends the changed amount with working_hr and activity_id for one worker on one date. All
     * seven values are text parts.
     */
    @Multipart
    @POST("UserAPI/changeLabourAmount")
    Call<PojoSuccess> changeLabourAmount(@Part("company_id") RequestBody company_id,
                                         @Part("user_id") RequestBody user_id,
                                         @Part("worker_id") RequestBody worker_id,
                                         @Part("attendance_date") RequestBody attendance_date,
                                         @Part("working_hr") RequestBody working_hr,
                                         @Part("change_amount") RequestBody change_amount,
                                         @Part("activity_id") RequestBody activity_id
    );


    /**
     * Deletes a worker document by posting the worker and document ids. The reply is parsed into
     * PojoCheckUserCount.
     */
    @Multipart
    @POST("UserAPI/deleteLabourDocument")
    Call<PojoCheckUserCount> deleteDocument(@Part("company_id") RequestBody company_id,
                                            @Part("user_id") RequestBody user_id,
                                            @Part("worker_id") RequestBody worker_id,
                                            @Part("document_id") RequestBody document_id
                                            );



    /**
     * Each entry of supplierMap and areaMap becomes a separate part named by its key, in insertion
     * order. A null map or null value throws. The materialImage list adds one part per non-null
     * element, and a null list is skipped.
     */
    @Multipart
    @POST("MaterialIndentAPI/verifyMaterialIndent")
    Call<PojoAddMaterialIndentResponse> verifyMaterialIndent(@Part("company_id") RequestBody company_id,
                                                              @Part("user_id") RequestBody user_id,
                                                              @Part("project_id") RequestBody project_id,
                                                              @Part("required_date") RequestBody required_date,
                                                              @Part("comment") RequestBody comment,
                                                              @Part("verified_commend") RequestBody verified_commend,
                                                              @Part("indent_id") RequestBody indent_id,
                                                              @Part("create_date") RequestBody create_date,
                                                              @Part("supplier_id") RequestBody supplier_id,
                                                              @PartMap LinkedHashMap<String, RequestBody> supplierMap,
                                                              @PartMap LinkedHashMap<String, RequestBody> areaMap,
                                                              @Part List<MultipartBody.Part> materialImage);






    /**
     * The single-material form: one material_id, measurement_id and issue_quantity, plus one
     * optional material_image part that is dropped when null.
     */
    @Multipart
    @POST("MaterialIssueAPI/addMaterialIssue")
    Call<PojoAddMaterialIssueResponse> addMaterialIssue(@Part("company_id") RequestBody company_id,
                                              @Part("user_id") RequestBody user_id,
                                              @Part("issue_date") RequestBody issue_date,
                                              @Part("project_id") RequestBody project_id,
                                              @Part("material_id") RequestBody material_id,
                                              @Part("measurement_id") RequestBody measurement_id,
                                              @Part("issue_quantity") RequestBody issue_quantity,
                                              @Part("issue_comment") RequestBody issue_comment,
                                              @Part("consumption_place") RequestBody consumption_place,
                                              @Part("consumption_project") RequestBody consumption_project,
                                              @Part MultipartBody.Part material_image,
                                              @Part("activity_id") RequestBody activity_id,
                                              @Part("activity_location_id") RequestBody activity_location_id);

    /**
     * Posts to the same addMaterialIssue path as addMaterialIssue but carries per-material values
     * in activityMap instead of one material_id and quantity. The images come as a list of parts,
     * and agency_category_id goes out under the key agency_id.
     */
    @Multipart
    @POST("MaterialIssueAPI/addMaterialIssue")
    Call<PojoAddMaterialIssueResponse> addMaterialIssueMultiple(@Part("company_id") RequestBody company_id,
                                                                @Part("user_id") RequestBody user_id,
                                                                @Part("project_id") RequestBody project_id,
                                                                @Part("issue_date") RequestBody issue_date,
                                                                @Part("issue_comment") RequestBody issue_comment,
                                                                @Part("consumption_place") RequestBody consumption_place,
                                                                @Part("consumption_project") RequestBody consumption_project,
                                                                @Part("activity_id") RequestBody activity_id,
                                                                @Part("activity_location_id") RequestBody activity_location_id,
                                                                @PartMap LinkedHashMap<String, RequestBody> activityMap,
                                                                @Part List<MultipartBody.Part> documentImage,
                                                                @Part("consumption_project")RequestBody consumption_project_id,
                                                                @Part("agency_id")RequestBody agency_category_id);


    /**
     * Carries a single delete_image flag next to a single material_image part. Both are optional,
     * since null parts are skipped.
     */
    @Multipart
    @POST("MaterialIssueAPI/updateMaterialIssue")
    Call<PojoSuccess> updateMaterialIssue(@Part("company_id") RequestBody company_id,
                                          @Part("user_id") RequestBody user_id,
                                          @Part("issueId") RequestBody issueId,
                                          @Part("issue_date") RequestBody issue_date,
                                          @Part("project_id") RequestBody project_id,
                                          @Part("material_id") RequestBody material_id,
                                          @Part("issue_quantity") RequestBody issue_quantity,
                                          @Part("issue_comment") RequestBody issue_comment,
                                          @Part("consumption_place") RequestBody consumption_place,
                                          @Part("consumption_project") RequestBody consumption_project,
                                          @Part("verify_comment") RequestBody verify_comment,
                                          @Part("delete_image") RequestBody delete_image,
                                          @Part MultipartBody.Part material_image);


    /**
     * The multi-material form of the update, on the same path. Per-material data is split across
     * activityMap and materialMap, and image deletions come through deleteImageMap instead of a
     * single delete_image part.
     */
    @Multipart
    @POST("MaterialIssueAPI/updateMaterialIssue")
    Call<PojoSuccess> updateMaterialIssueMultiple(@Part("company_id") RequestBody company_id,
                                                  @Part("user_id") RequestBody user_id,
                                                  @Part("issueId") RequestBody issueId,
                                                  @Part("issue_date") RequestBody issue_date,
                                                  @Part("project_id") RequestBody project_id,
                                                  @Part("material_id") RequestBody material_id,
                                                  @Part("issue_quantity") RequestBody issue_quantity,
                                                  @Part("issue_comment") RequestBody issue_comment,
                                                  @Part("consumption_place") RequestBody consumption_place,
                                                  @Part("consumption_project") RequestBody consumption_project,
                                                  @Part("verify_comment") RequestBody verify_comment,
                                                  @Part("activity_location_id") RequestBody activity_location_id,
                                                  @PartMap LinkedHashMap<String, RequestBody> activityMap,
                                                  @PartMap LinkedHashMap<String, RequestBody> materialMap,
                                                  @Part List<MultipartBody.Part> documentImage,
                                                  @PartMap LinkedHashMap<String, RequestBody> deleteImageMap,
                                                  @Part("agency_id") RequestBody agency_category_id);


    /**
     * Declares the same fields as updateMaterialIssue minus delete_image, and posts to
     * approveMaterialIssue. Switching between update and approve is therefore only a change of
     * path and of that one flag.
     */
    @Multipart
    @POST("MaterialIssueAPI/approveMaterialIssue")
    Call<PojoSuccess> approveMaterialIssue(@Part("company_id") RequestBody company_id,
                                           @Part("user_id") RequestBody user_id,
                                           @Part("issueId") RequestBody issueId,
                                           @Part("issue_date") RequestBody issue_date,
                                           @Part("project_id") RequestBody project_id,
                                           @Part("material_id") RequestBody material_id,
                                           @Part("issue_quantity") RequestBody issue_quantity,
                                           @Part("issue_comment") RequestBody issue_comment,
                                           @Part("consumption_place") RequestBody consumption_place,
                                           @Part("consumption_project") RequestBody consumption_project,
                                           @Part("verify_comment") RequestBody verify_comment,
                                           @Part MultipartBody.Part material_image);


    /**
     * The multi-material approval. Unlike updateMaterialIssueMultiple, it has no delete-image map;
     * otherwise it sends the same two maps and the agency_id part.
     */
    @Multipart
    @POST("MaterialIssueAPI/approveMaterialIssue")
    Call<PojoSuccess> approveMaterialIssueMultiple(@Part("company_id") RequestBody company_id,
                                                   @Part("user_id") RequestBody user_id,
                                                   @Part("issueId") RequestBody issueId,
                                                   @Part("issue_date") RequestBody issue_date,
                                                   @Part("project_id") RequestBody project_id,
                                                   @Part("material_id") RequestBody material_id,
                                                   @Part("issue_quantity") RequestBody issue_quantity,
                                                   @Part("issue_comment") RequestBody issue_comment,
                                                   @Part("consumption_place") RequestBody consumption_place,
                                                   @Part("consumption_project") RequestBody consumption_project,
                                                   @Part("verify_comment") RequestBody verify_comment,
                                                   @Part("activity_location_id") RequestBody activity_location_id,
                                                   @Part List<MultipartBody.Part> documentImage,
                                                   @PartMap LinkedHashMap<String, RequestBody> activityMap,
                                                   @PartMap LinkedHashMap<String, RequestBody> materialMap,
                                                   @Part("agency_id") RequestBody agency_category_id);


    /**
     * The key issueId is camelCase, matching updateMaterialIssue and deleteMaterialIssue.
     */
    @GET("MaterialIssueAPI/getMaterialIssueDetails")
    Call<PojoMaterialIssueDetails> getMaterialIssueDetails(@Query("company_id") String company_id,
                                                           @Query("user_id") String user_id,
                                                           @Query("issueId") String issueId);


    /**
     * Takes only the company and user ids. The reply is parsed into PojoMaterialIssueStatus.
     */
    @GET("MaterialIssueAPI/getMaterialIssueStatus")
    Call<PojoMaterialIssueStatus> getMaterialIssueStatus(@Query("company_id") String company_id,
                                                         @Query("user_id") String user_id);


    /**
     * A delete sent as a GET with the ids in the query string, unlike deleteNcrResponse, which
     * posts multipart.
     */
    @GET("MaterialIssueAPI/deleteMaterialIssue")
    Call<PojoSuccess> deleteMaterialIssue(@Query("company_id") String company_id,
                                          @Query("user_id") String user_id,
                                          @Query("issueId") String issueId);


    /**
     * The three maps are sent as independent groups of parts. Nothing in this signature ties an
     * entry in category_id_array to one in material_id_array or material_quantity_array, so any
     * pairing comes from the keys the caller builds. The entry_comment parameter goes out under
     * the key issue_comment.
     */
    @Multipart
    @POST("MaterialEntryAPI/addMaterialEntry")
    Call<PojoAddMaterialEntryResponse> addMaterialEntry(@Part("company_id") RequestBody company_id,
                                                        @Part("user_id") RequestBody user_id,
                                                        @Part("challan_date") RequestBody challan_date,
                                                        @Part("challan_no") RequestBody challan_no,
                                                        @Part("project_id") RequestBody project_id,
                                                        @Part("supplier_id") RequestBody supplier_id,
                                                        @Part("supervisor_id") RequestBody supervisor_id,
                                                        @Part MultipartBody.Part challan_image,
                                                        @Part List<MultipartBody.Part> material_entry_images,
                                                        @PartMap LinkedHashMap<String, RequestBody> category_id_array,
                                                        @PartMap LinkedHashMap<String, RequestBody> material_id_array,
                                                        @PartMap LinkedHashMap<String, RequestBody> material_quantity_array,
                                                        @Part("issue_comment")RequestBody entry_comment);


    /**
     * Adds entry_details_array and a delete_challan_image flag to the fields of addMaterialEntry.
     * The new challan_image is a single unnamed part that is skipped when null.
     */
    @Multipart
    @POST("MaterialEntryAPI/updateMaterialEntry")
    Call<PojoSuccess> updateMaterialEntry(@Part("company_id") RequestBody company_id,
                                          @Part("user_id") RequestBody user_id,
                                          @Part("entryId") RequestBody entryId,
                                          @Part("comment") RequestBody comment,
                                          @Part("challan_date") RequestBody challan_date,
                                          @Part("delete_challan_image") RequestBody delete_challan_image,
                                          @Part("challan_no") RequestBody challan_no,
                                          @Part("project_id") RequestBody project_id,
                                          @Part("supplier_id") RequestBody supplier_id,
                                          @Part("supervisor_id") RequestBody supervisor_id,
                                          @PartMap LinkedHashMap<String, RequestBody> category_id_array,
                                          @PartMap LinkedHashMap<String, RequestBody> material_id_array,
                                          @PartMap LinkedHashMap<String, RequestBody> material_quantity_array,
                                          @PartMap LinkedHashMap<String, RequestBody> entry_details_array,
                                          @Part List<MultipartBody.Part> material_entry_images,
                                          @Part MultipartBody.Part challan_image,
                                          @Part("issue_comment") RequestBody entry_comment);


    /**
     * Declares the same parts as updateMaterialEntry minus delete_challan_image, and posts to
     * approveMaterialEntry.
     */
    @Multipart
    @POST("MaterialEntryAPI/approveMaterialEntry")
    Call<PojoSuccess> approveMaterialEntry(@Part("company_id") RequestBody company_id,
                                           @Part("user_id") RequestBody user_id,
                                           @Part("entryId") RequestBody entryId,
                                           @Part("comment") RequestBody comment,
                                           @Part("challan_date") RequestBody challan_date,
                                           @Part("challan_no") RequestBody challan_no,
                                           @Part("project_id") RequestBody project_id,
                                           @Part("supplier_id") RequestBody supplier_id,
                                           @Part("supervisor_id") RequestBody supervisor_id,
                                           @PartMap LinkedHashMap<String, RequestBody> category_id_array,
                                           @PartMap LinkedHashMap<String, RequestBody> material_id_array,
                                           @PartMap LinkedHashMap<String, RequestBody> material_quantity_array,
                                           @PartMap LinkedHashMap<String, RequestBody> entry_details_array,
                                           @Part List<MultipartBody.Part> material_entry_images,
                                           @Part MultipartBody.Part challan_image,
                                           @Part("issue_comment") RequestBody entry_comment);


    /**
     * The key entryId is camelCase, the same as in the update, approve and delete calls.
     */
    @GET("MaterialEntryAPI/getMaterialEntryDetails")
    Call<PojoMaterialEntryDetails> getMaterialEntryDetails(@Query("company_id") String company_id,
                                                           @Query("user_id") String user_id,
                                                           @Query("entryId") String entryId);


    /**
     * Takes only the company and user ids. The reply is parsed into PojoMaterialEntryStatus.
     */
    @GET("MaterialEntryAPI/getMaterialEntryStatus")
    Call<PojoMaterialEntryStatus> getMaterialEntryStatus(@Query("company_id") String company_id,
                                                         @Query("user_id") String user_id);


    /**
     * A delete sent as a GET, mirroring deleteMaterialIssue.
     */
    @GET("MaterialEntryAPI/deleteMaterialEntry")
    Call<PojoSuccess> deleteMaterialEntry(@Query("company_id") String company_id,
                                          @Query("user_id") String user_id,
                                          @Query("entryId") String entryId);




    /**
     * The material lines travel in material_listing_array as parts named by their map keys. Image
     * parts come from the list, and an empty list adds none.
     */
    @Multipart
    @POST("MaterialIndentAPI/addMaterialIndent")
    Call<PojoAddMaterialIndentResponse> addMaterialIndent(@Part("company_id") RequestBody company_id,
                                                                @Part("user_id") RequestBody user_id,
                                                                @Part("project_id") RequestBody project_id,
                                                                @Part("required_date") RequestBody required_date,
                                                                @Part("create_date") RequestBody create_date,
                                                                @Part("comment") RequestBody comment,
                                                                @PartMap LinkedHashMap<String, RequestBody> material_listing_array,
                                                                @Part List<MultipartBody.Part> materialImage
                                                                );


    /**
     * Declares the same parameter list as declinedMaterialIndent, with only the path differing. A
     * change to one signature usually has to be mirrored in the other.
     */
    @Multipart
    @POST("MaterialIndentAPI/approveMaterialIndent")
    Call<PojoAddMaterialIndentResponse> approveMaterialIndent(@Part("company_id") RequestBody company_id,
                                                              @Part("user_id") RequestBody user_id,
                                                              @Part("project_id") RequestBody project_id,
                                                              @Part("indent_id") RequestBody indent_id,
                                                              @Part("vendor_id") RequestBody vendor_id,
                                                              @Part("required_date") RequestBody required_date,
                                                              @Part("create_date") RequestBody create_date,
                                                              @Part("comment") RequestBody comment,
                                                              @Part("reply_comment") RequestBody reply_comment,
                                                              @Part("payment_cycle") RequestBody payment_cycle,
                                                              @PartMap LinkedHashMap<String, RequestBody> materialImage1,
                                                              @PartMap LinkedHashMap<String, RequestBody> materialImage2,
                                                              @Part List<MultipartBody.Part> materialImage,
                                                              @Part("contact_person") RequestBody contact_person
    );

    /**
     * Shares the updateNcrReport path with approveNCR. This call sends subCategory_id and
     * categoryName, while approveNCR sends status, ncrReview and the two cost fields instead.
     */
    @Multipart
    @POST("NcrReportAPI/updateNcrReport")
    Call<PojoCheckUserCount> updateNCR(@Part("company_id") RequestBody company_id,
                                       @Part("user_id") RequestBody user_id,
                                       @Part("project_id") RequestBody project_id,
                                       @Part("report_id") RequestBody report_id,
                                       @Part("source") RequestBody source,
                                       @Part("type") RequestBody type,
                                       @Part("contractor_id") RequestBody contractor_id,
                                       @Part("subCategory_id") RequestBody subCategory_id,
                                       @Part("categoryName") RequestBody categoryName,
                                       @Part("compliance_date") RequestBody compliance_date,
                                       @Part("location_id") RequestBody location_id,
                                       @PartMap LinkedHashMap<String, RequestBody> assigned_to_array,
                                       @PartMap LinkedHashMap<String, RequestBody> assigned_user_images_array,
                                       @Part List<MultipartBody.Part> issue_image,
                                       @PartMap LinkedHashMap<String, RequestBody> hseq_efforts_array,
                                       @Part List<MultipartBody.Part> hseq_image
                                       );

    /**
     * Same path as updateNCR. The reviewer's status, ncrReview, workerCost and materialCost are
     * sent as text parts, and the assignment, image and effort maps and lists match updateNCR.
     */
    @Multipart
    @POST("NcrReportAPI/updateNcrReport")
    Call<PojoCheckUserCount> approveNCR(@Part("company_id") RequestBody company_id,
                                        @Part("user_id") RequestBody user_id,
                                        @Part("project_id") RequestBody project_id,
                                        @Part("report_id") RequestBody report_id,
                                        @Part("source") RequestBody source,
                                        @Part("type") RequestBody type,
                                        @Part("contractor_id") RequestBody contractor_id,
                                        @Part("compliance_date") RequestBody compliance_date,
                                        @Part("location_id") RequestBody location_id,
                                        @Part("status") RequestBody status,
                                        @Part("ncrReview") RequestBody ncrReview,
                                        @Part("workerCost") RequestBody workerCost,
                                        @Part("materialCost") RequestBody materialCost,
                                        @PartMap LinkedHashMap<String, RequestBody> assigned_to_array,
                                        @PartMap LinkedHashMap<String, RequestBody> assigned_user_images_array,
                                        @Part List<MultipartBody.Part> issue_image,
                                        @PartMap LinkedHashMap<String, RequestBody> hseq_efforts_array,
                                        @Part List<MultipartBody.Part> hseq_image
    );

    /**
     * Three ids only. The reply is parsed into PojoCheckUserCount.
     */
    @Multipart
    @POST("NcrReportAPI/submitForApproval")
    Call<PojoCheckUserCount> submitForApproval(@Part("company_id") RequestBody company_id,
                                               @Part("user_id") RequestBody user_id,
                                               @Part("report_id") RequestBody report_id);

    /**
     * Deletes a whole NCR through a GET. deleteNCRIssue below removes a single issue within a
     * report.
     */
    @GET("NcrReportAPI/deleteNcr")
    Call<PojoCheckUserCount> deleteNCR(@Query("company_id") String company_id,
                                       @Query("user_id") String user_id,
                                       @Query("report_id") String report_id);

    /**
     * Like deleteNCR, but also passes the issue_id to remove.
     */
    @GET("NcrReportAPI/deleteNcrIssue")
    Call<PojoCheckUserCount> deleteNCRIssue(@Query("company_id") String company_id,
                                            @Query("user_id") String user_id,
                                            @Query("report_id") String report_id,
                                            @Query("issue_id") String issue_id);

    /**
     * Shares addEditTermsConditions with editTermsCondition, which adds condition_id. Omitting it,
     * as here, is what separates an add from an edit on the wire.
     */
    @Multipart
    @POST("MaterialIndentAPI/addEditTermsConditions")
    Call<PojoAddEditTermsCondition> addTermsCondition(@Part("company_id") RequestBody company_id,
                                                @Part("user_id") RequestBody user_id,
                                                @Part("indent_id") RequestBody indent_id,
                                                @Part("description") RequestBody description
                                                );


    /**
     * Same parameter list as approveMaterialIndent, posted to declinedMaterialIndent.
     */
    @Multipart
    @POST("MaterialIndentAPI/declinedMaterialIndent")
    Call<PojoAddMaterialIndentResponse> declinedMaterialIndent(@Part("company_id") RequestBody company_id,
                                                             @Part("user_id") RequestBody user_id,
                                                             @Part("project_id") RequestBody project_id,
                                                             @Part("indent_id") RequestBody indent_id,
                                                             @Part("vendor_id") RequestBody vendor_id,
                                                             @Part("required_date") RequestBody required_date,
                                                             @Part("create_date") RequestBody create_date,
                                                             @Part("comment") RequestBody comment,
                                                             @Part("reply_comment") RequestBody reply_comment,
                                                             @Part("payment_cycle") RequestBody payment_cycle,
                                                             @PartMap LinkedHashMap<String, RequestBody> materialImage1,
                                                             @PartMap LinkedHashMap<String, RequestBody> materialImage2,
                                                             @Part List<MultipartBody.Part> materialImage,
                                                             @Part("contact_person") RequestBody contact_person
                                                             );

    /**
     * The key LOCATION_PLUGIN_ID is uppercase, unlike its neighbours. Document images are a list
     * of unnamed parts, and nextTargetPart adds parts named by its keys, so target data for the
     * next period can vary in size.
     */
    @Multipart
    @POST("DcrReportAPI/addDcrReport")
    Call<PojoCheckUserCount> addDCR(
                                    @Part("company_id") RequestBody company_id,
                                    @Part("user_id") RequestBody user_id,
                                    @Part("project_id") RequestBody project_id,
                                    @Part("contractor_id") RequestBody contractor_id,
                                    @Part("agency_id") RequestBody agency_id,
                                    @Part("start_date") RequestBody start_date,
                                    @Part("activity_id") RequestBody activity_id,
                                    @Part("location_id") RequestBody location_id,
                                    @Part("target_date") RequestBody target_date,
                                    @Part("actual_quantity") RequestBody actual_quantity,
                                    @Part("actual_worker") RequestBody actual_worker,
                                    @Part("target_quantity") RequestBody target_quantity,
                                    @Part("target_worker") RequestBody target_worker,
                                    @Part("LOCATION_PLUGIN_ID") RequestBody LOCATION_PLUGIN_ID,
                                    @Part List<MultipartBody.Part> documentImages,
                                    @PartMap LinkedHashMap<String, RequestBody> nextTargetPart,
                                    @Part("dcrComment") RequestBody dcrComment

            );
    /**
     * The two delete flags use bracket-indexed names, imageDetails[0][delete_image] and
     * imageDetails[1][delete_image], so exactly two can be sent. A third image would need another
     * parameter or a map. next_target_quantity is both a PartMap and a fixed part here.
     */
    @Multipart
    @POST("DcrReportAPI/approveResponse")
    Call<PojoCheckUserCount> approveResponse(
            @Part("company_id") RequestBody company_id,
            @Part("user_id") RequestBody user_id,
            @Part("agency_id") RequestBody agency_id,
            @Part("dcr_report_id") RequestBody dcr_report_id,
            @Part("report_detail_id") RequestBody report_detail_id,
            @Part("reply_comment") RequestBody reply_comment,
            @Part("actual_quantity") RequestBody actual_quantity,
            @Part("actual_worker") RequestBody actual_worker,
            @Part("target_quantity") RequestBody target_quantity,
            @Part("target_worker") RequestBody target_worker,
            @PartMap LinkedHashMap<String, RequestBody> next_target_quantity,
            @Part("next_target_quantity") RequestBody nextTargetQty,
            @Part("next_target_worker") RequestBody nextTargetWorker,
            @Part("imageDetails[0][delete_image]") RequestBody imageDetails1,
            @Part("imageDetails[1][delete_image]") RequestBody imageDetails2,
            @Part("LOCATION_PLUGIN_ID") RequestBody LOCATION_PLUGIN_ID,
            @Part List<MultipartBody.Part> images,
            @Part("activity_id") RequestBody activity_id,
            @Part("location_id") RequestBody location_id

            );


    /**
     * The target worker count goes out under target_workers, whereas addDCR and approveResponse
     * use target_worker; each key must stay as written. It shares the bracket-indexed delete flags
     * with approveResponse.
     */
    @Multipart
    @POST("DcrReportAPI/updateDcrReport")
    Call<PojoCheckUserCount> updateDCR(
            @Part("company_id") RequestBody company_id,
            @Part("user_id") RequestBody user_id,
            @Part("project_id") RequestBody project_id,
            @Part("report_id") RequestBody report_id,
            @Part("report_detail_id") RequestBody report_detail_id,
            @Part("contractor_id") RequestBody contractor_id,
            @Part("agency_id") RequestBody agency_id,
            @Part("start_date") RequestBody start_date,
            @Part("activity_location_id") RequestBody activity_location_id,
            @Part("actual_quantity") RequestBody actual_quantity,
            @Part("actual_worker") RequestBody actual_worker,
            @Part("target_quantity") RequestBody target_quantity,
            @Part("target_workers") RequestBody target_worker,
            @Part("imageDetails[0][delete_image]") RequestBody imageDetails1,
            @Part("imageDetails[1][delete_image]") RequestBody imageDetails2,
            @Part("LOCATION_PLUGIN_ID") RequestBody LOCATION_PLUGIN_ID,
            @Part List<MultipartBody.Part> images,
            @Part("activity_id") RequestBody activity_id,
            @Part("location_id") RequestBody location_id,
            @PartMap LinkedHashMap<String, RequestBody> nextTargetPart,
            @Part("dcrComment") RequestBody dcrComment
            );

    /**
     * A narrower update than updateDCR: actual figures, a comment, the two delete flags, the
     * next-target map and new images.
     */
    @Multipart
    @POST("DcrReportAPI/updateDcrResponse")
    Call<PojoCheckUserCount> updateDCRResponse(
            @Part("company_id") RequestBody company_id,
            @Part("user_id") RequestBody user_id,
            @Part("actual_quantity") RequestBody actual_quantity,
            @Part("actual_worker") RequestBody actual_worker,
            @Part("report_detail_id") RequestBody report_detail_id,
            @Part("report_id") RequestBody report_id,
            @Part("comment") RequestBody comment,
            @Part("imageDetails[0][delete_image]") RequestBody imageDetails1,
            @Part("imageDetails[1][delete_image]") RequestBody imageDetails2,
            @PartMap LinkedHashMap<String, RequestBody> next_target_quantity,
            @Part List<MultipartBody.Part> images,
            @Part("activity_id") RequestBody activity_id,
            @Part("location_id") RequestBody location_id
              );

    /**
     * Assignees are passed through assigned_to_array. Unlike updateNCR, there are no HSEQ effort
     * map or images.
     */
    @Multipart
    @POST("NcrReportAPI/addNcrReport")
    Call<PojoCheckUserCount> addNCR(@Part("company_id") RequestBody company_id,
                                    @Part("user_id")RequestBody user_id,
                                    @Part("project_id")RequestBody project_id,
                                    @Part("source")RequestBody source,
                                    @Part("type")RequestBody type,
                                    @Part("contractor_id")RequestBody contractor_id,
                                    @Part("subCategory_id")RequestBody subCategory_id,
                                    @Part("categoryName")RequestBody categoryName,
                                    @Part("compliance_date")RequestBody compliance_date,
                                    @Part("location_id")RequestBody location_id,
                                    @PartMap LinkedHashMap<String, RequestBody> assigned_to_array,
                                    @Part List<MultipartBody.Part> issue_image);


    /**
     * Three unnamed image parts are interleaved with the two fingerprint template text parts; each
     * image must carry its own field name. Documents come as a list, extra fields as extraMap, and
     * the bank fields as five trailing text parts.
     */
    @Multipart
    @POST("UserAPI/addLabour")
    Call<PojoSuccess> addLabour(@Part("company_id") RequestBody company_id,
                              @Part("user_id")RequestBody user_id,
                              @Part("category_id")RequestBody category_id,
                              @Part("agency_id")RequestBody agency_id,
                              @Part("worker_name")RequestBody worker_name,
                              @Part("worker_last_name")RequestBody worker_last_name,
                              @Part("contact_number")RequestBody contact_number,
                              @Part("aadhar_id")RequestBody aadhar_id,
                              @Part("opening_amount")RequestBody opening_amount,
                              @Part("worker_wage")RequestBody worker_wage,
                              @Part("join_date")RequestBody join_date,
                              @Part("barcode_date_time")RequestBody barcode_date_time,
                              @Part("wage_type")RequestBody wage_type,
                              @Part("work_hrs")RequestBody work_hrs,
                              @Part("worker_email")RequestBody worker_email,
                              @Part MultipartBody.Part image,
                              @Part("fingerprint_iso_template1")RequestBody fingerprint_iso_template1,
                              @Part MultipartBody.Part image2,
                              @Part("fingerprint_iso_template2")RequestBody fingerprint_iso_template2,
                              @Part MultipartBody.Part image3,
                              @Part("date_of_birth")RequestBody dob,
                              @Part("paid_leave")RequestBody paid_leave,
                              @PartMap LinkedHashMap<String, RequestBody> extraMap,
                              @Part List<MultipartBody.Part> document_image,
                              @Part("worker_project_id")RequestBody worker_project_id,
                              @Part("worker_default_daily_count") RequestBody worker_default_daily_count
            ,@Part("bank_name") RequestBody bank_name,
                              @Part("account_number") RequestBody account_number,
                              @Part("branch") RequestBody branch,
                              @Part("ifsc") RequestBody ifsc,
                              @Part("cheque_name") RequestBody cheque_name
    );



    /**
     * Same addLabour path as addLabour. It adds worker_uin and leaves out date_of_birth and
     * paid_leave; otherwise the parts match.
     */
    @Multipart
    @POST("UserAPI/addLabour")
    Call<PojoSuccess> addLabourUin(@Part("company_id") RequestBody company_id,
                              @Part("user_id")RequestBody user_id,
                              @Part("category_id")RequestBody category_id,
                              @Part("agency_id")RequestBody agency_id,
                              @Part("worker_name")RequestBody worker_name,
                              @Part("worker_last_name")RequestBody worker_last_name,
                              @Part("contact_number")RequestBody contact_number,
                              @Part("aadhar_id")RequestBody aadhar_id,
                              @Part("opening_amount")RequestBody opening_amount,
                              @Part("worker_wage")RequestBody worker_wage,
                              @Part("join_date")RequestBody join_date,
                              @Part("barcode_date_time")RequestBody barcode_date_time,
                              @Part("wage_type")RequestBody wage_type,
                              @Part("work_hrs")RequestBody work_hrs,
                              @Part("worker_email")RequestBody worker_email,
                              @Part("worker_uin")RequestBody worker_uin,
                              @Part MultipartBody.Part image,
                              @Part("fingerprint_iso_template1")RequestBody fingerprint_iso_template1,
                              @Part MultipartBody.Part image2,
                              @Part("fingerprint_iso_template2")RequestBody fingerprint_iso_template2,
                              @Part MultipartBody.Part image3,
                              @PartMap LinkedHashMap<String, RequestBody> extraMap,
                              @Part List<MultipartBody.Part> document_image,
                              @Part("worker_project_id")RequestBody worker_project_id,
                              @Part("worker_default_daily_count") RequestBody worker_default_daily_count
            ,@Part("bank_name") RequestBody bank_name,
                              @Part("account_number") RequestBody account_number,
                              @Part("branch") RequestBody branch,
                              @Part("ifsc") RequestBody ifsc,
                              @Part("cheque_name") RequestBody cheque_name);




    /**
     * Both notification settings are sent as text parts, so the caller chooses the on/off
     * encoding.
     */
    @Multipart
    @POST("UserAPI/updatePushNotification")
    Call<PojoSuccess> updatePushNotification(@Part("company_id") RequestBody company_id,
                                           @Part("user_id") RequestBody user_id,
                                           @Part("notification") RequestBody notification,
                                           @Part("email_notification") RequestBody email_notification
    );




    /**
     * Three text parts. The reply is parsed into PojoSuccess.
     */
    @Multipart
    @POST("UserAPI/addWorkerCategory")
    Call<PojoSuccess> addWorkerCategory(@Part("company_id") RequestBody company_id,
                                      @Part("user_id") RequestBody user_id,
                                      @Part("category_name") RequestBody category_name
    );



    /**
     * Shares addUpdateWorkerWageVariation with updateWorkerWageVariation. Without wage_id, this is
     * the add form.
     */
    @Multipart
    @POST("UserAPI/addUpdateWorkerWageVariation")
    Call<PojoSuccess> addWorkerWageVariation(@Part("company_id") RequestBody company_id,
                                           @Part("user_id") RequestBody user_id,
                                           @Part("Worker_id") RequestBody Worker_id,
                                           @Part("month") RequestBody month,
                                           @Part("year") RequestBody year,
                                           @Part("type") RequestBody type,
                                           @Part("wage_amount") RequestBody wage_amount
    );

    /**
     * The same parts as addWorkerWageVariation plus wage_id, which names the variation to change.
     */
    @Multipart
    @POST("UserAPI/addUpdateWorkerWageVariation")
    Call<PojoSuccess> updateWorkerWageVariation(@Part("company_id") RequestBody company_id,
                                                @Part("user_id") RequestBody user_id,
                                                @Part("Worker_id") RequestBody Worker_id,
                                                @Part("month") RequestBody month,
                                                @Part("year") RequestBody year,
                                                @Part("type") RequestBody type,
                                                @Part("wage_amount") RequestBody wage_amount,
                                                @Part("wage_id") RequestBody wage_id
    );

    /**
     * Renames the category given by category_id to category_name.
     */
    @Multipart
    @POST("UserAPI/updateWorkerCategory")
    Call<PojoSuccess> updateWorkerCategory(@Part("company_id") RequestBody company_id,
                                         @Part("user_id") RequestBody user_id,
                                         @Part("category_id") RequestBody category_id,
                                         @Part("category_name") RequestBody category_name
    );

    /**
     * Extends addLabour's fields with worker_id and status. Documents are sent as a pair,
     * document_ids as a map and document_image as a list, and project documents as project_ids and
     * project_documents.
     */
    @Multipart
    @POST("UserAPI/updateLabour")
    Call<PojoSuccess> updateLabour(@Part("company_id") RequestBody company_id,
                                     @Part("user_id") RequestBody user_id,
                                     @Part("worker_id") RequestBody worker_id,
                                     @Part("category_id") RequestBody category_id,
                                     @Part("agency_id") RequestBody agency_id,
                                     @Part("worker_name") RequestBody worker_name,
                                     @Part("worker_last_name") RequestBody worker_last_name,
                                     @Part("contact_number") RequestBody contact_number,
                                     @Part("aadhar_id") RequestBody aadhar_id,
                                     @Part("opening_amount") RequestBody opening_amount,
                                     @Part("worker_wage") RequestBody worker_wage,
                                     @Part("wage_type") RequestBody wage_type,
                                     @Part("work_hrs") RequestBody work_hrs,
                                     @Part("barcode_date_time")RequestBody barcode_date_time,
                                     @Part("worker_email")RequestBody worker_email,
                                     @Part MultipartBody.Part image,
                                     @Part("fingerprint_iso_template1")RequestBody fingerprint_iso_template1,
                                     @Part MultipartBody.Part image2,
                                     @Part("fingerprint_iso_template2")RequestBody fingerprint_iso_template2,
                                     @Part MultipartBody.Part image3,
                                     @Part("status") RequestBody status,
                                     @Part("date_of_birth")RequestBody dob,
                                     @Part("paid_leave")RequestBody paid_leave,
                                     @PartMap LinkedHashMap<String, RequestBody> extraMap,
                                     @PartMap LinkedHashMap<String, RequestBody> document_ids,
                                     @Part List<MultipartBody.Part> document_image,
                                     @PartMap LinkedHashMap<String, RequestBody> project_ids,
                                     @Part List<MultipartBody.Part> project_documents,
                                     @Part("worker_project_id")RequestBody worker_project_id,
                                     @Part("worker_default_daily_count") RequestBody worker_default_daily_count
            ,@Part("bank_name") RequestBody bank_name,
                                     @Part("account_number") RequestBody account_number,
                                     @Part("branch") RequestBody branch,
                                     @Part("ifsc") RequestBody ifsc,
                                     @Part("cheque_name") RequestBody cheque_name);








    /**
     * Unlike addLabourPayment, it carries payment_id to name the record and a reason for the
     * change.
     */
    @Multipart
    @POST("UserAPI/updateLabourPayment")
    Call<PojoUpdateLabourPayment> updateLabourPayment(@Part("user_id") RequestBody user_id,
                                                      @Part("payment_id") RequestBody payment_id,
                                                      @Part("company_id") RequestBody company_id,
                                                      @Part("worker_id") RequestBody worker_id,
                                                      @Part("payment_amount") RequestBody payment_amount,
                                                      @Part("payment_date_time") RequestBody payment_date_time,
                                                      @Part("project_id") RequestBody project_id,
                                                      @Part("reason") RequestBody reason);

    /**
     * Six text parts for one worker's payment. The reply is parsed into PojoSuccess.
     */
    @Multipart
    @POST("UserAPI/addLabourPayment")
    Call<PojoSuccess> addLabourPayment(@Part("company_id") RequestBody company_id,
                              @Part("user_id") RequestBody user_id,
                              @Part("worker_id") RequestBody worker_id,
                              @Part("payment_amount") RequestBody payment_amount,
                              @Part("payment_date_time") RequestBody payment_date_time,
                              @Part("project_id") RequestBody project_id);


    /**
     * carry_forward_flag and status are primitive ints, so they can never be null and are always
     * sent as decimal text; 0, for example, becomes status=0. The String filters are dropped when
     * null.
     */
    @GET("KharchiAPI/getKharachiList")
    Call<PojoGetKharachiList> getKharachiList(@Query("company_id") String company_id,
                                              @Query("user_id") String user_id,
                                              @Query("month") String month,
                                              @Query("project_id") String project_id,
                                              @Query("year") String year,
                                              @Query("user_filter") String user_filter,
                                              @Query("category_id") String category_id,
                                              @Query("carry_forward_flag") int carry_forward_flag,
                                              @Query("status") int status);



    /**
     * Takes two optional file parts, kharchi_image and bill_image, each skipped when null.
     */
    @Multipart
    @POST("KharchiAPI/addDebitedKharachi")
    Call<PojoSuccess> addDebitedKharachiBySupervisor(@Part("company_id") RequestBody company_id,
                               @Part("user_id") RequestBody user_id,
                               @Part("date_time") RequestBody date_time,
                               @Part("title") RequestBody title,
                               @Part("amount") RequestBody amount,
                               @Part("project_id") RequestBody project_id,
                               @Part("category_id") RequestBody category_id,
                               @Part MultipartBody.Part kharchi_image,
                               @Part MultipartBody.Part bill_image);


    /**
     * Sends a single optional image, with supervisor_id naming the recipient.
     */
    @Multipart
    @POST("KharchiAPI/addKharachiToSupervisor")
    Call<PojoSuccess> addKharachiToSupervisor(@Part("company_id") RequestBody company_id,
                                           @Part("user_id") RequestBody user_id,
                                           @Part("supervisor_id") RequestBody supervisor_id,
                                           @Part("date_time") RequestBody date_time,
                                           @Part("amount") RequestBody amount,
                                           @Part("project_id") RequestBody project_id,
                                           @Part MultipartBody.Part kharchi_image);



    /**
     * Sends two delete flags, delete_image and delete_image_1, alongside two image parts. The
     * approver's status, supervisor and category are included too.
     */
    @Multipart
    @POST("KharchiAPI/approveKharchi")
    Call<PojoSuccess> approveKharchi(@Part("company_id") RequestBody company_id,
                                     @Part("project_id") RequestBody project_id,
                                     @Part("user_id") RequestBody user_id,
                                     @Part("kharchi_id") RequestBody kharchi_id,
                                     @Part("date_time") RequestBody date_time,
                                     @Part("title") RequestBody title,
                                     @Part("amount") RequestBody amount,
                                     @Part("status") RequestBody status,
                                     @Part("delete_image") RequestBody delete_image,
                                     @Part("delete_image_1") RequestBody delete_image_1,
                                     @Part("supervisor_id") RequestBody supervisor_id,
                                     @Part("category_id") RequestBody category_id,
                                     @Part MultipartBody.Part kharchi_image,
                                     @Part MultipartBody.Part bill_image);



    /**
     * Declares the same parts as approveKharchi minus project_id, supervisor_id and category_id.
     */
    @Multipart
    @POST("KharchiAPI/updateKharchiDetails")
    Call<PojoSuccess> updateKharchiDetails(@Part("company_id") RequestBody company_id,
                                               @Part("user_id") RequestBody user_id,
                                               @Part("kharchi_id") RequestBody kharchi_id,
                                               @Part("date_time") RequestBody date_time,
                                               @Part("title") RequestBody title,
                                               @Part("amount") RequestBody amount,
                                               @Part("status") RequestBody status,
                                               @Part("delete_image") RequestBody delete_image,
                                               @Part("delete_image_1") RequestBody delete_image_1,
                                               @Part MultipartBody.Part kharchi_image,
                                               @Part MultipartBody.Part bill_image);




    /**
     * Four ids as text parts. It is the counterpart of updateLabourPayment.
     */
    @Multipart
    @POST("UserAPI/deleteLabourPayment")
    Call<PojoSuccess> deleteLabourPayment(@Part("user_id") RequestBody user_id,
                                     @Part("company_id") RequestBody company_id,
                                     @Part("worker_id") RequestBody worker_id,
                                     @Part("payment_id") RequestBody payment_id);

    /**
     * The kharchi delete is a GET with the ids in the query string.
     */
    @GET("KharchiAPI/deleteKharchi")
    Call<PojoSuccess> deleteKharchi(@Query("user_id") String user_id,
                                    @Query("company_id") String company_id,
                                    @Query("kharchi_id") String kharchi_id);



    /**
     * Both maps hold RequestBody values, and a PartMap entry gets only name="key" in its
     * Content-Disposition, with no filename. Anything put in fileHashMapRequest therefore arrives
     * as a plain form field, not a file upload.
     */
    @Multipart
    @POST("UserAPI/addMultipleLabourPayment")
    Call<PojoSuccess> addMultipleLabourPayment(@Part("company_id") RequestBody company_id,
                                               @Part("user_id") RequestBody user_id,
                                               @Part("payment_date_time") RequestBody payment_date_time,
                                               @Part("project_id") RequestBody project_id,
                                               @PartMap LinkedHashMap<String, RequestBody> LabourPaymentArray,
                                               @PartMap LinkedHashMap<String, RequestBody> fileHashMapRequest);


    /**
     * Sends payment_amount and change_amount together with hajiri for one attendance record.
     */
    @Multipart
    @POST("AttendanceAPI/changePaymentWithChangeAmount")
    Call<PojoSuccess> changePaymentWithChangeAmount(@Part("company_id") RequestBody company_id,
                                             @Part("user_id") RequestBody user_id,
                                             @Part("worker_id") RequestBody worker_id,
                                             @Part("attendance_date") RequestBody attendance_date,
                                             @Part("attendance_time") RequestBody attendance_time,
                                             @Part("payment_amount") RequestBody payment_amount,
                                             @Part("change_amount") RequestBody change_amount,
                                             @Part("project_id") RequestBody project_id,
                                             @Part("hajiri") RequestBody hajiri
    );

    /**
     * The same path and parts as markAttendanceBiometric, parsed into PojoMarkAttendanceResponse.
     * The attendance_type part distinguishes how the mark was made only by the value the caller
     * sends.
     */
    @Multipart
    @POST("AttendanceAPI/markAttendance")
    Call<PojoMarkAttendanceResponse> markAttendance(@Part("company_id") RequestBody company_id,
                                              @Part("user_id") RequestBody user_id,
                                              @Part("worker_id") RequestBody worker_id,
                                              @Part("attendance_date") RequestBody attendance_date,
                                              @Part("attendance_time") RequestBody attendance_time,
                                              @Part("wage_amount") RequestBody wage_amount,
                                              @Part("project_id") RequestBody project_id,
                                              @Part("attendance_with_change_amount") RequestBody attendance_with_change_amount,
                                              @Part("reason") RequestBody reason,
                                              @Part("hajiri") RequestBody hajiri,
                                              @Part("attendance_type") RequestBody attendance_type);




    /**
     * Carries both payment_amount and wage_amount. The reply type is shared with markAttendance.
     */
    @Multipart
    @POST("AttendanceAPI/markAttendanceWithChangePaymentWithChangeAmount")
    Call<PojoMarkAttendanceResponse> markAttendanceWithChangePaymentWithChangeAmount(@Part("company_id") RequestBody company_id,
                                                                                    @Part("user_id") RequestBody user_id,
                                                                                    @Part("worker_id") RequestBody worker_id,
                                                                                    @Part("attendance_date") RequestBody attendance_date,
                                                                                    @Part("attendance_time") RequestBody attendance_time,
                                                                                    @Part("payment_amount") RequestBody payment_amount,
                                                                                    @Part("wage_amount") RequestBody wage_amount,
                                                                                    @Part("project_id") RequestBody project_id,
                                                                                    @Part("reason") RequestBody reason,
                                                                                    @Part("hajiri") RequestBody hajiri
    );


    /**
     * The same parts as markAttendanceWithChangePaymentWithChangeAmount, posted to a different
     * path.
     */
    @Multipart
    @POST("AttendanceAPI/markAttendanceWithUpdateLabourPayment")
    Call<PojoMarkAttendanceResponse> markAttendanceWithUpdateLabourPayment(@Part("company_id") RequestBody company_id,
                                                    @Part("user_id") RequestBody user_id,
                                                    @Part("worker_id") RequestBody worker_id,
                                                    @Part("attendance_date") RequestBody attendance_date,
                                                    @Part("attendance_time") RequestBody attendance_time,
                                                    @Part("payment_amount") RequestBody payment_amount,
                                                    @Part("wage_amount") RequestBody wage_amount,
                                                    @Part("project_id") RequestBody project_id,
                                                    @Part("reason") RequestBody reason,
                                                    @Part("hajiri") RequestBody hajiri
    );

    /**
     * Three parallel maps for worker ids, hajiri values and amounts. The entries are sent in the
     * insertion order of each LinkedHashMap.
     */
    @Multipart
    @POST("AttendanceAPI/changeMultipleLabourHajiri")
    Call<PojoChangeMultipleLabourHajiri> changeMultipleLabourHajiri(
                                                                    @Part("company_id") RequestBody company_id,
                                                                    @Part("user_id") RequestBody user_id,
                                                                    @Part("attendance_date") RequestBody attendance_date,
                                                                    @PartMap LinkedHashMap<String, RequestBody> worker_id,
                                                                    @PartMap LinkedHashMap<String, RequestBody> hajiri_array,
                                                                    @PartMap LinkedHashMap<String, RequestBody> amount
    );


    /**
     * A reduced form of markAttendance without attendance_with_change_amount, hajiri or
     * attendance_type.
     */
    @Multipart
    @POST("AttendanceAPI/markAttendanceFromLabourDetails")
    Call<PojoMarkAttendanceResponse> markAttendanceFromLabourDetails(@Part("company_id") RequestBody company_id,
                                                                     @Part("user_id") RequestBody user_id,
                                                                     @Part("worker_id") RequestBody worker_id,
                                                                     @Part("attendance_date") RequestBody attendance_date,
                                                                     @Part("attendance_time") RequestBody attendance_time,
                                                                     @Part("wage_amount") RequestBody wage_amount,
                                                                     @Part("project_id") RequestBody project_id,
                                                                     @Part("reason") RequestBody reason
    );

    /**
     * The same eight fields as markAttendanceFromLabourDetails, posted to markLaborPaidLeave. The
     * reply is parsed into PojoSuccess.
     */
    @Multipart
    @POST("AttendanceAPI/markLaborPaidLeave")
    Call<PojoSuccess> markLaborPaidLeave(@Part("company_id") RequestBody company_id,
                                         @Part("user_id") RequestBody user_id,
                                         @Part("worker_id") RequestBody worker_id,
                                         @Part("attendance_date") RequestBody attendance_date,
                                         @Part("attendance_time") RequestBody attendance_time,
                                         @Part("wage_amount") RequestBody wage_amount,
                                         @Part("project_id") RequestBody project_id,
                                         @Part("reason") RequestBody reason
                                         );


    /**
     * Workers and their documents travel only in doc_array. The fixed parts hold the shared date,
     * time, project and reason.
     */
    @Multipart
    @POST("AttendanceAPI/markMultipleLabourPaidLeave")
    Call<PojoMarkMultipleLabourPaidLeave> markMultipleLabourPaidLeave(@Part("company_id") RequestBody company_id,
                                         @Part("user_id") RequestBody user_id,
                                         @Part("project_id") RequestBody project_id,
                                         @Part("attendance_date") RequestBody attendance_date,
                                         @Part("attendance_time") RequestBody attendance_time,
                                         @Part("reason_for_paid_leave") RequestBody reason_for_paid_leave,
                                          @PartMap LinkedHashMap<String, RequestBody> doc_array);

    /**
     * The selectedPeople map sits between the id parts and the date parts. Multipart bodies follow
     * parameter order, so its parts appear in that position.
     */
    @Multipart
    @POST("AttendanceAPI/markMultipleWorkerAttendance")
    Call<PojoMarkMultipleWorkerAttendance> markMultipleWorkerAttendance(@Part("company_id") RequestBody company_id,
                                                         @Part("user_id") RequestBody user_id,
                                                         @PartMap LinkedHashMap<String, RequestBody> selectedPeople,
                                                         @Part("attendance_date") RequestBody attendance_date,
                                                         @Part("attendance_time") RequestBody attendance_time,
                                                         @Part("wage_amount") RequestBody wage_amount,
                                                         @Part("project_id") RequestBody project_id,
                                                         @Part("reason_for_absent") RequestBody reason_for_absent);


    /**
     * Only out_time marks the exit. There is no wage or reason part.
     */
    @Multipart
    @POST("AttendanceAPI/markOutAttendance")
    Call<PojoSuccess> markOutAttendance(@Part("company_id") RequestBody company_id,
                                    @Part("user_id") RequestBody user_id,
                                    @Part("worker_id") RequestBody worker_id,
                                    @Part("attendance_date") RequestBody attendance_date,
                                    @Part("out_time") RequestBody out_time,
                                    @Part("project_id") RequestBody project_id
                                    );


    /**
     * Sends current_date and current_time besides attendance_date. The workers to unmark come in
     * unmarkPeople.
     */
    @Multipart
    @POST("AttendanceAPI/unmarkMultipleLabourAttendance")
    Call<PojoUnmarkMultipleLabourAttendance> unmarkMultipleLabourAttendance(@Part("company_id") RequestBody company_id,
                                                                            @Part("user_id") RequestBody user_id,
                                                                            @Part("attendance_date") RequestBody attendance_date,
                                                                            @Part("current_date") RequestBody current_date,
                                                                            @Part("current_time") RequestBody current_time,
                                                                            @Part("reason_for_absent") RequestBody reason_for_absent,
                                                                            @PartMap LinkedHashMap<String, RequestBody> unmarkPeople

    );


    /**
     * A single-worker unmark. update_labour_payment is a text flag whose encoding is up to the
     * caller.
     */
    @Multipart
    @POST("AttendanceAPI/unMarkedLabourAttendance")
    Call<PojoSuccess> unMarkedLabourAttendance(@Part("company_id") RequestBody company_id,
                                             @Part("user_id") RequestBody user_id,
                                             @Part("worker_id") RequestBody worker_id,
                                             @Part("attendance_date") RequestBody attendance_date,
                                             @Part("attendance_time") RequestBody attendance_time,
                                             @Part("reason") RequestBody reason,
                                             @Part("update_labour_payment") RequestBody update_labour_payment
    );


    /**
     * The same ten parts as markAttendanceWithUpdateLabourPayment, but the reply is parsed into
     * PojoSuccess rather than PojoMarkAttendanceResponse.
     */
    @Multipart
    @POST("AttendanceAPI/markPaidLeaveWithUpdateLabourPayment")
    Call<PojoSuccess> markPaidLeaveWithUpdateLabourPayment(@Part("company_id") RequestBody company_id,
                                                                                     @Part("user_id") RequestBody user_id,
                                                                                     @Part("worker_id") RequestBody worker_id,
                                                                                     @Part("attendance_date") RequestBody attendance_date,
                                                                                     @Part("attendance_time") RequestBody attendance_time,
                                                                                     @Part("payment_amount") RequestBody payment_amount,
                                                                                     @Part("wage_amount") RequestBody wage_amount,
                                                                                     @Part("project_id") RequestBody project_id,
                                                                                     @Part("reason") RequestBody reason,
                                                                                     @Part("hajiri") RequestBody hajiri
                                                                                         );



    /**
     * The kharchi_type string selects which expense view the server returns, alongside the month
     * and year.
     */
    @GET("ChartAPI/getKharchiExpense")
    Call<PojoGetKharchiExpense> getKharchiExpense(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id,
                                                  @Query("project_id") String project_id,
                                                  @Query("month") String month,
                                                  @Query("year") String year,
                                                  @Query("kharchi_type") String kharchi_type);



    /**
     * Shares its path with getPaginationLabourDetailsAll. This form adds agency_id and
     * search_status, and category ids can also be sent through the worker_category_ids_array map.
     */
    @GET("UserAPI/getPaginationLabourDetails")
    Call<PojoGetPaginationLabourDetails> getPaginationLabourDetails(@Query("company_id") String company_id,
                                                       @Query("user_id") String user_id,
                                                       @Query("category_id") String category_id,
                                                       @Query("agency_id") String agency_id,
                                                       @Query("payment_month") String payment_month,
                                                       @Query("payment_year") String payment_year,
                                                       @Query("search_name") String search_name,
                                                       @Query("project_id") String project_id,
                                                       @Query("search_status") String search_status,
                                                       @QueryMap LinkedHashMap<String, String> worker_category_ids_array
                                                    );

    /**
     * Leaves out agency_id and search_status compared with getPaginationLabourDetails. Its
     * QueryMap must still be non-null, although it may be empty.
     */
    @GET("UserAPI/getPaginationLabourDetails")
    Call<PojoGetPaginationLabourDetails> getPaginationLabourDetailsAll(@Query("company_id") String company_id,
                                                                @Query("user_id") String user_id,
                                                                @Query("category_id") String category_id,
                                                                @Query("payment_month") String payment_month,
                                                                @Query("payment_year") String payment_year,
                                                                @Query("search_name") String search_name,
                                                                @Query("project_id") String project_id,
                                                                @QueryMap LinkedHashMap<String, String> worker_category_ids_array
    );



    /**
     * A per-year summary scoped by project. The reply is parsed into
     * PojoGetAttendanceAndPaymentMonth.
     */
    @GET("AttendanceAPI/getAttendanceAndPaymentMonth")
    Call<PojoGetAttendanceAndPaymentMonth> getAttendanceAndPaymentMonth(@Query("company_id") String company_id,
                                                                        @Query("user_id") String user_id,
                                                                        @Query("project_id") String project_id,
                                                                        @Query("year") String year
    );


    /**
     * One worker for one month. The reply combines payment, attendance, holiday and week-off data
     * in one model.
     */
    @GET("AttendanceAPI/getPaymentAttendanceHolidayAndWeekoffDetails")
    Call<PojoGetPaymentAttendanceHolidayAndWeekoffDetails> getPaymentAttendanceHolidayAndWeekoffDetails(@Query("company_id") String company_id,
                                                                         @Query("user_id") String user_id,
                                                                         @Query("project_id") String project_id,
                                                                         @Query("worker_id") String worker_id,
                                                                         @Query("month") String month,
                                                                         @Query("year") String year
    );

    /**
     * The multi-worker counterpart of getAttendanceAndPaymentMonth, using the same year and
     * project keys.
     */
    @GET("AttendanceAPI/getWorkersAttendanceAndPaymentMonth")
    Call<PojoGetWorkersAttendanceAndPaymentMonth> getWorkersAttendanceAndPaymentMonth(@Query("company_id") String company_id,
                                                                                        @Query("user_id") String user_id,
                                                                                        @Query("project_id") String project_id,
                                                                                        @Query("year") String year
    );



    /**
     * Only one lookup value is sent, under the key worker_uin.
     */
    @GET("UserAPI/findWorkerByUinOrContactNumber")
    Call<PojoFindWorkerByUinOrContactNumber> findWorkerByUinOrContactNumber(@Query("company_id") String company_id,
                                                                            @Query("user_id") String user_id,
                                                                            @Query("worker_uin") String worker_uin
    );


    /**
     * Besides the scanned barcode_date_time, it sends month and year as separate parts and may
     * assign the mark through assign_to_labour_id and activity_id.
     */
    @Multipart
    @POST("AttendanceAPI/markAttendanceByScanQrCode")
    Call<PojoMarkAttendanceByScanQrCode> markAttendanceByScanQrCode(@Part("company_id") RequestBody company_id,
                                                                    @Part("user_id") RequestBody user_id,
                                                                    @Part("barcode_date_time") RequestBody barcode_date_time,
                                                                    @Part("attendance_date") RequestBody attendance_date,
                                                                    @Part("attendance_time") RequestBody attendance_time,
                                                                    @Part("month") RequestBody month,
                                                                    @Part("year") RequestBody year,
                                                                    @Part("project_id") RequestBody project_id,
                                                                    @Part("status") RequestBody status,
                                                                    @Part("assign_to_labour_id") RequestBody assign_to_labour_id,
                                                                    @Part("activity_id") RequestBody activity_id

    );


    /**
     * The path spells addAttendancecomment with a lowercase c. Worker ids and comments come as two
     * parallel maps.
     */
    @Multipart
    @POST("AttendanceAPI/addAttendancecomment")
    Call<PojoSuccess> multipleAddEditAttendanceComment(@Part("company_id") RequestBody company_id,
                                              @Part("user_id") RequestBody user_id,
                                              @PartMap LinkedHashMap<String, RequestBody> worker_id_array,
                                              @PartMap LinkedHashMap<String, RequestBody> attendance_comment_array
                                              );




    /**
     * type is passed unchanged, so which downline users come back depends only on what the caller
     * sends.
     */
    @GET("UserAPI/getDownlineReportingUser")
    Call<PojoDownlineReportingUser> getDownlineReportingUser(@Query("company_id") String company_id,
                                                             @Query("user_id") String user_id,
                                                             @Query("project_id") String project_id,
                                                             @Query("type") String type
                                                             );

    /**
     * Activities for the project. The reply is parsed into PojoAttendanceActivity.
     */
    @GET("AttendanceAPI/getAttendanceActivity")
    Call<PojoAttendanceActivity> getAttendanceActivity(@Query("company_id") String company_id,
                                                       @Query("user_id") String user_id,
                                                       @Query("project_id") String project_id
                                                       );





    /**
     * start and limit are strings, so paging values must be converted by the caller. Agency ids
     * can come both through agency_id_Array and the single agency_id.
     */
    @GET("AttendanceAPI/getTodayUnmarkWorkers")
    Call<PojoGetTodayUnmarkWorkers> getTodayUnmarkWorkers(@Query("company_id") String company_id,
                                                          @Query("user_id") String user_id,
                                                          @Query("attendance_date") String attendance_date,
                                                          @Query("start") String start,
                                                          @Query("limit") String limit,
                                                          @Query("worker_name") String worker_name,
                                                          @QueryMap LinkedHashMap<String, String> agency_id_Array,
                                                          @Query("agency_id") String agency_id,
                                                          @Query("project_id") String project_id
    );


    /**
     * A read sent as a multipart POST. The category and agency filters are maps whose keys become
     * the part names.
     */
    @Multipart
    @POST("AttendanceAPI/getTodaysPresentLabour")
    Call<PojoGetTodaysPresentLabour> getTodaysPresentLabour(@Part("company_id") RequestBody company_id,
                                                            @Part("user_id") RequestBody user_id,
                                                            @Part("project_id") RequestBody project_id,
                                                            @Part("today_date") RequestBody today_date,
                                                            @Part("payment_month") RequestBody payment_month,
                                                            @Part("payment_year") RequestBody payment_year,
                                                            @Part("search_name") RequestBody search_name,
                                                            @PartMap LinkedHashMap<String, RequestBody> category_ids_array,
                                                            @PartMap LinkedHashMap<String, RequestBody> agency_ids_array,
                                                            @Part("agency_id") RequestBody agency_id,
                                                            @Part("activity_name") RequestBody activity_name
    );


    /**
     * The same path as getTodaysPresentLabour, adding missing_outTime and dropping agency_id and
     * activity_name.
     */
    @Multipart
    @POST("AttendanceAPI/getTodaysPresentLabour")
    Call<PojoGetTodaysPresentLabour> getTodaysPresentLabourMissingOut(@Part("company_id") RequestBody company_id,
                                                                      @Part("user_id") RequestBody user_id,
                                                                      @Part("project_id") RequestBody project_id,
                                                                      @Part("today_date") RequestBody today_date,
                                                                      @Part("payment_month") RequestBody payment_month,
                                                                      @Part("payment_year") RequestBody payment_year,
                                                                      @Part("search_name") RequestBody search_name,
                                                                      @Part("missing_outTime") RequestBody missing_outTime,
                                                                      @PartMap LinkedHashMap<String, RequestBody> category_ids_array,
                                                                      @PartMap LinkedHashMap<String, RequestBody> agency_ids_array
    );




    /**
     * Only the company and user ids. The reply is parsed into PojoGetWorkerCategory.
     */
    @GET("UserAPI/getWorkerCategory")
    Call<PojoGetWorkerCategory> getWorkerCategory(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id
    );



    /**
     * Fetches the access settings for one user. The reply is parsed into
     * PojoGetUserAccessResponse.
     */
    @GET("UserAPI/getUserAccess")
    Call<PojoGetUserAccessResponse> getUserAccess(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id);




    /**
     * Logout is a GET with the ids in the query string.
     */
    @GET("UserAPI/logOut")
    Call<PojoSuccess> logOut(@Query("company_id") String company_id,
                             @Query("user_id") String user_id);




    /**
     * Three text parts. The reply is parsed into PojoSuccess.
     */
    @Multipart
    @POST("UserAPI/addUserLoginLog")
    Call<PojoSuccess> addUserLoginLog(@Part("user_id") RequestBody user_id,
                                  @Part("company_id") RequestBody company_id,
                                    @Part("project_id") RequestBody project_id);



    /**
     * A read sent as a multipart POST with two parts. The reply is parsed into
     * PojoGetCompanySetting.
     */
    @Multipart
    @POST("UserAPI/getCompanySetting")
    Call<PojoGetCompanySetting> getCompanySetting(@Part("company_id") RequestBody company_id,
                                                  @Part("user_id") RequestBody user_id);





    /**
     * attendance_marked_user is a filter passed as a string next to the date and project.
     */
    @GET("UserAPI/getAdminAndSupervisor")
    Call<PojoGetAdminAndSupervisor> getAdminAndSupervisor(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id,
                                                          @Query("project_id") String project_id,
                                                          @Query("attendance_date") String attendance_date,
                                                          @Query("attendance_marked_user") String attendance_marked_user
    );




    /**
     * Both passwords are sent as text parts of the request.
     */
    @Multipart
    @POST("UserAPI/resetForemanPassword")
    Call<PojoSuccess> resetForemanPassword(@Part("company_id") RequestBody company_id,
                                           @Part("user_id") RequestBody user_id,
                                           @Part("current_password") RequestBody current_password,
                                           @Part("new_password") RequestBody new_password
    );




    /**
     * imageUrl is an unnamed file part despite its name. When it is null, no image part is sent.
     */
    @Multipart
    @POST("UserAPI/updateUser")
    Call<PojoUpdateUser> updateUser(@Part("company_id") RequestBody company_id,
                                    @Part("user_id") RequestBody user_id,
                                    @Part("user_name") RequestBody user_name,
                                    @Part("user_last_name") RequestBody user_last_name,
                                    @Part("contact_number") RequestBody contact_number,
                                    @Part("aadhar_id") RequestBody aadhar_id,
                                    @Part("email") RequestBody email,
                                    @Part MultipartBody.Part imageUrl


    );


    /**
     * Carries the otp together with both the old and the new mobile number.
     */
    @Multipart
    @POST("UserAPI/verifyAndUpdateMobileNumber")
    Call<PojoSuccess> verifyAndUpdateMobileNumber(@Part("company_id") RequestBody company_id,
                                                  @Part("user_id") RequestBody user_id,
                                                  @Part("otp") RequestBody otp,
                                                  @Part("old_mobile_number") RequestBody old_mobile_number,
                                                  @Part("new_mobile_number") RequestBody new_mobile_number
    );


    /**
     * Asks for a new OTP for the given mobile_number.
     */
    @Multipart
    @POST("UserAPI/resendOTP")
    Call<PojoSuccess> resendOtp(@Part("company_id") RequestBody company_id,
                                                  @Part("user_id") RequestBody user_id,
                                                  @Part("mobile_number") RequestBody mobile_number
    );


    /**
     * start and limit are strings, and user_filter keys become query parameter names in insertion
     * order.
     */
    @GET("MaterialEntryAPI/listMaterialEntry")
    Call<PojoMaterialEntriesAPI> listMaterialEntry(@Query("company_id") String company_id,
                                                   @Query("user_id") String user_id,
                                                   @Query("start") String start,
                                                   @Query("limit") String limit,
                                                   @Query("project_id") String project_id,
                                                   @Query("viewMyEntry") String viewMyEntry,
                                                   @QueryMap LinkedHashMap<String, String> user_filter
    );

    /**
     * No paging parameters; it lists pending entries for one project.
     */
    @GET("MaterialEntryAPI/listPendingMaterialEntry")
    Call<PojoMaterialEntriesAPI> listPendingMaterialEntry(@Query("company_id") String company_id,
                                                   @Query("user_id") String user_id,
                                                   @Query("project_id") String project_id
    );


    /**
     * The issue twin of listPendingMaterialEntry. The reply is parsed into the same
     * PojoMaterialIssueAPI type as listMaterialIssue.
     */
    @GET("MaterialIssueAPI/listPendingMaterialIssue")
    Call<PojoMaterialIssueAPI> listPendingMaterialIssue(@Query("company_id") String company_id,
                                                        @Query("user_id") String user_id,
                                                        @Query("project_id") String project_id
    );




    /**
     * pending_indents is a primitive boolean, so it is always sent as true or false and never left
     * out.
     */
    @GET("MaterialIndentAPI/listMaterialIndent")
    Call<PojoMaterialIntentAPI> listMaterialIndent(@Query("company_id") String company_id,
                                                   @Query("user_id") String user_id,
                                                   @Query("project_id") String project_id,
                                                   @Query("start") String start,
                                                   @Query("limit") String limit,
                                                   @Query("issued_by") String issued_by,
                                                   @Query("viewMyIndent") String viewMyIndent,
                                                   @QueryMap LinkedHashMap<String, String> user_filter,
                                                   @Query("pending_indents") boolean pending_indents
                                                   );

    /**
     * Adds agency_id to the paging and user_filter parameters shared with listMaterialEntry.
     */
    @GET("MaterialIssueAPI/listMaterialIssue")
    Call<PojoMaterialIssueAPI> listMaterialIssue(@Query("company_id") String company_id,
                                                 @Query("user_id") String user_id,
                                                 @Query("start") String start,
                                                 @Query("limit") String limit,
                                                 @Query("project_id") String project_id,
                                                 @Query("viewMyIssue") String viewMyIssue,
                                                 @QueryMap LinkedHashMap<String, String> user_filter,
                                                 @Query("agency_id") String agency_id
    );


    /**
     * The same parameters as monthlyLabourReport minus labour. The reply is parsed into
     * PojoReports.
     */
    @GET("ReportAPI/monthlyAttendanceReport")
    Call<PojoReports> monthlyAttendanceReport(@Query("company_id") String company_id,
                                                                               @Query("user_id") String user_id,
                                                                               @Query("project") String project,
                                                                               @Query("month") String month,
                                                                               @Query("year") String year,
                                                                               @Query("category") String category,
                                                                               @Query("downloadformat") String downloadformat
    );

    /**
     * A GET returning PojoReports. The type string decides what the server does with the purchase
     * order.
     */
    @GET("MaterialIndentAPI/downloadPOandMailToVendor")
    Call<PojoReports> downloadPOAndMailVendor(@Query("company_id") String company_id,
                                              @Query("user_id") String user_id,
                                              @Query("indent_id") String indent_id,
                                              @Query("type") String type
    );








    /**
     * The same parameter set as monthlyAttendanceReport, under a different path.
     */
    @GET("ReportAPI/monthlyPaymentReport")
    Call<PojoReports> monthlyPaymentReport(@Query("company_id") String company_id,
                                           @Query("user_id") String user_id,
                                           @Query("project") String project,
                                           @Query("month") String month,
                                           @Query("year") String year,
                                           @Query("category") String category,
                                           @Query("downloadformat") String downloadformat
    );




    /**
     * The key emailMobile carries either identifier, together with the otp.
     */
    @Multipart
    @POST("UserAPI/verifyOTP")
    Call<PojoSuccess> verifyOTP(@Part("emailMobile") RequestBody emailMobile,
                                @Part("otp") RequestBody otp
    );

    /**
     * One part. If it is null, the multipart body is empty and fails to build.
     */
    @Multipart
    @POST("UserAPI/sendForgotPasswordOtp")
    Call<PojoSendForgotPasswordOtp> sendForgotPasswordOtp(
            @Part("emailMobile") RequestBody emailMobile

    );



    /**
     * The phoneNumber parameter goes out under contact_number. No company id, user id or otp part
     * is declared.
     */
    @Multipart
    @POST("UserAPI/updatePassword")
    Call<PojoResetPassword> updatePassword(@Part("contact_number") RequestBody phoneNumber,
                                             @Part("password") RequestBody password
    );



    /**
     * Despite the Java name, this posts condition_id to deleteIndentTermsCondition, removing one
     * term of an indent. Deleting the indent itself is deleteMaterial.
     */
    @Multipart
    @POST("MaterialIndentAPI/deleteIndentTermsCondition")
    Call<PojoCheckUserCount> deleteMaterialIndent(@Part("company_id") RequestBody company_id,
                                                  @Part("user_id") RequestBody user_id,
                                                  @Part("indent_id") RequestBody indent_id,
                                                  @Part("condition_id") RequestBody condition_id
    );


    /**
     * The same path as addTermsCondition. Sending condition_id is what makes it an edit.
     */
    @Multipart
    @POST("MaterialIndentAPI/addEditTermsConditions")
    Call<PojoAddEditTermsCondition> editTermsCondition(@Part("company_id") RequestBody company_id,
                                                @Part("user_id") RequestBody user_id,
                                                @Part("indent_id") RequestBody indent_id,
                                                @Part("condition_id") RequestBody condition_id,
                                                @Part("description") RequestBody description
    );


    /**
     * Deletes an indent by GETting deleteMaterialIndent with its indent_id.
     */
    @GET("MaterialIndentAPI/deleteMaterialIndent")
    Call<PojoCheckUserCount> deleteMaterial(@Query("company_id") String company_id,
                                                     @Query("user_id") String user_id,
                                                     @Query("indent_id") String indent_id
    );


    /**
     * Removes the category named by category_id.
     */
    @Multipart
    @POST("UserAPI/deleteWorkerCategory")
    Call<PojoSuccess> deleteWorkerCategory(@Part("company_id") RequestBody company_id,
                                         @Part("user_id") RequestBody user_id,
                                           @Part("category_id") RequestBody category_id
    );

    /**
     * Removes the variation named by wage_id, the key also used in updateWorkerWageVariation.
     */
    @Multipart
    @POST("UserAPI/deleteWageVariation")
    Call<PojoSuccess> deleteWageVariation(@Part("company_id") RequestBody company_id,
                                           @Part("user_id") RequestBody user_id,
                                           @Part("wage_id") RequestBody wage_id
    );



    /**
     * Three text parts. The reply is parsed into PojoUserLogin, shared with the subscription
     * forms.
     */
    @Multipart
    @POST("UserAPI/userLogin")
    Call<PojoUserLogin> userLogin(@Part("email") RequestBody email, @Part("password") RequestBody password, @Part("device_type") RequestBody device_type
    );

    /**
     * Fetches the user's own record. The reply is parsed into PojoUserDetailsResponse.
     */
    @GET("UserAPI/getUserDetails")
    Call<PojoUserDetailsResponse> userDetails(@Query("company_id") String company_id,
                                                     @Query("user_id") String user_id
    );


    /**
     * The same getKharachiCategory path as getKharchiCategoryList, without a project_id, so it
     * covers company-wide categories.
     */
    @GET("KharchiAPI/getKharachiCategory")
    Call<PojoKharchiCategoryList> getKharchiCompanyCategoryList(@Query("company_id") String company_id,
                                                    @Query("user_id") String user_id
    );

    /**
     * Adds project_id to the same path as getKharchiCompanyCategoryList.
     */
    @GET("KharchiAPI/getKharachiCategory")
    Call<PojoKharchiCategoryList> getKharchiCategoryList(@Query("company_id") String company_id,
                                                         @Query("user_id") String user_id,
                                                         @Query("project_id") String project_id

    );


    /**
     * One kharchi by id. The reply is parsed into PojoKharchiDetails.
     */
    @GET("KharchiAPI/getKharachiDetails")
    Call<PojoKharchiDetails> getKharchiDetails(@Query("company_id") String company_id,
                                               @Query("user_id") String user_id,
                                               @Query("kharchi_id") String kharchi_id
    );


    /**
     * Deletes a DCR by GETting deleteDcr with its report_id.
     */
    @GET("DcrReportAPI/deleteDcr")
    Call<PojoCheckUserCount> deleteDCR(@Query("company_id") String company_id,
                                                @Query("user_id") String user_id,
                                                @Query("report_id") String report_id
    );


    /**
     * The project goes out under the key project, and the NCR under ncrId.
     */
    @GET("ReportAPI/generateNcrReport")
    Call<PojoNcrReport> ncrReport(@Query("company_id") String company_id,
                                  @Query("user_id") String user_id,
                                  @Query("project") String project,
                                  @Query("ncrId") String ncrId
    );

    /**
     * The Java parameter project is sent under the key project_id, unlike ncrReport, which uses
     * project.
     */
    @GET("ReportAPI/generateDcrReport")
    Call<PojoNcrReport> dcroldReport(@Query("company_id") String company_id,
                                     @Query("user_id") String user_id,
                                     @Query("project_id") String project,
                                     @Query("date") String date
    );

    /**
     * The same parameters as dcroldReport, sent to generateDcrReportNotLocation.
     */
    @GET("ReportAPI/generateDcrReportNotLocation")
    Call<PojoNcrReport> dcrnewReport(@Query("company_id") String company_id,
                                  @Query("user_id") String user_id,
                                  @Query("project_id") String project,
                                  @Query("date") String date
    );


    /**
     * A date range given by start_date and end_date.
     */
    @GET("ChartAPI/getNcrIssueRespondUsers")
    Call<PojoGetNcrIssueRespondUsers> getNcrIssueRespondUsers(@Query("company_id") String company_id,
                                                              @Query("user_id") String user_id,
                                                              @Query("project_id") String project_id,
                                                              @Query("start_date") String start_date,
                                                              @Query("end_date") String end_date
    );

    /**
     * Uses the keys issue_to and issue_by, whereas getNCRList uses issued_to and issued_by. Each
     * must match its own endpoint.
     */
    @GET("ChartAPI/getNcrDashboardData")
    Call<PojoGetNcrDashboardData> getNcrDashboardData(@Query("company_id") String company_id,
                                                      @Query("user_id") String user_id,
                                                      @Query("project_id") String project_id,
                                                      @Query("start_date") String start_date,
                                                      @Query("end_date") String end_date,
                                                      @Query("issue_to") String issue_to,
                                                      @Query("issue_by") String issue_by,
                                                      @Query("type") String type
    );


    /**
     * Strength is fetched over a date range, optionally narrowed by agency and category.
     */
    @GET("ChartAPI/getWeeklyStrength")
    Call<PojoGetWeeklyStrength> getWeeklyStrength(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id,
                                                  @Query("project_id") String project_id,
                                                  @Query("start_date") String start_date,
                                                  @Query("end_date") String end_date,
                                                  @Query("agency_id") String agency_id,
                                                  @Query("category_id") String category_id
                                                  );



    /**
     * A single user_filter map adds parameters in insertion order. An empty map adds none, and a
     * null map throws.
     */
    @GET("DcrReportAPI/listDCRReport")
    Call<PojoDCRList>  getDCRList(@Query("company_id") String company_id,
                                  @Query("user_id") String user_id,
                                  @Query("project_id") String project_id,
                                  @Query("month") String month,
                                  @Query("year") String year,
                                  @Query("viewMyDCR") String viewMyDCR,
                                  @QueryMap LinkedHashMap<String, String> user_filter
    );


    /**
     * removeIssuedMap carries the lines to drop, and materialImage1 carries the image metadata
     * next to the list of image parts.
     */
    @Multipart
    @POST("MaterialIndentAPI/updateMaterialIndent")
    Call<PojoAddMaterialIndentResponse> updateMaterialIndent(@Part("company_id") RequestBody company_id,
                                                             @Part("user_id") RequestBody user_id,
                                                             @Part("project_id") RequestBody project_id,
                                                             @Part("required_date") RequestBody required_date,
                                                             @Part("comment") RequestBody comment,
                                                             @Part("indent_id") RequestBody indent_id,
                                                             @Part("create_date") RequestBody create_date,
                                                             @PartMap LinkedHashMap<String, RequestBody> removeIssuedMap,
                                                             @PartMap LinkedHashMap<String, RequestBody> materialImage1,
                                                             @Part List<MultipartBody.Part> materialImage);


    /**
     * The only method with no parameters, so the request carries no query string at all.
     */
    @GET("UserAPI/getAppVersion")
    Call<PojoGetAppVersion> getAppVersion();


    /**
     * Details for one report under WidReportAPI. The reply is parsed into PojoWidDcrDetails.
     */
    @GET("WidReportAPI/getWidDcrDetails")
    Call<PojoWidDcrDetails> getWidDcrDetails(@Query("company_id") String company_id,
                                             @Query("user_id") String user_id,
                                             @Query("project_id") String project_id,
                                             @Query("dcrReport_id") String dcrReport_id
                                             );

    /**
     * Changes a term's status through its own path. The reply type is shared with add and edit.
     */
    @Multipart
    @POST("MaterialIndentAPI/updateStatusForTermsCondition")
    Call<PojoAddEditTermsCondition> updateTermsCondition(
            @Part("company_id") RequestBody company_id,
                                                    @Part("user_id") RequestBody user_id,
                                                    @Part("indent_id") RequestBody indent_id,
                                                    @Part("condition_id") RequestBody condition_id,
                                                    @Part("status") RequestBody status
    );


    /**
     * The key Type is capitalized and must stay so.
     */
    @GET("NcrReportAPI/getNcrSubCategory")
    Call<PojoGetNcrSubCategory> getNcrSubCategory(@Query("company_id") String company_id,
                                                  @Query("user_id") String user_id,
                                                  @Query("Type") String Type
    );


    /**
     * Resolves against the same base URL as every other method, so it works only if that host
     * serves geocode/json. The key is an ordinary query parameter and becomes part of the URL.
     */
    @GET("geocode/json")
    Call<PojoCountriesByPinCode> getCountriesByPinCode(@Query("address") String address,
                                                       @Query("key") String key
    );


}
