package com.ralrorel.mobile.serialization.calendar;

import kotlin.Pair;

public final class DefaultMetadata
{
    private static final Pair<String, String> PLATFORM_PAIR = new Pair<>( "Platform", "Android" );
    private static final Pair<String, Integer> VERSION_PAIR = new Pair<>( "Version", 1 );

    public static final Pair<String, String> getPlatformPair()
    {
        return PLATFORM_PAIR;
    }

    public static final Pair<String, Integer> getVersionPair()
    {
        return VERSION_PAIR;
    }
}
