/*
 * Migrates one legacy account into a new destination and later decides whether to delete the
 * legacy data. migrateAccount locks destination changes, reads passwords, settings, state and user
 * data through LegacyDataReader, and derives the username and password. It then builds either a
 * local destination from the discovery config and the saved host and port, or a cloud destination
 * from the saved address. Next it applies archive passwords and settings and logs in, turning the
 * result into an Outcome. removeOldDataIfAllowed must follow, since it alone releases the lock,
 * after checking the policy against that Outcome.
 */
package com.ralrorel.mobile.interactor.migration

import android.content.Context
import com.ralrorel.mobile.auth.PasswordAuthorization
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.backupstate.OperationStatistics
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.discovery.DiscoveryResult
import com.ralrorel.mobile.entity.QrCode
import com.ralrorel.mobile.util.Failure
import com.ralrorel.mobile.util.Outcome
import com.ralrorel.mobile.util.Success
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonSyntaxException
import timber.log.Timber

class MigrationInteractor(private var newDestinationInteractor: DestinationItemFactory, private val settingsInteractor: DestinationSettings) {
    fun migrateAccount(context: Context, accountType: String): Outcome<Boolean> {
        Timber.v("start migration for accountType: $accountType")
        // Released only in removeOldDataIfAllowed, including after this method returns a Failure
        // or throws.
        newDestinationInteractor.destinationManager.lockChanges("migration")
        val activeAccounts = LegacyDataReader.getAccountPasswords(context, accountType)
        val settingsProperties = LegacyDataReader.readSettingsProperties(context)
        val stateProperties = LegacyDataReader.readStateProperties(context)
        // Only accounts that had a usable password are considered, because the names are the keys
        // of the password map.
        val accountData = LegacyDataReader.readAccountUserData(context, accountType, activeAccounts.keySet().asIterable().toList(), settingsProperties)
        var username: String
        var password: ByteArray?
        Timber.v("Migration. Parse account")
        val loginData = settingsProperties.getAsString("Login")
        try {
            val tree = JsonUtils.parseJsonObjectOrNull(loginData)
            if (tree != null && tree.isJsonObject) {
                // Login data is json object, try to parse as is
                Timber.v("Migration. Parse data as object")
                val rootObj = tree.asJsonObject
                val loginType = JsonUtils.getStringField(rootObj, "Type")
                // Any Type value other than Password ends the migration with a Failure.
                if (loginType != "Password") {
                    return Failure(NoCredentialsException("Unsupported type of login data."))
                }
                username = JsonUtils.getStringField(rootObj, "Username") ?: return Failure(NoCredentialsException("username"))
            } else {
                // Login data is plain string, try to use as is
                Timber.v("Migration. Parse data as plain")
                // A plain login such as "\"alice\"" becomes alice.
                username = loginData.trim().removePrefix("\"").removeSuffix("\"")
            }
        } catch (e: Exception) {
            Timber.e(e, "Migration. Parse account")
            // Only Gson parse errors fall back to plain-string handling; any other exception
            // propagates out of migrateAccount.
            if (e is JsonIOException || e is JsonSyntaxException) {
                Timber.v("Migration. Parse data as plain")
                // Login data is plain string, try to use as is
                username = loginData.trim().removePrefix("\"").removeSuffix("\"")
            } else throw e
        }
        // The username must equal a legacy account name that had a password; otherwise the result
        // is a Failure with no message.
        password = activeAccounts.getAsByteArray(username) ?: return Failure(NoCredentialsException())
        val jsonCurrentEntryPointData = JsonUtils.parseJsonObject(settingsProperties.getAsString("CurrentEntryPoint"))
        val address = JsonUtils.getStringField(jsonCurrentEntryPointData, "Address") ?: throw BadDataException("Address")
        val dispatcherObj: JsonElement = jsonCurrentEntryPointData["Options"]
        val discoveryConfigObj: JsonElement? = jsonCurrentEntryPointData["DiscoveryConfig"]
        // Options is read as an int. If it equals JsonUtils.getDefaultIndent() the destination is
        // local, and any other value makes it cloud.
        val destinationType = if (dispatcherObj.asInt == JsonUtils.getDefaultIndent()) DestinationType.LOCAL else DestinationType.CLOUD
        // A missing or JSON-null DiscoveryConfig gives no QR code, which only the cloud branch
        // accepts.
        val qrCode = if (discoveryConfigObj == null || discoveryConfigObj is JsonNull) null else {
            val discoveryConfigJson = discoveryConfigObj.asJsonObject
            val sn = JsonUtils.getStringField(discoveryConfigJson, "service_name") ?: throw BadDataException("service_name")
            val ipList: MutableList<String?> = ArrayList()
            for (ip in discoveryConfigJson.getAsJsonArray("ip_list")) {
                ipList.add(ip.asString)
            }
            // The password bytes are decoded back as UTF-8 and placed in the QR code together with
            // the address and username.
            QrCode(sn, QrCode.DeviceInfo("", "", ""), ipList, emptyList(), String(password), address, username, "", "")
        }
        val discoveryResultStr = stateProperties.getAsString("DiscoveryResult")
        // Missing DiscoveryResult state gives null. A present entry without Host throws
        // BadDataException, and Port is read as an int.
        val discoveryResult: DiscoveryResult? = if (discoveryResultStr == null) null else {
            val json = JsonUtils.parseJsonObject(discoveryResultStr)
            val host = JsonUtils.getStringField(json, "Host") ?: throw BadDataException("Host")
            DiscoveryResult(host, json["Port"].asInt)
        }
        val destination: Destination = when (destinationType) {
            DestinationType.LOCAL -> {
                // These checks throw IllegalArgumentException, which escapes migrateAccount
                // instead of becoming a Failure.
                requireNotNull(discoveryResult) { "The discoveryResult is null for local destination." }
                requireNotNull(qrCode) { "The qrCode is null for local destination." }
                // blockingGet blocks the calling thread until discovery emits or errors.
                newDestinationInteractor.discoverLocalDestination(null, qrCode, discoveryResult).blockingGet()
            }
            DestinationType.CLOUD -> newDestinationInteractor.findCloudDestination(null, true, address).blockingGet().second
        }
        // Started before the settings are applied; on success it is later stopped and prepared, on
        // failure fail(e, true) is called instead.
        destination.provider.start()
        destination.localStorage.getAsync {
            it.archiveId = destination.url
            it.firstBackupStarted = true
        }
        // Archive passwords from the user data are applied first, then the settings properties.
        val settingsMigrator = LegacySettingsMigrator(destination.storage, settingsInteractor, destination.localStorage)
        settingsMigrator.applyArchivePasswords(accountData)
        settingsMigrator.applySettingsProperties(settingsProperties)
        Timber.v("Migration. Try login")
        // Log in with the migrated credentials
        val status: Outcome<Boolean> = try {
            (destination.localSettings as? PasswordAuthorization)?.let {
                try {
                    it.updateCredentials(username, String(password).toCharArray())
                } catch (e: Exception) {
                    Timber.e(e, "authorization failed")
                    // If updating fails, the credentials are still stored, and the exception is
                    // rethrown so the outcome becomes a Failure.
                    it.storeCredentials(username, String(password).toCharArray())
                    throw e
                }
            }
            destination.provider.createProgress(OperationStatistics.OperationType.MIGRATION).also {
                destination.provider.setStatistics(it)
            }
            destination.security.find(destination.url, true)
            null
        } catch (e: Exception) {
            Timber.e(e, "Migration. Login error")
            destination.provider.fail(e, true)
            Failure(e)
        } ?: Success(destination.isActive)
        val isSuccess = status is Success<*>
        if (isSuccess) {
            destination.provider.stop()
            destination.provider.prepare()
        }
        // Stored credentials are cleared only when login succeeded and the destination reports
        // active; an inactive result leaves them in place.
        if (isSuccess && (status as Success<*>).value as Boolean) {
            (destination.localSettings as? PasswordAuthorization)?.clearCredentials()
        }
        return status
    }

    /**
     * REMOVE_OLD_DATA_IF_SUCCESS needs Success(true), REMOVE_OLD_DATA_IF_OK any Success,
     * REMOVE_OLD_DATA_ANY_CASE nothing, and KEEP_OLD_DATA never deletes. For example,
     * Success(false) deletes only under the IF_OK and ANY_CASE policies.
     */
    fun removeOldDataIfAllowed(context: Context, accountType: String, removeOldDataType: OldDataPolicy, result: Outcome<Boolean>): Boolean {
        Timber.v("check ability to remove old data for accountType: $accountType, removeOldDataType=$removeOldDataType, result=$result")
        val removed = when (removeOldDataType) {
            OldDataPolicy.REMOVE_OLD_DATA_IF_SUCCESS -> if (result is Success<*> && result.value as Boolean) {
                RemoveOldDataAction.removeOldDataForAccount(context, accountType)
            } else {
                false
            }
            OldDataPolicy.REMOVE_OLD_DATA_ANY_CASE -> RemoveOldDataAction.removeOldDataForAccount(context, accountType)
            OldDataPolicy.KEEP_OLD_DATA -> false
            OldDataPolicy.REMOVE_OLD_DATA_IF_OK -> if (result is Success<*>) {
                RemoveOldDataAction.removeOldDataForAccount(context, accountType)
            } else {
                false
            }
        }
        // Always reached once the deletion decision is made, releasing the lock taken at the start
        // of migrateAccount.
        newDestinationInteractor.destinationManager.unlockChanges("migration", false)
        return removed
    }

    private object RemoveOldDataAction {
        fun removeOldDataForAccount(context: Context, accountType: String): Boolean {
            return LegacyDataReader.removeOldAccountData(context, accountType)
        }
    }
}
