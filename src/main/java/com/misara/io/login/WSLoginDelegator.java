/*
 * Opens a login frame wired to an authenticator, a success callback and a cancel callback. The
 * default authenticator checks credentials through the authentication gateway, logs the outcome
 * and stores the credentials. Its cancel callback ends the JVM. Frame setup and display are queued
 * on the event dispatch thread, and the default user and password are read from the shared static
 * properties map at that time.
 */
package com.misara.io.login;

import com.misara.interfaces.tasks.TaskListener;
import com.misara.interfaces.tasks.TaskResult;
import com.misara.io.login.authenticators.AuthenticationError;
import com.misara.io.login.authenticators.Authenticator;
import com.misara.io.login.authenticators.BaseAuthenticator;
import com.misara.logging.Trace;
import com.misara.oauth.AuthenticationGateway;
import com.misara.oauth.Credentials;

import java.awt.EventQueue;
import java.util.HashMap;

public class WSLoginDelegator {

	public static class SystemExitImpl implements TaskListener {

		private SystemExitImpl() {

		}

		@Override
		public void taskCompleted(TaskResult source) {

			// Cancelling the default login ends the whole process with status 0.
			System.exit(0);
		}
	}

	public static void main(String[] args) {

		AuthLoginRequest(new TaskListener() {

			@Override
			public void taskCompleted(TaskResult source) {

				Trace.info("done");
			}
		});

	}

	public static WSLoginFrame AuthLoginRequest(TaskListener authCallBack) {

		return LoginRequest(new BaseAuthenticator() {

			@Override
			public Authenticator authenticate(String username, String password) throws AuthenticationError {

				try {

					Credentials c = new Credentials(username, password);
					AuthenticationGateway.authenticateAsCurrent(c);
					NQSLogger.get().loginSucess(username);
					setCredentials(c);
					return this;

				} catch (Exception ex) {

					NQSLogger.get().loginFailed(username, ex.getMessage());
					throw new AuthenticationError(ex.getMessage());
				}
			}
		}, authCallBack, taskSystemExit());
	}

	public static WSLoginFrame LoginRequest(final Authenticator authenticator, final TaskListener authCallBack, final TaskListener cancelCallBack) {

		// Returned before the queued task has configured or shown it.
		final WSLoginFrame loginFrame = new WSLoginFrame();

		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {

				// Missing keys yield null from the map.
				loginFrame.setCredentials(getProperties().get("DefaultUser"),getProperties().get("DefaultPassword"));
				loginFrame.setAuthenticator(authenticator);
				loginFrame.setAuthenticationCallback(authCallBack);
				loginFrame.setCancelCallback(cancelCallBack);
				loginFrame.setVisible(true);
			}
		});

		return loginFrame;
	}

	public static SystemExitImpl taskSystemExit() {

		return new SystemExitImpl();
	}

	static public class Properties extends HashMap<String, String> {

		private Properties() {

		}
	}

	/**
	 * One static map shared by every login request.
	 */
	static Properties properties = new Properties();

	static public Properties getProperties() {

		return properties;
	}
}
