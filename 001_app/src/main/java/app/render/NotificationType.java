/*
 * Fixed set of message kinds that a notification can be tagged with.
 */
package app.render;

/**
 * Notification types for displaying messages.
 */
public enum NotificationType {
    MODULE_ENABLED,
    MODULE_DISABLED,
    BUFF_EXPIRED,
    FRIEND_ADDED,
    FRIEND_REMOVED
}
