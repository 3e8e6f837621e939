/*
 * String constants naming the messages exchanged with the game's script. Each value is identical
 * to its field name, so a value must not change unless the script side changes with it. A key that
 * the script sends but that is missing here has no constant to match.
 */
package com.belsalia.frsjz2;

/** The message keys shared with the game's script. */
class SendKey {
    public static final String login = "login";
    public static final String relogin = "relogin";
    public static final String pay = "pay";
    public static final String chargeopen = "chargeopen";
    public static final String clean = "clean";
    public static final String switchAccount = "switchAccount";
    public static final String gamereport = "gamereport";
    public static final String cache_setup = "cache_setup";
    public static final String res_update = "res_update";
    public static final String personal_center = "personal_center";
    public static final String platform_questionnaire = "platform_questionnaire";
    public static final String platform_sevice = "platform_sevice";
    public static final String complete_info_gift = "complete_info_gift";
    public static final String eventreport = "eventreport";
    public static final String openFbShare = "openFbShare";
    public static final String openDianzan = "openDianzan";
    public static final String openGooglePlayInappReview = "openGooglePlayInappReview";
    public static final String open_links = "open_links";
    public static final String check_word = "check_word";
    public static final String play_video = "play_video";
    public static final String platform_switch = "platform_switch";
    public static final String memoryToGame = "memoryToGame";
}
