/*
 * Static helper that assigns a Glide RequestManager to the given presenter's glide field from
 * outside that class.
 */
package com.ralrorel.mobile.ui2.contactdetails;

import com.bumptech.glide.RequestManager;

public final class GlideRequestBinder {


    public static void setRequestManager(ContactDetailsPresenter contactDetailsFragment2, RequestManager requestManager) {
        contactDetailsFragment2.glide = requestManager;
    }


}
