package cc.miterio.bywioi.custom;

/**
 * The waiting dialog, as util.MyDialog.
 */
public class MyDialog extends cc.miterio.bywioi.util.MyDialog {
}
