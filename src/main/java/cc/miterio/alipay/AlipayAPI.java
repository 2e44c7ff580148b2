package cc.miterio.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order through the pay service. Blocks until the service answers, so it is called off
 * the main thread.
 */
public class AlipayAPI {

    /**
     * The service's answer as its fields: resultStatus ("9000" paid, "8000" waiting, anything else
     * not paid), result and memo. The answer text holds them as key={value} joined by ";".
     */
    public static Map<String, String> pay(Activity activity, String orderInfo) {
        // Blocks until the pay service answers, so this must never run on the main thread.
        String answer = new PayTask(activity).pay(orderInfo, true);
        Map<String, String> result = new HashMap<String, String>();
        if (answer == null) {
            return result;
        }
        for (String part : answer.split(";")) {
            int eq = part.indexOf("={");
            // A part such as resultStatus={9000} gives the key resultStatus and the value 9000.
            // Parts with no "={", or with no closing brace, are skipped.
            if (eq > 0 && part.endsWith("}")) {
                result.put(part.substring(0, eq).trim(), part.substring(eq + 2, part.length() - 1));
            }
        }
        // An answer with no memo field keeps its whole raw text under memo.
        if (!result.containsKey("memo")) {
            result.put("memo", answer);
        }
        return result;
    }
}
