package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.entity.Quota;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;
import com.ralrorel.mobile.entity.api.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CachedAccountStatsTest {
    private final List<String> calls = new ArrayList<>();

    private final PlatformInfoProvider platform = new PlatformInfoProvider() {
        @Override public long getPlatformUrlVersion() { return 1; }
        @Override public User getUser(boolean archiveMobile) { calls.add("user"); return null; }
        @Override public boolean isUserAllowed(boolean archiveMobile) { return true; }
        @Override public GroupsSelfBrand getGroupsSelfBrand(boolean force) { calls.add("groups:" + force); return null; }
        @Override public boolean isBrandEnabled(boolean force) { return false; }
        @Override public Map<String, Quota> getEntitiesByIds(String[] ids, boolean force) { calls.add("quota"); return null; }
    };

    @Test
    public void groupsAreRefetchedOnceAfterAReset() {
        CachedAccountStats stats = new CachedAccountStats(DestinationType.CLOUD);
        stats.fetchGroups(false, platform);
        stats.reset();
        stats.fetchGroups(false, platform);
        stats.fetchGroups(false, platform);
        stats.fetchGroups(true, platform);
        assertEquals(List.of("groups:false", "groups:true", "groups:false", "groups:true"), calls);
    }

    @Test
    public void localDestinationsNeverLoadAccountFigures() {
        CachedAccountStats stats = new CachedAccountStats(DestinationType.LOCAL);
        assertNull(stats.loadAccount(true, platform, null));
        assertTrue(calls.isEmpty());
    }
}
