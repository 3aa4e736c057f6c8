/*
 * Static helpers for a phone launcher: contact photo lookup, network type detection, the hourly
 * time announcement, call placement with blacklist and contact checks, phone number variants for
 * lookups, a message box launcher and a call-time formatter. `initPaths` must run first, because
 * it stores the `Activity` in the static `activity` field, which most other methods dereference,
 * and it sets the storage paths that `loadContactPhoto` reads. `callNumber` chains `isBlacklisted`
 * and `checkContact`, and both of those build their query arguments with `phoneVariants`.
 * `announceHourly` keeps its state across calls in the static `lastHour`, `hourOffset`,
 * `scheduleText` and `minuteText` fields.
 */
package app.phone.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.example.oldmanphone.Messagebox;
import com.example.oldmanphone.R;
import com.example.oldmanphone.callblacktishi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PhoneUtils {
	/**
	 * Set by `initPaths`; read as the fallback `Context` by nearly every method here, so it is
	 * null until `initPaths` has run.
	 */
	public static Activity activity;
	//网络状态变化广播
	public static Intent connectionIntent = new Intent("com.example.oldmanphone.ACTION_connectionstate");
	/**
	 * Pixel size of the default display, captured once in `initPaths`.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * Receives `onResult(1, "")` after every successful `insertInformation` call; when it is null,
	 * no one is notified.
	 */
	public static ResultHandler callback;
	public static Speaker speaker = new Speaker();
	/**
	 * -1 means no hour has been seen yet; the first call to `announceHourly` records the hour and
	 * stays silent.
	 */
	public static int lastHour = -1;   //上一次整点
	/**
	 * In `announceHourly` this first holds 0 or 1 (whether to treat the time as the next hour),
	 * and is then reused to hold the hour number to be spoken.
	 */
	public static int hourOffset = 0;  //是否到了下一个小时？
	/**
	 * Scratch strings for `announceHourly`; `scheduleText` first holds a counter setting and then
	 * the per-hour schedule.
	 */
	public static String scheduleText,minuteText;
	//获得联系人的照片，如果联系人照片文件存在就用它，否则在有照片时从通讯录读取，如果都失败了就返回null
	public static Drawable loadContactPhoto(long contactId,String imageDataString,String hasPhoto){
		// A cached file in `connactPath` named after `imageDataString` wins over the contacts
		// provider; any exception falls through to returning whatever `drawable` holds, usually
		// null.
		Drawable drawable = null;
		try{
			File file = new File(AppState.connactPath+"/"+imageDataString+".jpg");
			if(file.exists()) {
				return Drawable.createFromPath(file.getPath());
			}
			// Without a cached file, the provider is queried only when `hasPhoto` is non-null and
			// not "0".
			if(hasPhoto==null||hasPhoto.equals("0")) return null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if(!PhoneUtils.checkPermissions(new String[]{Manifest.permission.READ_CONTACTS})){
					return null;
				}
			}
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			// Try-with-resources closes the provider stream once it has been decoded into a
			// `Drawable`.
			try(InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(activity.getContentResolver(), uri)){
				drawable = Drawable.createFromStream(input, "bmp");
			}
		}catch (Exception e){

		}
		return drawable;
	}
	//获取当前网络类型
	public static int getNetworkType(Context context){
		int netType = -1;  //-1表示断网，1表示WIFI，2表示移动网络，3表示其他方式
		try{
			// A null argument means the static `activity` supplies the context, and it also
			// triggers the broadcast below.
			Context cont=context==null?activity.getApplicationContext():context.getApplicationContext();
			ConnectivityManager connectivityManager = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
			if( connectivityManager !=null ) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// On API 23+, the transport of the active network's capabilities decides the
					// code. Wi-Fi is checked before cellular, so a network reporting both counts
					// as 1.
					Network nw = connectivityManager.getActiveNetwork();
					NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
					if (null != actNw) {
						if(actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
							netType = 1;
						}
						else if(actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
							netType = 2;
						}
						else netType=3;
					}
				} else {
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					// Before API 23, only a connected active network counts; otherwise the result
					// stays -1.
					if (networkInfo != null && networkInfo.isConnected()) {
						if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							netType = 1;
						} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							netType = 2;
						} else
							netType = 3;
					}
				}
			}
			// The result is cached globally on every path that does not throw.
			AppState.networkType = netType;
			// Only calls without a context announce the change. Callers passing their own context
			// get the value but send no broadcast.
			if(context==null){activity.sendBroadcast(connectionIntent);}
		}catch (Exception e){}
		return netType;
	}
	//向information表里插入信息
	public static void insertInformation(String infoType,String title,String txt){
		DatabaseHelper databaseHelper = new DatabaseHelper();
		// Type "4" replaces any earlier type-4 rows, so this kind of notice is not stacked.
		if(infoType.equals("4")){
			databaseHelper.open();
			DatabaseHelper.database.execSQL("create table if not exists information(ID integer primary key,infotype integer,title text,time text,txt text,readyet integer)");
			DatabaseHelper.database.execSQL("delete from information where infotype=4");
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String timeNow = dateFormat.format(new Date(System.currentTimeMillis()));
		// Order matches the insert column list: infotype, title, txt, readyet = "1", time. The
		// time is the current local time as "yyyy-MM-dd HH:mm".
		String[] args = {infoType,title,txt,"1",timeNow};
		databaseHelper.open();
		DatabaseHelper.database.execSQL("create table if not exists information(ID integer primary key,infotype integer,title text,time text,txt text,readyet integer)");
		DatabaseHelper.database.execSQL("insert into information (infotype,title,txt,readyet,time) values (?,?,?,?,?)",args);
		databaseHelper.close();
		// Signals completion through `AppState.statusCode` and the optional `callback`.
		AppState.statusCode=1;
		if(callback!=null) {
			callback.onResult(1, "");
		}
	}
	/*为AppState中的文件变量赋值（路径）*/
	public static void initPaths(Activity aty){
		// `activity` is stored here, so this call must precede any method that reads `activity`.
		DatabaseHelper.dbPath = aty.getFilesDir().getPath();
		activity = aty;
		AppState.cachePath = aty.getCacheDir().getPath();
		AppState.photoPath = aty.getApplicationContext().getFilesDir().getAbsolutePath() + "/photo";
		AppState.voicePath = aty.getApplicationContext().getFilesDir().getAbsolutePath() + "/voice";
		AppState.appIconPath = aty.getApplicationContext().getFilesDir().getAbsolutePath() + "/appicon";
		AppState.connactPath=aty.getApplicationContext().getFilesDir().getAbsolutePath()+"/connact";
		File voicedir = new File(AppState.voicePath);
		// `mkdir` creates a single level; the parent files directory already exists.
		if(!voicedir.exists()) voicedir.mkdir();
		File photodir = new File(AppState.photoPath);
		if(!photodir.exists()) photodir.mkdir();
		File appicondir = new File(AppState.appIconPath);
		if(!appicondir.exists()) appicondir.mkdir();
		File connactdir = new File(AppState.connactPath);
		if(!connactdir.exists()) connactdir.mkdir();
		//获得当前屏幕尺寸
		DisplayMetrics metrics = new DisplayMetrics();
		aty.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
	}
	//整点报时
	public static void announceHourly(){
		// Locking on the shared `activity` serialises concurrent calls, so the hour state below is
		// read and updated by one thread at a time.
		synchronized (activity){
			hourOffset=0;
			try{
				if(lastHour==-1) {
					// The first call only primes `lastHour`, so starting the app in the middle of
					// an hour does not announce it.
					lastHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					return;
				}
				if(Settings.get(12).equals("0")) return;   //整点报时关闭了
				// A call in the last five seconds before the hour is treated as the coming hour.
				// For example, 13:59:57 gives `hourOffset` = 1, the target hour 14 and minute
				// "00".
				if(Calendar.getInstance().get(Calendar.MINUTE)>=59&&Calendar.getInstance().get(Calendar.SECOND)>55) hourOffset=1;   //是否到了下一个小时？
				// The modulo wraps 23 + 1 to 0, so a call at 23:59:57 targets hour 0.
				if(lastHour==(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+hourOffset)%24) return;     //这一小时已经报过时了，则不再报时
				// A first announcement for this hour arriving after minute 0 bumps the counter in
				// setting 47. Only when it reaches 2 is a type-4 notice written, and parse
				// failures are ignored.
				if(hourOffset==0&&Calendar.getInstance().get(Calendar.MINUTE)>0){
					try{
						int v=TextUtils.isEmpty(scheduleText=Settings.get(47))?1:Integer.parseInt(scheduleText)+1;
						Settings.put(String.valueOf(v),47);
						if(v==2){
							insertInformation("4","报时功能提醒","此设备暂没能实现整点报时");
						}
					}catch (Exception e){}
				}
				// Recorded before the schedule check, so an hour that is switched off is also
				// marked as handled and is not rechecked until the hour changes.
				lastHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+hourOffset) % 24;   //更新上一次报时的小时
				if((scheduleText=Settings.get(13)).isEmpty()) scheduleText="000000111111111111111110";
				// Setting 13 is a string indexed by hour: a "1" at position `lastHour` enables the
				// announcement, and an empty setting falls back to the built-in default.
				if(!scheduleText.substring(lastHour, lastHour + 1).equals("1")) return;   //如果这一小时没有设置报时，则不报时
				// On time, or in the early case, the minute is "00" and is not spoken. A late call
				// keeps the real minute, zero-padded, e.g. "07".
				minuteText=hourOffset==0?String.format("%02d",Calendar.getInstance().get(Calendar.MINUTE) % 60):"00";
				hourOffset=lastHour;   //把要报的小时数保存到hourOffset里
				// When setting 32 is "1", hours above 12 become 12-hour values, e.g. 15 becomes 3.
				// `dayPeriod` still receives the 24-hour `lastHour`.
				if(Settings.get(32).equals("1")&&hourOffset>12) hourOffset-=12;
					if(AppState.speakMode) {
						String str = "现在时间、";
						if(Settings.get(32).equals("1")) str+=dayPeriod(lastHour);
						// An hour of exactly 2 uses a special word instead of the digit; any other
						// hour is appended as a number.
						str += hourOffset==2?"两" : hourOffset;
						str += "点";
						str += !minuteText.equals("00")?minuteText+"分":"";
						SoundPlayer.play(activity.getApplication(),new int[]{R.raw.ding}, 0);
						speaker.speak(str, 0.7f);
					}
					else{
						// Clip mode: `ding`, `nowtime`, the hour clips, `dian`, then the optional
						// minute clips plus a `minute` clip. `minutelen` counts that extra clip.
						int dlen=0,minutelen=0;
						int[] minuteSounds=null;
						int[] hourSounds = digitsToSoundIds(String.valueOf(hourOffset));
						dlen=hourSounds.length;
						if(!minuteText.equals("00")) {
							minuteSounds=digitsToSoundIds(minuteText);
							minutelen=minuteSounds.length+1;
						}
						// Example for 14:05: hour {10,4} gives `dlen` 2, minute "05" gives {0,5}
						// and `minutelen` 3, so 3 + 2 + 3 = 8 slots are filled exactly.
						int[] sounds = new int[3+dlen+minutelen];
						sounds[0]=R.raw.ding;
						sounds[1]=R.raw.nowtime;
						int i=2;
						// A single-digit hour of 2 plays the dedicated `two` clip instead of the
						// generic digit clip, mirroring the spoken-text branch.
						if(hourSounds.length==1&&hourSounds[0]==2)
							sounds[i++]=R.raw.two;
						else
						for(int ia=0;ia<hourSounds.length;ia++,i++){
							sounds[i]= SoundPlayer.getSoundId(hourSounds[ia]);
						}
						sounds[i++]=R.raw.dian;
						if(!minuteText.equals("00")){
							for(int is=0;is<minuteSounds.length;is++,i++)
								sounds[i]= SoundPlayer.getSoundId(minuteSounds[is]);
							sounds[i]=R.raw.minute;
						}
						SoundPlayer.play(activity, sounds, 0);
					}
			}catch (Exception e){}
		}
	}
	//进行呼叫
	public static void callNumber(String number){
		Intent intent;
		//如果拨打的是紧急号码就直接用紧急拨号器进行拨打
		if(Arrays.asList(AppState.getEmergencyNumbers()).contains(number)){
			ComponentName componentName = new ComponentName("com.android.phone", "com.android.phone.EmergencyDialer");
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
			intent.setComponent(componentName);
		}else{
			boolean blacklisted=isBlacklisted(number);
			// Only a non-blacklisted number that `checkContact` reports as known (1) is dialled
			// without confirmation. Unknown (0), undetermined (-1) and blacklisted numbers all go
			// to the prompt screen.
			if(!blacklisted&&checkContact(number,true)==1){          //如果拨打的是普通电话则检查拨号权限和联系人情况直接拨打
				directCall(activity,number);
				return;
			}
			//其他情况弹出窗口进行提示
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("phoneNumber",number);
			// The prompt text depends only on the blacklist result; the unknown-contact text also
			// covers the -1 case.
			intent.putExtra("titext",blacklisted?activity.getString(R.string.callblacktishi):activity.getString(R.string.callkunowtishi));
			intent.setClass(activity, callblacktishi.class);
		}
		activity.startActivity(intent);
	}
	/**
	 * Returns false on API 23+ when `CALL_PHONE` is not granted, or when starting the call throws;
	 * otherwise it returns true once the call intent is started.
	 */
	public static boolean directCall(Context context,String number){
		try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if(!PhoneUtils.checkPermissions(new String[]{Manifest.permission.CALL_PHONE})) return false;
			}
			Intent phoneintent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
			context.startActivity(phoneintent);
			return true;
		}catch (Exception e){}
		return false;
	}
	public static void showMessageBox(Activity parentActivity,String title,String messagetxt,String okbtntxt,String cancelbtntxt,int icontype,String resultvalue,int resultCode){
		// A null parent falls back to the static `activity`.
		parentActivity=parentActivity==null?activity:parentActivity;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(parentActivity, Messagebox.class);
		// Concatenating with "" turns null strings into the text "null" rather than leaving the
		// extra unset.
		intent.putExtra("title",""+title);
		intent.putExtra("messagetxt",""+messagetxt);
		intent.putExtra("okbtntxt",""+okbtntxt);
		intent.putExtra("cancelbtntxt",""+cancelbtntxt);
		intent.putExtra("icontype",icontype);
		intent.putExtra("resultvalue",resultvalue);
		intent.putExtra("resultCode",resultCode);
		// A `resultCode` of 0 is sent as request code 20000; any other value is used as the
		// request code itself.
		parentActivity.startActivityForResult(intent,resultCode==0?20000:resultCode);
	}
	//震动
	public static void vibrate(Activity parentActivity){
		Vibrator vibrator = (Vibrator) parentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		// Waits 10 ms, vibrates 100 ms; -1 means the pattern is not repeated.
		long[] pattern=new long[]{10,100};
		vibrator.vibrate(pattern,-1);
	}
	//检查权限
	public static boolean checkPermissions(String[] permissions){
		// Below API 23, permissions are granted at install time, so this returns true. An empty
		// array also returns true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission:permissions){
				if(PackageManager.PERMISSION_GRANTED!=activity.checkSelfPermission(permission))
					return false;
			}
		}
		return true;
	}
	//给电话号码去掉分隔符和国际号码前缀
	public static String normalizePhone(String phone){
		phone = phone.replace("-","");
		phone = phone.replace(" ","");
		// The length guard means a bare "+86" is returned unchanged rather than as an empty
		// string.
		if(phone.length()>3){
			String substring = phone.substring(0,3);
			if(substring.equals("+86")){
				return phone.substring(3);
			}
		}
		return phone;
	}
	//把通话记录时间字符串转为指定的格式
	public static String formatCallTime(String calltime){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			// Input must be "yyyy-MM-dd HH:mm"; on a `ParseException` the original string is
			// returned unchanged.
			Date ldate = sdf.parse(calltime);
			Calendar callDay = Calendar.getInstance();
			Calendar dayAfter = Calendar.getInstance();
			Calendar twoDaysAfter = Calendar.getInstance();
			callDay.setTime(ldate);
			dayAfter.setTime(ldate);
			// Comparing today with the call date plus one or two days handles month and year
			// boundaries. A call on the 31st viewed on the 1st of the next month gives
			// "yesterday".
			dayAfter.add(Calendar.DATE, 1);       //把日期往后增加一天.整数往后推,负数往前移动
			twoDaysAfter.setTime(ldate);
			twoDaysAfter.add(Calendar.DATE, 2);
			int ly = callDay.get(Calendar.YEAR);
			int lm = callDay.get(Calendar.MONTH) + 1;
			int ld = callDay.get(Calendar.DAY_OF_MONTH);
			// Shifted so Sunday is 0 and Saturday is 6, matching the switch below.
			int callDayOfWeek = callDay.get(Calendar.DAY_OF_WEEK) - 1;
			String lmstr,ldstr,lh,lmin;
			lh = String.valueOf(callDay.get(Calendar.HOUR_OF_DAY));
			if(lh.length()==1) lh = "0"+lh;
			lmin = String.valueOf(callDay.get(Calendar.MINUTE));
			if(lmin.length()==1) lmin = "0"+lmin;
			Date now = new Date();   //获得当前系统日期
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);   //要把cal的日期设置为当前日期
			int ty = cal.get(Calendar.YEAR);
			int tm = cal.get(Calendar.MONTH) + 1;
			int td = cal.get(Calendar.DAY_OF_MONTH);
			String wk;   //星期几的文字，目前没有用于显示
			switch (callDayOfWeek) {
				case 0:
					wk = activity.getString(R.string.week7);
					break;
				case 1:
					wk = activity.getString(R.string.week1);
					break;
				case 2:
					wk = activity.getString(R.string.week2);
					break;
				case 3:
					wk = activity.getString(R.string.week3);
					break;
				case 4:
					wk = activity.getString(R.string.week4);
					break;
				case 5:
					wk = activity.getString(R.string.week5);
					break;
				default:
					wk = activity.getString(R.string.week6);
			}
			if(ly==ty&&lm==tm&&ld==td)
				return " "+lh+":"+lmin;    //今天只显示小时和分钟，不显示日期
			//dayAfter是通话日期的后一天，如果它是今天，说明通话在昨天
			if(dayAfter.get(Calendar.YEAR)==ty&&dayAfter.get(Calendar.MONTH)+1==tm&&dayAfter.get(Calendar.DAY_OF_MONTH)==td)
				return activity.getString(R.string.yesterday)+" "+lh+":"+lmin;
			//twoDaysAfter是通话日期的后两天，如果它是今天，说明通话在前天
			if(twoDaysAfter.get(Calendar.YEAR)==ty&&twoDaysAfter.get(Calendar.MONTH)+1==tm&&twoDaysAfter.get(Calendar.DAY_OF_MONTH)==td)
				return activity.getString(R.string.daybefore)+" "+lh+":"+lmin;
			lmstr = String.valueOf(lm);
			if(lmstr.length()==1) lmstr = "0"+lmstr;
			ldstr = String.valueOf(ld);
			if(ldstr.length()==1) ldstr = "0"+ldstr;
			// Dates that are not today, yesterday or the day before, including future ones, show
			// "MM/dd HH:mm" within the current year and "yyyy/MM/dd HH:mm" otherwise.
			return ly==ty?lmstr+"/"+ldstr + " " + lh + ":" + lmin: ly + "/" + lmstr + "/" + ldstr + " " + lh + ":" + lmin;    //如果是今年，则只显示月日，不显示年份
		}catch(ParseException e){
			e.printStackTrace();
			return calltime;
		}
	}
	//返回下一个整点的时间（毫秒）
	public static long nextHourMillis(){
		// Seconds left in the hour, e.g. at 10:45:30 this is 3600 - 2700 - 30 = 870 s, or 870000
		// ms. Milliseconds within the current second are not subtracted.
		long nextHourDelay = (3600 - Calendar.getInstance().get(Calendar.MINUTE) * 60 - Calendar.getInstance().get(Calendar.SECOND)) * 1000;
		return System.currentTimeMillis() + nextHourDelay;
	}
	//数字串转换为对应的声音资源数组
	public static int[] digitsToSoundIds(String d){
		// Returns spoken-number units, not resource ids: "7" gives {7}, "05" gives {0,5}, "10"
		// gives {10}, "15" gives {10,5}, "20" gives {2,10} and "23" gives {2,10,3}. Callers map
		// each unit through `SoundPlayer.getSoundId`.
		int val = Integer.parseInt(d);
		int[] soundids;
		if(val<10){
			// A zero-padded single digit, such as a minute of "05", keeps its leading zero as a
			// spoken 0.
			if(d.length()>1)
				soundids=new int[]{0,val};
			else
				soundids=new int[]{val};
		}
		else if(val==10){
			soundids=new int[]{val};
		} else {
			int ten = val / 10;
			if(ten<2){
				if((val%10)==0) {
					soundids = new int[1];
					soundids[0]=10;
				}
				else{
					soundids=new int[2];
					soundids[0]=10;soundids[1]=val%10;
				}
			}else{
				if((val%10)==0) {
					soundids = new int[2];
					soundids[0] = ten;
					soundids[1] = 10;
				}
				else{
					soundids=new int[3];
					soundids[0]=ten;soundids[1]=10;soundids[2]=val%10;
				}
			}
		}
		return soundids;
	}
	//查询电话号码是否在黑名单里
	public static boolean isBlacklisted(String number){
		DatabaseHelper databaseHelper= new DatabaseHelper();
		// `phoneVariants` always returns five strings, so the query gets five "tel=?" clauses
		// joined by "or", one per bound variant.
		String[] variants= phoneVariants(number);
		String st="";
		String sql="select tel from phoneblacklist where ";
		for(int i=0;i<variants.length;i++){
			// Adds " or " only between clauses, never before the first one.
			st=st.isEmpty()?"":st+" or ";
			st=st+" tel=? ";
		}
		String cts="create table if not exists phoneblacklist(ID integer primary key,tel text)";
		sql=sql+st;
		// The table-creation statement is passed along with the query so the lookup has a
		// `phoneblacklist` table to run against.
		Cursor cursor = databaseHelper.query(cts,sql,variants);
		int cnt=cursor.getCount();
		cursor.close();
		databaseHelper.close();
		if(cnt>0) return true;
		return false;
	}
	//查询程序列表里是否有这个电话号码的项目
	public static boolean hasProgramEntry(String pname){
		DatabaseHelper databaseHelper = new DatabaseHelper();
		// Looks for a `programlist` row whose `packageName` is the marker "istelnumber" and whose
		// `versionCode` equals the given value.
		final String[] args = {"istelnumber",pname};
		Cursor cursor = databaseHelper.query("create table if not exists programlist(ID integer primary key,appName text,packageName text,versionName text,versionCode integer,appIconfile text,sort integer,fixed integer,canhide integer,checked integer,numsNew integer)",
				"select versionCode from programlist where packageName=? and versionCode=?",args);
		if(cursor.getCount()>0) {cursor.close();databaseHelper.close();return true;}
		cursor.close();
		databaseHelper.close();
		return false;
	}
	//参数中的电话号码可能有多种写法，本函数统一转换成多种写法返回，以方便去数据库查询
	public static String[] phoneVariants(String phone){
		// Example: "+86 12345678901" gives short "12345678901", long "123-4567-8901",
		// "+8612345678901", "+86123-4567-8901", and finally the input as given.
		String shortPhone=phone.replace("-","").replace(" ","");
		if(shortPhone.length()>3&&shortPhone.substring(0,3).equals("+86")){
			shortPhone=shortPhone.substring(3);
		}
		String longPhone = shortPhone;
		String shortShort,longLong;
		// Only 11-digit numbers get dashed and "+86" forms. Other lengths repeat the stripped
		// number in the first four slots.
		if(shortPhone.length()==11){
			longPhone=shortPhone.substring(0,3)+"-"+shortPhone.substring(3,7)+"-"+shortPhone.substring(7);
			shortShort="+86"+shortPhone;
			longLong="+86"+longPhone;
		}
		else shortShort=longLong=shortPhone;
		return new String[]{shortPhone,longPhone,shortShort,longLong,phone};
	}
	//保存头像bitmap为文件
	public static String saveBitmap(Bitmap bmp, String path, final String name) {
		File file = new File(path);
		// `mkdir` creates only the last directory level, and an existing file of the same name is
		// overwritten by the stream.
		if(!file.exists()) file.mkdir();
		BufferedOutputStream out = null;
		try {
			file = new File(path, name);
			file.createNewFile();
			out = new BufferedOutputStream(new FileOutputStream(file));
			// Written as JPEG at quality 80, regardless of the file name's extension; returns
			// "path/name" on success and null on an `IOException`.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			return path+"/"+name;
		} catch (IOException e) {
			e.printStackTrace();
			if(out!=null) try { out.close(); } catch (IOException ignored) {}
		}
		return null;
	}

	/*--检查一个电话号码是否在通讯录上--
	返回-1表示不清楚情况，0表示不在通讯录上，1表示在通讯录上*/
	public static int checkContact(String phone,boolean useRules) {
		try{
			// When setting 1 is not "1" and rules apply, every number is reported as a contact,
			// which makes `callNumber` dial directly.
			if(!Settings.get(1).equals("1")&&useRules) return 1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Without `READ_CONTACTS` on API 23+ the answer is unknown (-1), not 0.
				if(!PhoneUtils.checkPermissions(new String[]{Manifest.permission.READ_CONTACTS})) return -1;
			}
			String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
			String selection = "";
			String[] phoneNumber = phoneVariants(phone);
			for (int ii = 0; ii < phoneNumber.length; ii++) {
				selection = selection.isEmpty() ? "" : selection + " or ";
				// Spaces are stripped from stored numbers in SQL, and each variant from
				// `phoneVariants` is bound to one "=?" clause, so stored formats with or without
				// dashes or "+86" can match.
				selection = selection + " REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",' ','') =?";
			}
			Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, phoneNumber, null);
			if (cursor != null) {
				// An unexpected column count records a type-3 notice carrying the number and
				// reports -1.
				if (1 != cursor.getColumnCount()){
					cursor.close();
					insertInformation("3","",phone);    //向information表里插入消息提示
					return -1;
				}
				if (cursor.getCount() > 0) {
					cursor.close();
					return 1;
				}
				cursor.close();
			}
			// A null cursor is treated the same as no match and returns 0.
			return 0;
		}catch (Exception e){ return -1;}
	}
	//生成md5字符串
	public static String md5(String txt){
		try{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Hashes the UTF-8 bytes and returns 32 lowercase hex characters, padding single-digit
			// bytes (0x0a becomes "0a"). Either caught exception yields "".
			md5.update(txt.getBytes("UTF-8"));
			byte[] digest = md5.digest();
			StringBuffer hexString = new StringBuffer();
			for(int i=0;i<digest.length;i++)	{
				if(Integer.toHexString(0xFF & digest[i]).length() == 1) hexString.append("0").append(Integer.toHexString(0xFF & digest[i]));
				else hexString.append(Integer.toHexString(0xFF & digest[i]));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {}
		return "";
	}
	//当前时分的时间段的文字描述
	public static String dayPeriod(int hour) {
		// Hour ranges: 19–23, 18, 13–17, 12, 7–11, 6 and 0–5 each map to one period word. Callers
		// pass a 24-hour value.
		return hour > 18 ? "晚上" : hour == 18 ? "傍晚" :
				hour > 12 ? "下午" : hour == 12 ? "中午" :
						hour > 6 ? "上午" : hour == 6 ? "早上" : "凌晨";
	}
}
