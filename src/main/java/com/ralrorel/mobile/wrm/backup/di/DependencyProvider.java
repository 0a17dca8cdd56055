/*
 * Supplies a DestinationItem to whatever code holds an implementation of this interface.
 */
package com.ralrorel.mobile.wrm.backup.di;

import com.ralrorel.mobile.archive2.DestinationItem;

public abstract interface DependencyProvider
{
  public abstract DestinationItem getDependency();
}
