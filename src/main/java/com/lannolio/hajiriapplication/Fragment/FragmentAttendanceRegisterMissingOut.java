package com.lannolio.hajiriapplication.Fragment;

import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.R;

import java.util.LinkedHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * The attendance register limited to workers present on the date who have no out time. Opened
 * from FragmentAttendanceRegister on the dashboard (optional argument "date", d/M/yyyy), whose
 * toolbar then shows the project name. Rows work as in the register; marking the out time removes
 * the worker from this list.
 */
public class FragmentAttendanceRegisterMissingOut extends FragmentAttendanceRegister {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_attendance_register_missing_out;
    }

    @Override
    protected boolean canOpenMissingOut() {
        return false;
    }

    @Override
    protected Call<PojoGetTodaysPresentLabour> createPresentLabourCall(RequestBody companyId, RequestBody userId, RequestBody projectId,
                                                                       RequestBody date, RequestBody month, RequestBody year, RequestBody searchName,
                                                                       LinkedHashMap<String, RequestBody> categoryIds,
                                                                       LinkedHashMap<String, RequestBody> markedByMap) {
        return mApp.getRetroFitInterface().getTodaysPresentLabourMissingOut(companyId, userId, projectId, date, month, year, searchName,
                RequestBody.create(MultipartBody.FORM, "1"), categoryIds, markedByMap);
    }
}
