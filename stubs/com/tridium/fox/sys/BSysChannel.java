/*
 * Stand-in for the remote station protocol (fox): the "sys" channel
 * carries calls to the peer's VM. A call opens a circuit whose command
 * is the call's name and sends its argument bytes; the peer answers
 * with the result bytes.
 */
package com.tridium.fox.sys;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.fox.session.FoxCircuit;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.session.InvalidCommandException;
import com.tridium.sys.Nre;

/**
 * BSysChannel makes calls on the station's VM.
 */
public class BSysChannel
  extends BFoxChannel
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSysChannel.class);

  public BSysChannel()
  {
    super("sys");
  }

  /**
   * Make the call on the peer and return its answer, or null.
   */
  public byte[] stationCall(String call, byte[] args)
    throws Exception
  {
    FoxCircuit cct = openCircuit(call);
    try
    {
      write(new DataOutputStream(cct.getOutputStream()), args);
      cct.flush();
      return read(new DataInputStream(cct.getInputStream()));
    }
    finally
    {
      cct.close();
    }
  }

  /**
   * Answer a call: "resource.report" with the VM's resource report,
   * "resource.update" by sampling the resources now.
   */
  public void circuitOpened(FoxCircuit cct)
    throws Exception
  {
    read(new DataInputStream(cct.getInputStream()));
    byte[] result;
    if (cct.command.equals("resource.report")) result = Nre.getResourceManager().report().encode();
    else if (cct.command.equals("resource.update")) { Nre.getResourceManager().update(); result = null; }
    else throw new InvalidCommandException(cct.command);
    write(new DataOutputStream(cct.getOutputStream()), result);
    cct.flush();
  }

  public FoxResponse process(FoxRequest req)
    throws Exception
  {
    throw new InvalidCommandException(req.command);
  }

  private static void write(DataOutputStream out, byte[] bytes)
    throws IOException
  {
    out.writeInt(bytes == null ? -1 : bytes.length);
    if (bytes != null) out.write(bytes);
  }

  private static byte[] read(DataInputStream in)
    throws IOException
  {
    int n = in.readInt();
    if (n < 0) return null;
    byte[] bytes = new byte[n];
    in.readFully(bytes);
    return bytes;
  }
}
