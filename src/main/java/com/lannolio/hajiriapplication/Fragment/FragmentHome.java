/*
 * Builds a home dashboard from fixed sample data: a horizontal list of strength cards and a
 * vertical list of cost cards, each list with its own adapter. onViewCreated calls findViews,
 * which binds both lists, gives them layout managers, fills them and sets the layout direction
 * from the saved language. The fragment listens to the cost adapter; a view-more/less tap flips
 * that card's chart flag and redraws only that row, while item clicks do nothing.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Adapter.AdapterCost;
import com.lannolio.hajiriapplication.Adapter.AdapterStrength;
import com.lannolio.hajiriapplication.Pojo.PojoCost;
import com.lannolio.hajiriapplication.Pojo.PojoStrength;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends Fragment implements AdapterCost.OnItemClickListner, AdapterCost.OnViewMoreLessClickListner {
    private Activity context;
    private View parentView;
    private RelativeLayout rlMain;
    private AdapterStrength adapterStrength;
    private RecyclerView rvStrength, rvCost;
    private AdapterCost adapterCost;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_home, container, false);
        // getActivity() returns null when no activity is attached; this value is passed on to the
        // layout managers and adapters in findViews.
        context = getActivity();
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
    }

    private void findViews() {
        rlMain = parentView.findViewById(R.id.rl_main);
        rvStrength = parentView.findViewById(R.id.rv_strength);
        rvCost = parentView.findViewById(R.id.rv_cost);

        // Strength cards scroll sideways; cost cards use the default vertical orientation.
        rvStrength.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvCost.setLayoutManager(new LinearLayoutManager(context));

        setUpStrength();
        setUpCost();
        setLTRLayout();

    }

    /**
     * Same rule as the other screens: only a saved language of ar, in any case, gives
     * right-to-left, while en and everything else give left-to-right; nothing is changed below API
     * 17.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                rlMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Each PojoCost pairs a card with its own list of chart values (4, 6 and 8 values for the
     * three cards) and a final boolean that starts as false, which the view-more/less handler
     * toggles.
     */
    private void setUpCost() {

        List<String> listStrength1 = new ArrayList<>();
        listStrength1.add("12.25");
        listStrength1.add("70.2");
        listStrength1.add("20.2");
        listStrength1.add("23.9");

        List<String> listStrength2 = new ArrayList<>();
        listStrength2.add("21.52");
        listStrength2.add("20.7");
        listStrength2.add("50.6");
        listStrength2.add("90.23");
        listStrength2.add("80.4");
        listStrength2.add("30.8");

        List<String> listStrength3 = new ArrayList<>();
        listStrength3.add("52.21");
        listStrength3.add("50.9");
        listStrength3.add("50.6");
        listStrength3.add("90.23");
        listStrength3.add("40.8");
        listStrength3.add("30.8");
        listStrength3.add("60.8");
        listStrength3.add("90.8");

        List<PojoCost> costList = new ArrayList<>();
        PojoCost poCost1 = new PojoCost(1, "Todays's cost",
                "25000", R.drawable.bg_fade_blue, "#2196F3", listStrength1, false);
        PojoCost poCost2 = new PojoCost(2, "Total Payment Due",
                "5000", R.drawable.bg_fade_orange, "#ffbb33", listStrength2, false);
        PojoCost poCost3 = new PojoCost(3, "Todays's cost",
                "15000", R.drawable.bg_fade_green, "#22d62a", listStrength3, false);

        costList.add(poCost1);
        costList.add(poCost2);
        costList.add(poCost3);

        adapterCost = new AdapterCost(context, costList);
        // Both listener setters hand this fragment to the adapter, so taps reach the two interface
        // methods below.
        adapterCost.onViewMoreLessClickListner(this);
        adapterCost.onItemClickListner(this);
        rvCost.setAdapter(adapterCost);

    }

    @Override
    public void onViewMoreLessClickListner(List<PojoCost> pojoCostList, int pos) {

        pojoCostList.get(pos).setChartClose(!pojoCostList.get(pos).isChartClose());
        if (adapterCost != null)
            adapterCost.notifyItemChanged(pos);
    }

    @Override
    public void onItemClickListner(List<PojoCost> pojoCostList, int pos) {

    }

    /**
     * Three strength cards with the fixed numbers 25, 5 and 15; the horizontal list shows them in
     * the order they are added.
     */
    private void setUpStrength() {

        List<PojoStrength> list = new ArrayList<>();
        PojoStrength pojoStrength1 = new PojoStrength(1, 25, "Todays's strength", R.drawable.bg_strength_blue);
        PojoStrength pojoStrength2 = new PojoStrength(2, 5, "Last 7 days's average", R.drawable.bg_strength_orange);
        PojoStrength pojoStrength3 = new PojoStrength(3, 15, "Todays's strength", R.drawable.bg_strength_green);

        list.add(pojoStrength1);
        list.add(pojoStrength2);
        list.add(pojoStrength3);

        adapterStrength = new AdapterStrength(context, list);
        rvStrength.setAdapter(adapterStrength);


    }

}
