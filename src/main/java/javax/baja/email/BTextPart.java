/*
 * Email part carrying a text body in a multi-line text property. The constructors chain down to
 * the filename constructor of BEmailPart, then set the text and, when given, the MIME type.
 */
package javax.baja.email;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTextPart represents text component of an email.
 */
public class BTextPart
   extends BEmailPart
{
   public static final Property text = newProperty(0, "", BFacets.make("multiLine",true));

   public String getText() { return getString(text); }
   public void setText(String v) { setString(text, v, null); }

   //region Type
   
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BTextPart.class);
   
   //endregion Type
   
   /**
    * Convenience constructor.
    */
   public BTextPart(String filename, String text, String mimeType)
   {
      this(filename, text);
      setMimeType(mimeType);
   }
   
   /**
    * Convenience constructor.
    */
   public BTextPart(String filename, String text)
   {
      super(filename);
      setText(text);
   }
   
   /**
    * Convenience constructor.
    */
   public BTextPart(String text)
   {
      // Uses an empty filename.
      this("", text); //$NON-NLS-1$
   }

   /**
    * Zero-arg Constructor.
    */
   public BTextPart()
   {  }
   
   /**
    * Renders the part as its raw text, ignoring the context.
    */
   public String toString(Context cx) { return getText(); }
   
   /**
    * Shared default instance with empty filename and text.
    */
   public static final BTextPart DEFAULT = new BTextPart("", ""); //$NON-NLS-1$ //$NON-NLS-2$
}
