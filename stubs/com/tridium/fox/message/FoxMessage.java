/*
 * Stand-in for the remote station protocol (fox): a message is a list
 * of named strings and booleans, written to a circuit as a count and
 * then each name, kind and value.
 */
package com.tridium.fox.message;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * FoxMessage is the unit sent over a fox circuit.
 */
public class FoxMessage
{
  public void add(String name, boolean value) { add(new FoxTuple(name, value)); }

  public void add(String name, String value) { add(new FoxTuple(name, value)); }

  public void add(FoxTuple tuple) { tuples.add(tuple); }

  /**
   * Get the first tuple of the name, or null.
   */
  public FoxTuple get(String name)
  {
    for (FoxTuple t : tuples)
      if (t.getName().equals(name)) return t;
    return null;
  }

  public boolean getBoolean(String name, boolean def)
  {
    FoxTuple t = get(name);
    return t != null && t.getValue() instanceof Boolean ? (Boolean)t.getValue() : def;
  }

  public String getString(String name, String def)
  {
    FoxTuple t = get(name);
    return t != null && t.getValue() instanceof String ? (String)t.getValue() : def;
  }

  public void write(DataOutput out)
    throws IOException
  {
    out.writeInt(tuples.size());
    for (FoxTuple t : tuples)
    {
      out.writeUTF(t.getName());
      if (t.getValue() instanceof Boolean)
      {
        out.writeByte('b');
        out.writeBoolean((Boolean)t.getValue());
      }
      else
      {
        out.writeByte('s');
        out.writeUTF((String)t.getValue());
      }
    }
  }

  public static FoxMessage read(DataInput in)
    throws IOException
  {
    FoxMessage msg = new FoxMessage();
    int n = in.readInt();
    for (int i = 0; i < n; ++i)
    {
      String name = in.readUTF();
      int kind = in.readByte();
      if (kind == 'b') msg.add(name, in.readBoolean());
      else if (kind == 's') msg.add(name, in.readUTF());
      else throw new IOException("Bad tuple kind " + kind);
    }
    return msg;
  }

  private final List<FoxTuple> tuples = new ArrayList<>();
}
