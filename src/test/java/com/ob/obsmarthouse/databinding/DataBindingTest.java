/*
 * Checks the generated DataBinderMapperImpl through reflection and through DataBindingUtil. Every
 * layout id in its private static layoutIds must inflate into a binding that is registered on its
 * root, and each public View field must lie inside that root. A root tagged for another layout
 * must be refused. VerificationLockPwdDialog's binding must be the dialog's content. The tests run
 * under a plain android.app.Application in place of the one named in the manifest.
 */
package com.ob.obsmarthouse.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.ob.obsmarthouse.DataBinderMapperImpl;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.dialog.VerificationLockPwdDialog;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DataBindingUtil (runtime 1.3.1) reaches the app's mapper, and each binding holds its layout's views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyMappedLayoutInflatesIntoABindingHoldingItsViews() throws Exception {
        // layoutIds is private and static, so it is made accessible and read with a null receiver.
        Field f = DataBinderMapperImpl.class.getDeclaredField("layoutIds");
        f.setAccessible(true);
        SparseIntArray layouts = (SparseIntArray) f.get(null);
        // Adding or removing a bound layout changes this count.
        assertEquals(71, layouts.size());
        for (int i = 0; i < layouts.size(); i++) {
            int id = layouts.keyAt(i);
            // The resource entry name labels every failure message.
            String name = context.getResources().getResourceEntryName(id);
            ViewDataBinding binding;
            try {
                // The layout is inflated with no parent and without attaching, so the binding's
                // root is the layout's own top view.
                binding = DataBindingUtil.inflate(LayoutInflater.from(context), id, null, false);
            } catch (RuntimeException e) {
                throw new AssertionError(name + ": " + e, e);
            }
            assertNotNull(name, binding);
            // getBinding on the root must return the same binding, which shows the binding is
            // registered on its root view.
            assertSame(name, binding, DataBindingUtil.getBinding(binding.getRoot()));
            // The walk climbs from the generated class up to ViewDataBinding, so view fields
            // declared in intermediate classes are checked too.
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field v : c.getDeclaredFields()) {
                    // Only public fields whose type is a View are checked; every other field is
                    // skipped.
                    if (!Modifier.isPublic(v.getModifiers()) || !View.class.isAssignableFrom(v.getType())) continue;
                    View view = (View) v.get(binding);
                    assertNotNull(name + "." + v.getName(), view);
                    assertTrue(name + "." + v.getName() + " outside the layout", isInside(view, binding.getRoot()));
                }
            }
        }
    }

    @Test
    public void aRootWithAnotherLayoutsTagIsRefused() {
        FrameLayout root = new FrameLayout(context);
        // The root carries the tag of about_us while dialog_input is requested. getDataBinder must
        // throw, and its message must name dialog_input.
        root.setTag("layout/about_us_0");
        try {
            new DataBinderMapperImpl().getDataBinder(null, root, R.layout.dialog_input);
            fail("a wrong tag was bound");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("dialog_input"));
        }
    }

    @Test
    public void dialogOpensThroughDataBindingUtil() {
        VerificationLockPwdDialog dialog = new VerificationLockPwdDialog(context);
        dialog.show();
        // show() must have created the binding.
        assertNotNull(dialog.binding);
        // The binding's root must be the only child placed in the window's content frame.
        assertSame(dialog.binding.getRoot(), ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(dialog.findViewById(R.id.verfication_pwd_edt), dialog.binding.verificationPwdEdit);
        assertSame(dialog.findViewById(R.id.verfication_lock_pwd_sure), dialog.binding.verificationSure);
    }

    /**
     * Walks up the parents from view. It returns true on reaching root and false once a parent is
     * not a View. For example, with view directly under root, the second step reaches root and
     * returns true.
     */
    private static boolean isInside(View view, View root) {
        for (Object v = view; v != null; v = ((View) v).getParent()) {
            if (v == root) return true;
            if (!(((View) v).getParent() instanceof View)) return false;
        }
        return false;
    }
}
