/*
 * Anything that reports which TreeStyle applies to it.
 */
package com.ralrorel.mobile.ui2;

public interface Styled {

    TreeStyle getStyle();
}
