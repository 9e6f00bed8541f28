/*
 * Registers a ContentProvider under the "media" authority that returns two video rows. The test
 * then opens the recordings list from EZRealPlayActivity and checks that only the file under the
 * camera's records folder is shown. Tapping that file must start VideoPlayAct with its path. The
 * provider ignores its query arguments, so any filtering the test sees is done by the screen.
 */
package com.ob.obsmarthouse.common.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.ob.obsmarthouse.R;
import com.video.ui.videoAct.EZRealPlayActivity;
import com.video.ui.videoAct.VideoImageAct;
import com.video.ui.videoAct.VideoPlayAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera recordings kept on the phone, from the live view's recordings button. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsJobTest {
    /** The phone's media store with two videos; it returns every row (no SQL engine on every test machine), so the screen's own path check picks. */
    public static class MediaStoreVideos extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        public boolean onCreate() { return true; }
        /**
         * Every argument is ignored, and each call returns a new cursor with the same two rows.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The column names match MediaStore's video table: row id, file path, and display
            // name.
            MatrixCursor videos = new MatrixCursor(new String[]{"_id", "_data", "_display_name"});
            videos.addRow(new Object[]{1, "/sdcard/DCIM/holiday.mp4", "holiday.mp4"});
            videos.addRow(new Object[]{2, "/sdcard/EZOpenSDK/Records/C900_0101.mp4", "C900_0101.mp4"});
            return videos;
        }
        /**
         * The write methods do nothing, because the test only reads.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void aCameraRecordingShowsAndATapPlaysIt() {
        // MediaStore content URIs use the "media" authority, so the screen's query reaches this
        // provider.
        Robolectric.setupContentProvider(MediaStoreVideos.class, "media");
        Activity live = Robolectric.buildActivity(EZRealPlayActivity.class).setup().get();
        live.findViewById(R.id.recordings_btn).performClick();
        Activity list = Robolectric.buildActivity(VideoImageAct.class, shadowOf(live).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.image_lv);
        assertEquals(1, grid.getCount()); // the camera's recording only
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayAct.class.getName(), play.getComponent().getClassName());
        // The path is passed as a serializable extra under "trans_file_url".
        assertEquals("/sdcard/EZOpenSDK/Records/C900_0101.mp4", play.getSerializableExtra("trans_file_url"));
    }
}
