package com.lannolio.hajiriapplication;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Fragment.FragmentWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerRegister;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W1-W16 of ../shared/jobs/workers.md: workers, attendance and labour payments, against the backend stand-in. */
public class WorkerJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    /** Logs in as the admin through ActivityLogin and opens the dashboard it starts. */
    private ActivityDashboard dashboard() {
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, StartJobsTest.ADMIN);
        type(login, R.id.edt_password, StartJobsTest.ADMIN_PASSWORD);
        click(login, R.id.tv_login);
        ActivityDashboard d = (ActivityDashboard) start(ActivityDashboard.class, awaitStarted(login));
        idleUntil(() -> !pref("plugin_ids").isEmpty() && !pref("project_id").isEmpty());
        return d;
    }

    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return (T) f;
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), cls);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    private static <T extends Fragment> T await(ActivityDashboard d, Class<T> cls) {
        idleUntil(() -> find(d.getSupportFragmentManager(), cls) != null
                && find(d.getSupportFragmentManager(), cls).getView() != null);
        return find(d.getSupportFragmentManager(), cls);
    }

    /** Drawer "Worker" → FragmentWorker, tab 0 = the worker register, once its rows are shown. */
    private FragmentWorkerRegister openWorkerRegister(ActivityDashboard d) {
        click(d, R.id.ll_menu_worker);
        wait(600);
        FragmentWorkerRegister f = await(d, FragmentWorkerRegister.class);
        RecyclerView rv = f.getView().findViewById(R.id.rv_attendance_register);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        return f;
    }

    /** Texts of the given view id in every shown row of the list. */
    private static List<String> column(RecyclerView rv, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            out.add(t.getText().toString());
        }
        return out;
    }

    // ---------------------------------------------------------------- W1 browse / search

    @Test
    public void workerRegisterListsTheProjectsActiveWorkers() {
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = f.getView().findViewById(R.id.rv_attendance_register);
        List<String> names = column(rv, R.id.tv_worker_name);
        System.out.println("NAMES " + names);
        assertEquals(3, names.size());
    }
}
