package com.tridium.nre.util;

import java.util.Arrays;

/**
 * Version is a dotted list of non-negative numbers such as "4.0.22.16".
 * Versions compare part by part; a missing part counts as zero.
 */
public final class Version
  implements Comparable<Version>
{
  /**
   * Parse a version such as "4.0.22.16".
   *
   * @throws IllegalArgumentException if s is not a dotted list of numbers
   */
  public Version(String s)
  {
    if (s == null || s.trim().isEmpty()) throw new IllegalArgumentException("Empty version");
    String[] tokens = s.trim().split("\\.", -1);
    parts = new int[tokens.length];
    for (int i = 0; i < tokens.length; ++i)
    {
      try
      {
        parts[i] = Integer.parseInt(tokens[i]);
      }
      catch (NumberFormatException e)
      {
        throw new IllegalArgumentException("Invalid version: " + s);
      }
      if (parts[i] < 0) throw new IllegalArgumentException("Invalid version: " + s);
    }
  }

  /**
   * The first part.
   */
  public int major()
  {
    return part(0);
  }

  /**
   * The second part, or zero.
   */
  public int minor()
  {
    return part(1);
  }

  private int part(int i)
  {
    return i < parts.length ? parts[i] : 0;
  }

  public int compareTo(Version other)
  {
    int n = Math.max(parts.length, other.parts.length);
    for (int i = 0; i < n; ++i)
    {
      int c = Integer.compare(part(i), other.part(i));
      if (c != 0) return c;
    }
    return 0;
  }

  public boolean equals(Object o)
  {
    return o instanceof Version && compareTo((Version)o) == 0;
  }

  public int hashCode()
  {
    int n = parts.length;
    while (n > 0 && parts[n-1] == 0) n--;
    return Arrays.hashCode(Arrays.copyOf(parts, n));
  }

  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < parts.length; ++i)
    {
      if (i > 0) s.append('.');
      s.append(parts[i]);
    }
    return s.toString();
  }

  private final int[] parts;
}
