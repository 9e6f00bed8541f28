/*
 * Shows the result of adding a gateway beside the connect GIF, choosing the success or failure
 * text from the boolean extra isSuc. The GIF is paused in onPause and again on destroy. The next
 * button and the title's back arrow both just close the screen. On destroy it also passes the
 * shared RequestSender instance to RequestSender.release, and buildParams returns null for every
 * role.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 添加网关结果，在onResume方法中播放gif
 */
public class AddOboxResultActivity extends ApiActivity {
    /**
     * Set in initViews with the obox_connect drawable, then driven only by the play and pause
     * helpers.
     */
    private GifView resultGif;
    private TopTitle titleBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.add_obox_result);
        initViews();
        initTitleListener();
    }

    private void initViews() {
        titleBar = (TopTitle) findViewById(R.id.top_title);
        titleBar.setTitle(getString(R.string.device_connect), getResources().getDrawable(R.drawable.back),
                (String) null);
        titleBar.setButtonVisible(1, false);
        resultGif = (GifView) findViewById(R.id.obox_result_img);
        resultGif.setGifResource(R.drawable.obox_connect);
        Intent intent = this.getIntent();
        // A missing extra counts as false, so the failure text is shown unless the caller passed
        // true.
        boolean flag = intent.getBooleanExtra("isSuc", false);
        TextView tv = (TextView) findViewById(R.id.add_obox_result_showtv);
        if (flag) {
            tv.setText(getString(R.string.add_suc));
        } else {
            tv.setText(getString(R.string.add_fal));
        }

        Button nextBtn = (Button) findViewById(R.id.next_click_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 播放GIF动画
     */
    public void getNodes() {
        // Starts only from the paused state, so coming back to the screen while the animation runs
        // does not restart it.
        if (resultGif != null && resultGif.isPaused()) {
            resultGif.play();
        }
    }

    /**
     * 停止GIF动画
     */
    public void stopGifAnimation() {
        if (resultGif != null && resultGif.isPlaying()) {
            resultGif.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getNodes();
    }

    private void initTitleListener() {
        titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // The animation is paused before super.onPause, the reverse of the order used in onResume.
        stopGifAnimation();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The release happens before the GIF is stopped and before super.onDestroy runs.
        RequestSender.release(RequestSender.getInstance());
        stopGifAnimation();
        super.onDestroy();
    }

    @Override
    public void onStart(String role) {

    }

    @Override
    public void onResult(String role, String jsonString) {

    }

    @Override
    public void onMessage(Message mess) {

    }

    @Override
    public List<NameValuePair> buildParams(String role) {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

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

}
