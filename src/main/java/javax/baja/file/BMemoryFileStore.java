/*
 * Keeps a file's contents in memory as a byte array, with the time of its last change. A reader
 * gets a stream over the current array. A writer fills its own buffer and puts in a new array only
 * on close, so a reader holding the old array never sees a partial write. Locking on the store
 * keeps the bytes and the time consistent.
 */
package javax.baja.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMemoryFileStore is a file store whose contents are held in
 * memory.  What is written becomes the contents when the output
 * stream is closed.
 */
public class BMemoryFileStore
  extends BAbstractFileStore
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMemoryFileStore.class);

  public BMemoryFileStore(BFileSpace space, FilePath path)
  {
    super(space, path);
  }

  public synchronized long getSize() { return bytes.length; }

  public synchronized BAbsTime getLastModified() { return lastModified; }

  public boolean isReadonly() { return false; }

  public synchronized InputStream getInputStream()
  {
    return new ByteArrayInputStream(bytes);
  }

  public OutputStream getOutputStream()
  {
    return new ByteArrayOutputStream()
    {
      public void close()
      {
        synchronized (BMemoryFileStore.this)
        {
          // Contents change only here: an unclosed stream changes nothing, and when writers
          // overlap, the last one to close wins.
          bytes = toByteArray();
          lastModified = BAbsTime.now();
        }
      }
    };
  }

  private byte[] bytes = new byte[0];
  private BAbsTime lastModified = BAbsTime.now();
}
