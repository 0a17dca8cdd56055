package com.ralrorel.mobile.interactor.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.storage.Settings2;
import com.ralrorel.mobile.util.Failure;
import com.ralrorel.mobile.util.Outcome;
import com.ralrorel.mobile.util.Success;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationInteractorTest {
    private static final String TYPE = "com.example.legacy";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> unlocks = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("unlockChanges")) unlocks.add((String) args[0]);
            return null;
        });
    }

    private final MigrationInteractor interactor = new MigrationInteractor(
            new DestinationItemFactory(context, fake(DestinationRepository.class)),
            new DestinationSettings(fake(DestinationRepository.class), fake(Settings2.class)));

    private File settingsDb;

    private void seedOldData() throws Exception {
        AccountManager.get(context).addAccountExplicitly(new Account("user", TYPE), "pw", null);
        settingsDb = new File(context.getFilesDir(), "Settings.sqlite");
        assertTrue(settingsDb.createNewFile() || settingsDb.exists());
    }

    private boolean oldDataGone() {
        return AccountManager.get(context).getAccountsByType(TYPE).length == 0 && !settingsDb.exists();
    }

    private boolean remove(OldDataPolicy policy, Outcome<Boolean> result) {
        return interactor.removeOldDataIfAllowed(context, TYPE, policy, result);
    }

    @Test
    public void oldDataIsRemovedOnlyAsThePolicyAllows() throws Exception {
        seedOldData();
        assertFalse(remove(OldDataPolicy.KEEP_OLD_DATA, new Success<>(true)));
        assertFalse(remove(OldDataPolicy.REMOVE_OLD_DATA_IF_SUCCESS, new Success<>(false)));
        assertFalse(remove(OldDataPolicy.REMOVE_OLD_DATA_IF_OK, new Failure<>(new RuntimeException())));
        assertFalse(oldDataGone());
        assertTrue(remove(OldDataPolicy.REMOVE_OLD_DATA_IF_OK, new Success<>(false)));
        assertTrue(oldDataGone());

        seedOldData();
        assertTrue(remove(OldDataPolicy.REMOVE_OLD_DATA_ANY_CASE, new Failure<>(new RuntimeException())));
        assertTrue(oldDataGone());
        assertEquals("destinations are unlocked after each decision", 5, unlocks.size());
        assertEquals("migration", unlocks.get(0));
    }
}
