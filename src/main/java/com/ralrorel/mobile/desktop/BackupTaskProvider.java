/*
 * Supplies backup tasks as a lazy sequence of lists under a refresh policy; the call declares
 * MissingPlatformUrlException.
 */
package com.ralrorel.mobile.desktop;

import com.ralrorel.mobile.exception.MissingPlatformUrlException;

import java.util.List;

import kotlin.sequences.Sequence;

public interface BackupTaskProvider extends ClientProvider {
    Sequence<List<BackupTask>> getBackupTasks(RefreshPolicy refresh) throws MissingPlatformUrlException;
}
