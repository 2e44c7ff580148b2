/*
 * A door lock (type 103) behind the gateway stand-in (see Gateway), a device that is not rebuilt:
 * it keeps its admin password (its pairable entry's "password", 123456 when none) and the
 * temporary users that the app adds. The app sends a lock command as p4 H {a: mac, b, c: 0, d: the
 * command's hex}; the lock answers with p3 W {a: mac, c}: the command byte (hex), the result as two
 * decimal digits (0 done), then the user's number (two hex digits). It answers the admin password
 * check (0x08: type, six digits; 1 when wrong) and the adding of a temporary user (0x03: six
 * digits, second, minute, hour, day, month, year - 2000 of its expiry, its number of uses; 4 when
 * the password is one the lock already holds), the lock command (0x17: the bolt goes in) and the
 * open command (0x16: type, six digits; right for the admin password, user 0, or a temporary
 * user's before its expiry with a use left, which it counts; 1 when wrong). Other commands get no
 * answer.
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
    private final String admin;
    /** Temporary users by number: password, expiry (the lock's time) and uses. */
    private final Map<Integer, String[]> users = new LinkedHashMap<>();

    /** Whether the bolt is in (locked), as the app's table 21 keeps it (8: 1 locked). */
    boolean locked;

    Lock(String mac, String password) {
        this.mac = mac;
        this.admin = password == null ? "123456" : password;
    }

    /** The lock's answer (W's c) to the command's hex, or null for a command it doesn't take. */
    synchronized String answer(String hex) {
        byte[] command = Gateway.hex(hex);
        if (command.length == 8 && command[0] == 0x08) {
            boolean right = admin.equals(digits(command, 2));
            System.out.println("[gateway] lock " + mac + " admin password " + (right ? "right" : "wrong"));
            return String.format("08%02d00", right ? 0 : 1);
        } else if (command.length == 14 && command[0] == 0x03) {
            String password = digits(command, 1);
            if (admin.equals(password) || users.values().stream().anyMatch(user -> user[0].equals(password))) {
                return "030400";
            }
            int number = FIRST_TEMPORARY + users.size();
            String expiry = String.format("20%02d-%02d-%02d %02d:%02d:%02d", command[12], command[11], command[10],
                    command[9], command[8], command[7]);
            users.put(number, new String[] { password, expiry, String.valueOf(command[13] & 0xff) });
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
                    : " opened by user " + user + (user < FIRST_TEMPORARY ? "" : ", " + usesLeft(user) + " uses left")));
            return user == null ? "160100" : String.format("1600%02X", user);
        }
        return null;
    }

    /** The user whose password this is, a use counted, and the bolt out; null for none. */
    private Integer open(String password) {
        Integer user = admin.equals(password) ? Integer.valueOf(0) : null;
        String now = lockTime();
        for (Map.Entry<Integer, String[]> entry : users.entrySet()) {
            String[] temporary = entry.getValue();
            if (user == null && temporary[0].equals(password) && now.compareTo(temporary[1]) < 0
                    && Integer.parseInt(temporary[2]) > 0) {
                temporary[2] = String.valueOf(Integer.parseInt(temporary[2]) - 1);
                user = entry.getKey();
            }
        }
        if (user != null) {
            locked = false;
        }
        return user;
    }

    /** The uses that temporary user number has left. */
    synchronized int usesLeft(int number) {
        return Integer.parseInt(users.get(number)[2]);
    }

    /** The lock's time now, as the app sets its users' expiry (GMT+8). */
    private static String lockTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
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
