/*
 * Builds the main window: a desktop pane plus Master, Transaction and Report menus, each item
 * creating a new form and opening it as an internal frame through openForm. main runs everything
 * on the event dispatch thread. It shows the login loop first, stores the matched user in
 * LoginInfo, and only then builds and shows the window. Cancelling the login exits the program
 * with status 0.
 */
package form;

import common.LoginInfo;
import common.Variables;

import entity.User;

import form.master.ProjectMaster;
import form.report.ExpenseReport;
import form.report.ProjectSummary;
import form.transaction.VoucherEntry;
import form.transaction.VoucherEntry.FormFunction;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Main window: the forms open as internal frames on its desktop pane from the menus. main asks
 * for the user name and password first.
 */
public class MainMDI extends JFrame {

    /** Voucher Entry titles, one per FormFunction in its order; the rights are named after them. */
    private static final String[] VOUCHER_TITLES = {"Accounts Payable Voucher", "Accounts Receivable Voucher",
        "Check Voucher", "Official Receipt", "Petty Cash Voucher", "Journal Voucher", "Cash Voucher",
        "Liquidation Voucher", "Advances Voucher"};

    private JDesktopPane desktopPane;
    private JMenuBar menuBar;
    private JMenu masterMenu;
    private JMenu transactionMenu;
    private JMenu reportMenu;

    public MainMDI() {
        initComponents();
    }

    private void initComponents() {
        desktopPane = new JDesktopPane();
        menuBar = new JMenuBar();
        masterMenu = new JMenu();
        transactionMenu = new JMenu();
        reportMenu = new JMenu();

        // Closing the main window ends the whole program, internal frames included.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Accounting");
        setName("mainMDI"); // NOI18N
        desktopPane.setName("desktopPane"); // NOI18N
        getContentPane().add(desktopPane);

        masterMenu.setMnemonic('M');
        masterMenu.setText("Master");
        masterMenu.setName("masterMenu"); // NOI18N
        addMenuItem(masterMenu, "projectMasterMenuItem", "Project Master", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openForm(new ProjectMaster(), "Project Master");
            }
        });
        menuBar.add(masterMenu);

        transactionMenu.setMnemonic('T');
        transactionMenu.setText("Transaction");
        transactionMenu.setName("transactionMenu"); // NOI18N
        // Each FormFunction constant gets one item, titled by its ordinal: ordinal 2 gives "Check
        // Voucher". VOUCHER_TITLES must therefore list the titles in the enum's order, with at
        // least as many entries as there are constants, or building the menu throws.
        for (final FormFunction function : FormFunction.values()) {
            final String title = VOUCHER_TITLES[function.ordinal()];
            // The item name is the constant's name in lower case plus "MenuItem". Each click
            // builds a new VoucherEntry, so repeated clicks open separate frames.
            addMenuItem(transactionMenu, function.name().toLowerCase() + "MenuItem", title, new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    openForm(new VoucherEntry(function), title);
                }
            });
        }
        menuBar.add(transactionMenu);

        reportMenu.setMnemonic('R');
        reportMenu.setText("Report");
        reportMenu.setName("reportMenu"); // NOI18N
        addMenuItem(reportMenu, "projectSummaryMenuItem", "Project Summary", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openForm(new ProjectSummary(), "Project Summary");
            }
        });
        addMenuItem(reportMenu, "expenseReportMenuItem", "Expense Report", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openForm(new ExpenseReport(), "Expense Report");
            }
        });
        menuBar.add(reportMenu);

        setJMenuBar(menuBar);
        // The normal-state bounds are the usable screen area, and the frame then starts maximized.
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    private void addMenuItem(JMenu menu, String name, String text, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.setName(name); // NOI18N
        item.addActionListener(listener);
        menu.add(item);
    }

    /** The title is also the form's baseTitle, which prefixes the rights it checks. */
    private void openForm(BaseForm form, String title) {
        // baseTitle receives the same text as the frame title, so the right names built from it
        // match the menu text.
        form.baseTitle = title;
        form.setTitle(title);
        desktopPane.add(form);
        form.setVisible(true);
        try {
            // Selecting brings the new frame to the front with focus; a veto leaves it open but
            // unselected.
            form.setSelected(true);
        } catch (PropertyVetoException ex) {
        }
    }

    /** Shows the login until an active user's name and password match; Cancel exits. */
    private static User login() {
        // Final because the anonymous JOptionPane below reads it to move the focus.
        final JTextField userNameField = new JTextField(15);
        JPasswordField passwordField = new JPasswordField(15);
        userNameField.setName("userNameField"); // NOI18N
        passwordField.setName("passwordField"); // NOI18N
        JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
        panel.add(new JLabel("User Name :"));
        panel.add(userNameField);
        panel.add(new JLabel("Password :"));
        panel.add(passwordField);
        // The same panel is reused on every attempt, so a typed user name survives a failed login;
        // only the password is cleared.
        while (true) {
            // selectInitialValue is overridden so the dialog opens with focus in the user name
            // field instead of on the default button.
            JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
                @Override
                public void selectInitialValue() {
                    super.selectInitialValue();
                    userNameField.requestFocusInWindow();
                }
            };
            JDialog dialog = pane.createDialog(null, "Login");
            dialog.setVisible(true);
            dialog.dispose();
            // getValue holds the Integer OK_OPTION only when OK was pressed. Cancel or closing the
            // dialog yields another value or null, which this equals call handles without
            // throwing.
            if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
                return null;
            }
            // A new EntityManager serves each attempt and is closed after the query, so the User
            // returned is detached.
            EntityManager em = Variables.getEntityManager();
            // The name and password must match exactly and the status must be 'A'; if several rows
            // match, the first is used.
            List<User> users = em.createQuery("SELECT u FROM User u WHERE u.userName = :userName AND u.password = :password AND u.status = 'A'")
                    .setParameter("userName", userNameField.getText())
                    .setParameter("password", new String(passwordField.getPassword()))
                    .getResultList();
            em.close();
            if (!users.isEmpty()) {
                return users.get(0);
            }
            JOptionPane.showMessageDialog(null, "Invalid user name or password.", "Login", JOptionPane.ERROR_MESSAGE);
            passwordField.setText("");
        }
    }

    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                User user = login();
                // A null user means the login was cancelled, so the program exits before any
                // window is built.
                if (user == null) {
                    System.exit(0);
                }
                // The user is stored before the window is created, so forms opened from it can
                // read LoginInfo.
                LoginInfo.setUser(user);
                new MainMDI().setVisible(true);
            }
        });
    }
}
