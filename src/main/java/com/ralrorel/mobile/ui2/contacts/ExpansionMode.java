/*
 * Lists three expansion modes: always expanded, always collapsed, or manual.
 */
package com.ralrorel.mobile.ui2.contacts;

enum ExpansionMode {
    ALWAYS_EXPANDED, ALWAYS_COLLAPSED, MANUAL
}
