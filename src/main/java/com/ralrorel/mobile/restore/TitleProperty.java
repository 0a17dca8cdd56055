/*
 * Reflective property reference to the title of a GroupResource. INSTANCE is a shared instance,
 * and its name, owner and signature describe the getTitle getter.
 */
package com.ralrorel.mobile.restore;

import com.ralrorel.mobile.provider.contact.GroupResource;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;

final class TitleProperty extends PropertyReference1 {
    public static final kotlin.reflect.KProperty1 INSTANCE = new TitleProperty();

    TitleProperty() {
    }

    @Override
    public Object get(Object receiver) {
        // A receiver that is not a GroupResource causes a ClassCastException.
        return ((GroupResource) receiver).getTitle();
    }

    @Override
    public String getName() {
        return "title";
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(GroupResource.class);
    }

    @Override
    public String getSignature() {
        return "getTitle()Ljava/lang/String;";
    }
}
