/*
 * Compares the resources a provider reports against the resource maps stored for each destination
 * and writes the differences to AnalysisRepository in packs. analyze loads each destination's
 * stored map and walks the provider cursor. A resource is new or modified when no stored entry
 * matches its id (or, for media, its root-relative lowercased path), or when the stored hash
 * differs from its size. Changes are flushed through storeChanges every ANALYSIS_PACKAGE_SIZE
 * resources, and batch providers defer full reads to readResources at each flush. After the scan,
 * stored entries the provider no longer validates become deletions, also flushed in packs, and a
 * destination whose tracker is finished is skipped from then on.
 */
package com.ralrorel.mobile.analysis

import android.content.Context
import com.ralrorel.mobile.destinations.DestinationWithProviders
import com.ralrorel.mobile.provider.BatchResourceProvider
import com.ralrorel.mobile.provider.ResourceCursor
import com.ralrorel.mobile.provider.ResourceQueryProvider
import com.ralrorel.mobile.provider.ResourceRetrievalException
import com.ralrorel.mobile.provider.ResourceSource
import com.ralrorel.mobile.provider.SizedResource
import com.ralrorel.mobile.provider.media.MediaResource
import com.ralrorel.mobile.serialization.AddedResource
import com.ralrorel.mobile.serialization.DeletedResource
import com.ralrorel.mobile.serialization.AnalyzedResource as ResourceChange
import com.ralrorel.mobile.storage.NoDestinationItemException
import java.util.Locale

/**
 * Pack size for both the scan phase and the deletion phase; e.g. 600 scanned resources are stored
 * as packs 1, 2 and 3 holding 256, 256 and 88.
 */
private const val ANALYSIS_PACKAGE_SIZE = 256

/**
 * The creator lambda runs with a destination as receiver and builds the change record for one
 * resource; when it returns null, nothing is recorded for that resource.
 */
internal class ResourceTypeAnalyzer<IdT : Comparable<IdT>, ResourceT : SizedResource<out IdT>>(
    private val context: Context,
    private val analyzerStorage: AnalysisRepository,
    destinationsAndTrackers: Map<DestinationWithProviders, AnalysisProgress2>,
    private val provider: ResourceSource<IdT, ResourceT>,
    private val validatingAnalyzedResourceCreator: DestinationWithProviders.(ResourceT) -> AddedResource<IdT>?
) {
    // cache destination list
    private val destinations = destinationsAndTrackers.keys.toList()

    // progress trackers, one per destination
    private val trackers = destinationsAndTrackers.toMutableMap()

    /**
     * Keeps only entries whose destination tracker is not finished, so destinations failed by
     * storeChanges stop receiving work. Each key must be a constructor destination, or getValue
     * throws NoSuchElementException.
     */
    private fun <R> Map<DestinationWithProviders, R>.withoutFinished() = filter {
        !trackers.getValue(it.key).isFinished
    }

    /**
     * Used only in the deletion phase, with each stored entry's value as the id to check.
     */
    private fun isPresent(id: IdT) = provider.isResourceValid(context, id)

    /**
     * Called once per new or modified resource, whether or not building its change record
     * succeeded.
     */
    private fun analyzeDestination(dest: DestinationWithProviders, resourceType: ResourceType) {
        trackers.getValue(dest).updateProgress(dest, resourceType, ProgressResourceUpdater(resourceType))
    }

    // Reads full resource information for the selected destinations
    @Throws(ResourceRemovedException::class, ResourceRetrievalException::class)
    private fun readResources(
        changedResources: Map<DestinationWithProviders, Set<IdT>>,
        provider: BatchResourceProvider<IdT, ResourceT>,
        resources2Add: MutableMap<DestinationWithProviders, MutableList<ResourceChange<IdT>>>
    ) {
        // Ids are merged across destinations so each resource is fetched once even when several
        // destinations need it.
        val resourceIds = changedResources.values.flatMap { it }.toSet()
        val foundResources = HashMap<IdT, ResourceT>() // resourceId -> resources

        // query by ids only when they fit into one query, otherwise filter the whole result
        val filterQueryInResources: Boolean = resourceIds.size <= provider.count
        // If the id set is no larger than provider.count, the ids go to queryByIds; otherwise
        // queryByIds gets an empty set and FilteredIterator keeps only the wanted results. E.g.
        // with count 100, 40 ids are queried directly and 300 are filtered.
        val cursor: ResourceCursor<ResourceT> = provider.queryByIds(
            context, if (filterQueryInResources) resourceIds else emptySet()
        ).let { if (!filterQueryInResources) FilteredIterator(it, resourceIds) else it }
        // The cursor is closed even if iteration throws.
        try {
            while (cursor.hasNext()) {
                cursor.next().apply {
                    // Results are keyed by data, which is used as the resource id throughout.
                    foundResources[this.data] = this
                }
            }
        } finally {
            cursor.close()
        }

        for ((dest, changed) in changedResources) {
            val rs2a = ArrayList<ResourceChange<IdT>>()
            for (resId in changed) {
                // An id that was seen in the analysis cursor but is not returned here aborts the
                // whole read, and destinations handled earlier in this loop already have their
                // lists in resources2Add.
                val res = foundResources[resId] ?: throw ResourceRemovedException(resId.toString())
                try {
                    // A null result is skipped without error.
                    validatingAnalyzedResourceCreator(dest, res)?.also { rs2a.add(it) }
                } catch (e: ResourceRetrievalException) {
                    timber.log.Timber.w(e, "Unable to read resource. $res, cause: ${e.cause}")
                    // save other resources in case of error
                } finally {
                    // Runs in finally, so progress advances for every id, including ids skipped by
                    // a read error or a null result.
                    analyzeDestination(dest, provider.config)
                }
            }
            // Replaces any list already held for the destination; for batch providers, analyze
            // fills resources2Add only here.
            resources2Add[dest] = rs2a
        }
    }

    // stores aggregated changes to storage for several destinations
    private fun storeChanges(
        presentResourceIds: Set<IdT>,
        resources2Add: Map<DestinationWithProviders, List<ResourceChange<IdT>>>,
        resources2Del: Map<DestinationWithProviders, List<ResourceChange<IdT>>>,
        resourceType: ResourceType,
        packNumber: Int
    ) {
        val changeSets = HashMap<DestinationWithProviders, List<ResourceChange<IdT>>>()
        // Uses the union of both key sets, so a destination with only additions or only deletions
        // still gets a change set.
        for (dest in resources2Add.keys union resources2Del.keys) {
            val added = resources2Add[dest]
            val removed = resources2Del[dest]
            timber.log.Timber.d(
                "Destination $dest resourceType: $resourceType, pack number:$packNumber changes: ${added?.size ?: 0} added/modified, ${removed?.size ?: 0} removed"
            )
            (if (removed != null) {
                @Suppress("FoldInitializerAndIfToElvis")
                if (added == null) removed else added + removed
            } else {
                added
            })?.apply {
                changeSets[dest] = this
            }
        }

        for ((dest, changes) in changeSets) {
            timber.log.Timber.d("putChangeSet: resourceType=$resourceType, pack number:$packNumber, analyzedResources=${changes.size}, presentResourceIds=${presentResourceIds.size}")
            // Only pack number 1 sets the last flag, so later packs, including every deletion
            // pack, are saved without it.
            try {
                // populate storage with changes
                analyzerStorage.saveResources(
                    dest, resourceType, changes,
                    presentResourceIds,
                    packNumber == 1
                )
            } catch (e: NoDestinationItemException) {
                // the destination is gone: mark its tracker as failed
                trackers.getValue(dest).failWith(e)
            }
        }
    }

    /**
     * A ResourceRemovedException from readResources propagates out of here, and the cursor is
     * still closed by use.
     */
    @Throws(ResourceRemovedException::class, ResourceRetrievalException::class)
    fun analyze() {
        timber.log.Timber.d("Analyze: ${provider.config}")

        // for logging
        val storedResourcesCount = destinations.associate { it.id to 0L }.toMutableMap()
        val modifiedResourcesCount = destinations.associate { it.id to 0L }.toMutableMap()
        val deletedResourcesCount = destinations.associate { it.id to 0L }.toMutableMap()

        // Map<destination, Map<resource id, stored resource info>>
        val storedResourcesMaps = destinations.associateWith { analyzerStorage.loadResourceMap<IdT>(it, provider.config) }
            .onEach { (dest, map) ->
                storedResourcesCount[dest.id] = (storedResourcesCount[dest.id] ?: 0L) + map.values.size
            }

        val aggRes = HashSet<IdT>() // ids of the resources present in the current pack
        val normalizedPathResourceCache = HashSet<String>()

        // Counts every resource read from the cursor across all packs and is reported as present
        // in the final log.
        var analyzedResources = 0
        // ids of added / changed resources to be read in a batch for
        // providers implementing BatchResourceProvider
        val id2a = HashMap<DestinationWithProviders, MutableSet<IdT>>()

        // analyzed resources
        val resources2Add = HashMap<DestinationWithProviders, MutableList<ResourceChange<IdT>>>()

        // A provider that is not a ResourceQueryProvider is cast to BatchResourceProvider, so any
        // other ResourceSource throws ClassCastException here.
        val cursor = when(provider) {
            is ResourceQueryProvider<IdT, ResourceT> -> provider.query(context)
            else -> (provider as BatchResourceProvider<IdT, ResourceT>).query(context)
        }

        // Forces one loop pass with no resource, so that an empty source still stores pack 1 for
        // every destination.
        var emptyPage = false
        var resourcesOnPage = 0
        var packageReview = 1

        // use closes the cursor on normal exit, on the early return below and on exceptions.
        cursor.use {
            // update total resources count
            destinations.forEach { trackers.getValue(it).updateProgress(it, provider.config, ItemCountUpdater(cursor)) }

            // With count 0, emptyPage is set and the loop runs once without reading. Because
            // hasNext is false, that pass stores pack 1 with no present ids and empty change
            // lists.
            if (cursor.count == 0 || !cursor.hasNext()) {
                emptyPage = true
                if (cursor.count != 0) {
                    timber.log.Timber.e("There is a problem with reading of resources from ${provider.config}. " +
                            "Count of resources: ${cursor.count} but its iterator is empty. " +
                            "This pack of resources will be processed as empty but the problem should be investigated.")
                }
            }

            while (cursor.hasNext() || emptyPage) {
                val unfinished = storedResourcesMaps.withoutFinished()
                // Returning here also skips the deletion phase and the final log.
                if (unfinished.isEmpty()) return // no more destinations

                if (!emptyPage) {
                    val res = cursor.next().also { cursorItem ->
                        aggRes.add(cursorItem.data)
                        ++analyzedResources
                    }

                    // Each unfinished destination is checked separately against its own stored
                    // map.
                    unfinished.forEach { (dest, storedResources) ->
                        val oldRes = storedResources[res.data] ?: run {
                            // stored paths may differ between destinations,
                            // so look up the path relative to the root, lowercased
                            if (res is MediaResource) {
                                // Example: data /storage/root/DCIM/A.jpg with root /storage/root
                                // becomes dcim/a.jpg, which is then cast unchecked to IdT for the
                                // lookup.
                                val normalizedName = (res as MediaResource).data
                                    .removePrefix(res.root.path.absolutePath)
                                    .removePrefix("/")
                                    .lowercase(Locale.getDefault())
                                storedResources[normalizedName as IdT]?.also {
                                    normalizedPathResourceCache.add(normalizedName)
                                }
                            } else
                                null
                        }

                        // A null oldRes makes the left side null, which is not false, so new
                        // resources count as modified. A stored hash of 1024 with a size of 1024
                        // counts as unchanged, while a size of 2048 counts as modified.
                        if (oldRes?.run { hash != res.size } != false) { // modified unless the stored hash matches
                            // New and modified resources are counted together, and the total is
                            // logged as added.
                            modifiedResourcesCount[dest.id] = (modifiedResourcesCount[dest.id] ?: 0L) + 1
                            // if Batch we should save id for reading full resource later in a batch
                            if (provider is BatchResourceProvider) {
                                // Reading is deferred to readResources at the next flush, where
                                // progress for these ids also advances.
                                id2a.getOrPut(dest, { HashSet() }).add(res.data)
                            } else {
                                try {
                                    // Appends to the destination's list, creating it on first use.
                                    validatingAnalyzedResourceCreator(dest, res)?.also { resources2Add[dest] = if (resources2Add.containsKey(dest)) resources2Add[dest]!!.apply { add(it) } else mutableListOf(it) }
                                } catch (e: ResourceRetrievalException) {
                                    timber.log.Timber.w(e, "Unable to read resource. $res, cause: ${e.cause}")
                                    // save other resources in case of error
                                }
                                // Progress advances even when the creator threw or returned null.
                                analyzeDestination(dest, provider.config)
                            }
                        } else {
                            // Unchanged resources get a minimal progress step instead of a full
                            // read.
                            trackers.getValue(dest).updateProgress(dest, provider.config) { progress, statistics ->
                                ++progress.endTime
                                progress.resource = provider.config.resourceKind
                                statistics.transferredBytes += 1L // for unmodified resources, add just 1 byte
                            }
                        }
                    }
                } else {
                    // The placeholder pass consumes the flag, so the loop ends afterwards unless
                    // the cursor has items.
                    emptyPage = false
                }

                // store a pack every ANALYSIS_PACKAGE_SIZE resources and after the last resource
                if (++resourcesOnPage == ANALYSIS_PACKAGE_SIZE || !cursor.hasNext()) {
                    // With 600 resources, flushes happen after the 256th, 512th and 600th
                    // resource.
                    resourcesOnPage = 0
                    // nothing is deleted while scanning: empty lists for every destination
                    val resources2Del = storedResourcesMaps
                        .mapValues { emptyList<DeletedResource<IdT>>() }

                    // Batch reads cover only unfinished destinations and run before storing, so
                    // their results go into this pack.
                    if (provider is BatchResourceProvider) {
                        readResources(id2a.withoutFinished(), provider, resources2Add)
                    }

                    // post changes to storage
                    if (trackers.values.any { !it.isFinished }) {
                        // The empty deletion lists make every unfinished destination appear in
                        // storeChanges, so each one receives this pack's present ids even when it
                        // has no changes.
                        storeChanges(aggRes, resources2Add.withoutFinished(), resources2Del.withoutFinished(), provider.config, packageReview)
                    }
                    // make all the lists empty for memory
                    aggRes.clear()
                    normalizedPathResourceCache.clear()
                    id2a.clear()
                    resources2Add.clear()
                    // The loop's last pass always flushes, so packageReview is at least 2 when the
                    // deletion phase starts.
                    ++packageReview
                }
            }
        }

        // aggregate and post resources to delete to storage
        val unfinishedResourcesMaps = storedResourcesMaps.withoutFinished()
        // Every destination is finished, so there is nothing to delete.
        if (unfinishedResourcesMaps.isEmpty()) return
        val resources2DelPackage = LinkedHashMap<DestinationWithProviders, MutableList<DeletedResource<IdT>>>()
        var deletingTransactionNum = packageReview // continue the pack numbers: only pack 1 replaces the stored state

        // post changes to storage
        fun saveToStorage() {
            // Progress advances by the size of each destination's pending deletion list before
            // that list is stored.
            resources2DelPackage.forEach {
                trackers.getValue(it.key).updateProgress(
                    it.key, provider.config,
                    ListSizeUpdater(it.value)
                )
            }

            if (trackers.values.any { !it.isFinished }) {
                // Deletion packs pass no present ids and no additions; only destinations with
                // deletions in this pack get saveResources calls.
                storeChanges(emptySet(), emptyMap(), resources2DelPackage.withoutFinished(), provider.config, deletingTransactionNum)
            }
        }

        // One counter is shared across all destinations, so a pack may mix deletions from several
        // destinations.
        var resourcesOnDeletionPage = 0
        unfinishedResourcesMaps.forEach { (dest, storedResources) ->
            // store deletions in packs of ANALYSIS_PACKAGE_SIZE resources
            for ((id, resourceInfo) in storedResources) {
                // The stored entry's value, cast unchecked to IdT, is what the provider validates;
                // the map key becomes the deleted id.
                if (!isPresent(resourceInfo.value as IdT)) {
                    deletedResourcesCount[dest.id] = (deletedResourcesCount[dest.id] ?: 0L) + 1L
                    resources2DelPackage.getOrPut(dest, { mutableListOf() }) += DeletedResource(id, provider.config, resourceInfo.serverId)
                    ++resourcesOnDeletionPage
                }

                // Checked after each entry; the counter only grows on a deletion, so it reaches
                // ANALYSIS_PACKAGE_SIZE exactly.
                if (resourcesOnDeletionPage == ANALYSIS_PACKAGE_SIZE) {
                    saveToStorage()
                    ++deletingTransactionNum
                    // make lists empty for memory
                    resources2DelPackage.clear()
                    resourcesOnDeletionPage = 0
                }
            }
        }

        // Flushes the final partial pack; when it is empty, no destination is saved.
        saveToStorage()

        // Counts are keyed by destination id.
        timber.log.Timber.d("Analyze: ${provider.config} finished. stored:$storedResourcesCount, present:$analyzedResources, added:$modifiedResourcesCount, deleted:$deletedResourcesCount")
    }
}
