package com.ralrorel.mobile.feedback;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.report.api.ReportApi;
import com.ralrorel.mobile.wrm.entity.LoginData;
import com.ralrorel.mobile.wrm.entity.ReportLinksEntity;

/**
 * The links of the feedback server (reports, session) together with the API that calls them.
 */
public final class ReportLinksProvider {

    private final ReportLinksEntity remoteResource;
    private final ReportApi feedbackApi;

    public ReportLinksProvider(ReportLinksEntity remoteResource, ReportApi feedbackApi) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(remoteResource, "remoteResource");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(feedbackApi, "feedbackApi");
        this.remoteResource = remoteResource;
        this.feedbackApi = feedbackApi;
    }

    public final ReportLinksEntity getRemoteResource() {
        return this.remoteResource;
    }

    public final ReportApi getFeedbackApi() {
        return this.feedbackApi;
    }

    /** Signs in at the session link; the session cookie is kept by the client's cookie jar. */
    public final void login(String username, String password) throws Exception {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(username, "username");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(password, "password");
        WrmCallsKt.executeAndCheck(this.feedbackApi.loginUser(this.remoteResource.getSession(), new LoginData(username, password)));
    }

}
