/*
 * Reads the "reports" and "session" links by name from the inherited links map. Each getter throws
 * when its name is absent.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

/**
 * Report links: reports and session
 */
@Keep
public final class ReportLinksEntity extends ReportRemoteEntity {
    public final String getReports() throws Exception {
        return get("reports");
    }

    public final String getSession() throws Exception {
        return get("session");
    }

    public ReportLinksEntity() {
    }
}
