/*
 * Shows the keys of a kookong IrData remote as a list of text rows, one per IrKey with its fname.
 * setList swaps the whole list and calls notifyDataSetChanged, so the view asks getCount and
 * getView again. Rows are full width, and their height is scaled from the ScreenInfo height.
 */
package cc.miterio.bywioi.mainframe.newir.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.util.ScreenInfo;

import com.kookong.app.data.IrData;

import java.util.List;

public class IrControlButtomAdapter extends BaseAdapter {
    private Context context;
    private List<IrData.IrKey> list;
    LayoutInflater inflater;
    private static int itemHeight;//子条目的高度
    private static int itemWidth;


    public IrControlButtomAdapter(Activity context, List<IrData.IrKey> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        screenInfo = new ScreenInfo(context);
        // Integer scale of 80 by height over 1136: a 1136-pixel screen gives 80, and a 1920-pixel
        // screen gives 135.
        itemHeight = 80 * screenInfo.getHeight() / 1136;
    }


    public void setList(List<IrData.IrKey> list) {
        this.list = list;
        // The caller's list is kept by reference, so later changes to it show up on the next
        // redraw.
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
        ViewHold viewHold = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ir_control_adapter_buttom, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight);
            convertView.setLayoutParams(params);
            viewHold = new ViewHold();
            viewHold.fName = (TextView) convertView.findViewById(R.id.fName);
            // Holding the TextView in the tag lets a recycled row skip findViewById; its text is
            // overwritten below for every position, so no earlier name stays.
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        viewHold.fName.setText(list.get(position).fname);
        return convertView;
    }

    public class ViewHold {
        TextView fName;
    }


    private ScreenInfo screenInfo;

}
