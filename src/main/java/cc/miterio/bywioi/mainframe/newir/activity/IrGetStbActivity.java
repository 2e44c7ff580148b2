package cc.miterio.bywioi.mainframe.newir.activity;


public class IrGetStbActivity extends android.app.Activity {
}
