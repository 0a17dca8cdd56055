package com.ralrorel.mobile.network.task;

import java.util.Map;

import kotlin.y.d.k_2;

public final class ParamsHolder {
  private Map<String, String> params;

  public ParamsHolder(Map<String, String> map) {
    k_2.f(map, "map");
    this.params = map;
  }

  public final Map<String, String> getParams() {
    return this.params;
  }
}
