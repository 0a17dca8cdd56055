package com.ralrorel.mobile;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * The application under Robolectric, which uses "Test" + the manifest's application class when it exists. On a device
 * androidx.startup's provider (declared in the manifest) initialises WorkManager before {@link App#onCreate};
 * Robolectric creates no manifest providers and keeps WorkManager's singleton from one test's application to the
 * next, so this gives each test's application a WorkManager of its own (in-memory database) first. A device has an
 * ANDROID_ID (DeviceInfo2 reads it when it is made); Robolectric's is null, so this one gets one; and a key store
 * (AndroidKeyStoreStandIn). Everything else is App's own start.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        com.ralrorel.stubs.keystore.AndroidKeyStoreStandIn.install();
        android.provider.Settings.Secure.putString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "f1234abcd5678ef9");
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        super.onCreate();
    }
}
