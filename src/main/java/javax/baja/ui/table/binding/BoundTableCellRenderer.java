/*
 * Subclass of TableCellRenderer that adds nothing and inherits all its behaviour.
 */
package javax.baja.ui.table.binding;

import javax.baja.ui.table.TableCellRenderer;

public class BoundTableCellRenderer extends TableCellRenderer
{

}
