/*
 * Yields the given component exactly once as an Entity, then reports no more elements; done is the
 * only state.
 */
package com.tridium.neql.component;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.baja.sys.BComponent;
import javax.baja.tag.Entity;

/**
 * Class SingleComponentIterator iterates over a single
 * BComponent.
 */
public class SingleComponentIterator implements Iterator<Entity>
{

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    public SingleComponentIterator(BComponent component)
    {
        // There is no null check, so a null component is returned once as null.
        this.component = component;
    }

//////////////////////////////////////////////////////////////////////////
// Public Methods
//////////////////////////////////////////////////////////////////////////

    @Override
    public boolean hasNext()
    {
        return !done;
    }

    @Override
    public Entity next()
    {
        if( !done )
        {
            // Set before returning, so hasNext is false after the first next and a second next
            // throws.
            done = true;
            // The cast to Entity is checked only at run time, when next is first called.
            return (Entity)component;
        }
        else
        {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove()
    {
        // Removal is not supported, since the single element is not owned by any collection here.
        throw new UnsupportedOperationException();
    }

//////////////////////////////////////////////////////////////////////////
// Private Data Members
//////////////////////////////////////////////////////////////////////////

    private boolean done = false;
    private BComponent component;
}
