/*
 * Stand-in for the xUtils 2 field annotation that its callers put on view fields: ViewUtils.inject
 * fills each field so marked with the view of the given id.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/** Id of the view to look up. */
	int value();
}
