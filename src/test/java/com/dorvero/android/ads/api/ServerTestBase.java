/*
 * Base class for the SDK tests. Before each test it starts an AdServerStandIn and sets the
 * ConnectionIntercept system property to the server's URL. After each test it clears the property,
 * stops the server and empties the VAST handler map so that nothing carries into the next test.
 * waitFor and settle drive the main looper for the SDK's asynchronous work.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.dorvero.android.ads.common.vast.cache.VastAdManager;
import com.spaghetti.fast.intercept.ConnectionIntercept;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import adserver.AdServerStandIn;

/** Starts the stand-in ad server for each test, with the SDK pointed at it. */
public abstract class ServerTestBase {

	AdServerStandIn server;
	String base;
	final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = AdServerStandIn.start();
		base = server.baseUrl();
		System.setProperty(ConnectionIntercept.SERVER_PROPERTY, base);
	}

	@After
	public void stopServer() {
		System.clearProperty(ConnectionIntercept.SERVER_PROPERTY);
		server.stop();
		VastAdManager.getInstance().setHandlerMap(null);
	}

	/** Runs the main looper until the condition holds, 10 s at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms sleep and a main-looper idle, about 10 s in all; a
		// condition that already holds returns at once without idling.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits until the AsyncTasks started so far have run, then runs their results on the main looper. */
	static void settle() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so once this empty task has run,
		// every task queued before it has run too; tasks on other executors are not waited for.
		FutureTask<Void> last = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(last);
		last.get();
		// Idling the main looper then delivers the results those tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
