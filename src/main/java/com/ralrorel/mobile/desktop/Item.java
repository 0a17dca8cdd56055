/*
 * Common shape of a selectable item: hostname, id, path, a nullable size and a selection flag.
 */
package com.ralrorel.mobile.desktop;

public interface Item extends ClientProvider, Session {

    String getHostname();

    String getId();

    String getPath();

    Long getSize();

    Boolean getSelected();
}
