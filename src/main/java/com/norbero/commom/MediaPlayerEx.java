/*
 * Wraps one reusable MediaPlayer that plays a sound URL: playSound resets the player, sets the new
 * source and prepares it asynchronously, and the prepared listener set in the constructor then
 * starts playback.
 */
package com.norbero.commom;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaPlayerEx {
    MediaPlayer mediaPlayer = null;

    public MediaPlayerEx() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                }
            });
        }catch (Exception e) {
        }
    }

    public void playSound(String sndUrl) {
        try {
            // Plain http links are rewritten to https before use.
            sndUrl = sndUrl.replace("http://", "https://");
            LogUtils.debug("播放声音", sndUrl);
            // reset returns the player to its idle state so setDataSource can be called again
            // after an earlier sound; an exception in any step is swallowed silently.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(sndUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        }catch (Exception e) {

        }
    }

}
