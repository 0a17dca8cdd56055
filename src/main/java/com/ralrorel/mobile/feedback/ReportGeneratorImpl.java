package com.ralrorel.mobile.feedback;

import android.content.Context;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.wrm.entity.ReportEntity;

public final class ReportGeneratorImpl implements ReportGenerator {

    private final Context context;
    private final ReportLinksProvider linksResource;

    public ReportGeneratorImpl(Context context, ReportLinksProvider linksResource) {
        kotlin.y.d.k_2.f(context, "context");
        kotlin.y.d.k_2.f(linksResource, "reportLinksResource");
        this.context = context;
        this.linksResource = linksResource;
    }

    @Override
    public ReportSubmission generate(ReportEntity reportEntity) throws Exception {
        kotlin.y.d.k_2.f(reportEntity, "reportEntity");
        String endpoint = linksResource.getRemoteResource().getReports();
        ReportEntity reportEntityResult = WrmCallsKt.executeAndGetBody(linksResource.getFeedbackApi().updateReport(endpoint, reportEntity));
        return new ReportSubmissionImpl(this.context, this.linksResource, reportEntityResult);
    }

}
