/*
 * Sets up one log4j logger for the config client when the class loads. It builds a log directory
 * from system properties, attaches a daily-rolling GBK file appender at INFO and passes the logger
 * to ConfigClientLog and ClientWorkerLog. If the file cannot be opened, it falls back to a console
 * appender. The static block runs before logger() can return anything, so callers always get the
 * configured instance.
 */
package com.alipay.config.client.log;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * 日志管理器
 * Class ConfigLoggerManager.
 */
public class ConfigLoggerManager {

    private static final String LOGGER_NAME                 = "com.alipay.config.client";

    private static final String LOGGER_FILE_NAME            = "config.client.log";

    /**
     * Rolls the file over once a day, adding a dot and the year-month-day to the old file's name.
     */
    private static final String APPENDER_DAY_DATE_PATTERN   = "'.'yyyy-MM-dd";

    private static final String APPENDER_PATTERN            = "%d %-5p - %m%n";

    private static final Logger logger                      = Logger.getLogger(LOGGER_NAME);

    static {
        // Any exception is only logged, so the class still loads, but the setLogger calls after a
        // failing step are skipped.
        try {
            ConfigLoggerManager.initialize();
            ConfigClientLog.setLogger(logger);
            ClientWorkerLog.setLogger(logger);
        } catch (Exception e) {
            if (ConfigLoggerManager.logger.isInfoEnabled()) {
                ConfigLoggerManager.logger
                    .info("[config-client] Unexpected exception in logger initialization: "
                          + e);
            }
        }
    }

    public static Logger logger() {
        return ConfigLoggerManager.logger;
    }

    private static void initialize() {
        String dirPath = ConfigLoggerManager.ensureLogRootDirCreated();
        String fullFileName = dirPath + ConfigLoggerManager.LOGGER_FILE_NAME;
        PatternLayout layout = new PatternLayout(ConfigLoggerManager.APPENDER_PATTERN);
        try {
            // The constructor opens the file at once, which is where an IOException can arise.
            DailyRollingFileAppender logAppender = new DailyRollingFileAppender(layout,
                fullFileName, ConfigLoggerManager.APPENDER_DAY_DATE_PATTERN);
            logAppender.setAppend(true);
            logAppender.setEncoding("GBK");
            logAppender.setThreshold(Level.INFO);
            logAppender.setName("logfile");
            ConfigLoggerManager.logger.addAppender(logAppender);
            // Turning additivity off keeps these messages out of parent and root appenders.
            ConfigLoggerManager.logger.setAdditivity(false);
            ConfigLoggerManager.logger.setLevel(Level.INFO);
        } catch (IOException e) {
            // The fallback keeps INFO level and returns early, skipping the FileAppender scan
            // below.
            ConfigLoggerManager.logger.addAppender(new ConsoleAppender());
            ConfigLoggerManager.logger.setLevel(Level.INFO);
            ConfigLoggerManager.logger.warn(
                "[Global] Failed to initialize file appender, use console for log.", e);
            return;
        }
        // The last FileAppender found wins; if there is none, the method returns without the
        // initialized message.
        FileAppender myFileAppender = null;
        for (Enumeration<?> appenders = ConfigLoggerManager.logger.getAllAppenders(); appenders
            .hasMoreElements();) {
            Appender appender = (Appender) appenders.nextElement();
            if ((appender != null) && (appender instanceof FileAppender)) {
                myFileAppender = (FileAppender) appender;
            }
        }
        if (myFileAppender == null) {
            return;
        }
        if (ConfigLoggerManager.logger.isInfoEnabled()) {
            ConfigLoggerManager.logger.info("[Global] Logger is initialized.");
        }
    }

    private static String ensureLogRootDirCreated() {
        // With loggingRoot set to /var/log the path is /var/log/confreg/; with it unset and
        // user.home set to /home/u it is /home/u/logs/confreg/. A trailing separator is always
        // added so the file name can be appended directly.
        String loggerRootPath = System.getProperty("loggingRoot");
        String logPath;
        if ((loggerRootPath == null) || loggerRootPath.isEmpty()) {
            String userHome = System.getProperty("user.home");
            if ((userHome == null) || userHome.isEmpty()) {
                userHome = "/home/admin";
            }
            if (!userHome.endsWith(File.separator)) {
                userHome = userHome + File.separator;
            }
            logPath = userHome + "logs" + File.separator + "confreg" + File.separator;
        } else {
            if (!loggerRootPath.endsWith(File.separator)) {
                loggerRootPath = loggerRootPath + File.separator;
            }

            logPath = loggerRootPath + "confreg" + File.separator;

        }
        File dir = new File(logPath);
        if (!dir.exists()) {
            // The result of mkdirs is ignored; if it fails, the error shows up later when the
            // appender opens the file.
            dir.mkdirs();
        }
        return logPath;
    }

}
