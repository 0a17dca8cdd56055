package com.ralrorel.mobile.analysis;

import java.util.EnumMap;

public final class ResourceTypePairs {
    // Maps each item type to the type of the container it belongs to.
    private static final EnumMap<ResourceType, ResourceType> resourcePairs;

    static {
        resourcePairs = new EnumMap<>(ResourceType.class);
        resourcePairs.put(ResourceType.CONTACT, ResourceType.CONTACT_GROUP);
        resourcePairs.put(ResourceType.MESSAGE, ResourceType.MESSAGE_THREAD);
        resourcePairs.put(ResourceType.CALENDAR_EVENT, ResourceType.CALENDAR);
    }

    /**
     * Returns the shared map itself, so changes affect every caller. Container types, PHOTO and
     * VIDEO are not keys, so a lookup for them gives null.
     */
    public static final EnumMap<ResourceType, ResourceType> getResourcePairs() {
        return resourcePairs;
    }
}
