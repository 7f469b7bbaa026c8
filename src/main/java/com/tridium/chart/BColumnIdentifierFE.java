/*
 * Edits a BColumnIdentifier through a drop-down that chooses null, row index or table column, plus
 * a text field for the column name. doLoadValue turns the identifier into a list position and, for
 * table columns, the name text. doSaveValue rebuilds an identifier from the selected position and
 * the trimmed text. Links made in the constructor mark the editor modified when either child
 * changes. A change of selection also fires the hidden updateLayout action, whose handler
 * relayouts so the name field appears or collapses.
 */
package com.tridium.chart;

import javax.baja.chart.binding.BColumnIdentifier;
import javax.baja.sys.Action;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BColumnIdentifierFE extends BWbFieldEditor
{
  /**
   * Hidden action fired by layoutLink whenever the selection changes; its handler is
   * doUpdateLayout.
   */
  public static final Action updateLayout = newAction(Flags.HIDDEN, null);

  public void updateLayout()
  {
    invoke(updateLayout, null, null);
  }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BColumnIdentifierFE.class);

  /**
   * Positions in the drop-down list, read by load, save and layout; they must follow the order in
   * which the constructor adds the items.
   */
  private static final int NULL = 0;
  private static final int ROW_INDEX = 1;
  private static final int TABLE_COLUMN = 2;
  /**
   * Pixels between the drop-down and the name field, used by both preferred size and layout.
   */
  private static final int GAP = 4;

  public BColumnIdentifierFE()
  {
    BList typeList = typeSelect.getList();
    typeList.addItem(lex.getText("null"));
    typeList.addItem(lex.getText("rowIndex"));
    typeList.addItem(lex.getText("tableColumn"));

    add("typeSelect", typeSelect);
    columnNameField = new BTextField("", 20);
    add("nameField", columnNameField);

    // typeLink and layoutLink listen to the same event: one flags the editor modified, the other
    // relayouts so the name field follows the selection.
    add("typeLink", new BLink(typeSelect, BListDropDown.valueModified, setModified));
    add("layoutLink", new BLink(typeSelect, BListDropDown.valueModified, updateLayout));
    add("nameLink", new BLink(columnNameField, BTextField.textModified, setModified));
  }

  public void doLoadValue(BObject value, Context cx)
  {
    // Any other value type fails this cast. Only the table column branch writes the name field, so
    // null and row index identifiers leave its old text in place.
    BColumnIdentifier id = (BColumnIdentifier)value;
    if(id.isNull())
    {
      typeSelect.setSelectedIndex(NULL);
    }
    else if(id.isRowIndex())
    {
      typeSelect.setSelectedIndex(ROW_INDEX);
    }
    else if(id.isTableColumn())
    {
      typeSelect.setSelectedIndex(TABLE_COLUMN);
      columnNameField.setText(id.getColumnName());
    }
    else
    {
      // The selection is reset before throwing so the drop-down does not keep showing the previous
      // choice.
      typeSelect.setSelectedIndex(NULL);
      throw new IllegalArgumentException("Unsupported identifier type: " + id);
    }
  }

  public BObject doSaveValue(BObject value, Context cx)
  {
    final int index = typeSelect.getSelectedIndex();
    if(index == NULL)
    {
      return BColumnIdentifier.NULL;
    }
    else if(index == ROW_INDEX)
    {
      return BColumnIdentifier.makeRowIndexColumn();
    }
    else if(index == TABLE_COLUMN)
    {
      // Surrounding spaces are dropped, so " Temp " saves as column "Temp".
      return BColumnIdentifier.makeTableColumn(columnNameField.getText().trim());
    }
    else
    {
      // Reached for any selected position outside the three choices.
      throw new IllegalStateException("Invalid type index: " + index);
    }
  }

  public void computePreferredSize()
  {
    double pw = 0d;
    double ph = 0d;
    typeSelect.computePreferredSize();
    columnNameField.computePreferredSize();

    // Room for the name field is always reserved, even while it is hidden; for example 80 + 4 +
    // 120 = 204 wide, as tall as the taller child.
    pw = typeSelect.getPreferredWidth() + GAP + columnNameField.getPreferredWidth();

    ph = Math.max(typeSelect.getPreferredHeight(), columnNameField.getPreferredHeight());

    setPreferredSize(pw, ph);

  }

  public void doLayout(BWidget[] kids)
  {
    final double w = getWidth();
    final double h = getHeight();

    typeSelect.computePreferredSize();
    // Centred vertically: height 30 with a preferred height of 20 gives y = 5.
    typeSelect.setBounds(0, (h-typeSelect.getPreferredHeight())/2,
      typeSelect.getPreferredWidth(), typeSelect.getPreferredHeight());

    // the name field is only shown for table columns
    final int index = typeSelect.getSelectedIndex();
    if(index == TABLE_COLUMN)
    {
      columnNameField.computePreferredSize();
      columnNameField.setBounds(typeSelect.getPreferredWidth() + GAP,
        (h-columnNameField.getPreferredHeight())/2,
        columnNameField.getPreferredWidth(), columnNameField.getPreferredHeight());
    }
    else
    {
      // Zero bounds hide the field without removing it, so its text and link survive a switch back
      // to table column.
      columnNameField.setBounds(0, 0, 0, 0);
    }
  }

  public void doUpdateLayout()
  {
    relayout();
  }
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static Lexicon lex = Lexicon.make("chart");

  /**
   * Created at declaration so that the constructor body can fill its list.
   */
  private BListDropDown typeSelect = new BListDropDown();
  private BTextField columnNameField;
}
