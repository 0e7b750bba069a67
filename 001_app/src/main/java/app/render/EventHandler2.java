/*
 * A method annotation kept at runtime so it is readable through reflection, carrying a priority
 * and a cancelled-event flag.
 */
package app.render;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler2 {

    Priority2 priority() default Priority2.NORMAL;

    boolean receiveCancelled() default false;

}
