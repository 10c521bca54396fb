/*
 * Compile-time int ids for notification background resources, grouped in one final class so
 * callers refer to them by name; being static final primitives, they are inlined into the code
 * that uses them. Declaration order is not value order: notification_bg, declared later, falls
 * between the first two values.
 */
package app.notification.res;

public final class NotificationBackgroundIds {
    public static final int notification_action_background = 2131165529;

    public static final int notification_bg_low_normal = 2131165532;

    public static final int notification_bg_low_pressed = 2131165533;

    public static final int notification_bg_normal = 2131165534;

    public static final int notification_bg_normal_pressed = 2131165535;

    public static final int notification_tile_bg = 2131165539;

    public static final int notify_panel_notification_icon_bg = 2131165540;

    public static final int notification_bg = 2131165530;

    public static final int notification_bg_low = 2131165531;

    public static final int notification_icon_background = 2131165536;

    public static final int notification_template_icon_bg = 2131165537;

    public static final int notification_template_icon_low_bg = 2131165538;
}
