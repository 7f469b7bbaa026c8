package com.tridium.security;

import com.tridium.crypto.core.bundle.CryptographicAlgorithmBundle;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.security.AESDecryptFunction;
import com.tridium.nre.security.AesAlgorithmBundle;
import com.tridium.nre.security.EncryptionKeySource;
import com.tridium.nre.security.SecretBytes;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.util.IElement;
import com.tridium.nre.util.LegacyStorageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.baja.file.BIFile;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BAbstractPasswordEncoder;
import javax.baja.security.BAes256PasswordEncoder;
import javax.baja.security.BPassword;
import javax.baja.security.BPbkdf2HmacSha256PasswordEncoder;
import javax.baja.security.PasswordEncodingContext;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.xml.XParser;

public final class AxPasswordUtil {

  private AxPasswordUtil() {
  }


///////////////////////////////////////////////////////////////////////////
// AX Password Decoding Methods
///////////////////////////////////////////////////////////////////////////

  /**
   * Create a BPassword from an AX encoded value.
   *
   * @param axEncodedValue The AX-encoded password
   * @return A BPassword parsed from the encoded input
   * @throws Exception If an invalid encoding or encoding type are encountered
   */
  public static BPassword decodeAxPassword(String axEncodedValue) throws Exception {
    return decodeAxPassword(axEncodedValue, null);
  }

  /**
   * Create a BPassword from an AX encoded value.
   *
   * @param axEncodedValue   The AX-encoded password
   * @param decryptFunction  Function used to decrypt AES-encoded AX values; may be null
   * @return A BPassword parsed from the encoded input
   * @throws Exception If an invalid encoding or encoding type are encountered
   */
  public static BPassword decodeAxPassword(String axEncodedValue, AESDecryptFunction decryptFunction) throws Exception {
    if (axEncodedValue == null || axEncodedValue.isEmpty()) {
      return BPassword.DEFAULT;
    }

    String axEncodingType = null;
    String encodedOnce;
    String resultEncodingType;

    if (axEncodedValue.startsWith("[")) {
      encodedOnce = axEncodedValue;
      resultEncodingType = CryptographicAlgorithmBundle.extractName(axEncodedValue);
    } else {
      encodedOnce = LegacyStorageUtil.decode(axEncodedValue);
      axEncodingType = extractEncodingType(encodedOnce);

      if (axEncodingType == null) {
        return BPassword.make(encodedOnce, BAes256PasswordEncoder.ENCODING_TYPE);
      } else if (PLAIN_ENCODING_TYPE_AX.equals(axEncodingType)) {
        resultEncodingType = BAes256PasswordEncoder.ENCODING_TYPE;
      } else if (AES_ENCODING_TYPE_AX.equals(axEncodingType)) {
        resultEncodingType = BAes256PasswordEncoder.ENCODING_TYPE;
      } else if (PBK_ENCODING_TYPE_AX.equals(axEncodingType)) {
        resultEncodingType = BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE;
      } else {
        throw new IllegalArgumentException("unsupported AX encoding type: " + axEncodingType);
      }
    }

    BAbstractPasswordEncoder resultEncoder = BAbstractPasswordEncoder.make(resultEncodingType);

    try {
      String toParse = changeEncodingType(encodedOnce);

      if (AES_ENCODING_TYPE_AX.equals(axEncodingType) && decryptFunction != null) {
        String[] data = AesAlgorithmBundle.getInstance().decode(toParse);
        String hexIv = Objects.requireNonNull(data)[0];
        String hexCipher = data[1];
        byte[] cipher = ByteArrayUtil.hexStringToBytes(hexCipher);
        byte[] iv = ByteArrayUtil.hexStringToBytes(hexIv);

        try (SecretBytes secretBytes = decryptFunction.decrypt(cipher, iv, "AES/CBC/PKCS5Padding")) {
          try (SecretChars secretChars = SecretChars.fromSecretBytes(secretBytes, StandardCharsets.UTF_8, true)) {
            resultEncoder.encode(secretChars);
          }
        }
      } else if (PLAIN_ENCODING_TYPE_AX.equals(axEncodingType)) {
        try (SecretChars secretChars = SecretChars.fromString(toParse)) {
          resultEncoder.encode(secretChars);
        }
      } else {
        resultEncoder.parse(toParse);
      }

      BPassword result = BPassword.make(resultEncoder);

      // read the value once under privileges for reversible encodings
      if (BAes256PasswordEncoder.ENCODING_TYPE.equals(resultEncodingType)) {
        AccessController.doPrivileged((PrivilegedAction<String>) result::getValue);
      }

      return result;

    } catch (Exception e) {
      throw new SecurityException();
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Data Access Methods
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Unmarshal a Bog string into a BValue. Passwords will be decoded from AX-encoded format.
   *
   * @param xml          The XML to unmarshal
   * @param typeResolver The BogTypeResolver to find the types
   * @param cx           The context
   * @return The unmarshaled object
   * @throws Exception If unmarshaling fails.
   */
  public static BValue unmarshalBog(String xml, ValueDocDecoder.BogTypeResolver typeResolver, Context cx) throws Exception {
    cx = PasswordEncodingContext.updateContext(cx, pcx -> pcx.setDecryptionKey(EncryptionKeySource.none, Optional.empty()));
    ValueDocDecoder.BogDecoderPlugin plugin = new ValueDocDecoder.BogDecoderPlugin(new ByteArrayInputStream(xml.getBytes()), cx);
    AxPasswordBogDecoder decoder = new AxPasswordBogDecoder(plugin, cx);
    decoder.getPlugin().setTypeResolver(typeResolver);
    decoder.getPlugin().next();
    return decoder.decode();
  }

  /**
   * Unmarshal a Bog string into a BValue. Passwords will be decoded from AX-encoded format.
   *
   * @param xml The XML to unmarshal
   * @param cx  The context
   * @return The unmarshaled object
   * @throws Exception If unmarshaling fails.
   */
  public static BValue unmarshalBog(String xml, Context cx) throws Exception {
    return unmarshalBog(xml, new ValueDocDecoder.BogTypeResolver(), cx);
  }

  /**
   * Unmarshal an AX Bog string into a BValue. Passwords will be decoded from AX-encoded format.
   *
   * @param xml The XML to unmarshal
   * @return The unmarshaled object
   * @throws Exception If unmarshaling fails.
   */
  public static BValue unmarshalBog(String xml) throws Exception {
    return unmarshalBog(xml, new ValueDocDecoder.BogTypeResolver(), null);
  }

  /**
   * AX type converter which decodes AX-encoded passwords.
   */
  public static class AxPasswordBogDecoder extends ValueDocDecoder {
    /**
     * Instantiate the bog decoder
     *
     * @param plugin the bog decoder plugin
     * @param cx     the context
     */
    public AxPasswordBogDecoder(BogDecoderPlugin plugin, Context cx) throws Exception {
      super(plugin, PasswordEncodingContext.updateContext(cx, pcx -> pcx.setDecryptionKey(EncryptionKeySource.none, Optional.empty())));
    }

    @Override
    protected BSimple decodeSimple(BObject obj, String value) {
      try {
        Objects.requireNonNull(obj);
        Objects.requireNonNull(value);
        if (obj instanceof BPassword) {
          return AxPasswordUtil.decodeAxPassword(value);
        }
      } catch (Exception e) {
        throw plugin.err("Invalid " + obj.getType().getTypeName(), e);
      }

      return super.decodeSimple(obj, value);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // File Scanning Methods
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Check if a component uses any password encodings from a set or array of password encoding
   * types. This can be used for checking if a component has AX-encoded passwords.
   *
   * @param c             the component to check
   * @param encodingTypes the encoding types to look for
   * @return true if any properties are encoded with one of the specified encoding types
   */
  public static boolean usesPasswordEncodings(BComplex c, String... encodingTypes) {
    Set<String> encodingTypeSet = new HashSet<>();
    Collections.addAll(encodingTypeSet, encodingTypes);
    return usesPasswordEncodings(c, encodingTypeSet);
  }

  /**
   * Check if a component uses any password encodings from a set or array of password encoding
   * types. This can be used for checking if a component has AX-encoded passwords.
   *
   * @param c             the component to check
   * @param encodingTypes the encoding types to look for
   * @return true if any properties are encoded with one of the specified encoding types
   */
  public static boolean usesPasswordEncodings(BComplex c, Set<String> encodingTypes) {
    for (Property p : c.getProperties()) {
      BValue v = c.get(p);
      if (v instanceof BComplex) {
        if (usesPasswordEncodings((BComplex) v, encodingTypes)) {
          return true;
        }
      } else {
        // check to see if the property is a password encoded with one of the encoding types
        if (v instanceof BPassword
            && encodingTypes.contains(((BPassword) v).getPasswordEncoder().getEncodingType())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Check if a Bog (XML) file contains any AX-encoded passwords
   *
   * @param bogFile the File object for the bog file
   * @param limit the encoding types to look for (if not specified, look for all encoding types)
   * @return a set of unique AX encoding types found in the Bog
   */
  public static Set<String> getAxPasswordEncodings(File bogFile, String... limit) throws Exception {
    try (InputStream inputStream = new FileInputStream(bogFile)) {
      return getAxPasswordEncodings(inputStream, limit);
    }
  }

  /**
   * Check if a Bog (XML) file contains any AX-encoded passwords
   *
   * @param bogFile the BIFile object for the bog file
   * @param limit the encoding types to look for (if not specified, look for all encoding types)
   * @return a set of unique AX encoding types found in the Bog
   */
  public static Set<String> getAxPasswordEncodings(BIFile bogFile, String... limit) throws Exception {
    try (InputStream inputStream = bogFile.getInputStream()) {
      return getAxPasswordEncodings(inputStream, limit);
    }
  }

  /**
   * Check if a Bog (XML) file contains any AX-encoded passwords
   *
   * @param bogFileInput an input stream for the bog file
   * @param limit the encoding types to look for (if not specified, look for all encoding types)
   * @return a set of unique AX encoding types found in the Bog
   */
  private static Set<String> getAxPasswordEncodings(InputStream bogFileInput, String... limit) throws Exception {
    Set<String> unusedEncodings = new HashSet<>();

    if (limit.length == 0) {
      Collections.addAll(unusedEncodings, AES_ENCODING_TYPE_AX, PBK_ENCODING_TYPE_AX, PLAIN_ENCODING_TYPE_AX);
    } else {
      Collections.addAll(unusedEncodings, limit);
    }

    Set<String> result = new HashSet<>();
    XParser parser = XParser.make(bogFileInput);
    try {
      for (int nextResult = parser.next(); nextResult != -1; nextResult = parser.next()) {
        if (nextResult == 2) {
          IElement element = parser.elem();
          if (element != null && element.name().equals("p")) {
            if (element.get("t", "").endsWith(":Password") || element.get("v", "").endsWith("=")) {
              String encoding;
              try {
                if (element.get("v", "").startsWith("[")) {
                  encoding = CryptographicAlgorithmBundle.extractName(element.get("v"));
                } else {
                  String v = LegacyStorageUtil.decode(element.get("v"));
                  encoding = extractEncodingType(v);
                }
              } catch (Exception ignored) {
                encoding = null;
              }

              if (encoding == null && element.get("t", "").endsWith(":Password")) {
                // a Password property without an encoding marker is plain text
                encoding = PLAIN_ENCODING_TYPE_AX;
              }

              if (encoding != null && unusedEncodings.contains(encoding)) {
                result.add(encoding);
                unusedEncodings.remove(encoding);

                if (unusedEncodings.isEmpty()) {
                  return result;
                }
              }

            } else if (element.get("n", "").equals("encodedCred") &&
                unusedEncodings.contains(N4_LEGACY_CLIENT_CREDS)) {
              result.add(N4_LEGACY_CLIENT_CREDS);
              unusedEncodings.remove(N4_LEGACY_CLIENT_CREDS);
              if (unusedEncodings.isEmpty()) {
                return result;
              }
            }
          }
        }
      }
      return result;
    } finally {
      parser.close();
    }
  }

  /**
   * If the input encoded password starts with "encoded[...]=", then return a modified string
   * in the "[AlgorithmName]=" format.
   *
   * @param encodedPassword A password string, potentially encoded in a legacy AX format
   * @return The converted password string, or the input string if no change is necessary
   */
  public static String changeEncodingType(String encodedPassword) {
    if (encodedPassword.startsWith("[")) {
      return encodedPassword;
    }

    int startEncoding = encodedPassword.indexOf("encoded[");
    int endEncoding = encodedPassword.indexOf("]=");
    if (startEncoding == 0 && endEncoding > 0) {
      StringBuilder sb = new StringBuilder();
      String encoding = extractEncodingType(encodedPassword);

      if (AES_ENCODING_TYPE_AX.equals(encoding)) {
        sb.append("[").append(AesAlgorithmBundle.getInstance().getAlgorithmName()).append("]=");
      } else if (PBK_ENCODING_TYPE_AX.equals(encoding)) {
        sb.append("[").append(NiagaraStationAlgorithmBundle.getInstance().getAlgorithmName()).append("]=");
      }
      sb.append(encodedPassword.substring(endEncoding + 2));
      return sb.toString();
    }

    return encodedPassword;
  }

  /**
   * Extracts the encoding type string, if present, in the input string. Supported formats include
   * {@code encoded[type]=hash} and {@code [AlgorithmName]=hash}.
   *
   * @param value Input string
   * @return Encoding type name, or null if not found
   */
  public static String extractEncodingType(String value) {
    if (value.startsWith("[")) {
      return CryptographicAlgorithmBundle.extractName(value);
    } else if (value.startsWith("encoded[")) {
      String[] args = TextUtil.split(value.substring(8), ']');
      if (args.length > 0) {
        return args[0];
      } else {
        throw new BajaRuntimeException("unrecognized AX encoding type");
      }
    } else {
      return null;
    }
  }


///////////////////////////////////////////////////////////////////////////
// AX password encoding methods
///////////////////////////////////////////////////////////////////////////

  /**
   * Encode a BPassword into AX-encoded format.
   */
  public static String encodeAxPassword(BPassword value) throws IOException {
    Objects.requireNonNull(value);
    if (value.isDefault()) {
      return "";
    } else if (value.getPasswordEncoder() instanceof BPbkdf2HmacSha256PasswordEncoder) {
      BPbkdf2HmacSha256PasswordEncoder encoder = (BPbkdf2HmacSha256PasswordEncoder) value.getPasswordEncoder();
      return LegacyStorageUtil.encode("encoded[pbkdf2hmacsha256/text]=" + encoder.getSalt() + ":" + encoder.getIterationCount() + ":" + ByteArrayUtil.toHexString(encoder.getKey()), 0);
    } else {
      throw new IllegalArgumentException("Encoding BPassword that uses reversible encoding is unsupported");
    }
  }

  /**
   * Encode a value and all its properties
   *
   * @param value the object to marshal
   * @return the resulting XML
   */
  public static String marshalBog(BValue value) throws IOException {
    return marshalBog(value, null);
  }

  /**
   * Encode a value and all its properties
   *
   * @param value the object to marshal
   * @param cx    the context
   * @return the resulting XML
   */
  public static String marshalBog(BValue value, Context cx) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    cx = PasswordEncodingContext.updateContext(cx, pcx -> pcx.setEncryptionKey(EncryptionKeySource.none, Optional.empty()));
    ValueDocEncoder.BogEncoderPlugin plugin = new ValueDocEncoder.BogEncoderPlugin(out, cx);
    ValueDocEncoder encoder = new AxPasswordBogEncoder(plugin, cx);
    encoder.encode(value);
    encoder.close();
    return new String(out.toByteArray());
  }

  /**
   * Bog encoder which writes passwords in AX-encoded format.
   */
  public static class AxPasswordBogEncoder extends ValueDocEncoder {
    public AxPasswordBogEncoder(BogEncoderPlugin plugin, Context cx) throws IOException {
      super(plugin, PasswordEncodingContext.updateContext(cx, pcx -> pcx.setEncryptionKey(EncryptionKeySource.none, Optional.empty())));
    }

    @Override
    protected String encodeSimple(BSimple simple) throws IOException {
      Objects.requireNonNull(simple);
      if (simple instanceof BPassword) {
        return AxPasswordUtil.encodeAxPassword((BPassword) simple);
      }

      return super.encodeSimple(simple);
    }
  }

  public static final String PBK_ENCODING_TYPE_AX = "pbkdf2hmacsha256/text";
  public static final String AES_ENCODING_TYPE_AX = "aes256/text";
  public static final String PLAIN_ENCODING_TYPE_AX = "plain/text";
  private static final String N4_LEGACY_CLIENT_CREDS = "n4LegacyClientCredentials";
}
