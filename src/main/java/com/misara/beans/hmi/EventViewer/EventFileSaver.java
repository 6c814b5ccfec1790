/*
 * Writes event rows to a user-chosen .csv file. Each row is a List holding timestamp, category and
 * description at indices 0 to 2, and the fields are joined with comma plus tab. The file name gets
 * a .csv suffix and, if needed, a numeric suffix so existing files are not overwritten.
 */
package com.misara.beans.hmi.EventViewer;

import biz.misara.io.file.GeneralFileIO;
import biz.misara.lang.MisaraException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EventFileSaver
{   
    private static int copyCount = 0;
	public static void EventFileSaver(List listoflists) throws MisaraException
	{
        StringBuffer buffer = new StringBuffer(1000);
        buffer.append("TimeStamp,\tCategory,\tEvent Description\n");
               
        int T = 0;
        int C = 1;
        int E = 2;
        
        for(int i=0; i<listoflists.size(); i++)
        {
            Object rowList = listoflists.get(i);
            // Null or non-List rows are skipped. A row with fewer than three items throws before
            // any file dialog opens.
            if(rowList != null && rowList instanceof List)
            {
                List thisRow = (List)rowList;
                buffer.append(thisRow.get(T).toString() + ",\t" + thisRow.get(C).toString() + ",\t" + thisRow.get(E).toString());
                buffer.append("\n");
            }            
        }
        
        try
        {
            ArrayList exts = new ArrayList();
            exts.add("csv");
            File file = GeneralFileIO.chooseFile(null, exts, "Comma Separated File", "Logs");
            if(file!= null)
            {
                
                // Make sure the file is un-clobbered
                String origPath;
                // "log" becomes "log.csv" with base "log"; "log.csv" keeps its name and gets base
                // "log".
                if(!file.getName().endsWith(".csv"))
                {
                    origPath = file.getCanonicalPath();
                    file = new File(origPath + ".csv");
                }
                else
                    origPath = file.getCanonicalPath().replaceFirst("\\.csv$", "");
                                
                // If log.csv and log_1.csv exist, the result is log_2.csv.
                while(file.exists())
                {file = new File(origPath + "_" + (++copyCount) + ".csv");}                
                // Reset so that the next save starts numbering from 1 again.
                copyCount = 0;
                
                ByteArrayInputStream byteStream = 
                        new ByteArrayInputStream(buffer.toString().getBytes());
                GeneralFileIO.writeStreamToFile(file, byteStream); 
            }
        }catch(Exception err)
        {throw new MisaraException(err.toString());}
	}
}
