// Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, not served here):
// one runtime permission and whether it is granted; only the members the app reads.
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + '}';
    }
}
