/*
 * Data model for JSON read from a QR code, parsed and printed with Gson. fromString hands the text
 * to the companion's fromJson, and toString serializes the object back, so printing a code yields
 * JSON keyed by the SerializedName values. It carries a service name, a destination with device
 * type and vendor, an address list, username, password, url and a fingerprint, all exposed through
 * getters only.
 */
package com.ralrorel.mobile.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QrCode {
    /**
     * Single shared companion instance, whose only behaviour is fromJson.
     */
    public static final QrCode.QrCodeCompanion Companion = new QrCode.QrCodeCompanion((DefaultConstructorMarker) null);
    @SerializedName("bonjour_service")
    private String bonjourService;
    @SerializedName("destination")
    private DeviceInfo destination;

    public final DeviceInfo getDestination() {
        return this.destination;
    }

    @SerializedName("fingerprint")
    private String fingerprint;

    public final String getFingerprint() {
        return this.fingerprint;
    }

    public QrCode(String bonjourService, DeviceInfo destination, List<String> ip, List<String> ipv6, String password, String url, String username, String version, String fingerprint) {
        this.bonjourService = bonjourService;
        this.destination = destination;
        this.ip = ip;
        this.password = password;
        this.url = url;
        this.username = username;
        this.fingerprint = fingerprint;
    }

    public final String getBonjourService() {
        return this.bonjourService;
    }

    @SerializedName("ip")
    private List<String> ip;

    public final List<String> getIp() {
        return this.ip;
    }

    @SerializedName("password")
    private String password;

    public final String getPassword() {
        return this.password;
    }

    @SerializedName("url")
    private String url;

    public final String getUrl() {
        return this.url;
    }

    @SerializedName("username")
    private String username;

    public final String getUsername() {
        return this.username;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call; with default Gson settings null fields are left out, so
        // a code without a fingerprint prints without that key.
        return (new Gson()).toJson(this);
    }

    public static final class DeviceInfo {
        @SerializedName("device_type")
        private String deviceType;

        public final String getDeviceType() {
            return this.deviceType;
        }

        @SerializedName("vendor")
        private String vendor;

        public final String getVendor() {
            return this.vendor;
        }

        public DeviceInfo(String deviceType, String os, String vendor) {
            this.deviceType = deviceType;
            this.vendor = vendor;
        }
    }

    /** The companion's parser as a static method, under the name its Kotlin callers use. */
    public static QrCode fromString(String json) {
        return Companion.fromJson(json);
    }

    public static final class QrCodeCompanion {
        public final QrCode fromJson(String json) {
            // Gson fills fields by reflection from the SerializedName keys; keys missing from the
            // JSON leave their fields null, a null input returns null, and malformed JSON throws
            // JsonSyntaxException instead of returning null.
            Object result = (new Gson()).fromJson(json, QrCode.class);
            return (QrCode) result;
        }

        private QrCodeCompanion() {
        }

        public QrCodeCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
