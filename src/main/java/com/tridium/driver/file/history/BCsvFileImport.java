package com.tridium.driver.file.history;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.baja.file.BIFile;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BCsvFileImport extends BDelimitedFileImport, and provides partial implementation
 * for imports of comma-delimited type data files.  Only the CSV file parsing remains
 * to be implemented by the user in a derived class.
 *
 **/
public abstract class BCsvFileImport
  extends BDelimitedFileImport {

  public Type getType() { return TYPE; }

  /**
   * The type identifier.
   */
  public static final Type TYPE = Sys.loadType(BCsvFileImport.class);

/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

  public BCsvFileImport()
  {
    setFlags(delimiter, 5);
  }

////////////////////////////////////////////////////////////////
// Abstract Methods
////////////////////////////////////////////////////////////////

  /**
   * Read text from the BufferedReader and store the values as Strings in a two
   * dimensional String array constructed by this method where the first
   * dimension is the row, and the second dimension is the column.  For instance,
   * if fileContents represents this array, then the first row is given as
   * fileContents[0], and the first column as fileContents[n][0].
   */
  abstract String [][] parseCsv(BufferedReader fileReader) throws IOException;

////////////////////////////////////////////////////////////////
// Comma-Delimited File Reading
////////////////////////////////////////////////////////////////

  /**
   * Parses the incoming file as a comma-delimited text file, with
   * a single record in each new line in the file.
   * <p>
   * TimeStamps are assumed to be in an (absolute) format specified
   * by the getTimeStampFormat() property.
   * <p>
   * This method calls the abstract method parseCsv() which performs
   * initial parsing of the Comma-Delimited Text data.
   */
  public void executeFileImport(BIFile fileObject) {

    InputStream in = null;
    BufferedReader fileReader = null;

    executeInProgress();

    int fileLineTracker = -1;

    try {
      BHistoryId id = getHistoryId();
      if (id.isNull()) {
        executeFail(lex.getText("import.error.nullId"));
        return;
      }

      BHistoryDatabase localDb = ((BHistoryService) Sys.getService(BHistoryService.TYPE)).getDatabase();
      if (localDb == null) {
        executeFail(lex.getText("import.error.dbNotAvailable"));
        return;
      }

      BTypeSpec recordType = getRecordType(getValueFormat());
      if (recordType == null)
      {
        executeFail(lex.getText("import.error.invalidRecordType", new Object[] {getValueFormat()}));
        return;
      }

      SimpleDateFormat dateFormat = new SimpleDateFormat(getTimestampFormat());

      in = fileObject.getInputStream();
      fileReader = new BufferedReader(new InputStreamReader(in));

      // Read the file into a two dimensional String array.  Row zero is
      // cell [0][0] for instance, and column zero is cell [n][0]
      String [][] fileContents = parseCsv(fileReader);

      // Determine how many rows (lines) from the top
      // and the bottom must be skipped.
      int startIndex = getRowStart();
      fileLineTracker = startIndex+1;  // Skipped prior to starting tracking
      int endIndex = fileContents.length;
      if (getRowEnd() >= 0)
      {
        endIndex = Math.min(endIndex, getRowEnd()+1);
      }

      // The format of each record follows the number and order
      // of columns as provided from the parseCsv() method.
      // The value column is required; without a timestamp column
      // the current time is used, without a status column status is ok.
      int timeCol = getTimestampColumnIndex();
      int valCol = getValueColumnIndex();
      int statusCol = getStatusColumnIndex();
      int idCol = getIdentifierColumnIndex();

      // If the identifier pattern is not built, then build it.
      if(rowPattern == null)
      {
        rowPattern = new Pattern(getIdentifierPattern());
      }
      Pattern rowId = rowPattern;

      // If matching to an identifier, check to see if the identifier
      // column index is set, and if the identifier pattern is not null
      boolean checkIdentifier = (idCol >= 0 && rowId != null);

      Vector<DelimitedRow> csvRows = new Vector<>();
      for (int i=startIndex; i<endIndex; i++)
      {
        // Create records for valid rows

        String timestampString = null;
        String valueString = null;
        String statusString = null;

        // Continue import if row ID = record ID or there is no row identifier
        if (checkIdentifier)
        {
          if (!rowId.isMatch(fileContents[i][idCol])){
            fileLineTracker++;
            continue;
          }
          else
          {
            // If there is an identifier column, and the
            // identifier matches use the column indexes
            // in the usual way.
            if (timeCol >= 0)
            {
              timestampString = fileContents[i][timeCol];
            }
            valueString = fileContents[i][valCol];
            if (statusCol >= 0)
            {
              statusString = fileContents[i][statusCol];
            }
          }
        }
        else
        {
          // Without identifier checking every row is read
          // using the configured column indexes.
          if (timeCol >= 0)
          {
            timestampString = fileContents[i][timeCol];
          }
          valueString = fileContents[i][valCol];
          if (statusCol >= 0)
          {
            statusString = fileContents[i][statusCol];
          }
        }

        // Store the timestamp, value and status
        BAbsTime tstamp = null;
        if (timeCol >= 0) {
          tstamp = BAbsTime.make(dateFormat.parse(timestampString, new ParsePosition(0)).getTime());
        } else {
          tstamp = BAbsTime.now();
        }

        // Use status "ok" as the default
        BStatus status = BStatus.ok;
        if (statusCol >= 0) {
          status = BStatus.make((Integer.parseInt(statusString)));
        }

        csvRows.addElement(new DelimitedRow(tstamp, valueString, status));

        fileLineTracker++;
      }

      fileLineTracker = -1;
      DelimitedRow[] rows = this.sortByTimestamp(csvRows);

      // Set up the variables needed to store the records in the database
      BHistoryConfig config = null;
      BIHistory history = null;
      BAbsTime lastTimestamp = null;

      // Perform the actual update.

      try (HistoryDatabaseConnection conn = localDb.getDbConnection(null)) {

        if (conn.exists(id) == false)
        {
          // create the config
          config = makeLocalConfig(makeLocalHistoryFileConfig(id, recordType));
          conn.createHistory(config);
          history = conn.getHistory(id);
        }
        else
        {
          // The full import should only be done if that flag is set to true
          if (getFullImportOnExecute())
          {
            conn.clearAllRecords(id);
          }

          // get the current config
          config = makeLocalConfig(conn.getHistory(id).getConfig());

          conn.reconfigureHistory(config);
          history = conn.getHistory(id);

          // Get the timestamp of the last record in the history.
          // This is required to enable the incremental import.
          // In a full import the lastTimestamp can be null.
          if (getFullImportOnExecute() == false)
          {
            lastTimestamp = conn.getLastTimestamp(history);
          }
        }

        // native record type from file or option defined externally
        recordType = config.getRecordType();
        String recTypeName = recordType.getTypeName();

        // create a new csv history record
        BHistoryRecord rec = config.makeRecord();
        appendToHistory(conn, history, rec, lastTimestamp, rows, recTypeName);

      }

      executeOk();
    }
    catch (Exception e) {

      if (fileLineTracker >= 0)
      {
        System.out.println("File import failed on file line " + fileLineTracker + ".");
      }

      e.printStackTrace();

      if (fileLineTracker >= 0) {
        executeFail(lex.getText("import.fileError.lineNumber", new Object[] {new Integer(fileLineTracker)}));
      }
      else if (e instanceof LocalizableRuntimeException) {
        executeFail(((LocalizableRuntimeException)e).toString(null));
      }
      else {
        executeFail(e);
      }
    }
    finally {

      if (fileReader != null) {
        try {
          fileReader.close();
        }
        catch (Exception e) { }
      }

      if (in != null) {
        try {
          in.close();
        }
        catch (Exception e) { }
      }
    }

  }


}
