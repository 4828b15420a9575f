/*
 * Shows the old and new price of one plan pricing entry, passed as Gson JSON in the fragment
 * arguments, plus an info icon whose popup shows that entry's notes. onCreateView inflates the
 * layout, then onViewCreated runs findViews, which binds the views and calls setData, and then
 * setListner attaches the click handler, so views exist before data is written to them. The popup
 * is built on each icon tap and held in a field so onDestroy can dismiss it if it is still
 * showing.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Pojo.PojoPlans;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetails;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPlanPriceList extends Fragment implements View.OnClickListener {

    private View parentView;
    private Activity context;
    private AppCompatImageView aciInfo;
    private TextViewSFProSemiBold tvNewPrice ,tvOldPrice;
    private ListPopupWindow popupWindow;
    private RelativeLayout rlMain;
    private PojoUserDetails pojoUserDetails;
    /**
     * These defaults hold only until setData replaces them from the arguments, and getString
     * yields null for any key that is absent.
     */
    private String userId = "0" ,userDetails ="" ,pojoPlanPrice ="";
    private PojoPlans.PlanArray.Planpricing planPrice ;

    /**
     * Any tap on the single popup row just closes the popup; the position and id are not used.
     */
    private void onInfoItemClick(AdapterView Adapter, View v, int position, long id) {
        popupWindow.dismiss();
    }

    private void findViews(){

        context = getActivity();
        rlMain = parentView.findViewById(R.id.rl_main);
        aciInfo =  parentView.findViewById(R.id.aci_info);
        tvOldPrice =parentView. findViewById(R.id.tv_old_price);
        tvNewPrice = parentView.findViewById(R.id.tv_new_price);
        Util.getInstance().setupOutSideTouchHideKeyboard(rlMain);
        // setData has to run after the lookups above because it writes to the price views and the
        // icon.
        setData();
    }

    private void setData(){
        // Html.fromHtml turns the stored currency string, which may hold HTML entities, into
        // display text; an absent preference gives an empty prefix, so the amount is shown after a
        // leading space.
        String currency = String.valueOf(Html.fromHtml(PrefHelper.getString("project_currency","")));
        if(getArguments() != null){
            userId = getArguments().getString("userId");
            userDetails = getArguments().getString("userDetails");
            pojoPlanPrice = getArguments().getString("pojoPlanPrice");
            pojoUserDetails = new Gson().fromJson(userDetails,PojoUserDetails.class);
            planPrice = new Gson().fromJson(pojoPlanPrice,PojoPlans.PlanArray.Planpricing.class);
            // Each amount is shown as currency, a space, then the value, so a price of "499" with
            // currency "Rs" becomes "Rs 499"; an empty value leaves that view's layout text
            // unchanged.
            if(!TextUtils.isEmpty(planPrice.getPrice())){
                String rawAmount = currency + " " + planPrice.getPrice();
                tvOldPrice.setText(rawAmount);
            }
            if(!TextUtils.isEmpty(planPrice.getTotalAmount())){
                String rawAmount = currency + " " + planPrice.getTotalAmount();
                tvNewPrice.setText(rawAmount);
            }
            // The icon is visible only when there are notes, so a tap always opens a popup with
            // text in it.
            if(!TextUtils.isEmpty(planPrice.getNotes())){
                aciInfo.setVisibility(View.VISIBLE);
            }else {
                aciInfo.setVisibility(View.GONE);
            }
        }
    }

    private void setListner(){
        aciInfo.setOnClickListener(this);
    }

    private void showinfoPopup() {
        // A fresh popup replaces the field's previous one on every tap.
        popupWindow = new ListPopupWindow(context);
        if (getActivity() != null) {
            popupWindow.setAnchorView(aciInfo);
            List<Map<String, String>> data = new ArrayList<>();
            Map<String, String> datum = new HashMap<>();
            // The one map row binds the notes under "key" to the row layout's text view, so the
            // popup holds a single line.
            datum.put("key", !TextUtils.isEmpty(planPrice.getNotes())?planPrice.getNotes():"");
            data.add(datum);
            SimpleAdapter simpleAdapter = new SimpleAdapter(context, data, R.layout.row_item_opening_amount_info, new String[]{"key"}, new int[]{R.id.tv_filter});
            popupWindow.setAdapter(simpleAdapter);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            // The popup is half the screen width in pixels, so a 1080 px wide display gives 540
            // px.
            popupWindow.setWidth((width / 2));
            popupWindow.setOnItemClickListener((parent, view, position, id) -> onInfoItemClick(parent, view, position, id));
            popupWindow.show();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.aci_info:
                showinfoPopup();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_plan_price_list, container, false);
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving the fragment.
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListner();
    }
}
