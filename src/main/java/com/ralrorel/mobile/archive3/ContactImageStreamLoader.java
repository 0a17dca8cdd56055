/*
 * Downloads a contact's image from a fixed URI through that contact's browsing service and returns
 * the response body as a byte stream. ContactResource.openStream runs it under the password
 * resolver's lock.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.browsing.net.BrowsingService;

import java.io.InputStream;
import java.net.URI;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContactImageStreamLoader extends Lambda<InputStream> implements Function0<InputStream> {
    final URI uri;
    final ContactResource contact;

    @Override
    public final InputStream invoke() {
        BrowsingService browsingApi = ContactResource.getBrowsingApi(this.contact);
        String uri = this.uri.toString();
        Intrinsics.checkExpressionValueIsNotNull(uri, "it.toString()");
        // The returned stream reads the response body directly, so the caller must close it.
        return WrmCallsKt.executeAndGetBody(browsingApi.download(uri)).byteStream();
    }

    ContactImageStreamLoader(URI uri, ContactResource contactResource) {
        super(0);
        this.uri = uri;
        this.contact = contactResource;
    }
}
