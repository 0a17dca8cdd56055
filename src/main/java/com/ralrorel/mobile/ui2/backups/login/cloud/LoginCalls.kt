package com.ralrorel.mobile.ui2.backups.login.cloud

import com.ralrorel.mobile.ui2.TitleHost

// The login screens call these members of in-build types under other names.

/** [TitleHost.refreshTitle] under the name the login screens call. */
internal fun TitleHost.refresh() = refreshTitle()

/** The presenter kept under [tag], if it is a [T]. */
internal inline fun <reified T> com.ralrorel.mobile.ui2.PresentersHolder.findTyped(tag: String): T? = findPresenter(tag) as? T
