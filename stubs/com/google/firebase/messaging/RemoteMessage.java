package com.google.firebase.messaging;

/**
 * Stand-in for Firebase's RemoteMessage (push messaging is a service these machines lack): a
 * delivered message, its sender and its notification.
 */
public class RemoteMessage {

    private final String from;
    private final Notification notification;

    public RemoteMessage(String from, Notification notification) {
        this.from = from;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static class Notification {

        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
