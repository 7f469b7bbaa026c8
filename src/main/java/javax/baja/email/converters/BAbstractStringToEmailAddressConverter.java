package javax.baja.email.converters;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.baja.email.BEmailAddress;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

public abstract class BAbstractStringToEmailAddressConverter
  extends BConverter
{
//////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractStringToEmailAddressConverter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static final Pattern EMAIL_PATTERN;
  
  static
  {
    Pattern tempEmailPattern = null;
    try
    {
      // optional personal name (a bare word followed by whitespace or '<', or a quoted string),
      // optional whitespace, then the address either bare or enclosed in angle brackets
      tempEmailPattern = Pattern.compile("([^\\s<>@,\"]+(?=(\\s+)|<)|\"([^\"]*)\")?(\\s*)([^\\s<>,]+|<([^<>,]*)>)");
    }
    catch(PatternSyntaxException e)
    {
      e.printStackTrace();
    }
    EMAIL_PATTERN = tempEmailPattern;
  }
  
////////////////////////////////////////////////////////////////
//Methods
//////////////////////////////////////////////////////////////
 
  protected BEmailAddress getEmailAddress(String nameEmailString)
  {
    BEmailAddress emailAddress = null;
    Matcher matcher = EMAIL_PATTERN.matcher(nameEmailString);
    if(matcher.matches())
    {
      MatchResult result = matcher.toMatchResult();
      String address = (result.group(6) != null) ? result.group(6) : result.group(5);
      String personal = (result.group(3) != null) ? result.group(3) : result.group(1);
      try
      {
        address = (address != null) ? address : "";
        personal = (personal != null) ? personal : "";
        emailAddress = BEmailAddress.make(address, personal);
      }
      catch(Exception e)
      {
        //Return null
      }
    }

    return emailAddress;
  }
}
