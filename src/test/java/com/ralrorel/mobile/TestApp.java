package com.ralrorel.mobile;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * The application under Robolectric, which uses "Test" + the manifest's application class when it exists. On a device
 * androidx.startup's provider (declared in the manifest) initialises WorkManager before {@link App#onCreate};
 * Robolectric creates no manifest providers and keeps WorkManager's singleton from one test's application to the
 * next, so this gives each test's application a WorkManager of its own (in-memory database) first. A device always
 * has its ANDROID_ID (DeviceInfo2 reads it) and its AndroidKeyStore (KeyStoreHelper), Robolectric neither: it gets both. Everything else is App's own start.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        Configuration configuration = new Configuration.Builder().build();
        androidx.work.impl.constraints.trackers.Trackers.setInstance(null); // its constraint trackers (network, battery) are kept statically too
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        android.provider.Settings.Secure.putString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        com.ralrorel.stubs.keystore.AndroidKeyStoreProvider.install();
        super.onCreate();
    }
}
