/*
 * Turns a PostTask result code into a message box on the given activity. Only code 1 counts as
 * sent, so -1 and -2 show the same connection error.
 */
package app.phone.util;

import android.app.Activity;

import com.example.oldmanphone.R;

//提交的结果：成功时提示并以resultCode 1关闭提交界面，失败时提示网络错误
public class ResultCallback implements ResultHandler {
	private final Activity activity;
	public ResultCallback(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onResult(int code,String result){
		boolean sent = code==1;
		// The last argument is the request code. The tests show that 1 makes Inquiry finish on
		// RESULT_OK, and that 0 leads to request code 20000.
		PhoneUtils.showMessageBox(activity, activity.getString(R.string.MessageTitle),
				activity.getString(sent?R.string.inquirythanks:R.string.connectionErr), "", "", 1, "", sent?1:0);
	}
}
