package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

/**
 * Report with info, details, reporter and device ID
 */
@Keep
public final class ReportEntity extends ReportRemoteEntity {
    @com.google.gson.annotations.SerializedName("info")
    private ReportInfo info;
    @com.google.gson.annotations.SerializedName("details")
    private String details;
    @com.google.gson.annotations.SerializedName("reporter")
    private String reporter;
    @com.google.gson.annotations.SerializedName("device")
    private String deviceID;

    public final String getDetails() {
        return this.details;
    }

    public final String getDeviceID() {
        return this.deviceID;
    }

    public final ReportEntity.ReportInfo getInfo() {
        return this.info;
    }

    public final String getReporter() {
        return this.reporter;
    }

    public final void setDetails(String details) {
        Intrinsics.checkNotNullParameter(details, "<set-?>");
        this.details = details;
    }

    public final void setDeviceID(String deviceID) {
        Intrinsics.checkNotNullParameter(deviceID, "<set-?>");
        this.deviceID = deviceID;
    }

    public final void setInfo(ReportEntity.ReportInfo info) {
        this.info = info;
    }

    public final void setReporter(String reporter) {
        Intrinsics.checkNotNullParameter(reporter, "<set-?>");
        this.reporter = reporter;
    }

    public ReportEntity() {
        this.details = "";
        this.reporter = "";
        this.deviceID = "";
    }

    /**
     * Info part of a report; its setters only check their argument
     */
    public static final class ReportInfo {
        public final void setOs(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
        }

        public final void setOsVersion(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
        }

        public final void setAppVersion(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
        }

        public final void setAppName(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
        }

        public final void setLocale(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
        }

        public final void setTimeZone(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
        }

        public final void setHost(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
        }

        public final void setUserAgent(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
        }

        public final void setSource(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
        }

        public ReportInfo() {
        }
    }
}
