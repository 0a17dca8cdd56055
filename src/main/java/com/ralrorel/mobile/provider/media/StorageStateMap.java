package com.ralrorel.mobile.provider.media;

public final class StorageStateMap {
   public static final int[] $SwitchMap$com$ralrorel$mobile$provider$media$FileExistence = new int[FileExistence.values().length];

   static {
      $SwitchMap$com$ralrorel$mobile$provider$media$FileExistence[FileExistence.EXISTS_EXTERNAL.ordinal()] = 1;
      $SwitchMap$com$ralrorel$mobile$provider$media$FileExistence[FileExistence.UNEXISTS.ordinal()] = 2;
   }
}
