/*
 * Sends a report entity to the feedback service and wraps the entity the service returns as a
 * submission. The endpoint URL and the API client both come from one ReportLinksProvider, and the
 * submission receives that same provider instance.
 */
package com.ralrorel.mobile.feedback;

import android.content.Context;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.wrm.entity.ReportEntity;

public final class ReportGeneratorImpl implements ReportGenerator {

    private final Context context;
    private final ReportLinksProvider linksResource;

    public ReportGeneratorImpl(Context context, ReportLinksProvider linksResource) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(linksResource, "reportLinksResource");
        this.context = context;
        this.linksResource = linksResource;
    }

    /**
     * Posts the entity to the reports link through updateReport and builds the submission from the
     * server's reply rather than from the argument; any failure from the call is thrown to the
     * caller.
     */
    @Override
    public ReportSubmission generate(ReportEntity reportEntity) throws Exception {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reportEntity, "reportEntity");
        String endpoint = linksResource.getRemoteResource().getReports();
        ReportEntity reportEntityResult = WrmCallsKt.executeAndGetBody(linksResource.getFeedbackApi().updateReport(endpoint, reportEntity));
        return new ReportSubmissionImpl(this.context, this.linksResource, reportEntityResult);
    }

}
