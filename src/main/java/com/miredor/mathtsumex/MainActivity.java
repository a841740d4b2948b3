/*
 * Runs the home screen. Its buttons swap StatFragment, HelpFragment or GameFragment into
 * R.id.container. play picks which puzzle to open, from the save file first and then from the user
 * database. A local broadcast receiver, registered in onCreate and removed in onDestroy, shows a
 * dialog that can open the app's store page.
 */
package com.miredor.mathtsumex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The home screen: Play, Stats and Help. Each opens its fragment in R.id.container on the back
 * stack, so Back returns here.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Runs on the main thread when the review request is broadcast locally.
     */
    private final BroadcastReceiver mReviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showReviewDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        findViewById(R.id.stats_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(StatFragment.newInstance());
            }
        });
        findViewById(R.id.help_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(HelpFragment.newInstance());
            }
        });
        // ScoreFragment sends this when the last puzzle is finished and Home is tapped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReviewReceiver,
                new IntentFilter(GlobalConstant.NOTIFICATION_CUSTOMER_REVIEW_REQUEST_DISPLAY));
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the manager from holding a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReviewReceiver);
        super.onDestroy();
    }

    /**
     * Resumes the saved game, else opens the next unfinished puzzle; past the last one the stats
     * screen opens instead.
     */
    private void play() {
        GameFragmentSerializable saved = GameFragmentSerializable.readFromFile(this, GlobalConstant.GAME_DATA_DOC_NAME);
        // A saved game takes priority over the next unfinished puzzle.
        int index = saved != null ? saved.getIndex() : UserDatabaseHelper.getInstance(this).getNextAvailableUnfinishIndex();
        // With N puzzles, an index of N + 1 means every puzzle is done, so the stats screen opens
        // instead.
        if (index > MathTsumeDatabaseHelper.getInstance(this).fetchTotalCount()) {
            show(StatFragment.newInstance());
        } else {
            show(GameFragment.newInstance(index));
        }
    }

    private void show(Fragment fragment) {
        // Each screen is pushed with a null name, so one Back pops it and shows home again.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    private void showReviewDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.review_title)
                .setMessage(R.string.review_message)
                .setPositiveButton(R.string.review_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.review_later, null)
                .show();
    }
}
