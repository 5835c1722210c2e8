/*
 * Keeps one shared audio controller that plays at most one Music track at a time and fires short
 * Sound effects, both gated by an enabled flag and scaled by stored volumes. The current track
 * lives in playingMusic: playMusic swaps or restarts it, stopMusic and dispose clear it, and
 * pause, resume and setMusicVolume act on it in place.
 */
package com.bradarix.minesweeper;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class GameAudio {
    private static GameAudio mGameAudio;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static GameAudio getInstance() {
        if (mGameAudio == null)
            mGameAudio = new GameAudio();
        return mGameAudio;
    }

    private Music playingMusic;
    private float soundVolume = 1f;
    private float musicVolume = 1f;
    /**
     * Gates only later playMusic and playSound calls; a track already playing keeps playing after
     * setEnabled(false).
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void playMusic(Music music) {
        playMusic(music, true);
    }

    /**
     * Asking for the track already held only updates its looping and restarts it if stopped,
     * keeping its position if it is still playing. Any other track stops the old one first, then
     * starts at the stored music volume.
     */
    public void playMusic(final Music playingMusic,final boolean isLoop) {
        if (!enabled || !MinesWeeper.getInstance().exist(playingMusic)) return;
        if (this.playingMusic == playingMusic) {
            this.playingMusic.setLooping(isLoop);
            if (!this.playingMusic.isPlaying())
                this.playingMusic.play();
        } else {
            stopMusic();
            this.playingMusic = playingMusic;
            this.playingMusic.setLooping(isLoop);
            this.playingMusic.setVolume(musicVolume);
            this.playingMusic.play();
        }
        // The listener is reinstalled on each call and captures this call's isLoop. For a one-shot
        // track, completion clears playingMusic, so a later request for it takes the full restart
        // branch.
        this.playingMusic.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                if(!isLoop)
                    stopMusic();
            }
        });

    }

    public void stopMusic() {
        if (MinesWeeper.getInstance().exist(playingMusic)) {
            playingMusic.stop();
            playingMusic = null;
        }
    }

    public void pause() {
        if (MinesWeeper.getInstance().exist(playingMusic))
            playingMusic.pause();
    }

    /**
     * Play is skipped when the track is already playing, so resume never restarts a track
     * mid-play.
     */
    public void resume() {
        if (MinesWeeper.getInstance().exist(playingMusic) && !playingMusic.isPlaying())
            playingMusic.play();
    }

    public void playSound(Sound sound) {
        if (enabled)
            sound.play(soundVolume);
    }

    /**
     * Affects only sounds started after this call.
     */
    public void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
    }

    /**
     * Unlike the sound volume, this is also applied at once to the current track.
     */
    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
        if (MinesWeeper.getInstance().exist(playingMusic))
            playingMusic.setVolume(musicVolume);
    }

    public void dispose() {
        if (MinesWeeper.getInstance().exist(playingMusic)) {
            playingMusic.stop();
            playingMusic = null;
        }
    }
}
