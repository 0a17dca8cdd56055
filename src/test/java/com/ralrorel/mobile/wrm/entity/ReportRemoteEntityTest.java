package com.ralrorel.mobile.wrm.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import java.net.URI;
import java.util.Map;

import org.junit.Test;

public class ReportRemoteEntityTest {
    @Test
    public void serverLinksAreReadAndResolvedAgainstTheParentUrl() throws Exception {
        ReportEntity report = new Gson().fromJson("{\"committed\":true,\"id\":\"r1\",\"link\":\"reports/r1\","
                + "\"links\":{\"self\":\"./r1\",\"data\":\"../data/r1\",\"abs\":\"https://other.example/x\"},\"details\":\"d\"}",
                ReportEntity.class);

        assertTrue(report.getCommitted());
        assertEquals("d", report.getDetails());
        assertEquals("../data/r1", report.get("data"));
        assertEquals(Map.of(
                "self", URI.create("https://host.example/api/v1/r1"),
                "data", URI.create("https://host.example/api/data/r1"),
                "abs", URI.create("https://other.example/x")),
                report.resolveLinks(URI.create("https://host.example/api/v1/")));
        assertFalse(report.isEmpty());
        try {
            report.get("missing");
            fail("a missing link is an error");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("missing"));
        }

        assertTrue(new ReportRemoteEntity().isEmpty());
    }
}
