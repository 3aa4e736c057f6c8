/*
 * Creates one TextToSpeech engine lazily on the first speak. Only the latest text and rate given
 * before onInit are kept, and they are spoken once initialisation succeeds, with Chinese selected.
 */
package app.phone.util;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

//用系统的语音引擎朗读文字，引擎就绪前给的文字在就绪后朗读
public class Speaker implements TextToSpeech.OnInitListener {
	private TextToSpeech tts;
	private boolean ready = false;
	private String pendingText;
	private float pendingRate;
	public void speak(String text,float rate){
		if(tts==null) tts = new TextToSpeech(PhoneUtils.activity.getApplicationContext(), this);
		if(!ready){
			// A second call before the engine is ready replaces the first text, so only the newest
			// text is spoken.
			pendingText = text;
			pendingRate = rate;
			return;
		}
		tts.setSpeechRate(rate);
		// QUEUE_FLUSH drops anything still being spoken, so a new text cuts off the old one.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speaker");
	}
	@Override
	public void onInit(int status){
		// On failure ready stays false, so every later speak only overwrites the pending text and
		// nothing is spoken.
		if(status!=TextToSpeech.SUCCESS) return;
		ready = true;
		tts.setLanguage(Locale.CHINA);
		if(pendingText!=null){
			String text = pendingText;
			pendingText = null;
			// ready is already true here, so this call speaks at once instead of queueing the text
			// again.
			speak(text, pendingRate);
		}
	}
}
