package com.ralrorel.mobile.desktop;

import java.util.List;

import kotlin.sequences.Sequence;

public interface Device extends ClientProvider, Session {
    String getOwner();

    String getDisplayName();

    String getAddress();

    Long getLastBackupTime();

    Long getLastSeen();

    Boolean getOnline();

    ConnectionInfo getDevice(RefreshPolicy refresh, boolean override);

    Sequence<List<Album>> getAlbums(boolean refresh, boolean override);

    Sequence<List<MediaItem>> getMedia(boolean refresh, boolean override);

    Sequence<List<Endpoint>> getContacts(boolean refresh, boolean override);

    Sequence<List<FileRef>> getFiles(boolean refresh, boolean override);

    void refresh();

    public final class DefaultImpls {
        public static Sequence getContacts$default(Device device, boolean refresh, boolean override, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 2) != 0) {
                    override = false;
                }
                return device.getContacts(refresh, override);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContacts");
        }

        public static ConnectionInfo getDevice$default(Device device, RefreshPolicy refreshPolicy, boolean override, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 1) != 0) {
                    refreshPolicy = RefreshPolicy.REFRESH;
                }
                if ((mask & 2) != 0) {
                    override = false;
                }
                return device.getDevice(refreshPolicy, override);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDevice");
        }
    }

    /** The slice's id (its resource id), which the slice lists and the restore screens match against. */
    String getId();
}
