/*
 * Marker annotation for methods and types, recorded in class files but not kept for reflection at
 * run time; its flag defaults to false.
 */
package app.render;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Critical {
    boolean critical() default false;
}
