/*
 * Matches a Permission to the one given at construction by comparing only their name fields.
 */
package com.ralrorel.mobile.ui2.permissions

internal class ItemIdPredicate internal constructor(private val item0: com.tbruyelle.rxpermissions2.Permission) : (com.tbruyelle.rxpermissions2.Permission) -> Boolean {

    override fun invoke(item: com.tbruyelle.rxpermissions2.Permission): Boolean {
        return item.name == item0.name
    }
}
