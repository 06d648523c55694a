package panel;

import converter.TransactionStatusConverter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Base of the entity panels: the entity shown, and the fields a form enables only when adding or
 * whenever editing (handed to BaseForm's addBaseEditableOnAdd/Always).
 */
public abstract class BasePanel extends JPanel {

    protected TransactionStatusConverter statusConverter = new TransactionStatusConverter();
    private final List<Component> baseEditableOnAdd = new ArrayList<>();
    private final List<Component> baseEditableAlways = new ArrayList<>();

    public abstract Object getEntity();

    public abstract void setEntity(Object entity);

    public void addBaseEditableOnAdd(Component component) {
        baseEditableOnAdd.add(component);
    }

    public void addBaseEditableAlways(Component component) {
        baseEditableAlways.add(component);
    }

    public List<Component> getBaseEditableOnAdd() {
        return baseEditableOnAdd;
    }

    public List<Component> getBaseEditableAlways() {
        return baseEditableAlways;
    }
}
