/*
 * Stateless singleton function that maps a device to its contacts link, so the lookup can be
 * passed wherever a Function1 is expected.
 */
package com.ralrorel.mobile.archive3;

import java.net.URI;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContactsUriGetter extends Lambda<URI> implements Function1<DeviceResource, URI> {
    public static final ContactsUriGetter INSTANCE = new ContactsUriGetter();

    @Override
    public final URI invoke(DeviceResource deviceResource) {
        Intrinsics.checkParameterIsNotNull(deviceResource, "device");
        // May return null when the device has no "contacts" link.
        return deviceResource.getContactsUri();
    }

    ContactsUriGetter() {
        super(1);
    }
}
