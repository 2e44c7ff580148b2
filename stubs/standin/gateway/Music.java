/*
 * A music box (type 16711937) behind the gateway stand-in (see Gateway), a device that is not
 * rebuilt: it plays from its song list, its pairable entry's "songs" ([{"title", "artist", "album",
 * "duration"}], numbered from 1). The app asks it through the gateway with tf {"m": mac, "p":
 * {"cmd", "params"}}: getsonglist (a page: pageindex from 1, pagesize), info (the song now, the
 * play state and its progress) and control (playstate play, pause, prev or next; progress; songid).
 * Each is answered with tf {"m": mac, "p": the answer's text {"cmd", "params"}}, as the app reads it.
 */
package standin.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Music {

    final String mac;
    private final JSONArray songs;
    /** The song now (its index in songs), its play state and its progress in seconds. */
    private int current;
    private String playstate = "pause";
    private int progress;

    Music(String mac, JSONArray songs) {
        this.mac = mac;
        this.songs = songs == null ? new JSONArray() : songs;
    }

    /** The answer's "p" to a request's "p". */
    JSONObject answer(JSONObject request) {
        String cmd = request.getString("cmd");
        JSONObject params = request.containsKey("params") ? request.getJSONObject("params") : new JSONObject();
        JSONObject out = new JSONObject(true);
        if ("getsonglist".equals(cmd)) {
            int size = Math.max(1, params.getIntValue("pagesize"));
            int from = Math.max(0, params.getIntValue("pageindex") - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(songs.size(), from + size); i++) {
                page.add(song(i));
            }
            JSONObject playlist = new JSONObject(true);
            playlist.put("id", "main");
            playlist.put("songs", page);
            out.put("total", songs.size());
            out.put("playlist", playlist);
        } else if ("info".equals(cmd) && !songs.isEmpty()) {
            out.put("currSong", song(current));
            out.put("mode", "all");
            out.put("playstate", playstate);
            out.put("process", progress);
            out.put("volume", "50");
        } else if ("control".equals(cmd) && !songs.isEmpty()) {
            String state = params.getString("playstate");
            if (params.containsKey("songid")) {
                current = Math.floorMod(params.getIntValue("songid") - 1, songs.size());
                progress = 0;
            } else if ("prev".equals(state) || "next".equals(state)) {
                current = Math.floorMod(current + ("next".equals(state) ? 1 : -1), songs.size());
                progress = 0;
                state = "play";
            }
            if (params.containsKey("progress")) {
                progress = params.getIntValue("progress");
            }
            playstate = state == null ? playstate : state;
            System.out.println("[gateway] music " + mac + " " + playstate + ": " + song(current).getString("title"));
            out.put("playstate", playstate);
            out.put("currsong", song(current));
            out.put("progress", progress);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("cmd", cmd);
        answer.put("params", out);
        return answer;
    }

    private JSONObject song(int index) {
        JSONObject entry = songs.getJSONObject(index);
        JSONObject song = new JSONObject(true);
        song.put("id", index + 1);
        for (String key : new String[] { "title", "artist", "album" }) {
            song.put(key, entry.getString(key) == null ? "" : entry.getString(key));
        }
        song.put("duration", entry.getIntValue("duration"));
        return song;
    }
}
