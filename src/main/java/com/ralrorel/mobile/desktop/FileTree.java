/*
 * Lists child entries lazily, as a sequence of lists, under a refresh policy.
 */
package com.ralrorel.mobile.desktop;

import java.util.List;

import kotlin.sequences.Sequence;

public interface FileTree extends ClientProvider, Session {
    Sequence<List<FileEntry>> getChildren(RefreshPolicy refresh);
}
