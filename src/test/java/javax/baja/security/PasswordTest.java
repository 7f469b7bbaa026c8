/*
 * Checks password storage in two ways. A password given to a test user is kept as a one-way PBKDF2
 * hash that can be validated but never read back, and a plain password set later on the same
 * authenticator is converted in the same way. Each of four AES encodings is instead written as a
 * "[type]=" string that decodes back to the plain text and can be checked. Guesses are validated
 * through SecretChars, which are closed after each check.
 */
package javax.baja.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.nre.security.SecretChars;
import com.tridium.sys.TestHome;

import javax.baja.user.BUser;
import javax.baja.user.TestUsers;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A user's password is kept one-way (PBKDF2) and checked; reversible
 * AES passwords come back through their text encoding with the
 * installation's key ring.
 */
public class PasswordTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  private static boolean check(BPassword p, String guess)
  {
    // try-with-resources closes the guess as soon as validation returns.
    try (SecretChars c = SecretChars.fromString(guess))
    {
      return p.validate(c);
    }
  }

  @Test
  public void userPasswordIsStoredOneWayAndVerified() throws Exception
  {
    // TestUsers is closed at the end, removing the test users it added.
    try (TestUsers t = new TestUsers())
    {
      BUser alice = t.add("alice", "Secret#123");
      BPasswordAuthenticator a = (BPasswordAuthenticator)alice.getAuthenticator();
      BPassword stored = a.getPassword();
      assertEquals(BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE, stored.getEncodingType());
      assertFalse(stored.getPasswordEncoder().isReversible());
      // Neither the text encoding nor the stored value shows the plain secret.
      assertFalse(stored.encodeToString().contains("Secret#123"));
      assertTrue(check(stored, "Secret#123"));
      // A guess one character off fails, so the hash is not checked by prefix or length.
      assertFalse(check(stored, "Secret#124"));
      assertNotEquals("Secret#123", stored.getValue());

      // a password set later on the running user is converted too
      a.setPassword(BPassword.make("Other#456"));
      // The new plain password is stored with the same one-way encoding.
      assertEquals(BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE, a.getPassword().getEncodingType());
      assertTrue(check(a.getPassword(), "Other#456"));
      // The old password no longer validates after the change.
      assertFalse(check(a.getPassword(), "Secret#123"));
    }
  }

  @Test
  public void reversibleEncodersRoundTripWithTheKeyRing() throws Exception
  {
    // Every reversible encoder gets the same round trip, through its text form and back.
    for (String type : new String[] { BAes256PasswordEncoder.ENCODING_TYPE, BAes256CbcPasswordEncoder.ENCODING_TYPE,
      BAliasedAes256PasswordEncoder.ENCODING_TYPE, BAliasedAes256CbcPasswordEncoder.ENCODING_TYPE })
    {
      BPassword p = BPassword.make("db-secret", type);
      String text = p.encodeToString();
      // The text starts with the encoding type in brackets, which is how decoding picks the
      // encoder.
      assertTrue(text.startsWith("[" + type + "]="), text);
      assertFalse(text.contains("db-secret"));
      BPassword back = (BPassword)BPassword.DEFAULT.decodeFromString(text);
      assertEquals(type, back.getEncodingType());
      assertEquals("db-secret", back.getValue());
      assertTrue(check(back, "db-secret"));
      // BPassword.make also accepts an already encoded string and decodes it instead of treating
      // it as plain text.
      assertEquals("db-secret", BPassword.make(text).getValue());
      // Validation is case sensitive: only the last letter differs here.
      assertFalse(check(back, "db-secreT"));
      // a fresh iv each time: the same secret encrypts differently
      assertNotEquals(text, BPassword.make("db-secret", type).encodeToString());
    }
  }
}
