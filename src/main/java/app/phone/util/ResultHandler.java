/*
 * A single callback taking a result code and a body text; PostTask passes 1, -1 or -2.
 */
package app.phone.util;

//接收后台任务或插入消息的结果
public interface ResultHandler {
	void onResult(int code, String result);
}
