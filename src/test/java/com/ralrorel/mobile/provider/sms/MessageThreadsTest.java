package com.ralrorel.mobile.provider.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.ResourceCursor;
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
public class MessageThreadsTest {

  private TableProvider mmsSms;
  private TableProvider sms;
  private ContentResolver resolver;

  @Before
  public void setUp() {
    // as in the app, MessageThreads is initialised before its RetrievalMethod list (they refer to each other)
    MessageThreads.INSTANCE.getConfig();
    mmsSms = Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
    sms = Robolectric.setupContentProvider(TableProvider.class, "sms");
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
    mmsSms.addRow("/conversations?simple=true", "_id", 5L, "recipient_ids", "3 x -1 4", "snippet", "see you",
        "date", 900L);
    mmsSms.addRow("/canonical-address", "_id", 3L, "address", "+100");
    mmsSms.addRow("/canonical-address", "_id", 4L, "address", "+200");
    mmsSms.columns.put("/canonical-address", new String[] {"address"});
  }

  private static List<MessageThreadResource> list(ResourceCursor<MessageThreadResource> cursor) {
    return ContentProviderUtilsKt.toListAndClose(cursor);
  }

  @Test
  public void smsFallbackGivesOneThreadPerThreadIdFromItsNewestMessage() {
    sms.addRow("", "_id", 1L, "thread_id", 1L, "address", "+100", "body", "old", "date", 100L, "date_sent", 90L);
    sms.addRow("", "_id", 2L, "thread_id", 2L, "address", "+200", "body", "middle", "date", 200L, "date_sent", 190L);
    sms.addRow("", "_id", 3L, "thread_id", 1L, "address", "+100", "body", "newest", "date", 300L, "date_sent", 290L);
    sms.addRow("/conversations", "thread_id", 1L);
    sms.addRow("/conversations", "thread_id", 2L);

    ResourceCursor<MessageThreadResource> cursor = MessageThreads.RetrievalMethod.SMS.getQuery().invoke(resolver);
    assertEquals(2, cursor.getCount());
    List<MessageThreadResource> threads = list(cursor);

    assertEquals(2, threads.size());
    assertEquals(1L, (long) threads.get(0).getData());
    assertEquals("newest", threads.get(0).getSnippet());
    assertEquals(300L, threads.get(0).getDate());
    assertEquals(Arrays.asList("+100"), threads.get(0).getAddresses());
    assertEquals(2L, (long) threads.get(1).getData());
    assertEquals("middle", threads.get(1).getSnippet());
  }

  @Test
  public void simpleThreadsGetTheirRecipientAddressesFromCanonicalAddresses() {
    List<MessageThreadResource> threads = list(MessageThreads.RetrievalMethod.SIMPLE_THREADS.getQuery().invoke(resolver));

    assertEquals(1, threads.size());
    assertEquals(5L, (long) threads.get(0).getData());
    assertEquals("see you", threads.get(0).getSnippet());
    assertEquals(Arrays.asList("+100", "+200"), threads.get(0).getAddresses());
  }

  @Test
  public void threadPresenceIsRetriedWithTheIdColumnWhenThreadIdIsUnknown() {
    mmsSms.strict = true;

    assertTrue((Boolean) MessageThreads.RetrievalMethod.SIMPLE_THREADS.getHasPresentResource().invoke(resolver, 5L));
    assertFalse((Boolean) MessageThreads.RetrievalMethod.SIMPLE_THREADS.getHasPresentResource().invoke(resolver, 6L));
  }

  @Test
  public void queryFallsBackToTheNextMethodWhenThreadsHaveNeitherSnippetNorBody() {
    // DIRECT reads content://mms-sms/conversations: rows without text mean the view is unusable
    mmsSms.addRow("/conversations", "_id", 5L, "snippet", "", "date", 900L);

    List<MessageThreadResource> threads = list(MessageThreads.INSTANCE.query(RuntimeEnvironment.getApplication()));

    assertEquals(1, threads.size());
    assertEquals(Arrays.asList("+100", "+200"), threads.get(0).getAddresses());
  }
}
