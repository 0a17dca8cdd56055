package com.ralrorel.mobile.backup;

import static org.junit.Assert.assertEquals;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.storage.Settings2;

import io.reactivex.Completable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.junit.Test;

/**
 * The settings screen's saved passwords (its "clear passwords" row): it counts the archive passwords that the active
 * destinations keep, and clearing forgets those of the active destinations only.
 */
public class SettingsPasswordsJobTest {
    private final List<Destination> destinations = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object result = answer.apply(method.getName(), args);
            return result == null && method.getReturnType() == boolean.class ? Boolean.FALSE : result;
        });
    }

    /** A destination whose password store keeps the given archives' passwords. */
    private Map<String, String> addDestination(boolean active, String... archiveIds) {
        Map<String, String> passwords = new LinkedHashMap<>();
        for (String archiveId : archiveIds) {
            passwords.put(archiveId, "pw-" + archiveId);
        }
        ArchivePasswordStore store = fake(ArchivePasswordStore.class, (name, args) -> {
            switch (name) {
                case "countArchivePasswords": return passwords.size();
                case "clearArchivePasswords": return Completable.fromAction(passwords::clear);
                default: return null;
            }
        });
        destinations.add(fake(Destination.class, (name, args) -> {
            switch (name) {
                case "accept": return active;
                case "getStorage": return store;
                default: return null;
            }
        }));
        return passwords;
    }

    @Test
    public void countsAndClearsThePasswordsOfTheActiveDestinations() {
        Map<String, String> cloud = addDestination(true, "a1", "a2");
        Map<String, String> computer = addDestination(true, "b1");
        Map<String, String> signedOut = addDestination(false, "c1");
        DestinationRepository repository = fake(DestinationRepository.class,
                (name, args) -> name.equals("getItems") ? new ArrayList<>(destinations) : null);
        DestinationSettings settings = new DestinationSettings(repository, fake(Settings2.class, (name, args) -> null));

        assertEquals(Integer.valueOf(3), settings.getBackupPasswordsCount().blockingGet());

        settings.clearPasswords().blockingAwait();

        assertEquals(Integer.valueOf(0), settings.getBackupPasswordsCount().blockingGet());
        assertEquals(0, cloud.size() + computer.size());
        assertEquals(Map.of("c1", "pw-c1"), signedOut);
    }
}
