package com.ralrorel.mobile.account;

import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;
import com.ralrorel.mobile.destinations.DiscoveryConfig;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** In-memory stores and call-recording interface stand-ins for the sign-in tests. */
final class AccountFakes {
    private AccountFakes() {
    }

    /** An interface whose calls are recorded by method name in calls and answer null (false for booleans). */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
                default: break;
            }
            calls.add(method.getName());
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    static final class Server implements ArchiveItemState {
        String archiveName;
        String origin;
        String password;

        @Override public String getArchiveName() { return archiveName; }
        @Override public void setArchiveName(String archiveName) { this.archiveName = archiveName; }
        @Override public String getOrigin() { return origin; }
        @Override public void setOrigin(String origin) { this.origin = origin; }
        @Override public boolean isEncrypted() { return false; }
        @Override public String getPassword() { return password; }
        @Override public void setPassword(String password) { this.password = password; }
        @Override public kotlin.Pair<String, Integer> getCounter() { return null; }
        @Override public void setCounter(kotlin.Pair<String, Integer> counter) { }
        @Override public DiscoveryConfig getStorageType() { return null; }
    }

    static final class Tokens implements CredentialStore {
        final List<String> events = new ArrayList<>();
        String token;
        String username;
        String deviceId;
        char[] password;

        @Override public void saveCredentials(String username, String password) { events.add("save " + username + " " + password); }
        @Override public void lock() { events.add("lock"); }
        @Override public void clear() { events.add("clear"); token = null; username = null; }
        @Override public void unlock() { events.add("unlock"); }
        @Override public boolean hasCredentials() { return token != null; }
        @Override public void forget() { events.add("forget"); }
        @Override public void setPassword(char[] password) { this.password = password; }
        @Override public char[] getPassword() { return password; }
        @Override public void setToken(String token) { this.token = token; }
        @Override public String getToken() { return token; }
        @Override public void setUsername(String username) { this.username = username; }
        @Override public String getUsername() { return username; }
        @Override public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
        @Override public String getDeviceId() { return deviceId; }
        @Override public boolean isEnrolled() { return false; }
    }
}
