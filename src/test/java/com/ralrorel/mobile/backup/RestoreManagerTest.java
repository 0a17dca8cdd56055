package com.ralrorel.mobile.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.backupstate.IdleProcessController;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.restore.RemoteHelper;
import com.ralrorel.mobile.restore.RepositoryObjectRef;
import com.ralrorel.mobile.restore.ResourceKey;
import com.ralrorel.mobile.restore.RestoreOptionData;
import com.ralrorel.mobile.restore.RestoreResult;
import com.ralrorel.mobile.restore.UiRestoreParams;
import com.ralrorel.mobile.util.EmptyOptional;
import com.ralrorel.mobile.util.Result;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RestoreManagerTest {
    private final List<String> schedulerCalls = new ArrayList<>();
    private final AtomicInteger prepared = new AtomicInteger();
    private final RestoreOptionData<RepositoryObjectRef> itemState = new RestoreOptionData<>();
    private final RestoreOptionData<ResourceKey> typeState = new RestoreOptionData<>();
    private Single<RestoreResult> restoreResult;

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    private final RemoteHelper scheduler = fake(RemoteHelper.class, (name, args) -> {
        switch (name) {
            case "getRepositoryObjectStates": return Flowable.just(Map.of("dest-1", itemState));
            case "getBackupStates": return Flowable.just(Map.of("dest-1", typeState));
            case "restoreRepositoryObjects":
            case "restoreBackupObjects":
                schedulerCalls.add(name + ":" + args[0] + ":" + ((Set<?>) args[1]).size());
                return restoreResult;
            default:
                schedulerCalls.add(name);
                return null;
        }
    });
    private final IdleProcessController provider = new IdleProcessController(prepared::incrementAndGet);
    private final Destination destination = fake(Destination.class, (name, args) -> name.equals("getProvider") ? provider : null);
    private final RestoreManager manager = new RestoreManager(
            fake(DestinationRepository.class, (name, args) -> name.equals("findItem") && "dest-1".equals(args[0]) ? destination : null),
            scheduler);

    @Test
    public void progressIsPickedPerDestinationFromItsOwnStream() {
        Result<RestoreOptionData<RepositoryObjectRef>> items = manager.observeRestoreItemProgress("dest-1").blockingFirst();
        assertSame(itemState, items.getValue());
        Result<RestoreOptionData<ResourceKey>> types = manager.observeRestoreTypeProgress("dest-1").blockingFirst();
        assertSame(typeState, types.getValue());
        assertTrue(manager.observeRestoreItemProgress("other").blockingFirst() instanceof EmptyOptional);
        assertTrue(manager.observeRestoreTypeProgress("other").blockingFirst() instanceof EmptyOptional);
    }

    @Test
    public void restoreRunsOnTheSchedulerAndResetsTheDestinationWhenDone() {
        UiRestoreParams params = new UiRestoreParams(true, false);
        RestoreResult ok = new RestoreResult(2, 0, 0);
        restoreResult = Single.just(ok);
        assertSame(ok, manager.restoreItems("dest-1", Set.of(), params).blockingGet());
        assertEquals(1, prepared.get());

        restoreResult = Single.error(new IllegalStateException("failed"));
        try {
            manager.restoreTypes("dest-1", Set.of(), params).blockingGet();
            org.junit.Assert.fail("the restore error is passed on");
        } catch (IllegalStateException expected) {
            // passed on
        }
        assertEquals("reset after a failed restore too", 2, prepared.get());
        assertEquals(List.of("restoreRepositoryObjects:dest-1:0", "restoreBackupObjects:dest-1:0"), schedulerCalls);

        schedulerCalls.clear();
        manager.cancelRestoring();
        assertEquals(List.of("stop", "reset"), schedulerCalls);
    }
}
