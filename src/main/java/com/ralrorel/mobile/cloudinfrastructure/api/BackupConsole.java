/*
 * Describes the backup console fetched by TenantApi.getBackupConsole: connection strings such as
 * host, shard and url, the credentials token and jwt, and two integer codes, each mapped from a
 * snake_case JSON key. Only apiPrefix must be non-null; every other field may be null. The
 * no-argument constructor calls the mask constructor with all eleven bits set, so a blank instance
 * has null everywhere except apiPrefix, which is the empty string.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import androidx.annotation.Keep;

import com.ralrorel.mobile.converter.SentinelField;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class BackupConsole {

    @SerializedName("host")
    private final String host;

    @SerializedName("server_address")
    private final String serverAddress;

    @SerializedName("shard")
    private final String shard;

    @SerializedName("bc_path_prefix")
    private final String bcPathPrefix;

    @SerializedName("url")
    private final String url;

    /**
     * The one field the main constructor checks; its default is the empty string rather than null
     * so that check still passes on a blank instance.
     */
    @SentinelField
    @SerializedName("api_prefix")
    private final String apiPrefix;

    @SerializedName("redirect_url")
    private final String redirectUrl;

    @SerializedName("token")
    private final String token;

    @SerializedName("jwt")
    private final String jwt;

    @SerializedName("customer_type")
    private final Integer customer_type;

    /**
     * Unlike the other fields it is not final, so setKind can change it after the object is built.
     */
    @SerializedName("kind")
    private Integer kind;

    public BackupConsole(String host, String serverAddress, String shard, String bcPathPrefix, String url, String apiPrefix, String redirectUrl, String token, String jwt, Integer customer_type, Integer kind) {
        Intrinsics.checkNotNullParameter(apiPrefix, "apiPrefix");
        this.host = host;
        this.serverAddress = serverAddress;
        this.shard = shard;
        this.bcPathPrefix = bcPathPrefix;
        this.url = url;
        this.apiPrefix = apiPrefix;
        this.redirectUrl = redirectUrl;
        this.token = token;
        this.jwt = jwt;
        this.customer_type = customer_type;
        this.kind = kind;
    }

    public final String getApiPrefix() {
        return apiPrefix;
    }

    public final String getBcPathPrefix() {
        return bcPathPrefix;
    }

    public final Integer getCustomer_type() {
        return customer_type;
    }

    public final String getHost() {
        return host;
    }

    public final String getJwt() {
        return jwt;
    }

    public final Integer getKind() {
        return kind;
    }

    public final String getRedirectUrl() {
        return redirectUrl;
    }

    public final String getServerAddress() {
        return serverAddress;
    }

    public final String getShard() {
        return shard;
    }

    public final String getToken() {
        return token;
    }

    public final String getUrl() {
        return url;
    }

    public final void setKind(Integer kind) {
        this.kind = kind;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public BackupConsole(String host, String serverAddress, String shard, String bcPathPrefix, String url, String apiPrefix, String redirectUrl, String token, String jwt, Integer customer_type, Integer kind, int mask, DefaultConstructorMarker marker) {
        // Bits map to parameters in order, from 1 for host up to 1024 for kind; 16 >> 3 is
        // evaluated before the & and gives 2, the serverAddress bit. Example: mask 33 (1 + 32)
        // nulls host and sets apiPrefix to the empty string while the other arguments pass
        // through.
        this((mask & 1) != 0 ? null : host, (mask & 16 >> 3) != 0 ? null : serverAddress, (mask & 4) != 0 ? null : shard, (mask & 8) != 0 ? null : bcPathPrefix, (mask & 16) != 0 ? null : url, (mask & 32) != 0 ? "" : apiPrefix, (mask & 64) != 0 ? null : redirectUrl, (mask & 128) != 0 ? null : token, (mask & 256) != 0 ? null : jwt, (mask & 512) != 0 ? null : customer_type, (mask & 1024) == 0 ? kind : null);
    }

    public BackupConsole() {
        // 2047 is bits 1 through 1024 all set, so every argument passed here is replaced by its
        // default.
        this(null, null, null, null, null, null, null, null, null, null, null, 2047, null);
    }
}
