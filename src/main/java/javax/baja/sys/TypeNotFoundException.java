package javax.baja.sys;

/**
 * TypeNotFoundException is thrown when a type spec does
 * not name a known type.
 */
public class TypeNotFoundException
  extends TypeException
{
  public TypeNotFoundException(String spec)
  {
    super(spec);
  }
}
