/*
 * Resolves the "single" ord scheme by reducing a base target to one object: a query result or
 * table gives its first entry, and a base ord is resolved against the base space. The helpers read
 * only that first entry and close the iterator or cursor through try-with-resources. Any failure
 * is rethrown as UnresolvedException, and a null outcome becomes one too. When a station serves a
 * Fox session, table entries come back as session-relative ords rather than resolved objects.
 */
package com.tridium.query;

import com.tridium.sys.tag.BEntityObjectWrapper;
import com.tridium.util.BISubstitutableOrdScheme;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQueryResult;
import javax.baja.space.BISpaceNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.util.CloseableIterator;

/**
 * Resolves a single object from a base ord target that is a query result, a table or an ord.
 */
@NiagaraType(ordScheme = "single")
@NiagaraSingleton
public final class BSingleScheme
  extends BOrdScheme
  implements BISubstitutableOrdScheme
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BSingleScheme()
  {
    super("single");
  }

////////////////////////////////////////////////////////////////
// Control
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance.
   */
  public static final BSingleScheme INSTANCE = new BSingleScheme();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Type for {@code BSingleScheme}.
   */
  public static final Type TYPE = Sys.loadType(BSingleScheme.class);

////////////////////////////////////////////////////////////////
// BOrdScheme
////////////////////////////////////////////////////////////////

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BObject baseObject = base.get();
    BObject result = null;

    // The branches are tried in this order; a base that is none of these three types leaves result
    // null and fails below.
    if (baseObject instanceof BQueryResult)
    {
      result = getSingleFromQueryResult((BQueryResult) baseObject, base);
    }
    else if (baseObject instanceof BITable)
    {
      result = getSingleFromTableResult((BITable<?>) baseObject, base);
    }
    else if (baseObject instanceof BOrd)
    {
      try
      {
        // The base ord is made session-relative, then resolved in the base space with the base
        // target as context.
        result = ((BOrd) baseObject).relativizeToSession().get(base.getSpace(), base);
      }
      catch (Exception e)
      {
        throw new UnresolvedException("Could not resolve single result for ORD: " + base.getOrd() + " (unresolvable ORD found: " + baseObject + ')', e);
      }
    }

    // Empty query results, empty tables, missing slotPath columns and entities without an ord all
    // arrive here as null.
    if (result == null)
    {
      throw new UnresolvedException("Could not resolve single result for ORD: " + base.getOrd());
    }

    // The new target is chained to the base, so the base target stays reachable from the returned
    // one.
    return new OrdTarget(base, result);
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  /**
   * Helper to resolve result for {@code BQueryResult}.
   */
  private static BObject getSingleFromQueryResult(BQueryResult queryResult, OrdTarget base)
  {
    try (CloseableIterator<Entity> results = queryResult.getResults())
    {
      // Only the first entity is read; any later ones are ignored, and closing the iterator ends
      // the iteration.
      if (!results.hasNext()) { return null; }

      Entity entity = results.next();

      // An entity that is not a component is resolved through its own ord; if it has none, null is
      // returned.
      if (!(entity instanceof BComponent))
      {
        return entity.getOrdToEntity()
          .map(o -> o.get(base.getSpace(), base))
          .orElse(null);
      }

      BObject obj = BEntityObjectWrapper.makeEntityObject(entity);

      return obj;
    }
    catch (Exception e)
    {
      throw new UnresolvedException("Could not resolve single result for ORD: " + base.getOrd(), e);
    }
  }

  /**
   * Helper to resolve result for {@code BITable}.
   */
  private static BObject getSingleFromTableResult(BITable<?> table, OrdTarget base)
  {
    try (TableCursor<?> cursor = table.cursor())
    {
      if (!cursor.next()) { return null; }

      Object obj = cursor.get();

      // The request counts as Fox only when the base carries a "foxSessionId" facet.
      boolean isFox = base != null && base.getFacet("foxSessionId") != null;

      if (obj instanceof Entity)
      {
        // Inside a station on a Fox request, the entity's session-relative ord is returned in
        // place of the entity; a BOrd is itself a BObject.
        if (isFox && Sys.isStation())
        {
          BOrd ord = ((Entity) obj).getOrdToEntity()
            .map(o -> o.relativizeToSession())
            .orElse(null);

          return ord;
        }

        BObject baseObject = BEntityObjectWrapper.makeEntityObject((Entity) obj);

        return baseObject;
      }

      // Space nodes are checked after entities, so an object that is both follows the entity
      // branch.
      if (obj instanceof BISpaceNode)
      {
        if (isFox && Sys.isStation())
        {
          BOrd ord = ((BISpaceNode) obj).getAbsoluteOrd();

          // A node with no absolute ord returns null here, which resolve reports as unresolved.
          if (ord != null)
          {
            ord = ord.relativizeToSession();
          }

          return ord;
        }

        // A space node that is not a BObject cannot be returned as one, so it yields null.
        if (obj instanceof BObject)
        {
          BObject baseObject = (BObject) obj;

          return baseObject;
        }

        return null;
      }

      // Rows holding neither an entity nor a space node fall back to a "slotPath" column; without
      // that column the row cannot be resolved.
      Column slotPathColumn = table.getColumns().get("slotPath");

      if (slotPathColumn == null) { return null; }

      // The cell's string form is parsed as an ord, for example a slot path cell becomes an ord of
      // that same text.
      BOrd slotPathOrd = BOrd.make(cursor.cell(slotPathColumn).toString());

      if (isFox && Sys.isStation())
      {
        return slotPathOrd;
      }

      // Outside the Fox-in-station case the slot path ord is resolved in the base space.
      BObject baseObject = slotPathOrd.get(base.getSpace(), base);

      return baseObject;
    }
    catch (Exception e)
    {
      throw new UnresolvedException("Could not resolve single result for ORD: " + base.getOrd(), e);
    }
  }
}
