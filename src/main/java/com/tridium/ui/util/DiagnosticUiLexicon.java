/*
 * Wraps a Lexicon in the UiLexicon API so lookups go straight to that lexicon with no error
 * handling, letting any failure during a lookup propagate to the caller. Both constructors pass
 * their argument to the superclass and also build the private lexicon that get() uses.
 */
package com.tridium.ui.util;

import java.util.Locale;

import javax.baja.sys.BModule;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * DiagnosticUiLexicon is the same as a UiLexicon, except the get method
 * lacks any try/catch.
 */
public class DiagnosticUiLexicon
  extends UiLexicon
{
  

/**
   * @deprecated Use Lexicon.make
   */
  @Deprecated
  public DiagnosticUiLexicon(Class<?> classInModule)
  {
    super(classInModule);
    lex = Lexicon.make(classInModule);
  }

  /**
   * @deprecated Use Lexicon.make
   */
  @Deprecated
  public DiagnosticUiLexicon(BModule module)
  {
    super(module);
    // Bound to the default locale at construction; later locale changes do not affect this
    // instance.
    lex = Lexicon.make(module, Locale.getDefault());
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  @Override
  public String get(String name)
  {
    // Returns whatever the lexicon returns, including its result for a missing key, unchanged.
    String result = lex.get(name);
    return result;
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private Lexicon lex;
}
