package com.tridium.box.json;

import java.util.ArrayDeque;
import java.util.Deque;

import com.tridium.json.JSONObject;

/**
 * BoxWriter writes compact JSON text: objects whose members are
 * written as a key followed by a value or a nested object.
 */
public class BoxWriter
{
  /**
   * Begin an object.
   */
  public BoxWriter object()
  {
    separate();
    sb.append('{');
    first.push(Boolean.TRUE);
    return this;
  }

  /**
   * End the current object.
   */
  public BoxWriter endObject()
  {
    first.pop();
    sb.append('}');
    return this;
  }

  /**
   * Write the key of the next member.
   */
  public BoxWriter key(String key)
  {
    separate();
    sb.append(JSONObject.quote(key)).append(':');
    afterKey = true;
    return this;
  }

  public BoxWriter value(String value)
  {
    separate();
    sb.append(JSONObject.quote(value));
    return this;
  }

  public BoxWriter value(boolean value)
  {
    separate();
    sb.append(value);
    return this;
  }

  /**
   * Get the text written so far.
   */
  public String toString()
  {
    return sb.toString();
  }

  /**
   * Put a comma before every member of an object but the first.
   */
  private void separate()
  {
    if (afterKey)
    {
      afterKey = false;
      return;
    }
    if (first.isEmpty()) return;
    if (first.pop()) first.push(Boolean.FALSE);
    else
    {
      first.push(Boolean.FALSE);
      sb.append(',');
    }
  }

  private final StringBuilder sb = new StringBuilder();
  private final Deque<Boolean> first = new ArrayDeque<>();
  private boolean afterKey;
}
