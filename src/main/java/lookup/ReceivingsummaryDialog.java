/*
 * Lists receiving reports not marked as sent, one row per receiving number with its amounts
 * summed, newest first, optionally limited to one supplier. The supplier code is the last column,
 * so getValue() returns it, while getPrimaryKey() gives the receiving number.
 */
package lookup;

import entity.Subaccount;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class ReceivingsummaryDialog extends LookupDialog {

    public ReceivingsummaryDialog(Frame parent, String supplierCode, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("RR List");
        query.append("SELECT receivingsummary.ReceivingNo 'RR #' ");

        query.append(",ActualReceivedDate 'Date' ");
        query.append(",SupplierName AS 'Supplier' ");
        query.append(",SUM(Amount) AS 'Amount' ");
        query.append(",supplier.SupplierCode AS 'Reference' ");
        query.append("FROM kreg.receivingsummary ");
        query.append("JOIN kreg.supplier ");
        query.append("ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("JOIN kreg.receiving ");
        query.append("ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("JOIN kreg.item  ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        // A null Sent counts as unsent.
        query.append("WHERE IFNULL(kreg.receivingsummary.Sent, 0) = 0 ");
        // A null supplierCode drops this condition and binds no parameter, so every supplier is
        // listed.
        if (supplierCode != null) {
            query.append("AND supplier.SupplierCode = ? ");
            parameters.add(supplierCode);
        }
        query.append("GROUP BY kreg.receivingsummary.ReceivingNo ");
        query.append("ORDER BY kreg.receivingsummary.ActualReceivedDate DESC ");

        entityClass = Subaccount.class;
    }

    @Override
    protected void format() {
        super.format();
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
        // Widens the supplier name column.
        table.getColumnModel().getColumn(2).setPreferredWidth(300);
    }
}
