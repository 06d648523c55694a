/*
 * Test helpers that rebuild the two MariaDB databases from SQL scripts, run single statements over
 * short-lived JDBC connections, log in the user with id 1 through the JPA entity manager, and
 * drive Swing windows from the test thread. GUI work goes through onEdt, which runs code on the
 * event dispatch thread, waits for it and rethrows any failure. Clicks that open modal dialogs are
 * queued with invokeLater instead, so the test thread stays free while the dialog runs. dialog,
 * press, pick and viewed poll every 50 ms for windows to appear, and has checks the report text
 * that viewed returns.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import common.LoginInfo;
import common.Variables;

import entity.User;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import lookup.LookupDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Shared test helpers: a fresh database from the shipped SQL, the seeded login, and driving the
 * program's own windows and modal dialogs from the test thread.
 */
public final class TestSupport {

    /**
     * allowMultiQueries=true lets a single execute call carry several semicolon-separated
     * statements, which resetDatabase needs to run whole scripts.
     */
    private static final String URL = "jdbc:mariadb://localhost:3306/kregacctg?allowMultiQueries=true";

    private TestSupport() {
    }

    /**
     * Each call opens a new connection, which the caller must close, as update and value do with
     * try-with-resources.
     */
    public static Connection connect() throws Exception {
        return DriverManager.getConnection(URL, "acctg", "acctg");
    }

    /**
     * Drops and reloads both schemas (schema and seed only) and empties the JPA shared cache.
     */
    public static void resetDatabase() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            // Both databases are dropped first so the scripts always run against empty schemas.
            s.execute("DROP DATABASE IF EXISTS kregacctg; CREATE DATABASE kregacctg; DROP DATABASE IF EXISTS kreg; CREATE DATABASE kreg");
            // The USE prefix makes the script's unqualified table names land in the right
            // database; the path is relative to the working directory.
            s.execute("USE kregacctg; " + new String(Files.readAllBytes(Paths.get("src/main/resources/sql/kregacctg.sql"))));
            s.execute("USE kreg; " + new String(Files.readAllBytes(Paths.get("stubs/kreg.sql"))));
        }
        // Without the eviction, entities cached before the reload could be returned instead of the
        // fresh seed rows.
        Variables.getEntityManager().getEntityManagerFactory().getCache().evictAll();
    }

    /**
     * Returns the affected row count of one parameterised statement.
     */
    public static int update(String sql, Object... params) throws Exception {
        try (Connection c = connect(); PreparedStatement s = prepare(c, sql, params)) {
            return s.executeUpdate();
        }
    }

    /**
     * Returns the first column of the first row and ignores later rows; null means either no row
     * or an SQL NULL.
     */
    public static Object value(String sql, Object... params) throws Exception {
        try (Connection c = connect(); PreparedStatement s = prepare(c, sql, params); ResultSet rs = s.executeQuery()) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /**
     * Binds the arguments in order to placeholders 1..n; the statement is returned open and closes
     * with the caller's try block.
     */
    private static PreparedStatement prepare(Connection c, String sql, Object... params) throws Exception {
        PreparedStatement s = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            s.setObject(i + 1, params[i]);
        }
        return s;
    }

    /**
     * JPA find returns null when no User has key 1, so the logged-in user would then be null.
     */
    public static void loginAdmin() {
        LoginInfo.setUser(Variables.getEntityManager().find(User.class, 1));
    }

    /**
     * Depth-first search by component name, returning the first match in child order, or null; the
     * root itself is not checked, and a wrong T fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Component> T find(Container root, String name) {
        for (Component c : root.getComponents()) {
            if (name.equals(c.getName())) {
                return (T) c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, name);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first walk, matching a JButton by exact text.
     */
    public static JButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            if (c instanceof Container) {
                JButton found = button((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the Runnable as a Callable returning null so both share the error handling.
     */
    public static void onEdt(Runnable r) {
        onEdt(() -> {
            r.run();
            return null;
        });
    }

    /**
     * invokeAndWait blocks until the task ends; the one-element arrays carry the result and any
     * throwable out of the lambda, which is then rethrown wrapped on the test thread.
     * invokeAndWait must not be called from the event dispatch thread.
     */
    public static <T> T onEdt(Callable<T> c) {
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = c.call();
                } catch (Throwable t) {
                    error[0] = t;
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (error[0] != null) {
            throw new RuntimeException(error[0]);
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * doClick runs listeners synchronously here, so an action that opens a modal dialog would
     * block this call until the dialog closes.
     */
    public static void click(AbstractButton b) {
        onEdt(() -> b.doClick(0));
    }

    /**
     * Returns at once, so the test can then find the modal dialog this click opens with dialog().
     */
    public static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(() -> b.doClick(0));
    }

    /**
     * The empty task runs after earlier queued events; if one of them opened a modal dialog, the
     * dialog's nested event loop runs it, so this returns while that dialog is showing.
     */
    public static void settle() {
        onEdt(() -> {
        });
    }

    /**
     * Waits up to 10 seconds for a showing modal dialog.
     */
    public static JDialog dialog() {
        // Returns the first showing modal JDialog in Window.getWindows order; 200 tries of 50 ms
        // give the ten seconds.
        for (int i = 0; i < 200; i++) {
            JDialog d = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                        return (JDialog) w;
                    }
                }
                return null;
            });
            if (d != null) {
                return d;
            }
            sleep(50);
        }
        throw new AssertionError("no dialog appeared");
    }

    /**
     * Presses the button with this text in the showing modal dialog, e.g. "OK" or "Yes".
     */
    public static void press(String buttonText) {
        for (int i = 0; i < 200; i++) {
            // Each try calls dialog() again, which can wait its own ten seconds, and searches only
            // the content pane.
            JButton b = button(dialog().getContentPane(), buttonText);
            if (b != null) {
                // Queued rather than run with onEdt because pressing may close this dialog or open
                // another one.
                clickLater(b);
                settle();
                return;
            }
            sleep(50);
        }
        throw new AssertionError("no button " + buttonText);
    }

    /**
     * Selects these rows of the showing lookup dialog's table and presses Enter on it.
     */
    public static void pick(int... rows) {
        JDialog d = dialog();
        if (!(d instanceof LookupDialog)) {
            throw new AssertionError("not a lookup dialog: " + d.getTitle());
        }
        JTable table = find(d.getContentPane(), "table");
        // Enter goes straight to the table's key listeners, so focus is not needed, but InputMap
        // key bindings are not triggered. For example, pick(0, 2) selects rows 0 and 2, then fires
        // Enter.
        SwingUtilities.invokeLater(() -> {
            table.clearSelection();
            for (int row : rows) {
                table.addRowSelectionInterval(row, row);
            }
            KeyEvent enter = new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener l : table.getKeyListeners()) {
                l.keyPressed(enter);
            }
        });
        settle();
    }

    /**
     * Disposes every window the application created, hidden ones included.
     */
    public static void closeAllWindows() {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the report viewer, closes it and returns the texts of its report, which must be this one. */
    public static String viewed(String report) throws Exception {
        JasperViewer viewer = null;
        // At most 200 checks, each after a 50 ms sleep; on the 200th pass fail throws an
        // AssertionError.
        for (int i = 0; viewer == null; i++) {
            if (i == 200) {
                fail("no viewer for " + report);
            }
            Thread.sleep(50);
            viewer = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JasperViewer && w.isShowing()) {
                        return (JasperViewer) w;
                    }
                }
                return null;
            });
        }
        // Reaches the JasperPrint through the private fields viewer and viewerContext, so it
        // depends on those field names in the JasperReports library in use.
        Field f = JasperViewer.class.getDeclaredField("viewer");
        f.setAccessible(true);
        Field c = JRViewer.class.getDeclaredField("viewerContext");
        c.setAccessible(true);
        JasperPrint print = ((JRViewerController) c.get(f.get(viewer))).getJasperPrint();
        // Disposed before the name assertion, so a mismatch does not leave the viewer open for
        // later tests.
        onEdt(viewer::dispose);
        assertEquals(report, print.getName());
        StringBuilder text = new StringBuilder();
        // Texts are appended in page then element order, each followed by '|'; fields "A" and "B"
        // give "A|B|".
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement e : page.getElements()) {
                if (e instanceof JRPrintText) {
                    text.append(((JRPrintText) e).getFullText()).append('|');
                }
            }
        }
        return text.toString();
    }

    /** The text holds each of these ("!" = does not). */
    public static void has(String text, String... texts) {
        for (String t : texts) {
            // The check passes when the startsWith result differs from contains. For has("A|B|",
            // "A", "!C"), "A" gives false != true and "!C" gives true != false, so both pass.
            assertTrue(t + " in " + text, t.startsWith("!") != text.contains(t.replaceFirst("^!", "")));
        }
    }
}
