/*
 * Zero-argument Kotlin function that builds a new Statistic from the captured ResourceKind and
 * OperationStatistics each time it is invoked, so callers can put off creating the statistic until
 * they need it.
 */
package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.backupstate.Statistic;
import com.ralrorel.mobile.entity.ResourceKind;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BackupSessionFactory
extends Lambda<Statistic> implements Function0<Statistic>
{
  final ResourceKind kind;
  final OperationStatistics operationStatistics;

  BackupSessionFactory(ResourceKind kind, OperationStatistics operationStatistics)
  {
    super(0);
    this.kind = kind;
    this.operationStatistics = operationStatistics;
  }
  
  public final Statistic invoke()
  {
    return new Statistic(kind, operationStatistics);
  }
}
