package com.taltezo.androidtemp.engine.Audio;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import com.taltezo.androidtemp.engine.Renderer.AndroidApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static state. init() must run before loadSound, since soundPool and poolIds are null until then.
 */
public class SoundManager {
  private static int nextId = -1;
  private static SoundPool soundPool;
  private static SparseIntArray poolIds;
  private static MediaPlayer currentMusic = null;
  private static boolean muted = false;

  /**
   * Initialize the sound manager
   */
  @TargetApi(21)
  public static void init() {
    // Releasing the old pool drops every loaded sample, and ids restart, so older Sound objects no
    // longer match.
    if (soundPool != null) {
      soundPool.release();

    }
    nextId = -1;
    if (Build.VERSION.SDK_INT >= 21) {
      SoundPool.Builder build = new SoundPool.Builder();
      AudioAttributes.Builder attBuild = new AudioAttributes.Builder();
      // At most 32 pool sounds play at once.
      build.setMaxStreams(32);
      attBuild.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
      attBuild.setUsage(AudioAttributes.USAGE_GAME);
      build.setAudioAttributes(attBuild.build());
      soundPool = build.build();
    } else {
      // Older constructor; the third argument is SoundPool's srcQuality.
      soundPool = new SoundPool(32, AudioManager.STREAM_MUSIC, 100);
    }

    poolIds = new SparseIntArray();
  }

  /**
   * Load a sound effect
   *
   * @throws java.io.IOException
   */
  public static int loadSound(String soundFile) throws IOException {
    int id = getID();
    // Maps our id to the pool's sample id. Pool loading is asynchronous, so a play right after
    // this may stay silent.
    AssetFileDescriptor fd = AndroidApplication.assets.openFd(soundFile);
    poolIds.put(id, soundPool.load(fd, 1));
    fd.close();
    return id;
  }

  /**
   * Load looping music through a temporary file
   *
   * @throws java.io.IOException
   */
  public static MediaPlayer loadMusic(String soundFile) throws IOException {
    MediaPlayer player = new MediaPlayer();
    InputStream is = AndroidApplication.assets.open(soundFile);
    // The asset is copied to a temp file because setDataSource is given a file path here.
    File tempFile = File.createTempFile("tmpAudio", ".tmp");
    FileOutputStream fos = new FileOutputStream(tempFile);

    byte[] buffer = new byte[1024];
    int len = is.read(buffer);
    // read returns -1 at end of stream; each chunk is up to 1024 bytes.
    while (len != -1) {
      fos.write(buffer, 0, len);
      len = is.read(buffer);
    }

    fos.close();
    is.close();

    player.setDataSource(tempFile.getAbsolutePath());
    player.setLooping(true);
    // Synchronous prepare blocks until the player is ready.
    player.prepare();
    tempFile.delete();
    return player;
  }


  /**
   * Get the next sound ID
   */
  private static int getID() {
    // Returns, then increments, so after init the first id is -1, then 0, 1, and so on.
    return nextId++;
  }

  /**
   * Play a sound (mode 0 stops music)
   */
  protected static void play(Sound s, int mode) {
    // While muted, both starting and stopping are ignored; a null or unloaded sound is ignored.
    if (!muted && s != null && s.isloaded) {
      if (mode == 0) {
        if (s.getType() == Sound.MUSIC) {
          // Cleared only when s is the current track. Pausing and rewinding, unlike stop(), keep
          // the player ready to play again.
          if (currentMusic == s.player) currentMusic = null;
          if (s.player.isPlaying()) {
            s.player.pause();
            s.player.seekTo(0);
          }

        }
      } else {
        switch (s.getType()) {
          case Sound.MUSIC:
            // Only one music track plays; starting another stops the previous one.
            if (currentMusic != null && currentMusic != s.player) {
              if (currentMusic.isPlaying()) {
                currentMusic.pause();
                currentMusic.seekTo(0);
              }

            }
            currentMusic = s.player;
            // A track already playing is not restarted, and its volume is only applied when it
            // starts.
            if (!currentMusic.isPlaying()) {
              // setup volume
              s.player.setVolume(s.getVolume(), s.getVolume());
              s.player.start();

            }
            break;
          case Sound.SOUND:
            // isloaded only reflects our load call, not whether the pool has finished decoding.
            if (s.isloaded) {
              float volume = s.getVolume();
              float pitch = s.getPitch();
              // Priority 1, loop 0 (play once), and the pitch is passed as the playback rate.
              soundPool.play(poolIds.get(s.id), volume, volume, 1, 0, pitch);

            }
            break;
        }
      }
    }
  }

  /**
   * Pause music
   */
  public static void pause() {
    // Skipped while muted, so mute/unmute alone control music then.
    if (currentMusic != null && currentMusic.isPlaying() && !muted) {
      currentMusic.pause();

    }
  }

  /**
   * Resume music
   */
  public static void resume() {
    if (currentMusic != null && !currentMusic.isPlaying() && !muted) {
      currentMusic.start();

    }
  }

  /**
   * Pause all audio
   */
  public static void mute() {
    muted = true;
    // Only music is paused; pool sounds already playing run to their end.
    if (currentMusic != null && currentMusic.isPlaying()) {
      currentMusic.pause();

    }
  }

  /**
   * Resume all audio
   */
  public static void unmute() {
    muted = false;
    // Restarts the current track even if pause() had stopped it before muting.
    if (currentMusic != null && !currentMusic.isPlaying()) {
      currentMusic.start();

    }
  }

}
