/*
 * Offers three fixed sales channels as a single-choice list and returns the choice to the caller.
 * setData fills channels with the three entries, whose orders are 0, 1 and 2, before the adapter
 * is created. A row tap records that row's name and order in name and salesWay and calls refresh
 * to mark it as the only checked row. Pressing the back button in the title bar returns name and
 * salesWay as extras.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_channel)
public class SelectChannelActivity extends BaseActivity {

	@ViewInject(R.id.list)
	private ListView list;
	private CommonAdapter<Channel> adapter;
	private List<Channel> channels = new ArrayList<Channel>();
	private Context context;
	private Channel channel = new Channel();
	/**
	 * name and salesWay are what the result carries. Without a tap the caller gets an empty name
	 * and "0", and "0" is also the first channel's order.
	 */
	private String name="";
	private String salesWay="0";
	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_return;
	}

	@Override
	protected void onLeftTitleClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("salesWay", salesWay);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected Object setRightId() {
		return "";
	}

	@Override
	protected String setTitle() {
		return getString(R.string.love_55);
	}

	@Override
	public void initView() {
		context = this;
	}

	@Override
	protected void initData() {
		// This runs before the adapter is built, so the first draw already shows all three
		// entries.
		setData();
		adapter = new CommonAdapter<Channel>(context, channels, R.layout.list_select_item) {
			@Override
			public void convert(ViewHolder holder, final Channel item, int posision) {
				ImageView imgLeft = holder.getView(R.id.img_left);
				imgLeft.setVisibility(View.GONE);
				final TextView tvName = holder.getView(R.id.tv_name);
				final ImageView imgRight = holder.getView(R.id.img_select);
				final LinearLayout llSelect = holder.getView(R.id.ll_select);
				tvName.setText(item.name);
				if (item.isSelect) {
					imgRight.setImageResource(R.drawable.pay_check);
				} else {
					imgRight.setImageResource(R.drawable.pay_uncheck);
				}
				llSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.isSelect) {
							item.isSelect = false;
							imgRight.setImageResource(R.drawable.pay_uncheck);
						} else {
							item.isSelect = true;
							imgRight.setImageResource(R.drawable.pay_check);
						}
						// refresh runs after the toggle and sets this row to selected again, so a
						// tap always ends with exactly this channel checked.
						channel = item;
						name=item.name;
						// The order is sent as a string, so tapping the third entry gives salesWay
						// "2".
						salesWay=item.order+"";
						refresh(item);
					}
				});
			}
		};
		list.setAdapter(adapter);
	}
	
	private void setData(){
		Channel channel0=new Channel();
		channel0.order=0;
		channel0.isSelect=false;
		channel0.name="京东";
		channels.add(channel0);
		
		Channel channel1=new Channel();
		channel1.order=1;
		channel1.isSelect=false;
		channel1.name="天猫";
		channels.add(channel1);
		
		Channel channel2=new Channel();
		channel2.order=2;
		channel2.isSelect=false;
		channel2.name="淘宝";
		channels.add(channel2);
	}

	/**
	 * Sets isSelect to true only on the row whose order matches the tapped row, then redraws the
	 * list.
	 */
	private void refresh(Channel item) {
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			if (channel.order == item.order) {
				channel.isSelect = true;
			} else {
				channel.isSelect = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private class Channel implements Serializable {
		public String name;
		public boolean isSelect;
		public int order;
	}
}
