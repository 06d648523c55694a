package editor;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Plain text cell editor; the cell's value is the typed String.
 */
public class StringEditor extends DefaultCellEditor {

    public StringEditor() {
        super(new JTextField());
    }
}
