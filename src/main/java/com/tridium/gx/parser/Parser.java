/*
 * Turns the string encodings of gx colors, brushes, pens, transforms, insets, number lists and
 * path geometry into their values by reading the tokens of a Tokenizer. A single Token object,
 * cur, is refilled in place by consume. Every parse method therefore starts on its own first token
 * and returns with cur on the token after what it read, which lets the methods call one another,
 * as parseBrush does with parseColor for gradient stops. Failures are ParseExceptions built by
 * error, which quote what was expected, the token found and the whole text.
 */
package com.tridium.gx.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BPen;
import javax.baja.gx.BPoint;
import javax.baja.gx.BTransform;
import javax.baja.gx.IPathGeom;

/**
 * Parser reads the string encodings of the gx values from the
 * tokens of a Tokenizer.  The current token is cur; each parse
 * method starts on it and leaves cur on the first token after
 * what it read.  Errors are ParseExceptions.
 */
public class Parser
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public Parser(String text)
  {
    this(text, false);
  }

  /**
   * Parse text; pathGeom reads letters as path commands.
   */
  public Parser(String text, boolean pathGeom)
  {
    this.text = text;
    this.tokenizer = new Tokenizer(text, pathGeom);
    // Primes cur with the first token; without this the first parse method would test a token the
    // tokenizer never filled.
    consume();
  }

////////////////////////////////////////////////////////////////
// Tokens
////////////////////////////////////////////////////////////////

  /**
   * Read the next token into cur.
   */
  public void consume()
  {
    // The tokenizer fills the existing cur object rather than returning a new one, so a field must
    // be read before consuming, as num and id do.
    tokenizer.next(cur);
  }

  /**
   * Check that cur is of the given token type and consume it.
   */
  public void match(int type)
  {
    // TYPES is indexed by the token type to name the expected kind in the message.
    if (cur.type != type) throw error(Token.TYPES[type]);
    consume();
  }

  /**
   * Is the whole text read.
   */
  public boolean isEnd()
  {
    return cur.type == Token.EOF;
  }

  /**
   * Returns rather than throws, so callers write throw error(..) and the compiler sees that the
   * branch ends there.
   */
  ParseException error(String expected)
  {
    return new ParseException("Expected " + expected + " not " + cur + " in \"" + text + "\"");
  }

  private double num()
  {
    if (cur.type != Token.NUM) throw error("number");
    double n = cur.num;
    consume();
    return n;
  }

  private double percent()
  {
    // Accepts a plain number or a number with a % dimension and keeps only the number, so "50%"
    // and "50" both give 50.
    if (cur.type != Token.NUM && !cur.dimen("%")) throw error("percent");
    double n = cur.num;
    consume();
    return n;
  }

  private String id()
  {
    if (cur.type != Token.ID) throw error("id");
    String s = cur.str;
    consume();
    return s;
  }

  /**
   * Read numbers, separated by commas or spaces, while there are any.
   */
  public double[] parseNumbers()
  {
    ArrayList<Double> list = new ArrayList<>();
    while (cur.type == Token.NUM)
    {
      // n takes one number plus an optional following comma, so "1,2 3" gives {1,2,3}; the loop
      // stops at the first non-number, which is left in cur.
      list.add(n());
    }
    double[] a = new double[list.size()];
    for (int i = 0; i < a.length; ++i) a[i] = list.get(i);
    return a;
  }

////////////////////////////////////////////////////////////////
// Color
////////////////////////////////////////////////////////////////

  /**
   * Parse "null", a color name, "#rgb", "#rrggbb", "#aarrggbb",
   * "rgb(r,g,b)" or "rgba(r,g,b,a)" with alpha from 0 to 1.
   */
  public BColor parseColor()
  {
    if (cur.id("null")) { consume(); return BColor.NULL; }
    if (cur.type == Token.ID)
    {
      Integer rgb = NAMES.get(cur.str);
      // An unknown id is an error here rather than falling through to the other color forms.
      if (rgb == null) throw error("color");
      // For "transparent" the BColor.transparent constant is returned instead of BColor.make of
      // its table value 0.
      boolean clear = cur.str.equals("transparent");
      consume();
      return clear ? BColor.transparent : BColor.make(rgb.intValue());
    }
    if (cur.type == Token.HASH)
    {
      String s = cur.str;
      try
      {
        // Each of the three digits is doubled, so "#f80" becomes "ff8800".
        if (s.length() == 3)
          s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
        if (s.length() != 6 && s.length() != 8) throw error("#rgb, #rrggbb or #aarrggbb");
        // Parsed as a long because eight digits can exceed the int range; for "#80ff0000" v is
        // 0x80ff0000, giving alpha 128, red 255, green 0 and blue 0, while six digits always get
        // alpha 255.
        long v = Long.parseLong(s, 16);
        consume();
        return BColor.make((int)(v >> 16) & 0xff, (int)(v >> 8) & 0xff, (int)v & 0xff,
                           s.length() == 8 ? (int)(v >> 24) & 0xff : 255);
      }
      catch (NumberFormatException e)
      {
        throw error("hex color");
      }
    }
    if (cur.function("rgb") || cur.function("rgba"))
    {
      boolean alpha = cur.str.equals("rgba");
      consume();
      double[] v = parseNumbers();
      if (v.length != (alpha ? 4 : 3)) throw error(alpha ? "4 numbers" : "3 numbers");
      match(Token.RPAREN);
      // Channels are truncated to int, and alpha is scaled from 0..1, so 0.5 gives round(127.5) =
      // 128.
      return BColor.make((int)v[0], (int)v[1], (int)v[2], alpha ? (int)Math.round(v[3] * 255) : 255);
    }
    throw error("color");
  }

////////////////////////////////////////////////////////////////
// Brush
////////////////////////////////////////////////////////////////

  /**
   * Parse a color, "inverse(color)", "linearGradient(..)",
   * "radialGradient(..)" or "image(..)".
   */
  public BBrush parseBrush()
  {
    if (cur.function("inverse"))
    {
      consume();
      BColor c = parseColor();
      match(Token.RPAREN);
      return BBrush.makeInverse(c);
    }
    if (cur.function("lineargradient") || cur.function("radialgradient"))
    {
      boolean linear = cur.str.equals("lineargradient");
      consume();
      // Defaults are pad spread, angle 0, and radius 50 around center (50,50); options may come in
      // any order, and a later one overrides an earlier one.
      int spread = BBrush.PAD;
      double angle = 0, r = 50;
      BPoint c = BPoint.make(50, 50), f = null;
      List<BBrush.Stop> stops = new ArrayList<>();
      while (cur.type != Token.RPAREN)
      {
        if (cur.id("reflect")) { spread = BBrush.REFLECT; consume(); }
        else if (cur.id("repeat")) { spread = BBrush.REPEAT; consume(); }
        else if (linear && cur.function("angle")) { consume(); angle = num(); match(Token.RPAREN); }
        else if (!linear && cur.function("r")) { consume(); r = percent(); match(Token.RPAREN); }
        else if (!linear && (cur.function("c") || cur.function("f")))
        {
          boolean center = cur.str.equals("c");
          consume();
          BPoint p = BPoint.make(percent(), percent());
          match(Token.RPAREN);
          if (center) c = p; else f = p;
        }
        else if (cur.function("stop"))
        {
          consume();
          double offset = percent();
          // The offset is read before the color, so stop(25% red) gives offset 25 with red.
          stops.add(BBrush.stop(offset, parseColor()));
          match(Token.RPAREN);
        }
        else throw error("gradient part");
      }
      consume();
      BBrush.Stop[] a = stops.toArray(new BBrush.Stop[0]);
      if (linear) return BBrush.makeLinearGradient(a, spread, angle);
      // When no f( option was given, the focus is the center.
      return BBrush.makeRadialGradient(a, spread, c, r, f == null ? c : f);
    }
    if (cur.function("image"))
    {
      consume();
      BImage image = null;
      int tile = BBrush.TILE_FALSE, halign = BBrush.CENTER, valign = BBrush.CENTER;
      while (cur.type != Token.RPAREN)
      {
        if (cur.function("source"))
        {
          // the source is the raw text up to the matching paren
          int start = text.indexOf('(', cur.pos - 1) + 1;
          image = BImage.make(tokenizer.eatToRParen(start + 1).trim());
          consume();
        }
        else if (cur.function("tile") || cur.function("halign") || cur.function("valign"))
        {
          String what = cur.str;
          consume();
          // Keys join the option and its value, as "halign:left", so a value that belongs to
          // another option, such as halign(top), is an error.
          Integer v = IMAGE_OPTIONS.get(what + ':' + id());
          if (v == null) throw error(what + " value");
          if (what.equals("tile")) tile = v; else if (what.equals("halign")) halign = v; else valign = v;
        }
        else throw error("image part");
        // Every image option, source included, is closed here by its right paren.
        match(Token.RPAREN);
      }
      consume();
      // The source option is required; tile and alignment default to no tiling, centered.
      if (image == null) throw error("source");
      return BBrush.makeImage(image, tile, halign, valign);
    }
    return BBrush.makeSolid(parseColor());
  }

////////////////////////////////////////////////////////////////
// Pen, Transform, Insets
////////////////////////////////////////////////////////////////

  /**
   * Parse "width" or "width dash(on,off,..)".
   */
  public BPen parsePen()
  {
    double width = num();
    // Without dash( the pen is the width alone; "1 dash(4,2)" gives width 1 with dash {4,2}.
    if (!cur.function("dash")) return BPen.make(width);
    consume();
    double[] dash = parseNumbers();
    match(Token.RPAREN);
    return BPen.make(width, dash);
  }

  /**
   * Parse zero or more of translate(x[,y]), scale(x[,y]),
   * rotate(a), skewX(a), skewY(a); an omitted y is 0.
   */
  public BTransform parseTransform()
  {
    List<BTransform.Transform> list = new ArrayList<>();
    // Stops at the first token that is not a function, so empty text gives a transform with no
    // parts.
    while (cur.type == Token.FUNCTION)
    {
      String name = cur.str;
      consume();
      double[] v = parseNumbers();
      boolean xy = name.equals("translate") || name.equals("scale");
      // translate and scale take one or two numbers, the others exactly one; translate(5) gives a
      // Translate of (5,0).
      if (v.length < 1 || v.length > (xy ? 2 : 1)) throw error("arguments of " + name);
      double y = v.length > 1 ? v[1] : 0;
      switch (name)
      {
        case "translate": list.add(new BTransform.Translate(v[0], y)); break;
        case "scale":     list.add(new BTransform.Scale(v[0], y)); break;
        case "rotate":    list.add(new BTransform.Rotate(v[0])); break;
        case "skewx":     list.add(new BTransform.SkewX(v[0])); break;
        case "skewy":     list.add(new BTransform.SkewY(v[0])); break;
        default: throw error("transform");
      }
      match(Token.RPAREN);
    }
    return BTransform.make(list.toArray(new BTransform.Transform[0]));
  }

  /**
   * Parse "null" or 1 (all sides), 2 (top/bottom, right/left),
   * 3 (top, right/left, bottom) or 4 (top, right, bottom, left)
   * numbers.
   */
  public BInsets parseInsets()
  {
    if (cur.id("null")) { consume(); return BInsets.NULL; }
    double[] v = parseNumbers();
    switch (v.length)
    {
      case 1: return BInsets.make(v[0]);
      // Two numbers mean top/bottom and right/left, so "2 4" gives 2, 4, 2, 4 in the order of the
      // comment above.
      case 2: return BInsets.make(v[0], v[1], v[0], v[1]);
      case 3: return BInsets.make(v[0], v[1], v[2], v[1]);
      case 4: return BInsets.make(v[0], v[1], v[2], v[3]);
      default: throw error("1 to 4 numbers");
    }
  }

////////////////////////////////////////////////////////////////
// Path
////////////////////////////////////////////////////////////////

  /**
   * Parse the segments of an SVG style path: commands M L H V C
   * S Q T A Z, upper case absolute, lower case relative; numbers
   * after a command repeat it (after a move, as a line).
   * The parser must be made in path mode.
   */
  public IPathGeom.Segment[] parsePath()
  {
    List<IPathGeom.Segment> list = new ArrayList<>();
    char cmd = 0;
    while (!isEnd())
    {
      if (cur.type == Token.PATHCMD)
      {
        // The command letter is kept so that bare numbers after it repeat the command.
        cmd = (char)cur.pathcmd;
        consume();
      }
      else if (cmd == 0 || cur.type != Token.NUM)
      {
        // Reached on a number before any command, or on a token that is neither a command nor a
        // number.
        throw error("path command");
      }
      boolean abs = Character.isUpperCase(cmd);
      switch (Character.toUpperCase(cmd))
      {
        // After a move, further pairs become lines of the same case, so "M 0 0 10 10" is a move
        // then a line to (10,10).
        case 'M': list.add(new IPathGeom.MoveTo(abs, n(), n())); cmd = abs ? 'L' : 'l'; break;
        case 'L': list.add(new IPathGeom.LineTo(abs, n(), n())); break;
        case 'H': list.add(new IPathGeom.HLineTo(abs, n())); break;
        case 'V': list.add(new IPathGeom.VLineTo(abs, n())); break;
        case 'C': list.add(new IPathGeom.CurveTo(abs, n(), n(), n(), n(), n(), n())); break;
        case 'S': list.add(new IPathGeom.SmoothCurveTo(abs, n(), n(), n(), n())); break;
        case 'Q': list.add(new IPathGeom.QuadTo(abs, n(), n(), n(), n())); break;
        case 'T': list.add(new IPathGeom.SmoothQuadTo(abs, n(), n())); break;
        case 'A':
          // Java evaluates arguments left to right, so the seven n() calls take the arc's numbers
          // in text order; the fourth and fifth become booleans that are true when non-zero.
          list.add(new IPathGeom.ArcTo(abs, n(), n(), n(), n() != 0,
                                       n() != 0, n(), n()));
          break;
        // Resetting cmd makes numbers straight after Z an error until a new command letter.
        case 'Z': list.add(new IPathGeom.ClosePath()); cmd = 0; break;
        default: throw error("path command");
      }
    }
    return list.toArray(new IPathGeom.Segment[0]);
  }

  private double n()
  {
    double v = num();
    // The comma after a number is optional, so commas and spaces both work as separators.
    if (cur.type == Token.COMMA) consume();
    return v;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  static final Map<String, Integer> NAMES = new HashMap<>();
  static
  {
    String[] names = { "black", "000000", "white", "ffffff", "red", "ff0000", "green", "008000", "lime", "00ff00",
      "blue", "0000ff", "yellow", "ffff00", "cyan", "00ffff", "aqua", "00ffff", "magenta", "ff00ff",
      "fuchsia", "ff00ff", "gray", "808080", "grey", "808080", "silver", "c0c0c0", "lightgray", "d3d3d3",
      "darkgray", "a9a9a9", "maroon", "800000", "navy", "000080", "olive", "808000", "purple", "800080",
      "teal", "008080", "orange", "ffa500", "pink", "ffc0cb", "lightcyan", "e0ffff", "transparent", "0" };
    // Entries alternate a name and its hex value, so "navy" maps to 0x000080.
    for (int i = 0; i < names.length; i += 2) NAMES.put(names[i], Integer.parseInt(names[i+1], 16));
  }

  static final Map<String, Integer> IMAGE_OPTIONS = new HashMap<>();
  static
  {
    IMAGE_OPTIONS.put("tile:false", BBrush.TILE_FALSE);
    IMAGE_OPTIONS.put("tile:true", BBrush.TILE_TRUE);
    IMAGE_OPTIONS.put("tile:x", BBrush.TILE_X);
    IMAGE_OPTIONS.put("tile:y", BBrush.TILE_Y);
    IMAGE_OPTIONS.put("halign:left", BBrush.LEFT);
    IMAGE_OPTIONS.put("halign:center", BBrush.CENTER);
    IMAGE_OPTIONS.put("halign:right", BBrush.RIGHT);
    IMAGE_OPTIONS.put("valign:top", BBrush.TOP);
    IMAGE_OPTIONS.put("valign:center", BBrush.CENTER);
    IMAGE_OPTIONS.put("valign:bottom", BBrush.BOTTOM);
  }

  /**
   * Public and refilled in place by consume, so callers can inspect it between parse calls, for
   * example with isEnd after parsing.
   */
  public Token cur = new Token();
  private final String text;
  private final Tokenizer tokenizer;
}
