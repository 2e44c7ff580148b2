/*
 * Builds and shows one-off iOS-style alert, confirm, text-input and action-sheet dialogs from
 * static helpers. Each helper creates a new AlertDialog or ActionSheetDialog, calls builder()
 * before its setters, and finishes with show(). Most button callbacks are wrapped so the caller's
 * listener runs first and the dialog then dismisses itself; some listeners are instead handed to
 * AlertDialog unwrapped. Default button labels come from string resources. The quality picker
 * builds a list, passes it to showListDialog, and adjusts the clicked index before reporting it.
 */
package cc.miterio.bywl.owl.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cc.miterio.base.widget.iosdialog.ActionSheetDialog;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.byzj.R;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
    /**
     * OK-only message: the wrapper only dismisses, so no caller code runs on the tap.
     */
    public static void showMessage(Context context, String msg) {
        // The dialog is held in a final local so the anonymous click handler can dismiss this same
        // instance.
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setPositiveButton(context.getString(R.string.str_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }).setMsg(msg).show();
    }

    public static void showMessage(Context context, String msg, @NonNull final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setPositiveButton(context.getString(R.string.str_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        }).setMsg(msg).show();
    }

    /**
     * autoClose sets both outside-touch and back-key cancelling. With false, the OK button is the
     * way out, and its tap runs the listener (if any) and then dismisses.
     */
    public static void showMessage(Context context, String msg, boolean autoClose, @NonNull final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setPositiveButton(context.getString(R.string.str_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        }).setCanceledOnTouchOutside(autoClose).setCancelable(autoClose).setMsg(msg).show();
    }

    /**
     * Caller supplies the title and button label instead of the R.string.str_ok label.
     */
    public static void showMessage(Context context, String title, String msg, String btnText, boolean autoClose, @NonNull final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setPositiveButton(btnText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        }).setTitle(title).setCanceledOnTouchOutside(autoClose).setCancelable(autoClose).setMsg(msg).show();
    }


    /**
     * Dismissal sits inside the null check, so with a null listener tapping OK leaves the dialog
     * open. The cancel button gets a null listener, which leaves its handling to AlertDialog.
     */
    public static void showConfirm(Context context, String msg, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setMsg(msg)
                .setPositiveButton(context.getString(R.string.str_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view);
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton(context.getString(R.string.str_cancel), null).show();
    }

    /**
     * nagText labels the negative (cancel) button and posText the positive one. As above, OK
     * dismisses only when listener is non-null.
     */
    public static void showConfirm(Context context, String title, String msg, String nagText, String posText, final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setMsg(msg)
                .setPositiveButton(posText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view);
                            dialog.dismiss();
                        }
                    }
                }).setTitle(title).setNegativeButton(nagText, null).show();
    }

    /**
     * onPositiveClickListener is attached to the cancel (negative) button, while listener handles
     * OK. This wrapper does not dismiss on cancel itself. The dialog is returned so the caller can
     * keep a handle on it.
     */
    public static AlertDialog showConfirm(Context context, String msg, final View.OnClickListener listener, final View.OnClickListener onPositiveClickListener) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setMsg(msg)
                .setPositiveButton(context.getString(R.string.str_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view);
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton(context.getString(R.string.str_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(v);
                }
            }
        }).show();
        return dialog;
    }


    /**
     * listener handles OK and dismisses only when non-null. neutralListener goes to the neutral
     * button and posListener to the cancel button, both handed to AlertDialog unwrapped.
     */
    public static AlertDialog showConfirmWithNeutral(Context context, String msg, String neutralText, final View.OnClickListener listener, View.OnClickListener neutralListener, View.OnClickListener posListener) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setMsg(msg)
                .setPositiveButton(context.getString(R.string.str_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view);
                            dialog.dismiss();
                        }
                    }
                }).setNeutralButton(neutralText, neutralListener).setNegativeButton(context.getString(R.string.str_cancel), posListener).show();
        return dialog;
    }


    /**
     * 弹出一个输入框
     *
     * @param mContext
     * @param title
     * @param inputText
     * @param listener
     */
    public static AlertDialog showInputDialog(Context mContext, String title, String inputText, final OnInputCompleteListener listener) {

        // Input mode is what lets the OK handler read getInputText(). Outside touches are turned
        // off, so a touch outside the dialog does not close it.
        final AlertDialog alertDialog = new AlertDialog(mContext);
        alertDialog.builder()
                .setInputMode(true)
                .setTitle(title)
                .setNegativeButton(mContext.getString(R.string.dialog_cancel), null)
                .setPositiveButton(mContext.getString(R.string.dialog_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The text is read at tap time and before dismiss, so it holds
                                // what the user typed. This local shadows the inputText parameter.
                                String inputText = alertDialog.getInputText();
                                if (listener != null) {
                                    listener.onClick(inputText);
                                }
                                alertDialog.dismiss();
                            }
                        })
                .setMsgTextPosition(1).setInputTextPosition(1)
                .setCanceledOnTouchOutside(false);

        // inputText goes to setMsg, not into the input field, and only when it is non-null and
        // non-empty; a null inputText leaves the message unset.
        if (!TextUtils.isEmpty(inputText)) {
            alertDialog.setMsg(inputText);
        }
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 弹出一个输入框
     *
     * @param mContext
     * @param title
     * @param inputText
     * @param listener
     */
    public static AlertDialog showInputDialog(Context mContext, String title, String inputText, final OnInputCompleteListener listener, final View.OnClickListener cancel) {

        // Same as the four-argument form, except cancel is attached to the negative button so the
        // caller can react to cancelling.
        final AlertDialog alertDialog = new AlertDialog(mContext);
        alertDialog.builder()
                .setInputMode(true)
                .setTitle(title)
                .setNegativeButton(mContext.getString(R.string.dialog_cancel), cancel)
                .setPositiveButton(mContext.getString(R.string.dialog_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String inputText = alertDialog.getInputText();
                                if (listener != null) {
                                    listener.onClick(inputText);
                                }
                                alertDialog.dismiss();
                            }
                        })
                .setMsgTextPosition(1).setInputTextPosition(1)
                .setCanceledOnTouchOutside(false);

        if (!TextUtils.isEmpty(inputText)) {
            alertDialog.setMsg(inputText);
        }
        alertDialog.show();
        return alertDialog;
    }

    /**
     * model must be non-null, since startsWith is called on it. mVideoQuality is passed on as the
     * zero-based position to highlight.
     */
    public void showQualityDialog(Context mContext, String model, int mVideoQuality, final OnItemSelectedListener listener) {
        List<String> quality = new ArrayList<>();
        quality.add(mContext.getString(R.string.str_high_quality));
        quality.add(mContext.getString(R.string.str_middle_quality));
        if (!model.startsWith("00F3")) {//该型号前缀不提供低画质
            quality.add(mContext.getString(R.string.str_low_quality));
        }
        DialogUtils.showListDialog(mContext, mContext.getString(R.string.str_quality_select),
                quality, mVideoQuality, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The reported value is which minus one; for example, which 2 is reported
                        // as 1.
                        listener.onItemSelected(which - 1);
                    }
                });
    }

    /**
     * selectItem is compared with zero-based list positions, so a value outside 0..size-1, such as
     * -1, highlights nothing. A null content list gives a sheet with only the title. One listener
     * is shared by every item, so it must tell items apart by the index it receives.
     */
    public static void showListDialog(Context mContext, String title, List<String> content, int selectItem, ActionSheetDialog.OnSheetItemClickListener mListener) {
        ActionSheetDialog mActionSheet = new ActionSheetDialog(mContext);
        mActionSheet.builder().setCancelable(true).setTitle(title);
        if (content != null) {
            for (int i = 0; i < content.size(); i++) {
                if (i == selectItem) {
                    mActionSheet.addSheetItem(content.get(i), ActionSheetDialog.SheetItemColor.Red, mListener);
                } else {
                    mActionSheet.addSheetItem(content.get(i), ActionSheetDialog.SheetItemColor.Blue, mListener);
                }
            }
        }
        mActionSheet.show();
    }


    /**
     * Callback for showQualityDialog, given the adjusted index.
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(int i);
    }

    /**
     * Callback for the input dialog's OK button, given the text read at tap time.
     */
    public interface OnInputCompleteListener {
        public void onClick(String s);
    }
}
