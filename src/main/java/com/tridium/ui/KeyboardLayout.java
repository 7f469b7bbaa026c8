/*
 * Loads a keyboard description from an XML file named by an ord and turns it into rows of Key
 * records, validating every element and attribute on the way. make() picks the file from the
 * system language, and make(BOrd) looks the ord up in a static cache before resolving and parsing
 * the file. When loading fails, it falls back to the bundled default file. parse() fills the rows
 * list that getRowCount, getKeyCount and getKey read, so those accessors only work on a layout
 * that has been parsed.
 */
package com.tridium.ui;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

/**
 * KeyboardLayout describes the keys used for a keyboard widget.
 */
public class KeyboardLayout
{

  public static KeyboardLayout make()
    throws Exception
  {
    String lang = Sys.getLanguage();
    BOrd ord = null;
    // English uses the bundled module layout; any other language looks under that language's
    // lexicon directory, e.g. "de" gives file:~lexicon/de/keyboard.xml.
    if( lang.equals("en") ) ord = defLayout;
    else                    ord = BOrd.make( "file:~lexicon/"+lang+"/keyboard.xml"  );
    return make( ord );
  }

  public static KeyboardLayout make( BOrd ordToKeyboardFile )
    throws Exception
  {
    // The cache key is the ord's string form, so two ords that print the same share one parsed
    // layout.
    KeyboardLayout layout = layouts.get(ordToKeyboardFile.toString(null));

    if( layout == null )
    {
      layout = new KeyboardLayout();
      try
      {
        // The resolved object must be a BIFile; any other type fails the cast and takes the
        // fallback path below.
        BIFile file = (BIFile)(ordToKeyboardFile.resolve().get());
        InputStream in = file.getInputStream();
        layout.parse( in );
        layouts.put( ordToKeyboardFile.toString(null), layout );
      }
      catch( Exception e )
      {
        // On any failure (resolve, cast or parse) the default layout is parsed into the same
        // object and cached under the requested ord's key, so later calls for that ord get the
        // default without retrying. If the default also fails, the exception propagates and
        // nothing is cached.
        System.out.println("### Can't load keyboard for '"+ordToKeyboardFile.toString(null)+"', falling back to default.");
        BIFile file = (BIFile)(defLayout.resolve().get());
        InputStream in = file.getInputStream();
        layout.parse( in );
        layouts.put( ordToKeyboardFile.toString(null), layout );
      }
    }

    return layout;
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public int getKeyCount(int row)
  {
    // Row and column indices are not checked here; out-of-range values throw from the list or the
    // array.
    return rows.get(row).length;
  }

  public Key getKey(int row, int col)
  {
    Key[] keys = rows.get(row);
    return keys[col];
  }

  public void parse(InputStream in)
    throws Exception
  {
    // Only a <keyboard> root with no attributes is accepted, and each of its child elements must
    // be a <row>.
    XElem root = XParser.make(in).parse();

    if (!root.name().equals("keyboard"))
      throw new XException("Expecting <keyboard> not <"+root.name()+">", root);
    if (root.attrSize() != 0)
      throw new XException("No attributes allowed on <keyboard>", root);

    parseRows(root.elems());
  }

  private void parseRows(XElem[] rows)
  {
    // A new list replaces any earlier rows, so parsing again discards the previous layout rather
    // than appending to it.
    this.rows = new ArrayList<Key[]>();

    for(int i=0; i<rows.length; ++i)
    {
      XElem row = rows[i];

      if (!row.name().equals("row"))
        throw new XException("Expecting <row> not <"+row.name()+">", row);
      if (row.attrSize() != 0)
        throw new XException("No attributes allowed on <row>", row);

      this.rows.add( parseRow(row.elems()) );
    }
  }

  private Key[] parseRow(XElem[] keys)
  {
    ArrayList<Key> row = new ArrayList<Key>();

    for(int i=0; i<keys.length; ++i)
    {
      XElem key = keys[i];
      String c = null;
      String n = null;
      String s = null;
      String a = null;
      String l = null;

      if (!key.name().equals("key"))
        throw new XException("Expecting <key> not <"+key.name()+">", key);
      if (key.elems().length != 0)
        throw new XException("No children allowed in <key>", key);

      // Attributes are matched by name, and any name outside code, normal, shift, alt and label
      // rejects the whole file.
      for(int j=0; j<key.attrSize(); j++)
      {
        String name = key.attrName(j);
        String val = key.attrValue(j);
        if (name.equals("code")) c = val;
        else if (name.equals("normal")) n = val;
        else if (name.equals("shift")) s = val;
        else if (name.equals("alt")) a = val;
        else if (name.equals("label")) l = val;
        else throw new XException("Invalid attribute for <key>: '" + name + "'", key);
      }

      if (c == null) throw new XException("'code' attribute required for <key>", key);
      if (n == null) throw new XException("'normal' attribute required for <key>", key);

      Key k = new Key();
      try { k.code = Integer.parseInt(c); }
      catch (NumberFormatException e)
      {
        throw new XException("'code' value must be an integer: " + c, key);
      }

      // normal, shift and alt must each be exactly one character; code must parse as an int.
      if (n.length() != 1) throw new XException("'normal' value must be 1 char long: " + n, key);
      if (s != null && s.length() != 1) throw new XException("'shift' value must be 1 char long: " + s, key);
      if (a != null && a.length() != 1) throw new XException("'alt' value must be 1 char long: " + a, key);

      k.normal = n.charAt(0);
      // A missing shift or alt falls back to the normal char, e.g. code="65" normal="a" gives
      // shift and alt both 'a'; label stays null when absent.
      k.shift = (s == null) ? k.normal : s.charAt(0);
      k.alt = (a == null) ? k.normal : a.charAt(0);
      k.label = l;

      row.add(k);
    }

    return row.toArray(new Key[row.size()]);
  }

  public static class Key
  {
    public int code;
    public char normal;
    public char shift;
    public char alt;
    public String label;
  }

  private static HashMap<String, KeyboardLayout> layouts = new HashMap<String, KeyboardLayout>();
  private static final BOrd defLayout=BOrd.make("module://bajaui/com/tridium/ui/keyboard.xml");
  private ArrayList<Key[]> rows;

}
