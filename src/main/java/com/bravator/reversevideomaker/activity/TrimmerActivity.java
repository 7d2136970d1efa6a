/*
 * Hosts a video trimmer view for the video whose URI string arrives in the "DATA" intent extra,
 * with setMaxDuration(10) capping the trim length. The trimmer calls back into this activity.
 * onTrimStarted shows a progress dialog that cannot be cancelled. getResult hides the dialog,
 * stores the output URI, sets the static isTrim flag, returns the URI as the "result" extra with
 * RESULT_OK and finishes. cancelAction destroys the trimmer and finishes. The Up button goes
 * through onBackPressed, which finishes and starts MainActivity, passing the stored URI as "DATA"
 * when one exists.
 */
package com.bravator.reversevideomaker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.bravator.reversevideomaker.AdMobUtils;
import com.bravator.reversevideomaker.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {
    /**
     * Starts empty and becomes null in onCreate when the intent has no DATA extra.
     */
    String path = "";
    private ProgressDialog mProgressDialog;
     private K4LVideoTrimmer mVideoTrimmer;
    /**
     * Set only by getResult; onBackPressed forwards it to MainActivity when it is non-null.
     */
    Uri pathUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        try {
            if (getIntent() != null) {
                path = getIntent().getStringExtra("DATA");
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Progress");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mVideoTrimmer = findViewById(R.id.timeLine);
        try {
            if (mVideoTrimmer != null) {
                mVideoTrimmer.setMaxDuration(10);
                mVideoTrimmer.setOnTrimVideoListener(this);
                mVideoTrimmer.setOnK4LVideoListener(this);
                // getStringExtra yields null for a missing extra, so the trimmer gets a video only
                // when a path was sent.
                if (path!=null){
                mVideoTrimmer.setVideoURI(Uri.parse(path));}
                mVideoTrimmer.setVideoInformationVisibility(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimStarted() {
        try {
            // If creating the dialog in onCreate failed, this throws and the exception is caught
            // here.
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResult(final Uri pathUri) {
        try {
            AdMobUtils.isTrim = true;
            mProgressDialog.cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            this.pathUri = pathUri;
            // Hand the trimmed video back to the caller
            Intent r = new Intent();
            // The caller reads the trimmed file's URI from the "result" extra after finish()
            // closes this screen.
            r.putExtra("result", pathUri.toString());
            setResult(RESULT_OK, r);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void cancelAction() {
        try {
            mProgressDialog.cancel();
            // Frees the trimmer before leaving without setResult, so the caller gets the default
            // RESULT_CANCELED.
            mVideoTrimmer.destroy();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(final String message) {
        try {
            // Hides the dialog shown by onTrimStarted; the message parameter is not used.
            mProgressDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    // Up behaves like Back; returning true marks the menu event as handled.
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() only schedules this activity to close, so MainActivity is still started
        // afterwards and gets DATA only when a trim result was stored.
        finish();
        Intent r = new Intent(this, MainActivity.class);
        if (pathUri != null) {
            r.putExtra("DATA", pathUri.toString());
        }
        startActivity(r);
    }
}
