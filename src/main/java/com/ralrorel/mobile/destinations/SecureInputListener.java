/*
 * Callback that receives a PIN's length and its characters at given positions.
 */
package com.ralrorel.mobile.destinations;

public interface SecureInputListener {
    void setPinChars(int position, char[] chars);

    void setPinLength(int length);
}
