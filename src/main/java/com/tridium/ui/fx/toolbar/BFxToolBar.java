/*
 * Mirrors a framework toolbar widget's children into one JavaFX ToolBar. The added and removed
 * callbacks post work to the FX thread: each button gets a JavaFX node from
 * FxToolbarButtonBuilder, recorded in buttonsToFxButtons so removal can find and detach it, and a
 * nested toolbar adds its buttons directly to this bar, with a subscriber following its later
 * additions and removals. Removing a button also unsubscribes every subscriber on the button, on
 * its menu and on each of the menu's items. Children that are neither buttons nor toolbars, such
 * as separators, get no JavaFX node.
 */
package com.tridium.ui.fx.toolbar;

import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.FxUtil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuItem;
import javax.baja.ui.toolbar.BIToolBar;

/**
 * Toolbar for javafx.scene.control.ToolBar
 */
public final class BFxToolBar extends BFxWidget implements BIToolBar {
    //region Constructors
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BFxToolBar.class);
    //endregion Constructors

    //region BiFxWidget Overrides
    @Override
    public Parent createNode() {
        // Returns the same ToolBar instance on every call, created with the field.
        return fxToolBar;
    }

    @Override
    protected void fxInitialized() {
        // When the fix applies, losing focus on the embedding panel resets every MenuButton's
        // userData flag to false, so FxToolbarButtonBuilder treats each of those menus as closed
        // on its next click.
        if (FxUtil.toolbarFixRequired())
        {
            getJfxPanel().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    fxToolBar.getItems().forEach(node -> {
                        if (node instanceof MenuButton) {
                            MenuButton mb = ((MenuButton) node);
                            mb.setUserData(false);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setId(String id) {
        fxToolBar.setId(id);
    }
    //endregion BFxWidget Overrides

    //region BIToolBar Implementation
    @Override
    public BAbstractButton removeButton(String buttonName) {
        // The child is fetched before removal so it can still be returned after it is gone.
        BAbstractButton btnToRemove = (BAbstractButton) get(buttonName);
        remove(buttonName);
        return btnToRemove;
    }

    @Override
    public void removeAllButtons() {
        removeAll();
    }

    @Override
    public void addSeparator() {
        // The separator is neither a button nor a toolbar, so added() creates no JavaFX node for
        // it.
        add("sep?", new BSeparator());
    }

    @Override
    @Deprecated
    public BAbstractButton add(String name, Command cmd) {
        // The new button is made focus traversable and added as a child, which triggers added()
        // and creates its JavaFX node.
        BAbstractButton button = BAbstractButton.make(cmd, false, true);

        button.setFocusTraversable(true);
        add(name, button);
        return button;
    }

    @Override
    public BAbstractButton addButton(String buttonName, Command command) {
        // Delegates to the deprecated add, so both names behave the same.
        return add(buttonName, command);
    }

    @Override
    public BAbstractButton getButton(String buttonName) {
        return (BAbstractButton) get(buttonName);
    }

    @Override
    public void removeConsecutiveSeparators() {
        // intentionally does nothing
    }

    @Override
    public BWidget asWidget() {
        return this;
    }
    //endregion BIToolBar Implementation

    //region BWidget Overrides/Added/Removed
    @Override
    public final void added(Property property, Context context)
    {
        // The value is read on the calling thread and captured, so the posted lambda works with
        // the child as it was when added.
        BValue value = get(property);

        postfx(() -> {
            if (value instanceof BAbstractButton) {
                buttonAdded((BAbstractButton)value, false);
            }else if(value instanceof BIToolBar){
                mergedToolBarAdded((BIToolBar) value);
            }
        });
    }

    /**
     * The old value is passed in because the property is already gone by this point.
     */
    public final void removed(Property property, BValue oldValue, Context context)
    {
        postfx(() -> {
            if (oldValue instanceof BAbstractButton) {
                buttonRemoved((BAbstractButton)oldValue, false);
            }else if(oldValue instanceof BIToolBar){
                mergedToolBarRemoved((BIToolBar) oldValue);
            }
        });
    }
    //endregion BWidget Overrides/Added/Removed


    //region Private/Protected Methods
    private void buttonAdded(BAbstractButton button, boolean mergedButton)
    {
        // A null button is ignored, so no map entry or node is created.
        if(button == null){
            return;
        }

        FxToolbarButtonBuilder fxButton = FxToolbarButtonBuilder.makeFor(button);
        // toNode returns the same node on each call, so the map entry and the toolbar item are one
        // object, which lets removal find it.
        buttonsToFxButtons.put(button, fxButton.toNode());

        if(mergedButton){
            fxMergedToolBarGroup.getChildren().addAll(fxButton.toNode());
        }else{
            fxToolBar.getItems().add(fxButton.toNode());
        }
    }

    private void buttonRemoved(BAbstractButton button, boolean mergedButton)
    {
        if(button == null){
            return;
        }

        // A button without a mapped node is not detached from any toolbar, but its subscribers and
        // menu subscribers are still removed below.
        Node node = buttonsToFxButtons.remove(button);
        if(node != null){
            if(mergedButton){
                fxMergedToolBarGroup.getChildren().removeAll(node);
            }else{
                fxToolBar.getItems().removeAll(node);
            }

            // Clears the mouse handler armed by FxToolbarButtonBuilder, dropping its hold on the
            // framework button.
            node.setOnMouseReleased(null);
        }

        //Unsubscribe
        for(Subscriber subscriber : button.getSubscribers()){
            // This includes the subscriber FxToolbarButtonBuilder attached to the button.
            subscriber.unsubscribe(button);
        }

        //Unhook
        BAbstractButton.MenuController mc = button.getMenuController();
        if(mc != null){
            BIMenu menu = mc.getMenu(button);
            if(menu != null){
                for(BIMenuItem menuItem : menu.getMenuItems()){
                    for(Subscriber subscriber : menuItem.asWidget().getSubscribers()){
                        subscriber.unsubscribe(menuItem.asWidget());
                    }
                }

                for(Subscriber subscriber : menu.asWidget().getSubscribers()){
                    subscriber.unsubscribe(menu.asWidget());
                }
            }
        }
    }

    private void mergedToolBarAdded(BIToolBar toolBar)
    {
        if(toolBar == null){
            return;
        }

        BWidget widget = toolBar.asWidget();
        // A nested toolbar's current buttons become top-level items of this bar; null values and
        // non-button children are skipped.
        Arrays.stream(widget.getPropertiesArray())
                .map(widget::get)
                .filter(Objects::nonNull)
                .filter(v -> v instanceof BAbstractButton)
                .forEach(v -> buttonAdded((BAbstractButton)v, false));

        // Ids 1 and 2 are handled as property added and removed; every other event is ignored, and
        // any button change is posted to the FX thread.
        Subscriber sub = new Subscriber() {
            @Override public void event(BComponentEvent event) {
                BValue value = event.getValue();
                if (value instanceof BAbstractButton) {
                    BAbstractButton button = (BAbstractButton) value;
                    switch (event.getId()) {
                        case 1: // property added
                            BFxWidget.postfx(() -> buttonAdded(button, false));
                            break;
                        case 2: // property removed
                            BFxWidget.postfx(() -> buttonRemoved(button, false));
                            break;
                        default:
                            // no need to handle
                            break;
                    }
                }
            }
        };
        sub.subscribe(widget);
    }

    private void mergedToolBarRemoved(BIToolBar toolBar)
    {
        if(toolBar == null){
            return;
        }

        BWidget widget = toolBar.asWidget();
        // Removes the same buttons the matching add step created, using the same filter.
        Arrays.stream(widget.getPropertiesArray())
                .map(widget::get)
                .filter(Objects::nonNull)
                .filter(v -> v instanceof BAbstractButton)
                .forEach(v -> buttonRemoved((BAbstractButton)v, false));

        //Make sure all its subscribers are removed
        for(Subscriber subscriber : toolBar.asWidget().getSubscribers()){
            // Every subscriber on the nested toolbar is fully unsubscribed, including the one
            // created when it was added.
            subscriber.unsubscribeAll();
        }
    }
    //endregion Private/Protected Methods

    //region Private Fields
    private ToolBar fxToolBar =  new ToolBar();
    /**
     * Maps each framework button to its JavaFX node; entries are added when a node is built and
     * removed when the button is removed.
     */
    private Map<BAbstractButton, Node> buttonsToFxButtons = new HashMap<>();
    private HBox fxMergedToolBarGroup = new HBox();
    //endregion Private Fields
}
