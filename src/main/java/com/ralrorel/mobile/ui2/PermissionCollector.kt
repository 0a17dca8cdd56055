/*
 * RxPermissions consumer that adds the name of each granted permission to the set it was given and
 * only logs declined ones. The LinkedHashSet keeps arrival order and ignores repeats.
 */
package com.ralrorel.mobile.ui2

internal class PermissionCollector<T: Any>(private val granted: LinkedHashSet<String>): io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission> {
    override fun accept(permission: com.tbruyelle.rxpermissions2.Permission) {
        if (permission.granted) {
            timber.log.Timber.v(" granted: " + permission.name)
            granted.add(permission.name)
        } else {
            timber.log.Timber.v(" decline: " + permission.name)
        }
    }

}
