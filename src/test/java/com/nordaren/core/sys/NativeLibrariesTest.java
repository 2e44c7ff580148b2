package com.nordaren.core.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera core's classes that load the native libraries (the player and network SDK, and the
 * sound-wave recogniser) come up in the app as the camera screens use them; the talk's recorder
 * encodes what the microphone hears in G.711 A-law.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesTest {

    @Test
    public void classesLoadingTheNativeLibrariesInitialise() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        Class.forName("com.nordaren.core.sys.XmBinder", true, loader);
        Class.forName("cc.miterio.bywl.owl.utils.VoicePlayRunnable", true, loader);
        // the timeline of the live view takes the core system this way
        assertNotNull(XmSystem.getInstance());
    }

    @Test
    public void talkRecordingEncodesTheMicrophonesSilenceAsALaw() {
        com.nordaren.core.voice.XmVoiceRecord record = new com.nordaren.core.voice.XmVoiceRecord();
        record.RecordInit();
        assertEquals(1, record.RecordStart());
        byte[] encoded = record.RecordInputData();
        assertTrue(encoded.length > 0);
        // G.711 A-law's code for a zero sample
        for (byte b : encoded) {
            assertEquals((byte) 0xD5, b);
        }
        record.RecordStop();
        record.RecordUninit();
    }
}
