// Stand-in for the KJFrame library annotation BindView, written from this project's callers.
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 把 id 为 id() 的控件注入到这个字段；click() 为 true 时点击交给所在的 KJActivity / SupportFragment 的 widgetClick。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();

	boolean click() default false;
}
