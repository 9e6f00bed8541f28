/*
 * launch picks the activity and adds a demo user and two gateway nodes to StandIns. It prints the
 * addresses from ServerConfig and HostSettings, then calls start and stops the servers in finally,
 * even if start throws. start builds the activity, prints its window's view tree through dump and,
 * in NATIVE graphics mode, draws that tree into a PNG.
 */
package com.ob.obsmarthouse.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Not a test (no *Test suffix, surefire skips it): started by {@link Launcher}.
 * Starts both stand-ins ({@link StandIns}) and the launcher Activity (or -Dlaunch.activity=fqcn), prints the view tree and, when
 * -Drobolectric.graphicsMode=NATIVE (Launcher sets it where Robolectric's native runtime exists),
 * writes a PNG screenshot to -Dlaunch.out (default target/launch).
 * No @GraphicsMode here on purpose: the annotation would override the system property.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "");
        // With no activity named, the package manager is asked for the MAIN/LAUNCHER activity.
        if (name.isEmpty()) {
            // setPackage limits the query to this app. The first match is used, and no match at
            // all throws.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> ris = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (ris.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            name = ris.get(0).activityInfo.name;
        }
        StandIns servers = new StandIns();
        // what a start can sign in to: a cloud account demo/demo, and a gateway holding a lamp and a socket
        servers.cloud.addUser("demo", com.ob.obsmarthouse.common.util.BitUtils.encode("demo"));
        servers.gateway.addNode(0x01, 0x01, "Lamp", new byte[]{0x10, 0, 0, 0, 0, 0, 1});
        servers.gateway.addNode(0x04, 0x01, "Socket", new byte[]{0});
        System.out.println("== stand-ins: cloud http://" + com.ob.obsmarthouse.common.config.ServerConfig.ServerEndpoint.host
                + " (user demo, password demo), gateway 127.0.0.1:" + com.ob.obsmarthouse.common.config.HostSettings.gatewayPort);
        try {
            start(name);
        } finally {
            servers.stop();
        }
    }

    private void start(String name) throws Exception {
        // Class.forName throws for an unknown name. The cast is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity act = Robolectric.buildActivity(cls).setup().get();
        // Idling the main looper lets work posted during setup run before the tree is printed.
        shadowOf(Looper.getMainLooper()).idle();
        View root = act.getWindow().getDecorView();
        System.out.println("== " + name + " started, title=" + act.getTitle());
        dump(root, "");
        // The check ignores case. In any other mode, only the view tree is printed.
        if (!"NATIVE".equalsIgnoreCase(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("== no screenshot: graphics mode is not NATIVE (-Drobolectric.graphicsMode=NATIVE)");
            return;
        }
        // A width of 0 means the decor view was never laid out. It is then measured and laid out
        // at 720×1280, which is w360dp-h640dp at the 2× xhdpi density (360·2 and 640·2).
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("launch.out", "target/launch"));
        // The result of mkdirs is not checked. If the directory is missing, FileOutputStream
        // throws.
        dir.mkdirs();
        // The file is named after the activity's simple class name, so a later run of the same
        // activity overwrites it.
        File png = new File(dir, cls.getSimpleName() + ".png");
        try (OutputStream o = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== screenshot " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /**
     * Prints one line per view, depth first, indenting two spaces per level. For example, a line
     * reads: class, id, text, tag, then [left,top widthxheight], then GONE or INVISIBLE when the
     * view is not visible.
     */
    static void dump(View v, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                // Ids with no resource entry, such as generated ids, are printed in hex.
                sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        if (v.getTag() != null) sb.append(" tag=").append(v.getTag());
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
