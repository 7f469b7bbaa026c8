package com.tridium.util;

import java.util.Optional;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;

/**
 * Provides the definition for an ord scheme that can substitute a target ORD to
 * an alternate form based on how the scheme will ultimately navigate the ORD.
 * <p>
 *   Recall that an ORD may contain a series of ORD schemes and queries, but one
 *   scheme's NavHandler can deliver the navigation instruction to the next.  This
 *   means the source ORD provided by an end user may not exactly be how the result
 *   of the operation is delivered.
 * </p>
 * <p>
 *   This interface declares methods for implementations of an ORD scheme
 *   that will substitute terminal ORDs from their end-user authored reference to
 *   an alternate reference that corresponds with the underlying navigation instruction.
 * </p>
 * <p>
 *   Use the static method {@link #findSubstitutableOrdScheme(BOrd)} to identify
 *   any substitutable ORD scheme contained within a given ORD.
 * </p>
 * <p>
 *   Use the static method {@link #convertToSubstituteComponentOrd(BOrd, OrdTarget, Context)}
 *   to convert the source ORD, after resolving it to an {@link OrdTarget}, to the
 *   appropriate substitute ORD.
 * </p>
 *
 * Implementers may:
 * <ul>
 *   <li>Override the {@link #convertToSubstituteOrd(BOrd, OrdTarget, Context)} method</li>
 * </ul>
 *
 * Implementers should refer to:
 * <ul>
 *   <li>{@link #convertToSubstituteComponentOrd(BOrd, OrdTarget, Context)} to leverage the conversion algorithm in the case where users have specified a full path to a terminal component in their ords.</li>
 *   <li>{@link BISubstitutableOrdScheme#findSubstitutableOrdScheme(BOrd)} to locate the substitutable scheme, if any, in the target ord.</li>
 * </ul>
 */
@NiagaraType
public interface BISubstitutableOrdScheme
  extends BInterface
{
  Type TYPE = Sys.loadType(BISubstitutableOrdScheme.class);

  /**
   * Computes the substitute ord based on the {@link OrdTarget} in the current session context.
   * <p>
   *   By default this delegates to
   *   {@link #convertToSubstituteComponentOrd(BOrd, OrdTarget, Context)}.
   *   The ord must be a full ord which includes a terminal component.
   * </p>
   *
   * <p>
   *   Apart from returning an alternate reference to the input ord, this method is expected
   *   to return the same ord when it the input is already the authored form.
   * </p>
   *
   * @param ord an instance of {@link BOrd} to compute.
   * @param result The result of successfully resolving <code>ord</code>.
   * @param cx The current running context.
   * @return a resolved component ORD, if possible.
   */
  default BOrd convertToSubstituteOrd(BOrd ord, OrdTarget result, Context cx)
  {
    return convertToSubstituteComponentOrd(ord, result, cx);
  }

  /**
   * Examines the current execute context and, based on the results of resolving
   * the target ord, generates a substitute ORD for the resolved component, if any.
   * <p>
   *   The input ORD must be a full ORD indicating a terminal object, not a partial ORD.
   * </p>
   *
   * @param ord an instance of {@link BOrd} to compute.
   * @param result The result of resolving the ord in the active context.
   * @param cx The current running context.
   * @return the substituted <code>BOrd</code> instance.
   */
  static BOrd convertToSubstituteComponentOrd(BOrd ord, OrdTarget result, Context cx)
  {
    try
    {
      BComponent component = result != null ? result.getComponent() : null;
      if(component == null)
      {
        return ord;
      }

      BOrd substituteOrd = (component instanceof BVirtualComponent)? component.getNavOrd() : component.getAbsoluteOrd();
      if(substituteOrd == null)
      {
        return ord;
      }

      Slot[] slots = result.getPropertyPathInComponent();
      if(slots == null)
      {
        Slot slot = result.getSlotInComponent();
        if(slot != null)
        {
          slots = new Slot[]{slot};
        }
      }

      if(slots != null && slots.length > 0)
      {
        StringJoiner sj = new StringJoiner("/", "slot:", "");
        for (Slot slot : slots)
        {
          sj.add(slot.getName());
        }
        substituteOrd = BOrd.make(substituteOrd, sj.toString());
      }

      ViewQuery viewQuery = result.getViewQuery();
      if(viewQuery != null)
      {
        substituteOrd = BOrd.make(substituteOrd, viewQuery);
      }

      // keep the substitute as host/session relative as the original ord
      BOrd originalNormalizedOrd = ord.normalize();
      String originalOrdStr = originalNormalizedOrd.encodeToString();
      if(originalNormalizedOrd.relativizeToHost().encodeToString().equals(originalOrdStr))
      {
        substituteOrd = substituteOrd.relativizeToHost();
      }
      if(originalNormalizedOrd.relativizeToSession().encodeToString().equals(originalOrdStr))
      {
        substituteOrd = substituteOrd.relativizeToSession();
      }

      return substituteOrd;
    }
    catch(Exception e)
    {
      Logger.getLogger("ord.substitution").log(Level.WARNING, "Unexpected error while computing substitute ORD for " + ord, e);
      return ord;
    }
  }


  /**
   * Returns the first instance of {@link BISubstitutableOrdScheme}, if any, contained
   * within the given ORD.
   * @param ord The ORD to be searched for a {@link BISubstitutableOrdScheme}.
   * @return the first substitutable scheme found in the ORD, or an empty {@code Optional} instance.
   */
  static Optional<BISubstitutableOrdScheme> findSubstitutableOrdScheme(BOrd ord)
  {
    try
    {
      if(ord != null && !ord.isNull())
      {
        OrdQuery[] queries = ord.parse();
        for (OrdQuery ordQuery : queries)
        {
          Optional<BOrdScheme> ordScheme = BOrdScheme.find(ordQuery.getScheme());
          if (ordScheme.orElse(null) instanceof BISubstitutableOrdScheme)
          {
            return ordScheme.map(s -> (BISubstitutableOrdScheme)s);
          }
        }
      }
    }
    catch(Exception e)
    {
      Logger logger = Logger.getLogger("ord.substitution");
      if (logger.isLoggable(Level.FINE))
      {
        logger.log(Level.FINE, "Unexpected error while checking for substitutable ORD schemes in " + ord, e);
      }
    }
    return Optional.empty();
  }

}
