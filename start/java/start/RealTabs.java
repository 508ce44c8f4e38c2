/*
 * Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and TabSpec are fakes that keep
 * the tabs in a list and never start a tab's activity, and its Activity shadow answers getParent()
 * with null for an activity inside another. These shadows take their place (Run's @Config), so the
 * framework's real code runs: each tab's activity is started by the activity group's
 * LocalActivityManager, shown in the tab content and knows its parent, as on a device.
 */
package start;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public class RealTabs {
    @Implements(Activity.class)
    public static class RealActivity extends ShadowActivity {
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
