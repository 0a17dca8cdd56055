package com.ralrorel.mobile.ui2.contacts;

import java.net.URI;

import kotlin.r;

final class ItemUriCallback extends kotlin.y.d.l implements kotlin.y.c.l {
    final ContactsListItem item;

    public final void onUriSelected(URI uri) {
        item.setUri(uri);
    }

    @Override
    public Object h(Object o) {
        onUriSelected((URI) o);
        return r.a;
    }

    ItemUriCallback(ContactsListItem contactsListItem) {
        super(1);
        this.item = contactsListItem;
    }
}
