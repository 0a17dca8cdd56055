/*
 * Resolves a parent id to its URI. It looks first in an eagerly supplied map and, only on a miss,
 * in a lazily computed map, so the lazy map is built only when it is needed. An id found in
 * neither map ends in WrmBackupException.
 */
package com.ralrorel.mobile.wrm.backup;

import java.net.URI;
import java.util.Map;

import kotlin.Lazy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

final class ParentUriLookup
extends Lambda<URI> implements Function1<String, URI>
{
  final Map knownUris;
  final Lazy lazyUris;
  final KProperty lazyUrisProperty;

  ParentUriLookup(Map knownUris, Lazy lazyUris, KProperty lazyUrisProperty)
  {
    super(1);
    this.knownUris = knownUris;
    this.lazyUris = lazyUris;
    this.lazyUrisProperty = lazyUrisProperty;
  }
  
  public final URI invoke(String parentId)
  {
    try {
      Intrinsics.checkParameterIsNotNull(parentId, "parentId");
      URI knownUri = (URI)knownUris.get(parentId);
      URI uri = knownUri;
      // Example: if knownUris holds only id "a", invoke("a") never touches lazyUris, while
      // invoke("b") forces lazyUris.getValue() and looks "b" up there.
      if (knownUri == null) {
        uri = (URI)((Map)lazyUris.getValue()).get(parentId);
      }
      if (uri == null) {
        throw new WrmBackupException("Message thread with id " + parentId + " doesn't exist in WRM");
      }
      return uri;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
