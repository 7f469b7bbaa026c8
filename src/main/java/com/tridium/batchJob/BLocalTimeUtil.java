/*
 * Serves as a decoding hook for batch job log files and holds BAbsTime time zone helpers.
 * decodeBogFile installs TYPE_RESOLVER. When the plain bog plugin is used, the resolver hands back
 * the DEFAULT instance wherever a BAbsTime would be created, so this class's decodeFromString
 * turns the stored text into the BAbsTime. That parser keeps the UTC offset written in the text as
 * a fixed-offset time zone. getAdjustedTimeZone re-expresses a time in another zone when their UTC
 * offsets differ, and updateAbsTimeZone applies that to a component property.
 */
package com.tridium.batchJob;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.baja.file.BIFile;
import javax.baja.io.ValueDocDecoder;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * A dummy object that does nothing, but has a useful BOG resolver.
 */
public final class BLocalTimeUtil
  extends BSimple
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.batchJob.BLocalTimeUtil(2979906276)1.0$ @*/

  public static final BLocalTimeUtil DEFAULT = new BLocalTimeUtil();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLocalTimeUtil.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  private BLocalTimeUtil()
  {
  }
////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public static void updateAbsTimeZone(BComponent parent, Property prop, BTimeZone newZone)
  {
    // A null or null-valued zone leaves the property untouched.
    if (newZone == null || newZone.isNull())
      return;

    BAbsTime newValue = getAdjustedTimeZone((BAbsTime)parent.get(prop), newZone);

    // place a temporary different value so the final set is seen as a change
    parent.set(prop, BAbsTime.NULL);

    // Syncs the component space between the two sets. A sync error is only printed, so the final
    // set still happens.
    if ((parent.getSpace() != null) && (parent.getSpace() instanceof BComponentSpace))
    {
      try { ((BComponentSpace)parent.getSpace()).sync(); }
      catch(Exception e) 
      {
        e.printStackTrace();
      }
    }

    // set the new value
    parent.set(prop, newValue);
  }

  /**
   * Decodes the file as a bog document through TYPE_RESOLVER and returns its root value.
   */
  public static BValue decodeBogFile(BIFile file)
    throws Exception
  {
    ValueDocDecoder.BogDecoderPlugin bogPlugin = new ValueDocDecoder.BogDecoderPlugin(file);
    bogPlugin.setTypeResolver(TYPE_RESOLVER);

    ValueDocDecoder decoder = new ValueDocDecoder(bogPlugin);
    return decoder.decodeDocument();
  }


  /**
   * Keeps the same instant but moves it into tz only when the offsets differ. For example, a time
   * in a zone with offset 0 and a tz with offset 3600000 gives a new BAbsTime with the same millis
   * in tz. Equal offsets, or a null tz, return rawTime itself.
   */
  public static BAbsTime getAdjustedTimeZone(BAbsTime rawTime, BTimeZone tz)
  {
    if ((tz != null && !tz.isNull()) && !hasEquivalentUtcOffset(rawTime, tz))
    {
      return BAbsTime.make(rawTime.getMillis(), tz);
    }
    else
    {
      return rawTime;
    }
  }
  
  public static int getUtcOffset(BAbsTime timestamp)
  {
    // The offset is in the units BTimeZone.getUtcOffset uses, which are milliseconds to match
    // decodeFromString's BTimeZone.make calls.
    return timestamp.getTimeZone().getUtcOffset();
  }
  
  public static boolean hasEquivalentUtcOffset(BAbsTime timestamp, BTimeZone tz)
  {
    return getUtcOffset(timestamp) == tz.getUtcOffset();
  }
  

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public BObject decode(DataInput decoder) throws IOException  
  {
    // Binary and string encoding are not supported. This object is only meant to be decoded from
    // text.
    throw new UnsupportedOperationException();
  }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    // Reads a fixed layout YYYY-MM-DDThh:mm:ss, then optional fractional seconds, then Z or a sign
    // with an hour of one or two digits and an optional :mm. A wrong separator or reading past the
    // end throws, and any exception becomes an IOException naming the input.
    char[] c = s.toCharArray();
    try
    {
      int i=0;   
      int year = ((c[i++]-'0')*1000)
               + ((c[i++]-'0')*100)
               + ((c[i++]-'0')*10)
               + ((c[i++]-'0')*1);
        
      if (c[i++] != '-') throw new Exception();        
               
      int mon = ((c[i++]-'0')*10)
              + ((c[i++]-'0')*1);      
                
      if (c[i++] != '-') throw new Exception();        
                
      int day = ((c[i++]-'0')*10)
              + ((c[i++]-'0')*1);               

      if (c[i++] != 'T') throw new Exception();        
      
      int hour = ((c[i++]-'0')*10)
               + ((c[i++]-'0')*1); 
               
      if (c[i++] != ':') throw new Exception();        

      int min = ((c[i++]-'0')*10)
              + ((c[i++]-'0')*1);
              
      if (c[i++] != ':') throw new Exception();        
      
      int sec = ((c[i++]-'0')*10)
              + ((c[i++]-'0')*1);

      int ms = 0;
      // The first fraction digit is read without a check, and up to two more are taken if they are
      // digits. For example, ".5" gives 500 ms and ".25" gives 250. Digits after the third are
      // skipped.
      if (c[i] == '.')
      {
        i++;
        ms += ((c[i++] - '0') * 100);  
        if ('0' <= c[i] && c[i] <= '9')
          ms += ((c[i++] - '0') * 10);  
        if ('0' <= c[i] && c[i] <= '9')
          ms += ((c[i++] - '0') * 1);  
          
        // skip extra digits
        while (i < c.length && '0' <= c[i] && c[i] <= '9') i++;
      }
             
      int tzOff = 0;
      char sign = c[i++];
      StringBuffer tzId = new StringBuffer("UTC");
      if (sign == 'Z') // UTC
      {
      }
      else
      {
        if (sign != '+' && sign != '-') throw new Exception();                
    
        // Builds the zone id from "UTC", the sign and the digits as written. For example "+05:30"
        // gives id "UTC+05:30", hrOff 5 and minOff 30, so tzOff = 5*3600000 + 30*60000 = 19800000.
        // "-8" gives "UTC-8" and -28800000.
        tzId.append(sign).append(c[i]);               
        int hrOff = (c[i++]-'0');  
        if (i < c.length && c[i] != ':')
        {
          tzId.append(c[i]);
          hrOff = (hrOff*10) + (c[i++]-'0');  
        }
    
        int minOff = 0;
        if (i < c.length)
        {
          if (c[i++] != ':') throw new Exception();        

          tzId.append(':').append(c[i]).append(c[i+1]);
          minOff = (10*(c[i++]-'0')) + (c[i++]-'0');
        }
    
        tzOff = hrOff*3600000 + minOff*60000;
        if (sign == '-') tzOff *= -1;
      }
    
      // A zero offset, whether written as Z or as "+00:00", maps to BTimeZone.UTC rather than a
      // named fixed zone.
      BTimeZone tz = tzOff==0 ? BTimeZone.UTC : BTimeZone.make(tzId.toString(), tzOff);
      Calendar cal = new GregorianCalendar(tz.getJavaTimeZone());
      // The fields are set in the parsed zone, so the resulting millis reflect the written offset.
      // Calendar months are zero-based, hence mon-1.
      cal.set(year, mon-1, day, hour, min, sec);
      cal.set(Calendar.MILLISECOND, ms);
      return BAbsTime.make(cal.getTime().getTime(), tz);
    }
    catch(Exception e)
    {
      throw new IOException("Invalid BAbsTime: " + s);
    }
  }
  
  public void encode(DataOutput encoder) throws IOException  
  {
    throw new UnsupportedOperationException();
  }


  @Override
  public String encodeToString() throws IOException  
  {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public boolean equals(Object obj)
  {
    // The private constructor leaves DEFAULT as the only instance this class creates, so identity
    // is enough.
    return this == obj;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final ValueDocDecoder.BogTypeResolver TYPE_RESOLVER = new ValueDocDecoder.BogTypeResolver()
  {
    // Returns BLocalTimeUtil.DEFAULT instead of a BAbsTime when the
    // decoder uses the plain bog decoder plugin.

    @Override
    public BValue newInstance(ValueDocDecoder decoder, BComplex parent, String propName,
                              Property prop, String typeStr)
    {
      BValue result = super.newInstance(decoder, parent, propName, prop, typeStr);

      // The swap needs the plugin's class to equal BogDecoderPlugin exactly, so decoders using a
      // subclass of that plugin still get a normal BAbsTime.
      if ((result instanceof BAbsTime) && 
           (decoder.getPlugin().getClass() == ValueDocDecoder.BogDecoderPlugin.class))
        return BLocalTimeUtil.DEFAULT;

      return result;
    }
  };
}
