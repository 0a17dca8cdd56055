/*
 * Holds one report, mapped to and from JSON through Gson's SerializedName keys. It carries an info
 * block about the sending device and app, plus details, reporter and device id strings. It
 * inherits committed, id, link and links from ReportRemoteEntity, which the no-arg constructor
 * fills with defaults. The outer class's string setters and the ReportInfo setters reject null,
 * while setInfo accepts it.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

/**
 * Report with info, details, reporter and device ID
 */
@Keep
public final class ReportEntity extends ReportRemoteEntity {
    /**
     * Stays null until setInfo is called or the JSON supplies an "info" object.
     */
    @com.google.gson.annotations.SerializedName("info")
    private ReportInfo info;
    @com.google.gson.annotations.SerializedName("details")
    private String details;
    @com.google.gson.annotations.SerializedName("reporter")
    private String reporter;
    /**
     * The Java name differs from the JSON key: this value travels as "device".
     */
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

    /**
     * Starts the three strings as "" so they are non-null when the JSON omits them. The implicit
     * super call gives committed false, id "", link "" and no links, so isEmpty stays true until
     * those are filled.
     */
    public ReportEntity() {
        this.details = "";
        this.reporter = "";
        this.deviceID = "";
    }

    /**
     * Info part of a report: the device and the app that send it
     */
    public static final class ReportInfo {
        /**
         * Every field here starts null, and each setter stores its value only after a non-null
         * check.
         */
        @com.google.gson.annotations.SerializedName("os")
        private String os;
        @com.google.gson.annotations.SerializedName("os_version")
        private String osVersion;
        @com.google.gson.annotations.SerializedName("app_version")
        private String appVersion;
        @com.google.gson.annotations.SerializedName("app_name")
        private String appName;
        @com.google.gson.annotations.SerializedName("locale")
        private String locale;
        @com.google.gson.annotations.SerializedName("time_zone")
        private String timeZone;
        @com.google.gson.annotations.SerializedName("host")
        private String host;
        @com.google.gson.annotations.SerializedName("user_agent")
        private String userAgent;
        @com.google.gson.annotations.SerializedName("source")
        private String source;
        public final void setOs(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.os = value;
        }

        public final void setOsVersion(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.osVersion = value;
        }

        public final void setAppVersion(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.appVersion = value;
        }

        public final void setAppName(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.appName = value;
        }

        public final void setLocale(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.locale = value;
        }

        public final void setTimeZone(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.timeZone = value;
        }

        public final void setHost(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.host = value;
        }

        public final void setUserAgent(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.userAgent = value;
        }

        public final void setSource(String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            this.source = value;
        }

        /**
         * Sets no defaults, unlike the outer class, so unset fields stay null.
         */
        public ReportInfo() {
        }
    }
}
