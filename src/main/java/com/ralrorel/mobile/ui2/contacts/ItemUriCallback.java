/*
 * Acts as a Kotlin one-argument function that stores the URI it receives on the captured
 * ContactsListItem; invoke casts its argument to URI and returns Unit.
 */
package com.ralrorel.mobile.ui2.contacts;

import java.net.URI;

import kotlin.Unit;

final class ItemUriCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final ContactsListItem item;

    public final void onUriSelected(URI uri) {
        item.setUri(uri);
    }

    @Override
    public Object invoke(Object o) {
        onUriSelected((URI) o);
        return Unit.INSTANCE;
    }

    ItemUriCallback(ContactsListItem contactsListItem) {
        // super(1) declares the function's arity as one parameter.
        super(1);
        this.item = contactsListItem;
    }
}
