package com.tridium.ui.fx.menu;

import com.tridium.ui.fx.FxUtil;
import com.tridium.ui.theme.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;

import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuItem;
import javax.baja.ui.menu.BISubMenuItem;
import javax.baja.ui.menu.BIToggleMenuItem;

/**
 * JavaFX Menu tree factory.
 * <p>
 * @see javax.baja.ui.menu.BIMenu
 *
 */
final class FxMenuFactory
{
  /**
   * Create a FX Menu from BIMenu.
   *
   * @param menu the BIMenu to read contents from
   * @return the FX Menu
   */
  static Menu makeFor(final BIMenu menu)
  {
    final Menu fxMenu = new Menu(menu.getText());

    // If the menu is dynamic, then we need to build it
    // only when it's shown, not before.
    if (menu.isDynamic())
    {
      // Let's add a placeholder menu item,
      // just to see the grey arrow to the right ;)
      fxMenu.getItems().add(new MenuItem());

      // We are using the setOnMenuValidation handler to
      // rebuild the dynamic menu when it is validated.
      fxMenu.setOnMenuValidation(event ->
      {
        // Update the baja argument.
        // If we don't do that, then we won't have the latest
        // selection (node or items).
        menu.update();

        buildMenu(fxMenu, menu);
      });
    }
    // Not dynamic, so just build it.
    else
    {
      buildMenu(fxMenu, menu);
    }

    return fxMenu;
  }

  /**
   * Create an FX Menu from BIMenuItem, if BIMenuItem is of type
   * BISubMenuItem, submenu is created for the FX Menu.
   * @param menuItem the menu item to create menu from
   * @return a new FX Menu
   */
  static Menu makeFor(final BIMenuItem menuItem)
  {
    final Menu fxMenu = new Menu(menuItem.getText(), Theme.javaFx().shouldHideNonessentialIcons() ? null : FxUtil.getImage(menuItem.getImage()));
    if (menuItem instanceof BISubMenuItem)
    {
      buildMenu(fxMenu, ((BISubMenuItem) menuItem).getSubMenu());
    }
    return fxMenu;
  }

  /**
   * Build and FX Menu from BIMenu
   * @param fxMenu the FX Menu to read into
   * @param menu the BIMenu to read from
   */
  private static void buildMenu(final Menu fxMenu, final BIMenu menu)
  {
    fxMenu.getItems().clear();
    final List<MenuItem> fxMenuItems = new ArrayList<>();
    final Map<ToggleCommandGroup<ToggleCommand>, ToggleGroup> toggleGroupMap = new HashMap<>();
    final BWidget widget = menu.asWidget();
    Arrays.stream(widget.getPropertiesArray())
      .map(widget::get)
      .filter(Objects::nonNull)
      .forEach(value ->
      {
        try
        {
          if (value instanceof BSeparator)
          {
            fxMenuItems.add(new SeparatorMenuItem());
          }
          else if (value instanceof BIMenuItem)
          {
            final BIMenuItem menuItem = (BIMenuItem) value;
            final MenuItem fxMenuItem = FxMenuItemFactory.makeFor(menuItem);
            setToggleGroup(fxMenuItem, menuItem, toggleGroupMap);
            fxMenuItems.add(fxMenuItem);
          }
        }
        catch (Exception e)
        {
          // Skip menu items that cannot be converted.
        }
      });
    fxMenu.getItems().addAll(fxMenuItems);
  }

  /**
   * If fxMenuItem is of type RadioMenuItem and menuItem is of type BIToggleMenuItem,
   * we need to setup so the proper radio button is selected.
   * @param fxMenuItem the menu item to set toggle group for, if any
   * @param menuItem the menu item to get toggle group from, if any
   * @param toggleGroupMap the map of objects and their associated ToggleGroup
   */
  private static void setToggleGroup(final MenuItem fxMenuItem, final BIMenuItem menuItem,
    Map<ToggleCommandGroup<ToggleCommand>, ToggleGroup> toggleGroupMap)
  {
    if (!(menuItem instanceof BIToggleMenuItem))
    {
      return;
    }
    final BIToggleMenuItem toggleMenuItem = (BIToggleMenuItem) menuItem;
    final ToggleCommandGroup<ToggleCommand> group = toggleMenuItem.getToggleGroup();
    final ToggleGroup fxGroup = group != null && toggleGroupMap.containsKey(group) ?
      toggleGroupMap.get(group) : new ToggleGroup();
    toggleGroupMap.putIfAbsent(group, fxGroup);
    if (toggleMenuItem.isRadioButtonItem() && fxMenuItem instanceof RadioMenuItem)
    {
      ((RadioMenuItem) fxMenuItem).setToggleGroup(fxGroup);
    }
  }
}
