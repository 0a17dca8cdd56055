/*
 * Contract for opening a new report session.
 */
package com.ralrorel.mobile.feedback;

public interface ReportSessionProvider {

    ReportSession createSession();

}
