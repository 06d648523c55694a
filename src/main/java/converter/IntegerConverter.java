package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Binds an Integer property to a formatted field's value, which its NumberFormatter gives back
 * as some Number (usually a Long).
 */
public class IntegerConverter extends Converter<Integer, Object> {

    @Override
    public Object convertForward(Integer value) {
        return value;
    }

    @Override
    public Integer convertReverse(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.valueOf(value.toString().trim());
    }
}
