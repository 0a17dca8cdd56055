/*
 * A session-bound file reference holding just a name and a path.
 */
package com.ralrorel.mobile.desktop;

public interface FileRef extends Session {
    String getName();

    String getPath();
}
