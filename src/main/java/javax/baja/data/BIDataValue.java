package javax.baja.data;

import java.io.IOException;

import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIDataValue is a simple value which may stand as a facet,
 * tag or table cell: it has a string encoding.
 */
public interface BIDataValue
  extends BIObject
{
  /**
   * Get the string encoding of this value.
   */
  String encodeToString() throws IOException;

  /**
   * Get the value as an instance of the class.
   */
  default <T> T as(Class<T> cls)
  {
    return cls.cast(this);
  }

  public static final Type TYPE = Sys.loadType(BIDataValue.class);
}
