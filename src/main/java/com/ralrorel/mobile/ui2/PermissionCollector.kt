package com.ralrorel.mobile.ui2

internal class PermissionCollector<T: Any>(private val granted: LinkedHashSet<String>): f.a.y.e_2<d.e.a.a> {
    override fun accept(permission: d.e.a.a) {
        if (permission.b) {
            k.a.a.h(" granted: " + permission.a)
            granted.add(permission.a)
        } else {
            k.a.a.h(" decline: " + permission.a)
        }
    }

}
