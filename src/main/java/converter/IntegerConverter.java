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
        return value == null ? null : ((Number) value).intValue();
    }
}
