package com.tridium.neql.component;

import java.util.Iterator;

import javax.baja.sys.BComponent;
import javax.baja.tag.Entity;

/**
 * Implements an Iterator over the component tree starting at the
 * specified root. The only type of Entity that is returned is BComponent.
 */
public class ComponentTreeIterator
    implements Iterator<Entity>
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

    public ComponentTreeIterator(BComponent root)
    {
        this.root = root;
        this.cursorIterator = new CursorEntityIterator(new BogCursor(root, null));
    }

//////////////////////////////////////////////////////////////////////////
// Iterator
//////////////////////////////////////////////////////////////////////////

    @Override
    public boolean hasNext() { return cursorIterator.hasNext(); }

    @Override
    public Entity next() { return cursorIterator.next(); }

    @Override
    public void remove() { throw new UnsupportedOperationException(); }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

    private BComponent root;

    private Iterator<Entity> cursorIterator;

}
