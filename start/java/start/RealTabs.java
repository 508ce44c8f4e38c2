/*
 * Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and TabSpec are fakes that keep
 * the tabs in a list and never start a tab's activity, and its Activity shadow answers getParent()
 * with null for an activity inside another. These shadows take their place (Run's @Config), so the
 * framework's real code runs: each tab's activity is started by the activity group's
 * LocalActivityManager, shown in the tab content and knows its parent, as on a device.
 * Where Robolectric's Activity shadow answers for Android, Android's own code runs here too: the
 * focused view of the window, the dialogs of showDialog (built by onCreateDialog(int, Bundle)),
 * and a tab's activity is noted as the one that started an activity (Run sends it the result).
 */
package start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class RealTabs {
    @Implements(Activity.class)
    public static class RealActivity extends ShadowActivity {
        /** The tab's activity that started each intent (by the intent that Robolectric records). */
        static final Map<Intent, Activity> fromChild = new IdentityHashMap<>();

        @RealObject
        private Activity real;

        @Implementation
        protected Activity getParent() {
            try {
                java.lang.reflect.Field parent = Activity.class.getDeclaredField("mParent");
                parent.setAccessible(true);
                return (Activity) parent.get(real);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected View getCurrentFocus() {
            return reflector(Android.class, real).getCurrentFocus();
        }

        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            return reflector(Android.class, real).showDialog(id, args);
        }

        @Implementation
        protected void dismissDialog(int id) {
            reflector(Android.class, real).dismissDialog(id);
        }

        @Implementation
        protected void removeDialog(int id) {
            reflector(Android.class, real).removeDialog(id);
        }

        @Implementation
        protected void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
            fromChild.put(intent, child);
            reflector(Android.class, real).startActivityFromChild(child, intent, requestCode, options);
        }

        /** Android's own code of these methods. */
        @ForType(Activity.class)
        interface Android {
            @Direct
            View getCurrentFocus();

            @Direct
            boolean showDialog(int id, Bundle args);

            @Direct
            void dismissDialog(int id);

            @Direct
            void removeDialog(int id);

            @Direct
            void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options);
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
