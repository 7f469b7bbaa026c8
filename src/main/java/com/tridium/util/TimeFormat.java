package com.tridium.util;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;

/**
 * TimeFormat formats an absolute time by the pattern in the
 * "timeFormat" facet.  Pattern letters:
 * <pre>
 *   YYYY  year, four digits        YY  year, two digits
 *   MMM   month name, abbreviated  MM  month 01-12    M  month 1-12
 *   DD    day 01-31                D   day 1-31
 *   HH    hour 00-23               H   hour 0-23
 *   hh    hour 01-12               h   hour 1-12
 *   mm    minute 00-59             m   minute 0-59
 *   ss    second 00-59             s   second 0-59
 *   a     AM or PM
 *   z     time zone name           Z   offset from UTC, "Z" for UTC
 *   'x'   literal text ('' is a quote); any other character is literal
 * </pre>
 * The facets showDate, showTime, showSeconds and showTimeZone
 * (all true by default) drop the fields they name with the text
 * that joins them to the fields shown; the time zone is shown only
 * with the time.  showMilliseconds (false by default) adds ".SSS"
 * after the seconds.  Without a timeFormat facet the pattern is
 * "D-MMM-YYYY h:mm:ss a z".
 */
public final class TimeFormat
{
  private TimeFormat()
  {
  }

  /** The pattern used when the facets have no timeFormat. */
  public static final String DEFAULT_FORMAT = "D-MMM-YYYY h:mm:ss a z";

  /**
   * Format the time by the facets; the null time is "null".
   */
  public static String format(BAbsTime time, BFacets facets)
  {
    if (time.isNull()) return "null";
    if (facets == null) facets = BFacets.NULL;

    String pattern = facets.gets("timeFormat", DEFAULT_FORMAT);
    boolean showDate = facets.getb("showDate", true);
    boolean showTime = facets.getb("showTime", true);
    boolean showSeconds = showTime && facets.getb(BFacets.SHOW_SECONDS, true);
    boolean showMillis = showSeconds && facets.getb(BFacets.SHOW_MILLISECONDS, false);
    boolean showZone = showTime && facets.getb("showTimeZone", true);

    ZonedDateTime t = toZoned(time);
    Locale locale = Locale.getDefault();
    StringBuilder out = new StringBuilder();
    StringBuilder pending = new StringBuilder();
    boolean seenField = false;
    boolean shownField = false;
    for (String[] token : tokenize(pattern))
    {
      if (token[0] == null)
      {
        pending.append(token[1]);
        continue;
      }
      char c = token[0].charAt(0);
      int n = token[0].length();
      boolean show;
      switch (c)
      {
        case 'Y': case 'M': case 'D': show = showDate; break;
        case 's': show = showSeconds; break;
        case 'z': case 'Z': show = showZone; break;
        default: show = showTime;
      }
      if (show)
      {
        // The joining text goes out only between two fields shown,
        // or before the first field of the pattern.
        if (shownField || !seenField) out.append(pending);
        field(out, c, n, t, locale);
        if (c == 's' && showMillis) out.append('.').append(pad(t.getNano() / 1000000, 3));
        shownField = true;
      }
      pending.setLength(0);
      seenField = true;
    }
    if (shownField || !seenField) out.append(pending);
    return out.toString();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static void field(StringBuilder out, char c, int n, ZonedDateTime t, Locale locale)
  {
    switch (c)
    {
      case 'Y':
        if (n >= 3) out.append(pad(t.getYear(), 4));
        else out.append(pad(Math.floorMod(t.getYear(), 100), 2));
        break;
      case 'M':
        if (n >= 3) out.append(t.getMonth().getDisplayName(TextStyle.SHORT, locale));
        else out.append(pad(t.getMonthValue(), n));
        break;
      case 'D': out.append(pad(t.getDayOfMonth(), n)); break;
      case 'H': out.append(pad(t.getHour(), n)); break;
      case 'h':
        int h = t.getHour() % 12;
        out.append(pad(h == 0 ? 12 : h, n));
        break;
      case 'm': out.append(pad(t.getMinute(), n)); break;
      case 's': out.append(pad(t.getSecond(), n)); break;
      case 'a': out.append(DateTimeFormatter.ofPattern("a", locale).format(t)); break;
      case 'z': out.append(DateTimeFormatter.ofPattern("z", locale).format(t)); break;
      case 'Z':
        ZoneOffset offset = t.getOffset();
        out.append(offset.getTotalSeconds() == 0 ? "Z" : offset.getId());
        break;
    }
  }

  private static String pad(int value, int width)
  {
    StringBuilder s = new StringBuilder(Integer.toString(value));
    while (s.length() < Math.min(width, 4)) s.insert(0, '0');
    return s.toString();
  }

  /**
   * Split a pattern into fields {letters, null} and literal text
   * {null, text}.
   */
  private static List<String[]> tokenize(String pattern)
  {
    List<String[]> tokens = new ArrayList<>();
    int i = 0;
    while (i < pattern.length())
    {
      char c = pattern.charAt(i);
      if (LETTERS.indexOf(c) >= 0)
      {
        int j = i;
        while (j < pattern.length() && pattern.charAt(j) == c) ++j;
        tokens.add(new String[] { pattern.substring(i, j), null });
        i = j;
      }
      else if (c == '\'')
      {
        // Quoted text up to the closing quote; '' is a quote,
        // inside quoted text or outside it.
        StringBuilder text = new StringBuilder();
        int j = i + 1;
        if (j < pattern.length() && pattern.charAt(j) == '\'')
        {
          text.append('\'');
          j++;
        }
        else
        {
          while (j < pattern.length())
          {
            char q = pattern.charAt(j++);
            if (q != '\'') text.append(q);
            else if (j < pattern.length() && pattern.charAt(j) == '\'') text.append(pattern.charAt(j++));
            else break;
          }
        }
        tokens.add(new String[] { null, text.toString() });
        i = j;
      }
      else
      {
        tokens.add(new String[] { null, String.valueOf(c) });
        i++;
      }
    }
    return tokens;
  }

  private static final String LETTERS = "YMDHhmsazZ";

////////////////////////////////////////////////////////////////
// Zone
////////////////////////////////////////////////////////////////

  /**
   * The time at the offset it carries; shown in the local zone
   * when that zone has the same offset at that instant.
   */
  private static ZonedDateTime toZoned(BAbsTime time)
  {
    Instant instant = Instant.ofEpochMilli(time.getMillis());
    ZoneId local = ZoneId.systemDefault();
    ZoneOffset offset;
    try
    {
      offset = OffsetDateTime.parse(time.encodeToString()).getOffset();
    }
    catch (DateTimeParseException e)
    {
      return instant.atZone(local);
    }
    if (local.getRules().getOffset(instant).equals(offset)) return instant.atZone(local);
    return instant.atZone(offset);
  }
}
