/*
 * Adds a file log at runtime for loggers under "net.renretro.client", writing DEBUG and above to
 * logs/rocket-client.log. init builds a timestamped layout, a rollover trigger and a one-backup
 * strategy, starts the appender, registers it on a new logger config, then refreshes existing
 * loggers so they pick up the change.
 */
package net.renretro.game.client.mod;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.CompositeTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.OnStartupTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

public final class RocketClientLogging {
    private static final String MAX_FILE_SIZE = "5 MB";

    public static void init() {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();

        PatternLayout fileLayout = PatternLayout.newBuilder()
                .withPattern("%d{yyyy-MM-dd HH:mm:ss} %-5level [%t] %c{1} - %msg%n")
                .build();

        // Rolls the file over at startup when it already holds at least one byte, or once it grows
        // past MAX_FILE_SIZE.
        CompositeTriggeringPolicy triggeringPolicy = CompositeTriggeringPolicy.createPolicy(
                new TriggeringPolicy[]{OnStartupTriggeringPolicy.createPolicy(1L),
                SizeBasedTriggeringPolicy.createPolicy(MAX_FILE_SIZE)}
        );

        // With a maximum of 1, only rocket-client-1.log is kept as a backup, and each rollover
        // replaces it.
        DefaultRolloverStrategy rolloverStrategy = DefaultRolloverStrategy.newBuilder()
                .withMax("1")
                .build();

        RollingFileAppender rocketClientFileAppender = RollingFileAppender.newBuilder()
                .setName("RocketClientFileAppender")
                .withFileName("logs/rocket-client.log")
                .withFilePattern("logs/rocket-client-%i.log")
                .setLayout(fileLayout)
                .withPolicy(triggeringPolicy)
                .withStrategy(rolloverStrategy)
                .build();

        // The appender is started before any logger is attached to it.
        rocketClientFileAppender.start();

        // Additivity false keeps these events out of parent loggers' appenders.
        LoggerConfig clientConfig = new LoggerConfig("net.renretro.client", Level.DEBUG, false);
        clientConfig.addAppender(rocketClientFileAppender, Level.DEBUG, null);
        config.addLogger("net.renretro.client", clientConfig);

        // Loggers that already exist only see the new config after this call.
        context.updateLoggers();
    }

}
