/*
 * Holds named int constants, one per integer resource name, which callers use as identifiers; the
 * durations, counts and spans the names mention are not stored here. Every value is distinct, and
 * values rise in field order with some gaps.
 */
package com.eltelio.materialchecklist;

/**
 * Being final and holding only static fields, it is read through the class name and cannot be
 * subclassed.
 */
public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = 2131427328;
    public static final int abc_config_activityShortDur = 2131427329;
    public static final int app_bar_elevation_anim_duration = 2131427330;
    public static final int bottom_sheet_slide_duration = 2131427331;
    public static final int cancel_button_image_alpha = 2131427332;
    public static final int config_tooltipAnimTime = 2131427333;
    public static final int design_snackbar_text_max_lines = 2131427350;
    public static final int design_tab_indicator_anim_duration_ms = 2131427351;
    public static final int hide_password_duration = 2131427355;
    public static final int mc_item_checklist_new_text_max_lines = 2131427356;
    /**
     * This field has no initializer and is set in the static block, so unlike its neighbours it is
     * not a compile-time constant. Other classes read it at runtime instead of inlining it, and it
     * cannot serve as a switch case label.
     */
    public static final int mc_item_image_container_column_span;
    public static final int mc_item_image_text_max_lines;
    public static final int mtrl_badge_max_character_count = 2131427359;
    public static final int mtrl_btn_anim_delay_ms = 2131427360;
    public static final int mtrl_btn_anim_duration_ms = 2131427361;
    public static final int mtrl_calendar_header_orientation = 2131427362;
    public static final int mtrl_calendar_selection_text_lines = 2131427363;
    public static final int mtrl_calendar_year_selector_span = 2131427364;
    public static final int mtrl_card_anim_delay_ms = 2131427365;
    public static final int mtrl_card_anim_duration_ms = 2131427366;
    public static final int mtrl_chip_anim_duration = 2131427367;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131427368;
    public static final int show_password_duration = 2131427370;
    public static final int status_bar_notification_info_maxnum = 2131427371;

    static {
        // Runs once at class initialization. Each blank final field must be assigned here exactly
        // once, or compilation fails.
        mc_item_image_container_column_span = 2131427357;
        mc_item_image_text_max_lines = 2131427358;
    }
}
