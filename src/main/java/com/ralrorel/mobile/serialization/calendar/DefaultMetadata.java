/*
 * Shared Platform and Version entries written first into every metadata object the mappers build;
 * Version is an Integer, so it serializes as a JSON number.
 */
package com.ralrorel.mobile.serialization.calendar;

import kotlin.Pair;

public final class DefaultMetadata
{
    public static final Pair<String, String> platformPair = new Pair<>( "Platform", "Android" );
    public static final Pair<String, Integer> versionPair = new Pair<>( "Version", 1 );

    public static final Pair<String, String> getPlatformPair()
    {
        return platformPair;
    }

    public static final Pair<String, Integer> getVersionPair()
    {
        return versionPair;
    }
}
