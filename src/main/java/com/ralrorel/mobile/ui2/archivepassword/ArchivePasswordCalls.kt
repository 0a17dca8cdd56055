package com.ralrorel.mobile.ui2.archivepassword

import com.ralrorel.mobile.account.ServerSessionFactory
import com.ralrorel.mobile.account.SessionFactory
import com.ralrorel.mobile.desktop.Backup
import com.ralrorel.mobile.desktop.BackupTask
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.desktop.Session
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.storage.ArchivePasswordStore
import io.reactivex.Completable

// The password presenter's calls under the names of the members that do the work.

/** The archive's stored password, or null when none is stored. */
fun ArchivePasswordStore.find(archiveId: String): String? = getArchivePassword(archiveId)

/** The archive (repository object) that the credentials open in the destination, or null. */
fun Destination.getRepositoryObject(repositoryObjectId: Credentials, refresh: Boolean): Session? =
    openSession(repositoryObjectId, refresh)

/** Opens the mobile archive with the password. */
fun SessionFactory.usePassword(archive: BackupTask, password: String): Completable = createSession(archive, password)

/** Opens the desktop archive with the password. */
fun ServerSessionFactory.usePassword(archive: Backup, password: String): Completable = createSession(archive, password)
