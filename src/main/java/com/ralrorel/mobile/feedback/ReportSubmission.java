package com.ralrorel.mobile.feedback;

import android.net.Uri;

/**
 * A report created on the feedback server (what {@link ReportGenerator#generate} hands on).
 */
public interface ReportSubmission {

    /** Uploads a file (a picked image, a log) to the report's files link. */
    void uploadFile(Uri uri) throws Exception;

    /** Submits the report with its files. */
    void submit() throws Exception;

}
