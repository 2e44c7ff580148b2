/*
 * Builds cells for custom IR buttons from IrCode entries, each cell holding a name and an image.
 * The last position is treated as an add cell: its IrCode is not read, the name is blanked and the
 * add icon is shown, so the final entry only acts as a placeholder. The constructor needs an
 * Activity, since it casts the context for ScreenInfo. It also computes two scaled sizes that are
 * applied when a cell is first inflated.
 */
package cc.miterio.bywioi.mainframe.newir.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.util.ScreenInfo;

import java.util.List;

public class IrCustomControlAdapter extends BaseAdapter {
    private Context context;
    private List<IrCode> list;
    private LayoutInflater inflater;
    private ScreenInfo screenInfo;
    private static int itemHeight;
    private static int itemHeight2;

    public IrCustomControlAdapter(Context context, List<IrCode> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.screenInfo = new ScreenInfo((Activity) this.context);
        itemHeight = 150 * screenInfo.getHeight() / 1136;
        // Both sizes scale by screen height over 1136 with integer division: on a 1920-pixel
        // screen, 150 gives 253 and 100 gives 169.
        itemHeight2 = 100 * screenInfo.getHeight() / 1136;
    }

    public void setData(List<IrCode> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold = null;
        if (convertView == null) {
            hold = new ViewHold();
            convertView = inflater.inflate(R.layout.ir_customontrol_item, null);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight);
            convertView.setLayoutParams(param);

            // Gives the name a fixed width equal to itemHeight2, centered, so the name takes the
            // same space in every cell.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemHeight2, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            hold.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            hold.deviceName.setLayoutParams(layoutParams);
            hold.customImg = (ImageView) convertView.findViewById(R.id.customImg);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Both branches set the text and the image, because a recycled cell may come from either
        // kind of position.
        if (position == list.size() - 1) {
            hold.deviceName.setText("");
            hold.customImg.setImageResource(R.drawable.socket_addtiming);
        } else {
            hold.deviceName.setText(list.get(position).getfName());
            hold.customImg.setImageResource(R.drawable.time_bg);
        }
        return convertView;
    }

    private class ViewHold {
        TextView deviceName;
        ImageView customImg;
    }

}
