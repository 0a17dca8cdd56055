/*
 * Empty abstract base; its public marker constructor only calls the private one.
 */
package com.ralrorel.mobile.service.schedule;

public abstract class WorkScheduleHelper {
    private WorkScheduleHelper() {
    }

    public WorkScheduleHelper(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
