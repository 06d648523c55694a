/*
 * Builds a voucher-list lookup query for one project in the current year, showing debit vouchers
 * not yet fully offset by vouchers that reference them, with optional date bounds. The constructor
 * only fills the query and parameters inherited from LookupDialog, and format sets renderers on
 * the date and amount columns.
 */
package lookup;

import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class ExpensesReportDialog extends LookupDialog {

    public ExpensesReportDialog(Frame parent, String projectCode,String startDate, String endDate, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Voucher List");
        
        query.append("SELECT TransactionID 'ID' ");
        query.append(",TransactionDate 'Date' ");
        query.append(",main.TransactionNo 'Trans #' ");
        query.append(",main.Bank ");
        query.append(",main.Explanation 'Check Number' ");
        query.append(",DocumentNo as 'Reference'");
        query.append(" ,round(sum((CASE WHEN main.Nature = 'DR' THEN Amount ELSE 0 end)),2) 'Amount' ");
        query.append("  FROM voucher main ");
        query.append("  JOIN vouchersummary ON main.TransactionNo = vouchersummary.TransactionNo ");
        query.append("  left JOIN project ON project.ProjectID = vouchersummary.ProjectID ");
        query.append("	join account on account.AccountID = main.AccountID ");
        // Keeps a voucher when its amount differs by at least 0.01 from the sum of vouchers
        // referencing it, where same-nature references count negative. Example: 100 with one
        // opposite-nature reference of 100 gives 0 and is dropped.
        query.append("  WHERE ABS(ROUND(Amount,2) - IFNUll((SELECT SUM(ROUND(Amount * CASE WHEN main.Nature = voucher.Nature THEN -1 ELSE 1 END, 2)) FROM voucher WHERE ReferenceID = main.TransactionID),0)) >= 0.01 ");
        query.append("  AND main.Reference is null ");
        query.append("  AND (vouchersummary.Status = 'A'or vouchersummary.Status = '1') ");
        // The year is read from the system clock when the dialog is built.
        query.append(" AND (LEFT(vouchersummary.TransactionNo, 2) = '").append(new SimpleDateFormat("yy").format(new java.util.Date())).append("' ) ");
        // A null code appends the text null, giving ProjectNo = 'null'.
        query.append("  AND project.ProjectNo = '").append(escape(projectCode)).append("' ");
        // Each bound of the range is added when it is given.
        if(startDate !=null){
        // The placeholders come in this order, so parameters must be added in the same order.
        query.append("  AND date(TransactionDate) >= ? ");
        parameters.add(startDate);
        }
        if(endDate != null){
        query.append("  AND date(TransactionDate) <= ? ");
        parameters.add(endDate);
        }
        query.append(" GROUP BY vouchersummary.TransactionNo");
        System.out.println(query.toString());
    }

    // Escapes a value for use inside a single-quoted SQL literal
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the quote doubling adds none; O'Brien becomes
        // O''Brien.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    protected void format() {
        // Index 1 is the Date column and index 6 is Amount, counting from ID at 0 in the select
        // list.
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(6).setCellRenderer(new AmountRenderer());
    }

}
