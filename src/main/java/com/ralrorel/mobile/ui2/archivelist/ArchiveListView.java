/*
 * Callbacks the archive list presenter uses to drive its screen: progress, per-section headers and
 * expansion, the title, and the grouped archive data.
 */
package com.ralrorel.mobile.ui2.archivelist;

import com.ralrorel.mobile.desktop.Item;
import com.ralrorel.mobile.entity.DeviceType;
import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

public interface ArchiveListView extends MvpView {

    void showProgress();

    void hideProgress();

    void showArchiveDetails(
        ItemHeaderType type,
        String destinationItemId,
        Item archive,
        DeviceType deviceType,
        boolean selected
    );

    void showEmptyHeader(ItemHeaderType type);

    /**
     * Both maps are keyed by string. The first pairs each item with its DeviceType, and refresh is
     * passed through unchanged.
     */
    void showGroups(Map<String, ? extends List<? extends Pair<? extends Item, ? extends DeviceType>>> groups, Map<String, ? extends List<? extends Item>> archives, boolean refresh);

    void showNoArchives();

    void setHeaderExpanded(ItemHeaderType type, boolean expanded);

    void showTitle(String title);
}
