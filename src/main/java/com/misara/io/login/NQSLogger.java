/*
 * Builds login, logout and free-form messages and sends them as update requests through NQSClient
 * under an identifier and category. Each message is prefixed with the bracketed value returned by
 * WhatsMy.IPAddress(). A Thrift failure is not passed to the caller; it is traced, and when the
 * DEBUG system property exists, also shown in an error dialog.
 */
package com.misara.io.login;

import com.misara.config.GlobalConfig;
import com.misara.io.nqs.NQSClient;
import com.misara.logging.Trace;
import com.misara.tools.WhatsMy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.thrift.TException;

public class NQSLogger {

  private static String NQS_PLANT_LOGS = "HMI_PLANTLOGS_ENTRY";

  /**
   * A new instance is returned on every call, so the synchronized log method only serialises calls
   * made through the same instance.
   */
  public static NQSLogger get() {
    return new NQSLogger();
  }

  private NQSLogger() {}

  public void loginFailed(String username, String reason) {
    // For example, user "user1" with reason "bad password" gives "[ip] login attempt failed: user1
    // - bad password".
    String message =
        String.format("[%s] login attempt failed: %s - %s", WhatsMy.IPAddress(), username, reason);
    log(NQS_PLANT_LOGS, "Login", message);
  }

  public void loginSucess(String username) {
    String message = String.format("[%s] %s", WhatsMy.IPAddress(), username);
    log(NQS_PLANT_LOGS, "Login", message);
  }

  public void logout(String username) {
    String message = String.format("[%s] %s - Logout", WhatsMy.IPAddress(), username);
    log(NQS_PLANT_LOGS, "Login", message);
  }

  public synchronized void log(String nqsID, String category, String message) {

    Map<String, String> arguments = new HashMap<>();

    arguments.put("_STRING_", message);

    arguments.put("_CATEGORY_", category);

    // The site name argument is sent only when GlobalConfig has one.
    if (GlobalConfig.getSiteName() != null)
      arguments.put("_SITENAME_", GlobalConfig.getSiteName());

    try {
      // A new client is created for every message; none is kept between calls.
      NQSClient client = new NQSClient();
      client.runUpdate(nqsID, arguments);
    } catch (TException ex) {

      if (System.getProperty("DEBUG") != null)
        JOptionPane.showMessageDialog(
            null, "NQS STATEMENT NEEDED: \n" + nqsID, "NQS ID FAILED", JOptionPane.ERROR_MESSAGE);

      Trace.err(ex);
    }
  }
}
