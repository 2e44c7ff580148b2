/*
 * Reads a bundled asset text file into broadcast channel models, one per line of the form
 * name---url.
 */
package cc.miterio.bywioi.sortlist;

import android.content.Context;

import cc.miterio.bywioi.yun.bo.BroadcastModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BroadcastHelp {

    public static List<BroadcastModel> getInitChannel(Context context) {
        List<BroadcastModel> channels = new ArrayList<>();
        try {
            InputStream instream = context
                    .getAssets().open("onlineRadioList-bak.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
            String line;
            // Counts only accepted lines, so index numbers run 0, 1, 2 with no gaps for skipped
            // lines.
            int i=0;
            while ((line = br.readLine()) != null) {

                // A line without the separator, including an empty line, splits into one item and
                // is skipped; extra separators keep only the first two parts.
                String[] item =line.split("---");
                if(item.length==1){
                    continue;
                }
                BroadcastModel broadcastModel=new BroadcastModel();
                broadcastModel.setBroadcast(item[0]);
                broadcastModel.setUrl(item[1]);
                // setIsOften and setIsDefine both get 1 for every channel.
                broadcastModel.setIsOften(1);
                broadcastModel.setIndexNo(i++);
                broadcastModel.setIsDefine(1);
                channels.add(broadcastModel);

            }


        } catch (Exception e) {

        }

        // If reading fails, the list holds whichever channels were parsed before the failure.
        return channels;
    }
}
