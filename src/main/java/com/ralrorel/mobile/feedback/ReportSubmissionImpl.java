package com.ralrorel.mobile.feedback;

import android.content.Context;
import android.net.Uri;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.wrm.entity.ReportEntity;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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

    @Override
    public void uploadFile(Uri uri) throws Exception {
        byte[] content;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            content = kotlin.io.ByteStreamsKt.readBytes(input);
        }
        String type = context.getContentResolver().getType(uri);
        RequestBody body = RequestBody.create(type != null ? MediaType.parse(type) : null, content);
        WrmCallsKt.executeAndCheck(linksResource.getFeedbackApi().uploadFile(report.get("files"), body));
    }

    @Override
    public void submit() throws Exception {
        WrmCallsKt.executeAndGetBody(linksResource.getFeedbackApi().submitReport(report.get("submit"), report.getId()));
    }

}
