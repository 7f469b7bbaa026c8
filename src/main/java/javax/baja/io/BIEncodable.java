package javax.baja.io;

import java.io.IOException;

import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIEncodable is a value that encodes itself to a string and
 * decodes an instance of its type from one, as simples do.
 */
public interface BIEncodable
  extends BInterface
{
  String encodeToString()
    throws IOException;

  BObject decodeFromString(String s)
    throws IOException;

  Type TYPE = Sys.loadType(BIEncodable.class);
}
