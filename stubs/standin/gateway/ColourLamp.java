/*
 * A colour lamp (type 32) behind the gateway stand-in (see Gateway), a device that is not rebuilt:
 * it takes the app's commands (p4 H d: 01 00 10 on/off, 02 00 21 brightness 05, 03 00 23 hue
 * saturation 00 05, a colour that stops its flashing, 04 00 20 flashing) and reports its state as
 * the colour lamp's screen reads it: six bytes (hue, saturation, three 0, brightness) and a byte of
 * flags (0x10 flashing, 0x04 colour mode, 0x01 on), in hex.
 */
package standin.gateway;

final class ColourLamp {

    /** At first: colour mode, full brightness, off. */
    private static final String FIRST = "0000000000FF04";

    private ColourLamp() {
    }

    /** The state after the command (hex) from the state before it (hex, empty at first). */
    static String state(String before, String command) {
        String state = before == null || before.length() != FIRST.length() ? FIRST : before;
        int flags = Integer.parseInt(state.substring(12), 16);
        int kind = Integer.parseInt(command.substring(0, 2), 16);
        int value = command.length() >= 8 ? Integer.parseInt(command.substring(6, 8), 16) : 0;
        if (kind == 1) {
            flags = (flags & ~0x01) | (value & 0x01);
        } else if (kind == 2) {
            state = state.substring(0, 10) + command.substring(6, 8) + state.substring(12);
        } else if (kind == 3 && command.length() >= 10) {
            state = command.substring(6, 10) + state.substring(4);
            flags = (flags | 0x04 | 0x01) & ~0x10;
        } else if (kind == 4) {
            flags = value == 0 ? flags & ~0x10 : flags | 0x10;
        }
        return state.substring(0, 12) + String.format("%02X", flags);
    }
}
