package com.nordaren.core.utils.sys;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs system commands for the camera core's diagnostics.<br>
 */
public class XmCmdUtil {

    /** The log buffer as logcat -d prints it; empty when it can't be read. */
    public static String getDebugLogcat() {
        StringBuilder out = new StringBuilder();
        try {
            // -d dumps the buffer and exits, so the read loop ends at end of stream.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            // On failure, the lines read so far are still returned.
            return out.toString();
        }
        return out.toString();
    }
}
