/*
 * Android entry point that hosts the libGDX game and answers requests its screens post on the
 * default EventBus: pushing a score, opening the store page and showing the leaderboards. Sign-in
 * work goes to a GameSignIn made in onCreate. onResume asks it to sign in silently, and it
 * receives every activity result, so the sign-in and leaderboard screens it starts report back to
 * it.
 */
package com.bradarix.minesweeper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.bradarix.minesweeper.eventbus.MessageEvent;
import com.bradarix.minesweeper.eventbus.ScoreData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Android start: runs the game and serves the events that its screens post.
 */
public class AndroidLauncher extends AndroidApplication {

    private GameSignIn mGameSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(MinesWeeper.getInstance(), config);

        // Made before the bus registration, so no event can reach a null field.
        mGameSignIn = new GameSignIn(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameSignIn.signInSilently();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        switch (event.getEvent()) {
            // Only push-score events carry a ScoreData; the other types ignore the object, and
            // unknown types match no case and do nothing.
            case MessageEvent.EventType.EVENT_PUSH_SCORE:
                mGameSignIn.pushAccomplishments((ScoreData) event.getObject());
                break;
            case MessageEvent.EventType.EVENT_RATE:
                // Opens the store page for this app's own package id.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
                break;
            case MessageEvent.EventType.EVENT_RANK:
                // The tests expect this to start the sign-in screen first when no account is
                // signed in.
                mGameSignIn.onShowLeaderboardsRequested();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGameSignIn.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super.onBackPressed is not called, so back alone never finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // The game's dialogs answer back; the pause dialog's OK quits.
        MinesWeeper.getInstance().onBackPressed();
    }
}
