/*
 * Chooses or creates the Destination a backup should go to, both for local servers found through
 * QR-code discovery and for cloud servers. Each lookup loads the repository's destinations of one
 * type and logs them. It then picks the destination with the requested id, an existing match, or a
 * new one made by buildDestinationItem, which gets its name from buildMetadata and
 * generateUniqueName. Both lookups run inside Single.fromCallable, so the repository work happens
 * only when the Single is subscribed, on whatever scheduler the caller chooses.
 */
package com.ralrorel.mobile.backup

import android.content.Context
import android.net.Uri
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationWithProviders as DestinationItemInternal
import com.ralrorel.mobile.destinations.DestinationRepository
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.destinations.QrCodeMapper
import com.ralrorel.mobile.discovery.DiscoveryResult
import com.ralrorel.mobile.entity.QrCode
import com.ralrorel.mobile.util.DateFormatter
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags
import com.ralrorel.mobile.util.RxUtilsKt.logSingle
import io.reactivex.Single
import java.net.URL
import java.util.Locale
import java.util.UUID
import timber.log.Timber

class DestinationItemFactory(private val context: Context, val destinationManager: DestinationRepository) {

    /**
     * Returned with a cloud destination: EXISTS for the requested or an already used match, UNUSED
     * for a match whose password is null or empty, and CREATED for one made by this call.
     */
    enum class DestinationStatus { CREATED, UNUSED, EXISTS }

    /**
     * Resolves the local destination for a scanned QR code and a discovery result, wrapped by
     * logSingle with a label naming the result. The preferred id wins only if it is also the
     * suggested match; otherwise any suggested match is reused, else a new LOCAL destination is
     * created from the QR url.
     */
    fun discoverLocalDestination(id: String?, qrCode: QrCode,
                                 result: DiscoveryResult): Single<Destination> = logSingle(Single.fromCallable {
        val destinationItems = destinationManager.getItemsByType(DestinationType.LOCAL)
        Timber.v("Has local destinationItems:")
        for ((index, destinationItem) in destinationItems.withIndex()) {
            Timber.v(" $index: $destinationItem")
        }

        val origin = qrCode.url
        val login = qrCode.username
        val fingerprint = qrCode.fingerprint
        Timber.v("QrCode: origin=$origin, login=$login")
        // Only logged; local selection does not otherwise use this list.
        val inactivatedDestinationItemItems =
            destinationItems.filter { it.database.password.isNullOrEmpty() }
        val preferredDestinationItem = destinationItems.firstOrNull { it.id == id }
        // A destination with a stored certificate fingerprint matches only by fingerprint; one
        // without matches when its password field equals the QR username and its origin equals the
        // QR url.
        val suggestedDestinationItem = destinationItems.firstOrNull {
            val certId = it.database.storageType?.fingerprint
            if (certId == null) {
                it.database.password == login && it.database.origin == origin
            } else {
                certId == fingerprint
            }
        }
        Timber.v("preferredDestinationItem: $preferredDestinationItem")
        Timber.v("suggestedDestinationItem: $suggestedDestinationItem")

        inactivatedDestinationItemItems.forEach {
            Timber.v("inactivated: $it")
        }

        val destinationItem: Destination = if (preferredDestinationItem != null && suggestedDestinationItem == preferredDestinationItem) {
            Timber.v("Will used preferred DI: $preferredDestinationItem")
            // A preferred destination whose provider is in the ERROR state is prepared again
            // before it is returned.
            if (preferredDestinationItem.provider.tracker.processState ==
                com.ralrorel.mobile.backupstate.ProcessController.ProcessState.ERROR) {
                preferredDestinationItem.provider.prepare()
            }
            preferredDestinationItem
        } else if (suggestedDestinationItem != null) {
            Timber.v("Will used existing DI: $suggestedDestinationItem")
            suggestedDestinationItem
        } else {
            Timber.v("Will created a new DI")
            buildDestinationItem(DestinationType.LOCAL, origin, qrCode, destinationItems, FeatureFlags.isAnalyticsEnabled)
        }
        // Brings the stored origin in line with the QR url, writing only when the two differ.
        if (destinationItem.database.origin != origin) {
            destinationItem.database.origin = origin
        }

        (destinationItem as DestinationItemInternal).settings.setDiscoveredServer(result)

        destinationItem
    }, "discovery completion actions for $result")

    /**
     * Resolves a cloud destination for serverUrl and reports how it was obtained. Unlike the local
     * path, the preferred id is used whenever such a destination exists, even if its origin or
     * isEncrypted value does not match.
     */
    fun findCloudDestination(id: String?, preferCreated: Boolean, serverUrl: String = FeatureFlags.baseUrlOrDefault):
            Single<Pair<DestinationStatus, Destination>> = Single.fromCallable {
        val destinationItems = destinationManager.getItemsByType(DestinationType.CLOUD)
        Timber.v("Has cloud destinationItems:")
        for ((index, destinationItem) in destinationItems.withIndex()) {
            Timber.v(" $index: $destinationItem, checkCertificates=${destinationItem.database.isEncrypted}")
        }
        Timber.v("Requested checkCertificates: ${FeatureFlags.isAnalyticsEnabled}")


        // Candidates are those whose origin equals serverUrl and whose isEncrypted equals the
        // current analytics flag; they split into those with a null or empty password and the
        // rest, which go to createdDestinationItems.
        val inactivatedDestinationItemItems =
            destinationItems.filter {
                it.database.password.isNullOrEmpty() &&
                        it.origin == serverUrl && it.database.isEncrypted == FeatureFlags.isAnalyticsEnabled
            }
        val preferredDestinationItem = destinationItems.firstOrNull { it.id == id }
        val createdDestinationItems = (destinationItems - inactivatedDestinationItemItems)
            .filter { it.origin == serverUrl && it.database.isEncrypted == FeatureFlags.isAnalyticsEnabled }

        createdDestinationItems.forEach {
            Timber.v("created: $it")
        }

        inactivatedDestinationItemItems.forEach {
            Timber.v("inactivated: $it")
        }

        Timber.v("preferred: $preferredDestinationItem")

        when {
            preferredDestinationItem != null -> {
                Timber.v("Will used preferred DI: $preferredDestinationItem")
                if (preferredDestinationItem.provider.tracker.processState ==
                    com.ralrorel.mobile.backupstate.ProcessController.ProcessState.ERROR) {
                    preferredDestinationItem.provider.prepare()
                }
                Pair(DestinationStatus.EXISTS, preferredDestinationItem)
            }
            // Already used matches are taken only when the caller sets preferCreated. For example,
            // with one used and one unused match and preferCreated false, the unused one is
            // returned as UNUSED.
            createdDestinationItems.isNotEmpty() && preferCreated -> {
                Timber.v("Will used created DI: ${createdDestinationItems[0]}")
                return@fromCallable Pair(DestinationStatus.EXISTS, createdDestinationItems[0])
            }
            inactivatedDestinationItemItems.isNotEmpty() -> {
                Timber.v("Will used inactivated DI: ${inactivatedDestinationItemItems[0]}")
                return@fromCallable Pair(DestinationStatus.UNUSED, inactivatedDestinationItemItems[0])
            }
            else -> {
                Timber.v("Will created a new DI")
                return@fromCallable Pair(
                    DestinationStatus.CREATED,
                    buildDestinationItem(DestinationType.CLOUD, serverUrl, null, destinationItems, FeatureFlags.isAnalyticsEnabled)
                )
            }
        }
    }

    /**
     * Creates and stores a destination under a fresh random UUID. Passing url through java.net.URL
     * throws MalformedURLException for text that is not a URL, which fails the enclosing Single.
     * The QR code, when given, is mapped to a discovery config.
     */
    private fun buildDestinationItem(type: DestinationType, url: String, qrCode: QrCode?,
                                     destinationItems: List<Destination>,
                                     checkCertificates: Boolean): Destination {
        val u = URL(url)
        val id = UUID.randomUUID().toString()
        val metadata = buildMetadata(type, qrCode, destinationItems)
        return destinationManager.create(id, type, u.toString(), metadata,
            qrCode?.let { QrCodeMapper.toDiscoveryConfig(it) }, checkCertificates)
    }

    /**
     * Builds the metadata with the current date and a display name. Cloud destinations use the
     * localized cloud name, and local ones with a QR code use the type's string form plus the host
     * of the QR url. Any other destination gets a numbered name that is not yet taken.
     */
    private fun buildMetadata(type: DestinationType, qrCode: QrCode?, destinationItems: List<Destination>): Map<String, String> {
        val m = mutableMapOf<String, String>()
        m["date"] = DateFormatter.formatDate(System.currentTimeMillis())
        when (type) {
            DestinationType.CLOUD -> {
                m["name"] = context.getString(R.string.destination_type_cloud_name)
            }
            else -> {
                if (qrCode != null) {
                    val origin = qrCode.url
                    val source = Uri.parse(origin)
                    m["name"] = "$type-${source.host}"
                }
                else {
                    m["name"] = generateUniqueName(type, destinationItems)
                }
            }
        }
        return m
    }

    /**
     * Counts up from 1 until a name of the form type-number is free. For example, with LOCAL-1 and
     * LOCAL-2 already present, it returns LOCAL-3. Locale.ROOT keeps the formatting independent of
     * the device locale.
     */
    private fun generateUniqueName(type: DestinationType, destinationItems: List<Destination>): String {
        var i = 0
        var name: String
        do {
            name = String.format(Locale.ROOT, "%s-%d", type, ++i)
        } while (findDestinationByName(name, destinationItems) != null)
        return name
    }

    /**
     * An exact, case-sensitive match on the name; a null name matches only destinations whose name
     * is null.
     */
    private fun findDestinationByName(name: String?, destinationItems: List<Destination>): Destination? =
        destinationItems.firstOrNull { name == it.name }
}
