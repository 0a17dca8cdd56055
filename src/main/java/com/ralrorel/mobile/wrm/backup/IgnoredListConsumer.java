/*
 * Shared one-argument Kotlin function that takes a list of strings and returns Unit. It does
 * nothing with the list beyond rejecting null, which suits places that need a callback but want no
 * action.
 */
package com.ralrorel.mobile.wrm.backup;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IgnoredListConsumer
extends Lambda
  implements Function1
{
  public static final IgnoredListConsumer INSTANCE = new IgnoredListConsumer();
  
  IgnoredListConsumer()
  {
    super(1);
  }

  public Object invoke(Object list)
  {
    invoke((List)list);
    return Unit.INSTANCE;
  }
  
  public final void invoke(List<String> it)
  {
    Intrinsics.checkParameterIsNotNull(it, "it");
  }
}
