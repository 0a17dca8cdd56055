package com.ralrorel.mobile.api.interceptor;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Set;

import org.junit.Test;

public class MaskingUtilTest {

    @Test
    public void masksPathsThroughObjectsAndArrays() {
        Set<List<String>> paths = Set.of(List.of("users", "password"), List.of("token"), List.of("missing", "x"));
        assertEquals("{\"users\":[{\"name\":\"a\",\"password\":\"[omitted]\"},{\"name\":\"b\"}],\"token\":\"[omitted]\"}",
                MaskingUtil.applyReplacement(
                        "{\"users\":[{\"name\":\"a\",\"password\":\"p1\"},{\"name\":\"b\"}],\"token\":{\"v\":1}}", paths));
        assertEquals("[{\"token\":\"[omitted]\"},{\"token\":\"[omitted]\"}]",
                MaskingUtil.applyReplacement("[{\"token\":\"a\"},{\"token\":\"b\"}]", paths));
    }

    @Test
    public void leavesTextThatIsNoJsonObjectOrArrayAsItIs() {
        Set<List<String>> paths = Set.of(List.of("password"));
        assertEquals("password=secret", MaskingUtil.applyReplacement("password=secret", paths));
        assertEquals("{\"password\": ", MaskingUtil.applyReplacement("{\"password\": ", paths));
        assertEquals("\"password\"", MaskingUtil.applyReplacement("\"password\"", paths));
    }
}
