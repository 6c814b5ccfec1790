/*
 * Opens a frame showing one iImageDigit configured for three integer digits and one fraction, an
 * image folder and a starting value of -102.0, laid out with GroupLayout, and exits the program
 * when the window closes.
 */
package biz.misara.beans.hmi.iImageDigit;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.jdesktop.layout.GroupLayout;

public class testDigitImage extends JFrame {

    private iImageDigit iImageDigit1;

    /** Creates new form testDigitImage */
    public testDigitImage() {
        initComponents();
    }

    private void initComponents() {
        iImageDigit1 = new iImageDigit();

        setBackground(new Color(102, 102, 102));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        iImageDigit1.setBackground(new Color(0, 0, 0));
        // Each count setter rebuilds gNF and the labels; nothing is drawn yet because no images
        // are loaded.
        iImageDigit1.set_NumFractions(1);
        iImageDigit1.set_NumIntegers(3);
        // The setter adds the trailing slash; the leading slash makes the folder absolute on the
        // classpath.
        iImageDigit1.set_imagePath("/biz/misara/images/Tiny_Red");
        // Formats to "-102.0": the minus goes on label 0 and "1", "0", "2", "." and "0" on labels
        // 1 to 5, unless the runtime gate holds the bean back.
        iImageDigit1.set_initialValue("-102.0");
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(iImageDigit1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(486, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(iImageDigit1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(416, Short.MAX_VALUE))
        );
        // Sizes the frame to the preferred sizes, giving the bean its preferred size.
        pack();
    }

    /** Exit the Application */
    private void exitForm(WindowEvent evt) {
        System.exit(0);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
       new testDigitImage().setVisible(true);
    }

}
