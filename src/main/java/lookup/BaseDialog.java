package lookup;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Base of the lookup dialogs and of the dialog that shows an entity's panel (BaseLookup's View).
 */
public class BaseDialog extends JDialog {

    public BaseDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
