/*
 * Wraps one audio clip. Type MUSIC holds a looping MediaPlayer from SoundManager.loadMusic, and
 * type SOUND holds an id into SoundManager's pool. The constructor loads according to type, and a
 * failed load leaves isloaded false, so SoundManager ignores later play requests. Volume and pitch
 * are stored here and read by SoundManager at play time.
 */
package com.taltezo.androidtemp.engine.Audio;

import android.media.MediaPlayer;

import com.taltezo.androidtemp.engine.Renderer.AndroidApplication;

import java.io.IOException;

public class Sound {
  public static final int MUSIC = 0;
  public static final int SOUND = 1;
  protected MediaPlayer player;
  /**
   * Stays -1 for MUSIC, or when loading fails.
   */
  protected int id = -1;
  protected boolean isloaded = false;
  private int type = -1;
  private float baseVolume = 1;
  private float pitch = 1;

  public Sound(int type, String file) {
    this.type = type;
    // Any other type loads nothing, so isloaded stays false.
    switch (type) {
      case MUSIC:
        try {
          player = SoundManager.loadMusic(file);
          isloaded = true;
        } catch (IOException e) {
          e.printStackTrace();
          System.err.println("Audio not loaded: " + file);
          isloaded = false;
        }
        break;
      case SOUND:
        try {
          id = SoundManager.loadSound(file);
          isloaded = true;
        } catch (IOException e) {
          e.printStackTrace();
          System.err.println("Audio not loaded: " + file);
          isloaded = false;
        }
        break;
    }
  }

  /**
   * Set the volume of this sound
   */
  public void setVolume(float volume) {
    baseVolume = volume;
    // A SOUND has no player, so its new volume applies from its next play().
    if (player != null) {
      player.setVolume(volume, volume);
    }
  }

  /**
   * Get the volume of this sound
   */
  public float getVolume() {
    return baseVolume;
  }

  /**
   * Set the pitch of this sound
   */
  public void setPitch(float pitch) {
    this.pitch = pitch;
  }

  /**
   * Get the pitch of this sound
   */
  public float getPitch() {
    return pitch;
  }

  /**
   * Stop music
   */
  public void stop() {
    // Mode 0 runs on the caller's thread.
    SoundManager.play(this, 0);

  }

  /**
   * Play a loaded sound
   */
  public void play() {
    final Sound sound = this;
    // Posted to the UI thread, so this returns before playback starts.
    AndroidApplication.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        SoundManager.play(sound, 1);
      }
    });

  }

  /**
   * Get the sound type
   *
   * @return type
   */
  public int getType() {
    return type;
  }
}
