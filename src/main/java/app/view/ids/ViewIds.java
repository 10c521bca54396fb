/*
 * Compile-time int ids for views and view tags, read by name through static final fields that are
 * inlined wherever they are used. The values fall into two separate bands, and field order does
 * not follow value order.
 */
package app.view.ids;

public final class ViewIds {
    public static final int action_container = 2131230735;

    public static final int action_divider = 2131230737;

    public static final int action_image = 2131230738;

    public static final int action_text = 2131230744;

    public static final int actions = 2131230745;

    public static final int async = 2131230759;

    public static final int blocking = 2131230765;

    public static final int chronometer = 2131230779;

    public static final int forever = 2131230813;

    public static final int icon = 2131230822;

    public static final int icon_group = 2131230823;

    public static final int info = 2131230827;

    public static final int italic = 2131230829;

    public static final int line1 = 2131231427;

    public static final int line3 = 2131231428;

    public static final int normal = 2131231451;

    public static final int notification_background = 2131231452;

    public static final int notification_main_column = 2131231453;

    public static final int notification_main_column_container = 2131231454;

    public static final int right_icon = 2131231473;

    public static final int right_side = 2131231474;

    /**
     * The three tag_ ids are consecutive values.
     */
    public static final int tag_transition_group = 2131231522;

    public static final int tag_unhandled_key_event_manager = 2131231523;

    public static final int tag_unhandled_key_listeners = 2131231524;

    public static final int text = 2131231525;

    public static final int text2 = 2131231526;

    public static final int time = 2131231531;

    public static final int title = 2131231533;

    /**
     * From here on each field is declared after title even though its value is lower than title's.
     */
    public static final int action0 = 2131230727;

    public static final int cancel_action = 2131230771;

    public static final int end_padder = 2131230803;

    public static final int media_actions = 2131231439;

    public static final int status_bar_latest_event_content = 2131231518;
}
