/*
 * Shows the material detail entry layout, inflated without attaching it to the container, and does
 * nothing else.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lannolio.hajiriapplication.R;

public class FragmentMaterialDetailMaterialEntry extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_material_detail_material_entry, container, false);
    }
}
