/*
 * Maps StorageStatus ordinals to case numbers: EXISTS_EXTERNAL gives 1, UNEXISTS gives 2, and
 * every other status keeps 0.
 */
package com.ralrorel.mobile.provider.media;

public final class StorageStateMap {
   public static final int[] $SwitchMap$com$ralrorel$mobile$provider$media$FileExistence = new int[StorageStatus.values().length];

   static {
      $SwitchMap$com$ralrorel$mobile$provider$media$FileExistence[StorageStatus.EXISTS_EXTERNAL.ordinal()] = 1;
      $SwitchMap$com$ralrorel$mobile$provider$media$FileExistence[StorageStatus.UNEXISTS.ordinal()] = 2;
   }
}
