/*
 * Subclass of TableController that adds nothing and inherits all its behaviour.
 */
package javax.baja.ui.table.binding;

import javax.baja.ui.table.TableController;

public class BoundTableController extends TableController
{

}
