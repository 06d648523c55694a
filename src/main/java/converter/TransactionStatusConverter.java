/*
 * Turns one-character transaction status codes into display labels and back through a two-way map
 * filled in the constructor, and lists the labels for a combo box. convertForward keys on the
 * first character of its argument's text; convertReverse needs the exact label and returns its
 * code as a Character.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class TransactionStatusConverter extends BaseConverter {

    BidiMap map = new DualHashBidiMap();

    public TransactionStatusConverter() {
        // Keys are boxed Character values; labels must stay distinct, since the map holds one key
        // per value.
        map.put('P', "Pending");
        map.put('S', "Started");
        map.put('C', "Cancelled");
        map.put('A', "Pre-Approved");
        map.put('N', "New");
        map.put('L', "Closed");
        map.put('F', "Approved");
        map.put('E', "Exceed");
        map.put('0', "Unpaid");
        map.put('1', "Paid");
    }

    @Override
    public Object convertForward(Object arg) {
        if (arg == null || arg.toString().trim().isEmpty()) {
            return null;
        }

        Object result = map.get(arg.toString().charAt(0));
        if (result == null) {
            return null;
        }
        return result.toString();
    }

    @Override
    public Object convertReverse(Object arg) {
        if (arg == null) {
            return null;
        }

        Object result = map.getKey(arg.toString());
        if (result == null) {
            return null;
        }
        return result.toString().charAt(0);
    }

    @Override
    public ComboBoxModel getModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // Label order follows hash iteration, not the order of the puts above.
        Object[] values = map.values().toArray();
        for (int i = 0; i < values.length; i++) {
            model.addElement(values[i].toString());
        }
        return model;
    }

}
