/*
 * Starts the whole application through MainMDI.main and drives it as a user would, from the login
 * dialog through every menu screen. TestSupport helpers find components by name, run code on the
 * event thread and press dialog buttons. login() and mainMDI() poll for up to ten seconds for
 * their windows to appear.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.*;

import common.LoginInfo;

import form.master.ProjectMaster;
import form.report.ExpenseReport;
import form.report.ProjectSummary;
import form.transaction.VoucherEntry;

import java.awt.Frame;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainMDITest {

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        // Clears any user left over from an earlier test, so the null check after the wrong
        // password proves something.
        LoginInfo.setUser(null);
    }

    @After
    public void tearDown() {
        closeAllWindows();
    }

    @Test
    public void logsInAndOpensEveryScreen() throws Exception {
        MainMDI.main(new String[0]);

        // A wrong password is refused with a message, and the login is asked again.
        login("admin", "wrong");
        // The error is a dialog whose first content component is the JOptionPane that carries the
        // message.
        JDialog error = dialog();
        assertEquals("Invalid user name or password.", ((JOptionPane) error.getContentPane().getComponent(0)).getMessage());
        press("OK");
        assertNull(LoginInfo.getUser());

        // After OK the login dialog appears again, so login() finds it a second time.
        login("admin", "admin");
        MainMDI mdi = mainMDI();
        assertEquals("admin", LoginInfo.getUser().getUserName());

        // Each row gives the menu item's component name, its text (also the title of the frame it
        // opens) and the frame's class; nine items open VoucherEntry frames with different titles.
        Object[][] screens = {
            {"projectMasterMenuItem", "Project Master", ProjectMaster.class},
            {"projectSummaryMenuItem", "Project Summary", ProjectSummary.class},
            {"expenseReportMenuItem", "Expense Report", ExpenseReport.class},
            {"apMenuItem", "Accounts Payable Voucher", VoucherEntry.class},
            {"arMenuItem", "Accounts Receivable Voucher", VoucherEntry.class},
            {"cvMenuItem", "Check Voucher", VoucherEntry.class},
            {"orMenuItem", "Official Receipt", VoucherEntry.class},
            {"pvMenuItem", "Petty Cash Voucher", VoucherEntry.class},
            {"jvMenuItem", "Journal Voucher", VoucherEntry.class},
            {"caMenuItem", "Cash Voucher", VoucherEntry.class},
            {"lvMenuItem", "Liquidation Voucher", VoucherEntry.class},
            {"avMenuItem", "Advances Voucher", VoucherEntry.class}};
        JDesktopPane desktop = find(mdi, "desktopPane");
        for (Object[] screen : screens) {
            // Looks in the popup menu of every menu in the bar, because that popup holds the items
            // even while the menu is closed.
            JMenuItem item = onEdt(() -> {
                for (int i = 0; i < mdi.getJMenuBar().getMenuCount(); i++) {
                    JMenuItem found = find(mdi.getJMenuBar().getMenu(i).getPopupMenu(), (String) screen[0]);
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            });
            assertEquals(screen[1], item.getText());
            click(item);
            // The frame the click opened must be the desktop's selected one.
            JInternalFrame frame = onEdt(() -> desktop.getSelectedFrame());
            assertTrue(((Class) screen[2]).isInstance(frame));
            assertEquals(screen[1], frame.getTitle());
            assertEquals(screen[1], ((BaseForm) frame).baseTitle);
            assertTrue(frame.isShowing());
            assertEquals(mdi, ((BaseForm) frame).getMainMDI());
        }
        // One frame per row, so no item reused or replaced a frame that an earlier item opened.
        assertEquals(screens.length, desktop.getAllFrames().length);
    }

    private static void login(String userName, String password) throws Exception {
        // Up to 200 tries 50 ms apart, about ten seconds; a dialog without userNameField, such as
        // the error message, is skipped until the login dialog shows.
        for (int i = 0; i < 200; i++) {
            JDialog d = dialog();
            JTextField user = find(d, "userNameField");
            if (user != null) {
                onEdt(() -> {
                    user.setText(userName);
                    ((JPasswordField) find(d, "passwordField")).setText(password);
                });
                press("OK");
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no login dialog");
    }

    private static MainMDI mainMDI() throws Exception {
        for (int i = 0; i < 200; i++) {
            // Only a showing MainMDI counts, so this waits until the login has succeeded.
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainMDI && f.isShowing()) {
                    return (MainMDI) f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("main window not shown");
    }
}
