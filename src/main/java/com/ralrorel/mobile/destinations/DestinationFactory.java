/*
 * Contract for building a Destination from id, type, address, metadata and a flag.
 */
package com.ralrorel.mobile.destinations;

import java.util.Map;

public interface DestinationFactory {
    Destination create(String id, DestinationType type, String address, Map<String, String> metaData, boolean nightMode);
}
