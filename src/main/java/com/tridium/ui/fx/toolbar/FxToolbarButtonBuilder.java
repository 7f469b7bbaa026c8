/*
 * Builds one JavaFX control for a framework toolbar button and keeps it in step with it. The
 * constructor picks a Button, ToggleButton, SplitMenuButton or MenuButton from the button's type
 * and its menu controller, fills any menu through FxMenuItemFactory, applies enabled state and
 * tooltip, then arms the mouse handler. A mouse release runs on the framework thread: it copies
 * toggle state or invokes the button's action, then rebuilds a split menu or flips a MenuButton's
 * open flag. A subscriber created before the node posts property changes to the FX thread to
 * refresh it.
 */
package com.tridium.ui.fx.toolbar;

import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.FxUtil;
import com.tridium.ui.fx.menu.FxMenuItemFactory;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Logger;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuItem;

/**
 * Builder of JavaFX toolbar buttons.
 */
final class FxToolbarButtonBuilder {

  static FxToolbarButtonBuilder makeFor(BAbstractButton button)
  {
    return new FxToolbarButtonBuilder(button);
  }

  Node toNode() { return base; }

  Subscriber getSubscriber() { return subscriber; }

  ///////////////////////////////////////////////////////////////////////////
  //Private Methods
  ///////////////////////////////////////////////////////////////////////////

  private FxToolbarButtonBuilder(BAbstractButton button)
  {
    //init variables
    this.button = button;
    String text = button.getText();

    ImageView image = FxUtil.getImage(button.getImage());
    this.menuController = button.getMenuController();
    // The subscriber is made before base is assigned; its handler reads base only when an event
    // arrives.
    this.subscriber = makeSubscriber();

    //create ButtonBase
    if (button instanceof BToggleButton) {
      if (menuController == null) {
        isToggleButton = true;
        base = new ToggleButton(text, image);
        ((ToggleButton)base).setSelected(((BToggleButton) button).getSelected());
      } else {
        // A distinct menu gives a SplitMenuButton, any other menu a plain MenuButton; both take
        // their items from the same menu below.
        if (menuController.isMenuDistinct()) {
          isSplitMenuButton = true;
          base = new SplitMenuButton();
          ((SplitMenuButton)base).setText(text);
          ((SplitMenuButton)base).setGraphic(image);
        } else {
          isMenuButton = true;
          base = new MenuButton(text, image);
          // userData holds a Boolean open/closed flag, flipped on each release and reset to false
          // by BFxToolBar and FxMenuItemFactory.
          base.setUserData(false);
        }
        // A failure while building the menu is logged and the control is still created, possibly
        // with no items.
        try
        {
          BMenu menu = menuController.getMenu(button);
          for (BMenuItem mi : menu.getMenuItems()) {
            ((MenuButton)base).getItems().add(FxMenuItemFactory.makeFor(mi));
          }
        } catch (Exception ex) {
          log.severe("Error building menu");
          ex.printStackTrace();
        }
      }
    } else {
      base = new Button(text, image);
    }
    base.setDisable(!button.isEnabled());
    // The tooltip is read inside a privileged action and set only when it is non-null and
    // non-empty.
    AccessController.doPrivileged(((PrivilegedAction) () ->
    {
      if ((button.getToolTip() != null) && (!button.getToolTip().isEmpty()))
      {
        base.setTooltip(new Tooltip(button.getToolTip()));
      }
      return null;
    }));
    armEventHandlers();
  }

  private void armEventHandlers()
  {
    // The handler is on mouse release, and BFxToolBar clears it when the button is removed.
    base.setOnMouseReleased((event) -> {
      BWidget.invokeLater(() ->
      {
        try {
          // Only a plain toggle copies its state; every other kind, including toggles with a menu,
          // invokes the button's action.
          if (isToggleButton) {
            BToggleButton toggleButton = ((BToggleButton)button);
            toggleButton.setSelected(((ToggleButton)base).isSelected());
          } else {
            button.doInvokeAction(FxUtil.makeCommandEvent(button, event));
          }
          if (isSplitMenuButton) {
            SplitMenuButton sm = (SplitMenuButton)base;
            // The split menu's items are rebuilt on the FX thread after each release, so they
            // reflect the menu at that moment.
            BFxWidget.postfx(() ->
            {
              sm.getItems().clear();
              try
              {
                BMenu menu = menuController.getMenu(button);
                if (menu != null) {
                  for (BMenuItem mi : menu.getMenuItems()) {
                    sm.getItems().add(FxMenuItemFactory.makeFor(mi));
                  }
                }
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            });
          }
          if (isMenuButton && FxUtil.toolbarFixRequired()) {
            MenuButton mb = (MenuButton)base;
            // The flag flips on every release, for example false to true shows the menu, and the
            // next release turns true to false and hides it.
            mb.setUserData(!(boolean)mb.getUserData());
            // The new value is captured before posting, so the FX task uses the state set here.
            boolean showMenu = ((boolean)mb.getUserData());
            BFxWidget.postfx(() ->
            {
              if (showMenu) {
                mb.show();
              } else {
                mb.hide();
              }
            });
          }
        } catch (Exception ex) {
          log.severe("Error executing command");
          ex.printStackTrace();
        }
      });
    });
  }

  private Subscriber makeSubscriber()
  {
    Subscriber sub = Subscriber.make((event) ->
    {
      Slot slot = event.getSlot();
      // 0: property changed
      if (event.getId() == 0) {
        BFxWidget.postfx(() -> {
          // Enabled state, toggle selection and toggle image each refresh only when their own slot
          // changed.
          if (slot.equals(BWidget.enabled)) {
            base.setDisable(!button.isEnabled());
          }
          if (isToggleButton) {
            BToggleButton toggleButton = ((BToggleButton)button);
            if (slot.equals(BToggleButton.selected)) {
              ((ToggleButton)base).setSelected(toggleButton.getSelected());
            } else if (slot.equals(BToggleButton.image)) {
              base.setGraphic(FxUtil.getImage(toggleButton.getImage()));
            }
          }
          // A split menu is rebuilt from scratch on any property change, not only menu-related
          // ones.
          if (isSplitMenuButton) {
            try {
              SplitMenuButton splitMenuButton = ((SplitMenuButton)base);
              splitMenuButton.getItems().clear();
              BIMenu menu = menuController.getMenu(button);
              if (menu != null) {
                for (BIMenuItem mi : menu.getMenuItems()) {
                  splitMenuButton.getItems().add(FxMenuItemFactory.makeFor(mi));
                }
              }
            } catch (Exception ex) {
              log.severe("Subscriber error");
              ex.printStackTrace();
            }
          }
        });
      }
    });
    // A null button gets a subscriber that is returned but not subscribed to anything.
    if (button != null) {
      sub.subscribe(button);
    }
    return sub;
  }

  private ButtonBase base;

  private BAbstractButton button;
  private BAbstractButton.MenuController menuController;
  private Subscriber subscriber;

  /**
   * At most one of these flags is set by the constructor; a plain Button leaves all false.
   */
  private boolean isToggleButton = false;
  private boolean isMenuButton = false;
  private boolean isSplitMenuButton = false;

  ///////////////////////////////////////////////////////////////////////////
  //Fields
  ///////////////////////////////////////////////////////////////////////////
  private static final Logger log = Logger.getLogger("FxToolBarButton");
}
