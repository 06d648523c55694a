/*
 * Exercises the voucher entry screen in its AP, CV, CA and LV modes against a reset database,
 * pressing its buttons by caption and reading its private fields by reflection. open hosts a fresh
 * screen in a frame and stores it in form. The helpers below all act on that form through the
 * event thread. Rows come from seedVoucher or direct SQL, and the assertions check the screen's
 * button states and lists as well as the rows that Save, Delete and the approval buttons write.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.*;

import common.LoginInfo;

import entity.Voucher;
import entity.Vouchersummary;

import form.transaction.VoucherEntry.FormFunction;

import com.toedter.calendar.JDateChooser;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VoucherEntryTest {

    /** CV numbers and CV's Load use the current two-digit year. */
    private static final String YEAR = new SimpleDateFormat("yy").format(new Date());

    /**
     * The screen under test, replaced by each call to open; field and every helper below read from
     * it.
     */
    private VoucherEntry form;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        loginAdmin();
    }

    @After
    public void tearDown() {
        closeAllWindows();
    }

    @Test(timeout = 60000)
    public void addWithLinesTakesTheNextNumberOfItsSeriesThenEditCountsARevision() throws Exception {
        // A counter of 6 makes the first save take AP-000007 and move the counter to 7.
        update("INSERT INTO series (Prefix, Counter) VALUES ('AP-', 6)");
        open(FormFunction.AP);
        // Before Add, only browsing is offered; Add enables Save and Add Detail and disables Add,
        // Load and Print Document.
        assertFalse(button(form, "Save").isEnabled() || button(form, "Add Detail").isEnabled());
        click(button(form, "Add"));
        assertTrue(button(form, "Save").isEnabled() && button(form, "Add Detail").isEnabled());
        assertFalse(button(form, "Add").isEnabled() || button(form, "Load").isEnabled() || button(form, "Print Document").isEnabled());
        addLine("Merchandise Inventory - Good Stock", "DR", 1000);
        addLine("Accounts Payable Trade", "CR", 1000);
        // a save the database refuses can be corrected and saved again
        type("documentNoField", "INV-".repeat(30));
        // The 120-character reference makes the database reject the insert. clickLater lets the
        // error dialog be read while it is open, and after OK the same unsaved voucher saves with
        // a short reference and still takes AP-000007.
        clickLater(button(form, "Save"));
        assertTrue(message().contains("Data too long for column 'DocumentNo'"));
        press("OK");
        type("documentNoField", "INV-9");
        click(button(form, "Save"));
        assertTrue(button(form, "Print Document").isEnabled() && button(form, "Edit").isEnabled());
        assertEquals("AP-000007", value("SELECT TransactionNo FROM vouchersummary WHERE DocumentNo = 'INV-9' AND Status = 'N' AND CreatedID = 'admin'"));
        assertEquals(7, value("SELECT Counter FROM series WHERE Prefix = 'AP-'"));
        // Account 3 is the Merchandise Inventory line and account 5 the Accounts Payable line that
        // addLine typed in.
        assertEquals(1000.0, value("SELECT Amount FROM voucher WHERE TransactionNo = 'AP-000007' AND AccountID = 3 AND Nature = 'DR'"));
        assertEquals(1000.0, value("SELECT Amount FROM voucher WHERE TransactionNo = 'AP-000007' AND AccountID = 5 AND Nature = 'CR'"));

        click(button(form, "Edit"));
        type("particularsField", "Supplies");
        click(button(form, "Save"));
        // The first edit sets ReviseCounter to the two-digit year, which is read back here in the
        // string form of a double: the year digits followed by .0.
        assertEquals(String.valueOf(Double.valueOf(YEAR)), value("SELECT ReviseCounter FROM vouchersummary WHERE Particulars = 'Supplies' AND UpdatedID = 'admin'"));
        // each later edit counts one on
        click(button(form, "Edit"));
        click(button(form, "Save"));
        assertEquals(String.valueOf(Double.valueOf(YEAR) + 1), value("SELECT ReviseCounter FROM vouchersummary WHERE Particulars = 'Supplies'"));
        // a second add counts on
        click(button(form, "Add"));
        click(button(form, "Save"));
        assertEquals(8, value("SELECT Counter FROM series WHERE Prefix = 'AP-'"));
        // new vouchers are dated today, which From = To = today takes in
        Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
        onEdt(() -> {
            ((JDateChooser) field("transactionFromDateFilter")).setDate(today);
            ((JDateChooser) field("transactionToDateFilter")).setDate(today);
        });
        load("");
        // Both saved vouchers are listed: AP-000007, and the one that moved the counter to 8.
        assertEquals(2, rows("vouchersummaryTable"));
    }

    @Test(timeout = 60000)
    public void cancelDropsAnAddAndRestoresAnEdit() throws Exception {
        // AP-000001 with particulars 'first' and one 500 line.
        seedVoucher("AP-000001", 'N', 500, null);
        open(FormFunction.AP);
        load("");
        click(button(form, "Add"));
        addLine("Accounts Payable Trade", "CR", 10);
        // Cancelling the Add discards the unsaved voucher and its line, so the list and the
        // database keep only AP-000001.
        click(button(form, "Cancel"));
        assertEquals(1, rows("vouchersummaryTable"));
        assertEquals(1L, value("SELECT COUNT(*) FROM voucher"));
        assertTrue(button(form, "Add").isEnabled());

        selectRow("vouchersummaryTable", 0);
        click(button(form, "Edit"));
        type("particularsField", "changed");
        // The edits stay in memory: the particulars change, the line's amount is set to 999 and
        // the line is then deleted, after which the credit total and the balance both read 0.
        onEdt(() -> ((JTable) field("voucherTable")).setValueAt(999.0, 0, 3));
        selectRow("voucherTable", 0);
        click(button(form, "Delete Detail"));
        assertEquals(0.0, total("totalCRField"), 0.001);
        assertEquals(0.0, total("balanceField"), 0.001);
        // Cancel restores the header from the database: the particulars return to 'first' and the
        // single 500 line comes back, with nothing from the edit written.
        click(button(form, "Cancel"));
        Vouchersummary header = (Vouchersummary) form.fetchEntityFromList();
        assertEquals("first", header.getParticulars());
        assertEquals(1, header.getVoucherList().size());
        assertEquals(500.0, header.getVoucherList().get(0).getAmount(), 0.001);
        assertEquals(1, rows("voucherTable"));
        assertEquals(1L, value("SELECT COUNT(*) FROM voucher WHERE Amount = 500"));
    }

    @Test(timeout = 60000)
    public void deleteIsRefusedWhileALineIsReferenced() throws Exception {
        seedVoucher("AP-000001", 'N', 1000, null);
        seedVoucher("AP-000002", 'N', 300, null);
        seedVoucher(YEAR + "000001", 'N', 400, 1);
        open(FormFunction.AP);
        load("");
        selectRow("vouchersummaryTable", 0);
        // Deleting a referenced voucher names the voucher that refers to it and keeps the row. The
        // unreferenced one asks for Yes and then removes both the header and its lines.
        clickLater(button(form, "Delete"));
        assertEquals("Cannot delete as this record is being referenced by " + YEAR + "000001", message());
        press("OK");
        assertEquals(1L, value("SELECT COUNT(*) FROM vouchersummary WHERE TransactionNo = 'AP-000001'"));

        selectRow("vouchersummaryTable", 1);
        clickLater(button(form, "Delete"));
        press("Yes");
        assertEquals(0L, value("SELECT COUNT(*) FROM voucher WHERE TransactionNo = 'AP-000002'"));
        assertEquals(0L, value("SELECT COUNT(*) FROM vouchersummary WHERE TransactionNo = 'AP-000002'"));
        assertEquals(1, rows("vouchersummaryTable"));
    }

    @Test(timeout = 60000)
    public void loadListsTheModesVouchersMatchingTheFilters() throws Exception {
        // Two AP vouchers and one AR voucher; the AP screen lists only the AP pair.
        seedVoucher("AP-000001", 'N', 100, null);
        seedVoucher("AP-000002", 'N', 200, null);
        seedVoucher("AR-000001", 'N', 300, null);
        update("UPDATE vouchersummary SET Particulars = 'steel bars' WHERE TransactionNo = 'AP-000002'");
        open(FormFunction.AP);
        load("");
        assertEquals(2, rows("vouchersummaryTable"));
        load("steel");
        assertEquals(1, rows("vouchersummaryTable"));
        assertEquals("AP-000002", ((Vouchersummary) ((List) field("vouchersummaryList")).get(0)).getTransactionNo());
        // A From date one day (86400000 ms) ahead excludes the vouchers created today.
        onEdt(() -> ((JDateChooser) field("transactionFromDateFilter")).setDate(new Date(System.currentTimeMillis() + 86400000L)));
        load("");
        assertEquals(0, rows("vouchersummaryTable"));
    }

    @Test(timeout = 60000)
    public void taxButtonsAddWithholdingAndVatLinesOnTheVatExclusiveAmount() throws Exception {
        open(FormFunction.CV);
        click(button(form, "Add"));
        // 1120 includes 12% VAT, so the VAT-exclusive base is 1120 / 1.12 = 1000. Each button,
        // with the first line selected, adds a CR line at its rate of 1000: 10, 20, 50 and 100 on
        // account 97, and 120 of VAT on account 20.
        addLine("Accounts Payable Trade", "DR", 1120);
        String[] buttons = {"1%", "2%", "5%", "10%", "12% VAT"};
        double[] amounts = {10, 20, 50, 100, 120};
        for (int i = 0; i < buttons.length; i++) {
            selectRow("voucherTable", 0);
            click(button(form, buttons[i]));
            Voucher line = lines().get(i + 1);
            assertEquals(i < 4 ? 97 : 20, (int) line.getAccountID().getAccountID());
            assertEquals("CR", line.getNature());
            assertEquals(amounts[i], line.getAmount(), 0.001);
        }
        // 820 balances the voucher: 820 + 10 + 20 + 50 + 100 + 120 = 1120 of credits against the
        // 1120 debit. The saved withholding lines sum to 10 + 20 + 50 + 100 = 180.
        addLine("Cash in Bank", "CR", 820);
        type("documentNoField", "CHK-1");
        click(button(form, "Save"));
        assertEquals(180.0, (Double) value("SELECT SUM(Amount) FROM voucher WHERE AccountID = 97"), 0.001);
        assertEquals(120.0, (Double) value("SELECT Amount FROM voucher WHERE AccountID = 20"), 0.001);
    }

    @Test(timeout = 60000)
    public void cvNeedsAReferenceAndParticularsAmountsMatchingCashInBank() throws Exception {
        open(FormFunction.CV);
        click(button(form, "Add"));
        // A 500 Cash in Bank credit against a 500 debit, followed by an empty line.
        addLine("Cash in Bank", "CR", 500);
        addLine("Accounts Payable Trade", "DR", 500);
        // a line whose account is left blank is no Cash in Bank line
        click(button(form, "Add Detail"));
        // With no Reference the save stops there. Once the Reference is set, 400.00 in the
        // particulars does not match the 500 Cash in Bank credit. A refused save writes nothing
        // and leaves Save enabled.
        clickLater(button(form, "Save"));
        assertEquals("Value required for Reference", message());
        press("OK");
        type("documentNoField", "1001");
        type("particularsField", "Payment (400.00)");
        clickLater(button(form, "Save"));
        assertEquals("Amounts not equal", message());
        press("OK");
        assertTrue(button(form, "Save").isEnabled());
        assertEquals(0L, value("SELECT COUNT(*) FROM vouchersummary"));
        // Both bracketed amounts are summed, 450.00 + 50.00 = 500, which matches, so the voucher
        // saves under the year's first CV number.
        type("particularsField", "Payment (450.00) (50.00)");
        click(button(form, "Save"));
        assertEquals(YEAR + "000001", value("SELECT TransactionNo FROM vouchersummary WHERE DocumentNo = '1001'"));

        // cent amounts match to the cent, though their binary sum is 300.29999999999995
        click(button(form, "Add"));
        // Two cash credits, 100.10 + 200.20, against a 300.30 debit, checked against the 300.30 in
        // the particulars.
        addLine("Cash in Bank", "CR", 100.10);
        addLine("Cash in Bank", "CR", 200.20);
        addLine("Accounts Payable Trade", "DR", 300.30);
        type("documentNoField", "1002");
        type("particularsField", "Payment (300.30)");
        clickLater(button(form, "Save"));
        settle();
        assertEquals(YEAR + "000002", value("SELECT TransactionNo FROM vouchersummary WHERE DocumentNo = '1002'"));
    }

    @Test(timeout = 60000)
    public void closingTheAdvancesPickerWithoutAPickAddsNoLine() throws Exception {
        open(FormFunction.LV);
        click(button(form, "Add"));
        // The picker opens from the button's handler, so it is closed from a separate thread while
        // click waits. Closing it without a pick must leave the voucher with no lines.
        new Thread(() -> {
            JDialog picker = dialog();
            onEdt(picker::dispose);
        }).start();
        click(button(form, "Select ADV"));
        assertEquals(0, rows("voucherTable"));
        click(button(form, "Cancel"));
    }

    @Test(timeout = 60000)
    public void preApproveThenApproveFollowTheStatusAndTheRights() throws Exception {
        // A new CV with status N. On the Check Voucher screen the admin is offered Pre-Approve and
        // Delete, but not Approved or Print Check.
        seedVoucher(YEAR + "000001", 'N', 100, null);
        open(FormFunction.CV);
        load("");
        selectRow("vouchersummaryTable", 0);
        assertTrue(button(form, "Pre-Approve").isEnabled() && button(form, "Delete").isEnabled());
        assertFalse(button(form, "Approved").isEnabled() || button(form, "Print Check").isEnabled());

        // Pre-Approve sets status A with approver 1 and a date, then disables itself and enables
        // Approved. Approved sets status F with fulfiller 1 and enables Print Check.
        clickLater(button(form, "Pre-Approve"));
        assertEquals(YEAR + "000001 has been approved.", message());
        press("OK");
        assertEquals("A", value("SELECT Status FROM vouchersummary WHERE ApprovedBy = 1 AND ApprovedDate IS NOT NULL"));
        assertFalse(button(form, "Pre-Approve").isEnabled());
        assertTrue(button(form, "Approved").isEnabled());

        clickLater(button(form, "Approved"));
        press("OK");
        assertEquals("F", value("SELECT Status FROM vouchersummary WHERE FulfillBy = 1 AND FulfillDate IS NOT NULL"));
        assertTrue(button(form, "Print Check").isEnabled());
        assertFalse(button(form, "Approved").isEnabled());

        // without the rights nothing is offered
        LoginInfo.getUser().getUsergroupID().setRights("Check Voucher - Approve");
        // With the user's rights narrowed to Check Voucher - Approve and the voucher back at N,
        // Pre-Approve, Delete and Print Check all stay disabled.
        update("UPDATE vouchersummary SET Status = 'N'");
        load("");
        selectRow("vouchersummaryTable", 0);
        assertFalse(button(form, "Pre-Approve").isEnabled() || button(form, "Delete").isEnabled() || button(form, "Print Check").isEnabled());
    }

    @Test(timeout = 60000)
    public void ctrlDFillsTheSelectedCellsDownFromTheFirstRowOrTheRowAbove() throws Exception {
        open(FormFunction.AP);
        click(button(form, "Add"));
        // Amounts 700, 1 and 2, with natures DR, CR and DR.
        addLine("Merchandise Inventory - Good Stock", "DR", 700);
        addLine("Accounts Payable Trade", "CR", 1);
        addLine("Accounts Payable Trade", "DR", 2);
        JTable table = field("voucherTable");
        // Runs the action bound to Ctrl+D in the table's ancestor input map directly, so no
        // keyboard focus is needed.
        Runnable ctrlD = () -> table.getActionMap().get(table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .get(KeyStroke.getKeyStroke("control D"))).actionPerformed(null);
        onEdt(() -> {
            table.setRowSelectionInterval(0, 2);
            table.setColumnSelectionInterval(3, 3);
            // With rows 0 to 2 of the amount column selected and a cell being edited, Ctrl+D ends
            // the edit and copies the first selected row's 700 down to all three rows.
            table.editCellAt(2, 3);
            ctrlD.run();
        });
        assertFalse(table.isEditing());
        for (Voucher line : lines()) {
            assertEquals(700, line.getAmount(), 0.001);
        }
        onEdt(() -> {
            // With only row 2 of the nature column selected, Ctrl+D copies from row 1 above,
            // giving CR, and leaves row 0's DR alone.
            table.setRowSelectionInterval(2, 2);
            table.setColumnSelectionInterval(2, 2);
            ctrlD.run();
        });
        assertEquals("CR", lines().get(2).getNature());
        assertEquals("DR", lines().get(0).getNature());
    }

    @Test(timeout = 60000)
    public void printCheckAndPrintDocumentFillTheirReportsInTheViewer() throws Exception {
        // Subsidiary 2 has an empty payee; the update points the CA voucher at subsidiary 1 and
        // the CV voucher at subsidiary 2.
        update("INSERT INTO subsidiary (SubsidiaryID, SubsidiaryName, SubsidiaryPayee) VALUES (1, 'Acme Supply', 'Acme Payee'), (2, 'Buyer Co', '')");
        seedVoucher(YEAR + "000001", 'F', 1120, null);
        // The F status voucher gets a second line of 860 on account 1, so the check must print the
        // selected line's 860 and not the 1120 line.
        update("INSERT INTO voucher (TransactionNo, AccountID, Nature, Amount) VALUES (?, 1, 'CR', 860)", YEAR + "000001");
        seedVoucher("CA-000001", 'N', 450, null);
        update("UPDATE vouchersummary SET SubsidiaryID = IF(TransactionNo = 'CA-000001', 1, 2)");
        open(FormFunction.CV);
        load("");
        selectRow("vouchersummaryTable", 0);
        // The order of the two lines in voucherList is not fixed by the inserts, so the row
        // holding 860 is looked up.
        int row = onEdt(() -> lines().get(0).getAmount() == 860 ? 0 : 1);
        selectRow("voucherTable", row);
        clickLater(button(form, "Print Check"));
        // The check shows subsidiary 2's name in capitals, that subsidiary's payee being empty;
        // the cash voucher prints subsidiary 1's payee.
        has(viewed("PBB"), "BUYER CO", "860.00", "!1,120.00");

        open(FormFunction.CA);
        load("");
        selectRow("vouchersummaryTable", 0);
        clickLater(button(form, "Print Document"));
        has(viewed("CashVoucher"), "CA-000001", "Acme Payee", "Accounts Payable Trade", "450.00");
    }

    /** A header with one line on Accounts Payable Trade, optionally referring to line 1. */
    private static void seedVoucher(String no, char status, double amount, Integer referenceID) throws Exception {
        // The status goes in as a one-letter string; the line is always a CR on account 5.
        update("INSERT INTO vouchersummary (TransactionNo, TransactionDate, Particulars, Status, CreatedDate) VALUES (?, NOW(), 'first', ?, NOW())", no, String.valueOf(status));
        update("INSERT INTO voucher (TransactionNo, AccountID, Nature, Amount, ReferenceID) VALUES (?, 5, 'CR', ?, ?)", no, amount, referenceID);
    }

    /**
     * Hosts a new VoucherEntry in the given mode in a desktop pane of a 1500x900 frame, on the
     * event thread. The instance is an anonymous subclass, which is why field reads through
     * VoucherEntry.class.
     */
    private void open(FormFunction function) {
        form = onEdt(() -> {
            JFrame frame = new JFrame();
            JDesktopPane desktop = new JDesktopPane();
            frame.setContentPane(desktop);
            frame.setSize(1500, 900);
            // the title MainMDI gives the check voucher screen names its rights
            VoucherEntry entry = new VoucherEntry(function) {
                {
                    baseTitle = "Check Voucher";
                }
            };
            desktop.add(entry);
            entry.setVisible(true);
            frame.setVisible(true);
            return entry;
        });
    }

    /** Add Detail, then the account, nature and amount typed into the new row. */
    private void addLine(String account, String nature, double amount) {
        click(button(form, "Add Detail"));
        JTable table = field("voucherTable");
        onEdt(() -> {
            // New rows are appended, so the last row is the one Add Detail created; columns 0, 2
            // and 3 take the account, nature and amount.
            int row = table.getRowCount() - 1;
            table.setValueAt(account, row, 0);
            table.setValueAt(nature, row, 2);
            table.setValueAt(amount, row, 3);
        });
    }

    private void load(String search) {
        // load("") clears any earlier search text before Load runs.
        type("transactionFilter", search);
        click(button(form, "Load"));
    }

    private void type(String fieldName, String text) {
        onEdt(() -> ((JTextComponent) field(fieldName)).setText(text));
    }

    private void selectRow(String tableName, int row) {
        JTable table = field(tableName);
        onEdt(() -> table.setRowSelectionInterval(row, row));
    }

    private int rows(String tableName) {
        JTable table = field(tableName);
        return onEdt(table::getRowCount);
    }

    private double total(String fieldName) {
        // A formatted field's value can be any Number, so it is widened to double for comparison.
        return onEdt(() -> ((Number) ((JFormattedTextField) field(fieldName)).getValue()).doubleValue());
    }

    private List<Voucher> lines() {
        // Returns the form's own list object, so changes the form makes later show up in it.
        return field("voucherList");
    }

    private static String message() {
        // Reads the message of the option pane that forms the first component of the open dialog's
        // content pane.
        return String.valueOf(((JOptionPane) dialog().getContentPane().getComponent(0)).getMessage());
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            // Looked up on VoucherEntry.class rather than form.getClass(), because open makes form
            // an anonymous subclass that declares none of these fields. A missing name fails the
            // test as an AssertionError.
            Field f = VoucherEntry.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(form);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
