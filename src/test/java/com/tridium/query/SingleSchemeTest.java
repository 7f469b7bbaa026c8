/*
 * Exercises BSingleScheme on a tree of a root with children a and b, built anew in a fresh
 * BComponentSpace before each test. Bases are reached in three ways. One resolves a full
 * "slot:...|single:" ord. One mounts a Table under the root and resolves its slot path. One wraps
 * a query result or an ord directly as the object of an OrdTarget over the root. The nested Table,
 * Thing and Result classes supply the smallest table, entity and query result the scheme reads.
 * The last case checks that each base with nothing to give fails with UnresolvedException.
 */
package com.tridium.query;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import com.tridium.sys.TestHome;
import com.tridium.sys.tag.BEntityObjectWrapper;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.query.BQueryResult;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.util.CloseableIterator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The "single:" scheme resolves the first row of a table, the first
 * entity of a query result, or the ord its base holds.
 */
public class SingleSchemeTest
{
  @BeforeAll
  public static void boot() throws Exception
  {
    // TestHome.boot returns at once once booted, so the runtime is started only once per VM.
    TestHome.boot();
  }

  @BeforeEach
  public void makeTree()
  {
    root = new BComponent();
    a = new BComponent();
    b = new BComponent();
    root.add("a", a);
    root.add("b", b);
    // A new space and root for each test mean children mounted by one test never appear in
    // another.
    space = new BComponentSpace("test", null, BOrd.NULL);
    space.setRootComponent(root);
  }

  /**
   * Mount the object under the root and resolve its slot path.
   */
  private OrdTarget mount(String name, BComponent object)
  {
    root.add(name, object);
    // The returned target's object is the mounted component, which is the base the scheme reads.
    return BOrd.make("slot:/" + name).resolve(space);
  }

  private static OrdTarget single(OrdTarget base)
  {
    // Calls the scheme directly with an empty parsed body, so any OrdTarget can serve as the base,
    // not only one reached through an ord chain.
    return BSingleScheme.INSTANCE.resolve(base, BSingleScheme.INSTANCE.parse(""));
  }

  @Test
  public void aTableGivesItsFirstRow()
  {
    root.add("table", new Table(a, b));
    OrdTarget target = BOrd.make("slot:/table|single:").resolve(space);
    // Table(a, b) has a as its first row, so a is the result, while the target's base is still the
    // table.
    assertSame(a, target.get());
    assertSame(root.get("table"), target.getBase().get());
  }

  @Test
  public void anEntityRowThatIsNoObjectIsWrapped()
  {
    Thing thing = new Thing(BOrd.make("slot:/b"));
    OrdTarget target = single(mount("table", new Table(thing, a)));
    // A Thing row comes back inside a BEntityObjectWrapper whose entity is that same Thing; it is
    // not resolved through its ord to b.
    assertTrue(target.get() instanceof BEntityObjectWrapper);
    assertSame(thing, ((BEntityObjectWrapper)target.get()).getEntity());
  }

  @Test
  public void aRowOfAnotherKindResolvesItsSlotPathCell()
  {
    OrdTarget target = single(mount("table", new Table(BString.make("slot:/b"), BString.make("slot:/a"))));
    // A BString row is resolved as the slot path in its slotPath cell: the first row holds
    // slot:/b, so the result is b, not a.
    assertSame(b, target.get());
  }

  @Test
  public void aQueryResultGivesItsFirstEntity()
  {
    OrdTarget rootTarget = BOrd.make("slot:/").resolve(space);
    // The Result is the base's object over the root target, so the scheme takes its first entity
    // and resolves that Thing's ord slot:/b.
    OrdTarget base = new OrdTarget(rootTarget, new Result(new Thing(BOrd.make("slot:/b")), new Thing(BOrd.make("slot:/a"))));
    assertSame(b, single(base).get());
  }

  @Test
  public void nothingToResolveFails()
  {
    // Each base gives nothing: an empty table, a plain component, a held ord whose slot does not
    // exist, and a query result with no entities.
    assertThrows(UnresolvedException.class, () -> single(mount("empty", new Table())));
    assertThrows(UnresolvedException.class, () -> single(BOrd.make("slot:/a").resolve(space)));
    OrdTarget rootTarget = BOrd.make("slot:/").resolve(space);
    assertThrows(UnresolvedException.class, () -> single(new OrdTarget(rootTarget, BOrd.make("slot:/nothing"))));
    assertThrows(UnresolvedException.class, () -> single(new OrdTarget(rootTarget, new Result())));
  }

////////////////////////////////////////////////////////////////
// Fixtures
////////////////////////////////////////////////////////////////

  /**
   * A component that is a table of the given rows, with one column
   * "slotPath" whose cell is the row itself.
   */
  public static class Table
    extends BComponent
    implements BITable<BIObject>
  {
    /**
     * The rows are kept in the given order in a fixed-size list over the array.
     */
    public Table(BIObject... rows)
    {
      this.rows = Arrays.asList(rows);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(Table.class);

    public TableCursor<BIObject> cursor()
    {
      return new TableCursor<BIObject>()
      {
        // The index starts at -1, so the first next() moves to row 0, and next() returns false
        // once it passes the last row.
        public boolean next() { return ++index < rows.size(); }

        public BIObject get() { return rows.get(index); }

        // Only the slotPath column has a cell, and that cell is the row object itself.
        public BIObject cell(Column column) { return column == SLOT_PATH ? get() : null; }

        private int index = -1;
      };
    }

    public ColumnList getColumns()
    {
      return new ColumnList()
      {
        // The single column is found by its name or by index 0; any other name or index gives
        // null.
        public Column get(String name) { return name.equals(SLOT_PATH.getName()) ? SLOT_PATH : null; }
        public Column get(int index) { return index == 0 ? SLOT_PATH : null; }
      };
    }

    /**
     * Built from a lambda that returns the column's name, so Column has one abstract method.
     */
    private static final Column SLOT_PATH = () -> "slotPath";

    private final List<BIObject> rows;
  }

  /**
   * An entity that is no object, known by its ord.
   */
  static class Thing
    implements Entity, BIObject
  {
    Thing(BOrd ord)
    {
      this.ord = ord;
    }

    /**
     * The ord is always present; the query-result case resolves the entity to a component through
     * it.
     */
    public Optional<BOrd> getOrdToEntity() { return Optional.of(ord); }

    /**
     * Reports the wrapper's type as its own.
     */
    public Type getType() { return BEntityObjectWrapper.TYPE; }

    private final BOrd ord;
  }

  /**
   * A query result of the given entities.
   */
  static class Result
    extends BQueryResult
  {
    Result(Entity... entities)
    {
      this.entities = Arrays.asList(entities);
    }

    public CloseableIterator<Entity> getResults()
    {
      // Each call makes a new iterator over the list, so the results can be read more than once;
      // close has nothing to release.
      Iterator<Entity> it = entities.iterator();
      return new CloseableIterator<Entity>()
      {
        public boolean hasNext() { return it.hasNext(); }

        public Entity next() { return it.next(); }

        public void close() {}
      };
    }

    private final List<Entity> entities;
  }

  private BComponent root;
  private BComponent a;
  private BComponent b;
  private BComponentSpace space;
}
