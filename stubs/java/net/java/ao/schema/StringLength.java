/* Stand-in for the host ActiveObjects annotation that activeobjects 0.8.2 lacks. */
package net.java.ao.schema;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Length of a text column; -1 makes it unbounded text. The host applies it after migration. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StringLength {
    int value();
}
