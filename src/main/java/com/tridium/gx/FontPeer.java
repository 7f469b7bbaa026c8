/*
 * Declares font metrics and width measurement for a single character value, a string or a range of
 * a char array.
 */
package com.tridium.gx;

public interface FontPeer
{
  public double getLeading();
  public double getAscent();
  public double getDescent();
  public double getHeight();
  public double getMaxAscent();
  public double getMaxDescent();

  public double width(int ch);
  public double width(String str);
  public double width(char[] buf, int off, int len);
}
