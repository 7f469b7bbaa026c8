// Stand-in for the desktop shell's saved state of a folder manager (javax.baja.workbench.mgr.folder).
package javax.baja.workbench.mgr.folder;

/**
 * FolderState is the state of a manager with folders kept between visits.
 */
public class FolderState
{
}
