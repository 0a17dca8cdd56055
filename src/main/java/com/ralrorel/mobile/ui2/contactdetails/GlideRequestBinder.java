package com.ralrorel.mobile.ui2.contactdetails;

import com.bumptech.glide.RequestManager;

public final class GlideRequestBinder {


    public static void setRequestManager(ContactDetailsFragment2 contactDetailsFragment2, RequestManager requestManager) {
        contactDetailsFragment2.glide = requestManager;
    }


}
