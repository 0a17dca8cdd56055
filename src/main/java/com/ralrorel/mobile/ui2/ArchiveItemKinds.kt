package com.ralrorel.mobile.ui2

import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.restore.ArchiveItem
import com.ralrorel.mobile.restore.ResourceKey

// The restore keys' kind under the names the selection presenters use (restore.ArchiveItem's resourceKind).
val ArchiveItem.kind: ResourceKind
    get() = resourceKind

fun ResourceKey.withKind(kind: ResourceKind): ArchiveItem = withResourceKind(kind)
