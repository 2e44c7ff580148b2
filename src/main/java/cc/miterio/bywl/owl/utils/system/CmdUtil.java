/*
 * Runs a command through Runtime.exec and returns the first line of its standard output that
 * contains filter. Output is read line by line, and reading stops at the first match.
 */
package cc.miterio.bywl.owl.utils.system;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CmdUtil {
    /**
     * 调用shell指令用的方法。
     */
    public static String callCmd(String cmd, String filter) {
        String result = "";
        String line = null;
        InputStreamReader is = null;
        BufferedReader br = null;
        try {
            Process proc = Runtime.getRuntime().exec(cmd); // 执行程序或者linux命令

            is = new InputStreamReader(proc.getInputStream());   // 获取执行程序或者命令之后的信息流
            br = new BufferedReader(is);
            //执行命令cmd，只取结果中含有filter的这一行
            while ((line = br.readLine()) != null && line.contains(filter) == false)
                continue;
            // Reached on the first line containing filter or at end of stream; when no line
            // matches, line is null here, so null is returned.
            result = line;
            is.close();
            br.close();
        } catch (Exception e) {
            // result keeps whatever it held when the failure happened: the starting value if exec
            // or reading failed.
            e.printStackTrace();
        }finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
