package biz.misara.beans.hmi.iPanel;

import biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.util.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * 	iTextSubmit is a GUI Interaction Tag Log type message JPanel<br>
 * 	It consists of 2 components, a jTextArea holding the message<br>
 * 	and a button which writes this message to the OPC path<br>
 */

public class iTextSubmit extends iPanel 
{
	private JButton jButton1;
	private JTextArea jTextArea1;

	public  iTextSubmit()
	{
		initComponents();
		
		// Hovering selects the whole message so typing replaces it. Leaving clears the selection.
		jTextArea1.addMouseListener(new MouseAdapter() 
		{
			public void mouseEntered(MouseEvent e){
				jTextArea1.selectAll();
			}
			public void mouseExited(MouseEvent e){
				jTextArea1.select(0,0);
			}
		});

	}
	
	/**
	 * Return the font for the object
	 * @return the text area font, or the panel font before it exists
	 */
    public Font getFont()
    {
    	// Swing can call getFont and setFont from the superclass constructor before initComponents
    	// has created the text area, so they fall back to the panel until then.
    	if(jTextArea1 == null)
    	{
    		return super.getFont();
    	}
    	return jTextArea1.getFont();
    }
	
	/**
	 * Apply this font selection to the component
	 * @param f
	 */
    public void setFont(Font f) 
    {
    	if(jTextArea1 == null)
    	{
    		super.setFont(f);
    	}
    	else
    	{
    		jTextArea1.setFont(f);
    	}
    }
    
	/**
	 * Invalid responses starting with "#" are shown in a message window instead of being processed
	 */
	public boolean acceptProduct(Object product)
	{
		String res = product.toString();
		// Only invalid "#" responses are diverted. Returning true marks them consumed without
		// changing the current value.
		if(res.startsWith("#")&&!CrossroadsBabelFish.isValid(res))
		{
		    HMIMessageFeedback BMF = new HMIMessageFeedback(null,false,null,null);
		    BMF.showMessageWindow(res);
		    return true;
		}
		return super.acceptProduct(product);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		// Calls this class's own private initComponents, not the empty one in iPanel.
		jTextArea1 = new JTextArea();
		jButton1 = new JButton();

		setLayout(new BorderLayout());

		jTextArea1.setBackground(new Color(0, 0, 0));
		jTextArea1.setFont(new Font("Arial", 1, 12));
		jTextArea1.setForeground(new Color(204, 204, 255));
		jTextArea1.setLineWrap(true);
		jTextArea1.setTabSize(4);
		jTextArea1.setText("Type message to be logged here.");
		jTextArea1.setWrapStyleWord(true);
		jTextArea1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jTextArea1.setCaretColor(new Color(255, 255, 255));
		jTextArea1.setSelectedTextColor(new Color(255, 51, 51));
		jTextArea1.addFocusListener(new FocusAdapter() 
		{
			public void focusGained(FocusEvent evt) 
			{
				jTextArea1FocusGained(evt);
			}
		});

		add(jTextArea1, "Center");

		jButton1.setFont(new Font("Arial", 0, 12));
		jButton1.setText("Submit");
		jButton1.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				jButton1ActionPerformed(evt);
			}
		});

		add(jButton1, "South");

	}

	private void jTextArea1FocusGained(FocusEvent evt)
	{
		try
		{
			jTextArea1.selectAll();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jButton1ActionPerformed(ActionEvent evt)
	{
		try
		{
			// Newline, return, comma and apostrophe are each swapped for one space, so the length
			// is unchanged. For example, "a,b\nc" becomes "a b c".
			String message = jTextArea1.getText().replace('\n',' ').replace('\r',' ').replace(',',' ').replace('\'',' ');
			writeTag(get_FullOPCPath(),message);
		}
		catch (Exception err)
		{
	    	Debug.errPrint(this,"Failure to write text message: "+err.toString());
	    	JOptionPane.showMessageDialog(this,err.getMessage(),"Validation",JOptionPane.WARNING_MESSAGE);
	    	return;
		}
		// Cleared only after writeTag returns without throwing, so a failed write keeps the text
		// for another try.
		jTextArea1.setText("");
	}

}
