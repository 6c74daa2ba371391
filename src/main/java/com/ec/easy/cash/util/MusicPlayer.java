/*
 * Plays short sound effects and one looping background track through a single shared instance.
 * Each effect call releases the previous effect player and creates a new one from a raw resource.
 * The background player is built from an asset file and is only recreated when the file name
 * changes; otherwise it is restarted from the beginning. Both players are created with the
 * application context.
 */
package com.ec.easy.cash.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;

public class MusicPlayer {
    /**
     * Created lazily by getInstance under a lock on the class and kept for the process's lifetime.
     */
    private static MusicPlayer instance;
    private MediaPlayer soundPlayer;
    private MediaPlayer backgroundPlayer;
    private String backgroundSource;
    /**
     * Applied to the background player when createPlayer builds it; effect players keep
     * MediaPlayer's own default volume.
     */
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;

    private MusicPlayer() {
        soundPlayer = new MediaPlayer();
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }

    public void playSound(int resId) {
        // Stops and frees the previous effect first, so only one effect plays at a time and its
        // native resources are returned.
        releaseSound();
        try {
            // MediaPlayer.create returns null when it cannot load the resource; start then throws,
            // the catch swallows it, and soundPlayer stays null, which the pause and resume null
            // checks handle.
            soundPlayer = MediaPlayer.create(ECApplication.getInstance(), resId);
            soundPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseBackground() {
        if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            backgroundPlayer.pause();
        }
    }

    /**
     * Restarts the current effect from where pauseSound stopped it; an effect that has finished
     * starts again from the beginning.
     */
    public void resumeSound() {
        if (soundPlayer != null) {
            try {
                soundPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void playClick() {
        playSound(R.raw.a);
    }

    public void playCoin() {
        playSound(R.raw.b);
    }

    public void playWin() {
        playSound(R.raw.c);
    }

    public void playLose() {
        playSound(R.raw.d);
    }

    public void playBackgroundMusic() {
        // Background music plays only when AppPrefs.isSplashBannerOn is true; otherwise the call
        // leaves the current player untouched.
        if (!AppPrefs.isSplashBannerOn()) {
            return;
        }
        playLooping("ec_bm.mp3", true);
    }

    public void playAlert() {
        playSound(R.raw.e);
    }

    public void playBonus() {
        playSound(R.raw.f);
    }

    public void playReward() {
        playSound(R.raw.h);
    }

    public void playSpin() {
        playSound(R.raw.i);
    }

    public void releaseSound() {
        if (soundPlayer != null) {
            if (soundPlayer.isPlaying()) {
                soundPlayer.stop();
            }
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    public void pauseSound() {
        if (soundPlayer != null) {
            try {
                soundPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void playLooping(String fileName, boolean looping) {
        // Three cases: with no track yet, a player is created; with a different file, the old
        // player is released and replaced; with the same file, the existing player is reused. If
        // creation fails, backgroundPlayer is null and playback below is skipped.
        if (backgroundSource == null) {
            backgroundPlayer = createPlayer(fileName);
            backgroundSource = fileName;
        } else if (!backgroundSource.equals(fileName)) {
            if (backgroundPlayer != null) {
                backgroundPlayer.release();
            }
            backgroundPlayer = createPlayer(fileName);
            backgroundSource = fileName;
        }
        if (backgroundPlayer != null) {
            // MediaPlayer must be prepared again after stop before it can start, so this sequence
            // restarts a reused player from position 0. Calling twice with the same file replays
            // the track from its start.
            backgroundPlayer.stop();
            backgroundPlayer.setLooping(looping);
            try {
                backgroundPlayer.prepare();
                backgroundPlayer.seekTo(0);
                backgroundPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a prepared player with the stored volumes set, or null if opening or preparing
     * fails. The descriptor is closed in finally, whether or not setup succeeds.
     */
    private MediaPlayer createPlayer(String fileName) {
        MediaPlayer mediaPlayer;
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = ECApplication.getInstance().getAssets().openFd(fileName);
            mediaPlayer = new MediaPlayer();
            // An asset's descriptor points into the package file, so the offset and length select
            // only this asset's bytes.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
            mediaPlayer = null;
            e.printStackTrace();
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mediaPlayer;
    }
}
