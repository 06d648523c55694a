package control;

import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Editable combo box over a list of names that completes typed text with the first name it
 * starts (case ignored), selecting the completed part. When strict (the default), text that
 * matches no name is refused; when not strict it is kept as typed.
 */
public class Java2sAutoComboBox extends JComboBox {

    private final List list;
    private final AutoDocument document = new AutoDocument();
    private boolean strict = true;

    public Java2sAutoComboBox(List list) {
        super(list.toArray());
        this.list = list;
        setEditable(true);
        ((JTextComponent) getEditor().getEditorComponent()).setDocument(document);
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /** Text set by the combo itself (a picked or bound item) goes in as it is. */
    @Override
    public void configureEditor(ComboBoxEditor anEditor, Object anItem) {
        document.completing = true;
        try {
            super.configureEditor(anEditor, anItem);
        } finally {
            document.completing = false;
        }
    }

    /** The name equal to the text, else the first one starting with it, else null. */
    private String match(String text) {
        String found = null;
        for (Object item : list) {
            String name = String.valueOf(item);
            if (name.equalsIgnoreCase(text)) {
                return name;
            }
            if (found == null && name.regionMatches(true, 0, text, 0, text.length())) {
                found = name;
            }
        }
        return found;
    }

    private class AutoDocument extends PlainDocument {

        boolean completing;

        /** Typing over a selection: when strict, text that would match nothing leaves all as it was. */
        @Override
        public void replace(int offset, int length, String str, AttributeSet a) throws BadLocationException {
            if (!completing && strict && str != null && !str.isEmpty()
                    && match(getText(0, offset) + str + getText(offset + length, getLength() - offset - length)) == null) {
                getToolkit().beep();
                return;
            }
            super.replace(offset, length, str, a);
        }

        @Override
        public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
            if (completing || str == null || str.isEmpty()) {
                super.insertString(offset, str, a);
                return;
            }
            String text = getText(0, offset) + str + getText(offset, getLength() - offset);
            String name = match(text);
            if (name == null) {
                if (strict) {
                    getToolkit().beep();
                } else {
                    super.insertString(offset, str, a);
                }
                return;
            }
            completing = true;
            try {
                remove(0, getLength());
                super.insertString(0, name, a);
            } finally {
                completing = false;
            }
            JTextComponent field = (JTextComponent) getEditor().getEditorComponent();
            field.select(offset + str.length(), name.length());
        }
    }
}
