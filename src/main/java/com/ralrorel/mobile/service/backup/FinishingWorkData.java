/*
 * Value object that records which work was finishing before, by name, and whether that work must
 * be rescheduled. Callers query it with matchesName and shouldForceReschedule. equals and hashCode
 * compare both fields, so two instances with the same name and flag are interchangeable.
 */
package com.ralrorel.mobile.service.backup;

import kotlin.jvm.internal.Intrinsics;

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

  /**
   * The default has no name and no force flag, so matchesName and shouldForceReschedule return
   * false for any non-null name.
   */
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
    Intrinsics.checkNotNullParameter(name, "name");
    return Intrinsics.areEqual(finishingWorkName, name);
  }

  /**
   * True only when the given name equals the stored one and the force flag is set; a stored null
   * name never matches, since workName is checked to be non-null.
   */
  public final boolean shouldForceReschedule(String workName) {
    Intrinsics.checkNotNullParameter(workName, "workName");
    boolean shouldForceReschedule;

    if (!Intrinsics.areEqual(workName, finishingWorkName)) {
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
        if (Intrinsics.areEqual(finishingWorkName, finishingWorkData.finishingWorkName) && forceRescheduleCurrentWork == finishingWorkData.forceRescheduleCurrentWork) {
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
    // Example: name "w" with the flag set gives 119 * 31 + 1 = 3690, and a null name with the flag
    // clear gives 0.
    int result = (finishingWorkName != null ? finishingWorkName.hashCode() : 0) * 31;
    boolean forceRescheduleCurrentWork = this.forceRescheduleCurrentWork;
    return result + (forceRescheduleCurrentWork ? 1 : 0);
  }

  @Override
  public String toString() {
    return "FinishingWorkData(finishingWorkName=" + finishingWorkName + ", " + "forceReschCurrentWork=" + forceRescheduleCurrentWork + ")";
  }
}
