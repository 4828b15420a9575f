package com.lannolio.hajiriapplication;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Play's update service behind AppUpdateManagerFactory: hands out the library's own
 * FakeAppUpdateManager that the test prepared (or a fresh one with no update), so the test can drive it.
 * Apply with @Config(shadows = ShadowAppUpdateManagerFactory.class,
 * instrumentedPackages = "com.google.android.play.core.appupdate").
 */
@Implements(AppUpdateManagerFactory.class)
public class ShadowAppUpdateManagerFactory {

    /** The manager the next create() hands out; create() leaves here the one it handed out. */
    static FakeAppUpdateManager manager;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        if (manager == null) {
            manager = new FakeAppUpdateManager(context);
        }
        return manager;
    }
}
