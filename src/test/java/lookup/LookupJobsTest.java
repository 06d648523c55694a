/*
 * Checks the lookup select dialogs, and the voucher entry pickers that read the kreg ERP tables,
 * on a reset database with rows inserted by each test. Most tests open a VoucherEntry, press a
 * select button with clickLater and choose rows with pick. They then poll with waitFor until the
 * picked entity or the added lines appear, and assert on the form's private state read through
 * field. tearDown rolls back and closes both of the form's entity managers whenever a form was
 * opened.
 */
package lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.*;

import common.Variables;

import entity.Voucher;
import entity.Vouchersummary;

import form.transaction.VoucherEntry;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import panel.SubsidiaryPanel;

/**
 * The select dialogs through BaseLookup and the ERP dialogs through Voucher Entry, on the seeded
 * database and rows inserted here.
 */
public class LookupJobsTest {

    /**
     * Set by open and read by tearDown; it stays null in tests that never open a voucher screen,
     * and then tearDown only closes windows.
     */
    private VoucherEntry form;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        loginAdmin();
    }

    @After
    public void tearDown() {
        if (form != null) {
            // open transactions hold table locks that would block the next resetDatabase
            onEdt(() -> {
                for (String name : new String[]{"entityManager", "entityManagerERP"}) {
                    EntityManager em = field(form, name);
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                    em.close();
                }
            });
        }
        closeAllWindows();
    }

    @Test(timeout = 60000)
    public void everySelectDialogListsEntitiesItsLookupCanFind() throws Exception {
        update("INSERT INTO subsidiarytype (SubsidiarytypeID, Description) VALUES (1, 'Supplier')");
        update("INSERT INTO subsidiary (SubsidiaryCode, SubsidiaryName, SubsidiarytypeID) VALUES ('S1', 'Supplier One', 1)");
        update("INSERT INTO series (Prefix, Counter) VALUES ('PV-', 1)");
        update("INSERT INTO project (ProjectNo, ProjectName, Location, ProjectDate, CreatedID, CreatedDate) VALUES ('P1', 'Tower', 'Cebu', NOW(), 'admin', NOW())");
        update("INSERT INTO vouchersummary (TransactionNo, TransactionDate, CreatedDate) VALUES ('PV-1', NOW(), NOW())");
        update("INSERT INTO voucher (TransactionNo, AccountID, Nature, Amount) VALUES ('PV-1', 4, 'DR', 50)");
        EntityManager em = Variables.getEntityManager();
        onEdt(() -> {
            LookupDialog all = new AccountDialog(null, null, em);
            all.loadData();
            // With no search text, the account dialog lists the 8 accounts of the seeded database.
            assertEquals(8, all.table.getRowCount());
            // Each dialog gets a search term that matches one row. Its first column must be an
            // Integer key that finds an entity of the dialog's entity class.
            LookupDialog[] dialogs = {new AccountDialog(null, "Sales", em), new PettyCashDialog(null, "PV-1", em),
                new SeriesDialog(null, "PV", em), new SubsidiaryDialog(null, "One", em),
                new SubsidiaryTypeDialog(null, "Supp", em), new UserDialog(null, "admin", em),
                new UsergroupDialog(null, "Admin", em), new HeadaccountDialog(null, "Income", em),
                new SubaccountDialog(null, "Payables", em), new ProjectDialog(null, "Tower", em)};
            for (LookupDialog d : dialogs) {
                d.loadData();
                assertEquals(d.getTitle(), 1, d.table.getRowCount());
                Object key = d.table.getValueAt(0, 0);
                assertTrue(d.getTitle(), key instanceof Integer);
                assertTrue(d.getTitle(), d.getEntityClass().isInstance(em.find(d.getEntityClass(), key)));
            }
        });
        // a type with no select dialog here leaves its lookup as it is
        BaseLookup bank = onEdt(() -> {
            BaseLookup lookup = new BaseLookup();
            lookup.setLookupType(BaseLookup.LookupType.Bank);
            new JFrame().add(lookup);
            return lookup;
        });
        click(find(bank, "selectButton"));
        assertNull(bank.getEntity());
    }

    @Test(timeout = 60000)
    public void costDialogListsWithdrawalsNotYetSentToCost() throws Exception {
        erpWithdrawals();
        // DR2 is already sent to cost, so only DR1 of customer C1 is listed: column 2 holds the
        // customer name, column 3 the category and column 4 the cost, 2 x 5 + 1 x 1 = 11.
        update("UPDATE kreg.withdrawalsummary SET SentCost = 1 WHERE WithdrawalNo = 'DR2'");
        EntityManager erp = Persistence.createEntityManagerFactory("erpPU").createEntityManager();
        onEdt(() -> {
            LookupDialog d = new WithdrawalsummaryCostDialog(null, "C1", erp);
            d.loadData();
            assertEquals(1, d.table.getRowCount());
            assertEquals("DR1", d.table.getValueAt(0, 0));
            assertEquals("Cust One", d.table.getValueAt(0, 2));
            assertEquals("Cat A", d.table.getValueAt(0, 3));
            assertEquals(11.0, (Double) d.table.getValueAt(0, 4), 0.001);
        });
        erp.close();
    }

    @Test(timeout = 60000)
    public void pickedSubsidiaryAndProjectReachTheHeaderAndViewShowsTheSubsidiary() throws Exception {
        // Subsidiary 7 and project 3 are the only rows, so row 0 of each dialog picks them.
        update("INSERT INTO subsidiary (SubsidiaryID, SubsidiaryCode, SubsidiaryName) VALUES (7, 'C1', 'Cust One')");
        update("INSERT INTO project (ProjectID, ProjectNo, ProjectName, Location, ProjectDate, CreatedID, CreatedDate) VALUES (3, 'P1', 'Tower', 'Cebu', NOW(), 'admin', NOW())");
        open(VoucherEntry.FormFunction.AR);
        click(button(form, "Add"));
        BaseLookup subsidiary = field(form, "subsidiaryIDField");
        BaseLookup project = field(form, "projectIDField");
        select(subsidiary, 0);
        select(project, 0);
        // A pick shows the name in the lookup's text field and sets the header's subsidiary and
        // project, and Save then writes their IDs.
        assertEquals("Cust One", onEdt(() -> ((JTextComponent) find(subsidiary, "textField")).getText()));
        assertEquals("Tower", onEdt(() -> ((JTextComponent) find(project, "textField")).getText()));
        List<Vouchersummary> headers = field(form, "vouchersummaryList");
        Vouchersummary header = headers.get(0);
        assertEquals(Integer.valueOf(7), header.getSubsidiaryID().getSubsidiaryID());
        assertEquals(Integer.valueOf(3), header.getProjectID().getProjectID());
        click(button(form, "Save"));
        assertEquals(7, value("SELECT SubsidiaryID FROM vouchersummary"));
        assertEquals(3, value("SELECT ProjectID FROM vouchersummary"));

        // After the save, the subsidiary's select button reads View and opens a dialog holding a
        // SubsidiaryPanel that displays the subsidiary's name.
        JButton view = find(subsidiary, "selectButton");
        assertEquals("View", view.getText());
        clickLater(view);
        JDialog dialog = dialog();
        assertNotNull(findType(dialog.getContentPane(), SubsidiaryPanel.class));
        assertTrue(onEdt(() -> shows(dialog.getContentPane(), "Cust One")));
        onEdt(() -> dialog.setVisible(false));
    }

    @Test(timeout = 60000)
    public void selectApAddsALineForTheOpenBalance() throws Exception {
        update("INSERT INTO subsidiary (SubsidiaryID, SubsidiaryName) VALUES (1, 'Supplier One')");
        update("INSERT INTO vouchersummary (TransactionNo, TransactionDate, CreatedDate) VALUES ('AP-1', NOW(), NOW()), ('CA-1', NOW(), NOW())");
        update("INSERT INTO voucher (TransactionID, TransactionNo, AccountID, SubsidiaryID, Nature, Amount) VALUES (1, 'AP-1', 5, 1, 'CR', 1000)");
        update("INSERT INTO voucher (TransactionNo, AccountID, SubsidiaryID, Nature, Amount, ReferenceID) VALUES ('CA-1', 5, 1, 'DR', 300, 1)");
        open(VoucherEntry.FormFunction.CV);
        click(button(form, "Add"));
        clickLater(button(form, "Select AP"));
        pick(0);
        List<Voucher> lines = field(form, "voucherList");
        waitFor(() -> lines.size() == 1);
        Voucher line = lines.get(0);
        assertEquals(Integer.valueOf(1), line.getReferenceID().getTransactionID());
        assertEquals("Accounts Payable Trade", line.getAccount());
        assertEquals("Supplier One", line.getSubsidiary());
        assertEquals("DR", line.getNature());
        assertEquals(700.0, line.getAmount(), 0.001);
        click(button(form, "Cancel"));
    }

    @Test(timeout = 60000)
    public void selectRrAddsTheReceivingAndFlagsItSentUntilCancel() throws Exception {
        update("INSERT INTO subsidiary (SubsidiaryCode, SubsidiaryName) VALUES ('S1', 'Supplier One')");
        // Subsidiary code S1 matches the ERP supplier S1; RR1 has two receiving lines, 200 + 300 =
        // 500.
        update("INSERT INTO kreg.supplier VALUES ('S1', 'Supplier One')");
        update("INSERT INTO kreg.item VALUES ('I1', 'Cat A')");
        update("INSERT INTO kreg.receivingsummary (ReceivingNo, ActualReceivedDate, SupplierCode) VALUES ('RR1', NOW(), 'S1')");
        update("INSERT INTO kreg.receiving (ReceivingNo, ItemCode, Amount) VALUES ('RR1', 'I1', 200), ('RR1', 'I1', 300)");
        open(VoucherEntry.FormFunction.AP);
        List<Voucher> lines = field(form, "voucherList");
        EntityManager erp = field(form, "entityManagerERP");
        // Cancel runs first, so RR1 is left unsent and offered again in the Save round.
        for (String end : new String[]{"Cancel", "Save"}) {
            click(button(form, "Add"));
            select(field(form, "subsidiaryIDField"), 0);
            clickLater(button(form, "Select RR"));
            pick(0);
            waitFor(() -> lines.size() == 1);
            Voucher line = lines.get(0);
            assertEquals("Merchandise Inventory - Good Stock", line.getAccount());
            assertEquals("RR1", line.getReference());
            assertEquals("DR", line.getNature());
            assertEquals("Supplier One", line.getExplanation());
            assertEquals(500.0, line.getAmount(), 0.001);
            // While the voucher is open, the form's own ERP manager sees RR1 flagged as sent;
            // adding 0 to Sent turns the flag into a number.
            assertEquals(1, onEdt(() -> ((Number) erp.createNativeQuery("SELECT Sent + 0 FROM receivingsummary WHERE ReceivingNo = 'RR1'").getSingleResult()).intValue()).intValue());
            click(button(form, end));
            assertEquals(end.equals("Save") ? 1 : 0, ((Number) value("SELECT Sent + 0 FROM kreg.receivingsummary")).intValue());
        }
        // Only the Save round left a line: 500 on account 3, with RR1 as its reference.
        assertEquals(500.0, value("SELECT Amount FROM voucher WHERE Reference = 'RR1' AND AccountID = 3"));
    }

    @Test(timeout = 60000)
    public void selectDrAddsSalesAndReceivableLinesAndSavesTheCategory() throws Exception {
        // Code C1 and category Cat A match the ERP customer and the items' category.
        update("INSERT INTO subsidiary (SubsidiaryID, SubsidiaryCode, SubsidiaryName) VALUES (7, 'C1', 'Cust One')");
        update("INSERT INTO category (CategoryID, CategoryName) VALUES (4, 'Cat A')");
        erpWithdrawals();
        open(VoucherEntry.FormFunction.AR);
        click(button(form, "Add"));
        select(field(form, "subsidiaryIDField"), 0);
        JButton selectDR = button(form, "Select DR");
        assertTrue("Select DR is not shown on the AR screen", onEdt(() -> selectDR.isShowing()));
        clickLater(selectDR);
        // Picks rows 0 and 1, that is DR1 and DR2. The form adds two Sales credits carrying the
        // customer and category, and one receivable debit of 23 + 7 = 30 at index 2.
        pick(0, 1);
        List<Voucher> lines = field(form, "voucherList");
        waitFor(() -> lines.size() == 3);
        assertEquals("Sales", lines.get(0).getAccount());
        assertEquals("CR", lines.get(0).getNature());
        assertEquals("Cust One", lines.get(0).getSubsidiary());
        assertEquals("Cat A", lines.get(0).getCategory());
        assertEquals("Accounts Receivable Trade", lines.get(2).getAccount());
        assertEquals("DR", lines.get(2).getNature());
        assertEquals(30.0, lines.get(2).getAmount(), 0.001);
        click(button(form, "Save"));
        // Save flags both withdrawals as sent to sales.
        assertEquals(2L, value("SELECT COUNT(*) FROM kreg.withdrawalsummary WHERE SentSales = 1"));
        assertEquals(2L, value("SELECT COUNT(*) FROM voucher WHERE AccountID = 6 AND CategoryID = 4 AND SubsidiaryID = 7"));
        assertEquals(30.0, value("SELECT Amount FROM voucher WHERE AccountID = 2 AND Nature = 'DR'"));
    }

    /** DR1: sales 2 x 10 + 1 x 3 = 23, cost 2 x 5 + 1 x 1 = 11; DR2: sales 7, cost 4; both for C1. */
    private static void erpWithdrawals() throws Exception {
        update("INSERT INTO kreg.customer (CustomerCode, CustomerName) VALUES ('C1', 'Cust One')");
        update("INSERT INTO kreg.item VALUES ('I1', 'Cat A'), ('I2', 'Cat A')");
        update("INSERT INTO kreg.withdrawalsummary (WithdrawalNo, WithdrawalDate, CustomerCode) VALUES ('DR1', NOW(), 'C1'), ('DR2', NOW(), 'C1')");
        update("INSERT INTO kreg.withdrawal (WithdrawalNo, ItemCode, Quantity, SalesPrice, Cost) VALUES ('DR1', 'I1', 2, 10, 5), ('DR1', 'I2', 1, 3, 1), ('DR2', 'I1', 1, 7, 4)");
    }

    private void open(VoucherEntry.FormFunction function) {
        form = onEdt(() -> {
            JFrame frame = new JFrame();
            JDesktopPane desktop = new JDesktopPane();
            frame.setContentPane(desktop);
            frame.setSize(1500, 900);
            VoucherEntry entry = new VoucherEntry(function);
            desktop.add(entry);
            entry.setVisible(true);
            frame.setVisible(true);
            return entry;
        });
    }

    /** Presses the lookup's Select button and picks that row of its dialog. */
    private static void select(BaseLookup lookup, int row) {
        clickLater(find(lookup, "selectButton"));
        pick(row);
        // The pick completes after clickLater has returned, so the test waits until the lookup
        // holds an entity.
        waitFor(() -> lookup.getEntity() != null);
    }

    private static void waitFor(Callable<Boolean> condition) {
        // Up to 200 checks 50 ms apart, about 10 seconds, each run on the event thread. The final
        // assertTrue checks again, so a timeout fails the test rather than passing silently.
        for (int i = 0; i < 200 && !onEdt(condition); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(onEdt(condition));
    }

    private static boolean shows(Container root, String text) {
        // Depth-first and exact-text only; a text component is also a Container, so its children
        // are searched as well.
        for (Component c : root.getComponents()) {
            if (c instanceof JTextComponent && text.equals(((JTextComponent) c).getText())
                    || c instanceof Container && shows((Container) c, text)) {
                return true;
            }
        }
        return false;
    }

    private static Component findType(Container root, Class<?> type) {
        for (Component c : root.getComponents()) {
            // Depth-first in component order; returns the first match, or null when there is none.
            Component found = type.isInstance(c) ? c : c instanceof Container ? findType((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField on the runtime class finds only fields declared by that class
            // itself. That suffices here because open creates VoucherEntry directly, not a
            // subclass. Failures surface as a RuntimeException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
