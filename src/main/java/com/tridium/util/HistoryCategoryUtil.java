package com.tridium.util;

import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;

/**
 *  HistoryCategoryUtil is a utility class to look up the category masks
 *  of history ords.
 *
 */
public class HistoryCategoryUtil
{

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  /**
   * Known history category in the category service map
   *
   * @param ord local history device ord
   * @param stationName station name
   * @return category mask
   */
  public static BCategoryMask getCategoryMask(BOrd ord, String stationName)
  {
    BCategoryService cs = BCategoryService.getService();
    BCategoryMask mask = cs.getOrdMap().getCategoryMask(ord);

    if (mask != null)
    {
      return mask;
    }

    return cs.getCategoryMask(convertToShorthand(ord, stationName));
  }

  /**
   * Get applied category mask
   *
   * @param ord local history device ord
   * @param stationName station name
   * @return category mask
   */
  public static BCategoryMask getAppliedCategoryMask(BOrd ord, String stationName)
  {
    BCategoryService cs = BCategoryService.getService();
    BCategoryMask mask = cs.getOrdMap().getAppliedCategoryMask(ord);

    if (mask != null)
    {
      return mask;
    }

    return cs.getAppliedCategoryMask(convertToShorthand(ord, stationName));
  }


  /**
   * Convert local station ord to shorthand format
   *
   * @param ord local history device ord
   * @param stationName station name
   */
  public static BOrd convertToShorthand(BOrd ord, String stationName)
  {
    String s = TextUtil.toLowerCase(ord.relativizeToSession().toString());
    String discoverHistoryDevice = "history:/" + TextUtil.toLowerCase(stationName) + "/";
    if(s.startsWith(discoverHistoryDevice))
    {
      s = "history:^" + s.substring(discoverHistoryDevice.length());
    }
    return BOrd.make(s);
  }


  /**
   * Resolves the supplied categorizable ORD to a {@link BCategoryMask} using the
   * ord map of the category service. For history ords in a fox session, the
   * shorthand form is also tried.
   *
   * @param categorizableOrd the ord to check categories against
   * @param categoryService an instance of {@link BCategoryService} used for accessing
   *                        the station's owned categories and associated information.
   * @return a {@link BCategoryMask} for the supplied <code>categorizableOrd</code>
   *   or <code>null</code> if no such category mask exists.
   */
  public static BCategoryMask getOrdMapCategoryMask(final BOrd categorizableOrd, final BCategoryService categoryService)
  {
    BCategoryMask result = categoryService.getOrdMap().getCategoryMask(categorizableOrd);
    if (result == null)
    {
      BISession session = BOrd.toSession(categoryService);

      if (session instanceof IFoxSession)
      {
        String s = TextUtil.toLowerCase(categorizableOrd.relativizeToSession().encodeToString());
        if (s.startsWith("" + "history" + ":"))
        {
          result = categoryService.getOrdMap().getCategoryMask(
            HistoryCategoryUtil.convertToShorthand(categorizableOrd, ((IFoxSession) session).getStationName()));
        }
      }
    }
    return result;
  }
}
