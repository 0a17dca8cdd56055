/*
 * Pairs a table name with the columns to project from it; the array is stored and returned as
 * passed, without a copy.
 */
package com.ralrorel.mobile.provider.calendar;

public final class TableProjection {
  private final String name;
  private final String[] columns;

  public TableProjection(String name, String[] columns) {
    this.name = name;
    this.columns = columns;
  }

  public final String[] getColumns() {
    return columns;
  }

  public final String getName() {
    return name;
  }
}
