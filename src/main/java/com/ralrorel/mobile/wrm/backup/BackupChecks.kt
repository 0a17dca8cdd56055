@file:JvmName("BackupChecks")

package com.ralrorel.mobile.wrm.backup

// The Kotlin callers use BackupUtilsKt's members as top-level declarations; BackupUtilsKt is Java.

internal fun checkpoint() = BackupUtilsKt.checkpoint()

internal val octetStreamType get() = BackupUtilsKt.getOctetStreamType()

internal fun requestMediaType() = BackupUtilsKt.getOctetStreamType()
