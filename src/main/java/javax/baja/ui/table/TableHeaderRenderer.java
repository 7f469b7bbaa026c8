/*
 * Copyright 2000, Tridium, Inc. All Rights Reserved.
 */
package javax.baja.ui.table;

/**
 * TableHeaderRenderer paints the column headers of a table.
 * The table itself comes with the table classes; here only the
 * header description which the themes paint is defined.
 */
public class TableHeaderRenderer
{

  /**
   * Header describes one column header being painted: its size
   * in the header's own coordinates.
   */
  public static class Header
  {
    public double width;
    public double height;
  }

}
