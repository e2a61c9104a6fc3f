// Stand-in for Realm (its library is native Android code): filters a snapshot of a class's records
// by the value of a field.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Each equalTo keeps the records whose named field, read by reflection, equals the Integer;
 * findFirst returns the first left, or null.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private List<E> results;

    RealmQuery(Class<E> clazz, List<E> results) {
        this.clazz = clazz;
        this.results = results;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' does not exist in class " + clazz.getSimpleName() + ".");
        }
        field.setAccessible(true);
        List<E> matched = new ArrayList<>();
        for (E object : results) {
            try {
                Object fieldValue = field.get(object);
                if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                    matched.add(object);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        results = matched;
        return this;
    }

    public E findFirst() {
        return results.isEmpty() ? null : results.get(0);
    }
}
