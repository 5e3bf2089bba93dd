/*
 * Sends DEBUG-and-above events from the net.renretro.client logger to logs/rocket-client.log,
 * emptying that file first. It truncates the file, builds a pattern layout and an appending file
 * appender, and registers a logger config for that logger on the live Log4j configuration. It then
 * refreshes the loggers.
 */
package net.renretro.game.client.mod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

public final class RocketClientLogging {
   public static void init() {
      // Attempt to truncate the previous log contents
      try {
         // Without CREATE, a missing file or logs folder throws an IOException, which is ignored
         // so the setup still continues.
         Files.newBufferedWriter(Paths.get("logs/rocket-client.log"), StandardOpenOption.TRUNCATE_EXISTING).close();
      } catch (IOException ignored) {
      }
      // Set debug log level for net.renretro.client logger
      LoggerContext context = (LoggerContext) LogManager.getContext(false);
      Configuration config = context.getConfiguration();
      PatternLayout fileLayout = PatternLayout.newBuilder()
              .withPattern("%d{yyyy-MM-dd HH:mm:ss} %-5level [%t] %c{1} - %msg%n")
              .build();
      FileAppender rocketClientFileAppender = FileAppender.newBuilder()
              .setName("RocketClientFileAppender")
              .withFileName("logs/rocket-client.log")
              .setLayout(fileLayout)
              .withAppend(true)
              .build();
      // The appender must be started before it can take events.
      rocketClientFileAppender.start();
      // Additivity false keeps these events out of parent loggers and their appenders.
      LoggerConfig clientConfig = new LoggerConfig("net.renretro.client", Level.DEBUG, false);
      clientConfig.addAppender(rocketClientFileAppender, Level.DEBUG, null);
      config.addLogger("net.renretro.client", clientConfig);
      // Loggers that were obtained earlier only pick up the new config after this refresh.
      context.updateLoggers();
   }
}
