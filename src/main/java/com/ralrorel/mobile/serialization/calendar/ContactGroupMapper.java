/*
 * Maps contact groups between GroupResource and serialized JSON documents. fromMetadata reads a
 * metadata map back into a group: maps from iOS go through a fixed key-to-column table, and all
 * others come from their android_specific section. toSerialized and toBatch go the other way,
 * writing the Android platform and version entries, so that a later read of that output takes the
 * android_specific branch.
 */
package com.ralrorel.mobile.serialization.calendar;

import android.content.ContentValues;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.provider.contact.GroupResource;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.JsonContentValues;
import com.ralrorel.mobile.serialization.JsonDocument;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ContactGroupMapper
{
    // iOS metadata keys and the Android group columns they map to
    private static final List<Pair<String, String>> COLUMN_MAPPINGS = CollectionsKt.listOf(
         new Pair<>( "RecordID", "_id" ),
         new Pair<>( "Version", "version" ),
         new Pair<>( "Name", "title" )
    );

    public static final GroupResource fromMetadata( Map<String, ? extends Object> map )
    {
        Intrinsics.checkNotNullParameter( map, "metadata" );
        // Any Platform value other than exactly the string iOS, including a missing one, takes the
        // android_specific path.
        if ( Intrinsics.areEqual( map.get( "Platform" ), "iOS" ) ) {
            return toContentValues( map );
        }
        return new GroupResource( JsonContentValues.getRequiredContentValues( map, "android_specific" ) );
    }

    private static final GroupResource toContentValues( Map<String, ? extends Object> map )
    {
        ContentValues contactValues = new ContentValues();
        for ( Pair<String, String> mapping : COLUMN_MAPPINGS ) {
            String metadataKey = mapping.component1();
            String column = mapping.component2();
            Object value = map.get( metadataKey );
            // Keys missing from the map are skipped rather than stored as null, and present values
            // are stored in their toString form, so a numeric RecordID 7 becomes the string "7"
            // under _id.
            if ( value != null ) {
                contactValues.put( column, value.toString() );
            }
        }
        // iOS groups carry no account, so they get the same fallback account that
        // AccountUtils.fromResource uses when a resource lacks one.
        contactValues.put( "account_name", "default" );
        contactValues.put( "account_type", "com.android.contacts.default" );
        return new GroupResource( contactValues );
    }

    public static final JsonDocument toSerialized( GroupResource groupResource )
    {
        Intrinsics.checkNotNullParameter( groupResource, "group" );
        JsonObject androidSpecific = JsonContentValues.mapToJson( groupResource.asMap() );
        JsonObject metadata = new JsonObject();
        metadata.addProperty( DefaultMetadata.getPlatformPair().getFirst(), DefaultMetadata.getPlatformPair().getSecond() );
        metadata.addProperty( DefaultMetadata.getVersionPair().getFirst(), DefaultMetadata.getVersionPair().getSecond() );
        metadata.add( "android_specific", androidSpecific );
        JsonObject json = new JsonObject();
        json.addProperty( "id", String.valueOf( groupResource.getData().longValue() ) );
        // The modification tag is taken from getSize(), and toBatch passes that same value to
        // AddedResource.
        json.addProperty( "modificationTag", String.valueOf( groupResource.getSize() ) );
        json.addProperty( "displayName", groupResource.getTitle() );
        json.addProperty( "sourceID", AccountUtils.describe( AccountUtils.fromResource( groupResource ) ) );
        json.add( "metadata", metadata );
        return new JsonDocument( String.valueOf( groupResource.getData().longValue() ), json, metadata );
    }

    public static final AddedResource<Long> toBatch( GroupResource groupResource )
    {
        Intrinsics.checkNotNullParameter( groupResource, "resource" );
        // The parent path is the account in [type, name] order, which is what
        // AccountUtils.fromParentPath expects.
        List list = AccountUtils.fromResource( groupResource ).toList();
        JsonDocument serialized = toSerialized( groupResource );
        ResourceType resourceType = ResourceType.CONTACT_GROUP;
        Long data = groupResource.getData();
        return new AddedResource<>( data, resourceType, list, groupResource.getSize(), serialized.toJsonString(), null, 32, null );
    }
}
