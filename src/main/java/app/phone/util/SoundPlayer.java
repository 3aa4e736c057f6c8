/*
 * Plays raw sound resources one after another. Each clip's completion listener releases that clip
 * and starts the next one, so two clips never overlap.
 */
package app.phone.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.oldmanphone.R;

//依次播放声音片段
public class SoundPlayer {
	//数字0到9和“十”的声音
	private static final int[] DIGIT_SOUNDS = {R.raw.num0, R.raw.num1, R.raw.num2, R.raw.num3, R.raw.num4,
			R.raw.num5, R.raw.num6, R.raw.num7, R.raw.num8, R.raw.num9, R.raw.num10};
	public static int getSoundId(int digit){
		// digit must be from 0 to 10, where 10 is the ten sound; any other value throws
		// ArrayIndexOutOfBoundsException.
		return DIGIT_SOUNDS[digit];
	}
	//从index开始播放，每个片段播完后再播下一个
	public static void play(final Context context,final int[] soundIds,final int index){
		if(index>=soundIds.length) return;
		MediaPlayer player = MediaPlayer.create(context, soundIds[index]);
		// create returns null when a resource cannot be prepared; the chain stops here and the
		// remaining clips are skipped.
		if(player==null) return;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				play(context, soundIds, index + 1);
			}
		});
		player.start();
	}
}
