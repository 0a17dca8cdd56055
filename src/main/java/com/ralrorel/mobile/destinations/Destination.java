/*
 * Declares what the app reads from one backup destination: its id, name, origin and state flags, a
 * set of per-destination collaborators (storage, credentials, sessions, restore and process
 * objects), its type, metadata, HTTP client and connection presenter. Getter names do not follow
 * their return types (getNetworkInfo returns a Restorer, getRxScheduler an OkHttpClient), so pick
 * a getter by the type it returns. DestinationFactory builds instances and
 * DestinationRepositoryImpl caches them keyed by getId.
 */
package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.account.AuthResolver;
import com.ralrorel.mobile.account.ServerSessionFactory;
import com.ralrorel.mobile.account.SessionFactory;
import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.desktop.BackupTaskProvider;
import com.ralrorel.mobile.desktop.ClientProvider;
import com.ralrorel.mobile.desktop.DeviceRepository;
import com.ralrorel.mobile.desktop.Item;
import com.ralrorel.mobile.restore.Restorer;
import com.ralrorel.mobile.session.LoginView;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.storage.InfoProvider;

import okhttp3.OkHttpClient;

import java.util.Map;

/**
 * A backup destination, either in the cloud or local.
 */
public interface Destination extends ClientProvider {
    /**
     * The key DestinationRepositoryImpl stores items under, and the value findItem and getItemById
     * compare against.
     */
    String getId();
    String getName();
    String getOrigin();
    boolean isEnabled();
    boolean isActive();

    PlatformInfoProvider getStorageInfo();
    AuthResolver getPreferences();
    ArchivePasswordStore getStorage();
    Restorer getNetworkInfo();
    DeviceRepository getSecurity();
    InfoProvider getLocalStorage();
    SessionFactory getCredentials();
    SecureInputListener getSecureInput();
    ProcessController getProvider();
    ArchiveItemState getDatabase();

    void setConnectionListener(LoginView connectionListener);

    boolean accept(boolean showsConfirmation);

    BackupTaskProvider getFlags();

    ServerSessionFactory getSyncState();

    Map<String, String> getMetaData();

    /**
     * getItemsByType filters on this value.
     */
    DestinationType getType();

    LoginView getConnectionState();

    Authorization getSyncSettings();

    Authorization getLocalSettings();

    SafeRunner openConnection(Item item);

    OkHttpClient getRxScheduler();

    String getAddress();

    String getUrl();

    void rename(String name);

    /** The password presenter set by {@link #setConnectionListener}, under the name Kotlin callers read it by. */
    default LoginView getConnectionListener() {
        return getConnectionState();
    }
}
