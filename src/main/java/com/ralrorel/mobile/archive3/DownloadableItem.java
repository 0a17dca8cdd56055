/*
 * Contract for backup items that can be listed with size and metadata and optionally streamed.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.Session;

import java.io.InputStream;
import java.util.Map;

public interface DownloadableItem extends Session {
    long getSize();

    Map<String, Object> getMetadata();

    String getId();

    EntityPath getObjectId();

    InputStream openStream();

    final class DefaultImpls {
        /**
         * Default for items without content: returns null, so callers must handle a null stream.
         */
        public static InputStream openStream(DownloadableItem item) {
            return null;
        }
    }
}
