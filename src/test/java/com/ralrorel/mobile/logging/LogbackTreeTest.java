package com.ralrorel.mobile.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class LogbackTreeTest {
    @After
    public void tearDown() {
        Timber.uprootAll();
    }

    @Test
    public void timberMessagesGoToTheLogFilesThatAreListedForSharing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Timber.uprootAll(); // App's own tree and its log of the start
        for (File log : LogUtils.listLogFiles(context)) {
            log.delete();
        }
        File other = new File(LogUtils.getLogsDir(context), "notes.txt");
        Files.write(other.toPath(), "x".getBytes(StandardCharsets.UTF_8));

        Timber.plant(new LogbackTree(context));
        Timber.tag("Backup").w("destination %s paused", "d1");
        Timber.tag("Backup").d("debug line");

        File[] logs = LogUtils.listLogFiles(context);
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("WARN") && text.contains("Backup: destination d1 paused"));
        assertTrue(text, text.contains("DEBUG") && text.contains("Backup: debug line"));
    }
}
