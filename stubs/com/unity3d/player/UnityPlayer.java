// Stand-in for the Unity engine's UnityPlayer: the game's current activity, and the messages the
// game receives (UnitySendMessage). Each message is printed as one line and kept in `messages`
// so runs and tests can read what the game got.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** The game's activity; set by the engine's player activity when it is created. */
    public static Activity currentActivity;

    /** Every message the game has received, oldest first. */
    public static final List<Message> messages = new CopyOnWriteArrayList<Message>();

    /**
     * Calls no method on any game object, unlike Unity, which delivers the message to the named
     * object's method.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Message m = new Message(obj, method, msg);
        messages.add(m);
        System.out.println("UnitySendMessage " + m);
    }

    /** One message: the game object, its method, and the text passed to it. */
    public static final class Message {
        public final String object;
        public final String method;
        public final String text;

        Message(String object, String method, String text) {
            this.object = object;
            this.method = method;
            this.text = text;
        }

        @Override
        public String toString() {
            return object + " " + method + " " + text;
        }
    }
}
