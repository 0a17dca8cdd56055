package com.ralrorel.mobile.archive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrorel.mobile.account.ServerSessionFactory;
import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.NoForegroundPasswordResolverException;
import com.ralrorel.mobile.exception.OriginatingServer;
import com.ralrorel.mobile.exception.PasswordRequestSkippedException;
import com.ralrorel.mobile.session.LoginView;
import com.ralrorel.mobile.session.Session;
import com.ralrorel.mobile.storage.ArchivePasswordStore;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import io.reactivex.Completable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Response;

/** A job's archive call is retried after the archive password is asked for again, from the store or the user. */
public class WrmArchiveRetrierTest {
    private static final String HOST = "archive-7";

    /** Records every call as "name arg1 arg2 ..." and answers from answers by method name (null if absent). */
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Function<Object[], Object>> answers = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
                default: break;
            }
            StringBuilder call = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(arg instanceof String || arg == null || arg instanceof Boolean ? arg : "_");
            }
            calls.add(call.toString());
            Function<Object[], Object> answer = answers.get(method.getName());
            return answer != null ? answer.apply(args) : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    private static HttpResponseException wrongPassword(Boolean valid) {
        return new InvalidArchivePasswordException(OriginatingServer.INFRASTRUCTURE, response(403), HOST, valid);
    }

    private static Response<?> response(int code) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{}"));
    }

    /** An action that throws the given failures in turn, then answers "done". */
    private static final class Action implements kotlin.jvm.functions.Function0<String> {
        final Deque<Exception> failures;
        int runs;

        Action(Exception... failures) {
            this.failures = new ArrayDeque<>(Arrays.asList(failures));
        }

        @Override
        public String invoke() {
            runs++;
            if (!failures.isEmpty()) {
                throw WrmArchiveRetrierTest.<RuntimeException>sneaky(failures.removeFirst());
            }
            return "done";
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }

    private WrmArchiveRetrier retrier(LoginView view) {
        ArchivePasswordStore store = fake(ArchivePasswordStore.class);
        ServerSessionFactory sessions = fake(ServerSessionFactory.class);
        Destination destination = fake(Destination.class);
        answers.put("getStorage", a -> store);
        answers.put("getSyncState", a -> sessions);
        answers.put("getConnectionState", a -> view);
        answers.put("getId", a -> "dest-1");
        Backup backup = fake(Backup.class);
        answers.put("getHostname", a -> HOST);
        return new WrmArchiveRetrier(destination, backup, null);
    }

    @Test
    public void rejectedPasswordIsDroppedThenTheStoredOneOrTheUsersNewOneOpensTheArchiveAndTheCallIsRetried() {
        LoginView view = fake(LoginView.class);
        answers.put("startLogin", args -> {
            @SuppressWarnings("unchecked")
            io.reactivex.subjects.Subject<Session> emitter = (io.reactivex.subjects.Subject<Session>) args[4];
            emitter.onNext(new Session("typed-pw", true));
            return null;
        });
        WrmArchiveRetrier retrier = retrier(view);
        Deque<String> stored = new ArrayDeque<>(Arrays.asList("saved-pw"));
        answers.put("consumeArchivePassword", a -> stored.poll());
        // the saved password opens the archive session
        answers.put("createSession", a -> Completable.complete());
        Action action = new Action(wrongPassword(Boolean.FALSE));

        assertEquals("done", retrier.executeWithLock(false, action));
        assertEquals(2, action.runs);
        assertTrue(calls.toString(), calls.contains("deleteArchivePassword " + HOST));
        assertTrue(calls.toString(), calls.contains("createSession _ saved-pw"));
        assertTrue(calls.toString(), calls.contains("dismiss"));

        // the saved password is refused by the archive: the user is asked, and the password kept when so chosen
        calls.clear();
        stored.add("saved-pw");
        answers.put("createSession", a -> Completable.error(wrongPassword(Boolean.FALSE)));
        action = new Action(wrongPassword(null));
        assertEquals("done", retrier.executeWithLock(false, action));
        assertEquals(2, action.runs);
        assertTrue(calls.toString(), calls.contains("startLogin _ dest-1 " + HOST + " null _ saved-pw"));
        assertTrue(calls.toString(), calls.contains("storeArchivePassword " + HOST + " typed-pw"));
        // a password not known to be wrong is not deleted
        assertTrue(calls.toString(), !calls.contains("deleteArchivePassword " + HOST));
    }

    @Test
    public void otherErrorsAndUnanswerablePasswordRequestsEndTheCall() {
        // an error other than a wrong password is not retried
        WrmArchiveRetrier retrier = retrier(fake(LoginView.class));
        Action action = new Action(new HttpResponseException(OriginatingServer.INFRASTRUCTURE, response(500)));
        try {
            retrier.executeWithLock(false, action);
            fail("error swallowed");
        } catch (Exception e) {
            assertEquals(HttpResponseException.class, e.getClass());
        }
        assertEquals(1, action.runs);

        // a job that must not ask: the password is marked skipped
        action = new Action(wrongPassword(Boolean.FALSE));
        try {
            retrier.executeWithLock(true, action);
            fail("silent job asked for a password");
        } catch (Exception e) {
            Throwable cause = e instanceof PasswordRequestSkippedException ? e : e.getCause();
            assertTrue(e.toString(), cause instanceof PasswordRequestSkippedException);
        }
        assertTrue(calls.toString(), calls.contains("storeArchivePassword " + HOST + " null"));
        assertTrue(calls.toString(), !calls.contains("startLogin _ dest-1 " + HOST + " null _ null"));
        assertEquals(1, action.runs);

        // nobody in the foreground to ask
        calls.clear();
        retrier = retrier(null);
        action = new Action(wrongPassword(Boolean.FALSE));
        try {
            retrier.executeWithLock(false, action);
            fail("password request without a foreground view");
        } catch (NoForegroundPasswordResolverException e) {
            assertEquals(1, action.runs);
        }
    }
}
