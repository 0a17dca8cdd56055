/*
 * Supplies the device's message threads as a cursor of MessageThreadResource and answers whether a
 * given thread id still exists. A shared, ordered list of retrieval methods pairs each thread
 * query with a matching presence check, and both query and hasThread use only the head of that
 * list. When a query throws, its method is removed from the list and is not tried again, so later
 * calls start from the first method that worked. Presence checks separately switch between a
 * thread_id and an _id column, and each method's choice is remembered in a shared map. Rows become
 * MessageThreadResource objects either straight from their values, with or without recipient
 * addresses looked up, or, for the SMS table, with repeated thread ids filtered out.
 */
package com.ralrorel.mobile.provider.sms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.provider.ContentValuesKt;
import com.ralrorel.mobile.provider.CursorResultIterator;
import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.ResourceQueryProvider;

import kotlin.reflect.KDeclarationContainer;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Gets the message threads.
 *
 * Different methods are tried to retrieve the sms threads. The first method which is successful is used.
 *
 * <h3>Usage</h3>
 *
 * - We try the retrieval using different ways until one of them succeeds (return the cursor without an exception).
 * - The first method is used all the time, until the first time it fails - then the next one is used
 */
public final class MessageThreads
        extends ResourceQueryProvider
{
    public static final MessageThreads INSTANCE = new MessageThreads();
    /**
     * Order here is the order of trial, and the list is mutable because query removes the methods
     * that fail. It must stay below INSTANCE: building the list first touches RetrievalMethod,
     * whose SIMPLE_THREADS and SMS constants capture INSTANCE, so swapping the two lines would
     * hand them null.
     */
    private final static List<RetrievalMethod> RETRIEVAL_METHODS = kotlin.collections.CollectionsKt.mutableListOf(new RetrievalMethod[] {RetrievalMethod.DIRECT, RetrievalMethod.SIMPLE_THREADS, RetrievalMethod.THREADS_PROJECTION, RetrievalMethod.SMS});

    private static final ResourceType MESSAGE_TYPE = ResourceType.MESSAGE_THREAD;

    private MessageThreads()
    {

    }

    @Override
    public ResourceType getConfig()
    {
        return MESSAGE_TYPE;
    }

    @Override
    public boolean isResourceValid(Context context, Object id)
    {
        // The id must be a Number, and any other type fails with ClassCastException; its long
        // value is passed on to hasThread.
        return hasThread(context, ((Number) id).longValue());
    }

    /**
     * Synchronized with hasThread because both read, and this method also shrinks, the shared
     * static method list.
     */
    @Override
    public synchronized ResourceCursor<MessageThreadResource> query(Context context)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        List<Exception> list = new ArrayList();
        // Each failed pass removes the head, so the loop ends after at most as many tries as there
        // are methods left.
        while(!RETRIEVAL_METHODS.isEmpty()) {
            RetrievalMethod method = kotlin.collections.CollectionsKt.first(RETRIEVAL_METHODS);
            try
            {
                // Only exceptions thrown while building the cursor are caught here; errors raised
                // later while the caller iterates it do not drop the method.
                return method.getQuery().invoke(context.getContentResolver());
            }
            catch(Exception ex)
            {
                list.add(ex);
                timber.log.Timber.w(ex, "Message thread retrieval method " + method + " failed");
                // The removal is permanent for the shared list, so a method that failed once is
                // skipped by every later query and hasThread call.
                RETRIEVAL_METHODS.remove(method);
            }
        }
        timber.log.Timber.e("None of the retrieval methods allowed to get the messages");
        // Once every method is gone, this empty cursor is returned on each call without any
        // further attempt to query.
        return new EmptyCloseableIterator();
    }

    public synchronized boolean hasThread(Context context, long threadId)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        if (RETRIEVAL_METHODS.isEmpty()) {
            // No way left to read the threads: keep them, a "not present" answer would delete their backups
            return true;
        }
        // Only the current head method is asked, and a failure here never removes it from the
        // list. Its presence function returns false once both column variants have thrown, which
        // is the same answer as a thread that is not present.
        return kotlin.collections.CollectionsKt.first(RETRIEVAL_METHODS).getHasPresentResource().invoke(context.getContentResolver(), threadId);
    }

    /**
     * Reads the threads view given by MmsThreadQueries and turns each row into a resource whose
     * recipient addresses are looked up one by one through the resolver.
     */
    private final CursorResultIterator<MessageThreadResource> loadThreadsSimpleView(ContentResolver resolver)
    {
        Cursor cursor = MmsThreadQueries.queryThreads$default(resolver, MmsThreadQueries.getThreadsUri(), null, false, null, 12, null);
        return new CursorResultIterator<>(cursor, new MessageFromRecipients(resolver));
    }

    private final ResourceCursor<MessageThreadResource> querySmsUriForThreads(ContentResolver resolver)
    {
        int size;
        Uri uri = Telephony.Sms.Conversations.CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri, "Conversations.CONTENT_URI");
        // This first query only counts the conversation rows; the cursor is closed straight after,
        // whether or not getCount throws, and the count later becomes the iterator's reported
        // total.
        Cursor cursor = MmsThreadQueries.queryThreads$default(resolver, uri, new String[] { "thread_id" }, true, null, 8, null);
        try {
            size = cursor.getCount();
        } catch(Throwable ex) {
            kotlin.io.CloseableKt.closeFinally(cursor, ex);
            throw ex;
        }
        kotlin.io.CloseableKt.closeFinally(cursor, null);
        Uri uri2 = Telephony.Sms.CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri2, "Sms.CONTENT_URI");
        // The rows themselves come from the SMS table, ordered by "date", with many rows per
        // thread; the iterator keeps one row for each thread id.
        Cursor query = MmsThreadQueries.queryThreads(resolver, uri2, MmsThreadQueries.getThreadProjection(), true, "date");
        return new CursorMessageIterator(query, query.getColumnIndexOrThrow("thread_id"), size);
    }

    /**
     * Shared by the DIRECT and THREADS_PROJECTION queries; a null projection asks the provider for
     * all of its columns. Rows are converted without any recipient lookup.
     */
    final CursorResultIterator<MessageThreadResource> queryThreads(ContentResolver resolver, Uri uri, String[] projection)
    {
        Cursor cursor = MmsThreadQueries.queryThreads$default(resolver, uri, projection, false, null, 12, null);
        return new CursorResultIterator<>(cursor, PlainMessageFromValues.INSTANCE);
    }

    /**
     * Each constant pairs a function that opens a thread cursor with a function that checks one
     * thread id; MessageThreads keeps them in RETRIEVAL_METHODS, in order of preference.
     */
    static enum RetrievalMethod
    {
        DIRECT(DirectThreadsQuery.INSTANCE, DirectThreadsPresence.INSTANCE),
        SIMPLE_THREADS(new SimpleThreadsQuery(INSTANCE), SimpleThreadsPresence.INSTANCE),
        THREADS_PROJECTION(ProjectionThreadsQuery.INSTANCE, ProjectionThreadsPresence.INSTANCE),
        SMS(new SmsConversationsQuery(INSTANCE), SmsConversationsPresence.INSTANCE);

        public static final Companion Companion = new Companion();
        /**
         * projections and selections are read by the same index, so entry 0 queries and filters on
         * thread_id, and entry 1 on _id; both arrays must keep the same length.
         */
        private static final String[] projections = {"thread_id", "_id"};
        private static final String[] selections = {"thread_id", "_id"};
        /**
         * Holds which variant index each method currently uses. It is created lazily at 0 and only
         * ever moves forward, and it is shared by every caller.
         */
        private static Map<MessageThreads.RetrievalMethod, Integer> indexes = new LinkedHashMap();
        private final Function1<ContentResolver, ResourceCursor<MessageThreadResource>> query;

        private final Function2<ContentResolver, Long, Boolean> hasPresentResource;

        private RetrievalMethod(Function1<? super ContentResolver, ? extends ResourceCursor<MessageThreadResource>> query,
                Function2<? super ContentResolver, ? super Long, Boolean> hasPresentMessage)
        {
            this.query = (Function1<ContentResolver, ResourceCursor<MessageThreadResource>>) query;
            this.hasPresentResource = (Function2<ContentResolver, Long, Boolean>) hasPresentMessage;
        }

        public final Function2<ContentResolver, Long, Boolean> getHasPresentResource()
        {
            return this.hasPresentResource;
        }

        public final Function1<ContentResolver, ResourceCursor<MessageThreadResource>> getQuery()
        {
            return this.query;
        }

        public static final class Companion
        {

            /**
             * Returns true when the provider has at least one row matching the id, and false when
             * the provider returns a null cursor. The cursor is closed on both the normal and the
             * throwing path, and query errors are passed on to the caller.
             */
            public final boolean queryExists(ContentResolver resolver, Uri uri, String column, String selection, long threadId)
            {
                Intrinsics.checkNotNullParameter(resolver, "resolver");
                boolean exists = false;
                String[] projection = new String[] {column};
                // The id is written into the selection text rather than passed as an argument; for
                // example, selection "thread_id" and id 42 give thread_id = '42'.
                Cursor cursor = resolver.query(uri, projection, selection + " = '" + threadId + "'", null, null);
                if (cursor != null) {
                    try {
                        exists = cursor.getCount() != 0;
                    } catch(Throwable ex) {
                        kotlin.io.CloseableKt.closeFinally(cursor, ex);
                        throw ex;
                    }
                    kotlin.io.CloseableKt.closeFinally(cursor, null);
                }
                return exists;
            }

            // On failure, switches the method to the next projection/selection pair and retries.
            public final boolean hasThreadWithFallback(RetrievalMethod method, ContentResolver resolver, Uri threadsUri,
                    long threadId)
            {
                // Trace for DIRECT and id 42: a first call stores index 0 and checks column
                // thread_id. If that throws, the index becomes 1 and is stored, and the recursive
                // call checks _id = '42'.
                Integer index = indexes.get(method);
                if (index == null) {
                    index = 0;
                    indexes.put(method, index);
                }
                int i = index;
                boolean isClear = false;
                try {
                    isClear = this.queryExists(resolver, threadsUri, MessageThreads.RetrievalMethod.projections[i], MessageThreads.RetrievalMethod.selections[i], threadId);
                } catch(Exception ex) {
                    timber.log.Timber.e("Thread retrieval method " + method + " failed with (" + MessageThreads.RetrievalMethod.projections[i] + ", " + MessageThreads.RetrievalMethod.selections[i] + ") and ex: " + ex);
                    // If the _id variant also throws, i reaches 2, which is the length of the
                    // arrays, so no retry is made and false is returned. The stored index stays at
                    // 1, so later calls go straight to the _id variant.
                    ++i;
                    if(i < MessageThreads.RetrievalMethod.projections.length) {
                        timber.log.Timber.i("Thread retrieval method " + method + " trying with (" + MessageThreads.RetrievalMethod.projections[i] + ", " + MessageThreads.RetrievalMethod.selections[i] + ")");
                        MessageThreads.RetrievalMethod.indexes.put(method, i);
                        // The recursion reads the index just stored back from the map, so it goes
                        // at most one level deeper per remaining variant.
                        isClear = hasThreadWithFallback(method, resolver, threadsUri, threadId);
                    } else {
                        timber.log.Timber.e("Thread retrieval method has no other variants");
                    }
                }
                return isClear;
            }

            private Companion() { }
        }

    }

    /**
     * Opens the platform Threads table with no projection, which returns every column, and
     * converts the rows without recipient lookup.
     */
    static final class DirectThreadsQuery extends kotlin.jvm.internal.Lambda<CursorResultIterator<MessageThreadResource>> implements Function1<ContentResolver, CursorResultIterator<MessageThreadResource>> {
        public static final DirectThreadsQuery INSTANCE = new DirectThreadsQuery();


        DirectThreadsQuery()
        {
            super(1);
        }

        @Override
        public final CursorResultIterator<MessageThreadResource> invoke(ContentResolver it) {
            Intrinsics.checkNotNullParameter(it, "it");
            MessageThreads provider = MessageThreads.INSTANCE;
            Uri uri = Telephony.Threads.CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "Threads.CONTENT_URI");
            return provider.queryThreads(it, uri, null);
        }
    }

    /**
     * Checks the platform Threads table through the shared column fallback, keyed by DIRECT.
     */
    static final class DirectThreadsPresence extends kotlin.jvm.internal.Lambda implements Function2
    {
        public static final DirectThreadsPresence INSTANCE = new DirectThreadsPresence();


        DirectThreadsPresence() {
            super(2);
        }

        public final boolean isPresent(ContentResolver resolver, long threadId) {
            Intrinsics.checkNotNullParameter(resolver, "resolver");
            MessageThreads.RetrievalMethod.Companion companion = MessageThreads.RetrievalMethod.Companion;
            MessageThreads.RetrievalMethod method = MessageThreads.RetrievalMethod.DIRECT;
            Uri uri = Telephony.Threads.CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "Threads.CONTENT_URI");
            return companion.hasThreadWithFallback(method, resolver, uri, threadId);
        }

        @Override
        public Object invoke(Object resolver, Object threadId) {
            return isPresent((ContentResolver) resolver, ((Number) threadId).longValue());
        }
    }

    /**
     * A bound reference that calls loadThreadsSimpleView on the captured MessageThreads instance.
     */
    static final class SimpleThreadsQuery extends FunctionReference implements Function1 {

        SimpleThreadsQuery(MessageThreads receiver) {
            super(1, receiver);
        }

        @Override
        public final CursorResultIterator<MessageThreadResource> invoke(Object p1) {
            Intrinsics.checkNotNullParameter(p1, "p1");
            return ((MessageThreads) receiver).loadThreadsSimpleView((ContentResolver) p1);
        }

        /**
         * The name, owner and signature below only describe the referenced function for Kotlin
         * reflection; invoke does not use them.
         */
        @Override
        public final String getName() {
            return "loadThreadsSimpleView";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(MessageThreads.class);
        }

        @Override
        public final String getSignature() {
            return "loadThreadsSimpleView(Landroid/content/ContentResolver;)Lcom/ralrorel/mobile/provider/CursorAdapter;";
        }
    }

    /**
     * Checks the threads URI given by MmsThreadQueries, using the fallback index stored for
     * SIMPLE_THREADS.
     */
    static final class SimpleThreadsPresence extends kotlin.jvm.internal.Lambda
            implements Function2
    {
        public static final SimpleThreadsPresence INSTANCE = new SimpleThreadsPresence();


        SimpleThreadsPresence()
        {
            super(2);
        }

        public final boolean isPresent(ContentResolver resolver, long threadId)
        {
            Intrinsics.checkNotNullParameter(resolver, "resolver");
            return MessageThreads.RetrievalMethod.Companion.hasThreadWithFallback(MessageThreads.RetrievalMethod.SIMPLE_THREADS, resolver, MmsThreadQueries.getThreadsUri(), threadId);
        }

        @Override
        public Object invoke(Object resolver, Object threadId)
        {
            return isPresent((ContentResolver) resolver, ((Number) threadId).longValue());
        }
    }

    /**
     * Same table as the DIRECT query, but it asks only for the columns in
     * MmsThreadQueries.getMessageProjection.
     */
    static final class ProjectionThreadsQuery extends kotlin.jvm.internal.Lambda<CursorResultIterator<MessageThreadResource>> implements Function1<ContentResolver, CursorResultIterator<MessageThreadResource>> {
        public static final ProjectionThreadsQuery INSTANCE = new ProjectionThreadsQuery();


        ProjectionThreadsQuery()
        {
            super(1);
        }

        @Override
        public final CursorResultIterator<MessageThreadResource> invoke(ContentResolver it)
        {
            Intrinsics.checkNotNullParameter(it, "it");
            MessageThreads provider = MessageThreads.INSTANCE;
            Uri uri = Telephony.Threads.CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "Threads.CONTENT_URI");
            return provider.queryThreads(it, uri, MmsThreadQueries.getMessageProjection());
        }
    }

    /**
     * Uses the same Threads URI as DirectThreadsPresence, but keeps its own entry in the fallback
     * index map because it is keyed by THREADS_PROJECTION.
     */
    static final class ProjectionThreadsPresence extends kotlin.jvm.internal.Lambda implements Function2 {
        public static final ProjectionThreadsPresence INSTANCE = new ProjectionThreadsPresence();


        ProjectionThreadsPresence()
        {
            super(2);
        }

        public final boolean isPresent(ContentResolver resolver, long threadId)
        {
            Intrinsics.checkNotNullParameter(resolver, "resolver");
            MessageThreads.RetrievalMethod.Companion companion = MessageThreads.RetrievalMethod.Companion;
            MessageThreads.RetrievalMethod method = MessageThreads.RetrievalMethod.THREADS_PROJECTION;
            Uri uri = Telephony.Threads.CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "Threads.CONTENT_URI");
            return companion.hasThreadWithFallback(method, resolver, uri, threadId);
        }

        @Override
        public Object invoke(Object resolver, Object threadId)
        {
            return isPresent((ContentResolver) resolver, ((Number) threadId).longValue());
        }
    }

    /**
     * A bound reference that calls querySmsUriForThreads on the captured MessageThreads instance.
     */
    static final class SmsConversationsQuery extends FunctionReference implements Function1 {

        SmsConversationsQuery(MessageThreads receiver)
        {
            super(1, receiver);
        }

        @Override
        public final ResourceCursor<MessageThreadResource> invoke(Object p1)
        {
            Intrinsics.checkNotNullParameter(p1, "p1");
            return ((MessageThreads) receiver).querySmsUriForThreads((ContentResolver) p1);
        }

        @Override
        public final String getName()
        {
            return "querySmsUriForThreads";
        }

        @Override
        public final KDeclarationContainer getOwner()
        {
            return Reflection.getOrCreateKotlinClass(MessageThreads.class);
        }

        @Override
        public final String getSignature()
        {
            return "querySmsUriForThreads(Landroid/content/ContentResolver;)Lcom/ralrorel/mobile/provider/CloseableIterator;";
        }
    }

    /**
     * Checks the SMS conversations URI, which is the same URI whose rows are counted for the SMS
     * query's total.
     */
    static final class SmsConversationsPresence extends kotlin.jvm.internal.Lambda implements Function2 {
        public static final SmsConversationsPresence INSTANCE = new SmsConversationsPresence();


        SmsConversationsPresence()
        {
            super(2);
        }

        public final boolean isPresent(ContentResolver resolver, long threadId)
        {
            Intrinsics.checkNotNullParameter(resolver, "resolver");
            MessageThreads.RetrievalMethod.Companion companion = MessageThreads.RetrievalMethod.Companion;
            MessageThreads.RetrievalMethod method = MessageThreads.RetrievalMethod.SMS;
            Uri uri = Telephony.Sms.Conversations.CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "Conversations.CONTENT_URI");
            return companion.hasThreadWithFallback(method, resolver, uri, threadId);
        }

        @Override
        public Object invoke(Object resolver, Object threadId)
        {
            return isPresent((ContentResolver) resolver, ((Number) threadId).longValue());
        }
    }

    /**
     * Returned once no retrieval method is left: it has no elements and holds nothing to close.
     */
    public static final class EmptyCloseableIterator implements ResourceCursor
    {
        /**
         * Never assigned, so getCount always reports 0.
         */
        private int count;

        EmptyCloseableIterator() {

        }


        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public boolean hasNext()
        {
            return false;
        }

        @Override
        public Void next()
        {
            throw new NoSuchElementException();
        }

        @Override
        public void close() {

        }
    }

    /**
     * Converts a thread row into a resource and resolves its recipient_ids into addresses, using
     * the resolver captured when the iterator is built.
     */
    static final class MessageFromRecipients extends kotlin.jvm.internal.Lambda<MessageThreadResource> implements Function1<ContentValues, MessageThreadResource>
    {
        final ContentResolver resolver;

        MessageFromRecipients(ContentResolver resolver)
        {
            super(1);
            this.resolver = resolver;
        }

        @Override
        public final MessageThreadResource invoke(ContentValues values)
        {
            Intrinsics.checkNotNullParameter(values, "values");
            // Rows that carry only _id get it copied into thread_id, so the key is present for
            // every resource built here.
            if(!values.containsKey("thread_id")) {
                values.put("thread_id", values.getAsLong("_id"));
            }
            ArrayList<String> recipients = null;

            try {
                String recipientIds = values.getAsString("recipient_ids");
                // A row without recipient_ids fails this check, and the catch below then leaves
                // the recipients null.
                Intrinsics.checkNotNullExpressionValue(recipientIds, "values.getAsString(Threads.RECIPIENT_IDS)");
                // Splits on single spaces with no limit, so two spaces in a row give an empty
                // part. toLongOrNull turns that part into null, and it is skipped; for example,
                // "12  15" gives the ids 12 and 15.
                Iterable<String> parts = StringsKt.split(recipientIds, new char[]{' '}, false, 0);
                ArrayList<String> destination = new ArrayList<>();

                for (String part : parts) {
                    String address = null;
                    Long id = StringsKt.toLongOrNull(part);
                    // Ids that are not numbers or are negative are skipped
                    if (id != null && id >= 0L) {
                        // Each valid id becomes its own lookup, a row of the canonical address URI
                        // with that id appended.
                        Uri uri = ContentUris.withAppendedId(MmsThreadQueries.getCanonicalAddressUri(), id);
                        Intrinsics.checkNotNullExpressionValue(uri, "ContentUris.withAppended\u2026ANONICAL_ADDRESS_URI, id)");
                        Cursor cursor = MmsThreadQueries.queryThreads$default(this.resolver, uri, null, true, null, 8, null);
                        try {
                            // Reads the first column of the cursor's current row; the cursor is
                            // closed whether or not the read throws.
                            address = cursor.getString(0);
                        } catch (Throwable ex) {
                            kotlin.io.CloseableKt.closeFinally(cursor, ex);
                            throw ex;
                        }
                        kotlin.io.CloseableKt.closeFinally(cursor, null);
                    }

                    // An id that was skipped leaves the address null, so it adds nothing to the
                    // list.
                    if (address != null) {
                        destination.add(address);
                    }
                }
                // The list is only kept once every id has been handled. Any failure part-way
                // through leaves recipients null and drops the addresses already found.
                recipients = destination;
            } catch (Exception ex) {
                timber.log.Timber.w(ex, "Couldn't retrieve the recipient numbers");
            }

            // Built even when the recipient lookup failed, with null in place of the list.
            return new MessageThreadResource(values, recipients);
        }
    }

    /**
     * Walks a cursor over SMS rows and returns the first row seen for each thread id. Each element
     * is a copy of the row's values, so the cursor can move on after it is read.
     */
    public static final class CursorMessageIterator implements ResourceCursor<MessageThreadResource>
    {
        private MessageThreadResource current;
        final Cursor cursor;
        final int columnIndex;
        /**
         * Every check scans this list in full, and it grows by one for each distinct thread
         * returned.
         */
        private final List<Long> seenIds;
        /**
         * Taken from the conversation count, not from the rows found here, so getCount can differ
         * from the number of elements actually returned.
         */
        private final int total;

        CursorMessageIterator(Cursor cursor, int columnIndex, int total)
        {
            this.cursor = cursor;
            this.columnIndex = columnIndex;
            this.seenIds = new ArrayList();
            // Runs before total is set, which is harmless because advance does not read total; it
            // preloads the first element so hasNext can answer right away.
            this.advance();
            this.total = total;
        }

        // Moves to the next row whose thread id has not been returned yet
        public final void advance()
        {
            // Cleared first, so reaching the end of the cursor leaves current null, and hasNext
            // then returns false.
            this.current = null;

            while (!this.cursor.isAfterLast()) {
                long threadId = this.cursor.getLong(this.columnIndex);
                if (!this.seenIds.contains(Long.valueOf(threadId))) {
                    // The row is copied before moveToNext. For thread ids 5, 5, 7, the first row
                    // of thread 5 is returned, the second is skipped, and then the row of thread 7
                    // is returned.
                    this.current = new MessageThreadResource(ContentValuesKt.toContentValuesCompat(this.cursor), null);
                    this.cursor.moveToNext();
                    this.seenIds.add(Long.valueOf(threadId));
                    return;
                }

                this.cursor.moveToNext();
            }
        }

        @Override
        public MessageThreadResource next()
        {
            // Returns the preloaded element and loads the next one before returning, so hasNext
            // always reflects the row after this one.
            MessageThreadResource result = this.current;
            if (result == null) {
                throw new NoSuchElementException();
            }
            this.advance();
            return result;
        }

        @Override
        public void close()
        {
            // Closes the SMS cursor; the conversation cursor used for the count was already closed
            // when the iterator was created.
            this.cursor.close();
        }

        @Override
        public int getCount() {
            return this.total;
        }

        @Override
        public boolean hasNext()
        {
            return this.current != null;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * A stateless converter used for Threads table rows. It fills thread_id from _id when it is
     * missing and attaches no recipients.
     */
    static final class PlainMessageFromValues extends kotlin.jvm.internal.Lambda<MessageThreadResource> implements Function1<ContentValues, MessageThreadResource>
    {
        public static final PlainMessageFromValues INSTANCE = new PlainMessageFromValues();


        PlainMessageFromValues()
        {
            super(1);
        }

        @Override
        public final MessageThreadResource invoke(ContentValues values)
        {
            Intrinsics.checkNotNullParameter(values, "values");
            if(!values.containsKey("thread_id")) {
                values.put("thread_id", values.getAsLong("_id"));
            }

            return new MessageThreadResource(values, null);
        }
    }
}
