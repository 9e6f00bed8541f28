/*
 * Lists recorded videos from the EZOpenSDK records folder in a grid and opens the tapped one in
 * VideoPlayAct. initView passes the record directory to FileUtil.scanDirectory, then calls
 * loadVideos, which queries the MediaStore video table and appends a FileInfo with a scaled
 * thumbnail for each matching row to the shared videos list. The grid adapter is built on that
 * same list. A tap sends the chosen entry's file path to the player under the "trans_file_url"
 * extra.
 */
package com.video.ui.videoAct;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.FileInfo;
import com.ob.obsmarthouse.common.util.FileUtil;
import com.video.ui.adapter.VideoGridAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

public class VideoImageAct extends ApiActivity{

    private GridView imageGrid;
    private VideoGridAdapter adapter = null;

    /**
     * Shared by loadVideos, which appends to it, and by the adapter and the click listener, which
     * read it; loadVideos never clears it, so calling it again adds the same rows a second time.
     */
    ArrayList<FileInfo> videos = new ArrayList<FileInfo>();

    /**
     * Evaluated once when the activity object is constructed, from the external storage root plus
     * a fixed subpath.
     */
    private String recordDir = Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK/Records/";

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
        setContentView(R.layout.video_image_act);

        imageGrid = (GridView) findViewById(R.id.image_lv);

        // Runs before loadVideos; the grid shows only what the MediaStore query returns after this
        // call.
        FileUtil.scanDirectory(getApplicationContext(), recordDir);
        // The return value is ignored because results land in the videos field that the adapter is
        // built on.
        loadVideos(getApplicationContext());
        // adapter is null on the first initView, so the else branch only matters if initView runs
        // again on this instance.
        if (adapter == null) {

            adapter = new VideoGridAdapter(this,videos,1);
            imageGrid.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes videos directly, which holds because the adapter was given this
                // same list; VideoPlayAct reads the path back with getSerializableExtra and casts
                // it to String.
                intent.putExtra("trans_file_url", (Serializable) videos.get(position).getFilePath());
                intent.setClass(VideoImageAct.this,VideoPlayAct.class);
                startActivity(intent);
            }
        });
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

    /**
     * Returns null for a null context, otherwise the shared videos field itself rather than a new
     * list.
     */
    public ArrayList<FileInfo> loadVideos (Context context){
        if(context == null)
            return null;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // A null projection returns every column; Thumbnails.DATA and Video.Media.DATA both
            // name the _data path column, so the selection keeps paths containing "/EZOpenSDK".
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,MediaStore.Video.Thumbnails.DATA + " like \"%/EZOpenSDK%\"", null, null);
            cursor.getCount();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    fileInfo.setFilePath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                    fileInfo.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                    // Logs the full column list once per row, not once per query.
                    String field = Arrays.toString(cursor.getColumnNames());
                    Log.i("CaptureImageAct", "queryAllImage --- all column name --- " + field);
                    // Fetches the micro thumbnail by media id, then crops it to a quarter of the
                    // display; for example a 1080x1920 display gives a 270x480 thumbnail.
                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail
                            (contentResolver, fileInfo.getId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, getWindowManager().getDefaultDisplay().getWidth() / 4,
                            getWindowManager().getDefaultDisplay().getHeight() / 4);
                    fileInfo.setThumbnail(bitmap);

                    // SQLite LIKE ignores ASCII case but contains does not, so a path with
                    // "/ezopensdk/" passes the query yet is dropped here.
                    if (cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)).contains("EZOpenSDK")){
                        videos.add(fileInfo);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception ends the loop, and rows added before it stay in videos.
            e.printStackTrace();
        } finally {
            // Runs whether or not the loop finished, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return videos;
    }

}
