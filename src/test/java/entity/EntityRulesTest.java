/*
 * Builds entities in memory and checks the values derived from them: a project's paid, balance and
 * expense totals; a voucher header's debit and credit totals, status and save error; how a line
 * joins its header and a referenced line; the sort order of lines; and the order in which Account
 * reports missing fields. line() and header() rely on setTransactionNo adding the line to the
 * header's voucher list, so a header built by header() carries one debit and one credit line of
 * the given amounts.
 */
package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The entity rules the jobs rest on: project totals, header totals and paid flag, the line
 * joins, the line order and Account's save errors. No database.
 */
public class EntityRulesTest {

    /**
     * Joins the new line to its header through setTransactionNo; the tests count on this to fill
     * the header's list.
     */
    private static Voucher line(Vouchersummary header, String nature, double amount, String account) {
        Voucher v = new Voucher();
        v.setTransactionNo(header);
        v.setNature(nature);
        v.setAmount(amount);
        v.setAccount(account);
        return v;
    }

    private static Vouchersummary header(String no, char status, Project project, double dr, double cr) {
        Vouchersummary vs = new Vouchersummary();
        vs.setTransactionNo(no);
        vs.setStatus(status);
        vs.setProjectID(project);
        line(vs, "DR", dr, null);
        line(vs, "CR", cr, null);
        return vs;
    }

    @Test
    public void projectTotalsFollowItsVoucherSummaries() {
        Project p = new Project();
        p.setProjectID(1);
        assertNotNull(p.getProjectDetailList());
        assertEquals(0, p.getProjectDetailList().size());
        String yy = new SimpleDateFormat("yy").format(new Date());
        // Traced: paid is the status '1' receipts, 400 + 200 = 600; balance is the receivables
        // 1000 + 500 less that 600, giving 900; expense is only the current-year header with
        // status F, 250.
        p.setVouchersummarylist(Arrays.asList(
                header("AR-X", 'N', p, 1000, 1000),
                header("OR-X", '1', p, 400, 400),
                header("OR-Y", 'A', p, 100, 100), // pre-approved: neither paid nor balance
                header(yy + "X1", 'F', p, 250, 250), // current-year expense
                header(yy + "X2", 'N', p, 999, 999), // new: no expense
                header("AR-Y", 'N', p, 500, 500), // receivables and payments add up
                header("OR-Z", '1', p, 200, 200)));
        assertEquals(600, p.getTotalPaid(), 0.001);
        assertEquals(900, p.getBalance(), 0.001);
        assertEquals(250, p.getTotalExpense(), 0.001);

        Project empty = new Project();
        // A project with no headers yields 0 for all three totals.
        assertEquals(0, empty.getTotalPaid() + empty.getBalance() + empty.getTotalExpense(), 0.001);
    }

    @Test
    public void headerTotalsAndPaidFlag() {
        Vouchersummary vs = new Vouchersummary();
        assertEquals('N', vs.getStatus());
        assertNotNull(vs.getTransactionDate());
        assertNotNull(vs.getCreatedDate());
        assertTrue(vs.getVoucherList().isEmpty());
        // The debits add to 100 + 50 = 150 against the single 150 credit; the line with a null
        // nature counts in neither total but is still in the list.
        Voucher dr = line(vs, "DR", 100, null);
        line(vs, "DR", 50, null);
        line(vs, "CR", 150, null);
        line(vs, null, 7, null);
        dr.setTransactionNo(vs); // joining twice keeps one entry
        assertEquals(4, vs.getVoucherList().size());
        assertEquals(150, vs.getTotalDRAmount(), 0.001);
        assertEquals(150, vs.getTotalCRAmount(), 0.001);
        assertEquals(150, vs.getTotalpaid(), 0.001);

        assertFalse(vs.isPaid());
        vs.setPaid(true);
        assertEquals('1', vs.getStatus());
        assertTrue(vs.isPaid());
        // Clearing paid sets 'A', not the 'N' that a new header starts with.
        vs.setPaid(false);
        assertEquals('A', vs.getStatus());

        assertNull(vs.getSaveError());
        // The date is the only missing value here, so the message names Date.
        vs.setTransactionDate(null);
        assertEquals("Value required for Date", vs.getSaveError());
    }

    @Test
    public void lineJoinsAndOrder() {
        Vouchersummary ap = new Vouchersummary();
        Account payable = new Account();
        payable.setAccountName("Accounts Payable Trade");
        Subsidiary supplier = new Subsidiary();
        supplier.setSubsidiaryName("Supplier A");
        Voucher ref = line(ap, "CR", 500, null);
        ref.setAccountID(payable);
        assertEquals("Accounts Payable Trade", ref.getAccount());
        ref.setSubsidiaryID(supplier);

        Vouchersummary cv = new Vouchersummary();
        Voucher pay = new Voucher();
        pay.setTransactionNo(cv);
        // Setting a reference makes the line take its account, its subsidiary and the opposite
        // nature from the referenced line: ref is CR, so pay reads DR.
        pay.setReferenceID(ref);
        assertSame(pay, cv.getVoucherList().get(0));
        assertSame(ref, pay.getReferenceID());
        assertSame(payable, pay.getAccountID());
        assertEquals("Accounts Payable Trade", pay.getAccount());
        assertSame(supplier, pay.getSubsidiaryID());
        assertEquals("Supplier A", pay.getSubsidiary());
        assertEquals("DR", pay.getNature());
        ref.setNature("DR");
        // Setting the reference again after ref turns DR gives pay the opposite nature, CR.
        pay.setReferenceID(ref);
        assertEquals("CR", pay.getNature());

        // two new lines are distinct, so both stay in the header's list
        assertFalse(new Voucher().equals(new Voucher()));

        Vouchersummary vs = new Vouchersummary();
        List<Voucher> lines = new ArrayList<>(Arrays.asList(line(vs, "CR", 1, "B"),
                line(vs, "DR", 1, null), line(vs, "DR", 1, "Z"), line(vs, "DR", 1, "A")));
        // Debits sort before credits; within one nature, account names sort ascending, with a null
        // name after the named ones.
        Collections.sort(lines);
        StringBuilder order = new StringBuilder();
        for (Voucher v : lines) {
            order.append(v.getNature()).append(v.getAccount()).append(' ');
        }
        assertEquals("DRA DRZ DRnull CRB ", order.toString());
    }

    @Test
    public void accountSaveErrorsInOrder() {
        // Each step supplies the field named by the previous message, which fixes the order: name,
        // type, sub account, head account, nature.
        Account a = new Account();
        assertEquals('A', a.getStatus());
        assertNotNull(a.getCreatedDate());
        assertEquals("Value required for Account Name", a.getSaveError());
        a.setAccountName("Cash on Hand");
        assertEquals("Value required for Account Type", a.getSaveError());
        a.setAccountType("BS");
        assertEquals("Value required for SubAccount ID", a.getSaveError());
        a.setSubaccountID(new Subaccount());
        assertEquals("Value required for HeadAccount ID", a.getSaveError());
        a.setHeadAccountID(new Headaccount());
        assertEquals("Value required for Nature", a.getSaveError());
        a.setNature("DR");
        assertNull(a.getSaveError());
    }
}
