/*
 * Holds two sets of SMS column names, messageColumns and smsColumns, with sub_id added on newer
 * devices.
 */
package com.ralrorel.mobile.provider.sms;

import android.os.Build;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SmsColumns {
    /**
     * Field initializers run before the static block below, so this set exists when sub_id is
     * added.
     */
    private static final Set<String> messageColumns = SetsKt.hashSetOf("_id", "thread_id", "creator", "person", "deleted", "sync_state");
    private static final Set<String> smsColumns = SetsKt.hashSetOf("type", "address", "date", "date_sent", "read", "seen", "status", "subject", "body", "protocol", "reply_path_present", "service_center", "locked", "error_code");

    /**
     * Both getters return the live mutable sets, not copies.
     */
    public static final Set getMessageColumns() {
        return messageColumns;
    }

    public static final Set<String> getSmsColumns() {
        return smsColumns;
    }

    static {
        // SDK_INT above 22 means API 23 or later; older devices do not get sub_id in the set.
        if (Build.VERSION.SDK_INT > 22) {
            messageColumns.add("sub_id");
        }
    }
}
