/*
 * Fetches one page of archive-type locations from the desktop API. invoke takes a page index and
 * size, builds listLocations("archive", index, size) on the captured DesktopApi, and returns what
 * executeAsDesktopCheckAndGetBody yields for that call.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktopapi.DesktopCallsKt;
import com.ralrorel.mobile.desktop.api.DesktopApi;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;
import com.ralrorel.mobile.desktop.entity.Location;

final class ArchiveCollectionLoader extends kotlin.jvm.internal.Lambda<DesktopResourceCollection<? extends Location>> implements kotlin.jvm.functions.Function2<Integer, Integer, DesktopResourceCollection<? extends Location>> {
    /**
     * Set once in the constructor, so every page request goes through this same API instance.
     */
    final DesktopApi $desktopApi;

    @Override
    public final DesktopResourceCollection<Location> invoke(Integer pageIndex, Integer pageSize) {
        DesktopApi desktopApi = this.$desktopApi;
        return DesktopCallsKt.executeAsDesktopCheckAndGetBody(desktopApi.listLocations("archive", pageIndex, pageSize));
    }

    ArchiveCollectionLoader(DesktopApi desktopApi) {
        super(2);
        this.$desktopApi = desktopApi;
    }
}
