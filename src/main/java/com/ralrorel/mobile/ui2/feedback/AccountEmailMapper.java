/*
 * Wraps the account e-mail of the first destination in the list in a Result, used as an RxJava map
 * step. The typed apply holds the logic and the untyped one adapts it to RxJava's Function.
 */
package com.ralrorel.mobile.ui2.feedback;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.util.Result;
import com.ralrorel.mobile.util.RxUtilsKt;

import java.util.List;

import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;

final class AccountEmailMapper<T, R> implements Function {
   public static final AccountEmailMapper INSTANCE = new AccountEmailMapper<>();

   // Takes the account e-mail of the first active cloud destination, if there is one
   public final Result<String> apply(List<? extends Destination> activeCloudItems) {
      Destination destination = (Destination) CollectionsKt.firstOrNull((List) activeCloudItems);
      // An empty list gives null; otherwise the destination's provider builds an entry from its
      // storage info, with a false flag, and its login is wrapped by toOption.
      return RxUtilsKt.toOption(destination != null ? destination.getProvider().createEntry(false, destination.getStorageInfo()).getLogin() : null);
   }

   @Override
   public Object apply(Object o) {
      // Bridge for the raw Function interface; the input must be a List.
      return apply((List) o);
   }
}
