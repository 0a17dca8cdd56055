/*
 * A file tree node that also has a name.
 */
package com.ralrorel.mobile.desktop;

public interface DirectoryNode extends FileTree {
    String getName();
}
