/*
 * Creates the object through the class's no-argument constructor and walks the pull parser's
 * events. For each start tag that names a public field, it reads the element text with nextText
 * and converts it by the field's type. Any failure in construction, parsing or number conversion
 * prints the trace and gives null. Tags that match no field are passed over, nested ones included.
 */
package cc.miterio.base.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Reads a flat XML document into an object: each element whose name is a public field of the
 * class gives that field its text (text, int, long, boolean, float or double).
 */
public class PullParseUtil {

	public static Object getXmlObject(InputStream is, Class<?> clazz) {
		try {
			Object object = clazz.newInstance();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					Field field = field(clazz, parser.getName());
					if (field != null) {
						// nextText leaves the parser on the end tag, so the next() below moves
						// past the element.
						String text = parser.nextText();
						set(object, field, text != null ? text.trim() : null);
					}
				}
				event = parser.next();
			}
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Field field(Class<?> clazz, String name) {
		try {
			return clazz.getField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	private static void set(Object object, Field field, String text) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (type == String.class) {
			field.set(object, text);
		} else if (text == null || text.length() == 0) {
			return;
		} else if (type == int.class || type == Integer.class) {
			field.set(object, Integer.parseInt(text));
		} else if (type == long.class || type == Long.class) {
			field.set(object, Long.parseLong(text));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(object, Boolean.parseBoolean(text));
		} else if (type == float.class || type == Float.class) {
			field.set(object, Float.parseFloat(text));
		} else if (type == double.class || type == Double.class) {
			field.set(object, Double.parseDouble(text));
		}
	}
}
