/*
 * Shared helpers for the tests. start creates AppActivity the way the host does and settles the
 * startup work. settle runs the main looper. scripts and lastLog read what reached the JS bridge
 * or any log tag from Robolectric's ShadowLog, which is how every test observes the app's effects.
 */
package com.obtafen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** What the tests share: the app started as the host starts it, and what the game receives. */
final class GameHost {
    private GameHost() {
    }

    static AppActivity start() {
        // setup drives the activity through create, start and resume, so every manager's init has
        // run before settle flushes what they posted.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper, delayed answers included. */
    static void settle() {
        // Advances the clock 5 seconds and runs every task due by then; anything scheduled later
        // stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Every non-empty script that reached the JS bridge, in order. */
    static List<String> scripts() {
        // Empty messages are dropped, so index arithmetic in the tests counts real scripts only.
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .map(item -> item.msg).filter(msg -> !msg.isEmpty()).collect(Collectors.toList());
    }

    static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // Returns null when the tag has no logs, not an empty string.
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }
}
