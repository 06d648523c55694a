package lookup;

import entity.Voucher;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/**
 * Lists the lines of the petty cash vouchers (numbers starting "PV"), newest first. A filter, when
 * given, keeps the transaction numbers that contain it.
 */
public class PettyCashDialog extends LookupDialog {

    public PettyCashDialog(Frame parent, String filter, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("Petty Cash List");
        query.append("SELECT TransactionID 'ID' ");
        query.append(",TransactionDate 'Date' ");
        query.append(",voucher.TransactionNo 'Trans #' ");
        query.append(",SubsidiaryName 'Subsidiary' ");
        query.append(",AccountName 'Account' ");
        query.append(",Amount 'Amount' ");
        query.append("FROM voucher ");
        query.append("JOIN vouchersummary ");
        query.append("ON voucher.TransactionNo = vouchersummary.TransactionNo ");
        query.append("LEFT JOIN subsidiary ");
        query.append("ON subsidiary.SubsidiaryID = voucher.SubsidiaryID ");
        query.append("LEFT JOIN account ");
        query.append("ON account.AccountID = voucher.AccountID ");
        query.append("WHERE LEFT(voucher.TransactionNo, 2) = 'PV' ");
        if (filter != null) { query.append("AND voucher.TransactionNo LIKE ? "); parameters.add("%" + filter + "%"); }
        query.append("ORDER BY TransactionDate DESC ");

        entityClass = Voucher.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
    }
}
