package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

/**
 * Lists the ERP withdrawals whose SentCost flag is not yet set, one row per withdrawal, newest first.
 * The last three columns are read by Select DR from the right: amount (quantity times cost),
 * category, customer name.
 */
public class WithdrawalsummaryCostDialog extends LookupDialog {

    public WithdrawalsummaryCostDialog(Frame parent, String customerCode, EntityManager entityManager) {

        super(parent, entityManager);
        setTitle("DR List");
        query.append("SELECT withdrawalsummary.WithdrawalNo 'DR #' ");
        query.append(",WithdrawalDate 'Date' ");
        query.append(",CustomerName AS 'Customer' ");
        query.append(",MAX(Category) AS 'Category' ");
        query.append(",SUM(Quantity * Cost) AS 'Amount' ");
        query.append("FROM kreg.withdrawalsummary ");
        query.append("JOIN kreg.customer ");
        query.append("ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("JOIN kreg.withdrawal ");
        query.append("ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("JOIN kreg.item ");
        query.append("ON item.ItemCode = withdrawal.ItemCode ");
        query.append("WHERE IFNULL(kreg.withdrawalsummary.SentCost, 0) = 0 ");
        // With a null customerCode, all customers are listed.
        if (customerCode != null) {
            query.append("AND customer.CustomerCode = ? ");
            parameters.add(customerCode);
        }
        query.append("GROUP BY kreg.withdrawalsummary.WithdrawalNo ");
        query.append("ORDER BY kreg.withdrawalsummary.WithdrawalDate DESC ");
    }

    @Override
    protected void format() {
        super.format();
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(2).setPreferredWidth(300);
    }
}
