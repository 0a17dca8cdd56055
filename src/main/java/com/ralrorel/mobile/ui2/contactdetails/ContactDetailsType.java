/*
 * Abstract base for the kinds of contact detail; subclasses reach the private constructor through
 * the public marker one, passing null.
 */
package com.ralrorel.mobile.ui2.contactdetails;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ContactDetailsType<T> {
    private ContactDetailsType() {}
    public ContactDetailsType(DefaultConstructorMarker marker) {
        this();
   }
}
