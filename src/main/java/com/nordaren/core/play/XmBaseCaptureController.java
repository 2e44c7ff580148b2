/*
 * Adds snapshot capture to the play controllers: xmCapture builds a .jpg path, runs the subclass's
 * capture on a parallel NetAsyncTask and reports the saved path or an error to the listener.
 * mCaptureTask blocks a new capture until the running one is done and is cleared by the task
 * itself.
 */
package com.nordaren.core.play;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.net.NetAsyncTask;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.INordaRenCaptureCtrl;
import com.nordaren.core.sysInterface.OnXmListener;

import java.io.File;

public abstract class XmBaseCaptureController extends XmBasePlayController implements INordaRenCaptureCtrl{
    NetAsyncTask.NetFutureTask mCaptureTask;
    /**
     *
     * @return  if the directory filepath can not be created, return null
     */
    protected String buildJpgFilePathname(String filepath, String filename){
        File path = new File(filepath);
        if(!path.exists()){
            boolean b = path.mkdirs();
            if(!b)return null;
        }
        if(!filename.endsWith(".jpg")){
            filename += ".jpg";
        }
        if(!filepath.endsWith(File.separator)){
            filepath += File.separator;
        }
        return filepath + filename;
    }
	@Override
	public boolean xmCapture(String filepath, String filename,
			final OnXmListener<String> lis) {
		
		// Only one capture runs at a time; a second call gets an error through the listener and
		// false.
		if(mCaptureTask!=null && !mCaptureTask.isDone()){
            lis.onErr( new XmErrInfo(153L,500001,"task already running"));
			return false;
		}
		
		String ts = buildJpgFilePathname(filepath, filename);
		if(ts==null){
			lis.onErr( new XmErrInfo(0,12L,""));
			return true;
		}
		final String pathname = ts;
		mCaptureTask = NetAsyncTask.executeParall(new Runnable() {
			
			@Override
			public void run() {
				
				
				boolean bres = xmCapture(pathname);
				if(bres){
					File file = new File(pathname);
					// a too small file is treated as a failed capture
					if(file.length()<30*1024){
						file.delete();
						lis.onErr(XmSystem.getInstance().xmGetErrInfo());
					}else{
						lis.onSuc(pathname);
					}
				}else{
					lis.onErr(XmSystem.getInstance().xmGetErrInfo());
				}
				
                mCaptureTask = null;
			}
		});
		return true;
	}

	protected abstract boolean xmCapture(String pathname);

}
