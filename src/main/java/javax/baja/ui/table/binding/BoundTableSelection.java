/*
 * Subclass of TableSelection that adds nothing and inherits all its behaviour.
 */
package javax.baja.ui.table.binding;

import javax.baja.ui.table.TableSelection;

public class BoundTableSelection extends TableSelection
{
}
