package com.tridium.driver.file.history;

import com.tridium.driver.file.BFileDevice;
import com.tridium.driver.file.enums.BRecordTypeEnum;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.file.history.BFileHistoryImport;
import javax.baja.file.BIFile;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

/**
 * This class implements a file history importer that will read data from a delimited text file
 * (e.g.: CSV) and write it to a history in the local history database. If the history does not
 * exist yet, it is created.
 * <p>
 * The file columns to be used (each file row is considered a distinct data record)
 * are configured as property values to this import (ie; identifier, timestamp, value and status
 * column indexes). Zero based indexing is assumed (ie; the leftmost column is index 0). Column
 * values are parsed using the configured delimiter (a comma by default).
 *
 */
public class BDelimitedFileImport
  extends BFileHistoryImport
{

  static Lexicon lex = Lexicon.make("driver");

  /**
   * Full import on execute
   */
  public boolean getFullImportOnExecute() { return getBoolean(fullImportOnExecute); }
  public void setFullImportOnExecute(boolean v) { setBoolean(fullImportOnExecute, v, null); }
  public static final Property fullImportOnExecute = newProperty(0,false,
    BFacets.makeBoolean(lex.getText("import.fullImport.enabled"),lex.getText("import.fullImport.disabled")));

  /**
   * Row to start processing (zero based)
   */
  public int getRowStart() { return getInt(rowStart); }
  public void setRowStart(int v) { setInt(rowStart, v, null); }
  public static final Property rowStart = newProperty(0,1,BFacets.makeInt(null,0,Integer.MAX_VALUE));

  /**
   * Row to end processing (zero based)
   */
  public int getRowEnd() { return getInt(rowEnd); }
  public void setRowEnd(int v) { setInt(rowEnd, v, null); }
  public static final Property rowEnd = newProperty(0,-1,
    BFacets.make(BFacets.makeInt(null,-1,Integer.MAX_VALUE), "fieldEditor",
    BString.make("driver:OptionalPositiveIntegerFE")));

  /**
   * Column delimiter
   */
  public String getDelimiter() { return getString(delimiter); }
  public void setDelimiter(String v) { setString(delimiter, v, null); }
  public static final Property delimiter = newProperty(0,",", null);

  /**
   * Timestamp column (zero based)
   */
  public int getTimestampColumnIndex() { return getInt(timestampColumnIndex); }
  public void setTimestampColumnIndex(int v) { setInt(timestampColumnIndex, v, null); }
  public static final Property timestampColumnIndex = newProperty(0,0,BFacets.makeInt(null,0,Integer.MAX_VALUE));

  /**
   * Timestamp format
   */
  public String getTimestampFormat() { return getString(timestampFormat); }
  public void setTimestampFormat(String v) { setString(timestampFormat, v, null); }
  public static final Property timestampFormat = newProperty(0,"d-MMM-yy h:mm a z",
    BFacets.make("fieldEditor", "driver:TimestampFormatFE"));

  /**
   * Value column (zero based)
   */
  public int getValueColumnIndex() { return getInt(valueColumnIndex); }
  public void setValueColumnIndex(int v) { setInt(valueColumnIndex, v, null); }
  public static final Property valueColumnIndex = newProperty(0,0,BFacets.makeInt(null,0,Integer.MAX_VALUE));

  /**
   * Value format
   */
  public BRecordTypeEnum getValueFormat() { return (BRecordTypeEnum)get(valueFormat); }
  public void setValueFormat(BRecordTypeEnum v) { set(valueFormat, v, null); }
  public static final Property valueFormat = newProperty(0,BRecordTypeEnum.numericType,null);

  /**
   * Status column (zero based)
   */
  public int getStatusColumnIndex() { return getInt(statusColumnIndex); }
  public void setStatusColumnIndex(int v) { setInt(statusColumnIndex, v, null); }
  public static final Property statusColumnIndex = newProperty(0,-1,
    BFacets.make(BFacets.makeInt(null,-1,Integer.MAX_VALUE), "fieldEditor",
    BString.make("driver:OptionalPositiveIntegerFE")));

  /**
   * Identifier column (zero based)
   */
  public int getIdentifierColumnIndex() { return getInt(identifierColumnIndex); }
  public void setIdentifierColumnIndex(int v) { setInt(identifierColumnIndex, v, null); }
  public static final Property identifierColumnIndex = newProperty(0,-1,
    BFacets.make(BFacets.makeInt(null,-1,Integer.MAX_VALUE), "fieldEditor",
    BString.make("driver:OptionalPositiveIntegerFE")));

  /**
   * Identifier pattern
   */
  public String getIdentifierPattern() { return getString(identifierPattern); }
  public void setIdentifierPattern(String v) { setString(identifierPattern, v, null); }
  public static final Property identifierPattern = newProperty(0, "*", null);

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDelimitedFileImport.class);

  //endregion Type

  //region Constructors

  public BDelimitedFileImport()
  {
    this.setExecutionTime(new BTimeTrigger(BManualTriggerMode.make()));
  }

  //endregion Constructors



  @Override
  protected IFuture postExecute(Action action, BValue arg, Context cx)
  {
    BFileDevice device = (BFileDevice)getDevice();
    if (device != null)
    {
      device.getWorker().postAsync(new Invocation(this, action, arg, cx));
    }
    return null;
  }

  @Override
  public void changed(Property p, Context c)
  {
    if (p == identifierPattern)
    {
      rowPattern = null;
    }
    else
    {
      super.changed(p, c);
    }
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  private static final BIcon icon = BIcon.make(BIcon.std("propertySheet.png"),
    BIcon.std("badges/import.png"));

  /// cached identifier pattern, cleared when identifierPattern changes
  Pattern rowPattern;
  private static final char ONE_CHAR = 0; // pattern matches a single character of any sort

  @Override public void executeFileImport(BIFile file)
  {
    InputStream           input = null;
    BufferedReader   fileReader = null;
    int          fileLineTracker = -1;

    executeInProgress();

    try
    {
      BHistoryId id = getHistoryId();

      if(id.isNull())
      {
        executeFail(lex.getText("import.error.nullId"));
        return;
      }

      // verify a history service is running
      BHistoryService localHistoryService = (BHistoryService)Sys.getService(BHistoryService.TYPE);
      BHistoryDatabase localDb = localHistoryService.getDatabase();
      if (localDb == null)
      {
        executeFail(lex.getText("import.error.dbNotAvailable"));
        return;
      }

      // verify record type
      BTypeSpec recordType = getRecordType(getValueFormat());
      if(recordType == null)
      {
        executeFail(lex.getText("import.error.invalidRecordType", new Object[]{getValueFormat()}));
        return;
      }

      // get the timestamp format string
      SimpleDateFormat dateFormat = new SimpleDateFormat(getTimestampFormat());

      // open the file stream
      input = file.getInputStream();

      // open a reader to parse the file
      fileReader = new BufferedReader(new InputStreamReader(input));

      // property values
      int startIndex = getRowStart();
      fileLineTracker = startIndex+1;
      int endIndex = getRowEnd();
      int timeCol = getTimestampColumnIndex();
      int valCol = getValueColumnIndex();
      int statusCol = getStatusColumnIndex();
      int idCol = getIdentifierColumnIndex();

      // file data
      Pattern rowId = rowPattern;
      if(rowId == null)
      {
        rowId = new Pattern(getIdentifierPattern());
        rowPattern = rowId;
      }
      boolean checkIdentifier = idCol >= 0 && rowId != null;
      Vector<DelimitedRow> rowData = new Vector<>();
      String data = "";
      String delim = getDelimiter();
      int currentRow = 0;
      String timestampString = null;
      String valueString = null;
      String statusString = null;
      boolean rowValid = true;

      // parse the file
      mainloop:
      while ((data = fileReader.readLine()) != null)
      {
        if (currentRow < startIndex)
        {
          currentRow++;
          continue;
        }

        if(endIndex >= 0 && currentRow > endIndex)
        {
          // past the end
          break;
        }

        // reset the data
        timestampString = null;
        valueString = null;
        statusString = null;
        rowValid = !checkIdentifier;

        // extract the data
        StringTokenizer stoken = new StringTokenizer(data, delim, true);
        String token;
        int currentCol = 0;
        while(stoken.hasMoreTokens())
        {
          token = stoken.nextToken();
          if(delim.indexOf(token.charAt(0)) >= 0)
          {
            currentCol++;
            continue;
          }
          if(currentCol == idCol)
          {
            if (checkIdentifier)
            {
              rowValid = rowId.isMatch(token);
            }
          }
          if(currentCol == timeCol)
          {
            timestampString = token;
          }
          if(currentCol == valCol)
          {
            valueString = token;
          }
          if(currentCol == statusCol)
          {
            statusString = token;
          }
        }
        if(rowValid)
        {
          // make the data row
          BAbsTime tstamp = null;
          if(timeCol >= 0)
          {
            tstamp = BAbsTime.make(dateFormat.parse(timestampString, new ParsePosition(0)).getTime());
          }
          else
          {
            tstamp = BAbsTime.now();
          }
          BStatus status = BStatus.ok;
          if(statusCol >= 0)
          {
            status = BStatus.make(Integer.parseInt(statusString));
          }
          rowData.addElement(new DelimitedRow(tstamp, valueString, status));
        }

        currentRow++;
        fileLineTracker++;
        if (endIndex >= 0 && currentRow > endIndex)
        {
          break mainloop;
        }
      }
      // EOF
      fileLineTracker = -1;

      // order rows by timestamp
      DelimitedRow[] rows = sortByTimestamp(rowData);

      BHistoryConfig config = null;
      BIHistory history = null;
      BAbsTime lastTimestamp = null;

      try(HistoryDatabaseConnection conn = localDb.getDbConnection(null))
      {
        if(!conn.exists(id))
        {
          // doesn't exist yet
          config = makeLocalConfig(makeLocalHistoryFileConfig(id, recordType));
          conn.createHistory(config);
          history = conn.getHistory(id);
        }
        else
        {
          // if full import the clear all history records
          if (getFullImportOnExecute())
          {
            conn.clearAllRecords(id);
          }
          // history exists so refresh the config (and history)
          config = makeLocalConfig(conn.getHistory(id).getConfig());
          conn.reconfigureHistory(config);
          history = conn.getHistory(id);
          if (!getFullImportOnExecute())
          {
            // get the last stored timestamp (overlap never overwritten)
            lastTimestamp = conn.getLastTimestamp(history);
          }
        }

        // configure a trend record for import
        recordType = config.getRecordType();
        String recTypeName = recordType.getTypeName();
        BHistoryRecord rec = config.makeRecord();

        appendToHistory(conn, history, rec, lastTimestamp, rows, recTypeName);
      }

      executeOk();
    }
    catch (Exception ex)
    {
      if (fileLineTracker >= 0)
      {
        System.out.println("File import failed on file line "+fileLineTracker+".");
      }
      ex.printStackTrace();
      if (fileLineTracker >= 0)
      {
        executeFail(lex.getText("import.fileError.lineNumber", new Object[]{new Integer(fileLineTracker)}));
      }
      else
      if (ex instanceof LocalizableRuntimeException)
      {
        executeFail(((LocalizableRuntimeException)ex).toString(null));
      }
      else
      executeFail(ex);
    }
    finally
    {
      if (fileReader != null)
      {
        try
        {
          fileReader.close();
        }
        catch(Exception ignore)
        {
        }
      }
      if (input != null)
      {
        try
        {
          input.close();
        }
        catch (Exception ignore)
        {
        }
      }
    }
  }


  void appendToHistory(HistorySpaceConnection conn, BIHistory history, BHistoryRecord rec, BAbsTime lastTimestamp,
                       DelimitedRow[] rows, String recTypeName)
    throws Exception
  {
    BAbsTime duplicateTimestamp = null;
    for (int i = 0; i < rows.length; i++)
    {
      if(lastTimestamp == null || lastTimestamp.isBefore(rows[i].timestamp))
      {
        // rec still holds the timestamp of the last row that was set on it
        if (i > 0 && rec.getTimestamp().equals(rows[i].timestamp))
        {
          duplicateTimestamp = rows[i].timestamp;
        }
        else
        {
          if (recTypeName.equals("NumericTrendRecord"))
          {
            conn.append(history, ((BNumericTrendRecord) rec).set(rows[i].timestamp, Double.valueOf(rows[i].value), rows[i].status));
          }
          else
          if (recTypeName.equals("BooleanTrendRecord"))
          {
            boolean boolVal = false;
            try
            {
              boolVal = Integer.valueOf(rows[i].value) != 0;
            }
            catch (Exception ex)
            {
              boolVal = Boolean.valueOf(rows[i].value);
            }
            conn.append(history, ((BBooleanTrendRecord) rec).set(rows[i].timestamp, boolVal, rows[i].status));
          }
          else
          if (recTypeName.equals("StringTrendRecord"))
          {
            conn.append(history, ((BStringTrendRecord) rec).set(rows[i].timestamp, rows[i].value, rows[i].status));
          }
        }
      }
    }
    if (duplicateTimestamp != null)
    {
      throw new LocalizableRuntimeException("driver", "import.error.duplicateTimestamp", new BAbsTime[]{duplicateTimestamp});
    }
  }

  /**
   * Retrieve the ord of the source of this import.
   *
   * @return The ord of the source of the import.
   */
  BOrd getSourceOrd()
  {
    BComponentSpace cs = this.getComponentSpace();
    if (cs == null)
    {
      return null;
    }

    BOrd base = cs.getOrdInSession();
    if (base == null)
    {
      return null;
    }

    return BOrd.make(base, this.getSlotPathOrd());
  }

  /**
   * Make a local history config for a history file import.  Used for "create" logic (ie, there
   * is no existing history).
   */
  BHistoryConfig makeLocalHistoryFileConfig(BHistoryId id, BTypeSpec recordType)
  {
    BHistoryConfig result = new BHistoryConfig(id, recordType);

    result.setSource(BOrdList.make(getSourceOrd()));

    // Set source handle to import's handle.
    result.setSourceHandle(getHandleOrd());

    // on a import we can force to local time zone
    result.setTimeZone(BTimeZone.getLocal());

    return result;
  }

  /**
   * Get the history record type associated with the "type" value
   */
  static BTypeSpec getRecordType(BRecordTypeEnum recordTypeEnum)
  {
    if (recordTypeEnum == BRecordTypeEnum.numericType)
    {
      return BNumericTrendRecord.TYPE.getTypeSpec();
    }
    else
    if(recordTypeEnum == BRecordTypeEnum.stringType)
    {
      return BStringTrendRecord.TYPE.getTypeSpec();
    }
    else
    if(recordTypeEnum == BRecordTypeEnum.booleanType)
    {
      return BBooleanTrendRecord.TYPE.getTypeSpec();
    }
    else
    {
      return null;
    }
  }

  static DelimitedRow[] sortByTimestamp(Vector<DelimitedRow> unsorted)
  {
    int count = unsorted.size();

    DelimitedRow[] sorted = new DelimitedRow[count];

    // copy to array for sort
    for (int i = 0; i < count; i++)
    {
      sorted[i] = unsorted.elementAt(i);
    }

    int j = -1;
    DelimitedRow tempRow = null;
    for (int i = 0; i < count; i++)
    {
      j = i - 1;
      tempRow = sorted[i];
      while (j >= 0 && tempRow.timestamp.isBefore(sorted[j].timestamp))
      {
        sorted[j + 1] = sorted[j];
        sorted[j] = tempRow;
        j--;
      }
    }

    return sorted;
  }


  /**
   * Data row entry
   */
  class DelimitedRow
  {
    public DelimitedRow(BAbsTime timestamp, String value, BStatus status)
    {
      this.timestamp = timestamp;
      this.value = value;
      this.status = status;
    }

    BAbsTime timestamp;
    String value;
    BStatus status;
  }

  /**
   * Match a string to a pattern with wildcard characters.  Use a star (*) or
   * percent (%) character to match 0 or more characters and an underscore (_)
   * to match exactly one character.
   */
  static class Pattern
  {
    /**
     * Create a new pattern based on a query string.
     */
    public Pattern(String patternString)
    {
      char[] patternStr = patternString.toCharArray();

      init(patternStr);
    }

    /**
     * Split the query string into literal entries and wildcard entries.
     */
    private void init(char[] patternStr)
    {
      // Special case if the query string is wildcards only, skip the rest
      matchAll = true;
      for (int i = 0; i < patternStr.length; ++i)
      {
        if ((patternStr[i] == '*') || (patternStr[i] == '%'))
        {
          continue;
        }
        else
        {
          matchAll = false;
          break;
        }
      }
      if (matchAll) return;

      // A query string can contain literal '%', '*', '_' and '\'
      // if they are escaped with a backslash.
      Vector<String> v = new Vector<>();
      int i = 0;
      StringBuffer buf = new StringBuffer(16);
      loop:
      while (true)
      {
        if (i == patternStr.length)
        {
          if (buf.length() > 0)
          {
            v.addElement(buf.toString());
          }
          break loop;
        }
        // First handle escape sequences.
        if (patternStr[i] == '\\')
        {
          // every literal entry starts with a placeholder character
          // that isMatch skips
          if (buf.length() == 0)
          {
            buf.append(' ');
          }
          if (i < patternStr.length - 1)
          {
            char next = patternStr[i + 1];
            if ((next == '%') || (next == '*') || (next == '_') || (next == '\\'))
            {
              buf.append(next);
            }
            else
            if (next == 'n')
            {
              buf.append('\n');
            }
            else
            if (next == 'r')
            {
              buf.append('\r');
            }
            else
            if (next == 't')
            {
              buf.append('\t');
            }
            else
            {
              throw new IllegalArgumentException("Invalid escape sequence: \\" + next);
            }
            i += 2;
          }
          else
          {
            throw new IllegalArgumentException("Invalid escape sequence: \\");
          }
        }
        else
        if ((patternStr[i] == '%') || (patternStr[i] == '*') || (patternStr[i] == '_'))
        {
          // Handle wildcards.
          if (patternStr[i] == '_')
          {
            // Set our character set to include any character
            if (buf.length() == 0)
            {
              buf.append(' ');
            }
            buf.append(ONE_CHAR);
            ++i;
          }
          else
          {
            if (buf.length() > 0)
            {
              v.addElement(buf.toString());
            }
            v.addElement("*");

            // Skip "consecutive" wildcards.
            while ((i < patternStr.length) && ((patternStr[i] == '%') || (patternStr[i] == '*')))
            {
              ++i;
            }

            buf.setLength(0);
          }
        }
        else
        {
          if (buf.length() == 0)
          {
            buf.append(' ');
          }
          buf.append(patternStr[i++]);
        }
      }
      pattern = new char[v.size()][];
      for (int j = 0; j < v.size(); ++j)
      {
        pattern[j] = v.elementAt(j).toCharArray();
      }
    }

    /**
     * Determine if a string matches the search pattern.
     */
    public boolean isMatch(String testStr)
    {
      if (matchAll)
      {
        return true;
      }

      char[] test = testStr.toCharArray();

      int ti = 0;       // test index
      int lastStart = 0;
      int len = test.length;

      if (len == 0)
      {
        return pattern.length == 0;
      }

      boolean afterWildcard = false;

      for (int pi = 0; pi < pattern.length; ++pi)
      {
        if (pattern[pi][0] == '*')
        {
          if (pi == pattern.length - 1)
          {
            // Wildcard at the end.
            return true;
          }
          else
          {
            // Remember there was a preceeding wildcard for later
            // loop.
            afterWildcard = true;
            // Skip more wildcards.
            continue;
          }
        }

        do
        {
          lastStart = ti;

          // Try to match all of pattern[pi].
          int ei = 1; // entry index
          while (ti < len && ei < pattern[pi].length && (pattern[pi][ei] == ONE_CHAR || pattern[pi][ei] == test[ti]))
          {
            ++ti;
            ++ei;
          }

          if (ei == pattern[pi].length)
          {
            // Matched nonwildcard until end of current pattern[pi].
            if (pi == pattern.length - 1)
            {
              // It was the last pattern entry.
              if (ti == len)
              {
                // Exact match.
                return true;
              }
              else
              {
                if (afterWildcard)
                {
                  // String continues but pattern ends.
                  // Try to match the last pattern[pi] with at
                  // least one following character.  This continues
                  // next loop.
                  ti = len - (pattern[pi].length - 1);
                  // Done this loop turn.
                }
                else
                {
                  // Mismatch.
                  return false;
                }
              }
            }
            else
            {
              // Process the next pattern[pi].
              afterWildcard = false;
              break;
            }
          }
          else
          {
            // Mismatch.
            if (ti == len)
            {
              // End of test reached.
              return false;
            }
            else
            {
              if (!afterWildcard)
              {
                // No wildcard preceeded this pattern[pi]
                // that we could still try.
                return false;
              }
              // Reset pattern for this pattern element
              // and go to the next letter in the test string.
              ti = lastStart + 1;
              if (ti == len)
              {
                // End of test reached.
                return false;
              }
              // Start this loop turn again.
            }
          }
        }
        while (true);
      }
      return false; // Safety net.
    }

    private char[][] pattern;
    private boolean matchAll;
  } // end class Pattern


}
