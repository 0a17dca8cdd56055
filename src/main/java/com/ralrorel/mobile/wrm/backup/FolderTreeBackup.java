package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.EntityJsonKt;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;
import com.ralrorel.mobile.wrm.entity.ResourceId;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FolderTreeBackup {
    private final BackupApi backupApi;
    private final BrowsingService browsingApi;
    private final StorageRoot root;
    private final FolderNode rootNode;

    private final class FolderNode {
        private final Map<String, FolderNode> children;
        private final String id;
        private final String parentId;
        public URI childrenUri;

        public FolderNode(String str, String str2, Map<String, FolderNode> map) {
            Intrinsics.checkParameterIsNotNull(str, "id");
            Intrinsics.checkParameterIsNotNull(str2, "parentId");
            Intrinsics.checkParameterIsNotNull(map, "children");
            this.id = str;
            this.parentId = str2;
            this.children = map;
        }

        public final Map<String, FolderNode> getChildren() {
            return this.children;
        }

        public final String getId() {
            return this.id;
        }

        public final void setChildrenUri(URI uri) {
            Intrinsics.checkParameterIsNotNull(uri, "<set-?>");
            this.childrenUri = uri;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Node ");
            sb.append(this.id);
            sb.append(" with parent ");
            sb.append(this.parentId);
            return sb.toString();
        }

        // Default-argument form: bit 4 of the mask creates an empty children map.
        public FolderNode(String str, String str2, Map map, int mask) {
            this(str, str2, (mask & 4) != 0 ? new HashMap() : map);
        }

        public final void sync() {
            final List childIds = new ArrayList();
            URI uri = this.childrenUri;
            if (uri == null) {
                Intrinsics.throwUninitializedPropertyAccessException("foldersUri");
                throw null;
            }

            final class ChildFetcher extends Lambda<RemoteEntityPage<? extends BareResourceEntity>>
                    implements Function1<URI, RemoteEntityPage<? extends BareResourceEntity>> {
                @Override
                public final RemoteEntityPage<BareResourceEntity> invoke(URI uri) {
                    Intrinsics.checkParameterIsNotNull(uri, "uri");
                    BrowsingService browsingApi = FolderTreeBackup.this.browsingApi;
                    String uri2 = uri.toString();
                    Intrinsics.checkExpressionValueIsNotNull(uri2, "uri.toString()");
                    return WrmCallsKt.executeAndGetBody(browsingApi.getBareResources(uri2, false));
                }

                ChildFetcher() {
                    super(1);
                }
            }

            final class ChildIdCollector extends Lambda<Unit> implements Function1<List<? extends BareResourceEntity>, Unit> {
                public final void collectChildIds(List<? extends BareResourceEntity> list) {
                    Intrinsics.checkParameterIsNotNull(list, "entities");
                    Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (BareResourceEntity id : list) {
                        arrayList.add(id.getId());
                    }
                    childIds.addAll(CollectionsKt.minus((List) arrayList, (Collection) FolderNode.this.getChildren().keySet()));
                }

                @Override
                public Unit invoke(List<? extends BareResourceEntity> list) {
                    collectChildIds(list);
                    return Unit.INSTANCE;
                }

                ChildIdCollector() {
                    super(1);
                }
            }

            WrmCallsKt.forEachPage(uri, new ChildFetcher(), new ChildIdCollector());
            if (!childIds.isEmpty()) {
                BackupApi backupApi = FolderTreeBackup.this.backupApi;
                URI uri2 = this.childrenUri;
                if (uri2 != null) {
                    String uri3 = uri2.toString();
                    Intrinsics.checkExpressionValueIsNotNull(uri3, "foldersUri.toString()");
                    List<String> list = childIds;
                    Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (String resourceId : list) {
                        arrayList.add(new ResourceId(resourceId));
                    }
                    WrmCallsKt.executeAndCheck(backupApi.performAction(uri3, "delete", (List) arrayList));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("foldersUri");
                    throw null;
                }
            }
            if (!this.children.isEmpty()) {
                Iterable<FolderNode> values = this.children.values();
                Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
                for (FolderNode folderNode : values) {
                    String childId = folderNode.id;
                    String childParentId = folderNode.parentId;
                    String uri4 = FolderTreeBackup.this.root.getPath().toString();
                    Intrinsics.checkExpressionValueIsNotNull(uri4, "root.path.toString()");
                    arrayList2.add(MediaResourceMapper.buildEntryJson(childId, childParentId, uri4));
                }
                String json = EntityJsonKt.toJsonArray((List) arrayList2);
                BackupApi listingApi = FolderTreeBackup.this.backupApi;
                URI uri5 = this.childrenUri;
                if (uri5 != null) {
                    String uri6 = uri5.toString();
                    Intrinsics.checkExpressionValueIsNotNull(uri6, "foldersUri.toString()");
                    for (BareResourceEntity remoteEntity : (List<BareResourceEntity>) WrmCallsKt.executeAndGetBody(listingApi.listResources(uri6, json))) {
                        FolderNode folderNode2 = this.children.get(remoteEntity.getId());
                        if (folderNode2 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        } else if (folderNode2 != null) {
                            URI uri7 = this.childrenUri;
                            if (uri7 != null) {
                                URI resolve = uri7.resolve(remoteEntity.get("children"));
                                Intrinsics.checkExpressionValueIsNotNull(resolve, "foldersUri.resolve(entity[\"children\"])");
                                folderNode2.setChildrenUri(resolve);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("foldersUri");
                                throw null;
                            }
                        }
                    }
                    for (FolderNode child : this.children.values()) {
                        child.sync();
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("foldersUri");
                    throw null;
                }
            }
        }
    }

    public FolderTreeBackup(BrowsingService browsingService, BackupApi backupApi2, StorageRoot storageRoot, URI uri) {
        Intrinsics.checkParameterIsNotNull(browsingService, "browsingApi");
        Intrinsics.checkParameterIsNotNull(backupApi2, "backupApi");
        Intrinsics.checkParameterIsNotNull(storageRoot, "root");
        Intrinsics.checkParameterIsNotNull(uri, "foldersUri");
        this.browsingApi = browsingService;
        this.backupApi = backupApi2;
        this.root = storageRoot;
        FolderNode folderNode = new FolderNode("", "", null, 4);
        folderNode.setChildrenUri(uri);
        this.rootNode = folderNode;
    }

    private final void addChildPath(FolderNode folderNode, List<String> list) {
        FolderNode folderNode2 = folderNode;
        List<String> list2 = list;
        while (true) {
            String str = CollectionsKt.firstOrNull(list2);
            if (str != null) {
                FolderNode folderNode3 = new FolderNode(str, folderNode2.getId(), null, 4);
                folderNode2.getChildren().put(str, folderNode3);
                list2 = list2.subList(1, list2.size());
                folderNode2 = folderNode3;
            } else {
                return;
            }
        }
    }

    public final void sync() {
        this.rootNode.sync();
    }

    public final void addPath(List<String> list) {
        Intrinsics.checkParameterIsNotNull(list, "parentPath");
        addChildPath(this.rootNode, CollectionsKt.plus((Collection) CollectionsKt.listOf(this.root.getPath().getName()), (Iterable) MediaResourceMapper.parseRootPath(list).getSecond()));
    }
}
