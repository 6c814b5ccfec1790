/*
 * Offers a combo box of four look-and-feel names and, outside design time, installs the chosen one
 * as the Swing look and feel. A table maps each display name to its class name. On selection, the
 * class name is looked up, passed to UIManager, and every open window's component tree is
 * refreshed. A failure to install it is only printed to standard error.
 */
package biz.misara.beans.hmi;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LooknFeel extends JComboBox
{

   /**
    * Maps each display name to its fully qualified look-and-feel class name; the keys match the
    * model entries exactly.
    */
   Hashtable lookup =  new Hashtable();
   public LooknFeel()
   {
    
    setName("LookNFeel");
    String[] myModel = {"WindowsLookAndFeel", "MetalLookAndFeel", "MacLookAndFeel", "MotifLookAndFeel"};
    lookup.put("WindowsLookAndFeel","com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    lookup.put("MetalLookAndFeel","javax.swing.plaf.metal.MetalLookAndFeel");
    lookup.put("MacLookAndFeel","javax.swing.plaf.mac.MacLookAndFeel");
    lookup.put("MotifLookAndFeel","com.sun.java.swing.plaf.motif.MotifLookAndFeel");
    super.setModel(new DefaultComboBoxModel<>(myModel));
    // The listener is added only at run time, so a GUI builder showing the bean never switches its
    // own look and feel.
    if (Beans.isDesignTime()==false)
    {
      
   
      addItemListener(new ItemListener()
      {
         public void itemStateChanged (ItemEvent evt)
         {
             stateChanged(evt);
         }
      });    
    }
   }

   private void stateChanged (ItemEvent evt)
   {
        // Skips the DESELECTED event that Swing also sends for the item being left, so the look
        // and feel is set once per choice.
        if (evt.getStateChange()==ItemEvent.SELECTED)
        {
          String classname = (String)lookup.get(getSelectedItem().toString());
          try
          {
              UIManager.setLookAndFeel(classname); 
              // the windows already open take the new look too
              for (Window w : Window.getWindows())
                  SwingUtilities.updateComponentTreeUI(w);
          }
          
         
          catch(Exception e)
          {
        	  System.err.println("****** "+e.toString()+"******");
          }
        }

   }
}
