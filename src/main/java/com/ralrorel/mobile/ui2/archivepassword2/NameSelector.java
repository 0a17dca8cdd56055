/*
 * Key selector that returns a list item's destination name, which the destination adapter's
 * comparison uses as its first sort key; the shared instance is NAME.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NameSelector extends Lambda<String> implements Function1<DestinationsListItem, String> {

    @Override
    public final String invoke(DestinationsListItem it) {
        return it.getDestinationName();
    }

    NameSelector() {
        super(1);
    }

    public static final NameSelector NAME = new NameSelector();
}
