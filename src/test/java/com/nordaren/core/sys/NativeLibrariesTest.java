package com.nordaren.core.sys;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera core's classes that load the native libraries (the player and network SDK, and the
 * sound-wave recogniser) come up in the app as the camera screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesTest {

    @Test
    public void classesLoadingTheNativeLibrariesInitialise() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        // Passing true runs each class's static initialiser, so a native library that fails to
        // load fails this test.
        Class.forName("com.nordaren.core.sys.XmBinder", true, loader);
        Class.forName("cc.miterio.bywl.owl.utils.VoicePlayRunnable", true, loader);
        // the timeline of the live view takes the core system this way
        assertNotNull(XmSystem.getInstance());
    }
}
