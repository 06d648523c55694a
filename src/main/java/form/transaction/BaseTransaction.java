package form.transaction;

import converter.TransactionStatusConverter;

import entity.Series;

import form.BaseForm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/**
 * Base of the transaction screens: numbering from the series table, print and post buttons that
 * are off while editing, detail columns that become editable with the form state, and the shared
 * renderers.
 */
public class BaseTransaction extends BaseForm {

    /** Pattern of the date choosers. */
    protected String dateFormat = "MM/dd/yyyy";
    protected DateRenderer dateRenderer = new DateRenderer();
    protected AmountRenderer amountRenderer = new AmountRenderer();
    /** Shows a status code by its name, e.g. 'N' as "New". */
    protected DefaultTableCellRenderer statusRenderer = new DefaultTableCellRenderer() {
        private final TransactionStatusConverter converter = new TransactionStatusConverter();

        @Override
        protected void setValue(Object value) {
            Object name = converter.convertForward(value);
            super.setValue(name != null ? name : value);
        }
    };

    private JButton basePrintButton;
    private JButton basePostButton;

    public void setBasePrintButton(JButton button) {
        basePrintButton = button;
        button.setEnabled(formState == FormState.NORMAL);
    }

    /** Disabled while editing; in NORMAL the screen's own logic decides it. */
    public void setBasePostButton(JButton button) {
        basePostButton = button;
        if (formState != FormState.NORMAL) {
            button.setEnabled(false);
        }
    }

    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        if (basePrintButton != null) {
            basePrintButton.setEnabled(formState == FormState.NORMAL);
        }
        if (basePostButton != null && formState != FormState.NORMAL) {
            basePostButton.setEnabled(false);
        }
    }

    /**
     * The next number of the series with this prefix, e.g. "AP-000001". The series row is locked,
     * counted up and, when missing, created, all inside the running save transaction.
     */
    protected String generateSeries(String prefix) {
        List<Series> found = getBaseEntityManager()
                .createQuery("SELECT s FROM Series s WHERE s.prefix = :prefix", Series.class)
                .setParameter("prefix", prefix)
                .setFlushMode(FlushModeType.COMMIT)
                .setLockMode(LockModeType.PESSIMISTIC_WRITE)
                .getResultList();
        Series series;
        if (found.isEmpty()) {
            series = new Series();
            series.setPrefix(prefix);
            getBaseEntityManager().persist(series);
        } else {
            series = found.get(0);
        }
        series.setCounter(series.getCounter() + 1);
        return prefix + String.format("%06d", series.getCounter());
    }

    /**
     * A number of digits only, starting with the date's two-digit year, e.g. "26000001": the
     * year is the series prefix, so each year counts from 1.
     */
    protected String generateTransactionSeries(Date date) {
        return generateSeries(new SimpleDateFormat("yy").format(date == null ? new Date() : date));
    }

    /**
     * Makes the named column of the table editable or not, through the editable flag of its
     * column binding (the JTableBinding of this table in the form's binding group). Beans binding
     * 1.2.1 reads that flag on every isCellEditable, so it may change while bound.
     */
    protected void enableColumn(JTable table, String columnName, boolean on) {
        for (Binding binding : getBaseBindingGroup().getBindings()) {
            if (binding instanceof JTableBinding && binding.getTargetObject() == table) {
                for (Object column : ((JTableBinding) binding).getColumnBindings()) {
                    JTableBinding.ColumnBinding columnBinding = (JTableBinding.ColumnBinding) column;
                    if (columnName.equals(columnBinding.getColumnName())) {
                        columnBinding.setEditable(on);
                    }
                }
            }
        }
        if (!on && table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }
}
