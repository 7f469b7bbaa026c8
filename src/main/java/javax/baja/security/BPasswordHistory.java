package javax.baja.security;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tridium.nre.security.SecretChars;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPasswordHistory holds a user's previous passwords, newest first,
 * which the password rules forbid reusing. Like passwords, it is never
 * searched or exported. The encoding is the encoded passwords
 * separated by newlines.
 */
@NiagaraType
public final class BPasswordHistory
  extends BSimple
{
  public static final BPasswordHistory NULL = new BPasswordHistory(new String[0]);

  private BPasswordHistory(String[] encoded)
  {
    this.encoded = encoded;
  }

  /**
   * True if the password is one of the history's.
   */
  public boolean contains(SecretChars password)
  {
    for (String e : encoded)
      if (BPassword.make(e).validate(password)) return true;
    return false;
  }

  /**
   * This history with the password added as the newest, keeping at
   * most max passwords.
   */
  public BPasswordHistory add(BPassword password, int max)
  {
    List<String> list = new ArrayList<>();
    try
    {
      list.add(password.encodeToString());
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    list.addAll(Arrays.asList(encoded));
    while (list.size() > Math.max(max, 0)) list.remove(list.size() - 1);
    return new BPasswordHistory(list.toArray(new String[0]));
  }

  public boolean isNull()
  {
    return encoded.length == 0;
  }

  public int hashCode()
  {
    return Arrays.hashCode(encoded);
  }

  public boolean equals(Object obj)
  {
    return obj instanceof BPasswordHistory && Arrays.equals(((BPasswordHistory)obj).encoded, encoded);
  }

  public String encodeToString()
  {
    return String.join("\n", encoded);
  }

  public BObject decodeFromString(String s)
  {
    return s.isEmpty() ? NULL : new BPasswordHistory(s.split("\n"));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordHistory.class);

  private final String[] encoded;
}
