/*
 * Converts between Account values and the other forms the serializers use: a named resource, a
 * parent path list, a JSON object and a descriptive string. describe supplies the string that
 * toJson uses as the id and that ContactGroupMapper writes as sourceID.
 */
package com.ralrorel.mobile.serialization.calendar;

import com.ralrorel.mobile.provider.NamedResource;
import com.google.gson.JsonObject;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AccountUtils
{
    public static final Account fromResource( NamedResource<?> namedResource )
    {
        Intrinsics.checkNotNullParameter( namedResource, "resource" );
        String accountName = namedResource.getName();
        String displayName = namedResource.getDisplayName();
        // If either the name or the display name is missing, both are replaced together. For
        // example, a resource with a name but no display name still yields Account("default",
        // "com.android.contacts.default"). Otherwise the display name becomes the account type.
        if ( accountName == null || displayName == null ) {
            accountName = "default";
            displayName = "com.android.contacts.default";
        }
        return new Account( accountName, displayName );
    }

    public static final Account fromParentPath( List<String> parentPath )
    {
        Intrinsics.checkNotNullParameter( parentPath, "parentPath" );
        // Expects the [type, name] order produced by Account.toList; a list with fewer than two
        // elements throws IndexOutOfBoundsException.
        return new Account( parentPath.get( 1 ), parentPath.get( 0 ) );
    }

    public static final String toJson( Account account )
    {
        Intrinsics.checkNotNullParameter( account, "account" );
        JsonObject json = new JsonObject();
        json.addProperty( "id", describe( account ) );
        json.addProperty( "displayName", account.getName() );
        JsonObject metadata = new JsonObject();
        metadata.addProperty( "account_name", account.getName() );
        metadata.addProperty( "account_type", account.getType() );
        json.add( "metadata", metadata );
        String result = json.toString();
        Intrinsics.checkNotNullExpressionValue( result, "JsonObject().apply {\n   …type)\n    })\n}.toString()" );
        return result;
    }

    public static final String describe( Account account )
    {
        Intrinsics.checkNotNullParameter( account, "account" );
        return "Account {name=" + account.getName() + ", type=" + account.getType() + "}";
    }
}
