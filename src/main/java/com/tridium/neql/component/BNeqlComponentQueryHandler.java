/*
 * Tells the neql query base class which entities to search for a scope. canHandle checks the scope
 * and scheme, and getIteratorForScope picks how to enumerate the components under that scope.
 */
package com.tridium.neql.component;

import java.util.Iterator;

import javax.baja.agent.BIAgent;
import javax.baja.naming.OrdTarget;
import javax.baja.neql.BNeqlEntityQueryHandler;
import javax.baja.neql.BNeqlScheme;
import javax.baja.query.BQueryScheme;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;

/**
 * Handles neql queries over a BComponentSpace or a component subtree.
 */
public class BNeqlComponentQueryHandler extends BNeqlEntityQueryHandler implements BIAgent
{
    public boolean canHandle(OrdTarget scope, BQueryScheme scheme)
    {
        // The scope target must be a BComponentSpace or a BComponent readable by the operator, and the schemes must be the same
        boolean validScope = ( (scope.get() instanceof BComponentSpace) || (scope.get() instanceof BComponent) ) && scope.getPermissionsForTarget().hasOperatorRead();
        // Schemes are compared by id, so any scheme reporting the neql scheme's id is accepted.
        boolean validScheme = scheme.getId().equals(BNeqlScheme.INSTANCE.getId());
        return validScope && validScheme;
    }

    @Override
    protected Iterator<? extends Entity> getIteratorForScope(OrdTarget scope)
    {
        BObject scopeObj = scope.get();
        if( scopeObj instanceof BComponent )
        {
            BComponent scopeComp = (BComponent)scopeObj;
            // A component that is the root of its space is treated like the space itself, so the
            // space's iterateAllComponents is used; a component with no space falls through to the
            // subtree walk.
            if( scopeComp.getComponentSpace() != null && scopeComp.getComponentSpace().getRootComponent().equals(scopeComp) )
            {
                // We are the root component
                return scopeComp.getComponentSpace().iterateAllComponents();
            }
            else
            {
                // ComponentTreeIterator walks only below this component through BogCursor, which
                // starts at the root's properties, so scopeComp itself is not returned.
                return new ComponentTreeIterator((BComponent)scopeObj);
            }
        }
        else if( scopeObj instanceof BComponentSpace )
        {
            return ((BComponentSpace)scopeObj).iterateAllComponents();
        }
        else
        {
            // Reached only for scopes that are neither a component nor a space, which canHandle
            // rejects.
            throw new UnsupportedOperationException();
        }
    }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNeqlComponentQueryHandler.class);

}
