/*
 * Maps a HUD gravity to its enter or exit animation resource: top and bottom slide, center fades.
 */
package cc.miterio.base.widget.svprogresshud;

import android.view.Gravity;

import cn.ioby.base.R;

public class SVProgressHUDAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Only an exact TOP, CENTER or BOTTOM matches, so combined values such as
     * TOP|CENTER_HORIZONTAL fall to default and return INVALID (-1); callers must check for it
     * before using the result as a resource.
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int animRes;
        switch (gravity) {
            case Gravity.TOP:
                animRes = isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
                break;
            case Gravity.CENTER:
                animRes = isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
                break;
            case Gravity.BOTTOM:
                animRes = isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
                break;
            default:
                animRes = INVALID;
        }

        return animRes;
    }

}
