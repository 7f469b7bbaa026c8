/*
 * Converts NSS text into typed style values and feeds them to theme setters. makeValueByTag picks
 * a type from a tag name's suffix, while setThemeProperty finds a one-argument setter by
 * reflection and converts to its parameter type; both share the font, brush, insets and image
 * builders and the increaseFontSize switch.
 */
package com.tridium.ui.theme.custom.nss;

import com.tridium.ui.theme.custom.CustomWidgetTheme;

import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;

public class NSSUtils
{
  final static Logger logger = Logger.getLogger("com.tridium.ui.theme.custom.nss");
  
  /**
   * Shared by every later conversion in the process; when true each parsed font except 'none'
   * grows by 4 in size, so '11pt sansserif' becomes 15.
   */
  private static boolean increaseFontSize;
  
  public static void setIncreaseFontSize(boolean increaseFontSize)
  {
    NSSUtils.increaseFontSize = increaseFontSize;
  }
  
  /**
   * Matches a public setter by dropping 'set' and decapitalizing the rest, so
   * 'selectionBackground' finds setSelectionBackground. Returns false with no setter, a null value
   * or a failed invoke; a number string that does not parse throws NumberFormatException instead,
   * since makeResult runs outside the try.
   */
  public static boolean setThemeProperty(final CustomWidgetTheme theme, String propertyName, Object value)
  {
    Method[] methods = theme.getClass().getMethods();
    Method targetMethod = null;
    for(int i=0; i<methods.length; i++)
    {
      Method method = methods[i];
      if (method.getName().startsWith("set"))
      {
        String prop = method.getName().substring(3);
        if (decapitalize(prop).equals(propertyName))
        {
          if (method.getParameterTypes().length == 1)
          {
            targetMethod = method;
            break;
          }
        }
      }
    }
    
    if (targetMethod == null || targetMethod.getParameterTypes().length != 1)
    {
      logger.severe(propertyName + " does not have a valid setter on " + theme.getClass().getName());
      return false;
    }
    Class<?> targetClass = targetMethod.getParameterTypes()[0];
    Object result = makeResult(targetClass, theme, value);
    if (result != null)
    {
      try
      {
        targetMethod.invoke(theme, result);
        return true;
      }
      catch(Exception e)
      {
        logger.severe("Error invoking theme set method. " + "\n" 
            + "Target class " + theme.getClass().getName() + "\n"
            + "Target method " + targetMethod.getName() + "\n"
            + "Parameter " + result);
        e.printStackTrace();
        return false;
      }
    }
    return false;
    
  }

  /**
   * Names whose first two letters are capitals stay unchanged, so 'URL' stays 'URL' while 'Font'
   * becomes 'font'; property names must be written the same way.
   */
  private static String decapitalize(String name)
  {
    if (name == null)
      return null;
    if (name.length() == 0 || (name.length() > 1 && Character.isUpperCase(name.charAt(1))))
      return name;
    else
    {
      char chars[] = name.toCharArray();
      chars[0] = Character.toLowerCase(chars[0]);
      return new String(chars);
    }
  }

  /**
   * Non-string values, such as already converted brushes, pass through; a string is converted by
   * the parameter type, and for other types passed as is, so invoke then fails unless the setter
   * accepts it.
   */
  private static Object makeResult(Class<?> clazz, CustomWidgetTheme theme, Object value)
  {
    if (!(value instanceof String))
      return value;
    String s = (String)value;
    if (clazz == BFont.class)
    {
      return makeFont(s);
    }
    else if (clazz == BBrush.class)
    {
      return makeBrush(s);
    }
    else if (clazz == BInsets.class)
    {
      return makeInsets(s);
    }
    else if (clazz == BImage.class)
    {
      return makeImage(s);
    }
    else if (clazz == Integer.class || clazz == int.class)
    {
      return makeInteger(s);
    }
    else if (clazz == Double.class || clazz == double.class)
    {
      return makeDouble(s);
    }
    else if (clazz == String.class)
    {
      return s;
    }
    else
    {
      return value;
    }
  }

  private static BFont makeFont(String value)
  {
    if ("none".equals(value))
      return BFont.NULL;
    BFont f = BFont.make(value);
    return increaseFontSize ? BFont.make(f.getName(), f.getSize() + 4, f.getStyle()) : f;
  }

  private static BBrush makeBrush(String value)
  {
    return "none".equals(value) ? BColor.transparent.toBrush() : BBrush.make(value);
  }
  
  private static BInsets makeInsets(String value)
  {
    return "none".equals(value) ? BInsets.make("0") : BInsets.make(value);
  }

  private static BImage makeImage(String value)
  {
    return "none".equals(value) ? BImage.DEFAULT : BImage.make(value);
  }

  private static Integer makeInteger(String value)
  {
    return Integer.valueOf(value);
  }

  private static Double makeDouble(String value)
  {
    return Double.valueOf(value);
  }
  
  public static Object makeValueByTag(String tagName, Object value)
  {
    if (!(value instanceof String))
      return value;
    String s = (String)value;
    // The suffix is tested on the whole key, so '.disabled background-color' is a brush and
    // '.hyperlink font' a font; keys matching no suffix, such as family names in a font-families
    // block, keep their string.
    if (tagName.endsWith("color") || tagName.endsWith("outline") || tagName.endsWith("shadow") ||
        tagName.endsWith("highlight"))
    {
      return makeBrush(s);
    }
    else if (tagName.endsWith("font"))
    {
      BFont font = makeFont(s);
      if (tagName.startsWith("fixed"))
      {
        // Only a fixed-width font makes '.' and 'm' equally wide; otherwise 'bold 12pt sansserif'
        // becomes bold 12pt monospaced, keeping size and style.
        double w1 = font.width(".");
        double w2 = font.width("m");
        if (w1 != w2)
        {
          logger.warning(tagName + " was not a fixed-width font. Reverting to monospaced.");
          font = BFont.make("monospaced", font.getSize(), font.getStyle());
        }
      }
      return font;
    }
    else if (tagName.endsWith("padding"))
      return makeInsets(s);
    else if (tagName.endsWith("image"))
    {
      return makeImage(s);
    }
    else if (tagName.endsWith("width") || tagName.endsWith("height") ||
             tagName.endsWith("radius"))
    {
      // Values must be plain numbers; '2px' makes Double.valueOf throw, which finalizeNSS reports
      // as an NSSException.
      return makeDouble(s);
    }
    else
    {
      return value;
    }
  }
}
