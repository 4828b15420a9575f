package com.lannolio.hajiriapplication.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterGridCustomCalender;
import com.lannolio.hajiriapplication.MyApplication;

/**
 * Handles its own clicks, calendar grid item clicks and network retry callbacks.
 */
public class FragmentWorkerDetailsAttendance extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {

    private Dialog dialogEnterAmount;

    /**
     * aciPayment belongs to ActivityDashboard, so it is reset each time this fragment returns to
     * the foreground, not only when its view is created.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Under any other host activity the button setup is skipped. The button stays hidden but
        // still gets a listener that opens the amount dialog, so making it visible later needs no
        // extra binding.
        if (getActivity() != null && getActivity() instanceof ActivityDashboard) {
            ((ActivityDashboard) getActivity()).aciPayment.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).aciPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEnterAmount();
                }
            });
        }
    }





    @Override
    public void onRetryClickListner(String sAPI) {
        // sAPI names the request that failed. A matching name reruns that network call, and any
        // other name is ignored, so the strings must stay identical to the names the calls report.
        switch (sAPI) {
            case "getPaymentAttendanceHolidayAndWeekoffDetails":
                networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                break;
            case "markLaborPaidLeave":
                networkCallMarkLaborPaidLeave();
                break;
            case "updateLabourPayment":
                networkCallUpdateLabourPayment();
                break;
            case "addLabourPayment":
                networkCallAddLabourPayment();
                break;
            case "markAttendanceFromLabourDetails":
                networkCallMarkAttendanceFromLabourDetails();
                break;
            case "unMarkedLabourAttendance":
                networkCallUnMarkedLabourAttendance();
                break;
            case "changeLabourAmount":
                networkCallChangeLabourAmount();
                break;
            case "unMarkedLabourAttendanceWithLabourPayment":
                networkCallUnMarkedLabourAttendanceWithLabourPayment();
                break;
            case "markAttendance":
                networkCallMarkAttendance();
                break;
            case "markAttendanceWithChangePaymentWithChangeAmount":
                networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                break;
            case "markAttendanceWithUpdateLabourPayment":
                networkCallMarkAttendanceWithUpdateLabourPayment();
                break;
            case "changePaymentWithChangeAmount":
                networkCallChangePaymentWithChangeAmount();
                break;
            case "markPaidLeaveWithUpdateLabourPayment":
                networkCallMarkPaidLeaveWithUpdateLabourPayment();
                break;
        }
    }




    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same button setup as onResume, for the first display.
        if (getActivity() != null && getActivity() instanceof ActivityDashboard) {
            ((ActivityDashboard) getActivity()).aciPayment.setVisibility(View.GONE);
            ((ActivityDashboard) getActivity()).aciPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEnterAmount();
                }
            });
        }
        findViews();
        setListner();
        setBroadcast();
    }



}
