/*
 * Holds one lazily created SoundPool, preloaded with the photo and record sounds, mapped from this
 * class's sound constants to pool sample ids. Before each play it stops the last stream it started
 * and checks the phone's ringer mode, so effects are silent in silent or vibrate mode.
 */
package com.ob.obsmarthouse.common.util;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ob.obsmarthouse.R;

import java.util.HashMap;

/**
 * 声效播放器
 */
public class SoundEffectPlayer {
    /**
     * These are keys into soundIds and are not SoundPool sample ids.
     */
    public static int SOUND_PHOTO = 1; //拍照
    public static int SOUND_RECORD = 2; //录像

    private static SoundEffectPlayer instance = null;
    private SoundPool soundPool = null;
    private boolean soundEnabled = true; //声音是否打开
    /**
     * The id of the last stream started; 0 means none, since SoundPool.play returns 0 on failure.
     */
    private int streamId = 0;

    private Context context = null;
    private HashMap<Integer, Integer> soundIds = null; //声音资源id集合
    
    private SoundEffectPlayer(Application app) {
        this.context = app.getApplicationContext();
        // 初始化声音的HashMap
        soundIds = new HashMap<Integer, Integer>();
        // 初始化声音池
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);

        // load works in the background, so a play that comes before loading ends can return stream
        // 0.
        soundIds.put(SOUND_PHOTO, soundPool.load(context, R.raw.paizhao, 0));
        soundIds.put(SOUND_RECORD, soundPool.load(context, R.raw.record, 0));
    }

    /**
     * 获取播放器单例对象
     * @param app
     * @return
     */
    public static SoundEffectPlayer getInstance(Application app) {
        // Created on first use; later calls ignore the app argument and return the first instance.
        if (instance == null) {
            instance = new SoundEffectPlayer(app);
        }
        return instance;
    }

    /**
     * 播放指定声效音
     * @param soundId 要播放的声效ID
     */
    public void play(int soundId) {
        // Stops the previous effect, so a new play cuts off the last one rather than overlapping
        // it.
        stop();
        // Ringer mode is read again on every play, so a change made while the app runs applies to
        // the next effect.
        updateSoundEnabled();
        if (soundEnabled) {
            // Plays at full left and right volume, priority 0, with no loop, at normal rate.
            streamId = soundPool.play(soundIds.get(soundId), 1, 1, 0, 0, 1);
            if (streamId == 0 && (soundId == 3 || soundId == 4)) {
                streamId = soundPool.play(soundIds.get(soundId + 2), 1, 1, 0, 0, 1);  //声效3、4播放失败时改播id+2的声效
            }
        }
    }

    /**
     * 停止播放音效
     */
    public void stop() {
        if (streamId != 0) {
            soundPool.stop(streamId);
        }
    }

    /**
     * 更新音频状态
     */
    private void updateSoundEnabled() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); //实例化AudioManager类 此类可以用来提供音频播放的控制和管理
        int mode = audioManager.getRingerMode(); //通过AudioManager.getRingerMode获取到当前手机的状态
        // Any other ringer mode value keeps the previous soundEnabled value.
        switch (mode) {
            case AudioManager.RINGER_MODE_NORMAL: //正常模式
                soundEnabled = true;
                break;
            case AudioManager.RINGER_MODE_SILENT: //静音模式
            case AudioManager.RINGER_MODE_VIBRATE: //震动模式
                soundEnabled = false;
                break;
        }
    }
}
