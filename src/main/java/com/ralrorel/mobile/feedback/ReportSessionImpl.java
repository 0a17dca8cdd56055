package com.ralrorel.mobile.feedback;

import android.content.Context;

public final class ReportSessionImpl implements ReportSession {

    private final Context context;
    private final ReportLinksProvider linksResource;

    public ReportSessionImpl(Context context, ReportLinksProvider linksResource) {
        kotlin.y.d.k_2.f(context, "context");
        kotlin.y.d.k_2.f(linksResource, "reportLinksResource");
        this.context = context;
        this.linksResource = linksResource;
    }

    @Override
    public ReportGenerator getGenerator() {
        return new ReportGeneratorImpl(this.context, this.linksResource);
    }

    @Override
    public void login(String login, String pwd) throws Exception {
        kotlin.y.d.k_2.f(login, "username");
        kotlin.y.d.k_2.f(pwd, "password");
        this.linksResource.login(login, pwd);
    }

}
