/*
 * Builds a JavaFX menu item for a framework menu item and keeps it in step with the item's
 * command. makeFor sends submenu items to FxMenuFactory; for the rest it creates a factory
 * instance that picks a check, radio or plain JavaFX item, then init subscribes to the widget,
 * wires the accelerator and action handler, and copies the command's current state onto the item.
 * Property-changed events are posted to the FX thread, where update refreshes the item. Actions
 * are posted back to the framework thread, where toggle state is copied into the command and the
 * command is invoked unless the menu-validation handler has set the accelerator flag.
 */
package com.tridium.ui.fx.menu;

import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.FxUtil;
import com.tridium.ui.theme.Theme;

import java.awt.event.KeyEvent;
import java.lang.ref.SoftReference;

import javafx.scene.Node;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCombination;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.menu.BIMenuItem;
import javax.baja.ui.menu.BISubMenuItem;
import javax.baja.ui.menu.BIToggleMenuItem;

///////////////////////////////////////////////////////////////////////////
//Purpose:
// Factory for javafx.scene.control.MenuItem
///////////////////////////////////////////////////////////////////////////

public final class FxMenuItemFactory {

  ///////////////////////////////////////////////////////////////////////////
  //Public Methods
  ///////////////////////////////////////////////////////////////////////////

  public static MenuItem makeFor(BIMenuItem menuItem)
  {
    if (menuItem instanceof BISubMenuItem)
      return FxMenuFactory.makeFor(menuItem);
    // Each call gets its own instance, and the lambdas registered in init capture it, so its
    // fields stay the state shared by later events.
    return new FxMenuItemFactory(menuItem).asMenuItem();
  }

  ///////////////////////////////////////////////////////////////////////////
  //Private Methods
  ///////////////////////////////////////////////////////////////////////////

  private FxMenuItemFactory(BIMenuItem menuItem)
  {
    this.menuItem = menuItem;
    // command is replaced on later property changes by update; accelerator, text and image are
    // read once here.
    this.command = menuItem.getCommand();

    this.accelerator = menuItem.getAccelerator();
    this.text = menuItem.getText();
    this.image = FxUtil.getImage(menuItem.getImage());
  }

  private MenuItem asMenuItem()
  {
    // The theme is read once for construction; update checks it again on each refresh before
    // setting the icon.
    boolean hideIcons = Theme.javaFx().shouldHideNonessentialIcons();
    // A toggle item that is neither a check box nor a radio item leaves fxMenuItem null, so init
    // skips the handlers, update returns early and null is returned.
    if (menuItem instanceof BIToggleMenuItem)
    {
      BIToggleMenuItem item = (BIToggleMenuItem) menuItem;
      if (item.isCheckBoxItem())
        fxMenuItem = hideIcons? new CheckMenuItem(text) : new CheckMenuItem(text, image);
      else if (item.isRadioButtonItem())
        fxMenuItem = hideIcons? new RadioMenuItem(text) : new RadioMenuItem(text, image);
    }
    else
      fxMenuItem = hideIcons? new MenuItem(text) : new MenuItem(text, image);
    init();
    return fxMenuItem;
  }



  /**
   * Walks the parent chain up from the item's widget to the first BFxMenuBar, and returns null
   * when no ancestor is one, because the loop ends with widget null.
   */
  private BFxMenuBar getMenuBar() {
   BComplex widget = menuItem.asWidget();
   while (widget != null && !(widget instanceof BFxMenuBar))
   {
     widget = widget.getParent();
   }
   return (BFxMenuBar)widget;
  }


  /**
   * The handlers need fxMenuItem already set, and update(null) keeps the current command, so this
   * applies its enabled state, label, icon and selection once at creation.
   */
  private void init()
  {
    registerSubscriber();
    registerEventHandler();
    update(null);
  }

  private void registerSubscriber()
  {
    // The null check keeps a repeated call from subscribing a second time.
    if (subscriber == null)
    {
      subscriber = Subscriber.make(event ->
      {
        // 0: property changed
        if (event.getId() == 0)
        {
          // The refresh touches the JavaFX node, so it is posted to the FX thread.
          BFxWidget.postfx(() -> update(event));
        }
      });
      subscriber.subscribe(menuItem.asWidget());
    }
  }

  private void registerEventHandler()
  {
    if (fxMenuItem == null || command == null)
      return;
    if (accelerator != null)
    {
      String keyCombination = accelerator.encodeToString();
      // An accelerator that encodes to the literal text "null" is treated as having no key, so no
      // key combination or validation handler is set.
      if (!keyCombination.equals("null")) {
        fxMenuItem.setAccelerator(KeyCombination.valueOf(keyCombination));
        fxMenuItem.setOnMenuValidation(event -> {
          // This flag makes the action handler skip invoking the command once; it is cleared again
          // there.
          isAccelerated = true;
        });
      }
    }

    // The handler holds the item and command only through soft references, and ignores the action
    // once either has been cleared.
    SoftReference<MenuItem> menuItemReference = new SoftReference<>(fxMenuItem);
    SoftReference<Command> commandReference = new SoftReference<>(command);
    fxMenuItem.setOnAction(
      event -> {
        MenuItem menuItem = menuItemReference.get();
        Command menuItemCommand = commandReference.get();
        if (menuItem == null || menuItemCommand == null)
          return;
        // Resets the owning MenuButton's userData to false, the open/closed flag that
        // FxToolbarButtonBuilder flips, so the next click on that button shows its menu again.
        if (FxUtil.toolbarFixRequired()) {
          ContextMenu contextMenu = menuItem.getParentPopup();
          if (contextMenu != null) {
            Node menuItemOwner = contextMenu.getOwnerNode();
            if (menuItemOwner != null && menuItemOwner instanceof MenuButton) {
              menuItemOwner.setUserData(false);
            }
          }
        }
        BWidget.invokeLater(() ->
        {
          if (menuItemCommand instanceof ToggleCommand)
          {
            // Selection is read from the JavaFX item; a plain item with a ToggleCommand sets it to
            // false.
            boolean selected = (menuItem instanceof CheckMenuItem)
              ? ((CheckMenuItem)menuItem).isSelected()
              : ((menuItem instanceof RadioMenuItem)
                 ? ((RadioMenuItem)menuItem).isSelected()
                 : false);
            ((ToggleCommand)menuItemCommand).setSelected(selected);
          }
          // The toggle state above is still applied on an accelerated action; only the invoke is
          // skipped.
          if (isAccelerated)
          {
            isAccelerated = false;
            return;
          }
          // With a menu bar ancestor that has a last key event, the command gets a key-based
          // event; otherwise it is invoked with null.
          BFxMenuBar menuBar = getMenuBar();
          CommandEvent commandEvent = null;
          if (menuBar != null)
          {
            KeyEvent lastKeyEvent = menuBar.lastKeyEvent;
            commandEvent = lastKeyEvent != null ? FxUtil.makeKeyEvent(menuBar.asWidget(), lastKeyEvent) : null;
          }
          menuItemCommand.invoke(commandEvent);
        });
      });
  }

  private void update(BComponentEvent event)
  {
    // A property-changed event takes the command from its source, cast to BMenuItem; a null event
    // keeps the current command.
    command = (event != null) ? ((BMenuItem)event.getSourceComponent()).getCommand() : command;
    if (fxMenuItem == null || command == null)
      return;
    if (command instanceof ToggleCommand)
    {
      ToggleCommand toggleCommand = ((ToggleCommand)command);
      if (fxMenuItem instanceof CheckMenuItem) {
        ((CheckMenuItem)fxMenuItem).setSelected(toggleCommand.isSelected());
      } else if (fxMenuItem instanceof RadioMenuItem) {
        ((RadioMenuItem)fxMenuItem).setSelected(toggleCommand.isSelected());
      }
    }
    fxMenuItem.setDisable(!command.isEnabled());
    // The command's label replaces the text the item was built with.
    fxMenuItem.setText(command.getLabel());
    if (!Theme.javaFx().shouldHideNonessentialIcons())
      fxMenuItem.setGraphic(FxUtil.getImage(command.getIcon()));
  }

  ///////////////////////////////////////////////////////////////////////////
  //Fields
  ///////////////////////////////////////////////////////////////////////////

  private BIMenuItem menuItem;
  /**
   * Null until asMenuItem builds it, and still null for a toggle item of neither kind.
   */
  private MenuItem fxMenuItem;
  private Command command;
  private BAccelerator accelerator;
  private String text;
  private ImageView image;

  private Subscriber subscriber;
  /**
   * Set by the validation handler and read and cleared on the framework thread in the action
   * handler.
   */
  private boolean isAccelerated;
}
