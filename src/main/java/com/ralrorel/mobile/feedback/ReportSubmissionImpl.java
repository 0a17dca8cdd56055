package com.ralrorel.mobile.feedback;

import android.content.Context;

import com.ralrorel.mobile.wrm.entity.ReportEntity;

public final class ReportSubmissionImpl implements ReportSubmission {

    private final Context context;
    private final ReportLinksProvider linksResource;
    private final ReportEntity report;

    public ReportSubmissionImpl(Context context, ReportLinksProvider linksResource, ReportEntity report) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(linksResource, "reportLinksResource");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(report, "report");
        this.context = context;
        this.linksResource = linksResource;
        this.report = report;
    }

}
