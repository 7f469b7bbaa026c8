/*
 * Checks HttpInputStream on in-memory bytes and HttpRequestHeader on parsed header lines. A
 * chunked body is joined up to its zero-size chunk, with its extensions and trailer skipped. The
 * bytes after the body stay unread. A sized body stops at its length, and a bad chunk size or a
 * short chunk raises IOException. Header names are found regardless of case, and each Cookie line
 * is kept on its own.
 */
package com.tridium.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * HttpInputStream reads a chunked body or a body of a given length,
 * and HttpRequestHeader keeps cookie fields apart.
 */
public class HttpInputStreamTest
{
  private static InputStream bytes(String s)
  {
    return new BufferedInputStream(new ByteArrayInputStream(s.getBytes(StandardCharsets.ISO_8859_1)));
  }

  @Test
  public void chunkedAndSizedBodiesReadToTheirEnd() throws IOException
  {
    // Chunk sizes are hex: 5 gives "hello" and 7 gives ", world". The ";ext=1" extension and the
    // X-Trailer line are not part of the body, and the empty line after the trailer ends it.
    InputStream raw = bytes("5;ext=1\r\nhello\r\n7\r\n, world\r\n0\r\nX-Trailer: t\r\n\r\nNEXT");
    assertEquals("hello, world", new String(new HttpInputStream(raw, true).readAllBytes(), StandardCharsets.ISO_8859_1));
    // Reading 'N' from the raw stream shows the chunked reader took the trailer and its closing
    // CRLF but nothing past them.
    assertEquals('N', raw.read());

    assertArrayEquals("abc".getBytes(StandardCharsets.ISO_8859_1), new HttpInputStream(bytes("abcdef"), 3).readAllBytes());
    // "zz" is not a hex size; in the next case the size 5 asks for more than the two bytes that
    // remain.
    assertThrows(IOException.class, () -> new HttpInputStream(bytes("zz\r\nab"), true).readAllBytes());
    assertThrows(IOException.class, () -> new HttpInputStream(bytes("5\r\nab"), true).readAllBytes());
  }

  @Test
  public void requestHeaderKeepsCookiesApart()
  {
    HttpRequestHeader header = new HttpRequestHeader();
    header.parseField("Host: localhost");
    header.parseField("Cookie: a=1");
    header.parseField("cookie: b=2");
    assertEquals("localhost", header.get("HOST"));
    assertArrayEquals(new String[] { "a=1", "b=2" }, header.getCookies());
    StringWriter out = new StringWriter();
    header.write(new PrintWriter(out, true), null);
    // Names are written lowercased, in the order parsed, each line ending in CRLF, and the two
    // cookies stay as two separate lines.
    assertEquals("host: localhost\r\ncookie: a=1\r\ncookie: b=2\r\n", out.toString());
    assertTrue(header.toString().contains("cookie: b=2"));
  }
}
