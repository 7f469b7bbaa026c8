/*
 * Keeps batch job and job step summaries as history records, with one history per record type,
 * found through registry agents on each job or step type and named "/station/recordTypeName".
 * startAsync waits for the history service, then creates any missing histories and, in that case,
 * clears the rest and rebuilds all of them from the batch job log files, completing the future
 * that whenManagerStarted hands out. Writes append records under a shared lock, and listing runs
 * one BQL query per record-type history and merges the cursors, each fixed to its history's time
 * zone. Disposal flags records as disposed, housekeeping drops records older than the first
 * non-disposed one, and removeSummaryManager deletes every history.
 */
package com.tridium.batchJob.history;

import com.tridium.batchJob.BBatchJobLogFile;
import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.batchJob.TZFixedHistoryCollectionsCursor;
import com.tridium.bql.query.BBqlEngine;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BIBatchJobSummary;
import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.batchJob.BIJobSummaryManager;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.collection.AbstractCursor;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryQuery;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.naming.BOrd;
import javax.baja.query.BExpression;
import javax.baja.query.BQuery;
import javax.baja.query.util.Predicates;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Cursor;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * The Type Info BJobSummaryManager stores all job and job step summaries
 * in a history.
 *
 */
public class BHistoryJobSummaryManager
        extends BComponent
    implements BIJobSummaryManager
{
    @Override
    public Type getType()
    {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BHistoryJobSummaryManager.class);

    /**
     * Returns null when no record type is registered as an agent on the job's type. Otherwise it
     * instantiates that record type and fills it from the job. A type that is not a BBatchJob
     * subtype makes getJobHistoryRecordType throw IllegalArgumentException.
     */
    @Override
    public BIBatchJobSummary makeJobSummary(BBatchJob job)
    {
      TypeInfo historyType = getJobHistoryRecordType(job.getType().getTypeInfo());
      if (historyType == null)
      {
        return null;
      }
      BIBatchJobSummary result = (BIBatchJobSummary)historyType.getInstance();
      result.updateJob(job);
      return result;
    }

    @Override
    public BIJobStepSummary makeStepSummary(BJobStepDetails details, BAbsTime jobStartTime)
    {
      // The step record type comes from the agent on the step's type, and the record is filled
      // from the step details.
      BJobStepHistoryRecord result = makeStepRecord(details);
      // The job start time ties this step record to its job.
      result.setJobStartTime(jobStartTime);
      return result;
    }

    @Override
    public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type jobType, BObject base)
      throws Exception
    {
      // A null predicate makes the overload filter on "not disposed" and the job type alone.
      return listJobSummaries(jobType, null, base);
    }

    @Override
    public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type jobType, String propName, BSimple propValue,
                                                                        BObject base)
      throws Exception
    {
      // The single property match is ANDed with the disposed and job-type filters in the overload.
      return listJobSummaries(jobType, Predicates.eq(propName, propValue), base);
    }

    @Override
    public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type jobType, BExpression predicate,
                                                                        BObject base) {
      // exclude disposed jobs
      BExpression notDisposed = Predicates.eq("disposed", BBoolean.FALSE);
      // Callers' filters are always narrowed, so disposed records never appear in a listing.
      if (predicate == null) {
        predicate = notDisposed;
      } else {
        predicate = Predicates.and(predicate, notDisposed);
      }
      // expand to include historical subtypes
      predicate = Predicates.and(predicate, Predicates.eq("jobType", jobType.getTypeSpec()));
      // A job type may have several record-type agents, and each gets its own history query. For
      // example, two agents give two cursor entries, while no agents give an empty merged cursor.
      TypeInfo[] recordTypes = getJobHistoryRecordTypes(jobType.getTypeInfo());
      TZFixedHistoryCollectionsCursor.Entry[] entries =
            new TZFixedHistoryCollectionsCursor.Entry[recordTypes.length];
      BQuery q = new BQuery().where(predicate);
      BBqlEngine engine = new BBqlEngine();
      for (int i=0; i<recordTypes.length; i++) {
        // The query base joins the session ord of base with a history query named after the record
        // type, so every record type's history is searched in the same session.
        BOrd queryBase = BOrd.make(BOrd.toSession(base).getAbsoluteOrd(), new HistoryQuery("^" + recordTypes[i].getTypeName()));
        // The history is resolved here only to read its configured time zone, which the merged
        // cursor uses for that entry's times.
        BTimeZone tz = ((BIHistory)queryBase.get()).getConfig().getTimeZone();
        entries[i] = new TZFixedHistoryCollectionsCursor.Entry(tz, engine.compile(q, queryBase).execute());
      }

      // One cursor walks the results of every record-type history in entry order.
      return new TZFixedHistoryCollectionsCursor<>(entries);
    }


    @Override
    public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type stepType, BObject base)
            throws Exception
    {
      // A null predicate leaves only the "not disposed" and step-type filters.
      return listStepSummaries(stepType, null, base);
    }

    @Override
    public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type stepType, String propName, BSimple propValue,
                                                                        BObject base)
            throws Exception
    {
      // The property match gains the disposed and step-type filters in the overload.
      return listStepSummaries(stepType, Predicates.eq(propName, propValue), base);
    }

    @Override
    public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type stepType, BExpression predicate,
                                                                        BObject base) {
      // exclude disposed jobs
      BExpression notDisposed = Predicates.eq("disposed", BBoolean.FALSE);
      if (predicate == null) {
        predicate = notDisposed;
      } else {
        predicate = Predicates.and(predicate, notDisposed);
      }
      // expand to include historical subtypes
      predicate = Predicates.and(predicate, Predicates.eq("stepType", stepType.getTypeSpec()));
      // Mirrors the job listing: one query per step record-type agent, filtered on stepType
      // instead of jobType.
      TypeInfo[] recordTypes = getStepHistoryRecordTypes(stepType.getTypeInfo());
      TZFixedHistoryCollectionsCursor.Entry[] entries =
              new TZFixedHistoryCollectionsCursor.Entry[recordTypes.length];
      BQuery q = new BQuery().where(predicate);
      BBqlEngine engine = new BBqlEngine();
      for (int i = 0; i < recordTypes.length; i++) {
        BOrd queryBase = BOrd.make(BOrd.toSession(base).getAbsoluteOrd(), new HistoryQuery("^" + recordTypes[i].getTypeName()));
        BTimeZone tz = ((BIHistory) queryBase.get()).getConfig().getTimeZone();
        entries[i] = new TZFixedHistoryCollectionsCursor.Entry(tz, engine.compile(q, queryBase).execute());
      }

      return new TZFixedHistoryCollectionsCursor<>(entries);
    }

    @Override
    public CompletableFuture<Void> whenManagerStarted()
    {
      // The same future is returned on every call, and it is completed, normally or exceptionally,
      // only by startAsync.
      return whenStarted;
    }

    @Override
    public void startAsync()
    {
      BHistoryService history;
      try
      {
        // If no history service exists, the future fails at once and no histories are touched.
        history = (BHistoryService)Sys.getService(Sys.getType("history:HistoryService"));
      }
      catch (ServiceNotFoundException snfe)
      {
        whenStarted.completeExceptionally(snfe);
        return;
      }
      // The work runs asynchronously once the history service reports started. The value passed in
      // is ignored, and any Throwable inside fails whenStarted rather than escaping.
      history.whenServiceStarted().thenApplyAsync(ignored -> {
        try (HistorySpaceConnection conn = history.getDatabase().getConnection(null))
        {
          // Each entry pairs a record type used by some concrete job or step type with its
          // existing history, or null when that history does not exist yet.
          RecordTypeInfo[] jobInfo = getJobRecordTypeInfo(conn);
          RecordTypeInfo[] stepInfo = getStepRecordTypeInfo(conn);
          // We only need to initialize if any of the histories is missing
          boolean mustInitialize = false;
          for (RecordTypeInfo aJobInfo : jobInfo)
          {
            if (aJobInfo.history == null)
            {
              mustInitialize = true;
              break;
            }
          }
          if (!mustInitialize)
          {
            for (RecordTypeInfo aStepInfo : stepInfo)
            {
              if (aStepInfo.history == null)
              {
                mustInitialize = true;
                break;
              }
            }
          }
          if (!mustInitialize)
          {
            // nothing left to do
            whenStarted.complete(null);
            return null;
          }

          // if any of the histories do not exist, we will clear the existing histories and create the missing ones.
          for (RecordTypeInfo aJobInfo : jobInfo)
          {
            if (aJobInfo.history == null)
            {
              createHistory(conn, aJobInfo.info);
            }
            else
            {
              // Existing histories are emptied because the replay below appends every logged job
              // again, and keeping old records would duplicate them.
              conn.clearAllRecords(aJobInfo.history.getId());
            }
          }
          for (RecordTypeInfo aStepInfo : stepInfo)
          {
            if (aStepInfo.history == null)
            {
              createHistory(conn, aStepInfo.info);
            }
            else
            {
              conn.clearAllRecords(aStepInfo.history.getId());
            }
          }

          // Now, scan all existing logs and write all to histories (now that all histories are ready to write to)
          AccessController.doPrivileged((PrivilegedExceptionAction<Void>)() -> {
            // The logs live in one subdirectory per entry under this folder. If the folder is
            // missing, nothing is replayed but startup still completes.
            BDirectory logDir = (BDirectory)BFileSystem.INSTANCE.findFile(new FilePath("^batchJob/logs"));
            if (logDir != null)
            {
              BIFile[] subDirs = logDir.listFiles();
              for (BIFile subDirFile : subDirs)
              {
                if (subDirFile instanceof BDirectory)
                {
                  BDirectory subDir = (BDirectory)subDirFile;
                  BIFile[] files = subDir.listFiles();
                  // TreeMaps keyed by the time in the filename give start-time order. Two files
                  // with the same time keep only the one listed last.
                  TreeMap<BAbsTime, BIFile> jobFilesByStartTime = new TreeMap<>();
                  TreeMap<BAbsTime, BIFile> stepFilesByStartTime = new TreeMap<>();
                  for (BIFile file : files)
                  {
                    // Files that are neither job logs nor step logs are skipped.
                    if (file instanceof BBatchJobLogFile)
                    {
                      jobFilesByStartTime.put(((BBatchJobLogFile)file).getFilenameTime(), file);
                    }
                    else if (file instanceof BBatchJobStepLogFile)
                    {
                      stepFilesByStartTime.put(((BBatchJobStepLogFile)file).getFilenameTime(), file);
                    }
                  }
                  // write all job histories, then all step histories, each in start time order
                  for (BIFile biFile : jobFilesByStartTime.values())
                  {
                    BBatchJob job = ((BBatchJobLogFile)biFile).getJob();
                    // The job is rebuilt from its log and appended through the shared connection,
                    // without taking writeLock.
                    writeJobHistory(conn, job);
                  }
                  for (BIFile biFile : stepFilesByStartTime.values())
                  {
                    BJobStepDetails details = ((BBatchJobStepLogFile)biFile).getDetails();
                    // Step details from each step log become a step record appended to its record
                    // type's history.
                    writeStepHistory(conn, details);
                  }
                }
              }
            }
            return null;
          }); // end of doPrivileged
          // The future completes only after every subdirectory has been replayed. An exception
          // thrown during the replay reaches the catch below instead.
          whenStarted.complete(null);
        }
        catch (Throwable error)
        {
          whenStarted.completeExceptionally(error);
        }
        return null;
      });
    }

    @Override
    public void importSummaries(BIJobSummaryManager fromManager)
      throws Exception
    {
      // The other manager's cursor is closed by try-with-resources even when a write fails.
      try (Cursor<? extends BIBatchJobSummary> c = fromManager.getAllJobSummaries())
      {
        while (c.next())
        {
          BIBatchJobSummary summary = (BIBatchJobSummary)c.get();
          // The job is rebuilt from the foreign summary, and both the job record and its step
          // records are made by this manager's own record types.
          BBatchJob job = summary.getJob(this);
          write(makeJobSummary(job));
          for (BJobStepDetails detail : job.getJobStepDetails())
          {
            // Each step record takes the job's start time, linking it to the job record just
            // written.
            write(makeStepSummary(detail, job.getStartTime()));
          }
        }
      }
    }

    @Override
    public void performHousekeeping()
      throws Exception
    {
      // The service is resolved by ord on each call, and one connection serves both purge passes.
      BHistoryService svc = (BHistoryService)BOrd.make("service:history:HistoryService").get();
      TypeInfo[] types = Sys.getRegistry().getConcreteTypes(BBatchJob.TYPE.getTypeInfo());
      // Several job types can share one record type and therefore one history. The set of history
      // ids ensures each history is scanned and purged once.
      Set<String> purgedIds = new HashSet<>();
      try (HistorySpaceConnection conn = svc.getDatabase().getConnection(null))
      {
        for (TypeInfo type : types)
        {
          try
          {
            TypeInfo recordType = getJobHistoryRecordType(type);
            if (recordType != null)
            {
              BIHistory history = getHistory(conn, recordType);
              if (history != null && !purgedIds.contains(history.getId().toString()))
              {
                purgedIds.add(history.getId().toString());
                try (Cursor<BHistoryRecord> records = conn.scan(history))
                {
                  while (records.next())
                  {
                    // The scan stops at the first non-disposed job record and clears records
                    // before its timestamp. If every record is disposed, nothing is cleared.
                    if (records.get() instanceof BBatchJobHistoryRecord)
                    {
                      BBatchJobHistoryRecord historyRecord = (BBatchJobHistoryRecord)records.get();
                      if (!historyRecord.getDisposed())
                      {
                        conn.clearOldRecords(history.getId(), historyRecord.getTimestamp());
                        break;
                      }
                    }
                  }
                }
              }
            }
          }
          catch (Exception ex)
          {
            // report and continue with the next type
            ex.printStackTrace();
          }
        }
        // The step pass starts a fresh id set and uses each step record's start time as the
        // cut-off.
        types = Sys.getRegistry().getConcreteTypes(BJobStep.TYPE.getTypeInfo());
        purgedIds = new HashSet<>();
        for (TypeInfo type : types)
        {
          try
          {
            TypeInfo recordType = getStepHistoryRecordType(type);
            if (recordType != null)
            {
              BIHistory history = getHistory(conn, recordType);
              if (history != null && !purgedIds.contains(history.getId().toString()))
              {
                purgedIds.add(history.getId().toString());
                try (Cursor<BHistoryRecord> records = conn.scan(history))
                {
                  while (records.next())
                  {
                    if (records.get() instanceof BJobStepHistoryRecord)
                    {
                      BJobStepHistoryRecord record = (BJobStepHistoryRecord)records.get();
                      // Only the first non-disposed step record found sets the cut-off, and the
                      // scan ends there.
                      if (!record.getDisposed())
                      {
                        conn.clearOldRecords(history.getId(), record.getStartTime());
                        break;
                      }
                    }
                  }
                }
              }
            }
          }
          catch (Exception ex)
          {
            // something may have gone wrong on the previous step, but we want to continue purging
            ex.printStackTrace();
          }
        }
      }
    } // performHousekeeping

    @Override
    public void write(BIBatchJobSummary jobSummary)
      throws Exception
    {
      // Each write opens its own connection, and the target history is found from the summary's
      // own record type.
      BHistoryService svc = (BHistoryService)BOrd.make("service:history:HistoryService").get();
      try (HistorySpaceConnection conn = svc.getDatabase().getConnection(null))
      {
        // writeLock serialises appends from concurrent job and step writers on this manager.
        synchronized (writeLock)
        {
          // The summary must actually be a BBatchJobHistoryRecord, or the cast throws
          // ClassCastException.
          conn.append(getHistory(conn, jobSummary.getType().getTypeInfo()), (BBatchJobHistoryRecord) jobSummary);
        }
      }
      catch (RuntimeException re)
      {
        throw re;
      }
      catch (Exception ex)
      {
        // Checked exceptions are wrapped in BajaRuntimeException, while runtime exceptions pass
        // through unchanged.
        throw new BajaRuntimeException(ex);
      }
    }

    @Override
    public void write(BIJobStepSummary stepSummary)
      throws Exception
    {
      BHistoryService svc = (BHistoryService)BOrd.make("service:history:HistoryService").get();
      try (HistorySpaceConnection conn = svc.getDatabase().getConnection(null))
      {
        synchronized (writeLock)
        {
          ((BJobStepHistoryRecord)stepSummary).setTimestamp(((BJobStepHistoryRecord)stepSummary).getStartTime());
          conn.append(getHistory(conn, stepSummary.getType().getTypeInfo()), (BJobStepHistoryRecord) stepSummary);
        }
      }
      catch (RuntimeException re)
      {
        throw re;
      }
      catch (Exception ex)
      {
        throw new BajaRuntimeException(ex);
      }
    }

    /**
     * Record-type histories are searched in agent order, and only the first one holding a record
     * at the start time is updated.
     */
    @Override
    public void disposeJobSummary(Type jobType, BAbsTime jobStartTime)
            throws Exception
    {
      TypeInfo[] recordTypes = getJobHistoryRecordTypes(jobType.getTypeInfo());
      BHistoryService svc = (BHistoryService)BOrd.make("service:history:HistoryService").get();

      try (HistorySpaceConnection conn = svc.getDatabase().getConnection(null))
      {
        for (TypeInfo recordType : recordTypes) {
          try {
            BBatchJobHistoryRecord record = null;
            BIHistory history = getHistory(conn, recordType);
            // The time query uses the same instant as start and end, so it matches records at that
            // exact time.
            try (Cursor<BHistoryRecord> records = conn.timeQuery(
                    history,
                    jobStartTime,
                    jobStartTime).cursor()) {
              while (records.next()) {
                if (records.get() instanceof BBatchJobHistoryRecord) {
                  // The record is copied so that it can be changed and written back through
                  // update.
                  BBatchJobHistoryRecord copy = (BBatchJobHistoryRecord) records.get().newCopy();
                  // Only an exact millisecond match counts. Finding two matches in one history
                  // throws, because which record to dispose would be ambiguous.
                  if (copy.getTimestamp().getMillis() == jobStartTime.getMillis()) {
                    if (record == null) {
                      record = copy;
                    } else {
                      throw new BajaRuntimeException("Multiple records exist for start time");
                    }
                  }
                }
              }
            }
            if (record == null) {
              // When this history has no match, the next record type is tried. If none matches,
              // the method returns without error.
              System.out.println("history not found! " + jobStartTime.getMillis());
              continue;
            }
            // An already disposed record is left alone, and the method still returns.
            if(!record.getDisposed())
            {
              record.setDisposed(true);
              conn.update(history, record);
            }
            return;
          } catch (RuntimeException re) {
            throw re;
          } catch (Exception ex) {
            throw new BajaRuntimeException(ex);
          }
        }
      }
    }

    /**
     * Unlike job disposal, every record-type history with a step record at this time is updated.
     * The record's time is not checked again, and the disposed flag is written even if it was
     * already set.
     */
    @Override
    public void disposeStepSummary(Type stepType, BAbsTime stepStartTime)
            throws Exception
    {
      TypeInfo[] recordTypes = getStepHistoryRecordTypes(stepType.getTypeInfo());
      BHistoryService svc = (BHistoryService) BOrd.make("service:history:HistoryService").get();

      try (HistorySpaceConnection conn = svc.getDatabase().getConnection(null))
      {
        for (TypeInfo recordType : recordTypes) {
          try {
            BJobStepHistoryRecord historyRecord = null;
            BIHistory history = getHistory(conn, recordType);
            try (Cursor<BHistoryRecord> records = conn.timeQuery(
                    history,
                    stepStartTime,
                    stepStartTime).cursor())
            {
              while (records.next())
              {
                if (records.get() instanceof BJobStepHistoryRecord)
                {
                  if (historyRecord == null) {
                    historyRecord = (BJobStepHistoryRecord) records.get().newCopy();
                  } else
                    throw new BajaRuntimeException("Multiple records exist for start time");
                }
              }
            }
            if (historyRecord != null)
            {
              historyRecord.setDisposed(true);
              conn.update(history, historyRecord);
            }
          } catch (RuntimeException re) {
            throw re;
          } catch (Exception ex) {
            throw new BajaRuntimeException(ex);
          }
        }
      }
    }

    @Override public void removeSummaryManager()
      throws Exception
    {
      // Histories for every concrete job and step record type are deleted, whether or not any job
      // type uses them.
      BHistoryService svc = (BHistoryService)Sys.getService(BHistoryService.TYPE);
      try (HistorySpaceConnection conn = svc.getDatabase().getConnection(null))
      {
        for (TypeInfo type : Sys.getRegistry().getConcreteTypes(BBatchJobHistoryRecord.TYPE.getTypeInfo()))
        {
          conn.deleteHistory(getHistory(conn, type).getId());
        }
        for (TypeInfo type : Sys.getRegistry().getConcreteTypes(BJobStepHistoryRecord.TYPE.getTypeInfo()))
        {
          conn.deleteHistory(getHistory(conn, type).getId());
        }
      }
    }

    @Override public IterableCursor<? extends BIBatchJobSummary> getAllJobSummaries()
      throws Exception
    {
      BHistoryService svc = (BHistoryService)Sys.getService(BHistoryService.TYPE);
      // This connection is owned by the returned cursor and closed only when the cursor is closed.
      HistorySpaceConnection conn = svc.getDatabase().getConnection(null);
      return new AllJobSummaries(conn)
      {
        @Override protected void closeCursor() { conn.close(); }
      };
    }

    /**
     * Rather than spinning through of history of each record type, this method allows for other methods (e.g.
     * log file migration) to use the same connection.
     */
    public IterableCursor<? extends BIBatchJobSummary> getAllJobSummaries(HistorySpaceConnection conn)
      throws Exception
    {
      // The cursor does not close the caller's connection, so the caller keeps ownership of it.
      return new AllJobSummaries(conn);
    }

    /**
     * Returns the default record-type agent of a job type, or null when it has none. It throws
     * IllegalArgumentException for a type that is not a batch job.
     */
    public static TypeInfo getJobHistoryRecordType(TypeInfo batchJobType)
    {
      if (!batchJobType.is(BBatchJob.TYPE.getTypeInfo()))
      {
        throw new IllegalArgumentException("Not a BBatchJob subtype: "+batchJobType);
      }
      AgentList agents = Sys.getRegistry().getAgents(batchJobType).filter(AgentFilter.is(BBatchJobHistoryRecord.TYPE));
      return (agents.size() == 0 ? null : agents.getDefault().getAgentType());
    }

    /**
     * Same lookup as for jobs, but for step types and BJobStepHistoryRecord agents.
     */
    public static TypeInfo getStepHistoryRecordType(TypeInfo jobStepType)
    {
      if (!jobStepType.is(BJobStep.TYPE.getTypeInfo()))
      {
        throw new IllegalArgumentException("Not a BJobStep subtype");
      }
      AgentList agents = Sys.getRegistry().getAgents(jobStepType).filter(AgentFilter.is(BJobStepHistoryRecord.TYPE));
      return (agents.size() == 0 ? null : agents.getDefault().getAgentType());
    }

    protected BJobStepHistoryRecord makeStepRecord(BJobStepDetails details)
    {
      // Assumes a step record type is registered for the step's type, because the lookup result is
      // instantiated directly.
      BJobStepHistoryRecord result = (BJobStepHistoryRecord)getStepHistoryRecordType(details.getStepType().getTypeInfo()).getInstance();
      result.update(details);
      return result;
    }

    /**
     * Unlike getJobHistoryRecordType, every matching agent is returned, not just the default. No
     * agents gives an empty array.
     */
    protected TypeInfo[] getJobHistoryRecordTypes(TypeInfo batchJobType)
    {
      if (!batchJobType.is(BBatchJob.TYPE.getTypeInfo()))
      {
        throw new IllegalArgumentException("Not a BBatchJob subtype: "+batchJobType);
      }
      AgentInfo[] agents = Sys.getRegistry().getAgents(batchJobType).filter(AgentFilter.is(BBatchJobHistoryRecord.TYPE)).list();
      TypeInfo[] result = new TypeInfo[agents.length];
      for (int i = 0; i < agents.length; i++)
      {
        result[i] = agents[i].getAgentType();
      }
      return result;
    }

    /**
     * Returns the type of every step record-type agent on a step type, in list order.
     */
    protected TypeInfo[] getStepHistoryRecordTypes(TypeInfo jobStepType)
    {
      if (!jobStepType.is(BJobStep.TYPE.getTypeInfo()))
      {
        throw new IllegalArgumentException("Not a BJobStep subtype");
      }
      AgentInfo[] agents = Sys.getRegistry().getAgents(jobStepType).filter(AgentFilter.is(BJobStepHistoryRecord.TYPE)).list();
      TypeInfo[] result = new TypeInfo[agents.length];
      for (int i = 0; i < agents.length; i++)
      {
        result[i] = agents[i].getAgentType();
      }
      return result;
    }

    ////////////////////////////////////////////////////////////////
    // Protected methods
    ////////////////////////////////////////////////////////////////

    protected RecordTypeInfo[] getJobRecordTypeInfo(HistorySpaceConnection conn)
      throws Exception
    {
      // The set collapses record types shared by several job types, using RecordTypeInfo equality
      // by module and type name. The order of the returned array is not defined.
      Set<RecordTypeInfo> resultSet = new HashSet<>();
      for (TypeInfo type : Sys.getRegistry().getConcreteTypes(BBatchJob.TYPE.getTypeInfo()))
      {
        TypeInfo recordType = getJobHistoryRecordType(type);
        if (recordType != null)
        {
          resultSet.add(new RecordTypeInfo(recordType, getHistory(conn, recordType)));
        }
      }
      RecordTypeInfo[] result = new RecordTypeInfo[resultSet.size()];
      resultSet.toArray(result);
      return result;
    }

    protected RecordTypeInfo[] getStepRecordTypeInfo(HistorySpaceConnection conn)
      throws Exception
    {
      // Collects distinct step record types used by concrete step types, each paired with its
      // history or null.
      Set<RecordTypeInfo> resultSet = new HashSet<>();
      for (TypeInfo type : Sys.getRegistry().getConcreteTypes(BJobStep.TYPE.getTypeInfo()))
      {
        TypeInfo recordType = getStepHistoryRecordType(type);
        if (recordType != null)
        {
          resultSet.add(new RecordTypeInfo(recordType, getHistory(conn, recordType)));
        }
      }
      RecordTypeInfo[] result = new RecordTypeInfo[resultSet.size()];
      resultSet.toArray(result);
      return result;
    }

    protected void createHistory(HistorySpaceConnection conn, TypeInfo recordType)
      throws Exception
    {
      // The id has the same format as the one getHistory looks up, so a created history is found
      // afterwards.
      BHistoryId id = BHistoryId.make(
        "/"+Sys.getStation().getStationName()+"/"+recordType.getTypeName());
      BHistoryConfig config =
        new BHistoryConfig(id, recordType.getTypeSpec(),
          BCapacity.UNLIMITED);
      // The local time zone stored here is the one the listing methods read back for each history.
      config.setTimeZone(BTimeZone.getLocal());
      conn.createHistory(config);
    }

    protected void writeJobHistory(HistorySpaceConnection conn, BBatchJob job)
    {
      try
      {
        // Jobs whose type has no record agent are skipped silently.
        TypeInfo recordType = getJobHistoryRecordType(job.getType().getTypeInfo());
        if (recordType != null)
        {
          conn.append(getHistory(conn, recordType), (BHistoryRecord) makeJobSummary(job));
        }
      }
      catch (RuntimeException re)
      {
        throw re;
      }
      catch (Exception ex)
      {
        throw new BajaRuntimeException(ex);
      }
    }

    protected void writeStepHistory(HistorySpaceConnection conn, BJobStepDetails details)
    {
      try
      {
        // Steps whose type has no record agent are skipped.
        TypeInfo recordType = getStepHistoryRecordType(details.getStepType().getTypeInfo());
        if (recordType != null)
        {
          conn.append(getHistory(conn, recordType), makeStepRecord(details));
        }
      }
      catch (RuntimeException re)
      {
        throw re;
      }
      catch (Exception ex)
      {
        throw new BajaRuntimeException(ex);
      }
    }

    protected BIHistory getHistory(HistorySpaceConnection conn, TypeInfo recordType)
      throws Exception
    {
      // History ids include the station name, so no id can be built outside a running station.
      if (Sys.getStation() == null)
      {
        throw new IllegalStateException("Not in a running station");
      }
      String stationName = Sys.getStation().getStationName();
      BHistoryId id = BHistoryId.make("/"+stationName+"/"+recordType.getTypeName());
      // Returns null for a history that does not exist. Callers such as startAsync rely on this to
      // detect missing histories.
      if (conn.exists(id))
      {
        return conn.getHistory(id);
      }
      return null;
    }

    /**
     * Pairs a record type with its history, which is null if the history has not been created yet.
     */
    protected static class RecordTypeInfo
    {
      public RecordTypeInfo(TypeInfo info, BIHistory history)
      {
        this.info = info;
        this.history = history;
      }

      /**
       * Equality uses only the record type's module and type name, and ignores the history.
       */
      @Override
      public boolean equals(Object o)
      {
        if (o instanceof RecordTypeInfo)
        {
          RecordTypeInfo rti = (RecordTypeInfo)o;
          return rti.info.getModuleName().equals(this.info.getModuleName()) &&
                 rti.info.getTypeName().equals(this.info.getTypeName());
        }
        return false;
      }

      @Override
      public int hashCode()
      {
        return info.hashCode();
      }

      public TypeInfo info;
      public BIHistory history;
    }

    /**
     * Shared by both write methods, so job and step appends through this manager never run at the
     * same time.
     */
    protected Object writeLock = new Object();

    /**
     * Walks the histories of every concrete job record type in turn, scanning each to the end
     * before opening the next.
     */
    protected class AllJobSummaries
      extends AbstractCursor<BBatchJobHistoryRecord>
    {
      public AllJobSummaries(HistorySpaceConnection conn)
      {
        this.conn = conn;
      }

      protected boolean advanceCursor()
      {
        try
        {
          while (true)
          {
            // With no open scan, the next type's history is opened. Example with three types:
            // typeIdx goes from -1 to 0, 1 and 2, and the cursor ends when typeIdx is already 2.
            // With zero types, -1 >= -1 ends it at once.
            if (innerCursor == null)
            {
              if (typeIdx >= types.length - 1)
              {
                return false;
              }
              typeIdx++;
              innerCursor = conn.scan(getHistory(conn, types[typeIdx]));
            } else
            {
              if (innerCursor.next())
              {
                return true;
              }
              // Each finished scan is closed before the next type's history is opened.
              innerCursor.close();
              innerCursor = null;
            }
          }
        }
        catch (RuntimeException re)
        {
          throw re;
        }
        catch (Exception ex)
        {
          throw new BajaRuntimeException(ex);
        }
      }


      @Override
      protected BBatchJobHistoryRecord doGet()
      {
        // Valid only after advanceCursor has returned true, since the inner cursor is null before
        // the first advance and after the end.
        if (innerCursor == null)
        {
          throw new IllegalStateException("Attempt to read cursor before beginning or after end");
        }
        return (BBatchJobHistoryRecord)innerCursor.get();
      }

      private TypeInfo[] types
        = Sys.getRegistry().getConcreteTypes(BBatchJobHistoryRecord.TYPE.getTypeInfo());

      private int typeIdx = -1;
      private Cursor<BHistoryRecord> innerCursor; // null if none...
      private HistorySpaceConnection conn;
    }

    /**
     * Completed once by startAsync, either normally or with the error that stopped initialisation.
     */
    private CompletableFuture<Void> whenStarted = new CompletableFuture<>();
}
