/* Stand-in for wandersnail's commons library (not served here): marks an observer method that the
   event source (the BLE library) calls when the matching event is posted. */
package cn.wandersnail.commons.observer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Observe {
}
