package com.valtavik.godlike.slot.analytics;

/**
 * Default handler for uncaught exceptions. The crash is logged, then handed to the handler that was
 * installed before this one, so the platform still ends the process and records the crash.
 */
public class GameContext implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public GameContext() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second game instance must not chain to the handler of the first one.
        previousHandler = current instanceof GameContext ? ((GameContext) current).previousHandler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            EventLogger.logError("crash in " + thread.getName() + ": " + throwable);
        } catch (Throwable ignored) {
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else {
            System.err.println("Uncaught exception in thread " + thread.getName());
            throwable.printStackTrace();
        }
    }
}
