/*
 * Manual check of log4j2 rolling on a logger named "Test". It prints the logger's appenders, then
 * attaches a rolling file appender that rolls on a time interval or at 100 MB. It prints the
 * appenders again and then sleeps so the files can be watched.
 */
package com.syvitec.elfw.log;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.CompositeTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TimeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class TestLog {


    public static void test() {
        Logger logger  =(Logger) LogManager.getLogger("Test");

        logger.getAppenders();

        for(String appName : logger.getAppenders().keySet() ){
            System.out.println("1=>"+ appName );
        }


        LoggerContext ctx = (LoggerContext)LogManager.getContext( false );
        Configuration config = ctx.getConfiguration();

        PatternLayout layout =  PatternLayout.createDefaultLayout(config);

        SizeBasedTriggeringPolicy policy1 =  SizeBasedTriggeringPolicy.createPolicy("100M");

        // Interval "1" with modulate true rolls once per unit of the pattern's smallest date
        // field, which is the minute in "yyyyMMddHHmm".
        TriggeringPolicy policy2 = TimeBasedTriggeringPolicy.createPolicy("1", "true");

        // The composite rolls when either the time policy or the size policy fires.
        CompositeTriggeringPolicy  policy = CompositeTriggeringPolicy.createPolicy(policy2, policy1 );

        // The "%i" counter in the file pattern, bounded here by 1 and 10000, numbers files rolled
        // within the same minute.
        DefaultRolloverStrategy strategy = DefaultRolloverStrategy.createStrategy("10000",
                "1", null , null , null  , true, config);

        // Append "false" truncates any existing test.log when the appender starts.
        Appender appender =  RollingFileAppender.createAppender("C:\\Temp/logs/file/test.log", "C:\\Temp/logs/file/test_%d{yyyyMMddHHmm}_%i.log" , "false",
                "File", "true", "512", "true", policy, strategy, layout, null,
                 "false", "false", null, config);


        logger.addAppender(appender);
        // The appender was built unstarted, so it must be started before it will write.
        appender.start();




        for(String appName : logger.getAppenders().keySet() ){
            System.out.println("2=>"+ appName );
        }




        logger.setLevel(Level.INFO);

        // A thousand 10-second sleeps keep the process alive for about 10,000 seconds, roughly 2.8
        // hours. Nothing is logged during that time.
        for(int i =0; i < 1000 ;i ++ ){
            try {

                Thread.sleep(10 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    public static void main(String[] args) {

        test();

    }

}
