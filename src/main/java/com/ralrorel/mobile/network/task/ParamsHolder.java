/*
 * Wraps a string map; the constructor rejects null through Kotlin's parameter check, and getParams
 * returns the stored map itself.
 */
package com.ralrorel.mobile.network.task;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ParamsHolder {
  private Map<String, String> params;

  public ParamsHolder(Map<String, String> map) {
    Intrinsics.checkNotNullParameter(map, "map");
    this.params = map;
  }

  public final Map<String, String> getParams() {
    return this.params;
  }
}
