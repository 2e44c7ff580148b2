/*
 * Lists the banks from the bank string-array resource, each with an icon, as a single-choice list
 * and returns the chosen bank. initData builds one Channelless per array entry, with order set to
 * its index and isSelect set to 1. Tapping a row goes through refresh, which gives the tapped row
 * 0 and every other row 1. In this class, 0 means checked and 1 means unchecked. Pressing the back
 * button in the title bar returns the recorded entry's name and order.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_channel)
public class SelectCardActivity extends BaseActivity {
	private CommonAdapter<Channelless> adapter;
	private List<Channelless> channels=new ArrayList<Channelless>();
	@ViewInject(R.id.list)
	private ListView list;
	private Context context;
	private String[]banks;
	/**
	 * This starts as a blank instance, so backing out without a tap returns a null "bank" and
	 * order 0.
	 */
	private Channelless channelless=new Channelless();
	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_return;
	}

	@Override
	protected void onLeftTitleClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("bank", channelless.name);
		intent.putExtra("order", channelless.order);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected Object setRightId() {
		return "";
	}

	@Override
	protected String setTitle() {
		return getString(R.string.love_54);
	}

	@Override
	public void initView() {
		context = this;
	}

	@Override
	protected void initData() {
		banks=context.getResources().getStringArray(R.array.bank);
		// Each entry starts unchecked (isSelect 1). Its order is its array index, so the fourth
		// bank gets 3.
		for (int i = 0; i < banks.length; i++) {
			Channelless channel=new Channelless();
			channel.order=i;
			channel.isSelect=1;
			channel.name=banks[i];
			channels.add(channel);
		}
		adapter=new CommonAdapter<Channelless>(context, channels, R.layout.list_select_item) {
			@Override
			public void convert(ViewHolder holder, final Channelless item,
					int posision) {
				ImageView imgLeft=holder.getView(R.id.img_left);
				final TextView tvName=holder.getView(R.id.tv_name);
				final ImageView imgRight=holder.getView(R.id.img_select);
				final LinearLayout llSelect=holder.getView(R.id.ll_select);
				tvName.setText(item.name);
				// The icon is chosen by list position, so the array from Constant.getBankImgb()
				// needs at least as many entries as the bank resource array.
				imgLeft.setImageResource(Constant.getBankImgb()[posision]);
				// A value of 0 means selected, which is the reverse of what the name suggests.
				if (item.isSelect==0) {
					imgRight.setImageResource(R.drawable.pay_check);
				} else {
					imgRight.setImageResource(R.drawable.pay_uncheck);
				}
				llSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.isSelect==0) {
							item.isSelect=1;
							imgRight.setImageResource(R.drawable.pay_uncheck);
						}else {
							item.isSelect=0;
							imgRight.setImageResource(R.drawable.pay_check);
						}
						// Whatever the toggle set, refresh then sets this item to 0 and every
						// other item to 1, so after a tap exactly this bank is checked.
						channelless=item;
						refresh(item);
					}
				});
			}
		};
		list.setAdapter(adapter);
	}
	/**
	 * Compares rows by order, sets the matching row to 0 (checked) and all other rows to 1, then
	 * redraws the list.
	 */
	private void refresh(Channelless item) {
		for (int i = 0; i < channels.size(); i++) {
			Channelless channel = channels.get(i);
			if (channel.order==item.order) {
				channel.isSelect = 0;
			}else {
				channel.isSelect = 1;
			}
		}
		adapter.notifyDataSetChanged();		
	}
	/**
	 * The row model. drawable is not set in this class and keeps its default value of 0.
	 */
	public class Channelless implements Serializable{
		public String name;
		public int drawable;
		public int isSelect;
		public int order;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getDrawable() {
			return drawable;
		}
		public void setDrawable(int drawable) {
			this.drawable = drawable;
		}
		public int getIsSelect() {
			return isSelect;
		}
		public void setIsSelect(int isSelect) {
			this.isSelect = isSelect;
		}
		public int getOrder() {
			return order;
		}
		public void setOrder(int order) {
			this.order = order;
		}
	}
	
	/**
	 * A Parcelable copy of a row's name, drawable and isSelect. The Parcel constructor reads the
	 * fields in the same order that writeToParcel writes them, and the two must stay in step.
	 */
	private static class Channel implements Parcelable {
		public String name;
		public int drawable;
		public int isSelect;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeString(name);
			parcel.writeInt(drawable);
			parcel.writeInt(isSelect);
		}

		protected Channel(Parcel in) {
			name = in.readString();
			drawable = in.readInt();
			isSelect = in.readInt();
		}

		/**
		 * Copies the three fields from a Channelless. order is not carried over.
		 */
		protected Channel(Channelless channelless) {
			name = channelless.name;
			drawable = channelless.drawable;
			isSelect = channelless.isSelect;
		}
		
		public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<SelectCardActivity.Channel>() {
			@Override
			public Channel createFromParcel(Parcel in) {
				return new Channel(in);
			}

			@Override
			public Channel[] newArray(int size) {
				return new Channel[size];
			}
		};
	}
}
