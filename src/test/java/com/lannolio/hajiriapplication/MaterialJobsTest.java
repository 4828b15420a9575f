package com.lannolio.hajiriapplication;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialEntry;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterials;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Materials: entries, issues, indents and the inventory log, through the app's screens against the backend stand-in. */
public class MaterialJobsTest extends AppTestBase {

    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";

    private ActivityDashboard dashboard;

    private ActivityDashboard logIn() {
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, ADMIN);
        type(login, R.id.edt_password, ADMIN_PASSWORD);
        click(login, R.id.tv_login);
        dashboard = (ActivityDashboard) start(ActivityDashboard.class, awaitStarted(login));
        idleUntil(() -> !pref("project_id").isEmpty() && pref("plugin_ids").contains("12"));
        return dashboard;
    }

    private FragmentMaterials openMaterials() {
        logIn();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.ll_menu_materials).performClick();
        idleUntil(() -> find(dashboard, FragmentMaterials.class) != null);
        return find(dashboard, FragmentMaterials.class);
    }

    @Test
    public void browseEntries() {
        openMaterials();
        idleUntil(() -> find(dashboard, FragmentMaterialEntry.class) != null);
        FragmentMaterialEntry f = find(dashboard, FragmentMaterialEntry.class);
        idleUntil(() -> texts(f.getView()).contains("SCT-1001"));
        System.out.println("TEXTS " + texts(f.getView()));
    }

    // ---- helpers

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        return find(a.getSupportFragmentManager().getFragments(), cls);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getView() != null) return (T) f;
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), cls);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
