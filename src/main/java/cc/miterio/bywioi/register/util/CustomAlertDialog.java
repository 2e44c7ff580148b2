/*
 * Builds a non-cancellable alert dialog with a title, a message and up to two buttons, inflated
 * from a layout at 80% of the screen width. Callers set the title, content and buttons after
 * construction and then call show. show displays the divider between the buttons only when both
 * are visible. A button given null or empty text is hidden, so a one-button dialog needs only one
 * setter call.
 */
package cc.miterio.bywioi.register.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;

/**
 * 自定义提示框
 *
 */
public class CustomAlertDialog extends Dialog {
    private Context context;
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_negative;
    private Button btn_positive;
    private LinearLayout ll_divider;

    public CustomAlertDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        init();
    }

    private void init() {
        // The context must be an Activity, or this cast throws ClassCastException; its window
        // manager supplies the display size.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_alert_dialog, null);
        // Width is 80% of the display width, e.g. a 1080-pixel-wide display gives 864 pixels;
        // height asks to match the parent.
        setContentView(v, new ViewGroup.LayoutParams((int) (display.getWidth() * 0.8), ViewGroup.LayoutParams.MATCH_PARENT));
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        btn_negative = (Button) v.findViewById(R.id.btn_negative);
        btn_positive = (Button) v.findViewById(R.id.btn_positive);
        ll_divider = (LinearLayout) v.findViewById(R.id.ll_divider);

        // Neither the back key nor a touch outside closes the dialog, so it closes only when code
        // dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * Null or empty text hides the button and leaves its earlier text and listener in place;
     * otherwise the button is shown with the new text and listener.
     */
    public void setNegativeButton(String text, View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(text)) {
            btn_negative.setVisibility(View.GONE);
        } else {
            btn_negative.setVisibility(View.VISIBLE);
            btn_negative.setText(text);
            btn_negative.setOnClickListener(onClickListener);
        }
    }

    public void setPositiveButton(String text, View.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(text)) {
            btn_positive.setVisibility(View.GONE);
        } else {
            btn_positive.setVisibility(View.VISIBLE);
            btn_positive.setText(text);
            btn_positive.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void show() {
        // Divider visibility is decided here rather than in the setters, so the buttons may be
        // configured in any order before show.
        if (btn_negative.getVisibility() == View.VISIBLE && btn_positive.getVisibility() == View.VISIBLE) {
            ll_divider.setVisibility(View.VISIBLE);
        } else {
            ll_divider.setVisibility(View.GONE);
        }
        super.show();
    }
}
