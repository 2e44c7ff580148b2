/*
 * Static helpers for the invite and device screens. They build a hint text with an inline icon,
 * read phone contacts into ContactInfo lists and hide the soft keyboard. They also validate a
 * name, format minute counts as HH:MM, and convert between seven-flag repeat strings such as
 * "1_1_1_1_1_0_0" and localized labels. The rest derive an on/off status from device state data by
 * device type, pick a payload string by type, and check whether one package is installed. The
 * methods share no state except the constant contact projection and its column indices, and each
 * reads resources and system services from the Context passed in.
 */
package cc.miterio.bywioi.invite.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.text.Html;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.model.ContactInfo;
import cc.miterio.bywioi.invite.model.MailData;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * 提示文字中插入图标
	 * 
	 * @param tvTextHint
	 * @param context
	 */
	public static void setHintText(TextView tvTextHint, final Context context) {

		// The img source text is never resolved. The ImageGetter below returns the familychange
		// drawable whatever source it receives.
		String imgText = "<img src=R.drawable.familychange/>";
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				int id = R.drawable.familychange;
				Drawable drawable = context.getResources().getDrawable(id);
				// Bounds are needed; without them an ImageGetter drawable is drawn with zero size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		// fromHtml turns the tag into a span carrying that drawable, which is appended between the
		// two hint strings.
		CharSequence span = Html.fromHtml(imgText, imageGetter, null);
		tvTextHint.setText(context.getString(R.string.sendTip));
		tvTextHint.append(span);
		tvTextHint.append(context.getString(R.string.sendTipTwo));
	}

	// 联系人的电话
	private static final int PHONES_NUMBER_INDEX = 1;
	// 手机联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	
	private static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
		Phone.CONTACT_ID };

	/**
	 * 读取手机联系人并按首字母分类
	 * 
	 * @return
	 */
	public static List<ContactInfo> loadPhoneContactData(Context context) {
		List<ContactInfo> mSortList = new ArrayList<ContactInfo>();
		ContentResolver resolver = context.getContentResolver();
		// Phone.CONTENT_URI has one row per phone number, so a contact with two numbers yields two
		// ContactInfo entries.
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);

		CharacterParser characterParser = CharacterParser.getInstance();

		if (phoneCursor != null) {

			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (phoneNumber != null) {
					// Only spaces are removed, so "138 0000 0000" becomes "13800000000", while
					// other separators such as dashes stay.
					phoneNumber = phoneNumber.replace(" ", "");
				}
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}

				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				ContactInfo sortModel = new ContactInfo();
				sortModel.setPhoneNum(phoneNumber);
				sortModel.setName(contactName);

				// 汉字转换成拼音
				String pinyin = TextUtils.isEmpty(contactName) ? "" : characterParser.getSelling(contactName);
				// Takes the first pinyin letter; anything outside A-Z is grouped under "#". An
				// empty name is grouped under "#".
				String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

				sortModel.setSortLetters(sortString);

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
			// When the query returns null, nothing is read and an empty list is returned.
			phoneCursor.close();
		}
		return mSortList;
	}

	/**
	 * 
	 * 描述：获取联系人信息
	 * 
	 */
	public static List<ContactInfo> getContactPhoneInfo(Context context) {
		final Uri PHONES_CONTENT_URI = Uri
				.parse("content://com.android.contacts/raw_contacts");
		ContentResolver contentResolver = context.getContentResolver();
		// Queries every contact with all columns. The loop runs once per contact row, and with no
		// contacts the result is an empty list.
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, null, null,
				null, null);
		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		// Each contact with numbers is added once, holding one mail entry per phone number.
		if (cursor.moveToFirst()) {
			do {
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setName(cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME)));
				String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));

				// 得到联系人电话信息
				Cursor phones = context.getContentResolver().query(
						Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + "=" + contactId, null, null);
				
				String phontID = cursor.getString(cursor.getColumnIndex(Contacts.PHOTO_ID));

				String[] selectionArgs = new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO };
				// Selects the photo data row by the contact's PHOTO_ID. If the contact has no
				// photo, no row matches. getBlob on the empty cursor then throws, the catch leaves
				// content null, and the contact is kept with no head icon.
				String selection = ContactsContract.Contacts.Photo._ID + "=" + phontID;

				Cursor emailCur = context.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI, selectionArgs,
						selection, null, null);
				emailCur.moveToFirst();

				byte[] content = null;
				try {
					content = emailCur.getBlob(0);
				} catch (Exception e) {
				}
				emailCur.close();
				contactInfo.setHeadIcon(content);
				// A contact with no phone rows is not added to the result.
				if (phones.moveToFirst()) {
					contactInfo.setMailDatas(new ArrayList<MailData>());

					// 取得联系人电话号码
					do {
						MailData mailData = new MailData();
						String emailId = phones.getString(phones
								.getColumnIndex(Phone.NUMBER));// 获取联系人的电话号码
						String mailType = phones.getString(phones.getColumnIndex(Phone.TYPE));// 获取号码类型
						// MailData is reused here for phone numbers: the number goes into address
						// and the Phone.TYPE code into title.
						mailData.setAddress(emailId);
						mailData.setTitle(mailType);
						contactInfo.getMailDatas().add(mailData);
						contactInfo.setType(-1);
						// Each pass overwrites phoneNum, so the contact ends up holding the last
						// number read.
						contactInfo.setPhoneNum(emailId);		
					} while (phones.moveToNext());
					contactInfos.add(contactInfo);

				}
				phones.close();

			} while (cursor.moveToNext());
			cursor.close();

		}

		return contactInfos;

	}
	/**
	 * 隐藏软键盘
	 * @param activity
	 */
	public  static void hideKeyBoards(Activity activity){
		// Uses the decor view's window token so the keyboard hides whichever view in the activity
		// has focus.
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);	 	
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 判断名称是否符合规则
	 * 
	 * @param userName
	 * @return
	 */
	public static boolean check(String userName) {
		// Any space is rejected before the regex runs, so among whitespace only other characters
		// such as tabs can pass the \s class. A null name throws.
		if (userName.contains(" ")) {
			return false;
		}
		Pattern p;
		Matcher m;
		// Allows CJK unified ideographs, ASCII letters, digits, dot, underscore and hyphen, in any
		// number including zero. "Tom_1" passes, "a@b" fails, and an empty string passes.
		String format = "^[\\s\u4e00-\u9fa5A-Za-z0-9._-]{0,}$";
		p = Pattern.compile(format);
		m = p.matcher(userName);
		return m.matches();
	}
	
	public static String getTimes(int time){
		// The argument is a minute count. For example, 545 gives hour 9 and min 5, so the result
		// is "09:05". Hours are not wrapped, so 1500 gives "25:00".
		int hour = time / 60;
		int min = time - hour * 60;
		String ss = null;
		if(hour < 10){
			ss = "0"+hour;
		} else {
			ss = String.valueOf(hour);
		}
		if(min < 10){
			ss += ":"+"0"+min;
		} else {
			ss += ":"+ String.valueOf(min);
		}
		return ss ;
	}
	/**
	 * 返回时和分
	 * @param time
	 * @return
	 */
	public static int[] getTimesInt(int time){
		// Same split as getTimes without formatting: 545 gives {9, 5}.
		int[] ss = new int[2];
		int hour = time / 60;
		int min = time - hour * 60;
		ss[0] = hour;
		ss[1] = min;
		return ss ;
	}
	/**
	 * 修复重复次数时间
	 * @param context
	 * @param time
	 * @return
	 */
	public static String fixTimes(Context context,String time){
		// Each of the seven flags stands for one day. A pattern with a single 1 at position i
		// returns thisWeeks[i]; for example, "0_0_1_0_0_0_0" returns days[2]. The four group
		// patterns return repetitionTime[0..3]. Null, empty and any other mix, such as
		// "1_0_1_0_0_0_0", fall back to times[3], the same label as all zeros.
		String[] times = context.getResources().getStringArray(R.array.repetitionTime);	
		String[] days = context.getResources().getStringArray(R.array.thisWeeks);	
		if (TextUtils.isEmpty(time)) {
			return times[3];
		} else if(time.equals("1_1_1_1_1_1_1")){
			return times[0];
		} else if(time.equals("1_1_1_1_1_0_0")){
			return times[1];
		} else if(time.equals("0_0_0_0_0_1_1")){
			 return times[2];
		}else if(time.equals("0_0_0_0_0_0_0")){
			return times[3];
		}else if(time.equals("1_0_0_0_0_0_0")){
			return days[0];
		}else if(time.equals("0_1_0_0_0_0_0")){
			return days[1];
		}else if(time.equals("0_0_1_0_0_0_0")){
			return days[2];
		}else if(time.equals("0_0_0_1_0_0_0")){
			return days[3];
		}else if(time.equals("0_0_0_0_1_0_0")){
			return days[4];
		}else if(time.equals("0_0_0_0_0_1_0")){
			return days[5];
		}else if(time.equals("0_0_0_0_0_0_1")){
			return days[6];
		}else {
			return times[3];
		}		
	}
	
	/**
	 * 修复重复次数时间only for Normal
	 * @param context
	 * @param time
	 * @return
	 */
	public static String fixTimesN(Context context,String time){
		String[] times = context.getResources().getStringArray(R.array.repetitionTime);	
		// Only the four group patterns are recognised, so single days and other mixes all return
		// times[3]. A null time throws.
		if(time.equals("1_1_1_1_1_1_1")){
			return times[0];
		} else if(time.equals("1_1_1_1_1_0_0")){
			return times[1];
		} else if(time.equals("0_0_0_0_0_1_1")){
			 return times[2];
		}else if(time.equals("0_0_0_0_0_0_0")){
			return times[3];
		}else {
			return times[3];
		}		
	}
	
	/**
	 * 判断重复次数代表的类型
	 * @param context
	 * @param time
	 * @return
	 */
	public static String fixTypeByTimes(Context context ,String time){
		String[] times = context.getResources().getStringArray(R.array.repetitionTime);	
		// Same as fixTimesN except that an unrecognised pattern returns times[4], so
		// repetitionTime needs at least five entries.
		if(time.equals("1_1_1_1_1_1_1")){
			return times[0];
		} else if(time.equals("1_1_1_1_1_0_0")){
			return times[1];
		} else if(time.equals("0_0_0_0_0_1_1")){
			 return times[2];
		}else if(time.equals("0_0_0_0_0_0_0")){
			return times[3];
		}else {
			return times[4];
		}	
	}
	
	/**
	 * 将次数信息转换成重复字符串
	 * @param context
	 * @param defineTime
	 * @return
	 */
	public static String setDoubleTime(Context context ,String defineTime){
		// The inverse of fixTimes: a label is turned back into its seven-flag pattern. The checks
		// run in order, so if two labels are equal the first match wins. An unknown label gives
		// all zeros, and a null label throws.
		String[] times = context.getResources().getStringArray(R.array.repetitionTime);	
		String[] days = context.getResources().getStringArray(R.array.thisWeeks);
		if(defineTime.equals(times[0])){
			return "1_1_1_1_1_1_1";
		} else if(defineTime.equals(times[1])){
			return "1_1_1_1_1_0_0";
		} else if(defineTime.equals(times[2])){
			 return "0_0_0_0_0_1_1";
		}else if(defineTime.equals(times[3])){
			return "0_0_0_0_0_0_0";
		}else if(defineTime.equals(days[0])){
			return "1_0_0_0_0_0_0";
		}else if(defineTime.equals(days[1])){
			return "0_1_0_0_0_0_0";
		}else if(defineTime.equals(days[2])){
			return "0_0_1_0_0_0_0";
		}else if(defineTime.equals(days[3])){
			return "0_0_0_1_0_0_0";
		}else if(defineTime.equals(days[4])){
			return "0_0_0_0_1_0_0";
		}else if(defineTime.equals(days[5])){
			return "0_0_0_0_0_1_0";
		}else if(defineTime.equals(days[6])){
			return "0_0_0_0_0_0_1";
		}else {
			return "0_0_0_0_0_0_0";
		}	
	}
	/**
	 * 获取状态数据
	 * 
	 * @param data
	 * @param type
	 * @return
	 */
	public static int getStatus(String data, int type) {
		// Returns 0 or 1. An empty or null state string returns 1 without parsing.
		int result;
		if (TextUtils.isEmpty(data)) {
			return 1;
		}
		if (type == 32) {
			// Type 32 needs data longer than 12 characters, with hex digits from index 10 onward.
			// Otherwise parseInt or substring throws. The status depends only on the digits from
			// index 7 onward in the text returned by StringUtil.intToString: a value above zero
			// gives 0, and zero gives 1.
			String strhex21 = data.substring(12);
			int h = Integer.parseInt(strhex21, 16);
			String binarys = StringUtil.intToString(h);
			Integer one_k = Integer.valueOf(binarys.substring(5, 6));
			int dd = Integer.parseInt(data.substring(10, 12), 16);
			float cc = (dd * 360) / 255;
			Integer Switch = Integer.valueOf(binarys.substring(7));
			if (Switch > 0) {
				result = 0;
			} else {
				result = 1;
			}
		} else {
			// Every other type is parsed into a map keyed by strings, and only the entry under "0"
			// is read.
			Map<String, BYData> value = ProtocolUtil.resolveBYData(data);
			// Types 4, 100, 1, 3, 10, 101 and 102 all read key "0" as a Boolean: true gives 0 and
			// false gives 1. A missing key gives 1, and a value that is not a Boolean or is null
			// throws inside the try, which also gives 1.
			if (type == 4 || type == 100) {
				if (value.containsKey("0")) {
					BYData d = value.get("0");
					try {
						Boolean lampState = (Boolean) d.getValue();
						if (lampState) {
							result = 0;// 灯打开
						} else {
							result = 1;// ，灯关闭
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = 1;
					}
				} else {
					result = 1;
				}
			} else if (type == 1 || type == 3 || type == 10) {
				if (value.containsKey("0")) {
					BYData d = value.get("0");
					try {
						Boolean lampState = (Boolean) d.getValue();
						if (lampState) {
							result = 0;// 灯打开
						} else {
							result = 1;// ，灯关闭
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = 1;
					}
				} else {
					result = 1;
				}
			} else if (type == 101 || type == 102) {
				if (value.containsKey("0")) {
					BYData d = value.get("0");
					try {
						Boolean lampState = (Boolean) d.getValue();
						if (lampState) {
							result = 0;// 灯打开
						} else {
							result = 1;// ，灯关闭
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = 1;
					}
				} else {
					result = 1;
				}
			}
			 else if (type == 0 || type == 2) {
				if (value.containsKey("0")) {
					BYData baoj = value.get("0");
					try {
						Integer d = (Integer) baoj.getValue();
						if (d==0) {
							result = 1;// ，灯关闭
						} else if(d==255){
							result = 0;// 灯打开
						}else{
							result = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = 0;
					}
				} else {
					result = 1;
				}
			} else {
				// Types not listed above return 0 without inspecting the value.
				result = 0;
			}
		}
		return result;
	}
	
	public static String getPayload(int type){
		 // Unlisted types return an empty string. Types 0, 2 and 32 share "01001000", and types 1,
		 // 3, 4, 10, 100, 101 and 102 share "00001000", matching the type set handled by
		 // getStatus.
		 String payload = "";
		switch (type) {
		case 2:
		case 0:
			payload = "01001000";
			break;
		case 1:
		case 3:
			payload = "00001000";
			break;
		case 10:
			payload = "00001000";
			break;
		case 101:
		case 102:
			payload = "00001000";
			break;
		case 32:
			payload = "01001000";
			break;
		case 4:
		case 100:
			payload = "00001000";
			break;
		default:
			break;
		}
		return payload;
	}
	
	/**
	 * 判断微信是否安装
	 * 
	 * @return
	 */
	public static boolean isWeixinAvilable(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Scans every installed package by name and returns true at the first exact match on
		// "com.tencent.mm". An empty or null list gives false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
}
