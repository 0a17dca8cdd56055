package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.backupstate.IdleProcessController;
import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.entity.DeviceType;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.storage.ArchiveItemState;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import kotlin.Pair;
import retrofit2.Retrofit;

/** Stand-ins for what the AMS classes talk to, besides the loopback server. */
final class AmsFakes {
    private AmsFakes() {
    }

    /** An interface whose calls answer(method name, args) serves. */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    /** Server storage whose platform URL is held in url. */
    static ArchiveItemState storage(AtomicReference<String> url) {
        return fake(ArchiveItemState.class, (name, args) -> name.equals("getArchiveName") ? url.get() : null);
    }

    static final DeviceInfo DEVICE = fake(DeviceInfo.class, (name, args) -> {
        switch (name) {
            case "getDeviceId": return "dev-1";
            case "getModel": return "Pixel 8";
            case "getName": return "My phone";
            case "getManufacturer": return "Google";
            case "getDeviceEntity": return DeviceType.PHONE;
            default: return null;
        }
    });

    static PlatformUrlResolver platform(Retrofit retrofit, AtomicReference<String> url) {
        return new PlatformUrlResolver(storage(url), retrofit.create(TenantApi.class), retrofit.create(UserApi.class));
    }

    /** A dashboard whose progress streams the test drives. */
    static final class Dashboard extends IdleProcessController {
        final PublishProcessor<ProgressTracker> trackers = PublishProcessor.create();
        final PublishProcessor<OperationStatistics> statistics = PublishProcessor.create();

        @Override public Pair<Flowable<ProgressTracker>, Flowable<OperationStatistics>> observeProgress(String tag) {
            return new Pair<>(trackers, statistics);
        }

        OperationStatistics progress(OperationStatistics.OperationType type, long done, long total) {
            OperationStatistics s = new OperationStatistics(type, this);
            s.setEndTime(done);
            s.setDuration(total);
            return s;
        }
    }
}
