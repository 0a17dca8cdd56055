/*
 * Kotlin property reference for the contacts link of ContactAccountLinks. get casts the receiver
 * and returns getContacts, and the name, owner and JVM signature getters let Kotlin reflection
 * describe the property.
 */
package com.ralrorel.mobile.wrm.backup;

import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

final class ContactsProperty
extends PropertyReference1
{
  public static final KProperty1 contactsProperty = new ContactsProperty();
  
  ContactsProperty() {}
  
  public Object get(Object receiver)
  {
    // A receiver that is not a ContactAccountLinks raises ClassCastException here.
    return ((ContactAccountLinks)receiver).getContacts();
  }
  
  public String getName()
  {
    return "contacts";
  }
  
  public KDeclarationContainer getOwner()
  {
    return Reflection.getOrCreateKotlinClass(ContactAccountLinks.class);
  }
  
  public String getSignature()
  {
    return "getContacts()Ljava/net/URI;";
  }
}
