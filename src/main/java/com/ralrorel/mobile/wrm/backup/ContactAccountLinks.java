package com.ralrorel.mobile.wrm.backup;

import java.net.URI;

import kotlin.jvm.internal.Intrinsics;

final class ContactAccountLinks {
    private final URI contacts;
    private final URI groups;

    public ContactAccountLinks(URI uri, URI uri2) {
        Intrinsics.checkParameterIsNotNull(uri, "contacts");
        Intrinsics.checkParameterIsNotNull(uri2, "groups");
        this.contacts = uri;
        this.groups = uri2;
    }

    public final URI getContacts() {
        return this.contacts;
    }

    public final URI getGroups() {
        return this.groups;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ContactAccountLinks) {
                ContactAccountLinks contactAccountLinks = (ContactAccountLinks) obj;
                if (Intrinsics.areEqual(this.contacts, contactAccountLinks.contacts) && Intrinsics.areEqual(this.groups, contactAccountLinks.groups)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        URI uri = this.contacts;
        int i = 0;
        int hashCode = (uri != null ? uri.hashCode() : 0) * 31;
        URI uri2 = this.groups;
        if (uri2 != null) {
            i = uri2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ContactAccountLinks(contacts=");
        sb.append(this.contacts);
        sb.append(", groups=");
        sb.append(this.groups);
        sb.append(")");
        return sb.toString();
    }
}
