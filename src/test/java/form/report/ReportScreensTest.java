/*
 * Drives the project summary and expense report screens against a reset database. setUp logs in as
 * admin and seeds projects 1 and 2. Each test inserts voucher headers and lines through header and
 * line, then calls open to host a new report frame. The assertions then read that frame's table,
 * totals fields, clipboard text, view dialogs and printed reports. The form field holds the frame
 * from the latest open, and every find call searches it; tearDown closes all windows after each
 * test.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static testsupport.TestSupport.*;

import com.toedter.calendar.JDateChooser;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ReportScreensTest {

    /**
     * The report under test, set by open; each test must call open before any find call on it.
     */
    private JInternalFrame form;

    @Before
    public void setUp() throws Exception {
        // The reset comes first so that project IDs 1 and 2, which the tests use directly, and the
        // voucher numbers the tests insert do not clash with earlier rows.
        resetDatabase();
        loginAdmin();
        update("INSERT INTO project (ProjectID, ProjectNo, ProjectName, Location, ProjectDate, TotalPrice, CreatedID, CreatedDate) VALUES "
                + "(1, 'P-1', 'Tower', 'Cebu', '2025-03-04', 10000, 'admin', NOW()), (2, 'P-2', 'Bridge', 'Bohol', '2025-03-04', 5000, 'admin', NOW())");
    }

    @After
    public void tearDown() {
        closeAllWindows();
    }

    @Test(timeout = 60000)
    public void projectSummaryLoadsPaidAndBalancePerProjectAndCopiesTheTable() throws Exception {
        // P-1 (total 10000) gets OR-000001 with 3000 on each side and AV-000001 with a 1000 debit,
        // and P-2 (total 5000) gets a 500 debit. The expected Total Paid of 4000 for P-1 matches
        // the two debits 3000 + 1000, leaving a balance of 10000 - 4000 = 6000.
        header("OR-000001", 1, "N");
        line("OR-000001", 1, "DR", 3000);
        line("OR-000001", 2, "CR", 3000);
        header("AV-000001", 1, "N");
        line("AV-000001", 4, "DR", 1000);
        header("OR-000002", 2, "N");
        line("OR-000002", 1, "DR", 500);
        // a project with only a receivable is listed, nothing paid yet
        update("INSERT INTO project (ProjectID, ProjectNo, ProjectName, Location, ProjectDate, TotalPrice, CreatedID, CreatedDate) "
                + "VALUES (3, 'P-3', 'Mall', 'Cebu', '2025-03-04', 8000, 'admin', NOW())");
        header("AR-000001", 3, "N");
        line("AR-000001", 2, "DR", 8000);
        open(new ProjectSummary());
        JTable table = find(form, "resultTable");
        click(find(form, "loadButton"));
        // One row per project; the third row is P-3, which has nothing paid, so its balance equals
        // its total price of 8000.
        assertEquals(3, (int) onEdt(table::getRowCount));
        assertEquals(8000.0, onEdt(() -> table.getValueAt(2, 6)));
        assertEquals("Total Paid", onEdt(() -> table.getColumnName(5)));
        assertEquals("P-1", onEdt(() -> table.getValueAt(0, 0)));
        assertEquals(4000.0, onEdt(() -> table.getValueAt(0, 5)));
        assertEquals(6000.0, onEdt(() -> table.getValueAt(0, 6)));

        click(find(form, "copyButton"));
        // The copy button puts tab-separated text on the system clipboard: a header line, then one
        // line per row. The 3 rows therefore give 4 lines, and row index 1 (P-2) is copied[2],
        // with balance 5000 - 500 = 4500 and its date in timestamp form.
        String[] copied = ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
        assertEquals(4, copied.length);
        assertEquals("Project No\tProject Name\tLocation\tProject Date\tTotal Contract Price\tTotal Paid\tTotal Balance", copied[0]);
        assertEquals("P-2\tBridge\tBohol\t2025-03-04 00:00:00.0\t5000.0\t500.0\t4500.0", copied[2]);

        // Filters combine across loads. "Boh" matches only P-2 in Bohol, and with that text still
        // set, a From date one day (86400000 ms) ahead leaves no rows.
        onEdt(() -> ((JTextField) find(form, "searchField")).setText("Boh"));
        click(find(form, "loadButton"));
        assertEquals(1, (int) onEdt(table::getRowCount));
        onEdt(() -> ((JDateChooser) find(form, "fromDateField")).setDate(new Date(System.currentTimeMillis() + 86400000L)));
        click(find(form, "loadButton"));
        assertEquals(0, (int) onEdt(table::getRowCount));
    }

    @Test(timeout = 60000)
    public void expenseReportLoadsPaidAndUnpaidPerAccountWithTotals() throws Exception {
        // Project 1 gets a status '1' voucher of 300, a status 'A' voucher of 200 and a status 'N'
        // voucher of 900, all debited to account 5; project 2 gets a status 'A' debit of 50 on
        // account 3.
        header("20000001", 1, "1");
        line("20000001", 5, "DR", 300);
        line("20000001", 1, "CR", 300);
        header("20000002", 1, "A");
        line("20000002", 5, "DR", 200);
        line("20000002", 1, "CR", 200);
        header("20000003", 1, "N");
        line("20000003", 5, "DR", 900);
        header("20000004", 2, "A");
        line("20000004", 3, "DR", 50);
        // one opening balance per account of the project, which counts each voucher line once
        update("INSERT INTO projectdetail (ProjectID, AccountID, Balance) VALUES (1, 5, 100), (1, 1, 0)");
        open(new ExpenseReport());
        JTable table = find(form, "resultTable");
        click(find(form, "loadButton"));
        assertEquals(3, (int) onEdt(table::getRowCount));
        // The expected 250 unpaid equals the status 'A' debits 200 + 50 across both projects, and
        // the 300 paid equals the status '1' debit, so the 'N' voucher's 900 counts in neither
        // total.
        assertEquals(250.0, onEdt(() -> ((JFormattedTextField) find(form, "unpaidField")).getValue()));
        assertEquals(300.0, onEdt(() -> ((JFormattedTextField) find(form, "paidField")).getValue()));

        // Searching "Payable" keeps only project 1's row for account 5. Column 6 is its opening
        // balance of 100, column 7 the paid 300 and column 8 the unpaid 200, and the unpaid total
        // shrinks to that row's 200.
        onEdt(() -> ((JTextField) find(form, "searchField")).setText("Payable"));
        click(find(form, "loadButton"));
        assertEquals(1, (int) onEdt(table::getRowCount));
        assertEquals("Accounts Payable Trade", onEdt(() -> table.getValueAt(0, 5)));
        assertEquals(100.0, onEdt(() -> table.getValueAt(0, 6)));
        assertEquals(300.0, onEdt(() -> table.getValueAt(0, 7)));
        assertEquals(200.0, onEdt(() -> table.getValueAt(0, 8)));
        assertEquals(200.0, onEdt(() -> ((JFormattedTextField) find(form, "unpaidField")).getValue()));
    }

    @Test(timeout = 60000)
    public void projectSummaryViewShowsTheRunningBalanceAndPrintFillsOneOrAllProjects() throws Exception {
        // P-1 gets a 5000 receivable debit and a 3000 receipt; P-2 gets a 700 receipt.
        header("AR-000001", 1, "N");
        line("AR-000001", 2, "DR", 5000);
        header("OR-000001", 1, "N");
        line("OR-000001", 1, "DR", 3000);
        header("OR-000002", 2, "N");
        line("OR-000002", 1, "DR", 700);
        open(new ProjectSummary());
        JTable table = find(form, "resultTable");
        click(find(form, "loadButton"));
        // View acts on the selected row, so P-1 is selected first. clickLater lets the test carry
        // on while the view dialog is open, and dialog() hands that dialog back.
        onEdt(() -> table.setRowSelectionInterval(0, 0));
        clickLater(find(form, "viewButton1"));
        JDialog view = dialog();
        JTable lines = find(view.getContentPane(), "table");
        assertEquals(2, (int) onEdt(lines::getRowCount));
        double first = (Double) onEdt(() -> lines.getValueAt(0, 7));
        // P-1's two lines run to a balance of 2000 (the 5000 receivable less the 3000 paid) in
        // column 7. The total field is checked against the first line's column 7 value plus that
        // 2000.
        assertEquals(2000.0, onEdt(() -> lines.getValueAt(1, 7)));
        assertEquals(first + 2000, onEdt(() -> ((JFormattedTextField) find(view.getContentPane(), "totalBalanceField")).getValue()));
        onEdt(view::dispose);

        // With P-1 selected, only P-1 is printed: 10000 - 3000 = 7,000.00, with OR-000001 listed.
        // After the selection is cleared, both projects print, adding Bridge at 5000 - 700 =
        // 4,300.00.
        clickLater(find(form, "printButton"));
        has(viewed("ProjectSummary"), "Tower", "OR-000001", "7,000.00", "!OR-000002");
        onEdt(table::clearSelection);
        clickLater(find(form, "printButton"));
        has(viewed("ProjectSummary_1"), "Tower", "7,000.00", "Bridge", "4,300.00");
    }

    @Test(timeout = 60000)
    public void expenseReportViewListsThisYearsApprovedVouchersAndPrintFillsThePickedProject() throws Exception {
        // The view is expected to list 2 of project 1's vouchers, year000001 and year000002, for
        // 400 + 250 = 650. 20000001, the status 'N' voucher and the project 2 voucher are not
        // among them.
        String year = new SimpleDateFormat("yy").format(new Date());
        header("20000001", 1, "A");
        line("20000001", 5, "DR", 300);
        header(year + "000001", 1, "A");
        line(year + "000001", 5, "DR", 400);
        line(year + "000001", 1, "CR", 400);
        header(year + "000002", 1, "1");
        line(year + "000002", 3, "DR", 250);
        header(year + "000003", 1, "N");
        line(year + "000003", 5, "DR", 900);
        header(year + "000004", 2, "A");
        line(year + "000004", 5, "DR", 50);
        open(new ExpenseReport());
        JTable table = find(form, "resultTable");
        click(find(form, "loadButton"));
        onEdt(() -> table.setRowSelectionInterval(0, 0));
        clickLater(find(form, "viewButton1"));
        JDialog view = dialog();
        JTable vouchers = find(view.getContentPane(), "table");
        assertEquals(2, (int) onEdt(vouchers::getRowCount));
        assertEquals(year + "000001", onEdt(() -> vouchers.getValueAt(0, 2)));
        assertEquals(250.0, onEdt(() -> vouchers.getValueAt(1, 6)));
        assertEquals(650.0, onEdt(() -> ((JFormattedTextField) find(view.getContentPane(), "totalBalanceField")).getValue()));
        onEdt(view::dispose);

        // The project is chosen through the project field's own select button, and pick(1) takes
        // the dialog's second row. The printed total 950.00 = 300 + 400 + 250 takes in 20000001 as
        // well.
        clickLater(find(find(form, "projectField"), "selectButton"));
        pick(1);
        clickLater(find(form, "printButton"));
        has(viewed("ProjectExpenses"), "P-1", "20000001", year + "000002", "|Paid|250.00", "950.00", "!900.00");
    }

    /**
     * Inserts a vouchersummary row dated now, with the status passed through as given, so tests
     * can use any status code the screens filter on.
     */
    private static void header(String no, int project, String status) throws Exception {
        update("INSERT INTO vouchersummary (TransactionNo, TransactionDate, ProjectID, Status, CreatedDate) VALUES (?, NOW(), ?, ?, NOW())", no, project, status);
    }

    private static void line(String no, int account, String nature, double amount) throws Exception {
        update("INSERT INTO voucher (TransactionNo, AccountID, Nature, Amount) VALUES (?, ?, ?, ?)", no, account, nature, amount);
    }

    /**
     * Hosts the report in a desktop pane inside a new 1500x900 frame, all on the event thread, and
     * keeps it in form for later find calls.
     */
    private void open(JInternalFrame report) {
        form = onEdt(() -> {
            JFrame frame = new JFrame();
            JDesktopPane desktop = new JDesktopPane();
            frame.setContentPane(desktop);
            frame.setSize(1500, 900);
            desktop.add(report);
            report.setVisible(true);
            frame.setVisible(true);
            return report;
        });
    }
}
