/*
 * Compile-time int ids for notification action and template resources; each value equals the
 * same-named constant in NotificationTemplateIds, so either class yields the same id.
 */
package app.notification.res;

public final class NotificationIds {
    public static final int notification_action = 2131361982;

    public static final int notification_action_tombstone = 2131361983;

    public static final int notification_template_icon_group = 2131361991;

    public static final int notification_template_custom_big = 2131361990;

    public static final int notification_template_part_chronometer = 2131361995;

    public static final int notification_template_part_time = 2131361996;
}
