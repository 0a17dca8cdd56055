package com.ralrorel.mobile.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.backupstate.IdleProcessController;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.exception.BackupException;
import com.ralrorel.mobile.exception.CancelException;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.NoSuitableConnectionException;
import com.ralrorel.mobile.exception.OriginatingServer;
import com.ralrorel.mobile.sync.SyncWorker;

import io.reactivex.Completable;

import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import okhttp3.ResponseBody;

import org.junit.Test;

public class BackupControllerTest {
    private final AtomicInteger prepared = new AtomicInteger();
    private final BlockingQueue<Object> done = new ArrayBlockingQueue<>(4);
    private final BlockingQueue<String> storedPasswords = new ArrayBlockingQueue<>(4);
    private volatile Completable applyResult;

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    private final IdleProcessController provider = new IdleProcessController(prepared::incrementAndGet);
    /** A destination without a backup on the server yet. */
    private final Destination destination = fake(Destination.class, (name, args) -> {
        switch (name) {
            case "getUrl": return "archive-url";
            case "getProvider": return provider;
            case "getSecurity": return fake(com.ralrorel.mobile.desktop.DeviceRepository.class, (n, a) -> null);
            case "getLocalStorage": return fake(com.ralrorel.mobile.storage.InfoProvider.class, (n, a) -> null);
            case "getStorage": return fake(com.ralrorel.mobile.storage.ArchivePasswordStore.class, (n, a) -> {
                if (n.equals("storeArchivePassword")) storedPasswords.add(a[0] + "=" + a[1]);
                return null;
            });
            default: return null;
        }
    });
    private final DestinationRepository repository = fake(DestinationRepository.class,
            (name, args) -> name.equals("findItem") && "dest-1".equals(args[0]) ? destination : null);
    private final BackupController controller = new BackupController(repository,
            fake(SyncWorker.class, (name, args) -> name.equals("applyChanges") ? applyResult : null),
            new CachedArchiveLoader(repository));

    /** Runs a backup whose job ends with result and returns the error handed to onComplete (null: none). */
    private Object backup(Completable result, char[] password, boolean store) throws Exception {
        applyResult = result;
        controller.backup("dest-1", password, store, null, (id, error) -> {
            assertEquals("dest-1", id);
            done.add(error == null ? "none" : error);
            return Unit.INSTANCE;
        });
        Object error = done.poll(10, TimeUnit.SECONDS);
        assertTrue("onComplete was called", error != null);
        return error == "none" ? null : error;
    }

    @Test
    public void finishedOrCancelledBackupReportsNoErrorAndResetsTheDestination() throws Exception {
        assertNull(backup(Completable.complete(), "pw".toCharArray(), true));
        assertEquals(1, prepared.get());
        assertEquals("the entered archive password is stored", "archive-url=pw", storedPasswords.poll(10, TimeUnit.SECONDS));

        assertNull("a plain cancel is no error", backup(Completable.error(new CancelException("stop")), "x".toCharArray(), false));
        assertEquals(2, prepared.get());
        assertNull("not asked to store the password", storedPasswords.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void failedBackupReportsTheErrorThatMatters() throws Exception {
        NoSuitableConnectionException noWifi = new NoSuitableConnectionException("wifi only");
        assertSame("a cancel for lack of a suitable network is reported", noWifi, backup(Completable.error(noWifi), null, true));

        InvalidArchivePasswordException badPassword = new InvalidArchivePasswordException(OriginatingServer.MOBILE,
                retrofit2.Response.error(403, ResponseBody.create(null, "bad")), "archive-url", false);
        assertSame("a wrong archive password is reported as such", badPassword,
                backup(Completable.error(new BackupException("failed", badPassword)), null, true));

        IllegalStateException other = new IllegalStateException("boom");
        assertSame(other, backup(Completable.error(other), null, true));
        assertEquals("failed backups do not reset the destination as done", 0, prepared.get());
    }
}
