/*
 * Key selector that returns a list item's destination type, which the destination adapter's
 * comparison uses as its second sort key after name. The shared TYPE instance is the one that
 * comparison passes.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import com.ralrorel.mobile.destinations.DestinationType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TypeSelector extends Lambda<DestinationType> implements Function1<DestinationsListItem, DestinationType> {
    TypeSelector() {
        super(1);
    }

    @Override
    public final DestinationType invoke(DestinationsListItem it) {
        return it.getDestinationType();
    }

    public static final TypeSelector TYPE = new TypeSelector();
}
