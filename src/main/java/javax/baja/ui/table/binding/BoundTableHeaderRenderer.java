/*
 * Subclass of TableHeaderRenderer that adds nothing and inherits all its behaviour.
 */
package javax.baja.ui.table.binding;

import javax.baja.ui.table.TableHeaderRenderer;

public class BoundTableHeaderRenderer extends TableHeaderRenderer
{

}
