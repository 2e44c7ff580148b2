package cc.miterio.bywl.owl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * A video player with a full-screen button: the button asks the screen to go landscape or back
 * through ChangeListener, and the screen tells the player which mode it is in.
 */
public class JZVideoPlayerStandard extends FrameLayout {

    public interface ChangeListener {
        void changeToLand();

        void quitLand();
    }

    private final VideoView videoView;
    private final TextView fullscreenButton;
    private ChangeListener changeListener;
    /**
     * Mirrors what the screen last reported through changeToLandN or quitLandN; a tap on the
     * button does not change it.
     */
    private boolean land;

    public JZVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        fullscreenButton = new TextView(context);
        fullscreenButton.setText("[ ]");
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeListener == null) {
                    return;
                }
                // The button only asks. If the screen never calls changeToLandN, the next tap asks
                // for landscape again.
                if (land) {
                    changeListener.quitLand();
                } else {
                    changeListener.changeToLand();
                }
            }
        });
        // Added after the video view, so it is drawn over the video in the bottom end corner.
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /** The screen went landscape: the button now leaves full screen. */
    public void changeToLandN() {
        land = true;
        fullscreenButton.setText("[x]");
    }

    /** The screen went back to portrait: the button now enters full screen. */
    public void quitLandN() {
        land = false;
        fullscreenButton.setText("[ ]");
    }
}
