/*
 * Marker interface for credentials; extending Serializable lets implementations be serialized.
 */
package com.ralrorel.mobile.desktop;

import java.io.Serializable;

public interface Credentials extends Serializable {
}
