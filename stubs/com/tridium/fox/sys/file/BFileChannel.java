/*
 * Stand-in for the remote station protocol (fox): the file channel.
 * Asking, it makes and writes files of the peer's file space; serving,
 * it does what the peer asks on the file space it was given: "makeFile"
 * makes the file at the path, "write" replaces its content with the
 * bytes that follow and acknowledges once they are written. A failure
 * goes back as the translated exception.
 */
package com.tridium.fox.sys.file;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.Fox;
import com.tridium.fox.session.FoxCircuit;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.session.InvalidCommandException;
import com.tridium.fox.sys.BFoxChannel;

/**
 * BFileChannel reaches the files of the peer.
 */
public class BFileChannel
  extends BFoxChannel
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChannel.class);

  public BFileChannel()
  {
    this(null);
  }

  /**
   * Make a channel that serves the peer on the file space.
   */
  public BFileChannel(BFileSpace space)
  {
    super("file");
    this.space = space;
  }

  public FoxResponse process(FoxRequest req)
    throws Exception
  {
    throw new InvalidCommandException(req.command);
  }

////////////////////////////////////////////////////////////////
// Asking the peer
////////////////////////////////////////////////////////////////

  /**
   * Make the file at the path on the peer; space is the peer's file
   * space as seen on this end, or null.
   */
  public void makeFile(BFileSpace space, FilePath path)
    throws Exception
  {
    FoxCircuit cct = openCircuit("makeFile");
    try
    {
      FoxMessage req = new FoxMessage();
      req.add("path", path.getBody());
      cct.writeMessage(req);
      check(cct.readMessage());
    }
    finally
    {
      cct.close();
    }
  }

  /**
   * Get a stream that replaces the content of the peer's file; its
   * close returns once the peer has written every byte.
   */
  public OutputStream write(BFoxFileStore store)
    throws Exception
  {
    FoxCircuit cct = openCircuit("write");
    FoxMessage req = new FoxMessage();
    req.add("path", store.getFilePath().getBody());
    cct.writeMessage(req);
    try
    {
      check(cct.readMessage());
    }
    catch (Exception e)
    {
      cct.close();
      throw e;
    }
    return new FilterOutputStream(cct.getOutputStream())
    {
      public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); }

      public void close() throws IOException
      {
        if (closed) return;
        closed = true;
        try
        {
          cct.closeOutput();
          check(cct.readMessage());
        }
        catch (IOException e)
        {
          throw e;
        }
        catch (Exception e)
        {
          throw new IOException(e);
        }
        finally
        {
          cct.close();
        }
      }

      private boolean closed;
    };
  }

  private static void check(FoxMessage res)
    throws Exception
  {
    if (res.getBoolean("failure", false)) throw Fox.exceptionTranslator.messageToException(res);
  }

////////////////////////////////////////////////////////////////
// Serving the peer
////////////////////////////////////////////////////////////////

  public void circuitOpened(FoxCircuit cct)
    throws Exception
  {
    String command = cct.command;
    FoxMessage req = cct.readMessage();
    FilePath path = new FilePath(req.getString("path", ""));
    try
    {
      if (space == null) throw new FoxFileException("No file space");
      if (command == "makeFile")
      {
        space.makeFile(path);
        cct.writeMessage(new FoxMessage());
      }
      else if (command == "write")
      {
        BIFile file = space.findFile(path);
        if (file == null) throw new FoxFileException("No file " + path);
        try (OutputStream out = file.getOutputStream())
        {
          cct.writeMessage(new FoxMessage());
          InputStream in = cct.getInputStream();
          in.transferTo(out);
        }
        cct.writeMessage(new FoxMessage());
      }
      else
      {
        throw new InvalidCommandException(command);
      }
    }
    catch (Exception e)
    {
      FoxMessage res = Fox.exceptionTranslator.exceptionToMessage(e);
      res.add("failure", true);
      cct.writeMessage(res);
      throw e;
    }
  }

  private final BFileSpace space;
}
