package com.tridium.crypto.core.bundle;

import java.util.Objects;

/**
 * CryptographicAlgorithmBundle names an algorithm and the layout of the
 * values it stores. A stored value reads "[name]=e1:e2:...", the name being
 * the algorithm type, followed by "." and the version when there is one.
 */
public abstract class CryptographicAlgorithmBundle
{
  protected CryptographicAlgorithmBundle(String type, String version, int dataElementCount)
  {
    this.type = Objects.requireNonNull(type);
    this.version = version;
    this.dataElementCount = dataElementCount;
  }

  /**
   * The algorithm name in a stored value's brackets, or null if the value
   * carries none.
   */
  public static String extractName(String value)
  {
    if (value == null || !value.startsWith("[")) return null;
    int end = value.indexOf("]=");
    return end > 1 ? value.substring(1, end) : null;
  }

  /**
   * The type, then "." and the version if there is one.
   */
  public String getAlgorithmName()
  {
    return version == null ? type : type + '.' + version;
  }

  /**
   * The algorithm family, without version.
   */
  public String getAlgorithmType()
  {
    return type;
  }

  /**
   * The version, or null.
   */
  public String getAlgorithmVersion()
  {
    return version;
  }

  /**
   * The number of data elements of a stored value.
   */
  public int getDataElementCount()
  {
    return dataElementCount;
  }

  /**
   * Make the stored form of the data elements.
   */
  public String encode(String[] data)
  {
    if (data.length != dataElementCount) throw new IllegalArgumentException("expected " + dataElementCount + " elements");
    StringBuilder s = new StringBuilder().append('[').append(getAlgorithmName()).append("]=");
    for (int i = 0; i < data.length; ++i)
    {
      if (i > 0) s.append(SEPARATOR);
      s.append(data[i]);
    }
    return s.toString();
  }

  /**
   * Split a stored value of this algorithm family into its data elements.
   * Extra separators belong to the first element.
   *
   * @throws IllegalArgumentException if the value is not of this family or
   *   does not hold the expected elements
   */
  public String[] decode(String value)
  {
    String name = extractName(value);
    if (name == null || !(name.equals(type) || name.startsWith(type + '.')))
      throw new IllegalArgumentException("not a " + type + " value");
    String rest = value.substring(name.length() + 3);
    if (dataElementCount <= 1) return dataElementCount == 1 ? new String[] { rest } : new String[0];
    String[] data = new String[dataElementCount];
    int end = rest.length();
    for (int i = dataElementCount - 1; i > 0; --i)
    {
      int sep = rest.lastIndexOf(SEPARATOR, end - 1);
      if (sep < 0) throw new IllegalArgumentException("expected " + dataElementCount + " elements");
      data[i] = rest.substring(sep + 1, end);
      end = sep;
    }
    data[0] = rest.substring(0, end);
    return data;
  }

  public String toString()
  {
    return getAlgorithmName();
  }

  private static final char SEPARATOR = ':';

  private final String type;
  private final String version;
  private final int dataElementCount;
}
