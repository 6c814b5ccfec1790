/*
 * Renders event table cells as opaque labels coloured by each row's category. Colours come from
 * system properties read at construction, and the create*Lookup setters can replace them later.
 * rowLookup maps a row index string to a category, and FG/BG maps map that category to colours.
 * Fonts are chosen per column from fontLookup.
 */
package com.misara.beans.hmi.EventViewer;

import biz.misara.util.Split;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class EventTableRenderer extends JLabel implements TableCellRenderer
{
       /**
        * Prints the class name to stderr once, when the class is loaded.
        */
       static
       {
           System.err.println("CLASS_USAGE : " + com.misara.beans.hmi.EventViewer.EventTableRenderer.class.getCanonicalName());
       }
       private Map fontLookup = null;
       private Map BGLookup = null;
       private Map FGLookup = null;
       private Map rowLookup = null;
       /**
        * Colours used for selected rows regardless of category.
        */
       private Color selectFG = new Color(204, 204, 255);
       private Color selectBG = new Color(0,   51, 102);
       /**
        * White-on-black fallback for rows with no category or no matching colour.
        */
       private static Color defaultFG = new Color(255, 255, 255);
       private static Color defaultBG = new Color(0, 0, 0);
       
       public EventTableRenderer()
       {
           loadSystemPropertySettings();
       }
       
       /**
        * A property named "<EventViewer_WS name>.Alarm.BG" with value "#FF0000" maps category
        * "Alarm" to red in BGLookup. Only the first dot-separated segment after the prefix is used
        * as the category. A value that Color.decode rejects prints a stack trace and is skipped.
        */
       private void loadSystemPropertySettings()
       {
           final String PROP_PREFIX =  EventViewer_WS.class.getCanonicalName();
           
           BGLookup = new LinkedHashMap();
           FGLookup = new LinkedHashMap();
           
           Enumeration keys = System.getProperties().keys();
           while(keys.hasMoreElements())
           {
               try 
               {
                   String key = keys.nextElement().toString();
                   if(key.startsWith(PROP_PREFIX))
                   {
                       // determine what to do with it
                       String value = System.getProperty(key).toString();
                       // Remove the property descriptor
                       Color color  = Color.decode(value);
                       String colorData = key.substring(PROP_PREFIX.length()+1);
                       System.out.println("Found EventManager.ColorData = " + colorData);
                       // Now check for better matches
                       List categoryProp = Split.splitOn(colorData, ".");
                       if(colorData.endsWith(".BG"))
                           BGLookup.put(categoryProp.get(0), color);
                       else if(colorData.endsWith(".FG"))
                           FGLookup.put(categoryProp.get(0), color);
                   }
               } catch (NumberFormatException ex) {ex.printStackTrace();}
           }
       }
       
       public void printInternalData()
       {
        
           System.err.println("rowLookup = " + rowLookup);
       }
       /**
        * These setters replace whole maps, discarding colours that were loaded from properties.
        */
       public void createFontLookup(Map lookup)    {fontLookup = lookup;}
       public void createRowLookup(Map lookup)     {rowLookup = lookup;}
       public void createFGLookup(Map lookup)      {FGLookup = lookup;}
       public void createBGLookup(Map lookup)      {BGLookup = lookup;}
       public void setSelectedBG(Color c)          {selectBG = c;}
       public void setSelectedFG(Color c)          {selectFG = c;}
       
       public Component getTableCellRendererComponent(JTable table, 
                          Object value, boolean isSelected, boolean hasFocus, 
                          int row, int col) {
         
           // Configure the component with the specified value
           setOpaque(true);
           
           // Only columns 0 to 2 are set here. The one label is reused for every cell, so any
           // other column keeps the font and alignment of the cell drawn before it.
           if(fontLookup!=null)
           {
                switch(col)
                 {
                     case 0:   
                         setFont((Font)fontLookup.get(GeneralEventID.ID_TIMESTAMP));
                         setHorizontalAlignment(SwingConstants.CENTER);
                         break;
                     case 1:
                         setFont((Font)fontLookup.get(GeneralEventID.ID_CATEGORY));
                         setHorizontalAlignment(SwingConstants.CENTER);
                         break;
                     
                     case 2:
                         setFont((Font)fontLookup.get(GeneralEventID.ID_EVENT));
                         setHorizontalAlignment(SwingConstants.LEFT);
                         break;
                 }
           }
           
           Color fg,bg;
           if(!isSelected)
           {
                          // rowLookup must be set before unselected rows are drawn. Its keys are
                          // the row indexes JTable passes in, turned into Strings.
                          String category = (String)rowLookup.get(String.valueOf(row));
           
                          if( category!=null )
                          {
                              if( ( fg = (Color)FGLookup.get(category) ) !=null )
                                  setForeground(fg);
                              else
                                  setForeground(defaultFG);


                              if( ( bg = (Color)BGLookup.get(category) ) !=null )
                                  setBackground(bg);
                              else
                                  setBackground(defaultBG);
                          } 
                          else 
                          {
                              setForeground(defaultFG);
                              setBackground(defaultBG);
                          }
           } 
           else 
           {
                          // Selection colours take priority over category colours.
                          setForeground(selectFG);
                          setBackground(selectBG);
           }

          
           setText(value.toString());

           return this;
         }

    /**
     * Empty overrides that skip revalidation and property-change events, which this stamp label
     * does not need each time a cell is drawn.
     */
    public void validate() {}
    public void revalidate() {}
    protected void firePropertyChange(String propertyName, Object oldvalue, Object newValue) {}
    public void firePropertyChange(String propertyName, boolean oldvalue, boolean newValue) {}
}
