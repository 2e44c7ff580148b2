/*
 * Stand-in for the xUtils 2 click annotation that its callers put on methods taking a View:
 * ViewUtils.inject makes a click on each listed view call the method.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/** Ids of the views whose clicks call the method. */
	int[] value();
}
