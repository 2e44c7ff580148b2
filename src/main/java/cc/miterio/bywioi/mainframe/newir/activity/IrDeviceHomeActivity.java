package cc.miterio.bywioi.mainframe.newir.activity;


public class IrDeviceHomeActivity extends android.app.Activity {
}
