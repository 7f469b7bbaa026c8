/*
 * Imports a CSV file into a history like its parent CSV import, but replaces the parsing step: the
 * whole reader goes to CsvParser, which returns every row at once as an array of string arrays.
 */
package com.tridium.driver.file.history;

import com.tridium.driver.file.util.CsvParser;

import java.io.BufferedReader;
import java.io.IOException;

import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BExcelCsvFileImport is a CSV file import that parses the file with CsvParser.
 *
 */
public class BExcelCsvFileImport
  extends BCsvFileImport
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExcelCsvFileImport.class);


  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  private static final BIcon icon = BIcon.make(BIcon.std("files/excel.png"),
    BIcon.std("badges/import.png"));

  /**
   * Reads the reader to its end in one call, and any IOException from CsvParser passes to the
   * caller.
   */
  @Override
  String[][] parseCsv(BufferedReader fileReader)
          throws IOException
  {
    CsvParser parser = new CsvParser(fileReader);
    return parser.parseAll();
  }

}
