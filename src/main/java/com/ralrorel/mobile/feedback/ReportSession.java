/*
 * Contract for a report session: credential login and access to a report generator.
 */
package com.ralrorel.mobile.feedback;

public interface ReportSession {

    ReportGenerator getGenerator();

    void login(String username, String password) throws Exception;

}
