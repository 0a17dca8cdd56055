/*
 * Records one batch of upload results for one resource type of a destination. Ids that got no
 * server item id are marked uploaded in batches, while every other id is marked with its own
 * server item id. The uploaded byte count is then added to the type's statistic row. Everything
 * runs inside the transaction opened by StatisticsUpdateAction, so a missing statistic row throws
 * and also discards the marks made before it.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.storage.dao.AnalyzedResourceDao;
import com.ralrorel.mobile.storage.dao.ItemDao;
import com.ralrorel.mobile.storage.entity.AnalyzedResourceStatisticsEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;

final class StatisticsUpdateTask implements Runnable {
    final StatisticsUpdateAction action;

    StatisticsUpdateTask(StatisticsUpdateAction action) {
        this.action = action;
    }

    @Override
    public final void run() {
        Database database = action.destinationStatistics.getDatabase();
        String destinationId = action.destinationStatistics.getDestinationId();

        // Resources for which no server item id was returned
        Map<Object, String> withoutServerItemId = new LinkedHashMap<>();
        for (Map.Entry<?, String> entry : action.idsToServerItemIds.entrySet()) {
            if (entry.getValue() == null) {
                withoutServerItemId.put(entry.getKey(), entry.getValue());
            }
        }
        // A live key view; the filter below uses it to send each id to exactly one of the two
        // paths.
        Set<Object> keys = withoutServerItemId.keySet();
        Collection<String> ids = new ArrayList<>(keys.size());
        for (Object key : keys) {
            // Keys become strings through String.valueOf. For example, a Long key 42 becomes "42".
            ids.add(String.valueOf(key));
        }
        // Batches of at most 900 ids per markUploaded call. For example, 1000 ids make two calls,
        // of 900 and 100.
        for (List<String> chunk : CollectionsKt.chunked(ids, 900)) {
            database.analyzedResourceDao().markUploaded(destinationId, action.resourceType, chunk);
        }

        Map<Object, String> withServerItemId = new LinkedHashMap<>();
        for (Map.Entry<?, String> entry : action.idsToServerItemIds.entrySet()) {
            // Keeps only the entries with a non-null server item id. For {a: null, b: "s1"}, only
            // b is marked here, with "s1".
            if (!keys.contains(entry.getKey())) {
                withServerItemId.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<Object, String> entry : withServerItemId.entrySet()) {
            AnalyzedResourceDao dao = database.analyzedResourceDao();
            String resourceId = String.valueOf(entry.getKey());
            // Never null at this point, because the null-valued entries were filtered out above.
            String serverItemId = Objects.requireNonNull(entry.getValue());
            dao.markServerItemUploaded(destinationId, action.resourceType, resourceId, serverItemId);
        }

        ItemDao itemDao = database.itemDao();
        AnalyzedResourceStatisticsEntity itemStatistics = itemDao.get(destinationId, action.resourceType);
        // Throws AnalyzeException when the statistic row is missing, which rolls back the marks
        // made above.
        action.destinationStatistics.checkStatisticExists(action.resourceType, itemStatistics);
        Objects.requireNonNull(itemStatistics);
        // Adds to the running total. For example, 1200 bytes already uploaded plus 300 more become
        // 1500.
        itemStatistics.setAddedItemsDataUploadedSize(itemStatistics.getAddedItemsDataUploadedSize() + action.uploaded);
        itemDao.update(itemStatistics);
    }
}
