/*
 * Shows the checklist of a single DCR detail in a vertical list. The detail arrives in the
 * fragment arguments as a Serializable under "dcrListItem". onCreateView inflates the layout and
 * caches the host activity. onViewCreated then runs findViews, which binds the views, reads the
 * detail and fills the screen, and afterwards setListner. setData writes the status label and the
 * toolbar title, then hands the checklist to showRecyclerView. showRecyclerView either attaches an
 * adapter or shows the no-records panel instead.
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
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Adapter.AdapterViewDCRCheckList;
import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewDCRChecklistDetails extends Fragment implements View.OnClickListener, AdapterViewDCRCheckList.OnItemClickListner {

    private RecyclerView rvCheckList;
    /**
     * Starts as an empty list and is replaced in setData by the detail's checklist, so
     * showRecyclerView never sees it before it is assigned.
     */
    private List<PojoDCRList.CheckList> checkListItems = new ArrayList<>();
    private View parentView;
    /**
     * Set only if the fragment is attached when the view is inflated; the layout manager, progress
     * dialog and adapter all receive this value.
     */
    private Activity context;
    private RelativeLayout rlMain;
    private RelativeLayout rlNoRecords;
    private PojoDCRList.DCRDetail dcrListItemDetail;
    private FloatingActionButton fabAdd;
    private FloatingActionButton floatingActionButton;
    private TextViewSFProBold tvStatus, tvSubmit;
    private ProgressDialog progressDialog;
    private LinearLayout llBottomBar;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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
        // findViews must run first, since setListner dereferences fabAdd and tvSubmit, which only
        // findViews assigns.
        findViews();
        setListner();
    }

    private void findViews() {
        rvCheckList = (RecyclerView) parentView.findViewById(R.id.rvCheckList);
        rlMain = (RelativeLayout) parentView.findViewById(R.id.rlMain);
        rlNoRecords = (RelativeLayout) parentView.findViewById(R.id.rl_no_records);
        fabAdd = (FloatingActionButton) parentView.findViewById(R.id.fabAdd);
        floatingActionButton = (FloatingActionButton) parentView.findViewById(R.id.floating_action_button);
        // Only fabAdd gets a click listener; this second button is hidden as soon as it is bound.
        floatingActionButton.hide();

        tvStatus = (TextViewSFProBold) parentView.findViewById(R.id.tvStatus);
        tvSubmit = (TextViewSFProBold) parentView.findViewById(R.id.tvSubmit);

        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        rvCheckList.setLayoutManager(new LinearLayoutManager(context));
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);


        if (getArguments() != null) {
            // The key must match the one the caller used. A non-detail Serializable under it
            // throws ClassCastException, and a missing key yields null, which skips setData.
            dcrListItemDetail = (PojoDCRList.DCRDetail) getArguments().getSerializable("dcrListItem");
            if (dcrListItemDetail != null) {
                setData();
            }
        }
        setLTRLayout();
    }

    private void setData() {
        // A null detail, a null checklist or an empty checklist all fall through to the no-records
        // panel.
        if (dcrListItemDetail != null && dcrListItemDetail.getCheckList() != null && dcrListItemDetail.getCheckList().size() > 0) {
            // The count is appended as text, so a count of 4 reads "Status: 4".
            tvStatus.setText("Status: " + dcrListItemDetail.getCheckListCount());
            // The cast assumes the host is ActivityDashboard; any other host throws
            // ClassCastException here.
            if (getActivity() != null) {
                ((ActivityDashboard) getActivity()).showWorkerNameToolbar("Checklist for " + dcrListItemDetail.getActivityName());
            }
            checkListItems = dcrListItemDetail.getCheckList();

            // showRecyclerView checks for an empty list again, so it decides visibility on its
            // own.
            showRecyclerView();
        } else {
            rvCheckList.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so older devices keep the
        // layout's default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only a stored language of "ar", in any case, switches to right-to-left; a missing
            // preference defaults to "en" and gives left-to-right.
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
            // A fresh adapter is built on each call, so calling again replaces the one shown.
            AdapterViewDCRCheckList adapterViewDCRCheckList = new AdapterViewDCRCheckList(context, checkListItems);
            // Registers this fragment so that item clicks in the adapter reach onItemClickListner
            // below.
            adapterViewDCRCheckList.onItemClickListner(this);
            rvCheckList.setAdapter(adapterViewDCRCheckList);
        } else {
            rvCheckList.setVisibility(View.GONE);
            rlNoRecords.setVisibility(View.VISIBLE);
        }
    }


    private void showProgressDialog() {
        // The null check covers calls made before findViews creates the dialog, and the isShowing
        // check stops a second show.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Dismisses only a dialog that is currently showing, so calling this twice does nothing
        // the second time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClickListner(int itemPosition, int viewType) {

    }
}
