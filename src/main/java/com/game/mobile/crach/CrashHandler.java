package com.game.mobile.crach;

/**
 * Saves an uncaught exception through ErrorLogTool, then hands it to the handler that was the
 * default when this one was created.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ErrorLogTool.saveThrowableMessage(throwable);
        // ErrorLogTool writes on its own thread: give it a moment before the process may end.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
