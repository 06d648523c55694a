package editor;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Cell editor for amounts: shows the value in the given pattern and gives back a Double. Text
 * that is not a number keeps the editor open with a red border; empty text gives 0.
 */
public class DoubleEditor extends DefaultCellEditor {

    private final DecimalFormat format;
    private final JTextField field;

    public DoubleEditor(String pattern) {
        super(new JTextField());
        format = new DecimalFormat(pattern);
        field = (JTextField) getComponent();
        field.setHorizontalAlignment(JTextField.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        field.setBorder(new LineBorder(Color.black));
        super.getTableCellEditorComponent(table, value instanceof Number ? format.format(value) : value, isSelected, row, column);
        // Typing into the cell replaces the shown amount instead of appending to it.
        field.selectAll();
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        return parse(field.getText());
    }

    @Override
    public boolean stopCellEditing() {
        if (parse(field.getText()) == null) {
            field.setBorder(new LineBorder(Color.red));
            return false;
        }
        return super.stopCellEditing();
    }

    private Double parse(String text) {
        text = text.trim();
        if (text.isEmpty()) {
            return 0.0;
        }
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        return number == null || position.getIndex() != text.length() ? null : number.doubleValue();
    }
}
