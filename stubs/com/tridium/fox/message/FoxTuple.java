/*
 * Stand-in for the remote station protocol (fox): one named value of
 * a message, a string or a boolean.
 */
package com.tridium.fox.message;

/**
 * FoxTuple is one named value of a FoxMessage.
 */
public final class FoxTuple
{
  public FoxTuple(String name, Object value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName() { return name; }

  public Object getValue() { return value; }

  private final String name;
  private final Object value;
}
