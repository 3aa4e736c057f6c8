/*
 * Process-wide state shared through public static fields with no locking: storage paths, network
 * type, status code, unread notice count, announcement mode and a name suffix.
 */
package app.phone.util;

//全局状态
public class AppState {
	public static String cachePath, photoPath, voicePath, appIconPath, connactPath;
	public static int networkType, statusCode, unreadInfoCount;
	//true：用语音引擎报时，false：播放声音片段
	public static boolean speakMode = false;
	public static String appNameSuffix = "";
	//交给紧急拨号器拨打的号码
	public static String[] getEmergencyNumbers(){
		// A new array is built on each call, so a caller may change it without affecting later
		// calls.
		return new String[]{"110","119","120","122","112","911"};
	}
}
