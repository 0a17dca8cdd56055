package com.ralrorel.mobile.service.backup;

import kotlin.y.d.k_2;

/**
 *  Holds information about the previously finishing work
 */
public final class FinishingWorkData {
  private final String finishingWorkName;

  private final boolean forceRescheduleCurrentWork;

  public FinishingWorkData(String finishingWorkName,
      boolean forceRescheduleCurrentWork) {
    this.finishingWorkName = finishingWorkName;
    this.forceRescheduleCurrentWork = forceRescheduleCurrentWork;
  }

  public FinishingWorkData() {
    this(null, false );
  }

  public final String getFinishingWorkName() {
    return finishingWorkName;
  }

  /**
   *  Returns true if name of the previously finishing work is the same as passed name
   */
  public final boolean matchesName(String name) {
    k_2.f(name, "name");
    return k_2.a(finishingWorkName, name);
  }

  public final boolean shouldForceReschedule(String workName) {
    k_2.f(workName, "workName");
    boolean shouldForceReschedule;

    if (!k_2.a(workName, finishingWorkName)) {
      return false;
    } else if (forceRescheduleCurrentWork) {
      shouldForceReschedule = true;
    } else {
      return false;
    }
    return shouldForceReschedule;
  }

  @Override
  public boolean equals(Object o) {
    boolean parameterColsEquals;

    if (this != o) {
      if (o instanceof FinishingWorkData) {
        FinishingWorkData finishingWorkData = (FinishingWorkData) o;
        if (k_2.a(finishingWorkName, finishingWorkData.finishingWorkName) && forceRescheduleCurrentWork == finishingWorkData.forceRescheduleCurrentWork) {
          parameterColsEquals = true;
        } else {
          parameterColsEquals = false;
        }
      } else {
        parameterColsEquals = false;
      }
    } else {
      parameterColsEquals = true;
    }

    return parameterColsEquals;
  }

  @Override
  public int hashCode() {
    String finishingWorkName = this.finishingWorkName;
    int result = (finishingWorkName != null ? finishingWorkName.hashCode() : 0) * 31;
    boolean forceRescheduleCurrentWork = this.forceRescheduleCurrentWork;
    return result + (forceRescheduleCurrentWork ? 1 : 0);
  }

  @Override
  public String toString() {
    return "FinishingWorkData(finishingWorkName=" + finishingWorkName + ", " + "forceReschCurrentWork=" + forceRescheduleCurrentWork + ")";
  }
}
