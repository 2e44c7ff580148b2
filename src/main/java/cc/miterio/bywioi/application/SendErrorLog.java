/*
 * Uploads crash-report .txt files from the bywioi/error folder on external storage to the
 * error-log endpoint, and deletes each file once its upload succeeds. The constructor starts the
 * worker thread at once, so every new instance makes one pass over the folder and the caller never
 * waits. For each file, the thread reads the full text and adds the device model, manufacturer,
 * SDK level, app version and a type of "2". It then posts these fields through HttpUtil.
 */
package cc.miterio.bywioi.application;

import cc.miterio.bywioi.constants.Constant;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cc.miterio.bywioi.util.HttpUtil;
import cc.miterio.bywioi.util.PhoneUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class SendErrorLog {
        private Context mContext;

        // the crash-report server: a setting (errorlog.base), by default on this machine
        private String errReportUrl = System.getProperty("errorlog.base", Constant.CLOUD_BASE) + "appErrorLog/errorUpLoad";
        /**
         * The folder whose .txt files are uploaded; files with any other ending are ignored.
         */
        private String dir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/bywioi/error";
        private static final String CRASH_REPORTER_EXTENSION = ".txt";

        /**
         * The context is kept only so the worker can read the app version. The upload thread is
         * already running when the constructor returns, so there is no separate start call.
         */
        public SendErrorLog(Context mContext) {
            this.mContext = mContext;
            sendFileToServer sendFiles = new sendFileToServer();
            sendFiles.start();// 启动线程
        }
        /**
         * 获取日志文件列表
         */
        private String[] getCrashReportFiles() {
            File filesDir = new File(dir);
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(CRASH_REPORTER_EXTENSION);
                }
            };
            return filesDir.list(filter);
        }

        /**
         * 发送错误文件到服务器并在发送成功后删除文件
         */
        private class sendFileToServer extends Thread {
            @Override
            public void run() {
                // A single try covers the whole loop. An exception on any file ends the pass and
                // leaves that file and all later ones in place for the next instance.
                try {
                    String[] crFiles = getCrashReportFiles();
                    if (crFiles != null && crFiles.length > 0) {
                        // The TreeSet sorts names alphabetically, so files are sent in name order;
                        // for example, a.txt goes before b.txt.
                        TreeSet<String> sortedFiles = new TreeSet<String>();
                        sortedFiles.addAll(Arrays.asList(crFiles));
                        if(sortedFiles.size()>0){
                            for (String fileName : sortedFiles) {
                                File cr = new File(dir, fileName);
                                FileInputStream fis = new FileInputStream(cr);

                                String content = "";
                                if (fis != null) {
                                    InputStreamReader inputreader = new InputStreamReader(
                                            fis);
                                    BufferedReader buffreader = new BufferedReader(
                                            inputreader);
                                    String line = "";
                                    // readLine removes line endings, so every line is re-joined
                                    // with a newline and the content always ends with one.
                                    while ((line = buffreader.readLine()) != null) {
                                        content += line + "\n";
                                    }
                                    fis.close();
                                }
                                Map<String, String> map = new HashMap<String, String>();
                                String phoneModel = "" + Build.MODEL; // 手机型号
                                String phoneCompany = "" + Build.MANUFACTURER; // 手机厂商
                                String SDK = "" + Build.VERSION.SDK_INT; // 系统版本
                                String appVersion = PhoneUtil.getVersionName(mContext);
                                map.put("phoneModel", phoneModel);
                                map.put("phoneCompany", phoneCompany);
                                map.put("sdk", SDK);
                                map.put("type", "2");
                                map.put("appVersion", appVersion);
                                map.put("error", content);
                                // Only a status of 0 counts as success. Any other value keeps the
                                // file on disk, so a later SendErrorLog sends it again.
                                int status = HttpUtil.HttpClientDoPost(map, errReportUrl);
                                System.out.println(status);
                                if (status == 0) {
                                    cr.delete();
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

}
