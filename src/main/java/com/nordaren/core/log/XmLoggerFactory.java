package com.nordaren.core.log;

import com.nordaren.extra.log.XmExtraLogger;
import com.nordaren.extra.log.XmLogFactory;

/**
 * Hands the camera core its logger and the logger's settings, both served by the extra log.<br>
 */
public class XmLoggerFactory {

    public static class XmLoggerInfo {
        public IXmLogger logger;
        public IXmLogConfig configer;
    }

    public static XmLoggerInfo getXmLogger() {
        XmExtraLogger extraLogger = XmLogFactory.getXmExtraLog();
        XmLoggerInfo info = new XmLoggerInfo();
        // One extra-log object serves as both, so settings made through configer apply to logger.
        info.logger = extraLogger;
        info.configer = extraLogger;
        return info;
    }
}
