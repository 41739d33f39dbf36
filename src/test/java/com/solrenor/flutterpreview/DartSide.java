/*
 * Test helper that builds and fully starts MainActivity under Robolectric, then sends method calls
 * into its engine's messenger as if they came from Dart. Each call gets its own Reply, which
 * records every answer, so tests can check both the value and how many times it came. drain waits
 * for io work and then runs the main looper.
 */
package com.solrenor.flutterpreview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.MethodCall;
import unnamed.MethodResult;

/** The Dart side in tests: starts MainActivity and talks to it through the engine's messenger. */
public final class DartSide {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private DartSide(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static DartSide start() {
        // setup runs create, start, postCreate, resume and visible, so the engine and its channels
        // exist before any call.
        return new DartSide(Robolectric.buildActivity(MainActivity.class).setup());
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        activity.engine.messenger.send(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Lets queued io work finish, then runs what it posted to the main looper. */
    public void drain() {
        try {
            // Blocks on an empty task; on a single-thread executor this means all io work queued
            // before it has run.
            activity.ioExecutor.submit(() -> {}).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the answers to one call. */
    public static final class Reply implements MethodResult {
        public int count;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            // count rises with every answer of any kind, so a second answer shows as 2.
            count++;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            count++;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            count++;
            notImplemented = true;
        }

        @Override
        public String toString() {
            return notImplemented ? "notImplemented" : errorCode != null ? "error " + errorCode + " " + errorMessage : "success " + value;
        }
    }
}
