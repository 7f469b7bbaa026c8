/*
 * Parses and holds a version made of dot-separated integer segments, such as "4.0.22". Versions
 * compare segment by segment, and a missing trailing segment counts as 0, so "4.0" equals "4.0.0".
 * hashCode drops trailing zero segments so that it agrees with that equality, and toString joins
 * the segments with dots.
 */
package javax.baja.util;

import java.util.Arrays;

/**
 * Version is a dotted list of numbers such as "4.0.22".
 */
public final class Version
  implements Comparable<Version>
{
  public Version(String s)
  {
    // The regex escapes the dot so it matches a literal '.'. A part that is not an integer, as in
    // "4..2", makes Integer.parseInt throw NumberFormatException.
    String[] parts = s.trim().split("\\.");
    segments = new int[parts.length];
    for (int i=0; i<parts.length; ++i)
      segments[i] = Integer.parseInt(parts[i]);
  }

  public Version(int[] segments)
  {
    // The array is copied, so later changes to the caller's array do not alter this version.
    this.segments = segments.clone();
  }

  public int major() { return segments.length > 0 ? segments[0] : 0; }

  public int minor() { return segments.length > 1 ? segments[1] : 0; }

  /**
   * Compare segment by segment; a missing segment is 0.
   */
  public int compareTo(Version x)
  {
    int n = Math.max(segments.length, x.segments.length);
    for (int i=0; i<n; ++i)
    {
      int a = i < segments.length ? segments[i] : 0;
      int b = i < x.segments.length ? x.segments[i] : 0;
      // The result is only -1, 0 or 1, never the difference, so large segments cannot overflow it.
      if (a != b) return a < b ? -1 : 1;
    }
    return 0;
  }

  public boolean equals(Object obj)
  {
    return obj instanceof Version && compareTo((Version)obj) == 0;
  }

  public int hashCode()
  {
    // Trailing zeros are trimmed first, so "4.0" and "4" hash alike, as equals requires.
    int n = segments.length;
    while (n > 0 && segments[n-1] == 0) --n;
    return Arrays.hashCode(Arrays.copyOf(segments, n));
  }

  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (int i=0; i<segments.length; ++i)
    {
      if (i > 0) s.append('.');
      s.append(segments[i]);
    }
    return s.toString();
  }

  private final int[] segments;
}
