package com.ralrorel.mobile.api.interceptor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class MaskingUtil {
    private MaskingUtil() {
    }

    /**
     * Returns the JSON {@code text} with the value at each of {@code paths} replaced by "[omitted]"
     * (through arrays, every element is masked). Text that is no JSON object or array is returned as it is.
     */
    @NotNull
    public static final String applyReplacement(@NotNull String text, @NotNull Set<? extends List<String>> paths) {
        JsonElement root;
        try {
            root = JsonParser.parseString(text);
        } catch (JsonParseException e) {
            return text;
        }
        if (!root.isJsonObject() && !root.isJsonArray()) {
            return text;
        }
        for (List<String> path : paths) {
            mask(root, path, 0);
        }
        return root.toString();
    }

    private static void mask(JsonElement element, List<String> path, int index) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                mask(item, path, index);
            }
        } else if (element.isJsonObject() && index < path.size()) {
            JsonObject object = element.getAsJsonObject();
            String name = path.get(index);
            JsonElement child = object.get(name);
            if (child == null) {
                return;
            }
            if (index == path.size() - 1) {
                object.addProperty(name, "[omitted]");
            } else {
                mask(child, path, index + 1);
            }
        }
    }
}
