/*
 * Rewrites the image ords listed for a document when its base ord points at a template file. By
 * default fixupImageOrds returns ordList's ords unchanged. When the fixup flag is on, the base
 * ord's last query is a file query ending in .ntpl or .napl, and absOrdList is a different list of
 * the same size, each ord is replaced by an ord built only from the last query of its absolute
 * counterpart.
 */
package com.tridium.gx.util;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdQuery;

/**
 * The ImageUtil class provides helpful util methods for Image based purposes
 */
public class ImageUtil
{
  @Deprecated
  public static BOrd[] fixupImageOrds(BOrd baseOrd, BOrdList ordList, BOrdList absOrdList)
  {
    BOrd[] ords = ordList.toArray();
    
    // Because the size must match, index i in absOrdList must describe the same image as index i
    // in ordList; an absolute ord that parses to no queries leaves its entry unchanged.
    if (allowTemplateImageFixup && isTemplateFile(baseOrd)
        && absOrdList != ordList && absOrdList != null && absOrdList.size() == ordList.size())
    {
      // replace each ord with the last query of its absolute ord
      BOrd[] absOrds = absOrdList.toArray();
      for(int i=0; i<ords.length; i++)
      {
        OrdQuery[] oa = absOrds[i].parse();
        if (oa.length > 0)
          ords[i] = BOrd.make(oa[oa.length-1]);
      }
    }
    
    return ords;
  }

  private static boolean isTemplateFile(BOrd ord)
  {
    if (ord == null || ord.isNull()) return false;
    OrdQuery[] oa = ord.parse();
    if (oa.length == 0) return false;
    OrdQuery q = oa[oa.length-1];

    if (!"file".equals(q.getScheme()))
        return false;

    final String body = q.getBody();
    return body.endsWith(".ntpl") || body.endsWith(".napl");
  }

  /**
   * This is read once when the class loads, from the niagara.template.imageFixup system property,
   * which defaults to "true".
   */
  private static boolean allowTemplateImageFixup =
    AccessController.doPrivileged(new PrivilegedAction<Boolean>()
    {
      public Boolean run()
      {
        return Boolean.parseBoolean(System.getProperty("niagara.template.imageFixup", "true"));
      }
    }).booleanValue();

}
