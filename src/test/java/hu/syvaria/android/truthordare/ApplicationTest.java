/*
 * Checks that a second Application attached to the same base context, as after a restart, reads
 * the same installation id, and that the version code is 1.
 */
package hu.syvaria.android.truthordare;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ApplicationTest extends AppTestCase {

    @Test
    public void installationIdIsKeptOverARestart() {
        Application restarted = new Application();
        // attachBaseContext is protected, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext", ClassParameter.from(Context.class, app.getBaseContext()));

        assertEquals(app.getInstallationId(), restarted.getInstallationId());
        assertEquals(1, app.getVersionCode());
    }
}
