/*
 * Builds parameter maps for a fixed set of JasperReports templates and turns each into output: a
 * viewer window, a PDF opened by the desktop's default handler, or a text export sent to the
 * default printer. The public show and project methods put their inputs under report-specific keys
 * and pass the map to a private or public filler. Each filler loads "report/<name>.jasper" from
 * the system classpath and fills it either from a Swing TableModel or from the JDBC connection
 * unwrapped from an EntityManager. All EntityManager fillers share one pattern: begin a
 * transaction when none is active, and roll back only that one in a finally block. Most public
 * methods catch failures and show them in a message dialog, while showReceipt and showCheck pass
 * them to the caller.
 */
package common;

import converter.NumberToWordsConverter;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds no state and every method is static, so calls share nothing except the classpath templates
 * and the fixed temporary PDF path used for each report name.
 */
public class ReportLoader {

    /**
     * Fills the "CheckVoucher" template through the EntityManager filler, using paymentID and
     * amount. Unlike most show methods it does not catch the JRException, so a failing load or
     * fill reaches the caller.
     */
    public static void showReceipt(String transNo, EntityManager em, Object amount) throws JRException {
        HashMap param = new HashMap();
        param.put("paymentID", transNo);
        param.put("amount", amount);
        loadReport("CheckVoucher", param, em);
    }

    /**
     * Only JRException is caught and shown. A runtime exception, such as one from the
     * EntityManager while beginning a transaction, still propagates to the caller.
     */
    public static void showSubsidiary(String subsidiarytypeDesc, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("SubsidiaryTypeDesc", subsidiarytypeDesc);
            loadReport("Subsidiary", param, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Same pattern as showSubsidiary: the "ChartAccounts" template with the head account
     * description as its one parameter, and only JRException caught.
     */
    public static void showAccount(String desc, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("HeadAccountDesc", desc);
            loadReport("ChartAccounts", param, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Fills with an empty parameter map, taking one report row per TableModel row, with report
     * fields matched to the model's column names. The viewer is opened with exit-on-close false,
     * so closing its window leaves the application running.
     */
    public static void loadReport(String fileName, TableModel tableModel) throws JRException {

        // Example: fileName "TrialBalance" resolves to "report/TrialBalance.jasper" on the system
        // classpath.
        JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + fileName + ".jasper"));

        JRTableModelDataSource ds = new JRTableModelDataSource(tableModel);
        JasperPrint jPrint = JasperFillManager.fillReport(jasperReport, new HashMap(), ds);
        JasperViewer.viewReport(jPrint, false);
    }

    /**
     * The caller's map is modified: SUBREPORT_DIR and three company header values are written into
     * it, replacing anything the caller had under those keys. The header values are read from
     * Variables.getSetting() at the time of the call.
     */
    public static void loadReport(String fileName, HashMap param, TableModel tableModel) throws JRException {

        JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + fileName + ".jasper"));
        // The same folder prefix used to load the main template is given to the report under this
        // key.
        param.put("SUBREPORT_DIR", "report/");
        param.put("CompanyName", Variables.getSetting().getCompanyName());
        param.put("Address", Variables.getSetting().getAddress());
        param.put("TelephoneNo", Variables.getSetting().getTelephoneNo());
        JRTableModelDataSource ds = new JRTableModelDataSource(tableModel);
        JasperPrint jPrint = JasperFillManager.fillReport(jasperReport, param, ds);
        JasperViewer.viewReport(jPrint, false);
    }

    /**
     * Fills a compiled report from the classpath over the JDBC connection behind the EntityManager
     * and shows it in a viewer window. A transaction is opened only when the caller has none, and
     * the ownTransaction flag makes sure only that transaction is rolled back, also when the fill
     * fails. Any transaction the caller already had is left running.
     */
    private static void loadReport(String fileName, HashMap param, EntityManager em) throws JRException {
        boolean ownTransaction = false;
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            ownTransaction = true;
        }
        try {
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + fileName + ".jasper"));
            JasperPrint jPrint = JasperFillManager.fillReport(jasperReport, param, em.unwrap(Connection.class));

            // viewReport returns once the window is shown, so the rollback in the finally block
            // runs while the viewer stays open. It displays the already filled JasperPrint held in
            // memory.
            JasperViewer.viewReport(jPrint, false);
        } finally {
            if (ownTransaction) {
                em.getTransaction().rollback();
            }
        }
    }

    /**
     * A positive pages value enables a fallback to a "Full" variant of the template; zero or less
     * disables it. SUBREPORT_DIR is added here, unlike in the other EntityManager fillers.
     */
    private static void loadReportAsPDF(String fileName, HashMap param, EntityManager em, int pages) throws JRException, IOException {
        // Written before the first fill, so both the regular and the Full template receive it from
        // the same map.
        param.put("SUBREPORT_DIR", "report/");
        boolean ownTransaction = false;
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            ownTransaction = true;
        }
        try {
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + fileName + ".jasper"));
            JasperPrint jPrint = JasperFillManager.fillReport(jasperReport, param, em.unwrap(Connection.class));
            // switch to the "Full" layout when the output exceeds the page limit
            if (pages > 0) {
                // Example: pages=1 and "AccountsPayable" filling to 3 pages loads
                // "report/AccountsPayableFull.jasper" and fills it again with the same map, and
                // only that second print is exported. If the first fill fits in the limit, the
                // Full template is never loaded.
                if (jPrint.getPages().size() > pages) {
                    jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + fileName + "Full" + ".jasper"));
                    jPrint = JasperFillManager.fillReport(jasperReport, param, em.unwrap(Connection.class));
                }
            }
            // The file name depends only on the report name, e.g. java.io.tmpdir + "/OR.pdf". Each
            // export of the same report therefore writes over the previous file.
            File pdfFile = new File(System.getProperty("java.io.tmpdir") + "/" + fileName + ".pdf");

            JasperExportManager.exportReportToPdfFile(jPrint, pdfFile.toURI().getRawPath());
            // The file URI goes to the platform's default handler, which opens the PDF in the
            // registered application without this method waiting for it. The transaction rollback
            // follows in the finally block.
            Desktop.getDesktop().browse(pdfFile.toURI());
        } finally {
            if (ownTransaction) {
                em.getTransaction().rollback();
            }
        }
    }

    /**
     * Same steps as the page-limited overload, but with no Full fallback and no SUBREPORT_DIR
     * added. The map reaches the template exactly as the caller built it.
     */
    private static void loadReportAsPDF(String fileName, HashMap param, EntityManager em) throws JRException, IOException {
        boolean ownTransaction = false;
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            ownTransaction = true;
        }
        try {
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + fileName + ".jasper"));
            JasperPrint jPrint = JasperFillManager.fillReport(jasperReport, param, em.unwrap(Connection.class));
            File pdfFile = new File(System.getProperty("java.io.tmpdir") + "/" + fileName + ".pdf");
            JasperExportManager.exportReportToPdfFile(jPrint, pdfFile.toURI().getRawPath());
            Desktop.getDesktop().browse(pdfFile.toURI());
        } finally {
            if (ownTransaction) {
                em.getTransaction().rollback();
            }
        }
    }

    /**
     * Exports the filled report as plain text to a new temporary file named "temp…txt", then sends
     * it to the default printer through printFile. Width and height set the pixel size of one
     * character cell, so a larger cell gives fewer columns and lines per page. The transaction is
     * rolled back only after printing returns.
     */
    private static void printReportLX300(String fileName, HashMap param, EntityManager em,
            float width, float height) throws JRException, IOException, PrintException {
        boolean ownTransaction = false;
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            ownTransaction = true;
        }
        try {
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + fileName + ".jasper"));
            JasperPrint jPrint = JasperFillManager.fillReport(jasperReport, param, em.unwrap(Connection.class));
            File file = File.createTempFile("temp", ".txt");
            JRTextExporter exp = new JRTextExporter();

            exp.setParameter(JRTextExporterParameter.JASPER_PRINT, jPrint);
            exp.setParameter(JRTextExporterParameter.OUTPUT_FILE, file);
            // Example: a page 595 pixels wide with width 7 gives 595 / 7 = 85 characters per line.
            exp.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, width);
            exp.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, height);
            exp.exportReport();
            printFile(file);
        } finally {
            if (ownTransaction) {
                em.getTransaction().rollback();
            }
        }
    }

    /**
     * AUTOSENSE lets the print service determine the document format itself, so the text file is
     * sent without conversion. The attribute set is empty, so the printer's own defaults for
     * copies, media and similar settings apply.
     */
    private static void printFile(File fileIn) throws PrintException, IOException {
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
        DocPrintJob job = printService.createPrintJob();
        // try-with-resources closes the stream whether print returns or throws, and it does so
        // before the deletion below.
        try (FileInputStream fis = new FileInputStream(fileIn)) {
            Doc auto = new SimpleDoc(fis, flavor, null);
            job.print(auto, pras);
        }
        // Deletion happens only after print returns and the stream is closed. If print throws,
        // the temporary file is left behind.
        fileIn.delete();
    }

    /**
     * Passes only the period and the posting filter. Unlike the single-date overload, it adds no
     * company header values or SUBREPORT_DIR, so the template gets none for those keys.
     */
    public static void showTrialBalance(Date fromDate, Date toDate, boolean onlyPosted, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("fromDate", fromDate);
            param.put("toDate", toDate);
            param.put("onlyPosted", onlyPosted);
            loadReport("TrialBalance", param, em);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * Uses the same "TrialBalance" template, but with transDate instead of a date range. This
     * overload adds the header values and SUBREPORT_DIR itself, because the EntityManager filler
     * it calls does not.
     */
    public static void showTrialBalance(Date transDate, boolean onlyPosted, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("transDate", transDate);
            param.put("onlyPosted", onlyPosted);
            param.put("SUBREPORT_DIR", "report/");
            param.put("CompanyName", Variables.getSetting().getCompanyName());
            param.put("Address", Variables.getSetting().getAddress());
            param.put("TelephoneNo", Variables.getSetting().getTelephoneNo());
            loadReport("TrialBalance", param, em);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * Catching Exception covers both JRException and runtime failures, such as a transaction that
     * cannot begin. The stack trace is printed before the modal dialog appears.
     */
    public static void showBalanceSheet(Date transDate, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("Date", transDate);
            loadReport("BalanceSheet", param, em);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * Same inputs as the monthly variant below, but filled into the "IncomeStatement" template.
     */
    public static void showIncomeStatement(Date fromDate, Date toDate, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("fromDate", fromDate);
            param.put("toDate", toDate);

            loadReport("IncomeStatement", param, em);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    public static void showIncomeStatementMonthly(Date fromDate, Date toDate, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("fromDate", fromDate);
            param.put("toDate", toDate);

            loadReport("IncomeStatementMonthly", param, em);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * The logo is read into an image on each call. A missing resource makes ImageIO.read throw
     * IllegalArgumentException, which lands in the catch, so no report is shown. The stack trace
     * prints only after the modal dialog is dismissed.
     */
    public static void showGeneralLedger(Integer accountID, Date fromDate, Date toDate, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("accountID", accountID);
            param.put("fromDate", fromDate);
            param.put("toDate", toDate);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            loadReport("GeneralLedger", param, em);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
            e.printStackTrace();

        }
    }

    /**
     * The account-filtered ledger includes the logo. The overload below uses the
     * "SubsidiaryLedgerNoAccount" template and passes neither accountID nor logo.
     */
    public static void showSubsidiaryLedger(Integer accountID, Date fromDate, Date toDate, Integer subsidiaryID, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("accountID", accountID);
            param.put("fromDate", fromDate);
            param.put("toDate", toDate);
            param.put("subsidiaryID", subsidiaryID);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            loadReport("SubsidiaryLedger", param, em);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    public static void showSubsidiaryLedger(Date fromDate, Date toDate, Integer subsidiaryID, EntityManager em) {
        try {
            HashMap param = new HashMap();

            param.put("fromDate", fromDate);
            param.put("toDate", toDate);
            param.put("subsidiaryID", subsidiaryID);

            loadReport("SubsidiaryLedgerNoAccount", param, em);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * A page limit of 1 means a voucher longer than one page is exported from
     * "AccountsPayableFull" instead.
     */
    public static void showAccountsPayable(String tranNo, EntityManager em
    ) {

        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            loadReportAsPDF("AccountsPayable", param, em, 1);
        } catch (Exception ex) {
            // Every failure, including a missing report, is shown with this message. The report's
            // own transaction is already rolled back; one the caller holds is left to the caller.
            JOptionPane.showMessageDialog(null, "There is an existing preview of this voucher type."
                    + "Close the existing preview. ");
        }
    }

    /**
     * Same flow as showAccountsPayable, with "AccountsReceivableFull" as the fallback template
     * when the output is longer than one page.
     */
    public static void showAccountsReceivable(String tranNo, EntityManager em
    ) {

        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            loadReportAsPDF("AccountsReceivable", param, em, 1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "There is an existing preview of this voucher type."
                    + "Close the existing preview. ");
        }
    }

    public static void showOfficialReceipt(String tranNo, EntityManager em
    ) {

        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            // With the limit of 1, output longer than one page switches to the "ORFull" template.
            loadReportAsPDF("OR", param, em, 1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "There is an existing preview of this voucher type."
                    + "Close the existing preview.");
        }
    }

    /**
     * Same flow as the other voucher PDFs, with "JournalVoucherFull" as the fallback template when
     * the output is longer than one page.
     */
    public static void showJournalVoucher(String tranNo, EntityManager em
    ) {

        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            loadReportAsPDF("JournalVoucher", param, em, 1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "There is an existing preview of this voucher type."
                    + "Close the existing preview.");
        }
    }

    /**
     * Only amount is converted to words; totalAmount is passed as a number. The two values can
     * therefore differ on the printed voucher. The dialog receives the exception object, so it
     * shows its class name with the message. A voucher longer than one page switches to
     * "CheckVoucher_1Full".
     */
    public static void showCheckVoucher(String tranNo, double amount, double totalAmount, String user, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            param.put("totalAmount", totalAmount);
            param.put("amountInWords", NumberToWordsConverter.convert(amount));
            param.put("user", user);
            loadReportAsPDF("CheckVoucher_1", param, em, 1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                    null, ex);
        }
    }

    /**
     * Same parameters as showCheckVoucher but a different template, with "CheckVoucherDetailsFull"
     * as the fallback when the output is longer than one page.
     */
    public static void showCheckVoucherDetails(String tranNo, double amount, double totalAmount, String user, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            param.put("totalAmount", totalAmount);
            param.put("amountInWords", NumberToWordsConverter.convert(amount));
            param.put("user", user);
            loadReportAsPDF("CheckVoucherDetails", param, em, 1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex);
        }
    }

    /**
     * Same parameters again, with "CheckVoucherParticularsFull" as the fallback when the output is
     * longer than one page.
     */
    public static void showCheckVoucherParticular(String tranNo, double amount, double totalAmount, String user, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            param.put("totalAmount", totalAmount);
            param.put("amountInWords", NumberToWordsConverter.convert(amount));
            param.put("user", user);
            loadReportAsPDF("CheckVoucherParticulars", param, em, 1);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex);
        }
    }

    /**
     * Cash, liquidation and petty cash vouchers go to the viewer window rather than a PDF. No
     * temporary file is written, and no page fallback applies.
     */
    public static void showCashVoucher(String tranNo, EntityManager em
    ) {

        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            loadReport("CashVoucher", param, em);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    public static void showLiquidationVoucher(String tranNo, EntityManager em
    ) {

        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            loadReport("LiquidationVoucher", param, em);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    null, e.getMessage());
        }
    }

    public static void showPettyCashVoucher(String tranNo, EntityManager em
    ) {

        try {
            HashMap param = new HashMap();
            param.put("TransactionNo", tranNo);
            loadReport("PettyCashVoucher_1", param, em);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(
                    null, e.getMessage());
        }
    }

    /**
     * Failures propagate to the caller. payTo must be non-null because toUpperCase is called on
     * it. The amount in words is uppercased as well, for the "PBB" template.
     */
    public static void showCheck(String payTo, java.util.Date date, Double amount, EntityManager em) throws IOException, JRException {
        HashMap param = new HashMap();
        param.put("supplierName", payTo.toUpperCase());
        param.put("date", date);
        param.put("amount", amount);
        param.put("amountInWords", NumberToWordsConverter.convert(amount).toUpperCase());

        loadReport("PBB", param, em);

    }

    /**
     * The parameters come in the order toDate then fromDate, so callers must pass the end of the
     * period first.
     */
    public static void showPettyCashReport(Date toDate, Date fromDate, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("toDate", toDate);
            param.put("fromDate", fromDate);
            loadReport("PettyCashReport2", param, em);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * Puts a single project code String under "ProjectCode". projectSummary below puts a List
     * under the same key for the "ProjectSummary_1" template.
     */
    public static void project(String projectCode, Date fromDate, Date toDate, String user, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("ProjectCode", projectCode);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            param.put("fromDate", fromDate);
            param.put("toDate", toDate);
            param.put("user", user);
            loadReport("ProjectSummary", param, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex);

        }
    }

    /**
     * ProjectCode here is the raw List, passed as given. Its element type and how it is matched
     * are left to the template.
     */
    public static void projectSummary(List projectCode, Date fromDate, Date toDate, String user, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("ProjectCode", projectCode);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            param.put("fromDate", fromDate);
            param.put("toDate", toDate);
            param.put("user", user);
            loadReport("ProjectSummary_1", param, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex);

        }
    }

    /**
     * The date-bounded call to "ProjectExpenses". projectExpense2 fills the same template without
     * fromDate and toDate, leaving those parameters unset.
     */
    public static void projectExpense(String projectCode, String user, Date fromDate, Date toDate, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("ProjectCode", projectCode);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            param.put("fromDate", fromDate);
            param.put("toDate", toDate);
            param.put("user", user);
            loadReport("ProjectExpenses", param, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex);

        }
    }

    /**
     * Same template as projectExpense. The dates are not put into the map, so the fill runs
     * without them.
     */
    public static void projectExpense2(String projectCode, String user, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("ProjectCode", projectCode);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            param.put("user", user);
            loadReport("ProjectExpenses", param, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex);

        }
    }

    /**
     * Uses the key "ProjectNo" rather than "ProjectCode", as the "ProjectAccountExpenses" template
     * expects.
     */
    public static void projectAccountExpense(String projectNo, String user, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("ProjectNo", projectNo);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            param.put("user", user);
            loadReport("ProjectAccountExpenses", param, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex);

        }
    }

    /**
     * Like projectSummary, this passes the List under ProjectCode, here to the
     * "ProjectExpensesSummary" template.
     */
    public static void projectExpensesSummary(List projectCode, Date fromDate, Date toDate, String user, EntityManager em) {
        try {
            HashMap param = new HashMap();
            param.put("ProjectCode", projectCode);
            param.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/Cebukreg.png")));
            param.put("fromDate", fromDate);
            param.put("toDate", toDate);
            param.put("user", user);
            loadReport("ProjectExpensesSummary", param, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex);

        }
    }

    /**
     * The map stays empty, so the "CashBalance" template runs with no parameter values supplied.
     */
    public static void showCashBalance(EntityManager em
    ) {
        try {
            HashMap param = new HashMap();

            loadReport("CashBalance", param, em);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
}
