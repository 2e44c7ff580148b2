/*
 * Shows a full-screen popup that reports the progress of a send. showSend displays a spinning ring
 * with a waiting message, and success or failed then swap the ring for a result icon and text. The
 * constructor inflates the layout, builds the PopupWindow and prepares the rotation once, so one
 * instance can be reused for repeated sends. The expected order of calls is showSend, then success
 * or failed, then dismiss or a touch on the content to close it.
 */
package cc.miterio.bywioi.invite.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;

public class SendInvitePop {
	private PopupWindow popupWindow;
	private View view; 
	private ImageView result ;
	private TextView state ;
	private Animation animation;
	private ImageView top;
	
	public SendInvitePop(Context context){
		 LayoutInflater inflater = LayoutInflater.from(context);
		 view = inflater.inflate(R.layout.pop_invite_send, null);
		 // Any touch on the popup content closes it. Returning false leaves the event unconsumed.
		 view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		 state = (TextView)view. findViewById(R.id.pop_invite_send_state_tv);
		 result = (ImageView)view. findViewById(R.id.pop_invite_send_result);
		 popupWindow = new PopupWindow(context);
		 top =(ImageView)view.findViewById(R.id.pop_invite_send_top);
		 popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		 popupWindow.setContentView(view); 
		 // The window needs a background drawable set, and an empty BitmapDrawable supplies one
		 // with no image.
		 popupWindow.setBackgroundDrawable( new BitmapDrawable()); 
		 initAnim();
	}
	
	public void showSend(String type){
		//显示发送中
		result.setVisibility(View.INVISIBLE);
		top.setVisibility(View.VISIBLE);//圈圈
		top.startAnimation(animation);//开始转圈
		// Type "0" shows the getCode text. Any other value, including null, shows the sending
		// text.
		if("0".equals(type)){
			state.setText(R.string.getCode);
		}else{
			state.setText(R.string.sending);//发送中......
		}
		
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	public void success(){
		//显示成功
		state.setVisibility(View.VISIBLE);
		result.setVisibility(View.VISIBLE);
		top.setVisibility(View.INVISIBLE);//圈圈
		top.setVisibility(View.INVISIBLE);//圈圈
		// The rotation repeats without end, so it keeps running until cleared here or in failed.
		top.clearAnimation();//清除动画
		result.setImageResource(R.drawable.invite_send_succ);
		state.setText(R.string.successful);
	}
	
	public void failed(){
		//显示失败
		state.setVisibility(View.VISIBLE);
		result.setVisibility(View.VISIBLE);
		// Mirrors success but shows the failure icon and text.
		top.setVisibility(View.INVISIBLE);//圈圈
		top.clearAnimation();//清除动画
		result.setImageResource(R.drawable.invite_send_fail);
		state.setText(R.string.fail);
	}
	
	private void initAnim(){
		// The ring rotates a full 0–360 degrees around its own centre (0.5f, 0.5f relative to
		// itself). A repeat count of -1 means infinite, and each turn takes 2000 ms. The linear
		// interpolator keeps the speed constant, so there is no pause between turns.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
		LinearInterpolator lin = new LinearInterpolator(); //设置插值器
		animation.setInterpolator(lin);
		animation.setRepeatCount(-1);  
		animation.setDuration(2000);
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
}
