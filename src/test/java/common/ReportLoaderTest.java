/*
 * Drives each public ReportLoader method against a reset database seeded with one project, two
 * subsidiaries and nine vouchers, and checks what the report shows. Every call runs on its own
 * daemon thread because the viewer and the error dialogs block it. view() reads the text of the
 * viewer window that TestSupport finds by report name. pdf() waits for a shell script, registered
 * once per class as the desktop's PDF handler, to log the file path, then opens that PDF with
 * PdfReader. registerPdfHandler must run before any report, and restoreTmpdir puts java.io.tmpdir
 * back afterwards.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testsupport.TestSupport.has;
import static testsupport.TestSupport.onEdt;
import static testsupport.TestSupport.update;
import static testsupport.TestSupport.viewed;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import converter.NumberToWordsConverter;

import entity.Headaccount;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestSupport;

/**
 * Every public ReportLoader method fills its report on seeded vouchers and shows it: the test reads
 * the filled report from the viewer window, or the PDF that a stand-in desktop handler received.
 */
public class ReportLoaderTest {

    /**
     * The handler script appends each opened path to this log; pdf() deletes it before each call
     * and polls it for the expected file.
     */
    private static File opened;
    /**
     * Absolute target/reports directory; pdf() expects each report at <report>.pdf inside it.
     */
    private static File pdfDir;
    /**
     * The java.io.tmpdir value in force before this class, restored by restoreTmpdir so later test
     * classes write to their usual temp directory.
     */
    private static String tmpdir;
    /**
     * A fresh EntityManager per test from Variables, passed to every ReportLoader call and closed
     * in tearDown.
     */
    private EntityManager em;
    private Date from;
    private Date to;

    /**
     * Registers a stand-in application/pdf handler (records the file and exits) in the XDG dirs
     * that the surefire configuration sets, and sends the PDFs to target/reports.
     */
    @BeforeClass
    public static void registerPdfHandler() throws Exception {
        // The XDG variables decide where the desktop looks up applications and default handlers,
        // so the files written below take effect only because the build points these variables at
        // test directories.
        String data = System.getenv("XDG_DATA_HOME");
        String config = System.getenv("XDG_CONFIG_HOME");
        assertNotNull("XDG_DATA_HOME is set by the surefire configuration", data);
        new File(data, "applications").mkdirs();
        new File(config).mkdirs();
        opened = new File(data, "opened.txt");
        File script = new File(data, "pdfstub.sh");
        // The script appends its first argument, the file being opened, as one line to opened.txt
        // and exits, so nothing actually displays the PDF.
        Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" >> " + opened + "\n");
        script.setExecutable(true);
        // The entry runs the script with %f, the local file path, and declares that it handles
        // application/pdf.
        Files.writeString(new File(data, "applications/pdfstub.desktop").toPath(), "[Desktop Entry]\nType=Application\n"
                + "Name=PDF stub\nExec=" + script + " %f\nMimeType=application/pdf;\n");
        // Makes that entry the default application/pdf handler, so a desktop open of a PDF reaches
        // the script.
        Files.writeString(new File(config, "mimeapps.list").toPath(), "[Default Applications]\napplication/pdf=pdfstub.desktop\n");
        pdfDir = new File("target/reports").getAbsoluteFile();
        pdfDir.mkdirs();
        tmpdir = System.getProperty("java.io.tmpdir");
        // Set before any report runs, so the PDFs that ReportLoader writes under java.io.tmpdir
        // land in pdfDir, where pdf() looks for them.
        System.setProperty("java.io.tmpdir", pdfDir.getPath());
    }

    @AfterClass
    public static void restoreTmpdir() {
        System.setProperty("java.io.tmpdir", tmpdir);
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts from the same data: all vouchers belong to project P-1, and subsidiary
        // 2 has no payee.
        TestSupport.resetDatabase();
        update("INSERT INTO subsidiarytype VALUES (1, 'Supplier')");
        update("INSERT INTO subsidiary (SubsidiaryID, SubsidiaryCode, SubsidiaryName, SubsidiaryPayee, SubsidiarytypeID)"
                + " VALUES (1, 'S1', 'Acme Supply', 'Acme Payee', 1), (2, 'C1', 'Buyer Co', NULL, 1)");
        update("INSERT INTO project (ProjectID, ProjectNo, ProjectName, Location, ProjectDate, TotalPrice, CreatedID, CreatedDate)"
                + " VALUES (1, 'P-1', 'House', 'Cebu', '2024-03-01', 100000, 'admin', NOW())");
        // The trailing arguments are account, nature, amount triples; AP-1 balances the 1000 and
        // 120 debits against one 1120 credit on account 5.
        voucher("AP-1", 1, "A", 3, "DR", 1000, 20, "DR", 120, 5, "CR", 1120);
        voucher("AR-1", 2, "N", 2, "DR", 5000, 6, "CR", 5000);
        // Account 1 is Cash in Bank: OR-1 debits it 5000, and JV-1, CV-1, PV-1 and CA-1 credit it
        // 200, 1120, 300 and 500, which leaves the 2,880.00 that the balance sheet and cash
        // balance checks expect.
        voucher("OR-1", 2, "N", 1, "DR", 5000, 2, "CR", 5000);
        voucher("JV-1", 1, "N", 4, "DR", 200, 1, "CR", 200);
        voucher("CV-1", 1, "1", 5, "DR", 1120, 1, "CR", 1120);
        voucher("PV-1", 1, "N", 4, "DR", 300, 1, "CR", 300);
        voucher("CA-1", 1, "N", 4, "DR", 500, 1, "CR", 500);
        voucher("LV-1", 1, "N", 3, "DR", 450, 4, "CR", 450);
        // LONG-1 gets one 300 credit here and thirty 10 debits in the loop: 31 lines that still
        // balance at 300, enough to overflow the one-page voucher designs.
        voucher("LONG-1", 1, "1", 5, "CR", 300);
        for (int i = 0; i < 30; i++) {
            update("INSERT INTO voucher (TransactionNo, AccountID, SubsidiaryID, Nature, Amount) VALUES ('LONG-1', 3, 1, 'DR', 10)");
        }
        em = Variables.getEntityManager();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        from = f.parse("2024-03-01");
        to = f.parse("2024-03-31");
    }

    @After
    public void tearDown() {
        // Closes viewers and dialogs left by a test, so the next test's viewed() and await() see
        // only its own windows.
        TestSupport.closeAllWindows();
        em.close();
    }

    /** A header dated 2024-03-10 for project P-1 and its lines: account, nature, amount, ... */
    private void voucher(String no, int subsidiary, String status, Object... lines) throws Exception {
        // The parameters fill TransactionNo, SubsidiaryID, DocumentNo, Particulars and Status in
        // that order; Particulars reads "About " plus the number, which the PDF and liquidation
        // checks look for.
        update("INSERT INTO vouchersummary (TransactionNo, TransactionDate, SubsidiaryID, ProjectID, DocumentNo, Particulars,"
                + " Status, CreatedDate) VALUES (?, '2024-03-10', ?, 1, ?, ?, ?, NOW())", no, subsidiary, "Doc " + no, "About " + no, status);
        // Steps through the lines three values at a time and numbers their Explanation from 1.
        for (int i = 0; i < lines.length; i += 3) {
            update("INSERT INTO voucher (TransactionNo, AccountID, SubsidiaryID, Nature, Amount, Explanation) VALUES (?, ?, ?, ?, ?, ?)",
                    no, lines[i], subsidiary, lines[i + 1], lines[i + 2], "Line " + (i / 3 + 1));
        }
    }

    @Test
    public void listingsAndParameterPagesShowInTheViewer() throws Exception {
        view("Subsidiary", () -> ReportLoader.showSubsidiary("Supplier", em), "Acme Supply", "Buyer Co");
        view("ChartAccounts", () -> ReportLoader.showAccount("Assets", em), "Cash in Bank", "!Sales");
        view("CheckVoucher", () -> ReportLoader.showReceipt("CV-1", em, 1120.0), "CV-1", "1,120.00");
        // The check prints the payee in upper case and the amount in words from
        // NumberToWordsConverter, also in upper case.
        view("PBB", () -> ReportLoader.showCheck("Acme Payee", to, 1120.0, em), "ACME PAYEE",
                NumberToWordsConverter.convert(1120.0).toUpperCase());
        DefaultTableModel model = new DefaultTableModel(new Object[] {"SubsidiaryCode", "SubsidiaryName", "SubsidiaryPayee"}, 0);
        model.addRow(new Object[] {"T1", "From the table", null});
        // loadReport takes its rows from a table model whose column names match the report fields,
        // not from the database.
        view("Subsidiary", () -> ReportLoader.loadReport("Subsidiary", model), "From the table");
        DefaultTableModel rows = new DefaultTableModel(new Object[] {"AccountNo", "AccountName", "Debit", "Credit"}, 0);
        rows.addRow(new Object[] {"9", "Table account", 5.0, null});
        view("TrialBalance", () -> ReportLoader.loadReport("TrialBalance", new HashMap(), rows), "Table account", "Company Name", "000-0000");
    }

    @Test
    public void financialStatementsShowInTheViewer() throws Exception {
        view("TrialBalance", () -> ReportLoader.showTrialBalance(from, to, false, em), "Sales", "Total", "!Company Name");
        view("TrialBalance", () -> ReportLoader.showTrialBalance(to, true, em), "Company Name", "Company Address", "!Sales");
        view("BalanceSheet", () -> ReportLoader.showBalanceSheet(to, em), "Cash in Bank", "2,880.00", "!Sales");
        view("IncomeStatement", () -> ReportLoader.showIncomeStatement(from, to, em), "Sales", "5,000.00");
        view("IncomeStatementMonthly", () -> ReportLoader.showIncomeStatementMonthly(from, to, em), "2024-03", "5,000.00");
        view("CashBalance", () -> ReportLoader.showCashBalance(em), "Cash in Bank", "2,880.00");
    }

    @Test
    public void ledgersShowInTheViewer() throws Exception {
        // Account 3's 1,750.00 is AP-1's 1000 debit, LV-1's 450 and LONG-1's thirty debits of 10.
        view("GeneralLedger", () -> ReportLoader.showGeneralLedger(3, from, to, em), "Merchandise Inventory - Good Stock", "LV-1", "1,750.00");
        // For subsidiary 1, account 5 holds the AP-1 credit and the CV-1 debit; LV-1 touches only
        // accounts 3 and 4, so it must be absent.
        view("SubsidiaryLedger", () -> ReportLoader.showSubsidiaryLedger(5, from, to, 1, em), "Acme Supply", "AP-1", "CV-1", "!LV-1");
        // The overload without an account covers all of subsidiary 2's lines, which sit on AR-1
        // and OR-1; AP-1 belongs to subsidiary 1.
        view("SubsidiaryLedgerNoAccount", () -> ReportLoader.showSubsidiaryLedger(from, to, 2, em), "AR-1", "Sales", "!AP-1");
        view("PettyCashReport2", () -> ReportLoader.showPettyCashReport(to, from, em), "PV-1", "300.00", "!JV-1");
    }

    @Test
    public void viewerVouchersListTheirLinesAndTotals() throws Exception {
        view("CashVoucher", () -> ReportLoader.showCashVoucher("CA-1", em), "Acme Payee", "Advances to Employees", "500.00");
        view("LiquidationVoucher", () -> ReportLoader.showLiquidationVoucher("LV-1", em), "About LV-1", "450.00");
        view("PettyCashVoucher_1", () -> ReportLoader.showPettyCashVoucher("PV-1", em), "PV-1", "300.00");
    }

    @Test
    public void projectReportsShowInTheViewer() throws Exception {
        // a payment after the period is left out of the project summaries
        voucher("OR-2", 2, "N", 1, "DR", 700, 2, "CR", 700);
        update("UPDATE vouchersummary SET TransactionDate = '2024-04-10' WHERE TransactionNo = 'OR-2'");
        // The 95,000.00 balance is P-1's 100000 price less OR-1's 5000; counting OR-2's 700 as
        // well would give 94,300.00.
        view("ProjectSummary", () -> ReportLoader.project("P-1", from, to, "Admin", em), "House", "OR-1", "95,000.00", "Admin", "!OR-2");
        view("ProjectSummary_1", () -> ReportLoader.projectSummary(Arrays.asList("P-1"), from, to, "Admin", em), "5,000.00", "95,000.00");
        view("ProjectExpenses", () -> ReportLoader.projectExpense("P-1", "Admin", from, to, em), "AP-1", "CV-1", "2,540.00", "!JV-1");
        view("ProjectExpenses", () -> ReportLoader.projectExpense2("P-1", "Admin", em), "AP-1", "2,540.00");
        view("ProjectAccountExpenses", () -> ReportLoader.projectAccountExpense("P-1", "Admin", em), "Input VAT", "2,540.00");
        view("ProjectExpensesSummary", () -> ReportLoader.projectExpensesSummary(Arrays.asList("P-1"), from, to, "Admin", em),
                "House", "1,420.00", "1,120.00");
    }

    /**
     * Each PDF voucher opens its one-page (half letter) design; a voucher of 31 lines runs past
     * that page, so its Full design (letter, smaller rows) is written instead.
     */
    @Test
    public void pdfVouchersGoToTheDesktopHandlerAndLongOnesSwitchToFull() throws Exception {
        // Checked first, so a desktop that cannot hand files over fails at once rather than in
        // await()'s thirty-second wait.
        assertTrue("BROWSE needs GTK, gvfs + gvfs-backends and a D-Bus session bus",
                Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        for (String no : new String[] {"AP-1", "LONG-1"}) {
            // AP-1 has three lines and fits the half-letter design; LONG-1's 31 lines need the
            // Full design.
            boolean full = no.startsWith("LONG");
            pdf("AccountsPayable", full, () -> ReportLoader.showAccountsPayable(no, em));
            pdf("AccountsReceivable", full, () -> ReportLoader.showAccountsReceivable(no, em));
            pdf("OR", full, () -> ReportLoader.showOfficialReceipt(no, em));
            pdf("JournalVoucher", full, () -> ReportLoader.showJournalVoucher(no, em));
            pdf("CheckVoucher_1", full, () -> ReportLoader.showCheckVoucher(no, 1120, 1120, "Admin", em));
            pdf("CheckVoucherDetails", full, () -> ReportLoader.showCheckVoucherDetails(no, 1120, 1120, "Admin", em));
            pdf("CheckVoucherParticulars", full, () -> ReportLoader.showCheckVoucherParticular(no, 1120, 1120, "Admin", em));
        }
        // Checked after all fourteen calls, so any report that left em's transaction open fails
        // here.
        assertFalse("the reports' transactions are rolled back", em.getTransaction().isActive());
    }

    /**
     * A fill that fails is shown and rolls back the transaction it began; a transaction the caller
     * holds stays open with its work.
     */
    @Test
    public void aFailedFillIsShownAndRollsBackOnlyItsOwnTransaction() throws Exception {
        // With the table renamed, the subsidiary query fails, so the fill takes ReportLoader's
        // error path and shows a dialog.
        update("RENAME TABLE subsidiary TO subsidiary_gone");
        Thread thread = start(() -> ReportLoader.showSubsidiary("Supplier", em));
        // Dismisses the error dialog, which lets the report thread finish before the join.
        TestSupport.press("OK");
        thread.join(10000);
        assertFalse(em.getTransaction().isActive());

        // This time the caller owns the transaction and has persisted a Headaccount in it; the
        // failing fill must leave both in place.
        em.getTransaction().begin();
        Headaccount head = new Headaccount();
        head.setDescription("Equity");
        em.persist(head);
        thread = start(() -> ReportLoader.showAccountsPayable("AP-1", em));
        TestSupport.press("OK");
        thread.join(10000);
        assertTrue(em.getTransaction().isActive());
        em.getTransaction().commit();
        // The committed Equity row shows that the failed report neither rolled back nor discarded
        // the caller's work.
        assertEquals(1L, TestSupport.value("SELECT COUNT(*) FROM headaccount WHERE Description = 'Equity'"));
    }

    /** Runs the call off the test thread; its viewer shows this report holding these texts ("!" = absent). */
    private void view(String report, Call call, String... texts) throws Exception {
        // The call blocks while its viewer is open, so it runs off the test thread while viewed()
        // reads the window.
        Thread thread = start(call);
        String text = viewed(report);
        // The join gives up after ten seconds without failing; being a daemon, a thread still
        // running cannot hold the JVM open.
        thread.join(10000);
        has(text, texts);
    }

    /** Runs the call and checks the PDF that the desktop handler received: one page of the chosen design. */
    private void pdf(String report, boolean full, Call call) throws Exception {
        File file = new File(pdfDir, report + ".pdf");
        // Both leftovers are deleted first, so a file or log line from an earlier report cannot
        // satisfy the wait or the checks.
        file.delete();
        opened.delete();
        Thread thread = start(call);
        // Polls until the log names this report's path, and fails on any dialog ReportLoader shows
        // instead.
        await(() -> opened.exists() && Files.readString(opened.toPath()).contains(file.getPath()) ? file : null);
        thread.join(10000);
        PdfReader reader = new PdfReader(file.getPath());
        assertEquals(report, 1, reader.getNumberOfPages());
        // 396 points is half-letter height (5.5 in at 72 points per inch) and 792 is letter height
        // (11 in); the 0.5 tolerance absorbs float rounding.
        assertEquals(report + (full ? "Full" : ""), full ? 792 : 396, reader.getPageSize(1).getHeight(), 0.5);
        // Both vouchers belong to subsidiary 1, whose payee is Acme Payee; the particulars tell
        // AP-1's page from LONG-1's.
        has(new PdfTextExtractor(reader).getTextFromPage(1), "Acme Payee", full ? "About LONG-1" : "About AP-1");
        reader.close();
    }

    /** A ReportLoader call; some declare JRException or IOException. */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * Exceptions are printed, not rethrown, so a failing call surfaces through the test's window
     * checks; the daemon flag keeps a blocked report from holding the JVM open.
     */
    private Thread start(Call call) {
        Thread t = new Thread(() -> {
            try {
                call.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Waits for the condition; a message dialog (how ReportLoader reports failures) fails the test. */
    private <T> T await(Callable<T> condition) throws Exception {
        // 300 rounds of 100 ms allow about thirty seconds before "nothing was shown".
        for (int i = 0; i < 300; i++) {
            T result = onEdt(condition);
            if (result != null) {
                return result;
            }
            // Runs on the EDT; the first showing dialog ends the wait with its JOptionPane
            // message, or with the window's own text if its first component is something else.
            String message = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        Object pane = ((JDialog) w).getContentPane().getComponent(0);
                        return pane instanceof JOptionPane ? String.valueOf(((JOptionPane) pane).getMessage()) : w.toString();
                    }
                }
                return null;
            });
            if (message != null) {
                fail(message);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing was shown");
    }
}
