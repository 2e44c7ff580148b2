/*
 * Lists the phone's contacts sorted with PinyinComparator and filters them by a name search. What
 * a choice does depends on the From extra: with From==1 the invite button requests an invite link
 * from the server and hands it to the SMS app. Otherwise the invite button returns the contact's
 * phone and name with result code 0x110. A row tap returns only the phone, and only when From==2.
 * Adapter positions are mapped back to contacts by shownContact, which must read the same list the
 * adapter last received.
 */
package cc.miterio.bywioi.invite.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.invite.adpater.ContactAdapter;
import cc.miterio.bywioi.invite.model.ContactInfo;
import cc.miterio.bywioi.invite.model.PinyinComparator;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.invite.util.SendInvitePop;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.invite.view.ProgressView;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.utils.TokenUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,ProgressView.OnProgressClickListener{

	private int type;
	private ListView mListView;
	private int from;
	private ProgressView mProgressView;
	private EditText mSearchEt;
	private ImageView mSearchIv;
	private String search;
	private ContactAdapter maAdapter;
	private PinyinComparator pinyinComparator;
	private Context context;
	private List<ContactInfo> orignalContactInfos;
	private List<ContactInfo> searchedContactInfos=new ArrayList<ContactInfo>();
	private String phoneNum;
	private SendInvitePop mPop;
	/**
	 * Index letters for the side bar. onPorgressClick maps a touched index to the first adapter
	 * position of that letter's section. There is no 'O', so index 13 is 'N' and index 14 is 'P'.
	 */
	private String[] mTitles = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
	  "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	@Override
	protected int getContentViewID() {
		
		return R.layout.acitivity_contact_list;
	}
   
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		type=getIntent().getIntExtra("type", -1);
		// Defaults to -1 when absent. In that case a row tap does nothing and the invite button
		// takes the return-result path.
		from=getIntent().getIntExtra("From", -1);
		context=this;
		pinyinComparator=new PinyinComparator();
		mListView=(ListView)findViewById(R.id.activity_contact_list_lv);
		mProgressView=(ProgressView)findViewById(R.id.activity_contact_prov);
		mSearchEt=(EditText)findViewById(R.id.activity_contact_search_et);
		mSearchIv=(ImageView)findViewById(R.id.activity_contact_search_iv);
		findViewById(R.id.family_title_back).setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
		mProgressView.setOnProgressClickListener(this);
		
		findViewById(R.id.family_title_back).setOnClickListener(this);
		TextView tvTitle= (TextView) findViewById(R.id.family_title_content);
		tvTitle.setText(R.string.phoneLink);
		
		orignalContactInfos=Utils.loadPhoneContactData(context);
		Collections.sort(orignalContactInfos, pinyinComparator);//排序
		
		maAdapter=new ContactAdapter(context,orignalContactInfos,from);
		maAdapter.setInviteListener(new ContactAdapter.OnInviteListener() {
		    @Override
		    public void onInvite(int position) {
			// The position is read from the list currently shown, filtered or not.
			if(from==1){
			    invite(position);
			}else{
			    ContactInfo info=shownContact(position);
			    Intent intent=new Intent();
			    intent.putExtra("phone", info.getPhoneNum());
			    intent.putExtra("name", info.getName());
			    setResult(0x110, intent);
			    finish();
			}
		    }
		});
		mListView.setAdapter(maAdapter);
		mListView.setOnItemClickListener(this);
		mSearchEt.addTextChangedListener(new TextWatcher() {
		    
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		    }
		    
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		    }
		    
		    @Override
		    public void afterTextChanged(Editable s) {
			search=mSearchEt.getText().toString();
			if(search==null)search="";
			search=search.trim();
			// The contacts are reloaded and re-sorted on each edit, so an empty search shows, and
			// shownContact reads, a fresh full list.
			orignalContactInfos=Utils.loadPhoneContactData(context);
			Collections.sort(orignalContactInfos, pinyinComparator);//排序
			if("".equals(search)){
			    mSearchIv.setVisibility(View.VISIBLE);
			    maAdapter.refresh(orignalContactInfos);
			}else{
			    mSearchIv.setVisibility(View.GONE);
			    searchedContactInfos.clear();
			    // With no contacts at all, the adapter is not refreshed and keeps the list it last
			    // showed.
			    if(orignalContactInfos.size()>0){
				for(ContactInfo info:orignalContactInfos){
				    String name=info.getName();
				    // The match is case-sensitive and is done on the name only; a contact with no
				    // name never matches.
				    if(name!=null&&name.contains(search)) searchedContactInfos.add(info);
				}
				maAdapter.refresh(searchedContactInfos);
			    }
			}
		    }
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // A row tap only returns a result when From==2; the phone is looked up in the shown list by
	    // position.
	    if(from==2){
		    ContactInfo info=shownContact(position);
		    Intent intent=new Intent();
		    intent.putExtra("phone", info.getPhoneNum());
		    setResult(0x110, intent);
		    finish();
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only From==1 forwards a returned 'result' string, as 'address' with code 0x1102. A null
	    // data Intent leaves this activity open.
	    if(from==1){
		Intent intent=new Intent();
		if(data!=null){
		    intent.putExtra("address", data.getStringExtra("result"));
		    setResult(0x1102, intent);
		    finish();
		}
	    }
	}
	
	@Override
	public void onPorgressClick(int index, View v) {
	    // Example: index 1 looks up 'B', and the position for the B section is passed straight to
	    // setSelection.
	    int position=maAdapter.getPositionForSection(mTitles[index].charAt(0));
	    mListView.setSelection(position);
	}
	
	@Override
	public void onClick(View v) {
	    super.onClick(v);
	    switch (v.getId()) {
	    case R.id.family_title_back:
		finish();
	    break;
	    }
	}
	private void invite(int position) {
	    phoneNum=shownContact(position).getPhoneNum();
	    getInviteCode();
	}
	private ContactInfo shownContact(int position) {
	    // A null or empty search means the adapter holds the full list; otherwise it holds
	    // searchedContactInfos. The same position therefore indexes the list currently on screen.
	    if(search==null||"".equals(search)) return orignalContactInfos.get(position);
	    return searchedContactInfos.get(position);
	}
	private void sendSmsWithBody(String message) {//通过短信应用发短信
	    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
	    // phoneNum is the number stored by invite before the request was sent. Another invite made
	    // before the reply arrives changes the recipient.
	    sendIntent.setData(Uri.parse("smsto:" + phoneNum));
	    sendIntent.putExtra("sms_body", message);
	    context.startActivity(sendIntent);

	}

	private void dimiss() {
	    if (mPop != null) {
		mPop.dismiss();
	    }
	}
	
	private void getInviteCode(){
	    // The popup is created once and reused. For each request it is dismissed and shown again,
	    // and it is closed by dimiss when the server answers or fails.
	    if(mPop==null)
		mPop=new SendInvitePop(context);
		mPop.dismiss();
		mPop.showSend("0");
		InviteRequestUtil.sendInviteCode("", "", new BaseRequestCallBack<JSONObject>(JSONObject.class) {
						@Override
						public void successCallBack(JSONObject result) {
							// errorCode 0 means success: the link in result.invitation is appended
							// to a localized message and sent by SMS.
							int value = result.getIntValue("errorCode");
							dimiss();
							if (value == 0) {
								
								//发送短信出前处理
								JSONObject resultModel = result.getJSONObject("result");
								String vaildCode = resultModel.getString("code");
								String inviteID = resultModel.getString("id");
								String inviteLink = resultModel.getString("invitation");
								if ("zhijia".equals("amy")) {
								    sendSmsWithBody(getString(
										R.string.yaoqing_amy) + inviteLink);
								} else {
								    sendSmsWithBody(getString(R.string.yaoqing)
										+ inviteLink);
								}
								
							} else {
								// Known error codes map to a toast or to RegisterErrorUtill's
								// popup. Any other code is passed to TokenUtils.
								if (value == 1303) {
								    ToastUtil.showToast(
								    		context,
										    R.string.User_already_exists);
								} 
								else if(value==1305){
								    ToastUtil.showToast(
									    	context,
									   R.string.There_is_no_family);
								}else if (value == 1122) {
									
								    RegisterErrorUtill.showPop(context, 1);
								} else if (value == 1123) {
								    RegisterErrorUtill.showPop(context, 2);							     
								} else {
									// tokenInvalidate runs only when isTokenInvalidate returns
									// false for this code.
									if(!TokenUtils.isTokenInvalidate(value)){
								                TokenUtils.tokenInvalidate();
								        }
								}
							}

						}

						@Override
						public void failureCallBack(String result) {
						        // On failure the popup is closed and a time-out toast is shown; no
						        // SMS is sent.
						        dimiss();
							ToastUtil.showToast(
									context,
									R.string.Request_time_out);

						}
					});
	}
}
