/*
 * Boots a bare home and checks the neql parsers by the text trees they produce. The out helper
 * captures what a main prints, and tree renders a parsed query with AstOut; both join lines with |
 * so a whole tree compares as one string. Tests cover precedence, projections, keyword case under
 * a Turkish default locale, traversal chains and number literals. They also check the exception
 * type each malformed neql: ord raises when parsed.
 */
package com.tridium.neql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import com.tridium.sys.TestHome;

import javax.baja.naming.BOrd;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ExprParser and SelectParser print their parse of a fixed input;
 * the parsers give each operator its precedence, read traversals
 * and numbers, and fail a malformed "neql:" ord with their own error.
 */
public class NeqlParserTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    TestHome.boot();
  }

  private static String out(Runnable main)
  {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
    try
    {
      main.run();
    }
    finally
    {
      System.setOut(old);
    }
    // \R splits on any line break, so the comparison holds whatever line separator the platform
    // prints.
    return String.join("|", buf.toString(StandardCharsets.UTF_8).split("\\R"));
  }

  /** The tree of a query, one node a segment. */
  private static String tree(String query)
  {
    StringWriter s = new StringWriter();
    // Each level of the tree is indented two spaces deeper than its parent.
    AstOut out = new AstOut(new PrintWriter(s));
    out.write(new NeqlParser().parse(new NeqlTokenizer(query)));
    out.flush();
    return String.join("|", s.toString().split("\\R"));
  }

  @Test
  public void mainsPrintTheirParse()
  {
    assertEquals("or? true", out(() -> ExprParser.main(new String[0])));
    assertEquals("Select|  AndExpression|    GetTagExpression equip|    GetTagExpression ahu",
      out(() -> SelectParser.main(new String[0])));
  }

  @Test
  public void operatorsBindByPrecedence()
  {
    // and binds tighter than or, so b and c form one operand of the or.
    assertEquals("Select|  OrExpression|    GetTagExpression a|    AndExpression|      GetTagExpression b|"
      + "      GetTagExpression c", tree("a or b and c"));
    // not binds tighter than = and takes only a.
    assertEquals("Select|  EqualExpression|    NotExpression|      GetTagExpression a|    GetTagExpression hs:b",
      tree("not a = hs:b"));
    // < and like bind tighter than !=, which joins their two results.
    assertEquals("Select|  NotEqualExpression|    LessExpression|      GetTagExpression a|      LiteralExpression 1|"
      + "    LikeExpression|      GetTagExpression b|      LiteralExpression x.*", tree("a < 1 != b like \"x.*\""));
  }

  @Test
  public void aSelectTakesItsWhereClauseAfterAnyProjection()
  {
    assertEquals("Select|  Projection|    GetTagExpression n|  GetTagExpression equip", tree("select n where equip"));
    // The projection node is present even when select names nothing.
    assertEquals("Select|  Projection|  GetTagExpression equip", tree("select where equip"));
  }

  @Test
  public void upperCaseKeywordsParseUnderATurkishLocale()
  {
    Locale old = Locale.getDefault();
    Locale.setDefault(Locale.forLanguageTag("tr-TR"));
    try
    {
      assertEquals("Select|  LikeExpression|    GetTagExpression b|    LiteralExpression x.*", tree("b LIKE \"x.*\""));
    }
    finally
    {
      Locale.setDefault(old);
    }
  }

  @Test
  public void traversalsChainAndNumbersTakeTheirSize()
  {
    // The chain nests to the left: c is evaluated on the traversal of a->b, which in turn
    // evaluates b on the traversal of a.
    assertEquals("Select|  EvalOnExpression|    GetTagExpression c|    TraverseOutExpression|      EvalOnExpression|"
      + "        GetRelationExpression b|        TraverseOutExpression|          GetRelationExpression a", tree("a->b->c"));
    // <- gives an in traversal of hs:equipRef, filtered by the where clause.
    assertEquals("Traverse hs:equipRef in|  GetTagExpression equip", tree("traverse hs:equipRef <- where equip"));
    // -5 stays negative, 3000000000 parses beyond the int range, and .5 reads as 0.5; the or chain
    // groups from the left.
    assertEquals("Select|  OrExpression|    OrExpression|      EqualExpression|        GetTagExpression n|"
      + "        LiteralExpression -5|      EqualExpression|        GetTagExpression n|        LiteralExpression 3000000000|"
      + "    EqualExpression|      GetTagExpression n|      LiteralExpression 0.5", tree("n = -5 or n = 3000000000 or n = .5"));
  }

  @Test
  public void malformedQueriesFailWithTheParsersError()
  {
    // Each must fail: a dangling and, an unterminated string, two terms with no operator, an
    // unclosed paren, mixed traversal directions and a minus before a word.
    assertThrows(UnexpectedSymbolException.class, () -> BOrd.make("station:|slot:/|neql:equip and").parse());
    RuntimeCompilerException e = assertThrows(RuntimeCompilerException.class,
      () -> BOrd.make("station:|slot:/|neql:dis = \"abc").parse());
    assertEquals("invalid.string.unterminated", e.getKey());
    assertThrows(UnexpectedTokenTypeException.class, () -> BOrd.make("neql:equip ahu").parse());
    assertThrows(UnexpectedTokenTypeException.class, () -> BOrd.make("neql:(equip or ahu").parse());
    assertThrows(UnexpectedTokenTypeException.class, () -> BOrd.make("neql:a<-b->c").parse());
    assertThrows(UnexpectedTokenTypeException.class, () -> BOrd.make("neql:n = -x").parse());
    e = assertThrows(RuntimeCompilerException.class, () -> BOrd.make("neql:traverse hs:equipRef where equip").parse());
    // Index 21 is zero based and points at where, just after "traverse hs:equipRef "; the display
    // gives the same place one based as 22.
    assertEquals(21, e.getIndex());
    assertEquals("(22): Expecting traverse operator: -> or -<", e.toDisplay());
  }
}
