package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktopapi.DesktopCallsKt;
import com.ralrorel.mobile.desktop.api.DesktopApi;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;
import com.ralrorel.mobile.desktop.entity.Location;

final class ArchiveCollectionLoader extends kotlin.y.d.l<DesktopResourceCollection<? extends Location>> implements kotlin.y.c.p<Integer, Integer, DesktopResourceCollection<? extends Location>> {
    final DesktopApi $desktopApi;

    @Override
    public final DesktopResourceCollection<Location> m(Integer pageIndex, Integer pageSize) {
        DesktopApi desktopApi = this.$desktopApi;
        return DesktopCallsKt.executeAsDesktopCheckAndGetBody(desktopApi.listLocations("archive", pageIndex, pageSize));
    }

    ArchiveCollectionLoader(DesktopApi desktopApi) {
        super(2);
        this.$desktopApi = desktopApi;
    }
}
