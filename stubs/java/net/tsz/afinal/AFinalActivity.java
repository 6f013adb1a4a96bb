// Working replacement for afinal's activity base: after setContentView it fills the fields marked
// with @ViewInject (in this class and its superclasses) and binds their click/itemClick handlers.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AFinalActivity extends Activity {

	/**
	 * Only this overload injects. afinal's activity base also injects after the View overloads of
	 * setContentView.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		for (Class<?> c = getClass(); c != AFinalActivity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi != null) {
					inject(f, vi);
				}
			}
		}
	}

	private void inject(Field f, ViewInject vi) {
		View v = findViewById(vi.id());
		try {
			f.setAccessible(true);
			f.set(this, v);
		} catch (Exception e) {
			throw new RuntimeException("@ViewInject " + f + ": " + e, e);
		}
		if (v == null) {
			return;
		}
		final Method click = handler(vi.click(), View.class);
		if (click != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					call(click, view);
				}
			});
		}
		final Method itemClick = handler(vi.itemClick(), AdapterView.class, View.class, int.class, long.class);
		if (itemClick == null) {
			return;
		}
		AdapterView.OnItemClickListener l = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				call(itemClick, parent, view, position, id);
			}
		};
		if (v instanceof AdapterView) {
			((AdapterView<?>) v).setOnItemClickListener(l);
			return;
		}
		try {
			v.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class).invoke(v, l);
		} catch (NoSuchMethodException e) {
			// a view that takes no item clicks
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Method handler(String name, Class<?>... types) {
		if (name.length() == 0) {
			return null;
		}
		try {
			Method m = getClass().getMethod(name, types);
			m.setAccessible(true);
			return m;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private void call(Method m, Object... args) {
		try {
			m.invoke(this, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
