/*
 * Contract for downloadable items that list their children in batches, optionally forcing a
 * refresh. StreamDefaults forwards streaming to the DownloadableItem default.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.ClientProvider;

import java.io.InputStream;
import java.util.List;

import kotlin.sequences.Sequence;

public interface ResourceWithChildren extends DownloadableItem, ClientProvider {

    final class StreamDefaults {
        public static InputStream openStream(ResourceWithChildren resource) {
            return DownloadableItem.DefaultImpls.openStream(resource);
        }
    }

    Sequence<List<DownloadableItem>> listChildren(boolean forceRefresh);
}
