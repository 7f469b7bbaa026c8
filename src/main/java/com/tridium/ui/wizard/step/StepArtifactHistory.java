package com.tridium.ui.wizard.step;

import javax.baja.nre.util.Array;

/**
 * StepArtifactHistory maintains a linked-list structure of
 * {@link StepArtifact} objects
 */
public final class StepArtifactHistory
{
  public StepArtifactHistory()
  {
    clear();
  }

  /**
   * Add a StepArtifact to the StepArtifactHistory.
   *
   * @param artifact The StepArtifact to add.
   *
   * @throws IllegalArgumentException if artifact is null
   */
  public void add( StepArtifact artifact )
  {
    if( artifact == null )
    {
      throw new IllegalArgumentException( "Cannot add null StepArtifact to StepArtifactHistory!" );
    }

    // Starts to rebuild artifact chain when a new entry has been added and
    // you are currently not at the last entry
    if( isForward() )
    {
      current.next.last = current.next = null;
      tail = current;
    }

    // Association with its antecedent
    Entry entry = new Entry( artifact );
    entry.last = tail;

    // Add to the end of the artifact chain, make current
    current = tail = tail.next = entry;
  }

  /**
   * Move forward one entry.  If possible, return the next
   * StepArtifact.
   *
   * @return Forwarded StepArtifact object.
   */
  public StepArtifact forward()
  {
    if( !isForward() )
    {
      return null;
    }

    current = current.next;
    return current.artifact;
  }

  /**
   * Move backward one entry.  If possible, return the previous
   * StepArtifact.
   *
   * @return Backward StepArtifact object.
   */
  public StepArtifact backward()
  {
    if( !isBackward() )
    {
      return null;
    }

    current = current.last;
    return current.artifact;
  }

  /**
   * Clear the StepArtifactHistory chain.
   */
  public void clear()
  {
    tail = head = current = new Entry( null );
    head.last = tail;
  }

  /**
   * Update the current StepArtifact with a new artifact.
   *
   * @param artifact The StepArtifact to add.
   *
   * @throws IllegalArgumentException if artifact is null
   */
  public void updateCurrent( StepArtifact artifact )
  {
    if( artifact == null )
    {
      throw new IllegalArgumentException(
        "Cannot update StepArtifact with null value to StepArtifactHistory!" );
    }
    if( !this.isEmpty() )
    {
      current.artifact = artifact;
    }
  }

  /**
   * Removes the current StepArtifact and everything after it.
   */
  public void removeCurrent()
  {
    if( isEmpty() )
    {
      return;
    }

    // Step the tail back
    tail = current.last;

    // Break association with its children...
    tail.next = current.last = null;
    current = tail;
  }

  /**
   * Check to see if current chain has a forward artifact.
   *
   * @return True if forward artifact exists, false otherwise.
   */
  public boolean isForward()
  {
    return ( current.next != null );
  }

  /**
   * Check to see if current chain contains a backward artifact.
   *
   * @return True if backward artifact exists, false otherwise.
   */
  public boolean isBackward()
  {
    if( isEmpty() )
    {
      return false;
    }

    return current.last != head;
  }

  /**
   * Check to see if the StepArtifactHistory is empty.
   *
   * @return true if empty, false otherwise.
   */
  public boolean isEmpty()
  {
    return head == tail;
  }

  /**
   * Look into a next StepArtifact object in list.
   *
   * @return Look at a next StepArtifact object
   */
  public StepArtifact peekForward()
  {
    if( !isForward() )
    {
      return null;
    }

    return current.next.artifact;
  }

  /**
   * Look into a backward StepArtifact object in list.
   *
   * @return Look at a backward StepArtifact object
   */
  public StepArtifact peekBackward()
  {
    if( !isBackward() )
    {
      return null;
    }

    return current.last.artifact;
  }

  /**
   * @return Get the current StepArtifact object
   */
  public StepArtifact getCurrent()
  {
    return current.artifact;
  }

  /**
   * @return Get an array of all current step artifacts until the current artifact.
   */
  public StepArtifact[] getCurrentStepArtifacts()
  {
    Array<StepArtifact> artifacts = new Array<StepArtifact>( StepArtifact.class );
    Entry entry = head.next;
    for( ; entry != null; entry = entry.next )
    {
      if( entry.artifact == null )
      {
        throw new IllegalStateException( "StepArtifact is null in StepArtifactHistory!" );
      }
      artifacts.add( entry.artifact );
      if( entry == current )
      {
        break;
      }
    }
    return artifacts.trim();
  }

  /**
   * @return Get an array of all current step artifacts
   */
  public StepArtifact[] getStepArtifacts()
  {
    Array<StepArtifact> artifacts = new Array<StepArtifact>( StepArtifact.class );
    for( Entry entry = head.next; entry != null; entry = entry.next )
    {
      if( entry.artifact == null )
      {
        throw new IllegalStateException( "StepArtifact is null in StepArtifactHistory!" );
      }
      artifacts.add( entry.artifact );
    }
    return artifacts.trim();
  }

  /**
   * Searches the history for the first StepArtifact
   * whose step equals the given WizardStep.
   *
   * @return the matching StepArtifact, or null if none
   */
  public StepArtifact searchForArtifact( WizardStep step )
  {
    StepArtifact artifact = null;
    for( Entry entry = head.next; entry != null; entry = entry.next )
    {
      if( entry.artifact == null )
      {
        throw new IllegalStateException( "StepArtifact is null in StepArtifactHistory!" );
      }
      if( entry.artifact.getStep().equals( step ) )
      {
        artifact = entry.artifact;
        break;
      }
    }
    return artifact;
  }

  /**
   * Searches the history for the first StepArtifact whose
   * class is assignable from the given class.
   *
   * @return the matching StepArtifact, or null if none
   */
  public StepArtifact searchForArtifact( Class<?> stepArtifactCls )
  {
    StepArtifact artifact = null;
    for( Entry entry = head.next; entry != null; entry = entry.next )
    {
      if( entry.artifact == null )
      {
        throw new IllegalStateException( "StepArtifact is null in StepArtifactHistory!" );
      }
      if( entry.artifact.getClass().isAssignableFrom( stepArtifactCls ) )
      {
        artifact = entry.artifact;
        break;
      }
    }
    return artifact;
  }

  /**
   * Dump the StepArtifactHistory chain.
   */
  public void dump()
  {
    StepArtifact[] artifacts = getStepArtifacts();
    System.out.println( "Dumping Step Artifact History..." );
    System.out.println( "Current Step Artifact: " + getCurrent() );
    for( int i = 0; i < artifacts.length; i++ )
    {
      System.out.println( "Step Artifact: " + artifacts[i] );
    }
  }

  //////////////////////////////////////////////////////////////////
  // Wizard Step Entry Class
  //////////////////////////////////////////////////////////////////

  private static class Entry
  {
    private Entry( StepArtifact artifact )
    {
      this.artifact = artifact;
    }

    private StepArtifact artifact;

    private Entry next;

    private Entry last;
  }

  ///////////////////////////////////////////////////////////////////
  // Private
  ///////////////////////////////////////////////////////////////////

  private Entry head;

  private Entry tail;

  private Entry current;
}
