/*
 * Contract for turning a ReportEntity into a ReportSubmission; any exception may escape.
 */
package com.ralrorel.mobile.feedback;

import com.ralrorel.mobile.wrm.entity.ReportEntity;

public interface ReportGenerator {
    ReportSubmission generate(ReportEntity reportEntity) throws Exception;
}
