// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.data;

import android.extend.util.LogUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the app's data classes.
 */
public class BaseData {

    /**
     * Logs the public fields, one a line, indented by level; nested data and arrays are opened.
     */
    public void printData(String tag, int level) {
        if (!LogUtil.sEnabled) {
            return;
        }
        LogUtil.v(tag, indent(level) + getClass().getSimpleName() + " {");
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                printValue(tag, level + 1, field.getName(), field.get(this));
            } catch (IllegalAccessException e) {
                LogUtil.w(tag, "printData: " + field.getName(), e);
            }
        }
        LogUtil.v(tag, indent(level) + "}");
    }

    private static void printValue(String tag, int level, String name, Object value) {
        if (value instanceof BaseData) {
            LogUtil.v(tag, indent(level) + name + " =");
            ((BaseData) value).printData(tag, level + 1);
        } else if (value != null && value.getClass().isArray()) {
            int length = Array.getLength(value);
            LogUtil.v(tag, indent(level) + name + " = [" + length + "]");
            for (int i = 0; i < length; i++) {
                printValue(tag, level + 1, name + "[" + i + "]", Array.get(value, i));
            }
        } else {
            LogUtil.v(tag, indent(level) + name + " = " + value);
        }
    }

    private static String indent(int level) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < level; i++) {
            sb.append("  ");
        }
        return sb.toString();
    }
}
