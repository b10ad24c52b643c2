// Stand-in for the KJFrame library class AnnotateUtil, written from this project's callers.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 注入 @BindView 字段（只看具体类自己声明的字段）。找不到控件或类型不符的字段留为 null，其余照常注入。
 */
public class AnnotateUtil {

	/** 在 Activity 的界面里找控件；click=true 的点击交给 Activity（它须是 OnClickListener） */
	public static void initBindView(Activity aty) {
		bind(aty, aty, (View.OnClickListener) aty);
	}

	/** 在 root 里找控件，把 target 的字段注入；click=true 的点击交给 listener */
	public static void initBindView(Object target, View root, View.OnClickListener listener) {
		bind(target, root, listener);
	}

	private static void bind(Object target, Object source, View.OnClickListener listener) {
		for (Field field : target.getClass().getDeclaredFields()) {
			BindView bind = field.getAnnotation(BindView.class);
			if (bind == null) {
				continue;
			}
			View view = source instanceof View ? ((View) source).findViewById(bind.id())
					: ((Activity) source).findViewById(bind.id());
			if (view == null || !field.getType().isInstance(view)) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(target, view);
			} catch (IllegalAccessException e) {
				continue;
			}
			if (bind.click() && listener != null) {
				view.setOnClickListener(listener);
			}
		}
	}
}
