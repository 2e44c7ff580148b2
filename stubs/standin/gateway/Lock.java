/*
 * A lock behind the gateway stand-in (see Gateway), a device that is not rebuilt: a door lock
 * (type 103) or a menu lock (104). It keeps its admin password (its pairable entry's "password",
 * 123456 when none, user 0's), the users that its entry gives ("users": number, kind password,
 * fingerprint or card, name, and a password user's "password") and the temporary users that the
 * app adds. The app sends a lock command as p4 H {a: mac, b, c: 0, d: the
 * command's hex}; the lock answers with p3 W {a: mac, c}: the command byte (hex), the result as two
 * decimal digits (0 done), then the user's number (two hex digits). It answers the admin password
 * check (0x08: type, six digits, an admin's, numbers 0 to 5; 1 when wrong) and the adding of a temporary user (0x03: six
 * digits, second, minute, hour, day, month, year - 2000 of its expiry, its number of uses; 4 when
 * the password is one the lock already holds), the lock command (0x17: the bolt goes in) and the
 * open command (0x16: type, six digits; right for the admin password, user 0, or a temporary
 * user's before its expiry with a use left, which it counts, or another user's; 1 when wrong), a
 * user's new password (0x05: number, six digits; 1 for no such user, 4 for a password it holds),
 * the deleting of a user (0x04: number; 1 for no such user, 2 for the last admin), the lock mode
 * (0x09: 1 single, 2 double opening, 3 home, 4 office, 5 always-open closing; 1 for another), a
 * user's enabled keys (0x15: number, then 1 or 0 for its password, card and fingerprint; 1 for no
 * such user or another value), a temporary user's new expiry
 * and uses (0x14: number, second, minute, hour, day, month, year - 2000, uses; 1 for no such user
 * or no uses) and a menu lock's settings (0xC4: 0, then its opening mode, voice and language, each
 * 0 or 1, 255 for unchanged; answered c4, 80 done or 01 refused, 00, then its settings state as
 * two decimal digits: opening mode + 2 x voice + 4 x language).
 * Other commands get no answer.
 */
package standin.gateway;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

final class Lock {

    /** Admin users are 0 to 5, as the app reads a user's number; temporary users come after. */
    private static final int FIRST_TEMPORARY = 6;

    final String mac;
    /**
     * Users by number: password ("" for none), expiry (the lock's time; "" for none) and uses left
     * (-1 for no count), then kind, name and enabled keys (1 password, 2 card, 4 fingerprint); user
     * 0 is the admin.
     */
    final Map<Integer, String[]> users = new LinkedHashMap<>();

    /** Whether the bolt is in (locked), as the app's table 21 keeps it (8: 1 locked). */
    boolean locked;

    /** A menu lock's settings state (0xC4): opening mode (bit 0), voice (bit 1), language (bits 2-3). */
    int settings;

    Lock(String mac, String password, com.alibaba.fastjson.JSONArray given) {
        this.mac = mac;
        users.put(0, new String[] { password == null ? "123456" : password, "", "-1", "password", "", "1" });
        for (int i = 0; given != null && i < given.size(); i++) {
            com.alibaba.fastjson.JSONObject user = given.getJSONObject(i);
            int number = user.getIntValue("number");
            String kind = user.getString("kind") == null ? "password" : user.getString("kind");
            String own = user.getString("password") != null ? user.getString("password") : number == 0 ? users.get(0)[0] : "";
            users.put(number, new String[] { own, "", "-1", kind, user.getString("name") == null ? "" : user.getString("name"),
                    String.valueOf(1 << Math.max(KINDS.indexOf(kind), 0)) });
        }
    }

    /** Whether user number is an admin: numbers below the temporary users'. */
    static boolean admin(int number) {
        return number < FIRST_TEMPORARY;
    }

    /** The lock's answer (W's c) to the command's hex, or null for a command it doesn't take. */
    synchronized String answer(String hex) {
        byte[] command = Gateway.hex(hex);
        if (command.length == 8 && command[0] == 0x08) {
            String password = digits(command, 2);
            boolean right = users.entrySet().stream().anyMatch(user -> admin(user.getKey()) && user.getValue()[0].equals(password));
            System.out.println("[gateway] lock " + mac + " admin password " + (right ? "right" : "wrong"));
            return String.format("08%02d00", right ? 0 : 1);
        } else if (command.length == 14 && command[0] == 0x03) {
            String password = digits(command, 1);
            if (held(password)) {
                return "030400";
            }
            int number = FIRST_TEMPORARY;
            while (users.containsKey(number)) {
                number++;
            }
            String expiry = expiry(command, 7);
            users.put(number, new String[] { password, expiry, String.valueOf(command[13] & 0xff), "password", "", "1" });
            System.out.println("[gateway] lock " + mac + " adds temporary user " + number + " until " + expiry
                    + " (GMT+8), " + (command[13] & 0xff) + " uses");
            return String.format("0300%02X", number);
        } else if (command.length == 1 && command[0] == 0x17) {
            locked = true;
            System.out.println("[gateway] lock " + mac + " locked");
            return "170000";
        } else if (command.length == 8 && command[0] == 0x16) {
            Integer user = open(digits(command, 2));
            System.out.println("[gateway] lock " + mac + (user == null ? " open password wrong"
                    : " opened by user " + user + (usesLeft(user) < 0 ? "" : ", " + usesLeft(user) + " uses left")));
            return user == null ? "160100" : String.format("1600%02X", user);
        } else if (command.length == 8 && command[0] == 0x05) {
            int number = command[1] & 0xff;
            String password = digits(command, 2);
            int result = !users.containsKey(number) ? 1 : held(password) ? 4 : 0;
            if (result == 0) {
                users.get(number)[0] = password;
            }
            System.out.println("[gateway] lock " + mac + (result == 0 ? " user " + number + " has a new password"
                    : " refuses user " + number + "'s new password"));
            return String.format("05%02d%02X", result, number);
        } else if (command.length == 2 && command[0] == 0x04) {
            int number = command[1] & 0xff;
            int result = !users.containsKey(number) ? 1
                    : admin(number) && users.keySet().stream().filter(Lock::admin).count() == 1 ? 2 : 0;
            if (result == 0) {
                users.remove(number);
            }
            System.out.println("[gateway] lock " + mac + (result == 0 ? " deletes user " + number
                    : " keeps user " + number));
            return String.format("04%02d%02X", result, number);
        } else if (command.length == 2 && command[0] == 0x09) {
            boolean known = command[1] >= 1 && command[1] <= 5;
            System.out.println("[gateway] lock " + mac + (known ? " mode " + MODES[command[1] - 1] : " mode refused"));
            return known ? "090000" : "090100";
        } else if (command.length == 5 && command[0] == 0x15) {
            int number = command[1] & 0xff;
            int keys = command[2] | command[3] << 1 | command[4] << 2;
            boolean done = users.containsKey(number) && (command[2] & 0xff) <= 1 && (command[3] & 0xff) <= 1
                    && (command[4] & 0xff) <= 1;
            if (done) {
                users.get(number)[5] = String.valueOf(keys);
            }
            System.out.println("[gateway] lock " + mac + (done ? " user " + number + "'s keys on: "
                    + (keys == 0 ? "none" : ((keys & 1) > 0 ? "password " : "") + ((keys & 2) > 0 ? "card " : "")
                    + ((keys & 4) > 0 ? "fingerprint" : "")).trim() : " refuses user " + number + "'s keys"));
            return String.format("15%02d%02X", done ? 0 : 1, number);
        } else if (command.length == 9 && command[0] == 0x14) {
            int number = command[1] & 0xff;
            boolean done = users.containsKey(number) && command[8] != 0;
            if (done) {
                users.get(number)[1] = expiry(command, 2);
                users.get(number)[2] = String.valueOf(command[8] & 0xff);
            }
            System.out.println("[gateway] lock " + mac + (done ? " user " + number + " until " + users.get(number)[1]
                    + " (GMT+8), " + (command[8] & 0xff) + " uses" : " refuses user " + number + "'s expiry"));
            return String.format("14%02d%02X", done ? 0 : 1, number);
        } else if (command.length == 5 && command[0] == (byte) 0xC4) {
            int opening = command[2] & 0xff, voice = command[3] & 0xff, language = command[4] & 0xff;
            boolean done = (opening <= 1 || opening == 255) && (voice <= 1 || voice == 255)
                    && (language <= 1 || language == 255);
            if (done) {
                settings = (opening > 1 ? settings & 1 : opening) | (voice > 1 ? settings & 2 : voice << 1)
                        | (language > 1 ? settings & 12 : language << 2);
            }
            System.out.println("[gateway] lock " + mac + (done ? " opening " + OPENINGS[settings & 1] + ", voice "
                    + VOICES[settings >> 1 & 1] + ", language " + LANGUAGES[settings >> 2 & 3] : " refuses its settings"));
            return String.format("c4%s00%02d", done ? "80" : "01", settings);
        }
        return null;
    }

    /** The modes that 0x09 sets, 1 to 5: opening (table 21's 5: 0, 1), closing (its 6: 0, 1, 2). */
    static final String[] MODES = { "single", "double", "home", "office", "always open" };

    /** A user's kinds of key, as its entry names them, by the bit of each (1, 2, 4). */
    private static final java.util.List<String> KINDS = java.util.Arrays.asList("password", "card", "fingerprint");

    /** A menu lock's settings (0xC4), as its screens list them: by opening mode, voice and language. */
    private static final String[] OPENINGS = { "single", "combined" }, VOICES = { "mute", "on" },
            LANGUAGES = { "Chinese", "English" };

    /** Whether a user holds this password. */
    private boolean held(String password) {
        return users.values().stream().anyMatch(user -> user[0].equals(password));
    }

    /** The user whose password this is, a use counted, and the bolt out; null for none. */
    private Integer open(String password) {
        Integer user = null;
        String now = lockTime();
        for (Map.Entry<Integer, String[]> entry : users.entrySet()) {
            String[] one = entry.getValue();
            int uses = Integer.parseInt(one[2]);
            if (user == null && !one[0].isEmpty() && one[0].equals(password)
                    && (one[1].isEmpty() || now.compareTo(one[1]) < 0) && uses != 0) {
                one[2] = String.valueOf(uses < 0 ? uses : uses - 1);
                user = entry.getKey();
            }
        }
        if (user != null) {
            locked = false;
        }
        return user;
    }

    /** The uses that user number has left (-1: no count). */
    synchronized int usesLeft(int number) {
        return Integer.parseInt(users.get(number)[2]);
    }

    /** The lock's time now, as the app sets its users' expiry (GMT+8). */
    private static String lockTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }

    /** The expiry (the lock's time) in the command from: second, minute, hour, day, month, year - 2000. */
    private static String expiry(byte[] command, int from) {
        return String.format("20%02d-%02d-%02d %02d:%02d:%02d", command[from + 5], command[from + 4], command[from + 3],
                command[from + 2], command[from + 1], command[from]);
    }

    /** Six password digits from the command, one a byte. */
    private static String digits(byte[] command, int from) {
        StringBuilder digits = new StringBuilder();
        for (int i = from; i < from + 6; i++) {
            digits.append(command[i]);
        }
        return digits.toString();
    }
}
