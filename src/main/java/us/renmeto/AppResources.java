/*
 * Re-exports chosen resource ids of the us.renmeto R class in nested classes named like R's own,
 * so shared code reaches them through AppResources; each field copies the R constant of the same
 * name.
 */
package us.renmeto;

/**
 * The us.renmeto resources that the shared activities use, under the names they call them by.
 */
public final class AppResources {

    public static final class id {
        /**
         * Views the shared layouts look up, such as the toolbar that the drawer toggle attaches
         * to.
         */
        public static final int toolbar = R.id.toolbar, pager = R.id.pager, tabs = R.id.tabs,
                tab_layout = R.id.tab_layout, drawer_layout = R.id.drawer_layout,
                navigation_drawer = R.id.navigation_drawer, container = R.id.container;
    }

    public static final class style {
        public static final int AppTheme_Light = R.style.AppTheme_Light, AppTheme_Dark = R.style.AppTheme_Dark;
    }

    public static final class color {
        public static final int background_dark = R.color.background_dark,
                background_light = R.color.background_light, tab_text = R.color.tab_text;
    }

    public static final class drawable {
        public static final int action_bar_dark = R.drawable.action_bar_dark, action_bar_light = R.drawable.action_bar_light;
    }

    public static final class layout {
        /**
         * Each light layout has a dark twin under the same name with the suffix "_dark".
         */
        public static final int activity_material = R.layout.activity_material,
                activity_material_dark = R.layout.activity_material_dark,
                activity_tabs = R.layout.activity_tabs, activity_tabs_dark = R.layout.activity_tabs_dark,
                activity_tabs1 = R.layout.activity_tabs1, activity_tabs1_dark = R.layout.activity_tabs1_dark;
    }

    public static final class string {
        public static final int settings_title = R.string.settings_title, share_title = R.string.share_title;
    }
}
