/* Stand-in for wandersnail's commons library (not served here): the thread an observer method is
   run on when an event is posted to it. */
package cn.wandersnail.commons.poster;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RunOn {
    ThreadMode value() default ThreadMode.UNSPECIFIED;
}
