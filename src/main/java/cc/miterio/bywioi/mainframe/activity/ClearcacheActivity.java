/*
 * Shows the app's total cache size and clears the cache after the user confirms. xUtils
 * annotations bind the layout and view fields, and @Event routes taps on the clear row to onClick.
 * The title bar content comes from the setLeftId, setRightId and setTitle overrides. initView
 * reads the size from DataCleanManager, and the confirm dialog's positive button clears the cache
 * and resets the label.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.util.DataCleanManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.clearcache)
public class ClearcacheActivity extends BaseActivity {
    @ViewInject(R.id.clear)
    private LinearLayout clear;
    @ViewInject(R.id.cache)
    private TextView cache;
    private Context context;

    private final int CLEAN_SUC = 1001;
    private final int CLEAN_FAIL = 1002;

    @Override
    protected Object setLeftId() {
        return R.drawable.newback_head;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.setting);
    }

    @Override
    public void initView() {
        context = this;
        // A failure to compute the size is only printed, which leaves the label as the layout set
        // it.
        try {
            String value = DataCleanManager.getTotalCacheSize(context);
            cache.setText(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * xUtils calls this private method by reflection for taps on R.id.clear, so its id must match
     * the annotation.
     */
    @Event(R.id.clear)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                onClickCleanCache();
                break;
            default:
                break;
        }
    }

    /**
     * 清空缓存
     */
    private void onClickCleanCache() {
        getConfirmDialog(context, "是否清空缓存?", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DataCleanManager.clearAllCache(context);
                // The label is set to a fixed 0KB rather than re-reading the size after clearing.
                cache.setText("0KB");
            }
        }).show();
    }

    /**
     * This is static, so other screens can reuse it. The message is parsed as HTML, the positive
     * button runs the given listener, and the negative button has no listener, so it only closes
     * the dialog.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String message,
                                                       DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("确定", onClickListener);
        builder.setNegativeButton("取消", null);
        return builder;
    }

    public static AlertDialog.Builder getDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
