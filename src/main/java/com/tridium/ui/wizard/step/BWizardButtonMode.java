/*
 * Holds a set of wizard buttons (back, next, finish, cancel) as bit flags in one int, stored as an
 * interned immutable simple value. merge sets a mode's bits and remove clears them, and each
 * returns the interned instance for the new combination. The can* checks test whether a flag's bit
 * is present. Values are encoded and decoded as a plain BInteger, and decoding interns the result
 * through make.
 */
package com.tridium.ui.wizard.step;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWizardButtonMode
  extends BSimple
{

  private BWizardButtonMode( int selection )
  {
    this.selection = selection;
  }

  private static BWizardButtonMode make( int val )
  {
    // Every instance passes through intern(), so equal bit sets share one instance.
    return (BWizardButtonMode) new BWizardButtonMode( val ).intern();
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  public BWizardButtonMode merge( BWizardButtonMode mode )
  {
    // Bitwise OR: back (1) merged with next (2) gives 3, for which canBack and canNext are true
    // and canFinish is false.
    return make( selection | mode.selection );
  }

  public BWizardButtonMode remove( BWizardButtonMode mode )
  {
    // Clears the given mode's bits; removing next from 3 leaves 1, which is back.
    return make( selection & ~mode.selection );
  }

  public boolean canNext()
  {
    // True only when every bit of next is set; for the none mode (0) all four checks are false.
    return ( next.selection & selection ) == next.selection;
  }

  public boolean canBack()
  {
    return ( back.selection & selection ) == back.selection;
  }

  public boolean canFinish()
  {
    return ( finish.selection & selection ) == finish.selection;
  }

  public boolean canCancel()
  {
    return ( cancel.selection & selection ) == cancel.selection;
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  public int getValue()
  {
    return selection;
  }

  public int hashCode()
  {
    return selection;
  }

  public boolean equals( Object obj )
  {
    // handle null
    if( obj == null )
    {
      return false;
    }

    if( !( obj instanceof BWizardButtonMode ) )
    {
      return false;
    }

    BWizardButtonMode sel = (BWizardButtonMode) obj;
    // Equality and hashCode both depend only on the bit value, so they stay consistent.
    return sel.selection == selection;
  }

  /*-----------------------------------------------------------------------------------------------------------------*/
  
  public void encode( DataOutput encoder )
    throws IOException
  {
    BInteger.make( selection ).encode( encoder );
  }

  public BObject decode( DataInput decoder )
    throws IOException
  {
    // Reads the value in the same BInteger form that encode writes.
    int val = ( (BInteger) BInteger.DEFAULT.decode( decoder ) ).getInt();
    return make( val );
  }

  public String encodeToString()
    throws IOException
  {
    return BInteger.make( selection ).encodeToString();
  }

  public BObject decodeFromString( String s )
    throws IOException
  {
    int val = ( (BInteger) BInteger.DEFAULT.decodeFromString( s ) ).getInt();
    return make( val );
  }

  /*-----------------------------------------------------------------------------------------------------------------*/

  private int selection = 0;

  /**
   * One bit per button, so any combination fits in the low four bits; none has no bits set and is
   * also the DEFAULT.
   */
  public static final BWizardButtonMode none = make( 0 );
  public static final BWizardButtonMode back = make( 1 );
  public static final BWizardButtonMode next = make( 1 << 1 );
  public static final BWizardButtonMode finish = make( 1 << 2 );
  public static final BWizardButtonMode cancel = make( 1 << 3 );

  public static final BWizardButtonMode DEFAULT = none;

//region Type
  
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType( BWizardButtonMode.class );

//endregion Type
  
}
