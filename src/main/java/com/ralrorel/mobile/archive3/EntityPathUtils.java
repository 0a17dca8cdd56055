package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.ClientProvider;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Session;

public final class EntityPathUtils {
    private static final EntityPath EMPTY_PATH = new EntityPath(kotlin.s.l.e(), null);

    public static final EntityPath getEmptyPath() {
        return EMPTY_PATH;
    }

    public static final <T extends RemoteResource, P> Session findResource(Credentials credentials, ItemType searchedEntityType, boolean refresh, P initialParams, P[] extraParamsToTry, kotlin.y.c.l<? super P, ? extends Iterable<? extends T>> resourceProvider) {
        kotlin.y.d.k_2.f(credentials, "id");
        kotlin.y.d.k_2.f(searchedEntityType, "searchedEntityType");
        kotlin.y.d.k_2.f(extraParamsToTry, "paramsToTry");
        kotlin.y.d.k_2.f(resourceProvider, "resourceProvider");
        if (!(credentials instanceof EntityPath)) {
            return null;
        }
        EntityPath entityPath = (EntityPath) credentials;
        String entityId = entityPath.getIdOfType(searchedEntityType);
        if (entityId == null) {
            return null;
        }
        // Picks the resource whose id matches the path's id for the searched type
        kotlin.y.c.l<P, T> preciseResourceLookup = params -> {
            for (T resource : resourceProvider.h(params)) {
                if (kotlin.y.d.k_2.a(resource.getId(), entityId)) {
                    return resource;
                }
            }
            return null;
        };
        RemoteResource remoteResource = (RemoteResource) kotlin.e0.i_2.p(kotlin.e0.i_2.s(kotlin.e0.i_2.v(kotlin.e0.i_2.j(initialParams), extraParamsToTry), preciseResourceLookup));
        if (remoteResource != null) {
            if (entityPath.getFirstType() == searchedEntityType) {
                return (Session) remoteResource;
            }
            return remoteResource instanceof ClientProvider ? ((ClientProvider) remoteResource).openSession(credentials, refresh) : null;
        }
        k.a.a.a("Resource " + credentials + " wasn't found when searching for " + searchedEntityType + " with" + (refresh ? "" : "out") + " refreshing", new Object[0]);
        return null;
    }
}
