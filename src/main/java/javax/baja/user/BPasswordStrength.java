package javax.baja.user;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.nre.security.SecretChars;

/**
 * BPasswordStrength is the immutable rule a new password must meet:
 * a minimum length and minimum counts of lower case letters, upper
 * case letters, digits and other characters.  The encoding is the
 * five minimums separated by commas, e.g. "8,1,1,1,0".
 */
public final class BPasswordStrength
  extends BSimple
{
  public static BPasswordStrength make(int length, int lowerCase, int upperCase, int digits, int special)
  {
    return new BPasswordStrength(new int[] { length, lowerCase, upperCase, digits, special });
  }

  public static final BPasswordStrength DEFAULT = make(8, 1, 1, 1, 0);

  private BPasswordStrength(int[] minimums)
  {
    this.minimums = minimums;
  }

  /**
   * True if the password meets every minimum.
   */
  public boolean accepts(SecretChars password)
  {
    int[] counts = new int[5];
    for (char c : password.get())
    {
      ++counts[0];
      if (Character.isLowerCase(c)) ++counts[1];
      else if (Character.isUpperCase(c)) ++counts[2];
      else if (Character.isDigit(c)) ++counts[3];
      else ++counts[4];
    }
    for (int i = 0; i < counts.length; ++i)
      if (counts[i] < minimums[i]) return false;
    return true;
  }

  public int hashCode()
  {
    return encodeToString().hashCode();
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BPasswordStrength && ((BPasswordStrength)obj).encodeToString().equals(encodeToString());
  }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int m : minimums)
      s.append(s.length() == 0 ? "" : ",").append(m);
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    String[] parts = s.split(",");
    if (parts.length != 5) throw new IllegalArgumentException("Invalid password strength: " + s);
    int[] m = new int[5];
    for (int i = 0; i < 5; ++i)
      m[i] = Integer.parseInt(parts[i].trim());
    return new BPasswordStrength(m);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordStrength.class);

  private final int[] minimums;
}
