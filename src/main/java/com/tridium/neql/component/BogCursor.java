package com.tridium.neql.component;

import java.util.Stack;

import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BICredentials;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordHistory;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * A slot cursor that walks the tree of values below a root complex.
 */
public class BogCursor
    implements SlotCursor<Slot>
{

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

    /**
     * Constructor which iterates the entire tree of the root
     * and returns only BComponent types.
     */
    public BogCursor(BComponent root, Context c)
    {
        this(root, Integer.MAX_VALUE, null, false, c);
    }

    /**
     * Constructor specifying a maximum depth and return types for the
     * query.
     */
    public BogCursor(BComplex root, int depth, Type[] returnTypes, boolean stop, Context c)
    {
        this.root = root;
        this.depth = depth;
        this.returnTypes = returnTypes != null && returnTypes.length != 0 ? returnTypes : new Type[]{BComponent.TYPE};
        this.stop = stop;
        this.context = c;

        // determine if just components are being returned
        this.componentOnly = true;
        for( int i = 0; i < this.returnTypes.length; i++ )
        {
            if( !this.returnTypes[i].is(BComponent.TYPE) )
            {
                this.componentOnly = false;
                break;
            }
        }
    }

    public Context getContext()
    {
        return this.context;
    }

//////////////////////////////////////////////////////////////////////////
// BogCursor
//////////////////////////////////////////////////////////////////////////

    /**
     * Get the root of this traversal.
     */
    public BComplex root()
    {
        return root;
    }

//////////////////////////////////////////////////////////////////////////
// SlotCursor
//////////////////////////////////////////////////////////////////////////

    /**
     * Get the current target BObject.
     */
    @Override
    public BObject target()
    {
        return current.target();
    }

    /**
     * Move forward one slot.
     */
    @Override
    public boolean next()
    {
        return next(returnTypes);
    }

    /**
     * Move forward one slot until target is a BObject.
     */
    public boolean nextObject()
    {
        // while there are still BObjects to iterate                 
        while( next(returnTypes) )
            if( getTypeAccess() == 7 )
                return true;
        return false;
    }

    /**
     * Move forward one slot until target is a BComponent.
     */
    @Override
    public boolean nextComponent()
    {
        // while there are still BComponents to iterate                 
        while( next(returnTypes) )
            if( get().isComponent() )
                return true;
        return false;
    }

    /**
     * Move forward one slot until target is an instance of a type.
     */
    @Override
    public boolean next(Class<?> cls)
    {
        // while there are still BObjects to iterate                 
        while( next(returnTypes) )
            if( cls.isInstance(get()) )
                return true;
        return false;
    }

    /**
     * Move forward one slot until target is one the types given.  If nothing
     * is found false is returned.
     */
    public boolean next(Type[] returnTypes)
    {
        while( nextImpl() )
        {
            BValue value = get();

            // exclude passwords, credentials and authenticators
            if( value instanceof BPassword || value instanceof BPasswordHistory ||
                value instanceof BICredentials || value instanceof BAbstractAuthenticator )
                continue;

            if( isMatch((BObject)value, returnTypes) )
            {
                // when stop is set, the children of a match are not visited
                if( this.stop )
                    this.stopped = true;

                return true;
            }
        }
        return false;
    }

    /**
     * Move forward one slot.
     */
    private boolean nextImpl()
    {
        // if max depth 0 return straight away
        if( depth == 0 )
            return false;

        // special case first time through
        if( current == null )
        {
            if( !root.isComplex() )
                return false;

            this.current = root.asComplex().getProperties();

            // if we are only returning components
            // make sure the first component is returned
            if( this.componentOnly )
                return this.current.nextComponent();
            return this.current.next();
        }

        // new root
        BComplex newRoot = null;
        SlotCursor newRootProps = null;

        // new root props
        boolean hasProps = false;

        // if the previous node had it's stop flag set 
        // or it's depth has been reached, don't check it for
        // children and just find the next sibling
        if( !stopped && currentDepth+1 < depth )
        {
            // If we're only processing components, make sure current.get() is a component before getting its children.
            if( componentOnly ? current.get().isComponent() : current.get().isComplex() )
            {
                newRoot = (BComplex)current.get();
                newRootProps = null;
                newRootProps = newRoot.getProperties();

                // If we're only processing components ALSO make sure there's a component in the list of props.
                if( this.componentOnly )
                {
                    if( newRootProps.nextComponent() )
                        hasProps = true;
                }
                else // We're also processing other things, so any prop will do.
                {
                    if( newRootProps.next() )
                        hasProps = true;
                }
            }
        }

        // clears flag
        stopped = false;

        // drill down to new root or find the next sibling
        if( hasProps )
        {
            currentDepth++;
            if( nodeStack == null )
                nodeStack = new Stack();
            nodeStack.push(current);
            current = newRootProps;
            return true;
        }
        else
        {
            while( this.componentOnly ? !this.current.nextComponent() : !this.current.next() )
            {
                // if the stack is empty we've reached the end
                if( nodeStack == null || nodeStack.empty() )
                    return false;

                // pop the parent node
                current = (SlotCursor)nodeStack.pop();
                currentDepth--;
            }
        }
        return true;
    }

    private boolean isMatch(BObject o, Type[] types)
    {
        for( int i = 0; i < types.length; i++ )
        {
            if( o.getType().is(types[i]) )
                return true;
        }
        return false;
    }

    /**
     * Get the current slot in the ongoing traversal.
     */
    @Override
    public Slot slot()
    {
        return current.slot();
    }

    /**
     * Get the current property in the ongoing traversal.
     */
    @Override
    public Property property()
    {
        return current.property();
    }

    /**
     * Get the current property type access.
     */
    @Override
    public int getTypeAccess()
    {
        return current.getTypeAccess();
    }

    /**
     * Get the current property value.
     */
    @Override
    public BValue get()
    {
        return current.get();
    }

    /**
     * Cleanup. Stops the traversal and drops the
     * reference to the current cursor.
     */
    public void close()
    {
        depth = 0;
        current = null;
    }

    /////////////////////////////////////////////////////////////////////////
    // Primitive Gets
    /////////////////////////////////////////////////////////////////////////

    /**
     * Get boolean primitive.
     */
    @Override
    public boolean getBoolean()
    {
        return current.getBoolean();
    }


    /**
     * Get int primitive.
     */
    @Override
    public int getInt()
    {
        return current.getInt();
    }

    /**
     * Get long primitive.
     */
    @Override
    public long getLong()
    {
        return current.getLong();
    }

    /**
     * Get float primitive.
     */
    @Override
    public float getFloat()
    {
        return current.getFloat();
    }

    /**
     * Get double primitive.
     */
    @Override
    public double getDouble()
    {
        return current.getDouble();
    }

    /**
     * Get String primitive.
     */
    @Override
    public String getString()
    {
        return current.getString();
    }

    /**
     * Get action assuming this slot is an action.
     */
    public Action action()
    {
        return slot().asAction();
    }

    /**
     * Get topic assuming this slot is a topic.
     */
    public Topic topic()
    {
        return slot().asTopic();
    }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

    public static final int ALL = Integer.MAX_VALUE;

    private BComplex root;
    private int depth;
    private Type[] returnTypes;
    private boolean componentOnly;
    private boolean stop;
    private boolean stopped = false;

    // current slot cursor
    private SlotCursor<Property> current;
    private int currentDepth = 0;

    // stack of parent cursors
    private Stack nodeStack;

    private Context context;
}
