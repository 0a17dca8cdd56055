/*
 * Holds one context and one ReportLinksProvider and passes both to each generator it creates,
 * while login goes straight to that same provider, so generators and login act on one provider
 * instance.
 */
package com.ralrorel.mobile.feedback;

import android.content.Context;

public final class ReportSessionImpl implements ReportSession {

    private final Context context;
    private final ReportLinksProvider linksResource;

    public ReportSessionImpl(Context context, ReportLinksProvider linksResource) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(linksResource, "reportLinksResource");
        this.context = context;
        this.linksResource = linksResource;
    }

    /**
     * Builds a new generator on every call; none is cached.
     */
    @Override
    public ReportGenerator getGenerator() {
        return new ReportGeneratorImpl(this.context, this.linksResource);
    }

    /**
     * Null checks report the arguments as username and password; the provider does the login
     * itself, and its exceptions propagate.
     */
    @Override
    public void login(String login, String pwd) throws Exception {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(login, "username");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pwd, "password");
        this.linksResource.login(login, pwd);
    }

}
