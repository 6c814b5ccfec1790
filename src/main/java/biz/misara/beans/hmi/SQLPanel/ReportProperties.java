/*
 * Sets the widths of consecutive sheet columns from a ColumnProperties array, printing each step
 * to standard output.
 */
package biz.misara.beans.hmi.SQLPanel;

import jxl.write.WritableSheet;

public class ReportProperties {
  
  public static void autoColWidth(WritableSheet ws, ColumnProperties[] col_props , int startCol){
    
    for(int i=0;i<col_props.length;i++)
    {
      // For example, startCol 2 with three properties sets columns 2, 3 and 4.
      int col = startCol + i;
      ColumnProperties col_prop = col_props[i];
      System.out.println("setting col " + col_prop.getName()+"("+col+") to " + col_prop.getWidth() + " , sheet="+ws.getName());
      ws.setColumnView(col,col_prop.getWidth());
    }
    
    System.out.println("Done ");
  }
}
