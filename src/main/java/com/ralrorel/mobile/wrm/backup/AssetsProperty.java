/*
 * Exposes the assets link of a MediaRootLinks object as a Kotlin property reference, so code
 * expecting a KProperty1 can read it through get while the name, owner and signature getters
 * describe it.
 */
package com.ralrorel.mobile.wrm.backup;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

final class AssetsProperty
extends PropertyReference1
{
  /**
   * A single shared instance is enough because the class keeps no state.
   */
  public static final KProperty1 assetsProperty = new AssetsProperty();
  
  AssetsProperty() {}
  
  public Object get(Object receiver)
  {
    return ((MediaRootLinks)receiver).getAssetsLink();
  }
  
  public String getName()
  {
    return "assets";
  }
  
  public KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(MediaRootLinks.class);
  }
  
  public String getSignature()
  {
    return "getAssets()Ljava/net/URI;";
  }
}
