/*
 * Holds the app's shared values as static fields of a single class with no methods: relative
 * server endpoint paths, request parameter names, Android request codes, storage paths,
 * intent-extra names, and a few status strings and limits. The only code that runs is in the two
 * external storage path initializers, which call Environment once when the class is first
 * initialized. Most fields are compile-time String or int constants, so javac copies their values
 * into every class that reads them, and a changed value takes effect only after those readers are
 * rebuilt. A few fields are non-final statics, which makes them process-wide mutable state: a
 * write from any class is seen by every later reader.
 */
package com.lannolio.hajiriapplication.Constant;

import android.os.Environment;

/**
 * Used only through its static fields. It declares no constructor, so Java supplies a public
 * no-argument one, and an instance would hold no state of its own.
 */
public class ConstantCodes {

    /**
     * Endpoint paths are stored relative, with no scheme, host or leading slash, so whatever joins
     * them to a server address must supply the base and the separating slash. Most entries have
     * the shape Controller/action, such as "UserAPI/userLogin". This one and the next start with
     * segments that differ from the controller names used further down.
     */
    public static final String API_GEOCODE_JSON="geocode/json";
    public static final String API_CFTOKEN_ORDER="cftoken/order";
    /**
     * The Subscription entries are case-sensitive path strings whose action names mix
     * capitalisation, for example "submitForm" next to "ExpiredPlanPrice". Each must be kept
     * exactly as written, since a path that differs only by case is a different string.
     */
    public static final String API_SUBMIT_SUBSCRIPTION_FORM="Subscription/submitForm";
    public static final String API_REGISTRATION_SUBSCRIPTION_FORM="Subscription/planSubmitWithPayment";
    /**
     * API_CHECK_OTP and API_RESEND_OTP_FOR_NEW_USER sit under Subscription, while API_VERIFY_OTP
     * and API_RESEND_OTP further down sit under UserAPI. The two pairs are distinct strings and
     * are not interchangeable.
     */
    public static final String API_CHECK_OTP="Subscription/checkOtp";
    public static final String API_RESEND_OTP_FOR_NEW_USER="Subscription/resendOtpForNewUser";
    public static final String API_ADD_NEW_USER="Subscription/addNewUser";
    public static final String API_ADD_NEW_COMPANY="Subscription/addNewCompany";
    public static final String API_CHECK_USER_COUNT="Subscription/checkCountUsers";
    public static final String API_GET_PLANS="Subscription/getPlans";
    public static final String API_GET_PLANS_DETAILS="Subscription/getPlansDetails";
    public static final String API_GET_EXPIRED_PLAN_PRICE="Subscription/ExpiredPlanPrice";
    public static final String API_GET_RENEW_PLAN_PRICE="Subscription/RenewPlanPrice";
    public static final String API_GET_RENEW_PLANS="Subscription/ExpirePlanRenewal";
    public static final String API_RENEW_SUBSCRIPTION_FORM="Subscription/RenewSubmitForm";
    public static final String API_VERIFY_OTP="UserAPI/verifyOTP";
    public static final String API_RESEND_OTP="UserAPI/resendOTP";
    public static final String API_SEND_FORGOT_PASSWORD_OTP="UserAPI/sendForgotPasswordOtp";
    public static final String API_USER_LOGIN="UserAPI/userLogin";
    public static final String API_LOGOUT="UserAPI/logOut";
    public static final String API_GET_USER_DETAILS="UserAPI/getUserDetails";
    public static final String API_ADD_USER_LOGIN_LOG="UserAPI/addUserLoginLog";
    public static final String API_UPDATE_PUSH_NOTIFICATION="UserAPI/updatePushNotification";
    public static final String API_ADD_WORKER_CATEGORY="UserAPI/addWorkerCategory";
    public static final String API_GET_WORKER_CATEGORY="UserAPI/getWorkerCategory";
    /**
     * The constant name speaks of agency details, but the path ends in getWorkerAgency. Callers
     * only ever pass the string, so the value, not the field name, decides which action is
     * reached.
     */
    public static final String API_GET_AGENCY_DETAILS ="UserAPI/getWorkerAgency";
    public static final String API_GET_CATEGORY_DETAILS_BY_AGENCY="UserAPI/getWorkerCategoryByAgencyId";
    public static final String API_UPDATE_WORKER_CATEGORY="UserAPI/updateWorkerCategory";
    public static final String API_DELETE_WORKER_CATEGORY="UserAPI/deleteWorkerCategory";
    public static final String API_FIND_WORKER_BY_UIN_OR_CONTACT_NUMBER="UserAPI/findWorkerByUinOrContactNumber";
    public static final String API_ADD_LABOUR="UserAPI/addLabour";
    public static final String API_ADD_MULTIPLE_LABOUR_PAYMENT="UserAPI/addMultipleLabourPayment";
    public static final String API_UPDATE_LABOUR="UserAPI/updateLabour";
    public static final String API_DELETE_LABOUR_PAYMENT="UserAPI/deleteLabourPayment";
    public static final String API_DELETE_WORKER_DOCUMENT="UserAPI/deleteLabourDocument";
    /**
     * Unlike the other labour entries, this action name carries a Pagination prefix. The string
     * holds no paging values itself; any offset or size has to travel as separate parameters.
     */
    public static final String API_GET_PAGINATION_LABOUR_DETAILS="UserAPI/getPaginationLabourDetails";
    public static final String API_ADD_UPDATE_WORKER_WAGE_VARIATION="UserAPI/addUpdateWorkerWageVariation";
    public static final String API_DELETE_WAGE_VARIATION="UserAPI/deleteWageVariation";
    public static final String API_LIST_WORKER_WAGE_VARIATION="UserAPI/listWorkerWageVariation";
    public static final String API_ADD_LABOUR_PAYMENT="UserAPI/addLabourPayment";
    public static final String API_UPDATE_LABOUR_PAYMENT="UserAPI/updateLabourPayment";
    public static final String API_GET_ACTIVITY_DETAILS="DcrReportAPI/getLocationActivity";
    /**
     * Declared among the DcrReportAPI entries, yet its value is under NcrReportAPI. Where a
     * constant sits in this file says nothing about its controller, so always check the value
     * itself.
     */
    public static final String API_GET_CHILD_LOCATION_DETAILS="NcrReportAPI/getChildLocation";
    public static final String API_GET_USER_AGENCY_DETAILS="DcrReportAPI/getUserAgency";
    public static final String API_GET_DCR_SUB_LOCATION_DETAILS="DcrReportAPI/getDCRAssignedUsersAndLocation";
    public static final String API_GET_NCR_SUB_LOCATION_DETAILS="NcrReportAPI/getNCRSubDetailsAndAssignedUsersAndLocation";
    public static final String API_DCR_LIST="DcrReportAPI/listDCRReport";
    public static final String API_ADD_DCR="DcrReportAPI/addDcrReport";
    public static final String API_DELETE_DCR="DcrReportAPI/deleteDcr";
    public static final String API_UPDATE_DCR="DcrReportAPI/updateDcrReport";
    public static final String API_ADD_EDIT_CHECK_LIST="DcrReportAPI/addEditCheckList";
    public static final String API_UPDATE_STATUS_FOR_CHECKLIST="DcrReportAPI/updateStatusForChecklist";
    public static final String API_APPROVE_RESPONSE="DcrReportAPI/approveResponse";
    public static final String API_DELETE_ACTIVITY_CHECKLIST="DcrReportAPI/deleteActivityChecklist";
    public static final String API_CHECK_DCR_EXIST_FOR_ACTIVITY="DcrReportAPI/checkDcrExistForActivity";
    public static final String API_UPDATE_DCR_RESPONSE="DcrReportAPI/updateDcrResponse";
    /**
     * The NCR entries mirror the DCR ones above: list, add, delete and update, plus separate
     * response and issue actions. Each response or issue operation is its own path rather than a
     * parameter on a shared one.
     */
    public static final String API_NCR_LIST="NcrReportAPI/listNcrReport";
    public static final String API_ADD_NCR="NcrReportAPI/addNcrReport";
    public static final String API_DELETE_NCR="NcrReportAPI/deleteNcr";
    public static final String API_UPDATE_NCR="NcrReportAPI/updateNcrReport";
    /**
     * API_UPDATE_NCR and API_APPROVE_NCR hold the identical string "NcrReportAPI/updateNcrReport".
     * A request built with either reaches the same action. Anything keyed on the path string, such
     * as a map of endpoints, cannot tell them apart, and a switch using both as case labels would
     * not compile, because String case labels must be distinct.
     */
    public static final String API_APPROVE_NCR="NcrReportAPI/updateNcrReport";
    public static final String API_ADD_NCR_RESPONSE="NcrReportAPI/addNcrResponse";
    public static final String API_UPDATE_NCR_RESPONSE="NcrReportAPI/updateNcrResponse";
    public static final String API_UPDATE_NCR_ISSUE="NcrReportAPI/updateNcrIssue";
    public static final String API_DELETE_NCR_ISSUE="NcrReportAPI/deleteNcrIssue";
    public static final String API_DELETE_NCR_RESPONSE="NcrReportAPI/deleteNcrResponse";
    public static final String API_GET_NCR_SUB_CATEGORY="NcrReportAPI/getNcrSubCategory";
    public static final String API_SUBMIT_FOR_APPROVAL="NcrReportAPI/submitForApproval";
    /**
     * The controller segment is spelled "KharchiAPI", while several action names spell "Kharachi",
     * as in addKharachiToSupervisor. Both spellings must be kept exactly as they stand.
     */
    public static final String API_ADD_KHARACHI_TO_SUPERVISOR="KharchiAPI/addKharachiToSupervisor";
    public static final String API_ADD_DEBITED_KHARACHI_BY_SUPERVISOR="KharchiAPI/addDebitedKharachi";
    public static final String API_UPDATE_USER="UserAPI/updateUser";
    public static final String API_UPDATE_PASSWORD="UserAPI/updatePassword";
    public static final String API_CHANGE_LABOUR_AMOUNT="UserAPI/changeLabourAmount";
    /**
     * The attendance entries split marking into separate actions: single worker, from labour
     * details, out-time, QR scan, multiple workers and paid leave. The combined names, such as
     * markAttendanceWithChangePaymentWithChangeAmount, are each one path string.
     */
    public static final String API_MARK_ATTENDANCE="AttendanceAPI/markAttendance";
    public static final String API_MARK_ATTENDANCE_FROM_LABOUR_DETAILS="AttendanceAPI/markAttendanceFromLabourDetails";
    public static final String API_MARK_OUT_ATTENDANCE="AttendanceAPI/markOutAttendance";
    public static final String API_CHANGE_PAYMENT_WITH_CHANGE_AMOUNT="AttendanceAPI/changePaymentWithChangeAmount";
    public static final String API_MARK_ATTENDANCE_WITH_CHANGE_PAYMENT_WITH_CHANGE_AMOUNT="AttendanceAPI/markAttendanceWithChangePaymentWithChangeAmount";
    public static final String API_MARK_ATTENDANCE_WITH_UPDATE_LABOUR_PAYMENT="AttendanceAPI/markAttendanceWithUpdateLabourPayment";
    public static final String API_MARK_PAID_LEAVE_WITH_UPDATE_LABOUR_PAYMENT="AttendanceAPI/markPaidLeaveWithUpdateLabourPayment";
    public static final String API_GET_DCR_TARGET_DETAILS="WidReportAPI/getDcrTargetDetails";
    public static final String API_LIST_WID_REPORT="WidReportAPI/listWidReport";
    public static final String API_WID_DCR_DETAILS="WidReportAPI/getWidDcrDetails";
    public static final String API_UPDATE_WID_INSPECTION_COMMENT="WidReportAPI/updateWidInspectionComment";
    public static final String API_GET_KHARACHI_LIST="KharchiAPI/getKharachiList";
    public static final String API_GET_KHARACHI_CATEGORY="KharchiAPI/getKharachiCategory";
    public static final String API_GET_KHARACHI_DETAILS="KharchiAPI/getKharachiDetails";
    public static final String API_DELETE_KHARCHI="KharchiAPI/deleteKharchi";
    public static final String API_UPDATE_KHARCHI_DETAILS="KharchiAPI/updateKharchiDetails";
    public static final String API_APPROVE_KHARCHI="KharchiAPI/approveKharchi";
    public static final String API_GET_ADMIN_AND_SUPERVISOR="UserAPI/getAdminAndSupervisor";
    public static final String API_GET_DOWNLINE_REPORTING_USER="UserAPI/getDownlineReportingUser";
    public static final String API_GET_USER_ACCESS="UserAPI/getUserAccess";
    public static final String API_RESET_FOREMAN_PASSWORD="UserAPI/resetForemanPassword";
    public static final String API_GET_KHARCHI_EXPENSE="ChartAPI/getKharchiExpense";
    public static final String API_GET_TODAYS_PRESENT_LABOUR="AttendanceAPI/getTodaysPresentLabour";
    public static final String API_GET_TODAY_UNMARK_WORKERS="AttendanceAPI/getTodayUnmarkWorkers";
    public static final String API_GET_TODAY_DASHBOARD_DATA="ChartAPI/getTodayDashboardData";
    public static final String API_GET_WEEKLY_STRENGTH="ChartAPI/getWeeklyStrength";
    public static final String API_GET_DCR_DASHBOARDDATA="ChartAPI/getDcrDashboardData";
    public static final String API_GET_NCR_DASHBOARDDATA="ChartAPI/getNcrDashboardData";
    public static final String API_GET_INVENTORY_LOG="ChartAPI/getInventoryLog";
    public static final String API_GET_NCR_ISSUE_RESPOND_USERS="ChartAPI/getNcrIssueRespondUsers";
    public static final String API_GET_ATTENDANCE_ACTIVITY="AttendanceAPI/getAttendanceActivity";
    public static final String API_GET_ATTENDANCE_AND_PAYMENT_MONTH="AttendanceAPI/getAttendanceAndPaymentMonth";
    public static final String API_GET_WORKERS_ATTENDANCE_AND_PAYMENT_MONTH="AttendanceAPI/getWorkersAttendanceAndPaymentMonth";
    public static final String API_GET_PAYMENT_ATTENDANCE_HOLIDAY_AND_WEEKOFF_DETAILS="AttendanceAPI/getPaymentAttendanceHolidayAndWeekoffDetails";
    public static final String API_REFRESH_TOKEN="UserAPI/refreshToken";
    public static final String API_GET_COMPANY_SETTING="UserAPI/getCompanySetting";
    public static final String API_VERIFY_AND_UPDATE_MOBILE_NUMBER="UserAPI/verifyAndUpdateMobileNumber";
    public static final String API_CHANGE_MULTIPLE_LABOUR_HAJIRI="AttendanceAPI/changeMultipleLabourHajiri";
    public static final String API_UNMARK_MULTIPLE_LABOUR_ATTENDANCE="AttendanceAPI/unmarkMultipleLabourAttendance";
    public static final String API_MARK_LABOR_PAID_LEAVE="AttendanceAPI/markLaborPaidLeave";
    public static final String API_MARK_MULTIPLE_LABOUR_PAID_LEAVE="AttendanceAPI/markMultipleLabourPaidLeave";
    public static final String API_MARK_ATTENDANCE_BY_SCAN_QR_CODE="AttendanceAPI/markAttendanceByScanQrCode";
    public static final String API_MARK_MULTIPLE_WORKER_ATTENDANCE="AttendanceAPI/markMultipleWorkerAttendance";
    public static final String API_UN_MARKED_LABOUR_ATTENDANCE="AttendanceAPI/unMarkedLabourAttendance";
    /**
     * Material indent actions start here. The Java field name keeps the action's camelCase, unlike
     * most neighbours, but only the value reaches the path.
     */
    public static final String API_declinedMaterialIndent="MaterialIndentAPI/declinedMaterialIndent";
    public static final String API_GET_MATERIAL_RATE="MaterialIndentAPI/getDefaultMaterialRate";
    public static final String API_ADD_TERMSCONDITION_MATERIAL_INDENT="MaterialIndentAPI/addEditTermsConditions";
    public static final String API_DELETE_MATERIAL_INDENT="MaterialIndentAPI/deleteMaterialIndent";
    public static final String API_APPROVE_MATERIAL_INDENT="MaterialIndentAPI/approveMaterialIndent";
    public static final String API_DELETE_TERMSCONDITION_MATERIAL_INDENT="MaterialIndentAPI/deleteIndentTermsCondition";
    public static final String API_UPDATE_STATUS_TERMSCONDITION="MaterialIndentAPI/updateStatusForTermsCondition";
    public static final String API_DOWNLOAD_PO_MAIL_VENDOR="MaterialIndentAPI/downloadPOandMailToVendor";
    /**
     * API_LIST_CATEGORY_ENTRY and API_LIST_CATEGORY_ISSUE share the action name listCategory but
     * differ by controller, MaterialEntryAPI versus MaterialIssueAPI. The full string, not its
     * last segment, identifies the endpoint.
     */
    public static final String API_LIST_PROJECT="MaterialEntryAPI/listProject";
    public static final String API_LIST_MATERIAL="MaterialEntryAPI/listMaterial";
    public static final String API_LIST_CATEGORY_ENTRY="MaterialEntryAPI/listCategory";
    public static final String API_LIST_MATERIAL_ENTRY="MaterialEntryAPI/listMaterialEntry";
    public static final String API_LIST_ADD_MATERIAL_ENTRY="MaterialEntryAPI/addMaterialEntry";
    public static final String API_LIST_PENDING_MATERIAL_ENTRY="MaterialEntryAPI/listPendingMaterialEntry";
    public static final String API_UPDATE_MATERIAL_ENTRY="MaterialEntryAPI/updateMaterialEntry";
    public static final String API_DELETE_MATERIAL_ENTRY="MaterialEntryAPI/deleteMaterialEntry";
    public static final String API_APPROVE_MATERIAL_ENTRY="MaterialEntryAPI/approveMaterialEntry";
    public static final String API_GET_MATERIAL_ENTRY_DETAILS="MaterialEntryAPI/getMaterialEntryDetails";
    public static final String API_GET_MATERIAL_ENTRY_STATUS="MaterialEntryAPI/getMaterialEntryStatus";
    public static final String API_LIST_CATEGORY_ISSUE="MaterialIssueAPI/listCategory";
    public static final String API_LIST_MATERIAL_ISSUE="MaterialIssueAPI/listMaterialIssue";
    public static final String API_LIST_ADD_MATERIAL_ISSUE="MaterialIssueAPI/addMaterialIssue";
    public static final String API_LIST_PENDING_MATERIAL_ISSUE="MaterialIssueAPI/listPendingMaterialIssue";
    public static final String API_UPDATE_MATERIAL_ISSUE="MaterialIssueAPI/updateMaterialIssue";
    public static final String API_DELETE_MATERIAL_ISSUE="MaterialIssueAPI/deleteMaterialIssue";
    public static final String API_APPROVE_MATERIAL_ISSUE="MaterialIssueAPI/approveMaterialIssue";
    public static final String API_GET_MATERIAL_ISSUE_DETAILS="MaterialIssueAPI/getMaterialIssueDetails";
    public static final String API_GET_MATERIAL_ISSUE_STATUS="MaterialIssueAPI/getMaterialIssueStatus";
    public static final String API_LIST_ACTIVITY_MATERIAL_ISSUE="MaterialIssueAPI/getActivityOfIssueMaterial";
    public static final String API_LIST_MATERIAL_INDENT="MaterialIndentAPI/listMaterialIndent";
    public static final String API_LIST_MATERIAL_INDENT_CATEGORY="MaterialIndentAPI/listCategoryOfSupplier";
    public static final String API_LIST_MATERIAL_INDENT_UNITMEASUREMENT="MaterialIndentAPI/listUnitMeasurement";
    public static final String API_LIST_ADD_MATERIAL_INDENT="MaterialIndentAPI/addMaterialIndent";
    public static final String API_LIST_UPDATE_MATERIAL_INDENT="MaterialIndentAPI/updateMaterialIndent";
    public static final String API_LIST_VERIFY_MATERIAL_INDENT="MaterialIndentAPI/verifyMaterialIndent";
    public static final String API_LIST_VENDER="MaterialIndentAPI/listSupplierByCategory";
    /**
     * Although it lists users, this path lives under MaterialEntryAPI, not UserAPI.
     */
    public static final String API_LIST_USERS="MaterialEntryAPI/listUsers";
    public static final String API_LIST_availableEstimatedQuantityMaterialIndent="MaterialIndentAPI/availableEstimatedQuantityMaterialIndent";
    public static final String API_LIST_MATERIAL_INDENT_selectedContactPerson="MaterialIndentAPI/selectedContactPersonMaterialIndent";
    /**
     * The ReportAPI entries cover monthly attendance, payment and labour reports, plus DCR and NCR
     * report generation.
     */
    public static final String API_GET_MONTHLY_ATTENDANCE_REPORT="ReportAPI/monthlyAttendanceReport";
    public static final String API_GET_MONTHLY_PAYMENT_REPORT="ReportAPI/monthlyPaymentReport";
    public static final String API_GET_MONTHLY_LABOUR_REPORT="ReportAPI/monthlyLabourReport";
    public static final String API_GET_DCR_OLD_REPORT="ReportAPI/generateDcrReport";
    /**
     * The "old" and "New" DCR report constants are two distinct actions, generateDcrReport and
     * generateDcrReportNotLocation. Only the second has a NotLocation suffix.
     */
    public static final String API_GET_DCR_New_REPORT="ReportAPI/generateDcrReportNotLocation";
    public static final String API_GET_NCR_REPORT="ReportAPI/generateNcrReport";
    public static final String API_GET_COSTING_TILL_DATE="ChartAPI/getCostingTillDate";
    public static final String API_GET_ADD_ATTENDANCE_COMMENT="AttendanceAPI/addAttendancecomment";
    public static final String API_GET_MaterialIssueAPI_GetIssueMaterialAgency="MaterialIssueAPI/getIssueMaterialAgency";
    public static final String API_GET_MaterialIssue_getOutsideProjects="MaterialIssueAPI/getOutsideProjects";
    public static final String API_GET_APP_VERSION="UserAPI/getAppVersion";
    /**
     * This is the only endpoint entry that names a file with a .php extension instead of a
     * Controller/action pair. Joined to a base address, it therefore resolves to a script path
     * directly.
     */
    public static final String API_TEST_AASAANAPI="test_aasaanapi.php";

    /**
     * Request parameter names start here. Values mix camelCase such as "firstName" and snake_case
     * such as "user_id". Because each key is an exact, case-sensitive string, two constants that
     * differ only in spelling style produce two different names.
     */
    public static final String KEY_EMAIL="email";
    public static final String KEY_PASSWORD="password";
    public static final String KEY_ORGANIZATION="organization";
    public static final String KEY_FIRST_NAME="firstName";
    public static final String KEY_LAST_NAME="lastName";
    public static final String KEY_ORDER_ID="orderId";
    public static final String KEY_ORDER_CURRENCY="orderCurrency";
    public static final String KEY_ORDER_AMOUNT="orderAmount";
    public static final String KEY_COMPANY_EMAIL="companyEmail";
    public static final String KEY_GST_NUMBER="gstNumber";
    public static final String KEY_COMPANY_NAME="companyName";
    public static final String KEY_COMPANY_NUMBER="companyNumber";
    public static final String KEY_COMPANY_IMAGE="companyImage";
    /**
     * Both "companyId" here and "company_id" further down exist as separate keys. Which one
     * applies depends on the call, not on the meaning.
     */
    public static final String KEY_COMPANYID="companyId";
    public static final String KEY_PAYMENT_MODE="paymentMode";
    public static final String KEY_OLD_PLAN_AMOUNT="oldPlanAmount";
    public static final String KEY_COMPANYPLANID="companyPlanId";
    public static final String KEY_USER_ID ="user_id";
    /**
     * Field names here start with KEY_ but keep lowercase suffixes such as check_name. The value
     * "cheque_name" is spelled differently from the field name, and only the value matters.
     */
    public static final String KEY_check_name ="cheque_name";
    public static final String KEY_bank_name ="bank_name";
    public static final String KEY_CURR_DATE ="curr_date";
    public static final String KEY_CURR_TIME ="curr_time";
    public static final String KEY_JOIN_DATE ="join_date";
    public static final String KEY_worker_project_id ="worker_project_id";
    public static final String KEY_WORKER_WAGE ="worker_wage";
    public static final String KEY_SOURCE ="source";
    public static final String KEY_branch ="branch";
    public static final String KEY_account_number ="account_number";
    public static final String KEY_ifsc ="ifsc";
    public static final String KEY_worker_default_daily_count ="worker_default_daily_count";
    public static final String KEY_WORKER_NAME ="worker_name";
    public static final String KEY_WORKER_LAST_NAME ="worker_last_name";
    public static final String KEY_WORK_HRS ="work_hrs";
    public static final String KEY_WORKER_IMAGE ="worker_image";
    public static final String KEY_DOCUMENT_ID ="document_id";
    public static final String KEY_WORKER_ID="worker_id";
    /**
     * "worker_id" and "Worker_id" differ only in the first letter. String keys are case-sensitive,
     * so they are two distinct names, and using one where the other is expected yields a key that
     * does not match.
     */
    public static final String KEY_WORKER_ID_CAPITAL="Worker_id";
    public static final String KEY_ASSIGN_USER_ID ="assign_user_id";
    public static final String KEY_NEXT_TARGET_QUANTITY ="next_target_quantity";
    public static final String KEY_BASE64 ="base64";
    public static final String KEY_DELETE_IMAGE ="delete_image";
    public static final String KEY_NEXT_TARGET_WORKER ="next_target_worker";
    public static final String KEY_IMAGE_NAME="ImageName";
    /**
     * KEY_DCR_REPORT_ID ("dcr_report_id") and KEY_DCRREPORT_ID further down ("dcrReport_id") are
     * different strings for what the names suggest is the same id. Pick the one matching the call.
     */
    public static final String KEY_DCR_REPORT_ID="dcr_report_id";
    public static final String KEY_REPORT_DETAIL_ID="report_detail_id";
    public static final String KEY_ACTUAL_WORKER="actual_worker";
    public static final String KEY_ACTUAL_QUANTITY="actual_quantity";
    public static final String KEY_PAST_DATE="past_date";
    public static final String KEY_TARGET_WORKER="target_worker";
    public static final String KEY_TARGET_QUANTITY="target_quantity";
    public static final String KEY_CALCULATION_COMMENT="calculation_comment";
    public static final String KEY_SUBCATEGORY_ID = "subCategory_id";
    /**
     * The NCR id keys are generic in value. KEY_NCR_ISSUE_ID is "issue_id" and KEY_NCR_REPORT_ID
     * is "report_id", while KEY_ISSUE_ID just below is the camelCase "issueId".
     */
    public static final String KEY_NCR_ISSUE_ID = "issue_id";
    public static final String KEY_NCR_REPORT_ID="report_id";
    public static final String KEY_NCR_RESPONSE_DESCRIPTION="description";
    public static final String KEY_NCR_RESPONSE_ID="response_id";
    public static final String KEY_ISSUE_ID = "issueId";
    /**
     * KEY_NCR_STATUS and KEY_STATUS further down both hold "status", so either field yields the
     * same key.
     */
    public static final String KEY_NCR_STATUS = "status";
    public static final String KEY_INSPECTION_COMMENT = "inspectionComment";
    public static final String KEY_REQUIRED_DATE="required_date";
    /**
     * This camelCase "attendanceDate" has a snake_case twin, KEY__ATTENDANCE_DATE
     * ("attendance_date"), declared further down. The two are not equal strings.
     */
    public static final String KEY_ATTENDANCE_DATE = "attendanceDate";
    public static final String KEY_LABOUR_ID = "labour_id";
    public static final String KEY_WAGE_ID = "wage_id";
    public static final String KEY_WAGE_TYPE = "wage_type";
    public static final String KEY_WAGE_AMOUNT = "wage_amount";
    public static final String KEY_ATTENDANCE_MARKED_USER = "attendance_marked_user";
    public static final String KEY_BARCODE_DATE_TIME = "barcodeDateTime";
    public static final String KEY_DEVICE_TYPE = "device_type";
    public static final String KEY_SUPERVISOR_ID = "supervisor_id";
    public static final String KEY_CONTRACTOR_ID = "contractor_id";
    public static final String KEY_KHARCHI_ID = "kharchi_id";
    public static final String KEY_ATTENDANCE_WITH_CHANGE_AMOUNT = "attendance_with_change_amount";
    public static final String KEY_MONTH_YEAR = "month_year";
    public static final String KEY_IS_EXISTING_MATERIAL = "isExistingMaterial";
    public static final String KEY_NCR_REVIEW = "ncrReview";
    public static final String KEY_GOOGLE_DROP_LOCATION="googleDropLocation";
    public static final String KEY_PROJECT_LAT="latitude";
    public static final String KEY_PROJECT_LONG="longitude";
    public static final String KEY_ISSUE_TO = "issue_to";
    public static final String KEY_WORKER_UIN="worker_uin";
    public static final String KEY_CONTACT_NUMBER="contact_number";
    public static final String KEY_CONTACT="contact";
    public static final String KEY_Contact_person="contact_person";
    public static final String KEY_KHARCHI_TYPE="kharchi_type";
    public static final String KEY_REASON="reason";
    public static final String KEY_REFERENCE_ID="referenceId";
    public static final String KEY_TX_STATUS="txStatus";
    public static final String KEY_PAYMENT_AMOUNT="payment_amount";
    public static final String KEY_STATUS="status";
    public static final String KEY_ACTIVITY_NAME="activity_name";
    /**
     * KEY_WAGE_WAGE holds "worker_wage", the same string as KEY_WORKER_WAGE above, so the two
     * fields are interchangeable as values.
     */
    public static final String KEY_WAGE_WAGE="worker_wage";
    public static final String KEY_CHANGE_AMOUNT="change_amount";
    /**
     * KEY_OUT_TIME and KEY_PROJECT_OUT_TIME both hold "out_time". KEY_MISSING_OUT_TIME is the
     * separate name "missing_outTime", which mixes snake_case and camelCase in one value.
     */
    public static final String KEY_OUT_TIME="out_time";
    public static final String KEY_MISSING_OUT_TIME="missing_outTime";
    public static final String KEY_REASON_FOR_PAID_LEAVE="reason_for_paid_leave";
    public static final String KEY_PAID_LEAVE="paid_leave";
    public static final String KEY_TIME="time";
    public static final String KEY_MONTH="month";
    public static final String KEY_YEAR="year";
    public static final String KEY_REASON_FOR_ABSENT="reasonForAbsent";
    public static final String KEY_ATTENDANCE_TIME="attendance_time";
    public static final String KEY_AMOUNT="amount";
    public static final String KEY_PAYMENT_ID="payment_id";
    public static final String KEY_ACTIVITY_ID = "activity_id";
    public static final String KEY_ACTIVITY_LOCATION_ID = "activity_location_id";
    /**
     * The double-underscore KEY__ fields are snake_case counterparts of camelCase keys declared
     * earlier. Examples: "attendance_date" for "attendanceDate", "barcode_date_time" for
     * "barcodeDateTime", "reason_for_absent" for "reasonForAbsent", and "opening_amount" against
     * "openingAmount" further down.
     */
    public static final String KEY__ATTENDANCE_DATE = "attendance_date";
    public static final String KEY__BARCODE_DATE_TIME = "barcode_date_time";
    public static final String KEY__REASON_FOR_ABSENT = "reason_for_absent";
    public static final String KEY_UPDATE_LABOUR_PAYMENT = "update_labour_payment";
    public static final String KEY__OPENING_AMOUNT = "opening_amount";
    /**
     * KEY_CONSUMPTION_PROJECT and KEY_consumption_project hold the same string
     * "consumption_project". Either field produces an identical key.
     */
    public static final String KEY_CONSUMPTION_PROJECT = "consumption_project";
    public static final String KEY_NEW_MOBILE_NUMBER="new_mobile_number";
    public static final String KEY_OLD_MOBILE_NUMBER="old_mobile_number";
    public static final String KEY_CONSUMPTION_PLACE="consumption_place";
    public static final String KEY_CONDITION_ID="condition_id";
    public static final String KEY_CREATE_DATE="create_date";
    public static final String KEY_CHALLAN_IMAGE="challan_image";
    public static final String KEY_CHALLAN_NO="challan_no";
    public static final String KEY_CHALLAN_DATE="challan_date";
    public static final String KEY_REPLY_COMMENT="reply_comment";
    /**
     * KEY_VERIFIED_COMMEND ("verified_commend") and KEY_VERIFY_COMMENT ("verify_comment") are
     * different strings; the first is spelled with "commend".
     */
    public static final String KEY_VERIFIED_COMMEND="verified_commend";
    public static final String KEY_VERIFY_COMMENT="verify_comment";
    public static final String KEY_ISSUE_DATE="issue_date";
    public static final String KEY_ISSUE_QUANTITY="issue_quantity";
    public static final String KEY_ASSIGN_TO_LABOUR_ID="assign_to_labour_id";
    public static final String KEY_ISSUE_COMMENT="issue_comment";
    public static final String KEY_ISSUE_BY="issue_by";
    public static final String KEY_CURRENT_DATE="current_date";
    public static final String KEY_CURRENT_TIME="current_time";
    public static final String KEY_INDENT_ID="indent_id";
    public static final String KEY_VENDOR_ID="vendor_id";
    public static final String KEY_indent_date="indent_date";
    public static final String KEY_REQ_ID="req_id";
    public static final String KEY_CATEGORY_ID="category_id";
    public static final String KEY_MEASUREMENT_ID="measurement_id";
    public static final String KEY_MATERIAL_ID="material_id";
    public static final String KEY_consumption_project="consumption_project";
    public static final String KEY_COMPLIANCE_DATE="compliance_date";
    public static final String KEY_CHANGE_STATUS="changeStatus";
    /**
     * The numbered "kharchi_image_1" and "delete_image_1" sit beside the unnumbered
     * "kharchi_image", so the two sets name different fields.
     */
    public static final String KEY_KHARCHI_IMAGE_1="kharchi_image_1";
    public static final String KEY_DELETE_IMAGE_1="delete_image_1";
    public static final String KEY_KHARCHI_IMAGE="kharchi_image";
    public static final String KEY_DELETE_CHALLAN_IMAGE="delete_challan_image";
    /**
     * The bracketed names follow the nested form-field convention: "imageDetails[0][delete_image]"
     * and "imageDetails[1][delete_image]" address the delete flag of the first and second entry of
     * an imageDetails list. The index is fixed inside each constant, so exactly two slots can be
     * named through these fields.
     */
    public static final String KEY_IS_DELETE_IMAGE1="imageDetails[0][delete_image]";
    public static final String KEY_IS_DELETE_IMAGE2="imageDetails[1][delete_image]";
    public static final String KEY_USER_DEVICE_IMEI="user_device_imei";
    /**
     * Fingerprint data comes in two numbered pairs, ISO template and image for 1 and for 2. Each
     * pair is a separate set of keys.
     */
    public static final String KEY_FINGERPRINT_ISO_TEMPLATE1="fingerprint_iso_template1";
    public static final String KEY_FINGERPRINT_ISO_TEMPLATE2="fingerprint_iso_template2";
    public static final String KEY_FINGERPRINT_IMAGE1="fingerprint_image1";
    public static final String KEY_FINGERPRINT_IMAGE2="fingerprint_image2";
    public static final String KEY_TOKEN="token";
    public static final String KEY_WORKER_COST="workerCost";
    public static final String KEY_MATERIAL_COST="materialCost";
    public static final String KEY_OPENING_AMOUNT="openingAmount";
    public static final String KEY_MATERIAL_IMAGE="material_image";
    /**
     * The trailing [] marks a repeated field. Several values sent under this one name form a list
     * for receivers that follow that convention. KEY_MATERIAL_IMAGE above is the plain
     * single-value name.
     */
    public static final String KEY_MATERIAL_IMAGE_ARRAY="material_image[]";


    /**
     * Short single-word keys follow: "hajiri", "labour", "wage" and "project". They are bare
     * nouns, unlike the compound names above.
     */
    public static final String KEY_HAJIRI="hajiri";
    public static final String KEY_LABOUR="labour";
    public static final String KEY_WAGE="wage";
    public static final String KEY_PROJECT="project";
    public static final String KEY_SUPPLIER_ID="supplier_id";
    public static final String KEY_LOCATION_ID ="location_id";
    public static final String KEY_USER_LAST_NAME ="user_last_name";
    public static final String KEY_PROFILE_IMAGE ="profile_image";
    public static final String KEY_TYPE="type";
    public static final String KEY_NAME ="name";
    public static final String KEY_MOBILE_NUMBER ="mobile_number";
    public static final String KEY_DOB ="date_of_birth";
    public static final String KEY_AADHAR_ID ="aadhar_id";
    public static final String KEY_NOTIFICATION ="notification";
    public static final String KEY_EMAILNOTIFICATION="email_notification";
    public static final String KEY_AGENCY_ID ="agency_id";
    public static final String KEY_CARRY_FORWARD_FLAG ="carry_forward_flag";
    public static final String KEY_DEVICE_IMEI ="device_imei";
    public static final String KEY_START ="start";
    public static final String KEY_LIMIT ="limit";
    public static final String KEY_ENTRY_ID="entryId";
    public static final String KEY_NCRID="ncrId";
    public static final String KEY_PROJECT_ID ="project_id";
    /**
     * KEY_PROJECT_IN_TIME is "in_time", and its partner KEY_PROJECT_OUT_TIME repeats "out_time"
     * from KEY_OUT_TIME above.
     */
    public static final String KEY_PROJECT_IN_TIME="in_time";
    public static final String KEY_PROJECT_OUT_TIME="out_time";
    public static final String KEY_OTP ="otp";
    public static final String KEY_CURRENT_PASSWORD="current_password";
    public static final String KEY_NEW_PASSWORD="new_password";
    public static final String KEY_CATEGORY_NAME ="category_name";
    public static final String KEY_WORKER_EMAIL ="worker_email";
    public static final String KEY_DATE ="date";
    public static final String KEY_START_DATE= "start_date";
    public static final String KEY_END_DATE = "end_date";
    public static final String KEY_WORKING_HR ="working_hr";
    public static final String KEY_TODAY_DATE="today_date";
    public static final String KEY_PAYMENT_YEAR="payment_year";
    public static final String KEY_PAYMENT_MONTH="payment_month";
    public static final String KEY_CATEGORY ="category";
    public static final String KEY_TARGET_WORKERS="target_workers";
    /**
     * Unlike the lowercase keys around it, this value is uppercase, "LOCATION_PLUGIN_ID", and must
     * be written that way.
     */
    public static final String KEY_LOCATION_PLUGIN_ID="LOCATION_PLUGIN_ID";
    public static final String KEY_PARENT_LOCATION_ID="parent_location_id";
    public static final String KEY_USER_NAME ="user_name";
    public static final String KEY_USER_FILTER="user_filter";
    public static final String KEY_DATE_TIME ="date_time";
    public static final String KEY_TARGET_DATE="target_date";
    public static final String KEY_PENDING_INDENTS ="pending_indents";
    /**
     * KEY_TYPE_ holds "Type", capitalised, while KEY_TYPE above holds "type". The trailing
     * underscore in the field name is the only mark of the difference.
     */
    public static final String KEY_TYPE_ ="Type";
    public static final String KEY_DCRREPORT_ID="dcrReport_id";
    public static final String KEY_CHECKLIST_ID="checklist_id";
    /**
     * The viewMy* values are camelCase flags, one per module: DCR, entry, NCR, indent, issue and
     * WID.
     */
    public static final String KEY_VIEW_MY_DCR="viewMyDCR";
    public static final String KEY_USER_PROFILE ="userProfile";
    public static final String KEY_VIEW_MY_ENTRY="viewMyEntry";
    public static final String KEY_VIEW_MY_NCR="viewMyNCR";
    public static final String KEY_VIEW_MY_INDENT="viewMyIndent";
    public static final String KEY_VIEW_MY_ISSUE="viewMyIssue";
    public static final String KEY_VIEW_MY_WID="viewMyWID";
    public static final String KEY_FREE_PLAN ="freePlan";
    public static final String KEY_PROJECT_LIST ="project_List";
    public static final String KEY_COMPANY_ID="company_id";
    public static final String KEY_EXISTING_TOKEN="existing_token";
    public static final String KEY_NEW_TOKEN="new_token";
    public static final String KEY_PLAN_TYPE="plan_type";
    public static final String KEY_LIMIT_EXCEED ="limitExceed";
    /**
     * ADDRESS lacks the KEY_ prefix, but its value "address" equals KEY_PROJECT_ADDRESS further
     * down.
     */
    public static final String ADDRESS ="address";
    public static final String KEY_PROJECT_SIZE="size";
    public static final String KEY_PROJECT_UNITS="units";
    public static final String KEY_PLAN_ID ="plan_id";
    public static final String KEY_SIGNATURE="signature";
    public static final String KEY_TITLE="title";
    public static final String KEY_SEARCH_STATUS="search_status";
    public static final String KEY_SEARCH="search";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_DOWNLOADFORMAT="downloadformat";
    public static final String KEY_DCRREPORTDETAILS_ID="dcrReportDetails_id";
    public static final String KEY_WORKING_HOUR="workingHour";
    public static final String KEY_PAYMENT_CYCLE="payment_cycle";
    public static final String KEY_PAYMENT_DATE_TIME="payment_date_time";
    public static final String KEY_EMAIL_MOBILE="emailMobile";
    /**
     * "ExpireStatus" starts with a capital letter, unlike most keys, while "txMsg" and "txTime"
     * below follow the camelCase form of KEY_TX_STATUS.
     */
    public static final String KEY_EXPIRE_STATUS="ExpireStatus";
    public static final String KEY_TX_MSG="txMsg";
    public static final String KEY_TX_TIME="txTime";
    public static final String KEY_SEARCH_NAME = "search_name";
    public static final String KEY_SEARCH_CATEGORY_NAME = "search_category_name";
    /**
     * KEY_ncr_CATEGORY_NAME is camelCase "categoryName", while KEY_CATEGORY_NAME above is
     * "category_name". The two are separate keys.
     */
    public static final String KEY_ncr_CATEGORY_NAME = "categoryName";
    public static final String KEY_dcrComment = "dcrComment";


    /**
     * Permission request codes are written in hex: 0x26 is 38, 0x25 is 37, 0x1F is 31, 0x27 is 39,
     * 0x2A is 42, 0x0E is 14, 0x65 is 101 and 0x64 is 100. A code passed to requestPermissions is
     * handed back in onRequestPermissionsResult, so it must differ from the other codes the same
     * screen handles. All the request codes in this class are distinct, and all lie far below
     * 0xFFFF, the lower-16-bit limit androidx activities and fragments place on request codes.
     */
    public final static int REQUEST_CAMERA_PERMISSIONS = 0x26;
    public final static int REQUEST_CAMERA_STORAGE_PERMISSIONS = 0x25;
    public final static int REQUEST_STORAGE_PERMISSIONS = 0x1F;
    public final static int REQUEST_STORAGE_PERMISSIONS_FOR_CAMERA = 0x27;
    public final static int REQUEST_CALL_PHONE = 0x2A;
    public final static int REQUEST_READ_CONTACT = 0x0E;
    public final static int SMS_PERMISSIONS = 0x65;
    public final static int PHONE_PERMISSIONS = 0x64;

    /**
     * Activity result codes 0x66 (102) and 0x67 (103) come right after 0x64 and 0x65 above, so no
     * value repeats a permission code.
     */
    public static final int REQUEST_CAMERA_RESULT = 0x66;
    public static final int REQUEST_PHOTOGALLERY_RESULT = 0x67;

    /**
     * These variants, 0x68 (104) and 0x69 (105), give separate codes for the same camera and
     * gallery actions started from an adapter. A result can therefore be routed by code alone.
     */
    public static final int REQUEST_CAMERA_RESULT_ADAPTER = 0x68;
    public static final int REQUEST_PHOTOGALLERY_RESULT_ADAPTER = 0x69;
    /**
     * Built once, at class initialization, by concatenating the external storage root's path with
     * "/.Hajiri/". Because it is not a compile-time constant, callers read it at run time instead
     * of having it copied in. The leading dot marks the folder as hidden under the Unix naming
     * convention, and the trailing slash lets a file name be appended directly.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/.Hajiri/";
    /**
     * Same root as FILE_PATH, but without the leading dot, so the folder is not hidden by that
     * convention.
     */
    public static final String FILE_PATH_UNHIDE = Environment.getExternalStorageDirectory() + "/HajiriFile/";
    /**
     * These two paths are non-final and start out empty, so their real values come from
     * assignments made at run time. Unlike the external paths above, any class may overwrite them.
     */
    public static String INTERNAL_FILE_PATH = "";
    public static String INTERNAL_FILE_PATH_FOR_IMAGE_SHARE = "";
    /**
     * 0x28 is 40, and 0x29 further down is 41. Together they fill the gap between 0x27 and 0x2A,
     * keeping every storage and camera request code distinct.
     */
    public static final int REQUEST_STORAGE_PERMISSIONS_FOR_DOWNLOAD_QR_CODE = 0x28;


    /**
     * 401 is the HTTP status for Unauthorized. The field is non-final, so a reassignment anywhere
     * changes the value that every later comparison uses.
     */
    public static int UNAUTHORIZED_STATUS_CODE = 401;
    /**
     * These status strings equal their own field names. Compare them with equals, not ==, since a
     * string received at run time is generally a different object from this literal.
     */
    public static final String CODE_EXPIRED_PLAN = "CODE_EXPIRED_PLAN";
    public static final String CODE_RENEW_PLAN = "CODE_RENEW_PLAN";

    /**
     * The value repeats the field name, so it only needs to stay unique among the strings it is
     * compared with.
     */
    public static final String WORKER_DETAIL_AGENCY = "WORKER_DETAIL_AGENCY";
    public static final String WORKER_DETAIL_CATEGORY = "WORKER_DETAIL_CATEGORY";

    /**
     * Two lookaheads require at least one digit and at least one lowercase letter anywhere in the
     * string. Then .{8,} demands eight or more characters of any kind except line terminators, and
     * ^ and $ pin the match to the whole input. For example, "abcdefg1" matches, "ABCDEFG1" fails
     * for lack of a lowercase letter, and "abc1" fails on length. Uppercase letters and symbols
     * are allowed but never required.
     */
    public static final String PASSWORD_PATTERN =
            "^(?=.*[0-9])(?=.*[a-z]).{8,}$";
    /**
     * A generic name with value "key". Nothing in the value ties it to a specific call.
     */
    public static final String KEY="key";

    /**
     * These intent-style names are prefixed with the app's package name, following the Android
     * convention that keeps extra keys from colliding with other apps' names.
     */
    public static final String RECEIVER = "com.lannolio.hajiriapplication.RECEIVER";
    public static final String RESULT_DATA_KEY = "com.lannolio.hajiriapplication.RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = "com.lannolio.hajiriapplication.LOCATION_DATA_EXTRA";
    public static final String LOCATION_DATA_CITY = "com.lannolio.hajiriapplication.LOCATION_DATA_CITY";
    public static final String LOCATION_DATA_STREET = "com.lannolio.hajiriapplication.LOCATION_DATA_STREET";
    public static final String LOCATION_DATA_AREA = "com.lannolio.hajiriapplication.LOCATION_DATA_AREA";
    /**
     * "attendance_type" and "isToValidate" mix snake_case and camelCase, like the key block above.
     */
    public static final String KEY_ATTENDANCE_TYPE = "attendance_type";
    public static final String KEY_IS_TO_VALIDATE = "isToValidate";
    public static final String KEY_PROJECT_NAME="project_name";
    public static final String KEY_PROJECT_ADDRESS = "address";


    /**
     * Status and list marker strings whose values repeat their field names. Each must stay unique
     * among the strings it is compared with.
     */
    public static final String NCR_STATUS = "NCR_STATUS";
    public static final String NCR_LIST = "NCR_LIST";
    public static final String DCR_STATUS = "DCR_STATUS";
    /**
     * A pair of int result codes, 0 for success and 1 for failure. They are distinct from each
     * other only, not from the request codes above.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    /**
     * The field carries a KEY_ prefix, but the value is "THEME_CHANGED" without it.
     */
    public static final String KEY_THEME_CHANGED = "THEME_CHANGED";


    /**
     * Relative path with no leading slash, the form that asset-relative lookups such as
     * Typeface.createFromAsset expect.
     */
    public static final String LATO_REGULAR = "fonts/Lato_Regular.ttf";
    public static final String PROJECT_CURRENCY = "project_currency";

    /**
     * Non-final, so a write from any class changes the limit for every later reader. The value is
     * a plain int with no unit attached here.
     */
    public static int IMAGE_MAXIMUM_SIZE = 1000;

    /**
     * The store link ends in an empty id query parameter, so appending PACKAGE_NAME gives the
     * app's listing address.
     */
    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Matches the root of this class's own Java package and the prefix used by RECEIVER and the
     * LOCATION_DATA names.
     */
    public static final String PACKAGE_NAME = "com.lannolio.hajiriapplication";

    /**
     * 0x29 is 41, one above REQUEST_STORAGE_PERMISSIONS_FOR_DOWNLOAD_QR_CODE (0x28) and one below
     * REQUEST_CALL_PHONE (0x2A), so it repeats no other request code.
     */
    public static final int REQUEST_STORAGE_PERMISSIONS_FOR_FINGERPRINT = 0x29;



}
