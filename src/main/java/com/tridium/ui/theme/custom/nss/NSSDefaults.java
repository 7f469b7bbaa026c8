/*
 * Fills an NSS with the fallback entries that each sheet read through NSSReader is merged over.
 * The values are text in the same syntax a sheet file uses, so fonts are size-and-family strings
 * and colors are hex or named colors.
 */
package com.tridium.ui.theme.custom.nss;

/**
 * This class merely sets the built-in values for NSS in the Palladium theme,
 * so that missing definitions in other supported NSS' will default to
 * Palladium.  
 */
public class NSSDefaults
{
  public static void setPalladiumDefaults(NSS nss)
  {
    // Keys are matched by suffix in NSSUtils.makeValueByTag, so entries ending in 'font' become
    // fonts and those ending in 'color', 'outline', 'shadow' or 'highlight' become brushes when
    // converted there.
    nss.ensure("font", "11pt sansserif");
    nss.ensure("bold-font", "bold 11pt sansserif");
    nss.ensure("large-font", "16pt sansserif");
    nss.ensure("large-bold-font", "bold 16pt sansserif");
    // The 'fixed' prefix makes makeValueByTag check that the font is fixed-width and fall back to
    // monospaced otherwise.
    nss.ensure("fixed-font", "12pt monospaced");
    nss.ensure("fixed-bold-font", "bold 12pt monospaced");
    nss.ensure("selection-color", "#fff");
    nss.ensure("selection-background-color", "#669");
    nss.ensure("drop-ok-color", "#fff");
    nss.ensure("drop-ok-background-color", "#21a121");
    nss.ensure("focus-color", "#0a246a");
    nss.ensure("background-color", "#ccc");
    nss.ensure("color", "#000");
    nss.ensure("highlight", "#fff");
    nss.ensure("outline", "#000");
    nss.ensure("shadow", "#707070");
    nss.ensure("auxiliary-color", "#999");
    nss.ensure("window-color", "#000");
    nss.ensure("window-background-color", "#eee");
    // The 'disabled' class here is the same name StyleUtils.getAutoClasses reports for a widget
    // that is not enabled.
    nss.ensure(".disabled background-color", "#ccc");
    nss.ensure(".disabled color", "#666");
    nss.ensure(".disabled highlight", "#fff");
    nss.ensure(".disabled outline", "#000");
    nss.ensure(".disabled shadow", "#999");
    nss.ensure(".strong font", "bold 11pt sansserif");
    nss.ensure(".large font", "13pt sansserif");
    nss.ensure(".error color", "#a00");
    nss.ensure(".warning color", "#ce5e04");
    nss.ensure(".message color", "#090");
    nss.ensure(".trace color", "#666");
    nss.ensure(".hyperlink color", "#00f");
    nss.ensure(".hyperlink font", "underline 11pt sansserif");
    nss.ensure(".emphasized font", "italic 11pt sansserif");
    nss.ensure("grid-color", "#ccc");
    nss.ensure("band-color", "#dcdcdc");
    nss.ensure("pane .errorPanel background-color", "white");
    nss.ensure("wire-sheet .ace background-color", "lightCyan");
  }
}
