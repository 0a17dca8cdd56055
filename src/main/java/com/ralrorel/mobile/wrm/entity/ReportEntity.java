package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import kotlin.y.d.k_2;

/**
 * Report with info, details, reporter and device ID
 */
@Keep
public final class ReportEntity extends ReportRemoteEntity {
    @com.google.gson.v.c_2("info")
    private ReportInfo info;
    @com.google.gson.v.c_2("details")
    private String details;
    @com.google.gson.v.c_2("reporter")
    private String reporter;
    @com.google.gson.v.c_2("device")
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
        k_2.f(details, "<set-?>");
        this.details = details;
    }

    public final void setDeviceID(String deviceID) {
        k_2.f(deviceID, "<set-?>");
        this.deviceID = deviceID;
    }

    public final void setInfo(ReportEntity.ReportInfo info) {
        this.info = info;
    }

    public final void setReporter(String reporter) {
        k_2.f(reporter, "<set-?>");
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
            k_2.f(value, "<set-?>");
        }

        public final void setOsVersion(String value) {
            k_2.f(value, "<set-?>");
        }

        public final void setAppVersion(String value) {
            k_2.f(value, "<set-?>");
        }

        public final void setAppName(String value) {
            k_2.f(value, "<set-?>");
        }

        public final void setLocale(String value) {
            k_2.f(value, "<set-?>");
        }

        public final void setTimeZone(String value) {
            k_2.f(value, "<set-?>");
        }

        public final void setHost(String value) {
            k_2.f(value, "<set-?>");
        }

        public final void setUserAgent(String value) {
            k_2.f(value, "<set-?>");
        }

        public final void setSource(String value) {
            k_2.f(value, "<set-?>");
        }

        public ReportInfo() {
        }
    }
}
