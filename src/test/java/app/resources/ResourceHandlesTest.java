/*
 * Checks by reflection that the generated drawable and layout handle classes hold only static int
 * fields. Each value must carry its type id in the top 16 bits and grow strictly as the field
 * names go alphabetically.
 */
package app.resources;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

public class ResourceHandlesTest {

    /** Every handle is set, within its type's range, and rises with the alphabetical order of the names. */
    private static void assertHandles(Class<?> type, int typeId) throws IllegalAccessException {
        Field[] fields = type.getFields();
        // getFields gives no fixed order, so the fields are sorted by name before the rising
        // check.
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        int previous = 0;
        for (Field field : fields) {
            assertTrue(Modifier.isStatic(field.getModifiers()));
            // getInt(null) reads a static field and throws for an instance field or a non-int one.
            int value = field.getInt(null);
            // For example, 0x7F070003 >>> 16 gives 0x7F07, the drawable id. The value must also
            // exceed the previous one, so two equal handles fail.
            assertTrue(field.getName(), (value >>> 16) == typeId && value > previous);
            previous = value;
        }
    }

    @Test
    public void drawableAndLayoutHandlesAreAllSet() throws IllegalAccessException {
        assertHandles(DrawableResources.class, 0x7F07);
        assertHandles(LayoutResources.class, 0x7F0B);
    }
}
