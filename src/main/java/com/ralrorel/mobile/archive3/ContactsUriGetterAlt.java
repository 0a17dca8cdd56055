/*
 * Stateless singleton function that maps a device to its contacts link, the same lookup that
 * ContactsUriGetter performs.
 */
package com.ralrorel.mobile.archive3;

import java.net.URI;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContactsUriGetterAlt extends Lambda<URI> implements Function1<DeviceResource, URI> {
    public static final ContactsUriGetterAlt INSTANCE = new ContactsUriGetterAlt();

    @Override
    public final URI invoke(DeviceResource deviceResource) {
        Intrinsics.checkParameterIsNotNull(deviceResource, "device");
        // May return null when the device has no "contacts" link.
        return deviceResource.getContactsUri();
    }

    ContactsUriGetterAlt() {
        super(1);
    }
}
