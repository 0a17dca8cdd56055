package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.api.interceptor.MaskingReplacement;

import kotlin.s.j0;
import kotlin.s.l;

public final class EncryptionTags {
  private static final MaskingReplacement encryptionTag = new MaskingReplacement(j0.a(l.g(new String[]{"encryption", "password"})));

  public static final MaskingReplacement getEncryptionTag() {
    return encryptionTag;
  }
}
