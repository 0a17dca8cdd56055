/*
 * Keeps one fixed UUID, parsed once at class load; getUuid returns that same object.
 */
package com.ralrorel.mobile.device;

import java.util.UUID;

public final class AppUuid {
  private static final UUID uuid = UUID.fromString("02428699-0b2e-4750-9c04-1473073afb0a");

  public static final UUID getUuid() {
    return uuid;
  }
}
