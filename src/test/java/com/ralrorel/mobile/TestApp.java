package com.ralrorel.mobile;

import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.ralrorel.stubs.keystore.AndroidKeyStoreProvider;

/**
 * The application under Robolectric, which uses "Test" + the manifest's application class when it exists. On a device
 * androidx.startup's provider (declared in the manifest) initialises WorkManager before {@link App#onCreate};
 * Robolectric creates no manifest providers and keeps WorkManager's singleton from one test's application to the
 * next, so this gives each test's application a WorkManager of its own (in-memory database) first. A phone also has
 * an ANDROID_ID (the device id of the cloud destinations) and the AndroidKeyStore (the token store's keys), which
 * Robolectric's device lacks: both are given here. Everything else is App's own start.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "f1234abcd5678ef9");
        AndroidKeyStoreProvider.install();
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        super.onCreate();
    }
}
