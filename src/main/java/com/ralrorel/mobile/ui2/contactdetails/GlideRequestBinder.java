package com.ralrorel.mobile.ui2.contactdetails;

import com.bumptech.glide.j_2;

public final class GlideRequestBinder {


    public static void setRequestManager(ContactDetailsFragment2 contactDetailsFragment2, j_2 requestManager) {
        contactDetailsFragment2.glide = requestManager;
    }


}
