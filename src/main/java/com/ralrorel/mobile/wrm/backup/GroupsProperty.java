/*
 * Kotlin property reference for the groups link of ContactAccountLinks. It mirrors the contacts
 * reference on the same owner class, but get calls getGroups and the name and signature match that
 * getter.
 */
package com.ralrorel.mobile.wrm.backup;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

final class GroupsProperty
extends PropertyReference1
{
  public static final KProperty1 groupsProperty = new GroupsProperty();
  
  GroupsProperty() {}
  
  public Object get(Object receiver)
  {
    return ((ContactAccountLinks)receiver).getGroups();
  }
  
  public String getName()
  {
    return "groups";
  }
  
  public KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(ContactAccountLinks.class);
  }
  
  public String getSignature()
  {
    return "getGroups()Ljava/net/URI;";
  }
}
