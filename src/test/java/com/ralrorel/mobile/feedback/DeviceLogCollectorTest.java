package com.ralrorel.mobile.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.logging.LogUtils;
import com.ralrorel.mobile.storage.ArchiveItemState;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceLogCollectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    private static Destination destination(boolean accepted, String account) {
        ArchiveItemState database = fake(ArchiveItemState.class, (n, a) -> n.equals("getPassword") ? account : null);
        return fake(Destination.class, (n, a) -> n.equals("accept") ? accepted : n.equals("getDatabase") ? database : null);
    }

    private DeviceLogCollector collector() throws Exception {
        File logs = LogUtils.getLogsDir(context);
        for (File log : LogUtils.listLogFiles(context)) { // App's log of the start
            log.delete();
        }
        Files.write(new File(logs, "app.log").toPath(), "started\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logs, "notes.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        List<Destination> destinations = Arrays.asList(destination(true, "alice@example.com"), destination(false, "bob"));
        return new DeviceLogCollector(context, fake(DestinationRepository.class,
                (n, a) -> n.equals("getItems") ? destinations : null));
    }

    @Test
    public void reportCarriesDeviceInfoWithTheAcceptedAccountsAndEachLogZippedUnderItsName() throws Exception {
        DeviceLogCollector collector = collector();

        List<File> files = collector.getLogFiles();

        assertEquals(Arrays.asList("device-info.txt", "app.log.zip"), Arrays.asList(files.get(0).getName(), files.get(1).getName()));
        assertEquals(2, files.size());
        String info = new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(info, info.contains("Build: " + collector.getReportName() + "\nAccountName: [alice@example.com]\n"));
        try (ZipFile zip = new ZipFile(files.get(1))) {
            ZipEntry entry = zip.getEntry("app.log");
            assertEquals("started\n", new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(1, zip.size());
        }
    }

    @Test
    public void interruptedCollectionRemovesWhatItWroteAndStops() throws Exception {
        DeviceLogCollector collector = collector();

        Thread.currentThread().interrupt();
        try {
            assertThrows(InterruptedException.class, collector::getLogFiles);
        } finally {
            Thread.interrupted();
        }
        assertFalse(new File(context.getCacheDir(), "device-info.txt").exists());
        assertFalse(new File(context.getCacheDir(), "app.log.zip").exists());
    }
}
