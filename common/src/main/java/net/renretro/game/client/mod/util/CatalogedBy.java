/*
 * Runtime-visible annotation for types; it holds one class reference that reflection can read
 * while the program runs.
 */
package net.renretro.game.client.mod.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CatalogedBy {
    Class<?> value();
}
