/*
 * Pairs int arrays with index constants. Each array lists the attribute identifiers for one named
 * group, and each constant named Group_attribute gives the position of that attribute inside the
 * group's array. An attribute is read as Group[Group_attribute], so
 * CCIconButton[CCIconButton_ccibUseIconRight] is CCIconButton[11], which is 2130968741. Index
 * constants count from zero in alphabetical order of the attribute name, and the highest index in
 * each group is one less than that array's length.
 */
package app.resources;

public final class StyleableRes {
    /**
     * Holds twenty entries, indexed 0 to 19 by the CCEditText_ constants below. The first,
     * 16843296, is the only value outside the run 2130968711 to 2130968729, and it is the one
     * reached through CCEditText_android_inputType.
     */
    public static int[] CCEditText = {
        16843296,
        2130968711,
        2130968712,
        2130968713,
        2130968714,
        2130968715,
        2130968716,
        2130968717,
        2130968718,
        2130968719,
        2130968720,
        2130968721,
        2130968722,
        2130968723,
        2130968724,
        2130968725,
        2130968726,
        2130968727,
        2130968728,
        2130968729
    };
    public static int CCEditText_android_inputType = 0;
    public static int CCEditText_ccetBackground = 1;
    public static int CCEditText_ccetCursorVisible = 2;
    public static int CCEditText_ccetGravityContent = 3;
    public static int CCEditText_ccetHint = 4;
    public static int CCEditText_ccetIcon = 5;
    public static int CCEditText_ccetIconClear = 6;
    public static int CCEditText_ccetIconSubmit = 7;
    public static int CCEditText_ccetIconSubmitTintColor = 8;
    public static int CCEditText_ccetIconTintColor = 9;
    public static int CCEditText_ccetImeOptions = 10;
    public static int CCEditText_ccetMessageError = 11;
    public static int CCEditText_ccetRequireNotNull = 12;
    public static int CCEditText_ccetText = 13;
    public static int CCEditText_ccetTextColor = 14;
    public static int CCEditText_ccetTextHintColor = 15;
    public static int CCEditText_ccetTextSize = 16;
    public static int CCEditText_ccetTitle = 17;
    public static int CCEditText_ccetUseClearTextButton = 18;
    public static int CCEditText_ccetUseSubmitTextButton = 19;
    /**
     * Holds twelve consecutive values, 2130968730 to 2130968741, read through the CCIconButton_
     * constants declared further down, after the CCIconButtonBadges group. Both groups count from
     * 0, so a CCIconButtonBadges_ index used on this array would pick a different attribute.
     */
    public static int[] CCIconButton = {
        2130968730,
        2130968731,
        2130968732,
        2130968733,
        2130968734,
        2130968735,
        2130968736,
        2130968737,
        2130968738,
        2130968739,
        2130968740,
        2130968741
    };
    /**
     * These four indexes, 0 to 3, are declared before the array they select from and pick its
     * entries 2130968742 through 2130968745 in order.
     */
    public static int CCIconButtonBadges_ccibbBackground = 0;
    public static int CCIconButtonBadges_ccibbIcon = 1;
    public static int CCIconButtonBadges_ccibbIconTintColor = 2;
    public static int CCIconButtonBadges_ccibbNumberBadges = 3;
    public static int[] CCIconButtonBadges = {
        2130968742,
        2130968743,
        2130968744,
        2130968745
    };
    public static int CCIconButton_ccibBackgroundDisable = 0;
    public static int CCIconButton_ccibBackgroundEnable = 1;
    public static int CCIconButton_ccibBackgroundPressed = 2;
    public static int CCIconButton_ccibIcon = 3;
    public static int CCIconButton_ccibIconTintColor = 4;
    public static int CCIconButton_ccibText = 5;
    public static int CCIconButton_ccibTextAllCaps = 6;
    public static int CCIconButton_ccibTextColor = 7;
    public static int CCIconButton_ccibTextLine = 8;
    public static int CCIconButton_ccibTextPressed = 9;
    public static int CCIconButton_ccibTextSize = 10;
    public static int CCIconButton_ccibUseIconRight = 11;
    /**
     * The five entries are not consecutive, so only the index constants, not value arithmetic,
     * locate each attribute; for example, DotProgressBar_endColor = 3 selects 2130968909.
     */
    public static int[] DotProgressBar = {
        2130968627,
        2130968629,
        2130968902,
        2130968909,
        2130969332
    };
    public static int DotProgressBar_amount = 0;
    public static int DotProgressBar_animationDirection = 1;
    public static int DotProgressBar_duration = 2;
    public static int DotProgressBar_endColor = 3;
    public static int DotProgressBar_startColor = 4;
    /**
     * Holds three consecutive values; ItemSettingOrderTimeAttr_priority_type_color = 2 reads the
     * last one, 2130969252.
     */
    public static int[] ItemSettingOrderTimeAttr = {
        2130969250,
        2130969251,
        2130969252
    };
    public static int ItemSettingOrderTimeAttr_priority_time = 0;
    public static int ItemSettingOrderTimeAttr_priority_type = 1;
    public static int ItemSettingOrderTimeAttr_priority_type_color = 2;
    public static int[] MISAAutoCompleteTextView = {
        2130968576,
        2130968577,
        2130968578,
        2130968579,
        2130968580,
        2130968581
    };
    public static int MISAAutoCompleteTextView_actHint = 0;
    public static int MISAAutoCompleteTextView_actIconClear = 1;
    public static int MISAAutoCompleteTextView_actIconDropdown = 2;
    public static int MISAAutoCompleteTextView_actTextMarginLeft = 3;
    public static int MISAAutoCompleteTextView_actTextMarginRight = 4;
    public static int MISAAutoCompleteTextView_actTextMarginTop = 5;
    /**
     * As with CCIconButtonBadges, these indexes are declared before their array;
     * MISASpinner_msTextSize = 3 selects 2130969197, the fourth and last entry.
     */
    public static int MISASpinner_msBackground = 0;
    public static int MISASpinner_msDrawableLeft = 1;
    public static int MISASpinner_msDropdown = 2;
    public static int MISASpinner_msTextSize = 3;
    public static int[] MISASpinner = {
        2130969194,
        2130969195,
        2130969196,
        2130969197
    };
    public static int MultiStateToggleButton_mstbButtonWidth = 0;
    public static int MultiStateToggleButton_mstbColorNotPressedBackground = 1;
    public static int MultiStateToggleButton_mstbColorNotPressedBackgroundResource = 2;
    public static int MultiStateToggleButton_mstbColorNotPressedText = 3;
    public static int MultiStateToggleButton_mstbColorPressedBackground = 4;
    public static int MultiStateToggleButton_mstbColorPressedBackgroundResource = 5;
    public static int MultiStateToggleButton_mstbColorPressedText = 6;
    public static int MultiStateToggleButton_mstbPrimaryColor = 7;
    public static int MultiStateToggleButton_mstbSecondaryColor = 8;
    public static int MultiStateToggleButton_selected = 9;
    public static int MultiStateToggleButton_values = 10;
    /**
     * Holds eleven entries for indexes 0 to 10. The first nine are consecutive from 2130969198,
     * while MultiStateToggleButton_selected = 9 and MultiStateToggleButton_values = 10 jump to
     * 2130969282 and 2130969463.
     */
    public static int[] MultiStateToggleButton = {
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969282,
        2130969463
    };
}
