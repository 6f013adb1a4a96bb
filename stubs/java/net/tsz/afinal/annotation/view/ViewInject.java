// Working replacement for afinal's @ViewInject: marks an activity field that
// AFinalActivity.setContentView fills with the view of this id and binds to handlers.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * afinal's version also has longClick, itemLongClick, select and noSelected; this stub has only
 * these three.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	/** Name of a public method m(View) of the activity, called on click. */
	String click() default "";

	/** Name of a public method m(AdapterView, View, int, long) of the activity, called on item click. */
	String itemClick() default "";
}
