package com.ralrorel.mobile.service.backup.info;

import android.os.Messenger;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * IDs start at 1, increase by one per registration and are never reused; they overflow past
 * Integer.MAX_VALUE.
 */
public final class MessengerRegistry {
  public static final MessengerRegistry INSTANCE = new MessengerRegistry();

  private static final HashMap<Integer, Messenger> messengers = new HashMap<Integer, Messenger>();

  private static int nextId = 1;

  private MessengerRegistry() {
  }

  /**
   *  Adds message receiver and returns its representative ID, changing the next ID
   */
  public final synchronized int register(Messenger messenger) {
    int current;

    Intrinsics.checkNotNullParameter(messenger, "messenger");
    current = nextId;
    messengers.put(current, messenger);
    ++nextId;
    return current;
  }

  /**
   *  Removes a message receiver by number and returns it
   */
  public final synchronized Messenger unregister(int id) {
    return messengers.remove(id);
  }
}
