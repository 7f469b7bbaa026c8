/*
 * Stores a batch job in a zipped, encoded data file at ^batchJob/logs/<module>_<history record
 * type>/<timestamp>.bjl and reads it back on demand. create copies the job, resets its passwords
 * and writes the copy together with the encoded log text. The find and findLocal overloads rebuild
 * candidate paths from a job type and local start time through pathFor. They then look the file up
 * either in the file space reached from a base object or in the local file system. getJob and
 * getLogContents decode the file once through BLocalTimeUtil and cache the result until setStore
 * swaps the backing store. Each file access runs inside AccessController.doPrivileged.
 */
package com.tridium.batchJob;

import com.tridium.batchJob.history.BHistoryJobSummaryManager;
import com.tridium.util.TimeFormat;

import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.baja.batchJob.BBatchJob;
import javax.baja.data.BIDataValue;
import javax.baja.file.BDataFile;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.types.log.BILogFile;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.Lexicon;

/**
 * Log file holding an encoded copy of a batch job and its log contents.
 */
public class BBatchJobLogFile
  extends BDataFile
  implements BILogFile
{    
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.batchJob.BBatchJobLogFile(198207273)1.0$ @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBatchJobLogFile.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BBatchJobLogFile(BIFileStore store)
  {
    super(store);
  }

  @SuppressWarnings("RedundantNoArgConstructor")
  public BBatchJobLogFile()
  {
  }


  /**
   * With no job type given, the lookup tries every type registered under BBatchJob.
   */
  public static BBatchJobLogFile find(BAbsTime startTime, final BObject base)
  {
    return find(null, startTime, base);
  }

////////////////////////////////////////////////////////////////
// Utility Methods
////////////////////////////////////////////////////////////////

  public static BBatchJobLogFile find(final Type jobType, final BAbsTime startTime, final BObject base)
  {
    // A null start time cannot name a file, so the lookup fails as unresolved before any file
    // access.
    if (startTime.isNull())
      throw new UnresolvedException();

    try
    {
      return AccessController.doPrivileged(new PrivilegedExceptionAction<BBatchJobLogFile>()
      {
        public BBatchJobLogFile run()
          throws Exception
        {
          // The "file:" ord is resolved against base, so base decides which file space is
          // searched.
          BFileSpace space = (BFileSpace)BOrd.make("file:").get(base);
          
          if (jobType == null)
          {
            for (TypeInfo type : Sys.getRegistry().getTypes(BBatchJob.TYPE.getTypeInfo()))
            {

              // pathFor returns null for job types with no history record type; those types are
              // skipped. The first type whose file exists wins.
              FilePath path = pathFor(type, startTime, base);
              if (path != null)
              {
                BBatchJobLogFile result = (BBatchJobLogFile)space.findFile(path);
                
                if (result != null)
                  return result;
              }  
            }
            
            // No candidate type had a log file at this start time.
            throw new UnresolvedException();
          }
          else
          {
            BBatchJobLogFile result = (BBatchJobLogFile)space.findFile(
              pathFor(jobType.getTypeInfo(), startTime, base));
            
            if (result == null)  
              throw new UnresolvedException();
              
            return result;
          }
        }
      });
      
    }
    catch (PrivilegedActionException e)
    {
      // doPrivileged wraps only checked exceptions in PrivilegedActionException, so unchecked
      // ones, such as the unresolved lookups above, reach the caller unchanged.
      throw new BajaRuntimeException("Error finding log file", e);
    }
  }

  public static BBatchJobLogFile findLocal(BAbsTime startTime)
  {
    return findLocal(null, startTime);
  }


  /**
   * Same search as find, but against BFileSystem.INSTANCE with no base object.
   */
  public static BBatchJobLogFile findLocal(final Type jobType, final BAbsTime startTime)
  {
    if (startTime.isNull())
      throw new UnresolvedException();

    try
    {
      return AccessController.doPrivileged(new PrivilegedExceptionAction<BBatchJobLogFile>()
      {
        public BBatchJobLogFile run()
          throws Exception
        {
          if (jobType == null)
          {
            // Only concrete subtypes of BBatchJob are tried here.
            for (TypeInfo type : Sys.getRegistry().getConcreteTypes(BBatchJob.TYPE.getTypeInfo()))
            {
              FilePath path = pathFor(type, startTime, null);
              if (path != null)
              {
                BBatchJobLogFile result = (BBatchJobLogFile)BFileSystem.INSTANCE.findFile(path);
                
                if (result != null)
                  return result;
              }  
            }
            
            throw new UnresolvedException();
          }
          else
          {
            BBatchJobLogFile result = (BBatchJobLogFile)BFileSystem.INSTANCE.findFile(
              pathFor(jobType.getTypeInfo(), startTime, null));
            
            if (result == null)  
              throw new UnresolvedException();
              
            return result;
          }
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw new BajaRuntimeException(e);
    }
  }
  
  
  /**
   * The job's start time is checked for null, but the path is built from its local start time and
   * its own type.
   */
  public static BBatchJobLogFile find(BBatchJob job, BObject base)
    throws UnresolvedException
  {
    if (job.getStartTime().isNull())
      throw new UnresolvedException();

    return find(job.getType(), job.getLocalStartTime(), base);
  }

  /**
   * Creates the file at the path for the job's type and local start time. It writes one zipped
   * document holding two children: "job", a copy of the job, and "logContents", the encoded log
   * text. Checked failures, from file creation or encoding, come out of doPrivileged wrapped in
   * PrivilegedActionException.
   */
  public static BBatchJobLogFile create(final BBatchJob job)
      throws Exception
  {
    return AccessController.doPrivileged(new PrivilegedExceptionAction<BBatchJobLogFile>()
    {
      public BBatchJobLogFile run()
        throws Exception
      {
        BBatchJobLogFile result = (BBatchJobLogFile) BFileSystem.INSTANCE.makeFile(
          pathFor(job.getType().getTypeInfo(), job.getLocalStartTime(), null));

        OutputStream out = result.getOutputStream();
        ValueDocEncoder enc = new ValueDocEncoder(out, null);
    
        // Transient properties are written too, so the stored copy also keeps values that normal
        // persistence would skip.
        enc.setEncodeTransients(true);
        enc.setZipped(true);
    
        // The password reset below works on this copy, so the live job is not changed.
        BComplex jobCopy = (BComplex) job.newCopy();
        
        // Now we need make sure and get rid of all the passwords!
        removePasswords(jobCopy);
    
        BComponent doc = new BComponent();
        doc.add("job", jobCopy);

        try
        {
          doc.add("logContents", BString.make(job.log().encode()));
        }
        catch (Exception e)
        {
          // If the log cannot be encoded, a lexicon message takes its place so the job itself is
          // still saved.
          doc.add("logContents", BString.make(
            Lexicon.make("batchJob").getText("BatchJob.logContentEncodingFail")));
        }
    
        enc.encodeDocument(doc);
    
        // The encoder is closed before the raw stream so that its zipped output is finished first.
        enc.close();
        out.close();
        
        return result;
      }        
    });
  }
  
  /**
   * Walks every property depth first. Each BPassword value is replaced by BPassword.DEFAULT, and
   * each nested BComplex is searched the same way.
   */
  private static void removePasswords(BComplex complex)
  {
    Property[] propertiesArray = complex.getPropertiesArray();
    for (Property property : propertiesArray)
    {
      BValue value = complex.get(property);
      if (value instanceof BPassword)
        complex.set(property, BPassword.DEFAULT);
      else
      if (value instanceof BComplex)
        removePasswords((BComplex) value);
    }
  }
  
  public BBatchJob getJob()
    throws Exception
  {
    parse();
    return job;
  }

  public BString getLogContents()
    throws Exception
  {
    parse();
    return logContents;
  }
  
  /**
   * A null job means the file is not yet decoded. Decoding goes through BLocalTimeUtil, so
   * timestamps use its type resolver. A NullPointerException, for example when the document has no
   * "job" child and setLogFile is called on null, is swallowed. That leaves job null, so the next
   * call decodes again. logContents then falls back to BString.DEFAULT if it was never set.
   */
  private void parse()
    throws Exception
  {
    if (job == null)
    {
      AccessController.doPrivileged(
        new PrivilegedExceptionAction<Void>()
        {
          public Void run()
            throws Exception
      {
        try
        {
          BComponent decoded = (BComponent) BLocalTimeUtil.decodeBogFile(BBatchJobLogFile.this);
          
          job = (BBatchJob) decoded.get("job");
          // Links the decoded job back to this file.
          job.setLogFile(BBatchJobLogFile.this);
          
          logContents = (BString) decoded.get("logContents");
        }
        catch (NullPointerException npe)
        {
        }
      
        if (logContents == null)
          logContents = BString.DEFAULT;
            
        return null;
      }
        });
    }
  }

  /**
   * Reads the time back from the file name in the local time zone. The name must match
   * JOB_FILENAME_FORMAT, that is date, time and milliseconds followed by a literal ".bjl", or a
   * BajaRuntimeException is thrown.
   */
  public BAbsTime getFilenameTime()
  {
    try
    {
      SimpleDateFormat fmt = new SimpleDateFormat(JOB_FILENAME_FORMAT);
      fmt.setTimeZone(BTimeZone.getLocal().getJavaTimeZone());
      return BAbsTime.make(fmt.parse(getFileName()).getTime());
    }
    catch (ParseException pe)
    {
      throw new BajaRuntimeException("Invalid log file name");
    }
  }

////////////////////////////////////////////////////////////////
// BIFile
////////////////////////////////////////////////////////////////

  @Override
  public void setStore(BIFileStore store)
  {
    // Clearing the job makes the next getJob or getLogContents decode the new store.
    super.setStore(store);
    
    //wipe cache of old instance
    job = null;
  }

////////////////////////////////////////////////////////////////
// BMime
////////////////////////////////////////////////////////////////

  public String getMimeType()
  {
    return "application/niagara-batch-job-log";
  }

////////////////////////////////////////////////////////////////
// BINavNode
////////////////////////////////////////////////////////////////

  public String getNavDescription(Context cx)
  {
    // Log files are leaf nodes in the nav tree, with no description and no children.
    return null;
  }
  
  public boolean hasNavChildren()
  {
    return false;
  }
  
  public BINavNode[] getNavChildren()
  {
    return new BINavNode[0];
  }
  
  public BINavNode getNavChild(String navName)
  {
    return null;
  }

////////////////////////////////////////////////////////////////
// Paths
////////////////////////////////////////////////////////////////

  private static FilePath pathFor(TypeInfo jobType, BAbsTime startTime, BObject base)
  {
    // The folder is named after the history record type mapped to the job type, not the job type
    // itself. A type with no such mapping has no log path.
    TypeInfo historyType = BHistoryJobSummaryManager.getJobHistoryRecordType(jobType);

    if (historyType == null)
      return null;

    FilePath result = new FilePath("^batchJob/logs");
    result = result.merge(historyType.getModuleName() + "_" + historyType.getTypeName());

    // getFilenameTime parses this name with JOB_FILENAME_FORMAT, so a change to either format
    // affects the other.
    result = result.merge(TimeFormat.format(startTime, TIMESTAMP_FORMAT) + ".bjl");

    return result;
  }
  
  
////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  private BBatchJob job = null;
  /**
   * Decoded log text, cached by parse alongside job.
   */
  private BString logContents = null;

  public static final String JOB_FILENAME_FORMAT = "yyyyMMdd_HHmmss.SSS.'bjl'";
  /**
   * Facets that make TimeFormat render the start time, down to milliseconds, for use in the file
   * name.
   */
  public static final BFacets TIMESTAMP_FORMAT = 
    BFacets.make(new String[] {"timeFormat", "showDate", "showTime", "showSeconds", "showMilliseconds"}, 
                 new BIDataValue[] { BString.make("YYYYMMDD_HHmmss"), 
                                     BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE});
}
