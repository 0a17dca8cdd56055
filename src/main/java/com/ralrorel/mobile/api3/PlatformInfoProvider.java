package com.ralrorel.mobile.api3;

import com.ralrorel.mobile.entity.Quota;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;
import com.ralrorel.mobile.entity.api.User;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;

import java.util.Map;

public interface PlatformInfoProvider {
    /**
     * Provide Platform Url version
     *
     * @return the Platform Url version if present
     * @throws MissingPlatformUrlException if Platform Url is missing
     */
    long getPlatformUrlVersion() throws MissingPlatformUrlException;

    /**
     * Retrieve user info.
     */
    User getUser(boolean archiveMobile);


    /**
     * Check if user is allowed to mobile technology
     */
    boolean isUserAllowed(boolean archiveMobile);

    GroupsSelfBrand getGroupsSelfBrand(boolean cacheValid);

    boolean isBrandEnabled(boolean enableCustomBrandC2C);

    /**
     * Returns quotas keyed by string; repeated ids in the array can produce at most one entry
     * each, because map keys are unique.
     */
    Map<String, Quota> getEntitiesByIds(String[] entitiesIds, boolean cacheValid);
}
