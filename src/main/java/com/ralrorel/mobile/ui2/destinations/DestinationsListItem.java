/*
 * Immutable row data for the destinations list. The id matches items to each other, the type picks
 * the icon and the fallback label, the name is optional, and the date string serves for both
 * sorting and display.
 */
package com.ralrorel.mobile.ui2.destinations;

import com.ralrorel.mobile.destinations.DestinationType;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DestinationsListItem {

    @NotNull
    private final String id;
    @NotNull
    private final DestinationType type;
    /**
     * May be null; the adapter then shows a label for the destination type instead.
     */
    private final String name;
    @NotNull
    private final String date;

    @NotNull
    public final String getId() {return this.id;}
    @NotNull
    public final DestinationType getType() {return this.type;}
    public final String getName() {return this.name;}
    @NotNull
    public final String getDate() {return this.date;}


    public DestinationsListItem(@NotNull String id,@NotNull DestinationType type,String name,@NotNull String date) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(date, "date");
        this.id = id;
        this.type = type;
        this.name = name;
        this.date = date;
    }
}
