package com.ralrorel.mobile.feedback;

/**
 * A report created on the feedback server (what {@link ReportGenerator#generate} hands on).
 */
public interface ReportSubmission {
}
