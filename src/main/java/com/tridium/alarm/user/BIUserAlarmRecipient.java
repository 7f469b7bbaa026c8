package com.tridium.alarm.user;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;

/**
 * BIUserAlarmRecipient is an alarm recipient that can also send an
 * alarm to one user, at the user's own address.
 */
public interface BIUserAlarmRecipient
  extends BInterface
{
  /**
   * Send the alarm to the user, if the recipient accepts it.
   */
  void handleAlarmForUser(BUser user, BAlarmRecord alarm);

  /**
   * Format the text with the alarm: each %alarmData.name% is replaced
   * by that value of the alarm's data (empty when the data has no
   * such value), and the other %...% parts by the record's slots.
   */
  static String formatAlarmDataValues(BFormat format, BAlarmRecord alarm, Context cx)
  {
    String text = format.getFormat();
    BFacets data = alarm.getAlarmData();
    StringBuilder s = new StringBuilder();
    int i = 0;
    while (true)
    {
      int start = text.indexOf("%alarmData.", i);
      int end = start < 0 ? -1 : text.indexOf('%', start + 1);
      if (end < 0) break;
      BObject value = data.get(text.substring(start + 11, end));
      s.append(BFormat.make(text.substring(i, start)).format(alarm, cx)).append(value == null ? "" : value.toString(cx));
      i = end + 1;
    }
    s.append(BFormat.make(text.substring(i)).format(alarm, cx));
    return s.toString();
  }

  Type TYPE = Sys.loadType(BIUserAlarmRecipient.class);
}
