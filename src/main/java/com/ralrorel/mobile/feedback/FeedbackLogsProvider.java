package com.ralrorel.mobile.feedback;

import java.io.File;
import java.util.List;

/**
 * Supplies what a feedback report carries besides the user's text: the app build name, the accounts of the
 * linked destinations and the (zipped) log files.
 */
public interface FeedbackLogsProvider {

    String getReportName();

    List<String> getReporters();

    List<File> getLogFiles() throws InterruptedException;

}
