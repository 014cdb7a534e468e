package android.support.cursoradapter;

public final class R {

    public static final class anim {
        public static int abc_fade_in = 0x0;
        public static int abc_fade_out = 0x0;
        public static int abc_grow_fade_in_from_bottom = 0x0;
        public static int abc_popup_enter = 0x0;
        public static int abc_popup_exit = 0x0;
        public static int abc_shrink_fade_out_from_bottom = 0x0;
        public static int abc_slide_in_bottom = 0x0;
        public static int abc_slide_in_top = 0x0;
        public static int abc_slide_out_bottom = 0x0;
        public static int abc_slide_out_top = 0x0;
        public static int abc_tooltip_enter = 0x0;
        public static int abc_tooltip_exit = 0x0;
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 0x0;
        public static int fastScrollEnabled = 0x0;
        public static int fastScrollHorizontalThumbDrawable = 0x0;
        public static int fastScrollHorizontalTrackDrawable = 0x0;
        public static int fastScrollVerticalThumbDrawable = 0x0;
        public static int fastScrollVerticalTrackDrawable = 0x0;
        public static int font = 0x0;
        public static int fontProviderAuthority = 0x0;
        public static int fontProviderCerts = 0x0;
        public static int fontProviderFetchStrategy = 0x0;
        public static int fontProviderFetchTimeout = 0x0;
        public static int fontProviderPackage = 0x0;
        public static int fontProviderQuery = 0x0;
        public static int fontStyle = 0x0;
        public static int fontVariationSettings = 0x0;
        public static int fontWeight = 0x0;
        public static int keylines = 0x0;
        public static int layoutManager = 0x0;
        public static int layout_anchor = 0x0;
        public static int layout_anchorGravity = 0x0;
        public static int layout_behavior = 0x0;
        public static int layout_dodgeInsetEdges = 0x0;
        public static int layout_insetEdge = 0x0;
        public static int layout_keyline = 0x0;
        public static int reverseLayout = 0x0;
        public static int spanCount = 0x0;
        public static int stackFromEnd = 0x0;
        public static int statusBarBackground = 0x0;
        public static int ttcIndex = 0x0;
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs = 0x0;
        public static int abc_allow_stacked_button_bar = 0x0;
        public static int abc_config_actionMenuItemAllCaps = 0x0;
    }

    public static final class color {
        public static int notification_action_color_filter = 0x0;
        public static int notification_icon_bg_color = 0x0;
        public static int ripple_material_light = 0x0;
        public static int secondary_text_default_material_light = 0x0;
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 0x0;
        public static int compat_button_inset_vertical_material = 0x0;
        public static int compat_button_padding_horizontal_material = 0x0;
        public static int compat_button_padding_vertical_material = 0x0;
        public static int compat_control_corner_material = 0x0;
        public static int compat_notification_large_icon_max_height = 0x0;
        public static int compat_notification_large_icon_max_width = 0x0;
        public static int fastscroll_default_thickness = 0x0;
        public static int fastscroll_margin = 0x0;
        public static int fastscroll_minimum_range = 0x0;
        public static int item_touch_helper_max_drag_scroll_per_frame = 0x0;
        public static int item_touch_helper_swipe_escape_max_velocity = 0x0;
        public static int item_touch_helper_swipe_escape_velocity = 0x0;
        public static int notification_action_icon_size = 0x0;
        public static int notification_action_text_size = 0x0;
        public static int notification_big_circle_margin = 0x0;
        public static int notification_content_margin_start = 0x0;
        public static int notification_large_icon_height = 0x0;
        public static int notification_large_icon_width = 0x0;
        public static int notification_main_column_padding_top = 0x0;
        public static int notification_media_narrow_margin = 0x0;
        public static int notification_right_icon_size = 0x0;
        public static int notification_right_side_padding_top = 0x0;
        public static int notification_small_icon_background_padding = 0x0;
        public static int notification_small_icon_size_as_large = 0x0;
        public static int notification_subtext_size = 0x0;
        public static int notification_top_pad = 0x0;
        public static int notification_top_pad_large_text = 0x0;
    }

    public static final class drawable {
        public static int notification_action_background = 0x0;
        public static int notification_bg = 0x0;
        public static int notification_bg_low = 0x0;
        public static int notification_bg_low_normal = 0x0;
        public static int notification_bg_low_pressed = 0x0;
        public static int notification_bg_normal = 0x0;
        public static int notification_bg_normal_pressed = 0x0;
        public static int notification_icon_background = 0x0;
        public static int notification_template_icon_bg = 0x0;
        public static int notification_template_icon_low_bg = 0x0;
        public static int notification_tile_bg = 0x0;
        public static int notify_panel_notification_icon_bg = 0x0;
    }

    public static final class id {
        public static int action_container = 0x0;
        public static int action_divider = 0x0;
        public static int action_image = 0x0;
        public static int action_text = 0x0;
        public static int actions = 0x0;
        public static int all = 0x0;
        public static int async = 0x0;
        public static int blocking = 0x0;
        public static int bottom = 0x0;
        public static int center = 0x0;
        public static int center_horizontal = 0x0;
        public static int center_vertical = 0x0;
        public static int chronometer = 0x0;
        public static int clip_horizontal = 0x0;
        public static int clip_vertical = 0x0;
        public static int end = 0x0;
        public static int fill = 0x0;
        public static int fill_horizontal = 0x0;
        public static int fill_vertical = 0x0;
        public static int forever = 0x0;
        public static int icon = 0x0;
        public static int icon_group = 0x0;
        public static int info = 0x0;
        public static int italic = 0x0;
        public static int item_touch_helper_previous_elevation = 0x0;
        public static int left = 0x0;
        public static int line1 = 0x0;
        public static int line3 = 0x0;
        public static int none = 0x0;
        public static int normal = 0x0;
        public static int notification_background = 0x0;
        public static int notification_main_column = 0x0;
        public static int notification_main_column_container = 0x0;
        public static int right = 0x0;
        public static int right_icon = 0x0;
        public static int right_side = 0x0;
        public static int start = 0x0;
        public static int tag_transition_group = 0x0;
        public static int tag_unhandled_key_event_manager = 0x0;
        public static int tag_unhandled_key_listeners = 0x0;
        public static int text = 0x0;
        public static int text2 = 0x0;
        public static int time = 0x0;
        public static int title = 0x0;
        public static int top = 0x0;
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 0x0;
    }

    public static final class layout {
        public static int notification_action = 0x0;
        public static int notification_action_tombstone = 0x0;
        public static int notification_template_custom_big = 0x0;
        public static int notification_template_icon_group = 0x0;
        public static int notification_template_part_chronometer = 0x0;
        public static int notification_template_part_time = 0x0;
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 0x0;
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 0x0;
        public static int TextAppearance_Compat_Notification_Info = 0x0;
        public static int TextAppearance_Compat_Notification_Line2 = 0x0;
        public static int TextAppearance_Compat_Notification_Time = 0x0;
        public static int TextAppearance_Compat_Notification_Title = 0x0;
        public static int Widget_Compat_NotificationActionContainer = 0x0;
        public static int Widget_Compat_NotificationActionText = 0x0;
        public static int Widget_Support_CoordinatorLayout = 0x0;
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static int CoordinatorLayout_keylines = 0x0;
        public static int CoordinatorLayout_statusBarBackground = 0x1;
        public static final int[] CoordinatorLayout_Layout = {R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline, android.R.attr.layout_gravity};
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0x6;
        public static int CoordinatorLayout_Layout_layout_anchor = 0x0;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 0x1;
        public static int CoordinatorLayout_Layout_layout_behavior = 0x2;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x3;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 0x4;
        public static int CoordinatorLayout_Layout_layout_keyline = 0x5;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static int FontFamily_fontProviderAuthority = 0x0;
        public static int FontFamily_fontProviderCerts = 0x1;
        public static int FontFamily_fontProviderFetchStrategy = 0x2;
        public static int FontFamily_fontProviderFetchTimeout = 0x3;
        public static int FontFamily_fontProviderPackage = 0x4;
        public static int FontFamily_fontProviderQuery = 0x5;
        public static final int[] FontFamilyFont = {R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex, android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings};
        public static int FontFamilyFont_android_font = 0x5;
        public static int FontFamilyFont_android_fontStyle = 0x7;
        public static int FontFamilyFont_android_fontVariationSettings = 0x9;
        public static int FontFamilyFont_android_fontWeight = 0x6;
        public static int FontFamilyFont_android_ttcIndex = 0x8;
        public static int FontFamilyFont_font = 0x0;
        public static int FontFamilyFont_fontStyle = 0x1;
        public static int FontFamilyFont_fontVariationSettings = 0x2;
        public static int FontFamilyFont_fontWeight = 0x3;
        public static int FontFamilyFont_ttcIndex = 0x4;
        public static final int[] RecyclerView = {R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd, android.R.attr.orientation, android.R.attr.descendantFocusability};
        public static int RecyclerView_android_descendantFocusability = 0xa;
        public static int RecyclerView_android_orientation = 0x9;
        public static int RecyclerView_fastScrollEnabled = 0x0;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 0x1;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 0x2;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 0x3;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 0x4;
        public static int RecyclerView_layoutManager = 0x5;
        public static int RecyclerView_reverseLayout = 0x6;
        public static int RecyclerView_spanCount = 0x7;
        public static int RecyclerView_stackFromEnd = 0x8;
    }
}
