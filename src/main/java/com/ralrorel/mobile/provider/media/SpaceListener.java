/*
 * Callback for a file path's progress against a total; implementations may throw
 * OutOfFreeSpaceException.
 */
package com.ralrorel.mobile.provider.media;

import com.ralrorel.mobile.exception.OutOfFreeSpaceException;

public interface SpaceListener {
   void onProgress(String filePath, long progress, long total) throws OutOfFreeSpaceException;
}
