/*
 * Captures what NeqlTokenizer.main prints for one input and compares the token lines; a second
 * input containing # must throw UnrecognizedSymbolException.
 */
package com.tridium.neql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * NeqlTokenizer.main prints the tokens of its argument with the
 * token names of Constants; an unknown symbol fails.
 */
public class NeqlTokenizerTest
{
  @Test
  public void mainPrintsTheTokens()
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
    try
    {
      // Whitespace is a token, and >=, -> and <- each read as one operator, while a lone - is a
      // dash.
      NeqlTokenizer.main(new String[] { "equip and temp>=70->x<-(y-z)*" });
    }
    finally
    {
      System.setOut(old);
    }
    String[] lines = buf.toString(StandardCharsets.UTF_8).split("\\R");
    assertEquals(String.join("|",
      "<word>: 'equip'", "<whitespace>: ' '", "<operator>: 'and'", "<whitespace>: ' '", "<word>: 'temp'",
      "<operator>: '>='", "<integer>: '70'", "<operator>: '->'", "<word>: 'x'", "<operator>: '<-'", "<lparen>: '('",
      "<word>: 'y'", "<dash>: '-'", "<word>: 'z'", "<rparen>: ')'", "<asterisk>: '*'", "<eof>"), String.join("|", lines));
    // # is not a symbol the tokenizer accepts, so main throws rather than printing.
    assertThrows(UnrecognizedSymbolException.class, () -> NeqlTokenizer.main(new String[] { "a # b" }));
  }
}
