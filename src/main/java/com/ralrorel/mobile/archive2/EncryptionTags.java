/*
 * Holds one masking replacement for the field path encryption, password. It is created once when
 * the class loads and shared by every caller of getEncryptionTag.
 */
package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.api.interceptor.MaskingReplacement;

import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;

public final class EncryptionTags {
  private static final MaskingReplacement encryptionTag = new MaskingReplacement(SetsKt.setOf(CollectionsKt.listOf(new String[]{"encryption", "password"})));

  public static final MaskingReplacement getEncryptionTag() {
    return encryptionTag;
  }
}
