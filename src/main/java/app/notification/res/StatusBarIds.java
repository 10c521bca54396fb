/*
 * Holds a single compile-time int id for the status bar overflow resource.
 */
package app.notification.res;

public final class StatusBarIds {
    public static final int status_bar_notification_info_overflow = 2131624025;
}
