/*
 * Lists vouchers that still have a positive balance on the receivable, payable or advances
 * sub-account chosen by type, optionally for one subsidiary. Columns run ID, date, transaction
 * number, subsidiary, reference, amount, paid and balance. getPrimaryKey() therefore gives
 * TransactionID and getValue() gives the balance.
 */
package lookup;

import entity.Voucher;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class VoucherDialog extends LookupDialog {

    public VoucherDialog(Frame parent, String type, Integer subsidiary, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("Voucher List");
        query.append("SELECT TransactionID 'ID' ");
        query.append(",TransactionDate 'Date' ");
        query.append(",main.TransactionNo 'Trans #' ");
        query.append(",SubsidiaryName 'Subsidiary' ");

        // type must not be null. AP shows the comma-joined references of the DR lines in the same
        // transaction, or an empty string when there are none.
        if (type.equals("AP")) {
            query.append(",IFNULL((SELECT GROUP_CONCAT(Reference) from voucher as secondary where left(secondary.TransactionNo,2) = 'AP' and secondary.nature = 'DR' and secondary.TransactionNo = main.TransactionNo),'') as 'RR#'");
        } else {
            query.append(",DocumentNo as 'Reference'");
        }

        query.append(",Amount 'Amount' ");
        // Only the column header differs for PV.
        if (!type.equals("PV")) {
            query.append(",(SELECT SUM(ROUND(Amount,2)) FROM voucher WHERE ReferenceID = main.TransactionID) AS 'Paid' ");
        } else {
            query.append(",(SELECT SUM(ROUND(Amount,2)) FROM voucher WHERE ReferenceID = main.TransactionID) AS 'Liquidated' ");
        }
        // Balance is the rounded amount less the sum of the vouchers referencing it, with no
        // references counting as 0: 1000 less 300 and 200 gives 500.
        query.append(", ROUND(Amount,2) - IFNUll((SELECT SUM(ROUND(Amount,2)) FROM voucher WHERE ReferenceID = main.TransactionID),0) as 'Balance'");
        query.append("FROM voucher main ");

        query.append("JOIN vouchersummary ");
        query.append("ON main.TransactionNo = vouchersummary.TransactionNo ");
        query.append(" LEFT JOIN subsidiary ");
        query.append("ON subsidiary.SubsidiaryID = main.SubsidiaryID ");
        query.append("JOIN account ");
        query.append("ON account.AccountID = main.AccountID ");
        query.append(" Left JOIN setting ");
        query.append("ON 1 = 1 ");
        // Only positive balances are listed; fully paid or overpaid vouchers drop out.
        query.append("WHERE (ROUND(Amount,2) - IFNUll((SELECT SUM(ROUND(Amount,2)) FROM voucher WHERE ReferenceID = main.TransactionID),0)) > 0 ");
        query.append("AND main.Nature = account.Nature ");
        // Any type other than AR or AP, PV included, uses the advances sub-account.
        if (type.equals("AR")) {
            query.append(" AND AccountsReceivableID = SubAccountID ");
        } else if (type.equals("AP")) {
            query.append("AND AccountsPayableID = SubAccountID ");
        } else {
            query.append("AND AdvancesID = SubAccountID ");
        }
        // A null subsidiary lists all subsidiaries.
        if (subsidiary != null) {
            query.append("AND main.SubsidiaryID = ").append(subsidiary);

        }

        entityClass = Voucher.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(6).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new AmountRenderer());
    }

}
