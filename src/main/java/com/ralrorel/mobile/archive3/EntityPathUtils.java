/*
 * Locates a remote resource named by a path and turns it into a session. findResource takes the
 * path's id for the searched type and feeds the initial parameters and then each extra one to the
 * provider. It stops at the first resource whose hostname equals that id. The match is returned as
 * a session directly or through a provider that opens one.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.desktop.ClientProvider;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Session;

public final class EntityPathUtils {
    /**
     * A single shared path with no keys and no parent.
     */
    private static final EntityPath EMPTY_PATH = new EntityPath(kotlin.collections.CollectionsKt.emptyList(), null);

    public static final EntityPath getEmptyPath() {
        return EMPTY_PATH;
    }

    public static final <T extends RemoteResource, P> Session findResource(Credentials credentials, ItemType searchedEntityType, boolean refresh, P initialParams, P[] extraParamsToTry, kotlin.jvm.functions.Function1<? super P, ? extends Iterable<? extends T>> resourceProvider) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(credentials, "id");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(searchedEntityType, "searchedEntityType");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(extraParamsToTry, "paramsToTry");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(resourceProvider, "resourceProvider");
        // Only an EntityPath can carry ids, so any other credentials give null at once.
        if (!(credentials instanceof EntityPath)) {
            return null;
        }
        EntityPath entityPath = (EntityPath) credentials;
        String entityId = entityPath.getIdOfType(searchedEntityType);
        if (entityId == null) {
            return null;
        }
        // Picks the resource whose id matches the path's id for the searched type
        kotlin.jvm.functions.Function1<P, T> preciseResourceLookup = params -> {
            for (T resource : resourceProvider.invoke(params)) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(resource.getHostname(), entityId)) {
                    return resource;
                }
            }
            return null;
        };
        // The sequence is lazy, so the provider is called for the initial parameters first and for
        // each extra parameter only until some lookup returns a non-null resource.
        RemoteResource remoteResource = (RemoteResource) kotlin.sequences.SequencesKt.firstOrNull(kotlin.sequences.SequencesKt.mapNotNull(kotlin.sequences.SequencesKt.plus(kotlin.sequences.SequencesKt.sequenceOf(initialParams), extraParamsToTry), preciseResourceLookup));
        if (remoteResource != null) {
            // When the path's last key has the searched type, the resource itself is cast to a
            // session. Otherwise a ClientProvider opens a session for the whole path, and any
            // other resource gives null.
            if (entityPath.getFirstType() == searchedEntityType) {
                return (Session) remoteResource;
            }
            return remoteResource instanceof ClientProvider ? ((ClientProvider) remoteResource).openSession(credentials, refresh) : null;
        }
        // Reached only when no parameter set produced a resource with a matching hostname.
        timber.log.Timber.d("Resource " + credentials + " wasn't found when searching for " + searchedEntityType + " with" + (refresh ? "" : "out") + " refreshing", new Object[0]);
        return null;
    }
}
