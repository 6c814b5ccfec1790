/*
 * Writes an Excel workbook with the jxl library. The constructor creates the workbook for a file,
 * and addTable places header and data cells on a sheet it finds or appends. completeWorkbook must
 * be called last; nothing reaches the file before it.
 */
package biz.misara.beans.gui.sqlReportTools;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/** An Excel (.xls) workbook written to a file: tables go into named sheets, then it is completed. */
public class JExcelWrapper
{
    private final WritableWorkbook gWorkbook;

    public JExcelWrapper(File file) throws IOException
    {
        gWorkbook = Workbook.createWorkbook(file);
    }

    /** The sheet of that name, or null. */
    public WritableSheet getSheetByName(String name)
    {
        return gWorkbook.getSheet(name);
    }

    /**
     * Writes the column names at (col, row) in the named sheet (made when missing), then each data
     * row under them; numbers become number cells, anything else text.
     */
    public static void addTable(JExcelWrapper excel, String sheetName, Vector<String> columnNames, Vector data, int col, int row,
        WritableCellFormat headerFormat, WritableCellFormat cellFormat) throws WriteException
    {
        WritableSheet sheet = excel.getSheetByName(sheetName);
        if (sheet == null)
        {
            // A new sheet is appended after all existing sheets.
            sheet = excel.gWorkbook.createSheet(sheetName, excel.gWorkbook.getNumberOfSheets());
        }
        // Header cells fill one row starting at (col, row): col=1, row=2 with three names fills
        // columns 1 to 3 of row 2.
        for (int c = 0; c < columnNames.size(); c++)
        {
            sheet.addCell(new Label(col + c, row, String.valueOf(columnNames.get(c)), headerFormat));
        }
        // Data row r goes at row+1+r, so the first data row lies directly under the header.
        for (int r = 0; r < data.size(); r++)
        {
            // Each element of data must be a List; a row may hold a different number of cells than
            // there are column names.
            List cells = (List) data.get(r);
            for (int c = 0; c < cells.size(); c++)
            {
                Object v = cells.get(c);
                // An Integer 5 becomes the number cell 5.0; a null cell becomes empty text.
                if (v instanceof java.lang.Number)
                {
                    sheet.addCell(new Number(col + c, row + 1 + r, ((java.lang.Number) v).doubleValue(), cellFormat));
                }
                else
                {
                    sheet.addCell(new Label(col + c, row + 1 + r, v == null ? "" : v.toString(), cellFormat));
                }
            }
        }
    }

    /** Writes the workbook to its file and closes it. */
    public void completeWorkbook() throws IOException, WriteException
    {
        // write must come before close, since close ends the workbook.
        gWorkbook.write();
        gWorkbook.close();
    }
}
