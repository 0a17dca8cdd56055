/*
 * Plain enumeration of four operating-system kinds, UNKNOWN among them.
 */
package com.ralrorel.mobile.entity;

public enum OsType {
    UNKNOWN,
    ANDROID,
    IOS,
    WINDOWS
}
