package app.phone.util;

import android.app.Activity;

import com.example.oldmanphone.R;

//提交的结果：成功时提示并以resultCode 1关闭提交界面，失败时提示网络错误
public class ResultCallback implements ResultHandler, PhoneUtils.ResultCallback {
	private final Activity activity;
	public ResultCallback(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onResult(int code,String result){
		if(code==1)
			PhoneUtils.showMessageBox(activity, activity.getString(R.string.MessageTitle), activity.getString(R.string.inquirythanks), "", "", 1, "", 1);
		else
			PhoneUtils.showMessageBox(activity, activity.getString(R.string.MessageTitle), activity.getString(R.string.connectionErr), "", "", 1, "", 0);
	}
}
