/*
 * Stores Backup records: find one by a session string, list all, and remove or delete by id.
 */
package com.ralrorel.mobile.desktop;

import java.util.List;

public interface DeviceRepository extends ClientProvider {
    Backup find(String session, boolean refresh);

    void remove(String id);

    void delete(String id);

    List<Backup> list(boolean refresh);
}
