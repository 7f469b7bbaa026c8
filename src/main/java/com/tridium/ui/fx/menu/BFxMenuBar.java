package com.tridium.ui.fx.menu;

import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.FxUtil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.BorderPane;

import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuBar;
import javax.baja.ui.menu.BIMenuItem;

/**
 * Represents a JavaFX Menu Bar Widget
 */
public final class BFxMenuBar extends BFxWidget implements BIMenuBar
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Type
@Override
public Type getType() { return TYPE; }
/** The singleton instance of BFxMenuBar. */
public static final Type TYPE = Sys.loadType(BFxMenuBar.class);
//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public Parent createNode()
  {
    fxMenuForegroundContainer.setCenter(fxMenuBar);

    if (fxQuickSearch != null)
    {
      fxMenuForegroundContainer.setRight(fxQuickSearch);
    }

    fxMenuBackgroundContainer.setCenter(fxMenuForegroundContainer);

    return fxMenuBackgroundContainer;
  }


  @Override
  protected void fxInitialized()
  {
    final JFXPanel panel = getJfxPanel();

    if (!FxUtil.isMinVersionLevel())
    {
      // hide menus when the panel loses focus
      final WeakReference<MenuBar> fxMenuBarRef = new WeakReference<>(fxMenuBar);
      panel.addFocusListener(new FocusAdapter()
      {
        @Override
        public void focusLost(FocusEvent e)
        {
          // close any open menus
          BFxWidget.postfx(() ->
          {
            MenuBar menuBar = fxMenuBarRef.get();
            if (menuBar != null)
            {
              menuBar.getMenus().forEach(Menu::hide);
            }
          });
        }
      });
    }

    // temporarily save keyboard events. This is the simplest way to detect accelerators.
    panel.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyPressed(KeyEvent e)
      {
        lastKeyEvent = e;
      }

      @Override
      public void keyReleased(KeyEvent e)
      {
        lastKeyEvent = null;
      }
    });

    // listen for mouse clicks over the menu bar to transfer focus to the fx shell.
    panel.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent e)
      {
        // re-send the click event to the menu if it doesn't have focus
        if (e.getButton() == MouseEvent.BUTTON1 && !panel.hasFocus())
        {
          BWidget.invokeLater(() -> panel.dispatchEvent(e));
        }
      }
    });
  }


  /**
   * Set the ids for child fx nodes.
   * @param id the value
   */
  @Override
  public void setId(String id)
  {
    fxMenuBar.setId(id);

    fxMenuForegroundContainer.setId(id + "-foreground-container");

    fxMenuBackgroundContainer.setId(id + "-background-container");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeAllMenus()
  {
    removeAll();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BIMenu[] getMenus()
  {
    return getChildren(BIMenu.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addMenu(String menuName, BIMenu menu)
  {
    add(menuName, menu.asWidget());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setMenu(String menuName, BIMenu menu)
  {
    set(menuName, menu.asWidget());
  }

  @Override
  public BIMenu getMenu(String menuName)
  {
    return (BIMenu)get(menuName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BIMenu removeMenu(String menuName)
  {
    BIMenu menuToRemove = getMenu(menuName);
    if (menuToRemove != null)
    {
      remove(menuName);
    }
    return menuToRemove;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeMenu(BIMenu menu)
  {
    removeMenu(menu.getName());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addQuickSearch(BWidget quickSearch)
  {
    if (quickSearch instanceof BFxWidget)
    {
      postfx(() ->
      {
        this.fxQuickSearch = ((BFxWidget)quickSearch).createNode();

        // add to the container only if it changed...
        Node existingQuickSearch = fxMenuForegroundContainer.getRight();
        if (existingQuickSearch != fxQuickSearch)
        {
          fxMenuForegroundContainer.setRight(fxQuickSearch);
        }
      });
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeQuickSearch()
  {
    postfx(() ->
    {
      if (fxMenuForegroundContainer.getRight() != null)
      {
        fxMenuForegroundContainer.setRight(null);
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BWidget asWidget()
  {
    return this;
  }

//region Lifecycle
@Override
  public void started() throws Exception
  {
    BWidgetShell shell = getShell();
    if (shell != null)
    {
      shell.setMenuBar(this);
    }
  }

  @Override
  public void stopped() throws Exception
  {
    BWidgetShell shell = getShell();
    if (shell != null)
    {
      shell.setMenuBar(null);
    }
    this.menus.values().forEach(this::clearMenu);
    this.menus.clear();
    this.bajaMenus.clear();
    this.menuItemsToFxMenuItems.values().forEach(this::clearMenuItem);
    this.menuItemsToFxMenuItems.clear();
  }
//endregion Lifecycle

//region Listeners
/**
   * @see com.tridium.ui.fx.BFxWidget#changed(javax.baja.sys.Property, javax.baja.sys.Context).
   */
  @Override
  public void changed(final Property property, Context context)
  {
    super.changed(property, context);
    final BValue value = get(property);
    if (value instanceof BIMenu)
    {
      postfx(() -> menuReplaced(property, (BIMenu) value));
    }
  }

  /**
   * @see com.tridium.ui.fx.BFxWidget#added(javax.baja.sys.Property, javax.baja.sys.Context)
   */
  @Override
  public final void added(final Property property, Context context)
  {
    final BValue value = get(property);
    if (value instanceof BIMenu)
    {
      postfx(() -> menuAdded(property, (BIMenu) value));
    }
  }

  /**
   * @see com.tridium.ui.fx.BFxWidget#removed(javax.baja.sys.Property, javax.baja.sys.BValue, javax.baja.sys.Context)
   */
  @Override
  public final void removed(final Property property, BValue oldValue, Context context)
  {
    if (oldValue instanceof BIMenu)
    {
      postfx(() -> menuRemoved(property, (BIMenu) oldValue));
    }
  }

  /**
   * A menu had been added to this widget, so let's process.
   */
  private void menuAdded(Property prop, BIMenu menu)
  {
    subscribeToMenu(menu);
    this.bajaMenus.put(prop, menu);

    Menu fxMenu = FxMenuFactory.makeFor(menu);
    mapMenuItems(menu, fxMenu);
    this.menus.put(prop, fxMenu);
    fxMenuBar.getMenus().add(fxMenu);
  }

  /**
   * Subscribe to the baja menu so that menu item removals are processed.
   */
  private void subscribeToMenu(BIMenu menu)
  {
    Subscriber.make(e ->
    {
      // If a menu item has been removed from a menu,
      // do the clean up of this menu.
      if (e.getId() == 2 && e.getValue() instanceof BIMenuItem)
      {
        postfx(
          () -> menuItemRemoved((BIMenu) e.getSourceComponent(), (BIMenuItem) e.getValue()));
      }
    }).subscribe(menu.asWidget());
  }

  /**
   * A menu had been replaced in this widget, so let's process.
   */
  private void menuReplaced(Property prop, BIMenu newMenu)
  {
    BIMenu oldMenu = this.bajaMenus.put(prop, newMenu);
    if (oldMenu != null)
    {
      unmapMenuItems(oldMenu);
      deregisterSubscribers(oldMenu);
    }
    subscribeToMenu(newMenu);

    Menu newFxMenu = FxMenuFactory.makeFor(newMenu);
    Menu oldFxMenu = this.menus.get(prop);
    this.menus.replace(prop, oldFxMenu, newFxMenu);
    List<Menu> fxMenus = fxMenuBar.getMenus();
    int index = fxMenus.indexOf(oldFxMenu);
    fxMenus.remove(index);
    fxMenus.add(index, newFxMenu);
    mapMenuItems(newMenu, newFxMenu);
    clearMenu(oldFxMenu);
  }


  /**
   * A menu had been removed from this widget, so let's process.
   */
  private void menuRemoved(Property prop, BIMenu menu)
  {
    Menu fxMenu = this.menus.remove(prop);
    this.bajaMenus.remove(prop);
    unmapMenuItems(menu);
    deregisterSubscribers(menu);
    fxMenuBar.getMenus().removeAll(fxMenu);
    clearMenu(fxMenu);
  }

  private void menuItemRemoved(BIMenu menu, BIMenuItem menuItem)
  {
    if (menu == null || menuItem == null || menuItem.getText() == null)
    {
      return;
    }

    // Dynamic menus are rebuilt on validation, so there is nothing to do here.
    if (menu.isDynamic())
    {
      return;
    }

    // Unsubscribe from the menu item.
    Arrays.stream(menuItem.asWidget().getSubscribers())
        .forEach(s -> s.unsubscribe(menuItem.asWidget()));

    // remove the menu item from the menuItemsToFxMenuItemsMap.
    MenuItem fxMenuItem = this.menuItemsToFxMenuItems.remove(menuItem);

    Menu fxMenu = null;

    // First scenario: the mapped FX menu item is still attached to its
    // parent FX Menu, so remove it from there.
    if (fxMenuItem != null && fxMenuItem.getParentMenu() != null)
    {
      // Find FX menu that hosts the menu item.
      fxMenu = fxMenuItem.getParentMenu();

      // Now remove the FX Menu item from the FX Menu.
      fxMenu.getItems().removeAll(fxMenuItem);
      clearMenuItem(fxMenuItem);
    }

    // Second scenario: there is no attached FX menu item, so we
    // need to find the FX Menu that hosts the matching FX menu items.
    else
    {
      // Retrieve the property of the menu, and then
      // retrieve the FX menu using its property.
      Property prop = menu.asWidget().getPropertyInParent();
      fxMenu = this.menus.get(prop);

      // If the lookup by property didn't work, then let's
      // try again by matching the menu text.
      if (fxMenu == null)
      {
        List<Menu> matchingMenu = fxMenuBar.getMenus().filtered(m -> m != null && m.getText().equals(menu.getText()));
        if (!matchingMenu.isEmpty())
        {
          fxMenu = matchingMenu.get(0);
        }
      }

      // Can't find anything no point to continue.
      if (fxMenu == null)
      {
        return;
      }

      // Empty menu, not possible that target item is
      // defined in the menu. Exiting.
      ObservableList<MenuItem> menuItems = fxMenu.getItems();
      if (menuItems == null || menuItems.isEmpty())
      {
        return;
      }

      // Retrieve the potential menu item references.
      List<MenuItem> matchingMenuItems =
          menuItems.filtered(
              mi -> mi != null && mi.getText() != null && mi.getText()
                  .equals(menuItem.getText()));

      // Remove them all.
      matchingMenuItems.forEach(this::clearMenuItem);
      menuItems.removeAll(matchingMenuItems);
    }

    // We also need to check the FX menu to make sure we
    // don't have consecutive separator items.
    removeConsecutiveSeparators(fxMenu);
  }

//endregion Listeners

//region Private methods
  /**
    * Iterates through the built Menu Items and stores the ones which map the BIMenu items
   */
  private void mapMenuItems(BIMenu menu, Menu fxMenu)
  {
    // First, let's recreate a list of fx menu items that has exactly the same
    // count as the baja menu items, filtering out all the potential "SeparatorMenuItems".
    MenuItem[] fxMenuitems = new MenuItem[menu.getItemCount()];
    int index = 0;
    for (MenuItem fxMenuItem : fxMenu.getItems())
    {
      if (fxMenuItem instanceof SeparatorMenuItem)
      {
        continue;
      }

      if (index == fxMenuitems.length)
      {
        break;
      }

      fxMenuitems[index++] = fxMenuItem;
    }

    // Get all baja menu items from the baja menu.
    BIMenuItem[] menuItems = menu.getMenuItems();

    // Now associate each baja menu item with the fx menu items
    for (index = 0; index < menuItems.length; index++)
    {
      this.menuItemsToFxMenuItems.put(menuItems[index], fxMenuitems[index]);
    }
  }


  /**
   * Remove any separators that are consecutive, separator menu items
   * cannot be consecutive.
   * @param menu The menu to work with.
   */
  private void removeConsecutiveSeparators(Menu menu)
  {
    final List<MenuItem> items = menu.getItems();
    final Iterator<MenuItem> it = items.iterator();
    while (it.hasNext())
    {
      final MenuItem item = it.next();
      if (item instanceof SeparatorMenuItem)
      {
        while (it.hasNext() && it.next() instanceof SeparatorMenuItem)
        {
          it.remove();
        }
      }
    }

    // lastly, remove the first and last element if it's a separator
    if (!items.isEmpty())
    {
      if (items.get(0) instanceof SeparatorMenuItem)
      {
        items.remove(0);
      }

      int size = items.size();
      if (size > 0 && items.get(size - 1) instanceof SeparatorMenuItem)
      {
        items.remove(size - 1);
      }
    }
  }

  /**
   * Clear the actions off the menu so it can be removed
   * @param menu the menu to clear
   */
  private void clearMenu(Menu menu)
  {
    menu.setOnAction(null);
    menu.setOnMenuValidation(null);
  }

  /**
   * Clear the actions off the menu item so it can be removed
   * @param menuItem the menu item to clear
   */
  private void clearMenuItem(MenuItem menuItem)
  {
    menuItem.setOnAction(null);
  }

  /**
   * Remove all maps to the menu items so they can be GCed.
   * @param menu the baja menu to remove
   */
  private void unmapMenuItems(BIMenu menu)
  {
    Arrays.stream(menu.getMenuItems())
      .map(this.menuItemsToFxMenuItems::remove)
      .filter(Objects::nonNull)
      .forEach(this::clearMenuItem);
  }

  /**
   * Unsubscribe from all menu items and root menu, so they can be
   * garbage collected.
   * @param menu the baja menu to unsubscribe from
   */
  private void deregisterSubscribers(BIMenu menu)
  {
    Arrays.stream(menu.getMenuItems())
      .forEach(item ->
        Arrays.stream(item.asWidget().getSubscribers()).forEach(s -> s.unsubscribe(item.asWidget())));

    // Unsubscribe from the menu itself.
    Arrays.stream(menu.asWidget().getSubscribers())
      .forEach(s -> s.unsubscribe(menu.asWidget()));
  }
//endregion Private methods

//region Private data
  private BorderPane fxMenuForegroundContainer = new BorderPane();
  private BorderPane fxMenuBackgroundContainer = new BorderPane();
  private MenuBar fxMenuBar = new MenuBar();
  private Map<Property, Menu> menus = new HashMap<>();
  private Map<Property, BIMenu> bajaMenus = new HashMap<>();
  private Map<BIMenuItem, MenuItem> menuItemsToFxMenuItems = new HashMap<>();
  private Node fxQuickSearch;

  /** Keyboard event used to detect Accelerator **/
  volatile KeyEvent lastKeyEvent;
//endregion Private data
}
