package com.ralrorel.mobile.restore;

import com.ralrorel.mobile.provider.contact.GroupResource;

import kotlin.y.d.p;
import kotlin.y.d.v;

final class TitleProperty extends p {
    public static final kotlin.d0.f_2 INSTANCE = new TitleProperty();

    TitleProperty() {
    }

    @Override
    public Object get(Object receiver) {
        return ((GroupResource) receiver).getTitle();
    }

    @Override
    public String getName() {
        return "title";
    }

    @Override
    public kotlin.d0.c_2 k() {
        return v.b(GroupResource.class);
    }

    @Override
    public String n() {
        return "getTitle()Ljava/lang/String;";
    }
}
