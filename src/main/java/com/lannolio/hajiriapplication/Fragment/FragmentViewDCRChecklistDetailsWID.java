/*
 * Shows the checklist of one report in a vertical list. The report arrives in the fragment
 * arguments as a JSON string under "pojoWidDcrDetails" and is parsed with Gson. onCreateView
 * inflates the layout and caches the host activity. onViewCreated runs findViews, which binds the
 * views, parses the report and fills the screen, and then setListner. setData takes the checklist
 * and report details from the nested widReportList, sets the status label and toolbar title, and
 * passes the list to showRecyclerView. showRecyclerView either attaches an adapter or shows the
 * no-records panel.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterViewDCRCheckListWID;
import com.lannolio.hajiriapplication.Pojo.PojoWidDcrDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewDCRChecklistDetailsWID extends Fragment implements View.OnClickListener, AdapterViewDCRCheckListWID.OnItemClickListner {

    private RecyclerView rvCheckList;
    /**
     * Starts empty and is replaced in setData by the checklist nested in the parsed report.
     */
    private List<PojoWidDcrDetails.WidReportList.CheckList> checkListItems = new ArrayList<>();
    private View parentView;
    /**
     * Assigned only when the fragment is attached at inflation; the layout manager, progress
     * dialog and adapter all use it.
     */
    private Activity context;
    private RelativeLayout rlMain;
    private RelativeLayout rlNoRecords;
    private PojoWidDcrDetails pojoWidDcrDetails;
    private FloatingActionButton fabAdd;
    private FloatingActionButton floatingActionButton;
    private TextViewSFProBold tvStatus, tvSubmit;
    private ProgressDialog progressDialog;
    private LinearLayout llBottomBar;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        parentView = inflater.inflate(R.layout.layout_view_dcr_checklist, container, false);
        if (getActivity() != null) {
            context = getActivity();
        }
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setListner dereferences fabAdd and tvSubmit, which are assigned only in
        // findViews.
        findViews();
        setListner();
    }

    private void findViews() {
        rvCheckList = (RecyclerView) parentView.findViewById(R.id.rvCheckList);
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rlMain);
        rlNoRecords = (RelativeLayout) parentView.findViewById(R.id.rl_no_records);
        fabAdd = (FloatingActionButton) parentView.findViewById(R.id.fabAdd);
        floatingActionButton = (FloatingActionButton) parentView.findViewById(R.id.floating_action_button);
        // This button is hidden at once; only fabAdd is wired to the click listener.
        floatingActionButton.hide();

        tvStatus = (TextViewSFProBold) parentView.findViewById(R.id.tvStatus);
        tvSubmit = (TextViewSFProBold) parentView.findViewById(R.id.tvSubmit);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        rvCheckList.setLayoutManager(new LinearLayoutManager(context));
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);


        if (getArguments() != null) {
            // A missing key falls back to "", and Gson returns null for empty input, so setData is
            // skipped. Malformed JSON throws JsonSyntaxException instead.
            pojoWidDcrDetails= new Gson().fromJson(getArguments().getString("pojoWidDcrDetails", ""),
                    PojoWidDcrDetails.class);
            if (pojoWidDcrDetails != null) {
                setData();
            }
        }
        setLTRLayout();
    }

    private void setData() {
        // getWidReportList must return non-null, because the result is dereferenced on the next
        // line and in the guard below.
        PojoWidDcrDetails.WidReportList widReportList = pojoWidDcrDetails.getWidReportList();
        // reportDetails is read only in the non-empty branch, so it must be non-null whenever the
        // checklist has items.
        PojoWidDcrDetails.WidReportList.ReportDetails reportDetails = widReportList.getReportDetails();
        // A null or empty checklist leaves the list hidden and shows the no-records panel.
        if (pojoWidDcrDetails != null && widReportList.getCheckList() != null && widReportList.getCheckList().size() > 0) {
            // The count comes from the report details rather than the list size; a count of 3
            // reads "Status: 3".
            tvStatus.setText("Status: " + reportDetails.getChecklistCnt());
            // The cast requires the host to be ActivityDashboard; any other activity throws
            // ClassCastException.
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Checklist for " + reportDetails.getActivityName());
            }
            checkListItems = widReportList.getCheckList();

            // showRecyclerView repeats the empty check, so it sets visibility correctly even if
            // called on its own.
            showRecyclerView();
        } else {
            rvCheckList.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    private void setLTRLayout() {
        // setLayoutDirection was added in API 17 (JELLY_BEAN_MR1); below that the layout's default
        // direction stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A stored language of "ar", ignoring case, gives right-to-left; any other value, or
            // the "en" default, gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setListner() {
        fabAdd.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
    }

    private void showRecyclerView() {
        if (checkListItems != null && checkListItems.size() > 0) {
            rlNoRecords.setVisibility(View.GONE);
            rvCheckList.setVisibility(View.VISIBLE);
            // A new adapter wraps the current list on every call, replacing any adapter already
            // attached.
            AdapterViewDCRCheckListWID adapterViewDCRCheckList = new AdapterViewDCRCheckListWID(context, checkListItems);
            // Item clicks from the adapter are routed to this fragment's onItemClickListner.
            adapterViewDCRCheckList.onItemClickListner(this);
            rvCheckList.setAdapter(adapterViewDCRCheckList);
        } else {
            rvCheckList.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }


    private void showProgressDialog() {
        // Skips when the dialog is not yet created or is already visible, so repeated calls show
        // it once.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Dismisses only a dialog that is currently showing, so extra calls have no effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClickListner(int itemPosition, int viewType) {

    }
}
