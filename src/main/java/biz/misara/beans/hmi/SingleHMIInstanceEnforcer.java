package biz.misara.beans.hmi;

import biz.misara.util.ThreadUtils;

import com.misara.logging.Trace;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Detects a second running HMI by holding a fixed local TCP port for the life of the process;
 * while the port cannot be bound it warns and retries.
 */
public class SingleHMIInstanceEnforcer {

  public static final String OPT_BINDING_PORT = "com.misara.SingleInstanceEnforcer.binding_port";

  private static SingleHMIInstanceEnforcer sInstance = null;

  public static SingleHMIInstanceEnforcer getInstance() {

    if (sInstance == null) {
      sInstance = new SingleHMIInstanceEnforcer();
    }
    return sInstance;
  }

  private SingleHMIInstanceEnforcer() {
    String opt;
    // The system property overrides the default port 34546; a non-numeric value throws
    // NumberFormatException out of getInstance.
    if ((opt = System.getProperty(OPT_BINDING_PORT)) != null) {
      bindingPort = Integer.valueOf(opt);
    }
  }
  private Thread checker_thread = null;
  private final JOptionPane warningDialog = new JOptionPane("Another HMI detected to be running.\nPlease close the other HMI instance.", JOptionPane.WARNING_MESSAGE);
  private int bindingPort = 34546;

  // Note: thread safety is the responsibility of the caller
  public void start_checking() {
    // Later calls do nothing, so there is at most one checker thread per process.
    if (checker_thread != null) {
      return;
    }
    checker_thread = new Thread(new Runnable() {
      @Override
      public void run() {
        perform_checking();
      }
    });
    // Daemon, so the checker never keeps the JVM alive by itself.
    checker_thread.setDaemon(true);
    checker_thread.start();


  }

  /**
   * Shows the modal warning dialog unless it is already showing.
   * Scheduled on the EDT by the checking thread when the binding port is taken.
   */
  private void _show_warning_dialog() {
    // createDialog builds a new dialog each time; this check stops a retry from stacking a second
    // warning over an open one.
    if (this.warningDialog.isShowing()) {
      Trace.info("SingleHMIInstanceEnforcer: Visible already, skipping showing ...");
    } else {
      Trace.info("SingleHMIInstanceEnforcer: Not visible already, showing ...");
      this.warningDialog.setSize(200, 50);
      JDialog w = this.warningDialog.createDialog("!Warning!");
      w.setLocationRelativeTo(null);
      // Modal: this call returns only after the user closes the dialog.
      w.setVisible(true); //modal
    }
  }

  private void perform_checking() {
    while (true) { //get out of here only when application dies
      try {
        Trace.info("Starting new socket at " + this.bindingPort + " ...");
        // This socket is never closed, so once bound the port stays held until the process exits.
        ServerSocket ss = new ServerSocket(this.bindingPort);
        /* Wait for and accept connections. */
        while (true) {
          try {
            // Nothing is exchanged over the socket; any connection is dropped at once.
            Socket s = ss.accept();
            Trace.info("Socket accepted, probably port scan. Will close.");
            s.close();
          } catch (IOException err) {
            Logger.getLogger(SingleHMIInstanceEnforcer.class.getName()).log(Level.WARNING, null, err);
          }
        }
      } catch (IOException ex) { // port probably held by another instance
        // Binding failed; the warning is shown on the EDT, then binding is retried every 20
        // seconds for as long as it keeps failing.
        Trace.err(ex);
        ThreadUtils.invokeLaterOnEDT(new Runnable() {
          @Override
          public void run() {
            _show_warning_dialog();
          }
        });
        ThreadUtils.sleep(20000); //give it another try not so often
      }
    }
  }

  public static void main(String[] args) {
    // The non-daemon thread keeps the JVM alive for 15 seconds so the daemon checker gets to run.
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
      SingleHMIInstanceEnforcer.getInstance().start_checking();
      ThreadUtils.sleep(15000);
      }
    });
    t.setDaemon(false);
    t.start();
  }
}
