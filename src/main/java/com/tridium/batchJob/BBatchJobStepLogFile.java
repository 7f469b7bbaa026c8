/*
 * Stores one batch job step in a zipped, encoded data file at ^batchJob/logs/<module>_<step
 * history record type>/<timestamp>.bjsl and decodes it back lazily. create writes a copy of the
 * step details, the owning job's start time and the step's encoded log text. The find and
 * findLocal overloads take a step type and local start time from details, a summary or a history
 * record, build the path with pathFor and resolve it as an ord. Resolution is against a base
 * object or, for the local forms, a null base. The stored job start time connects a step file to
 * its job: getJobLogFile searches for the job's .bjl file from this file. Decoded values are
 * cached until setStore replaces the store.
 */
package com.tridium.batchJob;

import com.tridium.batchJob.history.BHistoryJobSummaryManager;
import com.tridium.batchJob.history.BJobStepHistoryRecord;
import com.tridium.util.TimeFormat;

import java.io.IOException;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.data.BIDataValue;
import javax.baja.file.BDataFile;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.types.log.BILogFile;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

/**
 * Log file holding encoded job step details, the job start time and
 * the step's log contents.
 */
public class BBatchJobStepLogFile
  extends BDataFile
  implements BILogFile
{    
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.batchJob.BBatchJobStepLogFile(3550280052)1.0$ @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBatchJobStepLogFile.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BBatchJobStepLogFile(BIFileStore store)
  {
    super(store);
  }

  @SuppressWarnings("RedundantNoArgConstructor")
  public BBatchJobStepLogFile()
  {
  }
  
  /**
   * Each find overload differs only in where it reads the step type and local start time from.
   */
  public static BBatchJobStepLogFile find(final BJobStepDetails details, final BObject base)
  {
    return getLogFile(pathFor(details.getStepType(), details.getLocalStartTime(), base), base);
  }
  
  public static BBatchJobStepLogFile find(final BTypeSpec stepType, final BAbsTime stepStartTime, final BObject base)
  {
    return getLogFile(pathFor(stepType, stepStartTime, base), base);
  }

  public static BBatchJobStepLogFile find(final BIJobStepSummary summary, final BObject base)
  {
    return getLogFile(pathFor(summary.getStepType(), summary.getLocalStartTime(), base), base);
  }
  
  /**
   * The local variants pass a null base through getLocalLogFile.
   */
  public static BBatchJobStepLogFile findLocal(final BJobStepDetails details)
  {
    return getLocalLogFile(pathFor(details.getStepType(), details.getLocalStartTime(), null));
  }

  
  public static BBatchJobStepLogFile findLocal(final BTypeSpec stepType, final BAbsTime stepStartTime)
  {
    return getLocalLogFile(pathFor(stepType, stepStartTime, null));
  }

  
  public static BBatchJobStepLogFile findLocal(final BJobStepHistoryRecord historyRecord)
  {
    return getLocalLogFile(pathFor(historyRecord.getStepType(), historyRecord.getLocalStartTime(), null));
  }
  
  private static BBatchJobStepLogFile getLocalLogFile(final FilePath path)
  {
    return getLogFile(path, null);
  }
  
  /**
   * Resolves the path as an ord inside a privileged block. Checked failures are rethrown as
   * BajaRuntimeException, while unchecked ones pass straight through.
   */
  private static BBatchJobStepLogFile getLogFile(final FilePath path, final BObject base)
  {
    try
    {
      return AccessController.doPrivileged(
        new PrivilegedExceptionAction<BBatchJobStepLogFile>()
        { 
          public BBatchJobStepLogFile run() throws Exception
          {
            return (BBatchJobStepLogFile) BOrd.make(path).get(base);
          }
        });
    }
    catch (PrivilegedActionException e)
    {
      throw new BajaRuntimeException(e);
    }
  }


  /**
   * Creates the step file and writes a zipped document with three children: "stepDetails", a copy
   * of the details; "jobStartTime", so the job's own log file can be found later; and
   * "logContents", the encoded step log. An encoding failure is not caught here. It leaves through
   * the finally blocks, which close the encoder and then the stream, and a checked one is rethrown
   * as BajaRuntimeException.
   */
  public static BBatchJobStepLogFile create(final BJobStepDetails details, final BAbsTime jobStartTime)
    throws IOException
  {
    try
    {
      return AccessController.doPrivileged(
        new PrivilegedExceptionAction<BBatchJobStepLogFile>()
        {
          public BBatchJobStepLogFile run()
            throws Exception
          {
            BBatchJobStepLogFile result = (BBatchJobStepLogFile) BFileSystem.INSTANCE.makeFile(
              pathFor(details.getStepType(),
                      details.getLocalStartTime(), null));
        
            OutputStream out = result.getOutputStream();
            try
            {
            ValueDocEncoder enc = new ValueDocEncoder(out);
            try
            {
                
            // Transient properties of the details are written too.
            enc.setEncodeTransients(true);
                
            BComponent doc = new BComponent();
            doc.add("stepDetails", details.newCopy());
            doc.add("jobStartTime", jobStartTime);
            doc.add("logContents", BString.make(details.log().encode()));
        
            // Zipping only has to be enabled before encodeDocument runs.
            enc.setZipped(true);
                    
            enc.encodeDocument(doc);
            }
            finally
            {
            // Closing the encoder first finishes its output before the underlying stream is
            // closed.
            enc.close();
            }
            }
            finally
            {
            out.close();
            }
            
            return result;
           }
        });
    }
    catch (PrivilegedActionException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public BJobStepDetails getDetails()
    throws Exception
  {
    parse();
    return details;
  }


  public BAbsTime getJobStartTime()
    throws Exception
  {
    parse();
    return jobStartTime;
  }


  public BString getLogContents()
    throws Exception
  {
    parse();
    return logContents;
  }

  /**
   * The job is not stored in the step file; it is decoded from the job's own log file.
   */
  public BBatchJob getJob()
    throws Exception
  {
    return getJobLogFile().getJob();
  }
  
  /**
   * Searches every job type for a job log file at the stored job start time. The file space is
   * resolved from this step file, so the job file is looked for in the same space as this file.
   */
  public BBatchJobLogFile getJobLogFile()
    throws Exception
  {
    return BBatchJobLogFile.find(getJobStartTime(), this);
  }

  /**
   * Parses the file name with STEP_FILENAME_FORMAT in the local time zone. The name must end in a
   * literal ".bjsl", or a BajaRuntimeException is thrown.
   */
  public BAbsTime getFilenameTime()
  {
    try
    {
      SimpleDateFormat fmt = new SimpleDateFormat(STEP_FILENAME_FORMAT);
      fmt.setTimeZone(BTimeZone.getLocal().getJavaTimeZone());
      return BAbsTime.make(fmt.parse(getFileName()).getTime());
    }
    catch (ParseException pe)
    {
      throw new BajaRuntimeException("Invalid log file name");
    }
  }
  
  
  
////////////////////////////////////////////////////////////////
// Utility Methods
////////////////////////////////////////////////////////////////

  private void parse()
    throws Exception
  {
    // A null details means the file is not yet decoded. This decode runs without a privileged
    // block and catches nothing, so decoding errors reach the caller.
    if (details == null)
    {
      BComponent doc = (BComponent) BLocalTimeUtil.decodeBogFile(this); 

      details = (BJobStepDetails) doc.get("stepDetails");
      jobStartTime = (BAbsTime) doc.get("jobStartTime");

      // Links the decoded step details back to this file.
      details.setLogFile(this);
      logContents = (BString) doc.get("logContents");
      // A document without log text yields an empty string instead of null.
      if (logContents == null)
      {
        logContents = BString.DEFAULT;
      }
    }
  }

////////////////////////////////////////////////////////////////
// BIFile
////////////////////////////////////////////////////////////////

  @Override
  public void setStore(BIFileStore store)
  {
    // Clearing the cache makes the next getter decode the new store. logContents is reassigned by
    // that decode.
    super.setStore(store);
    
    //wipe cache of old instance
    details = null;
    jobStartTime = null;
  }

////////////////////////////////////////////////////////////////
// BMime
////////////////////////////////////////////////////////////////

  public String getMimeType()
  {
    return "application/niagara-batch-job-step-log";
  }

////////////////////////////////////////////////////////////////
// BINavNode
////////////////////////////////////////////////////////////////

  public String getNavDescription(Context cx)
  {
    // Step log files are leaf nodes in the nav tree, with no description and no children.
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

  private static FilePath pathFor(BTypeSpec stepType, BAbsTime startTime, BObject base)
  {
    // The folder name comes from the step history record type mapped to the step type.
    TypeInfo historyType = BHistoryJobSummaryManager.getStepHistoryRecordType(stepType.getTypeInfo());

    FilePath result = new FilePath("^batchJob/logs");
    result = result.merge(historyType.getModuleName() + "_" + historyType.getTypeName());

    // The ".bjsl" extension and timestamp must stay in line with STEP_FILENAME_FORMAT, which
    // getFilenameTime uses to parse the name.
    result = result.merge(TimeFormat.format(startTime, TIMESTAMP_FORMAT) + ".bjsl");

    return result;
  }
  
////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  private BJobStepDetails details = null;
  /**
   * Start time of the owning job, read from the document and used to locate the job log file.
   */
  private BAbsTime jobStartTime = null;
  private BString logContents = null;

  /**
   * Pattern that getFilenameTime uses to read a time back from a step file name.
   */
  public static final String STEP_FILENAME_FORMAT = "yyyyMMdd_HHmmss.SSS.'bjsl'";
  public static final BFacets TIMESTAMP_FORMAT = 
    BFacets.make(new String[] {"timeFormat", "showDate", "showTime", "showSeconds", "showMilliseconds"}, 
                 new BIDataValue[] { BString.make("YYYYMMDD_HHmmss"), 
                                     BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE, BBoolean.TRUE});
}
