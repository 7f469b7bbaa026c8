/*
 * Parses NSS text, brace-nested blocks of 'name: value;' statements, into a tree of NSS nodes,
 * keeping a stack of open blocks and a pending tag name and value while tokens stream in.
 * '#define' statements build a table of named values that '$name' values refer to, and '#extends'
 * loads a parent sheet that this file's entries are then merged over. After parsing, finish()
 * converts string values by tag name into brushes, fonts, insets, images or numbers, and the
 * result is merged over the built-in defaults.
 */
package com.tridium.ui.theme.custom.nss;

import com.tridium.gx.GxEnv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;

public class NSSReader
{

  private Stack<NSS> stack         = new Stack<NSS>();
  /**
   * Pending statement: with no tag name yet, the next non-empty token becomes it and later tokens
   * join currentValue; reset() clears both after each ';', '{' and '}'.
   */
  private String     currentTagName      = null;
  private Object     currentValue = null;
  
  private Map<String, Definition> definitions = new HashMap<String, Definition>();
  private StreamTokenizer tokenizer;
  private String token = "";
  private int tagNumber = 0;
  private NSS nss;
  private NSS parentNSS;
  private boolean fontsOverridden = false;
  
  public static NSS readFromFile(BIFile file)
    throws IOException
  {
    Reader reader = null;
    try
    {
      reader = new InputStreamReader(file.getInputStream()); 
      return doRead(reader);
    }
    finally
    {
      if (reader != null) reader.close();
    }
  }
  
  public static NSS readFromString(String s)
    throws IOException
  {
    Reader reader = null;
    try
    {
      reader = new StringReader(s);
      return doRead(reader);
    }
    finally
    {
      if (reader != null) reader.close();
    }
  }

  /**
   * Order matters: finish() follows read() so '$' references resolve against every definition,
   * including ones written after the reference or inherited through '#extends'.
   */
  private static NSS doRead(Reader reader)
    throws IOException
  {
    NSSReader nssReader = new NSSReader(reader);
    nssReader.read();
    nssReader.finish();
    
    // now read in the final NSS on top of the default-values one. This allows us to make assumptions
    // about any values when mapping
    NSS defaults = new NSS();
    NSSDefaults.setPalladiumDefaults(defaults);
    // File entries win over defaults, and blocks present in both merge key by key.
    overrideNSS(nssReader.nss, defaults); 
    return defaults;
  }
  
  /**
   * Recurses only when both sides hold a block under the same key; any other pair, such as a
   * string against a block, is replaced by the donor's value. For example, donor 'wire-sheet {
   * color: red; }' over a recipient wire-sheet with color and font keeps the font and sets color
   * to red.
   */
  @SuppressWarnings("unchecked")
  private static void overrideNSS(NSS donor, NSS recipient)
  {
    Iterator<Entry<String, Object>> i = donor.entrySet().iterator();
    while(i.hasNext())
    {
      Entry<String, Object> entry = i.next();
      Object key = entry.getKey();
      Object value = entry.getValue();
      Object otherValue = recipient.get(key);
      if ((value instanceof NSS && otherValue instanceof NSS))
      {
        overrideNSS((NSS) value, (NSS) otherValue);
      }
      else
      {
        recipient.put((String) key, value);
      }
    }
  }

  private NSSReader(Reader reader)
  {
    tokenizer = makeStreamTokenizer(reader);
  }
  
  /**
   * Braces open and close blocks, ';' ends a statement, ':' only checks placement, and anything
   * else becomes the tag name or part of its value.
   */
  private void read()
    throws IOException
  {
    NSS root = new NSS();
    stack.push(root);
    while ((token = getNextToken()) != null)
    {
      if (token.equals("{"))
      {
        startNewNode();
      }
      else if (token.equals("}"))
      {
        closeCurrentNode();
      }
      else if (token.equals(";"))
      {
        closeTag();
      }
      else if (token.equals(":"))
      {
        verifyTagStarted();
      }
      else
      {
        handleValueToken();
      }
    }
    // With an '#extends' parent, this file's entries are merged over the parent's tree, and that
    // merged tree becomes the result.
    if (parentNSS != null)
    {
      overrideNSS(root, parentNSS);
      nss = parentNSS;
    }
    else
    {
      nss = root;
    }
  }
  
  /**
   * Returns null at end of input and an empty string for each line end; quoted text comes back
   * without its quotes as one token, and any other single character such as '{', ';' or '=' comes
   * back as a one-character string.
   */
  private String getNextToken()
    throws IOException
  {
    if (tokenizer.nextToken() == StreamTokenizer.TT_EOF)
      return null;
    
    switch(tokenizer.ttype)
    {
      case StreamTokenizer.TT_EOL:
        return "";
      case StreamTokenizer.TT_WORD:
        return tokenizer.sval;
      case '"':
        return tokenizer.sval;
      case '\'':
        return tokenizer.sval;
      default:
        char c = (char) tokenizer.ttype;
        return new String(new char[] { c });
    }
  }

  /**
   * @throws NSSException if the current tag is not defined.
   * 
   */
  private void startNewNode()
  {
    if (currentTagName == null)
      throw new NSSException("unexpected symbol '{' on line " + tokenizer.lineno() + " (did you omit a name?)");
    // The block takes only the tag name, so any words gathered as a value before '{' are discarded
    // by reset(). It is added to its parent before being pushed, so the parent holds it while it
    // is still being filled.
    NSS newNode = new NSS(stack.peek(), currentTagName);
    addToHead(currentTagName, newNode);
    stack.push(newNode);
    reset();
  }
  
  /**
   * @throws NSSException if the stack contains only the initial root element.
   */
  private void closeCurrentNode()
  {
    // A stack of size one holds only the root, so there is no open block for '}' to close.
    if (stack.size() == 1)
      throw new NSSException("unexpected symbol '}' on line " + tokenizer.lineno() + " (you've tried to close "
          + " a block with '}' but missed the opening '{')");
    NSS nss = stack.pop();
    // Applied as soon as the block closes, while its values are still raw strings; the global font
    // environment changes even if later parsing throws.
    if (nss.getName().equals("font-families"))
    {
      applyFontOverrides(nss);
    }
    reset();
  }

  /**
   * @throws NSSException if fonts have already been overridden once 
   */
  private void applyFontOverrides(NSS nss)
  {
    if (fontsOverridden)
    {
      throw new NSSException("Duplicate font-families tag detected - only one font-families tag allowed per NSS file");
    }
    if (nss.has("serif"))
      doFontOverride("serif", (String)nss.get("serif"));
    if (nss.has("sansserif"))
      doFontOverride("sansserif", (String)nss.get("sansserif"));
    if (nss.has("monospaced"))
      doFontOverride("monospaced", (String)nss.get("monospaced"));
    if (nss.has("dialog"))
      doFontOverride("dialog", (String)nss.get("dialog"));
    if (nss.has("dialoginput"))
      doFontOverride("dialoginput", (String)nss.get("dialoginput"));
    fontsOverridden = true;

  }

  private static void doFontOverride(String fontFamily, String newFonts)
  {
    GxEnv.get().overrideFontFamily(fontFamily, newFonts);
  }

  /**
   * Empty tokens are skipped, both line ends and empty quoted strings, so 'font: bold 11pt
   * sansserif;' gives tag 'font' and value 'bold 11pt sansserif' even when the value spans lines.
   */
  private void handleValueToken()
  {
    if (token.length() > 0)
    {
      if (currentTagName == null)
        startTag(token);
      else
        appendValue(token);
    }
  }
  
  private void startTag(String tagName)
  {
    currentTagName = tagName;
  }

  private void appendValue(String value)
  {
    if (currentValue instanceof String)
    {
      currentValue += " " + value;
    }
    else
    {
      currentValue = value;
    }
  }

  /**
   * @throws NSSException if the currently defined tag name or value is missing.
   */
  private void closeTag()
  {
    // A ';' with no value, as in 'color;', or with nothing pending, as in ';;', throws here.
    if (currentTagName == null || currentValue == null)
      throw new NSSException("Unexpected symbol ';' at line " + tokenizer.lineno() + " (did you omit a property?)");
    addToHead(currentTagName, currentValue);
    reset();
  }
  
  /**
   * @throws NSSException if the currently-defined tag name was missing or a
   *           tag value had already been set on the current tag
   */
  private void verifyTagStarted()
  {
    // ':' is accepted only right after the tag name, before any value word; 'color red: x' throws,
    // so a value containing ':' must be quoted.
    if (currentTagName == null || currentValue != null)
      throw new NSSException("Unexpected symbol ':' on line " + tokenizer.lineno() + ": '" + ":' "
          + "is optional but must always separate tag name and value");
  }
  
  private void reset()
  {
    currentTagName = null;
    currentValue = null;
  }


  /**
   * Every call counts toward tagNumber, including '#define' and '#extends', which are consumed
   * here rather than stored in the tree; the count rises before processExtends runs.
   */
  private void addToHead(String name, Object value)
  {
    tagNumber++;
    NSS parentNode = stack.peek();
    if (value instanceof NSS)
    {
      addChildNode(parentNode, name, (NSS) value);
    }
    else if (value instanceof String)
    {
      String s = (String) value;
      if (name.equals("#define"))
      {
        addDefinition(s);
      }
      else if (name.equals("#extends"))
      {
        processExtends(s);
      }
      else
      {
        addChildString(parentNode, name, s);
      }
    }
  }

  private void addChildNode(NSS parentNode, String tagName, NSS childNode)
  {
    parentNode.put(tagName, childNode);
  }
  
  private void addChildString(NSS parentNode, String tagName, String value)
  {
    parentNode.put(tagName, value);
  }
  
  /**
   * Splits on whitespace and '=', taking the first word as the name and joining the rest as the
   * value, so '#define accent = #f00;' stores 'accent' as '#f00'. A name with no value is ignored,
   * and a repeated name replaces the earlier one.
   */
  private void addDefinition(String definition)
  {
    StringTokenizer tok = new StringTokenizer(definition, " \t\n\r\f=");
    Definition def = null;
    while(tok.hasMoreTokens())
    {
      String token = tok.nextToken();
      if (def == null)
      {
        def = new Definition(token, tokenizer.lineno());
      }
      else
      {
        def.append(token);
      }
    }
    if (def != null && def.value != null)
    {
      definitions.put(def.tagName, def);
    }
  }
  
  /**
   * The whole value, not one word in it, is the reference, so '$accent 1px' looks up 'accent 1px'
   * and fails in getDefinition.
   */
  private boolean isDefinition(String token)
  {
    return token.startsWith("$");
  }
  
  /**
   * @throws NSSException if no definition found
   * @param definition $definition
   * @return Definition
   */
  private Definition getDefinition(String definition)
  {
    Definition def = definitions.get(definition.substring(1));
    if (def == null) throw new NSSException("No definition available for reference '" + definition + "'");
    return def;
  }
  
  private void finish()
  {
    finalizeNSS(nss);
  }
  
  /**
   * Walks the tree depth first, replacing each string value with makeValueByTag's result for the
   * entry's own tag name; a defined value is converted by the tag that references it. A missing
   * definition throws directly, while conversion failures are wrapped.
   */
  @SuppressWarnings("unchecked")
  private void finalizeNSS(NSS nss)
  {
    Iterator<Entry<String, Object>> i = nss.entrySet().iterator();
    while(i.hasNext())
    {
      Entry<String, Object> entry = i.next();
      String tagName = entry.getKey();
      Object value = entry.getValue();
      if (value instanceof String)
      {
        String s = (String) value;
        if (isDefinition(s))
        {
          Definition def = getDefinition(s);
          try
          {
            entry.setValue(NSSUtils.makeValueByTag(tagName, def.value));
          }
          catch(Exception e)
          {
            throw new NSSException("Could not successfully parse defined value '" + def.value + "' "
                + "defined by '" + s + "' at line " + def.lineNumber);
          }
        }
        else
        {
          try
          {
            entry.setValue(NSSUtils.makeValueByTag(tagName, s));
          }
          catch(Exception e)
          {
            throw new NSSException("Could not successfully parse value '" + value + "'.");
          }
        }
      }
      else if (value instanceof NSS)
      {
        finalizeNSS((NSS) value);
      }
    }
  }
  

  /**
   * @throws NSSException if #extends wasn't the first tag
   * 
   * @param parentNSSPath 'pt-extends.nss'
   */
  private void processExtends(String parentNSSPath)
  {
    // tagNumber already includes this statement, so any earlier statement or block, even a
    // '#define', makes this throw.
    if (tagNumber > 1)
    {
      throw new NSSException("#extends must be the very first token in file");
    }

    Reader reader = null;
    try
    {
      BIFile file = (BIFile)BOrd.make(parentNSSPath).get();
      reader = new InputStreamReader(file.getInputStream());
      NSSReader parentReader = new NSSReader(reader);
      // The parent is read but not finished, so its values stay strings until the merged tree is
      // finished with the combined definitions.
      parentReader.read();
      // we only need to carry over its definitions, since we'll override its actual tags
      // when we're done
      this.definitions = parentReader.definitions;
      
      this.parentNSS = parentReader.nss;
      
    }
    catch(Exception e)
    {
      throw new NSSException("Could not read overridden NSS file " + parentNSSPath + ": " + e.getMessage());
    }
    finally
    {
      if (reader != null)
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
    }
  }
  
  /**
   * Digits, '-' and '.' lose their number meaning and become word characters, so '11pt' stays one
   * word instead of splitting into 11.0 and 'pt'.
   */
  private static StreamTokenizer makeStreamTokenizer(Reader reader)
  {
    BufferedReader br = new BufferedReader(reader);
    StreamTokenizer st = new StreamTokenizer(br);
    st.eolIsSignificant(true);
    st.ordinaryChars('0', '9'); // we don't allow number parsing in these files
    st.ordinaryChars('-', '.'); // same, override number parsing
    st.wordChars('!', ')'); // allow all the normal word chars
    st.wordChars('+', '.'); 
    st.wordChars('0', '9');
    st.wordChars('_', '_'); 
    st.ordinaryChar('\\');
    st.wordChars('\\', '\\'); // allow \ as a word char
    st.quoteChar('\''); // allow single or double quoted string
    st.quoteChar('"');
    st.slashSlashComments(true);
    st.slashStarComments(true);
    st.ordinaryChar(';'); // let these come back as single-char tokens
    st.ordinaryChar(':');     
    return st;
  }

  private class Definition
  {
    String tagName;
    String value;
    int lineNumber;
    
    public Definition(String tagName, int lineNumber)
    {
      this.tagName = tagName;
      this.lineNumber = lineNumber;
    }
 
    public void append(String value)
    {
      if (this.value == null)
      {
        this.value = value;
      }
      else
      {
        this.value += " " + value;
      }
    }
    
    public boolean equals(Object o)
    {
      if (!(o instanceof Definition))
        return false;
      return tagName.equals(((Definition)o).tagName);
    }
    
    public int hashCode()
    {
      return tagName.hashCode();
    }
    
    public String toString()
    {
      return tagName;
    }
    
  }
  
}
