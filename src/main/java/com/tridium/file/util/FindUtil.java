/*
 * Runs filtered searches for files and directories. A factory method (files, directories or
 * filesAndDirectories) creates a SearchParameters builder, and fluent setters record the criteria
 * on it. A terminal from(...) call then stores the file space and calls prepareSearch, which lists
 * the entries of the root. preparePredicate turns the criteria into one combined predicate, and
 * matchFiles walks the entries depth first, adding matches until maxResults is reached. The
 * builder's fields are the only shared state, and they stay set after a search, so the same
 * builder can run the search again.
 */
package com.tridium.file.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.baja.file.BDirectory;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileSpace;
import javax.baja.file.FilePath;
import javax.baja.file.zip.BZipFile;
import javax.baja.file.zip.BZipSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A quick and easy way to collect a list of files or
 * directories after filtering the contents by a variety of
 * criteria.
 *
 */
public class FindUtil
{
  /**
   * Holds only static members and is never instantiated.
   */
  private FindUtil() {}

  /**
   * Matches are added into fileList, which from(BIFileSpace) creates and returns.
   */
  private static void prepareSearch(SearchParameters params, List<BIFile> fileList)
  {
    final BIFile[] entries; // potential matches located in the file spaces
    // With no root path, the search starts at the top of the file space.
    if (params.rootPath == null) // if no root then this is the parent
      entries = params.fileSpace.listFiles();
    else  // if a root supplied, then see if it's a directory
    {
      BIFile rootFile = params.fileSpace.findFile(params.rootPath);
      // A missing root, or a root that is a plain file, ends the search quietly and leaves the
      // list empty.
      if (rootFile == null || !rootFile.isDirectory())
        return;
      entries = ((BIDirectory)rootFile).listFiles();
    }
    // listFiles can return null here, and that also ends the search with an empty list.
    if (entries == null) return;  // no files found in directory

    Predicate<BIFile> fileFilter = preparePredicate(params);
    // The predicate is built once per search and reused for every entry, at every depth.
    matchFiles(entries, fileList, fileFilter, params.recursive, params.maxResults);
  }

  /**
   * Filter files based on supplied criteria
   */
  private static void matchFiles
    (BIFile[] entries, List<BIFile> fileList, Predicate<BIFile> fileFilter, boolean recursive, int maxResults)
  {
    // Each entry is tested and then, if it is a directory, searched at once, so a directory comes
    // before its contents in the results.
    if (entries == null) return;  // directory could not be listed, so skip it
    for(BIFile f: entries)  // loop through files then directories if recursive
    {
      // The size is checked before each entry, and the outer loops see the same list, so the whole
      // walk stops. For a files-only search with maxResults 2 over [a, dir{b, c}, d]: a is added,
      // b is added, the inner loop returns at c, and the outer loop returns at d, giving [a, b].
      if(fileList.size()>=maxResults)  // no more searching if filled to max
        return;

      // Entries that fail the filter are skipped, but a failing directory is still searched below.
      if (fileFilter.test(f))  // if it's a file that passes the filter test
        fileList.add(f);

      // Recursion ignores the filter, so name or type criteria never cut off a subtree.
      if (f.isDirectory() && recursive)
        matchFiles(((BIDirectory)f).listFiles(), fileList, fileFilter, recursive, maxResults);
    }
  }

  /**
   * Take the search parameters and determine which filters are required
   * and apply them.
   */
  private static Predicate<BIFile> preparePredicate(SearchParameters params)
  {
    // With no criteria set, any non-null entry matches. When includeDirectories is false only
    // files pass, even if includeFiles is also false. Only directories pass when includeFiles
    // alone is false. Both kinds pass when both flags are true.
    Predicate<BIFile> predicate = (f) -> f!=null;  // place holder (object filters to a list of objects)

    // FIRST: directory exclusion (files or directories)
    if (!params.includeDirectories) // if dirs are excluded (only include files)
      predicate = predicate.and((f)-> !f.isDirectory());
    else if (!params.includeFiles)  // if files are excluded (only include directories)
      predicate = predicate.and(BIFile::isDirectory);

    // SECOND: does a name property (name, startsWith, endsWith) fail to match
    if (params.startsWith != null)
      predicate = predicate.and((f) -> f.getFileName().startsWith(params.startsWith));
    // All name tests that are set must hold, and they are case-sensitive: startsWith "log" with
    // endsWith ".txt" matches "log1.txt" but not "Log1.txt".
    if (params.contains != null)
      predicate = predicate.and((f) -> f.getFileName().contains(params.contains));
    // endsWith is applied to the whole file name, extension included.
    if (params.endsWith != null)
      predicate = predicate.and((f) -> f.getFileName().endsWith(params.endsWith));

    // THIRD: type tests
    if (params.fileType != null)
      predicate = predicate.and((f) -> Sys.getRegistry().getFileTypeForExtension(f.getExtension()).is(params.fileType));

    // The type test, when set, looks up the registered file type for each entry's extension and
    // keeps the entry only if that type is fileType or a subtype of it.
    return predicate;
  }

////////////////////////////////////////////////////////////////
// Search factories
////////////////////////////////////////////////////////////////

  /**
   * Start a search of both directories and files within a root path.
   */
  public static SearchParameters filesAndDirectories()
  {
    // Both flags are set, so the predicate adds no kind filter.
    SearchParameters find = new SearchParameters();
    find.includeDirectories = true;
    find.includeFiles = true; // this is the fall through, but wanted to be explicit
    return find;
  }

  /**
   * Start a search of directories within a root path.
   */
  public static SearchParameters directories()
  {
    // includeFiles stays false, so only directories pass.
    SearchParameters find = new SearchParameters();
    find.includeDirectories = true;
    return find;
  }

  /**
   * Start a search of files within a root path.
   */
  public static SearchParameters files()
  {
    // includeDirectories stays false, so only files pass.
    SearchParameters find = new SearchParameters();
    find.includeFiles = true;
    return find;
  }

  /**
   * Used to describe the parameters of a file or directory search and are implemented in
   * a fluent style where each parameter explicitly cast the SearchParameters builder
   * and returns it. The order of the calls -from-, -recursively- does matter.
   */
  public static class SearchParameters
  {
    /**
     * Instances are obtained only through the FindUtil factories, which set the include flags.
     */
    private SearchParameters() {}

    /**
     * Makes this search recurse directories under the root path.
     */
    public SearchParameters recursively()
    {
      // The flag is read only when a terminal from(...) runs the search.
      this.recursive = true;
      return this;
    }

    /**
     * Defines the directory root where the find will start.
     */
    public SearchParameters fromPath(FilePath rootPath)
    {
      // Asserts run only with assertions enabled. Without them, a null here clears the root, and
      // the search then starts at the top of the file space.
      assert (rootPath != null);
      this.rootPath = rootPath;
      return this;
    }

    /**
     * Creates a filter that uses a file names that start with the string supplied.
     */
    public SearchParameters nameStartsWith(String startsWith)
    {
      // Each name setter replaces its previous value; calling it twice keeps only the second
      // string.
      assert (startsWith!=null);
      this.startsWith = startsWith;
      return this;
    }

    /**
     * Creates a filter that uses a file names that contains the string supplied.
     */
    public SearchParameters nameContains(String contains)
    {
      // Matches anywhere in the name, including at the start or the end.
      assert (contains!=null);
      this.contains = contains;
      return this;
    }

    /**
     * Creates a filter that uses a file names that end with the string supplied.
     */
    public SearchParameters nameEndsWith(String endsWith)
    {
      // The same replacement rule applies as for the other name setters.
      assert (endsWith!=null);
      this.endsWith = endsWith;
      return this;
    }

    /**
     * Sets an upper bound on the number of files returned by the
     * search. This search will default to 100 max results.
     */
    public SearchParameters maxResults(int maxResults)
    {
      // If assertions are off and the value is zero or negative, matchFiles returns before adding
      // anything, so the result is empty.
      assert (maxResults > 0);
      this.maxResults = maxResults;
      return this;
    }

    /**
     * @param fileType required, which will be used to create a predicate mapping
     *                 the file extension of the files found, to this file type.
     */
    public SearchParameters ofType(Type fileType)
    {
      // The type test uses is(), so subtypes of fileType also match.
      assert(fileType != null);
      this.fileType = fileType;
      return this;
    }

    /* TERMINAL METHODS - these build the search, apply filters to root path and return a list of files */

    /**
     * @param fileSpace is the parent of the root directory.
     */
    public List<BIFile> from(BIFileSpace fileSpace)
    {
      // Each call searches into a new list; the stored fileSpace and the other criteria stay on
      // the builder afterwards.
      assert (fileSpace != null);
      this.fileSpace = fileSpace;
      List<BIFile> fileList = new ArrayList<>();
      FindUtil.prepareSearch(this, fileList);
      return fileList;
    }

    /**
     * @param zipFile zip file whose contents will be searched.
     * @return files of contained within a zip file.
     */
    public List<BIFile> from(BZipFile zipFile)
    {
      assert (zipFile != null);
      // getFileSpace makes a new BZipSpace over the zip file for each call.
      return from(getFileSpace(zipFile));
    }

    /**
     * @param directory directory whose contents will be searched.
     *                  If no root path was set, the directory's
     *                  path is used as the root.
     */
    public List<BIFile> from(BDirectory directory)
    {
      assert (directory != null);
      // The directory's path is used only when fromPath was not called first, so a root set
      // earlier takes precedence; this is why the order of calls matters.
      if (rootPath == null)
        rootPath = directory.getFilePath();

      // Because this is a directory, getFileSpace returns its file space, and the root path set
      // above picks the directory within it.
      return from(getFileSpace(directory));
    }

    /**
     * Get a file space for the supplied file.
     *
     * If the file is a Zip file, then create a file space
     * using the file instance; if it is itself a file space,
     * use it; if it is a directory, use its file space.
     *
     * @return a file space that can be used as the starting
     * point for a search, or null if the source is neither
     * a zip file, a file space nor a directory.
     */
    public static BIFileSpace getFileSpace(BIFile source)
    {
      // A zip file is checked first, so it is searched as a space of its own, not as a plain file.
      assert (source != null);
      final BIFileSpace fs;
      if(source instanceof BZipFile)
        fs = new BZipSpace((BZipFile)source);
      else if (source instanceof BIFileSpace)
        fs = (BIFileSpace)source;
      else if(source.isDirectory())
        fs = source.getFileSpace();
      else
        return null;
      // Only space-producing sources reach this point; any other source has already returned null.
      return fs;
    }

    /**
     * Used when maxResults is never called.
     */
    private int maxResults = 100;
    /**
     * All three flags start false; the factories set the include flags, and recursively sets
     * recursive.
     */
    private boolean includeDirectories, includeFiles, recursive;
    private FilePath rootPath;
    private String startsWith, contains, endsWith;
    private Type fileType;  // get a type for the extension
    /**
     * Set by from(BIFileSpace) just before prepareSearch reads it.
     */
    private BIFileSpace fileSpace;
  }
}
