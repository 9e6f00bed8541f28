/*
 * Stores 25 messages and checks that MessageAct shows the first 20. When the list is scrolled to
 * its end, it loads the last five. Tapping the picture of the one message with a url then starts
 * PreviewImageAct, which puts that url on its image view.
 */
package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MessageAct;
import com.ob.obsmarthouse.common.widget.LoadMoreListView;
import com.ob.obsmarthouse.tools.CloudUser;
import com.video.ui.videoAct.PreviewImageAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Messages: MessageAct pages through the cloud's messages; a picture opens the preview. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private CloudUser owner;

    @Before
    public void logIn() throws Exception {
        owner = new CloudUser("01");
    }

    @After
    public void stop() {
        owner.stop();
    }

    @Test
    public void messagesLoadTwentyAPageAndAPictureOpensThePreview() {
        for (int i = 0; i < 25; i++) {
            // Times are consecutive millisecond values, and only message 0 carries a picture url.
            owner.keep("messages", "{time:'" + (1700000000000L + i) + "',content:'alarm " + i + "',type:3,childType:1"
                    + (i == 0 ? ",url:'http://127.0.0.1:1/capture.jpg'}" : "}"));
        }
        MessageAct act = Robolectric.buildActivity(MessageAct.class).setup().get();
        LoadMoreListView list = (LoadMoreListView) act.findViewById(R.id.list_act);
        // The adapter count includes the load-more footer, so footer views are added to the
        // expected 20.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 + list.getFooterViewsCount());

        list.setSelection(list.getCount() - 1); // scrolled to the end
        await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // The list's scroll callbacks are called by hand, in the order a real scroll ends, because
        // setSelection does not raise them. The idle state at the end of the list starts the next
        // page.
        list.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getCount() == 25 + list.getFooterViewsCount());

        ListView rows = list;
        // The first row is built from the adapter and its image clicked. The url check below
        // requires that this row is the message with the picture.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.image_view).performClick();
        Intent preview = shadowOf(act).getNextStartedActivity();
        assertEquals(PreviewImageAct.class.getName(), preview.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(PreviewImageAct.class, preview).setup().get();
        // The preview keeps the url as the image view's tag.
        assertEquals("http://127.0.0.1:1/capture.jpg", shown.findViewById(R.id.image_view).getTag());
    }
}
