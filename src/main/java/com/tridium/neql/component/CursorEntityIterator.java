/*
 * Adapts a SlotCursor to Iterator<Entity>, advancing with next(Entity.class) so only Entity values
 * come out. hasNext fetches one value ahead into current and sets cursorMoved, so the following
 * next returns it without advancing; done latches once the cursor is exhausted.
 */
package com.tridium.neql.component;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.baja.sys.SlotCursor;
import javax.baja.tag.Entity;

/**
 * A class that turns a SlotCursor into an Iterator. It only returns Entities.
 */
public class CursorEntityIterator implements Iterator<Entity>
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

    public CursorEntityIterator(SlotCursor slotCursor)
    {
        this.slotCursor = slotCursor;
    }

//////////////////////////////////////////////////////////////////////////
// Iterator
//////////////////////////////////////////////////////////////////////////

    @Override
    public boolean hasNext()
    {
        if( done )
            return false;

        // Repeated hasNext calls return the cached answer instead of moving the cursor again.
        if( cursorMoved )
            return current != null;

        current = nextImpl();
        cursorMoved = true;
        return current != null;
    }

    @Override
    public Entity next()
    {
        if( done )
        {
            throw new NoSuchElementException();
        }

        if( cursorMoved )
        {
            cursorMoved = false;
            return current;
        }

        // next without a preceding hasNext advances directly. Example: with one entity E, hasNext
        // caches E, next returns E, hasNext then finds nothing and sets done, and a further next
        // throws NoSuchElementException.
        cursorMoved = false;
        current = nextImpl();

        if( current != null )
        {
            return current;
        }

        throw new NoSuchElementException();
    }

    private Entity nextImpl()
    {
        if( done )
        {
            return null;
        }

        // Advance the cursor to the next Entity; when there is none, the iteration is done
        if( !slotCursor.next(Entity.class) )
        {
            // Latching done keeps later calls from asking an exhausted cursor again.
            done = true;
            return null;
        }
        else
        {
            return (Entity)slotCursor.get();
        }
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

    private boolean cursorMoved = false;
    private boolean done = false;
    private Entity current;
    private SlotCursor slotCursor;
}
