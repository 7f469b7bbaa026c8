package javax.baja.sys;

/**
 * CopyHints is used while copying components to indicate how the
 * copy process should behave.
 *
 */
public class CopyHints
{

  @Override
  public String toString()
  {
    return "CopyHints defaultOnClone=" + defaultOnClone +
            " swizzleHandles="         + swizzleHandles;
  }

  /**
   * By default, while copying, properties which have the
   * onClone() method override return a new instance of each
   * property.  Set defaultOnClone to false to force
   * the default instance for all properties to be used.
   */
  public boolean defaultOnClone = true;

  /**
   * By default, while copying, the copy's default status
   * is used.  Set defaultStatus to true to force the
   * target's status to match the source.
   */
  public boolean defaultStatus = false;

  /**
   * By default, the source component's handles are left
   * intact (though the new component will still be indexed
   * in the SpaceIndex).  Set swizzleHandles to true to give the
   * new component a new handle, and recursively swizzle the
   * the new component's subtree.
   */
  public boolean swizzleHandles = false;

  /*
   * Set keepHandles to true to preserve the handle of component in the
   * case where the class name has changed (eg. via a rename).
   */
  public boolean keepHandles = false;

  /**
   * Context
   */
  public Context cx = null;
}
