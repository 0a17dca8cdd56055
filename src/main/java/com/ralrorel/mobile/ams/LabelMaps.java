/*
 * Holds fixed lookup tables from enum values to string labels or identifier strings, exposed
 * through static getters, plus a helper that adds only non-null elements to a list. The tables are
 * built with Kotlin's mapOf. Any enum value not listed gives null on lookup, so callers must
 * handle missing entries.
 */
package com.ralrorel.mobile.ams;

import java.util.List;
import java.util.Map;

import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.entity.DeviceType;
import com.ralrorel.mobile.entity.ResourceKind;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class LabelMaps {

    /**
     * The list must be non-null and support add; a null obj leaves it unchanged.
     */
    static public <E> void addIfNotNull(List<E> list, E obj) {
        addIfNotNullImpl(list, obj);
    }

    static public Map<DeviceType, String> getDeviceTypeNames() { return deviceTypeNames; }

    static public Map<ProcessController.ProcessState, String> getErrorStatusNames() { return errorStatusNames; }

    static public Map<ProcessController.ProcessType, String> getBackupActionNames() { return backupActionNames; }

    static public Map<ResourceKind, String> getEntityGuids() { return entityGuids; }

    /**
     * Each listed resource kind maps to a fixed identifier string; other kinds are absent.
     */
    private static final Map<ResourceKind, String> entityGuids = MapsKt.mapOf(
            TuplesKt.to(ResourceKind.Contacts, "7C28061F-0B27-4C21-A448-B5E5CB4015E4"),
            TuplesKt.to(ResourceKind.Photos, "D928B65A-A209-43E9-BDC5-3CB7F6276DA5"),
            TuplesKt.to(ResourceKind.Videos, "890DDE57-3C2D-4CB8-AE31-E74F2B44F8A5"),
            TuplesKt.to(ResourceKind.Calendars, "F0DC9D89-67EF-4698-8E5F-8A9C212A8B3D"),
            TuplesKt.to(ResourceKind.Reminders, "AD92D7FE-885F-4532-A6B4-BA03C73823A7"),
            TuplesKt.to(ResourceKind.Messages, "BA1320E0-829D-4FC4-928A-A57467674D36")
    );

    private static final Map<DeviceType, String> deviceTypeNames = MapsKt.mapOf(
            TuplesKt.to(DeviceType.UNKNOWN,  "Unknown"),
            TuplesKt.to(DeviceType.PHONE, "Phone"),
            TuplesKt.to(DeviceType.TABLET, "Tablet")
    );

    /**
     * Several process types share one label. For example, HASHES and ANALYZE both give "backup",
     * while RESTORE gives "recover".
     */
    private static final Map<ProcessController.ProcessType, String> backupActionNames = MapsKt.mapOf(
            TuplesKt.to(ProcessController.ProcessType.BACKUP, "backup"),
            TuplesKt.to(ProcessController.ProcessType.ANALYZE, "backup"),
            TuplesKt.to(ProcessController.ProcessType.HASHES, "backup"),
            TuplesKt.to(ProcessController.ProcessType.RESTORE, "recover")
    );

    /**
     * Only four states have labels, and three of them collapse to "interactionRequired". Any other
     * state, such as one that is not an error, returns null.
     */
    private static final Map<ProcessController.ProcessState, String> errorStatusNames = MapsKt.mapOf(
            TuplesKt.to(ProcessController.ProcessState.ERROR, "interactionRequired"),
            TuplesKt.to(ProcessController.ProcessState.PERMISSIONS_REQUIRED, "interactionRequired"),
            TuplesKt.to(ProcessController.ProcessState.PASSWORD_REQUIRED, "interactionRequired"),
            TuplesKt.to(ProcessController.ProcessState.CANCELING, "canceling")
    );

    private static <E> void addIfNotNullImpl(List<E> list, E obj) {
        if (obj != null)
            list.add(obj);
    }

}
