package com.ralrorel.mobile.ui2.archives.content.contacts;

import com.bumptech.glide.RequestManager;
import com.ralrorel.mobile.ui2.contacts.ContactsListPresenter;

public final class ContactsGlideInjector {
    public static void setGlide(ContactsListPresenter instance, RequestManager glide) {
        instance.setGlide(glide);
    }
}
