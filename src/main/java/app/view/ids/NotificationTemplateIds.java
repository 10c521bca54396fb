/*
 * Compile-time int ids for notification template resources: the six found in NotificationIds, with
 * identical values, plus the media action, cancel and media template variants. The values run
 * without gaps from notification_action to notification_template_part_time, but the fields are not
 * declared in value order, so a field's position says nothing about its number.
 */
package app.view.ids;

public final class NotificationTemplateIds {
    public static final int notification_action = 2131361982;

    public static final int notification_action_tombstone = 2131361983;

    public static final int notification_media_cancel_action = 2131361985;

    public static final int notification_template_custom_big = 2131361990;

    public static final int notification_template_icon_group = 2131361991;

    public static final int notification_template_lines_media = 2131361992;

    public static final int notification_template_part_chronometer = 2131361995;

    public static final int notification_template_part_time = 2131361996;

    public static final int notification_media_action = 2131361984;

    public static final int notification_template_big_media = 2131361986;

    public static final int notification_template_big_media_custom = 2131361987;

    public static final int notification_template_big_media_narrow = 2131361988;

    public static final int notification_template_big_media_narrow_custom = 2131361989;

    public static final int notification_template_media = 2131361993;

    public static final int notification_template_media_custom = 2131361994;
}
