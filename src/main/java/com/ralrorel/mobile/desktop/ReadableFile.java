/*
 * A file entry that can open its contents as an InputStream; opening declares NotFoundException.
 */
package com.ralrorel.mobile.desktop;

import com.ralrorel.mobile.exception.NotFoundException;

import java.io.InputStream;

public interface ReadableFile extends FileEntry {
    InputStream openStream() throws NotFoundException;

    @Override
    long getSize();
}
