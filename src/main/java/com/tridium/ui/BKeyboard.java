/*
 * Builds an on-screen keyboard from a KeyboardLayout, with one BGridPane row per layout row, and
 * sends each key press to a BTextEditor as a BKeyEvent fired on that editor. Keys with code 16 and
 * 18 become toggle buttons whose commands set the shared shift and alt flags. Codes 37 to 40
 * become arrow-image buttons, and all other keys become plain buttons. Every button is kept in the
 * buttons list so that a toggle can re-set each button's command and refresh its label. KeyCommand
 * reads shift and alt both to pick its label and to build the event it sends.
 */
package com.tridium.ui;

import com.tridium.ui.theme.Theme;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;

/**
 * BKeyboard is used as a virtual on-screen keyboard.
 */
public class BKeyboard
  extends BGridPane
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyboard.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BKeyboard()
  {
    // The no-argument form always throws, since key events need an editor to be fired on.
    throw new IllegalStateException();
  }

  public BKeyboard(BTextEditor editor)
  {
    // A null layout makes the main constructor fall back to KeyboardLayout.make().
    this(editor, null);
  }

  public BKeyboard(BTextEditor editor, KeyboardLayout keyboard)
  {
    // Any exception raised while the keys are built, including one from the layout, is rethrown
    // wrapped in a BajaRuntimeException.
    try
    {
      this.editor = editor;
      setColumnCount(1);
      setColumnAlign(BHalign.center);
      // A gap of -1 makes adjacent rows overlap by one unit. The column gap set below does the
      // same for adjacent buttons.
      setRowGap(-1);

      KeyboardLayout kb = (keyboard == null) ? KeyboardLayout.make() : keyboard;
      for (int i=0; i<kb.getRowCount(); ++i)
      {
        int kcount = kb.getKeyCount(i);
        BGridPane row = new BGridPane(kcount);
        row.setColumnGap(-1);
        // A row with no keys gets a blank label so it still takes up a row.
        if (kcount == 0)
        {
          row.add(null, new BLabel(""));
        }

        for (int j=0; j<kcount; ++j)
        {
          BAbstractButton button;
          KeyboardLayout.Key key = kb.getKey(i, j);
          if (key.code == 16)
          {
            button = new BToggleButton(new ShiftCommand(this, key));
          }
          else if (key.code == 18)
          {
            button = new BToggleButton(new AltCommand(this, key));
          }
          else if (key.code >= 37 && key.code <= 40)
          {
            // An empty but non-null label makes getLabel return "" so that only the image shows,
            // and it makes doInvoke send a key-pressed event.
            key.label = "";
            button = new BButton(new KeyCommand(this, key));
            switch(key.code)
            {
              case 37:
                button.setImage(BImage.make("module://icons/x16/arrowLeft.png"));
                break;
              case 38:
                button.setImage(BImage.make("module://icons/x16/arrowUp.png"));
                break;
              case 39:
                button.setImage(BImage.make("module://icons/x16/arrowRight.png"));
                break;
              case 40:
                button.setImage(BImage.make("module://icons/x16/arrowDown.png"));
                break;
            }
          }
          else
          {
            button = new BButton(new KeyCommand(this, key));
          }
          // Every key gets the same padding and fixed-width bold font, so keys with equal label
          // lengths come out the same size.
          button.setPadding(BInsets.make(12, 17, 12, 17));
          button.setFont(Theme.button().getFixedWidthBoldFont());
          row.add(null, button);
          // The list holds every button, toggles included, so ShiftCommand and AltCommand can
          // refresh all of them.
          buttons.add(button);
        }
        add(null, row);
      }

    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  
  class KeyCommand extends Command
  {
    KeyboardLayout.Key key;
    KeyCommand(BKeyboard owner, KeyboardLayout.Key key)
    {
      super(owner, "");   
      this.key = key;
    }

    /**
     * A fixed label always wins. Otherwise shift is checked before alt, so when both are on, the
     * shift character is shown.
     */
    public String getLabel()
    {
      if (key.label != null) return key.label;
      if (shift) return ""+key.shift;
      if (alt) return ""+key.alt;
      return ""+key.normal;
    }
  
    @Override
    public CommandArtifact doInvoke()
    {
      BWidget owner = getOwner();

      int type  = 400;  // key typed
      char ch   = key.normal;
      int mod   = 0;
      // Alt is applied after shift. With both toggled, the alt character is sent while mod stays
      // 1.
      if (shift)
      {
        ch = key.shift;
        mod = 1;  // shift modifier
      }
      if (alt)
      {
        ch = key.alt;
      }
      // A key with a fixed label, other than codes 32 and 10, is sent as key pressed. For example,
      // an arrow key with label "" goes out as type 401, and a character key with a null label
      // goes out as type 400.
      if (key.label != null && key.code != 32 && key.code != 10)
      {
        type = 401;  // key pressed
      }

      // Code 8 is always sent with no modifier, even while shift is on.
      if (key.code == 8) mod = 0;

      // owner is this keyboard, as passed to the Command constructor, while the event goes to the
      // editor.
      BKeyEvent event = new BKeyEvent(type, owner, mod, key.code, ch);
      editor.fireKeyEvent(event);
      
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  
  class ShiftCommand extends ToggleCommand
  {
    KeyboardLayout.Key key;
    ShiftCommand(BKeyboard owner, KeyboardLayout.Key key)
    {
      super(owner, key.label);
      this.key = key;
    }
  
    @Override
    public CommandArtifact doInvoke()
    {
      // The toggle's selected state is copied into the shared flag. Each button's own command is
      // then set again so its label is read again through getLabel.
      shift = isSelected();
      for (int i=0; i<buttons.size(); ++i)
      {
        BAbstractButton b = buttons.get(i);
        b.setCommand(b.getCommand(), true, false);
      }
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  
  class AltCommand extends ToggleCommand
  {
    KeyboardLayout.Key key;
    AltCommand(BKeyboard owner, KeyboardLayout.Key key)
    {
      super(owner, key.label);
      this.key = key;
    }
  
    @Override
    public CommandArtifact doInvoke()
    {
      // Works like ShiftCommand but drives the alt flag.
      alt = isSelected();
      for (int i=0; i<buttons.size(); ++i)
      {
        BAbstractButton b = buttons.get(i);
        b.setCommand(b.getCommand(), true, false);
      }
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////

  /**
   * Override compute preferred size to add some "fudge" factor.
   */
  public void computePreferredSize()
  {
    super.computePreferredSize();
    // Adds 15 to the computed width and leaves the height unchanged.
    setPreferredSize(getPreferredWidth()+15, getPreferredHeight());
  }

////////////////////////////////////////////////////////////////
// Testing
////////////////////////////////////////////////////////////////

  public static void main(String[] args)
  {
    // A manual check: a text field above a keyboard that types into it, shown in a frame.
    BTextField field = new BTextField();
    
    BEdgePane pane = new BEdgePane();
    pane.setTop(field);
    pane.setCenter(new BKeyboard(field));

    BFrame f = new BFrame();
    f.setContent(pane);
    f.setScreenBounds(100, 200, 600, 250);
    f.open();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BTextEditor editor;
  /**
   * Filled once, in the constructor, in layout order.
   */
  ArrayList<BAbstractButton> buttons = new ArrayList<BAbstractButton>();
  /**
   * Shared by every KeyCommand and changed only by ShiftCommand. It starts off.
   */
  boolean shift = false;
  boolean alt = false;
}
