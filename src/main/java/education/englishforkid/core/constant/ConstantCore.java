/*
 * Holds static settings shared with the core: ad image name, new-app text and link, a download
 * base address and a status number.
 */
package education.englishforkid.core.constant;

public class ConstantCore {
    public static String IMAGE_AD_NAME = "";
    public static String INTRODUCE_NEW_APP_TEXT = "";
    public static String NEW_APP_LINK = "";
    public static String LINK_DOWNLOAD_IMAGE_AD = "http://files.example/APP_STATUS/";
    public static int ADMOB_STATUS_FROM_SERVER = 0;
}
