/*
 * One-argument function that ignores its Unit input and returns the threads URI captured at
 * construction. It fails the Kotlin null checks if either the input or that URI is null.
 */
package com.ralrorel.mobile.wrm.backup;

import java.net.URI;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ThreadsUrlProvider
extends Lambda<URI> implements Function1<Unit, URI>
{
  final URI threadsUrl;

  ThreadsUrlProvider(URI threadsUrl)
  {
    super(1);
    this.threadsUrl = threadsUrl;
  }
  
  public final URI invoke(Unit it)
  {
    Intrinsics.checkParameterIsNotNull(it, "it");
    URI url = threadsUrl;
    Intrinsics.checkExpressionValueIsNotNull(url, "threadsUrl");
    return url;
  }
}
