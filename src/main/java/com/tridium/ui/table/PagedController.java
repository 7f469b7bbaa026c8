package com.tridium.ui.table;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.table.TableController;

/**
 * PagedController is a derivation of TableController which
 * adds support for the paging keys
 */
public class PagedController
    extends TableController
{

   public PagedController()
   {
      super();
   }

   public void keyPressed(BKeyEvent event)
   {

      // If an alt modifier invoked, do nothing.  Allows
      // host keystrokes (alt+A, etc).
      if (event.isAltDown()) return;

      // Dispatch the event and consume it
      int keyCode = event.getKeyCode();
      BPagedTable table = (BPagedTable) getTable();
      switch(keyCode)
      {
         case 33: // page up
            event.consume();
            table.previousPage();
            break;

         case 34: // page down
            event.consume();
            table.nextPage();
            break;

         case 35: // end
            event.consume();
            table.lastPage();
            break;

         case 36: // home
            event.consume();
            table.firstPage();
            break;
      }


      // Now dispatch
      if (!event.isConsumed()) super.keyPressed(event);
   }
}
