package converter;

import javax.swing.ComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Binding converter that also offers its display values as a combo box model.
 */
public abstract class BaseConverter extends Converter {

    public abstract ComboBoxModel getModel();
}
