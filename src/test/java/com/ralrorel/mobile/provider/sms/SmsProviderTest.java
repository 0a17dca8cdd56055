package com.ralrorel.mobile.provider.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.ResourceSavingResult;
import com.ralrorel.mobile.provider.contact.TableProvider;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsProviderTest {

  private TableProvider provider;
  private List<SmsResource> messages;

  @Before
  public void setUp() {
    provider = Robolectric.setupContentProvider(TableProvider.class, "sms");
    for (long id = 1; id <= 3; id++) {
      provider.addRow("", "_id", id, "thread_id", 7L, "person", 12L, "sub_id", 1L, "address", "+100",
          "body", "hello " + id, "date", 1000L * id, "type", 1, "read", 1, "seen", 1, "sim_imsi", "imsi-1");
    }
    messages = ContentProviderUtilsKt.toListAndClose(SmsProvider.INSTANCE.query(RuntimeEnvironment.getApplication()));
    provider.tables.clear();
  }

  @Test
  public void messagesAreRestoredWithTheirOwnColumnsButNotTheDeviceAssignedOnes() {
    ResourceSavingResult<SmsResource> result = SmsProvider.INSTANCE.restoreMessages(
        RuntimeEnvironment.getApplication().getContentResolver(), messages);

    assertEquals(3, messages.size());
    assertEquals(3, result.getSavedResources().size());
    assertEquals(1, result.getBatchCount());
    List<ContentValues> inserted = provider.insertedAt("");
    assertEquals(3, inserted.size());
    assertEquals("hello 2", inserted.get(1).getAsString("body"));
    assertEquals("imsi-1", inserted.get(1).getAsString("sim_imsi"));
    for (String column : Arrays.asList("_id", "thread_id", "person", "sub_id")) {
      assertFalse(column, inserted.get(1).containsKey(column));
    }
  }

  @Test
  public void aRejectedBatchIsRetriedWithTheStandardSmsColumnsOnly() {
    provider.rejectInsert = values -> values.containsKey("sim_imsi");

    ResourceSavingResult<SmsResource> result = SmsProvider.INSTANCE.restoreMessages(
        RuntimeEnvironment.getApplication().getContentResolver(), messages);

    assertTrue(result.getFailedResources().isEmpty());
    assertTrue(result.getExceptions().isEmpty());
    assertEquals(3, result.getSavedResources().size());
    assertEquals(2, result.getBatchCount());
    List<ContentValues> inserted = provider.insertedAt("");
    assertEquals(3, inserted.size());
    for (ContentValues values : inserted) {
      assertTrue(values.toString(), SmsColumns.getSmsColumns().containsAll(values.keySet()));
      assertTrue(values.containsKey("body") && values.containsKey("address") && values.containsKey("date"));
    }
  }

  @Test
  public void messagesStillRejectedAfterTheRetryAreReportedFailed() {
    provider.rejectInsert = values -> true;

    ResourceSavingResult<SmsResource> result = SmsProvider.INSTANCE.restoreMessages(
        RuntimeEnvironment.getApplication().getContentResolver(), messages);

    assertTrue(result.getSavedResources().isEmpty());
    assertEquals(3, result.getFailedResources().size());
    assertEquals(1, result.getExceptions().size());
  }
}
