package control;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Spreadsheet-style fill down on a table: the keystroke copies the cell above (or, when several
 * rows are selected, the first selected row's cell) into the selected cells of the selected
 * columns. Only editable cells change; values go through the table's setValueAt, so a bound
 * table writes them into the elements of its list.
 */
public class ExcelRowCopier {

    private final JTable table;

    /** list is the table's bound list; the copier changes it only through the table. */
    public ExcelRowCopier(JTable table, List list) {
        this.table = table;
    }

    /** Binds the keystroke (e.g. "control D") on the table, also while a cell is being edited. */
    public void fillDown(String keystroke) {
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keystroke), "fillDown");
        table.getActionMap().put("fillDown", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fill();
            }
        });
    }

    private void fill() {
        if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        int source = rows.length == 1 ? rows[0] - 1 : rows[0];
        if (source < 0) {
            return;
        }
        for (int column : table.getSelectedColumns()) {
            Object value = table.getValueAt(source, column);
            for (int row : rows) {
                if (row != source && table.isCellEditable(row, column)) {
                    table.setValueAt(value, row, column);
                }
            }
        }
    }
}
