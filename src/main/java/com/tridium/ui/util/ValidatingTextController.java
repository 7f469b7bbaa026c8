/*
 * Decides whether each edit may reach a text editor by first building the text the edit would
 * produce and handing that candidate string to the abstract valid check. Typed characters, pasted
 * or inserted text and input-method text replace the selection or are inserted at the caret, while
 * backspace and delete drop a selection or one neighbouring character. Only edits whose result
 * passes are forwarded to the TextController superclass; rejected ones are silently dropped.
 * Positions come from the caret or selection column only, so it works on the model's text as a
 * single line.
 */
package com.tridium.ui.util;

import java.awt.event.KeyEvent;
import java.text.AttributedCharacterIterator;
import java.util.function.Predicate;

import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.TextController;
import javax.baja.ui.text.TextSelection;

@SuppressWarnings( "WeakerAccess" )
public abstract class ValidatingTextController
  extends TextController
{

  /**
   * A null filter yields the shared NO_VALIDATION instance, which accepts everything; otherwise
   * each candidate string is passed to the predicate.
   */
  public static ValidatingTextController make( Predicate<String> filter )
  {
    return filter == null ?
      NO_VALIDATION :
      new ValidatingTextController()
      {
        @Override
        protected boolean valid( String updatedText )
        {
          return filter.test( updatedText );
        }
      };
  }

  @Override
  public void keyTyped( BKeyEvent event )
  {
    // only pass the key on if the resulting text would be valid
    char key = event.getKeyChar();
    String updatedText = getUpdatedText( Character.toString( key ) );
    if( valid( updatedText ) )
    {
      super.keyTyped( event );
    }
  }

  @Override
  public void keyPressed( BKeyEvent event )
  {
    int keyCode = event.getKeyCode();
    // Keys other than backspace and delete leave the model text unchanged, so for them, such as
    // arrow keys, the check runs on the current text.
    String updatedText = getUpdatedText( keyCode );
    if( valid( updatedText ) )
    {
      super.keyPressed( event );
    }
  }

  @Override
  public void imTextChanged( BInputMethodEvent event )
  {
    AttributedCharacterIterator eventText = event.getText();
    String eventTextString = getText( eventText );
    // Input-method text is validated as if inserted at the caret or over the selection, just like
    // a typed character.
    if( valid( getUpdatedText( eventTextString ) ) )
    {
      super.imTextChanged( event );
    }
  }

  @Override
  protected boolean validateTextToInsert( String text )
  {
    // Hook the superclass uses before inserting text, so it gets the same replace-selection rule
    // as typed keys.
    String updatedText = getUpdatedText( text );
    return valid( updatedText );
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  protected String getUpdatedText( int keyCode )
  {
    switch( keyCode )
    {
      case KeyEvent.VK_BACK_SPACE:
        return getUpdatedTextAfterBackspace();
      case KeyEvent.VK_DELETE:
        return getUpdatedTextAfterDelete();
      default:
        return getModelText();
    }
  }

  protected String getUpdatedText( String text )
  {
    int start;
    int overtyped = 0;
    // With no selection the text goes in at the caret and nothing is replaced; otherwise it
    // replaces the selected columns.
    if( getEditor().getSelection().isEmpty() )
    {
      start = getEditor().getCaretPosition().column;
    }
    else
    {
      start = getEditor().getSelection().getStart().column;
      overtyped = getEditor().getSelection().getEnd().column - start;
    }
    String modelText = getEditor().getModel().getText();
    StringBuilder updatedText = new StringBuilder();
    if( start > 0 )
    {
      updatedText.append( modelText.substring( 0, start ) );
    }
    updatedText.append( text );
    // Example: model "abc" with columns 1 to 2 selected and text "X" gives start 1, overtyped 1,
    // and the result "a" + "X" + "c" = "aXc".
    updatedText.append( modelText.substring( start + overtyped ) );
    return updatedText.toString();
  }

  private String getUpdatedTextAfterDelete()
  {
    int start = getStart();
    int end = getEnd();
    String modelText = getModelText();
    StringBuilder updatedText = new StringBuilder();
    // With no selection, delete removes the character after the caret; at the end of the text
    // there is nothing to remove, so the text comes back unchanged. Example: "abc" with the caret
    // at 1 gives "ac".
    if( start == end )
    {
      if( end != modelText.length() )
      {
        end++;
      }
      else
      {
        return modelText;
      }
    }
    if( start > 0 )
    {
      updatedText.append( modelText.substring( 0, start ) );
    }
    if( end < modelText.length() )
    {
      updatedText.append( modelText.substring( end ) );
    }
    return updatedText.toString();
  }

  private String getUpdatedTextAfterBackspace()
  {
    int start = getStart();
    int end = getEnd();
    String modelText = getModelText();
    StringBuilder updatedText = new StringBuilder();
    // With no selection, backspace removes the character before the caret, and at column 0 the
    // text comes back unchanged. Example: "abc" with the caret at 1 gives "bc".
    if( start == end )
    {
      if( start != 0 )
      {
        start--;
      }
      else
      {
        return modelText;
      }
    }
    if( start > 0 )
    {
      updatedText.append( modelText.substring( 0, start ) );
    }
    if( end < modelText.length() )
    {
      updatedText.append( modelText.substring( end ) );
    }
    return updatedText.toString();
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  private String getModelText()
  {
    return getEditor().getModel().getText();
  }

  private int getStart()
  {
    final BTextEditor ed = getEditor();
    final TextSelection selection = ed.getSelection();
    return selection.isEmpty() ? ed.getCaretPosition().column : selection.getStart().column;
  }

  private int getEnd()
  {
    final BTextEditor ed = getEditor();
    final TextSelection selection = ed.getSelection();
    return selection.isEmpty() ? ed.getCaretPosition().column : selection.getEnd().column;
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  protected abstract boolean valid( String updatedText );

  /**
   * Shared instance that accepts every edit.
   */
  public static final ValidatingTextController NO_VALIDATION =
    new ValidatingTextController()
    {
      @Override
      protected boolean valid( String updatedText )
      {
        return true;
      }
    };

}
