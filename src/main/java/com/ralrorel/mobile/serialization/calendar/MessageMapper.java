/*
 * Converts SMS messages and message threads between provider resources and serialized JSON
 * documents, in both directions. Serializing builds a metadata object from the Android platform
 * and version entries plus an android_specific section copied from the resource's ContentValues.
 * That metadata is wrapped in a MessageEntity or MessageThreadEntity and turned into a Gson tree,
 * and the batch methods add a parent path. Reading back uses only the android_specific section;
 * for threads it undoes the key rename and splits the recipient list that the write side joined.
 */
package com.ralrorel.mobile.serialization.calendar;

import android.content.ContentValues;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.provider.sms.MessageThreadResource;
import com.ralrorel.mobile.provider.sms.SmsResource;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.JsonContentValues;
import com.ralrorel.mobile.serialization.JsonDocument;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class MessageMapper
{
    /**
     * Column lists given to JsonContentValues.ensureNumbers, the first for message sections and
     * the second for thread sections; both are assigned in the static block at the end of the
     * class.
     */
    private static final List<String> MESSAGE_COLUMNS;
    private static final List<String> THREAD_COLUMNS;

    /**
     * threadToSerialized repeats these same steps inline, using THREAD_COLUMNS instead of
     * MESSAGE_COLUMNS.
     */
    private static final JsonObject toBaseJson( ContentValues contentValues )
    {
        JsonObject metadata = new JsonObject();
        metadata.addProperty( DefaultMetadata.getPlatformPair().getFirst(), DefaultMetadata.getPlatformPair().getSecond() );
        metadata.addProperty( DefaultMetadata.getVersionPair().getFirst(), DefaultMetadata.getVersionPair().getSecond() );
        JsonObject androidSpecific = JsonContentValues.contentValuesToJson( contentValues );
        JsonContentValues.ensureNumbers( androidSpecific, MESSAGE_COLUMNS );
        metadata.add( "android_specific", androidSpecific );
        return metadata;
    }

    public static final SmsResource messageFromMetadata( Map<String, ? extends Object> map )
    {
        Intrinsics.checkNotNullParameter( map, "metadata" );
        // Messages are rebuilt from the android_specific section alone, with no key renaming,
        // unlike threadFromMetadata.
        ContentValues requiredContentValues = JsonContentValues.getRequiredContentValues( map, "android_specific" );
        return new SmsResource( requiredContentValues );
    }

    public static final MessageThreadResource threadFromMetadata( Map<String, ? extends Object> map )
    {
        Intrinsics.checkNotNullParameter( map, "metadata" );
        ContentValues requiredContentValues = JsonContentValues.getRequiredContentValues( map, "android_specific" );
        // Thread rows are serialized with thread_id renamed to _id, so this moves _id back to
        // thread_id. _id is then removed even when it could not be read as a Long.
        Long asLong = requiredContentValues.getAsLong( "_id" );
        if ( asLong != null ) {
            requiredContentValues.put( "thread_id", Long.valueOf( asLong.longValue() ) );
        }
        requiredContentValues.remove( "_id" );
        List<String> recipients = null;
        // Recipients are rebuilt only when there is no address column; when address is present,
        // recipients stays null.
        if ( !requiredContentValues.containsKey( "address" ) ) {
            String asString = requiredContentValues.getAsString( "recipient_numbers" );
            if ( asString != null ) {
                String separator = " ";
                // Splitting on single spaces turns runs of spaces into empty pieces, which the
                // blank check drops, e.g. "123  456" becomes ["123", "456"].
                List<String> parts = StringsKt.split( asString, new String[] { separator }, false, 0 );
                if ( parts != null ) {
                    Collection<String> numbers = new ArrayList<>();
                    for ( String next : parts ) {
                        if ( !StringsKt.isBlank( next ) ) {
                            numbers.add( next );
                        }
                    }
                    recipients = (List<String>) numbers;
                }
            }
        }
        // recipient_numbers is always removed, whether or not it was used, so it never reaches the
        // thread's ContentValues.
        requiredContentValues.remove( "recipient_numbers" );
        return new MessageThreadResource( requiredContentValues, recipients );
    }

    public static final JsonDocument messageToSerialized( SmsResource smsResource )
    {
        Intrinsics.checkNotNullParameter( smsResource, "resource" );
        JsonObject baseJson = toBaseJson( smsResource.getValues() );
        // A null sourceId with mask 128 makes the entity substitute "0". Both dates go through
        // JsonContentValues.formatDate, and state and type come from toMessageState and
        // toSupportedFlag.
        MessageEntity messageEntity = new MessageEntity( String.valueOf( smsResource.getData().longValue() ), smsResource.getAddress(), smsResource.getBody(), JsonContentValues.formatDate( smsResource.getDate() ), JsonContentValues.formatDate( smsResource.getDateSent() ), String.valueOf( smsResource.getModificationTag() ), smsResource.getSenderId(), null, toMessageState( smsResource.getType(), smsResource.isRead() ), smsResource.getSubject(), String.valueOf( smsResource.getThreadId() ), toSupportedFlag( smsResource.getType() ), baseJson, 128, null );
        String id = String.valueOf( smsResource.getData().longValue() );
        Gson gson = new Gson();
        JsonElement tree = gson.toJsonTree( messageEntity );
        Intrinsics.checkNotNullExpressionValue( tree, "Gson().toJsonTree(messageEntity)" );
        JsonObject jsonObject = tree.getAsJsonObject();
        Intrinsics.checkNotNullExpressionValue( jsonObject, "Gson().toJsonTree(messageEntity).asJsonObject" );
        return new JsonDocument( id, jsonObject, baseJson );
    }

    public static final JsonDocument threadToSerialized( MessageThreadResource messageThreadResource )
    {
        Intrinsics.checkNotNullParameter( messageThreadResource, "resource" );
        JsonObject metadata = new JsonObject();
        metadata.addProperty( DefaultMetadata.getPlatformPair().getFirst(), DefaultMetadata.getPlatformPair().getSecond() );
        metadata.addProperty( DefaultMetadata.getVersionPair().getFirst(), DefaultMetadata.getVersionPair().getSecond() );
        JsonObject androidSpecific = JsonContentValues.contentValuesToJson( messageThreadResource.getValues() );
        JsonContentValues.ensureNumbers( androidSpecific, THREAD_COLUMNS );
        // thread_id is moved to the _id key, overwriting any _id copied from the values;
        // threadFromMetadata moves it back.
        JsonElement threadId = androidSpecific.remove( "thread_id" );
        if ( threadId != null ) {
            androidSpecific.add( "_id", threadId );
        }
        List<String> addresses = messageThreadResource.getAddresses();
        if ( addresses != null ) {
            // Each address has its spaces removed before the addresses are joined with single
            // spaces, because space is the separator threadFromMetadata splits on. This way "555
            // 1234" stays one recipient, stored as "5551234". A limit of -1 means the list is
            // never truncated.
            String recipients = CollectionsKt.joinToString( addresses, " ", "", "", -1, "...", RemoveSpaces.INSTANCE );
            if ( recipients != null ) {
                androidSpecific.addProperty( "recipient_numbers", recipients );
            }
        }
        metadata.add( "android_specific", androidSpecific );
        // lastMessageDate may be null; mask 4 with a null sourceId makes the entity use "0".
        MessageThreadEntity messageThreadEntity = new MessageThreadEntity( String.valueOf( messageThreadResource.getData().longValue() ), JsonContentValues.formatDate( messageThreadResource.getDate() ), null, metadata, 4, null );
        String id = String.valueOf( messageThreadResource.getData().longValue() );
        Gson gson = new Gson();
        JsonElement tree = gson.toJsonTree( messageThreadEntity );
        Intrinsics.checkNotNullExpressionValue( tree, "Gson().toJsonTree(threadEntity)" );
        JsonObject jsonObject = tree.getAsJsonObject();
        Intrinsics.checkNotNullExpressionValue( jsonObject, "Gson().toJsonTree(threadEntity).asJsonObject" );
        return new JsonDocument( id, jsonObject, metadata );
    }

    public static final AddedResource<Long> messageToBatch( SmsResource smsResource )
    {
        Intrinsics.checkNotNullParameter( smsResource, "resource" );
        JsonDocument messageToSerialized = messageToSerialized( smsResource );
        // Messages sit under the path ["0", threadId], while threadToBatch places threads directly
        // under ["0"].
        List parentPath = CollectionsKt.listOf( "0", String.valueOf( smsResource.getThreadId() ) );
        ResourceType resourceType = ResourceType.MESSAGE;
        Long data = smsResource.getData();
        // The modification tag fills the same argument position that threadToBatch fills with the
        // thread size.
        return new AddedResource<>( data, resourceType, parentPath, smsResource.getModificationTag(), messageToSerialized.toJsonString(), null, 32, null );
    }

    public static final AddedResource<Long> threadToBatch( MessageThreadResource messageThreadResource )
    {
        Intrinsics.checkNotNullParameter( messageThreadResource, "resource" );
        JsonDocument threadToSerialized = threadToSerialized( messageThreadResource );
        ResourceType resourceType = ResourceType.MESSAGE_THREAD;
        Long data = messageThreadResource.getData();
        return new AddedResource<>( data, resourceType, CollectionsKt.listOf( "0" ), messageThreadResource.getSize(), threadToSerialized.toJsonString(), null, 32, null );
    }

    // Maps the Android message type and read flag to the serialized message state
    private static final int toMessageState( int type, boolean read )
    {
        // Checked in order: type 2 gives 2, type 3 gives 0, type 5 gives 5 and type 6 gives 1. Any
        // other type gives 4 if read and 3 if not, so type 1 unread gives 3.
        if ( type != 2 ) {
            return type != 3 ? type == 5 ? 5 : type == 6 ? 1 : read ? 4 : 3 : 0;
        }
        return 2;
    }

    private static final int toSupportedFlag( int type )
    {
        // Yields 1 for type 0 and types 2 through 6, and 0 for anything else, such as type 1 or 7.
        return (type == 0 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) ? 1 : 0;
    }

    // Removes spaces inside each recipient number before joining
    static final class RemoveSpaces extends Lambda<String> implements Function1<String, String> {
        static final RemoveSpaces INSTANCE = new RemoveSpaces();

        RemoveSpaces() {
            super(1);
        }

        @Override
        public final String invoke(String str) {
            Intrinsics.checkNotNullParameter(str, "it");
            // Removes every space, not only leading or trailing ones.
            return StringsKt.replace(str, " ", "", false);
        }
    }

    static {
        // Both lists name thread_id, and threadToSerialized passes THREAD_COLUMNS to ensureNumbers
        // before renaming thread_id to _id.
        List<String> list = CollectionsKt.listOf("_id", "date", "date_sent", "error_code", "msg_count", "read", "thread_id", "has_attachment", "snippet_cs", "type");
        THREAD_COLUMNS = list;
        List<String> list2 = CollectionsKt.listOf("_id", "date", "date_sent", "error_code", "locked", "read", "seen", "status", "type", "thread_id");
        MESSAGE_COLUMNS = list2;
    }

}
