/*
 * Holds one shared theme object per widget kind in static fields and returns them through static
 * getters, so widgets read their look from whatever was installed last. installTheme builds the
 * set by reflection from a built-in theme package, and installCustomTheme builds it from an NSS
 * stylesheet in a theme module, also loading that module's fonts and JavaFX css. A failed custom
 * install falls back to installDefaultTheme, which picks a built-in package by whether the UI
 * environment has a touchscreen. The static initializer calls installDefaultTheme when the class
 * loads, so the getters are filled before their first use.
 */
package com.tridium.ui.theme;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.ImageManager;
import com.tridium.ui.NullUiEnv;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.me.AwtMeUiEnv;
import com.tridium.ui.theme.custom.CustomWidgetTheme;
import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSException;
import com.tridium.ui.theme.custom.nss.NSSReader;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BModule;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;

/**
 * Installs and returns the themes for the UI framework.
 * 
 */
public class Theme
{

  /**
   * Each getter returns the field as stored by the last install; after installTheme a getter can
   * return null, because install yields null for a class that failed to load.
   */
  public static BorderPaneTheme borderPane()    { return borderPane; }
  public static ButtonTheme button()            { return button; }
  public static CheckBoxTheme checkBox()        { return checkBox; }
  public static DropDownTheme dropDown()        { return dropDown; }
  public static ExpandablePaneTheme expandablePane() { return expandablePane; }
  public static GridPaneTheme gridPane()        { return gridPane; }
  public static JavaFxTheme javaFx()            { return javaFx; }
  public static LabelTheme label()              { return label; }
  public static MenuTheme menu()                { return menu; }
  public static MenuBarTheme menuBar()          { return menuBar; }
  public static MenuItemTheme menuItem()        { return menuItem; }
  public static PaneTheme pane()                { return pane; }
  public static PathBarTheme pathBar()          { return pathBar; }
  public static ProgressBarTheme progressBar()  { return progressBar; }
  public static RadioButtonTheme radioButton()  { return radioButton; }
  public static ScrollBarTheme scrollBar()      { return scrollBar; }
  public static ScrollPaneTheme scrollPane()    { return scrollPane; }
  public static SeparatorTheme separator()      { return separator; }
  public static SliderTheme slider()            { return slider; }
  public static SpinnerButtonTheme spinner()    { return spinner; }
  public static SplitPaneTheme splitPane()      { return splitPane; }
  public static TabbedPaneTheme tabbedPane()    { return tabbedPane; }
  public static TableTheme table()              { return table; }
  public static TextEditorTheme textEditor()    { return textEditor; }
  public static TextFieldTheme textField()      { return textField; }
  public static TextEditorPaneTheme textEditorPane() { return textEditorPane; }
  public static TitlePaneTheme titlePane()      { return titlePane; }
  public static ToggleButtonTheme toggleButton() { return toggleButton; }
  public static ToolBarTheme toolBar()          { return toolBar; }
  public static ToolPaneTheme toolPane()        { return toolPane; }
  public static TreeTheme tree()                { return tree; }
  public static PropertySheetTreeTheme propertySheetTree()  { return propSheetTree; }
  public static TreeTableTheme treeTable()      { return treeTable; }
  public static WidgetTheme widget()            { return widget; }
  public static WiresheetTheme wiresheet()      { return wiresheet; }

  /**
   * Null after any built-in install; after a successful custom install it holds the unescaped name
   * that was passed in, such as "module/file".
   */
  public static String getInstalledThemeName()    { return installedThemeName; }
  
  /**
   * Installs a new theme.  newBase is the base package for the Theme
   * class and should also represent the name with which it's
   * installed.  For example "com.tridium.ui.theme.palladium". 
   */
  public static void installTheme(BModule m, String newBase)
  {
    // A null module means the theme classes are loaded through the module that contains Theme
    // itself.
    if (m == null)
      m = Sys.getModuleForClass(Theme.class);

    // Calculate the class name to instantiate class from newBase
    String name = newBase.substring(newBase.lastIndexOf('.') + 1);
    // For "com.tridium.ui.theme.palladium" the last segment "palladium" becomes "Palladium", so
    // base is "com.tridium.ui.theme.palladium.Palladium" and install then loads classes such as
    // "com.tridium.ui.theme.palladium.PalladiumButtonTheme". A newBase ending in '.' leaves an
    // empty segment, and charAt(0) throws.
    name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    String base = newBase + '.' + name;

    // install catches its own failures and returns null, so a missing class leaves only its own
    // field null while the rest still load.
    borderPane = (BorderPaneTheme)install(m, base, "BorderPaneTheme");
    button = (ButtonTheme)install(m, base, "ButtonTheme");
    checkBox = (CheckBoxTheme)install(m, base, "CheckBoxTheme");
    dropDown = (DropDownTheme)install(m, base, "DropDownTheme");
    expandablePane = (ExpandablePaneTheme)install(m, base, "ExpandablePaneTheme");
    gridPane = (GridPaneTheme)install(m, base, "GridPaneTheme");
    javaFx = (JavaFxTheme)install(m, base, "JavaFxTheme");
    label = (LabelTheme)install(m, base, "LabelTheme");
    menu = (MenuTheme)install(m, base, "MenuTheme");
    menuBar = (MenuBarTheme)install(m, base, "MenuBarTheme");
    menuItem = (MenuItemTheme)install(m, base, "MenuItemTheme");
    pane = (PaneTheme)install(m, base, "PaneTheme");
    pathBar = (PathBarTheme)install(m, base, "PathBarTheme");
    progressBar = (ProgressBarTheme)install(m, base, "ProgressBarTheme");
    radioButton = (RadioButtonTheme)install(m, base, "RadioButtonTheme");
    scrollBar = (ScrollBarTheme)install(m, base, "ScrollBarTheme");
    scrollPane = (ScrollPaneTheme)install(m, base, "ScrollPaneTheme");
    separator = (SeparatorTheme)install(m, base, "SeparatorTheme");
    slider = (SliderTheme)install(m, base, "SliderTheme");
    spinner = (SpinnerButtonTheme)install(m, base, "SpinnerButtonTheme");
    splitPane = (SplitPaneTheme)install(m, base, "SplitPaneTheme");
    tabbedPane = (TabbedPaneTheme)install(m, base, "TabbedPaneTheme");
    table = (TableTheme)install(m, base, "TableTheme");
    textEditor = (TextEditorTheme)install(m, base, "TextEditorTheme");
    textField = (TextFieldTheme)install(m, base, "TextFieldTheme");
    textEditorPane = (TextEditorPaneTheme)install(m, base, "TextEditorPaneTheme");
    titlePane = (TitlePaneTheme)install(m, base, "TitlePaneTheme");
    toggleButton = (ToggleButtonTheme)install(m, base, "ToggleButtonTheme");
    toolBar = (ToolBarTheme)install(m, base, "ToolBarTheme");
    toolPane = (ToolPaneTheme)install(m, base, "ToolPaneTheme");
    tree = (TreeTheme)install(m, base, "TreeTheme");
    propSheetTree = (PropertySheetTreeTheme)install(m, base, "PropertySheetTreeTheme");
    treeTable = (TreeTableTheme)install(m, base, "TreeTableTheme");
    // No cast is needed here because install already returns WidgetTheme.
    widget = install(m, base, "WidgetTheme");
    wiresheet = (WiresheetTheme)install(m, base, "WiresheetTheme");

    // Clearing these marks that no custom theme is active, so getFxCss and getFontPaths return
    // null and getInstalledThemeName returns null.
    fxCss = null;
    fontPaths = null;
    installedThemeName = null;
  }
  
  /**
   * Installs a custom theme.
   */
  public static void installCustomTheme(BModule m, String themeName)
  {
    // Null or "none" selects the built-in theme; no module lookup or font loading happens.
    if (themeName == null || themeName.equals("none"))
    {
      installDefaultTheme();
      return;
    }

    // Escapes are removed before the name is split, so the slash search below sees the plain text.
    themeName = SlotPath.unescape(themeName);

    // Theme name should either take the form of module/theme or just module
    // to pick up the default theme.nss theme.
    String moduleName;
    String fileName;
    // The split is at the first slash: "mymod/dark" gives module "mymod" and file "dark", while
    // "mymod" alone gives file "theme". Any further slashes stay in fileName.
    if (themeName.indexOf('/') >= 0)
    {
      moduleName = themeName.substring(0, themeName.indexOf('/'));
      fileName = themeName.substring(themeName.indexOf('/')+1);
    }
    else
    {
      moduleName = themeName;
      fileName = "theme";
    }
    
    // Resolves the theme name, adding "theme" to the front of the module name
    // if it doesn't resolve on its own.
    moduleName = resolveThemeName(moduleName);

    // Install any fonts found in the module's fonts directory.
    ArrayList<String> fontArray = new ArrayList<String>();
    try
    { 
      String fontPath = "module://" + moduleName + "/fonts";
      BOrd ord = BOrd.make(fontPath);
      BIDirectory dir = (BIDirectory)ord.get();
      BIFile[] fonts = dir.listFiles();
      for (int i = 0; i < fonts.length; i++)
      {
        BIFile file = fonts[i];
        // The extension check ignores case, and files of any other type are skipped.
        if (file.getExtension().equalsIgnoreCase("ttf"))
        {
          AwtEnv.get().loadFont(file.getInputStream());

          // For JavaFX, get their path.
          String path = resolveFilePath(fontPath + "/" + file.getFileName());
          // A font whose path does not resolve is still loaded into AWT; it is only left out of
          // the JavaFX list.
          if (path != null)
            fontArray.add(path);
        }
      }
    }
    catch (Throwable t)
    {
      // Fonts are optional; any failure loading them is ignored.
    }
    
    // Installs the module that overrides the current theme 
    // and redraws the application
    String fullNssPath = "module://" + moduleName + "/nss/" + fileName + ".nss";
    // If the NSS read or any custom class fails, the warning is logged and the built-in theme
    // replaces every field, including any that doInstallCustomTheme had already set. The css, font
    // list and name stay cleared, but fonts already loaded into AWT remain.
    try 
    {
      doInstallCustomTheme(m, fullNssPath);
      // The image manager's active theme is switched only when the UI environment is neither
      // AwtMeUiEnv nor NullUiEnv.
      if (!(UiEnv.get() instanceof AwtMeUiEnv || UiEnv.get() instanceof NullUiEnv))
        ImageManager.setActiveTheme(moduleName);
      logger.log(Level.FINE, "Installed custom theme module " + themeName + '.');
    }
    catch (Throwable th)
    {
      logger.log(Level.WARNING, "Could not load custom theme module " + themeName + ". Reverting to default.", th);
      installDefaultTheme();
      return;
    }

    // Load the JavaFX css from the theme, if it exists.
    fxCss = resolveFilePath("module://" + moduleName + "/fx/" + fileName + ".css");
    
    // List any fonts we loaded into the awt environment for JavaFX to use.
    fontPaths = fontArray.toArray(new String[fontArray.size()]);
    
    // This is reached only after the NSS install succeeded. fxCss is null when the module has no
    // matching fx css, and fontPaths is an empty array when no fonts were found.
    installedThemeName = themeName;
  }
  
  /**
   * Returns the resource URL string of the custom theme's JavaFX css, or null when none was found
   * or a built-in theme is installed.
   */
  public static String getFxCss()
  {
    return fxCss;
  }
  
  /**
   * Returns the stored array itself, so changes made by a caller affect every later caller; it is
   * null unless a custom theme is installed.
   */
  public static String[] getFontPaths()
  {
    return fontPaths;
  }
  
  /**
   * Only the exception matters here; the modules returned are discarded. An unknown name such as
   * "dark" becomes "themedark" without a further check, so a wrong prefixed name fails later when
   * the NSS file is resolved.
   */
  private static String resolveThemeName(String themeName)
  {
    try
    {
      Sys.getRegistry().getModules(themeName);
      return themeName;
    }
    catch (ModuleNotFoundException mnfe)
    {
      return "theme" + themeName;
    }

  }
  
  /**
   * Reads and parses the NSS file at themePath, then replaces every theme field with a Custom*
   * class. A parse error is logged at SEVERE and rethrown, so the caller falls back to the default
   * theme.
   */
  private static void doInstallCustomTheme(BModule m, String themePath)
    throws Exception
  {
    // Retrieves the .nss file from the module
    BOrd ord = BOrd.make(themePath);
    BIFile file = (BIFile)ord.get();

    // Converts the file into an NSS document
    NSS nss;
    try
    {
      nss = NSSReader.readFromFile(file);
    }
    catch (NSSException e)
    {
      logger.severe("Exception parsing NSS file. " + e.getMessage());
      throw e;
    }

    // As in installTheme, a null module loads the classes through the module that contains Theme.
    if (m == null)
      m = Sys.getModuleForClass(Theme.class);
    
    // Install theme using custom classes
    CustomWidgetTheme.setNSS(nss);    
    // The stylesheet is set on CustomWidgetTheme before any Custom class is created. Unlike
    // install, installCustom rethrows, so the first class that fails stops the rest; fields
    // assigned before it keep custom instances until the caller reinstalls the default.
    borderPane  = (BorderPaneTheme) installCustom(m, "BorderPaneTheme");
    button      = (ButtonTheme)     installCustom(m, "ButtonTheme");
    checkBox    = (CheckBoxTheme)   installCustom(m, "CheckBoxTheme");
    dropDown    = (DropDownTheme)   installCustom(m, "DropDownTheme");
    expandablePane = (ExpandablePaneTheme) installCustom(m, "ExpandablePaneTheme");
    gridPane    = (GridPaneTheme)   installCustom(m, "GridPaneTheme");
    javaFx      = (JavaFxTheme)     installCustom(m, "JavaFxTheme");
    label       = (LabelTheme)      installCustom(m, "LabelTheme");
    menu        = (MenuTheme)       installCustom(m, "MenuTheme");
    menuBar     = (MenuBarTheme)    installCustom(m, "MenuBarTheme");
    menuItem    = (MenuItemTheme)   installCustom(m, "MenuItemTheme");
    pane        = (PaneTheme)       installCustom(m, "PaneTheme");
    pathBar     = (PathBarTheme)    installCustom(m, "PathBarTheme");
    progressBar = (ProgressBarTheme)installCustom(m, "ProgressBarTheme");
    radioButton = (RadioButtonTheme)installCustom(m, "RadioButtonTheme");
    scrollBar   = (ScrollBarTheme)  installCustom(m, "ScrollBarTheme");
    scrollPane  = (ScrollPaneTheme) installCustom(m, "ScrollPaneTheme");
    separator   = (SeparatorTheme)  installCustom(m, "SeparatorTheme");
    slider      = (SliderTheme)     installCustom(m, "SliderTheme");
    spinner     = (SpinnerButtonTheme) installCustom(m, "SpinnerButtonTheme");
    splitPane   = (SplitPaneTheme)  installCustom(m, "SplitPaneTheme");
    tabbedPane  = (TabbedPaneTheme) installCustom(m, "TabbedPaneTheme");
    table       = (TableTheme)      installCustom(m, "TableTheme");
    textEditor  = (TextEditorTheme) installCustom(m, "TextEditorTheme");
    textField   = (TextFieldTheme)  installCustom(m, "TextFieldTheme");
    textEditorPane = (TextEditorPaneTheme) installCustom(m, "TextEditorPaneTheme");
    titlePane   = (TitlePaneTheme)  installCustom(m, "TitlePaneTheme");
    toggleButton= (ToggleButtonTheme)installCustom(m, "ToggleButtonTheme");
    toolBar     = (ToolBarTheme)    installCustom(m, "ToolBarTheme");
    toolPane    = (ToolPaneTheme)   installCustom(m, "ToolPaneTheme");
    tree        = (TreeTheme)       installCustom(m, "TreeTheme");
    propSheetTree=(PropertySheetTreeTheme)installCustom(m, "PropertySheetTreeTheme");
    treeTable   = (TreeTableTheme)  installCustom(m, "TreeTableTheme");
    widget      = installCustom(m, "WidgetTheme");
    wiresheet   = (WiresheetTheme)  installCustom(m, "WiresheetTheme");
  }
  
  private static String resolveFilePath(String filePath)
  {
    try
    {
      BOrd ord = BOrd.make(filePath);
      ord.resolve();
      OrdQuery[] queries = ord.parse();
      if (queries.length == 0 || !queries[0].getScheme().equals("module"))
        return null;
      
      FilePath path = (FilePath)queries[0];
      return Sys.loadModule(path.getAuthority())
                .getResource(TextUtil.join(path.getNames(), '/'))
                .toString();
    }
    catch (Throwable t)
    {
      return null;
    }
 }
  
  /**
   * Loads "com.tridium.ui.theme.custom.Custom" + name, for example CustomButtonTheme, through
   * module m and calls its public no-argument constructor. A failure is logged at SEVERE and
   * rethrown.
   */
  private static WidgetTheme installCustom(BModule m, String name)
    throws Exception
  {
    String className = "com.tridium.ui.theme.custom.Custom" + name;
    try
    {
      Class<?> cls = m.loadClass(className);
      Constructor<?> c = cls.getConstructor();
      return (WidgetTheme)c.newInstance();
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Cannot install theme: " + className, e);
      throw e;
    }
  }

  /**
   * Loads base + name through module m and creates it with Class.newInstance. Any Throwable is
   * printed to standard output and turns into null rather than stopping the install.
   */
  private static WidgetTheme install(BModule m, String base, String name)
  {
    String className = base + name;
    try
    {
      Class<?> cls = m.loadClass(base + name);
      return (WidgetTheme)cls.newInstance();
    }
    catch(Throwable e)
    {
      System.out.println("Cannot install theme: " + className);
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * A touchscreen environment gets the curium package and any other gets palladium. Both pass a
   * null module, so the classes load through Theme's own module.
   */
  public static void installDefaultTheme()
  {
    if (UiEnv.get().hasTouchscreen())
    {
      installTheme(null, "com.tridium.ui.theme.curium");
    }
    else
    {
      installTheme(null, "com.tridium.ui.theme.palladium");
    }
  }
  
  /**
   * A tag of null or "0" installs the default theme and logs a warning; any other tag is passed to
   * installCustomTheme as the theme name, which then unescapes it.
   */
  public static void installFromEnum(BDynamicEnum themeEnum)
  {
    String activeTheme = themeEnum.getTag();
    if (activeTheme != null && !activeTheme.equals("0"))
      installCustomTheme(null, activeTheme);
    else
    {
      logger.warning("Default theme module could not be loaded. Using default.");
      installDefaultTheme();
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////
  
  private static Logger logger = Logger.getLogger("com.tridium.ui.theme");
  /**
   * One field per getter; each install overwrites the whole set, and the static initializer below
   * fills them first.
   */
  private static BorderPaneTheme borderPane;
  private static ButtonTheme button;
  private static CheckBoxTheme checkBox;
  private static DropDownTheme dropDown;
  private static ExpandablePaneTheme expandablePane;
  private static GridPaneTheme gridPane;
  private static JavaFxTheme javaFx;
  private static LabelTheme label;
  private static MenuTheme menu;
  private static MenuBarTheme menuBar;
  private static MenuItemTheme menuItem;
  private static PaneTheme pane;
  private static PathBarTheme pathBar;
  private static ProgressBarTheme progressBar;
  private static RadioButtonTheme radioButton;
  private static SeparatorTheme separator;
  private static ScrollBarTheme scrollBar;
  private static ScrollPaneTheme scrollPane;
  private static SliderTheme slider;
  private static SpinnerButtonTheme spinner;
  private static SplitPaneTheme splitPane;
  private static TabbedPaneTheme tabbedPane;
  private static TableTheme table;
  private static TextEditorTheme textEditor;
  private static TextFieldTheme textField;
  private static TextEditorPaneTheme textEditorPane;
  private static TitlePaneTheme titlePane;
  private static ToggleButtonTheme toggleButton;
  private static ToolBarTheme toolBar;
  private static ToolPaneTheme toolPane;
  private static TreeTheme tree;
  private static PropertySheetTreeTheme propSheetTree;
  private static TreeTableTheme treeTable;
  private static WidgetTheme widget;
  private static WiresheetTheme wiresheet;
  
  /**
   * These three are set only by a successful installCustomTheme and are reset to null by
   * installTheme.
   */
  private static String fxCss;
  private static String[] fontPaths;
  private static String installedThemeName;
  static { installDefaultTheme(); }
}
