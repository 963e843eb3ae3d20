/*
 * Holds app-wide static settings on top of ConstantCore: ad placement ids, popup flags, a shared
 * topic list and the six level folders on external storage where conversation recordings are read.
 * The folder paths are computed once, when the class loads, from the external storage directory at
 * that moment. A later change of that directory does not move them.
 */
package education.englishforeveryone.conversation.constant;

import android.os.Environment;

import education.englishforeveryone.conversation.entity.Topic;
import education.englishforkid.core.constant.ConstantCore;

import java.util.ArrayList;

public class Constant extends ConstantCore {
    public static String FACEBOOK_BANNER = "";
    public static String FACEBOOK_POPUP = "";
    public static int countAccess = 0;
    public static ArrayList<Topic> listTopic;
    public static boolean showSplash = false;
    public static boolean SHOW_POPUP_CLICK_BUTTON_HOME_PAGE = false;
    public static boolean SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = false;
    public static String appLinkUrl = "";
    public static String previewImageUrl = "";

    /**
     * Level N's folder is EnglishByImage2/LevelN under external storage; LessonAudioActivity picks
     * one by level number.
     */
    public static String ROOT_PATH_DIRECTORY_LEVEL_1 = Environment.getExternalStorageDirectory() + "/EnglishByImage2/Level1";
    public static String ROOT_PATH_DIRECTORY_LEVEL_2 = Environment.getExternalStorageDirectory() + "/EnglishByImage2/Level2";
    public static String ROOT_PATH_DIRECTORY_LEVEL_3 = Environment.getExternalStorageDirectory() + "/EnglishByImage2/Level3";
    public static String ROOT_PATH_DIRECTORY_LEVEL_4 = Environment.getExternalStorageDirectory() + "/EnglishByImage2/Level4";
    public static String ROOT_PATH_DIRECTORY_LEVEL_5 = Environment.getExternalStorageDirectory() + "/EnglishByImage2/Level5";
    public static String ROOT_PATH_DIRECTORY_LEVEL_6 = Environment.getExternalStorageDirectory() + "/EnglishByImage2/Level6";
}
