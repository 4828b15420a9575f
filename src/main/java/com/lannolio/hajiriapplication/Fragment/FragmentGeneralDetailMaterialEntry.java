/*
 * Shows a static screen: it inflates the general-detail material-entry layout without attaching it
 * to the container and holds no state or logic.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lannolio.hajiriapplication.R;

public class FragmentGeneralDetailMaterialEntry extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_general_detail_material_entry, container, false);
    }
}
