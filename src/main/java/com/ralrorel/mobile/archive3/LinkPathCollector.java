/*
 * Walks a chain of link keys from a starting URI and returns the transformed entities found at the
 * end of the chain. At each level it loads every page of bare resources, resolves the link stored
 * under the current key and recurses with the rest of the keys, so the depth equals the key list's
 * length. When the list is empty, the starting URI itself is the leaf collection: all its pages
 * are read with the caller's retriever and each entity goes through the transform.
 * WrmCallsKt.collectAllPages handles the paging, and BareResourceLoader fetches intermediate pages
 * with the shared retrieval parameters.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.EntityPage;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LinkPathCollector {

    // Follows the link keys level by level and transforms the entities found at the last level.
    public static final <E, T> List<T> collectLeaves(BrowsingService browsingApi, URI resourceLink, ResourceRetrievalParameters params, List<String> linkKeyPathList, Function1<? super URI, ? extends EntityPage<? extends E>> leafCollectionRetriever, Function2<? super E, ? super URI, ? extends T> transform) {
        Intrinsics.checkParameterIsNotNull(browsingApi, "browsingApi");
        Intrinsics.checkParameterIsNotNull(resourceLink, "resourceLink");
        Intrinsics.checkParameterIsNotNull(params, "params");
        Intrinsics.checkParameterIsNotNull(linkKeyPathList, "linkKeyPathList");
        Intrinsics.checkParameterIsNotNull(leafCollectionRetriever, "leafCollectionRetriever");
        Intrinsics.checkParameterIsNotNull(transform, "transform");
        // Base case: with no keys left, the current link is the leaf collection. Each entity is
        // passed to transform together with that collection URI, not with a link of its own.
        if (linkKeyPathList.isEmpty()) {
            Iterable<Object> pages = WrmCallsKt.collectAllPages(resourceLink, leafCollectionRetriever);
            // Presizes the result list to the element count when pages is a Collection, and to 10
            // otherwise; the list still grows as needed.
            int size = CollectionsKt.collectionSizeOrDefault(pages, 10);
            ArrayList arrayList = new ArrayList(size);
            for (Object obj : pages) {
                arrayList.add(transform.invoke((E) obj, resourceLink));
            }
            return arrayList;
        }

        // Only the first key is used at this level; the remaining keys are passed down through
        // subList.
        String linkKey = CollectionsKt.first(linkKeyPathList);
        Iterable<BareResourceEntity> collectAllPages = WrmCallsKt.collectAllPages(resourceLink, new BareResourceLoader(browsingApi, params));
        ArrayList arrayList2 = new ArrayList();
        for (BareResourceEntity bareResourceEntity : collectAllPages) {
            // The value stored under linkKey is resolved against the current URI, so a relative
            // link points below the collection being read.
            URI resolve = resourceLink.resolve(bareResourceEntity.get(linkKey));
            Intrinsics.checkExpressionValueIsNotNull(resolve, "resourceLink.resolve(link)");
            // subList(1, size) is a view of the key list; for a one-key path it is empty, so the
            // next call reaches the base case. Child results are appended in page order.
            CollectionsKt.addAll(arrayList2, collectLeaves(browsingApi, resolve, params, linkKeyPathList.subList(1, linkKeyPathList.size()), leafCollectionRetriever, transform));
        }
        return arrayList2;
    }

    /**
     * Page retriever for intermediate levels: fetches one page of bare resources at the given URI
     * and passes the showDeleted flag from params.
     */
    private static final class BareResourceLoader extends Lambda<RemoteEntityPage<? extends BareResourceEntity>> implements Function1<URI, RemoteEntityPage<? extends BareResourceEntity>> {
        private final BrowsingService browsingApi;
        private final ResourceRetrievalParameters params;

        @Override
        public final RemoteEntityPage<BareResourceEntity> invoke(URI uri) {
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            BrowsingService api = browsingApi;
            String link = uri.toString();
            Intrinsics.checkExpressionValueIsNotNull(link, "uri.toString()");
            return WrmCallsKt.executeAndGetBody(api.getBareResources(link, params.getShowDeleted()));
        }

        BareResourceLoader(BrowsingService browsingApi, ResourceRetrievalParameters params) {
            super(1);
            this.browsingApi = browsingApi;
            this.params = params;
        }
    }
}
