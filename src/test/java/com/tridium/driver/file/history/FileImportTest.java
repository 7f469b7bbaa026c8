/*
 * Runs file imports into histories under a file device. A static setup boots a station home and
 * mounts a tree in a component space before starting it: a history service, a file network and a
 * file device. Each test writes a data file into the station home, sets up an import through
 * delimited or by hand, calls doExecute, and reads the stored records back through records. All
 * tests share the device, the history service and the file names, so each test uses its own
 * extension name and history id. One test instead checks how a config rule matches history names
 * and what it copies into a config.
 */
package com.tridium.driver.file.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.driver.file.BFileDevice;
import com.tridium.driver.file.BFileNetwork;
import com.tridium.driver.file.enums.BRecordTypeEnum;
import com.tridium.sys.TestHome;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.history.BConfigRule;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Cursor;
import javax.baja.timezone.BTimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Delimited and CSV imports under a file device's history extension
 * read a file into a history: created on the first execute, appended
 * with newer rows only on the next, failed on a duplicate timestamp.
 * The file network is unlicensed here, so its devices are in fault
 * and an execute action is dropped; the imports run through doExecute.
 */
public class FileImportTest
{
  @BeforeAll
  public static void mount() throws Exception
  {
    // write puts its files in this directory, and the imports read them through file:^ ords.
    home = TestHome.bootWithStationHome();
    root = new BComponent();
    history = new BHistoryService();
    net = new BFileNetwork();
    dev = new BFileDevice();
    root.add("history", history);
    root.add("net", net);
    net.add("dev", dev);
    // The root is mounted in a component space before it starts.
    new BComponentSpace("import", "import", BOrd.make("local:")).setRootComponent(root);
    root.start();
  }

  @AfterAll
  public static void unmount()
  {
    // Stops the shared tree that mount started.
    root.stop();
  }

  private void write(String name, String text) throws Exception
  {
    Files.write(new File(home, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private List<BHistoryRecord> records(String id)
  {
    List<BHistoryRecord> list = new ArrayList<>();
    HistorySpaceConnection conn = history.getDatabase().getConnection(null);
    BIHistory h = conn.getHistory(BHistoryId.make(id));
    // An id with no history yields an empty list, so a test can assert zero records when nothing
    // was created.
    if (h == null) return list;
    // Each record is copied with newCopy before it goes into the list.
    for (Cursor<BHistoryRecord> c = conn.scan(h); c.next();) list.add((BHistoryRecord)c.get().newCopy());
    return list;
  }

  private static long time(String s) throws Exception
  {
    // Parsing uses the JVM's default zone, the same local zone the created history is asserted to
    // use.
    return new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(s).getTime();
  }

  private BDelimitedFileImport delimited(String name, String id, BRecordTypeEnum type)
  {
    BDelimitedFileImport imp = new BDelimitedFileImport();
    dev.getHistories().add(name, imp);
    imp.setHistoryId(BHistoryId.make(id));
    imp.setFile(BOrd.make("file:^data.txt"));
    imp.setDelimiter(";");
    // Worked example for the first file: rows 1 to 4 are a1, b1, a2 and a3. The header at row 0
    // and a4 at row 5 fall outside, and b1 fails the "a*" pattern on column 0, which leaves three
    // records.
    imp.setRowStart(1);
    imp.setRowEnd(4);
    imp.setIdentifierColumnIndex(0);
    imp.setIdentifierPattern("a*");
    imp.setTimestampColumnIndex(1);
    imp.setTimestampFormat("dd-MM-yyyy HH:mm");
    imp.setValueColumnIndex(2);
    // A status of 2 in this column is stored as BStatus.fault, as the first test asserts.
    imp.setStatusColumnIndex(3);
    imp.setValueFormat(type);
    return imp;
  }

  @Test
  public void delimitedImportCreatesAppendsAndRefusesDuplicates() throws Exception
  {
    write("data.txt",
      "id;time;value;status\n" +
      "a1;01-02-2024 10:00;1.5;0\n" +
      "b1;01-02-2024 10:02;9;0\n" +
      "a2;01-02-2024 10:10;2.5;2\n" +
      "a3;01-02-2024 10:05;0;0\n" +
      "a4;01-02-2024 11:00;7;0\n");
    BDelimitedFileImport imp = delimited("numbers", "/dev/numbers", BRecordTypeEnum.numericType);

    // execute leaves the history uncreated while the device is in fault, whereas doExecute runs
    // the import anyway.
    assertTrue(dev.getStatus().isFault());
    imp.execute();
    assertEquals(0, records("/dev/numbers").size());

    imp.doExecute();
    assertEquals("", imp.getFaultCause());
    List<BHistoryRecord> recs = records("/dev/numbers");
    // The records come back ordered by timestamp, not by file order: a1 at 10:00, then a3 at 10:05
    // with value 0, then a2 at 10:10 with value 2.5 and fault status.
    assertEquals(3, recs.size());
    assertEquals(time("01-02-2024 10:00"), recs.get(0).getTimestamp().getMillis());
    assertEquals(0.0, ((BNumericTrendRecord)recs.get(1)).getValue());
    assertEquals(2.5, ((BNumericTrendRecord)recs.get(2)).getValue());
    assertEquals(BStatus.fault, ((BNumericTrendRecord)recs.get(2)).getStatus());
    HistorySpaceConnection conn = history.getDatabase().getConnection(null);
    BIHistory h = conn.getHistory(BHistoryId.make("/dev/numbers"));
    assertEquals(BTimeZone.getLocal(), h.getConfig().getTimeZone());
    // The history's source handle must be the import's own handle ord.
    assertEquals(imp.getHandleOrd(), h.getConfig().getSourceHandle());

    imp.setRowEnd(-1);
    write("data.txt",
      "id;time;value;status\n" +
      "a1;01-02-2024 10:00;1.5;0\n" +
      "a9;01-02-2024 09:00;5;0\n" +
      "a2;01-02-2024 10:10;2.5;2\n" +
      "a5;01-02-2024 10:20;3.5;0\n");
    imp.doExecute();
    recs = records("/dev/numbers");
    // Only a5 (10:20) is added: it is newer than the stored 10:10. a1 and a2 are already stored,
    // and a9 (09:00) is older.
    assertEquals(4, recs.size());
    assertEquals(3.5, ((BNumericTrendRecord)recs.get(3)).getValue());
    assertFalse(imp.getStatus().isFault());

    write("data.txt",
      "id;time;value;status\n" +
      "a6;01-02-2024 10:30;1;0\n" +
      "a7;01-02-2024 10:30;2;0\n");
    imp.doExecute();
    // a6 and a7 share 10:30. The import faults on a7, but a6 stays stored, which gives the count
    // of five.
    assertTrue(imp.getFaultCause().startsWith("Duplicate timestamp"), imp.getFaultCause());
    assertTrue(imp.getStatus().isFault());
    assertEquals(5, records("/dev/numbers").size());
  }

  @Test
  public void delimitedImportReadsBooleansAndStrings() throws Exception
  {
    write("data.txt",
      "id;time;value;status\n" +
      "a1;01-02-2024 10:00;1;0\n" +
      "a2;01-02-2024 10:05;0;0\n" +
      "a3;01-02-2024 10:10;true;0\n");
    // The same file is read three ways. Boolean reads "1" and "true" as true and "0" as false,
    // while string keeps the text "true" unchanged.
    delimited("flags", "/dev/flags", BRecordTypeEnum.booleanType).doExecute();
    delimited("texts", "/dev/texts", BRecordTypeEnum.stringType).doExecute();

    List<BHistoryRecord> flags = records("/dev/flags");
    assertEquals(3, flags.size());
    assertTrue(((BBooleanTrendRecord)flags.get(0)).getValue());
    assertFalse(((BBooleanTrendRecord)flags.get(1)).getValue());
    assertTrue(((BBooleanTrendRecord)flags.get(2)).getValue());
    assertEquals("true", ((BStringTrendRecord)records("/dev/texts").get(2)).getValue());
  }

  @Test
  public void emptyFieldsKeepTheColumnsInPlace() throws Exception
  {
    // The empty note between ";;" in the first data row must still count as a column, so the
    // timestamp stays at index 2 and the value at index 3.
    write("data.txt",
      "id;note;time;value;status\n" +
      "a1;;01-02-2024 10:00;1.5;0\n" +
      "a2;x;01-02-2024 10:05;2.5;0\n");
    BDelimitedFileImport imp = delimited("gaps", "/dev/gaps", BRecordTypeEnum.numericType);
    imp.setTimestampColumnIndex(2);
    imp.setValueColumnIndex(3);
    imp.setStatusColumnIndex(4);
    imp.doExecute();
    assertEquals("", imp.getFaultCause());
    List<BHistoryRecord> recs = records("/dev/gaps");
    assertEquals(2, recs.size());
    assertEquals(time("01-02-2024 10:00"), recs.get(0).getTimestamp().getMillis());
    assertEquals(1.5, ((BNumericTrendRecord)recs.get(0)).getValue());
  }

  @Test
  public void configRulesMatchNamesAndCopyOnlyTheirSettings()
  {
    BConfigRule rule = BConfigRule.makeDefault();
    // Worked example: "abxcdy" matches "ab*cd*", while "ab" has no "cd" and does not match.
    rule.setHistoryNamePattern("ab*cd*");
    assertTrue(rule.isMatch(BHistoryId.make("dev", "abxcdy")));
    assertFalse(rule.isMatch(BHistoryId.make("dev", "ab")));
    BHistoryConfig cfg = rule.makeConfig(new BHistoryConfig());
    // makeConfig must not copy the name pattern into the config, but it does carry the default
    // full policy, roll.
    assertNull(cfg.get("historyNamePattern"));
    assertEquals(BFullPolicy.roll, cfg.get("fullPolicy"));
  }

  @Test
  public void badTimestampFailsWithTheFileLine() throws Exception
  {
    write("data.txt",
      "id;time;value;status\n" +
      "a1;01-02-2024 10:00;1;0\n" +
      "a2;yesterday;2;0\n");
    BDelimitedFileImport imp = delimited("bad", "/dev/bad", BRecordTypeEnum.numericType);
    imp.doExecute();
    assertEquals("File import failed on file line 3", imp.getFaultCause());
    assertEquals(0, records("/dev/bad").size());
  }

  @Test
  public void excelCsvImportReadsQuotedFields() throws Exception
  {
    // The fields use CRLF endings, doubled quotes and a newline inside quotes. Two records result,
    // so the quoted header row is not imported even though no row start is set.
    write("data.csv",
      "\"Time\",\"Value\",\"Status\"\r\n" +
      "\"01-02-2024 10:00\",\"say \"\"hi\"\", bob\",0\r\n" +
      "\"01-02-2024 10:05\",\"two\nlines\",0\r\n");
    BExcelCsvFileImport imp = new BExcelCsvFileImport();
    dev.getHistories().add("csv", imp);
    imp.setHistoryId(BHistoryId.make("/dev/csv"));
    imp.setFile(BOrd.make("file:^data.csv"));
    imp.setTimestampFormat("dd-MM-yyyy HH:mm");
    imp.setValueColumnIndex(1);
    imp.setStatusColumnIndex(2);
    imp.setValueFormat(BRecordTypeEnum.stringType);
    imp.doExecute();
    List<BHistoryRecord> recs = records("/dev/csv");
    assertEquals(2, recs.size());
    assertEquals("say \"hi\", bob", ((BStringTrendRecord)recs.get(0)).getValue());
    assertEquals("two\nlines", ((BStringTrendRecord)recs.get(1)).getValue());

    // 10:05 is already stored and is skipped, "later" at 10:20 is added, and the second 10:20 row
    // faults, so three records remain with "later" last.
    write("data.csv",
      "\"Time\",\"Value\",\"Status\"\r\n" +
      "\"01-02-2024 10:05\",\"two\nlines\",0\r\n" +
      "\"01-02-2024 10:20\",\"later\",0\r\n" +
      "\"01-02-2024 10:20\",\"again\",0\r\n");
    imp.doExecute();
    assertTrue(imp.getFaultCause().startsWith("Duplicate timestamp"), imp.getFaultCause());
    recs = records("/dev/csv");
    assertEquals(3, recs.size());
    assertEquals("later", ((BStringTrendRecord)recs.get(2)).getValue());
  }

  /**
   * Static state set once by mount and shared by every test.
   */
  private static File home;
  private static BComponent root;
  private static BHistoryService history;
  private static BFileNetwork net;
  private static BFileDevice dev;
}
