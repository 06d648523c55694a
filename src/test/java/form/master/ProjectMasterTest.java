/*
 * Tests the ProjectMaster form inside a plain desktop pane: adding, editing, cancelling, deleting
 * and syncing projects. The tests check both the enabled state of its controls and the rows in the
 * project and projectdetail tables. Each test starts from a reset database and a logged-in admin,
 * whose name the created and updated columns should carry. All component access goes through
 * onEdt. Buttons that lead to a modal dialog are clicked with clickLater, so that press() can
 * answer the dialog from the test thread.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.*;

import entity.Project;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProjectMasterTest {

    /**
     * The form under test, built anew by open() in each test.
     */
    private ProjectMaster form;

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
    public void addWithADetailLineThenEditAndSave() throws Exception {
        open();
        JTable projects = find(form, "projectTable");
        // Before Add or a selection the form is in view mode: nothing to save or cancel, and the
        // fields locked.
        assertFalse(enabled("saveButton") || enabled("cancelButton") || enabled("projectNameField"));
        // with no project selected, + adds no detail
        click(button(form, "+"));
        // The detail table stays empty because no project is selected or being added.
        assertEquals(0, (int) onEdt(((JTable) find(form, "projectDetailTable"))::getRowCount));

        click(button(form, "Add"));
        assertTrue(enabled("projectNoField") && enabled("projectNameField") && enabled("saveButton"));
        // While adding, the other actions and the project list are locked.
        assertFalse(enabled("addButton") || enabled("editButton") || enabled("deleteButton") || projects.isEnabled());
        type("projectNoField", "P-1");
        type("projectNameField", "Tower");
        type("locationField", "Cebu");
        // With an add in progress, + appends a detail row at index 0 of the empty table.
        click(button(form, "+"));
        JTable details = find(form, "projectDetailTable");
        onEdt(() -> {
            // Column 1 takes the account by name and column 2 the balance; the saved detail stores
            // the account's ID, which is 1 for Cash in Bank.
            details.setValueAt("Cash in Bank", 0, 1);
            details.setValueAt(500.0, 0, 2);
        });
        click(button(form, "Save"));
        assertTrue(enabled("addButton") && projects.isEnabled());
        assertFalse(enabled("saveButton") || enabled("projectNameField"));
        assertEquals("Tower", value("SELECT ProjectName FROM project WHERE ProjectNo = 'P-1' AND CreatedID = 'admin'"));
        assertEquals(1, value("SELECT AccountID FROM projectdetail WHERE Balance = 500"));

        click(button(form, "Edit"));
        // the project number can be typed only when adding
        assertFalse(enabled("projectNoField"));
        assertTrue(enabled("projectNameField") && enabled("cancelButton"));
        type("projectNameField", "Tower Two");
        click(button(form, "Save"));
        // Saving after Edit records admin as the updater; a count of 1 shows that the edit updated
        // the row instead of inserting a second project.
        assertEquals("Tower Two", value("SELECT ProjectName FROM project WHERE UpdatedID = 'admin' AND UpdatedDate IS NOT NULL"));
        assertEquals(1L, value("SELECT COUNT(*) FROM project"));
    }

    @Test(timeout = 60000)
    public void cancelDropsAnAddAndRestoresAnEditThatCanBeEditedAgain() throws Exception {
        seedProject();
        open();
        JTable projects = find(form, "projectTable");
        JTable details = find(form, "projectDetailTable");

        click(button(form, "Add"));
        // Cancelling after Add discards the typed project and leaves only the one seeded row.
        type("projectNameField", "Ghost");
        click(button(form, "Cancel"));
        assertEquals(1, (int) onEdt(projects::getRowCount));

        onEdt(() -> projects.setRowSelectionInterval(0, 0));
        // Selecting the row loads its two seeded details.
        assertEquals(2, (int) onEdt(details::getRowCount));
        click(button(form, "Edit"));
        type("projectNameField", "Changed");
        // The detail added during the edit is never saved, and Cancel removes it.
        click(button(form, "+"));
        click(button(form, "Cancel"));
        // After Cancel, the entity, the name field and the detail table all show the stored values
        // again, and the database still holds one project with two details.
        assertEquals("Tower", ((Project) form.fetchEntityFromList()).getProjectName());
        assertEquals("Tower", onEdt(() -> ((JTextComponent) find(form, "projectNameField")).getText()));
        assertEquals(2, ((Project) form.fetchEntityFromList()).getProjectDetailList().size());
        assertEquals(2, (int) onEdt(details::getRowCount));
        assertEquals(1L, value("SELECT COUNT(*) FROM project"));
        assertEquals(2L, value("SELECT COUNT(*) FROM projectdetail"));

        // the rollback detached the entities; an edit after it still reaches the database
        onEdt(() -> {
            // Clearing first makes the reselection a change, so the table fires a selection event
            // again.
            projects.clearSelection();
            projects.setRowSelectionInterval(0, 0);
        });
        click(button(form, "Edit"));
        type("projectNameField", "Tower Three");
        onEdt(() -> details.setRowSelectionInterval(0, 0));
        // - removes the selected detail row, so Save leaves one of the two details.
        click(button(form, "-"));
        click(button(form, "Save"));
        assertEquals("Tower Three", value("SELECT ProjectName FROM project"));
        assertEquals(1L, value("SELECT COUNT(*) FROM projectdetail"));
    }

    @Test(timeout = 60000)
    public void aSaveTheDatabaseRefusesKeepsTheAddOpenToFixAndSaveAgain() throws Exception {
        open();
        click(button(form, "Add"));
        type("projectNameField", "No Location");
        // The refused save shows a modal error dialog that would block a direct click, so the
        // click is deferred and press("OK") dismisses the dialog.
        clickLater(button(form, "Save"));
        press("OK");
        // The form stays in add mode with its input, and nothing was written.
        assertTrue(enabled("saveButton") && enabled("locationField"));
        assertEquals(0L, value("SELECT COUNT(*) FROM project"));
        type("locationField", "Cebu");
        click(button(form, "Save"));
        assertEquals("Cebu", value("SELECT Location FROM project WHERE ProjectName = 'No Location'"));
        assertTrue(enabled("addButton"));
    }

    @Test(timeout = 60000)
    public void deleteAsksFirstAndRemovesTheProjectWithItsDetails() throws Exception {
        seedProject();
        open();
        JTable projects = find(form, "projectTable");
        onEdt(() -> projects.setRowSelectionInterval(0, 0));

        // Delete asks for confirmation in a modal dialog; answering No keeps the project.
        clickLater(button(form, "Delete"));
        press("No");
        assertEquals(1L, value("SELECT COUNT(*) FROM project"));

        clickLater(button(form, "Delete"));
        press("Yes");
        assertEquals(0L, value("SELECT COUNT(*) FROM project"));
        // The project's two details are removed with it.
        assertEquals(0L, value("SELECT COUNT(*) FROM projectdetail"));
        assertEquals(0, (int) onEdt(projects::getRowCount));
    }

    @Test(timeout = 60000)
    public void syncImportsUnsentCustomersAndFlagsThemSent() throws Exception {
        // C1 is unsent with Sent 0, C2 is unsent with Sent NULL and C0 was already sent, so only
        // C1 and C2 should be imported.
        update("INSERT INTO kreg.customer (CustomerCode, CustomerName, Location, CreatedDate, CreatedID, Sent) VALUES "
                + "('C1', 'Cust One', 'Mandaue', '2025-01-02 03:04:05', 'erp', 0), ('C2', 'Cust Two', NULL, '2025-02-03 00:00:00', 'erp', NULL), "
                + "('C0', 'Old', 'Cebu', '2024-01-01 00:00:00', 'erp', 1)");
        seedProject();
        open();
        // a sync in the middle of an edit leaves the edit to Save or Cancel
        onEdt(() -> ((JTable) find(form, "projectTable")).setRowSelectionInterval(0, 0));
        click(button(form, "Edit"));
        type("projectNameField", "Changed");
        click(button(form, "+"));
        // Sync runs while the edit is still open; its message is answered with OK.
        clickLater(button(form, "Sync"));
        press("OK");
        // Imported projects are marked sent, active and created by the customer's creator; a count
        // of 2 leaves C0 out.
        assertEquals(2L, value("SELECT COUNT(*) FROM project WHERE Sent = 1 AND Status = 'A' AND CreatedID = 'erp'"));
        assertEquals("Cust One", value("SELECT ProjectName FROM project WHERE ProjectNo = 'C1' AND Location = 'Mandaue'"));
        // ProjectDate keeps the date part of the customer's CreatedDate.
        assertEquals("2025-02-03", value("SELECT DATE_FORMAT(ProjectDate, '%Y-%m-%d') FROM project WHERE ProjectNo = 'C2'"));
        // Every customer, the one with a NULL Sent included, ends up flagged as sent.
        assertEquals(0L, value("SELECT COUNT(*) FROM kreg.customer WHERE IFNULL(Sent, 0) = 0"));
        // The sync did not write the open edit: neither the new name nor the extra detail.
        assertEquals("Tower", value("SELECT ProjectName FROM project WHERE ProjectNo = 'P-1'"));
        assertEquals(2L, value("SELECT COUNT(*) FROM projectdetail"));
        click(button(form, "Cancel"));

        // a customer that cannot be imported (no date) stays unsent, and so do those after it
        update("INSERT INTO kreg.customer (CustomerCode, CustomerName, Location, CreatedDate, CreatedID, Sent) VALUES "
                + "('C3', 'Cust Three', 'Cebu', '2025-03-01 00:00:00', 'erp', 0), ('C4', 'No Date', 'Cebu', NULL, 'erp', 0), "
                + "('C5', 'Cust Five', 'Cebu', '2025-03-01 00:00:00', 'erp', 0)");
        clickLater(button(form, "Sync"));
        settle();
        assertEquals(1L, value("SELECT COUNT(*) FROM project WHERE ProjectNo = 'C3'"));
        // C3, which comes before the failing C4, was imported; C4 and C5 stay unsent, so the
        // import stops at the first failure in code order.
        assertEquals("C4,C5", value("SELECT GROUP_CONCAT(CustomerCode ORDER BY CustomerCode) FROM kreg.customer WHERE IFNULL(Sent, 0) = 0"));
    }

    /**
     * Project 1 with details on accounts 1 and 5 and balances 100 and 200, which the edit, delete
     * and sync tests count.
     */
    private static void seedProject() throws Exception {
        update("INSERT INTO project (ProjectID, ProjectNo, ProjectName, Location, ProjectDate, CreatedID, CreatedDate) VALUES (1, 'P-1', 'Tower', 'Cebu', NOW(), 'admin', NOW())");
        update("INSERT INTO projectdetail (ProjectID, AccountID, Balance) VALUES (1, 1, 100), (1, 5, 200)");
    }

    private void open() {
        // The form is an internal frame, so it goes into a desktop pane inside a visible JFrame,
        // all built on the event thread.
        form = onEdt(() -> {
            JFrame frame = new JFrame();
            JDesktopPane desktop = new JDesktopPane();
            frame.setContentPane(desktop);
            frame.setSize(1500, 900);
            ProjectMaster master = new ProjectMaster();
            desktop.add(master);
            master.setVisible(true);
            frame.setVisible(true);
            return master;
        });
    }

    /**
     * Reads and changes Swing components only on the event thread, through onEdt.
     */
    private boolean enabled(String name) {
        return onEdt(() -> find(form, name).isEnabled());
    }

    private void type(String name, String text) {
        onEdt(() -> ((JTextComponent) find(form, name)).setText(text));
    }
}
