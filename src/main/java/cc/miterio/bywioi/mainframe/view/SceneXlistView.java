/*
 * Shows up to three scene entries as ImageTextView items inflated from R.layout.view_image_text. A
 * hint click on any item is passed to an outside listener together with the HostSceneInfo shown
 * there. setContent fills the items and records the infos in a fixed three-slot array. onHintClick
 * maps the clicked view's id to that slot and to the matching on1, on2 or on3 callback. Until
 * setContent has stored a slot, the callback for it receives null.
 */
package cc.miterio.bywioi.mainframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;

public class SceneXlistView extends LinearLayout implements ImageTextView.OnHintClickListener {
    private LinearLayout mRootView;
    private ImageTextView mItv1,mItv2,mItv3;
    private OnHintClickListener onHintClickListener;
    private HostSceneInfo[] infos=new HostSceneInfo[3];
    public SceneXlistView(Context context) {
        super(context);
        initView(context);
    }

    public SceneXlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SceneXlistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SceneXlistView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
    public void setOnHintClickListener(OnHintClickListener onHintClickListener) {
        this.onHintClickListener = onHintClickListener;
    }

    private void initView(Context context) {
        // Inflating with a null parent returns the layout root itself, which is then added as the
        // only child and fills this view.
        mRootView= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_image_text,null);
        mItv1= (ImageTextView) mRootView.findViewById(R.id.view_scene_x_itv1);
        mItv2= (ImageTextView) mRootView.findViewById(R.id.view_scene_x_itv2);
        mItv3= (ImageTextView) mRootView.findViewById(R.id.view_scene_x_itv3);
        addView(mRootView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // Each item gets this view as hint listener, so clicks on all three items reach onHintClick.
        mItv1.setOnHintClickListener(this);
        mItv2.setOnHintClickListener(this);
        mItv3.setOnHintClickListener(this);
    }

    @Override
    public void onHintClick(View v) {
        // Without a registered listener, hint clicks are ignored; ids other than the three items
        // fall through with no effect.
        if (onHintClickListener!=null){
            switch (v.getId()){
                case R.id.view_scene_x_itv1:onHintClickListener.on1HintClick(v, infos[0]);break;
                case R.id.view_scene_x_itv2:onHintClickListener.on2HintClick(v,infos[1]);break;
                case R.id.view_scene_x_itv3:onHintClickListener.on3HintClick(v,infos[2]);break;
                default:;
            }
        }
    }

    /**
     * The array needs at least one element, because infos[0] is read unconditionally; an empty
     * array throws ArrayIndexOutOfBoundsException. Items beyond the given length have their hint
     * cancelled, and elements past the third are ignored. For example, two infos fill items 1 and
     * 2, cancel item 3's hint and store slots 0 and 1.
     */
    public void setContent(HostSceneInfo[] infos){
        mItv1.setImageAndText(infos[0].getSceneName(),infos[0].getPic());
        if (infos.length<2){
            mItv2.cancelHint();
            mItv3.cancelHint();
            this.infos[0]=infos[0];
        }else {
            mItv2.setImageAndText(infos[1].getSceneName(),infos[1].getPic());
            if (infos.length<3){
                mItv3.cancelHint();
                this.infos[0]=infos[0];
                this.infos[1]=infos[1];
            }else {
                mItv3.setImageAndText(infos[2].getSceneName(),infos[2].getPic());
                this.infos[0]=infos[0];
                this.infos[1]=infos[1];
                this.infos[2]=infos[2];
            }
        }
    }

    /**
     * Each callback matches one item position and receives the clicked view and the HostSceneInfo
     * stored for that position.
     */
    public interface OnHintClickListener{
        void on1HintClick(View v,HostSceneInfo info);
        void on2HintClick(View v,HostSceneInfo info);
        void on3HintClick(View v,HostSceneInfo info);
    }
}
