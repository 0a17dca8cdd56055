/*
 * A mutable record for a server, keyed by id, with display and host names, address, port, version,
 * credentials and an enabled flag. Equality, hashing and toString rest on the id alone and ignore
 * every other field, so the token never appears in the text form.
 */
package com.ralrorel.mobile.storage.entity;

import kotlin.jvm.internal.Intrinsics;

public final class ServerEntity {

    private String id;

    private String displayName;

    private String hostName;

    private String address;

    /**
     * Boxed, so null means no port is set. It starts null.
     */
    private Integer port;

    private String version;

    private String userName;

    private String token;

    /**
     * The constructor sets this to true, not Java's default false.
     */
    private boolean enabled;

    public final String getHostName() {
        return this.hostName;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getAddress() {
        return this.address;
    }

    public final Integer getPort() {
        return this.port;
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final String getId() {
        return this.id;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setPort(Integer port) {
        this.port = port;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    /**
     * User name and token start as empty strings and their setters reject null. The other string
     * setters accept null.
     */
    public final void setUserName(String userName) {
        Intrinsics.checkParameterIsNotNull(userName, "<set-?>");
        this.userName = userName;
    }

    public final void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }

    /**
     * Only id, user name, token and enabled are set here. Host name, display name, address, port
     * and version stay null until their setters run.
     */
    public ServerEntity(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
        this.userName = "";
        this.token = "";
        this.enabled = true;
    }

    /**
     * Only the ids are compared, so two records with the same id but different credentials are
     * equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ServerEntity) {
                ServerEntity that = (ServerEntity) other;
                if (Intrinsics.areEqual(this.id, that.id)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String id = this.id;
        return id != null ? id.hashCode() : 0;
    }

    public String toString() {
        return "ServerEntity(id=" + this.id + ")";
    }

}
