package form.master;

import static testsupport.TestSupport.*;
import entity.Project;
import java.util.List;
import javax.swing.*;
import javax.swing.text.JTextComponent;
import org.junit.Test;

public class FwScratchTest {
    @Test
    public void scratch() throws Exception {
        resetDatabase();
        loginAdmin();
        update("INSERT INTO project (ProjectID, ProjectNo, ProjectName, Location, ProjectDate, CreatedID, CreatedDate) VALUES (1, 'P-1', 'Tower', 'Cebu', NOW(), 'admin', NOW())");
        ProjectMaster form = onEdt(() -> { JFrame f = new JFrame(); JDesktopPane d = new JDesktopPane(); f.setContentPane(d); f.setSize(1500,900); ProjectMaster m = new ProjectMaster(); d.add(m); m.setVisible(true); f.setVisible(true); return m; });
        JTable projects = find(form, "projectTable");
        click(button(form, "Add"));
        onEdt(() -> ((JTextComponent) find(form, "projectNameField")).setText("Ghost"));
        click(button(form, "Cancel"));
        onEdt(() -> projects.setRowSelectionInterval(0, 0));
        Project before0 = (Project) form.fetchEntityFromList();
        before0.addPropertyChangeListener(e -> { if (e.getPropertyName().equals("projectName")) new Exception("FW OLD0 set " + e.getNewValue()).printStackTrace(System.out); });
        Project before = (Project) form.fetchEntityFromList();
        click(button(form, "Edit"));
        before = (Project) form.fetchEntityFromList();
        System.out.println("FW after edit same " + (before0 == before));
        onEdt(() -> ((JTextComponent) find(form, "projectNameField")).setText("Changed"));
        click(button(form, "+"));
        System.out.println("FW before name " + before.getProjectName());
        before.addPropertyChangeListener(e -> { if (e.getPropertyName().equals("projectName")) new Exception("FW OLD set " + e.getNewValue()).printStackTrace(System.out); });
        click(button(form, "Cancel"));
        Project after = (Project) form.fetchEntityFromList();
        System.out.println("FW same " + (before == after) + " name " + after.getProjectName() + " old " + before.getProjectName());
    }
}
