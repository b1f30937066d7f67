/*
 * Checks the SDK crash log: an uncaught exception thrown from SDK code is saved by ErrorLogTool
 * and still handed on to the handler that was installed before, and the saved log is uploaded on
 * the next application start. Each test installs a recording default handler first and only then
 * calls restart(). The handler set up by onCreate therefore finds the recorder as the one to hand
 * on to. restart() polls the AsyncTask pool's task counts to know when the upload has finished.
 * crash() throws on a separate thread and joins it before any assertion.
 */
package com.game.mobile.crach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.utils.ResUtil;
import com.game.test.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** The manifest's Application installs CrashHandler; saved SDK crashes go up on the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest extends SdkTestSupport {
    /**
     * Every throwable that reached the recording handler. One crash must add exactly one entry.
     */
    private final List<Throwable> handedOn = new ArrayList<Throwable>();
    /**
     * The default handler in place before the test, put back in restoreHandler so that threads in
     * later tests are unaffected.
     */
    private Thread.UncaughtExceptionHandler original;

    @Before
    public void startOverPreviousHandler() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
        restart();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /** The app starts again (the manifest's Application) and its crash-log upload finishes. */
    private static void restart() {
        // AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, which exposes the task counts
        // that the wait relies on.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Taken before onCreate. Requiring the count to grow means the wait cannot pass before
        // this start's upload has been queued, for example when the count goes from 5 to at least
        // 6 and then 6 are completed.
        final long queued = pool.getTaskCount();
        app().onCreate();
        // every queued task has run, this start's upload and any left by an earlier start
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getTaskCount() > queued && pool.getCompletedTaskCount() == pool.getTaskCount();
            }
        });
    }

    private static void crash(final RuntimeException e) throws InterruptedException {
        Thread t = new Thread() {
            public void run() {
                // A null argument selects the SDK path: ResUtil.getId with a null context fails
                // inside SDK code with the NullPointerException that the upload check later looks
                // for.
                if (e != null) {
                    throw e;
                }
                ResUtil.getId(null, "crash");
            }
        };
        t.start();
        // join makes the handler chain run to completion before handedOn is counted.
        t.join();
    }

    @Test
    public void sdkCrashIsSavedHandedOnAndUploadedOnceAccepted() throws Exception {
        crash(null);
        assertEquals(1, handedOn.size());
        // Saving can finish after the thread ends, so the test polls until the stored error text
        // names the failing SDK method.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ErrorLogTool.getError().contains("ResUtil.getId");
            }
        });
        // refused (back end unreachable): the log stays for the next start
        String base = URLConstant.BASE_URL;
        URLConstant.BASE_URL = "http://127.0.0.1:9/";
        try {
            restart();
        } finally {
            URLConstant.BASE_URL = base;
        }
        assertTrue(ErrorLogTool.getError().contains("ResUtil.getId"));
        // Counted after the refused start, so the accepted start must add exactly one log, at
        // index uploaded.
        int uploaded = backend.errorLogs().size();

        restart();
        // After a successful upload the stored error is emptied, so the next start has nothing
        // left to send.
        assertEquals("", ErrorLogTool.getError());
        List<String> logs = backend.errorLogs();
        assertEquals(uploaded + 1, logs.size());
        assertTrue(logs.get(uploaded).contains("NullPointerException"));
    }

    @Test
    public void crashOutsideSdkIsNotSaved() throws Exception {
        RuntimeException e = new IllegalStateException("game bug");
        // The only frame names game code, so the SDK handler must treat this crash as not its own.
        e.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("com.example.game.GameActivity", "onResume", "GameActivity.java", 99)});
        crash(e);
        // When nothing is saved there is no event to wait for, so a fixed pause gives any save the
        // chance to happen before its absence is checked.
        Thread.sleep(300);
        assertEquals(1, handedOn.size());
        assertFalse(ErrorLogTool.getError().contains("game bug"));
    }
}
