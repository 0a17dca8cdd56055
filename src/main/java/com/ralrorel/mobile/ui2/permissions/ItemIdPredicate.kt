package com.ralrorel.mobile.ui2.permissions

internal class ItemIdPredicate internal constructor(private val item0: d.e.a.a) : (d.e.a.a) -> Boolean {

    override fun invoke(item: d.e.a.a): Boolean {
        return item.a == item0.a
    }
}
