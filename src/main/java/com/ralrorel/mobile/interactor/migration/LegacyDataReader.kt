/*
 * Reads the data an older install left behind and turns it into ContentValues maps, then deletes
 * that data. Account passwords and per-account user data come from AccountManager. Name/Value rows
 * come from the Properties tables of Settings.sqlite in filesDir and State.sqlite in
 * noBackupFilesDir, which share one query helper. readAccountUserData needs the settings map,
 * because the user-data key is its ArchiveRecordsKey entry, and its account names are the keys of
 * the password map. removeOldAccountData removes the accounts, log files and database files, so
 * every read has to happen before it.
 */
package com.ralrorel.mobile.interactor.migration

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentValues
import android.content.Context
import android.os.Build
import com.google.gson.JsonElement
import java.io.File
import java.io.FilenameFilter
import timber.log.Timber

internal object LegacyDataReader {

    /**
     * Copies every Properties row into values as name to string value. A repeated Name overwrites
     * the earlier one, and use closes the cursor and the database even when the query throws.
     */
    private fun readPropertiesInto(dbHelper: MigrationDbHelper, values: ContentValues) {
        dbHelper.readableDatabase.use { db ->
            db.rawQuery("select Name, Value from Properties", null).use { c ->
                val nameIdx = c.getColumnIndex("Name")
                val valueIdx = c.getColumnIndex("Value")
                while (c != null && c.moveToNext()) {
                    values.put(c.getString(nameIdx), c.getString(valueIdx))
                }
            }
        }
    }

    fun getAccountPasswords(context: Context, accountType: String): ContentValues {
        val am = AccountManager.get(context)
        val accounts = am.getAccountsByType(accountType)
        val passwords = ContentValues()
        for (account in accounts) {
            val encodedPassword = am.getPassword(account)

            // Accounts whose password is missing or stored as the string "null\n" are skipped.
            if (encodedPassword != null && encodedPassword != "null\n") {
                // Trims whitespace and drops one leading and one trailing double quote, so
                // "\"abc\"\n" becomes abc. The result is stored as UTF-8 bytes under the account
                // name.
                val password: String = encodedPassword.trim().removePrefix("\"").removeSuffix("\"")
                passwords.put(account.name, password.toByteArray())
            }
        }
        return passwords
    }

    /**
     * Reads all properties from the settings storage.
     *
     * @param context The context.
     * @return ContentValues mapping each property name to its value.
     */
    fun readSettingsProperties(context: Context): ContentValues {
        val dbHelper = MigrationDbHelper(context, context.filesDir.absolutePath, "Settings.sqlite")
        val values = ContentValues()
        readPropertiesInto(dbHelper, values)
        return values
    }

    fun readStateProperties(context: Context): ContentValues {
        // Same as readSettingsProperties, but for State.sqlite in noBackupFilesDir, the file
        // removeOldAccountData later deletes.
        val dbHelper = MigrationDbHelper(context, context.noBackupFilesDir.absolutePath, "State.sqlite")
        val values = ContentValues()
        readPropertiesInto(dbHelper, values)
        return values
    }

    /**
     * Merges the top-level fields of each listed account's user-data JSON object, read under the
     * ArchiveRecordsKey name. Without that property the result is empty. Accounts whose data is
     * missing or is not an object add nothing, and when a key appears in several accounts the last
     * one wins.
     */
    fun readAccountUserData(context: Context, accountType: String, accountsNames: List<String>, settingsProperties: ContentValues): ContentValues {
        val userData = ContentValues()
        val archiveRecordsKey = settingsProperties.getAsString("ArchiveRecordsKey")
        if (archiveRecordsKey != null) {
            // Unquoted the same way as passwords, so "\"rk\"" becomes the key rk.
            val recordsKey = archiveRecordsKey.trim().removePrefix("\"").removeSuffix("\"")
            val am = AccountManager.get(context)
            val accounts: MutableList<Account?> = ArrayList()
            for (account in am.getAccountsByType(accountType)){
                if (accountsNames.contains(account.name)) accounts.add(account)
            }
            for (account in accounts) {
                val userDataJson: String? = am.getUserData(account, recordsKey)
                val root: JsonElement? = JsonUtils.parseJsonObjectOrNull(userDataJson)
                if (root != null && root.isJsonObject) {
                    val json = root.asJsonObject
                    for (key in json.keySet()) {
                        // Values are serialized JSON, so a string field x is stored as "\"x\"",
                        // quotes included.
                        userData.put(key, json.get(key).toString())
                    }
                }
            }
        }
        return userData
    }

    /**
     * Checks only the settings file, not State.sqlite.
     */
    fun hasSettingsDatabase(context: Context): Boolean {
        val settingsFile = File(context.filesDir, "Settings.sqlite")
        return settingsFile.exists()
    }

    /**
     * The result is always true; the outcomes of the account removals and file deletions are not
     * checked.
     */
    fun removeOldAccountData(context: Context, accountType: String): Boolean {
        Timber.v("remove old accounts data for accountType: $accountType")
        val am = AccountManager.get(context)
        val accounts = am.getAccountsByType(accountType)
        for (account in accounts) {
            // removeAccountExplicitly exists from API 22; older versions use removeAccount without
            // a callback, whose future is not awaited.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                am.removeAccountExplicitly(account)
            } else {
                am.removeAccount(account, null, null)
            }
        }
        Timber.v("remove logs data")
        // getDir creates the directory if it is missing. Only files with the given prefix and a
        // .log suffix are deleted.
        val logsDir = context.getDir("Logs", Context.MODE_APPEND)
        DeleteFilesByPattern.deleteMatchingFiles(logsDir, "TrueImage_", ".log")
        Timber.v("remove db data")
        // An empty suffix matches any name that starts with the prefix, so companion files such as
        // a -journal or -wal file are deleted too.
        DeleteFilesByPattern.deleteMatchingFiles(context.filesDir, "Settings.sqlite", "")
        DeleteFilesByPattern.deleteMatchingFiles(context.noBackupFilesDir, "State.sqlite", "")
        val noBackupFilesDir = context.noBackupFilesDir
        DeleteFilesByPattern.deleteMatchingFiles(noBackupFilesDir, "Index.sqlite", "")
        Timber.v("removing complete")
        return true
    }

    private object DeleteFilesByPattern {
        /**
         * Deletes files directly inside dir whose names start with prefix and end with suffix. A
         * missing dir does nothing, subdirectories are not searched, and failed deletions are
         * ignored.
         */
        fun deleteMatchingFiles(dir: File, prefix: String, suffix: String) {
            if (!dir.exists()) {
                return
            }

            val filteredFiles: Array<String> = dir.list(FilenameFilter { _, name -> name.startsWith(prefix) && name.endsWith(suffix) })

            for (filePath in filteredFiles) {
                val file = File(dir, filePath)
                file.delete()
            }
        }
    }
}
