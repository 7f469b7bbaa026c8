/*
 * Holds a file chooser's browsing state: the current space, a directory within it (null means the
 * space's root), a file filter and a set of selected files. Changes to the directory or the filter
 * call pathModified on the installed Support, and selection changes call selectionModified, so a
 * view subclasses Support to refresh itself. getChildren and getPath read the directory and the
 * filter to produce the listing and the path down to the current directory.
 */
package com.tridium.ui.file;

import java.util.ArrayList;
import java.util.Vector;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleSpace;

public class FileChooserModel
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public FileChooserModel(BSpace space)
  {
    this.space = space;
    // A no-op Support is installed so that notifications always have a target; setSupport must not
    // be given null, since every notifying method calls it directly.
    setSupport(new FileChooserModel.Support());
  }

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  public void setSupport(FileChooserModel.Support support)
  {
    this.support = support;
  }

  public BSpace getSpace()
  {
    return space;
  }

  public void setSpace(BSpace space)
  {
    // Only a different space resets the directory to the root. No pathModified is sent here;
    // moveUpDirectory follows it with setDirectory(null), which sends it.
    if (this.space != space)
    {
      this.space = space;
      directory = null;
    }
  }

  public BINavNode getDirectory()
  {
    return directory;
  }

  public void setDirectory(BINavNode dir)
  {
    directory = dir;
    support.pathModified();
  }

  public BINavNode[] getChildren()
  {
    ArrayList<BINavNode> list = new ArrayList<BINavNode>();
    if (directory == null)
    {
      BINavNode[] nav = space.getNavChildren();
      for (int i = 0; i < nav.length; i++)
        if (nav[i] instanceof BIFile)
        {
          // Directories are always listed, and other files only when the filter accepts them, so a
          // null filter hides every plain file. Nodes that are not files pass unfiltered.
          if (nav[i] instanceof BIDirectory || (filter != null && filter.accept((BIFile) nav[i])))
            list.add(nav[i]);
        }
        else list.add(nav[i]);
    }
    else
    {
      BINavNode[] kids = directory.getNavChildren();
      for (int i = 0; i < kids.length; i++)
        if (kids[i] instanceof BIFile)
        {
          if (kids[i] instanceof BIDirectory || (filter != null && filter.accept((BIFile) kids[i])))
            list.add(kids[i]);
        }
        else list.add(kids[i]);
    }

    BINavNode[] temp = new BINavNode[list.size()];
    return list.toArray(temp);
  }

  public void moveUpDirectory()
  {
    if (directory != null)
    {
      // Get the parent
      BINavNode node = directory.getNavParent();
      // A parent that is not a file marks the top of the file tree. In a module file space the
      // chooser then climbs out to the module space root; otherwise it goes to the root of the
      // current space.
      if (node instanceof BIFile)
        setDirectory(node);
      else if (node == null && BModule.isModuleFileSpace(space))
      {
        // setSpace must come first: it clears the directory silently, and the setDirectory(null)
        // after it is what notifies the view of the new location.
        setSpace(BModuleSpace.INSTANCE);
        setDirectory(null);
      }
      else setDirectory(null);
    }
  }

  public BINavNode[] getPath()
  {
    ArrayList<BINavNode> path = new ArrayList<BINavNode>();

    BINavNode parent = directory;
    while (parent != null)
    {
      path.add(parent);
      // The walk stops at the first ancestor that is not a file, so the path holds only file
      // nodes; for directory c under b under a it collects c, b, a.
      BINavNode node = parent.getNavParent();
      if (node instanceof BIFile)
        parent = node;
      else
        parent = null;
    }

    BINavNode[] reverse = new BINavNode[path.size()];
    // Reversing gives root-first order, a, b, c; a null directory yields an empty array.
    for (int i = 0; i < path.size(); i++)
      reverse[path.size() - 1 - i] = path.get(i);

    return reverse;
  }

  public IFileFilter getFilter()
  {
    return filter;
  }

  public void setFilter(IFileFilter filter)
  {
    this.filter = filter;
    support.pathModified();
  }

  public boolean isSelected(BIFile file)
  {
    for (int i = 0; i < selection.size(); i++)
    {
      BIFile x = selection.elementAt(i);
      // Files match by nav name alone, so two files with equal names count as one selection entry.
      if (x.getNavName().equals(file.getNavName()))
        return true;
    }
    return false;
  }

  public void select(BIFile file)
  {
    if (!isSelected(file))
      selection.add(file);
    // Sent even when the file was already selected.
    support.selectionModified();
  }

  public void deselect(BIFile file)
  {
    for (int i = 0; i < selection.size(); i++)
    {
      BIFile x = selection.elementAt(i);
      // Only the first match is removed, and the notification follows whether or not a match was
      // found.
      if (x.getNavName().equals(file.getNavName()))
      {
        selection.remove(i);
        break;
      }
    }
    support.selectionModified();
  }

  public void deselectAll()
  {
    selection.clear();
    support.selectionModified();
  }

  public BIFile[] getSelectedFiles()
  {
    BIFile[] n = new BIFile[selection.size()];
    return selection.toArray(n);
  }

  public final void chooseSelectedFiles()
  {
    support.chooseSelectedFiles();
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  static public class Support
  {
    public void pathModified()
    {
    }

    public void selectionModified()
    {
    }

    public void chooseSelectedFiles()
    {
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BSpace space;
  private BINavNode directory;
  private IFileFilter filter = IFileFilter.all;
  private Vector<BIFile> selection = new Vector<BIFile>();

  Support support;

}
