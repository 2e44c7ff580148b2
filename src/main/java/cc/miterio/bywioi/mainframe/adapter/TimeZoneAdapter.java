/*
 * Shows TimeZoneCity rows with a letter header at the start of each group and tracks one selected
 * row, which gets an arrow. Grouping goes through the SectionIndexer methods: a row's section is
 * the char code of the first letter of its English city name when R.string.en reads "en", or of
 * its sort letters otherwise. A header is drawn on a row when it is the first row found for its
 * section. refresh, search and sel change the list or the selection and then redraw.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.TimeZoneCity;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneAdapter extends BaseAdapter implements SectionIndexer {

	public Context context;
	private List<TimeZoneCity> contactInfoList;
	private int[] mTitles = new int[27];
	private int select = -1;

	public int[] getmTitles() {
		return mTitles;
	}

	public TimeZoneAdapter(Context context, List<TimeZoneCity> contactInfoList) {

		this.contactInfoList = contactInfoList;
		this.context = context;
	}

	/**
	 * 更新列表
	 */
	public void refresh(List<TimeZoneCity> list) {
		this.contactInfoList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Marks the row at this position for the arrow; -1, the starting value, marks none.
	 */
	public void sel(int index){
		this.select  = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contactInfoList == null ? 0 : contactInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/** 定义View的类型 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_time_zone_list, parent, false);
			holder = new ContactHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		TimeZoneCity inf = (TimeZoneCity) getItem(position);

		// The header shows only on the first row of a section, e.g. for "Berlin" followed by
		// "Bogota" it appears above "Berlin" alone.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			if(context.getString(R.string.en).equals("en")){
				holder.catalog.setText(inf.getCityNameEn().substring(0,1));
			}else{			
				holder.catalog.setText(inf.getSortLetters());
			}
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.nameTv.setText(inf.getCityNameEn());
		holder.tvTimeZone.setText(inf.getTimeZone());

		// The divider line is hidden on the last row and on any row whose next row opens a new
		// section, so lines appear only between rows of the same section.
		if (position == contactInfoList.size() - 1) {
			holder.diver_line.setVisibility(View.GONE);
		} else {
			int next_section = getSectionForPosition(position + 1);
			if (position + 1 == getPositionForSection(next_section)) {
				holder.diver_line.setVisibility(View.GONE);

			} else {
				holder.diver_line.setVisibility(View.VISIBLE);
			}
		}
		if (select == position) {
			holder.imgArrowRight.setVisibility(View.VISIBLE);
		} else {
			holder.imgArrowRight.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Filters the list currently held, not an earlier full one, so repeated searches keep
	 * narrowing; the match is a case-sensitive substring test on the English city name, and
	 * refresh is the way back to a full list.
	 */
	public void search(String keyword) {
		List<TimeZoneCity> source = contactInfoList;
		contactInfoList = new ArrayList<TimeZoneCity>();
		if (source != null) {
			for (TimeZoneCity info : source) {
				if (info.getCityNameEn().contains(keyword)) {
					contactInfoList.add(info);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 初始化
	 */
	public void init() {

		notifyDataSetChanged();
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {

		// Each call scans from the first row and returns the first index whose upper-cased first
		// character equals the section code, or -1 when none does; getView calls this for each
		// row, so the work grows with the list length.
		for (int i = 0; i < getCount(); i++) {
			String sortStr ;
			if(context.getString(R.string.en).equals("en")){
				sortStr = contactInfoList.get(i).getCityNameEn().substring(0,1);
			}else{			
				sortStr = contactInfoList.get(i).getSortLetters();
			}			
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {

		if(context.getString(R.string.en).equals("en")){
			return contactInfoList.get(position).getCityNameEn().substring(0,1).charAt(0);
		}else{
			return contactInfoList.get(position).getSortLetters().charAt(0);
		}		
	}

	/**
	 * ViewHolder
	 */
	class ContactHolder {

		TextView catalog;// 目录
		TextView nameTv;// 城市名
		TextView tvTimeZone;// 时区
		ImageView imgArrowRight;
		View diver_line;

		public ContactHolder(View header) {

			catalog = (TextView) header.findViewById(R.id.catalog);
			nameTv = (TextView) header.findViewById(R.id.tvCity);
			imgArrowRight = (ImageView) header.findViewById(R.id.imgArrowRight);
			diver_line = header.findViewById(R.id.diver_line);
			tvTimeZone = (TextView) header.findViewById(R.id.tvTimeZone);
		}
	}
}
