/*
 * Sends params as a URL-encoded UTF-8 form by POST to baseUrl plus the path given to execute, and
 * reads the whole reply as UTF-8 on the background thread. onPostExecute then hands the code and
 * the body to callback on the main thread. code starts at 1 and becomes -2 for any status other
 * than 200, or -1 when an IOException is thrown; in both failure cases the body is the empty
 * string.
 */
package app.phone.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

//在后台向服务器提交表单，结果在主线程交给callback：1表示成功，-1表示连不上，-2表示服务器拒绝
public class PostTask extends AsyncTask<String, Void, String> {
	public ResultHandler callback;
	public HashMap<String, String> params = new HashMap<>();
	private final String baseUrl;
	/**
	 * Set in doInBackground and read in onPostExecute; an AsyncTask runs only once, so the value
	 * never has to be reset.
	 */
	private int code = 1;
	public PostTask(String baseUrl){
		this.baseUrl = baseUrl;
	}
	@Override
	protected String doInBackground(String... path){
		try{
			StringBuilder form = new StringBuilder();
			for(Map.Entry<String, String> param : params.entrySet()){
				// The separator goes only between pairs, e.g. a=1 and b=2 give a=1&b=2; pair order
				// follows HashMap iteration, not insertion.
				if(form.length()>0) form.append('&');
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path[0]).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if(connection.getResponseCode()!=200){
				code = -2;
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; a return of 0 also
			// ends it.
			for(int n; (n = in.read(buffer))>0;) answer.write(buffer, 0, n);
			in.close();
			return answer.toString("UTF-8");
		}catch (IOException e){
			code = -1;
			return "";
		}
	}
	@Override
	protected void onPostExecute(String result){
		if(callback!=null) callback.onResult(code, result);
	}
}
