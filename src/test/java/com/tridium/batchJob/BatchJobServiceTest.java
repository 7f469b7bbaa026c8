/*
 * Boots a test home, writes a station config holding the job, history and batch job services plus
 * a test network of three devices, and starts that station once for every test. Each test submits
 * device-network jobs through the service's submit action or a prototype. It then polls until the
 * job is complete and its summary is listed, and checks the job state, the runs the test step
 * records, the job's log file and the summaries the query manager returns. State shared across
 * tests: the test step's run list, cleared before each run(); the forceParallel flag read by
 * job(); and the one station, so summaries and logs from earlier tests stay listed. The restart
 * test stops the station and starts it again.
 */
package com.tridium.batchJob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.tools.ToolProvider;

import com.tridium.sys.Nre;
import com.tridium.sys.TestHome;
import com.tridium.sys.station.Station;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BIBatchJobSummary;
import javax.baja.batchJob.BIJobQueryManager;
import javax.baja.batchJob.driver.BDeviceNetworkJob;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.retention.BKeepNExecutionsRetentionPolicy;
import javax.baja.batchJob.retention.BKeepNPerDeviceRetentionPolicy;
import javax.baja.history.BHistoryService;
import javax.baja.io.ValueDocEncoder;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A station with the job, history and batch job services and a
 * network of test devices runs device-network jobs submitted to the
 * batch job service.
 */
public class BatchJobServiceTest
{
  @BeforeAll
  public static void start() throws Exception
  {
    // Any running station is stopped, so that the one started below comes from the config written
    // here.
    TestHome.boot();
    Station.stop();
    BStation root = new BStation();
    BFolder services = new BFolder();
    root.add("services", services);
    services.add("jobs", new BJobService());
    services.add("history", new BHistoryService());
    services.add("batch", new BBatchJobService());
    BTestNetwork net = new BTestNetwork();
    root.add("net", net);
    // The step fails on the device named bad, as the failure tests expect; d1 and d2 succeed.
    for (String name : new String[] { "d1", "d2", "bad" }) net.add(name, new BTestDevice());
    // The config is found by the station name "batch", the same name passed to Station.main here
    // and in the restart test.
    File file = Station.getConfigFile("batch");
    file.getParentFile().mkdirs();
    // The whole component tree is written as the station's config document, which Station.main
    // then loads.
    new ValueDocEncoder(file).encodeDocument(root);
    // the station's home, as the launcher sets it when it starts a station
    Nre.stationHome = new File(file.getParentFile(), "shared");
    Station.main(new String[] { "batch" });
    // Blocks until the service reports it has started, so no test submits a job before the service
    // can take it.
    service().whenServiceStarted().get();
  }

  @AfterAll
  public static void stop()
  {
    Station.stop();
  }

  static BBatchJobService service()
  {
    // Looked up on each call rather than kept, so it follows whichever station is running,
    // including the one started again by the restart test.
    return (BBatchJobService)Sys.getService(BBatchJobService.TYPE);
  }

  /** Submit a job of one for-each-device stage with a test step. */
  static BDeviceNetworkJob run(boolean parallel, String... ids) throws Exception
  {
    // Cleared so that the assertions after a run see only the steps of that one job.
    BTestStep.RUNS.clear();
    BBatchJobService svc = service();
    // The submit action returns an ord to the running job, which is resolved against the service
    // and then polled until done.
    BOrd ord = (BOrd)svc.invoke(BBatchJobService.submitJobAction, job(parallel, ids), null);
    return waitFor((BDeviceNetworkJob)ord.get(svc));
  }

  static BDeviceNetworkJob job(boolean parallel, String... ids) throws Exception
  {
    // Ids need not name an existing device; "ghost" is reported in the log as not found instead of
    // being run.
    BSimple[] deviceIds = Stream.of(ids).map(BString::make).toArray(BSimple[]::new);
    // Targets the BTestNetwork that start() added at slot /net.
    BDeviceNetworkJob job = new BDeviceNetworkJob(BOrd.make("station:|slot:/net"), deviceIds);
    // A password slot on the job; the logging test reads it back from the log file as
    // BPassword.DEFAULT, not as this value.
    job.add("secret", BPassword.make("hush"));
    BForEachDeviceStage stage = new BForEachDeviceStage("each");
    stage.setRunDevicesInParallel(parallel);
    // Read when the job is built, so a test sets forceParallel before run() and resets it
    // afterwards.
    stage.setForceUnsafeParallelExecution(forceParallel);
    stage.addStep(new BTestStep());
    job.addStage(stage);
    return job;
  }

  static boolean forceParallel;

  /**
   * Wait until the job is complete and its summary written, which
   * happens after its state is set.
   */
  static <T extends BJob> T waitFor(T job) throws Exception
  {
    // Polls every 50 ms for up to 60 seconds; on timeout the job is returned anyway and the test's
    // own assertions fail.
    long end = System.currentTimeMillis() + 60000;
    // A summary is matched to its job by equal start time in milliseconds, since a complete state
    // alone does not mean the summary is written yet.
    while (System.currentTimeMillis() < end && !(job.getJobState().isComplete()
      && summaries(null, null).stream().anyMatch(s -> s.getStartTime().getMillis() == job.getStartTime().getMillis())))
      Thread.sleep(50);
    return job;
  }

  static List<BIBatchJobSummary> summaries(String prop, BSimple value) throws Exception
  {
    List<BIBatchJobSummary> list = new ArrayList<>();
    // With no slot name the summaries are listed by job type alone, otherwise only those whose
    // slot prop equals value.
    BIJobQueryManager mgr = service().getJobQueryManager();
    (prop == null ? mgr.listJobSummaries(BDeviceNetworkJob.TYPE, service()) : mgr.listJobSummaries(BDeviceNetworkJob.TYPE, prop, value, service())).forEach(list::add);
    return list;
  }

  static List<File> logFiles() throws Exception
  {
    // Walks batchJob/logs under the station home, subfolders included, and keeps only .bjl files.
    try (Stream<java.nio.file.Path> s = Files.walk(new File(Sys.getStationHome(), "batchJob/logs").toPath()))
    {
      return s.map(java.nio.file.Path::toFile).filter(f -> f.getName().endsWith(".bjl")).collect(Collectors.toList());
    }
  }

  @Test
  public void submittedJobRunsItsStagesAndIsLoggedAndSummarized() throws Exception
  {
    BDeviceNetworkJob job = run(false, "d1", "d2");
    assertEquals(BJobState.success, job.getJobState(), () -> job.readLog().toString());
    // Each run is recorded as device@thread; the part before @ must be d1 then d2, in order,
    // because the stage runs sequentially.
    assertEquals(List.of("d1", "d2"), BTestStep.RUNS.stream().map(r -> r.substring(0, r.indexOf('@'))).collect(Collectors.toList()));

    // The log's file name starts with the job's start time, formatted in the default time zone;
    // orElseThrow fails the test if no file matches.
    File log = logFiles().stream().filter(f -> f.getName().startsWith(
      new java.text.SimpleDateFormat("yyyyMMdd_HHmmss.SSS").format(new java.util.Date(job.getStartTime().getMillis())))).findFirst().orElseThrow();
    BBatchJobLogFile file = BBatchJobLogFile.findLocal(job.getStartTime());
    assertEquals(log.getName(), file.getFileName());
    assertEquals(BPassword.DEFAULT, file.getJob().get("secret"));

    // Counts matches so that a missing summary and a duplicate one both fail the check for exactly
    // one.
    int found = 0;
    try (Cursor<? extends BIBatchJobSummary> c = service().getJobQueryManager().listJobSummaries(BDeviceNetworkJob.TYPE, service()))
    {
      while (c.next())
        if (c.get().getStartTime().getMillis() == job.getStartTime().getMillis())
        {
          assertEquals(BJobState.success, c.get().getJobState());
          ++found;
        }
    }
    assertEquals(1, found);
  }

  @Test
  public void stepsRunPerDeviceInParallelAndFailuresAndMissingDevicesAreReported() throws Exception
  {
    // a step that conflicts with every device (the default) runs them one after the other, on the job's thread
    run(true, "d1", "d2");
    // The text after @ in each run is the name of the thread that ran the step.
    assertTrue(BTestStep.RUNS.stream().allMatch(r -> r.contains("@ThreadPoolJobQueue")), BTestStep.RUNS.toString());

    forceParallel = true;
    // Of four ids, ghost is missing, so only d1, bad and d2 run; that gives three runs, and bad's
    // failure fails the whole job.
    BDeviceNetworkJob job = run(true, "d1", "ghost", "bad", "d2");
    forceParallel = false;
    assertEquals(BJobState.failed, job.getJobState());
    assertEquals(3, BTestStep.RUNS.size(), BTestStep.RUNS.toString());
    // forced, each device's steps are a task of the service's executor
    assertTrue(BTestStep.RUNS.stream().noneMatch(r -> r.contains("@ThreadPoolJobQueue")), BTestStep.RUNS.toString());
    String log = BBatchJobLogFile.findLocal(job.getStartTime()).getLogContents().toString();
    assertTrue(log.contains("Device not found: ghost"), log);
    assertTrue(log.contains("step fails on bad"), log);
    BForEachDeviceStage stage = (BForEachDeviceStage)job.getStage("each");
    // The stage keeps a state per device id, so one device can succeed while another fails in the
    // same job.
    assertEquals(BJobState.success, stage.getDeviceState(BString.make("d1")));
    assertEquals(BJobState.failed, stage.getDeviceState(BString.make("bad")));
  }

  @Test
  public void summariesAreListedByTypeAndBySlotValue() throws Exception
  {
    BDeviceNetworkJob ok = run(false, "d1");
    BDeviceNetworkJob failed = run(false, "bad");
    List<BIBatchJobSummary> all = summaries(null, null);
    assertTrue(all.stream().anyMatch(s -> s.getStartTime().getMillis() == ok.getStartTime().getMillis()));
    // Filters on the jobState slot; because the station is shared, failures from other tests are
    // listed too, and each must be failed.
    List<BIBatchJobSummary> failures = summaries("jobState", BJobState.failed);
    assertTrue(failures.stream().anyMatch(s -> s.getStartTime().getMillis() == failed.getStartTime().getMillis()));
    assertTrue(failures.stream().allMatch(s -> s.getJobState() == BJobState.failed));
  }

  @Test
  public void keepNExecutionsDisposesTheOlderJobsAndTheirLogs() throws Exception
  {
    BTestPrototype proto = new BTestPrototype();
    proto.setJobPrototype(job(false, "d1"));
    // Added to the station so that it has a handle ord, which its jobs' summaries carry as
    // prototypeOrd.
    Sys.getStation().add("proto", proto);
    BBatchJob first = waitFor(proto.submit());
    BBatchJob second = waitFor(proto.submit());
    // the policy is set once the jobs have run, so that the runs after each job do not race this one
    proto.setRetentionPolicy(new BKeepNExecutionsRetentionPolicy(1, false));
    // The policy runs directly; keeping one execution disposes of the first job's summary, log and
    // step summaries.
    proto.getRetentionPolicy().executePolicy(proto);
    List<BIBatchJobSummary> left = summaries("prototypeOrd", proto.getHandleOrd());
    assertEquals(1, left.size());
    assertEquals(second.getStartTime().getMillis(), left.get(0).getStartTime().getMillis());
    assertThrows(UnresolvedException.class, () -> BBatchJobLogFile.findLocal(first.getStartTime()));
    assertTrue(BBatchJobLogFile.findLocal(second.getStartTime()) != null);
    // a disposed job's step summaries are disposed with it
    assertEquals(0, steps(first));
    assertEquals(1, steps(second));
  }

  static int steps(BBatchJob job) throws Exception
  {
    List<Object> list = new ArrayList<>();
    // Counts this step type's summaries whose jobStartTime equals the job's start time; each
    // one-device job has one.
    service().getJobQueryManager().listStepSummaries(BTestStep.TYPE, "jobStartTime", job.getStartTime(), service()).forEach(list::add);
    return list.size();
  }

  @Test
  public void keepNPerDeviceKeepsTheNewestSuccessesAndFailuresOfEachDevice() throws Exception
  {
    BTestPrototype proto = new BTestPrototype();
    proto.setJobPrototype(job(false, "d1"));
    Sys.getStation().add("perDevice", proto);
    BBatchJob older = waitFor(proto.submit());
    BBatchJob newer = waitFor(proto.submit());
    // Points the prototype at device bad, so that the third job fails.
    proto.getJobPrototype().asComponent().set("devicesToProcess", BValueList.make(BString.make("bad")));
    BBatchJob failed = waitFor(proto.submit());
    // Keeps one success and one failure per device: of older and newer, both successful on d1,
    // only newer stays, and the failed run on bad stays.
    proto.setRetentionPolicy(new BKeepNPerDeviceRetentionPolicy(1, 1));
    proto.getRetentionPolicy().executePolicy(proto);
    // Sorted by start time, so newer comes before failed, which was submitted after it.
    List<Long> left = summaries("prototypeOrd", proto.getHandleOrd()).stream()
      .map(s -> s.getStartTime().getMillis()).sorted().collect(Collectors.toList());
    assertEquals(List.of(newer.getStartTime().getMillis(), failed.getStartTime().getMillis()), left);
    assertThrows(UnresolvedException.class, () -> BBatchJobLogFile.findLocal(older.getStartTime()));
  }

  @Test
  public void aModulesStepTypeIsNamedByItsModuleAndSummarizedByItsRecord() throws Exception
  {
    // the module "hjob" (jar hjob-rt): a step and its history record, whose classes are in that jar alone
    File dir = Files.createTempDirectory("hjob").toFile();
    // The common head of both sources; each class then adds its TYPE through the shared suffix.
    String b = "package hjob; import javax.baja.sys.*; import javax.baja.batchJob.*; import javax.baja.batchJob.driver.*;"
      + " import com.tridium.batchJob.driver.history.*; public class ";
    String type = " public Type getType() { return TYPE; } public static final Type TYPE = Sys.loadType(";
    Files.writeString(new File(dir, "BHStep.java").toPath(), b + "BHStep extends BDeviceJobStep { protected void doRun(BBatchJobService s,"
      + " BDeviceStepDetails d, javax.baja.driver.BDevice v, DeviceNetworkJobOp o) {}" + type + "BHStep.class); }");
    Files.writeString(new File(dir, "BHStepRecord.java").toPath(), b + "BHStepRecord extends BDeviceStepHistoryRecord {" + type + "BHStepRecord.class); }");
    // Compiles both sources against the test class path; a result of 0 means both compiled.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
      "-d", dir.getPath(), new File(dir, "BHStep.java").getPath(), new File(dir, "BHStepRecord.java").getPath()));
    File home = TestHome.layout();
    File module = new File(home, "modules/hjob-rt.jar");
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(module)))
    {
      jar.putNextEntry(new JarEntry("META-INF/module.xml"));
      // The record type is declared an agent on hjob:HStep, which is how the summary manager picks
      // the record class for that step type.
      jar.write(("<module name=\"hjob\" vendor=\"test\" vendorVersion=\"1.0\"><type name=\"HStep\" class=\"hjob.BHStep\"/>"
        + "<type name=\"HStepRecord\" class=\"hjob.BHStepRecord\"><agent on=\"hjob:HStep\"/></type></module>").getBytes(StandardCharsets.UTF_8));
      for (String name : new String[] { "BHStep", "BHStepRecord" })
      {
        jar.putNextEntry(new JarEntry("hjob/" + name + ".class"));
        jar.write(Files.readAllBytes(new File(dir, "hjob/" + name + ".class").toPath()));
      }
    }
    // signed by its developer, whose certificate the installation trusts
    String bin = new File(System.getProperty("java.home"), "bin").getPath();
    String keys = new File(dir, "keys").getPath();
    new File(home, "security/trust").mkdirs();
    // Makes an EC key pair, exports its certificate into the installation's security/trust folder,
    // then signs the module jar with the same key.
    exec(bin + "/keytool", "-genkeypair", "-keystore", keys, "-storepass", "secret", "-alias", "hjob", "-keyalg", "EC", "-dname", "CN=hjob");
    exec(bin + "/keytool", "-exportcert", "-rfc", "-keystore", keys, "-storepass", "secret", "-alias", "hjob", "-file", home + "/security/trust/hjob.pem");
    exec(bin + "/jarsigner", "-keystore", keys, "-storepass", "secret", module.getPath(), "hjob");
    // the registry is built again from the changed set of module jars, as at the next boot
    Nre.getRegistryManager().postInit();

    BDeviceStepDetails details = new BDeviceStepDetails();
    details.setStepType(Sys.getType("hjob:HStep").getTypeSpec());
    // For step details naming hjob:HStep, the summary made must be of the record type from that
    // module.
    BObject record = (BObject)service().getJobSummaryManager().makeStepSummary(details, BAbsTime.now());
    assertEquals("hjob:HStepRecord", record.getType().toString());
  }

  static void exec(String... cmd) throws Exception
  {
    // Standard error is merged into standard output, so that the whole output is read before
    // waitFor and shown if the exit code is not 0.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(0, p.waitFor(), out);
  }

  @Test
  public void tempFilePathsAreFresh() throws Exception
  {
    BBatchJobService svc = service();
    // Result has the form ^batchJob/tmp<digits>.csv; dropping the leading ^ gives a path relative
    // to the station home.
    BString a = (BString)svc.invoke(BBatchJobService.makeTempFilePath, BString.make("csv"), null);
    BString b = (BString)svc.invoke(BBatchJobService.makeTempFilePath, BString.make("csv"), null);
    assertTrue(a.toString().matches("\\^batchJob/tmp\\d+\\.csv"), a.toString());
    assertTrue(!a.equals(b), a + " " + b);
    // The path names a file that already exists, not just a free name.
    assertTrue(new File(Sys.getStationHome(), a.toString().substring(1)).isFile());
    // An extension containing a slash is rejected with an exception.
    assertThrows(Exception.class, () -> svc.invoke(BBatchJobService.makeTempFilePath, BString.make("x/y"), null));
  }

  @Test
  public void aRestartedStationReadsItsJobLogsBack() throws Exception
  {
    BDeviceNetworkJob job = run(false, "d1");
    Station.stop();
    Station.main(new String[] { "batch" });
    service().whenServiceStarted().get();
    // A job run before the restart is still summarized after it, read back from the logs.
    assertTrue(summaries(null, null).stream().anyMatch(s -> s.getStartTime().getMillis() == job.getStartTime().getMillis()));
    BDeviceNetworkJob again = run(false, "d1");
    assertEquals(BJobState.success, again.getJobState(), () -> again.readLog().toString());
  }
}
