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
 * Reacts to plain view clicks, calendar grid item clicks and retry requests passed back through
 * MyApplication.
 */
public class FragmentWorkerDetailsAttendanceMA extends Fragment implements View.OnClickListener, AdapterGridCustomCalender.OnItemClickListner, MyApplication.OnRetryClickListner {

    private Dialog dialogEnterAmount;


    @Override
    public void onResume() {
        super.onResume();
        // aciPayment belongs to ActivityDashboard, so it is touched only when this fragment is
        // hosted there; under any other host this step is skipped.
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
    public void onRetryClickListner(String tag) {
        // Each tag reruns the network call of the same name. Tags must match exactly and are
        // case-sensitive. An unknown tag does nothing, and a null tag throws NullPointerException
        // from the string switch.
        switch (tag) {
            case "markPaidLeaveWithUpdateLabourPayment":
                networkCallMarkPaidLeaveWithUpdateLabourPayment();
                break;
            case "markAttendanceWithChangePaymentWithChangeAmount":
                networkCallMarkAttendanceWithChangePaymentWithChangeAmount();
                break;
            case "getPaymentAttendanceHolidayAndWeekoffDetails":
                networkCallGetPaymentAttendanceHolidayAndWeekoffDetails();
                break;
            case "addLabourPayment":
                networkCallAddLabourPayment();
                break;
            case "updateLabourPayment":
                networkCallUpdateLabourPayment();
                break;
            case "markAttendanceFromLabourDetails":
                networkCallMarkAttendanceFromLabourDetails();
                break;
            case "changeLabourAmount":
                networkCallChangeLabourAmount();
                break;
            case "unMarkedLabourAttendanceWithLabourPayment":
                networkCallUnMarkedLabourAttendanceWithLabourPayment();
                break;
            case "markLaborPaidLeave":
                networkCallMarkLaborPaidLeave();
                break;
            case "unMarkedLabourAttendance":
                networkCallUnMarkedLabourAttendance();
                break;
            case "markAttendance":
                networkCallMarkAttendance();
                break;
            case "markAttendanceWithUpdateLabourPayment":
                networkCallMarkAttendanceWithUpdateLabourPayment();
                break;
            case "changePaymentWithChangeAmount":
                networkCallChangePaymentWithChangeAmount();
                break;
            default:
                break;
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirrors the onResume setup of the shared payment button.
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
