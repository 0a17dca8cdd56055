/*
 * Helpers for code that reads and writes through a ContentResolver: building SQL selection
 * fragments and their arguments, hashing files and maps, draining cursors, and inserting many
 * resources in chunked batches. applyBatchChunked is the core: it inserts resources 250 operations
 * at a time, maps each returned URI back to its resource, then runs any follow-up operations built
 * from the new row ids, and notifies observers once at the end.
 */
@file:JvmName("ContentProviderUtilsKt")
package com.ralrorel.mobile.provider

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.Collections
import java.util.Formatter
import java.util.Locale

fun computeFileHash(file: File): String {
    // The file is streamed through a 16 KiB buffer, so large files are never loaded whole; any
    // read error is rethrown as ResourceRetrievalException with the file in the message.
    val digest = MessageDigest.getInstance("MD5")

    try {
        FileInputStream(file).use { inputStream ->
            val buf = ByteArray(0x4000)
            while (true) {
                val n = inputStream.read(buf)
                if (n < 0) break
                digest.update(buf, 0, n)
            }
        }
    } catch (e: IOException) {
        throw ResourceRetrievalException("Couldn't calculate hash for $file", e)
    }

    val hexFormatter = Formatter(Locale.ENGLISH)
    // Each byte becomes two lowercase hex digits, negative bytes included, so the MD5 result is
    // always 32 characters.
    for (b in digest.digest()) {
        hexFormatter.format("%02x", b)
    }

    return hexFormatter.toString()
}

private fun buildInPlaceholders(columnName: String, listSize: Int): String {
    // For example, ("id", 3) gives id IN (?,?,?).
    return Collections.nCopies(listSize, "?").joinToString(",", "$columnName IN (", ")")
}

/**
 * For ids {3, 7} on column id this returns id IN (?,?) paired with ["3","7"]; null or empty ids
 * give an empty clause and an empty argument array, which joinAndClauses then drops.
 */
fun buildInClause(idColumnName: String, ids: Set<Any>?): Pair<String, Array<String>> {
    val inClauseBuilder = StringBuilder()
    if (!ids.isNullOrEmpty()) {
        inClauseBuilder.append(buildInPlaceholders(idColumnName, ids.size))
    }
    val selectionArgs = ids?.map { it.toString() }?.toTypedArray()
            ?: emptyArray()

    return inClauseBuilder.toString() to selectionArgs
}

fun ContentValues.getExistingLongProperty(vararg properties: String): Long {
    for (key in properties) {
        val value = getAsLong(key)
        // Only values greater than 1 count, so 0, 1 and negatives are skipped; with a=1 and b=5
        // the result is 5, and if no key qualifies the result is 0.
        if (value != null && value > 1) {
            return value
        }
    }
    return 0
}

fun <T> ResourceCursor<T>?.toListAndClose(): List<T> {
    // A null cursor yields an empty list; otherwise every row is read and the cursor is closed,
    // even if reading throws.
    return this?.use { it.asSequence().toList() } ?: emptyList()
}

fun computeMapHash(map: Map<String, Any?>): Int {
    return computeEntrySetHash(map.entries)
}

fun computeEntrySetHash(entrySet: Set<Map.Entry<String, Any?>>): Int {
    var result = 0
    // Entries are sorted by key so map iteration order doesn't change the result, though only the
    // values enter the hash; Float, Int, Short and Byte are widened first so that 1 and 1L hash
    // alike.
    for (entry in entrySet.sortedBy { it.key }) {
        var value = entry.value
        value = when (value) {
            is Float -> value.toDouble()
            is Int -> value.toLong()
            is Short -> value.toLong()
            is Byte -> value.toLong()
            else -> value
        }
        val valueHash = if (value is Map<*, *>) {
            // nested maps are hashed with their keys converted to strings
            computeMapHash(value.mapKeys { it.key.toString() })
        } else value.hashCode()
        // For example, {"a":1, "b":2} gives 31*(31*0+1)+2 = 33.
        result = 31 * result + valueHash
    }
    return result
}

fun joinAndClauses(vararg clauses: String): String {
    // Empty fragments are dropped, so ("x=?", "", "y=?") gives x=? AND y=?, and input that is all
    // empty gives an empty string.
    return clauses.filter { it.isNotEmpty() }.joinToString(" AND ")
}

//WARN this is fairly smart piece of code which is generates batch of operations to create number of resources
//inside SQLite database with callback on separate batch for each resource created
//with callback applied you can add additional operations related to resource (ex. inline blob)
//to be executed after resource itself is inserted
fun <T> applyBatchChunked(
        resolver: ContentResolver,
        authority: String,
        resolverNotificationUri: Uri?,
        resources: Collection<T>,
        resourceInsertOperationGenerator: (T) -> ContentProviderOperation,
        followingBatchesGenerator: ((res: T, resSavedId: Long) -> List<ContentProviderOperation>)?
): ResourceSavingResult<T> {
    //associate generated operations directly with source resource
    val insertOperationsForResource = resources.map { it to resourceInsertOperationGenerator(it) }

    // Insertion-ordered map from each inserted row's URI to the resource it came from, filled only
    // for chunks whose batch succeeded.
    val resultUriToResource = mutableMapOf<Uri, T>()
    val failedResources = mutableListOf<T>()
    val insertExceptions = mutableListOf<Exception>()

    //generate list of insert operation from generator
    for (resourceOperationsChunk in insertOperationsForResource.chunked(250)) {
        // The pairs are split so that each chunk's batch results line up by position with the
        // resources that produced them.
        val (resourceChunk, operationsChunk) = resourceOperationsChunk.unzip()
        try {
            val batchInsertResults = resolver.applyBatch(authority, arrayListOf(*operationsChunk.toTypedArray()))
            resultUriToResource += batchInsertResults.map { it.uri!! }.zip(resourceChunk)
        } catch (e: Exception) {
            insertExceptions.add(e)
            // A failing batch marks every resource in its chunk as failed, and the loop moves on
            // to the next chunk.
            failedResources.addAll(resourceChunk)
        }
    }
    // Counts insert chunks whether or not they succeeded: 600 resources give 599/250+1 = 3, and an
    // empty collection still counts 1.
    var totalInsertBatches = (insertOperationsForResource.size - 1) / 250 + 1

    if (followingBatchesGenerator != null) {
        //apply additional batches for each resource (ex. inline blob into resource table or other useful actions)
        val followingBatches = mutableListOf<ContentProviderOperation>()

        for ((insertedResourceUri, resource) in resultUriToResource) {
            val id = ContentUris.parseId(insertedResourceUri)

            // Follow-up operations for all inserted resources are collected first, then applied in
            // chunks of 250, so one resource's operations may be split across two batches.
            val additionalOperations = followingBatchesGenerator.invoke(resource, id)
            followingBatches += additionalOperations
        }

        try {
            for (batchesChunk in followingBatches.chunked(250)) {
                resolver.applyBatch(authority, arrayListOf(*batchesChunk.toTypedArray()))
                // Each follow-up chunk that is applied adds to the batch count.
                totalInsertBatches++
            }
        } catch (e: Exception) {
            insertExceptions.add(e)
            resolverNotificationUri?.let { resolver.notifyChange(it, null) }
            // On any follow-up failure the insert results are discarded and every resource is
            // reported as failed, although rows and chunks already applied stay in the database.
            return ResourceSavingResult(emptyMap(), totalInsertBatches, resources.toList(), insertExceptions)
        }
    }
    // Observers are notified once, after all batches, rather than once per chunk.
    resolverNotificationUri?.let { resolver.notifyChange(it, null) }

    return ResourceSavingResult(resultUriToResource, totalInsertBatches,
            failedResources, insertExceptions)
}
