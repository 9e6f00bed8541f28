/*
 * Plays one local video file whose path arrives as the "trans_file_url" extra from VideoImageAct;
 * playback starts as soon as initView has set up the view.
 */
package com.video.ui.videoAct;

import android.os.Bundle;
import android.os.Message;
import android.widget.VideoView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;

import java.util.List;

import org.apache.http.NameValuePair;

public class VideoPlayAct extends ApiActivity {
    private VideoView videoView;
    private String videoPath;

    @Override
    protected void onRoleZero() {

    }

    @Override
    protected void onRoleOne() {

    }

    @Override
    protected void onRoleTwo() {

    }

    @Override
    protected void onRoleThree() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.video_play_act);
        videoView = (VideoView) findViewById(R.id.video_view);
        // The path was put as a Serializable, so it is read the same way and cast back; if the
        // extra is absent videoPath is null.
        videoPath = (String) getIntent().getSerializableExtra("trans_file_url");
        videoView.setVideoPath(videoPath);
        // Starts right after setting the path, without waiting for any prepared callback.
        videoView.start();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onStart(String method) {

    }

    @Override
    public void onResult(String method, String message) {

    }

    @Override
    public List<NameValuePair> buildParams(String method) {
        return null;
    }
}
