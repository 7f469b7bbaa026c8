/*
 * Stand-in for the remote station protocol (fox): a circuit is one
 * local socket between the two ends of a connection. The opening end
 * writes the channel name and the command; then both ends exchange
 * messages, and may go on with raw bytes on the same streams.
 */
package com.tridium.fox.session;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.tridium.fox.message.FoxMessage;

/**
 * FoxCircuit is a stream between a channel and its peer channel.
 */
public class FoxCircuit
{
  /**
   * Open a circuit to the channel of the peer listening at the address.
   */
  public static FoxCircuit open(InetSocketAddress peer, String channel, String command)
    throws IOException
  {
    Socket socket = new Socket(peer.getAddress(), peer.getPort());
    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    out.writeUTF(channel);
    out.writeUTF(command);
    out.flush();
    return new FoxCircuit(socket, channel, command, out, null);
  }

  /**
   * Take a circuit the peer opened on the socket: read its channel
   * name and command.
   */
  public static FoxCircuit accept(Socket socket)
    throws IOException
  {
    DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    String channel = in.readUTF();
    String command = in.readUTF();
    return new FoxCircuit(socket, channel, command, null, in);
  }

  private FoxCircuit(Socket socket, String channel, String command, DataOutputStream out, DataInputStream in)
    throws IOException
  {
    this.socket = socket;
    this.channel = channel;
    // commands are compared by identity, as literals are
    this.command = command.intern();
    this.out = out != null ? out : new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    this.in = in != null ? in : new DataInputStream(new BufferedInputStream(socket.getInputStream()));
  }

  public String getChannelName() { return channel; }

  public FoxMessage readMessage()
    throws IOException
  {
    return FoxMessage.read(in);
  }

  public void writeMessage(FoxMessage msg)
    throws IOException
  {
    msg.write(out);
    out.flush();
  }

  public void flush()
    throws IOException
  {
    out.flush();
  }

  public InputStream getInputStream() { return in; }

  public OutputStream getOutputStream() { return out; }

  /**
   * Flush and end this end's output; the input stays open.
   */
  public void closeOutput()
    throws IOException
  {
    out.flush();
    socket.shutdownOutput();
  }

  public void close()
  {
    try
    {
      socket.close();
    }
    catch (IOException e)
    {
      // already gone
    }
  }

  public final String command;
  private final String channel;
  private final Socket socket;
  private final DataOutputStream out;
  private final DataInputStream in;
}
