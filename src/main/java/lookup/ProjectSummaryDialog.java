/*
 * Lists the AR and OR vouchers of one project whose amounts are not yet offset by the vouchers
 * that reference them. AR amounts appear under Amount and OR amounts under Paid. The project
 * number is bound as the only parameter. format() then fills column 7, Balance, with a running
 * total; that is the column loadDataProject sums.
 */
package lookup;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class ProjectSummaryDialog extends LookupDialog {

    public ProjectSummaryDialog(Frame parent, String projectCode, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Voucher List");
        query.append("SELECT TransactionID 'ID' ");
        query.append(",TransactionDate 'Date' ");
        query.append(",main.TransactionNo 'Trans #' ");
        query.append(",SubsidiaryName 'Subsidiary' ");
        query.append(",DocumentNo as 'Reference'");
        // Each row carries its amount in only one of Amount or Paid, chosen by the AR or OR
        // prefix; the other gets 0.
        query.append(" ,(CASE WHEN LEFT(vouchersummary.TransactionNo, 2) = 'AR' THEN Amount ELSE 0 end)'Amount' ");
        query.append(" ,(CASE WHEN LEFT(vouchersummary.TransactionNo, 2) = 'OR' THEN Amount ELSE 0 end)'Paid' ");
        query.append(" , 0 as 'Balance'");
        query.append("  FROM voucher main ");
        
        query.append("  JOIN vouchersummary ");
        query.append("  ON main.TransactionNo = vouchersummary.TransactionNo ");
        query.append("  LEFT JOIN subsidiary ");
        query.append("  ON subsidiary.SubsidiaryID = main.SubsidiaryID ");
        query.append("  JOIN account ");
        query.append("  ON account.AccountID = main.AccountID ");
        query.append("  JOIN setting ");
        // Joined on 1 = 1, so setting rows are attached to every voucher row.
        query.append("  ON 1 = 1 ");
        query.append("  left JOIN project ");
        query.append("\tON project.ProjectID = vouchersummary.ProjectID ");
        // Keeps a voucher when its rounded amount differs by at least 0.01 from the sum of the
        // vouchers referencing it, with same-nature ones counted negative. Example: 500 against
        // one opposite-nature 300 leaves 200 and is kept.
        query.append("  WHERE ABS(ROUND(Amount,2) - IFNUll((SELECT SUM(ROUND(Amount * CASE WHEN main.Nature = voucher.Nature THEN -1 ELSE 1 END, 2)) FROM voucher WHERE ReferenceID = main.TransactionID),0)) >= 0.01 ");
        query.append("  AND main.Reference is null ");
        query.append("  AND  (LEFT(vouchersummary.TransactionNo, 2) = 'OR'");
        query.append("  OR LEFT(vouchersummary.TransactionNo, 2) = 'AR')      ");
        query.append("  AND project.ProjectNo = ? ");
        parameters.add(projectCode);
        
        System.out.println(query.toString());
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(5).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(6).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new AmountRenderer());
        // Adds Amount and subtracts Paid row by row: AR 1000 then OR 400 give balances 1000 and
        // 600.
        double running = 0;

        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, 5) != null) {
                running += Double.valueOf(table.getValueAt(i, 5).toString());
            }
            if (table.getValueAt(i, 6) != null) {
                running -= Double.valueOf(table.getValueAt(i, 6).toString());
            }
            table.setValueAt(running, i, 7);
        }

    }

}
